/*
 * Keeps the home-screen clock widget showing the current time and date. onCreate enters the
 * foreground from Android O on, draws the widget once, then registers timeReceiver so every
 * broadcast matching updateFilter redraws it; onDestroy unregisters that receiver. buildUpdate
 * turns the color and 12/24-hour preferences plus TimeAnnouncer's text pieces into RemoteViews,
 * and updateTime pushes them to all ClockWidgetProvider instances. onStart redraws inline when
 * started without an action and goes through updateTime for the UPDATE action.
 */
package com.vp.clock.digital.speaking;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.vp.clock.digital.speaking.paid.R;

public class ClockUpdateService extends Service {

    private static String tag = "ClockUpdateService";

    /** Broadcasts that trigger a widget update (time tick, time or timezone change, settings) */
    private static final IntentFilter updateFilter;
    static {
        // Built once and shared by every instance. ACTION_TIME_TICK arrives at each minute change
        // and reaches only receivers registered at runtime, so registering this filter in onCreate
        // is what drives the per-minute redraw.
        updateFilter = new IntentFilter();
        updateFilter.addAction(Intent.ACTION_TIME_TICK);
        updateFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        updateFilter.addAction(Intent.ACTION_TIME_CHANGED);
        updateFilter.addAction("com.clock.digital.clock.action.UPDATE");
        updateFilter.addAction("com.clock.digital.clock.action.UPDATE_SETTING");
        updateFilter.addAction("com.clock.digital.clock.action.CHANGE_SETTING");
    }

    /**
     * Builds the widget views showing the current time and date.
     */
    private static RemoteViews buildUpdate(Context context) {

        DebugLog.logInfo(tag, ".......buildUpdate.....");
        TimeAnnouncer timeAnnouncer = new TimeAnnouncer(0, 1);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        // One color is applied to time, am/pm and date, and the background is picked from it:
        // white text gets the black background, and black text gets the white one.
        int watchTextColor = getTextColor(context);

        views.setTextColor(R.id.time, watchTextColor);
        views.setTextColor(R.id.ampm, watchTextColor);
        views.setTextColor(R.id.date, watchTextColor);

        // Use a background that contrasts with the text color
        views.setInt(R.id.background, "setBackgroundResource", (watchTextColor == Color.WHITE) ? R.drawable.widget_background_black : R.drawable.widget_background_white);

        // A missing time-format preference counts as 12-hour. In 24-hour mode the am/pm text is
        // still filled but set GONE, so it takes no space.
        if (mPrefs.getInt(PrefKeys.timeFormatKey, PrefKeys.timeFormat12Hour) == PrefKeys.timeFormat12Hour ){
            views.setTextViewText(R.id.time, timeAnnouncer.getHour().text + ":" + timeAnnouncer.getMinute().text);
            views.setTextViewText(R.id.ampm, timeAnnouncer.getAmpm().text + ""); //set ampm
            views.setViewVisibility(R.id.ampm, android.view.View.VISIBLE);
        } else {
            views.setTextViewText(R.id.time, timeAnnouncer.getHourOfDay().text + ":" + timeAnnouncer.getMinute().text);
            views.setTextViewText(R.id.ampm, timeAnnouncer.getAmpm().text);
            views.setViewVisibility(R.id.ampm, android.view.View.GONE);
        }

        views.setTextViewText(R.id.date, timeAnnouncer.getDayOfWeek().text + ", " + timeAnnouncer.getMonth().text + " " + timeAnnouncer.getDayOfMonth().text + " " + timeAnnouncer.getYear().text);
        return views;
    }

    private static int getTextColor(Context context) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Color option 0 gives white text and any other stored value gives black; with nothing
        // stored, PrefKeys.defaultColorOption decides.
        return mPrefs.getInt(PrefKeys.colorOptionKey, PrefKeys.defaultColorOption) == 0 ? Color.WHITE : Color.BLACK;
    }

    private static void updateTime(Context context) {
        DebugLog.logInfo(tag, ".......updateTime.....");
        // Shared redraw path for onCreate, the UPDATE action and timeReceiver; the ComponentName
        // form of updateAppWidget updates every placed widget of ClockWidgetProvider at once.
        RemoteViews updateViews = buildUpdate(context);
        ComponentName thisWidget = new ComponentName(context, ClockWidgetProvider.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(thisWidget, updateViews);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // ClockWidgetProvider starts this service with startForegroundService from Android O on,
        // so it must enter the foreground there, or the system stops the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Re-creating a channel with an existing id does not add a second one, so repeated
            // onCreate calls leave a single channel.
            NotificationChannel channel = new NotificationChannel(tag, getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            startForeground(1, new Notification.Builder(this, tag).setSmallIcon(android.R.drawable.ic_lock_idle_alarm).build());
        }
        // Drawing before registering means the widget is current without waiting for the first
        // tick. Registration here must stay paired with unregistration in onDestroy, since
        // unregistering a receiver that was never registered throws.
        updateTime(this);
        registerReceiver(timeReceiver, updateFilter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(timeReceiver);
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // ClockWidgetProvider starts this service without an action, and a restarted service may
        // get a null intent; both redraw inline with the same steps as buildUpdate. Any action
        // other than UPDATE does nothing.
        if (intent == null || intent.getAction() == null) {
            DebugLog.logInfo(tag, "Update only ui...");

            TimeAnnouncer timeAnnouncer = new TimeAnnouncer(0, 1);
            RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget);

            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);

            int watchTextColor = getTextColor(this);

            views.setTextColor(R.id.time, watchTextColor);
            views.setTextColor(R.id.ampm, watchTextColor);
            views.setTextColor(R.id.date, watchTextColor);

            // Use a background that contrasts with the text color
            views.setInt(R.id.background, "setBackgroundResource", (watchTextColor == Color.WHITE) ? R.drawable.widget_background_black : R.drawable.widget_background_white);

            if (mPrefs.getInt(PrefKeys.timeFormatKey, PrefKeys.timeFormat12Hour) == PrefKeys.timeFormat12Hour ){
                views.setTextViewText(R.id.time, timeAnnouncer.getHour().text + ":" + timeAnnouncer.getMinute().text);
                views.setTextViewText(R.id.ampm, timeAnnouncer.getAmpm().text); //set ampm
                views.setViewVisibility(R.id.ampm, android.view.View.VISIBLE);
            } else {
                views.setTextViewText(R.id.time, timeAnnouncer.getHourOfDay().text + ":" + timeAnnouncer.getMinute().text);
                views.setTextViewText(R.id.ampm, "" + timeAnnouncer.getAmpm().text);
                views.setViewVisibility(R.id.ampm, android.view.View.GONE);
            }

            views.setTextViewText(R.id.date, timeAnnouncer.getDayOfWeek().text + ", " + timeAnnouncer.getMonth().text + " " + timeAnnouncer.getDayOfMonth().text + " " + timeAnnouncer.getYear().text);
            ComponentName thisWidget = new ComponentName(this, ClockWidgetProvider.class);
            AppWidgetManager manager = AppWidgetManager.getInstance(this);
            manager.updateAppWidget(thisWidget, views);
        } else {
            if (intent.getAction().equals("com.clock.digital.clock.action.UPDATE")) {
                updateTime(this);
            }
        }
    }

    /**
     * The action is not inspected, so a time tick, a time or timezone change and each app action
     * all cause the same full redraw.
     */
    private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTime(context);
        }
    };
}
