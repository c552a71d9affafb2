/*
 * Copies the content behind a URI to a file path and reports the path to a listener. createNow
 * does nothing unless both the URI and the path are set. Before copying, it grants read and write
 * access on the URI to each launcher app whose package name contains "chrome".
 */
package com.miradex.yoapp.utility;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.miradex.yoapp.OnContext;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class BitmapCreationToSDCard {

	private Context context;
	private Uri fileUri;
	private String sdCardLink;
	private BitmapCreationAccomplishListener bitmapCreationAccomplishListener;

	public interface  BitmapCreationAccomplishListener {
		public void listen(String urlSegment);
	}

	public BitmapCreationToSDCard(Context context, Uri fileUri, String sdCardLink, BitmapCreationAccomplishListener bitmapCreationAccomplishListener ) {
		this.context = context;
		this.fileUri = fileUri;
		this.sdCardLink = sdCardLink;		
		this.bitmapCreationAccomplishListener = bitmapCreationAccomplishListener;
	}
	
	/**
	 * Returns false on every path. Success is signalled only by the listener call, which comes
	 * after the copy and is skipped if any step throws.
	 */
	public boolean createNow(){
		if( fileUri != null && sdCardLink != null) {
			InputStream inputStream = null;
			OutputStream outputStream = null;

			BitmapFactory.Options options = new BitmapFactory.Options();
			// With inJustDecodeBounds set, only the size fields of options are filled and no
			// bitmap is built. Those values are not read afterwards.
			options.inJustDecodeBounds = true;

			try{
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);

				// Then query for all apps that handle this type of intent
				PackageManager pm = context.getPackageManager();
				List<ResolveInfo> apps = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
				for (ResolveInfo r : apps)
				{
					// Get the apk name from the resolve info
					String packageName = r.activityInfo.packageName;
					if (packageName.contains("chrome"))
					{
						// Grant the package permission to all of the shared file's content
						OnContext.get(null).grantUriPermission(packageName, fileUri,  Intent.FLAG_GRANT_READ_URI_PERMISSION |  Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					}
				}

				inputStream = context.getContentResolver().openInputStream(fileUri);
				BitmapFactory.decodeStream(inputStream, null, options);
				inputStream.close();
				// The stream is reopened because the bounds decode consumed the first one, and the
				// copy needs the content from the start.
				inputStream = context.getContentResolver().openInputStream(fileUri);

				outputStream = new FileOutputStream(sdCardLink);
				Log.e("link_zz", sdCardLink);
				IOUtils.copy(inputStream, outputStream);
				Log.e("outerText", "outer_Internet_3");
				if(bitmapCreationAccomplishListener != null){
					Log.e("outerText", "outer_Internet_4");
					bitmapCreationAccomplishListener.listen(sdCardLink);
				}

			}catch(Throwable t){
				t.printStackTrace();
			}finally {

				try {
					if (inputStream != null)
						inputStream.close();
					if (outputStream != null)
						outputStream.close();

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}		
		return false;
	}

}
