/*
 * Opens the flash screen, which shows a single swipe card. It checks that the screen can appear
 * over the lock screen, hides its ad view and finishes after a swipe in either direction. The
 * swipe helper feeds real touch events through the activity's dispatchTouchEvent, so the fling
 * library's own gesture handling decides whether the card leaves.
 */
package com.vp.clock.digital.speaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.vp.clock.digital.speaking.paid.R;
import com.vp.clock.digital.speaking.swipecards.SwipeFlingAdapterView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlashFloatingScreenTest {

    private FlashFloatingScreen open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlashFloatingScreen.class);
        return Robolectric.buildActivity(FlashFloatingScreen.class, intent).setup().get();
    }

    /** Drags the top card by dx through the window and lets go, as a finger would. */
    private void swipe(FlashFloatingScreen screen, float dx) {
        // Runs posted work for 100 ms so that the stack has added its card before the card is
        // located.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewGroup container = screen.findViewById(R.id.floatingScrContainer);
        assertEquals(1, container.getChildCount());
        SwipeFlingAdapterView stack = (SwipeFlingAdapterView) container.getChildAt(0);
        assertEquals(1, stack.getChildCount());
        View card = stack.getSelectedView();
        int[] at = new int[2];
        card.getLocationInWindow(at);
        // This is the card's centre in window coordinates: a card at (20, 100) sized 300 by 400 is
        // pressed at (170, 300).
        float x = at[0] + card.getWidth() / 2f, y = at[1] + card.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 4; step++) {
            // Four moves 10 ms apart, each a quarter further along; for dx -250 the x offsets are
            // -62.5, -125, -187.5 and -250.
            screen.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * step, MotionEvent.ACTION_MOVE, x + dx * step / 4, y, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x + dx, y, 0));
        // One second lets the exit animation and its callbacks finish before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void oneCardOverTheLockScreenAndASwipeEitherWayClosesIt() {
        FlashFloatingScreen screen = open();
        int flags = screen.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON) != 0);
        assertEquals(View.GONE, screen.findViewById(R.id.ad_view_flash).getVisibility());
        swipe(screen, -250);
        assertTrue(screen.isFinishing());

        // A new activity is built because the first one is already finishing.
        screen = open();
        swipe(screen, 250);
        assertTrue(screen.isFinishing());
    }
}
