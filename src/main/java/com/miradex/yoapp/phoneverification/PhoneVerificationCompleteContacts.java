/*
 * Shows a list of Yo friends read from the local database, followed by address-book contacts that
 * can be invited, or a no-friends screen when there is nothing to list. onCreate either swaps in
 * the empty-state layout and stops, or builds a header row and binds LinkedFriendsAdapter to
 * mContactList. GetFriendFromDB then fills that list from the database and, on success, starts
 * ContactLoader, which appends frequent and remaining phone contacts. mContactList is the one list
 * the adapter renders; it is changed only on the main thread, and the code treats its index 0 as
 * the header row. Local broadcasts drive reloads: contact changes recount friends, block updates
 * and some activity results reload them, hyper-local user announcements mark friends as local, and
 * failed add-contact messages update friendship status in the database.
 */
package com.miradex.yoapp.phoneverification;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miradex.security.SecureProcessor;
import com.miradex.yoapp.FastScrollerFeature.FastScroller;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.OnApplication;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.adapters.datamodel.ContactModelNew;
import com.miradex.yoapp.adapters.datamodel.FriendsAdapterDataModel;
import com.miradex.yoapp.architecture.data.provider.runtime.NavigationProvider;
import com.miradex.yoapp.architecture.ui.adapter.facebook.LinkedFriendsAdapter;
import com.miradex.yoapp.architecture.util.navigation.NavigationUtil;
import com.miradex.yoapp.dataparser.LocalMessageDataParser;
import com.miradex.yoapp.registration.InviteToYo;
import com.miradex.yoapp.services.YoService;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.OnView;
import com.miradex.yoapp.utility.RTLViewUtility;
import com.miradex.yoapp.utility.UniqueArrayList;
import com.miradex.yoapp.utility.YoCommonUtility;
import com.miradex.yoapp.utility.YoFont;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class PhoneVerificationCompleteContacts extends AppCompatActivity {
    /**
     * Created in onCreate over mContactList; stays null on the empty-address-book path, which the
     * failure handler checks before use.
     */
    private LinkedFriendsAdapter adapter;
    private Bundle extras;
    private FastScroller fastScroller;
    /**
     * Row placed at index 0 by every GetFriendFromDB run; its first argument is the friend count
     * shown in the header, rebuilt whenever DeviceAddressBookContactsRetrievingTask gets a new
     * count.
     */
    private ContactModelNew headerContactModel;
    /**
     * Points at the item list of the most recently constructed ContactLoader; a loader's results
     * are appended only while this still refers to its own list, so older loaders that finish late
     * are ignored.
     */
    public ArrayList<ContactModelNew> listItem;
    private Toolbar mActionToolbar;
    /**
     * Shared with the adapter by reference, so it must be cleared and refilled in place rather
     * than reassigned; null when the address book is empty.
     */
    private List<ContactModelNew> mContactList;
    /**
     * Container whose children noFriendLayout swaps between the friend list and the empty-state
     * view.
     */
    private ViewGroup mParentView;
    /**
     * Assigned only by noFriendLayout(false), so that call must come before the layout manager and
     * adapter are set.
     */
    private RecyclerView mRecyclerView;
    private Menu menu;
    String myImageLink;
    String myUniqueKey;
    private View shadowView;
    /**
     * -1 means no known count; onCreateOptionsMenu hides the invite item in that case, and the
     * header shows 0 instead.
     */
    private int friendsCount = -1;
    /**
     * Read from the launching intent; when it is 0 or less, the empty-state screen shows the
     * no-contacts texts and hides the SMS invite button.
     */
    private int numberOfNativeContacts = -1;
    /**
     * Only ever cleared, by GetFriendFromDB on its background thread.
     */
    private ArrayList<String> backupNameKey = new ArrayList<>();
    /**
     * Registered for "hypernet_user" only between onResume and onPause.
     */
    private LocalUserReceiver localUserReceiver = new LocalUserReceiver();
    /**
     * Registered for "contact_changed" only between onResume and onPause; each broadcast triggers
     * a fresh friend count.
     */
    private final UpdateListViewAfterContactAdding UpdateListViewAfterContactAddingObj = new UpdateListViewAfterContactAdding();

    /**
     * The address book counts as empty only when extras exist and deviceAddressBookContactsCount
     * is exactly 0; no extras or a missing key (-1) takes the list path. On the empty path the
     * return inside the try also skips the tracker call and the registration of
     * friendStatusUpdated, and mContactList stays null. On the list path, a count of 12 in the
     * extras gives a header of "12", while no extras leaves friendsCount at -1 and the header
     * shows "0". Any exception is printed and the screen stays half built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout_for_verification_complete);
        this.mParentView = (ViewGroup) findViewById(R.id.FrameLayout_Parent);
        this.shadowView = findViewById(R.id.shadowView);
        try {
            this.extras = getIntent().getExtras();
            boolean isAddressBookEmpty = true;
            if (this.extras == null || getIntent().getIntExtra("deviceAddressBookContactsCount", -1) != 0) {
                isAddressBookEmpty = false;
            }
            this.numberOfNativeContacts = getIntent().getIntExtra("number_of_native_contact", -1);
            noFriendLayout(isAddressBookEmpty);
            OnView.init().setStatusBarColor(getWindow(), this, getResources().getColor(R.color.colorPrimaryDark), true);
            initActionToolbarUi();
            if (isAddressBookEmpty) {
                return;
            }
            if (!isMyServiceRunning(YoService.class)) {
                startService(new Intent(this, YoService.class));
            }
            this.myUniqueKey = OnPrefManager.init(OnContext.get(this)).getMyUserId();
            this.myImageLink = OnPrefManager.init(OnContext.get(this)).getUserProfileImage();
            this.fastScroller = (FastScroller) findViewById(R.id.address_fastscroller);
            Bundle bundle = this.extras;
            if (bundle != null) {
                this.friendsCount = getIntent().getIntExtra("deviceAddressBookContactsCount", -1);
            }
            StringBuilder countText = new StringBuilder("");
            countText.append(this.friendsCount == -1 ? 0 : this.friendsCount);
            this.headerContactModel = ContactModelNew.putInContactModel(countText.toString(), "", "header", this.myImageLink, false, true, "");
            this.mContactList = new ArrayList<>();
            // The task fills mContactList when it completes. The adapter is bound to that same
            // list object, so the notify in onPostExecute refreshes it. mContactList must exist
            // before the task starts, or doInBackground skips the fill.
            new GetFriendFromDB().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            this.mRecyclerView.setLayoutManager(linearLayoutManager);
            this.adapter = new LinkedFriendsAdapter(this.mContactList, this);
            this.mRecyclerView.setAdapter(this.adapter);
            this.fastScroller.setRecyclerViewWithoutFab(this.mRecyclerView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((OnApplication) OnContext.get(this)).getTracker();
        registerReceiver();
    }

    /**
     * Scans the running services for one whose class name equals cls.getName(); "activity" is
     * Context.ACTIVITY_SERVICE. Used so YoService is started only when it is not already running.
     */
    public boolean isMyServiceRunning(Class<?> cls) {
        for (ActivityManager.RunningServiceInfo runningServiceInfo : ((ActivityManager) getSystemService("activity")).getRunningServices(Integer.MAX_VALUE)) {
            if (cls.getName().equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * "phone" is Context.TELEPHONY_SERVICE; returns true for every SIM state except 1,
     * TelephonyManager.SIM_STATE_ABSENT.
     */
    public static boolean isSimSupport(Context context) {
        return ((TelephonyManager) context.getSystemService("phone")).getSimState() != 1;
    }

    /**
     * With true it replaces the parent's content with the empty-state view and sets friendsCount
     * to 0; with false it inflates the list layout and captures its RecyclerView.
     */
    private void noFriendLayout(boolean showNoFriends) {
        if (showNoFriends) {
            this.mParentView.removeAllViews();
            this.friendsCount = 0;
            View inflate = LayoutInflater.from(this).inflate(R.layout.no_friends_layout_for_pb_fb, null);
            TextView textView = (TextView) inflate.findViewById(R.id.title);
            setProfileImage((SimpleDraweeView) inflate.findViewById(R.id.face_book_pro_img));
            TextView textView2 = (TextView) inflate.findViewById(R.id.no_one_available);
            // With no native contacts, the title and message switch to the no-contacts texts.
            if (this.numberOfNativeContacts <= 0) {
                textView.setText(getString(R.string.no_contact_sync));
                textView2.setText(getString(R.string.no_contact_available));
                inflate.findViewById(R.id.send_sms_invites).setVisibility(View.GONE);
            }
            // The SMS invite button shows only with a SIM present and at least one native contact;
            // for example, 3 native contacts with a SIM shows it, while 0 native contacts keeps it
            // hidden even with a SIM. The Facebook invite button is hidden in every case.
            if (isSimSupport(this) && this.numberOfNativeContacts > 0) {
                inflate.findViewById(R.id.send_sms_invites).setVisibility(View.VISIBLE);
            } else {
                inflate.findViewById(R.id.send_sms_invites).setVisibility(View.GONE);
            }
            inflate.findViewById(R.id.send_facebook_invites).setVisibility(View.GONE);
            inflate.findViewById(R.id.send_sms_invites).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent intent = new Intent(PhoneVerificationCompleteContacts.this, InviteToYo.class);
                    PhoneVerificationCompleteContacts.this.startActivity(intent);
                }
            });
            this.mParentView.addView(inflate);
            return;
        }
        this.mParentView.removeAllViews();
        View inflate2 = LayoutInflater.from(this).inflate(R.layout.activity_fb_linked, null);
        this.mRecyclerView = (RecyclerView) inflate2.findViewById(R.id.contacts_recycler_view);
        this.mParentView.addView(inflate2);
    }

    /**
     * Reloads the friend list only for request code 5 when the returned intent sets
     * isFriendRequestSentOrBlocked to true; other results pass straight to the superclass.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 5 && intent != null && intent.getBooleanExtra("isFriendRequestSentOrBlocked", false)) {
            new GetFriendFromDB().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Unregisters the block-status receiver that onCreate registers with the application context's
     * LocalBroadcastManager.
     */
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("_f_blocked");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this.friendStatusUpdated, intentFilter);
    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(this.friendStatusUpdated);
    }

    /**
     * Listens for "_f_blocked" and reloads the friend list only when the boolean extra of the same
     * name is true; the extra's value is printed either way.
     */
    private final BroadcastReceiver friendStatusUpdated = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            StringBuilder logText = new StringBuilder("[Nolan]::onreceive()::");
            logText.append(intent != null && intent.getBooleanExtra("_f_blocked", false));
            System.out.println(logText.toString());
            if (intent != null && intent.getBooleanExtra("_f_blocked", false)) {
                new GetFriendFromDB().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }
    };

    /**
     * Counts the database friend rows on a pool thread and, if that works, rebuilds the header and
     * reloads the list; started by UpdateListViewAfterContactAdding.
     */
    private class DeviceAddressBookContactsRetrievingTask extends AsyncTask<Void, Void, Integer> {
        private DeviceAddressBookContactsRetrievingTask() {
        }

        /**
         * Returns -1 when the cursor is null or the query throws, otherwise the cursor's row
         * count; for example, 7 rows returns 7.
         */
        protected Integer doInBackground(Void... voidArr) {
            int i = -1;
            try {
                Cursor allYoFriends = CommonObjectClasss.getDatabase(PhoneVerificationCompleteContacts.this.getApplicationContext()).getAllYoFriends("ph");
                if (allYoFriends != null) {
                    allYoFriends.moveToFirst();
                    i = allYoFriends.getCount();
                    allYoFriends.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return Integer.valueOf(i);
        }

        protected void onPostExecute(Integer num) {
            // A -1 result leaves the current count, header and list untouched.
            if (num != null && num.intValue() != -1) {
                PhoneVerificationCompleteContacts.this.friendsCount = num.intValue();
                StringBuilder sb = new StringBuilder();
                sb.append("");
                sb.append(PhoneVerificationCompleteContacts.this.friendsCount);
                Log.e("friendsCount", sb.toString());
                StringBuilder countText = new StringBuilder("");
                countText.append(PhoneVerificationCompleteContacts.this.friendsCount == -1 ? 0 : PhoneVerificationCompleteContacts.this.friendsCount);
                // The header is rebuilt with the current profile image so the next GetFriendFromDB
                // run, which puts headerContactModel at index 0, shows the new count.
                PhoneVerificationCompleteContacts.this.headerContactModel = ContactModelNew.putInContactModel(countText.toString(), "", "header", OnPrefManager.init(OnContext.get(PhoneVerificationCompleteContacts.this)).getUserProfileImage(), false, true, "");
                new GetFriendFromDB().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }
    }

    /**
     * Throws NullPointerException when the layout has no image view. The image is set only when
     * the user has not chosen the default image and the stored link is not "p_img"; the background
     * is then cleared, and if the link yields no URI the view keeps no image.
     */
    private void setProfileImage(ImageView imageView) {
        if (imageView != null) {
            String userProfileImage = OnPrefManager.init(OnContext.get(this)).getUserProfileImage();
            if (!OnPrefManager.init(OnContext.get(this)).getIsUserSetDefaultImage() && !userProfileImage.equals("p_img")) {
                imageView.setBackground(null);
                Uri imageUriFromLink = YoCommonUtility.getImageUriFromLink(userProfileImage);
                if (imageUriFromLink != null) {
                    imageView.setImageURI(imageUriFromLink);
                    return;
                }
                return;
            }
            return;
        }
        throw new NullPointerException();
    }

    /**
     * Case-insensitive sort by display name over the whole list, header included; headerSet and
     * the hyper-local loops still expect the header at index 0 afterwards.
     */
    private void sortUserName() {
        Collections.sort(this.mContactList, new Comparator<ContactModelNew>() {
            public int compare(ContactModelNew contactModelNew, ContactModelNew contactModelNew2) {
                return contactModelNew.getDisplayName().compareToIgnoreCase(contactModelNew2.getDisplayName());
            }
        });
    }

    // Marks the first entry of each initial letter with that letter; index 0 is the list header.
    private void headerSet(List<ContactModelNew> list) {
        // Locks the activity so two calls cannot interleave on the same list. Entries whose name
        // is null or empty keep their old header. For example, the sorted names anna, Alex and bob
        // receive the headers "A", "" and "B".
        synchronized (this) {
            if (list.size() > 1) {
                String currentLetter = "";
                for (int i = 1; i < list.size(); i++) {
                    String displayName = list.get(i).getDisplayName() != null ? list.get(i).getDisplayName() : "";
                    if (!displayName.equalsIgnoreCase("")) {
                        String firstLetter = displayName.substring(0, 1);
                        if (currentLetter.equalsIgnoreCase(firstLetter)) {
                            list.get(i).setHeader("");
                        } else {
                            currentLetter = firstLetter.toUpperCase();
                            list.get(i).setHeader(currentLetter);
                        }
                    }
                }
            }
        }
    }

    /**
     * Called again after the no-friends layout replaces the list. The back-button style is applied
     * only while YoCommon.FLAG_FOR_PHONE_VERIFICATION_ACTIVITY is 0.
     */
    private void initActionToolbarUi() {
        this.mActionToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (this.mActionToolbar != null) {
            this.mActionToolbar.setTitleTextColor(getResources().getColor(R.color.White));
            setSupportActionBar(this.mActionToolbar);
            if (YoCommon.FLAG_FOR_PHONE_VERIFICATION_ACTIVITY == 0) {
                RTLViewUtility.getInstance().setBackButtonStyle(this, this.mActionToolbar);
            }
            setTitle(this.mActionToolbar, getResources().getString(R.string.frnd_on_yo), YoFont.init(this).getCaviarDreamsBoldFont());
        }
    }

    /**
     * Must run after setSupportActionBar, because it writes through getSupportActionBar. The title
     * TextView is looked up through OnView by the name mTitleTextView; if that returns null, only
     * the action bar title is set. Text size unit 2 is TypedValue.COMPLEX_UNIT_SP and applies only
     * in landscape.
     */
    private void setTitle(Toolbar toolbar, String title, Typeface typeface) {
        getSupportActionBar().setTitle(title);
        TextView textViewFrom = OnView.init().getTextViewFrom(toolbar, "mTitleTextView");
        if (textViewFrom != null) {
            textViewFrom.setTextColor(getResources().getColor(R.color.White));
            if (typeface != null) {
                textViewFrom.setTypeface(typeface);
            }
            if (OnView.init().getIsLandscapMode(this)) {
                textViewFrom.setTextSize(2, OnView.init().getDimenInSp(this, R.dimen.tour_app_top_message_text_size));
            }
        }
    }

    /**
     * Handles a broadcast that carries a serialized FriendsAdapterDataModel under
     * "localDataModel".
     */
    public class LocalUserReceiver extends BroadcastReceiver {
        public LocalUserReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("localDataModel")) {
                FriendsAdapterDataModel friendsAdapterDataModel = (FriendsAdapterDataModel) intent.getSerializableExtra("localDataModel");
                Log.e("marlow listen", friendsAdapterDataModel.getIpAddr());
                // Skips the merge when only the header, or nothing, is loaded. Otherwise it first
                // re-applies the cached hyper-local users, then marks the announced friend.
                if (PhoneVerificationCompleteContacts.this.mContactList != null && PhoneVerificationCompleteContacts.this.mContactList.size() > 1) {
                    PhoneVerificationCompleteContacts.this.viewFriendListFromCache();
                    PhoneVerificationCompleteContacts.this.margeLocalFriend(friendsAdapterDataModel);
                }
            }
        }
    }

    /**
     * Each receiver registered here is unregistered in onPause, so none of them fires while the
     * activity is in the background.
     */
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("hypernet_user");
        LocalBroadcastManager.getInstance(this).registerReceiver(this.localUserReceiver, intentFilter);
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("contact_changed");
        LocalBroadcastManager.getInstance(this).registerReceiver(this.UpdateListViewAfterContactAddingObj, intentFilter2);
        IntentFilter intentFilter3 = new IntentFilter();
        intentFilter3.addAction("_fmbk");
        LocalBroadcastManager.getInstance(this).registerReceiver(this.hyperLocalMessageFailed, intentFilter3);
    }

    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.localUserReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.UpdateListViewAfterContactAddingObj);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.hyperLocalMessageFailed);
    }

    /**
     * itemDone is always shown and itemNext always hidden. When friendsCount is -1 the invite item
     * is hidden; otherwise its title becomes the SMS invite text.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_fb_linked, this.menu);
        menu.findItem(R.id.itemDone).setVisible(true);
        if (this.friendsCount == -1) {
            menu.findItem(R.id.itemNext).setVisible(false);
            menu.findItem(R.id.itemDone).setVisible(true);
            menu.findItem(R.id.itemInviteFb).setVisible(false);
        } else {
            menu.findItem(R.id.itemNext).setVisible(false);
            menu.findItem(R.id.itemInviteFb).setTitle(getString(R.string.send_sms_invite));
        }
        return true;
    }

    /**
     * Done and Next both open the USERS navigation and the invite item opens InviteToYo; any other
     * item returns false so the default handling runs.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId != R.id.itemDone) {
            if (itemId != R.id.itemInviteFb) {
                if (itemId != R.id.itemNext) {
                    return false;
                }
                NavigationUtil.openNavigation(this, NavigationProvider.NavigationType.USERS);
            } else {
                startActivity(new Intent(this, InviteToYo.class));
            }
        } else {
            NavigationUtil.openNavigation(this, NavigationProvider.NavigationType.USERS);
        }
        return true;
    }

    /**
     * Opens the USERS navigation instead of the default back behaviour.
     */
    public void onBackPressed() {
        NavigationUtil.openNavigation(this, NavigationProvider.NavigationType.USERS);
    }

    public class UpdateListViewAfterContactAdding extends BroadcastReceiver {
        public UpdateListViewAfterContactAdding() {
        }

        public void onReceive(Context context, Intent intent) {
            new DeviceAddressBookContactsRetrievingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    /**
     * When YoCommon.hyperLocalQueueList is not empty, every local flag is cleared first, then each
     * entry of YoCommon.hyperLocalUserDataList is matched case-insensitively by queue name against
     * rows from index 1 on, and each matching row gets the cached IP, avatar link and local flag.
     * This leaves local only the rows matched by a cached user. When the queue list is empty, the
     * flags are only cleared. Any exception is printed and stops the update.
     */
    private void viewFriendListFromCache() {
        try {
            if (!YoCommon.hyperLocalQueueList.isEmpty()) {
                resetAllHyperLocalFriends();
                for (int i = 0; i < YoCommon.hyperLocalUserDataList.size(); i++) {
                    String uniqueKey = YoCommon.hyperLocalUserDataList.get(i).getUniqueKey();
                    String avatarLink = YoCommon.hyperLocalUserDataList.get(i).getAvatarLink();
                    String ipAddr = YoCommon.hyperLocalUserDataList.get(i).getIpAddr();
                    for (int j = 1; j < this.mContactList.size(); j++) {
                        if (this.mContactList.get(j).getQueueName().equalsIgnoreCase(uniqueKey)) {
                            this.mContactList.get(j).setIP(ipAddr);
                            this.mContactList.get(j).setIsLocal(true);
                            this.mContactList.get(j).setAvatarLink(avatarLink);
                        }
                    }
                }
                this.adapter.notifyDataSetChanged();
            } else {
                resetAllHyperLocalFriends();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates only the first row whose queue name matches the model's unique key,
     * case-insensitively; rows with a null queue name are skipped. The adapter is notified even
     * when nothing matched.
     */
    private void margeLocalFriend(FriendsAdapterDataModel friendsAdapterDataModel) {
        for (int i = 1; i < this.mContactList.size(); i++) {
            if (this.mContactList.get(i).getQueueName() != null && this.mContactList.get(i).getQueueName().equalsIgnoreCase(friendsAdapterDataModel.getUniqueKey())) {
                this.mContactList.get(i).setIP(friendsAdapterDataModel.getIpAddr());
                this.mContactList.get(i).setIsLocal(true);
                this.mContactList.get(i).setAvatarLink(friendsAdapterDataModel.getAvatarLink());
                break;
            }
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Clears the local flag on every non-null row except the one whose queue name is "header". If
     * any step throws, the exception is printed and the adapter is not notified.
     */
    private void resetAllHyperLocalFriends() {
        try {
            for (ContactModelNew contactModelNew : this.mContactList) {
                if (!(contactModelNew == null || contactModelNew.getQueueName().equalsIgnoreCase("header") || !contactModelNew.getIsLocal())) {
                    contactModelNew.setIsLocal(false);
                }
            }
            this.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    /**
     * One run loads the friend rows; several runs can overlap on the thread pool, and whichever
     * finishes last defines the list, since each onPostExecute replaces it completely.
     */
    private class GetFriendFromDB extends AsyncTask<Void, Void, Integer> {
        /**
         * Owned by this task instance and filled on the worker thread; it is read only in
         * onPostExecute, after doInBackground has returned.
         */
        private final List<ContactModelNew> rows = new ArrayList<>();

        protected void onPreExecute() {
        }

        GetFriendFromDB() {
            System.out.println("[Test]");
        }

        /**
         * The cursor columns are looked up by name once, before the loop. Each icon path is built
         * from the friend's user id hash code, so an id whose hashCode() is 12345 maps to
         * "12345.jpg" under "/YO/.icons/". A friend counts as a friend and as local only when
         * is_friend or is_local equals 1. The returned size includes the header, so a single
         * friend row returns 2. When mContactList is null, as on the empty-address-book path,
         * nothing is collected.
         */
        protected Integer doInBackground(Void... voidArr) {
            int i = 0;
            try {
                Cursor cursor = CommonObjectClasss.getDatabase(PhoneVerificationCompleteContacts.this).getAllYoFriends("ph", true);
                if (!(cursor == null || !cursor.moveToFirst() || PhoneVerificationCompleteContacts.this.mContactList == null)) {
                    int columnIndex = cursor.getColumnIndex("contact_name");
                    int columnIndex2 = cursor.getColumnIndex("friends_user_id");
                    int columnIndex3 = cursor.getColumnIndex("friendship_status");
                    int columnIndex4 = cursor.getColumnIndex("is_friend");
                    int columnIndex5 = cursor.getColumnIndex("is_local");
                    int columnIndex6 = cursor.getColumnIndex("blockStatus");
                    int columnIndex7 = cursor.getColumnIndex("friends_source_name");
                    // The rows are collected here and swapped into the list in onPostExecute.
                    // With no rows the size returned is 0. The swap also drops the rows a previous
                    // ContactLoader appended, which is why onPostExecute starts a new ContactLoader.
                    this.rows.add(PhoneVerificationCompleteContacts.this.headerContactModel);
                    while (!cursor.isAfterLast()) {
                        String string = cursor.getString(columnIndex2);
                        ContactModelNew putInContactModel = ContactModelNew.putInContactModel((String) null, cursor.getString(columnIndex), string, YoCommonUtility.getInstance().GenerateSDCardLink("/YO/.icons/", string.hashCode() + ".jpg"), cursor.getInt(columnIndex4) == 1, cursor.getInt(columnIndex5) == 1, cursor.getString(columnIndex6));
                        putInContactModel.setFriendStatus(cursor.getInt(columnIndex3));
                        putInContactModel.setRegistrationSourceFriendsName(cursor.getString(columnIndex7));
                        this.rows.add(putInContactModel);
                        cursor.moveToNext();
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                PhoneVerificationCompleteContacts.this.backupNameKey.clear();
                i = this.rows.size();
                Log.e("size:", "" + i);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return Integer.valueOf(i);
        }

        /**
         * Does nothing when mContactList is null. With rows, it sorts them, sets the letter
         * headers, applies hyper-local state, refreshes the view and starts ContactLoader.
         */
        protected void onPostExecute(Integer num) {
            if (PhoneVerificationCompleteContacts.this.mContactList != null) {
                PhoneVerificationCompleteContacts.this.mContactList.clear();
                PhoneVerificationCompleteContacts.this.mContactList.addAll(this.rows);
                if (num.intValue() > 0) {
                    PhoneVerificationCompleteContacts.this.sortUserName();
                    PhoneVerificationCompleteContacts.this.headerSet(PhoneVerificationCompleteContacts.this.mContactList);
                    boolean isHotspotOpen = YoCommonUtility.getInstance().isHotspotOpen(PhoneVerificationCompleteContacts.this);
                    boolean isWiFiConnected = YoCommonUtility.getInstance().isWiFiConnected(PhoneVerificationCompleteContacts.this);
                    // With neither a hotspot open nor Wi-Fi connected, every local flag is
                    // cleared; otherwise the cached hyper-local users are applied.
                    if (!isHotspotOpen && !isWiFiConnected) {
                        PhoneVerificationCompleteContacts.this.resetAllHyperLocalFriends();
                    } else if (PhoneVerificationCompleteContacts.this.mContactList != null) {
                        PhoneVerificationCompleteContacts.this.viewFriendListFromCache();
                    }
                    PhoneVerificationCompleteContacts.this.adapter.notifyDataSetChanged();
                    // Constructed on the main thread, so listItem moves to the new loader's list
                    // before any older loader can append its results.
                    new ContactLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    return;
                }
                // With no rows, the empty-state view replaces the list. friendsCount is then set
                // to -1, overriding the 0 that noFriendLayout writes, and the toolbar is set up
                // again.
                PhoneVerificationCompleteContacts.this.noFriendLayout(true);
                PhoneVerificationCompleteContacts.this.friendsCount = -1;
                PhoneVerificationCompleteContacts.this.initActionToolbarUi();
            }
        }
    }

    /**
     * Builds a list of address-book contacts to invite: a title row, up to five frequent contacts,
     * then the rest, leaving out contacts already linked in Native_Contact_USER.
     */
    private class ContactLoader extends AsyncTask<Void, Integer, Boolean> {
        /**
         * Cursors over the frequent contacts and all contacts; each is closed once its loop ends.
         */
        Cursor cursorRest;
        Cursor cursorStreq;
        /**
         * Acquired on the main thread in the constructor and released in onPostExecute.
         */
        ContentProviderClient contactClient;
        /**
         * At 0, the remaining contacts are skipped only when the address book has fewer contacts
         * with phone numbers than there are linked rows.
         */
        private int minimumCountToDisplayRestContacts = 0;
        private final ArrayList<ContactModelNew> items = new ArrayList<>();

        /**
         * Publishing items as listItem here marks this loader as the latest one.
         */
        protected ContactLoader() {
            this.contactClient = PhoneVerificationCompleteContacts.this.getContentResolver().acquireContentProviderClient(ContactsContract.Contacts.CONTENT_URI);
            PhoneVerificationCompleteContacts.this.listItem = this.items;
        }

        // Lists up to five frequent phone contacts not yet on Yo, then the remaining phone contacts.
        protected Boolean doInBackground(Void... voidArr) {
            // Projection order fixes the column indexes: 0 display name, 1 id, 2 photo thumbnail
            // URI, 3 has-phone-number flag. A null frequent cursor returns false, and nothing is
            // appended.
            try {
                this.cursorStreq = this.contactClient.query(ContactsContract.Contacts.CONTENT_STREQUENT_URI,
                        new String[]{"display_name", "_id", "photo_thumb_uri", "has_phone_number"}, null, null,
                        "display_name  COLLATE NOCASE ASC");
                if (this.cursorStreq == null) {
                    return false;
                }
                HashMap<Long, ContactModelNew> frequentContacts = new HashMap<>();
                UniqueArrayList frequentContactIds = new UniqueArrayList<>();
                UniqueArrayList yoContactIds = new UniqueArrayList<>();
                Cursor nativeContactCursor = CommonObjectClasss.getDatabase(PhoneVerificationCompleteContacts.this)
                        .query("Native_Contact_USER", new String[]{"native_contact_id"}, null, null, null, null);
                int yoContactCount;
                // yoContactCount counts every linked row, and those ids are excluded from both
                // sections below.
                if (nativeContactCursor != null) {
                    yoContactCount = nativeContactCursor.getCount();
                    nativeContactCursor.moveToFirst();
                    while (!nativeContactCursor.isAfterLast()) {
                        yoContactIds.add(nativeContactCursor.getLong(0), Long.valueOf(0L));
                        nativeContactCursor.moveToNext();
                    }
                    nativeContactCursor.close();
                } else {
                    yoContactCount = 0;
                }
                ContactModelNew inviteHeader = ContactModelNew.putInContactModel("", null, -1L, false);
                inviteHeader.setInviteType(InviteToYo.gInviteFavTitle);
                this.items.add(inviteHeader);
                this.cursorStreq.moveToFirst();
                int frequentCount = 0;
                // Only contacts that have a phone number and are not linked count toward the limit
                // of five; others are skipped without counting.
                while (!this.cursorStreq.isAfterLast() && frequentCount < 5) {
                    long contactId = this.cursorStreq.getLong(1);
                    if (this.cursorStreq.getInt(3) == 1 && yoContactIds.indexOf(contactId) < 0) {
                        frequentCount++;
                        frequentContactIds.add(contactId, Long.valueOf(0L));
                        ContactModelNew frequentContact = ContactModelNew.putInContactModel(this.cursorStreq.getString(0),
                                this.cursorStreq.getString(2), contactId, true);
                        frequentContact.setInviteType(InviteToYo.gInviteFavItem);
                        frequentContacts.put(contactId, frequentContact);
                        this.items.add(frequentContact);
                    }
                    this.cursorStreq.moveToNext();
                }
                this.cursorStreq.close();
                PhoneVerificationCompleteContacts.this.listItem.size();
                this.cursorRest = this.contactClient.query(ContactsContract.Contacts.CONTENT_URI,
                        new String[]{"display_name", "_id", "photo_thumb_uri"},
                        "has_phone_number =  ? AND display_name NOT NULL", new String[]{"1"},
                        "display_name COLLATE NOCASE ASC");
                if (this.cursorRest == null) {
                    return true;
                }
                // For example, 40 contacts against 45 linked rows gives -5, which is below 0, so
                // only the title and the frequent rows are kept.
                if (this.cursorRest.getCount() - yoContactCount < this.minimumCountToDisplayRestContacts) {
                    this.cursorRest.close();
                    return true;
                }
                this.cursorRest.moveToFirst();
                while (!this.cursorRest.isAfterLast()) {
                    long contactId = this.cursorRest.getLong(1);
                    // A contact already listed as frequent or already linked is not added again.
                    if (frequentContactIds.indexOf(contactId) < 0 && yoContactIds.indexOf(contactId) < 0) {
                        ContactModelNew restContact = ContactModelNew.putInContactModel(this.cursorRest.getString(0),
                                this.cursorRest.getString(2), contactId, false);
                        restContact.setInviteType(InviteToYo.gInviteRestItem);
                        this.items.add(restContact);
                    }
                    this.cursorRest.moveToNext();
                }
                this.cursorRest.close();
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        /**
         * Appends only when loading succeeded, no newer loader has replaced listItem, and more
         * than the title row was collected. headerSet skips index 0 here as well, which is the
         * title row, and the section is added after the friend rows.
         */
        protected void onPostExecute(Boolean bool) {
            ContentProviderClient contentProviderClient = this.contactClient;
            if (contentProviderClient != null) {
                contentProviderClient.release();
            }
            if (bool && PhoneVerificationCompleteContacts.this.listItem == this.items && this.items.size() > 1) {
                PhoneVerificationCompleteContacts.this.headerSet(this.items);
                PhoneVerificationCompleteContacts.this.mContactList.addAll(this.items);
                PhoneVerificationCompleteContacts.this.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Handles "_fmbk" broadcasts: the extra of the same name holds the message JSON, the body is
     * decrypted with SecureProcessor, and the decrypted body is passed on with the type and the
     * friend's user name.
     */
    private final BroadcastReceiver hyperLocalMessageFailed = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            LocalMessageDataParser localMessageDataParser = new LocalMessageDataParser();
            localMessageDataParser.setMessageJSONData(intent.getStringExtra("_fmbk"));
            String messageType = localMessageDataParser.getMessageType();
            String onDecrypt = SecureProcessor.onDecrypt(localMessageDataParser.getMessageBody());
            PhoneVerificationCompleteContacts.this.failedContactAddRequest(onDecrypt, messageType, localMessageDataParser.getFriendsUserName());
        }
    };

    /**
     * Acts only on "contact_add_info" messages with a non-null body. The known bodies map to the
     * status values passed to updateContactStatus: ADD ME to 2, ADD DONE to 12, ADD CANCEL to 5,
     * ADD CLOSE to 1. Any other body changes nothing. The adapter is told only after a status was
     * written, and only once it exists.
     */
    private void failedContactAddRequest(String messageBody, String messageType, String friendUserName) {
        if (messageType.equalsIgnoreCase("contact_add_info") && messageBody != null) {
            DBManager database = CommonObjectClasss.getDatabase(this);
            boolean statusUpdated = false;
            database.getMyFriendsRegId(OnPrefManager.init(OnContext.get(this)).getFriendNotificationName());
            if (messageBody.equalsIgnoreCase("ADD ME")) {
                Log.e("Failed", " Contact_ADD_Message");
                database.updateContactStatus(friendUserName, 2, 0, null);
                statusUpdated = true;
            } else if (messageBody.equalsIgnoreCase("ADD DONE")) {
                database.updateContactStatus(friendUserName, 12, 0, null);
                statusUpdated = true;
            } else if (messageBody.equalsIgnoreCase("ADD CANCEL")) {
                database.updateContactStatus(friendUserName, 5, 0, null);
                statusUpdated = true;
            } else if (messageBody.equalsIgnoreCase("ADD CLOSE")) {
                database.updateContactStatus(friendUserName, 1, 0, null);
                statusUpdated = true;
            }
            if (statusUpdated && this.adapter != null) {
                this.adapter.contactInfoSending(this.myUniqueKey, friendUserName, messageBody, null);
            }
        }
    }
}
