/*
 * Shows the user's friend list as one RecyclerView: server contacts cached on disk, nearby peers
 * found through Wi-Fi or hotspot discovery, and, when READ_CONTACTS is already granted, phone-book
 * entries to invite. Loading runs in two AsyncTasks. GetFriendFromDB reads the cached list and the
 * discovered buddies, rebuilds mContactList in place, then starts ContactLoader, which appends
 * native contacts. Local broadcasts for a finished cache or an added contact start a new
 * GetFriendFromDB only when none is pending or running. Both loaders sort by display name and
 * stamp one letter header per initial through headerSet before notifying the shared adapter. A
 * floating action menu offers invite channels, and the search view filters the adapter.
 */
package com.miradex.yoapp;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.miradex.analytics.EventTracking;
import com.miradex.analytics.TrackerFragment;
import com.miradex.layer.control.DiscoverControl;
import com.miradex.message.data.model.HyperNetBuddy;
import com.miradex.message.data.model.TextMessage;
import com.miradex.wizard.SmsInviteActivity;
import com.miradex.yoapp.FastScrollerFeature.FastScroller;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.LocalStorages.InternalStorage;
import com.miradex.yoapp.adapters.MyContactsAdapter;
import com.miradex.yoapp.adapters.datamodel.ContactModelNew;
import com.miradex.yoapp.architecture.control.contact.ContactClient;
import com.miradex.yoapp.architecture.control.contact.DBContactCachingCommand;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.callback.MyContactCallBack;
import com.miradex.yoapp.connectivity.CheckInternetAvailablity;
import com.miradex.yoapp.connectivity.ConnectionUtility;
import com.miradex.yoapp.instantapptransfer.InstantTransfer;
import com.miradex.yoapp.onimage.ImageClient;
import com.miradex.yoapp.permission.InvokePermission;
import com.miradex.yoapp.shared.Share;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.CreateHotspotOrInstantTransfer;
import com.miradex.yoapp.utility.DownloadImageFromInternetAndSaveInSdcard;
import com.miradex.yoapp.utility.InvitePeopleNew;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.OnScaler;
import com.miradex.yoapp.utility.RegistrationUtil;
import com.miradex.yoapp.utility.UniqueArrayList;
import com.miradex.yoapp.utility.YoCommonUtility;
import com.miradex.yoapp.utility.YoCommonUtilityNew;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/*Displaying Friend list*/
public class MyContacts extends TrackerFragment implements View.OnClickListener, MyContactCallBack {
    private static final int ARG_SECTION_NUMBER = 3;
    public static final int FAST_SCROLL_ITEM_COUNT = 8;
    public static final String IS_CONTACT = "IS_CONTACT";
    public static final String SEND_MESSAGE = "Message";
    /**
     * Static, so every instance shares the context from the most recent newInstance call.
     */
    static Context mContext;
    /**
     * Records which registration or invite flow last asked for READ_CONTACTS. Each path sets it
     * before calling requestPermission, and getActionType exposes the value.
     */
    private ActionType actionType;
    MyContactsAdapter adapter;
    Button address_book_Img;
    private String blockUserResult;
    String deviceIEMI;
    ProgressBar emptyProgressBar;
    private EventTracking eventTracking;
    private FloatingActionButton fab1;
    private FloatingActionButton fab2;
    private FloatingActionButton fab3;
    private FloatingActionButton fab4;
    private FloatingActionButton fab5;
    private int fab_menu_padding_bottom;
    private int fab_menu_padding_left;
    private int fab_menu_padding_right;
    private int fab_menu_padding_top;
    Button face_book_Img;
    private FastScroller fastScroller;
    /**
     * The latest cached-list load. Both receivers read its status so at most one load is pending
     * or running at a time, and MessageReceiver refreshes only when a task exists and is not
     * running.
     */
    private GetFriendFromDB getFriendAsyncTask;
    /**
     * The latest phone-book loader. GetFriendFromDB starts a new one only when this is null or
     * FINISHED, so two loaders never append to mContactList at the same time.
     */
    private ContactLoader contactLoader;
    /**
     * Position of the first visible row. It is saved with the pixel offset in top by
     * onSaveInstanceState and read back from YoCommon statics in onResume.
     */
    private int index;
    private boolean isFBYOFriendsReturnFromServer;
    private boolean isFaceBookRegistered;
    private boolean isFacebookLinked;
    boolean isInternet;
    private boolean isPhoneBookIntegrated;
    private ImageView land_fab_email;
    private ImageView land_fab_fb;
    private ImageView land_fab_instant_transfer;
    private ImageView land_fab_sms;
    private ImageView land_fab_your_app;
    private LinearLayoutManager mLayoutManager;
    /**
     * Created once in initView and handed to the adapter. Later loads only clear and refill it,
     * never reassign it, so the adapter keeps rendering the same list object.
     */
    private List<ContactModelNew> mContactList;
    private View mPopupView;
    private DBManager mDBManager;
    /**
     * Set by the boolean constructor. The back-key listener clears it, and the search flag with
     * it, on the first back key press.
     */
    private boolean mIsTobackAtMessagePage;
    /**
     * When true, onCreateOptionsMenu expands the search view, and the first finished
     * GetFriendFromDB flushes the adapter filter and clears the flag.
     */
    private boolean mIsToOpenSearchView;
    private int mScrollOffset = 4;
    private PopupWindow mPopupWindow;
    private LinearLayout not_registered_layout;
    RecyclerView mRecyclerView;
    private int top;
    /**
     * Rebuilt on the background thread of every GetFriendFromDB: a hypernet header row followed by
     * the discovered buddies. It is cleared once merged into mContactList.
     */
    private ArrayList<ContactModelNew> hypernetFriendList = new ArrayList<>();
    /**
     * Cached server contacts. GetFriendFromDB either filters the cached list into it or assigns
     * the cached list directly, so it can be replaced on every load.
     */
    private ArrayList<ContactModelNew> internetFriendList = new ArrayList<>();
    private List<FloatingActionMenu> menus = new ArrayList<>();
    private Handler mUiHandler = new Handler();

    /**
     * Re-evaluates connectivity and shows either the registration dialog or the not-registered
     * layout. Exceptions are logged so a failure cannot escape onReceive.
     */
    private final BroadcastReceiver trigger_view = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                toggleConnectedView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private final MessageReceiver messageReceiver = new MessageReceiver();
    private String myUniqueKey = null;

