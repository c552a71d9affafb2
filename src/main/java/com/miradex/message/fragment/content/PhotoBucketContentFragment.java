/*
 * Shows the device's photo folders and, after a folder is tapped, the photos inside it, reusing
 * one content list for both. The isBucket flag records which of the two views is active. Folders
 * are fetched on a background thread and handed to postToAdapter. Photos reach the adapter one at
 * a time through contentMessageUICallback.refresh, which runs on the UI thread and drops
 * non-folder items while the folder view is active. A tap on a folder switches to the photo view,
 * and needBackPressed switches back.
 */
package com.miradex.message.fragment.content;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miradex.message.activity.MessageActivity;
import com.miradex.message.callback.ActivityCallback;
import com.miradex.message.callback.MessageUICallback;
import com.miradex.message.control.Util;
import com.miradex.message.data.model.Base;
import com.miradex.message.data.model.Buddy;
import com.miradex.message.data.model.HyperNetBuddy;
import com.miradex.message.data.model.Message;
import com.miradex.message.data.model.content.Content;
import com.miradex.message.data.model.content.PhotoBucketContent;
import com.miradex.message.data.provider.ContentProvider;
import com.miradex.message.listener.RecyclerItemClickListener;
import com.miradex.yoapp.R;

import java.util.List;

public class PhotoBucketContentFragment extends ContentFragment{

    private ActivityCallback activityCallback;

    private boolean isBucket;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Needed so that onCreateOptionsMenu below is called for this fragment at all.
        setHasOptionsMenu(true);

        return inflater.inflate(R.layout.fragment_content_bucket_photo, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initPhotoBucketsView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items added by the activity or other fragments, so this screen shows no menu
        // items of its own.
        menu.clear();

        super.onCreateOptionsMenu(menu, inflater);
    }

    private void adjustToolbar() {
        // The host must be a MessageActivity with a support action bar, or this cast or the calls
        // below fail.
        MessageActivity messageActivity = (MessageActivity) getActivity();
        if(!messageActivity.getSupportActionBar().isShowing()) {
            messageActivity.getSupportActionBar().show();
        }
        messageActivity.getSupportActionBar().setTitle("ALL FOLDERS");
        messageActivity.getSupportActionBar().setSubtitle("");

        messageActivity.getSupportActionBar().
                setBackgroundDrawable(new ColorDrawable(Util.onUtil().getColor(messageActivity, R.color.colorShadowToolbarBar)));
    }
    /**
     * Enters the folder view: it sets the flag first, so refresh callbacks that arrive during the
     * load are already filtered for folders.
     */
    private void initPhotoBucketsView() {

        isBucket = true;

        adjustToolbar();

        // Passes 1 here and 4 in initPhotosView, with the same cached click listener in both
        // cases.
        initContentRecyclerView(1, buildRecyclerItemClickListener());

        // Empties the adapter before the new load so folders and photos from the previous view are
        // not mixed.
        getContentAdapter().clear();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread. The callback is passed in as well, and its refresh
                // filters anything that arrives while isBucket is true.
                List<Content> photoBuckets =
                        ContentProvider.onProvider().photoBuckets(getActivity(), contentMessageUICallback);

                postToAdapter(photoBuckets);
            }
        }).start();
    }

    /**
     * Enters the photo view for one folder. From here back presses go to needBackPressed, which
     * returns to the folder list.
     */
    private void initPhotosView(final PhotoBucketContent photoBucketContent) {

        isBucket = false;

        initContentRecyclerView(4, buildRecyclerItemClickListener());

        getContentAdapter().clear();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The return value is not used. Photos reach the adapter only through refresh on
                // contentMessageUICallback.
                ContentProvider.onProvider().photoFiles(getActivity(), photoBucketContent, contentMessageUICallback);
            }
        }).start();

    }

    /**
     * Only refresh(Content) does any work. Every other method is empty or returns false.
     */
    private final MessageUICallback<Content> contentMessageUICallback = new MessageUICallback<Content>() {
        @Override
        public void update(Base base, int state) {

        }

        @Override
        public void updateThumb(Base base, int state) {

        }

        @Override
        public void remove(Message message) {

        }

        @Override
        public void refresh(@NonNull final Content content) {

            final Activity activity = getActivity();
            // getActivity() is null once the fragment is detached, and then the item is dropped.
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the UI thread because the view may have been torn down
                    // after the runnable was queued.
                    if (isNullView()) return;
                    // Photos still arriving from an earlier folder load are not added to the folder list.
                    if (isBucket && !PhotoBucketContent.class.isInstance(content)) {
                        return;
                    }
                    // Adds one item at a time, in the order the provider reports them.
                    getContentAdapter().addItem(content);
                }
            });

        }

        @Override
        public void refresh(@NonNull Content content, int progress) {

        }

        @Override
        public void connecting() {

        }

        @Override
        public void authenticated() {

        }

        @Override
        public void disconnected() {

        }

        @Override
        public void unUsualAuth(int type) {

        }

        @Override
        public void changeUserId(String oldUserId, String newUserId) {

        }

        @Override
        public void onUserUpdateNotify(HyperNetBuddy peer) {

        }

        @Override
        public boolean isCurrentBuddy(long recipientId) {
            return false;
        }

        @Override
        public boolean isCurrentInternetBuddy(String userToken) {
            return false;
        }

        @Override
        public void switchMessagingMode(Buddy buddy, boolean isUserAnonymous) {

        }
    };

    private View.OnClickListener onClickListener;
    private View.OnClickListener buildViewClickListener() {

        if(onClickListener != null) {
            return onClickListener;
        }

        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.onUtil().log("Fab " + view);
            }
        };
        return onClickListener;
    }

    private RecyclerItemClickListener onRecyclerItemClickListener;
    /**
     * Built once and then returned on every later call, so each switch between the folder and
     * photo views reuses the same listener.
     */
    private RecyclerItemClickListener buildRecyclerItemClickListener() {

        if(onRecyclerItemClickListener != null) {
            return onRecyclerItemClickListener;
        }

        onRecyclerItemClickListener = new RecyclerItemClickListener(getActivity(),
                getContentRecyclerView(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Content content = getContentAdapter().getItem(position);

                // Only folder entries react to a tap. A tap on a photo in the photo view does
                // nothing.
                if(PhotoBucketContent.class.isInstance(content)) {
                    PhotoBucketContent photoBucketContent = PhotoBucketContent.class.cast(content);
                    initPhotosView(photoBucketContent);
                }

            }
            @Override
            public void onItemLongClick(View view, int position) {
            }
        });

        return onRecyclerItemClickListener;
    }

    /**
     * Returns true when it consumed the back press. For example, if the fragment is visible in the
     * photo view, it reloads the folder list and returns true. In the folder view, or when hidden,
     * it returns false and the caller handles back.
     */
    public boolean needBackPressed() {

        Util.onUtil().log("needBackPressed >>> " + isVisible());

        if(isVisible() && !isBucket) {
            initPhotoBucketsView();
            return true;
        }

        return false;
    }
}
