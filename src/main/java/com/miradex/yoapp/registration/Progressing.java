/*
 * Shows a progress screen while it runs one of three flows chosen from the launching intent:
 * sending an SMS invite to picked contacts, syncing the phone book after phone verification, or
 * fetching Facebook friends through the Graph API to register or link an account. Contact and
 * Facebook work is handed to ContactClient and FBRegisterManager, which report back through the
 * shared ActionUptonUiUpdate callback, whose state codes decide the next screen. SMS sending
 * gathers numbers into listContactNumbers, may ask the user to pick among a contact's several
 * numbers, then sends on a background task while a broadcast receiver tallies the sent reports.
 * Back presses are refused, so the screen is left only through these flows.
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
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.Html;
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
import com.miradex.yoapp.architecture.control.facebook.FBConfiguration;
import com.miradex.yoapp.architecture.control.facebook.FBRegisterManager;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.architecture.data.provider.runtime.NavigationProvider;
import com.miradex.yoapp.architecture.ui.activity.facebook.FbLinkedFriends;
import com.miradex.yoapp.architecture.util.contact.ContactUtility;
import com.miradex.yoapp.architecture.util.navigation.NavigationUtil;
import com.miradex.yoapp.instantapptransfer.InstantTransfer;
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

/**
 * Its fields are shared by onCreate, the popup listeners, the UI callback, the sender task and the
 * SMS receiver, so they carry the state each flow hands from one step to the next.
 */
public class Progressing extends Activity {

    private AlertDialog.Builder alertViewForMultipleContacts;
    /**
     * Holds the popup's list; it is set only when multipleContactPopup inflates the dialog.
     */
    private RecyclerView recyclerview;

    /**
     * Numbers preselected in the multiple contact popup (primary numbers of contacts that have several numbers).
     */
    private ArrayList<String> separateListForMultipleContacts;

    /**
     * The multiple-number popup while it is open; the Send listener acts only while this is
     * non-null, and the Send handler and the sending branch of Cancel reset it to null after
     * dismissing.
     */
    private AlertDialog mAlertDialog;


    /**
     * One callback instance is passed to every ContactClient and FBRegisterManager task, so all of
     * their results arrive in ActionUptonUiUpdate.update.
     */
    private ActionUptonUiUpdate uiCallback;
    private String countryCodePhone;
    /**
     * True when the intent says the old phone book is linked; together with isLinkingPhoneNumber
     * it makes a finished phone-book sync record the link type ph.
     */
    private boolean getOldPhoneBook;
    /**
     * True when a phone number arrived without the old-phone-book flag; it also lets phoneBookTask
     * run for users who are not new.
     */
    private boolean isLinkingPhoneNumber;
    /**
     * Receiver for the SENT broadcast; registered by the MessageSender constructor and
     * unregistered in onDestroy only when isMessageSendingActivity is set.
     */
    private BroadcastReceiver smsSent;
    /**
     * Extra key telling FbLinkedFriends whether a friend list was filled: false after failures or
     * when no friends came back, true after the contact cache is done.
     */
    private final String friendsListPopulated = "friends_list_populated";

    /**
     * Set before the sender starts, so onDestroy unregisters smsSent instead of clearing the
     * OnLock lock.
     */
    private boolean isMessageSendingActivity;
    /**
     * Value of the fb extra, read when a phone number is being linked or when the extra is
     * present.
     */
    private String fb;
    /**
     * Sent reports whose result code was RESULT_OK; this is the number shown in the summary toast.
     */
    private int sentMessageCountSuccessful;

    public static final String SMS_Invite_From_Internet = "SMS_Invite_From_Internet";

    /**
     * Set in doInBackground to the number of recipients actually sent to. The receiver shows its summary toast only
     * when messageSentCount reaches exactly this value.
     */
    private int messageToSentCount;
    /**
     * Counts SENT broadcasts that carry isFromYO, one per recipient; compared with
     * messageToSentCount to decide when to show the summary.
     */
    private int messageSentCount;
    /**
     * Broadcast action shared by the PendingIntent built in MessageSender and the filter in
     * registerReceiverForSMS; both must use the same string or no report is received.
     */
    private String SENT = "SMS_SENT";
    /**
     * Main-looper handler used by update to show the already-linked dialogs.
     */
    Handler handler;

    String fb_id;
    /**
     * Starts as an empty string and is replaced only by a non-null phone extra, so
     * getOldPhoneBookLinkedFriend never sees null here; the phone-number branch of onCreate uses
     * its own local variable instead.
     */
    String phoneNumber = "";
    String userName;
    String token;
    /**
     * Set from the linkedAcc extra when an existing account links Facebook; it chooses fbLinkTask
     * over fbRegisterTask and steers the later callback states.
     */
    boolean isLinkedTrue = false;
    /**
     * From the phoneLinked extra; when set, the end of the Facebook step continues with a
     * phone-book sync through getOldPhoneBookLinkedFriend.
     */
    boolean isoldPhoneBookLinked = false;
    public static final String SMS_Invite_From_Hypernet = "SMS_Invite_From_Hypernet";
    public static final String SMS_Invite_From_Where = "SMS_Invite_From_Where";

    /**
     * Extra carrying the SIM choice; 0 selects the first active subscription and any other value
     * the second, but only when two or more are active.
     */
    public static final String Selected_SIM_Number = "Selected_SIM_Number";

