/*
 * Runs a timed Wi-Fi search for local networks and sends the user onward. A retry click registers
 * networkListener with DiscoverControl, obtains coarse location, shows a non-cancelable progress
 * dialog, turns Wi-Fi on if needed and starts the scanner. A delayed runnable later stops the
 * scanner and clears the listener. If the listener first reports more than
 * CreateHyperNetActivity.WIFI_NUMBER networks, the list goes to JoinHyperNetActivity and this
 * screen closes. The pd field holds the progress dialog and is shared by the scan path, the
 * listener, the connect task and onDestroy.
 */
package com.miradex.wizard;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.View;

import com.miradex.layer.control.DiscoverControl;
import com.miradex.layer.control.util.NetworkUtil;
import com.miradex.layer.control.util.WiFiScanUtil;
import com.miradex.layer.data.model.LocalNetwork;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.provider.runtime.NavigationProvider;
import com.miradex.yoapp.architecture.util.DialogUtil;
import com.miradex.yoapp.architecture.util.navigation.NavigationUtil;
import com.miradex.yoapp.permission.InvokePermission;
import com.miradex.yoapp.utility.OnView;
import com.miradex.yoapp.utility.listener.HotspotListener;

import io.left.framekit.ui.activity.BaseActivity;
import io.left.framekit.util.AndroidUtil;
import io.left.framekit.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Scanning for HyperNet
 */
public class NoHyperNetActivity extends BaseActivity implements HotspotListener {

  /**
   * Holds either the search dialog or the connect dialog, and is set to null after a dismiss so
   * later checks skip it.
   */
  private ProgressDialog pd;

  /**
   * 10 * 1000 = 10000, the delay given to stopScanner before it stops the scanner and clears the
   * listener.
   */
  Long scanStopTime = 10 *
      1000L;
  public NetworkListener networkListener = new NetworkListener() {
    @Override
    public void onFoundNetwork(List<LocalNetwork> ssid) {
      // Lists of WIFI_NUMBER entries or fewer are ignored, so the search runs on until the
      // timeout. A larger list is passed under the key "avaiableNetwork".
      if (ssid.size() > CreateHyperNetActivity.WIFI_NUMBER) {
        ArrayList<LocalNetwork> availableNetwork = (ArrayList<LocalNetwork>) ssid;
        Intent intent = new Intent(NoHyperNetActivity.this, JoinHyperNetActivity.class);
        intent.putParcelableArrayListExtra("avaiableNetwork", availableNetwork);
        startActivity(intent);
        // Nulling pd here means the pending stopScanner runnable skips its own dismiss when it
        // fires later.
        if (pd != null && pd.isShowing()) {
          pd.dismiss();
          pd = null;
        }
        finish();
      }

    }
  };

  @Override
  protected int getLayoutId() {
    return R.layout.layout_no_hypernet_found;
  }

  @Override
  protected void startUi(boolean isFromRestoreInstanceState) {
    super.startUi(isFromRestoreInstanceState);

    OnView.init()
        .setStatusBarColor(getWindow(), this, getResources().getColor(R.color.app_action_color), true);

    setClickListener();

    Intent intent = getIntent();
    // With the no_hypernet extra set, the search and help views are hidden and the no-hypernet
    // panel is shown with its message.
    if (intent != null && intent.getBooleanExtra("no_hypernet", false)) {
      ViewUtil.getViewById(this, R.id.relativeLayout1).setVisibility(View.GONE);
      ViewUtil.getViewById(this, R.id.needhelp).setVisibility(View.GONE);
      ViewUtil.getViewById(this, R.id.layout_no_hypernet).setVisibility(View.VISIBLE);
      ViewUtil.setText(this, R.id.tvNoHypernet, getString(R.string.no_available_hypernet));
    }

  }

