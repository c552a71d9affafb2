/*
 * Backs a RecyclerView grid of photo items with a multi-select mode: each row is inflated from one
 * layout, and each bind hands the row's image and tick views to the data model so later selection
 * calls can reach them directly. Selection is kept in three lists (models, positions, message
 * strings) that setNewSelection, removeSelection and clearSelection change together, while
 * isPositionChecked and getSelectedCount read only the position list. Clicks and long clicks go
 * from the view holder to static listeners set through the two setters. A scale animation shrinks
 * a selected image to 0.9 and grows it back on deselection, then redraws all rows.
 */
package com.miradex.yo_media;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.adapters.datamodel.YoPhotosDataModel;
import com.miradex.yoapp.utility.OnScaler;

import java.util.ArrayList;

public class YoPhotosTabAdapter extends RecyclerView.Adapter<YoPhotosTabAdapter.MainViewHolder> {
    Context context;
    private ArrayList<YoPhotosDataModel> arrayListMyPhotosDataModel;
    /**
     * Static, so every adapter instance and every holder share the last listener set; the static
     * nested holder reads these fields directly.
     */
    static OnItemClickListener mItemClickListener;
    static OnItemLongClickListener onItemLongClickListener;
    /**
     * Last position passed to setNewSelection, -1 for none; notifyAllItems skips this position.
     */
    int selectedPosition = -1;
    int unSelectedPosition = -1;
    /**
     * Each setNewSelection call appends one entry to this list, arrayListItemsSelected and
     * GetSelectedPosition.
     */
    public ArrayList<YoPhotosDataModel> arrayListItemsSelectedPosition;
    public ArrayList<String> arrayListItemsSelected;
    public ArrayList<Integer> GetSelectedPosition;

    /**
     * The given list is kept by reference, not copied, so addAll and removeItem change the
     * caller's list too; the selection lists start empty.
     */
    public YoPhotosTabAdapter(Context context,int textViewResourceId, ArrayList<YoPhotosDataModel>
            arrayListMyPhotosDataModel) {
        this.context = context;
        this.arrayListMyPhotosDataModel = arrayListMyPhotosDataModel;
        this.arrayListItemsSelectedPosition = new ArrayList<>();
        this.arrayListItemsSelected = new ArrayList<>();
        this.GetSelectedPosition = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Appends at the end and notifies only the new range: with 10 items and 4 added, the size
     * becomes 14 and the range starts at 14 - 4 = 10 with a count of 4.
     */
    public void addAll(ArrayList<YoPhotosDataModel> refresh) {

        arrayListMyPhotosDataModel.addAll(refresh);
        notifyItemRangeInserted(arrayListMyPhotosDataModel.size() - refresh.size(), refresh.size());
    }



    /**
     * Replaces the whole list with the one saveState stored under the same key, so both must use
     * that key; the selection lists are not restored.
     */
    public void restoreState(Bundle savedInstanceState) {
        arrayListMyPhotosDataModel = (ArrayList<YoPhotosDataModel>) savedInstanceState.getSerializable("[main_adapter_items]");
        notifyDataSetChanged();
    }

    /**
     * Stores the list as one Serializable under the key that restoreState reads.
     */
    public void saveState(Bundle outState) {
        outState.putSerializable("[main_adapter_items]",  arrayListMyPhotosDataModel);
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // The view type is not consulted, so every row uses the same layout; attachToRoot is false
        // because the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_staggered_demo, viewGroup, false);
        return new MainViewHolder(v);
    }


    /**OnBindViewHolder**/
    @Override
    public void onBindViewHolder(MainViewHolder holder, final int position) {
        YoPhotosDataModel item = getItem(position);
        holder.relativeLayoutPhotosItemView.setActivated(true);
        // The model keeps references to this holder's views; setNewSelection and removeSelection
        // later animate them, so they act on whichever row last bound this position.
        arrayListMyPhotosDataModel.get(position).setImageView(holder.imageViewImageName);
        // Thumbnail for the item's message at the SHARE tier, fetched on every bind.
        Bitmap share = OnScaler.init(OnContext.get(context)).getThumnailImage(OnScaler.ImageTier.SHARE, item.getMessage());
        holder.imageViewImageName.setImageBitmap(share);
        item.setMarkImage(holder.imageViewTickMarker);
        item.setImageView(holder.imageViewImageName);
        getItem(position).setMarkImage(holder.imageViewTickMarker);
        getItem(position).setImageView(holder.imageViewImageName);

            // Visual state comes from the position list, not the model's check status: a selected
            // row shows its tick at 0.9 scale, matching the end of the selection animation, and
            // any other row is reset to full size because recycled holders keep their old scale
            // and visibility.
            if (isPositionChecked(position)) {
                getItem(position).getMarkIcon().setVisibility(View.VISIBLE);
                getItem(position).getImageView().setScaleX(0.9f);
                getItem(position).getImageView().setScaleY(0.9f);
            } else {
                getItem(position).getMarkIcon().setVisibility(View.INVISIBLE);
                getItem(position).getImageView().setScaleX(1.0f);
                getItem(position).getImageView().setScaleY(1.0f);
            }
    }
    /**
     * Runs a 200 ms scale animation about the view's centre from scaleInitial to scaleMax, with
     * fill-after so the end scale stays drawn. When is_scale_entire is true the view's own scale
     * is reset to 1 first, so a row bound at 0.9 animates 0.9 to 1.0 instead of compounding to
     * 0.81 to 0.9.
     */
    private void animatedScaleView(View mView, float scaleInitial, float scaleMax, final boolean is_scale_entire) {

        // reset the scale before animating
        if (is_scale_entire) {
            mView.setScaleX(1.0f);
            mView.setScaleY(1.0f);
        }

        ScaleAnimation scaleAnimation = new ScaleAnimation(
                scaleInitial, scaleMax, // Start and end values for the X axis scaling
                scaleInitial, scaleMax, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setFillEnabled(true);
        scaleAnimation.setDuration(200);
        mView.setAnimation(scaleAnimation);
        mView.startAnimation(scaleAnimation);

        // When the animation ends, every row is rebound so scale and tick come from the selection
        // lists again.
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                YoPhotosTabAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });


    }

