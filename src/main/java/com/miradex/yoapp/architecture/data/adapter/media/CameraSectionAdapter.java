/*
 * Groups Camera images into sections keyed by their date string and serves them to
 * SimpleSectionedAdapter. arrayListSection holds the order of the date keys, and weakHashMapImages
 * maps each key to that date's images. addItem updates both structures and then the base list.
 * Section count, per-section item count, header title and item lookup all read by section index
 * through the key list into the map. clear empties all three stores together before redrawing.
 * Binding loads a thumbnail, falling back to the full image path, and sets overlays from
 * MediaConfig, the selection state and the image's new-content flag.
 */
package com.miradex.yoapp.architecture.data.adapter.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.model.media.Camera;
import com.miradex.yoapp.architecture.data.model.media.MediaConfig;
import com.miradex.yoapp.architecture.tools.sectionedrecyclerview.SimpleSectionedAdapter;
import com.miradex.yoapp.architecture.util.Util;
import com.miradex.yoapp.mediagallery.loader.ImageLoader;
import com.miradex.yoapp.mediagallery.loader.PublishedMediaLoader;

import io.left.framekit.data.adapter.BaseAdapter;
import io.left.framekit.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.WeakHashMap;

public class CameraSectionAdapter extends SimpleSectionedAdapter<BaseAdapter.BaseViewHolder> {

    private int layoutId;
    private int dimension;
    private ImageLoader imageLoader;
    /**
     * Date keys in display order, where the index is the section number. A key is added only when
     * the map has no list for it, so each date appears once.
     */
    private ArrayList<String> arrayListSection;
    /**
     * Maps each date key to its images in the order they were added.
     */
    private WeakHashMap<String, ArrayList<Camera>> weakHashMapImages;

    private MediaConfig mediaConfig;

    public CameraSectionAdapter(Context context, int layoutId, MediaConfig mediaConfig) {
        this.layoutId = layoutId;
        setDimension(context);
        imageLoader = new ImageLoader(context, dimension);
        arrayListSection = new ArrayList<>();
        weakHashMapImages = new WeakHashMap<>();
        this.mediaConfig = mediaConfig;
    }

    private void setDimension(Context context) {
        // A quarter of Util.getDimension, shared by the ImageLoader and every CameraViewHolder;
        // for example, 1080 gives 270.
        this.dimension = Util.getDimension(context)/4;
    }

    @Override
    public boolean equals(Camera item, Camera selectedItem) {
        // Two nulls match; otherwise a non-null item defers to Camera.equals, and a null item with
        // a non-null selection does not match.
        return ((item == null && selectedItem == null) ||
                (item!= null && item.equals(selectedItem)));
    }

    @Override
    protected int getSectionCount() {
        return arrayListSection.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        final String fileDate = arrayListSection.get(section);
        // Each key in arrayListSection must have a list in the map, otherwise size() throws
        // NullPointerException.
        return weakHashMapImages.get(fileDate).size();
    }

