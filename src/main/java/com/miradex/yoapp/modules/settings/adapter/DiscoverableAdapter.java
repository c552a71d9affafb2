/*
 * Binds a list of ContentModel items to card views that show a thumbnail or app icon, a caption, a
 * file size and a selection tick. Selection state lives in each ContentModel, so the adapter reads
 * and toggles it there and only tells RecyclerView which rows to redraw. A separate long-selected
 * position adds its own highlight. The host supplies the click listeners, which are attached when
 * views are created or bound. The context must be a DiscoverableActivity, because every item-count
 * query also shows or hides that activity's FAB icons.
 */
package com.miradex.yoapp.modules.settings.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.mediagallery.Utility.Util;
import com.miradex.yoapp.mediagallery.activity.DiscoverableActivity;
import com.miradex.yoapp.mediagallery.loader.AppIconLoader;
import com.miradex.yoapp.mediagallery.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * DiscoverableAdapter: a RecyclerView adapter for discoverable content items, hosted by DiscoverableActivity
 */

public class DiscoverableAdapter extends RecyclerView.Adapter<DiscoverableAdapter.SimpleViewHolder> {

  private ImageLoader loader;
    private AppIconLoader appIconloader;
  private Context mContext;
  private List<ContentModel> mItems;
  private View.OnClickListener itemOnClickListener;
  private View.OnLongClickListener itemLongClickListener;
  private View.OnClickListener thumbOnClickListener;
  private int longSelectedPosition = -1;
  private String selectedItemCount;
  private boolean isDiscoverableFromMedia;


  /**
   * Keeps a reference to the caller's list rather than a copy, so later removals and refreshes
   * change that same list; isDiscoverableFromMedia stays false here. The image loader gets a
   * quarter of the device width, e.g. 270 on a 1080-pixel-wide screen.
   */
  public DiscoverableAdapter(Context context, List<ContentModel> items) {
    loader = new ImageLoader(context, Util.getDeviceWidth(context) / 4);
      appIconloader=new AppIconLoader(context);
    mContext = context;
    mItems = items;
  }

  /**
   * Starts with an empty list that refreshList fills; fromMedia set to true keeps the FAB icons
   * hidden in getItemCount.
   */
  public DiscoverableAdapter( Context context, boolean fromMedia) {
    loader = new ImageLoader(context, Util.getDeviceWidth(context) / 4);
      appIconloader=new AppIconLoader(context);
    mItems = new ArrayList<>();
    mContext = context;
    isDiscoverableFromMedia = fromMedia;

  }

  /**
   * Item click and long-click listeners are attached only in onCreateViewHolder, so they must be
   * set before the RecyclerView creates its views; views that already exist keep whatever was
   * attached earlier.
   */
  public void setItemOnClickListener(View.OnClickListener listener) {
    itemOnClickListener = listener;
  }

  public void setOnItemLongClickListener(View.OnLongClickListener listener) {
    itemLongClickListener = listener;
  }

  public void setThumbOnClickListener(View.OnClickListener listener) {
    thumbOnClickListener = listener;
  }

  /**
   * Toggles the flag stored on the model and redraws only that row.
   */
  public void alterSelection(int position) {
    getItem(position).alterSelection();
    notifyItemChanged(position);
  }

  public boolean getSelection(int position) {
    return mItems.get(position).isSelected();
  }

  public int getLongSelectedPosition() {
    return longSelectedPosition;
  }

  /**
   * A value of -1, the initial one, matches no row. Every row is rebound because the previously
   * highlighted row is not tracked.
   */
  public void setLongSelectedPosition(int longSelectedPosition) {
    this.longSelectedPosition = longSelectedPosition;
    notifyDataSetChanged();
  }

  public boolean isSelectedAny() {
    if (mItems == null) {
      return false;
    }
    for (ContentModel model : mItems) {
      if (model.isSelected()) {
        return true;
      }
    }
    return false;
  }


    public void unselectAll() {
        if (mItems == null) {
            return;
        }
        for (ContentModel model : mItems) {
            model.setSelection(false);
        }
    }

    public List<ContentModel> getList(){
        return mItems;
    }


  public int getSelectedItemCount() {
    if (mItems == null) {
      return 0;
    }
    int n = 0;
    for (ContentModel model : mItems) {
      if (model.isSelected()) {
        n++;
      }
    }
    return n;
  }

  /**
   * Removes the item from the backing list only; unlike removeItem, it makes no notify call.
   */
  public void delete(int position){
      mItems.remove(position);
  }

  public void refreshList(List<ContentModel> newList){
      mItems.clear();
      mItems.addAll(newList);
      notifyDataSetChanged();
  }

