/*
 * Binds a list of audio data models to RecyclerView rows and tracks a multi-selection over them.
 * Each row shows a thumbnail, a name and either an empty size or a cached duration. Selection
 * state is kept in three parallel lists (file paths, data models and adapter positions), which
 * setNewSelection and removeSelection update together and clearSelection empties together. Each
 * bind hands the row's tick icon and avatar layout to its data model, so the selection methods can
 * animate and toggle them later through getItem(position). Clicks and long clicks are forwarded
 * from each holder to listeners kept in static fields.
 */
package com.miradex.yo_media;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.adapters.datamodel.YoAudiosDataModel;
import com.miradex.yoapp.utility.OnScaler;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.File;
import java.util.ArrayList;

public class YoAudiosTabAdapter extends RecyclerView.Adapter<YoAudiosTabAdapter.MainViewHolder> {

    /**
     * Static, so the last listener set through either setter applies to every adapter instance and
     * every holder.
     */
    static YoAudiosTabAdapter.OnItemClickListener mItemClickListener;
    static YoAudiosTabAdapter.OnItemLongClickListener onItemLongClickListener;
    /**
     * Paths (getMessage) of the selected items; remove() matches rows against these, and saveState
     * stores them.
     */
    public ArrayList<String> arrayListItemsSelected;
    /**
     * Adapter positions of the selected rows; getSelectedCount and isPositionChecked read this
     * list, not the path list.
     */
    public ArrayList<Integer> GetSelectedPosition;
    public ArrayList<YoAudiosDataModel> arrayListItemsSelectedPosition;
    ArrayList<YoAudiosDataModel> arrayListMyAudioArrayList;
    Context context;

    /**
     * Keeps the caller's list reference rather than a copy, so addAll and the remove methods
     * change that same list.
     */
    public YoAudiosTabAdapter(final Context context, int media_type, ArrayList<YoAudiosDataModel> arrayListMyAudioArrayList) {
        this.context = context;
        arrayListItemsSelected = new ArrayList<>();
        GetSelectedPosition = new ArrayList<>();
        arrayListItemsSelectedPosition = new ArrayList<>();
        this.arrayListMyAudioArrayList = arrayListMyAudioArrayList;
    }

    public YoAudiosDataModel getItem(int position) {
        return arrayListMyAudioArrayList.get(position);
    }

    public int getSelectedCount() {
        return GetSelectedPosition.size();
    }

