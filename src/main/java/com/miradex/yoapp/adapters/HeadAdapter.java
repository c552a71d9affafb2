/*
 * Shows a list of downloads in a RecyclerView, framed by a header row with the item count and a
 * footer row. Position 0 is the header, positions 1 to n are the n Content items, and position n+1
 * is the footer, so item index is always position minus one. Each item row shows failed or normal
 * state, progress, a circular thumbnail, name, type and formatted size. One click listener, set
 * through setOnclickListener, is shared by each item's close icon, thumbnail and the footer text.
 * The close icon's tag carries the list index.
 */
package com.miradex.yoapp.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.miradex.content.Content;
import com.miradex.widget.CircularProgressBar;
import com.miradex.yoapp.R;
import com.miradex.yoapp.mediagallery.Utility.Util;

import java.util.List;

public class HeadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * View type codes returned by getItemViewType and read back in onCreateViewHolder and
     * onBindViewHolder.
     */
    private final int HEADER = 0;
    private final int FOOTER = 1;
    private final int ITEM = 2;
    /**
     * Stored as passed, not copied, so the adapter reads the caller's list on every count and
     * bind.
     */
    private List<Content> mItemList;
    /**
     * Null until setOnclickListener is called. Each bind attaches whatever listener is current at
     * that moment, so rows bound earlier keep the older one.
     */
    private View.OnClickListener onClickListener;
    private Context  mContext;

    public HeadAdapter(Context context,List<Content> mContentList) {
        mItemList = mContentList;
        mContext = context;

    }

    public void setOnclickListener(View.OnClickListener onclickListener){
        this.onClickListener = onclickListener;


    }



    /**
     * With 3 items, position 0 is HEADER, 1 to 3 are ITEM, 4 is FOOTER.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEADER;
        }
        else if (position == mItemList.size()+1) {
            return FOOTER;
        }


            return ITEM;


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // Any type other than ITEM or HEADER falls through to the footer layout.
        if (viewType == ITEM) {
            View v = inflater.inflate(R.layout.download_head_item_layout,
                    null);
            return new ItemViewHolder(v);
        }
        else if (viewType == HEADER) {
            View v = inflater.inflate(R.layout.download_head_tem_count_layout,
                    null);
            return new HeaderViewHolder(v);
        }else{
            View v = inflater.inflate(R.layout.downloadhead_item_completed_footer,
                    null);
            return new FooterViewHolder(v);
        }

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position) {
        int viewType = getItemViewType(position);

        if(viewType == ITEM) {
            final ItemViewHolder holder = (ItemViewHolder) holder1;
            // Offset by one because the header takes position 0, so position 1 reads the first
            // list item.
            Content contents = mItemList.get(position-1);
            // A failed item replaces the speed text with a red retry prompt. Otherwise the
            // defaults saved in the holder are restored, because recycled holders would else keep
            // red text from an earlier failed item.
            if (contents.isFailed()) {
                holder.itemDownloadSpeed.setVisibility(View.VISIBLE);
                holder.itemDownloadSpeed.setText("Tap to retry");
                holder.itemDownloadSpeed.setTextColor(Color.RED);
                holder.closeDownloadItem.setImageResource(R.drawable.ic_download_failed);
            }else{
                holder.closeDownloadItem.setImageResource(R.drawable.close_1);
                holder.itemDownloadSpeed.setVisibility(holder.defaultSpeedVisibility);
                holder.itemDownloadSpeed.setText(holder.defaultSpeedText);
                holder.itemDownloadSpeed.setTextColor(holder.defaultSpeedColors);

            }
            // At exactly 100 the close icon and percentage are hidden. Any other value shows them
            // again, which also resets recycled rows.
            if (contents.getProgress() == 100) {
                holder.closeDownloadItem.setVisibility(View.GONE);
                holder.downloadPercentage.setVisibility(View.GONE);
            } else {
                holder.closeDownloadItem.setVisibility(View.VISIBLE);
                holder.downloadPercentage.setVisibility(View.VISIBLE);
            }
            // setResource is overridden so the loaded bitmap is shown as a circular drawable
            // instead of the plain bitmap.
            Glide.with(mContext).load(contents.getThumbSource()).asBitmap().centerCrop().into(new BitmapImageViewTarget(holder.downloadImageThumb) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    holder.downloadImageThumb.setImageDrawable(circularBitmapDrawable);
                }
            });
            // A progress of 42 shows as "42%" and fills the circular bar to the same value.
            holder.downloadPercentage.setText(contents.getProgress() + "%");
            holder.downloadCircularProgress.setProgress(contents.getProgress());
            holder.itemTitle.setText(contents.getFileName());
            holder.itemfileType.setText(contents.getFileType());
            // Long.parseLong throws NumberFormatException if the stored size is not a decimal
            // number, so getFileSize must hold a plain byte count.
            String displaySize = Util.getFileSize(Long.parseLong(contents.getFileSize()));
            holder.itemfileSize.setText(displaySize);
            holder.closeDownloadItem.setOnClickListener(onClickListener);
            holder.downloadImageThumb.setOnClickListener(onClickListener);
            // The tag lets the shared listener find the item index from the close icon. The
            // thumbnail gets the same listener but no tag.
            holder.closeDownloadItem.setTag(position - 1);

        }else if(viewType == HEADER){
            HeaderViewHolder holder = (HeaderViewHolder) holder1;
            // Counts only the Content items, so 3 downloads show "(3)".
            holder.downloadCount.setText("("+mItemList.size()+")");
        }else{
            FooterViewHolder holder = (FooterViewHolder)holder1;
            holder.downloadHeadCompleted.setOnClickListener(onClickListener);
        }
    }


    @Override
    public int getItemCount() {
        // Two extra rows for header and footer. An empty list still yields 2 rows, header then
        // footer.
        return mItemList.size()+2;
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView downloadCount;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            downloadCount = (TextView)itemView.findViewById(R.id.count);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {

        TextView downloadHeadCompleted;

        public FooterViewHolder(View itemView) {
            super(itemView);

            downloadHeadCompleted = (TextView)itemView.findViewById(R.id.completedDownloadText);
        }

    }


    private class ItemViewHolder extends RecyclerView.ViewHolder {
        final ImageView downloadImageThumb;
        ImageView closeDownloadItem;
        TextView downloadPercentage;
        CircularProgressBar downloadCircularProgress;
        TextView itemTitle;
        TextView itemfileType;
        TextView itemfileSize;
        TextView itemDownloadSpeed;
        /**
         * Captured once from the freshly inflated layout, before any bind alters the speed view,
         * so they hold the layout's original state for restoring.
         */
        int defaultSpeedVisibility;
        CharSequence defaultSpeedText;
        ColorStateList defaultSpeedColors;

        public ItemViewHolder(View itemView) {
            super(itemView);
            downloadImageThumb = (ImageView) itemView.findViewById(R.id.thumb_img_view);
            closeDownloadItem = (ImageView)itemView.findViewById(R.id.closeDownloadItem);
            downloadPercentage = (TextView)itemView.findViewById(R.id.dowloadPercentage);
            downloadCircularProgress = (CircularProgressBar)itemView.findViewById(R.id.downloadProgressBar);
            itemTitle = (TextView)itemView.findViewById(R.id.itemsTitle);
            itemfileType = (TextView)itemView.findViewById(R.id.fileType);
            itemfileSize = (TextView)itemView.findViewById(R.id.fileSizeMb);
            itemDownloadSpeed = (TextView)itemView.findViewById(R.id.downloadSpeed);
            defaultSpeedVisibility = itemDownloadSpeed.getVisibility();
            defaultSpeedText = itemDownloadSpeed.getText();
            defaultSpeedColors = itemDownloadSpeed.getTextColors();

        }


    }
}
