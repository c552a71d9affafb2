/*
 * Picks a Toolbar navigation icon based on layout direction. getInstance lazily creates one shared
 * instance under a synchronized lock.
 */
package com.miradex.yoapp.utility;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.miradex.yoapp.R;

public class RTLViewUtility{

    private static RTLViewUtility mRTLViewUtility = null;

    public static synchronized RTLViewUtility  getInstance(){
        if(mRTLViewUtility == null){
            mRTLViewUtility = new RTLViewUtility();
        }
        return mRTLViewUtility;
    }

    /**
     * Configuration.getLayoutDirection exists only from API 17, so older devices always get
     * back_arrow_white. From API 17, an RTL layout gets forward_arrow and any other direction gets
     * back_arrow_white.
     */
    public void setBackButtonStyle(Context context, Toolbar toolbar){
        final Configuration config = context.getResources().getConfiguration();
        if (Integer.valueOf(Build.VERSION.SDK_INT) < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            toolbar.setNavigationIcon(R.drawable.back_arrow_white);
        } else {
            if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                toolbar.setNavigationIcon(R.drawable.forward_arrow);
            } else {
                toolbar.setNavigationIcon(R.drawable.back_arrow_white);
            }
        }
    }


}