    TextView findingFriendText, settingUpProfileText;
    boolean smsSendings;

    // for parsing json
    private GraphRequest.Callback mGraphFriendCallback;

    /* Multiple Contacts tasks */

    private static final int HEADER = 0;
    /**
     * View types for popup rows: a contact name header and a phone number child.
     */
    private static final int CHILD = 1;
    /**
     * Recipients for the SMS invite; single-number contacts are added during the contact scan and
     * primary numbers when the popup is built.
     */
    private ArrayList<String> listContactNumbers = new ArrayList<>();


    /**
     * Reads the intent extras to pick the flow. With phoneOrFb true, which is the default, a
     * selected_cID_list starts the SMS invite path; otherwise a phone-book sync starts for new
     * users or when a phone number is being linked, and with neither the screen just waits. With
     * phoneOrFb false, the Facebook friend list is requested and its callback decides between
     * linking, registering, a phone-book sync or moving straight on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progressing);

        uiCallback = new ActionUptonUiUpdate();
        handler = new Handler(Looper.getMainLooper());

        OnView.init().setStatusBarColor(this.getWindow(), Progressing.this, getResources().getColor(R.color.colorPrimaryDark),true);
        TextView caviarDreamsBoldYOText = findViewById(R.id.textViewSyncingContacts);
        caviarDreamsBoldYOText.setTypeface(YoFont.init(this).getCaviarDreamsBoldFont());

        boolean isPhoneNumberOrFacebook = getIntent().getBooleanExtra("phoneOrFb", true);
        String isForSmsInviteOrActual = getIntent().getStringExtra("inviteMessage");
        smsSendings = getIntent().getBooleanExtra("smsSending", false);

        findingFriendText = findViewById(R.id.textViewSyncingContacts);
        settingUpProfileText = findViewById(R.id.textViewFetchingInfo);

        // Only the label matching the registration kind is shown: profile setup for solo Facebook
        // registration, friend search otherwise.
        if (YoCommon.isSoloFbRegister) {
            findingFriendText.setVisibility(View.GONE);
            settingUpProfileText.setVisibility(View.VISIBLE);
        } else {
            findingFriendText.setVisibility(View.VISIBLE);
            settingUpProfileText.setVisibility(View.GONE);
        }
        if (isPhoneNumberOrFacebook) {
            /*If true, it is for phone number verification*/
            countryCodePhone = getIntent().getStringExtra("countryCodePhone");
            ArrayList<Long> mainList = (ArrayList<Long>) getIntent().getSerializableExtra("selected_cID_list");
            // Local variable that shadows the phoneNumber field; the field keeps its own value for
            // the Facebook path.
            String phoneNumber = getIntent().getStringExtra("phoneNumber");
            getOldPhoneBook = getIntent().getBooleanExtra("oldPhoneBookLinked", false);
            // The old-phone-book flag wins: with it set the flow is not treated as linking even
            // when a number is present.
            if (getOldPhoneBook) {
                isLinkingPhoneNumber = false;
            } else if (phoneNumber != null) {
                isLinkingPhoneNumber = true;
            }

