/*
 * Binds each MediaStore audio row to a grid cell with its album art, display name and duration. A
 * tap opens AudioFileShare for result with the row's values as extras. A long press vibrates and
 * finishes the hosting activity with the file path. The listeners cast the stored context to
 * Activity, so the adapter must be built with an Activity, as AudioGalleryMainActivity does.
 */
package com.miradex.yoapp.modules.audioGallery;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.widget.ResourceCursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miradex.yoapp.R;
import com.miradex.yoapp.utility.YoCommonUtility;

public class AudioListAdapter extends ResourceCursorAdapter {
  private final Context mApplicationContext;
  private Vibrator vibrator;

  public AudioListAdapter(Context context, int layout, Cursor c, int flags) {
    super(context, layout, c, flags);
    // Kept for the click listeners, which use it to start AudioFileShare and to set the result.
    mApplicationContext = context;

    // get vibrator service
    this.vibrator = (Vibrator) mApplicationContext.getSystemService(Context.VIBRATOR_SERVICE);
  }

  /**
   * Inflates the row layout directly rather than through the id given to the constructor;
   * AudioGalleryMainActivity passes that same id.
   */
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    LayoutInflater inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View v = inflater.inflate(R.layout.audio_gallery_row, parent, false);
    return v;
  }

  /**
   * The row's values are copied into finals because the listeners run later, after the cursor has
   * moved to other rows.
   */
  public void bindView(View view, final Context context, Cursor cursor) {
    final String audio_id =cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
    final String title =
        cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
    final String data = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
    final String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
    final String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
    final String size = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
    final String mime_type = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
    final String duration = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
    final ImageView imageView = (ImageView) view.findViewById(R.id.audio_thumb);
    // Unlike the lookups above, this one throws if the projection lacks ALBUM_ID instead of
    // returning -1.
    final long albumId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
    Log.i("AudioThumb",  "thumbBitmap.getHeight() ");
   try {
      // Same album-art URI scheme as AudioFileShare.getAlbumImage: the album id is appended to the
      // album-art path.
      Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
      if (uri != null) {
        Bitmap thumbBitmap = MediaStore.Images.Media.getBitmap(this.mContext.getContentResolver(), uri);
        if (thumbBitmap != null) {
          Log.e("AudioThumb", "" + thumbBitmap.getHeight());
          imageView.setImageBitmap(thumbBitmap);
        } else {
          imageView.setImageResource(R.drawable.audio_icon_for_gallery);
        }
      }
    } catch (Exception |Error e) {
      e.printStackTrace();
      Log.i("AudioThumb", "Error >>> " +  e);
      imageView.setImageResource(R.drawable.audio_icon_for_gallery);
    }
    ((TextView) view.findViewById(R.id.display_name)).setText(title);
    TextView videoDuration = ((TextView) view.findViewById(R.id.audio_size));
    // A null or non-numeric duration shows "0:00".
    try {
      videoDuration.setText(
          YoCommonUtility.getInstance().getDurationInMinute(Integer.parseInt(duration)));
    } catch (Exception e) {
      videoDuration.setText("0:00");
    }

    final RelativeLayout mainView = (RelativeLayout) view.findViewById(R.id.main_view);
    final long id = albumId;
    mainView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // AudioFileShare reads these back with getStringExtra, except ALBUM_ID, which it reads as
        // a long defaulting to 0.
        Intent intent = new Intent(mApplicationContext, AudioFileShare.class);
        intent.putExtra("ALBUM_ID", id);
        intent.putExtra("AUDIO_ID", audio_id);
        intent.putExtra("AUDIO_ID", audio_id);
        intent.putExtra("TITLE", title);
        intent.putExtra("DATA", data);
        intent.putExtra("ALBUM", album);
        intent.putExtra("ARTIST", artist);
        intent.putExtra("SIZE", size);
        intent.putExtra("MIME_TYPE", mime_type);
        intent.putExtra("DURATION", duration);
        ((Activity) mApplicationContext).startActivityForResult(intent, AudioGalleryMainActivity.HAS_AUDIO_FILE);
        ((Activity) mApplicationContext).overridePendingTransition(R.anim.right_to_left,
            R.anim.left_to_right);
      }
    });

    mainView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(View v) {
        // Vibrates for 100 ms as feedback for the long press.
        vibrator.vibrate(100);
        // SEND RESULT TO PARENT
        Intent intent = new Intent();
        // Uses the same "result" key as the tap-and-share path, so the gallery's caller gets the
        // path the same way either way.
        intent.putExtra("result", data);
        ((Activity) mApplicationContext).setResult(Activity.RESULT_OK, intent);
        ((Activity) mApplicationContext).finish();
        // Returning true consumes the long press, so the click listener does not also open
        // AudioFileShare.
        return true;
      }
    });
  }
}
