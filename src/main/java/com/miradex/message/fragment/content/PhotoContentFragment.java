/*
 * Shows the device's photos in a grid, loaded once on a background thread. A synthetic entry at
 * position 0 opens the folder view through photoBucketView. Tapping position 0 triggers that
 * switch. A long press on any item passes it to processMessage. A downward scroll faster than
 * THRESHOLD_VALUE calls inflateView(3).
 */
package com.miradex.message.fragment.content;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miradex.message.control.Util;
import com.miradex.message.data.model.content.Content;
import com.miradex.message.data.model.content.PhotoContent;
import com.miradex.message.data.provider.ContentProvider;
import com.miradex.message.listener.RecyclerItemClickListener;
import com.miradex.yoapp.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoContentFragment extends ContentFragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_content_photo, container, false);
    }

    public static PhotoContentFragment newInstance() {
        return new PhotoContentFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The scroll listener is passed here along with the cached click listener.
        initContentRecyclerView(4, buildRecyclerItemClickListener(), scrollListener);

        // The floating button's listener only writes the clicked view to the log.
        getFabButton().setOnClickListener(buildViewClickListener());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Content> photos = ContentProvider.onProvider().getPhotos(getActivity());

                // A null result becomes an empty list, so the folder entry is still shown. For
                // example, with no photos the grid holds exactly one item.
                if(photos == null) {
                    photos = new ArrayList<>();
                }

                // first entry opens the folder view
                PhotoContent photoContent = new PhotoContent();
                photoContent.isFolder = true;

                // The entry is inserted at index 0 because the click handler identifies it by
                // position 0 and not by its isFolder flag.
                photos.add(0, photoContent);

                postToAdapter(photos);
            }
        }).start();
    }

    /**
     * Created with the fragment, so it exists before onViewCreated passes it to
     * initContentRecyclerView.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // A positive dy means the list moved down. Only a step larger than THRESHOLD_VALUE
            // triggers inflateView(3); smaller, zero or upward steps are only logged.
            if(dy > THRESHOLD_VALUE) {
                inflateView(3);
            }
            else {
                Util.onUtil().log("dy >> " + dy);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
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
     * Built once and then returned on later calls.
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

                // The cast relies on position 0 always holding the PhotoContent inserted in
                // onActivityCreated. Taps at other positions are ignored.
                if(position == 0) {
                    PhotoContent photoContent = PhotoContent.class.cast(content);
                    Util.onUtil().log("PhotoContent >>> " + photoContent.isFolder);
                    photoBucketView();
                }

            }
            @Override
            public void onItemLongClick(View view, int position) {
                Content content = getContentAdapter().getItem(position);
                // A long press at any position, the folder entry included, is passed on to
                // processMessage.
                processMessage(view.getContext(), content);
            }
        });

        return onRecyclerItemClickListener;
    }
}
