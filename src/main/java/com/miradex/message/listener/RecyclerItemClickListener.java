package com.miradex.message.listener;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.miradex.layer.ui.listener.RecyclerClickListener;

/**
 * Turns taps and long presses on the rows of a content list into item callbacks, as
 * {@link RecyclerClickListener} does for the other lists. The touch stream is never consumed, so
 * the list still scrolls.
 */
public class RecyclerItemClickListener extends RecyclerClickListener {

    public interface OnItemClickListener extends RecyclerClickListener.OnItemClickListener {
    }

    public RecyclerItemClickListener(Context context, RecyclerView recyclerView, OnItemClickListener listener) {
        super(context, recyclerView, listener);
    }
}
