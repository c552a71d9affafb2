/*
 * Fills a pull-to-refresh grid of ContactUpdate entries while AudioSender reports a hotspot or
 * Wi-Fi on, and otherwise shows an empty-state panel whose button opens a dialog to create or
 * close the network. onCreate builds the adapter over localItems and reads the hotspot state.
 * onCreateView wires the views and hands the same adapter and list to YoHyperLocalService.scanner
 * so the scanner can fill them. Each resume or visible hint re-reads the network flags, refills
 * the grid from AppState.localContacts and registers a receiver for new-message broadcasts.
 * Refreshes run RefreshTask, which starts a LocalServiceRunnable thread, and the shared flags
 * hasHotspot, hasNetwork, refreshing and the AppState statics decide which branch each call takes.
 */
package com.miradex.yoapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.internal.widget.AbsSpinnerICS;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miradex.yoapp.library.widget.pulltorefresh.PullToRefreshBase;
import com.miradex.yoapp.library.widget.pulltorefresh.PullToRefreshGridView;
import com.miradex.yoapp.services.YoHyperLocalService;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AddContactDialog;
import unnamed.AnalyticsTracker;
import unnamed.AnalyticsTracker2;
import unnamed.AppState;
import unnamed.AudioSender;
import unnamed.ContactUpdate;
import unnamed.DatabaseProvider;
import unnamed.EventTracker;
import unnamed.HotspotConnector;
import unnamed.HyperLocalAdapter;
import unnamed.HyperLocalScanner;
import unnamed.LocalServiceRunnable;
import unnamed.MessageDatabase;
import unnamed.ParamBuilder;
import unnamed.UserPrefs;

/**
 * Implementing ContactsRefreshListener lets other code call refresh() to rescan this grid.
 */
public class YoHyperLocal extends Fragment implements YoContacts.ContactsRefreshListener {

