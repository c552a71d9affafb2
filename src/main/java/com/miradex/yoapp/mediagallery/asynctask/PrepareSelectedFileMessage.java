/*
 * Builds an outgoing message for a picked file by its type: photo, video, audio, miscellaneous
 * file or APK. doInBackground first fills the type-specific fields and any thumbnail, then fills
 * the shared send fields. onPostExecute records a tracking event labelled by fromWhere and passes
 * the message to MessageControl.request. Misc files and APKs sent to a buddy flagged as using iOS
 * are not built; the flag isUserUsingIOS makes onPostExecute show a toast instead. Thumbnails are
 * saved as encoded strings under /YO/.icons/ with unique names.
 */
package com.miradex.yoapp.mediagallery.asynctask;

import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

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
import com.miradex.message.data.provider.MessageDataProvider;
import com.miradex.yoapp.ImageSharingOperation;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.mediagallery.Utility.Util;
import com.miradex.yoapp.onimage.AsyncTask;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.OnScaler;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

public class PrepareSelectedFileMessage extends AsyncTask<Void, Void, Void>
{

	private Context mContext;
	private Buddy buddy;
	private String originalPath;
	private String filePath;
	private ContentMessage contentMessage;
	private Bitmap thumbBitmap = null;

	/**
	 * fromWhere is matched against these two values case-insensitively to choose the event label.
	 * Any other value skips tracking, but the message is still sent.
	 */
	public static final String FROM_INTERNAL_MEDIA  = "from_internal_media";
	public static final String FROM_EXTERNAL_SHARE  = "from_external_share";

	private String fromWhere;
	DBManager dbManager;
	/**
	 * This flag is set only in the misc-file and APK branches. Those branches return before
	 * contentMessage is assigned, so the toast appears in place of a send.
	 */
	private boolean isUserUsingIOS;

	public PrepareSelectedFileMessage(Context context, String fpath, Buddy dbuddy, String originalPathOfFile, String fromWhere)
	{

		this.buddy = dbuddy;
		this.filePath = fpath;
		this.mContext = context;
		this.originalPath = originalPathOfFile;
		// The database handle is taken once here and used only for the iOS check on the buddy id.
		dbManager = CommonObjectClasss.getDatabase(mContext);
		this.isUserUsingIOS = false;
		this.fromWhere = fromWhere;
	}


