/*
 * Reports taps and long presses on RecyclerView rows without consuming any touches. A
 * GestureDetector watches each event passed to onInterceptTouchEvent. A tap reports the row under
 * the finger together with its adapter position, and a long press is reported from the detector's
 * own callback. Clicks on views inside a row are forwarded separately through onChildItemClick and
 * onChildItemLongClick.
 */
package com.miradex.layer.ui.listener;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerClickListener implements RecyclerView.OnItemTouchListener {
  private OnItemClickListener mListener;
  private OnChildItemClickListener onChildItemClickListener;

  private GestureDetector mGestureDetector;

  public void setOnChildItemClickListener(OnChildItemClickListener onChildItemClickListener) {
    this.onChildItemClickListener = onChildItemClickListener;
  }

  public void onChildItemClick(View view){
    // Requires setOnChildItemClickListener to have been called first, and the view's tag must be
    // an Integer position; a null tag fails on unboxing.
    onChildItemClickListener.onChildItemClick(view, (Integer) view.getTag());
  }

  public void onChildItemLongClick(View view){
    onChildItemClickListener.onChildItemLongClick(view, (Integer) view.getTag());
  }

  public RecyclerClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
    mListener = listener;
    mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

      @Override
      public boolean onSingleTapUp(MotionEvent e) {
        // Returning true makes onTouchEvent report the up event of a tap, and that is what
        // triggers onItemClick below.
        return true;
      }

      @Override
      public void onLongPress(MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null && mListener != null) {
          mListener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
        }
      }
    });
  }

  @Override
  public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
    View child = view.findChildViewUnder(e.getX(), e.getY());
    if (child != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
      mListener.onItemClick(child, view.getChildAdapterPosition(child));
    }
    // Never intercepting leaves scrolling and child views to receive the gesture as usual.
    return false;
  }

  @Override
  public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {

  }

  @Override
  public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

  }

  //
  // INTERFACES
  //

  public interface OnChildItemClickListener {
    void onChildItemClick(View view, int position);
    void onChildItemLongClick(View view, int position);
  }

  public interface OnItemClickListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
  }
}
