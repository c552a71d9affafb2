/*
 * ListView subclass whose rows have a front view and a back view that a SwipeTouchListener drags
 * and animates. The constructors read styled attributes, falling back to views with the ids
 * swipelist_frontview and swipelist_backview. They build the SwipeTouchListener, copy the settings
 * into it, and install it as the touch listener and, wrapped in SwipeScrollListener, as the scroll
 * listener. Most setters write straight into that listener. onInterceptTouchEvent tracks
 * touchState against the touch slop to decide whether a gesture goes to the swipe listener or
 * stays a vertical list scroll.
 */
package com.miradex.yoapp.third_parties.swipelistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import unnamed.SwipeDismissRunnable;
import unnamed.SwipeListViewListener;
import unnamed.SwipeScrollListener;
import unnamed.SwipeStyleable;
import unnamed.SwipeTouchListener;

/**
* ListView whose items can be swiped and dismissed.
*/
public class SwipeListView extends ListView {
    /**
     * Holds TOUCH_STATE_REST, TOUCH_STATE_SWIPING or TOUCH_STATE_SCROLLING_Y; the constructors and
     * onInterceptTouchEvent write it.
     */
    public int touchState;
    /**
     * Reference point for movement checks, reset on ACTION_DOWN and each time a move crosses
     * touchSlop.
     */
    private float downX;

    private float downY;
    /**
     * Scaled paging touch slop from ViewConfiguration; a move must exceed it on an axis to change
     * touchState.
     */
    private int touchSlop;

    public SwipeTouchListener swipeTouchListener;
    public SwipeListViewListener swipeListener;
    
