/*
 * Turns the device hotspot on or off from a UI context and drives the dialogs around that change.
 * toggleHotspot first drops the request if a toggle is already running, then sends the user to the
 * write-settings screen on Android M and later when the app lacks that permission. If the hotspot
 * is open, a HotspotTogglingTask closes it. If it is closed, mobile data is on and this is not for
 * instant transfer, a confirmation dialog starts the task instead; otherwise the task starts at
 * once. The task runs WifiAPController off the main thread, then notifies the listener and opens
 * follow-up screens. The static isRunningHotspotCreation flag is shared by all instances and
 * guards against overlapping toggles.
 */
package com.miradex.yoapp.architecture.data.manager.wifi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.miradex.aync_task.WifiCreation;
import com.miradex.wizard.WizardHypernetCreatedActivity;
import com.miradex.yoapp.CustomToast;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.callback.HotspotListener;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.architecture.util.DialogUtil;
import com.miradex.yoapp.architecture.util.hypernet.WifiUtil;
import com.miradex.yoapp.instantapptransfer.InstantTransfer;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoCommonUtility;
import com.miradex.yoapp.utility.YoCommonUtilityNew;
import com.miradex.yoapp.utility.YoFont;

/**
 * <h1>Hotspot Manager</h1>
 *
 * <p>
 * <b>NOTE:</b>
 * <font color="red">Should be final class. Not support class extension </font>
 * </p>
 */
public class HotspotManager {

    /**
     * Request code passed to startActivityForResult when opening the write-settings screen, so the
     * calling Activity can recognise the result.
     */
    public static final int REQUEST_WRITE_SETTINGS = 100;

    /**
     * Static, so it is shared across every HotspotManager: set in onPreExecute and cleared at the
     * end of onPostExecute.
     */
    public static boolean isRunningHotspotCreation;

    // tag
    private final String TAG = getClass().getSimpleName();
    // consumer context
    private Context mContext;
    // hotspot listener
    private HotspotListener hotspotListener;

    /**
     * Constructor
     */
    private HotspotManager(Context context) {
        // The context shows dialogs and starts activities, and openSettings casts it to Activity,
        // so that path needs an Activity context.
        mContext = context;
    }

    // Init hotspot manager
    public static HotspotManager initManager(Context context) {
        // Every call builds a new manager, so a listener set on one instance is not seen by
        // another.
        return new HotspotManager(context);
    }

    public void startOrStopHotspot(boolean isForInstantTransfer) {

        // Sets no listener, so a listener passed earlier to this same instance is still notified.
        toggleHotspot(isForInstantTransfer);
    }

    public void startOrStopHotspot(boolean isForInstantTransfer, HotspotListener hotspotListener) {

        // Stored on the instance and reused by later calls of either overload.
        this.hotspotListener = hotspotListener;

        toggleHotspot(isForInstantTransfer);
    }

    // Toggle hotspot
    private void toggleHotspot(boolean isForInstantTransfer) {

        // return if is running operation for hotspot creation
        if (isOperationRunning()) {
            // A second request while a task runs is dropped, not queued.
            return;
        }

        // return if not have write permission android M or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(mContext)) {
            // The toggle is not retried after the user returns from settings; the caller must
            // request it again.
            showSettingPopup();
            return;
        }

        // hyperNet open
        if (isHotspotOpen()) {

            // Passing true as the last argument makes the task switch the access point off.
            Log.d(TAG, "Hotspot open");
            // set hotspot name
            HotspotTogglingTask task = new HotspotTogglingTask(getHotspotName(),
                    isForInstantTransfer,
                    true);
            // start task
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }

