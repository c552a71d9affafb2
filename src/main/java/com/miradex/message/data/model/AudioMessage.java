/*
 * Content message for audio that adds track metadata and a music-or-voice flag to the single media
 * entry, then passes the object to ContentMessage for the file fields. toJson and toJsonJSON fill
 * the entry in the same way and differ only in returning a string or the object. getOthersInfoJson
 * builds a separate object holding just the title, album and artist.
 */
package com.miradex.message.data.model;

import android.net.Uri;

import com.miradex.yoapp.YoCommon;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioMessage extends ContentMessage {

    public boolean isRecordedAudio;
    public String audioDuration;
    public String audioTitle;
    public String audioAlbumName;
    public String audioArtistName;
    public Uri audioAlbumArtUri;

    /**
     * Values of the "at" key: VOICE_MESSAGE for recorded audio, MUSIC_MESSAGE otherwise.
     */
    public final static String MUSIC_MESSAGE = "m";
    public final static String VOICE_MESSAGE = "v";

    @Override
    protected boolean isValid() {
        return false;
    }

    @Override
    protected String toJson(boolean isComment, JSONObject jsonObject) throws JSONException {
        JSONArray mJSONArrayForSuperNode = new JSONArray();

        JSONObject mJSONObject = new JSONObject();
        mJSONArrayForSuperNode.put(mJSONObject);

        mJSONObject.put("t", YoCommon.audio_indicator);
        // Inside the media entry, "d" is the duration string; JSONObject.put drops a key whose
        // value is null, so an unset album name or artist is simply absent.
        mJSONObject.put("d", audioDuration);
        mJSONObject.put("st", audioTitle);
        mJSONObject.put("an", audioAlbumName);
        mJSONObject.put("arn", audioArtistName);

        if (isRecordedAudio) mJSONObject.put("at", VOICE_MESSAGE);
        else mJSONObject.put("at", MUSIC_MESSAGE);

        jsonObject.put("m", mJSONArrayForSuperNode);

        return super.toJson(isComment, jsonObject);
    }

    @Override
    protected JSONObject toJsonJSON(boolean isComment, JSONObject jsonObject) throws JSONException {
        JSONArray mJSONArrayForSuperNode = new JSONArray();

        JSONObject mJSONObject = new JSONObject();
        mJSONArrayForSuperNode.put(mJSONObject);

        mJSONObject.put("t", YoCommon.audio_indicator);
        mJSONObject.put("d", audioDuration);
        mJSONObject.put("st", audioTitle);
        mJSONObject.put("an", audioAlbumName);
        mJSONObject.put("arn", audioArtistName);

        if (isRecordedAudio) mJSONObject.put("at", VOICE_MESSAGE);
        else mJSONObject.put("at", MUSIC_MESSAGE);

        jsonObject.put("m", mJSONArrayForSuperNode);

        return super.toJsonJSON(isComment, jsonObject);
    }


    public String getOthersInfoJson() {
        JSONObject OthersInfoJSONObject = new JSONObject();

        // A put failure is printed and not rethrown, so the returned string holds whatever keys
        // were added before it.
        try {
            OthersInfoJSONObject.put("st", audioTitle);
            OthersInfoJSONObject.put("an", audioAlbumName);
            OthersInfoJSONObject.put("arn", audioArtistName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return OthersInfoJSONObject.toString();
    }
    @Override
    protected String getDefaultDirectory() {
        return "/YO/Audios";
    }
}
