/*
 * Shows stored audio messages in a grid and lets the user share, send or delete the selected ones.
 * Rows come from MessageDatabase a page at a time: each load asks for pageSize rows keyed by
 * lastQueryId, adds them to the adapter and moves lastQueryId to the last row read. Loads go
 * through AudioLoadThread, which posts loadAudios to handler, so handler is recreated on the UI
 * thread before each start. A load runs when the fragment becomes visible, after paging and the
 * grid are reset, and again whenever scrolling reaches the end of a grid larger than
 * maxLoadedCount.
 */
package com.miradex.yoapp;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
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
import java.util.HashMap;

import unnamed.AppState;
import unnamed.AnalyticsTracker2;
import unnamed.AudioItem;
import unnamed.AudioListAdapter;
import unnamed.AudioSender;
import unnamed.DatabaseProvider;
import unnamed.EventTracker;
import unnamed.MessageDatabase;
import unnamed.ParamBuilder;
import unnamed.UserPrefs;

public class YoAudio extends Fragment {

	private final String logTag = this.getClass().getSimpleName();
	/**
	 * Static, so these views are shared by all instances and hold whichever view hierarchy was
	 * inflated last.
	 */
	public static RelativeLayout footerLayout;
	private static Button shareButton, deleteButton;
	public static Button externalShareButton;
	MessageDatabase dbHelper;
	private GridView audioListView;
	private ArrayList<AudioItem> audioList;
	AudioListAdapter adapter = null;
	/**
	 * Key for the next queryMessages call: "0" starts from the beginning, and after a page it
	 * holds the last row's column 0 in single quotes, so a row id of 42 becomes '42'.
	 */
	private String lastQueryId = "0";
	Handler handler;
	int pageSize = 11;

	LinearLayout emptyMessageView;

	/**
	 * Item count the grid must exceed before reaching its end loads another page; it is raised to
	 * the count that fired, so each size fires at most once. With a first page of 11 rows, 11 > 8
	 * starts a load, and the next one needs more than 11 items.
	 */
	int maxLoadedCount = 9;

	/**
	 * Create a new instance of the Fragment with default arguments
	 * */
	public static YoAudio newInstance() {
		YoAudio fragment = new YoAudio();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view=inflater.inflate(R.layout.h_b_c_audio, null);
		
		footerLayout=(RelativeLayout)view.findViewById(R.id.footer);
		
		final YoAudio fragment=this;
		shareButton=(Button)view.findViewById(R.id.shareButton);
		
		// The typeface is read from assets only while the static field is null, then reused by
		// later views.
		ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(getActivity());
		if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi == null) {
			ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(
					ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(), "fonts/neris_semi.otf");
		}
		shareButton.setTypeface(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi);
		deleteButton=(Button)view.findViewById(R.id.deleteBotton);
		
		externalShareButton=(Button)view.findViewById(R.id.externalShareButton);
		
		audioListView=(GridView)view.findViewById(R.id.audioListView);
		
		dbHelper = DatabaseProvider.getDatabase(getActivity());
		
		emptyMessageView=(LinearLayout)view.findViewById(R.id.emptyMessage);
		
		audioList=new ArrayList<AudioItem>();
		adapter = new AudioListAdapter(getActivity(), audioList);
		audioListView.setAdapter(adapter);
		
