/*
 * A local file entry holding its path, an optional thumbnail, title, size, a downloaded-rate
 * figure, and reshared and liked flags, on top of Base's id, time and hash. New entries come only
 * from Builder, which reads the title and size from the file on disk, or from a Parcel through
 * CREATOR. Setters return this so they chain, and Builder relies on that to fill in the new object
 * in one expression.
 */
package com.miradex.layer.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miradex.layer.data.model.base.Base;

import io.left.framekit.util.AndroidUtil;

import java.io.File;

public class LocalStatus extends Base {

    private String uri;
    private String thumbUri;
    private String title;
    private long size;
    private long downloadedRate;
    private boolean reshared;
    private boolean liked;

    /**
     * Sets Base fields through setters instead of a super call, so it depends on Base offering a
     * no-argument constructor.
     */
    private LocalStatus(long id, long time, String hash, String uri) {
        setId(id);
        setTime(time);
        setHash(hash);
        setUri(uri);
    }

    protected LocalStatus(Parcel in) {
        super(in);
        uri = in.readString();
        thumbUri = in.readString();
        title = in.readString();
        size = in.readLong();
        downloadedRate = in.readLong();
        // Booleans travel as one byte each, written as 1 or 0; any non-zero byte reads back as
        // true.
        reshared = in.readByte() != 0;
        liked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly: base, uri, thumbUri, title,
        // size, downloadedRate, reshared, liked.
        super.writeToParcel(dest, flags);
        dest.writeString(uri);
        dest.writeString(thumbUri);
        dest.writeString(title);
        dest.writeLong(size);
        dest.writeLong(downloadedRate);
        dest.writeByte((byte) (reshared ? 1 : 0));
        dest.writeByte((byte) (liked ? 1 : 0));
    }

    public static final Creator<LocalStatus> CREATOR = new Creator<LocalStatus>() {
        @Override
        public LocalStatus createFromParcel(Parcel in) {
            return new LocalStatus(in);
        }

        @Override
        public LocalStatus[] newArray(int size) {
            return new LocalStatus[size];
        }
    };

    public String getUri() {
        return uri;
    }

    public String getThumbUri() {
        return thumbUri;
    }

    public String getTitle() {
        return title;
    }

    public long getSize() {
        return size;
    }

    public long getDownloadedRate() {
        return downloadedRate;
    }

    public boolean isReshared() {
        return reshared;
    }

    public boolean isLiked() {
        return liked;
    }

    public LocalStatus setUri(String uri) {
        this.uri = uri;
        return this;
    }

    public LocalStatus setThumbUri(String thumbUri) {
        this.thumbUri = thumbUri;
        return this;
    }

    public LocalStatus setTitle(String title) {
        this.title = title;
        return this;
    }

    public LocalStatus setSize(long size) {
        this.size = size;
        return this;
    }

    public LocalStatus setDownloadedRate(long downloadedRate) {
        this.downloadedRate = downloadedRate;
        return this;
    }

    public LocalStatus setReshared(boolean reshared) {
        this.reshared = reshared;
        return this;
    }

    public LocalStatus setLiked(boolean liked) {
        this.liked = liked;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builder implementation to implement builder pattern
     */
    public final static class Builder {
        private long id, time;
        private String hash;

        private String uri;
        private String thumbUri;
        private long downloadedRate;
        private boolean reshared;
        private boolean liked;

        public Builder(long id, long time, String hash, String uri) {
            this.id = id;
            this.time = time;
            this.hash = hash;
            this.uri = uri;
        }

        /**
         * Short form for new entries: id and time are 0 and the hash is md5Hash of the uri.
         */
        public Builder(String uri) { this(0, 0, AndroidUtil.md5Hash(uri), uri); }

        public Builder setThumbUri(String thumbUri) {
            this.thumbUri = thumbUri;
            return this;
        }

        public Builder setDownloadedRate(long downloadedRate) {
            this.downloadedRate = downloadedRate;
            return this;
        }

        public Builder setReshared(boolean reshared) {
            this.reshared = reshared;
            return this;
        }

        public Builder setLiked(boolean liked) {
            this.liked = liked;
            return this;
        }

        public LocalStatus build(){
            // A null uri is refused with IllegalArgumentException before any file access.
            if(uri == null)
                throw new IllegalArgumentException("uri cannot be null");

            File file = new File(uri);
            // Title and size come from the file itself, e.g. uri "/data/clip.mp4" holding 2048
            // bytes gives title "clip.mp4" and size 2048. The builder has no setters for these two
            // fields.
            if(file.exists())
                return new LocalStatus(id, time, hash, uri)
                        .setThumbUri(thumbUri)
                        .setTitle(file.getName())
                        .setSize(file.length())
                        .setDownloadedRate(downloadedRate)
                        .setReshared(reshared)
                        .setLiked(liked);

            // A path with no file behind it returns null rather than throwing, so callers must
            // check the result.
            return null;
        }
    }

}
