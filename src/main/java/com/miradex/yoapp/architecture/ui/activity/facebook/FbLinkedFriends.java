/*
 * Shows the user's friends from the "fb" source in a RecyclerView or, when the launching intent
 * says the list is not populated, a greeting screen with a Facebook invite button. In the list
 * mode, mContactList is built with a header model first and a footer model last, and the same list
 * object is handed to the adapter. GetFriendFromDB reads the friends from the database off the
 * main thread, sorts the rows between header and footer by name and assigns letter headers. It
 * then refills mContactList in place. Local-network state is layered on top:
 * viewFriendListFromCache marks entries found in YoCommon's cached local users with an IP and
 * avatar, and resetAllHyperLocalFriends clears those marks. Local broadcasts trigger reloads,
 * single local merges and contact status updates for failed contact-add messages.
 */
package com.miradex.yoapp.architecture.ui.activity.facebook;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miradex.security.SecureProcessor;
import com.miradex.yoapp.FastScrollerFeature.FastScroller;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.adapters.datamodel.ContactModelNew;
import com.miradex.yoapp.adapters.datamodel.FriendsAdapterDataModel;
import com.miradex.yoapp.architecture.control.facebook.Control;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.architecture.data.provider.runtime.NavigationProvider;
import com.miradex.yoapp.architecture.ui.adapter.facebook.FacebookLinkedFriendsAdapter;
import com.miradex.yoapp.architecture.util.navigation.NavigationUtil;
import com.miradex.yoapp.dataparser.LocalMessageDataParser;
import com.miradex.yoapp.interfaces.CallBackListener;
import com.miradex.yoapp.services.YoService;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.OnView;
import com.miradex.yoapp.utility.YoCommonUtility;
import com.miradex.yoapp.utility.YoCommonUtilityNew;
import com.miradex.yoapp.utility.YoFont;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class FbLinkedFriends extends AppCompatActivity implements CallBackListener {
    static Context mContext;
    /**
     * Key of the boolean extra that onCreate reads to choose between the greeting screen and the
     * friend list.
     */
    private final String friendsListPopulated = "friends_list_populated";
    /**
     * Created only in the list branch of onCreate and passed to the adapter. Reloads clear and
     * refill this same object and then call notifyDataSetChanged, rather than replacing the
     * reference.
     */
    private List<ContactModelNew> mContactList;
    private FacebookLinkedFriendsAdapter adapter;
    private FastScroller fastScroller;
    private Toolbar mActionToolbar;
    /**
     * The header carries the friend count, myName, the queue name "header" and myImageLink. The
     * footer carries the queue name "footer" and empty strings. resetAllHyperLocalFriends
     * recognises both by those queue names.
     */
    private ContactModelNew headerContactModel, footerContactModel;
    /**
     * Comes from getNumberOfFriends, so it is -1 when the query yields no cursor or fails.
     */
    private int numberOfFriends;
    private Menu menuItem;
    private ViewGroup mParentView;
    /**
     * Set only in the list branch of onCreate; failedContactAddRequest passes it to the adapter.
     */
    private String myUniqueKey = null;
    String myName, myImageLink;
    RecyclerView mRecyclerView;
    boolean isFriendListPopulated;

    public FbLinkedFriends() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout_for_verification_complete);
        mParentView = (ViewGroup) findViewById(R.id.FrameLayout_Parent);

        Intent intent = getIntent();
        if (intent != null) {
            // Stays false when there is no intent, which leads to the greeting screen.
            isFriendListPopulated = intent.getExtras().getBoolean(friendsListPopulated);
        }
        myName = MyInfoPrefManager.onPref(OnContext.get(FbLinkedFriends.this)).getMyProfileName();
        // Starts YoService only when isMyServiceRunning finds no running service with its class
        // name.
        if (isMyServiceRunning(YoService.class) == false)
            startService(new Intent(this, YoService.class));

        // Greeting mode: shows the camel-cased profile name and the profile image, hides the SMS
        // invite and wires the Facebook invite to postToFaceBook. mContactList and adapter stay
        // null in this mode.
        if (!isFriendListPopulated) {
            initActionToolbarUi();
            initActionToolbarData();
            mParentView.removeAllViews();
            View v = LayoutInflater.from(FbLinkedFriends.this).
                    inflate(R.layout.no_friends_layout_for_pb_fb, null);
            ((TextView) v.findViewById(R.id.title)).setText(String.format(getString(R.string.face_book_greetings), Control.toCamelCase(myName)));
            ((TextView) v.findViewById(R.id.no_one_available)).setText(getString(R.string.face_book_count_display_b));
            SimpleDraweeView myImg = (SimpleDraweeView) v.findViewById(R.id.face_book_pro_img);
            setProfileImage(myImg);
            (v.findViewById(R.id.send_sms_invites)).setVisibility(View.GONE);
            (v.findViewById(R.id.send_facebook_invites)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    postToFaceBook();
                }
            });
            mParentView.addView(v);
        } else {
            mParentView.removeAllViews();
            View v = LayoutInflater.from(FbLinkedFriends.this).
                    inflate(R.layout.activity_fb_linked, null);
            OnView.init().setStatusBarColor(getWindow(), FbLinkedFriends.this,
                    getResources().getColor(R.color.colorPrimaryDark), true);
            // This field is static and only assigned in this branch. onDestroy reads it and
            // then clears it.
            mContext = this;
            myImageLink = OnPrefManager.init(OnContext.get(this)).getUserProfileImage();
            myUniqueKey = OnPrefManager.init(OnContext.get(mContext)).getMyUserId();
            fastScroller = (FastScroller) v.findViewById(R.id.address_fastscroller);
            initActionToolbarUi();
            initActionToolbarData();
            // The count must be read before headerAndFooterView, because the header model embeds
            // it as text.
            numberOfFriends = getNumberOfFriends();
            headerAndFooterView();
            mContactList = new ArrayList<>();
            // Order matters: the header is added, the task starts, then the footer is added. Until
            // the task finishes, the adapter shows only these two entries. The task's
            // onPostExecute later replaces the whole contents.
            mContactList.add(0, headerContactModel);

            // The task reads headerContactModel from its background thread, so headerAndFooterView
            // must have run before this start.
            GetFriendFromDB taskofNew = new GetFriendFromDB();
            taskofNew.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            mContactList.add(mContactList.size(), footerContactModel);
            mRecyclerView = (RecyclerView) v.findViewById(R.id.contacts_recycler_view);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mParentView.addView(v);
            adapter = new FacebookLinkedFriendsAdapter(mContactList, mContext);
            mRecyclerView.setAdapter(adapter);
            fastScroller.setRecyclerViewWithoutFab(mRecyclerView);
            // friendStatusUpdated is registered only in this branch; onDestroy unregisters it.
            registerReceiver();
        }
    }

    /**
     * Compares each running service's class name with the given class. Integer.MAX_VALUE asks for
     * the list without a size limit.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void registerReceiver() {
        IntentFilter intent = new IntentFilter();
        // The receiver reloads only when the intent also carries a boolean extra with this same
        // name set to true.
        intent.addAction("_f_blocked");
        LocalBroadcastManager.getInstance(FbLinkedFriends.this).registerReceiver(friendStatusUpdated, intent);
    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(FbLinkedFriends.this).unregisterReceiver(friendStatusUpdated);
    }

    /**
     * Any matching broadcast starts a fresh GetFriendFromDB, which rebuilds the list from the
     * database.
     */
    private final BroadcastReceiver friendStatusUpdated = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getBooleanExtra("_f_blocked", false)) {
                GetFriendFromDB taskofNew = new GetFriendFromDB();
                taskofNew.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    };

    /**
     * Throws NullPointerException for a null view. The stored image is shown only when the user
     * has not chosen the default image and the stored link is not "p_img". If getImageUriFromLink
     * returns null, the view keeps its current image.
     */
    private void setProfileImage(SimpleDraweeView mProImg) {
        if (mProImg == null) {
            throw new NullPointerException();
        }
        String mA = OnPrefManager.init(OnContext.get(FbLinkedFriends.this)).getUserProfileImage();
        if (!OnPrefManager.init(OnContext.get(FbLinkedFriends.this)).getIsUserSetDefaultImage() &&
                !mA.equals("p_img")) {
            mProImg.setBackground(null);
            final Uri imgUri = YoCommonUtility.getImageUriFromLink(mA);
            if (imgUri != null)
                mProImg.setImageURI(imgUri);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads the list only for the adapter's request code and only when the result carries
        // isFriendRequestSentOrBlocked as true. resultCode is not checked.
        if (requestCode == FacebookLinkedFriendsAdapter.FB_PB_REQUEST_CODE) {
            if (data != null && data.getBooleanExtra("isFriendRequestSentOrBlocked", false)) {
                GetFriendFromDB task = new GetFriendFromDB();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void CallBack(String msg, String QueueName, String IpAddr, ArrayList<ContactModelNew> updatedList,
                         String profileImageLink, String addInfo, boolean request) {
        // On "done" the count and the header/footer models are rebuilt before the reload, so the
        // new list shows the new count. The other parameters are not used here.
        if (msg.equals("done")) {
            numberOfFriends = getNumberOfFriends();
            headerAndFooterView();
            GetFriendFromDB task = new GetFriendFromDB();
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Only builds new models; it does not touch mContactList. The next GetFriendFromDB run puts
     * them into the list.
     */
    private void headerAndFooterView() {
        String num = numberOfFriends + "";
        headerContactModel = ContactModelNew.putInContactModel(num, myName, "header", myImageLink, true, false, "");
        footerContactModel = ContactModelNew.putInContactModel("", "", "footer", "", false, false, "");
    }

    /**
     * Unlike headerAndFooterView, this inserts freshly built models directly at both ends of
     * mContactList.
     */
    private void addHeaderAndFooterView() {
        String num = numberOfFriends + "";
        mContactList.add(0, ContactModelNew.putInContactModel(num, myName, "header", myImageLink, true, false, ""));
        mContactList.add(mContactList.size(), ContactModelNew.putInContactModel("", "", "footer", "", false, false, ""));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menuItem = menu;
        getMenuInflater().inflate(R.menu.menu_fb_linked, menuItem);
        // Next and the Facebook invite start hidden. Other items keep the visibility defined in
        // the menu resource.
        menuItem.findItem(R.id.itemNext).setVisible(false);
        menuItem.findItem(R.id.itemInviteFb).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.itemNext:
                NavigationUtil.openNavigation(FbLinkedFriends.this, NavigationProvider.NavigationType.USERS);
                return true;
            case R.id.itemInviteFb:
                postToFaceBook();
                return true;
            case android.R.id.home:
                // A global flag value of 1 sends "home" to the USERS navigation and resets the
                // flag to 0. Any other value simply finishes this activity.
                if (YoCommon.FLAG_FOR_FBLINKEDFRIENDS_ACTIVITY == 1) {
                    YoCommon.FLAG_FOR_FBLINKEDFRIENDS_ACTIVITY = 0;
                    NavigationUtil.openNavigation(FbLinkedFriends.this, NavigationProvider.NavigationType.USERS);
                } else {
                    finish();
                }
                return true;
            // Reads the tutorial preference, then opens the USERS navigation like itemNext.
            case R.id.itemDone:
                OnPrefManager.init(OnContext.get(FbLinkedFriends.this)).getTutorialVisited();
                NavigationUtil.openNavigation(FbLinkedFriends.this, NavigationProvider.NavigationType.USERS);
                return true;
        }

        return false;
    }

    /**
     * super is not called, so back never just finishes this activity. It resets the global flag
     * and opens the USERS navigation instead.
     */
    @Override
    public void onBackPressed() {
        YoCommon.FLAG_FOR_FBLINKEDFRIENDS_ACTIVITY = 0;
        NavigationUtil.openNavigation(FbLinkedFriends.this, NavigationProvider.NavigationType.USERS);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the filters for "hypernet_user" and "_fmbk" are registered. The "sync_done" filter
        // is replaced before any use.
        IntentFilter intent = new IntentFilter();
        intent.addAction("sync_done");
        intent = new IntentFilter();
        intent.addAction("hypernet_user");
        LocalBroadcastManager.getInstance(FbLinkedFriends.this).registerReceiver(localUserReceiver, intent);
        // Runs between the two registrations and re-applies the cached local users to the current
        // list each time the activity resumes.
        viewFriendListFromCache();
        intent = new IntentFilter();
        intent.addAction("_fmbk");
        LocalBroadcastManager.getInstance(FbLinkedFriends.this).registerReceiver(hyperLocalMessageFailed, intent);

    }

    /**
     * Unregisters exactly the two receivers that onResume registered, keeping them active only
     * while the activity is in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(FbLinkedFriends.this).unregisterReceiver(localUserReceiver);
        LocalBroadcastManager.getInstance(FbLinkedFriends.this).unregisterReceiver(hyperLocalMessageFailed);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the syncing flag through the static context before that context may be reset
        // below.
        OnPrefManager.init(OnContext.get(FbLinkedFriends.mContext)).setIsFbSyncingRunning(false);
        unregisterReceiver();
        // The static field is cleared only if it still points to this instance. This way a newer
        // instance that has already replaced it keeps its reference.
        if (mContext == this)
            mContext = null;
    }

    private void initActionToolbarUi() {
        // Both greeting and list layouts may lack a toolbar; the null checks here and in
        // initActionToolbarData let the title step be skipped.
        mActionToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mActionToolbar != null) {
            setSupportActionBar(mActionToolbar);
        }
    }

    private void initActionToolbarData() {
        if (mActionToolbar != null) {
            setTitle(mActionToolbar, getResources().getString(R.string.frnd_on_yo), YoFont.init(FbLinkedFriends.this).getCaviarDreamsFont());
        }
    }

    /**
     * Sets the action bar title, then looks up the toolbar's title view through OnView by the
     * field name "mTitleTextView". If found, it is made white, given the font when one is
     * supplied, and resized from a dimension resource only in landscape.
     */
    private void setTitle(Toolbar mActionToolbar, String title, Typeface mFont) {
        getSupportActionBar().setTitle(title);
        TextView mActionToolbarTitle = OnView.init().getTextViewFrom(mActionToolbar, "mTitleTextView");
        if (mActionToolbarTitle != null) {
            mActionToolbarTitle.setTextColor(getResources().getColor(R.color.White));
            if (mFont != null)
                mActionToolbarTitle.setTypeface(mFont);
            boolean ors = OnView.init().getIsLandscapMode(FbLinkedFriends.this);
            if (ors) {
                mActionToolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                        OnView.init().getDimenInSp(FbLinkedFriends.this, R.dimen.tour_app_top_message_text_size));
            }
        }
    }

    /**
     * Sorts the whole of mContactList by display name, ignoring case, including the header and
     * footer entries. onPostExecute instead sorts only the range between them.
     */
    private void sortUserName() {
        if (mContactList != null) {
            Collections.sort(mContactList, new Comparator<ContactModelNew>() {
                @Override
                public int compare(ContactModelNew lhs, ContactModelNew rhs) {
                    return lhs.getDisplayName().compareToIgnoreCase(rhs.getDisplayName());
                }
            });
        }
    }

    /**
     * Index 0 is skipped because the list starts with the header model, and the footer is appended
     * only after this call. Example: names "anna", "Alex", "bob" get headers "A", "" and "B". The
     * comparison ignores case while the stored letter is uppercased. A name that throws, such as
     * an empty one, is logged and left unchanged without moving indexChar.
     */
    private void headerSet(List<ContactModelNew> contactList) {

        Log.e("Contact List:", "size = " + contactList.size());
        if (contactList.size() > 1) {
            String indexChar = "";
            for (int i = 1; i < contactList.size(); i++) {
                try {
                    String currentChar = contactList.get(i).getDisplayName().substring(0, 1);

                    if (indexChar.equalsIgnoreCase(currentChar)) {
                        contactList.get(i).setHeader("");
                    } else {
                        indexChar = currentChar.toUpperCase();
                        contactList.get(i).setHeader(indexChar);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Locks hyperLocalQueueList and then hyperLocalUserDataList, in that order. The reset runs
     * first, so friends no longer in the cache lose their local mark. Each cached user is matched
     * against every contact by queue name and the matches get local, IP and avatar set. Any
     * exception is only printed.
     */
    private void viewFriendListFromCache() {
        try {
            synchronized (YoCommon.hyperLocalQueueList) {
                if (!(YoCommon.hyperLocalQueueList.isEmpty())) {
                    resetAllHyperLocalFriends();
                    synchronized (YoCommon.hyperLocalUserDataList) {
                        Iterator<FriendsAdapterDataModel> iterator = YoCommon.hyperLocalUserDataList.iterator();
                        while (iterator.hasNext()) {
                            FriendsAdapterDataModel dataModel = iterator.next();
                            String queueName = dataModel.getUniqueKey();
                            String imgLink = dataModel.getAvatarLink();
                            String MyIpAddress = dataModel.getIpAddr();
                            Iterator<ContactModelNew> itr = mContactList.iterator();
                            while (itr.hasNext()) {
                                ContactModelNew newModel = itr.next();
                                String uniqueKeyNew = newModel.getQueueName();
                                if (uniqueKeyNew != null && uniqueKeyNew.equals(queueName)) {
                                    newModel.setIsLocal(true);
                                    newModel.setIP(MyIpAddress);
                                    newModel.setAvatarLink(imgLink);
                                }
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    resetAllHyperLocalFriends();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts at index 1 to skip the header. The first entry whose queue name matches the broadcast
     * key, ignoring case, gets the IP, the local flag and the avatar, and the loop stops there.
     * The adapter is notified even when nothing matched.
     */
    private void margeLocalFriend(FriendsAdapterDataModel localDataModel) {
        for (int i = 1; i < mContactList.size(); i++) {
            if (mContactList.get(i).getQueueName().equalsIgnoreCase(localDataModel.getUniqueKey())) {
                mContactList.get(i).setIP(localDataModel.getIpAddr());
                mContactList.get(i).setIsLocal(true);
                mContactList.get(i).setAvatarLink(localDataModel.getAvatarLink());
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void resetAllHyperLocalFriends() {
        try {
            if (this.mContactList != null) {
                // Null entries and the header and footer are skipped. Every other entry with the
                // local flag set has it cleared, and the adapter is refreshed once at the end.
                for (ContactModelNew modelNew : this.mContactList) {
                    if (modelNew == null)
                        continue;
                    if (!modelNew.getQueueName().equalsIgnoreCase("header") &&
                            !modelNew.getQueueName().equalsIgnoreCase("footer")) {
                        if (modelNew.getIsLocal()) {
                            modelNew.setIsLocal(false);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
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
     * Builds a fresh list off the main thread and hands it to onPostExecute through the
     * contactList field. The Integer result, the list size or 0 when the query throws before that
     * point, is not used by onPostExecute.
     */
    private class GetFriendFromDB extends AsyncTask<Void, Void, Integer> {
        ArrayList<ContactModelNew> contactList;

        @Override
        protected Integer doInBackground(Void... voids) {
            int result = 0;
            try {
                contactList = new ArrayList<>();
                // The query takes the "fb" source with an extra true flag. getNumberOfFriends uses
                // the overload without that flag.
                Cursor mFriendsList = CommonObjectClasss.getDatabase(FbLinkedFriends.this).getAllYoFriends(
                        "fb", true);
                if (mFriendsList != null) {
                    int nameIndex = mFriendsList.getColumnIndex("contact_name");
                    int hashIndex = mFriendsList.getColumnIndex("friends_user_id");
                    int imgIndex = mFriendsList.getColumnIndex("avatar_url");
                    int statusIndex = mFriendsList.getColumnIndex("friendship_status");
                    int isLocalIndex = mFriendsList.getColumnIndex("is_local");
                    int friendsIndex = mFriendsList.getColumnIndex("is_friend");
                    int isBlockIndex = mFriendsList.getColumnIndex("blockStatus");
                    int friendsSourceName = mFriendsList.getColumnIndex("friends_source_name");

                    contactList.clear();
                    // The current headerContactModel goes first, so the header keeps the count set
                    // by the last headerAndFooterView call.
                    contactList.add(0, headerContactModel);
                    mFriendsList.moveToFirst();
                    while (!mFriendsList.isAfterLast()) {
                        // The first argument, which the header uses for the friend count, is null
                        // for friends. The friend and local flags are true only when their columns
                        // hold 1, and the block status is passed as the column's string.
                        ContactModelNew newEntry = ContactModelNew.putInContactModel(null,
                                mFriendsList.getString(nameIndex),
                                mFriendsList.getString(hashIndex),
                                mFriendsList.getString(imgIndex),
                                (mFriendsList.getInt(friendsIndex) == 1),
                                (mFriendsList.getInt(isLocalIndex) == 1),
                                mFriendsList.getString(isBlockIndex));
                        newEntry.setFriendStatus(mFriendsList.getInt(statusIndex));
                        newEntry.setRegistrationSourceFriendsName(mFriendsList.getString(friendsSourceName));
                        newEntry.setFriendsFullName("");
                        contactList.add(newEntry);
                        mFriendsList.moveToNext();
                    }
                    mFriendsList.close();
                }
                result = contactList.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Runs on the main thread. Sorting the sublist from index 1 keeps the header first.
         * headerSet runs before the footer is appended, so the footer gets no letter. mContactList
         * is then refilled in place for the adapter.
         */
        @Override
        protected void onPostExecute(Integer integer) {
            if (contactList != null && mContactList != null) {
                if (contactList.size() > 1) {
                    Collections.sort(contactList.subList(1, contactList.size()), new Comparator<ContactModelNew>() {
                        @Override
                        public int compare(ContactModelNew lhs, ContactModelNew rhs) {
                            return lhs.getDisplayName().compareToIgnoreCase(rhs.getDisplayName());
                        }
                    });
                }
                headerSet(contactList);
                contactList.add(contactList.size(), footerContactModel);
                boolean isHotSpotOpen = YoCommonUtility.getInstance().isHotspotOpen(FbLinkedFriends.this);
                boolean isWiFiConnected = YoCommonUtility.getInstance().isWiFiConnected(FbLinkedFriends.this);
                mContactList.clear();
                mContactList.addAll(contactList);
                // Local marks are applied once here. With a hotspot or WiFi they are applied
                // again; otherwise resetAllHyperLocalFriends clears them, so without either
                // connection no entry ends up marked local.
                viewFriendListFromCache();
                if (isHotSpotOpen || isWiFiConnected) {
                    if (mContactList != null) {
                        viewFriendListFromCache();
                    }
                } else {
                    resetAllHyperLocalFriends();
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Registered in onResume for "hypernet_user" broadcasts and unregistered in onPause.
     */
    private LocalUserReceiver localUserReceiver = new LocalUserReceiver();

    public class LocalUserReceiver extends BroadcastReceiver {

        //This method is called when the BroadcastReceiver is receiving
        //an Intent broadcast.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on intents carrying a "localDataModel" extra. It needs a list holding more
            // than one entry, then re-applies the whole cache before merging the broadcast user.
            if (intent.hasExtra("localDataModel")) {
                FriendsAdapterDataModel localDataModel = (FriendsAdapterDataModel) intent.getSerializableExtra("localDataModel");
                Log.e("jordan done", localDataModel.getIpAddr());
                if (mContactList != null) {
                    if (mContactList.size() > 1) {
                        viewFriendListFromCache();
                        margeLocalFriend(localDataModel);
                    }
                }
            }
        }
    }

    /**
     * Hands the sharing step to YoCommonUtilityNew with the application context from OnContext.
     */
    public void postToFaceBook() {
        YoCommonUtilityNew.getInstance().sharingUrl(OnContext.get(FbLinkedFriends.this));
    }

    /**
     * Counts the rows returned for the "fb" source. It returns -1 when the cursor is null or the
     * query throws, so a caller can see -1 as well as 0.
     */
    public int getNumberOfFriends() {
        try {
            Cursor mFriendsList = CommonObjectClasss.getDatabase(getApplicationContext()).getAllYoFriends
                    ("fb");
            int num = -1;
            if (mFriendsList != null) {
                mFriendsList.moveToFirst();
                num = mFriendsList.getCount();
                mFriendsList.close();
            }
            String friendNum = num + "";
            return num;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Acts only when the type is "contact_add_info" and a body exists. Each of the four known
     * replies, compared ignoring case, maps to its own status value, which is passed to
     * updateContactStatus together with 0 and null. The adapter hears about it only when one of
     * the four matched and the adapter exists.
     */
    private void failedContactAddRequest(String mErrorBody, String mErrorType, String mFriendsUserName) {
        if (mErrorType.equalsIgnoreCase("contact_add_info") && mErrorBody != null) {
            int isSet = 0;
            DBManager mDatabase = CommonObjectClasss.getDatabase(FbLinkedFriends.this);

            mDatabase.getMyFriendsRegId(OnPrefManager.init(OnContext.get(this)).getFriendNotificationName());

            if (mErrorBody.equalsIgnoreCase("ADD ME")) {
                Log.e("Failed", " Contact_ADD_Message");
                mDatabase.updateContactStatus(mFriendsUserName,
                        2,
                        0, null);
                isSet = 1;

            } else if (mErrorBody.equalsIgnoreCase("ADD DONE")) {
                mDatabase.updateContactStatus(mFriendsUserName,
                        12,
                        0, null);
                isSet = 1;

            } else if (mErrorBody.equalsIgnoreCase("ADD CANCEL")) {
                mDatabase.updateContactStatus(mFriendsUserName,
                        5,
                        0, null);
                isSet = 1;

            } else if (mErrorBody.equalsIgnoreCase("ADD CLOSE")) {
                mDatabase.updateContactStatus(mFriendsUserName,
                        1,
                        0, null);
                isSet = 1;

            }

            // isSet stays 0 for any other body, so unknown replies change neither the database nor
            // the adapter.
            if (isSet == 1 && adapter != null) {
                adapter.contactInfoSending(myUniqueKey, mFriendsUserName, mErrorBody, null);
            }
        }
    }

    /**
     * Registered in onResume for "_fmbk" and unregistered in onPause.
     */
    private final BroadcastReceiver hyperLocalMessageFailed = new BroadcastReceiver() {

        //This method is called when the BroadcastReceiver is receiving
        //an Intent broadcast.
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalMessageDataParser dataParser = new LocalMessageDataParser();
            // The extra holds JSON. Only the message body goes through SecureProcessor.onDecrypt;
            // the type and user name are read as they arrive.
            dataParser.setMessageJSONData(intent.getStringExtra("_fmbk"));
            String mErrorType = dataParser.getMessageType();
            String mErrorBody = SecureProcessor.onDecrypt(dataParser.getMessageBody());
            String mFriendsUserName = dataParser.getFriendsUserName();
            failedContactAddRequest(mErrorBody, mErrorType, mFriendsUserName);
        }
    };

}
