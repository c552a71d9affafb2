/*
 * Shared lifecycle for tabs that fill one RecyclerView from a background load. onCreateView first
 * lets the base class attach the activity and registers the tab. It then either reuses the
 * existing view or builds the list, the adapter and its listeners before starting the first
 * refresh. Each refresh runs load on a new thread and hands the result to the adapter on the main
 * thread, dropping any result whose load was overtaken by a newer refresh. A tap toggles the
 * item's selection in the adapter and reports the item to the activity.
 */
package com.miradex.yoapp.mediagallery.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miradex.yoapp.architecture.data.model.profile.ContentModel;

import java.util.List;

/**
 * A media gallery tab whose items are read off the main thread (load) and shown in one list
 * (a grid of columns, or rows for 1). A tap selects an item.
 */
abstract class MediaListFragment extends CommonFragment {

    private final int columns;

    /**
     * Counts refresh calls; a finished load applies its items only while its number is still the
     * latest.
     */
    private int loadGeneration;

    MediaListFragment(int columns) {
        this.columns = columns;
    }

    /**
     * Registers the tab with the activity.
     */
    protected abstract void register();

    /**
     * The items of the tab; runs off the main thread.
     */
    protected abstract List<ContentModel> load();

    protected abstract void createAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Runs on every view creation, reuse included, so the activity points at this tab again
        // each time it is shown. register implementations use mediaActivity, which the super call
        // has just set.
        register();
        if (fragmentView != null) {
            // A view built earlier is returned as is, without a new load.
            return fragmentView;
        }
        RecyclerView recyclerView = new RecyclerView(mediaActivity);
        // For example, 4 columns gives a grid and 1 gives a vertical list.
        recyclerView.setLayoutManager(columns > 1 ? new GridLayoutManager(mediaActivity, columns)
                : new LinearLayoutManager(mediaActivity));
        createAdapter();
        // Listeners are attached after createAdapter because it creates a new adapter.
        adapter.setItemOnClickListener(onClickListener);
        adapter.setItemLongClickListener(longClickListener);
        recyclerView.setAdapter(adapter);
        fragmentView = recyclerView;
        refresh();
        return fragmentView;
    }

    @Override
    protected void handleItemClick(int position, View view) {
        if (mediaActivity == null || adapter == null) return;
        adapter.alterSelection(position);
        mediaActivity.handleSelection(adapter.getItem(position));
    }

    @Override
    protected void deleteSelectedItem(int position) {
        adapter.removeItem(position);
    }

    @Override
    public void refresh() {
        if (mediaActivity == null || adapter == null) return;
        // Example: two refreshes get generations 1 and 2. If the first load finishes last, 1
        // differs from 2 and its list is dropped, so the newer load's items stay.
        final int generation = ++loadGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // load runs on a new plain thread each time, so it must not touch views.
                final List<ContentModel> items = load();
                mediaActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != loadGeneration) return;
                        adapter.refreshList(items);
                    }
                });
            }
        }).start();
    }

    @Override
    public void refresh(int position) {
        // Unlike refresh(), this assumes the adapter and activity exist. The item is read before
        // its selection is removed and the list reloaded, so the activity gets the item that was
        // at this position.
        ContentModel item = adapter.getItem(position);
        adapter.removeSelection(position);
        refresh();
        mediaActivity.handleUnpublishedSelection(item);
    }
}
