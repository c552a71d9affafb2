/*
 * Shows CustomGallery items in an adapter-backed view, drawing GIF files as an animated
 * GifDrawable and other files through Glide, with an optional multi-select overlay. Each row view
 * keeps a ViewHolder in its tag. getView fills that holder when it inflates a row and reuses it
 * when the row is recycled, and changeSelection reads it to update one row in place. Selection
 * lives in each item's isSeleted flag, with a running total kept alongside it.
 */
package com.miradex.yoapp.simplegallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.miradex.yoapp.R;
import com.miradex.yoapp.utility.YoCommonUtilityNew;

import java.io.IOException;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GalleryAdapter extends BaseAdapter {

	private ArrayList<CustomGallery> data = new ArrayList<>();
	private LayoutInflater infalter;
	/**
	 * getView calls System.gc() when position % 333 == 332, that is at positions 332, 665, 998 and
	 * so on.
	 */
	private int frequncy = 333;
	private boolean isActionMultiplePick;
	private Context mContext;
	/**
	 * Running count of flagged items. addAll recounts it and changeSelection moves it by one, so
	 * flags changed directly on items leave it stale.
	 */
	private int totalSelected ;

	public GalleryAdapter(Context c) {
		infalter = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = c;
		totalSelected = 0;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CustomGallery getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setMultiplePick(boolean isMultiplePick) {
		this.isActionMultiplePick = isMultiplePick;
	}
	
	/**
	 * Scans every item on each call and returns a new list of the flagged ones in display order.
	 */
	public ArrayList<CustomGallery> getSelected() {
		ArrayList<CustomGallery> dataT = new ArrayList<>();

		for (int i = 0; i < data.size(); i++) {
			if(data.get(i).isSeleted){
				dataT.add(data.get(i));
			}
		}

		return dataT;
	}


	// Replaces the current items with the given list
	public void addAll(ArrayList<CustomGallery> files) {
		try {
			this.data.clear();
			this.data.addAll(files);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Recounted from the new items because they can arrive already flagged.
		totalSelected = getSelected().size();
		notifyDataSetChanged();
	}

	/**
	 * Flips the item's flag, adjusts the count by one and sets the overlay's selected state on v
	 * directly, so no full refresh is needed. v must carry the ViewHolder tag that getView sets.
	 */
	public void changeSelection(View v, int position) {
		
		if (data.get(position).isSeleted) {
			data.get(position).isSeleted =false;
			totalSelected--;

		}else{
			data.get(position).isSeleted =true;

			totalSelected++;
		}
		ViewHolder holder = (ViewHolder)v.getTag();
		holder.imgQueueMultiSelected.setSelected(data.get(position).isSeleted);
	}
	
	public int GetCountOfSelectedImage(){
		return totalSelected;
	}

	public class ViewHolder {
		ImageView imgQueue;
		GifImageView gifImgQueue;
		ImageView imgQueueMultiSelected;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (position % frequncy == frequncy - 1) {
			System.gc();
		}

		ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = infalter.inflate(R.layout.gallery_item, null);
			holder.imgQueue = (ImageView) convertView.findViewById(R.id.imgQueue);
			holder.gifImgQueue = (GifImageView) convertView.findViewById(R.id.gifImgQueue);
			holder.imgQueueMultiSelected = (ImageView) convertView.findViewById(R.id.imgQueueMultiSelected);

			// Overlay visibility is set only when a row is inflated and recycled rows keep it, so
			// calling setMultiplePick later affects only rows inflated afterwards.
			if (isActionMultiplePick) {
				holder.imgQueueMultiSelected.setVisibility(View.VISIBLE);
			} else {
				holder.imgQueueMultiSelected.setVisibility(View.GONE);
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.imgQueue.setTag(R.id.imgQueue, position);

		try {

			String path = data.get(position).sdcardPath;

			// GIF paths are decoded locally by showGIFThumb; every other path goes through Glide.
			if (YoCommonUtilityNew.getMimeType(path).equalsIgnoreCase("gif")) {
				holder.gifImgQueue.setVisibility(View.VISIBLE);
				holder.imgQueue.setVisibility(View.GONE);

				showGIFThumb(holder.gifImgQueue, path);
			}else {
				// A recycled view may still be set up for a GIF
				holder.gifImgQueue.setVisibility(View.GONE);
				holder.imgQueue.setVisibility(View.VISIBLE);

				Glide
						.with(mContext)
						.load(path)
						.into(holder.imgQueue);


			}

			// Reapplied on every bind because a recycled row still shows the previous item's
			// selection state.
			if (isActionMultiplePick) {
				holder.imgQueueMultiSelected.setSelected(data.get(position).isSeleted);
			}

		} catch (Exception e) {
			// Any failure while binding is only logged, and the row is returned with whatever was
			// set before it.
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Decodes the GIF straight from the file. On IOException the view's drawable is cleared.
	 */
	private void showGIFThumb(ImageView imgQueue, String path) {
		try {
			GifDrawable gifFromPath = new GifDrawable(path);
			imgQueue.setImageDrawable(gifFromPath);

		} catch (IOException ex) {
			imgQueue.setImageDrawable(null);
			ex.printStackTrace();
		}
	}
}
