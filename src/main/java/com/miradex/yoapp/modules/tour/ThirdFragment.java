package com.miradex.yoapp.modules.tour;

/**
 * Page third of the tour.
 */
public class ThirdFragment extends TourPageFragment {

    public static ThirdFragment newInstance(String text) {
        return withText(new ThirdFragment(), text);
    }
}