  /**
   * Adds the shared listeners to each new view only if they are already set.
   */
  @Override
  public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(mContext).inflate(R.layout.discoverable_content_item, parent, false);
    if (itemOnClickListener != null) {
      view.setOnClickListener(itemOnClickListener);
    }
    if (itemLongClickListener != null) {
      view.setOnLongClickListener(itemLongClickListener);
    }
    return new SimpleViewHolder(view);
  }

  @Override
  public void onBindViewHolder(SimpleViewHolder holder, int position) {
    // Stores the bound position on the view so a shared listener can tell from the clicked view
    // which row it belongs to.
    holder.itemView.setTag(position);
    ContentModel item = mItems.get(position);

    if (item.isSelected()) {
      holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.color_media_selected));
      holder.check.setBackgroundResource(R.drawable.gallery_tick);
    } else {
      holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.White));
      holder.check.setBackgroundResource(R.drawable.ic_select_published_content_circle);
    }

    // Applied after the selection colour, so the long-selected row is highlighted even when its
    // model is not selected; the tick icon still follows the selection flag.
    if (position == longSelectedPosition) {
      holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.color_media_selected));
    }
    holder.publish.setVisibility(View.GONE);

    // APP items get their icon from the file path, and all other items load the thumbnail path.
    if(item.getFileType()!=null && item.getFileType().equals("APP")){
        appIconloader.loadBitmapFromPath(item.getFilePath(),holder.iv);
    }
    else {
        loader.loadBitmap(item.getThumbnailPath(), holder.iv);
    }
    String thumb_path=item.getThumbnailPath();

      // Load the drawables for the thumbnail according to the file type

      if(thumb_path!=null && thumb_path.equals("no_thumb")) {
          if (item.getFileType().equals("MUSIC")) {
              holder.iv.setImageDrawable(holder.iv.getContext()
                      .getResources().getDrawable(R.drawable.default_music));
          } else if (item.getFileType().equals("ZIP")) {
              holder.iv.setImageDrawable(holder.iv.getContext()
                      .getResources().getDrawable(R.drawable.ic_compressed));
          } else if (item.getFileType().equals("VIDEO")) {
              holder.iv.setImageDrawable(holder.iv.getContext()
                      .getResources().getDrawable(R.drawable.default_video));
          } else if (item.getFileType().equals("PHOTO")) {
              holder.iv.setImageDrawable(holder.iv.getContext()
                      .getResources().getDrawable(R.drawable.default_image));
          }
          else if (!item.getFileType().equals("APP")) {
              holder.iv.setImageDrawable(holder.iv.getContext()
                      .getResources().getDrawable(R.drawable.ic_document));
          }
      }

    // This listener is attached at bind time, unlike the item listeners, so setting it later takes
    // effect on the next bind.
    if (thumbOnClickListener != null) {
      holder.iv.setOnClickListener(thumbOnClickListener);
    }
      holder.title.setText(item.getFileCaption());
      holder.count.setText(com.miradex.yoapp.mediagallery.Utility.Util.getFileSize(item.getFileSize()));
  }

  /**
   * Only notifies; the caller must already have inserted the model into the list returned by
   * getList.
   */
  public void addItem(int position) {
    notifyItemInserted(position);
  }

  public void removeItem(int position) {
    mItems.remove(position);
    notifyItemRemoved(position);
    // Rebinds every row after the removed one so their stored position tags shift down. For
    // example, removing position 1 from five items leaves four, and the three rows at positions 1
    // to 3 are rebound.
    notifyItemRangeChanged(position, mItems.size() - position);
  }

  @Override
  public int getItemCount() {

    // Shows the FAB icons only when the list is below MAX_PUBLISHED_ITEMS, nothing is selected and
    // the adapter is not in media mode; otherwise it hides them. RecyclerView calls this often
    // during layout, so the icons follow every change.
    if (mItems.size() < Util.MAX_PUBLISHED_ITEMS&&!isSelectedAny()&&!isDiscoverableFromMedia) {
        ((DiscoverableActivity)mContext).showAllFabIcon();

    }
    else{
      ((DiscoverableActivity)mContext).hideAllFabIcon();
    }

    return mItems == null ? 0 : mItems.size();
  }

  /**
   * Returns null for positions past the end. It goes through getItemCount, so it also refreshes
   * the FAB icons.
   */
  public ContentModel getItem(int position) {
    return position < getItemCount() ? mItems.get(position) : null;
  }

  public static class SimpleViewHolder extends RecyclerView.ViewHolder {

        /**
         * Shows the thumbnail, app icon or type placeholder, and receives the thumbnail click
         * listener.
         */
        public final ImageView iv;
        // Displays the file caption
        public final TextView title;
        // Displays the size of the media file
        public final TextView count;
        // Shows the selection state of the item
        public final View check;
        /**
         * Hidden on every bind.
         */
        public final View publish;

    public SimpleViewHolder(View itemView) {
      super(itemView);
      iv = (ImageView) itemView.findViewById(R.id.iv);
      title = (TextView) itemView.findViewById(R.id.title);
      count = (TextView) itemView.findViewById(R.id.count);
      check = itemView.findViewById(R.id.check);
      publish = itemView.findViewById(R.id.publish);
    }
  }
}
