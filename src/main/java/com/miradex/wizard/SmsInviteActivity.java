/*
 * Shows the device's contacts as a selectable invite list and sends SMS invitations to the chosen
 * ones. A background ContactLoader fills mInviteList with up to five frequent or starred contacts
 * that have a phone number, followed by every other contact with a phone number in name order. It
 * then preselects the first five rows and builds the adapter, so smsInviteAdapter stays null until
 * loading finishes. The selectedContacts id list is shared by the row-tap toggle, the adapter, the
 * invite button and the Progressing hand-off. A second route runs from a SEND_SMS grant through
 * SIM selection to a message dialog and then Progressing.
 */
package com.miradex.wizard;

import android.Manifest;
import android.app.SearchManager;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.miradex.analytics.EventTracking;
import com.miradex.recyclerviewonclicklistener.RecyclerItemClickListener;
import com.miradex.wizard.adapter.SmsInviteAdapter;
import com.miradex.yoapp.OnApplication;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.adapters.datamodel.ContactModelNew;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.architecture.data.provider.runtime.NavigationProvider;
import com.miradex.yoapp.architecture.tools.sim_management.TelephonyInfo;
import com.miradex.yoapp.architecture.util.Util;
import com.miradex.yoapp.architecture.util.navigation.NavigationUtil;
import com.miradex.yoapp.connectivity.ConnectionUtility;
import com.miradex.yoapp.instantapptransfer.InstantTransfer;
import com.miradex.yoapp.local.communicator.httphandler.RunHttpServer;
import com.miradex.yoapp.permission.InvokePermission;
import com.miradex.yoapp.registration.Progressing;
import com.miradex.yoapp.registration.countwatcher.CharacterCountErrorWatcher;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.OnView;
import com.miradex.yoapp.utility.UniqueArrayList;
import com.miradex.yoapp.utility.YoCommonUtility;
import com.miradex.yoapp.utility.YoFont;
import com.miradex.yoapp.view.YOActivity;

