package io.left.framekit.listener;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;

/**
 * Contain methods that will automatically animate views on data refresh through adapter
 */
public interface AnimListener {

    /**
     * On Animate add implementation, can perform {@link ViewPropertyAnimatorCompat} operation on
     * current
     * {@link android.support.v7.widget.RecyclerView.ViewHolder#itemView}
     *
     * @param listener Listener for {@link ViewPropertyAnimatorListener#onAnimationStart(View)} and
     *                 {@link ViewPropertyAnimatorListener#onAnimationEnd(View)}
     */
    void animateAddImpl(final RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener
            listener);

    /**
     * On Animate remove implementation, can perform {@link ViewPropertyAnimatorCompat} operation on
     * current
     * {@link android.support.v7.widget.RecyclerView.ViewHolder#itemView}
     *
     * @param listener Listener for {@link ViewPropertyAnimatorListener#onAnimationStart(View)} and
     *                 {@link ViewPropertyAnimatorListener#onAnimationEnd(View)}
     */
    void animateRemoveImpl(final RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener
            listener);

    /**
     * Pre animate add operation of view in {@link RecyclerView.ViewHolder#itemView}
     */
    void preAnimateAddImpl(RecyclerView.ViewHolder holder);

    /**
     * Pre animate remove operation of view in {@link RecyclerView.ViewHolder#itemView}
     */
    void preAnimateRemoveImpl(RecyclerView.ViewHolder holder);
}
