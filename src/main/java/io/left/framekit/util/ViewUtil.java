package io.left.framekit.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import io.left.framekit.data.adapter.BaseAdapter;
import com.miradex.layer.ui.listener.RecyclerClickListener;

import java.io.File;
import java.lang.reflect.Field;

/**
 * View Utility Class for common functions.
 *
 */
public final class ViewUtil {

    /**
     * All members are static; the private constructor and the final class keep the type from being
     * instantiated or extended.
     */
    private ViewUtil() { /* Leave this one unimplemented. */ }

    /**
     * Get a view reference and set its URI.
     *
     * @param activity
     *            Activity
     * @param viewId
     *            Integer id of view.
     * @param path
     *            String value to folder and image name.
     * @param resId
     *            Integer reference of drawable res to be shown if the file at path does not exist.
     * @return always false.
     */
    public static boolean setImageUri(Activity activity, @IdRes int viewId, String path, @DrawableRes int resId) {
        View view = getViewById(activity, viewId);
        return setImageUri(view, path, resId);
    }

    /**
     * Get a view reference and set its URI. Else do nothing.
     *
     * @param activity
     *            Activity
     * @param viewId
     *            Integer id of view.
     * @param path
     *            String value to folder and image name.
     * @return always false.
     */
    public static boolean setImageUri(Activity activity, @IdRes int viewId, String path) {
        View view = getViewById(activity, viewId);
        return setImageUri(view, path);
    }

    /**
     * Get a not null view reference and set its URI. Else do nothing.
     *
     * @param activity
     *            Activity
     * @param viewId
     *            Integer id of view.
     * @param uri
     *            Uri to be used.
     */
    public static void setImageUri(Activity activity, @IdRes int viewId, Uri uri) {
        View view = getViewById(activity, viewId);
        setImageUri(view, uri);
    }

    /**
     * Get a not null view reference and set its URI. Else do nothing.
     *
     * @param view
     *            View from where to search for the view.
     * @param viewId
     *            Integer id of view.
     * @param uri
     *            Uri to be used.
     */
    public static void setImageUri(View view, @IdRes int viewId, Uri uri) {

        view = getViewById(view, viewId);
        setImageUri(view, uri);

    }

    /**
     * Set the URI of the SimpleDraweeView.
     *
     * @param view
     *            View to be cast to SimpleDraweeView.
     * @param uri
     *            Uri of the resource to be set.
     */
    public static void setImageUri(View view, Uri uri) {

        // Null or non-drawee views are ignored; the uri itself is passed through unchecked.
        if (SimpleDraweeView.class.isInstance(view)) {
            ((SimpleDraweeView) view).setImageURI(uri);
        }
    }

    public static boolean setImageUri(View view, String path) {

        // Null and non-drawee views are ignored, since isInstance(null) is false.
        if (SimpleDraweeView.class.isInstance(view)) {
            Uri.Builder builder = new Uri.Builder();
            // An empty path is checked before any File is built, so File.exists is only asked
            // about a real path.
            if (!DataUtil.isEmpty(path)) {
                File file = new File(path);
                // For a missing file or an empty path the builder gets no scheme and no path, and
                // that bare Uri is still set, replacing whatever image the view showed.
                if (file.exists()) {
                    builder.scheme("file").path(path);
                }
            }
            ((SimpleDraweeView) view).setImageURI(builder.build());
        }

        // The result carries no information; callers cannot tell from it whether the image was
        // set.
        return false;
    }

    public static boolean setImageUri(View view, String path, @DrawableRes int resId) {

        if (SimpleDraweeView.class.isInstance(view)) {
            Uri.Builder builder = new Uri.Builder();
            if (!DataUtil.isEmpty(path)) {
                File file = new File(path);
                // Only an existing file is loaded through the file scheme; the path is used as
                // given, so it should be absolute.
                if (file.exists()) {
                    builder.scheme("file").path(path);
                } else {
                    // A missing file falls back to the drawable id in decimal form: resId 42 gives
                    // scheme "res" and path "42".
                    builder.scheme("res").path(String.valueOf(resId));
                }
            } else {
                // An empty path takes the same resource fallback as a missing file.
                builder.scheme("res").path(String.valueOf(resId));
            }
            ((SimpleDraweeView) view).setImageURI(builder.build());
        }

        return false;
    }

