/*
 * Builds and shows the user's friend list in three sections: nearby discovered buddies, internet
 * friends stored in the local database, and device phone contacts that can be invited. startUi
 * wires up the views and registers this fragment with the discovery, contact-sync and Facebook
 * managers. loadView then calls loadData, which runs GetFriendFromDB. That task's onPostExecute
 * rebuilds mContactList as the top header, the nearby section and the internet section, and then,
 * if contacts may be read, starts ContactLoader to append phone contacts. Discovery, sync and
 * online-status callbacks later patch the adapter in place on the main thread. A self-rescheduling
 * runnable polls the online status of internet friends every five minutes while the UI is started.
 */
package com.miradex.yoapp.architecture.ui.fragment.friends;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionMenu;
import com.miradex.analytics.EventTracking;
import com.miradex.layer.control.DiscoverControl;
import com.miradex.message.control.MessageControl;
import com.miradex.message.control.UserSelectionControl;
import com.miradex.message.data.model.Buddy;
import com.miradex.message.data.model.HyperNetBuddy;
import com.miradex.message.data.model.UserStatusMessage;
import com.miradex.wizard.SmsInviteActivity;
import com.miradex.yoapp.FastScrollerFeature.FastScroller;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.LocalStorages.InternalStorage;
import com.miradex.yoapp.OnApplication;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.YoPhoneVerification;
import com.miradex.yoapp.adapters.datamodel.ContactModel;
import com.miradex.yoapp.architecture.callback.NavigationRefreshCallBack;
import com.miradex.yoapp.architecture.control.contact.ContactClient;
import com.miradex.yoapp.architecture.control.contact.ContactConfiguration;
import com.miradex.yoapp.architecture.control.contact.ContactListOnlineStatusChecker;
import com.miradex.yoapp.architecture.control.contact.IndividualContactSyncingWithServerCommand;
import com.miradex.yoapp.architecture.control.contact.SyncFriendListWithServerCommand;
import com.miradex.yoapp.architecture.control.facebook.FBConfiguration;
import com.miradex.yoapp.architecture.control.facebook.FBFriendsFetch;
import com.miradex.yoapp.architecture.control.facebook.FBFriendsFetchCallback;
import com.miradex.yoapp.architecture.control.facebook.FBRegisterManager;
import com.miradex.yoapp.architecture.control.facebook.FbLoginRequestSolely;
import com.miradex.yoapp.architecture.control.syncfriends.SyncState;
import com.miradex.yoapp.architecture.data.adapter.friends.FriendsFragmentAdapter;
import com.miradex.yoapp.architecture.data.enums.navigation.NavigationTaskType;
import com.miradex.yoapp.architecture.data.manager.wifi.HotspotManager;
import com.miradex.yoapp.architecture.data.model.navigation.NavigationTask;
import com.miradex.yoapp.architecture.data.model.profile.ProfileUserStatus;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.architecture.ui.activity.facebook.FbLoginActivity;
import com.miradex.yoapp.architecture.ui.activity.navigation.NavigationActivity;
import com.miradex.yoapp.architecture.util.Util;
import com.miradex.yoapp.callback.MyContactCallBack;
import com.miradex.yoapp.connectivity.ConnectionUtility;
import com.miradex.yoapp.instantapptransfer.InstantTransfer;
import com.miradex.yoapp.onimage.ImageClient;
import com.miradex.yoapp.permission.InvokePermission;
import com.miradex.yoapp.shared.Share;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.RegistrationUtil;
import com.miradex.yoapp.utility.UniqueArrayList;
import com.miradex.yoapp.utility.YoCommonUtility;
import com.miradex.yoapp.utility.YoCommonUtilityNew;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;
import com.nispok.snackbar.listeners.ActionClickListener;
import com.nispok.snackbar.listeners.EventListener;

import io.left.framekit.data.model.Base;
import io.left.framekit.data.model.Task;
import io.left.framekit.ui.fragment.BaseMenuFragment;
import io.left.framekit.util.AndroidUtil;
import io.left.framekit.util.BarUtil;
import io.left.framekit.util.ViewUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The class implements four callback interfaces. addBuddy, removeBuddy and updateBuddy receive
 * discovery events; the onUpdateSyncState overloads receive contact and Facebook sync progress;
 * fbFriendsListFromServer receives Facebook friends; buddyListOnlineStatus receives online states.
 * startUi registers this instance with the managers that call these methods, and stopUi clears
 * those registrations.
 */
public class FriendsFragment extends BaseMenuFragment implements MyContactCallBack, SyncState, FBFriendsFetchCallback, ContactListOnlineStatusChecker {
    /**
     * These three values are the possible results of getRegistrationType, which returns 0 when
     * none applies. FULL_VERIFIED_LINKED_USER changes the layout: it gets no top header row, so
     * search matching and nearby-buddy insert positions start one index earlier.
     */
    public static final int PHONEBOOK_VERIFIED_USER = 1;
    public static final int FACEBOOK_VERIFIED_USER = 2;
    public static final int FULL_VERIFIED_LINKED_USER = 3;
    /**
     * This is the key of the row that heads the nearby-buddy section. It is used by addBuddy when
     * it builds the header and by loadLocalFriendsList when it sets the unique key.
     */
    public static final String HYPERNET_HEADER = "hypernet";
    /**
     * Holds the device contacts that ContactLoader builds. Its constructor replaces the list, and
     * onPostExecute sorts it, adds letter headers and appends it to mContactList.
     */
    public List<ContactModel> nativeContactList;
    /**
     * Keeps the inflated options menu so that updateSearchIcon can show or hide the Facebook
     * friends item after setting up search.
     */
    Menu menuItem;
    /**
     * Assigned from the hosting activity in retryContactSyncTask. The cast requires that the host
     * is a NavigationActivity.
     */
    FbLoginRequestSolely fbLoginRequest;
    NavigationRefreshCallBack navigationRefreshCallBack;
    private FloatingActionMenu menuFab;
    private DBManager mDbManager;
    private EventTracking eventTracking;
    /**
     * Holds a copy of mContactList taken when the search view opens. searchItemList filters this
     * copy back into mContactList, so the full list can be restored when the query is cleared.
     */
    private List<ContactModel> searchList;
    /**
     * Holds the rows handed to the adapter. GetFriendFromDB.onPostExecute rebuilds it,
     * ContactLoader appends phone contacts to it, and searchItemList overwrites it with filtered
     * results.
     */
    private List<ContactModel> mContactList;
    /**
     * Assigned on the background thread in GetFriendFromDB.doInBackground. It is read in
     * onPostExecute and then cleared there.
     */
    private List<ContactModel> hypernetFriendList = new ArrayList<>();
    /**
     * Starts with its header row once filled. buddyListOnlineStatus walks it to apply online
     * states to the same ContactModel objects the adapter shows.
     */
    private List<ContactModel> internetFriendList = new ArrayList<>();
    /**
     * Each of these four flags is set as a side effect of getRegistrationType and reflects only
     * its latest call. retryContactSyncTask and the menu code read them right after calling it.
     */
    private boolean isPhoneBookIntegrated;
    private boolean isFBYOFriendsReturnFromServer;
    private boolean isFacebookLinked;
    private boolean isFaceBookRegistered;
    /**
     * Holds the most recent loader task. Each call to loadData replaces it with a new instance.
     */
    private GetFriendFromDB getFriendAsyncTask;
    /**
     * Holds the comma-separated IDs of internet friends, built by GetFriendFromDB. While it is
     * empty, the poller skips the status request but still reschedules itself.
     */
    private String friendOnlineStatusCheck = "";
    /**
     * Created in startUi with no explicit looper, so it is bound to the looper of the thread that
     * runs startUi. The poller is only scheduled after that point.
     */
    private Handler mOnlineStatusHandler;
    /**
     * Posts an online-status request for friendOnlineStatusCheck. The finally block reschedules
     * the runnable even when the request throws, so the chain continues until removeCallbacks is
     * called.
     */
    Runnable mOnlineStatusChecker = new Runnable() {
        @Override
        public void run() {
            try {
                if (TextUtils.isEmpty(friendOnlineStatusCheck) == false) {
                    Log.e("Online Status Checker", "true");
                    UserStatusMessage userStatusMessage = new UserStatusMessage(friendOnlineStatusCheck);
                    MessageControl.onControl().onlineStatusForFriendList(userStatusMessage);
                }
            } finally {
                // postDelayed takes milliseconds, so 300000 ms is a five-minute interval between
                // checks.
                mOnlineStatusHandler.postDelayed(mOnlineStatusChecker, 300000); // 300000/60 = 5 min
            }
        }
    };

    /**
     * Records which button asked for READ_CONTACTS. When the grant arrives later through
     * onRequestPermissionsResult, this value decides which action to resume.
     */
    private READ_CONTACTS_STATE state = READ_CONTACTS_STATE.PHONE_BOOK;
    private enum READ_CONTACTS_STATE
    {
        PHONE_BOOK,
        FACEBOOK,
        DIRECT_SMS
    }
    /**
     * A single header row reused on every reload. It is placed at index 0 for every registration
     * type except FULL_VERIFIED_LINKED_USER.
     */
    ContactModel headerContactModel = ContactModel.putInContactModel("header","","",false,"");