	@Override
	protected Void doInBackground(Void... params) 
	{
		String file_type_indicator = YoCommonUtility.getFileType(filePath);
		try
		{
			if(file_type_indicator.equals(YoCommon.img_indicator))
			{
				PhotoMessage pMessage = new PhotoMessage();

				// For a HyperNetBuddy, the local thumbGeneratingOperation runs second. Its
				// thumbString and thumbLink therefore replace whatever the shared operation wrote
				// to those two fields.
				if(buddy instanceof HyperNetBuddy)
				{
					ImageSharingOperation.getInstance(mContext).thumbGeneratingOperation(pMessage, filePath);
					thumbGeneratingOperation(pMessage);

				}else
				{
					// For other buddies, the original path is kept and a tiny thumbnail is made as
					// well as the regular one.
					pMessage.orgImagePath = originalPath;
					ImageSharingOperation.getInstance(mContext).tinyThumbGeneratingOperation(pMessage, filePath);
					ImageSharingOperation.getInstance(mContext).thumbGeneratingOperation(pMessage, filePath);

				}

				// The icon file name is thumbLink's file name without its extension, so the saved
				// file lines up with the link.
				YoCommonUtility.getInstance().storeImage2SDfromEncString("/YO/.icons/", FilenameUtils.removeExtension(new File(pMessage.thumbLink).getName()), pMessage.thumbString);
				contentMessage = pMessage;
			}
			else if(file_type_indicator.equals(YoCommon.video_indicator))
			{
				VideoMessage vMessage = new VideoMessage();
				vMessage.videoDuration	= YoCommonUtility.getInstance().getMediaLength(mContext, filePath);
				thumbBitmap = YoCommonUtility.getInstance().createVideoThumb(filePath);
				vMessage.thumbString	= OnScaler.init( OnContext.get(mContext)).Bitmap2String(thumbBitmap, 80);
				vMessage.thumbLink      = YoCommonUtility.getInstance().GenerateUniqueSDCardFileLink("/YO/.icons/", FilenameUtils.removeExtension(new File(filePath).getName()) + ".jpg");
				YoCommonUtility.getInstance().storeImage2SDfromEncString("/YO/.icons/", FilenameUtils.removeExtension(new File(vMessage.thumbLink).getName()), vMessage.thumbString);
				contentMessage = vMessage;
			}
			else if(file_type_indicator.equals(YoCommon.audio_indicator))
			{
				AudioMessage aMessage = new AudioMessage();
				Uri albumArtUri = null;	

				// MediaStore is queried for rows whose DATA column equals filePath, sorted by
				// title. A null cursor gives placeholder names. An empty cursor leaves the title
				// fields and the album-art URI unset.
				String retriveSong = MediaStore.Audio.Media.DATA + " = ?";
				String[] projection = new String[] {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM,
						MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM_ID};
				Cursor cursor = OnContext.get(mContext).getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
						retriveSong,new String[]{filePath}, "title ASC");

				if( cursor != null )
				{
					if ( cursor.moveToFirst() ) 
					{
						aMessage.audioTitle       = cursor.getString( cursor.getColumnIndex( MediaStore.Audio.Media.TITLE ) );
						aMessage.audioAlbumName   = cursor.getString( cursor.getColumnIndex( MediaStore.Audio.Media.ALBUM ) );
						aMessage.audioArtistName  = cursor.getString( cursor.getColumnIndex( MediaStore.Audio.Media.ARTIST) );

						Long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
						albumArtUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
					}
					cursor.close();
				}
				else
				{
					aMessage.audioTitle = "Unknown title";
					aMessage.audioAlbumName= "Unknown name";
					aMessage.audioArtistName= "Unknown artist";
				}

				if(albumArtUri != null)
				{
					try{
						// A failure loading the art is caught here, so the audio message still
						// goes ahead. thumbBitmap stays null and the "no_thumb" markers are used.
						thumbBitmap	= MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), albumArtUri);
					}catch(Exception e)
					{
						e.printStackTrace();
					}
					if(thumbBitmap != null)
					{
						// Album art is encoded at quality 10, while the other thumbnails in this
						// file use 80.
						aMessage.thumbString = OnScaler.init( OnContext.get(mContext)).Bitmap2String(thumbBitmap, 10);
						aMessage.thumbLink   = YoCommonUtility.getInstance().GenerateUniqueSDCardFileLink("/YO/.icons/", FilenameUtils.removeExtension(new File(filePath).getName()) + ".jpg");
						YoCommonUtility.getInstance().storeImage2SDfromEncString("/YO/.icons/", FilenameUtils.removeExtension(new File(aMessage.thumbLink).getName()), aMessage.thumbString);
					}
					else
					{
						aMessage.thumbLink = "no_thumb";
						aMessage.thumbString = "no_thumb";
					}
				}

