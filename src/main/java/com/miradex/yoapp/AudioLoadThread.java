/*
 * Starts a short-lived background thread whose only job is to post one page load back to the
 * fragment's handler, so the database read and adapter updates run on the handler's thread, which
 * is the UI thread that created it just before start(). If that load yields an empty list, the
 * first page is queried again only to decide whether to show the empty-state view.
 */
package com.miradex.yoapp;

import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;

import unnamed.AudioItem;

final class AudioLoadThread extends Thread {
final YoAudio fragment;																	
	AudioLoadThread(YoAudio yoAudio) {
		super();
		fragment = yoAudio;
	}
	
    public final void run() {
        Looper.prepare();
        
        final AudioLoadThread loader=this;
        
        fragment.handler.post(new Runnable() {
            public final void run() {
            	ArrayList<AudioItem> list=loader.fragment.loadAudios();
            	if(list.size()>0){
            		if(null!=loader.fragment.emptyMessageView && loader.fragment.emptyMessageView.getVisibility()==View.VISIBLE){
            			loader.fragment.emptyMessageView.setVisibility(View.GONE);
            		}
            		loader.fragment.adapter.addAll(list);
            	}else{
            		try{
            			Cursor cursor=loader.fragment.dbHelper.queryMessages("0",loader.fragment.pageSize);
            			try{
            				if(cursor.getCount()<=0 && loader.fragment.emptyMessageView.getVisibility()==View.GONE){
                				loader.fragment.emptyMessageView.setVisibility(View.VISIBLE);
                			}
            			}finally{
            				cursor.close();
            			}
            		}catch(Exception ex){
            			ex.printStackTrace();
            		}
            	}
            }
        });
        // Quitting before loop() makes loop() return at once, so the thread ends right after
        // posting.
        Looper.myLooper().quit();
        Looper.loop();
    }}
