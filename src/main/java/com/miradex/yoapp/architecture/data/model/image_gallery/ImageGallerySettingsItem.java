/*
 * Holds two on/off options for an image gallery screen and carries them across a Parcel, so they
 * can travel in an Intent or Bundle. Setters return the same instance for chaining, and both flags
 * stay false until set. Serialization lets Base write or read its own data first and then appends
 * the two flags, one byte each. The reading constructor must consume them in the same order that
 * writeToParcel emits them.
 */
package com.miradex.yoapp.architecture.data.model.image_gallery;

import android.os.Parcel;
import android.os.Parcelable;

import io.left.framekit.data.model.Base;

public class ImageGallerySettingsItem extends Base {

    private boolean enableFooterOption;
    private boolean enableSingleSelectionMode;

    public ImageGallerySettingsItem() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Booleans are stored as a byte, 1 for true and 0 for false; on reading, any non-zero byte
        // counts as true.
        dest.writeByte((byte) (this.enableFooterOption ? 1 : 0));
        dest.writeByte((byte) (this.enableSingleSelectionMode ? 1 : 0));
    }

    public ImageGallerySettingsItem(Parcel in) {
        // Base's data sits ahead of these two bytes in the parcel, so it has to be read first.
        super(in);
        this.enableFooterOption = in.readByte() != 0;
        this.enableSingleSelectionMode = in.readByte() != 0;
    }

    public ImageGallerySettingsItem setEnableFooterOption(boolean enableFooterOption) {
        this.enableFooterOption = enableFooterOption;
        return this;
    }

    public ImageGallerySettingsItem setEnableSingleSelectionMode(boolean enableSingleSelectionMode) {
        this.enableSingleSelectionMode = enableSingleSelectionMode;
        return this;
    }

    public boolean getEnableFooterOption() {
        return enableFooterOption;
    }

    public boolean getEnableSingleSelectionMode() {
        return enableSingleSelectionMode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ImageGallerySettingsItem> CREATOR = new Parcelable.Creator<ImageGallerySettingsItem>() {
        @Override
        public ImageGallerySettingsItem createFromParcel(Parcel source) {
            return new ImageGallerySettingsItem(source);
        }

        @Override
        public ImageGallerySettingsItem[] newArray(int size) {
            return new ImageGallerySettingsItem[size];
        }
    };
}
