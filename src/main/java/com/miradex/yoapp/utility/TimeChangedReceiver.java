/*
 * Ignores the broadcasts it receives, because onReceive is empty. Separately, showAlertMessage
 * inflates popup_timenot_same_layout into a full-screen popup window centred on screen, and its
 * close button is the only thing wired to dismiss it. Any failure while inflating or showing is
 * printed and swallowed.
 */
package com.miradex.yoapp.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miradex.yoapp.R;

public class TimeChangedReceiver extends BroadcastReceiver {

    Context _nContext;


    @Override
    public void onReceive(Context context, Intent arg1) {

    }

    public void showAlertMessage(final Context context) {
        try {
            LayoutInflater inflater = LayoutInflater.from(context);

            View popupView = inflater.inflate(R.layout.popup_timenot_same_layout, null);

            // MATCH_PARENT for both width and height makes the popup cover the whole window.
            final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            Button btn_Cancel = (Button) popupView
                    .findViewById(R.id.closebtn);
            TextView tv1 = (TextView) popupView.findViewById(R.id.textView1);
            TextView tv2 = (TextView) popupView.findViewById(R.id.textView2);


            // The click listener refers to the popup created above, which is why that variable is
            // declared final.
            btn_Cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    popupWindow.dismiss();
                }
            });

            popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
