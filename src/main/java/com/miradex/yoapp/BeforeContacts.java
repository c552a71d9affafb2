/*
 * Shows an intro screen with a heading, a confirmation button and seven text labels in custom
 * fonts, and on button press replaces the whole task with MainActivity. The two font getters cache
 * Typeface objects in static fields of
 * ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2, so each font file is read from
 * assets once and then shared with other screens using those fields. Back press sends the task to
 * the background instead of finishing, so the button is the only way forward from here.
 */
package com.miradex.yoapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

public class BeforeContacts extends Activity implements OnClickListener {

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call, or those lookups return null.
		setContentView(R.layout.before_start);

		TextView headingText = (TextView) findViewById(R.id.headingTextView);
		headingText.setTypeface(getRobotoBoldItalic());

		Button gotItButton = (Button) findViewById(R.id.gotItButton);
		gotItButton.setTypeface(getNeris());
		gotItButton.setOnClickListener(this);

		TextView text1 = (TextView) findViewById(R.id.imageView1Text1);
		TextView text2 = (TextView) findViewById(R.id.imageView1Text2);
		TextView text3 = (TextView) findViewById(R.id.imageView1Text3);
		TextView text4 = (TextView) findViewById(R.id.imageView1Text4);
		TextView text5 = (TextView) findViewById(R.id.imageView2Text1);
		TextView text6 = (TextView) findViewById(R.id.imageView2Text2);
		TextView text7 = (TextView) findViewById(R.id.imageView2Text3);
		// Each call goes through getNeris, but only the first one loads the file; the rest return
		// the cached Typeface.
		text1.setTypeface(getNeris());
		text2.setTypeface(getNeris());
		text3.setTypeface(getNeris());
		text4.setTypeface(getNeris());
		text5.setTypeface(getNeris());
		text6.setTypeface(getNeris());
		text7.setTypeface(getNeris());

	}

	// Lazily loads the shared bold italic Roboto font
	private Typeface getRobotoBoldItalic() {
		// Runs init$3cee536a with this activity before the cached field is read; mContext of the
		// same class then supplies the AssetManager for the first load.
		ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(this);
		if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mRobotoBoldItalic == null) {
			ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mRobotoBoldItalic = Typeface.createFromAsset(
					ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(),
					"fonts/roboto_bold_italic.ttf");
		}
		return ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mRobotoBoldItalic;
	}

	// Lazily loads the shared Neris semi font
	private Typeface getNeris() {
		ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(this);
		if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi == null) {
			ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(
					ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(),
					"fonts/neris_semi.otf");
		}
		return ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gotItButton:
			Intent i = new Intent(BeforeContacts.this, MainActivity.class);
			// NEW_TASK with CLEAR_TASK drops this screen and anything else in the task, so Back
			// from MainActivity does not return here.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
			// Must follow startActivity so the custom animations apply to this transition.
			overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Passing true moves the task back even when this activity is not its root; the activity
		// stays alive and reappears when the task returns.
		moveTaskToBack(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
