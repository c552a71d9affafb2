/*
 * Builds one outgoing message for a local file and hands it to the messaging layer. doInBackground
 * picks a message type by matching fileType against type indicators and fills type-specific data.
 * For image, video, apk and audio-with-art it creates a thumbnail, encodes it to a string and also
 * stores it under /YO/.icons/. It then sets the fields common to every type and leaves the result
 * in contentMessage. onPostExecute reads that field and sends only when it is non-null, so it
 * depends on doInBackground having run first.
 */
package com.miradex.content;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import com.miradex.message.control.MessageControl;
import com.miradex.message.control.TimeUtil;
import com.miradex.message.data.model.ApkMessage;
import com.miradex.message.data.model.AudioMessage;
import com.miradex.message.data.model.Buddy;
import com.miradex.message.data.model.ContentMessage;
import com.miradex.message.data.model.HyperNetBuddy;
import com.miradex.message.data.model.MessageBase;
import com.miradex.message.data.model.MiscFileMessage;
import com.miradex.message.data.model.PhotoMessage;
import com.miradex.message.data.model.VideoMessage;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.control.facebook.Control;
import com.miradex.yoapp.mediagallery.Utility.Util;
import com.miradex.yoapp.onimage.AsyncTask;
import com.miradex.yoapp.utility.OnScaler;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.apache.commons.io.FilenameUtils;

public class SendContentOverLocalSocket extends AsyncTask<Void, Integer, Void>{

	private Context mContext;
	/**
	 * Shared by the branches; the audio branch relies on it still being null when no album art
	 * loads.
	 */
	private Bitmap thumbBitmap = null;
	private Buddy buddy;
	private ContentMessage contentMessage;
	private String filePath;
	private String fileType;
	private String contentid;
	
