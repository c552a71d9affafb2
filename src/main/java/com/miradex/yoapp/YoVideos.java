/*
 * Fragment that lists video messages from the message database a page at a time and lets the user
 * share, share externally or delete the selected ones. Becoming visible resets the paging state,
 * clears the adapter and starts a VideoLoaderThread. That thread calls loadVideoList on the
 * handler's thread and appends the page to the adapter, and scrolling to the end starts the next
 * page the same way. lastMessageId carries the position between pages, and loadedCount keeps one
 * list length from starting more than one load. The adapter's selected and marked lists are shared
 * by the buttons and cleared on each reload.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AppState;
import unnamed.AudioSender;
import unnamed.DatabaseProvider;
import unnamed.EventTracker;
import unnamed.HitTracker;
import unnamed.MessageDatabase;
import unnamed.ParamBuilder;
import unnamed.UserPrefs;
import unnamed.VideoAdapter;
import unnamed.VideoItem;

public class YoVideos extends Fragment {

    private final String tag = getClass().getSimpleName();

    private Button externalShareButton;
    /**
     * Static, so it holds the footer of the most recently created view; the delete, share and
     * reload paths hide it.
     */
    public static RelativeLayout footer;

    /**
     * Set in onCreateView and read by VideoLoaderThread, so the view must be created before any
     * load.
     */
    MessageDatabase dbHelper;

    LinearLayout loadingView;
    /**
     * Shown by VideoLoaderThread only when a page and a query from the start both come back empty,
     * and hidden again by the next non-empty page.
     */
    LinearLayout emptyMessage;

    /**
     * Null until onCreateView runs; setUserVisibleHint uses that to skip loading before the view
     * exists.
     */
    VideoAdapter adapter = null;

    /**
     * List length already loaded from; the next page starts only when the list grows past it, and
     * each reload resets it to 8.
     */
    private int loadedCount = 8;
    /**
     * Paging key for queryMessages: "0" for the first page, then the last accepted row's id in
     * single quotes, e.g. id 42 is stored as '42'.
     */
    private String lastMessageId;


    /**
     * Replaced just before each loader thread starts, on the calling thread, which is where the
     * loader's posted work then runs.
     */
    Handler handler;
    /**
     * Holds the last object built when a share is refused for too many selected videos.
     */
    private ActionBarDrawerToggle$1 toast = null;

    public static YoVideos newInstance() {
        YoVideos f = new YoVideos();
        return f;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.h_b_a_videos, null);
        footer = (RelativeLayout) v.findViewById(R.id.footer);
        Button shareButton = (Button) v.findViewById(R.id.shareButton);
        ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(getActivity());
        // The typeface is loaded once into a static field and reused by later views.
        if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi == null) {
            ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(),
                    "fonts/neris_semi.otf");
        }
        shareButton.setTypeface(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi);

        final Button deleteButton = (Button) v.findViewById(R.id.deleteBotton);

        externalShareButton = (Button) v.findViewById(R.id.externalShareButton);

        loadingView = (LinearLayout) v.findViewById(R.id.loadingView);
        emptyMessage = (LinearLayout)v.findViewById(R.id.emptyMessage);

        ListView videosList = (ListView) v.findViewById(R.id.videoListView);

        dbHelper = DatabaseProvider.getInstance(getActivity());

        ArrayList<VideoItem> videos = new ArrayList<VideoItem>();
        // The adapter starts empty; rows arrive only from VideoLoaderThread.
        adapter = new VideoAdapter(getActivity(), videos);

        videosList.setAdapter(adapter);

        Button yoContactsButton = (Button) v.findViewById(R.id.yo_contacts_tab_opener);
        final YoVideos param = this;
        yoContactsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Assumes the host is MainActivity; tab index 2 is chosen on its tab host.
                MainActivity activity = (MainActivity) param.getActivity();
                activity.tabHost.setCurrentTab(2);
            }
        });

        externalShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The button stays enabled unless a send goes through; onResume enables it
                    // again.
                    externalShareButton.setEnabled(true);
                    Context context = param.getActivity();
                    if (AbsSpinnerICS.RecycleBin.mContext == null && context != null) {
                        AbsSpinnerICS.RecycleBin.mContext = context.getApplicationContext();
                    }
                    UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext).setLastScreen(2);
                    // More than one selection is refused; with exactly one, that video is sent.
                    // With none, get(0) throws and the catch below prints it, so nothing is sent.
                    if (adapter.selected.size() > 1)
                    {
                        toast = new ActionBarDrawerToggle$1(param.getActivity(), param.getActivity().getResources().getString(R.string.max_video_selecting));
                    }
                    else {
                        AudioSender.reset();
                        AudioSender.send(adapter.selected.get(0), param.getActivity());
                        externalShareButton.setEnabled(false);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int size = adapter.marked.size();
                    // One DELETE per marked item, keyed by its messageId. The same item is removed
                    // from the adapter so the list matches the database.
                    for (int i = 0 ; i < size ; i++)
                    {
                        dbHelper.database.execSQL("DELETE FROM messages WHERE _message in (?)",
                                new Object[] { adapter.marked.get(i).messageId });
                        adapter.remove(adapter.marked.get(i));
                    }
                    // Both lists are cleared only after the loop, since it reads marked by index.
                    adapter.marked.clear();
                    adapter.selected.clear();
                    if(footer.getVisibility() == View.VISIBLE){
                        footer.setVisibility(View.INVISIBLE);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Zero or one selection is allowed. The footer is hidden, the selection is
                    // saved under KEY_SELECTED_VIDEOS, the last screen is recorded as 2, and
                    // MainActivity is started.
                    if (adapter.selected.size() <= 1)
                    {
                        if(footer.getVisibility() == View.VISIBLE){
                            footer.setVisibility(View.INVISIBLE);
                        }
                        AppState.save(adapter.selected, AppState.KEY_SELECTED_VIDEOS);
                        Context context = param.getActivity();
                        if (AbsSpinnerICS.RecycleBin.mContext == null && context != null) {
                            AbsSpinnerICS.RecycleBin.mContext = context.getApplicationContext();
                        }
                        UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext).setLastScreen(2);
                        Intent intent = new Intent(param.getActivity(), MainActivity.class);
                        startActivity(intent);

                    } else {
                        toast = new ActionBarDrawerToggle$1(param.getActivity(), param.getActivity().getResources().getString(R.string.max_video_selecting));
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });


        videosList.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Load the next page once the end of the list is reached
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > loadedCount)
                {
                    // Raising loadedCount before starting the thread keeps further onScroll calls
                    // at the same length from starting duplicate loads. For example, with
                    // loadedCount 8 and a first page of 10 rows, reaching the bottom sets it to 10
                    // and loads the next page. If that page adds nothing, the list stays at 10 and
                    // no further load starts. A first page of 8 rows or fewer never starts a
                    // scroll load.
                    loadedCount = totalItemCount;
                    try {
                        handler= new Handler();
                        Thread t = new VideoLoaderThread(param);
                        t.start();
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Report the screen view
        FragmentActivity activity = getActivity();
        // The tracker is created once and shared; the screen name sent is this class's simple
        // name.
        if (HitTracker.instance == null) {
            HitTracker.instance = new HitTracker(activity);
        }
        HitTracker tracker = HitTracker.instance;
        tracker.set("&cd", tag);
        EventTracker.getInstance().track(EventTracker.HitType.CONSTRUCT_APP_VIEW);
        ParamBuilder builder = new ParamBuilder();
        builder.set("&t", "appview");
        // The hit is sent with a copy of the builder's parameters.
        tracker.send(new HashMap<String, String>(builder.params));

        // A tab made visible before its view existed starts its first load now.
        if (getUserVisibleHint()) setUserVisibleHint(true);
        return v;
    }


    @Override
    public void onPause()
    {
        super.onPause();
    }
    @Override
    public void onResume()
    {
        super.onResume();
        // Re-enables external share after returning, since a successful send leaves it disabled.
        externalShareButton.setEnabled(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onCreateView the adapter is null and only the hint is recorded; onCreateView
        // replays it once the views exist.
        if (isVisibleToUser && adapter != null) {

            if (adapter != null) {
                // Any selection from before the reload is dropped and the footer hidden.
                adapter.selected.clear();
                adapter.marked.clear();
                ActionBarDrawerToggle$1.e(adapter.selected.size()+","+adapter.marked.size());
                footer.setVisibility(View.INVISIBLE);
            }

            // Shown until the loader's posted task hides it.
            loadingView.setVisibility(View.VISIBLE);
            // Paging restarts from the first page.
            lastMessageId = "0";
            loadedCount = 8;

            if (!adapter.isEmpty())
            {
                // Cleared so the first page is not appended after rows from an earlier load.
                adapter.clear();
            }
            try{
                handler= new Handler();
                Thread t = new VideoLoaderThread(this);
                t.start();
            }catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads one page from the cursor returned for lastMessageId and advances lastMessageId to the
     * last row it accepts. Rows whose column 6 is outgoing (in any case) are always taken; others
     * only when getFileStatus for column 9 reports _f_downloaded. A row that fails to build is
     * skipped, and any other exception ends the page early. The list is returned either way,
     * possibly empty, and the cursor is closed.
     */
    final ArrayList<VideoItem> loadVideoList() {
        ArrayList<VideoItem> list = new ArrayList<VideoItem>();
        Cursor cursor = null;
        try {
            cursor = dbHelper.queryMessages(lastMessageId);
            cursor.moveToFirst();
            int count = 0;
            while (!cursor.isAfterLast() && count < cursor.getCount())
            {
                if(cursor.getString(6).equalsIgnoreCase("outgoing")){
                    count++;
                    // Advanced before the item is built, so a row that fails to build still moves
                    // the paging key past it.
                    lastMessageId = "'" + cursor.getString(0) + "'";
                    try {
                        VideoItem item = createVideoItem
                                (
                                        cursor.getString(0),
                                        cursor.getString(1),
                                        cursor.getString(2),
                                        cursor.getString(3),
                                        cursor.getString(4),
                                        cursor.getString(5),
                                        cursor.getString(6),
                                        cursor.getString(7),
                                        cursor.getString(8),
                                        cursor.getString(9)
                                );
                        list.add(item);
                    } catch (Exception e) {
                    }
                }
                else {
                    // Incoming videos are listed only once their file is downloaded
                    String status = dbHelper.getFileStatus(cursor.getString(9), "incoming");
                    if(status.equalsIgnoreCase("_f_downloaded")){
                        count++;
                        lastMessageId = "'" + cursor.getString(0) + "'";
                        try {
                            VideoItem item = createVideoItem
                                    (
                                            cursor.getString(0),
                                            cursor.getString(1),
                                            cursor.getString(2),
                                            cursor.getString(3),
                                            cursor.getString(4),
                                            cursor.getString(5),
                                            cursor.getString(6),
                                            cursor.getString(7),
                                            cursor.getString(8),
                                            cursor.getString(9)
                                    );
                            list.add(item);
                        } catch (Exception e) {
                        }
                    }
                }
                cursor.moveToNext();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }


    /**
     * Copies the ten cursor columns in order, 0 as id through 9 as timestamp, into a new
     * VideoItem.
     */
    private static VideoItem createVideoItem(String id, String name, String type,
                                             String messageId, String date, String duration,
                                             String direction, String status, String path, String timestamp) {
        VideoItem item = new VideoItem();
        item.id = id;
        item.name = name;
        item.type = type;
        item.messageId = messageId;
        item.date = date;
        item.duration = duration;
        item.direction = direction;
        item.status = status;
        item.path = path;
        item.timestamp = timestamp;
        return item;
    }

}
