/*
 * Shows a live camera preview and takes pictures. At view creation it picks CameraAgent when Util
 * reports Lollipop and CameraAgentDeprecated otherwise, and every later call repeats the same
 * check so that only the agent made there is used. onResume schedules an open after 200 ms and
 * onPause cancels it and closes the camera; both are skipped when the activity callback reports
 * view type 1. Capture locks focus on the newer agent, or calls takePicture on the static
 * oldCamera, whose result arrives in onPictureTaken, is saved to a file and releases that camera.
 */
package com.miradex.message.fragment.content;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v13.app.FragmentCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.miradex.message.client.CameraAgent;
import com.miradex.message.client.CameraAgentDeprecated;
import com.miradex.message.control.Util;
import com.miradex.message.view.AutoFitTextureView;
import com.miradex.yoapp.R;

import java.io.File;
import java.util.Random;

public class CameraContentFragment extends ContentFragment implements Camera.PictureCallback {

    /**
     * Only one of these two agents is created, according to the isLollipop check in onViewCreated.
     */
    private CameraAgent cameraAgent;
    private CameraAgentDeprecated cameraAgentDepricated;
    /**
     * The last open request posted by startCamera, kept so that stopCamera can cancel it before it
     * runs.
     */
    private Runnable pendingOpen;

    /**
     * this holds the camera data as captured
     */
    public static byte [] mCameraData;

    public static CameraContentFragment newInstance() {
        return new CameraContentFragment();
    }

    public void stopCamera() {
        // Cancelling first stops a queued open from reopening the camera just after it was closed,
        // for example when a pause comes within 200 ms of a resume.
        if (pendingOpen != null) Util.onUtil().getHandler().removeCallbacks(pendingOpen);
        if (Util.onUtil().isLollipop()) {
            if (cameraAgent != null) cameraAgent.closeCamera();
        } else {
            if (cameraAgentDepricated != null) cameraAgentDepricated.closeCamera();
        }
    }

    public void startCamera() {

        // The runnable is stored in pendingOpen in the same expression that posts it with a 200 ms
        // delay. It dereferences the agent built in onViewCreated, so startCamera must not run
        // before that.
        Util.onUtil().getHandler().postDelayed(pendingOpen = new Runnable() {
            @Override
            public void run() {
                if (Util.onUtil().isLollipop()) {
                    cameraAgent.toggleCamera();
                } else {
                    cameraAgentDepricated.toggleCamera();
                }
            }
        }, 200);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_content_camera, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (Util.onUtil().isLollipop()) {
            cameraAgent = new CameraAgent(this, getTextureView());
        } else {
            cameraAgentDepricated = new CameraAgentDeprecated(this, getTextureView());
        }
        getBackFrontButton().setOnClickListener(onClickListener);
        getCaptureButton().setOnClickListener(onClickListener);
    }

    private View getCaptureButton() {
        return getView().findViewById(R.id.capture_button);
    }

    private View getSaveButton() {
        return getView().findViewById(R.id.save);
    }
    private AutoFitTextureView getTextureView() {
        return (AutoFitTextureView) getView().findViewById(R.id.cameraTextureView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume and pause use the same view-type test, so opening and closing stay paired.
        if (getViewType() != 1) {
            startCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getViewType() != 1) {
            stopCamera();
        }
    }

    private View getBackFrontButton() {
        return getView().findViewById(R.id.imageButtonBackFront);
    }

    @TargetApi(17)
    public void requestCameraPermission() {
        // If a rationale should be shown, the dialog explains first and requests from its OK
        // button. Otherwise the permission is requested at once with the deprecated agent's
        // request code.
        if (FragmentCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            new ConfirmationDialog().show(getChildFragmentManager(), "dialog");
        } else {
            FragmentCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.CAMERA},
                    CameraAgentDeprecated.REQUEST_CAMERA_PERMISSION);
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // The bytes are stored in the static field before the save call, which receives only the
        // file.
        mCameraData = data;
        File pictureFile = CameraAgentDeprecated.openFileForImage();
        if (pictureFile != null) {
            // got good file, try to write it out
            CameraAgentDeprecated.saveImageToFile(pictureFile);
            Toast.makeText(getActivity(), "Saved", Toast.LENGTH_LONG).show();
        }
        // Releasing and nulling oldCamera makes the capture button skip the deprecated path until
        // oldCamera is assigned again.
        CameraAgentDeprecated.oldCamera.release();
        CameraAgentDeprecated.oldCamera = null;
    }

    /**
     * asks the user to grant the camera permission
     */
    public static class ConfirmationDialog extends DialogFragment {

        @TargetApi(17)
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The dialog is shown through this fragment's child manager, so the parent is the
            // camera fragment and the request result returns to it.
            final Fragment parent = getParentFragment();
            return new AlertDialog.Builder(getActivity())
                    .setMessage("Needs camera permission.")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            FragmentCompat.requestPermissions(parent,
                                    new String[]{Manifest.permission.CAMERA},
                                    CameraAgentDeprecated.REQUEST_CAMERA_PERMISSION);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel ends the whole activity. The null check covers a
                                    // parent that is no longer attached.
                                    Activity activity = parent.getActivity();
                                    if (activity != null) {
                                        activity.finish();
                                    }
                                }
                            })
                    .create();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void captureImage() {
        // Precondition: oldCamera is non-null. The click handler checks this before calling.
        CameraAgentDeprecated.oldCamera.takePicture(null, null, CameraContentFragment.this);
    }

    private void takePicture(){
        // On the newer agent, a capture begins with lockFocus.
        cameraAgent.lockFocus();
    }

    private final View.OnClickListener  onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.capture_button: {
                    if (Util.onUtil().isLollipop()) {
                        takePicture();
                    } else {
                        // The null check keeps a tap from reaching takePicture on a camera that
                        // has already been released in onPictureTaken.
                        if (CameraAgentDeprecated.oldCamera != null) {
                            captureImage();
                        }
                    }
                    break;
                }
                case R.id.imageButtonBackFront: {
                    // This runs 100 ms later on the button's queue. close comes before
                    // toggleCamera, so the open camera is released before the agent opens again.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (Util.onUtil().isLollipop()) {
                                cameraAgent.closeCamera();
                                cameraAgent.toggleCamera();
                            } else {
                                cameraAgentDepricated.closeCamera();
                                cameraAgentDepricated.toggleCamera();
                            }
                        }
                    },100);
                    break;
                }
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // cameraAgent exists only on the Lollipop path, and it is already built because
        // onViewCreated runs before onActivityCreated. Each activity creation picks a new name:
        // nextInt returning 42 gives Image-YO42pic.jpg in external storage. Since the range is 0
        // to 9999, names can repeat.
        if (cameraAgent != null) {
            // prepare new file
            int random = new Random().nextInt(10000);
            cameraAgent.mFile = new File(Environment.getExternalStorageDirectory(),
                    "Image-YO" + random + "pic.jpg");
        }
    }
}
