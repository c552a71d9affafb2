/*
 * Lets the user browse file buckets, then the files inside one, and send a file by long press. It
 * starts as a two-column grid that ContentProvider fills through the callback below from a worker
 * thread. Tapping a bucket requests layout 3 from the activity, switches to a one-column list,
 * shows the bucket's known files and starts a second feed for its files. showingFiles, set at that
 * switch, makes the callback drop buckets that still arrive.
 */
package com.miradex.message.fragment.content;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miradex.message.adapter.ContentAdapter;
import com.miradex.message.callback.MessageUICallback;
import com.miradex.message.data.model.Base;
import com.miradex.message.data.model.Buddy;
import com.miradex.message.data.model.HyperNetBuddy;
import com.miradex.message.data.model.Message;
import com.miradex.message.data.model.content.Content;
import com.miradex.message.data.model.content.FileBucketContent;
import com.miradex.message.data.provider.ContentProvider;
import com.miradex.message.listener.RecyclerItemClickListener;
import com.miradex.yoapp.R;

public class FileContentFragment extends ContentFragment {

    private RecyclerItemClickListener onItemClickListener;

    /**
     * Becomes true when a bucket is opened and stays true for this instance. The callback reads it
     * on the UI thread.
     */
    private boolean showingFiles;

    public static FileContentFragment newInstance() {
        return new FileContentFragment();
    }

    /**
     * Only refresh(Content) acts. Each item the provider reports is appended to the adapter, except
     * buckets once a bucket's files are shown, and every other callback is ignored.
     */
    private final MessageUICallback<Content> contentMessageUICallback = new MessageUICallback<Content>() {
        @Override
        public void update(Base base, int operation) {

        }

        @Override
        public void updateThumb(Base base, int operation) {

        }

        @Override
        public void remove(Message message) {

        }

        @Override
        public void refresh(@NonNull final Content message) {
            // The feeds call this from a worker thread. If the fragment is detached, it returns
            // here and the item is not shown.
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isNullView()) return;
                    // Drops late bucket items from the first feed once the file list is showing.
                    if (showingFiles && message instanceof FileBucketContent) {
                        return;
                    }
                    ContentAdapter contentAdapter = getContentAdapter();
                    contentAdapter.addItem(message);
                }
            });
        }

        @Override
        public void refresh(@NonNull Content object, int operation) {

        }

        @Override
        public void authenticated() {

        }

        @Override
        public void connecting() {

        }

        @Override
        public void disconnected() {

        }


        @Override
        public void unUsualAuth(int reason) {

        }

        @Override
        public void onUserUpdateNotify(HyperNetBuddy buddy) {

        }

        @Override
        public void switchMessagingMode(Buddy buddy, boolean isTrue) {

        }

        @Override
        public boolean isCurrentInternetBuddy(String userId) {
            return false;
        }

        @Override
        public boolean isCurrentBuddy(long currentBuddyId) {
            return false;
        }

        @Override
        public void changeUserId(String oldUserId, String newUserId) {

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_content_file, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initContentRecyclerView(2, buildListener());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Results come back through contentMessageUICallback rather than as a return
                // value.
                ContentProvider.onProvider().feedBuckets(getActivity(), contentMessageUICallback);
            }
        }).start();
    }

    private void initFilesView(final FileBucketContent fileBucketContent) {
        // Running setup again installs a new ContentAdapter and a linear layout, so the clear()
        // below acts on that new adapter.
        initContentRecyclerView(1, buildListener());
        // Set before the files are posted, so the callback's bucket filter applies from this point
        // on.
        showingFiles = true;
        getContentAdapter().clear();
        // The known files are queued on the UI thread, and feedFiles then reports further items
        // through the same callback from its own thread.
        postToAdapter(fileBucketContent.getFileContents());
        new Thread(new Runnable() {
            @Override
            public void run() {
                ContentProvider.onProvider().feedFiles(fileBucketContent, contentMessageUICallback);
            }
        }).start();
    }

    private RecyclerItemClickListener buildListener() {
        if (onItemClickListener == null) {
            onItemClickListener = new RecyclerItemClickListener(getActivity(), getContentRecyclerView(), new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Content item = getContentAdapter().getItem(position);
                    if (FileBucketContent.class.isInstance(item)) {
                        // Layout type 3 is requested from the activity before the list is rebuilt.
                        inflateView(3);
                        FileBucketContent fileBucketContent = (FileBucketContent) item;
                        initFilesView(fileBucketContent);
                        return;

                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {
                    Content content = getContentAdapter().getItem(position);
                    // Applies to buckets and files alike. processMessage returns false for types
                    // it does not map.
                    processMessage(getView().getContext(), content);
                }
            });
        }
        return onItemClickListener;
    }
}
