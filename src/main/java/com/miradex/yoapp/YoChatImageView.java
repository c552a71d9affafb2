/*
 * Full-screen activity that shows one image, loaded from the "imgLink" intent extra by
 * ImageLoadTask into a zoomable view with a progress bar, under a back button labelled with a user
 * name. The label is the "userDisplayName" extra when present and non-empty, otherwise the stored
 * nickname or the database display name of the stored user key. The button and the Back key both
 * clear the image and close with a custom animation.
 */
package com.miradex.yoapp;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v7.internal.widget.AbsSpinnerICS;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.miradex.yoapp.imagezoomer.GestureImageView;

import unnamed.DatabaseProvider;
import unnamed.ImageLoadTask;
import unnamed.MessageDatabase;
import unnamed.UserPrefs;

public class YoChatImageView extends Activity implements View.OnClickListener{

	private GestureImageView imageView;
	private ProgressBar progressBar;
	private MessageDatabase dbHelper;
	private boolean useNickname=false;
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	 
	  setContentView(R.layout.activity_yo_imageview);
	  try {
		
		  imageView = (GestureImageView) findViewById(R.id.imageView1);
		  progressBar=(ProgressBar) findViewById(R.id.progressBar1);
		  Button backButton=(Button) findViewById(R.id.back_button);
		  backButton.setOnClickListener(this);
		  
		  ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(this);
		  if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi == null) {
			  ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(
					  ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(), "fonts/neris_semi.otf");
		  }
		  backButton.setTypeface(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi);
		  // dbHelper and useNickname must both be set before setButtonLabel runs below, because it
		  // reads both.
		  dbHelper = DatabaseProvider.getDatabase(this);
		  if (AbsSpinnerICS.RecycleBin.mContext == null) {
			  AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
		  }
		  useNickname=UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext).isNicknameEnabled();
		  String displayName=null;
		  try{
			  displayName=getIntent().getStringExtra("userDisplayName");
			  if(displayName!=null &&!displayName.isEmpty()){
				  backButton.setText(displayName);
			  }else{
				  
				  setButtonLabel(backButton);
			  }
		  }catch(Exception ex){
			  // Any failure reading the extra falls back to the stored name.
			  setButtonLabel(backButton);
		  }
		  
		  String imgLink=null;
		  try{
			  imgLink=getIntent().getStringExtra("imgLink");
		  }catch(Exception ex){
			  ex.printStackTrace();
		  }
		  ImageLoadTask task=new ImageLoadTask(imgLink, imageView,progressBar,this);
		  // From Honeycomb on, execute() runs tasks one at a time, so the thread pool executor
		  // lets this load run alongside other AsyncTasks; older versions use execute().
		  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
		   task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); 
		  else 
		   task.execute();
	 
	  } catch (Exception e) {
		  e.printStackTrace();
		 }
	 }
	
	private void setButtonLabel(Button backButton){
		 // Uses the nickname when the preference enables it, otherwise the display name the
		 // database holds for the stored user key.
		 if(useNickname){
			 if (AbsSpinnerICS.RecycleBin.mContext == null) {
				 AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
			 }
			 backButton.setText(UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext).getNickname());
		 }else{
			 if (AbsSpinnerICS.RecycleBin.mContext == null) {
				 AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
			 }
			 String userkey=UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext).getUserKey();
			 backButton.setText(dbHelper.getDisplayName(userkey));
			 
		 }
	}
	
	@Override
	public void onBackPressed() {
		// Dropping the drawable before finishing releases the view's reference to the loaded
		// image.
		imageView.setImageDrawable(null);
		finish();
		overridePendingTransition(R.anim.enter, R.anim.out);
	}
	@Override
	public void onClick(View v ) {
		switch(v.getId()){
		case R.id.back_button:
			onBackPressed();
			break;
		}
	}
}
