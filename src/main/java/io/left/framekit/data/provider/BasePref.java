package io.left.framekit.data.provider;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of the preference managers. Each manager keeps its values in the private preference file
 * named by {@link #getPrefName()} and opened with {@link #getMode()}; both default to the app's
 * default preference file in private mode. Values are stored as they are given, under the key
 * given, so another reader of the same file sees the same keys and values.
 */
public abstract class BasePref {

    /**
     * The application context, so a manager kept in a static field holds no activity.
     */
    protected final Context context;

    protected BasePref(Context context) {
        Context appContext = context.getApplicationContext();
        this.context = appContext != null ? appContext : context;
    }

    /**
     * Name of the preference file this manager reads and writes.
     */
    protected String getPrefName() {
        return context.getPackageName() + "_preferences";
    }

    /**
     * Mode the preference file is opened with.
     */
    protected int getMode() {
        return Context.MODE_PRIVATE;
    }

    private SharedPreferences getPref() {
        return context.getSharedPreferences(getPrefName(), getMode());
    }

    protected void setPrivateValue(String key, String value) {
        getPref().edit().putString(key, value).apply();
    }

    protected void setPrivateValue(String key, boolean value) {
        getPref().edit().putBoolean(key, value).apply();
    }

    protected void setPrivateValue(String key, int value) {
        getPref().edit().putInt(key, value).apply();
    }

    protected void setPrivateValue(String key, long value) {
        getPref().edit().putLong(key, value).apply();
    }

    /**
     * Returns defaultValue when nothing is stored under key.
     */
    protected String getPrivateString(String key, String defaultValue) {
        return getPref().getString(key, defaultValue);
    }

    protected boolean getPrivateBoolean(String key, boolean defaultValue) {
        return getPref().getBoolean(key, defaultValue);
    }

    protected int getPrivateInt(String key, int defaultValue) {
        return getPref().getInt(key, defaultValue);
    }

    protected long getPrivateLong(String key, long defaultValue) {
        return getPref().getLong(key, defaultValue);
    }
}
