/*
 * Decides where the app goes after launch, running upgrade work first when the installed version
 * code is newer than the one stored in preferences. splashScreenToNextPage picks the path: a
 * preference migration through OnUpdatePrefManager, a new-version alert plus a full preference
 * wipe for very old installs, or onUpdateTask, which migrates the contact model and may report the
 * client version. The UpdatePrefManager and ContactModelUpdate callbacks carry those asynchronous
 * steps forward, ending in nextPage and goToDesiredPage. Separately, each onResume runs startWork
 * after half a second to set the storage context, cache contacts, connect SNS and send blocked
 * users to the blocker screen. Navigation goes through openDesiredActivity, which finishes the
 * splash.
 */
package com.miradex.yoapp.architecture.ui.activity.splash;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.util.Log;

import com.facebook.internal.ServerProtocol;
import com.miradex.aync_task.UpdateClientVersion;
import com.miradex.gcm.activity.BlockerActivity;
import com.miradex.sns.SnsClient;
import com.miradex.start.IntroScreenActivity;
import com.miradex.yoapp.ActivityEmergency;
import com.miradex.yoapp.CountryCode;
import com.miradex.yoapp.LocalStorages.InternalStorage;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.control.contact.CacheFrequentContactsCommand;
import com.miradex.yoapp.architecture.control.contact.ContactClient;
import com.miradex.yoapp.architecture.control.contact.PBContactCachingCommand;
import com.miradex.yoapp.architecture.data.onupdate.ContactModelUpdateCallBack;
import com.miradex.yoapp.architecture.data.onupdate.OnUpdateContactModel;
import com.miradex.yoapp.architecture.data.onupdate.OnUpdatePrefManager;
import com.miradex.yoapp.architecture.data.onupdate.PrefMangerUpdateComplete;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.architecture.ui.activity.navigation.NavigationActivity;
import com.miradex.yoapp.architecture.util.Util;
import com.miradex.yoapp.architecture.util.registration.RegistrationUtil;
import com.miradex.yoapp.country_code.CountryCodeRetriever;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.ResetSavingsCountUponUpdate;
import com.miradex.yoapp.utility.YoCommonUtilityNew;

