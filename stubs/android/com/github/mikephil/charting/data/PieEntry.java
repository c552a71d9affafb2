/*
 * Stand-in for MPAndroidChart 3.1.0 (com.github.PhilJay:MPAndroidChart, not served): only the
 * members the app calls (DataUsesChart, DataUsageChart, DecimalFormatter).
 */
package com.github.mikephil.charting.data;

/** One slice: its value, its legend label and the object attached to it. */
public class PieEntry {
    private final float value;
    private final Object data;
    private String label;

    public PieEntry(float value, Object data) {
        this.value = value;
        this.data = data;
    }

    public PieEntry(float value, String label, Object data) {
        this(value, data);
        this.label = label;
    }

    public float getValue() {
        return value;
    }
}