    /**
     * Appends to the backing list but signals an insert only at the new last index, e.g. 3 items
     * plus 2 signals index 4.
     */
    public void addAll( ArrayList<YoAudiosDataModel> arrayListMyAudioArrayList) {

        this.arrayListMyAudioArrayList.addAll(arrayListMyAudioArrayList);
        notifyItemInserted(this.arrayListMyAudioArrayList.size() - 1);
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_timeline_audio, parent, false);
        return new MainViewHolder(itemView);
    }

    /**
     * Reads the same keys saveState writes and replaces the item list and path selection; the
     * position list is left as it was.
     */
    public void restoreState(Bundle inState) {
        arrayListMyAudioArrayList = (ArrayList<YoAudiosDataModel>) inState.getSerializable("[main_adapter_items]");
        arrayListItemsSelected = (ArrayList<String>) inState.getSerializable("[main_adapter_selected]");
        notifyDataSetChanged();
    }

    /**
     * Both lists are stored as Serializable, which requires their elements to be serializable too.
     */
    public void saveState(Bundle outState) {
        outState.putSerializable("[main_adapter_items]", arrayListMyAudioArrayList);
        outState.putSerializable("[main_adapter_selected]", arrayListItemsSelected);
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, final int position) {
        YoAudiosDataModel dataModel = getItem(position);
        holder.dataModel = dataModel;
        if (dataModel.getChkStatus()) {
            holder.imageViewTickMarker.setVisibility(View.VISIBLE);

        } else {

            holder.imageViewTickMarker.setVisibility(View.INVISIBLE);
        }
        // The model holds the current row's views so the selection methods can reach them by
        // position without the holder.
        dataModel.setMarkImage(holder.imageViewTickMarker);
        dataModel.setAnimLayout(holder.relativeLayoutAvatarLayout);

        getItem(position).setMarkImage(holder.imageViewTickMarker);
        getItem(position).setAnimLayout(holder.relativeLayoutAvatarLayout);
        // Shown name is the last path segment of the message path.
        String fileName = new File(dataModel.getMessage()).getName();
        try {
            String audio_type = YoCommonUtility.getInstance().getAudioTypeFromFileLink(dataModel.getMessage());

            // Music rows show the scaled thumbnail, or a fallback icon when none is returned, with
            // empty size text.
            if (audio_type.equalsIgnoreCase(YoCommon.music_indicator)) {
                Bitmap bitmap = OnScaler.init(OnContext.get(context)).getThumnailImage(OnScaler.ImageTier.VIEW, dataModel.getAudioThumUri());
                if (bitmap == null) {
                    holder.imageViewAudioThumb.setImageResource(R.drawable.audio_icon_for_gallery);
                } else {
                    holder.imageViewAudioThumb.setImageBitmap(bitmap);
                }
                holder.textViewAudioName.setText(fileName);
                holder.textViewAudioSize.setText("");
            } else if (audio_type.equalsIgnoreCase(YoCommon.audio_indicator)) {
                holder.imageViewAudioThumb.setImageDrawable(context.getResources().getDrawable(R.drawable.audio_record_icon));
                holder.textViewAudioName.setText("Voice Memo - ");

                // Duration is computed once and cached in the data model
                if (dataModel.getFile_duration() == -1) {
                    // A duration of -1 means it is not yet computed. MediaPlayer.create returns
                    // null when it cannot open the source, and the getDuration call then throws
                    // into the catch below.
                    MediaPlayer player = MediaPlayer.create(context, Uri.parse(dataModel.getMessage()));
                    int duration = player.getDuration();
                    player.release();
                    holder.textViewAudioSize.setText(YoCommonUtility.getInstance().getDurationInMinute(duration));
                    dataModel.setFile_duration(duration);
                } else {
                    holder.textViewAudioSize.setText(YoCommonUtility.getInstance().getDurationInMinute(dataModel.getFile_duration()));
                }


            }
        } catch (Exception e) {
            // Any exception from the type lookup, thumbnail or duration branch ends here and sets
            // a transparent color as the thumbnail; any text already set stays.
            holder.imageViewAudioThumb.setImageDrawable(context.getResources().getDrawable(R.color.app_black_transparent));
        }


        // Selection looks are set from the position list, overriding the chkStatus tick visibility
        // above, and both branches set scale explicitly because recycled holders keep the previous
        // row's scale.
        if (isPositionChecked(position)) {
            getItem(position).getMarkIcon()
                    .setVisibility(View.VISIBLE);
            getItem(position).getAnimLayout()
                    .setScaleX(0.9f);
            getItem(position).getAnimLayout()
                    .setScaleY(0.9f);
        } else {
            getItem(position).getMarkIcon()
                    .setVisibility(View.INVISIBLE);
            getItem(position).getAnimLayout()
                    .setScaleX(1f);
            getItem(position).getAnimLayout()
                    .setScaleY(1f);
        }
    }


    /**
     * A ScaleAnimation multiplies the view's own scale, so when scaling up the static 0.9 is reset
     * to 1 first. Otherwise the animation would start at 0.9 × 0.9 = 0.81.
     */
    private void animatedScaleView(final View v, float start, float end, boolean scaleUp) {


        if (scaleUp) {
            v.setScaleX(1f);
            v.setScaleY(1f);
        }
        // Pivot is the view's center (0.5 of its own width and height), so the row shrinks and
        // grows in place.
        ScaleAnimation anim = new ScaleAnimation(start, end, start, end, Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, .5f);
        // Fill-after holds the end scale until the end callback rebinds and bind sets the static
        // scale from isPositionChecked.
        anim.setFillAfter(true);
        anim.setFillEnabled(true);
        anim.setDuration(200);
        v.setAnimation(anim);

        v.startAnimation(anim);

        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Rebinds every row once the animation finishes, so tick and scale match the
                // selection lists.
                notifyDataSetChanged();
            }
        });
    }

    public void clearSelection() {
        GetSelectedPosition.clear();
        arrayListItemsSelectedPosition.clear();
        arrayListItemsSelected.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to all three lists with no duplicate check, so it is meant for positions not yet
     * selected; it also clears the shared state-change flag.
     */
    public void setNewSelection(int position) {
        YoCommon.stateChangeYoAudios = false;
        arrayListItemsSelected.add(getItem(position).getMessage());
        arrayListItemsSelectedPosition.add(getItem(position));
        GetSelectedPosition.add(position);

        // getAnimLayout and getMarkIcon are the views stored by the last bind of this position, so
        // the position must have been bound.
        animatedScaleView(getItem(position).getAnimLayout(), 1.0f, 0.9f, false);
        getItem(position).getMarkIcon().setVisibility(View.VISIBLE);
    }

    public void removeSelection(int position) {

        YoCommon.stateChangeYoAudios = false;
        // Both lists remove their first element equal to the item's path or model.
        arrayListItemsSelected.remove(getItem(position).getMessage());
        arrayListItemsSelectedPosition.remove(getItem(position));
        // Found by value and removed by index, because remove(int) on a list of Integer would
        // treat position as an index.
        for (int i = 0; i < GetSelectedPosition.size(); i++) {
            if (position == GetSelectedPosition.get(i)) {
                GetSelectedPosition.remove(i);
                break;
            }
        }
        animatedScaleView(getItem(position).getAnimLayout(), 0.9f, 1.0f, true);
        getItem(position).getMarkIcon().setVisibility(View.INVISIBLE);
    }

    /**
     * contains boxes position to Integer and compares by equals.
     */
    public synchronized boolean isPositionChecked(int position) {

        if (GetSelectedPosition.contains(position)) {
            return true;
        } else {
            return false;
        }

    }

    public void removeItem(int pos) {
        arrayListMyAudioArrayList.remove(pos);
        notifyItemRemoved(pos);
        // Rebinds the rows after pos so their bound positions shift down by one.
        notifyItemRangeChanged(pos, arrayListMyAudioArrayList.size());
    }

    /**
     * Relies on the path list and the position list having the same length, since j runs over
     * positions but indexes paths. Each path is matched to rows ignoring case, and the selection
     * lists themselves are not cleared.
     */
    public void remove() {


        for (int j = 0; j < GetSelectedPosition.size(); j++) {
            for (int i = 0; i < arrayListMyAudioArrayList.size(); i++) {
                if (arrayListMyAudioArrayList.get(i).getMessage().equalsIgnoreCase(arrayListItemsSelected.get(j))) {
                    arrayListMyAudioArrayList.remove(i);
                    notifyItemRemoved(i);
                    notifyItemRangeChanged(i, arrayListMyAudioArrayList.size());
                }


            }

        }
        // Full rebind after the per-row removals so every remaining row reflects the final list.
        notifyDataSetChanged();

    }

    /**
     * Notifies each row individually instead of one data-set change.
     */
    private void notifyAllItems() {
        for (int i = 0; i < arrayListMyAudioArrayList.size(); i++) {
            notifyItemChanged(i);
        }
    }


    @Override
    public int getItemCount() {
        return arrayListMyAudioArrayList.size();
    }


    /**
     * Assigns the class-wide static field, not an instance field.
     */
    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        YoAudiosTabAdapter.mItemClickListener = mItemClickListener;
    }

    public void SetOnItemLongClickListener(final OnItemLongClickListener onItemLongClickListener) {
        YoAudiosTabAdapter.onItemLongClickListener = onItemLongClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        public void onItemLongClick(View view, int position);
    }

    /**
     * Looks up its child views by id once per holder and registers itself for both click kinds.
     */
    public static class MainViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        RelativeLayout relativeLayoutAudiosItemView;
        ImageView imageViewAudioThumb, imageViewTickMarker;
        TextView textViewAudioName, textViewAudioSize;
        RelativeLayout relativeLayoutAvatarLayout;
        YoAudiosDataModel dataModel;

        public MainViewHolder(View itemView) {
            super(itemView);

            relativeLayoutAudiosItemView = (RelativeLayout) itemView.findViewById(R.id.audioView);
            imageViewAudioThumb = (ImageView) itemView.findViewById(R.id.audio_thumb);
            imageViewTickMarker = (ImageView) itemView.findViewById(R.id.tickMark_audio);
            textViewAudioName = (TextView) itemView.findViewById(R.id.textView1);
            textViewAudioSize = (TextView) itemView.findViewById(R.id.audio_size);
            relativeLayoutAvatarLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout1);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);


        }


        @Override
        public void onClick(View v) {

            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) for a row pending removal;
            // it is passed on unchanged.
            if (mItemClickListener != null)
                mItemClickListener.onItemClick(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {

            if (onItemLongClickListener != null)
                onItemLongClickListener.onItemLongClick(v, getAdapterPosition());

            // Returning true consumes the long press, so a click is not also delivered.
            return true;
        }
    }


}
