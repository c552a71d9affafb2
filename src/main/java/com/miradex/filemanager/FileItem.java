/*
 * Describes one file entry for display and selection. It holds two drawables, and a name, type,
 * date, size and path as fixed text. A mutable selected flag starts false. Items order themselves
 * by name, ignoring case, so a list of them can be sorted alphabetically.
 */
package com.miradex.filemanager;

import android.graphics.drawable.Drawable;

import java.util.Locale;

public class FileItem implements Comparable<FileItem> {
    private final Drawable fileDrawable;
    private final Drawable fileDrawableSelected;
    private final CharSequence fileName;
    private final CharSequence fileType;
    private final CharSequence fileDate;
    private final CharSequence fileSize;
    private final CharSequence filePath;
    private boolean isSelected;

    public FileItem(Drawable fileDrawable, Drawable fileDrawableSelected, CharSequence fileName, CharSequence fileType, CharSequence fileDate, CharSequence fileSize, CharSequence filePath) {
        this.fileDrawable = fileDrawable;
        this.fileDrawableSelected = fileDrawableSelected;
        this.fileName = fileName;
        this.fileType = fileType;
        this.fileDate = fileDate;
        this.fileSize = fileSize;
        this.filePath = filePath;
        this.isSelected = false;
    }

    /**
     * Copies every field of the given item except its selection, so the copy always starts
     * unselected even when the source is selected.
     */
    public FileItem(FileItem fileItem) {
        this.fileDrawable = fileItem.getFileDrawable();
        this.fileDrawableSelected = fileItem.getFileDrawableSelected();
        this.fileName = fileItem.getFileName();
        this.fileType = fileItem.getFileType();
        this.fileDate = fileItem.getFileDate();
        this.fileSize = fileItem.getFileSize();
        this.filePath = fileItem.getFilePath();
        this.isSelected = false;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public Drawable getFileDrawable() {
        return fileDrawable;
    }

    public Drawable getFileDrawableSelected() {
        return fileDrawableSelected;
    }

    public CharSequence getFileName() {
        return fileName;
    }

    public CharSequence getFileType() {
        return fileType;
    }

    public CharSequence getFileDate() {
        return fileDate;
    }

    public CharSequence getFileSize() {
        return fileSize;
    }

    public CharSequence getFilePath() {
        return filePath;
    }

    public boolean getSelected() {
        return isSelected;
    }

    //Apply comparable for comparisons
    @Override
    public int compareTo(FileItem fileItem) {
        if (this.fileName != null) {
            return this.fileName.toString().toLowerCase(Locale.ENGLISH).compareTo(fileItem.getFileName().toString().toLowerCase(Locale.ENGLISH));
        } else {
            throw new IllegalArgumentException();
        }
    }
}
