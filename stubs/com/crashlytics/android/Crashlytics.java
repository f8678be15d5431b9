// Stand-in for com.crashlytics.android.Crashlytics (Crashlytics, not served here): reported exceptions go
// to Android's log.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final Crashlytics INSTANCE = new Crashlytics();

    public final Core core = new Core();

    public static Crashlytics getInstance() {
        return INSTANCE;
    }

    public static final class Core {
        public void logException(Throwable throwable) {
            Log.e("Crashlytics", "logged exception", throwable);
        }
    }
}
