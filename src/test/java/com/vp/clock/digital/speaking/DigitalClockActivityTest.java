/*
 * Drives the main clock screen in Robolectric and checks the speaking alarm it arms, the new-app
 * prompt and the options menu. Each test builds the activity through setup(), which runs it to
 * resumed and visible. Each test then reads what the app started from the shadow application's
 * queues of started services and activities.
 */
package com.vp.clock.digital.speaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.vp.clock.digital.speaking.paid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DigitalClockActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private DigitalClockActivity launch() {
        return Robolectric.buildActivity(DigitalClockActivity.class).setup().get();
    }

    @Test
    public void mainScreenArmsOneMinuteAlarmThatStartsSpeakingServiceAndShowsSettings() {
        DigitalClockActivity activity = launch();
        launch();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // A second creation re-arms the same alarm instead of adding one.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(60000L, alarm.getIntervalMs());
        // The first trigger must fall in the first second of a minute: a trigger at 120,300 ms
        // passes with remainder 300, while one at 125,000 ms fails with remainder 5,000.
        assertTrue(alarm.getTriggerAtMs() % 60000 < 1000);
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());

        // fireAlarm sends the alarm's PendingIntent, which here is a service start.
        alarms.fireAlarm(alarm);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SpeakingService.class.getName(), started.getComponent().getClassName());
        assertEquals("com.clock.digital.clock.action.SPEAKING_CLOCK", started.getAction());

        // The settings UI is a fragment in the container, the clock time has been laid out, and
        // the toolbar's bottom is no lower than the container's top, so they do not overlap.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SettingsFragment);
        assertTrue(activity.findViewById(R.id.time).getBottom() > 0);
        assertTrue(activity.findViewById(R.id.toolbar).getBottom() <= activity.findViewById(R.id.container).getTop());
    }

    @Test
    public void newAppPromptShowsOnceAndLaterClosesIt() {
        launch();
        // The prompt is already showing after the first launch, without any click.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
        // Null means the negative button closed the prompt without starting any activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        launch();
        // Shown dialogs add up over the whole test, so a count of 1 means the second launch showed
        // no prompt.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void newAppPromptShowOpensTheStore() {
        launch();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
        // The positive button leads to the same store search as the menu's store item.
        assertEquals("market://search?q=com.vp", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void optionsMenuItemsDoWhatTheySay() {
        DigitalClockActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.action_play_store);
        assertEquals("market://search?q=com.vp", shadowOf(app).getNextStartedActivity().getDataString());

        shadowOf(activity).clickMenuItem(R.id.action_rate_us);
        // The paid package ID is embedded in both the rating link and the share text.
        assertEquals("market://details?id=com.vp.clock.digital.speaking.paid", shadowOf(app).getNextStartedActivity().getDataString());

        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The chooser carries the real share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.vp.clock.digital.speaking.paid"));

        shadowOf(activity).clickMenuItem(R.id.action_info);
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        // The message is the label followed by the package's versionName.
        assertEquals("Version : 1.0", ((TextView) info.findViewById(android.R.id.message)).getText().toString());
    }
}
