// Stand-in for com.inrista.loggliest.Loggly (loggliest, not served here): log entries go to Android's
// log under the configured tag; nothing is uploaded.
package com.inrista.loggliest;

import android.content.Context;
import android.util.Log;

public final class Loggly {

    private static volatile String tag = "Loggly";

    private Loggly() {
    }

    /**
     * The token is ignored and nothing reaches Loggly, and the upload-interval settings below do
     * nothing.
     */
    public static Builder with(Context context, String token) {
        return new Builder();
    }

    public static void e(String key, String message, Throwable throwable) {
        Log.e(tag, key + ": " + message, throwable);
    }

    public static void forceUpload() {
        Log.i(tag, "upload requested: entries are in the Android log only");
    }

    public static final class Builder {
        private String tag = "Loggly";

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder uploadIntervalLogCount(int count) {
            return this;
        }

        public Builder uploadIntervalSecs(int seconds) {
            return this;
        }

        public void init() {
            Loggly.tag = tag;
        }
    }
}
