/*
 * Hosts the app's five-tab main screen and runs the startup, resume, pause and teardown work
 * around it. onCreate builds the tabs, sizes the tab bar from the screen, starts two services,
 * launches a background task that reports message statistics as differences from stored values,
 * and seeds three reminders while none are marked as set. onResume sends a logged-out user to the
 * splash screen, cancels the alarm the previous onPause scheduled and registers a receiver that
 * refreshes the timeline tab's unread badge. The callbacks share static state on AppState and a
 * context slot on AbsSpinnerICS.RecycleBin, which is filled from the application context before
 * each UserPrefs lookup that reads it.
 */
package com.miradex.yoapp;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.ActionBarDrawerToggle$1;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.internal.widget.AbsSpinnerICS;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.miradex.yoapp.modules.settings.YoNewSettings;
import com.miradex.yoapp.services.YoHyperLocalService;
import com.miradex.yoapp.services.YoService;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AnalyticsUsage;
import unnamed.AppState;
import unnamed.AudioSender;
import unnamed.DatabaseProvider;
import unnamed.EventTracker;
import unnamed.Heartbeat;
import unnamed.MessageDatabase;
import unnamed.MessageStats;
import unnamed.ParamBuilder;
import unnamed.Reminder;
import unnamed.ReminderAlarm;
import unnamed.StartupChecker;
import unnamed.TrackingSession;
import unnamed.UserPrefs;

