package com.miradex.yoapp.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.interfaces.ContactManager;
import com.miradex.yoapp.operators.SocketOperator;
import com.miradex.yoapp.utility.OnPrefManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bound service the phone-number screens use to reach the backend for SMS verification. The
 * request goes through SocketOperator as a form-encoded body to {@code <base>sms_verification};
 * the backend picks the SMS gateway named in the request and sends the code.
 */
public class ContactService extends Service implements ContactManager {

    /** Reply path of the verification request under YoCommon.getBaseUrl. */
    private static final String SMS_VERIFICATION_PATH = "sms_verification";

    private final IBinder binder = new ServicesBinder();
    private SocketOperator socketOperator;

    /** Hands the bound screen this service. */
    public class ServicesBinder extends Binder {
        public ContactManager getService() {
            return ContactService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        socketOperator = new SocketOperator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public String smsVerification(String phoneNumber, String installType, String smsServerName, boolean isAlreadyRegistered) {
        Map<String, String> request = commonFields(phoneNumber, installType, smsServerName);
        request.put("purpose", "registration");
        // "0" means a Facebook user linking this number to the account.
        request.put("is_registered", isAlreadyRegistered ? "1" : "0");
        if (!isAlreadyRegistered) {
            request.put("registration_id", RegPrefManager.onPref(OnContext.get(this)).getMyRegistrationId());
        }
        return socketOperator.sendHttpRequest(this, encode(request), SMS_VERIFICATION_PATH);
    }

    @Override
    public String smsVerificationForUpdateNumber(String newPhoneNumber, String installType, String smsServerName) {
        Map<String, String> request = commonFields(newPhoneNumber, installType, smsServerName);
        request.put("purpose", "change_number");
        request.put("registration_id", RegPrefManager.onPref(OnContext.get(this)).getMyRegistrationId());
        return socketOperator.sendHttpRequest(this, encode(request), SMS_VERIFICATION_PATH);
    }

    private Map<String, String> commonFields(String phoneNumber, String installType, String smsServerName) {
        Map<String, String> request = new LinkedHashMap<>();
        // Formatting (spaces, dashes, brackets) is not part of the number the SMS goes to.
        request.put("phone_number", phoneNumber == null ? "" : phoneNumber.replaceAll(YoCommon.REG_STR, ""));
        request.put("new_install", installType);
        request.put("sms_server", smsServerName);
        request.put("country_code", RegPrefManager.onPref(OnContext.get(this)).getCountryCodeAlpha());
        request.put("os", YoCommon.DEVICE);
        request.put("installed_version", YoCommon.SERVER_VERSION);
        String deviceId = OnPrefManager.init(OnContext.get(this)).getDeviceIMEI();
        if (deviceId != null) {
            request.put("device_id", deviceId);
        }
        return request;
    }

    /** key=value pairs joined by "&", each part URL-encoded as UTF-8. */
    static String encode(Map<String, String> fields) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> field : fields.entrySet()) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(field.getValue() == null ? "" : field.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return body.toString();
    }
}
