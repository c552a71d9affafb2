/*
 * Shows the user's contacts in a pull-to-refresh grid and switches between that grid, a sync text,
 * a sync-failed popup and registration layouts, based on the registration state and flags read
 * from UserPrefs. Contacts come from an object stored under the key "dbcontactmodellistkey":
 * ContactsLoadTask reads it in the background, then refills the one contacts list in place,
 * because the adapter and the hyper local scanner hold that same list. When no stored list exists,
 * a ContactLoadEvent is posted on the EventBus instead. A pull-down or refresh() starts
 * RefreshTask, which may start a scan and then waits before ending the refresh spinner. Receivers
 * are registered when the fragment becomes visible or resumes and unregistered when it is hidden
 * or paused, and many steps first fill the static RecycleBin.mContext from the activity, if it is
 * still null, before calling UserPrefs.get.
 */
package com.miradex.yoapp;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ActionBarDrawerToggle$1;
import android.support.v4.app.ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2;
import android.support.v4.app.Fragment;
import android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.miradex.yoapp.library.widget.pulltorefresh.PullToRefreshBase;
import com.miradex.yoapp.library.widget.pulltorefresh.PullToRefreshGridView;
import com.miradex.yoapp.services.YoHyperLocalService;

import java.util.ArrayList;
import java.util.Date;

import unnamed.AddContactDialog;
import unnamed.AnalyticsTracker;
import unnamed.AppServices;
import unnamed.AppState;
import unnamed.AudioSender;
import unnamed.BitmapUtil;
import unnamed.ContactListAdapter;
import unnamed.ContactLoadEvent;
import unnamed.ContactModel;
import unnamed.ContactSyncEvent;
import unnamed.ContactUpdate;
import unnamed.ContactsRefreshListener;
import unnamed.ContactsRefreshTask;
import unnamed.DatabaseProvider;
import unnamed.EventBus;
import unnamed.FileExtensionUtils;
import unnamed.HyperLocalScanner;
import unnamed.LocalServiceRunnable;
import unnamed.NetworkUtils;
import unnamed.ObserverRegistry;
import unnamed.UserPrefs;

