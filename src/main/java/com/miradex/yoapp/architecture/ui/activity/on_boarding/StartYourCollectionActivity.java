/*
 * Onboarding screen that shows the saved profile photo and name, then moves on to the add-content
 * onboarding step when the floating button is tapped. When it starts, it reads the picture path
 * and name from the profile preferences. In the solo Facebook registration flow, it also keeps the
 * parcelable registration parameters from the launching intent, and goToCollectionPage passes them
 * on under the same "parcelableParam" key. The back key and the toolbar home button both close the
 * screen.
 */
package com.miradex.yoapp.architecture.ui.activity.on_boarding;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miradex.analytics.EventTracking;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.control.facebook.tasks.FBRegisterParamBuilder;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.utility.OnView;

import io.left.framekit.ui.activity.BaseActivity;
import io.left.framekit.util.ViewUtil;

import java.io.File;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * This activity is used as onBoarding screen for start your collection
 */

public class StartYourCollectionActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar mActionToolbar;

    /**
     * Set in startUi only while YoCommon.isSoloFbRegister is true, and forwarded only under that
     * same flag; otherwise it stays null.
     */
    FBRegisterParamBuilder paramBuilder;

    @Override
    protected void startUi(boolean firstStart) {
        super.startUi(firstStart);
        // Colours the status bar with the profile blue before the rest of the UI is set up.
        OnView.init().setStatusBarColor(getWindow(), this, getResources().getColor(R.color.profile_blue), true);

        initActionToolbarUi();
        ViewUtil.setClickListener(this, R.id.fab_your_collection, this);
        // A null path is handled by compressImage, which then leaves the profile image as the
        // layout defines it.
        String image_path = MyInfoPrefManager.onPref(OnContext.get(this)).getMyProfileImagePath();
        String name = MyInfoPrefManager.onPref(OnContext.get(this)).getMyProfileName();
        compressImage(image_path);
        ViewUtil.setText(this, R.id.userName, name);

        // The cast expects the caller to have stored a FBRegisterParamBuilder under
        // "parcelableParam"; if that extra is absent, the field is null.
        if (YoCommon.isSoloFbRegister)
            paramBuilder = (FBRegisterParamBuilder) getIntent().getParcelableExtra("parcelableParam");

    }

    private void initActionToolbarUi() {
        mActionToolbar = (Toolbar) findViewById(R.id.toolbar);
        // Skips toolbar setup when the layout has no view with this id.
        if (mActionToolbar != null) {
            mActionToolbar.setNavigationIcon(R.drawable.baseline_arrow_back_black_24);
            mActionToolbar.setTitle(getResources().getString(R.string.start_your_collection_title));
            mActionToolbar.setTitleTextColor(getResources().getColor(R.color.black_60_percent));
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.fab_your_collection) {
            EventTracking eventTracking = new EventTracking(OnContext.get(this));
            // Logs the "Onboarding" / "Add Media" event before navigating, so each tap is recorded
            // even if the next screen fails to open.
            eventTracking.Analytics("Onboarding", "Add Media", "");
            goToCollectionPage();
        }
    }

    private void goToCollectionPage() {
        Intent intent = new Intent(this, OnBoardingAddContent.class);
        if (YoCommon.isSoloFbRegister) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("parcelableParam", paramBuilder);
            intent.putExtras(bundle);
        }
        startActivity(intent);
        // Replaces the default transition with the right-to-left and left-to-right slide
        // animations.
        overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
    }

    @Override
    public void onBackPressed() {
        // Finishes the activity directly instead of calling the base back handling.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so all menu selections count as handled, not only home.
        return true;
    }

    /**
     * Shows a tap-target prompt over the floating button with the add-media text. Touches outside
     * the prompt are captured, and the prompt dismisses itself automatically.
     */
    private void openPromptView() {
        String primaryText = this.getString(R.string.you_collection_add_media);
        String secondaryText = this.getString(R.string.you_collection_users_hypernet);
        new MaterialTapTargetPrompt.Builder(this)
                .setTarget(ViewUtil.getViewById(this, R.id.fab_your_collection))
                .setPrimaryText(primaryText)
                .setSecondaryText(secondaryText)
                .setPrimaryTextSize(R.dimen.collection_prompt_primary_text)
                .setSecondaryTextSize(R.dimen.collection_prompt_secondary_text)
                .setPrimaryTextColour(getResources().getColor(R.color.black_45_percent))
                .setSecondaryTextColour(getResources().getColor(R.color.black_60_percent))
                .setAnimationInterpolator(new FastOutSlowInInterpolator())
                .setMaxTextWidth(R.dimen.max_prompt_width)
                .setAutoDismiss(true)
                .setFocalColour(getResources().getColor(R.color.white_text_color))
                .setBackgroundColour(getResources().getColor(R.color.colorPrimary))
                .setCaptureTouchEventOutsidePrompt(true)
                .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(@NonNull MaterialTapTargetPrompt prompt, int state) {

                        // When the prompt reports state 4, the bounce animation plays on the
                        // collectionTooltips view, if the layout contains it.
                        if (state == 4) {
                            Animation shake = AnimationUtils.loadAnimation(StartYourCollectionActivity.this, R.anim.bounce_anim);
                            View viewById = ViewUtil.getViewById(StartYourCollectionActivity.this, R.id.collectionTooltips);
                            if (viewById != null) viewById.startAnimation(shake); // starts animation
                        }
                    }
                })
                .show();
    }

    /**
     * Performs no compression. It wraps the file path in a file Uri and hands it to the
     * SimpleDraweeView at user_image, which loads and shows it. A null path returns at once.
     */
    private void compressImage(String images) {

        if (images == null)
            return;

        Uri myUri = Uri.fromFile(new File(images));

        SimpleDraweeView view = (SimpleDraweeView) findViewById(R.id.user_image);
        view.setImageURI(myUri);
    }

    /**
     * BaseActivity uses this layout and the toolbar id below to build the screen before startUi
     * runs.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.start_your_collection;
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }
}
