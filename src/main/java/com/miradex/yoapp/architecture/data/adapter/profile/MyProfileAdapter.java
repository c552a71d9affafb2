/*
 * Adapts a list of ContentModel items to a two-type staggered grid for the user's own profile.
 * Position 0 is a full-width header showing how many items are already shared and the stored
 * status text. Every other position is a content card showing a thumbnail, a GIF or a default
 * icon, a footer tinted by the item's dominant colour, counters, caption and description. The
 * constructor sets the static half-width `dimension`, which both the image loader and every
 * ContentViewHolder use to size their image views. Header clicks go to the listener given to the
 * constructor, while content holders get the base adapter's click listener.
 */
package com.miradex.yoapp.architecture.data.adapter.profile;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miradex.custome_view.TypefaceTextView;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.architecture.util.Util;
import com.miradex.yoapp.architecture.util.activity_feed.ImageViewer;
import com.miradex.yoapp.architecture.util.media.MediaUtil;
import com.miradex.yoapp.mediagallery.loader.ImageLoader;
import com.miradex.yoapp.mediagallery.loader.PublishedMediaLoader;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoCommonUtilityNew;
import com.miradex.yoapp.utility.YoFont;

import io.left.framekit.data.adapter.BaseAdapter;
import io.left.framekit.util.ViewUtil;

import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * The view type comes from the position alone, so the header depends only on being at index 0 and
 * not on anything in the item list.
 */
public class MyProfileAdapter extends BaseAdapter<ContentModel, BaseAdapter.BaseViewHolder> {

    public final int TYPE_HEADER = 1;
    public final int TYPE_ADD_ITEM = 2;
    public final int TYPE_CONTENT_ITEM = 3;
    /**
     * Static, so every adapter instance and all of their holders share it, and the most recently
     * constructed adapter sets it; for example, a value of 1080 from Util.getDimension gives 540.
     */
    private static int dimension;
    protected Context mContext;
    private ImageLoader loader;
    private OnClickListener onItemClick;

    /**
     * The loader is built with the halved dimension, so thumbnails are requested at the same width
     * the holders give their image views.
     */
    public MyProfileAdapter(Context context, OnClickListener onItemClick) {
        super();
        dimension = Util.getDimension(context) / 2;
        mContext = context;
        loader = new ImageLoader(context, MyProfileAdapter.dimension);
        loader.setPlaceHolder("#808080");
        this.onItemClick = onItemClick;
    }

