/*
 * Feeds a RecyclerView with three fixed rows (header, divider line, section title) followed by one
 * row per LocalStatus entry, or by a single empty-state row when there are none. Adapter positions
 * are three ahead of list indices, since getItem subtracts three. Each addItem recomputes the
 * total size and the average download rate over all entries and refreshes the header. The header
 * also shows the count pushed through updateTakenCount and the number of entries. It plays a
 * particle animation once, the first time the total size is above zero, using the Activity given
 * to the constructor.
 */
package com.miradex.yoapp.architecture.data.adapter.hypernet;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miradex.layer.control.util.AnimUtil;
import com.miradex.layer.control.util.FileUtil;
import com.miradex.layer.control.util.LocalUtil;
import com.miradex.layer.control.util.ViewUtil;
import com.miradex.layer.data.model.LocalStatus;
import com.miradex.layer.ui.adapter.base.BaseAdapter;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;

import java.util.List;
import java.util.Locale;

public final class LocalStatusAdapter extends BaseAdapter<LocalStatus> {

    /**
     * Set through setContent and read only by getDesiredContent.
     */
    private List<ContentModel> contentModels;
    /**
     * Latches to true after the first animation, so later header rebinds do not restart it.
     */
    private boolean headerAnimated;
    private int takenCount;
    /**
     * Sum of entry sizes; it is rebuilt in full, together with the average rate, on each addItem.
     */
    private long savedSize;
    private int averageDownloadedRate;

    /**
     * Needed by the particle animation started from the header bind.
     */
    private final Activity activity;

    public LocalStatusAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setContent(List<ContentModel> contentModels) {
        this.contentModels = contentModels;
    }

    @Override
    public int getItemCount() {
        // With no entries the list still has four rows: header, line, section and the empty-state
        // row. Otherwise 5 entries give 8 rows.
        int count = getBaseItemCount();

        if (count == 0) {
            return 4;
        }

        return count + 3;
    }

    public int getBaseItemCount() {
        return super.getItemCount();
    }

    @Override
    public void addItem(LocalStatus item) {
        super.addItem(item);
        updateAverageDownloadRate();
    }

    public void updateTakenCount(int takenCount) {
        this.takenCount = takenCount;
        // Only the header shows this count, so only row 0 is refreshed.
        notifyItemChanged(0);
    }

    public void stopAnim() {
        AnimUtil.noParticleAnim();
    }

    private void updateAverageDownloadRate() {
        // Recomputes from scratch rather than adding the new entry, so the totals match the
        // current list. The rate is an integer mean: rates 3000 and 5000 give 4000, while 3001 and
        // 3002 give 3001.
        final List<LocalStatus> items = getItems();
        long refreshedSize = 0L;
        int downloadedRate = 0;

        for (LocalStatus item : items) {
            refreshedSize += item.getSize();
            downloadedRate += item.getDownloadedRate();
        }

        savedSize = refreshedSize;
        averageDownloadedRate = downloadedRate / items.size();

        notifyItemChanged(0);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to 2 are fixed; every later position is an entry row, or the empty-state row
        // when the list is empty.
        switch (position) {
            case 0:
                return ItemType.HEADER.ordinal();
            case 1:
                return ItemType.LINE.ordinal();
            case 2:
                return ItemType.SECTION.ordinal();
        }

        final ItemType type = (getBaseItemCount() > 0) ?
                ItemType.ITEM :
                ItemType.EMPTY_ITEM;

        return type.ordinal();
    }

    @Override
    public LocalStatus getItem(int position) {
        // Position 3 maps to list index 0.
        return super.getItem(position - 3);
    }

    @Override
    public boolean equal(LocalStatus item, LocalStatus newItem) {
        // Entries are matched by hash.
        return item.getHash().equals(newItem.getHash());
    }

    @Override
    public BaseViewHolder newViewHolder(ViewGroup parent, int viewType) {
        // Every ItemType has a case, so the null return is not reached for a view type this
        // adapter produced.
        final ItemType type = ItemType.values()[viewType];

        switch (type) {
            case HEADER:
                return new HeaderViewHolder(parent, R.layout.content_local_status_item_header, getChildClickListener());
            case LINE:
                return new LineViewHolder(parent, R.layout.content_local_network_item_line, getChildClickListener());
            case SECTION:
                return new SectionViewHolder(parent, R.layout.content_local_status_item_section, getChildClickListener());
            case ITEM:
                return new ItemViewHolder(parent, R.layout.content_local_status_item, getChildClickListener());
            case EMPTY_ITEM:
                return new EmptyItemViewHolder(parent, R.layout.content_local_status_item_empty, getChildClickListener());
        }

        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        final ItemType type = ItemType.values()[getItemViewType(position)];

        switch (type) {
            case HEADER:
                final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                final String averageSpeed;

                // The rate is divided by 1024 and shown only when the quotient is above 1: 4000
                // gives 3 kb/s, while 2047 gives 1 and shows "-- kb/s".
                if (averageDownloadedRate / 1024 > 1) {
                    averageSpeed = String.format(Locale.getDefault(), "%s kb/s", String.valueOf(averageDownloadedRate / 1024));
                } else {
                    averageSpeed = String.format(Locale.getDefault(), "%s kb/s", "--");
                }

                ViewUtil.setText(headerViewHolder.viewSavedSize, FileUtil.formatFileSizeInMB(savedSize));
                ViewUtil.setText(headerViewHolder.viewHeaderTakenCount, takenCount);
                ViewUtil.setText(headerViewHolder.viewHeaderDownloadedCount, getBaseItemCount());

                // Animates only on the first bind where the total size is positive; headerAnimated
                // keeps later binds from repeating it.
                if (!headerAnimated && savedSize > 0) {
                    headerAnimated = true;
                    AnimUtil.applyParticleAnim(activity, headerViewHolder.layoutSaveSize);
                }

                break;
            case SECTION:
                final SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
                // The section text is built from the entry count by LocalUtil.downloadsWrapping.
                ViewUtil.setText(sectionViewHolder.viewSectionDownloadedCount, LocalUtil.downloadsWrapping(getBaseItemCount()));
                break;
            case ITEM:
                final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                final Context context = itemViewHolder.itemView.getContext();
                final LocalStatus item = getItem(position);

                // Shows the thumbnail, with the blank avatar drawable as the fallback resource.
                ViewUtil.setImageUri(itemViewHolder.imageContent, item.getThumbUri(), R.drawable.blank_avatar_contact);

                // The content type label is set only when a context and a content URI are present,
                // and is cleared otherwise.
                ViewUtil.setText(itemViewHolder.viewContentType, "");
                if (context != null) {
                    if (item.getUri() != null) {
                        final String contentType = LocalUtil.contentType(context, item.getUri());
                        ViewUtil.setText(itemViewHolder.viewContentType, contentType);
                    }
                }

                ViewUtil.setText(itemViewHolder.viewContentTitle, item.getTitle());
                // Title and formatted size are set on every bind, overwriting whatever a recycled
                // row showed.
                ViewUtil.setText(itemViewHolder.viewContentSize, FileUtil.formattedFileSize(item.getSize()));
                break;
        }
    }

