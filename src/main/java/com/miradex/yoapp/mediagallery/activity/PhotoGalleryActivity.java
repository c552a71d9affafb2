/*
 * Lets the user pick one photo from the device's MediaStore images and crop it into the profile
 * picture. Loading works on two levels: a background thread fills a linear folder list with one
 * PhotoItem per bucket, and tapping a folder swaps in a four-column grid of Image entries for that
 * bucket, loaded by a thread of its own. Both loaders hand each row to the UI thread with
 * runOnUiThread, so the adapters change only on the main thread. Tapping an image in the grid
 * changes the selection and, for a selected image, launches CropImage for a result; a successful
 * crop stores the returned path in the preferences, passes the result intent back to the caller
 * and closes the activity. parentPostion links the two levels and must hold a valid folder index
 * while the grid is showing.
 */
package com.miradex.yoapp.mediagallery.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miradex.photoCrop.CropImage;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.message.client.ItemSelectionAnimation;
import com.miradex.yoapp.mediagallery.Utility.Util;
import com.miradex.yoapp.mediagallery.adapter.CommonAdapter;
import com.miradex.yoapp.mediagallery.adapter.PhotoGridAdapter;
import com.miradex.yoapp.mediagallery.adapter.PhotoParentAdapter;
import com.miradex.yoapp.mediagallery.model.Image;
import com.miradex.yoapp.mediagallery.model.PhotoItem;
import com.miradex.yoapp.mediagallery.model.SelectableItem;
import com.miradex.yoapp.utility.KeyBoardHide;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.OnView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class PhotoGalleryActivity extends AppCompatActivity {
    private File destination;
    private ProgressBar progressBar;
    private RecyclerView parent;
    private RecyclerView child;
    private PhotoParentAdapter parentAdapter;
    public static String mCurrentPhotoPath;
    private View shadowView;
    /**
     * Any path in this list is marked as selected when a bucket is loaded (see containsMedia);
     * onCreate starts it empty.
     */
    protected List<SelectableItem> list;
    private Toolbar mActionToolbar;

    /**
     * Grid adapter for the open bucket, replaced by a new PhotoGridAdapter each time a folder
     * opens; the loader thread compares against it so it can drop rows meant for an older grid.
     */
    protected CommonAdapter adapter;

    private static final int NUM_COLUMNS = 4;
    private static final int FOLDERS_ALL = 0;
    private static final int FOLDERS_SUB = 1;

    TextView textViewFolderName, textViewSubFolderName;

    private int currentFolderHieararchy = FOLDERS_ALL;

    /**
     * parentPostion holds the index of the folder whose grid is open, or POSITION_UNDEFINED (-1)
     * while the folder list is showing; it is set from the clicked row's tag and reset in
     * onAllFoldersClick.
     */
    private static final int POSITION_UNDEFINED = -1;
    private int parentPostion = POSITION_UNDEFINED;

    /**
     * Request code matched in onActivityResult for the crop screen started by startCropImage.
     */
    public final int REQUEST_CODE_CROP_IMAGE = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_photo_gallery);


        OnView.init().setStatusBarColor(getWindow(), PhotoGalleryActivity.this, getResources().getColor(R.color.colorPrimaryDark), true);


        initActionToolbarUi();

        list = new ArrayList<SelectableItem>();
        shadowView = findViewById(R.id.shadowView);

        // The shadow view is shown only below API 21.
        if (Build.VERSION.SDK_INT < 21) {
            shadowView.setVisibility(View.VISIBLE);
        } else {
            shadowView.setVisibility(View.GONE);
        }


        textViewFolderName = (TextView) findViewById(R.id.textView_folder_name);
        textViewSubFolderName = (TextView) findViewById(R.id.folder_sub);
        progressBar = (ProgressBar) findViewById(R.id.progress_view);


        parent = (RecyclerView) findViewById(R.id.rv_parent);
        child = (RecyclerView) findViewById(R.id.rv_child);

        parent.setLayoutManager(new LinearLayoutManager(this));
        parentAdapter = new PhotoParentAdapter(this);
        parentAdapter.setItemOnClickListener(parentClickListener);
        parent.setAdapter(parentAdapter);

        child.setHasFixedSize(true);
        child.setLayoutManager(new GridLayoutManager(this, NUM_COLUMNS));

        // The bottom bar in this layout is hidden on this screen.
        findViewById(R.id.bottom).setVisibility(View.GONE);

        // The MediaStore query runs off the main thread; refreshParent posts each folder back to
        // the UI thread itself.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                refreshParent();
            }
        });
        thread.start();


    }


    private void initActionToolbarUi() {

        mActionToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mActionToolbar != null) {
            mActionToolbar.setNavigationIcon(R.drawable.back_arrow_white);
            mActionToolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            setTitle(getString(R.string.choose_a_photo));
            mActionToolbar.setTitleTextColor(Color.WHITE);

            setSupportActionBar(mActionToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow hides the soft keyboard and closes the screen; the item is still passed on
        // to super.
        if (id == android.R.id.home) {

            KeyBoardHide.hideKeyboardNew(PhotoGalleryActivity.this);
            finish();

        }
        return super.onOptionsItemSelected(item);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results return before the super call, so super only ever sees
        // successful results.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {

            case REQUEST_CODE_CROP_IMAGE:

                // CropImage returns the cropped file under the same "image-path" key that
                // startCropImage uses to send the source path.
                String path = data.getStringExtra("image-path");
                Log.e("jdoe", "zzz:::" + path);


                // Stores the cropped path as the profile image and flags that it came from the
                // gallery, then hands the crop's own intent back to whoever started this activity.
                MyInfoPrefManager.onPref(OnContext.get(PhotoGalleryActivity.this)).setMyProfileImagePath(path);
                OnPrefManager.init(OnContext.get(PhotoGalleryActivity.this)).setProfileImageFromGallery(true);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Rebuilds the folder list and, if a grid is open, the grid too; here refreshParent runs on
     * the calling thread rather than a worker, and refreshClild needs parentPostion to still point
     * at a folder.
     */
    public void refresh() {

        parentAdapter.clear();

        refreshParent();

        if (child.getVisibility() == View.VISIBLE) {
            refreshClild();
        }
    }

    /**
     * Switches from the folder list to the grid for the folder at parentPostion; the new adapter
     * is installed before the loader thread starts, so that thread captures it as its target.
     */
    private void refreshClild() {

        adapter = new PhotoGridAdapter(this);
        adapter.setItemOnClickListener(onClickListener);
        parent.setVisibility(View.GONE);
        child.setAdapter(adapter);
        child.setVisibility(View.VISIBLE);

        textViewFolderName.setBackgroundResource(R.drawable.all_folder_bg);
        textViewFolderName.setTextColor(getResources().getColor(R.color.message_content_text_color));

        // The bucket's display name serves both as the header caption and as the key for the
        // bucket query; parentPostion must be a valid index here.
        final String caption = parentAdapter.getItem(parentPostion).getCaption();
        textViewSubFolderName.setText(caption);


        adapter.clear();

        Thread thread = new Thread(new Runnable() {
            public void run() {
                generateListForBucket(caption);
            }
        });
        thread.start();


    }

    /**
     * Called on a worker thread from refreshClild: queries each image whose BUCKET_DISPLAY_NAME
     * equals bucketName, newest first, and adds one Image per row to the grid adapter that was
     * current when the call began.
     */
    public void generateListForBucket(String bucketName) {
        // Snapshot of the adapter; if another folder is opened before this loop ends, adapter is
        // replaced and the check below drops the posted rows. Example: open folder A, go back and
        // open B; A's remaining rows see adapter != target and are discarded.
        final CommonAdapter target = adapter;
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA

        };
        Cursor cursor = getContentResolver().query(images, projection, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?",
                new String[]{String.valueOf(bucketName)},
                "datetaken DESC");
        if (cursor != null && cursor.moveToFirst()) {
            int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            do {

                final String photopath = cursor.getString(dataColumn);
                // Rows whose file no longer exists are skipped; continue inside a do-while still
                // evaluates moveToNext, so the loop advances.
                if (!new File(photopath).exists())
                    continue;

                int photoId = cursor.getInt(idColumn);
                // The grid shows the thumbnail when one is found, otherwise the full image path.
                String thumbpath = Util.getThumbnailPath(photoId, this);
                if (thumbpath == null) {
                    thumbpath = photopath;
                }
                final Image image = new Image(thumbpath, photopath);

                if (containsMedia(photopath)) {
                    image.setSelection(true);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter == target) {
                            target.addItem(image);
                        }

                    }
                });

            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

    }

    public boolean containsMedia(String path) {
        if (list == null || path == null) {
            return false;
        }
        for (SelectableItem media : list) {
            if (media.getPath() != null && media.getPath().equals(path)) {
                return true;
            }
        }
        return false;
    }


    public void refreshParent() {


        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;


        //projection, selection, selectionArgs, sortOrder

        final String[] projection = {
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "count(" + MediaStore.Images.Media._ID + ") as _count",
                MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        // The selection closes the parenthesis the provider wraps around it, so the SQL reads
        // WHERE (1) GROUP BY (bucket_display_name): one row per bucket, with count(_id) as _count
        // and an _id and DATA from that group used for the cover. Buckets sort by name, ignoring
        // case.
        Cursor cursor = getContentResolver().query(images, projection, "1) GROUP BY (" + MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, null,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " COLLATE NOCASE asc," + MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
        // A null cursor leaves the folder list as it is and skips the priority reorder.
        if (cursor == null) {
            return;
        }
        int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
        int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        int dispalyNameColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        int countColumn = cursor.getColumnIndex("_count");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String path = cursor.getString(dataColumn);
                final String bucketName = cursor.getString(dispalyNameColumn);
                int id = cursor.getInt(idColumn);
                // The cover uses the thumbnail path when one exists, otherwise the image file
                // itself.
                String thumpath = Util.getThumbnailPath(id, this);
                if (thumpath != null) {
                    path = thumpath;
                }
                final PhotoItem item = new PhotoItem(bucketName, cursor.getInt(countColumn), path);

                // Only folders that pass Util.validatePhotItem reach the list.
                if (Util.validatePhotItem(item, this)) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            parentAdapter.addItemToList(item);
                        }
                    });
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        // Posted after all the add runnables, so on the UI thread it runs after every folder has
        // been added; any exception from the reorder is only printed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    parentAdapter.movePriorityItemToTop();


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }


    private View.OnClickListener parentClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The clicked row's tag holds its adapter position as an Integer, unboxed by the cast.
            parentPostion = (int) view.getTag();
            refreshClild();
        }
    };

    /**
     * Alters the tapped position and then the previously selected one unless they are the same:
     * with image 2 selected and image 5 tapped, both 5 and 2 are altered; tapping 2 again alters
     * only 2.
     */
    protected View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();

            // Get selected position
            int selected = adapter.getSelectedPosition();

            // Alter selected items state
            adapter.alterSelection(position);

            // Do not alter selected item twice
            if (position != selected) {
                adapter.alterSelection(selected);
            }

            // Perform animations or other actions on item click
            handleItemClick(position, view);
        }
    };

    protected void handleItemClick(int position, View view) {
        handleSelection((Image) adapter.getItem(position), view);
    }

    /**
     * Acts on the state the click handler just set: a selected image is scaled down to 90% and
     * sent to the crop screen if its file still exists, otherwise a toast is shown; an unselected
     * image is scaled back to full size.
     */
    public void handleSelection(final Image image, View view) {

        if (image.isSelected()) {

            ItemSelectionAnimation.animatedScaleView(view, 1f, 0.9f, false);

            String imagePath = image.getPath();

            Log.e("imagePath", "selected:: " + imagePath);

            if (new File(imagePath).exists()) {
                startCropImage(imagePath);
            } else {
                Toast.makeText(PhotoGalleryActivity.this, getString(R.string.photo_not_accessible), Toast.LENGTH_LONG).show();
            }

        } else {
            ItemSelectionAnimation.animatedScaleView(view, 0.9f, 1f, true);
        }


    }


    /**
     * Returns from the grid to the folder list and rechecks the folder that was open: if it now
     * fails validation it is removed; otherwise its count is read before validation and compared
     * after, and only a change redraws the row.
     */
    public void onAllFoldersClick(View v) {

        child.setVisibility(View.GONE);
        parent.setVisibility(View.VISIBLE);

        textViewFolderName.setBackgroundResource(0);
        textViewFolderName.setTextColor(getResources().getColor(R.color.colorAccent));
        textViewSubFolderName.setText("");

        // Skipped when no folder was opened, such as a tap while the list is already showing.
        if (parentPostion != POSITION_UNDEFINED) {

            PhotoItem item = parentAdapter.getItem(parentPostion);

            int oldCount = item.getCount();

            if (!Util.validatePhotItem(item, PhotoGalleryActivity.this)) {
                parentAdapter.removeItem(parentPostion);
            } else {
                if (oldCount != item.getCount()) {
                    parentAdapter.notifyItemChanged(parentPostion);
                }
            }

            //reset parentPosition after using
            parentPostion = POSITION_UNDEFINED;
        }


    }

    public void deleteSelectedItem(int pos) {

        adapter.removeItem(pos);
        notifyUpdate();
    }

    /**
     * Returns false with a toast for an empty path; for a path whose file is missing it also
     * removes that grid entry.
     */
    private boolean exists(int pos) {
        String path = getPath(pos);

        if (TextUtils.isEmpty(path)) {
            Toast.makeText(this, getString(R.string.media_does_not_exists), Toast.LENGTH_LONG).show();
            return false;
        }

        File file = new File(path);

        if (!file.exists()) {
            Toast.makeText(this, getString(R.string.media_does_not_exists), Toast.LENGTH_LONG).show();
            deleteItemFromPos(pos);
            return false;
        }

        return true;
    }


    /**
     * Full file path of the grid entry, or null when the adapter has no item at pos.
     */
    public String getPath(int pos) {
        ContentModel media = adapter.getItem(pos);
        if (media == null) {
            return null;
        }
        String path = media.getFilePath();
        return path;
    }

    public String getThumbPath(int pos) {
        ContentModel media = adapter.getItem(pos);
        if (media == null) {
            return null;
        }
        return media.getThumbnailPath();
    }


    public void deleteItemFromPos(int pos) {
        deleteSelectedItem(pos);
        notifyUpdate();
    }

    /**
     * Does nothing before any folder has been opened, while adapter is still null.
     */
    public void notifyUpdate() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Opens CropImage for the chosen file with aspectX and aspectY both 2, i.e. a square crop,
     * scaling on and an orientation extra of 180; the result arrives in onActivityResult under
     * REQUEST_CODE_CROP_IMAGE.
     */
    private void startCropImage(String path) {

        Intent cropIntent = new Intent(this, CropImage.class);
        if (path != null) {
            cropIntent.putExtra("image-path", path);
        }

        cropIntent.putExtra("scale", true);

        cropIntent.putExtra("orientation_in_degrees", 180);

        cropIntent.putExtra("aspectX", 2);
        cropIntent.putExtra("aspectY", 2);

        startActivityForResult(cropIntent, REQUEST_CODE_CROP_IMAGE);

    }


}
