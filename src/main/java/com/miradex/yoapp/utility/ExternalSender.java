/*
 * Takes content shared from other apps through a send intent, hands a file path or text to
 * AppState.sendItem under a type picked from the MIME type, then brings MainActivity forward.
 * onCreate works out the stream's MIME type and extension, branches on it, and turns content URIs
 * into filesystem paths with getFilePathFromUri. isPrivatePath stops any path inside the app's own
 * data directory from being sent. A user who is not logged in is sent to YoSplash instead.
 */
package com.miradex.yoapp.utility;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActionBarDrawerToggle$1;
import android.support.v7.internal.widget.AbsSpinnerICS;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;

import com.miradex.yoapp.MainActivity;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoSplash;

import unnamed.AppState;
import unnamed.AudioSender;
import unnamed.UserPrefs;

public class ExternalSender extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    try {
      // UserPrefs on the next line reads this static context, so it must be set first.
      if (AbsSpinnerICS.RecycleBin.mContext == null && this != null) {
        AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
      }
      boolean logged = UserPrefs.get(AbsSpinnerICS.RecycleBin.mContext).isLoggedIn();
      // When not logged in, the splash starts and onCreate returns before anything is sent or
      // MainActivity opens.
      if(!logged){
         startActivity(new Intent(this, YoSplash.class));
         return;
      }

      Intent intent = getIntent();
      String action = intent.getAction();
      String type = "";
      Uri uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
      String extension = null;
      if (uri != null) {
        extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        if (uri.toString().contains("content")) {
          type = getContentResolver().getType(uri);
        } else {
          type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }

      }

      // Branches test type by substring in order, so the first of audio, video or image that
      // matches decides the send type.
      if (Intent.ACTION_SEND.equals(action) && type != null) {
        if (type.contains("audio/")) {
          Uri uri2 = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
          if (uri2 != null) {
            String path = uri2.toString().contains("content") ? getFilePathFromUri(uri2) : uri2.getPath();
            if (!isPrivatePath(path)) {
              AppState.sendItem(path, AppState.AUDIO_TYPE);
            }
          }
        } else if (type.contains("video/")) {
          Uri uri2 = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
          if (uri2 != null) {
            String path = uri2.toString().contains("content") ? getFilePathFromUri(uri2) : uri2.getPath();
            if (!isPrivatePath(path)) {
              AppState.sendItem(path, AppState.VIDEO_TYPE);
            }
          }
        } else if (type.contains("image/")) {


          handleSharedStream(intent);

        } else if (type.contains("images/")) {
          handleSharedStream(intent);
        } else {
          // Other files are sent when their extension is on the supported list
          AudioSender.init();
          if (AudioSender.isSupportedExtension(extension)) {
            Uri uri2 = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri2 != null) {
              String path = uri2.toString().contains("content") ? getFilePathFromUri(uri2) : uri2.getPath();
              if (!isPrivatePath(path)) {
                AppState.sendItem(path, AppState.FILE_TYPE);
              }
            }
          } else {
            // For an unsupported extension, plain-text shares send EXTRA_TEXT as TEXT_TYPE, and
            // any other type gets the unsupportedFileFormat string with type appended.
            if (intent.getType().contains("text/plain")) {
              try {
                AppState.sendItem(intent.getStringExtra(Intent.EXTRA_TEXT), AppState.TEXT_TYPE);
              } catch (Exception e) {
                e.printStackTrace();
              }
            } else {
              new ActionBarDrawerToggle$1(getApplicationContext(), getResources().getString(R.string.unsupportedFileFormat) + type);
            }
          }
        }

        // Set after every ACTION_SEND that passes the type check, even when nothing was sent.
        AppState.shareHandled = true;
      } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
        // sharing several files at once is not handled
      }
      // Reached for every action once the user is logged in; finish then drops this activity so
      // back does not return to it.
      Intent intent2 = new Intent(this, MainActivity.class);
      intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

      startActivity(intent2);
      finish();


    } catch (Exception e) {
      // Exceptions are printed and swallowed, so after one MainActivity may not start and this
      // activity stays open.
      e.printStackTrace();
    }

  }

  /**
   * Resolves the stream's path the same way as the audio and video branches, and sends it as
   * IMAGE_TYPE.
   */
  private void handleSharedStream(Intent intent) {

    Uri uri2 = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
    if (uri2 != null) {
      String path = uri2.toString().contains("content") ? getFilePathFromUri(uri2) : uri2.getPath();
      if (!isPrivatePath(path)) {
        AppState.sendItem(path, AppState.IMAGE_TYPE);
      }
    }
  }

  /**
   * Canonical paths remove symlinks and ".." segments. With dataDir /data/data/app,
   * /data/data/app/../app/x resolves inside and returns true, while /data/data/app2/x fails
   * because the separator is added before startsWith. A null path returns false, and an
   * IOException counts as private.
   */
  private boolean isPrivatePath(String path) {
    if (path == null) {
      return false;
    }
    try {
      String canonical = new File(path).getCanonicalPath();
      String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
      return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
    } catch (IOException e) {
      return true;
    }
  }

  /**
   * managedQuery ties the cursor's lifecycle to this activity, so the cursor is not closed here.
   */
  private String getFilePathFromUri(Uri uri) {
    String[] projection = {MediaStore.Images.Media.DATA};
    // Only the DATA column of the first row is read. No cursor, no DATA column or no row gives
    // null.
    Cursor cursor = managedQuery(uri, projection, null, null, null);
    if (cursor == null) return null;
    int column_index = cursor
        .getColumnIndex(MediaStore.Images.Media.DATA);
    if (column_index < 0 || !cursor.moveToFirst()) return null;
    return cursor.getString(column_index);
  }
}
