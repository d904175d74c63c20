/*
 * Schedules and receives reminder alarms. setAlarm puts the PNR and id into a broadcast aimed at
 * this receiver and registers it with AlarmManager for the given wall-clock time. When the alarm
 * fires, onReceive posts a notification naming the PNR and uses the id as the notification id.
 * cancelAlarm finds the pending broadcast by id and cancels it, so it must be given the same id
 * that setAlarm used.
 */
package com.quavidor.indian.trains.railways.service;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.util.Calendar;

/**
 * Schedules and cancels PNR reminders, and shows the reminder when its alarm fires. An alarm is
 * keyed by its reminder id.
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "pnr_reminders";
    private static final String EXTRA_PNR = "pnr";
    private static final String EXTRA_ID = "id";

    public void setAlarm(Context context, Calendar calendar, String pnr, int id) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra(EXTRA_PNR, pnr);
        intent.putExtra(EXTRA_ID, id);
        // The id is the request code, so alarms with different ids stay separate. A second
        // setAlarm with the same id updates the extras of the existing PendingIntent, and its new
        // alarm replaces the old one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at the calendar's wall-clock time. On newer Android
        // releases, set lets the system deliver the alarm somewhat later than the time asked for.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    public void cancelAlarm(Context context, int id) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        // FLAG_NO_CREATE returns null instead of creating a PendingIntent when none matches.
        // Matching ignores extras, so this intent without the PNR still finds the one setAlarm
        // made for the same id.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
            // Cancelling the PendingIntent as well means a later FLAG_NO_CREATE lookup for this id
            // returns null.
            pendingIntent.cancel();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an id that already exists does not change that channel's
            // importance, so this can safely run on every alarm.
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "PNR reminders", NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle("Journey reminder")
                .setContentText("Your journey on PNR " + intent.getStringExtra(EXTRA_PNR) + " is coming up.")
                .setAutoCancel(true);
        // Because the reminder id is also the notification id, a second reminder with the same id
        // replaces the one already shown. If the extra is missing, 0 is used.
        notificationManager.notify(intent.getIntExtra(EXTRA_ID, 0), builder.build());
    }
}
