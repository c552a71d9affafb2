/*
 * Sign-up screen that hosts a media picker and saves the chosen files for publishing. On creation
 * it fills the main content area with a YoMedia fragment, styles the back and publish labels, and
 * wires back navigation to close with a slide animation. Under solo Facebook registration it keeps
 * the parameter builder passed in the intent. The add-selected handler first needs storage read
 * permission. It then takes the selected list from the base activity, stops on an empty selection
 * or when the item limit check fails, and writes one DBManager record per file.
 */
package com.miradex.createprofile;

import android.Manifest;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.miradex.message.control.Util;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.YoMedia;
import com.miradex.yoapp.architecture.control.facebook.tasks.FBRegisterParamBuilder;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.mediagallery.activity.BaseMediaActivity;
import com.miradex.yoapp.permission.InvokePermission;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.OnView;
import com.miradex.yoapp.utility.YoCommonUtility;
import com.miradex.yoapp.utility.YoFont;

import java.io.File;
import java.util.List;

public class SignUpAddMedia extends BaseMediaActivity {
	TextView backButton, button_publish;
	private Toolbar toolbar;
	FBRegisterParamBuilder paramBuilder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setView(R.layout.activity_signup_2);
		super.onCreate(savedInstanceState);

		OnView.init().setStatusBarColor(getWindow(), this,
				getResources().getColor(R.color.colorPrimaryDark), true);
		toolbar = (Toolbar) findViewById(R.id.tool_layout);

		backButton = (TextView) findViewById(R.id.back);
		backButton.setTypeface(YoFont.init(SignUpAddMedia.this)
				.getRobotoMediumFont());

		button_publish = (TextView) findViewById(R.id.button_publish);
		button_publish.setTypeface(YoFont.init(SignUpAddMedia.this)
				.getRobotoMediumFont());

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				overridePendingTransition(R.anim.enter, R.anim.out);
			}
		});

		setSupportActionBar(toolbar);
		// The fragment replaces whatever is in mainContent and is tagged "YoMedia", so it can
		// later be found by that tag.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.mainContent, new YoMedia(1),
						"YoMedia").commit();
		// The builder is only read when the global flag is set; otherwise paramBuilder stays null.
		if (YoCommon.isSoloFbRegister) {
			paramBuilder = getIntent().getParcelableExtra("parcelableParam");
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.enter, R.anim.out);
	}

	public void onAddSelectedClick(View v) {
		InvokePermission invokePermission = InvokePermission.getInstance();
		// When requestPermission returns false nothing is saved, and the selection is only stored
		// on a later call after permission is held.
		if (invokePermission.requestPermission(this,
				new String[] { Manifest.permission.READ_EXTERNAL_STORAGE })) {
			List<ContentModel> mapFile = getList();
			DBManager databaseManager = CommonObjectClasss
					.getDatabase(SignUpAddMedia.this);
			// A null or empty selection shows a toast and leaves the database untouched.
			if (mapFile == null || mapFile.size() == 0) {
				Util.toast(getResources().getString(R.string.no_file_selected));
				return;
			}
			// When limitOfItems returns true the whole save is abandoned, so no item of the
			// selection is inserted.
			if (com.miradex.yoapp.mediagallery.Utility.Util.limitOfItems(mapFile.size(), this)) {
				return;
			}

			for (int id = 0; id < mapFile.size(); id++) {
				ContentModel list = this.list.get(id);
				File editedFile = new File(list.getFilePath());
				String type = YoCommonUtility.getFileType(list.getFilePath());
				// packageName stays null for every file type except ".apk", for which it is read
				// from the package file.
				String packageName = null;
				if (type.equals(".apk")) {
					packageName = com.miradex.yoapp.mediagallery.Utility.Util.getPackagNameFromPath(this,
							list.getFilePath());
				}
				// The size goes in as text through string concatenation, so a 2048-byte file is
				// stored as "2048". The caption is passed both as the first and the sixth
				// argument.
				databaseManager.insertOnPublish(list.getFileCaption(),
						editedFile.getName(), editedFile.getAbsolutePath(), ""
								+ editedFile.length(), list.getMediaDuration(),
						list.getFileCaption(), list.getThumbnailPath(),
						list.getArtist(), list.getAlbum(), packageName);

			}
		}
	}
}
