/*
 * A four-page onboarding tour laid out as one horizontal strip, four device widths wide, inside a
 * scroller that ignores direct touch, so pages change only when goToNext animates scrollX. Next
 * and get-started taps (after a 500 ms delay), swipes caught by a gesture detector fed from
 * dispatchTouchEvent, and back presses all move through pageIndex, the state the flow shares. Page
 * 1 needs an installed app chosen in the grid. Page 2 copies that choice into the publish list,
 * and page 3 writes the list to the published table and starts the hash service. Skipping, or
 * moving past the last page, opens local navigation.
 */
package com.miradex.yoapp.mediagallery.tour;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miradex.analytics.EventTracking;
import com.miradex.bot.botinfowebview.BotProvidedInformation;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.architecture.data.provider.runtime.NavigationProvider;
import com.miradex.yoapp.architecture.util.navigation.NavigationUtil;
import com.miradex.yoapp.mediagallery.Utility.Util;
import com.miradex.yoapp.mediagallery.activity.BaseMediaActivity;
import com.miradex.yoapp.mediagallery.adapter.ApplicationAdapter;
import com.miradex.yoapp.mediagallery.adapter.PublishAdapter;
import com.miradex.yoapp.mediagallery.service.Md5HashUpdaterService;
import com.miradex.yoapp.mediagallery.view.OnSwipeTouchListener;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.KeyBoardHide;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TourWelcomeActivity extends BaseMediaActivity {

    /**
     * Page numbers match the order of part_1 to part_4 in the layout and of the navigation
     * indicator images in goToNext.
     */
    private static final int INDEX_WELCOME = 0;
    private static final int INDEX_APP_LIST = 1;
    private static final int INDEX_PUBLISH = 2;
    private static final int INDEX_GET_STARTED = 3;
    private static final int NUM_COLUMNS = 4;

    /**
     * Current page, changed only by goToNext; the scroll target is this value times the device
     * width.
     */
    int pageIndex = 0;

    View getStarted;
    TextView textView_topMesage, textView_middleMesage, skip;
    protected ApplicationAdapter adapter;
    PublishAdapter publishAdapter;
    private RecyclerView recyclerViewApps;
    private RecyclerView recyclerViewPublish;
    EventTracking eventTracking;
    OnSwipeTouchListener swipeTouchListener;
    /**
     * Formatted size of the last file written by publish, shown in the get-started text.
     */
    String appSize;
    String appTitle;

    /**
     * Grid tap handler; each item view must carry its adapter position as an Integer tag, or the
     * cast throws.
     */
    protected View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            int position = (int) view.getTag();

            int selectedIndex = adapter.getSelectedPosition();

            adapter.alterSelection(position);

            // Tapping the already selected item alters only that item; tapping a different one
            // also alters the old selection.
            if (position != selectedIndex) {
                adapter.alterSelection(selectedIndex);
            }

            // The arrow image is refreshed after every selection change so it matches
            // isSelectedAny.
            handleAppSelectionArrow();
        }
    };

    protected View.OnClickListener onNextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    switch (pageIndex) {
                        case INDEX_WELCOME:
                            goToNext(1);
                            break;
                        case INDEX_APP_LIST:
                            // Page 1 cannot be left forward until an app is selected; the toast is
                            // shown and the page stays.
                            if(!adapter.isSelectedAny()) {
                                Toast.makeText(TourWelcomeActivity.this, getString(R.string.toast_select_one_spp), Toast.LENGTH_LONG).show();
                                return;
                            }
                            goToNext(1);
                            break;
                        case INDEX_PUBLISH:
                            goToNext(1);
                            break;
                        // On the last page this button leaves the tour instead of advancing, so
                        // pageIndex never reaches 4 by this path.
                        case INDEX_GET_STARTED:
                            startWave();
                            break;
                    }
                }
            }, 500);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setView(R.layout.activity_new_yo_user);
        super.onCreate(savedInstanceState);
        initAllWrappedViews();
        intInfo();
        setListener(findViewById(R.id.parent));
        // After the first layout, scrollX is snapped back to 0 with a 1 ms animation so the strip
        // always starts on the welcome page.
        findViewById(R.id.scroller).postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator a = ObjectAnimator.ofInt(findViewById(R.id.scroller), "scrollX", 0);
                a.setDuration(1);
                a.start();
            }
        }, 10);
        // The tutorial counts as visited as soon as it opens, even if the user leaves on the first
        // page.
        OnPrefManager.init(OnContext.get(TourWelcomeActivity.this)).setTutorialVisited(true);
        eventTracking = new EventTracking(this);
    }

    /**
     * Sizes the strip so page i begins at i times the device width; for a width of 1080 the
     * wrapper is 4320 and each part is 1080.
     */
    private void initAllWrappedViews() {
        int width = Util.getDeviceWidth(TourWelcomeActivity.this);
        com.miradex.message.control.Util.log("Width : " + width);

        ViewGroup.LayoutParams layoutParams = ((ViewGroup) findViewById(R.id.content_wrapper)).getLayoutParams();
        layoutParams.width = width * 4;

        // Returning true swallows every touch on the scroller, so it can't be dragged to a point
        // between pages.
        findViewById(R.id.scroller).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        int[] array = {R.id.part_1, R.id.part_2, R.id.part_3, R.id.part_4};

        for (int i = 0; i < array.length; i++) {
            findViewById(array[i]).getLayoutParams().width = width;
        }

        GridLayoutManager mLayoutManager = new GridLayoutManager(this, NUM_COLUMNS);

        recyclerViewApps = (RecyclerView) findViewById(R.id.rv_app);
        recyclerViewApps.setLayoutManager(mLayoutManager);
        recyclerViewApps.setHasFixedSize(true);

        // The grid lists the installed apps in four columns; its selection drives both the page 1
        // gate and the page 2 preview.
        adapter = new ApplicationAdapter(TourWelcomeActivity.this, Util.getInstalledApps(TourWelcomeActivity.this), isForOnboarding());
        recyclerViewApps.setAdapter(adapter);
        adapter.setItemOnClickListener(onClickListener);

        recyclerViewPublish = (RecyclerView) findViewById(R.id.rv_publish);
        recyclerViewPublish.setLayoutManager(new LinearLayoutManager(TourWelcomeActivity.this));

        publishAdapter = new PublishAdapter(this, true);
        recyclerViewPublish.setAdapter(publishAdapter);
    }

    private void handleAppSelectionArrow() {
        if (adapter.isSelectedAny()) {
            ((ImageButton) findViewById(R.id.get_started_imageView)).setImageResource(R.drawable.next_heptic_button);
        } else {
            ((ImageButton) findViewById(R.id.get_started_imageView)).setImageResource(R.drawable.tour_arrow_gray);
        }
    }

    /**
     * Swipe right goes back through tryForLeft; swipe left goes forward, with the same page 1
     * selection gate as the next button.
     */
    public void setListener(View view) {
        swipeTouchListener = new OnSwipeTouchListener() {
            @Override
            public boolean onSwipeRight() {
                tryForLeft();
                return true;
            }

            @Override
            public boolean onSwipeLeft() {

                if (pageIndex == INDEX_APP_LIST && !adapter.isSelectedAny()) {
                    Toast.makeText(TourWelcomeActivity.this, getString(R.string.toast_select_one_spp), Toast.LENGTH_LONG).show();
                    return true;
                }

                goToNext(1);
                return true;
            }
        };
        view.setOnTouchListener(swipeTouchListener);
    }

    /**
     * Back navigation: on the welcome page it closes the tour. On the get-started page it clicks
     * the get-started button, which with pageIndex at 3 opens navigation. On any other page it
     * moves back one page.
     */
    private void tryForLeft() {
        if (pageIndex == INDEX_WELCOME) {
            finish();
        } else if (pageIndex == INDEX_GET_STARTED) {
            // getStarted holds the get-started button here, because intInfo reassigns it after
            // wiring the arrow button.
            getStarted.performClick();
        } else {
            goToNext(-1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        eventTracking.ScreenTrack("Onboarding - welcome");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event reaches the gesture detector before the children, so swipes are seen even
        // over views that consume touches, such as the scroller.
        if (swipeTouchListener != null)
            swipeTouchListener.getGestureDetector().onTouchEvent(ev);

        return super.dispatchTouchEvent(ev);
    }

    private void intInfo() {
        // The arrow button and the get-started button share onNextClickListener; only the second
        // view stays in the field.
        getStarted = findViewById(R.id.get_started_imageView);
        getStarted.setOnClickListener(onNextClickListener);
        getStarted = findViewById(R.id.get_started);
        getStarted.setOnClickListener(onNextClickListener);
        textView_topMesage = (TextView) findViewById(R.id.textView_topMesage);
        textView_middleMesage = (TextView) findViewById(R.id.textView_middleMessage);
        skip = (TextView) findViewById(R.id.skip);
        // Skip opens navigation from any page, without the selection check or the publish step.
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startWave();
                    }
                }, 500);
            }
        });

        // The link opens the bot information screen with a language-dependent html extra and
        // finishes the tour, so back does not return here.
        findViewById(R.id.textView_hypernet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(TourWelcomeActivity.this, BotProvidedInformation.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        if ("es".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
                            i.putExtra("html", 6);
                            i.putExtra("from_tour","yes");
                        } else {
                            i.putExtra("html", 1);
                            i.putExtra("from_tour","yes");
                        }

                        startActivity(i);
                        overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
                        finish();
                    }
                }, 500);
            }
        });

        //This will check the system language setting
        detectSpanishLanguage();
    }

    /**
     * Spanish text is reduced to 14 sp for both message views; setTextSize with a plain number
     * uses scaled pixels.
     */
    private void detectSpanishLanguage() {

        if (Locale.getDefault().getLanguage().equals("es")) {
            textView_middleMesage.setTextSize(14);
            textView_topMesage.setTextSize(14);
        }
    }

    private void startWave() {
        NavigationUtil.openNavigation(this, NavigationProvider.NavigationType.LOCAL);
    }

    /**
     * forward is +1 or -1; the index itself is not bounded here, so each page check below runs
     * only on an exact match.
     */
    @TargetApi(16)
    private void goToNext(int forward) {
        pageIndex += forward;
        // The keyboard is hidden on every page change.
        KeyBoardHide.hideKeyboard(this);
        // The target is the new page index times one device width.
        // For example, 1080 goes to 2160 when moving forward and to 0 when moving back.
        ObjectAnimator a = ObjectAnimator.ofInt(findViewById(R.id.scroller), "scrollX",
                Util.getDeviceWidth(TourWelcomeActivity.this) * pageIndex);
        a.setDuration(400);
        a.start();

        ImageView mImageView = (ImageView) findViewById(R.id.navigation_imageView);
        int[] images = {R.drawable.navigation_start_page_1, R.drawable.navigation_start_page_2, R.drawable.navigation_start_page_3, R.drawable.navigation_start_page_4};

        // The bounds check keeps images indexed only by pages 0 to 3; at 4 the indicator is left
        // unchanged.
        if (pageIndex >= 0 && pageIndex <= 3) {
            if (Util.getApiLevel() >= 16) {
                mImageView.setBackground(getResources().getDrawable(images[pageIndex]));
            } else {
                mImageView.setBackgroundDrawable(getResources().getDrawable(images[pageIndex]));
            }
        }

        // The welcome page needs no selection, so the arrow is reset to its active image when
        // returning there.
        if (pageIndex == INDEX_WELCOME) {
            ((ImageButton) findViewById(R.id.get_started_imageView)).setImageResource(R.drawable.next_heptic_button);
        }

        // Entering page 2 fills the publish list from the current grid selection.
        if (pageIndex == INDEX_PUBLISH) {
            startEditing();
        }

        // On page 1 the title gets an orange suffix, and the arrow reflects whether an app is
        // already selected.
        if (pageIndex == INDEX_APP_LIST) {
            textView_topMesage.setText(Html.fromHtml(getResources().getString(R.string.publish_title) + "<font color=\"#F57C00\"> HYPERNET.</font>"));
            handleAppSelectionArrow();
        }

        // publish runs first so appSize is set before the delayed text update reads it; the arrow
        // and skip are swapped for the get-started button.
        if (pageIndex == INDEX_GET_STARTED) {
            publish();
            findViewById(R.id.get_started_imageView).setVisibility(View.GONE);
            findViewById(R.id.skip).setVisibility(View.GONE);
            findViewById(R.id.get_started).setVisibility(View.VISIBLE);
            findViewById(R.id.bottom_divider).setBackgroundColor(getResources().getColor(R.color.light_green));

            // The 100 ms delay lets the page scroll start before the text is set and the zoom and
            // fade animations begin.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((TextView) findViewById(R.id.tv4)).setText(getResources().getString(R.string.thats) + " " + appSize + " " + getResources().getString(R.string.other));
                    zoom();
                }
            }, 100);
        }

        // Reached only by swiping forward from the last page, which leaves the tour.
        if (pageIndex == 4) {
            startWave();
        }

    }

    /**
     * Does nothing when the adapter is missing or nothing is selected, which getSelectedPosition
     * reports as -1.
     */
    protected void startEditing() {
        if (adapter == null) return;
        int index = adapter.getSelectedPosition();
        if (index == -1) return;
        publishItem(adapter.getItem(index));
    }

    /**
     * Builds a new model from the selected item's paths instead of reusing it, and hands a
     * one-element list to the publish adapter.
     */
    protected void publishItem(ContentModel content) {
        List<ContentModel> list = new ArrayList<>();
        appTitle = Util.getAppNameFromPath(this, content.getFilePath());
        ContentModel model = new ContentModel();
        model.setFilePath(content.getFilePath());
        model.setThumbnailPath(content.getThumbnailPath());
        // File.lastModified returns 0 when the file does not exist, so a missing path gives a zero
        // publish date.
        model.setPublishedDate(new File(content.getFilePath()).lastModified());
        model.setFileCaption(appTitle);
        model.setFileDescription(null);
        model.setMediaDuration(0);
        // A row id of -1 marks a model that has no database row yet.
        model.setRowId(-1);
        model.setArtist(null);
        model.setAlbum(null);
        list.add(model);
        publishAdapter.refreshList(list);
    }

    /**
     * Do some fade in animation on Complete Screen
     *
     */
    public void fade(View view) {
        // The animation is loaded again on each call, so every view gets its own instance.
        Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade);

        view.startAnimation(fadeIn);
    }

    /**
     * Complete screen zoom in and out animation
     *
     */
    public void zoom() {

        View viewZoom = findViewById(R.id.viewZoom);
        // Clearing first restarts the zoom from its beginning if zoom is called again.
        viewZoom.clearAnimation();

        Animation animZoom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom);
        viewZoom.startAnimation(animZoom);

        fade(findViewById(R.id.image_vie));
        fade(findViewById(R.id.tv));
        fade(findViewById(R.id.tv2));
        fade(findViewById(R.id.tv3));
        fade(findViewById(R.id.tv4));

        animZoom.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
    }

    public void onThumbClick(View view) {
        // Do nothing, disable this feature
    }


    @Override
    public void onBackPressed() {
       // Back follows the same rules as a right swipe, so the system back press does not close the
       // activity except on the welcome page.
       tryForLeft();
    }

    public void publish() {
        // The whole insert loop runs while holding the activity's monitor.
        synchronized (this) {
            DBManager publishedApp = CommonObjectClasss.getDatabase(TourWelcomeActivity.this);
    /*Insert into published table*/

            if (publishAdapter != null) {
                List<ContentModel> list = publishAdapter.getList();
                for (int i = 0; i < list.size(); i++) {
                    ContentModel model = list.get(i);
                    File file = new File(model.getFilePath());

                    String packageName = null;
                    String fileType = YoCommonUtility.getFileType(model.getFilePath());
                    // A package name is looked up only for files typed as ".apk"; other files are
                    // stored with a null package.
                    if (fileType.equals(".apk")) {
                        packageName = Util.getPackagNameFromPath(TourWelcomeActivity.this, model.getFilePath());
                    }
                    // File size is stored as a decimal string made by concatenation.
                    publishedApp.insertOnPublish(model.getFileCaption(), file.getName(), file.getAbsolutePath(),
                            file.length() + "", model.getMediaDuration(), model.getFileDescription(), model.getThumbnailPath(),
                            model.getArtist(), model.getAlbum(), packageName);
                    long length = new File(model.getFilePath()).length();
                    // appSize is overwritten on each pass, so it ends with the last item's size,
                    // formatted in short form.
                    appSize = Formatter.formatShortFileSize(OnContext.get(null), length);
                }
                // The hash updater service is started once, after the loop, even when the list is
                // empty.
                startService(new Intent(this, Md5HashUpdaterService.class));
                KeyBoardHide.hideKeyboard(TourWelcomeActivity.this);
            }
        }
    }
}
