/*
 * Builds and at once shows a cancelable alert dialog in the themed style, asking about the
 * hotspot. It has a bold title made from HTML, a message, and yes and no buttons. The no button
 * cancels the dialog, and every string comes from resources through TextUtil.
 */
package com.miradex.layer.control.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AlertDialog;

import com.miradex.yoapp.R;

public final class DialogueUtil {

    private DialogueUtil() {

    }

    public static void createApDialogue( final Context ctx ) {
        AlertDialog.Builder builder = new AlertDialog.Builder( ctx, R.style.DefaultAlertDialogStyle );
        // The title goes through htmlFormat so the b tags render as bold text instead of showing
        // literally.
        builder.setMessage( TextUtil.getString( ctx, R.string.hotspot_open_for_m ))
                .setTitle( TextUtil.htmlFormat( "<b>" + TextUtil.getString( ctx, R.string.yo_hotspot ) + "</b>" ) )
                .setCancelable( true )
                .setPositiveButton( TextUtil.getString( ctx, R.string.yes ), new DialogInterface.OnClickListener() {
                    @TargetApi( Build.VERSION_CODES.M )
                    public void onClick( DialogInterface dialog, int id ) {
                    }
                } )
                .setNegativeButton( TextUtil.getString( ctx, R.string.no ), new DialogInterface.OnClickListener() {
                    public void onClick(  DialogInterface dialog, int id ) {
                        dialog.cancel();
                    }
                } );
        final AlertDialog alert = builder.create();
        alert.show();

    }

}
