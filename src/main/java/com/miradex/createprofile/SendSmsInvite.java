/*
 * Shows the device's contacts that have phone numbers as an invite list, lets the user pick
 * recipients, and then either hands the picks off for SMS sending or skips ahead, in some cases
 * finishing a Facebook registration on the way. onCreate starts ContactLoader on a background
 * thread. The loader puts up to five frequent contacts first, then the remaining contacts, and
 * leaves out any id found in the Native_Contact_USER table. When it finishes, it preselects the
 * first five rows. The rows, the adapter and the click handlers all share the selectedContacts
 * list of ids, and itemSelectedNumber copies its size into inviteFriendsCount to label the invite
 * button. Sending or skipping goes through SendingSMSAndEventTracking or openNavigation; in
 * Facebook registration mode these start FBRegisterManager, and ActionUponUiCallBack picks the
 * next screen from the result code.
 */
package com.miradex.createprofile;

import android.app.ProgressDialog;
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
import android.os.Handler;
import android.os.RemoteException;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.miradex.analytics.EventTracking;
import com.miradex.message.data.model.Self;
import com.miradex.recyclerviewonclicklistener.RecyclerItemClickListener;
import com.miradex.wizard.adapter.SmsInviteAdapter;
import com.miradex.yoapp.OnApplication;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.adapters.datamodel.ContactModelNew;
import com.miradex.yoapp.architecture.constant.RegistrationConstant;
import com.miradex.yoapp.architecture.control.contact.UICallback;
import com.miradex.yoapp.architecture.control.facebook.FBConfiguration;
import com.miradex.yoapp.architecture.control.facebook.FBRegisterManager;
import com.miradex.yoapp.architecture.control.facebook.tasks.FBRegisterParamBuilder;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.architecture.data.provider.runtime.NavigationProvider;
import com.miradex.yoapp.architecture.util.navigation.NavigationUtil;
import com.miradex.yoapp.instantapptransfer.InstantTransfer;
import com.miradex.yoapp.permission.InvokePermission;
import com.miradex.yoapp.registration.Progressing;
import com.miradex.yoapp.registration.SmsProgressing;
import com.miradex.yoapp.registration.countwatcher.CharacterCountErrorWatcher;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.OnView;
import com.miradex.yoapp.utility.UniqueArrayList;
import com.miradex.yoapp.utility.YoFont;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * inviteFriendsCount is the one field also written from ContactLoader's background thread, before
 * onPostExecute overwrites it on the UI thread.
 */
