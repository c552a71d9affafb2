/*
 * Holds the data for one image message as plain mutable state. Each setter stores its argument
 * unchanged and each getter returns it. Text fields start as empty strings, while the bitmap, the
 * two ImageView references and the checked flag (false) keep Java defaults until set. Because the
 * views and bitmap are held by reference, changes made through them show wherever those same
 * objects are used.
 */
package com.miradex.yoapp.adapters.datamodel;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Data model class for containing items for left/right images.
 *
 */

public class YoPhotosDataModel {

    /**
     * Holds the caller's ImageView itself rather than a copy; it is null until setImageView is
     * called, as is markIcon until setMarkImage.
     */
    private ImageView imageView;
    private boolean isChecked;
    private ImageView markIcon;
    private String QUEUENAME = "";
    private String MESSAGE = "";
    private String AVATAR = "";
    private String TIME = "";
    private String IP = "";
    private String FRIEND_STATUS = "";
    private String TYPE = "";
    private String MSG_TYPE = "";
    private String STATUS = "";
    private String ID = "";
    private String COID = "";
    private String USER_DISPLAY_NAME = "";
    private Bitmap imgBitmap = null;

    /**
     * The argument, though named type, is stored as the ID.
     */
    public void setId(String type) {
        this.ID = type;
    }

    public String getId() {
        return ID;
    }

    public boolean getChkStatus() {
        return isChecked;
    }

    public void setChkStatus(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setQueueName(String QUEUENAME) {
        this.QUEUENAME = QUEUENAME;
    }

    public String getQueueName() {
        return QUEUENAME;
    }

    public void setMessage(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    public String getMessage() {
        return MESSAGE;
    }

    public void setAvatar(String AVATAR) {
        this.AVATAR = AVATAR;
    }

    public String getAvatar() {
        return AVATAR;
    }

    public void setTime(String TIME) {
        this.TIME = TIME;
    }

    public String getTime() {
        return TIME;
    }

    public void setIp(String IP) {
        this.IP = IP;
    }

    /**
     * This no-argument overload of setIp is the method that returns the stored IP; the class has
     * no getIp.
     */
    public String setIp() {
        return IP;
    }

    public void setFriendStatus(String FRIEND_STATUS) {
        this.FRIEND_STATUS = FRIEND_STATUS;
    }

    public String getFriendStatus() {
        return FRIEND_STATUS;
    }

    public void setType(String TYPE) {
        this.TYPE = TYPE;
    }

    public String getType() {
        return TYPE;
    }

    public void setMessageType(String MSG_TYPE) {
        this.MSG_TYPE = MSG_TYPE;
    }

    public String getMessageType() {
        return MSG_TYPE;
    }

    public void setStatus(String STATUS) {
        this.STATUS = STATUS;
    }

    /**
     * Returns the value last stored by setStatus.
     */
    public String get() {
        return STATUS;
    }

    public void setMarkImage(ImageView markIcon) {
        this.markIcon = markIcon;
    }

    public ImageView getMarkIcon() {
        return markIcon;
    }


    public Bitmap getImgBitmap() {
        return imgBitmap;
    }

    public void setImgBitmap(Bitmap imgBitmap) {
        this.imgBitmap = imgBitmap;
    }

    /**
     * Stores into COID, which getCorRelationID returns; it starts as an empty string.
     */
    public void setCorRelationID(String COID) {
        this.COID = COID;
    }

    public String getCorRelationID() {
        return COID;
    }

    public void setUserDisplayName(String USER_DISPLAY_NAME) {
        this.USER_DISPLAY_NAME = USER_DISPLAY_NAME;
    }

    public String getUserDisplayName() {
        return USER_DISPLAY_NAME;
    }

    public ImageView getImageView() {

        return imageView;
    }

    public void setImageView(ImageView imageView) {

        this.imageView = imageView;
    }
}
