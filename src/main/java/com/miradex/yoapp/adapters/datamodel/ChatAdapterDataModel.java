package com.miradex.yoapp.adapters.datamodel;

import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miradex.yoapp.utility.HoloCircularProgressBar;

import java.io.Serializable;

public class ChatAdapterDataModel implements Serializable {

	/**
	 * Own queue name, reached through setMyQueueName and getMyQueueName; like the other string
	 * fields in this block it starts as an empty string, so getters return "" rather than null
	 * until a setter or putValues stores something, while a null passed in is kept as null.
	 */
	private String USERNAME = "";
	private String FRIENDNAME = "";
	private String MESSAGE = "";
	private String COID = "";
	private String TYPE = "";
	private String VIEW_TYPE = "";
	private String TIME = "";
	private String LOCALorINTERNET = "";
	private String IMAGELINK = "";
	private String HYPESTATUS = "";

	public void setMyQueueName(String queueName) {
		this.USERNAME = queueName;
	}

	public String getMyQueueName() {
		return USERNAME;
	}

	public void setFriendsQueueName(String friendsQueueName) {
		this.FRIENDNAME = friendsQueueName;
	}

	public String getFriendsQueueName() {
		return FRIENDNAME;
	}

	private String gettingDate = "";

	/**
	 * Writes SEEN, declared below as volatile, so a status written on one thread is seen by a
	 * later read on another without a lock; the value is stored unchecked.
	 */
	public void setSeenSatus(String status) {
		this.SEEN = status;
	}

	public String getSeenStatus() {
		return SEEN;
	}

	private volatile String SEEN = "";

	public void setMessageBody(String message) {
		this.MESSAGE = message;
	}

	public String getMessageBody() {
		return MESSAGE;
	}
	
	public void setCorRelationID(String coid) {
		this.COID = coid;
	}

	public String getCorRelationID() {
		return COID;
	}

	public void setMessageType(String messageType) {
		this.TYPE = messageType;
	}

	public String getMessageType() {
		return TYPE;
	}
	
	public String getTimestamp() {
		return TIME;
	}

	public void setTimestamp(String time) {
		this.TIME = time;
	}
	
	public void setContentViewType(String viewType){
		VIEW_TYPE = viewType;
	}
	
	public String getContentViewType(){
		return VIEW_TYPE;
	}

	public void setLOCALorINTERNET(String value) {
		this.LOCALorINTERNET = value;
	}

	public String getLOCALorINTERNET() {
		return LOCALorINTERNET;
	}

	/**
	 * Transfer progress, 0 until set; the setter stores any int without a range check, so the
	 * range is whatever callers pass, and volatile makes each write visible to the next read from
	 * another thread.
	 */
	private volatile int progressValue = 0;

	public void setFileUploadDownloadProgressValue(int progress) {
		this.progressValue = progress;
	}

	public int getFileUploadDownloadProgressValue() {
		return progressValue;
	}
	
	/**
	 * View last bound to this message's seen status, null until setStatusView runs, so callers of
	 * getStatusView must handle null.
	 */
	private volatile TextView seenStatusView = null;
	public void setStatusView(TextView view){
		seenStatusView = view;
	}
	public TextView getStatusView(){
		return seenStatusView;
	}
	
	/**
	 * Widgets for file transfer and message actions, each null until its setter runs;
	 * thumbImageString also starts null, unlike the string fields at the top that start empty, so
	 * readers must null-check it. resend_button's accessors sit near the end of the class.
	 */
	private volatile HoloCircularProgressBar fileProgress = null;
	private volatile  ImageView thumbImageView = null;
	private volatile String thumbImageString = null;
	private volatile Button downloadButton = null;
	private volatile Button translateButton = null;
	private volatile Button resend_button = null;
	public void setFileUploadDownloadProgressBarView(HoloCircularProgressBar view) {
		this.fileProgress = view;
	}
	public void setFileActionButton(Button downButton) {
		this.downloadButton = downButton;
	}
	public HoloCircularProgressBar getFileUploadDownloadProgressBarView() {
		return fileProgress;
	}
	public Button getFileActionButton() {
		return downloadButton;
	}
	
	private volatile RelativeLayout contentLayputBody = null;
	public void setMessageLayoutView(RelativeLayout view){
		this.contentLayputBody = view;
	}
	public RelativeLayout getMessageLayout(){
		return contentLayputBody;
	}
	public void setTranslationButton(Button translateButton) {
		this.translateButton = translateButton;
	}
	
	public Button getTranslationButton() {
		return translateButton;
	}
	
	private volatile TextView messageBodyView = null;
	private volatile TextView msgContentView = null;
	/**
	 * errorView and messaginView are plain fields, not volatile like the text views above, so the
	 * language gives no cross-thread visibility guarantee for them.
	 */
	private RelativeLayout errorView = null;
	private RelativeLayout messaginView = null;
	
	public void setMessageBodyView(TextView view) {
		this.messageBodyView = view;
	}
	
	public TextView getMessageBodyView() {
		return messageBodyView;
	}
	public void setTranslateButtonIcon(int value){
		this.translateButtonIcon = value;
	}
	
	public int getTranslateButtonIcon(){
		return translateButtonIcon;
	}
	/**
	 * Icon value for the translate button, 0 until set; the class stores the int without
	 * interpreting it.
	 */
	private volatile int translateButtonIcon = 0;
	
	/**
	 * Bitmap for an image message, null until set; the setter keeps the very object it is given.
	 */
	private Bitmap imgBitmap = null;
	
	public void setImgBitmap(Bitmap mBitmap){
		this.imgBitmap = mBitmap;
	}
	
	public Bitmap getImgBitmap(){
		return imgBitmap;
	}
	
