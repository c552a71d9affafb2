/*
 * Shows the user's own shared content in a two-column staggered grid under a collapsing toolbar
 * that carries their name and profile image. startUi sets up the views, loads the profile image,
 * registers the fragment with DiscoverControl for reaction callbacks (cleared again in onDestroy)
 * and calls refresh. refresh builds the list from the database, puts a placeholder entry at index
 * 0, computes a dominant colour for each real item and hands the list to the adapter. Item taps
 * open a detail screen or the media picker, and onActivityResult uses the request code to decide
 * whether to reload the list, reload the profile or delete a file. Reaction callbacks change the
 * like, download or reshare count of the matching adapter item on the UI thread.
 */
package com.miradex.yoapp.architecture.ui.fragment.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.MenuItem;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.analytics.Tracker;
import com.miradex.analytics.EventTracking;
import com.miradex.createprofile.ViewProfilePhoto;
import com.miradex.layer.control.DiscoverControl;
import com.miradex.message.data.model.ApkMessage;
import com.miradex.yoapp.OnApplication;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.control.constant.ProfileConstant;
import com.miradex.yoapp.architecture.data.adapter.profile.MyProfileAdapter;
import com.miradex.yoapp.architecture.data.enums.navigation.NavigationTaskType;
import com.miradex.yoapp.architecture.data.model.navigation.NavigationTask;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.architecture.ui.activity.details.BaseFileDetailsActivity;
import com.miradex.yoapp.architecture.ui.activity.details.MyFileDetailsActivity;
import com.miradex.yoapp.architecture.ui.activity.media_picker.MediaPickerActivity;
import com.miradex.yoapp.architecture.ui.activity.profile.ProfileEditActivity;
import com.miradex.yoapp.architecture.util.Util;
import com.miradex.yoapp.architecture.util.profile.FriendProfileUtil;
import com.miradex.yoapp.connectivity.ConnectionUtility;
import com.miradex.yoapp.mediagallery.activity.DiscoverableActivity;
import com.miradex.yoapp.mediagallery.loader.PublishedMediaLoader;
import com.miradex.yoapp.modules.settings.ContentReactionListener;
import com.miradex.yoapp.modules.settings.model.SmoothRecyclerView;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.ExtractingProminentColorsFromImage;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.OnScaler;
import com.miradex.yoapp.utility.YoCommonUtility;
import com.miradex.yoapp.utility.YoFont;

import io.left.framekit.ui.fragment.BaseMenuFragment;
import io.left.framekit.util.AndroidUtil;
import io.left.framekit.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Class holds user media information including the fields which provides reaction on media file.
 * <p/>
 */

public class MyProfileFragment extends BaseMenuFragment implements ContentReactionListener {

    /**
     * Request codes for the screens this fragment opens; onActivityResult branches on them. The
     * details screen and the media picker both use REQUEST_DISCOVERABLE, so their results go
     * through the reload branch rather than the REQUEST_DETAIL branch.
     */
    private static final int REQUEST_ADD = 101;
    private static final int REQUEST_DETAIL = 103;
    private static final int REQUEST_UNINSTALL_APP = 104;
    public static final int REQUEST_DISCOVERABLE = 105;
    public static final int REQUEST_PROFILE = 102;
    private static final int REQUEST_EDIT = 100;

    /**
     * Tracker comes from the application in startUi; isInternetAvailable is sampled again on every
     * onResume.
     */
    Tracker tracker;
    boolean isInternetAvailable;
    /**
     * Item whose file path the delete and uninstall-result paths act on; both dereference it, so
     * it must be set before those results arrive.
     */
    ContentModel reminder;

    /**
     * Boolean extra that a returning screen sets to true to make this fragment rebuild its list.
     */
    public static final String REQUEST_DISCOVERABLE_GET_KEY = "REQUEST_DISCOVERABLE_GET_KEY";

    @Override
    protected int getLayoutId() {
        return R.layout.my_profile;
    }

    @Override
    public int getMenuId() {
        return R.menu.menu_yo_user_profile_edit;
    }

    @Override
    protected void startUi() {
        // initView runs before setUserInformation and refresh because both look up views, and
        // refresh needs the recycler's adapter; with no adapter, addOrUpdateContent drops the
        // list.
        setTitle(AndroidUtil.getString(getContext(), R.string.collection_capital));
        setSubTitleTask();
        OnApplication application = (OnApplication) OnContext.get(getActivity());
        tracker = application.getTracker();
        initView();
        setUserInformation();

        // Registers this fragment for reaction events; onDestroy unregisters it.
        DiscoverControl.initContentReactionListener(this);
        refresh();
    }