				aMessage.audioDuration	= YoCommonUtility.getInstance().getMediaLength(mContext, filePath);
				aMessage.isRecordedAudio = false;
				contentMessage = aMessage;
			}
			else if(file_type_indicator.equals(YoCommon.file_type_indicator))
			{
				// Returning here leaves contentMessage null, so onPostExecute skips the send and
				// only shows the iOS toast.
				if(dbManager.isThisBuddyUsingIOS(buddy.getId()))
				{
					isUserUsingIOS = true;
					return null;
				}

				MiscFileMessage mfMessage = new MiscFileMessage();
				mfMessage.thumbLink   = "no_thumb";
				mfMessage.thumbString = "no_thumb";
				contentMessage = mfMessage;
			}

			else if(file_type_indicator.equals(".apk"))
			{
				if(dbManager.isThisBuddyUsingIOS(buddy.getId()))
				{
					isUserUsingIOS = true;
					return null;
				}

				ApkMessage aMessage = new ApkMessage();
				// The icon is loaded from the archive's application info, which getPackageInfo
				// points at the APK file.
				aMessage.packageInfo = getPackageInfo(filePath);
				Drawable thumb = aMessage.packageInfo.applicationInfo.loadIcon(mContext.getPackageManager()); 
				aMessage.thumbString = OnScaler.init( OnContext.get(mContext)).Bitmap2String(Util.bitmapFromDrawable(thumb), 80);
				aMessage.thumbLink      = YoCommonUtility.getInstance().GenerateUniqueSDCardFileLink("/YO/.icons/", FilenameUtils.removeExtension(new File(filePath).getName()) + ".jpg");
				YoCommonUtility.getInstance().storeImage2SDfromEncString("/YO/.icons/", FilenameUtils.removeExtension(new File(aMessage.thumbLink).getName()), aMessage.thumbString);
				contentMessage = aMessage;
			}

			// Shared tail for every branch. If no type matched, contentMessage is null here. The
			// exception this throws is caught below, and nothing is sent.
			contentMessage.contentURI  = filePath;
			contentMessage.contentName = YoCommonUtility.getInstance().getContentName( mContext,filePath);
			contentMessage.contentSize = YoCommonUtility.getInstance().FileSizeLong(filePath);
			if(!MessageDataProvider.getInstance(mContext).messageIsIncomingOrOutgoingSuccessfully(buddy.getId()))
			{
				MessageControl.onControl().requestToSendMyInfo(mContext,buddy); // if message is not release to particular user so need to send it's info before message sending
			}
			contentMessage.toUserId  = buddy.getId();
			contentMessage.isArchived = false;
			contentMessage.isIncomingMessage = false;
			contentMessage.messagingMode = (buddy instanceof HyperNetBuddy) ? 1 : 2;
			contentMessage.status = MessageBase.STATUS_SENDING;
			// contentStatus follows messagingMode: 6 for mode 1 and 7 for mode 2. Any other mode
			// leaves it untouched.
			if(contentMessage.messagingMode == 1)
				contentMessage.contentStatus = 6;
			else if(contentMessage.messagingMode == 2)
				contentMessage.contentStatus = 7;

			contentMessage.time = TimeUtil.toCurrentTime();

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

	/**
	 * Makes the SHARE-tier thumbnail, encodes it at quality 80, and reserves a unique ".jpg" link.
	 * Saving the file is left to the caller.
	 */
	private void thumbGeneratingOperation(PhotoMessage pMessage)
	{
		thumbBitmap = OnScaler.init( OnContext.get(mContext)).getThumnailImage(OnScaler.ImageTier.SHARE, filePath);
		pMessage.thumbString   = OnScaler.init( OnContext.get(mContext)).Bitmap2String(thumbBitmap, 80);
		pMessage.thumbLink       = YoCommonUtility.getInstance().GenerateUniqueSDCardFileLink("/YO/.icons/", FilenameUtils.removeExtension(new File(filePath).getName()) + ".jpg");
	}

	@Override
	protected void onPostExecute(Void result) 
	{
		if(contentMessage != null)
		{
			// The tracking event runs before the send, with a label taken from fromWhere.
			if(fromWhere.equalsIgnoreCase(FROM_EXTERNAL_SHARE))
				MessageControl.onControl().eventTrack(mContext,contentMessage,true,buddy instanceof HyperNetBuddy, "From External App"); 
			else if(fromWhere.equalsIgnoreCase(FROM_INTERNAL_MEDIA))
				MessageControl.onControl().eventTrack(mContext,contentMessage, true,buddy instanceof HyperNetBuddy, "From Media Library"); 

			MessageControl.onControl().request(mContext, contentMessage, buddy);
		}
		// This is checked separately from contentMessage. When the flag is set, contentMessage is
		// null, so only the toast happens.
		if(isUserUsingIOS)
		{
			com.miradex.message.control.Util.toast(mContext.getResources().getString(R.string.ios_restrict));
		}
	}

	/**
	 * Reads the package info of an uninstalled archive. Setting sourceDir and publicSourceDir to
	 * the file path lets loadIcon in the caller find the icon resources inside the APK.
	 */
	private PackageInfo getPackageInfo(String apkFile)
	{
		PackageInfo pckgInfo = mContext.getPackageManager().getPackageArchiveInfo(apkFile, 0);
		pckgInfo.applicationInfo.sourceDir       = apkFile;
		pckgInfo.applicationInfo.publicSourceDir = apkFile;
		return pckgInfo;
	}
}
