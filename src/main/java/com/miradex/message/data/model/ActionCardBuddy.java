/*
 * Static factories that build placeholder HyperNetBuddy entries for action cards. Each method
 * creates a new object on every call and sets one of the public id constants as its id. It also
 * marks the object card-displayable, gives it a fixed uuid and display name, and flags it as not
 * an actual user. The id constants are public, so a buddy's id can be compared against them.
 */
package com.miradex.message.data.model;

public class ActionCardBuddy {
    public static final String ACTION_CARD_ID = "ACTION_CARD_ALL_REG";
    public static final String ACTION_CARD_PH_ID = "ACTION_CARD_PH_REG";
    public static final String ACTION_CARD_FB_ID = "ACTION_CARD_FB_REG";
    public static final String ACTION_CARD_INSTANT_TRANSFER = "ACTION_CARD_INSTANT_TRANSFER";
    public static final String ACTION_CARD_EMPTY_USER = "ACTION_CARD_EMPTY_USER";

    /**
     * All five factories follow this shape; only the id constant, uuid literal and display name
     * differ, and no two share a uuid.
     */
    public static HyperNetBuddy getAllRegistrationCardBuddy() {
        HyperNetBuddy allRegistrationActionCardBuddy = new HyperNetBuddy();
        allRegistrationActionCardBuddy.setId(ACTION_CARD_ID);
        allRegistrationActionCardBuddy.setCardDisplayable(true);
        allRegistrationActionCardBuddy.setUuid(676767);
        allRegistrationActionCardBuddy.setDisplayName("Kai1");
        allRegistrationActionCardBuddy.setActualUser(false);

        return allRegistrationActionCardBuddy;
    }

    /**
     * Differs from the all-registration card only in id, uuid and display name.
     */
    public static HyperNetBuddy getPhoneRegistrationCardBuddy() {
        HyperNetBuddy phoneRegistrationActionCardBuddy = new HyperNetBuddy();
        phoneRegistrationActionCardBuddy.setId(ACTION_CARD_PH_ID);
        phoneRegistrationActionCardBuddy.setCardDisplayable(true);
        phoneRegistrationActionCardBuddy.setUuid(686868);
        phoneRegistrationActionCardBuddy.setDisplayName("Kai2");
        phoneRegistrationActionCardBuddy.setActualUser(false);

        return phoneRegistrationActionCardBuddy;
    }

    public static HyperNetBuddy getFbRegistrationCardBuddy() {
        HyperNetBuddy fbRegistrationActionCardBuddy = new HyperNetBuddy();
        fbRegistrationActionCardBuddy.setId(ACTION_CARD_FB_ID);
        fbRegistrationActionCardBuddy.setCardDisplayable(true);
        fbRegistrationActionCardBuddy.setUuid(696969);
        fbRegistrationActionCardBuddy.setDisplayName("Kai3");
        fbRegistrationActionCardBuddy.setActualUser(false);
        return fbRegistrationActionCardBuddy;
    }

    public static HyperNetBuddy getInstantTransferCardBuddy() {
        HyperNetBuddy instantTransferActionCardBuddy= new HyperNetBuddy();
        instantTransferActionCardBuddy.setId(ACTION_CARD_INSTANT_TRANSFER);
        instantTransferActionCardBuddy.setCardDisplayable(true);
        instantTransferActionCardBuddy.setUuid(707070);
        instantTransferActionCardBuddy.setDisplayName("Kai4");
        instantTransferActionCardBuddy.setActualUser(false);

        return instantTransferActionCardBuddy;
    }


    /**
     * Uses its own uuid and the ACTION_CARD_EMPTY_USER id; like the others it returns an unshared
     * instance, so changing it does not alter what later calls return.
     */
    public static HyperNetBuddy getEmptyCardBuddy() {
        HyperNetBuddy emptyCardActionCardBuddy= new HyperNetBuddy();
        emptyCardActionCardBuddy.setId(ACTION_CARD_EMPTY_USER);
        emptyCardActionCardBuddy.setCardDisplayable(true);
        emptyCardActionCardBuddy.setUuid(939393);
        emptyCardActionCardBuddy.setDisplayName("Kai5");
        emptyCardActionCardBuddy.setActualUser(false);

        return emptyCardActionCardBuddy;
    }



}
