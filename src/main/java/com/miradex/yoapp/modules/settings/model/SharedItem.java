/*
 * A selectable shared media item that holds its type, caption, description, paths, album and
 * artist, duration, publish date and size. It also carries reshare, download and like counters and
 * two colour values. The full constructor fills the metadata. The description-only constructor
 * leaves the type null, which marks the object as a placeholder rather than a real item through
 * isRealItem.
 */
package com.miradex.yoapp.modules.settings.model;

import com.miradex.yoapp.mediagallery.model.SelectableItem;

public class SharedItem extends SelectableItem {
    private String type, caption, description, thumbnailPath, placeholderDescription;
    long identitiy;
    private String path, album, artist;
    private long mediaDuration;
    private long publishedDate, fileSize;
    /**
     * Volatile, so a count written by one thread is seen by reads on other threads.
     */
    private volatile int reshareCount, downloadCount, likeCount;
    /**
     * Public fields that are also exposed through getters and setters; none of them is set by
     * either constructor, so they start at 0.
     */
    public int dominateColor, alterColor;
    public  int height;


    public int getReshareCount() {
        return reshareCount;
    }

    public void setReshareCount(int reshareCount) {
        this.reshareCount = reshareCount;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    @Override
    public long getMediaDuration() {
        return mediaDuration;
    }

    public long getPublishedDate() {
        return publishedDate;
    }

    /**
     * The imagePath argument becomes the thumbnail path and id becomes identitiy. The counters,
     * colours, height and placeholder description keep their defaults.
     */
    public SharedItem(String type, String caption, String desc, String imagePath, String path,
                      long id, long mediaDuration, long publishedDate, long fileSize, String album,
                      String artist) {
        this.type = type;
        this.caption = caption;
        this.description = desc;
        this.thumbnailPath = imagePath;
        this.identitiy =id;
        this.path = path;
        this.mediaDuration = mediaDuration;
        this.publishedDate = publishedDate;
        this.fileSize = fileSize;
        this.album = album;
        this.artist = artist;
    }

    public int getAlterColor() {
        return alterColor;
    }

    public void setAlterColor(int alterColor) {
        this.alterColor = alterColor;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String getThumbPath() {
        return thumbnailPath;
    }

    @Override
    public String getAlbum() {
        return album;
    }

    @Override
    public String getArtist() {
        return artist;
    }

    public long getIdentitiy() {
        return identitiy;
    }

    public  int getDominateColor() {
        return dominateColor;
    }

    public void setDominateColor(int dominateColor) {
        this.dominateColor = dominateColor;
    }

    /**
     * Leaves type null, so isRealItem returns false for objects built this way.
     */
    public SharedItem(String desc) {
        description = desc;
    }

    /* Getters and Setters */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPlaceholderDescription() {
        return placeholderDescription;
    }

    public void setPlaceholderDescription(String placeholderDescription) {
        this.placeholderDescription = placeholderDescription;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    /**
     * True only when a type is present; the full constructor also gives false if it is passed a
     * null type.
     */
    public boolean isRealItem() {
        return type != null;
    }

    @Override
    public long getSize() {
        return fileSize;
    }

}
