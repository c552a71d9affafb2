/*
 * Fragment that is retained across configuration changes and owns a single data provider, created
 * empty in onCreate. getDataProvider returns null before onCreate runs.
 */
package com.miradex.yoapp.third_parties.swiperecyclerviewnew.common.data;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class TimelineDataProvider extends Fragment {

    private AbstractDataProvider mDataProvider;

    public TimelineDataProvider() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        mDataProvider = new ExampleDataProvider(null);
    }

    public AbstractDataProvider getDataProvider() {
        return mDataProvider;
    }
}
