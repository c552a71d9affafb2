package com.miradex.layer.data.model.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the layer's Parcelable data models: an id, a time and a hash, parcelled ahead of the
 * subclass fields.
 */
public abstract class Base implements Parcelable {

    private long id;
    private long time;
    private String hash;

    protected Base() {
    }

    protected Base(long id, long time, String hash) {
        this.id = id;
        this.time = time;
        this.hash = hash;
    }

    /**
     * Reads the base fields in the order writeToParcel writes them.
     */
    protected Base(Parcel in) {
        id = in.readLong();
        time = in.readLong();
        hash = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(time);
        dest.writeString(hash);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
}
