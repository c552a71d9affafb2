package com.miradex.yoapp.mediagallery.model;

import android.content.pm.PackageInfo;

import com.miradex.yoapp.architecture.data.model.profile.ContentModel;

/**
 * An installed app on the Apps tab. Its file path is the APK; caption, package name and size are
 * read lazily by ApplicationAdapter (a size of -1 means not read yet).
 */
public class Application extends ContentModel {

    private final PackageInfo packageInfo;
    private String pack;
    private long size = -1L;

    public Application(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
        setFileType("APP");
        if (packageInfo.applicationInfo != null) {
            setFilePath(packageInfo.applicationInfo.publicSourceDir);
        }
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public String getPack() {
        return pack;
    }

    public void setPack(String pack) {
        this.pack = pack;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
