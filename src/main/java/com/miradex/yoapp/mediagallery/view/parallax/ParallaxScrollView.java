package com.miradex.yoapp.mediagallery.view.parallax;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.miradex.yoapp.R;

import java.util.ArrayList;

/**
 * A Parallax scrollview that highlight a custom view
 */
public class ParallaxScrollView extends ScrollView {

    // Pool of listener from external source
    private ArrayList<OnOverScrollByListener> mOnOverScrollByList = new ArrayList<OnOverScrollByListener>();
    /**
     * Touch event listeners
     */
    private ArrayList<OnTouchEventListener> mOnTouchEventList = new ArrayList<OnTouchEventListener>();

    // The ImageView of the ParallaxScrollView
    private ImageView mImageView;

    // The desired max height of the drawable before it become a zoom layer.
    private int mDrawableMaxHeight = -1;

    // The initial image view height
    private int mImageViewHeight = -1;

    /**
     * Constant highlighting no zoom occurrence.
     */
    public static final double NO_ZOOM = 1.0;
    private int initialHeight,maxHeight;

    public void setHeightChangeListener(HeightChangeListener heightChangeListener) {
        this.heightChangeListener = heightChangeListener;
    }

    private HeightChangeListener heightChangeListener;

    /**
     * onHeightChanged fires on each overscroll while the image is at or above initialHeight.
     * onMaxHeightChanged fires instead once maxHeight is reached.
     */
    public interface HeightChangeListener{
        void onHeightChanged(int  height) ;
        void onReleaseScrolling();
        void onMaxHeightChanged();
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setInitialHeight(int initialHeight) {
        this.initialHeight = initialHeight;
    }

    public int getInitialHight(){
        return initialHeight;
    }


