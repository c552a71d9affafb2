/*
 * Shows a nearby friend's published contents as pages of a ViewPager, starting at the position
 * passed in the intent. It registers itself with DiscoverControl as the download listener in
 * startUi and clears that in onDestroy. A page's button opens an item whose file is on disk, or
 * asks the friend for it; the shared YoCommon.listOfDownloadingContents map, keyed by hash id,
 * marks items in transfer. Download callbacks find the page by hash id, update its model and
 * rebind it on the UI thread. bindPage derives the page's visible state from the model and that
 * map, so a rebind refreshes a page after a change.
 */
package com.miradex.yoapp.architecture.ui.activity.details;

import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miradex.layer.control.DiscoverControl;
import com.miradex.message.data.model.Buddy;
import com.miradex.message.data.model.HyperNetBuddy;
import com.miradex.message.data.provider.PrefManager;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.control.facebook.Control;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.architecture.util.Util;
import com.miradex.yoapp.architecture.util.media.MediaUtil;
import com.miradex.yoapp.mediagallery.interfaces.ContentDownloadListener;
import com.miradex.yoapp.popup.DownloadHeadView;

import java.io.File;
import java.util.ArrayList;

/**
 * The published contents of a nearby friend, one page each, opened from the friend's Discover
 * card or profile at the tapped item. An item not on this device yet is taken (downloaded) from
 * the friend over the HyperNet with the page's button; a taken item opens, and can be sent or
 * published like the user's own.
 */
public class FriendFileDetailsActivity extends BaseFileDetailsActivity implements ContentDownloadListener {

    /**
     * Friend taken from the intent extras; when it is null the page list is empty.
     */
    private HyperNetBuddy hyperNetBuddy;

