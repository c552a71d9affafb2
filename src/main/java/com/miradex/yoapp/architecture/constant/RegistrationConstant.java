/*
 * Preference keys and integer status codes for registration: REGISTRATION_STATUS and
 * REGISTRATION_TYPE are string keys, and the ints mark steps of phonebook reading, Facebook
 * registration and contact syncing. The Facebook codes and the contact codes are separate
 * numbering sets that reuse values. For example, FACEBOOK_CONTACT_NOT_FOUND and CONTACT_SYNC_DONE
 * are both 15, so a stored code only has meaning alongside the flow that wrote it.
 */
package com.miradex.yoapp.architecture.constant;

public interface RegistrationConstant {

    public static final String REGISTRATION_STATUS = "reg_status";
    /**
     * At -1 this sits below every other code here, which run from 0 to 18, so it cannot be
     * mistaken for a real step.
     */
    public static final int REGISTRATION_STATUS_DEFAULT_VALUE = -1;
    public static final int REGISTRATION_STATUS_PHONEBOOK_READ_DONE = 1;
    public static final int FACEBOOK_REGISTRATION_FAILED = 2;
    public static final int FB_CONTACT_SYNCED_INDIVIDUALLY = 3;
    public static final int FACEBOOK_PROFILE_IMAGE_FETCH_DONE = 4;
    public static final int FACEBOOK_PROFILE_IMAGE_SAVE_TO_SDCARD_DONE = 5;
    public static final int FACEBOOK_REGISTRATION_FAILED_SMS_INVITATION_TRUE = 3;
    public static final int FACEBOOK_REGISTRATION_CONFLICT = 6;
    public static final int FACEBOOK_REGISTRATION_SUCCESS = 7;
    public static final int FACEBOOK_REGISTRATION_SUCCESS_SMS_INVITATION_TRUE = 8;
    public static final int FACEBOOK_CONTACT_SYNC_FAILED = 9;
    public static final int FACEBOOK_CONTACT_SYNC_DONE = 10;
    public static final int FACEBOOK_CONTACT_LINK_FAILED_STATUS_50 = 11;
    public static final int FACEBOOK_CONTACT_LINK_FAILED = 12;
    public static final int FACEBOOK_CONTACT_LINK_DONE = 13;
    public static final int FACEBOOK_CONTACT_CACHE_DONE = 14;


    public static final int FACEBOOK_CONTACT_NOT_FOUND = 15;
    /**
     * A code of 0 is CONTACT_SYNCING_IN_PROGRESS, so an int left at Java's default of 0 reads as
     * syncing in progress.
     */
    public static final int CONTACT_SYNCING_IN_PROGRESS = 0;
    public static final int CONTACT_SYNCED = 1;
    public static final int CONTACT_SYNCED_FAILED = 2;
    public static final int CONTACT_SYNC_FAILED_STATUS_104 = 4;
    public static final int CONTACT_SYNC_DONE_NOT_POPULATED = 5;
    public static final int CONTACT_SYNC_DONE = 15;
    public static final int CONTACT_SYNC_FAILED = 2;
    public static final int CONTACT_SYNC_FAILED_STATUS_50 = 3;
    /**
     * The values 16, 17 and 18 continue after 15 and are not used by any Facebook code.
     */
    public static final int CONTACT_CACHING_PROCESS_DONE = 16;
    public static final int CONTACT_EMPTY = 6;
    public static final int PHONE_CONTACT_CREATION_PROCESS_DONE = 17;
    public static final int PHONE_CONTACT_CACHING_PROCESS_DONE = 18;
    public static final String REGISTRATION_TYPE = "reg_type";

    /**
     * Each key string equals its constant's name, and that literal text is what gets stored and
     * looked up.
     */
    public final static String mContactListKey = "mContactListKey";
    public final static String mContactModelListKey = "mContactModelListKey";
    public final static String mIsContactListKey = "mIsContactListKey";
    public final static String mContactsKey = "mContactsKey";
    public final static String mIsContactModelListKey = "mIsContactModelListKey";
    public final static String mIsContactsKey = "mIsContactsKey";
}