public class MainActivity extends FragmentActivity {
    FragmentTabHost tabHost;
    /**
     * Badge text inside the custom timeline tab, set by createTimelineTab and rewritten by
     * onResume and the receiver; it stays null if that tab view could not be built, and onResume's
     * try block then stops before the receiver is registered.
     */
    private TextView countView;
    /**
     * Built in onPause and cancelled in the next onResume; it is null until the first onPause, so
     * the first resume skips the cancel.
     */
    private ReminderAlarm reminderAlarm = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h_activity_main);

        getResources().getConfiguration().locale.getLanguage();

        AppState.isActive = false;

        //Create and set Custom tab view for Yo! social
        try {
            AppState.currentActivity = this;

            try {
                AppState.isInitialized = true;
                AppState.cachedItems.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Defaults to the first tab; if reading prefs throws, the splash screen is started and
            // this activity finished, but the rest of onCreate still runs with index 0.
            int index = 0;
            try {
                // The shared context slot is filled only when empty, so an existing value is kept;
                // the same guard precedes every later UserPrefs lookup that uses the slot.
                if (AbsSpinnerICS.RecycleBin.mContext == null) {
                    AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
                }
                index = UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext).getIndex();
            } catch (Exception exc) {
                startActivity(new Intent(MainActivity.this, YoSplash.class));
                finish();
            }

            // The host must carry the android.R.id.tabhost id and be set up before any addTab
            // call; tab fragments are placed in realtabcontent.
            tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
            tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

            // Tab order fixes the meaning of the saved index used in setCurrentTab: 0 timeline, 1
            // media, 2 contacts, 3 network, 4 settings. Only the timeline tab uses a custom view
            // carrying the badge; the others show an icon with an empty label.
            tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator(createTimelineTab()),YoTimeline.class,null);
            tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("", getResources().getDrawable(R.drawable.tab_media)),YoMedia.class,null);
            tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator("", getResources().getDrawable(R.drawable.tab_contacts)),YoContacts.class,null);
            tabHost.addTab(tabHost.newTabSpec("tab4").setIndicator("", getResources().getDrawable(R.drawable.tab_network)), YoNetwork.class, null);
            tabHost.addTab(tabHost.newTabSpec("tab5").setIndicator("", getResources().getDrawable(R.drawable.tab_settings)), YoNewSettings.class, null);

            TabWidget tabWidget = tabHost.getTabWidget();

            for (int c = 0; c < tabWidget.getChildCount(); c++) {
                View child = tabWidget.getChildAt(c);
                child.setBackgroundResource(R.drawable.tab_selector_drawable);
            }

            Resources resources = this.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            int w = metrics.widthPixels;
            int h = metrics.heightPixels;
            int actualH;

            // Portrait uses a fifteenth of the screen height and landscape a tenth, plus 30
            // pixels; for example 1080x1920 portrait gives 1920/15 = 128 + 30 = 158 px, and
            // 1920x1080 landscape gives 108 + 30 = 138 px.
            if (w < h) {
                actualH = h / 15;
            } else {
                actualH = h / 10;
            }

            actualH += 30;

            for (int c = 0; c < tabWidget.getTabCount(); c++) {
                View child = tabWidget.getChildAt(c);
                child.getLayoutParams().height = actualH;
            }

            // Opens the tab whose index was read from prefs, or the timeline when that read
            // failed.
            tabHost.setCurrentTab(index);

            this.startService(new Intent(this, YoService.class));
            if (YoService.ʽ != null)
                YoService.ʽ.ˋ();

            this.startService(new Intent(this, YoHyperLocalService.class));

            //reset pending timeline items count
            if (!AppState.pendingItems.isEmpty()) {
                AppState.pendingItems.clear();
                AppState.itemCounter = 0;
                AppState.itemsA = new ArrayList<>();
                AppState.itemsB = new ArrayList<>();
            }

            // Send usage stats to analytics
            StatsUpdateTask statsTask = new StatsUpdateTask();
            // THREAD_POOL_EXECUTOR lets the stats load run in parallel instead of queuing behind
            // other AsyncTasks on the default serial executor.
            statsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            if (AbsSpinnerICS.RecycleBin.mContext == null) {
                AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
            }

            //check for startup apps
            if (UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext).isStartupEnabled() && AudioSender.canSend(this)) {
                StartupChecker checker = new StartupChecker(this);
                checker.run();
            }

            // Adds three reminders with day values 4, 11 and 21, all tagged with the English
            // language string, then calls initDefaults; the seeding repeats on any start where
            // isReminderSet still returns false.
            if (!UserPrefs.getInstance(this).isReminderSet()) {
                MessageDatabase db = new MessageDatabase(this);

                db.addReminder(new Reminder(getResources().getString(R.string.app_reminder_x), "4", getResources().getString(R.string.language_en), getResources().getString(R.string.app_reminder_messgage_x)));
                db.addReminder(new Reminder(getResources().getString(R.string.app_reminder_y), "11", getResources().getString(R.string.language_en), getResources().getString(R.string.app_reminder_messgage_y)));
                db.addReminder(new Reminder(getResources().getString(R.string.app_reminder_z), "21", getResources().getString(R.string.language_en), getResources().getString(R.string.app_reminder_messgage_z)));

                UserPrefs.getInstance(this).initDefaults();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the whole task to the background and destroys this activity, so Back leaves the
        // app rather than returning to an earlier screen, and onDestroy runs its cleanup.
        this.moveTaskToBack(true);
        MainActivity.this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppEventsLogger.activateApp(MainActivity.this, "YOUR_FACEBOOK_APP_ID");

        if (AbsSpinnerICS.RecycleBin.mContext == null) {
            AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
        }

        // Without a return, the rest of onResume still runs after the splash screen is started.
        if (UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext).isLoggedIn() == false) {
            startActivity(new Intent(MainActivity.this, YoSplash.class));
            finish();
        }

        // cancel the reminder scheduled in onPause
        if (reminderAlarm != null && reminderAlarm.alarmManager != null)
            reminderAlarm.alarmManager.cancel(reminderAlarm.pendingIntent);

        try {
            AppState.isResumed = true;
            Heartbeat.beat();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The badge is refreshed to pick up messages counted while paused; the receiver listens
        // for TimeLine_Message broadcasts and is unregistered only in onDestroy.
        try {
            countView.setText(getCountText());

            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction("TimeLine_Message");
            registerReceiver(messageReceiver, iFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            AppEventsLogger.deactivateApp(this);
            Reminder dayReminder = new Reminder();
            MessageDatabase messageDatabase = new MessageDatabase(this);
            // The reminder's title is saved to prefs and its day string is parsed as an int to
            // build the alarm; a non-numeric day throws NumberFormatException, caught below, and
            // no alarm is scheduled.
            dayReminder = messageDatabase.findReminder("X");

            if (AbsSpinnerICS.RecycleBin.mContext == null) {
                AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
            }
            UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext).saveReminder(dayReminder.title);

            // Kept in the field so the next onResume can cancel its pending intent.
            reminderAlarm = new ReminderAlarm(this, Integer.parseInt(dayReminder.day));
            reminderAlarm.schedule();

            if (AbsSpinnerICS.RecycleBin.mContext == null) {
                AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
            }
            UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext).saveLabel("");

            Heartbeat.beat();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        int id;

        // All steps share one try, so an exception from any step, such as unregisterReceiver
        // throwing IllegalArgumentException for a receiver never registered, skips every step
        // after it.
        try {
            AppState.isActive = false;
            unregisterReceiver(messageReceiver);
            tabHost.clearAllTabs();
            tabHost = null;
            DatabaseProvider.closeAll();
            // Cancels the notification whose id AppState holds and resets the shared item counter.
            id = AppState.notificationId;
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
            AppState.itemCounter = 0;
        }
        catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Loads message statistics on a worker thread, then on the main thread sends an app-view hit
     * and sets per-category metrics as differences from the values stored at the previous run.
     */
    final class StatsUpdateTask extends AsyncTask<Object, Object, Object> {
        @Override
        public final Object doInBackground(Object[] params) {
            AudioSender.init();

            return AudioSender.loadStats(MainActivity.this);
        }

        @Override
        public final void onPostExecute(Object result) {
            // At least two statistics entries are required; with null or fewer than two, nothing
            // is sent and stored values stay unchanged.
            ArrayList<MessageStats> messageStats = (ArrayList<MessageStats>)result;
            TrackingSession session;

            try {
                session = new TrackingSession(MainActivity.this);
                if (messageStats == null || messageStats.size() < 2)
                    return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            try {
                Context context = session.context;
                if (AbsSpinnerICS.RecycleBin.mContext == null && context != null) {
                    AbsSpinnerICS.RecycleBin.mContext = context.getApplicationContext();
                }
                // With no saved tracking dimension the method returns before any hit is sent or
                // any baseline is saved.
                String dimension = UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext).getTrackingDimension();
                if (dimension == null)
                    return;

                EventTracker tracker = session.tracker;
                AnalyticsUsage.getInstance().setUsage(AnalyticsUsage.Field.CONSTRUCT_APP_VIEW);
                ParamBuilder builder = new ParamBuilder();
                // The app-view hit carrying the dimension is sent before the metrics are set on
                // the tracker.
                builder.set("&t", "appview");
                ParamBuilder appView = builder.set(ActionBarDrawerToggle$1.getParam("&cd", 2), dimension);
                tracker.send(new HashMap(appView.params));

                // Each category uses three metric slots: the second entry's delta, a fixed "0",
                // then the first entry's delta. For example, if key "1" holds 40 and the second
                // entry reports 45 messages, slot 1 gets "5" and key "1" becomes 45. A missing key
                // makes longValue throw, which the catch below turns into a silent return.
                MessageStats first = messageStats.get(0);
                MessageStats second = messageStats.get(1);

                // each metric is sent as the difference to the value stored last time
                session.tracker.set(ActionBarDrawerToggle$1.getParam("&cm", 1),
                        "" + (second.getMessageCount() - session.lastValues.get("1").longValue()));
                session.lastValues.put("1", second.getMessageCount());
                session.tracker.set(ActionBarDrawerToggle$1.getParam("&cm", 3), "0");
                session.tracker.set(ActionBarDrawerToggle$1.getParam("&cm", 2),
                        "" + (first.getMessageCount() - session.lastValues.get("2").longValue()));
                session.lastValues.put("2", first.getMessageCount());

                session.tracker.set(ActionBarDrawerToggle$1.getParam("&cm", 7),
                        "" + (second.getPhotoCount() - session.lastValues.get("7").longValue()));
                session.lastValues.put("7", second.getPhotoCount());
                session.tracker.set(ActionBarDrawerToggle$1.getParam("&cm", 8), "0");
                session.tracker.set(ActionBarDrawerToggle$1.getParam("&cm", 9),
                        "" + (first.getPhotoCount() - session.lastValues.get("9").longValue()));
                session.lastValues.put("9", first.getPhotoCount());

                session.tracker.set(ActionBarDrawerToggle$1.getParam("&cm", 4),
                        "" + (second.getVideoCount() - session.lastValues.get("4").longValue()));
                session.lastValues.put("4", second.getVideoCount());
                session.tracker.set(ActionBarDrawerToggle$1.getParam("&cm", 6), "0");
                session.tracker.set(ActionBarDrawerToggle$1.getParam("&cm", 5),
                        "" + (first.getVideoCount() - session.lastValues.get("5").longValue()));
                session.lastValues.put("5", first.getVideoCount());

                session.tracker.set(ActionBarDrawerToggle$1.getParam("&cm", 10),
                        "" + (second.getAudioCount() - session.lastValues.get("10").longValue()));
                session.lastValues.put("10", second.getAudioCount());
                session.tracker.set(ActionBarDrawerToggle$1.getParam("&cm", 11), "0");
                session.tracker.set(ActionBarDrawerToggle$1.getParam("&cm", 12),
                        "" + (first.getAudioCount() - session.lastValues.get("12").longValue()));
                session.lastValues.put("12", first.getAudioCount());

                session.tracker.set(ActionBarDrawerToggle$1.getParam("&cm", 13),
                        "" + (second.getAppCount() - session.lastValues.get("13").longValue()));
                session.lastValues.put("13", second.getAppCount());
                session.tracker.set(ActionBarDrawerToggle$1.getParam("&cm", 15), "0");
                session.tracker.set(ActionBarDrawerToggle$1.getParam("&cm", 14),
                        "" + (first.getAppCount() - session.lastValues.get("14").longValue()));
                session.lastValues.put("14", first.getAppCount());

                session.tracker.set(ActionBarDrawerToggle$1.getParam("&cm", 16),
                        "" + (second.getFileCount() - session.lastValues.get("16").longValue()));
                session.lastValues.put("16", second.getFileCount());
                session.tracker.set(ActionBarDrawerToggle$1.getParam("&cm", 17), "0");
                session.tracker.set(ActionBarDrawerToggle$1.getParam("&cm", 18),
                        "" + (first.getFileCount() - session.lastValues.get("18").longValue()));
                session.lastValues.put("18", first.getFileCount());

                Context sessionContext = session.context;
                if (AbsSpinnerICS.RecycleBin.mContext == null && sessionContext != null) {
                    AbsSpinnerICS.RecycleBin.mContext = sessionContext.getApplicationContext();
                }
                // Persisting the updated map makes the next run report only the growth since now;
                // if any earlier step throws, the in-memory changes are discarded unsaved.
                UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext).saveStats(session.lastValues);
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * Inflates the timeline tab view, keeps its badge in countView, applies a bold italic typeface
     * and sets the initial count; returns null when any step throws.
     */
    private View createTimelineTab() {
        try {
            View tabview;
            tabview = LayoutInflater.from(getApplicationContext()).inflate(R.layout.timeline_custom_tab_child, null);

            countView = (TextView) tabview.findViewById(R.id.countview);
            TextView boldItalicView = countView;
            ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(this);
            // The typeface is created from assets only while the static cache is empty, so later
            // tabs reuse the same instance; the asset manager comes from the context held in that
            // same class.
            if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mRobotoBoldItalic == null) {
                ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mRobotoBoldItalic = Typeface.createFromAsset(
                        ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(),
                        "fonts/roboto_bold_italic.ttf");
            }
            boldItalicView.setTypeface(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mRobotoBoldItalic);
            countView.setText(getCountText());

            return tabview;
        } catch (Exception e) { e.printStackTrace(); }
        return null;
    }

    /**
     * The count comes from the database; 0 gives an empty badge, 7 gives "7", 99 gives "99" and
     * 100 or more give "99+".
     */
    private String getCountText() {
        int unreadCount = DatabaseProvider.getInstance(this).getCount();
        String constructed = (unreadCount == 0) ? "" : (unreadCount > 99 ? "99+" : String.valueOf(unreadCount));
        return constructed;
    }

    /**
     * A single instance is created with the activity, so the registration in onResume and the
     * unregistration in onDestroy refer to the same receiver.
     */
    private final MessageReceiver messageReceiver = new MessageReceiver();

    public class MessageReceiver extends BroadcastReceiver {
        private MainActivity activity;
        public MessageReceiver() {
            activity = MainActivity.this;
        }

        /**
         * Only a non-empty "msg" extra triggers a refresh, and the badge text is recomputed from
         * the database rather than taken from the message itself.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getExtras().getString("msg");

            if(message != null && !message.isEmpty())
                activity.countView.setText(activity.getCountText());
        }
    }
}
