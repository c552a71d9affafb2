package com.miradex.yoapp.mediagallery.interfaces;

/**
 * fileUrl identifies the download in every callback. Progress reports the amount downloaded
 * against the total fileSize.
 */
public interface ContentDownloadListener {
    /**
     * This is a callback method for updating progress bar after data downloading
     *
     * @param fileUrl is the url of the downloading file
     */
    public void onDownloadProgress(String fileUrl, int downloadedContent, long fileSize);

    /**
     * gives a callback after complete downloading
     *
     * @param fileUrl is the url of the downloading file
     */
    public void onDownloadCompleted(String fileUrl, long downloadedContent, String filepath);

    /**
     * callback for handling download failure
     *
     * @param fileUrl is the url of the downloading file
     */
    public void onDownloadingFailed(String fileUrl);
}
