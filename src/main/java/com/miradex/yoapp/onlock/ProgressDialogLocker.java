/*
 * Eager singleton that stores one Context in a static field, with synchronized get and set, so
 * every caller shares the last Context set.
 */
package com.miradex.yoapp.onlock;

import android.content.Context;

public class ProgressDialogLocker {

    public static final ProgressDialogLocker onLock = new ProgressDialogLocker();
    private static Context mLock;
    private ProgressDialogLocker(){

    }

    public static ProgressDialogLocker getInstance(){
        return  onLock;
    }

    public synchronized void setLock(Context mLock){
        ProgressDialogLocker.mLock = mLock;
    }

    public synchronized Context getLock(){
        return mLock;
    }
}
