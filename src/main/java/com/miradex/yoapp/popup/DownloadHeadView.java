/*
 * Shows a floating overlay window that tracks file downloads as a draggable head with a circular
 * progress ring, which expands into a full-width list of downloads when tapped. A single instance,
 * built lazily by getInstance, registers itself with DiscoverControl as the download listener,
 * adds two overlay windows (the head and a remove target) and keeps a static list of downloads
 * that the list adapter reads. Download callbacks post runnables that update the ring, each item's
 * progress and its failure flags. Touch input drags the head and snaps it to a screen edge on
 * release, and a long press followed by a drop on the remove target removes both windows. Taps on
 * list rows open finished files or cancel and retry unfinished ones.
 */
package com.miradex.yoapp.popup;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miradex.layer.control.DiscoverControl;
import com.miradex.layer.decision.DecisionEngine;
import com.miradex.widget.CircularProgressBar;
import com.miradex.yoapp.R;
import com.miradex.yoapp.adapters.DownloadHeadAdapter;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.architecture.data.provider.runtime.NavigationProvider;
import com.miradex.yoapp.architecture.util.navigation.NavigationUtil;
import com.miradex.yoapp.callback.DownloadHeadListener;
import com.miradex.yoapp.mediagallery.Utility.Util;
import com.miradex.yoapp.mediagallery.activity.YoImageViewActivity;
import com.miradex.yoapp.modules.settings.NotificationSettings;
import com.miradex.yoapp.utility.YoCommonUtility;

