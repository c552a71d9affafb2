package com.miradex.yoapp.mediagallery.interfaces;

/**
 * Implemented by list items so their selection can be toggled, set or queried.
 */
public interface Selectable {

    /**
     * flips current selection value
     */
    public void alterSelection();


    /**
     * sets selection state of the object
     */
    public void setSelection(boolean selected);


    /**
     * returns whether the current object is selected or not
     */
    public boolean isSelected();
}