  private void setClickListener() {
    ViewUtil.setClickListener(this, R.id.btnRetry, this);
    ViewUtil.setClickListener(this, R.id.btnCancle, this);
    ViewUtil.setClickListener(this, R.id.btn_cross, this);
    ViewUtil.setClickListener(this, R.id.needhelp, this);
    ViewUtil.setClickListener(this, R.id.btn_retry_search, this);
    ViewUtil.setClickListener(this, R.id.btn_create_hypernet, this);
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.btnRetry:
      case R.id.btn_retry_search:
        // The listener is registered before the permission check, so it is in place however the
        // scan starts.
        DiscoverControl.initNetworkListener(networkListener);
        // A true result means the permission is held and the search starts here; otherwise
        // onRequestPermissionsResult starts it after a grant.
        if (InvokePermission.getInstance()
            .requestPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
          showProgressDialog();
          scanAvailableWifi();
          stopScanner(scanStopTime);
        }
        break;
      case R.id.btnCancle:
        finish();
        break;
      case R.id.btn_create_hypernet:
        // Passes this activity as the HotspotListener too, whose callback finishes the screen.
        NetworkUtil.createLocalNetworkOldWay(this, this);
        break;
      case R.id.btn_cross:
        NavigationUtil.openNavigation(this, NavigationProvider.NavigationType.LOCAL);
        break;
      case R.id.needhelp:
        openActivity(WizardHypernetCreatedActivity.class);
        break;
    }
  }

  private void stopScanner(long duration) {

    // Nothing in this class cancels the runnable, so it stops the scanner and clears the listener
    // even after the screen closes. The dialog is dismissed only while the activity isn't
    // finishing and pd still shows.
    AndroidUtil.postDelayedRunnable(new Runnable() {
      @Override
      public void run() {
        WiFiScanUtil.getInstance(NoHyperNetActivity.this).runOrStopScanner(false);
        DiscoverControl.initNetworkListener(null);
        if (!NoHyperNetActivity.this.isFinishing() &&
            pd != null && pd.isShowing()) {
          pd.dismiss();
          pd = null;
        }

      }
    }, duration);

  }

  public void scanAvailableWifi() {
    // When Wi-Fi is off it is enabled first; the scanner then starts in both cases.
    if (WiFiScanUtil.getInstance(this).isWifiEnable()) {
      WiFiScanUtil.getInstance(getApplicationContext()).runOrStopScanner(true);
    } else {
      WiFiScanUtil.getInstance(this).enableWifi();
      WiFiScanUtil.getInstance(getApplicationContext()).runOrStopScanner(true);
    }
  }

  /**
   * Connects to one LocalNetwork by SSID off the UI thread while a Connecting dialog shows in pd.
   * On failure it offers Wi-Fi settings, and it finishes the activity in both cases.
   */
  private class ConnectLocalNetwork extends AsyncTask<String, Void, Boolean> {

    LocalNetwork localNetwork;
    Context context;

    public ConnectLocalNetwork(Context context, LocalNetwork localNetwork) {
      this.localNetwork = localNetwork;
      this.context = context;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      int theme = Build.VERSION.SDK_INT >= 21 ? android.R.style.Theme_Material_Light_Dialog : 3;
      pd = new ProgressDialog(context, theme);
      pd.setMessage("Connecting");
      pd.show();
    }

    @Override
    protected Boolean doInBackground(String... objects) {
      return NetworkUtil.connectLocalNetwork(localNetwork.getNetworkSSID());
    }

    @Override
    protected void onPostExecute(final Boolean aBoolean) {
      super.onPostExecute(aBoolean);
      // On a false result the dialog is dismissed and the user is asked: OK opens the system Wi-Fi
      // settings, while cancel does nothing.
      if (!aBoolean) {
        if (pd != null && pd.isShowing()) {
          pd.dismiss();
        }
        DialogUtil.showConfirmationDialog(context, null,
            getString(R.string.unable_to_connect_toast_text), getString(R.string.ok),
            getString(R.string.cancel), new DialogUtil.DialogButtonListener() {
              @Override
              public void onClickPositive() {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
              }

              @Override
              public void onClickNegative() {
              }

              @Override
              public void onCancel() {
              }
            });
      }
      finish();
    }
  }

  private void connectToOpenNetworkParallel(ConnectLocalNetwork task) {
    // executeOnExecutor, which exists from HONEYCOMB on, runs the task on the shared thread pool
    // rather than the default serial queue.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    } else {
      task.execute();
    }
  }

  @Override
  public void hotspotStateListener() {
    finish();
  }

  public void showProgressDialog() {
    int theme = Build.VERSION.SDK_INT >= 21 ? android.R.style.Theme_Material_Light_Dialog : 3;
    pd = new ProgressDialog(this, theme);
    pd.setMessage(getResources().getString(R.string.search_for));
    // Because it can't be cancelled, only the listener, the stopScanner runnable or onDestroy take
    // it down.
    pd.setCancelable(false);
    pd.show();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (pd != null && pd.isShowing()) {
      pd.dismiss();
    }
    DiscoverControl.initNetworkListener(null);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    // An interrupted permission request delivers no results
    if (grantResults.length == 0) {
      return;
    }
    // Only the first result is read and requestCode is ignored, so any grant restarts the timed
    // search. A denial leaves the screen idle with no dialog.
    int grantResult = grantResults[0];
    if (grantResult == PackageManager.PERMISSION_GRANTED) {
      showProgressDialog();
      scanAvailableWifi();
      stopScanner(scanStopTime);
    }
  }
}
