/*
 * Hosts an attachment panel whose buttons open the photo, video, audio and file pickers or the
 * camera for a result, and whose press-and-hold button records a voice clip from the microphone.
 * Picked or recorded paths go to the host activity through ActivityCallback.onSetFileUrl; the host
 * is cast to that interface in onActivityCreated. In the touch listener, ACTION_DOWN starts
 * MediaRecorder and a DurationProvidor, whose "duration" broadcasts move the progress bar.
 * ACTION_UP, or a broadcast reaching 60, stops the recording and sends the file unless a
 * horizontal slide has changed the command. The camera output uri and imagePath are kept in the
 * saved instance state so a recreated fragment can still use them.
 */
package com.miradex.message.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miradex.filemanager.FileManagerActivity;
import com.miradex.message.callback.ActivityCallback;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.model.base.ActivityTask;
import com.miradex.yoapp.architecture.data.model.image_gallery.ImageGallerySettingsItem;
import com.miradex.yoapp.architecture.data.model.media.Music;
import com.miradex.yoapp.architecture.data.model.media.Photo;
import com.miradex.yoapp.architecture.ui.activity.audio_gallery.AudioGallery;
import com.miradex.yoapp.architecture.ui.activity.image_gallery.PhotoGallery;
import com.miradex.yoapp.architecture.ui.activity.video_gallery.VideoGallery;
import com.miradex.yoapp.mediagallery.Utility.MediaCaptureUtil;
import com.miradex.yoapp.mediagallery.Utility.Util;
import com.miradex.yoapp.permission.InvokePermission;
import com.miradex.yoapp.permission.YoAppPermissions;
import com.miradex.yoapp.utility.CameraUtility;
import com.miradex.yoapp.utility.DurationProvidor;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PlateFragment extends Fragment {

    /**
     * Camera output location as a "file:" uri string, set by createImageFile. onActivityResult
     * reads its path back after a capture and deletes it on cancel, and deleteExtraImage leaves it
     * out of its query.
     */
    String imagePath;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to
     * choose how the returned Intent is read.
     */
    private static final int IMG_FROM_GALLERY = 0;
    private static final int IMG_FROM_CAMERA = 1;
    private static final int VIDEO_FROM_GALLERY = 2;
    private static final int VIDEO_FROM_CAMERA = 3;
    private static final int FILE_FROM_FILE_CHOOSER = 4;
    private static final int VIDEO_CHOOSER = 7;
    private static final int AUDIO_FROM_GALLERY = 6;
    /**
     * Same value as Activity.RESULT_OK (-1), compared with resultCode in onActivityResult.
     */
    private static final int RESULT_OK = -1;

    private static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * Output uri handed to the camera intent. It is set before the camera launches and restored in
     * onActivityCreated, so a result that arrives after recreation can still find or delete the
     * capture.
     */
    private Uri CamUri = null;

    private ActivityCallback activityCallback;

    private View mMainView;
    private View mGalleryLayout;
    private View mAudioLayout;
    private ImageButton imageButtonAddGallery;
    /**
     * Command meaning "send on stop": StopRecordingAndSend forwards a clip only when its status
     * equals this value, ignoring case.
     */
    private final String send_command = "s_c";
    /**
     * Path of the clip being recorded, or null when no recording is pending a stop. The touch
     * handler and the duration receiver only call StopRecordingAndSend while it is set.
     */
    private String auidioFileLink = null;
    /**
     * Chosen by the gesture: it is reset to send_command while the finger stays within 50 px of
     * where it went down, and set to another value once it slides farther.
     */
    private String final_command = send_command;
    private Button recorderButton;
    /**
     * True from ACTION_DOWN until StopRecordingView runs; ACTION_UP only stops and sends while it
     * is set.
     */
    private boolean isRecorderRunning = false;
    /**
     * Horizontal touch position at ACTION_DOWN, used as the origin for the slide distance in
     * ACTION_MOVE.
     */
    private float x1;

    private TextView recordSuggestion;

    private Animation animBounce;
    private ProgressBar progressbar;
    private MediaRecorder mRecorder = null;
    /**
     * Limits the bounce animation to the first ACTION_MOVE past the slide threshold; reset to 1 on
     * release.
     */
    private int count = 1;

    private Animation together;
    private LinearLayout recorderLinerLayout;
    /**
     * Source of the "duration" broadcasts while recording. A new one is made by each
     * StartRecording, and it is stopped with the recorder in StopRecordingAndSend and at the top
     * of StartRecording.
     */
    private DurationProvidor cd;
    /**
     * Time the camera was launched; deleteExtraImage treats images with a later DATE_TAKEN as
     * coming from this capture.
     */
    long lastCapturedTime = 0;
    /**
     * Set by openCamera and cleared by openVideoGallery. It is read through isNeededToOpenCamera
     * to tell which of the two made the last camera permission request.
     */
    private boolean openCamera = false;

    /**
     * Handles the "duration" broadcasts registered in StartRecording: it shows the elapsed text
     * and sets the progress bar to incrementalValue (0 if absent). When that value reaches 60, the
     * recording is stopped and sent with send_command, even if a slide had chosen another command.
     */
    private final BroadcastReceiver duration_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception here is only logged, including a NullPointerException from getView()
            // once the view is gone.
            try {
                TextView durationView = (TextView) getView().findViewById(
                        R.id.durationView);
                String duration = intent.getStringExtra("duration");
                int incrementalValue = intent.getIntExtra(
                        "incrementalValue", 0);

                progressbar.setProgress(incrementalValue);
                durationView.setText(duration);

                if (incrementalValue == 60) {

                    final_command = send_command;
                    if (auidioFileLink != null) {
                        StopRecordingAndSend(auidioFileLink, final_command);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Drives recording from the record button: down starts it, a horizontal move past 50 px shows
     * the delete state and changes the command, moving back restores sending, and up or outside
     * hands the clip to StopRecordingAndSend. It consumes every event on that button and returns
     * false for any other view.
     */
    private final View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        // Slide distance in pixels, in either direction, beyond which releasing no longer sends
        // the clip.
        final static float move = 50;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (v.getId() == R.id.recorderButton) {
                int action = event.getAction();
                // Masking removes the pointer index bits before the action is compared with the
                // MotionEvent constants.
                switch (action & event.ACTION_MASK) {

                    case MotionEvent.ACTION_DOWN:
                        x1 = event.getX();
                        StartRecordingView();
                        // StartRecording returns null only if building the path failed. If only
                        // the recorder failed, the path is still returned, mRecorder stays null,
                        // and the later stop just resets the progress and duration views.
                        auidioFileLink = StartRecording("/YO/YO Recorded Audios");

                        // The suggestion text is hidden while recording and shown again after a
                        // stop in ACTION_UP.
                        if (getRecorderView().getVisibility() == View.VISIBLE) {
                            recordSuggestion.setVisibility(View.INVISIBLE);
                        }

                        break;
                    case MotionEvent.ACTION_MOVE:

                        float x2 = event.getX();
                        float deltaX = x2 - x1;
                        // Example: down at x=100 and a move to x=160 give deltaX 60 > 50, so a
                        // release will not send; a move to x=130 (delta 30) restores send_command.
                        // Left and right slides have the same effect.
                        if (Math.abs(deltaX) > move) {
                            if (x2 > x1) {
                                final_command = "c_c";
                                recorderLinerLayout
                                        .setBackgroundResource(R.color.app_red);
                                recorderButton.setText(getResources()
                                        .getString(R.string.delete_message));
                                recorderButton
                                        .setTextColor(android.graphics.Color.RED);
                                // Only the first crossing bounces the button; later moves past the
                                // threshold return true at once, which matches the return after
                                // the switch.
                                if (count == 1) {
                                    recorderButton.startAnimation(animBounce);
                                    count = count + 1;
                                } else
                                    return true;
                            } else {
                                final_command = "c_c";
                                recorderLinerLayout
                                        .setBackgroundResource(R.color.app_red);
                                recorderButton.setText(getResources()
                                        .getString(R.string.delete_message));
                                recorderButton
                                        .setTextColor(android.graphics.Color.RED);
                                if (count == 1) {
                                    recorderButton.startAnimation(animBounce);
                                    count = count + 1;
                                } else
                                    return true;
                            }
                        } else {
                            // Inside the threshold the button and panel get their normal look
                            // back, so sliding back undoes the delete state.
                            final_command = send_command;
                            recorderButton.setText("");
                            recorderButton
                                    .setBackgroundResource(R.drawable.audio_recorder_button_haps);
                            recorderLinerLayout
                                    .setBackgroundResource(R.color.light_gray);
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_OUTSIDE:
                        // ACTION_OUTSIDE is treated as a release, and the bounce counter is reset
                        // for the next gesture.
                        count = 1;
                        // A stop happens only for a recording started by ACTION_DOWN. The clip is
                        // sent only if auidioFileLink is still set, so a clip already stopped at
                        // the 60 tick is not sent a second time.
                        if (isRecorderRunning) {
                            StopRecordingView();

                            if (auidioFileLink != null) {
                                StopRecordingAndSend(auidioFileLink,
                                        final_command);
                                if (recordSuggestion.getVisibility() == View.INVISIBLE) {
                                    recordSuggestion.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        break;
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Lets the host switch from the recorder panel back to the picker buttons. It returns true
     * only when the recorder panel was visible and has been hidden; false leaves the event to the
     * caller.
     */
    public boolean onPlusButton() {
        boolean isHandled = false;
        if (mAudioLayout.getVisibility() == View.VISIBLE) {
            mAudioLayout.setVisibility(View.GONE);
            mGalleryLayout.setVisibility(View.VISIBLE);
            isHandled = true;
        }
        return isHandled;
    }

    /**
     * Resets only the button and panel appearance and clears isRecorderRunning; the recorder
     * itself is stopped in StopRecordingAndSend.
     */
    private void StopRecordingView() {
        try {
            isRecorderRunning = false;
            recorderButton.setText("");
            recorderLinerLayout.startAnimation(together);
            recorderButton
                    .setBackgroundResource(R.drawable.audio_recorder_button_haps);
            recorderLinerLayout.setBackgroundResource(R.color.light_gray);
            recorderButton.startAnimation(animBounce);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the progress and duration views. If a recorder exists, it then unregisters the
     * receiver, stops the countdown and the recorder, and passes the file on with true when it
     * lasts over one second and status equals send_command. The media scanner is called for the
     * file whether or not it was sent.
     */
    private void StopRecordingAndSend(String audioFile, String status) {

        try {
            // Cleared before anything else so the 60 tick and ACTION_UP cannot both send the same
            // clip.
            auidioFileLink = null;
            progressbar.setProgress(0);
            TextView durationView = (TextView) getView().findViewById(
                    R.id.durationView);
            durationView.setText("00 : 00");
            // With no recorder, because the start failed or a stop already ran, the receiver is
            // not registered, so unregistering is skipped along with the rest.
            if (mRecorder != null) {
                getActivity().unregisterReceiver(duration_receiver);
                cd.Stop();
                MediaPlayer fileCheck = null;
                try {

                    // MediaRecorder.stop throws a RuntimeException when no valid data was
                    // recorded, for example after a very short press; release still runs in the
                    // finally block.
                    mRecorder.stop();

                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    mRecorder.release();
                    mRecorder = null;
                    // Only recordings longer than a second are sent
                    fileCheck = new MediaPlayer();
                    try {
                        fileCheck.setDataSource(audioFile);
                        fileCheck.prepare();
                        // Example: a 700 ms tap gives a duration of 700, so nothing is sent; a 3 s
                        // hold without sliding is sent. A file that cannot be prepared is caught
                        // below and not sent.
                        if (fileCheck.getDuration() > 1000.0
                                && status.equalsIgnoreCase(send_command)) {
                            activityCallback.onSetFileUrl(audioFile, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Util.scanGallery(getActivity(), audioFile);
                }

                fileCheck.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void StartRecordingView() {

        try {

            isRecorderRunning = true;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a timestamped path under dir, tears down any recorder still running, and records mono
     * AAC at 44.1 kHz and 256 kbps into an MPEG-4 container at that path. It then starts the
     * DurationProvidor and registers its receiver. The activity is first held at its current
     * orientation through YoCommonUtility.
     */
    private String StartRecording(String dir) {

        String audioFile = null;

        try {
            YoCommonUtility.getInstance().setCurrentOrientationAsFixedActivityOrientation(getActivity());
            audioFile = YoCommonUtility.getInstance().GenerateSDCardLink(dir,
                    "YO_Record_" + System.currentTimeMillis() + ".mp3");


            // A leftover recorder is torn down with its receiver and countdown before a new one is
            // made, so at most one MediaRecorder and one receiver registration exist at a time.
            if (mRecorder != null) {
                getActivity().unregisterReceiver(duration_receiver);
                cd.Stop();

                try {
                    mRecorder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    mRecorder.release();
                    mRecorder = null;

                }
            }

            // MediaRecorder needs this order: source, output format, encoder and its parameters,
            // output file, then prepare and start. Calling them out of order throws
            // IllegalStateException.
            if (mRecorder == null) {
                mRecorder = new MediaRecorder();
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                mRecorder.setAudioEncodingBitRate(256000);
                mRecorder.setAudioChannels(1);
                mRecorder.setAudioSamplingRate(44100);
                mRecorder.setOutputFile(audioFile);
                mRecorder.prepare();
                mRecorder.start();

            }

            // Reached only after start succeeds. If anything above throws, the catch skips the
            // registration, releases the recorder and shows the out-of-memory alert.
            cd = new DurationProvidor(getActivity());
            cd.Start();
            IntentFilter intent_filter = new IntentFilter();
            intent_filter.addAction("duration");
            getActivity().registerReceiver(duration_receiver, intent_filter);

        } catch (Exception e) {
            // Any failure, including one while building the path, ends here; whatever path was
            // built so far, possibly null, is still returned.
            e.printStackTrace();
            if (mRecorder != null) {
                mRecorder.release();
                mRecorder = null;
            }
            showAlertForOutOfMemory();
        }

        return audioFile;
    }

    /**
     * Shows a one-button dialog with the out-of-memory title and body; the button only dismisses
     * it.
     */
    private void showAlertForOutOfMemory() {

        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.out_of_memory_title))
                .setMessage(getString(R.string.out_of_memory_body))
                .setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog instanceof AlertDialog && ((AlertDialog) dialog).isShowing()) {
                                    dialog.dismiss();
                                }

                            }
                        }).show();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflates fragment_plate without attaching it to the container; the child views are
        // looked up in onViewCreated.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_plate, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initRecorderView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The cast fails here, with a message naming the activity, if the host does not
            // implement ActivityCallback, instead of failing at the first onSetFileUrl.
            activityCallback = (ActivityCallback) getActivity();

            // Restores the camera uri and imagePath saved in onSaveInstanceState, so a capture
            // result delivered to a recreated fragment can still be handled.
            if (savedInstanceState != null) {
                if (savedInstanceState.getString("cameraImageUri") != null) {
                    CamUri = Uri.parse(savedInstanceState
                            .getString("cameraImageUri"));
                }
                imagePath = savedInstanceState.getString("imagePath");
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement ActivityCallback");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (CamUri != null) {
            outState.putString("cameraImageUri", CamUri.toString());
        }
        outState.putString("imagePath", imagePath);
    }

    /**
     * Caches the recorder views, loads the bounce and togetherrev animations and attaches the
     * touch listener. onPlusButton and openAudioRecorder use the layouts found here, so they need
     * this method to have run first.
     */
    private void initRecorderView() {

        progressbar = (ProgressBar) getView().findViewById(
                R.id.audioProgressBar);

        recorderButton = (Button) getView().findViewById(R.id.recorderButton);
        recorderButton.setOnTouchListener(onTouchListener);
        animBounce = AnimationUtils.loadAnimation(getActivity(),
                R.anim.bounce);
        together = AnimationUtils.loadAnimation(getActivity(),
                R.anim.togetherrev);

        recordSuggestion = (TextView) getView().findViewById(
                R.id.record_suggestion);

        mGalleryLayout = getView().findViewById(R.id.gallery_layout);
        mAudioLayout = getView().findViewById(R.id.audio_layout);
        recorderLinerLayout = (LinearLayout) getView().findViewById(
                R.id.linearLayout1);
    }


    /**
     * All six picker buttons share clickListener, which dispatches on the view id.
     */
    private void initView() {
        getCameraView().setOnClickListener(clickListener);
        getGalleryView().setOnClickListener(clickListener);
        getVideoView().setOnClickListener(clickListener);
        getMusicView().setOnClickListener(clickListener);
        getRecorderView().setOnClickListener(clickListener);
        getFileView().setOnClickListener(clickListener);
    }

    /**
     * Each of these getters repeats findViewById on every call and needs a live fragment view.
     */
    private View getCameraView() {
        return getView().findViewById(R.id.buttonCamera);
    }

    private View getGalleryView() {
        return getView().findViewById(R.id.btnGallery);
    }

    private View getVideoView() {
        return getView().findViewById(R.id.btnVideo);
    }

    private View getMusicView() {
        return getView().findViewById(R.id.btnMusic);
    }

    private View getRecorderView() {
        return getView().findViewById(R.id.btnRecord);
    }

    private View getFileView() {
        return getView().findViewById(R.id.btnFile);
    }

    private View getEditWrapper() {
        return getView().findViewById(R.id.editWrapper);
    }

    /**
     * Maps each button id to its launcher; clicks from any other view are ignored.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.buttonCamera:
                    openCamera();
                    break;
                case R.id.btnGallery:
                    openGallery();
                    break;
                case R.id.btnVideo:
                    openVideoGallery();
                    break;
                case R.id.btnFile:
                    openFileGallery();
                    break;
                case R.id.btnMusic:
                    openAudioGallery();
                    break;
                case R.id.btnRecord:
                    openRecorder();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opens the photo picker only when InvokePermission.isPermitted returns true for the storage
     * permission; otherwise nothing happens here.
     */
    private void openGallery() {
        if (InvokePermission.getInstance().isPermitted(getActivity(),
                YoAppPermissions.GetPermissionsArray(android.Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            openGallery(IMG_FROM_GALLERY);
        }
    }

    /**
     * Launches PhotoGallery with an ActivityTask extra whose settings enable the footer option;
     * the chosen photos come back as a Photo list under "all_path".
     */
    private void openGallery(int requestCode) {
        if (requestCode == IMG_FROM_GALLERY) {

            Intent intent = new Intent(this.getActivity(), PhotoGallery.class);
            intent.putExtra(ActivityTask.class.getName(),
                    buildPhotoGalleryTask());
            startActivityForResult(intent, IMG_FROM_GALLERY);
            getActivity().overridePendingTransition(R.anim.right_to_left,
                    R.anim.left_to_right);
        }
    }

    private ActivityTask buildPhotoGalleryTask() {

        ImageGallerySettingsItem item = new ImageGallerySettingsItem().setEnableFooterOption(true);
        ActivityTask<ImageGallerySettingsItem> task = new ActivityTask<>();
        task.setContext(getActivity());
        task.setItem(item);
        return task;
    }

    /**
     * Marks the camera as the last requester, then asks for camera and storage permissions; the
     * camera launches now only if requestPermission returns true.
     */
    private void openCamera() {
        openCamera = true;

        if (InvokePermission.getInstance().requestPermission(getActivity(),
                android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            openCameraNew(IMG_FROM_CAMERA);
        }

    }

    /**
     * Launches the camera with an output uri from MediaCaptureUtil.getOutputMediaFileUri. Unlike
     * openCameraNew, it does not set imagePath or grant uri permissions.
     */
    private void openCamera(int requestCode) {
        if (requestCode == IMG_FROM_CAMERA) {

            CameraUtility mCameraUtility = new CameraUtility();

            if (!mCameraUtility.isDeviceSupportCamera(getActivity())) {
                Log.e("Camera", "Camera not supported");
            } else {

                lastCapturedTime = System.currentTimeMillis();

                try {
                    CamUri = MediaCaptureUtil.getInstance()
                            .getOutputMediaFileUri(
                                    MediaCaptureUtil.getCameraOutputFile(),
                                    getActivity());
                    startActivityForResult(
                            MediaCaptureUtil.buildCameraIntent(this.CamUri),
                            IMG_FROM_CAMERA);
                } catch (ActivityNotFoundException e) {
                }
            }
        }
    }

    /**
     * Records the output file in imagePath with a "file:" prefix, so
     * Uri.parse(imagePath).getPath() gives the absolute path back, as onActivityResult and
     * deleteExtraImage expect.
     */
    private File createImageFile() {
        File folderFile = MediaCaptureUtil.getCameraOutputFile();
        imagePath = "file:" + folderFile.getAbsolutePath();
        return folderFile;
    }

    /**
     * Wraps the output file in a FileProvider content uri and grants read and write access on it
     * to the matching activities, then starts the camera. The photo is later found through
     * imagePath rather than through the returned Intent.
     */
    private void openCameraNew(int requestCode) {
        if (requestCode == IMG_FROM_CAMERA) {

            CameraUtility mCameraUtility = new CameraUtility();

            if (!mCameraUtility.isDeviceSupportCamera(getActivity())) {
                Log.e("Camera", "Camera not supported");
            } else {

                lastCapturedTime = System.currentTimeMillis();

                try {
                    File contentFile = createImageFile();
                    // The authority must match a FileProvider declared for the app, and the file
                    // must lie in one of its configured paths, or getUriForFile throws
                    // IllegalArgumentException.
                    CamUri = FileProvider.getUriForFile(getActivity(), "com.miradex.yoapp.provider", contentFile);
                    Intent cameraIntent = MediaCaptureUtil.buildCameraIntent(this.CamUri);
                    // Every camera app that may handle the intent needs access to the output uri
                    List<ResolveInfo> resInfoList = getActivity().getPackageManager()
                            .queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        if (resolveInfo != null) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            getActivity().grantUriPermission(packageName, CamUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                    }
                    startActivityForResult(cameraIntent, IMG_FROM_CAMERA);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void openAudioGallery() {
        startActivityForResult(new Intent(this.getActivity(),
                AudioGallery.class), AUDIO_FROM_GALLERY);
        getActivity().overridePendingTransition(R.anim.bottom_to_top,
                R.anim.bottom_to_top_push);
    }

    /**
     * Clears openCamera so isNeededToOpenCamera reports false for this request, which asks for the
     * same camera and storage permissions as openCamera.
     */
    private void openVideoGallery() {
        openCamera = false;
        if (InvokePermission.getInstance().requestPermission(getActivity(),
                android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            openVideoChooser(VIDEO_FROM_GALLERY);
        }
    }

    public boolean isNeededToOpenCamera() {
        return openCamera;
    }

    /**
     * Only VIDEO_FROM_GALLERY opens anything; the video picker returns plain path strings under
     * "all_path".
     */
    public void openVideoChooser(int requestCode) {

        if (requestCode == VIDEO_FROM_GALLERY) {
            startActivityForResult(
                    new Intent(getActivity(), VideoGallery.class),
                    VIDEO_FROM_GALLERY);
            getActivity().overridePendingTransition(R.anim.right_to_left,
                    R.anim.left_to_right);

        }
    }

    /**
     * FileManagerActivity returns a single path in the "FilePath" extra.
     */
    private void openFileGallery() {
        startActivityForResult(new Intent(this.getActivity(),
                FileManagerActivity.class), FILE_FROM_FILE_CHOOSER);
        getActivity().overridePendingTransition(R.anim.bottom_to_top,
                R.anim.bottom_to_top_push);
    }

    /**
     * Shows the recorder panel only when requestPermission returns true for the microphone and
     * storage.
     */
    private void openRecorder() {

        if (InvokePermission.getInstance().requestPermission(getActivity(),
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            openAudioRecorder();
        }
    }

    /**
     * Replaces the picker buttons with the recorder panel; onPlusButton switches back.
     */
    public void openAudioRecorder() {
        hideGallery();
        showAudio();
    }

    private void hideGallery() {
        mGalleryLayout.setVisibility(View.GONE);
    }

    private void showAudio() {
        mAudioLayout.setVisibility(View.VISIBLE);
    }

    private void hideAudio() {
        mAudioLayout.setVisibility(View.GONE);
        getEditWrapper().setVisibility(View.GONE);
    }

    /**
     * Does nothing without a host callback. A cancelled capture (resultCode 0,
     * Activity.RESULT_CANCELED) deletes the prepared output, and only RESULT_OK results are read,
     * each request code with its own extra format. Each path goes to onSetFileUrl with false, and
     * any exception, such as a missing extra, ends in a file-access toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.e("Catch_R", "Request code = " + requestCode);

        try {
            if (activityCallback == null) {
                return;
            }
            if (requestCode == IMG_FROM_CAMERA && resultCode == 0) {
                // Capture cancelled: remove the placeholder entry and file
                String lastSegment = CamUri.getLastPathSegment();
                // A numeric last segment means CamUri is a media store uri ending in a row id, for
                // example .../media/42; that row is deleted and then the file at the uri path. A
                // FileProvider uri from openCameraNew ends in a file name, so this branch is
                // skipped for it.
                if (lastSegment != null && TextUtils.isDigitsOnly(lastSegment)) {
                    long imageId = Long.valueOf(lastSegment);
                    Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    ContentResolver cr = getActivity().getContentResolver();
                    String selection = MediaStore.Images.ImageColumns._ID + "="
                            + imageId;
                    int rows = cr.delete(uri, selection, null);
                    if (rows != 0) {
                        try {
                            File file = new File(CamUri.getPath());
                            file.delete();
                        } catch (Exception e) {
                        }

                    }
                }

                // Both the file at the uri path and the imagePath file are deleted; for a
                // FileProvider uri, only the imagePath one points to the real file location.
                File fileToDelete = new File(CamUri.getPath());
                Log.e("fileToDelete", "" + fileToDelete);
                Log.e("fileToDelete File", "" + fileToDelete.exists());
                Log.e("fileToDelete File", "" + fileToDelete);
                fileToDelete.delete();
                if (imagePath != null) {
                    new File(Uri.parse(imagePath).getPath()).delete();
                }
            }
            Log.e("JORDAN ", "KU  " + resultCode);
            if (resultCode == RESULT_OK) {
                if (requestCode == IMG_FROM_GALLERY) {

                    // PhotoGallery returns Photo parcelables under "all_path", and entries with a
                    // null path are skipped.
                    ArrayList<Photo> fileItems = data
                            .getParcelableArrayListExtra("all_path");
                    for (Photo imageItem : fileItems) {
                        String photo = imageItem.getPath();
                        if (photo != null) {
                            activityCallback.onSetFileUrl(photo, false);

                        }
                    }

                } else if (requestCode == VIDEO_FROM_GALLERY) {
                    // A video result without "all_path" is ignored; null entries in the list are
                    // skipped.
                    if (data != null && data.hasExtra("all_path")) {
                        ArrayList<String> fileItems = data
                                .getStringArrayListExtra("all_path");


                        for (String video : fileItems) {
                            if (video != null) {
                                activityCallback.onSetFileUrl(video, false);
                            }
                        }

                    }

                } else if (requestCode == IMG_FROM_CAMERA) {
                    // The returned Intent is not used, because the photo sits at imagePath, set
                    // before launch. Scanning it afterwards triggers deleteExtraImage through
                    // scanGallery's callback.
                    if (imagePath != null) {
                        Uri uriImage = Uri.parse(imagePath);
                        String camImageFilePath = uriImage.getPath();
                        activityCallback.onSetFileUrl(camImageFilePath, false);
                        scanGallery(getActivity(), camImageFilePath);
                    }
                } else if (requestCode == VIDEO_CHOOSER) {

                    try {
                        if (data != null) {
                            // A content uri is turned into a file path through the DATA column.
                            // For a file uri, or a null Intent, CamUri's path is sent instead of
                            // the returned one.
                            if (data.getData().toString().contains("content://")) {

                                Uri tempUri = data.getData();
                                Cursor cursor = getActivity().getContentResolver().query(tempUri,
                                        new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                                cursor.moveToFirst();
                                String filePath = cursor.getString(0);
                                cursor.close();

                                activityCallback.onSetFileUrl(filePath, false);
                                Log.e("Catch_R", "Video path from content:// = " + filePath);
                            } else if (data.getData().toString()
                                    .contains("file:///")) {

                                String path = CamUri.getPath();
                                Log.e("Catch_R", "Video path from file:// = " + path);
                                activityCallback.onSetFileUrl(path, false);
                            }
                        } else {
                            Log.e("Catch_R", "Video data null");
                            String path = CamUri.getPath();
                            activityCallback.onSetFileUrl(path, false);
                        }

                        // Every branch ends with a media scan of CamUri's path; a failure anywhere
                        // in this block shows the file-access toast.
                        String pathToScan = Util.getPathFromUri(CamUri);
                        scanGallery(getActivity(), pathToScan);

                    } catch (Exception e) {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.file_accessibility_text), Toast.LENGTH_SHORT).show();
                    }

                } else if (requestCode == AUDIO_FROM_GALLERY) {

                    // Audio picks come back as Music parcelables under the same "all_path" key,
                    // and null paths are skipped.
                    ArrayList<Music> fileItems = data
                            .getParcelableArrayListExtra("all_path");
                    for (Music audioItem : fileItems) {
                        String audio = audioItem.getPath();
                        if (audio != null) {
                            activityCallback.onSetFileUrl(audio, false);

                        }
                    }
                } else if (requestCode == FILE_FROM_FILE_CHOOSER) {

                    // The file manager returns one path, which is passed on as it is, even when
                    // null.
                    String filePath = data.getStringExtra("FilePath");

                    activityCallback.onSetFileUrl(filePath, false);
                }
            }

        } catch (Exception e) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.file_accessibility_text), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Deletes the file of the one image other than the captured photo (imagePath) that has a
     * DATE_TAKEN later than lastCapturedTime: the camera app's own copy of the photo. Only the file
     * is removed, not its media store row. With no cursor, or no or several such images, nothing
     * happens.
     */
    private void deleteExtraImage() {

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] proj = {MediaStore.Images.Media.DATA};

        // The captured path is bound as a selection argument, while lastCapturedTime, a long, is
        // written into the selection text.
        Cursor cursor = getActivity().getContentResolver().query(uri, proj,
                MediaStore.Images.Media.DATE_TAKEN + ">" + lastCapturedTime
                        + " AND " + MediaStore.Images.Media.DATA + "!=?",
                new String[]{Uri.parse(imagePath).getPath()}, null);

        if (cursor != null) {
            // Example: with the camera launched at t=1000, the photo at imagePath is excluded and
            // one copy dated 1500 remains, so the count is 1 and that copy's file is deleted.
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                String location = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Images.Media.DATA));
                File toDelete = new File(location);
                if (toDelete.exists()) {
                    toDelete.delete();
                }
            }
            cursor.close();
        }
    }

    /**
     * Asks the media scanner to index one path. The completion callback runs on another thread, so
     * deleteExtraImage is posted to the UI thread. It is skipped if the fragment has no activity,
     * which is checked in the callback and again on the UI thread.
     */
    private void scanGallery(Context context, String pathToScan) {
        String[] pathList = {pathToScan};
        try {
            MediaScannerConnection.scanFile(context, pathList, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(final String path, final Uri uri) {
                            Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null) {
                                        deleteExtraImage();
                                    }
                                }
                            });
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Deletes the file of the image with the newest DATE_TAKEN and scans its path again so the
     * media store learns it is gone; nothing happens when the query returns no cursor.
     */
    private void deleteLastPhotoTaken() {

        String[] projection = {MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATE_TAKEN,
                MediaStore.Images.ImageColumns.MIME_TYPE};

        Cursor c = getActivity().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
                null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
        final String filePath;
        if (c != null) {
            c.moveToFirst();
            filePath = c.getString(c
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            File toDelete = new File(filePath);

            if (toDelete.exists()) {

                toDelete.delete();

                MediaScannerConnection.scanFile(getActivity(),
                        new String[]{toDelete.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);
                            }
                        });

            }
        }
    }
}
