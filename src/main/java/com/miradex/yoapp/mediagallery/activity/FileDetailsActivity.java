/*
 * Shows a swipeable detail page for each ContentModel in the list passed in the launching Intent.
 * Each page has a zooming thumbnail header, type-specific metadata, reaction counters and a
 * floating action button. onCreate builds the toolbar, then initializeDetails reads the list and
 * attaches a ViewPager whose MediaPagerAdapter inflates each page and stores its root in the views
 * SparseArray by position. currentPage, kept up to date by PageListener, is the index that almost
 * every other method uses to reach the visible page and its model. The mode flags (isDiscovered,
 * isMyprofile, isFromDownload, isFromOtherTab and others) are read from Intent extras inside
 * instantiateItem, so they hold their Intent values only after a page has been built.
 * DiscoverControl callbacks for download progress, completion, failure and reactions are posted to
 * the UI thread and redraw the current page; the two registrations made in onCreate are dropped in
 * onDestroy.
 */
package com.miradex.yoapp.mediagallery.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miradex.analytics.EventTracking;
import com.miradex.content.Content;
import com.miradex.layer.control.DiscoverControl;
import com.miradex.layer.control.util.DataUtil;
import com.miradex.message.data.builder.PaidAppUtil;
import com.miradex.message.data.model.Buddy;
import com.miradex.message.data.model.HyperNetBuddy;
import com.miradex.widget.CircularProgressBar;
import com.miradex.yoapp.CustomToast;
import com.miradex.yoapp.DataUsagesCache;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.control.facebook.Control;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.architecture.util.DialogUtil;
import com.miradex.yoapp.architecture.util.media.MediaUtil;
import com.miradex.yoapp.mediagallery.Utility.DateUtil;
import com.miradex.yoapp.mediagallery.Utility.GetPullToZoomScrollView;
import com.miradex.yoapp.mediagallery.Utility.Util;
import com.miradex.yoapp.mediagallery.interfaces.ContentDownloadListener;
import com.miradex.yoapp.mediagallery.loader.ImageLoader;
import com.miradex.yoapp.mediagallery.loader.PublishedMediaLoader;
import com.miradex.yoapp.mediagallery.model.SelectableItem;
import com.miradex.yoapp.mediagallery.model.ViewModel;
import com.miradex.yoapp.mediagallery.view.LayoutedTextView;
import com.miradex.yoapp.mediagallery.view.parallax.ParallaxScrollView;
import com.miradex.yoapp.modules.settings.DetailsReactionListener;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.OnView;
import com.miradex.yoapp.utility.YoCommonUtility;
import com.miradex.yoapp.utility.YoCommonUtilityNew;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Serves as the paid-app checker, the content download listener and the reaction listener. It is
 * also the click listener for the toolbar send button, through checkPaid, the onDownload and
 * onReaction callbacks, and onClick.
 */
public class FileDetailsActivity extends AppCompatActivity implements PaidAppUtil.PaidAppChecker, ContentDownloadListener, DetailsReactionListener, View.OnClickListener {

    private PaidAppUtil paidAppUtil;
    /**
     * onActivityResult handles 101 and 102 the same way. It reloads the published list, then
     * refreshes the publish label, title, details, artist, album and thumbnail from the matching
     * published item.
     */
    private static final int REQUEST_EDIT_ITEM = 102;
    private static final int REQUEST_PUBLISH_ITEM = 101;
    private static final int REQUEST_DOWNLOADED_CONTENT = 100;
    /**
     * Request code for the overlay-permission settings screen opened by showAlertDialog.
     * onActivityResult calls openOrDownlaod again for this code whatever the resultCode, because
     * the grant itself is not read from the result.
     */
    private final int OVERLAY_PERMISSION_CODE = 103;
    private String packName;
    /**
     * Set only in the discovered branch of instantiateItem, from the model's file type. It
     * therefore holds the type of the most recently built page, which need not be the current
     * page. setImage, the type label and contentType() all read it.
     */
    private String contentType;
    ParallaxScrollView parallax;
    private String title;
    /**
     * Intent extra keys. In this class only EXTRA_PUBLISH_ONLY and EXTRA_FROM_MYPROFILE are read
     * from the launching Intent. The like, download and share keys are written into the Intent
     * sent to YoImageViewActivity. Other extras such as "contentList" and "from_discovered" use
     * literal keys.
     */
    public static final String EXTRA_MEDIA_DURATION = "media_duration";
    public static final String EXTRA_ALBUM = "album";
    public static final String EXTRA_ARTIST = "artist";
    public static final String EXTRA_MODIFIED_DATE = "date_modified";
    public static final String EXTRA_MEDIA_DISPLAY_NAME = "display_name";
    public static final String EXTRA_MEDIA_DESCRIPTION = "description";
    public static final String EXTRA_FILE_SIZE = "file_size";
    public static final String EXTRA_FILE_TYPE = "file_type";
    public static final String EXTRA_CONTENT_ID = "content_id";
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_PACK_NAME = "pack_name";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_SHARE_VALUE = "share_value";
    public static final String EXTRA_DOWNLOAD_VALUE = "download_value";
    public static final String EXTRA_LIKE_VALUE = "like_value";
    public static final String EXTRA_PUBLISH_ONLY = "publish_only";
    public static final String EXTRA_FROM_MYPROFILE = "from_myprofile";
    public static final String FROM_PROFILE = "from_profile";
    public static final String EXTRA_THUMBNAIL_PATH = "thumb_path";
    /**
     * A size in dp, converted to pixels with Util.dpToPx each time and passed as the size argument
     * of every ImageLoader created in setImage.
     */
    private static final int THUMB_DIMENSION = 180;
    private String album;
    private String artist;
    CollapsingToolbarLayout collapsingToolbar;
    /**
     * pathGen and contentGen are recorded by publish. onActivityResult reads them back to find the
     * published item and to redraw the thumbnail, so publish must have run before a publish or
     * edit result arrives.
     */
    private String pathGen;
    private String contentIdFromProfile;
    /**
     * Replaced in initializeDetails by the serialized list from the Intent. Its size is the
     * pager's page count. Its models are changed in place: file paths after downloads, and like,
     * download and reshare counts after reactions. Every later reader sees those changes.
     */
    private ArrayList<ContentModel> contentList;
    long mediaDuration;
    private boolean isFromOtherTab;
    private String friendsQname;
    /**
     * One extra that feeds two flags, isDetails and isDiscoverable, which instantiateItem sets to
     * the same value.
     */
    public static final String FOR_DETAILS = "for_details";

    private boolean isFromDownload;
    /**
     * eventTrack calls equalsIgnoreCase on the string read with this key, so the launching Intent
     * must carry it whenever contentType() yields a label.
     */
    public static final String FROM_WHERE = "from_where_for_download";
    public static final String FROM_DISCOVER = "from_discover";

    MediaPagerAdapter mediaPagerAdapter;
    /**
     * Gets one entry appended per instantiateItem call. destroyItem does not remove entries.
     */
    ArrayList<ViewModel> viewModelList;
    /**
     * Points at the ViewModel of the page built last. With ViewPager building neighbouring pages,
     * this can be a page beside the visible one. onCreateOptionsMenu and changePublishButtonText
     * reach the publish and share labels through it.
     */
    ViewModel viewModel;
    List<SelectableItem> mediaContentList;
    PageListener pageListener;
    private DBManager localDb;
    /**
     * These three counters are read and changed only in the branch of onReaction that runs when
     * the current model is null. Otherwise the counts live on the ContentModel.
     */
    private volatile int download_count_value;
    private volatile int share_count_value;
    private volatile int Like_count_value = 0;
    private boolean isDiscoverable = false;
    boolean editButtonClick = false;
    EventTracking eventTracking;
    ViewPager viewPager;
    public static final String FROM_DISCOVERABLE = "from_discoverable";
    /**
     * Maps a page position to that page's GetPullToZoomScrollView. instantiateItem puts entries
     * and destroyItem removes them. setFabIcon and setViewItemState return when the entry for
     * currentPage is missing, but most other lookups call findViewById on it directly, so they
     * need the current page to be built.
     */
    SparseArray<View> views;
    /**
     * Page index requested by the "selectedItemPosition" extra, 0 when absent. The pager opens on
     * it, and currentPage starts from it.
     */
    int selectedPosition;
    /**
     * Reassigned to the FAB of each page as it is built. swappingAway and selectedTabs therefore
     * animate the button of the page built last.
     */
    FloatingActionButton fabButton;
    int contentSize;

    /**
     * Index of the visible page. It is set from selectedPosition at start and then by
     * PageListener.onPageSelected. It is the key used with views and contentList throughout.
     */
    private int currentPage;

