/*
 * Represents one contact or friend: display name, avatar link, queue name, registration id, IP,
 * blocked, known and local flags, friend status and request data. Instances come from the
 * putInContactModel overloads and putInContactModelforBlock, each filling a different subset of
 * fields and leaving the rest at Java defaults (null, false, 0), and are then adjusted through
 * setters. Identity for equals and hashCode rests on the queue name compared without regard to
 * case, falling back to the numeric contact id only when both queue names are empty, so the two
 * methods must change together.
 */
package com.miradex.yoapp.adapters.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.miradex.layer.control.util.TextUtil;

import io.left.framekit.data.model.Base;

import java.io.Serializable;

public class ContactModel extends Base implements Serializable {
	protected static final long serialVersionUID = 1L;
	protected String mDisplayName;
	protected String avatarLink;
	protected String mQueuename;
	protected String mRegID;
	protected String mIsBlocked;
	protected boolean mIsKnown;
	protected boolean mIsLocal;
	protected String mIP;
	protected byte mInviteType;
	protected String header;
	protected int friendsStatus;
	protected String requestSentTimeStamp;
	protected String mFriendsFullName;
	/**
	 * Numeric contact id, set only by the first two putInContactModel overloads; every other
	 * factory leaves it at 0, while equals treats -1 as meaning no id.
	 */
	private long mContactID;
	protected boolean isSkipuser;

	protected String mRegistrationSourceFriendsName;
	protected String friendsCommentStatus;
	private boolean mIsStrequentContact;
	/**
	 * Set by setUuid and the nine-argument factory; equals and hashCode ignore it.
	 */
	private long uuid;
	protected String regType;
	private String onlineStatus;
	/**
	 * @return the onlineStatus
	 */
	public String getOnlineStatus() {
		return onlineStatus;
	}

	public void setOnlineStatus(String onlineStatus) {
		this.onlineStatus = onlineStatus;
	}
	/**
	 * @return the uuid
	 */
	public long getUuid() {
		return uuid;
	}

	/**
	 * @param uuid the uuid to set
	 */
	public void setUuid(long uuid) {
		this.uuid = uuid;
	}

	/**
	 * @return the regType
	 */
	public String getRegType() {
		return regType;
	}

	/**
	 * @param regType the regType to set
	 */
	public void setRegType(String regType) {
		this.regType = regType;
	}

	public String getFriendsCommentStatus() {
		return friendsCommentStatus;
	}

	public void setFriendsCommentStatus(String friendsCommentStatus) {
		this.friendsCommentStatus = friendsCommentStatus;
	}

	public void setIsSkipuser(boolean isSkipuser) {
		this.isSkipuser = isSkipuser;
	}

	public boolean isSkipuser() {
		return isSkipuser;
	}

	/**
	 * The factories are static synchronized, so they lock on ContactModel.class and only one runs
	 * at a time across all threads; each still builds and returns its own new instance.
	 */
	public static synchronized ContactModel putInContactModel(
			String DisplayName, String photoUri, long contactId,
			boolean isStrequentContact) {
		ContactModel newContact = new ContactModel();
		newContact.mDisplayName = DisplayName;
		newContact.avatarLink = photoUri;
		newContact.mContactID = contactId;
		newContact.mIsStrequentContact = isStrequentContact;
		return newContact;
	}

	public static synchronized ContactModel putInContactModel(
			String DisplayName, long contactId) {
		ContactModel newContact = new ContactModel();
		newContact.mContactID = contactId;
		newContact.mDisplayName = DisplayName;
		return newContact;
	}

	public static synchronized ContactModel putInContactModel(String regid,
			String displayname, String queuename, String avataurlink,
			boolean isKnown, boolean islocal, String mIsBlocked) {
		ContactModel newContact = new ContactModel();
		newContact.mRegID = regid;
		newContact.mDisplayName = displayname;
		newContact.mQueuename = queuename;
		newContact.avatarLink = avataurlink;
		newContact.mIsKnown = isKnown;
		newContact.mIsLocal = islocal;
		newContact.mIsBlocked = mIsBlocked;
		return newContact;
	}
	/**
	 * @param DisplayName display name
	 * @param photoUri path of uri 
	 * @param mIsKnown it's a known  number or unknown number
	 */
	public static synchronized ContactModel putInContactModel(
			String DisplayName, String photoUri, boolean mIsKnown) {

		ContactModel newContact = new ContactModel();
		newContact.mDisplayName = DisplayName;
		newContact.avatarLink = photoUri;
		newContact.mIsKnown = mIsKnown;
		return newContact;
	}

