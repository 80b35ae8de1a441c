/*
 * Shows a splash screen for a fixed delay, then opens the main clock screen and finishes. When ads
 * are enabled, it initializes the ads SDK, loads a banner that appears only after it loads, and
 * preloads an interstitial. That interstitial is shown if the user presses back while it is ready,
 * and closing it finishes the splash. When ads are disabled, the banner is just hidden, and the
 * pending launch is cancelled if the activity is destroyed first.
 */
package com.vp.clock.digital.speaking;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.vp.clock.digital.speaking.paid.R;

public class SplashActivity extends AppCompatActivity {

    private static int splashDelayMs = 4000; // 4 seconds
    /**
     * Stays null when ads are disabled, and onBackPressed checks for that.
     */
    private InterstitialAd interstitialAd = null;
    /**
     * Assigned in both branches of onCreate.
     */
    private AdView bannerAd;
    /**
     * Carries the delayed launch; onDestroy clears its queue.
     */
    private final Handler handler = new Handler();

    /**
     * Starts the banner request and toggles the banner's visibility by the outcome; initAds has
     * already hidden the banner.
     */
    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Hidden on failure so the empty slot takes no space.
                bannerAd.setVisibility(View.GONE);
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    /**
     * Only preloads the ad; showing it happens in onBackPressed.
     */
    private void loadInterstitialAd() {
        // Create an ad.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen_dashboard_speaking_clock));
        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Begin loading your interstitialAd.
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing the interstitial ends the splash, and the resulting onDestroy cancels
                // the delayed launch, so the clock screen does not open.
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
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    /**
     * The SDK is initialized before either ad is requested, and the banner stays hidden until its
     * listener shows it.
     */
    private void initAds() {
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        loadInterstitialAd();
        bannerAd = findViewById(R.id.ad_view_splash);
        bannerAd.setVisibility(View.GONE);
        loadBannerAd();
    }

    @Override
    public void onBackPressed() {
        // Code to show interstitial ad on back pressed.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            // Shows the ready interstitial instead of leaving; leaving then happens when the ad is
            // closed.
            interstitialAd.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (!Singleton.showAds) {
            bannerAd = findViewById(R.id.ad_view_splash);
            bannerAd.setVisibility(View.GONE);
        } else {
            initAds();
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar.setVisibility(View.GONE);
        // After splashDelayMs, the clock screen opens with the shared launch flags, and the splash
        // finishes so back does not return to it.
        handler.postDelayed(() -> {
            Intent clockActivityIntent = new Intent(SplashActivity.this, DigitalClockActivity.class);
            clockActivityIntent.addFlags(Singleton.getLaunchFlags());
            startActivity(clockActivityIntent);
            finish();
        }, splashDelayMs);
    }

    @Override
    protected void onDestroy() {
        // Leaving before the delay ends must not open the clock screen later.
        handler.removeCallbacksAndMessages(null);
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pause here and resume below bracket the banner's foreground time; both are skipped when
        // no view exists.
        if (bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }
}
