/*
 * Encodes file metadata as JSON in two layouts and reads it back from a shared object.
 * encodeFileData uses long underscore keys. encodeDataForFile uses short keys (fn, fs, th, h, jt)
 * and adds d, st, an and arn for media. Any encoder call or setFileJSONData replaces the field,
 * and the getters read from it.
 */
package com.miradex.yoapp.dataparser;

import com.miradex.yoapp.YoCommon;

import org.json.JSONObject;

public class FileDataParser
{
    /**
     * These keys are written only by encodeFileData. Only the source and others-info keys are read
     * back here; the other getters look for the short keys.
     */
    private static final String FILE_NAME_JSON_KEY = "_file_name";
    private static final String FILE_SOURCE_JSON_KEY = "_file_source";
    private static final String FILE_SIZE_JSON_KEY = "_file_size";
    private static final String MEDIA_THUMB_JSON_KEY = "_thumb_string";
    private static final String MEDIA_FILE_DURATION_JSON_KEY = "_video_length";
    private static final String OTHERS_FILE_INFO_JSON_KEY = "_others_info";
    private static final String HYPE_STATUS_JSON_KEY = "_hype_status";

    private JSONObject jsonObject = null;

    public JSONObject encodeFileData(String file_name, String file_source, String file_thumb,
                                     String file_size, String video_length, String others_info, String hype_status)
    {
        try
        {
            jsonObject = new JSONObject();
            jsonObject.put(FILE_NAME_JSON_KEY, file_name);
            jsonObject.put(FILE_SOURCE_JSON_KEY, file_source);
            jsonObject.put(FILE_SIZE_JSON_KEY, file_size);
            jsonObject.put(MEDIA_FILE_DURATION_JSON_KEY, video_length);
            jsonObject.put(MEDIA_THUMB_JSON_KEY, file_thumb);
            jsonObject.put(OTHERS_FILE_INFO_JSON_KEY, others_info);
            jsonObject.put(HYPE_STATUS_JSON_KEY, hype_status);
        }
        catch (Exception e)
        {
            // On failure the field becomes null, so later getters return null, or "-1" from
            // getHypeStatus.
            jsonObject = null;
        }

        return jsonObject;
    }

    /**
     * Example: when fileType matches the audio indicator, the object gets d, st, an and arn. When
     * it matches the video indicator, it gets only d. Any other type, including null, gets none of
     * these.
     */
    public JSONObject encodeDataForFile(String fileName, String file_thumb, String file_size,
                                     String isHyped, String fileType, String videoLength,
                                        String audioSongTitle, String audioAlbum, String audioArtist, String escapedJsonType)
    {
        try
        {
            jsonObject = new JSONObject();
            jsonObject.put("fn", fileName);
            jsonObject.put("fs", file_size);
            jsonObject.put("th", file_thumb);
            jsonObject.put("h", isHyped);

            jsonObject.put("jt", escapedJsonType);
            if (fileType != null)
            {
                if (fileType.equalsIgnoreCase(YoCommon.video_indicator)
                        || fileType.equalsIgnoreCase(YoCommon.audio_indicator)) {
                    // The return value is not needed because the helper adds keys to the shared
                    // field in place. If the helper fails it nulls the field, so this method then
                    // returns null too.
                    getJsonForAudioOrVideo(fileType,videoLength,audioSongTitle,audioAlbum,audioArtist);
                }
            }
        }
        catch (Exception e)
        {
            jsonObject = null;
        }

        return jsonObject;
    }
    /**
     * Requires jsonObject to be already created by encodeDataForFile; it only adds keys to that
     * object.
     */
    private JSONObject getJsonForAudioOrVideo(String fileType,String videoLength,
                                      String audioSongTitle, String audioAlbum, String audioArtist)
    {
        try
        {
            jsonObject.put("d",videoLength);
            if (fileType != null && fileType.equalsIgnoreCase(YoCommon.audio_indicator))
            {
                //audio
                jsonObject.put("st",audioSongTitle);
                jsonObject.put("an",audioAlbum);
                jsonObject.put("arn",audioArtist);
            }
        }
        catch (Exception e)
        {
            jsonObject = null;
        }

        return jsonObject;
    }

    /**
     * The field is replaced only on a successful parse; on failure the earlier object stays and
     * the getters still read it.
     */
    public boolean setFileJSONData(String jsonStrig)
    {
        boolean isSucceed = false;
        try
        {
            jsonObject = new JSONObject(jsonStrig);
            isSucceed = true;

        }
        catch (Exception e)
        {
            isSucceed = false;
            e.printStackTrace();
        }
        return isSucceed;
    }

    /**
     * Reads only the short key "fn", so an object built by encodeFileData yields null here.
     */
    public String getFileName()
    {
        String fileName = null;
        try
        {
            if (jsonObject != null)
            {
                if(jsonObject.has("fn"))
                    fileName = jsonObject.getString("fn");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return fileName;
    }

    public String getFileSource()
    {
        String fileSource = null;
        try
        {
            if (jsonObject != null)
            {
                // There is no has() check, so a missing key throws inside the try and null is
                // returned.
                fileSource = jsonObject.getString(FILE_SOURCE_JSON_KEY);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return fileSource;
    }

    public String getFileSize()
    {
        String fileSize = null;
        try
        {
            if (jsonObject != null)
            {
                if(jsonObject.has("fs"))
                    fileSize = jsonObject.getString("fs");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return fileSize;
    }

    public String getMediaDuration()
    {
        String mediaLength = null;
        try
        {
            if (jsonObject != null)
            {
                if(jsonObject.has("d"))
                    mediaLength = jsonObject.getString("d");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return mediaLength;
    }

    public String getMediaThumb()
    {
        String mediaThumb = null;
        try
        {
            if (jsonObject != null)
            {
                if(jsonObject.has("th"))
                    mediaThumb = jsonObject.getString("th");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return mediaThumb;
    }

    public String getOthersFileInfo()
    {
        String othersFileInfo = null;
        try
        {
            if (jsonObject != null)
            {
                // Like getFileSource, this reads a long key without has(), so it only finds values
                // from encodeFileData-style objects.
                othersFileInfo = jsonObject.getString(OTHERS_FILE_INFO_JSON_KEY);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return othersFileInfo;
    }

    /**
     * "-1" is returned when no object is held, when "h" is absent, or when reading it fails.
     */
    public String getHypeStatus()
    {
        String hypeStatus = "-1";
        try
        {
            if (jsonObject != null)
            {
                if(jsonObject.has("h"))
                    hypeStatus = jsonObject.getString("h");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return hypeStatus;
    }
}
