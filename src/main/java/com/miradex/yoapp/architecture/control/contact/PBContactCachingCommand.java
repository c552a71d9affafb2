/*
 * Caches phone book contacts for the contact pipeline, and does so only when READ_CONTACTS is
 * granted. executeContactCommand checks the permission and either runs phoneBookCachingTask or
 * reports completion to ContactClient straight away. The task walks the phone book cursor returned
 * by DBManager and writes mPBContactModelList to internal storage when it holds entries. It then
 * reports completion, updates registration preferences and tells the callback that caching is
 * done.
 */
package com.miradex.yoapp.architecture.control.contact;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.LocalStorages.InternalStorage;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.adapters.datamodel.ContactModelNew;
import com.miradex.yoapp.architecture.constant.RegistrationConstant;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.permission.InvokePermission;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.OnPrefManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class PBContactCachingCommand implements ContactCommand {
    /**
     * Object.toString is not overridden here, so the tag is the class name plus a hash code and
     * differs for each instance.
     */
    private final String TAG = this.toString();


    private DBManager mDBManager;
    private Context mContext;
    private ContactCallBack mContactCallBack;

    /**
     * Written to internal storage only when it is non-empty, so an empty list leaves any stored
     * copy untouched.
     */
    private List<ContactModelNew> mPBContactModelList;

    public PBContactCachingCommand(Context context, ContactCallBack contactCallBack) {
        mContext = context;
        mContactCallBack = contactCallBack;
        mDBManager = CommonObjectClasss.getDatabase(mContext);
        mPBContactModelList = new ArrayList<>();
    }


    @Override
    public void executeContactCommand() {
        if (InvokePermission.getInstance().isAllowed(mContext,
                Manifest.permission.READ_CONTACTS)) {
            phoneBookCachingTask();
        } else {
            // Without the permission, only completion is reported: no preference changes are made
            // and the callback is not called.
            ContactClient.getInstance().finished(this);
        }
    }

    private void phoneBookCachingTask() {

        Cursor c = null;
        try {
            c = mDBManager.getAllPhonebookContacts(null);
            if (c != null) {

                int idx_ID, idx_NAME_RAW_CONTACT_ID;
                c.moveToFirst();
                // A failure on one row is logged and the loop still advances to the next row. A
                // failure fetching the cursor is caught below, and the cursor is closed in finally
                // either way.
                while (!c.isAfterLast()) {
                    try {


                        idx_ID = (c.getColumnIndex("native_contact_id"));
                        idx_NAME_RAW_CONTACT_ID = (c.getColumnIndex("name_raw_contact_id"));



                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    c.moveToNext();

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        boolean pb_nameNumperPairLength = false;
        if (mPBContactModelList != null && mPBContactModelList.size() > 0) {
            pb_nameNumperPairLength = true;
        }

        if (pb_nameNumperPairLength) {
            try {
                InternalStorage.writeObject("pbcontactmodellistkey", mPBContactModelList);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Completion is reported to ContactClient before the preference updates, whether or not
        // the cursor walk succeeded.
        ContactClient.getInstance().finished(this);

        // The new-user branch turns off the new-user contact-syncing flag, while the caching-done
        // registration status below is set for every user.
        if (RegPrefManager.onPref(OnContext.get(mContext)).getIsNewUser()) {


            OnPrefManager.init(OnContext.get(mContext)).setIsContactSyncingForNewUser(false);
            RegPrefManager.onPref(OnContext.get(mContext)).setIsNewUser();
            Log.e(TAG, "Successfully New User Completed");
        }
        RegPrefManager.onPref(OnContext.get(mContext)).setRegistrationStatus(RegistrationConstant.PHONE_CONTACT_CACHING_PROCESS_DONE);
        if (mContactCallBack != null) {

            mContactCallBack.updateUpon(RegistrationConstant.PHONE_CONTACT_CACHING_PROCESS_DONE);
        }
    }


}