public class YoFirends extends Fragment implements ContactsRefreshListener,
		View.OnClickListener,YoContacts.ContactsListener {

	private final String tag = getClass().getSimpleName();
	PullToRefreshGridView pullToRefreshGrid = null;
	private GridView gridView = null;
	private ContactListAdapter adapter = null;
	/**
	 * Assigned only once, in onCreateView; the adapter and scanner keep references to it, so every
	 * later update clears and refills it rather than replacing it.
	 */
	private ArrayList<ContactModel> contacts;
	/**
	 * Holds the number of every loaded contact except the first, so index i here matches index i +
	 * 1 in the contacts list.
	 */
	private ArrayList<String> contactNames = new ArrayList<String>();
	private View syncFailedView;
	private PopupWindow popupWindow;
	private String userId = null;
	/**
	 * The last load started; refreshContacts and MessageReceiver check its status so that a new
	 * load or sync setup is not started while one is running.
	 */
	private ContactsLoadTask contactsTask;
	private FileExtensionUtils syncTask;
	/**
	 * Registered for the "fav_broadcast" action in registerReceivers.
	 */
	private final MessageReceiver messageReceiver = new MessageReceiver();
	private TextView syncText;
	private LinearLayout notRegisteredLayout;
	private LinearLayout goForRegistrationLayout;
	private View syncLayout;

	/**
	 * Registered for "_tr_reg_view" only while isRegistered() returns true; it reapplies
	 * updateViewState and only prints any failure.
	 */
	private final BroadcastReceiver regViewReceiver = new BroadcastReceiver() {
		@Override
		public final void onReceive(Context arg0, Intent arg1) {
			try {
				updateViewState();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// UserPrefs.get is always called with this static context, so it is filled from the
		// activity's application context the first time an activity is available.
		if (RecycleBin.mContext == null && getActivity() != null) {
			RecycleBin.mContext = getActivity().getApplicationContext();
		}
		final UserPrefs prefs = UserPrefs.get(RecycleBin.mContext);
		// Kept so that ContactsLoadTask can ignore contact updates whose userId equals this user's
		// own.
		userId = prefs.getUserId();

	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.h_c_b_yo, container, false);
		// Inflated on its own because it becomes the full-screen content of popupWindow, not part
		// of the fragment's layout.
		syncFailedView = inflater.inflate(R.layout.contact_sync_failed, container, false);
		// All setup runs in one try block, so an exception partway through leaves later views
		// unwired and listeners unset, but rootView is still returned.
		try {
			ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(getActivity());
			// Load the font once and cache it
			if (ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi == null) {
				// The typeface is kept in a static field, so it is read from the assets only on
				// the first view creation and reused afterwards.
				ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(),
						"fonts/neris_semi.otf");
			}
			Typeface nerisSemiType = ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi;

			syncLayout = rootView.findViewById(R.id.linearLayout1);
			syncText = (TextView)rootView.findViewById(R.id.sync_text);

			notRegisteredLayout = (LinearLayout)rootView.findViewById(R.id.not_registered);
			goForRegistrationLayout = (LinearLayout)rootView.findViewById(R.id.go_for_registration);

			TextView headMsg = (TextView)rootView.findViewById(R.id.headMsg);
			headMsg.setTypeface(nerisSemiType);
			((TextView)rootView.findViewById(R.id.textView1)).setTypeface(nerisSemiType);
			((TextView)rootView.findViewById(R.id.textView2)).setTypeface(nerisSemiType);

			rootView.findViewById(R.id.add_button).setOnClickListener(this);
			Button continueReg = (Button)rootView.findViewById(R.id.continue_reg_button);
			continueReg.setOnClickListener(this);
			continueReg.setTypeface(nerisSemiType);
			// The same textView2 view is styled above as a TextView and cast here to a Button;
			// tapping it selects index 3 of the main activity's tab host, but only if
			// AppState.mainActivity is set.
			Button openYoMsg = (Button)rootView.findViewById(R.id.textView2);
			openYoMsg.setTypeface(nerisSemiType);
			openYoMsg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (AppState.mainActivity != null) {
						AppState.mainActivity.tabHost.setCurrentTab(3);
					}
				}
			});

			pullToRefreshGrid = (PullToRefreshGridView) rootView.findViewById(R.id.yoGrid);
			gridView = pullToRefreshGrid.getRefreshableView();

			contacts = new ArrayList<ContactModel>();
			// The adapter is given the same list instance that ContactsLoadTask later refills, so
			// notifyDataSetChanged is enough to show a new load.
			adapter = new ContactListAdapter(getActivity(), R.id.yoGrid, contacts, (byte) 2);

			gridView.setAdapter(adapter);

			popupWindow = new PopupWindow(syncFailedView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

			// Both popup controls go through onClick: button1 dismisses the popup and requests a
			// contact sync, while retry_layout only dismisses it.
			syncFailedView.findViewById(R.id.button1).setOnClickListener(this);
			syncFailedView.findViewById(R.id.retry_layout).setOnClickListener(this);

			// Load the saved contact list if there is one, otherwise ask for it to be loaded
			if(ActionBarDrawerToggle$1.isObject("dbcontactmodellistkey")){
				contactsTask = new ContactsLoadTask();
				// The thread pool lets this load run beside RefreshTask, which uses the serial
				// executor.
				contactsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				EventBus.getInstance().post(new ContactLoadEvent(getActivity().getApplicationContext(), false));
			}

			Context context = getActivity();
			if(RecycleBin.mContext==null&&context!=null){
				RecycleBin.mContext = context.getApplicationContext();
			}
			// A state of 1 while not registered means a sync is pending, so the sync text is shown
			// until a load finishes.
			byte state = UserPrefs.get(RecycleBin.mContext).getRegistrationState();
			Context context2 = getActivity();
			if(RecycleBin.mContext==null&&context2!=null){
				RecycleBin.mContext = context2.getApplicationContext();
			}
			UserPrefs.get(RecycleBin.mContext);
			if (state == 1 && !UserPrefs.get(RecycleBin.mContext).isRegistered()) {
				syncText.setVisibility(View.VISIBLE);
			}

			Context context3 = getActivity();
			if(RecycleBin.mContext==null&&context3!=null){
				RecycleBin.mContext = context3.getApplicationContext();
			}
			// State 0 prepares the sync task. State 2 with isRegistered() false shows the
			// sync-failed popup. Any other case hides the grid and shows notRegisteredLayout when
			// isRegistered() returns true. For example, state 2 with isRegistered() true takes
			// this last case.
			byte currentState = UserPrefs.get(RecycleBin.mContext).getRegistrationState();
			UserPrefs.get(RecycleBin.mContext);
			if (currentState == 0) {
				setupSyncTask();
			} else {
				Context context4 = getActivity();
				if(RecycleBin.mContext==null&&context4!=null){
					RecycleBin.mContext = context4.getApplicationContext();
				}
				byte pendingState = UserPrefs.get(RecycleBin.mContext).getRegistrationState();
				UserPrefs.get(RecycleBin.mContext);
				Context context5 = getActivity();
				if(RecycleBin.mContext==null&&context5!=null){
					RecycleBin.mContext = context5.getApplicationContext();
				}
				if (pendingState == 2 && !UserPrefs.get(RecycleBin.mContext).isRegistered()) {
					popupWindow.showAtLocation(syncFailedView,Gravity.CENTER, 0, 0);
				} else {
					Context context6 = getActivity();
					if(RecycleBin.mContext==null&&context6!=null){
						RecycleBin.mContext = context6.getApplicationContext();
					}
					if(UserPrefs.get(RecycleBin.mContext).isRegistered()){
						if(notRegisteredLayout!=null){
							pullToRefreshGrid.setVisibility(View.INVISIBLE);
							notRegisteredLayout.setVisibility(View.VISIBLE);
						}
					}
				}
			}


			pullToRefreshGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			pullToRefreshGrid.setEnabled(false);

			// A pull-down does one of four things. If isRegistered() returns true, it ends the
			// spinner. If canSyncContacts() returns true, it runs RefreshTask, which ends the
			// spinner itself. If the user is offline, it posts a ContactSyncEvent. Otherwise it
			// runs ContactsRefreshTask, shows the disconnection toast and ends the spinner.
			pullToRefreshGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
					Context context7 = getActivity();
					if (RecycleBin.mContext == null && context7 != null) {
						RecycleBin.mContext = context7.getApplicationContext();
					}
					if (!UserPrefs.get(RecycleBin.mContext).isRegistered()) {
						Context context = getActivity();
						if (RecycleBin.mContext == null && context != null) {
							RecycleBin.mContext = context.getApplicationContext();
						}
						if (UserPrefs.get(RecycleBin.mContext).canSyncContacts()) {
							RefreshTask task = new RefreshTask();
							task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
						} else {
							Context context2 = getActivity();
							if(RecycleBin.mContext==null&&context2!=null){
								RecycleBin.mContext = context2.getApplicationContext();
							}
							if(UserPrefs.get(RecycleBin.mContext).isOffline()){
								EventBus.getInstance().post(new ContactSyncEvent(getActivity(), true));
							}else{
								new ContactsRefreshTask(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.disconnection_message),Toast.LENGTH_LONG).show();
								if (pullToRefreshGrid != null) {
									pullToRefreshGrid.onRefreshComplete();
								}
							}
						}
					} else {
						if (pullToRefreshGrid != null) {
							pullToRefreshGrid.onRefreshComplete();
						}
					}

				}

				// The mode is PULL_FROM_START, so pulling up does nothing.
				@Override
                public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {}
			});


			// When the service has created a scanner, it is given this fragment's adapter and
			// lists, so its changes appear in this grid.
			HyperLocalScanner scanner = YoHyperLocalService.scanner;
			if(scanner!=null){
				scanner.adapter = adapter;
				scanner.contacts = contacts;
				scanner.contactNames = contactNames;
			}
			
			registerReceivers();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// Each case matches a view id wired in onCreateView; clicks on any other id do nothing.
		switch (v.getId()) {

		case R.id.add_button:
			// The dialog is created and not kept; nothing here holds a reference to it.
			new AddContactDialog(getActivity());
			break;

		case R.id.retry_layout:
			popupWindow.dismiss();
			break;

		case R.id.button1:
			popupWindow.dismiss();
			// The sync text is shown before the sync event is posted, so the user sees progress
			// until the next load hides it.
			if(syncText.getVisibility() == View.GONE) {
				syncText.setVisibility(View.VISIBLE);
			}
			EventBus.getInstance().post(new ContactSyncEvent(getActivity().getApplicationContext(), true));
			break;

		case R.id.continue_reg_button:
			try {
				// The activity is finished first, and the rest of this block still uses it to
				// start YoPhoneVerification with the encoded picture, the display name and
				// "skippedRegistration" as extras.
				getActivity().finish();

				Intent intent = new Intent(getActivity(),YoPhoneVerification.class);
				// The bitmap cache is cleared before encodeImage runs.
				BitmapUtil.clearCache();
				Context context = getActivity();
				if(RecycleBin.mContext==null&&context!=null){
					RecycleBin.mContext = context.getApplicationContext();
				}
				intent.putExtra("picStr",BitmapUtil.encodeImage(UserPrefs.get(RecycleBin.mContext).getPictureUrl(), 100));
				Context context2 = getActivity();
				if(RecycleBin.mContext==null&&context2!=null){
					RecycleBin.mContext = context2.getApplicationContext();
				}
				intent.putExtra("name", UserPrefs.get(RecycleBin.mContext).getDisplayName());
				intent.putExtra("regiType", "skippedRegistration");
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
				// After the hand-off, the database is closed, notification 7784 is cancelled and
				// the notification count is reset. An exception at any step skips the steps after
				// it and is only printed.
				DatabaseProvider.closeDatabase();
				NotificationManager notificationManger = (NotificationManager)getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManger.cancel(7784);
				AppState.notificationCount = 0;
			} catch (Exception e){
				e.printStackTrace();
			}

			break;
		}

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Called as the fragment becomes shown or hidden, so receivers are active only while the
		// fragment is visible.
		if(isVisibleToUser)
			registerReceivers();
		else
			unregisterReceivers();
	}

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsTracker.endScreen();
		int timeSpent = new Date().getSeconds();
		// Clears the listener that onResume set, so ObserverRegistry does not call refresh methods
		// on a paused fragment.
		ObserverRegistry.getInstance().setListener((ComponentCallbacks) null);
		// Notify pull to refresh
		if (pullToRefreshGrid != null) {
			// Ends any running refresh, so the spinner does not stay on after the fragment comes
			// back.
			pullToRefreshGrid.onRefreshComplete();
		}
		unregisterReceivers();
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsTracker.startScreen(getActivity(), "YoFriends");
		// Sets this fragment as the listener that ObserverRegistry calls for refresh and
		// refreshContacts.
		ObserverRegistry.getInstance().setListener(this);
		// Receivers are registered on resume only when the fragment is visible; otherwise
		// setUserVisibleHint(true) registers them later.
		if (getUserVisibleHint()) {
			registerReceivers();
		}
		IntentFilter refreshFilter = new IntentFilter();
		refreshFilter.addAction("sync_done");

		try {
			// While no stored list exists, every resume asks for a load again, posting the event
			// with true, whereas onCreateView posts it with false.
			if (null != getActivity()
					&& !ActionBarDrawerToggle$1.isObject("dbcontactmodellistkey")) {
				EventBus eventBus = EventBus.getInstance();
				Application application = getActivity().getApplication();
				Context context = getActivity();
				if(RecycleBin.mContext==null&&context!=null){
					RecycleBin.mContext = context.getApplicationContext();
				}
				UserPrefs.get(RecycleBin.mContext);
				eventBus.post(new ContactLoadEvent(application, true));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public final void refresh() {
		Context context = getActivity();
		if(RecycleBin.mContext==null&&context!=null){
			RecycleBin.mContext = context.getApplicationContext();
		}
		if (!UserPrefs.get(RecycleBin.mContext).isRegistered()) {
			if(AppState.hyperLocalEnabled){
				RefreshTask task = new RefreshTask();
				task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
			}
		} else {
			Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.not_registered_toast_message),Toast.LENGTH_SHORT).show();
		}
		
	}

	/**
	 * Builds the sync task only when isRegistered() returns false, shouldSync() returns true and
	 * AppState.syncFlag equals "0" in any letter case. The flag is set to "1" first, so later
	 * calls do nothing until other code resets it.
	 */
	private void setupSyncTask() {
		try {
			Context context = getActivity();
			if(RecycleBin.mContext==null&&context!=null){
				RecycleBin.mContext = context.getApplicationContext();
			}
			if (!UserPrefs.get(RecycleBin.mContext).isRegistered()) {
				Context context2 = getActivity();
				if(RecycleBin.mContext==null&&context2!=null){
					RecycleBin.mContext = context2.getApplicationContext();
				}
				if (UserPrefs.get(RecycleBin.mContext).shouldSync()) {
					if (AppState.syncFlag.equalsIgnoreCase("0")) {
						AppState.syncFlag = "1";
						StringBuilder builder = new StringBuilder();
						Context context3 = getActivity();
						if(RecycleBin.mContext==null&&context3!=null){
							RecycleBin.mContext = context3.getApplicationContext();
						}
						// The string passed to the task joins the user id, session key and phone
						// number with "#"; for example "u1", "k9" and "555" give "u1#k9#555".
						builder = builder.append(UserPrefs.get(RecycleBin.mContext).getUserId());
						builder = builder.append("#");
						Context context4 = getActivity();
						if(RecycleBin.mContext==null&&context4!=null){
							RecycleBin.mContext = context4.getApplicationContext();
						}
						builder = builder.append(UserPrefs.get(RecycleBin.mContext).getSessionKey());
						builder = builder.append("#");
						Context context5 = getActivity();
						if(RecycleBin.mContext==null&&context5!=null){
							RecycleBin.mContext = context5.getApplicationContext();
						}
						builder = builder.append(UserPrefs.get(RecycleBin.mContext).getPhoneNumber());

						final String logstring = builder.toString();
						syncTask = new FileExtensionUtils(getActivity(), logstring);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the serial executor, so repeated pull-downs are queued and run one after another.
	 */
	public final class RefreshTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Holds the Wi-Fi check; isSyncing holds the mobile-data check, despite its name.
		 */
		private boolean wasConnected;
		private boolean isSyncing;

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();

			// prepare() is called before each connection check.
			AudioSender.prepare();
			wasConnected= AudioSender.isWifiConnected(getActivity());
			AudioSender.prepare();
			isSyncing = AudioSender.isMobileConnected(getActivity());
			// Every refresh also asks, through the EventBus, for the contacts to be loaded.
			EventBus.getInstance().post(new ContactLoadEvent(getActivity().getApplication(),false));
			if (!ActionBarDrawerToggle$1.isObject("dbcontactmodellistkey")) {
				return;
			}
		}

		@Override
		protected final Void doInBackground(Void... params) {
			// Runs off the UI thread, so the sleep in waitForSync does not block the grid.
			return waitForSync();
		}

		@Override
		protected final void onPostExecute(Void result) {
			// The nested try blocks only print failures, so ending the spinner can never crash the
			// task.
			super.onPostExecute(result);
			try {
				try {
					if (pullToRefreshGrid != null) {
						pullToRefreshGrid.onRefreshComplete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Starts the hyper local scan when a connection is available, then waits briefly.
		 */
		private Void waitForSync() {
			try {
				// Only with Wi-Fi or mobile data: the scan runs on its own thread, so this method
				// does not wait for it. The sleep of 2000 ms means the spinner ends at least two
				// seconds after a connected refresh starts. Without a connection the method
				// returns at once.
				if (wasConnected || isSyncing) {
					if(AppState.hyperLocalEnabled) {
						HyperLocalScanner scanner = YoHyperLocalService.scanner;
						if (scanner != null) {
							Thread thread = new Thread(new LocalServiceRunnable(scanner));
							thread.start();
						}
					}
					
					Thread.sleep(2000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	@Override
	public final void refreshContacts() {
		if (contactsTask == null || contactsTask.getStatus() != AsyncTask.Status.RUNNING) {
			contactsTask = new ContactsLoadTask();
			contactsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only an extra "msg" set to true has an effect.
			Bundle data = intent.getExtras();

			if (data.getBoolean("msg")) {
				// No sync setup happens before the first load has started, because contactsTask is
				// still null then.
				if (contactsTask != null && contactsTask.getStatus() != AsyncTask.Status.RUNNING) {
					setupSyncTask();
				}
			}
		}
	}

	public final class ContactsLoadTask extends AsyncTask<Void, Void, Integer> {

		/**
		 * Shadows the fragment's list: it holds the list read in the background, or stays null
		 * when nothing is stored or the read fails.
		 */
		private ArrayList<ContactModel> contacts = null;
		@Override
		protected final Integer doInBackground(Void... params) {
			return loadContacts();
		}

		@Override
		protected final void onPostExecute(Integer result) {
			Integer conatctSize = result;
			if (contacts != null) {
				try {
					// The list is cleared and refilled in place on the UI thread because the
					// adapter and the hyper local scanner hold this same instance. Assigning a new
					// list would leave them showing stale data.
					YoFirends.this.contacts.clear();
					YoFirends.this.contacts.addAll(contacts);
					contactNames.clear();
					// The first entry is skipped
					for (int i = 1; i < contacts.size(); i++) {
						// Because of the skip, a number found at index i here belongs to
						// contacts.get(i + 1). For example, with contacts [A, B, C] this holds [B,
						// C]; a sender matching C's number gives indexOf 1 and updates
						// contacts.get(2), which is C.
						contactNames.add(contacts.get(i).number);
					}
					// When AppState.updateQueue is not empty, each entry of AppState.updateList
					// from another user whose id matches a loaded number copies its name, status,
					// image and timestamp onto that contact and marks it registered.
					if (!AppState.updateQueue.isEmpty()) {
						for (ContactUpdate contactUpdate : AppState.updateList) {
							String sender = contactUpdate.userId;
							String senderName = contactUpdate.name;
							String status = contactUpdate.status;

							if (!sender.equals(userId)) {
								if (contactNames.contains(sender)) {
									int index = contactNames.indexOf(sender);
									ContactModel model = contacts.get(index + 1);
									model.name = senderName;
									model.status = status;
									model.registered = true;
									model.imageUrl = contactUpdate.imageUrl;
									model.timestamp = contactUpdate.timestamp;
								}
							}
						}
						// The edited models are the same objects addAll placed in the fragment's
						// list; the list is refilled anyway before the adapter is told of the
						// change.
						YoFirends.this.contacts.clear();
						YoFirends.this.contacts.addAll(contacts);
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The sync text is hidden after every load, whatever it returned.
			syncText.setVisibility(View.GONE);
			// The count is never negative, so the views below are updated after every load,
			// including one that read no entries.
			if(conatctSize >= 0) {
				adapter.notifyDataSetChanged();
				// Save and then restore the view to prevent list from scrolling to top
				final Parcelable grid = gridView.onSaveInstanceState();
				gridView.onRestoreInstanceState(grid);
				// With an empty list, state 1 while not registered shows the sync text again, and
				// any other state reveals syncLayout. A non-empty list hides syncLayout.
				if(YoFirends.this.contacts != null  &&  YoFirends.this.contacts.size() == 0) {
					Context context = getActivity();
					if(RecycleBin.mContext==null&&context!=null){
						RecycleBin.mContext = context.getApplicationContext();
					}
					byte registrationState = UserPrefs.get(RecycleBin.mContext).getRegistrationState();
					Context context2 = getActivity();
					if(RecycleBin.mContext==null&&context2!=null){
						RecycleBin.mContext = context2.getApplicationContext();
					}
					UserPrefs.get(RecycleBin.mContext);
					if (registrationState == 1) {
						if (!UserPrefs.get(RecycleBin.mContext).isRegistered()) {
							syncText.setVisibility(View.VISIBLE);
						}
					} else if(syncLayout.getVisibility() == View.INVISIBLE){
						syncLayout.setVisibility(View.VISIBLE);
					}
				} else if(syncLayout.getVisibility() == View.VISIBLE){
					syncLayout.setVisibility(View.INVISIBLE);
				}
			}

			// Runs after every load, so a sync can start once contacts are shown, subject to the
			// checks in setupSyncTask.
			setupSyncTask();
		}

		@Override
		protected final void onPreExecute() {
			// Runs on the UI thread before the background read, so the shared AppServices cache
			// starts empty for each load.
			AppServices.getInstance(getActivity().getApplication()).cache.clear();
		}

		@SuppressWarnings("unchecked")
		private Integer loadContacts() {
			int size = 0;
			try {
				if (ActionBarDrawerToggle$1.isObject("dbcontactmodellistkey")) {
					Object saved = ActionBarDrawerToggle$1.readObject("dbcontactmodellistkey");
					contacts = (ArrayList<ContactModel>) saved;

					size = contacts.size();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return size;
		}
	}

    /**
     * messageReceiver is always registered. regViewReceiver is added only when isRegistered()
     * returns true, after updateViewState has first been applied at once. A failure, such as a
     * detached fragment, is only printed.
     */
    private void registerReceivers() {
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction("fav_broadcast");
			getActivity().registerReceiver(messageReceiver, filter);

			Context context = getActivity();
			if(RecycleBin.mContext==null&&context!=null){
				RecycleBin.mContext = context.getApplicationContext();
			}
			if(UserPrefs.get(RecycleBin.mContext).isRegistered()){
				updateViewState();
				IntentFilter filter1 = new IntentFilter();
				filter1.addAction("_tr_reg_view");
				getActivity().registerReceiver(regViewReceiver, filter1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Unregister receiver
	private void unregisterReceivers() {
		// The empty catch absorbs the IllegalArgumentException Android throws for a receiver that
		// is not registered, as happens when setUserVisibleHint(false) and onPause both run.
		try {
			Context context = getActivity();
			if(RecycleBin.mContext==null&&context!=null){
				RecycleBin.mContext = context.getApplicationContext();
			}
			if(UserPrefs.get(RecycleBin.mContext).isRegistered()){
				getActivity().unregisterReceiver(regViewReceiver);
			}
			getActivity().unregisterReceiver(messageReceiver);
		} catch (Exception e) {
		}
	}

	/**
	 * The grid is hidden in both cases. Online shows the go-for-registration layout and ends any
	 * refresh; offline shows the not-registered layout instead.
	 */
	private void updateViewState() {
		try {
			if (NetworkUtils.isOnline(getActivity())) {
				pullToRefreshGrid.setVisibility(View.INVISIBLE);
				notRegisteredLayout.setVisibility(View.GONE);
				goForRegistrationLayout.setVisibility(View.VISIBLE);
				if (pullToRefreshGrid != null) {
					pullToRefreshGrid.onRefreshComplete();
				}
			} else {
				pullToRefreshGrid.setVisibility(View.INVISIBLE);
				notRegisteredLayout.setVisibility(View.VISIBLE);
				goForRegistrationLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
