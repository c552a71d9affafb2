/*
 * Null-tolerant helpers that change an Android view only when it is present and of the needed
 * type, so callers can pass a lookup result straight in. Plain setters check for null, and
 * type-specific ones use Class.isInstance, which is also false for null. The boolean versions
 * report whether anything was applied. The image helpers choose a source by input (resource id,
 * existing file or placeholder), and the show/hide pair slides a FloatingActionButton back into
 * place or off past its bottom margin.
 */
package com.miradex.layer.control.util;

import android.app.Activity;
import android.net.Uri;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daasuu.cat.CountAnimationTextView;
import com.facebook.drawee.view.SimpleDraweeView;

import io.left.framekit.util.AndroidUtil;

import java.io.File;

public final class ViewUtil {

    /**
     * Private constructor keeps this static-only helper class from being instantiated.
     */
    private ViewUtil() {

    }

    public static void setClickable(View view, boolean clickable){
        if(view != null)
            view.setClickable(clickable);
    }

    public static boolean isVisible(View view){
        if(view != null)
            return view.getVisibility() == View.VISIBLE;

        return false;
    }

    public static View viewById(View parent, int id){
        if(parent != null)
            return parent.findViewById(id);

        return null;
    }

    public static View viewById(Activity activity, int id){
        if(activity != null)
            return activity.findViewById(id);

        return null;
    }

    public static void setVisibility(View view, int currentVisibility){
        if(view != null)
            view.setVisibility(currentVisibility);
    }

    public static boolean setText(View view, String txt){
        if(TextView.class.isInstance(view)) {
            ((TextView)view).setText(txt);
            return true;
        }

        return false;
    }

    /**
     * CountAnimationTextView is checked first, so such a view counts up from 0 to count over 500
     * ms. Any other view falls back to plain text, e.g. 7 becomes "7", and the call returns false
     * unless the view is a TextView.
     */
    public static boolean setText(View view, int count){
        if(CountAnimationTextView.class.isInstance(view)) {
            ((CountAnimationTextView)view).setAnimationDuration(500).countAnimation(0, count);
            return true;
        }

        return setText(view, String.valueOf(count));
    }

    public static void setViewClickListener(View view, View.OnClickListener clickListener){
        if(view != null)
            view.setOnClickListener(clickListener);
    }

    public static void setSwipeRefreshListener(View view, SwipeRefreshLayout.OnRefreshListener swipeRefreshListener){
        if(SwipeRefreshLayout.class.isInstance(view))
            ((SwipeRefreshLayout)view).setOnRefreshListener(swipeRefreshListener);
    }

    public static void setBackgroundColor(View view, int color){
        if(view != null)
            view.setBackgroundColor(AndroidUtil.getColor(view.getContext(), color));
    }

    public static boolean setImageResource(View view, int resource){
        // Ids of zero or below are rejected before the type check, so such a call never touches
        // the view and returns false.
        if(resource <= 0)return false;

        else if(ImageView.class.isInstance(view)) {
            ((ImageView) view).setImageResource(resource);
            return true;
        }
        return false;
    }

    public static boolean setImageUri(View view, String uri, int placeHolder){
        if(DataUtil.isEmpty(uri)) return false;

        else if(SimpleDraweeView.class.isInstance(view)) {
            Uri.Builder builder = new Uri.Builder();
            // A path that exists on disk is shown through a file-scheme URI. Otherwise the view
            // gets a res-scheme URI whose path is the placeholder id written in decimal.
            if(new File(uri).exists())
                builder.scheme("file").path(uri);
            else
                builder.scheme("res").path(String.valueOf(placeHolder));

            ((SimpleDraweeView)view).setImageURI(builder.build());
            return true;
        }

        return false;
    }

    public static void showView(View view) {
        if (FloatingActionButton.class.isInstance(view))
            ((FloatingActionButton)view).animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
    }

    public static void hideView(View view) {
        if (FloatingActionButton.class.isInstance(view)) {
            FloatingActionButton newView = (FloatingActionButton) view;
            // Requires the button to sit in a RelativeLayout: any other LayoutParams type makes
            // this cast throw ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) newView.getLayoutParams();
            int margin = layoutParams.bottomMargin;
            // Moving down by height plus bottom margin takes the button fully past its edge, e.g.
            // height 56 and margin 16 gives 72. showView undoes this by returning the translation
            // to 0.
            newView.animate().translationY(newView.getHeight() + margin)
                    .setInterpolator(new AccelerateInterpolator(2)).start();
        }
    }

}
