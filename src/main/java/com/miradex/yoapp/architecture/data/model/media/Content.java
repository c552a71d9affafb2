package com.miradex.yoapp.architecture.data.model.media;

import android.os.Parcel;

import io.left.framekit.data.model.Base;

/**
 * Root of the media entries: a file (or package) path. Two entries are equal when they are of the
 * same kind and their paths match ignoring case, the same rule MediaContent.isSelected uses.
 */
public abstract class Content extends Base {

    private String path;

    protected Content() {
    }

    protected Content(String path) {
        this.path = path;
    }

    protected Content(Parcel in) {
        super(in);
        this.path = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.path);
    }

    public String getPath() {
        return path;
    }

    public abstract boolean isSelected();

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || obj.getClass() != getClass()) return false;
        String other = ((Content) obj).getPath();
        return path == null ? other == null : path.equalsIgnoreCase(other);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.toLowerCase().hashCode();
    }
}
