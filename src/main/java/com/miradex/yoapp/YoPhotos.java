/*
 * Shows stored messages as a selectable photo grid, loading them page by page from MessageDatabase
 * and letting the user delete, share in-app or send out the selected items. onCreateView wires the
 * views, resets the paging state and loads the first page, and the grid's scroll listener loads
 * more pages as the user reaches the end. loadItems and the filter field together act as the
 * paging position: each call queries with filter and leaves it set to the last row's second
 * column, so calls must run one after another. createItem turns one row into a PhotoItem and adds
 * a contact name looked up by attachment.
 */
package com.miradex.yoapp;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.ActionBarDrawerToggle$1;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.internal.widget.AbsSpinnerICS;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import unnamed.AppState;
import unnamed.AudioSender;
import unnamed.AnalyticsTracker2;
import unnamed.DatabaseProvider;
import unnamed.EventTracker;
import unnamed.MessageDatabase;
import unnamed.ParamBuilder;
import unnamed.PhotoGridAdapter;
import unnamed.PhotoItem;
import unnamed.UserPrefs;

public class YoPhotos extends Fragment {

    /**
     * Screen name sent as the "&cd" analytics field at the end of onCreateView.
     */
    private final String tag = getClass().getSimpleName();
    PhotoGridAdapter adapter = null;
    /**
     * Paging key passed to queryMessages. "0" asks for the first page, and loadItems replaces it
     * with the escaped second column of the last row it read.
     */
    private String filter = "0";
    private ArrayList<PhotoItem> items;
    private final int defaultCount = 11;
    /**
     * Item count the grid must exceed before a scroll to the end requests another page. It starts
     * at 11 - 3 = 8 and is raised to the grid's total each time a page is requested.
     */
    private int loadedCount = defaultCount - 3;
    /**
     * Static, so it refers to the selection footer of the most recently created view, which the
     * delete handler hides.
     */
    public static RelativeLayout footerLayout;
    private LinearLayout emptyMessage;
    private MessageDatabase dbHelper;
    private Button externalShareButton;

    Handler handler;

    public static YoPhotos newInstance() {
        return new YoPhotos();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        final YoPhotos photos = this;

        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.h_b_b_photos,
                null);

        footerLayout = (RelativeLayout) layout.findViewById(R.id.footer);

        final GridView gridView = (GridView) layout
                .findViewById(R.id.staggeredGridView1);

        dbHelper = DatabaseProvider.get(getActivity());

        emptyMessage = (LinearLayout) layout.findViewById(R.id.emptyMessage);