	/**
	 * Despite its parameter name, myUsername is stored as the contact's queue name, which equals
	 * and hashCode use for identity.
	 */
	public static synchronized ContactModel putInContactModel(
			String myUsername, String disPlayName, String regId,
			boolean isFriendLocal, String mIPValue) {
		ContactModel newEntry = new ContactModel();
		newEntry.mQueuename = myUsername;
		newEntry.mDisplayName = disPlayName;
		newEntry.mRegID = regId;
		newEntry.mIsLocal = isFriendLocal;
		newEntry.mIP = mIPValue;
		return newEntry;
	}

	/**
	 * @param myUsername
	 *            Friend's queue name.
	 * @param disPlayName
	 *            Friend's display name.
	 * @param regId
	 *            Registration id.
	 * @param isFriendLocal
	 *            Whether the friend is local.
	 * @param mIPValue
	 *            IP Address
	 */
	public static synchronized ContactModel putInContactModel(
			long id,String myUsername, String disPlayName, String regId,
			boolean isFriendLocal, String mIPValue, String commentstatus, String regType,boolean isKnown) {
		// The only factory that sets uuid, friendsCommentStatus and regType; mContactID stays 0,
		// so identity here depends on the queue name.
		ContactModel newEntry = new ContactModel();
		newEntry.setUuid(id);
		newEntry.mQueuename = myUsername;
		newEntry.mDisplayName = disPlayName;
		newEntry.mRegID = regId;
		newEntry.mIsLocal = isFriendLocal;
		newEntry.mIP = mIPValue;
		newEntry.friendsCommentStatus = commentstatus;
		newEntry.regType = regType;
		newEntry.setIsKnown(isKnown);
		return newEntry;
	}

	public static synchronized ContactModel putInContactModel(
			String DisplayName, String QueueName, String RegId,
			String photoUri, boolean isLocal, String requestSentTimeStamp,
			int userStatus) {
		ContactModel newContact = new ContactModel();
		newContact.mRegID = RegId;
		newContact.mDisplayName = DisplayName;
		newContact.mQueuename = QueueName;
		newContact.avatarLink = photoUri;
		newContact.mIsLocal = isLocal;
		newContact.requestSentTimeStamp = requestSentTimeStamp;
		newContact.friendsStatus = userStatus;
		return newContact;
	}


	public String getDisplayName() {
		return mDisplayName;
	}

