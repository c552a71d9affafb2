/*
 * Hosts the media library as a tabbed pager with apps, videos, camera, photos, music and files,
 * plus an optional download tab. It keeps one list of selected items that is shared across all
 * tabs. Tabs toggle items through addOrRemoveSelection, which refreshes the footer buttons and
 * reports the count to the hosting activity. The footer and button clicks then send the selection
 * to friends, publish it, or unpublish it. A MediaConfig carried by the task captured in setTask
 * switches the download tab, footer, floating button and direct-publish mode on or off; with no
 * config, each of these stays off.
 */
package com.miradex.yoapp.architecture.ui.fragment.media;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.miradex.analytics.EventTracking;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.control.constant.MediaConstants;
import com.miradex.yoapp.architecture.control.facebook.tasks.FBRegisterParamBuilder;
import com.miradex.yoapp.architecture.data.enums.base.ActivityTaskType;
import com.miradex.yoapp.architecture.data.enums.navigation.NavigationTaskType;
import com.miradex.yoapp.architecture.data.model.base.ActivityTask;
import com.miradex.yoapp.architecture.data.model.media.MediaConfig;
import com.miradex.yoapp.architecture.data.model.media.MediaConfigTask;
import com.miradex.yoapp.architecture.data.model.media.MediaContent;
import com.miradex.yoapp.architecture.data.model.navigation.NavigationTask;
import com.miradex.yoapp.architecture.data.model.on_boarding.OnBoardingInfoItem;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.architecture.data.model.sharing.AddCollectionInfo;
import com.miradex.yoapp.architecture.ui.activity.on_boarding.AddCollectionActivity;
import com.miradex.yoapp.architecture.util.file_details.FileDetailsManager;
import com.miradex.yoapp.architecture.util.media.ContentModelBuilder;
import com.miradex.yoapp.architecture.util.profile.FriendProfileUtil;
import com.miradex.yoapp.mediagallery.Utility.Util;
import com.miradex.yoapp.mediagallery.activity.FriendListActivity;
import com.miradex.yoapp.mediagallery.interfaces.MediaScanListener;
import com.miradex.yoapp.mediagallery.loader.PublishedMediaLoader;

