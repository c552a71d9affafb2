/*
 * Handles a contact URI from the launching Intent. It reads the number, its type and a third
 * column for that entry, then opens the profile editor if the number equals the stored own number,
 * or else saves the contact into UserPrefs and opens YoConversationActivity. The outer finally
 * finishes this activity on every path, including a missing URI or no matching row, so it never
 * stays on screen.
 */
package com.miradex.yoapp;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin;

import com.miradex.yoapp.modules.settings.YoUserProfileEdit;

import unnamed.DatabaseProvider;
import unnamed.UserPrefs;

public class CallYOConversation extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {

			// Fills the static shared context only when unset; the UserPrefs calls and Intents
			// below depend on it.
			if (RecycleBin.mContext == null && this != null) {
				RecycleBin.mContext = this.getApplicationContext();
			}
			String MY_USERNAME = UserPrefs.getInstance(RecycleBin.mContext).getMyNumber();
			if (getIntent().getData() == null) {
				return;
			}

			Cursor cur = getContentResolver().query(getIntent().getData(),
					new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE,
							"data15" }, null, null, null);

			try {
			if (cur != null && cur.moveToFirst()) {
				String phone = cur.getString(0);
				if (phone.equals(MY_USERNAME)) {
					startActivity(new Intent(RecycleBin.mContext, YoUserProfileEdit.class));
				} else {
					// set label
					String label = cur.getString(1);

					// set savedName
					String savedName = cur.getString(2);

					// set realName
					String realName = DatabaseProvider.getInstance(this.getApplicationContext()).getContactName(phone);
					// pos becomes the new-contact flag: 0 when DatabaseProvider knows the number,
					// 1 when it does not and the number itself is used as the name, e.g. unknown
					// "555" saves name "555" with flag 1.
					int pos = 0;
					if (realName == null) {
						realName = phone;
						pos = 1;
					}

					// Contact, label and flag are all written before the conversation activity is
					// started.
					UserPrefs.getInstance(RecycleBin.mContext).saveContact(phone, realName, savedName);

					UserPrefs.getInstance(RecycleBin.mContext).setLabel(label);

					// 1 marks a contact that is not yet known
					UserPrefs.getInstance(RecycleBin.mContext).setNewContact(pos);

					cur.close();
					startActivity(new Intent(RecycleBin.mContext, YoConversationActivity.class));
				}
			}
			} finally {
				if (cur != null) {
					cur.close();
				}
			}

		} finally {
			finish();
		}
	}
}
