/*
 * Reads and writes one private preferences file named "qcdzhapp" through the context that
 * setContext stores. Every accessor fetches the preferences afresh through it, so any call before
 * setContext throws a NullPointerException.
 */
package com.fentador.qcdzhapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences. setContext must run first (QcdzhApplication.onCreate).
 */
public class SystemUtil {
    private static final String NAME = "qcdzhapp";
    private static Context context;

    public static void setContext(Context ctx) {
        // The application context is kept instead of the one passed, so no activity is held by
        // this static field.
        context = ctx.getApplicationContext();
    }

    private static SharedPreferences preferences() {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getSharedString(String key) {
        // An absent key answers null.
        return preferences().getString(key, null);
    }

    public static void setSharedString(String key, String value) {
        // apply stores in the background: the value is readable at once but may not be on disk
        // yet.
        preferences().edit().putString(key, value).apply();
    }

    public static boolean getSharedBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public static void setSharedBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static void setSharedInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }
}
