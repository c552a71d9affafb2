/*
 * Runs a Camera2 preview of the back or front camera on an AutoFitTextureView and saves JPEG
 * stills to mFile. toggleCamera flips the facing, tears everything down through closeCamera,
 * starts a fresh handler thread and opens the camera once the texture exists. openCamera creates
 * the ImageReader, and its onOpened callback calls startPreview, which builds a capture session
 * over the preview surface and the reader surface. lockFocus works only after that session is
 * configured: it sends one still request to the reader, whose listener hands the image to
 * saveImage. All camera callbacks and the reader listener run on backgroundHandler.
 */
package com.miradex.message.client;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;
import android.view.TextureView;
import android.widget.Toast;

import com.miradex.message.fragment.content.CameraContentFragment;
import com.miradex.message.view.AutoFitTextureView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Camera2 driver of the camera tab (API 21+): previews the back or front camera on the texture
 * view and writes a still picture into mFile on lockFocus. CameraAgentDeprecated is the
 * android.hardware.Camera counterpart.
 */
@TargetApi(21)
public class CameraAgent {

    /**
     * Fixed JPEG still size given to the ImageReader for either camera, 1280 by 960 pixels, a 4:3
     * frame.
     */
    private static final int STILL_WIDTH = 1280;
    private static final int STILL_HEIGHT = 960;

    /**
     * The file the next picture is written to; set by the camera tab.
     */
    public File mFile;

    private final CameraContentFragment fragment;
    private final AutoFitTextureView textureView;
    /**
     * Facing of the camera to open. It starts false, so the first toggleCamera flips it to true
     * and opens the back camera, and the second opens the front one.
     */
    private boolean isBack;
    private CameraDevice cameraDevice;
    /**
     * Set only in onConfigured of startPreview. It is null until then and after closeCamera, and
     * lockFocus returns without capturing while it is null.
     */
    private CameraCaptureSession captureSession;
    private ImageReader imageReader;
    /**
     * Thread that all camera callbacks and the image listener run on. closeCamera quits it and
     * nulls both fields, so the next toggleCamera starts a new one.
     */
    private HandlerThread backgroundThread;
    private Handler backgroundHandler;

    public CameraAgent(CameraContentFragment fragment, AutoFitTextureView textureView) {
        this.fragment = fragment;
        this.textureView = textureView;
    }

    /**
     * Switches between the back and the front camera and opens the chosen one once the texture is
     * available.
     */
    public void toggleCamera() {
        isBack = !isBack;
        // Closing first releases the previous device, session, reader and thread. Without it,
        // openCamera would overwrite those fields while the old objects stay open.
        closeCamera();
        // closeCamera has just nulled backgroundThread, so this always creates a new thread and
        // handler before openCamera passes the handler to the camera calls.
        startBackgroundThread();
        if (textureView.isAvailable()) {
            openCamera();
        } else {
            // Without a texture yet, opening waits for onSurfaceTextureAvailable. This listener
            // replaces any earlier one set on the view.
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    openCamera();
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // Returning true lets the view release the SurfaceTexture itself once it is
                    // destroyed.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });
        }
    }

    public void closeCamera() {
        // The session is closed before the device it was created on, and the reader after both
        // because its surface is an output of that session.
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        if (backgroundThread != null) {
            // quitSafely lets messages already due, such as a queued image save, run before the
            // looper stops.
            backgroundThread.quitSafely();
            backgroundThread = null;
            backgroundHandler = null;
        }
    }

    /**
     * Takes a still picture with the open camera; it is written to mFile.
     */
    public void lockFocus() {
        // Needs an open device, a configured session and the reader. Before onConfigured or after
        // closeCamera the call does nothing.
        if (cameraDevice == null || captureSession == null || imageReader == null) return;
        try {
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            // Only the reader surface is targeted, so this single frame goes to the reader while
            // the repeating preview request keeps running. The capture needs the reader surface to
            // be one of the session outputs set up in startPreview.
            builder.addTarget(imageReader.getSurface());
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            // No capture callback is passed. The picture arrives only as an image in the reader,
            // whose listener calls saveImage.
            captureSession.capture(builder.build(), null, backgroundHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void startBackgroundThread() {
        if (backgroundThread != null) return;
        backgroundThread = new HandlerThread("CameraAgent");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    private void openCamera() {
        Activity activity = fragment.getActivity();
        // A fragment detached from its activity leaves the camera unopened.
        if (activity == null) return;
        CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        try {
            String chosen = null;
            int facing = isBack ? CameraCharacteristics.LENS_FACING_BACK : CameraCharacteristics.LENS_FACING_FRONT;
            for (String id : manager.getCameraIdList()) {
                Integer lens = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                // The first id is kept as a fallback, and any id with the wanted facing replaces
                // it, so the last matching camera wins. For example, with ids "0" (back) and "1"
                // (front) and isBack false, the loop ends at "1"; a device with only "0" opens "0"
                // whatever the facing.
                if (chosen == null || (lens != null && lens == facing)) chosen = id;
            }
            if (chosen == null) return;
            // Created before the camera opens so its surface exists when startPreview builds the
            // session. At most 2 images can be held at once, which is why saveImage closes each
            // one.
            imageReader = ImageReader.newInstance(STILL_WIDTH, STILL_HEIGHT, ImageFormat.JPEG, 2);
            imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader reader) {
                    saveImage(reader.acquireNextImage());
                }
            }, backgroundHandler);
            manager.openCamera(chosen, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    // Stored before startPreview, which reads the field.
                    cameraDevice = camera;
                    startPreview();
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    // Disconnect or error closes only the device; the session and reader stay
                    // until closeCamera.
                    camera.close();
                    cameraDevice = null;
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    camera.close();
                    cameraDevice = null;
                }
            }, backgroundHandler);
        } catch (CameraAccessException | SecurityException e) {
            e.printStackTrace();
        }
    }

    private void startPreview() {
        try {
            SurfaceTexture texture = textureView.getSurfaceTexture();
            if (texture == null || cameraDevice == null) return;
            final Surface surface = new Surface(texture);
            final CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            builder.addTarget(surface);
            // The session lists both the preview surface and the reader surface because later
            // capture requests may only target surfaces configured here.
            cameraDevice.createCaptureSession(Arrays.asList(surface, imageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession session) {
                            // Assigned here rather than when the session is requested, so
                            // lockFocus stays a no-op until the camera can serve requests.
                            captureSession = session;
                            try {
                                // The repeating preview request keeps frames flowing to the
                                // texture until the session is closed.
                                session.setRepeatingRequest(builder.build(), null, backgroundHandler);
                            } catch (CameraAccessException | IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }

                        // A failed configuration leaves captureSession null, so no preview shows
                        // and lockFocus does nothing.
                        @Override
                        public void onConfigureFailed(CameraCaptureSession session) {
                        }
                    }, backgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    private void saveImage(Image image) {
        if (image == null) return;
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        // The bytes are copied out before close so the image slot returns to the reader. This
        // happens even when mFile is null and the picture is dropped.
        image.close();
        if (mFile == null) return;
        try (FileOutputStream output = new FileOutputStream(mFile)) {
            output.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The listener runs on the background thread, so the toast is posted to the UI thread, and
        // only while the fragment still has an activity.
        final Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "Saved", Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