    /**
     * Get view reference and set the image resource.
     *
     * @param view
     *            View to search for id from.
     * @param id
     *            Id of ImageView.
     * @param resId
     *            Id of resource.
     */
    public static void setImageResource(View view, @IdRes int id, @DrawableRes int resId) {

        view = getViewById(view, id);
        setImageResource(view, resId);
    }

    /**
     * Set the resource of the ImageView.
     *
     * @param view
     *            View to be cast to ImageView.
     * @param resId
     *            Id of resource.
     */
    public static void setImageResource(View view, @DrawableRes int resId) {

        // Null and non-ImageView views are ignored.
        if (ImageView.class.isInstance(view)) {
            ((ImageView) view).setImageResource(resId);
        }
    }

    /**
     * Get view reference from fragment.
     *
     * @param fragment
     *            Fragment to search for id from.
     * @param id
     *            Id of view.
     * @return View selected.
     */
    public static View getViewById(Fragment fragment, @IdRes int id) {
        // fragment itself must not be null; getView() is null before the fragment's view is
        // created or after it is destroyed, and that leads to a null result.
        return getViewById(fragment.getView(), id);
    }

    /**
     * Get view reference from another view.
     *
     * @param view
     *            View to search for id from.
     * @param id
     *            Id of view.
     * @return View selected.
     */
    public static View getViewById(View view, @IdRes int id) {
        View result = null;
        // A null parent or an id of 0 or below skips the lookup and gives null, so every id-based
        // overload in this class quietly does nothing for a missing view instead of throwing.
        if (!AndroidUtil.isNull(view) && id > 0) {
            result = view.findViewById(id);
        }
        return result;
    }

    /**
     * Get view reference from activity.
     * 
     * @param activity
     *            Activity to search for id from.
     * @param id
     *            Id of view.
     * @return View selected.
     */
    public static View getViewById(Activity activity, @IdRes int id) {
        View result = null;
        // Same rule as the View overload: a null activity or an id of 0 or below gives null
        // without a lookup.
        if (!AndroidUtil.isNull(activity) && id > 0) {
            result = activity.findViewById(id);
        }
        return result;
    }

    /**
     * Return a ViewPager Object.
     * 
     * @param view
     *            View to search from.
     * @param id
     *            Id of ViewPager.
     * @return ViewPager widget.
     */
    public static ViewPager getViewPager(View view, @IdRes int id) {

        view = getViewById(view, id);
        // Null when no view has the id or the view is of another type; isInstance(null) is false.
        return ViewPager.class.isInstance(view) ? (ViewPager) view : null;
    }

    /**
     * Return a ViewPager Object.
     * 
     * @param activity
     *            Activity to search from.
     * @param id
     *            Id of ViewPager.
     * @return ViewPager widget.
     */
    public static ViewPager getViewPager(Activity activity, @IdRes int id) {
        View view = getViewById(activity, id);
        // instanceof gives the same null result as isInstance for a missing view.
        return (view instanceof ViewPager) ? (ViewPager) view : null;
    }

    /**
     * Return a TabLayout Object.
     * 
     * @param view
     *            View to search from.
     * @param id
     *            Id of TabLayout.
     * @return TabLayout Widget.
     */
    public static TabLayout getTabLayout(View view, @IdRes int id) {

        view = getViewById(view, id);
        return TabLayout.class.isInstance(view) ? (TabLayout) view : null;
    }

    /**
     * Return a FrameLayout Object.
     * 
     * @param activity
     *            Activity to get View from.
     * @param id
     *            Id of View.
     * @return FrameLayout.
     */
    public static FrameLayout getFrameLayout(Activity activity, @IdRes int id) {
        View view = getViewById(activity, id);
        return FrameLayout.class.isInstance(view) ? (FrameLayout) view : null;
    }

