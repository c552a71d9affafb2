/*
 * Runs a tabbed media gallery in which the user selects, sends, publishes, views and deletes
 * photos, videos, music, files and apps. Each tab fragment registers itself through a
 * setCurrent...Fragment setter, and getCurrentMediaFragment maps a pager page to one of those
 * references. The shared list holds the selected models. Each selection change goes through
 * handleSelection, which switches between the toolbar and fab icons and the bottom action bar. The
 * bottom sheet, the detail screen and deletion all act on the item at selectedItemPosition in the
 * current fragment. Capture flows through a permission check, an external camera activity, a media
 * scan and a refresh posted on the handler.
 */
package com.miradex.yoapp.mediagallery.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cocosw.bottomsheet.BottomSheet;
import com.miradex.analytics.EventTracking;
import com.miradex.createprofile.SignUpAddMedia;
import com.miradex.layer.control.DiscoverControl;
import com.miradex.message.control.MessageControl;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.YoMedia;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.architecture.util.DialogUtil;
import com.miradex.message.client.ItemSelectionAnimation;
import com.miradex.yoapp.mediagallery.Utility.MediaCaptureUtil;
import com.miradex.yoapp.mediagallery.Utility.Util;
import com.miradex.yoapp.mediagallery.fragment.AppsFragment;
import com.miradex.yoapp.mediagallery.fragment.CameraFragment;
import com.miradex.yoapp.mediagallery.fragment.CommonFragment;
import com.miradex.yoapp.mediagallery.fragment.FilesFragment;
import com.miradex.yoapp.mediagallery.fragment.MusicFragment;
import com.miradex.yoapp.mediagallery.fragment.PhotoFragment;
import com.miradex.yoapp.mediagallery.fragment.RecentFragment;
import com.miradex.yoapp.mediagallery.fragment.VideosFragment;
import com.miradex.yoapp.mediagallery.interfaces.MediaScanListener;
import com.miradex.yoapp.mediagallery.loader.PublishedMediaLoader;
import com.miradex.yoapp.mediagallery.tour.TourAppsActivity;
import com.miradex.yoapp.permission.InvokePermission;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.OnView;
import com.miradex.yoapp.utility.YoCommonUtility;
import com.miradex.yoapp.utility.YoFont;
import com.miradex.yoapp.view.YOActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * As a MediaScanListener, this activity is registered with MessageControl and DiscoverControl in
 * onCreate and unregistered in onDestroy, so scans those controls request reach
 * onMediaScanPerform.
 */
public class BaseMediaActivity extends YOActivity implements MediaScanListener {

    //*********************************// Fields //******************************************************
    protected YoMedia yoMedia;
    /**
     * The per-tab fragments stay null until the fragment calls its setter, so every lookup through
     * getCurrentMediaFragment has to allow for null.
     */
    private PhotoFragment photoFragment;
    private RecentFragment recentFragment;
    private VideosFragment videoFragment;
    private FilesFragment fileFragment;
    private MusicFragment musicFragment;
    private AppsFragment appsFragment;
    private CameraFragment cameraFragment;
    int selectedNavPosition = 0;
    /**
     * Output Uri of the last photo or video capture. It is saved in onSaveInstanceState so it
     * survives this activity being recreated while the camera app is in front.
     */
    private Uri uriCamera;

    /**
     * Index, within the current fragment, of the item last opened from a bottom sheet or details
     * tap. delete, open, launchDetails and the uninstall result read it later, so it must still
     * point at the same row when they run.
     */
    private int selectedItemPosition = 0;
    /**
     * Wall-clock milliseconds recorded just before the capture intent starts. deleteExtraImage
     * uses it as the lower bound for images taken since then.
     */
    long lastCapturedTime = 0L;
    private boolean fromOnboarding = false;
    /**
     * Remembers which fab asked for camera permission, so onRequestPermissionsResult resumes the
     * matching capture: true for a photo, false for a video.
     */
    private boolean isForTakePicture = false;
    /**
     * Overlay shown while a bottom sheet is open and hidden again in the sheet's dismiss listener.
     */
    protected RelativeLayout OverlayLayout;

    /**
     * Created in onCreate on the main thread. Media scan callbacks post their UI work through it
     * because those callbacks do not arrive on the main thread.
     */
    protected Handler handler;
    protected Toolbar toolbar;
    protected View mainContent;
    protected TextView mTitle;
    private EventTracking eventTracking;


    //*********************************// Constants //******************************************************
    public static final int PERMISSIONS_REQUEST_CODE_READ_EXTERNAL_STORAGE = 1;
    /**
     * Request codes let onActivityResult tell the returning activities apart. A REQUEST_PUBLISH
     * result returns early after the unselect_all check.
     */
    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_VIDEO = 101;
    private static final int REQUEST_UNINSTALL_APP = 102;
    private static final int REQUEST_DETAIL = 103;
    public static final int REQUEST_PUBLISH = 104;
    private static final int REQUEST_SEND = 105;
    private static final int REQUEST_UNPUBLISH_CONTENT = 110;
    protected LinearLayout hotspotStatus;

    //*********************************// Setter //******************************************************
    public void setView(int contentView) {
        // Stores the layout id that onCreate passes to setContentView. It has to be set before
        // onCreate runs, because an unset value of 0 is not a valid layout.
        this.contentView = contentView;
    }

