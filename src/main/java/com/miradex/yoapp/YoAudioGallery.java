/*
 * Lists the audio files in the device's shared external media store as lines of text in a single
 * TextView. onCreate inflates the layout, tints the status bar and binds the TextView, and it
 * closes the activity if any of those steps throws. onResume then runs the media query again each
 * time the activity returns to the foreground. The rows come back ordered by date added, and each
 * row becomes one line showing the display name, title and size.
 */
package com.miradex.yoapp;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.TextView;

import com.miradex.yoapp.utility.OnView;

import java.util.ArrayList;

public class YoAudioGallery extends Activity {
    /**
     * Stays null until uiInit finds the view, so the query code checks it before every write.
     */
    private TextView tv = null;

    private ArrayList<String> AllAudios;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.audio_gallery_main_layout);
            OnView.init().setStatusBarColor(getWindow(),this,
                    getResources().getColor(R.color.status_bar), true);
            uiInit();
            functionaliInit();
        } catch (Exception e) {
            finish();
        }

    }


    @Override
    public void onResume() {
        // Runs the query on every resume, so files added while the activity was in the background
        // appear when it returns.
        getAllAudioFiles();
        super.onResume();
    }
    private void functionaliInit() {
    }

    private void uiInit() {
        // The guard means a repeated call keeps the view already found instead of looking it up
        // again.
        if (tv == null)
            tv = (TextView) findViewById(R.id.textView1);
    }

    private void getAllAudioFiles() {
        Cursor cursor = null;
        try {
            // The projection limits the columns the provider returns; only the columns looked up
            // below are read.
            String[] STAR = {MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DISPLAY_NAME};

            Uri allAudio = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            // Sorting by DATE_ADDED with no direction keyword gives ascending order, oldest file
            // first.
            cursor = getContentResolver().query(allAudio, STAR, null, null,
                    MediaStore.Audio.Media.DATE_ADDED);

            // Clearing the text first stops repeated resumes from stacking duplicate lines.
            if (tv != null)
                tv.setText("");
            // moveToFirst returns false when there are no rows, which leaves the text empty and
            // the loop skipped.
            if (cursor.moveToFirst()) {
                String title;
                String album;
                String artist;
                ArrayList<String> audios = new ArrayList<String>();
                int titleColumn = cursor
                        .getColumnIndex(MediaStore.Audio.Media.TITLE);
                int displayNameColumn = cursor
                        .getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
                // The variable named album is given the SIZE column index, and artist on the next
                // line is given the DATA column.
                int albumColumn = cursor
                        .getColumnIndex(MediaStore.Audio.Media.SIZE);
                int artistColumn = cursor
                        .getColumnIndex(MediaStore.Audio.Media.DATA);
                int IDColumn = cursor
                        .getColumnIndex(MediaStore.Audio.Media._ID);

                do {
                    title = cursor.getString(titleColumn);
                    String displayname = cursor.getString(displayNameColumn);
                    album = cursor.getString(albumColumn);
                    artist = cursor.getString(artistColumn);
                    // Build a text line for the current audio file and collect it.
                    String itemValues = "\n DISPLAY NAME: " + displayname
                            + ", TITLE: " + title + ", SIZE: " + album;
                    System.out.println("YoAudioGallery: " + itemValues);
                    if (tv != null && itemValues != null)
                        tv.append(itemValues);
                    audios.add(itemValues);
                } while (cursor.moveToNext());
            }
            if (!cursor.isClosed())
                cursor.close();
        } catch (Exception e) {
            // Failures are only logged, so the TextView keeps whatever lines were appended before
            // the error.
            e.printStackTrace();
        }
    }

}
