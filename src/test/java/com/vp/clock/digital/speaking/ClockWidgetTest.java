/*
 * Places a home-screen clock widget in Robolectric and checks what ClockUpdateService draws into
 * it. Setup fixes the clock at 15:07, creates the widget, takes the service start that the
 * provider issued and runs that service, so every test begins with a drawn widget.
 * TestClock.restore undoes the fixed time afterwards. The helpers read text, colour and background
 * from the widget's inflated view. After each broadcast the main looper is idled so that receivers
 * run before the asserts.
 */
package com.vp.clock.digital.speaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.vp.clock.digital.speaking.paid.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ClockWidgetTest.WidgetHost.class)
public class ClockWidgetTest {

    /** Robolectric's widget host lacks the update by provider that ClockUpdateService uses. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Maps the provider-wide update onto the per-ID update for every widget of that
            // provider, which the shadow does support.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    private int widgetId;

    @Before
    public void placeWidgetAndStartItsService() {
        TestClock.set(15, 7);
        // Creating the widget makes the provider start the service, and the assert pins that the
        // first started service is the update service.
        widgetId = widgets.createWidget(ClockWidgetProvider.class, R.layout.widget);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ClockUpdateService.class.getName(), started.getComponent().getClassName());
        // Passes no flags and start ID 1; the service then draws 15:07 as 03:07 PM in 12-hour
        // form.
        Robolectric.buildService(ClockUpdateService.class, started).create().startCommand(0, 1);
    }

    @After
    public void restoreClock() {
        TestClock.restore();
    }

    private String text(int id) {
        return ((TextView) widgets.getViewFor(widgetId).findViewById(id)).getText().toString();
    }

    private int textColor() {
        return ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.time)).getCurrentTextColor();
    }

    private int background() {
        // Compares the resource ID that the background drawable was created from, not its pixels.
        return shadowOf(widgets.getViewFor(widgetId).findViewById(R.id.background).getBackground()).getCreatedFromResId();
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void widgetShowsTimeDateAndOpensTheClockWhenTapped() {
        assertEquals("03:07", text(R.id.time));
        assertEquals("PM", text(R.id.ampm));
        // TimeAnnouncer supplies the expected day, month, date and year words, so the assert
        // follows its wording rather than a fixed string.
        TimeAnnouncer now = new TimeAnnouncer(0, 1);
        assertEquals(now.getDayOfWeek().text + ", " + now.getMonth().text + " " + now.getDayOfMonth().text + " " + now.getYear().text,
                text(R.id.date));

        // Clicking the root runs the widget's click intent, which must open the clock screen.
        widgets.getViewFor(widgetId).findViewById(R.id.widgetLayout).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DigitalClockActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void redrawsOnTickTimeZoneAndSettingsBroadcasts() {
        TestClock.set(9, 45);
        broadcast(Intent.ACTION_TIME_TICK);
        assertEquals("09:45", text(R.id.time));
        TestClock.set(10, 0);
        broadcast(Intent.ACTION_TIMEZONE_CHANGED);
        assertEquals("10:00", text(R.id.time));
        // commit writes synchronously, so the new format is stored before the settings broadcast
        // is handled.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(PrefKeys.timeFormatKey, 1).commit();
        broadcast("com.clock.digital.clock.action.UPDATE_SETTING");
        assertEquals(View.GONE, widgets.getViewFor(widgetId).findViewById(R.id.ampm).getVisibility());
    }

    @Test
    public void format24HoursHidesAmPmAndColourPicksAContrastingBackground() {
        // The defaults are white text on the black background.
        assertEquals(Color.WHITE, textColor());
        assertEquals(R.drawable.widget_background_black, background());

        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt(PrefKeys.timeFormatKey, 1).putInt(PrefKeys.colorOptionKey, 1).commit();
        // A freshly created service redraws from the stored settings with no broadcast, so 15:07
        // now stays 15:07.
        Robolectric.buildService(ClockUpdateService.class).create();
        assertEquals("15:07", text(R.id.time));
        assertEquals(View.GONE, widgets.getViewFor(widgetId).findViewById(R.id.ampm).getVisibility());
        assertEquals(Color.BLACK, textColor());
        assertEquals(R.drawable.widget_background_white, background());
    }

    @Test
    public void serviceStartedForTheWidgetRunsInTheForeground() {
        // A last foreground notification exists only if the service went to the foreground while
        // being created.
        assertNotNull(shadowOf(Robolectric.buildService(ClockUpdateService.class).create().get()).getLastForegroundNotification());
    }

    @Test
    public void removingTheLastWidgetStopsTheService() {
        // Sends the disable broadcast straight to the provider, as the host does when the last
        // widget is removed.
        widgets.getAppWidgetProviderFor(widgetId).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertEquals(ClockUpdateService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
