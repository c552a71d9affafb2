package com.miradex.layer.library.util;

import android.os.Environment;
import android.util.Log;

import com.miradex.layer.library.data.model.Packet;
import com.miradex.layer.library.manager.FileManager;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONException;
import org.json.JSONObject;

// buffer, byte & json util class for data
public final class DataUtil {

    private DataUtil() {
    }

    /**
     * @param value: event value
     * @param data:  data in byte
     * @return data packet ( value + data )
     */
    public static ByteBuffer toBufferData(byte value, byte[] data) {
        // create buffer
        ByteBuffer dataBuffer = ByteBuffer.allocate(DataLength.LENGTH_DECISION + data.length);
        // fill-up byte for value
        dataBuffer.put(value);
        // fill-up byte from data
        dataBuffer.put(data);

        return dataBuffer;
    }

    /**
     * @param value:    event value
     * @param jsonData: data in byte
     * @param fileData: data in byte
     * @return data packet (value + data)
     */
    public static ByteBuffer toFileBufferData(byte value, byte[] jsonData, byte[] fileData) {
        // create buffer
        ByteBuffer dataBuffer = ByteBuffer.allocate(DataLength.LENGTH_DECISION + DataLength.LENGTH_FILE_CONFIG + fileData.length);
        // fill-up byte for value
        dataBuffer.put(value);
        // fill-up byte for json data
        dataBuffer.put(jsonData);
        // fill-up byte for data
        dataBuffer.put(fileData);

        return dataBuffer;
    }

    /**
     * Skips only the decision byte and decodes the rest with the platform default charset.
     */
    public static String toDataJson(byte[] buffer) {
        return new String(Arrays.copyOfRange(buffer, DataLength.LENGTH_DECISION, buffer.length));
    }

    public static String toFileConfigJson(byte[] dataBuffer) {
        return new String(Arrays.copyOfRange(dataBuffer, DataLength.LENGTH_DECISION, DataLength.LENGTH_FILE_CONFIG + DataLength.LENGTH_DECISION));
    }

    /**
     * File data starts at index 257, after 1 decision byte and 256 config bytes.
     */
    public static String toFileDataJson(byte[] dataBuffer) {
        return new String(Arrays.copyOfRange(dataBuffer, DataLength.LENGTH_FILE_CONFIG + DataLength.LENGTH_DECISION, dataBuffer.length));
    }

    public static byte[] toFileConfigJsonData(String id, String path, String messageType) {
        return toFileConfigJsonData(id, path, messageType, null);
    }

