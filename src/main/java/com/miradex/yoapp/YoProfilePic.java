/*
 * Runs the profile-picture step of registration: the user takes a photo or picks one from the
 * gallery, crops it in CropImage, sees a preview, and the image is compressed into the string
 * compressedImage. Gallery picks return with request code 4 and camera shots with code 2; both go
 * through startCrop to CropImage, which returns with code 3 and ends in showPreview. originalImage
 * holds the compressed placeholder, so comparing it with compressedImage shows whether a real
 * picture was chosen. The Skip and Save buttons then either open YoPhoneVerification when the
 * device was online at the last resume, or show a full-screen popup whose continue button writes
 * the registration state to UserPrefs and restarts at MainActivity. UserPrefs also holds the saved
 * image path: it is cleared on create and before each pick, set by Save, and read back in
 * onResume.
 */
package com.miradex.yoapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2;
import android.support.v4.app.ActionBarDrawerToggle$1;
import android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.miradex.photoCrop.CropImage;
import com.miradex.photoCrop.InternalStorageContentProvider;
import com.miradex.yoapp.imageperser.ImageViewRounded;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

import unnamed.AnalyticsTracker;
import unnamed.AppState;
import unnamed.AudioSender;
import unnamed.BitmapUtil;
import unnamed.EventDispatcher;
import unnamed.NetworkUtils;
import unnamed.ProfileSavedEvent;
import unnamed.UserPrefs;

public class YoProfilePic extends Activity {

	private ImageViewRounded profileImage=null;
	private Button skipButton=null, saveButton=null;
	private String name=null;
	/**
	 * tempFile is where the camera writes and the source for startCrop(2); profilePicFile is the
	 * copy made by copyToProfilePic and the source for startCrop(1).
	 */
	private File tempFile=null, profilePicFile=null;
	/**
	 * Only carried across instance-state save and restore; nothing here assigns it otherwise.
	 */
	private Uri cameraImageUri;
	/**
	 * Decoded once in onCreate to build the default compressed image; set to null as soon as
	 * either picker button is pressed.
	 */
	private Bitmap placeholderBitmap= null;
	/**
	 * Non-null only while the offline warning is showing; onPause and the continue button both
	 * dismiss it and reset it to null.
	 */
	PopupWindow noInternetPopup=null;
	/**
	 * Refreshed only in onResume, so Skip and Save act on the network state at the last resume,
	 * not at click time.
	 */
	private boolean hasInternet=false;
	/**
	 * Compressed form of whatever is previewed; it starts as the compressed placeholder and
	 * showPreview overwrites it.
	 */
	String compressedImage="";
	/**
	 * Snapshot of the placeholder's compressed string, kept only to compare against
	 * compressedImage.
	 */
	String originalImage="";
	/**
	 * Written on the download thread and read in the runOnUiThread block that follows it.
	 */
	String webImagePath=null;
	/**
	 * Path of the last cropped image returned by CropImage, or the path restored from UserPrefs in
	 * onResume.
	 */
	private String imagePath=null;
	ProgressDialog progressDialog=null;
	
