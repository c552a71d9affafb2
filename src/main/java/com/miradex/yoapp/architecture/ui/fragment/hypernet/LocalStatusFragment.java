/*
 * Shows the current HyperNet session to a connected user. The header holds the connected SSID with
 * friend and user counts, and the list holds the session's content items. On start it sets up the
 * views and a new adapter, takes focus to catch the back key, fills the header and loads the list.
 * On stop it stops the adapter's animation. Rows are built from DiscoverControl's session
 * ContentModels. The matching Content records are read from the database so that a row tap can
 * open FileDetailsActivity, matched by file path. Back presses and header taps ask the parent
 * LocalFragment to show the discover view, and the guide icon asks it to show the guide.
 */
package com.miradex.yoapp.architecture.ui.fragment.hypernet;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.miradex.content.Content;
import com.miradex.layer.control.DiscoverControl;
import com.miradex.layer.control.util.NetworkUtil;
import com.miradex.layer.data.model.LocalStatus;
import com.miradex.layer.data.provider.LocalPrefManager;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.adapter.hypernet.LocalStatusAdapter;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.mediagallery.activity.FileDetailsActivity;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.listener.HotspotListener;

import io.left.framekit.ui.fragment.BaseFragment;
import io.left.framekit.util.AndroidUtil;
import io.left.framekit.util.BarUtil;
import io.left.framekit.util.ViewUtil;

import java.util.List;
import java.util.Locale;

public final class LocalStatusFragment extends BaseFragment implements View.OnClickListener, HotspotListener {
    /**
     * Set in initView, which onStart runs before loadView reads it.
     */
    DBManager dbManager;
    /**
     * Stays null until loadView finds session items. Until then, goToDetailsPage ignores row taps.
     */
    List<Content> contents;

    @Override
    public void onStop() {
        final LocalStatusAdapter localStatusAdapter = getLocalStatusAdapter();
        if (localStatusAdapter != null) {
            // The adapter's animation is stopped before the fragment stops.
            localStatusAdapter.stopAnim();
        }

        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // initView must come first, because it creates dbManager and installs the adapter that
        // loadView fills.
        this.initView();
        initBackPressed();
        this.resolveDiscoverStatusView();
        this.loadView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_local_status;
    }