    /**
     * Return an ImageView Object.
     * 
     * @param activity
     *            Activity to get View from.
     * @param id
     *            Id of View.
     * @return ImageView.
     */
    public static ImageView getImageView(Activity activity, @IdRes int id) {

        View view = getViewById(activity, id);
        return ImageView.class.isInstance(view) ? (ImageView) view : null;
    }

    /**
     * Get a LinearLayout Object.
     * 
     * @param activity
     *            Activity to search from.
     * @param id
     *            Id of LinerLayout.
     * @return LinearLayout Object.
     */
    public static LinearLayout getSelectionLayout(Activity activity, @IdRes int id) {

        View view = getViewById(activity, id);
        return LinearLayout.class.isInstance(view) ? (LinearLayout) view : null;
    }

    /**
     * Get a Toolbar Object.
     * 
     * @param activity
     *            Activity to search from.
     * @param id
     *            Id of Toolbar.
     * @return Toolbar Object.
     */
    public static Toolbar getToolbar(Activity activity, @IdRes int id) {

        View view = getViewById(activity, id);
        return Toolbar.class.isInstance(view) ? (Toolbar) view : null;
    }

    /**
     * Set clickable state.
     *
     * @param view
     *            View to have state set.
     * @param clickable
     *            Boolean flag value.
     */
    public static void setClickable(View view, boolean clickable) {
        if (view != null) {
            // Null views are ignored.
            view.setClickable(clickable);
        }
    }

    /**
     * Set the Click Listener of the View passed in.
     *
     * @param view
     *            View to set click listener to.
     * @param listener
     *            OnClickListener.
     * @return true if the view was not null (the click listener was installed), false if the View was null.
     */
    public static boolean setClickListener(View view, View.OnClickListener listener) {
        boolean result = false;

        if (!AndroidUtil.isNull(view)) {
            // A null listener still counts as installed: it clears any existing listener and the
            // result is true.
            view.setOnClickListener(listener);
            result = true;
        }
        return result;
    }

    /**
     * Gets the view from the activity and then set the OnClickListener.
     *
     * @param activity
     *            Activity to get view from.
     * @param id
     *            Integer id of the view.
     * @param listener
     *            OnClickListener callback.
     * @return true if the view was not null (the click listener was installed), false if the View was null.
     */
    public static boolean setClickListener(Activity activity, @IdRes int id, View.OnClickListener listener) {

        boolean result = false;
        View view = getViewById(activity, id);

        if (!AndroidUtil.isNull(view)) {
            // true means a view with this id was found, not that the listener is non-null.
            view.setOnClickListener(listener);
            result = true;
        }
        return result;
    }

    /**
     * Gets the view from the fragment and then set the OnClickListener.
     *
     * @param fragment
     *            Fragment to get view from.
     * @param id
     *            Integer id of the view.
     * @param listener
     *            OnClickListener callback.
     * @return true if the view was not null (the click listener was installed), false if the View was null.
     */
    public static boolean setClickListener(Fragment fragment, @IdRes int id, View.OnClickListener listener) {

        boolean result = false;
        // Same null rules as getViewById(Fragment, int): the fragment must exist, but a fragment
        // without a view gives false.
        View view = getViewById(fragment.getView(), id);

        if (!AndroidUtil.isNull(view)) {
            view.setOnClickListener(listener);
            result = true;
        }
        return result;
    }

    /**
     * Gets the view from another view and then set the OnClickListener.
     *
     * @param view
     *            View to get the View/Widget from.
     * @param id
     *            Integer id of the view.
     * @param listener
     *            OnClickListener callback.
     * @return true if the view was not null (the click listener was installed), false if the View was null.
     */
    public static boolean setClickListener(View view, @IdRes int id, View.OnClickListener listener) {

        boolean result = false;
        view = getViewById(view, id);

        if (!AndroidUtil.isNull(view)) {
            view.setOnClickListener(listener);
            result = true;
        }
        return result;
    }

