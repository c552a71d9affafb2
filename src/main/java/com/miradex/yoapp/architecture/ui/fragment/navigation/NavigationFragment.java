/*
 * Builds and drives the app's navigation drawer: a RecyclerView list of navigation items with a
 * profile image, plus a footer of settings, about, hotspot and close buttons. On startUi the
 * adapter is created, the stored profile image is requested, the item list is filled, and an
 * initial item is selected from the launching Intent or the provider's default. Clicks from the
 * adapter and the footer land in onClick, which updates the adapter's single selection and then
 * forwards the choice to the hosting activity through a posted runnable, when the activity
 * implements NavigationListener. The hotspot manager reports back through onStartSpotHotspot,
 * which switches the footer between its normal and hotspot-open layouts.
 */
package com.miradex.yoapp.architecture.ui.fragment.navigation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.miradex.analytics.EventTracking;
import com.miradex.message.callback.BitmapCallback;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.callback.HotspotListener;
import com.miradex.yoapp.architecture.data.adapter.navigation.NavigationAdapter;
import com.miradex.yoapp.architecture.data.manager.wifi.HotspotManager;
import com.miradex.yoapp.architecture.data.model.navigation.NavigationItem;
import com.miradex.yoapp.architecture.data.provider.runtime.NavigationProvider;
import com.miradex.yoapp.architecture.ui.activity.navigation.BaseNavigationActivity;
import com.miradex.yoapp.architecture.ui.activity.navigation.NavigationActivity;
import com.miradex.yoapp.architecture.util.Util;
import com.miradex.yoapp.utility.GetBitmapFromPipelineFresco;
import com.miradex.yoapp.utility.OnPrefManager;

import io.left.framekit.ui.fragment.BaseFragment;
import io.left.framekit.util.AndroidUtil;
import io.left.framekit.util.ViewUtil;

public final class NavigationFragment extends BaseFragment implements View.OnClickListener, BitmapCallback, HotspotListener {
    @Override
    public void startUi() {
        // Must run first: it installs the adapter on the RecyclerView, and every later step finds
        // the adapter by reading it back from that view.
        initView();
        setOwnInfo();
        loadView();
    }

    /**
     * invoked when a view is clicked, if the view is clicked event about the navigation drawer user button this will be consumed here
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonEdit:
                navigationHeaderSelect(NavigationProvider.NavHeaderItem.EDIT_PROFILE);
                break;
            // Besides notifying the listener of the header choice, the profile image and shared
            // layout also move the list highlight, to COLLECTION and ACTIVITY respectively,
            // without sending an item event.
            case R.id.imageProfile:
                navigationHeaderSelect(NavigationProvider.NavHeaderItem.PROFILE);
                setSelectedItem(NavigationProvider.NavigationType.COLLECTION);
                break;
            case R.id.layoutShared:
                navigationHeaderSelect(NavigationProvider.NavHeaderItem.SHARE);
                setSelectedItem(NavigationProvider.NavigationType.ACTIVITY);
                break;
            case R.id.layoutCollection:
                navigationHeaderSelect(NavigationProvider.NavHeaderItem.COLLECTION);
                break;
            case R.id.layoutSaved:
                navigationHeaderSelect(NavigationProvider.NavHeaderItem.DATA);
                break;
            case R.id.layoutItem:
                // Item rows carry their NavigationItem in the view tag, so the cast relies on the
                // adapter setting that tag on every row that uses this id.
                navigationSelected((NavigationItem) view.getTag());
                break;
            case R.id.imageButton_settings:
                navigationFooterItemSelected(NavigationProvider.NavFooterItem.SETTINGS);
                break;
            case R.id.imageButton_about:
                navigationFooterItemSelected(NavigationProvider.NavFooterItem.ABOUT);
                break;
            case R.id.imageButton_hotspot:
                navigationFooterItemSelected(NavigationProvider.NavFooterItem.HOTSPOT);
                break;
            case R.id.close:
                navigationFooterItemSelected(NavigationProvider.NavFooterItem.CLOSE);
                break;
            default:
                break;
        }
    }


    public void setOwnInfo() {
        String imageUrl = OnPrefManager.init(OnContext.get(getActivity())).getUserProfileImage();
        // The image is requested at 200 by 300 with this fragment as the BitmapCallback, so the
        // result arrives later in onBitmapCreated rather than being returned here.
        GetBitmapFromPipelineFresco.getInstance(OnContext.get(null)).getImageBitmap(imageUrl, 200, 300, this, false, true);
    }

    @Override
    public void onBitmapCreated(Bitmap bitmap) {
        // The adapter is looked up again because the view may have been torn down between the
        // request and the callback; in that case the bitmap is dropped.
        NavigationAdapter navigationAdapter = getNavigationAdapter();
        if (navigationAdapter != null)
            navigationAdapter.updateProfile(new BitmapDrawable(getResources(), bitmap));
    }

    private void initView() {
        initRecyclerView();
    }

    /**
     * resolve NavigationItems from the navigation provider
     */
    private void resolveNavigationItems() {
        NavigationAdapter navigationAdapter = getNavigationAdapter();
        // The provider's full item list is handed to the adapter with index 0.
        if (navigationAdapter != null)
            navigationAdapter.addItem(0, NavigationProvider.navigationItems(getContext()));
    }

