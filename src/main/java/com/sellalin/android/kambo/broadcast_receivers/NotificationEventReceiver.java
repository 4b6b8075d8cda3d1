package com.sellalin.android.kambo.broadcast_receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sellalin.android.kambo.notificationIntent.NotificationIntentService;

/**
 * Receives the repeating alarm that starts the check for new notifications, and the broadcast sent
 * when the user dismisses the system notification.
 */
public class NotificationEventReceiver extends BroadcastReceiver {

    private static final String ACTION_START_NOTIFICATION_SERVICE = "com.sellalin.android.kambo.ACTION_START_NOTIFICATION_SERVICE";
    private static final String ACTION_DELETE_NOTIFICATION = "com.sellalin.android.kambo.ACTION_DELETE_NOTIFICATION";

    /**
     * Arms the check every fifteen minutes, the first one right away. Arming it again replaces the
     * previous alarm, since the pending intent is the same.
     */
    public static void setupAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device for each check. Since API 19 repeating alarms are inexact,
        // so checks may drift from the fifteen-minute mark.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                AlarmManager.INTERVAL_FIFTEEN_MINUTES, getStartPendingIntent(context));
    }

    public static PendingIntent getDeleteIntent(Context context) {
        Intent intent = new Intent(context, NotificationEventReceiver.class);
        intent.setAction(ACTION_DELETE_NOTIFICATION);
        // Both pending intents use request code 0 but differ by action, so they stay distinct.
        // FLAG_UPDATE_CURRENT reuses an existing one instead of adding another.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static PendingIntent getStartPendingIntent(Context context) {
        Intent intent = new Intent(context, NotificationEventReceiver.class);
        intent.setAction(ACTION_START_NOTIFICATION_SERVICE);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_START_NOTIFICATION_SERVICE.equals(action)) {
            context.startService(new Intent(context, NotificationIntentService.class));
        } else if (ACTION_DELETE_NOTIFICATION.equals(action)) {
            // The user has seen them: the same notifications are not posted again.
            NotificationIntentService.PADLOCK_NOTIFICATION = true;
        }
    }
}
