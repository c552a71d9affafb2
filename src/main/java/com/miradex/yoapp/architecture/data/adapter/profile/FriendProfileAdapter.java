/*
 * Feeds a RecyclerView that uses a StaggeredGridLayoutManager: one full-span status header comes
 * first, then a friend's shared content cards. Position 0 is always the header, and every later
 * position p maps to backing item p-1 of the base adapter. The header holder reads the adapter's
 * buddy once to show a status line and a network label. Content holders take thumbnail, footer
 * colour, counters and captions from each ContentModel. Refreshed items are inserted so that newer
 * published dates stay ahead of older ones.
 */
package com.miradex.yoapp.architecture.data.adapter.profile;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miradex.custome_view.TypefaceTextView;
import com.miradex.message.data.model.BotBuddy;
import com.miradex.message.data.model.Buddy;
import com.miradex.message.data.model.HyperNetBuddy;
import com.miradex.message.data.model.InternetBuddy;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.architecture.util.Util;
import com.miradex.yoapp.architecture.util.media.MediaUtil;
import com.miradex.yoapp.mediagallery.loader.ImageLoader;

import io.left.framekit.data.adapter.BaseAdapter;
import io.left.framekit.util.DataUtil;

import java.util.List;
import java.util.Locale;

public class FriendProfileAdapter extends io.left.framekit.data.adapter.BaseAdapter<ContentModel, io.left.framekit.data.adapter.BaseAdapter.BaseViewHolder> {

    public ImageView iv;
    protected Context mContext;
    /**
     * Built with half the screen dimension and shared by every content card; the no-thumbnail
     * branch of bindData changes its default drawable on each such bind.
     */
    private ImageLoader imageLoader;
    /**
     * The static ones are read by the static view holders. Every new adapter overwrites them, so
     * holders see the values from the most recently constructed adapter. The buddy is per adapter.
     */
    private Buddy buddy;
    private static String botStatus;
    /**
     * Written by the constructor and read when each ContentViewHolder is built, to set its
     * thumbnail width.
     */
    private static int dimension = 0;

    /**
     * Constant
     */

    private static final int TYPE_HEADER = 1;
    /**
     * These are the two values getItemViewType returns and that newViewHolder and bindData branch
     * on.
     */
    private static final int TYPE_ITEM = 2;

    /**
     * Sets dimension before creating the ImageLoader, because the loader is given that value and
     * later holders read it.
     */
    public FriendProfileAdapter(Context context, Buddy buddy){
        dimension = Util.getDimension(context) / 2;
        this.mContext = context;
        this.buddy = buddy;
        botStatus = context.getResources().getString(R.string.bot_full_status);
        imageLoader = new ImageLoader(context, dimension);
    }

    @Override
    public ContentModel getItem(int position){
        if (isHeader(position)){
            return null;
        }

        return super.getItem(position-1);
    }