public class SendSmsInvite extends AppCompatActivity {
    /**
     * Invite-type codes stored on each ContactModelNew. The loader tags frequent contacts with
     * gInviteFavItem and all others with gInviteRestItem, and the skip button turns every favorite
     * into a rest item.
     */
    public final static byte gInviteFavTitle = 1;
    public final static byte gInviteRestTitle = 2;
    public final static byte gInviteFavItem = 3;
    public final static byte gInviteRestItem = 4;
    /**
     * Upper bound on the invite text. The send button in showDirectSmsPopup sends nothing when the
     * text is longer, and the same value sets the range of the character-count watcher.
     */
    private static final int SMS_MAX_LENGTH = 160;
    boolean isHotspot;
    boolean isHotspotCreateFirstTime;
    public Button inviteButton;
    /**
     * Shown in the invite button label and in the send button label. itemSelectedNumber sets it to
     * selectedContacts.size(), and a value of zero makes the invite button show a toast instead of
     * the dialog.
     */
    public int inviteFriendsCount;
    int httpPort;
    /**
     * Ids of the picked contacts, shared by reference with SmsInviteAdapter and passed whole as an
     * intent extra. Ids are compared by value, so toggling the same contact twice leaves it out.
     */
    public ArrayList<Long> selectedContacts = new ArrayList<Long>();
    /**
     * Static, so it keeps its value across instances of this activity; the skip button sets it to
     * true.
     */
    public static boolean removeall = false;
    private EventTracking eventTracking;
    /**
     * Facebook registration parameters read from the intent. Set only when
     * YoCommon.isSoloFbRegister is true, and read again by ActionUponUiCallBack to build the next
     * screen's extras.
     */
    FBRegisterParamBuilder paramBuilder;
    private Toolbar mToolbar;
    private TextView btnNot;
    private RecyclerView mRecyclerView;
    private ListView mListView;
    private Context mContext;
    private RelativeLayout footer;
    private EditText inviteMessage;
    private SmsInviteAdapter smsInviteAdapter;
    /**
     * Rows backing the RecyclerView, replaced in one step by ContactLoader.onPostExecute.
     * Favorites come first, and the first five positions are the ones preselected.
     */
    private ArrayList<ContactModelNew> mInviteList;
    private int restOfTheCrowdIndex;
    private ActionUponUiCallBack actionUponUiCallBack;
    /**
     * Used by both registration paths; dismissProgress sets it to null after closing it.
     */
    private ProgressDialog progress;
    /**
     * Registration settings copied from paramBuilder in onCreate. The code uses it only on paths
     * guarded by YoCommon.isSoloFbRegister and inside ActionUponUiCallBack.
     */
    private FBConfiguration configuration;
    /**
     * Intent extra key under which the selected id list is sent to SmsProgressing.
     */
    private String selectedContactIDList = "selected_cID_list";
    /**
     * Records whether the last registration request asked to send the SMS invites, so the conflict
     * dialog's retry repeats the same choice.
     */
    private boolean isSmsInvitationTrue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_sms_invite_layout);
        mContext = this;
        OnView.init().setStatusBarColor(getWindow(), getActivity(), getResources().getColor(R.color.colorPrimaryDark), true);

        eventTracking = new EventTracking(this);
        actionUponUiCallBack = new ActionUponUiCallBack();
        inviteButton = (Button) findViewById(R.id.btn_invite);

        footer = (RelativeLayout) findViewById(R.id.RelativeLayoutNextFaves);
        mRecyclerView = (RecyclerView) findViewById(R.id.inviteRecyclerView);
        btnNot = (TextView) findViewById(R.id.btn_yo_or_not);
        btnNot.setTypeface(YoFont.init(this).getRobotoMediumFont());
        progress = new ProgressDialog(this);

        // In Facebook registration mode, the display name from Self replaces the builder's user
        // name before all values are copied into a new FBConfiguration. The registration request
        // therefore carries the local profile name.
        if (YoCommon.isSoloFbRegister) {
            paramBuilder = getIntent().getParcelableExtra("parcelableParam");
            if (paramBuilder != null) {
                paramBuilder.setUserName(getSelfInfo().name);
                configuration = new FBConfiguration();
                configuration.setFaceBookProfileName(paramBuilder.getFaceBookName());
                configuration.setFaceBookId(paramBuilder.getFaceBookId());
                configuration.setFaceBookToken(paramBuilder.getFaceBookAccessToken());
                configuration.setFaceBookApplicationId(paramBuilder.getFbAppId());
                configuration.setImage(paramBuilder.getProfileImage());
                configuration.setCountryCode(paramBuilder.getCountryCode());
                configuration.setUserName(paramBuilder.getUserName());
                configuration.setNewInstallType(paramBuilder.getNewInstallType());


            }
        }

        // Chooses openNavigation's destination outside Facebook mode: true sends the user to
        // InstantTransfer, false to the local navigation screen.
        isHotspotCreateFirstTime = getIntent().getBooleanExtra(YoCommon.FROM_HOTSPOT_CREATE_PAGE, false);

        mInviteList = new ArrayList<ContactModelNew>();

        // Fixed size tells RecyclerView that adapter changes do not alter its own dimensions, so
        // it can skip a relayout on each notify.
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(manager);
        // Loads contacts off the UI thread. The thread-pool executor keeps this load from queueing
        // behind other AsyncTasks on the default serial executor. Until onPostExecute runs, the
        // list stays empty and the adapter stays null.
        new ContactLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        mRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Because of the bounds check, taps made before loading, while mInviteList
                        // is empty, do nothing.
                        if (position >= 0 && position < mInviteList.size()) {
                            // Toggles the tapped contact's id. The long is boxed, so contains and
                            // remove work on the Long value; remove(int), which removes by index,
                            // is not chosen. Tapping the same row twice adds its id and then
                            // removes it.
                            final long cIdOnClickedItem = mInviteList.get(position).getContactId();
                            if (selectedContacts.contains(cIdOnClickedItem)) {
                                selectedContacts.remove(cIdOnClickedItem);
                            } else {
                                selectedContacts.add(cIdOnClickedItem);
                            }
                            // Redraws all rows from the adapter, which was given this same
                            // selectedContacts list, then refreshes the button count.
                            smsInviteAdapter.notifyDataSetChanged();
                            itemSelectedNumber();
                        }
                    }
                })
        );

        final OnApplication application = (OnApplication) OnContext.get(getActivity());
        application.getTracker();

        ButtonClickListener listener = new ButtonClickListener();
        inviteButton.setOnClickListener(listener);
        findViewById(R.id.btn_yo_or_not).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip path: turns every favorite row into a rest row and clears the selection so
                // the count becomes zero. It then leaves through openNavigation without sending
                // anything.
                if (mInviteList != null) {
                    for (int i = 0; i < mInviteList.size(); i++) {
                        if (mInviteList.get(i).getInviteType() == gInviteFavItem) {
                            mInviteList.get(i).setInviteType(gInviteRestItem);
                        }
                    }

                }
                removeall = true;
                if (smsInviteAdapter != null) {
                    // A null adapter means the loader has either not finished or found no
                    // contacts. In both cases selectedContacts is already empty, so skipping the
                    // clear loses nothing.
                    removeAllSelection();
                    smsInviteAdapter.notifyDataSetChanged();

                }
                itemSelectedNumber();
                openNavigation();

            }

        });

        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final SearchView searchView = (SearchView) findViewById(R.id.itemSearch);

        // Looks up SearchView's internal text field, search icon and close icon by their framework
        // resource names, so their colour and images can be changed.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) searchView.findViewById(id);
        textView.setTextColor(Color.BLACK);

        int imageId = searchView.getContext().getResources().getIdentifier("android:id/search_button", null, null);
        ImageView searchImag = (ImageView) searchView.findViewById(imageId);
        searchImag.setImageResource(R.drawable.action_search);

        int closeId = searchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
        ImageView closeImage = (ImageView) searchView.findViewById(closeId);
        closeImage.setImageResource(R.drawable.close_search_violet);

        // Connects the view to this activity's searchable configuration through SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // Set the search text cursor color
        EditText searchText = (AutoCompleteTextView) searchView.findViewById(id);
        // Sets the text cursor drawable through reflection on TextView's private
        // mCursorDrawableRes field. Any failure, such as the field being absent, is swallowed and
        // the default cursor stays.
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchText, R.drawable.cursor_color_search_view);
        } catch (Exception ignored) {

        }

        if (searchView == null) {
            return;
        }

        // Each text change re-filters the adapter, and returning true marks the change as handled.
        // Returning false on submit lets SearchView run its default submit handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                if (smsInviteAdapter != null) {
                    smsInviteAdapter.setFilter(newText);
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

        // Opening the search box clears any filter left from an earlier query.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("MyContacts:", " ------ ");

                if (smsInviteAdapter != null) {
                    smsInviteAdapter.flushFilter();
                }
            }
        });

    }

    /**
     * The toolbar's home arrow behaves like the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Self.getInstance supplies the local profile whose name is sent with the registration data.
     */
    private Self getSelfInfo() {
        return Self.getInstance(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Before leaving, stores the translation-enabled preference as the language setting and
     * empties the selection.
     */
    @Override
    public void onBackPressed() {
        OnPrefManager.init(OnContext.get(this)).setLanguage(OnPrefManager.init(OnContext.get(this)).getIsTranslationEnabled());

        if (smsInviteAdapter != null) {
            removeAllSelection();
        }
        super.onBackPressed();

    }

    /**
     * Both footer methods switch only between VISIBLE and GONE; neither one changes a footer that
     * is INVISIBLE.
     */
    public void hideFooter() {
        if (footer.getVisibility() == View.VISIBLE) {
            Log.e("wasim footer", "gone");
            footer.setVisibility(View.GONE);
        }
    }

    public void showFooter() {
        if (footer.getVisibility() == View.GONE) {
            Log.e("wasim footer", "visible");
            footer.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Decodes the image behind a content URI through MediaStore. Returns null for a null URI, or
     * when reading fails with an IOException.
     */
    private Bitmap setUserAvatar(String userAvatarUri) {
        if (userAvatarUri != null) {
            Bitmap yoImage = null;
            try {
                yoImage = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(userAvatarUri));
                return yoImage;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Copies the selection size into inviteFriendsCount and formats it into the invite button
     * label with sms_message_new; for example, three picked ids give the label formatted with 3.
     */
    public void itemSelectedNumber() {
        if (null != selectedContacts) {
            inviteFriendsCount = selectedContacts.size();
            Log.e("inviteFriendsCount>>>>", " pp : " + inviteFriendsCount);
            if (inviteFriendsCount >= 0) {
                inviteButton.setText(String.format(getString(R.string.sms_message_new), inviteFriendsCount));
            } else {
                inviteButton.setText(String.format(getString(R.string.sms_message_new), 0));
            }
        }
    }

    /**
     * Leaves without sending invites. In Facebook mode it shows a non-cancelable progress dialog
     * and registers with the SMS flag off, and ActionUponUiCallBack then picks the next screen.
     * Otherwise it opens InstantTransfer, clearing the activities above it in the stack, or opens
     * the local navigation screen.
     */
    private void openNavigation() {
        if (YoCommon.isSoloFbRegister) {
            try {
                progress.setMessage(getResources().getString(R.string.setting_up_profile));
                progress.setCancelable(false);
                progress.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            isSmsInvitationTrue = false;
            configuration.setToSendSMSInviteAtRegistrationTime(isSmsInvitationTrue);
            FBRegisterManager.getInstance().fbRegisterTask(mContext, configuration, actionUponUiCallBack);
        } else {
            if (isHotspotCreateFirstTime) {
                Intent intent = new Intent(getActivity(), InstantTransfer.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                NavigationUtil.openNavigation(getActivity(), NavigationProvider.NavigationType.LOCAL);
            }
        }
    }

    /**
     * Closes the progress dialog if it is showing, then drops the reference. An
     * IllegalArgumentException from dismiss, which Android raises when the window is no longer
     * attached, is printed and ignored. After this, progress is null, so later show calls in
     * openNavigation and SendingSMSAndEventTracking throw inside their try blocks and no dialog
     * appears.
     */
    private void dismissProgress() {
        try {
            if (progress != null && progress.isShowing()) {
                try {
                    progress.dismiss();
                } catch (IllegalArgumentException exc) {
                    exc.printStackTrace();
                }
                progress = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the message dialog. The text starts as invitation_message_new with the cursor at its
     * end, and the send label includes the current count. Pressing send with text of up to
     * SMS_MAX_LENGTH characters records analytics and hands off to SendingSMSAndEventTracking.
     */
    private void showDirectSmsPopup() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(SendSmsInvite.this, R.style.DefaultAlertDialogStyle);
            View view = LayoutInflater.from(SendSmsInvite.this).inflate(R.layout.invite_popup_layout, null);


            inviteMessage = (EditText) view.findViewById(R.id.inviteMessage);
            final TextInputLayout inputLayout = (TextInputLayout) view.findViewById(R.id.textContainer);
            final TextView limitTextView = (TextView) view.findViewById(R.id.limitTextView);
            inviteMessage.setText(getString(R.string.invitation_message_new));
            inviteMessage.setSelection(inviteMessage.getText().length());

            getIntent().getBooleanExtra(YoCommon.FROM_HOTSPOT_CREATE_PAGE, false);

            builder.setView(view);

            // Cancel only logs an analytics event and closes the dialog; the selection is kept.
            builder.setNegativeButton(getResources().getString(R.string.cancel).toUpperCase(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            eventTracking.Analytics("HyperNet Wizard", "Send SMS - Play Store Link", "Cancel");
                            if (dialog != null && dialog instanceof AlertDialog) {
                                if (((AlertDialog) dialog).isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        }
                    });

            builder.setPositiveButton(getResources().getString(R.string.send_sms_1, inviteFriendsCount), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Text longer than 160 characters sends nothing. The dialog still closes,
                        // because buttons set through AlertDialog.Builder dismiss the dialog when
                        // pressed.
                        if (inviteMessage.getText().toString().length() <= SMS_MAX_LENGTH) {

                            trackInviteSms(false, inviteFriendsCount);
                            SendingSMSAndEventTracking(dialog, inviteMessage.getText().toString());

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
            // Dialog buttons exist only after show(), so their colours and the character-count
            // watcher are set up here. CharacterCountErrorWatcher receives the range 0 to 160, the
            // limit label and the send button.
            final Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            final Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            positiveButton.setTextColor(getResources().getColor(R.color.colorAccent));
            negativeButton.setTextColor(getResources().getColor(R.color.colorAccent));

            TextWatcher characterWatcherError = new CharacterCountErrorWatcher(inputLayout, 0, SMS_MAX_LENGTH, limitTextView, positiveButton);
            inputLayout.getEditText().addTextChangedListener(characterWatcherError);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the recipient count to an analytics label: 1 or 2 gives "1-2", 3 to 5 gives "3-5", and
     * any other value gives "> 5". The 3-5 branch also rewrites the invite button label. Its one
     * caller is the dialog, which the invite button opens only for a count above zero.
     */
    private void trackInviteSms(boolean send100Sms, int inviteFriendsCount) {
        String tag;
        if (inviteFriendsCount >= 1 && inviteFriendsCount <= 2) {
            tag = "1-2";
        } else if (inviteFriendsCount >= 3 && inviteFriendsCount <= 5) {
            inviteButton.setText(String.format(getString(R.string.sms_message_new), inviteFriendsCount));
            tag = "3-5";
        } else {
            tag = "> 5";
        }

        eventTracking.Analytics("HyperNet Wizard", "Send SMS - Play Store Link", tag);

    }

    /**
     * Sends the chosen text on its way. In Facebook mode it registers with the SMS flag on, and
     * ActionUponUiCallBack starts the sending screen once registration succeeds. Otherwise it
     * starts SmsProgressing with the message and finishes this activity. In both cases the dialog
     * is closed afterwards.
     */
    private void SendingSMSAndEventTracking(DialogInterface dialog, String msgOfInviteMessage) {
        if (YoCommon.isSoloFbRegister) {
            try {
                progress.setMessage(getResources().getString(R.string.setting_up_profile));
                progress.setCancelable(false);
                progress.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            isSmsInvitationTrue = true;
            configuration.setToSendSMSInviteAtRegistrationTime(isSmsInvitationTrue);
            FBRegisterManager.getInstance().fbRegisterTask(mContext, configuration, actionUponUiCallBack);
        } else {
            progressClassCalling(msgOfInviteMessage);
            finish();
        }
        if (dialog != null && dialog instanceof AlertDialog) {
            if (((AlertDialog) dialog).isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Passes the selected ids, the message and fixed flags to SmsProgressing; the ArrayList goes
     * in as a Serializable extra. phoneOrFb is true here, while the registration callbacks send
     * false.
     */
    public void progressClassCalling(String messafe) {
        Intent intent = new Intent(SendSmsInvite.this, SmsProgressing.class);
        intent.putExtra(selectedContactIDList, selectedContacts);
        intent.putExtra("phoneOrFb", true);
        intent.putExtra("inviteMessage", messafe);
        intent.putExtra("smsSending", true);
        intent.putExtra("SMS_Invite_From_Where", "SMS_Invite_From_Hypernet");
        startActivity(intent);
        overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
    }

    /**
     * Clears all selected contacts.
     */
    public void removeAllSelection() {
        if (null == selectedContacts) {
            return;
        }
        selectedContacts.clear();

    }

    /**
     * Attaches an adapter only for a non-empty list, so smsInviteAdapter stays null when no
     * contacts were found; this is why the other handlers test it before use. The footer is shown
     * when at least one contact is selected.
     */
    private void startRecyclerView() {
        if (mInviteList != null && mInviteList.size() > 0) {
            Log.e("wasim recyclerview:", "start RecyclerViewhas been called " + mInviteList.size());
            smsInviteAdapter = new SmsInviteAdapter(mInviteList, this, selectedContacts);
            mRecyclerView.setAdapter(smsInviteAdapter);
        }
        if (inviteFriendsCount > 0) {
            showFooter();
        }

    }

    /**
     * Only request code 1 is handled, and within it only the SEND_SMS entry has a case: granted
     * opens the message dialog, denied shows a permission toast. A READ_PHONE_STATE result matches
     * no case. Any other request code only shows the toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                switch (permission) {
                    case android.Manifest.permission.SEND_SMS:
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            showDirectSmsPopup();
                        } else {
                            InvokePermission.getInstance().buildToast(this, getString(R.string.marshmallow_common_permission));
                        }
                        break;
                }
            }
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.marshmallow_common_permission), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Gives the inner and anonymous classes a short way to reach this activity instance.
     */
    private SendSmsInvite getActivity() {
        return this;
    }

    /**
     * Background loader that builds the invite list. contactClient is acquired when the task
     * object is created in onCreate and released in onPostExecute. Rows are built in listItem and
     * copied into mInviteList only on the UI thread.
     */
    private class ContactLoader extends AsyncTask<Void, Integer, Boolean> {
        ContentProviderClient contactClient = getContentResolver().acquireContentProviderClient(ContactsContract.Contacts.CONTENT_URI);
        Cursor cursorRest;
        Cursor cursorStreq;
        private int minimumCountToDisplayRestContacts = 0;
        private ArrayList<ContactModelNew> listItem = new ArrayList<ContactModelNew>();

        protected ContactLoader() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // The first query reads frequent and starred contacts with their name, id,
                // thumbnail and has-number columns, ordered by name without regard to case. A null
                // cursor ends the task with false and leaves the list empty.
                cursorStreq = contactClient.query(ContactsContract.Contacts.CONTENT_STREQUENT_URI,
                        new String[]{
                                ContactsContract.Contacts.DISPLAY_NAME,
                                BaseColumns._ID,
                                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
                                ContactsContract.Contacts.HAS_PHONE_NUMBER},
                        null,
                        null,
                        ContactsContract.Contacts.DISPLAY_NAME + "  COLLATE NOCASE ASC");

                if (cursorStreq == null) {
                    return false;
                }
                // At most five frequent contacts are taken as favorites.
                int maxFavoriteCountToDisplay = 5;
                HashMap<Long, ContactModelNew> hmContactAllStreq = new HashMap<Long, ContactModelNew>();
                UniqueArrayList<Long> alContactAllStreqLongId = new UniqueArrayList<Long>();
                UniqueArrayList<Long> alNativeUserCotnactId = new UniqueArrayList<Long>();

                // Ids already stored in the app's Native_Contact_USER table are gathered first, so
                // both passes can leave those contacts out.
                Cursor nativeCursor = CommonObjectClasss.getDatabase(getApplicationContext()).query("Native_Contact_USER", new String[]{"native_contact_id"}, null, null, null, null);
                if (nativeCursor != null) {
                    while (nativeCursor.moveToNext()) {
                        alNativeUserCotnactId.add(nativeCursor.getLong(0), Long.valueOf(0));
                    }
                    nativeCursor.close();
                }

                cursorStreq.moveToFirst();
                int i = 0;
                // The counter i grows only for accepted rows, so rejected rows do not use up the
                // five slots. For example, rows A (has a number), B (no number), C (in the native
                // table), D, E, F and G give favorites A, D, E, F and G.
                while (!cursorStreq.isAfterLast() && i < maxFavoriteCountToDisplay) {

                    final long contactId = cursorStreq.getLong(1);

                    final boolean hasNumber = (cursorStreq.getInt(3) == 1);
                    if (hasNumber && alNativeUserCotnactId.indexOf(contactId) < 0) {
                        ++i;
                        alContactAllStreqLongId.add(contactId, Long.valueOf(0));
                        ContactModelNew value = ContactModelNew.putInContactModel(cursorStreq.getString(0), cursorStreq.getString(2), contactId, true);
                        value.setInviteType(gInviteFavItem);
                        hmContactAllStreq.put(contactId, value);
                        listItem.add(value);
                    }
                    cursorStreq.moveToNext();
                }
                cursorStreq.close();

                // inviteFriendsCount becomes the number of favorites minus one: 5 favorites give
                // 4, and 0 favorites give -1, which onPostExecute shows as 0. After seeding the
                // selection, itemSelectedNumber replaces this value with the size of the
                // selection.
                final int getSizeOfFavouriteContactList = listItem.size();

                inviteFriendsCount = getSizeOfFavouriteContactList - 1;

                // The second query takes every contact with a phone number and a non-null name,
                // ordered by name. It appends the contacts that were neither taken as favorites
                // nor found in the native table. A null cursor keeps just the favorites and still
                // reports success.
                cursorRest = contactClient.query(ContactsContract.Contacts.CONTENT_URI,
                        new String[]{ContactsContract.Contacts.DISPLAY_NAME, BaseColumns._ID, ContactsContract.Contacts.PHOTO_THUMBNAIL_URI},
                        ContactsContract.Contacts.HAS_PHONE_NUMBER + " =  ?" + " AND " + ContactsContract.Contacts.DISPLAY_NAME + " NOT NULL", new String[]{"1"},
                        ContactsContract.Contacts.DISPLAY_NAME + " COLLATE NOCASE ASC");


                if (cursorRest == null) {
                    return true;
                }

                cursorRest.moveToFirst();
                while (!cursorRest.isAfterLast()) {

                    long contactId = cursorRest.getLong(1);

                    if ((alContactAllStreqLongId.indexOf(contactId) < 0) && (alNativeUserCotnactId.indexOf(contactId) < 0)) {
                        ContactModelNew model = ContactModelNew.putInContactModel(cursorRest.getString(0), cursorRest.getString(2), contactId, false);
                        model.setInviteType(gInviteRestItem);
                        listItem.add(model);

                    }
                    cursorRest.moveToNext();
                }

                cursorRest.close();


            } catch (RemoteException e) {
                // A RemoteException from the provider reports failure. Any other exception is
                // printed, and the task still reports success with whatever rows were gathered
                // before it.
                e.printStackTrace();
                return false;
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The provider client is released here on the UI thread, whether or not loading
            // succeeded.
            if (contactClient != null) {
                contactClient.release();
            }

            // On success the list is replaced as a whole, and the button label shows the loader's
            // count, clamped at zero.
            if (result) {
                mInviteList.clear();
                mInviteList.addAll(listItem);
                Log.e("hell", "" + mInviteList.size());
                if (inviteFriendsCount >= 0) {
                    inviteButton.setText(String.format(getString(R.string.sms_message_new), inviteFriendsCount));
                } else {
                    inviteButton.setText(String.format(getString(R.string.sms_message_new), 0));
                }
            }
            if (findViewById(R.id.progressBar2).getVisibility() == View.VISIBLE) {
                findViewById(R.id.progressBar2).setVisibility(View.GONE);
            }
            // Preselects the first five rows, favorites first. With 3 favorites and 10 other
            // contacts, the selection holds the 3 favorites and the first 2 others, and the count
            // becomes 5. The adapter is attached after that.
            for (int i = 0; i < 5; i++) {
                if (i < mInviteList.size()) {
                    selectedContacts.add(mInviteList.get(i).getContactId());
                }
            }
            itemSelectedNumber();
            startRecyclerView();



        }
    }

    /**
     * Receives the registration result code from FBRegisterManager and routes the user. Success
     * screens start in a fresh task, failure goes to local navigation, and a conflict asks whether
     * to retry as an update install.
     */
    private class ActionUponUiCallBack implements UICallback {
        Intent mainIntent = null;

        @Override
        public void update(int type, int argument) {

            switch (type) {
                // Plain success: closes the progress dialog and starts Progressing with the
                // Facebook id, token, name and phone-link state, clearing the old task; finish()
                // runs before startActivity.
                case RegistrationConstant.FACEBOOK_REGISTRATION_SUCCESS:
                    dismissProgress();
                    mainIntent = new Intent(getActivity(), Progressing.class);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    mainIntent.putExtra("token", paramBuilder.getFaceBookAccessToken());
                    mainIntent.putExtra("fbId", paramBuilder.getFaceBookId());
                    mainIntent.putExtra("user_name", getSelfInfo().name);
                    mainIntent.putExtra("linkedAcc", false);
                    mainIntent.putExtra("phoneOrFb", false);
                    mainIntent.putExtra("phoneLinked", configuration.isPhoneNumberLinked());
                    mainIntent.putExtra("phone", configuration.getLinkedPhoneNumber());
                    finish();
                    startActivity(mainIntent);
                    break;
                // Code 3 opens SmsProgressing with the current selection and message, without
                // finishing this activity or closing the progress dialog. inviteMessage is
                // assigned only by showDirectSmsPopup.
                case 3: {
                    Intent intent = new Intent(SendSmsInvite.this, SmsProgressing.class);
                    intent.putExtra(selectedContactIDList, selectedContacts);
                    intent.putExtra("phoneOrFb", false);
                    intent.putExtra("inviteMessage", inviteMessage.getText().toString());
                    intent.putExtra("smsSending", true);
                    intent.putExtra("SMS_Invite_From_Where", "SMS_Invite_From_Hypernet");
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
                    break;
                }
                // Success with invites requested: the same registration extras plus the selected
                // ids and the message text, all handed to SmsProgressing in a new task.
                case RegistrationConstant.FACEBOOK_REGISTRATION_SUCCESS_SMS_INVITATION_TRUE:
                    dismissProgress();
                    mainIntent = new Intent(getActivity(), SmsProgressing.class);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    mainIntent.putExtra(selectedContactIDList, selectedContacts);
                    mainIntent.putExtra("token", paramBuilder.getFaceBookAccessToken());
                    mainIntent.putExtra("fbId", paramBuilder.getFaceBookId());
                    mainIntent.putExtra("user_name", getSelfInfo().name);
                    mainIntent.putExtra("linkedAcc", false);
                    mainIntent.putExtra("phoneOrFb", false);
                    mainIntent.putExtra("phoneLinked", configuration.isPhoneNumberLinked());
                    mainIntent.putExtra("phone", configuration.getLinkedPhoneNumber());
                    mainIntent.putExtra("inviteMessage", inviteMessage.getText().toString());
                    mainIntent.putExtra("smsSending", true);
                    mainIntent.putExtra("SMS_Invite_From_Where", "SMS_Invite_From_Hypernet");
                    finish();
                    startActivity(mainIntent);
                    break;
                // On failure the user moves on to local navigation and no invites are sent.
                case RegistrationConstant.FACEBOOK_REGISTRATION_FAILED:
                    dismissProgress();
                    NavigationUtil.openNavigation(getActivity(), NavigationProvider.NavigationType.LOCAL);
                    break;
                case RegistrationConstant.FACEBOOK_REGISTRATION_CONFLICT:
                    // The dialog is posted to the main looper, so it is built on the UI thread
                    // whichever thread calls update.
                    Handler handler = new Handler(getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mContext, R.style.DefaultAlertDialogStyle);
                            builder.setTitle(Html.fromHtml("<b>" + mContext.getString(R.string.attention) + "</b>"));
                            builder.setMessage(String.format(mContext.getResources().getString(R.string.account_exist_popup_new_text), "facebook"));
                            // The positive button carries the "no" label. It resets the stored
                            // Facebook registration status to the default value and moves to local
                            // navigation.
                            builder.setPositiveButton(mContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    RegPrefManager.onPref(OnContext.get(mContext)).setFbRegistrationStatusDefaultValueForcely(RegistrationConstant.REGISTRATION_STATUS_DEFAULT_VALUE);
                                    if (dialog instanceof android.support.v7.app.AlertDialog) {
                                        android.support.v7.app.AlertDialog inputDialog = (android.support.v7.app.AlertDialog) dialog;
                                        if (inputDialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                    NavigationUtil.openNavigation(getActivity(), NavigationProvider.NavigationType.LOCAL);
                                }
                            });
                            // The negative button carries the "yes" label. It retries registration
                            // as an update install with the same SMS choice as the first attempt,
                            // and the result comes back to this same callback.
                            builder.setNegativeButton(mContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (dialog instanceof android.support.v7.app.AlertDialog) {
                                        android.support.v7.app.AlertDialog inputDialog = (android.support.v7.app.AlertDialog) dialog;
                                        if (inputDialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                    configuration.setNewInstallType(YoCommon.UPDATE_INSTALL);
                                    configuration.setToSendSMSInviteAtRegistrationTime(isSmsInvitationTrue);
                                    FBRegisterManager.getInstance().fbRegisterTask(mContext, configuration, actionUponUiCallBack);
                                }
                            });
                            android.support.v7.app.AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }
                    });
                    break;
                default:
                    break;
            }
        }


    }


    /**
     * Handles the invite button. With no contact selected it shows a toast. Otherwise it asks for
     * SEND_SMS and READ_PHONE_STATE and opens the dialog at once only when requestPermission
     * returns true; if not, the dialog opens from onRequestPermissionsResult.
     */
    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            final int viewId = v.getId();

            if (viewId == R.id.btn_invite) {
                if (inviteFriendsCount > 0) {
                    if (InvokePermission.getInstance().requestPermission(SendSmsInvite.this, android.Manifest.permission.SEND_SMS, android.Manifest.permission.READ_PHONE_STATE)) {
                        showDirectSmsPopup();
                    }

                } else {
                    Toast.makeText(SendSmsInvite.this, R.string.please_select_a_contact, Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

}
