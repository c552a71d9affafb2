/*
 * Shows the discovery screen: a list of nearby users and fixed cards, a coloured status header for
 * the local network, a floating button that opens the create or leave network wizard, and a second
 * list of local networks in a sheet. DiscoverControl pushes users in through discoverCallback,
 * which startUi registers and stopUi clears; each update is posted to the UI thread, added to the
 * DiscoverAdapter and the subtitle is refreshed. Wi-Fi scan results reach wifiScanResultReceiver
 * and go back to DiscoverControl.resolveLocalScanResults, which feeds the network list that
 * loadViewFab copies into LocalNetworkAdapter. controlStatusBarView sets the shared state field,
 * and that field decides whether users are loaded or cleared, which activity the header opens, and
 * whether a subtitle is shown. Tapping a network runs ConnectLocalNetwork, whose progress dialog
 * is closed either by its own result or by the next user that joins.
 */
package com.miradex.yoapp.architecture.ui.fragment.hypernet;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.miradex.analytics.EventTracking;
import com.miradex.content.callback.ContentClickListener;
import com.miradex.custome_view.ExpandableRelativeLayout;
import com.miradex.bot.control.BotUtil;
import com.miradex.layer.control.DiscoverControl;
import com.miradex.layer.control.util.DataUtil;
import com.miradex.layer.control.util.NetworkUtil;
import com.miradex.layer.data.model.ExpandableLayoutModel;
import com.miradex.layer.data.model.LocalNetwork;
import com.miradex.layer.decision.DecisionEngine;
import com.miradex.layer.misc.application.App;
import com.miradex.layer.misc.discover.callback.DiscoverCallback;
import com.miradex.layer.ui.activity.LocalGuideActivity;
import com.miradex.layer.ui.activity.LocalStatusActivity;
import com.miradex.layer.ui.fragment.util.FabUtil;
import com.miradex.layer.ui.listener.RecyclerClickListener;
import com.miradex.message.callback.FragmentMessageCallback;
import com.miradex.message.control.MessageControl;
import com.miradex.message.control.UserSelectionControl;
import com.miradex.message.data.model.ActionCardBuddy;
import com.miradex.message.data.model.Buddy;
import com.miradex.message.data.model.HyperNetBuddy;
import com.miradex.message.data.model.Message;
import com.miradex.navigation_drawer.NavigationDrawerActivity;
import com.miradex.wizard.ConnectOfflineActivity;
import com.miradex.wizard.CreateHyperNetActivity;
import com.miradex.wizard.LeaveHyperNetActivity;
import com.miradex.yoapp.FastScrollerFeature.FastScroller;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.MessageHistoryActivity;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.callback.HotspotListener;
import com.miradex.yoapp.architecture.data.adapter.hypernet.DiscoverAdapter;
import com.miradex.yoapp.architecture.data.adapter.hypernet.LocalNetworkAdapter;
import com.miradex.yoapp.architecture.data.enums.navigation.NavigationTaskType;
import com.miradex.yoapp.architecture.data.manager.wifi.HotspotManager;
import com.miradex.yoapp.architecture.data.model.navigation.NavigationTask;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.architecture.data.provider.runtime.NavigationProvider;
import com.miradex.yoapp.architecture.ui.activity.details.BaseFileDetailsActivity;
import com.miradex.yoapp.architecture.ui.activity.details.FriendFileDetailsActivity;
import com.miradex.yoapp.architecture.ui.activity.details.MyFileDetailsActivity;
import com.miradex.yoapp.architecture.ui.activity.media_picker.MediaPickerActivity;
import com.miradex.yoapp.architecture.ui.activity.navigation.ShareYoActivity;
import com.miradex.yoapp.architecture.util.DialogUtil;
import com.miradex.yoapp.architecture.util.hypernet.WifiUtil;
import com.miradex.yoapp.architecture.util.media.MediaUtil;
import com.miradex.yoapp.permission.InvokePermission;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.RegistrationUtil;
import com.miradex.yoapp.utility.YoCommonUtility;

