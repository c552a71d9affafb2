/*
 * Image picker screen. onCreate reads the intent action, sets up a custom action bar and a grid
 * backed by GalleryAdapter, and picks the listeners for single or multiple pick. onResume reloads
 * the external image paths from MediaStore through queryImages and pushes them into the adapter
 * via handler. In single-pick mode a tap returns that item's path under "single_path". In
 * multi-pick mode long presses and taps change the selection and the select button returns the
 * chosen paths under "all_path"; a tap outside selection mode opens GalleryActivity, whose OK
 * result is relayed straight to this activity's caller.
 */
package com.miradex.yoapp.simplegallery;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.app.ActionBarDrawerToggle$1;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.miradex.yoapp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.AppState;
import unnamed.GalleryAdapter;
import unnamed.ImageItem;

public class CustomGalleryActivity extends Activity {
    
    /**
     * Created in onCreate on the UI thread, so runnables posted to it from onResume's worker
     * thread run on the UI thread.
     */
    Handler handler;
    private GridView gridView;
    GalleryAdapter adapter;
    ImageView noMediaView;

    /**
     * Request code for the GalleryActivity launch; onActivityResult only relays results that carry
     * this code.
     */
    private final int mode = 0;
    private String action;
    private ArrayList<ImageItem> images;

    /**
     * True while at least one item is selected; it makes a plain tap change the selection instead
     * of opening the viewer.
     */
    boolean hasSelection = false;
    /**
     * Static label for the selected count, set from the custom action bar view; it stays null if
     * getActionBar returns null.
     */
    public static TextView selectedCountText;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.gallery);

        // get the intent action
        action = getIntent().getAction();
        // Without an action the pick mode cannot be chosen, so the activity closes at once.
        if (action == null) {
            finish();
            return;
        }
        handler = new Handler();
        images = new ArrayList<ImageItem>();

        // Any exception during action bar setup is printed and onCreate carries on with the grid.
        try {
            // initialize views
            ActionBar actionBar = getActionBar();

            if (actionBar != null) {
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setDisplayShowTitleEnabled(false);
                
                LayoutInflater inflator = (LayoutInflater) LayoutInflater
                        .from(CustomGalleryActivity.this);
                View customView = inflator.inflate(R.layout.gallery_action_bar, null);
                
                TextView titleTextView = (TextView) customView.findViewById(R.id.textViewGallery);
                titleTextView.setTypeface(null);
                titleTextView.setText(getResources().getString(R.string.gallery));

                TextView textViewGalleryHelpTips = (TextView) customView.findViewById(R.id.textViewGalleryHelpTips);
                textViewGalleryHelpTips.setTypeface(null);
                textViewGalleryHelpTips.setText(getResources().getString(R.string.select_photo));
                
                selectedCountText = (TextView) customView.findViewById(R.id.textViewTotalNumberOfSelectedImages);
                selectedCountText.setTypeface(null);
                
                // selectButton is assigned only here, inside the action bar branch, and the mode
                // switch and listener setup below use it.
                selectButton = (Button) customView.findViewById(R.id.buttonImageSelect);

                actionBar.setCustomView(customView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        gridView = (GridView) findViewById(R.id.gridViewGallery);
        gridView.setFastScrollEnabled(true);
        adapter = new GalleryAdapter(getApplicationContext());

        // Actions are compared ignoring case. An action matching neither string leaves the grid
        // without an item click listener and leaves the adapter's multiplePick at its default.
        if (action.equalsIgnoreCase("com.miradex.yoapp.simplegallery.ACTION_MULTIPLE_PICK")) {
            // show the select button
            selectButton.setVisibility(View.VISIBLE);
            gridView.setOnItemClickListener(itemClickListener);
            gridView.setOnItemLongClickListener(itemLongClickListener);
            adapter.multiplePick = true;
        } else if (action.equalsIgnoreCase("com.miradex.yoapp.simplegallery.ACTION_PICK")) {
            // hide the select button
            selectButton.setVisibility(View.GONE);
            gridView.setOnItemClickListener(singlePickListener);
            adapter.multiplePick = false;
        }
        
        gridView.setAdapter(adapter);
        noMediaView = (ImageView) findViewById(R.id.imgNoMedia);

        selectButton.setTypeface(null);
        selectButton.setOnClickListener(doneClickListener);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        // toggle the selection while in selection mode, otherwise open the image
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	// In selection mode the tap goes to changeSelection and hasSelection is recomputed
        	// from selectedCount. If that tap leaves selectedCount at 0, hasSelection turns false
        	// and the next tap opens the viewer instead.
        	if (hasSelection) {
        		adapter.changeSelection(view, position);
                hasSelection = adapter.selectedCount != 0;
        	} else {
        		// open the image in GalleryActivity
                Intent intent = new Intent(CustomGalleryActivity.this, GalleryActivity.class);
                // GalleryActivity receives the tapped grid position under "Position".
                intent.putExtra("Position", position);
                startActivityForResult(intent, mode);
        	}
        }
    };
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			((Vibrator) (getSystemService(Context.VIBRATOR_SERVICE))).vibrate(100);
			adapter.changeSelection(view, position);
	        hasSelection = adapter.selectedCount != 0;
			// Returning true consumes the long press, so onItemClick does not also fire for the
			// same touch.
			return true;
		}
    	
    };

    private AdapterView.OnItemClickListener singlePickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            // return single selected image path
            ImageItem item = adapter.items.get(position);

            Intent data = new Intent().putExtra("single_path", item.path);
            setResult(Activity.RESULT_OK, data);
            finish();
            // Called after finish to replace the default exit animation with the enter and out
            // animations.
            overridePendingTransition (R.anim.enter, R.anim.out);
        }
    };

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Only the home (up) item is handled, and it closes the picker with the same exit
        // animation. true is returned for every item, so every menu selection counts as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition (R.anim.enter, R.anim.out);
                break;
        }
        return true;
    }
    private Button selectButton;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // keep the adapter across recreation
        try {
            // The cast requires the adapter to be Serializable. If it is not, the
            // ClassCastException skips both the put and the super call, and only the trace is
            // printed.
            outState.putSerializable("save_adapter", (Serializable) adapter);
            super.onSaveInstanceState(outState);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Swaps in the saved adapter and rebinds the grid. The listeners read the adapter field
        // when they run, so they follow the restored adapter.
        if (savedInstanceState != null) {
            // restore the saved adapter
            GalleryAdapter restored = (GalleryAdapter) savedInstanceState
                    .getSerializable("save_adapter");
            if (restored != null) {
                adapter = restored;
                gridView.setAdapter(adapter);
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the GalleryActivity launch is relayed. The picker then
        // finishes with the same data, so its own caller receives it directly.
        if (requestCode == mode && resultCode == Activity.RESULT_OK) {
            // pass the result on to the caller
            setResult(RESULT_OK, data);
            finish();
            overridePendingTransition (R.anim.enter, R.anim.out);
        } 
    }

    private ActionBarDrawerToggle$1 toast = null;

    private View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // collect the paths of the selected images
            GalleryAdapter galleryAdapter = adapter;
            ArrayList<ImageItem> selectedItems = new ArrayList<ImageItem>();
            // Two passes: first gather the selected items, then copy their paths into an array
            // sized to the selection.
            for (int i = 0; i < galleryAdapter.items.size(); i++) {
                if (galleryAdapter.items.get(i).selected) {
                    selectedItems.add(galleryAdapter.items.get(i));
                }
            }
            String[] allSelected = new String[selectedItems.size()];
            for (int i = 0; i < allSelected.length; i++) {
                allSelected[i] = selectedItems.get(i).path;
            }
            // Three outcomes. More than AppState.maxSelectedImages builds a message naming the
            // limit, none selected builds a prompt message, and anything in between returns the
            // paths. For example, if the limit were 5, selecting 6 builds the limit message and
            // the activity stays open.
            if(allSelected.length > AppState.maxSelectedImages) {
        		toast = new ActionBarDrawerToggle$1(
        				getApplicationContext(), 
        				getResources().getString(R.string.ycsm) + " " + AppState.maxSelectedImages + " " + getResources().getString(R.string.iao));
            } else if (allSelected.length <= 0){
        		toast = new ActionBarDrawerToggle$1(
        				getApplicationContext(), 
        				getResources().getString(R.string.pcalopts));
            } else {
            	// return multiple selected images
                Intent data = new Intent().putExtra("all_path", allSelected);
                setResult(Activity.RESULT_OK, data);
                finish();
                overridePendingTransition (R.anim.enter, R.anim.out);
            }
        }
    };

    /**
     * Loads the paths of all external images, newest first.
     */
    final ArrayList<ImageItem> queryImages() {

        // Clears the shared images list first, so each call rebuilds it from scratch.
        images.clear();
        try {
            final String[] columns = {
                MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID
            };
            // The query sorts by _ID ascending and the list is reversed at the end, which puts the
            // highest IDs first: rows with IDs 3, 7 and 9 end up as 9, 7, 3.
            final String orderBy = MediaStore.Images.Media._ID;
            Cursor imagecursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, orderBy);

            // Only the DATA column (the file path) is read into each item; _ID is fetched but not
            // stored.
            if (imagecursor != null && imagecursor.getCount() > 0) {
                while (imagecursor.moveToNext()) {
                    ImageItem item = new ImageItem();
                    int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    item.path = imagecursor.getString(dataColumnIndex);
                    
                    images.add(item);
                }
            }
            if (imagecursor != null) {
                imagecursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Collections.reverse(images);
        // Returns the images field itself, not a copy.
        return images;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Updating gallery
        Thread t = new Thread() {

            @Override
            public void run() {
                Looper.prepare(); //For Preparing Message Pool for the child Thread
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on handler's thread. It queries MediaStore, replaces the adapter's
                        // items, refreshes the grid, and shows noMediaView only when the adapter
                        // ends up empty.
                        GalleryAdapter galleryAdapter = adapter;
                        ArrayList<ImageItem> loadedImages = queryImages();
                        try {
                            galleryAdapter.items.clear();
                            galleryAdapter.items.addAll(loadedImages);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        galleryAdapter.notifyDataSetChanged();
                        if (adapter.isEmpty())
                            noMediaView.setVisibility(View.VISIBLE);
                        else
                            noMediaView.setVisibility(View.GONE);
                    }
                });
                // quit is requested before loop starts, so loop returns right away and the thread
                // ends.
                Looper.myLooper().quit();
                Looper.loop(); //Loop in the message queue
            }
        };
        t.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // release the loaded image list and the adapter
        try { 
            // images is set to null only when it held items; an empty list is left in place.
            if (images != null && !images.isEmpty()) {
                images.clear();
                images = null;
            }
            adapter = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
