/*
 * Applies a contact-request command string for one user to the local database and returns a result
 * code. init hands out one lazily created shared instance. sendContactAddInfo matches the message
 * exactly against four commands and updates the stored contact status; for ADD DONE it also queues
 * a server sync command built from the user's Registration row. callSendContactAddInfo passes its
 * button text through as that message.
 */
package com.miradex.yoapp.friendStatus;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;

import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.architecture.control.contact.ContactClient;
import com.miradex.yoapp.architecture.control.contact.IndividualContactSyncingWithServerCommand;
import com.miradex.yoapp.utility.YoCommonUtility;

public class ContactsResponse {

	/**
	 * Result codes returned by sendContactAddInfo; 0 signals failure.
	 */
	private final static int OPERATION_FAILED = 0;
	private final static int OPERATION_SUCCESS = 1;
	private final static int CONTACT_ADD_MESSAGE_OPERATION_SUCCESS = 2;
	private final static int CONTACT_ADD_CANCEL_OPERATION_SUCCESS = 3;
	private final static int CONTACT_ADD_DECLINE_OPERATION_SUCCESS = 4;
	private final static int CONTACT_ADD_REPLY_OPERATION_SUCCESS = 5;
	
	private static ContactsResponse mContactsResponse = null;

	/**
	 * synchronized so two threads calling at once cannot both see null and create separate
	 * instances.
	 */
	public static synchronized ContactsResponse init(){
		if(mContactsResponse == null){
			mContactsResponse = new ContactsResponse();
		}
		return mContactsResponse;
	}
	
	public int sendContactAddInfo(final Context context, String uniqueKey,
			String msg, DBManager dbManager) {

		// A blank or whitespace-only message fails before any database change. Matching below is
		// exact and case-sensitive, so "add me" returns 0.
		if (!(msg.trim().length() > 0)) {
			return OPERATION_FAILED;
		}

		if (msg.equals("ADD ME")) {

			// update status in db..
			dbManager.updateContactStatus(uniqueKey, 1, 0, YoCommonUtility.getInstance().getLocalTime());
			
			return CONTACT_ADD_MESSAGE_OPERATION_SUCCESS;
			
		} else if (msg.equals("ADD CLOSE")) {

			// update status in db..
			dbManager.updateContactStatus(uniqueKey, 0, 0, null);

			return CONTACT_ADD_CANCEL_OPERATION_SUCCESS;
			
		} else if (msg.equals("ADD CANCEL")) {

			// An existing status of 15 becomes 4; any other status becomes 6.
			int existingStatus = dbManager.getFriendsStatus(uniqueKey);
			if(existingStatus == 15){
				dbManager.updateContactStatus(uniqueKey, 4, 0, null);
			}else{
				dbManager.updateContactStatus(uniqueKey, 6, 0, null);
			}
			
			NotificationManager mNotifyMgr = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Clears the notification posted under this fixed id once the request is settled; ADD
			// DONE does the same.
			mNotifyMgr.cancel(7786);

			return CONTACT_ADD_DECLINE_OPERATION_SUCCESS;
		}else if (msg.equals("ADD DONE")) {

			NotificationManager mNotifyMgr = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotifyMgr.cancel(7786);
			// update status in db..
			dbManager.updateContactPendingRequestStatus(uniqueKey, 9, 0);
			
			// The pending status was already set to 9 above, so a missing Registration row still
			// changes the database but returns 0.
			int status = OPERATION_FAILED;
			final Cursor cursor = dbManager.query("Registration", new String[]{"reg_id","reg_type"}, "friends_user_id = ?", new String[]{uniqueKey});
			if(cursor != null){
				if(cursor.moveToFirst()){
					int regIdIndex = cursor.getColumnIndex("reg_id");
					int regTypeIndex = cursor.getColumnIndex("reg_type");
					
					ContactClient.getInstance()
					.addCommand(new IndividualContactSyncingWithServerCommand(context.getApplicationContext(), cursor.getString(regIdIndex), cursor.getString(regTypeIndex)));
					status = CONTACT_ADD_REPLY_OPERATION_SUCCESS;
				}
				cursor.close();
			}
			
			return status;
		}
		return OPERATION_FAILED;
	}

	public int callSendContactAddInfo(Context context, String nickName,
			String uniqueKey, String fromType, String btnText,
			DBManager dbManager) {
		// Both branches return status, so the result is always the code from sendContactAddInfo.
		int status = sendContactAddInfo(context, uniqueKey, btnText, dbManager);
		if (status == OPERATION_FAILED) {
			return OPERATION_FAILED;
		} else {
			return status;
		}
	}
}
