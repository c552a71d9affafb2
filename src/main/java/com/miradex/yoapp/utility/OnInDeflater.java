/*
 * Compresses files with java.util.zip deflate and provides raw deflate and inflate helpers for
 * byte arrays. A process-wide instance from init holds the Context. getRealPathFromURI needs that
 * Context to resolve content URIs, so init must run before onCompress or onDecompress. onCompress
 * resolves the path, loads the file with read, deflates it with onDeflate, and writes the result
 * to a timestamped file under external storage named by getFilename.
 */
package com.miradex.yoapp.utility;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class OnInDeflater {

    /**
     * Both fields are static. Only the first Context passed to init is kept, and later init calls
     * return the same instance unchanged.
     */
    private static OnInDeflater onInDeflater;
    private static Context mContext;

    public enum Type{
        IMAGE, FILE
    }

    private OnInDeflater(Context _context){
        mContext = _context;
    }

    public static OnInDeflater init(Context _context){
        if(onInDeflater == null){
            onInDeflater = new OnInDeflater(_context);
        }
        return onInDeflater;
    }

    /**
     * Returns the text from the last dot, dot included: "photo.jpg" gives ".jpg", a name with no
     * dot gives "", and null gives null. The last dot can lie in a folder name, so "a.b/c" gives
     * ".b/c".
     */
    public String getExtension(String fileUri){
        if (fileUri == null) {
            return null;
        }
        int point = fileUri.lastIndexOf(".");
        if (point >= 0) {
            return fileUri.substring(point);
        }
        return "";
    }

    /**
     * Reads the whole file into memory, deflates it, and writes the result to a new file under
     * external storage. If the output file cannot be opened, the trace is printed and the
     * FileNotFoundException is thrown on, so no path to an unwritten file is returned.
     */
    public String onCompress(String fileUri, Type fileType) throws IOException, Exception {

        String extension = getExtension(fileUri);
        Log.e("----Extension:  ", extension);
        String filePath = getRealPathFromURI(fileUri);
        File fileObj = new File(filePath);

        if(!fileObj.exists() || !fileObj.isFile()){
            throw new FileNotFoundException("File not found: " + fileUri);
        }

        // The whole file is held in memory, and then its compressed copy is held as well.
        byte[] dataBuffer = read(fileObj);
        byte[] compressedByte = onDeflate(dataBuffer);

        FileOutputStream fileOutputStream = null;
        // The output keeps the source file's extension even though its contents are deflated
        // bytes.
        String outputPath = getFilename(fileType, extension);

        try{
            fileOutputStream = new FileOutputStream(outputPath);
            fileOutputStream.write(compressedByte);
        }catch (FileNotFoundException ex){
            ex.printStackTrace();
            throw ex;
        }finally {
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        }

        return outputPath;
    }

    public String onDecompress(String fileUri) throws IOException{

        String filePath = getRealPathFromURI(fileUri);
        File fileObj = new File(filePath);

        if(!fileObj.exists() || !fileObj.isFile()){
            throw new FileNotFoundException("File not found: " + fileUri);
        }



        return null;
    }

    /**
     * Queries the ContentResolver and takes the MediaStore DATA column from the first row. If the
     * query returns no cursor, no row, no such column or a null value, the URI's path component is
     * used instead. For example, "/sdcard/a.txt" falls back to "/sdcard/a.txt".
     */
    private String getRealPathFromURI(String contentURI) {
        if(mContext == null){
            throw new NullPointerException();
        }

        String result = null;
        Uri contentUri = Uri.parse(contentURI);
        Cursor cursor = mContext.getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            result = contentUri.getPath();
        } else {
            try {
                if (cursor.moveToFirst()) {
                    int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (idx >= 0) {
                        result = cursor.getString(idx);
                    }
                }
            } finally {
                // The cursor is closed in finally, so it is released even if reading the column
                // throws.
                cursor.close();
            }
            if (result == null) {
                result = contentUri.getPath();
            }
        }

        return result;
    }

    /**
     * The folder depends on the type and is created when missing. The name is the current time in
     * milliseconds, then extension as passed, which carries its own leading dot.
     */
    private String getFilename(Type mType, String extension) {

        String folderName = null;
        if(mType == Type.IMAGE){
            folderName = "yo-images";
        }else
            folderName = "yo-files";

        File file = new File(android.os.Environment.getExternalStorageDirectory().getPath(), folderName);
        if (!file.exists()) {
            file.mkdirs();
        }
        // For IMAGE with ".jpg" the result is <external storage>/yo-images/<millis>.jpg.
        String uriSting = (file.getAbsolutePath() + "/" + System.currentTimeMillis() + extension);
        return uriSting;

    }

    /**
     * Compresses at best compression in 1024-byte chunks. finish() is called before the loop, so
     * deflate keeps emitting data until all input is flushed and finished() becomes true. This
     * constructor uses zlib wrapping, which the default Inflater in onInflate expects.
     */
    public byte[] onDeflate(byte[] data) throws Exception
    {
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        deflater.setInput(data);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        deflater.finish();
        byte[] buffer = new byte[1024];
        while (!deflater.finished()) {
            int count = deflater.deflate(buffer);
            outputStream.write(buffer, 0, count);
        }

        byte[] output = outputStream.toByteArray();


        // end() frees the deflater's native memory, which would otherwise be held until
        // finalization.
        deflater.end();

        return output;
    }

    /**
     * Inflates in 1024-byte chunks until the inflater reports the end of the compressed stream.
     */
    public byte[] onInflate(byte[] data) throws DataFormatException
    {
        Inflater inflater = new Inflater();
        inflater.setInput(data, 0, data.length);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024];
        while (!inflater.finished()) {
            int count = inflater.inflate(buffer);
            outputStream.write(buffer, 0, count);
        }

        byte[] output = outputStream.toByteArray();

        inflater.end();

        return output;
    }


    /**
     * The size check is needed because a Java array length is an int.
     */
    public byte[] read(File file) throws IOException
    {
        if (file.length() > Integer.MAX_VALUE)
            throw new IOException("File is too large!");

        byte[] buffer = new byte[(int) file.length()];

        InputStream ios = null;

        try
        {
            ios = new FileInputStream(file);
            // read returns -1 only when no byte is available. An empty file reads 0 bytes into a
            // zero-length array and yields an empty result.
            if (ios.read(buffer) == -1)
                throw new IOException("EOF reached while trying to read the whole file");
        }
        finally
        {
            if (ios != null)
                ios.close();
        }

        return buffer;
    }
}
