package com.miradex.createprofile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.control.facebook.tasks.FBRegisterParamBuilder;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.architecture.ui.activity.on_boarding.StartYourCollectionActivity;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.OnScaler;
import com.miradex.yoapp.utility.RegistrationUtil;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Profile creation before the first collection: a name (required) and a picture. It is reached
 * after skipping registration, from the first-run screen's phone choice (phone verification follows
 * under the name given here), or from a new Facebook login, which hands over its registration
 * data under "parcelableParam"; that data goes on through the onboarding screens, whose end runs
 * the Facebook registration. The picture is edited in Profile_photo, which shares the static
 * fields below.
 */
public class CreateProfile extends AppCompatActivity {

    /** The picture being edited (shown here and in Profile_photo). */
    public static Bitmap bitmap;
    /** How Profile_photo last cropped: 1 from a picked file, 2 from the camera file. */
    public static int tempRequestCode;
    /** Path of a picture taken or picked for the profile, if any. */
    public static String mCurrentPhotoPath;
    /** The file the camera writes the profile picture to. */
    public static File mFileTemp;

    /** Extra of the first-run screen's phone choice. */
    public static final String PHONE_REGISTRATION = "phoneRegistration";

    private static final String PROFILE_PICTURE = "profilepic.jpg";

    private EditText nameText;
    private ImageView profileImage;
    private FBRegisterParamBuilder paramBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(getString(R.string.text_profile));
        }
        nameText = (EditText) findViewById(R.id.editTextName);
        profileImage = (ImageView) findViewById(R.id.user_image);

        mFileTemp = new File(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? YoCommonUtility.getInstance().GenerateSDCardLink("/YO/.icons/", PROFILE_PICTURE)
                : YoCommonUtility.getInstance().GenerateInternalStorageLink(this, "/YO/.icons/", PROFILE_PICTURE));

        paramBuilder = getIntent().getParcelableExtra("parcelableParam");
        // Only a new Facebook login brings registration data; the onboarding screens check this
        // flag before reading it.
        YoCommon.isSoloFbRegister = paramBuilder != null;
        String name = getIntent().getStringExtra("profileNameFb");
        if (name == null) {
            name = MyInfoPrefManager.onPref(OnContext.get(this)).getMyProfileName();
        }
        if (name != null) {
            nameText.setText(name);
        }

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CreateProfile.this, Profile_photo.class));
            }
        });
        findViewById(R.id.nextButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bitmap != null) {
            profileImage.setImageBitmap(bitmap);
        }
    }

    private void saveProfile() {
        String name = nameText.getText().toString().trim();
        if (name.isEmpty()) {
            nameText.setError(getString(R.string.enter_name));
            return;
        }
        MyInfoPrefManager infoPrefManager = MyInfoPrefManager.onPref(OnContext.get(this));
        OnPrefManager prefManager = OnPrefManager.init(OnContext.get(this));
        infoPrefManager.setMyProfileName(name);
        prefManager.setMyContactName(name);
        // An unset user id reads as its key "name"; the local profile needs its own id.
        if ("name".equals(prefManager.getMyUserId())) {
            prefManager.setMyUserId(YoCommonUtility.getInstance().generateUserUniqueKey(OnContext.get(this)), "_udii");
        }

        String encodedImage = null;
        if (bitmap != null) {
            String path = storePicture(bitmap);
            if (path != null) {
                infoPrefManager.setMyProfileImagePath(path);
            }
            encodedImage = OnScaler.init(OnContext.get(this)).Bitmap2String(bitmap, 70);
        }

        if (getIntent().getBooleanExtra(PHONE_REGISTRATION, false)) {
            RegistrationUtil.getInstance().addressBookRegistration(this);
            finish();
            return;
        }
        Intent intent = new Intent(this, StartYourCollectionActivity.class);
        if (paramBuilder != null) {
            paramBuilder.setUserName(name);
            if (encodedImage != null) {
                paramBuilder.setProfileImage(encodedImage);
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable("parcelableParam", paramBuilder);
            intent.putExtras(bundle);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
        finish();
    }

    /** Writes the picture to the profile file; returns its path, or null when writing failed. */
    private String storePicture(Bitmap picture) {
        try {
            File parent = mFileTemp.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            FileOutputStream output = new FileOutputStream(mFileTemp);
            picture.compress(Bitmap.CompressFormat.JPEG, 90, output);
            output.flush();
            output.close();
            return mFileTemp.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
