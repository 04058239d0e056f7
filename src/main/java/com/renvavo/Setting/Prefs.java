package com.renvavo.Setting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, over one SharedPreferences file that LTVApp opens when the app starts.
 */
public class Prefs {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
