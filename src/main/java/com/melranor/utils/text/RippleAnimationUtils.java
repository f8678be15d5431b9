/*
 * Runs a click action 100 ms later after cancelling everything pending on the same handler, so
 * only the last of quick repeated taps runs.
 */
package com.melranor.utils.text;

import android.os.Handler;

public class RippleAnimationUtils {

    public static final long rippleDelay = 100;

    public static void delayClick(Handler handler, Runnable runnable) {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(runnable, RippleAnimationUtils.rippleDelay);
    }

}
