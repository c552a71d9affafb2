/*
 * Shows the signed-in user's stored profile (picture, user name, full name, status, phone, email,
 * birth date, gender), lets the user edit it, and on the toolbar's edit item writes every changed
 * value back to the preference managers. A new picture arrives as a file path from the gallery
 * screen or from the camera followed by the crop screen; it is previewed at once and decoded at
 * 300x300 by Fresco into bitmapCallback, which stores its string form in encodedStr. The fields
 * encodedStr, isImgChange, isDeleted and selected_birth_date carry the edits from the pickers to
 * the save step. Saving runs updater, then actionDone, then imageUpdate and the per-field checks.
 * When the picture, user name, full name or status changed and the user is registered and online,
 * updateToServer posts them with an HMAC signature. It retries through a new session token when
 * the server asks for one.
 */
package com.miradex.yoapp.architecture.ui.activity.profile;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.miradex.aync_task.GetSessionTokenAgain;
import com.miradex.aync_task.STokenCallback;
import com.miradex.layer.control.DiscoverControl;
import com.miradex.message.callback.BitmapCallback;
import com.miradex.photoCrop.CropImage;
import com.miradex.yoapp.CustomToast;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.constant.FileConstant;
import com.miradex.yoapp.architecture.data.model.base.ActivityTask;
import com.miradex.yoapp.architecture.data.model.image_gallery.ImageGallerySettingsItem;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.architecture.ui.activity.image_gallery.PhotoGallery;
import com.miradex.yoapp.architecture.util.Util;
import com.miradex.yoapp.architecture.util.profile.FriendProfileUtil;
import com.miradex.yoapp.connectivity.ConnectionUtility;
import com.miradex.yoapp.onimage.AsyncTask;
import com.miradex.yoapp.permission.InvokePermission;
import com.miradex.yoapp.utility.GetBitmapFromPipelineFresco;
import com.miradex.yoapp.utility.KeyBoardHide;
import com.miradex.yoapp.utility.OnHttp;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.OnScaler;
import com.miradex.yoapp.utility.OnView;
import com.miradex.yoapp.utility.YoCommonUtility;

