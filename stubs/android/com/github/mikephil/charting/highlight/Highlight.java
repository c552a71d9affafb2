/*
 * Stand-in for MPAndroidChart 3.1.0 (com.github.PhilJay:MPAndroidChart, not served): only the
 * members the app calls (DataUsesChart, DataUsageChart, DecimalFormatter).
 */
package com.github.mikephil.charting.highlight;

/** A highlighted value: the index of the entry in its data set. */
public class Highlight {
    private final float x;

    public Highlight(float x) {
        this.x = x;
    }

    public float getX() {
        return x;
    }
}
