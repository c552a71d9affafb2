/*
 * Drives a navigation list whose adapter positions differ from its data list: position 0 is a
 * profile header, position 6 is a divider line, and all other positions are navigation items, so
 * the count is the data size plus two. getItem, getItemViewType, getItemPosition and
 * resolvePosition together translate between the two index spaces, and newViewHolder picks a
 * holder from the ItemType ordinal that getItemViewType returns. bindData fills the header from
 * preference and loader counts plus the drawable set by updateProfile, and fills items with title,
 * count, badge and a selection-dependent background.
 */
package com.miradex.yoapp.architecture.data.adapter.navigation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miradex.layer.control.util.LocalUtil;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.model.navigation.NavigationItem;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.architecture.data.provider.runtime.NavigationProvider;
import com.miradex.yoapp.mediagallery.loader.PublishedMediaLoader;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoFont;

import io.left.framekit.data.adapter.BaseAdapter;
import io.left.framekit.data.adapter.BaseSelectAdapter;
import io.left.framekit.util.AndroidUtil;
import io.left.framekit.util.DataUtil;
import io.left.framekit.util.ViewUtil;

import java.util.List;

public final class NavigationAdapter extends BaseSelectAdapter<NavigationItem, BaseAdapter.BaseViewHolder> {
    /**
     * Header statistics and name are cached in these fields and refreshed from preferences and the
     * published-media loader on every header bind.
     */
    private int sharedCount;
    private int collectionCount;
    private long savedSize;
    private String profileName;
    /**
     * Profile picture shown in the header; set through updateProfile.
     */
    private Drawable profileDrawable;

    public void updateProfile(Drawable drawable) {
        this.profileDrawable = drawable;
        // The header at position 0 is rebound after a 500 ms delay, and that bind applies the new
        // drawable.
        AndroidUtil.postDelayedRunnable(new Runnable() {
            @Override
            public void run() {
                notifyItemChanged(0);
            }
        }, 500);
    }

    @Override
    public int getItemCount() {
        // Two extra rows, the header and the divider: 8 items give 10 positions.
        return super.getItemCount() + 2;
    }

    @Override
    public int getItemPosition(NavigationItem item) {
        // Maps a data index to its adapter position: the first five items shift by one for the
        // header (data 4 gives 5), later ones by two to also skip the divider (data 5 gives 7).
        int pos = super.getItemPosition(item);
        if (pos >= 5) {
            return pos + 2;
        } else {
            return pos + 1;
        }
    }

    public NavigationItem getDefaultSelectedItem(int position) {
        // Takes an adapter position, so 0 and 6 give null.
        return getItem(position);
    }

