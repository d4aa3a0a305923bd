/*
 * Wraps one private SharedPreferences file shared across the process. The store is created lazily
 * by getInstance from AppContext.context, so it must not be used before App.onCreate. One shared
 * editor backs every setter, and each put or remove is applied at once; commit() writes
 * synchronously instead. Doubles are stored as raw long bits, and string lists as a count plus
 * indexed entries.
 */
package com.melvobex;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Map;

public class SettingsStore{
    private SharedPreferences prefs = null;
    private SharedPreferences.Editor editor = null;
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed store.
     */
    private static volatile SettingsStore instance = null;
    private static final String PREFS_NAME = "maskdatingsettinginfo";

    private SettingsStore() {
        prefs = AppContext
                .context
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            editor = prefs.edit();
        }
    }

    // 提交修改
    private void applyChanges() {
        editor.apply();
    }

    public static SettingsStore getInstance() {
        if (null == instance) {
            synchronized (SettingsStore.class) {
                if (null == instance) {
                    instance = new SettingsStore();
                }
            }
        }
        return instance;
    }

    public static void resetInstance() {
        // The next getInstance builds a new store and editor from the preferences file.
        instance = null;
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    public boolean getBoolean(String key, boolean default_value) {
        return prefs.getBoolean(key, default_value);
    }

    public double getDouble(String key, double default_value) {
        // The contains check is needed because getLong's fallback of 0 would decode to 0.0 instead
        // of default_value.
        if (!contains(key)) {
            return default_value;
        }
        // Reverses putDouble: 1.5 is stored as the long 0x3FF8000000000000 and decodes back to
        // exactly 1.5.
        return Double.longBitsToDouble(prefs.getLong(key, 0));
    }

    public float getFloat(String key, float default_value) {
        return prefs.getFloat(key, default_value);
    }

    public int getInt(String key, int default_value) {
        return prefs.getInt(key, default_value);
    }

    public ArrayList<String> getStringList(String key) {
        // The key itself holds the count, and key_0 to key_(n-1) hold the items: ["a","b"] under
        // "tags" is tags=2, tags_0=a, tags_1=b. A missing count gives an empty list, and a missing
        // item comes back as null.
        int size = prefs.getInt(key, 0);
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            String item = prefs.getString(key + "_" + i, null);
            list.add(item);
        }
        return list;
    }

    public long getLong(String key, long default_value) {
        return prefs.getLong(key, default_value);
    }

    public String getString(String key, String default_value) {
        return prefs.getString(key, default_value);
    }

    public void commit() {
        // Writes synchronously on the calling thread, unlike the apply used by every setter.
        editor.commit();
    }

    public void remove(String key) {
        try {
            editor.remove(key);
            applyChanges();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        applyChanges();
    }

    public void putDouble(String key, double value) {
        editor.putLong(key, Double.doubleToRawLongBits(value));
        applyChanges();
    }

    public void putFloat(String key, float value) {
        editor.putFloat(key, value);
        applyChanges();
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        applyChanges();
    }

    public void putStringList(String key, ArrayList<? extends Object> _list) {
        editor.putInt(key, _list.size());
        for (int i = 0; i < _list.size(); i++) {
            // When the new list is shorter, entries past its size stay in the file but are never
            // read, because reads stop at the stored count.
            editor.remove(key + "_" + i);
            // Each element is stored through toString(), so a null element throws.
            editor.putString(key + "_" + i, _list.get(i).toString());
        }
        applyChanges();
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value);
        applyChanges();
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        applyChanges();
    }
}
