/*
 * Builds timestamped file locations on external storage for camera images and videos, and writes a
 * bitmap as a JPEG into a fixed captured-images folder. Both paths create their directory when
 * needed and return null if that fails. The static mediaStorageDir field is overwritten on each
 * call, so it holds whichever directory was resolved last.
 */
package com.miradex.yoapp.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.mediagallery.Utility.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraUtility {


	private static File mediaStorageDir;
	private static final int MEDIA_TYPE_IMAGE = 1;
	private static final int MEDIA_TYPE_VIDEO = 2;




	/**
	 * Type 1 maps to YoCommon.cam_directory with a YO_IMG_ .jpg name, and type 2 maps to
	 * YoCommon.vid_directory with a VID_ .mp4 name. Any other type still has the video directory
	 * created, then returns null.
	 */
	private static File getOutputMediaFile(int type) {
		String directory = "";
		String des_directory = YoCommon.vid_directory;
		if(type == MEDIA_TYPE_IMAGE)
			des_directory = YoCommon.cam_directory;


		directory= des_directory;
		// To be safe, you should check that the SDCard is mounted
		// using Environment.getExternalStorageState() before doing this.
		mediaStorageDir = new File(Environment.getExternalStorageDirectory()
				+ directory);
		// Create the storage directory if it does not exist


		if (!mediaStorageDir.exists()){
			if (!mediaStorageDir.mkdirs()){
				Log.d("/YO/.icons/", "Oops! Failed create "
						+ YoCommon.cam_directory + " directory");
				return null;
			}
		}
		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
				Locale.getDefault()).format(new Date());
		// Names use a yyyyMMdd_HHmmss timestamp, so two files of the same type built within the
		// same second get the same name.
		File mediaFile;
		if (type == MEDIA_TYPE_IMAGE){
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "YO_IMG_"+ timeStamp + ".jpg");
		} else if(type == MEDIA_TYPE_VIDEO) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "VID_"+ timeStamp + ".mp4");
		} else {
			return null;
		}

		return mediaFile;
	}
    
    public boolean isDeviceSupportCamera(Context context) {
		if (context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			// this device has a camera
			return true;
		} else {
			// no camera on this device
			return false;
		}
	}
    
    public Uri getOutputMediaFileUri(int type) {
		// getOutputMediaFile runs twice, so the returned URI comes from the second call and its
		// timestamp, and the directory check happens each time.
		if(getOutputMediaFile(type)!=null) { 
			return Uri.fromFile(getOutputMediaFile(type));
		} else {
			return null;
		}

	}
    
	public String SaveBitmap2SDCard(Bitmap bitmap, Context context) {

		String tofile;
		try {
		 // create directories.
		 String directory = "/YO/YO Captured Images/";
		      mediaStorageDir = new File(Environment.getExternalStorageDirectory()
		                + directory);

		        // Create the storage directory if it does not exist
		        if (! mediaStorageDir.exists()){
		            if (! mediaStorageDir.mkdirs()){
		                Log.d("/YO/.icons/", "Oops! Failed create "
		                        + directory + " directory");
		                return null;
		            }
		        }
		        // Create a media file name
		        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
		        tofile =  Environment.getExternalStorageDirectory()+directory;
		    	File topdf                   = new File(tofile);
				topdf.mkdirs();
				tofile =  topdf.toString()+"/YO_IMG_"+timeStamp+".jpg";
				 File finalfile = new File(tofile);

	         FileOutputStream out = new FileOutputStream(finalfile);
	         try {
	         // The bitmap is written as JPEG at quality 90, and the stream is closed even if
	         // compression throws.
	         bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
	         out.flush();
	         } finally {
	         out.close();
	         }
		  } catch (Exception e) {
	         // Any exception returns an empty string, while a failed directory creation returns
	         // null, so callers must check for both.
	         return "";
	     }
	     // Only on success is the saved path passed to Util.scanGallery and returned.
	     Util.scanGallery( context,tofile);
	     return tofile;
	}

 
}