    @Override
    public NavigationItem getItem(int position) {
        // The header and divider carry no item; other positions are mapped back to data indices by
        // resolvePosition.
        if (position == 0 || position == 6) {
            return null;
        } else {
            return super.getItem(resolvePosition(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // View types are ItemType ordinals, turned back into the enum in newViewHolder and
        // bindData.
        switch (position) {
            case 0: {
                return ItemType.HEADER.ordinal();
            }
            case 6: {
                return ItemType.LINE.ordinal();
            }
            default: {
                return ItemType.ITEM.ordinal();
            }
        }
    }

    public NavigationItem getItem(NavigationProvider.NavigationType type) {
        List<NavigationItem> items = getItems();
        // Linear scan returning the first item of the given type, or null when the list is null,
        // empty or has no match.
        if (items != null && items.size() > 0) {
            for (NavigationItem item : items) {
                if (item.getNavigationType() == type) {
                    return item;
                }
            }
        } else {
            return null;
        }
        return null;
    }

    @Override
    public boolean equals(NavigationItem old, NavigationItem recent) {
        // Items count as the same when their hash codes are equal, whatever NavigationItem.equals
        // says.
        return old.hashCode() == recent.hashCode();
    }

    @Override
    protected BaseAdapter.BaseViewHolder newViewHolder(ViewGroup parent, int viewType, View.OnClickListener clickListener) {
        // viewType is an ordinal from getItemViewType, so it indexes ItemType.values() directly;
        // both sides use ordinals, so the enum order stays consistent between them.
        ItemType type = ItemType.values()[viewType];
        switch (type) {
            case ITEM: {
                return new NavigationItemViewHolder(parent, R.layout.content_navigation_item, getClickListener());
            }
            case HEADER: {
                return new NavigationHeaderViewHolder(parent, R.layout.content_navigation_item_header, getClickListener());
            }
            case LINE: {
                // The divider row gets no click listener.
                return new NavigationLineViewHolder(parent, R.layout.content_navigation_item_line);
            }
            default: {
                return new NavigationItemViewHolder(parent, R.layout.content_navigation_item, getClickListener());
            }
        }
    }


    @Override
    protected synchronized void bindData(BaseAdapter.BaseViewHolder holder, int position, NavigationItem data, int viewType) {
        // The type is taken from the holder itself rather than from the viewType argument.
        ItemType type = ItemType.values()[holder.getItemViewType()];

        switch (type) {
            case HEADER: {
                Context context = holder.itemView.getContext();
                OnPrefManager preferenceManager = OnPrefManager.init(context);
                RegPrefManager regPrefManager = RegPrefManager.onPref(context);

                // Values are read fresh on each header bind, so notifyItemChanged(0) is enough to
                // refresh them.
                collectionCount = PublishedMediaLoader.getInstance().getNumberOfSharedItem();
                sharedCount = preferenceManager.getItemTakenFromMeCount();
                savedSize = regPrefManager.getHypernetContentTransferByte();
                profileName = MyInfoPrefManager.onPref(context).getMyProfileName();
                profileName = DataUtil.toTitleCase(profileName);
                NavigationHeaderViewHolder viewHolder = (NavigationHeaderViewHolder) holder;

                ViewUtil.setText(viewHolder.textViewProfile, profileName);
                ViewUtil.setText(viewHolder.viewCollectionCount, collectionCount);
                ViewUtil.setText(viewHolder.viewSharedCount, sharedCount);
                ViewUtil.setText(viewHolder.viewSavedSize, LocalUtil.formatFileSizeMB(savedSize));

                int collectionLength = ViewUtil.getTextLength(viewHolder.viewCollectionCount);
                int sharedLength = ViewUtil.getTextLength(viewHolder.viewSharedCount);
                int savedSizeLength = ViewUtil.getTextLength(viewHolder.viewSavedSize);

                // All three counters share one size: 20 only when each text is at most six
                // characters, otherwise 16; a seven-character saved-size text drops all three to
                // 16.
                int countSizeToApply = 16;
                if (collectionLength <= 6 && sharedLength <= 6 && savedSizeLength <= 6) {
                    countSizeToApply = 20;
                }
                ViewUtil.setTextSize(viewHolder.viewCollectionCount, countSizeToApply);
                ViewUtil.setTextSize(viewHolder.viewSharedCount, countSizeToApply);
                ViewUtil.setTextSize(viewHolder.viewSavedSize, countSizeToApply);

                // Longer names get smaller text: up to 10 characters 26, 11 to 15 gives 22, 16 to
                // 18 gives 20, 19 to 22 gives 18, above 22 gives 16; a 17-character name is shown
                // at 20.
                int profileNameSize = 26;
                int profileNameLength = ViewUtil.getTextLength(viewHolder.textViewProfile);
                if (profileNameLength > 22) {
                    profileNameSize = 16;
                } else if (profileNameLength > 18) {
                    profileNameSize = 18;
                } else if (profileNameLength > 15) {
                    profileNameSize = 20;
                } else if (profileNameLength > 10) {
                    profileNameSize = 22;
                }
                ViewUtil.setTextSize(viewHolder.textViewProfile, profileNameSize);
                ViewUtil.setBackground(viewHolder.imageViewProfile, profileDrawable);

                viewHolder.layoutCollection.setTag(getItem(position));
                break;
            }
            case ITEM: {
                NavigationItemViewHolder itemViewHolder = (NavigationItemViewHolder) holder;
                // The adapter position is translated to a data index inside getItem.
                NavigationItem item = getItem(position);

                ViewUtil.setText(itemViewHolder.viewTitle, item.getTitle());
                ViewUtil.setText(itemViewHolder.viewCount, item.getCount());
                // The count is hidden for items whose hasCount is false; the new badge appears
                // only for items flagged by isOnBoardingFbRegistration.
                ViewUtil.setVisibility(itemViewHolder.viewCount, item.hasCount() ? View.VISIBLE : View.GONE);
                ViewUtil.setVisibility(itemViewHolder.viewNew, item.isOnBoardingFbRegistration() ? View.VISIBLE : View.GONE);
                // assign background drawable
                if (isSelected(item)) {
                    // Selected HELP and INVITE items keep the same ripple background as unselected
                    // ones; any other selected type gets the accent colour.
                    switch (item.getNavigationType()) {
                        case HELP:
                        case INVITE: {
                            ViewUtil.setBackground(itemViewHolder.layoutItem, R.drawable.ripple_effect_nav_footer);
                            break;
                        }
                        default: {
                            ViewUtil.setBackgroundColor(itemViewHolder.layoutItem, R.color.colorAccent);
                        }
                    }
                } else {
                    ViewUtil.setBackground(itemViewHolder.layoutItem, R.drawable.ripple_effect_nav_footer);
                }

                // The click listener registered on layoutItem receives this view, so the tag
                // carries the item the row shows.
                itemViewHolder.layoutItem.setTag(item);

                break;
            }
            case LINE: {
                break;
            }
        }
    }

    @Override
    public boolean isSelected(NavigationItem item) {
        // Uses NavigationItem.equals, not the hash-code comparison in equals(old, recent).
        for (NavigationItem selected : getSelectedItems()) {
            if (selected.equals(item)) {
                return true;
            }
        }
        return false;
    }

    private int resolvePosition(int pos) {
        // Inverse of getItemPosition: positions past the divider drop by two (7 gives 5), the
        // others by one for the header (3 gives 2).
        if (pos > 5) {
            return pos - 2;
        } else {
            return --pos;
        }
    }

    private enum ItemType {
        /**
         * Constant order defines the view-type ints returned by getItemViewType.
         */
        ITEM, HEADER, LINE
    }

    private static final class NavigationItemViewHolder extends BaseAdapter.BaseViewHolder {
        final View viewTitle;
        final View viewCount;
        final View layoutItem;
        View viewNew;

        NavigationItemViewHolder(ViewGroup parent, int id, View.OnClickListener onClickListener) {
            this(LayoutInflater.from(parent.getContext()).inflate(id, parent, false), onClickListener);
        }

        NavigationItemViewHolder(View root, View.OnClickListener onClickListener) {
            super(root);
            layoutItem = ViewUtil.getViewById(root, R.id.layoutItem);
            viewTitle = ViewUtil.getViewById(root, R.id.viewTitle);
            viewCount = ViewUtil.getViewById(root, R.id.viewCount);
            viewNew = ViewUtil.getViewById(root, R.id.viewNew);
            // The title font is set once per holder, not on each bind.
            ViewUtil.setFont(viewTitle, YoFont.init(root.getContext()).getCaviarDreamsBoldFont());
            ViewUtil.setClickListener(ViewUtil.getViewById(root, R.id.layoutItem), onClickListener);
        }
    }

    private static final class NavigationHeaderViewHolder extends BaseAdapter.BaseViewHolder {
        final View viewCollectionCount;
        final View imageViewProfile;
        final View textViewProfile;
        final View viewSharedCount;
        final View viewSavedSize;
        final View layoutCollection;
        final View layoutShared;
        final View layoutDataSize;

        NavigationHeaderViewHolder(ViewGroup parent, int id, View.OnClickListener onClickListener) {
            this(LayoutInflater.from(parent.getContext()).inflate(id, parent, false), onClickListener);
        }

        NavigationHeaderViewHolder(View root, View.OnClickListener onClickListener) {
            super(root);
            imageViewProfile = ViewUtil.getViewById(root, R.id.imageProfile);
            textViewProfile = ViewUtil.getViewById(root, R.id.viewProfileName);
            viewCollectionCount = ViewUtil.getViewById(root, R.id.viewCollectionCount);
            viewSharedCount = ViewUtil.getViewById(root, R.id.viewSharedCount);
            viewSavedSize = ViewUtil.getViewById(root, R.id.viewSavedSize);
            layoutCollection = ViewUtil.getViewById(root, R.id.layoutCollection);
            layoutShared = ViewUtil.getViewById(root, R.id.layoutShared);
            layoutDataSize = ViewUtil.getViewById(root, R.id.layoutSaved);

            // The profile image, edit button and three statistic blocks all share the single
            // listener passed in.
            ViewUtil.setClickListener(imageViewProfile, onClickListener);
            ViewUtil.setClickListener(ViewUtil.getViewById(root, R.id.buttonEdit), onClickListener);
            ViewUtil.setClickListener(layoutCollection, onClickListener);
            ViewUtil.setClickListener(layoutShared, onClickListener);
            ViewUtil.setClickListener(layoutDataSize, onClickListener);
        }
    }

    private static final class NavigationLineViewHolder extends BaseAdapter.BaseViewHolder {

        NavigationLineViewHolder(ViewGroup parent, int id) {
            this(LayoutInflater.from(parent.getContext()).inflate(id, parent, false));
        }

        NavigationLineViewHolder(View root) {
            super(root);
        }
    }
}