    /**
     * Fires when DBContactCachingCommand broadcasts its filter action, that is, when the disk
     * cache of contacts has been rewritten. It reloads from that cache only when no earlier load
     * is pending or running.
     */
    private BroadcastReceiver dbCachingFinishedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (getFriendAsyncTask == null || (getFriendAsyncTask.getStatus() != AsyncTask.Status.RUNNING
                    && getFriendAsyncTask.getStatus() != AsyncTask.Status.PENDING)) {
                getFriendAsyncTask = new GetFriendFromDB();
                getFriendAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                Log.e("Broadcast_r", "Broadcast dbCachingFinishedReceiver");

            }
        }
    };
    private ArrayList<String> backupNameKey = new ArrayList();
    private AlertDialog alertDialog = null;
    RelativeLayout findFriendsLayout;
    RelativeLayout newFriendRequestLayout;
    RelativeLayout landscapeFabMode;
    private View  view;
    RelativeLayout loadContacts ;
    RelativeLayout noContacts ;
    private Button numberOfFriends;
    TextView requestsendername;
    private View yoInviteLayout;
    /**
     * Values 0 to 3 are computed in initView from registration and link preferences and passed to
     * the adapter. A value of 3 drops the leading header row, and a value of 2 stops the
     * phone-book loader from starting.
     */
    int registerType = 0;
    /**
     * Built once and reused as the first row of mContactList on every reload, unless registerType
     * is 3.
     */
    ContactModelNew headerContactModel = ContactModelNew.putInContactModel("header", "", "", false, "");
    private FloatingActionMenu menu1;
    /**
     * Holds 0 for no choice, or 1 to 5 for the landscape bar item tapped. collapse reads it when
     * its animation ends, runs the matching invite action and resets it to 0.
     */
    private int selectedItems = 0;
    TextView syncText;
    MenuItem searchItem;
    /**
     * Replaced by each ContactLoader constructor and filled on that loader's background thread. It
     * is sorted and given headers before being appended to mContactList.
     */
    public ArrayList<ContactModelNew> nativeContactList;
    TextMessage textMessage;

    /**
     * Creates the friend list fragment and keeps the given context.
     *
     * @param context
     * @return
     */
    public static Fragment newInstance(Context context) {
        // The context is kept in the static field, not in fragment arguments, so a recreated
        // fragment sees whatever the last caller passed.
        mContext = context;
        Fragment fragment = new MyContacts();
        return fragment;
    }

    public MyContacts() {
        TAG = "Friends";
    }

    private BroadcastReceiver contactAddReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // This starts a recache every time. As in dbCachingFinishedReceiver, a new load starts
            // only when no earlier one is pending or running. The notify below redraws the current
            // rows before that load finishes.
            ContactClient.getInstance().individualDbContactCachingTask(OnContext.get(null), false, null);
            if (getFriendAsyncTask == null || (getFriendAsyncTask.getStatus() != AsyncTask.Status.RUNNING
                    && getFriendAsyncTask.getStatus() != AsyncTask.Status.PENDING)) {
                getFriendAsyncTask = new GetFriendFromDB();
                getFriendAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Both flags start with the same value, so a fragment opened for search shows the search view
     * at once, and the first back key press only clears the flags.
     */
    public MyContacts(boolean isToOpenSearchView) {
        this();
        mIsToOpenSearchView = isToOpenSearchView;
        mIsTobackAtMessagePage = isToOpenSearchView;
    }

    /**
     * Registers two local receivers and this fragment as the DiscoverControl contact callback, and
     * onDestroy undoes all three. setHasOptionsMenu is what makes onCreateOptionsMenu run for this
     * fragment.
     */
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        myUniqueKey = OnPrefManager.init(OnContext.get(getActivity())).getMyUserId();

        IntentFilter filter = new IntentFilter();
        mDBManager = CommonObjectClasss.getDatabase(getActivity());
        YoCommonUtility.setOverflowButtonColor(getActivity(), getResources().getColor(R.color.black));
        filter.addAction(DBContactCachingCommand.FILTER_STRING);
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(dbCachingFinishedReceiver, filter);
        setHasOptionsMenu(true);

        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(YoCommon.CONTACT_ADD_UI_UPDATE);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(contactAddReceiver, mIntentFilter);
        DiscoverControl.initMyContactCallback(this);
    }

    /**
     * Locks the activity to portrait and inflates the sync-failed popup content before initView,
     * because initView wraps that view in mPopupWindow. An initView failure is logged and the
     * inflated root is still returned.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mycontacts_fragment, container, false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mPopupView = inflater.inflate(R.layout.contact_sync_failed, container, false);
        eventTracking = new EventTracking(getActivity());
        try {
            initView(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * One listener serves the registration buttons, the popup buttons, the five portrait FABs and
     * the five landscape bar icons. Portrait FABs act at once and close the menu. Landscape icons
     * only record selectedItems and close the menu, and the action runs when collapse finishes.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.address_book_img:
                actionType = ActionType.PHONE_BOOK_REGISTRATION;
                // Registration runs here only when requestPermission returns true; otherwise
                // nothing else happens in this branch.
                if (InvokePermission.getInstance().requestPermission(getContext(), Manifest.permission.READ_CONTACTS)) {
                    registerWithPhoneNumber();
                }
                return;
            case R.id.button1:
                mPopupWindow.dismiss();
                // Dismissing the sync-failed popup reveals the sync status text if it was hidden.
                if (syncText.getVisibility() == View.GONE) {
                    syncText.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            case R.id.continue_reg_button:
                try {
                    // Finishes the host activity first, then opens phone verification marked as a
                    // skipped registration, passing the profile image encoded by ImgFile2String
                    // with 100 and the stored profile name.
                    getActivity().finish();
                    Intent toReg = new Intent(getActivity(), YoPhoneVerification.class);
                    toReg.putExtra("isRegisterd", true);
                    toReg.putExtra("picStr", OnScaler.init(OnContext.get(getActivity())).ImgFile2String(OnPrefManager.init(OnContext.get(getActivity())).getUserProfileImage(), 100));
                    toReg.putExtra("name", MyInfoPrefManager.onPref(OnContext.get(getActivity())).getMyProfileName());
                    toReg.putExtra("regiType", "skippedRegistration");
                    getActivity().startActivity(toReg);
                    MyContacts.this.getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
                    CommonObjectClasss.getYoNotificationUtility().removeNotification(getActivity(), 7784);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case R.id.instant_transfer_fab:
                eventTracking.Analytics("Invite Friends", "From Friends FAB", "Hotspot");
                YoCommon.IS_INSTANTTRANSFER_FAB = true;
                // With the hotspot already open, instant transfer starts directly. From SDK 23 the
                // hotspot is toggled through toggleHotSpotForAndroidM. Below 23 a static flag is
                // set and the hotspot popup is shown.
                if (YoCommonUtility.getInstance().isHotspotOpen(getActivity())) {
                    Intent intent = new Intent(getActivity(), InstantTransfer.class);
                    startActivity(intent);
                } else if (Build.VERSION.SDK_INT >= 23) {

                    CreateHotspotOrInstantTransfer.init(getActivity()).toggleHotSpotForAndroidM(false, true);
                } else {
                    YoCommon.OPEN_CLOSE_HOTSPOT_POPUP_FOR_INSTANT_TRANSFER = true;
                    CreateHotspotOrInstantTransfer.init(getActivity()).initView(true);
                }
                menu1.close(true);
                return;

            case R.id.direct_sms_fab:
                YoCommon.IS_DIRECT_SMS = true;
                callDirectSmsActivity();
                menu1.close(true);
                return;

            case R.id.email_fab:
                eventTracking.Analytics("Invite Friends", "From Friends FAB", "Email");
                Share.getInstance().sendEmail(getActivity(), null, getResources().getString(R.string.invitation_message), null);
                menu1.close(true);
                return;

            case R.id.facebook_fab:
                eventTracking.Analytics("Invite Friends", "From Friends FAB", "Facebook");
                Share.getInstance().shareViaFacebook(getActivity(), getResources().getString(R.string.invitation_message));
                menu1.close(true);
                return;

            case R.id.your_apps_fab:
                eventTracking.Analytics("Invite Friends", "From Friends FAB", "Other");
                Share.getInstance().sendInvitation(getActivity(), getResources().getString(R.string.invitation_message));
                menu1.close(true);
                return;

            case R.id.land_fab_instant_transfer:
                // Landscape items close the menu first. The icon-toggle animation then collapses
                // the landscape bar, and collapse runs the action stored here.
                selectedItems = 1;
                menu1.close(true);
                return;

            case R.id.land_fab_sms:
                selectedItems = 2;
                menu1.close(true);
                return;

            case R.id.land_fab_email:
                selectedItems = 3;
                menu1.close(true);
                return;
            case R.id.land_fab_fb:
                selectedItems = 4;
                menu1.close(true);
                return;
            case R.id.land_fab_your_app:
                selectedItems = 5;
                menu1.close(true);
                return;

            case R.id.face_book_img:
                actionType = ActionType.FACEBOOK_REGISTRATION;
                if (InvokePermission.getInstance().requestPermission(getContext(), Manifest.permission.READ_CONTACTS)) {
                    registerWithFacebook();
                }
                return;

            case R.id.retry_layout:
                mPopupWindow.dismiss();
                return;

            default:
                return;
        }
    }

    /**
     * Returns the action recorded by the latest registration or SMS-invite click. It stays null
     * until one of those paths runs.
     */
    public ActionType getActionType() {
        return actionType;
    }

    public void registerWithFacebook() {
        eventTracking.Analytics("Registration", "Facebook", "At Friends Screen");
        RegistrationUtil.getInstance().faceBookRegistration(getActivity());
    }

    /**
     * Sets actionType again, so the value is also correct when this is called directly and not
     * through onClick.
     */
    public void registerWithPhoneNumber() {
        actionType = ActionType.PHONE_BOOK_REGISTRATION;
        eventTracking.Analytics("Registration", "Phone Number", "At Friends Screen");
        RegistrationUtil.getInstance().addressBookRegistration(getActivity());
    }

    /**
     * Opens the SMS invite screen only when requestPermission reports READ_CONTACTS as available.
     * The analytics event is logged on that path only.
     */
    public void callDirectSmsActivity() {
        actionType = ActionType.DIRECT_SMS;
        if (InvokePermission.getInstance().requestPermission(getActivity(), Manifest.permission.READ_CONTACTS)) {
            eventTracking.Analytics("Invite Friends", "From Friends FAB", "SMS");
            Intent createGroup = new Intent(getActivity(), SmsInviteActivity.class);
            startActivity(createGroup);
        }
    }

    /**
     * Binds views, derives registerType, and chooses the screen. For a "fb" or "ph" registration
     * it shows the contact list and starts loading; for any other registration type it shows the
     * no-contacts layout. In both cases the FABs are set up. createCustomAnimation must run after
     * menu1 is found, because it builds animators on the menu icon view.
     */
    private void initView(View rootView) throws Exception {
        view = rootView.findViewById(R.id.shadowView);
        yoInviteLayout = rootView.findViewById(R.id.noFriendsMessageLayout);
        syncText = (TextView) rootView.findViewById(R.id.sync_text);
        numberOfFriends = (Button) rootView.findViewById(R.id.numberoffriendrequest);
        not_registered_layout = (LinearLayout) rootView.findViewById(R.id.not_registered);
        requestsendername = (TextView) rootView.findViewById(R.id.requestsendername);
        menu1 = (FloatingActionMenu) rootView.findViewById(R.id.menu_fab);

        createCustomAnimation(); // float action bar

        fab1 = (FloatingActionButton) rootView.findViewById(R.id.instant_transfer_fab);
        fab2 = (FloatingActionButton) rootView.findViewById(R.id.direct_sms_fab);
        fab3 = (FloatingActionButton) rootView.findViewById(R.id.email_fab);
        fab4 = (FloatingActionButton) rootView.findViewById(R.id.facebook_fab);
        fab5 = (FloatingActionButton) rootView.findViewById(R.id.your_apps_fab);

        land_fab_instant_transfer = (ImageView) rootView.findViewById(R.id.land_fab_instant_transfer);
        land_fab_sms = (ImageView) rootView.findViewById(R.id.land_fab_sms);
        land_fab_email = (ImageView) rootView.findViewById(R.id.land_fab_email);
        land_fab_fb = (ImageView) rootView.findViewById(R.id.land_fab_fb);
        land_fab_your_app = (ImageView) rootView.findViewById(R.id.land_fab_your_app);

        TextView headMsg = (TextView) rootView.findViewById(R.id.headMsg);
        headMsg.setTypeface(Typeface.DEFAULT);
        TextView txt = (TextView) rootView.findViewById(R.id.textView1);
        txt.setTypeface(Typeface.DEFAULT);
        TextView txtCr = (TextView) rootView.findViewById(R.id.textView2);
        txtCr.setTypeface(Typeface.DEFAULT);

        Button txtreg = (Button) rootView.findViewById(R.id.continue_reg_button);
        txtreg.setOnClickListener(this);
        txtreg.setTypeface(Typeface.DEFAULT);

        noContacts = (RelativeLayout) rootView.findViewById(R.id.lay_without_reg);
        noContacts.setVisibility(View.INVISIBLE);

        loadContacts = (RelativeLayout) rootView.findViewById(R.id.contact_view);
        loadContacts.setVisibility(View.INVISIBLE);

        menu1.setVisibility(View.INVISIBLE);

        address_book_Img = (Button) rootView.findViewById(R.id.address_book_img);
        address_book_Img.setOnClickListener(this);
        face_book_Img = (Button) rootView.findViewById(R.id.face_book_img);
        face_book_Img.setOnClickListener(this);

        newFriendRequestLayout = (RelativeLayout) rootView.findViewById(R.id.lay_contact);

        landscapeFabMode = (RelativeLayout) rootView.findViewById(R.id.land_fab_layout);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.contacts_recycler_view);
        fastScroller = (FastScroller) rootView.findViewById(R.id.contact_fastscroller);
        emptyProgressBar = (ProgressBar) rootView.findViewById(R.id.contacts_progressBar);
        not_registered_layout = (LinearLayout) rootView.findViewById(R.id.not_registered);
        // Phone-book integrated means the registration type is "ph", ignoring case, or the linked
        // account type equals "ph" exactly.
        this.isPhoneBookIntegrated = RegPrefManager.onPref(OnContext.get(getActivity())).getMyRegistrationType().equalsIgnoreCase("ph") || RegPrefManager.onPref(OnContext.get(getActivity())).getMyLinkAccountType().equals("ph");
        this.isFacebookLinked = RegPrefManager.onPref(OnContext.get(getActivity())).getMyLinkAccountType().equalsIgnoreCase("fb");
        this.isFBYOFriendsReturnFromServer = RegPrefManager.onPref(OnContext.get(getActivity())).getIsFBYoFriendReturnFromServer();
        this.isFaceBookRegistered = RegPrefManager.onPref(OnContext.get(getActivity())).getMyRegistrationType().equalsIgnoreCase("fb");

        // The checks run in order and later ones override earlier ones. Example: registration
        // "ph", link "fb", and FB friends returned gives 1 here, is not raised by the
        // fb-registered check, becomes 2 from the linked check, and becomes 3 from the combined
        // check.
        if (isPhoneBookIntegrated) {
            this.registerType = 1;
        }
        if (isFaceBookRegistered) {
            this.registerType = 2;
        }
        if (isFBYOFriendsReturnFromServer && (isFacebookLinked || isFaceBookRegistered)) {
            this.registerType = 2;
        }
        if (isPhoneBookIntegrated && isFBYOFriendsReturnFromServer && (isFacebookLinked || isFaceBookRegistered)) {
            this.registerType = 3;
        }

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mContactList = new ArrayList<>();
        adapter = new MyContactsAdapter(mContactList, getActivity(),registerType);
        mRecyclerView.setAdapter(adapter);
        // A popup sized with -1 for both dimensions, which layout params treat as match-parent.
        mPopupWindow = new PopupWindow(mPopupView, -1, -1);
        mPopupView.findViewById(R.id.button1).setOnClickListener(this);
        mPopupView.findViewById(R.id.retry_layout).setOnClickListener(this);
        if (RegPrefManager.onPref(OnContext.get(getActivity())).getMyRegistrationType().equalsIgnoreCase("fb") || RegPrefManager.onPref(OnContext.get(getActivity())).getMyRegistrationType().equalsIgnoreCase("ph")) {
            loadContacts.setVisibility(View.VISIBLE);
            initializeFabs();
            // With a cached list on disk the load starts now. Otherwise caching starts, and its
            // completion broadcast reaches dbCachingFinishedReceiver, which then starts the load.
            if (InternalStorage.isObject("dbcontactmodellistkey")) {
                getFriendAsyncTask = new GetFriendFromDB();
                getFriendAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                ContactClient.getInstance().individualDbContactCachingTask(OnContext.get(null), false, null);
            }

            // contact sync status: 0 = succeeded, 1 = not started, 2 = failed
            if (OnPrefManager.init(OnContext.get(getActivity())).getContactSyncStatus() == OnPrefManager.mContactStatusSyncing
                    && !RegPrefManager.onPref(OnContext.get(getActivity())).getIsSkipped()) {
                syncText.setVisibility(View.VISIBLE);
            }

            // Only one branch applies. A default status just redraws. An error status outside a
            // skipped registration marks the user as new and tells the adapter the sync failed. A
            // skipped registration hides the list in favour of the not-registered layout.
            if (OnPrefManager.init(OnContext.get(getActivity())).getContactSyncStatus() == OnPrefManager.mContactStatusDefault) {
                notifyChanged();
            } else if (OnPrefManager.init(OnContext.get(getActivity())).getContactSyncStatus() == OnPrefManager.mContactStatusError && !RegPrefManager.onPref(OnContext.get(getActivity())).getIsSkipped()) {
                RegPrefManager.onPref(OnContext.get(getActivity())).setIsNewUser(true);
                adapter.setIsContactSyncFailed(true);
            } else if (RegPrefManager.onPref(OnContext.get(getActivity())).getIsSkipped() && this.not_registered_layout != null) {
                mRecyclerView.setVisibility(View.INVISIBLE);
                this.not_registered_layout.setVisibility(View.VISIBLE);
            }
            if (!RegPrefManager.onPref(OnContext.get(getActivity())).getIsSkipped()) {
                // The internet check runs in the background only when the contact sync has not
                // succeeded and the stored flag says no internet.
                if (!OnPrefManager.init(OnContext.get(getActivity())).getContactSyncStateSuccessfull() && !OnPrefManager.init(OnContext.get(getActivity())).isInternetAvailable()) {
                    new CheckInternetAvailablity(getActivity(), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
            // The fast scroller is given the menu so both can be coordinated while scrolling, and
            // the adapter gets the scroller back.
            fastScroller.setRecyclerView(mRecyclerView, this.menu1);
            adapter.setScrollerView(fastScroller);
        } else {
            noContacts.setVisibility(View.VISIBLE);
            initializeFabs();
        }
        detectSpanishLanguage();
    }

    /**
     * When the device's default language code is "es", the two registration buttons get a smaller
     * 13.5 text size.
     */
    private void detectSpanishLanguage() {
        if (java.util.Locale.getDefault().getLanguage().equals("es")) {
            address_book_Img.setTextSize(13.5f);
            face_book_Img.setTextSize(13.5f);
        }
    }

    /**
     * setMenuPadding must run before any landscape padding change, so RemoveMenuPadding later
     * restores the original values. The menu button is hidden without animation and then shown
     * with one, so it animates in.
     */
    private void initializeFabs() {
        this.menu1.setVisibility(View.VISIBLE);
        setMenuPadding();
        menus.add(menu1);
        menu1.hideMenuButton(false);
        menu1.showMenuButton(true);
        menu1.setClosedOnTouchOutside(true);

        fab1.setOnClickListener(this);
        fab2.setOnClickListener(this);
        fab3.setOnClickListener(this);
        fab4.setOnClickListener(this);
        fab5.setOnClickListener(this);

        land_fab_instant_transfer.setOnClickListener(this);
        land_fab_sms.setOnClickListener(this);
        land_fab_email.setOnClickListener(this);
        land_fab_fb.setOnClickListener(this);
        land_fab_your_app.setOnClickListener(this);


    }

    /**
     * Example: if row 12 is first visible and its top sits at -40 px, 12 and -40 are stored in
     * YoCommon statics, and onResume copies them back into index and top.
     */
    public void onSaveInstanceState(Bundle outState) {
        Log.e("onSaveInstanceState ", "called");
        this.index = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        View v = mRecyclerView.getChildAt(0);
        this.top = v == null ? 0 : v.getTop();
        YoCommon.firstIndexMyContacts = this.index;
        YoCommon.lastIndexMyContacts = this.top;
    }

    /**
     * Sorts by display name, ignoring case. true sorts mContactList and false sorts
     * nativeContactList. Both the method lock and the list lock are held while sorting.
     */
    private synchronized void sortUserName(Boolean isLastList) {
        if (isLastList) {
            synchronized (mContactList) {
                Collections.sort(this.mContactList, new Comparator<ContactModelNew>() {
                    public int compare(ContactModelNew u1, ContactModelNew u2) {
                        return u1.getDisplayName().compareToIgnoreCase(u2.getDisplayName());
                    }
                });
            }
        } else {
            synchronized (nativeContactList) {
                Collections.sort(this.nativeContactList, new Comparator<ContactModelNew>() {
                    public int compare(ContactModelNew u1, ContactModelNew u2) {
                        return u1.getDisplayName().compareToIgnoreCase(u2.getDisplayName());
                    }
                });
            }
        }
    }

    /**
     * Registers the favourites receiver when the page becomes visible to the user and unregisters
     * it when hidden.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVisibleThisView();

        } else {
            isInvisibleThisView();
        }
    }

    /**
     * Unregisters the favourites receiver and hides the search item. onResume makes the search
     * item visible again.
     */
    public void onPause() {
        super.onPause();
        Log.e("onPause", "onPause: " + toString() + ", At: " + new Date().getSeconds());
        isInvisibleThisView();
        try {
            if (searchItem != null && searchItem.isVisible()) {
                searchItem.setVisible(false);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Clears the DiscoverControl callback and unregisters both local receivers. An
     * IllegalArgumentException from unregistering a receiver that is not registered is ignored.
     */
    public void onDestroy() {
        super.onDestroy();
        DiscoverControl.clearMyContactCallback();
        try {
            LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(this.dbCachingFinishedReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.contactAddReceiver);
        } catch (IllegalArgumentException e) {
        }
        try {
            if (searchItem != null && searchItem.isVisible()) {
                searchItem.setVisible(false);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Removes the row with this id from the adapter. Before the adapter exists it does nothing.
     */
    private void friendRemovedFromList(String deleteYoid) {
        if (adapter != null) {
            adapter.removeUser(deleteYoid);
        }
    }

    /**
     * Only request code 30 is handled. The friend is removed when the result carries a non-empty
     * FRIENDS_ID_KEY and BLOCK_USER_KEY_MESSAGE is true. A null intent or either extra missing
     * leaves the list unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            boolean isBlocked;
            if (requestCode == 30) {
                String str;
                if (data.hasExtra("FRIENDS_ID_KEY")) {
                    str = data.getStringExtra("FRIENDS_ID_KEY");
                } else {
                    str = null;
                }
                if (data.hasExtra("BLOCK_USER_KEY_MESSAGE")) {
                    isBlocked = data.getBooleanExtra("BLOCK_USER_KEY_MESSAGE", false);
                } else {
                    isBlocked = false;
                }
                this.blockUserResult = str;
                if (this.blockUserResult != null && !this.blockUserResult.equals("") && isBlocked) {
                    friendRemovedFromList(this.blockUserResult);
                }
            }
        }
    }

    /**
     * Returns 3 for a square display, 1 when width is less than height, otherwise 2. These match
     * the Configuration orientation constants that createCustomAnimation compares against.
     */
    public int getScreenOrientation() {
        int orientation;
        Display getOrient = getActivity().getWindowManager().getDefaultDisplay();
        if (getOrient.getWidth() == getOrient.getHeight()) {
            orientation = 3;
        } else if (getOrient.getWidth() < getOrient.getHeight()) {
            orientation = 1;
        } else {
            orientation = 2;
        }
        return orientation;
    }

    /**
     * Refreshes visual state, clears local flags when neither hotspot nor Wi-Fi is up, restores
     * the saved scroll values, starts contact caching if no cache exists, and installs a key
     * listener on the root view.
     */
    public void onResume() {
        super.onResume();
        try {
            YoCommonUtility.setOverflowButtonColor(getActivity(), getResources().getColor(R.color.black));
            YoCommonUtilityNew.resetForSkipUserContactRequestCancel();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // If the icon folder on external storage is missing, it is created and images are
        // downloaded again. A pending icon-missing flag also triggers a reload and is then
        // cleared.
        File dir = new File(Environment.getExternalStorageDirectory() + "/YO/.icons/");
        if (!dir.exists()) {
            dir.mkdirs();
            againReloadImage();
        }
        if (YoCommon.isIconFileNotExist) {
            againReloadImage();
            YoCommon.isIconFileNotExist = false;
        }
        this.isInternet = OnPrefManager.init(OnContext.get(getActivity())).isInternetAvailable();
        boolean hotspotOpen = YoCommonUtility.getInstance().isHotspotOpen(getActivity());
        boolean connectedOverWiFi = YoCommonUtility.getInstance().isWiFiConnected(getActivity());
        // Without a hotspot or Wi-Fi no peer can be local, so every cached friend's local flag is
        // cleared.
        if (!(hotspotOpen || connectedOverWiFi)) {
            resetAllHyperLocalFriends();
        }
        if (mLayoutManager != null) {
            this.index = YoCommon.firstIndexMyContacts;
            this.top = YoCommon.lastIndexMyContacts;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("sync_done");
        try {
            if (getActivity() != null) {
                // Same trigger as initView: with no cached list and a "fb" or "ph" registration,
                // caching starts and its broadcast later drives GetFriendFromDB.
                if (!InternalStorage.isObject("dbcontactmodellistkey")) {
                    if (RegPrefManager.onPref(OnContext.get(getActivity())).getMyRegistrationType().equalsIgnoreCase("fb") || RegPrefManager.onPref(OnContext.get(getActivity())).getMyRegistrationType().equalsIgnoreCase("ph")) {
                        ContactClient.getInstance().individualDbContactCachingTask(OnContext.get(null), false, null);
                    }
                }
            } else {
                Log.e("onResume()", "test");
            }
        } catch (Exception excp1) {
            excp1.printStackTrace();
        }
        try {
            // The root view takes focus so key events reach this listener. It returns false only
            // when the invite popup exists but is not showing; every other key event is consumed
            // here.
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // A showing invite popup is dismissed on release of key code 4 before the FAB
                    // menu gets a chance.
                    if (InvitePeopleNew.popupWindow != null) {
                        if (!InvitePeopleNew.popupWindow.isShowing()) {
                            return false;
                        }
                        if (event.getAction() == 1 && keyCode == 4) {
                            InvitePeopleNew.popupDismiss();
                            return true;
                        }
                    }
                    // Key code 4 on release closes an open FAB menu. Otherwise, when the
                    // back-to-message flag is set, key code 4 clears both search flags.
                    if (MyContacts.this.menu1 != null && MyContacts.this.menu1.isOpened() && event.getAction() == 1 && keyCode == 4) {
                        MyContacts.this.menu1.close(true);
                        return true;
                    } else if (MyContacts.this.mIsTobackAtMessagePage && keyCode == 4) {
                        MyContacts.this.mIsTobackAtMessagePage = false;
                        MyContacts.this.mIsToOpenSearchView = false;
                        return true;
                    } else {
                        return true;
                    }
                }
            });
        } catch (Exception e) {
            Log.e("Instant_Transfer excp.:", " " + e.toString());
        }
        try {
            if (searchItem != null && !searchItem.isVisible()) {
                searchItem.setVisible(true);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Re-registers the favourites receiver on resume only when the fragment is the page the
        // user sees.
        if (getUserVisibleHint()) {
            isVisibleThisView();
        }
    }


    /**
     * Removes the fragment tagged "YoFriends" if present. The transaction is committed even when
     * nothing was removed.
     */
    private void removeCurrentFragment() {
        FragmentTransaction ft;
        FragmentManager fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        Fragment droidryFragment = fm.findFragmentByTag("YoFriends");
        if (droidryFragment != null)
            ft.remove(droidryFragment);
        ft.commit();
    }

    /**
     * getAllUrl runs first, before the download helper is built from the adapter's urlList and
     * qNameList. Any failure is logged.
     */
    private void againReloadImage() {
        try {
            this.adapter.getAllUrl();
            new DownloadImageFromInternetAndSaveInSdcard(getActivity(), this.adapter.urlList, this.adapter.qNameList, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the search menu and wires the SearchView so text changes filter the adapter.
     * Opening search closes the FAB menu. The search item is hidden for skipped registrations, and
     * the view expands at once when mIsToOpenSearchView is set.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_contact_search, menu);
        if (isAdded()) {
            this.searchItem = menu.findItem(R.id.itemSearch);
            SearchView searchView = (SearchView) this.searchItem.getActionView();
            EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
            searchEditText.setHint(getResources().getString(R.string.search_friends));
            searchEditText.setHintTextColor(Color.WHITE);
            searchEditText.setTextColor(Color.WHITE);
            SearchView searchView2 = (SearchView) this.searchItem.getActionView();
            searchView2.setSearchableInfo(((SearchManager) getActivity().getSystemService("search")).getSearchableInfo(getActivity().getComponentName()));
            AutoCompleteTextView searchTextView = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
            try {
                // Sets the cursor drawable through a private TextView field by reflection. If the
                // field cannot be set, the exception is ignored and the default cursor stays.
                Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                mCursorDrawableRes.setAccessible(true);
                mCursorDrawableRes.set(searchTextView, R.drawable.cursor_color_search_view); // custom cursor drawable set via reflection
            } catch (Exception e) {
            }
            ((ImageView) searchView.findViewById(R.id.search_close_btn)).setImageResource(R.drawable.close_search);
            if (searchView2 != null) {
                searchView2.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    // Every keystroke re-filters the adapter. Returning true marks the change as
                    // handled.
                    public boolean onQueryTextChange(String newText) {
                        if (MyContacts.this.adapter != null) {
                            MyContacts.this.adapter.setFilter(newText);
                        }
                        return true;
                    }

                    // Returning false leaves submission to the SearchView's default handling.
                    public boolean onQueryTextSubmit(String query) {
                        return false;
                    }
                });

                searchView2.setOnSearchClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.e("MyContacts:", " ------ ");
                        menu1.close(true);
                        adapter.flushFilter();
                    }
                });
            } else {
                return;
            }
            if (RegPrefManager.onPref(getActivity()).getIsSkipped()) {
                searchItem.setVisible(false);
            }
        }
        try {
            if (mIsToOpenSearchView) {
                MenuItemCompat.expandActionView(searchItem);
            }

            MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    // Expanding closes the menu without animation; collapsing closes it with
                    // animation.
                    menu1.close(false);
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    menu1.close(true);
                    return true;
                }
            });
        } catch (Exception excp) {
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * One fixed item id is consumed here and returns true; every other id goes to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != 16908332) {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Handles "fav_broadcast". The adapter is redrawn only when the extras carry msg as true, a
     * GetFriendFromDB has been created, and it is not running. With no task created yet, nothing
     * is redrawn.
     */
    public class MessageReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            boolean broadCastUi = false;
            Bundle bundle = intent.getExtras();
            Log.e("Broadcast_r", "Broadcast MessageReceiver");
            if (bundle.getBoolean("msg")) {
                broadCastUi = true;
            }
            if (broadCastUi && MyContacts.this.getFriendAsyncTask != null && MyContacts.this.getFriendAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
                notifyChanged();
            }
        }
    }

    /**
     * Returns a new list, never the argument, so the caller must use the returned value; a null
     * argument yields an empty list. Index 0 is skipped and keeps whatever header it had.
     */
    private ArrayList<ContactModelNew> headerSet(ArrayList<ContactModelNew> rescentFriendList) {
        synchronized (this) {
            if (rescentFriendList != null) {
                String header_str = "";
                ArrayList<ContactModelNew> finalList = new ArrayList<>();
                finalList.addAll(rescentFriendList);
                String name;
                String firstLetter;
                if (finalList.size() > 1) {
                    // Each row whose first letter differs, ignoring case, from the previous header
                    // gets that letter uppercased, and each repeat gets "". Example: "adam",
                    // "Alex", "bob" at indexes 1 to 3 get "A", "", "B". Rows with a null or empty
                    // name are left unchanged and do not reset the run.
                    for (int i = 1; i < finalList.size(); i++) {
                        if (finalList.get(i).getDisplayName() != null) {
                            name = finalList.get(i).getDisplayName();
                        } else {
                            name = "";
                        }
                        if (!name.equalsIgnoreCase("")) {
                            firstLetter = name.substring(0, 1);
                            if (header_str.equalsIgnoreCase(firstLetter)) {
                                finalList.get(i).setHeader("");
                            } else {
                                header_str = firstLetter.toUpperCase();
                                finalList.get(i).setHeader(header_str);
                            }
                        }
                    }
                }
                return finalList;
            }
            return new ArrayList<>();
        }
    }

    /**
     * Registers messageReceiver with the activity and clears local flags when neither hotspot nor
     * Wi-Fi is up. Failures, such as a detached fragment, are logged.
     */
    private void isVisibleThisView() {
        try {
            Log.e(getActivity().toString(), "[Tracer]::isVisibleThisView");
            boolean hotspotOpen = YoCommonUtility.getInstance().isHotspotOpen(getActivity());
            boolean connectedOverWiFi = YoCommonUtility.getInstance().isWiFiConnected(getActivity());
            if (!(hotspotOpen || connectedOverWiFi)) {
                resetAllHyperLocalFriends();
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("fav_broadcast");
            getActivity().registerReceiver(this.messageReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The exception from unregistering a receiver that was never registered is ignored, so this
     * may be called more than once.
     */
    private void isInvisibleThisView() {
        try {
            getActivity().unregisterReceiver(this.messageReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Runs on GetFriendFromDB's background thread. It starts the list with a hypernet header row,
     * then adds each discovered buddy as a local row.
     */
    private void addHyperNetFriendsFromCache() {
        hypernetFriendList.clear();
        ContactModelNew headerModel = ContactModelNew.putInContactModel("hypernetHeader", "",
                "", false, "");
        hypernetFriendList.add(headerModel);
        List<HyperNetBuddy> hyperNetBuddyList = DiscoverControl.getDiscoveredBuddies();

        if (hyperNetBuddyList != null && !hyperNetBuddyList.isEmpty()) {
            for (HyperNetBuddy user : hyperNetBuddyList) {
                // One fixed id is excluded, and so is every id present in the block and unblock
                // table.
                if (!user.getId().equalsIgnoreCase("yobot@_3ece18667f64428a0c1657338a1370b1") && !mDBManager.isQNameExistsInBlockAndUnblockDB(user.getId())) {
                    ContactModelNew model = ContactModelNew.putInContactModel(user.getUuid(), user.getId(), user.getName(), user.getRegistrationId(), true, "", user.getStatus(), user.getRegistrationType(),user.getIsKnown());
                    hypernetFriendList.add(model);
                }
            }
        } else {
            // With no discovered buddies even the header row is dropped. If buddies exist but all
            // are filtered out, the header row stays alone.
            hypernetFriendList.clear();
        }
    }

    /**
     * Called on the UI thread with the cached list. It removes from that list, in place, every
     * friend whose queue name matches a discovered buddy id, because those are shown as local rows
     * instead, then copies the rest into internetFriendList.
     */
    private void viewFriendListFromCache(List<ContactModelNew> friendList) {
        try {
            if (!DiscoverControl.getDiscoveredBuddies().isEmpty()) {
                List<HyperNetBuddy> hyperNetBuddyList = DiscoverControl.getDiscoveredBuddies();
                List<String> qNameList = new ArrayList<String>();
                for (HyperNetBuddy user : hyperNetBuddyList) {
                    qNameList.add(user.getId());
                }
                // After a removal, i steps back so the element shifted into that slot is checked.
                // Example: [a, b, c] with b discovered removes index 1, i returns to 0, and the
                // next pass checks c at index 1.
                for (int i = 0; i < friendList.size(); i++) {
                    if (qNameList.contains(friendList.get(i).getQueueName())) {
                        friendList.remove(i);
                        i--;
                    }
                }
                internetFriendList.clear();
                internetFriendList.addAll(friendList);
            } else {
                // With no buddies the whole list is kept and every local flag is cleared.
                internetFriendList.clear();
                internetFriendList.addAll(friendList);
                resetAllHyperLocalFriends();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears the local flag on every non-null cached friend. Exceptions, such as a null list, are
     * logged.
     */
    private void resetAllHyperLocalFriends() {
        try {
            for (ContactModelNew model : this.internetFriendList) {
                if (model != null && model.getIsLocal()) {
                    model.setIsLocal(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With connectivity enabled the list and the not-registered layout are hidden and the
     * registration dialog is shown. Without it, the not-registered layout replaces the list.
     */
    private void toggleConnectedView() {
        try {
            if (ConnectionUtility.isConnectivityEnabled(getActivity())) {
                this.mRecyclerView.setVisibility(View.INVISIBLE);
                this.not_registered_layout.setVisibility(View.GONE);
                showRegistrationAlertDialog();
                if (this.alertDialog != null && !this.alertDialog.isShowing()) {
                    showRegistrationAlertDialog();
                } else if (this.alertDialog == null) {
                    showRegistrationAlertDialog();
                }
                return;
            }
            this.mRecyclerView.setVisibility(View.INVISIBLE);
            this.not_registered_layout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws every row from the current mContactList.
     */
    private void notifyChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads the device phone book in the background into nativeContactList: a favourites title
     * row, up to five frequent contacts, then all other contacts with a phone number. Ids already
     * in the local Native_Contact_USER table are skipped. onPostExecute sorts the list, adds
     * headers and appends it to mContactList.
     */
    private class ContactLoader extends AsyncTask<Void, Integer, Boolean> {
        Cursor cursorRest;
        Cursor cursorStreq;

        private int minimumCountToDisplayRestContacts = 0;
        /**
         * The provider client is acquired when the task object is created and released in
         * onPostExecute.
         */
        ContentProviderClient contactClient = OnContext.get(null).getContentResolver().acquireContentProviderClient(ContactsContract.Contacts.CONTENT_URI);

        /**
         * Each loader replaces nativeContactList, so earlier loaders' rows are no longer
         * referenced by the field.
         */
        protected ContactLoader() {
            nativeContactList = new ArrayList<ContactModelNew>();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                String cls = ContactsContract.Contacts.DISPLAY_NAME;
                // Both queries sort by display name case-insensitively, ascending.
                String order = cls + "  COLLATE NOCASE ASC";

                cursorStreq = contactClient.query(ContactsContract.Contacts.CONTENT_STREQUENT_URI,
                        new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID, ContactsContract.Contacts.PHOTO_THUMBNAIL_URI, ContactsContract.Contacts.HAS_PHONE_NUMBER},
                        null, null,order);
                // A null frequent-contacts cursor reports failure, and onPostExecute then appends
                // nothing.
                if (cursorStreq == null) {
                    return false;
                }
                HashMap<Long, ContactModelNew> sList = new HashMap<Long, ContactModelNew>();

                UniqueArrayList SNoDupList = new UniqueArrayList<Long>();
                UniqueArrayList NoDupList = new UniqueArrayList<Long>();

                int sDuplicate = 0;
                // Ids stored in the local native contact table go into NoDupList, and their count
                // is kept as sDuplicate for the minimum-count check.
                Cursor cursor = CommonObjectClasss.getDatabase(getActivity()).query("Native_Contact_USER", new String[]{"native_contact_id"}, null, null, null, null);
                if (cursor != null) {
                    sDuplicate = cursor.getCount();
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        NoDupList.add(cursor.getLong(0), 0l);
                        cursor.moveToNext();
                    }
                    cursor.close();

                }

                long contactId = 0;
                int counter;

                ContactModelNew dataObj = null;
                ContactModelNew dBatchObj = null;
                counter = 0;

                // A title row is always added first, so a result with only this row (size 1)
                // counts as empty in onPostExecute.
                dBatchObj = ContactModelNew.putInContactModel("", null, -1L, false);
                dBatchObj.setInviteType(SmsInviteActivity.gInviteFavTitle);
                nativeContactList.add(dBatchObj);
                cursorStreq.moveToFirst();

                // at most 5 frequent contacts that have a phone number
                while (!cursorStreq.isAfterLast() && counter < 5) {
                    contactId = cursorStreq.getLong(1);
                    // A frequent contact counts only if it has a phone number and is not already
                    // in the local table. Its id is kept in SNoDupList so the second query skips
                    // it.
                    if ((cursorStreq.getInt(3) == 1) && (NoDupList.indexOf(contactId) < 0)) {
                        counter++;
                        SNoDupList.add(contactId, 0l);
                        dataObj = ContactModelNew.putInContactModel(cursorStreq.getString(0), cursorStreq.getString(2), contactId, true);
                        dataObj.setInviteType(SmsInviteActivity.gInviteFavItem);
                        sList.put(contactId, dataObj);
                        nativeContactList.add(dataObj);
                    }
                    cursorStreq.moveToNext();

                }
                cursorStreq.close();

                // The second query takes every contact that has a phone number and a non-null
                // display name.
                cursorRest = contactClient.query(ContactsContract.Contacts.CONTENT_URI,
                        new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID, ContactsContract.Contacts.PHOTO_THUMBNAIL_URI},
                        "has_phone_number =  ? AND display_name NOT NULL", new String[]{"1"}, order);

                if (cursorRest == null)
                    return true;

                // With the minimum at 0 this returns early only when more ids are stored locally
                // than rows returned. Example: 100 rows and 20 stored gives 80, which is not below
                // 0, so loading continues.
                if (cursorRest.getCount() - sDuplicate < minimumCountToDisplayRestContacts) {
                    cursorRest.close();
                    return true;
                }
                cursorRest.moveToFirst();
                while (!cursorRest.isAfterLast()) {
                    contactId = cursorRest.getLong(1);

                    // Skips ids already added as frequent contacts or already present in the local
                    // table.
                    if ((SNoDupList.indexOf(contactId) < 0) && (NoDupList.indexOf(contactId) < 0)) {
                        dataObj = ContactModelNew.putInContactModel(cursorRest.getString(0), cursorRest.getString(2), contactId, false);
                        dataObj.setInviteType(SmsInviteActivity.gInviteRestItem);
                        nativeContactList.add(dataObj);

                    }
                    cursorRest.moveToNext();
                }

                cursorRest.close();

            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes whichever cursor an early return or exception left open.
                if (cursorStreq != null && !cursorStreq.isClosed()) {
                    cursorStreq.close();
                }
                if (cursorRest != null && !cursorRest.isClosed()) {
                    cursorRest.close();
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean Load) {
            if (contactClient != null)
                contactClient.release();
            // Rows are added only on success with more than the title row. They are appended after
            // the GetFriendFromDB rows without clearing mContactList.
            if (Load && nativeContactList.size() > 1) {
                sortUserName(false);
                nativeContactList = headerSet(nativeContactList);

                mContactList.addAll(nativeContactList);
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Builds a new dialog on every call and keeps it in alertDialog. The positive button dismisses
     * it; the negative button opens phone verification.
     */
    public void showRegistrationAlertDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.DefaultAlertDialogStyle);
        alertDialogBuilder.setTitle(getResources().getString(R.string.reg_instruction_dialog_title));
        alertDialogBuilder.setMessage(getResources().getString(R.string.reg_instruction_dialog_message));

        // The positive button dismisses the dialog if it is still showing and does nothing else.
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.later_capital), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                if (dialog instanceof AlertDialog) {
                    if (((AlertDialog) dialog).isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });
        // Finishes the host activity, then opens phone verification as a skipped registration,
        // with the stored profile image compressed from storage and the profile name.
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                MyContacts.this.getActivity().finish();
                Intent toReg = new Intent(MyContacts.this.getActivity(), YoPhoneVerification.class);
                toReg.putExtra("picStr", OnScaler.init(OnContext.get(MyContacts.this.getActivity())).compressScaleImageFromSDCard(OnPrefManager.init(OnContext.get(MyContacts.this.getActivity())).getUserProfileImage()));
                toReg.putExtra("name", MyInfoPrefManager.onPref(OnContext.get(MyContacts.this.getActivity())).getMyProfileName());
                toReg.putExtra("regiType", "skippedRegistration");
                toReg.putExtra("isRegisterd", true);
                MyContacts.this.getActivity().startActivity(toReg);
                MyContacts.this.getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
                CommonObjectClasss.getYoNotificationUtility().removeNotification(MyContacts.this.getActivity(), 7784);
            }
        });
        this.alertDialog = alertDialogBuilder.create();
        this.alertDialog.show();
    }

    /**
     * Reloads the friend list from the on-disk cache. The background step gathers discovered
     * buddies and the cached list; onPostExecute merges them into mContactList, then may start
     * ContactLoader.
     */
    public class GetFriendFromDB extends AsyncTask<Void, Void, Integer> {
        Cursor cursorRest;
        Cursor cursorStreq;

        private int minimumCountToDisplayRestContacts = 0;
        ContentProviderClient contactClient = null;
        ArrayList<ContactModelNew> contactDatamodel = null;

        @Override
        protected void onPreExecute() {
            // The image cache is flushed on the UI thread before each reload, so rows load their
            // pictures again.
            ImageClient.with(getActivity().getApplicationContext()).flushCache();
        }


        @SuppressWarnings("unchecked")
        @Override
        protected Integer doInBackground(Void... params) {
            // Buddies are read first, so their ids are known when the cached list is filtered in
            // onPostExecute.
            addHyperNetFriendsFromCache();
            try {
                // Without a cached object contactDatamodel stays null. A read or cast failure is
                // logged, and 0 is returned either way.
                if (InternalStorage.isObject("dbcontactmodellistkey")) {
                    Object object = InternalStorage.readObject("dbcontactmodellistkey");
                    internetFriendList.clear();
                    contactDatamodel = (ArrayList<ContactModelNew>) object;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer Load) {
            // With hotspot or Wi-Fi up, cached friends that are discovered nearby are removed so
            // they appear only as local rows. Otherwise the cached list is used as is.
            boolean hotspotOpen = YoCommonUtility.getInstance().isHotspotOpen(getActivity());
            boolean connectedOverWiFi = YoCommonUtility.getInstance().isWiFiConnected(getActivity());
            if (hotspotOpen || connectedOverWiFi) {
                if (contactDatamodel != null) {
                    viewFriendListFromCache(contactDatamodel);
                }
            } else {
                // contactDatamodel can be null here; headerSet later turns a null list into an
                // empty one.
                internetFriendList = contactDatamodel;
                resetAllHyperLocalFriends();
            }

            syncText.setVisibility(View.GONE);

            resetAllHyperLocalFriends();
            sortUserName(true);
            // headerSet returns a new list, so the result must be reassigned.
            internetFriendList = headerSet(internetFriendList);
            mContactList.clear();

            // Final order: the optional header row, the hypernet rows (header first), then the
            // cached friends.
            if(registerType != 3)
            {
                mContactList.add(headerContactModel);
            }

            mContactList.addAll(hypernetFriendList);
            mContactList.addAll(internetFriendList);
            // The pending search request is served only after rows are shown, and only once.
            if (mContactList.size() >= 1) {
                adapter.notifyDataSetChanged();
                if (mIsToOpenSearchView) {
                    adapter.flushFilter();
                    mIsToOpenSearchView = false;
                }
            }

            // Phone contacts are appended by ContactLoader unless registerType is 2, and only when
            // READ_CONTACTS is already granted. No permission is requested here. A loader still
            // running appends them instead of a new one.
            if (registerType != 2 && getActivity() != null && InvokePermission.getInstance().isAllowed(getActivity(), Manifest.permission.READ_CONTACTS)
                    && (contactLoader == null || contactLoader.getStatus() == AsyncTask.Status.FINISHED)) {
                contactLoader = new ContactLoader();
                contactLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            // Cleared after copying, because the next load rebuilds it from DiscoverControl.
            hypernetFriendList.clear();
            emptyProgressBar.setVisibility(View.GONE);
        }

    }

    /**
     * In landscape the five FABs are hidden. When the menu is open, the landscape bar is shown and
     * the bottom padding is set to -100. In portrait the original padding is restored and the FABs
     * are shown again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fabGone();
            if (menu1.isOpened()) {
                landscapeFabMode.setVisibility(View.VISIBLE);
                menu1.setPadding(fab_menu_padding_left, fab_menu_padding_top, fab_menu_padding_right, -100);

            }

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (menu1.isOpened()) {
                landscapeFabMode.setVisibility(View.GONE);
                RemoveMenuPadding();
            }
            fabShow();
        }

        // Shows a short toast when a hardware keyboard becomes available.
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            Toast.makeText(getActivity(), "keyboard visible", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Animates the view's width from 1 to the width it measures at its parent's exact width, over
     * 500 ms. Example: a target of 600 gives 300 halfway.
     */
    public static void expand(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetWidth = v.getMeasuredWidth();
        // The width starts at 1 and the view is made visible, so it grows from almost nothing.
        v.getLayoutParams().width = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    // At the end the width becomes -1, which layout params treat as match-parent,
                    // so the view follows later changes in its parent's width.
                    v.getLayoutParams().width = -1;
                } else {
                    v.getLayoutParams().width = (int) (((float) targetWidth) * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(500);
        v.startAnimation(a);
    }

    /**
     * Shrinks the view's width to zero over 200 ms, then hides it and restores its measured width
     * for the next expand. The pending landscape choice runs only at that end point, so the action
     * waits for the bar to close.
     */
    public void collapse(final View v) {
        final int targetWidth = v.getMeasuredWidth();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the end the view is GONE with its width restored. Any pending choice from 1
                // to 5 is reset to 0 and dispatched: instant transfer, SMS, email, Facebook, or a
                // generic invitation.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                    v.getLayoutParams().width = targetWidth;
                    if (selectedItems == 1) {
                        selectedItems = 0;
                        menu1.close(true);
                        if (YoCommonUtility.getInstance().isHotspotOpen(getActivity())) {
                            Intent intent = new Intent(getActivity(), InstantTransfer.class);
                            startActivity(intent);
                        } else {
                            YoCommon.OPEN_CLOSE_HOTSPOT_POPUP_FOR_INSTANT_TRANSFER = true;
                            CreateHotspotOrInstantTransfer.init(getActivity()).initView(true);
                        }
                    } else if (selectedItems == 2) {
                        selectedItems = 0;
                        menu1.close(true);
                        Share.getInstance().sendSMSInvitation(getActivity(), getResources().getString(R.string.invitation_message), null);
                    } else if (selectedItems == 3) {
                        selectedItems = 0;
                        menu1.close(true);
                        Share.getInstance().sendEmail(getActivity(), null, getResources().getString(R.string.invitation_message), null);
                    } else if (selectedItems == 4) {
                        selectedItems = 0;
                        menu1.close(true);
                        Share.getInstance().shareViaFacebook(getActivity(), getResources().getString(R.string.invitation_message));
                    } else if (selectedItems == 5) {
                        selectedItems = 0;
                        menu1.close(true);
                        Share.getInstance().sendInvitation(getActivity(), getResources().getString(R.string.invitation_message));
                    }

                } else {
                    // Example: target 600 at time 0.25 gives 600 - 150 = 450.
                    v.getLayoutParams().width = targetWidth - (int) (targetWidth * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(200);
        v.startAnimation(a);


    }

    /**
     * fab1 is null only before initView has run, so that single check also covers the other four.
     */
    private void fabGone() {
        if (fab1 != null) {
            fab1.setVisibility(View.GONE);
            fab2.setVisibility(View.GONE);
            fab3.setVisibility(View.GONE);
            fab4.setVisibility(View.GONE);
            fab5.setVisibility(View.GONE);

        }
    }

    private void fabShow() {
        if (fab1 != null) {
            fab1.setVisibility(View.VISIBLE);
            fab2.setVisibility(View.VISIBLE);
            fab3.setVisibility(View.VISIBLE);
            fab4.setVisibility(View.VISIBLE);
            fab5.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Saves the menu's original padding so RemoveMenuPadding can restore it after landscape mode
     * sets the bottom to -100.
     */
    private void setMenuPadding() {
        if (menu1 != null) {
            fab_menu_padding_bottom = menu1.getPaddingBottom();
            fab_menu_padding_top = menu1.getPaddingTop();
            fab_menu_padding_left = menu1.getPaddingLeft();
            fab_menu_padding_right = menu1.getPaddingRight();
        }
    }

    /**
     * Restores the padding saved by setMenuPadding. Before that has run, all four values are 0.
     */
    private void RemoveMenuPadding() {
        menu1.setPadding(fab_menu_padding_left, fab_menu_padding_top, fab_menu_padding_right, fab_menu_padding_bottom);
    }

    /**
     * Builds the menu icon toggle: the icon shrinks to 0.2 in 50 ms, then grows back in 150 ms
     * with an overshoot. The icon is swapped at the start of the grow step, when it is smallest.
     * In landscape the same moment expands or collapses the landscape bar.
     */
    private void createCustomAnimation() {
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator scaleOutX = ObjectAnimator.ofFloat(menu1.getMenuIconView(), "scaleX", 1.0f, 0.2f);
        ObjectAnimator scaleOutY = ObjectAnimator.ofFloat(menu1.getMenuIconView(), "scaleY", 1.0f, 0.2f);

        ObjectAnimator scaleInX = ObjectAnimator.ofFloat(menu1.getMenuIconView(), "scaleX", 0.2f, 1.0f);
        ObjectAnimator scaleInY = ObjectAnimator.ofFloat(menu1.getMenuIconView(), "scaleY", 0.2f, 1.0f);

        scaleOutX.setDuration(50);
        scaleOutY.setDuration(50);

        scaleInX.setDuration(150);
        scaleInY.setDuration(150);

        // Sets the initial FAB visibility from the current orientation; a square display changes
        // nothing.
        if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            fabShow();
        } else if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            fabGone();
        }

        // The listener reads the menu's state after the toggle. Open means the close icon, and in
        // landscape the bar expands with the bottom padding at -100. Closed means the share icon,
        // and in landscape the bar collapses, which runs any pending choice.
        scaleInX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (menu1.isOpened()) {
                    if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                        expand(landscapeFabMode);
                        menu1.setPadding(fab_menu_padding_left, fab_menu_padding_top, fab_menu_padding_right, -100);
                    }
                    menu1.getMenuIconView().setImageResource(R.drawable.ic_fab_close);
                    menu1.setMenuButtonColorNormal(getResources().getColor(R.color.messages_bacground));
                } else {
                    if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                        collapse(landscapeFabMode);
                        RemoveMenuPadding();
                    }
                    menu1.getMenuIconView().setImageResource(R.drawable.share);
                    menu1.setMenuButtonColorNormal(getResources().getColor(R.color.messages_bacground));
                }
            }
        });

        // The shrink animators run together, and the grow animators run together after them.
        set.play(scaleOutX).with(scaleOutY);
        set.play(scaleInX).with(scaleInY).after(scaleOutX);
        set.setInterpolator(new OvershootInterpolator(2));

        menu1.setIconToggleAnimatorSet(set);
    }

    /**
     * Does nothing. New buddies appear on the next reload, when addHyperNetFriendsFromCache reads
     * DiscoverControl again.
     */
    @Override
    public void addBuddy(HyperNetBuddy hyUser) {

    }

    /**
     * Does nothing; changed buddies are picked up on the next reload.
     */
    @Override
    public void updateBuddy(HyperNetBuddy hyUser, String oldId) {

    }

    /**
     * Called by DiscoverControl when a nearby buddy disappears. The work runs on the UI thread
     * because it changes adapter rows. A buddy in the block and unblock table is ignored.
     */
    @Override
    public void removeBuddy(final HyperNetBuddy hyUserd) {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter == null) {
                    return;
                }
                if (mDBManager.isQNameExistsInBlockAndUnblockDB(hyUserd.getId())) {
                    return;
                }

                // The local row is removed first, then the hypernet header row.
                friendRemovedFromList(hyUserd.getId());

                adapter.removeHypernetHeader();

                // A known buddy is re-added as a non-local row with a header letter. Rows for
                // unknown buddies are simply dropped.
                if (hyUserd.getIsKnown()) {

                    ContactModelNew fri = ContactModelNew.putInContactModel(hyUserd.getUuid(),
                            hyUserd.getId(),
                            hyUserd.getName(),
                            hyUserd.getRegistrationId(),
                            false, "", hyUserd.getStatus(), hyUserd.getRegistrationType(), hyUserd.getIsKnown());
                    fri.setHeader(getHeader(hyUserd.getName()));

                    int position = adapter.getInsertPosition(fri);
                    Log.e("Header_s", "Position = " + position);
                    // The adapter returns -1 when no position applies, and the row is then not
                    // added.
                    if (position != -1) {
                        adapter.addUser(fri,position);
                    }
                }

            }
        });
    }

    /**
     * Returns the first character of the name with its case kept, unlike headerSet, which
     * uppercases it. A null or empty name gives "". Example: "bob" gives "b".
     */
    private String getHeader(String Name) {
        String header = "";
        if (Name == null) {
            Name = "";
        }

        if (!Name.equalsIgnoreCase("")) {
            header = Name.substring(0, 1);
        }
        return header;
    }

}
