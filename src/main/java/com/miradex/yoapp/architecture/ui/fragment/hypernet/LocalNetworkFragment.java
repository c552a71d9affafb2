/*
 * Lists the HyperNets that DiscoverControl currently knows about and lets the user join one or
 * create one. On every start it hides the action bar and rebuilds the screen. The header turns
 * red, the adapter is cleared and refilled from DiscoverControl.localNetworks(), and the header
 * text shows how many networks there are. Tapping a row shows progress on that row and connects to
 * its SSID. Tapping the create view starts hotspot creation with this fragment as the
 * HotspotListener. After a hotspot state change, or when hideConnectProgress finds an active
 * progress row, the parent LocalFragment commits its discover view again.
 */
package com.miradex.yoapp.architecture.ui.fragment.hypernet;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.miradex.layer.control.DiscoverControl;
import com.miradex.layer.control.util.NetworkUtil;
import com.miradex.layer.data.model.LocalNetwork;
import com.miradex.layer.log.LogUtil;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.adapter.hypernet.LocalNetworkAdapter;
import com.miradex.yoapp.utility.listener.HotspotListener;

import io.left.framekit.ui.fragment.BaseFragment;
import io.left.framekit.util.AndroidUtil;
import io.left.framekit.util.BarUtil;
import io.left.framekit.util.ViewUtil;

import java.util.Locale;

public final class LocalNetworkFragment extends BaseFragment implements View.OnClickListener, HotspotListener {
    @Override
    public void onStart() {
        super.onStart();

        hideActionBar();
        loadView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_local_network;
    }

    @Override
    protected void startUi() {
        super.startUi();

        initView();
    }

    @Override
    public void onClick(View v) {

        LogUtil.toLog("Clicked ");
        switch (v.getId()) {
            case R.id.layoutLocalNetwork: {
                // The row's tag must hold the LocalNetwork it shows; connectLocalNetwork reads its
                // SSID.
                connectLocalNetwork((LocalNetwork) v.getTag());
            }
            break;
            case R.id.viewCreateLocalNetwork: {
                // Passing this as the listener routes the resulting hotspot state change to
                // hotspotStateListener.
                NetworkUtil.createLocalNetworkOldWay(this.getActivity(), this);
            }
            break;
        }

    }

    @Override
    public void hotspotStateListener() {
        // Assumes the parent is a LocalFragment. Reloading there replaces this child with
        // DiscoverFragment in the same frame.
        final LocalFragment localFragment = (LocalFragment) getParentFragment();
        if (localFragment != null){
            localFragment.loadView();
        }

    }

    private void initView() {
        this.initRecyclerView();
    }

    private void localStatusHeaderRed() {
        BarUtil.setStatusBarColor(getActivity(), R.color.hotspot_bar_dark);
        BarUtil.setActionBarColor(getActivity(), R.color.red_brand_color);

        final View barView = ViewUtil.getViewById(this.getView(), R.id.layoutLocalStatus);
        ViewUtil.setBackgroundColor(barView, R.color.red_brand_color);

        final View imageView = ViewUtil.getViewById(this.getView(), R.id.imageLocalStatus);
        // Sets the status bar, action bar and in-layout header to the red brand colours and swaps
        // in the red status icon.
        ViewUtil.setImageResource(imageView, R.drawable.ic_local_status_red);
    }

