/*
 * Draws a white background and then, when isStraightLine is true, a set of sine curves whose
 * height follows the last amplitude given to updateAmplitude; when it is false, a flat line across
 * the middle. updateAmplitude stores the amplitude and flag and requests a redraw. Every onDraw
 * advances the phase, so each new frame shows the curves shifted.
 */
package com.miradex.message.client;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class SineWaveView extends View {

    // Constants
    private static final float defaultFrequency = 1.5f;
    private static final float defaultAmplitude = 1.0f;
    private static final float defaultIdleAmplitude = 0.01f;
    private static final float defaultNumberOfWaves = 5;
    private static final float defaultPhaseShift = -0.25f;
    private static final float defaultDensity = 5.0f;
    private static final float defaultPrimaryLineWidth = 3;
    private static final float defaultSecondaryLineWidth = 1.0f;

    // Properties
    private float frequency;
    private float amplitude; // 0.0 - 1.0
    private float idleAmplitude; // 0.0 - 1.0
    private float numberOfWaves;
    private float phaseShift;
    private float density; // How many dots per x increment are drawn
    private float primaryWaveLineWidth;
    private float secondaryWaveLineWidth;
    private float phase;

    Paint mPaintColor;
    Rect rect;

    public SineWaveView(Context context) {
        super(context);
        setUp();
    }

    public SineWaveView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setUp();
    }

    public SineWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp();
    }

    @TargetApi(21)
    public SineWaveView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setUp();
    }

    boolean isStraightLine = false;

    /**
     * Every constructor ends here, so each new view starts from the default wave settings and a
     * black paint.
     */
    private void setUp() {
        this.frequency = defaultFrequency;
        this.amplitude = defaultAmplitude;
        this.idleAmplitude = defaultIdleAmplitude;
        this.numberOfWaves = defaultNumberOfWaves;
        this.phaseShift = defaultPhaseShift;
        this.density = defaultDensity;
        this.primaryWaveLineWidth = defaultPrimaryLineWidth;
        this.secondaryWaveLineWidth = defaultSecondaryLineWidth;
        mPaintColor = new Paint();
        mPaintColor.setColor(Color.BLACK);
    }

    public void updateAmplitude(float amp, boolean isStraightLine) {
        // The amplitude never drops below idleAmplitude: updateAmplitude(0, true) stores 0.01, not
        // 0.
        this.amplitude = Math.max(amp, this.idleAmplitude);
        this.isStraightLine = isStraightLine;
        invalidate(); // redraw
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect = new Rect(0, 0, canvas.getWidth(), canvas.getWidth());
        canvas.drawColor(Color.WHITE);
        if (isStraightLine) { //animate the line
            Log.e("bkb", "isStraightLine:   " + isStraightLine);
            if (!isStraightLine) {
                amplitude = 0f;
            }

            int i = 0;
            // With numberOfWaves at 5 this draws curves i = 0 to 4; only curve 0 uses the primary
            // width of 3, the rest use 1.
            while (i < numberOfWaves) {
                mPaintColor.setStrokeWidth((i == 0 ? primaryWaveLineWidth : secondaryWaveLineWidth));
                float midPeak = canvas.getHeight() / 2;
                float width2 = canvas.getWidth();
                float midPeak2 = canvas.getWidth() / 2;
                Log.e("Alex", "morgan" + amplitude);
                // Peak deviation in pixels is amplitude times 3, so amplitude 1.0 gives at most 3
                // pixels above or below the middle.
                float containerHeight = amplitude * 3f;
                // Later curves are flatter: for i = 4 of 5, progress is 0.2 and the multiplier is
                // 0.2 / 3 * 2 + 1/3, about 0.47, while curve 0 gets the full 1.0.
                float progress = 1f - i / numberOfWaves;
                Path path = new Path();
                float multiplier = Math.min(1f, (progress / 3f * 2f + 1f / 3f));
                float x = 0f;
                // Points are spaced density pixels apart and the loop runs while x is below width
                // plus density; for width 100 the points are 0, 5, ..., 100.
                while (x < (width2 + density)) {
                    // Parabolic scaling so the wave fades out towards both edges
                    double scaling = (float) (-Math.pow(1f / midPeak2 * (x - midPeak2), 2) + 1.0) * containerHeight * multiplier;
                    float y;
                    double num2 = ((double) ((x / width2)));
                    Double.isNaN(num2);
                    double num3 = (double) frequency;
                    Double.isNaN(num3);
                    double num4 = (double) phase;
                    Double.isNaN(num4);
                    double num5 = (double) midPeak;
                    Double.isNaN(num5);
                    // y is the scaled sine of 2π times the fraction across the width times
                    // frequency plus phase, offset to half the height; frequency 1.5 gives one and
                    // a half cycles across the view.
                    y = (float) (scaling * Math.sin((2 * Math.PI * num2) * num3 + num4)
                            + num5);

                    // The first point starts the path and each later point extends it with a
                    // straight segment.
                    if (x == 0f) {
                        path.moveTo(x, y);
                    } else {
                        path.lineTo(x, y);
                    }

                    x = x + density;
                }

                mPaintColor.setStyle(Paint.Style.STROKE);
                mPaintColor.setAntiAlias(true);
                mPaintColor.setColor(Color.BLACK);
                mPaintColor.setStrokeWidth((i == 0 ? primaryWaveLineWidth : secondaryWaveLineWidth));
                mPaintColor.setAlpha(255);
                canvas.drawPath(path, mPaintColor);
                i++;
            }
        } else {
            // All three lines sit at half the height and end at the right edge, differing only in
            // start x, so together they show one flat line in the current paint.
            canvas.drawLine(5, canvas.getHeight() / 2, canvas.getWidth(), canvas.getHeight() / 2, mPaintColor);
            canvas.drawLine(0, canvas.getHeight() / 2, canvas.getWidth(), canvas.getHeight() / 2, mPaintColor);
            canvas.drawLine(-5, canvas.getHeight() / 2, canvas.getWidth(), canvas.getHeight() / 2, mPaintColor);
        }
        // phaseShift is -0.25, so the phase falls by a quarter radian on every draw, in both
        // branches.
        phase += phaseShift; // Move the wave
    }
}
