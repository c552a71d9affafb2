/*
 * Base class for media tabs hosted inside a BaseMediaFragment: it finds that parent in startUi and
 * sends item clicks, selection changes, opening and publishing to it. Subclasses supply their
 * select adapter, content lookups and refresh hooks, and the base uses the adapter to toggle,
 * clear and notify items, calling refreshFragment after each change. Selection lives in two
 * places, the adapter and the parent's selectedContent, and setUserVisibleHint brings the adapter
 * back in line when the tab becomes visible. Subclasses that cache their root view in fragments
 * get it detached from its old parent in onDetach so it can be reused.
 */
package com.miradex.yoapp.architecture.ui.fragment.media;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.miradex.yoapp.architecture.control.constant.MediaConstants;
import com.miradex.yoapp.architecture.data.adapter.media.CameraSectionAdapter;
import com.miradex.yoapp.architecture.data.model.media.MediaConfig;
import com.miradex.yoapp.architecture.data.model.media.MediaContent;
import com.miradex.yoapp.architecture.tools.sectionedrecyclerview.SimpleSectionedAdapter;

import io.left.framekit.data.adapter.BaseSelectAdapter;
import com.miradex.layer.ui.listener.RecyclerClickListener;
import io.left.framekit.ui.activity.BaseActivity;
import io.left.framekit.ui.fragment.BaseFragment;

import java.util.List;

public abstract class BaseContentFragment extends BaseFragment implements RecyclerClickListener.OnItemClickListener {
    /**
     * Set in startUi only when the activity's current fragment is a BaseMediaFragment; while it is
     * null, clicks, opening, publishing and the config and selection getters do nothing or return
     * null.
     */
    protected BaseMediaFragment parentFragment;
    /**
     * Root view a subclass keeps for reuse; null means no cached view.
     */
    protected View fragments;

    @Override
    public void startUi() {
        super.startUi();
        Activity activity = getActivity();
        if(activity == null)
            return;
        // Casts the host activity to BaseActivity; if the current fragment is of another type, any
        // earlier parent is kept.
        if(BaseMediaFragment.class.isInstance(((BaseActivity) activity).getCurrentFragment())) {
            parentFragment = (BaseMediaFragment) ((BaseActivity) activity).getCurrentFragment();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Android refuses to add a view that still has a parent, so a cached root is removed from
        // its old container here.
        if(fragments != null) {
            ViewParent parent = fragments.getParent();
            if (parent != null)
                ((ViewGroup) parent).removeView(fragments);
        }
    }


    protected abstract void refreshFragment(boolean changedtype);

    protected abstract void selectionManager(List<MediaContent> changedList);

    public void openContent(List<MediaContent> mediaContents, MediaContent builtItem) {
        if(parentFragment == null || mediaContents == null)
            return;
        parentFragment.openContent(mediaContents, builtItem);
    }

    public void fabAction() {
        if(parentFragment == null)
            return;
        parentFragment.fabActionSendListener();
    }
    protected abstract void addNewContent(String id);

    public void clearAllSelection() {
        BaseSelectAdapter adapter = getSelectBaseAdapter();
        if(adapter == null)
            return;
        adapter.clearSelection();
        // False tells the subclass that the set of contents is unchanged; notifyContents passes
        // true only after a delete.
        refreshFragment(false);
    }

    public List<MediaContent> getSelectedContents() {
        if(parentFragment == null)
            return null;
        return parentFragment.selectedContent;
    }

    public MediaConfig getMediaConfiguration() {
        if(parentFragment == null)
            return null;
        return parentFragment.getMediaConfiguration();
    }


    protected abstract BaseSelectAdapter getSelectBaseAdapter();

    protected void notifyFragments() {
        BaseSelectAdapter baseSelectAdapter = getSelectBaseAdapter();
        if(baseSelectAdapter == null)
            return;
        baseSelectAdapter.notifyDataSetChanged();
    }

    protected abstract MediaContent getMediaContent(String id);

    /**
     * The notifyType picks the action: delete removes the item and refreshes with true, update
     * redraws it and refreshes with false, and any other value does nothing. Null ids are dropped
     * before the lookup.
     */
    protected void notifyContents(String id, int notifyType) {
        BaseSelectAdapter baseSelectAdapter = getSelectBaseAdapter();
        if(baseSelectAdapter == null)
            return;
        if(id == null)
            return;
        MediaContent mediaContent = getMediaContent(id);
        switch(notifyType) {
            // content deleted
            case MediaConstants.NOTIFY_CONTENT_DELETE:
                baseSelectAdapter.removeItem(mediaContent);
                refreshFragment(true);
                break;
            // content modified
            case MediaConstants.NOTIFY_CONTENT_UPDATE:
                baseSelectAdapter.notifyItemChanged(mediaContent);
                refreshFragment(false);
                break;
        }
    }


    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // On becoming visible, the adapter's selection is checked against the parent's shared
        // list: if any selected item is missing from it, or the list is empty, all adapter
        // selection is cleared. For example, with A and B selected and only A shared, B is
        // missing, so both are cleared; a null list leaves everything as it is.
        if(visible) {
            BaseSelectAdapter adapter = getSelectBaseAdapter();
            if(adapter == null)
                return;
            List<MediaContent> contents = getSelectedContents();
            // Camera and photo tabs receive the shared list through selectionManager before the
            // check below.
            photoCameraManagement(contents);
            if (adapter.hasSelected()) {
                if (contents == null)
                    return;
                if (contents.size() > 0) {
                    List<MediaContent> adapterSelectedItems = adapter.getSelectedItems();
                    for (MediaContent mediaContent : adapterSelectedItems) {
                        if (!contents.contains(mediaContent)) {
                            adapter.clearSelection();
                            refreshFragment(false);
                            return;
                        }
                    }
                } else {
                    adapter.clearSelection();
                    refreshFragment(false);
                }
            }
        }
    }