    /**
     * load the navigation items and profile, then select the navigation item from the intent data or the default navigation item
     */
    private void loadView() {
        resolveNavigationItems();
        resolveProfile();
        // Selection happens only after the items are added, so the adapter can match and highlight
        // the chosen item.
        loadView(getNavigationItem(getActivity().getIntent()));
        addClickOnFooter();
    }

    /**
     * get the navigation item according to the Intent that will be used as a default selected navigation item.
     *
     * @param intent the intent from the accommodating Activity
     * @return a NavigationItem built via the intent, if an issue is encountered the default navigation item is returned
     */
    private NavigationItem getNavigationItem(Intent intent) {
        // Built up front so every fallback path returns the same default.
        NavigationItem defNavigationItem = NavigationProvider.defaultNavigationItem(getContext());
        if (intent == null)
            return defNavigationItem;

        Bundle bundle = intent.getExtras();
        if (bundle == null)
            return defNavigationItem;

        // The item is stored as a Parcelable under the NavigationActivity class name; if that key
        // holds null, null is returned and loadView(NavigationItem) then selects nothing.
        if (bundle.containsKey(NavigationActivity.class.getName()))
            return bundle.getParcelable(NavigationActivity.class.getName());

        return defNavigationItem;
    }

    private void addClickOnFooter() {
        View viewById = ViewUtil.getViewById(getView(), R.id.imageButton_hotspot);
        ViewUtil.setClickListener(viewById, this);

        View viewById1 = ViewUtil.getViewById(getView(), R.id.imageButton_about);
        ViewUtil.setClickListener(viewById1, this);
        viewById1 = ViewUtil.getViewById(getView(), R.id.imageButton_settings);
        ViewUtil.setClickListener(viewById1, this);
        viewById1 = ViewUtil.getViewById(getView(), R.id.close);
        ViewUtil.setClickListener(viewById1, this);

    }

    /**
     * load the view with the given default navigation item
     *
     * @param defaultItem the default navigation item to display
     */
    private void loadView(NavigationItem defaultItem) {
        // Skips the selection when the RecyclerView or adapter is missing, or when the Intent
        // supplied a null item.
        if (getNavigationAdapter() == null || defaultItem == null)
            return;
        navigationSelected(defaultItem);
    }


    private void resolveProfile() {
        String imageUri = OnPrefManager.init(OnContext.get(getActivity())).getUserProfileImage();
        // Unlike setOwnInfo, this path skips an empty stored image URI.
        if (!AndroidUtil.isEmpty(imageUri)) {
            try {

                Uri uri = Util.getUriFromPath(imageUri);
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                // Evicting the memory-cached copy first makes the pipeline fetch the image again,
                // so a new picture stored at the same path replaces the old one.
                imagePipeline.evictFromMemoryCache(uri);
                GetBitmapFromPipelineFresco.getInstance(OnContext.get(null)).getImageBitmap(imageUri, 200, 300, this, false, true);
            } catch (NullPointerException e) {
                // A null pointer anywhere in the URI conversion or the pipeline calls is logged
                // and ignored, leaving the current profile image in place.
                e.printStackTrace();
            }
        }
    }

    /**
     * a Profile item was selected, use the message of the item selected to perform an appropriate drawer action
     *
     * @param navHeaderItem the item type selected
     */
    public void navigationHeaderSelect(final NavigationProvider.NavHeaderItem navHeaderItem) {
        // The listener call is posted rather than made directly; the listener is resolved inside
        // the runnable, so a detached fragment sends nothing.
        AndroidUtil.postDelayedRunnable(new Runnable() {
            @Override
            public void run() {
                BaseNavigationActivity.NavigationListener navigationListener = getNavigationListener();
                if (navigationListener != null)
                    navigationListener.onNavHeaderSelected(navHeaderItem);
            }
        });
    }

