package com.melranor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Counts app starts in the default preferences, for the rate dialog.
 */
public class RateDialogUtils {

    private static final String APP_START_COUNT = "appStartCount";

    public static void updateAppStartCount(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt(APP_START_COUNT, prefs.getInt(APP_START_COUNT, 0) + 1).apply();
    }
}
