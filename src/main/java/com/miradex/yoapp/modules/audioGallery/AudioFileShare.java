/*
 * Shows the details of one audio file received through intent extras, plays and pauses it with a
 * MediaPlayer, and hands its path back to the caller when the share menu item is chosen. onCreate
 * fills the views from the extras and then prepares the player. onPause and back release the
 * player through closeEverything, and onResume prepares a new one. While playing, a self-reposting
 * Runnable copies the playback position into the progress bar, and the completion listener resets
 * the shared timing state. Share finishes with RESULT_OK and the path under "result"; back
 * finishes with RESULT_CANCELED.
 */
package com.miradex.yoapp.modules.audioGallery;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miradex.yoapp.OnApplication;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.utility.OnView;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.IOException;

public class AudioFileShare extends AppCompatActivity implements View.OnClickListener {
  private Toolbar toolbar;
  private MediaPlayer mp;
  /**
   * Playback position and track length in milliseconds, as returned by MediaPlayer.
   */
  private double startTime = 0;
  private double finalTime = 0;
  private final Handler myAudioHandler = new Handler();
  /**
   * Static, so one value is shared by every instance. It marks whether the bar's max has been set
   * for the current prepared player; initMedia and completion reset it to 0.
   */
  private static int oneTimeOnly = 0;
  private ProgressBar seekbar;
  private FloatingActionButton playButton;
  private String filePath;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.audio_details_layout);

    // Must run before initMedia: it sets filePath, which setDataSource needs, and playButton and
    // seekbar, which the completion listener uses.
    initializeActivityFunctionality();
    initMedia();
    initActionToolbarUi();
    ((OnApplication) OnContext.get(this)).getTracker();
    OnView.init()
        .setStatusBarColor(this.getWindow(), this, getResources().getColor(R.color.profile_status_color),
            true);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_share_item, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // The "result" key and RESULT_OK are what AudioGalleryMainActivity.onActivityResult checks for
    // under request code HAS_AUDIO_FILE before passing the path on.
    if (item.getItemId() == R.id.menu_share_item) {
      Intent intent = new Intent();
      intent.putExtra("result", this.filePath);
      setResult(Activity.RESULT_OK, intent);
      finish();
      overridePendingTransition(R.anim.enter, R.anim.out);
    }
    return super.onOptionsItemSelected(item);
  }

  private void initActionToolbarUi() {
    toolbar = (Toolbar) findViewById(R.id.toolbar_audio_details);
    toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow_pink));
    if (toolbar != null) {
      setSupportActionBar(toolbar);
      getSupportActionBar().setTitle(null);
      getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
    }
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        onBackPressed();
      }
    });
  }

  @Override public void onStart() {
    super.onStart();
  }

  @Override public void onStop() {
    super.onStop();
  }

  @Override public void onBackPressed() {
    // Releasing before super.onBackPressed() stops the progress loop and the player before the
    // activity finishes.
    closeEverything();
    // SEND RESULT FALSE BECAUSE USER CANCEL ACTION
    Intent intent = new Intent();
    setResult(Activity.RESULT_CANCELED, intent);
    super.onBackPressed();
    overridePendingTransition(R.anim.enter, R.anim.out);
  }

  @Override protected void onPause() {
    // Paired with onResume: leaving the screen always frees the player and stops the progress
    // loop.
    closeEverything();
    super.onPause();
  }

  @Override protected void onResume() {
    super.onResume();
    // onPause releases the player, so a fresh one is prepared when the screen returns.
    if (mp == null) {
      playButton.setImageResource(R.drawable.play);
      initMedia();
    }
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.back_button:
        onBackPressed();
        break;
      case R.id.button_pause:
        startPlayer(this.filePath);
        break;
    }
  }

  private void closeEverything() {
    // Callbacks are removed first because UpdateAudioTime reads mp, which stopPlayer sets to null.
    myAudioHandler.removeCallbacks(UpdateAudioTime);
    stopPlayer();
  }

  private void initializeActivityFunctionality() {
    Intent intent = getIntent();
    String title = intent.getStringExtra("TITLE");
    filePath = intent.getStringExtra("DATA");
    String albumName = intent.getStringExtra("ALBUM");
    String artistName = intent.getStringExtra("ARTIST");
    String fileSize = intent.getStringExtra("SIZE");
    String duration = intent.getStringExtra("DURATION");
    // A missing ALBUM_ID gives 0, and the art lookup then usually yields null, so the layout's
    // default thumbnail stays.
    long albumId = intent.getLongExtra("ALBUM_ID", 0);
    ImageView audioThumb = (ImageView) findViewById(R.id.audio_thumb);
    Bitmap bitmap = getAlbumImage(albumId, getApplicationContext());
    if (bitmap != null) {
      audioThumb.setImageBitmap(bitmap);
    }
    ((TextView) findViewById(R.id.textViewTitle)).setText(title);
    ((TextView) findViewById(R.id.tv_album_name)).setText(albumName);
    ((TextView) findViewById(R.id.tv_artist_name)).setText(artistName);
    ((TextView) findViewById(R.id.textViewSize)).setText(
        YoCommonUtility.getInstance().formatFileSize(Integer.parseInt(fileSize)));
    TextView videoDuration = ((TextView) findViewById(R.id.textViewduration));
    // A null or non-numeric DURATION extra throws in parseInt and falls back to "0:00".
    try {
      videoDuration.setText(
          YoCommonUtility.getInstance().getDurationInMinute(Integer.parseInt(duration)));
    } catch (Exception e) {
      videoDuration.setText("0:00");
    }
    playButton = (FloatingActionButton) findViewById(R.id.button_pause);
    playButton.setOnClickListener(this);
    seekbar = (ProgressBar) findViewById(R.id.audioProgressBar);
  }

  /**
   * Creates a new player for filePath and resets the timing state, so the bar max is set again on
   * the next start. prepare() is synchronous, so the player is ready when this returns. Failures
   * are only printed.
   */
  private void initMedia() {

    try {
      startTime = 0;
      finalTime = 0;
      oneTimeOnly = 0;

      mp = new MediaPlayer();
      mp.setDataSource(filePath);
      mp.prepare();

      // When the track ends, the bar goes back to 0, the progress loop stops, the icon returns to
      // play and oneTimeOnly is cleared, so the next start sets the max again.
      mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        @Override public void onCompletion(MediaPlayer mediaPlayer) {
          startTime = 0;
          finalTime = 0;
          oneTimeOnly = 0;
          seekbar.setProgress((int) startTime);
          myAudioHandler.removeCallbacks(UpdateAudioTime);
          playButton.setImageResource(R.drawable.play);
        }
      });
    } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * stop() is called only while playing, but release() always runs. mp is then set to null, which
   * is how onResume knows to prepare a new player.
   */
  private void stopPlayer() {

    try {
      if (mp != null) {
        if (mp.isPlaying()) {
          mp.stop();
        }
        mp.release();
        mp = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Only pauses. The player keeps its position, so the next start resumes from there, and the bar
   * max stays set because oneTimeOnly is not reset.
   */
  private void pause() {
    playButton.setImageResource(R.drawable.play);
    mp.pause();
  }

  // Updates the progress bar with the current playback position every 100 ms
  private final Runnable UpdateAudioTime = new Runnable() {
    public void run() {
      startTime = mp.getCurrentPosition();
      seekbar.setProgress((int) startTime);
      // Reposts itself, so the loop runs until closeEverything or the completion listener removes
      // it.
      myAudioHandler.postDelayed(this, 100);
    }
  };

  /**
   * Appends the album id to the media store's album-art URI, for example id 42 gives
   * ".../albumart/42". It returns null when there is no art or loading fails; Errors such as
   * OutOfMemoryError are caught as well.
   */
  public Bitmap getAlbumImage(long album_id, Context context) {

    final Uri artworkUri = Uri.parse("content://media/external/audio/albumart");
    Uri uri = ContentUris.withAppendedId(artworkUri, album_id);
    Bitmap bitmap = null;
    try {
      bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
    } catch (Exception e) {
      e.printStackTrace();
    } catch (Error error) {
      error.printStackTrace();
    }

    return bitmap;
  }

  private void startPlayer(String filePath) {

    try {
      // Acts as a toggle: a tap while playing pauses, and any other tap starts or resumes.
      if (mp.isPlaying()) {
        pause();
      } else {
        playButton.setImageResource(R.drawable.pause_icon);
        mp.start();
        finalTime = mp.getDuration();
        startTime = mp.getCurrentPosition();

        // The max is taken only on the first start after prepare. For a 3:05 track, finalTime is
        // 185000, so progress runs from 0 to 185000.
        if (oneTimeOnly == 0) {
          seekbar.setMax((int) finalTime);
          oneTimeOnly = 1;
        }

        seekbar.setProgress((int) startTime);
        // Starts the position loop 100 ms after playback begins.
        myAudioHandler.postDelayed(UpdateAudioTime, 100);
      }
    } catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
