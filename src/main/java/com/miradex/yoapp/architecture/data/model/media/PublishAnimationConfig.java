/*
 * Holds three on/off switches for a publish animation and carries them across a Parcel after the
 * Base fields. Every switch starts false with the empty constructor, and setters return this so
 * they can be set in one chain. writeToParcel and the Parcel constructor must handle the three
 * bytes in the same order: added, published, then continue onboarding.
 */
package com.miradex.yoapp.architecture.data.model.media;

import android.os.Parcel;
import android.os.Parcelable;

import io.left.framekit.data.model.Base;

public class PublishAnimationConfig extends Base {
    public PublishAnimationConfig() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Each switch takes one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (enableAddedMessage ? 1 : 0));
        dest.writeByte((byte) (enablePublishedMessage ? 1 : 0));
        dest.writeByte((byte) (enableContinueOnBoarding ? 1 : 0));
    }

    public PublishAnimationConfig(Parcel in) {
        super(in);
        // Any nonzero byte reads as true, so the 1 written for a true switch comes back true.
        enableAddedMessage = in.readByte() != 0;
        enablePublishedMessage = in.readByte() != 0;
        enableContinueOnBoarding = in.readByte() != 0;
    }

    public static final Parcelable.Creator<PublishAnimationConfig> CREATOR = new Parcelable.Creator<PublishAnimationConfig>() {
        @Override
        public PublishAnimationConfig createFromParcel(Parcel in) {
            return new PublishAnimationConfig(in);
        }

        @Override
        public PublishAnimationConfig[] newArray(int size) {
            return new PublishAnimationConfig[size];
        }
    };

    private boolean enableAddedMessage;
    private boolean enablePublishedMessage;
    private boolean enableContinueOnBoarding;

    public PublishAnimationConfig setEnableAddedMessage(boolean enableAddedMessage) {
        this.enableAddedMessage = enableAddedMessage;
        return this;
    }

    /**
     * The parameter name differs from the field, but it sets enablePublishedMessage, which
     * getEnablePublishedMessage returns.
     */
    public PublishAnimationConfig setEnablePublishedMessage(boolean enablePublishedMessagePage) {
        this.enablePublishedMessage = enablePublishedMessagePage;
        return this;
    }

    public PublishAnimationConfig setEnableContinueOnBoarding(boolean enableContinueOnBoarding) {
        this.enableContinueOnBoarding = enableContinueOnBoarding;
        return this;
    }

    public boolean getEnableAddedMessage() {
        return enableAddedMessage;
    }

    public boolean getEnablePublishedMessage() {
        return enablePublishedMessage;
    }

    public boolean getEnableContinueOnBoarding() {
        return enableContinueOnBoarding;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
