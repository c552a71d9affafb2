/*
 * Carries one block entry from GetAllPush to onBlockerMessage, which makes the version decision.
 */
package com.miradex.gcm.push;

public class BlockerPush {
    /**
     * 1 blocks when the app version is below blockerVersion, and 2 when it equals it; 0, the
     * default for a missing key, never blocks.
     */
    int condition;
    String blockApiUrl;
    int blockerVersion;

    public String getBlockApiUrl() {
        return blockApiUrl;
    }
    public void setBlockApiUrl(String blockApiUrl) {
        this.blockApiUrl = blockApiUrl;
    }

    public int getBlockerVersion() {
        return blockerVersion;
    }
    public void setBlockerVersion(int blockerVersion) {
        this.blockerVersion = blockerVersion;
    }

    public int getCondition() {
        return condition;
    }
    public void setCondition(int condition) {
        this.condition = condition;
    }
}
