/*
 * Holds the inputs for a Facebook-based registration as eight nullable strings, filled through
 * setters and read through getters, and carries them between Android components as a Parcelable.
 * writeToParcel writes the fields in one fixed order, and CREATOR reads them back in that same
 * order into a new instance. Nothing here checks the values, so any field left unset is sent as
 * null and restored as null.
 */
package com.miradex.yoapp.architecture.control.facebook.tasks;

import android.os.Parcel;
import android.os.Parcelable;

public class FBRegisterParamBuilder implements Parcelable {

    private String newInstallType;
    // user's facebook login name
    private String faceBookName;
    // user's facebook id send in registration
    private String faceBookId;
    // facebook app id
    private String fbAppId;
    // facebook user login access token
    private String faceBookAccessToken;
    // image url in facebook
    private String profileImage;
    // user's device country code
    private String countryCode;
    private String userName;

    public void setNewInstallType(String newInstallType) {
        this.newInstallType = newInstallType;
    }

    public void setFaceBookName(String faceBookName) {
        this.faceBookName = faceBookName;
    }

    public void setFaceBookId(String faceBookId) {
        this.faceBookId = faceBookId;
    }

    public void setFaceBookAccessToken(String faceBookAccessToken) {
        this.faceBookAccessToken = faceBookAccessToken;
    }

    public void setFbAppId(String fbAppId) {
        this.fbAppId = fbAppId;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNewInstallType() {
        return newInstallType;
    }

    public String getFaceBookName() {
        return faceBookName;
    }

    public String getFaceBookId() {
        return faceBookId;
    }

    public String getFbAppId() {
        return fbAppId;
    }

    public String getFaceBookAccessToken() {
        return faceBookAccessToken;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getUserName() {
        return userName;
    }


    @Override
    public int describeContents() {
        // Returns 0 because only strings are written, and no file descriptors or other special
        // objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel strings are read back by position, so this write order must match the read order
        // in CREATOR exactly; adding, removing or reordering a field on one side alone would shift
        // every later value into the wrong field.
        dest.writeString(newInstallType);
        dest.writeString(faceBookName);
        dest.writeString(faceBookId);
        dest.writeString(fbAppId);
        dest.writeString(faceBookAccessToken);
        dest.writeString(profileImage);
        dest.writeString(countryCode);
        dest.writeString(userName);
    }

    /**
     * Android finds this field through reflection by the exact name CREATOR, so it must stay
     * public, static and named this way.
     */
    public static final Creator<FBRegisterParamBuilder> CREATOR = new Creator<FBRegisterParamBuilder>() {
        public FBRegisterParamBuilder createFromParcel(Parcel in) {
            // Because this code is inside the class, it can set the private fields directly and
            // needs no constructor taking a Parcel.
            FBRegisterParamBuilder param = new FBRegisterParamBuilder();
            param.newInstallType = in.readString();
            param.faceBookName = in.readString();
            param.faceBookId = in.readString();
            param.fbAppId = in.readString();
            param.faceBookAccessToken = in.readString();
            param.profileImage = in.readString();
            param.countryCode = in.readString();
            param.userName = in.readString();
            return param;
        }

        public FBRegisterParamBuilder[] newArray(int size) {
            return new FBRegisterParamBuilder[size];
        }
    };
}
