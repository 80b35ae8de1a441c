/*
 * Runs both as a JUnit test and as a plain program: main runs the test class through JUnitCore,
 * prints each failure's stack trace and exits with 0 or 1. The test follows the real launch path:
 * the package's launch intent, the splash, a 4 s idle of the main looper, then whatever activity
 * the splash started, built as the clock screen. Native graphics mode lets each decor view draw
 * into a real bitmap.
 */
package com.vp.clock.digital.speaking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.vp.clock.digital.speaking.paid.R;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would, on Robolectric: the launcher's splash, which hands over to the
 * clock screen after 4 s. Prints what the clock screen shows and saves a picture of each screen
 * under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launcher.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        save(splash, "splash");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The intent the splash started is only queued, so it is replayed here into a built
        // DigitalClockActivity.
        Activity clock = Robolectric.buildActivity(DigitalClockActivity.class, next).setup().get();
        save(clock, "clock");
        System.out.println("Clock screen:");
        for (int id : new int[] {R.id.time, R.id.ampm, R.id.date, R.id.version, R.id.powerToggleBtn,
                R.id.checkboxEnableBeep, R.id.checkboxEnableSpeaking, R.id.checkboxEnableProfile,
                R.id.timeFormate12H, R.id.timeFormate24H, R.id.colorOptionWhite, R.id.colorOptionBlack}) {
            View view = clock.findViewById(id);
            // Hidden views print as (hidden); every listed view must be a TextView, or the cast
            // fails.
            String text = view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "(hidden)";
            if (view instanceof CompoundButton) {
                // Checkable views get a prefix, so a checked beep box prints as [x] followed by
                // its label.
                text = (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + text;
            }
            System.out.println("  " + text);
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size, and a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target/ must already exist there;
        // try-with-resources closes the stream even if compress fails.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/" + name + ".png");
    }
}