    @Override
    protected BaseAdapter.BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Item cells are built here through the sectioned adapter's hook.
        return new CameraViewHolder(parent, layoutId, dimension, getClickListener());
    }

    @Override
    protected BaseAdapter.BaseViewHolder newViewHolder(ViewGroup viewGroup, int viewId, View.OnClickListener onItemClearListener) {
        return null;
    }



    @Override
    public void clear() {
        // Section keys and grouped lists are emptied alongside the base list, so section indices
        // cannot point at stale dates.
        arrayListSection.clear();
        weakHashMapImages.clear();
        super.clear();
        // Redraws only after all three stores are empty, so the list shows zero sections.
        notifyDataSetChanged();
    }

    @Override
    protected void bindData(BaseAdapter.BaseViewHolder baseViewHolder, int position, Camera item, int viewType) {

    }

    @Override
    protected void onBindItemViewHolder(BaseAdapter.BaseViewHolder holder, int section, int position) {
        Camera imageItem = getImage(section, position);
        if(null!= imageItem) {
            final CameraViewHolder cameraViewHolder = (CameraViewHolder) holder;
            // The tag is the Camera object itself, not its position as in the other adapters.
            cameraViewHolder.itemView.setTag(imageItem);
            String thumbPath = imageItem.getThumbPath();
            // Falls back to the full image path when the thumbnail path is null or its file does
            // not exist on disk.
            if (null == thumbPath || !(new File(thumbPath).exists())) {
                thumbPath = imageItem.getPath();
            }
            imageLoader.loadBitmap(thumbPath, cameraViewHolder.imageViewPicture);
            // Overlays are applied only for a non-null image, after the load has been requested.
            selectionUIControl(imageItem, cameraViewHolder);
        }
    }

    private void selectionUIControl(Camera cameraItem, CameraViewHolder cameraViewHolder) {
        // Without a config, or with publishing disabled, the publish badge keeps its current
        // visibility.
        if(mediaConfig != null && mediaConfig.getEnablePublish()) {
            // make the publish icon visible
            if (PublishedMediaLoader.getInstance().containsMedia(cameraItem.getPath())) {
                cameraViewHolder.imageViewPublish.setVisibility(View.VISIBLE);
            } else {
                cameraViewHolder.imageViewPublish.setVisibility(View.GONE);
            }
        }
        if(mediaConfig!=null) {
            if (mediaConfig.getEnableSelector())
                ViewUtil.setVisibility(cameraViewHolder.imageViewSelector, View.VISIBLE);
            else
                ViewUtil.setVisibility(cameraViewHolder.imageViewSelector, View.GONE);
        }

        // A selected image shows the check mark and hides the selector, even if the config had
        // just made the selector visible.
        if(isSelected(cameraItem)) {
            cameraViewHolder.imageViewCheck.setVisibility(View.VISIBLE);
            cameraViewHolder.imageViewSelector.setVisibility(View.GONE);
        }
        else
            cameraViewHolder.imageViewCheck.setVisibility(View.GONE);

        // The marker follows the image's new-content flag on every bind.
        if(cameraItem.getIsNewCameraContent())
            cameraViewHolder.newItemMarker.setVisibility(View.VISIBLE);
        else
            cameraViewHolder.newItemMarker.setVisibility(View.GONE);
    }



    @Override
    public void addItem(Camera item) {
        // The image is grouped by date first, then stored in the base list, so the section
        // structure already contains it.
        insertDate(item);
        super.addItem(item);
    }

    private void insertDate(Camera item) {
        String dateKey = item.getImageDate();
        if(dateExist(dateKey)) {
            // append to the existing date section
            ArrayList<Camera> imageDataEntities = weakHashMapImages.get(dateKey);
            imageDataEntities.add(item);
            weakHashMapImages.put(dateKey, imageDataEntities);
        }
        else {
            // add first entry
            ArrayList<Camera> imageDataEntities = new ArrayList<>();
            imageDataEntities.add(item);
            // Only a new date decides placement. A captured image puts its date at section 0 and
            // any other image appends it; for example, sections [A, B] plus a captured image dated
            // C give [C, A, B], while a non-captured one gives [A, B, C].
            if(item.getIsCaptured())
                arrayListSection.add(0, dateKey);   // add at the top
            else
                arrayListSection.add(dateKey);
            weakHashMapImages.put(dateKey, imageDataEntities);
        }
    }

    private boolean dateExist(String dateKey) {
        // A date exists when the map returns a non-null list for it.
        ArrayList<Camera> imageDataEntities = weakHashMapImages.get(dateKey);
        return imageDataEntities!= null;
    }

    private Camera getImage(int section, int offset) {
        // The section index selects the date key, and offset is the position inside that date's
        // list; an out-of-range value throws IndexOutOfBoundsException.
        String dateKey = arrayListSection.get(section);
        ArrayList<Camera> imageDataEntities = weakHashMapImages.get(dateKey);
        return imageDataEntities.get(offset);
    }

    @Override
    protected String getSectionHeaderTitle(int section) {
        // The header text is the date key itself, exactly as the Camera supplied it.
        return arrayListSection.get(section);
    }

    private static final class CameraViewHolder extends BaseAdapter.BaseViewHolder {

        final ImageView imageViewPicture;
        final ImageView imageViewCheck;
        final ImageView imageViewSelector;
        final ImageView imageViewPublish;
        final ImageView newItemMarker;

        CameraViewHolder(View pictureView, int dimension, View.OnClickListener onItemClickListener) {
            super(pictureView);
            imageViewPicture = pictureView.findViewById(R.id.image_view_picture);
            // The picture is forced square at the shared side before first layout.
            imageViewPicture.getLayoutParams().height=dimension;
            imageViewPicture.getLayoutParams().width=dimension;
            imageViewCheck = pictureView.findViewById(R.id.image_view_check);
            imageViewSelector = pictureView.findViewById(R.id.image_view_selector);
            imageViewPublish = pictureView.findViewById(R.id.image_view_publish);
            newItemMarker = pictureView.findViewById(R.id.new_marker);
        }

        CameraViewHolder(ViewGroup viewGroup, int viewId, int dimension, View.OnClickListener onItemClickListener) {
            this(LayoutInflater.from(viewGroup.getContext()).inflate(viewId, viewGroup, false), dimension, onItemClickListener);
        }
    }

}