    private int frontViewId;
    private int backViewId;
    
    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchState = TOUCH_STATE_REST;
        frontViewId = 0;
        backViewId = 0;
        initAttributes(attrs);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchState = TOUCH_STATE_REST;
        frontViewId = 0;
        backViewId = 0;
        initAttributes(attrs);
    }

    /**
     * Builds and configures the SwipeTouchListener. Both constructors call it, so
     * swipeTouchListener is non-null once construction succeeds.
     */
    private void initAttributes(AttributeSet attrs) {

        long defaultAnimationTime = 0;
        float defaultFixOffsetLeft = 0;
        float defaultFixOffsetRight = 0;
        boolean defaultSwipeOpenOnLongPress = true;
        boolean defaultSwipeCloseAllItemsWhenMoveList = true;
        // Defaults used when attrs is null or an attribute is absent: swipe mode 1, both swipe
        // actions 0, offsets and animation time 0, and long-press opening and close-on-scroll
        // enabled.
        int defautlSwipeMode = 1;
        int defaultSwipeActionLeft = 0;
        int defaultSwipeActionRight = 0;
        int defaultMoveHeaderId = 0;
        int defaultMoveFooterId = 0;
        
        if(attrs != null) {
            // Attributes are read by position in the SwipeStyleable.SwipeListView array, so each
            // index must match that array's order.
            TypedArray styled = getContext().obtainStyledAttributes(attrs, SwipeStyleable.SwipeListView);
            defautlSwipeMode = styled.getInt(7, defautlSwipeMode);
            defaultSwipeActionLeft = styled.getInt(8,
                    defaultSwipeActionLeft);
            defaultSwipeActionRight = styled.getInt(9,
                    defaultSwipeActionRight);
            defaultFixOffsetLeft = styled.getDimension(2,
                    defaultFixOffsetLeft);
            defaultFixOffsetRight = styled.getDimension(3,
                    defaultFixOffsetRight);
            defaultSwipeOpenOnLongPress = styled.getBoolean(0,
                    defaultSwipeOpenOnLongPress);
            defaultAnimationTime = styled.getInteger(1, 
                    0);
            defaultSwipeCloseAllItemsWhenMoveList = styled.getBoolean(4,
                    defaultSwipeCloseAllItemsWhenMoveList);
            defaultMoveHeaderId = styled.getResourceId(10, 
                    defaultMoveHeaderId);
            defaultMoveFooterId = styled.getResourceId(11,
                    defaultMoveFooterId);
            frontViewId = styled.getResourceId(5, 0);
            backViewId = styled.getResourceId(6, 0);
        }
        
        // If either view id is still 0, both ids are looked up by the names swipelist_frontview
        // and swipelist_backview in the app package, which also replaces an id set by attribute.
        // If a name lookup still gives 0, the constructor throws.
        if(frontViewId == 0 || backViewId == 0) {
            frontViewId = getContext().getResources().getIdentifier("swipelist_frontview", "id",
                    getContext().getPackageName());
            backViewId = getContext().getResources().getIdentifier("swipelist_backview", "id",
                    getContext().getPackageName());
            if (frontViewId != 0 && backViewId != 0); else throw new RuntimeException(
                    String.format("You forgot the attributes swipeFrontView or swipeBackView. You can add this " +
                            "attributes or use '%s' and '%s' identifiers", "swipelist_frontview",
                            "swipelist_backview"));
        }

        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
        
        swipeTouchListener = new SwipeTouchListener(this, frontViewId,backViewId);
        // Only a positive animation time from the attributes is applied; otherwise the listener
        // keeps the value SwipeTouchListener gave it.
        if (defaultAnimationTime > 0) {
            SwipeTouchListener listener = swipeTouchListener;
            if (defaultAnimationTime > 0) {
                listener.animationTime = defaultAnimationTime;
            } else {
                listener.animationTime = listener.configAnimationTime;
            }
        }
        swipeTouchListener.rightOffset = defaultFixOffsetRight;
        swipeTouchListener.leftOffset = defaultFixOffsetLeft;
        swipeTouchListener.swipeActionLeft = defaultSwipeActionLeft;
        swipeTouchListener.swipeActionRight = defaultSwipeActionRight;
        swipeTouchListener.swipeMode = defautlSwipeMode;
        swipeTouchListener.closeAllWhenMovingList = defaultSwipeCloseAllItemsWhenMoveList;
        swipeTouchListener.swipeOpenOnLongPress = defaultSwipeOpenOnLongPress;
        swipeTouchListener.moveHeaderId = defaultMoveHeaderId;
        swipeTouchListener.moveFooterId = defaultMoveFooterId;
        // The same listener instance receives direct touches and, through SwipeScrollListener, the
        // scroll callbacks.
        setOnTouchListener(swipeTouchListener);
        setOnScrollListener(new SwipeScrollListener(swipeTouchListener));
    }
    
    @Override
    public void setAdapter(ListAdapter adapter) {
        // resetItems runs for every new adapter and again on each onChanged from it, keeping the
        // listener's per-item state in step with the data. Each setAdapter call registers a new
        // observer.
        super.setAdapter(adapter);
        swipeTouchListener.resetItems();
        
        final SwipeListView listView = this;
        adapter.registerDataSetObserver(new DataSetObserver () {
    		@Override
    		public  void onChanged(){
    			super.onChanged();
                listView.swipeTouchListener.resetItems();
    		}
    	});
    }

    public final void dismiss(final int position) {
        // The value returned by swipeTouchListener.dismiss picks the path. A positive value posts
        // SwipeDismissRunnable with it after animationTime plus 100 ms; for example, 300 ms gives
        // a 400 ms delay. Otherwise swipeListener, if set, gets a one-element array at once and
        // the pending dismisses are cleared.
        final int start = this.swipeTouchListener.dismiss(position);
        if (start > 0) {
            // finish the dismiss after the running animation
            Handler handler = new Handler();
            handler.postDelayed(new SwipeDismissRunnable(this.swipeTouchListener, start), 
                    this.swipeTouchListener.animationTime
                    + 100
                    );
        } else {
            int[] positions = {position};
            if(this.swipeListener != null) this.swipeListener.onDismiss(positions);
            this.swipeTouchListener.pendingDismisses.clear();
        }
    }
    
    /**
     * Animates the item at the given position open if it is currently closed
     * @param position Position of the item
     */
    public final void openItemAt(final int position) {
        if (swipeTouchListener != null) {
            SwipeTouchListener listener = swipeTouchListener;
            try {
                if (listener.swipeListView != null) {
                    SwipeListView listView = listener.swipeListView;
                    // Row views exist only for visible items, so the child index is the position
                    // minus the first visible position: position 12 with first visible 10 gives
                    // child 2. For an off-screen item getChildAt returns null, the call throws,
                    // and the catch prints the trace.
                    if (listView.getChildAt(position - listView.getFirstVisiblePosition()).findViewById(listener.frontViewId) != null) {
                        StringBuilder builder = new StringBuilder();
                        SwipeListView sameListView = listener.swipeListView;
                        builder.append(sameListView.getChildAt(position - sameListView.getFirstVisiblePosition()).findViewById(listener.frontViewId));
                        View frontView = listener.swipeListView.getChildAt(position - listener.swipeListView.getFirstVisiblePosition()).findViewById(listener.frontViewId);
                        // Animates only items the listener records as closed; open items are left
                        // as they are.
                        if (!(Boolean) listener.opened.get(position) && frontView != null) {
                            listener.animateReveal(frontView, true, false, position);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set the callback interface for This swipe callback specific events.
     * @param {SwipeListViewListener}
     */
    public void setSwipeListViewListener(SwipeListViewListener swipeListViewListener) {
        this.swipeListener = swipeListViewListener;
    }

    /**
     * Set the right offset of This swipe callback.
     * @param {float} offsetRight
     */
    public void setOffsetRight(float offsetRight) {
        this.swipeTouchListener.rightOffset = offsetRight;
    }

    /**
     * Set the left offset of This swipe callback.
     * @param {float} offsetLeft
     */
    public void setOffsetLeft(float offsetLeft) {
        this.swipeTouchListener.leftOffset = offsetLeft;
    }

    /**
     * Set if all item opened will be close when the user move ListView
     * @param {boolean} swipeCloseAllItemsWhenMoveList
     */
    public void setSwipeCloseAllItemsWhenMoveList(boolean swipeCloseAllItemsWhenMoveList) {
        this.swipeTouchListener.closeAllWhenMovingList = swipeCloseAllItemsWhenMoveList;
    }

    /**
     * Set if the user can open an item with long press on cell
     * @param {boolean} swipeOpenOnLongPress
     */
    public void setSwipeOpenOnLongPress(boolean swipeOpenOnLongPress) {
        this.swipeTouchListener.swipeOpenOnLongPress = swipeOpenOnLongPress;
    }

    /**
     * Sets the swipe mode
     * @param {int} swipeMode
     */
    public void setSwipeMode(int swipeMode) {
        if (this.swipeTouchListener != null) {
            this.swipeTouchListener.swipeMode = swipeMode;
        }
    }

    /**
     * Set the action on swipe of a list item
     * @param {int} swipeActionLeft
     */
    public void setSwipeActionLeft(int swipeActionLeft) {
        this.swipeTouchListener.swipeActionLeft = swipeActionLeft;
    }

    /**
     * Set the action on swipe of a list item
     * @param {int} swipeActionRight
     */
    public void setSwipeActionRight(int swipeActionRight) {
        this.swipeTouchListener.swipeActionRight = swipeActionRight;
    }

    /**
     * Set animation time when the user drops the cell
     * @param {long} animationTime
     */
    public void setAnimationTime(long animationTime) {
        SwipeTouchListener listener = this.swipeTouchListener;
        // A non-positive time restores the listener's configAnimationTime instead of storing 0 or
        // a negative delay.
        if (animationTime > 0) {
            listener.animationTime = animationTime;
            return;
        }
        listener.animationTime = listener.configAnimationTime;
    }

    /**
     * touchState is compared only against these constants, never against raw numbers.
     */
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING_Y = 2;
    private static final int TOUCH_STATE_SWIPING = 1;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        final float x = ev.getX();
        final float y = ev.getY();
        
        // When the view is disabled or swipeMode is 0, swiping is off and the plain ListView
        // decides.
        if (!this.isEnabled() || this.swipeTouchListener.swipeMode == 0) {
            return super.onInterceptTouchEvent(ev);
        }
        
        // Once a horizontal swipe has started, every event goes to the swipe listener and its
        // return value decides interception, so the list does not take over mid-swipe.
        if (this.touchState == TOUCH_STATE_SWIPING) {
            return this.swipeTouchListener.onTouch(SwipeListView.this, ev);
        }

        switch (action) {
            // The down event is passed to the swipe listener but not intercepted, so the touched
            // row still receives it. Its coordinates become the movement origin.
            case MotionEvent.ACTION_DOWN: {
                this.swipeTouchListener.onTouch(SwipeListView.this, ev);
                this.touchState = TOUCH_STATE_REST;
                this.downX = x;
                this.downY = y;
                return false;
            }

            // Cancel resets the state, then breaks out to the default ListView handling.
            case MotionEvent.ACTION_CANCEL: {
                this.touchState = TOUCH_STATE_REST;
                break;
            }
            
            // Up is always forwarded; the list claims it only when the gesture had become a
            // vertical scroll.
            case MotionEvent.ACTION_UP:
                this.swipeTouchListener.onTouch(SwipeListView.this, ev);
                return this.touchState == TOUCH_STATE_SCROLLING_Y;

            case MotionEvent.ACTION_MOVE: {
                final int xDiff = (int) Math.abs(x - downX);
                final int yDiff = (int) Math.abs(y - downY);

                // Both axes are checked against touchSlop, and y is checked second, so a move past
                // the slop on both axes ends as SCROLLING_Y. With a slop of 16, dx 20 and dy 5 set
                // SWIPING and return false, and later events take the early branch to the swipe
                // listener. dx 20 and dy 30 set SCROLLING_Y and return true, so the list
                // intercepts and scrolls.
                final boolean yMoved = yDiff > this.touchSlop;
                final boolean xMoved = xDiff > this.touchSlop;
                if (xMoved) {
                    this.touchState = TOUCH_STATE_SWIPING;
                    this.downX = x;
                    this.downY = y;
                }

                if (yMoved) {
                     this.touchState = TOUCH_STATE_SCROLLING_Y;
                     this.downX = x;
                     this.downY = y;
                }
                
                return this.touchState == TOUCH_STATE_SCROLLING_Y;
            }
        }

        return super.onInterceptTouchEvent(ev);
    }
}
