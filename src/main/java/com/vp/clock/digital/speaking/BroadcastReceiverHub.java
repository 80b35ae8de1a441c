package com.vp.clock.digital.speaking;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Receiver for device boot. After a restart it arms the once-a-minute speaking alarm again,
 * because alarms do not survive a reboot. In broadcast alarm mode it also receives that alarm and
 * starts SpeakingService.
 */
public class BroadcastReceiverHub extends BroadcastReceiver {

    private String tag = "BroadcastReceiverHub";

    /**
     * Arms a repeating alarm that sends the SPEAKING_CLOCK broadcast back to this receiver. The
     * class, action and request code are the same on every call, so a second call replaces the
     * earlier alarm instead of adding another.
     */
    public void scheduleSpeakingBroadcast(Context context) {
        //PendingIntent that will be used to create alarms
        Intent updateServiceIntent = new Intent(context, BroadcastReceiverHub.class);
        updateServiceIntent.setAction("com.clock.digital.clock.action.SPEAKING_CLOCK");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 983327661, updateServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        // Wakes the device if it is asleep
        // The first alarm goes off at the start of the next minute
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar is lenient, so minute 59 plus one rolls into the next hour. For example,
        // 10:59:42 becomes 11:00:00 once the seconds are zeroed.
        calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + 1);
        calendar.set(Calendar.SECOND, 0);

        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM d, yyyy 'at' h:mm a");
        System.out.println(sdf.format (calendar.getTime()));
        DebugLog.logError(tag, "=====> DateTime: " + sdf.format (calendar.getTime()));

        // The alarm is inexact, so the system may batch or shift deliveries. Ticks arrive roughly,
        // not exactly, 60000 ms apart.
        alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 60000L, pendingIntent);
    }

    /**
     * Same schedule as above, but the alarm starts SpeakingService directly instead of sending a
     * broadcast.
     */
    private void scheduleSpeakingService(Context context) {
        //PendingIntent that will be used to create alarms
        Intent updateServiceIntent = new Intent(context, SpeakingService.class);
        updateServiceIntent.setAction("com.clock.digital.clock.action.SPEAKING_CLOCK");
        PendingIntent pendingIntent = PendingIntent.getService(context, 983327661, updateServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        // Wakes the device if it is asleep
        // The first alarm goes off at the start of the next minute
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + 1);
        calendar.set(Calendar.SECOND, 0);

        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM d, yyyy 'at' h:mm a");
        System.out.println(sdf.format (calendar.getTime()));
        DebugLog.logError(tag, "=====> DateTime: " + sdf.format (calendar.getTime()));

        alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 60000L, pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        DebugLog.logError(tag, "======BroadcastReceiverHub======" + (intent.getAction() == null ? "Null" : intent.getAction()));
        if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
            DebugLog.logError(tag, "======ACTION_BOOT_COMPLETED======");

            // The flag picks which alarm target is armed. It must agree with the choice in
            // DigitalClockActivity; otherwise both kinds of alarm would be armed.
            if(PrefKeys.useBroadcastAlarm) {
                scheduleSpeakingBroadcast(context);
            } else {
                scheduleSpeakingService(context);
            }
        } else if (intent.getAction().equals("com.clock.digital.clock.action.SPEAKING_CLOCK")) {
            context.startService(new Intent(context, SpeakingService.class).setAction(intent.getAction()));
        }
    }
}
