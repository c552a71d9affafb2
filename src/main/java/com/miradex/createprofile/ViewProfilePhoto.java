/*
 * Activity that shows the user's profile photo and lets them replace it with a camera shot or a
 * gallery pick. Either source is turned into a file, passed to the crop activity, and the cropped
 * result comes back through onActivityResult. From there compressImage shows it, MyBitmapCallBack
 * encodes a rescaled copy into encodedStr, and AutoSaveImage stores it locally. When registration
 * was not skipped, AutoSaveImage also uploads it with ProfileImageChange; a 103 status refreshes
 * the session token and resends. The outer fields destination, mFileTemp, path_name, encodedStr
 * and Progress carry state between these steps, and so does the static CreateProfile.bitmap.
 */
package com.miradex.createprofile;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.miradex.aync_task.GetSessionTokenAgain;
import com.miradex.aync_task.STokenCallback;
import com.miradex.layer.control.DiscoverControl;
import com.miradex.message.callback.BitmapCallback;
import com.miradex.photoCrop.CropImage;
import com.miradex.yoapp.CustomToast;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.permission.InvokePermission;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.GetBitmapFromPipelineFresco;
import com.miradex.yoapp.utility.OnHttp;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.OnScaler;
import com.miradex.yoapp.utility.OnView;
import com.miradex.yoapp.utility.YoCommonUtility;
import com.miradex.yoapp.utility.YoCommonUtilityNew;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ViewProfilePhoto extends AppCompatActivity
{
	ImageView profile_image;
	public static final int REQUEST_CODE_GALLERY = 1;
	public static final int REQUEST_CODE_TAKE_PICTURE = 2;
	public static final int REQUEST_CODE_CROP_IMAGE = 3;
	public static final int REQUEST_CODE_NEW_GALLERY = 4;
	public final static int DATA_FROM_PREVIOUS_ACTIVITY = 5;
	/**
	 * Stays -6 until a crop starts, then records its source: 1 for the gallery copy, 2 for the
	 * camera file. Being static, the value is shared by every instance of this activity.
	 */
	public static int tempRequestCode = -6;
	/**
	 * JPEG copy written by ProfilePictureProcessor or StoreAgaing; the processor sets it to null
	 * on failure, and startCropImage then sends no image-path.
	 */
	private File destination;
	/**
	 * Path of the image shown: read from prefs in onCreate, replaced by each crop result, and used
	 * by the share menu item.
	 */
	private String path_name;
	private Toolbar mActionToolbar;
	private Bitmap photo;
	/**
	 * String form of the image to upload. AutoSaveImage treats a length of 10 or less as nothing
	 * to save, and the field is reset to "" after a 200 upload or an offline save.
	 */
	private String encodedStr = "";
	/**
	 * Opened by compressImage and dismissed by AutoSaveImage or by
	 * ProfileImageChange.onPostExecute, whichever ends the save.
	 */
	ProgressDialog Progress;
	DBManager localDbmessages;
	Bitmap bmp = null;
	Bitmap frescoBitmap = null;
	FloatingActionButton fab_local;
	/**
	 * Camera output file set by gettingStateAndFilePath; it is overwritten by the picked file's
	 * path in the REQUEST_CODE_GALLERY branch.
	 */
	private File mFileTemp;
	String[] planets;
	String userName;
	String userImg;
	String jsonResult;
	String ses_id;
	String contentValue;
	String dateValue;
	String hmacValue;
	String signVar;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.profile_photo);

		profile_image = (ImageView) findViewById(R.id.user_image);

		fab_local = (FloatingActionButton) findViewById(R.id.fab_local);
		localDbmessages = CommonObjectClasss.getDatabase(this);
		initActionToolbarUi();
		initActionToolbarData();

		// The blank avatar is encoded at quality 70, so encodedStr holds an image string before
		// any new photo is chosen.
		photo = BitmapFactory.decodeResource(getResources(), R.drawable.blank_avatar_contact);
		encodedStr = OnScaler.init(OnContext.get(ViewProfilePhoto.this)).Bitmap2String(photo, 70);

		try
		{
			path_name = OnPrefManager.init(OnContext.get(ViewProfilePhoto.this)).getUserProfileImage();
			// decodeFile returns null for a missing or undecodable file, and in that case the
			// layout's own image stays.
			bmp = BitmapFactory.decodeFile(path_name);
			if (bmp != null)
			{
				profile_image.setImageBitmap(bmp);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		fab_local.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				PopupMenu popup = new PopupMenu(ViewProfilePhoto.this, fab_local);
				MenuInflater inflater = popup.getMenuInflater();
				inflater.inflate(R.menu.camera_fab_menu, popup.getMenu());
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
				{
					@Override
					public boolean onMenuItemClick(MenuItem item)
					{
						if (item.getItemId() == R.id.take_picture)
						{
							// The photo and the stored path are cleared before the picker opens,
							// so they stay cleared even if the user then cancels and
							// onActivityResult returns early.
							photo = null;
							MyInfoPrefManager.onPref(OnContext.get(ViewProfilePhoto.this)).setMyProfileImagePath("");
							takePicture();

							return true;
						}
						else if (item.getItemId() == R.id.choose_photo)
						{
							photo = null;
							MyInfoPrefManager.onPref(OnContext.get(ViewProfilePhoto.this)).setMyProfileImagePath("");
							imageFromGallery();
							return true;
						}
						return true;
					}
				});
				popup.show();
			}
		});
	}

	// value 1 crops the gallery copy in destination, anything else the camera file in mFileTemp
	private void startCropImage(int value)
	{
		Intent intent = new Intent(ViewProfilePhoto.this, CropImage.class);

		// For example, value 2 from the camera takes the else branch, sends mFileTemp's path and
		// sets tempRequestCode to 2. If the chosen file is null, the crop activity is still
		// started, only without an image-path extra.
		if (value == REQUEST_CODE_GALLERY)
		{
			if (destination != null && !destination.toString().equalsIgnoreCase(""))
			{
				intent.putExtra("image-path", destination.toString());
				tempRequestCode = REQUEST_CODE_GALLERY;
			}
		}
		else
		{
			if (mFileTemp != null)
			{
				intent.putExtra("image-path", mFileTemp.getPath());
				tempRequestCode = REQUEST_CODE_TAKE_PICTURE;
			}
		}
		intent.putExtra("scale", true);
		intent.putExtra("orientation_in_degrees", 180);
		// Equal aspect values request a square crop.
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 2);

		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}

	private void imageFromGallery()
	{
		try
		{
			// The pick result arrives as REQUEST_CODE_NEW_GALLERY (4), so ProfilePictureProcessor
			// handles it rather than the REQUEST_CODE_GALLERY branch.
			Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
			i.setType("image/*");
			startActivityForResult(i, REQUEST_CODE_NEW_GALLERY);
		}
		catch (ActivityNotFoundException e)
		{
			Toast.makeText(ViewProfilePhoto.this, getResources().getString(R.string.no_default_application_found), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void takePicture()
	{
		// Capture starts here only when this call returns true; after a grant,
		// onRequestPermissionsResult calls takePicture again.
		if (InvokePermission.getInstance().requestPermission(this, Manifest.permission.CAMERA))
		{
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri mImageCaptureUri = null;

			try
			{
				// This must run first, because the URI below is built from the mFileTemp it sets.
				gettingStateAndFilePath();

				String state = Environment.getExternalStorageState();
				if (Environment.MEDIA_MOUNTED.equals(state))
				{
					if (Build.VERSION.SDK_INT >= 24)
					{
						mImageCaptureUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", mFileTemp);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					}
					else
					{
						mImageCaptureUri = Uri.fromFile(mFileTemp);
					}
				}
				else
				{
					if (Build.VERSION.SDK_INT >= 24)
					{

						mImageCaptureUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", mFileTemp);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					}
					else
					{
						mImageCaptureUri = Uri.fromFile(mFileTemp);
					}
				}

				intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
				// Asks the camera app for facing 1, the front camera, where the app honours this
				// extra.
				intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);

			}
			catch (ActivityNotFoundException e)
			{
				Toast.makeText(ViewProfilePhoto.this, getResources().getString(R.string.no_default_application_found), Toast.LENGTH_LONG).show();
				Log.d("YoProfilePic", "cannot take picture", e);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Only request code 1 is handled; each CAMERA entry that was granted starts capture again.
		if (requestCode == 1)
		{
			for (int i = 0; i < permissions.length; i++)
			{
				String permission = permissions[i];
				switch (permission)
				{
					case Manifest.permission.CAMERA:
						if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
						{
							takePicture();
						}
				}
			}
		}
	}

	@Override
	public void finish()
	{
		super.finish();

		// Passing 0, 0 removes the closing animation for every exit, including back and home.
		overridePendingTransition(0, 0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_profile_photo_share, menu);
		return super.onCreateOptionsMenu(menu);
	}

	private void initActionToolbarUi()
	{
		mActionToolbar = (Toolbar) findViewById(R.id.toolbar);

		if (mActionToolbar != null)
		{
			mActionToolbar.setNavigationIcon(R.drawable.back_arrow);

			setSupportActionBar(mActionToolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
	}

	private void initActionToolbarData()
	{
		if (mActionToolbar != null)
		{
			setTitle(mActionToolbar, getResources().getString(R.string.text_profile), Typeface.DEFAULT);
			// The colour int -1 is 0xFFFFFFFF, opaque white.
			mActionToolbar.setTitleTextColor(-1);
		}
	}

	private void setTitle(Toolbar toolbar, String title, Typeface font)
	{
		getSupportActionBar().setTitle(title);

		// Finds the toolbar's title view by its field name; if it is not found, only the action
		// bar title is set. The text size is changed only in landscape.
		TextView titleTextView = OnView.init().getTextViewFrom(toolbar, "mTitleTextView");
		if (titleTextView != null)
		{
			if (OnView.init().getIsLandscapMode(this))
				titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
						OnView.init().getDimenInSp(this, R.dimen.title_text_size));
		}
	}

	private void gettingStateAndFilePath()
	{
		String state = Environment.getExternalStorageState();

		// Both branches use the same folder and file name, so each capture overwrites the single
		// profilepic.jpg.
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			//SDCard is Available
			String imagePath = YoCommonUtility.getInstance().GenerateSDCardLink("/YO/.icons/", "profilepic.jpg");
			mFileTemp = new File(imagePath);
		}
		else
		{
			//SDCard Un-Available
			String imagePath = YoCommonUtility.getInstance().GenerateInternalStorageLink(this, "/YO/.icons/", "profilepic.jpg");
			mFileTemp = new File(imagePath);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		if (id == R.id.itemShare)
		{
			// Shares path_name, which is the last crop result or the path stored in prefs.
			YoCommonUtility.getInstance().ShareFile(path_name, this);
			return true;
		}

		if (id == android.R.id.home)
		{
			// After finish the call still falls through to super.
			finish();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent)
	{
		// Cancelled or failed results are ignored, leaving the current image in place.
		if (resultCode != RESULT_OK)
		{
			return;
		}

		switch (requestCode)
		{

			// Reads the MediaStore DATA column to get a filesystem path for mFileTemp, then starts
			// a gallery crop, which reads destination.
			case REQUEST_CODE_GALLERY:
				try
				{
					gettingStateAndFilePath();

					Uri selectedImage = imageReturnedIntent.getData();

					String[] filePathColumn = {MediaStore.Images.Media.DATA};

					Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
					cursor.moveToFirst();

					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String filePath = cursor.getString(columnIndex);
					mFileTemp = new File(filePath);
					cursor.close();
					startCropImage(REQUEST_CODE_GALLERY);

				}
				catch (Exception e)
				{
					Log.e("YoProfilePic", "Error while creating temp file", e);

				}
				break;
			case REQUEST_CODE_TAKE_PICTURE:
				// The camera wrote into mFileTemp through EXTRA_OUTPUT, so no data is read from
				// the returned intent.
				startCropImage(REQUEST_CODE_TAKE_PICTURE);
				break;
			case REQUEST_CODE_CROP_IMAGE:
				// The crop activity returns its output path in the image-path extra; a null path
				// leaves everything unchanged.
				String path = imageReturnedIntent.getStringExtra("image-path");
				if (path == null)
				{
					return;
				}

				path_name = path;
				Uri uri = Uri.fromFile(new File(path));
				// The same file path is reused for each new picture, so the cached bitmap for this
				// URI is evicted to stop Fresco from showing the old one.
				Fresco.getImagePipeline().evictFromMemoryCache(uri);
				compressImage(path);
				break;

			case REQUEST_CODE_NEW_GALLERY:
				Uri originalUri = imageReturnedIntent.getData();
				if (originalUri == null)
					return;

				// Decoding and copying run on a background thread, behind a non-cancelable dialog.
				new ProfilePictureProcessor(originalUri).execute();
		}
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
	}

	/**
	 * Copies the picked image into profilepic.jpg off the UI thread, then opens the crop activity
	 * on it.
	 */
	public class ProfilePictureProcessor extends com.miradex.yoapp.onimage.AsyncTask<Void, Integer, Void>
	{
		private Uri selectedImage = null;
		private ProgressDialog pd = null;

		public ProfilePictureProcessor(Uri selectedImage)
		{
			this.selectedImage = selectedImage;
		}

		@Override
		protected void onPreExecute()
		{
			pd = new ProgressDialog(ViewProfilePhoto.this);
			pd.setMessage(getResources().getString(R.string.please_wait));
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				String[] filePathColumn = {MediaStore.Images.Media.DATA};
				Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);

				String picturePath = null;
				// The DATA path is only a fallback for decoding; when the column is missing or
				// empty, the URI's own path is used.
				if (cursor != null && cursor.moveToFirst())
				{
					picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
					cursor.close();
				}

				if (TextUtils.isEmpty(picturePath))
				{
					picturePath = selectedImage.getPath();
				}

				InputStream in = getContentResolver().openInputStream(selectedImage);
				Bitmap src;
				try
				{
					// Decoding through the content resolver works for content URIs that have no
					// file path.
					src = BitmapFactory.decodeStream(in);
				}
				finally
				{
					if (in != null)
					{
						in.close();
					}
				}
				if (src == null)
				{
					src = BitmapFactory.decodeFile(picturePath);
				}

				// Saved as JPEG at quality 100. Any exception sets destination to null, so the
				// crop that follows gets no image-path.
				String imagePath = YoCommonUtility.getInstance().GenerateSDCardLink("/YO/.icons/", "profilepic.jpg");
				destination = new File(imagePath);

				FileOutputStream fos = new FileOutputStream(destination);
				try
				{
					src.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
				}
				finally
				{
					fos.close();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				destination = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			if (pd != null && pd.isShowing())
			{
				pd.dismiss();
			}

			// The crop is started even when the copy failed.
			startCropImage(REQUEST_CODE_GALLERY);
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
		}
	}

	/**
	 * Writes the static CreateProfile.bitmap to the same profilepic.jpg at quality 100 and points
	 * destination at it; exceptions are only printed.
	 */
	public void StoreAgaing()
	{
		try
		{
			String imagePath = YoCommonUtility.getInstance().GenerateSDCardLink("/YO/.icons/", "profilepic.jpg");
			destination = new File(imagePath);
			FileOutputStream fileOutputStream = new FileOutputStream(destination);

			CreateProfile.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
			fileOutputStream.flush();
			fileOutputStream.close();
		}

		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Stores encodedStr when it exceeds 10 characters and its bytes stay under 5242880, which is 5
	 * × 1024 × 1024, i.e. 5 MiB. The stored name is the profile name, an underscore and the
	 * current millis. Larger strings show the no_img toast instead.
	 */
	private void AutoSaveImage()
	{
		if (encodedStr.length() > 10)
		{
			if (encodedStr.getBytes().length < 5242880)
			{
				String imageName = MyInfoPrefManager.onPref(OnContext.get(ViewProfilePhoto.this)).getMyProfileName() + "_" + System.currentTimeMillis();
				YoCommonUtility.getInstance().storeProfileImage(getApplicationContext(), imageName, encodedStr);

				OnPrefManager.init(OnContext.get(ViewProfilePhoto.this)).setProfileImageUpdateTime(System.currentTimeMillis());

				// An upload dismisses Progress in its own onPostExecute. When registration was
				// skipped, the dialog is closed here and the change is flagged as made offline.
				if (!RegPrefManager.onPref(OnContext.get(ViewProfilePhoto.this)).getIsSkipped())
				{
					new ProfileImageChange(ViewProfilePhoto.this).execute();
				}
				else
				{
					if (Progress != null && Progress.isShowing())
					{
						Progress.dismiss();
					}
					encodedStr = "";
					OnPrefManager.init(ViewProfilePhoto.this).setIsImageChangedOffline(true);
				}
			}
			else
			{
				if (Progress != null && Progress.isShowing())
				{
					Progress.dismiss();
				}
				new CustomToast(ViewProfilePhoto.this, getResources().getString(R.string.no_img));
			}
		}
		else
		{
			if (Progress != null && Progress.isShowing())
			{
				Progress.dismiss();
			}
		}

		// These two calls run on every branch, including when there was nothing to save.
		OnPrefManager.init(OnContext.get(ViewProfilePhoto.this)).setUserChangeDefaultImage(false);
		DiscoverControl.sendToAllLocalPeer(false);
	}

	/**
	 * Encodes the rescaled bitmap at quality 70, then posts AutoSaveImage with runOnUiThread,
	 * because it dismisses dialogs and shows toasts.
	 */
	private class MyBitmapCallBack implements BitmapCallback
	{
		@Override
		public void onBitmapCreated(Bitmap bitmap)
		{
			encodedStr = OnScaler.init(OnContext.get(ViewProfilePhoto.this)).Bitmap2String(bitmap, 70);
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					AutoSaveImage();
				}
			});
		}
	}

	private void compressImage(String path)
	{
		// The full-size decode is shown at once, and the static CreateProfile.bitmap shares it
		// with the CreateProfile class.
		CreateProfile.bitmap = BitmapFactory.decodeFile(path);
		profile_image.setImageBitmap(CreateProfile.bitmap);

		try
		{
			Progress = new ProgressDialog(ViewProfilePhoto.this);
			Progress.setMessage(getResources().getString(R.string.ProChgNotify));
			Progress.setCancelable(false);
			Progress.show();
		}

		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Asks for a 300 by 300 bitmap; encoding and saving continue in MyBitmapCallBack.
		GetBitmapFromPipelineFresco.getInstance(ViewProfilePhoto.this)
				.getImageBitmap(path, 300, 300, new MyBitmapCallBack(), false, false);
	}

	/**
	 * Uploads encodedStr with a signed request. The constructor builds signVar from registration
	 * id, SERVER_VERSION and the current date-time, HMACs it with the session token, and
	 * URL-encodes it as UTF-8. Because the results go into outer fields, each new instance
	 * refreshes the date and signature.
	 */
	public class ProfileImageChange extends AsyncTask<String, Void, String>
	{
		Context mContext;

		public ProfileImageChange(Context mContext)
		{
			this.mContext = mContext;

			contentValue = RegPrefManager.onPref(OnContext.get(this.mContext)).getMyRegistrationId();
			contentValue = contentValue + YoCommon.SERVER_VERSION;
			dateValue = YoCommonUtility.getDateTime();

			signVar = contentValue + dateValue;
			try
			{
				hmacValue = URLEncoder.encode(YoCommonUtility.Hmac(OnPrefManager.init(OnContext.get(ViewProfilePhoto.this)).getSessionToken(), signVar), "UTF-8");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			ses_id = YoCommonUtility.getInstance().getSessionValue();
		}

		@Override
		protected void onPreExecute()
		{

		}

		@Override
		protected String doInBackground(String... params)
		{

			String url = YoCommon.getBaseUrl(mContext) + "update_profile_image_v2";
			Map<String, String> params1 = new HashMap<String, String>();
			params1.put("picture", encodedStr);
			params1.put("session_token", OnPrefManager.init(OnContext.get(ViewProfilePhoto.this)).getSessionToken());
			// Sent as registrationId:hmac, so the server receives both the id and the signature
			// over signVar.
			params1.put("Hmac", RegPrefManager.onPref(OnContext.get(mContext)).getMyRegistrationId() + ":" + hmacValue);
			params1.put("Date", dateValue);
			params1.put("registration_id", RegPrefManager.onPref(OnContext.get(mContext)).getMyRegistrationId());
			params1.put("registration_type", RegPrefManager.onPref(OnContext.get(mContext)).getMyRegistrationType());
			params1.put("installed_version", YoCommon.SERVER_VERSION);
			params1.put("updated_profile_time", String.valueOf(OnPrefManager.init(mContext).getProfileImageUpdateTime()));
			params1.put("updated_time", String.valueOf(OnPrefManager.init(mContext).getProfileInfoUpdateTime()));
			// Empty or null status and full name are replaced with the yo_let_connect text and
			// noFullName, so both fields are always sent.
			if(OnPrefManager.init(OnContext.get(mContext)).getMyStatus() != null
					&& !OnPrefManager.init(OnContext.get(mContext)).getMyStatus().isEmpty())
			{
				params1.put("status", OnPrefManager.init(OnContext.get(mContext)).getMyStatus());
			}
			else
			{
				params1.put("status", getResources().getString(R.string.yo_let_connect));
			}


			if(OnPrefManager.init(OnContext.get(mContext)).getMyFullName() != null
					&& !OnPrefManager.init(OnContext.get(mContext)).getMyFullName().isEmpty())
			{
				params1.put("full_name", OnPrefManager.init(OnContext.get(mContext)).getMyFullName());
			}
			else
			{
				params1.put("full_name", "noFullName");
			}

			params1.put("contact_name", MyInfoPrefManager.onPref(OnContext.get(mContext)).getMyProfileName());

			// Stays null when OnHttp throws one of the caught exceptions. In that case new
			// JSONObject in onPostExecute throws, and the catch only prints it after the dialog is
			// closed.
			jsonResult = null;
			try
			{
				jsonResult = OnHttp.onHttp(url, params1);
			}

			catch (IllegalArgumentException | NullPointerException | IOException e)
			{
				e.printStackTrace();
			}

			return jsonResult;
		}


		@Override
		protected void onPostExecute(String result1)
		{
			try
			{
				if (Progress != null && Progress.isShowing())
				{
					Progress.dismiss();
				}
				System.out.println("UpdateImageLink-->" + result1);

				String status = "";
				JSONObject root = new JSONObject(result1);
				status = root.getString("status");

				Log.e("Hit server", "Image changed status = " + status);

				// Only 200 clears encodedStr. On 103 it is kept, so the resend after the token
				// refresh uploads the same image. Code 100 does nothing, and 406, 401 and any
				// other code show a toast.
				if (status.equalsIgnoreCase("200"))
				{
					encodedStr = "";
				}
				else if (status.equalsIgnoreCase("103"))
				{
					new GetSessionTokenAgain(OnContext.get(mContext), status, new GetSessionToken()).executeOnExecutor(com.miradex.yoapp.onimage.AsyncTask.THREAD_POOL_EXECUTOR);
				}
				else if(status.equalsIgnoreCase("100"))
				{
				}
				else if (status.equalsIgnoreCase("406"))
				{
					Toast.makeText(getBaseContext(), getResources().getString(R.string.device_time_incorrect), Toast.LENGTH_LONG).show();
				}
				else if (status.equalsIgnoreCase("401"))
				{

					Toast.makeText(getBaseContext(), getResources().getString(R.string.security_prob_occurred), Toast.LENGTH_LONG).show();
				}
				else
				{
					Toast.makeText(getBaseContext(), getResources().getString(R.string.internal_error_occurred), Toast.LENGTH_LONG).show();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * On a new token, creates a fresh ProfileImageChange so its constructor re-signs with the new
	 * token and date before resending.
	 */
	private class GetSessionToken implements STokenCallback
	{

		@Override
		public void onSuccess(String param)
		{
			new ProfileImageChange(ViewProfilePhoto.this).execute();

		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Picks toolbar and fab colours from the shown bitmap; the cast needs the ImageView's
		// drawable to be a BitmapDrawable.
		YoCommonUtilityNew.changeColorForToolbarAndFab(((BitmapDrawable) profile_image.getDrawable()).getBitmap(), null, fab_local);
	}

	@Override
	public void onBackPressed()
	{
		// Back goes through the overridden finish, so it also closes without animation.
		finish();
	}
}
