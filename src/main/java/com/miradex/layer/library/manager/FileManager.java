/*
 * Maps incoming files to new paths under the YO folders of external storage, and moves packet
 * bytes between those files and memory. A file name's extension, or an audio flag, picks a
 * directory through waveDirMap and the WaveDir constants, and WaveFilePrefix plus a millisecond
 * timestamp names the new file. toPacketData and writePacketData use PacketManager's offset and
 * remaining-size arithmetic to read or write one piece at the packet's position. Paths that keep a
 * caller-supplied name are checked with isInsideDir so they cannot resolve outside their target
 * directory.
 */
package com.miradex.layer.library.manager;

import android.os.Environment;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.miradex.layer.library.data.model.Packet;
import com.miradex.layer.library.util.DataUtil;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

public class FileManager {
    public static final String LARGE_IMAGE = "_large";
    public static final String VOICE = "v";
    public static final String MUSIC = "m";

    private FileManager(){
    }

    public interface WaveDir {
        String WAVE_CACHE = "/YO/.cache/";
        String WAVE_ICON = "/YO/.icons/";
        String WAVE_AUDIO_DIR = "/YO/Audios";
        String WAVE_IMAGE_DIR = "/YO/Images";
        String WAVE_VIDEO_DIR = "/YO/Videos";
        String WAVE_FILE_DIR = "/YO/Files";
        String WAVE_APP_DIR = "/YO/Apps";
        String YO_VOICE_MESSAGE_DIR = "/YO/Voice Messages";
    }

    public interface WaveFilePrefix {
        String IMAGE = "YO_IMG";
        String AUDIO = "YO_AUDIO";
        String VIDEO = "YO_VIDEO";
        String FILE = "YO_FILE";
        String APP = "YO_APP";
        String VOICE = "YO_VOICE";
    }

    private static final String FILE_NAME_PREFIX = "YO_ANDROID_";
    private static final int MAX_NAME_LENGTH = 60;

    /**
     * Keys are lower-case extensions without the dot, matching the lookup in
     * generateUniqueFileUrl. An unlisted extension falls back to the Files directory. Note that
     * "3gpp" goes to Audios while "3gp" goes to Videos.
     */
    public static Map<String, String> waveDirMap = new HashMap<>();

    static {
        //audio list
        waveDirMap.put("mp3", "/YO/Audios");
        waveDirMap.put("3gpp", "/YO/Audios");
        waveDirMap.put("wma", "/YO/Audios");
        waveDirMap.put("wav", "/YO/Audios");
        waveDirMap.put("ogg", "/YO/Audios");
        waveDirMap.put("m4a", "/YO/Audios");
        waveDirMap.put("aac", "/YO/Audios");
        waveDirMap.put("ota", "/YO/Audios");

        waveDirMap.put("imy", "/YO/Audios");
        waveDirMap.put("rtx", "/YO/Audios");
        waveDirMap.put("rtttl", "/YO/Audios");
        waveDirMap.put("xmf", "/YO/Audios");
        waveDirMap.put("mid", "/YO/Audios");
        waveDirMap.put("mid", "/YO/Audios");
        waveDirMap.put("mxmf", "/YO/Audios");
        waveDirMap.put("amr", "/YO/Audios");

        // FLAC(lossless)
        waveDirMap.put("flac", "/YO/Audios");

        //image list
        waveDirMap.put("jpg", "/YO/Images");
        waveDirMap.put("jpeg", "/YO/Images");
        waveDirMap.put("png", "/YO/Images");
        waveDirMap.put("gif", "/YO/Images");
        waveDirMap.put("bmp", "/YO/Images");

        //video list
        waveDirMap.put("mp4", "/YO/Videos");
        waveDirMap.put("3gp", "/YO/Videos");
        waveDirMap.put("mpg", "/YO/Videos");
        waveDirMap.put("mpeg", "/YO/Videos");
        waveDirMap.put("mpe", "/YO/Videos");
        waveDirMap.put("avi", "/YO/Videos");
        waveDirMap.put("mov", "/YO/Videos");

        waveDirMap.put("apk", "/YO/Apps");

    }

