/*
 * Static file helpers: one appends raw bytes to a file and returns its new size, the other stores
 * an encoded user image under a name derived from a phone number.
 */
package com.miradex.layer.misc.memory.manager;

import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileManager
{
    /**
     * Opens or creates the file in read-write mode and seeks to its end so existing content is
     * kept, then returns the length after writing. Any IOException yields 0L.
     */
    public static Long appendBytesToFile(String filePath, byte[] data, int demo)
    {
        try
        {
            RandomAccessFile raf = new RandomAccessFile(new File(filePath), "rw");
            try
            {
                raf.seek(raf.length());
                raf.write(data);
                long length = raf.length();
                return length;
            }
            finally
            {
                raf.close();
            }
        }
        catch (IOException e)
        {
            return 0L;
        }
    }

    public static String saveUserImage(String phoneNumber, String encodedString)
    {
        // Returns null when encodedString equals "_udii", ignoring case. Otherwise the file name
        // is phoneNumber.hashCode() plus ".jpg", which can start with a minus sign. A null
        // encodedString throws here.
        return !encodedString.equalsIgnoreCase("_udii") ? YoCommonUtility.getInstance().storeImage2SDfromEncString("/YO/.icons/", phoneNumber.hashCode() + ".jpg", encodedString) : null;

    }
}
