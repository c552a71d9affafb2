/*
 * Parcelable payload for a posted-animation step, holding an onboarding flag, a publish message
 * and an FBRegisterParamBuilder. Values are set through chained setters and carried across
 * components in a Parcel. writeToParcel writes Base's data, then the flag byte, the builder and
 * the message, and the Parcel constructor reads them back in that order.
 */
package com.miradex.yoapp.architecture.data.model.sharing;

import android.os.Parcel;
import android.os.Parcelable;

import com.miradex.message.data.model.HyperNetBuddy;
import com.miradex.yoapp.architecture.control.facebook.tasks.FBRegisterParamBuilder;

import io.left.framekit.data.model.Base;

public class PostedAnimationItem extends Base {

    private boolean isOnBoarding;
    private String publishMessage;
    private FBRegisterParamBuilder fbRegisterParamBuilder;

    /**
     * Each setter returns this so calls can be chained onto new PostedAnimationItem().
     */
    public PostedAnimationItem setIsOnBoarding(boolean statusForOnBoarding) {
        this.isOnBoarding = statusForOnBoarding;
        return this;
    }

    public PostedAnimationItem setPublishMessage(String message) {
        this.publishMessage = message;
        return this;
    }

    public PostedAnimationItem setFBRegisterParamBuilder(FBRegisterParamBuilder fbRegisterParamBuilder) {
        this.fbRegisterParamBuilder = fbRegisterParamBuilder;
        return this;
    }

    public boolean isOnBoarding() {
        return isOnBoarding;
    }

    public String getPublishMessage() {
        return publishMessage;
    }

    public FBRegisterParamBuilder getFbRegisterParamBuilder() {
        return fbRegisterParamBuilder;
    }

    public PostedAnimationItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The flag goes out as one byte, 1 or 0, and comes back as true for any nonzero value.
        dest.writeByte((byte) (this.isOnBoarding ? 1 : 0));
        dest.writeParcelable(this.fbRegisterParamBuilder, flags);
        dest.writeString(this.publishMessage);
    }

    public PostedAnimationItem(Parcel in) {
        // Base's data was written first, so it has to be consumed first; the reads below then
        // mirror the write order of flag, builder and message.
        super(in);
        this.isOnBoarding = in.readByte() != 0;
        this.fbRegisterParamBuilder = in.readParcelable(HyperNetBuddy.class.getClassLoader());
        this.publishMessage = in.readString();
    }

    /**
     * The framework uses CREATOR to rebuild instances through the Parcel constructor, and newArray
     * to size arrays of them.
     */
    public static final Parcelable.Creator<PostedAnimationItem> CREATOR = new Parcelable.Creator<PostedAnimationItem>() {
        @Override
        public PostedAnimationItem createFromParcel(Parcel source) {
            return new PostedAnimationItem(source);
        }

        @Override
        public PostedAnimationItem[] newArray(int size) {
            return new PostedAnimationItem[size];
        }
    };
}
