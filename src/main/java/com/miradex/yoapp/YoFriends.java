/*
 * Shows the user's contacts in a pull-to-refresh grid, fed from a list stored under
 * "dbcontactmodellistkey" and read through ActionBarDrawerToggle$1. onCreateView wires the views,
 * starts a background ContactLoadTask (or posts a ContactLoadEvent when nothing is stored), and
 * picks a layout from the registration step and flag in UserPrefs. Pull-down, refresh() and
 * broadcasts start re-syncs: ContactSyncTask clears local flags in the database, may wait, then
 * resets the stored entries and reapplies AppState updates. Before every UserPrefs lookup, the
 * shared static RecycleBin.mContext is set to the application context if it is still null, so the
 * first context seen is kept. Receivers are registered in onCreateView and when the fragment
 * becomes visible, and dropped on pause or when hidden.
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
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.ActionBarDrawerToggle$1;
import android.support.v4.app.Fragment;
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
import java.util.Iterator;
import java.util.List;

import unnamed.AddContactDialog;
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
import unnamed.MessageDatabase;
import unnamed.NetworkUtils;
import unnamed.ObserverRegistry;
import unnamed.UserPrefs;

/**
 * The overridden refresh and reloadContacts are the entry points other code reaches through the
 * implemented listener interfaces, and one onClick serves the add, continue-registration and popup
 * buttons.
 */
