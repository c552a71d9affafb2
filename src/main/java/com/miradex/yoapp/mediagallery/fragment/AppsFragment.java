/*
 * Shows the device's installed apps in a four-column grid and passes taps on to the hosting media
 * activity's selection handling. onCreateView builds the view only once and returns the cached
 * fragmentView on later calls. The adapter starts with an empty list, which a background thread
 * fills and hands over on the UI thread. Clicks toggle selection in the adapter and then report
 * the item to the activity. refresh(int) clears one selection and reports that item as
 * unpublished.
 */
package com.miradex.yoapp.mediagallery.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.mediagallery.Utility.Util;
import com.miradex.yoapp.mediagallery.adapter.ApplicationAdapter;
import com.miradex.yoapp.mediagallery.model.Application;
import com.miradex.yoapp.mediagallery.tour.TourAppsActivity;

import java.util.ArrayList;
import java.util.List;

public class AppsFragment extends CommonFragment {

    private static final int NUM_COLUMNS = 4;
    private List<ContentModel> appList;

    private RecyclerView recyclerView;

    private PackageManager pm;

    public static AppsFragment newInstance()
    {
        AppsFragment appsFragment=new AppsFragment();
        return appsFragment;
    }

    public AppsFragment()
    {
        TAG="Media - Apps tab";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Registration happens before the cached-view check, so the activity points at this
        // fragment even when the view is reused.
        mediaActivity.setCurrentAppsFragment(this);

        if (fragmentView != null) {
            return fragmentView;
        }

        fragmentView = inflater.inflate(R.layout.fragment_apps, container, false);

        pm = mediaActivity.getPackageManager();
        recyclerView = (RecyclerView) fragmentView.findViewById(R.id.rv);
        if(mediaActivity instanceof TourAppsActivity) {
            ((TourAppsActivity)mediaActivity).setListener(recyclerView);
        }
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), NUM_COLUMNS);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        // The empty list lets the grid attach and draw before the app list has loaded.
        appList = new ArrayList();


        adapter = new ApplicationAdapter(mediaActivity,appList,isForOnboarding());
        recyclerView.setAdapter(adapter);
        adapter.setItemOnClickListener(onClickListener);
        adapter.setItemLongClickListener(longClickListener);

        //Run async
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Loading runs off the main thread, and the adapter receives the new list only
                // inside runOnUiThread.
                appList = Util.getInstalledApps(mediaActivity);
                mediaActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setAppList(appList);
                    }
                });
            }
        }).start();

        return fragmentView;
    }


    @Override
    protected void handleItemClick(int position, View view) {

        if (mediaActivity == null || adapter == null) {
            return;
        }

        // During the tour, when the activity's list already holds exactly one item, a tap on an
        // unselected app is ignored. A tap on the selected app still goes through and toggles it
        // off.
        if(mediaActivity instanceof TourAppsActivity
                && mediaActivity.getList()!=null
                && mediaActivity.getList().size()==1
                && !adapter.getItem(position).isSelected()
                ) {
            return;
        }

        // The adapter toggles first, so the item passed to handleSelection already carries its new
        // selected state.
        adapter.alterSelection(position);
        mediaActivity.handleSelection(adapter.getItem(position));

        adapter.getList();
    }

    public String getPack(int position) {
        // The cast assumes every adapter item at this position is an Application.
        return ((Application)adapter.getItem(position)).getPack();
    }

    @Override
    protected void deleteSelectedItem(int position) {
        adapter.delete(position);
    }

    @Override
    public void refresh()
    {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refresh(int position) {
        // The item is read before its selection is removed, so the same model can be reported
        // after the grid redraws.
        ContentModel contentModel = adapter.getItem(position);
        adapter.removeSelection(position);
        refresh();
        mediaActivity.handleUnpublishedSelection(contentModel);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public int getSelectedAppOrPositionOfYo()
    {
        return adapter.getSelectedPosition();
    }

}
