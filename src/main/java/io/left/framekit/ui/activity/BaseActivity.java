/*
 * Abstract base activity that builds its screen in startUi, called from onCreate: it applies an
 * optional theme, can switch to fullscreen, sets the layout, and installs the toolbar as the
 * support action bar with an up arrow. Subclasses configure it by overriding getters that default
 * to zero or null, where zero or below means "none". Screen and analytics pushes reach the
 * application only when it is a BaseApplication; otherwise they are quietly dropped. The current
 * task is read lazily from the launching intent, and fragments committed here become the current
 * fragment, optionally carrying a task under the same key.
 */
package io.left.framekit.ui.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.left.framekit.application.BaseApplication;
import io.left.framekit.data.model.Base;
import io.left.framekit.data.model.Task;
import com.miradex.layer.ui.listener.RecyclerClickListener;
import io.left.framekit.ui.fragment.BaseFragment;
import io.left.framekit.util.AndroidUtil;
import io.left.framekit.util.BarUtil;
import io.left.framekit.util.FragmentUtil;
import io.left.framekit.util.ViewUtil;

import java.util.List;

/**
 * Base Activity
 *
 * This class take care of:
 * 1. Setting content view depends on layout id provided via getLayoutId.
 * 2. Setup toolbar depends on toolbar id provided via getToolbarId.
 * 3. Provide an option to make a fullscreen activity via startUi parameter.
 * 4. Manage {@link #currentTask} here.
 */
