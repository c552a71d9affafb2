/*
 * Shows the join-or-create panel revealed from a floating action button, then either starts a
 * local network or scans for ones to join. On Lollipop and later, a shared-element transition runs
 * first, then a circular reveal, then a fade-in of the container; older versions fade in directly.
 * Joining registers networkListener and createHyperNetCallback with DiscoverControl, secures
 * location permission, and runs configureWifiScan: a progress dialog, a Wi-Fi scan, an immediate
 * read of the cached list, and a timeout that falls back to NoHyperNetActivity. The first delivery
 * with more than WIFI_NUMBER networks cancels that timeout and hands the list to
 * JoinHyperNetActivity. onDestroy detaches every DiscoverControl hook and any pending timeout.
 */
package com.miradex.wizard;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import butterknife.OnClick;

import com.miradex.analytics.EventTracking;
import com.miradex.layer.control.DiscoverControl;
import com.miradex.layer.control.util.NetworkUtil;
import com.miradex.layer.control.util.WiFiScanUtil;
import com.miradex.layer.data.model.LocalNetwork;
import com.miradex.layer.misc.application.App;
import com.miradex.wizard.utils.GUIUtils;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.control.constant.HypernetConstants;
import com.miradex.yoapp.architecture.data.provider.runtime.NavigationProvider;
import com.miradex.yoapp.architecture.util.DialogUtil;
import com.miradex.yoapp.architecture.util.navigation.NavigationUtil;
import com.miradex.yoapp.callback.CreateHyperNetCallback;
import com.miradex.yoapp.permission.InvokePermission;
import com.miradex.yoapp.utility.OnView;
import com.miradex.yoapp.utility.listener.HotspotListener;

