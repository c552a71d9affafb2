/*
 * One-method callback that receives a session token string on success.
 */
package com.miradex.aync_task;

public interface STokenCallback {
    void onSuccess(String session_token);
}
