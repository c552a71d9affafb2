/*
 * Shows a popup audio player for one file path. showPopUp inflates the dialog once, prepares a
 * MediaPlayer and starts playback; a Runnable reposted every 100 ms through myHandler keeps the
 * elapsed and remaining labels and the seek bar in step with the player. Buttons drive pause,
 * resume and fixed-size jumps, and cancelling the dialog, reaching the end of the file or failing
 * to load all go through closeEverything, which stops updates, releases the player and lets the
 * next showPopUp build a new dialog.
 */
package com.miradex.yoapp.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miradex.yoapp.R;
import com.miradex.yoapp.utility.EqualizerView;

import java.util.concurrent.TimeUnit;

public class AudioPlayer implements View.OnClickListener {
    String durationTime;
    String remainTime;
    private AlertDialog alertDialog;
    private AlertDialog.Builder alertView;
    private String filePath;
    /**
     * Static, so shared by all instances; initiatePlayer resets it to 0, and the first startPlayer
     * sets the seek bar maximum and then sets it to 1.
     */
    public static int oneTimeOnly;
    private  MediaPlayer mp;
    /**
     * Bound to the looper of the thread that creates this object, where UpdateSongTime then runs.
     */
    private final  Handler myHandler = new Handler();
    private  TextView startTimeField;
    private  TextView endTimeField;
    private  SeekBar seekbar;
    private  ImageButton playButton;
    private  ImageButton pauseButton;
    private  int forwardTime;
    private  int backwardTime;
    private  double startTime = 0;
    /**
     * Total duration in startPlayer, but UpdateSongTime overwrites it with the remaining time.
     */
    private  double finalTime = 0;
    private EqualizerView equalizerView;
    private Context mContext;