    /**
     * Set the text of a text view.
     *
     * @param activity
     *            Activity to get view from.
     * @param viewId
     *            Id of the View.
     * @param text
     *            String text to set to view.
     */
    public static void setText(Activity activity, @IdRes int viewId, String text) {
        View view = getViewById(activity, viewId);
        setText(view, text);
    }

    /**
     * Set the text of a text view from a Fragment.
     *
     * @param fragment
     *            Fragment to get view from.
     * @param viewId
     *            Id of the View.
     * @param text
     *            String text to set to view.
     */
    public static void setText(Fragment fragment, @IdRes int viewId, String text) {
        View view = getViewById(fragment.getView(), viewId);
        setText(view, text);
    }

    /**
     * Set the text of a text view.
     *
     * @param view
     *            View to get view from.
     * @param viewId
     *            Id of the View.
     * @param text
     *            String text to set to view.
     */
    public static void setText(View view, @IdRes int viewId, String text) {
        view = getViewById(view, viewId);
        setText(view, text);
    }

    /**
     * Set the text of a text view.
     *
     * @param view
     *            View to get view from.
     * @param viewId
     *            Id of the View.
     * @param textId
     *            String resource id of the text to set to view.
     */
    public static void setText(View view, @IdRes int viewId, @StringRes int textId) {
        // The TextView resolves the string resource itself; null and non-TextView views are
        // ignored.
        view = getViewById(view, viewId);
        if (TextView.class.isInstance(view)) {
            ((TextView) view).setText(textId);
        }
    }

    /**
     * Set the long to a text view.
     *
     * @param view
     *            View to get view from.
     * @param value
     *            Value of long.
     */
    public static void setText(View view, long value) {
        // Uses the decimal form, so -5 shows "-5".
        setText(view, Long.toString(value));
    }

    /**
     * Set the text to a text view.
     *
     * @param view
     *            View/Widget to set text to.
     * @param text
     *            String text to used.
     */
    public static void setText(View view, String text) {

        // Null and non-TextView views are ignored; a null text is passed on to setText as is.
        if (TextView.class.isInstance(view)) {
            ((TextView) view).setText(text);
        }
    }

    /**
     * Set the spannable string to a text view.
     * @param view
     *          View to be used to get text view.
     * @param spannable
     *          Spannable string to be set to the view.
     */
    public static void setText(View view, Spannable spannable) {

        if (TextView.class.isInstance(view)) {
            ((TextView) view).setText(spannable);
        }

    }

    /**
     * Set the text color.
     *
     * @param view
     *            View/Widget to be set.
     * @param colorId
     *            Integer from colors.xml res file.
     */
    public static void setTextColor(View view, @ColorRes int colorId) {

        if (TextView.class.isInstance(view)) {
            ((TextView) view).setTextColor(AndroidUtil.getColor(view.getContext(), colorId));
        }

    }

    /**
     * Get a RecyclerView Object.
     *
     * @param view
     *            View to search for view from.
     * @param id
     *            Id of RecyclerView.
     * @return RecyclerView Object if found. Else null.
     */
    public static RecyclerView getRecyclerView(View view, @IdRes int id) {

        view = getViewById(view, id);
        return getRecyclerView(view);
    }

    /**
     * Get a RecyclerView Object.
     *
     * @param activity
     *            Activity to search for view from.
     * @param id
     *            Id of RecyclerView.
     * @return RecyclerView Object if found. Else null.
     */
    public static RecyclerView getRecyclerView(Activity activity, @IdRes int id) {

        View view = getViewById(activity, id);
        return getRecyclerView(view);
    }

    /**
     * Get a RecyclerView Object from a View.
     *
     * @param view
     *            View to be used.
     * @return RecyclerView Object if found. Else null.
     */
    private static RecyclerView getRecyclerView(View view) {
        // Null for a missing view or one that is not a RecyclerView.
        return RecyclerView.class.isInstance(view) ? (RecyclerView) view : null;
    }

