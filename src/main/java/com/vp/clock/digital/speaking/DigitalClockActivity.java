/*
 * Main settings screen. onCreate first arms the once-a-minute speaking alarm, either as a
 * broadcast to BroadcastReceiverHub or as a direct SpeakingService start depending on
 * PrefKeys.useBroadcastAlarm. It then sets up the layout, the ads, SettingsFragment, the toolbar
 * and the application Singleton, and ends with a one-time prompt stored under one preference key.
 * When Singleton.adsEnabled is set, the banner follows the activity's pause, resume and destroy,
 * and a loaded interstitial is shown on back press, with its close finishing the activity.
 */
package com.vp.clock.digital.speaking;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MobileAds;
import com.vp.clock.digital.speaking.paid.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DigitalClockActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private Singleton singleton;
    private com.google.android.gms.ads.AdView adView;
    private static String tag = "DigitalClockActivity";
    /**
     * Assigned in onCreate before checkNewAppPrompt; getAppCount and saveAppCount read this field
     * and ignore their context argument.
     */
    private SharedPreferences preferences;
    /**
     * Stays null when ads are disabled, which onBackPressed checks.
     */
    private com.google.android.gms.ads.InterstitialAd interstitialAd = null;

    private void showNewAppDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Not cancelable, so only Show (which opens the store) or Later closes it; the count is
        // already saved by then, so later launches skip it.
        builder.setCancelable(false);
        builder.setTitle("New application has launched!");
        builder.setMessage("Do you want to try our new launched application?");
        builder.setPositiveButton("Show", (dialog, whichButton) -> {
            dialog.dismiss();
            AppActions.openPlayStore(DigitalClockActivity.this);
        });
        builder.setNegativeButton("Later", (dialog, whichButton) -> {
            dialog.dismiss();
        });
        builder.show();
    }

    private void saveAppCount(Context context, int appCount) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("app_count_SC", appCount);
        // commit writes synchronously, so the count is stored before the dialog appears.
        editor.commit();
    }

    /**
     * Uses the same request code, target and action as BroadcastReceiverHub's boot path, so both
     * produce one PendingIntent, and re-arming replaces the alarm instead of adding one. The first
     * trigger is the next whole minute: at 10:59:42 the minute becomes 60, which the lenient
     * Calendar rolls to 11:00:00, with milliseconds left unchanged. Inexact repeating lets the
     * system shift each 60000 ms repeat.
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

    private int getAppCount(Context context) {
        preferences.getAll();
        // Returns 0 when the key was never written.
        return preferences.getInt("app_count_SC", 0);
    }

    private boolean shouldPromoteNewApp(Context context) {
        // Any stored value but 4 triggers the prompt: the first launch reads 0, prompts and stores
        // 4, and later launches read 4 and skip.
        return getAppCount(context) != 4;
    }

    private void checkNewAppPrompt() {
        if (shouldPromoteNewApp(this)) {
            saveAppCount(this, 4);
            showNewAppDialog(this);
        }
    }

    private void loadBannerAd(){

        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                .build();

        // initAds hides the banner first; the listener shows it only once an ad loads and hides it
        // again on failure, so no empty space shows.
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }
    /**
     * Loaded once per activity creation and used only by onBackPressed.
     */
    private void loadInterstitialAd() {

        // Prepare the Interstitial Ad
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        // Insert the Ad Unit ID
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen_dashboard_speaking_clock));

        // Request for Ads
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                .build();

        // Load ads into Interstitial Ads
        interstitialAd.loadAd(adRequest);

        // Prepare an Interstitial Ad Listener
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Finishing here completes the back press that showed the ad.
                finish();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    private void initAds() {

        // Runs after setContentView in onCreate, which findViewById below relies on.
        MobileAds.initialize(this, getString(R.string.admob_app_id));

        loadInterstitialAd();

        adView = findViewById(R.id.ad_view);
        adView.setVisibility(View.GONE);

        loadBannerAd();
    }

    /**
     * Broadcast variant of scheduleSpeakingService: the alarm reaches BroadcastReceiverHub, whose
     * onReceive matches this action and starts SpeakingService. It matches the PendingIntent the
     * receiver arms after boot and has the same next-minute timing.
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
        calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + 1);
        calendar.set(Calendar.SECOND, 0);

        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM d, yyyy 'at' h:mm a");
        System.out.println(sdf.format (calendar.getTime()));
        DebugLog.logError(tag, "=====> DateTime: " + sdf.format (calendar.getTime()));

        alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 60000L, pendingIntent);
    }

    @Override
    public void onBackPressed() {
        // Back behaves normally when ads are off (null) or the ad has not finished loading;
        // otherwise the ad shows, and closing it finishes the activity.
        if(interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Armed on every creation, including recreation after rotation; the matching PendingIntent
        // replaces the alarm rather than stacking it.
        if(PrefKeys.useBroadcastAlarm) {
            scheduleSpeakingBroadcast(this);
        } else {
            scheduleSpeakingService(this);
        }
        setContentView(R.layout.activity_digital_clock);

        // preferences holding the new-app prompt count
        preferences = PreferenceManager.getDefaultSharedPreferences(DigitalClockActivity.this);

        if (Singleton.adsEnabled) {
            initAds();
        } else {
            // The banner is hidden here too, so adView is non-null in both branches for the
            // lifecycle methods.
            adView = findViewById(R.id.ad_view);
            adView.setVisibility(View.GONE);
        }

        // The cast throws unless the application instance is a Singleton.
        singleton = (Singleton) getApplicationContext();
        // After recreation the fragment manager restores the fragment, so adding it again would
        // stack a second one.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, new SettingsFragment());
            transaction.commit();
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        singleton.attachActivity(this);

        // Promote the new app once
        checkNewAppPrompt();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true to consume the event; other ids go to the superclass.
        switch (item.getItemId()) {
            case R.id.action_play_store:
                AppActions.openPlayStore(DigitalClockActivity.this);
                return true;
            case R.id.action_rate_us:
                AppActions.rateApp(DigitalClockActivity.this);
                return true;
            case R.id.action_info:
                AppActions.showInfo(DigitalClockActivity.this);
                return true;
            case R.id.action_share:
                AppActions.shareApp(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // The banner pauses with the activity, resumes after super.onResume and is released in
        // onDestroy.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
}
