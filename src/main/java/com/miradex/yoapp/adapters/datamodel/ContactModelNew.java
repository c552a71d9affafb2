/*
 * Holds one contact's identity, network and friend-request fields for the adapters, and can be
 * written with Java serialization. Objects are built either with the no-argument constructor and
 * setters, or with the static putInContactModel factories. Each factory creates a new object and
 * fills only the fields its parameters name, leaving the rest at Java defaults (null, false, 0).
 * Some accessors use a different name from the field they share, so pair reads and writes by
 * field, not by method name.
 */
package com.miradex.yoapp.adapters.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import io.left.framekit.data.model.Base;

import java.io.Serializable;

public class ContactModelNew extends Base implements Serializable{


	/**
	 * Stream version that Java serialization checks; changing it makes instances serialized
	 * earlier unreadable.
	 */
	protected static final long serialVersionUID = 1L;
	/** Number **/
	protected String mRegID;
	/** Display Name of the user */
	protected String mDisplayName;
	/** Queue name (unique key) of the user */
	protected String mQueuename;
	/** contact ID **/
	private long mContactID;
	/** IP is the global or local ip */
	protected String mIP;
	/** Avatar Link or URI */
	protected String avatarLink;
	/**
	 * Only setFriendsFullName writes this, and getfriendFullsname reads it; no factory fills it.
	 */
	protected String mFriendsFullName;
	/** Whether the user is known */
	protected boolean mIsKnown;
	/** Is Local is there in our the local N/w or Internet */
	protected boolean mIsLocal;
	/** Is Blocked is Blocked or Not */
	protected String mIsBlocked;
	/** Is Strequent is it a Strequent Contact */
	private boolean mIsStrequentContact;
    /**
     * Written only through setInviteType, so it stays 0 until then.
     */
    protected byte mInviteType;
	/**
	 * Among the factories, only the uuid-taking overload fills this (through setUuid); otherwise
	 * it stays 0.
	 */
	private long uuid;

	public long getUuid() {
		return uuid;
	}

	public void setUuid(long uuid) {
		this.uuid = uuid;
	}

	public String getRegType() {
		return regType;
	}

	public void setRegType(String regType) {
		this.regType = regType;
	}

	/**
	 * Among the factories, only the uuid overload sets this, as with friendsCommentStatus below.
	 */
	protected String regType;
	public String getFriendsCommentStatus() {
		return friendsCommentStatus;
	}
	public void setFriendsCommentStatus(String friendsCommentStatus) {
		this.friendsCommentStatus = friendsCommentStatus;
	}
	protected String friendsCommentStatus;
	/** isSkipuser is it a skip user */

	protected boolean isSkipuser;
	public void setIsSkipuser(boolean isSkipuser){
		this.isSkipuser = isSkipuser;
	}
	public boolean isSkipuser(){
		return this.isSkipuser;
	}


	/** Constructor for Strequent contacts */
	public synchronized static ContactModelNew putInContactModel(String displayName, String avatarLink, long contactID, boolean isStrequentContact) {
		// Every factory is static synchronized, so concurrent calls take turns on the class lock.
		// Each call still returns its own new object.
		ContactModelNew entry = new ContactModelNew();
		entry.mDisplayName = displayName;
		entry.avatarLink = avatarLink;
		entry.mContactID = contactID;
		entry.mIsStrequentContact = isStrequentContact;
		return entry;
	}

	/**
	 * Smallest overload: it sets only the id and the name, and every other field keeps its
	 * default.
	 */
	public synchronized static ContactModelNew putInContactModel(String displayName, long contactID) {
		ContactModelNew entry = new ContactModelNew();
		entry.mContactID = contactID;
	    entry.mDisplayName = displayName;
		return entry;
	}

	/**
	 * This overload differs from the other seven-argument one only in the sixth and seventh
	 * parameters: (boolean, String) here versus (String, int) there. For example, ending a call
	 * with true, false, "0" picks this one, while true, "x", 2 picks the other.
	 */
	public synchronized static ContactModelNew putInContactModel(String contactNumber, String displayName, String queueName, String avatarLink,
			boolean isKnown, boolean isLocal, String isBlocked) {
		ContactModelNew entry = new ContactModelNew();
		entry.mRegID = contactNumber;
		entry.mDisplayName = displayName;
		entry.mQueuename = queueName;
		entry.avatarLink = avatarLink;
		entry.mIsKnown = isKnown;
		entry.mIsLocal = isLocal;
		entry.mIsBlocked = isBlocked;
		return entry;
	}
	public synchronized static ContactModelNew putInContactModel(String displayName, String avatarLink, boolean isKnown) {
		ContactModelNew entry = new ContactModelNew();
		entry.mDisplayName = displayName;
		entry.avatarLink = avatarLink;
		entry.mIsKnown = isKnown;
		return entry;
	}

	/**
	 * The first argument lands in mQueuename, so getQueueName returns it; the third goes to
	 * mRegID, which getContactNumber reads.
	 */
	public synchronized static ContactModelNew putInContactModel(String uniqueKey, String displayName, String regID, boolean isLocal, String ip) {

		ContactModelNew entry = new ContactModelNew();
		entry.mQueuename = uniqueKey;
		entry.mDisplayName = displayName;
		entry.mRegID = regID;
		entry.mIsLocal = isLocal;
		entry.mIP = ip;
		return entry;
	}

