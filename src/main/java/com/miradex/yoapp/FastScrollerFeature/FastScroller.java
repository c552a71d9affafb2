/*
 * Vertical fast-scroll bar for a RecyclerView: dragging the handle scrolls the list to a matching
 * adapter position and fades in a bubble with that item's text, while ordinary list scrolling
 * moves the handle instead. Touches go from onTouchEvent to setBubbleAndHandlePosition and then
 * setRecyclerViewPosition; ScrollListener works the other way and does nothing while the handle is
 * selected, so a drag and the scroll it causes don't move the handle twice. The height saved in
 * onSizeChanged is the track length for both directions. An optional floating view given to
 * setRecyclerView slides out on downward scrolling and back on upward scrolling.
 */
package com.miradex.yoapp.FastScrollerFeature;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miradex.yoapp.R;

public class FastScroller extends LinearLayout
{
    int scrollDist = 0;
    private static final int BUBBLE_ANIMATION_DURATION = 100;
    private static final int TRACK_SNAP_RANGE = 5;
    private static final float MINIMUM = 25;
    private boolean isVisible = true;



    private TextView bubble;

    private View handle;
    private RecyclerView recyclerView;
    private int height;
    private final ScrollListener scrollListener = new ScrollListener();
    /**
     * The bubble fade in progress; it is cancelled before a new fade starts and cleared when a
     * fade-out ends or is cancelled.
     */
    private ObjectAnimator currentAnimator = null;
    private View floatingActionmenu;

    public FastScroller(Context context)
    {
        super(context);
        initialise(context);
    }

    public FastScroller(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialise(context);
    }

    public FastScroller(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initialise(context);
    }

    private void initialise(Context context)
    {
        setOrientation(HORIZONTAL);
        setClipChildren(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.recycler_view_fast_scroller__fast_scroller, this, true);
        bubble = (TextView) findViewById(R.id.fastscroller_bubble);
        handle = findViewById(R.id.fastscroller_handle);
        bubble.setVisibility(INVISIBLE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
    }

    @Override
    public boolean onTouchEvent(final @NonNull MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Presses left of the handle's x are not consumed, so only the handle column
                // starts a drag.
                if (event.getX() < handle.getX())
                    return false;
                // Cancelling a fade-out here fires its cancel listener, which hides the bubble and
                // clears currentAnimator, so the check below shows it again with a fresh fade-in.
                if(currentAnimator != null)
                    currentAnimator.cancel();
                if(bubble.getVisibility() == INVISIBLE)
                    showBubble();
                handle.setSelected(true);
            // There is no break above, so the press itself also positions the handle and scrolls
            // the list.
            case MotionEvent.ACTION_MOVE:
                final float y = event.getY();
                setBubbleAndHandlePosition(y);
                setRecyclerViewPosition(y);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handle.setSelected(false);
                hideBubble();
                return true;
        }
        return super.onTouchEvent(event);
    }

