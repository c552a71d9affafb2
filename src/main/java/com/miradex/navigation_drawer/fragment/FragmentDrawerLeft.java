/*
 * Hosts the left navigation drawer: inflates a RecyclerView and bottom buttons, builds a
 * DrawerAdapterLeft over NavModel.getNavModelList and registers itself as that adapter's click
 * listener. Row, header and button clicks go to the FragmentDrawerListener and then close the
 * drawer, so setDrawerListener and setUP must both run before the first click. The profile name is
 * read synchronously from preferences, while the picture is fetched through
 * GetBitmapFromPipelineFresco and handed to the adapter on the UI thread. Selection, counts and
 * header refreshes from the host are relayed to the adapter, which exists only after onCreateView.
 */
package com.miradex.navigation_drawer.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.miradex.message.callback.BitmapCallback;
import com.miradex.navigation_drawer.ActionBarDrawerToggle;
import com.miradex.navigation_drawer.adapter.DrawerAdapterLeft;
import com.miradex.navigation_drawer.interfaces.ClickListener;
import com.miradex.navigation_drawer.interfaces.DrawerContentClickListener;
import com.miradex.navigation_drawer.interfaces.FragmentDrawerListener;
import com.miradex.navigation_drawer.interfaces.ItemSelectPosition;
import com.miradex.navigation_drawer.model.NavModel;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.utility.GetBitmapFromPipelineFresco;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoCommonUtility;

public class FragmentDrawerLeft extends Fragment implements View.OnClickListener, DrawerContentClickListener, ItemSelectPosition {

    /**
     * USER_NAME is refreshed by setUserInfo and handed to the adapter both when it is created and
     * whenever a bitmap arrives.
     */
    String USER_NAME, USER_PHONE_NUMBER;
    private Bitmap USER_IMAGE;


    public static final int MY_PROFILE_OR_NO_TAB = 0;
    public static final int HYPERNET_TAB = 1;
    public static final int ACTIVITY_TAB = 2;
    public static final int COLLECTION_TAB = 3;
    public static final int FRIENDS_TAB = 4;
    public static final int MEDIA_TAB = 5;
    public static final int INVITE_TAB = 6;
    public static final int FEEDBACK_TAB = 7;


    /**
     * hotspotActive and close are visible only while the hotspot bar is open, as set by
     * hotspotBarOpen and hotspotBarclose.
     */
    TextView hotspotActive, close;
    public ImageButton mImageButtonHotspot, mImageButtonAbout, mImageButtonSettings;

    private FragmentDrawerListener drawerListener;


    public FragmentDrawerLeft() {

    }

