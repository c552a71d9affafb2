/*
 * Builds an in-memory list of the user's friends from the local database, stores it in internal
 * storage and reports completion through a callback. executeContactCommand does everything on the
 * calling thread: it reads the friends, drops the signed-in user's own row, puts a header entry
 * first, writes the list under a fixed key, tells ContactClient the command is finished, then
 * picks a status code for the callback. The constructor flags decide that code: Facebook caching,
 * registration (which may also advance the stored registration status) or plain caching. In
 * linking mode a second query also gathers phone-book friends into a separate list.
 */
package com.miradex.yoapp.architecture.control.contact;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.LocalStorages.InternalStorage;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.adapters.datamodel.ContactModelNew;
import com.miradex.yoapp.architecture.constant.RegistrationConstant;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DBContactCachingCommand implements ContactCommand {
    private static final String TAG = "DBContactCaching";

    public static String FILTER_STRING = "dbcaching_filter_string";

    /**
     * Null until the first query returns a cursor; when it stays null nothing is written to
     * storage, yet the callback still fires.
     */
    private List<ContactModelNew> mContactList;
    private Context mContext;
    private DBManager mDBManager;
    private ContactCallBack mContactCallBack;
    private boolean isFaceBookContactCaching;
    private boolean mIsRegistration;
    private boolean mIsLinking;
    /**
     * Created only in linking mode; its being non-null is what turns on the second, phone-book
     * query.
     */
    private ArrayList<ContactModelNew> linkingPhoneBookContactList;

    /**
     * Used for Facebook or plain caching; registration and linking stay false, so a non-Facebook
     * run reports CONTACT_CACHING_PROCESS_DONE without touching the stored registration status.
     */
    public DBContactCachingCommand(Context mContext, ContactCallBack mContactCallBack, boolean isFaceBookContactCaching) {
        this.mContext = mContext;
        mDBManager = CommonObjectClasss.getDatabase(this.mContext);
        this.isFaceBookContactCaching = isFaceBookContactCaching;
        this.mContactCallBack = mContactCallBack;
    }

    /**
     * Never a Facebook run. Linking overrides registration, so passing true for both behaves like
     * a linking-only run that also collects phone-book friends.
     */
    public DBContactCachingCommand(Context mContext, boolean mIsLinking, ContactCallBack mContactCallBack, boolean mIsRegistration) {
        this(mContext, mContactCallBack, false);
        this.mIsRegistration = mIsRegistration;
        this.mIsLinking = mIsLinking;
        if(this.mIsLinking){
            this.mIsRegistration = false;
            linkingPhoneBookContactList = new ArrayList<>();
        }
    }

    @Override
    public void executeContactCommand() {
        dbContactCaching();

    }

    private void dbContactCaching() {
        Cursor result = null;
        try {
            // Own id used to drop the signed-in user's row from both queries.
            String my_user_id = OnPrefManager.init(OnContext.get(mContext)).getMyUserId();

            ContactModelNew contactModelNew = null;

            result = mDBManager.getAllYoFriends();

            if(result != null) {
                mContactList = new ArrayList<ContactModelNew>();

                if(isFaceBookContactCaching){
                    Log.e("[FaceBookTask::]", "FB contact linking task in progress");
                }

                // An empty cursor leaves mContactList empty, so no header is added and an empty
                // list is cached.
                if (result.moveToFirst()) {

                    int friends_user_id_index = result.getColumnIndex("friends_user_id");
                    int friends_name_index = result.getColumnIndex("contact_name");
                    int friends_source_name_index = result.getColumnIndex("friends_source_name");
                    int status_message_index = result.getColumnIndex("status_message");

                    while (!result.isAfterLast()) {

                        String friends_user_id = result.getString(friends_user_id_index);

                        // skip the own user
                        if(!my_user_id.equals(friends_user_id)){

                            String friends_name = result.getString(friends_name_index);
                            contactModelNew = ContactModelNew.putInContactModel(friends_user_id, friends_name, null, false, null);

                            contactModelNew.setFriendsCommentStatus(result.getString(status_message_index));
                            contactModelNew.setRegistrationSourceFriendsName( result.getString(friends_source_name_index));
                            // The full name is always set to an empty string; only contact_name
                            // from the row is carried as the name.
                            String fullName = "";
                            contactModelNew.setFriendsFullName(fullName);
                            /**
                             * set avatar url
                             */
                            String avatar = YoCommonUtility.getInstance().getProfileImageUrl(friends_user_id);
                            // The avatar link is derived from the user id alone, not from a stored
                            // column.
                            contactModelNew.setAvatarLink(avatar);

                            mContactList.add(contactModelNew);
                        }

                        result.moveToNext();
                    }
                }
                result.close();
            }

            if(linkingPhoneBookContactList != null) {
                // Only friends selected by the "ph" argument are read here, and each model gets
                // just the id and name.
                result = mDBManager.getAllYoFriends("ph");

                if (result != null) {
                    if (result.moveToFirst()) {
                        int friends_user_id_index = result.getColumnIndex("friends_user_id");
                        int friends_name_index = result.getColumnIndex("contact_name");
                        result.getColumnIndex("is_local");
                        while (!result.isAfterLast()) {
                            String friends_user_id = result.getString(friends_user_id_index);
                            if (!my_user_id.equals(friends_user_id)) {
                                String friends_name = result.getString(friends_name_index);
                                contactModelNew = ContactModelNew.putInContactModel(friends_user_id, friends_name, null, false, null);
                                linkingPhoneBookContactList.add(contactModelNew);
                            }
                            result.moveToNext();
                        }
                    }
                    result.close();
                }
            }

            // The header goes in front of at least one friend; for three friends the cached list
            // holds four entries, the header at index 0 with empty strings in its other fields.
            if (mContactList.size() >= 1) {
                String initialString = mContext.getResources().getString(R.string.internet_friends_header);

                ContactModelNew cct = ContactModelNew.putInContactModel(initialString, "", "", false, "");
                mContactList.add(0, cct);

            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception closes the open cursor; the list built so far, if it was created, is
            // still cached and the callback still runs below.
            if (result != null) {
                result.close();
            }
        }
        boolean phoneBook = (mContactList == null) ? false : true;
        if (phoneBook) {
            Log.e("[PhoneBookTask::]", "contact cache success on dbContactCaching");
            try {
                // A write failure is only logged and does not stop the notifications below.
                InternalStorage.writeObject("dbcontactmodellistkey", mContactList);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // ContactClient is told the command is done before the callback, whether or not caching
        // succeeded.
        ContactClient.getInstance().finished(this);

        if(!isFaceBookContactCaching) {
            if (mIsRegistration) {

                // Returning users move straight to PHONE_CONTACT_CREATION_PROCESS_DONE, while new
                // users stop at CONTACT_CACHING_PROCESS_DONE; both branches save the status in
                // preferences before the callback, which may be null.
                if (!(RegPrefManager.onPref(OnContext.get(mContext)).getIsNewUser()) && !(mIsLinking)) {

                    RegPrefManager.onPref(OnContext.get(mContext)).setRegistrationStatus(RegistrationConstant.PHONE_CONTACT_CREATION_PROCESS_DONE);
                    if (mContactCallBack != null) {
                        mContactCallBack.updateUpon(RegistrationConstant.PHONE_CONTACT_CREATION_PROCESS_DONE);

                    }
                }
                else {
                    RegPrefManager.onPref(OnContext.get(mContext)).setRegistrationStatus(RegistrationConstant.CONTACT_CACHING_PROCESS_DONE);
                    if (mContactCallBack != null) {
                        mContactCallBack.updateUpon(RegistrationConstant.CONTACT_CACHING_PROCESS_DONE);
                    }
                }
            }
            else {
                // Non-registration runs notify the callback but leave the stored registration
                // status untouched.
                Log.e("[PhoneBookTask::]", "contact linking task success");
                if (mContactCallBack != null) {
                    mContactCallBack.updateUpon(RegistrationConstant.CONTACT_CACHING_PROCESS_DONE);
                }
            }
        }else{
            // Facebook runs skip all registration handling.
            Log.e("[FaceBookTask::]", "FB contact linking task success");
            if(mContactCallBack != null){
                mContactCallBack.updateUpon(RegistrationConstant.FACEBOOK_CONTACT_CACHE_DONE);
            }

        }



    }

}