    /**
     * a navigation item was selected, do an appropriate drawer action accordingly
     *
     * @param navigationItem the item that was selected
     */
    public void navigationSelected(final NavigationItem navigationItem) {
        NavigationAdapter navigationAdapter = getNavigationAdapter();
        // Items already selected keep their state, but the listener below is still notified on
        // every call.
        if (navigationAdapter != null && !navigationAdapter.isSelected(navigationItem)) {
            switch (navigationItem.getNavigationType()) {
                // INVITE and HELP are passed to the listener without taking the highlight, so the
                // previously selected item stays marked.
                case INVITE:
                case HELP:
                    break;
                default:
                    // Clearing before toggling keeps at most one item highlighted in the list.
                    navigationAdapter.clearSelection();
                    navigationAdapter.toggleSelection(navigationItem);
                    break;
            }
        }
        AndroidUtil.postDelayedRunnable(new Runnable() {
            @Override
            public void run() {
                BaseNavigationActivity.NavigationListener navigationListener = getNavigationListener();
                if (navigationListener != null)
                    navigationListener.onNavItemSelected(navigationItem);
            }
        });
    }

    private void navigationFooterSelected(final NavigationProvider.NavFooterItem navFooterItem) {
        // Footer choices remove any list highlight before the posted listener call.
        NavigationAdapter navigationAdapter = getNavigationAdapter();
        if (navigationAdapter != null)
            navigationAdapter.clearSelection();
        AndroidUtil.postDelayedRunnable(new Runnable() {
            @Override
            public void run() {
                BaseNavigationActivity.NavigationListener navigationListener = getNavigationListener();
                if (navigationListener != null)
                    navigationListener.onNavFooterSelected(navFooterItem);
            }
        });
    }

    public void navigationFooterItemSelected(NavigationProvider.NavFooterItem navFooterItem) {
        switch (navFooterItem) {
            case HOTSPOT:
                // HOTSPOT does not go through navigationFooterSelected, so the list selection is
                // kept and the listener is not told; the hotspot manager answers through
                // onStartSpotHotspot.
                new EventTracking(getActivity()).Analytics("'Create A Hotspot", "From Menu", " ");
                HotspotManager.initManager(getContext()).startOrStopHotspot(false, this);
                break;
            // CLOSE has no break: after calling the hotspot manager it also runs the default
            // branch, clearing the selection and notifying the listener.
            case CLOSE:
                HotspotManager.initManager(getContext()).startOrStopHotspot(false, this);
            default:
                navigationFooterSelected(navFooterItem);
                break;
        }
        // The drawer is closed after every footer choice, but only when hosted by
        // NavigationActivity.
        Activity activity = getActivity();
        if (activity instanceof NavigationActivity) {
            ((NavigationActivity) activity).closeDrawer();
        }
    }

    //--------------------------------------------------------------------------------------------
    /*UI*/
    //--------------------------------------------------------------------------------------------

    /**
     * init the drawer's items display
     */
    private void initRecyclerView() {
        RecyclerView recyclerView = ViewUtil.getRecyclerView(getView(), R.id.recyclerView);
        if (recyclerView != null) {
            // The layout manager uses the RecyclerView's own context, and the fragment is set as
            // the adapter's click listener so row clicks reach onClick.
            LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
            NavigationAdapter navigationAdapter = new NavigationAdapter();
            navigationAdapter.setClickListener(this);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(navigationAdapter);
        }
    }

    private NavigationAdapter getNavigationAdapter() {
        RecyclerView recyclerView = ViewUtil.getRecyclerView(getView(), R.id.recyclerView);
        // Returns null when there is no view yet, when the RecyclerView id is missing, or after
        // the view is destroyed, and callers check for that.
        NavigationAdapter navigationAdapter = null;
        if (recyclerView != null)
            navigationAdapter = (NavigationAdapter) recyclerView.getAdapter();
        return navigationAdapter;
    }

    private BaseNavigationActivity.NavigationListener getNavigationListener() {
        Class<BaseNavigationActivity.NavigationListener> listenerClass = BaseNavigationActivity.NavigationListener.class;
        Activity activity = getActivity();
        // isInstance is false for a null activity, so a detached fragment yields no listener and
        // callers skip the event.
        if (listenerClass.isInstance(activity))
            return (BaseNavigationActivity.NavigationListener) activity;
        return null;
    }

