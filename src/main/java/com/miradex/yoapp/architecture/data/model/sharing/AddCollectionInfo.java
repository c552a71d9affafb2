/*
 * Carries the inputs of an add-collection step between Android components as a Parcelable: a list
 * of ContentModel items, a title, an onboarding flag, an FBRegisterParamBuilder and a
 * HyperNetBuddy. Callers fill it with the chained setters and read it back with the getters.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, with Base's
 * own data first. CREATOR lets the framework rebuild an instance from a Parcel through that
 * constructor.
 */
package com.miradex.yoapp.architecture.data.model.sharing;

import android.os.Parcel;
import android.os.Parcelable;

import com.miradex.message.data.model.HyperNetBuddy;
import com.miradex.yoapp.architecture.control.facebook.tasks.FBRegisterParamBuilder;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;

import io.left.framekit.data.model.Base;

import java.util.ArrayList;

public class AddCollectionInfo extends Base {

    private ArrayList<ContentModel> contentModels;
    private String title;
    private boolean isOnBoarding;
    private FBRegisterParamBuilder fbRegisterParamBuilder;
    private HyperNetBuddy hyperNetBuddy;

    /**
     * Each setter returns this so calls can be chained, for example new
     * AddCollectionInfo().setTitle(t).setIsOnBoarding(true).
     */
    public AddCollectionInfo setContentModels(ArrayList<ContentModel> contentModels) {
        this.contentModels = contentModels;
        return this;
    }

    public AddCollectionInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public AddCollectionInfo setHyperNetBuddy(HyperNetBuddy hyperNetBuddy) {
        this.hyperNetBuddy = hyperNetBuddy;
        return this;
    }

    public AddCollectionInfo setIsOnBoarding(boolean onBoarding) {
        this.isOnBoarding = onBoarding;
        return this;
    }

    public AddCollectionInfo setFBRegisterParamBuilder(FBRegisterParamBuilder fbRegisterParamBuilder) {
        this.fbRegisterParamBuilder = fbRegisterParamBuilder;
        return this;
    }

    public ArrayList<ContentModel> getContentModels() {
        return contentModels;
    }

    public String getTitle() {
        return title;
    }

    public HyperNetBuddy getHyperNetBuddy() {
        return hyperNetBuddy;
    }

    public boolean isOnBoarding() {
        return isOnBoarding;
    }

    public FBRegisterParamBuilder getFbRegisterParamBuilder() {
        return fbRegisterParamBuilder;
    }

    public AddCollectionInfo() {
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled form holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base writes its data first, so the Parcel constructor must call super(in) before reading
        // anything else.
        super.writeToParcel(dest, flags);
        // Each element is written with its type, so readArrayList needs ContentModel's class
        // loader to rebuild it; a null list comes back as null.
        dest.writeList(this.contentModels);
        dest.writeParcelable(this.hyperNetBuddy, flags);
        dest.writeParcelable(this.fbRegisterParamBuilder, flags);
        dest.writeString(this.title);
        // The boolean is stored as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte((byte) (this.isOnBoarding ? 1 : 0));
    }

    public AddCollectionInfo(Parcel in) {
        super(in);
        // These reads must follow the write order exactly (list, buddy, builder, title, flag); any
        // change in order shifts every later value.
        this.contentModels = in.readArrayList(ContentModel.class.getClassLoader());
        this.hyperNetBuddy = in.readParcelable(HyperNetBuddy.class.getClassLoader());
        this.fbRegisterParamBuilder = in.readParcelable(FBRegisterParamBuilder.class.getClassLoader());
        this.title = in.readString();
        this.isOnBoarding = in.readByte() != 0;
    }

    public static final Parcelable.Creator<AddCollectionInfo> CREATOR = new Parcelable.Creator<AddCollectionInfo>() {
        @Override
        public AddCollectionInfo createFromParcel(Parcel source) {
            return new AddCollectionInfo(source);
        }

        @Override
        public AddCollectionInfo[] newArray(int size) {
            return new AddCollectionInfo[size];
        }
    };
}
