/*
 * Lists the networks passed in the "avaiableNetwork" extra, keeps the Wi-Fi scanner running while
 * resumed, and replaces the list whenever DiscoverControl calls joinNetworkListener, carrying the
 * user's selection across by SSID. An empty update sends the user to NoHyperNetActivity with the
 * "no_hypernet" flag. The join button first checks location services, then connects to the
 * selected network on a background task. On success, the dialog stays up until DiscoverControl
 * invokes joinHyperNetCallback, which opens local navigation. onDestroy stops scanning and clears
 * every registration.
 */
package com.miradex.wizard;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.miradex.analytics.EventTracking;
import com.miradex.layer.control.DiscoverControl;
import com.miradex.layer.control.util.NetworkUtil;
import com.miradex.layer.control.util.WiFiScanUtil;
import com.miradex.layer.data.model.LocalNetwork;
import com.miradex.layer.ui.listener.LocalNetworkCallback;
import com.miradex.wizard.adapter.AvailableLocalNetwork;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.provider.runtime.NavigationProvider;
import com.miradex.yoapp.architecture.util.navigation.NavigationUtil;
import com.miradex.yoapp.callback.JoinHyperNetCallback;
import com.miradex.yoapp.utility.OnView;

import io.left.framekit.ui.activity.BaseActivity;
import io.left.framekit.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class JoinHyperNetActivity extends BaseActivity implements LocalNetworkCallback {

    RecyclerView recyclerView;
    AvailableLocalNetwork availableLocalNetwork;
    ProgressDialog pd;
    /**
     * The same list object backs the adapter, so it is updated in place (clear, then addAll) and
     * notifyDataSetChanged shows the change without a new adapter.
     */
    ArrayList<LocalNetwork> availableNetworks;

    public JoinHyperNet joinNetworkListener = new JoinHyperNet() {

        @Override
        public void onFoundNetwork(List<LocalNetwork> networks) {
            if(networks.size()>0){
                ArrayList<LocalNetwork> networkList = (ArrayList<LocalNetwork>) networks;
                // The first entry in the new list with the selected SSID gets toggleSelection,
                // carrying the choice across the refresh; the break ensures at most one entry is
                // toggled.
                LocalNetwork selectedItem = ((AvailableLocalNetwork)recyclerView.getAdapter()).getSelectedItem();
                if(selectedItem!=null){
                    for(LocalNetwork network:networkList){
                        if(selectedItem.getNetworkSSID().equals(network.getNetworkSSID())){
                            network.toggleSelection();
                            break;
                        }
                    }
                }
                availableNetworks.clear();
                availableNetworks.addAll(networkList);
                availableLocalNetwork.notifyDataSetChanged();
            }else{
                // The listener is detached before leaving, so further scan results are not handled
                // by a finishing screen.
                DiscoverControl.initJoinNetworkListener(null);
                Intent intent = new Intent(JoinHyperNetActivity.this,NoHyperNetActivity.class);
                intent.putExtra("no_hypernet",true);
                startActivity(intent);
                JoinHyperNetActivity.this.finish();
            }
        }
    };

    public JoinHyperNetCallback joinHyperNetCallback = new JoinHyperNetCallback() {
        @Override
        public void joinUser() {
            gotoDiscover();
        }
    };

    @Override
    protected void startUi(boolean isFirstStart) {
        super.startUi(isFirstStart);
        OnView.init().setStatusBarColor(getWindow(),this,getResources().getColor(R.color.app_action_color),true);
        setClickListener();
        Intent intent = getIntent();
        // recyclerView and availableNetworks must be set before initRecyclerView, and the join
        // listener is registered last because its callback uses both the adapter and the list.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        availableNetworks = intent.getParcelableArrayListExtra("avaiableNetwork");
        initRecyclerView();
        DiscoverControl.initLocalNetworkCallback(this);
        DiscoverControl.initJoinNetworkListener(joinNetworkListener);
    }

    private void setClickListener() {
        ViewUtil.setClickListener(this, R.id.btnJoinHyperNet, this);
        ViewUtil.setClickListener(this, R.id.btn_cross,this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_join_hypernet;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The scan restarts every time the screen returns to the foreground; it is stopped only in
        // onDestroy.
        WiFiScanUtil.getInstance(getApplicationContext()).runOrStopScanner(true);
    }

    private void initRecyclerView() {
        if (recyclerView != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
            availableLocalNetwork =  new AvailableLocalNetwork(JoinHyperNetActivity.this, availableNetworks);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(availableLocalNetwork);
            availableLocalNetwork.setItemClickListener(JoinHyperNetActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a still-showing connect dialog, stops scanning and detaches all three
        // DiscoverControl hooks so no callback reaches this destroyed activity.
        if(pd!=null && pd.isShowing())
            pd.dismiss();
        WiFiScanUtil.getInstance(JoinHyperNetActivity.this).runOrStopScanner(false);
        DiscoverControl.initJoinNetworkListener(null);
        DiscoverControl.clearLocalNetworkCallback();
        DiscoverControl.initJoinHyperNetCallback(null);
    }

    @Override
    public void refreshLocalNetwork() {

    }

    @Override
    public void createdLocalNetwork() {

    }

    @Override
    public void destroyedLocalNetwork() {

    }

    @Override
    public void connectedLocalNetwork() {

    }

    @Override
    public void disconnectedLocalNetwork() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        EventTracking eventTracking = new EventTracking(JoinHyperNetActivity.this);

        switch (v.getId()) {
            case R.id.parent_layout:
                // Each row carries its position as the view tag; the adapter toggles selection at
                // that index.
                int tag = (int) v.getTag();
                ((AvailableLocalNetwork)recyclerView.getAdapter()).toggleItem(tag);
                break;
            case R.id.btn_cross:
                // The cross opens local navigation instead of returning to the previous screen.
                NavigationUtil.openNavigation(this, NavigationProvider.NavigationType.LOCAL);
                eventTracking.Analytics("HyperNet FAB", "X", "Create / Join HyperNet");
                break;
            case R.id.btnJoinHyperNet:
                LocalNetwork network = ((AvailableLocalNetwork)recyclerView.getAdapter()).getSelectedItem();
                // Location is checked before the selection: with it off, the settings open and the
                // join stops, so the user must press join again.
                if(!isLocationEnable()){
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    return;
                }
                if(network!=null){
                    connectToOpenNetworkParallel(new ConnectLocalNetwork(this,network));
                }else{
                    Toast.makeText(this,getResources().getString(R.string.select_hypernet),Toast.LENGTH_LONG).show();
                }
        }
    }

    private boolean isLocationEnable() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            return true;
        else
            return false;
    }

    private class ConnectLocalNetwork extends AsyncTask<String,Void,Boolean>{
        Context context;
        LocalNetwork localNetwork;
        public ConnectLocalNetwork(Context context, LocalNetwork networks) {
            this.localNetwork=networks;
            this.context=context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Picks the dialog theme by API level; the dialog is not cancelable, so it closes only
            // on failure or in gotoDiscover.
            int themeColor = (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? android.R.style.Theme_Material_Light_Dialog :
                    3;
            pd = new ProgressDialog(context, themeColor);
            pd.setMessage(getResources().getString(R.string.connecting));
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // The join callback is registered just before the connect call, so a join notification
            // raised during or after the connect reaches this activity.
            DiscoverControl.initJoinHyperNetCallback(joinHyperNetCallback);
            return NetworkUtil.connectLocalNetwork(localNetwork.getNetworkSSID());
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // The result is logged. On success the dialog stays open until gotoDiscover closes it.
            Log.d("ConnectionTest","isConnect: "+aBoolean);
            // Boolean.TRUE.equals treats a null result as a failure as well as false.
            if(!Boolean.TRUE.equals(aBoolean)){
                if(pd!=null && pd.isShowing())
                    pd.dismiss();
                Toast.makeText(context,getResources().getString(R.string.unable_to_connect_toast_text),Toast.LENGTH_LONG).show();
            }
        }
    }

    private void connectToOpenNetworkParallel(ConnectLocalNetwork pd) {
        // From Honeycomb, the thread-pool executor lets this connect run alongside other
        // AsyncTasks instead of waiting in the default serial queue.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            pd.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            pd.execute();
        }
    }

    public void gotoDiscover() {
        // Reached through joinHyperNetCallback after a successful join; it closes the connect
        // dialog and opens local navigation.
        if(pd!=null && pd.isShowing())
            pd.dismiss();
        NavigationUtil.openNavigation(this, NavigationProvider.NavigationType.LOCAL,true);
    }

}