    /**
     * Get the adapter from the recycler view.
     *
     * @param recyclerView
     *            RecyclerView to get adapter from.
     * @return Adapter object.
     */
    public static RecyclerView.Adapter getAdapter(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = null;
        if (recyclerView != null) {
            adapter = recyclerView.getAdapter();
        }
        return adapter;
    }

    /**
     * Get the adapter from the view pager.
     *
     * @param viewPager
     *            ViewPager to get adapter from.
     * @return Adapter object.
     */
    public static PagerAdapter getPagerAdapter(ViewPager viewPager) {
        PagerAdapter adapter = null;
        if (!AndroidUtil.isNull(viewPager)) {
            adapter = viewPager.getAdapter();
        }
        return adapter;
    }

    /**
     * Get the text from a text view widget.
     *
     * @param view
     *            View to be used to get view from.
     * @param id
     *            Id of the TextView.
     * @return String text extracted from text view.
     */
    public static String getText(View view, @IdRes int id) {
        return getText(getViewById(view, id));
    }

    /**
     * Get the text from a text view widget.
     *
     * @param view
     *            View/Widget to extract text from.
     * @return String text extracted from text view.
     */
    public static String getText(View view) {

        String result = null;
        if (TextView.class.isInstance(view)) {
            // Leading and trailing whitespace is dropped, so "  ab " returns "ab"; the result is
            // null when the view is not a TextView.
            result = ((TextView) view).getText().toString().trim();
        }
        return result;
    }

