package com.bralerix.plugin.services;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.emoji.ikeyboard.theme.galaxy.R;
import com.bralerix.plugin.activities.MainActivity;
import com.bralerix.plugin.managers.App;

/**
 * Reminds the user to activate the theme: the home screen schedules an alarm that starts this
 * service, which posts a notification leading back to the home screen.
 */
public class ActiveNotificationService extends Service {
    private static final long REMIND_DELAY = 6 * AlarmManager.INTERVAL_HOUR;
    private static final int NOTIFICATION_ID = 1001;
    private static final String CHANNEL_ID = "active_theme";
    private static final String PREFS = "active_notification";
    private static final String KEY_THEME_APPLIED = "theme_applied";

    /**
     * Schedules the reminder some hours ahead; each call moves it, so it comes that long after the
     * home screen was last opened. Once the theme is applied there is nothing to remind of.
     */
    public static void trySchedule() {
        Context context = App.getInstance();
        if (isThemeApplied(context)) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + REMIND_DELAY,
                getServiceIntent(context));
    }

    /**
     * Drops the pending reminder and one already shown; themeApplied is kept so that later
     * trySchedule calls and a reminder still on its way do nothing.
     */
    public static void cancel(boolean themeApplied) {
        Context context = App.getInstance();
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_THEME_APPLIED, themeApplied).apply();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getServiceIntent(context));
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
    }

    private static boolean isThemeApplied(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getBoolean(KEY_THEME_APPLIED, false);
    }

    /**
     * The same intent for scheduling and cancelling, so AlarmManager matches them.
     */
    private static PendingIntent getServiceIntent(Context context) {
        Intent intent = new Intent(context, ActiveNotificationService.class);
        return PendingIntent.getService(context, 0, intent, pendingIntentFlags());
    }

    /**
     * Newer systems require a PendingIntent to say whether it is mutable; these need not be.
     */
    private static int pendingIntentFlags() {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isThemeApplied(this)) {
            showNotification();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void showNotification() {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.active_notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, pendingIntentFlags());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.active_notification_text))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