    /*
    *   Read the current packet (at most 524288 bytes) from the packet's parent file,
    *   returns null when nothing remains or the file can't be read.
    * */
    public static byte[] toPacketData(Packet packet){
        try
        {
            long packetSize;
            // The remaining-size check runs before the file is opened, so a packet past the end of
            // the file never touches the disk.
            if((packetSize = PacketManager.getRemainingSize(packet)) <= 0) return null;

            long position = PacketManager.packetCountToOffset(packet.getPacketCount());
            // For the last piece the buffer shrinks to what remains. For example, with a
            // parentSize of 2.5 × MAX_BYTE, packet 3 starts at 2 × MAX_BYTE and gets a half-size
            // buffer.
            ByteBuffer buffer = ByteBuffer.allocate((int) (packetSize>=DataUtil.DataLength.MAX_BYTE?
                    DataUtil.DataLength.MAX_BYTE:packetSize));
            try (RandomAccessFile file = new RandomAccessFile(packet.getParentUri(), "r");
                 FileChannel channel = file.getChannel()) {
                // This positional read leaves the channel position alone. The logged value is the
                // number of bytes actually read.
                Log.e("Send_B","Send byte = "+channel.read(buffer,position));
            }
            return buffer.array();
        }catch (IOException e) { return null;}
    }
    /*
    * Write the received packet data into the packet's parent file at the packet offset,
    * returns the file length after writing, or 0 on failure.
    * */

    public static Long writePacketData(Packet packet,byte[] data){
        try
        {
            if (packet.getParentUri() == null) {
                return 0L;
            }
            // Mode "rw" creates the file if it is absent. Seeking past the end and then writing
            // extends the file, so each piece lands at its own offset whatever is already present.
            File file = new File(packet.getParentUri());
            try (RandomAccessFile random = new RandomAccessFile(file, "rw")) {
                long position = PacketManager.packetCountToOffset(packet.getPacketCount());

                random.seek(position);
                random.write(data);

                // For example, writing packet 2 with d bytes into a new file gives a length of
                // MAX_BYTE + d.
                long length = random.length();
                return length;
            }
        }catch (IOException e){ return 0L;}
    }

    /*
    * Store the user profile Icon from its encoded data, unless the data is "_udii"
    * */
    public static String saveUserImage(String iconUrl,String iconData){
        // The file name comes from iconUrl's hash code, so the same URL always maps to the same
        // file name. The marker comparison ignores case.
        return iconData.equalsIgnoreCase("_udii")?
                null :  YoCommonUtility.getInstance().storeImage2SDfromEncString("/YO/.icons/",
                iconUrl.hashCode()+".jpg",iconData);
    }
    /*
    * Get specific dir and file name for specific audio, video and image file type
    * We will return the default dir for all if file extension doesn't match with specific type!.
    * */
    public static String generateUniqueFileUrl(String fileName, String audio) {
        // getExtension returns null only for a null name, and an empty string for a name with no
        // dot. So "README" goes to the Files directory with a generated name that ends in a bare
        // dot.
        String ext = FilenameUtils.getExtension(fileName);
        if (ext == null) return null;
        ext = ext.toLowerCase(Locale.getDefault());
        String dir = getWaveDir(ext, audio);
        // App packages keep their original base name plus a timestamp, and may come back null.
        // Every other type gets a prefix_millis name. For example, "Song.MP3" with no audio flag
        // becomes <storage>/YO/Audios/YO_AUDIO_<millis>.mp3.
        if (dir.equals(WaveDir.WAVE_APP_DIR)) {
            return GenerateUniqueSDCardFileLink(dir, fileName);
        }
        return getGeneratedFileNameWithDir(dir) + "." + ext;
    }
    private static String getWaveDir(String ext,String audio) {
        // Any non-null audio flag overrides the extension. VOICE picks the voice message
        // directory, and any other value, such as MUSIC, picks Audios.
        if (audio != null) {
            return audio.equals(VOICE) ? WaveDir.YO_VOICE_MESSAGE_DIR :
                    WaveDir.WAVE_AUDIO_DIR;
        } else {
            String dir = waveDirMap.get(ext);
            return dir == null?WaveDir.WAVE_FILE_DIR : dir;
        }
    }

    private static String getGeneratedFileNameWithDir(String dir) {
        // The directory is created on first use. The returned path has no extension;
        // generateUniqueFileUrl appends it.
        String filePath = Environment.getExternalStorageDirectory() + dir;

        File fileArry = new File(filePath);
        if (!fileArry.exists()) {
            fileArry.mkdirs();
        }

        String fileNamePrefix = getFileNamePrefix(dir);
        String generated = fileNamePrefix + "_" + System.currentTimeMillis();
        return fileArry.toString() + "/" + generated;
    }

