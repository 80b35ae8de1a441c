/*
 * Static handlers for the store, rating, sharing and info actions, each started from an Activity
 * or Context. The store search tries the market URI first and retries with the web listing if
 * starting it throws. Rating is passed to the application object, so the activity's application
 * must be a Singleton.
 */
package com.vp.clock.digital.speaking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.vp.clock.digital.speaking.paid.R;

/**
 * The actions of the main screen's menu and of its new-app prompt.
 */
public class AppActions {

    private static String tag = "AppActions";

    /**
     * Shows the maker's apps in the store, or on the web when no store app takes the market URI.
     */
    public static void openPlayStore(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=com.vp")));
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=com.vp")));
        }
    }

    /**
     * The cast throws ClassCastException if the application class is not Singleton.
     */
    public static void rateApp(Activity activity) {
        ((Singleton) activity.getApplicationContext()).rateApp(activity, activity.getPackageName());
    }

    public static void showInfo(Activity activity) {
        // If the package lookup fails, this stays empty and the dialog shows only the label.
        String version = "";
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.logErrorUnconditional(tag, "error(showInfo):" + e.toString());
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage("Version : " + version)
                .setPositiveButton("OK", null)
                .show();
    }

    public static void shareApp(Activity activity) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The link is built from the running package name, so each build shares its own listing.
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Try this speaking clock: https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(shareIntent, "Share via"));
    }
}
