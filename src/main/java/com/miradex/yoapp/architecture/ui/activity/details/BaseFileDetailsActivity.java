/*
 * Base activity for paging through file details. It holds the ContentModel list, the current page
 * and a SparseArray of shown page views, and offers actions that subclasses call on an item: open,
 * send, publish or edit, delete or uninstall, plus colour extraction from thumbnails and app
 * icons. startUi must run first because it creates localDb, views and eventTracking. contentGen
 * carries the chosen item across the confirm dialog and the uninstall result. Each deletion path
 * ends in setResultOkDuringFinish, which reports the path with RESULT_OK and closes the activity.
 * DetailsPagerAdapter inflates pages and calls the onPageCreated and bindPage hooks.
 */
package com.miradex.yoapp.architecture.ui.activity.details;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import com.miradex.analytics.EventTracking;
import com.miradex.message.data.model.ApkMessage;
import com.miradex.message.data.model.HyperNetBuddy;
import com.miradex.yoapp.DataUsagesCache;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.control.constant.MediaConstants;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.architecture.data.model.sharing.AddCollectionInfo;
import com.miradex.yoapp.architecture.ui.activity.on_boarding.AddCollectionActivity;
import com.miradex.yoapp.architecture.util.media.VideoPlayerUtil;
import com.miradex.yoapp.architecture.util.profile.FriendProfileUtil;
import com.miradex.yoapp.mediagallery.Utility.GetPullToZoomScrollView;
import com.miradex.yoapp.mediagallery.Utility.Util;
import com.miradex.yoapp.mediagallery.activity.FriendListActivity;
import com.miradex.yoapp.mediagallery.activity.YoImageViewActivity;
import com.miradex.yoapp.mediagallery.loader.PublishedMediaLoader;
import com.miradex.yoapp.mediagallery.model.ViewModel;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.ExtractingProminentColorsFromImage;
import com.miradex.yoapp.utility.OnScaler;
import com.miradex.yoapp.utility.YoCommonUtility;