    /** An OnOverScrollBy listener to parse data between the {@link ParallaxScrollView} and any {@link ImageView}  */
    private OnOverScrollByListener onScroll = new OnOverScrollByListener() {
        @Override
        public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                    boolean isTouchEvent) {

            // This check runs first. Once the image is at or above maxHeight, the listener is told
            // and the scroll is consumed, so no resizing or default overscroll happens. maxHeight
            // stays 0 until setMaxHeight is called, so until then every overscroll with a listener
            // attached stops here.
            if(heightChangeListener!=null&&mImageView.getHeight()>=maxHeight){
                heightChangeListener.onMaxHeightChanged();
                return true;
            }

            if(heightChangeListener!=null&&mImageView.getHeight()>=initialHeight){
                heightChangeListener.onHeightChanged(mImageView.getHeight());
            }

            // The image is resized only during touch-driven overscroll, never during a fling. It
            // also stays put until setViewsBounds has replaced the -1 default of
            // mDrawableMaxHeight.
            if (mImageView.getHeight() <= mDrawableMaxHeight && isTouchEvent) {
                if (deltaY < 0) {
                    // Pulling down gives a negative deltaY, and halving it makes the image grow at
                    // half the finger speed. For example, deltaY -30 gives -15, so the height
                    // grows by 15 px, capped at mDrawableMaxHeight. Integer division truncates, so
                    // deltaY -1 gives 0 and no growth.
                    int scaleRatio = deltaY / 2;
                    if (mImageView.getHeight() - scaleRatio >= mImageViewHeight) {
                        mImageView.getLayoutParams().height = mImageView.getHeight() - scaleRatio < mDrawableMaxHeight ? mImageView.getHeight() - scaleRatio
                                : mDrawableMaxHeight;
                        mImageView.requestLayout();
                    }
                } else {
                    // Shrink the image back towards its initial height
                	if (mImageView.getHeight() > mImageViewHeight) {
                		// Scrolling back up shrinks the image by the full deltaY, never below the
                		// initial height. For example, height 500, initial 400 and deltaY 150 give
                		// 400. Returning true consumes the scroll, so the content only moves once
                		// the image is back to size.
                		mImageView.getLayoutParams().height = mImageView.getHeight() - deltaY > mImageViewHeight ? mImageView.getHeight() - deltaY
                                : mImageViewHeight;
                        mImageView.requestLayout();
                        return true;
                    }
                }
            }
            return false;
        }
        
    };
    private OnTouchEventListener onTouched = new OnTouchEventListener() {
        @Override
        public void onTouchEvent(MotionEvent event) {
            // ACTION_UP and ACTION_CANCEL both start the restore.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                performActionUp();
            }
        }
    };

    /**
     * The condition is true whenever the height is at least mImageViewHeight, so releasing at the
     * initial height still starts an animation.
     */
    public void performActionUp(){
        //restore to original size
        if (mImageViewHeight - 1 < mImageView.getHeight()) {

            BackAnimimation ba = new BackAnimimation(mImageView, mImageViewHeight, false);
            ba.setDuration(300);
            mImageView.startAnimation(ba);

            // The height is read right after the animation starts, before it has changed the
            // layout. So this reflects the stretched height at release.
            if(heightChangeListener!=null&&mImageView.getHeight()<maxHeight){
                heightChangeListener.onReleaseScrolling();
            }
        }


    }
    // Zoom-ratio property in the XML file
    private double mZoomRatio = NO_ZOOM;

    public ParallaxScrollView(Context context) {
        super(context);
        init(context, null);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Do some initialisation properties if available in the XML file
        if (attrs != null) {
            // Index 0 is the first attribute of the ParallaxScrollView styleable. When it is
            // absent, no zoom is applied.
            TypedArray typedAttrs = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ParallaxScrollView, 0, 0);
            mZoomRatio = typedAttrs.getFloat(0, (float) NO_ZOOM);
            typedAttrs.recycle();
        }

        // Make a runnable that will occur once the view has been fit with the data
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // This is posted, so it runs later on the UI thread once the view has been
                // measured. If no ImageView is set by then, nothing computes the bounds until
                // setViewsBounds is called directly.
                setViewsBounds(mZoomRatio);
            }
        };

        // Post the runnable
        post(runnable);
    }

    // Override overScrollBy to be captured by our custom implementation
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX,
                                   int maxOverScrollY, boolean isTouchEvent) {
        // Has the default overscroll action been taken?
        boolean hasActionBeenTakenFromOutside = false;

        // Go through all the listeners and check for the flag
        for (int i = 0; i < mOnOverScrollByList.size(); i++) {
            // Every listener is called even after an earlier one has returned true. The flag only
            // ever goes from false to true.
            if (true == mOnOverScrollByList.get(i).overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                    maxOverScrollY, isTouchEvent) || hasActionBeenTakenFromOutside) {
                hasActionBeenTakenFromOutside = true;
            }
        }

        // If no one has taken action, perform the default one
        if (false == hasActionBeenTakenFromOutside) {
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        } else {
            // else if the overscroll has been taken by a custom scroller, return true
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Listeners see each event before the ScrollView handles it, and they cannot consume it.
        for (int i = 0; i < mOnTouchEventList.size(); i++) {
            mOnTouchEventList.get(i).onTouchEvent(ev);
        }
        Log.e("tester", "true" + ev);
        return super.onTouchEvent(ev);
    }

    /**
     * Set the custom ImageView for Parallax
     *
     * @param imgView
     *            The custom implementation of ImageView
     */
    public void setImageViewToParallax(ImageView imgView) {
        // Set the scale type of the ImageView as a CENTER_CROP
        imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Set the current imgView as the ImageView to use
        mImageView = imgView;

        // Link the onScroll listener onto our predefined one
        addOnScrolledListener(onScroll);
        // Each call adds the same two listener instances again. Calling this twice runs each
        // handler twice per event.
        addOnTouchListener(onTouched);

    }

    /**
     * Add an additional OnOverScrollByListener onto the existing one.
     *
     * @param onScrolled
     *            The OnOverScrollByListener to be added.
     */
    private void addOnScrolledListener(OnOverScrollByListener onScrolled) {
        mOnOverScrollByList.add(onScrolled);
    }

    /**
     * Add an additional OnTouchEventListener onto the existing one.
     *
     * @param onTouched
     *            The OnTouchEventListener to be added.
     */
    private void addOnTouchListener(OnTouchEventListener onTouched) {
        mOnTouchEventList.add(onTouched);
    }

    /**
     * Setup the bound for the image view and the drawable.
     */
    public void setViewsBounds(double zoomRatio) {
        // Check the ImageView
        if (mImageViewHeight != -1 || null == mImageView) {
            // mDrawableMaxHeight has already been calculated
            // mImageView is null, make sure you set the imageView using {@link ParallaxScrollView#setImageViewToParallax}
            return;
        }

        // Get the the view's height
        mImageViewHeight = mImageView.getHeight();

        // Next get the drawable
        Drawable d = mImageView.getDrawable();

        // mImageViewHeight is already set at this point, so returning here leaves
        // mDrawableMaxHeight at -1 for good, and the image never grows. The max height scales the
        // drawable to the view width. For example, a 1000x800 drawable in a 500 px wide view with
        // zoom 2.0 gives 800 / 2.0 * 2.0 = 800. Zoom ratios below 1.0 count as 1.0.
        if (null == d) {
            // The drawable isn't available yet, return
            return;
        }

        // Get the drawable width and calculate the proper ratio in reference with the view's width
        double drawableRatio = (double) d.getIntrinsicWidth() / (double) mImageView.getWidth();

        // Set the maximum height of the drawable (if the view is applied with the match parent flag)
        mDrawableMaxHeight = (int) ((double) d.getIntrinsicHeight() / drawableRatio * (zoomRatio >= 1.0 ? zoomRatio : 1.0));
    }
}
