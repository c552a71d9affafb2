/*
 * Bundles the options that decide how a media screen behaves: nine boolean switches, a title and a
 * tab index, which default to false, null and 0. Callers build one with chained setters and pass
 * it through a Parcel. The receiving side rebuilds it with CREATOR, which calls the Parcel
 * constructor. Base writes and reads its own data first, and then each field follows in one fixed
 * order. writeToParcel and the Parcel constructor must list the fields identically, or every later
 * field would be read from the wrong slot.
 */
package com.miradex.yoapp.architecture.data.model.media;

import android.os.Parcel;
import android.os.Parcelable;

import io.left.framekit.data.model.Base;

public class MediaConfig extends Base {

    private boolean enableSelector;
    private boolean enablePublish;
    private boolean enableFooter;
    private boolean enableDownloadFragments;
    private boolean enableFAB;
    private boolean enableSendPuBlishOption;
    private boolean enableSingleClickMode;
    private boolean enableOnlyPublishOption;
    private boolean directPublish;
    private String mediaTitle;
    /**
     * Nothing here checks the index against a tab count, so any int, negatives included, is stored
     * and parceled as given.
     */
    private int tabPosition;

    public MediaConfig() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Each boolean takes one byte, 1 for true and 0 for false. For example, a config with only
        // enableSelector and enableFAB on writes 1,0,0,0,1,0,0,0,0 before the title.
        dest.writeByte((byte) (this.enableSelector ? 1 : 0));
        dest.writeByte((byte) (this.enablePublish ? 1 : 0));
        dest.writeByte((byte) (this.enableFooter ? 1 : 0));
        dest.writeByte((byte) (this.enableDownloadFragments ? 1 : 0));
        dest.writeByte((byte) (this.enableFAB ? 1 : 0));
        dest.writeByte((byte) (this.enableSendPuBlishOption ? 1 : 0));
        dest.writeByte((byte) (this.enableSingleClickMode ? 1 : 0));
        dest.writeByte((byte) (this.enableOnlyPublishOption ? 1 : 0));
        dest.writeByte((byte) (this.directPublish ? 1 : 0));
        // A null title is allowed; Parcel writes a null marker, and readString returns null on the
        // other side.
        dest.writeString(this.mediaTitle);
        dest.writeInt(this.tabPosition);
    }

    public MediaConfig(Parcel in) {
        // Base's data comes first in the parcel, so it has to be consumed before the flags.
        super(in);
        this.enableSelector = in.readByte() != 0;
        this.enablePublish = in.readByte() != 0;
        this.enableFooter = in.readByte() != 0;
        this.enableDownloadFragments = in.readByte() != 0;
        this.enableFAB = in.readByte() != 0;
        this.enableSendPuBlishOption = in.readByte() != 0;
        this.enableSingleClickMode = in.readByte() != 0;
        this.enableOnlyPublishOption = in.readByte() != 0;
        this.directPublish = in.readByte() != 0;
        // The title is read after all nine flag bytes and before the tab int, matching the write
        // order exactly.
        this.mediaTitle = in.readString();
        this.tabPosition = in.readInt();
    }

    public MediaConfig setEnableSelector(boolean enableSelector) {
        this.enableSelector = enableSelector;
        return this;
    }

    public MediaConfig setEnablePublish(boolean enablePublish) {
        this.enablePublish = enablePublish;
        return this;
    }

    public MediaConfig setEnableFooter(boolean enableFooter) {
        this.enableFooter = enableFooter;
        return this;
    }

    public MediaConfig setEnableDownloadFragments(boolean enableDownloadFragments) {
        this.enableDownloadFragments = enableDownloadFragments;
        return this;
    }

    public MediaConfig setEnableFAB(boolean enableFAB) {
        this.enableFAB = enableFAB;
        return this;
    }

    public MediaConfig setEnableSingleClickMode(boolean enableSingleClickMode) {
        this.enableSingleClickMode = enableSingleClickMode;
        return this;
    }

    public MediaConfig setMediaTitle(String mediaTitle) {
        this.mediaTitle = mediaTitle;
        return this;
    }

    public MediaConfig setEnableOnlyPublishOption(boolean enableOnlyPublishOption) {
        this.enableOnlyPublishOption = enableOnlyPublishOption;
        return this;
    }

    public MediaConfig setEnableSendPuBlishOption(boolean enableSendPuBlishOption) {
        this.enableSendPuBlishOption = enableSendPuBlishOption;
        return this;
    }

    public MediaConfig setDirectPublish(boolean directPublish) {
        this.directPublish = directPublish;
        return this;
    }

    public int getTabPosition() {
        return tabPosition;
    }

    public MediaConfig setTabPosition(int tabPosition) {
        this.tabPosition = tabPosition;
        return this;
    }

    public boolean getEnableSelector() {
        return enableSelector;
    }

    public boolean getEnablePublish() {
        return enablePublish;
    }

    public boolean getEnableFooter() {
        return enableFooter;
    }

    public boolean getEnableSendPuBlishOption() {
        return enableSendPuBlishOption;
    }

    public boolean getEnableDownloadFragments() {
        return enableDownloadFragments;
    }

    public boolean getEnableOnlyPublishOption() {
        return enableOnlyPublishOption;
    }

    public boolean getEnableFAB() {
        return enableFAB;
    }

    public boolean getEnableSingleClickMode() {
        return enableSingleClickMode;
    }

    public boolean getDirectPublish() {
        return directPublish;
    }

    public String getMediaTitle() {
        return mediaTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static field that the Android Parcelable mechanism looks up to rebuild
     * instances; newArray only allocates an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<MediaConfig> CREATOR = new Parcelable.Creator<MediaConfig>() {
        @Override
        public MediaConfig createFromParcel(Parcel source) {
            return new MediaConfig(source);
        }

        @Override
        public MediaConfig[] newArray(int size) {
            return new MediaConfig[size];
        }
    };
}
