/*
 * AlertDialogManager is an AlertDialog.Builder whose setters return itself, so calls can be
 * chained. It can inflate a custom layout as the dialog's content, and it routes the positive,
 * negative, neutral and cancel events to a single DialogClickListener. The positive and negative
 * buttons can carry extra objects that are handed back on click. Calling setLayoutId inflates the
 * layout immediately, so getView returns null until then.
 */
package io.left.framekit.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

public class AlertDialogManager extends AlertDialog.Builder {
    /**
     * Holds the view inflated by the latest setLayoutId call; it stays null if no layout was set.
     */
    private View inflateView;
    private Context context;
    private int layoutId = 0;

    public AlertDialogManager(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public AlertDialogManager(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public AlertDialogManager setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        // Inflating here, not at create(), lets callers use getView right away to fill in the
        // content; a second call inflates a new view and replaces the first.
        setUI();
        return this;
    }

    private void setUI(){
        throwException();
        // With a null root, the layout params of the layout's top element are not applied.
        inflateView = LayoutInflater.from(context).inflate(layoutId, null);
        super.setView(inflateView);
    }

    public View getView() {
        return inflateView;
    }

    @Override
    public AlertDialogManager setTitle(CharSequence title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public AlertDialogManager setMessage(CharSequence message) {
        super.setMessage(message);
        return this;
    }

    /**
     * The varargs objects are captured by the listener and passed back unchanged on each click.
     */
    public AlertDialogManager setPositiveClick(CharSequence text, final DialogClickListener clickListener, final Object... objects){
        setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clickListener.onPositiveClick(dialog, objects);
            }
        });
        return this;
    }

    public AlertDialogManager setPositiveClick(CharSequence text, final DialogClickListener clickListener){
        // Passing a bare null makes the varargs array itself null, so onPositiveClick receives
        // objects == null rather than an empty array.
        return setPositiveClick(text, clickListener, null);
    }

    public AlertDialogManager setNegativeClick(CharSequence text, final DialogClickListener clickListener, final Object... objects){
        setNegativeButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clickListener.onNegativeClick(dialog, objects);
            }
        });
        return this;
    }

    public AlertDialogManager setNegativeClick(CharSequence text, final DialogClickListener clickListener){
        return setNegativeClick(text, clickListener, null);
    }

    public AlertDialogManager setNeutralClick(CharSequence text, final DialogClickListener clickListener){
        setNeutralButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clickListener.onNeutralClick(dialog);
            }
        });
        return this;
    }

    public AlertDialogManager setCancelClick(final DialogClickListener clickListener){
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // This fires when the dialog is cancelled, not when a button is clicked.
                clickListener.onCancelClick();
            }
        });
        return this;
    }

    private void throwException(){
        if(context == null){
            throw new NullPointerException("Context should not be null.");
        }
    }

    public interface DialogClickListener {
        void onPositiveClick(DialogInterface dialog, Object... objects);
        void onNegativeClick(DialogInterface dialog, Object... objects);
        void onNeutralClick(DialogInterface dialog);
        void onCancelClick();
    }
}
