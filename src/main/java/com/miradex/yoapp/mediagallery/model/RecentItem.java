package com.miradex.yoapp.mediagallery.model;

import com.miradex.yoapp.architecture.data.model.profile.ContentModel;

/**
 * A content received lately (a completed incoming download): the file with its thumbnail, size,
 * duration, the time it was added, who sent it and its reactions.
 */
public class RecentItem extends ContentModel {

    /** The name of the friend it came from. */
    private final String userName;

    public RecentItem(String hashId, String fileName, String thumbPath, long fileSize, String filePath,
                      long duration, long addedTime, String userName, int downloadCount, int likeCount,
                      int reshareCount, String artist, String album) {
        setHashId(hashId);
        setFileCaption(fileName);
        setThumbnailPath(thumbPath);
        setFileSize(fileSize);
        setFilePath(filePath);
        setMediaDuration(duration);
        setEntryTime(addedTime);
        setDownloadCount(downloadCount);
        setLikeCount(likeCount);
        setReshareCount(reshareCount);
        setArtist(artist);
        setAlbum(album);
        this.userName = userName;
    }
}