    @Override
    protected int getLayoutId() {
        return R.layout.mycontacts_fragment;
    }

    @Override
    public int getMenuId() {
        return R.menu.menu_contact_search;
    }

    /**
     * The first check runs at once on the calling thread. Any pending delayed run is dropped
     * first, so only one chain stays active.
     */
    void startOnlineStatusCheckingTask() {
        mOnlineStatusHandler.removeCallbacks(mOnlineStatusChecker);
        mOnlineStatusChecker.run();
    }

    /**
     * Removes any pending poll. A check that is already running still reschedules itself from its
     * finally block. stopUi calls this method.
     */
    void stopOnlineStatusCheckingTask() {
        mOnlineStatusHandler.removeCallbacks(mOnlineStatusChecker);
    }


    //========================================================================================
    // Sync State Callbacks
    //========================================================================================

    @Override
    public void onUpdateSyncState(int state) {
        // Only the values 1, 2 and 15 are handled; others are ignored. Each branch moves its view
        // or dialog work onto the main thread, so the method can be called from any thread. Value
        // 1 reloads the list. Value 2 shows the account-already-linked dialog. Value 15 hides the
        // sync banner and shows a no-friends toast.
        if (state == 1) {
            Log.e("[Task::]", "Sync Finish Friends Fragment");
            // If the fragment is already detached from its activity, the reload is skipped.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        loadData();
                    }
                });
            }
        } else if (state == 2) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {

                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity(), R.style.DefaultAlertDialogStyle);
                    mBuilder.setTitle(android.text.Html.fromHtml("<b>" + getActivity().getString(R.string.attention) + "</b>"));
                    // Fills the placeholder in the account_already_linked string with the literal
                    // "phone".
                    mBuilder.setMessage(String.format(getActivity().getResources().getString(R.string.account_already_linked), "phone"));
                    mBuilder.setPositiveButton(getActivity().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // On OK, the dialog is dismissed, the sync banner is hidden, and
                            // contact sync state 1 is stored. GetFriendFromDB.onPreExecute hides
                            // the banner for any stored state other than 0, so later reloads keep
                            // it hidden.
                            if (dialogInterface instanceof AlertDialog) {
                                if (((AlertDialog) dialogInterface).isShowing()) {
                                    dialogInterface.dismiss();
                                    getContactSyncingView().setVisibility(View.GONE);
                                    OnPrefManager.init(OnContext.get(getActivity())).setContactSyncState(1);

                                }
                            }
                        }
                    });

                    final AlertDialog levelIntro = mBuilder.create();
                    levelIntro.show();
                }
            });
        } else if (state == 15) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    if (getContactSyncingView() != null) {
                        getContactSyncingView().setVisibility(View.GONE);
                    }
                    // Stores the same sync state as the OK button of the value-2 dialog, so the
                    // banner stays hidden on the next load.
                    OnPrefManager.init(OnContext.get(getActivity())).setContactSyncState(1);
                    Toast.makeText(OnContext.get(getActivity()), R.string.no_friends, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public void onUpdateSyncState(int state, int size) {
        // Only state 3 is handled. size is shown as the Facebook friend count, or the no-friends
        // text when it is 0 or below. The toast uses the application context, but the format
        // string is read through getActivity.
        if (state == 3) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {

                    Context context = OnApplication.appContext();
                    if (size > 0) {
                        Toast.makeText(context, String.format(getActivity().getString(R.string.fb_friends_count), size), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, context.getString(R.string.no_friends), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }


    //========================================================================================
    // Facebook Friends Callbacks
    //========================================================================================

    @Override
    public void fbFriendsListFromServer(HashMap<String, String> fbFriendList) {
        // A non-empty map is passed to FBRegisterManager for one-by-one syncing, with no callback.
        // An empty map is ignored.
        if (fbFriendList.size() > 0) {
            FBConfiguration fbConfiguration = new FBConfiguration();
            fbConfiguration.setFaceBookFriendsList(fbFriendList);
            fbConfiguration.setIndividualFbContactSync(true); // To sync one by one for fb Friends
            FBRegisterManager.getInstance().individualFbContactSyncTask(getContext(), fbConfiguration, null);

        }

    }

    @Override
    public void buddyListOnlineStatus(HashMap<String, String> buddyList) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {

                if (buddyList != null && buddyList.size() > 0) {
                    for (ContactModel contactModel : internetFriendList) {
                        if (contactModel != null) {
                            String onlineStatus = buddyList.get(contactModel.getQueueName());
                            if (onlineStatus != null) {
                                contactModel.setOnlineStatus(onlineStatus);
                            }
                        }
                    }
                }
                FriendsFragmentAdapter adapter = getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is stored in menuItem before updateSearchIcon runs, because that method reads
        // menuItem at its end.
        inflater.inflate(getMenuId(), menu);
        menuItem = menu;
        MenuItem itemSearch = menu.findItem(R.id.itemSearch);
        updateSearchIcon(itemSearch);
    }

    /**
     * Styles the search action view with white hint and text and the activity's searchable info.
     * It installs filtering listeners and decides whether the search and Facebook-friends items
     * are visible. It returns at once if the menu has no search item.
     */
    private void updateSearchIcon(MenuItem itemSearch) {
        if(itemSearch == null) return;

        SearchView searchView = (SearchView) itemSearch.getActionView();

        final EditText editText = (EditText) searchView.findViewById(R.id.search_src_text);
        editText.setHint(getResources().getString(R.string.search_friends));
        editText.setHintTextColor(Color.WHITE);
        editText.setTextColor(Color.WHITE);
        final SearchManager searchManager =
                (SearchManager) getActivity().getSystemService(getContext().SEARCH_SERVICE);
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getActivity().getComponentName()));

        // This is the same search_src_text view as editText, fetched again as an
        // AutoCompleteTextView so reflection can reach its TextView field.
        AutoCompleteTextView searchTextView = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
        try {
            // mCursorDrawableRes is a private TextView field. If it cannot be found or set, the
            // exception is caught and printed, and the default cursor stays.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchTextView, 0); //This sets the cursor resource ID to 0 or @null which will make it visible on white background
        } catch (Exception e) {
            e.printStackTrace();
        }

        ImageView crossIcon = (ImageView) searchView.findViewById(R.id.search_close_btn);
        crossIcon.setImageResource(R.drawable.close_search);

        if(searchView == null) return;

        // Every keystroke filters the list at once. Returning false on submit leaves submission to
        // the default SearchView handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                searchItemList(newText);
                return true ;
            }
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false ;
            }
        });

        // Opening the search closes the floating action menu and copies the current rows into
        // searchList. Filtering then works on the rows that were present when the search opened.
        searchView.setOnSearchClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
          /*
          To close the Floating action bar, if opened
           */
                menuFab.close(true);
                addItemsToSearchList();
            }
        });

        // Users who skipped registration get no search item.
        if(RegPrefManager.onPref(getContext()).getIsSkipped())
            itemSearch.setVisible(false);

        // Each getRegistrationType call refreshes isFacebookLinked before the last operand reads
        // it. The Facebook-friends item is therefore shown for Facebook-verified, fully linked, or
        // Facebook-linked users.
        if(getRegistrationType()== FriendsFragment.FACEBOOK_VERIFIED_USER           ||
                getRegistrationType()== FriendsFragment.FULL_VERIFIED_LINKED_USER       ||
                isFacebookLinked)
            menuItem.findItem(R.id.itemFBFriends).setVisible(true);
        else
            menuItem.findItem(R.id.itemFBFriends).setVisible(false);


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For the Facebook-friends item, eligible users see the sync banner and this fragment is
        // set as the FBFriendsFetch callback; results arrive through fbFriendsListFromServer.
        // Other users get a toast asking them to authenticate. Every item is still passed to
        // super.
        if(item.getItemId() == R.id.itemFBFriends){

            if(getRegistrationType() == FriendsFragment.FACEBOOK_VERIFIED_USER ||
                    getRegistrationType() == FriendsFragment.FULL_VERIFIED_LINKED_USER ||
                    isFacebookLinked){

                getContactSyncingView().setVisibility(View.VISIBLE);
                FBFriendsFetch.getFbFriendsFetchInstance().setFbFriendsFetchCallback(this);
            }
            else
            {
                Toast.makeText(getContext(), R.string.authenticate_fb, Toast.LENGTH_LONG).show();

            }
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    protected void startUi() {
        // The order of these calls matters. The handler must exist before loadView, because
        // loadView reaches loadData, whose task may start the poller. initViewComponent must run
        // before loadView, because the loader task fills mContactList and the adapter that
        // initViewComponent creates. The manager callbacks are registered last.
        super.startUi();
        setTitle(AndroidUtil.getString(getContext(), R.string.friends_capital));
        setSubTitleTask();
        eventTracking = new EventTracking(getActivity());
        MessageControl.onControl().initConfigs(this);
        mOnlineStatusHandler = new Handler();
        refreshNavigation();
        initViewComponent();
        loadView();
        DiscoverControl.initMyContactCallback(this);
        ContactClient.getInstance().setSyncStateCallBack(this);
        FBRegisterManager.getInstance().setSyncStateCallBack(this);
    }

    /**
     * Asks the hosting activity, through the inherited activityCallback, to set the subtitle.
     * Nothing happens when no callback is attached.
     */
    private void setSubTitleTask() {
        if (activityCallback == null) return;
        NavigationTask navigationTask = new NavigationTask();
        navigationTask.setContext(getContext());
        navigationTask.setTaskType(NavigationTaskType.SET_SUB_TITLE);
        activityCallback.onTask(navigationTask);
    }

    /**
     * The contact-add receiver is registered here and removed in onPause, so it only receives
     * broadcasts while the fragment is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerBroadcastReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Installs a fresh icon-toggle animator set on the main FAB menu before the receiver is
        // unregistered.
        createCustomAnimation(getMainFabView());
        unregisterReceiver();
    }

    @Override
    protected void stopUi() {
        super.stopUi();
        DiscoverControl.clearMyContactCallback();
        ContactClient.getInstance().setSyncStateCallBack(null);
        FBRegisterManager.getInstance().setSyncStateCallBack(null);
        stopOnlineStatusCheckingTask();
    }


    //========================================================================================
    //                              Recycler view task
    //========================================================================================

    @Override
    public <T extends Base> void onData(Task<T> task, List<T> data) {
        // Both task hooks only pass through to BaseMenuFragment.
        super.onData(task, data);
    }

    @Override
    public <T extends Base> void onTask(Task<T> task) {
        super.onTask(task);
    }



    /**
     * Runs GetFriendFromDB on the thread-pool executor, so it can run in parallel with other
     * AsyncTasks such as ContactLoader. The progress view is hidden right away, not when the task
     * finishes.
     */
    private void loadData() {
        getFriendAsyncTask = new GetFriendFromDB();
        getFriendAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        View progressView = getProgressView();
        if(progressView != null)
            progressView.setVisibility(View.GONE);
    }

    /**
     * Clears the static solo Facebook registration flag and tells the hosting NavigationActivity
     * to refresh onboarding with false. The cast requires that NavigationActivity is the host.
     */
    private void refreshNavigation()
    {
        YoCommon.isSoloFbRegister =false;
        navigationRefreshCallBack = (NavigationActivity) getActivity();
        navigationRefreshCallBack.onNavigationOnBoardingFbRefresh(false);
    }


    /**
     * When isYoUsers is true, mContactList is sorted by display name, ignoring case; a pair with a
     * null name compares as equal. Otherwise nativeContactList is sorted with no null guard.
     * Example: "", "bob", "Alice" sorts to "", "Alice", "bob", so ContactLoader's empty
     * placeholder stays first.
     */
    private synchronized void sortUserName(Boolean isYoUsers) {
        if (isYoUsers) {
            if (mContactList != null) {
                synchronized (mContactList) {
                    Collections.sort(mContactList, new Comparator<ContactModel>() {
                        public int compare(ContactModel contactModel1, ContactModel contactModel2) {
                            if (contactModel1.getDisplayName() != null && contactModel2.getDisplayName() != null)
                                return contactModel1.getDisplayName().compareToIgnoreCase(contactModel2.getDisplayName());
                            else
                                return 0;
                        }
                    });
                }
            }
        } else {
            synchronized (nativeContactList) {
                Collections.sort(nativeContactList, new Comparator<ContactModel>() {
                    public int compare(ContactModel contactModel1, ContactModel contactModel2) {
                        return contactModel1.getDisplayName().compareToIgnoreCase(contactModel2.getDisplayName());
                    }
                });
            }
        }
    }

    /**
     * Writes each display name to the error log, one line per row.
     */
    private void printListData(List<ContactModel> privateList) {
        for (int i = 0; i < privateList.size(); i++) {
            Log.e("Contact Loader: ", "ProfileName: " + privateList.get(i).getDisplayName());
        }

    }

    private void searchItemList(String searchTerm) {
        // A null query is ignored. When searchList is null or empty, mContactList and the adapter
        // are left unchanged. Matching is a case-insensitive substring test in Locale.US. Example:
        // a list of header, second row, "Anna", "Ben" with query "an" gives header plus "Anna". An
        // empty query restores all of searchList.
        if(searchTerm == null) return;
        if (searchList != null && searchList.size() > 0) {
            mContactList.clear();
            if (searchTerm.length() > 0) {
                int searchListSize = searchList.size();
                // The entry at index 0 is always kept. Matching starts at index 2, or at index 1
                // for FULL_VERIFIED_LINKED_USER, which has no top header, so for other types the
                // entry at index 1 comes back only when the query is emptied.
                mContactList.add(searchList.get(0));
                int firstMatchIndex = getRegistrationType() == FriendsFragment.FULL_VERIFIED_LINKED_USER ? 1 : 2;
                for (int i = firstMatchIndex; i < searchListSize; i++) {
                    ContactModel contactModel = searchList.get(i);
                    if(contactModel != null){
                        String str = contactModel.getDisplayName().toLowerCase(Locale.US);
                        if (str.contains(searchTerm.toLowerCase(Locale.US))) {
                            mContactList.add(contactModel);
                        }
                    }
                }
            } else
                mContactList.addAll(searchList);

            FriendsFragmentAdapter adapter = getAdapter();
            if(adapter != null) {
                adapter.addSearchItems(mContactList);
            }
        }
    }

    /**
     * searchList is a separate list that gets a copy of the row references. When mContactList is
     * later cleared by a search, the copy survives.
     */
    private void addItemsToSearchList() {
        if (searchList == null) {
            searchList = new ArrayList<>();
        } else {
            searchList.clear();
        }
        searchList.addAll(mContactList);
    }

    /**
     * Works on a copy of the list but mutates the shared ContactModel objects. Starting at index
     * 1, the first row of each run of same first letter (compared ignoring case) gets that letter
     * uppercased as its header; the rest of the run get "". Example: header, "Anna", "adam", "Ben"
     * gives "A", "", "B". Rows with empty names keep their header.
     */
    private synchronized List<ContactModel> headerSet(final List<ContactModel> internetNonContactList) {
        if (internetNonContactList == null) return new ArrayList<>();
        String temp = "";
        ArrayList<ContactModel> tempList = new ArrayList<>();
        tempList.addAll(internetNonContactList);
        if (tempList.size() > 1) {

            int temp3;
            for (temp3 = 1; temp3 < tempList.size(); temp3++) {
                String name = "";
                if(tempList.get(temp3).getDisplayName() != null){
                    name = tempList.get(temp3).getDisplayName();
                }
                if (!name.equalsIgnoreCase("")) {
                    String first_alpha = name.substring(0, 1);
                    if (temp.equalsIgnoreCase(first_alpha)) {
                        tempList.get(temp3).setHeader("");
                    } else {
                        temp = first_alpha;
                        String header = first_alpha.toUpperCase();
                        tempList.get(temp3).setHeader(header);
                    }
                }
            }

        }
        return tempList;
    }

    /**
     * Removes, in place, every row whose queue name matches the ID of a currently discovered
     * buddy, so a nearby friend appears only in the nearby section. The same list object is
     * returned. i-- makes up for the shift after each removal: with A, B, C and B discovered, C
     * moves to index 1 and is checked next.
     */
    private List<ContactModel> getInternetFriendList(List<ContactModel> yoUserList) {
        if (!DiscoverControl.getDiscoveredBuddies().isEmpty()) {
            List<HyperNetBuddy> discoverBuddyList = DiscoverControl.getDiscoveredBuddies();
            List<String> queueNameList = new ArrayList<>();

            for (Buddy buddy : discoverBuddyList) {
                queueNameList.add(buddy.getId());
            }

            for (int i = 0; i < yoUserList.size(); i++) {
                    /*.. checking queue name match with discover buddy and my-yo friends list. ..*/
                if (queueNameList.contains(yoUserList.get(i).getQueueName())) {
                    yoUserList.remove(i);
                    i--;
                }
            }
        }
        return yoUserList;
    }

    /**
     * In landscape with the menu open, the menu is closed and hidden and the landscape FAB layout
     * is shown. In landscape with the menu closed, nothing changes. In portrait, the landscape
     * layout is hidden and the menu is shown.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(menuFab == null) return;
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if(menuFab.isOpened()) {
                getLandscapeFabView().setVisibility(View.VISIBLE);
                menuFab.close(true);
                menuFab.setVisibility(View.GONE);
            }
        }else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            getLandscapeFabView().setVisibility(View.GONE);
            menuFab.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Registered users get the recycler view and a data load. Everyone else gets the
     * not-registered view. An early return for a missing view also skips detectSpanishLanguage.
     */
    private void loadView() {
        menuFab = getMainFabView();
        if(menuFab != null){
            createCustomAnimation(menuFab);
            menuFab.setClosedOnTouchOutside(true);
        }

        if (isRegistered()) {

            View contactsLayout = getContactView();
            if(contactsLayout == null) return;
            getNotRegisteredView().setVisibility(View.GONE);
            getContactSyncingView().setVisibility(View.GONE);
            getRecyclerView().setVisibility(View.VISIBLE);
            loadData();
        } else {
            View notRegisterView = getNotRegisteredView();
            if(notRegisterView == null) return;
            notRegisterView.setVisibility(View.VISIBLE);
            getRecyclerView().setVisibility(View.GONE);
            getProgressView().setVisibility(View.GONE);
        }
        detectSpanishLanguage();
    }


    /**
     * The recycler view and adapter are created first so that getAdapter can hand the fast
     * scroller to the adapter. Every listed id shares onClickListener, which the adapter also
     * receives for its row clicks.
     */
    private void initViewComponent() {

        initRecyclerView();
        setToolbarColor();
        mContactList = new ArrayList<>();
        searchList = new ArrayList<>();
        mDbManager = CommonObjectClasss.getDatabase(getContext());

        getFastScroller().setRecyclerView(getRecyclerView(),getMainFabView());

        FriendsFragmentAdapter adapter = getAdapter();
        if(adapter != null) {
            adapter.setScrollerView( getFastScroller  ());
        }

        ViewUtil.setClickListener(getView(),R.id.retry_layout,onClickListener);
        ViewUtil.setClickListener(getView(),R.id.button1,onClickListener);
        ViewUtil.setClickListener(getView(),R.id.continue_reg_button,onClickListener);

        ViewUtil.setClickListener(getView(),R.id.address_book_img,onClickListener);
        ViewUtil.setClickListener(getView(),R.id.face_book_img,onClickListener);

        ViewUtil.setClickListener(getView(),R.id.instant_transfer_fab,onClickListener);
        ViewUtil.setClickListener(getView(),R.id.direct_sms_fab,onClickListener);
        ViewUtil.setClickListener(getView(),R.id.email_fab,onClickListener);
        ViewUtil.setClickListener(getView(),R.id.facebook_fab,onClickListener);
        ViewUtil.setClickListener(getView(),R.id.your_apps_fab,onClickListener);

        ViewUtil.setClickListener(getView(),R.id.land_fab_instant_transfer,onClickListener);
        ViewUtil.setClickListener(getView(),R.id.land_fab_sms,onClickListener);
        ViewUtil.setClickListener(getView(),R.id.land_fab_email,onClickListener);
        ViewUtil.setClickListener(getView(),R.id.land_fab_fb,onClickListener);
        ViewUtil.setClickListener(getView(),R.id.land_fab_your_app,onClickListener);
    }

    /**
     * The registration type is passed to the adapter once, at construction. The item animator
     * times are in milliseconds.
     */
    private void initRecyclerView() {
        RecyclerView recyclerView = getRecyclerView();
        if(recyclerView == null) return;

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        FriendsFragmentAdapter adapter = new FriendsFragmentAdapter(getContext(), getRegistrationType(),onClickListener);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.getItemAnimator().setAddDuration(200);
        recyclerView.getItemAnimator().setMoveDuration(150);
        recyclerView.getItemAnimator().setRemoveDuration(200);

    }



    /**
     * For a Spanish default locale, both registration buttons are cast to Button and their text
     * size is set to 13.5sp, the unit setTextSize(float) uses.
     */
    private void detectSpanishLanguage(){
        String languageToLoad = Locale.getDefault().getLanguage();
        if(languageToLoad.equals("es")){
            ((Button)getPhoneBookButtonView()).setTextSize(13.5f);
            ((Button)getFaceBookButtonView()).setTextSize(13.5f);

        }
    }

    /**
     * By De Morgan's law, the negated AND of two negations equals "type is fb OR type is ph",
     * compared ignoring case. A detached fragment counts as not registered.
     */
    private boolean isRegistered() {
        Activity activity = getActivity();
        if (activity == null) return false;
        return !(!RegPrefManager.onPref(OnContext.get(activity)).getMyRegistrationType().equalsIgnoreCase("fb") && // TODO: handle null pointer
                !RegPrefManager.onPref(OnContext.get(activity)).getMyRegistrationType().equalsIgnoreCase("ph")); // TODO: handle null pointer
    }

    /**
     * Later assignments override earlier ones, so the priority is full link, then Facebook, then
     * phone book, then 0. Example: type "ph", link "fb" and the server flag set give 3; the same
     * user without the flag gives 1. Type "fb" gives 2 even without the flag.
     */
    private int getRegistrationType() {
        int registrationType = 0;
        Activity activity = getActivity();
        if (activity == null) return registrationType;

        isPhoneBookIntegrated = RegPrefManager.onPref(OnContext.get(activity)).getMyRegistrationType().equalsIgnoreCase("ph")
                || RegPrefManager.onPref(activity).getMyLinkAccountType().equals("ph");// TODO: handle null pointer
        isFacebookLinked = RegPrefManager.onPref(activity).getMyLinkAccountType().equalsIgnoreCase("fb"); // TODO: handle null pointer
        isFBYOFriendsReturnFromServer = RegPrefManager.onPref(activity).getIsFBYoFriendReturnFromServer(); // TODO: handle null pointer
        isFaceBookRegistered = RegPrefManager.onPref(OnContext.get(activity)).getMyRegistrationType().equalsIgnoreCase("fb"); // TODO: handle null pointer
        if (isPhoneBookIntegrated) {
            registrationType = PHONEBOOK_VERIFIED_USER;
        }

        if (isFaceBookRegistered) {
            registrationType = FACEBOOK_VERIFIED_USER;
        }

        if ((isFBYOFriendsReturnFromServer && (isFacebookLinked || isFaceBookRegistered))) {
            registrationType = FACEBOOK_VERIFIED_USER;
        }

         if ((isPhoneBookIntegrated
                && isFBYOFriendsReturnFromServer
                && (isFacebookLinked || isFaceBookRegistered))) {
            registrationType = FULL_VERIFIED_LINKED_USER;
        }

        return registrationType;
    }


    /**
     * Sets only the status bar color, and only while attached to an activity.
     */
    private void setToolbarColor() {
        Activity activity = getActivity();
        if(activity == null) return;

        BarUtil.setStatusBarColor(activity, R.color.colorPrimaryDark);
    }



    //--- views
    private View getNotRegisteredView() {
        // Each view getter looks its view up in getView() on every call, so it returns null before
        // the view exists or after it is gone.
        return ViewUtil.getViewById(getView(),R.id.lay_without_reg);
    }

    private View getContactView() {
        return ViewUtil.getViewById(getView(),R.id.contact_view);
    }

    private RecyclerView getRecyclerView() {
        return ViewUtil.getRecyclerView(getView(),R.id.contacts_recycler_view);
    }


    private View getProgressView() {
        return ViewUtil.getViewById(getView(),R.id.contacts_progressBar);
    }

    // Menu Fab View method
    private FloatingActionMenu getMainFabView(){
        // The view with id menu_fab is cast to FloatingActionMenu.
        return (FloatingActionMenu) ViewUtil.getViewById(getView(),R.id.menu_fab);
    }

    private View getLandscapeFabView(){
        return ViewUtil.getViewById(getView(),R.id.land_fab_layout);
    }


    private View getPhoneBookButtonView(){
        return ViewUtil.getViewById(getView(),R.id.address_book_img);

    }
    private View getFaceBookButtonView(){
        return ViewUtil.getViewById(getView(),R.id.face_book_img);

    }

    private View getContactSyncingView(){
        return ViewUtil.getViewById(getView(),R.id.sync_text);
    }

    /**
     * Returns the adapter set in initRecyclerView, cast to FriendsFragmentAdapter, or null when
     * there is no recycler view.
     */
    private FriendsFragmentAdapter getAdapter(){
        RecyclerView recyclerView = getRecyclerView();
        if(recyclerView != null)
            return (FriendsFragmentAdapter)recyclerView.getAdapter();
        return null;
    }

    private FastScroller getFastScroller(){
        return (FastScroller) ViewUtil.getViewById(getView(),R.id.contact_fastscroller);
    }

    /**
     * The menu icon shrinks to 0.2 scale in 50 ms and then grows back to 1.0 in 150 ms with an
     * overshoot of 2. The image is swapped when the grow starts, while the icon is small: a clear
     * icon when the menu is open, a share icon when it is closed. Both branches set the same
     * button color.
     */
    private void createCustomAnimation(final FloatingActionMenu menu) {
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator scaleOutX = ObjectAnimator.ofFloat(menu.getMenuIconView(), "scaleX", 1.0f, 0.2f);
        ObjectAnimator scaleOutY = ObjectAnimator.ofFloat(menu.getMenuIconView(), "scaleY", 1.0f, 0.2f);

        ObjectAnimator scaleInX = ObjectAnimator.ofFloat(menu.getMenuIconView(), "scaleX", 0.2f, 1.0f);
        ObjectAnimator scaleInY = ObjectAnimator.ofFloat(menu.getMenuIconView(), "scaleY", 0.2f, 1.0f);

        scaleOutX.setDuration(50);
        scaleOutY.setDuration(50);

        scaleInX.setDuration(150);
        scaleInY.setDuration(150);

        scaleInX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (menu.isOpened()) {
                    menu.getMenuIconView().setImageResource(R.drawable.baseline_clear_black_24);
                    menu.setMenuButtonColorNormal(getResources().getColor(R.color.colorPrimary));
                } else {
                    menu.getMenuIconView().setImageResource(R.drawable.baseline_share_black_24);
                    menu.setMenuButtonColorNormal(getResources().getColor(R.color.colorPrimary));
                }
            }
        });

        set.play(scaleOutX).with(scaleOutY);
        set.play(scaleInX).with(scaleInY).after(scaleOutX);
        set.setInterpolator(new OvershootInterpolator(2));

        menu.setIconToggleAnimatorSet(set);
    }




    /**
     * Row clicks carry the adapter position in the view tag, which must hold an Integer for the
     * int cast. Clicks that need contact access set state before calling requestPermission. When
     * it returns true the action runs at once; otherwise onRequestPermissionsResult resumes it by
     * state. The landscape buttons and several layout ids only log.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {

                case R.id.inviteText:
                case R.id.whole_layout_phone_book_item:
                case R.id.profileName_phone_book:{
                    // The braces give this position its own scope. The position declared under
                    // whole_layout is then shared by the cases that follow it in the switch.
                    int position = (int)view.getTag();
                    friendInvitationProcess(position, getActivity());
                }
                break;

                case R.id.whole_layout:
                    int position = (int)view.getTag();
                    openMessageActivity(position);
                    break;

                case R.id.person_img:
                    position = (int)view.getTag();
                    openProfile(position);
                    break;

                case R.id.imageView_addToConatactIcon:
                    position = (int)view.getTag();
                    addFriend(position, (ImageView) view);
                    break;

                case R.id.retry:
                    retryContactSyncTask();
                    break;

                case R.id.link_frnd_layout:
                    goToLinkAccountTask();

                    break;

                case R.id.address_book_img:

                    state = READ_CONTACTS_STATE.PHONE_BOOK;
                    if(InvokePermission.getInstance().requestPermission(getContext(), Manifest.permission.READ_CONTACTS))
                        registerWithPhoneBook();
                    break;

                case R.id.face_book_img:


                    state = READ_CONTACTS_STATE.FACEBOOK;
                    if(InvokePermission.getInstance().requestPermission(getContext(), Manifest.permission.READ_CONTACTS))
                        registerWithFacebook();


                    break;

                case R.id.instant_transfer_fab:
                    startInstantTransfer();
                    menuFab.close(true);

                    break;

                case R.id.direct_sms_fab:
                    state = READ_CONTACTS_STATE.DIRECT_SMS;
                    if(InvokePermission.getInstance().requestPermission(getContext(), Manifest.permission.READ_CONTACTS))
                        callDirectSmsActivity();

                    menuFab.close(true);
                    break;

                case R.id.email_fab:
                    openEmailChooser();
                    menuFab.close(true);
                    break;

                case R.id.facebook_fab:
                    startSharingViaFacebook();
                    menuFab.close(true);

                    break;
                case R.id.your_apps_fab:
                    startTextInvitation();
                    menuFab.close(true);

                    break;
                case R.id.land_fab_instant_transfer:
                    Log.e("Click_listen"," Click land_fab_instant_transfer");
                    break;
                case R.id.land_fab_sms:
                    Log.e("Click_listen"," Click land_fab_sms");
                    break;
                case R.id.land_fab_email:
                    Log.e("Click_listen"," Click land_fab_email");

                    break;
                case R.id.land_fab_fb:
                    Log.e("Click_listen"," Click land_fab_fb");

                    break;
                case R.id.land_fab_your_app:
                    Log.e("Click_listen"," Click land_fab_your_app");

                    break;
                case R.id.button1:
                    Log.e("Click_listen"," Click button1");

                    break;
                case R.id.continue_reg_button:
                    Log.e("Click_listen"," Click continue_reg_button");

                    break;
                case R.id.retry_layout:

                    Log.e("Click_listen"," Click retry_layout");
                    break;



            }
        }

    };


    /**
     * Opens a conversation for the clicked row by queue name, passing 30, the code
     * onActivityResult checks. It logs whether the friend came from the nearby (local) section or
     * the internet section.
     */
    private void openMessageActivity(int position) {
        FriendsFragmentAdapter adapter = getAdapter();
        if(adapter == null) return;

        ContactModel model = adapter.getItem(position);
        if(model == null) return;

        UserSelectionControl.getInstance().startConversation(getContext(), model.getQueueName(), 30);//for result from messageActivity
        // Analytics
        if(model.getIsLocal()){
            eventTracking.Analytics("Friends Screen", "Chat with HyperNet User", " ");
        }else{
            eventTracking.Analytics("Friends Screen", "Chat With Internet User", " ");


        }
    }

    private void openProfile(int position) {
        FriendsFragmentAdapter adapter = getAdapter();
        if(adapter == null) return;

        ContactModel model = adapter.getItem(position);
        if(model == null) return;

        UserSelectionControl.getInstance().viewProfile(getContext(), model.getQueueName(), 30);
    }


    /**
     * Does nothing for rows already known or with database status 4, the status written when an
     * add is committed. On success the button shows the request-sent image and DiscoverControl
     * records the friend status for that queue name.
     */
    private void addFriend(int position,ImageView imgID)
    {
        FriendsFragmentAdapter adapter = getAdapter();
        if(adapter == null) return;

        ContactModel model = adapter.getItem(position);
        if(model == null) return;

        int inviteStatus = mDbManager.getFriendsStatus(model.getQueueName());
        if(model.getIsKnown() || inviteStatus == 4) return;

        if (AddTheContact(model) == true) {
            imgID.setImageDrawable(getContext().getResources().getDrawable(R.drawable.add_already_sent));
            DiscoverControl.setHypernetFriendsStatus(model.getQueueName(),true);
        } else
            DiscoverControl.setHypernetFriendsStatus(model.getQueueName(),false);




    }


    /**
     * Returns false for skipped users, for the demo number, and for an empty number; the last two
     * also show the skip-user alert. Otherwise it shows the undo snackbar and returns true before
     * anything is stored; the database write happens when the snackbar is dismissed. Any exception
     * also returns false.
     */
    private Boolean AddTheContact(ContactModel contact)
    {
        try {
            String regId = contact.getContactNumber();
            if(RegPrefManager.onPref(getContext()).getIsSkipped())
                return false;

            /*To prevent adding Demo user into friend list*/
            if (regId.equalsIgnoreCase(YoCommon.demo_phone_number) || regId.equalsIgnoreCase("")) {
                showSkipUserAlert(getContext());
                return false;
            } else {
                showSnackBarForContactAddFabRequest(contact);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Inflates the skip-user layout into a dialog, shows it, and dismisses it when the okay text
     * is tapped. Errors are caught and printed.
     */
    private void showSkipUserAlert(Context context) {
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

            View view = inflater.inflate(R.layout.skip_user_alert, null);
            TextView txtViewSkipOkay = (TextView) view.findViewById(R.id.skip_okay);
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(context, R.style.DefaultAlertDialogStyle);
            mBuilder.setView(view);
            final AlertDialog alDialog = mBuilder.create();
            alDialog.show();
            txtViewSkipOkay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alDialog instanceof AlertDialog) {
                        if (alDialog.isShowing()) {
                            alDialog.dismiss();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adding a friend uses a three-second undo snackbar that cannot be swiped away. Undo sets the
     * shared flag and reverts isKnown. On dismissal, unless undo was pressed, the add is
     * committed: database status 4, server sync, friend-list backup, the known flag, an adapter
     * refresh and a celebration. The flag is reset after every dismissal.
     */
    private void showSnackBarForContactAddFabRequest(final ContactModel contactModel) {
        final String regId = contactModel.getContactNumber();
        final String registrationSource = contactModel.getRegType();
        final String userID = contactModel.getQueueName();
        // The shown name is read from the database by queue name, not taken from the row model.
        String contactName = mDbManager.getFriendsDisplayNameByQueName(contactModel.getQueueName());

        Snackbar snackbar = Snackbar.with(getContext()) // context
                .text(contactName + " " + getContext().getResources().getString(R.string.added_to_friends)) // text to display
                .actionLabel(getContext().getResources().getString(R.string.undo)) // action button label
                .eventListener(new EventListener() {
                    @Override
                    public void onShow(Snackbar snackbar) {
                    }

                    @Override
                    public void onShown(Snackbar snackbar) {
                    }

                    @Override
                    public void onShowByReplace(Snackbar snackbar) {
                    }

                    @Override
                    public void onDismiss(Snackbar snackbar) {
                    }

                    @Override
                    public void onDismissByReplace(Snackbar snackbar) {
                    }

                    @Override
                    public void onDismissed(Snackbar snackbar) {
                        if (!isUndoContactAddRequest) {
                            mDbManager.updateContactStatus(userID, 4, 0, YoCommonUtility.getInstance().getLocalTime(), regId, registrationSource, "");
                            // Sync the added contact with the server

                            ContactClient.getInstance().addCommand(new IndividualContactSyncingWithServerCommand(getActivity(), regId, registrationSource));

                            // The local friend database is turned into a JSON string; when that
                            // returns null, the backup task is skipped.
                            String friendsList = new SyncFriendListWithServerCommand().getYoDbInJsonString(getContext());
                            if (friendsList != null) {
                                (new SyncFriendListWithServerCommand()).
                                        new FriendListBackup(getContext(), friendsList).
                                        execute();
                            }
                            contactModel.setIsKnown(true);

                            final Handler mainHandler = new Handler(Looper.getMainLooper());
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    FriendsFragmentAdapter adapter = getAdapter();
                                    if(adapter != null)  adapter.notifyDataSetChanged();

                                }
                            });


                            Buddy newBuddy = new HyperNetBuddy();
                            newBuddy.setId(contactModel.getQueueName());
                            newBuddy.setName(contactModel.getDisplayName());

                            MessageControl.onControl().celebrate(getContext(), newBuddy); // TODO: context leak

                        }
                        isUndoContactAddRequest = false;
                    }
                }) // define a snackbar event listener
                .actionListener(new ActionClickListener() {
                    @Override
                    public void onActionClicked(Snackbar snackbar) {

                        isUndoContactAddRequest = true;
                        // when users presses "undo" the database should not be updated
                        contactModel.setIsKnown(false);
                        final Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                FriendsFragmentAdapter adapter = getAdapter();
                                if(adapter != null) adapter.notifyDataSetChanged();
                            }
                        });

                    }
                }) // action button's ActionClickListener
                .actionColorResource(R.color.undo_color) // action button label color
                .duration(3 * 1000) // make it 3 seconds
                .type(SnackbarType.SINGLE_LINE)
                .swipeToDismiss(false);
        // Requires that getContext() is an Activity, because SnackbarManager is given that cast.
        SnackbarManager.show(snackbar, (Activity) getContext());
    }

    /**
     * Reads the phone book with automatic continuation turned off and then starts the address-book
     * registration flow. registerWithFacebook runs the same phone-book read before the Facebook
     * flow.
     */
    private void registerWithPhoneBook() {
        ContactConfiguration configuration = new ContactConfiguration();
        configuration.setToProceedAutomaticallyAfterContactRead(false); // No progressbar.
        ContactClient.getInstance().phoneBookTask(getActivity(), configuration, null );

        eventTracking.Analytics("Registration", "Phone Number", "At Friends Screen");
        RegistrationUtil.getInstance().addressBookRegistration(getActivity());
    }

    private void registerWithFacebook() {
        ContactConfiguration configuration = new ContactConfiguration();
        configuration.setToProceedAutomaticallyAfterContactRead(false); // No progressbar.
        ContactClient.getInstance().phoneBookTask(getActivity(), configuration, null );

        eventTracking.Analytics("Registration", "Facebook", "At Friends Screen");
        RegistrationUtil.getInstance().faceBookRegistration(getActivity());
    }

    private void callDirectSmsActivity(){
        eventTracking.Analytics("Invite Friends", "From Friends FAB", "SMS");
        startActivity(new Intent(getActivity(), SmsInviteActivity.class));
    }

    /**
     * Sets the static instant-transfer flag first. With a hotspot already open, InstantTransfer
     * opens directly; otherwise the hotspot is started and analytics are sent for that path only.
     */
    private void startInstantTransfer() {
        YoCommon.IS_INSTANTTRANSFER_FAB = true;
        if (YoCommonUtility.getInstance().isHotspotOpen(getActivity())) {
            startActivity(new Intent(getActivity(), InstantTransfer.class));
        } else {
            eventTracking.Analytics("Invite Friends", "From Friends FAB", "Hotspot");
            HotspotManager.initManager(getActivity()).startOrStopHotspot(true);
        }
    }


    private void openEmailChooser(){
        eventTracking.Analytics("Invite Friends", "From Friends FAB", "Email");
        Share.getInstance().sendEmail(getActivity(), null, getResources().getString(R.string.invitation_message), null);
    }

    private void startSharingViaFacebook(){
        eventTracking.Analytics("Invite Friends", "From Friends FAB", "Facebook");
        Share.getInstance().shareViaFacebook(getActivity(), getResources().getString(R.string.invitation_message));

    }

    private void startTextInvitation() {
        eventTracking.Analytics("Invite Friends", "From Friends FAB", "Other");
        Share.getInstance().sendInvitation(getActivity(), getResources().getString(R.string.invitation_message));
    }

    /**
     * Listens only for the local CONTACT_ADD_UI_UPDATE broadcast. Each broadcast starts
     * ContactClient's individual database contact caching with false and no callback.
     */
    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(YoCommon.CONTACT_ADD_UI_UPDATE);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(contactAddReceiver, intentFilter);
    }

    private BroadcastReceiver contactAddReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ContactClient.getInstance().individualDbContactCachingTask(OnContext.get(null), false, null);
        }
    };

    /**
     * Shared by the undo action and the dismissal listener of the add-friend snackbar. A true
     * value makes the next dismissal skip the commit.
     */
    private Boolean isUndoContactAddRequest = false;

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(contactAddReceiver);
    }

    /**
     * Each of these small helpers does nothing when the recycler view or adapter is missing.
     */
    private void friendRemovedFromList(String userId)
    {
        FriendsFragmentAdapter adapter = getAdapter();
        if(adapter == null) return;

        adapter.removeFriends(userId);
    }
    private void addFriends(ContactModel item,int position)
    {
        FriendsFragmentAdapter adapter = getAdapter();
        if(adapter != null) {
            adapter.addItem(position,item);
        }
    }

    private boolean isExistHypernetHeader(){

        FriendsFragmentAdapter adapter = getAdapter();
        if(adapter != null) {
            return adapter.isExiteHypernetHeader();
        }
        return false;


    }

    /**
     * When lastUserId is given, the old row is looked up by it; otherwise by the new item's queue
     * name. A buddy whose ID changed is therefore still found under its old ID and replaced with
     * the new item.
     */
    private  void updateItem(ContactModel item,String lastUserId) {
        FriendsFragmentAdapter adapter = getAdapter();
        ContactModel contactModel = null;
        if (adapter != null) {
            if(lastUserId == null){
                contactModel = adapter.findItem(item.getQueueName());

            }else {
                contactModel = adapter.findItem(lastUserId);
            }
        }
        if(contactModel != null)
            adapter.updateItem(item,contactModel);
    }

    //========================================================================================
    //                               HYPERNET USER CALLBACK
    //========================================================================================

    @Override
    public void addBuddy(final HyperNetBuddy buddy) {

        final ContactModel contactModel = ContactModel.putInContactModel(buddy.getUuid(), buddy.getId(), buddy.getName(), buddy.getRegistrationId(), true, "",buddy.getStatus(),buddy.getRegistrationType(),buddy.getIsKnown() );
        final ContactModel header = ContactModel.putInContactModel(HYPERNET_HEADER,"","",false,"");

        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (getAdapter() != null) {

                    int regType = getRegistrationType();
                    if(regType == FriendsFragment.PHONEBOOK_VERIFIED_USER || regType == FriendsFragment.FACEBOOK_VERIFIED_USER) {
                        if (isExistHypernetHeader() == true) {
                            addFriends(contactModel, 2);
                        } else {
                            addFriends(header, 1);
                            addFriends(contactModel, 2);
                        }
                    }else {
                        if (isExistHypernetHeader() == true) {
                            addFriends(contactModel, 1);
                        } else {
                            addFriends(header, 0);
                            addFriends(contactModel, 1);
                        }
                    }
                }
            }
        });

    }

    @Override
    public void removeBuddy(final HyperNetBuddy hyperNetBuddy) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                FriendsFragmentAdapter adapter = getAdapter();
                if(adapter == null) return;

                friendRemovedFromList(hyperNetBuddy.getId());
                if(hyperNetBuddy.getIsKnown()){
                    ContactModel item = ContactModel.putInContactModel(hyperNetBuddy.getUuid(), hyperNetBuddy.getId(), hyperNetBuddy.getName(), hyperNetBuddy.getRegistrationId(), false, "", hyperNetBuddy.getStatus(), hyperNetBuddy.getRegistrationType(), hyperNetBuddy.getIsKnown());
                    item.setHeader(getHeader(hyperNetBuddy.getName()));
                    int position = adapter.getInsertPosition(item);
                    Log.e("Header_s",  "Position = " + position);
                    if(position != -1)
                        addFriends(item, position);

                }


            }
        });



    }

    @Override
    public void updateBuddy(HyperNetBuddy buddy,String lastUserId) {
        ContactModel item = ContactModel.putInContactModel(buddy.getUuid(), buddy.getId(), buddy.getName(), buddy.getRegistrationId(), true, "", buddy.getStatus(), buddy.getRegistrationType(), buddy.getIsKnown());
        updateItem(item,lastUserId);

    }

    /**
     * Returns the first character without uppercasing it, unlike headerSet; for example "bob"
     * gives "b". Null and empty names give "".
     */
    private String getHeader(String name){

        if (name == null) {
            name = "";
        }
        if (name.equalsIgnoreCase("")) return name;
        return name.substring(0, 1);
    }

    /**
     * The header row is added only when discovery reports at least one buddy. Blocked peers are
     * skipped, so the result can be the header alone; onPostExecute treats a size of 1 as empty.
     */
    private List<ContactModel> loadLocalFriendsList() {
        List<ContactModel> buddies = new ArrayList<>();

        // @important - hypernet header
        final List<HyperNetBuddy> discoveredBuddies = DiscoverControl.getDiscoveredBuddies();
        if (discoveredBuddies.size() > 0) {
            ContactModel headerContactModel = new ContactModel();
            headerContactModel.setUniqueKey(HYPERNET_HEADER);
            headerContactModel.setIsLocal(true);
            buddies.add(headerContactModel);
            for (HyperNetBuddy buddy : discoveredBuddies) {
                if (DiscoverControl.isPeerBlocked(buddy, getActivity()) == false) {
                    ContactModel contactModel = ContactModel.putInContactModel(buddy.getUuid(), buddy.getId(), buddy.getName(), buddy.getRegistrationId(), true, "", buddy.getStatus(), buddy.getRegistrationType(), buddy.getIsKnown());
                    buddies.add(contactModel);
                }
            }
        }

        return buddies;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1)
        {
            for(int i = 0; i< permissions.length;i++) {
                switch (permissions[i])
                {
                    case Manifest.permission.READ_CONTACTS:
                    {
                        if(grantResults[i] == PackageManager.PERMISSION_GRANTED)
                        {
                            if(state == READ_CONTACTS_STATE.FACEBOOK)
                                registerWithFacebook();
                            else if(state == READ_CONTACTS_STATE.PHONE_BOOK)
                                registerWithPhoneBook();
                            else if(state == READ_CONTACTS_STATE.DIRECT_SMS)
                                callDirectSmsActivity();

                        }
                        else
                        {
                            Util.toast(getString(R.string.marshmallow_common_permission));
                        }

                        break;
                    }
                }
            }
        }
    }

    /**
     * Phone-book users need connectivity, and then go to the Facebook login screen in linking
     * mode. Facebook users go to phone verification in linking mode, with their profile name and
     * isRegisterd set to false.
     */
    private void goToLinkAccountTask() {
        Intent intent = null;
        if (getRegistrationType() == PHONEBOOK_VERIFIED_USER) {

            if (ConnectionUtility.isConnectivityEnabled(getActivity()) == false) {
                RegistrationUtil.getInstance().viewNoInternetPopup(getActivity());
                return;
            } else {
                intent = new Intent(getActivity(), FbLoginActivity.class);
                intent.putExtra("linkedAcc", true);
            }

        } else if (getRegistrationType() == FACEBOOK_VERIFIED_USER) {
            intent = new Intent(getActivity(), YoPhoneVerification.class);
            intent.putExtra("linkedAcc", true);
            intent.putExtra("name", MyInfoPrefManager.onPref(OnContext.get(getActivity())).getMyProfileName());
            intent.putExtra("isRegisterd", false);
        }

        startActivity(intent);
    }


    /**
     * The sync banner is shown first. Each getRegistrationType call refreshes the flags tested
     * beside it. Phone-only users re-read the phone book with auto-continue and no old friends.
     * Phone users with Facebook linked, and Facebook users without the phone book, request a
     * Facebook token with true or false. Fully linked users go to phone verification.
     */
    private void retryContactSyncTask() {
        fbLoginRequest = (NavigationActivity) getActivity();
        getContactSyncingView().setVisibility(View.VISIBLE);
        if (getRegistrationType() == PHONEBOOK_VERIFIED_USER && !isFacebookLinked) {
            ContactConfiguration configuration = new ContactConfiguration();
            configuration.setToProceedAutomaticallyAfterContactSync(true); // Progressbar enable.
            configuration.setOldFriends(false);
            ContactClient.getInstance().phoneBookTask(getActivity(), configuration, null);

        }else if(getRegistrationType() == PHONEBOOK_VERIFIED_USER && isFacebookLinked){

            fbLoginRequest.requestForFbAccessToken(true);


        }else if(getRegistrationType() == FACEBOOK_VERIFIED_USER && !isPhoneBookIntegrated){

            fbLoginRequest.requestForFbAccessToken(false);


        }

        else if (getRegistrationType() == FULL_VERIFIED_LINKED_USER) {
            Intent verifyPhoneNumberActivity = new Intent(getActivity(), YoPhoneVerification.class);
            verifyPhoneNumberActivity.putExtra("linkedAcc", true);
            verifyPhoneNumberActivity.putExtra("name", MyInfoPrefManager.onPref(OnContext.get(getActivity())).getMyProfileName());
            verifyPhoneNumberActivity.putExtra("isRegisterd", false);
            startActivity(verifyPhoneNumberActivity);
        }

    }


    /**
     * Passes a one-element list holding the clicked contact's ID to the phone-number lookup used
     * for SMS invites, then logs the analytics event.
     */
    private void friendInvitationProcess(int position, Context context) {
        FriendsFragmentAdapter adapter = getAdapter();
        if(adapter == null) return;

        ContactModel item = adapter.getItem(position);
        if(item == null) return;

        ArrayList<Long> contactId = new ArrayList<>();
        contactId.add(item.getContactId());
        YoCommonUtilityNew.getInstance().listOfPhoneNumbersFromContacts(context, contactId);
        // Analytics
        eventTracking.Analytics("Friends Screen", "Send SMS to phone contact", " ");

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent dataIn) {
        super.onActivityResult(requestCode, resultCode, dataIn);

        if (requestCode == 30) {
            if (dataIn != null) {
                ProfileUserStatus status = getProfileUserStatus(dataIn);
                if (status != null && status.isUserStatusUpdated()) {
                    String userId = status.getUserId();
                    if(status.isUserIsBlocked() == true || (status.isInternetBuddy() == true && status.isUserIsDelete() == true)){
                        friendRemovedFromList(userId);
                    }else {
                        FriendsFragmentAdapter adapter = getAdapter();
                        if(adapter == null) return;

                        adapter.notifyItemChanged(adapter.findItem(userId));
                    }
                }
            }
        }

    }

    /**
     * The ProfileUserStatus parcelable is stored under its simple class name. A missing intent,
     * missing extras or missing key gives null.
     */
    private ProfileUserStatus getProfileUserStatus(Intent dataIn) {
        if(dataIn == null) return null;
        Bundle bundle = dataIn.getExtras();
        if(bundle == null) return null;
        if(bundle.containsKey(ProfileUserStatus.class.getSimpleName())){
            return bundle.getParcelable(ProfileUserStatus.class.getSimpleName());
        }
        return null;
    }


    /**
     * Builds nativeContactList off the UI thread. An empty placeholder row comes first. Then come
     * up to five starred or frequent contacts that have a phone number and are not already app
     * users. Then come all other contacts that have a phone number and a name and are in neither
     * set. The provider client is acquired when the task is constructed and released in
     * onPostExecute.
     */
    private class ContactLoader extends AsyncTask<Void, Integer, Boolean> {
        /**
         * Because the minimum is 0, the early exit below happens only when the contact count is
         * smaller than the number of stored native IDs.
         */
        private final int minimumCountToDisplayRestContacts = 0;
        Cursor cursorStreq, cursorRest;
        ContentProviderClient contentProviderClient = OnContext.get(null).getContentResolver()
                .acquireContentProviderClient(ContactsContract.Contacts.CONTENT_URI);

        protected ContactLoader() {
            nativeContactList = new ArrayList<>();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                cursorStreq = contentProviderClient.query(ContactsContract.Contacts.CONTENT_STREQUENT_URI,
                        new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID,
                                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI, ContactsContract.Contacts.HAS_PHONE_NUMBER},
                        null, null, ContactsContract.Contacts.DISPLAY_NAME + "  COLLATE NOCASE ASC");
                if (cursorStreq != null) {
                    Map<Long, ContactModel> contactModelMap = new HashMap<Long, ContactModel>();
                    UniqueArrayList<Long> streqHasPhoneNumberIds = new UniqueArrayList<Long>();// to avoid duplicates
                    UniqueArrayList<Long> yoNativeIds = new UniqueArrayList<Long>();// to avoid duplicates with my-yo list
                    ContactModel contactModel;
                    // Collects the native contact IDs already linked to app users, so those people
                    // are not offered as invitees.
                    Cursor mCursor = CommonObjectClasss.getDatabase(getActivity()).query("Native_Contact_USER", new String[]{"native_contact_id"}, null, null, null, null);
                    // To avoid displaying yo users again in the non yo users list.
                    int mCursor_count = 0;
                    if (mCursor != null) {
                        mCursor_count = mCursor.getCount();
                        mCursor.moveToFirst();
                        while (!mCursor.isAfterLast()) {
                            long id = mCursor.getLong(0);
                            yoNativeIds.add(id, 0l);
                            mCursor.moveToNext();
                        }
                        mCursor.close();
                    }

                    // Create an empty ContactModel
                    contactModel = ContactModel.putInContactModel("", null, -1, false);
                    contactModel.setInviteType((byte) 1);
                    nativeContactList.add(contactModel);

                    int count = 0;

                    cursorStreq.moveToFirst();
                    // Stops after five qualifying rows. Rows without a phone number, or belonging
                    // to app users, do not count toward the five.
                    while (!cursorStreq.isAfterLast() && count < 5) {
                        long id = cursorStreq.getLong(1);
                        int hasNumber = cursorStreq.getInt(3);
                        // To avoid displaying yo users again in the non yo users list.
                        if (hasNumber == 1 && yoNativeIds.indexOf(id) < 0) {
                            count++;
                            streqHasPhoneNumberIds.add(id, 0l);
                            contactModel = ContactModel.putInContactModel(cursorStreq.getString(0), cursorStreq.getString(2), id, true);
                            contactModel.setInviteType((byte) 3);
                            contactModelMap.put(id, contactModel);
                            nativeContactList.add(contactModel);
                        }
                        cursorStreq.moveToNext();
                    }
                    cursorStreq.close();

                    final int count2 = nativeContactList.size();

                    // fetch contacts that dont have these ids
                    cursorRest = contentProviderClient.query(ContactsContract.Contacts.CONTENT_URI,
                            new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID,
                                    ContactsContract.Contacts.PHOTO_THUMBNAIL_URI},
                            ContactsContract.Contacts.HAS_PHONE_NUMBER + " =  ? AND " + ContactsContract.Contacts.DISPLAY_NAME + " NOT NULL",
                            new String[]{"1"}, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE NOCASE ASC");


                    if (cursorRest != null) {
                        // Returning true here keeps the placeholder and the starred or frequent
                        // rows already collected, so onPostExecute can still show them.
                        if ((cursorRest.getCount()) - mCursor_count < minimumCountToDisplayRestContacts) {
                            cursorRest.close();
                            return true;
                        }
                        cursorRest.moveToFirst();
                        while (!cursorRest.isAfterLast()) {
                            long id = cursorRest.getLong(1);
                            if (streqHasPhoneNumberIds.indexOf(id) < 0 && yoNativeIds.indexOf(id) < 0) {
                                contactModel = ContactModel.putInContactModel(cursorRest.getString(0), cursorRest.getString(2), id, false);
                                contactModel.setInviteType((byte) 4);
                                nativeContactList.add(contactModel);
                            }
                            cursorRest.moveToNext();
                        }
                        cursorRest.close();
                    }
                } else {
                    // With no starred or frequent cursor, the task reports false and onPostExecute
                    // adds nothing.
                    return false;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes whichever cursor the normal path left open, including after an exception.
                if (cursorStreq != null && !cursorStreq.isClosed())
                    cursorStreq.close();
                if (cursorRest != null && !cursorRest.isClosed())
                    cursorRest.close();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            if(contentProviderClient != null)
                contentProviderClient.release();

            // A size above 1 means at least one real contact besides the placeholder. Sorting
            // keeps the empty-named placeholder at index 0, which headerSet skips. The starred or
            // frequent rows are merged into the alphabetical order.
            if (result && nativeContactList.size() > 1) {
                sortUserName(false);
                nativeContactList = headerSet(nativeContactList);
                mContactList.addAll(nativeContactList);

                FriendsFragmentAdapter adapter = getAdapter();
                if(adapter != null) {
                    adapter.addAllItems(mContactList);
                }

            }

        }
    }


    /**
     * Loads the nearby and internet sections. onPreExecute sets the sync banner and the
     * sync-failure flag from preferences. doInBackground reads and filters the friends.
     * onPostExecute assembles mContactList, pushes it to the adapter, and chains ContactLoader.
     */
    private class GetFriendFromDB extends AsyncTask<Void, Void, Integer> {
        ArrayList<ContactModel> contactDatamodel = null;

        @Override
        protected void onPreExecute() {
            // Stored sync state 0 shows the syncing banner; any other value hides it.
            if (OnPrefManager.init(OnContext.get(getActivity())).getContactSyncState() == 0) {

                getContactSyncingView().setVisibility(View.VISIBLE);

            } else {
                getContactSyncingView().setVisibility(View.GONE);

            }

            // A stored sync error, for a user who did not skip registration, marks the user as new
            // and tells the adapter the sync failed. Otherwise the adapter's failure flag is
            // cleared.
            if (OnPrefManager.init(OnContext.get(getActivity())).getContactSyncStatus() == OnPrefManager.mContactStatusError && !RegPrefManager.onPref(OnContext.get(getActivity())).getIsSkipped()) {
                RegPrefManager.onPref(OnContext.get(getActivity())).setIsNewUser(true);
                FriendsFragmentAdapter adapter = getAdapter();
                if(adapter != null) {
                    adapter.setIsContactSyncFailed(true);
                }
            } else {
                FriendsFragmentAdapter adapter = getAdapter();
                if(adapter != null) {
                    adapter.setIsContactSyncFailed(false);
                }
            }

            ImageClient.with(getActivity().getApplicationContext()).flushCache();
        }

        @Override
        protected Integer doInBackground(Void... voids) {

            DBManager dbManager = CommonObjectClasss.getDatabase(OnApplication.appContext());
            ArrayList<ContactModel> InternetContactList = new ArrayList<ContactModel>();
            String onlineStatusIds = "";
            // This field is written on the background thread and read by onPostExecute on the main
            // thread.
            hypernetFriendList = loadLocalFriendsList();
            try {
                String userId = OnPrefManager.init(OnContext.get(OnApplication.appContext())).getMyUserId();
                Cursor mCursor = null;
                /*
                Check if the object is stored. (If so, then it means user added contacts before)
                 */

                if (InternalStorage.isObject("dbcontactmodellistkey")) {
                    // Database friends are read only when InternalStorage holds the stored
                    // contact-list object; otherwise the internet section stays empty.
                    mCursor = dbManager.getAllYoFriends();

                }

                if (mCursor != null) {
                    if (mCursor.moveToFirst()) {
                        int friends_user_id = mCursor.getColumnIndex("friends_user_id");
                        int contact_name = mCursor.getColumnIndex("contact_name");
                        int friends_source_name = mCursor.getColumnIndex("friends_source_name");
                        int contact_comment = mCursor.getColumnIndex("status_message");
                        int online_status = mCursor.getColumnIndex("onlineStatus");
                        while (!mCursor.isAfterLast()) {
                            ContactModel model;

                            String friendsId = mCursor.getString(friends_user_id);
                            // The signed-in user's own row is skipped, so it never appears among
                            // friends.
                            if(!userId.equals(friendsId)) {
                                model = ContactModel.putInContactModel(friendsId, mCursor.getString(contact_name), null, false, null);
                                model.setFriendsCommentStatus(mCursor.getString(contact_comment));
                                model.setRegistrationSourceFriendsName(mCursor.getString(friends_source_name));
                                model.setFriendsFullName("");
                                model.setAvatarLink(YoCommonUtility.getInstance().getProfileImageUrl(friendsId));
                                model.setOnlineStatus(mCursor.getString(online_status));

                                InternetContactList.add(model);
                                // IDs are joined with a trailing comma, for example "u1,u2,",
                                // before being trimmed below.
                                onlineStatusIds = onlineStatusIds + friendsId + ",";
                            }
                            mCursor.moveToNext();
                        }
                    }
                    mCursor.close();
                }

                friendOnlineStatusCheck = YoCommon.Splitme(onlineStatusIds); // To remove the last char if its "," from the str.

                // Add headers for Internet friends list
                if (InternetContactList.size() >= 1) {
                    // The header is inserted at index 0 only when at least one friend was read, so
                    // a list with a size above 1 means a header plus friends.
                    ContactModel headerModel1 = ContactModel.putInContactModel(OnApplication.appContext().getResources().getString(R.string.internet_friends_header), "", "", false, "");
                    InternetContactList.add(0, headerModel1);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The field is reset first, so a failure below leaves it empty rather than holding
                // stale rows.
                internetFriendList = new ArrayList<>();
                contactDatamodel = InternetContactList;// Yo user list Contact Model
                if (contactDatamodel != null) {
                    if (contactDatamodel.size() > 0) {
                        // getInternetFriendList filters contactDatamodel in place. headerSet then
                        // skips index 0, which holds the section header.
                        internetFriendList = getInternetFriendList(contactDatamodel); // To get the Internet Friends list which are only Not in LocalHypernetFriendList
                        internetFriendList = headerSet(internetFriendList);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            return 0;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            sortUserName(true);
            mContactList.clear();
            // Every registration type except full link gets the top header row at index 0.
            if(getRegistrationType() != FriendsFragment.FULL_VERIFIED_LINKED_USER) {
                mContactList.add(headerContactModel);
            }

            // Each section starts with its own header row, so a size of 1 means no actual friends
            // and the section is left out.
            if (hypernetFriendList.size() > 1) {
                mContactList.addAll(hypernetFriendList);
            }
            if (internetFriendList.size() > 1) {
                mContactList.addAll(internetFriendList);
                // The five-minute status poll starts only when internet friends are shown.
                startOnlineStatusCheckingTask();
            }

            FriendsFragmentAdapter adapter = getAdapter();
            if(adapter != null) {
                adapter.addAllItems(mContactList);
            }

           // Phone contacts are appended only when READ_CONTACTS is already granted. ContactLoader
           // adds them after the friend sections.
           if (InvokePermission.getInstance().isAllowed(getActivity(), Manifest.permission.READ_CONTACTS)){
                new ContactLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
           }

            // addAll copied the row references into mContactList, so clearing this list leaves the
            // displayed rows intact.
            hypernetFriendList.clear();

        }
    }



}