    /**
     * Return a boolean if the first item is fully visible or not.
     *
     * @param recyclerView
     *            RecyclerView to be watched.
     * @return true if the first item in recyclerview is visible and false if not.
     */
    public static boolean firstItemVisible(RecyclerView recyclerView) {
        // Stays -1 for a null RecyclerView or a layout manager that is not a LinearLayoutManager,
        // such as StaggeredGridLayoutManager, so those always give false; only position 0 gives
        // true.
        int firstVisiblePosition = -1;
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (LinearLayoutManager.class.isInstance(layoutManager)) {
                // NO_POSITION (-1) comes back when no item is completely visible, so a first item
                // that is partly cut off counts as not visible. GridLayoutManager extends
                // LinearLayoutManager and is handled here.
                firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
            }
        }
        return firstVisiblePosition == 0;
    }

    /**
     * Set a view to visible or invisible.
     *
     * @param view
     *            View to be updated.
     * @param id
     *            Id of view.
     * @param value
     *            Visibility type, such as View.VISIBLE.
     */
    public static void setVisibility(View view, @IdRes int id, int value) {
        view = getViewById(view, id);
        setVisibility(view, value);
    }

    /**
     * Set a view to visible or invisible.
     *
     * @param activity
     *            Activity to get view from.
     * @param id
     *            Id of view.
     * @param value
     *            Visibility type, such as View.VISIBLE.
     */
    public static void setVisibility(Activity activity, @IdRes int id, int value) {
        View view = getViewById(activity, id);

        setVisibility(view, value);
    }

    /**
     * Set a view to visible or invisible.
     *
     * @param view
     *            View to be updated.
     * @param value
     *            Visibility type, such as View.VISIBLE.
     */
    public static void setVisibility(View view, int value) {

        // Null views are ignored; value should be View.VISIBLE, View.INVISIBLE or View.GONE.
        if (view != null) {
            view.setVisibility(value);
        }
    }

    /**
     * Check whether the view has the given visibility.
     * 
     * @param view
     *            View to check.
     * @param id
     *            Visibility value to compare with, such as View.VISIBLE.
     * @return boolean value of true if the view's visibility matches and false if not.
     */
    public static boolean getVisibility(View view, int id) {
        boolean result = false;
        if (view != null) {
            // A null view gives false for every value, including View.GONE.
            result = view.getVisibility() == id;
        }
        return result;
    }

    /**
     * Is the view visible.
     * 
     * @param activity
     *            Activity to search view from.
     * @param id
     *            Id of view to check state for.
     * @return boolean state, "true" is visible and "false" is not visible.
     */
    public static boolean isVisible(Activity activity, @IdRes int id) {

        boolean result = false;
        View view = getViewById(activity, id);

        if (view != null) {
            // Only View.VISIBLE counts; INVISIBLE, GONE and a missing view all give false. The
            // visibility of parent views is not checked.
            result = view.getVisibility() == View.VISIBLE;
        }
        return result;
    }

    /**
     * Set the background color of view.
     * 
     * @param view
     *            View to search from.
     * @param colorId
     *            Color id from colors.xml.
     */
    public static void setBackgroundColor(View view, @ColorRes int colorId) {
        if (view != null) {
            // The color resource is resolved against the view's own context.
            view.setBackgroundColor(ColorUtil.getColor(view.getContext(), colorId));
        }

    }

    /**
     * Set the background resource of a view.
     * 
     * @param activity
     *            Activity to parent the view.
     * @param id
     *            Id of view pulled from activity.
     * @param resId
     *            Resource id to be used.
     */
    public static void setBackground(Activity activity, @IdRes int id, @DrawableRes int resId) {

        View view = getViewById(activity, id);
        setBackground(view, resId);
    }

    /**
     * Set the background resource of a view.
     *
     * @param view
     *            View to be used.
     * @param resId
     *            Resource id to be used.
     */
    public static void setBackground(View view, @DrawableRes int resId) {
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    public static void setBackgroundImage(View view, @DrawableRes int resId) {
        if (view != null) {
            // Only ImageViews change, and it is their image content that is set, not the View
            // background.
            if (ImageView.class.isInstance(view)) {
                ((ImageView) view).setImageResource(resId);
            }
        }
    }

    /**
     * Set the background resource of a view.
     *
     * @param view
     *            View to be used to get view from.
     * @param id
     *            Id of view to be ued.
     * @param resId
     *            Resource id to be used.
     */
    public static void setBackground(View view, @IdRes int id, @DrawableRes int resId) {
        view = getViewById(view, id);
        setBackground(view, resId);
    }

    /**
     * Set the drawable background to view.
     *
     * @param view
     *            View to have drawable set.
     * @param drawable
     *            Drawable to set to the view.
     */
    public static void setBackground(View view, Drawable drawable) {

        if (view != null) {
            // A null drawable removes the background.
            view.setBackground(drawable);
        }
    }

    /**
     * Set the text size to the text view.
     * 
     * @param view
     *            View/Widget to be modified.
     * @param size
     *            Integer value counting in sp.
     * @return boolean value if it was successful or not.
     */
    public static boolean setTextSize(View view, int size) {

        if (TextView.class.isInstance(view)) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            return true;
        }
        return false;
    }

    /**
     * Get the text length from the text view.
     * 
     * @param view
     *            Text view widget to extract length of text from.
     * @return integer value of length of text.
     */
    public static int getTextLength(View view) {

        // Measures the trimmed text, so "  ab " counts as 2.
        String result = getText(view);

        if (!AndroidUtil.isEmpty(result)) {
            return result.length();
        }
        return 0;
    }

    /**
     * Set the font to the text view.
     * 
     * @param view
     *            View/Widget to set typeface to.
     * @param font
     *            Type Face of the font to be used.
     */
    public static void setFont(View view, Typeface font) {
        // A null font leaves the current typeface untouched; the id-based overload below has no
        // such check and passes null on to setTypeface.
        if (font == null) {
            return;
        }

        if (TextView.class.isInstance(view)) {
            ((TextView) view).setTypeface(font);
        }
    }

    /**
     * Set font to view.
     * 
     * @param view
     *            View to search for view from.
     * @param id
     *            Id of view.
     * @param font
     *            Typeface to be used.
     */
    public static void setFont(View view, @IdRes int id, Typeface font) {

        view = getViewById(view, id);
        // Unlike the two-argument overload, a null font is passed on here.
        if (TextView.class.isInstance(view)) {
            ((TextView) view).setTypeface(font);
        }

    }

    /**
     * Get adapter from recycler view.
     *
     * @param view
     *            View to search for view from.
     * @param id
     *            Id of view.
     * @return Adapter of the recycler view, or null.
     */
    public static RecyclerView.Adapter getAdapter(View view, @IdRes int id) {

        RecyclerView.Adapter adapter = null;
        RecyclerView recyclerView = getRecyclerView(view, id);
        if (recyclerView != null) {
            adapter = recyclerView.getAdapter();
        }
        return adapter;

    }

    /**
     * Get adapter from view pager.
     * 
     * @param viewPager
     *            ViewPager to search for adapter from.
     * @return PagerAdapter.
     */
    public static PagerAdapter getAdapter(ViewPager viewPager) {
        PagerAdapter adapter = null;

        if (!AndroidUtil.isNull(viewPager)) {
            adapter = viewPager.getAdapter();
        }
        return adapter;
    }

    /**
     * Init the recycler view with data (no listeners).
     *
     * @param layoutManager
     *            LayoutManager to be used.
     * @param adapter
     *            Adapter to be used.
     * @param recyclerView
     *            RecyclerView to be initiated.
     */
    public static void initRecyclerView(RecyclerView.LayoutManager layoutManager, BaseAdapter adapter,
            RecyclerView recyclerView) {
        // With null listeners and false, only the layout manager, adapter and fixed size are
        // applied.
        initRecyclerView(layoutManager, adapter, null, null, null, recyclerView, false);
    }

    /**
     * Init the recycler view with data and an item click listener.
     *
     * @param layoutManager
     *            LayoutManager to be used.
     * @param adapter
     *            Adapter to be used.
     * @param listener
     *            Item click listener, may be null.
     * @param recyclerView
     *            RecyclerView to be initiated.
     */
    public static void initRecyclerView(RecyclerView.LayoutManager layoutManager, BaseAdapter adapter,
            RecyclerClickListener.OnItemClickListener listener, RecyclerView recyclerView) {
        initRecyclerView(layoutManager, adapter, listener, null, null, recyclerView, false);
    }

    /**
     * Init the recycler view with data and click listeners.
     *
     * @param layoutManager
     *            LayoutManager to be used.
     * @param adapter
     *            Adapter to be used.
     * @param listener
     *            Item click listener, may be null.
     * @param childListener
     *            Item child click listener.
     * @param recyclerView
     *            RecyclerView to be initiated.
     */
    public static void initRecyclerView(RecyclerView.LayoutManager layoutManager, BaseAdapter adapter,
            RecyclerClickListener.OnItemClickListener listener,
            RecyclerClickListener.OnChildItemClickListener childListener, RecyclerView recyclerView) {
        initRecyclerView(layoutManager, adapter, listener, childListener, null, recyclerView, false);

    }

    /**
     * Init the recycler view with data and an item click listener.
     *
     * @param layoutManager
     *            LayoutManager to be used.
     * @param adapter
     *            Adapter to be used.
     * @param listener
     *            Item click listener, may be null.
     * @param recyclerView
     *            RecyclerView to be initiated.
     * @param nestedScrollingEnabled true if we should enable support for nested scroll view.
     */
    public static void initRecyclerView(RecyclerView.LayoutManager layoutManager, BaseAdapter adapter,
            RecyclerClickListener.OnItemClickListener listener, RecyclerView recyclerView,
            boolean nestedScrollingEnabled) {
        initRecyclerView(layoutManager, adapter, listener, null, null, recyclerView, nestedScrollingEnabled);
    }

    /**
     * Init the recycler view with data, an optional item click listener and an optional scroll listener.
     *
     * @param layoutManager
     *            LayoutManager to be used.
     * @param adapter
     *            Adapter to be used.
     * @param listener
     *            Item click listener, may be null.
     * @param childClickListener
     *            Item child click listener.
     * @param scrollListener
     *            Scroll listener, may be null.
     * @param recyclerView
     *            RecyclerView to be initiated.
     * @param nestedScrollingEnabled true if we should enable support for nested scroll view.
     */
    public static void initRecyclerView(RecyclerView.LayoutManager layoutManager, BaseAdapter adapter,
            RecyclerClickListener.OnItemClickListener listener,
            RecyclerClickListener.OnChildItemClickListener childClickListener,
            RecyclerView.OnScrollListener scrollListener, RecyclerView recyclerView, boolean nestedScrollingEnabled) {

        RecyclerClickListener touchListener = null;

        // A null recyclerView makes the whole call do nothing; the layout manager, adapter and
        // listeners are then not attached anywhere.
        if (recyclerView != null) {
            if (listener != null) {
                touchListener = getRecyclerListener(recyclerView, listener);
            }

            // Allow for improved perform when the content does not change.
            recyclerView.setHasFixedSize(true);

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            if (touchListener != null) {
                // addOnItemTouchListener appends rather than replaces, so calling initRecyclerView
                // twice on the same RecyclerView leaves two touch listeners active.
                recyclerView.addOnItemTouchListener(touchListener);
            }

            if (scrollListener != null) {
                // Scroll listeners also accumulate across repeated calls on the same RecyclerView.
                recyclerView.addOnScrollListener(scrollListener);
            }

            // Passing false leaves the current nested-scrolling setting as it is; this method only
            // ever turns it on.
            if (nestedScrollingEnabled) {
                recyclerView.setNestedScrollingEnabled(true);
            }
        }
    }

    /**
     * Get a TextView field of the toolbar by reflection, such as its title view.
     * 
     * @param toolbar
     *            Toolbar to have the field extracted from.
     * @param fName
     *            Field name.
     * @return TextView held by the field, or null if not found.
     */
    public static TextView getTextViewFrom(Toolbar toolbar, String fName) {
        if ((toolbar == null) || (fName == null)) {
            return null;
        }

        TextView tv = null;
        try {
            // getDeclaredField searches only the runtime class itself, not its superclasses, so on
            // a subclass of Toolbar a field declared in Toolbar is not found and null is returned.
            Field f = toolbar.getClass().getDeclaredField(fName);
            // Required for non-public fields; without it f.get throws IllegalAccessException,
            // which the catch below turns into a null result.
            f.setAccessible(true);
            tv = (TextView) f.get(toolbar);
        } catch (NoSuchFieldException | IllegalAccessException localNoSuchFieldException) {
        }
        // Null when the toolbar or name is null, when the field does not exist or cannot be read,
        // and when the field itself holds null.
        return tv;
    }

    public static RecyclerClickListener getRecyclerListener(RecyclerView recyclerView,
            RecyclerClickListener.OnItemClickListener listener) {
        // recyclerView must not be null; its context and the view itself are handed to the
        // listener.
        return new RecyclerClickListener(recyclerView.getContext(), recyclerView, listener);
    }

    public static RecyclerView.LayoutManager newLinearLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }

    public static RecyclerView.LayoutManager newGridLayoutManager(Context context, int spanCount) {
        // spanCount must be at least 1; GridLayoutManager throws IllegalArgumentException
        // otherwise.
        return new GridLayoutManager(context, spanCount);
    }

    public static RecyclerView.LayoutManager newStaggeredGridLayoutManager(int spanCount, int scrollDirection) {
        // scrollDirection takes StaggeredGridLayoutManager.VERTICAL or HORIZONTAL.
        return new StaggeredGridLayoutManager(spanCount, scrollDirection);
    }

    /**
     * Disable a view click for a number of milliseconds.
     *
     * @param view   View to be disabled for some time.
     * @param millis Milliseconds to disable the view.
     */
    public static void disableViewFor(final View view, long millis) {
        // view must not be null. A second call inside the window does not extend it: the runnable
        // from the first call still fires first and re-enables clicks early.
        view.setClickable(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs after millis on the view's UI thread and sets clickable to true whatever
                // the state was before the call.
                view.setClickable(true);
            }
        }, millis);
    }

}
