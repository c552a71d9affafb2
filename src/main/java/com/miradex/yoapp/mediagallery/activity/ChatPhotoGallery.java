/*
 * Lets the user browse device images folder by folder, pick several, and return their file paths
 * to the calling activity. On start, a background thread queries MediaStore for one row per folder
 * and fills the folder list. Tapping a folder swaps that list for a four-column grid, which
 * another thread fills into a fresh adapter. Tapping a grid cell toggles its selection and adds it
 * to or removes it from the shared selection list. The send button turns that list into a String
 * array extra named "all_path" on the result intent, while a long press offers to open or send
 * just that one image. The query threads touch adapters only through runOnUiThread.
 */
package com.miradex.yoapp.mediagallery.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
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
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cocosw.bottomsheet.BottomSheet;
import com.miradex.yoapp.CustomToast;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.message.client.ItemSelectionAnimation;
import com.miradex.yoapp.mediagallery.Utility.Util;
import com.miradex.yoapp.mediagallery.adapter.CommonAdapter;
import com.miradex.yoapp.mediagallery.adapter.ImageGridAdapter;
import com.miradex.yoapp.mediagallery.adapter.PhotoParentAdapter;
import com.miradex.yoapp.mediagallery.model.Image;
import com.miradex.yoapp.mediagallery.model.PhotoItem;
import com.miradex.yoapp.utility.KeyBoardHide;
import com.miradex.yoapp.utility.OnView;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatPhotoGallery extends AppCompatActivity implements View.OnClickListener{
    /**
     * Selected items in tap order; the send button count and the result array are built from it,
     * and generateListForBucket checks it by file path to re-mark images in a reopened folder.
     * onCreate makes it a CopyOnWriteArrayList because the loader thread iterates it in
     * containsMedia while the UI thread adds and removes.
     */
    protected List<ContentModel> list;
    private static final int FOLDERS_ALL = 0;
    private static final int FOLDERS_SUB = 1;
    /**
     * Value of parentPostion while no folder is open; onAllFoldersClick resets to it after
     * re-checking the folder it leaves.
     */
    private static final int POSITION_UNDEFINED = -1;
    private int currentFolderHieararchy = FOLDERS_ALL;
    private int parentPostion = POSITION_UNDEFINED;
    TextView textViewFolderName;
    TextView textViewSubFolderName;
    private static final int NUM_COLUMNS = 4;

    private RecyclerView parent, child;
    private PhotoParentAdapter parentAdapter;
    /**
     * Grid adapter of the folder on screen; refreshClild replaces it with a new ImageGridAdapter
     * each time a folder opens, and it is null until the first one, which is why notifyUpdate and
     * onUnselectClick check it.
     */
    protected CommonAdapter adapter;

    public static String mCurrentPhotoPath;
    public static final int REQUEST_CODE_CROP_IMAGE = 3;

    Button button_send;
    private File destination;
    private Toolbar mActionToolbar;

    private ProgressBar progressBar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_photo_gallery);
        OnView. init().
                setStatusBarColor(getWindow(), ChatPhotoGallery.this, getResources().
                        getColor(R.color.colorPrimaryDark), true);
        initActionToolbarUi();
        list =new CopyOnWriteArrayList<>();
        textViewFolderName = (TextView)findViewById(R.id.textView_folder_name);
        textViewSubFolderName = (TextView)findViewById(R.id.folder_sub);
        progressBar=(ProgressBar)findViewById(R.id.progress_view);
        button_send=(Button)findViewById(R.id.button_send);
        button_send.setOnClickListener(this);

        parent = (RecyclerView) findViewById(R.id.rv_parent);
        child = (RecyclerView) findViewById(R.id.rv_child);

        parent.setLayoutManager(new LinearLayoutManager(this));
        parentAdapter = new PhotoParentAdapter(this);
        parentAdapter.setItemOnClickListener(parentClickListener);
        parent.setAdapter(parentAdapter);

        child.setHasFixedSize(true);
        child.setLayoutManager(new GridLayoutManager(this, NUM_COLUMNS));

        // The folder query runs off the main thread; refreshParent posts each row back through
        // runOnUiThread, so the list fills in while the user waits.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                refreshParent();        // load the folder list in a background thread
            }
        });
        thread.start();
       // Shows the bottom bar at once with a count of 0, since the selection list is still empty
       // here.
       handleSelection();
    }
    private void initActionToolbarUi() {
        mActionToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mActionToolbar != null) {
            mActionToolbar.setNavigationIcon(R.drawable.back_arrow_white);
            mActionToolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            setTitle(getString(R.string.tap_select));
            mActionToolbar.setTitleTextColor(Color.WHITE);

            setSupportActionBar(mActionToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow hides the keyboard and finishes without calling setResult, so the caller
        // gets RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            KeyBoardHide.hideKeyboardNew(this);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Unlike onCreate, this runs refreshParent on the calling thread; its rows still reach the
     * adapter through runOnUiThread. If a folder's grid is showing, that grid is rebuilt too.
     */
    public void refresh() {
        parentAdapter.clear();
        refreshParent();

        if (child.getVisibility() == View.VISIBLE) refreshClild();
    }

    /**
     * Opens the folder at parentPostion: it builds a new grid adapter, wires the tap and
     * long-press listeners, swaps the folder list for the grid and shows the folder caption as a
     * sub-title. That caption is the bucket display name that generateListForBucket matches
     * exactly in its background query.
     */
    private void refreshClild(){
        adapter = new ImageGridAdapter(this, true);
        adapter.setItemOnClickListener(onClickListener);
        adapter.setItemLongClickListener(longClickListener);

        parent.setVisibility(View.GONE);
        child.setAdapter(adapter);
        child.setVisibility(View.VISIBLE);

        //on the top there is toggling in visibility between the all and folder textview

        textViewFolderName.setBackgroundResource(R.drawable.all_folder_bg);
        textViewFolderName.setTextColor(getResources().getColor(R.color.message_content_text_color));
        // parentPostion must already point at a folder row here; parentClickListener sets it from
        // the tapped view's tag just before calling this.
        final String caption = parentAdapter.getItem(parentPostion).getCaption();
        textViewSubFolderName.setText(caption);

        adapter.clear();
        // query the folder's images in a separate thread
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                generateListForBucket(caption);
            }
        });
        thread.start();
    }

    private View.OnClickListener parentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is read as the folder row's position and kept until onAllFoldersClick resets
            // it.
            parentPostion = (int) v.getTag();
            refreshClild();
        }
    };

    protected View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the grid position; exists drops taps on images whose file is gone, so
            // no selection change follows.
            int pos = (int) v.getTag();

            boolean isExists = exists(pos);
            if (!isExists) {
                return;
            }

            handleItemClick(pos, v);


        }
    };



    public void generateListForBucket(String bucketName) {
        // Captures the adapter at the start, so rows loaded for this folder go to this folder's
        // adapter even if another folder opens meanwhile and replaces the field.
        final CommonAdapter targetAdapter = adapter;
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] projection = new String[]{MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.DATA};

        // One row per image in the named bucket, newest first by DATE_TAKEN; the name is bound as
        // a ? argument rather than spliced into the SQL.
        Cursor cursor = getContentResolver().query(uri, projection, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?", new String[]{bucketName}, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        if (cursor == null) {
            return;
        }

        int idColoumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
        int dataColoumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);

        if (cursor != null && cursor.moveToFirst()) {

            do {

                String path = cursor.getString(dataColoumn);
                // Rows whose DATA path is null or no longer on disk are skipped, so the grid lists
                // only files that existed at load time.
                if (path != null && new File(path).exists()) {

                    String thumbPath = Util.getThumbnailPath(cursor.getInt(idColoumn), this);
                    // Falls back to the full image when Util.getThumbnailPath finds no thumbnail,
                    // so every cell has a path to load.
                    if (thumbPath == null) thumbPath = path;


                    final Image image = new Image(thumbPath, path);

                    // checking for Duplicate image between Image adapter and selected list
                    if (containsMedia(path)){
                        // This only marks the new Image object; it is not added to list again, so
                        // the count on the send button stays the same.
                        image.setSelection(true);

                    }

                    // Adapter changes are posted to the main thread because this loop runs on the
                    // worker thread started by refreshClild.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            targetAdapter.addItem(image);
                        }
                    });
                }

            } while (cursor.moveToNext());
        }

        if (cursor != null) cursor.close();
    }

    /**
     * Matches by file path rather than object identity, since each folder load creates new Image
     * objects; returns false for a null path or list.
     */
    public boolean containsMedia(String filePath){
        if (list!=null && filePath!=null){
            for (ContentModel model:list) {
                if (model.getFilePath()!=null && model.getFilePath().equals(filePath)){
                    return true;
                }
            }
        }else {
            return false;
        }

        return false;
    }

    protected View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            final int pos = (int) v.getTag();

            final boolean isExists = exists((int) v.getTag());
             if (!isExists) {
                return true;
            }

            // Long-press menu titled with the item's caption. play_view opens the file through
            // YoCommonUtility. send finishes at once with only this one path in "all_path",
            // leaving the rest of the selection out.
            new BottomSheet.Builder(ChatPhotoGallery.this, R.style.BottomSheet_Dialog).title(getCaption(pos)).sheet(R.menu.chat_menu_photo_gallery).listener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {

                        case R.id.play_view:
                            open(getPath(pos));
                            break;

                        case R.id.send:
                            String path = getPath(pos);
                            String[] all_path = {path};


                            if(all_path.length <= 0){
                                new CustomToast(getApplicationContext(),getResources().getString(R.string.pcalopts));

                            }else {
                                // Same extra key as the send button, so the caller reads one
                                // result format either way.
                                Intent intent = new Intent().putExtra("all_path", all_path);

                                setResult(RESULT_OK, intent);
                                finish();
                                Log.e("custom_page","IN position 4");
                                overridePendingTransition(R.anim.enter_back, R.anim.exit_back);

                            }

                            break;
                    }
                }
            }).show();
            return true;
        }
    };

    /**
     * Casts to Image, matching the Image objects generateListForBucket adds; returns null when the
     * adapter gives no item at pos.
     */
    public String getPath(int pos) {
        Image image = (Image) adapter.getItem(pos);
        return image == null ? null : image.getPath();
    }

   // Path of thumb view
    public String getThumbPath(int pos){
        ContentModel image = adapter.getItem(pos);
        return image == null ? null : image.getThumbnailPath();
    }

    /**
     * Called by exists when the file at pos has vanished from disk; the grid is then redrawn
     * through notifyUpdate.
     */
    public void deleteItemFromPos(int pos) {
        deleteSelectedItem(pos);
        notifyUpdate();
    }
    public void notifyUpdate() {
        if (adapter!=null)
            adapter.notifyDataSetChanged();
    }
    public void deleteSelectedItem(int pos) {
        notifyUpdate();
    }

    /**
     * alterSelection flips the item's state first, so handleSelection reads the new state from
     * isSelected.
     */
    protected void handleItemClick(int pos, View view){
        adapter.alterSelection(pos);
        handleSelection(adapter.getItem(pos), view);

    }

    /**
     * A newly selected item is shrunk to 90% and appended to list; an unselected one is scaled
     * back to full size and removed. Then the button label is refreshed with the new count.
     */
    public void handleSelection(ContentModel model, View view){
        if (model.isSelected()){
            ItemSelectionAnimation.animatedScaleView(view, 1f, 0.9f, false);
            list.add(model);
        }else {
            ItemSelectionAnimation.animatedScaleView(view, 0.9f, 1f, true);
            list.remove(model);
        }
        handleSelection();
    }

    /**
     * When the path is empty or the file is missing, this shows the "media does not exist" toast
     * and returns false; in the missing-file case it also calls deleteItemFromPos. Both listeners
     * return early on false, so no selection change or menu follows.
     */
    private boolean exists(int pos) {
        String path = getPath(pos);

        if(TextUtils.isEmpty(path)) {
            Toast.makeText(this, getString(R.string.media_does_not_exists), Toast.LENGTH_LONG).show();
            return false;
        }

        if (!new File(path).exists()) {
            Toast.makeText(this, getString(R.string.media_does_not_exists), Toast.LENGTH_LONG).show();
            deleteItemFromPos(pos);
            return false;
        }

        return true;
    }


    /**
     * Goes back to the folder list: it swaps the views, resets the top labels, and re-checks the
     * folder that was open.
     */
    public void onAllFoldersClick(View v) {
        child.setVisibility(View.GONE);
        parent.setVisibility(View.VISIBLE);

        // now 'all' is on the top textview so adding it acceent color or background to it
        textViewFolderName.setBackgroundResource(0);
        //setting the default color accent
        textViewFolderName.setTextColor(getResources().getColor(R.color.colorAccent));
        textViewSubFolderName.setText("");

        if (parentPostion != POSITION_UNDEFINED) {
            PhotoItem photoItem = parentAdapter.getItem(parentPostion);
            // The count is read before validatePhotItem, so the comparison below catches a count
            // that call changed. An invalid folder row is removed and a changed one is redrawn.
            int count = photoItem.getCount();

            boolean isValidate = Util.validatePhotItem(photoItem,this);
            if (!isValidate){
                parentAdapter.removeItem(parentPostion);
            }else if(count != photoItem.getCount()){
                parentAdapter.notifyItemChanged(parentPostion);
            }

            parentPostion = POSITION_UNDEFINED;
        }
    }

    /**
     * Builds one row per folder with its image count: the count(_id) projection plus the GROUP BY
     * spliced into the selection make the provider aggregate by BUCKET_DISPLAY_NAME. Folders come
     * sorted by name, ignoring case, and the _ID and DATA of each row give the cover image. This
     * runs on the caller's thread, and all adapter work goes through runOnUiThread.
     */
    public void refreshParent() {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, "count(" + MediaStore.Images.ImageColumns._ID + ") as " + INNER_COLUMN, MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA};

        // the selection closes the provider's WHERE clause to group the images by folder
        Cursor cursor = getContentResolver().query(uri, projection, "1) GROUP BY (" + MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, null, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " COLLATE NOCASE asc,"+MediaStore.Images.ImageColumns.DATE_TAKEN+" DESC");
        if (cursor==null ){
            return ;
        }
        int idColoumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
        int dataColoumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        int bucketDisplayNameColoumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
        int countColoumn = cursor.getColumnIndex(INNER_COLUMN);


        if (cursor != null && cursor.moveToFirst()) {
            do {
                String path = cursor.getString(dataColoumn);
                final String bucketDisplayName = cursor.getString(bucketDisplayNameColoumn);

                String thumbPath = Util.getThumbnailPath(cursor.getInt(idColoumn), this);
                // Uses the thumbnail for the folder cover when one exists, otherwise the full
                // image path.
                if (thumbPath != null) path = thumbPath;
                final PhotoItem item = new PhotoItem(bucketDisplayName, cursor.getInt(countColoumn), path);
                // only valid folders are added
                boolean isValidate = Util.validatePhotItem(item,this);

                if (isValidate){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            parentAdapter.addItemToList(item);
                        }
                    });
                }

            } while (cursor.moveToNext());
        }

        if (cursor != null) cursor.close();
        // Whether posted from a worker thread or run at once on the main thread, this comes after
        // every row's addItemToList, so movePriorityItemToTop sees all folders. Exceptions are
        // caught and printed so they don't end the activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    parentAdapter.movePriorityItemToTop();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Clears every selection in the open grid and in list, then resets the button count. It does
     * nothing before a folder has been opened, because adapter is still null then.
     */
    public void onUnselectClick(View v){
        if (adapter!=null){
            adapter.unselectAll();
            adapter.notifyDataSetChanged();
            list.clear();
            handleSelection();
        }

    }
    /**
     * Alias of the count(_id) column in refreshParent, read back through getColumnIndex.
     */
    private static final String INNER_COLUMN = "_count";

    // shows the bottom send bar
    private void ShowBOttomBar() {
        findViewById(R.id.bottom).setVisibility(View.VISIBLE);

    }

    /**
     * Called after every change to list, so the button shows the send_item text followed by the
     * count in brackets, for example (3) for three picks.
     */
    private void handleSelection() {
        ShowBOttomBar();
        button_send.setText(getString(R.string.send_item) + " (" + list.size() + ")");
    }



    @Override
    public void onClick(View v) {
        // Send copies each selected item's path into a String array in tap order. With an empty
        // selection it shows the pcalopts toast and stays open; otherwise the array goes back as
        // "all_path" with RESULT_OK and the activity closes with the back transition.
        switch (v.getId()) {
            case R.id.button_send: {


                String[] all_path =new String[list.size()];
                for(int i=0;i<all_path.length;i++){
                    // Every entry came from a grid adapter that generateListForBucket filled with
                    // Image objects, which is what this cast relies on.
                    all_path[i]=((Image)list.get(i)).getPath();
                }


                if(all_path.length <= 0){
                    new CustomToast(getApplicationContext(),getResources().getString(R.string.pcalopts));

                }else {
                    Intent intent = new Intent().putExtra("all_path", all_path);

                    setResult(RESULT_OK, intent);
                    finish();
                    Log.e("custom_page","IN position 4");
                    overridePendingTransition(R.anim.enter_back, R.anim.exit_back);

                }
                break;
            }


        }

    }
    /**
     * Returns an empty string for a missing item, so the bottom sheet gets an empty title rather
     * than null.
     */
    public String getCaption(int pos) {
        ContentModel model = adapter.getItem(pos);
        return model == null ? "" : model.getFileCaption();
    }

    private void open(String path){
        YoCommonUtility.getInstance().openFile(ChatPhotoGallery.this,path);
    }
}
