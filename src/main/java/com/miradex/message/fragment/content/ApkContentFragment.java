/*
 * Shows the device's APK content in a four-column grid and lets a long press send an item as a
 * message. onViewCreated sets up the list with a cached touch listener. onActivityCreated then
 * loads the APKs from ContentProvider on a new thread and passes them to postToAdapter, which adds
 * them on the UI thread. A tap only tests whether the item is a FileBucketContent and returns.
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

public class ApkContentFragment extends ContentFragment {

    private RecyclerItemClickListener onItemClickListener;

    public static ApkContentFragment newInstance() {
        return new ApkContentFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_content_apk, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Four columns, so the base class builds a GridLayoutManager for this list.
        initContentRecyclerView(4, buildListener());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getApks runs off the UI thread. postToAdapter moves the result back to the UI thread and
        // drops it if the activity or view is gone by then.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List apkContentList = ContentProvider.onProvider().getApks(getActivity());
                postToAdapter(apkContentList);
            }
        }).start();
    }

    private RecyclerItemClickListener buildListener() {
        // The listener is built once and reused, so later calls return the instance bound to the
        // RecyclerView found on the first call.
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
                    // getView() must be non-null here. The message is addressed to the buddy that
                    // the base class resolved in onActivityCreated.
                    processMessage(getView().getContext(), content);
                }
            });
        }
        return onItemClickListener;
    }
}