    public void showPopUp(String filePath, Context mContext) {
        // Path and context are stored before the check, so a call while a popup is open replaces
        // them without reloading the player.
        this.mContext = mContext;
        this.filePath = filePath;

        if (alertView ==null) {
            View view = LayoutInflater.from(this.mContext).inflate(R.layout.audio_player_pop, null);

            playButton = (ImageButton) view.findViewById(R.id.imageButtonPlay);
            playButton.setOnClickListener(this);
            ImageButton rewindButton = (ImageButton) view.findViewById(R.id.imageButtonRewind);
            rewindButton.setOnClickListener(this);
            ImageButton forwardButton = (ImageButton) view.findViewById(R.id.btnForward);
            forwardButton.setOnClickListener(this);
            pauseButton = (ImageButton) view.findViewById(R.id.imageButtonPause);
            pauseButton.setOnClickListener(this);
            endTimeField = view.findViewById(R.id.textViewFinal);
            startTimeField = (TextView) view.findViewById(R.id.textViewInitial);
            seekbar = (SeekBar) view.findViewById(R.id.seekBar1);
            equalizerView = view.findViewById(R.id.equalizer_view);
            seekbar.getProgressDrawable().setColorFilter(Color.rgb(255, 140, 0), android.graphics.PorterDuff.Mode.SRC_IN );
            seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Stops the periodic refresh so it does not move the thumb while the user
                    // drags it.
                    myHandler.removeCallbacks(UpdateSongTime);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    myHandler.removeCallbacks(UpdateSongTime);
                    if (mp != null){
                    // Progress is in milliseconds because the maximum was set to the duration, so
                    // it goes to seekTo directly; refreshing resumes 100 ms later.
                    mp.seekTo(seekBar.getProgress());
                    myHandler.postDelayed(UpdateSongTime, 100);}

                }
            });
            alertView = new AlertDialog.Builder(this.mContext);
            alertView.setView(view);
            alertDialog = alertView.create();
            alertDialog.show();
            playButton.setVisibility(View.GONE);
            initiatePlayer();
            seekbar.setClickable(false);
            // mp is null when loading failed, since closeEverything has already released the
            // player and dismissed the dialog.
            if (mp != null)
            startPlayer();

            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if(alertView !=null)
                    closeEverything();
                }
            });
        }

    }

    private void closeEverything(){
        // Callbacks are removed before release so UpdateSongTime does not touch a released player;
        // clearing alertView lets showPopUp build a fresh dialog.
        myHandler.removeCallbacks(UpdateSongTime);
        stopPlayer();
        if (alertDialog != null && alertDialog.isShowing()){
        alertDialog.dismiss();}
        alertView =null;
    }

    private void initiatePlayer(){
        try {
            startTime = 0;
            finalTime = 0;
            forwardTime = 10000;
            backwardTime = 5000;
            oneTimeOnly = 0;

            mp = new MediaPlayer();
            mp.setDataSource(filePath);
            // Synchronous prepare, so it blocks the calling thread until the file is ready;
            // failures land in the catch below.
            mp.prepare();
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    closeEverything();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            closeEverything();
        }
    }
    private void stopPlayer(){
        try {
            if (mp != null){
            if(mp.isPlaying()){
                mp.stop();
            }
            mp.release();
            mp = null;}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also used to resume after pause, continuing from the paused position. Labels use minutes and
     * zero-padded seconds: a 125000 ms duration shows as -2:05.
     */
    private void startPlayer(){
        try {
            equalizerView.animateBars();
            mp.start();

            finalTime = mp.getDuration();
            startTime = mp.getCurrentPosition();
            if (oneTimeOnly == 0) {
                seekbar.setMax((int) finalTime);
                oneTimeOnly = 1;
            }
            endTimeField.setText(String.format("-%d:%02d",

                    TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                    TimeUnit.MILLISECONDS.toSeconds((long) finalTime) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime))));

            startTimeField.setText(String.format("%d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                    TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))));
            seekbar.setProgress((int) startTime);
            myHandler.postDelayed(UpdateSongTime, 100);
            pauseButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);

        } catch (IllegalArgumentException|SecurityException|IllegalStateException  e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pause(){
        mp.pause();
        equalizerView.stopBars();
        pauseButton.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
    }

    /**
     * Reposts itself every 100 ms while mp exists and stops once closeEverything has nulled it.
     * With duration 90000 and position 30000 it shows 0:30 elapsed and -1:00 remaining.
     */
    private final Runnable UpdateSongTime = new Runnable() {
        public void run() {

            if (mp != null){
            startTime = mp.getCurrentPosition();
            finalTime = mp.getDuration() - startTime;
            remainTime = "-"+getFormat(finalTime);
            durationTime = getFormat(startTime);
            endTimeField.setText(remainTime);
            startTimeField.setText(durationTime);
            seekbar.setProgress((int) startTime);
            myHandler.postDelayed(this, 100);}
        }
    };

    public void forward(){
        // startTime is the position from the last refresh, so it can lag playback by up to 100 ms.
        int temp = (int) startTime;

        // Jumps 10000 ms ahead only when temp + 10000 does not exceed the duration. Otherwise it only
        // shows a toast.
        if ((temp + forwardTime) <= mp.getDuration()) {
            startTime = startTime + forwardTime;
            mp.seekTo((int) startTime);
        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.forward_toast), Toast.LENGTH_SHORT).show();
        }
    }

    public void rewind(){
        int temp = (int) startTime;
        // Needs strictly more than 5000 ms elapsed: at 7000 it seeks to 2000, at exactly 5000 it
        // only shows the toast.
        if ((temp - backwardTime) > 0) {
            startTime = startTime - backwardTime;
            mp.seekTo((int) startTime);
        }else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.backward_toast), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Treats progress as a percentage of the duration, truncated to whole seconds: progress 50 of
     * 125500 ms gives 125 s, then 62.5 truncated to 62, returned as 62000 ms.
     */
    public int progressToTimer(int progress, int totalDuration) {
        int currentDuration;
        totalDuration = totalDuration / 1000;
        currentDuration = (int) ((((double)progress) / 100) * totalDuration);
        return currentDuration * 1000;


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnForward:
                forward();
                break;

            case R.id.imageButtonRewind:
                rewind();
                break;
                case R.id.imageButtonPause:
                pause();
                break;
            // Play resumes through startPlayer, which also restarts the equalizer animation.
            case R.id.imageButtonPlay:
                startPlayer();

        }

    }
    /**
     * Whole minutes plus the leftover seconds padded to two digits; 65000 ms becomes 1:05.
     */
    private String getFormat(double timestamp){
        return String.format("%d:%02d",
                TimeUnit.MILLISECONDS.toMinutes((long) timestamp),
                TimeUnit.MILLISECONDS.toSeconds((long) timestamp) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) timestamp)));

    }
}
