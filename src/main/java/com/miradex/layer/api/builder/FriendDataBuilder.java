/*
 * A MessageBuilder subclass holding a friend's name, registration id and type, user id and OS type
 * as plain strings; it adds no JSON output of its own and uses MessageBuilder's hook.
 */
package com.miradex.layer.api.builder;

public class FriendDataBuilder extends MessageBuilder {

    /**
     * Each field is null until its setter runs, and values are stored exactly as given.
     */
    protected String friendName, friendRegId, friendID, friendRegType, friendOSType;

    public FriendDataBuilder() {

    }

    public String getFriendOSType() {
        return friendOSType;
    }

    public void setFriendOSType(String friendOSType) {
        this.friendOSType = friendOSType;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public void setFriendRegId(String friendRegId) {
        this.friendRegId = friendRegId;
    }

    public void setFriendID(String friendID) {
        this.friendID = friendID;
    }

    public void setFriendRegType(String friendRegType) {
        this.friendRegType = friendRegType;
    }

    public String getFriendName() {
        return friendName;
    }

    public String getFriendRegId() {
        return friendRegId;
    }

    public String getFriendID() {
        return friendID;
    }

    public String getFriendRegType() {
        return friendRegType;
    }

}
