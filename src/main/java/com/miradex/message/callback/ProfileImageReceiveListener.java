/*
 * No-argument listener signalling that a profile image was received; the image itself is not
 * passed.
 */
package com.miradex.message.callback;

public interface ProfileImageReceiveListener {

    void onReceivedImage();
}
