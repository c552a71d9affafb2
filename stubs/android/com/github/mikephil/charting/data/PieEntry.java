/*
 * Stand-in for MPAndroidChart 3.1.0 (com.github.PhilJay:MPAndroidChart, not served): only the
 * members the app calls (DataUsesChart, DataUsageChart, DecimalFormatter).
 */
package com.github.mikephil.charting.data;

/** One slice: its value and the object attached to it. */
public class PieEntry {
    private final float value;
    private final Object data;

    public PieEntry(float value, Object data) {
        this.value = value;
        this.data = data;
    }

    public float getValue() {
        return value;
    }
}
