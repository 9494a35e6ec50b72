package com.dalmera.project.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's persistent key/value store: one SharedPreferences file, named at init. */
public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();
    private SharedPreferences prefs;

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String name) {
        prefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Booleans are kept as booleans, anything else as its string form. */
    public void put(CacheEntry entry) {
        SharedPreferences.Editor editor = prefs.edit();
        if (entry.value instanceof Boolean) {
            editor.putBoolean(entry.key, (Boolean) entry.value);
        } else {
            editor.putString(entry.key, entry.value == null ? null : String.valueOf(entry.value));
        }
        editor.apply();
    }

    /** Null when nothing is stored under the key. */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public static class CacheEntry {
        final String key;
        final Object value;

        public CacheEntry(String key, Object value) {
            this.key = key;
            this.value = value;
        }
    }
}
