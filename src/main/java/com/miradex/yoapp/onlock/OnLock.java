/*
 * Eagerly created singleton that keeps two shared objects in static fields, so every caller sees
 * the same values; the getters and setLock synchronize on that one instance.
 */
package com.miradex.yoapp.onlock;

public class OnLock {

    public static final OnLock onLock = new OnLock();
    private static Object mLock;
    private static Object mMessageLcok;
    private OnLock(){

    }

    public static OnLock getInstance(){
        return  onLock;
    }

    public synchronized void setLock(Object mLock){
        OnLock.mLock = mLock;
    }

    public synchronized Object getLock(){
        return mLock;
    }
    public void setMessageLock(Object mMessageLcok) {
        OnLock.mMessageLcok = mMessageLcok;
    }

    public synchronized Object getMessageLock(){
        return mMessageLcok;
    }
}
