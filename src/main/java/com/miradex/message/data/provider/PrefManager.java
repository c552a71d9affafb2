/*
 * Stores per-device values in the default SharedPreferences through one shared instance: keyboard
 * heights in dp for each orientation, a random UUID, a device id and a download flag. For keyboard
 * heights, both getKeyboardHeight and setKeyboardHeight pick portrait or landscape from the
 * current configuration. For that orientation, a default is estimated from the screen size and
 * cached on first use. A measured height is stored only when it falls within a threshold of that
 * default, and reads fall back to the default before converting back to pixels.
 */
package com.miradex.message.data.provider;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;

import com.miradex.message.control.Util;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;

import io.left.framekit.util.AndroidUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PrefManager {

    private static final String KEY_DEFAULT_KEYBOARD_HEIGHT_PORTRAIT_DP = "KEY_DEFAULT_KEYBOARD_HEIGHT_PORTRAIT_DP";
    private static final String KEY_DEFAULT_KEYBOARD_HEIGHT_LANDSCAPE_DP = "KEY_DEFAULT_KEYBOARD_HEIGHT_LANDSCAPE_DP";
    private static final String KEY_KEYBOARD_HEIGHT_PORTRAIT_DP = "KEY_KEYBOARD_HEIGHT_PORTRAIT_DP";
    private static final String KEY_KEYBOARD_HEIGHT_LANDSCAPE_DP = "KEY_KEYBOARD_HEIGHT_LANDSCAPE_DP";
    private static final String UUID = "uuid";
    private static final String DEVICE_ID = "device_id";
    /**
     * Used twice: it is subtracted from half the screen height to form the portrait default, and
     * it is the ± window the portrait setter accepts around that default.
     */
    private static final int KEYBOARD_PORTRAIT_THRESHOLD = 75;
    private static final int KEYBOARD_LANDSCAPE_THRESHOLD = 25;

    private static PrefManager onPrefManager;

    private final Context context;

    private PrefManager(Context context) {
        // Keeping the application context lets the cached instance outlive the activity that first
        // asked for it.
        this.context = context.getApplicationContext();
    }

    /**
     * Returns the cached instance and creates it from the given context on first use, so context
     * arguments on later calls are ignored.
     */
    public static PrefManager onPref(Context context) {
        PrefManager onPrefManager = PrefManager.onPrefManager;
        if (onPrefManager == null)
            onPrefManager = new PrefManager(context);
        PrefManager.onPrefManager = onPrefManager;
        return onPrefManager;
    }

    /**
     * Returns the portrait default, computing and storing it only while the stored value is 0. For
     * example, a screen 640 dp tall gives 320 - 75 = 245 dp, or 295 dp at DENSITY_HIGH.
     * Display.getSize reports the current rotation, so a first call made in landscape measures the
     * short side.
     */
    private int getDefaultKeyboardHeightPortraitDp(Activity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        int keyboardHeightDp = prefs.getInt(KEY_DEFAULT_KEYBOARD_HEIGHT_PORTRAIT_DP, 0);
        if (keyboardHeightDp == 0) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point screenSize = new Point();
            display.getSize(screenSize);
            // Estimate from half of the screen height
            keyboardHeightDp = AndroidUtil.pxToDp(screenSize.y / 2, activity) - KEYBOARD_PORTRAIT_THRESHOLD;
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            // Only DENSITY_HIGH changes the estimate; low, medium and every other density keep it
            // as computed.
            switch (dm.densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                case DisplayMetrics.DENSITY_MEDIUM:
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    // Extra height for hdpi screens
                    keyboardHeightDp = keyboardHeightDp + 50;
                    break;
                default:
                    break;
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(KEY_DEFAULT_KEYBOARD_HEIGHT_PORTRAIT_DP, keyboardHeightDp);
            editor.apply();
        }
        return keyboardHeightDp;
    }

    /**
     * Estimates the landscape height from half the shorter screen side at the time of the first
     * call, minus 25 dp. For example, 360 dp gives 155 dp. The value is cached and never refreshed.
     */
    private int getDefaultKeyboardHeightLandscapeDp(Activity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        int keyboardHeightDp = prefs.getInt(KEY_DEFAULT_KEYBOARD_HEIGHT_LANDSCAPE_DP, 0);
        if (keyboardHeightDp == 0) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point screenSize = new Point();
            display.getSize(screenSize);
            // Because the smaller side is taken, the estimate is the same whether the first call
            // happens in portrait or landscape.
            keyboardHeightDp = AndroidUtil.pxToDp(Math.min(screenSize.x, screenSize.y) / 2, activity) - KEYBOARD_LANDSCAPE_THRESHOLD;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(KEY_DEFAULT_KEYBOARD_HEIGHT_LANDSCAPE_DP, keyboardHeightDp);
            editor.apply();
        }
        return keyboardHeightDp;
    }

    /**
     * Stores a measured portrait height only if it lies within 75 dp of the default. With a
     * default of 245 dp, 170..320 dp is accepted, and 400 dp is dropped without any signal to the
     * caller.
     */
    private void setKeyboardHeightPortraitDp(Activity activity, int keyboardHeightDp) {
        int defaultHeightDp = getDefaultKeyboardHeightPortraitDp(activity);
        if (keyboardHeightDp < defaultHeightDp - KEYBOARD_PORTRAIT_THRESHOLD ||
                keyboardHeightDp > defaultHeightDp + KEYBOARD_PORTRAIT_THRESHOLD) {
            // Out of range; keep the stored height.
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_KEYBOARD_HEIGHT_PORTRAIT_DP, keyboardHeightDp);
        editor.apply();
    }

    /**
     * Same rule with ±25 dp. With a default of 155 dp, only 130..180 dp is accepted.
     */
    private void setLandscapeKeyboardHeight(Activity activity, int keyboardHeightDp) {
        int defaultHeightDp = getDefaultKeyboardHeightLandscapeDp(activity);
        if (keyboardHeightDp < defaultHeightDp - KEYBOARD_LANDSCAPE_THRESHOLD ||
                keyboardHeightDp > defaultHeightDp + KEYBOARD_LANDSCAPE_THRESHOLD) {
            // Out of range; keep the stored height.
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_KEYBOARD_HEIGHT_LANDSCAPE_DP, keyboardHeightDp);
        editor.apply();
    }

    /**
     * The default argument is evaluated on every call, so the portrait default is computed or
     * cached even when a measured height is already stored.
     */
    private int getPortraitKeyboardHeight(Activity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        return prefs.getInt(KEY_KEYBOARD_HEIGHT_PORTRAIT_DP, getDefaultKeyboardHeightPortraitDp(activity));
    }

    private int getLandscapeKeyboardHeight(Activity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        return prefs.getInt(KEY_KEYBOARD_HEIGHT_LANDSCAPE_DP, getDefaultKeyboardHeightLandscapeDp(activity));
    }

    /**
     * Converts the pixel height to dp and routes it by orientation; any orientation other than
     * portrait, including undefined, goes to the landscape setter.
     */
    public void setKeyboardHeight(Activity activity, int heightPx) {
        int keyboardHeightDp = AndroidUtil.pxToDp(heightPx, activity);

        // Orientation here comes from the application context, while getKeyboardHeight reads it
        // from the activity.
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setKeyboardHeightPortraitDp(activity, keyboardHeightDp);
        } else {
            setLandscapeKeyboardHeight(activity, keyboardHeightDp);
        }
    }

    /**
     * Returns the accepted measured height for the current orientation, or the default when none
     * was accepted yet, converted from dp back to pixels.
     */
    public int getKeyboardHeight(Activity activity) {
        int keyboardHeight;
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            keyboardHeight = getPortraitKeyboardHeight(activity);
        } else {
            keyboardHeight = getLandscapeKeyboardHeight(activity);
        }
        keyboardHeight = AndroidUtil.dpToPx(keyboardHeight, activity);
        return keyboardHeight;
    }

    private String setUuid() {
        String uuid = java.util.UUID.randomUUID().toString();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(UUID, uuid);
        editor.apply();
        return uuid;
    }

    public String getUuid() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Only generate a new uuid when none is stored yet
        String uuid = prefs.getString(UUID, null);
        return uuid != null ? uuid : setUuid();
    }

    /**
     * Reads ANDROID_ID and saves it with commit, which writes synchronously, unlike the apply
     * calls used elsewhere in this class.
     */
    private String setDeviceId() {
        String deviceID = getSecureDeviceID(OnContext.get(this.context));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(DEVICE_ID, deviceID);
        editor.commit();
        return deviceID;
    }


    /**
     * setDeviceId is the default argument of both getString calls, so on every call it runs twice,
     * reading and committing ANDROID_ID each time whether or not a value was stored. The returned
     * string is the result of the second read.
     */
    public String getDeviceId() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String deviceId = prefs.getString(DEVICE_ID, setDeviceId());
        Util.onUtil().log("DEVICE ID >" + deviceId);
        return prefs.getString(DEVICE_ID, setDeviceId());
    }

    /**
     * Uses the resolver of the context parameter, not the field.
     */
    public String getSecureDeviceID(Context context) {

        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

    }

    /**
     * Concatenates the telephony device id, a fixed "35", one digit per Build field (its string
     * length mod 10, e.g. a 14-character MODEL adds "4") and the Wi-Fi MAC address. The result is
     * MD5-hashed and returned as 32 uppercase hex characters.
     */
    public String getDeviceID(Context context) {

        String deviceId = ((TelephonyManager) context.getApplicationContext().getSystemService(context.TELEPHONY_SERVICE)).getDeviceId()
                + "35" +
                Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                Build.DEVICE.length() % 10 +
                Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 +
                Build.ID.length() % 10 +
                Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 +
                Build.PRODUCT.length() % 10 +
                Build.TAGS.length() % 10 + Build.TYPE.length() % 10 +
                Build.USER.length() % 10;
        String rawid = deviceId + ((WifiManager) context
                .getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()
                .getMacAddress();
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        messageDigest.update(rawid.getBytes(), 0, rawid.length());
        byte[] md5Data = messageDigest.digest();

        String realHash = new String();
        int b;
        // Each of the 16 digest bytes becomes two hex characters: 0x0A gives "0" plus "a", and
        // 0xFF gives "ff", before the final upper-casing.
        for (int i = 0; i < md5Data.length; i++) {
            b = (0xFF & md5Data[i]);
            // if it is a single digit, make sure it have 0 in front
            // (proper padding)
            if (b <= 0xF)
                realHash += "0";
            realHash += Integer.toHexString(b);
        }
        return realHash.toUpperCase();
    }

    /**
     * Reads the flag stored under the key_download_float resource string and defaults to true when
     * it has never been written.
     */
    public boolean allowDownloadFlot() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        if (sharedPref == null)
            return true;
        return sharedPref.getBoolean(context.getString(R.string.key_download_float), true);
    }


}
