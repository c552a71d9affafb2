/*
 * Represents a peer as a Buddy that also keeps a Profile, and holds that peer's published content
 * entries and some display flags. The paired setters for name, photo, status, registration id and
 * registration type write the same value into both the Profile and the Buddy fields. The getters
 * read back from the Profile. getHypernetBuddy fills a new or existing buddy from a peer's JSON
 * object. When the peer's id changes, it moves that peer's entry in the shared
 * YoCommon.publicContentContentsMap to the new id. Parcelling carries the Buddy part followed by
 * uuid, profile, the published flag and the content list.
 */
package com.miradex.message.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.miradex.layer.misc.discover.data.model.Profile;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HyperNetBuddy extends Buddy {
    /**
     * Not read from the JSON; getHypernetBuddy takes it from its caller as a separate argument.
     */
    private long uuid;
    /**
     * Starts non-null so the paired setters can write into it at once; setProfile and
     * setHyperNetBuddy can replace it.
     */
    private Profile profile = new Profile();
    private boolean isPublishedContent;
    /**
     * Starts empty; both addContent overloads append and keep duplicates.
     */
    private List<ContentModel> friendsPublishedContents = new ArrayList<>();
    /**
     * Defaults to true; both isBlurState and getBlurSate return it.
     */
    private boolean blurState = true;
    private boolean selected = false;
    /**
     * A stored number set through setPublishCount, separate from the list size that publishedCount
     * returns.
     */
    private int publishCount;
    private String oldId;
    private boolean isKnown;

    private String devicePlatform;
    private boolean isCardDisplayable;
    private boolean isActualUser;

    private long profileImageUpdateTime;
    private long profileInfoUpdateTime;

    public boolean isActualUser() {
        return isActualUser;
    }

    public void setActualUser(boolean actualUser) {
        isActualUser = actualUser;
    }

    public String getDevicePlatform() {
        return devicePlatform;
    }

    public void setDevicePlatform(String devicePlatform) {
        this.devicePlatform = devicePlatform;
    }

    public boolean isCardDisplayable() {
        return isCardDisplayable;
    }

    public void setCardDisplayable(boolean cardDisplayable) {
        isCardDisplayable = cardDisplayable;
    }

    public String getOldId() {
        return oldId;
    }

    public void setOldId(String oldId) {
        this.oldId = oldId;
    }

    public boolean getIsKnown() {
        return isKnown;
    }

    public void setIsKnown(boolean isKnown) {
        this.isKnown = isKnown;
    }

    public HyperNetBuddy() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: Buddy's part through super, then uuid,
     * profile, the flag as one byte, then the list. A change to one method must be matched in the
     * other.
     */
    protected HyperNetBuddy(Parcel in) {
        super(in);
        uuid = in.readLong();
        profile = in.readParcelable(Profile.class.getClassLoader());
        isPublishedContent = in.readByte() != 0;
        friendsPublishedContents = in.readArrayList(ContentModel.class.getClassLoader());
    }

    @Override
    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public boolean isBlurState() {
        return blurState;
    }

    public void addContent(ContentModel contentModel) {
        friendsPublishedContents.add(contentModel);
    }


    /**
     * Returns the live list, so a caller's changes to it show up in this buddy.
     */
    public List<ContentModel> getPublishedContents() {
        return friendsPublishedContents;
    }

    public void addContent(List<ContentModel> contentModels) {
        friendsPublishedContents.addAll(contentModels);
    }

    public void clearPublishContents() {
        friendsPublishedContents.clear();
    }

    /**
     * Counts the entries held in the list, which can differ from the stored getPublishCount value.
     */
    public int publishedCount() {
        return friendsPublishedContents.size();
    }

    public void setPublishCount(int publishCount) {
        this.publishCount = publishCount;
    }


    public int getPublishCount() {
        return publishCount;
    }

    public boolean isPublishedContent() {
        return isPublishedContent;
    }

    public void setPublishedContent(boolean publishedContent) {
        isPublishedContent = publishedContent;
    }

    /**
     * Writes the name into both the Profile and Buddy so either view reads the same value, and
     * returns this for chaining.
     */
    public HyperNetBuddy setDisplayName(String displayName) {
        profile.setDisplayName(displayName);
        super.setName(displayName);
        return this;
    }


    public long getProfileInfoUpdateTime() {
        return profileInfoUpdateTime;
    }

    public void setProfileInfoUpdateTime(long profileInfoUpdateTime) {
        this.profileInfoUpdateTime = profileInfoUpdateTime;
    }

    public HyperNetBuddy setProfilePictureUrl(String profilePictureUrl) {
        profile.setProfilePictureUrl(profilePictureUrl);
        super.setPhotoUrl(profilePictureUrl);
        return this;
    }


    public HyperNetBuddy setStatus(String status) {
        profile.setStatus(status);
        super.setBuddyStatus(status);
        return this;
    }


    /**
     * Unlike its siblings, this setter writes only to the Profile.
     */
    public HyperNetBuddy setFullName(String fullName) {
        profile.setFullName(fullName);
        return this;
    }


    public HyperNetBuddy setRegistrationId(String registrationId) {
        profile.setRegistrationId(registrationId);
        super.setRegID(registrationId);
        return this;
    }


    public HyperNetBuddy setRegistrationType(String registrationType) {
        profile.setRegistrationType(registrationType);
        super.setRegType(registrationType);
        return this;
    }


    /**
     * Reads from the Profile, so it returns the value last passed to setStatus or carried in a
     * replaced Profile.
     */
    @Override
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


    public String getContactNumber() {
        return profile.getContactNumber();
    }


    public void setContactNumber(String contactNumber) {
        profile.setContactNumber(contactNumber);
    }


    public void setBlurState(boolean blurState) {
        this.blurState = blurState;
    }


    public boolean getBlurSate() {
        return blurState;
    }


    public boolean isSelected() {
        return selected;
    }


    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(uuid);
        dest.writeParcelable(profile, flags);
        // The boolean goes out as 1 or 0; the parcel constructor treats any non-zero byte as true.
        dest.writeByte((byte) (isPublishedContent ? 1 : 0));
        dest.writeList(friendsPublishedContents);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<HyperNetBuddy> CREATOR = new Parcelable.Creator<HyperNetBuddy>() {


        public HyperNetBuddy createFromParcel(Parcel in) {
            return new HyperNetBuddy(in);
        }


        public HyperNetBuddy[] newArray(int size) {
            return new HyperNetBuddy[size];
        }
    };





    /**
     * Copies uuid and the Profile reference, not a copy of it. Both buddies then share one
     * Profile, so a paired setter called on either changes what both report. Buddy fields are not
     * copied.
     */
    public HyperNetBuddy setHyperNetBuddy(HyperNetBuddy hyperNetBuddy) {
        this.uuid = hyperNetBuddy.uuid;
        this.profile=hyperNetBuddy.profile;
        return this;
    }

    public HyperNetBuddy setUuid(long uuid) {
        this.uuid = uuid;
        return this;
    }

    public long getUuid() {
        return uuid;
    }
    public HyperNetBuddy setProfileImageUpdateTime(long profileImageUpdateTime) {
        this.profileImageUpdateTime = profileImageUpdateTime;
        return this;
    }
    public long getProfileImageUpdateTime() {
        return profileImageUpdateTime;
    }



    /**
     * Reuses the given buddy or creates one, and never returns null. Each key missing from the
     * JSON becomes null or 0 and is still written. A refresh therefore clears any value the JSON
     * leaves out; for example, an object without "oi" sets oldId to null.
     */
    public static HyperNetBuddy getHypernetBuddy(JSONObject jsonObject, long uuid, HyperNetBuddy hyperNetBuddy) {
        if (hyperNetBuddy == null) {
            hyperNetBuddy = new HyperNetBuddy();
        }
        // Every read below happens before any change to the buddy. A JSONException from a bad
        // value, such as a non-numeric "pt", therefore returns the buddy unchanged.
        try {
            String displayName = jsonObject.has(MessageBase.NICKNAME_JSON_KEY) ?
                    jsonObject.getString(MessageBase.NICKNAME_JSON_KEY) : null;
            String userId = jsonObject.has("fr") ? jsonObject.getString("fr") : null;
            String status = jsonObject.has(MY_STATUS_JSON_KEY) ?
                    jsonObject.getString(MY_STATUS_JSON_KEY) : null;
            String registrationId = jsonObject.has("i") ? jsonObject.getString("i") : null;
            String registrationType = jsonObject.has("rt") ? jsonObject.getString("rt") : null;
            long profileUpdateTime = jsonObject.has("pt") ? jsonObject.getLong("pt") : 0;
            long profileInfoUpdateTime = jsonObject.has("pit") ? jsonObject.getLong("pit") : 0;
            String oldId = jsonObject.has("oi") ? jsonObject.getString("oi") : null;
            String version = jsonObject.has(MESSAGE_JSON_KEY) ? jsonObject.getString(MESSAGE_JSON_KEY) : null;
            String platform = jsonObject.has("p") ? jsonObject.getString("p") : null;
            // "1.2.3" becomes 123. Only dots are removed, so any other non-digit leaves the
            // version at 0.
            int versionLong = 0;
            // An empty string also leaves the version at 0.
            if (version != null && !TextUtils.isEmpty(version)) {
                String versionConverted = version.replace(".", "");
                try {
                    versionLong = Integer.parseInt(versionConverted);
                } catch (NumberFormatException e) {
                    versionLong = 0;
                }
            }

            // Only "a" and "i" are mapped to YoCommon's device constants; any other value,
            // including null, is stored as it came.
            if ("a".equals(platform)) {
                platform = YoCommon.DEVICE;
            } else if ("i".equals(platform)) {
                platform = YoCommon.DEVICE_IOS;
            }

            // This must run before setId below, because it needs the old id. When a known buddy
            // arrives under a different id, its content list in the shared map is moved from the
            // old key to the new one. A buddy with no id yet skips this.
            if (hyperNetBuddy.getId() != null && !hyperNetBuddy.getId().equals(userId)) {
                if (YoCommon.publicContentContentsMap.get(hyperNetBuddy.getId()) != null) {
                    List<ContentModel> contentModelList = YoCommon.publicContentContentsMap.get(hyperNetBuddy.getId());
                    YoCommon.publicContentContentsMap.put(userId, contentModelList);
                    YoCommon.publicContentContentsMap.remove(hyperNetBuddy.getId());
                }
            }

            // These paired setters keep the Profile and Buddy fields in step, as described above.
            hyperNetBuddy.setDisplayName(displayName);
            hyperNetBuddy.setId(userId);
            hyperNetBuddy.setStatus(status);
            hyperNetBuddy.setRegistrationId(registrationId);
            hyperNetBuddy.setRegistrationType(registrationType);
            hyperNetBuddy.setVersion(versionLong);
            hyperNetBuddy.setUuid(uuid);
            hyperNetBuddy.setOldId(oldId);
            hyperNetBuddy.setProfileImageUpdateTime(profileUpdateTime);
            hyperNetBuddy.setProfileInfoUpdateTime(profileInfoUpdateTime);
            hyperNetBuddy.setDevicePlatform(platform);
        } catch (NullPointerException | JSONException e) {
        }
        return hyperNetBuddy;
    }

    /**
     * Returns null for a null string or for the marker value "_udii". Otherwise the image is
     * stored under "/YO/.icons/" with a name built from userId.hashCode(), so userId must be
     * non-null. Example: a hash of -42 gives "-42.jpg".
     */
    private static String saveLocalUserImage(String userId, String imageBitmapEncodedString) {

        if (imageBitmapEncodedString == null || imageBitmapEncodedString.equals("_udii")) {
            return null;
        } else {
            return YoCommonUtility.getInstance().storeImage2SDfromEncString(
                    "/YO/.icons/", userId.hashCode() + ".jpg", imageBitmapEncodedString);
        }
    }


    /**
     * Lists only uuid, the published flag, profile and the two display flags.
     */
    @Override
    public String toString() {
        return "HyperNetBuddy{" +
                "uuid=" + uuid +
                ", isPublishedContent=" + isPublishedContent +
                ", profile=" + profile +
                ", blurState=" + blurState +
                ", selected=" + selected +
                '}';
    }
}
