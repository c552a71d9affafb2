/*
 * Shows a dialog that names and confirms a hotspot, then runs a background task that opens or
 * closes the hotspot and moves on to follow-up screens. Entry is initView or
 * toggleHotSpotForAndroidM, which either build the dialog or start HotSpotCreation directly. On
 * API 23 and up without write-settings permission, a permission dialog sends the user to system
 * settings instead. The dialog and the task share state through static YoCommon flags: the popup
 * mode, the instant-transfer mode, the mobile-data status and the hotspot name. The name must be
 * saved through OnPrefManager before the task runs, because the task reads it from there.
 */
package com.miradex.yoapp.utility;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.miradex.MobileDataCurrentStatus;
import com.miradex.aync_task.WifiCreation;
import com.miradex.navigation_drawer.NavDrawerItem;
import com.miradex.wizard.WizardHypernetCreatedActivity;
import com.miradex.yoapp.CustomToast;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.instantapptransfer.InstantTransfer;
import com.miradex.yoapp.onimage.AsyncTask;
import com.miradex.yoapp.utility.listener.HotspotListener;

import java.util.ArrayList;

public class CreateHotspotOrInstantTransfer {


    CheckBox disableDataCheckBox;
    private int mPreviousPosition = 1;
    private boolean mIsWiFiOpen = false;
    private AlertDialog mAlertDialog;
    /**
     * Request code passed to startActivityForResult when the write-settings screen is opened, so
     * the hosting Activity can match the result it receives.
     */
    private static final int REQUEST_WRITE_SETTINGS = 27;
    private TextView mTitleTextView;
    private ImageView mIconImageView;
    private Context mContext;
    private TextView mCloseTextView;
    private ArrayList<NavDrawerItem> navDrawerItems;
    /**
     * Set only through the two-argument init, so it may be null; onPostExecute checks before
     * calling it.
     */
    private HotspotListener listener;


    /*
    Initialize the object
     */
    public CreateHotspotOrInstantTransfer(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Reached only through init(context, listener).
     */
    private CreateHotspotOrInstantTransfer(Context mContext, HotspotListener listener) {
        this.mContext = mContext;
        this.listener = listener;
    }

    /**
     * Each call builds a fresh instance; synchronized only serialises construction, and no
     * instance is cached or shared between calls.
     */
    public static synchronized CreateHotspotOrInstantTransfer init(Context context, HotspotListener listener) {
        return new CreateHotspotOrInstantTransfer(context, listener);
    }

    public static synchronized CreateHotspotOrInstantTransfer init(Context context) {
        return new CreateHotspotOrInstantTransfer(context);
    }

    /*
    Initializing View.
   */
    public void initView(boolean isCreateNetwork) {

        // True shows the naming dialog first; false starts the task at once, which uses whatever
        // hotspot name is already stored in preferences.
        if (isCreateNetwork)
            createHotspotNetwork();
        else
            new HotSpotCreation().execute();
    }


    /*Toggle hotspot for Android M devices
    * */
    public void toggleHotSpotForAndroidM(boolean isHotspotOn, boolean isInstantTransfer) {
        // Acts only on API 23 and above; on older devices this method does nothing.
        int apiVersion = Build.VERSION.SDK_INT;
        if (apiVersion >= 23) {
            // The two flags are always set opposite to each other, so createHotspotNetwork and
            // HotSpotCreation can tell an instant-transfer request from a plain hotspot request.
            YoCommon.OPEN_CLOSE_HOTSPOT_POPUP_FOR_INSTANT_TRANSFER = isInstantTransfer;
            YoCommon.OPEN_CLOSE_HOTSPOT_POPUP=!isInstantTransfer;
            // Without permission to write system settings the hotspot is not touched here; the
            // user is asked to grant it first.
            if (!Settings.System.canWrite(mContext)) {
                hotspotCreateAlertDialogue(isInstantTransfer);
            } else {
                // enable hotspot functionality
                if (!isHotspotOn) {
                    createHotspotNetwork();
                } else {
                    new HotSpotCreation().execute();
                }
            }
        }
    }

    /**
     * OK opens this app's write-settings page through openSystemSettings and passes along the
     * instant-transfer flag; Cancel only closes the dialog.
     */
    public void hotspotCreateAlertDialogue(final boolean isInstantTransferringOperation) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.DefaultAlertDialogStyle);
        builder.setMessage(mContext.getResources().getString(R.string.hotspot_create_for_android_m_popup_text));
        builder.setTitle(Html.fromHtml("<b>" + mContext.getString(R.string.hotspot_create_permission) + "</b>"));
        builder.setCancelable(true);

