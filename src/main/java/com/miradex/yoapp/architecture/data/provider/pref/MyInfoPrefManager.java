/*
 * Stores and reads the user's own profile image path and profile name as private preference
 * values, through one cached instance obtained with onPref. The preference name comes from a
 * string resource and the mode is Context.MODE_PRIVATE, the same name and mode RegPrefManager
 * returns.
 */
package com.miradex.yoapp.architecture.data.provider.pref;

import android.content.Context;

import com.miradex.yoapp.R;

import io.left.framekit.data.provider.BasePref;

public class MyInfoPrefManager extends BasePref {
    /**
     * Cached instance, set on the first onPref call and reused after that.
     */
    private static MyInfoPrefManager pref;
    /**
     * key for pref
     */
    private final String MY_PROFILE_IMG_PATH_KEY = "MY_PROFILE_IMG_PATH_KEY";
    private final String MY_PROFILE_NAME_KEY = "MY_PROFILE_NAME_KEY";

    private MyInfoPrefManager(Context context) {
        super(context);
    }

    /**
     * Creates the instance only when none is cached, so the context passed on the first call is
     * the one kept and later arguments are ignored.
     */
    public static MyInfoPrefManager onPref(Context context) {
        MyInfoPrefManager pref = MyInfoPrefManager.pref;
        if (pref == null) {
            pref = new MyInfoPrefManager(context);
        }
        MyInfoPrefManager.pref = pref;
        return pref;
    }

    @Override
    protected String getPrefName() {
        return context.getResources().getString(R.string.yo_shared_preference);
    }

    @Override
    protected int getMode() {
        return Context.MODE_PRIVATE;
    }

    /**
     * set my profile image path
     *
     * @param path uri path
     */
    public synchronized void setMyProfileImagePath(String path) {
        setPrivateValue(MY_PROFILE_IMG_PATH_KEY, path);
    }

    /**
     * get my profile image path
     *
     * @return image path
     */
    public synchronized String getMyProfileImagePath() {
        // Returns null, not an empty string, when no path has been stored.
        return getPrivateString(MY_PROFILE_IMG_PATH_KEY, null);
    }

    public synchronized void setMyProfileName(String name){
        setPrivateValue(MY_PROFILE_NAME_KEY, name);
    }

    public synchronized String getMyProfileName(){
        // Likewise returns null when no name has been stored.
        return getPrivateString(MY_PROFILE_NAME_KEY, null);
    }
}
