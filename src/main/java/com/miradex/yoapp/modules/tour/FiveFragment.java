package com.miradex.yoapp.modules.tour;

/**
 * Page five of the tour.
 */
public class FiveFragment extends TourPageFragment {

    public static FiveFragment newInstance(String text) {
        return withText(new FiveFragment(), text);
    }
}
