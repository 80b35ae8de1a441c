/*
 * Shows a full-screen card above the lock screen that the user dismisses by swiping. onCreate
 * wires the banner ad, seeds the message list, sets window flags that wake the display and show
 * the screen over the keyguard, then builds the swipe stack. onResume builds the stack again, and
 * each build first empties the container so it holds one stack at a time. A swipe in either
 * direction finishes the activity, and a new launch intent replaces this instance with a fresh
 * one.
 */
package com.vp.clock.digital.speaking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.vp.clock.digital.speaking.paid.R;
import com.vp.clock.digital.speaking.swipecards.SwipeCard;
import com.vp.clock.digital.speaking.swipecards.SwipeCardAdapter;
import com.vp.clock.digital.speaking.swipecards.SwipeFlingAdapterView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FlashFloatingScreen extends AppCompatActivity {
    private Context context;
    private String tag = FlashFloatingScreen.class.getSimpleName();
    private AdView flashAdView;
    private LinearLayout cardContainer;
    /**
     * Holds the entries that the fling listener removes from; onCreate seeds it with one entry.
     */
    private ArrayList<String> messages;
    /**
     * Text placed on the single card that createCardList builds.
     */
    private String cardText = "";


    /**
     * The intent's contents are not read; a launch only needs the card stack built.
     */
    private void handleLaunchIntent(Intent intent) {
        setupCardStack();
    }

    /**
     * Builds a new one-card list on every call, so each rebuilt stack starts from the same card.
     */
    private List<SwipeCard> createCardList() {
        List<SwipeCard> cards = new LinkedList<SwipeCard>();
        cards.clear();
        SwipeCard card = new SwipeCard(cardText);
        cards.add(card);
        return cards;
    }

    /**
     * Initializes the ads SDK with the app id from resources and starts the banner request. It
     * then attaches a listener that shows or hides the banner according to the load outcome.
     */
    private void loadAd() {
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        flashAdView.loadAd(adRequest);
        flashAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (DebugLog.debugEnabled)
                    Log.e(tag, "mAdView ==> onAdClosed : ");
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Logging happens only in debug builds; the known error codes are mapped to their
                // names for the log.
                if (DebugLog.debugEnabled) {
                    Log.e(tag, "mAdView ==> onAdFailedToLoad : " + errorCode);
                    if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                        Log.e(tag, "mAdView ==> onAdFailedToLoad : " + "ERROR_CODE_INTERNAL_ERROR " + errorCode);
                    } else if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                        Log.e(tag, "mAdView ==> onAdFailedToLoad : " + "ERROR_CODE_INVALID_REQUEST " + errorCode);
                    } else if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                        Log.e(tag, "mAdView ==> onAdFailedToLoad : " + "ERROR_CODE_NETWORK_ERROR " + errorCode);
                    } else if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                        Log.e(tag, "mAdView ==> onAdFailedToLoad : " + "ERROR_CODE_NO_FILL " + errorCode);
                    }
                }
                // Hides the banner on any failure, whether or not debug logging ran, so the empty
                // ad slot takes no space.
                flashAdView.setVisibility(View.GONE);
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                if (DebugLog.debugEnabled)
                    Log.e(tag, "mAdView ==> onAdLeftApplication : ");
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                if (DebugLog.debugEnabled)
                    Log.e(tag, "mAdView ==> onAdLoaded : ");
                // The banner becomes visible only once an ad has actually arrived.
                flashAdView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                if (DebugLog.debugEnabled)
                    Log.e(tag, "mAdView ==> onAdOpened : ");
                super.onAdOpened();
            }
        });

    }

    /**
     * Inflates the fling layout, swaps it into the container and binds a one-card adapter. It runs
     * from onCreate through handleLaunchIntent and again from every onResume.
     */
    private void setupCardStack() {
        LayoutInflater inflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.flinger, null);
        final SwipeFlingAdapterView stack = layout.findViewById(R.id.frame);
        // Without clearing, each resume would add another stack beside the previous one.
        cardContainer.removeAllViews();
        cardContainer.addView(stack);
        SwipeCardAdapter cardAdapter = new SwipeCardAdapter(this,
                R.layout.swipe_card_item,
                createCardList()
        );
        stack.setAdapter(cardAdapter);

        stack.setFlingListener(new SwipeFlingAdapterView.FlingListener() {
            @Override
            public void removeFirstCard() {
                // Drops the head of the message list as the top card leaves the stack.
                messages.remove(0);
            }

            @Override
            public void onLeftCardExit(Object dataObject) {
                // A left or right swipe both close the screen.
                finish();
            }

            @Override
            public void onRightCardExit(Object dataObject) {
                finish();
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {

            }

            @Override
            public void onScroll(float scrollProgressPercent) {
            }
        });

        stack.setOnItemClickListener(new SwipeFlingAdapterView.ItemClickListener() {
            @Override
            public void onItemClicked(int itemPosition, Object dataObject) {
            }
        });
    }

    /**
     * These flags let the activity appear over the lock screen, turn the display on and ask the
     * system to dismiss the keyguard.
     */
    private void applyWindowFlags() {
        final Window window = this.getWindow();

        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_floating);
        context = this;
        // The view must be looked up before loadAd, which reads the field.
        flashAdView = findViewById(R.id.ad_view_flash);
        loadAd();
        cardContainer = findViewById(R.id.floatingScrContainer);
        messages = new ArrayList<String>();
        messages.add("Flash Screen");

        // Window flags are applied before handleLaunchIntent builds the stack, and the message
        // list already exists before any swipe can remove from it.
        applyWindowFlags();
        Intent intent = getIntent();
        handleLaunchIntent(intent);
    }

    @Override
    protected void onDestroy() {
        if (flashAdView != null) {
            flashAdView.destroy();
        }
        super.onDestroy();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The screen restarts instead of updating in place. This instance finishes, and the new
        // intent opens a fresh one that rebuilds everything from onCreate.
        finish();
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        // The banner is paused before the activity leaves the foreground and resumed in onResume.
        if (flashAdView != null) {
            flashAdView.pause();
        }
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (flashAdView != null) {
            flashAdView.resume();
        }
        // Rebuilds the stack each time the screen returns, so a partly dragged card goes back to
        // its start.
        setupCardStack();

    }
}
