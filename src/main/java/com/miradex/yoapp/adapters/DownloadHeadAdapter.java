/*
 * Drives a RecyclerView list of downloads with one row per ContentModel, followed by a single
 * footer row holding the completed-downloads text and a settings icon. Each row's look is chosen
 * from the item's failed flag and its progress value. A value of -1 marks a finished download, 100
 * triggers a delayed switch to finished, other positive values show a progress ring and estimated
 * speed, and other negatives read as queued. Callers push updates through setProgressValue or
 * notifyItem, which both locate the row by hash id and refresh only that row. All clickable views
 * share one listener set by setOnclickListener, and item views carry their position as a tag so
 * that listener can tell rows apart.
 */
package com.miradex.yoapp.adapters;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miradex.widget.CircularProgressBar;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.mediagallery.Utility.Util;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.util.List;

public class DownloadHeadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String DEFAULT_SPEED = "25kb/s";
    private final int HEADER = 0;
    private final int FOOTER= 1;
    private final int ITEM = 2;
    /**
     * Milliseconds a row stays at 100% before it is shown as downloaded.
     */
    private final long downloadCompDelay = 2000;
    /**
     * Progress value that marks a finished download; it equals RecyclerView.NO_POSITION, which
     * getItem also relies on.
     */
    private final int downloadCompleteded = -1;

    private Context mContext;
    private List<ContentModel> mItemList;
    /**
     * Single handler for every clickable view, footer included; it must be set before rows bind,
     * because binding copies whatever value it holds then.
     */
    private View.OnClickListener onClickListener;

    public DownloadHeadAdapter(Context context,List<ContentModel> items){
        mItemList = items;
        mContext = context;
    }

    public void setOnclickListener(View.OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }
    @Override
    public int getItemViewType(int position) {
        // The footer sits one past the last item: with 3 downloads, positions 0 to 2 are items and
        // 3 is the footer.
        if(position == mItemList.size()){
            return FOOTER;
        }
        else{
            return  ITEM;
        }
    }

    @Override
    public int getItemCount() {
        return mItemList.size() + 1;
    }

    public ContentModel getItem(int position) {
        // Returns null for -1, which is both the finished marker and the NO_POSITION value
        // getAdapterPosition gives a detached holder, and for the footer or any larger position.
        return (( position == downloadCompleteded) || (position >= mItemList.size()))? null : mItemList.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        switch (viewType){
            case FOOTER:
              View footerView =  inflater.inflate(R.layout.downloadhead_item_completed_footer,null);
              return new FooterViewHolder(footerView);
            case HEADER:
               View headerView = inflater.inflate(R.layout.download_head_tem_count_layout,null);
               return new HeaderViewHolder(headerView);
            default:
                View view = inflater.inflate(R.layout.download_head_item_layout, null);
                ItemViewHolder itemViewHolder = new ItemViewHolder(view);
                return itemViewHolder;
        }
    }

    @Override

    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        switch(getItemViewType(position))
        {
            case HEADER:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder)holder;
                headerViewHolder.downloadCount.setText(" (" +mItemList.size()+ ")");
                break;
            case FOOTER:
                 FooterViewHolder footerViewHolder = (FooterViewHolder)holder;
                 // Both footer views report to the shared listener but, unlike item views, get no
                 // position tag.
                 footerViewHolder.downloadHeadCompleted.setOnClickListener(onClickListener);
                 footerViewHolder.ivDownloadSetting.setOnClickListener(onClickListener);
              break;
            default:
                final ItemViewHolder itemViewHolder = (ItemViewHolder)holder;
                final ContentModel content = mItemList.get(position);
                // A null entry returns early, so the recycled row keeps whatever it last
                // displayed.
                if(content == null) return;
                itemViewHolder.holderItemView.setBackgroundColor(Color.WHITE);
                // A failure outranks any progress value; isFailedUserLeave picks between the
                // failed text and the canceled-retry text.
                if (content.isFailed()) {
                    itemViewHolder.itemDownloadSpeed.setVisibility(View.VISIBLE);
                    if(content.isFailedUserLeave()){
                        itemViewHolder.itemDownloadSpeed.setText(mContext.getString(R.string.download_failed_text));
                    }else{
                        itemViewHolder.itemDownloadSpeed.setText(mContext.getString(R.string.canceled_retry));
                    }
                    //set to red
                    itemViewHolder.itemDownloadSpeed.setTextColor(Color.RED);
                    itemViewHolder.closeDownloadItem.setVisibility(View.VISIBLE);
                    itemViewHolder.closeDownloadItem.setImageResource(R.drawable.ic_download_failed);

                } else if (content.getProgress() == downloadCompleteded) {
                    itemViewHolder.itemDownloadSpeed.setTextColor(Color.GRAY);
                    itemViewHolder.downloadPercentage.setVisibility(View.GONE);
                    itemViewHolder.downloadCircularProgress.setVisibility(View.GONE);
                    itemViewHolder.closeDownloadItem.setVisibility(View.GONE);
                    itemViewHolder.itemDownloadSpeed.setText(mContext.getString(R.string.content_downloaded));
                    itemViewHolder.ivTransparents.setVisibility(View.GONE);
                } else if (content.getProgress() == 100) {
                    // At exactly 100 the row keeps its ring for downloadCompDelay ms, then a
                    // posted task switches it to downloaded; the task checks progress again
                    // because another update may have changed it in the meantime.
                    Handler handles = new Handler();
                    handles.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (content.getProgress() != 100) return;
                            // If the holder now shows another item, or none (position -1 gives
                            // null), only the model is marked finished and its own row is
                            // refreshed by hash id, leaving the recycled views alone.
                            if (getItem(itemViewHolder.getAdapterPosition()) != content) {
                                content.setProgress(downloadCompleteded);
                                content.setFailed(false);
                                notifyItem(content.getHashId());
                                return;
                            }

                            itemViewHolder.downloadPercentage.setVisibility(View.GONE);
                            itemViewHolder.downloadCircularProgress.setVisibility(View.GONE);
                            // Setting -1 here makes any later rebind take the finished branch
                            // instead of posting another delay.
                            content.setProgress(downloadCompleteded);
                            itemViewHolder.itemDownloadSpeed.setText(mContext.getString(R.string.content_downloaded));
                            itemViewHolder.ivTransparents.setVisibility(View.GONE);
                            content.setFailed(false);
                            itemViewHolder.closeDownloadItem.setVisibility(View.GONE);
                        }
                    }, downloadCompDelay);
                } else {
                    itemViewHolder.itemDownloadSpeed.setTextColor(Color.GRAY);
                    // Covers any positive progress other than 100: it shows the close icon, ring
                    // and percentage, and estimates a speed.
                    if ((content.getProgress() > 0)
                            && (content.getProgress() != 100)) {

                        itemViewHolder.closeDownloadItem.setVisibility(View.VISIBLE);
                        itemViewHolder.closeDownloadItem.setImageResource(R.drawable.close_1);
                        itemViewHolder.downloadPercentage.setVisibility(View.VISIBLE);
                        itemViewHolder.downloadCircularProgress.setVisibility(View.VISIBLE);
                        getDownloadSpeed(content, itemViewHolder.itemDownloadSpeed);

                    } else if (content.getProgress() == 0) {
                        // Zero hides the ring and percentage; any negative other than -1, such as
                        // -2, falls through to the queued text below.
                        itemViewHolder.downloadPercentage.setVisibility(View.GONE);
                        itemViewHolder.downloadCircularProgress.setVisibility(View.GONE);
                    } else {
                      //queued
                        itemViewHolder.itemDownloadSpeed.setText(mContext.getString(R.string.queued));
                    }
                }

                setThumbImage(itemViewHolder.downloadImageThumb, content);
                // These fields are set after every branch, so the percentage text and ring always
                // carry the raw progress, even -1 while hidden.
                itemViewHolder.downloadPercentage.setText(content.getProgress() + "%");
                itemViewHolder.downloadCircularProgress.setProgress(content.getProgress());
                itemViewHolder.itemTitle.setText(content.getFileCaption());
                itemViewHolder.itemfileType.setText(content.getFileType());
                String file = Util.getFileSize(content.getFileSize());
                itemViewHolder.itemfileSize.setText(file);
                itemViewHolder.holderItemView.setOnClickListener(onClickListener);
                // Position tags let the shared listener find the row for the item view and the
                // close icon; the thumbnail gets no tag.
                itemViewHolder.holderItemView.setTag(position);
                itemViewHolder.closeDownloadItem.setOnClickListener(onClickListener);
                itemViewHolder.downloadImageThumb.setOnClickListener(onClickListener);
                itemViewHolder.closeDownloadItem.setTag(position);
                break;
        }
    }


    private void setThumbImage(SimpleDraweeView thumbHolderView, ContentModel mediaContent) {
        String thumbpath = mediaContent.getThumbnailPath();
        Uri path = null;
        // Items with no thumbnail path, or the marker "no_thumb", get a bundled icon chosen by
        // file type, with the document icon for unknown types; a null type leaves the view
        // unchanged.
        if (thumbpath == null || thumbpath.equals("no_thumb")) {
            String type = mediaContent.getFileType();
            if (type == null) {
                return;
            }
            if (type.equals("MUSIC")) {
                path = YoCommonUtility.getInstance().getImageUriFromResource(R.drawable.default_music);

            } else if (type.equals("DOC")) {
                path = YoCommonUtility.getInstance().getImageUriFromResource(R.drawable.ic_document);

            } else if (type.equals("ZIP")) {
                path = YoCommonUtility.getInstance().getImageUriFromResource(R.drawable.ic_compressed);

            } else if (type.equals("VIDEO")) {

                path = YoCommonUtility.getInstance().getImageUriFromResource(R.drawable.default_video);

            } else if (type.equals("PHOTO")) {
                path = YoCommonUtility.getInstance().getImageUriFromResource(R.drawable.default_image);
            } else {
                path = YoCommonUtility.getInstance().getImageUriFromResource(R.drawable.ic_document);
            }
        } else {
            path = YoCommonUtility.getImageUriFromLink(thumbpath);
        }
        // The image and the transparent background are applied only when a URI was produced.
        if (path != null) {
            thumbHolderView.setImageURI(path);
            thumbHolderView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private int findItemIndex(String hashId) {
        int index = -1;

        // Linear scan that returns the first match or -1; every item must have a non-null hash id,
        // since equals is called on it.
        for (int i = 0; i < mItemList.size(); i++) {
            if (mItemList.get(i).getHashId().equals(hashId)) {
                index = i;
                break;

            }
        }

        return index;
    }

    public void notifyItem(String hashId) {
        // Null or unknown ids are ignored, so updates for items no longer in the list are dropped.
        if(null == hashId)return;
        int index = findItemIndex(hashId);
        if(index == -1) return;
        notifyItemChanged(index);
    }

    public void setProgressValue(String hashId, int progVal) {
        // A null id matches nothing, because equals(null) is false, so the update is dropped like
        // one for an unknown id.
        int index = findItemIndex(hashId);
        if(index == -1)return;
        // The shared model is changed before the refresh so the rebind reads the new value.
        mItemList.get(index).setProgress(progVal);
        notifyItemChanged(index);
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder{

        TextView downloadCount;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            downloadCount = (TextView)itemView.findViewById(R.id.count);
        }

    }

    private class FooterViewHolder extends RecyclerView.ViewHolder{

        TextView downloadHeadCompleted;
        ImageView ivDownloadSetting;

        public FooterViewHolder(View itemView) {
            super(itemView);
            downloadHeadCompleted = (TextView)itemView.findViewById(R.id.completedDownloadText);
            ivDownloadSetting = (ImageView)itemView.findViewById(R.id.floatingSetting);
        }

    }

    private class ItemViewHolder extends RecyclerView.ViewHolder{

        SimpleDraweeView downloadImageThumb;
        ImageView closeDownloadItem;
        ImageView ivTransparents;
        TextView downloadPercentage;
        TextView itemTitle;
        TextView itemfileType;
        TextView itemfileSize;
        TextView itemDownloadSpeed;
        CircularProgressBar downloadCircularProgress;
        LinearLayout holderItemView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            downloadImageThumb = (SimpleDraweeView) itemView.findViewById(R.id.thumb_img_view);
            closeDownloadItem = (ImageView) itemView.findViewById(R.id.closeDownloadItem);
            ivTransparents = (ImageView) itemView.findViewById(R.id.ivTransparent);
            downloadPercentage = (TextView) itemView.findViewById(R.id.dowloadPercentage);
            downloadCircularProgress = (CircularProgressBar) itemView.findViewById(R.id.downloadProgressBar);
            itemTitle = (TextView) itemView.findViewById(R.id.itemsTitle);
            itemfileType = (TextView) itemView.findViewById(R.id.fileType);
            itemfileSize = (TextView) itemView.findViewById(R.id.fileSizeMb);
            itemDownloadSpeed = (TextView) itemView.findViewById(R.id.downloadSpeed);
            holderItemView = (LinearLayout) itemView.findViewById(R.id.holderItemView);
        }
    }


    private void getDownloadSpeed(ContentModel content, TextView extraInfo) {
        long speed;
        try {
            long startTime = content.getDownloadStartTime();
            long curntTime = System.currentTimeMillis();
            long downloadTime = curntTime - startTime;
            // Bytes done divided by whole elapsed seconds, then by 1024: a size of 10,485,760 at
            // progress 50 gives 5,242,880, and after 4,500 ms that is 4 s, so 1,310,720 per second
            // and 1280 kb/s.
            speed = ((content.getFileSize() * content.getProgress()) / 100) / (downloadTime / (long) 1000) / 1024;

            // A result of 0, meaning under 1024 per second, leaves the previous text in place.
            if (0 == speed) return;

            extraInfo.setText(speed + "kb/s");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (ArithmeticException e) {
            e.printStackTrace();
        }
    }
}