	/**
	 * Also sent to the tracker under &cd in onCreate.
	 */
	private static final String LOG_TAG = YoHyperLocal.class.getSimpleName();
	PullToRefreshGridView gridView;
	/**
	 * Backing list of the adapter, also given to the scanner as its contacts, so both sides share
	 * one list.
	 */
	private ArrayList<ContactUpdate> localItems;
	private HyperLocalAdapter adapter;
	private LinearLayout emptyMessageLayout;
	private TextView emptyMessageHead;
	private Button tabOpenerButton;
	private Button shareButton;
	String hotspotName;
	private MessageDatabase database;
	/**
	 * Cached results of the AudioSender checks, re-read before most decisions;
	 * createOrCloseNetwork also flips hasHotspot before the hotspot change finishes.
	 */
	boolean hasHotspot = false;
	boolean hasNetwork = false;
	/**
	 * Static, so it is shared by every instance; set on a pull and cleared by resetList or
	 * RefreshTask.onPostExecute.
	 */
	public static boolean refreshing = false;
	private String userName = null;
	/**
	 * One receiver instance, so each unregister call matches the one registered.
	 */
	private final MessageReceiverLocal messageReceiver = new MessageReceiverLocal();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception skips the remaining steps, so fields set later, such as hotspotName or
		// userName, can stay null.
		try {
			database = DatabaseProvider.getInstance(getActivity()
					.getApplication());
			localItems = new ArrayList<ContactUpdate>();
			adapter = new HyperLocalAdapter(getActivity(),
					localItems);
			Context context = getActivity();
			// Only fills the shared context when unset, so the first application context stays in
			// place.
			if (AbsSpinnerICS.RecycleBin.mContext == null && context != null) {
				AbsSpinnerICS.RecycleBin.mContext = context.getApplicationContext();
			}
			// The profile name becomes the default hotspot name offered in the dialog.
			hotspotName = UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext).getProfileName();
			Context context1 = getActivity();
			if (AbsSpinnerICS.RecycleBin.mContext == null && context1 != null) {
				AbsSpinnerICS.RecycleBin.mContext = context1.getApplicationContext();
			}
			userName = UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext).getUserName();
			FragmentActivity activity = getActivity();
			// Creates the tracker singleton on first use only.
			if (AnalyticsTracker2.instance == null) {
				AnalyticsTracker2.instance = new AnalyticsTracker2(activity);
			}
			AnalyticsTracker2 tracker = AnalyticsTracker2.instance;
			// Tags hits with this class's simple name under &cd, then sends one hit whose &t is
			// appview each time the fragment is created.
			tracker.set("&cd", LOG_TAG);
			EventTracker.getInstance().setUsage(EventTracker.HitType.CONSTRUCT_APP_VIEW);
			ParamBuilder builder = new ParamBuilder();
			builder.set("&t", "appview");
			tracker.send(new HashMap(builder.params));
			// Also overwrites AppState.networkName when a hotspot is already on.
			loadNetworkState();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.h_c_a_hyperlocal, container, false);
		// If a view lookup fails, the root view is returned at once, without the database reset or
		// the refresh wiring below.
		try {
			emptyMessageLayout = (LinearLayout) rootView
					.findViewById(R.id.emptyMessage);
			emptyMessageHead = (TextView) rootView
					.findViewById(R.id.emptyMessageHead);
			tabOpenerButton = (Button) rootView
					.findViewById(R.id.yo_hyperlocal_tab_opener);
			// The layout's label, put back when the network is closed.
			tabOpenerButton.setTag(tabOpenerButton.getText());
			shareButton = (Button) rootView
					.findViewById(R.id.yo_hyperlocal_tab_opener_share);
			// the shared fonts are loaded once and cached
			ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(getActivity());
			if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi == null) {
				ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(
						ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(),
						"fonts/neris_semi.otf");
			}
			tabOpenerButton.setTypeface(ActionBarDrawerToggle
					.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi);

			tabOpenerButton.setOnClickListener(new View.OnClickListener() {
				public final void onClick(View v) {
					try {
						final LayoutInflater inflater = LayoutInflater
								.from(getActivity());
						final View view = inflater.inflate(
								R.layout.hotspot_popup_view, null);

						final Button create = (Button) view
								.findViewById(R.id.hotspot_create);
						ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(getActivity());
						if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisLight == null) {
							ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisLight = Typeface.createFromAsset(
									ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(),
									"fonts/neris_light.otf");
						}
						create.setTypeface(ActionBarDrawerToggle
								.ActionBarDrawerToggleImplJellybeanMR2.mNerisLight);

						final EditText text = (EditText) view
								.findViewById(R.id.hotspot_name);
						ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(getActivity());
						if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi == null) {
							ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(
									ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(),
									"fonts/neris_semi.otf");
						}
						text.setTypeface(ActionBarDrawerToggle
								.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi);

						TextView headerView = (TextView) view
								.findViewById(R.id.header);
						ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(getActivity());
						if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi == null) {
							ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(
									ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(),
									"fonts/neris_semi.otf");
						}
						headerView.setTypeface(ActionBarDrawerToggle
								.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi);

						// Falls back to the hotspot string resource when no profile name was
						// found.
						if (hotspotName == null) {
							hotspotName = getResources().getString(
									R.string.hotspot);
						}

						// Adds the YO- prefix and cuts the result to 15 characters; a profile name
						// of Downtown Coffee gives YO-Downtown Coffee, 18 characters, cut to
						// YO-Downtown Cof.
						AppState.networkName = "YO-" + hotspotName;
						try {
							if (AppState.networkName.length() > 15) {
								AppState.networkName = AppState.networkName.substring(0, 15);
							}
							text.setText(AppState.networkName);
							// Puts the cursor after the proposed name.
							text.setSelection(AppState.networkName.length());
						} catch (Exception e) {
							e.printStackTrace();
						}
						final AlertDialog.Builder builder = new AlertDialog.Builder(
								getActivity());
						builder.setView(view);
						final AlertDialog dialog = builder.create();
						dialog.show();
						// The text is read again on tap, so the user's edits are used; an empty
						// name shows a toast and leaves the dialog open.
						create.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								AppState.networkName = text.getText().toString();
								if (AppState.networkName.length() == 0) {
									Toast.makeText(getActivity(),
											R.string.hotspot_name,
											Toast.LENGTH_LONG).show();
								} else {
									createOrCloseNetwork();
									dialog.cancel();
								}

							}
						});

					} catch (Exception e) {
						// If building the dialog fails, the network is toggled directly with
						// whatever AppState.networkName holds.
						e.printStackTrace();
						createOrCloseNetwork();
					}
				}
			});

			shareButton.setOnClickListener(new View.OnClickListener() {
				public final void onClick(View v) {
					try {
						// The object is not kept; any effect comes from the AddContactDialog
						// constructor.
						new AddContactDialog(getActivity());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			gridView = (PullToRefreshGridView) rootView
					.findViewById(R.id.yoGrid);
			// The adapter goes on the inner GridView, not on the pull-to-refresh wrapper.
			gridView.getRefreshableView().setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
			return rootView;
		}

		try {
			// Each view creation resets every row with cIs_local = '1' back to '0', so local flags
			// from earlier do not carry over; any error is ignored.
			database.db
					.execSQL("UPDATE YO_DB SET cIs_local = '0' WHERE cIs_local = '1'");
		} catch (Exception e) {
		}

		try {

			// Only a pull from the top starts a refresh; onPullUpToRefresh is left empty.
			gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			gridView.setEnabled(false);
			gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<GridView> refreshView) {
					// The flags are re-read on each pull. With either one on, RefreshTask ends the
					// spinner later; otherwise the list is reset and the spinner ends here.
					refreshing = true;
					AudioSender.getInstance();
					hasHotspot = AudioSender.isHotspotEnabled(getActivity());
					AudioSender.getInstance();
					hasNetwork = AudioSender.isWifiConnected(getActivity());
					if (hasHotspot || hasNetwork) {
						runRefreshTask();
					} else {
						try {
							AudioSender.getInstance();
							AudioSender.updateConnectedUsers();
							// The empty panel only appears when no connected users remain after
							// updateConnectedUsers.
							if (AppState.connectedUsers.isEmpty()) {
								showEmptyMessage();
							}
							resetList();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// No task runs in this branch, so the spinner has to be stopped directly.
						if (gridView != null) {
						gridView.onRefreshComplete();}
					}
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<GridView> refreshView) {

				}
			});

			// The scanner is static and may be null when the service has not started it; then it
			// is wired later in runRefreshTask.
			HyperLocalScanner localService = YoHyperLocalService.scanner;
			if (localService != null) {
				localService.adapter = adapter;
				localService.contacts = localItems;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Visible registers the receiver and refreshes; hidden unregisters it. The exception from
		// unregistering a receiver that is not registered, or from a null activity, is ignored.
		if (isVisibleToUser) {
			registerReceiverAndRefresh();
		} else {
			try {
				getActivity().unregisterReceiver(messageReceiver);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onPause() {
		// Ends the analytics session, clears the new-message flag and stops any spinner before
		// unregistering.
		super.onPause();
		AnalyticsTracker.endSession();
		AppState.hasNewLocalMessage = false;
		if (gridView != null)
		gridView.onRefreshComplete();
		try {
			getActivity().unregisterReceiver(messageReceiver);
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsTracker.startSession(getActivity(), "YoLocalFriends");
		registerReceiverAndRefresh();
	}

	/**
	 * Shared by onResume and setUserVisibleHint(true).
	 */
	private void registerReceiverAndRefresh() {
		try {
			loadNetworkState();
			AudioSender.getInstance();
			hasHotspot = AudioSender.isHotspotEnabled(getActivity());
			AudioSender.getInstance();
			hasNetwork = AudioSender.isWifiConnected(getActivity());

			// With a network, the grid is rebuilt from AppState.localContacts; without one, the
			// list is reset and the empty panel may show.
			if (hasHotspot || hasNetwork) {
				updateAdapter();
			} else {
				try {
					AudioSender.getInstance();
					AudioSender.updateConnectedUsers();
					if (AppState.connectedUsers.isEmpty()) {
						showEmptyMessage();
					}
					resetList();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Only broadcasts with action fav_broadcast_local reach messageReceiver.
			IntentFilter filter = new IntentFilter();
			filter.addAction("fav_broadcast_local");
			getActivity().registerReceiver(messageReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateAdapter() {
		try {
			if (adapter != null) {
				// A null entry is always added first, as in resetList, so HyperLocalAdapter has to
				// accept null items.
				adapter.clear();
				adapter.add(null);
				AppState.localContacts.size();
				// A pending rescan starts a scan instead of copying cached contacts, and the flag
				// is cleared only after the task starts.
				if (AppState.pendingRescan) {
					AudioSender.getInstance();
					AudioSender.updateConnectedUsers();
					runRefreshTask();
					AppState.pendingRescan = false;
				} else {
					if (!AppState.localContacts.isEmpty()) {
						for (ContactUpdate model : AppState.localContacts) {
							adapter.add(model);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Leaves the adapter holding only the null entry. If the adapter is null, the add throws, the
	 * exception is caught and refreshing is still cleared.
	 */
	final void resetList() {
		try {
			if (localItems != null && !localItems.isEmpty()) {
				localItems.clear();
			}
			if (adapter != null && !adapter.isEmpty()) {
				adapter.clear();
			}
			adapter.add(null);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		refreshing = false;
	}

	/**
	 * Uses the cached flags rather than re-reading them, so callers must set hasHotspot and
	 * hasNetwork first.
	 */
	final void runRefreshTask() {
		try {
			if (hasHotspot || hasNetwork) {
				if (emptyMessageLayout != null
						&& emptyMessageLayout.getVisibility() == View.VISIBLE) {
					emptyMessageLayout.setVisibility(View.GONE);
				}
				// Wired again here in case the service created its scanner after onCreateView ran.
				HyperLocalScanner localService = YoHyperLocalService.scanner;
				if (localService != null) {
					localService.adapter = adapter;
					localService.contacts = localItems;
				}

				// Runs on the thread pool, so it can overlap a running CreateNetworkTask.
				new RefreshTask()
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				try {
					AudioSender.getInstance();
					AudioSender.updateConnectedUsers();
					if (AppState.connectedUsers.isEmpty()) {
						showEmptyMessage();
					}
					resetList();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void refresh() {
		AudioSender.getInstance();
		hasHotspot = AudioSender.isHotspotEnabled(getActivity());
		AudioSender.getInstance();
		hasNetwork = AudioSender.isWifiConnected(getActivity());

		if (hasHotspot || hasNetwork) {

			// With a network but an inactive service, nothing happens and the grid keeps its
			// contents.
			if (AppState.serviceActive) {
				runRefreshTask();
			}
		} else {
			try {
				AudioSender.getInstance();
				AudioSender.updateConnectedUsers();
				if (AppState.connectedUsers.isEmpty()) {
					showEmptyMessage();
				}
				resetList();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Ends a refresh on the UI thread after a fixed delay.
	 */
	public final class RefreshTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void[] params) {

			try {
				// The scanner thread is started but not joined; the task only waits for the sleep.
				if (AppState.serviceActive) {
					if (YoHyperLocalService.scanner != null) {

						Thread thread = new Thread(
								new LocalServiceRunnable(
										YoHyperLocalService.scanner));
						thread.start();
					}
				}
				// The spinner therefore shows for about two seconds even when no scan starts.
				Thread.sleep(2000);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (gridView != null)
				gridView.onRefreshComplete();
				// Shows or hides the empty panel based on connectedUsers as it stands after the
				// delay.
				if (AppState.connectedUsers.isEmpty()) {
					showEmptyMessage();
				} else {
					if (emptyMessageLayout != null
							&& emptyMessageLayout.getVisibility() == View.VISIBLE) {
						emptyMessageLayout.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			refreshing = false;
		}
	}

	/**
	 * executeOnExecutor runs onPreExecute before it returns, so the dialog sees the old flag. With
	 * a hotspot on it says Closing network..., then the flag flips to false for onPostExecute.
	 */
	final void createOrCloseNetwork() {
		try {
			CreateNetworkTask task = new CreateNetworkTask(getActivity(),
					AppState.networkName);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			hasHotspot = !hasHotspot;
		} catch (Exception e) {
			e.printStackTrace();
			// Only a failure while creating or starting the task reaches this toast; nothing from
			// the background step does.
			String TOAST_MESSAGE_FAILURE = getResources().getString(
					R.string.connection_failed);
			Toast.makeText(getActivity(), TOAST_MESSAGE_FAILURE,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only the hotspot flag is read here; hasNetwork keeps its last value.
	 */
	private void loadNetworkState() {
		AudioSender.getInstance();
		hasHotspot = AudioSender.isHotspotEnabled(getActivity());
		if (hasHotspot) {
			AudioSender.getInstance();
			AppState.networkName = AudioSender.getHotspotName(getActivity());
		}
	}

	final class CreateNetworkTask extends AsyncTask<Void, Void, Void> {

		private FragmentActivity activity;
		/**
		 * Hides the fragment field of the same name; holds the name passed at creation.
		 */
		private String hotspotName;
		private ProgressDialog progressDialog;

		public CreateNetworkTask(FragmentActivity activity, String hotspotName) {
			this.activity = activity;
			this.hotspotName = hotspotName;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the UI thread; any effect comes from the HotspotConnector constructor.
			new HotspotConnector(activity.getApplication(), hotspotName);
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(activity);
			// Not cancelable, so the user waits until the background step returns.
			progressDialog.setCancelable(false);
			if (hasHotspot) {
				progressDialog.setMessage("Closing network...");
			} else {
				progressDialog.setMessage("Creating network...");

			}
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				progressDialog.dismiss();
				// createOrCloseNetwork has already flipped hasHotspot: a created network shows its
				// name in one colour, followed by the connection message in another, and the button
				// closes it. A closed one gets the button's layout label back, and runRefreshTask
				// sets the empty message's header when no Wi-Fi is on either.
				if (hasHotspot) {
					String html = "<font color=#46b486>" + AppState.networkName
							+ "</font> <font color=#33356C>"
							+ getActivity().getResources().getString(R.string.connection_message)
							+ "</font>";

					emptyMessageHead.setText(Html.fromHtml(html));
					tabOpenerButton.setText(getResources().getString(R.string.close_network));
				} else {
					tabOpenerButton.setText((CharSequence) tabOpenerButton.getTag());
				}
				// Runs with the flipped flag, so a closed hotspot with no Wi-Fi leads to the empty
				// panel.
				runRefreshTask();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public class MessageReceiverLocal extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the boolean extra msg, false when absent; true redraws the grid and marks a
			// new local message.
			boolean localDR = intent.getExtras().getBoolean("msg");
			if (localDR) {
				adapter.notifyDataSetChanged();
				AppState.hasNewLocalMessage = true;
			} else {
				AppState.hasNewLocalMessage = false;
			}
		}
	}

	/**
	 * Acts only when neither hotspot nor Wi-Fi is on; with a hotspot on, the header set by
	 * CreateNetworkTask stays. It shows the panel and the network button, sets the header and
	 * hides the share button.
	 */
	final void showEmptyMessage() {
		if (!hasHotspot) {
			if (!hasNetwork) {
				if (emptyMessageLayout != null) {
					if (emptyMessageLayout.getVisibility() == View.GONE) {
						emptyMessageLayout.setVisibility(View.VISIBLE);
					}
					emptyMessageHead.setText(getResources().getString(
							R.string.connect_anywhere_capital));
					if (tabOpenerButton != null) {
						if (tabOpenerButton.getVisibility() == View.GONE) {
							tabOpenerButton.setVisibility(View.VISIBLE);
						}
					}
					if (shareButton != null) {
						if (shareButton.getVisibility() == View.VISIBLE) {
							shareButton.setVisibility(View.GONE);
						}
					}
				}
			}
		}

	}

}
