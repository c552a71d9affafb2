/*
 * Shows a screen with a text and a send button in the Neris font; each button press starts a new
 * YoSendTask for this activity. The font is cached in the same static field of
 * ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2 that other screens use, so it is
 * loaded from assets once.
 */
package com.miradex.yoapp;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import unnamed.YoSendTask;

public class InstantTransferScreen extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instant);

		TextView instanttext = (TextView) findViewById(R.id.instant_text);
		instanttext.setTypeface(getNeris());

		Button btn_send_yo = (Button) findViewById(R.id.btn_send_yo);
		btn_send_yo.setTypeface(getNeris());
		btn_send_yo.setOnClickListener(this);
	}

	// Lazily loads the shared Neris semi font
	private Typeface getNeris() {
		// init$3cee536a runs with this activity before the cache is checked, and mContext then
		// supplies the assets on the first load.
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
		case R.id.btn_send_yo:
			// A fresh task is built per click, so repeated taps each start another send while the
			// screen stays open.
			new YoSendTask(this).execute();
			break;
		}
	}
}
