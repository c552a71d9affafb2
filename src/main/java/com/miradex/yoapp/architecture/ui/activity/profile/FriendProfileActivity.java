/*
 * Shows a HyperNet buddy's profile screen: a header image, a status line, a two-column grid of the
 * buddy's published contents, and menu actions to message, add or remove as a friend, block or
 * unblock, and set a chat background. The Buddy comes from the launching intent. Its contents are
 * split into a first page that goes straight into the grid and a queue of items still needing
 * thumbnails. Missing thumbnails are requested from the peer in batches, and later pages come from
 * the load-more button. Thumbnails, refreshed content lists and profile images arrive through a
 * local broadcast and DiscoverControl callbacks, and each is applied on the UI thread. Friend and
 * block changes go to the local database and are returned to the caller as a ProfileUserStatus
 * result when back closes the screen.
 */
package com.miradex.yoapp.architecture.ui.activity.profile;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cocosw.bottomsheet.BottomSheet;
import com.miradex.analytics.EventTracking;
import com.miradex.bot.botinfowebview.BotProvidedInformation;
import com.miradex.layer.control.DiscoverControl;
import com.miradex.layer.decision.DecisionEngine;
import com.miradex.layer.misc.discover.callback.ContentThumbCallBack;
import com.miradex.layer.misc.discover.callback.ProfileCallback;
import com.miradex.layer.misc.discover.data.provider.JsonProvider;
import com.miradex.message.control.MessageControl;
import com.miradex.message.control.UserSelectionControl;
import com.miradex.message.data.model.Buddy;
import com.miradex.message.data.model.HyperNetBuddy;
import com.miradex.yoapp.CustomToast;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.adapters.datamodel.FriendsAdapterDataModel;
import com.miradex.yoapp.architecture.constant.FileConstant;
import com.miradex.yoapp.architecture.control.contact.ContactClient;
import com.miradex.yoapp.architecture.control.contact.IndividualContactSyncingWithServerCommand;
import com.miradex.yoapp.architecture.control.contact.SyncFriendListWithServerCommand;
import com.miradex.yoapp.architecture.control.facebook.Control;
import com.miradex.yoapp.architecture.data.adapter.profile.FriendProfileAdapter;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.architecture.data.model.profile.ProfileUserStatus;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.architecture.ui.activity.details.FriendFileDetailsActivity;
import com.miradex.yoapp.architecture.util.Util;
import com.miradex.yoapp.architecture.util.media.MediaUtil;
import com.miradex.yoapp.architecture.util.profile.FriendProfileUtil;
import com.miradex.yoapp.mediagallery.Utility.MediaCaptureUtil;
import com.miradex.yoapp.permission.InvokePermission;
import com.miradex.yoapp.permission.YoAppPermissions;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.ExtractingProminentColorsFromImage;
import com.miradex.yoapp.utility.OnScaler;
import com.miradex.yoapp.utility.RegistrationUtil;
import com.miradex.yoapp.utility.YoCommonUtility;
import com.miradex.yoapp.utility.YoCommonUtilityNew;
import com.miradex.yoapp.utility.YoFont;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;
import com.nispok.snackbar.listeners.ActionClickListener;
import com.nispok.snackbar.listeners.EventListener;

import io.left.framekit.ui.activity.BaseActivity;
import io.left.framekit.util.AndroidUtil;
import io.left.framekit.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

/**
 * Registered with DiscoverControl in startUi so that onReceiveContent and profileImageUpdated are
 * called for this screen. Both callbacks post their work through runOnUiThread, so they can be
 * invoked from any thread.
 */
public class FriendProfileActivity extends BaseActivity implements ContentThumbCallBack, ProfileCallback {
    public static final String BLOCK_USER_KEY_MESSAGE = "BLOCK_USER_KEY_MESSAGE";
    public static final String FRIENDS_ID_KEY = "FRIENDS_ID_KEY";
    FloatingActionButton addFab;
    Context context;
    Menu menu;
    /**
     * Contact status code read from the database. Values 4 and 17 give the remove-from-friends
     * menu titles, and onBlockMenuPress chooses the next code from this value.
     */
    private int friendStatus;
    private Buddy buddy;
    private boolean isInPhoneBook;
    private DBManager mDBManager;
    private boolean isSkipuser;
    private EventTracking eventTracking;
    /**
     * Contents whose thumbnails have not been requested yet. The background loader fills it and
     * loadMoreContent drains it on the UI thread, and a LinkedBlockingQueue lets both threads use
     * it.
     */
    private Queue<ContentModel> contentQueue = null;
    /**
     * Adapter position announced by the new-item banner; clicking the banner scrolls there.
     */
    private int NEW_ITEM_ADD_POSITION = 0;
    /**
     * 1 while the buddy counts as blocked, 0 otherwise. It becomes the blocked flag of the
     * ProfileUserStatus result.
     */
    private int USER_BLOCK_STATUS = 0;
    /**
     * Set by takePhoto before the camera starts and read when the camera returns, so the picture
     * path is kept across the two calls.
     */
    private File captureFile;
    private Uri uriCamera;
    /**
     * isStatusChange decides whether a result is set on back. userFriendShipStatus is the
     * removed-from-friends flag in that result: true after a removal, false after an add.
     */
    private boolean userIsFriend = false, isStatusChange, userFriendShipStatus;
    /**
     * True from the moment the add-friend snackbar is shown until it is dismissed. While it holds,
     * onBackPressed commits the pending add.
     */
    private boolean snackBarIsShown = false;
    /**
     * Tells the snackbar's onDismissed not to write the add, either because undo was pressed or
     * because onBackPressed already wrote it. onDismissed resets it.
     */
    private boolean isUndoContactAddRequest = false;

    private final String HYPERLOCAL = "hyperLocal";
    /**
     * Request code for the details screen opened from onItemClick; an OK result reloads the grid.
     */
    private final int DELETE_DOWNLOADED_CONTENT = 5;

    @Override
    protected int getLayoutId() {
        return R.layout.view_profile_content;
    }

