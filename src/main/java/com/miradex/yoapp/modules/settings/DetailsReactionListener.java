/*
 * Callback contract for a reaction with download and thumbnail paths, or a download failure
 * identified by zipID.
 */
package com.miradex.yoapp.modules.settings;

public interface DetailsReactionListener {
    public void onReaction(String downloadPath, String imgThumbPath);

    public void onDownloadingFailed(String zipID);
}
