/*
 * Declares one request for a Facebook access token, possibly renewal-only.
 */
package com.miradex.yoapp.architecture.control.facebook;

public interface FbLoginRequestSolely {
    void requestForFbAccessToken(boolean isToRenewOnly);
}