    /**
     * Position 0 yields null rather than a model, so any caller that reaches the header through
     * this method must handle null.
     */
    @Override
    public ContentModel getItem(int position) {
        return isHeader(position) ? null : super.getItem(position);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * Any type other than TYPE_HEADER inflates a content card, and both holders receive
     * getClickListener() instead of the `listener` argument.
     */
    @Override
    protected BaseViewHolder newViewHolder(ViewGroup parent, int viewType, OnClickListener listener) {
        return viewType != TYPE_HEADER ? new ContentViewHolder(parent, R.layout.shared_content_item, getClickListener())
                : new HeaderViewHolder(parent, R.layout.myprofile_recyclerview_header_item, getClickListener());
    }

    /**
     * The switch uses getItemViewType(position) rather than the `viewType` argument, so position 0
     * always binds as the header.
     */
    @Override
    protected void bindData(BaseViewHolder holder, int position, ContentModel model, int viewType) {
        switch (getItemViewType(position)) {
            // Full span makes the header stretch across every column of the staggered grid instead
            // of sitting in one cell.
            case TYPE_HEADER:
                ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
                // Counts above one take the plural string: 3 gives "3 items", while both 1 and 0
                // take the singular string, giving "0 item". Each getCountRealItem() call reloads
                // the shared list first, so this branch loads it twice.
                if (getCountRealItem() > 1)
                    ((HeaderViewHolder) holder).countStatus.setText(getCountRealItem() + " " + mContext.getString(R.string.items));
                else
                    ((HeaderViewHolder) holder).countStatus.setText(getCountRealItem() + " " + mContext.getString(R.string.item));

                // The status is read again from preferences on every bind, so a changed status
                // shows up the next time the header is rebound.
                String statusString = OnPrefManager.init(OnContext.get(mContext)).getMyStatus();
                ((HeaderViewHolder) holder).description.setText(statusString);
                break;
            case TYPE_ADD_ITEM:
                break;
            case TYPE_CONTENT_ITEM:
                ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
                // Holders are recycled, so every visibility, the padding and the scale type are reset before
                // the branches below change them for this item.
                contentViewHolder.addOrEdit.setVisibility(View.GONE);
                contentViewHolder.tv_contentName.setVisibility(View.VISIBLE);
                contentViewHolder.textViewDescription.setVisibility(View.GONE);
                contentViewHolder.description.setVisibility(View.VISIBLE);
                contentViewHolder.content_type.setVisibility(View.VISIBLE);
                contentViewHolder.content_footer.setVisibility(View.VISIBLE);
                contentViewHolder.layout_card_footer.setVisibility(View.VISIBLE);
                contentViewHolder.gifThumbImageView.setVisibility(View.GONE);
                contentViewHolder.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                contentViewHolder.iv.setPadding(0, 0, 0, 0);

                // The size text is set on every bind, so a recycled card never keeps the previous
                // item's size.
                long size = model.getFileSize();
                contentViewHolder.fileSize.setText(MediaUtil.getFileSize(size));
                contentViewHolder.fileSize.setVisibility(View.VISIBLE);

                contentViewHolder.fileType.setText(model.getFileType());

                // The check trims the text, so a description of only spaces hides this view too;
                // the lower textViewDescription check does not trim and still shows such text.
                if (model.getFileDescription() == null
                        || model.getFileDescription().trim().equals("")) {
                    contentViewHolder.description.setVisibility(View.GONE);
                }

                // APP is checked first, so an app item goes down this branch even when its
                // thumbnail path is "no_thumb", and its icon is drawn fitted with side padding
                // instead of cropped.
                if (model.getFileType() != null && model.getFileType().equals("APP")) {
                    ImageViewer.getInstance(mContext).setAppView(contentViewHolder.iv, model.getFilePath());
                    contentViewHolder.iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    contentViewHolder.iv.setPadding(8, 0, 8, 0);
                    Log.e("color_dev", "app: " + model.getDominateColor());
                    // A dominant colour of 0 leaves the footer background as it is, and the reset
                    // block above does not clear that background, so a recycled holder keeps the
                    // colour from its last bind.
                    setCardFooterBackground(contentViewHolder.layout_card_footer, model.getDominateColor());
                    // Light dominant colours keep the dark text colour, others get white text
                    if (model.getDominateColor() == 0 || model.getDominateColor() == -1 ||
                            model.getDominateColor() == -33882373 || model.getDominateColor() == -131587 ||
                            model.getDominateColor() == -1775641 || model.getDominateColor() == -196869 ||
                            model.getDominateColor() == -2100741 || model.getDominateColor() == -986896 ||
                            model.getDominateColor() == -854023) {
                        contentViewHolder.description.setTextColor(ContextCompat.getColor(mContext, R.color.message_content_text_color));
                    } else {
                        contentViewHolder.description.setTextColor(Color.WHITE);
                    }
                } else if (model.getFileType() != null && model.getThumbnailPath().equals("no_thumb")) {
                    contentViewHolder.iv.setPadding(40, 40, 40, 40);
                    int id = MediaUtil.getDefaultDrwable(model.getFileType());
                    contentViewHolder.iv.setImageDrawable(mContext.getResources().getDrawable(id));
                    contentViewHolder.layout_card_footer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.deep_gray));
                    contentViewHolder.description.setTextColor(Color.WHITE);
                } else if (model.getFileType() != null &&
                        (model.getFileType().equals("PHOTO") || model.getFileType().equals("VIDEO")
                                || model.getFileType().equals("MUSIC"))) {
                    String imagePath = model.getFilePath();
                    // A GIF is found from the MIME type of the file path, not of the thumbnail,
                    // and is decoded from the full file into the GIF view; other media load the
                    // thumbnail path through the shared loader.
                    if (imagePath != null && YoCommonUtilityNew.getMimeType(imagePath).equalsIgnoreCase("gif")) {
                        contentViewHolder.gifThumbImageView.setVisibility(View.VISIBLE);
                        showGIFThumb(contentViewHolder.gifThumbImageView, imagePath);
                    } else {
                        contentViewHolder.iv.setVisibility(View.VISIBLE);
                        contentViewHolder.gifThumbImageView.setVisibility(View.GONE);
                        loader.loadBitmap(model.getThumbnailPath(), contentViewHolder.iv);
                    }
                    Log.e("color_dev", " " + model.getDominateColor());
                    // Photo, video and music cards tint the footer the same way app cards do.
                    setCardFooterBackground(contentViewHolder.layout_card_footer, model.getDominateColor());

                    // This list has one value more than the APP branch's list, so that colour gets
                    // dark text here but white text on an app card.
                    if (model.getDominateColor() == 0 || model.getDominateColor() == -1 ||
                            model.getDominateColor() == -33882373 || model.getDominateColor() == -131587 ||
                            model.getDominateColor() == -1775641 || model.getDominateColor() == -196869 ||
                            model.getDominateColor() == -2100741 || model.getDominateColor() == -986896 ||
                            model.getDominateColor() == -854023 || model.getDominateColor() == -197125) {
                        contentViewHolder.description.setTextColor(ContextCompat.getColor(mContext, R.color.message_content_text_color));
                    } else {
                        contentViewHolder.description.setTextColor(Color.WHITE);
                    }
                } else {
                    // Types outside the listed ones still load a thumbnail but always get the deep
                    // grey footer and white text, whatever their dominant colour.
                    loader.loadBitmap(model.getThumbnailPath(), contentViewHolder.iv);
                    contentViewHolder.layout_card_footer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.deep_gray));
                    contentViewHolder.description.setTextColor(Color.WHITE);
                }


                // The overlay drawable is set on every card after the footer colour, so it covers
                // whichever background the branch above chose.
                contentViewHolder.overlay_card_footer.setBackgroundResource(R.drawable.plane_overlay);
                contentViewHolder.like_count.setText(String.valueOf(model.getLikeCount()));
                contentViewHolder.download_count.setText(String.valueOf(model.getDownloadCount()));
                contentViewHolder.reshare_count.setText(String.valueOf(model.getReshareCount()));

                String caption = model.getFileCaption();
                String description = model.getFileDescription();

                // Photos never show the caption line even when a caption exists; other types show
                // it only when it is non-null and non-empty.
                if (caption != null && !caption.isEmpty()) {
                    if ("PHOTO".equals(model.getFileType())) {
                        contentViewHolder.tv_contentName.setVisibility(View.GONE);
                    } else {
                        contentViewHolder.tv_contentName.setVisibility(View.VISIBLE);
                        contentViewHolder.tv_contentName.setText("" + caption);
                    }

                } else {
                    contentViewHolder.tv_contentName.setVisibility(View.GONE);
                    contentViewHolder.tv_contentName.setText(" ");
                }

                // Unlike the earlier check, a description of only spaces counts as present here
                // and is shown.
                if (description != null && !description.isEmpty()) {
                    contentViewHolder.textViewDescription.setVisibility(View.VISIBLE);
                    contentViewHolder.textViewDescription.setText("" + description);
                } else {
                    contentViewHolder.textViewDescription.setVisibility(View.GONE);
                    contentViewHolder.textViewDescription.setText(" ");
                }
                break;
        }
    }
    /**
     * If the GIF cannot be opened, the error is printed and the view's drawable is cleared.
     */
    private void showGIFThumb(ImageView imageView, String imagePath) {
        // GifDrawable opens the file at the given path when constructed, so a missing or
        // unreadable file throws the IOException that is handled below.
        try {
            imageView.setImageDrawable(new GifDrawable(imagePath));
        } catch (IOException e) {
            e.printStackTrace();
            imageView.setImageDrawable(null);
        }
    }

    /**
     * Zero is treated as "no colour known", so the call changes nothing and the footer keeps its
     * current background.
     */
    private void setCardFooterBackground(RelativeLayout relativeLayout, int color) {
        if (color != 0) {
            relativeLayout.setBackgroundColor(color);
        }
    }

    /**
     * Scans the list in order and returns the first item whose hash id matches ignoring case;
     * items with a null hash id are skipped, and null means there is no match.
     */
    public ContentModel getItemById(String id) {
        for (ContentModel model : getItems()) {

            String hashId = model.getHashId();
            if (hashId != null && hashId.equalsIgnoreCase(id)) {
                return model;
            }
        }
        return null;
    }

    /**
     * Replaces the contents of the adapter's own list in place, not the list reference, then
     * redraws every row, the header included.
     */
    public void refreshList(List<ContentModel> tempList) {
        getItems().clear();
        getItems().addAll(tempList);
        this.notifyDataSetChanged();
    }

    /**
     * Passes the model itself to the base adapter's notifyItemChanged overload to refresh that one
     * item.
     */
    public void refreshItem(ContentModel model) {
        notifyItemChanged(model);
    }

    /**
     * Reloads the published-media list on every call before counting, so the header shows the
     * loader's count and not the size of this adapter's list.
     */
    public int getCountRealItem() {
        PublishedMediaLoader.getInstance().loadList(mContext);
        return PublishedMediaLoader.getInstance().getListAlreadyShared().size();
    }

    /**
     * Position 0 is the header and every other position is a content card.
     */
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_CONTENT_ITEM;
    }

    /**
     * Agrees with getItemViewType, so getItem and bindData see the same header position.
     */
    public boolean isHeader(int position) {
        return position == 0;
    }

    /**
     * Header row showing the shared-item count and the status text, with the status and manage
     * areas clickable.
     */
    public class HeaderViewHolder extends BaseViewHolder {

        public final TextView countStatus;
        public final TextView statusText;
        public final TextView description;
        public final TextView collectionTitle;
        public final LinearLayout layoutStatus;
        public final LinearLayout layoutManage;
        public final TextView expand;
        public final ImageView visitNext;


        /**
         * The `listener` parameter is ignored; both clickable areas go to the adapter's
         * onItemClick, which this inner class reads from its enclosing adapter.
         */
        public HeaderViewHolder(View itemView, final OnClickListener listener) {
            super(itemView);
            countStatus = (TextView) itemView.findViewById(R.id.tv_count_already_shared);
            ViewUtil.setFont(countStatus, YoFont.init(itemView.getContext()).getRobotoRegularFont());
            statusText = (TextView) itemView.findViewById(R.id.textView_statusTitle);
            ViewUtil.setFont(statusText, YoFont.init(itemView.getContext()).getRobotoRegularFont());
            description = (TextView) itemView.findViewById(R.id.tv_description);
            ViewUtil.setFont(description, YoFont.init(itemView.getContext()).getRobotoRegularFont());
            collectionTitle = (TextView) itemView.findViewById(R.id.your_collection_title);
            ViewUtil.setFont(collectionTitle, YoFont.init(itemView.getContext()).getRobotoRegularFont());
            visitNext = (ImageView) itemView.findViewById(R.id.visit_next);
            expand = (TextView) itemView.findViewById(R.id.tv_expand);
            layoutStatus = (LinearLayout) itemView.findViewById(R.id.layoutStatus);
            layoutStatus.setOnClickListener(onItemClick);
            layoutManage = (LinearLayout) itemView.findViewById(R.id.layoutManage);
            layoutManage.setOnClickListener(onItemClick);
        }

        HeaderViewHolder(ViewGroup parent, int layout, OnClickListener listener) {
            this(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false), listener);
        }
    }

    /**
     * Attaches the given listener to both the add icon and its label, so a tap on either one fires
     * the same handler.
     */
    public class AddItemViewHolder extends BaseViewHolder {

        private ImageView iv;
        private TextView addTv;

        public AddItemViewHolder(View itemView, OnClickListener listener) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.add_content_iv);
            addTv = (TextView) itemView.findViewById(R.id.tv_add_edit);
            iv.setOnClickListener(listener);
            addTv.setOnClickListener(listener);
        }

        AddItemViewHolder(ViewGroup parent, int layout, OnClickListener listener) {
            this(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false), listener);
        }
    }

    /**
     * The reset block in bindData relies on every view looked up here existing in the
     * shared_content_item layout.
     */
    private final class ContentViewHolder extends BaseViewHolder {

        public final ImageView iv;
        public final TypefaceTextView description;
        public final TextView fileType;
        public final TextView addOrEdit;
        public final TextView tv_contentName;
        private final LinearLayout content_type;
        private final LinearLayout content_footer;
        private final RelativeLayout layout_card_footer;
        private final RelativeLayout overlay_card_footer;
        private final TextView fileSize;
        public final TextView textViewDescription;
        public final TextView like_count;
        public final TextView download_count;
        public final TextView reshare_count;

        /**
         * Both image views get the shared static width before the first bind, so a card's width
         * does not depend on the image loaded into it; the `listener` argument is not stored.
         */
        ContentViewHolder(View itemView, OnClickListener listener) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.iv_icon);
            gifThumbImageView = (GifImageView) itemView.findViewById(R.id.ImageView_Gif_Thumb);
            iv.getLayoutParams().width = dimension;
            gifThumbImageView.getLayoutParams().width = dimension;
            description = (TypefaceTextView) itemView.findViewById(R.id.tv_descriiption);
            description.setUseSystemDefault(false);
            fileType = (TextView) itemView.findViewById(R.id.tv_file_type);
            addOrEdit = (TextView) itemView.findViewById(R.id.tv_add_edit);
            tv_contentName = (TextView) itemView.findViewById(R.id.tv_contentName);
            content_type = (LinearLayout) itemView.findViewById(R.id.content_type);
            content_footer = (LinearLayout) itemView.findViewById(R.id.content_footer);
            layout_card_footer = (RelativeLayout) itemView.findViewById(R.id.layout_card_footer);
            overlay_card_footer = (RelativeLayout) itemView.findViewById(R.id.overlay_card_footer);
            fileSize = (TextView) itemView.findViewById(R.id.tv_file_size);
            textViewDescription = (TextView) itemView.findViewById(R.id.content_description);
            like_count = (TextView) itemView.findViewById(R.id.like_count);
            download_count = (TextView) itemView.findViewById(R.id.download_count);
            reshare_count = (TextView) itemView.findViewById(R.id.reshare_count);
        }

        /**
         * Set in the constructor above, since Java field initialisation does not depend on where
         * the declaration appears in the class.
         */
        private GifImageView gifThumbImageView;

        ContentViewHolder(ViewGroup parent, int layout, OnClickListener listener) {
            this(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false), listener);
        }
    }
}
