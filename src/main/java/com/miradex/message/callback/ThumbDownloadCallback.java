/*
 * Single callback that passes the ContentMessage whose thumbnail download has completed.
 */
package com.miradex.message.callback;

import com.miradex.message.data.model.ContentMessage;

public interface ThumbDownloadCallback {

    void downloadComplete(ContentMessage message);

}
