/*
 * Wraps one private SharedPreferences file for all string values, so every caller shares the same
 * store. Writes use apply, which updates memory at once and saves to disk in the background.
 */
package com.zenvetec.mahalagalshreegajenss.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.List;

/**
 * The app's stored values: the session (TOKEN, USERNAME) and what the dashboard last sent.
 */
public class ShareprefManager {
    private static final String PREFS = "ShareprefManager";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The stored value, or null when it was never set. */
    public static String getValue(String key, Context context) {
        return prefs(context).getString(key, null);
    }

    public static void setValue(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Stores the list as a Gson JSON string, so reading it back needs Gson and the element type.
     */
    public static void setDashboardList(String key, List<?> list, Context context) {
        setValue(key, new Gson().toJson(list), context);
    }
}
