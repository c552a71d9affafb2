/*
 * Holds one friend row's display state: identity strings, favourite, mute, block and availability
 * flags, blur flags and content lists. Fields start with non-null defaults (empty strings,
 * sortingKey "B", contactID -1, contentStatus "0", blurState true), so getters return those until
 * a setter runs. The thumbnail and identity lists are appended to and cleared together, so one
 * index addresses a matching pair. A third list holds content models and is replaced as a whole by
 * setContents.
 */
package com.miradex.yoapp.adapters.datamodel;

import com.miradex.yoapp.architecture.data.model.profile.ContentModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FriendsAdapterDataModel implements Serializable {

	private String LOCAL_NICKNAME= "";
	private String LOCAL_PHONE_NUM= "";
	private String LOCAL_UNIQUEKEY = "";
	private String LOCAL_IP = "";
	private String avatarLink = null;
	private String header;
	private boolean IS_SELECTED = false;
	private boolean favouriteStatus = false;
	private boolean muteStatus= false;
	private boolean blockStatus= false;
	private boolean userAvailableByUniqueKey= false;
	private boolean userAvailableByInPhoneBookByUniqueKey = false;
	private boolean userAvailableByPhoneNumber= false;
	/**
	 * The default sort key until setSortingKey replaces it.
	 */
	private String sortingKey= "B";
	private int unseenMessageCount = 0;
	private List<String> contentThumbs = new ArrayList<String>();
	private List<ContentModel> contents = new ArrayList<ContentModel>();
	private List<String> contentIdentity = new ArrayList<String>();
	private String USER_STATUS= "";
	private String USER_FULL_NAME= "";
	/**
	 * -1 means no contact id has been assigned yet.
	 */
	private long contactID =-1;
	private boolean blurState=true;
	private boolean alreadyBlurred=false;
	private String registrationId="";
	private String registrationType="";
	private String contentStatus="0";

	public int getUnseenMessageCount() {
		return unseenMessageCount;
	}

	public void setUnseenMessageCount(int unseenMessageCount) {
		this.unseenMessageCount = unseenMessageCount;
	}

	public String getContentStatus() {
		return contentStatus;
	}

	public void setContentStatus(String contentStatus) {
		this.contentStatus = contentStatus;
	}

	public void setRegistrationId(String registrationId) {
		this.registrationId= registrationId;
	}

	public String getRegistrationId() {
		return registrationId;
	}

	public void setRegistrationType(String registrationType) {
		this.registrationType= registrationType;
	}

	public String getRegistrationType() {
		return registrationType;
	}

	public void setNickName( String localNickName ){
		LOCAL_NICKNAME = localNickName;
	}

	public String getNickName(){
		return LOCAL_NICKNAME;
	}

	public void setPhoneNum( String localPhoneNum ){
		LOCAL_PHONE_NUM = localPhoneNum;
	}

	public String getPhoneNum(){
		return LOCAL_PHONE_NUM;
	}

	public void setUniqueKey( String localUniqueId){
		this.LOCAL_UNIQUEKEY = localUniqueId;
	}

	public String getUniqueKey(){
		return LOCAL_UNIQUEKEY;
	}

	public void setIpAddr( String localIPAddrs){
		this.LOCAL_IP = localIPAddrs;
	}

	public String getIpAddr(){
		return LOCAL_IP;
	}


	public void setSelected( boolean isSelected ){
		this.IS_SELECTED = isSelected;
	}

	public boolean getSelection(){
		return IS_SELECTED;
	}

	public String getSortingKey(){
		return sortingKey;
	}

	public void setSortingKey( String key ){
		sortingKey = key;
	}

	public boolean isUserFavourite(){
		return favouriteStatus;
	}

	public void setFavouriteStatus( boolean status ){
		favouriteStatus = status;
	}

	public boolean isUserMute(){
		return muteStatus;
	}

	public void setMuteStatus( boolean status ){
		muteStatus = status;
	}

	public boolean isUserBlock(){
		return blockStatus;
	}

	public void setBlockStatus( boolean status ){
		blockStatus = status;
	}

	public boolean getUserAvailableByPhoneNumber(){
		return userAvailableByPhoneNumber;
	}
	public void setUserAvailableByPhoneNumber( boolean status ){
		userAvailableByPhoneNumber = status;
	}

	public boolean getUserAvailableByUniqueKey(){
		return userAvailableByUniqueKey;
	}
	public void setUserAvailableByUniqueKey( boolean status ){
		userAvailableByUniqueKey = status;
	}

	public boolean isUserAvailableByInPhoneBookByUniqueKey(){
		return userAvailableByInPhoneBookByUniqueKey;
	}
	public void setUserAvailableByInPhoneBookByUniqueKey(boolean status ){
		userAvailableByInPhoneBookByUniqueKey= status;
	}


	/**
	 * @return the avatarLink
	 */
	public String getAvatarLink() {
		return avatarLink;
	}

	/**
	 * @param avatarLink the avatarLink to set
	 */
	public void setAvatarLink(String avatarLink) {
		this.avatarLink = avatarLink;
	}

	/**
	 * Set the header text.
	 * @param value  - Header Text
	 */
	public void setHeader(String value){
		this.header = value;
	}

	/**
	 * Get the header text.
	 * @return the header text
	 */
	public String getHeader(){
		return this.header;
	}


	/**
	 * Appends to both lists in one call, so index i of contentThumbs stays paired with index i of
	 * contentIdentity. Calling it twice with the same pair stores the pair twice.
	 */
	public void setContentThumb( String thumb, String identity ){
		this.contentThumbs.add( thumb );
		this.contentIdentity.add( identity );
	}

	/**
	 * Clears both lists together so the index pairing stays aligned.
	 */
	public void clearThumbAndIdList(){
		this.contentThumbs.clear();
		this.contentIdentity.clear();
	}

	/**
	 * Returns the list itself, so changes a caller makes alter this object's thumbnails directly.
	 */
	public List<String> getContentThumbs(){
		return contentThumbs;
	}

	/**
	 * Replaces rather than merges: the list is emptied first and then refilled from the argument,
	 * and null or an empty list leaves it empty. Elements are copied into this object's own list,
	 * so later adds or removes on the caller's list do not show here.
	 */
	public void setContents( List<ContentModel> contentList ){
		contents.clear();
		if( contentList == null || contentList.isEmpty() )
			return;
		contents.addAll( contentList );
	}

	public List<ContentModel> getContents(){
		return contents;
	}

	/**
	 * Returns null when no identities exist or the position is at or past the end. For example,
	 * with three entries, position 2 yields the third identity and position 3 yields null.
	 */
	public String getContentIdentity( int position ){
		if( this.contentIdentity.isEmpty() )
			return null;
		if( this.contentIdentity.size() <= position )
			return null;
		else
			return this.contentIdentity.get(position);
	}


	public void setUserStatus( String status ){
		USER_STATUS = status;
	}

	public String getUserStatus(){
		return USER_STATUS;
	}

	public void setUserFullName( String name ){
		this.USER_FULL_NAME = name;
	}

	public String getUserFullName(){
		return this.USER_FULL_NAME;
	}

	public long getContactID(){
		return contactID;
	}
	public void setContactID( long contactId ){
		this.contactID = contactId;
	}
	/**
	 * setBlurState writes blurState, which getBlurSate reads. setBlur writes the separate
	 * alreadyBlurred flag, which getAlreadyBlurred reads.
	 */
	public void setBlurState( boolean blurState ){
		this.blurState = blurState;
	}

	public void setBlur(boolean isBlured){this.alreadyBlurred=isBlured;}
	public boolean getAlreadyBlurred(){
		return alreadyBlurred;
	}

	public boolean getBlurSate(){
		return this.blurState;
	}

}