public abstract class BaseActivity extends AppCompatActivity implements Task.Callback, View
        .OnClickListener,
        RecyclerClickListener.OnItemClickListener {


    /**
     * All three defaults are zero, so startUi skips setTheme, returns before setContentView, and
     * finds no toolbar unless a subclass overrides the getters.
     */
    private final int defaultToolbarId = 0,
            defaultLayoutId = 0,
            defaultThemeId = 0;


    private Task<? extends Base> currentTask;
    private BaseFragment currentFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only the non-fullscreen setup, so the layout and toolbar are in place before any
        // subclass code placed after its super.onCreate call.
        startUi(false);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Pushed on every onStart, so returning to the activity pushes the name again; a null or
        // empty name pushes nothing.
        String screenName = getScreenName();
        if (!TextUtils.isEmpty(screenName)) {
            BaseApplication application = getBaseApplication();
            if (application != null)
                application.pushScreen(screenName);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in startUi; it acts like the back key rather
        // than navigating to a parent activity.
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    protected String getScreenName() {
        return null;
    }

    /**
     * Will push screen name to {@link BaseApplication} only if application is
     * implements {@link BaseApplication}
     */
    public void pushScreen(String name) {
        BaseApplication application = getBaseApplication();
        if (application != null)
            application.pushScreen(name);
    }

    /**
     * Will push analytics event to {@link BaseApplication} only if application is
     * implement {@link BaseApplication}
     *
     * @param category Event category
     * @param action Event action
     * @param label Event label
     */
    public void pushAnalytics(String category, String action, String label) {
        BaseApplication application = getBaseApplication();
        if (application != null)
            application.pushAnalytics(category, action, label);
    }

    /**
     * Will push analytics event to {@link BaseApplication} only if application is
     * implement {@link BaseApplication}
     *
     * @param category Event category
     * @param action Event action
     * @param label Event label
     * @param value Event value in long
     */
    public void pushAnalytics(String category, String action, String label, long value) {
        BaseApplication application = getBaseApplication();
        if (application != null)
            application.pushAnalytics(category, action, label, value);
    }

    /**
     * The extra is keyed by Task's full class name, the same key commitFragment uses. If the
     * intent lacks it, the field stays null and the intent is read again on the next call.
     * setCurrentTask replaces the value and skips the lookup.
     */
    public Task<? extends Base> getCurrentTask() {
        if (currentTask == null) {
            currentTask = (Task) getIntent().getParcelableExtra(Task.class.getName());
        }
        return currentTask;
    }

    public void setCurrentTask(Task<? extends Base> currentTask) {
        this.currentTask = currentTask;
    }

    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }

    public void setCurrentFragment(BaseFragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    public <T extends BaseFragment> BaseFragment commitFragment(Class<T> clazz, int viewToReplaceId) {
        BaseFragment fragment = FragmentUtil.commitFragment(this, clazz, viewToReplaceId);
        setCurrentFragment(fragment);
        return fragment;
    }

    public <T extends BaseFragment> BaseFragment commitFragment(Class<T> clazz, int viewToReplaceId, Task
            task) {
        BaseFragment fragment = FragmentUtil.commitFragment(this, clazz, viewToReplaceId);
        // A new fragment may have no arguments, so a bundle is created for it; otherwise the task
        // is added to the existing bundle and its other entries are kept.
        if (fragment.getArguments() == null) {
            Bundle args = new Bundle();
            args.putParcelable(Task.class.getName(), task);
            fragment.setArguments(args);
        } else {
            fragment.getArguments().putParcelable(Task.class.getName(), task);
        }
        setCurrentFragment(fragment);
        return fragment;
    }


    protected void startUi(boolean fullscreen) {
        int themeId = getThemeId();
        if (themeId > 0)
            setTheme(themeId);

        if (fullscreen) {
            // set full screen UI; once content is set the feature can no longer be requested,
            // so the action bar is hidden instead
            if (getWindow().peekDecorView() == null)
                requestWindowFeature(Window.FEATURE_NO_TITLE);
            else
                hideActionBar();
            // FLAG_FULLSCREEN hides the status bar for this window; it is set on both branches
            // above.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            BarUtil.hide(this);
        }

        int layoutId = getLayoutId();
        // With no layout, the toolbar and typeface steps are skipped as well, so a subclass that
        // builds its own views gets no action bar setup.
        if (layoutId <= 0) {
            // no layout to set up
            return;
        }

        setContentView(layoutId);

        if (fullscreen) {
            // done work for full screen, need not to load toolbar
            return;
        }

        // The toolbar is null when the id is zero or not found. getSupportActionBar can still
        // return an action bar from the theme, and that bar also gets the up arrow.
        final Toolbar toolbar = ViewUtil.getToolbar(this, getToolbarId());
        if (toolbar != null)
            setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();

        if (bar != null) {
            // show the back arrow in the action bar
            bar.setDisplayHomeAsUpEnabled(true);
        }

        Typeface typeface = getToolbarTypeface();
        if (typeface != null) {
            // The title view is looked up by the name "mTitleTextView"; if the toolbar is null or
            // no view comes back, the title keeps its default typeface.
            TextView mTitleTextView = ViewUtil.getTextViewFrom(toolbar, "mTitleTextView");
            if (mTitleTextView != null) {
                mTitleTextView.setTypeface(typeface);
            }
        }
    }

    protected Typeface getToolbarTypeface() {
        return null;
    }

    protected int getLayoutId() {
        return defaultLayoutId;
    }

    protected int getToolbarId() {
        return defaultToolbarId;
    }

    protected int getFooterId() {
        return 0;
    }

    protected int getMainBodyId() {
        return 0;
    }

    protected int getThemeId() {
        return defaultThemeId;
    }

    /**
     * Hook for subclasses; onDestroy calls it before super.onDestroy, while the activity's views
     * still exist.
     */
    protected void stopUi() {
    }

    @Override
    protected void onDestroy() {
        stopUi();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        BaseApplication application = getBaseApplication();
        if (application != null) {
            // Called on every resume with this activity, and only when the application is a
            // BaseApplication.
            application.jumpIfNeeded(this);
        }

    }

    public BaseApplication getBaseApplication() {
        // If the application class does not extend BaseApplication, the cast throws and null is
        // returned. Every caller here checks for null.
        try {
            return (BaseApplication) getApplication();
        } catch (ClassCastException ex) {
            // application does not extend BaseApplication
        }
        return null;
    }

    /**
     * Will set the title in {@link Toolbar}
     */
    public void setTitle(String title) {
        ActionBar bar = getSupportActionBar();
        if (bar != null)
            bar.setTitle(title);
    }

    /**
     * Will set the sub title in {@link Toolbar}
     */
    public void setSubtitle(String title) {
        ActionBar bar = getSupportActionBar();
        if (bar != null)
            bar.setSubtitle(title);
    }

    public void showActionBar() {
        ActionBar bar = getSupportActionBar();
        // The isShowing checks make repeated show or hide calls harmless.
        if (bar != null && !bar.isShowing()) {
            bar.show();
        }
    }

    public void hideActionBar() {
        ActionBar bar = getSupportActionBar();
        if (bar != null && bar.isShowing()) {
            bar.hide();
        }
    }

    public Toolbar getToolbar() {
        return ViewUtil.getToolbar(this, getToolbarId());
    }

    public FrameLayout getMainBodyView() {
        return ViewUtil.getFrameLayout(this, getMainBodyId());
    }

    public LinearLayout getFooterView() {
        return ViewUtil.getSelectionLayout(this, getFooterId());
    }

    public void hideToolBar() {
        Toolbar toolbar = ViewUtil.getToolbar(this, getToolbarId());
        if (toolbar != null) {
            // Slides the toolbar up by its own height, so a 56 px toolbar ends at translationY
            // -56. The animation starts on its own without start(). Before layout, the height is 0
            // and the toolbar does not move. Nothing here slides it back.
            toolbar.animate()
                    .translationY(-toolbar.getHeight())
                    .setInterpolator(new AccelerateInterpolator(2));
        }
    }

    public int getToolBarHeight() {
        Toolbar toolbar = ViewUtil.getToolbar(this, getToolbarId());
        int result = 0;
        if (toolbar != null) {
            result = toolbar.getHeight();
        }
        return result;
    }

    /**
     * Each openActivity variant posts the launch through AndroidUtil.postDelayedRunnable instead
     * of starting it immediately.
     */
    public void openActivity(final Class<?> openDesiredClass) {
        AndroidUtil.postDelayedRunnable(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(BaseActivity.this, openDesiredClass));
            }
        });
    }

    public void openActivity(final Class<?> openDesiredClass, final int resultCode, final Base intentTask) {
        AndroidUtil.postDelayedRunnable(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(BaseActivity.this, openDesiredClass);
                // The extra is keyed by the target class's simple name, not by Task's name, so the
                // target must read it with that key.
                intent.putExtra(openDesiredClass.getSimpleName(), intentTask);
                // A resultCode of -1 means no result is wanted. For example,
                // openActivity(Foo.class, task) passes -1 and ends in startActivity.
                if (resultCode != -1)
                    startActivityForResult(intent, resultCode);
                else startActivity(intent);
            }
        });
    }

    public void openActivity(Class<?> openDesiredClass, Base intentTask){
        openActivity(openDesiredClass, -1, intentTask);
    }

    public void openActivity(Class<?> openDesiredClass, int resultCode){
        // Null matches only the Intent overload, so this launches with no extras and always uses
        // startActivityForResult.
        openActivity(openDesiredClass, null, resultCode);
    }

    public void openActivity(final Class<?> openDesiredClass, final Intent intent,
                             final int resultCode) {
        AndroidUtil.postDelayedRunnable(new Runnable() {
            @Override
            public void run() {
                Intent rIntent = new Intent(BaseActivity.this, openDesiredClass);
                // putExtras copies only the given intent's extras; its action, data and component
                // are ignored.
                if (intent != null)
                    rIntent.putExtras(intent);
                startActivityForResult(rIntent, resultCode);
            }
        });
    }

    /**
     * The click and task callbacks are empty no-ops; subclasses override those they need.
     */
    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public <T extends Base> void onTask(Task<T> task) {

    }

    @Override
    public <T extends Base> void onData(Task<T> task, List<T> outcome) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Defaults to null; subclasses override it to expose their own metadata.
     */
    public Object getMetaData(){
        return null;
    }
}
