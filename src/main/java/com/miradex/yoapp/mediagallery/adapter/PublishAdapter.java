/*
 * Drives a list of editable publish rows, one per ContentModel, each with a preview image, title
 * and description fields with live character counters, and published, remove and preview controls.
 * onCreateViewHolder gives each holder its own text watchers, focus listeners and editor listener,
 * and every bind points them at the current position and views, so edits write straight back into
 * the model at that position. Focus state lives in the model: focus listeners set the flags
 * through reflection, the editor listener moves title focus to the next row, and binding reads the
 * flags back to request focus and colour the labels, underlines and counters.
 */
package com.miradex.yoapp.mediagallery.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.mediagallery.Utility.Util;
import com.miradex.yoapp.mediagallery.loader.AppIconLoader;
import com.miradex.yoapp.mediagallery.loader.ImageLoader;
import com.miradex.yoapp.mediagallery.loader.PublishedMediaLoader;
import com.miradex.yoapp.mediagallery.model.EditablePublishItem;
import com.miradex.yoapp.utility.KeyBoardHide;
import com.miradex.yoapp.utility.OnControl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class PublishAdapter extends RecyclerView.Adapter<PublishAdapter.SimpleViewHolder> {
    /**
     * Hard cap on description characters, enforced by the LengthFilter in SimpleViewHolder and
     * shown as the counter's denominator.
     */
    private static final int MAX_DESCRIPTION_LENGTH = 214;
    private static final int MAX_TITLE_LENGTH = 25;
    /**
     * How many characters before the cap the counter turns red; the cap minus this is also the
     * threshold setTitleColor uses for a focused field.
     */
    private static final int TITLE_WARNING = 3;
    private static final int DESCRIPTION_WARNING = 10;
    private final Context mContext;
    private ImageLoader loader;
    private AppIconLoader appIconloader;
    private List<ContentModel> mItems;
    /**
     * When true, binding hides the remove and preview buttons.
     */
    private boolean removeShouldBeGone = false;
    /**
     * Text of whichever title field last fired a change, written by TitleChangeListener and
     * compared in isModifiedTitle.
     */
    private String getFinalTitle = "";


    public PublishAdapter(Context context, List<ContentModel> objects) {
        // Loads previews at full screen width, while the list-less constructor uses a quarter of
        // it.
        this.loader = new ImageLoader(context, Util.getDeviceWidth(context));
        this.appIconloader = new AppIconLoader(context);
        this.mContext = context;
        this.mItems = objects;
    }

    /**
     * Leaves mItems null until refreshList is called; getItemCount reports 0 in the meantime.
     */
    public PublishAdapter(Context context, boolean removeShouldBeGone) {
        this.loader = new ImageLoader(context, Util.getDeviceWidth(context) / 4);
        this.appIconloader = new AppIconLoader(context);
        this.removeShouldBeGone = removeShouldBeGone;
        this.mContext = context;
    }

    public List<ContentModel> getList() {
        return mItems;
    }

    public PublishAdapter(Context context, List<ContentModel> objects, boolean removeShouldBeGone) {
        this(context, objects);
        this.removeShouldBeGone = removeShouldBeGone;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so the watchers' edits land in that list,
     * then rebinds every row.
     */
    public void refreshList(List<ContentModel> objects) {
        this.mItems = objects;
        notifyDataSetChanged();
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.publish_item, parent, false);

        // Both focus setters are looked up with a Boolean parameter. If a lookup fails, its Method
        // stays null, onFocusChange then hits a NullPointerException that it swallows, and only
        // the recolouring runs.
        Class<?>[] args = { Boolean.class };
        Method myMethod1 = null;
        Method myMethod2 = null;

        try {
            myMethod1 = EditablePublishItem.class.getMethod("setIsDescriptionOnFocussed", args);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        try {
            myMethod2 = EditablePublishItem.class.getMethod("setTitleOnFocussed", args);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        // Each holder gets fresh listener instances, so the position and view fields they keep
        // never collide between rows.
        SimpleViewHolder holder = new SimpleViewHolder(v, new DescriptionChangeListener(MAX_DESCRIPTION_LENGTH, DESCRIPTION_WARNING),
                new TitleChangeListener(MAX_TITLE_LENGTH, TITLE_WARNING),
                new MyFocusChangeListener(myMethod1),
                new MyFocusChangeListener(myMethod2),
                new EditorListener());

        return holder;
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, int position) {

        // Tags the row and its two buttons with the position so a handler given only a view can
        // recover the item.
        holder.itemView.setTag(position);
        holder.remove.setTag(position);
        holder.preview.setTag(position);

        // Every listener must be re-pointed before the setText calls below. setText fires the text
        // watchers, and with a stale position they would copy this item's caption and description
        // into the row this holder showed before.
        holder.editorListener.updatePosition(position);

        holder.descriptionChangeListener.updatePosition(position);

        holder.descriptionChangeListener.updateCountView(holder.description, holder.view2, holder.desciptionCounter);

        holder.myFocusChangeListener.updatePositionAndText(position, holder.descriptionTitle, holder.description,
                holder.view2, holder.desciptionCounter, MAX_DESCRIPTION_LENGTH - DESCRIPTION_WARNING);

        holder.titleFocusListener.updatePositionAndText(position, holder.nameTitle, holder.title,
                holder.view1, holder.titleCounter, MAX_TITLE_LENGTH - TITLE_WARNING);

        holder.titleChangeListener.updatePosition(position);

        holder.titleChangeListener.updateCountView(holder.title, holder.view1, holder.titleCounter);

        ContentModel item = mItems.get(position);

        // App entries are drawn as padded icons: 80dp on each side shrinks the icon inside the
        // preview area.
        if (Util.getMediaType(item.getFilePath()).equals("APP")) {

            int padding = Util.dpToPx(80, mContext);
            holder.iv.setPadding(padding, padding, padding, padding);
            appIconloader.loadBitmapFromPath(item.getFilePath(), holder.iv);

        } else if (item.getThumbnailPath() != null && !item.getThumbnailPath().equals("no_thumb")) {

            // Only reached with a real thumbnail path, one that is neither null nor "no_thumb";
            // padding is cleared because a recycled row may still carry the app-icon padding.
            holder.iv.setPadding(0, 0, 0, 0);

            loader.loadBitmap(item.getThumbnailPath(), holder.iv);

        } else {

            // Without a thumbnail, a stock drawable is chosen by media type; any type other than
            // MUSIC, ZIP, VIDEO or PHOTO gets the document icon.
            String type = Util.getMediaType(item.getFilePath());

            holder.iv.setPadding(0, 0, 0, 0);

            if (type.equals("MUSIC")) {
                holder.iv.setImageDrawable(holder.iv.getContext().getResources().getDrawable(R.drawable.default_music));
            } else if (type.equals("ZIP")) {
                holder.iv.setImageDrawable(holder.iv.getContext().getResources().getDrawable(R.drawable.ic_compressed));
            } else if (type.equals("VIDEO")) {
                holder.iv.setImageDrawable(holder.iv.getContext().getResources().getDrawable(R.drawable.default_video));
            } else if (type.equals("PHOTO")) {
                holder.iv.setImageDrawable(holder.iv.getContext().getResources().getDrawable(R.drawable.default_image));
            } else {
                holder.iv.setImageDrawable(holder.iv.getContext().getResources().getDrawable(R.drawable.ic_document));
            }
        }

        // These calls fire the watchers, which write the same text back into the item and refresh
        // the counters; TitleChangeListener also overwrites getFinalTitle here.
        holder.title.setText(item.getFileCaption());
        holder.description.setText(item.getFileDescription());

        // The published marker depends only on whether PublishedMediaLoader lists this file path.
        if (PublishedMediaLoader.getInstance().containsMedia(item.getFilePath())) {
            holder.publish.setVisibility(View.VISIBLE);
        } else {
            holder.publish.setVisibility(View.GONE);
        }

        if (removeShouldBeGone) {

            holder.remove.setVisibility(View.GONE);
            holder.preview.setVisibility(View.GONE);
        }


        // A row whose title flag is set, for example by EditorListener after Done in the previous
        // row's description, takes focus here with the cursor placed after the last character.
        if (item.isSetTitleOnFocussed()) {

            if (!holder.title.hasFocus()) {
                holder.title.requestFocus();
                holder.title.setSelection(holder.title.getText().toString().length());
            }
            holder.nameTitle.setTextColor(Color.parseColor("#FDD938"));

        } else {
            holder.nameTitle.setTextColor(Color.parseColor("#c5c5c5"));
        }

        if (position == mItems.size() - 1) {
            holder.description.setSingleLine(false);
            holder.description.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);

        } else {
            holder.description.setSingleLine(false);
            holder.description.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        }

        // Colours labels, underlines and counters from the model's focus flags; the threshold is
        // the cap minus the warning, 214 - 10 = 204 for the description and 25 - 3 = 22 for the
        // title.
        setTitleColor(item.isDescriptionOnFocussed(), holder.descriptionTitle, holder.description,
                holder.view2, holder.desciptionCounter, MAX_DESCRIPTION_LENGTH - DESCRIPTION_WARNING
                , holder.description.getText().toString().length());

        setTitleColor(item.isSetTitleOnFocussed(), holder.nameTitle, holder.title,
                holder.view1, holder.titleCounter, MAX_TITLE_LENGTH - TITLE_WARNING, holder.title.getText().toString().length());


        // Runs after setTitleColor, so the underline colour it gives view1 replaces the focus
        // colouring, and the title counter text reflects the current length.
        setTitleAndColor(MAX_TITLE_LENGTH, TITLE_WARNING, holder.title, holder.view1, holder.titleCounter,
                holder.title.getText().toString().length());
    }


    /**
     * When focused, the label and underline take "#FDD938" and the underline thickens; once
     * textSize reaches textLength, the counter and underline turn "#FF0000". A focused title of 22
     * characters with textLength 22 goes red, one of 21 does not. When unfocused, all three take
     * "#c5c5c5" with a thin underline. A null label returns early.
     */
    private void setTitleColor(boolean isSetTitleOnFocussed, TextView textView, EditText editText, View view,
                               TextView tvCount, int textLength, int textSize) {

        if (textView == null)
            return;

        if (isSetTitleOnFocussed) {
            textView.setTextColor(Color.parseColor("#FDD938"));

            view.setBackgroundColor(Color.parseColor("#FDD938"));

            addHeightMargin(view);

            if (textSize >= textLength) {
                tvCount.setTextColor(Color.parseColor("#FF0000"));
                view.setBackgroundColor(Color.parseColor("#FF0000"));
            } else {

                tvCount.setTextColor(Color.parseColor("#c5c5c5"));
                view.setBackgroundColor(Color.parseColor("#FDD938"));

            }

        } else {
            textView.setTextColor(Color.parseColor("#c5c5c5"));
            tvCount.setTextColor(Color.parseColor("#c5c5c5"));
            view.setBackgroundColor(Color.parseColor("#c5c5c5"));

            removeHeight(view);
        }
    }

    /**
     * Replaces the underline's layout params with full-width LinearLayout params 1.9dp high with a
     * 5dp top margin; removeHeight does the same at 1dp.
     */
    private void addHeightMargin(View view) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, Util.dpToPx(1.9f, mContext));

        layoutParams.setMargins(0, Util.dpToPx(5, mContext), 0, 0);
        view.setLayoutParams(layoutParams);
    }

    private void removeHeight(View view) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, Util.dpToPx(1, mContext));

        layoutParams.setMargins(0, Util.dpToPx(5, mContext), 0, 0);
        view.setLayoutParams(layoutParams);
    }


    /**
     * Picks R.string.photo when size is 0 and R.string.photos for every other size.
     */
    private String getString(int size) {

        if (size == 0)
            return mContext.getString(R.string.photo);
        else
            return mContext.getString(R.string.photos);
    }


    public void setRemoveShouldBeGone(boolean removeShouldBeGone) {
        this.removeShouldBeGone = removeShouldBeGone;
    }


    /**
     * Only notifies; the caller must already have inserted the item into the list at that
     * position. The rows from there on rebind, so their listeners pick up the shifted positions.
     */
    public void addItem(int position) {
        notifyItemInserted(position);
        notifyItemRangeChanged(position, getItemCount() - position);
    }

    /**
     * Removes the item from the backing list and rebinds everything so all tags and listener
     * positions shift down; removing position 2 of 5 moves the old rows 3 and 4 to 2 and 3.
     */
    public void removeItem(int position) {
        mItems.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Null-safe because the list-less constructor leaves mItems unset.
        return mItems == null ? 0 : mItems.size();
    }

    public ContentModel getItem(int position) {
        return mItems.get(position);
    }


    /**
     * Base watcher holding a row's position and its counter views; subclasses write the text into
     * the model first, then call up here to refresh the counter.
     */
    abstract class MyTextChangeListener implements TextWatcher {

        protected final int maxCount, warningLength;
        protected int position;
        protected TextView tvCount;
        protected EditText editText;
        protected View view1;

        public MyTextChangeListener(int maxCount, int warningLength) {
            this.maxCount = maxCount;
            this.warningLength = warningLength;
        }

        public void updatePosition(int position) {
            this.position = position;
        }


        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            // Skips the counter update until updateCountView has supplied the views, which first
            // happens on bind.
            if (tvCount != null && charSequence != null && editText != null) {
                setTitleAndColor(maxCount, warningLength, editText, view1, tvCount,
                        charSequence.toString().length());
            }
        }

        public void updateCountView(EditText editText, View view1, TextView tvCount) {
            this.editText = editText;
            this.view1 = view1;
            this.tvCount = tvCount;
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * The counter shows "length/max", and remaining = max - length decides the colouring, with the
     * warning test checked first. With max 25 and warning 3, length 22 leaves 3, so the counter
     * turns red. Length 0 leaves 25, so the underline becomes "#c5c5c5" and the counter colour is
     * left as it was. Length 10 leaves 15, giving the accent underline and a darker_gray counter.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void setTitleAndColor(int maxCount, int warningLength, EditText editTextName,
                                  View textView, TextView textViewCounter, int length) {

        textViewCounter.setText(length + "/" + maxCount);

        int actualLength = maxCount - length;

        if (actualLength <= warningLength) {
            textViewCounter.setTextColor(Color.RED);
            textView.setBackgroundColor(OnControl.init().isM() ?
                    mContext.getColor(R.color.colorAccent) : mContext.getResources().getColor(R.color.colorAccent));
        } else if (actualLength == maxCount) {
            textView.setBackgroundColor(Color.parseColor("#c5c5c5"));

        } else {
            textView.setBackgroundColor(OnControl.init().isM() ?
                    mContext.getColor(R.color.colorAccent) : mContext.getResources().getColor(R.color.colorAccent));

            textViewCounter.setTextColor(mContext.getResources().getColor(R.color.darker_gray));
        }


    }

    /**
     * True when no title change has been seen yet or the given title differs from the last typed
     * one ignoring case; "Cat" against "cat" counts as unchanged.
     */
    public boolean isModifiedTitle(String getNewTitle) {
        return getFinalTitle.isEmpty() || !getFinalTitle.equalsIgnoreCase(getNewTitle);
    }


    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iv;
        public final ImageButton emojiButton;
        public final EditText title,description;
        public final TextView nameTitle, descriptionTitle;
        public final View remove, publish, preview;
        public final TextView desciptionCounter, titleCounter;
        public EditorListener editorListener;
        public MyTextChangeListener descriptionChangeListener,titleChangeListener;
        public View view1, view2;
        public MyFocusChangeListener myFocusChangeListener;

        public MyFocusChangeListener titleFocusListener;


        public SimpleViewHolder(View view, MyTextChangeListener descriptionChangeListener, MyTextChangeListener titleChangeListener,
                                MyFocusChangeListener myFocusChangeListener,
                                MyFocusChangeListener titleFocusListener, EditorListener editorListener) {
            super(view);

            this.editorListener = editorListener;
            this.iv = (ImageView) view.findViewById(R.id.iv_thumb);
            this.title = (EditText) view.findViewById(R.id.et_title);
            this.descriptionChangeListener = descriptionChangeListener;
            this.titleChangeListener = titleChangeListener;
            this.emojiButton = (ImageButton) view.findViewById(R.id.imageButtonEmoticon);
            this.description = (EditText) view.findViewById(R.id.et_description);
            this.description.addTextChangedListener(descriptionChangeListener);
            this.title.addTextChangedListener(titleChangeListener);
            this.remove = view.findViewById(R.id.btn_remove);
            this.view1 = view.findViewById(R.id.view_view);
            this.view2 = view.findViewById(R.id.view_view2);
            this.preview = view.findViewById(R.id.btn_preview);
            this.desciptionCounter = (TextView) view.findViewById(R.id.textView_count);
            this.titleCounter = (TextView) view.findViewById(R.id.textView_count_title);
            // The LengthFilters reject input past the caps, so the counters never exceed 214 or
            // 25.
            this.description.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_DESCRIPTION_LENGTH)});
            this.title.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_TITLE_LENGTH)});
            this.publish = view.findViewById(R.id.publish);
            this.nameTitle = (TextView) view.findViewById(R.id.textView_title);
            this.descriptionTitle = (TextView) view.findViewById(R.id.textView_description);
            this.myFocusChangeListener = myFocusChangeListener;
            this.titleFocusListener = titleFocusListener;

            this.description.setOnFocusChangeListener(myFocusChangeListener);
            this.title.setOnFocusChangeListener(titleFocusListener);
            this.description.setOnEditorActionListener(editorListener);

            // Returning false from onCreateActionMode stops the text-selection action mode from
            // starting, so the title field shows no cut, copy or paste bar.
            title.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {

                }
            });
        }
    }


    /**
     * Besides storing the caption, keeps getFinalTitle in step with the latest title text from any
     * row.
     */
    private class TitleChangeListener extends MyTextChangeListener {

        public TitleChangeListener(int maxCount, int warningLength) {
            super(maxCount, warningLength);

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            getFinalTitle = charSequence.toString();

            // Writes through to the list item at the bound position, which bind must have updated
            // before any text change reaches here.
            mItems.get(position).setFileCaption(charSequence.toString());
            super.onTextChanged(charSequence, i, i1, i2);
        }
    }


    private class DescriptionChangeListener extends MyTextChangeListener {

        public DescriptionChangeListener(int maxCount, int warningLength) {
            super(maxCount, warningLength);

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            mItems.get(position).setFileDescription(charSequence.toString());
            super.onTextChanged(charSequence, i, i1, i2);
        }
    }

    /**
     * One instance per field per holder; method is the model setter that records focus for that
     * field, so focus survives rebinding.
     */
    private class MyFocusChangeListener implements View.OnFocusChangeListener {
        Method method;
        int position;
        TextView text;
        EditText editText;
        View view1;
        TextView tvCounter;
        int normalLength;

        public MyFocusChangeListener(Method method) {
            this.method = method;
        }

        @Override
        public void onFocusChange(View view, boolean b) {

            try {

                // Passes the focus flag, boxed to Boolean, to the item at the last bound position.
                method.invoke(mItems.get(position), b);

            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NullPointerException ignored) {
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Recolours after the flag is stored, using the field's current text length.
            setTitleColor(b, text, editText, view1, tvCounter, normalLength,
                    editText.getText().toString().length());
        }

        public void updatePositionAndText(int position,
                                          TextView text,
                                          EditText editText,
                                          View view1,
                                          TextView tvCounter,
                                          int normalLength) {

            this.position = position;
            this.text = text;
            this.editText = editText;
            this.view1 = view1;
            this.tvCounter = tvCounter;
            this.normalLength = normalLength;
        }
    }

    /**
     * Handles the description field's IME action; Done, Go and Next are all treated as moving on.
     */
    class EditorListener implements TextView.OnEditorActionListener {

        int position;

        public void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

            if (i == EditorInfo.IME_ACTION_DONE || i == EditorInfo.IME_ACTION_GO || i == EditorInfo.IME_ACTION_NEXT) {

                // When a next row exists, its title flag is set and the row is rebound, where
                // onBindViewHolder requests focus on that title; on the last row the keyboard is
                // hidden instead.
                if (mItems != null && mItems.size() > position + 1) {

                    mItems.get(position + 1).setSetTitleOnFocussed(true);
                    notifyItemChanged(position + 1);

                } else if (mItems != null && position == mItems.size() - 1) {
                    KeyBoardHide.hideKeyboard(mContext, textView);
                }
            }

            // Returns false so the action is not reported as consumed and the framework's default
            // handling still runs.
            return false;
        }
    }

}
