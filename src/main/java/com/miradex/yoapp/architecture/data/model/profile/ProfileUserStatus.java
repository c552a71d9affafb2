/*
 * Carries a user id with four flags (blocked, deleted, status updated and internet buddy) and
 * moves them across an Android Parcel. The setters return this so a status can be built in one
 * chained expression, while reads go through the is-prefixed getters. writeToParcel writes Base's
 * state, then the id, then each flag as one byte in a fixed order. The Parcel constructor reads
 * them back in that same order, and CREATOR rebuilds instances through it.
 */
package com.miradex.yoapp.architecture.data.model.profile;

import android.os.Parcel;
import android.os.Parcelable;

import io.left.framekit.data.model.Base;

public class ProfileUserStatus extends Base {
    public ProfileUserStatus() {
    }

    /**
     * Stays null if setUserId is never called. writeString and readString carry a null through the
     * parcel as null.
     */
    private String userId;

    public String getUserId() {
        return userId;
    }

    public boolean isUserIsBlocked() {
        return userIsBlocked;
    }

    public boolean isUserIsDelete() {
        return userIsDelete;
    }

    public boolean isUserStatusUpdated() {
        return userStatusUpdated;
    }

    public boolean isInternetBuddy() {
        return isInternetBuddy;
    }

    private boolean userIsBlocked;
    private boolean userIsDelete;
    private boolean userStatusUpdated;
    private boolean isInternetBuddy;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.userId);
        // Each flag becomes 1 or 0, and the reading side treats any nonzero byte as true. The four
        // bytes must stay in this order to match the constructor.
        dest.writeByte(this.userIsBlocked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.userIsDelete ? (byte) 1 : (byte) 0);
        dest.writeByte(this.userStatusUpdated ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isInternetBuddy ? (byte) 1 : (byte) 0);
    }

    public ProfileUserStatus(Parcel in) {
        super(in);
        this.userId = in.readString();
        this.userIsBlocked = in.readByte() != 0;
        this.userIsDelete = in.readByte() != 0;
        this.userStatusUpdated = in.readByte() != 0;
        this.isInternetBuddy = in.readByte() != 0;
    }

    public ProfileUserStatus setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public ProfileUserStatus setUserIsBlocked(boolean userIsBlocked) {
        this.userIsBlocked = userIsBlocked;
        return this;
    }

    public ProfileUserStatus setUserIsDelete(boolean userIsDelete) {
        this.userIsDelete = userIsDelete;
        return this;
    }

    /**
     * Sets userStatusUpdated, the field that isUserStatusUpdated reads.
     */
    public ProfileUserStatus setUserStatusUpdate(boolean isStatusUpdate) {
        this.userStatusUpdated = isStatusUpdate;
        return this;
    }

    public ProfileUserStatus setIsInternetBuddy(boolean internetBuddy) {
        isInternetBuddy = internetBuddy;
        return this;
    }

    public static final Parcelable.Creator<ProfileUserStatus> CREATOR =
            new Parcelable.Creator<ProfileUserStatus>() {
                @Override
                public ProfileUserStatus createFromParcel(Parcel in) {
                    return new ProfileUserStatus(in);
                }

                @Override
                public ProfileUserStatus[] newArray(int size) {
                    return new ProfileUserStatus[size];
                }
            };
}