            // A contact ID list means the screen is used for SMS invites, and no phone-book sync
            // is started.
            if (mainList != null) {
                listOfPhoneNumbersFromContacts(this, mainList, isForSmsInviteOrActual);
            } else if (RegPrefManager.onPref(OnContext.get(this)).getIsNewUser() || isLinkingPhoneNumber) {
                String smsCode = null;
                if (getIntent().hasExtra("sms_code")) {
                    smsCode = getIntent().getStringExtra("sms_code");
                }

                if (isLinkingPhoneNumber || getIntent().getExtras().containsKey("fb")) {
                    fb = getIntent().getStringExtra("fb");

                }
                // The configuration makes the sync continue on its own after contacts are synced,
                // carrying the verified number, the old-friends flag and the SMS code when one was
                // passed.
                ContactConfiguration configuration = new ContactConfiguration();
                configuration.setToProceedAutomaticallyAfterContactSync(true);
                configuration.setPhoneNumber(phoneNumber);
                configuration.setOldFriends(getOldPhoneBook);
                configuration.setSmsCode(smsCode);

                ContactClient.getInstance().phoneBookTask(this, configuration, uiCallback);
            }

        } else {
            /*This is for Linking Facebook*/
            isLinkedTrue = getIntent().getBooleanExtra("linkedAcc", false);
            fb_id = getIntent().getStringExtra("fbId");
            token = getIntent().getStringExtra("token");
            userName = getIntent().getStringExtra("user_name");

            isoldPhoneBookLinked = getIntent().getBooleanExtra("phoneLinked", false);
            if (getIntent().getStringExtra("phone") != null)
                phoneNumber = getIntent().getStringExtra("phone");

            // callback of Facebook friend id and friend name
            mGraphFriendCallback = new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {

                    if (response != null && response.getError() == null) {

                        JSONObject jsonObj = response.getJSONObject();

                        if (jsonObj != null) {
                            try {

                                JSONArray jsonArray = jsonObj.getJSONArray("data");
                                // Friend count from the response; zero keeps the non-linking case
                                // away from fbRegisterTask.
                                int counterXla = jsonArray.length();

                                // Maps friend ID to name; a duplicate ID keeps the last name seen.
                                HashMap< String , String > friendIdNameMap=new HashMap<>();

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonFriendObj = jsonArray.optJSONObject(i);
                                    // getString throws JSONException when id or name is missing,
                                    // which ends the loop and skips all of the routing below.
                                    String friendsId = jsonFriendObj.getString("id");
                                    String friendsName = jsonFriendObj.getString("name");
                                    friendIdNameMap.put(friendsId,friendsName);

                                }

                                YoCommon.FLAG_FOR_FBLINKEDFRIENDS_ACTIVITY = 1;

                                // Linking sends token, ID and name along with the friends;
                                // registering sends only the friend map.
                                if (isLinkedTrue) {

                                    FBConfiguration fbConfiguration = new FBConfiguration();
                                    fbConfiguration.setFaceBookFriendsList(friendIdNameMap);
                                    fbConfiguration.setFaceBookToken(token);
                                    fbConfiguration.setFaceBookId(fb_id);
                                    fbConfiguration.setFaceBookProfileName(userName);
                                    fbConfiguration.setUserName(userName);

                                    FBRegisterManager.getInstance().fbLinkTask(Progressing.this, fbConfiguration, uiCallback);

                                } else {
                                    if (counterXla > 0) {

                                        FBConfiguration fbConfiguration = new FBConfiguration();
                                        fbConfiguration.setFaceBookFriendsList(friendIdNameMap);

                                        FBRegisterManager.getInstance().fbRegisterTask(Progressing.this, fbConfiguration, uiCallback);

                                    } else if (isoldPhoneBookLinked) {
                                        if (YoCommon.isSoloFbRegister) {
                                            YoCommon.isSoloFbRegister = false;
                                        }
                                        getOldPhoneBookLinkedFriend();
                                    }
                                    else {
                                        // No friends and nothing to sync: both friend lookups are
                                        // marked as returned and contact sync as successful, then
                                        // the flow moves on without any server friend task.
                                        RegPrefManager.onPref(OnContext.get(Progressing.this)).setIsFBYoFriendReturnFromServer(true);
                                        if (!OnPrefManager.init(OnContext.get(Progressing.this)).getIsYoFriendReturnFromServer()) {
                                            OnPrefManager.init(OnContext.get(Progressing.this)).setIsYoFriendReturnFromServer(true);
                                        }
                                        /*Contact sync state successfull*/
                                        OnPrefManager.init(OnContext.get(Progressing.this)).setContactSyncStateSuccessfull(true);
                                        MessageControl.onControl().startInternetApi();

                                        if (YoCommon.isSoloFbRegister) {
                                            NavigationUtil.openNavigation(Progressing.this, NavigationProvider.NavigationType.LOCAL);
                                        } else {
                                            // From API 23 the jump to FbLinkedFriends is delayed
                                            // by 1000 ms; earlier versions start it at once. Both
                                            // finish this activity and clear the task.
                                            if (Build.VERSION.SDK_INT >= 23) {
                                                Handler handle = new Handler();
                                                handle.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Intent i = new Intent(Progressing.this, FbLinkedFriends.class);
                                                        i.putExtra(friendsListPopulated, false);
                                                        YoCommon.FLAG_FOR_FBLINKEDFRIENDS_ACTIVITY = 1;
                                                        Progressing.this.finish();
                                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                        startActivity(i);
                                                    }
                                                }, 1000);
                                            } else {
                                                Intent i = new Intent(Progressing.this, FbLinkedFriends.class);
                                                i.putExtra(friendsListPopulated, false);
                                                YoCommon.FLAG_FOR_FBLINKEDFRIENDS_ACTIVITY = 1;
                                                Progressing.this.finish();
                                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(i);
                                            }
                                        }
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                    } else {
                        Progressing.this.finish();
                    }

                }


            };

            // Uses the current Facebook access token, not the token extra; the request runs
            // asynchronously and its result comes through mGraphFriendCallback.
            GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/friends", null, HttpMethod.GET, mGraphFriendCallback);
            request.executeAsync();
        }
    }


    /**
     * Looks up every phone number of each selected contact. A contact with one number goes
     * straight into listContactNumbers; a contact with several becomes a model for the popup, each
     * number normalized with formatNumberToSendServer and marked primary when it is the
     * super-primary one. If any contact has several numbers the popup is shown, otherwise sending
     * starts at once.
     */
    private void listOfPhoneNumbersFromContacts(Context context, ArrayList<Long> listOfSelectedContactIDs, String isForSmsInviteOrActual) {

        /*Adding those listContactNumbers to activity*/
        boolean isMultipleNumberPresent = false;
        ContactUtility contactUtility = new ContactUtility(context);

        ArrayList<MultipleContactNameListDataModel> multipleContactNameListDataModel = new ArrayList<>();

        for (long contactId : listOfSelectedContactIDs) {

            // Selects number, display name and super-primary flag for one contact ID; the number
            // is column 0, which the code below reads by index.
            Cursor phoneCursor = getContentResolver()
                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY}, ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + " = ? AND " + ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{"1", String.valueOf(contactId)}, null);

            if (phoneCursor != null && phoneCursor.moveToFirst()) {

                ArrayList<MultiplePhoneNumberListDataModel> multiplePhoneNumberListDataModels = new ArrayList<>();

                int primaryIndex = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY);
                String contactName = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));


                // Single-number contact: the number, with REG_STR matches removed and a leading 00
                // turned into +, is added without formatNumberToSendServer and the contact gets no
                // model. Example: a stripped 00441234 becomes +441234.
                if (phoneCursor.getCount() == 1) {

                    String contactNumber = phoneCursor.getString(0);
                    contactNumber = contactNumber.replaceAll(YoCommon.REG_STR, "");
                    // A prefix of at most two characters contains 00 only when both are zeros, so
                    // only a leading 00 is replaced; Math.min keeps numbers shorter than two
                    // characters from throwing.
                    String tempprefix = contactNumber.substring(0, Math.min(contactNumber.length(), 2));
                    if (tempprefix.contains("00")) {
                        contactNumber = "+" + contactNumber.substring(2);
                    }
                    listContactNumbers.add(contactNumber);
                    phoneCursor.close();
                    continue;

                } else {

                    isMultipleNumberPresent = true;
                }

                do {
                    String contactNumber = phoneCursor.getString(0);
                    contactNumber = contactNumber.replaceAll(YoCommon.REG_STR, "");
                    String tempprefix = contactNumber.substring(0, Math.min(contactNumber.length(), 2));
                    if (tempprefix.contains("00")) {
                        contactNumber = "+" + contactNumber.substring(2);
                    }
                    // IS_SUPER_PRIMARY is nonzero for the contact's default number; it decides
                    // which number the popup preselects.
                    boolean isPrimary = phoneCursor.getInt(primaryIndex) != 0;

                    MultiplePhoneNumberListDataModel multiplePhoneNumberListDataModel = new MultiplePhoneNumberListDataModel();
                    multiplePhoneNumberListDataModel.setPhoneNumber(contactUtility.formatNumberToSendServer(contactNumber));
                    multiplePhoneNumberListDataModel.setPhoneNumberIsPrimary(isPrimary);

                    multiplePhoneNumberListDataModels.add(multiplePhoneNumberListDataModel);

                } while (phoneCursor.moveToNext());

                MultipleContactNameListDataModel multipleContactNameListDataModel1 = new MultipleContactNameListDataModel();
                multipleContactNameListDataModel1.setPhoneNumberList(multiplePhoneNumberListDataModels);
                multipleContactNameListDataModel1.setContactName(contactName);

                multipleContactNameListDataModel.add(multipleContactNameListDataModel1);
                phoneCursor.close();
            } else if (phoneCursor != null) {
                phoneCursor.close();
            }
        }

        ArrayList<String> contactNumbers = new ArrayList<>();
        for (MultipleContactNameListDataModel contactDetailModel : multipleContactNameListDataModel) {
            // Single-number contacts skipped model creation above, so every model here has more
            // than one number and sets isMultipleNumberPresent.
            if (contactDetailModel.getPhoneNumberList().size() > 1) {
                isMultipleNumberPresent = true;
                continue;
            }
            for (MultiplePhoneNumberListDataModel phoneNumberListDataModel : contactDetailModel.getPhoneNumberList()) {
                contactNumbers.add(phoneNumberListDataModel.getPhoneNumber().replaceAll(YoCommon.REG_STR, ""));
            }
        }

        // Without the popup separateListForMultipleContacts is still null, so
        // removeMultipleContactNumbersFromContacts removes nothing and goes straight to sending.
        if (isMultipleNumberPresent) {
            multipleContactPopup(multipleContactNameListDataModel, this, isForSmsInviteOrActual);
        } else {
            removeMultipleContactNumbersFromContacts(isForSmsInviteOrActual);
        }
    }

    /**
     * Builds a dialog listing each multi-number contact as a header with its numbers as children.
     * Primary numbers are preselected: they go into both listContactNumbers and
     * separateListForMultipleContacts, and both lists are handed to the adapter. The dialog cannot
     * be cancelled by back or an outside touch, so only Send or Cancel close it.
     */
    public void multipleContactPopup(ArrayList<MultipleContactNameListDataModel> multipleContactNameListDataModel, Context context, String isForSmsInviteOrActual) {

        /*Here we are going to define views for grouping recyclerview*/
        View mAlertDialogView = LayoutInflater.from(this).inflate(R.layout.multiple_contact_item_selection_popup, null);
        separateListForMultipleContacts = new ArrayList<>();

        recyclerview = mAlertDialogView.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ArrayList<ExpandableMultipleContactsAdapter.Item> itemsList = new ArrayList<>();

        for (MultipleContactNameListDataModel dataModel : multipleContactNameListDataModel) {
            setHeaderOrChild(itemsList, HEADER, dataModel.getContactName());
            for (MultiplePhoneNumberListDataModel phoneNumberListDataModel : dataModel.getPhoneNumberList()) {
                String number = phoneNumberListDataModel.getPhoneNumber().replaceAll(YoCommon.REG_STR, "");
                // Non-primary numbers of a multi-number contact are only listed; a primary number,
                // or the sole number of a one-number entry, is also preselected.
                if (!phoneNumberListDataModel.getPhoneNumberIsPrimary() && dataModel.getPhoneNumberList().size() != 1) {
                    setHeaderOrChild(itemsList, CHILD, number);
                } else {
                    setHeaderOrChild(itemsList, CHILD, number);
                    separateListForMultipleContacts.add(number);
                    listContactNumbers.add(number);
                }
            }
        }

        ExpandableMultipleContactsAdapter adapter = new ExpandableMultipleContactsAdapter(itemsList, listContactNumbers, separateListForMultipleContacts);
        recyclerview.setAdapter(adapter);


        AlertDialog.Builder alertView = new AlertDialog.Builder(context, R.style.DefaultAlertDialogStyle);
        alertView.setView(mAlertDialogView);

        // Send uses whatever listContactNumbers holds at that moment; the mAlertDialog null check
        // lets the send run only once for this popup.
        alertView.setPositiveButton(context.getResources().getString(R.string.send), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (mAlertDialog != null) {
                    messageSendingTask(isForSmsInviteOrActual);
                    dialog.dismiss();
                    mAlertDialog = null;
                }
            }
        });
        alertView.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Equal sizes mean the list holds only the preselected
                                            // numbers, so cancelling would leave nobody to send to
                                            // and LOCAL navigation opens instead. Example:
                                            // inviting only one multi-number contact puts one
                                            // number in each list, 1 == 1.
                                            if (separateListForMultipleContacts.size() == listContactNumbers.size()) {
                                                NavigationUtil.openNavigation(Progressing.this, NavigationProvider.NavigationType.LOCAL);
                                                return;
                                            }
                                            // Otherwise the preselected numbers are taken out and
                                            // the single-number contacts are still sent to.
                                            // Example: two single-number contacts plus one primary
                                            // number make 3 recipients; Cancel removes the primary
                                            // and sends to the other 2.
                                            if (dialog instanceof AlertDialog) {
                                                AlertDialog d = (AlertDialog) dialog;
                                                if (d.isShowing()) {
                                                    removeMultipleContactNumbersFromContacts(isForSmsInviteOrActual);
                                                    dialog.dismiss();
                                                    mAlertDialog = null;
                                                }
                                            }
                                        }
                                    }

        );
        mAlertDialog = alertView.create();
        mAlertDialog.setCancelable(false);

        mAlertDialog.show();

    }

    /**
     * Appends one popup row of the given view type.
     */
    private void setHeaderOrChild(List<ExpandableMultipleContactsAdapter.Item> list, int viewType, String text) {
        ExpandableMultipleContactsAdapter.Item item = new ExpandableMultipleContactsAdapter.Item(viewType, text);
        list.add(item);
    }

    /**
     * Starts the send when there is at least one recipient: the label shows the count, or a
     * singular text for one, and sending runs only if READ_PHONE_STATE is granted, which the
     * subscription lookup in getSimInfo requires. Without the permission a toast reports it and
     * the normal exit route runs. With no recipients the activity finishes and asks the user to
     * select a number.
     */
    private void messageSendingTask(String isForSmsInviteOrActual) {

        if (listContactNumbers != null && listContactNumbers.size() > 0) {

            // Set before MessageSender registers smsSent, so onDestroy unregisters it; when the
            // permission is missing smsSent stays null and the null check in onDestroy covers it.
            isMessageSendingActivity = true;

            if (listContactNumbers.size() > 1)
                ((TextView) findViewById(R.id.textViewSyncingContacts)).setText(String.format(getString(R.string.SendingMessages), listContactNumbers.size()));
            else
                ((TextView) findViewById(R.id.textViewSyncingContacts)).setText(String.format(getString(R.string.message_sending)));


            if (InvokePermission.getInstance().isAllowed(Progressing.this, Manifest.permission.READ_PHONE_STATE)) {
                // The thread pool executor lets the send run alongside other AsyncTasks instead of
                // queuing behind them on the serial executor.
                new MessageSender(isForSmsInviteOrActual).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, listContactNumbers);
            } else {
                Toast.makeText(Progressing.this, getString(R.string.sms_not_send), Toast.LENGTH_LONG).show();
                finishedActivityTask();
            }
        } else {
            finish();
            showToast();
        }
    }

    private void showToast() {
        Toast.makeText(getApplicationContext(), getString(R.string.please_select_a_number), Toast.LENGTH_LONG).show();

    }

    /**
     * Removes every preselected number from listContactNumbers, then sends whatever remains.
     * List.remove(Object) drops only the first match, so a number added twice keeps one copy.
     */
    private void removeMultipleContactNumbersFromContacts(String isForSmsInviteOrActual) {
        if (separateListForMultipleContacts != null && separateListForMultipleContacts.size() > 0) {
            for (String name : separateListForMultipleContacts) {
                if (listContactNumbers != null && listContactNumbers.contains(name)) {
                    listContactNumbers.remove(name);
                }
            }
        }
        messageSendingTask(isForSmsInviteOrActual);
    }

    /**
     * Receives state codes from the contact and Facebook tasks and picks the next step. Phone-book
     * success opens PhoneVerificationCompleteContacts with the native contact count;
     * already-linked and failure codes lead to that screen or to FbLinkedFriends; Facebook sync or
     * link success starts contact caching, and the cache-done state backs up the friend list and
     * routes onward.
     */
    private class ActionUptonUiUpdate implements UICallback {
        @Override
        public void update(int state, int numberOfNativeContact) {
            switch (state) {
                // States 1 and 6 and both Facebook registration successes fall through to break
                // and do nothing here.
                case 1:
                case 6:

                case RegistrationConstant.FACEBOOK_REGISTRATION_SUCCESS:
                case RegistrationConstant.FACEBOOK_REGISTRATION_SUCCESS_SMS_INVITATION_TRUE:
                    break;
                // The phone-book sync finished: the link type is recorded when a number or old
                // phone book was linked, then the task is replaced with the verification-complete
                // screen.
                case 2:
                case 5:
                case RegistrationConstant.PHONE_CONTACT_CREATION_PROCESS_DONE:
                    MessageControl.onControl().startInternetApi();

                    if (isLinkingPhoneNumber || getOldPhoneBook) {
                        RegPrefManager.onPref(getApplicationContext()).setMyLinkAccountType("ph");
                    }

                    YoCommon.FLAG_FOR_PHONE_VERIFICATION_ACTIVITY = 1;
                    Intent i5 = new Intent(Progressing.this, PhoneVerificationCompleteContacts.class);
                    i5.putExtra("number_of_native_contact", numberOfNativeContact);
                    i5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i5);
                    overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
                    Progressing.this.finish();
                    break;

                // Phone already linked: the dialog is posted to the main-looper handler so it is
                // built on the UI thread whichever thread reports the state; OK then opens the
                // verification screen with -1 as the contact count.
                case 3:// phone already linked

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(Progressing.this, R.style.DefaultAlertDialogStyle);
                            alertDialog.setTitle(Html.fromHtml("<b>" + getString(R.string.attention) + "</b>"));
                            alertDialog.setMessage(String.format(getResources().getString(R.string.account_already_linked), "phone"));
                            alertDialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    if (dialog instanceof AlertDialog) {
                                        AlertDialog d = (AlertDialog) dialog;
                                        if (d.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                    Intent mIntent = new Intent(Progressing.this, PhoneVerificationCompleteContacts.class);
                                    mIntent.putExtra("number_of_native_contact", -1);
                                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(mIntent);
                                    overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
                                    Progressing.this.finish();
                                }
                            });
                            alertDialog.create().show();
                        }
                    });

                    break;

                // Same exit as state 3 but without a dialog, again passing -1 as the contact
                // count.
                case 4:

                    Intent i4 = new Intent(Progressing.this, PhoneVerificationCompleteContacts.class);
                    i4.putExtra("number_of_native_contact", -1);
                    i4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i4);
                    overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
                    Progressing.this.finish();
                    break;

                // Facebook sync or link failed: the flow still moves on, to FbLinkedFriends
                // without a populated list, or to LOCAL navigation for solo registration.
                case RegistrationConstant.FACEBOOK_CONTACT_SYNC_FAILED: // go to next activity
                case RegistrationConstant.FACEBOOK_CONTACT_LINK_FAILED:

                    MessageControl.onControl().startInternetApi();
                /*Success full task called by linking fb*/
                    if (isLinkedTrue) {
                        Intent intent = new Intent(Progressing.this, FbLinkedFriends.class);
                        intent.putExtra(friendsListPopulated, false);
                        YoCommon.FLAG_FOR_FBLINKEDFRIENDS_ACTIVITY = 1;
                        Progressing.this.finish();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        if (YoCommon.isSoloFbRegister) {
                            NavigationUtil.openNavigation(Progressing.this, NavigationProvider.NavigationType.LOCAL);

                        } else {
                            //yo friend
                            Progressing.this.finish();
                            Intent intentLink = new Intent(Progressing.this, FbLinkedFriends.class);
                            YoCommon.FLAG_FOR_FBLINKEDFRIENDS_ACTIVITY = 1;
                            intentLink.putExtra(friendsListPopulated, false);
                            intentLink.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intentLink);
                            overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
                        }
                    }
                    break;
                // Facebook sync or link succeeded: contacts are cached into the local database,
                // with results reported through this same callback.
                case RegistrationConstant.FACEBOOK_CONTACT_SYNC_DONE:
                case RegistrationConstant.FACEBOOK_CONTACT_LINK_DONE:

                    ContactClient.getInstance().individualDbContactCachingTask(Progressing.this, true, uiCallback);

                    break;
                // Facebook account already linked: after OK the user goes to FbLinkedFriends
                // without a populated list.
                case RegistrationConstant.FACEBOOK_CONTACT_LINK_FAILED_STATUS_50: //fb already linked

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder2 = new AlertDialog.Builder(Progressing.this, R.style.DefaultAlertDialogStyle);
                            builder2.setTitle(Html.fromHtml("<b>" + getString(R.string.attention) + "</b>"));
                            builder2.setMessage(String.format(getResources().getString(R.string.account_already_linked), "facebook"));
                            builder2.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {

                                    if (dialog instanceof AlertDialog) {
                                        AlertDialog d = (AlertDialog) dialog;
                                        if (d.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }

                                /*Success full task called by linking fb*/

                                    Intent intent = new Intent(Progressing.this, FbLinkedFriends.class);
                                    intent.putExtra(friendsListPopulated, false);
                                    YoCommon.FLAG_FOR_FBLINKEDFRIENDS_ACTIVITY = 1;
                                    Progressing.this.finish();
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);

                                }
                            });
                            builder2.create().show();


                        }
                    });

                    break;
                // Contact cache is done: the friend list is backed up as JSON when one is
                // produced, then an old phone book starts a phone-book sync, linking or normal
                // registration opens FbLinkedFriends with the list marked populated, and solo
                // registration opens LOCAL navigation.
                case RegistrationConstant.FACEBOOK_CONTACT_CACHE_DONE:

                    MessageControl.onControl().startInternetApi();

                /*Creating friend list backup file*/
                    SyncFriendListWithServerCommand syncFriendListWithServerCommand = new SyncFriendListWithServerCommand();
                    String jsonString = syncFriendListWithServerCommand.getYoDbInJsonString(Progressing.this);
                    // A null JSON string skips the backup but not the routing below.
                    if (jsonString != null) {
                        new SyncFriendListWithServerCommand().new FriendListBackup(Progressing.this, jsonString).execute();
                    }


                    if (isoldPhoneBookLinked) {
                        if (YoCommon.isSoloFbRegister) {
                            YoCommon.isSoloFbRegister = false;
                        }
                        getOldPhoneBookLinkedFriend();
                    } else if (isLinkedTrue) {
                        //yo friend
                        Progressing.this.finish();
                        Intent intentLink = new Intent(Progressing.this, FbLinkedFriends.class);
                        YoCommon.FLAG_FOR_FBLINKEDFRIENDS_ACTIVITY = 1;
                        intentLink.putExtra(friendsListPopulated, true);
                        intentLink.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intentLink);

                    } else {

                        if (YoCommon.isSoloFbRegister) {
                            NavigationUtil.openNavigation(Progressing.this, NavigationProvider.NavigationType.LOCAL);

                        } else {

                            //yo friend
                            Progressing.this.finish();
                            Intent intentLink1 = new Intent(Progressing.this, FbLinkedFriends.class);
                            YoCommon.FLAG_FOR_FBLINKEDFRIENDS_ACTIVITY = 1;
                            intentLink1.putExtra(friendsListPopulated, true);
                            intentLink1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intentLink1);
                            overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Sends one SMS invite to each recipient on a background thread. The constructor runs on the
     * caller's thread and registers the sent-status receiver before any message goes out; after
     * sending, the task waits 3 seconds and onPostExecute then runs finishedActivityTask.
     */
    private class MessageSender extends AsyncTask<ArrayList<String>, Void, String> {

        /**
         * Active subscription IDs filled by getSimInfo; left empty below API 22.
         */
        List<Integer> sims;

        /**
         * Instance of Subscription Manager
         */

        public SubscriptionManager mSubscriptionManager;
        /**
         * List of sim info.
         */
        public List<SubscriptionInfo> subInfoList;
        long t1 = System.currentTimeMillis();
        private Intent intent;
        private Context mContext = OnContext.get(Progressing.this);
        private String isForSmsInviteOrActual;

        protected MessageSender(String isForSmsInviteOrActual) {
            this.isForSmsInviteOrActual = isForSmsInviteOrActual;
            // Every recipient's PendingIntent wraps this intent; the isFromYO extra is what the
            // receiver counts.
            intent = new Intent(SENT);
            intent.putExtra("isFromYO", true);
            registerReceiverForSMS();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }


        /**
         * messageToSentCount is set before any send from the recipients longer than two
         * characters, matching the numbers actually sent. Example: +4412, 12 and 555 give 2.
         */
        @Override
        protected String doInBackground(ArrayList<String>... voids) {

            int validCount = 0;
            for (String mobNo : voids[0]) {
                if (mobNo.length() > 2) {
                    validCount++;
                }
            }
            messageToSentCount = validCount;
            SmsManager smsManager = SmsManager.getDefault();
            getSimInfo();
            // With two or more active subscriptions, a SIM extra of 0 picks the first and any
            // other value, including the default -1, picks the second; with one or none, or below
            // API 22, the default SmsManager is used.
            int messageSendingSimNumber = getIntent().getIntExtra(Selected_SIM_Number, -1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (sims != null) {
                    if (sims.size() > 1) {
                        if (messageSendingSimNumber == 0) {
                            smsManager = SmsManager.getSmsManagerForSubscriptionId(sims.get(0));
                        } else {
                            smsManager = SmsManager.getSmsManagerForSubscriptionId(sims.get(1));
                        }
                    }
                }
            }
            ArrayList<PendingIntent> listPendingIntent = new ArrayList<>();
            // divideMessage splits the text into parts, and only the last part carries a
            // PendingIntent, so each recipient produces one sent broadcast.
            ArrayList<String> messageList = smsManager.divideMessage(isForSmsInviteOrActual);
            for (int i = 0; i < messageList.size(); i++) {
                // Request code 0 with an equal intent yields the same PendingIntent for every
                // recipient, and it is attached only to the final part.
                listPendingIntent.add(i == messageList.size() - 1 ? PendingIntent.getBroadcast(mContext, 0, intent, 0) : null);
            }
            for (String mobNo : voids[0]) {
                // Numbers of two characters or fewer are skipped and not counted in
                // messageToSentCount.
                if (mobNo.length() > 2) {
                    smsManager.sendMultipartTextMessage(mobNo, null, messageList, listPendingIntent, null);
                }
            }

            // The 3-second pause delays onPostExecute and so the finish that leads to the receiver
            // being unregistered; reports arriving before then are counted.
            try {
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
            finishedActivityTask();
        }

        /**
         * Refills sims with the IDs of active subscriptions on API 22 and above, in the order the
         * subscription manager returns them.
         */
        public void getSimInfo() {

            sims = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                mSubscriptionManager = SubscriptionManager.from(mContext);
                subInfoList = mSubscriptionManager.getActiveSubscriptionInfoList();
                // null when no SIM is active
                if (subInfoList == null) {
                    return;
                }

                for (int i = 0; i < subInfoList.size(); i++) {
                    SubscriptionInfo subscriptionInfo = subInfoList.get(i);
                    sims.add(subscriptionInfo.getSubscriptionId());
                }
            }
        }
    }

    /**
     * Common exit after sending or refusing to send: restarts the internet API, finishes, and
     * opens the next screen. InstantTransfer is chosen when its FAB flag is set, direct SMS is off
     * and LEARN_MORE_PRESSED is false; otherwise an SMS_Invite_From_Where equal to
     * SMS_Invite_From_Hypernet, ignoring case, opens LOCAL navigation and anything else opens
     * USERS.
     */
    private void finishedActivityTask() {

        MessageControl.onControl().startInternetApi();

        // finish only schedules destruction, so the getIntent reads and startActivity calls below
        // still run.
        finish();
        overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);

        Intent intent = getIntent();
        boolean alreadyLearnMorePressed = false;
        if (intent != null)
            alreadyLearnMorePressed = intent.getBooleanExtra("LEARN_MORE_PRESSED", false);

        String isInviteFromHypernet = getIntent().getStringExtra(SMS_Invite_From_Where);
        if (YoCommon.IS_INSTANTTRANSFER_FAB && !YoCommon.IS_DIRECT_SMS && !alreadyLearnMorePressed) {
            Intent intent1 = new Intent(Progressing.this, InstantTransfer.class);
            int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP;
            intent1.setFlags(flags);
            startActivity(intent1);
        } else if (isInviteFromHypernet != null && isInviteFromHypernet.equalsIgnoreCase(SMS_Invite_From_Hypernet)) {
            NavigationUtil.openNavigation(Progressing.this, NavigationProvider.NavigationType.LOCAL);
        } else {
            NavigationUtil.openNavigation(Progressing.this, NavigationProvider.NavigationType.USERS);
        }


    }

    /**
     * Creates and registers the SENT receiver. Each broadcast with isFromYO raises
     * messageSentCount, and RESULT_OK also raises the success count; when the total reaches
     * messageToSentCount one toast reports the successes. Example: 3 recipients with 2 OK show the
     * plural message with 2; one OK shows the singular message with 1.
     */
    private void registerReceiverForSMS() {
        smsSent = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getBooleanExtra("isFromYO", false)) {
                    messageSentCount++;
                }
                Log.e("[Dev-sms receiver]::", context + "::" + intent + "::" + System.currentTimeMillis());
                // Only RESULT_OK changes anything; the listed error codes are counted as sent but
                // not as successful.
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        sentMessageCountSuccessful++;
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        break;
                }
                // With no number longer than two characters nothing is sent, no broadcast arrives
                // and no toast appears.
                if (messageSentCount == messageToSentCount) {

                    String message;
                    if (sentMessageCountSuccessful > 1) {
                        message = String.format(getString(R.string.message_sent_confirmation), sentMessageCountSuccessful);
                    } else
                        message = String.format(getString(R.string.single_message_sent), sentMessageCountSuccessful);

                    Toast.makeText(Progressing.this, message, Toast.LENGTH_LONG).show();
                }
            }
        };
        registerReceiver(smsSent, new IntentFilter(SENT));
    }

    /**
     * Back is swallowed because super is not called, so the screen stays until a flow moves on.
     */
    @Override
    public void onBackPressed() {
        Toast.makeText(this, getResources().getString(R.string.stay_on_this_page), Toast.LENGTH_LONG).show();
    }

    /**
     * A sending screen unregisters its receiver; every other flow clears the OnLock lock instead.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isMessageSendingActivity) {
            if (smsSent != null) {
                unregisterReceiver(smsSent);
            }
        } else
            OnLock.getInstance().setLock(null);
    }

    /**
     * Starts a phone-book sync after the Facebook step. It copies isoldPhoneBookLinked into
     * getOldPhoneBook; when that is false the non-null phoneNumber field marks the flow as
     * linking, so the sync runs for any user, and when it is true the sync runs only for new
     * users.
     */
    public void getOldPhoneBookLinkedFriend() {

        getOldPhoneBook = isoldPhoneBookLinked;

        if (getOldPhoneBook) {
            isLinkingPhoneNumber = false;
        } else if (phoneNumber != null) {
            isLinkingPhoneNumber = true;
        }

        if (RegPrefManager.onPref(OnContext.get(Progressing.this)).getIsNewUser() || isLinkingPhoneNumber) {

            ContactConfiguration configuration = new ContactConfiguration();
            configuration.setToProceedAutomaticallyAfterContactSync(true);
            configuration.setPhoneNumber(phoneNumber);
            configuration.setOldFriends(getOldPhoneBook);
            configuration.setSmsCode(null);


            ContactClient.getInstance().phoneBookTask(this, configuration, uiCallback);

            // The fb extra is read only after the sync has been started.
            if (isLinkingPhoneNumber || getIntent().getExtras().containsKey("fb")) {
                fb = getIntent().getStringExtra("fb");

            }
        }
    }
}
