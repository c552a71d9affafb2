/*
 * Drives a blocking progress screen shown during registration, phone-number linking and invite
 * sending, with intent extras choosing what it does. When a list of contact IDs is passed, it
 * looks up their numbers and may ask, in a popup, which numbers to use for contacts with several.
 * It then sends the invite text as SMS from a background task and counts the sent-status
 * broadcasts so it can toast a total. On the phone path it then navigates away; on the Facebook
 * path it fetches the user's friends through the Graph API and starts a Facebook register or link
 * task. Results from the contact and Facebook tasks come back through ActionUptonUiUpdate, which
 * picks the next screen or shows an already-linked dialog.
 */
package com.miradex.yoapp.registration;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.miradex.message.control.MessageControl;
import com.miradex.yoapp.OnApplication;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.adapters.ExpandableMultipleContactsAdapter;
import com.miradex.yoapp.adapters.datamodel.MultipleContactNameListDataModel;
import com.miradex.yoapp.adapters.datamodel.MultiplePhoneNumberListDataModel;
import com.miradex.yoapp.architecture.constant.RegistrationConstant;
import com.miradex.yoapp.architecture.control.contact.ContactClient;
import com.miradex.yoapp.architecture.control.contact.ContactConfiguration;
import com.miradex.yoapp.architecture.control.contact.SyncFriendListWithServerCommand;
import com.miradex.yoapp.architecture.control.contact.UICallback;
import com.miradex.yoapp.architecture.control.facebook.Control;
import com.miradex.yoapp.architecture.control.facebook.FBConfiguration;
import com.miradex.yoapp.architecture.control.facebook.FBRegisterManager;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.architecture.data.provider.runtime.NavigationProvider;
import com.miradex.yoapp.architecture.ui.activity.facebook.FbLinkedFriends;
import com.miradex.yoapp.architecture.util.contact.ContactUtility;
import com.miradex.yoapp.architecture.util.navigation.NavigationUtil;
import com.miradex.yoapp.onlock.OnLock;
import com.miradex.yoapp.permission.InvokePermission;
import com.miradex.yoapp.phoneverification.PhoneVerificationCompleteContacts;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.OnView;
import com.miradex.yoapp.utility.YoFont;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmsProgressing extends Activity {

	/**
	 * Intent extra key read in finishedActivityTask; a value equal to SMS_Invite_From_Hypernet
	 * (ignoring case) opens LOCAL navigation, and any other value or no value opens USERS.
	 */
	public static final String SMS_Invite_From_Where = "SMS_Invite_From_Where";
	public static final String SMS_Invite_From_Hypernet = "SMS_Invite_From_Hypernet";
	public static final String SMS_Invite_From_Internet = "SMS_Invite_From_Internet";

	private BroadcastReceiver smsSent;
	/**
	 * Action shared by the PendingIntent built in MessageSender and the IntentFilter in
	 * registerReceiverForSMS; both must use this same string or no sent-status broadcast reaches
	 * the receiver.
	 */
	private String SENT = "SMS_SENT";
	String DELIVERED = "SMS_DELIVERED";
	String phoneNumber = "";
	private String fb;
	String fb_id;
	String token;
	String userName;
	boolean isLinkedTrue = false;
	boolean isoldPhoneBookLinked = false;
	boolean smsSendings;
	TextView findingFriendText;
	TextView settingUpProfileText;
	ActionUptonUiUpdate uiCallback;
	Handler handler;
	/**
	 * Set only in messageSendingTask once there is at least one number; onDestroy uses it to
	 * choose between unregistering the SMS receiver and clearing the lock.
	 */
	private boolean isMessageSendingActivity;
	/**
	 * Together with messageSentCount and sentMessageCountSuccessful, drives the one summary toast:
	 * the receiver adds one to messageSentCount per broadcast and toasts when it equals this
	 * total.
	 */
	private int messageToSentCount;
	private int messageSentCount;
	private int sentMessageCountSuccessful;
	private String countryCodePhone;
	/**
	 * True when this run links a phone number rather than loading the old phone book; with
	 * getOldPhoneBook it decides whether link type "ph" is saved on success.
	 */
	private boolean isLinkingPhoneNumber;
	private boolean getOldPhoneBook;
	private AlertDialog mAlertDialog;
	/**
	 * Primary or sole numbers of multi-number contacts that the popup preselects; on Cancel they
	 * are removed from listContactNumbers so only single-number contacts are sent the invite.
	 */
	private ArrayList<String> separateListForMultipleContacts;
	private AlertDialog.Builder alertViewForMultipleContacts;
	private RecyclerView recyclerview;
	private final String friendsListPopulated = "friends_list_populated";
	/**
	 * HEADER and CHILD are the row types given to ExpandableMultipleContactsAdapter.Item: one
	 * header per contact name, one child per number.
	 */
	private int HEADER = 0;
	private int CHILD = 1;
	private int TITLE = -1;
	/**
	 * Read from the "phoneOrFb" extra, defaulting to true; true means the phone path (finish after
	 * sending), false means the Facebook path (Graph friend request after sending).
	 */
	boolean progressOrFb = false;
	/**
	 * Destination numbers for the invite; filled by listOfPhoneNumbersFromContacts and the popup,
	 * trimmed on Cancel, and handed to the adapter and to MessageSender.
	 */
	private ArrayList<String> listContactNumbers = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_progressing);

		OnView.init().setStatusBarColor(getWindow(), this, getResources().getColor(R.color.colorPrimaryDark), true);

		uiCallback = new ActionUptonUiUpdate();
		// Bound to the main looper so the dialogs in update cases 3 and
		// FACEBOOK_CONTACT_LINK_FAILED_STATUS_50 are built on the UI thread whichever thread calls
		// update.
		handler = new Handler(Looper.getMainLooper());

		TextView syncText = (TextView) findViewById(R.id.textViewSyncingContacts);
		syncText.setTypeface(YoFont.init(this).getCaviarDreamsBoldFont());

		progressOrFb = getIntent().getBooleanExtra("phoneOrFb", true);
		String inviteMessage = getIntent().getStringExtra("inviteMessage");
		smsSendings = getIntent().getBooleanExtra("smsSending", false);
		findingFriendText = (TextView) findViewById(R.id.textViewSyncingContacts);
		settingUpProfileText = (TextView) findViewById(R.id.textViewFetchingInfo);
		findingFriendText.setVisibility(View.VISIBLE);
		settingUpProfileText.setVisibility(View.GONE);

		if (progressOrFb) {
			countryCodePhone = getIntent().getStringExtra("countryCodePhone");
			ArrayList<Long> contactList = (ArrayList<Long>) getIntent().getSerializableExtra("selected_cID_list");
			String phoneNumberWithCountry = getIntent().getStringExtra("phoneNumber");
			getOldPhoneBook = getIntent().getBooleanExtra("oldPhoneBookLinked", false);
			// The old-phone-book flag takes priority over a supplied number; with neither,
			// isLinkingPhoneNumber keeps its default false.
			if (getOldPhoneBook) {
				isLinkingPhoneNumber = false;
			} else if (phoneNumberWithCountry != null) {
				isLinkingPhoneNumber = true;
			}

			// A contact list means invite sending; otherwise a phone-book sync starts only for a
			// new user or a link, and in any other case onCreate starts nothing.
			if (contactList != null) {
				listOfPhoneNumbersFromContacts(this, contactList, inviteMessage);
			} else if (RegPrefManager.onPref(OnContext.get(this)).getIsNewUser() || isLinkingPhoneNumber) {
				String s = null;
				if (getIntent().hasExtra("sms_code")) {
					s = getIntent().getStringExtra("sms_code");
				}

				if (isLinkingPhoneNumber || getIntent().getExtras().containsKey("fb")) {
					fb = getIntent().getStringExtra("fb");
				}

				ContactConfiguration contactConfiguration = new ContactConfiguration();
				// The sync is told to continue on its own, and its outcome arrives later through
				// uiCallback.update, which leaves this screen.
				contactConfiguration.setToProceedAutomaticallyAfterContactSync(true);
				contactConfiguration.setPhoneNumber(phoneNumberWithCountry);
				contactConfiguration.setOldFriends(getOldPhoneBook);
				contactConfiguration.setSmsCode(s);

				ContactClient.getInstance().phoneBookTask(this, contactConfiguration, uiCallback);
			}
		} else {
			// On the Facebook path only invites are started here; the friend request waits until
			// MessageSender.onPostExecute.
			ArrayList<Long> contactList = (ArrayList<Long>) getIntent().getSerializableExtra("selected_cID_list");
			if (contactList != null) {
				listOfPhoneNumbersFromContacts(this, contactList, inviteMessage);
			}
		}

		((OnApplication) OnContext.get(this)).getTracker();
	}

	/**
	 * Queries each contact ID for its phone rows; the projection puts NUMBER at column 0. A
	 * contact with one row goes straight into listContactNumbers, and one with several becomes a
	 * model listing every number and its primary flag. Any such model leads to the selection
	 * popup; otherwise sending starts at once.
	 */
	private void listOfPhoneNumbersFromContacts(Context context, ArrayList<Long> contactList, String inviteMessage) {
		ContactUtility contactUtility = new ContactUtility(context);
		boolean hasMultipleContact = false;
		ArrayList<MultipleContactNameListDataModel> multipleContactNameListDataModelList = new ArrayList<>();
		Cursor cursor;
		for (long contactRawId : contactList) {
			cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[]{
							ContactsContract.CommonDataKinds.Phone.NUMBER,
							ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY},
					ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + " = ? AND " + ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " " +
							" = ?", new String[]{"1", String.valueOf(contactRawId)}, null);
			if (cursor != null && cursor.moveToFirst()) {
				ArrayList<MultiplePhoneNumberListDataModel> multiplePhoneNumberList = new ArrayList<>();
				int isPrimaryIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY);
				String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
				// moveToFirst succeeded, so the count is at least one; exactly one row means no
				// choice is needed.
				if (cursor.getCount() == 1) {
					// Strips whatever YoCommon.REG_STR matches, then turns a leading "00" into
					// "+", e.g. "00441234" becomes "+441234". Math.min keeps substring in range
					// for a one-character number such as "0", which is left unchanged.
					String number = cursor.getString(0).replaceAll(YoCommon.REG_STR, "");
					if (number.substring(0, Math.min(number.length(), 2)).contains("00")) {
						number = "+" + number.substring(2);
					}
					listContactNumbers.add(number);
					cursor.close();
				} else {
					do {
						String number = cursor.getString(0).replaceAll(YoCommon.REG_STR, "");
						if (number.substring(0, Math.min(number.length(), 2)).contains("00")) {
							number = "+" + number.substring(2);
						}
						// IS_SUPER_PRIMARY is nonzero for the number marked as the contact's
						// default; the popup preselects those.
						boolean isPrimary = cursor.getInt(isPrimaryIndex) != 0;
						MultiplePhoneNumberListDataModel multiplePhoneNumberListDataModel = new MultiplePhoneNumberListDataModel();
						// Unlike the single-number branch, these numbers are passed through
						// formatNumberToSendServer before storage.
						multiplePhoneNumberListDataModel.setPhoneNumber(contactUtility.formatNumberToSendServer(number));
						multiplePhoneNumberListDataModel.setPhoneNumberIsPrimary(isPrimary);
						multiplePhoneNumberList.add(multiplePhoneNumberListDataModel);
					}
					while (cursor.moveToNext());
					MultipleContactNameListDataModel multipleContactNameListDataModel = new MultipleContactNameListDataModel();
					multipleContactNameListDataModel.setPhoneNumberList(multiplePhoneNumberList);
					multipleContactNameListDataModel.setContactName(contactName);
					multipleContactNameListDataModelList.add(multipleContactNameListDataModel);
					cursor.close();
				}
			} else if (cursor != null) {
				cursor.close();
			}
		}
		ArrayList<String> nonPrimaryPhoneNumberList = new ArrayList<>();
		for (MultipleContactNameListDataModel mcm : multipleContactNameListDataModelList) {
			// Models are only created for contacts with two or more rows, so any model present
			// sets hasMultipleContact.
			if (mcm.getPhoneNumberList().size() > 1) {
				hasMultipleContact = true;
			} else {
				for (MultiplePhoneNumberListDataModel mm : mcm.getPhoneNumberList()) {
					String str = mm.getPhoneNumber().replaceAll(YoCommon.REG_STR, "");
					nonPrimaryPhoneNumberList.add(str);
				}
			}
		}

		if (hasMultipleContact) {
			multipleContactPopup(multipleContactNameListDataModelList, this, inviteMessage);
		} else {
			// No popup was shown, so separateListForMultipleContacts is still null and this call
			// goes straight to messageSendingTask with the single-number list.
			removeMultipleContactNumbersFromContacts(inviteMessage);
		}
	}

	/**
	 * Builds a flat list of header and child rows for the adapter. A contact's number is
	 * preselected when it is super-primary or is the only one, and is then added both to
	 * separateListForMultipleContacts and listContactNumbers. The dialog is not cancelable, so
	 * only Send or Cancel closes it.
	 */
	public void multipleContactPopup(ArrayList<MultipleContactNameListDataModel> multipleContactNameListDataModelList, Context context, final String inviteMessage) {
		View progressDialog = LayoutInflater.from(this).inflate(R.layout.multiple_contact_item_selection_popup, null);
		separateListForMultipleContacts = new ArrayList<>();

		recyclerview = (RecyclerView) progressDialog.findViewById(R.id.recyclerview);
		recyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		ArrayList<ExpandableMultipleContactsAdapter.Item> mCheckedStateItems = new ArrayList<>();


		for (MultipleContactNameListDataModel model : multipleContactNameListDataModelList) {
			setHeaderOrChild(mCheckedStateItems, HEADER, model.getContactName());

			for (MultiplePhoneNumberListDataModel mm : model.getPhoneNumberList()) {
				String number = mm.getPhoneNumber().replaceAll(YoCommon.REG_STR, "");
				if (mm.getPhoneNumberIsPrimary() || model.getPhoneNumberList().size() == 1) {
					setHeaderOrChild(mCheckedStateItems, CHILD, number);
					separateListForMultipleContacts.add(number);
					listContactNumbers.add(number);
				} else {
					setHeaderOrChild(mCheckedStateItems, CHILD, number);
				}
			}
		}
		recyclerview.setAdapter(new ExpandableMultipleContactsAdapter(mCheckedStateItems, listContactNumbers, separateListForMultipleContacts));

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.DefaultAlertDialogStyle);

		dialogBuilder.setView(progressDialog);
		dialogBuilder.setPositiveButton(context.getResources().getString(R.string.send), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int important) {
				// mAlertDialog is nulled after the first handling, so a repeated click does not
				// start sending twice.
				if (mAlertDialog != null) {
					messageSendingTask(inviteMessage);
					if ((dialogInterface instanceof AlertDialog) && ((AlertDialog) dialogInterface).isShowing()) {
						dialogInterface.dismiss();
					}
					mAlertDialog = null;
				}
			}
		});
		dialogBuilder.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int important) {
				// Equal sizes mean listContactNumbers holds nothing beyond the popup's
				// preselections, e.g. two multi-number contacts and no single ones gives 2 and 2,
				// so Cancel leaves without sending anything.
				if (separateListForMultipleContacts.size() == listContactNumbers.size()) {
					dialogInterface.dismiss();
					mAlertDialog = null;
					finishedActivityTask();
					return;
				}
				if ((dialogInterface instanceof AlertDialog) && ((AlertDialog) dialogInterface).isShowing()) {
					// Otherwise the preselected numbers are removed and the remaining
					// single-number contacts still get the invite.
					removeMultipleContactNumbersFromContacts(inviteMessage);
					dialogInterface.dismiss();
					mAlertDialog = null;
				}
			}
		});
		dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		mAlertDialog = dialogBuilder.create();
		mAlertDialog.setCancelable(false);
		mAlertDialog.show();
	}

	private void setHeaderOrChild(List<ExpandableMultipleContactsAdapter.Item> mItems, int type, String name) {
		mItems.add(new ExpandableMultipleContactsAdapter.Item(type, name));
	}


	/**
	 * With no numbers it finishes at once. With numbers, it sets the status text (plural form with
	 * a count above one) and starts MessageSender only if READ_PHONE_STATE is granted; without the
	 * permission it toasts and finishes.
	 */
	private void messageSendingTask(String inviteMessage) {
		if (listContactNumbers != null && listContactNumbers.size() > 0) {
			isMessageSendingActivity = true;
			if (listContactNumbers.size() > 1) {
				((TextView) findViewById(R.id.textViewSyncingContacts)).setText(String.format(getString(R.string.SendingMessages), listContactNumbers.size()));
			} else {
				((TextView) findViewById(R.id.textViewSyncingContacts)).setText(String.format(getString(R.string.message_sending)));
			}

			if (InvokePermission.getInstance().isAllowed(this, Manifest.permission.READ_PHONE_STATE)) {
				if (!TextUtils.isEmpty(inviteMessage)) {
					// THREAD_POOL_EXECUTOR runs this task in parallel with other AsyncTasks rather
					// than queueing it behind them on the serial executor.
					new MessageSender(inviteMessage).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, listContactNumbers);
				}

			} else {
				Toast.makeText(this, getString(R.string.sms_not_send), Toast.LENGTH_LONG).show();
				finishedActivityTask();
			}
		} else {
			finishedActivityTask();
		}
	}

	/**
	 * Removes each preselected number by value; ArrayList.remove(Object) drops only the first
	 * match, e.g. [A, X, B] minus [A, B] leaves [X].
	 */
	private void removeMultipleContactNumbersFromContacts(String inviteMessage) {
		if (separateListForMultipleContacts != null && separateListForMultipleContacts.size() > 0) {
			for (String phoneNnumber : separateListForMultipleContacts) {
				if (listContactNumbers != null && listContactNumbers.contains(phoneNnumber)) {
					listContactNumbers.remove(phoneNnumber);
				}
			}
		}
		messageSendingTask(inviteMessage);
	}

	/**
	 * Restarts the internet API, closes this screen with the slide animation and opens navigation,
	 * LOCAL when the invite came from the Hypernet screen and USERS otherwise.
	 */
	private void finishedActivityTask() {
		MessageControl.onControl().startInternetApi();
		finish();
		overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
		String smsInviteFromWhere = getIntent().getStringExtra(SMS_Invite_From_Where);
		if (smsInviteFromWhere != null && smsInviteFromWhere.equalsIgnoreCase(SMS_Invite_From_Hypernet)) {
			NavigationUtil.openNavigation(this, NavigationProvider.NavigationType.LOCAL);
		} else {
			NavigationUtil.openNavigation(this, NavigationProvider.NavigationType.USERS);
		}
	}

	/**
	 * Creates and registers a fresh receiver for the SENT action each time it runs;
	 * MessageSender's constructor calls it, so it is registered before any send call.
	 */
	private void registerReceiverForSMS() {
		smsSent = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only broadcasts from intents carrying isFromYO advance messageSentCount, so
				// other SENT broadcasts cannot complete the count.
				boolean fromYO = intent.getBooleanExtra("isFromYO", false);
				if (fromYO)
					messageSentCount++;
				Log.e("[Rowan-sms receiver]::", context + "::" + intent + "::" + System.currentTimeMillis());

				// Only RESULT_OK is counted; each failure code falls through to default and is
				// counted as sent but not successful.
				switch (getResultCode()) {
					case Activity.RESULT_OK:
						sentMessageCountSuccessful++;
						break;
					case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					case SmsManager.RESULT_ERROR_NO_SERVICE:
					case SmsManager.RESULT_ERROR_NULL_PDU:
					case SmsManager.RESULT_ERROR_RADIO_OFF:
					default:
						break;
				}

				// The toast fires once every expected broadcast has arrived, e.g. three numbers
				// with two delivered OK toast after the third broadcast with a count of 2; a count
				// of 0 or 1 uses the singular string.
				if (messageSentCount == messageToSentCount) {
					String msg;
					if (sentMessageCountSuccessful > 1) {
						msg = String.format(getString(R.string.message_sent_confirmation), sentMessageCountSuccessful);
					} else {
						msg = String.format(getString(R.string.single_message_sent), sentMessageCountSuccessful);
					}

					Toast.makeText(SmsProgressing.this, msg, Toast.LENGTH_LONG).show();
				}
			}
		};

		//---when the SMS has been sent---
		registerReceiver(smsSent, new IntentFilter(SENT));
	}

	/**
	 * Sends the invite to every number from a worker thread, then resumes the chosen path on the
	 * main thread in onPostExecute.
	 */
	private class MessageSender extends AsyncTask<ArrayList<String>, Void, String> {

		long t1 = System.currentTimeMillis();
		private Context mContext = OnContext.get(SmsProgressing.this);

		private String inviteMessage;
		private Intent messageSendingIntent;

		protected MessageSender(String inviteMessage) {
			this.inviteMessage = inviteMessage;

			// The isFromYO extra lets the receiver tell these broadcasts apart from other ones
			// with the same action.
			messageSendingIntent = new Intent(SENT);
			messageSendingIntent.putExtra("isFromYO", true);
			registerReceiverForSMS();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(ArrayList<String>... numberList) {
			// messageToSentCount is written on the worker thread and read by the receiver on the
			// main thread. It counts only the numbers long enough to be sent below.
			int numbersToSend = 0;
			for (String destinationNumber : numberList[0]) {
				// Numbers of two characters or fewer are skipped, and the send loop below applies
				// the same test so the count matches the broadcasts expected.
				if (destinationNumber.length() > 2) {
					numbersToSend++;
				}
			}
			messageToSentCount = numbersToSend;
			SmsManager smsManager = SmsManager.getDefault();
			ArrayList<PendingIntent> smsDeliver = new ArrayList<>();
			// divideMessage splits the text into SMS-sized parts. sendMultipartTextMessage takes
			// one sent PendingIntent per part, so smsDeliver is built to the same length. Only the
			// last part carries a PendingIntent, so each number reports once.
			ArrayList<String> messageParts = smsManager.divideMessage(inviteMessage);
			for (int i = 0; i < messageParts.size(); i++) {
				// The PendingIntent is built with request code 0 and no flags from the same
				// intent, so every number is given this same broadcast.
				smsDeliver.add(i == messageParts.size() - 1 ? PendingIntent.getBroadcast(mContext, 0, messageSendingIntent, 0) : null);
			}
			for (String destinationNumber : numberList[0]) {
				if (destinationNumber.length() > 2) {
					smsManager.sendMultipartTextMessage(destinationNumber, null, messageParts, smsDeliver, null);
				}
			}
			try {
				// Holds back onPostExecute, and so navigation or the Graph request, for three
				// seconds after the last send call returns.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			if (!progressOrFb) {

				// For a Facebook-only registration the label switches from finding friends to
				// setting up the profile.
				if (YoCommon.isSoloFbRegister) {
					findingFriendText.setVisibility(View.GONE);
					settingUpProfileText.setVisibility(View.VISIBLE);
				}

				isLinkedTrue = SmsProgressing.this.getIntent().getBooleanExtra("linkedAcc", false);
				fb_id = getIntent().getStringExtra("fbId");
				token = getIntent().getStringExtra("token");
				userName = getIntent().getStringExtra("user_name");
				isoldPhoneBookLinked = getIntent().getBooleanExtra("phoneLinked", false);
				if (getIntent().getStringExtra("phone") != null) {
					phoneNumber = getIntent().getStringExtra("phone");

				}

				//getting friend list with facebook graph API
				new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/friends", null,
						HttpMethod.GET, mGraphFriendCallback).executeAsync();
			} else {
				finishedActivityTask();
			}
		}
	}


	/**
	 * A null or failed response closes the screen without navigating. Otherwise friend IDs map to
	 * names, and the next step is chosen: link when the account is linked, register when there are
	 * friends, the phone-book sync when the old phone book is linked, or else the sync flags are
	 * set and navigation happens directly.
	 */
	private GraphRequest.Callback mGraphFriendCallback = new GraphRequest.Callback() {
		@Override
		public void onCompleted(GraphResponse response) {
			if (response == null || response.getError() != null) {
				finish();
				return;
			}
			JSONObject object = response.getJSONObject();
			if (object != null) {
				try {
					JSONArray jsonArray = object.getJSONArray("data");
					HashMap<String, String> hashMap = new HashMap<String, String>();
					for (int index = 0; index < jsonArray.length(); index++) {
						JSONObject jsonObject = jsonArray.optJSONObject(index);
						// getString throws JSONException if a friend lacks id or name; the catch
						// below then skips every branch, leaving the screen open.
						hashMap.put(jsonObject.getString("id"), jsonObject.getString("name"));
						Control.log("FB_Friend_ID >>> " + jsonObject.getString("id"));
						Control.log("FB_Friend_Name >>> " + jsonObject.getString("name"));
					}
					YoCommon.FLAG_FOR_FBLINKEDFRIENDS_ACTIVITY = 1;
					if (isLinkedTrue) {

						FBConfiguration fbConfiguration = new FBConfiguration();
						fbConfiguration.setFaceBookFriendsList(hashMap);
						fbConfiguration.setFaceBookToken(token);
						fbConfiguration.setFaceBookId(fb_id);
						fbConfiguration.setFaceBookProfileName(userName);
						fbConfiguration.setUserName(userName);

						FBRegisterManager.getInstance().fbLinkTask(SmsProgressing.this, fbConfiguration, uiCallback);
					} else if (jsonArray.length() > 0) {

						FBConfiguration fbConfiguration = new FBConfiguration();
						fbConfiguration.setFaceBookFriendsList(hashMap);
						FBRegisterManager.getInstance().fbRegisterTask(SmsProgressing.this, fbConfiguration, uiCallback);
					} else if (isoldPhoneBookLinked) {
						getOldPhoneBookLinkedFriend();
					} else {
						RegPrefManager.onPref(OnContext.get(SmsProgressing.this)).setIsFBYoFriendReturnFromServer(true);

						// Sets the phone-side flag only when it is not already set.
						if (!OnPrefManager.init(OnContext.get(SmsProgressing.this)).getIsYoFriendReturnFromServer()) {
							OnPrefManager.init(OnContext.get(SmsProgressing.this)).setIsYoFriendReturnFromServer(true);
						}
						OnPrefManager.init(OnContext.get(SmsProgressing.this)).setContactSyncStateSuccessfull(true);
						MessageControl.onControl().startInternetApi();
						if (YoCommon.isSoloFbRegister) {
							YoCommon.isSoloFbRegister = false;
							NavigationUtil.openNavigation(SmsProgressing.this, NavigationProvider.NavigationType.LOCAL);

						} else {
							// On Android M and later the switch to FbLinkedFriends is posted with
							// a one-second delay; earlier versions switch at once.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										Intent intent = new Intent(SmsProgressing.this, FbLinkedFriends.class);
										intent.putExtra(friendsListPopulated, false);
										YoCommon.FLAG_FOR_FBLINKEDFRIENDS_ACTIVITY = 1;
										finish();
										// NEW_TASK with CLEAR_TASK makes FbLinkedFriends the root
										// of a fresh task, so back cannot return to this screen.
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
												Intent.FLAG_ACTIVITY_CLEAR_TASK);
										startActivity(intent);
									}
								}, 1000);

							} else {
								Intent intent = new Intent(SmsProgressing.this, FbLinkedFriends.class);
								intent.putExtra(friendsListPopulated, false);
								YoCommon.FLAG_FOR_FBLINKEDFRIENDS_ACTIVITY = 1;
								finish();
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
										Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	};

	/**
	 * Receives status codes from the ContactClient and FBRegisterManager tasks started here and
	 * picks the next screen or the next task for each.
	 */
	private class ActionUptonUiUpdate implements UICallback {

		ActionUptonUiUpdate() {

		}

		@Override
		public void update(int command, final int countContact) {

			switch (command) {
				// Failure still restarts the internet API and moves on, with friendsListPopulated
				// false. A Facebook-only registration instead opens LOCAL navigation and clears
				// isSoloFbRegister so the redirect applies once.
				case RegistrationConstant.FACEBOOK_CONTACT_SYNC_FAILED:
				case RegistrationConstant.FACEBOOK_CONTACT_LINK_FAILED:
					MessageControl.onControl().startInternetApi();

					if (isLinkedTrue) {
						Intent intent = new Intent(SmsProgressing.this, FbLinkedFriends.class);
						intent.putExtra(friendsListPopulated, false);
						YoCommon.FLAG_FOR_FBLINKEDFRIENDS_ACTIVITY = 1;
						finish();
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
								Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
					} else {
						if (YoCommon.isSoloFbRegister) {
							YoCommon.isSoloFbRegister = false;
							NavigationUtil.openNavigation(SmsProgressing.this, NavigationProvider.NavigationType.LOCAL);
						} else {
							Intent intent = new Intent(SmsProgressing.this, FbLinkedFriends.class);
							YoCommon.FLAG_FOR_FBLINKEDFRIENDS_ACTIVITY = 1;
							intent.putExtra(friendsListPopulated, false);

							finish();
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
									Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);
							overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
						}
					}

					break;

				// Backs up the cached friend list when a JSON string is produced, then either
				// starts the old phone-book sync or opens FbLinkedFriends with
				// friendsListPopulated true.
				case RegistrationConstant.FACEBOOK_CONTACT_CACHE_DONE:
					MessageControl.onControl().startInternetApi();
					String obj = new SyncFriendListWithServerCommand().getYoDbInJsonString(SmsProgressing.this);
					if (obj != null) {
						SyncFriendListWithServerCommand sync = new SyncFriendListWithServerCommand();
						sync.new FriendListBackup(SmsProgressing.this, obj).execute();
					}
					if (isoldPhoneBookLinked) {
						getOldPhoneBookLinkedFriend();
					} else if (isLinkedTrue) {

						Intent intent1 = new Intent(SmsProgressing.this, FbLinkedFriends.class);
						intent1.putExtra(friendsListPopulated, true);
						YoCommon.FLAG_FOR_FBLINKEDFRIENDS_ACTIVITY = 1;
						finish();
						intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
								Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent1);

					} else {
						if (YoCommon.isSoloFbRegister) {
							YoCommon.isSoloFbRegister = false;
							NavigationUtil.openNavigation(SmsProgressing.this, NavigationProvider.NavigationType.LOCAL);
						} else {

							Intent intent2 = new Intent(SmsProgressing.this, FbLinkedFriends.class);
							YoCommon.FLAG_FOR_FBLINKEDFRIENDS_ACTIVITY = 1;
							intent2.putExtra(friendsListPopulated, true);

							finish();
							intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
									Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent2);
							overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
						}
					}
					break;

				case RegistrationConstant.FACEBOOK_CONTACT_SYNC_DONE:
				case RegistrationConstant.FACEBOOK_CONTACT_LINK_DONE:
					// Starts caching with this same callback, so its result comes back through
					// update.
					ContactClient.getInstance().individualDbContactCachingTask(SmsProgressing.this, true, uiCallback);
					break;

				// Codes 2 and 5 take the same route as PHONE_CONTACT_CREATION_PROCESS_DONE,
				// passing countContact on to the verification screen.
				case 2:
				case 5:
				case RegistrationConstant.PHONE_CONTACT_CREATION_PROCESS_DONE:

					MessageControl.onControl().startInternetApi();
					// The account type "ph" is saved only when this run linked a phone number or
					// loaded the old phone book.
					if ((isLinkingPhoneNumber) || (getOldPhoneBook)) {
						RegPrefManager.onPref(getApplicationContext()).setMyLinkAccountType("ph");
					}

					YoCommon.FLAG_FOR_PHONE_VERIFICATION_ACTIVITY = 1;
					Intent i = new Intent(SmsProgressing.this, PhoneVerificationCompleteContacts.class);
					i.putExtra("number_of_native_contact", countContact);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
							Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(i);
					overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
					finish();
					break;

				// Code 4 opens the verification screen with -1 as the contact count, without
				// restarting the internet API or setting the phone-verification flag.
				case 4:
					Intent intent4 = new Intent(SmsProgressing.this, PhoneVerificationCompleteContacts.class);
					intent4.putExtra("number_of_native_contact", -1);
					intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
							Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent4);
					overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
					finish();
					break;

				// Posted through the main-thread handler; the dialog says the account is already
				// linked to facebook, and OK opens FbLinkedFriends with friendsListPopulated
				// false.
				case RegistrationConstant.FACEBOOK_CONTACT_LINK_FAILED_STATUS_50:
					handler.post(new Runnable() {
						@Override
						public void run() {
							AlertDialog.Builder builder = new AlertDialog.Builder(SmsProgressing.this, R.style.DefaultAlertDialogStyle);
							builder.setTitle(Html.fromHtml("<b>" + getString(R.string.attention) + "</b>"));
							builder.setMessage(String.format(getResources().getString(R.string.account_already_linked), "facebook"));
							builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

									dialog.dismiss();

									Intent intent3 = new Intent(SmsProgressing.this, FbLinkedFriends.class);
									intent3.putExtra(friendsListPopulated, false);
									YoCommon.FLAG_FOR_FBLINKEDFRIENDS_ACTIVITY = 1;
									finish();
									intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
											Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(intent3);
								}
							});
							AlertDialog alert = builder.create();
							alert.show();
						}
					});
					break;

				// The same alert for a phone account; OK opens the verification screen with -1 as
				// the contact count.
				case 3:

					handler.post(new Runnable() {
						@Override
						public void run() {
							AlertDialog.Builder builder = new AlertDialog.Builder(SmsProgressing.this, R.style.DefaultAlertDialogStyle);

							builder.setTitle(Html.fromHtml("<b>" + getString(R.string.attention) + "</b>"));
							builder.setMessage(String.format(getResources().getString(R.string.account_already_linked), "phone"));
							builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									if ((dialog instanceof AlertDialog) && ((AlertDialog) dialog).isShowing()) {
										dialog.dismiss();
									}

									Intent intent = new Intent(SmsProgressing.this, PhoneVerificationCompleteContacts.class);
									intent.putExtra("number_of_native_contact", -1);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
											Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(intent);
									overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
									finish();
								}
							});
							AlertDialog alert = builder.create();
							alert.show();
						}
					});
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		Toast.makeText(this, getResources().getString(R.string.stay_on_this_page), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (isMessageSendingActivity) {
			if (smsSent != null) {
				unregisterReceiver(smsSent);
			}
		} else {
			OnLock.getInstance().setLock(null);
		}
	}

	/**
	 * Starts the phone-book sync after a Facebook step. Both callers run it only when
	 * isoldPhoneBookLinked is true, so getOldPhoneBook becomes true, isLinkingPhoneNumber false,
	 * and the sync starts only for a new user.
	 */
	public void getOldPhoneBookLinkedFriend() {
		getOldPhoneBook = isoldPhoneBookLinked;
		if (getOldPhoneBook) {
			isLinkingPhoneNumber = false;
		} else if (phoneNumber != null) {
			isLinkingPhoneNumber = true;
		}

		if (RegPrefManager.onPref(OnContext.get(this)).getIsNewUser() || isLinkingPhoneNumber) {

			String s = null;

			ContactConfiguration contactConfiguration = new ContactConfiguration();
			contactConfiguration.setToProceedAutomaticallyAfterContactSync(true);
			contactConfiguration.setPhoneNumber(phoneNumber);
			contactConfiguration.setOldFriends(getOldPhoneBook);
			// No SMS code is available on this route, unlike onCreate, which forwards the sms_code
			// extra.
			contactConfiguration.setSmsCode(s);

			ContactClient.getInstance().phoneBookTask(this, contactConfiguration, uiCallback);

			// fb is read after phoneBookTask has been started, so the configuration above does not
			// carry it.
			if (isLinkingPhoneNumber || getIntent().getExtras().containsKey("fb")) {
				fb = getIntent().getStringExtra("fb");

			}
		}
	}
}