	/**
	 * Dismisses any offline popup when the activity leaves the foreground; an exception from
	 * dismissing is only printed.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		AnalyticsTracker.pause();
		try {
			if(noInternetPopup!=null)
			{
				noInternetPopup.dismiss();
				noInternetPopup=null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Re-checks connectivity, restores a previously saved preview, and closes this screen if the
	 * user has already skipped it.
	 */
	@Override 
	protected void onResume()
	{
		super.onResume();
		
		AnalyticsTracker.trackScreen(this, "ProfilePic");
		
		hasInternet = NetworkUtils.isOnline(this);
		
		UserPrefs prefs;
		// UserPrefs.getInstance is always given RecycleBin.mContext, so it is set here from the
		// application context if still null; the same guard comes before every UserPrefs lookup in
		// this class.
		if(RecycleBin.mContext==null && this!=null)
		{
			RecycleBin.mContext = this.getApplicationContext();
		}
		prefs = UserPrefs.getInstance(RecycleBin.mContext);
		String procecRetImagePath = prefs.getImagePath();
		// An empty path means nothing was saved. Because onCreate clears the path first, a fresh
		// launch shows no preview; only a return after Save, which stores the path, redraws it.
		if(!procecRetImagePath.equalsIgnoreCase("")){
			imagePath = procecRetImagePath;
			showPreview(imagePath);
		}
		if(RecycleBin.mContext==null && this!=null)
		{
			RecycleBin.mContext = this.getApplicationContext();
		}
		prefs = UserPrefs.getInstance(RecycleBin.mContext);
		// Checked after the preview, so a skipped profile finishes even when a saved image was
		// just drawn.
		if(prefs.isProfileSkipped()){
			finish();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d_activity_yo_profilepic);
		
		// the shared font cache is filled lazily on first use
		TextView textView=(TextView)findViewById(R.id.textView1);
		// init$3cee536a runs before each font check because the typeface is loaded from the assets
		// of ActionBarDrawerToggleImplJellybeanMR2.mContext.
		ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(this);
		if(ActionBarDrawerToggleImplJellybeanMR2.mNerisLight==null)
		{
			ActionBarDrawerToggleImplJellybeanMR2.mNerisLight = Typeface.createFromAsset(ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(), "fonts/neris_light.otf");
		}
		textView.setTypeface(ActionBarDrawerToggleImplJellybeanMR2.mNerisLight);

		Button galleryButton=(Button)findViewById(R.id.galleryButton);
		ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(this);
		if(ActionBarDrawerToggleImplJellybeanMR2.mNerisLight==null)
		{
			ActionBarDrawerToggleImplJellybeanMR2.mNerisLight = Typeface.createFromAsset(ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(), "fonts/neris_light.otf");
		}
		galleryButton.setTypeface(ActionBarDrawerToggleImplJellybeanMR2.mNerisLight);
		Button cameraButton=(Button)findViewById(R.id.cameraButton);
		ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(this);
		if(ActionBarDrawerToggleImplJellybeanMR2.mNerisLight==null)
		{
			ActionBarDrawerToggleImplJellybeanMR2.mNerisLight = Typeface.createFromAsset(ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(), "fonts/neris_light.otf");
		}
		cameraButton.setTypeface(ActionBarDrawerToggleImplJellybeanMR2.mNerisLight);
		skipButton=(Button)findViewById(R.id.skipButton);
		ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(this);
		if(ActionBarDrawerToggleImplJellybeanMR2.mNerisLight==null)
		{
			ActionBarDrawerToggleImplJellybeanMR2.mNerisLight = Typeface.createFromAsset(ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(), "fonts/neris_light.otf");
		}
		skipButton.setTypeface(ActionBarDrawerToggleImplJellybeanMR2.mNerisLight);
		saveButton=(Button)findViewById(R.id.saveButton);
		ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(this);
		if(ActionBarDrawerToggleImplJellybeanMR2.mNerisLight==null)
		{
			ActionBarDrawerToggleImplJellybeanMR2.mNerisLight = Typeface.createFromAsset(ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(), "fonts/neris_light.otf");
		}
		saveButton.setTypeface(ActionBarDrawerToggleImplJellybeanMR2.mNerisLight);
		// Skip stays visible and Save hidden until showPreview swaps them once an image is shown.
		skipButton.setVisibility(View.VISIBLE);
		saveButton.setVisibility(View.GONE);
		profileImage=(ImageViewRounded)findViewById(R.id.profileImage);

		// The user's name from the starting intent; it prefixes saved image names and is passed on
		// to the next screen.
		name = getIntent().getStringExtra("name");
		
		placeholderBitmap = BitmapFactory
				.decodeResource(getResources(), R.drawable.placeholder_200px);
		BitmapUtil.init();
		// The placeholder is compressed at quality 70, and originalImage takes the same string, so
		// until a preview replaces it the two compare equal and Skip sends the placeholder.
		compressedImage = BitmapUtil.compressBitmap(placeholderBitmap, 70);
		originalImage = compressedImage;

		// Ensures tempFile is non-null before any camera result can reach startCrop(2).
		prepareTempFile();
		
		//reseting image path
		UserPrefs prefs;
		if(RecycleBin.mContext==null && this!=null)
		{
			RecycleBin.mContext = this.getApplicationContext();
		}
		prefs = UserPrefs.getInstance(RecycleBin.mContext);
		// Clears any path left from an earlier run so onResume does not preview a stale image.
		prefs.setImagePath("");
		
		final YoProfilePic activity = this;
		// Opens the system picker for external images; the result comes back as request code 4.
		galleryButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				placeholderBitmap=null;
				//reseting image path
				UserPrefs prefs;
				if(RecycleBin.mContext==null && activity!=null)
				{
					RecycleBin.mContext = activity.getApplicationContext();
				}
				prefs = UserPrefs.getInstance(RecycleBin.mContext);
				prefs.setImagePath("");
				final Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				try {
					activity.startActivityForResult(intent,4);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(activity,activity.getResources().getString(R.string.no_default_application_found),Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
			
		});
		
		// Recreates tempFile and asks the camera to write there when external storage is mounted,
		// or to InternalStorageContentProvider.CONTENT_URI otherwise; the result comes back as
		// request code 2.
		cameraButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				placeholderBitmap=null;
				//reseting image path
				UserPrefs prefs;
				if(RecycleBin.mContext==null && activity!=null)
				{
					RecycleBin.mContext = activity.getApplicationContext();
				}
				prefs = UserPrefs.getInstance(RecycleBin.mContext);
				prefs.setImagePath("");
				final Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				try {
					// Uses the same mounted check as the EXTRA_OUTPUT choice below, so tempFile's
					// location matches the branch taken.
					activity.prepareTempFile();
					intent.putExtra(
							MediaStore.EXTRA_OUTPUT,
							Environment.MEDIA_MOUNTED
									.equals(Environment
											.getExternalStorageState()) ? Uri
									.fromFile(activity.tempFile)
									: InternalStorageContentProvider.CONTENT_URI);
					intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
					intent.putExtra("return-data", true);
					activity.startActivityForResult(intent, 2);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(activity,activity.getResources().getString(R.string.no_default_application_found),Toast.LENGTH_LONG).show();
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		
		// Skip and Save share the same submit logic; Save additionally stores imagePath in
		// UserPrefs first.
		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Copied into final locals so the popup's continue listener submits the name and
				// image as they were at the click, even if a later pick changes the fields.
				final String Gname = name;
				final String imgStr = compressedImage;
		   		
				if(hasInternet){
					//if picture is not updated by user
		    		if(originalImage.equals(compressedImage)){
		    			UserPrefs prefs;
						if(RecycleBin.mContext==null && activity!=null)
						{
							RecycleBin.mContext = activity.getApplicationContext();
						}
						prefs = UserPrefs.getInstance(RecycleBin.mContext);
		    			prefs.setProfileUpdated(true);
		    		}
					// Strings of two characters or fewer, including the empty string, count as no
					// image and show the no_img message instead.
					if(imgStr.length()>2){
						
						// 5242880 bytes is 5 MiB, measured on the string's bytes in the platform
						// charset; a 6,000,000-byte string would show the profile_picture_size
						// message and stay on this screen.
						if(imgStr.getBytes().length<5242880){
							AudioSender.init();
							// The key is the name plus the current millisecond clock, so a name
							// "sam" gives "sam_" followed by that number.
							AudioSender.saveImageData(YoProfilePic.this, Gname+"_"+System.currentTimeMillis(), imgStr);
							Intent intent = new Intent(YoProfilePic.this, YoPhoneVerification.class);
							intent.putExtra("picStr", imgStr);
							intent.putExtra("name", Gname);
							intent.putExtra("regiType", "perfectRegistration");
							
							UserPrefs prefs;
							if(RecycleBin.mContext==null && activity!=null)
							{
								RecycleBin.mContext = activity.getApplicationContext();
							}
							prefs = UserPrefs.getInstance(RecycleBin.mContext);
							// Registration is marked as no longer pending before verification
							// starts, so the next screen sees the updated flag.
							prefs.setRegistrationPending(false);
					
							startActivity( intent );
				            YoProfilePic.this.overridePendingTransition( R.anim.right_to_left , R .anim.left_to_right );
						}else{
							String msg = getResources().getString(R.string.profile_picture_size);
							new ActionBarDrawerToggle$1(activity, msg);
						}
					}else{    
						String msg = getResources().getString(R.string.no_img);
						new ActionBarDrawerToggle$1(activity, msg);
					}
		    	}else{
		    		
		    		try {
		    			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				    	// The popup layout is inflated against the activity's popup_layout view if
				    	// one exists, and is shown centred over the whole window.
				    	View popUpView=inflater.inflate(R.layout.popup_no_internet_warning, (ViewGroup) findViewById(R.id.popup_layout));
				    	
				    	noInternetPopup = new PopupWindow(popUpView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
						
				    	Button btnContinue=(Button)popUpView.findViewById(R.id.continue_button);
				    	ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(activity);
				    	if(ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi==null)
				    	{
				    		ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(), "fonts/neris_semi.otf");
				    	}
				    	btnContinue.setTypeface(ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi);
				    	TextView textPrompt=(TextView)popUpView.findViewById(R.id.textView1);
				    	ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(activity);
				    	if(ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi==null)
				    	{
				    		ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(), "fonts/neris_semi.otf");
				    	}
				    	textPrompt.setTypeface(ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi);
				    	textPrompt=(TextView)popUpView.findViewById(R.id.textView2);
				    	ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(activity);
				    	if(ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi==null)
				    	{
				    		ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(), "fonts/neris_semi.otf");
				    	}
				    	textPrompt.setTypeface(ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi);
				    	
				    	btnContinue.setOnClickListener( new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								
								// The saved-profile event is posted before the popup is dismissed
								// and before any preference below is written.
								EventDispatcher.getInstance().post(new ProfileSavedEvent(activity.getApplicationContext()));
								noInternetPopup.dismiss();
								noInternetPopup=null;
								
				    			//if picture is not updated by user
					    		if(originalImage.equals(compressedImage)){
					    			UserPrefs prefs;
									if(RecycleBin.mContext==null && activity!=null)
									{
										RecycleBin.mContext = activity.getApplicationContext();
									}
									prefs = UserPrefs.getInstance(RecycleBin.mContext);
									prefs.setProfileUpdated(true);
					    		}
								
								// finish() only schedules this activity to close, so the saving
								// and navigation below still run in this call.
								finish();
								AudioSender.init();
								AudioSender.saveImageData(YoProfilePic.this, Gname+"_"+System.currentTimeMillis(), imgStr);
								Intent intent=new Intent(YoProfilePic.this, MainActivity.class);
								// CLEAR_TASK with NEW_TASK makes MainActivity the root of a fresh
								// task, so Back cannot return to the registration screens.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
								YoProfilePic.this.overridePendingTransition( R.anim.right_to_left , R .anim.left_to_right );
								UserPrefs prefs;
								if(RecycleBin.mContext==null && activity!=null)
								{
									RecycleBin.mContext = activity.getApplicationContext();
								}
								prefs = UserPrefs.getInstance(RecycleBin.mContext);
								AudioSender.init();
								// The image string is stored under the path
								// AudioSender.getStoredPath returns for the name, next to the
								// timestamped copy saved just above.
								prefs.setImageData(AudioSender.getStoredPath(Gname), imgStr);
								if(RecycleBin.mContext==null && activity!=null)
								{
									RecycleBin.mContext = activity.getApplicationContext();
								}
								prefs = UserPrefs.getInstance(RecycleBin.mContext);
								// Every match of AppState.nonDigitsPattern is removed from
								// AppState.phoneNumber before it is stored.
								prefs.setPhoneNumber(AppState.phoneNumber.replaceAll(AppState.nonDigitsPattern, ""));
								
								if(RecycleBin.mContext==null && activity!=null)
								{
									RecycleBin.mContext = activity.getApplicationContext();
								}
								prefs = UserPrefs.getInstance(RecycleBin.mContext);
								prefs.setVerified(true);
								if(RecycleBin.mContext==null && activity!=null)
								{
									RecycleBin.mContext = activity.getApplicationContext();
								}
								prefs = UserPrefs.getInstance(RecycleBin.mContext);
								if(RecycleBin.mContext==null && activity!=null)
								{
									RecycleBin.mContext = activity.getApplicationContext();
								}
								UserPrefs.getInstance(RecycleBin.mContext);
								// The value 2 is passed to setStatus as given; prefs here is the
								// instance fetched two steps earlier.
								prefs.setStatus((byte) 2);

								if(RecycleBin.mContext==null && activity!=null)
								{
									RecycleBin.mContext = activity.getApplicationContext();
								}
								prefs = UserPrefs.getInstance(RecycleBin.mContext);
								prefs.setRegistrationPending(false);
							}
						});
				    	noInternetPopup.showAtLocation(popUpView, Gravity.CENTER, 0, 0);
		    		} catch (Exception e) {
						e.printStackTrace();
					}
		    	}
			
			}
		});
		
		// The path is stored before any check, so it stays in UserPrefs even if the size or
		// empty-image check below fails; onResume then redraws it on return.
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//updating image path
				UserPrefs prefs;
				if(RecycleBin.mContext==null && activity!=null)
				{
					RecycleBin.mContext = activity.getApplicationContext();
				}
				prefs = UserPrefs.getInstance(RecycleBin.mContext);
				prefs.setImagePath(imagePath);
				
				final String Gname = name;
				// From here on, the online and offline handling is the same as in the Skip
				// listener above.
				final String imgStr = compressedImage;
				
				if(hasInternet){
					//if picture is not updated by user
		    		if(originalImage.equals(compressedImage)){
						if(RecycleBin.mContext==null && activity!=null)
						{
							RecycleBin.mContext = activity.getApplicationContext();
						}
						prefs = UserPrefs.getInstance(RecycleBin.mContext);
		    			prefs.setProfileUpdated(true);
		    		}
					if(imgStr.length()>2){
						
						if(imgStr.getBytes().length<5242880){
							
							AudioSender.init();
							AudioSender.saveImageData(YoProfilePic.this, Gname+"_"+System.currentTimeMillis(), imgStr);
							Intent intent = new Intent(YoProfilePic.this, YoPhoneVerification.class);
							intent.putExtra("picStr", imgStr);
							intent.putExtra("name", Gname);
							intent.putExtra("regiType", "perfectRegistration");
							
							if(RecycleBin.mContext==null && activity!=null)
							{
								RecycleBin.mContext = activity.getApplicationContext();
							}
							prefs = UserPrefs.getInstance(RecycleBin.mContext);
							prefs.setRegistrationPending(false);
					
							startActivity( intent );
				            YoProfilePic.this.overridePendingTransition( R.anim.right_to_left , R .anim.left_to_right );
						}else{
							String msg = getResources().getString(R.string.profile_picture_size);
							new ActionBarDrawerToggle$1(activity, msg);
						}
					}else{    
						String msg = getResources().getString(R.string.no_img);
						new ActionBarDrawerToggle$1(activity, msg);
					}
		    	}else{
		    		
		    		try {
		    			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				    	View popUpView=inflater.inflate(R.layout.popup_no_internet_warning, (ViewGroup) findViewById(R.id.popup_layout));
				    	
				    	noInternetPopup = new PopupWindow(popUpView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
						
				    	Button btnContinue=(Button)popUpView.findViewById(R.id.continue_button);
				    	ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(activity);
				    	if(ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi==null)
				    	{
				    		ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(), "fonts/neris_semi.otf");
				    	}
				    	btnContinue.setTypeface(ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi);
				    	TextView textPrompt=(TextView)popUpView.findViewById(R.id.textView1);
				    	ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(activity);
				    	if(ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi==null)
				    	{
				    		ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(), "fonts/neris_semi.otf");
				    	}
				    	textPrompt.setTypeface(ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi);
				    	textPrompt=(TextView)popUpView.findViewById(R.id.textView2);
				    	ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(activity);
				    	if(ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi==null)
				    	{
				    		ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(), "fonts/neris_semi.otf");
				    	}
				    	textPrompt.setTypeface(ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi);
				    	
				    	// The continue handler writes the same registration state and navigates to
				    	// MainActivity exactly as the Skip popup does.
				    	btnContinue.setOnClickListener( new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								
								EventDispatcher.getInstance().post(new ProfileSavedEvent(activity.getApplicationContext()));
								noInternetPopup.dismiss();
								noInternetPopup=null;
								
				    			//if picture is not updated by user
					    		if(originalImage.equals(compressedImage)){
					    			UserPrefs prefs;
									if(RecycleBin.mContext==null && activity!=null)
									{
										RecycleBin.mContext = activity.getApplicationContext();
									}
									prefs = UserPrefs.getInstance(RecycleBin.mContext);
									prefs.setProfileUpdated(true);
					    		}
								
								finish();
								AudioSender.init();
								AudioSender.saveImageData(YoProfilePic.this, Gname+"_"+System.currentTimeMillis(), imgStr);
								Intent intent=new Intent(YoProfilePic.this, MainActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
								YoProfilePic.this.overridePendingTransition( R.anim.right_to_left , R .anim.left_to_right );
								UserPrefs prefs;
								if(RecycleBin.mContext==null && activity!=null)
								{
									RecycleBin.mContext = activity.getApplicationContext();
								}
								prefs = UserPrefs.getInstance(RecycleBin.mContext);
								AudioSender.init();
								prefs.setImageData(AudioSender.getStoredPath(Gname), imgStr);
								if(RecycleBin.mContext==null && activity!=null)
								{
									RecycleBin.mContext = activity.getApplicationContext();
								}
								prefs = UserPrefs.getInstance(RecycleBin.mContext);
								prefs.setPhoneNumber(AppState.phoneNumber.replaceAll(AppState.nonDigitsPattern, ""));
								
								if(RecycleBin.mContext==null && activity!=null)
								{
									RecycleBin.mContext = activity.getApplicationContext();
								}
								prefs = UserPrefs.getInstance(RecycleBin.mContext);
								prefs.setVerified(true);
								if(RecycleBin.mContext==null && activity!=null)
								{
									RecycleBin.mContext = activity.getApplicationContext();
								}
								prefs = UserPrefs.getInstance(RecycleBin.mContext);
								if(RecycleBin.mContext==null && activity!=null)
								{
									RecycleBin.mContext = activity.getApplicationContext();
								}
								UserPrefs.getInstance(RecycleBin.mContext);
								prefs.setStatus((byte) 2);

								if(RecycleBin.mContext==null && activity!=null)
								{
									RecycleBin.mContext = activity.getApplicationContext();
								}
								prefs = UserPrefs.getInstance(RecycleBin.mContext);
								prefs.setRegistrationPending(false);
							}
						});
				    	noInternetPopup.showAtLocation(popUpView, Gravity.CENTER, 0, 0);
		    		} catch (Exception e) {
						e.printStackTrace();
					}
		    	}
			}
		});
		
	}
	
	/**
	 * Points tempFile at the same folder and file name under either external or internal storage,
	 * depending on whether external storage is mounted at call time.
	 */
	private void prepareTempFile() {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			AudioSender.init();
			String path = AudioSender.getExternalPath("/YO!/.icons/", "temp_photo");
			tempFile = new File(path);
		} else {
			AudioSender.init();
			String path = AudioSender.getInternalPath(this, "/YO!/.icons/", "temp_photo");
			tempFile = new File(path);
		}
	}
	
	/**
	 * Cancelled or failed results are dropped at once and never reach super.onActivityResult.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		if (resultCode != Activity.RESULT_OK)
			return;
		switch (requestCode) {
		case 2: {
			// Camera result: the photo was written to tempFile, so cropping starts from it.
			startCrop(2);
		}
			break;
		// Resolves a content URI to its file path through the MediaStore DATA column, points
		// tempFile at it, then calls startCrop(1); any failure, such as a null cursor or missing
		// column, is silently ignored.
		case 1: {
			try {
				prepareTempFile();
				Uri data = intent.getData();
				String[] proj = { MediaStore.Images.Media.DATA };

				Cursor cursor = getContentResolver()
						.query(data, proj, null, null, null);

				cursor.moveToFirst();
				String imgPath = cursor.getString(cursor
						.getColumnIndex(proj[0]));
				tempFile = new File(imgPath);
				cursor.close();
				startCrop(1);
			} catch (Exception e) {
			}
		}
			break;
		case 3: {
			// CropImage returns the cropped file path in "image-path"; a null path returns without
			// calling super.
			String processedImagePath = intent.getStringExtra("image-path");
			if(processedImagePath==null){
				return;
			}
			imagePath = processedImagePath;
			// Recompresses from the cropped file, replacing compressedImage so it no longer equals
			// originalImage.
			showPreview(imagePath);
		}
			break;
			
		case 4:
		{
			// Gallery result: the URI is turned into a path that is either a local file or an http
			// URL.
			Uri uri = intent.getData();
			String path=getPathFromUri(uri);
			
			final String url;
			
			// A remote image is downloaded on a worker thread; the progress dialog and the crop
			// both run on the UI thread through runOnUiThread.
			if(path!=null && path.startsWith("http"))
			{
				url=path;
				
				Thread thread=new Thread(new Runnable() {
					@Override
					public void run() 
					{
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressDialog=new ProgressDialog(YoProfilePic.this);
				    			progressDialog.setMessage(getResources().getString(R.string.please_wait));
				    			progressDialog.setCancelable(false);
				    			progressDialog.show();
							}
						});
						BitmapUtil.init();
						// Blocks the worker thread until the download finishes; a null result
						// skips the copy and crop, and the dialog is still dismissed.
						webImagePath=BitmapUtil.downloadImage("/YO!/YO! Captured Images/", "web_profile_pic.jpg", url);
						
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								
								if(webImagePath!=null)
								{
									copyToProfilePic(webImagePath);
									startCrop(1);
								}
								
								if(progressDialog!=null && progressDialog.isShowing())
								progressDialog.dismiss();
							}
						});
					}
				});
				thread.start();
			}
			else
			{
				// A local file is copied straight to the profile picture path; if the copy fails
				// and profilePicFile was never set, startCrop(1) returns without cropping.
				copyToProfilePic(path);
				startCrop(1);
			}
		}
        break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Shows the image, swaps Skip for Save, and recompresses it with a quality chosen by its
	 * height.
	 */
	private void showPreview(String imagePath) {
		Bitmap b = BitmapFactory.decodeFile(imagePath);
		profileImage.setImageBitmap(b);
		skipButton.setVisibility(View.GONE);
		saveButton.setVisibility(View.VISIBLE);
		
		int height;
		// A file that fails to decode gives a null bitmap, which counts as height 0 and so takes
		// the quality-80 branch.
		if ( b == null )  {
			height = 0;
		}
		else {
			height = b.getHeight();
		}
    	
		// taller images are compressed harder
    	if(height <= 300){	
    		BitmapUtil.init();
    		compressedImage = (BitmapUtil.compressBitmap(b, 80));
    	}else if(height > 300 && height <= 450){	
    		BitmapUtil.init();
    		compressedImage = (BitmapUtil.compressBitmap(b, 70));
    	}else if(height > 450 && height <= 600){
    		BitmapUtil.init();
    		compressedImage = (BitmapUtil.compressBitmap(b, 50));
    	}else{
    		BitmapUtil.init();
    		compressedImage = (BitmapUtil.compressBitmap(b, 40));
    	}

	}
	
	/**
	 * Reads the MediaStore DATA column of the first row for the URI; any exception, such as an
	 * empty cursor, yields null.
	 */
	private String getPathFromUri(Uri uri)
	{
		String path=null;
		try
		{
			String[] projection = { MediaStore.Images.Media.DATA };

			// A managed cursor has its lifecycle tied to the activity, so it is not closed here.
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			startManagingCursor(cursor);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

			cursor.moveToFirst();

			path = cursor.getString(column_index);
		}
		catch (Exception e) 
		{
			return null;
		}
		return path;
	}
	
	/**
	 * Copies the chosen image into the profile picture file, but only when the external storage
	 * directory is writable; otherwise profilePicFile keeps its earlier value.
	 */
	final void copyToProfilePic(String imgPath){
        try {
            if (Environment.getExternalStorageDirectory().canWrite()) {
                AudioSender.init();
                String path = AudioSender.getExternalPath("/YO!/.icons/", "profilepic.jpg");
                File currentFile = new File(imgPath);
                // profilePicFile is assigned before the existence check, so it names the target
                // path even when the source file is missing and nothing is copied.
                profilePicFile = new File(path);
                
                if (currentFile.exists()) {
                    FileChannel src = new FileInputStream(currentFile).getChannel();
                    FileChannel dst = new FileOutputStream(profilePicFile)
                            .getChannel();
                    // transferFrom copies src.size() bytes starting at offset 0, which is the
                    // whole source file.
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                }
            }
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
    /**
     * Choice 1 crops profilePicFile, and any other value crops tempFile; both launch CropImage
     * with request code 3, whose result is handled in onActivityResult.
     */
    private void startCrop(int choice) 
    {
    	if ( choice == 1 )  
    	{
    		// Without a copied profile picture there is nothing to crop, so the call does nothing.
    		if ( profilePicFile == null || profilePicFile.toString().equalsIgnoreCase( "" ) )
    		{
    			return;
    		}
    		
    		Intent intent = new Intent( this , CropImage.class );
			intent.putExtra("image-path", profilePicFile.toString() );
			intent.putExtra("scale", true);
			intent.putExtra("orientation_in_degrees", 180);
			// Equal aspect values of 2 and 2 ask CropImage for a square crop.
			intent.putExtra("aspectX", 2);
			intent.putExtra("aspectY", 2);
			startActivityForResult(intent, 3);
    	}
    	else {

    		Intent intent = new Intent( this , CropImage.class );
			intent.putExtra("image-path", tempFile.getPath() );
			intent.putExtra("scale", true);
			intent.putExtra("orientation_in_degrees", 180);
			intent.putExtra("aspectX", 2);
			intent.putExtra("aspectY", 2);
			startActivityForResult(intent, 3);
    	}
    }

	
	/**
	 * Restores cameraImageUri from the "cameraImageUri" key written in onSaveInstanceState; any
	 * parse or lookup error is only printed.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		try {
			if(savedInstanceState.containsKey("cameraImageUri")){
				cameraImageUri = Uri.parse(savedInstanceState.getString("cameraImageUri"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Stores cameraImageUri as a string only when it is set, so the restore side checks for the
	 * key before reading it.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			if(cameraImageUri!=null)
				outState.putString("cameraImageUri", cameraImageUri.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onBackPressed() {
		// finish() after super.onBackPressed() makes sure the activity closes, and the custom
		// transition then replaces the default back animation.
		super.onBackPressed();
		finish();
        overridePendingTransition( R.anim.enter , R.anim.out );
	}

}
