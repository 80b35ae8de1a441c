/*
 * Wraps Android Log and Toast output behind the static debugEnabled switch. Toasts, info logs and
 * error logs appear only while it is true, except logErrorUnconditional, which always logs. Each
 * tag gets a fixed suffix and each message a fixed prefix.
 */
package com.vp.clock.digital.speaking;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

public class DebugLog{

    /**
     * Public and mutable, so any caller can switch all gated output on or off at run time; it
     * starts false.
     */
    public static boolean debugEnabled = false;

  public static void showToast(Context ctx,String msg) {
        if (debugEnabled) {
            Toast debug = Toast.makeText(ctx,msg, Toast.LENGTH_LONG);
            debug.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            debug.show();
        }
    }

  public static void logErrorDefault(String msg){
        if (debugEnabled) {
            Log.e("@Sam" + "@log", "Sam-->" + msg);
        }
    }

  public static void logErrorUnconditional(String tag,String msg){
            Log.e(tag + "@Sam", "Sam-->" + msg);
    }

  public static void logInfo(String tag,String msg) {
        if (debugEnabled) {
            Log.i(tag + "@Sam", "Sam-->" + msg);
        }
    }

  public static void logError(String tag,String msg) {
        if (debugEnabled) {
            Log.e(tag + "@Sam", "Sam-->" + msg);
        }
    }

}
