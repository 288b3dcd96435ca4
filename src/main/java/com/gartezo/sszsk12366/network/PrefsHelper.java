/*
 * Stores and reads values in one private preferences file, with typed getters and object storage
 * by Java serialization. Each write commits on its own with apply, so several puts are separate
 * edits.
 */
package com.gartezo.sszsk12366.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SharedPreferences wrapper (file "sszsk12366"). put stores Booleans and Integers as such and
 * anything else as its toString(); putObject stores a Serializable as Base64 of its serialized form.
 */
public class PrefsHelper {
    private SharedPreferences sp;

    public PrefsHelper(Context context) {
        sp = context.getSharedPreferences("sszsk12366", Context.MODE_PRIVATE);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // A null value writes null, which SharedPreferences treats as removing the key. A
            // Long, Float or other type is kept as its text; for example, 5L is stored as the
            // string "5".
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply changes memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        editor.apply();
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public int getInt(String key, int def) {
        return sp.getInt(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public boolean getBooleanOrDefault(String key, boolean def) {
        return getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }

    /**
     * The value comes first and the key second, unlike put. If the value cannot be serialized, the
     * exception is only printed and nothing is stored.
     */
    public void putObject(Object value, String key) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(value);
            oos.close();
            put(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is stored under the key or it cannot be read back.
     */
    public Object getObject(String key) {
        String text = sp.getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            // Bad Base64, or data that no longer deserializes, lands in the catch and returns
            // null.
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
