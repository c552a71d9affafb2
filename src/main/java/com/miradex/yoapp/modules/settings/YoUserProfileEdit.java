/*
 * Lets a signed-in user view and edit their stored profile (name, email, gender, birthday and
 * picture) on one screen that switches between a read-only view mode and an edit mode. Stored
 * values come from UserPrefs, where sentinel strings such as "no_gen", "no_bir", "no_mail" or
 * "u_setting" mark a field as unset. refreshFields fills the read-only TextViews and then calls
 * populateFields to fill the edit widgets and seed the date picker. Edits wait in fields
 * (selectedGender, userId, encodedImage) until saveProfile checks them, writes them back to
 * UserPrefs, restarts YoHyperLocalService and returns to view mode. Pictures go from the camera or
 * gallery through onActivityResult into the CropImage activity, and the cropped result is
 * compressed into encodedImage.
 */
package com.miradex.yoapp.modules.settings;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.ActionBarDrawerToggle$1;
import android.support.v7.internal.widget.AbsSpinnerICS;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miradex.photoCrop.CropImage;
import com.miradex.photoCrop.InternalStorageContentProvider;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoSplash;
import com.miradex.yoapp.imageperser.ImageViewRounded;
import com.miradex.yoapp.services.YoHyperLocalService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AccountEmail;
import unnamed.AudioSender;
import unnamed.BitmapUtil;
import unnamed.DatabaseProvider;
import unnamed.FileExtensionUtils;
import unnamed.MessageDatabase;
import unnamed.ProfileImageHelper;
import unnamed.SessionUtil;
import unnamed.UserPrefs;

/**
 * One layout holds both modes: view mode shows cancelLayout with read-only TextViews and the Edit
 * button, while edit mode shows editLayout with the EditTexts, Done and Cancel, and the gallery
 * and camera buttons. showViewMode and the btnEdit branch of onClick are the only places that
 * switch between them.
 */
public class YoUserProfileEdit extends Activity implements View.OnClickListener {

   
    TextView birthdayRow;
    TextView nameValueView;

    /**
     * Holds -1 until a date is picked in the birthday dialog; onDateSet then stores the picked
     * date's epoch milliseconds here, and saveProfile writes that value through setUserId only
     * when it is no longer -1.
     */
    private long userId;


    Button galleryButton;
    Button cameraButton;
    InputMethodManager inputMethodManager;

    public TextView genderView;
    TextView genderLabel;
    TextView genderValue;
   
    TextView languageValue;
    TextView emailValue;
    TextView birthdayLabel;

    /**
     * Codes stored by UserPrefs for gender; refreshFields, populateFields and showGenderDialog
     * compare against them ignoring case, and any other stored code shows as a single space.
     */
    private final String maleCode = "1";
    private final String femaleCode = "2";

    
    /**
     * Set by formatBirthday from the stored millisecond value; it keeps its previous value, null
     * at first, when the stored birthday is empty.
     */
    String birthdayFormatted;

    String languageCode;
    
    public MessageDatabase userProfile;
    Button doneButton;
    Button cancelButton;
    Button editButton;
    Button verifyButton;
    LinearLayout cancelLayout;
    LinearLayout editLayout;
    
    ImageViewRounded profileImage;
    Bitmap profileBitmap;
    /**
     * Empty until a crop result arrives in onActivityResult; saveProfile only saves a picture when
     * this string is longer than 10 characters.
     */
    public String encodedImage;

    EditText emailEdit;
    EditText nameEdit;
    String nameValue;
    ProfileImageHelper profileImageHelper;
    /**
     * Assigned by copyProfilePic, and only when external storage is writable; startCrop(1) does
     * nothing while it is null.
     */
    File profilePicFile;

    public ProgressDialog progressDialog;
    public ProgressDialog loadingDialog = null;
    /**
     * Request codes in use: 2 for the camera, 3 for the crop activity and 4 for the gallery
     * picker.
     */
    private final static int CROP_MEDIA = 3;

    private Uri cameraImageUri;

    String tempTimestamp;

    TextView genderHeader;

    /**
     * Camera output target when external storage is mounted, and the file startCrop passes to
     * CropImage for any source other than 1.
     */
    private File tempPhotoFile;

    public String cachedLocation;
    public String cachedBirthday;
    /**
     * When not null, this value is used instead of the stored gender to mark the choice in the
     * gender dialog; showViewMode resets it from UserPrefs, or to "" when the stored gender is
     * unset.
     */
    public String cachedGender;
    private String currentGender = null;
    /**
     * Null until Male or Female is tapped in the gender dialog; saveProfile writes gender to
     * UserPrefs only when this holds "1" or "2".
     */
    private String selectedGender = null;
    public String cachedPhone;
    public String cachedAddress;
    public String cachedCity;
    public String cachedCountry;
    public String cachedStatus;

    
    public String cachedFirstName;

    public String lastSavedValue;
    public String savedToken = null;

    /**
     * Seed for the birthday DatePickerDialog; the month is zero-based as in Calendar and
     * DatePicker, so January is 0.
     */
    private int selectedDay;
    private int selectedMonth;
    private int selectedYear;
    TextView birthdayValue;
    Activity activity = null;

