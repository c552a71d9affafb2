/*
 * Callback reporting video playback progress together with the total duration, both ints.
 */
package com.miradex.yoapp.architecture.callback.media_player;

public interface EasyVideoProgressCallback {
    
    void onVideoProgressUpdate(int progress, int duration);
}
