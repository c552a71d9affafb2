/*
 * Shows the timeline tab as a swipeable list holding the newest non-archived message of each
 * conversation. The list reloads on every resume and whenever a "TimeLine_Message" broadcast
 * carries a message with both sender and recipient. onResume starts a TimelineLoader on the thread
 * pool, registers the MessageReceiver and installs the swipe listener, and onPause unregisters
 * that receiver, so the two calls must stay paired. TimelineLoader queries the message database in
 * the background, then on the UI thread fills or refills one shared adapter and restores the
 * scroll position saved by the scroll listener. Tapping a row after a swipe choice has started
 * arms a timer of about 3.7 seconds that marks the conversation read, and the static itemCountdown
 * tracks one such timer at a time.
 */
package com.miradex.yoapp;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.miradex.yoapp.third_parties.swipelistview.SwipeListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import unnamed.AnalyticsTracker;
import unnamed.AppState;
import unnamed.AudioSender;
import unnamed.ContactUpdate;
import unnamed.ConversationHelper;
import unnamed.DatabaseProvider;
import unnamed.LoadingDialog;
import unnamed.MessageDatabase;
import unnamed.MessageTextFormatter;
import unnamed.SwipeListViewListener;
import unnamed.TimelineAdapter;
import unnamed.TimelineItem;

public class YoTimeline extends Fragment {
	/**
	 * Timer of the most recently tapped row. It is static, so the receiver and any timeline
	 * instance cancel the same timer.
	 */
	public static CountDownTimer itemCountdown;
	/**
	 * Set by the loader to true only when both AudioSender checks, for Wi-Fi and for mobile,
	 * report no connection.
	 */
	public static boolean isEmptyTimelineOnline;
	/**
	 * Scroll row saved on each scroll state change and restored after every reload. The receiver
	 * resets it to 0 when a new message arrives.
	 */
	int firstVisiblePosition;
	LinearLayout emptyView;
	SwipeListView timelineListView;
	TimelineAdapter adapter;
	ProgressBar progressBar;
	/**
	 * Position of the tapped row waiting for its read timer, or -1 when there is none.
	 */
	int selectedPosition;
	private boolean hasPendingUpdate = false;
	private MessageDatabase timelinePrefs;
	private View rootView;
	/**
	 * Pixel offset of the first visible row's top, passed with firstVisiblePosition to
	 * setSelectionFromTop.
	 */
	int firstVisibleTop = 0;
	// 0 = idle, 1 = a swipe choice has started
	int swipeState = 0;
	/**
	 * Created once per fragment, so onPause unregisters the same instance that onResume
	 * registered.
	 */
	private MessageReceiver messageReceiver = new MessageReceiver();