import io.left.framekit.ui.activity.BaseMenuActivity;
import io.left.framekit.ui.dialog.AlertDialogManager;
import io.left.framekit.util.AndroidUtil;
import io.left.framekit.util.ViewUtil;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileEditActivity extends BaseMenuActivity implements AlertDialogManager.DialogClickListener,
        View.OnFocusChangeListener, TextWatcher {

    /**
     * Camera output file set by gettingStateAndFilePath: profilepic.jpg under YO/.icons, on
     * external storage when it is mounted and internal storage otherwise. Every capture reuses
     * this one path.
     */
    private File mFileTemp;
    /**
     * String form of the current picture, sent as the "picture" field. bitmapCallback fills it
     * after Fresco decodes, so it changes after the call that asked for it returns. It is cleared
     * on screen start and after a 200 reply, and set to "_udii" once a deletion is saved.
     */
    private String encodedStr = "";
    /**
     * isImgChange marks that the picture was picked or deleted on this screen; isDeleted, read
     * only when isImgChange is true, tells a deletion from a new picture. Together they choose the
     * FAB menu and the imageUpdate branch.
     */
    boolean isImgChange = false, isDeleted = false;
    ProgressDialog progress;
    private Toolbar mActionToolbar;
    /**
     * Save outcome: SAVE_UPDATE when something the server gets changed, SAVE when only email,
     * birth date or gender changed, and null from actionDone when nothing changed.
     */
    private enum SaveProcess {SAVE, SAVE_UPDATE}

    @Override
    protected int getLayoutId() {
        return R.layout.profile_edit;
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getThemeId() {
       return R.style.profileTheme;
    }

    @Override
    protected void startUi(boolean viewIsRecreating) {
        super.startUi(viewIsRecreating);
        setTitle(AndroidUtil.getString(this, R.string.edit_profile));
        mActionToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mActionToolbar != null) {
            mActionToolbar.setNavigationIcon(R.drawable.baseline_arrow_back_black_24);
            mActionToolbar.setTitleTextColor(getResources().getColor(R.color.black_60_percent));
        }

        OnView.init().setStatusBarColor(getWindow(), this ,getResources().getColor(R.color.colorPrimaryDark),true);

        // The picture, public fields and private fields are filled from preferences before any
        // listener can fire, so the user's edits always start from the stored values.
        setUserImage();
        setPublicInfo();
        setPrivateInfo();
    }

    @Override
    public int getMenuId() {
        return R.menu.menu_profile_edit;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.itemEdit:
                // updater has already written every change to preferences, and may have queued the
                // upload, before the progress dialog appears.
                final boolean isAnyInfoChanged = updater();
                KeyBoardHide.hideKeyboardNew(this);
                if (isAnyInfoChanged) {
                    progress = new ProgressDialog(this);
                    progress.setMessage(getResources().getString(R.string.ProChgNotify));
                    progress.setCancelable(false);
                    progress.show();
                    // Finishes after a fixed 4000 ms (4 second) delay, so a queued upload has time
                    // to start. The result intent carries true under the key named by the
                    // is_profile_info_changed string, and local peers are notified first.
                    AndroidUtil.postDelayedRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // Dismissing a dialog on a finishing activity is skipped; finish is
                            // still called either way.
                            if (!isFinishing()) {
                                if (progress != null && progress.isShowing()) {
                                    progress.dismiss();
                                }
                            }
                            if (isAnyInfoChanged) {
                                DiscoverControl.sendToAllLocalPeer(false);
                                Intent i = new Intent();
                                i.putExtra(ProfileEditActivity.this.getString(R.string.is_profile_info_changed)
                                        , isAnyInfoChanged);
                                setResult(RESULT_OK, i);
                            }
                            finish();
                        }
                    }, 4000);
                }
                else {
                    finish();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Taps on the birthday and gender fields are consumed here and open their pickers; any
        // other view falls through to the FAB check.
        if (privateInfoController(v)) return;
        final int id = v.getId();
        switch (id) {
            case R.id.fab_image:
               actionFAB();
                break;
        }
    }


    @Override
    public void onPositiveClick(DialogInterface dinst, Object... views) {
        // The varargs hold the views handed to setPositiveClick in alertForGenderSelection, here
        // only the gender RadioGroup.
        for (Object element : views) {
            if (RadioGroup.class.isInstance(element)) {
                //get selected radio button from radioGroup
                final int selectedID = ((RadioGroup) element).getCheckedRadioButtonId();
                // With no button checked the id is -1, which matches neither case, so the gender
                // field keeps its text.
                switch (selectedID) {
                    case R.id.radio_female:
                        getInputEditText(R.id.user_gender).setText(getInfo(R.string.female));
                        break;
                    case R.id.radio_male:
                        getInputEditText(R.id.user_gender).setText(getInfo(R.string.male));
                        break;
                }
            }
        }
    }

    @Override
    public void onNegativeClick(DialogInterface dinst, Object... views) {
        dinst.dismiss();
    }
    @Override
    public void onNeutralClick(DialogInterface dinst) {

    }
    @Override
    public void onCancelClick() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers change nothing, so the flags and the preview keep their
        // previous state.
        if(resultCode != RESULT_OK) return;
        switch (requestCode) {
            case FileConstant.REQUEST_CODE_TAKE_PICTURE:
                // The camera result carries no path; startCrop finds the capture again at the
                // fixed file path.
                startCrop();

                break;

            case FileConstant.REQUEST_CODE_CROP_IMAGE:
            case FileConstant.REQUEST_CODE_GALLERY:
                // Crop and gallery both return the chosen file in the "image-path" extra, so they
                // share one branch.
                if (data == null) return;
                String imagePath = data.getStringExtra("image-path");
                // The cached copy for this path is dropped first, since repeated captures write to
                // the same file name.
                YoCommonUtility.getInstance().evictFromMemoryCache(imagePath);
                // A fresh picture clears any earlier deletion on this screen, so imageUpdate takes
                // the store branch.
                isImgChange = true;
                isDeleted = false;
                setImage(imagePath);
               // Decoding runs asynchronously; the 300x300 bitmap reaches bitmapCallback later,
               // which then replaces encodedStr.
               GetBitmapFromPipelineFresco.getInstance(this)
                        .getImageBitmap(imagePath, 300, 300 , bitmapCallback, false, false);
                break;
            default:
                break;
        }
    }


    private BitmapCallback bitmapCallback = new BitmapCallback() {
        @Override
        public void onBitmapCreated(Bitmap imagebitmap) {
           // No picture to decode (none set yet) leaves nothing to upload: "" rather than null.
           encodedStr = imagebitmap == null ? "" : OnScaler.init(OnContext.get(ProfileEditActivity.this))
                   .Bitmap2String(imagebitmap, 70);
        }
    };


    @Override
    public void onFocusChange(View v, boolean hasFocus){
        // Acts only when focus arrives, so moving focus away never reopens the date or gender
        // dialog.
        if(!hasFocus) return;
        privateInfoController(v);
    }

    /**
     * Returns true when the view was the birthday or gender field and its dialog was opened, false
     * for any other view.
     */
    private boolean privateInfoController(View v){
        final int id = v.getId();
        switch (id) {
            case R.id.user_birthday:
                setBirthDate().show();
                return true;
            case R.id.user_gender:
                alertForGenderSelection(getInputEditText(R.id.user_gender).getText().toString());
                return true;
            default:
                return false;

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Shows the current length against 160, for example 42 characters shows "42/160". The counter
     * only reports; it does not cut the text.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        ((TextView) ViewUtil.getViewById(this, R.id.user_status_count))
                .setText(s.length() + "/" + 160);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Chooses the popup: with no change on this screen, the stored default-image flag decides;
     * after a change, isDeleted decides. The delete entry is offered only when a non-default
     * picture is showing.
     */
    private void actionFAB(){
        KeyBoardHide.hideKeyboardNew(this);
        final OnPrefManager onPrefManager = OnPrefManager.init(this);
        final MyInfoPrefManager myInfoPrefManager=MyInfoPrefManager.onPref(this);
        final PopupMenu popup = new PopupMenu(this, findViewById(R.id.fab_image));
        boolean isDefaultImage = onPrefManager.getIsUserSetDefaultImage();
        if(!isImgChange){

            if(isDefaultImage) {
                popup.getMenuInflater().inflate(R.menu.camera_fab_menu,
                        popup.getMenu());
            }
            else {
                popup.getMenuInflater().inflate(R.menu.camera_fab_menu_with_delete,
                        popup.getMenu());
            }
        }else{

            if(isDeleted)
                popup.getMenuInflater().inflate(R.menu.camera_fab_menu,
                        popup.getMenu());

            else
                popup.getMenuInflater().inflate(R.menu.camera_fab_menu_with_delete,
                        popup.getMenu());
        }




        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {

                    case R.id.choose_photo:
                        // The stored picture path is cleared before a new one is chosen; the same
                        // happens for the camera below.
                        myInfoPrefManager.setMyProfileImagePath("");
                        goPhotoGallery();
                        break;
                    case R.id.take_picture:
                        myInfoPrefManager.setMyProfileImagePath("");
                        capturePhoto();
                        break;

                    case R.id.delete_photo:
                        removeProfilePhoto();
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    private void capturePhoto(){
        // The camera opens only when the permission call returns true for both camera and storage;
        // otherwise nothing more happens here.
        if (InvokePermission.getInstance().requestPermission(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            takePicture();
        }
    }

    private void removeProfilePhoto(){
        isImgChange = true;
        isDeleted = true;
        YoCommonUtility.getInstance().deleteExistingFile(File.separator + "YO"+ File.separator +
                ".icons" + File.separator, "profilepic.jpg");
        Uri imageUri = new Uri.Builder()
                .scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
                .path(String.valueOf(R.drawable.blank_user_bg))
                .build();
        SimpleDraweeView draweeView = (SimpleDraweeView) ViewUtil.getViewById(this, R.id.user_image);
               draweeView.setImageURI(imageUri);
        GetBitmapFromPipelineFresco.getInstance(this)
                .getImageBitmap(imageUri, 300, 300, bitmapCallback, false, false);
    }


    /**
     * Take image from camera
     */
    private void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // Sets mFileTemp first; both URI branches below read it.
            gettingStateAndFilePath();
            Uri mImageCaptureUri;
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mImageCaptureUri= FileProvider.getUriForFile(this, getPackageName() + ".provider",
                                mFileTemp);

                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                    else {
                        mImageCaptureUri = Uri.fromFile(mFileTemp);
                    }
            }
            else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mImageCaptureUri= FileProvider.getUriForFile(this, getPackageName() + ".provider",
                            mFileTemp);

                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                else {
                    mImageCaptureUri = Uri.fromFile(mFileTemp);
                }
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    mImageCaptureUri);
            // The camera writes to EXTRA_OUTPUT; onActivityResult reads the file, not the returned
            // intent data.
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, FileConstant.REQUEST_CODE_TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {
            String errorMessage = getInfo(R.string.no_default_application_found);
            Util.toast(errorMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the same YO/.icons/profilepic.jpg path on the SD card when external storage is
     * mounted, otherwise under internal storage, and stores it in mFileTemp.
     */
    private void gettingStateAndFilePath(){
        String state = Environment.getExternalStorageState();
        String localPath;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            localPath = YoCommonUtility.getInstance().GenerateSDCardLink(
                    File.separator + "YO" + File.separator + ".icons" + File.separator, "profilepic.jpg");

            mFileTemp = new File(localPath);
        }
        else {
            localPath = YoCommonUtility.getInstance().GenerateInternalStorageLink(this,
                    File.separator + "YO" + File.separator + ".icons" + File.separator, "profilepic.jpg");
            mFileTemp = new File(localPath);
        }
    }

    /**
     * Start intent for photo crop
     */
    private void startCrop() {
        Intent intent = new Intent(this, CropImage.class);
        // The camera wrote to the same file takePicture chose; it is found again here, as the
        // screen may have been recreated while the camera was open.
        gettingStateAndFilePath();
        intent.putExtra("image-path", mFileTemp.getPath());
        // The crop screen gets the captured file, scaling on, an orientation of 180 degrees and a
        // 2:2 aspect, which gives a square crop.
        intent.putExtra("scale", true);
        intent.putExtra("orientation_in_degrees", 180);
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 2);
        startActivityForResult(intent, FileConstant.REQUEST_CODE_CROP_IMAGE);

    }

    /**
     * With a picture change, returns SAVE_UPDATE and stamps the image update time. A new picture
     * is stored under "<profile name>_<millis>" only when encodedStr is over 10 characters and
     * under 5242880 bytes (5 MiB); a larger one shows a toast. A deletion stores the blank
     * picture, sets the default flag and leaves "_udii" in encodedStr for the upload. With no
     * change and an empty encodedStr, the stored picture is decoded so a later upload still
     * carries it.
     */
    private SaveProcess imageUpdate(SaveProcess returnSave){
        final OnPrefManager onPref = OnPrefManager.init(this);
        if(isImgChange){
            returnSave = SaveProcess.SAVE_UPDATE;

            onPref.setProfileImageUpdateTime(System.currentTimeMillis());
            if(!isDeleted) {
                // An encodedStr of 10 characters or fewer counts as no picture: nothing is stored
                // and the default-image flag is left alone.
                if (encodedStr.length() > 10) {
                    if (encodedStr.getBytes().length < 5242880) {
                        String imgName = "";
                        final MyInfoPrefManager myInfoPrefManager = MyInfoPrefManager.onPref(OnContext.get(this));
                        imgName = myInfoPrefManager.getMyProfileName() + "_" + System.currentTimeMillis();

                        YoCommonUtility.getInstance().storeProfileImage(getApplicationContext(), imgName, encodedStr);


                    } else {
                        new CustomToast(this, getResources()
                                .getString(R.string.no_img));
                    }
                    onPref.setUserChangeDefaultImage(false);
                }
            }
            else{

                // isDeleted is reset so a later save on this screen takes the store branch, while
                // isImgChange stays true.
                isDeleted = false;
                String imgName = "";
                final MyInfoPrefManager myInfoPrefManager = MyInfoPrefManager.onPref(OnContext.get(this));
                imgName = myInfoPrefManager.getMyProfileName() + "_" + System.currentTimeMillis();
                YoCommonUtility.getInstance().storeProfileImage(getApplicationContext(), imgName, encodedStr);

                onPref.setUserChangeDefaultImage(true);
                encodedStr = "_udii";
            }

        }
        else {
            if(TextUtils.isEmpty(encodedStr)){
                GetBitmapFromPipelineFresco.getInstance(this)
                .getImageBitmap(onPref.getUserProfileImage(), 300, 300 , bitmapCallback, false, false);
            }
        }
        return  returnSave;
    }

    /**
     * Each changed field is written to preferences at once, so the values are saved even when the
     * upload later fails.
     */
    private SaveProcess actionDone() {
        final MyInfoPrefManager myInfoPrefManager = MyInfoPrefManager.onPref(this);
        final OnPrefManager onPref = OnPrefManager.init(this);
        if (myInfoPrefManager == null || onPref == null) return null;

        SaveProcess returnSave = null;
        // Any change to the picture, name, full name or status makes SAVE_UPDATE; the email, birth
        // date and gender only make SAVE when nothing else changed.
        returnSave = imageUpdate(returnSave);
        final String nameString = getInputEditText(R.id.user_name).getText().toString();
        if(nameUpdated(myInfoPrefManager.getMyProfileName(), nameString)){
            myInfoPrefManager.setMyProfileName(nameString);
            returnSave = SaveProcess.SAVE_UPDATE;
        }
        String fullNameString = getInputEditText(R.id.user_full_name).getText().toString();
        // stringChecker returns true for an unchanged or empty field, so clearing a field never
        // erases the stored value.
        if(!stringChecker(onPref.getMyFullName(), fullNameString)){
            onPref.setMyFullName(fullNameString);
            returnSave = SaveProcess.SAVE_UPDATE;
        }

        final String statusString = getInputEditText(R.id.user_status).getText().toString();
        if(!stringChecker(onPref.getMyStatus(), statusString)){
            onPref.setMyStatus(statusString);
            returnSave = SaveProcess.SAVE_UPDATE;
        }

        final String emailString = getInputEditText(R.id.user_email).getText().toString();
        if(!stringChecker(onPref.getUserEmail(), emailString)){
            // An invalid email is reported and not saved, and it does not change the returned
            // outcome.
            if(FriendProfileUtil.isValidEmailAddress(emailString)){
                onPref.setEmail(emailString);
                if(returnSave == null) returnSave = SaveProcess.SAVE;
            }else{
                Util.toast(getInfo(R.string.email_not_valid));
            }

        }
        // -1 means no date was picked on this screen. The picked date is stored as a millisecond
        // string and compared in that form with the stored value.
        if(selected_birth_date != -1 && !String.valueOf(selected_birth_date).equalsIgnoreCase(onPref.getUserBirth())){
            if(returnSave == null) returnSave = SaveProcess.SAVE;
            onPref.setDateOfBirth(String.valueOf(selected_birth_date));
        }

        final String genderString = getInputEditText(R.id.user_gender).getText().toString();
        if(!stringChecker(onPref.getUserGender(), genderString)){
            onPref.setGender(genderString);
            if(returnSave == null) returnSave = SaveProcess.SAVE;
        }




        return returnSave;
    }

    /**
     * Returns false when actionDone found nothing. For SAVE_UPDATE, a skipped registration saves
     * locally only; an online user gets the upload queued; an offline user gets the offline-change
     * flag set. Any saved change then stamps the last-update text in two-digit month/day/year form
     * and returns true.
     */
    private boolean updater() {
        final SaveProcess save = actionDone();
        final RegPrefManager reg = RegPrefManager.onPref(ProfileEditActivity.this);
        final OnPrefManager onPref = OnPrefManager.init(ProfileEditActivity.this);
        if(save == null)
            return false;
        switch (save){
            case SAVE_UPDATE:
                if(!reg.getIsSkipped()) {
                    if (ConnectionUtility.isConnectivityEnabled(ProfileEditActivity.this)) {
                        updateOperation();

                    } else {
                       onPref.setIsImageChangedOffline(true);
                    }
                }
                break;
            case SAVE:

                break;
            default:
                return false;
        }

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yy");
        String formattedDate = df.format(c.getTime());
        onPref.setLastUpdate(formattedDate);
        return true;

    }






    /**
     * Opens the gender dialog with this activity as the listener for both buttons and passes the
     * radio group along, so onPositiveClick can read the choice.
     */
    private void alertForGenderSelection(String gender) {
        String ok = AndroidUtil.getString(ProfileEditActivity.this, R.string.ok);
        String cancel = AndroidUtil.getString(ProfileEditActivity.this, R.string.button_popup_instant_transfer_cancel);
        AlertDialogManager dialogManager = new AlertDialogManager(ProfileEditActivity.this, R.style.DefaultAlertDialogStyle)
                .setLayoutId(R.layout.gender_selection);
        View view = dialogManager.getView();
        RadioGroup radioGroup = (RadioGroup) ViewUtil.getViewById(view, R.id.radio_group_gender_select);
        dialogManager.setPositiveClick(ok,
                this, radioGroup)
                .setNegativeClick(cancel, this, radioGroup)
                .show();

        // Only "Female" or "Male", in any letter case, pre-checks a button; any other text leaves
        // both unchecked.
        if (gender.equalsIgnoreCase("Female")) {
            getRadio(view, R.id.radio_female).setChecked(true);
        } else if (gender.equalsIgnoreCase("Male")) {
            getRadio(view, R.id.radio_male).setChecked(true);
        }
    }

    /**
     * Birth date picked on this screen in epoch milliseconds; -1 until the date dialog sets it.
     */
    long selected_birth_date=-1;
    private DatePickerDialog setBirthDate() {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this
                , new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar selected_birth = Calendar.getInstance();
                // Only year, month and day are set, so the time of day still comes from the moment
                // of picking.
                selected_birth.set(year, month, dayOfMonth);
                selected_birth_date=selected_birth.getTime().getTime();

                SimpleDateFormat dateFormat=new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                ViewUtil.setText(getInputEditText(R.id.user_birthday),
                        dateFormat.format(new Date(selected_birth_date)));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // The newest date allowed is today, so a birth date can't be in the future.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
       return datePickerDialog;
    }

    /**
     * An unchanged or empty name gives false with no message. A one-character name shows the
     * minimum-length toast. A longer name is refused only when hasSpecialCharacter is true and its
     * first character is whitespace; every other longer name gives true.
     */
    private boolean nameUpdated(String oldProfileName, String newProfileName){
        if (stringChecker(oldProfileName, newProfileName)) return false;

        if(newProfileName.length() > 1){
            if(FriendProfileUtil.hasSpecialCharacter(newProfileName)
                    && Character.isWhitespace(newProfileName.charAt(0))){
                Util.toast(getInfo(R.string.not_support_special_character));
            }else{
                return true;
            }

        }else {
            Util.toast(getInfo(R.string.UserCharRestrictMin));
            return false;
        }



        return false;

    }

    private void setUserImage(){
        // Clearing encodedStr here lets imageUpdate re-decode the stored picture when a save
        // happens without a picture change.
        encodedStr = "";
        ViewUtil.getViewById(this, R.id.fab_image).setOnClickListener(this);

        final OnPrefManager onPref = OnPrefManager.init(this);
        if(onPref == null)return;

        setImage(onPref.getUserProfileImage());
    }

    private void setImage(String path){
        // A null stored path leaves whatever the layout shows.
        if(path == null) return;
        Uri file = Uri.fromFile(new File(path));
        SimpleDraweeView draweeView = (SimpleDraweeView) ViewUtil.getViewById(this, R.id.user_image);
        draweeView.setImageURI(file);
    }

    private void setPublicInfo() {
        final MyInfoPrefManager myInfoPrefManager = MyInfoPrefManager.onPref(this);
        final OnPrefManager onPref = OnPrefManager.init(this);

        if(myInfoPrefManager == null || onPref == null) return;



        String name = myInfoPrefManager.getMyProfileName();


        setTextInfo(getInputEditText(R.id.user_name), name);

        String fullname = onPref.getMyFullName();
        setTextInfo(getInputEditText(R.id.user_full_name), fullname);



        String status = onPref.getMyStatus();
        setTextInfo(getInputEditText(R.id.user_status), status);
        // The watcher is added only after the stored status is set, so the counter below is filled
        // once by hand and then kept current by onTextChanged.
        getInputEditText(R.id.user_status).addTextChangedListener(this);
        ((TextView) ViewUtil.getViewById(this, R.id.user_status_count))
                .setText(getInputEditText(R.id.user_status).getText().toString().length() + "/" + 160);

        // An empty last-update value blanks the label rather than showing the prefix alone.
        if(!onPref.getLastUpdate().equals("")){
            ((TextView) ViewUtil.getViewById(this, R.id.last_update_time)).setText(
                    getResources().getString(R.string.last_update)
                            + " " + onPref.getLastUpdate());
        }
        else{

            ((TextView) ViewUtil.getViewById(this, R.id.last_update_time)).setText(
                    "");
        }

    }

    private void setPrivateInfo(){
        final RegPrefManager reg = RegPrefManager.onPref(this);
        final OnPrefManager onPref = OnPrefManager.init(this);


        if(reg == null || onPref == null) return;
        String phone = null;

        // Phone is shown only for a registered, non-demo user: the stored phone for "ph"
        // registrations, otherwise the link id in national format.
        if(!reg.getIsSkipped() && !reg.getUserPhone().equalsIgnoreCase(YoCommon.demo_phone_number)){
            String registrationType = reg.getMyRegistrationType();

            if(registrationType.equalsIgnoreCase("ph")){
                phone = reg.getUserPhone();
            }else{
                phone = FriendProfileUtil.getPhoneNumberNationalFormat(onPref.getMyLinkId());
            }
        }



        // The whole phone section is hidden when no number was found.
        ViewUtil.setVisibility(ViewUtil.getViewById(this, R.id.user_phone_section)
                , phone == null ? View.GONE : View.VISIBLE);

        setTextInfo(getInputEditText(R.id.user_phone_number), phone );

        setTextInfo(getInputEditText(R.id.user_email), onPref.getUserEmail());



        setTextInfo(getInputEditText(R.id.user_gender), onPref.getUserGender());
        // "no_bir" marks a stored birth date as absent; any other value is read as epoch
        // milliseconds and shown as dd-MMM-yyyy.
        if( !onPref.getUserBirth().equals("no_bir")) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
            getInputEditText(R.id.user_birthday).setText(dateFormat.format(new Date(Long.parseLong(onPref.getUserBirth()))));
        }
        // Click and focus listeners are both set on birthday and gender, so a tap or moving focus
        // into the field opens its picker.
        getInputEditText(R.id.user_birthday).setOnClickListener(this);
        getInputEditText(R.id.user_birthday).setOnFocusChangeListener(this);
        getInputEditText(R.id.user_gender).setOnClickListener(this);
        getInputEditText(R.id.user_gender).setOnFocusChangeListener(this);



    }


    /**
     * True means nothing to save: the new text is empty or equal ignoring case. For example "Alex"
     * against "alex" gives true, so a change of case alone is never saved.
     */
    private boolean stringChecker(String oldString, String newString){

        return TextUtils.isEmpty(newString) ? true
                : newString.equalsIgnoreCase(oldString) ? true : false;
    }

    private TextInputEditText getInputEditText(int id){
        return (TextInputEditText) ViewUtil.getViewById(this, id);
    }
    private RadioButton getRadio(View view, int id){
        return (RadioButton) ViewUtil.getViewById(view, id);
    }

    private String getInfo(int id){
        return AndroidUtil.getString(this, id);
    }


    /**
     * Set text with checking
     *
     * @param view , setup.
     * @param value ,as info.
     */
    private synchronized void setTextInfo(EditText view, String value) {
        // Empty values and the stored markers "noFullName", "user_email", "no_mail" and "no_gen"
        // leave the field empty instead of showing the marker text.
        if(view == null) return;
        if(TextUtils.isEmpty(value)
                || value.equalsIgnoreCase("noFullName")
                || value.equalsIgnoreCase("user_email")
                || value.equalsIgnoreCase("no_mail")
                || value.equalsIgnoreCase("no_gen")) return;
        view.setText(value);
    }

    private void goPhotoGallery(){
        // The gallery opens in single-selection mode and answers with REQUEST_CODE_GALLERY, which
        // onActivityResult handles like a crop result.
        Intent intent = new Intent(this, PhotoGallery.class);
        intent.putExtra(ActivityTask.class.getName(), buildPhotoGalleryTask());
        startActivityForResult(intent, FileConstant.REQUEST_CODE_GALLERY);
        overridePendingTransition(R.anim.right_to_left , R.anim.left_to_right);
    }

    private ActivityTask buildPhotoGalleryTask() {
        final ImageGallerySettingsItem imageGallerySettingsItem =
                new ImageGallerySettingsItem()
                        .setEnableSingleSelectionMode(true);
        ActivityTask task = new ActivityTask();
        task.setContext(this);
        task.setItem(imageGallerySettingsItem);
        return task;
    }



    //++++++++++++++++++++Get Session Token Interface ++++++++++++++++++///
    private class GetSessionToken implements STokenCallback {

        /**
         * Called after a 103 reply once a new session token exists; it queues the same upload
         * again.
         */
        @Override
        public void onSuccess(String session_token) {
            updateOperation();
        }
    }

    /**
     * Posts the server update to run later.
     */
    private void updateOperation(){
        AndroidUtil.postDelayedRunnable(new Runnable() {
            @Override
            public void run() {
                ProfileEditActivity.this.updateToServer();
            }
        });
    }
    /**
     * Update user photo to server
     */
    private void updateToServer() {
        final String result, url, date, signatureString;
        String hmac_combine;

        final RegPrefManager reg = RegPrefManager.onPref(this);
        final MyInfoPrefManager myInfoPrefManager = MyInfoPrefManager.onPref(this);

        final OnPrefManager onPrefManager = OnPrefManager.init(this);
        // The signature covers the registration id followed by the server version, then the date.
        // The same date is sent so the server can repeat the signature.
        final String senderId = reg.getMyRegistrationId() + YoCommon.SERVER_VERSION;

        //////////////////// SET Hmac Authorization ///////////////////
        date = YoCommonUtility.getDateTime();
        signatureString = senderId + date;
        // HMAC keyed by the session token, URL-encoded as UTF-8; if signing throws, hmac_combine
        // is null and the request is still sent.
        try {
            hmac_combine = URLEncoder.encode(YoCommonUtility.Hmac(onPrefManager.getSessionToken(),
                    signatureString), "UTF-8");
        } catch (Exception e) {
            hmac_combine = null;
            e.printStackTrace();
        }
        url = YoCommon.getBaseUrl(this) + "update_profile_image_v2";

        Map<String, String> nameValuePairs = new HashMap<>();
        nameValuePairs.put("session_token", onPrefManager.getSessionToken());
        // Sent as "registrationId:signature".
        nameValuePairs.put("Hmac", reg.getMyRegistrationId() + ":" + hmac_combine);
        nameValuePairs.put("Date", date);


        nameValuePairs.put("registration_id",
                reg.getMyRegistrationId());
        nameValuePairs.put("registration_type", reg.getMyRegistrationType());
        nameValuePairs.put("installed_version", String.valueOf(YoCommon.SERVER_VERSION));
        nameValuePairs.put("updated_profile_time", String.valueOf(onPrefManager.getProfileImageUpdateTime()));
        nameValuePairs.put("updated_time", String.valueOf(onPrefManager.getProfileInfoUpdateTime()));
        nameValuePairs.put("contact_name", myInfoPrefManager.getMyProfileName());

        // An empty status is sent as the yo_let_connect text, and an empty full name as
        // "noFullName", the marker setTextInfo hides when reading it back.
        if(!TextUtils.isEmpty(onPrefManager.getMyStatus())){
            nameValuePairs.put("status", onPrefManager.getMyStatus());
        }
        else{
            nameValuePairs.put("status",getResources().getString(R.string.yo_let_connect));
        }

        if(!TextUtils.isEmpty(onPrefManager.getMyFullName())){
            nameValuePairs.put("full_name",onPrefManager.getMyFullName());
        }
        else{
            nameValuePairs.put("full_name","noFullName");
        }



        // Either a new picture's string, the current picture re-decoded by imageUpdate, or "_udii"
        // after a deletion.
        nameValuePairs.put("picture",encodedStr);


        try {
            result = OnHttp.onHttp(url, nameValuePairs);
            JSONObject json = new JSONObject(result);
            String server_code = json.getString("status");
            // 200 clears encodedStr. 103 fetches a new session token and retries through
            // GetSessionToken. 100 does nothing. 406 and 401 show their own toasts, and any other
            // code shows a general error.
            if (server_code.equalsIgnoreCase("200")) {
                encodedStr = "";

            }else if (server_code.equalsIgnoreCase("103")) {
                GetSessionToken sToken = new GetSessionToken();
                new GetSessionTokenAgain(ProfileEditActivity.this
                        , server_code, sToken).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }else if(server_code.equalsIgnoreCase("100")){

            }
            else {

                if (server_code.equalsIgnoreCase("406")) //time_mismatch
                {
                    Util.toast(getInfo(R.string.device_time_incorrect));

                } else if (server_code.equalsIgnoreCase("401")) {

                    Util.toast(getInfo(R.string.security_prob_occurred));

                } else {
                    Util.toast(getInfo(R.string.internal_error_occurred));
                }
            }
        } catch (IllegalArgumentException | NullPointerException | IOException
                | JSONException e) {
            e.printStackTrace();
        }
    }
}
