/*
 * Dagger module providing a singleton uncaught-exception handler. Providing it first initializes
 * Loggly, and the handler then logs the exception, prints its stack trace, forces an upload and
 * exits the process.
 */
package com.melranor.modules;

import android.app.Application;

import com.inrista.loggliest.Loggly;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class AnaliticsModule {

    @Provides
    @Singleton
    Thread.UncaughtExceptionHandler uncaughtExceptionHandler(Application application) {
        // Sets uploads for every 3 log entries or every 30 * 60 seconds, that is 30 minutes.
        Loggly.with(application, "LOGGLY_TOKEN_PLACEHOLDER")
                .tag("android")
                .uploadIntervalLogCount(3)
                .uploadIntervalSecs(30 * 60)
                .init();
        return (thread, e) -> {
            Loggly.e("exception", "app died", e);
            e.printStackTrace();
            Loggly.forceUpload();
            System.exit(0);
        };
    }

}
