/*
 * Stores one DashboardResponse per key as Gson JSON in the market_display_cache preferences and
 * reads it back, so a list can be drawn from the last saved reply. load returns null when nothing
 * was saved under the key.
 */
package com.zenvetec.mahalagalshreegajenss;

import android.content.Context;

import com.google.gson.Gson;
import com.zenvetec.mahalagalshreegajenss.model.DashboardResponse;

/**
 * Keeps the last good server response per key, so a market list shows before the fresh one comes.
 */
public final class MarketDisplayCache {
    private static final String PREFS = "market_display_cache";

    private MarketDisplayCache() {
    }

    public static DashboardResponse load(Context context, String key) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
        return json == null ? null : new Gson().fromJson(json, DashboardResponse.class);
    }

    /**
     * apply writes asynchronously, and a later save under the same key replaces the earlier JSON.
     */
    public static void save(Context context, String key, DashboardResponse response) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(key, new Gson().toJson(response)).apply();
    }
}