        // hyperNet close
        else {

            Log.d(TAG, "Hotspot not open");

            // Only starting a hotspot with mobile data on asks for confirmation; instant transfer
            // skips the dialog.
            if (isMobileDataEnable() && !isForInstantTransfer) {

                Log.d(TAG, "Mobile data enable and not instant transfer");
                // show connfirmation dialog
                showConfirmationDialog();
            } else {
                // create task to start hotspot
                HotspotTogglingTask task = new HotspotTogglingTask(getHotspotName(),
                        isForInstantTransfer,
                        false);
                // start task
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    // show alert dialog to edit hotspot name
    private void showConfirmationDialog() {

        // inflate layout to show hotspot name
        View renameView = LayoutInflater.from(mContext).inflate(R.layout.hotspot_name_edit_text, null);
        // get hotspot label
        final TextView hotspotLabel = (TextView) renameView.findViewById(R.id.label_hotspot_name);
        // set font
        hotspotLabel.setTypeface(YoFont.init(mContext).getRobotoRegularFont());
        // get hotspot name from edit text box
        final EditText hotspotNameAlert = (EditText) renameView.findViewById(R.id.hotspot_name);
        // disable hotspot name edit text box
        hotspotNameAlert.setEnabled(false);
        // set focus change listener
        hotspotNameAlert.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // on focus change
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Highlights the label when the name field gains focus, although the field itself
                // is disabled above.
                if (v.getId() == R.id.hotspot_name && hasFocus) {
                    hotspotLabel.setTextColor(Color.parseColor("#33d9df"));
                }
            }
        });

