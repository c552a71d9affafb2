/*
 * Saves Java-serialized objects in app-private files named by their key and keeps a per-key flag
 * through RegPrefManager recording that the key has been written. writeObject serializes the value
 * and then sets the flag; readObject asks isObject first and returns null for a key whose flag
 * isn't set, so only keys listed in both chains can round-trip. Writes are skipped while
 * OnContext.get(mContext) yields null. Every static method is synchronized on the class, so a read
 * never overlaps a write.
 */
package com.miradex.yoapp.LocalStorages;

import android.content.Context;

import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class InternalStorage {

    /**
     * -------------------------------------------------------------------------------------------
     * -----------------------Storage keys--------------------------------------------------------
     * -------------------------------------------------------------------------------------------
     **/
    public static Context mContext;
    /**
     * Each key is also its file name. These two map to separately named flags, while the keys
     * below use their own string as the flag name.
     */
    public static final String mDBContactModelListKey = "dbcontactmodellistkey";
    public static final String mPBContactModelListKey = "pbcontactmodellistkey";
    public final static String NATIVE_CONTACT_YO_CONTACT__MAP_KEY = "contact_yo_map_key";
    public static final String notification_dispname_appender_list = "notification_dispname_appender_list";
    public static final String notification_unique_key_appender_list = "notification_unique_key_appender_list";
    public static final String notification_is_local_appender_list = "notification_is_local_appender_list";
    public static final String mFrequentContactCacheKey = "mFrequentContactCacheKey";
    public static final String numberofPerson = "numberofPerson";
    public static final String msg_appender = "msg_appender";
    public static final String userVoiceOnlineFeedback = "onlineFeedback";

    private InternalStorage()
    {

    }

    public static synchronized void setContext(Context context)
    {
        mContext = OnContext.get(context);
    }

    /**
     * Serializes the value into a private file named after the key and flags the key as stored.
     */
    public static synchronized void writeObject(String key, Object value) throws IOException
    {
        if (OnContext.get(mContext) == null)
            return;

        // A null value writes nothing and leaves the flag as it was, so an earlier stored value
        // stays readable.
        if (value != null) {

            // MODE_PRIVATE creates the file or replaces an existing one, so each write keeps only
            // the latest value.
            FileOutputStream fos = OnContext.get(mContext).openFileOutput(key, Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(value);
            // If serialization throws, the exception leaves before the flag is set, so a key never
            // stored before stays unreadable through readObject.
            oos.close();
            fos.close();

            // Flag names here must match the mapping in isObject, or a stored file can't be read
            // back. The literal keys "mContactsKey", "mContactListKey" and "mContactModelListKey"
            // are accepted too, and any other key gets a file but no flag.
            if ("mContactsKey".equals(key))
                RegPrefManager.onPref(OnContext.get(mContext)).setIsContact("mIsContactsKey", true);
            else if ("mContactListKey".equals(key))
                RegPrefManager.onPref(OnContext.get(mContext)).setIsContact("mIsContactListKey", true);
            else if ("mContactModelListKey".equals(key))
                RegPrefManager.onPref(OnContext.get(mContext)).setIsContact("mIsContactModelListKey", true);
            else if (mDBContactModelListKey.equals(key))
                RegPrefManager.onPref(OnContext.get(mContext)).setIsContact("mIsDBContactModelListKey", true);
            else if (mPBContactModelListKey.equals(key))
                RegPrefManager.onPref(OnContext.get(mContext)).setIsContact("mIsPBContactModelListKey", true);
            else if (NATIVE_CONTACT_YO_CONTACT__MAP_KEY.equals(key))
                RegPrefManager.onPref(OnContext.get(mContext)).setIsContact(NATIVE_CONTACT_YO_CONTACT__MAP_KEY, true);
            else if (notification_dispname_appender_list.equals(key))
                RegPrefManager.onPref(OnContext.get(mContext)).setIsContact(notification_dispname_appender_list, true);
            else if (notification_unique_key_appender_list.equals(key))
                RegPrefManager.onPref(OnContext.get(mContext)).setIsContact(notification_unique_key_appender_list, true);
            else if (notification_is_local_appender_list.equals(key))
                RegPrefManager.onPref(OnContext.get(mContext)).setIsContact(notification_is_local_appender_list, true);
            else if (msg_appender.equals(key))
                RegPrefManager.onPref(OnContext.get(mContext)).setIsContact(msg_appender, true);
            else if (numberofPerson.equals(key))
                RegPrefManager.onPref(OnContext.get(mContext)).setIsContact(numberofPerson, true);
            else if (mFrequentContactCacheKey.equals(key))
                RegPrefManager.onPref(OnContext.get(mContext)).setIsContact(mFrequentContactCacheKey, true);
            else if (userVoiceOnlineFeedback.equals(key))
                RegPrefManager.onPref(OnContext.get(mContext)).setIsContact(userVoiceOnlineFeedback, true);


        }

    }

    /**
     * Reads the object stored under the key, or null if none is flagged as stored.
     */
    public static synchronized Object readObject(String key) throws IOException,
            ClassNotFoundException {

        // A flagged key whose file is gone makes openFileInput throw FileNotFoundException, an
        // IOException passed to the caller.
        if (isObject(key)) {

            FileInputStream fis = OnContext.get(mContext).openFileInput(key);
            try {
                ObjectInputStream ois = new ObjectInputStream(fis);
                return ois.readObject();
            } finally {
                // The finally closes the file stream even when deserializing throws.
                fis.close();
            }
        } else
            return null;
    }

    /**
     * Checks whether an object has been stored under the key.
     */
    public static synchronized boolean isObject(String key) {
        // Maps the key to its flag name; a key not in the chain returns false without reading
        // preferences.
        boolean isContactExists = false;
        CharSequence isKey = null;

        if ("mContactsKey".equals(key))
            isKey = "mIsContactsKey";
        else if ("mContactListKey".equals(key))
            isKey = "mIsContactListKey";
        else if ("mContactModelListKey".equals(key))
            isKey = "mIsContactModelListKey";
        else if (mDBContactModelListKey.equals(key))
            isKey = "mIsDBContactModelListKey";
        else if (mPBContactModelListKey.equals(key))
            isKey = "mIsPBContactModelListKey";
        else if (NATIVE_CONTACT_YO_CONTACT__MAP_KEY.equals(key))
            isKey = InternalStorage.NATIVE_CONTACT_YO_CONTACT__MAP_KEY;
        else if (notification_dispname_appender_list.equals(key))
            isKey = InternalStorage.notification_dispname_appender_list;
        else if (notification_unique_key_appender_list.equals(key))
            isKey = InternalStorage.notification_unique_key_appender_list;
        else if (notification_is_local_appender_list.equals(key))
            isKey = InternalStorage.notification_is_local_appender_list;
        else if (msg_appender.equals(key))
            isKey = InternalStorage.msg_appender;
        else if (numberofPerson.equals(key))
            isKey = InternalStorage.numberofPerson;
        else if (mFrequentContactCacheKey.equals(key))
            isKey = InternalStorage.mFrequentContactCacheKey;
        else if (userVoiceOnlineFeedback.equals(key))
            isKey = InternalStorage.userVoiceOnlineFeedback;

        if (isKey != null) {
            isContactExists = RegPrefManager.onPref(OnContext.get(mContext))
                    .getIsContact(isKey.toString());
        }
        return isContactExists;

    }

}
