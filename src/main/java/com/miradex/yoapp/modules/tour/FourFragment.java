package com.miradex.yoapp.modules.tour;

/**
 * Page four of the tour.
 */
public class FourFragment extends TourPageFragment {

    public static FourFragment newInstance(String text) {
        return withText(new FourFragment(), text);
    }
}
