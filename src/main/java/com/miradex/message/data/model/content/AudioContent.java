/*
 * Holds one audio track's display name, album, artist, size and duration, plus a flag marking
 * recorded audio.
 */
package com.miradex.message.data.model.content;

public class AudioContent extends Content {
    /*
     * Config
     */
    public String name;
    public String album;
    public String artist;
    public long size;
    public long duration;
    public boolean isRecordedAudio;
}