    private String buddyName = null;
    /**
     * Reassigned to the scroll view of each page as instantiateItem builds it.
     */
    private GetPullToZoomScrollView scrollView;
    ContentModel contentGen;
    /**
     * File size taken from the model in discovered mode. It is formatted with
     * Formatter.formatShortFileSize for both size labels, because in that mode no local File is
     * measured.
     */
    long friendsContentSize;
    /**
     * Read from the Intent's parcelable extra keyed by the Buddy class name, in discovered mode
     * only. openOrDownlaod returns at once while it is null, and the like button needs it to be
     * reachable before sending a reaction.
     */
    private HyperNetBuddy hyperNetBuddy;
    /**
     * Defaults used until a page is built, after which instantiateItem overwrites each one from
     * the Intent. isMyCard starts true, so showConfirmationDialog's delete branch would run even
     * before any page exists.
     */
    private boolean isDetails = false, isMyCard = true, isDiscovered = false, isMyprofile = false;
    /**
     * Cleared in onResume and set in onPause. onWindowFocusChanged also sets it to the opposite of
     * hasFocus, so losing focus to a dialog counts as paused.
     */
    boolean paused;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_details_page);

        // instantiateItem queries localDb, so the database handle has to exist before
        // initializeDetails attaches the adapter.
        localDb = CommonObjectClasss.getDatabase(this);
        // The download callbacks index views.get(currentPage), so they assume a page is already
        // built by the time progress arrives.
        DiscoverControl.initContentDownloadListener(this);

        // These collections are created before initializeDetails. The pager, the page listener and
        // the callbacks can then rely on non-null containers even if initializeDetails returns
        // early on a null Intent.
        contentList = new ArrayList<>();
        viewModelList = new ArrayList<>();
        views = new SparseArray<>();
        pageListener = new PageListener();
        // Sets up the support action bar and the send button before the pages exist.
        // onPrepareOptionsMenu and onDownloadCompleted both look up the send_indicator button.
        initToolbar();

        initializeDetails();
        OnView.init().setStatusBarColor(getWindow(), FileDetailsActivity.this, getResources().getColor(R.color.profile_status_color), true);
        eventTracking = new EventTracking(this);
        // Registers for onReaction after the pager is set up, so reaction events arrive only once
        // views and contentList are in place.
        DiscoverControl.initDeatailsReactionListener(this);

    }

    /**
     * Makes the layout's toolbar the support action bar with no title, a transparent background
     * and a white back arrow. The send button is wired to this activity's onClick.
     */
    private void initToolbar() {
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_file_details_activity);
        ImageButton sendBtn = (ImageButton) findViewById(R.id.send_indicator);
        sendBtn.setOnClickListener(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow_white));
        // The navigation arrow finishes the activity. overridePendingTransition must come right
        // after finish to replace the default exit animation with the enter_back and exit_back
        // pair.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.enter_back, R.anim.exit_back);
            }
        });
    }

    /**
     * Reads the page count hint, the start index and the content list from the Intent, then
     * attaches the adapter and two page-change listeners. The adapter has to be set before
     * setCurrentItem so the requested index applies to real pages.
     */
    private void initializeDetails() {


        Intent intent = getIntent();
        if (intent == null) return;

        contentSize = intent.getIntExtra("contentSize", 0);
        selectedPosition = intent.getIntExtra("selectedItemPosition", 0);
        contentList = (ArrayList<ContentModel>) intent.getSerializableExtra("contentList");
        viewPager = (ViewPager) findViewById(R.id.myviewpager);

        mediaPagerAdapter = new MediaPagerAdapter(this);
        viewPager.setAdapter(mediaPagerAdapter);
        viewPager.setCurrentItem(selectedPosition);
        // PageListener is installed as the single listener and the anonymous listener below is
        // added on top. Both receive every page event: one tracks currentPage and the other
        // animates the FAB.
        viewPager.setOnPageChangeListener(pageListener);
        viewPager.getCurrentItem();
        currentPage = selectedPosition;
        // Hides the FAB with a pop-down animation once a drag actually moves the page, and shows
        // it again with a pop-up once the pager settles. isFloatButtonHidden makes sure a drag
        // hides it only once. An IDLE state clears that flag so the next drag can hide it again.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int state = ViewPager.SCROLL_STATE_IDLE;
            private boolean isFloatButtonHidden = false;
            private int position = 0;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The nonzero offset check ignores the first DRAGGING callbacks in which the
                // finger is down but the page has not moved yet. The state check keeps
                // programmatic scrolls from hiding the button.
                if (!isFloatButtonHidden && state == ViewPager.SCROLL_STATE_DRAGGING && positionOffset != 0) {
                    isFloatButtonHidden = true;
                    swappingAway();
                }
            }

            @Override
            public void onPageSelected(int position) {
                this.position = position;
                // A selection made while the pager is still settling from a drag brings the button
                // back for the newly chosen page.
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    isFloatButtonHidden = false;
                    selectedTabs(position);
                }

            }

            @Override
            public void onPageScrollStateChanged(int pageState) {
                this.state = pageState;
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    isFloatButtonHidden = false;
                } else if (pageState == ViewPager.SCROLL_STATE_SETTLING) {
                    if (isFloatButtonHidden) {
                        selectedTabs(position);
                    }
                }
            }


        });


    }


    /**
     * Clearing first cancels any pop-up still running on the button, so the pop-down starts
     * cleanly instead of fighting it.
     */
    private void swappingAway() {
        fabButton.clearAnimation();
        Animation swapAway = AnimationUtils.loadAnimation(this, R.anim.pop_down_animation);
        fabButton.startAnimation(swapAway);
    }

    /**
     * show() makes the button visible again in case it was hidden, then the pop-up animation plays
     * from a cleared state.
     */
    private void selectedTabs(int position) {

        fabButton.show();
        fabButton.clearAnimation();
        Animation swapIn = AnimationUtils.loadAnimation(this, R.anim.pop_up_animation);
        fabButton.startAnimation(swapIn);

    }

    /**
     * Only the toolbar send button is registered with this listener. The file path is read before
     * the switch, so currentPage must index an entry of contentList.
     */
    @Override
    public void onClick(View v) {

        String mediaFilePath = contentList.get(currentPage).getFilePath();

        switch (v.getId()) {

            case R.id.send_indicator:

                sendContent(mediaFilePath);
                break;

        }
    }

    /**
     * Picks the current page's FAB icon, checking the flags in order; the first true flag wins. In
     * discovered mode, a null path shows the download icon, a published path shows the edit icon
     * and anything else shows plus. In discovered mode the button is also disabled while
     * downloadingContentMap holds the hash. In every other mode, published shows edit and
     * otherwise plus. With no flag set, the icon is left as it was but the button is still
     * enabled.
     */
    private void setFabIcon() {

        View view = views.get(currentPage);
        if (view == null) return;
        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab_file_detail);
        // Re-enabling first lets a download that has since finished make the button usable again.
        // Only the discovered branch can disable it afterwards.
        fab.setEnabled(true);
        ContentModel model = contentList.get(currentPage);
        String filePath = model.getFilePath();

        if (isDiscovered) {
            if (filePath == null) {
                fab.setImageResource(R.drawable.baseline_get_app_black_24);
            } else if (Util.isPublished(filePath)) {
                fab.setImageResource(R.drawable.baseline_edit_black_24);
            } else {
                fab.setImageResource(R.drawable.plus_black);
            }
            if (YoCommon.downloadingContentMap.containsKey(model.getHashId())) {
                fab.setEnabled(false);
            }

        } else if (isMyprofile) {
            if (Util.isPublished(filePath)) {
                fab.setImageResource(R.drawable.baseline_edit_black_24);

            } else {
                fab.setImageResource(R.drawable.plus_black);
            }

        }  else if (isFromOtherTab) {
            if (Util.isPublished(filePath)) {
                fab.setImageResource(R.drawable.baseline_edit_black_24);

            } else {
                fab.setImageResource(R.drawable.plus_black);
            }

        } else if (isFromDownload) {

            if (Util.isPublished(filePath)) {
                fab.setImageResource(R.drawable.baseline_edit_black_24);

            } else {
                fab.setImageResource(R.drawable.plus_black);
            }
        } else if (isDiscoverable) {
            if (Util.isPublished(filePath)) {
                fab.setImageResource(R.drawable.baseline_edit_black_24);
            } else {
                fab.setImageResource(R.drawable.plus_black);
            }
        }

    }

    /**
     * Shows the play overlay on the current page for MUSIC or VIDEO items when the path is
     * recorded as downloaded content, or when the page came from the other tab, the download tab
     * or my profile. A null path changes nothing, and other media types keep whatever visibility
     * the layout gave the overlay.
     */
    private void setViewItemState() {
        View view = views.get(currentPage);
        if (view == null) return;
        ImageView playView = (ImageView) view.findViewById(R.id.playView);
        String filePath = contentList.get(currentPage).getFilePath();
        if (filePath != null) {
            boolean isDownloadedContent = localDb.isPathExistForDownloadContent(filePath);
            String mediaType = Util.getMediaType(filePath);
            if (isDownloadedContent) {

                if (filePath != null) {
                    if (mediaType.equalsIgnoreCase("MUSIC") || mediaType.equalsIgnoreCase("VIDEO")) {
                        playView.setVisibility(View.VISIBLE);
                        playView.setImageResource(R.drawable.play_button_hap);
                    }
                } else {
                    playView.setImageResource(R.drawable.baseline_get_app_black_24);
                    playView.setVisibility(View.GONE);
                }


            } else if (isFromOtherTab || isFromDownload || isMyprofile) {
                if (mediaType.equalsIgnoreCase("MUSIC") || mediaType.equalsIgnoreCase("VIDEO")) {
                    playView.setVisibility(View.VISIBLE);
                    playView.setImageResource(R.drawable.play_button_hap);
                }

            }

        }

    }

    /**
     * Has the public (View) signature that a layout onClick attribute needs. It declares
     * IOException but simply delegates to openOrPlay.
     */
    public void onPlayButtonPress(View view) throws IOException {
        openOrPlay();
    }

    /**
     * Chooses what to open for the current item. Downloaded content opens its stored URL, falling
     * back to the path when no URL is stored. Items from my profile, the download tab or the other
     * tab open their own path. Anything else, such as an undownloaded discovered item, only shows
     * a toast asking the user to download it first.
     */
    private void openOrPlay() {

        ContentModel model = contentList.get(currentPage);
        String filePath = model.getFilePath();
        String urlForView = localDb.getDownloadedContentUrl(filePath);
        boolean isDownloadedContent = localDb.isPathExistForDownloadContent(filePath);
        if (isDownloadedContent) {
            open(urlForView != null ? urlForView : filePath, model);


        } else if (isMyprofile || isFromDownload || isFromOtherTab) {

            open(filePath, model);


        } else {
            Toast.makeText(getApplicationContext(), R.string.download_item, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Routes the FAB to publish, passing isEdit true when Util.isPublished reports the path as
     * published, so the same button edits or publishes.
     */
    private void clickActionForFab(String filePath, ContentModel model) {

        if (Util.isPublished(filePath)) {
            publish(true, model);
        } else {
            publish(false, model);
        }

    }

    /**
     * Public (View) handler in the same shape as onPlayButtonPress. It declares IOException and
     * simply runs openOrDownlaod.
     */
    public void onFabButtonPress(View view) throws IOException {

        openOrDownlaod();

    }

    /**
     * For a discovered item that Util.isValidItem rejects, runs a chain of guards and then marks a
     * download as requested. Otherwise it falls through to publishing or editing. The guards stop
     * when the buddy is missing, when its version is below 320 (with a toast), when it is
     * unreachable (with a custom toast), or when the hash is already in listOfDownloadingContents.
     */
    private void openOrDownlaod() {

        // The FAB is looked up eagerly, so this method needs the current page to be present in
        // views even when it ends up publishing.
        FloatingActionButton fab = (FloatingActionButton) views.get(currentPage).findViewById(R.id.fab_file_detail);
        ContentModel model = contentList.get(currentPage);
        // String.valueOf turns a null hash into the text "null" rather than a null reference, and
        // that text is what Util.isValidItem receives.
        String hashId = String.valueOf(model.getHashId());
        if (isDiscovered && !Util.isValidItem(getApplicationContext(), hashId)) {
            if (hyperNetBuddy == null) return;
            if (hyperNetBuddy.getVersion() < 320) {
                Toast.makeText(getApplicationContext(), getString(R.string.lower_version_text), Toast.LENGTH_LONG).show();
                return;
            }
            if (!DiscoverControl.isReachable(hyperNetBuddy)) {
                CustomToast toast = new CustomToast(FileDetailsActivity.this, String.format(getResources().getString(R.string.user_not_reachable), Control.toCamelCase(buddyName)));
                return;
            }
            // This in-progress guard reads listOfDownloadingContents, which is a different map
            // from the downloadingContentMap that setFabIcon and instantiateItem consult.
            if (YoCommon.listOfDownloadingContents.containsKey(model.getHashId())) {
                return;
            }

            ((ImageView) views.get(currentPage).findViewById(R.id.imageView_failed)).setVisibility(View.GONE);
            ((ProgressBar) views.get(currentPage).findViewById(R.id.progressBarInitiatingDownload)).setVisibility(View.VISIBLE);
            if (model == null) return;

            fab = (FloatingActionButton) views.get(currentPage).findViewById(R.id.fab_file_detail);
            // The download icon is shown disabled while the request is pending.
            // onDownloadCompleted or onDownloadingFailed re-enables it.
            fab.setImageResource(R.drawable.baseline_get_app_black_24);
            fab.setEnabled(false);
            // Recording the model here makes a second press on the same item return at the
            // in-progress guard.
            YoCommon.listOfDownloadingContents.put(model.getHashId(), model);
            eventTrack();


        } else {
            clickActionForFab(model.getFilePath(), model);
        }


    }

    private void sendDownloadRequest(Content model) {
        boolean overlayAllow = isOverlayAllow();
        if (!overlayAllow) {
            showAlertDialog();
        }


    }

    /**
     * Asks for the draw-over-other-apps permission. OK opens the system overlay settings for this
     * package under request code 103, whose result calls openOrDownlaod again. Cancel and the
     * negative button do nothing.
     */
    private void showAlertDialog() {
        DialogUtil.showConfirmationDialog(this, null, getString(R.string.screen_overlay_permission), getString(R.string.ok), getString(R.string.cancel), new DialogUtil.DialogButtonListener() {
            @Override
            public void onClickPositive() {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, OVERLAY_PERMISSION_CODE);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onClickNegative() {

            }
        });
    }

    /**
     * Below Android M no runtime grant exists for drawing overlays, so the answer is true. From M
     * on, Settings.canDrawOverlays decides.
     */
    private boolean isOverlayAllow() {
        boolean allow = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return allow;
        } else if(!Settings.canDrawOverlays(this)){
            allow = false;
        }
        return allow;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Recolours the overflow button on every resume and logs the screen name "Media detail
        // view" through EventTracking.
        YoCommonUtility.setOverflowButtonColor(this, getResources().getColor(R.color.black));

        eventTracking.ScreenTrack("Media detail view");
        paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        paused = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DiscoverControl.clearContentDownloadListener();
        // Drops both DiscoverControl registrations made in onCreate, the download listener and the
        // reaction listener.
        DiscoverControl.clearDetailsReaction();

    }


    /**
     * Writes the description into the current page's detail view. Null, empty or whitespace-only
     * text hides the view instead: "  " trims to "" and leads to GONE.
     */
    private void handleDetails(String description) {

        LayoutedTextView tvDetail;
        tvDetail = (LayoutedTextView) views.get(currentPage).findViewById(R.id.textView_details);

        if (description != null && !"".equals(description.trim())) {
            tvDetail.setVisibility(View.VISIBLE);
            tvDetail.setText(description);
        } else tvDetail.setVisibility(View.GONE);
    }

    public void onSendClick(View view) {
        sendContent(contentList.get(currentPage).getFilePath());
    }

    /**
     * Edit or publish is chosen by comparing the tapped view's label with the localized edit
     * string. The label text set in instantiateItem or changePublishButtonText is therefore the
     * state that decides it.
     */
    public void onPublishClick(View view) {
        ContentModel model = contentList.get(currentPage);
        boolean edit = ((TextView) view).getText().toString().equals(getString(R.string.edit));
        publish(edit, model);
    }

    /**
     * Fills the page header for the model. APP items get their app icon. When a usable thumbnail
     * path is given, the header shows either the animated GIF through the GifImageView or a bitmap
     * via ImageLoader, trying the thumbnail file first and then the model's own file. With no
     * usable thumbnail, the type's default drawable is used. A hash of BOT_CONTENT finally
     * overrides the image with a locale-specific drawable.
     */
    private void setImage(String thumbnailPath, ContentModel model, ImageView imageView, GifImageView gifImageView) {
        String firendsTabThumbPath = model.getFilePath();

        String mediaType = Util.getMediaType(firendsTabThumbPath);
        int defaultDrawable = Util.getDefaultDrwable(mediaType);

        if ("APP".equals(mediaType)) {
            Util.setAppIcon(firendsTabThumbPath, imageView, this);
        } else if (thumbnailPath != null && !"".equals(thumbnailPath.trim()) && !"no_thumb".equals(thumbnailPath.trim())) {

            // The 80 dp padding depends on the contentType field, which is only set in discovered
            // mode, not on the type of this model's path.
            if (contentType != null && "APP".equals(contentType)) {
                int padding = Util.dpToPx(80, this);
                imageView.setPadding(padding, padding, padding, padding);

            } else {

                imageView.setPadding(0, 0, 0, 0);
            }
            // The GIF check uses the mime type of the model's own file, and showGIFThumb plays
            // that file rather than the thumbnail, so an animated GIF header shows the original.
            if (firendsTabThumbPath != null && YoCommonUtilityNew.getMimeType(firendsTabThumbPath).equalsIgnoreCase("gif")) {
                imageView.setVisibility(View.GONE);
                gifImageView.setVisibility(View.VISIBLE);
                showGIFThumb(gifImageView, firendsTabThumbPath);
            } else {
                imageView.setVisibility(View.VISIBLE);

                gifImageView.setVisibility(View.GONE);
                File thumFile = new File(thumbnailPath);
                // When the thumbnail file is gone, the model's own file is decoded at the same
                // target size.
                if (thumFile.exists()) {
                    new ImageLoader(this, Util.dpToPx(THUMB_DIMENSION, this), defaultDrawable)
                            .loadBitmap(thumbnailPath, imageView);
                } else {
                    new ImageLoader(this, Util.dpToPx(THUMB_DIMENSION, this), defaultDrawable)
                            .loadBitmap(firendsTabThumbPath, imageView);
                }
            }
        } else {
            imageView.setPadding(0, 0, 0, 0);
            imageView.setImageDrawable(getResources().getDrawable(defaultDrawable));
        }
        String media = String.valueOf(model.getHashId());
        if (media != null && media.equalsIgnoreCase("BOT_CONTENT")) {
            // Spanish locales (language code "es") get the _es variant of the drawable; every
            // other language gets the default one.
            if (Locale.getDefault().getLanguage().equals("es")) {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.hypernet_basics_es));
            } else {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.hypernet_basics));
            }
        }

    }

    private String getDimension(String filePath) {

        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            File file = new File(filePath);

            // Read only the image bounds.
            BitmapFactory.decodeStream(new FileInputStream(file), null, options);
            if (options.outWidth <= 0) return null;

            return options.outWidth + " X " + options.outHeight + "px";
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {


        }

        return null;


    }

    /**
     * Inflates the item menu and adapts it to the current item. APP items show "launch" on the
     * play entry, MUSIC and VIDEO show "play", and an APK whose package name equals this app's own
     * package loses the delete entry. With EXTRA_PUBLISH_ONLY set, delete and send are removed and
     * the share label on the last built page is hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_item_file_details, menu);




        // Guards against an empty list or a currentPage past its end before reading the path.
        if (contentList != null && contentList.size() > 0 && currentPage < contentList.size()) {
            String filePath = contentList.get(currentPage).getFilePath();

            if (filePath != null) {
                String mediaType = Util.getMediaType(filePath);

                if ("APP".equals(mediaType)) {
                    menu.findItem(R.id.play_view).setTitle(getString(R.string.launch));

                    String packagename = Util.getPackagNameFromPath(this, filePath);
                    if (packagename != null && packagename.equals(getPackageName()))
                        menu.removeItem(R.id.delete);
                } else if ("MUSIC".equals(Util.getMediaType(filePath)) || "VIDEO".equals(Util.getMediaType(filePath))) {
                    menu.findItem(R.id.play_view).setTitle(getString(R.string.play));
                }
            }
        }

        // publishing artifact
        boolean isForPublishingOnly = getIntent().getBooleanExtra(EXTRA_PUBLISH_ONLY, false);
        if (isForPublishingOnly) {
            menu.removeItem(R.id.delete);
            menu.removeItem(R.id.send);

            TextView tvShare = (TextView) viewModel.getContentView().findViewById(R.id.textview_share);
            tvShare.setVisibility(View.GONE);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Runs each time the menu is shown and after supportInvalidateOptionsMenu. A null path leaves
     * only download visible and hides the toolbar send button. A present path shows publish as
     * "edit" or "publish", hides download and shows the send button.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        String filePath = contentList.get(currentPage).getFilePath();
        if (filePath == null) {
            menu.findItem(R.id.play_view).setVisible(false);
            // delete and send may already have been removed in onCreateOptionsMenu, so findItem
            // can return null for them; publish and play_view are never removed.
            MenuItem deleteItem = menu.findItem(R.id.delete);
            if (deleteItem != null)
                deleteItem.setVisible(false);
            MenuItem sendItem = menu.findItem(R.id.send);
            if (sendItem != null)
                sendItem.setVisible(false);
            menu.findItem(R.id.publish).setVisible(false);
            menu.findItem(R.id.download).setVisible(true);
            ((ImageButton) findViewById(R.id.send_indicator)).setVisibility(View.GONE);
        }
        if (filePath != null) {
            if (Util.isPublished(filePath)) {
                menu.findItem(R.id.publish).setTitle(getString(R.string.edit));
            } else {
                menu.findItem(R.id.publish).setTitle(getString(R.string.publish));
            }
            menu.findItem(R.id.download).setVisible(false);
            ((ImageButton) findViewById(R.id.send_indicator)).setVisibility(View.VISIBLE);

        }
        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * Dispatches menu picks for the current item. Anything not matched, including the home arrow,
     * finishes the activity. Publish reads its edit flag from the title that onPrepareOptionsMenu
     * set, so the two methods must agree on the edit string.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String filePath = null;
        ContentModel model = contentList.get(currentPage);

        filePath = model.getFilePath();

        switch (item.getItemId()) {

            case R.id.play_view: {
                open(filePath, model);
                break;
            }

            case R.id.send:

                sendContent(filePath);

                break;

            case R.id.download:
                openOrDownlaod();
                break;
            case R.id.delete:

                showConfirmationDialog();
                break;

            case R.id.publish:

                boolean edit = item.getTitle().toString().equals(getString(R.string.edit));

                publish(edit, model);

                break;

            default:
                finish();
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {


        return super.moveTaskToBack(nonRoot);
    }

    /**
     * Records the path and model for onActivityResult and makes sure the published list is loaded.
     * It then either looks up the existing published entry when editing, or checks the item limit
     * and obtains a duration when publishing new. An edit for a path with no published match
     * returns early, and Util.limitOfItems returning true stops a new publish.
     */
    private void publish(boolean isEdit, ContentModel model) {
        String filePath = model.getFilePath();
        String hashKey = String.valueOf(model.getHashId());

        // Must be recorded before any early return, because onActivityResult matches the published
        // item by pathGen and redraws with contentGen.
        pathGen = filePath;
        contentGen = model;
        if (PublishedMediaLoader.getInstance().getListAlreadyShared() == null) {
            PublishedMediaLoader.getInstance().loadList(this);
            PublishedMediaLoader.getInstance().getListAlreadyShared();
        }
        if (isEdit) {
            editButtonClick = true;
            ContentModel publishContent = PublishedMediaLoader.getInstance().getMatchItem(filePath);
            if (publishContent == null) return;
        } else {


            boolean limitOfItems = Util.limitOfItems(1, this);
            if (limitOfItems) return;
            long mediaDuration = 0;
            try {
                // The model's duration can throw NumberFormatException. In that case the length is
                // measured from the file itself by getDuration.
                mediaDuration = model.getMediaDuration();
            } catch (NumberFormatException ef) {
                mediaDuration = getDuration(filePath);
            }

        }


    }

    /**
     * Measures playback length by preparing a MediaPlayer on the file and asking for its duration,
     * which MediaPlayer reports in milliseconds. An IOException leaves the result at 0. release in
     * finally frees the player on both paths.
     */
    private long getDuration(String filePath) {


        long duration = 0;
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(filePath);
            mp.prepare();

            duration = mp.getDuration();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mp.release();
        }

        return duration;
    }


    /**
     * Passes a one-element path list through YoCommon's shared state, then starts
     * FriendListActivity. The list has to be set before startActivity. A null path is added as is.
     */
    private void sendContent(String filePath) {

        ArrayList<String> list = new ArrayList<>();
        list.add(filePath);
        YoCommon.setShareObjects(list);
        Intent intent = new Intent(FileDetailsActivity.this, FriendListActivity.class);
        startActivity(intent);
    }

    /**
     * Confirms deletion of the current item. On yes, and when the page came from the download tab,
     * discovery or my card, it removes the matching row and records the file's size through
     * DataUsagesCache. In every case it then returns RESULT_OK with needToDelete=true to the
     * caller and finishes. The file on disk is only measured here; nothing deletes it.
     */
    private void showConfirmationDialog() {
        try {
            DialogUtil.showConfirmationDialog(this, null,
                    getString(R.string.delete_confirmation),
                    getString(R.string.yes), getString(R.string.no), new DialogUtil.DialogButtonListener() {
                        @Override
                        public void onClickPositive() {
                            if (isFromDownload || isDiscovered || isMyCard) {
                                ContentModel model = contentList.get(currentPage);
                                String hashKey = String.valueOf(model.getHashId());
                                String url = model.getFilePath();
                                if (hashKey != null) {
                                    DBManager localDb = CommonObjectClasss.getDatabase(getApplicationContext());
                                    int i;
                                    Intent intent = getIntent();
                                    boolean isFromOwnCard = intent.getBooleanExtra("own_card", false);
                                    // Quotes are doubled so the key stays inside the SQL literal.
                                    String escapedKey = hashKey.replace("'", "''");
                                    // The own_card extra chooses the table. Own-card items are
                                    // removed from publish_content by file_md5 and the publish
                                    // cache list is cleared; all others are removed from Content
                                    // by hash_key.
                                    if (isFromOwnCard) {
                                        i = localDb.delete("publish_content", "file_md5 = '" + escapedKey + "'");
                                        YoCommon.publishContentCashList.clear();
                                    } else
                                        i = localDb.delete("Content", "hash_key = '" + escapedKey + "'");
                                    Log.e("deleteNumber", i + "");

                                }
                                if (url != null) {
                                    File file = new File(url);
                                    // File.length returns 0 for a missing file, so a stale path
                                    // records a size of 0.
                                    new DataUsagesCache(FileDetailsActivity.this).setDeleteContentSize(file.length());
                                }
                            }
                            Intent intent = new Intent();
                            intent.putExtra("needToDelete", true);
                            setResult(RESULT_OK, intent);
                            finish();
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
     * Opens an item. An installed APK is launched by its package name. Common image extensions
     * open in YoImageViewActivity. Anything else goes to YoCommonUtility.openFile. pathGen must be
     * non-null by the time it is trimmed.
     */
    private void open(String pathGen, ContentModel model) {
        Intent intent;
        intent = new Intent(Intent.ACTION_VIEW);


        String mediaType = Util.getMediaType(pathGen);
        if ("APP".equals(mediaType)) {
            PackageInfo info = Util.getPackageInfo(pathGen, this);
            if (info != null)
                if (Util.isPackageExisted(info.packageName, this)) {
                    Util.lunchTheApp(info.packageName, this);
                    return;
                }
        }

        pathGen = pathGen.trim();
        String lowerCase = pathGen.toLowerCase(Locale.US);
        final File file = new File(lowerCase);
        Uri.fromFile(file);
        // Extensions are tested on a lower-cased copy, but the trimmed original is passed on. For
        // "/sdcard/A.JPG " the copy "/sdcard/a.jpg" matches .jpg, and imgLink receives
        // "/sdcard/A.JPG".
        if (lowerCase.endsWith(".jpg") || lowerCase.endsWith(".jpeg") || lowerCase.endsWith(".png")
                || lowerCase.endsWith(".gif") || lowerCase.endsWith(".bmp")) {

            intent = new Intent(FileDetailsActivity.this, YoImageViewActivity.class);
            intent.putExtra("imgLink", pathGen);
            // Discovered and my-profile items forward their like, download and reshare counts to
            // the viewer. Download-tab and other-tab items only set the "mediagallery" flag.
            if (isDiscovered) {
                intent.putExtra(EXTRA_LIKE_VALUE, model.getLikeCount());
                intent.putExtra(EXTRA_DOWNLOAD_VALUE, model.getDownloadCount());
                intent.putExtra(EXTRA_SHARE_VALUE, model.getReshareCount());
            } else if (isMyprofile) {
                intent.putExtra(EXTRA_LIKE_VALUE, model.getLikeCount());
                intent.putExtra(EXTRA_DOWNLOAD_VALUE, model.getDownloadCount());
                intent.putExtra(EXTRA_SHARE_VALUE, model.getReshareCount());
            } else if (isFromDownload) {
                intent.putExtra("mediagallery", true);
            } else if (isFromOtherTab) {
                intent.putExtra("mediagallery", true);
            }
            // FLAG_ACTIVITY_NEW_TASK is added before the start, and the right_to_left pair
            // replaces the default open animation.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);

            return;


        }
        YoCommonUtility.getInstance().openFile(this, pathGen);
    }

    private String getVideoFrame() {
        try {
            String path = contentList.get(currentPage).getThumbnailPath();

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            retriever.release();

            return width + " X " + height;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns "width X height" for the current item, decoding the thumbnail file when it exists
     * and the model's own file otherwise. A 320 by 240 thumbnail gives "320 X 240". Video pages
     * call this too, so for video the reported size is that of the thumbnail image. When neither
     * file exists, the exception thrown by the empty result is caught and null is returned.
     */
    private String getPhotoResolution() {


        try {
            ContentModel model = contentList.get(currentPage);
            String path = model.getThumbnailPath();
            Bitmap bitmap = null;
            File file = new File(path);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(path);
            } else {
                String filePath = model.getFilePath();
                file = new File(filePath);
                if (file.exists()) {
                    bitmap = BitmapFactory.decodeFile(filePath);
                }
            }
            String height = Integer.toString(bitmap.getHeight());
            String width = Integer.toString(bitmap.getWidth());
            return width + " X " + height;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Refreshes publish state after a publish or edit result. Published items get the "edit" label
     * and the accent tint on the current page's FAB. Others get the "publish" label and keep their
     * tint. The label is reached through viewModel, which is the page built last.
     */
    private void changePublishButtonText() {

        if (Util.isPublished(contentList.get(currentPage).getFilePath())) {
            TextView browseBtn = (TextView) viewModel.getContentView().findViewById(R.id.textview_publish);
            browseBtn.setText(getString(R.string.edit));

            ColorStateList colors = ContextCompat.getColorStateList(this, R.color.colorAccent);
            FloatingActionButton fab = (FloatingActionButton) views.get(currentPage).findViewById(R.id.fab_file_detail);
            fab.setBackgroundTintList(colors);

        } else {
            TextView browseBtn = (TextView) viewModel.getContentView().findViewById(R.id.textview_publish);
            browseBtn.setText(getString(R.string.publish));

        }

    }

    /**
     * Routes results. The overlay request calls openOrDownlaod again. A publish or edit result
     * reloads the published list and redraws title, details, artist, album and thumbnail from the
     * matching published entry, then finishes when the returned data reports
     * PUBLISH_CONTENT_DELETED.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == OVERLAY_PERMISSION_CODE) {
            openOrDownlaod();
        }

        else

        if (requestCode == REQUEST_PUBLISH_ITEM || requestCode == REQUEST_EDIT_ITEM) {

            PublishedMediaLoader.getInstance().loadList(this);
            // -1 is Activity.RESULT_OK, so only a successful return clears editButtonClick.
            if (resultCode == -1) {
                editButtonClick = false;
            }
            changePublishButtonText();

            ContentModel mediaItem = PublishedMediaLoader.getInstance().getMatchItem(pathGen);
            if (mediaItem != null) {


                handleTitle(mediaItem.getFileCaption());

                handleDetails(mediaItem.getFileDescription());
                handleArtist(mediaItem.getArtist());
                handleAlbum(mediaItem.getAlbum());
                ImageView view = (ImageView) views.get(currentPage).findViewById(R.id.iv_thumb);
                GifImageView gifImg = (GifImageView) views.get(currentPage).findViewById(R.id.iv_gif_thumb);
                // The thumbnail path comes from the published entry, while the model passed is
                // contentGen. The header therefore shows the published thumbnail for the item that
                // was sent to publish.
                setImage(mediaItem.getThumbnailPath(), contentGen, view, gifImg);

            }
            if (data != null) {
                if (data.getBooleanExtra("PUBLISH_CONTENT_DELETED", false)) {
                    finish();
                }
            }


        }

    }

    /**
     * A null title leaves the current text. The view is found by id across the whole activity
     * window, not inside views.get(currentPage).
     */
    private void handleTitle(String title) {
        if (title != null) {
            TextView tvTittle = (TextView) findViewById(R.id.textView_title);
            tvTittle.setText(title);
        }
    }

    /**
     * Both this method and handleAlbum skip null text and tolerate a layout without the view,
     * again searching the whole window by id.
     */
    private void handleArtist(String artist) {
        TextView artistTV = (TextView) findViewById(R.id.tvArtistName);
        if (artist != null && artistTV != null)
            artistTV.setText(artist);

    }

    private void handleAlbum(String album) {
        TextView albumTV = (TextView) findViewById(R.id.tvAlbumName);
        if (album != null && albumTV != null)
            albumTV.setText(album);
    }

    @Override
    public void checkPaid(boolean result, String pakageName, String appName, int position) {

        // The store is opened only for a true result; a false result does nothing.
        if (result) {
            paidAppUtil.openPlayStore(pakageName);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        paused = !hasFocus;
    }

    /**
     * Builds one detail page per contentList entry and handles the like and reshare buttons of
     * those pages. It reads and writes the activity's fields directly (views, viewModel,
     * fabButton, the mode flags), so the order in which pages are built affects that shared state.
     */
    private class MediaPagerAdapter extends PagerAdapter implements View.OnClickListener {


        Context mContext;
        LayoutInflater mLayoutInflater;

        public MediaPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The page count follows contentList directly.
            return contentList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are identified by identity: instantiateItem returns the page root itself as
            // the key object.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object)
        {
            // Map to its current index in the list
            ContentModel cont = (ContentModel) ((View)object).getTag();
            int index = contentList.indexOf(cont);
            // A non-negative index keeps the page at that position. POSITION_NONE tells ViewPager
            // to drop the page when notifyDataSetChanged runs.
            if (index >= 0)
                return index;
            else // no longer in the list
                return POSITION_NONE;
        }

        /**
         * Inflates the page root with its header, zoom and content parts, and wires the
         * pull-to-zoom scroll view with a 4:5 header. It then fills labels according to the mode
         * flags and media type, and adds the root to the container. Setup stops early, without
         * adding the root, for a non-discovered item whose path is blank or whose file is missing.
         * setFabIcon and setViewItemState called from here act on views.get(currentPage).
         */
        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {


            final ContentModel model = contentList.get(position);
            String filePath = model.getFilePath();
            final String thumbImagePath = model.getThumbnailPath();
            String hashId = String.valueOf(model.getHashId());

            // A fresh ViewModel per page; assigning it to the field makes it the one that later
            // menu and publish-label code reaches.
            viewModel = new ViewModel();
            View contentView = mLayoutInflater.inflate(R.layout.content_details_pulltozoom, container, false);
            scrollView = (GetPullToZoomScrollView) contentView.findViewById(R.id.scroll_view);
            final View headView, zoomView;

            headView = LayoutInflater.from(mContext).inflate(R.layout.content_marker_view, container, false);
            zoomView = LayoutInflater.from(mContext).inflate(R.layout.content_zoom_view, container, false);
            View contentView1 ;
            // Devices below JELLY_BEAN_MR2 use the _v17 variant of the explanation layout.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                contentView1 = LayoutInflater.from(mContext).inflate(R.layout.details_explanation_view_v17, container, false);
            } else {
                contentView1 = LayoutInflater.from(mContext).inflate(R.layout.details_explanation_view, container, false);
            }


            viewModel.setHeadView(headView);
            viewModel.setZoomView(zoomView);
            viewModel.setContentView(contentView1);


            // The scroll view hosts the three inflated parts as header, zoom view and scrolling
            // content, so their lookups through viewModel find views inside this page.
            scrollView.setHeaderView(headView);
            scrollView.setZoomView(zoomView);
            scrollView.setScrollContentView(contentView1);



            CircularProgressBar circularProgressBar = (CircularProgressBar) headView.findViewById(R.id.circularProgressBar);
            ImageView imageView_failed = (ImageView) viewModel.getHeadView().findViewById(R.id.imageView_failed);
            TextView tvArtistName = (TextView) viewModel.getContentView().findViewById(R.id.tvArtistName);
            TextView tvAlbumName = (TextView) viewModel.getContentView().findViewById(R.id.tvAlbumName);
            TextView textView_type = (TextView) viewModel.getContentView().findViewById(R.id.textView_type);
            TextView tvFileName = (TextView) viewModel.getContentView().findViewById(R.id.textView_title);
            TextView download_count = (TextView) viewModel.getContentView().findViewById(R.id.download_count);
            LayoutedTextView tvDetail = (LayoutedTextView) viewModel.getContentView().findViewById(R.id.textView_details);
            TextView like_count = (TextView) viewModel.getContentView().findViewById(R.id.like_count);
            TextView reshared_count = (TextView) viewModel.getContentView().findViewById(R.id.reshared_count);
            LinearLayout mainContentLayout = (LinearLayout) viewModel.getContentView().findViewById(R.id.main_content);
            final LinearLayout linearLayout = mainContentLayout;
            fabButton = (FloatingActionButton) viewModel.getContentView().findViewById(R.id.fab_file_detail);
            ImageButton btn_like = (ImageButton) viewModel.getContentView().findViewById(R.id.btn_like);
            ImageButton btn_download = (ImageButton) viewModel.getContentView().findViewById(R.id.btn_download);
            ImageButton btn_reshared = (ImageButton) viewModel.getContentView().findViewById(R.id.btn_reshared);
            View fabView = viewModel.getZoomView().findViewById(R.id.fab_view);
            ImageView imageView = (ImageView) viewModel.getZoomView().findViewById(R.id.iv_thumb);
            GifImageView iv_thumb_gif = (GifImageView) viewModel.getZoomView().findViewById(R.id.iv_gif_thumb);
            TextView text_file_type = (TextView) viewModel.getContentView().findViewById(R.id.tvFileType);
            TextView tvDuration = (TextView) viewModel.getContentView().findViewById(R.id.tv_date);
            TextView tvDimensionTitle = (TextView) viewModel.getContentView().findViewById(R.id.tv_dimension_title);
            TextView tvDuractionVal = (TextView) viewModel.getContentView().findViewById(R.id.tv_duration);
            TextView tvDimension = (TextView) viewModel.getContentView().findViewById(R.id.tv_dimension);
            LinearLayout file_type = (LinearLayout) viewModel.getContentView().findViewById(R.id.layoutType);
            LinearLayout duration = (LinearLayout) viewModel.getContentView().findViewById(R.id.ll_duration);
            LinearLayout duration_title = (LinearLayout) viewModel.getContentView().findViewById(R.id.ll_dimension);
            LinearLayout publishDate = (LinearLayout) viewModel.getContentView().findViewById(R.id.publish_date_item);


            // Artist and album lines are made visible only for MUSIC, as recorded in the model's
            // file type.
            if ("MUSIC".equals(model.getFileType())) {
                tvArtistName.setVisibility(View.VISIBLE);
                tvAlbumName.setVisibility(View.VISIBLE);
                tvArtistName.setText(model.getArtist());
                tvAlbumName.setText(model.getAlbum());
            }
            viewModel.setTvFileName(tvFileName);
            viewModel.setLike_count(like_count);
            viewModel.setDownload_count(download_count);
            viewModel.setTvDetail(tvDetail);
            viewModel.setReshared_count(reshared_count);
            viewModel.setFabButton(fabButton);
            viewModel.setImageView(imageView);
            viewModel.setImageViewGif(iv_thumb_gif);
            viewModel.setFabView(fabView);
            viewModel.setBtn_like(btn_like);
            viewModel.setBtn_download(btn_download);
            viewModel.setBtn_reshared(btn_reshared);
            viewModel.setImageView_failed(imageView_failed);
            viewModel.setCircularProgressBar(circularProgressBar);
            viewModelList.add(viewModel);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;

            // The header is 20/16 of the screen width. A 1080 px width gives 1080 / 16 * 20 = 1350
            // px, and 720 px gives 900 px.
            int hight = (int) (width / 16.0F * 20.0F);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(width, hight);


            scrollView.setHeaderLayoutParams(params);
            GetPullToZoomScrollView.InternalScrollView internalScroll = scrollView.getRootView();
            // Moves the FAB with the scroll and gives the header a parallax shift. scale is the
            // header height minus the header container's bottom plus the scroll offset. While it
            // lies strictly between 0 and the header height, the header scrolls by 0.65 of it in
            // the opposite direction; otherwise the header is reset to 0. With a 1350 px header, a
            // bottom of 1350 and a scroll of 200, scale is 200 and the header scrolls to -130.
            internalScroll.setOnScrollViewChangedListener(new GetPullToZoomScrollView.OnScrollViewChangedListener() {

                @Override
                public void onInternalScrollChanged(int l, int t, int oldl, int oldt) {
                    if (scrollView.isPullToZoomEnabled()
                            && (scrollView.isParallax())) {
                        setMargin(scrollView.getRootView().getScrollY());
                        final float scale = scrollView.mHeaderHeight - scrollView.mHeaderContainer.getBottom()
                                + scrollView.getRootView().getScrollY();
                        if (scale > 0 && scale < scrollView.mHeaderHeight) {
                            scrollView.mHeaderContainer.scrollTo(0, -(int) ((scale) * 0.65));
                        } else if (scrollView.mHeaderContainer.getScrollY() != 0) {
                            scrollView.mHeaderContainer.scrollTo(0, 0);
                        }
                    }
                }
            });


            // Sets the publish label and tint for this page from Util.isPublished; only published
            // items get the accent tint.
            if (Util.isPublished(filePath)) {
                TextView browseBtn = (TextView) viewModel.getContentView().findViewById(R.id.textview_publish);
                browseBtn.setText(getString(R.string.edit));
                ColorStateList colors = ContextCompat.getColorStateList(mContext, R.color.colorAccent);
                fabButton.setBackgroundTintList(colors);
            } else {
                TextView browseBtn = (TextView) viewModel.getContentView().findViewById(R.id.textview_publish);
                browseBtn.setText(getString(R.string.publish));

            }



            Intent intent = getIntent();
            if (intent == null) return false;


            // Artist and album rows are filled only when both are non-blank. Artist "X" with album
            // "  " hides the whole layout_artist_and_album block.
            if (model.getArtist() != null && model.getAlbum() != null
                    && !"".equals(model.getArtist().trim()) && !"".equals(model.getAlbum().trim())) {

                TextView tvArtistNam = (TextView) viewModel.getContentView().findViewById(R.id.tv_artist_name);
                tvArtistNam.setText(model.getArtist().trim());
                TextView tvAlbumNam = (TextView) viewModel.getContentView().findViewById(R.id.tv_album_name);
                tvAlbumNam.setText(model.getAlbum().trim());

            } else {
                viewModel.getContentView().findViewById(R.id.layout_artist_and_album).setVisibility(View.GONE);
            }

            // The flags are read again on every page build from the same Intent, so each build
            // rewrites them with the same values.
            isDetails = intent.getBooleanExtra(FOR_DETAILS, false);
            isDiscovered = intent.getBooleanExtra("from_discovered", false);
            isMyCard = intent.getBooleanExtra("from_my_card", false);
            isMyprofile = intent.getBooleanExtra(EXTRA_FROM_MYPROFILE, false);
            isFromDownload = intent.getBooleanExtra("from_download_tab", false);
            isFromOtherTab = intent.getBooleanExtra("from_other_tab", false);
            isDiscoverable = intent.getBooleanExtra(FOR_DETAILS, false);

            // Only like and reshare go to the adapter's onClick; the download button gets no
            // listener here.
            btn_like.setOnClickListener(this);
            btn_reshared.setOnClickListener(this);
            // The page is registered in views before the early returns below, so positions that
            // stop early still have an entry.
            views.put(position, scrollView);

            // Discovered mode copies the model's type, size, duration, artist and album into
            // activity fields, sets the FAB and button states from download and reaction status,
            // and takes the buddy from the Intent. It also hides the publish and share row,
            // chooses the header image and shows the three counters.
            if (isDiscovered) {
                hashId = model.getHashId();
                contentType = model.getFileType();
                friendsContentSize = model.getFileSize();
                mediaDuration = model.getMediaDuration();
                artist = model.getArtist();
                album = model.getAlbum();
                setViewItemState();
                // A hash already in downloadingContentMap keeps the FAB on the download icon and
                // disabled until a completion or failure callback re-enables it.
                if (YoCommon.downloadingContentMap.containsKey(hashId)) {
                    Integer value = YoCommon.downloadingContentMap.get(hashId);

                    fabButton.setImageResource(R.drawable.baseline_get_app_black_24);
                    fabButton.setEnabled(false);

                } else if (filePath == null) {
                    fabButton.setImageResource(R.drawable.baseline_get_app_black_24);
                }

                ColorStateList colors = ContextCompat.getColorStateList(mContext, R.color.ripple_color);
                // With no local file, download and reshare are disabled. Otherwise the stored
                // reaction status decides the like and reshare icons.
                if (filePath == null) {
                    btn_download.setEnabled(false);
                    btn_reshared.setEnabled(false);
                } else {
                    Map<String, String> statusMap = localDb.getReactionStatus(hashId);
                    String likeStatus = statusMap.get("L");
                    String reshareStatus = statusMap.get("R");

                    // A status of "1" under key "L" means liked, shown by the red icon. Any other
                    // value, or no value, gives the grey icon.
                    if (likeStatus != null && likeStatus.equalsIgnoreCase("1"))
                        btn_like.setImageResource(R.drawable.like_red_filled);
                    else
                        btn_like.setImageResource(R.drawable.like_grey_filled);


                    // A reshare status of "1" highlights the button and disables it, so an item is
                    // reshared only once from this page.
                    if (reshareStatus != null && reshareStatus.equalsIgnoreCase("1")) {
                        btn_reshared.setImageResource(R.drawable.reshare_highlight);
                        btn_reshared.setEnabled(false);
                    } else {
                        btn_reshared.setImageResource(R.drawable.reshare_grey);
                        btn_reshared.setEnabled(true);
                    }

                }
                // In discovered mode the Intent must carry the buddy, because its name is read
                // directly from it.
                hyperNetBuddy = (HyperNetBuddy) intent.getParcelableExtra(Buddy.class.getName());
                buddyName = hyperNetBuddy.getName();
                fabButton.setBackgroundTintList(colors);
                viewModel.getContentView().findViewById(R.id.publish_share_layout).setVisibility(View.GONE);


                // A null or "no_thumb" thumbnail skips setImage; the header then shows the default
                // drawable for contentType, when that type is known.
                if (thumbImagePath != null && !"no_thumb".equals(thumbImagePath)) {
                    setImage(thumbImagePath, model, imageView, iv_thumb_gif);
                } else {
                    imageView.setPadding(0, 0, 0, 0);
                    if (contentType != null) {
                        int defaultDrawable = Util.getDefaultDrwable(contentType);
                        imageView.setImageDrawable(mContext.getResources().getDrawable(defaultDrawable));
                        Log.e("PPPPPPPPPP>>>>>>>>", " contentType: " + contentType);
                    }
                }

                like_count.setText("" + model.getLikeCount());
                download_count.setText("" + model.getDownloadCount());
                reshared_count.setText("" + model.getReshareCount());
                // The download icon is highlighted as soon as the model's download count is above
                // 0.
                if (model.getDownloadCount() > 0) {
                    btn_download.setImageResource(R.drawable.download_highlight);
                } else {
                    btn_download.setImageResource(R.drawable.download_grey);
                }

            }
            // My-profile pages show the counts but disable download and reshare, and always use
            // the grey download icon.
            if (isMyprofile) {
                hashId = String.valueOf(model.getHashId());
                btn_download.setEnabled(false);
                btn_reshared.setEnabled(false);

                like_count.setText("" + model.getLikeCount());
                download_count.setText("" + model.getDownloadCount());
                reshared_count.setText("" + model.getReshareCount());
                btn_download.setImageResource(R.drawable.download_grey);
                setViewItemState();

            }
            // Other-tab and download-tab pages hide the footer. Download-tab pages also disable
            // download and reshare and show the caption in the title view.
            if (isFromOtherTab) {
                viewModel.getContentView().findViewById(R.id.content_footer).setVisibility(View.GONE);
                setViewItemState();

            }
            if (isFromDownload) {
                viewModel.getContentView().findViewById(R.id.content_footer).setVisibility(View.GONE);
                btn_download.setEnabled(false);
                btn_reshared.setEnabled(false);
                setViewItemState();

                like_count.setText("" + model.getLikeCount());
                download_count.setText("" + model.getDownloadCount());
                reshared_count.setText("" + model.getReshareCount());
                tvFileName.setText("" + model.getFileCaption());
            }

            // A non-discovered item with a null or blank path stops here: the page root is never
            // added to the container.
            if (!isDiscovered && (filePath == null || "".equals(filePath.trim()))) {
                return false;
            }

            if (filePath != null) {
                setFabIcon();
            }
            if (!isDiscovered) {
                Log.e("isDiscovered"," pp "+ thumbImagePath);
                setImage(thumbImagePath, model, imageView, iv_thumb_gif);
            }


            // Liking is allowed only once a downloaded URL is stored for the hash. The FAB and
            // overlay are then refreshed so they match that downloaded state.
            if (hashId != null && localDb.getDownloadedContentUrl(hashId) != null) {
                btn_like.setEnabled(true);
                setFabIcon();
                setViewItemState();
            } else {
                btn_like.setEnabled(false);
            }

            linearLayout.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

                @Override
                public void onScrollChanged() {
                    int scrollY = linearLayout.getScrollY();
                    Log.d("scrollY", scrollY + "");
                }
            });

            // PHOTO items hide the title view; other types show the caption. The title field keeps
            // the caption of the page built last.
            title = model.getFileCaption();
            String caption = title;
            if (title != null) {
                if ("PHOTO".equals(model.getFileType())) {
                    tvFileName.setVisibility(View.GONE);
                } else {
                    tvFileName.setVisibility(View.VISIBLE);
                    viewModel.getTvFileName().setText(title);
                }
            }
            // The type label prefers contentType, which is set only in discovered mode, and
            // otherwise uses the media type derived from the path.
            if (contentType != null) {
                textView_type.setText(contentType);
            } else {
                textView_type.setText(Util.getMediaType(filePath));

            }
            viewModel.getTvFileName().setTextColor(getResources().getColor(R.color.black));


            String description = model.getFileDescription();

            if (description != null && !"".equals(description.trim())) {
                tvDetail.setVisibility(View.VISIBLE);
                tvDetail.setText(description);
            } else
                tvDetail.setVisibility(View.GONE);


            TextView tv_file_size = (TextView) viewModel.getContentView().findViewById(R.id.tv_file_size);
            TextView size = (TextView) viewModel.getContentView().findViewById(R.id.textView_size);
            if (isDiscovered) {
                String formatShortFileSize = Formatter.formatShortFileSize(OnContext.get(null), friendsContentSize);
                tv_file_size.setText(formatShortFileSize);
                size.setText(formatShortFileSize);
            }
            // Shows the detail rows that fit the model's file type. APP hides type, duration and
            // dimension rows. VIDEO shows duration and resolution. MUSIC shows duration only.
            // PHOTO shows the image size. ZIP, pdf, DOC and docx show the type label. Every other
            // type hides all rows including the publish date. The comparisons are case-sensitive,
            // so "PDF" or "doc" fall to the last branch.
            String media_type = model.getFileType();
            if ("APP".equals(media_type)) {
                file_type.setVisibility(View.GONE);
                duration.setVisibility(View.GONE);
                duration_title.setVisibility(View.GONE);

                // The publish date row appears only for a nonzero published date, formatted with
                // DATE_FORMAT_1.
                if (model.getPublishedDate() != 0) {
                    publishDate.setVisibility(View.VISIBLE);
                    tvDuration.setText(DateUtil.getDateString(model.getPublishedDate(),DateUtil.DATE_FORMAT_1));
                }

            } else if ("VIDEO".equals(media_type)) {

                file_type.setVisibility(View.GONE);
                duration.setVisibility(View.VISIBLE);
                duration_title.setVisibility(View.VISIBLE);
                tvArtistName.setVisibility(View.GONE);
                tvAlbumName.setVisibility(View.GONE);
                if (isDiscovered) {
                    tvDuractionVal.setText(MediaUtil.getFormattedDuration(model.getMediaDuration()));
                } else if (isMyprofile) {
                    tvDuractionVal.setText(MediaUtil.getFormattedDuration(model.getMediaDuration()));

                } else {
                    tvDuractionVal.setText(MediaUtil.getFormattedDuration(model.getMediaDuration()));
                }
                tvDimensionTitle.setText(getString(R.string.video_resulation));
                String resolution = getPhotoResolution();
                if (resolution != null) {
                    tvDimension.setText(resolution);
                }

                if (model.getPublishedDate() != 0) {
                    publishDate.setVisibility(View.VISIBLE);
                    tvDuration.setText(DateUtil.getDateString(model.getPublishedDate(),DateUtil.DATE_FORMAT_1));
                }
            } else if ("MUSIC".equals(media_type)) {

                file_type.setVisibility(View.GONE);
                duration.setVisibility(View.VISIBLE);
                duration_title.setVisibility(View.GONE);
                tvDuractionVal.setText(MediaUtil.getFormattedDuration(model.getMediaDuration()));

                if (model.getPublishedDate() != 0) {
                    publishDate.setVisibility(View.VISIBLE);
                    tvDuration.setText(DateUtil.getDateString(model.getPublishedDate(),DateUtil.DATE_FORMAT_1));
                }

            } else if ("PHOTO".equals(media_type)) {
                file_type.setVisibility(View.GONE);
                duration.setVisibility(View.GONE);
                duration_title.setVisibility(View.VISIBLE);
                tvDimensionTitle.setText(getString(R.string.image_scaling));
                String resolution = getPhotoResolution();
                if (resolution != null) {
                    tvDimension.setText(resolution);
                }

                if (model.getPublishedDate() != 0) {
                    publishDate.setVisibility(View.VISIBLE);
                    tvDuration.setText(DateUtil.getDateString(model.getPublishedDate(),DateUtil.DATE_FORMAT_1));
                }

            } else if ("ZIP".equals(media_type)) {
                file_type.setVisibility(View.VISIBLE);
                text_file_type.setText(model.getFileType());
                duration.setVisibility(View.GONE);
                duration_title.setVisibility(View.GONE);

                if (model.getPublishedDate() != 0) {
                    publishDate.setVisibility(View.VISIBLE);
                    tvDuration.setText(DateUtil.getDateString(model.getPublishedDate(),DateUtil.DATE_FORMAT_1));
                }
            } else if ("pdf".equals(media_type)) {
                file_type.setVisibility(View.VISIBLE);
                text_file_type.setText(model.getFileType());
                duration.setVisibility(View.GONE);
                duration_title.setVisibility(View.GONE);

                if (model.getPublishedDate() != 0) {
                    publishDate.setVisibility(View.VISIBLE);
                    tvDuration.setText(DateUtil.getDateString(model.getPublishedDate(),DateUtil.DATE_FORMAT_1));
                }
            } else if ("DOC".equals(media_type)) {
                file_type.setVisibility(View.VISIBLE);
                text_file_type.setText(model.getFileType());
                duration.setVisibility(View.GONE);
                duration_title.setVisibility(View.GONE);

                if (model.getPublishedDate() != 0) {
                    publishDate.setVisibility(View.VISIBLE);
                    tvDuration.setText(DateUtil.getDateString(model.getPublishedDate(),DateUtil.DATE_FORMAT_1));
                }
            } else if ("docx".equals(media_type)) {
                file_type.setVisibility(View.VISIBLE);
                text_file_type.setText(model.getFileType());
                duration.setVisibility(View.GONE);
                duration_title.setVisibility(View.GONE);

                if (model.getPublishedDate() != 0) {
                    publishDate.setVisibility(View.VISIBLE);
                    tvDuration.setText(DateUtil.getDateString(model.getPublishedDate(),DateUtil.DATE_FORMAT_1));
                }
            } else {
                file_type.setVisibility(View.GONE);
                duration.setVisibility(View.GONE);
                duration_title.setVisibility(View.GONE);
                publishDate.setVisibility(View.GONE);


            }

            // Non-discovered items get a second pass keyed by the media type derived from the
            // path, which overrides the rows set above. Building stops when the local file does
            // not exist.
            File file = null;
            if (!isDiscovered)
            {
                String path = filePath;
                file = new File(path);
                String mediaType = Util.getMediaType(path);
                if ("MUSIC".equals(mediaType)) {
                    tvFileName.setVisibility(View.VISIBLE);
                    tvArtistName.setVisibility(View.VISIBLE);
                    tvAlbumName.setVisibility(View.VISIBLE);
                    tvDetail.setVisibility(View.VISIBLE);
                    tvFileName.setText(model.getFileCaption());
                    tvArtistName.setText(model.getArtist());
                    tvAlbumName.setText(model.getAlbum());

                    duration.setVisibility(View.VISIBLE);
                    tvDuractionVal.setVisibility(View.VISIBLE);
                    // This pass formats durations with Util.getFormattedDuration, replacing the
                    // MediaUtil text set in the first pass.
                    tvDuractionVal.setText(Util.getFormattedDuration(model.getMediaDuration()));

                    if (model.getPublishedDate() != 0) {
                        publishDate.setVisibility(View.VISIBLE);
                        tvDuration.setVisibility(View.VISIBLE);
                        tvDuration.setText(DateUtil.getDateString(model.getPublishedDate(),DateUtil.DATE_FORMAT_1));
                    }
                } else if ("VIDEO".equals(mediaType)) {

                    duration.setVisibility(View.VISIBLE);
                    duration_title.setVisibility(View.VISIBLE);
                    tvFileName.setVisibility(View.VISIBLE);
                    tvArtistName.setVisibility(View.GONE);
                    tvAlbumName.setVisibility(View.GONE);
                    tvDetail.setVisibility(View.VISIBLE);
                    tvFileName.setText(model.getFileCaption());
                    tvFileName.setText(model.getFileCaption());
                    tvArtistName.setText(model.getArtist());
                    tvAlbumName.setText(model.getAlbum());

                    duration.setVisibility(View.VISIBLE);
                    tvDuractionVal.setVisibility(View.VISIBLE);
                    tvDuractionVal.setText(Util.getFormattedDuration(model.getMediaDuration()));


                    tvDimensionTitle.setText(getString(R.string.video_resulation));
                    tvDuractionVal.setText(Util.getFormattedDuration(model.getMediaDuration()));

                    if (model.getPublishedDate() != 0) {
                        publishDate.setVisibility(View.VISIBLE);
                        tvDuration.setVisibility(View.VISIBLE);
                        tvDuration.setText(DateUtil.getDateString(model.getPublishedDate(),DateUtil.DATE_FORMAT_1));
                    }
                } else if ("PHOTO".equals(mediaType)) {
                    duration_title.setVisibility(View.VISIBLE);
                    tvDimensionTitle.setText(getString(R.string.image_scaling));
                    String resolution = getPhotoResolution();
                    if (resolution != null) {
                        tvDimension.setText(resolution);
                    }

                    if (model.getPublishedDate() != 0) {
                        publishDate.setVisibility(View.VISIBLE);
                        tvDuration.setText(DateUtil.getDateString(model.getPublishedDate(),DateUtil.DATE_FORMAT_1));
                    }
                }
                if (file.exists() == false) {


                    return false;
                }
            }

            // Local items show the size measured from the file. Discovered items, which have no
            // File here, show friendsContentSize instead.
            if (file != null) {
                tv_file_size.setText(Util.getFileSize(file.length()));
                size.setText(Util.getFileSize(file.length()));
            }else if (isDiscovered) {
                long contentSize = friendsContentSize;
                String formatShortFileSize = Formatter.formatShortFileSize(OnContext.get(null), contentSize);
                tv_file_size.setText(formatShortFileSize);
                size.setText(formatShortFileSize);
            }

            // Only now is the page attached. The tag stores the position as an Integer, and the
            // root is returned as the key checked by isViewFromObject.
            container.addView(contentView);
            contentView.setTag(position);

            return contentView;
        }

        /**
         * Detaches the page from the container and drops it from views, so a rebuilt page
         * replaces it rather than stacking on top of it.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) container.removeView((View) object);
            views.remove(position);
        }

       /**
        * Before dispatching, the model's file path is rewritten in place to the downloaded URL
        * when a statistics row exists for the hash; otherwise it is left as it is. The change
        * stays in contentList and is seen by every later reader.
        */
       @Override
        public void onClick(View v) {
            ContentModel model = contentList.get(currentPage);

           // The rewrite also runs for a tap on the like button, so any tap can change the model's
           // stored path.
           if (localDb.isIdExistInStatisticTable(model.getHashId())) {
               String urlForContentView = localDb.getDownloadedContentUrl(model.getHashId());
               model.setFilePath(urlForContentView);
           }
            String filePath = model.getFilePath();
            switch (v.getId()) {

                case R.id.btn_like:
                    // The hash is appended to contentReactionIdList on every like tap, before
                    // reachability is checked.
                    YoCommon.contentReactionIdList.add(model.getHashId());
                    ImageButton btn_like = (ImageButton) views.get(currentPage).findViewById(R.id.btn_like);
                    TextView like_count = (TextView) views.get(currentPage).findViewById(R.id.like_count);
                    String hashId = String.valueOf(model.getHashId());
                    // A like needs a reachable buddy, and the stored like status chooses the
                    // action. "0" sends a like, sets the flag, plays the pulse and raises the
                    // count. "1" sends an unlike and lowers the count, never below 0. A missing
                    // status does nothing. Example: a liked item at 4 drops to 3; at 0 the label
                    // just shows 0.
                    if (hyperNetBuddy != null && DiscoverControl.isReachable(hyperNetBuddy)) {
                        Map<String, String> statusMap = localDb.getReactionStatus(hashId);
                        String likeStatus = statusMap.get("L");
                        if (likeStatus != null && likeStatus.equalsIgnoreCase("0")) {
                            DiscoverControl.sendReaction(hashId, hyperNetBuddy, "1");
                            localDb.setLikeFlag(hashId, true);
                            btn_like.setImageResource(R.drawable.like_red_filled);
                            btn_like.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.pulse));
                            model.setLikeCount(model.getLikeCount() + 1);
                            like_count.setText("" + model.getLikeCount());
                            DiscoverControl.setContentReactionStatus(hashId, hyperNetBuddy.getId(), "1", 0L);
                        } else if (likeStatus != null && likeStatus.equalsIgnoreCase("1")) {
                            DiscoverControl.sendReaction(hashId, hyperNetBuddy, "0");
                            localDb.setLikeFlag(hashId, false);
                            btn_like.setImageResource(R.drawable.like_grey_filled);
                            if (model.getLikeCount() > 0) {
                                model.setLikeCount(model.getLikeCount() - 1);
                                like_count.setText("" + model.getLikeCount());

                            } else {
                                like_count.setText("" + 0);
                            }
                            DiscoverControl.setContentReactionStatus(hashId, hyperNetBuddy.getId(), "0", 0L);
                        }
                    } else {
                        // The not-reachable toast is shown only when the buddy exists and has a
                        // non-empty name.
                        if(!DataUtil.isEmpty(hyperNetBuddy != null ? hyperNetBuddy.getName():null)){
                            String reachable = String.format(getResources().getString(R.string.user_not_reachable), Control.toCamelCase(hyperNetBuddy.getName()));
                            CustomToast toast = new CustomToast(FileDetailsActivity.this, reachable);
                        }

                    }
                    break;

                case R.id.btn_reshared:
                    // Resharing needs a path; after the rewrite above, that means either a
                    // recorded download or the model's own path.
                    if (filePath == null) {
                        CustomToast toast = new CustomToast(FileDetailsActivity.this, getResources().getString(R.string.not_downloaded_yet));
                        break;
                    } else {
                        // Resharing goes through publish(false, model), the same path as
                        // publishing a new item, including the item limit check.
                        publish(false, model);
                    }
            }
        }
    }

    /**
     * currentPage must be updated before setFabIcon and setViewItemState run, because both look up
     * the page and model by it.
     */
    private class PageListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            setFabIcon();
            setViewItemState();
        }
    }

    /**
     * Plays the file as an animated drawable. An IOException is only logged, and the view keeps
     * whatever drawable it had.
     */
    private void showGIFThumb(ImageView gifImageView, String thumbnailPath) {

        try {
            GifDrawable gifDrawable = new GifDrawable(thumbnailPath);
            gifImageView.setImageDrawable(gifDrawable);

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Progress is drawn only for the item on the visible page. An event whose id differs from the
     * current model's hash is ignored. The first matching event hides the failure marker and the
     * initiating spinner and shows the circular bar. A value of 42 sets the bar to 42 with the
     * title "42%".
     */
    @Override
    public void onDownloadProgress(final String id1, final int percentage, long speed) {
        Log.e("CD_progress", " onDownloadProgress");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (views == null) return;
                final CircularProgressBar circularProgressBar = (CircularProgressBar) views.get(currentPage).findViewById(R.id.circularProgressBar);
                final ImageView imageView_failed = (ImageView) views.get(currentPage).findViewById(R.id.imageView_failed);
                ContentModel model = contentList.get(currentPage);
                if (id1 == null || !id1.equals(String.valueOf(model.getHashId()))) return;
                imageView_failed.setVisibility(View.GONE);
                ((ProgressBar) views.get(currentPage).findViewById(R.id.progressBarInitiatingDownload)).setVisibility(View.GONE);
                if (circularProgressBar.getVisibility() == View.GONE) {
                    circularProgressBar.setVisibility(View.VISIBLE);
                }
                circularProgressBar.setProgress(percentage);
                circularProgressBar.setTitle("" + percentage + "" + "%");

            }
        });
    }

    /**
     * First gives the finished model its new path wherever it sits in contentList. The UI is
     * updated only when that model is on the visible page; otherwise the progress widgets there
     * are just hidden.
     */
    @Override
    public void onDownloadCompleted(final String contentHashId, long speed, final String parentUri) {
        Log.e("CD_progress", " onDownloadCompleted");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CircularProgressBar circularProgressBar = (CircularProgressBar) views.get(currentPage).findViewById(R.id.circularProgressBar);
                ImageButton btn_like = (ImageButton) views.get(currentPage).findViewById(R.id.btn_like);
                ImageButton btn_download = (ImageButton) views.get(currentPage).findViewById(R.id.btn_download);
                ImageButton btn_reshared = (ImageButton) views.get(currentPage).findViewById(R.id.btn_reshared);
                TextView download_count = (TextView) views.get(currentPage).findViewById(R.id.download_count);
                FloatingActionButton fab = (FloatingActionButton) views.get(currentPage).findViewById(R.id.fab_file_detail);

                for (ContentModel model : contentList) {
                    if (model.getHashId().equals(contentHashId)) {
                        model.setFilePath(parentUri);
                        break;
                    }

                }
                ContentModel model = contentList.get(currentPage);
                if (contentHashId == null || !contentHashId.equals(model.getHashId())) {
                    circularProgressBar.setVisibility(View.GONE);
                    ((ProgressBar) views.get(currentPage).findViewById(R.id.progressBarInitiatingDownload)).setVisibility(View.GONE);
                    return;
                }
                circularProgressBar.setVisibility(View.VISIBLE);
                circularProgressBar.setProgress(100);
                circularProgressBar.setTitle("" + 100 + "" + "%");
                // The finished item gets the plus FAB and enabled like, download and reshare
                // buttons.
                fab.setImageResource(R.drawable.plus_fab);
                fab.setEnabled(true);
                btn_like.setEnabled(true);
                btn_download.setEnabled(true);
                btn_reshared.setEnabled(true);

                btn_download.setImageResource(R.drawable.download_highlight);
                // Only the label is raised by one; the model's download count is left as is.
                download_count.setText("" + (model.getDownloadCount() + 1));
                YoCommon.contentReactionIdList.add(model.getHashId());

                // The bar fades from fully opaque to transparent over 1000 ms. setFillAfter keeps
                // it transparent after the animation ends.
                AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                anim.setDuration(1000);
                anim.setFillAfter(true);
                circularProgressBar.startAnimation(anim);
                // Rebuilding the menu lets onPrepareOptionsMenu see the new non-null path, so
                // download is hidden and publish and send become available.
                supportInvalidateOptionsMenu();
                ((ImageButton) findViewById(R.id.send_indicator)).setVisibility(View.VISIBLE);
                setViewItemState();
                ((ProgressBar) views.get(currentPage).findViewById(R.id.progressBarInitiatingDownload)).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Applies a reaction only when mediaId matches the current model's hash, comparing
     * case-insensitively; reactions for other items are dropped. "1" raises likes, "0" lowers them
     * but never below 0, "fcreq" raises downloads and "2" raises reshares. Other types change
     * nothing.
     */
    @Override
    public void onReaction(final String mediaId, final String reactionType) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView like_count = (TextView) views.get(currentPage).findViewById(R.id.like_count);
                TextView download_count = (TextView) views.get(currentPage).findViewById(R.id.download_count);
                TextView reshared_count = (TextView) views.get(currentPage).findViewById(R.id.reshared_count);
                if (mediaId == null || reactionType == null) return;
                ContentModel model = contentList.get(currentPage);
                String id = String.valueOf(model.getHashId());

                if (model == null) {
                    if (mediaId.equalsIgnoreCase(id) && reactionType != null) {

                        if(reactionType.equalsIgnoreCase("1")) {
                            Like_count_value++;
                            like_count.setText(String.valueOf(Like_count_value));

                        }
                        else if(reactionType.equalsIgnoreCase("0")) {
                            if (Like_count_value>0) {
                                Like_count_value--;
                                like_count.setText(String.valueOf(Like_count_value));
                            }
                            else{

                                like_count.setText("0");
                            }

                        }

                        else if(reactionType.equalsIgnoreCase("fcreq"))
                        {
                            download_count_value++;
                            download_count.setText(String.valueOf(download_count_value));
                        }
                        else if(reactionType.equalsIgnoreCase("2"))
                        {
                            share_count_value++;
                            reshared_count.setText(String.valueOf(share_count_value));

                        }
                    }

                    return;
                }


                if (mediaId.equalsIgnoreCase(id)) {
                    Log.e("jordan_action", "inner");
                    if (reactionType.equalsIgnoreCase("1"))
                    {
                        model.setLikeCount(model.getLikeCount() + 1);

                        like_count.setText(String.valueOf(model.getLikeCount()));
                    }
                    else if (reactionType.equalsIgnoreCase("0")) {

                        // With a count of 0, an unlike leaves the model at 0 and the label at "0".
                        if (model.getLikeCount()>0){
                            like_count.setText(String.valueOf(model.getLikeCount()-1));
                            model.setLikeCount(model.getLikeCount()-1);
                        }
                        else {
                            model.setLikeCount(model.getLikeCount());
                            like_count.setText("0");
                        }


                    }
                    else if (reactionType.equalsIgnoreCase("fcreq")) {
                        model.setDownloadCount(model.getDownloadCount()+1);
                        download_count.setText(String.valueOf(model.getDownloadCount()));

                    }
                    else if (reactionType.equalsIgnoreCase("2")) {
                        model.setReshareCount(model.getReshareCount() + 1);
                        reshared_count.setText(String.valueOf(model.getReshareCount()));

                    }

                }

            }
        });


    }

    /**
     * Applies to the visible page whatever id is reported. It hides the progress widgets, shows
     * the failure marker and re-enables the FAB with the download icon so the user can try again.
     */
    @Override
    public void onDownloadingFailed(String id) {

        Log.e("Downlaod_f", "Failed id =" + id);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                CircularProgressBar circularProgressBar = (CircularProgressBar) views.get(currentPage).findViewById(R.id.circularProgressBar);
                ImageView imageView_failed = (ImageView) views.get(currentPage).findViewById(R.id.imageView_failed);
                circularProgressBar.setVisibility(View.GONE);
                imageView_failed.setVisibility(View.VISIBLE);
                FloatingActionButton fab = (FloatingActionButton) views.get(currentPage).findViewById(R.id.fab_file_detail);
                fab.setImageResource(R.drawable.baseline_get_app_black_24);
                fab.setEnabled(true);
                ((ProgressBar) views.get(currentPage).findViewById(R.id.progressBarInitiatingDownload)).setVisibility(View.GONE);


            }
        });
    }

    /**
     * Maps the contentType field to a tracking label: PHOTO to Image, VIDEO to Video, APP to APK,
     * AUDIO to Music and FILE to Other, ignoring case. Any other value, such as MUSIC, and a null
     * field both give null.
     */
    private String contentType() {
        String mediaTypeforTracer = null;

        if (contentType != null) {


            if (contentType.equalsIgnoreCase("PHOTO")) {
                mediaTypeforTracer = "Image";


            } else if (contentType.equalsIgnoreCase("VIDEO")) {

                mediaTypeforTracer = "Video";


            } else if (contentType.equalsIgnoreCase("APP")) {
                mediaTypeforTracer = "APK";


            } else if (contentType.equalsIgnoreCase("AUDIO")) {
                mediaTypeforTracer = "Music";


            } else if (contentType.equalsIgnoreCase("FILE")) {
                mediaTypeforTracer = "Other";


            }
        } else {

            return null;
        }
        return mediaTypeforTracer;
    }

    /**
     * Returns early when contentType() gives no label. Otherwise it reads the FROM_WHERE extra and
     * compares it with FROM_DISCOVER and FROM_PROFILE, so that extra must be present whenever a
     * label exists.
     */
    private void eventTrack() {

        String mediaTypeforTracer = contentType();
        if (mediaTypeforTracer == null) return;
        Intent intent = getIntent();
        String fromWhere = intent.getStringExtra(FROM_WHERE);
        if (fromWhere.equalsIgnoreCase(FROM_DISCOVER)) {


        } else if (fromWhere.equalsIgnoreCase(FROM_PROFILE)) {
        }
        getResources().getDimension(R.dimen.fab_margin);

    }


    /**
     * Pushes the current page's fab_view up by half the scroll offset, with a fixed right margin
     * of 25 px. A scroll of 300 gives a bottom margin of 150, and 301 also gives 150 through
     * integer division. requestLayout applies the new margins. Pages without fab_view are left
     * alone.
     */
    public void setMargin(int scrollY) {

        View view = views.get(currentPage).findViewById(R.id.fab_view);
        if(view !=null) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            marginLayoutParams.setMargins(0, 0, 25, scrollY / 2);
            view.requestLayout();
            Log.d("GetPullToZoo", "" + scrollY);
        }
    }

}
