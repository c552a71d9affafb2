/*
 * Mutable settings holder for a contact flow: the phone number, SMS code, linking and old-friends
 * flags, a native contact count, and four switches for continuing automatically after contact
 * read, sync, cache and phone-book cache. Each switch starts as true; the other fields keep Java
 * defaults (null, false or 0) until their setters are called. Every accessor reads or writes its
 * field directly, with no validation or synchronisation.
 */
package com.miradex.yoapp.architecture.control.contact;

public class ContactConfiguration {
	
    private String mPhoneNumber;
    
    /**
     * These four flags change only through their matching setters; nothing else in the class reads
     * or writes them.
     */
    private boolean isToProceedAutomaticallyAfterContactRead = true;
    private boolean isToProceedAutomaticallyAfterContactSync = true;
    private boolean isToProceedAutomaticallyAfterContactCache= true;
    private boolean isToProceedAutomaticallyAfterPhoneBookCache= true;
    
    private boolean oldFriends;
    private boolean mIsLinking;
    /**
     * Stores whatever count the caller supplies; the class does not count contacts itself.
     */
    private int mNativeContactCount;
    private String smsCode;
    
    
    public boolean isToProceedAutomaticallyAfterPhoneBookCache() {
		return isToProceedAutomaticallyAfterPhoneBookCache;
	}

	public boolean isToProceedAutomaticallyAfterContactSync() {
		return isToProceedAutomaticallyAfterContactSync;
	}

	public boolean isToProceedAutomaticallyAfterContactCache() {
		return isToProceedAutomaticallyAfterContactCache;
	}

	public boolean isToProceedAutomaticallyAfterContactRead() {
		return isToProceedAutomaticallyAfterContactRead;
	}

	public String getPhoneNumber() {
		return mPhoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.mPhoneNumber = phoneNumber;
	}

	public void setToProceedAutomaticallyAfterContactRead(boolean isToProceedAutomaticallyAfterContactRead) {
		this.isToProceedAutomaticallyAfterContactRead = isToProceedAutomaticallyAfterContactRead;
	}

	public void setToProceedAutomaticallyAfterContactSync(boolean isToProceedAutomaticallyAfterContactSync) {
		this.isToProceedAutomaticallyAfterContactSync = isToProceedAutomaticallyAfterContactSync;
	}

	public void setToProceedAutomaticallyAfterContactCache(boolean isToProceedAutomaticallyAfterContactCache) {
		this.isToProceedAutomaticallyAfterContactCache = isToProceedAutomaticallyAfterContactCache;
	}

	public void setToProceedAutomaticallyAfterPhoneBookCache(boolean isToProceedAutomaticallyAfterPhoneBookCache) {
		this.isToProceedAutomaticallyAfterPhoneBookCache = isToProceedAutomaticallyAfterPhoneBookCache;
	}

	public String getSmsCode() {
		return smsCode;
	}

	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}

	public boolean isOldFriends() {
		return oldFriends;
	}

	public void setOldFriends(boolean oldFriends) {
		this.oldFriends = oldFriends;
	}

	/**
	 * The getter keeps the doubled "isIs" prefix, so callers must use isIsLinking.
	 */
	public boolean isIsLinking() {
		return mIsLinking;
	}

	public void setIsLinking(boolean isLinking) {
		this.mIsLinking = isLinking;
	}

	public int getNativeContactCount() {
		return mNativeContactCount;
	}

	public void setNativeContactCount(int nativeContactCount) {
		this.mNativeContactCount = nativeContactCount;
	}
}
