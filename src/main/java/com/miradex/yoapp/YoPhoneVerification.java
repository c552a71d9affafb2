/*
 * Collects and checks the user's phone number, then asks a bound ContactService to send a
 * verification SMS and passes the result to the confirmation screen. On resume the activity binds
 * the service and, unless the user already picked a country, starts a background country-code
 * lookup whose answer arrives in onRetrieve. A connectivity receiver reruns that lookup once the
 * network returns if the last lookup gave no usable country. The verify button parses the number
 * with libphonenumber against the chosen region, and only a valid, digits-only number whose
 * calling code matches that region starts SmsVerification. That task races a 60-second
 * ConnectingCountDownTimer, while an SMS Retriever listener started in onCreate keeps any
 * four-digit code it receives for the next screen.
 */
package com.miradex.yoapp;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.connectivity.ConnectionUtility;
import com.miradex.yoapp.country_code.CountryCodeAPI;
import com.miradex.yoapp.country_code.CountryCodeRetriever;
import com.miradex.yoapp.interfaces.ContactManager;
import com.miradex.yoapp.permission.YoAppPermissions;
import com.miradex.yoapp.services.ContactService;
import com.miradex.yoapp.sms_retriever.SMSReceiver;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.OnScaler;
import com.miradex.yoapp.utility.OnView;
import com.miradex.yoapp.utility.YoCommonUtility;
import com.miradex.yoapp.utility.YoCommonUtilityNew;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Receives the country lookup result through CountryCodeRetriever and SMS events through
 * SMSReceiver.OTPReceiveListener.
 */
public class YoPhoneVerification extends AppCompatActivity implements CountryCodeRetriever, SMSReceiver.OTPReceiveListener {

    private EditText phonenumber;
    private TextView getCountryButton;
    private ImageView imageDromDown;
    /**
     * Raw server reply written by SmsVerification.doInBackground; it is null when the service call
     * throws.
     */
    private String smsRes;
    /**
     * True unless the stored registration type equals "fb" (case ignored); it is sent to the
     * server and forwarded to the confirmation screen.
     */
    private boolean isAlreadyRegistered;
    /**
     * Region code handed to PhoneNumberUtil, set by onRetrieve or by the country picker result; it
     * stays null until one of them succeeds.
     */
    private String countryAlpha;
    /**
     * Extra key under which the country list returns the picked region, read in onActivityResult.
     */
    public static final String COUNTRY_CODE_ALPHA = "COUNTRY_CODE_ALPHA";
    public static final String COUNTRY_CODE = "COUNTRY_CODE";
    /**
     * Sent to the server and forwarded as "phonenumwithCode", after the YoCommon.REG_STR matches
     * are removed from the formatted number.
     */
    private String internationalFormat;
    private String nationalFormat;
    private String userName;
    private String userAvatar;
    private CountryCode cntry;
    /**
     * Empty on the first attempt, and set to YoCommon.UPDATE_INSTALL once the user confirms the
     * 409 dialog, so the confirmation screen receives the mode that succeeded.
     */
    private String updateInstall = "";
    private GoogleApiClient apiClient;
    private boolean isValid = false;
    private View shadowView;
    Context mContext;
    /**
     * Shared by SmsVerification and ConnectingCountDownTimer; whichever finishes first dismisses
     * it, and the timer also sets it to null so the other side's null checks skip their work.
     */
    ProgressDialog progress_update;
    String deviceIEMI;
    Tracker tracker;
    private AlertDialog alertDialog;
    private AlertDialog.Builder alert1;

