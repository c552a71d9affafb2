/*
 * Holding the record button records audio; releasing it stops the recording and sends it.
 * ACTION_DOWN builds a MediaRecorder that writes AAC in an MPEG-4 container to a new timestamped
 * file. A background thread then polls the recorder's peak level and feeds it to the SineWaveView.
 * ACTION_UP stops and releases the recorder and wraps the file in an AudioContent passed to
 * processMessage. ACTION_CANCEL stops and releases without sending. Nothing happens on a touch
 * unless both the audio and storage permissions are granted.
 */
package com.miradex.message.fragment.content;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Toast;

import com.miradex.message.client.SineWaveView;
import com.miradex.message.data.model.content.AudioContent;
import com.miradex.yoapp.R;
import com.miradex.yoapp.permission.InvokePermission;
import com.miradex.yoapp.permission.YoAppPermissions;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class VoiceRecordContentFragment extends ContentFragment {

    /**
     * Non-null only between a press that created a recorder and the release or cancel that frees
     * it.
     */
    private MediaRecorder myAudioRecorder;
    /**
     * Static, so it is shared by every instance. Each onViewCreated and each new recording
     * overwrites it with a new timestamped path.
     */
    public static String outputFile = null;
    /**
     * Volatile because the touch handler writes it on the UI thread while the polling thread reads
     * it in its loop condition.
     */
    private volatile boolean mIsRecording = false;

    private File file;
    private File mRecording;

    private short[] mBuffer;

    SineWaveView sineWaveView;

    /**
     * Written by the polling thread and read later by the UI runnable, which shows the latest
     * value at the time it runs.
     */
    int amplitude;

    View viewAnimation;

    Animation animFadein;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_content_voice_record, container, false);
    }

    public static VoiceRecordContentFragment newInstance() {
        return new VoiceRecordContentFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Under request code 1, a toast is shown for each storage or audio permission that was denied.
     * Under any other code the toast is shown regardless of the results.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {


        if(requestCode == 1) {
            for (int i = 0; i < permissions.length; i++) {

                switch (permissions[i]) {

                    case "android.permission.WRITE_EXTERNAL_STORAGE":

                        // indexOf returns the first position of the name, which equals i unless
                        // the array lists the same permission twice.
                        if (grantResults[Arrays.asList(permissions).indexOf("android.permission.WRITE_EXTERNAL_STORAGE")]
                                != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.marshmallow_common_permission), Toast.LENGTH_LONG).show();
                        }
                        break;

                    case "android.permission.RECORD_AUDIO":

                        if (grantResults[Arrays.asList(permissions).indexOf("android.permission.RECORD_AUDIO")]
                                != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.marshmallow_common_permission), Toast.LENGTH_LONG).show();
                        }
                        break;

                }
            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.marshmallow_common_permission), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        sineWaveView = (SineWaveView) view.findViewById(R.id.sineWaveView);
        viewAnimation = view.findViewById(R.id.voice_animation);

        // Loaded once here and restarted on the indicator view at each press.
        animFadein = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in);



        // Initial path; each recording computes a fresh path when it starts.
        outputFile = getFileName();

        mBuffer = new short[10000];

        getRecordButton().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Checked on every touch event. Without both permissions the switch is skipped and
                // the event is still consumed.
                if (InvokePermission.getInstance().isPermitted(getActivity(), YoAppPermissions.GetPermissionsArray
                                    ("android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"))) {

                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:

                            viewAnimation.startAnimation(animFadein);


                            getRecordButton().setPressed(true);
                            try {

                           // Skips creating a second recorder if a press arrives while one is
                           // already running.
                           if(!mIsRecording) {

                                myAudioRecorder = new MediaRecorder();
                                myAudioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                                myAudioRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                                myAudioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                                // Each recording gets a new path. Two recordings started within
                                // the same second get the same name, because the timestamp stops
                                // at seconds.
                                outputFile = getFileName();
                                myAudioRecorder.setOutputFile(outputFile);

                                    // MediaRecorder requires source, format, encoder and output to
                                    // be set before prepare, and prepare to succeed before start.
                                    myAudioRecorder.prepare();
                                    myAudioRecorder.start();
                                    // Set only after start succeeds, so the polling thread never
                                    // reads an unstarted recorder.
                                    mIsRecording = true;
                                                mRecording = getFile("raw");
                                                // Starts the polling thread, which runs while
                                                // mIsRecording stays true.
                                                startBufferedWrite();
                                }

                            } catch (IllegalStateException ise) {
                                ise.printStackTrace();
                            } catch (IOException ioe) {
                                ioe.printStackTrace();
                            }

                            break;

                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            viewAnimation.clearAnimation();
                            getRecordButton().setPressed(false);
                            // Non-null while a recorder is held.
                            if (myAudioRecorder != null) {
                                // Cleared first so the polling loop ends.
                                mIsRecording = false;
                                boolean stopped = false;
                                try{
                                    // stop() throws a RuntimeException when no valid audio was
                                    // captured, for example after a very short press. It is caught
                                    // so release still runs; the file is sent only if stop succeeded
                                    // on a release, not on a cancelled gesture.
                                    myAudioRecorder.stop();
                                    stopped = event.getAction() == MotionEvent.ACTION_UP;

                                }catch( Exception ioe ){
                                    ioe.printStackTrace();
                                }

                                // Always runs, even after a failed stop. Nulling the field makes a
                                // later release without a new press a no-op.
                                myAudioRecorder.release();
                                myAudioRecorder = null;
                                if (stopped) {
                                    AudioContent audioContent = new AudioContent();
                                    audioContent.path = outputFile;
                                    audioContent.isRecordedAudio = true;
                                    processMessage(getView().getContext(), audioContent);
                                }
                                // With the flag now false, the new thread skips its loop and only
                                // calls updateAmplitude once with the last amplitude and false.
                                startBufferedWrite();
                                if (stopped) {
                                    Toast.makeText(getActivity(), "Audio Sent successfully", Toast.LENGTH_SHORT).show();
                                }
                            }
                            break;
                    }

                }
                // Every event is consumed, so the button keeps receiving the rest of the gesture,
                // including when permissions are missing.
                return true;
            }
        });


    }

    /**
     * Creates the recordings directory under external storage if it is absent. It also stores it
     * in the file field, then builds a name from a fixed prefix and the current time.
     */
    private String getFileName() {
        Time today = new Time();
        today.setToNow();

        String strSDCardPath = Environment.getExternalStorageDirectory().getPath() + "/YO!";
        file = new File(strSDCardPath, "YO! Recorded Audios");

        if(!file.exists()){
            file.mkdirs();
        }

        String recordedDir = file.getAbsolutePath();
        // The time is formatted as year, month, day, hour, minute and second joined by hyphens.
        return recordedDir + "/YO! BKB " + today.format("%Y-%m-%d-%H-%M-%S") + ".mp3";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private Button getRecordButton() {
        // Looked up on each call, so it needs the fragment's view to exist.
        return (Button) getView().findViewById(R.id.btn_voice_record);
    }

    /**
     * Starts one polling thread per call. While mIsRecording is true it loops, reading
     * getMaxAmplitude without pausing.
     */
    private void startBufferedWrite() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    if(!mIsRecording){
                        sineWaveView.updateAmplitude(amplitude, mIsRecording);
                    }

                    // poll the recorder level while recording
                    while (mIsRecording) {
                        int value = myAudioRecorder.getMaxAmplitude();
                        System.out.println("[BKB]::"+value);
                        // A reading of 0 is skipped, so the wave keeps its previous amplitude.
                        if (value != 0) {
                            // The square root compresses the range. For example, a peak of 10000
                            // becomes 100, and the maximum 32767 becomes about 181.
                            amplitude = (int) Math.sqrt(value);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    sineWaveView.updateAmplitude(amplitude, mIsRecording);
                                }
                            });
                        }
                    }
                } catch (Exception ex) {
                    // Any failure in the loop ends the thread. Its message is shown as a toast
                    // only if the fragment is still attached.
                    final String message = ex.getMessage();
                    final Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        }).start();
    }

     /**
      * Builds a path in the external storage root, named with the current time to the second plus
      * the given extension. Constructing the File does not create it on disk.
      */
     private File getFile(String extension) {
        Time now = new Time();
        now.setToNow();
        return new File(Environment.getExternalStorageDirectory(),
                now.format("%Y-%m-%d-%H-%M-%S") + "." + extension);
    }

}
