/*
 * Carries the server addresses from a credential entry to onUpdateCredentialsMessage, which saves
 * them to two preference managers.
 */
package com.miradex.gcm.push;

public class CredentialUpdatePush {
    String registrationSeverUrl;
    String chatServerUrl;
    /**
     * The port stays a string as parsed from JSON and is passed unchanged to setChatCredentials.
     */
    String chatServerPort;
    /**
     * AllPushMessageParse reads this field and registrationSeverUrl directly, so renaming them
     * breaks that code even though getters exist.
     */
    String signedUrlForFile;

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

    public String getSignedUrlForFile() {
        return signedUrlForFile;
    }
    public void setSignedUrlForFile(String signedUrlForFile) {
        this.signedUrlForFile = signedUrlForFile;
    }

    public String getChatServerPort() {
        return chatServerPort;
    }

    public void setChatServerPort(String chatServerPort) {
        this.chatServerPort = chatServerPort;
    }
}
