/*
 * Full-screen pager over the locally stored photos that belong to the user named in the "userName"
 * extra, opened at the photo given in "imageUrl". onCreate reads both extras and calls loadImages.
 * loadImages walks every row of the database photo query and hands each row to putValues, which
 * keeps the URL and name only when the row's user name matches. The kept paths are reversed, the
 * requested URL is located, and the adapter is attached only when that URL is found. The back
 * button shows the current page's user name, refreshed through getName whenever a page is
 * selected.
 */
package com.miradex.yoapp.simplegallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.android.gms.analytics.Tracker;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.OnApplication;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.adapters.datamodel.YoPhotosDataModel;
import com.miradex.yoapp.architecture.control.facebook.Control;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.OnScaler;
import com.miradex.yoapp.utility.YoCommonUtilityNew;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import pl.droidsonroids.gif.GifDrawable;

public class ChatImageView extends Activity {
    ProgressBar progressBar;
    Handler handler;
    int selectPosition;
    Button back_button;
    Context mContext;
    DBManager localDbmessages;
    private ArrayList<GalleryActivity.TransformerItem> TRANSFORM_CLASSES;
    /**
     * Filled by putValues in step with imagePathList, one name for each kept path.
     */
    private ArrayList<String> userNameList = null;
    /**
     * Image paths shown by the pager; getCount and instantiateItem read this list directly, so
     * changes must be followed by notifyDataSetChanged.
     */
    private ArrayList<String> imagePathList = null;
    ImagePagerAdapter imageAdapter;
    int width,height;
    ViewPager viewPager;
    String getUserName,getImagePath;
    Tracker tracker;
    /**
     * Holds the thumbnail of the most recently instantiated page; each instantiateItem call
     * overwrites it.
     */
    private Bitmap bitMap = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yo_chat_imageview);
        OnApplication application = (OnApplication) OnContext.get(this);
        tracker = application.getTracker();
        TRANSFORM_CLASSES = new ArrayList<GalleryActivity.TransformerItem>();
        TRANSFORM_CLASSES.add(new GalleryActivity.TransformerItem(DepthPageTransformer.class));
        localDbmessages = CommonObjectClasss.getDatabase(mContext );
        imageAdapter = new ImagePagerAdapter();
        Intent i = getIntent();
        userNameList = new ArrayList<String>();
        imagePathList = new ArrayList<String>();
        getUserName = i.getStringExtra("userName");
        getImagePath=i.getStringExtra("imageUrl");
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.INVISIBLE);
        back_button=(Button)findViewById(R.id.back_button);
        back_button.setTypeface(Typeface.DEFAULT);
        loadImages();

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the pager's data and notifies the adapter before leaving, so the pager
                // holds no pages while the activity finishes.
                imagePathList.clear();
                imageAdapter.notifyDataSetChanged();
                onBackPressed();
                ChatImageView.this.finish();
                // Runs after finish so the back animation replaces the default exit transition.
                overridePendingTransition(R.anim.enter_back, R.anim.exit_back);
            }
        });
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
        viewPager = (ViewPager) findViewById(R.id.myviewpager);
        // Sets the title from the first kept name before the user swipes to any page.
        getName(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                getName(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Only the path list is reversed; the requested URL is then looked up in the reversed
        // order.
        Collections.reverse(imagePathList);
        selectPosition=imagePathList.indexOf(getImagePath);
        // indexOf gives -1 when the requested URL is not among the kept paths; in that case no
        // adapter is attached and the pager stays empty.
        if(selectPosition>=0) {
            viewPager.setAdapter(imageAdapter);
            viewPager.setCurrentItem(selectPosition);
        }
        try {
            // The transformer class is created by reflection, so it needs a public no-argument
            // constructor; any failure is rethrown and aborts onCreate.
            viewPager.setPageTransformer(true,
                    TRANSFORM_CLASSES.get(0).clazz.newInstance());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }
    /**
     * Puts the camel-cased name at the given index on the back button, or "UnKnown" for a null or
     * empty result. An index outside userNameList throws; the exception is caught and printed, and
     * the title stays unchanged.
     */
    private void getName(int position){
        try {
            String curretNname = Control.toCamelCase(userNameList.get(position));
            if (curretNname != null && !curretNname.isEmpty()) {
                back_button.setText(curretNname);
            } else {
                back_button.setText("UnKnown");
            }
        } catch(Exception e){
             e.printStackTrace();
        }
    }
    public void loadImages()
    {
        imagePathList.clear();
        ArrayList<YoPhotosDataModel>list=new ArrayList<>();
        Cursor cursor = null;
        try {
            // Asks for up to Integer.MAX_VALUE photo rows, meaning every row the query returns.
            cursor = localDbmessages.getUserPhotosNew(Integer.MAX_VALUE);
            cursor.moveToFirst();
            int count = 0;
            // On an empty cursor, moveToFirst leaves it after the last row, so the loop body never
            // runs. The count guard also stops the loop after getCount rows.
            while (!cursor.isAfterLast() && count < cursor.getCount()) {
                count++;
                int u_id = cursor.getColumnIndex("friends_user_id");
                int u_url= cursor.getColumnIndex("url");
                String userId= cursor.getString(u_id);
                String Url= cursor.getString(u_url);
                YoPhotosDataModel yoPhotosDataModel=putValues(userId,Url);
                list.add(yoPhotosDataModel);
                cursor.moveToNext();
            }

        }
        catch (Exception e)
        {
            // An exception ends the loop early; paths kept before it stay in the lists.
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        imageAdapter.notifyDataSetChanged();
    }
    /**
     * Looks up the user name for userId, falling back to "Unknown" when the lookup throws. The
     * image URL and the requested name are kept only on an exact match: with extra "Ann", a row
     * named "Ann" is kept, while a failed lookup row is kept only if the extra is exactly
     * "Unknown". The friend-info cursor is closed in the finally block whether or not the lookup
     * succeeds.
     */
    private YoPhotosDataModel putValues(String userId,String ImageUrl)
    {
        YoPhotosDataModel yoPhotosDataModel=new YoPhotosDataModel();
        Cursor ucur=localDbmessages.getFriendInfo(userId);
        String getName ="Unknown";
        try {
            getName = localDbmessages.getUserName(userId);
        }
        catch(Exception e){}
        finally {
            ucur.close();
        }
        if(getUserName.equals(getName)){
            imagePathList.add(ImageUrl);
            userNameList.add(getUserName);
        }
        return  yoPhotosDataModel;
    }

    private class ImagePagerAdapter extends PagerAdapter
    {
        public int getCount()
        {
            return imagePathList.size();
        }

        public Object instantiateItem(ViewGroup viewGroup, int position)
        {
            ImageView img_paging;
            // A position outside the path list yields null and adds no view to the container.
            if(position>-1 && position<imagePathList.size()){
                String imageFile=new File(imagePathList.get(position)).toString();
                String extension = YoCommonUtilityNew.getMimeType(imageFile);
                boolean isGif =false;
                // The value from getMimeType is compared case-insensitively with "gif" to choose
                // the animated view type.
                if(extension.equalsIgnoreCase("gif")){
                    img_paging = new com.miradex.yoapp.simplegallery.TouchGifImageView(ChatImageView.this);
                    isGif =true;
                }else {
                    img_paging = new com.miradex.yoapp.simplegallery.TouchImageView(ChatImageView.this);
                }

                try{
                    bitMap = OnScaler.init(OnContext.get(null)).getThumnailImage(OnScaler.ImageTier.VIEW, imageFile);
                }catch (Exception e){
                    bitMap = null ;
                    e.printStackTrace();
                }

                if(bitMap!=null) {
                    if(isGif){
                        // For GIFs, the thumbnail only confirms that the file is readable; the
                        // view shows the animated file itself.
                        showGIFThumb(img_paging,imageFile);
                    }else {
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(),bitMap);
                        img_paging.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        img_paging.setImageDrawable(bitmapDrawable);
                    }
                } else {
                    // Context.getDrawable(int) exists from Lollipop on; older releases fall back
                    // to Resources.getDrawable.
                    Drawable bitmapDrawable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                            getDrawable(R.drawable.camera_no_image)
                            : getResources().getDrawable(R.drawable.camera_no_image);
                    img_paging.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    img_paging.setImageDrawable(bitmapDrawable);
                }
            } else {
                return null ;
            }

            // The view added here is also the key returned to the pager; isViewFromObject compares
            // the two by identity.
            viewGroup.addView(img_paging, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return img_paging;
        }

        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
        }

        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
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
