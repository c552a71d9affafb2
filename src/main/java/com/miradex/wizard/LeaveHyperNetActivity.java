package com.miradex.wizard;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.View;

import com.miradex.layer.control.util.NetworkUtil;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.callback.HotspotListener;
import com.miradex.yoapp.architecture.data.manager.wifi.HotspotManager;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.OnView;
import com.miradex.yoapp.utility.YoCommonUtility;

import io.left.framekit.ui.activity.BaseActivity;
import io.left.framekit.util.ViewUtil;

/**
 * Leaving the HyperNet the user is in: the one their hotspot hosts, which is closed, or the YO-
 * network they joined, which is dropped from the device's Wi-Fi. Started from the Discover FAB
 * when a hotspot is open or a YO- network is connected.
 */
public class LeaveHyperNetActivity extends BaseActivity implements HotspotListener {

  private boolean isHosting;
  private String networkName;

  @Override
  protected int getLayoutId() {
    return R.layout.layout_leave_hypernet;
  }

  @Override
  protected void startUi(boolean isFromRestoreInstanceState) {
    super.startUi(isFromRestoreInstanceState);

    OnView.init()
        .setStatusBarColor(getWindow(), this, getResources().getColor(R.color.app_action_color), true);

    isHosting = YoCommonUtility.getInstance().isHotspotOpen(this);
    networkName = isHosting ? OnPrefManager.init(this).getHotSpotName() : NetworkUtil.connectedSSID(this);
    ViewUtil.setText(this, R.id.tv_leave_hypernet_name, networkName);

    ViewUtil.setClickListener(this, R.id.btn_leave_hypernet, this);
    ViewUtil.setClickListener(this, R.id.btnCancle, this);
    ViewUtil.setClickListener(this, R.id.btn_cross, this);
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.btn_leave_hypernet:
        if (isHosting) {
          // Closing runs in HotspotManager's task; onStartSpotHotspot finishes this screen.
          HotspotManager.initManager(this).startOrStopHotspot(false, this);
        } else {
          if (networkName != null) {
            NetworkUtil.disconnectNetwork(networkName, this);
          }
          ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).disconnect();
          finish();
        }
        break;
      case R.id.btnCancle:
      case R.id.btn_cross:
        finish();
        break;
    }
  }

  @Override
  public void onStartSpotHotspot(boolean started) {
    finish();
  }
}
