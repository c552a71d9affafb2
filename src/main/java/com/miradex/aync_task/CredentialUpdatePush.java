/*
 * A plain holder with getters and setters for three URL strings: a signed file URL, a registration
 * server URL and a chat server URL.
 */
package com.miradex.aync_task;

public class CredentialUpdatePush {



    String signedUrlForFile;

    String registrationSeverUrl;



    public String getRegistrationSeverUrl() {
        return registrationSeverUrl;
    }

    public void setRegistrationSeverUrl(String registrationSeverUrl) {
        this.registrationSeverUrl = registrationSeverUrl;
    }

    public String getChatServerUrl() {
        return chatServerUrl;
    }

    public void setChatServerUrl(String chatServerUrl) {
        this.chatServerUrl = chatServerUrl;
    }

    /**
     * Although it is declared after its accessors, this is an ordinary field; package code can
     * read all three fields directly.
     */
    String chatServerUrl;

    public String getSignedUrlForFile() {
        return signedUrlForFile;
    }

    public void setSignedUrlForFile(String signedUrlForFile) {
        this.signedUrlForFile = signedUrlForFile;
    }

}
