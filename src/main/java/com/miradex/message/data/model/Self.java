/*
 * Lazily built, process-wide holder for the user's own identity. It is filled from several
 * preference managers and kept current by a change listener. Serialisers in this package read its
 * fields through getInstance.
 */
package com.miradex.message.data.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.utility.OnPrefManager;

public class Self {

	private static Self self;

	public String address;
	public String name;
	public String image;
	public String token;
	public String password;
	public String registrationId;
	public String registrationType;

	public String key;

	Context mContext;

	/**
	 * Field initialisers run before this body, so spChangedListener is already assigned when it is
	 * registered at the end.
	 */
	private Self(final Context context) {

		mContext = context;
		address = OnPrefManager.init(mContext).getMyUserId();
		token = OnPrefManager.init(mContext).getUserToken();
		password = OnPrefManager.init(mContext).getUserPassKey();
		name = MyInfoPrefManager.onPref(mContext).getMyProfileName();
		
		registrationId = RegPrefManager.onPref(mContext).getMyRegistrationId();
		registrationType = RegPrefManager.onPref(mContext).getMyRegistrationType();
		
		image = OnPrefManager.init(OnContext.get(mContext)).getUserProfileImage();
		// SharedPreferences keeps only weak references to its listeners. Holding the listener in a
		// field of the static singleton keeps it reachable.
		OnPrefManager.getPref(context).registerOnSharedPreferenceChangeListener(spChangedListener);
	}

	/**
	 * Only the first call's context is used; later calls return the cached instance whatever
	 * context they pass.
	 */
	public static synchronized Self getInstance(final Context context) {
		if (null == self) {
			self = new Self(context);
		}
		return self;
	}

	SharedPreferences.OnSharedPreferenceChangeListener spChangedListener = new SharedPreferences.OnSharedPreferenceChangeListener () {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			RegPrefManager.onPref(mContext);
			// Registration id and type are reread only when their own key changes. Address, token,
			// password, name and image are reread on every change reported to this listener.
			if ("MY_REGI_ID".equals(key)) {
				registrationId = RegPrefManager.onPref(mContext).getMyRegistrationId();
			}else {
				RegPrefManager.onPref(mContext);
				if ("MY_REGI_TYPE".equals(key)) {
					registrationType = RegPrefManager.onPref(mContext).getMyRegistrationType();
				}
			}
			address = OnPrefManager.init(mContext).getMyUserId();
			token = OnPrefManager.init(mContext).getUserToken();
			password = OnPrefManager.init(mContext).getUserPassKey();
			name = MyInfoPrefManager.onPref(mContext).getMyProfileName();
			image = OnPrefManager.init(OnContext.get(mContext)).getUserProfileImage();
		}
	};


}
