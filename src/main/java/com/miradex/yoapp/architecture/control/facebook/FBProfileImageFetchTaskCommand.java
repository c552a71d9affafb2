/*
 * Builds the string form of the profile image, stores it and the source URL in the
 * FBConfiguration, then reports FACEBOOK_PROFILE_IMAGE_FETCH_DONE. When the default-image flag is
 * set, or the stored path equals "p_img", the picture comes from the Facebook Graph API. Otherwise
 * the locally stored file is decoded. Any exception is caught and printed, and the configuration
 * and callback are still updated afterwards, possibly with null values.
 */
package com.miradex.yoapp.architecture.control.facebook;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.architecture.constant.RegistrationConstant;
import com.miradex.yoapp.architecture.control.contact.ContactCallBack;
import com.miradex.yoapp.utility.OnHttp;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.OnScaler;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

public class FBProfileImageFetchTaskCommand implements FBRegisterCommand {

	private FBConfiguration fbConfiguration;
	private ContactCallBack contactCallBack;
	private String image;
	private Context mContext;

	public FBProfileImageFetchTaskCommand(Context context,
			FBConfiguration configuration, ContactCallBack actionUponUpdate) {
		this.mContext = context;
		this.fbConfiguration = configuration;
		this.contactCallBack = actionUponUpdate;
	}

	@Override
	public void executeCommand() {
		String url = OnPrefManager.init(OnContext.get(mContext))
				.getUserProfileImage();
		// Stays null on the local-file branch, so setRealImageUrl receives null there.
		String imageUrl = null;
		try {
			// With the flag false, a null stored path throws NullPointerException here, which the
			// catch-all below absorbs. With the flag true, the path is never dereferenced.
			if (OnPrefManager.init(OnContext.get(mContext))
					.getIsUserSetDefaultImage()
					|| url.equalsIgnoreCase("p_img")) {
				// With redirect=false the Graph API returns JSON holding data.url instead of the
				// image bytes. That URL is then opened separately below.
				String response = OnHttp
						.onHttp("https://graph.facebook.com/"
								+ fbConfiguration.getFaceBookId()
								+ "/picture?type=large&redirect=false", null);
				JSONObject dataJson = new JSONObject(response);
				imageUrl = dataJson.getJSONObject("data").getString("url");
				InputStream in = new URL(imageUrl).openConnection()
						.getInputStream();
				Bitmap bitmap;
				try {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
				image = OnScaler.init(OnContext.get(null)).Bitmap2String(
						bitmap, 100);
				// If decodeStream returned null, this line throws and the exception is caught
				// below, leaving image unset.
				bitmap.recycle();
			} else {
				Bitmap bmpImage = BitmapFactory.decodeFile(OnPrefManager
						.init(OnContext.get(mContext)).getUserProfileImage());
				image = OnScaler.init(OnContext.get(null)).Bitmap2String(
						bmpImage, 100);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after the try block, whatever happened, so a failed fetch still reports done with
		// null fields.
		if (fbConfiguration != null) {
			fbConfiguration.setRealImageUrl(imageUrl);
			fbConfiguration.setImage(image);
		}
		if (contactCallBack != null) {
			// image fetch done
			contactCallBack.updateUpon(RegistrationConstant.FACEBOOK_PROFILE_IMAGE_FETCH_DONE);
		}
	}

	@Override
	public void stopCommand() {
	}
}
