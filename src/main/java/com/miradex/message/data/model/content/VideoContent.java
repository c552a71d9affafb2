/*
 * Holds one video's display name, album, artist, size and duration as read from the media store.
 */
package com.miradex.message.data.model.content;

public class VideoContent extends Content {
    /*
     * Config
     */
    public String name;
    public String album;
    public String artist;
    public long size;
    public long duration;
}