		Button contactOpener=(Button)view.findViewById(R.id.yo_contacts_tab_opener);
		contactOpener.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((MainActivity)fragment.getActivity()).tabHost.setCurrentTab(2);
			}
		});
		
		lastQueryId = "0";
		maxLoadedCount = 9;
		
		externalShareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					externalShareButton.setEnabled(true);
					Context activity = getActivity();
					// UserPrefs.getInstance is always given this shared static context, set from
					// the application context only while it is still null.
					if (AbsSpinnerICS.RecycleBin.mContext == null && activity != null) {
						AbsSpinnerICS.RecycleBin.mContext = activity.getApplicationContext();
					}
					UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext).setSelectionMode(2);
					// Only one item may be sent externally; more than one shows the
					// max_audio_selecting message. With none selected, get(0) throws, the catch
					// prints it and the button stays enabled.
					if(adapter.selectedItems.size()>1){
						new ActionBarDrawerToggle$1(getActivity(), getActivity().getResources().getString(R.string.max_audio_selecting));
					}else{
						AudioSender.reset();
						AudioSender.send(adapter.selectedItems.get(0), getActivity());
						// Stays disabled until onResume enables it again, so further taps do
						// nothing until the fragment resumes.
						externalShareButton.setEnabled(false);
					}
					
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		});
		
		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					// Each checked item is deleted from the messages table by its messageId and
					// then removed from the grid; the count is read once before the loop.
					int checkedListSize = adapter.checkedItems.size();
					for (int i = 0; i < checkedListSize; i++) {
						String sql = "DELETE FROM messages WHERE _message in (?)";
						dbHelper.database.execSQL(sql, new Object[] { adapter.checkedItems.get(i).messageId });
						adapter.remove(adapter.checkedItems.get(i));
					}
					// Clearing both lists and hiding the footer leaves no action buttons pointing
					// at items that are gone.
					adapter.checkedItems.clear();
					adapter.selectedItems.clear();
					if (footerLayout.getVisibility() == View.VISIBLE) {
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
				try{
				     // Same one-item limit as the external send; otherwise the selection is saved
				     // under KEY_SELECTED, selection mode 2 is stored and MainActivity is started.
				     if (adapter.selectedItems.size() > 1) {
				    	 	new ActionBarDrawerToggle$1(getActivity(), getActivity().getResources().getString(R.string.max_audio_selecting));
				    	
				     } else {
					 	AppState.saveItems(adapter.selectedItems, AppState.KEY_SELECTED);
					 	Context activity = getActivity();
					 	if (AbsSpinnerICS.RecycleBin.mContext == null && activity != null) {
					 		AbsSpinnerICS.RecycleBin.mContext = activity.getApplicationContext();
					 	}
					 	UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext).setSelectionMode(2);
					 	Intent intent=new Intent(getActivity() , MainActivity.class);
					 	startActivity(intent);
				     }
				     
				 	}catch(Exception e){
				 		e.printStackTrace();
				 	}
				
			}
		});
		
		audioListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				// Load the next page once the end of the grid is reached
				if (((firstVisibleItem + visibleItemCount) == totalItemCount)
						&& totalItemCount > maxLoadedCount) {
					// onScroll keeps firing while the end stays visible; recording the count stops
					// further loads until new rows raise the total.
					maxLoadedCount = totalItemCount;
					
	    	    	try {
	    	    				// Created here on the UI thread, so the loadAudios step that
	    	    				// AudioLoadThread posts runs on the UI thread.
	    	    				handler=new Handler();;
					    		new AudioLoadThread(fragment).start();
	    	    			} catch (Exception e) {
				    	    	e.printStackTrace();
    	    				}
				}
			}
		});
		
		
		FragmentActivity mActivity=getActivity();
		// The tracker is created once and shared; each view creation tags it with this class's
		// simple name and sends one appview hit.
		if (AnalyticsTracker2.instance == null) {
			AnalyticsTracker2.instance = new AnalyticsTracker2(mActivity);
		}
		AnalyticsTracker2 mTracker=AnalyticsTracker2.instance;
	
		// Set screen name.
		mTracker.set("&cd", logTag);
		
		EventTracker.getInstance().trackHit(EventTracker.HitType.CONSTRUCT_APP_VIEW);
		// Send a screen view.
		ParamBuilder builder = new ParamBuilder();
		builder.put("&t","appview");
		mTracker.send(new HashMap(builder.params));
		
		return view;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);

	    // Before onCreateView has run, adapter is null and the selection and clearing steps are
	    // skipped.
	    if (isVisibleToUser) {
	    	if(adapter!=null){
	    		adapter.selectedItems.clear();
		        adapter.checkedItems.clear();
	    		ActionBarDrawerToggle$1.e(adapter.selectedItems.size()+","+adapter.checkedItems.size());
		        footerLayout.setVisibility(View.INVISIBLE);
	    	}
			lastQueryId = "0";
			maxLoadedCount = 8;
			if(adapter!=null){
				if(!adapter.isEmpty()){
					adapter.clear();
				}
			}
			
			try {
				handler=new Handler();;
	    			new AudioLoadThread(this).start();
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		}
	    }
	}

	// Rows are added straight to the adapter; the returned list stays empty.
	ArrayList<AudioItem> loadAudios(){
		
		ArrayList<AudioItem> items = new ArrayList<AudioItem>();
		Cursor cursor = null;
		try {
					// A query failure is caught below, leaving the grid as it was.
					cursor = dbHelper.queryMessages(lastQueryId, pageSize);
					if (cursor.getCount() > 0) {
						if (null != emptyMessageView
								&& emptyMessageView.getVisibility() == View.VISIBLE) {
							emptyMessageView.setVisibility(View.GONE);
						}
						int i = 0;
						// Overwritten for every row below, so after the loop it holds the quoted
						// column 0 of this page's last row, even when that row then fails to
						// convert.
						lastQueryId = "0";
						cursor.moveToFirst();
						while (!cursor.isAfterLast()
								&& i < cursor.getCount()) {
							i++;
							lastQueryId = "'" + cursor.getString(0) + "'";
							try {
									AudioItem audio = new AudioItem();
									// Columns are read by position 0 to 8, so this mapping depends
									// on the column order queryMessages returns.
									audio.rowId = cursor.getString(0);
									audio.sender = cursor.getString(1);
									audio.messageBody = cursor.getString(2);
									audio.messageId = cursor.getString(3);
									audio.messageTime = cursor.getString(4);
									audio.messageUrl = cursor.getString(5);
									audio.messageType = cursor.getString(6);
									audio.messageThumbnail = cursor.getString(7);
									audio.receiver = cursor.getString(8);
									adapter.add(audio);
							} catch (Exception e) {
								e.printStackTrace();
							}

							cursor.moveToNext();
						}

						cursor.close();
						// The grid can still be empty if every row failed to convert, so the empty
						// message is shown then.
						if(adapter.getCount()<=0){
							if (emptyMessageView.getVisibility() == View.GONE) {
								emptyMessageView.setVisibility(View.VISIBLE);
							}
						}
					} else if (adapter.getCount() <= 0) {
						if (emptyMessageView.getVisibility() == View.GONE) {
							emptyMessageView.setVisibility(View.VISIBLE);
						}
					}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the cursor when an exception left it open; the normal path has already closed
			// it.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		
		return items;

	}
	
	
	
	@Override
	public void onResume(){
		super.onResume();
		
		 // Undoes the disable done after an external send.
		 externalShareButton.setEnabled(true);
	}
}
