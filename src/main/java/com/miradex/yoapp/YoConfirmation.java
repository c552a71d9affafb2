/*
 * Verifies a four-digit SMS code for a phone number, taken either from the code field or from an
 * SMS that SMSReceiver hands to onOTPReceived. onCreate reads the name, number, country,
 * registration flag and install marker from the intent. confirm checks the code's form and then
 * either runs PhoneRegistration or goes straight to AccountCreatorActivity with the number for
 * linking. PhoneRegistration posts a signed form to the backend on a pool thread. On a 200 reply
 * with data, storeAccount writes the returned identity, tokens and keys into the preference
 * managers and the YoCommon salt fields before AccountCreatorActivity is opened.
 */
package com.miradex.yoapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.miradex.sns.SnsClient;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.sms_retriever.SMSReceiver;
import com.miradex.yoapp.utility.AccountCreatorActivity;
import com.miradex.yoapp.utility.OnHttp;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoCommonUtility;
import com.miradex.yoapp.utility.YoCommonUtilityNew;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Second step of phone registration: the user enters the SMS code, or the code is read from the
 * SMS when it arrives (SMS Retriever) and confirmed at once. A user registering the number sends it with the number to
 * {@code <base>registration_phone}; the backend checks the code and creates the account, whose
 * credentials are stored before the phone book is synced. A Facebook user linking the number hands
 * number and code on to the link step instead.
 */
public class YoConfirmation extends AppCompatActivity implements SMSReceiver.OTPReceiveListener {

    /** A verification code is exactly four digits. */
    private static final Pattern CODE_PATTERN = Pattern.compile("\\d{4}");
    /** The code in an SMS: its first run of four digits. */
    private static final Pattern SMS_CODE_PATTERN = Pattern.compile("(\\d{4})");

