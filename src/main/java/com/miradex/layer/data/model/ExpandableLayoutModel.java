/*
 * Holds a TextView and an ExpandableRelativeLayout together in two public fields so they can be
 * passed around as one pair.
 */
package com.miradex.layer.data.model;

import android.widget.TextView;

import com.miradex.custome_view.ExpandableRelativeLayout;

public class ExpandableLayoutModel {
    public TextView overLayText;
    public ExpandableRelativeLayout expandText;
    public ExpandableLayoutModel(TextView textView, ExpandableRelativeLayout expandableRelativeLayout){
        overLayText = textView;
        expandText = expandableRelativeLayout;
    }
}
