/*
 * Application object that every screen reaches by casting its application context. It holds the ad
 * switches, a field for an attached activity, and helpers that start mail and store intents from
 * any Context. The store helper catches a failed market launch and retries with the web listing,
 * which the settings tests rely on when no store app is present.
 */
package com.vp.clock.digital.speaking;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The application class named in the manifest. The screens cast getApplicationContext() to it.
 * This is the paid build, so every ad switch is off.
 */
public class Singleton extends Application {

    public static boolean adsEnabled = false;
    public static boolean showAds = false;
    public static boolean showAdsFreeCard = false;

    private Activity currentActivity;

    /**
     * The splash opens the clock screen the same way the widget does.
     */
    public static int getLaunchFlags() {
        // NEW_TASK lets a non-activity context start the screen, and CLEAR_TOP reuses an existing
        // clock screen and drops any activities above it.
        return Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
    }

    public void attachActivity(Activity activity) {
        currentActivity = activity;
    }

    public void sendEmail(Context context, String to, String subject, String body) {
        // ACTION_SENDTO with a mailto URI limits the chooser to mail apps, and the subject and
        // body travel as extras.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(Intent.createChooser(emailIntent, "Send email"));
    }

    /**
     * Falls back to the web listing when no store app takes the market URI.
     */
    public void rateApp(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
