/*
 * Migrates a contact list kept in InternalStorage from ContactModel objects to ContactModelNew
 * objects and reports the outcome through a ContactModelUpdateCallBack. The method reads the
 * object under the storage key and copies nine fields from each old entry into a new one. It
 * writes the new list back under the same key and then reports true. A write IOException, or any
 * other exception in the read, cast or copy, reports false instead.
 */
package com.miradex.yoapp.architecture.data.onupdate;

import android.content.Context;

import com.miradex.yoapp.LocalStorages.InternalStorage;
import com.miradex.yoapp.adapters.datamodel.ContactModel;
import com.miradex.yoapp.adapters.datamodel.ContactModelNew;

import java.io.IOException;
import java.util.ArrayList;

public class OnUpdateContactModel {

    /**
     * Static and reassigned at the start of every call, so a later call replaces the callback kept
     * by an earlier one.
     */
    private static ContactModelUpdateCallBack contactModelUpdate;

    /* Converts the stored ContactModel list into ContactModelNew entries under the same key */
    public static void setOldContactModelToNew(Context context, ContactModelUpdateCallBack contactModelUpdateCallBack) {

        contactModelUpdate = contactModelUpdateCallBack;
        ArrayList<ContactModelNew> dbcontactmodelnewlist = new ArrayList<>();

        try {
            // When nothing is stored the conversion is skipped and the method still reports true.
            Object obj = InternalStorage.readObject("dbcontactmodellistkey");

            if (obj != null) {
                // The element type is not checked here, so an entry that is not a ContactModel
                // fails at the first get(i) call with ClassCastException, which the outer catch
                // reports as false.
                ArrayList<ContactModel> dbContactModelOldList = (ArrayList<ContactModel>) obj;
                for (int i = 0; i < dbContactModelOldList.size(); i++) {
                    ContactModelNew contactModelNew = new ContactModelNew();

                    // The old queue name becomes the new entry's unique key.
                    String unique_key = dbContactModelOldList.get(i).getQueueName();
                    String dis_name = dbContactModelOldList.get(i).getDisplayName();
                    String number = dbContactModelOldList.get(i).getContactNumber();
                    boolean isLocal = dbContactModelOldList.get(i).getIsLocal();
                    String ip = dbContactModelOldList.get(i).getIP();
                    String comment_status = dbContactModelOldList.get(i).getFriendsCommentStatus();
                    String source = dbContactModelOldList.get(i).getRegistrationSourcefriendsname();
                    String full_name = dbContactModelOldList.get(i).getfriendFullsname();
                    String avatar_link = dbContactModelOldList.get(i).getAvatarLink();

                    contactModelNew.setUniqueKey(unique_key);
                    contactModelNew.setDisplayName(dis_name);
                    contactModelNew.setContactNumber(number);
                    contactModelNew.setIsLocal(isLocal);
                    contactModelNew.setIP(ip);
                    contactModelNew.setFriendsCommentStatus(comment_status);
                    contactModelNew.setRegistrationSourceFriendsName(source);
                    contactModelNew.setFriendsFullName(full_name);
                    contactModelNew.setAvatarLink(avatar_link);

                    dbcontactmodelnewlist.add(contactModelNew);
                }

                try {
                    // The new list replaces the old one under the same key; on failure the return
                    // skips the success report, so the callback fires once with false.
                    InternalStorage.writeObject("dbcontactmodellistkey", dbcontactmodelnewlist);
                } catch (IOException e) {
                    e.printStackTrace();
                    contactModelUpdate.contactModelUpdateDone(false);
                    return;
                }

            }

            // Reached both after a successful write and when no list was stored.
            contactModelUpdate.contactModelUpdateDone(true);


        } catch (Exception e) {
            // Catches failures from reading, casting or copying, so callers get a false result
            // instead of an exception.
            e.printStackTrace();
            contactModelUpdate.contactModelUpdateDone(false);

        }


    }
}