	public void setRegistrationSourceFriendsName(
			String mRegistrationSourceFriendsName) {
		this.mRegistrationSourceFriendsName = mRegistrationSourceFriendsName;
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
	 * Replaces the queue name that equals and hashCode rely on; changing it on an instance already
	 * stored in a HashSet or used as a HashMap key leaves it filed under its old hash.
	 */
	public void setUniqueKey(String UniqueKey) {
		this.mQueuename = UniqueKey;
	}

	public String getIP() {
		return mIP;
	}

	public String getContactNumber() {
		return mRegID;
	}

	/**
	 * Writes mRegID, the same field the factories fill from their regid, RegId or contactUniqueId
	 * arguments.
	 */
	public void setContactNumber(String contactUniqueId) {
		this.mRegID = contactUniqueId;
	}

	public String getIsBlocked() {
		return mIsBlocked;
	}

	public boolean getIsKnown() {
		return mIsKnown;
	}

	public void setIsKnown(boolean isKnown) {
		this.mIsKnown = isKnown;
	}

	public boolean getIsLocal() {
		return mIsLocal;
	}

	public void setIsLocal(boolean isLocal) {
		this.mIsLocal = isLocal;
	}

	public void setIP(String ip) {
		this.mIP = ip;
	}

	public void setInviteType(byte inviteType) {
		this.mInviteType = inviteType;
	}

	public byte getInviteType() {
		return mInviteType;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public void setFriendStatus(int newStatus) {
		this.friendsStatus = newStatus;
	}

	public String getHeader() {
		return header;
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

	/**
	 * @param contactUniqueId
	 *            the contact number (registration id).
	 * @param displayname
	 *            the display name.
	 * @param queueName
	 *            the user's queue name.
	 * @param avatarLink
	 *            the avatar link.
	 * @param ip
	 *            the IP address.
	 * @param isLocalOrInternet
	 *            whether the user is local.
	 * @param requestSentTimeStamp
	 *            time stamp of the request.
	 * @param friendsStatus
	 *            the friend's status.
	 * @param isKnown
	 *            1 if the user is known, any other value otherwise.
	 */
	public static synchronized ContactModel putInContactModelforBlock(
			String contactUniqueId, String displayname, String queueName,
			String avatarLink, String ip, boolean isLocalOrInternet,
			String requestSentTimeStamp, int friendsStatus, int isKnown) {

		ContactModel newContact = new ContactModel();
		newContact.mRegID = contactUniqueId;
		newContact.mDisplayName = displayname;
		newContact.mQueuename = queueName;
		newContact.avatarLink = avatarLink;
		newContact.mIP = ip;
		newContact.mIsLocal = isLocalOrInternet;
		newContact.requestSentTimeStamp = requestSentTimeStamp;
		newContact.friendsStatus = friendsStatus;
		if (isKnown == 1) {
			newContact.mIsKnown = true;
		}else{
			newContact.mIsKnown = false;
		}
		return newContact;
	}

	public long getContactId() {
		return mContactID;
	}
	public void setFriendsFullName(String Name) {
		this.mFriendsFullName = Name;
	}

	public String getfriendFullsname() {
		return mFriendsFullName;
	}

	@Override
	public boolean equals(Object o) {
		// Starts false so any case not matched below reports inequality; a non-ContactModel,
		// including null since isInstance(null) is false, returns false at once.
		boolean isEqual = false;
		if (!ContactModel.class.isInstance(o)) {
			return false;
		}

		ContactModel contact = (ContactModel) o;
		// With a non-empty queue name, equality is a case-insensitive name match: "Bob" equals
		// "bob", and an empty other name never matches. Only when both names are empty do the ids
		// decide, and only if neither is -1; with the default id of 0, two such models are equal.
		if (!TextUtil.isEmpty(mQueuename)) {
			isEqual = !TextUtil.isEmpty(contact.mQueuename)
					&& mQueuename.equalsIgnoreCase(contact.mQueuename);
		} else if (TextUtil.isEmpty(contact.mQueuename)
				&& mContactID != -1 && contact.mContactID != -1) {
			isEqual = mContactID == contact.mContactID;
		}

		return isEqual;
	}

	@Override
	public int hashCode() {
		// Each char is upper-cased then lower-cased, folding case the same way equalsIgnoreCase
		// compares, so names equal under equals hash alike. Example: "Ab" and "AB" both give
		// 31*97+98 = 3105.
		if (!TextUtil.isEmpty(mQueuename)) {
			int hash = 0;
			for (int i = 0; i < mQueuename.length(); i++) {
				hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(mQueuename.charAt(i)));
			}
			return hash;
		}
		// Without a queue name, XOR the id's high and low 32 bits; equal ids give equal hashes,
		// for example id 5 gives 5 and the default id 0 gives 0.
		return (int) (mContactID ^ (mContactID >>> 32));
	}

	// methods for Parcellable Implementation
	public static final Parcelable.Creator<ContactModel> CREATOR = new Parcelable.Creator<ContactModel>() {

		// createFromParcel delegates to the Parcel constructor; newArray returns an array of the
		// given size with every slot null.
		public ContactModel createFromParcel(Parcel parcel) {
			return new ContactModel(parcel);
		}

		public ContactModel[] newArray(int size) {
			return new ContactModel[size];
		}
	};

	/**
	 * The constructor used by every factory; fields declared here start at Java defaults until a
	 * factory or setter assigns them.
	 */
	public ContactModel() {
	}

	public ContactModel(Parcel parcel) {
	}

}