import io.left.framekit.data.model.Task;
import io.left.framekit.ui.fragment.BaseFragment;
import io.left.framekit.ui.fragment.BasePagerFragment;
import io.left.framekit.util.AndroidUtil;
import io.left.framekit.util.ColorUtil;
import io.left.framekit.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMediaFragment extends BasePagerFragment implements MediaScanListener {
    public static final int REQUEST_PUBLISH = 104;

    /**
     * Captured in setTask; getMediaConfiguration reads its item, so every config-dependent feature
     * stays off until this is set.
     */
    public Task task;
    /**
     * One selection shared by all tabs. It is recreated on each startUi, so any earlier selection
     * is dropped there.
     */
    public List<MediaContent> selectedContent;
    /**
     * Last ViewPager scroll state, kept so onViewPagerPageSelected can tell whether a selection
     * came from a settling swipe.
     */
    private int state = 0;
    private int position = 0;

    /**
     * A tab position of -1 in the config means "no preference" and falls back to the first page,
     * as does a missing config.
     */
    @Override
    protected int getViewPagerSelectItem() {
        MediaConfig mediaConfiguration = getMediaConfiguration();
        if (mediaConfiguration == null || mediaConfiguration.getTabPosition() == -1) {
            return 0;
        }
        return mediaConfiguration.getTabPosition();
    }

    /**
     * Loading of the published-media list is posted rather than run inline. Its contents are what
     * isRemoveEnable later queries through containsMedia.
     */
    @Override
    public void startUi() {
        super.startUi();
        selectedContent = new ArrayList<>();
        AndroidUtil.postRunnable(new Runnable() {
            @Override
            public void run() {
                PublishedMediaLoader.getInstance().loadList(getContext());
            }
        });
    }

    @Override
    protected void onViewPagerPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (!isFloatButtonHidden) {
            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING:
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    break;
                case ViewPager.SCROLL_STATE_IDLE:
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A page chosen while the pager is settling gets the FAB hidden and then re-shown with the
     * icon for the new current tab. The new tab is the one getBaseContentFragment returns at that
     * moment.
     */
    @Override
    protected void onViewPagerPageSelected(int position) {
        if (state == ViewPager.SCROLL_STATE_SETTLING) {
            isFloatButtonHidden = false;
            swipingDownFABAnimation();
            swipingUpFABAnimation();
        }
    }

    /**
     * The state is stored before the switch so that a following onViewPagerPageSelected sees the
     * newest value.
     */
    @Override
    protected void onViewPagerPageScrollStateChanged(int state) {
        this.state = state;
        Log.d("FabProblem", "state: " + state);
        switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING:
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                if (isFloatButtonHidden) {
                    swipingUpFABAnimation();
                }

                break;
            case ViewPager.SCROLL_STATE_IDLE:
                isFloatButtonHidden = false;
                break;
            default:
                break;
        }
    }

    @Override
    public String[] pageTitles() {
        // The download tab is only shown when enabled in the media configuration
        MediaConfig mediaConfiguration = getMediaConfiguration();
        return new String[]{mediaConfiguration != null && mediaConfiguration.getEnableDownloadFragments() ? getStringText(R.string.download) : null, getStringText(R.string.apps_yo_media), getStringText(R.string.videos_yo_media), getStringText(R.string.camera_yo_media), getStringText(R.string.photos_yo_media), getStringText(R.string.music_yo_media), getStringText(R.string.file_yo_media)};

    }

    /**
     * Must stay in the same order and length as pageTitles, with the same config test deciding the
     * first slot.
     */
    @Override
    public Class[] pageClasses() {
        MediaConfig mediaConfiguration = getMediaConfiguration();

        return new Class[]{mediaConfiguration != null && mediaConfiguration.getEnableDownloadFragments() ? DownloadFragment.class : null, AppFragment.class, VideoFragment.class, CameraFragment.class, PhotoFragment.class, MusicFragment.class, FileFragment.class};
    }

    @Override
    public void stylingTab(TabLayout tabLayout) {
        tabLayout.setBackground(new ColorDrawable(ColorUtil.getColor(getContext(), R.color.colorLight)));
        // Converts 5dp to pixels. For example, density 2.0 gives 10px and density 1.5 gives 7.5,
        // truncated to 7 by the int cast.
        tabLayout.setSelectedTabIndicatorHeight((int) (5 * getResources().getDisplayMetrics().density));
        // Selected and unselected tabs get the same text colour, so only the indicator marks the
        // current tab.
        tabLayout.setTabTextColors(ColorUtil.getColor(getContext(), R.color.black_60_percent), ColorUtil.getColor(getContext(), R.color.black_60_percent));
        tabLayout.setSelectedTabIndicatorColor(ColorUtil.getColor(getContext(), R.color.colorPrimaryDark));
    }

    /**
     * Forwards to whichever tab is current and does nothing when there is none.
     */
    protected void addNewContent(String path) {
        BaseContentFragment baseContentFragment = getBaseContentFragment();
        if (baseContentFragment == null) {
            return;
        }
        baseContentFragment.addNewContent(path);
    }

    /**
     * Checks the file on disk: an existing file is reported as updated, a missing one as deleted.
     * A null path or no current tab returns early.
     */
    protected void refreshFragment(String path) {
        BaseContentFragment baseContentFragment = getBaseContentFragment();
        if (baseContentFragment == null || path == null) {
            return;
        }
        // Notify type depends on whether the file still exists
        if (FriendProfileUtil.checkFileExistence(path)) {
            baseContentFragment.notifyContents(path, MediaConstants.NOTIFY_CONTENT_UPDATE);
        } else {
            baseContentFragment.notifyContents(path, MediaConstants.NOTIFY_CONTENT_DELETE);
        }
    }

    // Adds a newly installed app to the selection
    public void addNewInstalledApplication(MediaContent mediaContent) {
        if (mediaContent != null) {
            selectedContent.add(mediaContent);
        }
    }

    /**
     * Order matters here. The tab's checkmarks are cleared, then the list is emptied and the
     * footer hidden. Last, selectionViewControl sees an empty list and shows the toolbar again.
     * With no current tab it returns before touching the list.
     */
    private void clearSelection() {
        BaseContentFragment baseContentFragment = getBaseContentFragment();
        if (baseContentFragment == null) {
            return;
        }
        baseContentFragment.clearAllSelection();
        selectedContent.clear();
        selectionInActive();
        selectionViewControl();
    }

    /**
     * Set to false on page selection and on IDLE; the settling branch re-shows the FAB only while
     * it is true.
     */
    private boolean isFloatButtonHidden = false;

    /**
     * Clears any pop-up animation still running so a later show starts from a clean state.
     */
    private void swipingDownFABAnimation() {
        Log.d("FabProblem", "swipingDownFABAnimation");
        FloatingActionButton floatingActionButton = (FloatingActionButton) ViewUtil.getViewById(this, getFabView());
        if (floatingActionButton != null) {
            floatingActionButton.hide();
            floatingActionButton.clearAnimation();
        }
    }

    /**
     * Photo and camera tabs share the camera icon and the video tab gets the videocam icon. Every
     * other tab disables the FAB.
     */
    private void swipingUpFABAnimation() {
        BaseContentFragment baseContentFragment = getBaseContentFragment();
        if (PhotoFragment.class.isInstance(baseContentFragment) || CameraFragment.class.isInstance(baseContentFragment)) {
            Log.d("FabProblem", "swipingUpFABAnimation PHOTO");
            swipingUpFABAnimationProcess(getResources().getDrawable(R.drawable.baseline_photo_camera_black_24));
        } else if (VideoFragment.class.isInstance(baseContentFragment)) {
            Log.d("FabProblem", "swipingUpFABAnimation VIDEO");
            swipingUpFABAnimationProcess(getResources().getDrawable(R.drawable.baseline_videocam_black_24));
        } else {
            swipingDisableFABAnimation();
        }
    }

    /**
     * Does nothing unless the config enables the FAB. Otherwise it hides the button and disables
     * it so it cannot be tapped while hidden.
     */
    private void swipingDisableFABAnimation() {
        Log.d("FabProblem", "swipingDisableFABAnimation");
        MediaConfig mediaConfiguration = getMediaConfiguration();
        if (mediaConfiguration == null || !mediaConfiguration.getEnableFAB()) {
            return;
        }
        FloatingActionButton floatingActionButton = (FloatingActionButton) ViewUtil.getViewById(this, getFabView());
        if (floatingActionButton != null) {
            floatingActionButton.hide();
            floatingActionButton.setEnabled(false);
        }
    }

    /**
     * Re-enables and re-icons the button, then restarts the pop-up animation. It registers this
     * fragment as the click listener, so a tap reaches onClick and then fabActionSendListener.
     */
    private void swipingUpFABAnimationProcess(Drawable drawable) {
        MediaConfig mediaConfiguration = getMediaConfiguration();
        if (mediaConfiguration == null || !mediaConfiguration.getEnableFAB()) {
            return;
        }
        Animation popUpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.pop_up_animation);
        FloatingActionButton floatingActionButton = (FloatingActionButton) ViewUtil.getViewById(this, getFabView());
        if (floatingActionButton != null) {
            floatingActionButton.setEnabled(true);
            floatingActionButton.setImageDrawable(drawable);
            floatingActionButton.show();
            floatingActionButton.clearAnimation();
            floatingActionButton.startAnimation(popUpAnimation);
            ViewUtil.setClickListener(floatingActionButton, this);
        }
    }


    private int getFabView() {
        return R.id.fab_icon;
    }

    /**
     * Wraps the selection size in an OnBoardingInfoItem and sends it as an UPDATE_CONTENT_COUNT
     * task. It is skipped entirely when no activity callback is attached.
     */
    private void updateContentCount(Context context) {
        if (activityCallback == null) {
            return;
        }
        ActivityTask activityTask = new ActivityTask<>();
        activityTask.setContext(context);
        activityTask.setTaskType(ActivityTaskType.UPDATE_CONTENT_COUNT);
        OnBoardingInfoItem item = new OnBoardingInfoItem();
        item.setContentCount(selectedContent.size());
        activityTask.setItem(item);
        activityCallback.onTask(activityTask);
    }

    public List<MediaContent> getSelectedContent() {
        return selectedContent;
    }

    /**
     * The footer is made visible and its buttons wired only when it goes from GONE to shown, so
     * listeners are set once per showing. The labels are refreshed on every call while anything is
     * selected. For example, the first selection shows the footer with "(1)" labels and hides the
     * toolbar; an empty selection only shows the toolbar.
     */
    public void selectionViewControl() {
        MediaConfig mediaConfiguration = getMediaConfiguration();
        if (mediaConfiguration == null || !mediaConfiguration.getEnableFooter()) {
            return;
        }
        if (selectedContent.size() > 0) {
            // Show the footer and wire its buttons when it is still hidden
            if (ViewUtil.getVisibility(getLinearLayout(), View.GONE)) {
                ViewUtil.setVisibility(getLinearLayout(), View.VISIBLE);
                if (mediaConfiguration.getEnableSendPuBlishOption()) {
                    ViewUtil.setVisibility(ViewUtil.getViewById(getActivity(), R.id.button_send), View.VISIBLE);
                    ViewUtil.setVisibility(ViewUtil.getViewById(getActivity(), R.id.button_publish), View.VISIBLE);
                    ViewUtil.setClickListener(ViewUtil.getViewById(getActivity(), R.id.button_send), this);
                    ViewUtil.setClickListener(ViewUtil.getViewById(getActivity(), R.id.button_publish), this);
                }
                if (mediaConfiguration.getEnableOnlyPublishOption()) {
                    ViewUtil.setVisibility(ViewUtil.getViewById(getActivity(), R.id.button_only_publish), View.VISIBLE);
                    ViewUtil.setClickListener(ViewUtil.getViewById(getActivity(), R.id.button_only_publish), this);
                }
                ViewUtil.setClickListener(ViewUtil.getViewById(getActivity(), R.id.image_view_un_select), this);
            }
            updateButtonInfo();
            hideToolbar();
        } else {
            showToolbar();
        }
    }

    /**
     * The send button shows the count, e.g. three selected items read as the send_item string
     * followed by " (3)".
     */
    private void updateButtonInfo() {
        MediaConfig mediaConfiguration = getMediaConfiguration();
        if (mediaConfiguration == null) {
            return;
        }
        if (mediaConfiguration.getEnableSendPuBlishOption()) {
            publishOrRemoveCustomizer(R.id.button_publish);
            Button button = (Button) (ViewUtil.getViewById(getActivity(), R.id.button_send));
            String s = AndroidUtil.getString(getContext(), R.string.send_item) + " (" + selectedContent.size() + ")";
            button.setText(s);
        }
        if (mediaConfiguration.getEnableOnlyPublishOption()) {
            publishOrRemoveCustomizer(R.id.button_only_publish);
        }
    }

    /**
     * Chooses between unpublish and publish wording with the current count. For example, two
     * selected items that are both published read "unpublish (2)"; if either is unpublished,
     * "publish (2)". The text is only set when the view is a Button.
     */
    private void publishOrRemoveCustomizer(int id) {
        String text;
        if (isRemoveEnable()) {
            text = AndroidUtil.getString(getContext(), R.string.unpublish) + " (" + selectedContent.size() + ")";
        } else {
            text = AndroidUtil.getString(getContext(), R.string.publish) + " (" + selectedContent.size() + ")";
        }
        View view = ViewUtil.getViewById(getActivity(), id);
        if (Button.class.isInstance(view)) {
            Button button = (Button) view;
            button.setText(text);
        }
    }

    /**
     * True only if every non-null selected item is already in the published list. Null entries are
     * skipped, and an empty selection yields true. The loop stops at the first unpublished item.
     */
    private boolean isRemoveEnable() {
        boolean enableRemove = true;
        for (MediaContent mediaContent : selectedContent) {
            if (mediaContent == null) {
                continue;
            }
            if (!PublishedMediaLoader.getInstance().containsMedia(mediaContent.getPath())) {
                enableRemove = false;
                break;
            }
        }
        return enableRemove;
    }

    /**
     * Only hides the footer; it leaves the selection list and the toolbar untouched.
     */
    public void selectionInActive() {
        ViewUtil.setVisibility(getLinearLayout(), View.GONE);
    }

    public BaseFragment getFragment() {
        return getPagerCurrentFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_media;
    }

    public int getLoadingLayoutId() {
        return R.id.layout_content_loading;
    }

    @Override
    public int getTabLayoutId() {
        return R.id.tabLayout;
    }

    @Override
    public int getViewPagerId() {
        return R.id.viewPager;
    }


    /**
     * Matches by MediaContent.equals and returns the stored instance rather than the argument.
     * Returns null when the list or the argument is null.
     */
    public MediaContent containsMediaContent(MediaContent mediaContent) {
        if (selectedContent == null || mediaContent == null) {
            return null;
        }
        for (MediaContent content : selectedContent) {
            if (content.equals(mediaContent)) {
                return content;
            }
        }
        return null;
    }

    public boolean hasSelected() {
        return selectedContent != null && selectedContent.size() > 0;
    }

    /**
     * Toggles membership: an item absent from the list is added, and an equal item already present
     * is removed (the first equal one). Afterwards the footer labels and the activity's count are
     * brought up to date.
     */
    public void addOrRemoveSelection(MediaContent mediaContent) {
        MediaContent content = containsMediaContent(mediaContent);
        if (content == null) {
            selectedContent.add(mediaContent);
        } else {
            selectedContent.remove(mediaContent);
        }
        selectionViewControl();
        updateContentCount(getContext());
    }


    /**
     * The superclass handler runs first. Send shares and then clears; both publish buttons use the
     * same mechanism, which decides between publishing and unpublishing. Ids not listed here are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fab_icon:
                fabActionSendListener();
                return;
            case R.id.button_send:
                shareContent();
                clearSelection();
                return;
            case R.id.button_publish:
                publishMechanism();
                return;
            case R.id.button_only_publish:
                publishMechanism();
                return;
            case R.id.image_view_un_select:
                clearSelection();
                return;
        }

    }

    /**
     * Called when the floating button is tapped; subclasses decide what the FAB does.
     */
    public abstract void fabActionSendListener();


    /**
     * Builds detail models from the whole loaded list and opens the details screen at the chosen
     * item's index. The index comes from indexOf and so relies on equals; it is -1 when the item
     * is absent. A "Details" analytics event is logged for the item's type.
     */
    public void openContent(List<MediaContent> loaded, MediaContent selectMediaContent) {
        ArrayList<ContentModel> contentModels = new ContentModelBuilder().processMediaContents(getContext(), loaded);
        if (contentModels == null) {
            return;
        }
        int position = loaded.indexOf(selectMediaContent);
        FileDetailsManager.openMyFileDetails(getActivity(), contentModels, position, MediaConstants.REQUEST_FOR_MEDIA_DELETE);
        getContentTypesForAnalytics("Details", selectMediaContent.getPath());

    }

    /**
     * If every selected item is already published, each is removed from the published list, the
     * selection is cleared, the navigation header is refreshed and the content notifier removed.
     * Otherwise the selection is handed to the publish screen and then cleared. Clearing
     * afterwards works because publishContents builds its models from the list first.
     */
    protected void publishMechanism() {
        if (!hasSelected()) {
            return;
        }
        if (isRemoveEnable()) {
            for (MediaContent mediaContent : selectedContent) {
                unPublishContent(mediaContent);
            }
            clearSelection();
            navigationHeaderRefreshTask();
            removeContentNotifies();
        } else {
            publishContents();
            clearSelection();
        }
    }

    private void unPublishContent(MediaContent mediaContent) {
        Util.deleteFromPublished(mediaContent.getPath(), getContext());
    }


    private void publishContents() {
        if (!hasSelected()) {
            return;
        }
        // Direct publish is sent as the on-boarding flag and skips the publish-source analytics
        // event.
        boolean isDirectPublish = false;
        MediaConfig mediaConfiguration = getMediaConfiguration();
        if (mediaConfiguration != null && mediaConfiguration.getDirectPublish()) {
            isDirectPublish = true;
        }
        if (!isDirectPublish) {
            EventTracking eventTracking = new EventTracking(getContext());
            eventTracking.Analytics("HyperNet - Publish Source", "Media Library", " ");
        }

        ArrayList<ContentModel> contentModels = new ContentModelBuilder().processMediaContents(getActivity(), selectedContent);
        if (contentModels == null) {
            return;
        }
        AddCollectionInfo addCollectionInfo = new AddCollectionInfo().setContentModels(contentModels).setIsOnBoarding(isDirectPublish);
        // Facebook registration parameters are passed along only when the fragment's metadata is
        // of that type.
        if (FBRegisterParamBuilder.class.isInstance(getMetaData())) {
            addCollectionInfo.setFBRegisterParamBuilder((FBRegisterParamBuilder) getMetaData());
        }
        openActivity(AddCollectionActivity.class, addCollectionInfo);

    }


    /**
     * Must run before getMediaConfiguration returns anything; until then the fragment behaves as
     * if no config exists.
     */
    @Override
    public void setTask() {
        task = getCurrentTask();

    }

    /**
     * Returns null unless the task is a MediaConfigTask whose item is a MediaConfig, which is why
     * every caller null-checks the result.
     */
    public MediaConfig getMediaConfiguration() {
        if (MediaConfigTask.class.isInstance(task) && MediaConfig.class.isInstance(task.getItem())) {
            return (MediaConfig) task.getItem();
        }
        return null;
    }

    /**
     * Paths are handed to the friend list through YoCommon's shared objects rather than intent
     * extras. The onClick caller clears the selection right after the activity is started.
     */
    private void shareContent() {
        if (!hasSelected()) {
            return;
        }
        ArrayList<String> objects = new ArrayList<>();
        for (MediaContent mediaContent : selectedContent) {
            objects.add(mediaContent.getPath());
        }
        YoCommon.setShareObjects(objects);
        Intent intent = new Intent(getActivity(), FriendListActivity.class);
        startActivity(intent);

    }

    private String getStringText(int id) {
        return AndroidUtil.getString(getContext(), id);
    }

    /**
     * Casts the current page, so every pager class listed in pageClasses must extend
     * BaseContentFragment.
     */
    private BaseContentFragment getBaseContentFragment() {
        return (BaseContentFragment) getPagerCurrentFragment();
    }

    @Override
    public void onMediaScanPerform(String path) {

    }

    /**
     * Asks the host activity to refresh the navigation header after unpublishing; skipped with no
     * callback.
     */
    private void navigationHeaderRefreshTask() {
        if (activityCallback == null) {
            return;
        }
        NavigationTask task = new NavigationTask<>();
        task.setContext(getContext());
        task.setTaskType(NavigationTaskType.REFRESH_HEADER);
        activityCallback.onTask(task);
    }

    /**
     * Sends the REMOVE_CONTENT_NOTIFIER task without setting a context, unlike the other tasks
     * built here.
     */
    private void removeContentNotifies() {
        ActivityTask task = new ActivityTask<>();
        task.setTaskType(ActivityTaskType.REMOVE_CONTENT_NOTIFIER);
        activityCallback.onTask(task);
    }


    /**
     * Maps the type returned by Util.getMediaType, ignoring case, to an analytics label. Music,
     * photo, video and app types get their own label, and archive and office types share "Other".
     * Any other type sends no event.
     */
    private void getContentTypesForAnalytics(String action, String path) {
        EventTracking eventTracking = new EventTracking(getContext());
        if (Util.getMediaType(path).equalsIgnoreCase("MUSIC")) {
            eventTracking.Analytics("Media Library - View Media Item", action, "Music");
        } else if (Util.getMediaType(path).equalsIgnoreCase("PHOTO")) {
            eventTracking.Analytics("Media Library - View Media Item", action, "Photo");
        } else if (Util.getMediaType(path).equalsIgnoreCase("VIDEO")) {
            eventTracking.Analytics("Media Library - View Media Item", action, "Video");
        } else if (Util.getMediaType(path).equalsIgnoreCase("APP")) {
            eventTracking.Analytics("Media Library - View Media Item", action, "APK");
        } else if (Util.getMediaType(path).equalsIgnoreCase("RAR") ||
                Util.getMediaType(path).equalsIgnoreCase("PDF") ||
                Util.getMediaType(path).equalsIgnoreCase("DOC") ||
                Util.getMediaType(path).equalsIgnoreCase("PDF") ||
                Util.getMediaType(path).equalsIgnoreCase("ZIP") ||
                Util.getMediaType(path).equalsIgnoreCase("DOCX") ||
                Util.getMediaType(path).equalsIgnoreCase("PPT") ||
                Util.getMediaType(path).equalsIgnoreCase("PPTX") ||
                Util.getMediaType(path).equalsIgnoreCase("XLS")) {

            eventTracking.Analytics("Media Library - View Media Item", action, "Other");
        }


    }
}
