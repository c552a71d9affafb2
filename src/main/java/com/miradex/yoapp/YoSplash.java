/*
 * Shows a splash screen that starts analytics and attribution tracking, saves the last network
 * location and then decides where to go next. onCreate compares an int read by reflection from the
 * package manager's result with versions kept in UserPrefs. A matching stored version calls
 * UserPrefs.save, and for a user not yet onboarded a higher value starts a SyncTask whose
 * broadcast is caught by syncReceiver. The other completed paths call navigateToNextScreen, which
 * picks the next activity from UserPrefs and opens it after a delay. The receiver lives from
 * onCreate until onDestroy.
 */
package com.miradex.yoapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.ActionBarDrawerToggle$1;
import android.support.v7.internal.widget.AbsSpinnerICS;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;

import java.util.HashMap;

import unnamed.ContactRefreshEvent;
import unnamed.ContactLoadEvent;
import unnamed.AnalyticsTracker;
import unnamed.KochavaTracker;
import unnamed.TrackerLogger;
import unnamed.UserPrefs;
import unnamed.DatabaseProvider;
import unnamed.EventBus;
import unnamed.SyncTask;
import unnamed.ContactSyncEvent;
import unnamed.AnalyticsTracker2;

public class YoSplash extends Activity {

	/**
	 * Read only through decodeString; the constant indices used in onCreate pick offsets and bases
	 * from this table, so changing any byte or index changes the names resolved by reflection.
	 */
	private static final byte[] encodedStrings = {80,8,-23,4,-15,15,3,-8,8,1,-41,46,-9,3,15,-8,16,-1,-4,-3,-52,55,14,1,8,-13,11,8,-68,68,-1,-61,36,19,4,10,-8,8,0,-26,39,-6,11,0,17,-34,19,4,10,-8,8,0,-26,39,-6,11,15,-8,16,-1,-4,-3,-52,55,14,1,8,-13,11,8,-68,68,-1,-61,36,19,4,10,-8,8,0,-22,22,15,-11,8,0,15};
	private ProgressBar progressBar;
	private KochavaTracker tracker;

	// Builds a string from the encoded table, each character derived from the previous one
	private static String decodeString(int offset, int lengthBase, int startBase)
	{
		byte[] array = encodedStrings;
		// lengthBase 30 gives 3 characters and startBase 10 makes the first byte 118 - 30 = 88;
		// each later character is the previous value plus the next table byte minus 2, reading
		// from offset + 4.
		int length = 33 - lengthBase;
		int current = 118 - startBase * 3;
		int index = offset + 4;
		int count = 0;
		byte[] bytes = new byte[length];
		while (true) {
			bytes[count] = (byte) current;
			count++;
			// The check comes after the write, so a length of 1 returns the first character
			// without touching the table, a length of 0 fails on the first write and a negative
			// length fails at allocation.
			if (count == length) {
				// With hibyte 0 this String constructor turns each byte into one char, so only the
				// low 8 bits of each computed value matter.
				return new String(bytes, 0);
			}
			byte b = array[index];
			index++;
			current = b + current - 2;
		}
	}

	public YoSplash() {
	}

	private final BroadcastReceiver syncReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// The action name doubles as a boolean extra: true continues to the next screen,
				// while false or a missing extra shows a toast and closes the splash.
				if (intent.getBooleanExtra("_ssU", false)) {
					navigateToNextScreen();
				} else {
					Toast.makeText(context, "Synchronization failed.",
							Toast.LENGTH_SHORT).show();
					finish();
				}
				// progressBar is assigned only on the sync path in onCreate, so it can still be
				// null here.
				if (progressBar != null)
					progressBar.setVisibility(View.INVISIBLE);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any throwable that escapes setup is rethrown unchanged through sneakyThrow, while most
		// inner steps catch and print their own exceptions so the splash keeps going.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.a_activity_yo_splash);
			try {
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("_ssU");
				// The receiver stays registered from here until onDestroy, so a sync result that
				// arrives while the splash is in the background is still handled.
				registerReceiver(syncReceiver, intentFilter);

			} catch (Exception e) {
				e.printStackTrace();
			}

			// The static setup and configure calls run before the tracker instance is built and
			// started.
			KochavaTracker.setup();
			KochavaTracker.configure();

			FacebookSdk.sdkInitialize(getApplicationContext());

			String kochavaAppId = "YOUR_KOCHAVA_APP_ID";

			HashMap<String, String> initData = new HashMap<>();
			initData.put("kochava_app_id", kochavaAppId);

			tracker = new KochavaTracker(this, initData);
			KochavaTracker.start();

