package com.miradex.yoapp.modules.tour;

/**
 * Page second of the tour.
 */
public class SecondFragment extends TourPageFragment {

    public static SecondFragment newInstance(String text) {
        return withText(new SecondFragment(), text);
    }
}
