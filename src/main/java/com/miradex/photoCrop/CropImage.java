package com.miradex.photoCrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.miradex.yoapp.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crops a picture file to the requested aspect ratio ("aspectX":"aspectY", default square),
 * keeping the largest centred region. Extras: "image-path" (the picture), "scale" (scale the
 * result down to at most {@value #MAX_SIDE} px), "for_publishing" (write the crop to a new file
 * and leave the picture as it is). The result carries the cropped file under "image-path".
 */
public class CropImage extends Activity {

    public static final String IMAGE_PATH = "image-path";
    private static final int MAX_SIDE = 1024;

    private String imagePath;
    private Bitmap picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        imagePath = getIntent().getStringExtra(IMAGE_PATH);
        picture = imagePath == null ? null : BitmapFactory.decodeFile(imagePath);
        if (picture == null) {
            // nothing to crop
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.cropImageView)).setImageBitmap(picture);
        findViewById(R.id.saveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.discardButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /** The largest centred region of the given aspect ratio, optionally scaled down. */
    static Bitmap crop(Bitmap source, int aspectX, int aspectY, boolean scale) {
        if (aspectX <= 0 || aspectY <= 0) {
            aspectX = 1;
            aspectY = 1;
        }
        int width = source.getWidth();
        int height = width * aspectY / aspectX;
        if (height > source.getHeight()) {
            height = source.getHeight();
            width = height * aspectX / aspectY;
        }
        Matrix matrix = null;
        int longest = Math.max(width, height);
        if (scale && longest > MAX_SIDE) {
            matrix = new Matrix();
            float factor = (float) MAX_SIDE / longest;
            matrix.postScale(factor, factor);
        }
        return Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2,
                width, height, matrix, true);
    }

    private void save() {
        Intent intent = getIntent();
        Bitmap cropped = crop(picture, intent.getIntExtra("aspectX", 1), intent.getIntExtra("aspectY", 1),
                intent.getBooleanExtra("scale", false));
        File output = intent.getBooleanExtra("for_publishing", false)
                ? new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg")
                : new File(imagePath);
        try {
            FileOutputStream stream = new FileOutputStream(output);
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                stream.flush();
            } finally {
                stream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, output.getPath()));
        finish();
    }
}
