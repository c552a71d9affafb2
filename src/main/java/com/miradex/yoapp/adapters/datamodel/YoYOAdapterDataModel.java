/*
 * Holds one entry's message text, sender details, unseen count, correlation id and attached file
 * metadata as plain mutable state. Each setter stores its argument unchanged and each getter
 * returns it. Text fields start as empty strings; the bitmap and the file status, name, type and
 * size start as null, and the duration starts at -1. It holds no view references, only a Bitmap.
 */
package com.miradex.yoapp.adapters.datamodel;

import android.graphics.Bitmap;

public class YoYOAdapterDataModel {
	private String QUEUENAME = "";
	private String MESSAGE = "";
	private String AVATAR = "";
	private String TIME = "";
	private String IP = "";
	private String FRIEND_STATUS = "";
	private String TYPE = "";
	private String MSG_TYPE = "";
	private String STATUS = "";
	/**
	 * The unseen total is kept as a String, not a number, so callers must parse it themselves; it
	 * starts empty.
	 */
	private String TOTAL_UNSEEN = "";
	private String HYPERLOCAL_DISPNAME = "";


	/**
	 * Read and written through getCORELATIONID and setCORELATIONID.
	 */
	private String CORELATION_ID = "";

	/**
	 * These stay null, and file_duration stays -1, until their setters are called.
	 */
	private Bitmap imgBitmap = null;
	private String file_status = null;
	private String file_name = null;
	private String file_type = null;
	private String file_size = null;
	private int file_duration = -1;

	/**
	 * The parameter name differs from the field's, so the assignment needs no this qualifier.
	 */
	public void setHyperLocalDispName(String hyperLocalDispName) {
		HYPERLOCAL_DISPNAME = hyperLocalDispName;
	}

	public String getHyperLocalDispName() {
		return HYPERLOCAL_DISPNAME;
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
	 * Unlike the other models, this one has a real getIp.
	 */
	public String getIp() {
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

	public String getStatus() {
		return STATUS;
	}

	public void setTotalSeenUnseen(String TOTAL_UNSEEN) {
		this.TOTAL_UNSEEN = TOTAL_UNSEEN;
	}

	public String getTotalSeenUnseen() {
		return TOTAL_UNSEEN;
	}

	public String getCORELATIONID() {
		return CORELATION_ID;
	}

	public void setCORELATIONID(String CORELATION_ID) {
		this.CORELATION_ID = CORELATION_ID;
	}

	public Bitmap getImgBitmap() {
		return imgBitmap;
	}

	public void setImgBitmap(Bitmap imgbitmap) {
		this.imgBitmap = imgbitmap;
	}

	public String getFile_status() {
		return file_status;
	}

	public void setFile_status(String file_status) {
		this.file_status = file_status;
	}

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public String getFile_type() {
		return file_type;
	}

	public void setFile_type(String file_type) {
		this.file_type = file_type;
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


}