public class YoFriends extends Fragment implements ContactsRefreshListener, View.OnClickListener, YoContacts.ContactsChangeListener {
   private final String TAG = this.getClass().getSimpleName();
   private GridView grid;
   /**
    * Handed to the adapter in onCreateView; the tasks replace its contents in place with clear and
    * addAll rather than assigning a new list.
    */
   private ArrayList contacts;
   PullToRefreshGridView pullToRefreshGrid = null;
   private View contactSyncFailedView;
   private ContactListAdapter adapter = null;
   /**
    * User ids of the stored list from index 1 onward, so position k here matches list index k + 1;
    * rebuilt by loadContacts and used to find the contact an update targets.
    */
   private ArrayList<String> contactNames = new ArrayList();
   /**
    * Read once in onCreate; updates carrying this id are skipped, so the user's own entry is never
    * changed by an update.
    */
   private String currentUserId = null;
   /**
    * Assigned only by startSearch, and only when its flag and preference checks let a search
    * start.
    */
   private FileExtensionUtils hyperLocalSearch;
   /**
    * The last load started; reloadContacts and MessageReceiver check its status so a new load or
    * search is not started while it runs.
    */
   private YoFriends.ContactLoadTask contactLoadTask;
   /**
    * Held so onPause can cancel the scanning toast that refresh shows.
    */
   private Toast toast = null;
   private PopupWindow popupWindow;
   /**
    * A single instance for the fragment's life, so unregisterReceiver gets the same object that
    * registerReceiver was given.
    */
   private final YoFriends.MessageReceiver messageReceiver = new YoFriends.MessageReceiver();
   private TextView syncText;
   private View syncView;
   private LinearLayout notRegisteredLayout;
   private LinearLayout goForRegistrationLayout;
   /**
    * Registered only while the user is registered; each broadcast re-evaluates which empty-state
    * layout is shown.
    */
   private final BroadcastReceiver regViewReceiver = new BroadcastReceiver() {
      public final void onReceive(Context context, Intent intent) {
         try{
     YoFriends.this.updateEmptyState();
         }
     catch(Exception e){
             e.printStackTrace();
     }
      }
   };

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Context activity = this.getActivity();
      // Keeps the first non-null application context in the shared static; a later activity never
      // replaces it, and a null activity leaves the field unchanged.
      android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext = activity != null && android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext == null? activity.getApplicationContext():android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext;
      this.currentUserId = UserPrefs.getInstance(android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext).getUserId();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.h_c_b_yo, container, false);
      // Inflated without attaching it to the container because it becomes the content of the popup
      // window created below.
      this.contactSyncFailedView = inflater.inflate(R.layout.contact_sync_failed, container, false);
      try {
         // init$3cee536a is called with the activity first, then the font is loaded from assets
         // only while the static field is null, so later views reuse the same Typeface.
         ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(this.getActivity());
         if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi == null) {
            ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(), "fonts/neris_semi.otf");
         }

         Typeface typeface = ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi;
         this.syncView = view.findViewById(R.id.linearLayout1);
         this.syncText = (TextView)view.findViewById(R.id.sync_text);
         this.notRegisteredLayout = (LinearLayout)view.findViewById(R.id.not_registered);
         this.goForRegistrationLayout = (LinearLayout)view.findViewById(R.id.go_for_registration);
         TextView headMsg = (TextView)view.findViewById(R.id.headMsg);
         headMsg.setTypeface(typeface);
         TextView textView = (TextView)view.findViewById(R.id.textView1);
         textView.setTypeface(typeface);
         textView = (TextView)view.findViewById(R.id.textView2);
         textView.setTypeface(typeface);
         View addButton = view.findViewById(R.id.add_button);
         addButton.setOnClickListener(this);
         Button continueButton = (Button)view.findViewById(R.id.continue_reg_button);
         continueButton.setOnClickListener(this);
         continueButton.setTypeface(typeface);
         // The textView2 view is fetched again, this time to switch the main screen to tab index 3
         // on a tap; nothing happens while AppState.mainScreen is null.
         Button tabButton = (Button)view.findViewById(R.id.textView2);
         tabButton.setTypeface(typeface);
         tabButton.setOnClickListener(new android.view.View.OnClickListener() {
            public final void onClick(View clicked) {
               if(AppState.mainScreen != null) {
                   AppState.mainScreen.tabHost.setCurrentTab(3);
               }
         }
         });
         // getRefreshableView returns the inner GridView, and the adapter is set on that, not on
         // the pull-to-refresh wrapper.
         this.pullToRefreshGrid = (PullToRefreshGridView)view.findViewById(R.id.yoGrid);
         this.grid = (GridView)this.pullToRefreshGrid.getRefreshableView();
         this.contacts = new ArrayList();
         this.adapter = new ContactListAdapter(this.getActivity(), R.id.yoGrid, this.contacts, (byte)2);
         this.grid.setAdapter(this.adapter);
         // -1 is LayoutParams.MATCH_PARENT for both width and height, so the popup covers the
         // whole window.
         this.popupWindow = new PopupWindow(this.contactSyncFailedView, -1, -1);
         // Both popup controls route to this fragment's onClick: button1 dismisses the popup and
         // requests a sync, retry_layout only dismisses it.
         View popupChild = this.contactSyncFailedView.findViewById(R.id.button1);
         popupChild.setOnClickListener(this);
         popupChild = this.contactSyncFailedView.findViewById(R.id.retry_layout);
         popupChild.setOnClickListener(this);
         // With a stored list, a load task reads it on the thread pool; without one, a
         // ContactLoadEvent with false is posted on the EventBus and the grid stays empty until a
         // later load.
         if(ActionBarDrawerToggle$1.isObject("dbcontactmodellistkey")) {
            this.contactLoadTask = new YoFriends.ContactLoadTask();
            this.contactLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
         } else {
            EventBus.getInstance().post(new ContactLoadEvent(this.getActivity().getApplicationContext(), false));
         }

         Context activity = this.getActivity();
         android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext = activity != null && android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext == null? activity.getApplicationContext():android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext;
         // Step 1 together with isRegistered false makes the sync text visible (0 is
         // View.VISIBLE).
         byte step = UserPrefs.getInstance(android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext).getRegistrationStep();
         activity = this.getActivity();
         android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext = activity != null && android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext == null? activity.getApplicationContext():android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext;
         UserPrefs.getInstance(android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext);
         if(step == 1) {
            activity = this.getActivity();
            android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext = activity != null && android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext == null? activity.getApplicationContext():android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext;
            if(!UserPrefs.getInstance(android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext).isRegistered()) {
               this.syncText.setVisibility(0);
            }
         }

         activity = this.getActivity();
         android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext = activity != null && android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext == null?activity.getApplicationContext():android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext;
         byte currentStep = UserPrefs.getInstance(android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext).getRegistrationStep();
         activity = this.getActivity();
         android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext = activity != null && android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext == null? activity.getApplicationContext():android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext;
         UserPrefs.getInstance(android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext);
         // Step 0 starts the contact search; any other step goes through the labelled block below.
         if(currentStep == 0) {
            this.startSearch();
         } else {
            // The label lets the step 2, unregistered case show the sync-failed popup and leave
            // the block before the registered check that follows.
            registrationCheck: {
            activity = this.getActivity();
            android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext = activity != null && android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext == null? activity.getApplicationContext():android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext;
            byte laterStep = UserPrefs.getInstance(android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext).getRegistrationStep();
            activity = this.getActivity();
            android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext = activity != null && android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext == null?activity.getApplicationContext():android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext;
            UserPrefs.getInstance(android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext);
            if(laterStep == 2) {
               activity = this.getActivity();
               android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext = activity != null && android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext == null?activity.getApplicationContext():android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext;
               if(!UserPrefs.getInstance(android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext).isRegistered()) {
                  // 17 is Gravity.CENTER, and zero offsets place the popup in the middle of the
                  // window.
                  this.popupWindow.showAtLocation(this.contactSyncFailedView, 17, 0, 0);
                  break registrationCheck;
               }
            }

            activity = this.getActivity();
            android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext = null != activity && null == android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext?activity.getApplicationContext():android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext;
            // Reached for every step except 0 and the step 2 unregistered case; when isRegistered
            // returns true, the grid is hidden (4 is View.INVISIBLE, so it keeps its space) and
            // notRegisteredLayout is shown.
            if(UserPrefs.getInstance(android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext).isRegistered() && null != this.notRegisteredLayout) {
               this.pullToRefreshGrid.setVisibility(4);
               this.notRegisteredLayout.setVisibility(0);
            }
            }
         }

         // Only a pull from the top triggers a refresh, so onPullUpToRefresh below has no work.
         this.pullToRefreshGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
         this.pullToRefreshGrid.setEnabled(false);
         this.pullToRefreshGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            // Unregistered with sync enabled runs ContactSyncTask, whose onPostExecute normally
            // ends the indicator; unregistered, sync off and connected posts a ContactSyncEvent;
            // unregistered, sync off and offline refreshes locally, shows a toast and ends the
            // indicator at once; a registered user only ends it.
            public final void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
               Context activity = YoFriends.this.getActivity();
               android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext = null != activity && null == android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext?activity.getApplicationContext():android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext;
               if(!UserPrefs.getInstance(android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext).isRegistered()) {
                  activity = YoFriends.this.getActivity();
                  android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext = activity != null && android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext == null?activity.getApplicationContext():android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext;
                  if(UserPrefs.getInstance(android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext).isSyncEnabled()) {
                     ContactSyncTask syncTask = new ContactSyncTask();
                     // SERIAL_EXECUTOR runs these tasks one after another, so repeated pulls queue
                     // instead of overlapping.
                     syncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
                     return;
                  }  
                  else {
                     activity = YoFriends.this.getActivity();
                     android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext = null != activity && null == android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext?activity.getApplicationContext():android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext;
                     if(UserPrefs.getInstance(android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext).isConnected()) {
                        EventBus.getInstance().post(new ContactSyncEvent(YoFriends.this.getActivity(), true));
                        return;
                     }  
                     else {
                        (new ContactsRefreshTask(YoFriends.this.getActivity())).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                        // Duration 1 is Toast.LENGTH_LONG; the disconnection message is shown
                        // while the local refresh task runs on the thread pool.
                        Toast.makeText(YoFriends.this.getActivity(), YoFriends.this.getActivity().getResources().getString(R.string.disconnection_message), 1).show();
                        if(null != YoFriends.this.pullToRefreshGrid) {
                           YoFriends.this.pullToRefreshGrid.onRefreshComplete();
                        }

                     }
                  }
               } else if(null != YoFriends.this.pullToRefreshGrid) {
                  YoFriends.this.pullToRefreshGrid.onRefreshComplete();
               }

            }

            public final void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            }
         });
         // Receivers are registered here and in setUserVisibleHint, so they listen once the view
         // exists even before a visibility change.
         this.registerReceivers();
      } catch (Exception e) {
         // Any failure during setup is printed, and the partly wired view is still returned.
         e.printStackTrace();
      }

      return view;
   }

   @Override
   public void onClick(View view) {
      // Ids come from both the main layout and the popup layout, since both sets of views were
      // given this listener.
      switch(view.getId()) {
      case R.id.add_button:
         new AddContactDialog(this.getActivity());
         return;
      case R.id.button1:
         this.popupWindow.dismiss();
         // 8 is View.GONE; a hidden sync text is shown before a sync event with true is posted
         // using the application context.
         if(this.syncText.getVisibility() == 8) {
            this.syncText.setVisibility(0);
         }

         EventBus.getInstance().post(new ContactSyncEvent(this.getActivity().getApplicationContext(), true));
         return;
      case R.id.continue_reg_button:
         try {
            // The hosting activity is finished first, then the phone verification screen starts
            // with the photo encoded by BitmapUtil.encode at 100, the user name and regiType
            // skippedRegistration as extras.
            this.getActivity().finish();
            Intent intent = new Intent(this.getActivity(), YoPhoneVerification.class);
            BitmapUtil.init();
            Context activity = this.getActivity();
            android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext = null != activity && null == android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext?activity.getApplicationContext():android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext;
            String picture = BitmapUtil.encode(UserPrefs.getInstance(android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext).getPhotoPath(),100);
            intent.putExtra("picStr", picture);
            activity = this.getActivity();
            android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext = null != activity && null == android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext?activity.getApplicationContext():android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext;
            intent.putExtra("name", UserPrefs.getInstance(android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext).getUserName());
            intent.putExtra("regiType", "skippedRegistration");
            this.getActivity().startActivity(intent);
            this.getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
            // After the transition is set, the database is closed, notification id 7784 is
            // cancelled and the shared notification count is reset to zero.
            DatabaseProvider.close();
            NotificationManager notificationManager = (NotificationManager)this.getActivity().getSystemService("notification");
            notificationManager.cancel(7784);
            AppState.notificationCount = 0;
         } catch (Exception e) {
            // A failure at any step is printed and the steps after it are skipped.
            e.printStackTrace();
         }
      // The continue case falls through to default, which only returns.
      default:
         return;
      // Listed after default but still matched by its id; it only closes the popup.
      case R.id.retry_layout:
         this.popupWindow.dismiss();
      }
   }

   @Override
   public void setUserVisibleHint(boolean isVisibleToUser) {
      super.setUserVisibleHint(isVisibleToUser);
      if(isVisibleToUser) {
         this.registerReceivers();
      } else {
         this.unregisterReceivers();
      }

   }

   @Override
   public void onPause() {
      // In order: detaches the observer listener set in onResume, ends any refresh indicator,
      // drops the receivers and cancels a pending toast.
      super.onPause();
      new Date().getSeconds();
      // Passing null detaches this fragment so the registry no longer calls it while paused.
      ObserverRegistry.getInstance().setListener((ComponentCallbacks)null);
      if(null != this.pullToRefreshGrid) {
         this.pullToRefreshGrid.onRefreshComplete();
      }

      this.unregisterReceivers();
      if(null != this.toast) {
         this.toast.cancel();
         this.toast = null;
      }

   }

   @Override
   public void onResume() {
      super.onResume();
      // Registers this fragment with ObserverRegistry; onPause sets the listener back to null.
      ObserverRegistry.getInstance().setListener(this);
      IntentFilter filter = new IntentFilter();
      filter.addAction("sync_done");

      try {
         // Only when the activity exists and no list is stored yet is a ContactLoadEvent with true
         // posted using the application; with a stored list nothing is posted.
         if(null != this.getActivity() && !ActionBarDrawerToggle$1.isObject("dbcontactmodellistkey")) {
            EventBus bus = EventBus.getInstance();
            Application application = this.getActivity().getApplication();
            Context activity = this.getActivity();
            android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext = null != activity && null == android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext?activity.getApplicationContext():android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext;
            UserPrefs.getInstance(android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext);
            bus.post(new ContactLoadEvent(application, true));
         }
         }
         catch(Exception e) {
             e.printStackTrace();
         }

   }

   @Override
   public final void refresh() {
      Context activity = this.getActivity();
      android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext = null != activity && null == android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext?activity.getApplicationContext():android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext;
      if(!UserPrefs.getInstance(android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext).isRegistered()) {

         if(AppState.hyperLocalEnabled) {
            this.toast = Toast.makeText(this.getActivity(), this.getActivity().getResources().getString(R.string.hyper_local_scanning_toast_message), 1);
            this.toast.show();
            ContactSyncTask syncTask = new ContactSyncTask();
            syncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
            return;
         }
      } else {
         Toast.makeText(this.getActivity(), this.getActivity().getResources().getString(R.string.not_registered_toast_message),0).show();
      }

   }

   /**
    * Runs only for an unregistered user whose search is allowed while AppState.syncFlag is "0"
    * (compared ignoring case); any failure is printed.
    */
   private void startSearch() {
      try {
         Context activity = this.getActivity();
         android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext = null != activity && null == android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext?activity.getApplicationContext():android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext;
         if(!UserPrefs.getInstance(android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext).isRegistered()) {

            activity = this.getActivity();
            android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext = activity != null && android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext == null?activity.getApplicationContext():android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext;
            if(UserPrefs.getInstance(android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext).isSearchAllowed() && AppState.syncFlag.equalsIgnoreCase("0")) {
               // The flag is set to "1" before the search object is built, so later calls skip
               // until other code sets it back to "0".
               AppState.syncFlag = "1";
               StringBuilder builder = new StringBuilder();
               activity = this.getActivity();
               android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext = activity != null && android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext == null?activity.getApplicationContext():android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext;
               builder = builder.append(UserPrefs.getInstance(android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext).getUserId()).append("#");
               activity = this.getActivity();
               android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext = activity != null && android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext == null?activity.getApplicationContext():android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext;
               builder = builder.append(UserPrefs.getInstance(android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext).getCountryCode()).append("#");
               activity = this.getActivity();
               android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext = activity != null && android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext == null?activity.getApplicationContext():android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext;
               String searchKey = builder.append(UserPrefs.getInstance(android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext).getPhoneNumber()).toString();
               // The key joins user id, country code and phone number with #, so id u7, code 44
               // and number 7700900123 give u7#44#7700900123.
               this.hyperLocalSearch = new FileExtensionUtils(this.getActivity(), searchKey);
            }
         
         } }
         catch(Exception e) {
             e.printStackTrace();
         }

   }

   @Override
   public final void reloadContacts() {
      // A new load starts only when no task exists or the last one is no longer running; while a
      // load runs, the call does nothing.
      if(this.contactLoadTask==null || this.contactLoadTask.getStatus() != AsyncTask.Status.RUNNING) {
         this.contactLoadTask = new YoFriends.ContactLoadTask();
         this.contactLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
         
      }

   }

   /**
    * messageReceiver always listens for fav_broadcast; regViewReceiver listens for _tr_reg_view
    * only while isRegistered is true, and updateEmptyState runs first so the layout is set before
    * any broadcast arrives.
    */
   private void registerReceivers() {
      try {
         IntentFilter filter = new IntentFilter();
         filter.addAction("fav_broadcast");
         this.getActivity().registerReceiver(this.messageReceiver, filter);
         Context activity = this.getActivity();
         android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext = activity != null && android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext == null?activity.getApplicationContext():android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext;
         if(UserPrefs.getInstance(android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext).isRegistered()) {
            this.updateEmptyState();
            filter = new IntentFilter();
            filter.addAction("_tr_reg_view");
            this.getActivity().registerReceiver(this.regViewReceiver, filter);
         }

      }catch(Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Uses the current isRegistered value to decide whether regViewReceiver is dropped, matching
    * the condition registerReceivers used.
    */
   private void unregisterReceivers() {
      try {
         Context activity = this.getActivity();
         android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext = activity != null && android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext == null?activity.getApplicationContext():android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext;
         if(UserPrefs.getInstance(android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext).isRegistered()) {
            this.getActivity().unregisterReceiver(this.regViewReceiver);
         }
         this.getActivity().unregisterReceiver(this.messageReceiver);
      }
      catch(Exception e) {
          e.printStackTrace();
      }

   }

   /**
    * Hides the grid in both cases; with a network it shows goForRegistrationLayout and ends any
    * refresh, without one it shows notRegisteredLayout instead; before onCreateView the fields are
    * null and the catch absorbs that.
    */
   private void updateEmptyState() {
      try {
         if(NetworkUtils.isNetworkAvailable(this.getActivity())) {
            this.pullToRefreshGrid.setVisibility(4);
            this.notRegisteredLayout.setVisibility(8);
            this.goForRegistrationLayout.setVisibility(0);
            if(null != this.pullToRefreshGrid) {
               this.pullToRefreshGrid.onRefreshComplete();
            }
         } else {
            this.pullToRefreshGrid.setVisibility(4);
            this.notRegisteredLayout.setVisibility(0);
            this.goForRegistrationLayout.setVisibility(8);
         }
      }
      catch(Exception e) {
          e.printStackTrace();
      }
   }

   /**
    * Holds no state of its own and acts through the enclosing fragment's fields.
    */
   public class MessageReceiver extends BroadcastReceiver {
      public MessageReceiver(){
      }

    
      @Override
      public void onReceive(Context context, Intent intent) {
         // getBoolean returns false when msg is absent, so only an intent carrying msg true does
         // anything.
         Bundle extras = intent.getExtras();
         boolean msg = extras.getBoolean("msg");
         if(msg) {
            // A search starts only after a load task exists and is not running, so it does not
            // overlap a load.
            if(YoFriends.this.contactLoadTask != null && YoFriends.this.contactLoadTask.getStatus() != AsyncTask.Status.RUNNING) {
               YoFriends.this.startSearch();
            }

            
         }

      }
   }

   /**
    * Reads the stored list off the UI thread, then on the UI thread copies it into contacts,
    * merges AppState updates, updates the sync views and calls startSearch; the result is the
    * stored list size, or 0 when nothing is stored or the read fails.
    */
   public final class ContactLoadTask extends AsyncTask<Void, Integer, Integer> {
      /**
       * Stays null when no list is stored, which makes onPostExecute skip the copy and merge.
       */
      private ArrayList<ContactModel> contactList = null;

      @Override
      protected final Integer doInBackground(Void ... params) {
         return this.loadContacts();
      }

      @Override
      protected final void onPostExecute(Integer count) {
         if(null != this.contactList) {
            // The adapter is backed by contacts, so the loaded list enters it here, on the UI thread.
            YoFriends.this.contacts.clear();
            YoFriends.this.contacts.addAll(this.contactList);
            try {
               // Updates are applied only when AppState.pendingChanges is non-empty, and are taken
               // from AppState.updates.
               if(!AppState.pendingChanges.isEmpty()) {
                  Iterator iterator = AppState.updates.iterator();

                  while(iterator.hasNext()) {
                     ContactUpdate update = (ContactUpdate)iterator.next();
                     String userId = update.userId;
                     String name = update.name;
                     String status = update.status;
                     // Example: with contactNames [a, b] for a list [x, a, b], an update for b
                     // maps to index 1 + 1 = 2.
                     if(!userId.equals(YoFriends.this.currentUserId) && YoFriends.this.contactNames.contains(userId)) {                  
                        // contactNames skips the list's first entry, hence the offset
                        ContactModel contact = (ContactModel)this.contactList.get(YoFriends.this.contactNames.indexOf(userId) + 1);
                        contact.name = name;
                        contact.status = status;
                        // selected marks contacts that received an update; ContactSyncTask sets it
                        // back to false before reapplying updates.
                        contact.selected = true;
                        contact.avatarUrl = update.avatarUrl;
                        contact.lastSeen = update.lastSeen;
                     }
                  }

                  // The list is copied again so contacts holds the edited entries before the grid
                  // is notified.
                  YoFriends.this.contacts.clear();
                  YoFriends.this.contacts.addAll(this.contactList);
                  YoFriends.this.adapter.notifyDataSetChanged();
               }

               if(null !=  YoFriends.this.pullToRefreshGrid) {
                  YoFriends.this.pullToRefreshGrid.onRefreshComplete();
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         // 8 is View.GONE: the sync text is hidden after every load.
         YoFriends.this.syncText.setVisibility(8);
         // Counts of 0 or 1 skip this block; 2 or more means at least one entry after index 0.
         if(count.intValue() > 1) {
            YoFriends.this.adapter.notifyDataSetChanged();
            Parcelable state = YoFriends.this.grid.onSaveInstanceState();
            YoFriends.this.grid.onRestoreInstanceState(state);
            
            
            if(YoFriends.this.contacts != null && YoFriends.this.contacts.size() == 0) {
               Context activity = YoFriends.this.getActivity();
               android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext = null != activity && null == android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext?activity.getApplicationContext():android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext;
               byte step = UserPrefs.getInstance(android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext).getRegistrationStep();
               activity = YoFriends.this.getActivity();
               android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext = null != activity && null == android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext?activity.getApplicationContext():android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext;
               UserPrefs.getInstance(android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext);
               if(step == 1) {
                  activity = YoFriends.this.getActivity();
                  android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext = activity != null && android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext == null?activity.getApplicationContext():android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext;
                  if(!UserPrefs.getInstance(android.support.v7.internal.widget.AbsSpinnerICS.RecycleBin.mContext).isRegistered()) {
                     YoFriends.this.syncText.setVisibility(0);
                  }
               } else {
                  if(YoFriends.this.syncView.getVisibility() == 4) {
                     YoFriends.this.syncView.setVisibility(0);
                  }

               }
            } else if(YoFriends.this.syncView.getVisibility() == 0) {
               YoFriends.this.syncView.setVisibility(4);
            }
         }

         // startSearch runs after every load whatever the count; its own flag check keeps the
         // search from starting twice.
         YoFriends.this.startSearch();
      }

      @Override
      protected final void onPreExecute() {
         // Runs on the UI thread before the background read, so the repository is reset before the
         // stored list is loaded.
         AppServices services = AppServices.getInstance(YoFriends.this.getActivity().getApplication());
         services.repository.reset();
      }

      /**
       * Index 0 is left out of contactNames, which is why lookups add one: a stored size of 4
       * gives count 4 and three ids from indexes 1 to 3.
       */
      private Integer loadContacts() {

         
         int count = 0;

         try {
            if(ActionBarDrawerToggle$1.isObject("dbcontactmodellistkey")) {
               Object stored =  ActionBarDrawerToggle$1.readObject("dbcontactmodellistkey");
               
               // If the stored object is not an ArrayList the cast throws before count is set, and
               // 0 is returned.
               this.contactList = (ArrayList)stored;
               
               YoFriends.this.contactNames.clear();
               count = this.contactList.size();

               
               for(int i = 1; i < count; ++i) {
                  YoFriends.this.contactNames.add( ((ContactModel)this.contactList.get(i)).userId);
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

         return Integer.valueOf(count);
      }
   }

   /**
    * Checks for pending audio sync or upload, waits in the background when either is found, then
    * on the UI thread clears each stored contact's selected flag and status and reapplies AppState
    * updates to that list.
    */
   public final class ContactSyncTask extends AsyncTask<Void, Integer, Void> {
      /**
       * Both flags are captured in onPreExecute on the UI thread and read in waitForSync on the
       * background thread.
       */
      private boolean hasPendingSync;
      private boolean hasPendingUpload;

      @Override
      protected final Void doInBackground(Void ... params) {
         return this.waitForSync();
      }

      @Override
      protected final void onPostExecute(Void result) {
         super.onPostExecute(result);

         try {
            try {
               // The list is read fresh from storage; a failed read, including a null result
               // meeting size(), is printed and the method returns without ending the refresh
               // indicator.
               List list = (List) ActionBarDrawerToggle$1.readObject("dbcontactmodellistkey");
               ContactModel contact;
               int size;
               // Entries from index 1 on are reset, so a list of size 1 or less is left as is;
               // size 5 resets indexes 1 to 4.
               if((size = list.size()) > 1) {
                  for(int i = 1; i < size; ++i) {
                     contact = (ContactModel)list.get(i);
                     contact.selected = false;
                     contact.status = "";
                  }
               }

               try {
                  // The index lookup relies on contactNames from the last load matching this
                  // list's order.
                  if(!AppState.pendingChanges.isEmpty()) {
                     Iterator iterator = AppState.updates.iterator();

                     while(iterator.hasNext()) {
                        ContactUpdate update = (ContactUpdate)iterator.next();
                        String userId = update.userId;
                        String name = update.name;
                        String status = update.status;
                        if(!userId.equals(YoFriends.this.currentUserId) && YoFriends.this.contactNames.contains(userId)) {
                           // contactNames skips the list's first entry, hence the offset
                           ContactModel model = (ContactModel)list.get(YoFriends.this.contactNames.indexOf(userId) + 1);
                           model.name = name;
                           model.status = status;
                           model.selected = true;
                           model.avatarUrl = update.avatarUrl;
                           model.lastSeen = update.lastSeen;
                        }
                     }

                     // contacts is refilled and the grid notified only when updates exist;
                     // otherwise contacts and the adapter are left as they were.
                     YoFriends.this.contacts.clear();
                     YoFriends.this.contacts.addAll(list);
                     YoFriends.this.adapter.notifyDataSetChanged();
                  }
                  if(null != YoFriends.this.pullToRefreshGrid) {
                     YoFriends.this.pullToRefreshGrid.onRefreshComplete();
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }
            } catch (Exception e) {
               e.printStackTrace();
               return;
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

      }

      @Override
      protected final void onPreExecute() {
         super.onPreExecute();
         AudioSender.reset();
         // Each AudioSender query is preceded by reset, and release follows the final reset once
         // both results are held.
         this.hasPendingSync = AudioSender.hasPendingSync(YoFriends.this.getActivity());
         AudioSender.reset();
         this.hasPendingUpload = AudioSender.hasPendingUpload(YoFriends.this.getActivity());
         AudioSender.reset();
         AudioSender.release();
         MessageDatabase database = DatabaseProvider.getDatabase(YoFriends.this.getActivity());

         try {
          
            // Every row with cIs_local '1' is set to '0'; a failure is printed and the task
            // continues.
            database.database.execSQL("UPDATE YO_DB SET cIs_local = \'0\' WHERE cIs_local = \'1\'");
         } catch (Exception e) {
            e.printStackTrace();
         }

         EventBus bus = EventBus.getInstance();
         // A ContactLoadEvent with false is posted using the application before the background
         // wait begins.
         ContactLoadEvent event = new ContactLoadEvent(YoFriends.this.getActivity().getApplication(), false);
         bus.post(event);

         if(!ActionBarDrawerToggle$1.isObject("dbcontactmodellistkey")) {
            return;
         }

      }

      /**
       * With neither pending sync nor upload it returns at once; otherwise it starts the scanner
       * runnable on a new thread when hyper-local is on and the scanner exists, then sleeps, so
       * onPostExecute runs about four seconds later.
       */
      private Void waitForSync() {
         try {
            boolean pendingSync = this.hasPendingSync;
            boolean pendingUpload = this.hasPendingUpload;
            if(pendingSync || pendingUpload) {
               if(AppState.hyperLocalEnabled && null != YoHyperLocalService.scanner) {
                  HyperLocalScanner scanner = YoHyperLocalService.scanner;
                  Thread thread = new Thread(new LocalServiceRunnable(scanner));
                  thread.start();
               }

               // The task runs on SERIAL_EXECUTOR, so this sleep also holds back other tasks
               // queued on that executor.
               Thread.sleep(4000L);
            }
         } catch (Exception e) {
            e.printStackTrace();
            
         }

         return null;
      }
   }
}