    /**
     * Empties all three selection lists; the full redraw then shows every row unticked at full
     * scale.
     */
    public void clearSelection() {
        this.arrayListItemsSelectedPosition.clear();
        this.GetSelectedPosition.clear();
        arrayListItemsSelected.clear();
        notifyDataSetChanged();
    }


    /**
     * Appends the item to all three selection lists, marks it checked, animates its bound image to
     * 0.9 and shows its tick. Needs onBindViewHolder to have set the model's view references;
     * calling it twice for one position adds it twice, so getSelectedCount counts 2.
     */
    public void setNewSelection(int position) {
        YoCommon.stateChangeYoPhotos = false;
        this.arrayListItemsSelectedPosition.add(getItem(position));
        this.GetSelectedPosition.add(position);
        this.arrayListItemsSelected.add(getItem(position).getMessage());
        getItem(position).setChkStatus(true);
        selectedPosition = position;
        unSelectedPosition = -1;
        animatedScaleView(getItem(position).getImageView(), 1.0f, 0.9f, false);
        getItem(position).getMarkIcon().setVisibility(View.VISIBLE);
    }



    /**
     * Drops one matching entry from each list: the model and message by equals, and the position
     * by a search that removes only its first occurrence by index, since remove(int) takes the
     * index overload. It then animates back from 0.9 to 1.0 and hides the tick.
     */
    public void removeSelection(int position) {
        YoCommon.stateChangeYoPhotos = false;
        arrayListItemsSelectedPosition.remove(getItem(position));
        arrayListItemsSelected.remove(getItem(position).getMessage());
        for(int i = 0; i<GetSelectedPosition.size(); i++){
            if(position == GetSelectedPosition.get(i)){
                GetSelectedPosition.remove(i);
                break;
            }
        }
        getItem(position).setChkStatus(false);
        animatedScaleView(getItem(position).getImageView(), 0.9f, 1.0f, true);
        getItem(position).getMarkIcon().setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return arrayListMyPhotosDataModel.size();
    }

    public int getSelectedCount(){

        return GetSelectedPosition.size();
    }

    /**
     * Reads the position list alone, which holds positions as they were when selected.
     */
    public  boolean isPositionChecked(int position){
       if (GetSelectedPosition.contains(position))return true;
        else return false;
    }

    public YoPhotosDataModel getItem(int position) {

        return arrayListMyPhotosDataModel.get(position);
    }

    /**
     * Removes one row with its delete animation, then asks for a rebind of rows from that position
     * on so holders pick up their new positions; the selection lists are left as they are.
     */
    public void removeItem(int position) {
        this.arrayListMyPhotosDataModel.remove(position);
        // notify the item removed by position
        // to perform recycler view delete animations
        // NOTE: don't call notifyDataSetChanged()
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, arrayListMyPhotosDataModel.size());
    }

    /**
     * Removes each row whose message matches a selected message, ignoring case, checking every
     * selected entry against every row; the full redraw then refreshes all positions. It indexes
     * arrayListItemsSelected by GetSelectedPosition's count, so both must be the same length, and
     * it leaves the selection lists unchanged.
     */
    public void remove() {
        for(int i = 0;i<GetSelectedPosition.size();i++){
            for(int j = 0;j<arrayListMyPhotosDataModel.size();j++){
                if(arrayListMyPhotosDataModel.get(j).getMessage().equalsIgnoreCase(this.arrayListItemsSelected.get(i))){
                    this.arrayListMyPhotosDataModel.remove(j);
                    notifyItemRemoved(j);
                    notifyItemRangeChanged(j, arrayListMyPhotosDataModel.size());
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Requests a rebind of each row except selectedPosition.
     */
    private void notifyAllItems() {
        for (int i = 0; i < arrayListMyPhotosDataModel.size(); i++) {
            if (selectedPosition != i) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Holds the row's container, image and tick views and forwards taps to the adapter's static
     * listeners with the holder's current adapter position.
     */
    public static class MainViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {
        RelativeLayout relativeLayoutPhotosItemView;
        ImageView imageViewImageName;
        ImageView imageViewTickMarker;

        public MainViewHolder(final View itemView) {
            super(itemView);

            relativeLayoutPhotosItemView = (RelativeLayout) itemView.findViewById(R.id.photoView);
            imageViewImageName = (ImageView) itemView.findViewById(R.id.imageView1);
            imageViewTickMarker = (ImageView) itemView.findViewById(R.id.tickMark);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an update is
                // pending; the listener receives it as is.
                mItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (onItemLongClickListener != null) {
                onItemLongClickListener.onItemLongClick(v, getAdapterPosition());
            }
            // Returns true even with no listener set, so a long press is always consumed and does
            // not also fire a click.
            return true;
        }
    }

    /**
     * Sets the static field, so this listener serves every adapter instance.
     */
    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        YoPhotosTabAdapter.mItemClickListener = mItemClickListener;
    }

    public void SetOnItemLongClickListener(final OnItemLongClickListener onItemLongClickListener) {
        YoPhotosTabAdapter.onItemLongClickListener = onItemLongClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View v, int position);
    }
}
