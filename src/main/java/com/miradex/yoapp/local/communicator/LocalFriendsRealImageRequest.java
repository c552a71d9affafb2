/*
 * Exchanges profile images with nearby users. It can ask a friend for their image, send this
 * user's full stored profile picture through MessageControl, or queue a scaled and encoded small
 * image for one IP on HyperLocalClient. It also saves a received encoded small image and
 * broadcasts that it changed. It is a process-wide singleton holding the Context passed on first
 * use.
 */
package com.miradex.yoapp.local.communicator;

import android.content.Context;
import android.content.Intent;

import com.miradex.message.control.MessageControl;
import com.miradex.message.control.TimeUtil;
import com.miradex.message.data.model.HyperNetBuddy;
import com.miradex.message.data.model.ProfileImageMessage;
import com.miradex.message.data.model.ProfileImageRequestMessage;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.dataparser.LocalMessageDataParser;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.OnScaler;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.File;

public class LocalFriendsRealImageRequest {

	private static LocalFriendsRealImageRequest localFriendsRealImageRequest;
	private Context mContext;

	private LocalFriendsRealImageRequest(Context context) {
		this.mContext = context;

	}

	/**
	 * Not synchronized. The first caller's context is kept for the life of the process and later
	 * contexts are ignored.
	 */
	public static LocalFriendsRealImageRequest getInstance(Context context) {
		if (localFriendsRealImageRequest == null) {
			localFriendsRealImageRequest = new LocalFriendsRealImageRequest(
					context);
		}
		return localFriendsRealImageRequest;

	}

	/**
	 * friendID is both the request's target and the id given to the buddy; userID and userName
	 * only describe the buddy.
	 */
	public void sendRequest(String userID, String myyoID, String friendID,
			String userName) {

		ProfileImageRequestMessage profileImageRequestMessage = new ProfileImageRequestMessage();
		profileImageRequestMessage.fromUserId = myyoID;
		profileImageRequestMessage.toUserId = friendID;

		HyperNetBuddy buddy = YoCommonUtility.getHypernetBuddy(friendID, userID,
				userName, "", false);

		MessageControl.onControl().request(mContext,
				profileImageRequestMessage, buddy);
	}

	/**
	 * Does nothing unless the stored profilepic.jpg exists. Because no thumbnail is sent, both
	 * thumbnail fields get the "no_thumb" marker. The recipient id is read back from the built
	 * buddy.
	 */
	public void prepareOriginalImageMessage(String userID, String userYusID,
			String userName) {

		String opath = YoCommonUtility.getInstance().GenerateSDCardLink(
				"/YO/.icons/", "profilepic.jpg");
		File file = new File(opath);
		if (file.exists()) {
			HyperNetBuddy buddy = YoCommonUtility.getHypernetBuddy(userYusID,
					userID, userName, "", false);

			ProfileImageMessage profileImageMessage = new ProfileImageMessage();
			profileImageMessage.contentURI = opath;
			profileImageMessage.contentName = YoCommonUtility.getInstance()
					.getFileName(opath);

			profileImageMessage.contentSize = YoCommonUtility.getInstance()
					.FileSizeLong(opath);

			profileImageMessage.toUserId = buddy.getId();
			profileImageMessage.time = TimeUtil.toCurrentTime();
			profileImageMessage.thumbLink = "no_thumb";
			profileImageMessage.thumbString = "no_thumb";
			MessageControl.onControl().request(mContext, profileImageMessage,
					buddy);
		}
	}

	/**
	 * Builds the response text with LocalMessageDataParser and wraps it in a MessageSenderCommand
	 * for the given ip. The command is queued on HyperLocalClient rather than sent on the calling
	 * thread.
	 */
	public void prepareSmallImageMessage(String userID, String userYusID, String ip) {

		String smallProfileImage = OnPrefManager.init(
				OnContext.get(mContext)).getUserProfileImage();

		String encodeImageString = OnScaler.init(OnContext.get(mContext))
				.prepareMyImageForHyperLocalScanning(smallProfileImage);

		String profileImageResponseMessage = new LocalMessageDataParser()
				.encodedDataForContent("a",
						"profile_img_response", userID,
						userYusID, "c",
						encodeImageString, "spi_res",
						"e",
						"req_res")
				.toString();

		MessageSenderCommand messageSenderCommand = new MessageSenderCommand(
				mContext, profileImageResponseMessage, ip);

		HyperLocalClient.getInstance(mContext).addExecuteCommand(
				messageSenderCommand);

	}

	/**
	 * A null image does nothing. The file name is the decimal hashCode of userYusID plus ".jpg";
	 * for example, a hash of 12345 gives "12345.jpg". The old icon is deleted first. A null return
	 * from the store step means nothing was written, so no broadcast is sent.
	 */
	public void saveLocalUserSmallImage(String userYusID, String userImage) {

		if (userImage != null) {

			YoCommonUtility.getInstance().deleteExistingFile("/YO/.icons/",
					userYusID.hashCode() + "");

			final String s = YoCommonUtility.getInstance()
					.storeImage2SDfromEncString("/YO/.icons/",
							userYusID.hashCode() + ".jpg", userImage);

			if (s != null)// storaged successfully
			{
				broadcastUserImage(userYusID);
			}

		}
	}

	/**
	 * The intent action and the extra key are the same string. saveLocalUserSmallImage passes the
	 * user's id here, so receivers get that id in the extra.
	 */
	public void broadcastUserImage(String userName) {

		Intent intent = new Intent("userImageBroadcastKey");
		intent.putExtra("userImageBroadcastKey", userName);
		mContext.sendBroadcast(intent);
	}

}
