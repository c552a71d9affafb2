/*
 * Shows a short "published" or "added" confirmation with zoom and fade animations, then moves on
 * by itself after a posted delay. The next screen is either the onboarding sign-up screen or the
 * collection view, chosen from a PublishAnimationConfig passed in the intent. The delayed step
 * only runs while the screen is in the foreground: a pause cancels it and each resume posts a
 * fresh one.
 */
package com.miradex.yoapp.architecture.ui.activity.media_picker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.miradex.createprofile.SignUpMyCards;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.data.model.base.ActivityTask;
import com.miradex.yoapp.architecture.data.model.media.PublishAnimationConfig;
import com.miradex.yoapp.architecture.data.provider.runtime.NavigationProvider;
import com.miradex.yoapp.architecture.util.navigation.NavigationUtil;

import io.left.framekit.ui.activity.BaseActivity;
import io.left.framekit.util.AndroidUtil;
import io.left.framekit.util.ViewUtil;

public class PublishedAnimationActivity extends BaseActivity {

    /**
     * Token for the one delayed step allowed to run. A posted runnable checks that it is still
     * this value and otherwise does nothing.
     */
    private Runnable pendingNext;
    /**
     * Set once the collection view has been opened, so that later resumes stop posting further
     * navigation.
     */
    private boolean navigatedToCollection;

    @Override
    protected void startUi(boolean isLoadedOnce) {
        super.startUi(isLoadedOnce);

        // it will show the message text..
        setMessage();

        // it will animate views..
        animationView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; a navigation dropped by a pause is posted again here.
        goToNext();
    }

    @Override
    protected void onPause() {
        // Clearing the token turns an already posted runnable into a no-op, so nothing navigates
        // while the screen is hidden.
        pendingNext = null;
        super.onPause();
    }

    private void setMessage() {
        PublishAnimationConfig publishAnimationConfig = getPublishAnimationConfig();

        if(publishAnimationConfig != null){
            // Fetch view..
            TextView textView = getMessageView();

            // check the view configuration...
            if(publishAnimationConfig.getEnableAddedMessage()){
                // set the message...
                ViewUtil.setText(textView, AndroidUtil.getString(this,R.string.added));


            }else if(publishAnimationConfig.getEnablePublishedMessage()){
                ViewUtil.setText(textView, AndroidUtil.getString(this,R.string.publish_only));
            }
            
        }

    }

    // animation the view....
    private void animationView() {
        Animation zoom  = AnimationUtils.loadAnimation(this, R.anim.zoom);
        // The same fade animation instance is started on both the image and the text, so the two
        // fade together.
        Animation fadeAnime  = AnimationUtils.loadAnimation(this, R.anim.fade);

        // get the view..
        View zoomView =  ViewUtil.getViewById(this, R.id.viewZoom);
        if(zoomView != null)
        zoomView.startAnimation(zoom);

        //get the fade view..
        ImageView imageView = (ImageView)ViewUtil.getViewById(this, R.id.image_vie);
        TextView textView = getMessageView();

        if(imageView != null)
        imageView.startAnimation(fadeAnime);

        if(textView != null)
        textView.startAnimation(fadeAnime);
    }


    // It will move on to the next page after a delay...
    private void goToNext() {
        // Stops a resume from posting again after the collection view has already been opened.
        if (navigatedToCollection) return;
        pendingNext = new Runnable() {
            @Override
            public void run() {
                // A newer post or a pause has replaced the token, so this run is stale. For
                // example, if the screen pauses and resumes before the first delay ends, the first
                // runnable returns here and only the second one navigates.
                if (pendingNext != this) return;
                pendingNext = null;

                // get the config..
                PublishAnimationConfig publishAnimationConfig = getPublishAnimationConfig();

                // start a next page...

                if(publishAnimationConfig != null && publishAnimationConfig.getEnableContinueOnBoarding()){
                    // The onboarding path ends with finish(), while the collection path below sets
                    // navigatedToCollection before it navigates.
                    onBoardingProcess();

                }else{

                    navigatedToCollection = true;
                    NavigationUtil.openNavigation(PublishedAnimationActivity.this,
                            NavigationProvider.NavigationType.COLLECTION);
                }
            }
        };
        AndroidUtil.postDelayedRunnable(pendingNext);
    }


    // it will start the on boarding process
    private void onBoardingProcess() {

        Intent intent = new Intent(this, SignUpMyCards.class);
        // parcelableParam is copied only when YoCommon.isSoloFbRegister is set. content_count is
        // always forwarded, as 0 when absent.
        if (YoCommon.isSoloFbRegister) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("parcelableParam", getIntent().getParcelableExtra("parcelableParam"));
            intent.putExtras(bundle);
        }

        // putting extra
        intent.putExtra("content_count", getIntent().getIntExtra("content_count",0));

        startActivity(intent);

        // start the animation...
        overridePendingTransition(R.anim.right_to_left,R.anim.left_to_right);

        // finish the activity..
        finish();
    }

    private PublishAnimationConfig getPublishAnimationConfig() {
        // if  value is found
        // GET DATA FROM INTENT BUNDLE...
        Bundle bundle = getIntent().getExtras();
        final String key = ActivityTask.class.getName();

        if (bundle != null && bundle.containsKey(key)) {
            // FETCH OBJECT FROM BUNDLE...
            ActivityTask task = bundle.getParcelable(key);

            // The config arrives as an ActivityTask stored under its class name. Null is returned
            // when the extras, the key or a PublishAnimationConfig item is missing, and callers
            // then show no message and open the collection.
            if (task != null && PublishAnimationConfig.class.isInstance(task.getItem()))
                return (PublishAnimationConfig) task.getItem();

            return null;
        }

        return null;

    }


    private TextView getMessageView(){
        return (TextView) ViewUtil.getViewById(this, R.id.text_view_message);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.published_animation_layout;
    }
}
