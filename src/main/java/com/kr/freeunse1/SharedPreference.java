/*
 * Static reads from the default preferences file, which the tests fill before MainActivity starts.
 */
package com.kr.freeunse1;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the saved profile from the app's default preferences.
 */
public class SharedPreference {

    public static boolean getBooleanSharedPreference(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static String getSharedPreference(Context context, String key) {
        // A key that was never saved reads as ""; the no-profile test sees that empty value sent
        // as the month parameter.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }
}
