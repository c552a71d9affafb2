/*
 * Content builder for audio files: it keeps the audio kind, duration, title, album and artist as
 * strings. When ContentBuilder.toJson(String, String) calls its hook, it writes them into the
 * first "m" entry and then stamps the recipient and message id. parseFileChildJson reads the same
 * keys back into a new instance.
 */
package com.miradex.layer.api.builder;

import com.miradex.layer.api.ApiConstant;
import com.miradex.yoapp.YoCommon;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioContentBuilder extends ContentBuilder {

    /**
     * All five are strings, the duration included; the audio toBuilder factory leaves audioType
     * unset, so it stays null unless setAudioType is called.
     */
    private String audioType, audioAlbumName, audioArtistName, audioDuration, audioTitle;

    public AudioContentBuilder() {
    }

    public String getAudioType() {
        return audioType;
    }

    public void setAudioType(String audioType) {
        this.audioType = audioType;
    }

    public void setAudioDuration(String audioDuration) {
        this.audioDuration = audioDuration;
    }

    public void setAudioTitle(String audioTitle) {
        this.audioTitle = audioTitle;
    }

    public void setAudioAlbumName(String audioAlbumName) {
        this.audioAlbumName = audioAlbumName;
    }

    public void setAudioArtistName(String audioArtistName) {
        this.audioArtistName = audioArtistName;
    }

    public String getAudioAlbumName() {
        return audioAlbumName;
    }

    public String getAudioArtistName() {
        return audioArtistName;
    }

    public String getAudioDuration() {
        return audioDuration;
    }

    public String getAudioTitle() {
        return audioTitle;
    }

    @Override
    protected JSONObject toJson(JSONObject content) throws JSONException {
        JSONArray mArray = content.getJSONArray(ApiConstant.KEY_MESSAGE);
        JSONObject mObject = mArray.getJSONObject(0);
        // parseFileChildJson tests this value to recognise audio. audioType ("at") is written
        // here so the receiver's voice-message check can find "v"; otherwise the message is filed
        // under /YO/Audios.
        mObject.put(ApiConstant.MESSAGE_TYPE_JSON_KEY, YoCommon.audio_indicator);
        // org.json drops a key whose value is null, so unset fields are simply absent and parsing
        // reads them back as null.
        mObject.put(ApiConstant.AUDIO_TYPE_JSON_KEY, audioType);
        mObject.put(ApiConstant.MEDIA_FILE_DURATION_JSON_KEY, audioDuration);
        mObject.put(ApiConstant.AUDIO_SONG_TITLE_JSON_KEY, audioTitle);
        mObject.put(ApiConstant.AUDIO_ALBUM_NAME_JSON_KEY, audioAlbumName);
        mObject.put(ApiConstant.AUDIO_ARTIST_JSON_KEY, audioArtistName);
        return super.toJson(content, true);
    }
}