        // set hotspot name
        hotspotNameAlert.setText(getHotspotName());
        // instantiate dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.DefaultInstantTransferDialogStyle);
        // set title
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android N and later use the overload with a mode flag; older releases use the
            // single-argument form.
            builder.setTitle(Html.fromHtml("<b>" + mContext.getString(R.string.yo_hotspot_lolipop) + "</b>", Html.FROM_HTML_MODE_LEGACY));
        } else {
            builder.setTitle(Html.fromHtml("<b>" + mContext.getString(R.string.yo_hotspot_lolipop) + "</b>"));
        }
        // set message
        builder.setMessage(mContext.getResources().getString(R.string.hotspot_popup_message_Lolipop));
        // set view
        builder.setView(renameView);
        // set ok button
        builder.setPositiveButton(mContext.getResources().getString(R.string.continue_button), new DialogInterface.OnClickListener() {

            // An empty name shows a toast and closes the dialog without starting anything.
            // Otherwise the name is saved and a start task is launched with instant transfer off.
            public void onClick(DialogInterface dialog, int which) {

                // get hotspot name from edit box
                String hotspotName = hotspotNameAlert.getText().toString();
                // check the hotspot name
                if (hotspotName.length() == 0) {
                    new CustomToast(mContext, mContext.getResources().getString(R.string.hotspot_name));
                } else {
                    // If hotspot is not open then store hotspot name for one time usage on popup
                    OnPrefManager.init(OnContext.get(mContext)).setHotspotName(hotspotName);
                    // create on task for hotspot creation with edited hotspot name
                    HotspotTogglingTask task = new HotspotTogglingTask(hotspotName,
                            false,
                            false);
                    // start task
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    dialog.cancel();
                }
                dialog.dismiss();
            }
        });

        // set negative button
        builder.setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });

        // create dialog
        builder.create();
        // dialog show
        builder.show();
    }

    // show popup to user to provide permission
    private void showSettingPopup() {

        // show alert dialog
        DialogUtil.showConfirmationDialog(mContext,
                Html.fromHtml("<b>" + mContext.getString(R.string.hotspot_create_permission) + "</b>").toString(),
                mContext.getString(R.string.hotspot_create_for_android_m_popup_text),
                mContext.getString(R.string.ok),
                mContext.getString(R.string.cancel),
                new DialogUtil.DialogButtonListener() {

                    // Only the positive button acts; cancelling or pressing the negative button
                    // leaves the hotspot unchanged.
                    @Override
                    public void onClickPositive() {
                        // take user to settings page
                        openSettings();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onClickNegative() {

                    }
                });
    }

    // requesting hotspot permission
    private void openSettings() {

        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        // The package URI opens this app's own entry on the write-settings screen.
        intent.setData(Uri.parse("package:" + mContext.getPackageName()));
        ((Activity) mContext).startActivityForResult(intent, REQUEST_WRITE_SETTINGS);
    }

    // is operation running or not
    private boolean isOperationRunning() {
        return isRunningHotspotCreation;
    }

    // Check is hotspot currently open
    private boolean isHotspotOpen() {
        return WifiUtil.getInstance(mContext).isHotspotEnable();
    }

    // Is mobile data enable
    private boolean isMobileDataEnable() {
        return WifiUtil.getInstance(mContext).isDataEnable();
    }

    // get hotspot name
    private String getHotspotName() {

        // get hotspot name
        String hotspotName = MyInfoPrefManager.onPref(OnContext.get(mContext)).getMyProfileName();
        // set static profile name when profile name is not set
        if (hotspotName == null) {
            hotspotName = mContext.getResources().getString(R.string.hotspot);
        }
        // set hotspot username
        hotspotName = "YO-" + hotspotName;
        // set 15 digit max length hotspot name
        if (hotspotName.length() > 15) {
            hotspotName = hotspotName.substring(0, 15);
        }

        // Every call also saves the name to preferences, so merely computing it overwrites the
        // stored value.
        OnPrefManager.init(OnContext.get(mContext)).setHotspotName(hotspotName);
        // return hotspot name
        return hotspotName;
    }

    // task for start/stop hotspot
    private class HotspotTogglingTask extends AsyncTask<Void, Void, Boolean> {

        private String hotspotName;
        private boolean isForInstantTransfer;
        /**
         * Holds the state before the toggle; doInBackground asks for the opposite state.
         */
        private boolean isHotspotOpen;
        private ProgressDialog pd;

        public HotspotTogglingTask(String hotspotName, boolean isForInstantTransfer, boolean isHotspotOpen) {

            this.isForInstantTransfer = isForInstantTransfer;
            this.hotspotName = hotspotName;
            this.isHotspotOpen = isHotspotOpen;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Set on the main thread before any background work, so a toggle requested from now on
            // is ignored.
            isRunningHotspotCreation = true;
            int alertThemeType;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                alertThemeType = android.R.style.Theme_Material_Light_Dialog;
            } else {
                alertThemeType = android.app.AlertDialog.THEME_HOLO_LIGHT;
            }
            pd = new ProgressDialog(mContext, alertThemeType);

            // Starting a hotspot calls setHotspotTimeStart; closing one calls cancelAlarm instead.
            if (!isHotspotOpen) {
                YoCommonUtilityNew.getInstance().setHotspotTimeStart(OnContext.get(mContext));
                pd.setMessage(mContext.getResources().getString(R.string.creating_hyperNet));

            } else {
                YoCommonUtilityNew.getInstance().cancelAlarm(OnContext.get(mContext));
                pd.setMessage(mContext.getResources().getString(R.string.closing_hyperNet));
            }
            pd.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // Runs off the main thread because the controller sleeps in polling loops that can
            // last several seconds. The result is whether the access point reports enabled
            // afterwards, so a completed close returns false.
            boolean result = new WifiAPController(mContext, hotspotName).toggleWifiApState(!isHotspotOpen);
            // backApk runs whether or not the toggle succeeded.
            if (isForInstantTransfer) {
                YoCommonUtility.getInstance().backApk(mContext);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (pd != null && pd.isShowing()) {
                pd.dismiss();
                pd = null;
            }

            // The listener gets the result for both starting and stopping, despite the method
            // name.
            if (hotspotListener != null) {
                hotspotListener.onStartSpotHotspot(result);
            }

            if (result && isForInstantTransfer) {
                Intent i = new Intent(mContext, InstantTransfer.class);
                mContext.startActivity(i);
            }

            // False comes from a failed start and also from a completed stop; both cases run
            // WifiCreation.
            if (result == false) {
                new WifiCreation(mContext, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            // The first-run wizard is shown once; the preference is then cleared so later starts
            // skip it.
            if (result && OnPrefManager.init(OnContext.get(mContext)).getHotspotFirstTime()) {
                Intent intent = new Intent(mContext, WizardHypernetCreatedActivity.class);
                intent.putExtra(YoCommon.FROM_HOTSPOT_CREATE_PAGE, true);
                mContext.startActivity(intent);
                OnPrefManager.init(OnContext.get(mContext)).setHotsoptFirstTime(false);
            }

            // Cleared last, so every follow-up step above has run before a new toggle is accepted.
            isRunningHotspotCreation = false;
        }
    }
}
