/*
 * Exercises the settings controls on the main clock screen: clock text and ticks, power toggle,
 * checkboxes, format and colour, volume, seconds, speaking hours, email and store cards. Setup
 * fixes the clock at 15:07 and sets the music volume to 5 before the activity is built. Most
 * asserts read the default SharedPreferences, because the controls store there as they change.
 * click idles the main looper after each tap so that posted listener work has run.
 */
package com.vp.clock.digital.speaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;

import com.vp.clock.digital.speaking.paid.R;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private ActivityController<DigitalClockActivity> controller;
    private DigitalClockActivity activity;

    @Before
    public void openSettings() {
        TestClock.set(15, 7);
        ((AudioManager) app.getSystemService(AudioManager.class)).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // The music volume set just above becomes the seek bar's starting value and the stored
        // volume.
        controller = Robolectric.buildActivity(DigitalClockActivity.class).setup();
        activity = controller.get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).dismiss();
        // Together with dismissing the prompt that opens with the screen, this means each test
        // sees only the dialogs and started activities that its own clicks produce.
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void restoreClock() {
        TestClock.restore();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clockShowsTimeDateAndVersionAndFollowsTimeTicks() {
        assertEquals("03:07", text(R.id.time));
        assertEquals("PM", text(R.id.ampm));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ampm).getVisibility());
        Calendar now = Calendar.getInstance();
        TimeAnnouncer names = new TimeAnnouncer(1, 1);
        // The expected date is built the way the screen shows it: upper-cased day name, day of
        // month, upper-cased month name and year, with names from TimeAnnouncer for Calendar's
        // DAY_OF_WEEK and MONTH.
        assertEquals(names.dayName(1, now.get(Calendar.DAY_OF_WEEK)).toUpperCase() + ", " + now.get(Calendar.DAY_OF_MONTH) + " "
                + names.monthName(1, now.get(Calendar.MONTH)).toUpperCase() + " " + now.get(Calendar.YEAR), text(R.id.date));
        assertEquals("Version : 1.0", text(R.id.version));

        // In 12-hour form 15:07 shows as 03:07 PM and 9:30 as 09:30 AM, always with a leading
        // zero.
        TestClock.set(9, 30);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("09:30", text(R.id.time));
        assertEquals("AM", text(R.id.ampm));

        // Once the screen is gone, ticks no longer reach it.
        controller.pause().stop().destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void powerToggleIsStoredGreenWhenOnRedWhenOff() {
        ToggleButton power = activity.findViewById(R.id.powerToggleBtn);
        // The power switch starts on, and its stored value is already true before any click.
        assertTrue(power.isChecked());
        assertTrue(prefs.getBoolean(PrefKeys.powerKey, false));
        assertEquals(Color.GREEN, power.getCurrentTextColor());

        click(R.id.powerToggleBtn);
        assertFalse(prefs.getBoolean(PrefKeys.powerKey, true));
        assertEquals(Color.RED, power.getCurrentTextColor());
        // A refresh keeps the stored state and its colour.
        app.sendBroadcast(new Intent("com.clock.digital.clock.action.UPDATE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(power.isChecked());
        assertEquals(Color.RED, power.getCurrentTextColor());
    }

    @Test
    public void checkBoxesAreStored() {
        click(R.id.checkboxEnableBeep);
        click(R.id.checkboxEnableSpeaking);
        click(R.id.checkboxEnableProfile);
        click(R.id.testEnable);
        // Each getBoolean default is the opposite of the expected value, so a key that was never
        // written fails the assert; the three boxes started checked and the test box unchecked.
        assertFalse(prefs.getBoolean(PrefKeys.beepEnabledKey, true));
        assertFalse(prefs.getBoolean(PrefKeys.speakingEnabledKey, true));
        assertFalse(prefs.getBoolean(PrefKeys.profileEnabledKey, true));
        assertTrue(prefs.getBoolean(PrefKeys.testEnableKey, false));
    }

    @Test
    public void formatAndColourAreStoredAndTheClockFollows() {
        // The 24-hour choice stores 1 and redraws at once, so 15:07 is no longer shown as 03:07
        // and AM/PM is hidden.
        click(R.id.timeFormate24H);
        assertEquals(1, prefs.getInt(PrefKeys.timeFormatKey, 0));
        assertEquals("15:07", text(R.id.time));
        assertEquals(View.GONE, activity.findViewById(R.id.ampm).getVisibility());

        // Black stores 1, and the 12-hour and white choices both store 0, after which 03:07
        // returns.
        click(R.id.colorOptionBlack);
        assertEquals(1, prefs.getInt(PrefKeys.colorOptionKey, 0));
        click(R.id.timeFormate12H);
        click(R.id.colorOptionWhite);
        assertEquals(0, prefs.getInt(PrefKeys.timeFormatKey, 1));
        assertEquals(0, prefs.getInt(PrefKeys.colorOptionKey, 1));
        assertEquals("03:07", text(R.id.time));
    }

    @Test
    public void volumeStartsAtMusicVolumeAndIsStoredWhenReleased() {
        SeekBar volume = activity.findViewById(R.id.volumeSeekbar);
        assertEquals(5, volume.getProgress());
        assertEquals(5, prefs.getInt(PrefKeys.appVolumeKey, -1));
        // setProgress alone stores nothing; only the stop-tracking callback, which runs when the
        // finger lifts, saves the value.
        volume.setProgress(9);
        assertEquals(5, prefs.getInt(PrefKeys.appVolumeKey, -1));
        // Robolectric sends no touch here, so the stop-tracking listener is called by hand.
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        assertEquals(9, prefs.getInt(PrefKeys.appVolumeKey, -1));
    }

    @Test
    public void secondsAreStoredAndEmptyOrTooLargeTextIgnored() {
        EditText seconds = activity.findViewById(R.id.sec);
        assertEquals("0", seconds.getText().toString());
        // Each text change is parsed and stored at once, without any focus change or confirm
        // button.
        seconds.setText("42");
        assertEquals(42, prefs.getInt(PrefKeys.secondsKey, 0));
        // Blank text is ignored, so 42 stays stored.
        seconds.setText(" ");
        assertEquals(42, prefs.getInt(PrefKeys.secondsKey, 0));
        // 99999999999 is larger than the int maximum 2147483647, so it is ignored too.
        seconds.setText("99999999999");
        assertEquals(42, prefs.getInt(PrefKeys.secondsKey, 0));
    }

    private AlertDialog openSpeakingHours() {
        click(R.id.changeSpeakingHours);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void speakingHoursOkStoresTheChosenHoursAndCancelKeepsThem() {
        AlertDialog hours = openSpeakingHours();
        ListView list = hours.getListView();
        // There is one row per hour, positions 0 to 23.
        assertEquals(24, list.getCount());
        assertEquals("12 o'clock AM", list.getItemAtPosition(0).toString());
        // Row 3 starts checked, so this click unchecks it; OK then stores clockList3 as false,
        // while the untouched row 4 stays true.
        list.performItemClick(null, 3, 3);
        hours.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.getBoolean("clockList3", true));
        assertTrue(prefs.getBoolean("clockList4", false));

        // In 24-hour mode row 15 reads 15 o'clock PM, and the dialog reloads row 3 as unchecked
        // from the stored value.
        click(R.id.timeFormate24H);
        hours = openSpeakingHours();
        assertEquals("15 o'clock PM", hours.getListView().getItemAtPosition(15).toString());
        assertFalse(hours.getListView().isItemChecked(3));
        hours.getListView().performItemClick(null, 3, 3);
        hours.getListView().performItemClick(null, 5, 5);
        // Cancel discards both clicks, so row 3 stays false and row 5 stays true.
        hours.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(hours.isShowing());
        assertFalse(prefs.getBoolean("clockList3", true));
        assertTrue(prefs.getBoolean("clockList5", false));
    }

    @Test
    public void emailDialogHandsTheMessageToAMailApp() {
        click(R.id.email);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.emailMessage)).setText("  What a clock  ");
        // The message was typed with surrounding spaces, so the later assert shows that it is
        // trimmed before sending.
        dialog.findViewById(R.id.dialogButtonOK).performClick();
        assertFalse(dialog.isShowing());
        // The chooser carries the mail intent in EXTRA_INTENT.
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:developer@mail.example", mail.getDataString());
        assertEquals("Speaking clock", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("What a clock", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateUsAndAdsFreeCardsOpenTheStoreListing() {
        String listing = "market://details?id=com.vp.clock.digital.speaking.paid";
        click(R.id.card_view_rateus);
        assertEquals(listing, shadowOf(app).getNextStartedActivity().getDataString());
        // The ads-free card is hidden in this build, but performClick still runs its listener,
        // which opens the same listing.
        assertEquals(View.GONE, activity.findViewById(R.id.card_view_adsFree).getVisibility());
        click(R.id.card_view_adsFree);
        assertEquals(listing, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void storeListingFallsBackToTheWebWithoutAStoreApp() {
        String web = "https://play.google.com/store/apps/details?id=com.vp.clock.digital.speaking.paid";
        // With checkActivities on, starting an intent that resolves to no activity throws. Only
        // the web listing is registered, so the market launch fails and the catch retries with the
        // web address.
        shadowOf(app).checkActivities(true);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        click(R.id.card_view_adsFree);
        assertEquals(web, shadowOf(app).getNextStartedActivity().getDataString());
        click(R.id.card_view_rateus);
        assertEquals(web, shadowOf(app).getNextStartedActivity().getDataString());
    }
}