			// In debug mode the logger is stopped and no event fires; otherwise the event fires
			// unless its name is in blockedEvents.
			if (KochavaTracker.debugMode) {
				TrackerLogger.stop();
			}
			else {
				try {
					TrackerLogger.start();

					HashMap<String, String> data = new HashMap<>();
					data.put("event_name", "Test Event");
					data.put("event_data", "Test Data");


					if (data.get("event_name") != null)
					{
						if (!KochavaTracker.blockedEvents.contains(data.get("event_name"))) {
							tracker.fireEvent("event", data);
						} else {
							TrackerLogger.start();
						}
					}
					else {
						tracker.fireEvent("event", data);
					}
				}
				catch (Exception e) {
					TrackerLogger.stop();
				}
			}

			long t1 = System.currentTimeMillis();
			LocationManager mlocManager = null;
			mlocManager = (LocationManager) getSystemService(Context.
					LOCATION_SERVICE);
			Location mLocation = mlocManager.
					getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			long dt = (System.currentTimeMillis() - t1);
			// A null result means no cached network fix and nothing is stored; otherwise the
			// coordinates are saved as strings under mylat and mylong in initPrefs, and that
			// preferences object is kept in KochavaTracker.prefs.
			if (mLocation != null) {
				Location loc = mLocation;
				String longitude = loc.getLongitude() + "";
				String latitude = loc.getLatitude() + "";
				if (latitude != null && longitude != null) {
					(KochavaTracker.prefs = tracker.context.getSharedPreferences("initPrefs", 0)).edit().putString("mylat", latitude).commit();
					KochavaTracker.prefs.edit().putString("mylong", longitude).commit();
				} else {
					TrackerLogger.stop();
				}
			}
			TextView mTextView = (TextView) findViewById(R.id.splash_text);
			ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(YoSplash.this);
			// The font is loaded from assets only while the static field is null and is reused on
			// later launches.
			if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemiBold == null) {
				ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemiBold = Typeface.createFromAsset(
						ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(),
						"fonts/neris_semi_bold.otf");
			}
			mTextView.setTypeface(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemiBold);
			ActionBarDrawerToggle$1.setContext(getApplicationContext());
			try {
				PackageManager manager = this.getPackageManager();
				String packageName = getPackageName();
				Object reflectedResult;
				// Reflective call on the package manager with the package name and flag 0
				try {
					Object[] args = new Object[2];
					args[1] = 0;
					args[0] = packageName;
					// The class name and the method name are both decoded from the table, and the
					// lookup requires a method taking a String and an int.
					int offset = -encodedStrings[20];
					byte base = encodedStrings[38];
					reflectedResult = Class.forName(decodeString(offset, base, base | 7).intern())
							.getMethod(decodeString(encodedStrings[40], encodedStrings[33], encodedStrings[3] + 1).intern(),
									String.class, int.class)
							.invoke(manager, args);
				} catch (Throwable e) {
					// Unwrapping with getCause lets a NameNotFoundException from the invoked
					// method reach the catch below; a throwable with no cause makes this throw a
					// NullPointerException instead.
					throw e.getCause();
				}
				// The shared context is set lazily before the preferences are read
				if (AbsSpinnerICS.RecycleBin.mContext == null) {
					AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
				}
				// A stored version that is not numeric makes parseInt throw NumberFormatException,
				// which is not caught here and ends in sneakyThrow.
				int storedVersion = Integer.parseInt(UserPrefs.get(AbsSpinnerICS.RecycleBin.mContext).getStoredVersion());
				byte classBase = encodedStrings[35];
				byte classLength = encodedStrings[6];
				// An int field named in the table is read from the reflected result; when it
				// equals the stored version, save is called with two empty strings and "0".
				int reflectedValue = Class.forName(decodeString(classBase, classLength, classLength + 4).intern())
						.getField(decodeString(encodedStrings[38], encodedStrings[82], encodedStrings[38]).intern())
						.getInt(reflectedResult);
				if (reflectedValue == storedVersion) {
					if (AbsSpinnerICS.RecycleBin.mContext == null) {
						AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
					}
					UserPrefs.get(AbsSpinnerICS.RecycleBin.mContext).save("", "", "0");
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			try {
				if (AbsSpinnerICS.RecycleBin.mContext == null) {
					AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
				}
				// Onboarded users skip the version check: a ContactSyncEvent with false is posted
				// and navigation starts at once.
				if (UserPrefs.get(AbsSpinnerICS.RecycleBin.mContext).isOnboarded()) {
					EventBus.getDefault().post(
							new ContactSyncEvent(YoSplash.this
									.getApplicationContext(), false));
					navigateToNextScreen();
					return;
				} else {
					DatabaseProvider.init(getApplicationContext());
					try {
						PackageManager manager = this.getPackageManager();
						String packageName = getPackageName();
						Object reflectedResult;
						try {
							Object[] args = new Object[2];
							args[1] = 0;
							args[0] = packageName;
							int offset = -encodedStrings[20];
							byte base = encodedStrings[38];
							reflectedResult = Class.forName(decodeString(offset, base, base | 7).intern())
									.getMethod(decodeString(encodedStrings[40], encodedStrings[33], encodedStrings[3] + 1).intern(),
											String.class, int.class)
									.invoke(manager, args);
						} catch (Throwable e) {
							throw e.getCause();
						}
						if (AbsSpinnerICS.RecycleBin.mContext == null) {
							AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
						}
						int savedVersion = UserPrefs.get(AbsSpinnerICS.RecycleBin.mContext).getSavedVersion();
						byte classBase = encodedStrings[35];
						byte classLength = encodedStrings[6];
						// A sync starts only when the saved version is below the reflected value;
						// the splash then waits for the _ssU broadcast instead of navigating here.
						if (savedVersion < Class.forName(decodeString(classBase, classLength, classLength + 4).intern())
								.getField(decodeString(encodedStrings[38], encodedStrings[82], encodedStrings[38]).intern())
								.getInt(reflectedResult)) {

							progressBar = (ProgressBar) findViewById(R.id.progressBarNew);
							if (progressBar != null)
								progressBar.setVisibility(View.VISIBLE);
							// SERIAL_EXECUTOR runs this task one at a time with the other tasks on
							// that executor.
							new SyncTask(getApplicationContext())
									.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
							EventBus.getDefault().post(
									new ContactSyncEvent(YoSplash.this
											.getApplicationContext(), true));
							return;
						}
						else {
							if (AbsSpinnerICS.RecycleBin.mContext == null) {
								AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
							}
							// When no sync is needed, a first run posts a ContactRefreshEvent and
							// later runs post a ContactLoadEvent, both with true, before
							// navigating.
							if (UserPrefs.get(AbsSpinnerICS.RecycleBin.mContext).isFirstRun()) {
								EventBus.getDefault().post(
										new ContactRefreshEvent(YoSplash.this
												.getApplicationContext(), true));
							} else {
								EventBus.getDefault().post(
										new ContactLoadEvent(YoSplash.this
												.getApplicationContext(), true));
							}
							navigateToNextScreen();
							return;
						}
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The shared analytics instance is created lazily in both onStart and onStop, so either
		// one may run first.
		if (AnalyticsTracker2.instance == null)
			AnalyticsTracker2.instance = new AnalyticsTracker2(this);
		AnalyticsTracker2.instance.start(YoSplash.this);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (AnalyticsTracker2.instance == null)
			AnalyticsTracker2.instance = new AnalyticsTracker2(this);
		AnalyticsTracker2.instance.stop();
	}

	private void navigateToNextScreen() {
		long delaytimer;
		// With no user the target is YoGetConnected after 3000 ms; with a user it is MainActivity
		// after 2000 ms, or ActivityEmergency when the stored country is non-null and not empty,
		// so a country of "" still leads to MainActivity.
		Class<?> target = YoGetConnected.class;
		delaytimer = 3000;
		if (AbsSpinnerICS.RecycleBin.mContext == null) {
			AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
		}
		if (UserPrefs.get(AbsSpinnerICS.RecycleBin.mContext).hasUser()) {
			target = MainActivity.class;
			delaytimer = 2000;
			if (AbsSpinnerICS.RecycleBin.mContext == null) {
				AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
			}
			if(null != UserPrefs.get(AbsSpinnerICS.RecycleBin.mContext).getCountry()) {
				if (AbsSpinnerICS.RecycleBin.mContext == null) {
					AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
				}
				if(!UserPrefs.get(AbsSpinnerICS.RecycleBin.mContext).getCountry().equalsIgnoreCase(""))
					target = ActivityEmergency.class;
			}
		}
		final Class<?> fTarget = target;
		new Handler().postDelayed(new Runnable() {

			/*
			 * Opens the next screen once the splash delay has passed.
			 */

			@Override
			public void run() {
				overridePendingTransition(R.anim.right_to_left,
						R.anim.left_to_right);
				// Finishing right after startActivity removes the splash from the back stack, so
				// Back from the next screen does not return here.
				Intent i = new Intent(YoSplash.this, fTarget);

				startActivity(i);

				// close this activity
				finish();
			}
		}, delaytimer);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsTracker.trackScreen(YoSplash.this, "Splash");
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Tracking stops on every pause; the static tracker stop is skipped only when onCreate
		// never built the instance.
		AnalyticsTracker.stop();

		if (tracker != null) {
			KochavaTracker.stop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			// unregisterReceiver throws if registration failed in onCreate, and this catch keeps
			// onDestroy from crashing in that case.
			unregisterReceiver(syncReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Rethrows any throwable without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so checked throwables pass through without a throws
		// clause; the RuntimeException return type only lets callers write throw sneakyThrow(t).
		throw (T) thrown;
	}

}