    public TextView birthdayView;
    /**
     * Non-null while the gender dialog built by showGenderDialog is open; every close path sets it
     * back to null so the next tap can build a new dialog.
     */
    private AlertDialog.Builder genderDialogBuilder;

    public ActionBarDrawerToggle$1 pendingToast = null;

    // Stores the date picked in the birthday dialog
    @SuppressLint("SimpleDateFormat")
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        // Converts the picked date to yyyy-MM-dd for cachedBirthday, keeps the day, month and year
        // as the next picker seed, and stores the date's epoch milliseconds in userId for
        // saveProfile.
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            SimpleDateFormat startDf = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat endDf = new SimpleDateFormat("yyyy-MM-dd");
            // The month arrives zero-based, hence the +1. Example: day 5, month 0, year 1990 gives
            // "5-1-1990", which the dd-MM-yyyy parser accepts and endDf turns into "1990-01-05".
            String calendarPickerDate = "" + day + "-" + (month + 1) + "-" + year;

            Date d;
            try {
                d = startDf.parse(calendarPickerDate);
                calendarPickerDate = endDf.format(d);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            selectedYear = year;
            selectedDay = day;
            selectedMonth = month;
            cachedBirthday = calendarPickerDate;

            // Calendar.set keeps the current time of day, so the milliseconds stored in userId
            // include it.
            Calendar calendar = Calendar.getInstance();
            calendar.set(selectedYear, selectedMonth, selectedDay);
            userId = calendar.getTimeInMillis();
            // Shown as day, short month name and year in the default locale, the same pattern
            // formatBirthday uses, so a fresh pick and a stored birthday look alike.
            birthdayView.setText(new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(calendar.getTime()));
        }
    };

    /**
     * Builds the custom action bar, binds every view, fills them from stored values and picks the
     * temp photo location. The whole body sits in one try, so an exception partway leaves the
     * later views unbound and is only logged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.k_b_f_a2_edit_profile);

        userId = -1;
        activity = this;

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // formatBirthday only checks that this is non-null before formatting.
        languageCode = Locale.getDefault().getLanguage();

       

        try {
            ActionBar mActionBar = getActionBar();
            mActionBar.setDisplayShowHomeEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(false);
            LayoutInflater mInflater = LayoutInflater.from(this);

            View mCustomView = mInflater.inflate(R.layout.action_bar_settings, null);
            TextView tB = (TextView) mCustomView.findViewById(R.id.tvTitleText);
            tB.setText(getResources().getString(R.string.profile));
            tB.setTypeface(getNormal(this));

            doneButton = (Button) mCustomView.findViewById(R.id.btnDone);
            doneButton.setTypeface(getNormal(this));
            doneButton.setOnClickListener(this);

            cancelButton = (Button) mCustomView.findViewById(R.id.btnCross);
            cancelButton.setTypeface(getNormal(this));
            cancelButton.setOnClickListener(this);

            editButton = (Button) mCustomView.findViewById(R.id.btnEdit);
            editButton.setTypeface(getNormal(this));
            editButton.setVisibility(View.VISIBLE);
            editButton.setOnClickListener(this);

            mActionBar.setCustomView(mCustomView);

            // ProfileView
            encodedImage = "";
            profileImage = (ImageViewRounded) findViewById(R.id.profileImage);

            TextView mLocationText = (TextView) findViewById(R.id.textView1);
            mLocationText.setTypeface(getNormal(this));
            TextView mNameText = (TextView) findViewById(R.id.textView3);
            mNameText.setTypeface(getNormal(this));
            birthdayRow = (TextView) findViewById(R.id.textView4);
            birthdayRow.setTypeface(getNormal(this));
            birthdayRow.setOnClickListener(this);
            genderHeader = (TextView) findViewById(R.id.textView5);
            genderHeader.setTypeface(getNormal(this));
            genderHeader.setOnClickListener(this);
            TextView mUserNameText = (TextView) findViewById(R.id.textView2);
            mUserNameText.setTypeface(getNormal(this));
           
            userProfile = DatabaseProvider.get(this);

            cancelLayout = (LinearLayout) findViewById(R.id.cancel_layout);
            editLayout = (LinearLayout) findViewById(R.id.edit_layout);

            genderView = (TextView) findViewById(R.id.txt_gender);
            genderView.setTypeface(getNormal(this));
            genderView.setOnClickListener(this);
            birthdayView = (TextView) findViewById(R.id.txt_birthday);
            birthdayView.setTypeface(getNormal(this));
            birthdayView.setOnClickListener(this);

            verifyButton = (Button) findViewById(R.id.verify_button);
            verifyButton.setTypeface(getNormal(this));
            verifyButton.setOnClickListener(this);

            emailEdit = (EditText) findViewById(R.id.txt_email);
            emailEdit.setTypeface(getNormal(this));
            nameEdit = (EditText) findViewById(R.id.txt_name);
            nameEdit.setTypeface(getNormal(this));

            galleryButton = (Button) findViewById(R.id.galleryButton);
            galleryButton.setOnClickListener(this);
            cameraButton = (Button) findViewById(R.id.cameraButton);
            cameraButton.setOnClickListener(this);

            progressDialog = new ProgressDialog(this);

            profileImageHelper = new ProfileImageHelper(this);

            tempTimestamp = "" + System.currentTimeMillis();

            emailValue = (TextView) findViewById(R.id.txt_email_txt);
            nameValueView = (TextView) findViewById(R.id.txt_name_txt);
            birthdayLabel = (TextView) findViewById(R.id.txt_birthday_label);
            birthdayValue = (TextView) findViewById(R.id.txt_birthday_txt);
            genderLabel = (TextView) findViewById(R.id.txt_gender_label);
            genderValue = (TextView) findViewById(R.id.txt_gender_txt);
            languageValue = (TextView) findViewById(R.id.txt_language_txt);

            // Runs before the mode decision so that both the read-only views and the edit widgets
            // already hold stored values.
            refreshFields();
            // A non-empty stored name opens the screen straight in edit mode, with the same
            // visibility changes as the Edit button, and forces the keyboard up for the name
            // field.
            if (!UserPrefs.get(appContext()).getName().equalsIgnoreCase("")) {
                // Set edit mode

                cancelButton.setVisibility(View.VISIBLE);
                doneButton.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.GONE);
                galleryButton.setVisibility(View.VISIBLE);
                cameraButton.setVisibility(View.VISIBLE);
                cancelLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.VISIBLE);
                nameEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInputFromWindow(nameEdit.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);

            }

            // With external storage mounted the temp photo lives in the external icons folder,
            // matching the camera branch of onClick, which then hands the camera this file as its
            // output.
            if (android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                AudioSender.getInstance();
                tempPhotoFile = new File(AudioSender.externalPath("/YO!/.icons/", "temp_photo"));
            } else {
                AudioSender.getInstance();
                tempPhotoFile = new File(AudioSender.internalPath(this, "/YO!/.icons/", "temp_photo"));
            }

            // Clear the label drawables
            birthdayLabel.setCompoundDrawables(null, null, null, null);
            genderLabel.setCompoundDrawables(null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Routes taps: both gender views open the gender dialog, both birthday views open dialog 999,
     * Cancel and Done and the verify button end editing, Edit enters edit mode, and the two
     * picture buttons start a picker.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // The cached gender, once set, wins over the stored one for marking the current choice
            // in the dialog.
            case R.id.textView5: {

                String gender = null;
                if (cachedGender != null) {
                    gender = cachedGender;
                } else {

                    gender = UserPrefs.get(appContext()).getGender();
                }

                showGenderDialog(gender);
            }
                break;
            case R.id.txt_gender: {

                String gender = null;
                if (cachedGender != null) {
                    gender = cachedGender;
                } else {

                    gender = UserPrefs.get(appContext()).getGender();
                }

                showGenderDialog(gender);
            }
                break;
            case R.id.txt_birthday:

                // showDialog creates dialog 999 through onCreateDialog only the first time and
                // reuses the same dialog afterwards, so its seed date is the one in effect at that
                // first call.
                showDialog(999);
                break;
            case R.id.textView4:
                showDialog(999);
                break;

            // Leaves without saving; showViewMode reloads every field from UserPrefs, which throws
            // away unsaved text in the edit fields.
            case R.id.btnCross:
                UserPrefs.get(appContext()).setTempValue("");
                showViewMode();
                break;

            // Done and the verify button both clear the temp value and run the same save path.
            case R.id.btnDone:
                UserPrefs.get(appContext()).setTempValue("");
                saveProfile();
                break;

            // Same visibility changes as the edit-mode branch in onCreate: picture buttons and
            // editLayout shown, Edit hidden, keyboard forced up for the name field.
            case R.id.btnEdit:

                cancelButton.setVisibility(View.VISIBLE);
                doneButton.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.GONE);
                galleryButton.setVisibility(View.VISIBLE);
                cameraButton.setVisibility(View.VISIBLE);
                cancelLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.VISIBLE);
                nameEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInputFromWindow(nameEdit.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);

                break;
            case R.id.galleryButton:
                // The temp value is set to "Store_Edit" before leaving for a picker; Cancel, Done,
                // verify and leaving via back reset it to "".
                UserPrefs.get(appContext()).setTempValue("Store_Edit");

                SessionUtil.dismissKeyboard(activity);

                // Drops any decoded bitmap before a new picture is chosen.
                profileBitmap = null;
                pickFromGallery();
                break;

            case R.id.cameraButton:
                UserPrefs.get(appContext()).setTempValue("Store_Edit");

                SessionUtil.dismissKeyboard(activity);

                profileBitmap = null;

                // Asks a camera app to write the photo to tempPhotoFile, or to the internal
                // content provider's URI when external storage is not mounted; the result comes
                // back under request code 2.
                Intent photoPickerIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                try {
                    Uri outUri;
                    if (android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        outUri = Uri.fromFile(tempPhotoFile);
                    } else {
                        outUri = InternalStorageContentProvider.CONTENT_URI;
                    }
                    photoPickerIntent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
                    photoPickerIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                    photoPickerIntent.putExtra("return-data", true);
                    startActivityForResult(photoPickerIntent, 2);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, getResources().getString(R.string.no_default_application_found),
                            Toast.LENGTH_LONG).show();
                    e.printStackTrace();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.verify_button:

                UserPrefs.get(appContext()).setTempValue("");
                saveProfile();
                break;
        }

    }

    /**
     * The home (up) button behaves like back, so in edit mode it returns to view mode instead of
     * closing; every item reports true as handled.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return true;
    }

    /**
     * Restores the camera URI saved by onSaveInstanceState under the same "cameraImageUri" key;
     * any failure is ignored and the field stays as it was.
     */
    @Override
    public void onRestoreInstanceState(Bundle state) {

        super.onRestoreInstanceState(state);

        try {
            if (state.containsKey("cameraImageUri")) {
                cameraImageUri = Uri.parse(state.getString("cameraImageUri"));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stores the camera URI as a string only when one exists, so a missing key means nothing was
     * pending.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        try {
            if (cameraImageUri != null) {
                outState.putString("cameraImageUri", cameraImageUri.toString());
            }
        } catch (Exception e) {
        }

    }

    /**
     * Opens the system image picker on external media; the chosen item returns to onActivityResult
     * under request code 4.
     */
    public void pickFromGallery() {

        try {
            final Intent mIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(mIntent, 4);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getResources().getString(R.string.no_default_application_found), Toast.LENGTH_LONG).show();
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Shared application context, created on first use
    private Context appContext() {
        // The application context is kept in a static field shared with other code; once set,
        // every later call returns that same object.
        if (AbsSpinnerICS.RecycleBin.mContext == null) {
            AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
        }
        return AbsSpinnerICS.RecycleBin.mContext;
    }

    /**
     * Calls init$3cee536a with the activity before each read, then creates the neris_semi font
     * from assets once and caches it in a static field for later calls.
     */
    private Typeface getNormal(Activity context) {
        ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(context);
        if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi == null) {
            ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(
                    ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(),
                    "fonts/neris_semi.otf");
        }
        return ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi;
    }

    /**
     * Same caching as getNormal but for the neris_light font, used by the buttons in the gender
     * dialog.
     */
    private Typeface getLight(Activity context) {
        ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(context);
        if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisLight == null) {
            ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisLight = Typeface.createFromAsset(
                    ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(),
                    "fonts/neris_light.otf");
        }
        return ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisLight;
    }

    /**
     * Fills the read-only views from UserPrefs, skipping any field whose value equals its unset
     * sentinel, so those views keep their previous text; it then calls populateFields for the edit
     * widgets.
     */
    private void refreshFields() {

        if (!UserPrefs.get(appContext()).getBirthday().equals("no_bir")) {

            formatBirthday();
            birthdayValue.setText(birthdayFormatted);
        }
        if (!UserPrefs.get(appContext()).getEmail().equals("no_mail")) {

            emailValue.setText(UserPrefs.get(appContext()).getEmail());
        } else {

            // With no stored email the read-only view falls back to the address from AccountEmail.
            emailValue.setText(AccountEmail.get(this));
        }
        if (!UserPrefs.get(appContext()).getFullName().equals("u_setting")) {

            nameValueView.setText(UserPrefs.get(appContext()).getFullName());
        }
        if (!UserPrefs.get(appContext()).getGender().equals("no_gen")) {

            currentGender = UserPrefs.get(appContext()).getGender();

            // Code "1" shows the male string, "2" the female string, and any other stored code a
            // single space.
            if (currentGender.equalsIgnoreCase(maleCode)) {
                genderValue.setText(getResources().getString(R.string.male));
            } else if (currentGender.equalsIgnoreCase(femaleCode)) {
                genderValue.setText(getResources().getString(R.string.female));
            } else {
                genderValue.setText(" ");
            }
        }

        if (!UserPrefs.get(appContext()).getLanguage().equals("no_lan")) {

            languageValue.setText(UserPrefs.get(appContext()).getLanguage());
        }
        populateFields();
    }

    /**
     * Resets the cached gender and birthday from UserPrefs, clearing their edit views when the
     * stored value is the unset sentinel, then reloads all fields and switches to view mode.
     */
    private void showViewMode() {

        String str = UserPrefs.get(appContext()).getGender();
        if (str.equalsIgnoreCase("no_gen")) {
            cachedGender = "";
            genderView.setText("");
        } else {
            cachedGender = str;
        }

        str = UserPrefs.get(appContext()).getBirthday();
        if (str.equalsIgnoreCase("no_bir")) {
            cachedBirthday = "";
            birthdayView.setText("");
        } else {
            cachedBirthday = str;
        }
        // The keyboard is dismissed before views are hidden so it does not stay over the read-only
        // layout.
        SessionUtil.dismissKeyboard(activity);

        refreshFields();

        cancelButton.setVisibility(View.GONE);
        doneButton.setVisibility(View.GONE);
        editButton.setVisibility(View.VISIBLE);
        galleryButton.setVisibility(View.INVISIBLE);
        // INVISIBLE rather than GONE keeps the space the picture buttons take, so the layout does
        // not shift between modes.
        cameraButton.setVisibility(View.INVISIBLE);
        cancelLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);

    }

    /**
     * Each step is checked on its own: a rejected email does not stop the name or picture from
     * being saved, and gender and birthday are written before any check. Every path ends in
     * showViewMode, so rejected input is replaced on screen by the stored values.
     */
    private void saveProfile() {

        SessionUtil.dismissKeyboard(activity);

        // userId is -1 unless a date was picked in this session, so an untouched birthday is not
        // overwritten.
        if (userId != -1) {

            UserPrefs.get(appContext()).setUserId(String.valueOf(userId));
        }

        if (selectedGender != null) {
            // Both a tap in the gender dialog and a non-blank gender label are needed; the two
            // branches differ only in the code they accept.
            if (!genderView.getText().toString().trim().equals("") && selectedGender.equalsIgnoreCase("1")) {

                UserPrefs.get(appContext()).setGender(selectedGender.toString());
            }
            if (!genderView.getText().toString().trim().equals("") && selectedGender.equalsIgnoreCase("2")) {

                UserPrefs.get(appContext()).setGender(selectedGender.toString());
            }
        }

        // Invalid input leaves the stored email unchanged; only pendingToast is assigned.
        if (isValidEmail(emailEdit.getText().toString())) {

            UserPrefs.get(appContext()).setEmail(emailEdit.getText().toString());
        } else {
            pendingToast = new ActionBarDrawerToggle$1(getApplicationContext(),
                    getResources().getString(R.string.email_not_valid));
            
        }

        // nameValue takes the typed text when it is non-blank, otherwise the stored full name.
        if (!nameEdit.getText().toString().trim().equalsIgnoreCase("") && !nameEdit.getText().toString().trim().equalsIgnoreCase(null)) {
            nameValue = nameEdit.getText().toString();
        } else {
            nameValue = UserPrefs.get(appContext()).getFullName();

        }

        // The length check uses the trimmed typed text even when nameValue fell back to the stored
        // name. Example: "  Al  " trims to 2 characters and gets the UserCharRestrictMin message,
        // a 36-character name gets UserCharRestrictMax, and only names of 3 to 35 characters reach
        // the name, picture and service steps.
        if (nameEdit.getText().toString().trim().length() >= 3) {

            if (nameEdit.getText().toString().trim().length() <= 35) {

                UserPrefs.get(appContext()).setName(nameValue);

                // Saving Image
                if (encodedImage.length() > 10) {
                    int numberOfcharacters = encodedImage.getBytes().length;
                    // 5242880 is 5 × 1024 × 1024, compared with the byte length of the string in
                    // the platform default charset.
                    if (numberOfcharacters < 5242880) {
                        String imagePath = UserPrefs.get(appContext()).getProfileImagePath();

                        File f = new File(imagePath);
                        // The new picture is saved under the current profile image's file name
                        // without its extension; for example "icon.png" becomes "icon", and a name
                        // with no extension is used whole.
                        String image_timestamp_folder = f.getName();

                        int extensionIndex;
                        image_timestamp_folder = null == image_timestamp_folder ? null
                                : (extensionIndex = FileExtensionUtils.indexOfExtension(image_timestamp_folder)) == -1
                                        ? image_timestamp_folder
                                        : image_timestamp_folder.substring(0, extensionIndex);

                        AudioSender.getInstance();
                        AudioSender.saveEncodedImage(getApplicationContext(), image_timestamp_folder, encodedImage);

                        // ProfileImageTask runs only when needsPictureUpload reports false.
                        if (!UserPrefs.get(appContext()).needsPictureUpload()) {
                            ProfileImageTask worker = new ProfileImageTask(this, this);

                            executeTask(worker);

                        }
                    } else {
                        String imageSizeMesage = getResources().getString(R.string.profile_picture_size);
                        String message = getResources().getString(R.string.no_img);
                        new ActionBarDrawerToggle$1(this, imageSizeMesage);
                    
                    }

                }
                // Stopping and then starting YoHyperLocalService makes it start again after a
                // successful name save.
                UserPrefs.get(appContext()).setUpdatePending(false);
                stopService(new Intent(YoUserProfileEdit.this, YoHyperLocalService.class));
                startService(new Intent(YoUserProfileEdit.this, YoHyperLocalService.class));
            } else {

                pendingToast = new ActionBarDrawerToggle$1(getApplicationContext(),
                        getResources().getString(R.string.UserCharRestrictMax));
               
            }
        } else {
            pendingToast = new ActionBarDrawerToggle$1(getApplicationContext(),
                    getResources().getString(R.string.UserCharRestrictMin));
            
        }

        // Runs on success and rejection alike.
        showViewMode();

    }

    

    /**
     * Only id 999 is handled: a date picker seeded from the selected day, month and year whose
     * latest pickable date is now, so no future birthday can be chosen; any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        switch (id) {
            case 999: {
                DatePickerDialog mDateListener = new DatePickerDialog(this, dateSetListener, selectedYear, selectedMonth, selectedDay);

                mDateListener.getDatePicker().setMaxDate(System.currentTimeMillis());

                return mDateListener;
            }
        }
        return null;
    }

    /**
     * Fills the edit widgets from UserPrefs and sets the date picker seed; unset sentinels leave
     * the matching widget untouched.
     */
    private void populateFields() {

        // "p_img" marks no stored profile picture; a path that fails to decode leaves the current
        // image in place.
        if (!UserPrefs.get(appContext()).getProfileImagePath().equals("p_img")) {
            BitmapUtil.init();
            profileBitmap = BitmapUtil.decodeScaled(UserPrefs.get(appContext())
                    .getProfileImagePath(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (profileBitmap != null) {
                profileImage.setImageBitmap(profileBitmap);
            }

        }

        if (!UserPrefs.get(appContext()).getBirthday().equals("no_bir")) {

            // The stored birthday is read as epoch milliseconds and split into year, zero-based
            // month and day for onCreateDialog.
            formatBirthday();
            if (birthdayFormatted != null) {

                birthdayView.setText(birthdayFormatted);

                Calendar storedCalendar = Calendar.getInstance();
                storedCalendar.setTimeInMillis(Long.parseLong(UserPrefs.get(appContext()).getBirthday()));
                selectedYear = storedCalendar.get(Calendar.YEAR);
                selectedMonth = storedCalendar.get(Calendar.MONTH);
                selectedDay = storedCalendar.get(Calendar.DAY_OF_MONTH);
            }
        } else {

            // With no stored birthday the picker opens on today's date.
            Calendar calendar = Calendar.getInstance();
            selectedYear = calendar.get(Calendar.YEAR);
            selectedMonth = calendar.get(Calendar.MONTH);
            selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        }

        if (!UserPrefs.get(appContext()).getEmail().equals("no_mail")) {

            emailEdit.setText(UserPrefs.get(appContext()).getEmail());
        } else {

            emailEdit.setText(AccountEmail.get(this));
        }
        if (!UserPrefs.get(appContext()).getFullName().equals("u_setting")) {

            nameEdit.setText(UserPrefs.get(appContext()).getFullName());

            if (UserPrefs.get(appContext()).getFullName() != null) {

                // Puts the cursor after the last character so typing continues the name.
                nameEdit.setSelection(UserPrefs.get(appContext()).getFullName().length());
            }
        }

        if (!UserPrefs.get(appContext()).getGender().equals("no_gen")) {

            currentGender = UserPrefs.get(appContext()).getGender();

            if (currentGender.equalsIgnoreCase(maleCode)) {
                genderView.setText(getResources().getString(R.string.male));
            } else if (currentGender.equalsIgnoreCase(femaleCode)) {
                genderView.setText(getResources().getString(R.string.female));
            } else {
                genderView.setText(" ");
            }
        }

    }

    private static final int CAMERA_PIC_REQUEST = 2;

    /**
     * Non-OK results, such as a cancelled camera or crop, return before anything else runs,
     * including the super call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {

            // Looks up the file path in the media store DATA column and uses it as tempPhotoFile,
            // then calls startCrop(1), which reads profilePicFile; any exception here is silently
            // dropped.
            case 1:
                try {
                    Uri selectedImage = data.getData();
                    String[] filePath = { MediaStore.Images.Media.DATA };
                    Cursor cursor = getContentResolver().query(selectedImage, filePath, null, null, null);
                    cursor.moveToFirst();
                    String picturePath = cursor.getString(cursor.getColumnIndex(filePath[0]));
                    tempPhotoFile = new File(picturePath);

                    cursor.close();
                    startCrop(1);
                } catch (Exception e) {

                }
                break;

            // The camera has written to tempPhotoFile, so startCrop(2) crops that file.
            case CAMERA_PIC_REQUEST:

                startCrop(2);
                break;

            case CROP_MEDIA:
                // CropImage returns the cropped file's path in the "image-path" extra; without it
                // nothing changes.
                String filePath = data.getStringExtra("image-path");
                if (filePath == null)
                    return;

                Bitmap photoEdit = BitmapFactory.decodeFile(filePath);

                profileImage.setImageBitmap(photoEdit);

                // After these assignments size is the bitmap height in pixels; the getRowBytes
                // value is overwritten straight away.
                int size = 0;
                if (photoEdit != null) {
                    size = photoEdit.getHeight();
                }
                if (photoEdit == null) {
                    break;
                }

                size = photoEdit.getHeight();
                size = photoEdit.getRowBytes();
                size = photoEdit.getHeight();

                // Taller crops get a smaller number passed to BitmapUtil.compress. Example: a
                // 400-pixel-high bitmap falls in the 300 to 450 band, so 70 is passed; 300 or less
                // gets 80, up to 600 gets 50, and above that 40.
                if (size <= 300) {
                    BitmapUtil.init();
                    encodedImage = BitmapUtil.compress(photoEdit, 80);
                } else if (size > 300 && size <= 450) {
                    BitmapUtil.init();
                    encodedImage = BitmapUtil.compress(photoEdit, 70);
                } else if (size > 450 && size <= 600) {
                    BitmapUtil.init();
                    encodedImage = BitmapUtil.compress(photoEdit, 50);
                } else {
                    BitmapUtil.init();
                    encodedImage = BitmapUtil.compress(photoEdit, 40);
                }
                break;

            case 4:
                // A path that cannot be found ends the case without starting a crop.
                final String path = this.getRealPathFromUri(data.getData());
                if (path == null)
                    break;
                // A remote image is downloaded on a new thread, since Android does not allow
                // network access on the main thread, then copied and cropped; the crop is posted
                // with runOnUiThread so the activity starts from the main thread.
                if (path.startsWith("http")) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            InputStream urlStream = null;
                            OutputStream output = null;
                            try {
                                // Download the picked picture before copying and cropping it
                                urlStream = new URL(path).openStream();
                                File file = new File(getCacheDir(), "profilepic.jpg");
                                output = new FileOutputStream(file);
                                // Copies in 1 KiB chunks until read returns -1 at end of stream.
                                byte[] buffer = new byte[1024];
                                int count;

                                while ((count = urlStream.read(buffer)) != -1) {
                                    output.write(buffer, 0, count);
                                }

                                output.flush();
                                output.close();
                                urlStream.close();

                                copyProfilePic(file.getAbsolutePath());
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        startCrop(1);
                                    }
                                });

                            } catch (Exception e1) {
                                e1.printStackTrace();
                            } finally {
                                try {
                                    if (output != null)
                                        output.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (urlStream != null)
                                        urlStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();

                } else {
                    // Local files are copied and cropped at once on the main thread.
                    copyProfilePic(path);
                    startCrop(1);
                }
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Resolves a content URI to a file path through the media store DATA column. Any failure, such
     * as a missing column or an empty cursor, makes getString throw and the method returns null.
     */
    public String getRealPathFromUri(Uri contentUri) {

        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            Cursor cursor = managedQuery(contentUri, proj, null, null, null);
            startManagingCursor(cursor);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Copies the picked image into profilepic.jpg in the external icons folder, which startCrop(1)
     * then reads. Nothing is copied unless external storage is writable, and profilePicFile is
     * assigned before the source file is checked.
     */
    public void copyProfilePic(String filePath) {

        FileInputStream fromFile = null;
        FileOutputStream toFile = null;

        try {
            File sd = Environment.getExternalStorageDirectory();

            if (sd.canWrite()) {
                AudioSender.getInstance();
                String currentProfilePic = AudioSender.externalPath("/YO!/.icons/", "profilepic.jpg");
                File sourceImage = new File(filePath);
                profilePicFile = new File(currentProfilePic);

                if (sourceImage.exists()) {
                    fromFile = new FileInputStream(sourceImage);
                    toFile = new FileOutputStream(profilePicFile);

                    FileChannel fromChannel = fromFile.getChannel();
                    FileChannel destChannel = toFile.getChannel();

                    // One channel transfer from position 0 covering the whole source size copies
                    // the file without a manual buffer loop.
                    destChannel.transferFrom(fromChannel, 0, fromChannel.size());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fromFile != null)
                    fromFile.close();
                if (toFile != null)
                    toFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Source 1 crops the copied gallery image in profilePicFile, and does nothing if that is
     * unset; any other source crops tempPhotoFile from the camera. Both pass aspectX and aspectY
     * of 2, an equal ratio, and return under CROP_MEDIA.
     */
    private void startCrop(int source) {
        Intent mIntent;
        if (source == 1) {
            if (profilePicFile != null && !profilePicFile.toString().equalsIgnoreCase("")) {

                mIntent = new Intent(this, CropImage.class);
                mIntent.putExtra("image-path", profilePicFile.toString());
                mIntent.putExtra("scale", true);
                mIntent.putExtra("orientation_in_degrees", 180);
                mIntent.putExtra("aspectX", 2);
                mIntent.putExtra("aspectY", 2);
                startActivityForResult(mIntent, CROP_MEDIA);
            }
        } else {
            mIntent = new Intent(this, CropImage.class);
            mIntent.putExtra("image-path", tempPhotoFile.getPath());
            mIntent.putExtra("scale", true);
            mIntent.putExtra("orientation_in_degrees", 180);
            mIntent.putExtra("aspectX", 2);
            mIntent.putExtra("aspectY", 2);
            startActivityForResult(mIntent, CROP_MEDIA);
        }

    }

    /**
     * A logged-out user is sent to the splash screen and this activity is closed, checked on each
     * resume rather than only at creation.
     */
    @Override
    protected void onResume() {

        super.onResume();

        if (!UserPrefs.get(appContext()).isLoggedIn()) {
            startActivity(new Intent(this, YoSplash.class));
            finish();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 8 is View.GONE and 0 is View.VISIBLE; in edit mode back returns to view mode, and only from
     * view mode does it close the screen.
     */
    @Override
    public void onBackPressed() {

        if (editLayout != null && editLayout.getVisibility() != 8) {

            if (editLayout != null && editLayout.getVisibility() == 0) {
                showViewMode();
            }
        } else {
            UserPrefs.get(appContext()).setTempValue(
                    "");
            SessionUtil.dismissKeyboard(activity);

            // The custom slide animation is set right after finish so it applies to closing this
            // activity.
            finish();
            overridePendingTransition(R.anim.top_to_bottom, R.anim.top_to_bottom_push);
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds and shows the gender dialog only when none is open. The gender argument selects which
     * choice is marked; when it matches neither code nor the unset sentinel, for example "", the
     * buttons keep their layout drawables.
     */
    private void showGenderDialog(String gender) {

        if (genderDialogBuilder == null) { // Creating and Building the Dialog
            LayoutInflater inflater = LayoutInflater.from(activity);
            View mDialogView = inflater.inflate(R.layout.gender_selection, null);

            TextView tV = (TextView) mDialogView.findViewById(R.id.textView1);
            tV.setTypeface(getNormal(this));

            final Button cancel = (Button) mDialogView.findViewById(R.id.cancel);
            cancel.setTypeface(getLight(this));

            final Button male = (Button) mDialogView.findViewById(R.id.male);
            male.setTypeface(getLight(this));

            final Button female = (Button) mDialogView.findViewById(R.id.female);
            female.setTypeface(getLight(this));

            if (!gender.equals("no_gen")) {
                if (gender.equalsIgnoreCase(maleCode)) {
                    male.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.field_circle_off, 0);
                    female.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.field_circle_on, 0);
                } else if (gender.equalsIgnoreCase(femaleCode)) {
                    male.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.field_circle_on, 0);
                    female.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.field_circle_off, 0);
                }
            } else {
                // With no stored gender both buttons get the same drawable, so neither stands out.
                male.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.field_circle_on, 0);
                female.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.field_circle_on, 0);
            }
            genderDialogBuilder = new AlertDialog.Builder(activity);
            genderDialogBuilder.setView(mDialogView);
            final AlertDialog mAlertDialog = genderDialogBuilder.create();

            // The dialog is shown first and its listeners are attached right after, still on the
            // main thread, so no tap can arrive before them.
            mAlertDialog.show();

            // Dismissing by back or an outside touch also clears the builder, so the dialog can be
            // opened again.
            mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {

                    genderDialogBuilder = null;
                    if (dialog != null) {
                        mAlertDialog.dismiss();
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    genderDialogBuilder = null;
                    if (mAlertDialog != null && mAlertDialog.isShowing()) {
                        mAlertDialog.dismiss();
                    }
                }
            });

            male.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Choosing Male updates the label and selectedGender only; UserPrefs is
                    // written later by saveProfile.
                    male.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.field_circle_off, 0);
                    female.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.field_circle_on, 0);
                    genderView.setText(getResources().getString(R.string.male));
                    selectedGender = maleCode;
                    genderDialogBuilder = null;
                    if (mAlertDialog != null && mAlertDialog.isShowing()) {
                        mAlertDialog.dismiss();
                    }
                }
            });

            female.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Mirrors the Male handler with the drawables swapped and the female code
                    // stored.
                    male.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.field_circle_on, 0);
                    female.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.field_circle_off, 0);
                    genderView.setText(getResources().getString(R.string.female));
                    selectedGender = femaleCode;
                    genderDialogBuilder = null;
                    if (mAlertDialog != null && mAlertDialog.isShowing()) {
                        mAlertDialog.dismiss();
                    }
                }
            });

        }
    }

    /**
     * On API 11 and later the task runs on AsyncTask's thread pool executor; older releases only
     * offer execute. Both pass an empty String array as parameters.
     */
    @TargetApi(11)
    @SuppressWarnings("unchecked")
    public void executeTask(AsyncTask mTask) {
        if (Build.VERSION.SDK_INT >= 11) {
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
        } else {
            mTask.execute(new String[] {});
        }
    }

    /**
     * The anchored pattern needs a local part of letters, digits or ._%+-, an "@", a domain of
     * letters, digits, dots or hyphens, then a dot and at least two letters. Because of ^ and $,
     * find only succeeds when the whole string matches, so a string with no dot after "@" is
     * rejected.
     */
    public static boolean isValidEmail(String target) {

        String expression = "^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$";
        CharSequence inputStr = target;
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.find()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * The stored birthday must be a decimal epoch-millisecond count, since Long.parseLong throws
     * on anything else; the result uses the default locale's short month names.
     */
    private void formatBirthday() {

        String savedBirthDayInLocalizedValue = UserPrefs.get(appContext()).getBirthday();
        // A null or empty stored value skips formatting and leaves birthdayFormatted unchanged.
        if (languageCode != null && savedBirthDayInLocalizedValue != null && !savedBirthDayInLocalizedValue.isEmpty()) {
            SimpleDateFormat objDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
            birthdayFormatted = objDateFormat.format(new Date(Long.parseLong(savedBirthDayInLocalizedValue)));
        }

    }
}
