/*
 * Lists the device's videos in the content list. They are fetched once on a background thread and
 * handed to postToAdapter. A long press on an item passes it to processMessage. A tap only checks
 * whether the item is a FileBucketContent.
 */
package com.miradex.message.fragment.content;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miradex.message.data.model.content.Content;
import com.miradex.message.data.model.content.FileBucketContent;
import com.miradex.message.data.provider.ContentProvider;
import com.miradex.message.listener.RecyclerItemClickListener;
import com.miradex.yoapp.R;

import java.util.List;

public class VideoContentFragment extends ContentFragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_content_video, container, false);
    }

    public static VideoContentFragment newInstance() {
        return new VideoContentFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Passes 4 together with the listener built by buildListener.
        initContentRecyclerView(4, buildListener());

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        new Thread() {
            @Override
            public void run() {

                // Runs off the main thread. The list goes to postToAdapter exactly as the provider
                // returned it.
                List<Content> bucketList = ContentProvider.onProvider().getVideos(getActivity());

                postToAdapter(bucketList);
            }
        }.start();

    }

    private RecyclerItemClickListener onItemClickListener;
    /**
     * Creates the listener on first use and returns that same instance afterwards.
     */
    private RecyclerItemClickListener buildListener() {

        if(onItemClickListener == null) {
            onItemClickListener = new RecyclerItemClickListener(getActivity(),
                    getContentRecyclerView(), new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Content content = getContentAdapter().getItem(position);

                    if(FileBucketContent.class.isInstance(content)) {
                        FileBucketContent fileBucketContent = FileBucketContent.class.cast(content);

                    }

                }
                @Override
                public void onItemLongClick(View view, int position) {
                    Content content = getContentAdapter().getItem(position);
                    // Uses getView(), so it assumes the fragment's view still exists when the long
                    // press arrives.
                    processMessage(getView().getContext(), content);
                }
            });
        }

        return onItemClickListener;
    }

}