    public void activityItemRefresher(long messageCount) {

        NavigationAdapter navigationAdapter = getNavigationAdapter();
        // The provider supplies the activity feed item; its count is set to messageCount before it
        // is handed back to the adapter through addItem.
        NavigationItem item = NavigationProvider.getActivityFeedNavigationItem(getContext());
        if (item == null || navigationAdapter == null)
            return;
        item.setCount(messageCount);
        navigationAdapter.addItem(item);
    }

    public void activityItemRefresherForOnBoarding(boolean onBoardingFbRegistration) {
        NavigationAdapter navigationAdapter = getNavigationAdapter();
        // The provider's users item gets the onboarding flag set before it is handed to the
        // adapter through addItem.
        NavigationItem item = NavigationProvider.getUsersNavigationItem(getContext());
        if (item == null || navigationAdapter == null)
            return;

        item.setOnBoardingFbRegistration(onBoardingFbRegistration);
        navigationAdapter.addItem(item);
    }

    /**
     * May be called from any thread; the redraw is posted to the UI thread, and nothing happens
     * once the fragment has no activity.
     */
    public synchronized void navigationRefresh() {
        Activity activity = getActivity();
        if (activity == null)
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NavigationAdapter navigationAdapter = getNavigationAdapter();
                if (navigationAdapter == null)
                    return;
                // Only the row at position 0 is redrawn.
                navigationAdapter.notifyItemChanged(0);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_navigation;
    }

    @Override
    public void onStartSpotHotspot(boolean start) {
        // true switches the footer to the hotspot-open layout, false restores the normal one.
        if (start) {
            hotspotBarOpen();
        } else {
            hotspotBarClose();
        }
    }

    @Override
    public boolean backPressed() {
        // Returning false leaves back handling to the host.
        return false;
    }

    /**
     * Moves the highlight to the item of the given type without notifying the listener; returns
     * null when there is no adapter, otherwise whatever the adapter finds for that type.
     */
    public NavigationItem setSelectedItem(NavigationProvider.NavigationType navigationType) {
        NavigationAdapter navigationAdapter = getNavigationAdapter();
        if (navigationAdapter == null)
            return null;
        NavigationItem item = navigationAdapter.getItem(navigationType);
        if (!navigationAdapter.isSelected(item)) {
            navigationAdapter.clearSelection();
            navigationAdapter.toggleSelection(item);
        }

        return item;
    }

    public void hotspotBarClose() {
        // Each view is null-checked, so this is harmless when the view is gone; it is the reverse
        // of hotspotBarOpen.
        View viewById = ViewUtil.getViewById(getView(), R.id.close);
        if (viewById != null)
            viewById.setVisibility(View.GONE);
        View toolbar = ViewUtil.getViewById(getView(), R.id.active);
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }

        View navigation_settings = ViewUtil.getViewById(getView(), R.id.imageButton_settings);
        if (navigation_settings != null)
            navigation_settings.setVisibility(View.VISIBLE);

        View navigation_about = ViewUtil.getViewById(getView(), R.id.imageButton_about);
        if (navigation_about != null)
            navigation_about.setVisibility(View.VISIBLE);
        ViewUtil.setImageResource(getView(), R.id.imageButton_hotspot, R.drawable.hotspot);

    }

    public void hotspotBarOpen() {
        // Guard for hotspot callbacks that arrive after the fragment is detached; the lookups
        // below are not null-checked and depend on the layout being present.
        if (!isAdded())
            return;
        ViewUtil.getViewById(getView(), R.id.close).setVisibility(View.VISIBLE);

        ViewUtil.getViewById(getView(), R.id.active).setVisibility(View.VISIBLE);
        // The active bar shows the hotspot name read from preferences, while settings and about
        // are hidden so that only close and the hotspot button remain.
        ViewUtil.setText(getView(), R.id.active, (OnPrefManager.init(getActivity()).getHotSpotName()));
        ViewUtil.getViewById(getView(), R.id.imageButton_settings).setVisibility(View.GONE);
        ViewUtil.getViewById(getView(), R.id.imageButton_about).setVisibility(View.GONE);
        ViewUtil.setImageResource(getView(), R.id.imageButton_hotspot, R.drawable.hotspot_open);
    }

}
