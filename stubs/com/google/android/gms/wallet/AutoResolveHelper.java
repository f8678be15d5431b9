// Stand-in for com.google.android.gms.wallet.AutoResolveHelper (Google Pay, not served here). The payment
// task of this stand-in always fails, and the app ignores RESULT_ERROR: nothing is delivered back.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public final class AutoResolveHelper {

    public static final int RESULT_ERROR = 1;

    private AutoResolveHelper() {
    }

    public static <T> void resolveTask(Task<T> task, Activity activity, int requestCode) {
        task.addOnFailureListener(activity, e -> Log.w("AutoResolveHelper", "request " + requestCode + ": " + e.getMessage()));
    }
}