	public YoTimeline() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.activity_yotimeline, container, false);
		timelineListView = (SwipeListView) rootView.findViewById(R.id.timelineListView);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
		this.timelinePrefs = DatabaseProvider.get(getActivity());
		this.emptyView = (LinearLayout) rootView.findViewById(R.id.emptyView);
		// Reset whenever the view is rebuilt, so a new view starts at the top with no row
		// selected.
		this.selectedPosition = -1;
		firstVisiblePosition = 0;
		firstVisibleTop = 0;

		// Requires the host activity to be a MainActivity, because the handler casts it to reach
		// tabHost and switch to tab index 2.
		rootView.findViewById(R.id.yo_contacts_tab_opener).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).tabHost.setCurrentTab(2);
			}
		});

		timelineListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Saved on every scroll state change, including when scrolling stops, so a reload
				// can return to the same row. An empty list gives an offset of 0.
				firstVisiblePosition = timelineListView.getFirstVisiblePosition();
				View v = timelineListView.getChildAt(0);
				firstVisibleTop = (v == null) ? 0 : v.getTop();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsTracker.trackScreen(getActivity(), "Timeline");
		// Locks the screen to portrait while the timeline is visible, and onPause releases the
		// lock.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Runs on the thread pool so the database query stays off the UI thread. onPostExecute
		// then updates this fragment's views.
		new TimelineLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		if (null != LoadingDialog.current && LoadingDialog.current.isShowing()) {
			LoadingDialog.current.dismiss();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("TimeLine_Message");
		// Registered on each resume and unregistered in onPause, which keeps the receiver active
		// only while the fragment is in front.
		getActivity().registerReceiver(messageReceiver, filter);

		// Any choice in progress before a pause is dropped, so taps do nothing until a new swipe
		// choice starts.
		swipeState = 0;
		final YoTimeline self = this;
		timelineListView.setSwipeListViewListener(new SwipeListViewListener() {
			@Override
			public void onStartOpen(int position) {
				// The bounds check skips positions reported after the adapter has shrunk.
				if (adapter.getCount() > position) {
					TimelineItem item = adapter.getItem(position);
					// Opening a row stops that row's pending read timer.
					if (null != item.countdown) {
						item.countdown.cancel();
					}
				}
			}

			@Override
			public void onChoiceStarted() {
				swipeState = 1;
			}

			@SuppressLint("NewApi")
			@Override
			public void onDismiss(int[] reverseSortedPositions) {
				// Rows are removed in the order given. Going from the highest position down keeps
				// the lower positions valid as the loop goes on.
				for (int position : reverseSortedPositions) {
					if (adapter.getCount() > position) {
						TimelineItem item = adapter.getItem(position);
						adapter.remove(item);
						adapter.notifyDataSetChanged();

                        AudioSender.init();
						AudioSender.logEvent(null, null, self.getActivity().toString(), getActivity());
						timelineListView.ˋ(position);
					}
				}
				// Once the last row is gone, the list is swapped for the empty view. The
				// visibility check keeps the swap from running twice.
				if (adapter.getCount() == 0) {
					if (emptyView.getVisibility() == View.INVISIBLE) {
						timelineListView.setVisibility(View.INVISIBLE);
						emptyView.setVisibility(View.VISIBLE);
					}
				}
			}

			@SuppressLint("NewApi")
			@Override
			public void onClickFrontView(final int i) {
				if (adapter.getCount() > i) {
					// Taps act only after onChoiceStarted has set swipeState to 1.
					if (self.swipeState == 1) {
						final TimelineItem item = (TimelineItem) timelineListView.getAdapter().getItem(i);
						// Tapping a different row calls ˋ on the previous row and stops its timer,
						// so only one read timer runs at a time.
						if (selectedPosition != -1 && selectedPosition != i) {
							timelineListView.ˋ(selectedPosition);
							if (null != itemCountdown) {
								itemCountdown.cancel();
							}
						}
						selectedPosition = i;
						itemCountdown = item.countdown;
						// Ticks are ignored. Only onFinish acts, about 3.7 seconds after the tap.
						itemCountdown = new CountDownTimer(3700, 1000) {
							public void onTick(long millisUntilFinished) {
							}

							public void onFinish() {
								// If selectedPosition has been reset to -1 in the meantime,
								// nothing is marked read. swipeState goes back to 0 in either
								// case.
								if (selectedPosition != -1) {
                                    ConversationHelper.getInstance(self.getActivity());
                                    ConversationHelper.markRead(self.getActivity(), item);
									timelineListView.ˊ(selectedPosition);
									selectedPosition = -1;
								}
								self.swipeState = 0;
							}
						}.start();
						(item).countdown = itemCountdown;
					}
				}
			}
		});

		timelineListView.setSwipeMode(1);
		timelineListView.setSwipeActionLeft(0);
		timelineListView.setSwipeActionRight(0);

		// Zero dp converts to zero pixels at any density.
		timelineListView.setOffsetLeft(convertDpToPixel(0f));
		timelineListView.setOffsetRight(convertDpToPixel(0f));

		timelineListView.setAnimationTime(400);
	}
	@Override
    public void onPause() {
		super.onPause();
		AnalyticsTracker.endSession();
		// Releases the portrait lock set in onResume.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		// Matches the registration in onResume. Unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		getActivity().unregisterReceiver(messageReceiver);
	}

    // Loads the latest message of each conversation for the timeline.
    final class TimelineLoader extends
    		AsyncTask {
    	private ArrayList<TimelineItem> items;
    	/**
    	 * Keeps the enclosing fragment for use on the background thread.
    	 */
    	private YoTimeline owner = YoTimeline.this;

    	@Override
    	protected final void onPreExecute() {
    		super.onPreExecute();
    		// The spinner shows only on the first load. Later reloads keep the existing list on
    		// screen.
    		if (null == adapter) {
    			progressBar.setVisibility(View.VISIBLE);
    		} else {
    			progressBar.setVisibility(View.GONE);
    		}
    	}

		@Override
		protected final Object doInBackground(Object... params) {
            AudioSender.init();
            if ( !AudioSender.isWifiConnected(getActivity())) {
                AudioSender.init();
                if ( !AudioSender.isMobileConnected(getActivity())) {
                    isEmptyTimelineOnline = true;
                } else {
                    isEmptyTimelineOnline = false;
                }
            } else {
                isEmptyTimelineOnline = false;
            }
            ConversationHelper helper = ConversationHelper.getInstance(owner.getActivity());
            FragmentActivity activity = owner.getActivity();
            ArrayList<TimelineItem> list = new ArrayList<>();
            // Groups messages by identifier and keeps MAX(_time) for each group. Under SQLite's
            // bare-column rule, the other columns come from that latest row. The contact name
            // comes from YO_DB through a LEFT JOIN and is null when there is no match. Identifiers
            // flagged OldButBlocked in temp_users are left out, and the newest conversation comes
            // first. Column indices: 0 time, 1 image id, 2 identifier, 3 message, 5 friend type, 6
            // type, 7 message type, 8 status, 9 archive flag, 10 name.
            Cursor cursor = DatabaseProvider.get(activity).db
                    .rawQuery("SELECT MAX(m._time), m._u_identifir_img, m._u_identifir, m._message, m._ip, m._friend_type, m._type, m._msg_type, m._status, m._arc, yd.cName, m._co_id FROM messages AS m LEFT JOIN YO_DB AS yd ON m._u_identifir = yd.cQueue_Name WHERE m._u_identifir NOT IN (SELECT _qname FROM temp_users WHERE _bflag == \"OldButBlocked\") GROUP BY m._u_identifir ORDER BY m._time DESC",
                    null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // only conversations that are not archived
                    if (cursor.getString(9).equalsIgnoreCase("0")) {
                        String msgType = cursor.getString(7);
                        String message = cursor.getString(3);
                        String text = null;
                        // Text is formatted and each media type gets a fixed string. A type that
                        // matches no branch leaves text null, and the row is skipped.
                        if (msgType.equals(AppState.TEXT_MESSAGE)) {
                            text = MessageTextFormatter.format(message);
                        } else if (msgType.equals(AppState.PHOTO_MESSAGE)) {
                            text = helper.context.getResources().getString(R.string.timeline_photo_message);
                        } else if (msgType.equals(AppState.VIDEO_MESSAGE)) {
                            text = helper.context.getResources().getString(R.string.timeline_video_message);
                        } else if (msgType.equals(AppState.AUDIO_MESSAGE)) {
                            text = helper.context.getResources().getString(R.string.timeline_audio_message);
                        } else if (msgType.equals(AppState.FILE_MESSAGE)) {
                            text = helper.context.getResources().getString(R.string.timeline_file_message);
                        } else if (msgType.equals(AppState.MUSIC_MESSAGE)) {
                            text = helper.context.getResources().getString(R.string.timeline_music_message);
                        } else if (msgType.contains(AppState.FILE_MESSAGE)) {
                            text = helper.context.getResources().getString(R.string.timeline_file_message);
                        }
                        if (text != null) {
                            TimelineItem item = new TimelineItem();
                            item.name = cursor.getString(10);
                            item.message = text;
                            String time = cursor.getString(0);
                            String date = ConversationHelper.formatDate(time);
                            String displayTime;
                            // messages from today show the time, older ones the date
                            if (!date.equalsIgnoreCase(new SimpleDateFormat("MM-dd-yy").format(new Date()))) {
                                displayTime = ConversationHelper.formatDate(time);
                            } else {
                                AudioSender.init();
                                displayTime = AudioSender.formatTime(helper.context, time);
                            }
                            item.displayTime = displayTime;
                            item.time = cursor.getString(0);
                            item.imageIdentifier = cursor.getString(1);
                            // A friend type of "0" becomes friendFlag "1", and any other value
                            // becomes "0".
                            if (cursor.getString(5).equals("0")) {
                                item.friendFlag = "1";
                            } else {
                                item.friendFlag = "0";
                            }
                            item.status = cursor.getString(8);
                            item.identifier = cursor.getString(2);
                            item.type = cursor.getString(6);
                            item.updateValue = "0";
                            item.hasUpdate = "0";
                            // contactUpdates is scanned only when AppState.updateQueue is not
                            // empty. If several updates match this identifier, the last match's
                            // value is kept.
                            if (!AppState.updateQueue.isEmpty()) {
                                for (ContactUpdate update : AppState.contactUpdates) {
                                    if (update.queueName.equals(cursor.getString(2))) {
                                        item.updateValue = update.value;
                                        item.hasUpdate = "1";
                                    }
                                }
                            }
                            list.add(item);
                        }
                    }
                }
            }
            // Closed once reading is done. items is then picked up by onPostExecute on the UI
            // thread.
            cursor.close();
            items = list;
			return null;
		}

		@Override
		protected final void onPostExecute(Object result) {
			super.onPostExecute((String) result);
			progressBar.setVisibility(View.GONE);
			// A null or empty result shows the empty view in place of the list.
			if (null != items && items.size() > 0) {
				if (emptyView.getVisibility() == View.VISIBLE) {
					emptyView.setVisibility(View.INVISIBLE);
					timelineListView.setVisibility(View.VISIBLE);
				}
				// The adapter is created once and refilled on later loads, so the list always
				// keeps the same adapter object.
				if (adapter == null) {
					adapter = new TimelineAdapter(owner
							.getActivity(), items);
				} else {
					adapter.clear();
					adapter.addAll(items);
				}
				timelineListView.setAdapter(adapter);
				// Restores the saved row and offset after setAdapter has reset the scroll.
				timelineListView.setSelectionFromTop(
						firstVisiblePosition, firstVisibleTop);
			} else {
				if (emptyView.getVisibility() == View.INVISIBLE) {
					timelineListView.setVisibility(View.INVISIBLE);
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		}
    }

    public class MessageReceiver extends BroadcastReceiver {
		private YoTimeline timeline = YoTimeline.this;

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			String message = extras.getString("msg");
			String from = extras.getString("from");
			String to = extras.getString("to");
            // Any pending read timer is stopped before the list refreshes.
            if (null != itemCountdown) {
                itemCountdown.cancel();
            }
			timeline.timelineListView.ˎ.ˎ();
			// Reloads only when msg is not empty and both from and to are present.
			if (message.length() > 0 && from != null && to != null) {
				// Scroll is reset so the newest conversation, which the query sorts first, is in
				// view.
				timeline.firstVisiblePosition = 0;
				timeline.firstVisibleTop = 0;
				timeline.new TimelineLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	private int convertDpToPixel(float dp) {
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		// densityDpi / 160 gives the dp-to-pixel scale. At 480 dpi the scale is 3.0, so 10 dp
		// becomes 30 px, and the int cast truncates any fraction.
		float fpixels = metrics.densityDpi / 160f;
		float px = fpixels * dp;
		return (int) px;

	}
}