    /**
     * Returns null only if JSON encoding fails.
     */
    public static byte[] toUserIdJsonData(String userId) {
        try {
            JSONObject mainJson = new JSONObject();
            mainJson.put("u", userId);
            return mainJson.toString().getBytes();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The argument is JSON text. Returns null when it is not valid JSON or has no "u" key.
     */
    public static String getUserIdFromJsonData(String messageId) {
        try {
            JSONObject mainJson = new JSONObject(messageId);
            if (mainJson.has("u")) {
                return mainJson.getString("u");
            } else {
                return null;
            }
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The result is always LENGTH_JSON_DATA bytes, zero-padded. JSON longer than that throws
     * BufferOverflowException, which is not caught here.
     */
    public static byte[] toFileConfigJsonData(String id, String path, String messageType, String fileName) {

        // if no preferred file name
        if (fileName == null) {
            fileName = FileManager.toFileNameFromUrl(path);
        }

        String size = FileManager.toFileSize(path);

        Log.e("Message_A", "Message type =" + messageType);

        JSONObject mainJson = new JSONObject();

        try {
            mainJson.put("c", id);
            mainJson.put("s", size);
            mainJson.put("n", fileName);
            mainJson.put("a", messageType);

            String jsonRequest = mainJson.toString();
            byte[] jsonPacket = jsonRequest.getBytes();

            ByteBuffer configBuffer = ByteBuffer.allocate(DataLength.LENGTH_JSON_DATA);
            configBuffer.put(jsonPacket);

            return configBuffer.array();
        } catch (JSONException e) {

        }

        return null;
    }

    /**
     * Unlike the file config, this JSON is not padded to a fixed length.
     */
    public static byte[] toFileCancelAndCompletedJsonData(String id) {

        JSONObject mainJson = new JSONObject();

        try {
            mainJson.put("c", id);

            String jsonRequest = mainJson.toString();

            return jsonRequest.getBytes();
        } catch (JSONException e) {

        }

        return null;

    }

    /**
     * Returns null for text that is not a JSON object.
     */
    public static JSONObject toJson(String dataJson) {
        JSONObject jsonData;
        try {
            jsonData = new JSONObject(dataJson);
            return jsonData;
        } catch (JSONException e) {

        }
        return null;
    }

    /**
     * array() reads the whole backing array from index 0 and ignores position and limit. A buffer
     * without an accessible array throws.
     */
    public static String toPacketJson(ByteBuffer dataBuffer) {
        byte[] buffer = dataBuffer.array();
        return new String(Arrays.copyOfRange(buffer, DataLength.LENGTH_DECISION, DataLength.LENGTH_FILE_CONFIG + DataLength.LENGTH_DECISION));
    }

    public static byte[] toPacketData(ByteBuffer dataBuffer) {

        byte[] buffer = dataBuffer.array();
        return Arrays.copyOfRange(buffer, DataLength.LENGTH_FILE_CONFIG + DataLength.LENGTH_DECISION, buffer.length);
    }

    /**
     * Returns null when FileManager gives no data for the packet. Layout is the decision byte, a
     * 256-byte zero-padded {"pc","c"} JSON, then the data, so 1000 data bytes give a 1257-byte
     * buffer.
     */
    public static ByteBuffer toBufferData(byte value, Packet packet) {

        byte[] data = FileManager.toPacketData(packet);

        if (data != null) {

            ByteBuffer dataBuffer = ByteBuffer.allocate(DataLength.LENGTH_DECISION + DataLength.LENGTH_FILE_CONFIG + data.length);
            byte[] json = new byte[DataLength.LENGTH_FILE_CONFIG];
            // json Encoding
            JSONObject mainJson = new JSONObject();
            // A failed put is ignored, so the header may lack a key.
            try {
                mainJson.put("pc", packet.getPacketCount());
                mainJson.put("c", packet.getParentId());
            } catch (JSONException e) {
            }
            byte[] jsonToByte = mainJson.toString().getBytes();
            // Throws IndexOutOfBoundsException if the header JSON exceeds 256 bytes. Shorter JSON
            // leaves zeros after it.
            System.arraycopy(jsonToByte, 0, json, 0, jsonToByte.length);

            // fill-up byte for value
            dataBuffer.put(value);
            // fill-up byte for json
            dataBuffer.put(json);
            // fill-up byte from data
            dataBuffer.put(data);

            return dataBuffer;
        } else return null;
    }

    /**
     * Builds a file link inside <b>Storage\FolderName</b>, creating the folder if it doesn't exist
     * and renaming the file if a file with the same name is already there.
     *
     * @param folderName folder below the external storage directory
     * @param fileName   name of the file
     * @return file link, or null if the name suffix can't be parsed
     */
    public static String GenerateUniqueSDCardFileLink(String folderName, String fileName) {
        String uniqueLink = null;
        try {
            // folderName is appended directly to the storage path, so it needs a leading "/", as
            // in "/Media".
            String newFolderName = Environment.getExternalStorageDirectory() + folderName;
            File file = new File(newFolderName);

            // create folder if it is not exists.
            if (!file.exists()) {
                file.mkdirs();
                return file.toString() + "/" + fileName;
            } else {
                // Folder Exists and check weather file is exist with same name??if yes then rename it
                File targetFile = new File(file.toString() + "/" + fileName);

                // if file exists
                if (targetFile.exists()) {
                    // "extension" holds the name without its extension, and "type" holds the
                    // extension.
                    String extension = FilenameUtils.removeExtension(fileName);
                    String type = FilenameUtils.getExtension(fileName);

                    // part of the name after the last '_'
                    String lastPart = extension.substring(extension.lastIndexOf('_') + 1);

                    int counter = 1;
                    // int bound
                    if (lastPart.length() < 3)
                        counter = Integer.parseInt(lastPart);

                    String buff = extension;
                    // a numbered name gets its number replaced, any other name gets the suffix appended
                    int start = buff.lastIndexOf('_');
                    if (lastPart.length() >= 3 || start < 0)
                        start = buff.length();
                    String dotType = type.isEmpty() ? "" : "." + type;
                    String finalName;
                    do {
                        counter++;
                        String fileNameSuffix = "_" + counter;
                        StringBuilder newName = new StringBuilder(buff);
                        newName.replace(start, buff.length(), fileNameSuffix);

                        finalName = newName.toString();
                    } while (new File(file, finalName + dotType).exists());

                    // rename variable
                    uniqueLink = file.toString() + "/" + finalName + dotType;

                } else uniqueLink = file.toString() + "/" + fileName;
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return uniqueLink;
    }

    public interface DataLength {
        /**
         * 512 * 1024 = 524,288 bytes.
         */
        long MAX_BYTE = 512 * 1024;
        int LENGTH_DECISION = 1;
        int LENGTH_JSON_DATA = 256;
        /**
         * Must stay equal to LENGTH_JSON_DATA, because writers pad to that size and readers slice
         * by this one.
         */
        int LENGTH_FILE_CONFIG = 256;
    }

    /**
     * This is the first byte of every buffer built above. Values must stay distinct so one byte
     * names one packet kind.
     */
    public interface DecisionValue {
        byte VALUE_PEER = 0x01;
        byte VALUE_PEER_CHANGE = 0x02;
        byte VALUE_MESSAGE = 0x03;

        // file
        byte VALUE_FILE_MESSAGE = 0x04;

        byte VALUE_BLOCK_MESSAGE = 0x11;

        byte VALUE_CONTENT_DISCOVER = 0x12;

        byte VALUE_PROFILE_IMAGE_REQUEST = 0x13;
        byte VALUE_PROFILE_IMAGE = 0x14;

        // content download
        byte VALUE_CONTENT_DOWNLOAD = 0x15;

        // packet configuration
        byte VALUE_PACKET_REQUEST = 0x05;
        byte VALUE_PACKET = 0x06;
        byte VALUE_PACKET_CANCEL = 0x07;
        byte VALUE_PACKET_COMPLETED = 0x08;

        // user id change
        byte VALUE_USER_ID_CHANGE = 0x09;
    }
}
