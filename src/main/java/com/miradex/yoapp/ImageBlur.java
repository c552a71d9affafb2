/*
 * Produces a blurred copy of a bitmap, or of a view's current drawing, with the RenderScript blur
 * intrinsic. blur(View) renders the view into an ARGB_8888 bitmap and passes it to blur(Context,
 * Bitmap), which shrinks it to 40% before blurring; the result stays at that reduced size.
 */
package com.miradex.yoapp;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;

/**
 * This class will create blur image from given screen shot view
 */

public class ImageBlur {

    /**
     * Blurring a shrunken copy is cheaper and spreads further relative to the image; a 1080x1920
     * source is blurred at 432x768.
     */
    private static final float BITMAP_SCALE = 0.4f;
    /**
     * ScriptIntrinsicBlur accepts radii above 0 up to 25 pixels; this one applies to the
     * downscaled bitmap.
     */
    private static final float BLUR_RADIUS = 10f;

    private static ImageBlur ourInstance = new ImageBlur();

    public static ImageBlur getInstance() {
        return ourInstance;
    }

    private ImageBlur() {
    }

    //PUBLIC METHODS

    public static Bitmap blur(View v) {
        return blur(v.getContext(), getScreenshot(v));
    }

    @TargetApi(17)
    public static Bitmap blur(Context ctx, Bitmap image) {
        int width = Math.round(image.getWidth() * BITMAP_SCALE);
        int height = Math.round(image.getHeight() * BITMAP_SCALE);
        Bitmap inputBitmap = Bitmap.createScaledBitmap(image, width, height, false);
        // A copy of the scaled bitmap serves as the same-sized target that the output Allocation
        // writes into.
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

        RenderScript rs = RenderScript.create(ctx);
        // U8_4 means four 8-bit channels per pixel, the layout of ARGB_8888 bitmaps.
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        theIntrinsic.setRadius(BLUR_RADIUS);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        // Each call creates and frees its own RenderScript context and objects once the result has
        // been copied back.
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();

        return outputBitmap;
    }

    //PRIVATE METHODS

    private static Bitmap getScreenshot(View v) {
        // The view must already be laid out; a width or height of 0 makes createBitmap throw
        // IllegalArgumentException.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }
}
