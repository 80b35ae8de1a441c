/*
 * Uses Robolectric to check that a boot broadcast re-arms the repeating one-minute speaking alarm.
 * By default the alarm's PendingIntent starts SpeakingService directly. With
 * PrefKeys.useBroadcastAlarm set, it sends a broadcast instead, and that broadcast then starts the
 * service.
 */
package com.vp.clock.digital.speaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;

@RunWith(RobolectricTestRunner.class)
public class BroadcastReceiverHubTest {

    @Test
    public void bootReArmsTheSpeakingAlarm() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast stays queued until the main looper idles, so before this no receiver has
        // run and no alarm exists.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(60000L, alarm.getIntervalMs());
        ShadowPendingIntent operation = shadowOf(alarm.operation);
        assertTrue(operation.isServiceIntent());
        assertEquals(SpeakingService.class.getName(), operation.getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void broadcastModeAlarmStartsTheSpeakingService() throws PendingIntent.CanceledException {
        Application app = RuntimeEnvironment.getApplication();
        // This static flag is shared by every test in the JVM, so the finally block resets it;
        // otherwise later tests would see broadcast-mode alarms.
        PrefKeys.useBroadcastAlarm = true;
        try {
            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            shadowOf(Looper.getMainLooper()).idle();
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
            assertTrue(shadowOf(alarm.operation).isBroadcastIntent());
            // The PendingIntent is sent by hand rather than waiting for the alarm, and the next
            // idle lets the receiver start the service.
            alarm.operation.send();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(SpeakingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        } finally {
            PrefKeys.useBroadcastAlarm = false;
        }
    }
}
