/*
 * Builds a cached list of up to five starred or frequent device contacts that have a phone number
 * and are not already in the local Native_Contact_USER table. The work runs in an AsyncTask: the
 * constructor acquires content provider clients, and doInBackground reads the contacts in name
 * order, skips known ids, rounds each thumbnail, picks one phone number and writes the list to
 * internal storage. onPostExecute then tells ContactClient that the command has finished and
 * releases both clients.
 */
package com.miradex.yoapp.architecture.control.contact;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.LocalStorages.InternalStorage;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.adapters.datamodel.ContactModelNew;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.OnScaler;
import com.miradex.yoapp.utility.UniqueArrayList;

import java.io.IOException;
import java.util.ArrayList;

public class CacheFrequentContactsCommand implements ContactCommand {

	private Context mContext;
	
	public CacheFrequentContactsCommand(Context context) {
		this.mContext = context;
	}

	@Override
	public void executeContactCommand() {

		LoadContactAsyncTask contactLoadingAsyncTask = new LoadContactAsyncTask();
		// The serial executor runs this task after earlier tasks on the same executor, one at a
		// time. The AsyncTask constructor, which acquires the clients, runs on the calling thread.
		contactLoadingAsyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
	}

	private class LoadContactAsyncTask extends AsyncTask<Void, Integer, Boolean>{

		/**
		 * Acquired in the constructor and released in onPostExecute; either can be null if its
		 * provider is unavailable.
		 */
		private ContentProviderClient contactClient;
		private ContentProviderClient phoneNumberClient;
		private Cursor cursorStreq;
		private Cursor cursorPhone;
		private ArrayList<ContactModelNew> listItem = new ArrayList<ContactModelNew>();

		
		protected LoadContactAsyncTask() {

			contactClient = mContext.getContentResolver()
					.acquireContentProviderClient(Contacts.CONTENT_URI);

			phoneNumberClient = mContext.getContentResolver()
					.acquireContentProviderClient(Phone.CONTENT_URI);
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			try {

				// The projection order fixes the column indexes 0 to 3 that are read below: name,
				// id, thumbnail URI and has-phone flag. Rows are sorted case-insensitively by
				// display name.
				cursorStreq = contactClient.query(Contacts.CONTENT_STREQUENT_URI,
						new String[] {

								Contacts.DISPLAY_NAME, Contacts._ID,
								Contacts.PHOTO_THUMBNAIL_URI,
								Contacts.HAS_PHONE_NUMBER }, 
								null,
								null,
								Contacts.DISPLAY_NAME
								+ "  COLLATE NOCASE ASC");

				// A null cursor ends the task with false before anything is cached.
				if (cursorStreq == null) {
					return false;
				}

				final UniqueArrayList<Long> contactIds = new UniqueArrayList<Long>();
				final UniqueArrayList<Long> contactLocalInviteRequest = new UniqueArrayList<Long>();

				DBManager db = CommonObjectClasss.getDatabase(mContext);
				Cursor lNativeContactCursor = db.query(
						"Native_Contact_USER",
						new String[] { "native_contact_id" },
						null,
						null,
						null, 
						null);
				
				if (lNativeContactCursor != null) {
					lNativeContactCursor.moveToFirst();
					while (!lNativeContactCursor.isAfterLast()) {
						// Collects every stored native contact id for the exclusion test below.
						contactLocalInviteRequest.add(lNativeContactCursor.getLong(0), 0L);
						lNativeContactCursor.moveToNext();
					}
					lNativeContactCursor.close();
				}

				final OnScaler onScaler = OnScaler.init(OnContext
						.get(mContext));
				
				int contactIndex = 0;
				cursorStreq.moveToFirst();
				// contactIndex counts only accepted contacts, so the scan continues past skipped
				// rows until five are accepted or the rows run out.
				while (!cursorStreq.isAfterLast() && (contactIndex < 5)) {

					final long id;

						id = cursorStreq.getLong(1);
						
						if (cursorStreq.getInt(3) == 1){	
	
							// A contact whose id is already stored is passed over and does not
							// count toward the five; for example, with 9 stored, contact 9 is
							// skipped.
							if(contactLocalInviteRequest.indexOf(id) < 0){
								
							    contactIndex = contactIndex+1;

								contactIds.add(id, 0L);
	
	
								String original_thumbnail = cursorStreq
										.getString(2);
								
								if (original_thumbnail != null) {
	
										// Replaces the provider thumbnail URI with the path of a
										// 32×32 rounded, compressed copy on a transparent
										// background; a contact with no thumbnail keeps null.
										original_thumbnail = onScaler
																.getCompressedRoundedImagePathOfContact(
																		OnScaler.Type.IMAGE,
																		original_thumbnail,
																		32,
																		32, mContext
																		.getResources()
																		.getColor(
																				android.R.color.transparent));
								}
	
								// phone numbers of the contact
								cursorPhone = phoneNumberClient
										.query(
												Phone.CONTENT_URI,
												new String[] {
														Phone.NUMBER,
														Phone.IS_SUPER_PRIMARY },
												Phone.CONTACT_ID + " = ?",
												new String[] { id + "" },
												null);
	
								ContactModelNew contactModel = ContactModelNew.putInContactModel(
										cursorStreq.getString(0),
										original_thumbnail,
										id,
										true);
	
								contactModel.setInviteType((byte) 3);
								
								if (cursorPhone != null) {
	
									String number = null;
									final int contactNoColumnIndex = cursorPhone.getColumnIndex(Phone.NUMBER);
									final int isSuperPrimaryIndex = cursorPhone.getColumnIndex(Phone.IS_SUPER_PRIMARY);
	
									// Takes the first number, then scans for a super-primary row;
									// the first one found overrides it and ends the scan. With A
									// plain and B super-primary the result is B, with none flagged
									// it is A, and an empty cursor leaves null.
									if (cursorPhone.moveToFirst()) {
	
										number = cursorPhone
												.getString(contactNoColumnIndex);
									}
	
									// prefer the super primary number
									while (!cursorPhone.isAfterLast()) {
	
										if (cursorPhone.getInt(isSuperPrimaryIndex) != 0) {
	
											number = cursorPhone
													.getString(contactNoColumnIndex);
											break;
										}
										cursorPhone.moveToNext();
									}
	
									contactModel.setContactNumber(number);
	
									cursorPhone.close();
								}
	
								listItem.add(contactModel);
							}
						  }
					  cursorStreq.moveToNext();
					  }
				cursorStreq.close();
				try {
					// The list is written even when no contact qualified; a write failure is only
					// logged.
					InternalStorage.writeObject("mFrequentContactCacheKey", listItem);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				return false;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// The null checks cover a provider whose client could not be acquired in the
			// constructor.
			ContactClient.getInstance().finished(CacheFrequentContactsCommand.this);
			if(contactClient != null){
				contactClient.release();
			}
			if(phoneNumberClient != null){
				phoneNumberClient.release();
			}
			
			if (result.booleanValue()) {
				
	        } else {

	        }
		}
		
	}

}
