/*
 * Packs seventeen separately gathered friend attributes into a new FriendsAdapterDataModel through
 * its setters and returns it.
 */
package com.miradex.yoapp.dataparser;

import com.miradex.yoapp.adapters.datamodel.FriendsAdapterDataModel;

public class PutDataInDataModel {

	/**
	 * Each call builds a fresh model, so results are never shared between callers. Arguments are
	 * matched only by position, and many neighbouring parameters share the type String or boolean,
	 * so a swapped pair still compiles and lands in the wrong setter.
	 */
	public synchronized static FriendsAdapterDataModel putDataToFriendsAdapterDataModel(String nickName, String phoneNum,
			String uniqueKey, String ipAddr, String avatarLink,
			boolean blockStatus, boolean muteStatus, boolean favoriteStatus,
			boolean userAvailableByUniqueKey, 
			boolean userAvailableByInPhoneBookByUniqueKey, 
			boolean userAvailableByPhoneNumber,
			String sortingKey, String userStatus, String userFullName, String registrationId, String registrationType,
			String contentStatus) {
		FriendsAdapterDataModel model = new FriendsAdapterDataModel();
		model.setNickName(nickName);
		model.setPhoneNum(phoneNum);
		model.setUniqueKey(uniqueKey);
		model.setIpAddr(ipAddr);
		model.setAvatarLink(avatarLink);
		model.setBlockStatus(blockStatus);
		model.setMuteStatus(muteStatus);
		model.setFavouriteStatus(favoriteStatus);
		model.setUserAvailableByUniqueKey(userAvailableByUniqueKey);
		model.setUserAvailableByInPhoneBookByUniqueKey(userAvailableByInPhoneBookByUniqueKey);
		model.setUserAvailableByPhoneNumber(userAvailableByPhoneNumber);
		model.setSortingKey(sortingKey);
		model.setUserStatus(userStatus);
		model.setUserFullName(userFullName);
		model.setRegistrationId(registrationId);
		model.setRegistrationType(registrationType);
		model.setContentStatus(contentStatus);
		return model;
	}
}