    /**
     * Linear search for the first model whose file path equals contentHash, ignoring case; returns
     * null when none matches. It needs setContent to have supplied a list first.
     */
    private ContentModel getDesiredContent(String contentHash) {
        for (ContentModel contentModel : contentModels) {
            if (contentModel.getFilePath().equalsIgnoreCase(contentHash)) {
                return contentModel;
            }
        }
        return null;
    }

    /**
     * Header row; the click listener is accepted but not attached to any view.
     */
    private static final class HeaderViewHolder extends BaseViewHolder {
        final View viewSavedSize, viewHeaderTakenCount, viewHeaderDownloadedCount, layoutSaveSize;

        HeaderViewHolder(View itemView, View.OnClickListener clickListener) {
            super(itemView);
            viewSavedSize = ViewUtil.viewById(itemView, R.id.viewSavedSize);
            viewHeaderTakenCount = ViewUtil.viewById(itemView, R.id.viewHeaderTakenCount);
            viewHeaderDownloadedCount = ViewUtil.viewById(itemView, R.id.viewHeaderDownloadedCount);
            layoutSaveSize = ViewUtil.viewById(itemView, R.id.layoutSaveSize);
        }

        HeaderViewHolder(ViewGroup parent, int layoutId, View.OnClickListener clickListener) {
            this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false), clickListener);
        }
    }

    /**
     * Divider row with no bound data; onBindViewHolder has no case for LINE.
     */
    private static final class LineViewHolder extends BaseViewHolder {
        LineViewHolder(View itemView, View.OnClickListener clickListener) {
            super(itemView);
        }

        LineViewHolder(ViewGroup parent, int layoutId, View.OnClickListener clickListener) {
            this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false), clickListener);
        }
    }

    /**
     * Section row; its single view shows the wrapped entry count.
     */
    private static final class SectionViewHolder extends BaseViewHolder {
        final View viewSectionDownloadedCount;

        SectionViewHolder(View itemView, View.OnClickListener clickListener) {
            super(itemView);
            viewSectionDownloadedCount = ViewUtil.viewById(itemView, R.id.viewSectionDownloadedCount);
        }

        SectionViewHolder(ViewGroup parent, int layoutId, View.OnClickListener clickListener) {
            this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false), clickListener);
        }
    }

    /**
     * Entry row; the whole-content view is the click target for the shared child listener.
     */
    private static final class ItemViewHolder extends BaseViewHolder {
        final View imageContent, viewContentType, viewContentTitle, viewContentSize;
        View viewWholeContent;

        ItemViewHolder(View itemView, View.OnClickListener clickListener) {
            super(itemView);

            imageContent = ViewUtil.viewById(itemView, R.id.imageContent);
            viewContentType = ViewUtil.viewById(itemView, R.id.viewContentType);
            viewContentTitle = ViewUtil.viewById(itemView, R.id.viewContentTitle);
            viewContentSize = ViewUtil.viewById(itemView, R.id.viewContentSize);
            viewWholeContent = ViewUtil.viewById(itemView, R.id.whole_view);

            ViewUtil.setViewClickListener(viewWholeContent, clickListener);
        }

        ItemViewHolder(ViewGroup parent, int layoutId, View.OnClickListener clickListener) {
            this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false), clickListener);
        }
    }

    /**
     * Empty-state row; its layout is static and it is not bound.
     */
    private static final class EmptyItemViewHolder extends BaseViewHolder {

        EmptyItemViewHolder(View itemView, View.OnClickListener clickListener) {
            super(itemView);
        }

        EmptyItemViewHolder(ViewGroup parent, int layoutId, View.OnClickListener clickListener) {
            this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false), clickListener);
        }
    }

    /**
     * Only the ordinals matter as view types; their order here differs from the row order, which
     * getItemViewType fixes.
     */
    private enum ItemType {
        ITEM,
        EMPTY_ITEM,
        HEADER,
        LINE,
        SECTION
    }
}
