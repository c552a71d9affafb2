/*
 * Lists audio content in a single-column list and sends an item as a message on long press. The
 * list is configured in onViewCreated. onActivityCreated then fetches the audios from
 * ContentProvider on a separate thread and posts them to the adapter on the UI thread. A plain tap
 * checks for a FileBucketContent and does nothing further.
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

public class AudioContentFragment extends ContentFragment {

    private RecyclerItemClickListener onItemClickListener;

    public static AudioContentFragment newInstance() {
        return new AudioContentFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_content_audio, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One column, so initContentRecyclerView uses a plain vertical LinearLayoutManager rather
        // than a grid.
        initContentRecyclerView(1, buildListener());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The query is kept off the UI thread. postToAdapter ignores a null list and skips adding
        // if the view has been destroyed before its runnable runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
              List audioContentList =  ContentProvider.onProvider().getAudios(getActivity());
              postToAdapter(audioContentList);
            }
        }).start();
    }

    private RecyclerItemClickListener buildListener() {
        // Created lazily on the first call and cached in the field, so the same listener object is
        // returned afterwards.
        if (onItemClickListener == null) {
            onItemClickListener = new RecyclerItemClickListener(getActivity(), getContentRecyclerView(), new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Content item = getContentAdapter().getItem(position);
                    if (FileBucketContent.class.isInstance(item)) {
                        FileBucketContent fileBucketContent = (FileBucketContent) item;
                        return;
                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {
                    Content content = getContentAdapter().getItem(position);
                    // Relies on getView() still being attached. processMessage returns false and
                    // sends nothing for content types it does not map.
                    processMessage(getView().getContext(), content);
                }
            });
        }
        return onItemClickListener;
    }
}
