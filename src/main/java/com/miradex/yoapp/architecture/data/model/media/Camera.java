/*
 * Presents a captured photo through MediaContent: the image date is stored as contentDate, the
 * photo size as contentSize and the capture flag as isCaptured. No state of its own is added, so
 * parcel reading and writing go straight to MediaContent, and the field order there decides the
 * layout.
 */
package com.miradex.yoapp.architecture.data.model.media;

import android.os.Parcel;
import android.os.Parcelable;

public class Camera extends MediaContent {

    public Camera(String path) {
        super(path);
    }

    protected Camera(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public String getThumbPath() {
        return super.getThumbPath();
    }

    public String getImageDate() {
        return super.getContentDate();
    }

    public boolean getIsCaptured() {
        return super.getCaptured();
    }

    /**
     * Overrides only to narrow the return type to Camera, so a chain such as new
     * Camera(path).setThumbPath(t).setImageDate(d) stays on Camera methods.
     */
    @Override
    public Camera setThumbPath(String imagePath) {
        super.setThumbPath(imagePath);
        return this;
    }

    public Camera setImageDate(String imageDate) {
        super.setContentDate(imageDate);
        return this;
    }

    public Camera setIsCaptured(boolean captured) {
        super.setCaptured(captured);
        return this;
    }

    public long getCameraPhotoSize(){
        return super.getContentSize();
    }

    public Camera setCameraPhotoSize(long cameraPhotoSize){
        super.setContentSize(cameraPhotoSize);
        return this;
    }

    public Camera setNewCameraContent(boolean newCameraContent) {
        super.setNewContent(newCameraContent);
        return this;
    }

    public boolean getIsNewCameraContent() {
        return super.isNewContent();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Camera> CREATOR = new Parcelable.Creator<Camera>() {
        @Override
        public Camera createFromParcel(Parcel source) {
            return new Camera(source);
        }

        @Override
        public Camera[] newArray(int size) {
            return new Camera[size];
        }
    };
}
