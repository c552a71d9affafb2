package com.miradex.yoapp.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.miradex.yoapp.R;

/**
 * === HoloCircularProgressBar ===
 * 
 * - Fill a circle as "progress" attribute goes from 0 to 1 - Draw a progress of
 * over 1 (1.1 e.g). - background : background color - progress : progress
 * color. - wheelSize : stroke width
 */
public class HoloCircularProgressBar extends View {
	
	/**
	 * Constructor
	 */
	public HoloCircularProgressBar(Context context) {
		this(context, null);
	}
	public HoloCircularProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.circularProgressBarStyle);
	}
	public HoloCircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// load the styled attributes and set their properties
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.HoloCircularProgressBar, defStyle, 0);
		// Indexes are positions in the HoloCircularProgressBar styleable array, so reordering that
		// array's attributes changes which value each read picks up.
		setProgressColor(attributes.getColor(5, Color.parseColor("#FFFFFFFF")));
		setProgressBackgroundColor(attributes.getColor(4, Color.parseColor("#66FFFFFF")));
		setProgress(attributes.getFloat(3, 0f));
		setMarkerProgress(attributes.getFloat(1, 0f));
		// The wheel size is set after both color setters, so the paints they built still carry the
		// default stroke width of 10 until lines below rebuild them.
		setWheelSize((int) attributes.getDimension(6, 10f));
		mIsThumbEnabled = attributes.getBoolean(7, false);
		// Read after setMarkerProgress, which always turns the marker on, so this attribute
		// decides the initial marker state.
		mIsMarkerEnabled = attributes.getBoolean(2, false);
		mGravity = attributes.getInt(0, Gravity.CENTER);
		attributes.recycle();
		// The thumb is four strokes wide, e.g. stroke 10 gives radius 40; onMeasure subtracts it
		// from the half square to keep the thumb inside the view.
		mThumbRadius = mCircleStrokeWidth * 4;
		// Rebuilds every paint now that mCircleStrokeWidth holds the styled wheel size.
		updateBackgroundColor();
		updateMarkerColor();
		updateProgressColor();
		// Cleared last so that only setProgress calls made after construction request a redraw.
		mIsInitializing = false;
	}
	
	/**
	 * Tag used for logging
	 */
	private static final String TAG = "HoloCircularProgressBar";
	
	//*** Class variables ***//
	// the 2 bounds of the progress, used in onDraw
	private final RectF mCircleBounds = new RectF();
	// the stroke width of the wheel
	private int mCircleStrokeWidth = 10;
	// the paint used to draw the background of the progress bar
	private Paint mBackgroundColorPaint = new Paint();
	// the paint used to draw the marker
	private Paint mMarkerColorPaint;
	// the progress, a value between 0 and 1
	private float mProgress = 0f;
	// the paint used to draw the progress of the progress bar
	private Paint mProgressColorPaint;
	private Paint mThumbColorPaint = new Paint();
	private int mProgressColor;
	private int mProgressBackgroundColor;
	// the marker progress, a value between 0 and 1
	private float mMarkerProgress = 0f;
	private boolean mIsMarkerEnabled = false;
	// true while the constructor runs, so no invalidation is requested
	private boolean mIsInitializing = true;
	// center position, we will translate the canvas to that position
	private float mTranslationOffsetX;
	private float mTranslationOffsetY;
	private float mThumbPosX;
	private float mThumbPosY;
	private int mThumbRadius = 40;
	private int mHorizontalInset = 0;
	private int mVerticalInset = 0;
	private final int mGravity;
	private boolean mOverrdraw = false;
	private final RectF mSquareRect = new RectF();
	private boolean mIsThumbEnabled = true;
	//*** Overrides ***//
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// All we do is draw the arcs, from 0 to progress*360, and the
		// background,
		// from progress*360 to 360
		canvas.translate(mTranslationOffsetX, mTranslationOffsetY);
		float mProgressAngle = getCurrentRotation();
		if (!mOverrdraw) {
			// Sweeps backwards from the top (270 degrees) over the unfilled part, e.g. progress
			// 0.25 gives angle 90 and sweep -270. Skipped when overdrawing, since the progress
			// ring then covers the whole circle.
			canvas.drawArc(mCircleBounds, 270f, -(360 - mProgressAngle), false, mBackgroundColorPaint);
		}
		canvas.drawArc(mCircleBounds, 270f, mOverrdraw ? 360 : mProgressAngle, false, mProgressColorPaint);
		if (mIsMarkerEnabled) {
			float mMarkerAngle = getMarkerRotation();
			canvas.save();
			// The thumb point sits at (radius, 0); subtracting 90 moves zero progress to the top
			// of the ring.
			canvas.rotate(mMarkerAngle - 90);
			// mThumbRadius / 2 is integer division: radius 40 gives 20 * 1.4 = 28, so the line
			// spans 28 px on each side of the ring.
			canvas.drawLine((float) (mThumbPosX + (mThumbRadius / 2) * 1.4), mThumbPosY, (float) (mThumbPosX - (mThumbRadius / 2) * 1.4), mThumbPosY,
					mMarkerColorPaint);
			// Center of the circle is at (y = 0, x = 0) because of the
			// translation
			canvas.restore();
		}
		if (isThumbEnabled()) {
			// Retrieve the circle progress angle, convert it to 90deg
			// coordinate system
			canvas.save();
			canvas.rotate(mProgressAngle - 90);
			// Turning 45 degrees about the thumb point draws the square as a diamond.
			canvas.rotate(45f, mThumbPosX, mThumbPosY);
			// Define a centered square of thumb size
			mSquareRect.left = mThumbPosX - (mThumbRadius / 3);
			mSquareRect.right = mThumbPosX + (mThumbRadius / 3);
			mSquareRect.top = mThumbPosY - (mThumbRadius / 3);
			mSquareRect.bottom = mThumbPosY + (mThumbRadius / 3);

			canvas.drawRect(mSquareRect, mThumbColorPaint);
			// Center of the circle is at (y = 0, x = 0) because of the
			// translation
			canvas.restore();
		}
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int min = Math.min(width, height); // Get a square in any case
		setMeasuredDimension(min, height);
		float halfSquare = min * 0.5f;
		// Leaves a thumb-radius margin, e.g. min 200 and thumb 40 give ring radius 60.
		float radius = halfSquare - mThumbRadius;
		mCircleBounds.set(-radius, -radius, radius, radius);
		// Init thumb and marker coordinates
		mThumbPosX = (float) (radius * Math.cos(0));
		mThumbPosY = (float) (radius * Math.sin(0));
		// Compute insets
		computeInsets(0, height - min);
		// Moves the origin to the square's center, so mCircleBounds is centered on (0, 0).
		mTranslationOffsetX = mHorizontalInset + halfSquare;
		mTranslationOffsetY = halfSquare + mVerticalInset;
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onRestoreInstanceState(android.os.Parcelable)
	 */
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			setProgress(bundle.getFloat(INSTANCE_STATE_PROGRESS));
			// setMarkerProgress also turns the marker on, so the styled marker state is kept across it.
			boolean markerEnabled = mIsMarkerEnabled;
			setMarkerProgress(bundle.getFloat(INSTANCE_STATE_MARKER_PROGRESS));
			mIsMarkerEnabled = markerEnabled;
			int progressColor = bundle.getInt(INSTANCE_STATE_PROGRESS_COLOR);
			// Paints are rebuilt only when the restored color differs.
			if (progressColor != mProgressColor) {
				mProgressColor = progressColor;
				updateProgressColor();
			}
			int progressBackgroundColor = bundle.getInt(INSTANCE_STATE_PROGRESS_BACKGROUND_COLOR);
			if (progressBackgroundColor != mProgressBackgroundColor) {
				mProgressBackgroundColor = progressBackgroundColor;
				updateBackgroundColor();
			}
			// Retrieve parent state
			super.onRestoreInstanceState(bundle.getParcelable(INSTANCE_STATE_SAVEDSTATE));
			return;
		}
		super.onRestoreInstanceState(state);
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onSaveInstanceState()
	 */
	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		// View's own state is wrapped in the bundle so onRestoreInstanceState can hand it back to
		// super.
		bundle.putParcelable(INSTANCE_STATE_SAVEDSTATE, super.onSaveInstanceState());
		bundle.putFloat(INSTANCE_STATE_PROGRESS, mProgress);
		bundle.putFloat(INSTANCE_STATE_MARKER_PROGRESS, mMarkerProgress);
		bundle.putInt(INSTANCE_STATE_PROGRESS_COLOR, mProgressColor);
		bundle.putInt(INSTANCE_STATE_PROGRESS_BACKGROUND_COLOR, mProgressBackgroundColor);
		return bundle;
	}
	@SuppressLint("NewApi")
	private void computeInsets(int dx, int dy) {
		int layoutDirection = 0;
		int absoluteGravity = mGravity;
		// Below SDK 16 START and END gravity are not resolved against layout direction.
		if (Build.VERSION.SDK_INT >= 16) {
			layoutDirection = getLayoutDirection();
			absoluteGravity = Gravity.getAbsoluteGravity(mGravity, layoutDirection);
		}
		switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
			case Gravity.LEFT:
				mHorizontalInset = 0;
				break;
			case Gravity.RIGHT:
				mHorizontalInset = dx;
				break;
			case Gravity.CENTER_HORIZONTAL:
			default:
				// Unknown gravity centers the square; an odd dx loses one pixel, e.g. 5 / 2 = 2.
				mHorizontalInset = dx / 2;
				break;
		}
		switch (mGravity & Gravity.VERTICAL_GRAVITY_MASK) {
			case Gravity.TOP:
				mVerticalInset = 0;
				break;
			case Gravity.BOTTOM:
				mVerticalInset = dy;
				break;
			case Gravity.CENTER_VERTICAL:
			default:
				mVerticalInset = dy / 2;
				break;
		}
	}
	/**
	 * Get the current progress angle
	 * 
	 * @return the current progress angle
	 */
	private float getCurrentRotation() {
		return mProgress * 360;
	}
	/**
	 * Get the current marker angle
	 * 
	 * @return the current marker angle
	 */
	private float getMarkerRotation() {
		return mMarkerProgress * 360;
	}
	/**
	 * The value is used as the stroke width; it only reaches paints built after this call.
	 */
	private void setWheelSize(int radius) {
		mCircleStrokeWidth = radius;
	}
	private void updateBackgroundColor() {
		mBackgroundColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBackgroundColorPaint.setColor(mProgressBackgroundColor);
		mBackgroundColorPaint.setStyle(Paint.Style.STROKE);
		mBackgroundColorPaint.setStrokeWidth(mCircleStrokeWidth);
		invalidate();
	}
	private void updateMarkerColor() {
		mMarkerColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The marker uses the background color at half the stroke width, e.g. 10 gives 5.
		mMarkerColorPaint.setColor(mProgressBackgroundColor);
		mMarkerColorPaint.setStyle(Paint.Style.STROKE);
		mMarkerColorPaint.setStrokeWidth(mCircleStrokeWidth / 2);
		invalidate();
	}
	private void updateProgressColor() {
		mProgressColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mProgressColorPaint.setColor(mProgressColor);
		mProgressColorPaint.setStyle(Paint.Style.STROKE);
		mProgressColorPaint.setStrokeWidth(mCircleStrokeWidth);
		// The thumb shares the progress color, so it is rebuilt whenever that color changes.
		mThumbColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mThumbColorPaint.setColor(mProgressColor);
		mThumbColorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mThumbColorPaint.setStrokeWidth(mCircleStrokeWidth);
		invalidate();
	}
	private boolean isThumbEnabled() {
		return mIsThumbEnabled;
	}
	private void setMarkerProgress(float markerProgress) {
		mIsMarkerEnabled = true;
		this.mMarkerProgress = markerProgress;
	}
	public void setProgress(float progress) {
		// Repeating the current value does not trigger a redraw.
		if (progress == mProgress) {
			return;
		}
		// Exactly 1 draws a full ring without overdraw. Other values keep only the fraction: 1.1
		// sets overdraw with about 0.1, 2.0 sets overdraw with 0. A negative value keeps its sign
		// under %.
		if (progress == 1) {
			mOverrdraw = false;
			mProgress = 1f;
		} else {
			mOverrdraw = progress >= 1 ? true : false;
			mProgress = progress % 1.0f;
		}
		if (!mIsInitializing) {
			invalidate();
		}
	}
	private void setProgressBackgroundColor(int color) {
		mProgressBackgroundColor = color;
		updateMarkerColor();
		updateBackgroundColor();
	}
	private void setProgressColor(int color) {
		mProgressColor = color;
		updateProgressColor();
	}
	private static final String INSTANCE_STATE_PROGRESS = "progress";
	private static final String INSTANCE_STATE_SAVEDSTATE = "saved_state";
	private static final String INSTANCE_STATE_MARKER_PROGRESS = "marker_progress";
	private static final String INSTANCE_STATE_PROGRESS_COLOR = "progress_color";
	private static final String INSTANCE_STATE_PROGRESS_BACKGROUND_COLOR = "progress_background_color";
}
