/*
 * Holds the request inputs that the GetAllPush constructor gathers once. Its task reads them to
 * build both the parameters and the signed string; the session token is the only field replaced
 * later, after a refresh.
 */
package com.miradex.gcm.push;

public class GetAllPushParamBuilder {
    String registrationId;
    /**
     * This is sent as a parameter and is also the HMAC key in onPreExecute, so replacing it
     * changes the signature on the retried request.
     */
    String sessionToken;
    String installedVersion;
    String language;
    String operationSystem;

    public String getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public String getInstalledVersion() {
        return installedVersion;
    }

    public void setInstalledVersion(String installedVersion) {
        this.installedVersion = installedVersion;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getOperationSystem() {
        return operationSystem;
    }

    public void setOperationSystem(String operationSystem) {
        this.operationSystem = operationSystem;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }
}
