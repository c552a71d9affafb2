package com.miradex.yoapp.interfaces;

/**
 * What the bound ContactService offers its screens: asking the backend to send the verification
 * SMS for a phone number. Each call blocks, so callers run it off the main thread.
 */
public interface ContactManager {

    /**
     * Asks for the SMS code for a new registration (or a re-registration when installType is
     * YoCommon.UPDATE_INSTALL) and returns the backend's reply text, or null when nothing came back.
     */
    String smsVerification(String phoneNumber, String installType, String smsServerName, boolean isAlreadyRegistered);

    /**
     * Asks for the SMS code that confirms a change to a new phone number; returns the reply text.
     */
    String smsVerificationForUpdateNumber(String newPhoneNumber, String installType, String smsServerName);
}
