/*
 * Extends ContentModel with a status string that becomes the sole basis of identity, replacing the
 * inherited hashId-based equals and hashCode. The status is appended to the parcel after
 * everything ContentModel writes and is read back at the same point. Its own CREATOR rebuilds
 * HeaderModel instances.
 */
package com.miradex.yoapp.architecture.data.model.profile;

import android.os.Parcel;
import android.os.Parcelable;

public class HeaderModel extends ContentModel {
    public HeaderModel() {
        super();
    }

    private String status;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Protected, but still reachable from CREATOR, which is nested in this class.
     */
    protected HeaderModel(Parcel in) {
        super(in);
        this.status = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.status);
    }

    public static final Parcelable.Creator<HeaderModel> CREATOR = new Parcelable.Creator<HeaderModel>() {
        @Override
        public HeaderModel createFromParcel(Parcel source) {
            return new HeaderModel(source);
        }

        @Override
        public HeaderModel[] newArray(int size) {
            return new HeaderModel[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        // Equality uses only status, ignoring case. hashId and the other inherited fields play no
        // part. A null status makes the header unequal to everything, itself included.
        return HeaderModel.class.isInstance(obj) && this.status != null && this.status.equalsIgnoreCase(((HeaderModel) obj).getStatus());
    }

    /**
     * Hashes status with the shared case-folding helper, so headers that are equal by status, such
     * as "Live" and "LIVE", get one hash.
     */
    @Override
    public int hashCode() {
        return hashIgnoringCase(status);
    }

    public HeaderModel setStatus(String status) {
        this.status = status;
        return this;
    }

    public String getStatus() {
        return status;
    }
}