    @Override
    protected void startUi(boolean afterOrientationChanges) {
        super.startUi(afterOrientationChanges);
        context = FriendProfileActivity.this;
        DiscoverControl.initializeThumbReceiver(FriendProfileActivity.this);
        DiscoverControl.initProfileCallback(FriendProfileActivity.this);
        // Null when the intent lacks the Buddy extra under Buddy.class.getName(). Nearly every
        // later step dereferences it, so the launcher has to supply one.
        buddy = getBuddy();
        eventTracking = new EventTracking(this);
        // Created before initCommon, whose scroll listener reads its size, and before loadContents
        // fills it.
        contentQueue = new LinkedBlockingQueue<ContentModel>();
        mDBManager = CommonObjectClasss.getDatabase(context);
        initCommon();
        setUserInfo();
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(
                2, StaggeredGridLayoutManager.VERTICAL);
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        // The adapter must be attached before loadContents, because the loader's first step clears
        // it through getAdapter. The gap strategy lets the staggered grid move items between the
        // two columns to close gaps left by uneven item heights.
        ViewUtil.initRecyclerView(manager, new FriendProfileAdapter(this, buddy), this, getRecyclerView());
        initializeProfileImageCallback();
        setDummyView();
        DBManager database = CommonObjectClasss.getDatabase(OnContext.get(this));
        friendStatus = database.getFriendsStatus(buddy.getId());
        isInPhoneBook = database.CheckIsInPhoneBook(buddy.getId());
        isSkipuser = RegPrefManager.onPref(OnContext.get(this)).getIsSkipped();
        // Runs last, once the buddy, database handle, adapter and listeners are ready.
        loadContents();
    }

    private void loadContents() {
        // The cast means only HyperNetBuddy instances can be shown. Thumbnail lookups, bitmap
        // decoding and colour extraction then run on a new thread, while every adapter change they
        // make is posted back to the UI thread.
        final List<ContentModel> friendsContents = ((HyperNetBuddy) buddy).getPublishedContents();
        new Thread(new Runnable() {
            @Override
            public void run() {
                addContentInQueueAndSendRequest(friendsContents);
                showOrHideLoadMoreButton(contentQueue);
            }
        }).start();
        // The fixed bot id is excluded from the profile image request; every other buddy has its
        // image requested through DiscoverControl.
        if (!buddy.getId().equalsIgnoreCase("yobot@_3ece18667f64428a0c1657338a1370b1")) {
            DiscoverControl.toRequestForProfileImage((HyperNetBuddy) buddy);
        }
    }

