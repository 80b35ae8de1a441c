/*
 * Robolectric tests that start SpeakingService the way its alarm intent does, at a local time set
 * through TestClock. Each test then checks what the text-to-speech shadow was asked to say, the
 * music stream volume, the saved preferences, the beeps made through MediaPlayer and whether the
 * service stopped itself. setUp puts the music stream at 3 and the stored app volume at 7 with the
 * beep off, so a run that speaks shows as the volume moving from 3 to 7 and back. Preferences
 * carry over between startAt calls within a test, so the once-an-hour guard must be cleared by
 * hand before a second run.
 */
package com.vp.clock.digital.speaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import com.vp.clock.digital.speaking.paid.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class SpeakingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final AudioManager audio = app.getSystemService(AudioManager.class);
    /**
     * One shadow per MediaPlayer the service creates, in creation order, filled by the create
     * listener in setUp.
     */
    private final List<ShadowMediaPlayer> beeps = new ArrayList<>();

    @Before
    public void setUp() {
        // Every media source reports a 300 ms length and no prepare delay, so a beep has a finite
        // length that idling the main looper can pass.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> beeps.add(shadow));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // The beep is off here, so only a test that turns it on expects a MediaPlayer.
        prefs.edit().putInt(PrefKeys.appVolumeKey, 7).putBoolean(PrefKeys.beepEnabledKey, false).commit();
    }

    @After
    public void restoreClock() {
        // TestClock changes the JVM default time zone, which would otherwise carry into later
        // tests.
        TestClock.restore();
    }

    /** Starts the service the way the alarm does, at hour:minute. */
    private SpeakingService startAt(int hour, int minute) {
        TestClock.set(hour, minute);
        Intent alarm = new Intent(app, SpeakingService.class).setAction("com.clock.digital.clock.action.SPEAKING_CLOCK");
        // Each call builds a new service instance and runs onStartCommand once, while shared
        // preferences and the text-to-speech shadow state carry over between calls.
        return Robolectric.buildService(SpeakingService.class, alarm).create().startCommand(0, 1).get();
    }

    /** What the text-to-speech engine is asked to say once it is ready, or null if nothing made one. */
    private String spoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (tts == null) return null;
        // The service's init listener is fired by hand with SUCCESS, so whatever it speaks once
        // the engine is ready is recorded before the text is read.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return shadowOf(tts).getLastSpokenText();
    }

    private int musicVolume() {
        return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Test
    public void hourlyAnnouncementBeepsThenSpeaksAtAppVolumeAndRestoresIt() {
        prefs.edit().putBoolean(PrefKeys.beepEnabledKey, true).commit();
        SpeakingService service = startAt(15, 0);
        // Music was at 3 before the run, so 3 is saved as the previous volume and the stream is
        // raised to the app volume of 7.
        assertEquals(3, prefs.getInt(PrefKeys.previousVolumeKey, -1));
        assertEquals(7, musicVolume());
        assertEquals(1, beeps.size());
        assertEquals(R.raw.two_beep, beeps.get(0).getSourceResId());
        // While the beep plays, no engine exists yet.
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());

        // One second passes the 300 ms beep length set in setUp, after which speech starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("3 O CLOCK PM", spoken());
        // The stream parameter is passed as the string form of STREAM_MUSIC.
        assertEquals(String.valueOf(AudioManager.STREAM_MUSIC), ShadowTextToSpeech.getLastParams().getString(TextToSpeech.Engine.KEY_PARAM_STREAM));

        // Reporting the utterance "FINISHED PLAYING" as done is what brings the volume back to 3
        // and stops the service.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getUtteranceProgressListener().onDone("FINISHED PLAYING");
        assertEquals(3, musicVolume());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void noonIsTwelveAnd24HourFormatSpeaksTheHourOfDay() {
        startAt(12, 0);
        assertEquals("12 O CLOCK PM", spoken());
        // Format 1 speaks the hour of day with an empty am/pm, which leaves the trailing space.
        // The guard set by the noon run is cleared because otherwise only a run at minute 10
        // clears it.
        prefs.edit().putInt(PrefKeys.timeFormatKey, 1).putBoolean(PrefKeys.speakingOnTheWayKey, false).commit();
        startAt(15, 0);
        assertEquals("15 O CLOCK ", spoken());
    }

    @Test
    public void midnightSpeaksTheDateAndOpensTheFlashScreen() {
        startAt(0, 0);
        Calendar now = Calendar.getInstance();
        TimeAnnouncer names = new TimeAnnouncer(1, 1);
        // The expected text is built from a Calendar in the same test time zone, so the date
        // matches the service's. Month and day names use the full forms (first argument 1).
        assertEquals(", Mid Night, " + now.get(Calendar.DAY_OF_MONTH) + ", " + names.monthName(1, now.get(Calendar.MONTH))
                + ", " + names.dayName(1, now.get(Calendar.DAY_OF_WEEK)), spoken());
        Intent flash = shadowOf(app).getNextStartedActivity();
        assertEquals(FlashFloatingScreen.class.getName(), flash.getComponent().getClassName());
        // An activity started from a service context needs NEW_TASK.
        assertTrue((flash.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void nothingIsSaidForAnHourNotChosenOrWithPowerOff() {
        // First clockList15 is false, then powerKey is false. Neither run creates an engine, sets
        // the guard or touches the volume.
        prefs.edit().putBoolean("clockList15", false).commit();
        startAt(15, 0);
        prefs.edit().putBoolean("clockList15", true).putBoolean(PrefKeys.powerKey, false).commit();
        startAt(15, 0);
        assertNull(spoken());
        assertFalse(prefs.getBoolean(PrefKeys.speakingOnTheWayKey, false));
        assertEquals(3, musicVolume());
    }

    @Test
    public void speaksOnceAnHourAndTheGuardClearsAtMinuteTen() {
        startAt(15, 0);
        TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertTrue(prefs.getBoolean(PrefKeys.speakingOnTheWayKey, false));
        startAt(15, 0);
        // A second start in the same hour makes no new engine while the guard is still set.
        assertSame(first, ShadowTextToSpeech.getLastTextToSpeechInstance());
        startAt(15, 10);
        // Minute 10 clears the guard, which lets the 16:00 run speak.
        assertFalse(prefs.getBoolean(PrefKeys.speakingOnTheWayKey, true));
        startAt(16, 0);
        assertEquals("4 O CLOCK PM", spoken());
    }

    @Test
    public void minuteTwoRestoresTheSavedVolume() {
        // Minute 2 restores the saved previous volume (4) over the current 9, without speaking.
        prefs.edit().putInt(PrefKeys.previousVolumeKey, 4).commit();
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        startAt(15, 2);
        assertEquals(4, musicVolume());
    }

    @Test
    public void respectedRingerProfileSpeaksOnlyInNormalModeAndIgnoredSpeaksAlways() {
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // With profileEnabledKey false the ringer mode is respected: silent mode gives no speech
        // and no volume change.
        prefs.edit().putBoolean(PrefKeys.profileEnabledKey, false).commit();
        startAt(15, 0);
        assertNull(spoken());
        assertEquals(3, musicVolume());

        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // The guard is cleared so the earlier run in this hour cannot block this one.
        prefs.edit().putBoolean(PrefKeys.speakingOnTheWayKey, false).commit();
        startAt(15, 0);
        assertEquals("3 O CLOCK PM", spoken());

        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // With profileEnabledKey true the ringer mode is ignored, so vibrate mode still speaks.
        prefs.edit().putBoolean(PrefKeys.profileEnabledKey, true).putBoolean(PrefKeys.speakingOnTheWayKey, false).commit();
        // Clears the recorded engine and text so the earlier "3 O CLOCK PM" cannot satisfy the
        // next assertion.
        ShadowTextToSpeech.reset();
        startAt(15, 0);
        assertEquals("3 O CLOCK PM", spoken());
    }

    @Test
    public void speakingOffRestoresTheVolumeAndStops() {
        // With speaking disabled, the service restores the volume and stops itself without making
        // an engine.
        prefs.edit().putBoolean(PrefKeys.speakingEnabledKey, false).commit();
        SpeakingService service = startAt(15, 0);
        assertNull(spoken());
        assertEquals(3, musicVolume());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