	/**
	 * Starts at -1 rather than 0, so a reader can tell a model whose status was never set from one
	 * given status 0, as long as callers never store -1 themselves.
	 */
	private int file_status = -1;
	
	public void setFileStatus(int status){
		this.file_status = status;
	}
	
	public int getFileStatus(){
		return file_status;
	}
	private String friendsNickName = "";
	
	public String getFriendsNickName() {
		return friendsNickName;
	}

	public void setFriendsNickName(String friendsNickName) {
		this.friendsNickName = friendsNickName;
	}
	private long fileSize = 0;
	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	private String friendsIP = "0.0.0.0";
	
	public String getFriendsIP() {
		return friendsIP;
	}

	public void setFriendsIP(String friendsIP) {
		this.friendsIP = friendsIP;
	}

	public RelativeLayout getErrorView() {
		return errorView;
	}

	public void setErrorView(RelativeLayout errorView) {
		this.errorView = errorView;
	}
	
	public RelativeLayout getMessaginView() {
		return messaginView;
	}

	public void setMessaginView(RelativeLayout messaginView) {
		this.messaginView = messaginView;
	}
	private String errorMsgStatus = "";

	public String getErrorMsgStatus() {
		return errorMsgStatus;
	}

	public void setErrorMsgStatus(String errorMsgStatus) {
		this.errorMsgStatus = errorMsgStatus;
	}
	
	private String friendsPhoneNumber = "";

	public String getFriendsPhoneNumber() {
		return friendsPhoneNumber;
	}

	public void setFriendsPhoneNumber(String friendsPhoneNumber) {
		this.friendsPhoneNumber = friendsPhoneNumber;
	}
	
	private volatile TextView seenStatusViewFailed = null;
	public TextView getSeenStatusViewFailed() {
		return seenStatusViewFailed;
	}

	public void setSeenStatusViewFailed(TextView seenStatusViewFailed) {
		this.seenStatusViewFailed = seenStatusViewFailed;
	}
	/**
	 * false until set; a plain boolean, so unlike the volatile fields it has no cross-thread
	 * visibility guarantee.
	 */
	private boolean triggerFileOperationCancel;

	public boolean isTriggerFileOperationCancel() {
		return triggerFileOperationCancel;
	}

	public void setTriggerFileOperationCancel(boolean triggerFileOperationCancel) {
		this.triggerFileOperationCancel = triggerFileOperationCancel;
	}
	private RelativeLayout ninePatchLayout;
	
	public RelativeLayout getNinePatchLayout() {
		return ninePatchLayout;
	}

	public void setNinePatchLayout(RelativeLayout ninePatchLayout) {
		this.ninePatchLayout = ninePatchLayout;
	}
	public Button getResend_button() {
		return resend_button;
	}

	public void setResend_button(Button resend_button) {
		this.resend_button = resend_button;
	}
	public TextView getMsgContentView() {
		return msgContentView;
	}

	public void setMsgContentView(TextView msgContentView) {
		this.msgContentView = msgContentView;
	}
	public ImageView getThumbImageView() {
		return thumbImageView;
	}

	public void setThumbImageView(ImageView thumbImageView) {
		this.thumbImageView = thumbImageView;
	}
	
	public String getThumbImageString() {
		return thumbImageString;
	}

	public void setThumbImageString(String thumbImageString) {
		this.thumbImageString = thumbImageString;
	}
	/**
	 * The friend's image source is kept in IMAGELINK, one of the empty-string fields declared at
	 * the top.
	 */
	public void setFriendsImageSource(String source){
		this.IMAGELINK = source;
	}
	public String getFriendsImageSource(){
		return IMAGELINK;
	}
	private volatile TextView timestampView = null;
	public TextView getTimestampView() {
		return timestampView;
	}

	public void setTimestampView(TextView timestampView) {
		this.timestampView = timestampView;
	}
	
	/**
	 * The getter and setter carry different spellings, getHyperStatus and setHypeStatus, but both
	 * use the same HYPESTATUS field.
	 */
	public String getHyperStatus() {
		return HYPESTATUS;
	}

	public void setHypeStatus(String STATUS) {
		this.HYPESTATUS = STATUS;
	}
	/**
	 * Builds a new model from the given message fields.
	 * 
	 * @param yoappSyncUsername
	 *            the own queue name.
	 * @param yoappSyncFriendName
	 *            the friend's queue name.
	 * @param Message
	 *            the message body.
	 * @param id_correration
	 *            the correlation id.
	 * @param status
	 *            the seen status.
	 * @param friendImageSource
	 *            the friend's image source.
	 * @param mtype
	 *            the message type.
	 * @param timestamp
	 *            the message timestamp.
	 * @param islocalorinternetValue
	 *            the local or internet value.
	 * @param viewTypeValue
	 *            the content view type.
	 * 
	 * @return the new model.
	 */
	public static ChatAdapterDataModel putValues(String yoappSyncUsername,
			String yoappSyncFriendName, String Message, String id_correration,
			String status, String friendImageSource, String mtype,
			String timestamp, String islocalorinternetValue, String viewTypeValue) {
		ChatAdapterDataModel newEntry = new ChatAdapterDataModel();
		newEntry.setMyQueueName(yoappSyncUsername);
		newEntry.setFriendsQueueName(yoappSyncFriendName);
		newEntry.setMessageBody(Message);
		newEntry.setCorRelationID(id_correration);
		newEntry.setSeenSatus(status);
		newEntry.setFriendsImageSource(friendImageSource);
		newEntry.setMessageType(mtype);
		newEntry.setTimestamp(timestamp);
		newEntry.setContentViewType(viewTypeValue);
		newEntry.setLOCALorINTERNET(islocalorinternetValue);
		return newEntry;
	}

}
