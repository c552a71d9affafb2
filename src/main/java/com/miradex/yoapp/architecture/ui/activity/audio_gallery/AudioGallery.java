/*
 * Lets the user pick audio items from a list and hands the chosen ones back to the calling
 * activity. startUi first builds a linear RecyclerView with an AudioGalleryAdapter, then posts a
 * MUSIC MediaTask to MediaManager with this activity as callback. Each Music delivered to onTask
 * is appended to the adapter and hides the progress view. Item taps toggle selection and refresh
 * the send button count, the cross clears the selection, and send returns the selected Music list
 * under "all_path" with RESULT_OK. Every helper reads the adapter from the RecyclerView and does
 * nothing when there is none.
 */
package com.miradex.yoapp.architecture.ui.activity.audio_gallery;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.adapter.audio_gallery.AudioGalleryAdapter;
import com.miradex.yoapp.architecture.data.enums.media.MediaTaskType;
import com.miradex.yoapp.architecture.data.manager.media.MediaManager;
import com.miradex.yoapp.architecture.data.model.media.MediaTask;
import com.miradex.yoapp.architecture.data.model.media.Music;
import com.miradex.yoapp.architecture.util.Util;
import com.miradex.yoapp.utility.OnView;

import io.left.framekit.data.model.Base;
import io.left.framekit.data.model.Task;
import io.left.framekit.ui.activity.BaseActivity;
import io.left.framekit.util.AndroidUtil;
import io.left.framekit.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class AudioGallery extends BaseActivity {

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void startUi(boolean isRestored) {
        super.startUi(isRestored);

        OnView.init().setStatusBarColor(getWindow(), this, getResources().getColor(R.color.colorPrimaryDark), true);

        setTitle(AndroidUtil.getString(this, R.string.choose_a_audio));
        initView();
        // Runs after initView so the adapter already exists when task results start arriving in
        // onTask.
        loadVideo();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_gallery;
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);

        // Both ids are wired to this listener in initView; other clicks only reach super.onClick.
        switch (v.getId()) {
            case R.id.cross:
                unSelectOperation();
                break;

            case R.id.button_send:
                send();
                break;
        }
    }

    private void send() {
        final AudioGalleryAdapter audioGalleryAdapter = getAudioGalleryAdapter();

        if (audioGalleryAdapter == null) {

            return;
        }

        // The cast below requires the returned list to be an ArrayList at runtime.
        final List<Music> all_path = audioGalleryAdapter.getSelectedItems();

        // With nothing selected the activity stays open and only shows a toast.
        if (all_path.size() > 0) {
            final Intent intent = new Intent();
            intent.putParcelableArrayListExtra("all_path", (ArrayList<? extends Parcelable>) all_path);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.enter_back, R.anim.exit_back);
        } else {

            Util.toast(AndroidUtil.getString(this, R.string.no_audio_selected));
        }
    }

    /**
     * Rebuilds the send button label from the current selection count, e.g. 3 selected gives the
     * send_photo text followed by " (3)".
     */
    private void updateSendInfo() {
        final AudioGalleryAdapter audioGalleryAdapter = getAudioGalleryAdapter();

        if (audioGalleryAdapter == null) {

            return;
        }

        ((Button) ViewUtil.getViewById(this, R.id.button_send)).setText(AndroidUtil.getString(this, R.string.send_photo) + " (" + audioGalleryAdapter.getSelectedItems().size() + ")");
    }

    private void unSelectOperation() {
        final AudioGalleryAdapter audioGalleryAdapter = getAudioGalleryAdapter();

        if (audioGalleryAdapter == null) {

            return;
        }

        audioGalleryAdapter.clearSelection();
        updateSendInfo();
    }

    /**
     * Shows or hides the progress view, using VISIBLE for true and GONE for false.
     */
    private synchronized void progressControl(boolean status) {

        if (status) {

            ViewUtil.setVisibility(ViewUtil.getViewById(this, R.id.progress_view), View.VISIBLE);
        } else {
            ViewUtil.setVisibility(ViewUtil.getViewById(this, R.id.progress_view), View.GONE);
        }
    }

    @Override
    public <T extends Base> void onTask(Task<T> task) {
        super.onTask(task);

        // Only tasks whose item is a Music are handled here; anything else is left to
        // super.onTask.
        if (Music.class.isInstance(task.getItem())) {

            final Music music = (Music) task.getItem();

            // A Music with no path adds no row and only hides the progress view.
            if (music.getPath() != null) {
                loadView(music);
            } else {
                progressControl(false);
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        final AudioGalleryAdapter audioGalleryAdapter = getAudioGalleryAdapter();

        if (audioGalleryAdapter == null) {

            return;
        }

        // Toggling means a second tap on the same row deselects it; the label is refreshed after
        // each tap.
        audioGalleryAdapter.toggleSelection(audioGalleryAdapter.getItem(position));
        updateSendInfo();
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }


    private void initView() {

        final RecyclerView recyclerView = getAudioRecyclerView();

        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(ViewUtil.newLinearLayoutManager(AudioGallery.this));

        recyclerView.setAdapter(new AudioGalleryAdapter(AudioGallery.this, R.layout.item_audio_gallery));

        // The touch listener is built with this activity, whose onItemClick and onItemLongClick
        // are the item callbacks overridden here.
        recyclerView.addOnItemTouchListener(ViewUtil.getRecyclerListener(recyclerView, AudioGallery.this));

        ViewUtil.setVisibility(this, R.id.bottom, View.VISIBLE);

        ViewUtil.setClickListener(this, R.id.cross, AudioGallery.this);
        ViewUtil.setClickListener(this, R.id.button_send, AudioGallery.this);
    }

    private void loadVideo() {

        final MediaTask<Music> mediaTask = new MediaTask<>();

        mediaTask.setCallback(AudioGallery.this);
        mediaTask.setContext(AudioGallery.this);
        mediaTask.setTaskType(MediaTaskType.MUSIC);
        // Marked to run in parallel, so results come back through onTask rather than as a return
        // value.
        mediaTask.setIsToRunParallely(true);
        MediaManager.onManager().postTask(mediaTask);
    }

    private void loadView(Music music) {

        final AudioGalleryAdapter audioGalleryAdapter = getAudioGalleryAdapter();

        if (audioGalleryAdapter != null) {
            progressControl(false);
            // Appended at the end, so rows appear in the order the task delivers them.
            audioGalleryAdapter.addItemLastPos(music);
        }
    }

    private AudioGalleryAdapter getAudioGalleryAdapter() {
        final RecyclerView.Adapter adapter = ViewUtil.getAdapter(getAudioRecyclerView());

        if (adapter != null) {

            // initView sets an AudioGalleryAdapter on this view, which is what makes the cast
            // hold.
            return (AudioGalleryAdapter) adapter;
        } else {
            return null;
        }
    }

    private RecyclerView getAudioRecyclerView() {

        return ViewUtil.getRecyclerView(this, R.id.recyclerViewAudio);
    }
}
