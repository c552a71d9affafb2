/*
 * Routes the user into phone-number or Facebook registration, depending on what the preferences
 * say is already registered or linked. addressBookRegistration opens phone verification unless a
 * "ph" account is already registered or linked. faceBookRegistration first makes sure a device id
 * is stored, asking for READ_PHONE_STATE on Android 6.0 and later, and then always hands over to
 * continueFbRegisterTask. That method repeats the registration-type checks and then calls the
 * sharing URL helper, shows a toast, opens the Facebook login screen or shows the no-internet
 * dialog. getInstance hands out a single lazily created instance.
 */
package com.miradex.yoapp.utility;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.AlertDialog;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.miradex.yoapp.CustomToast;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoPhoneVerification;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.architecture.ui.activity.facebook.FbLoginActivity;
import com.miradex.yoapp.connectivity.ConnectionUtility;
import com.miradex.yoapp.permission.YoAppPermissions;

public class RegistrationUtil {

    /**
     * Holds the one instance created by getInstance; it stays null until the first call.
     */
    static RegistrationUtil registrationUtil;

    /**
     * Intent extra key for the Facebook login screen; continueFbRegisterTask sends false under it.
     */
    public static final String LINKED_ACCOUNT = "linkedAcc";


    /**
     * The three keys below are extra keys for the phone verification intent, while
     * skippedRegistration is the value sent under the "regiType" key rather than a key itself.
     */
    private static final String userName = "name";

    private static final String registrationType = "regiType";

    private static final String REGISTERD = "isRegisterd";

    private static String skippedRegistration = "skippedRegistration";


    /**
     * Synchronized so that two threads calling at the same moment cannot each create their own
     * instance.
     */
    public static synchronized RegistrationUtil getInstance() {
        if (registrationUtil == null) {
            registrationUtil = new RegistrationUtil();
        }
        return registrationUtil;
    }


    public void addressBookRegistration(Activity mContext) {

        // The return value is not used; the call only runs before the preference reads below.
        OnPrefManager.init(mContext);

        // The comparisons ignore case, so "PH" and "ph" both count as a phone account;
        // verification opens only when neither the registration type nor the linked account type
        // is "ph".
        if (!RegPrefManager.onPref(mContext).getMyRegistrationType().equalsIgnoreCase("ph")
                && !RegPrefManager.onPref(mContext).getMyLinkAccountType().equalsIgnoreCase("ph")) {

            Intent intent1 = new Intent(mContext, YoPhoneVerification.class);

            intent1.putExtra(userName, MyInfoPrefManager.onPref(mContext).getMyProfileName());
            intent1.putExtra(registrationType, skippedRegistration);
            intent1.putExtra(REGISTERD, true);
            mContext.startActivity(intent1);
            // Sets the slide animation for the screen just started, so it has to come right after
            // startActivity.
            mContext.overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);

            // Clears the notification with id 7784 once verification has been opened.
            CommonObjectClasss.getYoNotificationUtility().removeNotification(mContext, 7784);
        } else {
            new CustomToast(mContext, mContext.getResources().getString(R.string.link_via_fb));
        }

    }


    public void faceBookRegistration(Activity mContext) {

        // Any stored device id, including the "0000" written on denial, skips the permission flow
        // and goes straight to continueFbRegisterTask.
        if (OnPrefManager.init(OnContext.get(mContext)).getDeviceIMEI() == null) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // Dexter reports the outcome through this listener, so continueFbRegisterTask runs
                // from the callbacks and not after check() returns.
                Dexter.withActivity(mContext).withPermission("android.permission.READ_PHONE_STATE").withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {

                        String myDid = YoCommonUtility.getInstance().getIMEI(OnContext.get(null));

                        if (myDid != null) {
                            OnPrefManager.init(OnContext.get(null)).setDeviceIMEI(myDid);
                        }
                        continueFbRegisterTask(mContext);

                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {

                        // A device id is stored even without the permission; registration still
                        // continues, and the toast is shown afterwards.
                        String myDid = "0000";

                        OnPrefManager.init(OnContext.get(OnContext.get(null))).setDeviceIMEI(myDid);

                        continueFbRegisterTask(mContext);

                        YoAppPermissions.ShowingToastMessageForPermission(mContext, "READ PHONE STATE NOT ALLOWED");

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {

                        // Continues the request without showing any explanation to the user first.
                        token.continuePermissionRequest();
                    }


                }).check();

            } else {

                // Below Android 6.0 the permission is granted at install time, so the id is read
                // directly; a null id is not stored, but the flow continues anyway.
                String myDid = YoCommonUtility.getInstance().getIMEI(OnContext.get(null));

                if (myDid != null) {
                    OnPrefManager.init(OnContext.get(mContext)).setDeviceIMEI(myDid);
                }

                continueFbRegisterTask(mContext);

            }

        } else {
            continueFbRegisterTask(mContext);
        }


    }

    public void continueFbRegisterTask(Activity mContext) {


        OnPrefManager.init(mContext);

        // "fb" is tested first, so an account registered through Facebook never reaches the "ph"
        // toast even if its linked account is "ph".
        if (RegPrefManager.onPref(mContext).getMyRegistrationType().equalsIgnoreCase("fb")) {

            YoCommonUtilityNew.getInstance().sharingUrl(mContext);
        } else if (RegPrefManager.onPref(mContext).getMyRegistrationType().equalsIgnoreCase("ph")
                || RegPrefManager.onPref(mContext).getMyLinkAccountType().equalsIgnoreCase("ph")) {

            new CustomToast(mContext, mContext.getResources().getString(R.string.link_via_fb));
        } else {

            // Only the Facebook login path checks connectivity; the other two branches do not.
            if (ConnectionUtility.isConnectivityEnabled(mContext)) {
                Intent intent = new Intent(mContext, FbLoginActivity.class);
                intent.putExtra(LINKED_ACCOUNT, false);
                mContext.startActivity(intent);
            } else {
                viewNoInternetPopup(mContext);
            }

        }


    }

    public void viewNoInternetPopup(final Context nContext) {
        // Any exception while building or showing the dialog is printed and swallowed, so callers
        // never see a failure.
        try {

            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(nContext, R.style.DefaultAlertDialogStyle);

            builder.setMessage(nContext.getResources().getString(R.string.initial_internet_connectivity_message));

            builder.setPositiveButton(nContext.getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The close button dismisses the dialog only if it is still showing.
                    if (dialog instanceof AlertDialog) {

                        if (((AlertDialog) dialog).isShowing()) {
                            dialog.dismiss();
                        }
                    }

                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
