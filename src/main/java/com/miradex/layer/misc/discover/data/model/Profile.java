/*
 * Holds the profile fields a discovered peer announces and carries them across Parcel boundaries.
 * The Parcel constructor and writeToParcel handle the seven string fields in one fixed order,
 * display name first and registration type last. CREATOR rebuilds instances through that
 * constructor. The getters and setters touch only their own field, and toString shows just the
 * display name and status.
 */
package com.miradex.layer.misc.discover.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The profile a peer announces in its discovery JSON: names, status, picture, contact number and
 * registration. Peers and buddies keep one each and parcel it with themselves.
 */
public class Profile implements Parcelable {

    /**
     * Any field may be null: a fresh Profile sets none, and Parcel.writeString and readString
     * carry null through unchanged.
     */
    private String displayName;
    private String fullName;
    private String status;
    private String profilePictureUrl;
    private String contactNumber;
    private String registrationId;
    private String registrationType;

    public Profile() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Profile(Parcel in) {
        displayName = in.readString();
        fullName = in.readString();
        status = in.readString();
        profilePictureUrl = in.readString();
        contactNumber = in.readString();
        registrationId = in.readString();
        registrationType = in.readString();
    }

    /**
     * A new field has to go in at the same position here and in the Parcel constructor; if a field
     * is written in one order and read in another, every later value shifts into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(displayName);
        dest.writeString(fullName);
        dest.writeString(status);
        dest.writeString(profilePictureUrl);
        dest.writeString(contactNumber);
        dest.writeString(registrationId);
        dest.writeString(registrationType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name when it unparcels a Profile, for example one
     * nested in a peer's parcel, so it has to stay public, static and named CREATOR.
     */
    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel in) {
            return new Profile(in);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProfilePictureUrl() {
        return profilePictureUrl;
    }

    public void setProfilePictureUrl(String profilePictureUrl) {
        this.profilePictureUrl = profilePictureUrl;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public String getRegistrationType() {
        return registrationType;
    }

    public void setRegistrationType(String registrationType) {
        this.registrationType = registrationType;
    }

    @Override
    public String toString() {
        return "Profile{displayName=" + displayName + ", status=" + status + "}";
    }
}