    @Override
    public boolean backPressed() {
        final LocalFragment localFragment = (LocalFragment) getParentFragment();

        if (localFragment != null) {
            // The swap is posted so it runs after the current key or click handling. The method
            // returns false whatever happens.
            AndroidUtil.postRunnable(new Runnable() {
                @Override
                public void run() {
                    localFragment.statusViewBackPressed();
                }
            });
        }

        return false;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.whole_view: {
                // The row's tag must be the LocalStatus it shows.
                goToDetailsPage((LocalStatus) v.getTag());
                break;

            }
            case R.id.layoutLocalStatus: {

                // A tap on the header acts the same as the back key.
                this.backPressed();
            }
            break;
            case R.id.imageLocalGuide: {
                final LocalFragment localFragment = (LocalFragment) getParentFragment();

                if (localFragment != null) {
                    localFragment.localGuidePressed();
                }
            }
            break;
        }
    }

    @Override
    public void hotspotStateListener() {

    }

    private void resolveDiscoverStatusView() {
        final int videoCount = DiscoverControl.localUserCount();
        final int resourceCount = DiscoverControl.connectedUserCount();

        // connectedUserCount is shown on the left as friends and localUserCount on the right as
        // users. Each picks the plural only above 1, so 0 gives "0 friend" and 2 gives "2
        // friends".
        final String resourceNo = String.format(Locale.getDefault(), "%d %s", resourceCount, (resourceCount > 1) ? "friends" : "friend");
        final String videoNo = String.format(Locale.getDefault(), "%d %s", videoCount, (videoCount > 1) ? "users" : "user");
        // The header title is the SSID of the currently connected network.
        final String title = NetworkUtil.connectedSSID(this.getContext());

        ViewUtil.setText(ViewUtil.getViewById(this.getView(), R.id.viewLocalStatusTitle), title);
        ViewUtil.setText(ViewUtil.getViewById(this.getView(), R.id.viewLocalStatusSubtitleLeft), resourceNo);
        ViewUtil.setText(ViewUtil.getViewById(this.getView(), R.id.viewLocalStatusSubtitleRight), videoNo);
    }

    private void initView() {
        dbManager = CommonObjectClasss.getDatabase(getActivity());
        BarUtil.setStatusBarColor(getActivity(), R.color.colorPrimaryDark);

        final View barView = ViewUtil.getViewById(this.getView(), R.id.imageLocalStatus);
        // The header icon becomes a back arrow, and the header is made clickable below so that
        // tapping it goes back.
        ViewUtil.setImageResource(barView, R.drawable.back_arrow);

        this.hideActionBar();
        this.initRecyclerView();
        ViewUtil.setClickListener(this.getView(), R.id.layoutLocalStatus, this);
        ViewUtil.setVisibility(this.getView(), R.id.imageLocalGuide, View.VISIBLE);
        ViewUtil.setClickListener(this.getView(), R.id.imageLocalGuide, this);
    }

    private void loadView() {
        final LocalStatusAdapter localStatusAdapter = getLocalStatusAdapter();
        if (localStatusAdapter != null) {
            int count = DiscoverControl.getTakenContentCountOfCurrentSession(getContext());
            // The adapter receives the session's taken-content count before any rows are added.
            localStatusAdapter.updateTakenCount(count);
            final List<ContentModel> contentModels = DiscoverControl.getContentsOfCurrentSession(getContext());

            // A null list leaves the adapter empty and contents untouched.
            if (contentModels != null) {
                // The same session's items as Content, for the details page a row opens.
                contents = dbManager.getContentsAfter(LocalPrefManager.getLocalLastSessionRowId(getContext(), 0));
                for (ContentModel contentModel : contentModels) {
                    // goToDetailsPage compares the row's getUri() with Content file paths, so
                    // matching depends on the path given to the Builder here. Liked and reshared
                    // are true for any count above zero; for example, a like count of 3 marks the
                    // row as liked.
                    final LocalStatus localStatus = new LocalStatus.Builder(contentModel.getFilePath())
                            .setThumbUri(contentModel.getThumbnailPath())
                            .setDownloadedRate(contentModel.getByteRate())
                            .setReshared(contentModel.getReshareCount() > 0)
                            .setLiked(contentModel.getLikeCount() > 0)
                            .build();

                    // No clear is needed before adding, because initView installs a new adapter on
                    // each onStart before this runs. Items whose build returns null are skipped.
                    if (localStatus != null) {
                        localStatusAdapter.addItem(localStatus);
                    }
                }
            }
        }
    }

    private void initBackPressed() {
        final View barView = this.getView();

        if (barView != null) {
            // A view only receives key events when it is focusable in touch mode and focused, so
            // both steps come before the listener is set.
            barView.setFocusableInTouchMode(true);
            barView.requestFocus();
            barView.setOnKeyListener( new View.OnKeyListener() {
                @Override
                public boolean onKey( View v, int keyCode, KeyEvent event ) {
                    // Every key event is consumed. Events other than key-down do nothing, so a
                    // back press triggers backPressed once, on the down event.
                    if( event.getAction() != KeyEvent.ACTION_DOWN ) {
                        return true;
                    }
                    if( event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        backPressed();
                    }
                    return true;
                }
            } );
        }
    }

    private void initRecyclerView() {
        final RecyclerView recyclerView = this.getRecyclerView();

        if (recyclerView != null) {
            final LinearLayoutManager linearLayoutManager =
                    new LinearLayoutManager(recyclerView.getContext());

            final LocalStatusAdapter localStatusAdapter =
                    new LocalStatusAdapter(this.getActivity());

            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(localStatusAdapter);
        }
    }

    private LocalStatusAdapter getLocalStatusAdapter() {
        final RecyclerView recyclerView = this.getRecyclerView();

        if (recyclerView != null) {
            return (LocalStatusAdapter) recyclerView.getAdapter();
        }

        return null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The action bar is hidden again on resume, as well as in initView.
        hideActionBar();
    }

    private void goToDetailsPage(LocalStatus localStatus) {
        // Taps before the session contents are loaded, or taps on rows with no matching Content,
        // open nothing.
        if (contents == null)
            return;

        Content content = getDesiredContent(localStatus.getUri());
        if (content == null)
            return;

        Activity activity = this.getActivity();
        Intent intent = new Intent(activity, FileDetailsActivity.class);
        intent.putExtra("path", content.getFilePath());
        intent.putExtra("thumb_path", content.getThumbSource());
        intent.putExtra("media_duration", content.getDuration());
        intent.putExtra("album", content.getAlbum());
        intent.putExtra("artist", content.getArtist());
        intent.putExtra("description", content.getFileDescription());
        intent.putExtra("from_download_tab", true);
        intent.putExtra("like_value", content.getLikeCount());
        intent.putExtra("download_value", content.getDownloadCount());
        intent.putExtra("share_value", content.getReshareCount());
        intent.putExtra("date_modified", content.getPublishDate());
        intent.putExtra("for_details", true);
        // Opens the details page with this one item, at position 0 of a selection of size 1.
        intent.putExtra("contentSize", 1);
        intent.putExtra("selectedItemPosition", 0);
        this.startActivity(intent);
    }

    private Content getDesiredContent(String filePath) {
        // The first Content whose path matches, ignoring case, is returned. If none matches, the
        // result is null.
        for (Content file : contents) {
            if (file.getFilePath().equalsIgnoreCase(filePath)) {
                return file;
            }
        }

        return null;
    }

    private RecyclerView getRecyclerView() {
        return ViewUtil.getRecyclerView(this.getView(), R.id.recyclerView);
    }

}