import io.left.framekit.ui.activity.BaseMenuActivity;
import io.left.framekit.ui.dialog.AlertDialogManager;
import io.left.framekit.util.AndroidUtil;
import io.left.framekit.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BaseFileDetailsActivity extends BaseMenuActivity implements AlertDialogManager.DialogClickListener {
    public static final String CONTENT_LIST_KEY = "clist";
    public static final String SELECTED_POSITION_KEY = "position";
    public static final String FROM_WHERE = "from_where_for_download";
    public static final String FROM_FRIENDS_PROFILE = "from_friends_profile";
    public static final String FROM_DISCOVER_PAGE = "from_discover_page";
    /**
     * Request codes used when opening AddCollectionActivity from publish, for a new item and for
     * editing an already published one.
     */
    private static final int REQUEST_PUBLISH_ITEM = 101;
    private static final int REQUEST_EDIT_ITEM = 102;
    /**
     * Extra key under which setResultOkDuringFinish returns the path of the removed file.
     */
    public static final String DELETE_THUMB_PATH = "delete_thumb_path";

    protected ViewModel viewModel;
    protected List<ContentModel> contentList;
    /**
     * Index into contentList; isValidIndex checks it against the list bounds.
     */
    protected int currentPage;
    /**
     * Last item given to publish or alertForDeletingContent; onPositiveClick and onActivityResult
     * read it later, so it must be set before the dialog or the uninstall screen returns.
     */
    protected ContentModel contentGen;
    protected int selectedPosition;
    protected GetPullToZoomScrollView scrollView;
    protected DBManager localDb;
    /**
     * Page views keyed by pager position, holding only the pages the adapter has currently
     * instantiated.
     */
    protected SparseArray<View> views;
    protected EventTracking eventTracking;
    protected String pathGen;

    @Override
    protected void startUi(boolean isRestored) {
        super.startUi(isRestored);
        initToolbar();
        localDb = CommonObjectClasss.getDatabase(BaseFileDetailsActivity.this);
        // instantiateItem writes into views, so it is created here before any pager page is built.
        views = new SparseArray<>();
        eventTracking = new EventTracking(this);
    }

    private void initToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_file_details_activity);
        ImageButton sendIndicatorButton = (ImageButton) findViewById(R.id.send_indicator);
        // Clicks on the send indicator go to this activity's onClick.
        sendIndicatorButton.setOnClickListener(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow_white));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation returns RESULT_OK with no data, unlike the deletion paths, which
                // add extras.
                setResult(Activity.RESULT_OK);
                finish();
                BaseFileDetailsActivity.this.overridePendingTransition(R.anim.enter_back, R.anim.exit_back);
            }
        });
    }


    protected ViewPager getViewPager() {
        return ViewUtil.getViewPager(this, R.id.myviewpager);
    }

    /**
     * Returns null when the given page has no floating action button.
     */
    protected FloatingActionButton getFabButton(View parent) {
        View view = ViewUtil.getViewById(parent, R.id.fab_file_detail);

        if (view != null) {
            return (FloatingActionButton) view;
        }

        return null;
    }

    protected void swappingAway(FloatingActionButton fabb) {
        fabb.clearAnimation();
        fabb.startAnimation(AnimationUtils.loadAnimation(this, R.anim.pop_down_animation));
    }

    protected void selectedTabs(FloatingActionButton fabb) {
        fabb.show();
        fabb.clearAnimation();
        fabb.startAnimation(AnimationUtils.loadAnimation(this, R.anim.pop_up_animation));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.content_details_page;
    }

    /**
     * Decodes the whole image and reports width first, e.g. a 1920-wide, 1080-high image gives
     * "1920 X 1080". If decoding yields null, the resulting exception is caught and an empty
     * string is returned.
     */
    protected String getResolution(String path) {
        try {
            Bitmap b = BitmapFactory.decodeFile(path);
            String hight = Integer.toString(b.getHeight());
            String width = Integer.toString(b.getWidth());
            return width + " X " + hight;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * A null type counts as common. "PHOTO" gives false and any other unlisted type gives true.
     * The apk case is matched as ".apk" with its dot, while the others are plain words.
     */
    protected boolean isCommonFile(String fileType) {

        if (fileType == null) {
            return true;
        }

        return !"VIDEO".equals(fileType) && !"MUSIC".equals(fileType) &&
                !".apk".equals(fileType) && !"PHOTO".equals(fileType);
    }


    protected void openFile(ContentModel content) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        String path = content.getFilePath();
        String mediaType = Util.getMediaType(path);
        // An APP file whose package is already installed is launched instead of opened. Otherwise
        // it falls through to the checks below.
        if ("APP".equals(mediaType)) {
            PackageInfo packageInfo = Util.getPackageInfo(path, this);
            if (packageInfo != null) {
                if (Util.isPackageExisted(packageInfo.packageName, this)) {
                    Util.lunchTheApp(packageInfo.packageName, this);
                    return;
                }
            }
        }

        // The path is trimmed and lowercased with Locale.US, so extension checks ignore case, e.g.
        // "Photo.JPG" is treated as an image.
        path = path.trim();
        String filename = path.toLowerCase(Locale.US);
        if (filename.endsWith(".jpg") || filename.endsWith(".jpeg") || filename.endsWith(".png") ||
                filename.endsWith(".gif") || filename.endsWith(".bmp")) {
            Intent imgIntent = new Intent(this, YoImageViewActivity.class);
            imgIntent.putExtra("imgLink", path);
            imgIntent.putExtra("like_value", content.getLikeCount());
            imgIntent.putExtra("download_value", content.getDownloadCount());
            imgIntent.putExtra("share_value", content.getReshareCount());
            // NEW_TASK lets the image viewer start as its own task.
            imgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(imgIntent);
            overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
        } else if ("VIDEO".equals(Util.getMediaType(path))) {

            final ArrayList<String> videoList = new ArrayList<String>();

            // Builds a playlist from only the VIDEO paths in contentList and passes the tapped
            // path as the one to start with. With no list, only that one video is played.
            if (contentList != null && contentList.size() > 0) {
                for (ContentModel c : contentList) {
                    String videoPath = c.getFilePath();
                    if (videoPath != null) {
                        final String mType = Util.getMediaType(videoPath);
                        if ("VIDEO".equals(mType)) {
                            videoList.add(videoPath);
                        }
                    }

                }
                VideoPlayerUtil.openVideoPlayer(this, videoList, path);
            } else {
                VideoPlayerUtil.openVideoPlayer(this, path);
            }
        } else {
            // Anything that is not an image or video goes to the generic file opener.
            YoCommonUtility.getInstance().openFile(this, path);
        }
    }


    /**
     * The single path is handed over through YoCommon.setShareObjects, not as an intent extra,
     * before FriendListActivity starts. An item with no path does nothing.
     */
    protected void sendContent(ContentModel contentModel) {
        String path = contentModel.getFilePath();
        if (path == null) {
            return;
        }

        ArrayList<String> allPath = new ArrayList<>();
        allPath.add(path);

        YoCommon.setShareObjects(allPath);
        Intent intent = new Intent(BaseFileDetailsActivity.this, FriendListActivity.class);
        startActivity(intent);
    }

    protected void publish(final ContentModel contentModel, HyperNetBuddy hyperNetBuddy) {

        String filePath = contentModel.getFilePath();
        String hash = contentModel.getHashId();
        String hashId = String.valueOf(hash);

        pathGen = filePath;
        this.contentGen = contentModel;

        // Loads the published list only when none has been loaded yet, so that isPublished and
        // getMatchItem below work on current data.
        if (PublishedMediaLoader.getInstance().getListAlreadyShared() == null) {
            PublishedMediaLoader.getInstance().loadList(this);
            PublishedMediaLoader.getInstance().getListAlreadyShared();
        }

        // An already published file opens AddCollectionActivity in edit mode with the matching
        // published entry, not the passed item. It stops silently if no match is found.
        if (Util.isPublished(filePath)) {
            ContentModel cm = PublishedMediaLoader.getInstance().getMatchItem(filePath);
            if (cm == null) {
                return;
            }

            final ArrayList<ContentModel> contentModels = new ArrayList<>();
            contentModels.add(cm);

            openActivity(AddCollectionActivity.class, REQUEST_EDIT_ITEM, new AddCollectionInfo().
                    setContentModels(contentModels).
                    setTitle(getString(R.string.edit)));
        } else {

            // When this check returns true, nothing is opened.
            if (Util.limitOfItems(1, this)) {
                return;
            }

            ArrayList<ContentModel> contentModels = new ArrayList<>();
            contentModels.add(contentModel);
            openActivity(AddCollectionActivity.class, REQUEST_PUBLISH_ITEM,
                    new AddCollectionInfo().
                            setContentModels(contentModels).
                            setHyperNetBuddy(hyperNetBuddy));
        }
    }

    /**
     * For a list of 3, indexes 0 to 2 are valid while -1 and 3 are not. A null list is never
     * valid.
     */
    protected boolean isValidIndex() {
        return contentList != null && (currentPage > -1 && currentPage < contentList.size());
    }

    protected void alertForDeletingContent(ContentModel content) {

        this.contentGen = content;
        String filePath = content.getFilePath();

        if (filePath == null) {
            return;
        }

        // A published file is only removed from the published set and the activity closes at once.
        // The deleted size recorded is the file length, which File.length gives as 0 for a missing
        // file.
        if (PublishedMediaLoader.getInstance().containsMedia(filePath)) {

            Util.deleteFromPublished(filePath, this);

            DataUsagesCache dataUsagesCache = new DataUsagesCache(this);
            dataUsagesCache.setDeleteContentSize(new File(filePath).length());
            setResultOkDuringFinish(filePath);
            com.miradex.yoapp.architecture.util.Util.toast(AndroidUtil.getString(BaseFileDetailsActivity.this,
                    R.string.single_published_content_remove));
        } else if (!PublishedMediaLoader.getInstance().containsMedia(filePath) &&
                "APP".equals((content.getFileType()))) {
            // A non-published APP item is uninstalled instead of deleted. Completion arrives in
            // onActivityResult.
            uninstallTheApp(filePath);
        } else {

            String txtDelete = AndroidUtil.getString(BaseFileDetailsActivity.this, R.string.delete_confirmation);
            String txtDeleteButton = AndroidUtil.getString(BaseFileDetailsActivity.this, R.string.yes);
            String txtCancelButton = AndroidUtil.getString(BaseFileDetailsActivity.this, R.string.no);

            // This activity is both the positive and negative listener, so the answer arrives in
            // onPositiveClick or onNegativeClick.
            new AlertDialogManager(this, R.style.DefaultAlertDialogStyle)
                    .setMessage(txtDelete)
                    .setPositiveClick(txtDeleteButton, this)
                    .setNegativeClick(txtCancelButton, this)
                    .show();

        }
    }

    //ok button for unpublish and delete
    @Override
    public void onPositiveClick(DialogInterface dialog, Object... items) {
        // Works on contentGen, set by alertForDeletingContent before the dialog was shown.
        String filePath = contentGen.getFilePath();
        if (filePath == null) {
            return;
        }
        if (FriendProfileUtil.checkFileExistence(filePath)) {
            // sqlEscapeString quotes the path and doubles any single quote, so a name like
            // it's.mp3 becomes 'it''s.mp3' and does not break the WHERE clause.
            localDb.delete("Content", "file_url = " + DatabaseUtils.sqlEscapeString(filePath));
            File file = new File(filePath);
            file.delete();
        }
        // The result is set and the activity finishes even if the file was already gone, so the
        // caller can drop the stale entry.
        setResultOkDuringFinish(filePath);
    }

    /**
     * Shared end of every removal path. It returns the removed path with needToDelete and
     * REQUEST_DISCOVERABLE_GET_KEY set to true, then finishes.
     */
    private void setResultOkDuringFinish(String filePath) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("needToDelete", true);
        returnIntent.putExtra(DELETE_THUMB_PATH, filePath);
        returnIntent.putExtra("REQUEST_DISCOVERABLE_GET_KEY", true);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    //cancel button for unpublish and delete
    @Override
    public void onNegativeClick(DialogInterface dialog, Object... items) {
        dialog.dismiss();
    }

    @Override
    public void onCancelClick() {

    }

    @Override
    public void onNeutralClick(DialogInterface dialog) {

    }

    private void uninstallTheApp(String path) {
        PackageManager pm = getPackageManager();
        if (pm != null) {
            // The package name is read from the archive file itself. A file that cannot be parsed
            // as a package aborts silently.
            PackageInfo pi = pm.getPackageArchiveInfo(path, 0);
            if (pi == null) {
                return;
            }

            Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
            intent.setData(Uri.parse("package:" + pi.packageName));
            // EXTRA_RETURN_RESULT makes the uninstall screen report its outcome, which
            // onActivityResult uses to decide whether to close.
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            startActivityForResult(intent, MediaConstants.REQUEST_FOR_APP_UNINSTALL);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MediaConstants.REQUEST_FOR_APP_UNINSTALL) {
            // Only a confirmed uninstall closes the activity with the removed path. A cancelled
            // one leaves the page open.
            if (resultCode == Activity.RESULT_OK) {
                ContentModel contentModel = this.contentGen;
                if (contentModel == null) {
                    return;
                }

                setResultOkDuringFinish(contentModel.getFilePath());
            }
        }
    }

    /**
     * Returns 0, the int for a fully transparent colour, when the path is null, is the "no_thumb"
     * marker, or has no thumbnail. Otherwise it returns a palette colour picked from the thumbnail
     * tier.
     */
    protected int generateColorCode(String path) {
        if (path == null) {
            return 0;
        } else if (path.equals("no_thumb")) {
            return 0;
        }
        OnScaler s = OnScaler.init(OnContext.get(BaseFileDetailsActivity.this));
        Bitmap bitmap = s.getThumnailImage(OnScaler.ImageTier.THUMB, path);

        if (bitmap != null) {
            int colorCode = ExtractingProminentColorsFromImage.GetAppropriatePalletColorFromImage(bitmap);
            return colorCode;
        }
        return 0;
    }

    /**
     * Same idea as generateColorCode, but the colour comes from the icon stored in the APK at
     * path. It returns 0 if the package or its bitmap cannot be read.
     */
    protected int generateColorForApp(String path) {
        ApkMessage apkMessage = new ApkMessage();
        apkMessage.packageInfo = Util.getPackageInfo(path, BaseFileDetailsActivity.this);
        // Set Icon
        if (apkMessage.packageInfo != null) {

            Drawable drawable = apkMessage.packageInfo.applicationInfo.loadIcon(getPackageManager());
            Bitmap bitmap = Util.bitmapFromDrawable(drawable);
            if (bitmap != null) {
                return ExtractingProminentColorsFromImage.GetAppropriatePalletColorFromImage(bitmap);
            }
        }

        return 0;
    }

    /** Fills the shown page at position from contentList. */
    protected void bindPage(int position) {
    }

    /** Wires the controls of a page just inflated for position. */
    protected void onPageCreated(View page, int position) {
    }

    /**
     * The details pages: each is inflated from pageLayout, kept in views while it is shown, wired
     * by onPageCreated and filled by bindPage.
     */
    protected class DetailsPagerAdapter extends PagerAdapter {
        /**
         * Layout resource inflated for every page.
         */
        private final int pageLayout;

        protected DetailsPagerAdapter(int pageLayout) {
            this.pageLayout = pageLayout;
        }

        @Override
        public int getCount() {
            // Reads contentList directly, so the list must be set before this adapter is attached
            // to a pager.
            return contentList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view is itself the key object returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = LayoutInflater.from(BaseFileDetailsActivity.this).inflate(pageLayout, container, false);
            container.addView(page);
            // The page is stored by position before the hooks run, so bindPage can look it up in
            // views.
            views.put(position, page);
            // Controls are wired before the page is filled with data.
            onPageCreated(page, position);
            bindPage(position);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Removing the entry keeps views limited to pages the pager still shows.
            views.remove(position);
        }
    }
}