	public SendContentOverLocalSocket(final Context context, final String filepath, final String fileType, final Buddy buddy, final String contentDiscoveryId) {
		this.buddy = buddy;
		this.fileType = fileType;
		this.filePath = filepath;
		this.mContext = context;
		this.contentid=contentDiscoveryId;
		
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try{
			if(fileType.equals(YoCommon.img_indicator)){
				PhotoMessage photoMessage = new PhotoMessage();
				
				thumbBitmap = OnScaler.init(OnContext.get(mContext)).getThumnailImage(OnScaler.ImageTier.SHARE, filePath);
				
				photoMessage.thumbString = OnScaler.init(OnContext.get(mContext)).Bitmap2String(thumbBitmap, 100);
				// The stored icon's name is taken from the returned link, not from the source, so
				// the file on disk matches thumbLink whatever link comes back. For example,
				// "/sdcard/Pics/cat.png" asks for "cat.jpg", and the string is stored under the
				// base name of that link.
				photoMessage.thumbLink = YoCommonUtility.getInstance().GenerateUniqueSDCardFileLink("/YO/.icons/", FilenameUtils.removeExtension(new File(filePath).getName()) + ".jpg");
				YoCommonUtility.getInstance().storeImage2SDfromEncString("/YO/.icons/", FilenameUtils.removeExtension(new File(photoMessage.thumbLink).getName()), photoMessage.thumbString);
				
				contentMessage = photoMessage;
			}
			else if(fileType.equals(YoCommon.video_indicator)){
				
				VideoMessage videoMessage = new VideoMessage();
				videoMessage.videoDuration = YoCommonUtility.getInstance().getMediaLength(mContext, filePath);;

				thumbBitmap = YoCommonUtility.getInstance().createVideoThumb(filePath);
				videoMessage.thumbString = OnScaler.init(OnContext.get(mContext)).Bitmap2String(thumbBitmap, 80);
				videoMessage.thumbLink = YoCommonUtility.getInstance().GenerateUniqueSDCardFileLink("/YO/.icons/", FilenameUtils.removeExtension(new File(filePath).getName()) + ".jpg");
				YoCommonUtility.getInstance().storeImage2SDfromEncString("/YO/.icons/", FilenameUtils.removeExtension(new File(videoMessage.thumbLink).getName()), videoMessage.thumbString);

                contentMessage = videoMessage;
            }
			else if(fileType.equals(YoCommon.audio_indicator)){

				AudioMessage audioMessage = new AudioMessage();
				
				// Stays null unless the query finds a row, which skips the whole thumbnail block
				// below.
				Uri content_URI = null;
				ContentResolver resolver = OnContext.get(mContext).getContentResolver();
				// Matches the row whose stored file path equals filePath. Only the first row, in
				// title order, is used.
				Cursor cur = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						new String[] { 
						android.provider.MediaStore.Audio.Media.TITLE,
						android.provider.MediaStore.Audio.Media.ALBUM,
						android.provider.MediaStore.Audio.Media.ARTIST,
						android.provider.MediaStore.Audio.Media.ALBUM_ID }, 
						android.provider.MediaStore.Audio.Media.DATA + " = ?",
						new String[] { filePath },
						android.provider.MediaStore.Audio.Media.TITLE
								+ " ASC");

				// A null cursor gets the "Unknown" defaults. A cursor with no rows keeps the
				// fields as AudioMessage constructs them.
				if (cur != null) {
					if (cur.moveToFirst()) {
						audioMessage.audioTitle = cur
								.getString(cur
										.getColumnIndex(android.provider.MediaStore.Audio.Media.TITLE));
						
						audioMessage.audioAlbumName = cur
								.getString(cur
										.getColumnIndex(android.provider.MediaStore.Audio.Media.ALBUM));
						
						audioMessage.audioArtistName = cur
								.getString(cur
										.getColumnIndex(android.provider.MediaStore.Audio.Media.ARTIST));

						// Get the content uri for the album art if it exists.
						int albumIdColumn = cur
								.getColumnIndex(android.provider.MediaStore.Audio.Media.ALBUM_ID);
						Long albumId = cur.getLong(albumIdColumn);
						content_URI = ContentUris.withAppendedId(Uri
								.parse("content://media/external/audio/albumart"),
								albumId);
					}
					cur.close();
				}
				else{
					audioMessage.audioTitle = "Unknown title";
					
					audioMessage.audioAlbumName = "Unknown name";
					
					audioMessage.audioArtistName = "Unknown artist";
				}
				// Without an album URI, neither thumbLink nor thumbString is set here at all. With
				// one, a failed load is caught, leaving thumbBitmap null so the "no_thumb" markers
				// are used.
				if (content_URI != null) {
					try {
						thumbBitmap = MediaStore.Images.Media
								.getBitmap(mContext.getContentResolver(),
										content_URI);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (thumbBitmap != null) {
						audioMessage.thumbString = OnScaler.init(OnContext.get(mContext)).Bitmap2String(thumbBitmap, 10);
						audioMessage.thumbLink = YoCommonUtility.getInstance().GenerateUniqueSDCardFileLink("/YO/.icons/", FilenameUtils.removeExtension(new File(filePath).getName()) + ".jpg");
						YoCommonUtility.getInstance().storeImage2SDfromEncString("/YO/.icons/", FilenameUtils.removeExtension(new File(audioMessage.thumbLink).getName()), audioMessage.thumbString);
					} else {
						audioMessage.thumbLink = "no_thumb";

						audioMessage.thumbString = "no_thumb";
					}
				}

				audioMessage.audioDuration = YoCommonUtility.getInstance().getMediaLength(mContext, filePath);
				// Marks a picked library file, as opposed to an audio recording.
				audioMessage.isRecordedAudio = false;

                contentMessage = audioMessage;
            }
			else if (fileType.equals(YoCommon.file_type_indicator)) {
				MiscFileMessage fileMessage = new MiscFileMessage();

				// Generic files get no thumbnail; the "no_thumb" marker stands in for both link
				// and string.
				fileMessage.thumbLink = "no_thumb";

				fileMessage.thumbString = "no_thumb";

				contentMessage = fileMessage;
			} else if (fileType.equals(".apk")) {
				ApkMessage apkMessage = new ApkMessage();

				// If the archive cannot be parsed, the helper throws before contentMessage is
				// assigned, so the catch below leaves nothing to send.
				apkMessage.packageInfo = getPackageInfo(filePath);


				Drawable icon = apkMessage.packageInfo.applicationInfo.loadIcon(mContext.getPackageManager());
			
				apkMessage.thumbString = OnScaler.init(OnContext.get(mContext)).Bitmap2String(Util.bitmapFromDrawable(icon), 80);
				apkMessage.thumbLink = YoCommonUtility.getInstance().GenerateUniqueSDCardFileLink("/YO/.icons/", FilenameUtils.removeExtension(new File(filePath).getName()) + ".jpg");
				YoCommonUtility.getInstance().storeImage2SDfromEncString("/YO/.icons/", FilenameUtils.removeExtension(new File(apkMessage.thumbLink).getName()), apkMessage.thumbString);
				
				contentMessage = apkMessage;
            }

			// These fields are common to every message type and are filled after the type-specific
			// branch.
			if (contentMessage != null) {
				contentMessage.contentURI = filePath;
				contentMessage.contentName = YoCommonUtility.getInstance().getFileName(filePath);;
				contentMessage.contentSize = YoCommonUtility.getInstance().FileSizeLong(filePath);;
				contentMessage.toUserId = buddy.getId();
				contentMessage.isArchived = false;
				contentMessage.isIncomingMessage = false;
				// 1 for a HyperNet buddy, 2 for any other buddy
				contentMessage.messagingMode = (buddy instanceof HyperNetBuddy) ? 1 : 2;
				contentMessage.status = MessageBase.STATUS_SENDING;

				// Sets the send time; the message is marked outgoing and sending above.
				contentMessage.time = TimeUtil.toCurrentTime();
				contentMessage.contentDiscoveryId=contentid;

				Log.e("Catch_R", " path  = "+contentMessage.thumbLink+" name = "+contentMessage.contentName+
						" size = "+contentMessage.contentSize);
				
			}
		}
		catch (Exception e) {
			// Failures are only logged and the task still finishes normally. If the throw comes
			// after contentMessage was assigned, onPostExecute still sends that message.
			e.printStackTrace();
		}
		catch (Error e) {
			// Catching Error as well means an OutOfMemoryError while building a thumbnail does not
			// escape the task.
			e.printStackTrace();
		}
		return null;
		
	}
	/**
	 * loadIcon on an archive that is not installed resolves resources through sourceDir and
	 * publicSourceDir, so both are pointed at the file. getPackageArchiveInfo returns null for an
	 * unreadable archive, which makes the next line throw.
	 */
	private PackageInfo getPackageInfo(final String filePath) {
		final PackageManager packagermanager = mContext.getPackageManager();
		
		PackageInfo packageInfo = packagermanager.getPackageArchiveInfo(filePath, 0);
		
		packageInfo.applicationInfo.sourceDir = filePath;
		packageInfo.applicationInfo.publicSourceDir = filePath;

		return packageInfo;
	}

	/**
	 * A null drawable returns null. A drawable that is not a BitmapDrawable throws
	 * ClassCastException. Otherwise the bitmap is compressed as JPEG at quality 50 and
	 * Base64-encoded; the DEFAULT flag inserts line breaks.
	 */
	public static String encodeIcon(final Drawable drawable) {
		String sreturn = null;

		if (drawable != null) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);

			sreturn = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
		}

		return sreturn;
	}
	
	@Override
	protected void onPostExecute(final Void result) {
		Control.log("onPostExecute() before if");
		if(contentMessage != null){
			Control.log("onPostExecute()");
			MessageControl.onControl().request(mContext, contentMessage, buddy);
		}
	}
	
}
