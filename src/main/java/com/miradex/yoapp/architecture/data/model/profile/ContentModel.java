/*
 * Describes one media item, with its file, caption, path, album and artist data, engagement counts
 * and publish state, and carries it across an Android Parcel. writeToParcel and the Parcel
 * constructor mirror each other field for field after Base's own state, and CREATOR rebuilds
 * instances through that constructor. Identity rests on hashId alone, compared ignoring case, and
 * hashCode folds case the same way so equal items share a hash bucket. The other fields hold
 * per-instance state such as selection, progress, failure flags, colors and focus flags. These are
 * set and read through accessors and are not written to the parcel.
 */
package com.miradex.yoapp.architecture.data.model.profile;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.miradex.yoapp.mediagallery.interfaces.Selectable;

import io.left.framekit.data.model.Base;

public class ContentModel extends Base implements Selectable {
    private String fileType;
    private String fileCaption;
    private String fileDescription;
    private String thumbnailPath;
    private String filePath;
    private String album;
    private String artist;
    private long mediaDuration;
    private long entryTime;
    /**
     * Not written to the parcel, so an item rebuilt from one has a null bitmap.
     */
    private Bitmap bluryBitmap;
    /**
     * Public as well as reachable through getDominateColor and setDominateColor. Like alterColor,
     * it is not parceled and comes back as 0 after a round trip.
     */
    public int dominateColor;
    /**
     * The three counts are volatile, so a value set on one thread is seen by later reads on any
     * other thread. Unlike the transient fields below, they are parceled.
     */
    private volatile int likeCount;
    private volatile int downloadCount;
    private volatile int reshareCount;
    /**
     * Fields marked transient are skipped by Java serialization and are also left out of
     * writeToParcel. They reset to 0, false or null when an item is rebuilt from a parcel.
     */
    private transient long uuId;
    private transient int progress;
    private transient boolean isFailed;
    private transient boolean isFailedUserLeave;
    private transient long downloadStartTime;

    private transient String transactionId;
    private transient boolean selected;

    /**
     * Flips the selection flag, so two calls in a row leave it as it was.
     */
    @Override
    public void alterSelection() {
        selected = !selected;
    }

