/*
 * Base fragment for the content pickers. Subclasses inflate a layout holding a RecyclerView, call
 * initContentRecyclerView from onViewCreated, then load items on a worker thread and pass them to
 * postToAdapter, which adds them on the UI thread. onActivityCreated resolves the target buddy
 * from the activity's intent and requires the activity to implement ActivityCallback, to which the
 * layout and view-type helpers delegate. processMessage turns a picked Content into the matching
 * ContentMessage, fills the shared fields and hands it to MessageControl for that buddy.
 */
package com.miradex.message.fragment.content;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miradex.message.adapter.ContentAdapter;
import com.miradex.message.callback.ActivityCallback;
import com.miradex.message.control.MessageControl;
import com.miradex.message.control.TimeUtil;
import com.miradex.message.data.model.ApkMessage;
import com.miradex.message.data.model.AudioMessage;
import com.miradex.message.data.model.Buddy;
import com.miradex.message.data.model.ContentMessage;
import com.miradex.message.data.model.HyperNetBuddy;
import com.miradex.message.data.model.MessageBase;
import com.miradex.message.data.model.MiscFileMessage;
import com.miradex.message.data.model.PhotoMessage;
import com.miradex.message.data.model.VideoMessage;
import com.miradex.message.data.model.content.ApkContent;
import com.miradex.message.data.model.content.AudioContent;
import com.miradex.message.data.model.content.Content;
import com.miradex.message.data.model.content.FileContent;
import com.miradex.message.data.model.content.PhotoContent;
import com.miradex.message.data.model.content.VideoContent;
import com.miradex.message.listener.RecyclerItemClickListener;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.utility.YoCommonUtility;

import io.left.framekit.util.AndroidUtil;

import java.util.List;

public class ContentFragment extends Fragment {

