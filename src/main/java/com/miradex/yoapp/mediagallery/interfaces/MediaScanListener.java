package com.miradex.yoapp.mediagallery.interfaces;

/**
 * Called after the downloaded file at filePath has been media-scanned.
 */
public interface MediaScanListener {
    /**
     * callback for telling that the new file has been downloaded and media scan has been performed
     *
     * @param filePath is the path of the downloaded file
     */
    public void onMediaScanPerform(String filePath);
}
