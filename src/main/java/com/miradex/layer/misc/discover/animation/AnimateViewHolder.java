/*
 * Base RecyclerView view holder for animated items: subclasses must supply add and remove
 * animations that report to the given ViewPropertyAnimatorListener, and may override the
 * pre-animation hooks, which do nothing by default.
 */
package com.miradex.layer.misc.discover.animation;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class AnimateViewHolder extends RecyclerView.ViewHolder {
    public AnimateViewHolder(View itemView) {
        super(itemView);
    }

    public void preAnimateRemoveImpl() {/*Do Nothing*/}

    public abstract void animateRemoveImpl(final ViewPropertyAnimatorListener listener);

    public void preAnimateAddImpl() {/*Do Nothing*/}

    public abstract void animateAddImpl(final ViewPropertyAnimatorListener listener);
}