import io.left.framekit.ui.dialog.AlertDialogManager;
import io.left.framekit.util.AndroidUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SmsInviteActivity extends YOActivity implements AlertDialogManager.DialogClickListener {
    /**
     * Message dialogs accept at most this many characters, which is the length of one single-part
     * SMS in the GSM 7-bit alphabet.
     */
    private static final int SMS_MAX_LENGTH = 160;

    /**
     * Passed on as "Selected_SIM_Number" when no particular SIM slot was picked; slots that are
     * picked are 0 and 1.
     */
    public static final int DEFAULT_SIM_SELECT_NUMBER = -1;

    /**
     * Row kinds stored on each ContactModelNew through setInviteType; the loader marks favourites
     * with 3 and all other contacts with 4, and "No Thanks" turns every 3 into 4.
     */
    public static final byte gInviteFavTitle = 1;
    public static final byte gInviteRestTitle = 2;
    public static final byte gInviteFavItem = 3;
    public static final byte gInviteRestItem = 4;

    /**
     * Contact ids currently ticked; the same list object is handed to the adapter and to
     * Progressing, so every change here shows up in both.
     */
    public ArrayList<Long> selectedContacts = new ArrayList<>();
    /**
     * Static, so the value is shared by all instances; it is set to true when the user taps "No
     * Thanks".
     */
    public static boolean removeall = false;
    /**
     * Recomputed from selectedContacts.size() in itemSelectedNumber; the invite button and both
     * send dialogs read it.
     */
    public int inviteFriendsCount;
    public Button inviteButton;
    public TextView textView;
    public TextView btnNot;
    private ListView mListView;
    private int restOfTheCrowdIndex;
    private EditText inviteMessage;
    /**
     * Extra key under which the selected ids are passed to Progressing.
     */
    private String selectedContactIDList = "selected_cID_list";
    /**
     * Holds the loaded rows in display order; it is filled only in ContactLoader.onPostExecute and
     * the adapter is built over this same list.
     */
    private ArrayList<ContactModelNew> mInviteList;
    boolean needPopup;
    private Toolbar mToolbar;
    private RecyclerView mRecyclerView;
    private SmsInviteAdapter smsInviteAdapter;
    private RelativeLayout footer;
    private EventTracking eventTracking;
    /**
     * Set each time showSmsPopup runs and read later by that dialog's send button.
     */
    int httpPort;
    boolean isHotspot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before any of the findViewById lookups below, otherwise they
        // return null.
        setContentView(R.layout.sms_invite_layout);
        OnView.init().setStatusBarColor(getWindow(), this, getResources().getColor(R.color.colorPrimaryDark), true);
        eventTracking = new EventTracking(this);
        needPopup = getIntent().getBooleanExtra("need_popup", false);
        textView = (TextView) findViewById(R.id.topSmsView);
        inviteButton = (Button) findViewById(R.id.btn_invite);
        footer = (RelativeLayout) findViewById(R.id.RelativeLayoutNextFaves);
        mRecyclerView = (RecyclerView) findViewById(R.id.inviteRecyclerView);
        btnNot = (TextView) findViewById(R.id.btn_yo_or_not);
        btnNot.setTypeface(YoFont.init(this).getRobotoMediumFont());

        Intent intent = getIntent();
        boolean isComingFromLearnMore=false;
        if (intent != null)
            isComingFromLearnMore = intent.getBooleanExtra("LEARN_MORE_PRESSED", false);

        if (isComingFromLearnMore) {
            textView.setText(getResources().getString(R.string.invite_friends_to_yo));
        } else {
            textView.setText(getResources().getString(R.string.invite_friends_to_yo));
        }
        mInviteList = new ArrayList<>();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Runs on the thread pool so that this task does not wait behind other AsyncTasks on the
        // default serial executor.
        new ContactLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Tapping a row toggles its contact id in selectedContacts. The index is checked against
        // mInviteList first, because taps can arrive before loading finishes or after the list
        // changes.
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(position < 0 || position >= mInviteList.size())
                    return ;
                long contactId = mInviteList.get(position).getContactId();
                // contactId is a primitive long, so it is boxed to Long and remove(Object) is
                // chosen rather than remove(int index).
                if (selectedContacts.contains(contactId))
                    selectedContacts.remove(contactId);
                else
                    selectedContacts.add(contactId);
                // Redraws every row because the adapter reads selection state from the shared
                // selectedContacts list.
                smsInviteAdapter.notifyDataSetChanged();
                itemSelectedNumber();
            }
        }));

        OnApplication application = (OnApplication) OnContext.get(SmsInviteActivity.this);
        application.getTracker();

        ButtonClickListener listener = new ButtonClickListener();
        inviteButton.setOnClickListener(listener);

        // "No Thanks" demotes favourite rows, clears the selection, resets the counter text and
        // then leaves. It opens InstantTransfer only when the screen came from a created HyperNet,
        // the instant-transfer flag is on and Learn More was not pressed; in every other case it
        // opens the local navigation screen.
        findViewById(R.id.btn_yo_or_not).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                eventTracking.Analytics("HyperNet Wizard", "Send SMS - Install Directly", "No Thanks");
                if (mInviteList != null) {
                    for (int i = 0; i < mInviteList.size(); i++) {
                        if (mInviteList.get(i).getInviteType() == gInviteFavItem)
                            mInviteList.get(i).setInviteType(gInviteRestItem);
                    }
                }
                removeall = true;
                // The adapter exists only once loading has produced at least one row. Before that,
                // the selection is left as it is.
                if (smsInviteAdapter != null) {
                    removeAllSelection();
                    smsInviteAdapter.notifyDataSetChanged();
                }

                itemSelectedNumber();
                Intent intent = getIntent();
                boolean isFromHyperCreated = false;
                boolean isComingFromLearnMore = false;
                if (intent != null) {
                    isFromHyperCreated = intent.getBooleanExtra("from_hypernet_created", false);
                    isComingFromLearnMore = intent.getBooleanExtra("LEARN_MORE_PRESSED", false);
                }
                // Example: from_hypernet_created is true and LEARN_MORE_PRESSED is false, with
                // IS_INSTANTTRANSFER_FAB on. That opens InstantTransfer with CLEAR_TOP. If
                // LEARN_MORE_PRESSED is true, the local navigation screen opens instead.
                if (isFromHyperCreated && YoCommon.IS_INSTANTTRANSFER_FAB && !isComingFromLearnMore) {
                    Intent openPersonalTransfer = new Intent(SmsInviteActivity.this, InstantTransfer.class);
                    openPersonalTransfer.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(openPersonalTransfer);
                } else {
                    NavigationUtil.openNavigation(SmsInviteActivity.this,NavigationProvider.NavigationType.LOCAL);
                }
            }
        });

        SearchView searchView = (SearchView) findViewById(R.id.itemSearch);
        // The search field, search icon and close button are internal SearchView children, so they
        // are found by looking up their framework ids by name.
        int textViewID = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);

        TextView textBox = (TextView) searchView.findViewById(textViewID);
        textBox.setTextColor(Color.BLACK);

        int searchImgID = searchView.getContext().getResources().getIdentifier("android:id/search_button", null, null);

        ImageView searchIcon = ((ImageView) searchView.findViewById(searchImgID));
        searchIcon.setImageResource(R.drawable.action_search);

        final int search_close_btn = searchView.getContext().getResources()
                .getIdentifier("android:id/search_close_btn", null, null);
        ImageView closeButtonImage = ((ImageView) searchView.findViewById(search_close_btn));
        closeButtonImage.setImageResource(R.drawable.close_search_violet);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Binds the search view to this activity's searchable configuration, which is used when a
        // query is submitted.
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));

        // The search text field is looked up again, this time through a library R id, so that the
        // reflective cursor change below can be applied to it.
        AutoCompleteTextView searchTextView = (AutoCompleteTextView) searchView.findViewById(com.facebook.R.id.search_src_text);
        try {
            // Sets the search cursor drawable through the hidden TextView field
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchTextView, R.drawable.cursor_color_search_view);
        } catch (Exception e) {
        }

        if (searchView == null) {
            return;
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets SearchView carry out its default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters the adapter on every keystroke. Before the contacts have loaded there is
                // no adapter, and the text is ignored.
                if (smsInviteAdapter != null)
                    smsInviteAdapter.setFilter(newText);

                return true;
            }
        });

        // Runs when the collapsed search icon is tapped, and clears any earlier filter so that the
        // full list shows while the user types.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("MyContacts:", " ------ ");
                if (smsInviteAdapter != null)
                    smsInviteAdapter.flushFilter();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Sets the language preference to whatever getIsTranslationEnabled currently returns,
        // before the screen closes.
        OnPrefManager.init(OnContext.get(this)).setLanguage(OnPrefManager.init(OnContext.get(this)).getIsTranslationEnabled());
        // The selection is cleared only when an adapter exists, that is, once contacts have
        // loaded.
        if (smsInviteAdapter != null)
            removeAllSelection();
        super.onBackPressed();
    }

    /**
     * Changes visibility only from VISIBLE to GONE; a footer that is INVISIBLE is left alone.
     */
    public void hideFooter() {
        if (footer.getVisibility() == View.VISIBLE) {
            Log.e("tomas footer", "gone");
            footer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the footer only if it is GONE. An INVISIBLE footer stays hidden.
     */
    public void showFooter() {
        if (footer.getVisibility() == View.GONE) {
            Log.e("tomas footer", "visible");
            footer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads contacts through one ContentProviderClient in two passes. The first pass reads
     * frequent and starred contacts, the second reads every contact with a phone number. Results
     * are gathered in listItem off the UI thread and copied into mInviteList in onPostExecute.
     */
    private class ContactLoader extends AsyncTask<Void, Integer, Boolean> {
        ContentProviderClient contactClient;

        private ArrayList<ContactModelNew> listItem = new ArrayList<>();
        /**
         * Not read by the loader.
         */
        private int minimumCountToDisplayRestContacts = 0;
        Cursor cursorStreq;
        Cursor cursorRest;

        protected ContactLoader() {
            // The client is acquired when the task is created on the UI thread and released in
            // onPostExecute. If it is null, the first query throws, and the generic catch below
            // then returns true with an empty list.
            contactClient = getContentResolver().acquireContentProviderClient(ContactsContract.Contacts.CONTENT_URI);
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            boolean hasPhone;
            String strName;
            String imageUri;
            long contactId;
            ContactModelNew item;
            try {
                // Column order here fixes the indexes used below: 0 is the name, 1 the id, 2 the
                // thumbnail URI and 3 the has-phone flag.
                cursorStreq = contactClient.query(ContactsContract.Contacts.CONTENT_STREQUENT_URI, new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID, ContactsContract.Contacts.PHOTO_THUMBNAIL_URI, ContactsContract.Contacts.HAS_PHONE_NUMBER}, null, null, ContactsContract.Contacts.DISPLAY_NAME + "  COLLATE NOCASE ASC");
                // A null cursor means failure, so onPostExecute keeps the list empty but still
                // hides the progress bar.
                if (cursorStreq == null) return false;

                final HashMap<Long, ContactModelNew> favContacts = new HashMap<>();
                final UniqueArrayList<Long> UCL = new UniqueArrayList<>();
                final UniqueArrayList<Long> FCL = new UniqueArrayList<>();

                int size = 0;
                cursorStreq.moveToFirst();
                // Up to five favourite contacts with a phone number
                while (!cursorStreq.isAfterLast() && size < 5) {
                    contactId = cursorStreq.getLong(1);
                    hasPhone = cursorStreq.getInt(3) == 1;
                    if (hasPhone && FCL.indexOf(contactId) < 0) {
                        strName = cursorStreq.getString(0);
                        imageUri = cursorStreq.getString(2);
                        // The id is recorded in UCL so that the second pass can leave out contacts
                        // already listed as favourites.
                        UCL.add(contactId, 0L);
                        // size counts only contacts that were accepted, so rows without a phone
                        // number do not use up one of the five slots.
                        size = size + 1;
                        item = ContactModelNew.putInContactModel(strName, imageUri, contactId, true);
                        item.setInviteType(gInviteFavItem);
                        favContacts.put(contactId, item);
                        listItem.add(item);
                    }
                    cursorStreq.moveToNext();
                }
                cursorStreq.close();
                int fc = listItem.size();
                int toalCount = fc;
                // Example: four favourites accepted gives fc = 4 and a count of 3. onPostExecute
                // shows that value briefly, then itemSelectedNumber replaces it with the size of
                // the selection.
                inviteFriendsCount = toalCount - 1;

                // The selection keeps only contacts with a phone number and a non-null name,
                // sorted case-insensitively by name.
                cursorRest = contactClient.query(ContactsContract.Contacts.CONTENT_URI,
                        new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID, ContactsContract.Contacts.PHOTO_THUMBNAIL_URI},
                        "has_phone_number =  ? AND " + ContactsContract.Contacts.DISPLAY_NAME + " NOT NULL", new String[]{"1"},
                        ContactsContract.Contacts.DISPLAY_NAME + " COLLATE NOCASE ASC");

                // When the second cursor is null, the favourites already gathered are still
                // reported as success.
                if (cursorRest == null) return true;

                cursorRest.moveToFirst();
                while (!cursorRest.isAfterLast()) {
                    contactId = cursorRest.getLong(1);
                    // Leaves out contacts already added as favourites, so each contact id appears
                    // once in the list.
                    if (UCL.indexOf(contactId) < 0) {
                        if (FCL.indexOf(contactId) < 0) {
                            strName = cursorRest.getString(0);
                            imageUri = cursorRest.getString(2);
                            item = ContactModelNew.putInContactModel(strName, imageUri, contactId, false);
                            item.setInviteType(gInviteRestItem);
                            listItem.add(item);
                        }
                    }
                    cursorRest.moveToNext();
                }
                cursorRest.close();
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return true;
        }

        protected void onPostExecute(final Boolean success) {
            // The client is released whether or not the load succeeded.
            if (contactClient != null) {
                contactClient.release();
            }
            // Only a successful load replaces the visible list. On failure, mInviteList stays as
            // it was.
            if (success) {
                mInviteList.clear();
                mInviteList.addAll(listItem);

                Log.e("hell", "" + mInviteList.size());
                if (inviteFriendsCount >= 0)
                    inviteButton.setText(String.format(getString(R.string.sms_message_new), inviteFriendsCount));
                else
                    inviteButton.setText(String.format(getString(R.string.sms_message_invites), 0));
            }
            if (findViewById(R.id.progressBar2).getVisibility() == View.VISIBLE)
                findViewById(R.id.progressBar2).setVisibility(View.GONE);
            // Preselects the first five rows whether or not the load succeeded. Example: a list of
            // 12 rows selects rows 0 to 4; a list of 3 rows selects all three.
            int count = 0;
            while(count < 5 && count < mInviteList.size()) {
                selectedContacts.add(mInviteList.get(count).getContactId());
                count++;
            }

            itemSelectedNumber();
            // Called after preselection, so the new adapter starts with those five rows already
            // ticked.
            startRecyclerView();
        }
    }

    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_invite) {
                // Needs at least one ticked contact. For each one it reads that contact's phone
                // rows, and only contacts with exactly one phone row add a number.
                if (inviteFriendsCount > 0) {
                    Cursor cPhone;
                    List<String> applicationNames = new ArrayList<String>();
                    for (Long cIDs : selectedContacts) {
                        cPhone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY}, ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + " = ? AND " + ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{"1", String.valueOf(cIDs)}, null);
                        if (cPhone == null) continue;
                        // Skips contacts with no matching phone row, and closes the cursor first
                        // so that it does not stay open.
                        if (!cPhone.moveToFirst()) {
                            cPhone.close();
                            continue;
                        }
                        int pIndex = cPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY);
                        int nIndex = cPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                        String name = cPhone.getString(nIndex);
                        // Contacts with two or more phone numbers are left out of the recipient
                        // list.
                        if (cPhone.getCount() == 1) {
                            String applicationName = cPhone.getString(0);
                            applicationName = applicationName.replaceAll(YoCommon.REG_STR, "");
                            // Replace a leading "00" international prefix with "+"
                            applicationName = applicationName.substring(0, Math.min(applicationName.length(), 2)).contains("00") ? "+" + applicationName.substring(2) : applicationName;
                            applicationNames.add(applicationName);
                        }
                        cPhone.close();
                    }

                    // Happens when every selected contact had zero phone rows or more than one.
                    if (applicationNames.isEmpty()) {
                        Toast.makeText(SmsInviteActivity.this, R.string.please_select_a_contact, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Numbers are joined with ";" into one smsto URI. Example: "+44207" and
                    // "5551234" give "smsto:+44207;5551234".
                    StringBuilder smsUrlString = new StringBuilder(applicationNames.get(0));
                    if (applicationNames.size() > 1) {
                        for (int i = 1; i < applicationNames.size(); i++) {
                            smsUrlString.append(";");
                            smsUrlString.append(applicationNames.get(i));
                        }
                    }
                    Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + smsUrlString.toString()));
                    // The body comes from a fixed string resource, not from the text typed in the
                    // invite dialogs.
                    smsIntent.putExtra("sms_body", getString(R.string.invitation_message_new));
                    startActivity(smsIntent);
                } else {
                    Toast.makeText(SmsInviteActivity.this, R.string.please_select_a_contact, Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * Loads the full image behind a content URI string through MediaStore. Returns null when the
     * path is null, when loading returns null, or when an IOException is thrown.
     */
    private Bitmap setUserAvatar(String avatarPath) {
        if (avatarPath != null) {
            try {
                Bitmap avatar = MediaStore.Images.Media.getBitmap(
                        getContentResolver(), Uri.parse(avatarPath));
                if (avatar != null) {
                    return avatar;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The counter always comes from the current size of the selection, and the button text is
     * filled in through the sms_message_invites format.
     */
    public void itemSelectedNumber() {
        if(selectedContacts == null)
            return ;
        inviteFriendsCount = selectedContacts.size();
        Log.e("inviteFriendsCount>>>>", " pp : " + inviteFriendsCount);
        if (inviteFriendsCount >= 0)
            inviteButton.setText(String.format(getString(R.string.sms_message_invites), inviteFriendsCount));
        else
            inviteButton.setText(String.format(getString(R.string.sms_message_invites), 0));
    }

    /**
     * Reached from a SEND_SMS grant. With "from_nobody" true, which is the default when the extra
     * is missing, the SIM choice picks the dialog. With it false, the direct message dialog opens
     * instead.
     */
    private void sendSMSFunctionality() {
        Intent intent = getIntent();
        boolean isFromNobody = intent.getBooleanExtra("from_nobody", true);
        if(isFromNobody) {
            TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(this);

            boolean isDualSIM = telephonyInfo.isDualSIM();

            boolean isSIM1Ready = telephonyInfo.isSIM1Ready();
            boolean isSIM2Ready = telephonyInfo.isSIM2Ready();

            // If both SIMs are ready, the user picks one. If only one is ready, its slot (0 or 1)
            // is used. If neither is ready, or the device is single-SIM, the default -1 is passed.
            if (isDualSIM) {
                if (isSIM1Ready && isSIM2Ready) {
                    showDuelSimCheckPopup();
                } else if (isSIM1Ready) {
                    showSmsPopup(0);
                } else if (isSIM2Ready) {
                    showSmsPopup(1);
                } else {
                    showSmsPopup(DEFAULT_SIM_SELECT_NUMBER);
                }
            } else {
                showSmsPopup(DEFAULT_SIM_SELECT_NUMBER);
            }
        } else {
            showDirectSmsPopup();
        }
    }

    /**
     * Builds the invite message dialog for a given SIM slot. The send button starts Progressing
     * only when the text fits the SMS limit.
     */
    private void showSmsPopup(final int simSelectNumber) {
        try {
            AlertDialog.Builder smsBuilder = new AlertDialog.Builder(this, R.style.DefaultAlertDialogStyle);
            LayoutInflater smsInflater = LayoutInflater.from(this);
            String hotspotName = OnPrefManager.init(OnContext.get(this)).getHotSpotName();
            // The port comes from a resource, and the host is the hotspot address when the hotspot
            // is open and the device's own IP address otherwise.
            httpPort = OnContext.get(this).getResources().getInteger(R.integer.httpport);
            isHotspot = YoCommonUtility.getInstance().isHotspotOpen((OnContext.get(this)));

            final String fileURL = "http://" + (isHotspot ? ConnectionUtility.getWifiApIpAddress() : ConnectionUtility.getDeviceIpAddress(true)) + ":" + httpPort + "/";

            View smsInflaterView = smsInflater.inflate(R.layout.invite_popup_layout, null);
            // Kept in a field so that the button listener reads the text of this dialog's field
            // when it is tapped.
            inviteMessage = (EditText) smsInflaterView.findViewById(R.id.inviteMessage);
            TextInputLayout textInputLayout = (TextInputLayout) smsInflaterView.findViewById(R.id.textContainer);
            final TextView limitTextView = (TextView) smsInflaterView.findViewById(R.id.limitTextView);

            String presetMessage = String.format(getString(R.string.sms_directions_message), hotspotName);
            boolean isFromHyperCreated = false;
            Intent intent = getIntent();
            if (intent != null) {
                isFromHyperCreated = intent.getBooleanExtra("from_hypernet_created", false);
            }

            inviteMessage.setText(getString(R.string.invitation_message_new));

            // Puts the cursor after the preset text so that the user can carry on typing from
            // there.
            inviteMessage.setSelection(inviteMessage.getText().length());
            smsBuilder.setView(smsInflaterView);
            smsBuilder.setNegativeButton(getResources().getString(R.string.cancel).toUpperCase(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog instanceof AlertDialog) {
                        AlertDialog alert = (AlertDialog) dialog;
                        if (alert.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }
            });
            // The label is formatted with the current selection count.
            smsBuilder.setPositiveButton(getResources().getString(R.string.send_sms_1, inviteFriendsCount), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    try{
                        // When the text is longer than the limit, nothing is sent. AlertDialog
                        // buttons close the dialog by default, so the dialog still closes.
                        if (inviteMessage.getText().toString().length() <= SMS_MAX_LENGTH){
                            String backupPath = Environment.getExternalStorageDirectory().getPath() + "/YO/Backup APK";
                            String myProfileName = MyInfoPrefManager.onPref(OnContext.get(SmsInviteActivity.this)).getMyProfileName();
                            String myProfileImage = OnPrefManager.init(OnContext.get(SmsInviteActivity.this)).getUserProfileImage();
                            try {
                                // Constructed with the port, the backup folder under external
                                // storage, and the profile name and image from preferences. Any
                                // exception is logged, and sending carries on.
                                RunHttpServer httpConnection = new RunHttpServer(SmsInviteActivity.this, httpPort, backupPath, myProfileName, myProfileImage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            SendingSMSAndEventTracking(dialog, inviteMessage.getText().toString(), simSelectNumber);
                            // needPopup comes from the "need_popup" extra read in onCreate.
                            if (needPopup)
                                YoCommon.IS_NEED_TO_SHOW_POPUP = true;
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            AlertDialog smsDialog = smsBuilder.create();

            // The dialog has to be shown before getButton returns its buttons, so the colouring
            // and the watcher are attached after show().
            smsDialog.show();
            Button pButton = smsDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            Button nButton = smsDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            pButton.setTextColor(getResources().getColor(R.color.colorAccent));
            nButton.setTextColor(getResources().getColor(R.color.colorAccent));
            TextInputLayout inputLayout = textInputLayout;
            EditText edText = inputLayout.getEditText();
            // The watcher gets the 0 to 160 range, the limit label and the send button to track
            // the character count.
            edText.addTextChangedListener(new CharacterCountErrorWatcher(inputLayout, 0, SMS_MAX_LENGTH, limitTextView, pButton));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as showSmsPopup but with a different layout, preset directions text, analytics on
     * cancel and send, and no SIM choice: the default slot -1 is always passed.
     */
    private void showDirectSmsPopup() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DefaultAlertDialogStyle);
            LayoutInflater inflater = LayoutInflater.from(this);

            View view = inflater.inflate(R.layout.invite_popup_with_ipaddress_layout, null);
            inviteMessage = (EditText) view.findViewById(R.id.inviteMessage);
            TextInputLayout textInputLayout = (TextInputLayout) view.findViewById(R.id.textContainer);
            TextView limitTextView = (TextView) view.findViewById(R.id.limitTextView);

            inviteMessage.setText(getString(R.string.sms_directions_message));

            inviteMessage.setSelection(inviteMessage.getText().length());

            builder.setView(view);
            builder.setNegativeButton(getResources().getString(R.string.cancel).toUpperCase(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    eventTracking.Analytics("HyperNet Wizard", "Send SMS - Install Directly", "Cancel");
                    if (dialog instanceof AlertDialog) {
                        AlertDialog alert = (AlertDialog) dialog;
                        if (alert.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }
            });

            builder.setPositiveButton(getResources().getString(R.string.send), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        if (inviteMessage.getText().toString().length() <= SMS_MAX_LENGTH) {
                            // The selection count is bucketed for analytics before the dialog
                            // hands off to Progressing.
                            trackInviteSms(inviteFriendsCount);
                            SendingSMSAndEventTracking(dialog, inviteMessage.getText().toString(), DEFAULT_SIM_SELECT_NUMBER);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            AlertDialog alert = builder.create();

            alert.show();
            Button button = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            button.setTextColor(getResources().getColor(R.color.red_brand_color));
            Button buttonn = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
            buttonn.setTextColor(getResources().getColor(R.color.red_brand_color));

            EditText edText = textInputLayout.getEditText();
            edText.addTextChangedListener(new CharacterCountErrorWatcher(textInputLayout, 0, SMS_MAX_LENGTH, limitTextView, button));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the count to an analytics bucket. Example: 2 gives "1-2" and 4 gives "3-5"; any count
     * outside 1 to 5, including 0 and 7, gives "> 5".
     */
    private void trackInviteSms(int inviteFriendsCount) {
        String invitedCount = "";
        if (inviteFriendsCount >= 1 && inviteFriendsCount <= 2) {
            invitedCount = "1-2";
        } else if (inviteFriendsCount >= 3 && inviteFriendsCount <= 5) {
            invitedCount = "3-5";
        } else {
            invitedCount = "> 5";
        }
        eventTracking.Analytics("HyperNet Wizard", "Send SMS - Install Directly", invitedCount);
    }

    /**
     * Starts Progressing first and then closes the dialog if it is still showing.
     */
    private void SendingSMSAndEventTracking(DialogInterface dialog, String message, int simSelectNumber) {
        progressClassCalling(message, simSelectNumber);
        if (dialog instanceof AlertDialog) {
            AlertDialog alert = (AlertDialog) dialog;
            if (alert.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Hands the selected ids, the typed message, the Learn More flag, a fixed source tag and the
     * SIM slot to Progressing. The slot is -1 when no slot was chosen.
     */
    public void progressClassCalling(String message, int simSelectNumber) {
        Intent intent = getIntent();
        boolean isComingFromLearnMore=false;
        if (intent != null)
            isComingFromLearnMore = intent.getBooleanExtra("LEARN_MORE_PRESSED", false);
        Intent goToProgressingClass = new Intent(SmsInviteActivity.this, Progressing.class);
        goToProgressingClass.putExtra(selectedContactIDList, selectedContacts);
        goToProgressingClass.putExtra("phoneOrFb", true);
        goToProgressingClass.putExtra("inviteMessage", message);
        goToProgressingClass.putExtra("LEARN_MORE_PRESSED", isComingFromLearnMore);
        goToProgressingClass.putExtra("SMS_Invite_From_Where", "SMS_Invite_From_Hypernet");
        goToProgressingClass.putExtra("Selected_SIM_Number", simSelectNumber);
        startActivity(goToProgressingClass);
        overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
    }

    /**
     * Clears the list in place, so the adapter's reference to it sees the empty selection.
     */
    public void removeAllSelection() {
        if(selectedContacts == null)
            return ;
        selectedContacts.clear();
    }

    private void startRecyclerView() {
        if (mInviteList != null) {
            if (mInviteList.size() > 0) {
                Log.e("tomas recyclerview:", "start RecyclerViewhas been called " + mInviteList.size());
                // The adapter is built only for a non-empty list, which is why other code checks
                // smsInviteAdapter for null.
                smsInviteAdapter = new SmsInviteAdapter(mInviteList, SmsInviteActivity.this, selectedContacts);
                mRecyclerView.setAdapter(smsInviteAdapter);
            }
        }
        // Shows the footer only while at least one contact is selected.
        if (inviteFriendsCount > 0)
            showFooter();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            // Only request code 1 is handled, and within it only the SEND_SMS result; other
            // permissions in that result are skipped. Any other request code shows the generic
            // permission toast.
            case 1:
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];

                    switch (permission) {
                        case Manifest.permission.SEND_SMS:
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                sendSMSFunctionality();
                            } else {
                                InvokePermission.getInstance().buildToast(this, getString(R.string.marshmallow_common_permission));
                            }
                            break;
                    }
                }
                break;
            default:
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.marshmallow_common_permission), Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Lets the user pick a SIM from a radio group. The chosen slot (0 or 1) opens showSmsPopup,
     * and no choice shows a "select one" toast.
     */
    private void showDuelSimCheckPopup() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DefaultAlertDialogStyle);
            LayoutInflater inflater = LayoutInflater.from(this);

            View smsInflaterView = inflater.inflate(R.layout.multiple_sim_item_selection_popup, null);

            final RadioGroup radioGroup = (RadioGroup) smsInflaterView.findViewById(R.id.radio_group_sim_select);

            builder.setView(smsInflaterView);
            builder.setNegativeButton(getResources().getString(R.string.cancel).toUpperCase(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog instanceof AlertDialog) {
                        AlertDialog alert = (AlertDialog) dialog;
                        if (alert.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }
            });

            builder.setPositiveButton(getResources().getString(R.string.select), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        switch (radioGroup.getCheckedRadioButtonId()) {
                            case R.id.sim_1:
                                showSmsPopup(0);
                                break;
                            case R.id.sim_2:
                                showSmsPopup(1);
                                break;
                            default:
                                Util.toast(AndroidUtil.getString(SmsInviteActivity.this, R.string.select_one));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            AlertDialog alert = builder.create();
            alert.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the SIM selection layout through AlertDialogManager with this activity as listener,
     * so button taps reach the DialogClickListener callbacks below.
     */
    private void alertForDualSim() {
        String okbtn = AndroidUtil.getString(this, R.string.select);
        String cancelBtn = AndroidUtil.getString(this, R.string.cancel);
        new AlertDialogManager(this, R.style.DefaultAlertDialogStyle).setLayoutId(R.layout.multiple_sim_item_selection_popup)
                .setPositiveClick(okbtn, this).setNegativeClick(cancelBtn, this).show();
    }

    @Override
    public void onCancelClick() {
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, Object... obj) {
    }

    /**
     * The cancel button of the AlertDialogManager dialog closes it.
     */
    @Override
    public void onNegativeClick(DialogInterface dialog, Object... obj) {
        dialog.dismiss();
    }

    @Override
    public void onNeutralClick(DialogInterface dialog) {
    }
}
