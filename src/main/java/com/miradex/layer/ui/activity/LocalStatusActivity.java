/*
 * Lists the contents of the current discovery session and how many have been taken, titled with
 * the SSID of the connected network. onCreate binds the views, attaches a LocalStatusAdapter, sets
 * the title and then fills the adapter from DiscoverControl; loadView depends on initRecyclerView
 * having attached the adapter first. While resumed, the screen is registered with DiscoverControl
 * as the content reaction listener, so live reactions can raise the taken count shown by the
 * adapter; onPause removes the registration.
 */
package com.miradex.layer.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miradex.layer.control.DiscoverControl;
import com.miradex.layer.control.util.NetworkUtil;
import com.miradex.layer.control.util.ViewUtil;
import com.miradex.layer.data.model.LocalStatus;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.adapter.hypernet.LocalStatusAdapter;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.modules.settings.ContentReactionListener;

import io.left.framekit.util.BarUtil;

import java.util.List;

public class LocalStatusActivity extends AppCompatActivity implements View.OnClickListener, ContentReactionListener {

    ////////////////////////////////////////////////////////////////////////////////////////
    // Variables
    ///////////////////////////////////////////////////////////////////////////////////////
    private RecyclerView recyclerView;
    private TextView viewLocalStatusTitle;
    private ImageView imageLocalStatus;
    private ImageView imageLocalGuide;

    /**
     * Seeded from DiscoverControl in loadView and raised by one per matching reaction in
     * onContentReaction.
     */
    private int takenContentCount = 0;
    private List<ContentModel> contentModels;

    ////////////////////////////////////////////////////////////////////////////////////////
    // Override Methods
    ///////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_local_status);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        viewLocalStatusTitle = (TextView) findViewById(R.id.viewLocalStatusTitle);
        imageLocalStatus = (ImageView) findViewById(R.id.imageLocalStatus);
        imageLocalGuide = (ImageView) findViewById(R.id.imageLocalGuide);

        initView();
        resolveDiscoverStatusView();
        loadView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and clearing in onPause means reactions that arrive while the screen is
        // not in the foreground are not counted.
        DiscoverControl.initContentReactionListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DiscoverControl.clearReactionListener();
    }

    private void resolveDiscoverStatusView() {
        // The title shows the SSID reported by NetworkUtil for the current connection.
        ViewUtil.setText(viewLocalStatusTitle, NetworkUtil.connectedSSID(this));
    }

    ////////////////////////////////////////////////////////////////////////////////////////
    // Init Methods
    ///////////////////////////////////////////////////////////////////////////////////////
    private void initView() {
        BarUtil.setStatusBarColor(this, R.color.colorPrimaryDark);
        // imageLocalStatus serves as the back button: it gets the back arrow here and finishes the
        // activity in onClick.
        ViewUtil.setImageResource(imageLocalStatus, R.drawable.back_arrow);
        initRecyclerView();

        imageLocalStatus.setOnClickListener(this);
        // The guide icon is made visible here, and tapping it opens LocalAvailableGuideActivity.
        imageLocalGuide.setVisibility(View.VISIBLE);
        imageLocalGuide.setOnClickListener(this);
    }

    private void loadView() {
        LocalStatusAdapter localStatusAdapter = getLocalStatusAdapter();
        // A null adapter means the layout had no recyclerView; nothing is loaded and the count
        // stays 0.
        if (localStatusAdapter != null) {
            takenContentCount = DiscoverControl.getTakenContentCountOfCurrentSession(this);
            localStatusAdapter.updateTakenCount(takenContentCount);
            contentModels = DiscoverControl.getContentsOfCurrentSession(this);
            localStatusAdapter.setContent(contentModels);
            if (contentModels != null) {
                for (ContentModel contentModel : contentModels) {
                    // Each content becomes a LocalStatus built from its file path; reshared and
                    // liked are true when the matching counter is above zero, so a content with
                    // likeCount 3 and reshareCount 0 shows as liked but not reshared.
                    LocalStatus localStatus = new LocalStatus.Builder(contentModel.getFilePath())
                            .setThumbUri(contentModel.getThumbnailPath())
                            .setDownloadedRate(contentModel.getByteRate())
                            .setReshared(contentModel.getReshareCount() > 0)
                            .setLiked(contentModel.getLikeCount() > 0)
                            .build();
                    // The built status is added only when the builder returns a non-null value.
                    if (localStatus != null)
                        localStatusAdapter.addItem(localStatus);
                }
            }
        }
    }

    private void initRecyclerView() {
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
            RecyclerView.Adapter mAdapter = new LocalStatusAdapter(this);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(mAdapter);
        }
    }

    private LocalStatusAdapter getLocalStatusAdapter() {
        if (recyclerView != null)
            return (LocalStatusAdapter) recyclerView.getAdapter();
        return null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layoutLocalStatus:
            case R.id.imageLocalStatus:
                finish();
                break;
            case R.id.imageLocalGuide:
                startActivity(new Intent(LocalStatusActivity.this, LocalAvailableGuideActivity.class));
                // The guide slides in using this custom enter/exit animation pair instead of the
                // default transition.
                overridePendingTransition(R.anim.right_to_left, R.anim.anim_status_left_right);
                break;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////
    // Content Reaction
    ///////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onContentReaction(String contentId, String reaction) {
        // Only the reaction code "2" counts as taken; any other reaction is ignored. Each such
        // call adds one, so a loaded count of 4 becomes 5 and is pushed to the adapter.
        if (reaction.equals("2")) {
            takenContentCount++;
            LocalStatusAdapter localStatusAdapter = getLocalStatusAdapter();
            localStatusAdapter.updateTakenCount(takenContentCount);
        }
    }
}
