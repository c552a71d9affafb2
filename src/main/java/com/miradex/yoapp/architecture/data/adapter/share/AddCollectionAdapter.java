/*
 * Shows a list of ContentModel items as swipeable pages, each with a thumbnail and editable text
 * fields whose set depends on the file's media type. Pages are inflated once per position index
 * and kept in viewContainer, so instantiateItem reattaches and rebinds a cached view instead of
 * inflating again. Binding runs in a fixed order: thumbnail, then clear and detach old watchers,
 * then fill the fields from the model, then attach fresh watchers that write each edit back into
 * the model at that page's position. Because getItemPosition returns POSITION_NONE, each add,
 * update or remove makes the pager rebuild its pages through this bind path.
 */
package com.miradex.yoapp.architecture.data.adapter.share;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.design.widget.TextInputEditText;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.architecture.util.activity_feed.ImageViewer;
import com.miradex.yoapp.architecture.util.media.MediaUtil;
import com.miradex.yoapp.utility.YoCommonUtilityNew;

import io.left.framekit.util.AndroidUtil;
import io.left.framekit.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

import pl.droidsonroids.gif.GifImageView;

public class AddCollectionAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<ContentModel> collections = new ArrayList<>();
    private int layoutId;
    /**
     * These are soft limits: longer text is still accepted and saved, and only the field's
     * underline turns red. titleLimit covers the title, artist and album fields, and
     * descriptionLimit covers both description fields.
     */
    private int titleLimit = 46;
    private int descriptionLimit = 496;
    /**
     * Keyed by page index, not by model. After removeItem shifts the list, the view cached at an
     * index is rebound to whichever model now sits there. destroyItem leaves entries in this map.
     */
    private HashMap<Integer, ViewGroup> viewContainer = new HashMap<>();
    /**
     * Shared by every page's remove and change-picture buttons. bindData sets each button's tag to
     * its page index.
     */
    private View.OnClickListener onClickListener;

    public AddCollectionAdapter(Context context, int layoutId, View.OnClickListener onClickListener) {
        this.context = context;
        this.layoutId = layoutId;
        this.onClickListener = onClickListener;
    }

    public void addContent(ContentModel model) {
        this.collections.add(model);
        notifyDataSetChanged();
    }

    public void updateContent(ContentModel model, int position) {
        // Out-of-range positions and null models are ignored silently. For example, with 3 items,
        // position 3 fails validityFailed and nothing changes.
        if (validityFailed(position)) return;
        if (model == null) return;
        this.collections.set(position, model);
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        try {
            ViewGroup viewGroup;
            // A cached view is reused even after destroyItem removed it from the container, so a
            // page keeps its inflated layout across swipes.
            if ((viewGroup = viewContainer.get(position)) == null) {
                viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, container, false);
                viewContainer.put(position, viewGroup);
            }
            container.addView(viewGroup);
            bindData(viewGroup, position);
            return viewGroup;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    private void bindData(View view, int position) {
        if (collections == null) {
            return;
        }
        view.setTag(position);
        ContentModel model = collections.get(position);
        if (model == null) {
            return;
        }
        thumbViewCustomizer(view, model);
        resetInputs(view);
        // Runs while no text watchers are attached, so the setText calls inside
        // do not write back into the model.
        inputViewCustomizer(view, model);

        //View setting listener
        ViewUtil.getViewById(view, R.id.btn_remove).setTag(position);
        // Both buttons share one listener. The position tag set on each button just before
        // registration is the only page information the button carries.
        ViewUtil.setClickListener(ViewUtil.getViewById(view, R.id.btn_remove), onClickListener);

        ViewUtil.getViewById(view, R.id.changePic).setTag(position);
        ViewUtil.setClickListener(ViewUtil.getViewById(view, R.id.changePic), onClickListener);

        //Input view setting watcher
        getInputEditText(view, R.id.et_title).addTextChangedListener(new CustomTextWatcher(getInputEditText(view, R.id.et_title), titleLimit, position, InputController.TITLE));
        // Each watcher's constructor stores the watcher as its field's tag. resetInputs uses that
        // tag to find and detach the watcher on the next bind of this view.
        getInputEditText(view, R.id.et_title_des).addTextChangedListener(new CustomTextWatcher(getInputEditText(view, R.id.et_title_des), descriptionLimit, position, InputController.TITLE_DESCRIPTION));
        getInputEditText(view, R.id.et_description).addTextChangedListener(new CustomTextWatcher(getInputEditText(view, R.id.et_description), descriptionLimit, position, InputController.DESCRIPTION));
        getInputEditText(view, R.id.et_artist).addTextChangedListener(new CustomTextWatcher(getInputEditText(view, R.id.et_artist), titleLimit, position, InputController.ARTIST));
        getInputEditText(view, R.id.et_album).addTextChangedListener(new CustomTextWatcher(getInputEditText(view, R.id.et_album), titleLimit, position, InputController.ALBUM));
    }

    /**
     * Names which model field a text watcher writes to and which field controlInputLayout shows.
     */
    private enum InputController {
        TITLE, TITLE_DESCRIPTION, DESCRIPTION, ARTIST, ALBUM
    }

    /**
     * CUSTOM WATCHER CLASS FOR THE INPUT CONTROLLER.
     */
    private class CustomTextWatcher implements TextWatcher {
        TextInputEditText textInputEditText;
        int viewPosition;
        InputController inputController;
        int textLimit;

        CustomTextWatcher(TextInputEditText textInputEditText, int limit, int position, InputController inputController) {
            this.textInputEditText = textInputEditText;
            this.textLimit = limit;
            this.viewPosition = position;
            this.inputController = inputController;
            // Tagging the field with its watcher lets resetInputs remove exactly this listener
            // before the view is rebound.
            textInputEditText.setTag(this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every change is saved to the model, including text over the limit. A 47-character
            // title is stored in full and only tints the underline red, since 47 > 46.
            AddCollectionAdapter.this.updateInfo(this.inputController, viewPosition, s.toString());
            if (s.length() > this.textLimit) {
                textInputEditText.getBackground().setColorFilter(0xFFFF0000,
                        PorterDuff.Mode.SRC_IN);
            } else {
                // Within the limit the tint goes back to the primary color, so deleting characters
                // back under the limit clears the red.
                textInputEditText.getBackground().setColorFilter(AndroidUtil.getColor(AddCollectionAdapter.this.context, R.color.colorPrimary),
                        PorterDuff.Mode.SRC_IN);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private void updateInfo(InputController inputController, int viewPosition, String value) {
        // TITLE_DESCRIPTION and DESCRIPTION both write the file description, so the combined field
        // and the separate description field share one model value.
        switch (inputController) {
            case TITLE:
                this.collections.get(viewPosition).setFileCaption(value);
                break;
            case TITLE_DESCRIPTION:
                this.collections.get(viewPosition).setFileDescription(value);
                break;
            case DESCRIPTION:
                this.collections.get(viewPosition).setFileDescription(value);
                break;
            case ALBUM:
                this.collections.get(viewPosition).setAlbum(value);
                break;
            case ARTIST:
                this.collections.get(viewPosition).setArtist(value);
                break;
        }
    }

    private void changeViewCustomizer(View parent, ContentModel model) {
        // The change-picture button is hidden once the thumbnail has been changed. It is only
        // evaluated on the path for items without a real thumbnail.
        if (model.isThumbChanged()) {
            ViewUtil.setVisibility(ViewUtil.getViewById(parent, R.id.changePic), View.GONE);
        } else {
            ViewUtil.setVisibility(ViewUtil.getViewById(parent, R.id.changePic), View.VISIBLE);
        }
    }

    private void inputViewCustomizer(View view, ContentModel model) {
        // VIDEO and APP get title plus description, and MUSIC adds album and artist. Every other
        // type gets the single combined title-description field. Fields are only made visible
        // here; resetInputs hides them all first.
        switch (MediaUtil.getMediaType(model.getFilePath())) {
            case "VIDEO":
            case "APP": {
                controlInputLayout(view, model, InputController.TITLE, InputController.DESCRIPTION);
                break;
            }
            case "MUSIC": {
                controlInputLayout(view, model, InputController.TITLE, InputController.DESCRIPTION, InputController.ALBUM, InputController.ARTIST);
                break;
            }
            case "DOC":
            case "PHOTO":
            case "UNKNOWN":
            case "ZIP": {
                controlInputLayout(view, model, InputController.TITLE_DESCRIPTION);
                break;
            }
            default:
                // Any media type not listed above falls back to the same single combined field.
                controlInputLayout(view, model, InputController.TITLE_DESCRIPTION);
                break;
        }
    }

    /**
     * Only shows and fills the requested fields and never hides any. It relies on resetInputs
     * having hidden all five first.
     */
    private void controlInputLayout(View parent, ContentModel model, InputController... inputControllers) {
        for (InputController inputController : inputControllers) {
            switch (inputController) {
                case TITLE: {
                    ViewUtil.setVisibility(ViewUtil.getViewById(parent, R.id.input_layout_title), View.VISIBLE);
                    // Empty values are skipped; resetInputs has already cleared every field.
                    if (!AndroidUtil.isEmpty(model.getFileCaption())) {
                        ((TextInputEditText) ViewUtil.getViewById(parent, R.id.et_title)).setText(model.getFileCaption());
                    }
                    break;
                }
                case TITLE_DESCRIPTION: {
                    ViewUtil.setVisibility(ViewUtil.getViewById(parent, R.id.input_layout_title_des), View.VISIBLE);
                    if (!AndroidUtil.isEmpty(model.getFileDescription())) {
                        ((TextInputEditText) ViewUtil.getViewById(parent, R.id.et_title_des)).setText(model.getFileDescription());
                    }
                    break;
                }
                case DESCRIPTION: {
                    ViewUtil.setVisibility(ViewUtil.getViewById(parent, R.id.input_layout_des), View.VISIBLE);
                    if (!AndroidUtil.isEmpty(model.getFileDescription())) {
                        ((TextInputEditText) ViewUtil.getViewById(parent, R.id.et_description)).setText(model.getFileDescription());
                    }
                    break;
                }
                case ALBUM: {
                    ViewUtil.setVisibility(ViewUtil.getViewById(parent, R.id.input_layout_album), View.VISIBLE);
                    if (!AndroidUtil.isEmpty(model.getAlbum())) {
                        ((TextInputEditText) ViewUtil.getViewById(parent, R.id.et_album)).setText(model.getAlbum());
                    }
                    break;
                }
                case ARTIST: {
                    ViewUtil.setVisibility(ViewUtil.getViewById(parent, R.id.input_layout_artist), View.VISIBLE);
                    if (!AndroidUtil.isEmpty(model.getArtist())) {
                        ((TextInputEditText) ViewUtil.getViewById(parent, R.id.et_artist)).setText(model.getArtist());
                    }
                    break;
                }
            }

        }
    }

    private void thumbViewCustomizer(View parent, ContentModel model) {
        ImageView thumbView = ((ImageView) ViewUtil.getViewById(parent, R.id.content_thumb));
        String filePath = model.getFilePath();
        String fileType = MediaUtil.getMediaType(filePath);
        // App entries draw their image from the file path itself, while other types use the
        // model's thumbnail path.
        if (fileType.equalsIgnoreCase("APP")) {
            ImageViewer.getInstance(context).setAppView(thumbView, filePath);
        } else {
            String thumbPath = model.getThumbnailPath();
            // A null path or the "no_thumb" marker means there is no thumbnail. In that case the
            // gif view is hidden and a default drawable for the media type is shown, fitted to
            // center.
            if (thumbPath == null || thumbPath.equalsIgnoreCase("no_thumb")) {
                ViewUtil.setVisibility(ViewUtil.getViewById(parent, R.id.content_gif_thumb), View.GONE);
                ViewUtil.setBackgroundImage(thumbView, MediaUtil.getDefaultDrwable(MediaUtil.getMediaType(filePath)));
                thumbView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                changeViewCustomizer(parent, model);
            } else {
                GifImageView gifView = ((GifImageView) ViewUtil.getViewById(parent, R.id.content_gif_thumb));
                // Hidden first so that a reused page which showed a gif before does not keep it
                // when the new item is not a gif.
                ViewUtil.setVisibility(gifView, View.GONE);
                String mimeType = YoCommonUtilityNew.getMimeType(filePath);
                // A gif is played from the original file path, not from the thumbnail path.
                if (mimeType.equalsIgnoreCase("gif")) {
                    ViewUtil.setVisibility(gifView, View.VISIBLE);
                    ImageViewer.getInstance(context).setGIFView(gifView, filePath);
                } else {
                    ImageViewer.getInstance(context).setImageView(thumbView, thumbPath);
                }
            }
        }
    }

    private TextInputEditText getInputEditText(View parent, int viewId) {
        return ((TextInputEditText) ViewUtil.getViewById(parent, viewId));
    }

    private void resetInputs(View parent) {
        // The two arrays are parallel: index i pairs an input with its layout, so both must keep
        // the same order (title, title-description, description, artist, album).
        int[] layoutIds = {R.id.input_layout_title, R.id.input_layout_title_des, R.id.input_layout_des, R.id.input_layout_artist, R.id.input_layout_album};
        int[] inputIds = {R.id.et_title, R.id.et_title_des, R.id.et_description, R.id.et_artist, R.id.et_album};
        for (int i = 0; i < inputIds.length; i++) {
            TextInputEditText editText = getInputEditText(parent, inputIds[i]);
            if (editText.getTag() instanceof TextWatcher) {
                // Detaching before setText("") keeps the clearing from writing an empty string
                // into the model this watcher was bound to.
                editText.removeTextChangedListener((TextWatcher) editText.getTag());
            }
            editText.setText("");
            ViewUtil.setVisibility(ViewUtil.getViewById(parent, layoutIds[i]), View.GONE);
        }
    }

    public void removeItem(int position) {
        if (validityFailed(position)) {
            return;
        }
        // Later items shift down one index. Since views are cached by index, the following pages
        // are rebound to their new models on the rebuild triggered here.
        collections.remove(position);
        notifyDataSetChanged();
    }

    public ContentModel getContentModel(int position) {
        if (validityFailed(position)) {
            return null;
        } else {
            return collections.get(position);
        }
    }

    /**
     * Returns the adapter's own list, not a copy. Changes made through it do not call
     * notifyDataSetChanged.
     */
    public ArrayList<ContentModel> getCollections() {
        return collections;
    }

    private boolean validityFailed(int position) {
        return collections == null || position < 0 || position >= collections.size();
    }

    @Override
    public int getCount() {
        return collections.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in viewContainer, so the next instantiateItem for this position reuses
        // it.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every existing page as stale, so after each notifyDataSetChanged all pages are
        // destroyed and instantiated again with fresh bindings.
        return POSITION_NONE;
    }
}
