/*
 * Shows the activity feed in a RecyclerView, fills it from stored feed items once the host
 * activity exists, and inserts live items that ActivityFeedControl pushes through the FeedCallBack
 * methods. onResume registers this fragment as the controller's callback and turns view mode on,
 * onPause turns view mode off, and onDestroyView does both teardown steps. previousTime is shared
 * state: addDateHeader records each day that got a header row, and newItemAdd reads it to choose
 * an insert position. Taps on a row's profile picture or owner ID are routed by feed type to
 * content details, the savings screen, a conversation or a buddy profile.
 */
package com.miradex.activity_feed.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.miradex.activity_feed.adapter.ActivityFeedAdapter;
import com.miradex.activity_feed.callback.FeedCallBack;
import com.miradex.activity_feed.callback.HeaderCallBack;
import com.miradex.activity_feed.control.ActivityFeedControl;
import com.miradex.activity_feed.data_provider.ActivityFeedDataProvider;
import com.miradex.activity_feed.model.ContentFeed;
import com.miradex.activity_feed.model.Feed;
import com.miradex.activity_feed.model.HeaderFeed;
import com.miradex.activity_feed.model.NewUserFeed;
import com.miradex.analytics.TrackerFragment;
import com.miradex.content.Content;
import com.miradex.layer.control.DiscoverControl;
import com.miradex.layer.control.util.TextUtil;
import com.miradex.message.control.Constant;
import com.miradex.message.control.UserSelectionControl;
import com.miradex.message.control.Util;
import com.miradex.message.data.model.HyperNetBuddy;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.mediagallery.activity.FileDetailsActivity;
import com.miradex.yoapp.mediagallery.loader.PublishedMediaLoader;
import com.miradex.yoapp.mysavings.YoMySavings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ActivityFeedFragment extends TrackerFragment implements FeedCallBack, ActivityFeedAdapter.ActivityFeedRecyclerItemClicked, HeaderCallBack {
	
	private static final int ARG_SECTION_NUMBER = 2;	
	/**
	 * Day keys in MM/dd/yyyy form that already have a header row in the adapter; filled only by
	 * addDateHeader and cleared when the view is rebuilt.
	 */
	private ArrayList<String> previousTime = new ArrayList<>();

	private RecyclerView mRecyclerView;
	private Activity activity;
	private LinearLayout blankLayout;


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater,container,savedInstanceState);


		return inflater.inflate(R.layout.activityfeed_fragment,container,false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		activity = getActivity();

		// initView must run before loadView, because loadView reaches the adapter through
		// getFeedAdapter, which only finds one after initView sets it.
		initView();

		loadView();

		ActivityFeedControl.onControl().updateUnSeenFeed(activity);

	}
	
	private void initView()
	{
		previousTime.clear();
		mRecyclerView = getRecyclerView();
		// getView is non-null here because onCreateView returned the inflated layout before
		// onActivityCreated runs.
		blankLayout = (LinearLayout) getView().findViewById(R.id.blank_layout);
	
		if (mRecyclerView != null)
		{
			mRecyclerView.setHasFixedSize(true);
			LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
			mRecyclerView.setLayoutManager(layoutManager);
	       
			// This fragment is passed twice, so the adapter can reach it through the listener
			// interfaces it implements.
			mRecyclerView.setAdapter(new ActivityFeedAdapter(activity, this, this));
	    }
	}

	/**
	 * Returns null once the view is gone; every caller here dereferences the result directly, so
	 * they rely on the view being present.
	 */
	private ActivityFeedAdapter getFeedAdapter()
	{
		RecyclerView mRecyclerview = getRecyclerView();

		if(mRecyclerview != null)
		{
			return (ActivityFeedAdapter)mRecyclerview.getAdapter();
		}

		return null;
	}


	/**
	 * The cast requires a NewUserFeed or one of its subclasses, such as ContentFeed or
	 * PublishContentFeed; the buddy is matched by id against the discovered list.
	 */
	private void gotoBuddyProfile(Feed obj,int position)
	{
		String friendId, friendName;
		HyperNetBuddy buddy = null;

		NewUserFeed newFeed = (NewUserFeed) obj;
		friendId = newFeed.userId;
		friendName = newFeed.userName;
		List<HyperNetBuddy> buddyList =  DiscoverControl.getDiscoveredBuddies();
		// Linear search; the first buddy whose id matches is used.
		for(int i = 0; i < buddyList.size(); i++)
		{
			if(friendId.equals(buddyList.get(i).getId()))
			{
				buddy = buddyList.get(i);
				break;
			}
		}

		// The row is refreshed before navigating, whether or not a buddy was found.
		getFeedAdapter().updateItem(obj,position);


		if(buddy != null)
		{
			goHypernetBuddyProfile(buddy);
		}
		else
		{
			Util.toast(friendName + " " + getResources().getString(R.string.not_in_hypernet));
		}
	}
	
	private void loadView()
	{
		loadView(null);
	}
	
	/**
	 * A null list shows the empty-state layout; a non-null list, even an empty one, goes to the
	 * adapter and leaves the blank layout as it is.
	 */
	private void loadView(Feed feedModel)
	{
		if(feedModel == null)
		{
		    List<Feed> feedList = ActivityFeedDataProvider.getInstance(activity).getAllFeed();
		    if(feedList == null)
		    {
		    	showBlankLayout();
		    	return;
		    }
		    getFeedAdapter().addItem(feedList);
		}

	}
	
	/**
	 * Each toggle acts only when the current state is the opposite one, so repeated calls are
	 * no-ops.
	 */
	private void showBlankLayout()
	{
		if(blankLayout.getVisibility() == View.GONE)
		{
			blankLayout.setVisibility(View.VISIBLE);
			mRecyclerView.setVisibility(View.GONE);
		}
	}
	
	private void hideBlankLayout()
	{
		if(mRecyclerView.getVisibility() == View.GONE)
		{
			mRecyclerView.setVisibility(View.VISIBLE);
			blankLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		ActivityFeedControl.onControl().initCallBack(this);

		ActivityFeedControl.onControl().initViewMode(true);


	}

	@Override
	public void onPause() {
		super.onPause();
		ActivityFeedControl.onControl().initViewMode(false);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the callback stops the controller from delivering feeds to this fragment after
		// its view is gone.
		ActivityFeedControl.onControl().initCallBack(null);
		ActivityFeedControl.onControl().initViewMode(false);

	}


	private RecyclerView getRecyclerView()
	{
		View v = getView();
		if (v == null)
		{
			return null;
		}

		return (RecyclerView) v.findViewById(R.id.activity_feed_recycler_view);
	}

	/**
	 * When the item's day already has a header, the item goes to position 1, which assumes that
	 * header is the top row; otherwise it goes to position 0. For example, a second item from a
	 * day already in previousTime lands at 1.
	 */
	private void newItemAdd(Feed feedModel)
	{
		hideBlankLayout();
		String currentDate = getDateFromTimeStamp(feedModel.timeStamp);

		if(previousTime.contains(currentDate))
		{
			getFeedAdapter().addItem(1,feedModel);
		}
		else
		{
			getFeedAdapter().addItem(0,feedModel);
		}

	}


	private void goHypernetBuddyProfile(HyperNetBuddy obj)
	{
		if(obj!= null)
			UserSelectionControl.getInstance().viewProfile(getActivity(), obj);
	}

	@Override
	public void onNewFeed(final Feed contentFeed)
	{
		// Feeds can arrive on a background thread; adapter changes must happen on the main thread,
		// so off-main calls are posted through runOnUiThread.
		if(Looper.myLooper() == Looper.getMainLooper())
		{
			newItemAdd(contentFeed);
		}
		else
		{
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					newItemAdd(contentFeed);
				}
			});
		}
	}

	@Override
	public void updateFeed(int feedId)
	{
		// Looks up the row by feed id and passes the same item back to the adapter to refresh it.
		int position = getFeedAdapter().getFeedPositionById(feedId);
		Feed model = getFeedAdapter().getItem(position);
		getFeedAdapter().updateItem(model,position);
	}




	private void goToContentDetailPage(ContentFeed contentFeed)
	{
		// Returns without navigating when there is no feed or no stored content for its
		// transaction id.
		if(contentFeed == null)
			return;

		Content content = ActivityFeedDataProvider.getInstance(activity.getApplicationContext()).getContentFromContentTransaction(contentFeed.transactionId);

		if(content == null)
			return;


		ArrayList<Content> contentList = new ArrayList<Content>();

		Intent intent = new Intent(activity, FileDetailsActivity.class);


		ContentModel item = PublishedMediaLoader.getInstance().getMatchItem(content.getFilePath());


		// The description extra is added only when the published media loader has an item for the
		// same file path.
		if(item != null)
			intent.putExtra("description",item.getFileDescription());

		intent.putExtra("for_details", true);
		intent.putExtra("publish_only", true);
		intent.putExtra("from_myprofile", true);

		intent.putExtra("like_value", content.getLikeCount());
		intent.putExtra("download_value", content.getDownloadCount());
		intent.putExtra("share_value", content.getReshareCount());


		content.setBluryBitmap(null);

		contentList.add(content);

		intent.putExtra("publish_only", true);
		intent.putExtra("from_myprofile", true);

		intent.putExtra("content", content);
		intent.putExtra("contentList", contentList);
		// Index 0 selects the single entry in contentList.
		intent.putExtra("selectedItemPosition", 0);


		startActivity(intent);
		activity.overridePendingTransition(R.anim.right_to_left, R.anim.anim_status_left_right);
	}


	@Override
	public void recyclerViewItemClicked(View v, int position)
	{
		int id = v.getId();

		Feed model = getFeedAdapter().getItem(position);
		// Only taps on the profile picture or owner ID act; taps on any other view in the row do
		// nothing.
		if (id == R.id.btnProfilepic || id == R.id.tvOwnerID )
		{
			getFeedAdapter().updateItem(model,position);

			switch (model.type)
			{

				// content feeds
				case Constant.ActivityType.CONTENT_LIKE:
				case Constant.ActivityType.CONTENT_RESHARE:
				case Constant.ActivityType.CONTENT_DOWNLOAD:
					// Like, reshare and download items must be ContentFeed instances for this
					// cast.
					goToContentDetailPage((ContentFeed) model);

				break;

				case Constant.ActivityType.DATA_SAVE:
					// Replaces the host's mainContent container with the savings screen; nothing
					// is added to the back stack.
					getActivity().getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.mainContent, new YoMySavings())
							.commit();
					break;

				case Constant.ActivityType.USER_USING_YO:
					NewUserFeed newUserFeed = (NewUserFeed) model;
					String friendId = newUserFeed.userId;
					// A null or empty user id ends the click without opening a conversation.
					if(friendId == null || TextUtil.isEmpty(friendId))
						return;
					UserSelectionControl.getInstance().startConversation(getActivity(), friendId);
					break;
				// The friendship and every publish type open the buddy profile, so these feeds
				// must be NewUserFeed instances.
				case Constant.ActivityType.USER_FRIENDS_WITH_YOU:
					gotoBuddyProfile(model,position);
					break;
				case Constant.ActivityType.PUBLISHED_NEW_PHOTO:
					gotoBuddyProfile(model,position);
					break;
				case Constant.ActivityType.PUBLISHED_NEW_VIDEO:
					gotoBuddyProfile(model,position);
					break;
				case Constant.ActivityType.PUBLISHED_NEW_AUDIO:
					gotoBuddyProfile(model,position);
					break;
				case Constant.ActivityType.PUBLISHED_NEW_VOICE:
					gotoBuddyProfile(model,position);
					break;
				case Constant.ActivityType.PUBLISHED_NEW_FILE:
					gotoBuddyProfile(model,position);
					break;
				case Constant.ActivityType.PUBLISHED_NEW_APK:
					gotoBuddyProfile(model,position);
					break;
				case Constant.ActivityType.PUBLISHED_NEW_CONTENT:
					gotoBuddyProfile(model,position);
					break;
				default:
					break;
			}

		}


	}
	
	/**
	 * Gives Today, Yesterday, or the full weekday name in the default locale; any older day also
	 * gets just its weekday name.
	 */
	private String headerStringCalculator(long timeStamp)
	{
		if(isToday(timeStamp))
		{
			return getString(R.string.today);
		}
		else if(isYesterday(timeStamp))
		{
			return getString(R.string.yesterday);
		}
		SimpleDateFormat df = new SimpleDateFormat("EEEE");
		return df.format(timeStamp);
	
	}

	private boolean isToday(long timeStamp)
	{
		return DateUtils.isToday(timeStamp);
	}

	/**
	 * Compares the formatted date of one day before now with the timestamp's date, so the test is
	 * by calendar day: a timestamp from 23:59 the previous day counts as yesterday even if it is
	 * minutes old.
	 */
	private boolean isYesterday(long timeStamp)
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, -1);
		String yesterday = dateFormat.format(calendar.getTime());

		String compareDate = getDateFromTimeStamp(timeStamp);
		return yesterday.equals(compareDate);
	}


	/**
	 * Formats in the default time zone; the result is the day key stored in previousTime.
	 */
	private String getDateFromTimeStamp(long timeStamp)
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
		Date date = new Date(timeStamp);
		return dateFormat.format(date);
	}

	/**
	 * The header row carries only its text and the HEADER type; id and timestamp keep their
	 * defaults.
	 */
	private Feed getHeaderModel(Feed model)
	{

		HeaderFeed headerModel = new HeaderFeed();
		headerModel.headerText = headerStringCalculator(model.timeStamp);
		// header row type
		headerModel.type = Constant.ActivityType.HEADER;

		return headerModel;

	}

	/**
	 * Inserts at most one header per day key and returns true only when a row was inserted. For
	 * two items from the same day, the first call adds a header and returns true, and the second
	 * returns false.
	 */
	@Override
	public boolean addDateHeader(Feed model, int position)
	{

		boolean headerAdded = false;

		String day = getDateFromTimeStamp(model.timeStamp);

		if(!previousTime.contains(day))
		{
			Feed headerModel = getHeaderModel(model);
			getFeedAdapter().addMarker(position, headerModel);
			headerAdded = true;
			previousTime.add(day);

		}

		return headerAdded;
	}

	@Override
	public void goToProfile(Feed model, int position)
	{
		gotoBuddyProfile(model,position);
	}
}
