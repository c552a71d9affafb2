/*
 * Hosts a media-picking fragment for on-boarding, configured for single-click selection that
 * publishes directly. startUi styles the bars, keeps the Facebook registration builder when
 * YoCommon.isSoloFbRegister is set, and commits MediaFragment into the main frame. The fragment is
 * committed only when read-storage permission is reported as granted; otherwise a later grant for
 * request code 1 retries the commit. getMetaData exposes the stored builder.
 */
package com.miradex.yoapp.architecture.ui.activity.on_boarding;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.control.facebook.tasks.FBRegisterParamBuilder;
import com.miradex.yoapp.architecture.data.model.media.MediaConfig;
import com.miradex.yoapp.architecture.data.model.media.MediaConfigTask;
import com.miradex.yoapp.architecture.ui.fragment.media.MediaFragment;
import com.miradex.yoapp.permission.InvokePermission;
import com.miradex.yoapp.utility.OnView;
import com.miradex.yoapp.utility.YoFont;

import io.left.framekit.data.model.Task;
import io.left.framekit.ui.activity.BaseActivity;
import io.left.framekit.util.AndroidUtil;
import io.left.framekit.util.BarUtil;

public class OnBoardingAddContent extends BaseActivity implements View.OnClickListener
{
	private Toolbar mActionToolbar;
	/**
	 * Stays null unless the solo Facebook registration flag was set when startUi ran.
	 */
	FBRegisterParamBuilder paramBuilder;

	@Override
	protected Typeface getToolbarTypeface() {
		return YoFont.init(this).getRobotoMediumFont();
	}

	@Override
	public int getFooterId() {
		return R.id.media_selection_view;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_media_picker;
	}

	@Override
	protected int getMainBodyId() {
		return R.id.frameLayout;
	}

	@Override
	protected int getToolbarId() {
		return R.id.toolbar;
	}

	@Override
	protected void startUi(boolean isRestored) {
		super.startUi(isRestored);

		initView();

		OnView.init().setStatusBarColor(getWindow(),this, getResources().getColor(R.color.colorPrimaryDark),true);
		mActionToolbar = (Toolbar) findViewById(R.id.toolbar);
		if (mActionToolbar != null) {
			mActionToolbar.setNavigationIcon(R.drawable.baseline_arrow_back_black_24);
			mActionToolbar.setTitleTextColor(getResources().getColor(R.color.black_60_percent));
		}

		if (YoCommon.isSoloFbRegister){
			paramBuilder=getIntent().getParcelableExtra("parcelableParam");
		}

		commitMediaFragment();
	}

	private void initView() {
		BarUtil.setActionBarColor(this, R.color.colorPrimary);
	}

	private void commitMediaFragment() {
		// If requestPermission returns false the fragment is not added yet, and
		// onRequestPermissionsResult commits it once access is granted.
		if (InvokePermission.getInstance().requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
			commitFragment(MediaFragment.class, R.id.frameLayout, setOnBoardingTask());
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		// Returns true for every item, marking all menu selections as handled here.
		return true;
	}

	private Task setOnBoardingTask() {
		// The config turns on the footer, selector, single-click mode and publish-only direct
		// publishing, with a title prompting the user to pick content.
		MediaConfig mediaConfig = new MediaConfig().setEnableFooter(true)
				.setEnableSelector(true).setEnableSingleClickMode(true)
				.setEnableOnlyPublishOption(true).setEnablePublish(true)
				.setDirectPublish(true).setMediaTitle(AndroidUtil.getString(this, R.string.select_content_to_publish));
		MediaConfigTask<MediaConfig> mediaConfigTask = new MediaConfigTask<>();
		mediaConfigTask.setContext(this);
		mediaConfigTask.setItem(mediaConfig);
		return mediaConfigTask;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == 1) {
			// Only the first grant result is checked; a denial leaves the screen without the media
			// fragment.
			if (grantResults.length > 0 && grantResults[0] ==  PackageManager.PERMISSION_GRANTED) {
				commitMediaFragment();
			}
		}
	}

	@Override
	public Object getMetaData() {
		// Returns null when the solo Facebook registration flag was not set.
		return paramBuilder;
	}

}
