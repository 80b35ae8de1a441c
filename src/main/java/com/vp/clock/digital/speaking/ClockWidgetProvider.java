/*
 * Ties the clock widget's lifecycle to ClockUpdateService. Placing the first widget and each
 * update request start the service, which keeps the time current, and removing the last widget
 * stops it. onUpdate also makes a tap on the widget layout open DigitalClockActivity, while size
 * changes are only logged.
 */
package com.vp.clock.digital.speaking;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.vp.clock.digital.speaking.paid.R;

public class ClockWidgetProvider extends AppWidgetProvider {

    private static String tag = "ClockWidgetProvider";

    /**
     * From Android O on, startForegroundService obliges ClockUpdateService.onCreate to call
     * startForeground; older versions use a plain start. Any exception is logged and swallowed, so
     * the widget callback still returns normally.
     */
    private void startUpdateService(Context context) {
        try {
            Intent updateServiceIntent = new Intent(context, ClockUpdateService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(updateServiceIntent);
            } else {
                context.startService(updateServiceIntent);
            }
        } catch (Exception exception) {
            DebugLog.logError(tag, "startService Error onUpdate: " + exception.toString());
            exception.printStackTrace();
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);

        DebugLog.logError(tag, "==> New Changed dimensions");
        // Sizes are read back from the manager for this id rather than from newOptions, and they
        // are used only for logging.
        Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);

        int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        int maxWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        int maxHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);

        DebugLog.logError(tag, "==> New Dimensions -------------------");
        DebugLog.logError(tag, "==> New Dimensions minWidth : " + minWidth);
        DebugLog.logError(tag, "==> New Dimensions maxWidth : " + maxWidth);
        DebugLog.logError(tag, "==> New Dimensions minHeight : " + minHeight);
        DebugLog.logError(tag, "==> New Dimensions maxHeight : " + maxHeight);

        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // Runs when the last instance of this widget is removed, so the per-minute redraw stops
        // only then.
        context.stopService(new Intent(context, ClockUpdateService.class));
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        DebugLog.logInfo(tag, ".......onEnabled.....");
        startUpdateService(context);
    }

    @SuppressLint("NewApi")
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        DebugLog.logInfo(tag, ".......onUpdate.....");

        DebugLog.logError(tag, "==> Old Changed dimensions");
        // Only the first id's options are read, and only for logging.
        Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetIds[0]);

        int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);

        DebugLog.logError(tag, "==> Old Dimensions minWidth : " + minWidth);
        DebugLog.logError(tag, "==> Old Dimensions minHeight : " + minHeight);

        // The fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls.
        // NEW_TASK is required to start an activity from a non-activity context, and CLEAR_TOP
        // drops activities above an existing DigitalClockActivity. A failure here is logged, and
        // the service is still started below.
        try {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
            Intent intent = new Intent(context, DigitalClockActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pi = PendingIntent.getActivity(context, 983327661, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.widgetLayout, pi);
            appWidgetManager.updateAppWidget(appWidgetIds, views);
        }catch (Exception exception){
            DebugLog.logError(tag, "Error onUpdate: " + exception.toString());
            exception.printStackTrace();
        }

        startUpdateService(context);
    }
}
