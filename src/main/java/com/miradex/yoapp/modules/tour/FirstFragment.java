package com.miradex.yoapp.modules.tour;

/**
 * Page first of the tour.
 */
public class FirstFragment extends TourPageFragment {

    public static FirstFragment newInstance(String text) {
        return withText(new FirstFragment(), text);
    }
}
