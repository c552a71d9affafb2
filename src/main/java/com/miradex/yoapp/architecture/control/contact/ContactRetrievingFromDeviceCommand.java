/*
 * Reads every device phone row whose contact has a number and a display name, normalises each
 * number, and caches three objects in internal storage: the distinct server-formatted numbers
 * joined and passed through YoCommon.Splitme, the raw numbers, and name-and-id models. It runs
 * synchronously on the caller's thread. If the final check passes, it reports the phone-book-read
 * status through the callback; otherwise it sets the contact sync status to error in preferences.
 * Unless the context is null, it ends by telling ContactClient that the command has finished.
 */
package com.miradex.yoapp.architecture.control.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import com.miradex.yoapp.LocalStorages.InternalStorage;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.adapters.datamodel.ContactModelNew;
import com.miradex.yoapp.architecture.constant.RegistrationConstant;
import com.miradex.yoapp.architecture.util.contact.ContactUtility;
import com.miradex.yoapp.contactutility.CustomArrayList;
import com.miradex.yoapp.utility.OnPrefManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

public class ContactRetrievingFromDeviceCommand implements
		ContactCommand {
	
	private final Context mContext;
	private ContactCallBack mContactCallBack;

	public ContactRetrievingFromDeviceCommand(Context context, ContactCallBack callBack) {
		this.mContext = context;
		this.mContactCallBack = callBack;
	}

	@Override
	public void executeContactCommand() {
		Cursor lNativeContactCursor = null;
		String phNo  = null;
		String formattedNumber = null;
		CustomArrayList<Object> mContactNumberList = null;
		ArrayList<ContactModelNew> mContactModelList = null;
		String mContactsNumberTemp = null;

        try {

            // A null context returns at once, before any cache or preference write and without
            // calling ContactClient.finished.
            if (this.mContext == null) {
                return;
            }

            // Each row is one phone number, so a contact with two numbers yields two rows, two raw
            // numbers and two model entries.
            lNativeContactCursor = this.mContext
					.getContentResolver()
					.query(
							Phone.CONTENT_URI,
							new String[] {
									Phone.NUMBER,
									Phone.CONTACT_ID,
									Phone.RAW_CONTACT_ID,
									Contacts.DISPLAY_NAME,
									Contacts.STARRED },
							Contacts.HAS_PHONE_NUMBER + " =  ? AND "
									+ Contacts.DISPLAY_NAME + " NOT NULL",
							new String[] { "1" }, null);

            ContactUtility contactUtility = new ContactUtility(this.mContext);
            // No matching rows leaves the lists null and formattedNumber null, so the error branch
            // runs; a null cursor throws here, is caught below, and gives the same outcome.
            if (lNativeContactCursor.moveToFirst()) {

                mContactNumberList = new CustomArrayList<Object>();
                mContactModelList = new ArrayList<ContactModelNew>();
                mContactsNumberTemp = "";
                HashSet<String> addedNumbers = new HashSet<String>();

                do {
                    // Per-row try: a failing row is logged and skipped without stopping the loop,
                    // and anything it added before failing stays in the lists.
                    try {
                    String lNativeContactName = lNativeContactCursor
                            .getString(lNativeContactCursor
                                    .getColumnIndex(Contacts.DISPLAY_NAME));

                    final long id = lNativeContactCursor
                            .getLong(lNativeContactCursor
                                    .getColumnIndex(Phone.CONTACT_ID));

                    lNativeContactCursor
                            .getString(lNativeContactCursor
                                    .getColumnIndex(Phone.RAW_CONTACT_ID));

                    // Strips the characters matched by YoCommon.REG_STR; a null NUMBER throws here
                    // and the per-row catch skips that row.
                    phNo = lNativeContactCursor.getString(
                            lNativeContactCursor.getColumnIndex(Phone.NUMBER)).replaceAll(YoCommon.REG_STR, "");
                    lNativeContactCursor
                            .getString(lNativeContactCursor
                                    .getColumnIndex(Contacts.STARRED));

                    /**
                     * If phone number starts with 00 replace it with +
                     */
                    final int phoneNumberLength = phNo.length();
                    // Only the first two characters are tested: 0044123 becomes +44123, and a
                    // number shorter than two characters never matches.
                    if (phNo.substring(0, Math.min(phoneNumberLength, 2))
                            .contains("00")) {
                        phNo = ((char) 43) + phNo.substring(2, phoneNumberLength);
                    }

                    // The raw list keeps duplicates; only the joined string is deduplicated.
                    mContactNumberList.add(phNo);
                    try {
                        mContactModelList.add(ContactModelNew.putInContactModel(lNativeContactName, id));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // A null result adds nothing to the joined string, but it is still left in
                    // formattedNumber for the check after the loop.
                    formattedNumber = contactUtility
                            .formatNumberToSendServer(phNo);

                    // Each distinct formatted number is added once.
                    if (formattedNumber != null && addedNumbers.add(formattedNumber)) {
                        // Formatted values are concatenated as returned, with no separator added
                        // here.
                        mContactsNumberTemp += formattedNumber;
                    }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } while (lNativeContactCursor.moveToNext());
            }

        }catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The finally block closes the cursor on every path, including the early return.
            if (lNativeContactCursor != null) {
                lNativeContactCursor.close();
            }
        }

        // contacts are cached only if at least one number was formatted
        if (formattedNumber != null) {

            // The check above uses the formattedNumber left by the last row that reached
            // formatting, so a null from that row alone sends control to the error branch.
            try {
                InternalStorage.writeObject("mContactsKey", YoCommon.Splitme(mContactsNumberTemp));
                InternalStorage.writeObject("mContactListKey", mContactNumberList);
                InternalStorage.writeObject("mContactModelListKey", mContactModelList);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The callback is optional; with null the cache is still written.
            if(mContactCallBack != null) {
                mContactCallBack.updateUpon(RegistrationConstant.REGISTRATION_STATUS_PHONEBOOK_READ_DONE);
            }
        }
        else {

            OnPrefManager.init(OnContext
                    .get(this.mContext))
                    .setContactSyncStatus(OnPrefManager.mContactStatusError);
        }

        // Reached from both branches, including after caught exceptions.
        ContactClient.getInstance().finished(ContactRetrievingFromDeviceCommand.this);

    }


}
