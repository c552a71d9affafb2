/*
 * Copies an input stream to an output stream in 1024-byte chunks until the end of input; errors
 * are printed and swallowed, and neither stream is closed here.
 */
package com.miradex.yoapp.imageperser;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
    public static void CopyStream(InputStream is, OutputStream os)
    {
        final int buffer_size=1024;
        try
        {
            byte[] bytes  = null;
            int count = 0;
            // Each new array is always 1024 long, so the loop ends only when read returns -1;
            // short reads are written and copying continues.
            do{
            	bytes = new byte[buffer_size];
                count = is.read(bytes, 0, buffer_size);
                if(count==-1)
                    break;
                os.write(bytes, 0, count);
            }while(bytes.length==buffer_size);
        }
        catch(Exception ex){
        	ex.printStackTrace();
        }
    }
}
