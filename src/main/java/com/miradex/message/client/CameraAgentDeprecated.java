/*
 * Drives the legacy android.hardware.Camera API for a fragment's texture view. toggleCamera flips
 * between back and front facing and calls resumeCamera, which waits briefly and then either opens
 * the camera on a surface that is already available or installs a listener that opens it once the
 * surface appears. openCamera first releases any camera held in the shared static oldCamera, then
 * opens the one chosen by findCameraId and starts a preview into the texture. captureImage
 * registers this object as the JPEG callback, and the static helpers build a timestamped picture
 * path and write the fragment's captured bytes to it as a JPEG.
 */
package com.miradex.message.client;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.TextureView;

import com.miradex.message.control.Util;
import com.miradex.message.fragment.content.CameraContentFragment;
import com.miradex.message.view.AutoFitTextureView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraAgentDeprecated implements Camera.PictureCallback{

    public static final String FRAGMENT_DIALOG = "dialog";
    public static final int REQUEST_CAMERA_PERMISSION = 1;
    private static final int STATE_PREVIEW = 0;
    private static final int STATE_WAITING_LOCK = 1;
    private static final int STATE_WAITING_PRECAPTURE = 2;
    private static final int STATE_WAITING_NON_PRECAPTURE = 3;
    private static final int STATE_PICTURE_TAKEN = 4;

    private static final int CAMERA2_MAX_PREVIEW_WIDTH = 1920;
    private static final int CAMERA2_MAX_PREVIEW_HEIGHT = 1080;

    private TextureView.SurfaceTextureListener surfaceTextureListener;
    private CameraContentFragment fragment;
    private HandlerThread mBackgroundThread;
    private Handler mBackgroundHandler;
    private AutoFitTextureView textureView;

    private int mState = STATE_PREVIEW;
    private boolean isCameraThreadStarted;
    /**
     * Shared by every instance; null means no camera is held, and closeCamera releases it and
     * resets it to null.
     */
    public static Camera oldCamera;
    /**
     * Starts false, so the first open looks for a front-facing camera; toggleCamera flips it
     * before each reopen.
     */
    private boolean isBack;

    public CameraAgentDeprecated(CameraContentFragment fragment, AutoFitTextureView textureView) {
        this.fragment = fragment;
        this.textureView = textureView;
    }

    public static final String CAMERA_ERROR = "This device doesn't support Camera2 API.";
    public static final String REQUEST_PERM = "Needs camera permission.";

    /**
     * Created lazily on first use and reused afterwards. Only onSurfaceTextureAvailable acts,
     * opening the camera at the surface size; returning true from onSurfaceTextureDestroyed lets
     * the view release the surface texture itself.
     */
    private TextureView.SurfaceTextureListener buildSurfaceListener () {
        if (surfaceTextureListener == null)
            surfaceTextureListener = new TextureView.SurfaceTextureListener() {

                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {openCamera(width, height);}

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {}

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {return true;}

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {}
        };

        return surfaceTextureListener;
    }

    /**
     * openCamera releases the current camera before opening the new one, so each call swaps to the
     * camera on the other side.
     */
    public void toggleCamera () {
        isBack = !isBack;
        resumeCamera();
    }

    private void resumeCamera () {
        // Any previous handler thread is quit and replaced, but only when Util reports Lollipop or
        // later.
        if (Util.onUtil().isLollipop()) startCameraThread();

        // Waits 100 ms before checking the surface. If the texture is not available yet, the
        // listener opens the camera once it is.
        textureView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (textureView.isAvailable()) openCamera(textureView.getWidth(), textureView.getHeight());
                else textureView.setSurfaceTextureListener(buildSurfaceListener());
            }
        }, 100);
    }

    public void closeCamera () {
        if (oldCamera != null) {
            oldCamera.release();
            oldCamera = null;
        }
    }

    public void startCameraThread () {
        if (mBackgroundThread != null) mBackgroundThread.quit();
        mBackgroundThread = new HandlerThread("CameraAgent");
        mBackgroundThread.start();
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
    }

    public void openCamera (int width, int height) {
        // Releasing first means a reopen, for example after a toggle, does not try to open a
        // second camera while this class still holds one.
        closeCamera();
        oldCamera = Camera.open(findCameraId());
        try {
            oldCamera.setPreviewTexture(textureView.getSurfaceTexture());
        } catch (IOException e) {
            // If the texture cannot be attached, the camera is released and no preview starts.
            closeCamera();
            return;
        }
        oldCamera.startPreview();
    }

    /**
     * Scans cameras in id order and returns the first whose facing matches. If none matches, it
     * falls back to id 0; for example, on a device with only a back camera and isBack false,
     * camera 0 is opened.
     */
    private int findCameraId () {
        int facing = isBack ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) return i;
        }
        return 0;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {}

    public void captureImage() {
        // Needs a camera already opened into oldCamera.
        oldCamera.takePicture(null, null, this);
    }

    /**
     * Returns null when external storage is not mounted or the folder cannot be created. The name
     * has minute precision, so two calls in the same minute give the same path.
     */
    public static File openFileForImage () {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/YO_IMAGES/");
            if (dir.exists() || dir.mkdirs()) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm", Locale.getDefault());
                return new File(dir.getPath() + File.separator + "YO_" + formatter.format(new Date()) + ".jpg");
            }
        }
        return  null;
    }

    static Bitmap bitmap;
    public static void saveImageToFile (File file) {
        // Reads the static byte array kept on the fragment. If it cannot be decoded as an image,
        // nothing is written; write errors are ignored and the stream is still closed.
        bitmap = BitmapFactory.decodeByteArray(CameraContentFragment.mCameraData, 0, CameraContentFragment.mCameraData.length);
        if (bitmap == null) return;

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        }
        catch (Exception e) {}
        finally {
            if (fos != null) {
                try { fos.close(); } catch (IOException e) {}
            }
        }
    }
}
