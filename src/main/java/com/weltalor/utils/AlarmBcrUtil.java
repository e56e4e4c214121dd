/*
 * Starts and stops a repeating alarm that broadcasts an intent carrying only the given action. It
 * fires first at once, then every duration seconds on the elapsed-realtime clock, which does not
 * wake the device.
 */
package com.weltalor.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class AlarmBcrUtil {
    public static void startAlarmBcr(Context context, int duration, String bcrActionName) {
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setAction(bcrActionName);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Converts seconds to milliseconds, e.g. a duration of 30 gives 30000.
        long interval = duration * 1000;
        mgr.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), interval, pendingIntent);
    }

    public static void stopAlarmBcr(Context context, String bcrActionName) {
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setAction(bcrActionName);
        // Uses the same request code, action and flags as startAlarmBcr, so the PendingIntent
        // matches the one the alarm holds and cancel removes it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mgr.cancel(pendingIntent);
    }
}
