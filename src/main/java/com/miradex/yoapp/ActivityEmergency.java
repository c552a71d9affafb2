/*
 * Shows a web page whose URL and emergency level are read from registration preferences in
 * onCreate. At the blocker level it may show an APK download prompt when the internet is available
 * and the version check passes, then stops all services, with any exception only printed. At the
 * notification level, pausing clears the stored emergency values and going back opens local
 * navigation; other levels only show the page.
 */
package com.miradex.yoapp;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.architecture.data.provider.runtime.NavigationProvider;
import com.miradex.yoapp.architecture.util.navigation.NavigationUtil;
import com.miradex.yoapp.popup.PopupApkDownload;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoCommonUtility;

/**
 * Shows the stored emergency page. 
 * At blocker level all services are stopped.
 *
 */
public class ActivityEmergency extends Activity {
	/**
	 * Read once in onCreate and compared in onBackPressed and onPause, so it must be non-null.
	 */
	private String emergencyLevel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		final String emergencyUrl = RegPrefManager.onPref(OnContext.get(this)).getEmergencyUrl();
		emergencyLevel = RegPrefManager.onPref(OnContext.get(this)).getEmergencyLevel();
		WebView emergencyView = (WebView) findViewById(R.id.emergencyView);
		emergencyView.loadUrl(emergencyUrl);
		if(emergencyLevel.equalsIgnoreCase(YoCommon.EMERGENCY_LEVEL_BLOCKER)) {
			try {
				if(OnPrefManager.init(OnContext.get(this)).isInternetAvailable()){
					if(YoCommonUtility.IsVersionUpdated(this)) new PopupApkDownload(this).ShowingAlertIncaseOfMobileDataUnchecked();
				}
				YoCommonUtility.getInstance().stopAllServices(this);
			}catch(Exception ex) {
				ex.printStackTrace();
			}
			
		}
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(emergencyLevel.equalsIgnoreCase(YoCommon.EMERGENCY_LEVEL_NOTIFICATION)) NavigationUtil. openNavigation(this, NavigationProvider.NavigationType.LOCAL);
	}
	

	@Override
	protected void onPause() {
		removeEmergencyAll();
		super.onPause();
	}

	

	private void removeEmergencyAll() {
		// Resets the stored values to empty strings and "0"; since onPause runs whenever the
		// activity leaves the foreground, a notification-level emergency is cleared as soon as its
		// page is left.
		if(emergencyLevel.equalsIgnoreCase(YoCommon.EMERGENCY_LEVEL_NOTIFICATION)) RegPrefManager.onPref(OnContext.get(this)).setEmergencyUrl("", "", "0");
	}
	
}