import io.left.framekit.ui.activity.BaseActivity;
import io.left.framekit.util.AndroidUtil;
import io.left.framekit.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class CreateHyperNetActivity extends BaseActivity implements HotspotListener {

    /**
     * The single progress dialog this activity shows; dismissProgressDialog nulls it after
     * dismissing, so a second dismiss does nothing.
     */
    private ProgressDialog pd;
    /**
     * Delay handed through stopScanner to AndroidUtil.postDelayedRunnable before the scan is given
     * up.
     */
    Long scanStopTime = 10000L;
    /**
     * The pending scan timeout, kept so goToListHypernetActivity and onDestroy can cancel it; it
     * stays null until the first scan is configured.
     */
    Runnable scanStop;
    /**
     * Threshold the found list must strictly exceed: with 0, a single network is enough to open
     * the join screen, while an empty list waits for the timeout. Being public and static, it is
     * shared by every instance.
     */
    public static int WIFI_NUMBER = 0;

    @Override
    protected void startUi(boolean isFirstStart) {
        super.startUi(isFirstStart);
        initView();
        // Transition and reveal APIs exist only from API 21, so older devices skip the animation
        // chain and show the container at once.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setupEnterAnimation();
            setupExitAnimation();
        } else {
            initViews();
        }
        setClickListener();
    }

    private void initView() {
        OnView.init().setStatusBarColor(getWindow(), this, getResources().getColor(R.color.app_action_color), true);
        // Registers connectionListener with DiscoverControl; onDestroy undoes this by passing
        // null.
        DiscoverControl.initCreateConnection(connectionListener);
    }

    private void setClickListener() {
        ViewUtil.setClickListener(this, R.id.needhelp, this);
        ViewUtil.setClickListener(this, R.id.btn_cross, this);
        ViewUtil.setClickListener(this, R.id.btnJoinHyperNet, this);
        ViewUtil.setClickListener(this, R.id.btnCreateAhyperNet, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_create_hypernet;
    }

    /**
     * Restores the pre-reveal state (container gone, button visible) before the normal back
     * handling runs.
     */
    @Override
    public void onBackPressed() {
        ViewUtil.setVisibility(this, R.id.activity_contact_ll_container, View.GONE);
        ViewUtil.setVisibility(this, R.id.activity_contact_fab, View.VISIBLE);
        super.onBackPressed();
    }

    @TargetApi(21)
    private void setupEnterAnimation() {
        Transition transition = TransitionInflater.from(this).inflateTransition(R.transition.changebounds_with_arcmotion);
        getWindow().setSharedElementEnterTransition(transition);
        transition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {

            }

            @Override
            public void onTransitionEnd(Transition transition) {
                // The listener removes itself so the reveal runs only once, even if the transition
                // runs again.
                transition.removeListener(this);
                animateRevealShow(ViewUtil.getViewById(CreateHyperNetActivity.this, R.id.activity_contact_ll_container));
            }

            @Override
            public void onTransitionCancel(Transition transition) {

            }

            @Override
            public void onTransitionPause(Transition transition) {

            }

            @Override
            public void onTransitionResume(Transition transition) {

            }
        });
    }

    @TargetApi(21)
    private void setupExitAnimation() {
        Fade fade = new Fade();
        getWindow().setReturnTransition(fade);
        fade.setDuration(getResources().getInteger(R.integer.animation_duration));
    }

    private void animateRevealShow(View viewRoot) {
        // The reveal centres on the container's middle, e.g. left 0 and right 1080 give cx 540.
        int cx = (viewRoot.getLeft() + viewRoot.getRight()) / 2;
        int cy = (viewRoot.getTop() + viewRoot.getBottom()) / 2;
        RelativeLayout ll_container = (RelativeLayout) findViewById(R.id.activity_contact_ll_container);
        // The start radius is half the button's width (a 112-pixel button gives 56), so the reveal
        // grows outward from the button's size.
        int radius = ((FloatingActionButton) findViewById(R.id.activity_contact_fab)).getWidth() / 2;
        GUIUtils.animateRevealShow(
                this, ll_container, radius, R.color.transparent, cx, cy, new OnRevealAnimationListener() {
                    @Override
                    public void onRevealShow() {
                        initViews();
                    }

                    @Override
                    public void onRevealHide() {

                    }
                });
    }

    /**
     * Posted to the main looper because it is reached both from startUi and from the reveal
     * callback; it swaps the button for the container and fades the container in over 1500 ms.
     */
    private void initViews() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Animation animFadein = AnimationUtils.loadAnimation(CreateHyperNetActivity.this,
                        android.R.anim.fade_in);
                animFadein.setDuration(1500);
                ViewUtil.setVisibility(CreateHyperNetActivity.this, R.id.activity_contact_ll_container, View.VISIBLE);
                ViewUtil.setVisibility(CreateHyperNetActivity.this, R.id.activity_contact_fab, View.GONE);
                View v = (ViewUtil.getViewById(CreateHyperNetActivity.this, R.id.activity_contact_ll_container));
                v.startAnimation(animFadein);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Passing null to the three DiscoverControl setters detaches this activity, so later
        // network events are not delivered to it.
        super.onDestroy();
        DiscoverControl.initCreateConnection(null);
        DiscoverControl.initCreateHyperNetCallback(null);
        DiscoverControl.initNetworkListener(null);
        if (scanStop != null) {
            AndroidUtil.removeRunnable(scanStop);
        }
    }

    /**
     * Callback type handed to DiscoverControl.initCreateConnection to report connection changes.
     */
    public interface ConnectionListener {
        void onNetworkConnected(boolean isConnected);
    }

    private ConnectionListener connectionListener = new ConnectionListener() {
        @Override
        public void onNetworkConnected(boolean isConnected) {

            String ssid = NetworkUtil.connectedSSID(App.appContext());
            if (ssid != null && ssid.contains("YO-")) {
            }
        }
    };


    //stopping the scanner
    private void stopScanner(long scanStopTime) {

        // No timeout is scheduled once the activity is finishing; this is the case when the
        // immediate cached-list read in configureWifiScan already opened the join screen.
        if (isFinishing())
            return;

        // On expiry the timeout stops the scanner, drops both DiscoverControl hooks so late
        // results are ignored, closes the dialog and opens NoHyperNetActivity.
        scanStop = new Runnable() {
            @Override
            public void run() {
                WiFiScanUtil.getInstance(CreateHyperNetActivity.this).runOrStopScanner(false);
                DiscoverControl.initNetworkListener(null);
                DiscoverControl.initCreateHyperNetCallback(null);
                dismissProgressDialog();
                openActivity(NoHyperNetActivity.class);
            }
        };
        AndroidUtil.postDelayedRunnable(scanStop, scanStopTime);
    }

    public void scanAvailableWifi() {
        // Wi-Fi is switched on first if it is off, so the scanner has something to run on.
        if (!WiFiScanUtil.getInstance(CreateHyperNetActivity.this).isWifiEnable())
            WiFiScanUtil.getInstance(CreateHyperNetActivity.this).enableWifi();
        WiFiScanUtil.getInstance(getApplicationContext()).runOrStopScanner(true);
    }

    public void showProgressDialog(String message) {
        // Picks the dialog theme by API level; the dialog is not cancelable, so only
        // dismissProgressDialog closes it, from a result, the timeout or navigation.
        int themeColor = (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                ? android.R.style.Theme_Material_Light_Dialog :
                3;
        pd = new ProgressDialog(this, themeColor);
        pd.setMessage(message);
        pd.setCancelable(false);
        pd.show();
    }

    public void dismissProgressDialog() {
        // Skipped while finishing; otherwise it dismisses only a dialog that exists and is
        // showing.
        if (!isFinishing()) {
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
                pd = null;
            }
        }
    }

    /**
     * Registered in joinedHyperNetAction; when DiscoverControl invokes it, the dialog closes and
     * local navigation opens.
     */
    public CreateHyperNetCallback createHyperNetCallback = new CreateHyperNetCallback() {
        @Override
        public void createHyperNetCall() {
            gotoDiscover();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The first granted permission decides the outcome and the loop stops; if nothing is
        // granted, no scan starts. For example, with coarse denied and fine granted, index 1
        // triggers.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                // On API 23 and later with GPS off, the location settings open for a result, and
                // onActivityResult then starts the scan.
                if (!isLocationEnable()) {
                    startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), HypernetConstants.REQUEST_CODE_FOR_LOCATION_PERMISSION);
                } else {
                    configureWifiScan();
                }
                break;
            }
        }
    }

    private void configureWifiScan() {
        // Order matters: dialog, scan, then an immediate read that may already navigate away, and
        // only then the timeout, which stopScanner skips if the activity is finishing.
        showProgressDialog(AndroidUtil.getString(this, R.string.search_for));
        scanAvailableWifi();
        configureWIFIList();
        stopScanner(scanStopTime);
    }

    private void configureWIFIList() {
        if (isFinishing())
            return;

        // Asks DiscoverControl to load the Wi-Fi list, then reads whatever it has cached right
        // away.
        DiscoverControl.getWifiList(OnContext.get(this));
        getWIFIList();
    }

    public NetworkListener networkListener = new NetworkListener() {
        @Override
        public void onFoundNetwork(List<LocalNetwork> networks) {
            // Later scan results arrive here; the cast requires DiscoverControl to pass an
            // ArrayList.
            goToListHypernetActivity((ArrayList<LocalNetwork>) networks);
        }
    };

    private void getWIFIList() {
        List<LocalNetwork> networkList = DiscoverControl.localNetworks();
        goToListHypernetActivity((ArrayList<LocalNetwork>) networkList);
    }

    /**
     * HotspotListener callback; the activity closes when it fires.
     */
    @Override
    public void hotspotStateListener() {
        finish();
    }

    /**
     * Synchronized because the immediate read and the listener can both deliver lists; the first
     * one large enough calls finish(), so any later call returns at the isFinishing check.
     */
    private synchronized void goToListHypernetActivity(ArrayList<LocalNetwork> networkList) {
        if (isFinishing())
            return;
        // For example, with WIFI_NUMBER 0, a list of two networks proceeds, while an empty list
        // does nothing and leaves the timeout pending.
        if (networkList.size() > WIFI_NUMBER) {
            if (scanStop != null) {
                AndroidUtil.removeRunnable(scanStop);
            }
            // The listener is detached before leaving, so further scan results do not start a
            // second join screen.
            DiscoverControl.initNetworkListener(null);
            dismissProgressDialog();
            Intent intent = new Intent(CreateHyperNetActivity.this, JoinHyperNetActivity.class);
            intent.putParcelableArrayListExtra("avaiableNetwork", networkList);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Each branch logs an analytics event before acting.
        EventTracking eventTracking = new EventTracking(CreateHyperNetActivity.this);
        switch (view.getId()) {
            case R.id.btnJoinHyperNet:
                eventTracking.Analytics("HyperNet FAB", "Join a HyperNet", "");
                joinedHyperNetAction();
                break;
            case R.id.btnCreateAhyperNet:
                eventTracking.Analytics("HyperNet FAB","Create a HyperNet","");
                eventTracking.Analytics("Create A Hotspot","From HyperNet FAB"," ");
                NetworkUtil.createLocalNetworkOldWay(this, this);
                break;
            case R.id.needhelp:
                eventTracking.Analytics("HyperNet FAB","Need Help","Create / Join HyperNet");
                openActivity(WizardHypernetCreatedActivity.class);
                break;
            case R.id.btn_cross:
                eventTracking.Analytics("HyperNet FAB","X","Create / Join HyperNet");
                onBackPressed();
                break;
            default:
                break;

        }
    }

    private void joinedHyperNetAction() {
        // Both hooks are registered before the permission request, so results reach this activity
        // on either path. When requestPermission returns false, the scan instead starts from
        // onRequestPermissionsResult once a permission is granted.
        DiscoverControl.initNetworkListener(networkListener);
        DiscoverControl.initCreateHyperNetCallback(createHyperNetCallback);
        if (InvokePermission.getInstance().requestPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            configureWifiScan();
        }
    }

    @OnClick(R.id.btn_cross)
    public void onIvCloseClicked() {
        // Below Lollipop, this calls the superclass back handling directly, bypassing this class's
        // onBackPressed and its visibility reset.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            onBackPressed();
        else
            backPressed();
    }

    private void backPressed() {
        super.onBackPressed();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)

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
            if(Activity.class.isInstance(context)){
                // isDestroyed exists only from API 17, so older versions cannot detect a destroyed
                // activity here and the task proceeds.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity)context).isDestroyed()){
                    cancel(true);
                    return;
                }
            }
            dismissProgressDialog();
            showProgressDialog(AndroidUtil.getString(CreateHyperNetActivity.this, R.string.connecting));
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            return NetworkUtil.connectLocalNetwork(localNetwork.getNetworkSSID());
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            if(!aBoolean){
                dismissProgressDialog();
                DialogUtil.showConfirmationDialog(context, null,
                        getString(R.string.unable_to_connect_toast_text),
                        getString(R.string.ok), getString(R.string.cancel), new DialogUtil.DialogButtonListener() {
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
        }
    }

    private void connectToOpenNetworkParallel(ConnectLocalNetwork pd) {
        // From Honeycomb, AsyncTask runs tasks one after another by default; the thread-pool
        // executor lets this connect run alongside other tasks.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            pd.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            pd.execute();
        }
    }


    private boolean isLocationEnable() {
        // Below API 23, location is treated as on; otherwise only the GPS provider counts, so
        // network-only location returns false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        LocationManager locationManager = (LocationManager) App.appContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            return true;
        else
            return false;
    }

    public void gotoDiscover() {
        // The dialog closes first so it does not outlive the screen while navigation opens.
        dismissProgressDialog();
        NavigationUtil.openNavigation(this, NavigationProvider.NavigationType.LOCAL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scan restarts on return from location settings whatever the result code, even if
        // location was left off.
        switch (requestCode) {
            case HypernetConstants.REQUEST_CODE_FOR_LOCATION_PERMISSION:
                configureWifiScan();
                break;
        }

    }


}
