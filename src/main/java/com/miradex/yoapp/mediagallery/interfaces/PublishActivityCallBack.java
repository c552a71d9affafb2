package com.miradex.yoapp.mediagallery.interfaces;

/**
 * this is used for handling operations on the media activity
 */
public interface PublishActivityCallBack {
    /**
     * Fragments call these to act on the hosting media activity.
     */
    void adjustLayout();

    void onEmoticonClicked();

    void onEditTouched();
}
