/*
 * Stand-in for the phone's microphone behind MediaRecorder, which Robolectric only records the
 * settings of: what is recorded between start() and stop() is written to the output file, and the
 * phone's media player then reads that file's length (the time that passed). Used as a shadow:
 * @Config(shadows = MicrophoneStub.class).
 */
package com.miradex.stub.media;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.io.IOException;

@Implements(MediaRecorder.class)
public class MicrophoneStub extends ShadowMediaRecorder {

    private long startedAt;

    @Implementation
    @Override
    protected void start() {
        super.start();
        startedAt = SystemClock.uptimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        int length = (int) (SystemClock.uptimeMillis() - startedAt);
        if (getOutputPath() == null) return;
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(new byte[Math.max(1, length) * 4]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(getOutputPath()), new ShadowMediaPlayer.MediaInfo(length, 0));
    }
}