    private int contentView;
    /**
     * The selected models in selection order, created in onCreate. getList and getSelectedList
     * hand out this same instance, so fragments and subclasses see its changes directly.
     */
    protected List<ContentModel> list;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before the findViewById calls below, or they would all return
        // null.
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        list = new ArrayList<>();
        // Restores the capture Uri and start time, so a camera result delivered to a recreated
        // activity can still be scanned and filtered.
        if (savedInstanceState != null) {
            uriCamera = savedInstanceState.getParcelable("uri_camera");
            lastCapturedTime = savedInstanceState.getLong("last_captured_time", 0L);
        }
        // The sign-up subclass is marked as onboarding and starts with fab icons hidden.
        // hideAllFabIcon returns at once while yoMedia is still null.
        if (this instanceof SignUpAddMedia) {
            fromOnboarding = true;
            hideAllFabIcon();
        }

        handler = new Handler();
        mainContent = findViewById(R.id.mainContent);
        OverlayLayout = (RelativeLayout) findViewById(R.id.transparent_overlay);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // initToolbar needs the toolbar field assigned on the line above.
        initToolbar();
        // Loads the published-items data that canSelectMore, onPublishSelectedClick and
        // launchDetails query later through the same PublishedMediaLoader instance.
        PublishedMediaLoader.getInstance().loadList(this);
        MessageControl.onControl().initMediaScanListener(this);
        DiscoverControl.initMediaScannerListener(this);
        eventTracking = new EventTracking(this);
    }

    /**
     * Matches by exact path over the selection list in a linear scan. A null list or path gives
     * false, and models without a path are skipped.
     */
    public boolean containsMedia(String path) {
        if (list == null || path == null) {
            return false;
        }
        for (ContentModel model : list) {
            if (model.getFilePath() != null && model.getFilePath().equals(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * setSupportActionBar has to run before setTitleText, because setTitleText reads
     * getSupportActionBar. Layouts without a toolbar skip all of this.
     */
    protected void initToolbar() {
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);
        setTitleText();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Reaches the toolbar's title TextView through OnView by its field name. If that lookup
     * returns null, only the title text changes and the font and color stay as they were.
     */
    public void setTitle(String title, int color) {
        if (toolbar != null) {
            getSupportActionBar().setTitle(title);
            TextView mTitleTextView = OnView.init().getTextViewFrom(toolbar, "mTitleTextView");
            if (mTitleTextView != null) {
                mTitleTextView.setTypeface(YoFont.init(this).getCaviarDreamsBoldFont());
                mTitleTextView.setTextColor(color);
            }
        }
    }


    /**
     * Compares the default display's width and height. For example, 1080 by 1920 gives
     * ORIENTATION_PORTRAIT, 1920 by 1080 gives ORIENTATION_LANDSCAPE, and equal sides give
     * ORIENTATION_SQUARE.
     */
    public int getScreenOrientation() {
        Display getOrient = getWindowManager().getDefaultDisplay();
        int orientation;
        if (getOrient.getWidth() == getOrient.getHeight()) {
            orientation = Configuration.ORIENTATION_SQUARE;
        } else {
            if (getOrient.getWidth() < getOrient.getHeight()) {
                orientation = Configuration.ORIENTATION_PORTRAIT;
            } else {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            }
        }
        return orientation;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws every tab on return, so selection marks reflect changes made while another
        // screen was in front.
        updateAllFragments();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Rebuilds the options menu each time window focus changes.
        invalidateOptionsMenu();
    }


    @Override
    public void onDestroy() {
        // Clears the long-press flag and detaches both scan listeners, so the controls stop
        // calling back into this finished activity.
        super.onDestroy();
        setOnLongClickListenerState(false);
        MessageControl.onControl().destroyScanMediaCallBack();
        DiscoverControl.initMediaScannerListener(null);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    public void setCurrentRecentFragment(RecentFragment fragment) {
        recentFragment = fragment;
    }


    /**
     * Caps the selection at what is left of the published quota. For example, with a limit of 10
     * and 4 items already shared, it returns true while the list holds 0 to 5 items.
     */
    public boolean canSelectMore() {
        return list.size() < Util.MAX_PUBLISHED_ITEMS - PublishedMediaLoader.getInstance().getListAlreadyShared().size();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }


    public void setMedia(YoMedia media) {
        yoMedia = media;
    }

    public void setCurrentVideoFragment(VideosFragment fragment) {
        videoFragment = fragment;
    }

    /**
     * Click handler named from the layout. SignUpAddMedia adds 1 to the pager index, so its page 0
     * resolves to the apps fragment. Only photo and file tabs react; other tabs and null fragments
     * are ignored.
     */
    public void onAllFoldersClick(View view) {
        CommonFragment fragment;

        if (this instanceof SignUpAddMedia) {
            fragment = getCurrentMediaFragment(yoMedia.getCurrentItem() + 1);
        } else {
            fragment = getCurrentMediaFragment(yoMedia.getCurrentItem());
        }
        if (fragment == null) {
            return;
        }
        if (fragment instanceof PhotoFragment) {
            ((PhotoFragment) fragment).adaptAllFolderClick();
        } else if (fragment instanceof FilesFragment) {
            ((FilesFragment) fragment).adaptAllFilesClick();
        }
    }

    public void setCurrentPhotoFragment(PhotoFragment fragment) {
        photoFragment = fragment;
    }

    public void setCurrentFileFragment(FilesFragment fragment) {
        fileFragment = fragment;
    }

    /**
     * The caller has already flipped the model's selected flag, and this mirrors it into the list.
     * remove relies on ContentModel equality.
     */
    public void handleSelection(ContentModel model) {
        if (model.isSelected()) {
            list.add(model);
        } else {
            list.remove(model);
        }
        handleSelection();
    }

    /**
     * Drops the model whatever its selected flag is, then refreshes the selection chrome.
     */
    public void handleUnpublishedSelection(ContentModel model) {
        list.remove(model);
        handleSelection();
    }

    public List<ContentModel> getList() {
        return list;
    }

    /**
     * Chrome changes only at the edges. The first item (size 1) hides the toolbar and fabs and
     * shows the bottom bar, and emptying the list (size 0) reverses this. Sizes 2 and above leave
     * the current state in place.
     */
    private void handleSelection() {

        if (list.size() == 1) {
            hideToolbar();
            hideAllFabIcon();
            setDrawable(R.drawable.next_heptic_button);
        } else if (list.size() == 0) {
            showToolbar();
            showAllFabIcon();
            setDrawable(R.drawable.next_heptic_button_disable);
        }
        // In the tour, the bottom bar is hidden again whenever the apps fragment is registered,
        // overriding what hideToolbar just showed.
        if (this instanceof TourAppsActivity) {
            if (appsFragment != null) {
                View bottom = findViewById(R.id.bottom);
                if (bottom != null) {
                    setOnLongClickListenerState(false);
                    bottom.setVisibility(View.GONE);
                }
            }
        } else if (this instanceof SignUpAddMedia) {
            // The sign-up footer shows the running count. For example, with three selections the
            // label reads "Add item (3)", using the add_item string.
            TextView count = (TextView) findViewById(R.id.footer_signup_2).findViewById(R.id.button_publish);
            count.setText(getString(R.string.add_item) + " (" + list.size() + ")");
        }
    }

    private void setPublishButtonCount(Button button) {
        String text = getString(R.string.publish) + " (" + list.size() + ")";
        if (list.size() == 1 && PublishedMediaLoader.getInstance().containsMedia(list.get(0).getFilePath())) {
            text = getString(R.string.unpublish);
        }
        button.setText(text);
    }

    /**
     * Same bookkeeping as handleSelection(model), plus feedback on the tapped view: selecting
     * scales it from 1.0 to 0.9 and deselecting scales it back to 1.0.
     */
    public void handleSelection(ContentModel model, View view) {
        if (model.isSelected()) {
            ItemSelectionAnimation.animatedScaleView(view, 1.0f, .9f, false);
            list.add(model);
        } else {
            ItemSelectionAnimation.animatedScaleView(view, .9f, 1.0f, true);
            list.remove(model);
        }
        handleSelection();
    }

    /**
     * Walks every pager page, and any page without a registered fragment is skipped. Nothing
     * happens before setMedia has been called.
     */
    private void showAllFabIcon() {
        if (yoMedia == null) {
            return;
        }
        int count = yoMedia.getItemCount();
        for (int index = 0; index < count; index++) {
            CommonFragment fragment = getCurrentMediaFragment(index);
            if(fragment != null) {
                fragment.showFabIcon();
            }
        }
    }

    private void hideAllFabIcon() {
        if (yoMedia == null) {
            return;
        }
        int count = yoMedia.getItemCount();
        for (int index = 0; index < count; index++) {
            CommonFragment fragment = getCurrentMediaFragment(index);
            if(fragment != null) {
                fragment.hideFabIcon();
            }
        }
    }

    /**
     * Layout click handler. onActivityResult also calls it with a null view, which is fine because
     * the view is never read.
     */
    public void onUnselectClick(View view) {
        unselectOperation();
    }

    /**
     * Each model's flag is flipped back before the list is cleared, so the fragments redraw the
     * items as unselected when updateAllFragments runs next.
     */
    private void unselectOperation() {
        setOnLongClickListenerState(false);
        if (list != null) {
            for (ContentModel model : list) {
                model.alterSelection();
            }
            list.clear();
        }
        updateAllFragments();
        showToolbar();
        showAllFabIcon();
    }

    /**
     * The tour activity has just the apps fragment, so it skips the pager walk. Elsewhere every
     * registered tab is notified.
     */
    private void updateAllFragments() {
        if (this instanceof TourAppsActivity) {
            if (appsFragment != null) {
                appsFragment.notifyUpdate();
            }
            return;
        }
        if (yoMedia == null) {
            return;
        }
        int count = yoMedia.getItemCount();
        for (int index = 0; index < count; index++) {
            CommonFragment fragment = getCurrentMediaFragment(index);
            if(fragment != null) {
                fragment.notifyUpdate();
            }
        }
    }

    public void onOverlayClick(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Fixed page order: 0 recent, 1 apps, 2 videos, 3 camera, 4 photos, 5 music, 6 files. Any
     * other index, or a tab not yet registered, gives null.
     */
    private CommonFragment getCurrentMediaFragment(int page) {
        switch (page) {
            case 0:
                return recentFragment;
            case 1:
                return appsFragment;
            case 2:
                return videoFragment;
            case 3:
                return cameraFragment;
            case 4:
                return photoFragment;
            case 5:
                return musicFragment;
            case 6:
                return fileFragment;
        }
        return null;
    }

    /**
     * Slides the toolbar and the content up by the toolbar's height, then shows the bottom action
     * bar. Layouts missing either view only show the bottom bar, and the tour activity does not
     * slide.
     */
    private void hideToolbar() {
        if (toolbar == null || mainContent == null) {
            View bottomView = findViewById(R.id.bottom);
            if (bottomView != null) {
                bottomView.setVisibility(View.VISIBLE);
            }
            return;
        }
        if (!(this instanceof TourAppsActivity)) {
            toolbar.animate().translationY(-toolbar.getHeight()).setInterpolator(new AccelerateInterpolator(2));
            mainContent.animate().translationY(-toolbar.getHeight()).setInterpolator(new AccelerateInterpolator(2));
        }
        findViewById(R.id.bottom).setVisibility(View.VISIBLE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Slides the toolbar and content back to 0, hides the bottom bar and clears the long-press
     * flag, whether or not the layout has a toolbar.
     */
    private void showToolbar() {
        View bottomView = findViewById(R.id.bottom);
        if (toolbar == null || mainContent == null) {
            if (bottomView != null) {
                setOnLongClickListenerState(false);
                bottomView.setVisibility(View.GONE);
            }
            return;
        }
        toolbar.animate().translationY(0f).setInterpolator(new DecelerateInterpolator(2));
        mainContent.animate().translationY(0f).setInterpolator(new DecelerateInterpolator(2));
        if (bottomView != null) {
            setOnLongClickListenerState(false);
            bottomView.setVisibility(View.GONE);
        }
    }

    public void setCurrentAppsFragment(AppsFragment appsFragment) {
        this.appsFragment = appsFragment;
    }

    public void setCurrentCameraFragment(CameraFragment cameraFragment) {
        this.cameraFragment = cameraFragment;
    }

    public void setCurrentMusicFragment(MusicFragment musicFragment) {
        this.musicFragment = musicFragment;
    }

    /**
     * The tour works on the apps fragment regardless of the pager. Other activities need yoMedia
     * to be set.
     */
    private CommonFragment getCurrentFragment() {
        return this instanceof TourAppsActivity ? appsFragment : getCurrentMediaFragment(yoMedia.getCurrentItem());
    }

    /**
     * Needs at least one selection. It then asks the apps fragment for the selected position, and
     * -1 means none, so it stops.
     */
    protected void publishYo() {
        if (list == null || list.size() == 0) {
            Toast.makeText(this, getString(R.string.toast_select_one_spp), Toast.LENGTH_LONG).show();
            return;
        }

        AppsFragment appsFragment = this.appsFragment;
        if (appsFragment == null) {
            return;
        }
        int position = appsFragment.getSelectedAppOrPositionOfYo();
        if (position == -1) {
            return;
        }

        publishItem(position, appsFragment);
    }


    /**
     * If the item is already published, this removes it from the published set and refreshes only
     * that row. Otherwise Util.limitOfItems(1, this) is checked and returning true stops here.
     */
    protected void publishItem(int position, CommonFragment parent) {
        if (Util.isPublished(parent.getPath(position))) {
            Util.deleteFromPublished(parent.getPath(position), this);
            refreshCurrentMedia(position);
            return;
        }
        if (Util.limitOfItems(1, this)) {
            return;
        }
    }

    /**
     * Turns the path's media type into an analytics label. Types not listed here, for example an
     * unknown extension, send no event at all.
     */
    private void getContentTypesForAnalytics(String eventAction, String path) {
        if (Util.getMediaType(path).equalsIgnoreCase("MUSIC")) {
            eventTracking.Analytics("Media Library - View Media Item", eventAction, "Music");
        } else if (Util.getMediaType(path).equalsIgnoreCase("PHOTO")) {
            eventTracking.Analytics("Media Library - View Media Item", eventAction, "Photo");
        } else if (Util.getMediaType(path).equalsIgnoreCase("VIDEO")) {
            eventTracking.Analytics("Media Library - View Media Item", eventAction, "Video");
        } else if (Util.getMediaType(path).equalsIgnoreCase("APP")) {
            eventTracking.Analytics("Media Library - View Media Item", eventAction, "APK");
        } else if (Util.getMediaType(path).equalsIgnoreCase("RAR") ||
                Util.getMediaType(path).equalsIgnoreCase("PDF") ||
                Util.getMediaType(path).equalsIgnoreCase("DOC") ||
                Util.getMediaType(path).equalsIgnoreCase("PDF") ||
                Util.getMediaType(path).equalsIgnoreCase("ZIP") ||
                Util.getMediaType(path).equalsIgnoreCase("DOCX") ||
                Util.getMediaType(path).equalsIgnoreCase("PPT") ||
                Util.getMediaType(path).equalsIgnoreCase("PPTX") ||
                Util.getMediaType(path).equalsIgnoreCase("XLS")) {
            eventTracking.Analytics("Media Library - View Media Item", eventAction, "Other");
        }
    }

    //***************************Long Pressed ****************************
    boolean onLongClickedPressed;

    public void setOnLongClickListenerState(boolean pressed) {
        onLongClickedPressed = pressed;
    }

    public boolean getOnLongClickListenerState() {
        return onLongClickedPressed;
    }

    public void goToViewDetails(View view, List<ContentModel> allfilelists) {
        // The view's tag must hold the item's adapter position as an Integer. It becomes
        // selectedItemPosition, which later actions on this item depend on.
        selectedItemPosition = (Integer) view.getTag();
        CommonFragment parent = getCurrentFragment();
        String filePath = parent.getPath(selectedItemPosition);
        launchDetails(parent.getPath(selectedItemPosition), parent);
        getContentTypesForAnalytics("Details", filePath);
    }


    public void bottomSheetDialog(View view) {
        // The overlay goes up before the sheet opens, and the dismiss listener below takes it
        // down.
        if (OverlayLayout != null) {
            OverlayLayout.setVisibility(View.VISIBLE);
        }
        selectedItemPosition = (Integer) view.getTag();
        final CommonFragment parent = getCurrentFragment();
        final String filePath = parent.getPath(selectedItemPosition);
        // filePath for analytics is fixed when the sheet opens. The actions read
        // selectedItemPosition again when tapped and use the current fragment captured as parent.
        BottomSheet sheet = new BottomSheet.Builder(this, R.style.BottomSheet_Dialog).title(parent.getCaption(selectedItemPosition)).sheet(R.menu.menu_item_media_gallery).listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case R.id.play_view:
                        open(parent.getPath(selectedItemPosition), parent);
                        getContentTypesForAnalytics("View or Play or Launch", filePath);
                        break;
                    case R.id.send:
                        sendContents(parent.getPath(selectedItemPosition));
                        getContentTypesForAnalytics("Send", filePath);
                        break;
                    case R.id.publish:
                        publishItem(selectedItemPosition, parent);
                        getContentTypesForAnalytics("Publish", filePath);
                        break;
                    case R.id.details:
                        launchDetails(parent.getPath(selectedItemPosition), parent);
                        getContentTypesForAnalytics("Details", filePath);
                        break;
                    case R.id.delete:
                        showConfirmationDialog();
                        break;
                }
            }
        }).show();
        // Menu titles are adjusted after show(). APP entries read "launch", MUSIC and VIDEO read
        // "play", and any other type keeps the menu's default label.
        if (Util.getMediaType(parent.getPath(selectedItemPosition)).equals("APP")) {
            sheet.getMenu().findItem(R.id.play_view).setTitle(getString(R.string.launch));
        } else if (Util.getMediaType(parent.getPath(selectedItemPosition)).equals("MUSIC") || Util.getMediaType(parent.getPath(selectedItemPosition)).equals("VIDEO")) {
            sheet.getMenu().findItem(R.id.play_view).setTitle(getString(R.string.play));
        }

        // Our own app can't be deleted from the list
        if (parent instanceof AppsFragment && ((AppsFragment) parent).getPack(selectedItemPosition).equals(getPackageName())) {
            sheet.getMenu().removeItem(R.id.delete);
        }
        // For a published item the publish entry reads "unpublish", which matches publishItem
        // removing it from the published set.
        if (Util.isPublished(parent.getPath(selectedItemPosition))) {
            sheet.getMenu().findItem(R.id.publish).setTitle(getString(R.string.unpublish));
        }
        sheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (OverlayLayout == null) {
                    return;
                }
                OverlayLayout.setVisibility(View.GONE);
                // Resets the long-press highlight on the current pager fragment once the sheet
                // closes.
                getCurrentMediaFragment( yoMedia.getCurrentItem()).setLongSelectedPosition(-1);
            }
        });

    }


    public void onPublishSelectedClick(View view) {
        // A single selection that is already published is handed to publishItem, which unpublishes
        // it, and the limit check below is skipped.
        if (list.size() == 1) {
            ContentModel model = list.get(0);
            if (PublishedMediaLoader.getInstance().containsMedia(model.getFilePath())) {
                CommonFragment fragment = getCurrentFragment();
                publishItem(fragment.getSelectedItemPosition(model), fragment);
                return;
            }
        }
        // Util.limitOfItems(list.size(), this) returning true stops the publish attempt here.
        if (Util.limitOfItems(list.size(), this)) {
            return;
        }

        // Builds parallel arrays in which index i of each one describes list.get(i).
        int itemCount = list.size();
        String[] shared_paths = new String[itemCount];
        String[] thumb_paths = new String[itemCount];
        long[] media_duration = new long[itemCount];
        String[] LIST_OF_ARTIST = new String[itemCount];
        String[] LIST_OF_ALBUM = new String[itemCount];
        for (int i = 0; i < itemCount; i++) {
            ContentModel model = list.get(i);
            shared_paths[i] = model.getFilePath();
            thumb_paths[i] = model.getThumbnailPath();
            media_duration[i] = model.getMediaDuration();
            if (model instanceof ContentModel) {
                LIST_OF_ARTIST[i] = model.getArtist();
                LIST_OF_ALBUM[i] = model.getAlbum();
            }
        }

        eventTracking.Analytics("HyperNet - Publish Source", "Media Library", " ");
    }


    public void onSendClick(View view) {
        // Sends every selected path, then clears the selection and restores the toolbar and fabs.
        sendContents(null);
        unselectOperation();
    }

    /**
     * A null path means the whole selection. Paths go through YoCommon.setShareObjects, not as
     * intent extras, before FriendListActivity starts.
     */
    private void sendContents(String path) {
        ArrayList<String> paths = new ArrayList<>();
        if (path != null) {
            paths.add(path);
        } else {
            for (ContentModel model : list) {
                paths.add(model.getFilePath());
            }
        }

        YoCommon.setShareObjects(paths);
        Intent intent = new Intent(this, FriendListActivity.class);
        startActivityForResult(intent, REQUEST_SEND);
    }

    /**
     * Per-item extras come from the fragment at selectedItemPosition. A published match adds its
     * description, and for MUSIC it also replaces thumb_path with the published thumbnail.
     */
    private void launchDetails(String path, CommonFragment fragment) {
        Intent intent = new Intent(this, FileDetailsActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("thumb_path", fragment.getThumbPath(selectedItemPosition));
        intent.putExtra("media_duration", fragment.getMediaDuration(selectedItemPosition));
        intent.putExtra("album", fragment.getAlbum(selectedItemPosition));
        intent.putExtra("artist", fragment.getArtist(selectedItemPosition));
        ContentModel model = PublishedMediaLoader.getInstance().getMatchItem(path);
        if (model != null) {
            intent.putExtra("description", model.getFileDescription());
            if (model.getFileType().equals("MUSIC")) {
                intent.putExtra("thumb_path", model.getThumbnailPath());
            }
        }
        long dateModified = 0;
        // lastModified gives 0 for a missing file. new File(null) throws NullPointerException, and
        // the catch leaves dateModified at 0.
        try {
            dateModified = new File(path).lastModified();
        } catch (Exception ignore) {
        }
        // The recent tab gets like, download and share counts, or 0 for each when the path is not
        // published. Other tabs get date_modified instead.
        if (fragment instanceof RecentFragment) {
            intent.putExtra("from_download_tab", true);
            if (model == null) {
                intent.putExtra("like_value", 0);
                intent.putExtra("download_value", 0);
                intent.putExtra("share_value", 0);
            } else {
                intent.putExtra("like_value", model.getLikeCount());
                intent.putExtra("download_value", model.getDownloadCount());
                intent.putExtra("share_value", model.getReshareCount());
            }
        } else {
            intent.putExtra("date_modified", dateModified);
            intent.putExtra("from_other_tab", true);
        }
        intent.putExtra("for_details", true);
        startActivityForResult(intent, REQUEST_DETAIL);
    }

    /**
     * Apps are launched by their package at selectedItemPosition, and the path is not used for
     * them. Everything else goes to the file opener.
     */
    private void open(String path, CommonFragment fragment) {
        if (fragment instanceof AppsFragment) {
            Util.lunchTheApp(((AppsFragment) fragment).getPack(selectedItemPosition), this);
        } else {
            YoCommonUtility.getInstance().openFile(this, path);
        }
    }

    /**
     * Returns whether the row should leave the list. Recent items return true without touching the
     * file; their database row is handled in delete(). Apps return false once the uninstall
     * screen is launched; the row is dropped when the uninstaller reports success.
     */
    private boolean delete(String path, CommonFragment fragment) {
        if (fragment instanceof RecentFragment) {
            return true;
        } else if (fragment instanceof AppsFragment) {
            String pack = ((AppsFragment) fragment).getPack(selectedItemPosition);
            uninstallTheApp(pack);
            return false;
        } else {
            // File.delete returns false when the file cannot be removed, and the row then stays in
            // the list.
            File file = new File(path);
            return file.delete();
        }
    }

    /**
     * EXTRA_RETURN_RESULT makes the uninstaller report back, so REQUEST_UNINSTALL_APP with
     * RESULT_OK in onActivityResult can drop the row. A launch failure is swallowed and the row
     * stays.
     */
    private void uninstallTheApp(String pack) {
        try {
            Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
            intent.setData(Uri.parse("package:" + pack));
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            startActivityForResult(intent, REQUEST_UNINSTALL_APP);
        } catch (Exception ignore) {
        }
    }

    public void onCameraFabClick(View view) {
        isForTakePicture = true;
        // requestPermission returns true when both permissions are already granted. Otherwise the
        // capture resumes in onRequestPermissionsResult, guided by isForTakePicture.
        boolean status = InvokePermission.getInstance().requestPermission(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (status) {
            takePhoto();
        }
    }

    public void onVideoFabClick(View view) {
        isForTakePicture = false;
        boolean status = InvokePermission.getInstance().requestPermission(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (status) {
            startCapturingVideo();
        }
    }

    /**
     * Checks for a camera, creates the output file and its Uri, then records the start time just
     * before launching. deleteExtraImage needs that time to be no later than the photo's date
     * taken.
     */
    private void startCapturingVideo() {
        try {
            if (!MediaCaptureUtil.hasCameraFeature(this)) {
                Toast.makeText(this, "Sorry, Your device does not support camera", Toast.LENGTH_LONG).show();
                return;
            }
            File videoFile = MediaCaptureUtil.getVideoOutputFile();
            uriCamera = MediaCaptureUtil.getInstance().getOutputMediaFileUri(videoFile, this);
            lastCapturedTime = System.currentTimeMillis();
            startActivityForResult(MediaCaptureUtil.buildVideoIntent(this, uriCamera), REQUEST_VIDEO);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, getString(R.string.no_default_application_found), Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            Log.e("exception", "video");
            Toast.makeText(this, ex.getMessage() + "Unknown error occurred while opening camera", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same sequence as startCapturingVideo, but with the still-image output file and intent and
     * REQUEST_CAMERA.
     */
    public void takePhoto() {
        try {
            if (!MediaCaptureUtil.hasCameraFeature(this)) {
                Toast.makeText(this, "Sorry, Your device does not support camera", Toast.LENGTH_LONG).show();
                return;
            }
            File photoFile = MediaCaptureUtil.getCameraOutputFile();
            uriCamera = MediaCaptureUtil.getInstance().getOutputMediaFileUri(photoFile, this);
            Intent cameraIntent = MediaCaptureUtil.buildCameraIntent(uriCamera);
            lastCapturedTime = System.currentTimeMillis();
            startActivityForResult(cameraIntent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, getString(R.string.no_default_application_found), Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            Log.e("exception", "ch");
            Toast.makeText(this, ex.getMessage() + "Unkonwn error occurred while opening camera", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning screen can ask for the selection to be cleared. This runs before the
        // request-specific branches, REQUEST_PUBLISH included.
        if (data != null && data.getBooleanExtra("unselect_all", false)) {
            onUnselectClick(null);
        }
        if (requestCode == REQUEST_PUBLISH) {
            return;
        }
        // RESULT_OK from the detail screen is treated as deleting the item it showed. The
        // published list is reloaded first, then delete() removes the row at selectedItemPosition.
        if (requestCode == REQUEST_DETAIL && resultCode == Activity.RESULT_OK) {
            PublishedMediaLoader.getInstance().loadList(this);
            delete();
            updateAllFragments();
            return;
        }
        if (requestCode == REQUEST_UNINSTALL_APP && resultCode == Activity.RESULT_OK) {
            // Reads the path before deleteItemFromPos removes the row, because afterwards
            // selectedItemPosition would refer to a different item.
            CommonFragment fragment = getCurrentMediaFragment(yoMedia.getCurrentItem());
            String uninstalledPath = fragment.getPath(selectedItemPosition);
            fragment.deleteItemFromPos(selectedItemPosition);
            Util.deleteFromPublished(uninstalledPath, this);
            fragment.notifyUpdate();
            return;
        }
        if (requestCode == REQUEST_UNPUBLISH_CONTENT && resultCode == Activity.RESULT_OK) {
            Log.w("BaseMediaActivity", "_log : onActivityResult : REQUEST_UNPUBLISH_CONTENT : RESULT_OK");
            handleSelection();
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA:
                case REQUEST_VIDEO:
                    // Only successful captures are scanned. A cancelled capture leaves uriCamera
                    // set but causes no scan.
                    scanGallery(this, Util.getPathFromUri(uriCamera));
                    break;
            }
        }
    }

    /**
     * The scan registers the captured file with MediaStore. Its completion is posted to the main
     * thread, which removes a duplicate photo and then refreshes the visible tab. Exceptions while
     * starting the scan are only printed.
     */
    private void scanGallery(Context context, String mediaPath) {
        try {
            MediaScannerConnection.scanFile(context, new String[]{mediaPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            deleteExtraImage();
                            refreshCurrentMedia();
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes just the visible tab, or the apps fragment in the tour. A missing fragment is
     * logged and skipped.
     */
    private void refreshCurrentMedia() {
        CommonFragment fragment;
        if (this instanceof TourAppsActivity) {
            fragment = appsFragment;
        } else {
            if (yoMedia == null) {
                return;
            }
            fragment = getCurrentMediaFragment(yoMedia.getCurrentItem());
        }
        if (fragment == null) {
            Log.e("fragment null", "unable to refresh");
            return;
        }
        fragment.refresh();
    }


    /**
     * Refreshes a single row of the visible tab. Outside the tour it needs yoMedia to be set.
     */
    private void refreshCurrentMedia(int position) {
        CommonFragment fragment;
        if (this instanceof TourAppsActivity) {
            fragment = appsFragment;
        } else {
            fragment = getCurrentMediaFragment(yoMedia.getCurrentItem());
        }
        if (fragment == null) {
            Log.e("fragment null", "unable to refresh");
            return;
        }
        fragment.refresh(position);
    }

    public boolean isPermissionGrantNeeded() {
        // The negation of requestPermission, so true means read access is not yet granted and a
        // request may now be pending.
        return !InvokePermission.getInstance().requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Walks permissions and grantResults side by side by index. Reading storage rebuilds the
     * gallery views, and camera resumes the capture that isForTakePicture names. Other
     * permissions, WRITE_EXTERNAL_STORAGE included, have no case and are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_CODE_READ_EXTERNAL_STORAGE) {
            for (int index = 0; index < permissions.length; index++) {
                switch (permissions[index]) {
                    case Manifest.permission.READ_EXTERNAL_STORAGE:
                        if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                            if (yoMedia != null) {
                                yoMedia.initializeView();
                            }
                        } else {
                            InvokePermission.getInstance().buildToast(this, getString(R.string.marshmallow_common_permission));
                        }
                        break;
                    case Manifest.permission.CAMERA:
                        if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                            if (isForTakePicture) {
                                takePhoto();
                            } else {
                                startCapturingVideo();
                            }
                        } else {
                            InvokePermission.getInstance().buildToast(this, getString(R.string.marshmallow_common_permission));
                        }
                        break;
                }

            }
        }
    }


    protected void showConfirmationDialog() {
        try {
            // The path is captured for analytics when the dialog opens. The actual deletion
            // re-reads selectedItemPosition when the user confirms.
            final String path = getCurrentFragment().getPath(selectedItemPosition);
            DialogUtil.showConfirmationDialog(this, null, getString(R.string.delete_confirmation), getString(R.string.yes), getString(R.string.no), new DialogUtil.DialogButtonListener() {
                @Override
                public void onClickPositive() {
                    delete();
                    getContentTypesForAnalytics("Delete", path);
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onClickNegative() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Recent items first lose their database row by hash key and their thumbnail file.
     * delete(path, fragment) then decides whether the row leaves the list, and if so the row is
     * dropped, the path is unpublished and the tab is notified.
     */
    protected void delete() {
        CommonFragment fragment = getCurrentMediaFragment(yoMedia.getCurrentItem());
        String filePath = fragment.getPath(selectedItemPosition);

        String tableName = "Content";
        String whereClause = "";
        DBManager dbManager = CommonObjectClasss.getDatabase(getApplicationContext());
        int deletedRow = 0;
        if (fragment instanceof RecentFragment) {
            ContentModel model = ((RecentFragment) fragment).getRecentItem(selectedItemPosition);
            whereClause = "hash_key = '" + model.getHashId() + "'";
            deletedRow = dbManager.delete(tableName, whereClause);
            Log.e(getClass().getSimpleName(), deletedRow + " item deleted");
            String thumbPath = model.getThumbnailPath();
            if (thumbPath != null) {
                File file = new File(thumbPath);
                file.delete();
            }
        }
        // For apps this is false, because removal waits for the uninstall result. For other files
        // it follows whether the file was actually deleted.
        if (delete(filePath, fragment)) {
            fragment.deleteItemFromPos(selectedItemPosition);
            Util.deleteFromPublished(filePath, this);
            fragment.notifyUpdate();
        }
    }

    /**
     * Runs after a capture's scan completes. It looks in the shared image store for images taken
     * after lastCapturedTime, leaving out the captured path, which is bound to the "?"
     * placeholder.
     */
    private void deleteExtraImage() {
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] imageColumns = {MediaStore.MediaColumns.DATA};
        String capturedPath = Util.getPathFromUri(uriCamera);
        // A video capture leaves no copy of its own among the images.
        if (!"PHOTO".equals(Util.getMediaType(capturedPath)))
            return;
        // Used as the selection, not a sort order. With lastCapturedTime = 1000 the query keeps
        // rows where datetaken > 1000, other than the captured file itself.
        String imageOrderBy = "datetaken" + ">" + lastCapturedTime + " AND " + MediaStore.MediaColumns.DATA + "!=?";

        Cursor imageCursor = getContentResolver().query(images, imageColumns, imageOrderBy, new String[]{capturedPath}, null);
        if (imageCursor != null) {
            // Some cameras store a duplicate of the captured photo; remove it when it is the only
            // other image taken since the camera opened
            if (imageCursor.getCount() == 1) {
                imageCursor.moveToFirst();
                String path = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                // The file is removed from disk only if it still exists.
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
            // Closed whether or not a duplicate was found.
            imageCursor.close();
        }
    }

    /**
     * Only the tour layout has the next button, so other activities return before the lookup.
     */
    public void setDrawable(int id) {
        if (!(this instanceof TourAppsActivity)) {
            return;
        }
        ImageButton nextImageButton = (ImageButton) findViewById(R.id.get_started_imageView);
        nextImageButton.setImageResource(id);
    }


    /**
     * Sets the fixed "select content to publish" title in white, at 18, with the medium font,
     * whenever the layout has a toolbar.
     */
    public void setTitleText() {
        if (toolbar != null) {
            getSupportActionBar().setTitle(R.string.select_content_to_publish);
            TextView mTitleTextView = OnView.init().getTextViewFrom(toolbar, "mTitleTextView");
            if (mTitleTextView != null) {
                mTitleTextView.setTypeface(YoFont.init(this).getRobotoMediumFont());
                mTitleTextView.setTextColor(getResources().getColor(R.color.White));
                mTitleTextView.setTextSize(18f);
            }
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle dataSave) {
        super.onSaveInstanceState(dataSave);
        // These keys must match the ones read back in onCreate.
        dataSave.putParcelable("uri_camera", uriCamera);
        dataSave.putLong("last_captured_time", lastCapturedTime);
    }

    @Override
    public void onMediaScanPerform(String path) {
        // Called by the registered controls when they want a path scanned. Once the scan finishes,
        // every tab is refreshed, not just the visible one.
        scanMediaGallery(this, path);
    }

    private void scanMediaGallery(Context context, String mediaPath) {
        try {
            MediaScannerConnection.scanFile(context, new String[]{mediaPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateMedia();
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes all pager tabs, unlike refreshCurrentMedia. Tabs that are not registered are
     * skipped.
     */
    private void updateMedia() {
        if (yoMedia == null) {
            return;
        }
        int count = yoMedia.getItemCount();

        for (int index = 0; index < count; index++) {
            CommonFragment fragment = getCurrentMediaFragment(index);
            if(fragment != null) {
                fragment.refresh();
            }
        }
    }

    public List<ContentModel> getSelectedList() {
        // Returns the same live list as getList.
        return list;
    }

    public boolean isForOnboarding() {
        // True only when this instance is a SignUpAddMedia, as set in onCreate.
        return fromOnboarding;
    }
}
