/*
 * Single-method callback that receives a Bitmap once it has been created.
 */
package com.miradex.message.callback;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapCreated(Bitmap bitmap);
}