    /**
     * Reads friend and block state, then wires the FAB, toolbar, collapsing title and the
     * load-more, banner and scroll listeners. It reads buddy, so it has to run after getBuddy in
     * startUi.
     */
    private void initCommon() {
        DBManager database = CommonObjectClasss.getDatabase(OnContext.get(this));
        friendStatus = database.getFriendsStatus(buddy.getId());
        isInPhoneBook = database.CheckIsInPhoneBook(buddy.getId());
        addFab = (FloatingActionButton) findViewById(R.id.addFab);
        isSkipuser = RegPrefManager.onPref(OnContext.get(this)).getIsSkipped();

        // Status 4, or the bot id, gives the FAB a message icon. Both branches use the primary
        // tint, and in every case a FAB click opens the conversation.
        if ((friendStatus == 4) || "yobot@_3ece18667f64428a0c1657338a1370b1".equals(buddy.getId())) {
            if ("yobot@_3ece18667f64428a0c1657338a1370b1".equals(buddy.getId())) {
                new EventTracking(this).Analytics("Reads HyperNet tutorial", "Kai's profile", " ");
            }
            addFab.setImageResource(R.drawable.baseline_message_black_24);
            ColorStateList colorStateList = ContextCompat.getColorStateList(this, R.color.colorPrimary);
            addFab.setBackgroundTintList(colorStateList);
            userIsFriend = true;
        }else {
            userIsFriend = false;
            ColorStateList colorStateList = ContextCompat.getColorStateList(this, R.color.colorPrimary);
            addFab.setBackgroundTintList(colorStateList);
        }

        try {
            // A failure in this lookup is printed and leaves USER_BLOCK_STATUS unchanged, which is
            // 0 on the first pass.
            if (database.getUserstatusFromBlockAndUnblockDB(buddy.getId()) != ("notInList")) {
                USER_BLOCK_STATUS = 1;
            } else {
                USER_BLOCK_STATUS = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout)
                findViewById(R.id.toolbar_layout);
        // The bot gets the literal title "YOBOT" instead of its profile display name.
        if (buddy.getId().equalsIgnoreCase("yobot@_3ece18667f64428a0c1657338a1370b1")) {
            collapsingToolbarLayout.setTitle("YOBOT");
        } else {
            collapsingToolbarLayout.setTitle(buddy.getProfile().getDisplayName());
        }

        collapsingToolbarLayout.setCollapsedTitleTypeface(
                YoFont.init(FriendProfileActivity.this).getRobotoMediumFont());

        collapsingToolbarLayout.setCollapsedTitleTextColor(
                getResources().getColor(R.color.black_60_percent));
        // API 23 and later use the two-argument getDrawable with a null theme; older versions use
        // the one-argument form.
        if (Build.VERSION.SDK_INT >= 23) {
            toolbar.setNavigationIcon(getResources()
                    .getDrawable(R.drawable.back_arrow_white, null));
        } else {
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow_white));
        }
        ViewUtil.getViewById(this, R.id.loadMoreItem).setOnClickListener(
                new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        loadMoreContent();
                    }

                });

        // While contents are still queued, scrolling down shows the load-more button and scrolling
        // up hides it. With an empty queue the listener leaves the button as
        // showOrHideLoadMoreButton set it.
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (contentQueue.size() > 0) {
                    if (dy > 0) {
                        if (!ViewUtil.isVisible(FriendProfileActivity.this, R.id.loadMoreItem)) {
                            ViewUtil.setVisibility(findViewById(R.id.loadMoreItem), View.VISIBLE);
                        }
                    } else {
                        if (ViewUtil.isVisible(FriendProfileActivity.this, R.id.loadMoreItem)) {
                            ViewUtil.setVisibility(findViewById(R.id.loadMoreItem), View.GONE);
                        }
                    }
                }
                // Only the first column's entry is checked. Position 0 is not a content (see
                // onItemClick), so a fully visible position 1 means the top of the content list
                // has been reached and the new-item banner is hidden.
                int[] visibleItemPosition = ((StaggeredGridLayoutManager) getRecyclerView().getLayoutManager()).findFirstCompletelyVisibleItemPositions(null);
                if (visibleItemPosition.length > 0 && visibleItemPosition[0] == 1) {
                    ViewUtil.setVisibility(findViewById(R.id.newItemAdded), View.GONE);
                }
            }
        });

        ViewUtil.getViewById(this, R.id.newItemAdded).setOnClickListener(
                new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Jumps to the position that onReceiveContent recorded, then hides the
                        // banner.
                        getRecyclerView().scrollToPosition(NEW_ITEM_ADD_POSITION);
                        ViewUtil.setVisibility(findViewById(R.id.newItemAdded), View.GONE);
                    }

                });
        toolbar.setNavigationOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        addFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToMessageingPage();
            }
        });

    }

    /**
     * Runs on the UI thread from the load-more click and only shows a toast when DiscoverControl
     * reports the buddy unreachable. Contents whose thumbnail exists locally are coloured and
     * shown; the others are shown without one and their hash ids are collected. Only collected ids
     * count toward the batch of five. For example, with three local-thumbnail items queued ahead
     * of six without, all three are shown, then five ids are collected and sent in one request,
     * and one item stays queued, keeping the button visible.
     */
    private void loadMoreContent() {
        List<String> toRequireContents = new ArrayList<>();
        HyperNetBuddy buddy = (HyperNetBuddy) this.buddy;
        if (DiscoverControl.isReachable(buddy)) {
            // Thumbnails are requested in batches of five
            while (!contentQueue.isEmpty()) {
                ContentModel contents = contentQueue.poll();
                String path = MediaUtil.getThumbUrl(contents.getHashId());
                if (!path.equalsIgnoreCase("no_thumb")) {
                    contents.setThumbnailPath(path);
                    generateColorCode(contents);
                    addContentInAdapter(contents);
                } else {
                    // Runs on the UI thread, so the adapter is refreshed directly instead of
                    // through addContentInAdapter.
                    FriendProfileAdapter adapter = (FriendProfileAdapter) getRecyclerView().getAdapter();
                    adapter.refreshItem(contents);
                    toRequireContents.add(contents.getHashId());
                }
                // Keeps polling until five ids are collected or the queue is empty. In either case
                // the batch is sent once and the button updated before the loop ends.
                if (toRequireContents.size() != 5 && !contentQueue.isEmpty()) {
                    continue;
                } else {
                    if (toRequireContents.size() > 0) {
                        DiscoverControl.sentContentThumbRequest(JsonProvider.buildJsonIdentityList(toRequireContents), buddy);
                        Log.e("More_item", "load more =" + toRequireContents.size());
                    }
                    showOrHideLoadMoreButton(contentQueue);
                    break;
                }
            }
        } else {
            new CustomToast(this, String.format(getResources().getString(R.string.user_not_reachable), Control.toCamelCase(this.buddy.getName())));
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    /**
     * The receiver is registered on every resume and removed in onPause, so thumbnail broadcasts
     * are applied only while the screen is in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        eventTracking.ScreenTrack("User profile");
        IntentFilter localBroadcastIntents = new IntentFilter();
        localBroadcastIntents.addAction("content_thumb_broadcast");
        LocalBroadcastManager.getInstance(this).registerReceiver(
                contentThumbReceiver, localBroadcastIntents);

        // YoCommon.DOWNLOAD_CONTENT_ID is a shared static holding one content id. When set, the
        // fresh like, download and reshare counts are copied onto the adapter's copy of that
        // content. Colour and blur are recomputed because they depend on download state, and the
        // id is cleared so the update applies once. Each early return also skips
        // notifyDataSetChanged and leaves the id set for the next resume.
        if (YoCommon.DOWNLOAD_CONTENT_ID != null) {
            if (getAdapter() == null)
                return;
            ContentModel contentModel = DiscoverControl.setContentReactionStatus(YoCommon.DOWNLOAD_CONTENT_ID, buddy.getId(), "na", 0);
            ContentModel contentsModel = getAdapter().getContentForRefresh(YoCommon.DOWNLOAD_CONTENT_ID);
            if (contentsModel == null || contentModel == null) {
                return;
            }
            contentsModel.setLikeCount(contentModel.getLikeCount());
            contentsModel.setDownloadCount(contentModel.getDownloadCount());
            contentsModel.setReshareCount(contentModel.getReshareCount());
            generateColorCode(contentsModel);
            addContentInAdapter(contentsModel);
            YoCommon.DOWNLOAD_CONTENT_ID = null;
        }
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(contentThumbReceiver);
        super.onPause();
    }

    private void setDummyView() {
        // Fills the dummy view with the buddy's profile status text.
        ViewUtil.setText(this, R.id.dummy, buddy.getProfile().getStatus());
    }

    @Override
    public void onBackPressed() {
        // If the add-friend snackbar is still up, the add it announces is written now instead of
        // being dropped when the screen closes.
        if (snackBarIsShown) {
            AddTheContact();
            MessageControl.onControl().celebrate(FriendProfileActivity.this, buddy);
            // The add is committed here, so the dismissal below must not commit it again.
            isUndoContactAddRequest = true;
            if (SnackbarManager.getCurrentSnackbar() != null && SnackbarManager.getCurrentSnackbar().isShowing()) {
                SnackbarManager.getCurrentSnackbar().dismiss();
            }
        }
        // Runs before finish so the result from sendUserProfileStatus reaches the caller; a result
        // set after finish is not delivered. The "_f_blocked" broadcast goes out on every back
        // press, whether or not anything changed.
        sendbroadCastForFriendBlockOrAdd();
        sendUserProfileStatus();
        finish();
        super.onBackPressed();
        Log.e("test_anim", "I am in 2");
        // Replaces the default exit animation; it has to follow finish to apply to this
        // transition.
        overridePendingTransition(R.anim.top_to_bottom, R.anim.top_to_bottom_push);
    }

    private void sendUserProfileStatus() {
        // With no change, no result is set and the caller gets the default RESULT_CANCELED.
        if (!isStatusChange) return;
        // For example, removing a friend and then blocking gives update=true, delete=true and
        // blocked=true.
        ProfileUserStatus status = new ProfileUserStatus().
                setUserStatusUpdate(isStatusChange)
                .setUserId(buddy.getId())
                .setUserIsDelete(userFriendShipStatus)
                .setUserIsBlocked(USER_BLOCK_STATUS == 1);
        Intent result = new Intent();
        result.putExtra(ProfileUserStatus.class.getSimpleName(), status);
        setResult(RESULT_OK, result);
    }

    /**
     * Reads the ProfileUserStatus a child screen returns under the class's simple name, the same
     * key sendUserProfileStatus writes. Returns null when the intent, its extras or the key are
     * missing.
     */
    private ProfileUserStatus getProfileUserStatus(Intent intent) {
        if (intent == null) return null;

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if (bundle.containsKey(ProfileUserStatus.class.getSimpleName())) {
                return bundle.getParcelable(ProfileUserStatus.class.getSimpleName());
            }


        }

        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every non-OK result is ignored, including cancelled camera and gallery picks, so the
        // chat background changes only on success.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            // 30 is the request code goToMessageingPage passes to startConversation. When that
            // screen reports a change, its remove and block flags replace this screen's, so the
            // result set on back includes them.
            case 30:
                if (intent != null) {
                    ProfileUserStatus status = getProfileUserStatus(intent);
                    if (status != null && status.isUserStatusUpdated()) {
                        isStatusChange = true;
                        if (status.isUserIsDelete()) {
                            userFriendShipStatus = true;
                        } else {
                            userFriendShipStatus = false;
                        }

                        if (status.isUserIsBlocked()) {
                            USER_BLOCK_STATUS = 1;
                        } else {
                            USER_BLOCK_STATUS = 0;
                        }
                    }
                }
                break;
            case FileConstant.REQUEST_CODE_TAKE_PICTURE:
                // captureFile is the file takePhoto built the camera uri from; its path becomes
                // this buddy's chat background.
                String capturePath = captureFile.getPath();
                mDBManager.updateUserChatBackGround(capturePath, buddy.getId());
                break;
            case FileConstant.REQUEST_CODE_NEW_GALLERY:
                try {
                    // Resolves the picked image's uri to a file path through the MediaStore DATA
                    // column. The cursor is closed in finally even when reading fails, and any
                    // failure is logged and leaves the background unchanged.
                    Uri selectedImage = intent.getData();
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                    String picturePath;
                    try {
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePath[0]);
                        picturePath = c.getString(columnIndex);
                    } finally {
                        if (c != null) c.close();
                    }
                    mDBManager.updateUserChatBackGround(picturePath, buddy.getId());
                } catch (Exception e) {
                    Log.e("ChatBackGround", "Error while creating temp file", e);
                }
                break;

            case DELETE_DOWNLOADED_CONTENT:
                // An OK result from the details screen rebuilds the grid, so every content's blur
                // is recomputed from its current download state.
                loadContents();
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void sendbroadCastForFriendBlockOrAdd() {
        // The intent carries only a true flag under the action name, whatever changed.
        final Intent intent = new Intent("_f_blocked");
        intent.putExtra("_f_blocked", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void gettingStateAndFilePath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            YoCommonUtility.getInstance().GenerateSDCardLink("/YO/.icons/", "chatbackgroundpic.jpg");
        } else {
            YoCommonUtility.getInstance().GenerateInternalStorageLink(context, "/YO/.icons/", "profilepic.jpg");
        }
    }

    private void setUserInfo() {
        // Uses a locally stored profile image file when it exists, otherwise the buddy's photo
        // url. A buddy that is not a HyperNetBuddy keeps the layout's default image.
        String localPath = buddy.getPhotoUrl();
        if (buddy instanceof HyperNetBuddy) {
            String profileImage = FriendProfileUtil.getProfileImage(((HyperNetBuddy) buddy).getId());
            profileImage = (profileImage != null && new File(profileImage).exists()) ? profileImage : localPath;
            Uri uri = Util.getUriFromPath(profileImage);
            ViewUtil.setImageUri(ViewUtil.getViewById(this, R.id.user_image), uri);
        }
    }

    private void setImage(final String imageFile) {
        if (imageFile == null || !new File(imageFile).exists()) return;
        Bitmap profileImage = OnScaler.init(this).decodeBitmapFromSdCard(imageFile);
        if (profileImage == null) return;
        ImageView userImage = (ImageView) ViewUtil.getViewById(this, R.id.user_image);
        userImage.setImageBitmap(profileImage);
    }

    private void initializeProfileImageCallback() {
        // Sets up messaging configuration, then requests the buddy's full-size image using display
        // name, id and IP.
        MessageControl.onControl().initConfigs(this);
        YoCommonUtilityNew.getInstance().sendRequestForOriginalImage(this, buddy.getProfile().getDisplayName(), this.buddy.getId(), this.buddy.getIp());
    }

    private Buddy getBuddy() {
        // Returns the Buddy parcelled under the class's fully qualified name, or null when it is
        // absent.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey(Buddy.class.getName())) {
                return bundle.getParcelable(Buddy.class.getName());
            }
        }
        return null;
    }

    private RecyclerView getRecyclerView() {
        return ViewUtil.getRecyclerView(this, R.id.scrollableview);
    }

    private FriendProfileAdapter getAdapter() {
        // Returns null when no adapter is attached instead of failing the cast.
        RecyclerView.Adapter adapter = ViewUtil.getAdapter(getRecyclerView());
        return adapter != null ? (FriendProfileAdapter) adapter : null;
    }

    /**
     * Rebuilds the grid from a full content list. Locking on the activity keeps the startup loader
     * thread and a later call from onReceiveContent from interleaving on the queue. The adapter
     * clear is handed to the UI thread first, and every later add from this call is posted after
     * it, so the clear runs before them.
     */
    private void addContentInQueueAndSendRequest(final List<ContentModel> friendsContents) {
        synchronized (this) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FriendProfileAdapter adapter = getAdapter();
                    adapter.clear();
                }
            });
            contentQueue.clear();
            if (friendsContents == null || friendsContents.size() == 0) return;
            List<String> ids = new ArrayList<>();
            for (ContentModel contents : friendsContents) {
                String path = MediaUtil.getThumbUrl(contents.getHashId());
                // First pass: contents with a local thumbnail are shown at once until the queue
                // holds five; from then on, and always for contents lacking a thumbnail, they are
                // queued. For example, with eight contents where the first six lack thumbnails,
                // the first five are queued, the sixth joins them, and the last two join too
                // because the queue already holds five.
                if (path.equalsIgnoreCase("no_thumb") || contentQueue.size() >= 5) {
                    contentQueue.add(contents);
                    continue;
                } else {
                    contents.setThumbnailPath(path);
                }
                generateColorCode(contents);
                addContentInAdapter(contents);
            }
            // Second pass: queued contents are coloured and added to the grid with or without a
            // thumbnail, and the ids of those lacking one are collected until there are five or
            // the queue is empty. In the example above, the first five polled give five ids, one
            // request is sent, and three contents stay queued for the load-more button.
            while (!contentQueue.isEmpty()) {
                ContentModel content = contentQueue.poll();
                String path = MediaUtil.getThumbUrl(content.getHashId());
                if (!path.equalsIgnoreCase("no_thumb")) {
                    content.setThumbnailPath(path);
                    generateColorCode(content);
                    addContentInAdapter(content);
                } else {
                    ids.add(content.getHashId());
                    generateColorCode(content);
                    addContentInAdapter(content);
                }
                if (ids.size() != 5 && !contentQueue.isEmpty()) {
                    continue;
                } else {
                    if (ids.size() > 0) {
                        DiscoverControl.sentContentThumbRequest(JsonProvider.buildJsonIdentityList(ids), (HyperNetBuddy) buddy);
                        Log.e("More_item", "Ad Q more =" + ids.size());
                    }
                    showOrHideLoadMoreButton(contentQueue);
                    break;
                }
            }
        }
    }

    /**
     * Decodes the content's thumbnail at thumb size and picks a palette colour from it. A blurred
     * bitmap is set only for contents that are downloaded with the file still present: it is made
     * from the thumbnail when one decodes, otherwise from the default drawable for the file type.
     * When no thumbnail decodes, the dominant colour keeps its previous value. During the initial
     * load this runs on the background thread.
     */
    private void generateColorCode(ContentModel contentModel) {
        Bitmap bmp = OnScaler.init(OnContext.get(FriendProfileActivity.this))
                .getThumnailImage(OnScaler.ImageTier.THUMB, contentModel.getThumbnailPath());
        if (bmp != null) {
            contentModel.setDominateColor(ExtractingProminentColorsFromImage.GetAppropriatePalletColorFromImage(bmp));
            if (isDownloaded(contentModel)) {
                contentModel.setBluryBitmap(FriendProfileUtil.blurLight(FriendProfileActivity.this, bmp));

            } else {
                contentModel.setBluryBitmap(null);
            }
        } else {
            if (isDownloaded(contentModel)) {
                int id = MediaUtil.getDefaultDrwable(contentModel.getFileType());
                contentModel.setBluryBitmap(FriendProfileUtil.blurLight(this,
                        BitmapFactory.decodeResource(getResources(), id)));
            } else {
                contentModel.setBluryBitmap(null);
            }

        }
    }

    /**
     * Posts the refresh to the UI thread so the loader thread can call it. If no adapter is
     * attached, the item is dropped.
     */
    private void addContentInAdapter(final ContentModel contentmodel) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FriendProfileAdapter adapter = getAdapter();
                if (adapter != null) {
                    adapter.refreshItem(contentmodel);
                }
            }
        });

    }

    /**
     * The posted runnable reads the queue's size when it runs, not when it is posted, so the
     * button reflects the queue at that later moment.
     */
    private void showOrHideLoadMoreButton(final Queue<ContentModel> toRequireContentQueue) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toRequireContentQueue.size() > 0) {
                    ViewUtil.setVisibility(findViewById(R.id.loadMoreItem), View.VISIBLE);
                    ViewUtil.setText(FriendProfileActivity.this, R.id.loadMoreItem,
                            getString(R.string.load_more_content));
                } else {
                    ViewUtil.setVisibility(findViewById(R.id.loadMoreItem), View.GONE);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Titles depend on database state, so setMenuInfo fills them right after inflation and
        // again after every status change.
        getMenuInflater().inflate(R.menu.profile_view_menu_unknown, menu);
        this.menu = menu;
        setMenuInfo();
        return true;
    }

    private void setMenuInfo() {
        // Does nothing until onCreateOptionsMenu stores the menu; the titles are filled at that
        // point.
        if (menu == null) return;
        DBManager database = CommonObjectClasss.getDatabase(this);
        MenuItem addToContacts = menu.findItem(R.id.add_to_contact);
        MenuItem chat = menu.findItem(R.id.send_message);
        MenuItem block = menu.findItem(R.id.block);
        if (friendStatus == 4 || friendStatus == 17) {
            addToContacts.setTitle(AndroidUtil.getString(this, R.string.remove_from_friends));
            chat.setTitle(AndroidUtil.getString(this, R.string.view_messages));
        } else {
            addToContacts.setTitle(AndroidUtil.getString(this, R.string.plus_add));
            chat.setTitle(AndroidUtil.getString(this, R.string.send_mesage));
        }
        // The block title follows whether the id is in the block table, not USER_BLOCK_STATUS.
        if (database.isQNameExistsInBlockAndUnblockDB(buddy.getId())) {
            block.setTitle(getResources().getString(R.string.unblock));
        } else {
            block.setTitle(getResources().getString(R.string.block));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DBManager database = CommonObjectClasss.getDatabase(OnContext.get(this));
        switch (item.getItemId()) {
            case R.id.chat_background:
                eventTracking.Analytics("HyperNet - User Profile", "Chat Background", " ");
                bottomSheetDialog();

                break;
            case R.id.send_message:
                eventTracking.Analytics("HyperNet - User Profile", "Send Message", " ");
                goToMessageingPage();
                break;
            case R.id.block:
                // Every block toggle marks the result as changed. onBlockMenuPress returns true
                // when it has just blocked.
                isStatusChange = true;
                if (onBlockMenuPress()) {
                    eventTracking.Analytics("HyperNet - User Profile", "Block", " ");
                    Toast.makeText(this, buddy.getName()
                            + " " + getResources().getString(R.string.blocked), Toast.LENGTH_SHORT).show();
                    USER_BLOCK_STATUS = 1;

                } else {
                    Toast.makeText(this, buddy.getName()
                            + " " + getResources().getString(R.string.unblocked), Toast.LENGTH_SHORT).show();
                    USER_BLOCK_STATUS = 0;
                }
                break;

            case R.id.add_to_contact:
                isStatusChange = true;
                // Removal writes status 10, clears the HyperNet friend flag, and rereads the
                // status so the titles switch back to add.
                if (friendStatus == 4 || friendStatus == 17) {
                    database.updateContactStatus(buddy.getId(), 10, 0, null);
                    DiscoverControl.setHypernetFriendsStatus(buddy.getId(), false);
                    Util.toast(buddy.getName() + " " + AndroidUtil.getString(this, R.string.removed_from_friends_list));
                    friendStatus = database.getFriendsStatus(buddy.getId());
                    userFriendShipStatus = true;
                    setMenuInfo();

                } else{
                    // The skipped-registration preference is read fresh here, unlike isSkipuser
                    // cached at start. Users who skipped registration get the registration popup
                    // instead of an add.
                    if (RegPrefManager.onPref(OnContext.get(this)).getIsSkipped()) {
                        showRegistrationPopUP();
                    }else {
                        // A buddy whose registration id is empty or equal to the demo number gets
                        // the skip-user alert and is not added. Otherwise the HyperNet flag is set
                        // now, but the database add waits until the snackbar closes without undo.
                        if (!database.getMyFriendsRegIdFromRegTable(buddy.getId())
                                .equalsIgnoreCase(YoCommon.demo_phone_number)
                                && !database.getMyFriendsRegIdFromRegTable(buddy.getId())
                                .equalsIgnoreCase("")) {

                            eventTracking.Analytics("HyperNet - User Profile", "Add to Friends", " ");
                            showSnackBarForContactAddFabRequest();
                            DiscoverControl.setHypernetFriendsStatus(buddy.getId(), true);
                        } else {
                            showSkipUserAlert(this);
                        }
                    }
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Offers two registration routes, each handing this activity to RegistrationUtil; the "no
     * thanks" button only closes the dialog.
     */
    private void showRegistrationPopUP() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.butttonpopup, null);
        Button fb_btn = (Button) view.findViewById(R.id.face_book_img);
        Button address_btn = (Button) view.findViewById(R.id.address_book_img);
        fb_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                RegistrationUtil.getInstance().faceBookRegistration(FriendProfileActivity.this);
            }
        });
        address_btn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegistrationUtil.getInstance().addressBookRegistration(FriendProfileActivity.this);

            }
        });


        AlertDialog.Builder build = new AlertDialog.Builder(this,R.style.DefaultAlertDialogStyle);
        build.setPositiveButton(Html.fromHtml("<font color=\"#F57C00\">" +
                getResources().getString(R.string.pop_up_no_thanks) +
                "</font>"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        build.setView(view);
        AlertDialog alert11 = build.create();
        alert11.show();
    }

    /**
     * Shows a three-second snackbar with an undo action. Swiping is disabled, so it closes on
     * timeout, on undo, or when onBackPressed dismisses it. The add is written only in
     * onDismissed, and only if undo has not set isUndoContactAddRequest.
     */
    private void showSnackBarForContactAddFabRequest() {
        userIsFriend = true;
        SnackbarManager.show(
                Snackbar.with(this) // context
                        .text(buddy.getProfile().getDisplayName() + " " + getResources().getString(R.string.added_to_friends)) // text to display
                        .actionLabel(getResources().getString(R.string.undo)) // action button label
                        .eventListener(new EventListener() {
                            @Override
                            public void onShow(Snackbar snackbar) {
                            }

                            @Override
                            public void onShown(Snackbar snackbar) {
                                snackBarIsShown = true;
                            }

                            @Override
                            public void onDismissByReplace(Snackbar snackbar) {
                            }

                            @Override
                            public void onDismiss(Snackbar snackbar) {
                            }

                            @Override
                            public void onDismissed(Snackbar snackbar) {
                                // Runs however the snackbar closes. Without undo, the add menu
                                // item is hidden and the contact is written. Both flags are reset
                                // afterwards so a later add starts fresh.
                                if (!isUndoContactAddRequest) {
                                    menu.findItem(R.id.add_to_contact).setVisible(false);
                                    AddTheContact();
                                    MessageControl.onControl().celebrate(FriendProfileActivity.this, buddy);
                                }
                                isUndoContactAddRequest = false;
                                snackBarIsShown = false;
                            }

                            @Override
                            public void onShowByReplace(Snackbar snackbar) {
                            }
                        }) // EventListener
                        .actionListener(new ActionClickListener() {
                            @Override
                            public void onActionClicked(Snackbar snackbar) {
                                // Undo reverts the HyperNet flag set when the add was chosen. The
                                // database has not changed yet, so nothing else needs reverting.
                                isUndoContactAddRequest = true;
                                userIsFriend = false;
                                DiscoverControl.setHypernetFriendsStatus(buddy.getId(), false);
                            }
                        })
                        .actionColorResource(R.color.undo_color)
                        .duration(3000)
                        .type(SnackbarType.SINGLE_LINE)
                        .swipeToDismiss(false)
                , FriendProfileActivity.this); // activity where it is displayed
    }

    /**
     * Writes the friendship: status 4 with the local time and the buddy's reg id and type, then
     * queues a server sync for this contact and backs up the whole friend list. Reg id and type
     * stay empty strings when the Registration table has no row for the buddy. The shared
     * AFTER_CONTACT_ADD_FROM_PROFILE_VIEW flag is set first, even if the connectivity check then
     * fails. Any exception is printed and stops the remaining steps, and earlier writes stay in
     * place.
     */
    private void AddTheContact() {
        try {
            YoCommon.AFTER_CONTACT_ADD_FROM_PROFILE_VIEW = 1;
            if (YoCommonUtility.getInstance().connectivityChecking(FriendProfileActivity.this, HYPERLOCAL.equalsIgnoreCase("hyperLocal")
                    | HYPERLOCAL.equalsIgnoreCase("local"))) {
                if (isSkipuser) {
                    showRegistrationPopUP();
                } else {
                    String regId = "", regType = "";
                    DBManager getRegIdAndType = CommonObjectClasss.getDatabase(this);
                    Cursor cursor = getRegIdAndType.query("Registration", new String[]{"reg_id", "reg_type"}, "friends_user_id = ?",
                            new String[]{buddy.getId()});
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            int regIdIndex = cursor.getColumnIndex("reg_id");
                            int regTypeIndex = cursor.getColumnIndex("reg_type");
                            regId = cursor.getString(regIdIndex);
                            regType = cursor.getString(regTypeIndex);
                        }
                        cursor.close();
                    }
                    getRegIdAndType.updateContactStatus(buddy.getId(), 4, 0, YoCommonUtility.getInstance().getLocalTime(), regId, regType, "");
                    ContactClient.getInstance().addCommand(new IndividualContactSyncingWithServerCommand(FriendProfileActivity.this, regId, regType));
                    SyncFriendListWithServerCommand friendList = new SyncFriendListWithServerCommand();
                    String friendlistInJson = friendList.getYoDbInJsonString(this);
                    // The backup runs only when the friend list could be turned into a JSON
                    // string.
                    if (friendlistInJson != null) {
                        SyncFriendListWithServerCommand.FriendListBackup friendListBackup =
                                friendList.new FriendListBackup(FriendProfileActivity.this, friendlistInJson);
                        friendListBackup.execute();
                    }
                    // Rereading the status gives the menu its remove title and keeps later toggles
                    // based on the written value.
                    friendStatus = mDBManager.getFriendsStatus(buddy.getId());
                    userFriendShipStatus = false;
                    setMenuInfo();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the alert for buddies that cannot be added; tapping its okay area only dismisses it.
     * Any error while building it is printed and nothing is shown.
     */
    private void showSkipUserAlert(Context context) {

        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View dialogView = inflater.inflate(R.layout.skip_user_alert, null);
            LinearLayout okayLayout = (LinearLayout) dialogView.findViewById(R.id.okay_layout);
            AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.DefaultAlertDialogStyle);
            builder.setView(dialogView);
            final AlertDialog alertDialog = builder.create();
            alertDialog.show();
            okayLayout.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes this buddy from the shared hyperlocal list and queue by id, stopping at the first
     * match so the list is not iterated after it changes. The DiscoverControl removal by uuid runs
     * even when no list entry matched.
     */
    private void removeFriendFromHyperLocalList(long uuid) {
        for (FriendsAdapterDataModel hyperLocalFriends : YoCommon.hyperLocalUserDataList) {
            if (hyperLocalFriends != null && hyperLocalFriends.getUniqueKey()
                    .equals(buddy.getId())) {
                YoCommon.hyperLocalUserDataList.remove(hyperLocalFriends);
                YoCommon.hyperLocalQueueList.remove(buddy.getId());
                break;
            }
        }
        DiscoverControl.removeBuddyFromList(uuid);
    }

    public void bottomSheetDialog() {
        // Offers three choices: pick from the gallery, take a photo, or reset to the default
        // background.
        new BottomSheet.Builder(this, R.style.BottomSheet_Dialog)
                .title(getResources().getString(R.string.chat_subtitle))
                .sheet(R.menu.menu_item_chat_background).listener(
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        switch (which) {
                            case R.id.choose_photo:
                                imageFromGallery();
                                break;
                            // takePhoto runs at once only when the camera is already permitted. A camera
                            // grant under request code 1 calls it again from
                            // onRequestPermissionsResult.
                            case R.id.take_picture:
                                InvokePermission.getInstance().isPermitted(FriendProfileActivity.this, YoAppPermissions
                                        .GetPermissionsArray(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE));
                                if (ContextCompat.checkSelfPermission(FriendProfileActivity.this, Manifest.permission.CAMERA)
                                        == PackageManager.PERMISSION_GRANTED) {
                                    takePhoto();
                                }
                                break;
                            case R.id.set_default:
                                UpdateUserTable();
                                break;
                        }
                    }

                }).show();
    }


    /**
     * Storing null clears the buddy's custom chat background.
     */
    private void UpdateUserTable() {
        CommonObjectClasss.getDatabase(OnContext.get(this)).updateUserChatBackGround(null, buddy.getId());
    }

    /**
     * Checks for a camera, creates the output file and its uri, and starts the camera for
     * REQUEST_CODE_TAKE_PICTURE; onActivityResult then stores captureFile's path. A device without
     * a camera or without a camera app gets a toast, and any other failure shows its message.
     */
    public void takePhoto() {
        try {
            if (MediaCaptureUtil.hasCameraFeature(this)) {
                captureFile = MediaCaptureUtil.getCameraOutputFile();
                uriCamera = MediaCaptureUtil.getInstance().getOutputMediaFileUri(captureFile, this);
                startActivityForResult(MediaCaptureUtil.buildCameraIntent(uriCamera), FileConstant.REQUEST_CODE_TAKE_PICTURE);
            } else {
                Toast.makeText(this, "Sorry, Your device does not support camera", Toast.LENGTH_LONG).show();
            }

        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.no_default_application_found), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.e("exception", "ch");
            Toast.makeText(this, e.getMessage() + "Unkonwn error occurred while opening camera",
                    Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Starts an image picker for REQUEST_CODE_NEW_GALLERY; onActivityResult turns the chosen uri
     * into a stored path.
     */
    private void imageFromGallery() {
        try {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
            galleryIntent.setType("image/*");
            startActivityForResult(galleryIntent, FileConstant.REQUEST_CODE_NEW_GALLERY);
        }
        catch (ActivityNotFoundException e) {
            Toast.makeText(this,
                    getResources().getString(R.string.no_default_application_found), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The bot is opened through a buddy that getBotBuddy builds from the same id, name and photo;
     * other buddies are passed as they are. Request code 30 brings the messaging screen's
     * ProfileUserStatus back to onActivityResult.
     */
    private void goToMessageingPage() {
        Buddy mBuddy = buddy;
        if (buddy.getId().equalsIgnoreCase("yobot@_3ece18667f64428a0c1657338a1370b1")) {
            mBuddy = YoCommonUtility.getBotBuddy(buddy.getId(), buddy.getProfile().getDisplayName(), "", buddy.getPhotoUrl());
        }
        UserSelectionControl.getInstance().startConversation(this, mBuddy, 30);
    }

    /**
     * Toggles the block and returns true when it blocked. When blocking, a phone-book contact
     * moves to 17, or to 13 if its status was 10, and anyone else moves to 8 and leaves the
     * hyperlocal lists. When unblocking, status 13 returns to 10, other phone-book contacts move
     * to 4, and the rest move to 0. In both cases the peer is sent a "b" or "u" blocker message by
     * uuid, DiscoverControl gets the buddy, the menu is refreshed, and the server sync runs.
     */
    private boolean onBlockMenuPress() {
        boolean status = false;
        DBManager blockUnBlockTable = CommonObjectClasss.getDatabase(OnContext.get(this));
        HyperNetBuddy hyperNetBuddy = (HyperNetBuddy) buddy;
        if (blockUnBlockTable.isQNameExistsInBlockAndUnblockDB(buddy.getId())) {
            status = false;
            blockUnBlockTable.updateToBlockUnblockTableForLocal(buddy.getId(), "OldButUnBlocked");
            if (isInPhoneBook && friendStatus != 13) {
                blockUnBlockTable.updateContactStatus(buddy.getId(), 4, 0, null);
            } else if (friendStatus == 13) {
                blockUnBlockTable.updateContactStatus(buddy.getId(), 10, 0, null);
            } else {
                blockUnBlockTable.updateContactStatus(buddy.getId(), 0, 0, null);
            }
            blockUnBlockTable.unBlockUser(buddy.getId(), 2, 1);
            JSONObject json = JsonProvider.buildJsonForBlockResponse("u");
            DecisionEngine.sendBlockerMessage(json, hyperNetBuddy.getUuid());
        } else {
            status = true;
            blockUnBlockTable.insertToBlockUnblockTable(buddy.getId(), "OldButBlocked");
            if (isInPhoneBook && friendStatus != 10) {
                blockUnBlockTable.updateContactStatus(buddy.getId(), 17, 0, null);
            } else if (friendStatus == 10 && isInPhoneBook) {
                blockUnBlockTable.updateContactStatus(buddy.getId(), 13, 0, null);
            } else {
                blockUnBlockTable.updateContactStatus(buddy.getId(), 8, 0, null);
                removeFriendFromHyperLocalList(((HyperNetBuddy) buddy).getUuid());
            }
            blockUnBlockTable.blockUser(buddy.getId(), 2, 1);

            JSONObject json = JsonProvider.buildJsonForBlockResponse("b");
            DecisionEngine.sendBlockerMessage(json, hyperNetBuddy.getUuid());

        }
        DiscoverControl.addOrUpdate(hyperNetBuddy);
        setMenuInfo();
        syncedWithServer();
        return status;
    }

    /**
     * Only a buddy with a real registration id, neither empty nor the demo number, triggers
     * contact caching and a friend-list backup; for others the change stays local.
     */
    private void syncedWithServer() {
        String regId = CommonObjectClasss.getDatabase(OnContext.get(this))
                .getMyFriendsRegIdFromRegTable(buddy.getId());
        boolean syncedWithServer = !(regId.equalsIgnoreCase(YoCommon.demo_phone_number)
                || regId.equalsIgnoreCase(""));
        if (syncedWithServer) {
            ContactClient.getInstance().individualDbContactCachingTask(OnContext.get(
                    this), false, null);
            SyncFriendListWithServerCommand friendListWithServer =
                    new SyncFriendListWithServerCommand();
            String friendlistInJson = friendListWithServer.getYoDbInJsonString(FriendProfileActivity.this);
            if (friendlistInJson != null) {
                SyncFriendListWithServerCommand.FriendListBackup friendListBackup =
                        friendListWithServer.new FriendListBackup(
                                FriendProfileActivity.this, friendlistInJson);
                friendListBackup.execute();
            }
        }
    }

    /**
     * Both are required: a statistics row for the hash id, and a file still present at the stored
     * download path. A row whose file has been removed counts as not downloaded.
     */
    private boolean isDownloaded(ContentModel contentModel) {
        DBManager dbManager = CommonObjectClasss.getDatabase(OnContext.get(this));
        final boolean isDownloadedContent = dbManager.isIdExistInStatisticTable(contentModel.getHashId());
        String downloadedContentUrl = dbManager.getDownloadedContentUrl(contentModel.getHashId());
        final boolean filesExists = downloadedContentUrl == null || !new File(downloadedContentUrl).exists() ? false : true;
        return isDownloadedContent && filesExists;
    }

    /**
     * Refreshes one grid item from the "content" extra of each thumbnail broadcast, and ignores
     * broadcasts without it. It is registered only between onResume and onPause.
     */
    private final BroadcastReceiver contentThumbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Control.log("Received All thumb Broadcast ");
            if (intent == null)
                return;
            ContentModel contentModel = (ContentModel) intent.getSerializableExtra("content");
            if (contentModel == null) return;
            getAdapter().refreshItem(contentModel);
        }
    };

    /**
     * A Spanish default locale gets a different "html" value than every other language.
     */
    private void openBotTutorial() {
        Intent intent = new Intent(FriendProfileActivity.this, BotProvidedInformation.class);
        if ("es".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
            intent.putExtra("html", 6);
        } else {
            intent.putExtra("html", 1);
        }

        startActivity(intent);
    }

    /**
     * Ignores updates for other buddies. A single content is coloured. If its position is above
     * the first fully visible item and the banner is hidden, the banner is shown, load-more is
     * hidden, and the position is saved for the banner click. When no single content is given, the
     * list replaces the buddy's published contents and the grid is rebuilt, here on the UI thread.
     */
    @Override
    public void onReceiveContent(final List<ContentModel> receivedContents, final ContentModel contentModel, final String friendsUserID) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (buddy.getId().equals(friendsUserID)) {
                    if (contentModel != null) {
                        generateColorCode(contentModel);
                        int contentPosition = getAdapter().getItemPosition(contentModel);
                        int[] lastVisibleItemPosition = ((StaggeredGridLayoutManager) getRecyclerView().getLayoutManager()).findFirstCompletelyVisibleItemPositions(null);
                        if (lastVisibleItemPosition.length > 0 && contentPosition < lastVisibleItemPosition[0]
                                && findViewById(R.id.newItemAdded).getVisibility() == View.GONE) {
                            ViewUtil.setVisibility(findViewById(R.id.loadMoreItem), View.GONE);
                            ViewUtil.setVisibility(findViewById(R.id.newItemAdded), View.VISIBLE);
                            NEW_ITEM_ADD_POSITION = contentPosition;
                        }
                    } else {
                        if (HyperNetBuddy.class.isInstance(buddy)) {
                            ((HyperNetBuddy) buddy).clearPublishContents();
                            ((HyperNetBuddy) buddy).addContent(receivedContents);
                        }
                        addContentInQueueAndSendRequest(receivedContents);
                    }
                }
            }
        });
    }

    /**
     * Applies only to this buddy's uuid. If the file is missing, the current image stays.
     */
    @Override
    public void profileImageUpdated(final String profileUri, long uuid) {
        if (uuid == ((HyperNetBuddy) buddy).getUuid()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (profileUri == null || !new File(profileUri).exists()) {
                        return;
                    }
                    Uri uri = Util.getUriFromPath(profileUri);
                    ViewUtil.setImageUri(ViewUtil.getViewById(FriendProfileActivity.this, R.id.user_image), uri);
                }
            });
        }
    }

    /**
     * Request code 1 is the grant that bottomSheetDialog's comment relies on. Each returned
     * permission's result is looked up by its name: a storage denial only warns, a camera grant
     * starts takePhoto, and a camera denial warns. Any other request code only shows the warning.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == 1) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                switch (permission) {
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        if (grantResults[Arrays.asList(permissions).indexOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)] != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(this, getResources().getString(R.string.marshmallow_common_permission), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case Manifest.permission.CAMERA:
                        if (grantResults[Arrays.asList(permissions).indexOf(Manifest.permission.CAMERA)] == PackageManager.PERMISSION_GRANTED) {
                            takePhoto();
                        } else {
                            Toast.makeText(this, getResources().getString(R.string.marshmallow_common_permission), Toast.LENGTH_LONG).show();
                        }
                        break;
                }
            }
        } else {
            Toast.makeText(this,
                    getResources().getString(R.string.marshmallow_common_permission),
                    Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Index 0 is not a content and is ignored. On the bot's (YOBOT's) profile a content opens the
     * bot's tutorial page instead. Content indexes are passed shifted down by one. The
     * buddy is looked up again so the details page gets the live published list, with thumbnail
     * and downloaded-file paths filled in first.
     */
    @Override
    public void onItemClick(View view, int index) {
        if (index == 0)
            return;
        if (buddy.getId().equalsIgnoreCase("yobot@_3ece18667f64428a0c1657338a1370b1")) {
            openBotTutorial();
            return;
        }
        Log.d("AAPostion:","index" +index);
        Intent intent = new Intent(this, FriendFileDetailsActivity.class);
        intent.putExtra("position", index - 1);
        intent.putExtra("from_where_for_download", "from_friends_profile");

        // When DiscoverControl no longer finds the buddy, a toast is shown and no screen opens.
        HyperNetBuddy hyperNetBuddy = DiscoverControl.findBuddy(buddy.getId());
        if (hyperNetBuddy == null) {
            Util.toast(String.format(getResources().getString(R.string.user_not_reachable),
                    Control.toCamelCase(buddy.getName())));
            return;
        }
        List<ContentModel> contentModelList = hyperNetBuddy.getPublishedContents();
        if (contentModelList == null) return;
        for (ContentModel contentModel : contentModelList) {
            // Each content gets its local thumbnail path and its download path, which may be null
            // when not downloaded, as isDownloaded also allows.
            String filePath = mDBManager.getDownloadedContentUrl(contentModel.getHashId());
            contentModel.setThumbnailPath(MediaUtil.getThumbUrl(contentModel.getHashId()));
            contentModel.setFilePath(filePath);
        }
        intent.putExtra(Buddy.class.getName(), hyperNetBuddy);

        // Using DELETE_DOWNLOADED_CONTENT makes an OK result reload the grid in onActivityResult;
        // the transition animation replaces the default.
        startActivityForResult(intent, DELETE_DOWNLOADED_CONTENT);
        overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
    }

    @Override
    public void onItemLongClick(View view, int index) {

    }
}
