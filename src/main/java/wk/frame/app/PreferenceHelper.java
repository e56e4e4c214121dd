/*
 * Process-wide wrapper around one private SharedPreferences file. getInstance creates the single
 * instance on its first call. Each put method opens an editor, writes one key and applies it
 * asynchronously. Each get method reads straight from the preferences and falls back to the
 * caller's default.
 */
package wk.frame.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import wk.frame.R;

public class PreferenceHelper {
    private static final String ENCRYPT_KEY = "ENCRYPT_KEY_PLACEHOLDER";
    private static final String CRYPT_IV = "01234567";
    private static final String CHARSET_NAME = "utf-8";
    private static volatile PreferenceHelper instance = null;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private Resources resources;

    /**
     * Double-checked locking on the volatile field builds the instance once. The name only matters
     * on that first call, so a later call with another name still returns the file opened first.
     */
    public static PreferenceHelper getInstance(Context ctx, String name) {
        if (instance == null) {
            synchronized (PreferenceHelper.class) {
                if (instance == null) {
                    instance = new PreferenceHelper(ctx, name);
                }
            }
        }
        return instance;
    }

    /**
     * When no instance exists yet, the app_name string resource is used as the file name.
     */
    public static PreferenceHelper getInstance(Context ctx) {
        if (instance == null) {
            getInstance(ctx, ctx.getResources().getString(R.string.app_name));
        }
        return instance;
    }

    /**
     * 構造函數
     */
    private PreferenceHelper(Context ctx, String prefName) {
        resources = ctx.getResources();
        // MODE_PRIVATE keeps the file readable only by this app.
        preferences = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public void putString(String keyStr, String valueStr) {
        // A fresh editor is taken for each write; the editor field only holds the most recent one.
        editor = preferences.edit();
        editor.putString(keyStr, valueStr);
        // commit()是同步的，但是会有些慢。apply()是异步的，但是会快很多。
        editor.apply();
    }

    public void putInt(String keyStr, int valueInt) {
        editor = preferences.edit();
        editor.putInt(keyStr, valueInt);
        editor.apply();
    }

    public void putFloat(String keyStr, float valueFloat) {
        editor = preferences.edit();
        editor.putFloat(keyStr, valueFloat);
        editor.apply();
    }

    public void putBoolean(String keyStr, Boolean valueBoolean) {
        editor = preferences.edit();
        editor.putBoolean(keyStr, valueBoolean);
        editor.apply();
    }

    public String getString(String keyStr, String defaultValue) {
        return preferences.getString(keyStr, defaultValue);
    }

    public int getInt(String keyStr, int defaultValue) {
        return preferences.getInt(keyStr, defaultValue);
    }

    public boolean getBoolean(String keyStr, Boolean defaultValue) {
        return preferences.getBoolean(keyStr, defaultValue);
    }

    public float getFloat(String keyStr, float defaultValue) {
        return preferences.getFloat(keyStr, defaultValue);
    }

    /**
     * Removes every key in this preferences file, not just the keys written through this class.
     */
    public void clear() {
        editor = preferences.edit();
        editor.clear();
        editor.apply();
    }
}
