package com.bralerix.plugin.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bralerix.plugin.AppSandbox;
import com.bralerix.plugin.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActiveNotificationServiceTest extends AppSandbox {

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** What the alarm does when it fires: starts the service with the scheduled intent. */
    private ServiceController<ActiveNotificationService> fireReminder() {
        Intent intent = shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent();
        return Robolectric.buildService(ActiveNotificationService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void homeScreenSchedulesReminderThatOpensHome() {
        installKeyboard("com.emoji.ikeyboard", 100, true);
        long before = System.currentTimeMillis();
        Robolectric.buildActivity(MainActivity.class).setup();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() >= before + AlarmManager.INTERVAL_HOUR);
        assertEquals(ActiveNotificationService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        ServiceController<ActiveNotificationService> service = fireReminder();
        assertEquals(1, notifications().size());
        Notification notification = notifications().getAllNotifications().get(0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void appliedThemeCancelsReminderForGood() {
        ActiveNotificationService.trySchedule();
        fireReminder();
        assertEquals(1, notifications().size());

        ActiveNotificationService.cancel(true);
        assertEquals(0, alarms().getScheduledAlarms().size());
        assertEquals(0, notifications().size());

        // Later home-screen openings schedule nothing more.
        ActiveNotificationService.trySchedule();
        assertEquals(0, alarms().getScheduledAlarms().size());
    }
}
