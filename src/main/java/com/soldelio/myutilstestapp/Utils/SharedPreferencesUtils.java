/*
 * Writes one string to the default preferences with commit, synchronously, and returns whether the
 * write reached storage.
 */
package com.soldelio.myutilstestapp.Utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class SharedPreferencesUtils {
    public static boolean setMyString(Context context, String key, String value) {
        return PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }
}
