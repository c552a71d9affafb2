package com.miradex.message.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miradex.layer.misc.discover.data.model.Profile;

/**
 * A chat partner. The subclasses tell the transport apart: HyperNetBuddy (mesh), InternetBuddy
 * (chat server) and BotBuddy (the bundled help bot). The id is the partner's queue name, the key
 * of every conversation. Buddies compare by identity.
 */
public abstract class Buddy implements Parcelable {

    /**
     * Wire keys the subclasses read from peer info JSON.
     */
    protected static final String MY_STATUS_JSON_KEY = MessageBase.MY_STATUS_JSON_KEY;
    protected static final String MESSAGE_JSON_KEY = MessageBase.MESSAGE_JSON_KEY;

    private String id;
    private String name;
    private String photoUrl;
    private String ip;
    private String buddyStatus;
    private String regID;
    private String regType;
    private int version;
    private boolean blocked;

    public Buddy() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them. The ip is left to the subclasses,
     * which write it after these fields.
     */
    protected Buddy(Parcel in) {
        id = in.readString();
        name = in.readString();
        photoUrl = in.readString();
        buddyStatus = in.readString();
        regID = in.readString();
        regType = in.readString();
        version = in.readInt();
        blocked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(photoUrl);
        dest.writeString(buddyStatus);
        dest.writeString(regID);
        dest.writeString(regType);
        dest.writeInt(version);
        dest.writeByte((byte) (blocked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public abstract Profile getProfile();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The display name shown in the chat, the notification and the conversation list.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Local path of the avatar image, or null.
     */
    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    /**
     * Mesh address of a HyperNet buddy; unused for the others.
     */
    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * The partner's status text.
     */
    public String getStatus() {
        return buddyStatus;
    }

    public void setBuddyStatus(String buddyStatus) {
        this.buddyStatus = buddyStatus;
    }

    public String getRegID() {
        return regID;
    }

    public void setRegID(String regID) {
        this.regID = regID;
    }

    public String getRegType() {
        return regType;
    }

    public void setRegType(String regType) {
        this.regType = regType;
    }

    /**
     * App version of the partner with the dots removed, e.g. 123 for "1.2.3"; 0 when unknown.
     */
    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }
}