    private void loadView() {
        localStatusHeaderRed();

        // loadView runs on every onStart, so the old items are cleared first; otherwise each start
        // would append the same networks again.
        this.clearLocalNetworks();

        final LocalNetworkAdapter localNetworkAdapter = this.getLocalNetworkAdapter();
        int count = 0;

        if (localNetworkAdapter != null) {

            for (LocalNetwork localNetwork : DiscoverControl.localNetworks()) {
                localNetworkAdapter.addItem(localNetwork);
            }

            // If there is no adapter, count stays 0 and no networks are listed.
            count = localNetworkAdapter.getBaseItemCount();
        }

        final String localStatusTitle = "No HyperNet Connection";
        // The plural is chosen only when count > 1. So 0 gives "0 HyperNet available", 1 gives "1
        // HyperNet available", and 3 gives "3 HyperNets available".
        final String localNetworkCount = String.format(Locale.getDefault(), "%d %s available", count, (count > 1) ? "HyperNets" : "HyperNet");

        ViewUtil.setText(ViewUtil.getViewById(this.getView(), R.id.viewLocalStatusTitle), localStatusTitle);
        ViewUtil.setText(ViewUtil.getViewById(this.getView(), R.id.viewLocalStatusSubtitleLeft), localNetworkCount);
        // The right subtitle is set to an empty string, so nothing shows there on this screen.
        ViewUtil.setText(ViewUtil.getViewById(this.getView(), R.id.viewLocalStatusSubtitleRight), "");
    }

    private void clearLocalNetworks() {
        final LocalNetworkAdapter localNetworkAdapter = getLocalNetworkAdapter();

        if (localNetworkAdapter != null) {
            localNetworkAdapter.clear();
        }
    }

    private void initRecyclerView() {
        final RecyclerView recyclerView = this.getRecyclerView();

        if (recyclerView != null) {
            final LinearLayoutManager linearLayoutManager =
                    new LinearLayoutManager(recyclerView.getContext());

            final LocalNetworkAdapter localNetworkAdapter =
                    new LocalNetworkAdapter();

            // This fragment receives the adapter's child clicks, which is how row taps reach
            // onClick.
            localNetworkAdapter.setChildClickListener(this);

            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(localNetworkAdapter);
        }
    }

    private LocalNetworkAdapter getLocalNetworkAdapter() {
        final RecyclerView recyclerView = this.getRecyclerView();

        if (recyclerView != null) {
            // The adapter is cast back to LocalNetworkAdapter, the type initRecyclerView installs.
            // The result is null when there is no RecyclerView in the view.
            return (LocalNetworkAdapter) recyclerView.getAdapter();
        }

        return null;
    }

    private void connectLocalNetwork(LocalNetwork localNetwork) {

        // Progress is shown on the row before the connect request is sent.
        this.showConnectProgress(localNetwork);
        NetworkUtil.connectLocalNetwork(localNetwork.getNetworkSSID());
    }

    private void showConnectProgress(LocalNetwork localNetwork) {
        LocalNetworkAdapter localNetworkAdapter = this.getLocalNetworkAdapter();

        if (localNetworkAdapter != null) {
            localNetworkAdapter.showConnectProgress(localNetwork);
        }
    }

    public void hideConnectProgress() {
        LocalNetworkAdapter localNetworkAdapter = getLocalNetworkAdapter();

        // The parent reloads only when the adapter reports that it hid an active progress row. The
        // reload is posted to run later instead of inside this call.
        if (localNetworkAdapter != null && localNetworkAdapter.hideActiveConnectProgress()) {
            AndroidUtil.postRunnable(new Runnable() {
                @Override
                public void run() {
                    final LocalFragment localFragment = (LocalFragment) getParentFragment();

                    if (localFragment != null) {
                        localFragment.loadView();
                    }
                }
            });
        }
    }

    private RecyclerView getRecyclerView() {
        return ViewUtil.getRecyclerView(this.getView(), R.id.recyclerView);
    }

    @Override
    public boolean backPressed() {
        return false;
    }


    /**
     * Full screen dialog
     */

    public static class FullScreenDialogFragment extends DialogFragment {

        public static FullScreenDialogFragment newInstance() {
            return new FullScreenDialogFragment();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fullscreen_dialog_layout, null);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog builder = new Dialog(getActivity());
            // Android requires window features to be requested before content is set, so
            // FEATURE_NO_TITLE comes before setContentView.
            builder.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            builder.setContentView(R.layout.fullscreen_dialog_layout);
            return builder;
        }
    }

}
