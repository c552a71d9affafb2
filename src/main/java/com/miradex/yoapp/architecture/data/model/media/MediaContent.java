/*
 * Base type for all media items. It holds every field the subclasses expose under their own names:
 * text values such as name, type, thumbnail and date, counters, size and duration, a capture flag,
 * app package info, timestamps and a new-content flag. It extends Content, which supplies the
 * path. The Parcel constructor and writeToParcel move each field in one fixed order after
 * Content's data. Subclasses like MediaInfoParser append their own fields after these, so a field
 * added here must go into both methods at the same position, or every subclass field would be read
 * from a shifted offset.
 */
package com.miradex.yoapp.architecture.data.model.media;

import android.content.pm.PackageInfo;
import android.os.Parcel;

public abstract class MediaContent extends Content {

    private String contentName;
    private String bucketTitle;
    private String contentType;
    private String thumbPath;
    private String selectContentPath;
    private String contentDate;
    private String contentAlbum;
    private String contentArtist;
    /**
     * The counts are written with writeInt, so any int value, negatives included, passes through
     * the parcel unchanged.
     */
    private int bucketContentCount;
    private int contentLikeCount;
    private int contentReShareCount;
    private long contentSize;
    private long contentDuration;
    private String hashID;
    private boolean isCaptured;
    /**
     * PackageInfo is itself Parcelable, so it travels as a nested parcelable; a null value is
     * written as a null marker and read back as null.
     */
    private PackageInfo contentPackageInfo;

    /**
     * The timestamps are plain longs, 0 when never set. Their setters return void, so unlike the
     * other setters they cannot take part in a chain.
     */
    private long contentModifiedTime;
    private long contentAddedTime;
    private boolean isNewContent;

    protected MediaContent() {
    }

    protected MediaContent(String path) {
        super(path);
    }

    protected MediaContent(Parcel in) {
        super(in);
        // Reading starts with thumbPath rather than the first declared field; what matters is that
        // this sequence mirrors writeToParcel line for line.
        this.thumbPath = in.readString();
        this.bucketTitle = in.readString();
        this.contentName = in.readString();
        this.contentType = in.readString();
        this.contentDate = in.readString();
        this.contentAlbum = in.readString();
        this.contentArtist = in.readString();
        this.bucketContentCount = in.readInt();
        this.contentLikeCount = in.readInt();
        this.contentReShareCount = in.readInt();
        this.contentSize = in.readLong();
        this.contentDuration = in.readLong();
        this.hashID = in.readString();
        this.isCaptured = in.readByte() != 0;
        // PackageInfo's own class loader is passed so that the nested parcelable can be
        // instantiated while reading.
        this.contentPackageInfo = in.readParcelable(PackageInfo.class.getClassLoader());
        this.contentModifiedTime = in.readLong();
        this.contentAddedTime = in.readLong();
        this.isNewContent = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Content's data must be written first, matching the super(in) call that reads it first.
        super.writeToParcel(dest, flags);
        dest.writeString(this.thumbPath);
        dest.writeString(this.bucketTitle);
        dest.writeString(this.contentName);
        dest.writeString(this.contentType);
        dest.writeString(this.contentDate);
        dest.writeString(this.contentAlbum);
        dest.writeString(this.contentArtist);
        dest.writeInt(this.bucketContentCount);
        dest.writeInt(this.contentLikeCount);
        dest.writeInt(this.contentReShareCount);
        dest.writeLong(this.contentSize);
        dest.writeLong(this.contentDuration);
        dest.writeString(this.hashID);
        dest.writeByte((byte) (this.isCaptured ? 1 : 0));
        dest.writeParcelable(this.contentPackageInfo, flags);
        dest.writeLong(this.contentModifiedTime);
        dest.writeLong(this.contentAddedTime);
        dest.writeByte((byte) (this.isNewContent ? 1 : 0));
    }

    @Override
    public boolean isSelected() {
        // Compares the item's path with the selected path ignoring case, so "/DCIM/a.jpg" and
        // "/dcim/A.JPG" count as the same item; a null selected path gives false.
        return getPath().equalsIgnoreCase(selectContentPath);
    }

    public MediaContent setThumbPath(String thumb) {
        this.thumbPath = thumb;
        return this;
    }

    public MediaContent setContentName(String contentName) {
        this.contentName = contentName;
        return this;
    }

    public MediaContent setBucketTitle(String bucketTitle) {
        this.bucketTitle = bucketTitle;
        return this;
    }

    public MediaContent setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public MediaContent setContentDate(String contentDate) {
        this.contentDate = contentDate;
        return this;
    }

    public MediaContent setContentAlbum(String contentAlbum) {
        this.contentAlbum = contentAlbum;
        return this;
    }

    public MediaContent setContentArtist(String contentArtist) {
        this.contentArtist = contentArtist;
        return this;
    }

    public MediaContent setBucketContentCount(int contentCounts) {
        this.bucketContentCount = contentCounts;
        return this;
    }

    public MediaContent setContentLikeCount(int contentLikeCount) {
        this.contentLikeCount = contentLikeCount;
        return this;
    }

    public MediaContent setContentReShareCount(int contentReShareCount) {
        this.contentReShareCount = contentReShareCount;
        return this;
    }

    public MediaContent setContentSize(long contentSize) {
        this.contentSize = contentSize;
        return this;
    }

    public MediaContent setContentDuration(long contentDuration) {
        this.contentDuration = contentDuration;
        return this;
    }

    public MediaContent setContentPackageInfo(PackageInfo packageInfo) {
        this.contentPackageInfo = packageInfo;
        return this;
    }

    public MediaContent setHashID(String hashID) {
        this.hashID = hashID;
        return this;
    }

    public MediaContent setCaptured(boolean captured) {
        this.isCaptured = captured;
        return this;
    }

    public long getContentAddedTime() {
        return contentAddedTime;
    }

    public void setContentAddedTime(long contentAddedTime) {
        this.contentAddedTime = contentAddedTime;
    }

    public void setContentModifiedTime(long contentModifiedTime) {
        this.contentModifiedTime = contentModifiedTime;
    }

    public long getContentModifiedTime() {
        return contentModifiedTime;
    }

    public String getHashID() {
        return hashID;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getContentName() {
        return contentName;
    }

    public String getBucketTitle() {
        return bucketTitle;
    }

    public String getContentType() {
        return contentType;
    }

    public String getContentDate() {
        return contentDate;
    }

    public String getContentAlbum() {
        return contentAlbum;
    }

    public String getContentArtist() {
        return contentArtist;
    }

    public int getBucketContentCount() {
        return bucketContentCount;
    }

    public int getContentLikeCount() {
        return contentLikeCount;
    }

    /**
     * Reads contentReShareCount, the field that setContentReShareCount writes; there is no
     * separate share field.
     */
    public int getContentShareCount() {
        return contentReShareCount;
    }

    public long getContentSize() {
        return contentSize;
    }

    public long getContentDuration() {
        return contentDuration;
    }

    public PackageInfo getContentPackageInfo() {
        return contentPackageInfo;
    }

    public boolean getCaptured() {
        return isCaptured;
    }

    /**
     * This flag is what subclass accessors such as App's getIsNewAppContent and Camera's
     * getIsNewCameraContent read and write.
     */
    public boolean isNewContent() {
        return isNewContent;
    }

    public void setNewContent(boolean newContent) {
        isNewContent = newContent;
    }
}
