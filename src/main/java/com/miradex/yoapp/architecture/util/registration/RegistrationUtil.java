/*
 * A lazily created singleton with registration helpers. It can clear the stored emergency-update
 * values when the installed build matches the stored emergency version, turn a region code into a
 * "+<code>" dialing prefix, and format the stored user phone number internationally. Both
 * preference-based methods read through RegPrefManager.onPref.
 */
package com.miradex.yoapp.architecture.util.registration;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;

/**
 * Class can be used to provide shared methods
 */
public class RegistrationUtil {
    private static RegistrationUtil newInstance;

    /**
     * The instance is created on the first call, and later calls return that same object.
     */
    public static RegistrationUtil getInstance() {
        if (newInstance == null) {
            newInstance = new RegistrationUtil();
        }
        return newInstance;
    }

    private RegistrationUtil() {
    }

    public void settingEmergencyValuesEmpty(Context context) {
        RegPrefManager preferenceManager = RegPrefManager.onPref(context);
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int nativeVersionCode = pInfo.versionCode;
            // The stored emergency version is parsed as an int. A non-numeric value throws
            // NumberFormatException, which this method does not catch.
            int apkVersion = Integer.parseInt(preferenceManager.getEmergencyApkVersion());
            if (nativeVersionCode == apkVersion) {
                // The emergency values are replaced with two empty strings and version "0" only
                // when the installed versionCode equals the stored version.
                preferenceManager.setEmergencyUrl("", "", "0");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public String getCountryCode(String countryCode) {
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        // For example, "US" gives 1 and so "+1". A region libphonenumber does not know gives 0,
        // which becomes "+0".
        int cnCode = phoneNumberUtil.getCountryCodeForRegion(countryCode);
        return "+" + cnCode;
    }

    public String getInternationalFormat(Context context, String regionCode) {
        RegPrefManager preferenceManager = RegPrefManager.onPref(context);
        String phoneNumber = null;
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        PhoneNumber numberProto = null;
        try {
            // The stored phone is parsed with regionCode as its default region. On any failure the
            // method returns null, because phoneNumber keeps its initial value.
            numberProto = phoneNumberUtil.parse(preferenceManager.getUserPhone(), regionCode);
            phoneNumber = phoneNumberUtil.format(numberProto, PhoneNumberFormat.INTERNATIONAL);
            phoneNumber = phoneNumber.replaceAll(YoCommon.REG_STR, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return phoneNumber;
    }
}