    public DrawerLayout mDrawerLayout;
    private View containerView;
    public ActionBarDrawerToggle mDrawerToggle;
    private RecyclerView recyclerView;
    private DrawerAdapterLeft adapterLeft;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("requestCode",requestCode+"");
        setUserInfo();
    }

    /**
     * The name is read at once into USER_NAME, while the picture is fetched asynchronously and
     * reaches the adapter through bitmapCallback. A stored URL equal to the literal "p_img" skips
     * the fetch, leaving the header image as it was.
     */
    private void setUserInfo() {
        String imageUrl = OnPrefManager.init(OnContext.get(getActivity())).getUserProfileImage();
        USER_NAME = MyInfoPrefManager.onPref(getActivity()).getMyProfileName();
        if (!imageUrl.equals("p_img")) {
            GetBitmapFromPipelineFresco.getInstance(OnContext.get(null)).getImageBitmap(imageUrl,200,300,bitmapCallback,false,true);
        }
    }

    /**
     * The adapter update is always posted through runOnUiThread, since views must be changed on
     * the main thread. It is dropped when the fragment has no activity or the adapter has not been
     * created yet.
     */
    BitmapCallback bitmapCallback = new BitmapCallback() {
        @Override
        public void onBitmapCreated(final Bitmap bitmap) {

            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adapterLeft!=null){
                        adapterLeft.setUserInfo(bitmap, USER_NAME);

                    }

                }
            });
        }
    };

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_navigation_drawer_left, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_nav_left);

        mImageButtonHotspot = (ImageButton)view.findViewById(R.id.imageButton_hotspot);
        mImageButtonAbout = (ImageButton)view.findViewById(R.id.imageButton_about);
        mImageButtonSettings = (ImageButton)view.findViewById(R.id.imageButton_settings);
        hotspotActive = (TextView)view.findViewById(R.id.active);
        close = (TextView)view.findViewById(R.id.close);

        mImageButtonHotspot.setOnClickListener(this);
        close.setOnClickListener(this);
        mImageButtonAbout.setOnClickListener(this);
        mImageButtonSettings.setOnClickListener(this);

        YoCommonUtility.getInstance().evictFromMemoryCache(OnPrefManager.init(getActivity()).getUserProfileImage());

        // This runs before the adapter is built so that USER_NAME already holds the preference
        // name for the constructor.
        setUserInfo();

        adapterLeft = new DrawerAdapterLeft(getActivity(), this, USER_NAME, USER_IMAGE, NavModel.getNavModelList(getActivity()));

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        recyclerView.setAdapter(adapterLeft);
        return view;
    }

    /**
     * Must be called while attached, since it looks up the drawer container in the activity.
     * containerView and mDrawerLayout are what onClick and onContentClick use to close the drawer.
     */
    public void setUP(int fragmentID, DrawerLayout drawerLayout, final Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentID);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                Activity activity=getActivity();

                if (activity !=null){
                    activity.invalidateOptionsMenu();
                }

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
            }

            // Toolbar alpha falls linearly from 1 when closed to 0.5 when fully open; for example,
            // a slideOffset of 0.4 gives 1 - 0.2 = 0.8.
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                //for making overlay like effect
                toolbar.setAlpha(1 - slideOffset / 2);
            }
        };

        // Installing the toggle as the drawer's listener is what routes the open, close and slide
        // events to the overrides above.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // syncState is posted to the DrawerLayout's queue so it runs after setUP returns and the
        // current pass finishes, not during it.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

    }

    @Override
    public void onClick(View view) {

        drawerListener.onDrawerContentClick(view);
        mDrawerLayout.closeDrawer(containerView);

    }

    @Override
    public void onContentClick(View view, int position) {
        drawerListener.onDrawerItemSelected(view, position);
        drawerListener.onDrawerContentClick(view);
        mDrawerLayout.closeDrawer(containerView);
    }

    @Override
    public void setSelectPosition(int position) {
        adapterLeft.setSelectedPosition(position);
    }


    /**
     * Turns raw touches into click and long-click callbacks for the child under the finger. Every
     * event goes through the GestureDetector, and a tap-up makes onTouchEvent return true, which
     * fires onClick. Returning false from onInterceptTouchEvent lets the RecyclerView and its
     * children keep receiving the same events, so their own click listeners still work.
     */
    private static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses are reported from the detector callback, using that event's
                    // coordinates to find the child. Nothing fires when no child is under them.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildLayoutPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildLayoutPosition(child));
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }


    public void selectItem(int position) {
        adapterLeft.setSelectedPosition(position);
    }

    /**
     * Only rows named with the message_capital string take this count; the other rows keep theirs.
     */
    public void setNewMessageCount(int count) {
        adapterLeft.setMessageCount(count);
    }

    public void setNewFeedCount(long count) {
        adapterLeft.setFeedCount(count);
    }

    public void setHeaderViewValues() {
        adapterLeft.setHeaderViewValues();
    }

    /**
     * Reverses hotspotBarOpen: hides the hotspot name and close text, shows settings and about
     * again, and restores the closed hotspot icon.
     */
    public void hotspotBarclose(){
        close.setVisibility(View.GONE);
        hotspotActive.setVisibility(View.GONE);
        mImageButtonSettings.setVisibility(View.VISIBLE);
        mImageButtonAbout.setVisibility(View.VISIBLE);
        mImageButtonHotspot.setImageDrawable(getResources().getDrawable(R.drawable.hotspot));
    }

    public void hotspotBarOpen(){

       // Acts only while the fragment is added, because it reads preferences through getActivity
       // and drawables through getResources; otherwise the call does nothing.
       if (isAdded()){
            close.setVisibility(View.VISIBLE);
            hotspotActive.setVisibility(View.VISIBLE);
            hotspotActive.setText(OnPrefManager.init(getActivity()).getHotSpotName());
            mImageButtonSettings.setVisibility(View.GONE);
            mImageButtonAbout.setVisibility(View.GONE);
            mImageButtonHotspot.setImageDrawable(getResources().getDrawable(R.drawable.hotspot_open));
        }


    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume rebinds all rows, so the header statistics and row counts are re-read from
        // their sources.
        adapterLeft.notifyDataSetChanged();
    }
}
