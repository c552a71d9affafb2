/*
 * Shows the user's own items, one page each, in a pager that opens at the tapped item. The item
 * list and start position come from the intent extras, and the pager keeps currentPage in step
 * with swipes. The menu's delete and send entries and the send indicator all act on the item at
 * currentPage. bindPage fills each page that has been created, and onPageCreated wires the page's
 * open and publish controls to that page's own position. After a returned result, the published
 * list is reloaded and every held page is bound again, so the publish or edit labels stay current.
 */
package com.miradex.yoapp.architecture.ui.activity.details;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.architecture.util.media.MediaUtil;
import com.miradex.yoapp.mediagallery.Utility.Util;
import com.miradex.yoapp.mediagallery.loader.AppIconLoader;
import com.miradex.yoapp.mediagallery.loader.ImageLoader;
import com.miradex.yoapp.mediagallery.loader.PublishedMediaLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * The user's own contents (a collection or a media selection), one page each, opened at the
 * tapped item: its picture, title, type, size and description. The page opens the file, and
 * publishes it or edits its published details; the bar sends it to friends or deletes it
 * (unpublishes a published item, uninstalls an app).
 */
public class MyFileDetailsActivity extends BaseFileDetailsActivity {

    /**
     * Scales pictures to the device width. It is shared by all pages, so bindPage sets its default
     * drawable again for each page's type.
     */
    private ImageLoader imageLoader;
    private AppIconLoader appIconLoader;

    @Override
    protected void startUi(boolean isRestored) {
        super.startUi(isRestored);
        Bundle extras = getIntent().getExtras();
        // The list is stored under the base class's name; missing extras or a missing list give an
        // empty list.
        ArrayList<ContentModel> list = extras == null ? null
                : extras.<ContentModel>getParcelableArrayList(BaseFileDetailsActivity.class.getName());
        contentList = list == null ? new ArrayList<ContentModel>() : list;
        selectedPosition = extras == null ? 0 : extras.getInt(SELECTED_POSITION_KEY, 0);
        // An out-of-range start falls back to 0, e.g. position 5 with 3 items opens the first
        // item; an empty list stays at 0.
        if (selectedPosition < 0 || selectedPosition >= contentList.size()) {
            selectedPosition = 0;
        }
        // Set before any swipe, so menu actions taken right away act on the tapped item.
        currentPage = selectedPosition;

        imageLoader = new ImageLoader(this, Util.getDeviceWidth(this), R.drawable.ic_document);
        appIconLoader = new AppIconLoader(this);
        // Loads the shared published list only when none has been loaded yet.
        if (PublishedMediaLoader.getInstance().getListAlreadyShared() == null) {
            PublishedMediaLoader.getInstance().loadList(this);
        }

        ViewPager viewPager = getViewPager();
        viewPager.setAdapter(new DetailsPagerAdapter(R.layout.my_file_details_page));
        // currentPage is the only record of the visible page; the menu and the send indicator read
        // it.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }
        });
        // Called after the adapter is set, so the pager can open at the tapped item.
        viewPager.setCurrentItem(selectedPosition);
    }

    @Override
    public int getMenuId() {
        return R.menu.menu_item_file_details;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When isValidIndex fails, delete and send fall through to the base class.
        if (isValidIndex()) {
            if (item.getItemId() == R.id.delete) {
                alertForDeletingContent(contentList.get(currentPage));
                return true;
            } else if (item.getItemId() == R.id.send) {
                sendContent(contentList.get(currentPage));
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.send_indicator && isValidIndex()) {
            sendContent(contentList.get(currentPage));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from publishing or editing: the published list and the pages' labels are current
        // again.
        PublishedMediaLoader.getInstance().loadList(this);
        // views holds created pages keyed by position, so only those are rebound.
        for (int i = 0; i < views.size(); i++) {
            bindPage(views.keyAt(i));
        }
    }

    @Override
    protected void bindPage(int position) {
        View page = views.get(position);
        // A position whose page isn't created has nothing to fill.
        if (page == null) return;
        ContentModel model = contentList.get(position);
        String path = model.getFilePath();
        String type = model.getFileType() != null ? model.getFileType() : Util.getMediaType(path);
        String title = model.getFileCaption();
        // Without a caption, an app's title is its app name and any other title is the file name;
        // e.g. "/sdcard/a/b.mp4" gives "b.mp4". With neither caption nor path, the title stays
        // null.
        if (title == null && path != null) {
            title = "APP".equals(type) ? Util.getAppNameFromPath(this, path) : new File(path).getName();
        }
        // The stored size is used when it is positive or there is no path; otherwise the file's
        // length on disk is used.
        long size = model.getFileSize() > 0 || path == null ? model.getFileSize() : new File(path).length();

        ((TextView) page.findViewById(R.id.textView_title)).setText(title);
        ((TextView) page.findViewById(R.id.textView_type)).setText(type);
        ((TextView) page.findViewById(R.id.tv_file_size)).setText(MediaUtil.getFileSize(size));
        TextView details = (TextView) page.findViewById(R.id.textView_details);
        details.setText(model.getFileDescription());
        // Hidden rather than left empty when there is no description.
        details.setVisibility(model.getFileDescription() == null ? View.GONE : View.VISIBLE);
        ((TextView) page.findViewById(R.id.textview_publish))
                .setText(Util.isPublished(path) ? R.string.edit : R.string.publish);

        ImageView thumb = (ImageView) page.findViewById(R.id.iv_thumb);
        if ("APP".equals(type)) {
            appIconLoader.loadBitmapFromPath(path, thumb);
        } else {
            String thumbPath = model.getThumbnailPath();
            // A missing or deleted thumbnail falls back to the file itself for PHOTO and VIDEO,
            // and to null for other types.
            if (thumbPath == null || !new File(thumbPath).exists()) {
                thumbPath = "PHOTO".equals(type) || "VIDEO".equals(type) ? path : null;
            }
            imageLoader.setDefaultDrawable(Util.getDefaultDrwable(type));
            imageLoader.loadBitmap(thumbPath, thumb);
        }
    }

    @Override
    protected void onPageCreated(View page, final int position) {
        // Both listeners capture this page's position rather than reading currentPage.
        getFabButton(page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFile(contentList.get(position));
            }
        });
        page.findViewById(R.id.textview_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same call serves both labels, publish and edit.
                publish(contentList.get(position), null);
            }
        });
    }
}
