/*
 * Describes an installed app by its label, its package file size in bytes and its package info.
 */
package com.miradex.message.data.model.content;

import android.content.pm.PackageInfo;

public class ApkContent extends Content {
    /*
     * Config
     */
    public String name;
    public long size;
    public PackageInfo packageInfo;
}
