/*
 * Carries one general entry from GetAllPush to onGeneralMessage, which saves its links and may
 * raise a notification.
 */
package com.miradex.gcm.push;

public class GeneralPush {
    String generalImageLink;
    /**
     * A null message saves the links but raises no notification and records no version.
     */
    String generalMessage;
    String generalWebLink;
    /**
     * GetAllPush compares this with the last stored general version, not with the app version.
     */
    int generalVersion;
    public String getGeneralMessage() {
        return generalMessage;
    }
    public void setGeneralMessage(String generalMessage) {
        this.generalMessage = generalMessage;
    }

    public String getGeneralImageLink() {
        return generalImageLink;
    }
    public void setGeneralImageLink(String generalImageLink) {
        this.generalImageLink = generalImageLink;
    }

    public String getGeneralWebLink() {
        return generalWebLink;
    }
    public void setGeneralWebLink(String generalWebLink) {
        this.generalWebLink = generalWebLink;
    }

    public int getGeneralVersion() {
        return generalVersion;
    }
    public void setGeneralVersion(int generalVersion) {
        this.generalVersion = generalVersion;
    }
}
