/*
 * Shows the files named in the launching intent as pages of a ViewPager so each can be described,
 * given a thumbnail or removed, then writes every remaining item to the local database and opens
 * the posted-animation screen. onCreate turns parallel intent arrays into ContentModel objects,
 * which ContentAdapter renders and edits in place. A page-change listener, the next and back
 * buttons, and the editor's IME action move through the pages, and updateProgress keeps the
 * progress bar and next button in step with the current page. Thumbnails come from the camera or
 * the gallery and pass through the crop screen, with selectedModel carrying the chosen item across
 * those activity results. A small state machine in KeyboardState switches the bottom area between
 * the soft keyboard, the emoji panel and the plain content panel as the keyboard callbacks fire.
 */
package com.miradex.yoapp.mediagallery.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miradex.message.data.model.HyperNetBuddy;
import com.miradex.photoCrop.CropImage;
import com.miradex.yoapp.OnApplication;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.control.facebook.tasks.FBRegisterParamBuilder;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.mediagallery.service.Md5HashUpdaterService;
import com.miradex.yoapp.mediagallery.tour.PostedAnimationActivity;
import com.miradex.yoapp.mediagallery.tour.TourAppsActivity;

import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.io.File;
import java.util.ArrayList;

import core.ActionBarHelper;
import core.AnalyticsTracker;
import core.AppContextHolder;
import core.AppSettings;
import core.ConfirmCallback;
import core.ContentAdapter;
import core.ContentPageTransformer;
import core.ContentRecorder;
import core.DatabaseManager;
import core.DbHelper;
import core.DialogUtils;
import core.EventBuilder;
import core.FileManager;
import core.FileTypeUtils;
import core.ImageFiles;
import core.ItemClickListener;
import core.KeyboardHeightHelper;
import core.KeyboardListener;
import core.KeyboardState;
import core.KeyboardUtils;
import core.MediaTypeHelper;
import core.PermissionUtils;
import core.ScreenViewBuilder;
import core.ThumbTask;
import core.TrackingHelper;

/**
 * Acts as the adapter's item-click target, the keyboard show/hide listener, and the receiver of
 * emoji grid clicks and emoji backspace clicks.
 */
