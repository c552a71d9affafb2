/*
 * Shows a styled confirmation AlertDialog and routes its positive, negative and cancel events to
 * one DialogButtonListener supplied by the caller. The message goes through Html.fromHtml inside a
 * grey font tag, so any HTML in it is interpreted. A button is left out when its text is null,
 * while the cancel callback is always registered. Any exception while building or showing the
 * dialog is printed and swallowed, so the caller gets no signal when nothing appears.
 */
package com.miradex.yoapp.architecture.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Html;

import com.miradex.yoapp.R;

public class DialogUtil {


    public static void showConfirmationDialog(Context context, String title, String message, String okButtonText, String cancelButtonText, final DialogButtonListener listener) {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DefaultAlertDialogStyle);
            builder.setTitle(title);
            builder.setMessage(Html.fromHtml("<font color='#757575'>" + message + "</font>"));

            if (okButtonText != null) {
                builder.setPositiveButton(okButtonText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClickPositive();
                    }
                });
            }
            if (cancelButtonText != null) {
                builder.setNegativeButton(cancelButtonText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClickNegative();
                    }
                });
            }

            // Fires when the dialog is dismissed without pressing a button, such as with the back
            // key; the listener must be non-null by then.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {

                    listener.onCancel();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();

        } catch (Exception e) {

            e.printStackTrace();

        }


    }


    /**
     * Callers implement all three methods; when a button is omitted, its method never fires.
     */
    public interface DialogButtonListener {
        public void onClickPositive();

        public void onClickNegative();

        public void onCancel();
    }
}
