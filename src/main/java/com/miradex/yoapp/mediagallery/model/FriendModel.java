package com.miradex.yoapp.mediagallery.model;

import com.miradex.yoapp.adapters.datamodel.ContactModelNew;

/**
 * A friend row of the send-to lists that can be selected. Header rows are FriendModels whose
 * queue name marks them ("header", "hypernetHeader").
 */
public class FriendModel extends ContactModelNew {

    private boolean isSelected;

    public FriendModel(String queueName, String displayName, String regId, boolean isLocal, String ip) {
        this.mQueuename = queueName;
        this.mDisplayName = displayName;
        this.mRegID = regId;
        this.mIsLocal = isLocal;
        this.mIP = ip;
    }

    /**
     * A HyperNet friend: its uuid, queue name (id), name, registration id and status.
     */
    public FriendModel(long uuid, String queueName, String displayName, String regId, boolean isLocal, String ip,
                       String status) {
        this(queueName, displayName, regId, isLocal, ip);
        setUuid(uuid);
        setFriendsCommentStatus(status);
    }

    /**
     * Copies every field of the contact that a list row shows or a send reads.
     */
    public FriendModel(ContactModelNew contact) {
        this(contact.getQueueName(), contact.getDisplayName(), contact.getContactNumber(), contact.getIsLocal(),
                contact.getIP());
        setUuid(contact.getUuid());
        setFriendsCommentStatus(contact.getFriendsCommentStatus());
        setRegType(contact.getRegType());
        setAvatarLink(contact.getAvatarLink());
        setIsKnown(contact.getIsKnown());
        setFriendsFullName(contact.getfriendFullsname());
        setRegistrationSourceFriendsName(contact.getRegistrationSourcefriendsname());
        setFriendStatus(contact.getFriendsStatus());
        setHeader(contact.getHeader());
        setIsSkipuser(contact.isSkipuser());
        this.mIsBlocked = contact.getIsBlocked();
    }

    public long getUUId() {
        return getUuid();
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
