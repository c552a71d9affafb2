/*
 * Carries one apk_update entry from GetAllPush to onUpdateApkMessage, which saves the message,
 * link, version and size to preferences.
 */
package com.miradex.gcm.push;

public class ApkUpdatePush {
    /**
     * GetAllPush never sets this field, because it applies the condition itself before it builds
     * the object.
     */
    int condition;
    String apkMessage;
    String apkLink;
    /**
     * GetAllPush compares this with the running app version before dispatch.
     */
    int apkVersion;

    public long getApkSize() {
        return apkSize;
    }

    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }

    long apkSize;
    public String getApkMessage() {
        return apkMessage;
    }
    public void setApkMessage(String apkMessage) {
        this.apkMessage = apkMessage;
    }

    public String getApkLink() {
        return apkLink;
    }
    public void setApkLink(String apkLink) {
        this.apkLink = apkLink;
    }

    public int getApkVersion() {
        return apkVersion;
    }
    public void setApkVersion(int apkVersion) {
        this.apkVersion = apkVersion;
    }

    public int getCondition() {
        return condition;
    }
    public void setCondition(int condition) {
        this.condition = condition;
    }
}
