/*
 * Lists the device's audio files, newest first, in a grid fed by a CursorLoader over the
 * MediaStore through AudioListAdapter, and returns a chosen file path to whoever started it.
 * Tapping a row opens AudioFileShare for result with HAS_AUDIO_FILE; a RESULT_OK reply is
 * forwarded as "result", and this activity then finishes. A long press, handled in the adapter,
 * returns the path directly. Back and the home arrow return RESULT_CANCELED.
 */
package com.miradex.yoapp.modules.audioGallery;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.TextView;

import com.miradex.yoapp.OnApplication;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.utility.OnView;

public class AudioGalleryMainActivity extends AppCompatActivity
    implements LoaderManager.LoaderCallbacks<Cursor> {
  /**
   * Request code the adapter uses to start AudioFileShare, matched in onActivityResult.
   */
  public static final int HAS_AUDIO_FILE = 1;
  /**
   * Same value as Activity.RESULT_OK.
   */
  public static final int ACTIVITY_RESULT_OK = -1;

  /**
   * Projection for the loader. The adapter looks columns up by name, so their order does not
   * matter, but each column it reads must stay listed; a missing ALBUM_ID makes
   * getColumnIndexOrThrow fail.
   */
  private static final String[] AUDIO_LIST = {
      MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST,
      MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.SIZE,
      MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.DURATION,
      MediaStore.Audio.Media.DISPLAY_NAME,
      MediaStore.Audio.Media.ALBUM_ID
  };

  private AudioListAdapter mAdapter;
  private Toolbar mActionToolbar;

  @Override protected void onCreate(Bundle icicle) {
    super.onCreate(icicle);
    setContentView(R.layout.audio_gallery_grid);
    OnView.init()
        .setStatusBarColor(this.getWindow(), this, getResources().getColor(R.color.media_tab_normal_text_color),
            true);
    initActionToolbarUi();
    initActionToolbarData();
    GridView gridview = (GridView) findViewById(R.id.audio_grid);
    // Starts with no cursor until the loader delivers one. Flags 0 means the adapter registers no
    // content observer of its own.
    mAdapter = new AudioListAdapter(this, R.layout.audio_gallery_row, null, 0);
    gridview.setAdapter(mAdapter);
    // Single loader, id 0; this activity receives its callbacks.
    getLoaderManager().initLoader(0, null, this);
    ((OnApplication) OnContext.get(this)).getTracker();
  }

  @Override public void onStart() {
    super.onStart();
  }

  @Override public void onStop() {
    super.onStop();
  }

  @Override public void onBackPressed() {
    Intent intent = new Intent();
    setResult(Activity.RESULT_CANCELED, intent);
    super.onBackPressed();
    overridePendingTransition(R.anim.top_to_bottom, R.anim.top_to_bottom_push);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item != null && item.getItemId() == android.R.id.home) {
      onBackPressed();
    }
    // Every item is reported as handled, including ones other than home.
    return true;
  }

  @Override public Loader<Cursor> onCreateLoader(int id, Bundle args) {

    // No selection, so every external audio row is queried, ordered by DATE_ADDED with the newest
    // first.
    return new CursorLoader(this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, AUDIO_LIST, null,
        null, MediaStore.Audio.Media.DATE_ADDED + " DESC");
  }

  @Override public void onLoadFinished(Loader<Cursor> loss, Cursor data) {

    // An empty result is swapped in too: the loader closes the cursor it replaces.
    mAdapter.swapCursor(data);
  }

  @Override public void onLoaderReset(Loader<Cursor> loss) {
    // Drops the adapter's reference before the loader closes the old cursor.
    mAdapter.swapCursor(null);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == ACTIVITY_RESULT_OK && requestCode == HAS_AUDIO_FILE) {
      // AudioFileShare puts the path under "result", so the same key is read here and written
      // again below.
      String path = data.getStringExtra("result");
      Log.e("Receive_result", "onActivityResult = " + path);
      finishActivityWithResult(path);
    }
  }

  private void finishActivityWithResult(String path) {
    Log.e("Receive_result", "finishActivityWithResult = " + path);
    Intent intent = new Intent();
    intent.putExtra("result", path);
    setResult(Activity.RESULT_OK, intent);
    finish();
    overridePendingTransition(R.anim.top_to_bottom, R.anim.top_to_bottom_push);
  }

  private void initActionToolbarUi() {
    mActionToolbar = (Toolbar) findViewById(R.id.toolbar);

    if (null != mActionToolbar) {

      mActionToolbar.setNavigationIcon(R.drawable.back_arrow_pink);
      setSupportActionBar(mActionToolbar);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
    }
  }

  private void initActionToolbarData() {

    if (null != mActionToolbar) {
      setTitle(mActionToolbar, getResources().getString(R.string.audio_album), Typeface.DEFAULT);
      setSubtitle(mActionToolbar, getResources().getString(R.string.tap_send_audio),
          Typeface.DEFAULT);
    }
  }

  private void setTitle(Toolbar toolbar, String title, Typeface typeFace) {
    getSupportActionBar().setTitle(title);
    // Reaches the toolbar's title view through OnView by the name "mTitleTextView". When no view
    // comes back, only the text is set and the styling is skipped.
    TextView toolbarTitle = OnView.init().getTextViewFrom(toolbar, "mTitleTextView");
    if (toolbarTitle != null) {
      toolbarTitle.setTextColor(getResources().getColor(R.color.gray_nav));
      if (typeFace != null) {
        toolbarTitle.setTypeface(typeFace);
      }
    }
  }

  private void setSubtitle(Toolbar toolbar, String subTitle, Typeface typeFace) {
    getSupportActionBar().setSubtitle(subTitle);

    // Same lookup for the subtitle view. Its size comes from a dimension in pixels, which is why
    // COMPLEX_UNIT_PX is used rather than sp.
    TextView subtitleView = OnView.init().getTextViewFrom(toolbar, "mSubtitleTextView");
    if (subtitleView != null) {
      subtitleView.setTextColor(getResources().getColor(R.color.gray_nav));
      subtitleView.setGravity(Gravity.CENTER_HORIZONTAL);
      subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
          getResources().getDimensionPixelSize(R.dimen.subtitle_text_size));
      if (typeFace != null) {
        subtitleView.setTypeface(typeFace);
      }
    }
  }

  @Override protected void onResume() {
    super.onResume();
    // Rebinds the visible rows when the screen returns.
    if (mAdapter != null) mAdapter.notifyDataSetChanged();
  }

  @Override protected void onPause() {
    super.onPause();
  }
}