import io.left.framekit.ui.activity.BaseActivity;
import io.left.framekit.ui.dialog.AlertDialogManager;
import io.left.framekit.util.AndroidUtil;
import io.left.framekit.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class SplashActivity extends BaseActivity implements CountryCodeRetriever, AlertDialogManager.DialogClickListener {
    /**
     * Both callback fields are created in startUi before splashScreenToNextPage, which may hand
     * them to the upgrade routines.
     */
    ContactModelUpdateCallBack contactModelUpdateCallBack;
    UpdatePrefManager prefMangerUpdateComplete;

    @Override
    protected void startUi(boolean skipUi) {

        // Passes true to the base class whatever skipUi is.
        super.startUi(true);
        prefMangerUpdateComplete = new UpdatePrefManager();
        contactModelUpdateCallBack = new ContactModelUpdate();
        initView();
        // Runs before the routing decision in splashScreenToNextPage.
        RegistrationUtil.getInstance().settingEmergencyValuesEmpty(this);
        splashScreenToNextPage();

        printData();
    }

    private void printData() {
        // Logs the default API version reported by the Facebook SDK's ServerProtocol.
        Log.i(this.getClass().getSimpleName(), "[Dev]::" + ServerProtocol.getDefaultAPIVersion());
    }

    private void initView() {
        String deviceLanguage = Locale.getDefault().getLanguage();
        String spanishLanguageCode = getString(R.string.spanish_language_shortcut);
        // Compares only the language code, ignoring case, against the Spanish shortcut resource to
        // choose the background.
        ViewUtil.setBackground(this, R.id.relativeLayout_splash
                , spanishLanguageCode.equalsIgnoreCase(deviceLanguage) ?
                        R.drawable.splash_screen_spanish: R.drawable.splash_screen);
    }

    @Override
    public void onRetrieve(String id, int count, CountryCode countryCode) {
        if (id != null) {
            // An index of -1 marks an id that CountryCode does not accept; nothing is stored then.
            int index = countryCode.isCountryCodeValid(id);
            if (index != -1) {
                RegPrefManager regPrefManager = RegPrefManager.onPref(this);
                setAllRegistrationInfo(regPrefManager, id);
                if (regPrefManager.getIsRegistered() && !regPrefManager.getIsSkipped()) {
                    SnsClient.connectToSns(OnContext.get(this));
                }

                ContactClient.getInstance().addCommand(new CacheFrequentContactsCommand(this));
                // Storing the version and navigating happen only when neither the registration
                // type nor the linked account type equals "ph". The first check ignores case and
                // the second does not.
                if (!regPrefManager.getMyRegistrationType().equalsIgnoreCase("ph") &&
                        !regPrefManager.getMyLinkAccountType().equals("ph")) {
                    try {
                        PackageInfo packageInfo = getApplicationContext().getPackageManager()
                                .getPackageInfo(getApplicationContext().getPackageName(), 0);
                        OnPrefManager.init(this).setVersion(packageInfo.versionCode);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    goToDesiredPage();
                }
            }
        }
    }


    /**
     * Derives the dialing code from id, flags China when id contains "CN", stores id as the alpha
     * code and records the registration type as "ph". The international number is stored only when
     * one can be formed, so a null result leaves the stored id unchanged.
     */
    private void setAllRegistrationInfo(RegPrefManager regPrefManager, String id) {
        String countryCode = RegistrationUtil.getInstance().getCountryCode(id);
        regPrefManager.setCountryCode(countryCode);
        regPrefManager.setIsChina(id.contains("CN"));

        String myNumber = RegistrationUtil.getInstance().getInternationalFormat(this, id);
        regPrefManager.setMyRegistrationType("ph");

        if (myNumber != null) {
            regPrefManager.setMyRegistrationId(myNumber);
        }
        regPrefManager.setCountryCodeAlpha(id);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, half a second after it, so returning to this screen repeats
        // startWork.
        AndroidUtil.postDelayedRunnable(new Runnable() {
            @Override
            public void run() {
                startWork();
            }
        }, 500);
    }

    private void startWork() {
        RegPrefManager regPrefManager = RegPrefManager.onPref(this);
        // The context is set before initCheckUser, which writes through InternalStorage.
        InternalStorage.setContext(getApplicationContext());
        initCheckUser();
        // goToDesiredPage returns early for blocked users, so this blocker screen is the only one
        // they are sent to.
        if (regPrefManager.getIsBlocked()) {
            openDesiredActivity(BlockerActivity.class);
        }
    }

    /**
     * Clears every preference file through the SharedPreferences API with synchronous commits,
     * waits one second on the calling thread, then deletes the files. File names map to preference
     * names by dropping ".xml"; for example, "settings.xml" becomes "settings".
     */
    private void clearPreference() throws InterruptedException {
        File sharedPreferenceFileLocation = new File(getFilesDir().getParent() + "/shared_prefs/");
        String[] sharedPreferenceFiles = sharedPreferenceFileLocation.list();
        for (String fileName : sharedPreferenceFiles) {
            SharedPreferences sharedPreferences = getSharedPreferences(fileName.replace(".xml", ""), Context.MODE_PRIVATE);
            sharedPreferences.edit().clear().commit();
        }
        Thread.sleep(1000);
        for (String fileName : sharedPreferenceFiles) {
            new File(sharedPreferenceFileLocation, fileName).delete();
        }
    }

    private void splashScreenToNextPage() {
        // Integer.MIN_VALUE stands for no stored version, so any real version code counts as
        // newer.
        int oldVersion = OnPrefManager.init(this).getVersion(Integer.MIN_VALUE);
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (packageInfo.versionCode > oldVersion) {
                // A user id other than "name" takes the preference migration path. The age-based
                // branches below apply only when the stored id is "name".
                if (!"name".equals(OnPrefManager.init(this).getMyUserId())) {
                    OnUpdatePrefManager.updatePreference(this, prefMangerUpdateComplete, packageInfo.versionCode);
                    return;
                }
                // Examples: a stored 250 shows the new-version alert and wipes preferences, 400
                // runs the preference migration, and MIN_VALUE, 0 or 500 go straight to
                // onUpdateTask.
                if (oldVersion < 300 && oldVersion > 0) {
                    alertForNewVersion();
                    // The wipe runs right after the alert is shown. The alert's positive click
                    // then stores the current version and navigates.
                    clearPreference();
                } else if (oldVersion < 460 && oldVersion > 0) {
                    OnUpdatePrefManager.updatePreference(this, prefMangerUpdateComplete, packageInfo.versionCode);
                } else {
                    onUpdateTask(packageInfo.versionCode);
                }
            } else {
                // A version code that is the same or older gets no upgrade work and goes straight
                // to routing.
                goToDesiredPage();
            }
        } catch (PackageManager.NameNotFoundException | InterruptedException e) {
            e.printStackTrace();
        }
    }


    private void alertForNewVersion() {
        CharSequence alertTitle = getAlertText(R.string.new_version_alert_title);
        String alertBody = AndroidUtil.getString(this, R.string.new_version_alert_body);
        CharSequence positiveClickText = getAlertText(R.string.get_started);
        new AlertDialogManager(this, R.style.DefaultAlertDialogStyle)
                .setTitle(alertTitle)
                .setMessage(alertBody)
                .setPositiveClick(positiveClickText, this)
                .show();
    }

    private CharSequence getAlertText(int id) {
        // From API 24 the flag-taking fromHtml is used, since older releases only have the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml("<b>" + AndroidUtil.getString(this, id) + "</b>", Html.FROM_HTML_MODE_LEGACY);

        }
        return Html.fromHtml("<b>" + AndroidUtil.getString(this, id) + "</b>");

    }

    private void initCheckUser() {
        RegPrefManager regPrefManager = RegPrefManager.onPref(this);

        try {

            YoCommonUtilityNew.getInstance().resetAndGetNotificationData(this);
            // Resets the "numberofPerson" entry to an empty list on each run.
            InternalStorage.writeObject("numberofPerson", new ArrayList<Integer>());
            // New users only get the SNS connection; the contact caching below is for returning
            // users.
            if (regPrefManager.getIsNewUser()) {
                if (regPrefManager.getIsRegistered() && !regPrefManager.getIsSkipped()) {
                    SnsClient.connectToSns(this);
                }
            } else {
                if (regPrefManager.getIsRegistered() && !regPrefManager.getIsSkipped()) {
                    SnsClient.connectToSns(this);
                }

                ContactClient.getInstance().addCommand(new CacheFrequentContactsCommand(this));

                // Skipped users get phonebook caching, and the others get the individual database
                // caching task.
                if (regPrefManager.getIsSkipped()) {
                    ContactClient.getInstance().addCommand(new PBContactCachingCommand(this, null));
                } else {
                    ContactClient.getInstance().individualDbContactCachingTask(this, false, null);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Blocked users get nothing here. Otherwise the intro screen is the default, registered or
     * skipped users get the navigation screen, and a non-empty emergency URL overrides that with
     * the emergency screen.
     */
    private void goToDesiredPage() {
        RegPrefManager regPrefManager = RegPrefManager.onPref(this);
        if (regPrefManager.getIsBlocked()) {
            return;
        }
        Class<?> desiredRegistrationPage = IntroScreenActivity.class;
        if (regPrefManager.getIsRegistered() || regPrefManager.getIsSkipped()) {
            desiredRegistrationPage = NavigationActivity.class;
            if (regPrefManager.getEmergencyUrl() != null && !regPrefManager.getEmergencyUrl().isEmpty()) {
                desiredRegistrationPage = ActivityEmergency.class;
            }


        }
        openDesiredActivity(desiredRegistrationPage);
    }

    /**
     * Starts the target after one second and finishes this activity, so Back does not return to
     * the splash.
     */
    private void openDesiredActivity(final Class<?> className) {
        AndroidUtil.postDelayedRunnable(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, className));
                overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
                finish();
            }
        }, 1000);
    }

    @Override
    public void onPreAIPExecute() {
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, Object... objects) {
        dialog.dismiss();
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            OnPrefManager.init(this).setVersion(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        goToDesiredPage();
    }

    @Override
    public void onNegativeClick(DialogInterface dialog, Object... objects) {
        dialog.dismiss();
    }

    @Override
    public void onNeutralClick(DialogInterface dialog) {
        dialog.dismiss();
    }

    @Override
    public void onCancelClick() {

    }

    /**
     * Continues after the preference migration with the upgrade tasks for the new version code.
     */
    private class UpdatePrefManager implements PrefMangerUpdateComplete {

        @Override
        public void updateDone(int newVersion) {
            Util.infoLog("Preference update successfully done.");
            onUpdateTask(newVersion);
        }
    }

    /**
     * Skipped users store the new version and route at once. Other users start the contact model
     * migration, whose callback calls nextPage. Registered users also report
     * YoCommon.APPLICATION_VERSION on the thread pool, a value separate from newVersion.
     */
    private void onUpdateTask(int newVersion) {
        RegPrefManager regPrefManager = RegPrefManager.onPref(this);
        if (regPrefManager.getIsSkipped()) {
            OnPrefManager.init(this).setVersion(newVersion);
            nextPage();
            return;
        }
        OnUpdateContactModel.setOldContactModelToNew(this, contactModelUpdateCallBack);
        if (regPrefManager.getIsRegistered()) {
            new UpdateClientVersion(this, Integer.toString(YoCommon.APPLICATION_VERSION)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return;
        }

    }

    private void nextPage() {
        // Queues the recalculation of the transfer byte total without waiting for it.
        // goToDesiredPage is called right after, and its own one-second delay decides when the
        // next screen opens.
        AndroidUtil.postDelayedRunnable(new Runnable() {
            @Override
            public void run() {
                RegPrefManager prefManager = RegPrefManager.onPref(SplashActivity.this);
                ResetSavingsCountUponUpdate resetSavingsCountUponUpdate = new ResetSavingsCountUponUpdate(getApplicationContext());
                prefManager.setHypernetContentTransferByte(resetSavingsCountUponUpdate.getHypernetFileSizeTotal());
            }
        });
        goToDesiredPage();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    /**
     * Routes onward whether or not isDone reports success.
     */
    private class ContactModelUpdate implements ContactModelUpdateCallBack {
        @Override
        public void contactModelUpdateDone(boolean isDone) {
            nextPage();
        }
    }
}
