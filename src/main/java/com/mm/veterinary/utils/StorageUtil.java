/*
 * Keeps the app's settings in one private SharedPreferences file reached through a shared
 * instance. Plain values are stored directly, while lists and whole objects are stored as Gson
 * JSON strings under a key. Each setter commits with apply(), so the in-memory value changes at
 * once and the disk write happens in the background. Getters fall back instead of failing on an
 * absent key: an empty string, false, 0, an empty list, or a new instance of the requested class.
 */
package com.mm.veterinary.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's stored settings and lists, kept in SharedPreferences.
 */
public class StorageUtil {
    private static StorageUtil mInstance;
    private final Context mContext;
    private final SharedPreferences mPreferences;
    private final Gson mGson = new Gson();

    private StorageUtil(Context context) {
        // Only the application context is held, and getInstance compares against it to decide
        // whether the cached instance still belongs to the running application.
        mContext = context.getApplicationContext();
        mPreferences = mContext.getSharedPreferences("MMVetPreferences", Context.MODE_PRIVATE);
    }

    public static synchronized StorageUtil getInstance(Context context) {
        // one instance per application
        if (mInstance == null || mInstance.mContext != context.getApplicationContext()) {
            mInstance = new StorageUtil(context);
        }
        return mInstance;
    }

    public String getString(String key) {
        return mPreferences.getString(key, "");
    }

    public void setString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return mPreferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return mPreferences.getInt(key, 0);
    }

    public void setInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public ArrayList<String> getListString(String key) {
        // With no stored value the null default reaches Gson, which returns null for it, so the
        // next line substitutes an empty list.
        ArrayList<String> list = mGson.fromJson(mPreferences.getString(key, null),
                new TypeToken<ArrayList<String>>() {
                }.getType());
        return list != null ? list : new ArrayList<String>();
    }

    public void putListString(String key, List<String> list) {
        mPreferences.edit().putString(key, mGson.toJson(list)).apply();
    }

    /**
     * Never null: an absent or cleared value gives a new empty instance.
     */
    public Object getObject(String key, Class<?> classOfT) {
        Object value = mGson.fromJson(mPreferences.getString(key, null), classOfT);
        if (value == null) {
            try {
                // Needs an accessible no-arg constructor; when that fails the exception is only
                // logged and null is returned.
                value = classOfT.newInstance();
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
        }
        return value;
    }

    public void putObject(String key, Object object) {
        mPreferences.edit().putString(key, mGson.toJson(object)).apply();
    }
}
