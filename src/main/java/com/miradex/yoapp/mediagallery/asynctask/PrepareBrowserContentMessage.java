/*
 * Turns an image file at filePath into an outgoing photo message and hands it to MessageControl.
 * doInBackground makes a thumbnail, encodes it as a string at quality 80, and saves it under
 * /YO/.icons/. It then fills the fields common to every content message. onPostExecute passes the
 * finished message to MessageControl.request. Only the image branch assigns contentMessage, so any
 * other file type leaves it null and nothing is sent. The result moves between the two methods
 * through the contentMessage field.
 */
package com.miradex.yoapp.mediagallery.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.miradex.message.control.MessageControl;
import com.miradex.message.control.TimeUtil;
import com.miradex.message.data.model.Buddy;
import com.miradex.message.data.model.ContentMessage;
import com.miradex.message.data.model.HyperNetBuddy;
import com.miradex.message.data.model.MessageBase;
import com.miradex.message.data.model.PhotoMessage;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.control.facebook.Control;
import com.miradex.yoapp.onimage.AsyncTask;
import com.miradex.yoapp.utility.OnScaler;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

public class PrepareBrowserContentMessage extends AsyncTask<Void, Void, Void>
{

	private Context mContext;
	private Buddy buddy;
	private String filePath;
	private ContentMessage contentMessage;

	/**
	 * Holds the scaled bitmap between the thumbnail call and the encoding call that turns it into
	 * thumbString.
	 */
	private Bitmap thumbBitmap = null;
	
	
	public PrepareBrowserContentMessage(Context context, String fpath , Buddy dbuddy)
	{
		this.buddy = dbuddy;
		this.filePath = fpath;
		this.mContext = context;
	}
	
	
	@Override
	protected Void doInBackground(Void... params) 
	{
		// The type indicator is compared with YoCommon.img_indicator alone. Every other type skips
		// straight to the null check.
		String file_type_indicator = YoCommonUtility.getFileType(filePath);
		try
		{
			if(file_type_indicator.equals(YoCommon.img_indicator))
			{
				PhotoMessage pMessage = new PhotoMessage();
				thumbBitmap =OnScaler.init( OnContext.get(mContext)).getThumnailImage(OnScaler.ImageTier.SHARE, filePath);
				pMessage.thumbString	= OnScaler.init( OnContext.get(mContext)).Bitmap2String(thumbBitmap, 80);
				// The icon name is built from the source file's base name plus ".jpg". For
				// example, "/x/pic.png" gives "pic.jpg", which GenerateUniqueSDCardFileLink turns
				// into the returned link.
				pMessage.thumbLink      = YoCommonUtility.getInstance().GenerateUniqueSDCardFileLink("/YO/.icons/", FilenameUtils.removeExtension(new File(filePath).getName()) + ".jpg");
				// The thumbnail is stored under the link's own file name with its extension
				// removed, so the saved file matches thumbLink.
				YoCommonUtility.getInstance().storeImage2SDfromEncString("/YO/.icons/", FilenameUtils.removeExtension(new File(pMessage.thumbLink).getName()), pMessage.thumbString);
				contentMessage = pMessage;
			}
			
			if(contentMessage != null)
			{
				contentMessage.contentURI  = filePath;
				contentMessage.contentName = YoCommonUtility.getInstance().getFileName(filePath);
				contentMessage.contentSize = YoCommonUtility.getInstance().FileSizeLong(filePath);
				contentMessage.toUserId  = buddy.getId();
				contentMessage.isArchived = false;
				contentMessage.isIncomingMessage = false;
				// Mode 1 is used for a HyperNetBuddy and mode 2 for any other buddy.
				contentMessage.messagingMode = (buddy instanceof HyperNetBuddy) ? 1 : 2;
				contentMessage.status = MessageBase.STATUS_SENDING;
				contentMessage.time = TimeUtil.toCurrentTime();
				Log.e("Catch_R", " path  = " + contentMessage.thumbLink + " name = " + contentMessage.contentName + " size = " + contentMessage.contentSize);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		catch (Error e)
		{
			e.printStackTrace();
		}
		return null;
	}
	@Override
	protected void onPostExecute(Void result) 
	{
		// A null message means a non-image file or a failure before assignment. Either way no
		// request is made.
		if(contentMessage != null)
		{
			Control.log("onPostExecute()");
			MessageControl.onControl().request(mContext, contentMessage, buddy);
		}
	}
}