    private boolean isInternetAvailable = false;
    /**
     * Static, so it outlives this instance; onCreate resets it to false and a successful pick sets
     * it to true, which stops onResume from overwriting the user's choice with a new lookup.
     */
    public static boolean isCountrySelected;
    /**
     * Set when the automatic lookup returns no usable country; the connectivity receiver uses it
     * to decide whether to retry.
     */
    boolean isCountryNotSelected;
    /**
     * Creation time captured once in onCreate and forwarded to the confirmation screen.
     */
    private String createDate;
    boolean isRegistration = true;
    /**
     * Null until onServiceConnected runs and again after a disconnect; SmsVerification calls it
     * from a background thread.
     */
    private ContactManager contactService;
    /**
     * Static flag that is true only between a successful country pick and the next onPause, so the
     * onResume that follows the picker skips the lookup.
     */
    private static boolean isFromResultActivity;
    private String mPhoneNumber;
    private Toolbar mActionToolbar;
    /**
     * Four-digit code pulled from the retrieved SMS; it stays null if no SMS has arrived when the
     * server answers 200, and is forwarded as is.
     */
    private String varificationCode;
    private SMSReceiver smsReceiver;
    /**
     * Request code that ties the country list result to onActivityResult.
     */
    private static final int COUNTRY_SELECT_CODE = 101;
    private int RESOLVE_HINT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.phone_verification);

        /**
         *  Set color for the statusbar
         */
        OnView.init().setStatusBarColor(getWindow(), this, getResources().getColor(R.color.colorPrimaryDark), true);

        try {
            mContext = this;
            // The cast assumes the application object is an OnApplication; any failure here lands
            // in the outer catch and skips the rest of setup.
            tracker = ((OnApplication) OnContext.get(this)).getTracker();
            //setting toolbar
            initActionToolbarUi();
            //init GoogleAPIClient
            apiClient = new GoogleApiClient.Builder(this)
                    .addApi(Auth.CREDENTIALS_API)
                    .build();

            // Started before the number is submitted, so the receiver is already registered when
            // the verification SMS arrives.
            startSMSListener();

            // From Android M the phone-state permission must be granted at runtime; before M it is
            // granted at install and the id is read directly in the else branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Dexter.withActivity(this)
                        .withPermission(android.Manifest.permission.READ_PHONE_STATE)
                        .withListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response) {
                                // you have special permission
                                deviceIEMI = YoCommonUtility.getInstance().getIMEI(mContext);
                                if (deviceIEMI != null) {
                                    OnPrefManager.init(OnContext.get(mContext)).setDeviceIMEI(deviceIEMI);
                                }
                            }

                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response) {
                                // show alert
                                deviceIEMI
                                        = "0000";
                                // A fixed fallback id is still stored on denial, so the preference
                                // is always written.
                                OnPrefManager.init(OnContext.get(mContext)).setDeviceIMEI(deviceIEMI);
                                YoAppPermissions.ShowingToastMessageForPermission(YoPhoneVerification.this, "READ PHONE STATE NOT ALLOWED");
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                // No explanation is shown; the request simply continues to the
                                // system dialog.
                                token.continuePermissionRequest();
                            }
                        }).check();
            } else {
                deviceIEMI = YoCommonUtility.getInstance().getIMEI(mContext);
                if (deviceIEMI != null) {
                    OnPrefManager.init(OnContext.get(mContext)).setDeviceIMEI(deviceIEMI);
                }
            }

            // A missing or non-"fb" registration type makes this true; only an "fb" type leaves
            // the button text unchanged.
            isAlreadyRegistered = !RegPrefManager.onPref(OnContext.get(this))
                    .getMyRegistrationType().equalsIgnoreCase("fb");
            // To hide statusBar color match with toolbar color.
            shadowView = findViewById(R.id.shadowView);
            // init UI elements
            phonenumber = (EditText) findViewById(R.id.editTextPhone);
            // Caps input at 14 characters, so longer pastes are cut before validation.
            phonenumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
            final TextView verifyOrUpdateButton = (TextView) findViewById(R.id.updateOrVerifyButton);

            if (isAlreadyRegistered) {
                verifyOrUpdateButton.setText(getString(R.string.verify));
            }

            getCountryButton = (TextView) findViewById(R.id.country_code_selector);
            imageDromDown = (ImageView) findViewById(R.id.drop_down);

            cntry = new CountryCode();
            // Cleared for every new instance, since the static value may still hold a pick from an
            // earlier screen.
            isCountrySelected = false;
            //getting creation date
            Timestamp timesTamp = new Timestamp(System.currentTimeMillis());
            // Formats as month-day-year then 24-hour time, using an English locale so digits and
            // layout don't depend on the device locale.
            SimpleDateFormat sdfWithTimeZone = new SimpleDateFormat(
                    "MM-dd-yyyy' 'HH:mm:ss", new Locale("en"));
            createDate = sdfWithTimeZone.format(timesTamp);

            //Get Extras
            userName = getIntent().getStringExtra("name");
            OnScaler r = OnScaler.init(this);
            // userAvatar holds whatever OnScaler returns when compressing the image at the stored
            // profile path.
            userAvatar = r.compressScaleImageFromSDCard(OnPrefManager.init(this).getUserProfileImage());
            // Defaults to true when the caller passes no "isRegisterd" extra.
            isRegistration = getIntent().getBooleanExtra("isRegisterd", true);
            getCountryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(YoPhoneVerification.this, YoCountryListNew.class);
                    // The picked region comes back through onActivityResult under
                    // COUNTRY_SELECT_CODE.
                    startActivityForResult(intent, COUNTRY_SELECT_CODE);
                    overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
                }
            });

            /**
             * Register monitor network reciver
             */
            this.registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

            phonenumber.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // The button turns accent-colored while the field holds any text and white
                    // when it is empty; the click still works in both states.
                    if (YoPhoneVerification.this.phonenumber.getText().toString().length() > 0) {
                        verifyOrUpdateButton.setTextColor(YoPhoneVerification.this.getResources().getColor(R.color.colorAccentDark));
                    } else {
                        verifyOrUpdateButton.setTextColor(YoPhoneVerification.this.getResources().getColor(R.color.White));
                    }
                    int start = phonenumber.getSelectionStart();
                    String text = charSequence.toString();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            verifyOrUpdateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Empty input is rejected inside verifyPhoneNumber with the provide_num toast.
                    verifyPhoneNumberPermission();
                }
            });
        } catch (Exception e) {
            // Any exception aborts the rest of onCreate, so listeners after the failing step are
            // not attached.
            e.printStackTrace();
        }

        ((OnApplication) OnContext.get(this)).getTracker();

    }

    /**
     * Registers SMSReceiver for SMS_RETRIEVED_ACTION with this activity as listener, then asks
     * Play services to start listening for the verification message.
     */
    private void startSMSListener() {

        try {
            smsReceiver = new SMSReceiver();
            smsReceiver.setOTPListener(YoPhoneVerification.this);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
            registerReceiver(smsReceiver, intentFilter);

            SmsRetrieverClient client = SmsRetriever.getClient(YoPhoneVerification.this);

            // Neither callback changes state; if the retriever does not start, no code arrives and
            // varificationCode stays null.
            Task<Void> task = client.startSmsRetriever();
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // API successfully started
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // Fail to start API
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Forwards straight to verifyPhoneNumber with no permission check of its own.
     */
    private void verifyPhoneNumberPermission() {
        verifyPhoneNumber();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {

                for (int i = 0, len = permissions.length; i < len; i++) {
                }
            }
            break;


        }
    }

    /**
     * Installs the toolbar as the action bar with a back arrow; enabling home-as-up is what routes
     * the arrow to onOptionsItemSelected as android.R.id.home.
     */
    private void initActionToolbarUi() {
        mActionToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mActionToolbar != null) {
            setTitle(getString(R.string.verify_number));
            mActionToolbar.setTitleTextColor(getResources().getColor(R.color.black_60_percent));
            mActionToolbar.setNavigationIcon(R.drawable.baseline_arrow_back_black_24);

            Configuration configuration = getResources().getConfiguration();
            setSupportActionBar(mActionToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Other items return false so the framework keeps handling them.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return false;
        }
    }

    /**
     * Returns the character at 1-based position k: for "abc", k = 2 stops at i = 1 and returns
     * 'b'. If k is 0, negative or past the end, the loop never breaks and returns the last
     * character; an empty string returns char 0.
     */
    private char getCharacter(String text, int k) {
        char c = 0;
        for (int i = 0; i < text.length(); i++) {
            c = text.charAt(i);
            if (i + 1 == k) {
                break;
            }
        }
        return c;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Validates the typed number against countryAlpha and, only when it passes, saves the country
     * in RegPrefManager and starts SmsVerification in "new_install" mode.
     */
    private void verifyPhoneNumber() {
        try {
            String enterNumber = phonenumber.getEditableText().toString();

            if (enterNumber.length() > 0) {
                //Check number if valid
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                Phonenumber.PhoneNumber numberProto = null;
                int countryCode = 0;
                int validCountryCode = 0;
                // Reset on every press so a valid result from an earlier number can't carry over
                // when parsing now throws.
                isValid = false;
                try {
                    // countryAlpha is the default region; a number typed with a leading + is
                    // parsed by its own calling code instead. A parse failure is only printed and
                    // leaves isValid false.
                    numberProto = phoneUtil.parse(enterNumber, countryAlpha);
                    countryCode = numberProto.getCountryCode();
                    validCountryCode = phoneUtil.getCountryCodeForRegion(countryAlpha);
                    Log.e("YoPhoneVerification", "Selected code = " + validCountryCode + " Generated code=" + countryCode);
                    isValid = phoneUtil.isValidNumber(numberProto);
                } catch (NumberParseException e) {
                    System.err.println("NumberParseException was thrown: " + e.toString());
                }

                /**
                 * Pattern
                 * To check if the enter is number or not with + meaning it can start with +
                 */
                Pattern pattern = Pattern.compile("^[+]?[0-9]*");

                // All three checks must hold. With region "GB", "+14155550100" parses to calling
                // code 1 while the region gives 44, so it is rejected even if the number itself is
                // valid.
                if (!(isValid && enterNumber.matches(pattern.toString()) && countryCode == validCountryCode)) {
                    new CustomToast(getApplicationContext(), phonenumber.getEditableText().toString() + " " + getResources().getString(R.string.invalid_num));
                } else {

                    YoPhoneVerification.this.hideSoftkeybaord();
                    // Both formats are built from the same parsed number; national goes to the
                    // confirmation screen and international to the server.
                    internationalFormat = phoneUtil.format(numberProto, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
                    nationalFormat = phoneUtil.format(numberProto, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                    // For region "GB" this gives "+44".
                    String code = "+" + countryCode;

                    RegPrefManager.onPref(getApplicationContext()).setCountryCodeAlpha(countryAlpha);
                    RegPrefManager.onPref(getApplicationContext()).setCountryCode(code);

                    // Done after saving preferences and before the task starts, because
                    // doInBackground reads this field.
                    internationalFormat = internationalFormat.replaceAll(YoCommon.REG_STR, "");

                    // Kept in smsVerification so ConnectingCountDownTimer can cancel this exact
                    // task on timeout.
                    smsVerification = new SmsVerification("new_install");
                    smsVerification.execute();
                }

            } else {
                // Reached only when the field is empty.
                new CustomToast(getApplicationContext(), getResources().getString(R.string.provide_num));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("jordan: ", e.toString());
        }

    }

    /**
     * Helper method to hide the soft keyboard
     */
    private void hideSoftkeybaord() {

        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the field's window token, so it works whichever view has focus.
            imm.hideSoftInputFromWindow(this.phonenumber.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the flag set by onActivityResult so the next ordinary resume runs the lookup
        // again, unless isCountrySelected is already true.
        isFromResultActivity = false;
        // Pairs with the bindService call in onResume; each resume binds once and each pause
        // unbinds once.
        unbindService(mConnection);
        // Hiding after 100 ms lets the pause transition settle before the keyboard is dismissed.
        phonenumber.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(YoPhoneVerification.this.phonenumber.getWindowToken(), 0);
            }
        }, 100);
        // alert1 is cleared together with the dismissed dialog.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alert1 = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshed on each resume and again whenever the connectivity receiver fires.
        isInternetAvailable = ConnectionUtility.isConnectivityEnabled(this);

        // BIND_AUTO_CREATE starts ContactService if needed; contactService is set asynchronously
        // in onServiceConnected, so it may still be null right after this call.
        bindService(
                new Intent(this, ContactService.class),
                mConnection, BIND_AUTO_CREATE
        );
        // Skips the lookup right after a country pick and whenever a pick was made on this
        // instance.
        if (isFromResultActivity == false && !isCountrySelected) {
            CountryCodeAPIParallel(new CountryCodeAPI(ConnectionUtility.getDeviceIP(), this));

        }
        this.phonenumber.requestFocus();
        // Shown after 100 ms so the field has focus and a window before the keyboard is requested.
        phonenumber.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(YoPhoneVerification.this.phonenumber, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(smsReceiver != null){
            try {
                // onOTPReceived may already have unregistered it; unregisterReceiver throws
                // IllegalArgumentException for a receiver that is not registered, which is caught
                // here.
                unregisterReceiver(smsReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // Pairs with the registration in onCreate.
        unregisterReceiver(mConnReceiver);
    }


    // Called when the country code lookup has finished
    @Override
    public void onRetrieve(String code, int countryCount, CountryCode countryCode) {
        // A null code or an index of -1 shows the select-country toast and sets
        // isCountryNotSelected, which lets the connectivity receiver retry later.
        if (code != null) {

            final int countryIndex = countryCode.isCountryCodeValid(code);
            if (countryIndex != -1) {
                // The index from isCountryCodeValid selects the region code that becomes the
                // default for parsing.
                countryAlpha = countryCode.getAlphaName(countryIndex);
                String countryCodes = YoCommonUtility.getCountryCode(countryAlpha);
                imageDromDown.setVisibility(View.GONE);
                isCountryNotSelected = false;
                getCountryButton.setText(countryCodes);
                Log.w("YoPhoneVerification", "_log : onRetrieve : " + countryCodes);
                // Stores a China flag whenever the region code contains "CN", and clears it
                // otherwise, so the stored value always follows the latest lookup.
                if (countryAlpha.contains("CN")) {
                    RegPrefManager.onPref(getApplicationContext()).setIsChina(true);
                } else {
                    RegPrefManager.onPref(getApplicationContext()).setIsChina(false);
                }
            } else {
                new CustomToast(getApplicationContext(), getResources().getString(R.string.please_select_country_code));
                isCountryNotSelected = true;
            }
        } else {
            new CustomToast(getApplicationContext(), getResources().getString(R.string.please_select_country_code));
            isCountryNotSelected = true;
        }
    }

    /**
     * Returns the first run of four consecutive digits: "Code 48213" gives "4821". A message
     * without four digits in a row gives "".
     */
    private String extractSmsCode(String sms) {
        String verificationCode = "";
        Pattern pattern = Pattern.compile("(\\d{4})");
        Matcher matcher = pattern.matcher(sms);
        if (matcher.find()) {
            verificationCode = matcher.group(0);
        }
        return verificationCode;
    }

    @Override
    public void onOTPReceived(String otp) {
        // Unregisters after the first code so later messages can't replace it; onDestroy tolerates
        // the receiver already being gone.
        if(smsReceiver != null){
            try {
                unregisterReceiver(smsReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        // Only stored here; it reaches the confirmation screen when the server later answers 200.
        varificationCode =  extractSmsCode(otp);
    }

    @Override
    public void onOTPTimeOut() {
        showToast("OTP Time out");
    }

    @Override
    public void onOTPReceivedError(String error) {
        showToast(error);
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * From Honeycomb on, the lookup runs on the thread pool rather than the default serial
     * executor, so it doesn't wait behind other AsyncTasks such as SmsVerification.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void CountryCodeAPIParallel(CountryCodeAPI mPingTaskAsync) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mPingTaskAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            mPingTaskAsync.execute();
        }
    }

    @Override
    public void onBackPressed() {

        // The superclass call already finishes the activity; the steps after it hide the keyboard,
        // reset the contact-request skip state and apply the exit animation.
        super.onBackPressed();

        hideSoftkeybaord();
        YoCommonUtilityNew.resetForSkipUserContactRequestCancel();
        finish();
        overridePendingTransition(R.anim.enter, R.anim.out);

    }

    /**
     * manages the service connection
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder binder) {
            // The binder is cast to ContactService.ServicesBinder, so binding must target
            // ContactService as onResume does.
            contactService = ((ContactService.ServicesBinder) binder).getService();
        }

        public void onServiceDisconnected(ComponentName className) {
            contactService = null;
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Cancelled picks and other request codes leave the current country unchanged.
        if (resultCode == RESULT_OK && requestCode == COUNTRY_SELECT_CODE) {
            isFromResultActivity = true;
            isCountrySelected = true;
            isCountryNotSelected = false;
            countryAlpha = intent.getStringExtra(YoPhoneVerification.COUNTRY_CODE_ALPHA);
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            // Converts the picked region to its calling code for the button label, e.g. "GB"
            // becomes "+44".
            int countryCode = phoneUtil.getCountryCodeForRegion(countryAlpha);
            String countryCodes = "+" + countryCode;
            imageDromDown.setVisibility(View.GONE);
            getCountryButton.setText(countryCodes);
        }

    }

    /**
     * Latest verification task; the 409 dialog replaces it with a new one and the timer cancels
     * whichever is current.
     */
    SmsVerification smsVerification;

    @Override
    public void onPreAIPExecute() {

    }

    /**
     * Monitors network changes and retries the
     * country code lookup when needed
     */
    private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            isInternetAvailable = ConnectionUtility.isConnectivityEnabled(YoPhoneVerification.this);
            if (isInternetAvailable) {
                // Retries only after a failed lookup; a successful lookup or a manual pick leaves
                // this false.
                if (isCountryNotSelected) {
                    CountryCodeAPIParallel(new CountryCodeAPI(ConnectionUtility.getDeviceIP(), YoPhoneVerification.this));
                }

            }
        }
    };

    // To send user phonenumber
    public class SmsVerification extends AsyncTask<String, Void, String> {

        /**
         * Mode sent to the server: "new_install" first, then YoCommon.UPDATE_INSTALL after the
         * user confirms in the 409 dialog.
         */
        final String strinstType;
        /**
         * Holds the error text from doInBackground, with any onPostExecute error appended.
         */
        String ex;

        public SmsVerification(String type) {
            strinstType = type;
        }


        /**
         * Built per task with 60000 ms total and 1000 ms ticks; it starts in onPreExecute and is
         * cancelled in onPostExecute.
         */
        ConnectingCountDownTimer connectingCountDownTimer = new ConnectingCountDownTimer(minuteTime, secondTime);

        @Override
        protected void onPreExecute() {
            // The timer starts together with the dialog, so both cover the same wait.
            progress_update = new ProgressDialog(YoPhoneVerification.this);
            if (progress_update != null) {
                connectingCountDownTimer.start();
                progress_update.setMessage(getResources().getString(R.string.phone_verification));
                progress_update.setCancelable(false);
                progress_update.show();
            }

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Fails if the service is not yet bound; the exception is caught and the result
                // becomes null.
                smsRes = contactService.smsVerification(internationalFormat, strinstType, YoCommon.SERVER_NAME_TWILLO, isAlreadyRegistered);
            } catch (Exception e) {
                ex = e.toString();
                smsRes = null;
            }
            return smsRes;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // After a timeout progress_update is null, but by then the task is cancelled and
                // this method is not reached.
                if (progress_update != null) {

                    progress_update.dismiss();
                    connectingCountDownTimer.cancel();
                }
                System.out.println("SMS Verification:" + result);
                // A null or non-JSON reply fails here and falls to the catch below, which shows
                // the internal-error toast.
                JSONObject myjsonObject = new JSONObject(result);
                String statusCode = myjsonObject.getString("status");
                // Success opens YoConfirmation with the collected number, country, date, any SMS
                // code and the install mode.
                if (statusCode.equalsIgnoreCase("200")) {
                    Intent intent = new Intent(YoPhoneVerification.this, YoConfirmation.class);
                    intent.putExtra("name", userName);
                    intent.putExtra("phonenum", nationalFormat);
                    intent.putExtra("phonenumwithCode", internationalFormat);
                    intent.putExtra("createDate", createDate);
                    intent.putExtra("country", countryAlpha);
                    intent.putExtra("varificationCode", varificationCode);
                    intent.putExtra("isRegisterd", isAlreadyRegistered);
                    intent.putExtra(YoCommon.UPDATE_INSTALL, updateInstall);
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
                } else if (statusCode.equalsIgnoreCase("409")) {
                    // Asks whether to continue when the server reports an existing account.
                    try {
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(YoPhoneVerification.this, R.style.DefaultAlertDialogStyle);
                        builder.setTitle(Html.fromHtml("<b>" + getString(R.string.attention) + "</b>"));
                        String meaasge = String.format(getResources().getString(R.string.account_exist_popup_new_text), "phone");
                        builder.setMessage(meaasge);
                        // The positive button carries the "no" label and only closes the dialog.
                        builder.setPositiveButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog instanceof android.support.v7.app.AlertDialog) {
                                    if (((android.support.v7.app.AlertDialog) dialog).isShowing()) {
                                        dialog.dismiss();
                                    }
                                }

                            }
                        });
                        // The negative button carries the "yes" label and resends the request as
                        // an update install.
                        builder.setNegativeButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog instanceof android.support.v7.app.AlertDialog) {
                                    if (((android.support.v7.app.AlertDialog) dialog).isShowing()) {
                                        dialog.dismiss();

                                    }
                                }
                                smsVerification = new SmsVerification(YoCommon.UPDATE_INSTALL);
                                smsVerification.execute();
                                // Set after execute but before the new task's onPostExecute can
                                // run on this thread, so the update mode is already recorded when
                                // a 200 reply opens YoConfirmation.
                                updateInstall = YoCommon.UPDATE_INSTALL;
                            }
                        });

                        android.support.v7.app.AlertDialog alertDialog = builder.create();

                        alertDialog.show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (statusCode.equalsIgnoreCase("406")) {
                    // Shown for status 406 with the long toast length.
                    String msg = getResources().getString(R.string.more_five_times_registration);
                    Toast.makeText(YoPhoneVerification.this, msg, Toast.LENGTH_LONG).show();
                } else if (statusCode.equalsIgnoreCase("100")) {
                    // Status 100 gets a general error message; any other status falls to the
                    // internal-error message below.
                    Toast.makeText(YoPhoneVerification.this, getResources().getString(R.string.error_occurred), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(YoPhoneVerification.this, getResources().getString(R.string.internal_error_occurred), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // Covers parse failures and errors while building the next screen or the dialog.
                e.printStackTrace();
                ex = ex + e.toString();
                Toast.makeText(YoPhoneVerification.this, getResources().getString(R.string.internal_error_occurred), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * helper class CountDownTimer
     * which fires every given count interval
     */

    public class ConnectingCountDownTimer extends CountDownTimer {

        /**
         * startTime is the total wait in ms and interval the tick period; SmsVerification passes
         * 60000 and 1000.
         */
        public ConnectingCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            // Acts only while the dialog is still referenced, i.e. when the server has not
            // answered within the wait.
            if (progress_update != null) {
                if (smsVerification != null) {
                    // A cancelled AsyncTask does not get onPostExecute, so a late reply is dropped
                    // instead of opening the next screen.
                    smsVerification.cancel(true);
                }
                dismissProgress();
                String errorMsg = getResources().getString(R.string.server_cant_reached);
                Toast.makeText(YoPhoneVerification.this, errorMsg, Toast.LENGTH_LONG).show();
            }

        }

        /**
         * Setting the dialog to null is how SmsVerification learns the timer already handled it.
         */
        private void dismissProgress() {
            if (progress_update != null) {
                if (progress_update.isShowing()) {
                    try {
                        progress_update.dismiss();
                    } catch (IllegalArgumentException ex) {
                        ex.printStackTrace();
                    }

                    progress_update = null;

                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    /**
     * One second in ms, 1000; minuteTime is 60 × 1000 = 60000 ms, the timeout used by
     * ConnectingCountDownTimer.
     */
    long secondTime = 1 * 1000;
    long minuteTime = secondTime * 60;

}
