/*
 * Fragment showing a two-page contacts pager under a tab header. Tapping a tab label, or swiping,
 * moves the pager and swaps which tab indicator is visible and which label has the active color.
 * The pager adapter is built in onCreate on the child fragment manager, and onCreateView wires the
 * views to it, so onCreate must run first. The menu and search buttons open YoPhoneBook with
 * different "Message" extras, and the rescan button asks the visible page to refresh. Screen
 * tracking starts in onResume and stops in onPause.
 */
package com.miradex.yoapp;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import unnamed.AnalyticsTracker;
import unnamed.ContactsPagerAdapter;

@SuppressWarnings("deprecation")
public class YoContacts extends Fragment  {

	/**
	 * Implemented by the pager pages that the rescan button refreshes; the visible page is cast to
	 * this type.
	 */
	public interface ContactsRefreshListener {
	    void refresh();
	}
	    
	/**
	 * Created in onCreate with the child fragment manager; the rescan handler reads that manager
	 * back from it to find the visible page.
	 */
	ContactsPagerAdapter pagerAdapter;
			
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    getActivity();
	    // The child manager nests the pages inside this fragment rather than in the activity.
	    FragmentManager fragmentManager = getChildFragmentManager();
	    pagerAdapter = new ContactsPagerAdapter(fragmentManager);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{	
		final View mv;		
				
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		mv = inflater.inflate(R.layout.h_c_contacts, container, false);
		
	// Any exception while wiring the views is printed and swallowed, and the inflated view is
	// still returned, possibly with some listeners unset.
	try{	
		// the shared font is created once and reused
		final TextView tv1 = (TextView) mv.findViewById(R.id.textView1);
		ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(getActivity());
		if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi == null) {
			ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(
					ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(), "fonts/neris_semi.otf");
		}
		tv1.setTypeface(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi);
		
		final TextView tv2 = (TextView) mv.findViewById(R.id.textView2);
		ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(getActivity());
		if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi == null) {
			ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(
					ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(), "fonts/neris_semi.otf");
		}
		tv2.setTypeface(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi);
		
		// This button and the search button both open YoPhoneBook; only the "Message" extra tells
		// the target which button was pressed.
		mv.findViewById(R.id.menue_contact).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				Intent intent = new Intent(getActivity(), YoPhoneBook.class);
			    intent.putExtra("Message", "buttonClicked");    
			    startActivity(intent);	 
				// overridePendingTransition must follow startActivity to apply to that transition;
				// the same animation is used for entering and exiting.
				getActivity().overridePendingTransition(R.anim.bottom_to_top, R.anim.bottom_to_top);
				
			}
		});
		
		
		mv.findViewById(R.id.searchButton).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				Intent intent = new Intent(getActivity(), YoPhoneBook.class);
			    intent.putExtra("Message", "searchButton");    
			    startActivity(intent);	 
				getActivity().overridePendingTransition(R.anim.bottom_to_top, R.anim.bottom_to_top);
				
			}
		});
		
		
		final Button rescanButton = (Button) mv.findViewById(R.id.rescanButton);
		ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(getActivity());
		if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi == null) {
			ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(
					ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(), "fonts/neris_semi.otf");
		}
		rescanButton.setTypeface(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi);
		
		
		
		mv.findViewById(R.id.rescanButton).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				ContactsRefreshListener refreshListener = null;
				
			    // the first page the user can see gets refreshed
			    List<Fragment> fragments = pagerAdapter.fragmentManager.getFragments();
			    for (Fragment f : fragments) {
			        if (f.getUserVisibleHint()) {
			            refreshListener = (ContactsRefreshListener)f;
			            break;
			        }
			    }

			    refreshListener.refresh();
	 
				
			}
		});
		
		final ViewPager viewPager = (ViewPager) mv.findViewById(R.id.viewPager);
		// ViewPager raises any limit below 1 to 1, so the neighbouring page is still kept alive.
		viewPager.setOffscreenPageLimit(0);
		viewPager.setAdapter(pagerAdapter);
		// The initial state matches page 0: the first indicator is shown, the first label has the
		// active color and the second has the inactive one.
		mv.findViewById(R.id.first_tab).setVisibility(View.VISIBLE);
		mv.findViewById(R.id.second_tab).setVisibility(View.INVISIBLE);
		tv1.setTextColor(Color.parseColor("#123456"));
		tv2.setTextColor(Color.parseColor("#acacac"));
		viewPager.setCurrentItem(0);
		
		// Tapping a label sets the tab state directly and also moves the pager; onPageSelected
		// then applies the same state again when the page changes.
		mv.findViewById(R.id.first_text).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				mv.findViewById(R.id.first_tab).setVisibility(View.VISIBLE);
				mv.findViewById(R.id.second_tab).setVisibility(View.INVISIBLE);
				tv1.setTextColor(Color.parseColor("#123456"));
				tv2.setTextColor(Color.parseColor("#acacac"));
				viewPager.setCurrentItem(0);
				
			}
		});
		
		
		mv.findViewById(R.id.second_text).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				mv.findViewById(R.id.first_tab).setVisibility(View.INVISIBLE);
				mv.findViewById(R.id.second_tab).setVisibility(View.VISIBLE);
				tv1.setTextColor(Color.parseColor("#acacac"));
				tv2.setTextColor(Color.parseColor("#123456"));
				viewPager.setCurrentItem(1);
				
			}
		});
		
		 // Keeps the tab header in step with swipes; any position other than 0 is shown as the
		 // second tab.
		 viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			   @Override
			   public void onPageScrollStateChanged(int arg0) {

			   }

			   @Override
			   public void onPageScrolled(int arg0, float position, int arg2) {

			   }

			   @Override
			   public void onPageSelected(int position) {

				   if(position == 0) {
						
					   mv.findViewById(R.id.first_tab).setVisibility(View.VISIBLE);
						mv.findViewById(R.id.second_tab).setVisibility(View.INVISIBLE);
						tv1.setTextColor(Color.parseColor("#123456"));
						tv2.setTextColor(Color.parseColor("#acacac"));
						
						
				   } else {
					   
					   mv.findViewById(R.id.first_tab).setVisibility(View.INVISIBLE);
						mv.findViewById(R.id.second_tab).setVisibility(View.VISIBLE);
						tv1.setTextColor(Color.parseColor("#acacac"));
						tv2.setTextColor(Color.parseColor("#123456"));
						
						
					   
				   }
				   
			   }

			});
		
		
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mv;
		
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    
	    // Paired with stopScreen in onPause, so each visible period of this screen is tracked as
	    // "Contact".
	    AnalyticsTracker.startScreen(getActivity(), "Contact");

	}
	    
	@Override
	public void onPause() {
	    super.onPause();
	 
	    AnalyticsTracker.stopScreen();

	}
	 	
}