    private void photoCameraManagement(List<MediaContent> contents) {
        if(parentFragment == null)
            return;
        BaseFragment fragment = parentFragment.getFragment();
        // selectionManager runs only when the parent's current fragment is a camera or photo tab.
        if (CameraFragment.class.isInstance(fragment) || PhotoFragment.class.isInstance(fragment)) {
            selectionManager(contents);
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onItemLongClick(View v, int index) {
        if(parentFragment == null || isSectionHeader(index))
            return;
        contentSelectionOperation(v, index);
    }

    @Override
    public void onItemClick(View v, int index) {
        if(parentFragment == null || isSectionHeader(index))
            return;
        // While anything is selected, a tap toggles selection like a long press; otherwise single
        // click mode decides between selecting and opening the full content list at the tapped
        // item.
        if(parentFragment.hasSelected()) {
            contentSelectionOperation(v, index);
        } else {
            MediaConfig mediaConfig = getMediaConfiguration();
            if(mediaConfig != null && mediaConfig.getEnableSingleClickMode())
                contentSelectionOperation(v, index);
            else
                openContent(getContentList(), getContent(index, v));
        }
    }

    /** A date header of the sectioned camera grid is a row of the list but no item. */
    private boolean isSectionHeader(int index) {
        BaseSelectAdapter adapter = getSelectBaseAdapter();
        return adapter instanceof SimpleSectionedAdapter && ((SimpleSectionedAdapter) adapter).isSectionHeaderPosition(index);
    }

    private void contentSelectionOperation(View v, int index) {
        BaseSelectAdapter adapter = getSelectBaseAdapter();
        if(adapter == null)
            return;
        MediaContent content;
        // Header rows of the sectioned camera adapter take up positions, so the item is read from
        // the view tag rather than by index.
        if(CameraSectionAdapter.class.isInstance(adapter)) {
            content = (MediaContent) v.getTag();
        } else {
            content = (MediaContent) adapter.getItem(index);
        }
        // The item is toggled in the adapter first, then the subclass refreshes, then the parent
        // adds or removes the same item from its shared selection.
        adapter.toggleSelection(content);
        refreshFragment(false);
        parentFragment.addOrRemoveSelection(content);
    }

    protected abstract void onContentClick(View v, int index);

    public void publishAllNewInstalledAppAtOnce(List<MediaContent> mediaContentList) {
        // Each content is added to the parent in turn, and publishMechanism runs once after the
        // loop; nothing happens without a parent or with an empty list.
        if(parentFragment != null && mediaContentList.size() > 0) {
            for (int i = 0; i < mediaContentList.size(); i++) {
                MediaContent mediaContent = mediaContentList.get(i);
                parentFragment.addNewInstalledApplication(mediaContent);
            }
            parentFragment.publishMechanism();
        }
    }

    protected abstract List<MediaContent> getContentList();

    protected abstract MediaContent getContent(int position, View view);
}
