/*
 * Static helpers for toasts, screen metrics, file URIs and an initials placeholder avatar.
 * buildTextImage colours the image and text views and shows the initials that getName derives from
 * a display name. getDimension combines the two screen-size getters into the shorter side.
 */
package com.miradex.yoapp.architecture.util;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;

import io.left.framekit.util.AndroidUtil;
import io.left.framekit.util.ViewUtil;

import java.io.File;

public class Util {


    private static Util util;

    public static Util getInstance() {
        // The instance is created lazily on the first call and reused afterwards.
        if (util == null) util = new Util();
        return util;
    }


    private static String TAG = Util.class.getName();


    /**
     * The toast is handed to AndroidUtil.postDelayedRunnable rather than shown directly, and its
     * context comes from OnContext.get(null), so callers pass none.
     */
    public static void toast(final String message) {

        AndroidUtil.postDelayedRunnable(new Runnable() {
            public void run() {
                Toast.makeText(OnContext.get(null), message, Toast.LENGTH_LONG).show();
            }
        });

    }


    public static void errorLog(String message) {

    }

    public static void infoLog(String message) {

    }


    public static int getDeviceWidth(Context context) {

        return context.getResources().getDisplayMetrics().widthPixels;

    }


    public static int getDeviceHeight(Context context) {

        return context.getResources().getDisplayMetrics().heightPixels;
    }


    /**
     * Returns the shorter screen side in pixels, e.g. 1080 for a 1080x1920 display in either
     * orientation.
     */
    public static int getDimension(Context context) {

        int width = getDeviceWidth(context);

        int height = getDeviceHeight(context);

        return width <= height ? width : height;
    }


    public static Uri getUriFromPath(String path) {
        // A null path or a missing file gives null instead of a URI to nothing.
        if (path == null || !new File(path).exists())
            return null;
        return Uri.fromFile(new File(path));
    }


    public static void buildTextImage(ImageView imageView, TextView textView, String name) {


        // A null name leaves both views untouched.
        if (name == null) return;

        ViewUtil.setBackgroundColor(imageView, R.color.default_profile_background);

        ViewUtil.setTextColor(textView, R.color.initial_color_name);

        ViewUtil.setVisibility(textView, View.VISIBLE);

        ViewUtil.setText(textView, getName(name));


    }


    private static String getName(String name) {

        // Splits on single spaces: "jane doe smith" gives "JD" from the first two words, and
        // "alice" gives "A". An empty name, or one starting with a space, makes charAt(0) throw.
        String splitString[] = name.split(" ");


        StringBuilder builder = new StringBuilder();

        if (splitString.length > 1) {

            builder.append(splitString[0].charAt(0)).append(splitString[1].charAt(0));

        } else {

            builder.append(name.toUpperCase().charAt(0));
        }


        // Uppercasing again covers the two-word branch, which appends the letters as typed.
        return builder.toString().toUpperCase();
    }
}