    /**
     * Set in onActivityCreated. inflateView, photoBucketView and getViewType dereference it, so
     * they must not be called earlier.
     */
    private ActivityCallback activityCallback;
    private Buddy buddy;
    /**
     * Static, so all instances share one value. Each onActivityCreated overwrites it with
     * AndroidUtil.pxToDp(80, activity).
     */
    protected static int THRESHOLD_VALUE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Resolved here, before subclasses start loading, so that processMessage has a buddy to
        // address.
        resolveBuddy(getActivity());
        // attach callback to manage layout
        try {
            activityCallback = (ActivityCallback) getActivity();
        } catch (ClassCastException e) {
            // Rethrows the cast failure with the activity's name in the message.
            throw new ClassCastException(getActivity().toString() + " must implement ActivityCallback");
        }
        THRESHOLD_VALUE = AndroidUtil.pxToDp(80, getActivity());
    }

    protected void initContentRecyclerView(int columns, RecyclerItemClickListener listener, RecyclerView.OnScrollListener onScrollListener) {
        // With no view there is no RecyclerView to configure, so the call does nothing.
        if (isNullView()) return;

        getContentRecyclerView().setHasFixedSize(true);
        // Each call installs a fresh, empty ContentAdapter, replacing any earlier adapter along
        // with its items.
        getContentRecyclerView().setAdapter(new ContentAdapter());
        LinearLayoutManager layoutManager;
        // Columns above 1 give a grid, so 4 yields four cells per row; 1 or less gives a vertical
        // list. GridLayoutManager extends LinearLayoutManager, so one variable holds either.
        if (columns > 1) {
            layoutManager = new GridLayoutManager(getView().getContext(), columns);
        } else {
            layoutManager = new LinearLayoutManager(getView().getContext());
        }


        getContentRecyclerView().setLayoutManager(layoutManager);
        // Null listeners are skipped. Each non-null one is added, not swapped, on every call.
        if (listener != null) getContentRecyclerView().addOnItemTouchListener(listener);
        if (onScrollListener != null) getContentRecyclerView().addOnScrollListener(onScrollListener);

    }

    protected void initContentRecyclerView(int columns, RecyclerItemClickListener listener) {
        initContentRecyclerView(columns, listener, null);
    }

    protected <T extends Content> void postToAdapter(final List<T> contents) {
        final Activity activity = getActivity();
        // A null activity means the fragment is detached. A null list is ignored rather than
        // added.
        if (activity == null || contents == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the UI thread, because the view can be destroyed between
                // posting and running.
                if (isNullView()) return;
                ContentAdapter contentAdapter = getContentAdapter();
                contentAdapter.addItem(contents);
            }
        });
    }

    protected <T extends Content> void postToAdapter(final T content) {
        final Activity activity = getActivity();
        if (activity == null || content == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isNullView()) return;
                ContentAdapter contentAdapter = getContentAdapter();
                contentAdapter.addItem(content);
            }
        });
    }

    protected RecyclerView getContentRecyclerView() {
        // Every subclass layout must contain R.id.recyclerView, and getView() must be non-null.
        return (RecyclerView) getView().findViewById(R.id.recyclerView);
    }

    protected FloatingActionButton getFabButton() {
        return (FloatingActionButton) getView().findViewById(R.id.fabButton);
    }

    protected ContentAdapter getContentAdapter() {
        // The cast holds once initContentRecyclerView has installed a ContentAdapter. Before that,
        // getAdapter returns null.
        return (ContentAdapter) getContentRecyclerView().getAdapter();
    }

    protected boolean isNullView() {
        return (getView() == null);
    }

    protected boolean processMessage(Context context, Content content) {
        // The type tests run in order and the first match wins. Any other Content returns false
        // and nothing is sent.
        ContentMessage contentMessage = null;
        if (PhotoContent.class.isInstance(content)) {
            contentMessage = new PhotoMessage();
        } else if (VideoContent.class.isInstance(content)) {
            contentMessage = new VideoMessage();
            ((VideoMessage) contentMessage).videoDuration = YoCommonUtility.getInstance().getMediaLength(context, content.path);

        } else if (AudioContent.class.isInstance(content)) {
            contentMessage = new AudioMessage();
            ((AudioMessage) contentMessage).audioDuration = YoCommonUtility.getInstance().getMediaLength(context, content.path);
            ((AudioMessage) contentMessage).isRecordedAudio = ((AudioContent) content).isRecordedAudio;
            // A false result aborts before any message is sent.
            if (!generateAudioData(context, (AudioMessage) contentMessage, content.path)) return false;

        } else if (ApkContent.class.isInstance(content)) {
            ApkContent apkContent = (ApkContent) content;
            contentMessage = new ApkMessage();
            ((ApkMessage) contentMessage).packageInfo = apkContent.packageInfo;

        } else if (FileContent.class.isInstance(content)) {
            contentMessage = new MiscFileMessage();

        } else {
            return false;
        }

        // With no thumbnail, both thumb fields get the no_thumb marker. Otherwise only thumbLink
        // is set and thumbString keeps its default.
        if (content.thumbPath == null) {
            contentMessage.thumbLink = "no_thumb";
            contentMessage.thumbString = "no_thumb";
        } else {
            contentMessage.thumbLink = content.thumbPath;
        }
        contentMessage.contentURI = content.path;
        contentMessage.contentName = YoCommonUtility.getInstance().getFileName(content.path);
        contentMessage.contentSize = YoCommonUtility.getInstance().FileSizeLong(content.path);
        // buddy is set in onActivityCreated, so this method must run after it.
        contentMessage.toUserId = buddy.getId();
        contentMessage.isArchived = false;
        contentMessage.isIncomingMessage = false;
        // A HyperNetBuddy maps to mode 1 and any other buddy to 2. The fallback from resolveBuddy
        // is a HyperNetBuddy, so an intent without a buddy gives 1.
        contentMessage.messagingMode = (buddy instanceof HyperNetBuddy) ? 1 : 2;
        contentMessage.status = MessageBase.STATUS_SENDING;
        contentMessage.time = TimeUtil.toCurrentTime();
        MessageControl.onControl().request(context, contentMessage, buddy);
        // true only means a message was built and handed to MessageControl.
        return true;
    }

    private boolean generateAudioData(Context context, AudioMessage audioMessage, String path) {
        // Looks up the MediaStore rows whose file path equals path, asking only for title, album,
        // artist and album id.
        Cursor cursor = OnContext.get(context).getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.AlbumColumns.ALBUM_ID},
                MediaStore.Audio.Media.DATA + " = ?", new String[]{path},
                MediaStore.Audio.Media.TITLE + " ASC");

        // No cursor or no row leaves empty strings and leaves audioAlbumArtUri unset. With several
        // rows, the first by title is used.
        if (cursor == null || !cursor.moveToFirst()) {
            audioMessage.audioTitle = "";
            audioMessage.audioAlbumName ="";
            audioMessage.audioArtistName = "";

        } else {
            audioMessage.audioTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
            audioMessage.audioAlbumName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
            audioMessage.audioArtistName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
            long audioAlbumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM_ID));
            audioMessage.audioAlbumArtUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), audioAlbumId);
        }

        if (cursor != null) cursor.close();
        // Returns true in both branches, whether or not metadata was found.
        return true;
    }


    private Buddy resolveBuddy(Activity activity) {
        // Cached after the first call, so later intents do not change the target.
        if (this.buddy != null) return buddy;
        Bundle bundle = activity.getIntent().getExtras();

        // The extra is keyed by Buddy's class name. Without it, a new HyperNetBuddy becomes the
        // target.
        if (bundle != null && bundle.containsKey(Buddy.class.getName())) {
            buddy = bundle.getParcelable(Buddy.class.getName());
        } else {
            buddy = new HyperNetBuddy();
        }
        return buddy;
    }

    protected void inflateView(int contentViewType) {
        activityCallback.adjustLayout(contentViewType);
    }

    protected void photoBucketView() {
        activityCallback.onPhotoBucket();
    }

    protected int getViewType() {
        return activityCallback.getToViewType();
    }


}