import io.left.framekit.util.AndroidUtil;
import io.left.framekit.util.ViewUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class DownloadHeadView implements DownloadHeadListener {
    /**
     * Singleton instance; set to null by hideHead and by a drop on the remove target, so the next
     * getInstance builds a fresh head.
     */
    private static DownloadHeadView downloadHeadView;
    private Context mContext;
    private LinearLayout layoutWholeDownloadHead;
    private DownloadHeadAdapter downloadHeadAdapter;
    private SimpleDraweeView thumbImageView;
    private ImageView removeImg, ivTransparent;
    private LinearLayout donwnloadItemView;
    private TextView downloadPercentTv,downloadCount,tvClearDownloadList;
    private View mDownloadView, downloadCountView;
    private RecyclerView downloadHeadRecycler;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams downloadHeadParams;
    private CircularProgressBar circularProgressBar;
    /**
     * Shared list of downloads in the order showDownloadHead added them; the constructor replaces
     * it, so each new instance starts empty, and the same list object is handed to every
     * DownloadHeadAdapter, so row positions index into it.
     */
    private static List<ContentModel> downloadingContentList;

    /**
     * Holds the head's y position saved by onOpenDownloadHead, which onCloseDownloadHead restores.
     */
    private int initialX;
    /**
     * True while the expanded list is shown; taps on the head toggle between onOpenDownloadHead
     * and onCloseDownloadHead based on it.
     */
    private boolean isOpen = false;
    /**
     * Hash id of the download whose progress drives the ring; null when none, in which case
     * onProgressUpdate adopts the next hash it sees, and onProgressFinished clears it again.
     */
    private String progressingItemId = null;
    /**
     * Download whose thumbnail is shown on the collapsed head.
     */
    private ContentModel headProgressContent = null;

    /**
     * Edge the head last snapped to; resetPosition reads and updates these, and onOpenDownloadHead
     * slides the layout in when isLeft is set.
     */
    boolean isRight = false;
    boolean isLeft = false;
    /**
     * Display size in pixels, filled once in the constructor; all edge snapping, clamping and
     * remove-target math uses it.
     */
    private Point szWindow = new Point();
    /**
     * Milliseconds onProgressFinished waits before applying the finished state.
     */
    private static final long progressCompletedDelay = 1000;
    private RelativeLayout removeView;
    /**
     * Milliseconds a list row stays disabled after a tap, passed to ViewUtil.disableViewFor.
     */
    private static final long clickDelay = 1000;
    /**
     * Progress value that marks a finished download; openFile opens only items whose progress
     * equals it.
     */
    private final int downloadCompleteded = -1;
    /**
     * Head window position captured at ACTION_DOWN; drag positions are this plus the finger's
     * travel.
     */
    private int x_init_margin;
    private int y_init_margin;
    /**
     * Raw finger coordinates captured at ACTION_DOWN, used to compute drag and tap distances.
     */
    private int x_init_cord, y_init_cord;

    /**
     * Private so that only getInstance creates the head; it builds and adds the head window first,
     * then the hidden remove window, and finally reads the display size.
     */
    private DownloadHeadView(Context context) {
        mContext = context;
        downloadingContentList = new ArrayList<>();
        DiscoverControl.initDownloadHeadListener(this);
        mDownloadView = LayoutInflater.from(mContext).inflate(
                R.layout.layout_download_head, null);
        downloadHeadRecycler = (RecyclerView) mDownloadView.findViewById(R.id.chatHeadRecyclverView);

        //Add the view to the window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            downloadHeadParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        else
            downloadHeadParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        // With TOP|LEFT gravity, x and y are offsets from the top-left corner, which the edge and
        // clamping arithmetic below relies on.
        downloadHeadParams.gravity = Gravity.TOP | Gravity.LEFT;

        //Initially view is placed at the right edge, a third of the way down the screen
        downloadHeadParams.x = Util.getDeviceWidth(mContext);
        downloadHeadParams.y = Util.getDeviceHeight(context) / 3;
        //Add the view to the window.
        mWindowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.addView(mDownloadView, downloadHeadParams);

        //Initializing the download view elements
        circularProgressBar = (CircularProgressBar) mDownloadView
                .findViewById(R.id.downloadProgressBar);
        thumbImageView = (SimpleDraweeView) mDownloadView
                .findViewById(R.id.thumb_img_view);
        donwnloadItemView= (LinearLayout) mDownloadView
                .findViewById(R.id.holderItemView);
        downloadCount = (TextView) mDownloadView
                .findViewById(R.id.count);
        ivTransparent= (ImageView) mDownloadView
                .findViewById(R.id.ivTransparent);
        downloadCountView= mDownloadView
                .findViewById(R.id.download_count_view);
        tvClearDownloadList= (TextView) mDownloadView
                .findViewById(R.id.clearDownloadList);
        // The clear link shares onClickListener with the list rows; the listener dispatches on
        // view id.
        tvClearDownloadList.setOnClickListener(onClickListener);
        layoutWholeDownloadHead = (LinearLayout)mDownloadView
                .findViewById(R.id.layoutWholeDownloadHead);
        // Only the thumbnail receives touch events, so dragging, tapping and long pressing all
        // start there.
        thumbImageView.setOnTouchListener(onTouchListener);
        downloadPercentTv = (TextView) mDownloadView
                .findViewById(R.id.dowloadPercentage);
        mDownloadView.setFocusable(true);
        // The count header is shown only while the list is open.
        downloadCountView.setVisibility(View.GONE);

        //Remove button settings.
        removeView = (RelativeLayout) LayoutInflater.from(mContext).inflate(
                R.layout.download_head_remove, null);
        WindowManager.LayoutParams params;
        // The remove target also sets FLAG_LAYOUT_NO_LIMITS, letting the window be positioned up
        // to and past the screen edges, and FLAG_WATCH_OUTSIDE_TOUCH.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT);
        }else {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT);
        }

        params.gravity = Gravity.TOP | Gravity.LEFT;
        // Stays hidden until a long press on the head.
        removeView.setVisibility(View.GONE);
        removeImg = (ImageView) removeView.findViewById(R.id.remove_img);
        mWindowManager.addView(removeView, params);

        //Get the width and height of the device display.
        if (Build.VERSION.SDK_INT >= 11) {
            mWindowManager.getDefaultDisplay().getSize(szWindow);
        } else {
            int w = mWindowManager.getDefaultDisplay().getWidth();
            int h = mWindowManager.getDefaultDisplay().getHeight();
            szWindow.set(w, h);
        }
    }

    /**
     * Snaps the head to an edge after a drag, based on where the finger was released. Release in
     * the left half moves it left and sets isLeft, unless isRight is set, in which case it moves
     * right once more and clears isRight. Release in the right half always moves right. Example
     * with width 1080: after a snap to the right, releasing at x 300 moves right again; a second
     * release at 300 moves left.
     */
    private void resetPosition(int x_cord_now) {
        if (x_cord_now <= szWindow.x / 2) {
            if (isRight) {
                moveToRight(x_cord_now);
                isRight = false;
            } else {
                moveToLeft(x_cord_now);
                isLeft = true;
            }
        } else {
            isLeft = false;
            isRight = true;
            moveToRight(x_cord_now);
        }
    }

    /**
     * Animates the head to x 0 over 500 ms with a tick every 5 ms. The start offset is the width
     * minus the release x, negated, so the head begins that far past the left edge and decays
     * toward 0. Example: width 1080, release at 300 gives x 780, so the first tick places the head
     * near -780.
     */
    private void moveToLeft(final int current_x_cord2) {
        final int x = szWindow.x - current_x_cord2;
        new CountDownTimer(500, 5) {

            public void onTick(long t) {
                // t is the time remaining, so step runs from about 0 to 100 as elapsed
                // milliseconds divided by 5.
                long step = (500 - t) / 5;
                downloadHeadParams.x = 0
                        - (int) bounceValue(step, x);

                mWindowManager.updateViewLayout(mDownloadView, downloadHeadParams);
            }

            //moving head to the left side screen
            public void onFinish() {
                // Pins the final position, since the decayed offset is small but not exactly zero
                // on the last tick.
                downloadHeadParams.x = 0;
                mWindowManager.updateViewLayout(mDownloadView, downloadHeadParams);
            }
        }.start();
    }

    /**
     * Animates the head to the right edge the same way: it starts past the right edge by the
     * release x and decays toward szWindow.x minus the head's width. Example: width 1080, head
     * width 200, release at 900 gives about 1780 on the first tick and 880 at the end.
     */
    private void moveToRight(final int x_cord_now) {
        new CountDownTimer(500, 5) {

            public void onTick(long t) {
                long step = (500 - t) / 5;
                //moving head to the right side
                downloadHeadParams.x = (szWindow.x
                        + (int) bounceValue(step, x_cord_now)) - mDownloadView.getWidth();
                mWindowManager.updateViewLayout(mDownloadView, downloadHeadParams);
            }

            public void onFinish() {
                // Final resting x places the head's right side on the screen's right edge.
                downloadHeadParams.x = szWindow.x
                        - mDownloadView.getWidth();
                mWindowManager.updateViewLayout(mDownloadView, downloadHeadParams);
            }
        }.start();
    }

    //Head slide effect.
    private double bounceValue(long step, long scale) {
        // Exponential decay of scale. The cosine factor is always 1, so the value never changes
        // sign. For example, scale 880 gives 880 at step 0 and about 6 at step 100, because
        // exp(-5) is about 0.0067.
        double value = scale
                * Math.exp(-0.05 * step)
                * Math.cos(0.0 * step);
        return value;
    }

    /**
     * Creates the head on the first call only; later calls ignore their context and return the
     * existing instance.
     */
    public static DownloadHeadView getInstance(Context context) {
        if (downloadHeadView == null)
            downloadHeadView = new DownloadHeadView(context);
        return downloadHeadView;
    }

    //Approximate status bar height: 25dp in pixels.
    private int getStatusBarHeight() {
        // Example: display density 3.0 gives ceil(75.0) = 75 pixels.
        return (int) Math.ceil(25 * mContext.getApplicationContext().getResources().getDisplayMetrics().density);
    }

    //Drags the head, shows the remove target on long click and hides the head when dropped on it.
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        // Start and end times of a touch, used to tell a quick tap from a press.
        long time_start = 0, time_end = 0;
        // isLongclick becomes true when the long-press runnable fires; inBounded is true while the
        // finger is inside the remove zone during a long-press drag.
        boolean isLongclick = false, inBounded = false;
        // Original remove image size, captured at ACTION_DOWN so it can be restored after the
        // image is enlarged.
        int remove_img_width = 0, remove_img_height = 0;
        // A Handler built with no arguments posts to the looper of the thread that created this
        // listener.
        Handler handler_longClick = new Handler();
        Runnable runnable_longClick = new Runnable() {

            @Override
            public void run() {
                // Marks the press as long and reveals the remove target at the bottom centre.
                isLongclick = true;
                removeView.setVisibility(View.VISIBLE);
                chatheadLongclick();
            }
        };

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Raw screen coordinates are used so that finger deltas match window positions
            // regardless of the view's own offset.
            int x_cord = (int) event.getRawX();
            int y_cord = (int) event.getRawY();
            int x_cord_Destination, y_cord_Destination;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    time_start = System.currentTimeMillis();
                    // The long press fires 600 ms after touch down unless ACTION_UP cancels it
                    // first; moving the finger does not cancel it.
                    handler_longClick.postDelayed(runnable_longClick, 600);
                    remove_img_width = removeImg.getLayoutParams().width;
                    remove_img_height = removeImg.getLayoutParams().height;
                    x_init_cord = x_cord;
                    y_init_cord = y_cord;
                    x_init_margin = downloadHeadParams.x;
                    y_init_margin = downloadHeadParams.y;
                    // Consuming ACTION_DOWN is required for the MOVE and UP events of the gesture
                    // to arrive here.
                    return true;
                case MotionEvent.ACTION_UP:

                    // Every release hides the remove target, restores its image size and cancels a
                    // long press that has not fired yet.
                    isLongclick = false;
                    removeView.setVisibility(View.GONE);
                    removeImg.getLayoutParams().height = remove_img_height;
                    removeImg.getLayoutParams().width = remove_img_width;
                    handler_longClick.removeCallbacks(runnable_longClick);

                    // A drop onto the remove target hides both windows and clears the singleton.
                    // The views are removed from the window manager, and the next getInstance
                    // builds a new head.
                    if (inBounded) {
                        inBounded = false;
                        if (downloadHeadView!=null) {
                            removeView.setVisibility(View.GONE);
                            mDownloadView.setVisibility(View.GONE);
                            mWindowManager.removeView(removeView);
                            mWindowManager.removeView(mDownloadView);
                            downloadHeadView = null;
                        }
                        break;
                    }
                    // A release within 5 pixels on both axes and under 300 ms counts as a tap and
                    // toggles the list. Example: down at (500, 800), up at (503, 798) after 200 ms
                    // is a tap. The clamping and edge snap below still run afterwards.
                    int x_diff = x_cord - x_init_cord;
                    int y_diff = y_cord - y_init_cord;
                    if (Math.abs(x_diff) < 5 && Math.abs(y_diff) < 5) {
                        time_end = System.currentTimeMillis();
                        if ((time_end - time_start) < 300) {
                            if (isOpen)
                                onCloseDownloadHead();
                            else
                                onOpenDownloadHead();
                        }
                    }

                    // Clamps the new y so the head stays between the top and the bottom minus its
                    // height and the estimated status bar. Example: screen height 1920, head
                    // height 150, bar 75 gives a maximum y of 1695.
                    y_cord_Destination = y_init_margin + y_diff;
                    int barHeight = getStatusBarHeight();
                    if (y_cord_Destination < 0) {
                        y_cord_Destination = 0;
                    } else if (y_cord_Destination + (mDownloadView.getHeight() + barHeight) > szWindow.y) {
                        y_cord_Destination = szWindow.y - (mDownloadView.getHeight() + barHeight);
                    }
                    downloadHeadParams.y = y_cord_Destination;
                    inBounded = false;
                    resetPosition(x_cord);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Drag position equals the window position at touch down plus the finger's
                    // travel since then.
                    int x_diff_move = x_cord - x_init_cord;
                    int y_diff_move = y_cord - y_init_cord;
                    x_cord_Destination = x_init_margin + x_diff_move;
                    y_cord_Destination = y_init_margin + y_diff_move;
                    if (isLongclick) {
                        // Remove zone: within 1.5 times the remove image width either side of the
                        // screen's centre line, and within 1.5 times its height of the bottom.
                        // Example: width 1080, height 1920, image 100 by 100 gives x from 390 to
                        // 690 and y from 1770 down.
                        if (x_cord >= (szWindow.x / 2) - (int) (remove_img_width * 1.5) && x_cord <= (szWindow.x / 2) + (int) (remove_img_width * 1.5) && y_cord >= szWindow.y - (int) (remove_img_height * 1.5)) {
                            inBounded = true;

                            // Position of the enlarged remove target near the bottom centre, used
                            // both to move the target and to centre the head over it.
                            int x_cord_remove = (int) ((szWindow.x - (remove_img_height * 1.5)) / 2);
                            int y_cord_remove = (int) (szWindow.y - ((remove_img_width * 1.5) + getStatusBarHeight()));
                            // Enlarges the target only while it still has its original size, so
                            // repeated move events inside the zone do not grow it again.
                            if (removeImg.getLayoutParams().height == remove_img_height) {
                                removeImg.getLayoutParams().height = (int) (remove_img_height * 1.5);
                                removeImg.getLayoutParams().width = (int) (remove_img_width * 1.5);

                                WindowManager.LayoutParams param_remove = (WindowManager.LayoutParams) removeView.getLayoutParams();
                                param_remove.x = x_cord_remove;
                                param_remove.y = y_cord_remove;

                                mWindowManager.updateViewLayout(removeView, param_remove);
                            }
                            // Centres the head over the target, then breaks out so the ordinary
                            // drag update below does not move it under the finger.
                            downloadHeadParams.x = x_cord_remove + Math.abs(removeView.getWidth() - mDownloadView.getWidth()) / 2;
                            downloadHeadParams.y = y_cord_remove + Math.abs(removeView.getHeight() - mDownloadView.getHeight()) / 2;

                            mWindowManager.updateViewLayout(mDownloadView, downloadHeadParams);
                            break;
                        } else {
                            // Leaving the zone restores the target's size and recentres it at the
                            // bottom, above the estimated status bar.
                            inBounded = false;
                            removeImg.getLayoutParams().height = remove_img_height;
                            removeImg.getLayoutParams().width = remove_img_width;

                            WindowManager.LayoutParams param_remove = (WindowManager.LayoutParams) removeView.getLayoutParams();
                            int x_cord_remove = (szWindow.x - removeView.getWidth()) / 2;
                            int y_cord_remove = szWindow.y - (removeView.getHeight() + getStatusBarHeight());

                            param_remove.x = x_cord_remove;
                            param_remove.y = y_cord_remove;

                            mWindowManager.updateViewLayout(removeView, param_remove);
                        }

                    }

                    // Outside a long press, or outside the remove zone, the head simply follows
                    // the finger.
                    downloadHeadParams.x = x_cord_Destination;
                    downloadHeadParams.y = y_cord_Destination;
                    mWindowManager.updateViewLayout(mDownloadView, downloadHeadParams);
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Centres the remove target horizontally at the bottom, above the estimated status bar.
     * Example: width 1080 and target width 200 give x 440.
     */
    private void chatheadLongclick() {
        WindowManager.LayoutParams param_remove = (WindowManager.LayoutParams) removeView.getLayoutParams();
        int x_cord = (szWindow.x - removeView.getWidth()) / 2;
        int y_cord = szWindow.y - (removeView.getHeight() + getStatusBarHeight());

        param_remove.x = x_cord;
        param_remove.y = y_cord;

        mWindowManager.updateViewLayout(removeView, param_remove);
    }

    /**
     * Returns false only for an item whose progress is not the completion value, and the click
     * handler then cancels or retries it. For a finished item, an APP file whose package is
     * installed is launched; image extensions open the image viewer; anything else goes to the
     * generic opener. The position must be a valid index into downloadingContentList.
     */
    protected boolean openFile(int position) {
        ContentModel message = downloadingContentList.get(position);
        if (message != null) {
            if (message.getProgress() != downloadCompleteded) return false;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String fileUpload = message.getFilePath();
            if( fileUpload!= null) {
                // An APP file whose package cannot be read or is not installed falls through to
                // the extension checks and the generic opener.
                if ("APP".equals(Util.getMediaType(fileUpload))) {
                    PackageInfo packageInfo = Util.getPackageInfo(fileUpload, mContext);
                    if( packageInfo != null && Util.isPackageExisted(packageInfo.packageName, mContext)){
                        Util.lunchTheApp(packageInfo.packageName, mContext);
                        return true;
                    }
                }

                // Trimming first keeps trailing spaces from hiding the extension in the checks
                // below.
                fileUpload = fileUpload.trim();

                // Locale.US keeps lowercasing independent of the device locale, so ".JPG" matches
                // ".jpg" everywhere.
                String extension = fileUpload.toLowerCase(Locale.US);
                if (extension.endsWith(".jpg") || extension.endsWith(".jpeg") ||
                        extension.endsWith(".png") || extension.endsWith(".gif") || extension.endsWith(".bmp")) {
                    Intent i = new Intent(mContext, YoImageViewActivity.class);
                    i.putExtra("imgLink", fileUpload);
                    i.putExtra("like_value", message.getLikeCount());
                    i.putExtra("download_value", message.getDownloadCount());
                    i.putExtra("share_value", message.getReshareCount());
                    // Starting an activity from a context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mContext.startActivity(i);
                } else {
                    YoCommonUtility.getInstance().openFile(mContext, fileUpload);
                }
            }
        }
        return true;
    }

    public boolean isHeadVisible() {
        return (mDownloadView != null && mDownloadView.getVisibility() == View.VISIBLE);
    }

    /**
     * Appends a new download and makes it the item the ring tracks, stamping its start time and
     * uuid. There is no duplicate check, so adding the same content twice lists it twice. The
     * thumbnail changes only while the list is collapsed, because the open head shows a close
     * button instead.
     */
    public void showDownloadHead(long uuId, ContentModel content) {
        if(!isHeadVisible())
            mDownloadView.setVisibility(View.VISIBLE);
        headProgressContent = content;
        if (!isOpen) setThumbImage(headProgressContent,false);
        progressingItemId = content.getHashId();
        content.setDownloadStartTime(System.currentTimeMillis());
        content.setUuId(uuId);
        downloadingContentList.add(content);
    }

    /**
     * Expands the head: moves it to x 0, saves its y, swaps the thumbnail for a close button,
     * hides the ring, and shows a full-width list backed by a new adapter over the shared list on
     * each opening.
     */
    private void onOpenDownloadHead() {
        downloadHeadParams.x = 0;
        initialX = downloadHeadParams.y;
        mWindowManager.updateViewLayout(mDownloadView, downloadHeadParams);
        thumbImageView.setImageResource(R.drawable.close_download_button);
        circularProgressBar.setVisibility(View.INVISIBLE);
        downloadPercentTv.setVisibility(View.INVISIBLE);
        ivTransparent.setVisibility(View.GONE);
        downloadCountView.setVisibility(View.VISIBLE);
        downloadHeadRecycler.setVisibility(View.VISIBLE);
        // When the head sits on the left edge, the layout slides in from the left.
        if (isLeft) {
            slideToRight(layoutWholeDownloadHead);
        }
        downloadHeadRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        downloadHeadAdapter = new DownloadHeadAdapter(mContext,
                downloadingContentList);
        // Example: three downloads show " (3)".
        downloadCount.setText(" " + "(" +downloadingContentList.size()+ ")");
        downloadHeadParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWindowManager.updateViewLayout(mDownloadView,
                downloadHeadParams);

        RecyclerView.ItemAnimator animator = downloadHeadRecycler.getItemAnimator();
        // Turning off change animations stops progress updates, which refresh single rows, from
        // playing a change animation on each update.
        if (animator instanceof SimpleItemAnimator){
            ((SimpleItemAnimator)animator).setSupportsChangeAnimations(false);
        }

        downloadHeadAdapter.setOnclickListener(onClickListener);
        downloadHeadRecycler.setAdapter(downloadHeadAdapter);
        isOpen = true;
    }

    /**
     * Collapses the head: hides the list, shows the ring again, moves the head to x equal to the
     * device width, restores the y saved on opening and shrinks the window back to its content.
     */
    private void onCloseDownloadHead() {
        if (downloadHeadRecycler != null && downloadHeadRecycler.getVisibility()==View.VISIBLE)
            downloadHeadRecycler.setVisibility(View.GONE);
        downloadCountView.setVisibility(View.GONE);
        circularProgressBar.setVisibility(View.VISIBLE);
        downloadPercentTv.setVisibility(View.VISIBLE);
        downloadHeadParams.x = Util.getDeviceWidth(mContext);
        downloadHeadParams.y = initialX;
        downloadHeadParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowManager.updateViewLayout(mDownloadView, downloadHeadParams);
        // Passing true lets setThumbImage show the app icon when the list is empty.
        setThumbImage(headProgressContent,true);
        isOpen = false;
    }

    /**
     * Dispatches by view id; row views carry their list position as an Integer tag.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.holderItemView: {
                    int position = (int) v.getTag();
                    if(openFile(position))
                        onCloseDownloadHead();
                    else
                        cancelAndRetryDownload(position);
                    // Disabling the row for clickDelay keeps a quick second tap from opening or
                    // toggling the same item again.
                    ViewUtil.disableViewFor(v,clickDelay);
                    break;
                }
                case R.id.completedDownloadText: {
                    onCloseDownloadHead();
                    NavigationUtil.openNavigation(mContext, NavigationProvider.NavigationType.MEDIA);
                    break;
                }
                case R.id.closeDownloadItem: {
                    int position = (int) v.getTag();
                    cancelAndRetryDownload(position);
                    break;
                }
                // A tap on the head container toggles the list, like a short tap on the thumbnail.
                case R.id.head_contener:
                    if (isOpen)
                        onCloseDownloadHead();
                    else
                        onOpenDownloadHead();
                    break;

                case R.id.clearDownloadList: {
                    clearDownloadedContent();
                    break;
                }
                case R.id.floatingSetting:
                    onCloseDownloadHead();
                    Intent intent = new Intent(mContext, NotificationSettings.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mContext.startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Slides the view in from 250 pixels to the left over 150 ms; setFillAfter keeps the final
     * position once the animation ends.
     */
    public void slideToRight(View v) {
        TranslateAnimation animation = new TranslateAnimation(-250, 0, 0, 0);
        animation.setDuration(150);
        animation.setFillAfter(true);
        v.startAnimation(animation);
    }

    //Removes completed downloads from downloadingContentList and refreshes the list.
    private void clearDownloadedContent(){
        if (downloadingContentList == null || downloadingContentList.size() == 0){
            return;
        }else {
            // Removing through the iterator avoids the ConcurrentModificationException that
            // list.remove would throw inside this loop.
            Iterator iterator = downloadingContentList.iterator();
            while (iterator.hasNext()){
                ContentModel content = (ContentModel) iterator.next();
                if (content.getProgress() == -1)
                    iterator.remove();
            }
            // The adapter exists only after the list has been opened once.
            if (downloadHeadAdapter != null)
                downloadHeadAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Toggles an item: a failed item is retried, and its failed flag is cleared only if
     * retryDownload reports success, with a toast otherwise. Any other item is marked failed with
     * failedUserLeave false and its transfer is cancelled, which then allows a retry on the next
     * tap. Either way the item's row is refreshed by hash id.
     */
    private synchronized void cancelAndRetryDownload(int position) {
        ContentModel message = downloadingContentList.get(position);
        if (message == null) return;

        if (message.isFailed()) {
            boolean status = DiscoverControl.retryDownload(message);
            if (!status)
                Toast.makeText(mContext, mContext.getString(R.string.userNotReachable), Toast.LENGTH_SHORT).show();
            message.setFailed(status ? false : true);
        } else {
            message.setFailed(true);
            message.setFailedUserLeave(false);
            DecisionEngine.cancelFileMessage(message.getTransactionId(), message.getUuId());
        }
        downloadHeadAdapter.notifyItem(message.getHashId());
    }

    /**
     * Applies a progress update on a posted runnable. Only the tracked item moves the ring; if
     * none is tracked, this hash is adopted and its content becomes the thumbnail, but the ring
     * value is set only from the next update on. Every update is also stored on the matching item
     * and forwarded to the adapter.
     */
    @Override
    public void onProgressUpdate(final String hashId, final int progress) {
        AndroidUtil.postDelayedRunnable(new Runnable() {
            @Override
            public void run() {
                if (circularProgressBar == null) return;
                if (progressingItemId != null && progressingItemId.equals(hashId)) {
                    circularProgressBar.setProgress(progress);
                    // The ring and its overlay appear only once progress is above zero and the
                    // list is collapsed.
                    if (circularProgressBar.getProgress() > 0 && !isOpen){
                        circularProgressBar.setVisibility(View.VISIBLE);
                        ivTransparent.setVisibility(View.VISIBLE);
                    }
                    downloadPercentTv.setText(progress + "%");
                } else if (progressingItemId == null) {
                    progressingItemId = hashId;
                    for (ContentModel contentModel : downloadingContentList) {
                        if (contentModel.getHashId().equals(hashId)) {
                            headProgressContent = contentModel;
                            if(circularProgressBar.getVisibility()==View.VISIBLE) {
                                setThumbImage(headProgressContent, true);
                            }
                            break;
                        }
                    }
                }
                // Only the first item with this hash id is updated, so a duplicated download keeps
                // its later copies unchanged.
                for (ContentModel contentModel : downloadingContentList) {
                    if (contentModel.getHashId().equals(hashId)) {
                        contentModel.setProgress(progress);
                        break;
                    }
                }
                if (downloadHeadAdapter != null)
                    downloadHeadAdapter.setProgressValue(hashId, progress);
            }
        });
    }

    /**
     * Applies the final progress after progressCompletedDelay. If the finished item is the tracked
     * one, tracking is cleared so the next update adopts another download, and the percentage text
     * and overlay are removed. The stored value is what openFile and clearDownloadedContent later
     * compare with -1.
     */
    @Override
    public void onProgressFinished(final String hashId, final int progress) {
        AndroidUtil.postDelayedRunnable(new Runnable() {
            @Override
            public void run() {
                if (circularProgressBar != null) {
                    if (progressingItemId != null && progressingItemId.equals(hashId)) {
                        progressingItemId = null;
                        circularProgressBar.setProgress(progress);
                        downloadPercentTv.setText("");
                        ivTransparent.setVisibility(View.GONE);
                    }
                    for (ContentModel contentModel : downloadingContentList) {
                        if (contentModel.getHashId().equals(hashId)) {
                            contentModel.setProgress(progress);
                            break;
                        }
                    }
                }
                if (downloadHeadAdapter != null)
                    downloadHeadAdapter.setProgressValue(hashId, progress);
            }
        }, progressCompletedDelay);
    }

    /**
     * Marks the first item with this hash as failed with failedUserLeave true, unlike a user
     * cancel in cancelAndRetryDownload, which sets it false; a later tap on the row then retries
     * it.
     */
    @Override
    public void onDownloadFailed(final String hashId) {
        AndroidUtil.postDelayedRunnable(new Runnable() {
            @Override
            public void run() {
                for (ContentModel contentModel : downloadingContentList) {
                    if (contentModel.getHashId().equals(hashId)) {
                        contentModel.setFailed(true);
                        contentModel.setFailedUserLeave(true);
                        break;
                    }
                }
                if (downloadHeadAdapter != null)
                    downloadHeadAdapter.notifyItem(hashId);
            }
        });
    }

    //Sets thumbnail image of content item if it has one or else sets default images.
    private void setThumbImage(ContentModel content, boolean progressing) {
        Uri imageUri = null;
        // With an empty list on the collapsed head, the app icon is shown and content is not read.
        if (downloadingContentList.size() == 0 && progressing) {
            imageUri = YoCommonUtility.getInstance().getImageUriFromResource(R.drawable.yo_icon);
        } else {
            String imgPath = content.getThumbnailPath();
            // The string "no_thumb" marks an item without a thumbnail, so the image is chosen from
            // the file type instead.
            if (imgPath != null && !imgPath.equals("no_thumb")) {
                imageUri = YoCommonUtility.getImageUriFromLink(imgPath);
            } else {
                String fileType = content.getFileType();
                // An item without a file type leaves the current image unchanged.
                if (fileType == null) return;
                if (fileType.equals("MUSIC"))
                    imageUri = YoCommonUtility.getInstance().getImageUriFromResource(R.drawable.default_music);
                else if (fileType.equals("DOC"))
                    imageUri = YoCommonUtility.getInstance().getImageUriFromResource(R.drawable.ic_document);
                else if (fileType.equals("ZIP"))
                    imageUri = YoCommonUtility.getInstance().getImageUriFromResource(R.drawable.ic_compressed);
                else if (fileType.equals("VIDEO"))
                    imageUri = YoCommonUtility.getInstance().getImageUriFromResource(R.drawable.default_video);
                else if (fileType.equals("PHOTO"))
                    imageUri = YoCommonUtility.getInstance().getImageUriFromResource(R.drawable.default_image);
                else
                    imageUri = YoCommonUtility.getInstance().getImageUriFromResource(R.drawable.ic_document);
            }
        }
        if (imageUri != null) {
            thumbImageView.setImageURI(imageUri);
            thumbImageView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Hides and removes both windows and clears the singleton, so the next getInstance creates a new head with
     * an empty list.
     */
    public void hideHead() {
        if (downloadHeadView != null) {
            removeView.setVisibility(View.GONE);
            mDownloadView.setVisibility(View.GONE);
            mWindowManager.removeView(removeView);
            mWindowManager.removeView(mDownloadView);
            downloadHeadView = null;
        }
    }
}
