/*
 * Declares callbacks through which a caller reports input events (IME key, edit touch, emoticon,
 * plus and photo buttons), asks for profile navigation, pushes friend, block and title state,
 * adjusts layout, passes file URLs, and reads back a Buddy and a view type.
 */
package com.miradex.message.callback;

import com.miradex.message.data.model.Buddy;

public interface ActivityCallback {

    void onKeyPreIme();

    void onEditTouch();

    void goToUserProfile();

    void setFriendInfo(boolean isFriend, boolean messageOption);

    void setBlockInfo(boolean isBlock, boolean blockOption);

    void setTitle(String title, String subTitle);

    void adjustLayout();

    /**
     * Overload of adjustLayout that takes an int state; the meaning of the values is left to
     * implementors.
     */
    void adjustLayout(int state);

    void onCompressFileUrl(String fileUrl, String fileCopyUrl);

    void onSetFileUrl(String fileUrl, boolean local);

    void onEmoticonButton();

    void onPlusButton();

    void onPhotoBucket();

    Buddy resolveBuddy();

    int getToViewType();
}
