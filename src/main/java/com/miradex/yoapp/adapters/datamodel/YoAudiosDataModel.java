/*
 * Holds the data for one audio message as plain mutable state. Each setter stores its argument
 * unchanged, with no checks, and each getter returns it. Text fields start as empty strings, the
 * file size and thumbnail URL start as null, the duration starts at -1 and the checked flag starts
 * false. It also keeps caller-supplied RelativeLayout and ImageView references, so the model and
 * those views refer to the same objects.
 */
package com.miradex.yoapp.adapters.datamodel;

import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Data model class for containing items for left/right audios.
 *
 */

public class YoAudiosDataModel {

    private RelativeLayout animLayout;
    private String mAudioThumUrl;
    /**
     * Each of these String fields starts as an empty string rather than null, but its setter
     * stores whatever it is given, null included.
     */
    private String QUEUENAME = "";
    private String MESSAGE = "";
    private String AVATAR = "";
    private String TIME = "";
    private String IP = "";
    private String FRIEND_STATUS = "";
    private String TYPE = "";
    private String MSG_TYPE = "";
    private String STATUS = "";
    private boolean isChecked = false;
    /**
     * Declared volatile, so a reference set on one thread is seen by later reads on other threads;
     * the other fields have no such guarantee.
     */
    private volatile ImageView markIcon = null;
    private String file_size = null;
    /**
     * Starts at -1 and keeps that value until setFile_duration is called; file_size likewise stays
     * null until it is set.
     */
    private int file_duration = -1;
    private String coRelationId = "";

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
     * Returns the value last stored by setStatus, or an empty string if setStatus was never
     * called.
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

    public String getFile_size() {

        return file_size;
    }

    public void setFile_size(String file_size) {

        this.file_size = file_size;
    }

    public int getFile_duration() {

        return file_duration;
    }

    public void setFile_duration(int file_duration) {

        this.file_duration = file_duration;
    }

    public RelativeLayout getAnimLayout() {
        return animLayout;
    }

    public void setAnimLayout(RelativeLayout animLayout) {
        this.animLayout = animLayout;
    }

    public String getCoRelationId() {
        return coRelationId;
    }

    public void setCoRelationId(String cor_relation_id) {
        this.coRelationId = cor_relation_id;
    }

    /**
     * Stores the value in mAudioThumUrl, which is null until this is called.
     */
    public void setAudioThumUri(String audioThumUrl) {
        mAudioThumUrl = audioThumUrl;
    }

    public String getAudioThumUri() {
        return mAudioThumUrl;
    }

} //YoAudiosDataModel
