/*
 * Reads and writes the live screen's settings in a private preferences file named
 * preference_helper. Each getter returns a fixed default (false, empty or 0) when its key is
 * absent, and each setter saves with apply, which writes in the background.
 */
package com.telbetia.ibop.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The live screen's settings: the playlist kind, hidden categories, channel order and the
 * category and channel positions it opens on.
 */
public class PreferenceHelper {
    private final SharedPreferences sharedPreferences;

    public PreferenceHelper(Context context) {
        sharedPreferences = context.getSharedPreferences("preference_helper", Context.MODE_PRIVATE);
    }

    public boolean getSharedPreferenceISM3U() {
        return sharedPreferences.getBoolean("is_m3u", false);
    }

    public List<String> getSharedPreferenceInvisibleLiveCategories() {
        // Copies the stored set into a new list, since the set SharedPreferences returns must not
        // be modified.
        return new ArrayList<>(sharedPreferences.getStringSet("invisible_live_categories", new HashSet<String>()));
    }

    public String getSharedPreferenceLiveOrder() {
        return sharedPreferences.getString("live_order", "");
    }

    public int getSharedPreferenceCategoryPos() {
        // A position is an index into the filtered category list, so 0 opens the all_id entry that
        // getLiveGroupModels always puts first.
        return sharedPreferences.getInt("category_pos", 0);
    }

    public void setSharedPreferenceCategoryPos(int position) {
        sharedPreferences.edit().putInt("category_pos", position).apply();
    }

    public int getSharedPreferenceChannelPos() {
        return sharedPreferences.getInt("channel_pos", 0);
    }

    public void setSharedPreferenceChannelPos(int position) {
        sharedPreferences.edit().putInt("channel_pos", position).apply();
    }
}