    public void setRecyclerView(RecyclerView recyclerView,View fab)
    {
        this.recyclerView = recyclerView;
        this.floatingActionmenu = fab;
        recyclerView.addOnScrollListener(scrollListener);
    }
    public void setRecyclerViewWithoutFab(RecyclerView recyclerView)
    {
        this.recyclerView = recyclerView;

        recyclerView.addOnScrollListener(scrollListener);
    }
    /**
     * Maps a finger y to an adapter position: handle at the top gives 0, handle bottom within
     * TRACK_SNAP_RANGE pixels of the end gives 1, otherwise y over the track height. With height
     * 1000, 200 items and y 250 the proportion is 0.25 and the target 50; proportion 1 gives 200,
     * clamped to 199. A failure such as a layout manager that isn't linear or an adapter that
     * isn't a BubbleTextGetter is printed and the rest of the step skipped.
     */
    private void setRecyclerViewPosition(float y)
    {
        try {
            if (recyclerView != null)
            {
                int itemCount = recyclerView.getAdapter().getItemCount();
                if (itemCount == 0)
                    return;
                float proportion;
                // Reads the handle position set just before by setBubbleAndHandlePosition, so the
                // call order in onTouchEvent matters.
                if (handle.getY() == 0)
                    proportion = 0f;
                else if (handle.getY() + handle.getHeight() >= height - TRACK_SNAP_RANGE)
                    proportion = 1f;
                else
                    proportion = y / (float) height;
                int targetPos = getValueInRange(0, itemCount - 1, (int) (proportion * (float) itemCount));
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(targetPos, 0);
                String bubbleText = ((BubbleTextGetter) recyclerView.getAdapter()).getTextToShowInBubble(targetPos);
                bubble.setText(bubbleText);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private int getValueInRange(int min, int max, int value)
    {
        int minimum = Math.max(min, value);
        return Math.min(minimum, max);
    }

    /**
     * Centers the handle on y and puts the bubble's bottom at y, each held inside the track, with
     * the bubble's bottom kept at least half a handle above the track end. With handle height 100
     * and y 30, 30 - 50 = -20 clamps the handle to 0.
     */
    private void setBubbleAndHandlePosition(float y)
    {
        int bubbleHeight = bubble.getHeight();
        int handleHeight = handle.getHeight();
        handle.setY(getValueInRange(0, height - handleHeight, (int) (y - handleHeight / 2)));
        bubble.setY(getValueInRange(0, height - bubbleHeight - handleHeight / 2, (int) (y - bubbleHeight)));
    }

    private void showBubble()
    {
        AnimatorSet animatorSet = new AnimatorSet();
        bubble.setVisibility(View.VISIBLE);
        if(currentAnimator != null)
            currentAnimator.cancel();
        currentAnimator = ObjectAnimator.ofFloat(bubble, "alpha", 0f, 1f).setDuration(BUBBLE_ANIMATION_DURATION);
        currentAnimator.start();
    }

    /**
     * Fades alpha from 1 to 0; both listener callbacks make the bubble invisible and drop the
     * animator, so an interrupted fade-out still ends hidden.
     */
    private void hideBubble()
    {
        if(currentAnimator != null)
            currentAnimator.cancel();
        currentAnimator = ObjectAnimator.ofFloat(bubble, "alpha", 1f, 0f).setDuration(BUBBLE_ANIMATION_DURATION);
        currentAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                bubble.setVisibility(INVISIBLE);
                currentAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                bubble.setVisibility(INVISIBLE);
                currentAnimator = null;
            }
        });
        currentAnimator.start();
    }

    private class ScrollListener extends RecyclerView.OnScrollListener
    {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy)
        {

            if(handle.isSelected()) return;
            float offsetFactor = (float) recyclerView.getAdapter().getItemCount() - (float) recyclerView.getChildCount();
            // With fewer than one item off screen the factor is the whole height, so any dy pushes
            // the handle to a clamped end. Otherwise, with 100 items and 10 children, 10 / (90 +
            // 100 / 10) = 0.1, so dy 50 moves the handle 5 pixels.
            final float proportion = offsetFactor < 1 ? (float) height : (float) recyclerView.getChildCount() / (offsetFactor + (float) recyclerView.getAdapter().getItemCount() / (float) recyclerView.getChildCount());
            float targetPos = handle.getY() + ((float) dy) * proportion;
            if(targetPos < 0)
                targetPos = 0;
            else if(targetPos > height - handle.getHeight())
                targetPos = height - handle.getHeight();
            handle.setY(targetPos);


            // Hiding slides the view down by its own height plus the fab_margin dimension, showing
            // returns it to translation 0, and each toggle resets the gathered scroll.
            if(floatingActionmenu != null) {
                if (isVisible && scrollDist > MINIMUM) {
                    floatingActionmenu.animate().translationY(floatingActionmenu.getHeight() + getResources().getDimensionPixelSize(R.dimen.fab_margin)).setInterpolator(new AccelerateInterpolator(2)).start();
                    scrollDist = 0;
                    isVisible = false;
                } else if (!isVisible && scrollDist < -MINIMUM) {
                    floatingActionmenu.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
                    scrollDist = 0;
                    isVisible = true;
                }

                // Scroll against the toggle direction adds nothing. The checks above run before
                // this add, so while visible, three dy of 10 bring the total to 30 and the view
                // hides on the next callback.
                if (isVisible && dy > 0 || !isVisible && dy < 0) {
                    scrollDist += dy;
                }
            }
        }
    }
}
