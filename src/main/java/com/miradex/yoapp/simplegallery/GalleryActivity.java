/*
 * Shows every image on the device in a swipeable pager and lets the user send back one chosen
 * path. Creating MyPagerAdapter in onCreate runs a single MediaStore query, sorted by modification
 * date and then reversed so the newest image comes first. Each page is a touch view: a GIF view
 * animating the file, or a still view loaded by Glide with an OnScaler thumbnail as placeholder. A
 * camera placeholder appears when no thumbnail can be made. The toolbar's home button finishes
 * with a back animation, and its share button returns the current page's path as the activity
 * result.
 */
package com.miradex.yoapp.simplegallery;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.Tracker;
import com.miradex.yoapp.OnApplication;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.utility.OnScaler;
import com.miradex.yoapp.utility.OnView;
import com.miradex.yoapp.utility.YoCommonUtilityNew;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import pl.droidsonroids.gif.GifDrawable;

/***
 * Pager over the device's gallery images; the share button returns the path of the current image.
 */
public class GalleryActivity extends AppCompatActivity {
    private Toolbar mActionToolbar;
     ViewPager viewPager ;
     MyPagerAdapter myPagerAdapter;
     ProgressBar progressBar;
     Tracker tracker;
    /**
     * Start page taken from the "Position" extra, 0 when absent; used only when the pager is first
     * set up in onCreate.
     */
    private int position;
    private ArrayList<TransformerItem> TRANSFORM_CLASSES;
    /**
     * Holds the thumbnail of the most recently instantiated page; each instantiateItem call
     * overwrites it.
     */
    private Bitmap bitMap = null;
    int count=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_gallery_slide_pager);
        OnView.init().setStatusBarColor(this.getWindow(), this, this.getResources().getColor(R.color.media_tab_normal_text_color), true);
        OnApplication application = (OnApplication) OnContext.get(this);
        tracker = application.getTracker();
        initActionToolbarUi();
        initActionToolbarData();
        // This local copy of the "Position" extra is written to the field below.
        int position = getIntent().getIntExtra("Position", 0);
        TRANSFORM_CLASSES = new ArrayList<TransformerItem>();
        TRANSFORM_CLASSES.add(new TransformerItem(DepthPageTransformer.class));
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.INVISIBLE);
        this.position = position;
        viewPager = (ViewPager) findViewById(R.id.myviewpager);

        myPagerAdapter = new MyPagerAdapter();
        // Attaching the adapter builds MyPagerAdapter first, and its field initializer queries
        // MediaStore at that point.
        viewPager.setAdapter(myPagerAdapter);
        viewPager.setCurrentItem(this.position);
        try {
            // The transformer is created by reflection from TransformerItem.clazz, so
            // DepthPageTransformer needs a public no-argument constructor. Any failure is rethrown
            // and aborts onCreate.
            viewPager.setPageTransformer(true,
                    TRANSFORM_CLASSES.get(0).clazz.newInstance());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Only the home button closes the screen, but true is returned for every item, so all menu
        // selections count as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.enter_back, R.anim.exit_back);
        }
        return true;
    }

    /***
     * Sets up the toolbar as action bar and its share button.
     */
    private void initActionToolbarUi() {
        mActionToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mActionToolbar != null) {
            mActionToolbar.setTitleTextColor(getResources().getColor(R.color.gray_nav));
            mActionToolbar.setNavigationIcon(R.drawable.back_arrow_pink);
            this.setSupportActionBar(mActionToolbar);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayShowHomeEnabled(true);

            // The share button must exist inside the toolbar layout; findViewById returns null
            // otherwise and setting its listener would throw.
            View shareButton = mActionToolbar.findViewById(R.id.buttonShare);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent data = new Intent();
                    // The result carries a one-element array under "all_path" holding the current
                    // page's path. With an empty gallery there is no page, so nothing is returned.
                    if (myPagerAdapter.getCount() == 0) {
                        return;
                    }
                    // getCurrentItem is the visible page's index, which matches the index into the
                    // adapter's galleryData list.
                    String[] all_path = {myPagerAdapter.getFilePath(viewPager.getCurrentItem())};
                    data.putExtra("all_path", all_path);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });

        }

    }

    private void initActionToolbarData() {
        if (mActionToolbar != null) {
            // Runs after initActionToolbarUi, because setTitle and setSubtitle go through
            // getSupportActionBar, which exists only once the toolbar is set as the action bar.
            setTitle(mActionToolbar, getResources().getString(R.string.gallery), Typeface.DEFAULT);
            setSubtitle(mActionToolbar, getResources().getString(R.string.image_share), Typeface.DEFAULT);
        }
    }

    private void setTitle(@NonNull final Toolbar toolbar,
                          @Nullable final String title,
                          @Nullable final Typeface typeface) {
        GalleryActivity.this.getSupportActionBar().setTitle(title);
        // to force custom typeface on the toolbar title
        TextView mTitleTextView = OnView.init().getTextViewFrom(toolbar, "mTitleTextView");
        if (mTitleTextView != null && typeface != null) {
            mTitleTextView.setTypeface(typeface);
        }
    }

    private void setSubtitle(@NonNull final Toolbar toolbar,
                             @Nullable final String subTitle,
                             @Nullable final Typeface typeface) {
        GalleryActivity.this.getSupportActionBar().setSubtitle(subTitle);
        final TextView mSubtitleTextView = OnView.init().getTextViewFrom(toolbar, "mSubtitleTextView");
        if (mSubtitleTextView != null) {
            mSubtitleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
            // getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX applies the size
            // without scaling it a second time.
            mSubtitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.subtitle_text_size));
            if (typeface != null)
                mSubtitleTextView.setTypeface(typeface);
        }
    }

    /**
     * Reads the DATA column, the file path, of every external image in ascending modification
     * order. The result is then reversed, so index 0 is the most recently modified image. An empty
     * or null cursor gives an empty list. An exception is printed and whatever rows were read
     * before it are still returned.
     */
    private ArrayList<GalleryData> getGalleryPhotos() {
        ArrayList<GalleryData> galleryDataArrayList = new ArrayList<>();
        try {
            final String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
            final String orderBy = MediaStore.Images.Media.DATE_MODIFIED;
            Cursor imagecursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                    null, null, orderBy);
            if (imagecursor != null && imagecursor.getCount() > 0) {
                while (imagecursor.moveToNext()) {
                    GalleryData item = new GalleryData();
                    item.sdcardPath = imagecursor.getString(imagecursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    galleryDataArrayList.add(item);
                }
            }
            if (imagecursor != null) {
                imagecursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        Collections.reverse(galleryDataArrayList);
        return galleryDataArrayList;
    }

    private class MyPagerAdapter extends PagerAdapter {
        /**
         * Filled once when the adapter is built; later gallery changes are not picked up while
         * this screen is open.
         */
        ArrayList<GalleryData> galleryData = getGalleryPhotos();

        public int getCount() {
            return galleryData.size();
        }

        public Object instantiateItem(final ViewGroup viewGroup, final int position) {
            final Context context = GalleryActivity.this;
            ImageView img_paging;
            // Unlike ChatImageView, there is no bounds check here; the pager only asks for
            // positions below getCount.
            String imageFile = new File(galleryData.get(position).sdcardPath).toString();

            String extension = YoCommonUtilityNew.getMimeType(imageFile);
            boolean isGif =false;
            // The value from getMimeType is compared case-insensitively with "gif" to choose the
            // animated touch view.
            if(extension.equalsIgnoreCase("gif")){
                img_paging = new com.miradex.yoapp.simplegallery.TouchGifImageView(GalleryActivity.this);
                isGif =true;
            }else {
                img_paging = new com.miradex.yoapp.simplegallery.TouchImageView(GalleryActivity.this);
            }

                try{
                    // A thumbnail at the VIEW tier is made first; a null result or an exception
                    // sends the page to the placeholder branch below.
                    bitMap = OnScaler.init(OnContext.get(null)).getThumnailImage(OnScaler.ImageTier.VIEW, imageFile);
                }catch (Exception e){
                    bitMap = null ;
                    e.printStackTrace();
                }

                if(bitMap!=null) {
                    if(isGif){
                        showGIFThumb(img_paging,imageFile);
                    }else {
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(),bitMap);
                        img_paging.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        // Glide shows the thumbnail as placeholder while it loads the full file
                        // into the view.
                        Glide.with(context).load(imageFile).placeholder(bitmapDrawable).into(img_paging);
                    }
                } else {
                    // Context.getDrawable(int) exists from Lollipop on; older releases fall back
                    // to Resources.getDrawable.
                    Drawable bitmapDrawable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                            context.getDrawable(R.drawable.camera_no_image)
                            : context.getResources().getDrawable(R.drawable.camera_no_image);
                    img_paging.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    img_paging.setImageDrawable(bitmapDrawable);
                }

            // The view added here is also the key returned to the pager; isViewFromObject compares
            // the two by identity.
            viewGroup.addView(img_paging, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return img_paging;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Returns the stored path for the page index; an index outside the list throws.
         */
        public String getFilePath(int pos) {
            return galleryData.get(pos).sdcardPath;
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /***
     * TransformerItem for Viewpager
     */
    public final static class TransformerItem {

        final String title;
        final Class<? extends ViewPager.PageTransformer> clazz;

        public TransformerItem(Class<? extends ViewPager.PageTransformer> clazz) {
            this.clazz = clazz;
            title = clazz.getSimpleName();
        }

        @Override
        public String toString() {
            return title;
        }

    }

    /**
     * Builds an animated drawable from the file path. An IOException is printed and leaves the
     * view's drawable unchanged.
     */
    private void showGIFThumb(ImageView gifView ,String image_file) {
        GifDrawable gifFromFile = null;
        try {
            gifFromFile = new GifDrawable( image_file );
            gifView.setImageDrawable(gifFromFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