        builder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
            // ACTION_MANAGE_WRITE_SETTINGS, used by openSystemSettings, exists only from API 23.
            @TargetApi(23)
            public void onClick(DialogInterface dialog, int id) {
                openSystemSettings(isInstantTransferringOperation);
            }
        });


        builder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /*Create hotspot Network
    * */
    public void createHotspotNetwork() {
        // Any exception thrown here is printed and ends the method, so in that case neither the
        // dialog nor the task starts.
        try {

            View hotspotView = LayoutInflater.from(mContext)
                    .inflate(R.layout.hotspot_name_edit_text, null);

            final TextView hotspotLabel = (TextView) hotspotView.findViewById(R.id.label_hotspot_name);
            hotspotLabel.setTypeface(YoFont.init(mContext).getRobotoRegularFont());

            final EditText hotspotNameAlert = (EditText) hotspotView.findViewById(R.id.hotspot_name);
            // The field is disabled, so the user cannot edit it; it only shows the name built from
            // the profile below.
            hotspotNameAlert.setEnabled(false);
            hotspotNameAlert.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Highlights the label while the name field has focus.
                    if (v.getId() == R.id.hotspot_name && hasFocus) {
                        hotspotLabel.setTextColor(Color.parseColor("#33d9df"));
                    }
                }
            });


            disableDataCheckBox = (CheckBox) hotspotView.findViewById(R.id.checkbox_ad);


			/* Mobile Data ON-OFF status check */
            if (OnControl.init().getIsLollipop()) {
                // The data status is read with the helper that matches the platform level and kept
                // in a static flag. The dialog buttons and the show-or-skip decision below depend
                // on that flag.
                YoCommon.CURRENT_MOBILE_DATA_ON_OFF_STATUS = MobileDataCurrentStatus.isMobileDataEnabledForGreaterApi22(mContext);
            } else {
                YoCommon.CURRENT_MOBILE_DATA_ON_OFF_STATUS = MobileDataCurrentStatus.isMobileDataEnabled(mContext);

            }
            // Before Lollipop the checkbox is removed from the layout (GONE) rather than only
            // hidden.
            if (!OnControl.init().getIsLollipop()) {
                disableDataCheckBox.setEnabled(true);
                disableDataCheckBox.setVisibility(View.GONE);
            }

            /*
            * If SIM card is not installed.
            * */
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

            int simState = telephonyManager.getSimState();
            switch (simState) {

                // With no SIM the data status is forced to false, so further down the dialog is
                // skipped and the task starts directly.
                case (TelephonyManager.SIM_STATE_ABSENT):
                    disableDataCheckBox.setVisibility(View.INVISIBLE);
                    YoCommon.CURRENT_MOBILE_DATA_ON_OFF_STATUS = false;
                    Log.d("FA_Debug", YoCommon.CURRENT_MOBILE_DATA_ON_OFF_STATUS + "");
                    break;
            }
            /*
            This part of code will be used to set the name of the hotspot.
            * */

            String myProfileName = MyInfoPrefManager.onPref(OnContext.get(mContext)).getMyProfileName();
            // Falls back to the hotspot resource string when no profile name is stored.
            if (myProfileName == null) {
                myProfileName = mContext.getResources().getString(R.string.hotspot);
            }
            // The name is cut to 15 characters. For example, the profile name "Photographers"
            // gives "YO-Photographers" (16 characters), which is stored as "YO-Photographer".
            YoCommon.HOTSPOT_NAME = "YO-" + myProfileName;
            try {
                if (YoCommon.HOTSPOT_NAME.length() > 15) {
                    YoCommon.HOTSPOT_NAME = YoCommon.HOTSPOT_NAME.substring(0, 15);
                }
                // Saved now so that the task finds a name even when the dialog is skipped.
                OnPrefManager.init(OnContext.get(mContext)).setHotspotName(YoCommon.HOTSPOT_NAME);
                hotspotNameAlert.setText(YoCommon.HOTSPOT_NAME);

                hotspotNameAlert.setSelection(YoCommon.HOTSPOT_NAME.length());

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The hint uses the untrimmed name, so it can be longer than the text shown.
            hotspotNameAlert.setHint("YO-" + myProfileName);

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext,R.style.DefaultInstantTransferDialogStyle);

            // In popup mode, with Lollipop and data on, the title and message are set and both
            // mode flags are cleared. In the other mode, the same conditions set the
            // instant-transfer flag to true instead.
            if (YoCommon.OPEN_CLOSE_HOTSPOT_POPUP) {
                if (OnControl.init().getIsLollipop()) {
                    if (YoCommon.CURRENT_MOBILE_DATA_ON_OFF_STATUS) {
                        int ver = Build.VERSION.SDK_INT;
                        // API 24 and up use the Html.fromHtml overload that takes flags; older
                        // levels use the one-argument form.
                        if (ver >= Build.VERSION_CODES.N) {
                            builder.setTitle(Html.fromHtml("<b>" + mContext.getString(R.string.yo_hotspot_lolipop) + "</b>", Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            builder.setTitle(Html.fromHtml("<b>" + mContext.getString(R.string.yo_hotspot_lolipop) + "</b>"));
                        }

                    }
                }
                if (OnControl.init().getIsLollipop()) {
                    if (YoCommon.CURRENT_MOBILE_DATA_ON_OFF_STATUS) {
                        builder.setMessage(mContext.getResources().getString(R.string.hotspot_popup_message_Lolipop));
                        YoCommon.OPEN_CLOSE_HOTSPOT_POPUP = false;
                        YoCommon.OPEN_CLOSE_HOTSPOT_POPUP_FOR_INSTANT_TRANSFER = false;

                    }
                }


            } else {
                if (OnControl.init().getIsLollipop()) {
                    if (YoCommon.CURRENT_MOBILE_DATA_ON_OFF_STATUS) {
                        int ver = Build.VERSION.SDK_INT;
                        if (ver >= Build.VERSION_CODES.N) {
                            builder.setTitle(Html.fromHtml("<b>" + mContext.getString(R.string.yo_hotspot_lolipop) + "</b>", Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            builder.setTitle(Html.fromHtml("<b>" + mContext.getString(R.string.yo_hotspot_lolipop) + "</b>"));
                        }

                        builder.setMessage(mContext.getResources().getString(R.string.hotspot_popup_message_Lolipop));
                        // With this flag true, the task calls backApk and afterwards opens
                        // InstantTransfer.
                        YoCommon.OPEN_CLOSE_HOTSPOT_POPUP_FOR_INSTANT_TRANSFER = true;
                    }
                }
            }
            builder.setView(hotspotView);

            int positiveButtonId = R.string.create_hotspot_text;
            int negativeButtonId = R.string.cancel;

            /****Checking for the mobile data state****/
            if (OnControl.init().getIsLollipop()) {
                if (YoCommon.CURRENT_MOBILE_DATA_ON_OFF_STATUS) {
                    positiveButtonId = R.string.continue_button;
                    negativeButtonId = R.string.setting_upper;
                }
            }

            builder.setPositiveButton(mContext.getResources().getString(positiveButtonId), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // An empty name shows a toast and starts no task. The name is saved before
                    // execute because doInBackground reads it from preferences.
                    YoCommon.HOTSPOT_NAME = hotspotNameAlert.getText().toString();
                    if (YoCommon.HOTSPOT_NAME.length() == 0) {
                        new CustomToast(mContext, mContext.getResources().getString(R.string.hotspot_name));
                    } else {
                        OnPrefManager.init(OnContext.get(mContext)).setHotspotName(YoCommon.HOTSPOT_NAME);
                        new HotSpotCreation().execute();
                        dialog.cancel();


                    }
                    // Dismisses the dialog if it is still showing, which covers the empty-name
                    // path where cancel was not called.
                    if (dialog != null && dialog instanceof AlertDialog &&  ((AlertDialog) dialog).isShowing()) {
                        dialog.dismiss();

                    }
                }
            });
            builder.setNegativeButton(mContext.getResources().getString(negativeButtonId), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    // New Lollipop and above devices
                    if (OnControl.init().getIsLollipop()) {
                        if (YoCommon.CURRENT_MOBILE_DATA_ON_OFF_STATUS) {
                            Intent gpsOptionsIntent = new Intent(Settings.ACTION_SETTINGS);
                            gpsOptionsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(gpsOptionsIntent);
                            if (dialog instanceof AlertDialog && ((AlertDialog) dialog).isShowing()) {
                                dialog.dismiss();
                            }
                        } else {
                            YoCommon.OPEN_CLOSE_HOTSPOT_POPUP = false;
                            YoCommon.OPEN_CLOSE_HOTSPOT_POPUP_FOR_INSTANT_TRANSFER = false;
                            if (dialog != null && dialog instanceof AlertDialog && ((AlertDialog) dialog).isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    } else {
                        YoCommon.OPEN_CLOSE_HOTSPOT_POPUP = false;
                        YoCommon.OPEN_CLOSE_HOTSPOT_POPUP_FOR_INSTANT_TRANSFER = false;
                        if (dialog != null && dialog instanceof AlertDialog && ((AlertDialog) dialog).isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }
            });

            // Kept in a field so nullAlertDialog can dismiss it later.
            mAlertDialog = builder.create();
            // The dialog appears only while mobile data is on. Otherwise the stored name is saved
            // again and the task starts with no user input.
            if (YoCommon.CURRENT_MOBILE_DATA_ON_OFF_STATUS) {
                mAlertDialog.show();
            } else {
                OnPrefManager.init(OnContext.get(mContext)).setHotspotName(YoCommon.HOTSPOT_NAME);
                new HotSpotCreation().execute();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * onPreExecute decides between opening and closing from isHotspotOpen and shows a progress
     * dialog the user cannot cancel. doInBackground applies the change with the stored name.
     * onPostExecute checks the hotspot state again, starts follow-up screens or tasks, then
     * notifies the listener. It extends the AsyncTask imported from the onimage package.
     */
    public class HotSpotCreation extends AsyncTask<String, Void, String> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            int version = android.os.Build.VERSION.SDK_INT;
            int theme;
            // Uses the Material light dialog theme from API 21 and Holo light below that.
            if (version >= 21) {
                theme = android.R.style.Theme_Material_Light_Dialog;
            } else {
                theme = ProgressDialog.THEME_HOLO_LIGHT;
            }

            pd = new ProgressDialog(mContext, theme);
            // Under Lollipop, opening records the data status and starts the hotspot timer, while
            // closing cancels the alarm. Below Lollipop, opening turns mobile data off; closing
            // re-reads the data status, cancels the alarm and calls enable when that status reads
            // on.
            if (OnControl.init().getIsLollipop()) {
                if (!YoCommonUtility.getInstance().isHotspotOpen(mContext)) {
                    YoCommon.CURRENT_MOBILE_DATA_ON_OFF_STATUS = MobileDataCurrentStatus.isMobileDataEnabled(mContext);
                    YoCommonUtilityNew.getInstance().setHotspotTimeStart(OnContext.get(mContext));
                    pd.setMessage(mContext.getResources().getString(R.string.creating_hyperNet));
                } else {
                    YoCommonUtilityNew.getInstance().cancelAlarm(OnContext.get(mContext));
                    pd.setMessage(mContext.getResources().getString(R.string.closing_hyperNet));
                }
            } else {
                if (!YoCommonUtility.getInstance().isHotspotOpen(mContext)) {
                    YoCommonUtilityNew.getInstance().setHotspotTimeStart(OnContext.get(mContext));
                    pd.setMessage(mContext.getResources().getString(R.string.creating_hotspot));
                    /****Disable mobile data****/
                    MobileDataCurrentStatus.doEnableDisableMobileData(false, mContext);
                } else {
                    YoCommon.CURRENT_MOBILE_DATA_ON_OFF_STATUS = MobileDataCurrentStatus.isMobileDataEnabled(mContext);
                    YoCommonUtilityNew.getInstance().cancelAlarm(OnContext.get(mContext));
                    pd.setMessage(mContext.getResources().getString(R.string.closing_hotspot));
                    Log.e("mobileDataEnabled 2", ">>>" + YoCommon.CURRENT_MOBILE_DATA_ON_OFF_STATUS);
                    if (YoCommon.CURRENT_MOBILE_DATA_ON_OFF_STATUS) {
                        /****Enable mobile data****/
                        MobileDataCurrentStatus.doEnableDisableMobileData(true, mContext);
                    }
                }
            }
            // Not cancelable, so the progress dialog stays until dismissProgress runs in
            // onPostExecute.
            pd.setCancelable(false);
            pd.show();

        }

        @Override
        protected String doInBackground(String... params) {

            try {

                // The name comes from preferences, so every path must store it before calling
                // execute.
                new YoHotspotCreate(mContext, OnPrefManager.init(OnContext.get(mContext)).getHotSpotName());
                if (YoCommon.OPEN_CLOSE_HOTSPOT_POPUP_FOR_INSTANT_TRANSFER) {
                    YoCommonUtility.getInstance().backApk(mContext);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            // Always returns null; onPostExecute does not use the result.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            dismissProgress();
            // CREATE_HOTSPOT stays true only if the hotspot is open after the task. For example,
            // after a close it reads not-open, so the flags are cleared and WifiCreation starts.
            YoCommon.CREATE_HOTSPOT = true;
            if (!YoCommonUtility.getInstance().isHotspotOpen(mContext)) {
                YoCommon.OPEN_CLOSE_HOTSPOT_POPUP = false;
                YoCommon.CREATE_HOTSPOT = false;
                Log.e("visit_onpost", "visited_1");

                 // Uses the thread-pool executor so WifiCreation runs in parallel rather than
                 // waiting in the serial AsyncTask queue.
                 new WifiCreation(mContext, false).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
            }

            // The flag is cleared after InstantTransfer starts, so a later run does not reopen it.
            if (YoCommon.OPEN_CLOSE_HOTSPOT_POPUP_FOR_INSTANT_TRANSFER) {
                mContext.startActivity(new Intent(mContext, InstantTransfer.class));
                YoCommon.OPEN_CLOSE_HOTSPOT_POPUP_FOR_INSTANT_TRANSFER = false;

            }
            // The wizard screen is shown once: the first-time preference is set to false right
            // after it launches.
            if (YoCommon.CREATE_HOTSPOT && OnPrefManager.init(OnContext.get(mContext)).getHotspotFirstTime()) {
                Intent intent = new Intent(mContext, WizardHypernetCreatedActivity.class);
                intent.putExtra(YoCommon.FROM_HOTSPOT_CREATE_PAGE, true);
                mContext.startActivity(intent);
                OnPrefManager.init(OnContext.get(mContext)).setHotsoptFirstTime(false);
            }

            // The listener is called last, after any follow-up activity has been started.
            if (listener != null)
                listener.hotspotStateListener();
        }

        /**
         * Dismisses the progress dialog only if it still exists and is showing. An
         * IllegalArgumentException from dismiss is printed, and any other exception is ignored.
         * Setting pd to null makes a second call do nothing.
         */
        private void dismissProgress() {

            try {

                if (pd != null && pd.isShowing()) {
                    try {
                        pd.dismiss();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    pd = null;

                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * Dismisses and clears the stored dialog only while it is showing; a dialog that is not
     * showing keeps its reference.
     */
    public void nullAlertDialog() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
    }

    /**
     * Opens this app's own write-settings page through a package URI. It sets static flags the
     * hosting Activity can read when it resumes. mContext must be an Activity, or the cast fails.
     */
    private void openSystemSettings(boolean isInstantTransferringOperation) {
        Intent goToSettings = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
        goToSettings.setData(Uri.parse("package:" + mContext.getPackageName()));
        YoCommon.IS_ENABLE_SETTING_OPTION_FROM_ANDROID_M = true;
        YoCommon.INSTANT_TRANSFER_FIRED = isInstantTransferringOperation;
        ((Activity) mContext).startActivityForResult(goToSettings, REQUEST_WRITE_SETTINGS);
        // Records whether Wi-Fi was connected at the moment the user left for settings.
        mIsWiFiOpen = YoCommonUtility.getInstance().isWiFiConnected(mContext);
    }

}