    @Override
    protected void startUi(boolean isRestored) {
        super.startUi(isRestored);
        Bundle extras = getIntent().getExtras();
        // Without extras there is no friend or position, so the screen closes at once.
        if (extras == null) {
            finish();
            return;
        }
        hyperNetBuddy = extras.getParcelable(Buddy.class.getName());
        contentList = hyperNetBuddy == null ? null : hyperNetBuddy.getPublishedContents();
        // An empty list keeps the pager and positionOf from meeting null.
        if (contentList == null) {
            contentList = new ArrayList<>();
        }
        selectedPosition = extras.getInt(SELECTED_POSITION_KEY, 0);
        // currentPage starts at the tapped item, so a send before any swipe uses that item.
        currentPage = selectedPosition;

        // Download callbacks reach this activity until onDestroy clears the listener.
        DiscoverControl.initContentDownloadListener(this);

        ViewPager viewPager = getViewPager();
        viewPager.setAdapter(new DetailsPagerAdapter(R.layout.friend_file_details_page));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Tracks the visible page for the send button in onClick.
                currentPage = position;
            }
        });
        viewPager.setCurrentItem(selectedPosition);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Sends the visible page's item only when isValidIndex accepts its index.
        if (v.getId() == R.id.send_indicator && isValidIndex()) {
            sendContent(contentList.get(currentPage));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DiscoverControl.clearContentDownloadListener();
    }

    private static boolean isTaken(ContentModel model) {
        // Taken means the recorded file path exists on disk right now; a deleted file shows as not
        // taken again.
        return model.getFilePath() != null && new File(model.getFilePath()).exists();
    }

    /**
     * Opens a taken item; asks the friend for one not taken yet, while they are reachable and it
     * is not already coming.
     */
    private void takeOrOpen(int position) {
        ContentModel model = contentList.get(position);
        if (isTaken(model)) {
            openFile(model);
            return;
        }
        // Reachability is checked on each tap; with a null friend the toast gets an empty name.
        if (hyperNetBuddy == null || !DiscoverControl.isReachable(hyperNetBuddy)) {
            Util.toast(getString(R.string.user_not_reachable,
                    hyperNetBuddy == null ? "" : Control.toCamelCase(hyperNetBuddy.getName())));
            return;
        }
        // The map is shared beyond this screen, so a second tap, or the same item already
        // requested elsewhere, sends no second request.
        if (YoCommon.listOfDownloadingContents.containsKey(model.getHashId())) {
            return;
        }
        // Marked before the request goes out; the completion and failure callbacks remove the
        // mark.
        YoCommon.listOfDownloadingContents.put(model.getHashId(), model);
        model.setUuId(hyperNetBuddy.getUuid());
        // The request's return value is kept as the item's transaction id.
        model.setTransactionId(DiscoverControl.toFullContentRequest(model, hyperNetBuddy));
        // the floating download head follows the download where the setting and the overlay permission allow it
        if (PrefManager.onPref(this).allowDownloadFlot()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this))) {
            DownloadHeadView.getInstance(getApplicationContext()).showDownloadHead(hyperNetBuddy.getUuid(), model);
        }
        // views may hold no entry for a page not built yet; then only the model and the map change
        // here.
        View page = views.get(position);
        if (page != null) {
            page.findViewById(R.id.imageView_failed).setVisibility(View.GONE);
            page.findViewById(R.id.progressBarInitiatingDownload).setVisibility(View.VISIBLE);
            // The button stays disabled until a callback rebinds the page.
            getFabButton(page).setEnabled(false);
        }
    }

    private int positionOf(String hashId) {
        for (int i = 0; i < contentList.size(); i++) {
            // Items with a null hash id are skipped; -1 when no page holds the hash id, such as a
            // download started for an item not in this list.
            if (contentList.get(i).getHashId() != null && contentList.get(i).getHashId().equals(hashId)) return i;
        }
        return -1;
    }

    @Override
    public void onDownloadProgress(final String hashId, final int downloadedContent, long fileSize) {
        // Posted to the UI thread because page views are touched; pages not built are skipped.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int position = positionOf(hashId);
                View page = position < 0 ? null : views.get(position);
                if (page != null) {
                    ((ProgressBar) page.findViewById(R.id.progressBarInitiatingDownload)).setProgress(downloadedContent);
                }
            }
        });
    }

    @Override
    public void onDownloadCompleted(final String hashId, long uuid, final String filePath) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared before the lookup, so the mark goes even when the item is not on this
                // screen.
                YoCommon.listOfDownloadingContents.remove(hashId);
                int position = positionOf(hashId);
                if (position < 0) return;
                // With the file path set, isTaken turns true once the file exists, so the rebind
                // shows the play icon.
                contentList.get(position).setFilePath(filePath);
                contentList.get(position).setFailed(false);
                bindPage(position);
            }
        });
    }

    @Override
    public void onDownloadingFailed(final String hashId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YoCommon.listOfDownloadingContents.remove(hashId);
                int position = positionOf(hashId);
                if (position < 0) return;
                // The failed flag shows the failure icon in bindPage, since the item is no longer
                // in the downloading map.
                contentList.get(position).setFailed(true);
                bindPage(position);
            }
        });
    }

    @Override
    protected void bindPage(int position) {
        // Pages not in views are skipped.
        View page = views.get(position);
        if (page == null) return;
        ContentModel model = contentList.get(position);
        ((TextView) page.findViewById(R.id.textView_title)).setText(model.getFileCaption());
        ((TextView) page.findViewById(R.id.textView_type)).setText(model.getFileType());
        ((TextView) page.findViewById(R.id.textView_details)).setText(MediaUtil.getFileSize(model.getFileSize()));
        ((TextView) page.findViewById(R.id.download_count)).setText(String.valueOf(model.getDownloadCount()));
        if (model.getThumbnailPath() != null && new File(model.getThumbnailPath()).exists()) {
            ((ImageView) page.findViewById(R.id.iv_thumb)).setImageBitmap(BitmapFactory.decodeFile(model.getThumbnailPath()));
        }
        // Downloading state comes from the shared map, so the progress bar and button also reflect
        // transfers started on other screens.
        boolean downloading = YoCommon.listOfDownloadingContents.containsKey(model.getHashId());
        page.findViewById(R.id.progressBarInitiatingDownload).setVisibility(downloading ? View.VISIBLE : View.GONE);
        // The failure icon stays hidden while a retry is downloading.
        page.findViewById(R.id.imageView_failed).setVisibility(model.isFailed() && !downloading ? View.VISIBLE : View.GONE);
        FloatingActionButton fab = getFabButton(page);
        fab.setEnabled(!downloading);
        // Play icon for a taken item, download icon otherwise.
        fab.setImageResource(isTaken(model) ? R.drawable.play : R.drawable.baseline_get_app_black_24);
    }

    @Override
    protected void onPageCreated(View page, final int position) {
        // The listener captures the page's position, which takeOrOpen uses to index contentList.
        getFabButton(page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeOrOpen(position);
            }
        });
    }
}