    @Override
    public int getItemCount(){
        // Adds one slot for the header, so an empty content list still gives a count of 1 and the
        // status header shows.
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position){
        return isHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    protected io.left.framekit.data.adapter.BaseAdapter.BaseViewHolder newViewHolder(ViewGroup parent, int viewType, View.OnClickListener listener){
        if (viewType == TYPE_HEADER){
            return new HeaderViewHolder(
                    parent,
                    R.layout.view_friend_profile_status,
                    getClickListener()
            );
        }
        return new ContentViewHolder(parent, R.layout.content_thumb_item, getClickListener());
    }

    @Override
    protected void bindData(io.left.framekit.data.adapter.BaseAdapter.BaseViewHolder viewHolder, int position, ContentModel item, int viewType){
        // The header's text is set once in HeaderViewHolder's constructor, so binding it only
        // adjusts layout.
        if (viewType == TYPE_HEADER){
            ( (HeaderViewHolder) viewHolder ).description.setMaxLines(1000);
            // A full span makes the header stretch across every column of the staggered grid
            // instead of sitting in one column.
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
            return;
        }

            final Context context = viewHolder.getContext();
            // A null item returns early and leaves the recycled card views as they were.
            if (item == null) return;

            String thumb = item.getThumbnailPath();
            String fileType = item.getFileType();

            ContentViewHolder contentViewHolder = (ContentViewHolder) viewHolder;
            ImageView thumnail = contentViewHolder.thumbImageView;
            // A blurred bitmap marks content that is shown blurred: the download marker appears
            // and no thumbnail is loaded.
            if (item.getBluryBitmap() != null){
                contentViewHolder.download_marker.setVisibility(View.VISIBLE);
                thumnail.setImageBitmap(item.getBluryBitmap());

                /** Set footer and description color */
                if (!"no_thumb".equals(item.getThumbnailPath())){
                    contentViewHolder.layout_card_footer.setBackgroundColor(item.getDominateColor());
                    // Footer text colour is picked from the dominant colour. If it is one of a
                    // fixed set of colour ints, such as -1, the text uses
                    // message_content_text_color. Any other value, for example -16777216, gives
                    // white text.
                    if (item.getDominateColor() ==0 || item.getDominateColor() == -1 || item.getDominateColor() == -33882373 || item.getDominateColor() == -131587
                            || item.getDominateColor() == -1775641 || item.getDominateColor() == -196869 || item.getDominateColor() == -2100741 || item.getDominateColor() == -986896 || item.getDominateColor() == -854023){
                        contentViewHolder.tvDescription.setTextColor(ContextCompat.getColor(context, R.color.message_content_text_color));
                    }else {
                        contentViewHolder.tvDescription.setTextColor(Color.WHITE);
                    }
                }else if ("no_thumb".equals(item.getThumbnailPath())){
                    // Content with no thumbnail gets a deep gray footer and white text, so the
                    // caption stays readable on a plain card.
                    contentViewHolder.layout_card_footer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.deep_gray));
                    contentViewHolder.tvDescription.setTextColor(Color.WHITE);
                }
            }else{
                contentViewHolder.download_marker.setVisibility(View.GONE);
                // For this one fixed buddy id, every card shows a bundled image, with the Spanish
                // variant when the default locale language is "es". Footer colours are left as
                // they were.
                if (buddy.getId().equalsIgnoreCase("yobot@_3ece18667f64428a0c1657338a1370b1")){
                    thumnail.setImageBitmap("es".equals(Locale.getDefault().getLanguage()) ? BitmapFactory.decodeResource(context.getResources(), R.drawable.hypernet_basics_es) : BitmapFactory.decodeResource(context.getResources(), R.drawable.hypernet_basics));
                }else {
                    if (thumb != null && !thumb.equalsIgnoreCase("no_thumb")){
                        // APP file types are fitted whole inside the view; all other types are
                        // centre-cropped to fill it.
                        if (fileType.equalsIgnoreCase("APP")){
                            thumnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }
                        else {
                            thumnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }

                        // Padding is reset because a recycled view may still carry the 40/60
                        // padding from the placeholder branch below.
                        thumnail.setPadding(0, 0, 0, 0);
                        imageLoader.loadBitmap(thumb, thumnail);

                        // The footer is recoloured only when a non-zero dominant colour is stored;
                        // otherwise it keeps whatever the recycled view had.
                        if (item.getDominateColor() != 0){
                            contentViewHolder.layout_card_footer.setBackgroundColor(item.getDominateColor());
                            if (item.getDominateColor() ==0 || item.getDominateColor() == -1 || item.getDominateColor() == -33882373 || item.getDominateColor() == -131587
                                    || item.getDominateColor() == -1775641 || item.getDominateColor() == -196869 || item.getDominateColor() == -2100741 || item.getDominateColor() == -986896 || item.getDominateColor() == -854023){
                                contentViewHolder.tvDescription.setTextColor(ContextCompat.getColor(context, R.color.message_content_text_color));
                            }else {
                                contentViewHolder.tvDescription.setTextColor(Color.WHITE);
                            }
                        }

                    }else {
                        // With no thumbnail path, the shared loader's default drawable is set to
                        // the file type's icon, and then the loader is called with an empty path.
                        int icon = MediaUtil.getDefaultDrwable(fileType);
                        imageLoader.setDefaultDrawable(icon);
                        thumnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // Insets the default icon so it sits inside the card rather than filling
                        // it edge to edge.
                        thumnail.setPadding(40, 60, 40, 60);
                        imageLoader.loadBitmap("", thumnail);
                        contentViewHolder.layout_card_footer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.deep_gray));
                        contentViewHolder.tvDescription.setTextColor(Color.WHITE);
                    }
                }
            }

            contentViewHolder.tbThumbType.setText(item.getFileType());
            long fileSize = item.getFileSize();
            contentViewHolder.fileSizeTv.setText(MediaUtil.getFileSize(fileSize));
            // This view is hidden on every bind; the caption and description views set further
            // down carry the card's text.
            contentViewHolder.tvDescription.setVisibility(View.GONE);

            /** Set Like, Download and Reshare Image according to Status */
            contentViewHolder.btn_like.setImageResource(item.getLikeCount() > 0 ? R.drawable.like_red_filled : R.drawable.like_grey_filled);
            // Like, download and reshare icons switch to their highlighted versions when the
            // matching count is above zero.
            contentViewHolder.download_btn.setImageResource(item.getDownloadCount() > 0 ? R.drawable.download_highlight : R.drawable.download_grey);
            contentViewHolder.reshared_btn.setImageResource(item.getReshareCount() > 0 ? R.drawable.reshare_highlight : R.drawable.reshare_grey);

            // Counts are shown as plain decimal numbers, for example 12 becomes "12".
            contentViewHolder.like_count.setText(String.valueOf(item.getLikeCount()));
            contentViewHolder.download_count.setText(String.valueOf(item.getDownloadCount()));
            contentViewHolder.reshare_count.setText(String.valueOf(item.getReshareCount()));

            String contentName = item.getFileCaption();
            String content_desc = item.getFileDescription();
            // A null or empty caption hides its view and sets a single space, so text from a
            // recycled card cannot linger.
            if (contentName != null && !contentName.isEmpty()){
                contentViewHolder.tv_contentName.setVisibility(View.VISIBLE);
                contentViewHolder.tv_contentName.setText(contentName);
            }
            else {
                contentViewHolder.tv_contentName.setVisibility(View.GONE);
                contentViewHolder.tv_contentName.setText(" ");
            }

            // The description follows the same rule as the caption: shown when it has text, hidden
            // and blanked when it is null or empty.
            if (content_desc != null && !content_desc.isEmpty()){
                contentViewHolder.content_description.setVisibility(View.VISIBLE);
                contentViewHolder.content_description.setText("" + content_desc);
            } else{
                contentViewHolder.content_description.setVisibility(View.GONE);
                contentViewHolder.content_description.setText(" ");
            }
    }

    /**
     * Prefers the file description and falls back to the caption. It returns null when
     * DataUtil.isEmpty is true for both.
     */
    private String getName(ContentModel contentModel) {
        if (!DataUtil.isEmpty(contentModel.getFileDescription())) {
            return contentModel.getFileDescription();
        } else if (!DataUtil.isEmpty(contentModel.getFileCaption())){

            return contentModel.getFileCaption();
        }

        return null;
    }

    /**
     * Goes through getItem, so the header offset applies here too: position 0 gives null.
     */
    public ContentModel getItemByPosition(int position) {
        return getItem(position);
    }

    /**
     * Looks up the loaded item whose hash id matches, or returns null when none does.
     */
    public ContentModel getContentForRefresh(String contentHasId) {
        return find(contentHasId);
    }

    /**
     * Returns the first index whose published date is at or below the given time. With dates [300,
     * 200, 100], time 250 gives 1, time 300 gives 0 and time 50 gives 3, the list size.
     */
    private int findIndexByPublishedTime(long timeToPublish) {
        List<ContentModel> data = getItems();
        for (int i = 0; i < data.size(); i++) {
            if (timeToPublish >= data.get(i).getPublishedDate()) {
                return i;
            }
        }
        return data.size();
    }

    public void refreshItem(ContentModel contentModel) {
        // The index is into the backing list without the header, and is passed to
        // addFriendsContent along with the model.
        int index = findIndexByPublishedTime(contentModel.getPublishedDate());
         addFriendsContent(index,contentModel);
    }

    // Items are considered equal when their hash ids match
    @Override
    protected boolean equals(ContentModel contentModel, ContentModel newItem) {
        // Two models count as the same content when their hash ids are equal, regardless of their
        // other fields.
        return contentModel.getHashId().equals(newItem.getHashId());
    }

    private ContentModel find(String conetntHashId) {
        // Locks on the adapter while it walks the items and returns the first match.
        synchronized (this) {
            for (ContentModel contentModel : getItems()) {
                if (contentModel.getHashId().equals( conetntHashId)) {
                    return contentModel;
                }
            }
        }

        return null;
    }

    public boolean isHeader(int position){
        // Only adapter position 0 is the header; every other position is a content card.
        return position == 0;
    }

    /**
     * An inner, non-static class, so it can read the enclosing adapter's buddy.
     */
    private class HeaderViewHolder extends BaseViewHolder{
        TextView networkStatus;
        View viewLine;
        TextView description;

        HeaderViewHolder(View itemView, View.OnClickListener listener){
            super(itemView);
            this.networkStatus  = (TextView) itemView.findViewById(R.id.textView_statusTitle);
            this.description    = (TextView) itemView.findViewById(R.id.textView_status);
            this.viewLine       = itemView.findViewById(R.id.view_drawLine);

            // Text is filled once when the holder is created, so a reused header keeps the status
            // it was built with.
            setUserInfo(getContext());
        }

        HeaderViewHolder(ViewGroup parent, int layoutId, View.OnClickListener listener){
            // Inflates without attaching, because the RecyclerView adds the item view itself.
            this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false),
                    listener);
        }

        private void setUserInfo(Context context){
            // The fixed bot id shows the shared botStatus string; every other buddy shows its
            // profile status.
            if(buddy.getId().equalsIgnoreCase("yobot@_3ece18667f64428a0c1657338a1370b1"))
                description.setText(botStatus);
            else
                description.setText(buddy.getProfile().getStatus());

            // HyperNet and bot buddies get the hypernet label in the primary colour. Internet
            // buddies change only the label text, and other buddy types keep the layout's
            // defaults.
            if (buddy instanceof HyperNetBuddy || buddy instanceof BotBuddy){
                networkStatus.setText(context.getResources().getText(R.string.now_on_hypernet));
                networkStatus.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            }
            else if(buddy instanceof InternetBuddy){
                networkStatus.setText(context.getResources().getText(R.string.internet));
            }
        }
    }

    /**
     * A static nested class, so it reads the static dimension rather than an adapter instance.
     */
    private static final class ContentViewHolder extends BaseViewHolder {

        private ImageView thumbImageView;
        private TextView tbThumbType;
        private TypefaceTextView tvDescription;
        private ImageButton btn_like, download_btn, reshared_btn;
        private TextView like_count, download_count, reshare_count;
        private RelativeLayout layout_card_footer;
        private ImageView download_marker;
        private TextView tv_contentName, content_description;
        private TextView fileSizeTv;

        ContentViewHolder(View itemView, final View.OnClickListener listener) {
            super(itemView);
            thumbImageView = (ImageView) itemView.findViewById(R.id.ImageView_Thumb);
            // Setting width of content itemCard
            thumbImageView.getLayoutParams().width = dimension;
            download_marker = (ImageView) itemView.findViewById(R.id.download_marker);
            layout_card_footer = (RelativeLayout) itemView.findViewById(R.id.layout_card_footer);
            tbThumbType = (TextView) itemView.findViewById(R.id.thumb_type);
            tvDescription = (TypefaceTextView) itemView.findViewById(R.id.tv_descriiption);
            tvDescription.setUseSystemDefault(false);
            fileSizeTv = (TextView) itemView.findViewById(R.id.thumb_size);
            btn_like = (ImageButton) itemView.findViewById(R.id.btn_like);
            like_count = (TextView) itemView.findViewById(R.id.like_count);
            download_btn = (ImageButton) itemView.findViewById(R.id.download_btn);
            download_count = (TextView) itemView.findViewById(R.id.download_count);
            reshared_btn = (ImageButton) itemView.findViewById(R.id.reshared_btn);
            reshare_count = (TextView) itemView.findViewById(R.id.reshare_count);
            tv_contentName = (TextView) itemView.findViewById(R.id.tv_contentName);
            content_description = (TextView) itemView.findViewById(R.id.content_description);

            // Only the thumbnail and the footer get the listener; the like, download and reshare
            // buttons get none here.
            thumbImageView.setOnClickListener(listener);
            layout_card_footer.setOnClickListener(listener);
        }

        ContentViewHolder(ViewGroup parent, int layout, final View.OnClickListener listener) {
            // Inflates with the parent's context and without attaching, then hands the view to the
            // main constructor.
            this(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false),
                    listener);
        }
    }
}