    private static String getFileNamePrefix(String dir) {
        // Turns a directory back into its name prefix; unknown directories get the generic file
        // prefix.
        if (dir.equals(WaveDir.WAVE_IMAGE_DIR)) {
            return WaveFilePrefix.IMAGE;
        } else if (dir.equals(WaveDir.WAVE_AUDIO_DIR)) {
            return WaveFilePrefix.AUDIO;
        } else if (dir.equals(WaveDir.WAVE_VIDEO_DIR)) {
            return WaveFilePrefix.VIDEO;
        } else if (dir.equals(WaveDir.WAVE_APP_DIR)) {
            return WaveFilePrefix.APP;
        } else if (dir.equals(WaveDir.WAVE_FILE_DIR)) {
            return WaveFilePrefix.FILE;
        } else if (dir.equals(WaveDir.YO_VOICE_MESSAGE_DIR)) {
            return WaveFilePrefix.VOICE;

        } else {
            return WaveFilePrefix.FILE;
        }
    }

    /*
    * Get the unique file name from the FileUrl extension and currentTimeStamp - Combination
    * */
    public static String toFileNameFromUrl(String fileUrl){
        // Only the extension survives, so "/x/a.pdf" gives YO_ANDROID_<millis>.pdf.
        if (!(new File(fileUrl).isFile())) {
            return null;
        }
        String fileExtension = FileManager.toFileExtensionFromUrl(fileUrl);
        long timeStamp = System.currentTimeMillis();
        return FileManager.FILE_NAME_PREFIX+timeStamp+"."+fileExtension;
    }
    /*
    * Get the file extension from the FileUrl
    * */
    public static String toFileExtensionFromUrl(String fileUrl){
        // When MimeTypeMap yields null or blank, the text after the last '.' (character code 46)
        // is used instead.
        if ((fileUrl == null) || !fileUrl.contains(".")) return "";
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(fileUrl);
        if ((fileExtension == null) || (fileExtension.trim().equals(""))) {
            fileExtension = fileUrl.substring(fileUrl.lastIndexOf(46) + 1);
        }
        return fileExtension;
    }
    /*
    * Get the file size from the physical FileUrl
    * */
    public static String toFileSize(String fileUrl){
        return Long.toString(new File(fileUrl).length());
    }



    /**
     * Inserts _<millis> between the base name and the extension, so "app.apk" becomes
     * <storage>/YO/Apps/app_<millis>.apk. A name that resolves outside the directory, or any
     * exception, yields null.
     */
    private static String GenerateUniqueSDCardFileLink(String dir, String fileName) {
        try {
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + dir;

            File fileArry = new File(filePath);
            if (!fileArry.exists()) {
                fileArry.mkdirs();
            }

            String fileNameWithOutExtension = FilenameUtils.removeExtension(fileName);
            String extension = FilenameUtils.getExtension(fileName);

            String generated = fileNameWithOutExtension + "_" + System.currentTimeMillis() + "." + extension;
            String generatedPath = fileArry.toString() + "/" + generated;
            if (!isInsideDir(fileArry, generatedPath)) {
                return null;
            }
            return generatedPath;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The file name is used as given. A name such as "../x.jpg" that resolves outside the
     * directory makes the method return null, as does any exception.
     */
    public static String createProfileImagePath(String dir, String filename) {
        try {
            String filepath = Environment.getExternalStorageDirectory() + dir;
            File fileArry = new File(filepath);

            if (!fileArry.exists()) {
                fileArry.mkdirs();
            }
            String profileImagePath = fileArry.toString() + "/" + filename;
            if (!isInsideDir(fileArry, profileImagePath)) {
                return null;
            }
            return profileImagePath;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isInsideDir(File dir, String path) throws IOException {
        // Appending the separator makes a sibling such as /YO/.icons2 fail the prefix test against
        // /YO/.icons. Canonical paths resolve ".." and symbolic links before the comparison.
        String base = dir.getCanonicalPath() + File.separator;
        return new File(path).getCanonicalPath().startsWith(base);
    }

}
