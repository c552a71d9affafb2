/*
 * Gathers stateless view helpers for activities: reading a Toolbar's TextView field by reflection,
 * converting a dimension resource to sp, checking orientation, and tinting or making the status
 * bar translucent according to API level. init lazily creates one shared instance. Every method
 * acts only on its arguments.
 */
package com.miradex.yoapp.utility;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.miradex.yoapp.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.lang.reflect.Field;

public class OnView {

    private static OnView mOnView = null;

    private OnView(){}

    public static OnView init(){
        if(mOnView == null){
            mOnView = new OnView();
        }
        return mOnView;
    }

    /**
     * Scans only the fields declared on the toolbar's runtime class, not its superclasses, and
     * returns the one whose name equals viewId. A missing name or an access error leaves the
     * result null.
     */
    public TextView getTextViewFrom(Toolbar toolbar, String viewId){
        if(toolbar == null || viewId == null)
            return null;

        TextView tv = null;
        for (Field f : toolbar.getClass().getDeclaredFields()) {
            if (f.getName().equals(viewId)) {
                f.setAccessible(true);
                try {
                    tv = ((TextView) f.get(toolbar));
                } catch (IllegalAccessException e) {
                } catch (IllegalArgumentException e) {
                }
            }
        }
        return  tv;
    }

    /**
     * Divides the pixel size by display density; 24 px at density 2.0 gives 12.
     */
    public float getDimenInSp(Context _context, int dimenId) {

        float fontPixel = _context.getResources().getDimension(dimenId);
        return (fontPixel / _context.getResources().getDisplayMetrics().density);
    }

    public boolean getIsLandscapMode(Context _context){
        return _context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }


    /**
     * The translucent flag lets content extend under the status bar. SystemBarTintManager then
     * places a tint view there, coloured with backgroundRes.
     */
    public void setStatusBarColor(Window window, Activity mActivity, int backgroundRes, boolean setBg){
        if(window == null || mActivity == null)
            return;
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            SystemBarTintManager tintManager = new SystemBarTintManager(mActivity);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setTintColor(backgroundRes);

    }

    /**
     * API 21 and above gets a solid colour, and API 19 and below gets translucent and fullscreen
     * flags. API 20 matches neither branch, so the window is left unchanged.
     */
    public void setTranslucentStatusBar(Window window) {
        if (window == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTranslucentStatusBarLollipop(window);
        }
        else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatusBarKiKat(window);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setTranslucentStatusBarLollipop(Window window) {
        // The colour comes from the window's own context resources, so no Activity is needed.
        window.setStatusBarColor(window.getContext().getResources().getColor(R.color.profile_status_color));
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatusBarKiKat(Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private boolean getIsPortraitMode(Activity mActivity){
        return mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

}
