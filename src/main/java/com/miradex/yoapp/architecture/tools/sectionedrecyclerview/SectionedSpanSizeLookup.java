/*
 * Tells a GridLayoutManager how many columns each adapter position spans, asking the sectioned
 * adapter whether the position is a header.
 */
package com.miradex.yoapp.architecture.tools.sectionedrecyclerview;

import android.support.v7.widget.GridLayoutManager;

/**
 * Lets section headers take a whole row of the grid, items one cell.
 */
public class SectionedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private final SimpleSectionedAdapter<?> adapter;
    private final GridLayoutManager layoutManager;

    public SectionedSpanSizeLookup(SimpleSectionedAdapter<?> adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        // With a span count of 3, a header spans 3 cells and an item 1.
        return adapter.isSectionHeaderPosition(position) ? layoutManager.getSpanCount() : 1;
    }
}
