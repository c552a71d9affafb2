/*
 * Hosts the media fragment in which the user chooses content to publish. The fragment is committed
 * only after read access to external storage is granted, either at start or later from the
 * permission callback. A task that reports removed content sets a flag. That flag is handed back
 * to the caller when the screen closes through back or the toolbar home button.
 */
package com.miradex.yoapp.architecture.ui.activity.media_picker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.enums.base.ActivityTaskType;
import com.miradex.yoapp.architecture.data.model.base.ActivityTask;
import com.miradex.yoapp.architecture.data.model.media.MediaConfig;
import com.miradex.yoapp.architecture.data.model.media.MediaConfigTask;
import com.miradex.yoapp.architecture.ui.fragment.media.MediaFragment;
import com.miradex.yoapp.permission.InvokePermission;
import com.miradex.yoapp.utility.OnView;
import com.miradex.yoapp.utility.YoFont;

import io.left.framekit.data.model.Base;
import io.left.framekit.data.model.Task;
import io.left.framekit.ui.activity.BaseActivity;
import io.left.framekit.ui.fragment.BaseFragment;
import io.left.framekit.util.AndroidUtil;
import io.left.framekit.util.BarUtil;

public class MediaPickerActivity extends BaseActivity {

    // PRIVATE INSTANCE VARIABLES...
    boolean isDeleted;
    private Toolbar mActionToolbar;

    @Override
    protected Typeface getToolbarTypeface() {
        // The toolbar title uses the Roboto Medium font from YoFont.
        return YoFont.init(this).getRobotoMediumFont();
    }

    @Override
    protected void startUi(boolean isLoadedOnce) {
        super.startUi(isLoadedOnce);

        // initialize the view...
        initView();


        // style the status bar colour

        OnView.init().setStatusBarColor(getWindow(), this, getResources()
                .getColor(R.color.colorPrimaryDark),true);

        // Style the toolbar
        mActionToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mActionToolbar != null) {
            mActionToolbar.setNavigationIcon(R.drawable.baseline_arrow_back_black_24);

            mActionToolbar.setTitleTextColor(getResources().getColor(R.color.black_60_percent));
        }




        // INITIALIZE BASE MAIN PARENT FRAGMENT...
        commitMediaFragment();
    }


    @Override
    public <T extends Base> void onTask(Task<T> task) {
        super.onTask(task);

        // Only ActivityTask instances whose type is an ActivityTaskType are examined. Of those,
        // only REMOVE_CONTENT_NOTIFIER has an effect: it records that content was removed during
        // this visit.
        if (ActivityTask.class.isInstance(task)
                && ActivityTaskType.class.isInstance(task.getTaskType())) {
            switch ((ActivityTaskType) task.getTaskType()) {
                case REMOVE_CONTENT_NOTIFIER:
                    isDeleted = true;
                    break;
            }
        }
    }

    private void initView() {
        BarUtil.setActionBarColor(this, R.color.colorPrimary);
    }


    /**
     * Initialize media main fragment...
     */
    private void commitMediaFragment() {

        // Ask for the read external storage permission..
        boolean result = InvokePermission.getInstance().requestPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // When requestPermission returns false, nothing is committed here. The
        // READ_EXTERNAL_STORAGE branch of onRequestPermissionsResult calls this method again after
        // a grant.
        if (result) {
            BaseFragment baseFragment = commitFragment(
                    MediaFragment.class, getMainBodyId(), setMediaPickerTask());
            // Kept as the current fragment so that camera permission results can be forwarded to
            // it later.
            setCurrentFragment(baseFragment);
        }
    }

    @Override
    public void onBackPressed() {
        // The removal flag is always returned with RESULT_OK: true if a removal was reported,
        // false otherwise.
        Intent intent = new Intent();
        intent.putExtra("REQUEST_DISCOVERABLE_GET_KEY", isDeleted);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Every menu item is reported as handled, but only the home item closes the screen.
        return true;
    }

    private Task setMediaPickerTask() {
        // Turns on the footer, download fragments, selector, single click mode, publish-only
        // option, publish and the floating action button, and sets the title that asks the user to
        // select content to publish.
        MediaConfig mediaConfig = new MediaConfig()
                .setEnableFooter(true)
                .setEnableDownloadFragments(true)
                .setEnableSelector(true)
                .setEnableSingleClickMode(true)
                .setEnableOnlyPublishOption(true)
                .setEnablePublish(true)
                .setEnableFAB(true)
                .setMediaTitle(AndroidUtil.getString(this,R.string.select_content_to_publish));


        MediaConfigTask<MediaConfig> task = new MediaConfigTask<>();
        task.setContext(this);
        task.setItem(mediaConfig);

        return task;
    }


    /**
     * Request permission result handle of all the permission which are asked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // INFORM CUSTOM PERMISSION RESULT...
        if (requestCode == 1) {
            // count indexes grantResults in step with permissions, because the two arrays match
            // position by position. For example, permissions READ_EXTERNAL_STORAGE and CAMERA with
            // results GRANTED and DENIED commit the fragment and forward nothing for the camera.
            int count = 0;
            // check each permission
            for (String permission : permissions) {
                switch (permission) {
                    case Manifest.permission.READ_EXTERNAL_STORAGE:
                        if (grantResults[count] == PackageManager.PERMISSION_GRANTED)
                            commitMediaFragment();
                        break;

                    case Manifest.permission.CAMERA:
                        if (grantResults[count] == PackageManager.PERMISSION_GRANTED) {
                            BaseFragment baseFragment = getCurrentFragment();
                            // A camera grant is passed on only on API 23 and above, and only when
                            // a fragment is current. The full arrays are forwarded, not just the
                            // camera entry.
                            if (baseFragment != null && Build.VERSION.SDK_INT >=
                                    Build.VERSION_CODES.M)
                                baseFragment.onRequestPermissionsResult(
                                        requestCode, permissions, grantResults);
                        }
                        break;
                }

                count++;
            }
        }
    }

    @Override
    public int getFooterId() {
        // The footer view of the layout used as the media selection bar.
        return R.id.media_selection_view;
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
    protected int getLayoutId() {
        return R.layout.activity_media_picker;
    }
}
