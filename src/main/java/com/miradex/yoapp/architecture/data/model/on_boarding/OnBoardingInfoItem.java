/*
 * Holds a single content count on top of Base and carries it through an Android Parcel.
 * writeToParcel lets Base write its state first and then appends the count. The Parcel constructor
 * reads Base's part through super(in) before reading the count, and CREATOR calls that constructor
 * to rebuild items and size arrays.
 */
package com.miradex.yoapp.architecture.data.model.on_boarding;

import android.os.Parcel;
import android.os.Parcelable;

import io.left.framekit.data.model.Base;

public class OnBoardingInfoItem extends Base {
    public OnBoardingInfoItem() {
    }

    private int contentCount;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.contentCount);
    }

    public OnBoardingInfoItem(Parcel in) {
        super(in);
        this.contentCount = in.readInt();
    }

    /**
     * Returns this so the call can be chained after the no-argument constructor.
     */
    public OnBoardingInfoItem setContentCount(int contentCount) {
        this.contentCount = contentCount;
        return this;
    }

    public int getContentCount() {
        return contentCount;
    }

    public static final Parcelable.Creator<OnBoardingInfoItem> CREATOR =
            new Parcelable.Creator<OnBoardingInfoItem>() {
                @Override
                public OnBoardingInfoItem createFromParcel(Parcel in) {
                    return new OnBoardingInfoItem(in);
                }

                @Override
                public OnBoardingInfoItem[] newArray(int size) {
                    return new OnBoardingInfoItem[size];
                }
            };
}
