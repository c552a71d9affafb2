package com.miradex.yoapp.block_user;

/**
 * Block state codes. Values repeat across groups (BY_ME and BLOCKED_BY_ME are both 2), so a switch
 * cannot list both as case labels.
 */
public class BlockModule {

    /**
     * constants for block type used while protocol sending
     */
    public static final int BY_FRIEND = 1;
    public static final int BY_ME = 2;
    public static final int UNBLOCK = 0;

    /**
     * Blocked by both friend and me
     */
    public static final int BLOCKED_BY_BOTH = 3;
    /**
     * block by me, but already notified
     */
    public static final int BLOCKED_BY_ME = 2;

    /**
     * Friend did not notify to me that I have been blocked
     */
    public static final int USER_NOT_NOTIFIED_AND_MESSAGE_NOT_SENT_VIA_INTERNET = 1;
    /**
     * Friend did not notify to me that I have been blocked, i sent a message to friend via internet
     */
    public static final int USER_NOT_NOTIFIED_BUT_MESSAGE_SENT_VIA_INTERNET = 3;
    /**
     * Friend did not notify to me that I have been blocked, i sent a message to friend via hyperlocal
     */
    public static final int USER_NOT_NOTIFIED_BUT_MESSAGE_SENT_VIA_HYPERNET = 1;
    /**
     * Friend already notified to me that I have been blocked
     */
    public static final int USER_ALREADY_NOTIFIED = 0;
}
