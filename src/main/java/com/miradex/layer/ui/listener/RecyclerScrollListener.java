/*
 * Hides or shows control views once more than 20 pixels of scrolling build up in one direction.
 */
package com.miradex.layer.ui.listener;

import android.support.v7.widget.RecyclerView;

public abstract class RecyclerScrollListener extends RecyclerView.OnScrollListener {
  private static final int HIDE_THRESHOLD = 20;
  private int scrolledDistance = 0;
  private boolean controlsVisible = true;

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);
    if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
      hideControlViews();
      controlsVisible = false;
      scrolledDistance = 0;
    } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
      showControlViews();
      controlsVisible = true;
      scrolledDistance = 0;
    }

    // Only movement that would flip the state is added, and the check above runs before this add.
    // With controls shown, dy of 15 then 10 makes 25, and the third callback hides them.
    if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
      scrolledDistance += dy;
    }
  }

  public abstract void hideControlViews();

  public abstract void showControlViews();
}
