/*
 * Lists the device's audio files from the MediaStore in a vertical RecyclerView and lets the user
 * select them. The first onCreateView builds the list and adapter, then a background thread runs
 * setAudioList, which keeps only rows whose file exists on disk, looks up album art for each, and
 * posts every resulting ContentModel to the adapter on the UI thread. Item clicks toggle selection
 * and pass the model to the hosting activity. refresh clears the adapter and repeats the
 * background load.
 */
package com.miradex.yoapp.mediagallery.fragment;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.mediagallery.adapter.VideoAdapter;

import java.io.File;

/**
 * This Fragment is used for Music tab
 */
public class MusicFragment extends CommonFragment {


    private RecyclerView parent;

    public static MusicFragment newInstance() {
        return new MusicFragment();
    }

    public MusicFragment() {
        TAG = "Media - Music tab";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Runs before the cached-view check, so the activity is told about this fragment on every
        // view creation, not only the first.
        mediaActivity.setCurrentMusicFragment(this);

        // The inflated view is kept in fragmentView, so a later call returns the existing list
        // unchanged and starts no new load thread.
        if (fragmentView != null) {
            return fragmentView;
        }

        fragmentView = inflater.inflate(R.layout.fragment_music, container, false);

        parent = (RecyclerView) fragmentView.findViewById(R.id.rv_parent);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mediaActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        parent.setLayoutManager(linearLayoutManager);
        adapter = new VideoAdapter(mediaActivity, isForOnboarding());
        adapter.setItemOnClickListener(onClickListener);
        adapter.setItemLongClickListener(longClickListener);
        parent.setAdapter(adapter);

        // Fetching audio list in thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                setAudioList();
            }
        }).start();
        return fragmentView;
    }


    /**
     * Meant to run off the UI thread, since it does one MediaStore query plus one album query per
     * kept row. Items are only appended, one UI-thread post per row, so the adapter must be
     * cleared beforehand or rows appear twice. A null cursor ends it with nothing added.
     */
    public void setAudioList() {

        android.net.Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {android.provider.MediaStore.Audio.Media._ID,
                android.provider.MediaStore.Audio.Media.DATA,
                android.provider.MediaStore.Audio.Media.DISPLAY_NAME,
                android.provider.MediaStore.Audio.Media.DURATION,
                android.provider.MediaStore.Audio.Media.ARTIST,
                android.provider.MediaStore.Audio.Media.ALBUM,
                android.provider.MediaStore.Audio.Media.SIZE,
                android.provider.MediaStore.Audio.Media.ALBUM_ID};

        // Case-insensitive ascending order on display name, so "apple.mp3" comes before
        // "Banana.mp3" even though uppercase sorts first by plain code value.
        String order = android.provider.MediaStore.Audio.Media.DISPLAY_NAME + " COLLATE NOCASE ASC";
        ContentResolver contentResolver = mediaActivity.getContentResolver();
        Cursor musicCursor = contentResolver.query(uri, projection, null, null, order);
        if (musicCursor == null) {
            return;
        }
        // Column indices are resolved once here rather than on every row of the loop.
        int idColumn = musicCursor.getColumnIndex(android.provider.MediaStore.Audio.Media._ID);
        int sizeColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
        int titleColumn = musicCursor.getColumnIndex(android.provider.MediaStore.Audio.Media.DISPLAY_NAME);
        int timeColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
        int column_album = musicCursor.getColumnIndex(android.provider.MediaStore.Audio.Media.ALBUM_ID);
        int column_path = musicCursor.getColumnIndex(android.provider.MediaStore.Audio.Media.DATA);
        int album_title = musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
        int artist_title = musicCursor.getColumnIndex(android.provider.MediaStore.Audio.Media.ARTIST);

        // moveToFirst is false for an empty result, so no items are added, yet the cursor is still
        // closed below.
        if (musicCursor != null && musicCursor.moveToFirst()) {

            do {
                String path = musicCursor.getString(column_path);
                File file = new File(path);
                // Rows whose path no longer exists on disk are skipped and never reach the
                // adapter.
                if (file.exists()) {
                    String thumbnail = getThumbnail(musicCursor.getInt(column_album));
                    // A new final instance per row lets the posted Runnable capture it safely
                    // after the loop has moved on.
                    final ContentModel common = new ContentModel();
                    common.setFileCaption(musicCursor.getString(titleColumn));
                    common.setFileSize(musicCursor.getLong(sizeColumn));
                    common.setMediaDuration(musicCursor.getLong(timeColumn));
                    common.setThumbnailPath(thumbnail);
                    common.setFilePath(path);
                    common.setArtist(musicCursor.getString(artist_title));
                    common.setAlbum(musicCursor.getString(album_title));
                    mediaActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.addItem(common);
                        }
                    });
                }
            }
            while (musicCursor.moveToNext());
        }
        if (musicCursor != null)
            musicCursor.close();
    }

    /**
     * Looks up the album row whose _ID equals the given album id and returns its ALBUM_ART value
     * from the first match. Returns null when the query yields no cursor or no row matches; the
     * cursor is closed on both of those paths.
     */
    public String getThumbnail(int id) {
        String[] projection = {MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM_ART};
        String cvs_album = MediaStore.Audio.Albums._ID + "=" + id;
        Cursor songcursor = mediaActivity.getContentResolver()
                .query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, projection, cvs_album, null, null);
        if (songcursor == null) return null;
        int column_index = songcursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART);
        if (songcursor.moveToFirst()) {
            String art = songcursor.getString(column_index);
            songcursor.close();
            return art;
        }
        songcursor.close();
        return null;
    }


    @Override
    protected void handleItemClick(int position, View view) {
        // Does nothing until both the activity and the adapter exist.
        if (mediaActivity == null || adapter == null) return;
        adapter.alterSelection(position);
        ContentModel model = adapter.getItem(position);
        mediaActivity.handleSelection(model);

        adapter.getList();
    }

    @Override
    protected void deleteSelectedItem(int position) {
        adapter.removeItem(position);
    }

    private void updateMediaGallery() {
        if (mediaActivity == null || adapter == null) return;
        // Clearing is posted to the UI thread while the reload starts on a fresh thread, and the
        // reload's own additions are also posted to the UI thread.
        mediaActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.clear();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                setAudioList();
            }
        }).start();
    }


    @Override
    public void refresh() {
        updateMediaGallery();
    }

    @Override
    public void refresh(int position) {
        // The model is read before its selection is removed and the list reloaded, so the activity
        // still receives the item that was at this position.
        ContentModel item = adapter.getItem(position);
        adapter.removeSelection(position);
        refresh();
        mediaActivity.handleUnpublishedSelection(item);
    }
}
