/*
 * Maps flat RecyclerView positions onto sections of camera items, inserting one header row before
 * each section. It builds and binds those headers itself as plain TextViews and leaves item views
 * to subclasses. Every position lookup walks the sections from the start through locate.
 */
package com.miradex.yoapp.architecture.tools.sectionedrecyclerview;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miradex.yoapp.architecture.data.model.media.Camera;

import io.left.framekit.data.adapter.BaseAdapter;
import io.left.framekit.data.adapter.BaseSelectAdapter;

/**
 * Selectable grid of camera images in sections, each led by a header row with its title. Flat
 * adapter positions count the headers: section 0 header, its items, section 1 header, and so on.
 */
public abstract class SimpleSectionedAdapter<VH extends BaseAdapter.BaseViewHolder>
        extends BaseSelectAdapter<Camera, VH> {

    /**
     * getItemViewType returns only these two values, so onCreateItemViewHolder only ever receives
     * TYPE_ITEM.
     */
    protected static final int TYPE_SECTION_HEADER = -1;
    protected static final int TYPE_ITEM = -2;

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);

    protected abstract String getSectionHeaderTitle(int section);

    @Override
    public int getItemCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            // Each section adds its header: sections of 2 and 3 items give 3 + 4 = 7 positions.
            count += 1 + getItemCountForSection(section);
        }
        return count;
    }

    /**
     * True when the flat position is a section header.
     */
    public boolean isSectionHeaderPosition(int position) {
        return locate(position)[1] == -1;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeaderPosition(position) ? TYPE_SECTION_HEADER : TYPE_ITEM;
    }

    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION_HEADER) {
            TextView title = new TextView(parent.getContext());
            // 8 dp of padding converted to pixels for the current screen density.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                    parent.getResources().getDisplayMetrics());
            title.setPadding(padding, padding, padding, padding);
            title.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return (VH) new BaseAdapter.BaseViewHolder(title);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int[] location = locate(position);
        // Header positions carry -1 as their in-section index; the cast relies on header holders
        // wrapping the TextView built in onCreateViewHolder.
        if (location[1] == -1) {
            ((TextView) holder.itemView).setText(getSectionHeaderTitle(location[0]));
        } else {
            onBindItemViewHolder(holder, location[0], location[1]);
        }
    }

    /**
     * {section, position in section}; the position is -1 for the section's header.
     */
    private int[] locate(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int size = 1 + getItemCountForSection(section);
            // Example with sections of 2 and 3 items: position 3 fails 3 < 3 and start becomes 3,
            // then 3 < 7 gives {1, -1}, the second header; position 5 gives {1, 1}.
            if (position < start + size) {
                return new int[]{section, position - start - 1};
            }
            start += size;
        }
        // Positions at or past getItemCount leave the loop and throw.
        throw new IndexOutOfBoundsException("No item at " + position);
    }
}
