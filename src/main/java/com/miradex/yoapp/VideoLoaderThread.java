/*
 * Starts one page load of the video list by posting it to the fragment's handler. The query and
 * the view and adapter updates therefore run on the thread that created that handler, not on this
 * thread.
 */
package com.miradex.yoapp;

import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;

import unnamed.VideoItem;

final class VideoLoaderThread extends Thread
{
    final YoVideos videos;
    VideoLoaderThread(final YoVideos param) {
        videos = param;
    }
    public final void run()
    {
        Looper.prepare();
        videos.handler.post(new Runnable()
        {
            public final void run()
            {
                videos.loadingView.setVisibility(View.GONE);
                ArrayList<VideoItem> list = videos.loadVideoList();
                // An empty page re-queries from "0", the id a fresh load starts from. The empty
                // message is shown only when that query also has no rows, so a scroll that finds
                // nothing new leaves it hidden.
                if (list.size() <= 0)
                {
                    try {
                        final Cursor all = videos.dbHelper.queryMessages("0");
                        final int rows;
                        try { rows = all.getCount(); } finally { all.close(); }
                        if (rows <= 0 && videos.emptyMessage.getVisibility() == View.GONE)
                        {
                            videos.emptyMessage.setVisibility(View.VISIBLE);
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else{
                     if (null != videos.emptyMessage && videos.emptyMessage.getVisibility() == View.VISIBLE)
                        {
                            videos.emptyMessage.setVisibility(View.GONE);
                        }
                // Rows are appended, so each scrolled page adds below the earlier ones.
                videos.adapter.addAll(list);
                }
            }
        });
        // Nothing is posted to this thread's own looper, so it is quit before looping and the thread ends.
        Looper.myLooper().quit();
        Looper.loop();
    }
}
