/*
 * Models a remote user as a Parcelable: a uuid, a string peer id, a Profile that backs the display
 * name, status and registration getters and setters, friend and blocked flags, and a lazily
 * created list of published contents. Setting a non-empty peer id also derives the uuid through
 * PeerUtil. Only the uuid, the peer id, the profile and four flags pass through a Parcel.
 */
package com.miradex.layer.protocol.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.miradex.content.Content;
import com.miradex.layer.misc.discover.data.model.Profile;
import com.miradex.layer.protocol.util.PeerUtil;

import java.util.ArrayList;
import java.util.List;

public class Peer implements Parcelable {

    private long uuid;
    private String peerId;
    /**
     * Starts non-null, so the profile getters and setters work on a new Peer, but the Parcel
     * constructor replaces it with whatever was written.
     */
    private Profile profile = new Profile();
    /**
     * Stays null until the first addContent call, so getPublishedContents can return null.
     */
    public List<Content> publishedContents;
    /**
     * Neither this nor selected, publishedContents or discoverJson is parceled, so an unparceled
     * Peer gets blurState true and selected false again.
     */
    private boolean blurState = true;
    public boolean isFriend;
    public boolean localFriend;
    public boolean internetFriend;
    public String discoverJson;
    private boolean selected = false;
    public boolean blocked;

    public Peer() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding a field to one without
     * the other shifts every later read.
     */
    protected Peer(Parcel in) {
        uuid = in.readLong();
        peerId = in.readString();
        profile = in.readParcelable(Profile.class.getClassLoader());
        isFriend = in.readByte() != 0;
        localFriend = in.readByte() != 0;
        internetFriend = in.readByte() != 0;
        blocked = in.readByte() != 0;
    }

    private void resolveContents() {
        if (publishedContents == null) {
            publishedContents = new ArrayList<Content>();
        }
    }

    /**
     * Creates the list first, so it can be called on a Peer whose list is still null.
     */
    public void addContent(Content newContent) {
        resolveContents();
        publishedContents.add(newContent);
    }

    private void updateContent(Content current, Content tobeUpdated) {
    }

    public List<Content> getPublishedContents() {
        return publishedContents;
    }

    /**
     * Appends each item in turn, duplicates included; a null list throws NullPointerException.
     */
    public void addContent(List<Content> contentList) {

        for (Content c : contentList) {
            addContent(c);
        }
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(uuid);
        parcel.writeString(peerId);
        parcel.writeParcelable(profile, i);
        parcel.writeByte((byte) (isFriend ? 1 : 0));
        parcel.writeByte((byte) (localFriend ? 1 : 0));
        parcel.writeByte((byte) (internetFriend ? 1 : 0));
        parcel.writeByte((byte) (blocked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Parcel rebuild a Peer through the protected Parcel constructor.
     */
    public static final Creator<Peer> CREATOR = new Creator<Peer>() {
        @Override
        public Peer createFromParcel(Parcel in) {
            return new Peer(in);
        }

        @Override
        public Peer[] newArray(int size) {
            return new Peer[size];
        }
    };

    /**
     * Copies only the uuid and the profile reference, so both Peers then share one Profile object,
     * and edits through either setter show in both; peerId and all the flags are left as they
     * were.
     */
    public Peer setPeer(Peer peer) {
        this.uuid = peer.uuid;
        this.profile = peer.profile;
        return this;
    }

    public Peer setUuid(long uuid) {
        this.uuid = uuid;
        return this;
    }

    /**
     * A non-empty id also overwrites the uuid with its hash, so "abc" gives a uuid of 96354; a
     * null or empty id is stored but keeps the old uuid.
     */
    public Peer setPeerId(String peerId) {
        this.peerId = peerId;
        if (!TextUtils.isEmpty(peerId))
            setUuid(PeerUtil.toHashCode(peerId));
        return this;
    }


    public long getUuid() {
        return uuid;
    }

    public String getPeerId() {
        return peerId;
    }

    /**
     * True when either the localFriend or internetFriend flag is set; no network state is checked.
     */
    public boolean isReachable() {
        return isLocalReachable() || isInternetReachable();
    }

    public boolean isLocalFriend() {
        return localFriend;
    }

    public void setLocalFriend(boolean localFriend) {
        this.localFriend = localFriend;
    }

    public boolean isLocalReachable() {
        return localFriend;
    }

    public boolean isInternetReachable() {
        return internetFriend;
    }

    public String getDisplayName() {
        return profile.getDisplayName();
    }

    public Peer setDisplayName(String displayName) {
        profile.setDisplayName(displayName);
        return this;
    }

    public Peer setProfilePictureUrl(String profilePictureUrl) {
        profile.setProfilePictureUrl(profilePictureUrl);
        return this;
    }

    public Peer setStatus(String status) {
        profile.setStatus(status);
        return this;
    }

    public Peer setFullName(String fullName) {
        profile.setFullName(fullName);
        return this;
    }

    public Peer setRegistrationId(String registrationId) {
        profile.setRegistrationId(registrationId);
        return this;
    }

    public Peer setRegistrationType(String registrationType) {
        profile.setRegistrationType(registrationType);
        return this;
    }

    public String getStatus() {
        return profile.getStatus();
    }

    public String getFullName() {
        return profile.getFullName();
    }

    public String getRegistrationId() {
        return profile.getRegistrationId();
    }

    public String getRegistrationType() {
        return profile.getRegistrationType();
    }

    public String getProfilePictureUrl() {
        return profile.getProfilePictureUrl();
    }

    public boolean addFriend() {
        isFriend = true;
        return true;
    }

    /**
     * Sets isFriend as well as localFriend, whereas makeAsInternetFriend sets only internetFriend.
     */
    public boolean makeAsLocalFriend() {
        addFriend();
        localFriend = true;
        return true;
    }

    public boolean makeAsInternetFriend() {
        internetFriend = true;
        return true;
    }

    public String getContactNumber() {
        return profile.getContactNumber();
    }

    public void setContactNumber(String contactNumber) {
        profile.setContactNumber(contactNumber);
    }

    public void setBlurState(boolean state) {
        this.blurState = state;

    }

    /**
     * Defaults to true until setBlurState is called.
     */
    public boolean getBlurSate() {
        return blurState;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