    private void setSubTitleTask() {
        // Nothing is sent until an activity callback is attached; otherwise a SET_SUB_TITLE task
        // is sent to the host.
        if (activityCallback == null) {
            return;
        }
        NavigationTask task = new NavigationTask<>();
        task.setContext(getContext());
        task.setTaskType(NavigationTaskType.SET_SUB_TITLE);
        activityCallback.onTask(task);
    }

    private void initView() {
        CollapsingToolbarLayout toolbarLayout = (CollapsingToolbarLayout) ViewUtil.getViewById(this, R.id.toolbar_layout);
        toolbarLayout.setCollapsedTitleTypeface(YoFont.init(getActivity()).getRobotoMediumFont());
        toolbarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.White));
        // The fragment is the click listener for both views, and onClick dispatches on the view
        // id.
        ViewUtil.getViewById(this, R.id.editFab).setOnClickListener(this);
        ViewUtil.getViewById(this, R.id.user_image).setOnClickListener(this);

        SmoothRecyclerView recyclerView = getRecyclerView();
        // Two vertical spans; GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS lets the manager move items to
        // close gaps left by items of different heights.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        // The adapter gets the fragment as its click listener, so grid taps and long taps reach
        // onItemClick and onItemLongClick.
        MyProfileAdapter adapter = new MyProfileAdapter(getContext(), this);
        adapter.setClickListener(this);
        ViewUtil.initRecyclerView(manager, adapter, this, recyclerView, true);
    }

    private SimpleDraweeView getImageView() {

        // Returns null when the view cannot be found, for example when the fragment has no view
        // yet; setUserInformation checks for this.
        final View view = ViewUtil.getViewById(getView(), R.id.user_image);
        if (view == null) {
            return null;
        }

        return ((SimpleDraweeView) view);
    }

    @Override
    public void onClick(View v) {

        // The edit button and the add-media menu item both start the media picker.
        switch (v.getId()) {
            case R.id.editFab:
                startActivityToPickMedia();
                break;

            case R.id.layoutStatus:
                Intent intent = new Intent(v.getContext(), ProfileEditActivity.class);
                // Adds a true extra keyed by this class's simple name, marking the caller for the
                // edit screen.
                intent.putExtra(MyProfileFragment.this.getClass().getSimpleName(), true);
                openActivity(ProfileEditActivity.class, intent);
                break;
            case R.id.user_image:
                // The photo screen's result comes back through the profile branch of
                // onActivityResult.
                openActivity(ViewProfilePhoto.class, ProfileConstant.REQUEST_CODE_FOR_UPDATING_MY_PROFILE_INFO_COLLECTION_TAB);
                break;
            case R.id.layoutManage:
                openActivity(DiscoverableActivity.class, REQUEST_DISCOVERABLE);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.menu_item_add_media:
                startActivityToPickMedia();
                break;

            case R.id.menu_item_edit_profile:
                openActivity(ProfileEditActivity.class, ProfileConstant.REQUEST_CODE_FOR_UPDATING_MY_PROFILE_INFO_COLLECTION_TAB);
                break;

            default:
                break;
        }

        // Returns the superclass result even when one of the cases above handled the item.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onItemClick(View view, int position) {
        // Taps and long taps both go through actionUponItemSelection.
        actionUponItemSelection(position);
    }

    private void actionUponItemSelection(int position) {
        MyProfileAdapter adapter = getAdapter();
        // No action without an adapter or on header positions.
        if (adapter == null || adapter.isHeader(position)) {
            return;
        }

        ContentModel item = adapter.getItem(position);
        // Entries that are not real items, such as the placeholder inserted at index 0 by
        // getPopulatedList, open the media picker.
        if (item.isRealItem()) {

            ArrayList<ContentModel> items = (ArrayList<ContentModel>) adapter
                    .getItems();
            // Only real items go to the details screen, so the placeholder never reaches it.
            ArrayList<ContentModel> all_items = new ArrayList<>();
            for (ContentModel i : items) {
                if (i.isRealItem()) {
                    all_items.add(i);
                }
            }

            // A missing file produces a toast and nothing opens.
            boolean fileExist = FriendProfileUtil.checkFileExistence(item.getFilePath());
            if (fileExist) {
                // launchDetails subtracts one from the adapter position, which lines up with
                // all_items when the single non-real entry is at index 0: adapter position 3
                // becomes detail index 2.
                launchDetails(all_items, position);
            } else {
                Util.toast(AndroidUtil.getString(getContext(), R.string.file_not_found));
            }


        } else {
            startActivityToPickMedia();
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        actionUponItemSelection(position);
    }

    @Override
    public void onContentReaction(String fcWrapperId, final String reaction) {

        // The database lookup runs on the caller's thread; the adapter change is posted to the UI
        // thread.
        final ContentModel contentModel = CommonObjectClasss.getDatabase(getActivity()).getContentItem(fcWrapperId);

        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                ContentModel model = getAdapter().getItemById(contentModel.getHashId());
                // A null id or reaction changes nothing. "1" adds a like, "0" removes one but
                // never below zero (a count of 0 stays 0), "fcreq" adds a download and "2" adds a
                // reshare. Any other code leaves the counts as they are but still passes the model
                // back to the adapter.
                if (fcWrapperId != null && reaction != null) {
                    if (reaction.equalsIgnoreCase("1")) {
                        model.setLikeCount(model.getLikeCount() + 1);
                    } else if (reaction.equalsIgnoreCase("0")) {
                        if (model.getLikeCount() > 0)
                            model.setLikeCount(model.getLikeCount() - 1);
                        else
                            model.setLikeCount(0);
                    } else if (reaction.equalsIgnoreCase("fcreq")) {
                        model.setDownloadCount(model.getDownloadCount() + 1);
                    } else if (reaction.equalsIgnoreCase("2")) {
                        model.setReshareCount(model.getReshareCount() + 1);
                    }

                    // Passes the updated model back to the adapter so the change is shown.
                    getAdapter().addItem(model);
                }
            }
        });
    }

    private SmoothRecyclerView getRecyclerView() {
        return (SmoothRecyclerView) ViewUtil.getViewById(this, R.id.recyclerView);
    }

    private MyProfileAdapter getAdapter() {
        // Null while the recycler has no adapter; every caller checks for this, except the
        // reaction and colour callbacks.
        RecyclerView.Adapter adapter = ViewUtil.getAdapter(getRecyclerView());
        if (adapter != null) {
            return (MyProfileAdapter) adapter;
        }

        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener so DiscoverControl stops calling back into a destroyed
        // fragment.
        DiscoverControl.clearReactionListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        showToolbar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Connectivity is read again on every resume.
        isInternetAvailable = ConnectionUtility.isConnectivityEnabled(getActivity());

        // A failure while tinting the overflow button is printed and ignored, so the rest of
        // onResume still runs.
        try {
            YoCommonUtility.setOverflowButtonColor(getActivity(), getResources().getColor(R.color.black));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Rebinds only position 0 so the header reflects changes made elsewhere without rebuilding
        // the list.
        updateOnlyHeader();
    }

    private void updateOnlyHeader() {
        MyProfileAdapter adapter = getAdapter();
        if (adapter != null) {
            // With an empty list there is no position 0 to notify.
            if (adapter.getItems().size() > 0)
                adapter.notifyItemChanged(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The uninstaller returns a result because uninstallTheApp sets EXTRA_RETURN_RESULT; the
        // file leaves the published list only on RESULT_OK.
        if (requestCode == REQUEST_UNINSTALL_APP) {

            if (resultCode == Activity.RESULT_OK) {
                com.miradex.yoapp.mediagallery.Utility.Util.deleteFromPublished(reminder.getFilePath(),
                        getActivity());

            }
        } else if (requestCode == REQUEST_DETAIL) {

            if (data != null) {
                // The detail screen asks for deletion through the "needToDelete" extra; this does
                // nothing when no reminder item is set.
                if (data.getBooleanExtra("needToDelete", false)) {

                    if (reminder == null) {
                        return;
                    }
                    delete();
                }
            }

        }
        else if (requestCode == REQUEST_PROFILE || requestCode == ProfileConstant.REQUEST_CODE_FOR_UPDATING_MY_PROFILE_INFO_COLLECTION_TAB) {
            // The status text and profile image are always reloaded; the full list is rebuilt only
            // when the returned intent has is_profile_info_changed set to true.
            OnPrefManager prefrence = OnPrefManager.init(OnContext.get(getActivity()));
            ViewUtil.setText(getActivity(), R.id.dummy, prefrence.getMyStatus());
            setUserInformation();
            if (data != null && data.hasExtra(getString(R.string.is_profile_info_changed)) && data.getBooleanExtra(getString(R.string.is_profile_info_changed), false)) {
                refresh();
            }
        } else if (requestCode == REQUEST_DISCOVERABLE || requestCode == ProfileConstant.REQUEST_CODE_FOR_UPDATING_MY_COLLECTION_INFO) {
            // A cancelled result or one without the key leaves the list as it is.
            if (data != null && data.getBooleanExtra(REQUEST_DISCOVERABLE_GET_KEY, false)) {
                refresh();
            }
        }
    }

    protected void delete() {
        // The file leaves the published list only when the deletion reports success; for apps it
        // reports false, and removal waits for the uninstall result.
        String filePath = reminder.getFilePath();
        boolean isDeleted = delete(filePath);

        if (isDeleted) {
            com.miradex.yoapp.mediagallery.Utility.Util.deleteFromPublished(filePath, getActivity());
        }
    }

    private boolean delete(String filePath) {
        // An "APP" path is resolved to a package name and sent to the system uninstaller, and
        // false is returned either way. Other paths are deleted directly, and File.delete returns
        // false when this fails.
        if (com.miradex.yoapp.mediagallery.Utility.Util.getMediaType(filePath).equals("APP")) {
            String packageName = com.miradex.yoapp.mediagallery.Utility.Util.getPackagNameFromPath(getActivity(),
                    reminder.getFilePath());
            if (packageName == null) {
                return false;
            }
            uninstallTheApp(packageName);
            return false;
        } else {
            return new File(filePath).delete();
        }
    }


    private void uninstallTheApp(String packageName) {

        // Any exception while starting the uninstall screen is swallowed, so the request silently
        // does nothing.
        try {
            Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
            intent.setData(Uri.parse("package:" + packageName));
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            startActivityForResult(intent, REQUEST_UNINSTALL_APP);
        } catch (Exception e) {
        }
    }

    private void refresh() {
        List<ContentModel> list;
        // Name lookup order: the profile name from MyInfoPrefManager, then the user name from
        // OnPrefManager (written back as the profile name), then an empty string; the result is
        // title-cased for the toolbar.
        MyInfoPrefManager userPrefManager = MyInfoPrefManager.onPref(OnContext.get(getActivity()));
        String userName = userPrefManager.getMyProfileName();

        if (userName ==  null) {
            OnPrefManager preference = OnPrefManager.init(OnContext.get(getActivity()));
            userName = preference.getMyUserName();
            userPrefManager.setMyProfileName(userName);
        }

        if (userName == null) {
            userName = "";
        }
        userName = YoCommonUtility.toTitleCase(userName);
        CollapsingToolbarLayout toolbarLayout = (CollapsingToolbarLayout) ViewUtil.getViewById(this, R.id.toolbar_layout);

        toolbarLayout.setTitle(userName);

        toolbarLayout.setCollapsedTitleTextColor(Color.WHITE);

        // The list, including colour extraction for every real item, is built on the calling
        // thread before it is handed to the adapter.
        list = getPopulatedList();
        addOrUpdateContent(list);

        navigationHeaderRefreshTask();
    }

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
     * Add the list of items to adapter item list to be populated to UI.
     *
     * @param contentModels
     */
    private void addOrUpdateContent(final List<ContentModel> contentModels) {

        // The update is deferred through postDelayedRunnable. The adapter is cleared inside that
        // runnable, then the items are appended in list order on the UI thread, with
        // notifyDataSetChanged after each append.
        AndroidUtil.postDelayedRunnable(new Runnable() {
            @Override
            public void run() {
                final MyProfileAdapter adapter = getAdapter();
                if (adapter == null) {
                    return;
                }
                adapter.clear();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (final ContentModel contentModel : contentModels) {
                            adapter.addItemLastPos(contentModel);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    /**
     * create population items to be displayed on UI.
     *
     * @return
     */
    private List<ContentModel> getPopulatedList() {

        // Every shared item from the database; PublishedMediaLoader is told to load its list for
        // the activity.
        List<ContentModel> discoverContentList = CommonObjectClasss.getDatabase(getActivity()).getAllSharedContentItem();
        PublishedMediaLoader.getInstance().loadList(getActivity());
        setDominateColor(discoverContentList);
        // The placeholder is inserted after the colour step, so it gets no colour, and it takes
        // index 0, which actionUponItemSelection and launchDetails rely on.
        discoverContentList.add(0, new ContentModel().setFileDescription(getResources().getString(R.string.add_media_to_discover)));

        return discoverContentList;
    }

    private void setDominateColor(List<ContentModel> contentModels) {
        // Real items only: apps take the colour from their icon, other files from their thumbnail,
        // and 0 means no colour was found. set writes the same object back at its index.
        int contentSize = contentModels.size();
        for (int index = 0; index < contentSize; index++) {
            ContentModel contentModel = contentModels.get(index);
            if (!contentModel.isRealItem()) {
                continue;
            }

            if ("APP".equals(contentModel.getFileType())) {
                contentModel.setDominateColor(generateColorForApp(contentModel.getFilePath()));
            } else {
                contentModel.setDominateColor(generateColorCode(contentModel.getThumbnailPath()));
            }
            contentModels.set(index, contentModel);
        }
    }

    /**
     * Task highlights to set a dominant color in the background for items in list.
     */
    private void setDominateColorAndRefresh(List<ContentModel> contentModels) {

        // Same colour rules as setDominateColor, but computed on a new thread. Each item's refresh
        // is posted to the UI thread, and posting is skipped once the fragment has no activity.
        final List<ContentModel> list = contentModels;

        new Thread(new Runnable() {

            @Override
            public void run() {
                for (final ContentModel contentModel : list) {
                    if (!contentModel.isRealItem()) {
                        continue;
                    }

                    if (contentModel.getFileType().equals("APP")) {
                        contentModel.setDominateColor(generateColorForApp(contentModel.getFilePath()));
                    } else {
                        contentModel.setDominateColor(generateColorCode(contentModel.getThumbnailPath()));
                    }

                    if (getActivity() == null) {
                        continue;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (contentModel != null) {
                                getAdapter().refreshItem(contentModel);

                            }

                        }
                    });
                }
            }
        }).start();
    }

    private int generateColorForApp(String filePath) {
        // Stays 0 when the package info or its icon cannot be obtained from the archive.
        int colorCode = 0;
        ApkMessage apkMessage = new ApkMessage();

        apkMessage.packageInfo = com.miradex.yoapp.mediagallery.Utility.Util.getPackageInfo(filePath, OnContext.get(getActivity()));
        if (apkMessage.packageInfo != null) {
            Bitmap apkIcon = com.miradex.yoapp.mediagallery.Utility.Util
                    .bitmapFromDrawable(apkMessage.packageInfo.applicationInfo
                            .loadIcon(getContext().getPackageManager()));

            if (apkIcon != null) {
                colorCode = ExtractingProminentColorsFromImage
                        .GetAppropriatePalletColorFromImage(apkIcon);
            }
        }
        return colorCode;
    }


    private int generateColorCode(String thumbPath) {
        int colorCode = 0;
        // A null path or the "no_thumb" value skips the scaler and returns 0, as does a thumbnail
        // that fails to load.
        if (thumbPath != null && !thumbPath.equals("no_thumb")) {

            Bitmap bitmap = OnScaler.init(OnContext.get(getActivity()))
                    .getThumnailImage(
                            OnScaler.ImageTier.THUMB,
                            thumbPath);
            if (bitmap != null) {
                colorCode = ExtractingProminentColorsFromImage
                        .GetAppropriatePalletColorFromImage(bitmap);
            }

        }
        return colorCode;
    }

    private void setUserInformation() {
        // The value "p_img" means no custom image is stored; any other value is turned into a URI
        // and shown only when both the URI and the image view exist.
        if (!(OnPrefManager.init(OnContext.get(getActivity())).getUserProfileImage().equals("p_img"))) {
            final Uri uri = YoCommonUtility.getImageUriFromLink(OnPrefManager.init(OnContext.get(getActivity())).getUserProfileImage());
            if (uri != null) {
                SimpleDraweeView draweeView = this.getImageView();
                if (draweeView != null) {
                    draweeView.setImageURI(uri);
                }
            }

        }
    }

    private void launchDetails(ArrayList<ContentModel> items1, int selectedPos) {

        // An empty list opens nothing.
        if (items1.size() == 0) {
            return;
        }

        final Intent intent = new Intent(getActivity(),
                MyFileDetailsActivity.class);
        // Adapter position minus one gives the index in the filtered list; the result comes back
        // under REQUEST_DISCOVERABLE.
        intent.putExtra("position", selectedPos - 1);
        intent.putParcelableArrayListExtra(
                BaseFileDetailsActivity.class.getName(), items1);
        startActivityForResult(intent, REQUEST_DISCOVERABLE);

    }

    private void startActivityToPickMedia() {
        // Logs an analytics event before opening the picker; a picker result asking for a reload
        // rebuilds the list through the REQUEST_DISCOVERABLE branch.
        new EventTracking(getContext()).Analytics("HyperNet - Publish Source", "Collection", " ");
        openActivity(MediaPickerActivity.class, REQUEST_DISCOVERABLE);
    }

}
