/*
 * Builds and reads a three-field JSON record holding song title, album and artist. encodeAudioData
 * and setAudioData each store a JSON object in the shared field, and the getters read whichever
 * object was stored last. Errors are printed and come back as null or false.
 */
package com.miradex.yoapp.dataparser;

import org.json.JSONObject;

public class AudioDataParser {
    public static final String AUDIO_SONG_TITLE_JSON_KEY = "audio_song_title";
    public static final String AUDIO_ALBUM_NAME_JSON_KEY = "audio_album_name";
    public static final String AUDIO_ARTIST_JSON_KEY = "audio_artist_name";
    private JSONObject jsonObject = null;

    /**
     * Each call replaces the held object. A null argument leaves that key out, because org.json's
     * put with a null value removes the mapping, so setAudioData would later reject the serialized
     * result.
     */
    public JSONObject encodeAudioData(String songTite, String albumName, String artistName)
    {
        try
        {
            jsonObject = new JSONObject();
            jsonObject.put(AUDIO_SONG_TITLE_JSON_KEY,songTite);
            jsonObject.put(AUDIO_ALBUM_NAME_JSON_KEY,albumName);
            jsonObject.put(AUDIO_ARTIST_JSON_KEY,artistName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Returns true only when all three keys are present. The parsed object is kept even when a key
     * is missing. A failed parse leaves the previous object in place, and the getters keep reading
     * it.
     */
    public boolean setAudioData(String audioJsonStrig)
    {
        boolean isSucceed=false;
        try
        {
            jsonObject=new JSONObject(audioJsonStrig);
            if (jsonObject.has(AUDIO_SONG_TITLE_JSON_KEY)
                    && jsonObject.has(AUDIO_ALBUM_NAME_JSON_KEY) && jsonObject.has(AUDIO_ARTIST_JSON_KEY))
            {
                isSucceed=true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return isSucceed;
    }

    /**
     * getString throws for a missing key; the exception is caught and null is returned.
     */
    public String getAudioSongTitle()
    {
        String songTitle=null;
        try
        {
            if (jsonObject!=null)
                songTitle=jsonObject.getString(AUDIO_SONG_TITLE_JSON_KEY);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return songTitle;
    }

    public String getAudioAlbumName()
    {
        String albumName=null;
        try
        {
            if (jsonObject!=null)
                albumName=jsonObject.getString(AUDIO_ALBUM_NAME_JSON_KEY);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return albumName;
    }

    public String getAudioArtistName()
    {
        String artistName=null;
        try
        {
            if (jsonObject!=null)
                artistName=jsonObject.getString(AUDIO_ARTIST_JSON_KEY);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return artistName;
    }

}