import io.left.framekit.ui.fragment.BaseMenuFragment;
import io.left.framekit.util.AndroidUtil;
import io.left.framekit.util.BarUtil;
import io.left.framekit.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public final class DiscoverFragment extends BaseMenuFragment implements View.OnClickListener,
        ContentClickListener, RecyclerClickListener.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, FragmentMessageCallback,
        HotspotListener {

    /**
     * Last look applied by controlFABView. It is null until the first call and lets that method
     * skip restyling the button when the mode is unchanged.
     */
    private FABState fabState;
    /**
     * Loaded from prefs in initCall and set true when the bottom prompt reports state 4, so
     * startUi shows the bottom prompt only while this is false.
     */
    private boolean isBottomPromptOpen;

    /**
     * Chooses the target of openPromptView: TOP_FAB points at the status image with a red focal
     * colour, BOTTOM_FAB points at the floating button with a white one.
     */
    private enum PromptState {
        TOP_FAB, BOTTOM_FAB
    }

    /**
     * The three button looks that controlFABView picks in order: a hotspot is open, the connected
     * SSID contains "YO-", or neither.
     */
    private enum FABState {
        STATE_CREATE_HOTSPOT,
        STATE_CONNECTED_HOTSPOT,
        STATE_CONNECTED_WIFI
    }

    /**
     * Set by controlStatusBarView and discoverView. It decides whether connectedView loads or
     * clears users, which activity a tap on layoutLocalStatus opens, and that
     * subTitleForDiscoverVIew does nothing in EMPTY.
     */
    private enum State {
        DISCOVER,
        LOCAL_NETWORK_EMPTY,
        CREATED_LOCAL_NETWORK_EMPTY,
        EMPTY
    }

    public static int SESSION_DEAD_LINE_NUMBER = 3;
    /**
     * Static, so it is shared by every instance. loadStaticCard reloads it from prefs and the
     * why-card dismiss tap sets it true together with the pref.
     */
    public static boolean IS_DISMISSED_WHY_CARD;
    private final int WIFI_SCAN_RESULT_PERMISSION = 101;

    /**
     * Assigned at the end of onStart. startContactActivity and leaveContactActivity use it as the
     * shared element on API 21 and later, so they need onStart to have run.
     */
    public FloatingActionButton floatingActionButton;

    private long ONE_SECONDS = 1000;
    private long THREE_MONTHS = 7884000000L;
    private long THREE_WEEKS  = 1000L * 60 * 60 * 24 * 21;

    /**
     * Set in initCall. It serves prefs, resources and the own and bot cards, and
     * subTitleForDiscoverVIew returns early while it is still null.
     */
    private Activity discoverActivity;
    private EventTracking eventTracking;
    private OnPrefManager prefManager;
    /**
     * Shared progress dialog. ConnectLocalNetwork creates it in onPreExecute, and either its
     * onPostExecute or the joinBuddy runnable dismisses it once a user appears.
     */
    private ProgressDialog pd;
    String tag = getClass().getSimpleName();
    /**
     * Null until controlStatusBarView runs, which the switch in the layoutLocalStatus tap and
     * connectedView read.
     */
    private State state;
    /**
     * Database used by goToFileDetailsPage to look up the downloaded path of each content item of
     * another user.
     */
    DBManager localDb;

    long secTime = 1000;
    long minTime = secTime * 60;

    @Override
    public boolean backPressed() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discover;
    }

    @Override
    public int getMenuId() {
        return R.menu.menu_message_history;
    }

    /**
     * Builds the tracker early so clicks before startUi can log. initCall later replaces it with
     * one tied to discoverActivity.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        eventTracking = new EventTracking(getActivity());
        NetworkUtil.connectedSSID(App.appContext());
    }

    /**
     * Registers the scan receiver for the whole fragment lifetime; onDestroy unregisters it. Also
     * opens the database used by goToFileDetailsPage.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intent = new IntentFilter();
        intent.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        getActivity().registerReceiver(wifiScanResultReceiver, intent);
        localDb = CommonObjectClasss.getDatabase(getActivity());
    }

    /**
     * Handles taps on child views inside cards. The card is found by adapter position, and the tap
     * is ignored when no card exists there or the view is null.
     */
    @Override
    public void onContentClick(View view, int position) {
        final HyperNetBuddy hyperNetBuddy = getAdapter().getItem(position);

        if ((hyperNetBuddy == null) || (view == null)) {
            return;
        }

        switch (view.getId()) {
            case R.id.regiFacebook:
                eventTracking.Analytics("HyperNet - Register Now Card", "Register With Facebook", " ");
                RegistrationUtil.getInstance().faceBookRegistration(getActivity());

                break;

            case R.id.regiPhone:
                eventTracking.Analytics("HyperNet - Register Now Card", "Register With Phone", " ");
                RegistrationUtil.getInstance().addressBookRegistration(getActivity());

                break;

            case R.id.regiLater:
                eventTracking.Analytics("HyperNet - Register Now Card", "Later", " ");
                // Removing the card and setting the later flag keeps addCrad from adding the
                // registration card again, since it adds it only while the user skipped and the
                // later flag is false.
                getAdapter().removeItem(hyperNetBuddy);
                RegPrefManager.onPref(OnContext.get(getActivity())).setLaterRegFlag(true);

                break;

            case R.id.no_thanks_instant_transfer:
                // The no-thanks flag is read by the offline branch of addCrad.
                getAdapter().removeItem(hyperNetBuddy);
                OnPrefManager.init(OnContext.get(getActivity())).setNothanksFlag(true);

                break;

            case R.id.dismissTextView:
                eventTracking.Analytics("HyperNet Card - Wizard","\'Dismiss\'"," ");
                getAdapter().removeItem(hyperNetBuddy);
                // The flag chosen here matches loadStaticCard, which reads the hypernet empty-card
                // flag while a hotspot is open and the local empty-card flag otherwise.
                if (YoCommonUtility.getInstance().isHotspotOpen(getActivity())) {
                    prefManager.setDismissFlagHypernetEmptyCard(true);
                } else {
                    prefManager.setDismissFlagLocalEmptyCard(true);
                }

                break;

            case R.id.learnMoreTextView:
                eventTracking.Analytics("HyperNet Card - Wizard","Learn More"," ");

                // The 350 ms delay lets the tap finish before the wizard opens. The runnable
                // checks the activity again because the fragment may be detached by the time it
                // runs.
                AndroidUtil.postDelayedRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            Intent intent = new Intent(getActivity(), ConnectOfflineActivity.class);
                            intent.putExtra("FRIEND_INVITATION", "SHARING_EVENT_FROM_DISCOVER");
                            intent.putExtra("LEARN_MORE_PRESSED", true);
                            startActivity(intent);
                        }
                    }
                }, 350);
                break;

            case R.id.ivContent11:
            case R.id.ivContent21:
            case R.id.ivContent22:
            case R.id.ivContent31:
            case R.id.ivContent32:
            case R.id.ivContent33:
                // position of the tapped content inside its row
                int i = -1;
                // Maps the view id to an index within its row: the one-item row gives 0, the
                // two-item row gives 0 or 1, and the three-item row gives 0, 1 or 2. For example,
                // ivContent32 gives 1.
                switch (view.getId()) {
                    case R.id.ivContent11:
                        i = 0;
                        break;
                    case R.id.ivContent21:
                        i = 0;
                        break;
                    case R.id.ivContent22:
                        i = 1;
                        break;
                    case R.id.ivContent31:
                        i = 0;
                        break;
                    case R.id.ivContent32:
                        i = 1;
                        break;
                    case R.id.ivContent33:
                        i = 2;
                        break;
                    default:
                        break;
                }

                HyperNetBuddy newHyperNetBuddy = hyperNetBuddy;
                // Falls back to the first item so the details page always gets a valid start
                // index.
                if (i == -1) {
                    i = 0;
                }
                // The index becomes the "position" extra, which picks the starting item in the
                // details activity.
                goToFileDetailsPage(i, newHyperNetBuddy);

                break;

            case R.id.try_it:
                // Same 350 ms delay and liveness check as Learn More, but it opens the share
                // screen.
                AndroidUtil.postDelayedRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            Intent intent = new Intent(getActivity(), ShareYoActivity.class);
                            intent.putExtra("FRIEND_INVITATION", "SHARING_EVENT_FROM_DISCOVER");
                            startActivity(intent);
                        }
                    }
                }, 350);
                break;

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Order matters: loadView builds the cards and the status header and sets state,
        // loadViewFab fills the network sheet from what was already discovered, then scans start
        // being received and the one-time popup can show.
        showActionBar();
        getSwipeRefreshLayout().setOnRefreshListener(this);
        loadView();
        loadViewFab();
        registerReceiver();
        showKeepHypernetOpenPopup();
        // The field is set last, so the FAB transition in the contact activities needs onStart to
        // have finished.
        floatingActionButton = (FloatingActionButton)getView().findViewById(R.id.floatingActionButton);
    }

    /**
     * Shows the keep-open dialog only while YoCommon.IS_NEED_TO_SHOW_POPUP is true and
     * YoCommon.IS_INSTANTTRANSFER_FAB is false.
     */
    private void showKeepHypernetOpenPopup(){
        if (!(YoCommon.IS_NEED_TO_SHOW_POPUP) || YoCommon.IS_INSTANTTRANSFER_FAB) {
            return;
        }

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        DialogUtil.showConfirmationDialog(activity,
                getString(R.string.keep_hypernet_open),
                getString(R.string.keep_hypernet_open_body_text),
                getString(R.string.ok),
                null,
                new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onClickPositive() {
                        YoCommon.IS_NEED_TO_SHOW_POPUP = false;
                    }

                    @Override
                    public void onClickNegative() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
        // Cleared right after the dialog is shown, so it appears once whatever button is pressed.
        // The positive handler only clears it again.
        YoCommon.IS_NEED_TO_SHOW_POPUP = false;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 102 the own-user card is built again by DiscoverControl.getOwnBuddy and
        // handed to the adapter, so it reflects changes made in the activity that returned.
        if (requestCode == 102) {
            DiscoverAdapter adapter = getDiscoverAdapter();
            if (adapter == null) {
                return;
            }

            adapter.addItem(DiscoverControl.getOwnBuddy(discoverActivity));
        }
    }

    /**
     * Registers the same receiver with the same scan filter as onCreate, on each onStart.
     */
    private void registerReceiver() {
        IntentFilter intent = new IntentFilter();
        intent.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        getActivity().registerReceiver(wifiScanResultReceiver, intent);
    }

    /**
     * Returns null while there is no view, no recycler or no adapter. Unlike getDiscoverAdapter,
     * it also checks that the adapter is set.
     */
    private DiscoverAdapter getAdapter() {
        RecyclerView recyclerView = ViewUtil.getRecyclerView(getView(), R.id.recyclerView);
        if ((recyclerView == null) || (recyclerView.getAdapter() == null)) {
            return null;
        }
        return ((DiscoverAdapter) recyclerView.getAdapter());
    }

    private FloatingActionButton getFab() {
        View view = ViewUtil.getViewById(getView(), R.id.floatingActionButton);
        if (view != null) {
            return (FloatingActionButton) view;
        }
        return null;
    }

    /**
     * Starts the scanner only when Wi-Fi is on; results come back through wifiScanResultReceiver.
     */
    public void scanAvailableWifi(){
        Context context = getContext();
        if(context == null){
            return;
        }

        if (WifiUtil.getInstance(context).isWifiEnable()) {
            WifiUtil.getInstance(context).runOrStopScanner(true);
        }
    }

    @Override
    protected void startUi() {
        super.startUi();
        initView();
        initCall();
        if (!isBottomPromptOpen) {
            openPromptView(PromptState.BOTTOM_FAB);
        }
        setFastScroller();
        initRecyclerViewFabSheet();
        DiscoverControl.initDiscoverCallback(discoverCallback);
    }

    @Override
    protected void stopUi() {
        // Clearing the callback stops user pushes while the UI is stopped; startUi registers it
        // again.
        super.stopUi();
        DiscoverControl.clearDiscoverCallback();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The icon is updated on each inflate, so invalidateOptionsMenu in onMessageReceive
        // refreshes the unread marker.
        inflater.inflate(getMenuId(), menu);
        updateNewMessageMarker(menu.findItem(R.id.itemMessageHistory));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the history screen and still passes the item to the superclass.
        if (item.getItemId() == R.id.itemMessageHistory) {
            openActivity(MessageHistoryActivity.class);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Single click handler for the fragment's own views and for child views of both adapters,
     * since initRecyclerView and initRecyclerViewFabSheet register this as their child click
     * listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.why_card_read_more:
                // The read-more view carries an ExpandableLayoutModel tag that holds the layout to
                // expand and the overlay text. Other tags are ignored.
                if (view.getTag() instanceof ExpandableLayoutModel) {
                    eventTracking.Analytics("HyperNet Card - A New Era", "Read More", "");
                    ExpandableLayoutModel expandableLayoutModel = (ExpandableLayoutModel) view.getTag();
                    ExpandableRelativeLayout layout = expandableLayoutModel.expandText;
                    TextView overlayTextView = expandableLayoutModel.overLayText;
                    if (layout == null) {
                        return;
                    }
                    TextView textViewProfile = (TextView) view;
                    // Toggles the card. Expanding passes the overlay text to the layout and
                    // switches the label to read-less; collapsing passes null, keeps the layout
                    // visible and switches back.
                    if (!layout.isExpanded()) {
                        layout.getInVisibleView(overlayTextView);
                        layout.expand();
                        textViewProfile.setText(getString(R.string.read_less));
                    } else {
                        layout.getInVisibleView(null);
                        layout.collapse();
                        layout.setVisibility(View.VISIBLE);
                        textViewProfile.setText(getString(R.string.read_more));
                    }
                }

                break;
            case R.id.why_card_dismiss:
                eventTracking.Analytics("HyperNet Card - A New Era", "Dismiss", "");
                // The tag is the why-card item. The pref and the static flag together keep
                // loadStaticCard from adding it again.
                HyperNetBuddy hyperNetBuddy = (HyperNetBuddy) view.getTag();
                getDiscoverAdapter().removeItem(hyperNetBuddy);
                prefManager.setWhyCardDismiss(true);
                IS_DISMISSED_WHY_CARD = true;
                break;

            case R.id.buttonNewUserFloating:
                // Scrolls to the top and then hides the "new users" button by forcing it
                // invisible.
                getRecyclerView().scrollToPosition(0);
                resolveNewFloatingButton(true);
                break;

            case R.id.layoutLocalStatus:
                // The runnable reads state when it runs, not when the tap happened.
                if ((LocalFragment) getParentFragment() != null) {
                    AndroidUtil.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            switch (state) {
                                // States with a network, found users or a created hotspot open the
                                // status screen. LOCAL_NETWORK_EMPTY and EMPTY open the guide.
                                case DISCOVER:
                                case CREATED_LOCAL_NETWORK_EMPTY:
                                    Intent intent = new Intent(getActivity(), LocalStatusActivity.class);
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.anim_status_left_right);
                                    break;

                                case LOCAL_NETWORK_EMPTY:
                                case EMPTY:
                                    Intent intent1 = new Intent(getActivity(), LocalGuideActivity.class);
                                    startActivity(intent1);
                                    getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.anim_status_left_right);
                                    break;

                            }
                        }
                    });
                }
                break;
            case R.id.viewCreateLocalNetwork:
                eventTracking.Analytics("HyperNet FAB", "Create a HyperNet", "");
                // Starts a hotspot through HotspotManager with this fragment as listener, so
                // onStartSpotHotspot later resets the network sheet.
                HotspotManager.initManager(getActivity()).startOrStopHotspot(false, this);
                YoCommon.IS_DISCOVERFAB = true;
                break;
            case R.id.layoutLocalNetwork:
                LocalNetworkAdapter adapter = getLocalNetworkAdapter();
                if (adapter == null) {
                    return;
                }

                // The row tag is the network. A connected one is marked for disconnect, otherwise
                // it becomes the selected one. The task then reads isConnected() again to choose
                // between connecting and disconnecting.
                LocalNetwork network = (LocalNetwork) view.getTag();
                if (network.isConnected()) {
                    eventTracking.Analytics("HyperNet FAB", "Close a Hypernet", "");
                    adapter.setDisconnectState(network);
                } else {
                    eventTracking.Analytics("HyperNet FAB", "Join a HyperNet", "");
                    adapter.alterSelectedNetwork(network);
                }
                connectToOpenNetworkParallel(new ConnectLocalNetwork(getContext(), network));
                break;

            case R.id.floatingActionButton:
                // Hotspot state and SSID are read now, before the runnable is posted, so it acts
                // on the state at the time of the tap.
                final boolean isHotspotOpen = YoCommonUtility.getInstance().isHotspotOpen(getContext());
                final String connectedWifiSSId = NetworkUtil.connectedSSID(App.appContext());
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        eventTracking.Analytics("HyperNet FAB", "Tap", "");
                        // Same test as controlFABView: an open hotspot or an SSID containing "YO-"
                        // opens the leave wizard, anything else opens the create wizard.
                        if (isHotspotOpen) {
                            leaveContactActivity();
                        } else if ((connectedWifiSSId != null) && (connectedWifiSSId.contains("YO-"))) {
                            leaveContactActivity();
                        } else {
                            startContactActivity();
                        }
                    }
                });
                break;

            case R.id.allow_permission:
                // Asks for both location permissions. wifiScanResultReceiver ignores scan results
                // until coarse location is granted.
                InvokePermission.getInstance().requestPermission(getContext(),
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION);
                break;

            case R.id.locationSettingsTv:
                // The network sheet is refreshed right away, before the user returns from location
                // settings.
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                loadViewFab();

                break;
            // Taps anywhere on a user card open the collection when it is the own card, or the
            // profile when it belongs to someone else.
            case R.id.layout_card_footer:
            case R.id.layout_name_status:
            case R.id.person_img:
            case R.id.card_view:
                userSelectionModule((HyperNetBuddy) view.getTag(), false);
                break;
            case R.id.numberOfContent:
                userProfileOrAddContent((HyperNetBuddy) view.getTag());
                break;
            case R.id.chat:
                // The chat button goes to the message screen for other users. The own card still
                // opens the collection.
                userSelectionModule((HyperNetBuddy) view.getTag(), true);
                break;

        }
    }

    /**
     * On API 21 and later the FAB's transition name makes it a shared element into the create
     * wizard. Older versions start the activity without a transition.
     */
    private void startContactActivity() {
        Intent activityIntent;
        if (Build.VERSION.SDK_INT >= 21) {
            Activity activity = getActivity();
            FloatingActionButton fab = floatingActionButton;
            String shareSharedElement = fab.getTransitionName();
            ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(activity,
                    fab ,shareSharedElement);
            activityIntent = new Intent(getActivity(), CreateHyperNetActivity.class);
            startActivity( activityIntent, activityOptions.toBundle());
        } else {
            activityIntent = new Intent(getActivity(), CreateHyperNetActivity.class);
            startActivity(activityIntent);
        }
    }

    /**
     * Mirror of startContactActivity, but it opens the leave wizard.
     */
    private void leaveContactActivity() {
        Intent activityIntent;
        if (Build.VERSION.SDK_INT >= 21) {
            Activity activity = getActivity();
            FloatingActionButton fab = floatingActionButton;
            String shareSharedElement = fab.getTransitionName();
            ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(activity,
                    fab ,shareSharedElement);
            activityIntent = new Intent(getActivity(), LeaveHyperNetActivity.class);
            startActivity( activityIntent, activityOptions.toBundle());
        } else {
            activityIntent = new Intent(getActivity(), LeaveHyperNetActivity.class);
            startActivity(activityIntent);
        }
    }

    /**
     * The item's id is compared with the stored own id, ignoring case. A match opens the media
     * picker to add content, anything else opens that user's profile. A null stored id counts as
     * another user.
     */
    private void userProfileOrAddContent(HyperNetBuddy item) {
        String myUserId  = OnPrefManager.init(discoverActivity).getMyUserId();
        if (myUserId != null && myUserId.equalsIgnoreCase(item.getId())){
            eventTracking.Analytics("HyperNet - My Card", "Go to Collection", " ");
            startActivityToPickMedia();
        } else {
            goHypernetBuddyProfile(item);
        }
    }


    /**
     * The own card opens the collection through openNavigation. Other cards open chat or the
     * profile depending on isSendMessagePage.
     */
    private void userSelectionModule(HyperNetBuddy item, boolean isSendMessagePage){
        String myUserId  = OnPrefManager.init(discoverActivity).getMyUserId();
        if (myUserId != null && myUserId.equalsIgnoreCase(item.getId())) {
            openNavigation(getContext(), NavigationProvider.NavigationType.COLLECTION);
        } else {
            if (isSendMessagePage){
                messagePageTransition(item);
            } else {
                goHypernetBuddyProfile(item);
            }
        }
    }

    private void goToCollectionTab(){
        if ((getActivity() != null) && (getActivity() instanceof NavigationDrawerActivity)) {
            NavigationDrawerActivity activity = (NavigationDrawerActivity) getActivity();
            activity.showToolBar();
            startActivityToPickMedia();
        }
    }

    private void startActivityToPickMedia(){
        Intent intent = new Intent(getActivity(), MediaPickerActivity.class);
        intent.putExtra("navPosition", 5);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The message callback is set only while resumed and cleared in onPause, so
        // onMessageReceive fires only when the screen is in front.
        MessageControl.onControl().initFragmentMessageCallback(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MessageControl.onControl().initFragmentMessageCallback(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        // the first visit ends here: loadView shows the registration card from the next one on
        OnPrefManager.init(OnContext.get(getActivity())).setFirstTimeInAppFlag(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate.
        getActivity().unregisterReceiver(wifiScanResultReceiver);
    }

    @Override
    public void onRefresh() {
        startRefreshing();
        stopRefreshingDelay(5000);
    }

    @Override
    public void onItemClick(View view, int position) {
        // on click event does nothing
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // on long click event does nothing
    }

    @Override
    public void onUpdate(Buddy buddy) {
        // on user update not using this method
    }

    /**
     * Refreshes the sender's unseen count on its card, then rebuilds the menu so the message icon
     * shows the marker.
     */
    @Override
    public void onMessageReceive(Message message, Buddy user) {
        updateMessageStatus(message);
        invalidateOptionsMenu();
    }

    @Override
    public void onStartSpotHotspot(boolean isWifiConnect) {
        DiscoverControl.clearLocalNetworks();

        LocalNetworkAdapter adapter = getLocalNetworkAdapter();
        if (adapter != null) {
            adapter.setNetworkStatus(isWifiConnect, NetworkUtil.hasLocalConnection(getContext()));
        }
    }

    /**
     * Links the fast scroller to the user list and the FAB. It does nothing before the list
     * exists.
     */
    private void setFastScroller() {
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView == null) {
            return;
        }
        FastScroller fastScroller = (FastScroller) getView().findViewById(R.id.contact_fastscroller);
        fastScroller.setRecyclerView(recyclerView, getFab());
    }

    private int getStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getActivity().getWindow().getStatusBarColor();
        }
        return 0;
    }

    private void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(color);
        }
    }

    /**
     * Safe to call repeatedly, as the locationSettings tap and onStart do. It always rewrites the
     * sheet status and adds whatever DiscoverControl currently holds.
     */
    public void loadViewFab() {
        LocalNetworkAdapter adapter = getLocalNetworkAdapter();
        if (adapter != null) {
            // update state of connected network
            adapter.setNetworkStatus(YoCommonUtility.getInstance().isHotspotOpen(getContext()),
                    NetworkUtil.hasLocalConnection(getContext()));

            // adding all discovered hotspot
            for (LocalNetwork item : DiscoverControl.localNetworks()) {
                adapter.addItem(item);
            }
        }
    }

    /**
     * The sheet list gets its own LocalNetworkAdapter with this fragment as child click listener,
     * which sends network taps to the layoutLocalNetwork case.
     */
    private void initRecyclerViewFabSheet() {
        RecyclerView recyclerView = getRecyclerViewForFabSheet();
        if (recyclerView == null) {
            return;
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        LocalNetworkAdapter adapter = new LocalNetworkAdapter();

        adapter.setChildClickListener(this);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The result is null when the sheet recycler is missing and may also be null before
     * initRecyclerViewFabSheet sets an adapter.
     */
    private LocalNetworkAdapter getLocalNetworkAdapter() {
        RecyclerView recyclerView = getRecyclerViewForFabSheet();
        if (recyclerView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            return (LocalNetworkAdapter) adapter;
        }

        return null;
    }

    /**
     * Static helper called from doInBackground. It returns the result of connecting to the
     * network's SSID.
     */
    private static boolean connectLocalNetwork(LocalNetwork localNetwork) {
        return NetworkUtil.connectLocalNetwork(localNetwork.getNetworkSSID());
    }

    private void connectToOpenNetworkParallel(ConnectLocalNetwork connectLocalNetwork) {
        // parallel execution for check openNetwork
        // greater than Honeycomb version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The thread pool lets the connect run alongside other AsyncTasks instead of waiting
            // behind them on the default serial executor.
            connectLocalNetwork.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            connectLocalNetwork.execute();
        }
    }

    /**
     * The button is shown only when it is not forced hidden and the first item is not visible. For
     * example, forcedInvisible false while scrolled down gives VISIBLE; forcedInvisible true
     * always gives GONE.
     */
    public void resolveNewFloatingButton(boolean forcedInvisible) {
        boolean visibleView = ViewUtil.firstItemVisible(getRecyclerView());

        int visibility = View.GONE;
        if (!forcedInvisible && !visibleView) {
            visibility = View.VISIBLE;
        }

        View view = ViewUtil.getViewById(getView(), R.id.buttonNewUserFloating);
        ViewUtil.setVisibility(view, visibility);
    }

    /**
     * Connects to or disconnects from one local network off the UI thread while a progress dialog
     * is shown. The result decides whether to offer Wi-Fi settings.
     */
    private class ConnectLocalNetwork extends AsyncTask<String, Void, Boolean> {
        LocalNetwork localNetwork;
        Context context;

        public ConnectLocalNetwork(Context context, LocalNetwork localNetwork) {
            this.localNetwork = localNetwork;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            int style;
            if (Build.VERSION.SDK_INT >= 21) {
                style = android.R.style.Theme_Material_Light_Dialog;
            } else {
                style = ProgressDialog.THEME_HOLO_LIGHT;
            }
            // Stored in the fragment field rather than locally, so joinBuddy can close it when the
            // first user arrives.
            pd = new ProgressDialog(context, style);
            if (localNetwork.isConnected()) {
                pd.setMessage("Connecting");
            } else {
                pd.setMessage("Disconnecting");
            }
            pd.show();
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            // A connected network is connected again by SSID and returns that result. Otherwise it
            // is disconnected and the task always reports true.
            if (localNetwork.isConnected()) {
                return connectLocalNetwork(localNetwork);
            } else {
                NetworkUtil.disconnectNetwork(localNetwork.getNetworkSSID(), context);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // On failure the dialog closes and the user is offered the system Wi-Fi settings.
            // Cancel does nothing.
            if (!result) {
                if ((pd != null) && pd.isShowing()) {
                    pd.dismiss();
                }
                DialogUtil.showConfirmationDialog(context, null,
                        getString(R.string.unable_to_connect_toast_text),
                        getString(R.string.ok),
                        getString(R.string.cancel),
                        new DialogUtil.DialogButtonListener() {
                            @Override
                            public void onClickPositive() {
                                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            }

                            @Override
                            public void onClickNegative() {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }
            // After connecting, the dialog stays open with a discovering message until joinBuddy
            // closes it. After disconnecting it closes here.
            if (localNetwork.isConnected()) {
                pd.setMessage(context.getString(R.string.discovering_user));
            } else {
                if ((pd != null) && pd.isShowing()) {
                    pd.dismiss();
                }
            }
        }
    }

    /**
     * Rebuilds the local API from the device uuid, the discover JSON and the profile picture path.
     * It stops if there is no activity or the JSON is empty.
     */
    private void restartLocalApi() {
        if (getActivity() == null) {
            return;
        }

        long newUuid = AndroidUtil.toUuid(getActivity().getApplicationContext());
        String buddyString = DiscoverControl.toDiscoverJson(false);
        if (TextUtils.isEmpty(buddyString)) {
            return;
        }

        String millsType = YoCommonUtility.getInstance().GenerateSDCardLink("/YO/.icons/", "profilepic.jpg");

        Log.i("User loss test", "Starting underdark from Discover fragment");
        DecisionEngine.resolveLocalApi(getContext(), newUuid, buddyString, null, millsType, true);
    }

    private void startRefreshing() {
        // restart the local api while the refresh layout is present
        Runnable restartRunnable = new Runnable() {
            @Override
            public void run() {
                restartLocalApi();
            }
        };

        // The restart runs only while the swipe layout exists.
        if (getSwipeRefreshLayout() != null) {
            AndroidUtil.postDelayedRunnable(restartRunnable);
        }
    }

    /**
     * A known local user shortens the wait to 2000 ms. Otherwise the given delay is used, 5000 ms
     * from onRefresh.
     */
    private void stopRefreshingDelay(long delay) {
        // stop refreshing after a certain duration if everything
        // works properly
        AndroidUtil.postDelayedRunnable(new Runnable() {
            @Override
            public void run() {
                stopRefreshing();
            }
        }, DiscoverControl.hasLocalUser() ? 2000 : delay);
    }

    private void stopRefreshing() {
        SwipeRefreshLayout refreshLayout = getSwipeRefreshLayout();
        if ((refreshLayout != null) && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Adds the fixed cards first. The registration logic runs only after the first visit, because
     * onStop clears the first-time flag. Then the header and state are set.
     */
    public void loadView() {
        loadStaticCard();
        boolean isFirstTime = OnPrefManager.init(OnContext.get(getActivity())).getFirstTimeInAppFlag();
        if (!isFirstTime) {
            addCrad();
        }
        controlStatusBarView();
    }

    /**
     * The FAB is restyled first. State is then picked in priority order: found users give
     * DISCOVER, a local connection gives LOCAL_NETWORK_EMPTY, a created network gives
     * CREATED_LOCAL_NETWORK_EMPTY, and otherwise EMPTY.
     */
    public void controlStatusBarView() {
        controlFABView();

        if (DiscoverControl.hasLocalUser()) {
            state = State.DISCOVER;
            connectedView();
        } else if (NetworkUtil.localConnected(getContext())){
            state = State.LOCAL_NETWORK_EMPTY;
            connectedView();
        } else if (NetworkUtil.createdLocalNetwork(getContext())) {
            state = State.CREATED_LOCAL_NETWORK_EMPTY;
            connectedView();
        } else {
            state = State.EMPTY;
            disConnectedView();
        }
    }

    /**
     * Online, the registration card is added only when registration was skipped and "later" was
     * not chosen. Offline, and unless no-thanks was chosen, the registration card is removed on
     * the UI thread from a worker thread, and only while an activity is attached.
     */
    private void addCrad() {
        if (NetworkUtil.isNetworkConnected(getActivity())) {
            boolean isSkipped = RegPrefManager.onPref(OnContext.get(getActivity())).getIsSkipped();
            boolean laterFlag = RegPrefManager.onPref(OnContext.get(getActivity())).getLaterRegFlag();
            if (isSkipped && !laterFlag) {
                loadRegCard();
            }
        } else {
            boolean nothanks = OnPrefManager.init(OnContext.get(getActivity())).getNothanksFlag();
            if (!nothanks) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DiscoverAdapter adapter = getDiscoverAdapter();
                                    if (adapter != null) {
                                        adapter.removeItem(ActionCardBuddy.getAllRegistrationCardBuddy());
                                    }
                                }
                            });
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Green header for connected states. The status image is made not clickable.
     */
    private void localStatusHeaderGreen() {
        BarUtil.setStatusBarColor(getActivity(), R.color.colorPrimaryDark);
        BarUtil.setActionBarColor(getActivity(), R.color.colorPrimary);
        ViewUtil.setBackgroundColor(ViewUtil.getViewById(getView(), R.id.layoutLocalStatus), R.color.colorPrimary);
        ViewUtil.setImageResource(ViewUtil.getViewById(getView(), R.id.imageLocalStatus), R.drawable.ic_local_status_green);
        ViewUtil.setClickable(ViewUtil.getViewById(getView(), R.id.imageLocalStatus), false);
    }

    /**
     * Red header for the disconnected state. The status image stays clickable.
     */
    private void localStatusHeaderRed() {
        BarUtil.setStatusBarColor(getActivity(), R.color.hotspot_bar_dark);
        BarUtil.setActionBarColor(getActivity(), R.color.red_brand_color);
        ViewUtil.setBackgroundColor(ViewUtil.getViewById(getView(), R.id.layoutLocalStatus), R.color.red_brand_color);
        ViewUtil.setImageResource(ViewUtil.getViewById(getView(), R.id.imageLocalStatus), R.drawable.ic_local_status_red);
        ViewUtil.setClickable(ViewUtil.getViewById(getView(), R.id.imageLocalStatus), true);
    }


    /**
     * Sets the subtitle, then uses ViewUtil to find the toolbar's subtitle TextView by the name
     * mSubtitleTextView and tints it. When it is not found, the text keeps its default colour.
     */
    private void customSubTitles(String text){
        setSubtitle(text);
        TextView textView = ViewUtil.getTextViewFrom(getToolbar(), "mSubtitleTextView");
        if (textView != null) {
            ViewUtil.setTextColor(textView, R.color.black_60_percent);
        }
    }

    /**
     * Both counts are read before the null and EMPTY checks. When both are zero the subtitle is
     * the scanning text plus the SSID, or empty without Wi-Fi.
     */
    private void subTitleForDiscoverVIew(){
       int localconnectedUser = DiscoverControl.localUserCount();
        int onLineConnectd = DiscoverControl.connectedUserCount();
        if(discoverActivity == null){
            return;
        }
        if(state!=null && state == State.EMPTY){
            return;
        }

        String text =null;
        String wifiNetWorkSsId = NetworkUtil.connectedSSID(getContext());
        if(localconnectedUser == 0 && onLineConnectd == 0) {
            if(wifiNetWorkSsId!=null){
                text = getStringText( R.string.scanning_only )+" "+NetworkUtil.connectedSSID( getContext() );
            }else {
                text = "";
            }
        }else {
            // Example: 2 online and 3 local users give "2 <friends text> 3 <users text>   <ssid>",
            // with three spaces before the SSID, and no SSID when not on Wi-Fi.
            text = String.format( Locale.getDefault(), "%d %s", onLineConnectd, discoverActivity.getResources().getString( R.string.zero_friends ) ) + " "
                    + String.format( Locale.getDefault(), "%d %s", localconnectedUser, discoverActivity.getResources().getString( R.string.zero_users ) ) + "   "
                    +(wifiNetWorkSsId!=null?NetworkUtil.connectedSSID( getContext() ):"");
        }
        customSubTitles(text);
    }


    private void subTitleForHotspotView(){
        String text = getStringText( R.string.waiting_for_user );
        customSubTitles(text);
    }

    /**
     * Shared path for every connected state: green header, subtitle, SSID title and no
     * troubleshooting panel. Then state decides whether users are loaded or cleared.
     */
    private void connectedView() {
        localStatusHeaderGreen();
        subTitleForDiscoverVIew();
        ViewUtil.setText(ViewUtil.getViewById(getView(), R.id.viewLocalStatusTitle), NetworkUtil.connectedSSID(getContext()));
        ViewUtil.setVisibility(ViewUtil.getViewById(getView(), R.id.layoutTroubleShoot), View.GONE);
        switch (state) {
            case DISCOVER:
                loadLocalUser();
                break;
            // There is no break, so CREATED_LOCAL_NETWORK_EMPTY also runs the LOCAL_NETWORK_EMPTY
            // branch and clears users. It first replaces the subtitle with the waiting text.
            case CREATED_LOCAL_NETWORK_EMPTY:
                Activity activity = getActivity();
                if ((activity != null) && !activity.isFinishing()) {
                    subTitleForHotspotView();
                }
            case LOCAL_NETWORK_EMPTY:
                clearLocalUser();
                break;

        }

    }

    /**
     * Red header with the not-connected subtitle, then every item is cleared from the list.
     */
    private void disConnectedView() {
        localStatusHeaderRed();
        Activity activity = getActivity();
        if ((activity != null) && (!activity.isFinishing())) {
            String text = getStringText(R.string.not_connected);
            customSubTitles(text);
        }
        clearLocalUser();
    }

    private String getStringText(int id){
        return AndroidUtil.getString(getActivity(),id);
    }

    /**
     * fabState makes each branch return early when that look is already applied. The checks run in
     * order: open hotspot, then an SSID containing "YO-", then everything else.
     */
    private void controlFABView(){
        FloatingActionButton floatingActionButton = getFab();
        if (floatingActionButton == null) {
            return;
        }

        if (YoCommonUtility.getInstance().isHotspotOpen(getContext())) {
            if((fabState != null) && (fabState == FABState.STATE_CREATE_HOTSPOT)){
                return;
            }
            floatingActionButton.setColorNormal(AndroidUtil.getColor(getContext(), R.color.White));
            floatingActionButton.setColorPressed(AndroidUtil.getColor(getContext(), R.color.ash_color));
            floatingActionButton.setImageResource(R.drawable.active_create);
            fabState = FABState.STATE_CREATE_HOTSPOT;
        } else {
            String connectedWifiSSId = NetworkUtil.connectedSSID(App.appContext());
            if ((connectedWifiSSId != null) && (connectedWifiSSId.contains("YO-"))) {
                if((fabState != null) && (fabState == FABState.STATE_CONNECTED_HOTSPOT)){
                    return;
                }
                floatingActionButton.setColorNormal(AndroidUtil.getColor(getContext(), R.color.White));
                floatingActionButton.setColorPressed(AndroidUtil.getColor(getContext(), R.color.ash_color));
                floatingActionButton.setImageResource(R.drawable.active_joined);
                fabState = FABState.STATE_CONNECTED_HOTSPOT;
            } else {
                if((fabState != null) && (fabState == FABState.STATE_CONNECTED_WIFI)){
                    return;
                }
                floatingActionButton.setColorNormal(getResources().getColor(R.color.colorPrimary));
                floatingActionButton.setColorPressed(getResources().getColor(R.color.colorPrimaryDark));
                floatingActionButton.setImageResource(R.drawable.hypernet_icon_blk);
                fabState = FABState.STATE_CONNECTED_WIFI;
            }
        }
    }

    /**
     * Used by joinBuddy when the first user arrives. State is set to DISCOVER after the users
     * load, so later joins skip this call.
     */
    private void discoverView() {
        localStatusHeaderGreen();
        subTitleForDiscoverVIew();
        ViewUtil.setText(ViewUtil.getViewById(getView(), R.id.viewLocalStatusTitle), NetworkUtil.connectedSSID(getContext()));
        ViewUtil.setVisibility(ViewUtil.getViewById(getView(), R.id.layoutTroubleShoot), View.GONE);
        loadLocalUser();
        state = State.DISCOVER;
    }

    private void localNetworkEmptyView() {
        localStatusHeaderGreen();
        subTitleForDiscoverVIew();
        ViewUtil.setText(ViewUtil.getViewById(getView(), R.id.viewLocalStatusTitle), NetworkUtil.connectedSSID(getContext()));
        ViewUtil.setVisibility(ViewUtil.getViewById(getView(), R.id.layoutTroubleShoot), View.GONE);
        clearLocalUser();
        state = State.LOCAL_NETWORK_EMPTY;
    }

    private void createdLocalNetworkEmptyView() {
        localStatusHeaderGreen();
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        ViewUtil.setText(ViewUtil.getViewById(getView(), R.id.viewLocalStatusTitle), NetworkUtil.connectedSSID(getContext()));
        ViewUtil.setText(ViewUtil.getViewById(getView(), R.id.viewLocalStatusSubtitleLeft), "0 "
                + activity.getString(R.string.zero_users) + " "
                + getActivity().getString(R.string.waiting_for_user));
        ViewUtil.setText(ViewUtil.getViewById(getView(), R.id.viewLocalStatusSubtitleRight), "");
        ViewUtil.setVisibility(ViewUtil.getViewById(getView(), R.id.layoutTroubleShoot), View.GONE);
        clearLocalUser();
        state = State.CREATED_LOCAL_NETWORK_EMPTY;
    }

    private void emptyView() {
        localStatusHeaderRed();
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        ViewUtil.setText(ViewUtil.getViewById(getView(), R.id.viewLocalStatusTitle), activity.getString(R.string.no_hypernet));
        ViewUtil.setText(ViewUtil.getViewById(getView(), R.id.viewLocalStatusSubtitleLeft), activity.getString(R.string.create_hypernet));
        ViewUtil.setText(ViewUtil.getViewById(getView(), R.id.viewLocalStatusSubtitleRight), "");
        clearLocalUser();
        state = State.EMPTY;
    }

    /**
     * Builds the user list and sends clicks on the header, status image, FAB, new-users button and
     * refresh layout to onClick.
     */
    private void initView() {
        initRecyclerView();

        ViewUtil.setClickListener(getView(), R.id.layoutLocalStatus, this);
        ViewUtil.setClickListener(getView(), R.id.imageLocalStatus, this);
        ViewUtil.setClickListener(getView(), R.id.floatingActionButton, this);
        ViewUtil.setClickListener(getView(), R.id.buttonNewUserFloating, this);
        ViewUtil.setClickListener(getView(), R.id.swipeRefreshLayout, this);
    }

    /**
     * Adds the why card unless dismissed, then the own and bot cards. With a hotspot open, the
     * empty card is added after 10000 ms only if no users were found by then. Without one it is
     * added at once. In both cases a dismiss flag blocks it.
     */
    private void loadStaticCard() {
        final DiscoverAdapter discoverAdapter = getDiscoverAdapter();
        if (discoverAdapter == null) {
            return;
        }
        // Syncs the static flag with the pref so a dismissal from an earlier session holds.
        IS_DISMISSED_WHY_CARD = prefManager.getWhyCardDismiss();
        if(!IS_DISMISSED_WHY_CARD){
           discoverAdapter.addItem(DiscoverControl.getWhyCardBuddy());
        }
        discoverAdapter.addItem(DiscoverControl.getOwnBuddy(discoverActivity));
        discoverAdapter.addItem(BotUtil.init().getBotBuddy(discoverActivity));
        if (YoCommonUtility.getInstance().isHotspotOpen(discoverActivity)) {
            boolean isDismissedHypernetEmptyCard = prefManager.getDismissFlagHypernetEmptycard();
            if (!isDismissedHypernetEmptyCard) {
                AndroidUtil.postDelayedRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (DiscoverControl.getDiscoveredBuddies().isEmpty()) {
                            loadEmptyCardView(discoverAdapter);
                        }
                    }
                }, 10000);
            }
        } else {
            boolean isDismissedLocalEmptyCard = prefManager.getDismissFlagLocalEmptycard();
            if (!isDismissedLocalEmptyCard) {
                loadEmptyCardView(discoverAdapter);
            }
        }
    }

    /**
     * Scrolls to the top only when the first item is already visible, so a user who has scrolled
     * down keeps their position.
     */
    private void loadEmptyCardView(DiscoverAdapter discoverAdapter){
        loadEmptyCard(discoverAdapter);
        if (ViewUtil.firstItemVisible(getRecyclerView())) {
            getRecyclerView().scrollToPosition(0);
        }
    }

    private void loadRegCard() {
        DiscoverAdapter DiscoverAdapter = getDiscoverAdapter();
        if (DiscoverAdapter == null) {
            return;
        }
        DiscoverAdapter.addItem(ActionCardBuddy.getAllRegistrationCardBuddy());
    }

    private void loadEmptyCard(DiscoverAdapter DiscoverAdapter) {
        DiscoverAdapter.addItem(DiscoverControl.getEmptyCardBuddy());
    }

    /**
     * Blocked peers are removed and the rest are added with their unseen message counts. The empty
     * card is always removed, even when no users were found.
     */
    private void loadLocalUser() {
        List<HyperNetBuddy> hyperBuddyList = DiscoverControl.getDiscoveredBuddies();

        DiscoverAdapter discoverAdapter = getDiscoverAdapter();
        if (!hyperBuddyList.isEmpty() && (discoverAdapter != null)) {
                for (HyperNetBuddy buddy : hyperBuddyList) {
                    if (!DiscoverControl.isPeerBlocked(buddy,getActivity())){
                        discoverAdapter.addItem(buddy);
                        updateMessageStatus(buddy.getId());
                    }else {
                        discoverAdapter.removeItem(buddy);
                    }
                }
        }

        if (discoverAdapter != null) {
            discoverAdapter.removeItem(DiscoverControl.getEmptyCardBuddy());
        }
    }

    /**
     * Empties the user list through the adapter's clear(). This happens for every state except
     * DISCOVER.
     */
    private void clearLocalUser() {
        DiscoverAdapter adapter = getDiscoverAdapter();
        if (adapter != null) {
            adapter.clear();
        }
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView == null) {
            return;
        }
        final LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        final DiscoverAdapter discoverAdapter = new DiscoverAdapter(getActivity(),this);

        discoverAdapter.setChildClickListener(this);

        // When scrolling up reaches a fully visible first item, the new-users button is resolved
        // (hidden, since the top is visible) and the why card is refreshed.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int first = ((LinearLayoutManager) getRecyclerView().getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                if ((dy < 0) && (first == 0)) {
                    resolveNewFloatingButton(false);
                    discoverAdapter.reFreshWhyCard();

                }
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(discoverAdapter);
    }

    private DiscoverAdapter getDiscoverAdapter() {
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            return (DiscoverAdapter) adapter;
        }

        return null;
    }

    /**
     * The count is read now. The icon change is posted so it runs after the menu is built: red
     * when there is an unread message, plain otherwise.
     */
    private void updateNewMessageMarker(final MenuItem messageMenuItem) {
        if (messageMenuItem == null) {
            return;
        }
        YoCommonUtility commonUtil = YoCommonUtility.getInstance();
        final int messageCount = commonUtil.getMessageCount(getActivity());
        AndroidUtil.postDelayedRunnable(new Runnable() {
            @Override
            public void run() {
                if (messageCount > 0) {
                    messageMenuItem.setIcon(R.drawable.send_message_red);
                } else {
                    messageMenuItem.setIcon(R.drawable.send_message);
                }
            }
        });
    }

    /**
     * Only incoming messages change a card's count, keyed by the sender id.
     */
    private void updateMessageStatus(Message message) {
        if (message == null) {
            return;
        }
        if (message.isIncomingMessage) {
            updateMessageStatus(message.fromUserId);
        }
    }

    /**
     * Asks MessageControl for the unseen count of that user and sets it on the matching card. An
     * empty id is ignored.
     */
    private void updateMessageStatus(String userId) {
        if (DataUtil.isEmpty(userId)) {
            return;
        }
        MessageControl messageControl = MessageControl.onControl();
        int newMessageCount = messageControl.unSeenMessageCount(userId);

        DiscoverAdapter discoverAdapter = getDiscoverAdapter();
        if (discoverAdapter != null) {
            discoverAdapter.updateUnseenMessageCount(userId, newMessageCount);
        }
    }

    private RecyclerView getRecyclerView() {
        return ViewUtil.getRecyclerView(getView(), R.id.recyclerView);
    }

    private FabUtil getFabUtil() {
        return (FabUtil) ViewUtil.getViewById(getView(), R.id.fab);
    }

    private RecyclerView getRecyclerViewForFabSheet() {
        return ViewUtil.getRecyclerView(getView(), R.id.recyclerViewFab);
    }

    /**
     * Returns null when the view or the id is missing.
     */
    public SwipeRefreshLayout getSwipeRefreshLayout(int viewId) {
        View view = ViewUtil.getViewById(getView(), viewId);
        if (view != null) {
            return (SwipeRefreshLayout) view;
        }
        return null;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return getSwipeRefreshLayout(R.id.swipeRefreshLayout);
    }

    /**
     * A match with the fixed id builds a buddy with a preset greeting through
     * YoCommonUtility.getBotBuddy before the chat opens. Every other user opens chat directly.
     */
    private void messagePageTransition(HyperNetBuddy item) {
        if (item != null) {
            if (item.getId().equalsIgnoreCase("yobot@_3ece18667f64428a0c1657338a1370b1")) {
                String greeting = "Need help with YO!? Chat with me.\n\nSend me the word \u201cHelp\u201d and I'll show you some different topics. Or tap GET IT on my published content below for other tips.";
                Buddy botBuddy = YoCommonUtility.getBotBuddy(item.getId(), item.getName(), item.getPhotoUrl(), greeting);
                goMessageScreen(botBuddy);
            } else {
                goMessageScreen(item);
            }
        }
    }

    /**
     * Must run before anything that reads prefManager or discoverActivity, such as loadStaticCard,
     * the dismiss taps and subTitleForDiscoverVIew.
     */
    private void initCall() {
        discoverActivity = getActivity();
        eventTracking = new EventTracking(discoverActivity);
        prefManager = OnPrefManager.init(OnContext.get(discoverActivity));
        isBottomPromptOpen = prefManager.getFabClickInfo();
    }

    private void goMessageScreen(Buddy buddy) {
        eventTracking.Analytics("HyperNet - User Card", "Go to Chat", " ");
        // Starts the chat through UserSelectionControl and logs the event first.
        UserSelectionControl.getInstance().startConversation(getActivity(),buddy);
    }

    private void goHypernetBuddyProfile(HyperNetBuddy item){
        if (item != null) {
            eventTracking.Analytics("HyperNet - User Card", "Go to Collection", " ");
            UserSelectionControl.getInstance().viewProfile(getActivity(), item);
        }
    }

    /**
     * targetId holds the FAB at index 0 and the status image at index 1. BOTTOM_FAB picks index 0
     * and TOP_FAB picks index 1. Any other value returns without a prompt.
     */
    private void openPromptView(final PromptState promptState){
        int fab = 0;
        int imageView= 1;
        int[] targetId = { R.id.floatingActionButton , R.id.imageLocalStatus };
        String primaryText;
        String secondaryText;
        int colour;
        int id;
        switch (promptState) {
            case TOP_FAB:
                primaryText = getString(R.string.top_prompt_title);
                secondaryText = getString(R.string.top_prompt_body);
                colour = R.color.red_brand_color;
                id = targetId[imageView];
                break;
            case BOTTOM_FAB:
                primaryText = getString(R.string.bottom_prompt_title);
                secondaryText = getString(R.string.bottom_prompt_body);
                colour = R.color.white_text_color;
                id = targetId[fab];
                break;
            default:
                return;
        }

        MaterialTapTargetPrompt
                .Builder view = new MaterialTapTargetPrompt
                .Builder(discoverActivity)
                .setTarget(ViewUtil.getViewById(getView(), id))
                .setPrimaryText(primaryText)
                .setSecondaryText(secondaryText)
                .setPrimaryTextSize(R.dimen.discover_prompt_primary_text)
                .setSecondaryTextSize(R.dimen.discover_prompt_secondary_text)
                .setAnimationInterpolator(new FastOutSlowInInterpolator())
                .setAutoDismiss(true)
                .setFocalColour(getContext().getResources().getColor(colour))
                .setBackgroundColour(getContext().getResources().getColor(R.color.colorPrimary))
                .setCaptureTouchEventOutsidePrompt(true)
                .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(@NonNull MaterialTapTargetPrompt prompt, int state) {
                        // Only the bottom prompt saves flags at state 4. The FAB and icon prefs
                        // and isBottomPromptOpen keep startUi from showing it again.
                        if (state == 4) {
                            if (promptState == PromptState.BOTTOM_FAB) {
                                prefManager.setFabClickInfo(true);
                                isBottomPromptOpen = true;
                                prefManager.setIconClickInfo(true);
                            }
                        }
                    }
                });
        view.show();
    }

    /**
     * Discovery, thumbnail and update events all go through joinBuddy, so an updated user is added
     * to the list again.
     */
    private final DiscoverCallback discoverCallback = new DiscoverCallback() {
        @Override
        public void toDiscoverUI(final HyperNetBuddy hyperNetBuddy) {
            joinBuddy(hyperNetBuddy);
        }

        @Override
        public void toThumbDiscoverUI(HyperNetBuddy hyperNetBuddy) {
            joinBuddy(hyperNetBuddy);
        }

        @Override
        public void joinBuddy(final HyperNetBuddy hyperNetBuddy) {
            if (hyperNetBuddy == null) {
                return;
            }
            // Posted through AndroidUtil so the adapter and views are touched from the posted
            // runnable. Null users are dropped before posting.
            final Runnable joinRunnable = new Runnable() {
                @Override
                public void run() {
                    resolveNewFloatingButton(false);
                    stopRefreshing();
                    RecyclerView recyclerView = getRecyclerView();
                    if (ViewUtil.firstItemVisible(recyclerView)) {
                        getRecyclerView().scrollToPosition(0);
                    }
                    Log.i(getClass().getSimpleName(), "joinrunnable::state::" + state + "::user count::" + DiscoverControl.getDiscoveredBuddies().size());


                    // The first user switches the screen to the discover layout. After that, state
                    // stays DISCOVER and only the subtitle and the new card change.
                    if (state != State.DISCOVER) {
                        discoverView();
                    }

                    subTitleForDiscoverVIew();
                    DiscoverAdapter adapter = getDiscoverAdapter();
                    // Blocked peers are never added, matching the filter in loadLocalUser.
                    if ((adapter != null) && (!DiscoverControl.isPeerBlocked(hyperNetBuddy,getActivity()))) {
                        adapter.addItem(hyperNetBuddy);
                    }

                    // A user arriving ends any connect dialog left open by ConnectLocalNetwork.
                    if ((pd != null) && (pd.isShowing())) {
                        pd.dismiss();
                    }
                }
            };

            AndroidUtil.postDelayedRunnable(joinRunnable);
        }

        @Override
        public void leaveBuddy(final HyperNetBuddy hyperNetBuddy) {
            if (hyperNetBuddy == null) {
                return;
            }
            final Runnable joinRunnable = new Runnable() {
                @Override
                public void run() {
                    DiscoverAdapter adapter = getDiscoverAdapter();
                    if (adapter != null) {
                        adapter.removeItem(hyperNetBuddy);
                    }
                    subTitleForDiscoverVIew();
                }
            };


            AndroidUtil.postDelayedRunnable(joinRunnable);
        }

        @Override
        public void updateBuddy(final HyperNetBuddy hyperNetBuddy) {
            joinBuddy(hyperNetBuddy);
        }
    };

    /**
     * Scan results are used only while coarse location is granted. Without it they are ignored.
     */
    private final BroadcastReceiver wifiScanResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            boolean isCoursePermission = InvokePermission.getInstance().isAllowed(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
            if (isCoursePermission) {
                String action = intent.getAction();
                if (action == null) {
                    return;
                }
                if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                    // resolve local scan result based on application requirement
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    List<ScanResult> scanResultList = wifiManager.getScanResults();
                    // DiscoverControl decides which scanned networks count as local. loadViewFab
                    // later reads them back from DiscoverControl.localNetworks().
                    DiscoverControl.resolveLocalScanResults(scanResultList);
                }
            }
        }
    };

    /**
     * Needs the host's activityCallback and does nothing without it. It sends an OPEN_FRAGMENT
     * task for the requested navigation item.
     */
    private void openNavigation(Context context, NavigationProvider.NavigationType type) {
        if (activityCallback == null) {
            return;
        }

        NavigationTask task = new NavigationTask();
        task.setContext(context);
        task.setTaskType(NavigationTaskType.OPEN_FRAGMENT);
        task.setItem(NavigationProvider.getNavigationItem(context, type));
        activityCallback.onTask(task);
    }

    /**
     * Own content opens MyFileDetailsActivity with the list itself. For others, each item first
     * gets its downloaded path from localDb and its thumbnail from MediaUtil, then
     * FriendFileDetailsActivity gets the whole user.
     */
    private void goToFileDetailsPage(int position, HyperNetBuddy item) {
        ArrayList<ContentModel> fileDetailLists = (ArrayList<ContentModel>) item.getPublishedContents();
        if ((item == null) || (fileDetailLists == null)) {
            return;
        }
        Intent localItem;
        if (item.getId().equalsIgnoreCase(OnPrefManager.init(OnContext.get(null)).getMyUserId())) {
            eventTracking.Analytics("HyperNet - My Card", "View Content Item", " ");
            localItem = new Intent(getActivity(), MyFileDetailsActivity.class);
            localItem.putExtra("position", position);
            localItem.putParcelableArrayListExtra(BaseFileDetailsActivity.class.getName(), fileDetailLists);

        } else {
            eventTracking.Analytics("HyperNet - User Card", "View Content Item", " ");
            localItem = new Intent(getActivity(), FriendFileDetailsActivity.class);
            for (ContentModel model : fileDetailLists) {
                String path = localDb.getDownloadedContentUrl(model.getHashId());
                model.setFilePath(path);
                model.setThumbnailPath(MediaUtil.getThumbUrl(model.getHashId()));
            }
            localItem.putExtra("position", position);
            localItem.putExtra("from_where_for_download", "from_discover_page");
            localItem.putExtra(Buddy.class.getName(), item);
        }
        startActivity(localItem);
        getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
    }

}
