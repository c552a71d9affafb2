/*
 * Downloads the image at the URL given to execute and decodes it into a Bitmap. It then passes the
 * bitmap, with the intent, notification id and message held from construction, to the shared
 * notification utility, which shows the notification.
 */
package com.miradex.gcm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.onimage.AsyncTask;
import com.miradex.yoapp.utility.CommonObjectClasss;

import java.io.InputStream;
import java.net.URL;

public class ImageWithNotificationTask extends AsyncTask<String, Void, Bitmap> {

    private Context context;
    private Intent intent;
    private int nid;
    private String message;

    public ImageWithNotificationTask(Context context, Intent intent, int nid, String message) {
        this.context = context;
        this.intent = intent;
        this.nid = nid;
        this.message = message;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        String image = params[0];
        // A null URL, a failed download or data that BitmapFactory cannot decode all produce a
        // null bitmap, and the notification is still triggered with it.
        if ( image == null )
            return null;
        Bitmap bmp = null;
        InputStream input = null;
        try {
            input = new URL(image).openConnection().getInputStream();
            bmp = BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally so it is released even when decoding throws.
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bmp;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        CommonObjectClasss.getYoNotificationUtility().triggerNotific(OnContext.get(context), intent, nid, result, message);
    }

}
