/*
 * Keeps each KeyType value in the app's default SharedPreferences under the key's name(); string
 * maps are flattened into one string by put(KeyType, Map) and parsed back by getMap. Writes use
 * apply(), so the in-memory preferences change at once and the disk write happens later.
 */
package com.melranor.api.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.annimon.stream.Optional;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class KeyValueStorageImpl implements KeyValueStorage {

    private static final String VALUE_SEPARATOR = "/!!=!!/";
    private static final String FIELD_SEPARATOR = "/??=??/";

    private final SharedPreferences prefs;

    /**
     * Volatile so that a thread reading a non-null value in the double-checked getInstance also
     * sees a fully built object.
     */
    private static volatile KeyValueStorageImpl instance = null;

    public KeyValueStorageImpl(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * Only the first call's context is used; later calls return the same object whatever context
     * they pass.
     */
    public static KeyValueStorageImpl getInstance(Context context) {
        if(instance == null) {
            synchronized (KeyValueStorageImpl.class) {
                if (instance == null) {
                    instance = new KeyValueStorageImpl(context);
                }
            }
        }
        return instance;
    }

    @Override
    public String get(KeyType key, String defValue) {
        return prefs.getString(key.name(), defValue);
    }

    @Override
    public Optional<String> get(KeyType key) {
        return Optional.ofNullable(prefs.getString(key.name(), null));
    }

    @Override
    public Optional<Boolean> getBoolean(KeyType key) {
        // A missing key reads as false, so the result always holds a value.
        return Optional.ofNullable(prefs.getBoolean(key.name(), false));
    }

    @Override
    public void put(KeyType key, String value) {
        prefs.edit().putString(key.name(), value).apply();
    }

    @Override
    public void put(KeyType key, boolean value) {
        prefs.edit().putBoolean(key.name(), value).apply();
    }

    @Override
    public Optional<Map<String, String>> getMap(KeyType key) {

        Map<String, String> map = null;
        String value = prefs.getString(key.name(), null);

        if (value != null) {
            map = new HashMap<>();
            // Stored as "k/!!=!!/v/??=??/". Trailing empty fields are dropped. A field without a
            // value separator throws and is skipped.
            for (String field : value.split(Pattern.quote(FIELD_SEPARATOR))) {
                try {
                    // The -1 limit keeps an empty value, so "k/!!=!!/" gives ["k", ""]; any text
                    // after a second value separator is ignored.
                    String[] splitted = field.split(Pattern.quote(VALUE_SEPARATOR), -1);
                    map.put(splitted[0], splitted[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // An absent key and a string that yields no fields both give an empty Optional.
        return (map != null && map.size() > 0) ? Optional.of(map) : Optional.<Map<String, String>>empty();

    }

    @Override
    public void put(KeyType key, Map<String, String> value) {

        StringBuilder bld = new StringBuilder();

        // A null value is written as the text "null"; keys or values that contain either separator
        // won't split back the same way.
        for (String key1 : value.keySet()) {
            bld.append(key1);
            bld.append(VALUE_SEPARATOR);
            bld.append(value.get(key1));
            bld.append(FIELD_SEPARATOR);
        }

        prefs.edit().putString(key.name(), bld.toString()).apply();

    }

    @Override
    public void clear(KeyType key) {
        prefs.edit().remove(key.name()).apply();
    }
}
