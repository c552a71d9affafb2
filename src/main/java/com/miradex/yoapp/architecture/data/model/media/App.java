/*
 * Wraps MediaContent with app-flavoured names. Each accessor forwards to a shared content field:
 * the app name lives in contentName, the package info in contentPackageInfo and the size in
 * contentSize. Parceling is done entirely by MediaContent, so an App rebuilt through CREATOR
 * carries every base field back, the package info included. Setters return this typed as App, so
 * calls can be chained.
 */
package com.miradex.yoapp.architecture.data.model.media;

import android.content.pm.PackageInfo;
import android.os.Parcel;
import android.os.Parcelable;

public class App extends MediaContent {

    public App(String path) {
        super(path);
    }

    protected App(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public String getAppName() {
        return super.getContentName();
    }

    public PackageInfo getAppPackageInfo() {
        return super.getContentPackageInfo();
    }

    public long getAppSize() {
        return super.getContentSize();
    }

    public App setAppName(String appName) {
        super.setContentName(appName);
        return this;
    }

    public App setAppPackageInfo(PackageInfo packageInfo) {
        super.setContentPackageInfo(packageInfo);
        return this;
    }

    public App setAppSize(long appSize) {
        super.setContentSize(appSize);
        return this;
    }

    /**
     * Writes the shared isNewContent flag, the same field that Camera's new-content setter uses.
     */
    public App setNewAppContent(boolean newAppContent) {
        super.setNewContent(newAppContent);
        return this;
    }

    public boolean getIsNewAppContent() {
        return super.isNewContent();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<App> CREATOR = new Parcelable.Creator<App>() {
        @Override
        public App createFromParcel(Parcel source) {
            return new App(source);
        }

        @Override
        public App[] newArray(int size) {
            return new App[size];
        }
    };
}