    @Override
    public void setSelection(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isFailed() {
        return isFailed;
    }

    public void setFailed(boolean failed) {
        isFailed = failed;
    }

    public boolean isFailedUserLeave() {
        return isFailedUserLeave;
    }

    public void setFailedUserLeave(boolean failedUserLeave) {
        isFailedUserLeave = failedUserLeave;
    }

    public long getUuId() {
        return uuId;
    }

    public void setUuId(long uuId) {
        this.uuId = uuId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public long getDownloadStartTime() {
        return downloadStartTime;
    }

    public void setDownloadStartTime(long downloadStartTime) {
        this.downloadStartTime = downloadStartTime;
    }

    public boolean isPublished() {
        return isPublished;
    }

    public void setPublished(boolean published) {
        isPublished = published;
    }

    private boolean isPublished;

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileCaption() {
        return fileCaption;
    }

    public void setFileCaption(String fileName) {
        this.fileCaption = fileName;
    }

    public String getFileDescription() {
        return fileDescription;
    }

    /**
     * Returns this for chaining, unlike every other setter in this class, each of which returns
     * void.
     */
    public ContentModel setFileDescription(String fileDescription) {
        this.fileDescription = fileDescription;
        return this;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public int getDominateColor() {
        return dominateColor;
    }

    public void setDominateColor(int dominateColor) {
        this.dominateColor = dominateColor;
    }

    public long getMediaDuration() {
        return mediaDuration;
    }

    public void setMediaDuration(long mediaDuration) {
        this.mediaDuration = mediaDuration;
    }

    public long getPublishedDate() {
        return publishedDate;
    }

    public void setPublishedDate(long publishedDate) {
        this.publishedDate = publishedDate;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    private long publishedDate;
    private long fileSize;

    /**
     * The item's identity: equals and hashCode use only this value.
     */
    String hashId;

    public String getHashId() {
        return hashId;
    }

    public void setHashId(String hashId) {
        this.hashId = hashId;
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    /**
     * Set only by the twelve-argument constructor or by setRowId. It is not parceled, so an item
     * rebuilt from a parcel has rowId 0.
     */
    long rowId;

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public int getReshareCount() {
        return reshareCount;
    }

    public void setReshareCount(int reshareCount) {
        this.reshareCount = reshareCount;
    }

    public int getAlterColor() {
        return alterColor;
    }

    public void setAlterColor(int alterColor) {
        this.alterColor = alterColor;
    }

    public long getByteRate() {
        return byteRate;
    }

    public void setByteRate(long byteRate) {
        this.byteRate = byteRate;
    }

    private int alterColor;
    private long byteRate;

    public Bitmap getBluryBitmap() {
        return bluryBitmap;
    }

    public void setBluryBitmap(Bitmap bluryBitmap) {
        this.bluryBitmap = bluryBitmap;
    }

    public long getEntryTime() {
        return entryTime;
    }

    public void setEntryTime(long entryTime) {
        this.entryTime = entryTime;
    }

    public ContentModel() {
        super();
    }

    /**
     * These focus and thumbnail flags are volatile but not transient. They are still not parceled,
     * and they start as false on every instance.
     */
    private volatile boolean setTitleOnFocussed;

    private volatile boolean isDescriptionOnFocussed;

    private volatile boolean isThumbChanged;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Base writes first, then these fields follow in a fixed order that the Parcel constructor
     * must read back exactly. Adding, removing or reordering a field on one side alone shifts
     * every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.fileType);
        dest.writeString(this.fileCaption);
        dest.writeString(this.fileDescription);
        dest.writeString(this.thumbnailPath);
        dest.writeString(this.filePath);
        dest.writeString(this.album);
        dest.writeString(this.artist);
        dest.writeLong(this.mediaDuration);
        dest.writeLong(this.publishedDate);
        dest.writeLong(this.fileSize);
        dest.writeString(this.hashId);
        dest.writeLong(this.byteRate);
        dest.writeLong(this.entryTime);
        dest.writeInt(this.likeCount);
        dest.writeInt(this.downloadCount);
        dest.writeInt(this.reshareCount);
        // The boolean goes out as one byte, 1 for published and 0 otherwise. The constructor turns
        // any nonzero byte back into true.
        dest.writeByte(isPublished ? (byte) 1 : 0);
    }

    /**
     * super(in) must consume Base's part first, so the reads below start exactly where
     * writeToParcel began writing this class's own fields.
     */
    public ContentModel(Parcel in) {
        super(in);
        this.fileType = in.readString();
        this.fileCaption = in.readString();
        this.fileDescription = in.readString();
        this.thumbnailPath = in.readString();
        this.filePath = in.readString();
        this.album = in.readString();
        this.artist = in.readString();
        this.mediaDuration = in.readLong();
        this.publishedDate = in.readLong();
        this.fileSize = in.readLong();
        this.hashId = in.readString();
        this.byteRate = in.readLong();
        this.entryTime = in.readLong();
        this.likeCount = in.readInt();
        this.downloadCount = in.readInt();
        this.reshareCount = in.readInt();
        this.isPublished = in.readByte() != 0;
    }

    /**
     * Fills fields straight from the arguments, putting fileName into fileCaption, fileDesc into
     * fileDescription and thumbPath into thumbnailPath. Counts, byteRate, entryTime and colors
     * stay at their defaults, and Base is built through its no-argument constructor implicitly.
     */
    public ContentModel(
            String fileType,
            String fileName,
            String fileDesc,
            String thumbPath,
            String filePath,
            long rowId,
            long duration,
            long publishedDate,
            long fileSize,
            String album,
            String artist,
            String hashId
    ) {
        this.fileType = fileType;
        this.fileCaption = fileName;
        this.fileDescription = fileDesc;
        this.thumbnailPath = thumbPath;
        this.filePath = filePath;
        this.rowId = rowId;
        this.mediaDuration = duration;
        this.publishedDate = publishedDate;
        this.fileSize = fileSize;
        this.album = album;
        this.artist = artist;
        this.hashId = hashId;
    }

    /**
     * An item counts as real once fileType holds any non-null value, empty string included. One
     * made with the no-argument constructor is not real until setFileType is called.
     */
    public boolean isRealItem() {
        return !(this.fileType == null);
    }

    /**
     * A null hashId here makes the item unequal to everything, itself included. A null hashId on
     * obj also gives false, because equalsIgnoreCase returns false for null. Otherwise a
     * ContentModel with hashId "AbC" equals one with "abc".
     */
    @Override
    public boolean equals(Object obj) {
        if (hashId == null) return false;
        return ContentModel.class.isInstance(obj) && hashId.equalsIgnoreCase(((ContentModel) obj).getHashId()) ? true : false;
    }

    /**
     * Delegates to hashIgnoringCase so that hash ids which equals treats as the same, such as
     * "AbC" and "abc", also share a hash.
     */
    @Override
    public int hashCode() {
        return hashIgnoringCase(hashId);
    }

    /**
     * Folds case per character the same way equalsIgnoreCase compares, so strings that compare
     * equal share a hash. A null string hashes to 0.
     */
    static int hashIgnoringCase(String value) {
        if (value == null) return 0;
        int h = 0;
        for (int i = 0; i < value.length(); i++) {
            // Applies the usual 31-multiplier string hash to the folded chars. For "Ab" it gives
            // 31 * 97 + 98 = 3105, the same as for "aB". Long inputs wrap around on int overflow
            // without error.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(value.charAt(i)));
        }
        return h;
    }

    public boolean isSetTitleOnFocussed() {
        return setTitleOnFocussed;
    }

    public void setSetTitleOnFocussed(boolean setTitleOnFocussed) {
        this.setTitleOnFocussed = setTitleOnFocussed;
    }

    public boolean isDescriptionOnFocussed() {
        return isDescriptionOnFocussed;
    }

    public void setDescriptionOnFocussed(boolean descriptionOnFocussed) {
        isDescriptionOnFocussed = descriptionOnFocussed;
    }

    public boolean isThumbChanged() {
        return isThumbChanged;
    }

    public void setThumbChanged(boolean thumbChanged) {
        isThumbChanged = thumbChanged;
    }

    /**
     * Android calls this to rebuild items, and it simply hands the parcel to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ContentModel> CREATOR =
            new Parcelable.Creator<ContentModel>() {
                @Override
                public ContentModel createFromParcel(Parcel in) {
                    return new ContentModel(in);
                }

                @Override
                public ContentModel[] newArray(int size) {
                    return new ContentModel[size];
                }
            };
}