        Button shareButton = (Button) layout
                .findViewById(R.id.shareButton);
        // the font is loaded once and cached
        ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(getActivity());
        if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi == null) {
            ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(
                    ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(),
                    "fonts/neris_semi.otf");
        }
        shareButton.setTypeface(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi);

        Button deleteButton = (Button) layout.findViewById(R.id.deleteBotton);
        externalShareButton = (Button) layout.findViewById(R.id.externalShareButton);

        items = new ArrayList<PhotoItem>();
        adapter = new PhotoGridAdapter(getActivity(), items);

        gridView.setAdapter(adapter);

        Button goToContacts = (Button) layout.findViewById(R.id.yo_contacts_tab_opener);

        goToContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) photos.getActivity()).tabHost.setCurrentTab(2);
            }
        });
        
        // Resets the paging state because onCreateView can run again on the same fragment
        // instance. Without this, a new view would continue from the old last row instead of the
        // first page.
        loadedCount = defaultCount - 3;
        filter = "0";

        items.clear();
        try {
            // Count-only query that shows the empty message when no rows match the first-page
            // filter. The cursor is closed at once, and the items are loaded separately below.
            Cursor cursor = dbHelper.queryMessages(filter);
            int count = cursor.getCount();
            cursor.close();
            
            if(count <= 0){
                if(emptyMessage.getVisibility() == View.GONE)
                    emptyMessage.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // new Handler() binds to the looper of the thread running onCreateView, so the
            // runnable posted from the worker thread runs loadItems and addAll on that thread, not
            // on the worker.
            handler = new Handler();

            Thread t = new Thread() {
                @Override
                public void run() {
                    Looper.prepare(); // For Preparing Message Pool for the child
                                      
                    handler.post(new Runnable() {
                        public void run() {
                            adapter.addAll(loadItems());
                        }
                    });
                    // Quitting before loop makes Looper.loop return at once, so the worker thread
                    // ends right after posting.
                    Looper.myLooper().quit();
                    Looper.loop(); // Loop in the message queue
                }
            };

            t.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        externalShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                	externalShareButton.setEnabled(true);
                	Context context = getActivity();
                	// shared application context used by UserPrefs
                	if (AbsSpinnerICS.RecycleBin.mContext == null && context != null) {
                		AbsSpinnerICS.RecycleBin.mContext = context.getApplicationContext();
                	}
                	// UserPrefs.getInstance takes the shared static context, so it is filled with
                	// the application context first if nothing has set it yet; tab 2 is then
                	// saved.
                	UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext).setTab(2);
                	
                	// Up to 10 selected: more than one item is sent as a list, and a single item
                	// is sent by itself. The button then stays disabled until onResume enables it
                	// again.
                	if(adapter.selected.size() <= 10) {          	
	                	if(adapter.selected.size() > 1) {
	                		AudioSender.init();
			                AudioSender.send(adapter.selected, getActivity());
	                	}else {
	                		AudioSender.init();
			                AudioSender.send(adapter.selected.get(0), getActivity());
	                	}
		                externalShareButton.setEnabled(false);
                	}
                	else {
                		// More than 10 selected: nothing is sent, and a notice object built from
                		// the max_image_selecting string is kept in maxSelectNotice.
                		maxSelectNotice = new ActionBarDrawerToggle$1(getActivity(), getActivity().getResources()
                				.getString(R.string.max_image_selecting));
                	}
	                
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // For each selected id, deletes the rows whose _message equals its address and
                    // removes the id from the adapter. ilen is read once, so the loop expects
                    // selectedIds to keep its size until the clear below.
                    for (int i = 0, ilen = adapter.selectedIds.size(); i < ilen; i++) {
                    	dbHelper.database.execSQL("DELETE FROM messages WHERE _message in (?)",
                    			new Object[] { adapter.selectedIds.get(i).address });
                        adapter.remove(adapter.selectedIds.get(i));
                    }
                    // Both selection lists are cleared together and the footer is hidden, with
                    // INVISIBLE keeping its layout space, so the grid shows no selection
                    // afterwards.
                    adapter.selectedIds.clear();
                    adapter.selected.clear();
                    if(footerLayout.getVisibility() == View.VISIBLE){
                    	footerLayout.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                	// Applies the same 10-item limit as the external share button. Within it, the
                	// selection is stored in AppState under the current AppState.mode, tab 2 is
                	// saved, and MainActivity is started after this activity is finished.
                	if(adapter.selected.size() <= 10) {
	                	AppState.store(adapter.selected, AppState.mode);
	                	Context context = getActivity();
	                	if (AbsSpinnerICS.RecycleBin.mContext == null && context != null) {
	                		AbsSpinnerICS.RecycleBin.mContext = context.getApplicationContext();
	                	}
	                	UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext).setTab(2);
	                	
	                	Intent toHBMain = new Intent(getActivity(), MainActivity.class);
	                	getActivity().finish();
	                    startActivity(toHBMain);
                	}
	                else {
	            		maxSelectNotice = new ActionBarDrawerToggle$1(getActivity(), getActivity().getResources()
	            				.getString(R.string.max_image_selecting));
	            	}
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // Example: with loadedCount 8 and 10 items, a first visible index of 4 plus 6
                // visible items equals 10, so loadedCount becomes 10 and a page is requested.
                // Later scroll events at 10 items do nothing until the grid grows.
                if (firstVisibleItem + visibleItemCount == totalItemCount
                        && totalItemCount > loadedCount) {
                    loadedCount = totalItemCount;

                    try {
                        // Uses the same worker and Handler pattern as the first page. Because
                        // filter still holds the last row of the previous page, the next query
                        // continues from there.
                        handler = new Handler();

                        Thread t = new Thread() {
                            @Override
                            public void run() {
                                Looper.prepare(); // For Preparing Message Pool
                                                  // for the child Thread
                                                  
                                handler.post(new Runnable() {

                                    public void run() {
                                        adapter.addAll(loadItems());
                                    }

                                });
                                Looper.myLooper().quit();
                                Looper.loop(); // Loop in the message
                                               // queue
                            }
                        };

                        t.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        FragmentActivity act = getActivity();
        // Lazily creates the shared AnalyticsTracker2 and tags it with the screen name. It then
        // sends an appview hit whose fields come from ParamBuilder, passed in a new HashMap.
        if (AnalyticsTracker2.instance == null) {
            AnalyticsTracker2.instance = new AnalyticsTracker2(act);
        }
        AnalyticsTracker2 analytics2 = AnalyticsTracker2.instance;
        analytics2.set("&cd", tag);
        EventTracker.getInstance().send(EventTracker.HitType.CONSTRUCT_APP_VIEW);
        ParamBuilder params = new ParamBuilder();
        params.set("&t", "appview");
        analytics2.send(new HashMap(params.params));

        return layout;
    }

    private ActionBarDrawerToggle$1 maxSelectNotice;

	@Override
	public void onResume() {
		super.onResume();
		// Re-enables the external share button, which a successful send disables.
		externalShareButton.setEnabled(true);
	}
	
	@Override
	public void onPause() {
		super.onPause();

	}
	

    /**
     * Reads every row of one query page into a new list. filter is reset to "0" before the loop,
     * so a page with no rows sends the next call back to the first page. Otherwise filter ends as
     * the escaped column 1 of the last row. An exception is printed, and the rows read so far are
     * returned.
     */
    final ArrayList<PhotoItem> loadItems() {
        ArrayList<PhotoItem> items = new ArrayList<PhotoItem>();

        try {
            Cursor message_cursor = dbHelper.queryMessages(filter);

            int iter = 0;
            filter = "0";

            message_cursor.moveToFirst();
            while (!message_cursor.isAfterLast()
                    && iter < message_cursor.getCount()) {
                iter++;
                // the last loaded row becomes the filter for the next page
                filter = DatabaseUtils.sqlEscapeString(String.valueOf(message_cursor.getString(1)));
                // Columns 0 to 10 go to createItem in the order of its parameters, so the query's
                // column order must match.
                items.add(createItem(message_cursor.getString(0),
                        message_cursor.getString(1),
                        message_cursor.getString(2),
                        message_cursor.getString(3),
                        message_cursor.getString(4),
                        message_cursor.getString(5),
                        message_cursor.getString(6),
                        message_cursor.getString(7),
                        message_cursor.getString(8),
                        message_cursor.getString(9),
                        message_cursor.getString(10)
                        ));
                message_cursor.moveToNext();
            }
            message_cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return items;
    }

    /**
     * Builds a PhotoItem from one row. The contact name comes from queryContact(attachment), read
     * at the index of "cName" in MessageDatabase.columns. A missing row leaves the name null, an
     * exception while reading sets it to "Unknown", and the cursor is closed in every case.
     */
    private PhotoItem createItem(String _id, String message, String type,
            String attachment, String address, String timestamp,
            String body, String read, String seen, String status,
            String thread_id) {
        
        String contact_name = null;

        Cursor c = dbHelper.queryContact(attachment);
        try {
    		if (c.moveToFirst()) {
    			contact_name =c.getString(Arrays
    					.asList(MessageDatabase.columns)
    					.indexOf("cName"));
    		}
        } 
    	catch (Exception e) {
    		contact_name = "Unknown";
    	} finally {
    		
    		c.close();
        }
        
        
        PhotoItem photo = new PhotoItem();

        photo.id = _id;
        photo.message = message;
        photo.timestamp = timestamp;
        photo.address = address;
        photo.body = body;
        photo.thread = thread_id;
        photo.read = read;
        photo.status = status;
        photo.type = type;
        photo.seen = seen;
        photo.attachment = attachment;
        photo.contactName = contact_name;

        return photo;
    }
}