	/**
	 * This is the only factory that goes through setters, and the only one that fills uuid,
	 * friendsCommentStatus and regType.
	 */
	public synchronized static ContactModelNew putInContactModel(long uuid,String uniquekey,String nickname,String number,boolean islocal,String host,String commentStatus,String regType,boolean isknown){
		ContactModelNew entry = new ContactModelNew();
		entry.setUuid(uuid);
		entry.mQueuename = uniquekey;
		entry.mDisplayName = nickname;
		entry.mRegID = number;
		entry.mIsLocal = islocal;
		entry.mIP = host;
		entry.setFriendsCommentStatus(commentStatus);
		entry.setRegType(regType);
		entry.setIsKnown(isknown);
		return entry;
	}

	/**
	 * The third argument goes to mQueuename whether it holds a unique key or a nickname; the time
	 * stamp is stored as the string given.
	 */
	public synchronized static ContactModelNew putInContactModel(String phoneNumber, String displayName, String uniqueKeyORNickName, String avatarLink,
			boolean isLocal, String timeStamp, int friendsStatus) {
		ContactModelNew entry = new ContactModelNew();
		entry.mRegID = phoneNumber;
		entry.mDisplayName = displayName;
		entry.mQueuename = uniqueKeyORNickName;
		entry.avatarLink = avatarLink;
		entry.mIsLocal = isLocal;
		entry.requestSentTimeStamp = timeStamp;
		entry.friendsStatus = friendsStatus;
		return entry;
	}

	public void setDisplayName(String name) {
		this.mDisplayName = name;
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	public void setRegistrationSourceFriendsName(String registrationSourceFriendsName)    {
		this.mRegistrationSourceFriendsName = registrationSourceFriendsName;
	}
	public String getRegistrationSourcefriendsname() {
		return mRegistrationSourceFriendsName;
	}
	public String getAvatarLink() {
		return avatarLink;
	}

	public void setAvatarLink(String avatarLink) {
		this.avatarLink = avatarLink;
	}

	public String getQueueName() {
		return mQueuename;
	}

	/**
	 * Writes mQueuename, the same field getQueueName reads.
	 */
	public void setUniqueKey(String uniqueKey) {
		this.mQueuename = uniqueKey;
	}

	public String getIP() {
		return mIP;
	}

	public String getContactNumber() {
		return mRegID;
	}

	/**
	 * Writes mRegID, the field behind getContactNumber.
	 */
	public void setContactNumber(String contactNumber) {
		this.mRegID  = contactNumber;
	}

	/**
	 * A String rather than a boolean, stored exactly as passed to the seven-argument factory that
	 * takes isBlocked; it is null after any other construction path.
	 */
	public String getIsBlocked() {
		return mIsBlocked;
	}

	public boolean getIsKnown() {
		return mIsKnown;
	}
	public void setIsKnown(boolean isknown){
		this.mIsKnown = isknown;
	}

	public boolean getIsLocal() {
		return mIsLocal;
	}

	public void setIsLocal(boolean isLocal) {
		this.mIsLocal = isLocal;
	}

	public void setIP(String ip){
		this.mIP = ip;
	}


	/**
	 * Only setRegistrationSourceFriendsName writes this; no factory fills it.
	 */
	protected String mRegistrationSourceFriendsName;
	/** Request SentTimeStamp is the time at which friend request is send */
	protected String requestSentTimeStamp;
	/** friendsStatus is the status of the friend request */
	protected int friendsStatus;

	public void setInviteType(byte invitetype){
		this.mInviteType = invitetype;
	}
	public byte getInviteType(){
		return mInviteType;
	}

	public void setHeader(String header){
		this.header = header;
	}

	public String getHeader(){
		return header;
	}
	protected String header;





	/**
	 * Writes friendsStatus, which getFriendsStatus reads back.
	 */
	public void setFriendStatus(int friendStatus){
		this.friendsStatus=friendStatus;
	}


	public String getRequestSentTimeStamp() {
		return requestSentTimeStamp;
	}

	public void setRequestSentTimeStamp(String requestSentTimeStamp) {
		this.requestSentTimeStamp = requestSentTimeStamp;
	}

	public int getFriendsStatus() {
		return friendsStatus;
	}

	public synchronized static ContactModelNew putInContactModelforBlock(String contactNumber, String displayName, String queueName, String avatarLink,
																		 String ip, boolean isLocal, String timeStamp, int friendsStatus, int isKnown) {
		ContactModelNew entry = new ContactModelNew();
		entry.mRegID = contactNumber;
		entry.mDisplayName = displayName;
		entry.mQueuename = queueName;
		entry.avatarLink = avatarLink;
		entry.mIP = ip;
		entry.mIsLocal = isLocal;
		entry.requestSentTimeStamp = timeStamp;
		entry.friendsStatus = friendsStatus;
		// isKnown arrives as an int: exactly 1 gives true, and any other value, such as 0 or 2,
		// gives false.
		if(isKnown==1){
			entry.mIsKnown  = true;
		}else{
			entry.mIsKnown  = false;
		}
		return entry;
	}

	/**
	 * mContactID has no setter and is assigned only by the two factories that take a contactID, so
	 * this returns 0 for every other construction path.
	 */
	public long getContactId() {
		return mContactID;
	}
	public void setFriendsFullName(String friendsName){
		this.mFriendsFullName =friendsName;
	}
	public String getfriendFullsname(){
		return mFriendsFullName;
	}

	public ContactModelNew(){


	}

	public ContactModelNew(Parcel parcel){

	}
	public static final Parcelable.Creator<ContactModelNew> CREATOR = new Parcelable.Creator<ContactModelNew>() {

		@Override
		public ContactModelNew createFromParcel(Parcel parcel) {
			return new ContactModelNew(parcel);
		}

		@Override
		public ContactModelNew[] newArray(int size) {
			// Returns an array of the requested size with every slot null.
			return new ContactModelNew[size];
		}
	};
}
