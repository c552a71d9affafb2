/*
 * Copies the device phone book into the app's local contact table and then pushes the app's friend
 * list to the server. The constructor acquires a RawContacts provider client and loads the stored
 * native-contact-to-user map. executeContactCommand then queries Contacts for entries with a phone
 * number and a display name, looks up each one's raw contact version through that client, and
 * inserts the collected rows with the map through DBManager. Afterwards it reports completion to
 * ContactClient, releases the client, marks the creation step done for new users, starts a
 * FriendListBackup upload and sends a broadcast.
 */
package com.miradex.yoapp.architecture.control.contact;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.LocalStorages.InternalStorage;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.architecture.constant.RegistrationConstant;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.OnPrefManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("ALL")
public class PBContactCreationCommand implements ContactCommand {
    private static final String TAG = "PBContactCreationTask";
    private Context mContext;
    private ContactCallBack mContactCallBack;

    private DBManager mDBManager;
    private List<ContentValues> mContactMapList;

    /**
     * Acquired in the constructor and released at the end of phoneBookContactCreationTask; the
     * per-row version queries depend on it not yet being released.
     */
    ContentProviderClient rawClient;
    /**
     * Loaded from internal storage under contact_yo_map_key and handed to insertRowsintoYO_Phone
     * along with the rows. It is empty when nothing is stored, but stays null if reading throws.
     */
    private HashMap<String, ArrayList> nativeContactid_UserID_Map;

    Handler mHandler;

    public PBContactCreationCommand(Context context, ContactCallBack contactCallBack) {
        mContext = context;
        mContactCallBack = contactCallBack;
        mDBManager = CommonObjectClasss.getDatabase(mContext);
        mContactMapList = new ArrayList<>();
        mHandler = new Handler(Looper.getMainLooper());

        try {
            rawClient = mContext.getContentResolver().acquireContentProviderClient(ContactsContract.RawContacts.CONTENT_URI);

            nativeContactid_UserID_Map = (HashMap<String, ArrayList>) InternalStorage
                    .readObject("contact_yo_map_key");

            if (nativeContactid_UserID_Map == null) {
                nativeContactid_UserID_Map = new HashMap<String, ArrayList>(0);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void executeContactCommand() {
        phoneBookContactCreationTask();
    }


    private void phoneBookContactCreationTask() {

        Cursor rawContactCursor = null, c = null;
        try {
            String PB_PROJECTION[] = {
                    ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.NAME_RAW_CONTACT_ID,
                    ContactsContract.Contacts.LOOKUP_KEY,
                    ContactsContract.Contacts.DISPLAY_NAME};

            // Sorting on upper(DISPLAY_NAME) makes the order case-insensitive, so "alice" and
            // "Bob" come out as alice, then Bob.
            String orderBy = "upper(" + ContactsContract.Contacts.DISPLAY_NAME + ") ASC";

            // Only contacts with at least one phone number (HAS_PHONE_NUMBER bound to "1") and a
            // non-null display name are read.
            String selection = ContactsContract.Contacts.HAS_PHONE_NUMBER + " = ? AND " + ContactsContract.Contacts.DISPLAY_NAME + " NOT NULL";

            String[] params = new String[]{"1"};
            c = mContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    PB_PROJECTION, selection, params, orderBy);

            if (c != null) {

                int idx_ID, idx_NAME_RAW_CONTACT_ID, idx_DISPLAY_NAME, idx_LOOKUP_KEY, idx_VERSION;
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    try {

                        idx_ID = (c.getColumnIndex(ContactsContract.Contacts._ID));
                        idx_NAME_RAW_CONTACT_ID = (c.getColumnIndex(ContactsContract.Contacts.NAME_RAW_CONTACT_ID));

                        ContentValues contactMapRow = new ContentValues();

                        // The version is looked up on the raw contact that supplies the display
                        // name, with one provider query per contact.
                        rawContactCursor = rawClient.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts.VERSION}, ContactsContract.RawContacts._ID + " = ?", new String[]{c.getString(idx_NAME_RAW_CONTACT_ID)}, null);

                        rawContactCursor.moveToFirst();

                        idx_VERSION = (rawContactCursor.getColumnIndex(ContactsContract.RawContacts.VERSION));
                        idx_LOOKUP_KEY = (c.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.LOOKUP_KEY));
                        idx_DISPLAY_NAME = c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);

                        long nativeContactId = c.getLong(idx_ID);

                        contactMapRow.put("contact_name", c.getString(idx_DISPLAY_NAME));
                        contactMapRow.put("native_contact_id", nativeContactId);
                        contactMapRow.put("raw_contact_version", rawContactCursor.getLong(idx_VERSION));

                        contactMapRow.put("name_raw_contact_id", c.getLong(idx_NAME_RAW_CONTACT_ID));
                        contactMapRow.put("lookup_key", c.getString(idx_LOOKUP_KEY));

                        // Each row carries the name, native contact id, raw contact version, name
                        // raw contact id and lookup key. A row whose lookups throw is logged and
                        // left out of the list.
                        mContactMapList.add(contactMapRow);

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {

                        // Closed after every row, so at most one raw contact cursor is open during
                        // the walk.
                        if (rawContactCursor != null) {
                            rawContactCursor.close();
                        }
                    }


                    c.moveToNext();
                }

                boolean mContactMapLength = false;

                if (mContactMapList != null && mContactMapList.size() > 0) {
                    mContactMapLength = true;
                }

                // Insertion runs only when at least one row was collected, while the installed
                // versionCode is stored in preferences whenever the query returned a cursor.
                if (mContactMapLength) {
                    mDBManager.insertRowsintoYO_Phone(mContactMapList, nativeContactid_UserID_Map);
                }

                PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(
                        mContext.getPackageName(), 0);

                OnPrefManager.init(OnContext.get(mContext)).setVersion(pInfo.versionCode);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != c) {
                c.close();
            }
        }

        // Everything below runs even if the query or the insertion failed, because the exceptions
        // above are only logged.
        ContactClient.getInstance().finished(this);

        if (rawClient != null) {
            rawClient.release();
        }

        // The creation-done status and the callback apply only to new users; existing users get
        // neither.
        if (RegPrefManager.onPref(OnContext.get(mContext)).getIsNewUser()) {
            RegPrefManager.onPref(OnContext.get(mContext)).setRegistrationStatus(RegistrationConstant.PHONE_CONTACT_CREATION_PROCESS_DONE);

            if (mContactCallBack != null) {

                mContactCallBack
                        .updateUpon(RegistrationConstant.PHONE_CONTACT_CREATION_PROCESS_DONE);
            }
        }


        // One fresh SyncFriendListWithServerCommand builds the JSON and another runs the upload. A
        // null string, as after a skipped registration, starts no upload.
        String jsonString = new SyncFriendListWithServerCommand().getYoDbInJsonString(mContext);

        if (jsonString != null) {
            new SyncFriendListWithServerCommand().new FriendListBackup(mContext, jsonString)
                    .execute();
        }
        broadcastSignal(true);

    }

    /**
     * Sends an implicit broadcast whose action and boolean extra use the same key; this class
     * always passes true.
     */
    private void broadcastSignal(boolean status) {
        try {
            Intent intent;
            intent = new Intent("_ssU");
            intent.putExtra("_ssU", status);
            mContext.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
