/*
 * Reports dual SIM support as absent: hasDualSim returns false for any context, and
 * showDualSimPopUp has an empty body, so it never calls the callback.
 */
package com.miradex.yoapp.registration;

import android.app.Activity;
import android.content.Context;

public class TelePhonyUtility {

    public TelePhonyUtility() {
    }

    public boolean hasDualSim(Context context) {
        return false;
    }

    public void showDualSimPopUp(Activity context, DualSimCallBack callback) {
    }

    /* Call back using for
        invoke the dual sim functionality
     */
    public interface DualSimCallBack {
        void onSimSelect(int index);
    }

}
