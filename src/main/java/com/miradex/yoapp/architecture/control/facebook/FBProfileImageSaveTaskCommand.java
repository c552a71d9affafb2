/*
 * Downloads the image at the configuration's real image URL to profilepic.jpg under /YO/.icons/ on
 * external storage and records the saved path in MyInfoPrefManager. This happens only when
 * WRITE_EXTERNAL_STORAGE is granted. Without that permission it sets the
 * user-changed-default-image flag instead. On every path it persists
 * FACEBOOK_PROFILE_IMAGE_SAVE_TO_SDCARD_DONE as the registration status and reports the same code
 * to the callback.
 */
package com.miradex.yoapp.architecture.control.facebook;

import android.content.Context;

import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.architecture.constant.RegistrationConstant;
import com.miradex.yoapp.architecture.control.contact.ContactCallBack;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.permission.InvokePermission;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class FBProfileImageSaveTaskCommand implements FBRegisterCommand {

	private FBConfiguration mConfiguration;
	private ContactCallBack mContactCallBack;
	private Context mContext;

	public FBProfileImageSaveTaskCommand(Context context,
			FBConfiguration configuration, ContactCallBack actionUponUpdate) {
		this.mContext = context;
		this.mConfiguration = configuration;
		this.mContactCallBack = actionUponUpdate;
	}

	@Override
	public void executeCommand() {
		try {
			if (InvokePermission.getInstance().isAllowed(mContext,
					"android.permission.WRITE_EXTERNAL_STORAGE")) {
				// A null real image URL, as left by the local-file branch of the fetch command,
				// makes new URL throw. That exception is caught below, so no file is written.
				try (InputStream input = new URL(mConfiguration.getRealImageUrl())
						.openConnection().getInputStream()) {
					String urlLink = YoCommonUtility.getInstance()
							.GenerateSDCardLink("/YO/.icons/", "profilepic.jpg");
					try (OutputStream output = new FileOutputStream(new File(urlLink))) {
						byte[] data = new byte[1024];
						int count;
						// Copies in 1024-byte chunks until read returns -1, which marks end of
						// stream.
						while ((count = input.read(data, 0, data.length)) >= 0) {
							output.write(data, 0, count);
						}
					}
					// The path is recorded only after the output stream has closed, so a copy that
					// fails midway never updates it.
					MyInfoPrefManager.onPref(OnContext.get(mContext))
							.setMyProfileImagePath(urlLink);
				}
			} else {
				OnPrefManager.init(OnContext.get(mContext))
						.setUserChangeDefaultImage(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Persisting this status lets FBRegisterManager.fbRegisterTask resume at the registration
		// step on a later call, even when the save failed.
		RegPrefManager.onPref(OnContext.get(mContext)).setRegistrationStatus(RegistrationConstant.FACEBOOK_PROFILE_IMAGE_SAVE_TO_SDCARD_DONE);
		if (mContactCallBack != null) {
			// image save done
			mContactCallBack.updateUpon(RegistrationConstant.FACEBOOK_PROFILE_IMAGE_SAVE_TO_SDCARD_DONE);
		}
	}

	@Override
	public void stopCommand() {

	}

}