public class PublishActivity extends AppCompatActivity implements ItemClickListener, KeyboardListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    /**
     * Cache file a gallery image's thumbnail is written to; set only on a successful gallery pick
     * and handed to ThumbTask.
     */
    public String tempThumbPath;
    ContentAdapter contentAdapter;
    /**
     * True when the intent carried a "media_identity" array; it switches on the queue titles and
     * turns off per-type publish analytics.
     */
    boolean hasMediaIdentity;

    /**
     * Filled from the "parcelableParam" extra only when Facebook support is enabled, and passed on
     * to the posted screen in the onboarding flow.
     */
    private FBRegisterParamBuilder fbParams;

    private ViewPager viewPager;
    private Toolbar toolbar;
    private RelativeLayout navLayout;
    private RelativeLayout actionLayout;
    private ImageView thumbImage;

    private LinearLayout nextButtonLayout;
    private DbHelper dbHelper;
    private ProgressBar progressBar;

    /**
     * Built once in onCreate from the files that exist on disk; the editor action compares the
     * pager position against its size.
     */
    private ArrayList contentModels;
    private TrackingHelper trackingHelper;
    private AnalyticsTracker analyticsTracker;
    /**
     * File URI handed to the camera as its output target, read back when request code 2 returns.
     */
    private Uri cameraImageUri;
    RelativeLayout contentLayout;


    /**
     * Together with buddy, marks a reshare: only when both extras are present does the publish
     * confirm record the share and update the transaction table.
     */
    private String contentId;
    private HyperNetBuddy buddy;

    /**
     * Lets other classes start the crop screen on this activity; the result comes back under
     * request code 101.
     */
    public static void startCropForActivity(PublishActivity activity, String imagePath) {
        activity.startCrop(imagePath);
    }

    /**
     * Receives emoji picks from the emoji grid; set to the same adapter the pager uses.
     */
    private ContentAdapter activeAdapter;
    private FrameLayout emojiContainer;

    /**
     * Holds the current bottom-panel mode (1 emoji, 2 text, 3 content panel) plus whether the soft
     * keyboard and the emoji panel are open.
     */
    private final KeyboardState keyboardState = new KeyboardState();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_toolbar);
        ActionBar actionBar = getSupportActionBar();

        // Fills the shared application context on first use, because the next line casts it to
        // OnApplication to get the tracker.
        if (AppContextHolder.context == null && this != null) AppContextHolder.context = getApplicationContext();
        analyticsTracker = ((OnApplication) AppContextHolder.context).getTracker();
        contentLayout = findViewById(R.id.content_layout);
        emojiContainer = findViewById(R.id.emoji_container);
        if (ActionBarHelper.instance == null) {
            ActionBarHelper.instance = new ActionBarHelper();
        }
        Window window = this.getWindow();
        // Colors the status bar before the toolbar is set up.
        ActionBarHelper.setStatusBarColor(window, this, 0xFF29AEB2);
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar = findViewById(R.id.toolbar_modern);
        if (toolbar != null) {
            // A caller can override the toolbar title with the "screen_title" extra; otherwise the
            // default publish title is used.
            String title = getIntent().getStringExtra("screen_title");
            setTitle(title == null ? getString(R.string.title_publish) : title);
            toolbar.setTitleTextColor(Color.BLACK);
            setSupportActionBar(toolbar);
            if (ActionBarHelper.instance == null) {
                ActionBarHelper.instance = new ActionBarHelper();
            }
            // The toolbar's title view is read by its field name to apply the Roboto Medium font
            TextView titleView = ActionBarHelper.getTextViewField(toolbar, "mTitleTextView");
            if (titleView != null) {
                // Must run before mRobotoMedium is read, since the font is loaded from the assets
                // of the context this call stores; the typeface is then kept in a static field and
                // loaded only once.
                ActionBarDrawerToggle.ActionBarDrawerToggleImplBase.init$3cee536a(this);
                if (ActionBarDrawerToggle.ActionBarDrawerToggleImplBase.mRobotoMedium == null) {
                    ActionBarDrawerToggle.ActionBarDrawerToggleImplBase.mRobotoMedium = Typeface.createFromAsset(
                            ActionBarDrawerToggle.ActionBarDrawerToggleImplBase.mContext.getAssets(),
                            "fonts/RobotoMedium.ttf");
                }
                titleView.setTypeface(ActionBarDrawerToggle.ActionBarDrawerToggleImplBase.mRobotoMedium);
            }
            // The toolbar's up arrow hides the soft keyboard first so it does not stay on screen
            // over the screen that comes back.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    onBackPressed();
                }
            });
        }

        Intent intent = getIntent();

        if (intent != null) {
            // Kept for the reshare lookup in onPublishConfirmClick.
            dbHelper = DatabaseManager.getHelper(this);

            navLayout = findViewById(R.id.navigation_button_layout);
            actionLayout = findViewById(R.id.action_buttons_layout);

            thumbImage = findViewById(R.id.thumb_image_view);
            nextButtonLayout = findViewById(R.id.action_button_next_layout);

            // These arrays are parallel: entry i of each belongs to path i. Only "path",
            // "thumb_path" and "media_duration" are read without a null check; the rest fall back
            // to defaults when missing.
            String[] selectedPaths = intent.getStringArrayExtra("path");
            String[] thumbPaths = intent.getStringArrayExtra("thumb_path");
            long[] mediaDurations = intent.getLongArrayExtra("media_duration");
            String[] mediaDescriptions = intent.getStringArrayExtra("media_description");
            String[] displayTitles = intent.getStringArrayExtra("media_display_title");
            String[] artist = intent.getStringArrayExtra("artist");
            String[] album = intent.getStringArrayExtra("album");
            contentId = intent.getStringExtra("contentId");
            buddy = intent.getParcelableExtra("buddyId");

            String[] mediaIdentities = intent.getStringArrayExtra("media_identity");
            long[] mediaPublishedDate = intent.getLongArrayExtra("media_published_date");

            // Only the presence of the array matters here; the entries are used per item below.
            hasMediaIdentity = mediaIdentities != null;

            this.contentModels = new ArrayList<>();
            // Paths that are null or point at a missing file are skipped, but the other arrays are
            // still read with the same index i, so contentModels can be shorter than the extras.
            for (int i = 0, selectedPathsLength = selectedPaths.length; i < selectedPathsLength; i++) {
                String selectedPath = selectedPaths[i];
                boolean exists = selectedPath != null && new File(selectedPath).exists();

                if (exists) {
                    File file = new File(selectedPath);
                    String displayName;
                    // Because && binds tighter than ||, a supplied title at i or any type other
                    // than APP takes the first branch; the app label is looked up only for an APP
                    // file with no title. For example, a PHOTO with no titles array gets
                    // file.getName(), and an APP with none gets its app name.
                    if (displayTitles != null && displayTitles[i] != null || !FileTypeUtils.getFileType(file.getAbsolutePath()).equals("APP")) {
                        displayName = displayTitles == null ? file.getName() : displayTitles[i];
                    } else {
                        displayName = FileTypeUtils.getAppName(this, selectedPath);
                    }
                    ContentModel contentModel = new ContentModel();
                    contentModel.filePath = selectedPath;
                    contentModel.setThumbPath(thumbPaths[i]);
                    // A supplied published date wins; otherwise the file's last-modified time is
                    // used.
                    contentModel.modifiedDate = mediaPublishedDate == null ? file.lastModified() : mediaPublishedDate[i];
                    contentModel.displayName = displayName;
                    contentModel.description = mediaDescriptions == null ? "" : mediaDescriptions[i];
                    contentModel.duration = mediaDurations[i];
                    // Stored as text; "-1" stands for an item that came without a media identity.
                    contentModel.mediaIdentity = String.valueOf(mediaIdentities == null ? -1 : mediaIdentities[i]);
                    contentModel.artist = artist != null ? artist[i] : null;
                    contentModel.album = album != null ? album[i] : null;
                    this.contentModels.add(contentModel);
                }
            }

            // finish() only schedules the close, so the rest of onCreate still runs and builds the
            // pager with an empty adapter.
            if (contentModels.size() == 0) {
                finish();
            } else if (contentModels.size() == 1) {
                navLayout.setVisibility(View.GONE);
                actionLayout.setVisibility(View.VISIBLE);
                thumbImage.setVisibility(View.VISIBLE);
            }

            viewPager = findViewById(R.id.content_view_pager);
            viewPager.setPageTransformer(true, new ContentPageTransformer());

            contentAdapter = new ContentAdapter(this, contentModels);
            activeAdapter = contentAdapter;
            viewPager.setAdapter(contentAdapter);
            // Lets the IME action key on a page's editor step forward or publish, through
            // editorActionListener.
            contentAdapter.editorActionListener = editorActionListener;
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Called on every scroll callback, not just on page selection, so the progress
                    // bar follows swipes as well as button presses.
                    updateProgress();
                    if (currentPage == position) {
                        return;
                    }
                    currentPage = position;
                }


                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // Items that carry a media identity get the queue title instead of the layout's
            // default title.
            if (hasMediaIdentity) {
                String queueTitle = getString(R.string.media_queue_title);
                TextView layoutTitle = findViewById(R.id.publish_layout_title_text_view);
                layoutTitle.setText(queueTitle);
            }
            progressBar = findViewById(R.id.progressBar2);
            // Determinate mode so updateProgress can show a 0 to 100 percentage.
            progressBar.setIndeterminate(false);
            updateProgress();
        }

        // Applies whatever mode KeyboardState starts with; a value outside 1 to 3 leaves the
        // panels as the layout defines them.
        switchMode(keyboardState.mode);
        trackingHelper = new TrackingHelper(this);
    }

    /**
     * Adapter position of the item being edited or removed; -1 means none. Set by onItemClick and
     * onRemoveItemClick and cleared after a crop result.
     */
    int selectedPosition = -1;
    /**
     * Last position seen by onPageScrolled.
     */
    int currentPage = -1;
    /**
     * Moves to the next page on the keyboard's action key and publishes from the last page. With 3
     * items, pos 0 moves to page 1 and returns true; pos 2 cannot advance, so 2 >= 2 publishes and
     * false is returned.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            int pos = viewPager.getCurrentItem();
            goToNextPage();
            if (pos >= contentModels.size() - 1) {
                publishContent();
                return false;
            } else {
                return true;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker tracker = trackingHelper.tracker;
        // Sets the screen-name parameter on the shared tracker before the screen view is sent, so
        // the hit is reported under the publish screen.
        if (!TextUtils.isEmpty("&cd")) {
            tracker.params.put("&cd", "Media - Publish items");
        }
        trackingHelper.tracker.send(new ScreenViewBuilder().build());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Maps a KeyboardState mode to its panel: 1 emoji panel, 2 text mode, 3 content panel; other
     * values do nothing.
     */
    private void switchMode(int mode) {
        switch (mode) {
            case 1:
                showEmojiKeyboard();
                break;
            case 2:
                showTextMode();
                break;
            case 3:
                showContentPanel();
                break;
        }
    }

    private void focusEditor() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is moved only while the input method is taking text, so a page change does not pop
        // the keyboard up on its own.
        if (imm.isAcceptingText()) {
            if (contentAdapter.editText != null) {
                contentAdapter.editText.requestFocus();
            }
        }
    }

    /**
     * Progress is the 1-based page over the page count, rounded up. With 3 items: page 0 gives
     * ceil(33.3) = 34, page 1 gives 67, and page 2 gives exactly 100, which hides the next button
     * because the last page has nothing after it.
     */
    void updateProgress() {
        int currentPosition = viewPager.getCurrentItem() + 1;
        int totalItems = contentAdapter.getCount();

        int currentProgress = (int) Math.ceil((currentPosition / (double) totalItems) * 100);

        progressBar.setProgress(currentProgress);

        if (currentProgress == 100) {
            nextButtonLayout.setVisibility(View.INVISIBLE);
        } else {
            nextButtonLayout.setVisibility(View.VISIBLE);
        }

        focusEditor();
    }

    public void onNextClick(View view) {
        goToNextPage();
    }

    /**
     * Does nothing on the last page; the editor action decides on its own whether to publish
     * there.
     */
    private void goToNextPage() {
        int position = viewPager.getCurrentItem();
        int count = contentAdapter.getCount();

        if (position < (count - 1)) {
            viewPager.setCurrentItem(++position);
            updateProgress();
        }


    }

    /**
     * On the first page the back button leaves the screen instead of paging.
     */
    public void onBackClick(View view) {
        int position = viewPager.getCurrentItem();

        if (position > 0) {
            viewPager.setCurrentItem(--position);
            updateProgress();
        } else {
            finish();
        }
    }

    /**
     * Used by the single-item layout, where there are no pages to step back through.
     */
    public void onSingleItemBackClick(View view) {
        hideKeyboard();
        finish();
    }

    void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isAcceptingText()) {
            Log.e("KeyBoardUtil", "bbkk");
            try {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // getCurrentFocus() can be null when no view has focus; the resulting exception is
                // caught and logged, so the call never stops the caller.
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                Log.e("KeyBoardUtil", e.toString(), e);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When opened from the tour, back returns to the tour apps screen and clears the
        // activities above it, instead of popping this screen.
        boolean isTour = getIntent().getBooleanExtra("from_tour", false);
        if (isTour) {
            Intent intent = new Intent(this, TourAppsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            overridePendingTransition(R.anim.hold, R.anim.slide_down);
            startActivity(intent);
            finish();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean isTour = getIntent().getBooleanExtra("from_tour", false);
        // Only the tour flow shows the continue menu; other flows leave the options menu empty.
        if (isTour) {
            MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(R.menu.e_continue, menu);
            return super.onCreateOptionsMenu(menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every options item, whatever its id, publishes.
        onPublishConfirmClick(null);
        return true;
    }

    /**
     * publishContent() runs first and finishes the activity; the reshare bookkeeping below still
     * runs in this same call. Synchronized so two quick taps do not interleave their database
     * writes.
     */
    public synchronized void onPublishConfirmClick(View view) {
        publishContent();
        if (contentId != null && buddy != null) {
            ContentRecorder.record(contentId, buddy, "2");
            DbHelper helper = dbHelper;
            // Turns the content hash into its local row id; when no row matches, 0 is used.
            Cursor cursor = helper.database.rawQuery("SELECT id FROM Content WHERE hash_key = ? LIMIT 1",
                    new String[]{contentId});
            int localContentId = cursor != null && cursor.moveToFirst()
                    ? cursor.getInt(cursor.getColumnIndexOrThrow("id")) : 0;
            if (cursor != null) cursor.close();
            try {
                // Marks the incoming transactions for that local content as reshared; a failure is
                // only printed, so the share is still recorded after it.
                helper.database.execSQL("UPDATE Content_Transaction SET is_reshare = 1 WHERE content_id = ? AND is_incoming = '1'",
                        new Object[]{String.valueOf(localContentId)});
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Records the share a second time through the overload that takes the buddy's id and a
            // numeric value.
            ContentRecorder.record(contentId, buddy.id, "2", 0L);
        }
    }

    private void publishContent() {
        DbHelper db = DatabaseManager.getHelper(this);
        // Reads the adapter's list rather than contentModels, so items removed on this screen are
        // not published.
        ArrayList<ContentModel> contentModels = contentAdapter.items;

        boolean from_tour = false;

        Intent logIntent = getIntent();
        if (logIntent != null) {
            // This method decides the tour flow from the "from_where" boolean extra, while back
            // handling and the options menu read "from_tour".
            from_tour = logIntent.getBooleanExtra("from_where", false);
        }

        // One summary event per publish, split into a single item or more than one; nothing is
        // sent for an empty list or in the tour flow.
        if (contentModels.size() > 0 && !from_tour) {
            if (contentModels.size() == 1) {
                AnalyticsTracker tracker = trackingHelper.tracker;
                EventBuilder event = new EventBuilder();
                event.params.put("&ec", "HyperNet - Publish Action");
                event.params.put("&ea", "1 item");
                event.params.put("&el", " ");
                tracker.send(event.build());
            } else {
                AnalyticsTracker tracker = trackingHelper.tracker;
                EventBuilder event = new EventBuilder();
                event.params.put("&ec", "HyperNet - Publish Action");
                event.params.put("&ea", "More than 1 item");
                event.params.put("&el", " ");
                tracker.send(event.build());
            }
        }

        for (int i = 0; i < contentModels.size(); i++) {
            ContentModel contentModel = contentModels.get(i);

            File file = new File(contentModel.getPath());

            // Media the type helper supports is stored through the media-identity overload;
            // anything else is stored with its file name, path, size in bytes and album.
            if (MediaTypeHelper.getInstance().isSupported(file.getAbsolutePath())) {
                Log.e("ALEX_ROE::", "Content Model: " + MediaTypeHelper.getInstance().describe(file.getAbsolutePath()));
                db.insertContent(contentModel.mediaIdentity, contentModel.displayName, contentModel.description, contentModel.getThumbPath(), contentModel.getDurationText(), contentModel.getMediaType());
            } else {
                String packageName;
                File f = new File(contentModel.getPath());
                String bla = FileManager.getFileExtension(contentModel.getPath());
                // Only .apk files get an app name stored as the package name; any other file
                // stores null.
                packageName = bla.equals(".apk") ? FileTypeUtils.getAppName(this, contentModel.getPath()) : null;

                db.insertContent(contentModel.displayName, f.getName(), f.getAbsolutePath(), "" + f.length(), contentModel.getAlbum(), contentModel.description, contentModel.getThumbPath(), contentModel.getDurationText(), contentModel.getMediaType(), packageName);
            }
        }

        boolean isFromTour = false;

        Intent intent = getIntent();
        if (intent != null)
            isFromTour = intent.getBooleanExtra("from_where", false);

        // Per-type events are skipped in the tour flow; trackContentTypes adds its own conditions.
        if (!isFromTour)
            trackContentTypes(contentModels);

        // Started after all rows are inserted, so the service runs on the new content.
        startService(new Intent(this, Md5HashUpdaterService.class));

        hideKeyboard();
        Intent i = new Intent(this, PostedAnimationActivity.class);

        if (AppSettings.fbEnabled)
            fbParams = getIntent().getParcelableExtra("parcelableParam");

        // The onboarding flow forwards the Facebook parameters and labels the posted screen
        // "onboarding"; otherwise it is labelled "mediaGallery".
        if (from_tour) {

            if (AppSettings.fbEnabled) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("parcelableParam", fbParams);
                i.putExtras(bundle);
            }
            i.putExtra("from_where", "onboarding");

        } else {
            i.putExtra("from_where", "mediaGallery");
        }

        startActivity(i);
        overridePendingTransition(R.anim.slide_down, R.anim.hold);

        // Lets a listener kept in AppSettings react to the publish before this screen closes.
        if (AppSettings.publishListener != null) {
            AppSettings.publishListener.onPublishComplete();
        }

        finish();
    }

    /**
     * Sends one event per item, named by its file type. Items that carry a media identity or are
     * the user's own content send nothing, and types not listed here send nothing either.
     */
    private void trackContentTypes(ArrayList<ContentModel> contentModels) {
        if (!hasMediaIdentity && !getIntent().getBooleanExtra("is_own_content", false)) {
            for (int i = 0; i < contentModels.size(); i++) {
                ContentModel contentModel = contentModels.get(i);

                File file = new File(contentModel.getPath());
                if (FileTypeUtils.getFileType(file.getAbsolutePath()).equalsIgnoreCase("MUSIC")) {
                    AnalyticsTracker tracker = trackingHelper.tracker;
                    EventBuilder event = new EventBuilder();
                    event.params.put("&ec", "HyperNet - Publish Content");
                    event.params.put("&ea", "Music");
                    event.params.put("&el", " ");
                    tracker.send(event.build());
                } else if (FileTypeUtils.getFileType(file.getAbsolutePath()).equalsIgnoreCase("PHOTO")) {
                    AnalyticsTracker tracker = trackingHelper.tracker;
                    EventBuilder event = new EventBuilder();
                    event.params.put("&ec", "HyperNet - Publish Content");
                    event.params.put("&ea", "Image");
                    event.params.put("&el", " ");
                    tracker.send(event.build());
                } else if (FileTypeUtils.getFileType(file.getAbsolutePath()).equalsIgnoreCase("VIDEO")) {
                    AnalyticsTracker tracker = trackingHelper.tracker;
                    EventBuilder event = new EventBuilder();
                    event.params.put("&ec", "HyperNet - Publish Content");
                    event.params.put("&ea", "Video");
                    event.params.put("&el", " ");
                    tracker.send(event.build());

                } else if (FileTypeUtils.getFileType(file.getAbsolutePath()).equalsIgnoreCase("APP")) {
                    AnalyticsTracker tracker = trackingHelper.tracker;
                    EventBuilder event = new EventBuilder();
                    event.params.put("&ec", "HyperNet - Publish Content");
                    event.params.put("&ea", "APK");
                    event.params.put("&el", " ");
                    tracker.send(event.build());

                } else if (FileTypeUtils.getFileType(file.getAbsolutePath()).equalsIgnoreCase("RAR") ||
                        FileTypeUtils.getFileType(file.getAbsolutePath()).equalsIgnoreCase("PDF") ||
                        FileTypeUtils.getFileType(file.getAbsolutePath()).equalsIgnoreCase("DOC") ||
                        FileTypeUtils.getFileType(file.getAbsolutePath()).equalsIgnoreCase("PDF") ||
                        FileTypeUtils.getFileType(file.getAbsolutePath()).equalsIgnoreCase("ZIP") ||
                        FileTypeUtils.getFileType(file.getAbsolutePath()).equalsIgnoreCase("DOCX") ||
                        FileTypeUtils.getFileType(file.getAbsolutePath()).equalsIgnoreCase("PPT") ||
                        FileTypeUtils.getFileType(file.getAbsolutePath()).equalsIgnoreCase("PPTX") ||
                        FileTypeUtils.getFileType(file.getAbsolutePath()).equalsIgnoreCase("XLS")) {
                    AnalyticsTracker tracker = trackingHelper.tracker;
                    EventBuilder event = new EventBuilder();
                    event.params.put("&ec", "HyperNet - Publish Content");
                    event.params.put("&ea", "Other");
                    event.params.put("&el", " ");
                    tracker.send(event.build());
                }
            }
        }
    }

    public void onRemoveItemClick(View view) {
        // The remove button's tag holds the adapter position of its page.
        int tag = (int) view.getTag();
        // Kept in a field because the dialog callback runs later and reads the position from
        // there.
        selectedPosition = tag;
        try {
            DialogUtils.showConfirmDialog(this, getBaseContext().getString(R.string.remove_dialog_title),
                    getBaseContext().getString(R.string.long_click_to_unselect),
                    getBaseContext().getString(R.string.remove_dialog_message),
                    getBaseContext().getString(R.string.c_ok), new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            ArrayList items = contentAdapter.items;
                            // The position is checked against the list again, since the list may
                            // have changed while the dialog was open.
                            final ContentModel cm = items != null && selectedPosition >= 0 && selectedPosition < items.size()
                                    ? (ContentModel) items.get(selectedPosition) : null;
                            // Deletes the file itself through FileTypeUtils, not just the entry in
                            // the list.
                            if (cm != null) FileTypeUtils.deleteFile(cm.getPath(), PublishActivity.this);
                            if (contentAdapter.items != null && selectedPosition >= 0 && selectedPosition < contentAdapter.items.size()) {
                                contentAdapter.items.remove(selectedPosition);
                                contentAdapter.notifyDataSetChanged();
                            }
                            hideKeyboard();

                            int count = contentAdapter.getCount();
                            // With nothing left, the caller gets RESULT_CANCELED plus
                            // "unselect_all" and "deleted" so it can clear its own selection.
                            if (count == 0) {
                                Intent data = new Intent();
                                data.putExtra("unselect_all", true);
                                data.putExtra("deleted", true);
                                setResult(RESULT_CANCELED, data);
                                finish();
                            } else {
                                TextView mediaTitleTextView = findViewById(R.id.media_title_text_view);
                                // In the tour flow the toolbar is hidden and the title becomes the
                                // upper-cased "add more" text.
                                if (getIntent().getBooleanExtra("from_tour", false)) {
                                    if (ActionBarHelper.instance == null) {
                                        ActionBarHelper.instance = new ActionBarHelper();
                                    }
                                    Window window = PublishActivity.this.getWindow();
                                    ActionBarHelper.setStatusBarColor(window, PublishActivity.this, Color.parseColor("#29aeb2"));
                                    mediaTitleTextView.setText(getResources().getString(R.string.action_add_more).toUpperCase());
                                    findViewById(R.id.toolbar_modern).setVisibility(View.GONE);
                                } else {
                                    findViewById(R.id.toolbar_modern).setVisibility(View.VISIBLE);
                                    if (hasMediaIdentity) {
                                        if (getIntent().getBooleanExtra("is_own_content", false)) {
                                            mediaTitleTextView.setText(getString(R.string.local_media_queue_title));
                                        } else {
                                            mediaTitleTextView.setText(getString(R.string.remote_media_queue_title));
                                        }

                                    } else {
                                        // Without media identities the title follows the remaining
                                        // count: for example, 2 items left formats the multi-item
                                        // string with 2.
                                        if (count == 1) {
                                            if (getIntent().getBooleanExtra("is_own_content", false)) {
                                                mediaTitleTextView.setText(getString(R.string.local_media_queue_title));
                                            } else {
                                                mediaTitleTextView.setText(getString(R.string.content_queue_title_single));
                                            }

                                        } else {
                                            mediaTitleTextView.setText(getString(R.string.content_queue_title_multi, count));
                                        }
                                    }
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPreviewClick(View view) {
        // Opens the details screen with no extras attached.
        Intent startPreviewIntent = new Intent(this, FileDetailsActivity.class);
        startActivity(startPreviewIntent);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1:
                // For request code 1, only the camera result is acted on; a granted camera opens
                // it, and the storage result is ignored.
                for (int idx = 0; idx < permissions.length; idx++) {

                    switch (permissions[idx]) {
                        case Manifest.permission.CAMERA:
                            if (grantResults[idx] == PackageManager.PERMISSION_GRANTED) {
                                openCamera();
                            }
                            break;
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Hides the keyboard as the screen goes away; a missing focused view throws, which is
        // caught and logged.
        super.onDestroy();
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            Log.e("KeyBoardUtil", e.toString(), e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result returns here, before the super call at the end.
        if (resultCode != AppCompatActivity.RESULT_OK) return;
        String imagePath;
        switch (requestCode) {
            case 2:
                // The camera wrote to cameraImageUri, so the path comes from that URI rather than
                // from data, and goes on to cropping.
                imagePath = FileTypeUtils.getPathFromUri(cameraImageUri);
                startCrop(imagePath);
                break;

            case 100:
                if (data == null) {
                    Toast.makeText(this, getString(R.string.choose_image_fail_title), Toast.LENGTH_LONG).show();
                    Log.e("activity result", "return intent data is null");
                    return;
                }
                Uri returnUri = data.getData();

                if (returnUri == null) {
                    Toast.makeText(this, getString(R.string.choose_image_fail_title), Toast.LENGTH_LONG).show();
                    Log.e("activity result", "return uri is null");
                    return;
                }

                imagePath = "";
                // Asks the media provider for the file path in the DATA column; if that fails or
                // is empty, the URI's own path is tried next.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor;
                int columnIndex;
                try {
                    cursor = getContentResolver().query(returnUri, filePathColumn, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        if (columnIndex != -1)
                            imagePath = cursor.getString(columnIndex);
                    }
                    if (cursor != null)
                        cursor.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(this, getString(R.string.choose_image_fail_title), Toast.LENGTH_LONG).show();
                }
                //in case returned path is empty
                if (imagePath == null || imagePath.trim().equals(""))
                    imagePath = returnUri.getPath();
                //if all attempts to get the image failed the exit
                if (imagePath == null || imagePath.trim().equals("")) {
                    Toast.makeText(this, getString(R.string.choose_image_fail_title), Toast.LENGTH_LONG).show();
                    return;
                }
                //check if file exists
                File imageFile = new File(imagePath);
                if (!imageFile.exists()) {
                    Toast.makeText(this, getString(R.string.choose_image_fail_title), Toast.LENGTH_LONG).show();
                    return;
                }
                FileManager.init();
                // The thumbnail name is the current time in milliseconds, so repeated picks do not
                // overwrite each other.
                tempThumbPath = FileManager.buildCachePath("/YO/.content thumbs/", System.currentTimeMillis() + ".jpeg");
                // ThumbTask builds the thumbnail from the picked image into tempThumbPath and
                // reports back through a callback bound to this activity.
                new ThumbTask(this, imagePath, tempThumbPath, new ThumbTask.Callback(this)).execute();
                break;

            case 101:
                String resultImagePath = data.getStringExtra("image-path");
                if (resultImagePath == null) return;
                // selectedModel was set by onItemClick before the popup led to the camera or
                // gallery and then to the crop.
                selectedModel.setThumbPath(resultImagePath);
                // Marks the item's thumbnail as chosen on this screen rather than supplied by the
                // caller.
                selectedModel.edited = true;
                contentAdapter.notifyDataSetChanged();
                // Clears the selection so a later result cannot apply to the same item again.
                selectedPosition = -1;
                selectedModel = null;
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void startCrop(String imagePath) {
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", imagePath);
        intent.putExtra("scale", true);
        intent.putExtra("for_publishing", true);
        intent.putExtra("orientation_in_degrees", 180);
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 2);
        // A square 2:2 crop whose result path comes back under request code 101.
        startActivityForResult(intent, 101);
    }

    /**
     * Item whose thumbnail is being replaced, kept across the camera, gallery and crop activity
     * results.
     */
    private ContentModel selectedModel;

    @Override
    public void onItemClick(ContentModel contentModel, int position, View view) {
        Log.e("Item_click", " Click =" + contentModel.getPath());
        selectedModel = contentModel;
        selectedPosition = position;

        // No thumbnail chooser for apps or for items that already have a real thumbnail; a blank
        // path or "no_thumb" counts as having none.
        if (FileTypeUtils.getFileType(contentModel.getPath()).equals("APP") ||
                (contentModel.getThumbPath() != null && !contentModel.getThumbPath().trim().equals("") && !contentModel.getThumbPath().equals("no_thumb"))) {
            return;
        }

        PopupMenu popup = new PopupMenu(this, view);

        popup.getMenuInflater().inflate(R.menu.thumb_chooser, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_take_photo) {
                    PermissionUtils.init();
                    String[] permissions = new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE};

                    // The camera opens only if both permissions are already granted; otherwise the
                    // later onRequestPermissionsResult opens it.
                    if (PermissionUtils.checkPermissions(PublishActivity.this, permissions))
                        openCamera();

                    return true;
                } else if (item.getItemId() == R.id.action_choose_gallery) {
                    try {
                        // Picks from the internal images store and returns under request code 100.
                        Intent chooseIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
                        chooseIntent.setType("image/*");
                        startActivityForResult(chooseIntent, 100);
                        return true;
                    } catch (ActivityNotFoundException anf) {
                        Toast.makeText(PublishActivity.this, getString(R.string.error_occurred), Toast.LENGTH_LONG).show();
                        anf.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                return true;
            }
        });

        popup.show();
    }

    void openCamera() {
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photoFile = ImageFiles.createImageFile();
            // With no image file, the camera gets a null output URI.
            cameraImageUri = photoFile == null ? null : Uri.fromFile(photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            takePictureIntent.putExtra("return-data", true);
            // Request code 2 makes onActivityResult read cameraImageUri and start cropping.
            startActivityForResult(takePictureIntent, 2);
        } catch (ActivityNotFoundException anf) {
            Toast.makeText(PublishActivity.this, getResources().getString(R.string.error_occurred), Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        if (activeAdapter != null) activeAdapter.onEmojiconPicked(emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View view) {
        // The emoji backspace closes the emoji panel and brings back the content panel; it does
        // not delete a character.
        showContentPanel();
    }

    @Override
    public void onKeyboardHidden() {
        // The keyboard went away because the emoji panel replaced it, so the content panel takes
        // the space and no emoji panel is shown.
        if (keyboardState.emojiShown) { // the emoji panel was shown, keyboard should be hidden now
            switchMode(3);
            KeyboardUtils.getInstance();
            KeyboardUtils.hideSoftKeyboard(this);
            keyboardState.keyboardOpen = false;
            return;
        }

        if (keyboardState.keyboardOpen) {
            // Stops the window resizing while the keyboard is closed, before the emoji panel is
            // shown below.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            KeyboardUtils.getInstance();
            KeyboardUtils.hideSoftKeyboard(this);
            keyboardState.keyboardOpen = false;
        }

        // A keyboard closed from text mode is followed by the emoji panel.
        switchMode(1);
    }

    @Override
    public void onKeyboardShown() {
        // Runs only when the keyboard was not already counted as open, so repeated callbacks do
        // not queue more work.
        if (!keyboardState.keyboardOpen) {
            // After 200 ms the window resizes for the keyboard and text mode is set, which hides
            // any emoji panel.
            KeyboardUtils.getInstance().handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    switchMode(2);
                }
            }, 200);

            KeyboardUtils.getInstance().handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The keyboard takes whatever the content layout and the status bar leave of the display
                    int layoutHeight = contentLayout.getHeight();
                    KeyboardUtils.getInstance();
                    int statusBarHeight = KeyboardUtils.getStatusBarHeight((Context) PublishActivity.this);
                    KeyboardUtils.getInstance();
                    // For example, a 1920 px display with a 1000 px content layout and a 60 px
                    // status bar gives a keyboard height of 860 px.
                    int keyboardHeight = KeyboardUtils.getDisplayHeight(PublishActivity.this) - (layoutHeight + statusBarHeight);
                    KeyboardHeightHelper h = KeyboardHeightHelper.instance == null
                            ? new KeyboardHeightHelper(PublishActivity.this) : KeyboardHeightHelper.instance;
                    KeyboardHeightHelper.instance = h;
                    // The measured height is saved so showEmojiKeyboard can size the emoji panel
                    // to match the keyboard.
                    h.applyHeight(PublishActivity.this, keyboardHeight);
                }
            }, 1000);
        }
    }

    /**
     * Gives the content layout the full height and marks mode 3; keyboardOpen is set to true here
     * as well.
     */
    private void showContentPanel() {
        contentLayout.setVisibility(View.VISIBLE);
        emojiContainer.setVisibility(View.GONE);
        contentLayout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        contentLayout.requestLayout();
        keyboardState.mode = 3;
        keyboardState.keyboardOpen = true;
        keyboardState.emojiShown = false;
    }

    /**
     * Text mode only hides the emoji panel if it was showing and marks the keyboard open; it does
     * not resize any layout.
     */
    private void showTextMode() {
        if (keyboardState.emojiShown) {
            emojiContainer.setVisibility(View.GONE);
            keyboardState.emojiShown = false;
        }
        keyboardState.mode = 2;
        keyboardState.keyboardOpen = true;
    }

    private void showEmojiKeyboard() {
        KeyboardHeightHelper.instance = KeyboardHeightHelper.instance == null
                ? new KeyboardHeightHelper(this) : KeyboardHeightHelper.instance;
        // The panel is as tall as the last keyboard height that was saved, so switching between
        // the two does not shift the layout.
        int height = KeyboardHeightHelper.getKeyboardHeight(this);

        emojiContainer.setVisibility(View.VISIBLE);
        emojiContainer.getLayoutParams().height = height;
        emojiContainer.requestLayout();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.emoji_container, EmojiconsFragment.ˊ())
                .commitAllowingStateLoss();

        keyboardState.mode = 1;
        keyboardState.emojiShown = true;
        keyboardState.keyboardOpen = false;
    }

    /**
     * Callback shape for handing a picked emoji to whatever owns the text being edited.
     */
    public interface OnEmojiconPickedListener {
        void onEmojiconPicked(Emojicon emojicon);
    }
}
