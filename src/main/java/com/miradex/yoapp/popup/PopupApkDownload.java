/*
 * Shows an update prompt dialog with the stored update message. The update button starts an APK
 * download task when the preferences report an internet connection and shows a toast otherwise,
 * while the later button closes the dialog; alertView marks whether one is open.
 */
package com.miradex.yoapp.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.utility.DownloadApkFromServerAsyncTask;
import com.miradex.yoapp.utility.OnPrefManager;

public class PopupApkDownload {
    Context mContext;
    private AlertDialog alertDialog;
    private AlertDialog.Builder alertView;

    public PopupApkDownload(Context mContext) {
        this.mContext = mContext;
    }

    public void ShowingAlertIncaseOfMobileDataUnchecked() {
        // alertView is non-null while the popup is open, so repeated calls do not stack dialogs.
        // Dismissing the dialog in any way resets it.
        if(alertView ==null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View view = inflater.inflate(R.layout.popup_version_update_yoapp, null);
            final Button buttonLater = (Button) view.findViewById(R.id.buttonPopupNewYoLater);
            final Button buttonSend = (Button) view.findViewById(R.id.buttonPopupNewYoUpdateNow);
            TextView textViewPopupNewYO = view.findViewById(R.id.textViewPopupNewYoNormalText);
            alertView = new AlertDialog.Builder(mContext);
            alertView.setView(view);
            alertDialog = alertView.create();
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    alertView = null;
                }
            });
            alertDialog.show();
            // The message comes from stored preferences, read each time the popup is built.
            textViewPopupNewYO.setText(OnPrefManager.init(OnContext.get(mContext)).getUpdateApkMessage());

            buttonLater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeEverything();
                }
            });

            buttonSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog stays open while downloading, so each tap with a connection
                    // starts another DownloadApkFromServerAsyncTask.
                    if(OnPrefManager.init(OnContext.get(mContext)).isInternetAvailable()) {
                        DownloadApkFromServerAsyncTask downloadApk = new DownloadApkFromServerAsyncTask(mContext);
                        downloadApk.execute();
                    }else {
                        toast(mContext.getResources().getString(R.string.no_internet_connection));
                    }
                }
            });

        }
    }

    /**
     * Dismissing also fires the dismiss listener; nulling alertView here as well covers a dialog
     * that was no longer showing.
     */
    private void closeEverything(){
        if (alertDialog != null && alertDialog.isShowing()){
            alertDialog.dismiss();}
        alertView =null;
    }
    private void toast(CharSequence msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }
}
