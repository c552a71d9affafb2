/*
 * Base class of the gallery tabs. It holds the hosting BaseMediaActivity, the tab's root view and
 * its CommonAdapter, and answers the activity's questions about an item by row position. Rows
 * carry their adapter position as the view tag: the click listener passes it to handleItemClick,
 * and the long-press listener stores it in the adapter before the activity opens its options sheet
 * for that view. Subclasses must set adapter and fragmentView; until they do, the item getters
 * return null (0 for duration) and the FAB helpers do nothing.
 */
package com.miradex.yoapp.mediagallery.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.mediagallery.activity.BaseMediaActivity;
import com.miradex.yoapp.mediagallery.adapter.CommonAdapter;

/**
 * A tab of the media gallery (BaseMediaActivity): a grid or list of items in a CommonAdapter whose
 * rows carry their position as tag. A tap selects (handleItemClick); a long press marks the row
 * and opens the activity's options sheet for it.
 */
public abstract class CommonFragment extends Fragment {

    protected String TAG;
    /**
     * Taken from getActivity in onCreateView, so it is null before the first view is created;
     * several members check for that.
     */
    protected BaseMediaActivity mediaActivity;
    protected View fragmentView;
    protected CommonAdapter adapter;

    protected View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag must be an Integer set when the row is bound; a view without one makes the
            // unboxing throw.
            handleItemClick((Integer) view.getTag(), view);
        }
    };

    protected View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // Returning false leaves the long press unconsumed while no activity is attached.
            if (mediaActivity == null) return false;
            setLongSelectedPosition((Integer) view.getTag());
            mediaActivity.bottomSheetDialog(view);
            return true;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires every host activity to be a BaseMediaActivity. Subclasses return their
        // own view instead of the one from super.
        mediaActivity = (BaseMediaActivity) getActivity();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected abstract void handleItemClick(int position, View view);

    protected abstract void deleteSelectedItem(int position);

    public abstract void refresh();

    public abstract void refresh(int position);

    protected boolean isForOnboarding() {
        // False when no activity is attached yet, for example when called before onCreateView.
        return mediaActivity != null && mediaActivity.isForOnboarding();
    }

    public void deleteItemFromPos(int position) {
        // Public entry point for the activity; how the item is removed is left to each subclass.
        deleteSelectedItem(position);
    }

    public void notifyUpdate() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public void setLongSelectedPosition(int position) {
        if (adapter != null) adapter.setLongSelectedPosition(position);
    }

    /**
     * The row of the item in this tab, or -1.
     */
    public int getSelectedItemPosition(ContentModel model) {
        // indexOf matches by ContentModel equality, so the row of the first equal item is
        // returned.
        if (adapter == null || adapter.getList() == null) return -1;
        return adapter.getList().indexOf(model);
    }

    public String getPath(int position) {
        ContentModel item = item(position);
        return item == null ? null : item.getFilePath();
    }

    public String getThumbPath(int position) {
        ContentModel item = item(position);
        return item == null ? null : item.getThumbnailPath();
    }

    public String getCaption(int position) {
        ContentModel item = item(position);
        return item == null ? null : item.getFileCaption();
    }

    public String getAlbum(int position) {
        ContentModel item = item(position);
        return item == null ? null : item.getAlbum();
    }

    public String getArtist(int position) {
        ContentModel item = item(position);
        return item == null ? null : item.getArtist();
    }

    public long getMediaDuration(int position) {
        ContentModel item = item(position);
        return item == null ? 0 : item.getMediaDuration();
    }

    public void showFabIcon() {
        setFabVisibility(View.VISIBLE);
    }

    public void hideFabIcon() {
        setFabVisibility(View.GONE);
    }

    private void setFabVisibility(int visibility) {
        // Works before the view exists, and does nothing when the view has no fab.
        View fab = fragmentView == null ? null : fragmentView.findViewById(R.id.fab);
        if (fab != null) fab.setVisibility(visibility);
    }

    private ContentModel item(int position) {
        // Every position getter goes through here, so with no adapter they fall back to null or 0.
        // Range checks are left to the adapter's getItem.
        return adapter == null ? null : adapter.getItem(position);
    }
}