    /**
     * Code field; onOTPReceived also writes into it, so the user sees a code that was confirmed
     * automatically.
     */
    private EditText codeText;
    private String userName;
    private String internationalNumber;
    private String countryAlpha;
    /**
     * Install marker from the intent; when null or empty the request sends YoCommon.NEW_INSTALL
     * instead.
     */
    private String updateInstall;
    /**
     * False only when the caller passes false under "isRegisterd"; false sends the code to the
     * link step instead of the backend.
     */
    private boolean isRegistration;
    /**
     * Created and shown in onPreExecute and dismissed in onPostExecute; each run of the task
     * replaces it with a new dialog.
     */
    private ProgressDialog progress;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it delivers codes only while this
     * screen exists.
     */
    private SMSReceiver smsReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yo_confirmation);

        Intent intent = getIntent();
        userName = intent.getStringExtra("name");
        internationalNumber = intent.getStringExtra("phonenumwithCode");
        countryAlpha = intent.getStringExtra("country");
        // Defaults to true, so an intent without the flag registers the number.
        isRegistration = intent.getBooleanExtra("isRegisterd", true);
        updateInstall = intent.getStringExtra(YoCommon.UPDATE_INSTALL);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Without a toolbar in the layout the screen gets no action bar title or up button.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(getString(R.string.verify_number));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ((TextView) findViewById(R.id.textViewNumber)).setText(internationalNumber);

        codeText = (EditText) findViewById(R.id.editTextCode);
        // Filled in when the retriever already read the code from the SMS.
        String receivedCode = intent.getStringExtra("varificationCode");
        if (receivedCode != null && !receivedCode.isEmpty()) {
            codeText.setText(receivedCode);
        }

        findViewById(R.id.confirmButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so stray spaces around the four digits still pass isCodeWellFormed.
                confirm(codeText.getText().toString().trim());
            }
        });

        smsReceiver = new SMSReceiver();
        smsReceiver.setOTPListener(this);
        // Listens for the SMS Retriever broadcast; the receiver then calls onOTPReceived,
        // onOTPTimeOut or onOTPReceivedError.
        registerReceiver(smsReceiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(smsReceiver);
    }

    @Override
    public void onOTPReceived(String otp) {
        // find() takes the first four consecutive digits anywhere in the message: "Your code is
        // 4821." gives 4821, and "123456" gives 1234.
        Matcher matcher = SMS_CODE_PATTERN.matcher(otp);
        if (matcher.find()) {
            // The field is filled before confirming, so a code the backend rejects stays visible
            // for editing.
            codeText.setText(matcher.group(1));
            confirm(matcher.group(1));
        }
    }

    /**
     * A timeout or retriever error leaves typing the code as the only path.
     */
    @Override
    public void onOTPTimeOut() {
    }

    @Override
    public void onOTPReceivedError(String error) {
    }

    /** Whether the text has the form of a verification code. */
    public static boolean isCodeWellFormed(String code) {
        // matches() needs the whole string to fit: "1234" passes, while "123", "12345" and " 1234"
        // fail, and null fails before the matcher is built.
        return code != null && CODE_PATTERN.matcher(code).matches();
    }

    private void confirm(String code) {
        if (!isCodeWellFormed(code)) {
            // Malformed input never reaches the network or the link step.
            new CustomToast(getApplicationContext(), getString(R.string.wrong_verification_code));
            return;
        }
        if (isRegistration) {
            // The pool executor lets this task run alongside other AsyncTasks instead of waiting
            // in the default serial queue.
            new PhoneRegistration(code).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // A Facebook user links the number: the link request carries number and code.
            openAccountCreator(code, true);
        }
    }

    /**
     * With isLinking true the number is passed with the linking flag; with false the country code
     * from RegPrefManager is passed after a completed registration. Either way the code is
     * forwarded and this screen finishes, so back does not return to it.
     */
    private void openAccountCreator(String code, boolean isLinking) {
        Intent intent = new Intent(this, AccountCreatorActivity.class);
        intent.putExtra("sms_code", code);
        if (isLinking) {
            intent.putExtra("skippingUponOfflineverification", true);
            intent.putExtra("phoneNumber", internationalNumber);
        } else {
            intent.putExtra("countryCodePhone", RegPrefManager.onPref(OnContext.get(this)).getCountryCode());
        }
        startActivity(intent);
        overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends number and code to the backend and stores the account it creates.
     */
    private class PhoneRegistration extends AsyncTask<Void, Void, String> {

        private final String smsCode;
        /**
         * The number with every match of YoCommon.REG_STR removed, or empty when no number was
         * given; it serves as registration id, as the start of the signed content and as the Hmac
         * prefix.
         */
        private final String registrationId;
        /** Sent with the request and kept with the user token afterwards. */
        private final String password = YoCommonUtilityNew.getInstance().getPassword(8);

        PhoneRegistration(String smsCode) {
            this.smsCode = smsCode;
            this.registrationId = internationalNumber == null ? "" : internationalNumber.replaceAll(YoCommon.REG_STR, "");
        }

        @Override
        protected void onPreExecute() {
            progress = new ProgressDialog(YoConfirmation.this);
            progress.setMessage(getString(R.string.phone_verification));
            // Not cancelable, so the user cannot dismiss the dialog while the request runs.
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                OnPrefManager prefManager = OnPrefManager.init(OnContext.get(YoConfirmation.this));
                String queueName = prefManager.getMyUserId();
                // No user id yet (the unset value is the key "name"): a new unique one is made.
                if ("name".equals(queueName)) {
                    queueName = YoCommonUtility.getInstance().generateUserUniqueKey(OnContext.get(YoConfirmation.this));
                }
                // A name from the intent wins over the stored profile name; a null result is sent
                // as an empty string.
                String contactName = userName != null ? userName : MyInfoPrefManager.onPref(OnContext.get(YoConfirmation.this)).getMyProfileName();
                // The content is a plain concatenation of id, "ph", country, device and code with
                // no separators, and it is also sent unchanged in the Content field.
                String content = registrationId + "ph" + countryAlpha + YoCommon.DEVICE + smsCode;
                String date = YoCommonUtility.getDateTime();
                // The code is the secret both sides share at this point, so it keys the signature.
                String hmac = URLEncoder.encode(YoCommonUtility.Hmac(smsCode, content + date), "UTF-8");

                Map<String, String> params = new HashMap<>();
                params.put("registration_id", registrationId);
                params.put("registration_type", "ph");
                params.put("sms_code", smsCode);
                params.put("queue_name", queueName);
                params.put("password", password);
                params.put("country_code", countryAlpha);
                params.put("contact_name", contactName == null ? "" : contactName);
                params.put("avatar_base64", "_udii");
                params.put("os", YoCommon.DEVICE);
                params.put("gcm_id", "");
                // An empty or missing install marker falls back to YoCommon.NEW_INSTALL.
                params.put("new_install", updateInstall != null && !updateInstall.isEmpty() ? updateInstall : YoCommon.NEW_INSTALL);
                params.put("client_installed_version", YoCommon.APPLICATION_VERSION + "");
                params.put("installed_version", YoCommon.SERVER_VERSION);
                params.put("Content", content);
                // Sent as "<registration id>:<URL-encoded signature>", while Date carries the
                // timestamp that was signed after the content.
                params.put("Hmac", registrationId + ":" + hmac);
                params.put("Date", date);
                // device_id is left out entirely when no IMEI is stored.
                if (prefManager.getDeviceIMEI() != null)
                    params.put("device_id", prefManager.getDeviceIMEI());
                // The device is described once, when it first registers.
                params.put("device_model", prefManager.getDeviceModelName());
                params.put("os_version", prefManager.getDeviceOsVersion());
                // Any exception while building or sending the request returns null, which
                // onPostExecute reports as an unreachable server.
                return OnHttp.onHttp(YoCommon.getBaseUrl(OnContext.get(YoConfirmation.this)) + "registration_phone", params);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog may already be gone, so it is dismissed only while it is showing.
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
            String status = null;
            JSONObject data = null;
            try {
                // A null or non-JSON result, or a reply without status, leaves status null and
                // ends in the unreachable-server message; data is optional here.
                JSONObject reply = new JSONObject(result);
                status = reply.getString("status");
                data = reply.optJSONObject("data");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only a 200 with a data object that storeAccount saves completely moves on; a 200
            // whose data fails to store shows the internal-error message, as does any unlisted
            // status such as 500.
            if ("200".equals(status) && data != null && storeAccount(data)) {
                openAccountCreator(smsCode, false);
            } else if ("100".equals(status) || "401".equals(status)) {
                // the backend did not accept the code for this number
                new CustomToast(getApplicationContext(), getString(R.string.wrong_verification_code));
            } else if ("406".equals(status)) {
                // Status 406 shows the too-many-registrations message.
                new CustomToast(getApplicationContext(), getString(R.string.more_five_times_registration));
            } else if (status == null) {
                new CustomToast(getApplicationContext(), getString(R.string.server_cant_reached));
            } else {
                new CustomToast(getApplicationContext(), getString(R.string.internal_error_occurred));
            }
        }

        /**
         * Stores the account the same way a Facebook registration does, with "ph" as the type.
         */
        private boolean storeAccount(JSONObject data) {
            // Every required value is read with getString, so a missing key throws and returns
            // false; values written before that point stay written.
            try {
                OnPrefManager prefManager = OnPrefManager.init(OnContext.get(YoConfirmation.this));
                RegPrefManager regPrefManager = RegPrefManager.onPref(OnContext.get(YoConfirmation.this));
                String queueName = data.getString("queue_name");
                String registrationId = data.getString("registration_id");
                String contactName = data.getString("contact_name");

                // queue_name becomes the user id and is stored together with the avatar link.
                prefManager.setMyUserId(queueName, data.getString("avatar_link"));
                regPrefManager.setMyRegistrationId(registrationId);
                regPrefManager.setMyRegistrationType(data.getString("registration_type"));
                prefManager.setMyContactName(contactName);
                prefManager.setUsrVrsn(data.getString("new_user"));
                // The token is stored with the password that was generated and sent in this
                // request.
                prefManager.serUserTokenPass(data.getString("user_token"), password);
                // An empty contact name keeps the existing profile name.
                if (contactName.length() > 0)
                    MyInfoPrefManager.onPref(OnContext.get(YoConfirmation.this)).setMyProfileName(contactName);
                // The returned registration id is stored as the phone number in both managers.
                regPrefManager.setUserPhone(registrationId);
                prefManager.setUserPhoneWithCode(registrationId);
                prefManager.setAnonymousSaltKey(data.getString("password"));
                prefManager.setAuthSaltKey(data.getString("secret_key"));
                prefManager.setSessionToken(data.getString("session_token"));
                // Chat credentials are stored only when all three keys are present; otherwise the
                // earlier ones stay.
                if (data.has("thundercharm_url") && data.has("thundercharm_port") && data.has("s3_signed_server_url")) {
                    regPrefManager.setChatCredentials(data.getString("thundercharm_url"),
                            data.getString("thundercharm_port"), data.getString("s3_signed_server_url"));
                }
                // The static salt keys are refreshed from the preferences just written, so later
                // code in this process uses the new values.
                YoCommon.AUTH_SALT_KEY = prefManager.getAuthSaltKey();
                YoCommon.ANONYMOUS_SALT_KEY = prefManager.getAnonymousSaltKey();

                // A user who had skipped registration is marked as re-registering before the skip
                // flag is cleared.
                if (regPrefManager.getIsSkipped()) {
                    prefManager.setMyReRegistrationStateFromSkipUser(true);
                }
                regPrefManager.setIsSkip(false);
                regPrefManager.setIsNewUser(true);
                // The SNS connection starts only after every value above has been stored.
                SnsClient.connectToSns(OnContext.get(YoConfirmation.this));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }
}
