/*
 * Fragment that shows a summary page and a detail page in a swipeable pager, with a two-tab header
 * above it. onCreateView inflates the layout and looks up the tab headers, indicators and labels;
 * setUpView then binds the pager adapter, and setTab wires tab clicks and page changes. All of
 * these paths end in tabStyle, which highlights one tab and sends an analytics event through the
 * EventTracking created in onCreateView. The activity is locked to portrait while the fragment
 * lives. onResume installs the activity toolbar and makes the root view take every key press.
 */
package com.miradex.yoapp.mysavings;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miradex.analytics.EventTracking;
import com.miradex.analytics.TrackerFragment;
import com.miradex.message.data.model.TextMessage;
import com.miradex.yoapp.R;

public class YoMySavings extends TrackerFragment {

    private static final int ARG_SECTION_NUMBER = 5;

    private ViewPager _mViewPager;
    private LinearLayout mFirstIndicator;
    private LinearLayout mSecondIndicator;
    private LinearLayout summary;
    private LinearLayout detail;
    private View shadowView;
    private TextView tabOneText, tabTwoText;
    TextMessage textMessage;
    EventTracking eventTracking;


    public YoMySavings() {
        TAG = "My Savings";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment add items to the host activity's options menu.
        setHasOptionsMenu(true);


    }

    @Override
    public void onResume() {
        // The toolbar is looked up in the activity's layout; if it is absent, the current action
        // bar stays.
        Toolbar mActionToolbar = (Toolbar) ((AppCompatActivity)getActivity()).findViewById(R.id.toolbar);
        if (mActionToolbar != null) {
            ((AppCompatActivity)getActivity()).setSupportActionBar(mActionToolbar);
        }

        super.onResume();
        // The root view must be focusable and hold focus, or its key listener below receives no
        // events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // Consume every key event, including back
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mysavings_fragment, container, false);
        // This must exist before setUpView, because its tabStyle(0) call sends an analytics event
        // through it.
        eventTracking = new EventTracking(this.getActivity());

        mFirstIndicator = (LinearLayout) view.findViewById(R.id.first_indicator);
        mSecondIndicator = (LinearLayout) view.findViewById(R.id.second_indicator);

        summary = (LinearLayout) view.findViewById(R.id.first_tab);
        detail = (LinearLayout) view.findViewById(R.id.second_tab);
        shadowView = view.findViewById(R.id.shadowView);

        tabOneText = (TextView) view.findViewById(R.id.textView1);
        tabTwoText = (TextView) view.findViewById(R.id.textView2);

        // Order matters: the tab views must be assigned first or tabStyle skips all styling, and
        // setTab needs the pager that setUpView assigns.
        setUpView(view);
        setTab(view);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return view;

    }

    private void setUpView(View view) {

        _mViewPager = (ViewPager) view.findViewById( R.id.viewPager );
        // The child fragment manager keeps the page fragments nested under this fragment.
        ViewPagerMySavingAdapter adapter = new ViewPagerMySavingAdapter( getActivity().getApplicationContext(), getChildFragmentManager() );
        _mViewPager.setAdapter( adapter );
        _mViewPager.setCurrentItem( 0 );
        // Selecting item 0 on a fresh pager reports no page change, so the first tab is styled
        // directly.
        tabStyle(0);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the portrait lock set in onCreateView once the fragment is gone.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    private void setTab(View view) {
        summary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab already shown fires no page-selected callback, so it is styled
                // here. For example, on page 0 a tap on summary calls tabStyle(0) here, while on
                // page 1 the same tap leads the listener to call it.
                if (_mViewPager.getCurrentItem() == 0) {
                    tabStyle(0);
                }
                _mViewPager.setCurrentItem(0);
            }
        });
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_mViewPager.getCurrentItem() == 1) {
                    tabStyle(1);
                }
                _mViewPager.setCurrentItem(1);
            }
        });


        // Both swipes and taps on another tab reach this listener.
        _mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        tabStyle(0);
                        break;

                    case 1:
                        tabStyle(1);
                        break;
                    // Positions other than 0 and 1 leave the tab styling unchanged.
                    default:
                        break;
                }
            }
        });
    }

    // dim both tabs, then highlight the selected one
    private void tabStyle(int i ) {

        // If any tab view is missing, nothing is styled and no event is sent.
        if (mFirstIndicator != null && mSecondIndicator != null && tabOneText != null && tabTwoText != null) {

            mFirstIndicator.setVisibility(View.INVISIBLE);
            mSecondIndicator.setVisibility(View.INVISIBLE);

            tabOneText.setTextColor(getResources().getColor(R.color.gray_color));
            tabTwoText.setTextColor(getResources().getColor(R.color.gray_color));

            tabOneText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tabTwoText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            tabOneText.setAlpha(0.7f);
            tabTwoText.setAlpha(0.7f);

            // Any i other than 0 or 1 leaves both tabs dimmed and sends no event.
            if (i == 0) {

                // One event is sent per highlight, including repeat taps on the current tab.
                eventTracking.Analytics("Visit My Savings", "Summary", " ");
                mFirstIndicator.setVisibility(View.VISIBLE);
                tabOneText.setTextColor(getResources().getColor(R.color.mysavings_bacground));
                tabOneText.setAlpha(1f); //increase opacity to 1
            } else if (i == 1) {

                eventTracking.Analytics("Visit My Savings", "Detail", " ");
                mSecondIndicator.setVisibility(View.VISIBLE);
                tabTwoText.setTextColor(getResources().getColor(R.color.mysavings_bacground));
                tabTwoText.setAlpha(1f); //increase opacity to 1
            }
        }

    }


}
