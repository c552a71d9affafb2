/*
 * A MessageBuilder subclass that only carries a new user's profile: id, name, registration type
 * and id, avatar and its update time, country code and info update time. It adds no serialisation
 * of its own, so its one-argument toJson is MessageBuilder's, and the values stay in memory until
 * a caller reads them back through the getters.
 */
package com.miradex.layer.api.builder;

public class AddNewUserBuilder extends MessageBuilder {

    /**
     * All eight are Strings, the times included, and each stays null until set; no setter checks
     * or converts its value.
     */
    private String userId, userName, userRegType, userRegId, userAvaterUpdateTime, userAvater,countryCode,infoUpdateTime;

    public AddNewUserBuilder() {
    }

    public String getInfoUpdateTime() {
		return infoUpdateTime;
	}

	public void setInfoUpdateTime(String infoUpdateTime) {
		this.infoUpdateTime = infoUpdateTime;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserRegType() {
        return userRegType;
    }

    public void setUserRegType(String userRegType) {
        this.userRegType = userRegType;
    }

    public String getUserRegId() {
        return userRegId;
    }

    public void setUserRegId(String userRegId) {
        this.userRegId = userRegId;
    }

    public String getUserAvaterUpdateTime() {
        return userAvaterUpdateTime;
    }

    public void setUserAvaterUpdateTime(String userAvaterUpdateTime) {
        this.userAvaterUpdateTime = userAvaterUpdateTime;
    }

    public String getUserAvater() {
        return userAvater;
    }

    public void setUserAvater(String userAvater) {
        this.userAvater = userAvater;
    }

}
