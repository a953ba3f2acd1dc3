/*
 * Checks the reminder loop around ActiveNotificationService. Building MainActivity with a keyboard
 * installed schedules an alarm at least an hour ahead that targets the service. Starting the
 * service with that alarm's saved intent posts one notification, whose tap opens MainActivity, and
 * the service then stops itself. Clicking the activate button cancels the alarm and the shown
 * notification. After that, neither a new home screen nor a bare service start schedules or posts
 * anything. All checks read the Robolectric shadow alarm and notification managers, which keep
 * their contents for the whole test.
 */
package com.bralerix.plugin.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bralerix.plugin.AppSandbox;
import com.bralerix.plugin.activities.MainActivity;
import com.emoji.ikeyboard.theme.galaxy.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActiveNotificationServiceTest extends AppSandbox {

    /**
     * Gives access to the alarms the code under test has scheduled, which the real AlarmManager
     * does not expose.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void homeScreenRemindsUntilActivate() {
        installKeyboard("com.emoji.ikeyboard", 100, true);
        // Taken before the activity is built, so the scheduled time is computed later. With before
        // = 1,000 ms, the trigger must be at least 3,601,000 ms.
        long before = System.currentTimeMillis();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Takes the earliest scheduled alarm. If none was scheduled this is null and the next line
        // fails with an exception, not an assertion.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() >= before + AlarmManager.INTERVAL_HOUR);
        assertEquals(ActiveNotificationService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // The alarm going off starts the service with the scheduled intent.
        ServiceController<ActiveNotificationService> service = Robolectric.buildService(
                ActiveNotificationService.class, shadowOf(alarm.operation).getSavedIntent()).create().startCommand(0, 1);
        // Exactly one notification: a second post or none at all both fail here.
        assertEquals(1, notifications().size());
        Notification notification = notifications().getAllNotifications().get(0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // The service must call stopSelf itself once the notification is posted.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        // Activate drops the pending reminder and the one shown.
        home.findViewById(R.id.btn_active).performClick();
        // Lets the work queued by the click run before the alarm and notification lists are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, alarms().getScheduledAlarms().size());
        assertEquals(0, notifications().size());

        // Once activated, opening the home screen schedules nothing and a late start posts nothing.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0, alarms().getScheduledAlarms().size());
        // Built without the alarm's intent, so the service must check the activated state itself.
        // It cannot rely on the alarm having been cancelled.
        Robolectric.buildService(ActiveNotificationService.class).create().startCommand(0, 1);
        assertEquals(0, notifications().size());
    }
}
