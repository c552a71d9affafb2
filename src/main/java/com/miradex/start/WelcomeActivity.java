/*
 * Shows the entry screen with two routes onward, profile creation or Facebook sign-in, and each
 * route finishes this activity after launching the next one. The Facebook route first passes a
 * phone-state permission check. It then proceeds only if the connectivity flag captured in
 * onResume is true; otherwise a no-internet popup appears instead. On creation the screen also
 * empties a profile icon folder on external storage and fetches the application's tracker.
 */
package com.miradex.start;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.miradex.createprofile.CreateProfile;
import com.miradex.yoapp.OnApplication;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.ui.activity.facebook.FbLoginActivity;
import com.miradex.yoapp.connectivity.ConnectionUtility;
import com.miradex.yoapp.permission.InvokePermission;
import com.miradex.yoapp.permission.YoAppPermissions;
import com.miradex.yoapp.utility.OnView;
import com.miradex.yoapp.utility.YoCommonUtility;
import com.miradex.yoapp.utility.YoFont;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class WelcomeActivity extends AppCompatActivity
{
    Button btn_create_profile, btn_fb_login;
    Context mContext;
    /**
     * Refreshed in every onResume, so it reflects connectivity as of the last resume rather than
     * at click time, and it stays false until then.
     */
    private boolean isInternetAvailable = false;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first requested permission is inspected. Registration starts whether or not it
        // was granted (0 is PackageManager.PERMISSION_GRANTED), and a denial additionally shows
        // the permission toast.
        if (permissions[0].equals(Manifest.permission.READ_PHONE_STATE)) {
            if (grantResults[0] == 0) {
                startRegistrationWithFb();
            } else {
                startRegistrationWithFb();
                YoAppPermissions.ShowingToastMessageForPermission(this, getResources().getString(R.string.marshmallow_common_permission));
            }
        }
    }
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_welcome);

        OnView.init().setStatusBarColor(getWindow(),this, Color.parseColor("#00000000"), true);
        ((TextView)findViewById(R.id.textWelcome)).setTypeface(YoFont.init(OnContext.get(this)).getMyriadProRegularFont());
        ((TextView)findViewById(R.id.textOr)).setTypeface(YoFont.init(OnContext.get(this)).getMyriadProRegularFont());

        // Kept for startRegistrationWithFb and onResume, both of which run after this assignment.
        mContext = WelcomeActivity.this;
        btn_create_profile = (Button)findViewById(R.id.btnCreateProfile);
        btn_create_profile.setTypeface(YoFont.init(OnContext.get(this)).getMyriadProRegularFont());
        btn_fb_login = (Button)findViewById(R.id.btn_facebook);
        btn_fb_login.setTypeface(YoFont.init(OnContext.get(this)).getMyriadProRegularFont());
        btn_fb_login.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // When isPermitted returns false nothing starts here, and within this class
                // registration can then only begin from onRequestPermissionsResult.
                if (InvokePermission.getInstance().isPermitted(WelcomeActivity.this, YoAppPermissions.GetPermissionsArray(Manifest.permission.READ_PHONE_STATE))) {
                    startRegistrationWithFb();
                }
            }
        });

        btn_create_profile.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent in = new Intent(WelcomeActivity.this, CreateProfile.class);
                startActivity(in);
                // Finishing removes this screen from the back stack, so backing out of
                // CreateProfile does not return here.
                finish();
            }
        });

        deleteOldProfileImage();

        // Obtain the shared Tracker instance.
        OnApplication application = (OnApplication) OnContext.get(this);
        application.getTracker();

    }

    private void deleteOldProfileImage() {

        String mImageURL = Environment.getExternalStorageDirectory()+ "/YO/.icons/";
        File files = new File(mImageURL);
        // FileUtils.cleanDirectory throws IllegalArgumentException for a missing path or a plain
        // file, so both conditions are checked first.
        if (files.exists() && (files.isDirectory())) {

            try {
                // Deletes everything inside the folder but keeps the folder itself. An IOException
                // is printed and otherwise ignored, so onCreate carries on.
                FileUtils.cleanDirectory(files);

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    private void startRegistrationWithFb()
    {
        if (isInternetAvailable) {
            Intent fb = new Intent(WelcomeActivity.this, FbLoginActivity.class);
            fb.putExtra("linkedAcc", false);
            fb.putExtra("fromWelcome", true);
            startActivity(fb);
            finish();
        } else {
            YoCommonUtility.getInstance().viewNoInternetPopup(mContext);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // onResume always follows onCreate, so mContext is already set here, and returning to this
        // screen after changing network settings refreshes the flag.
        isInternetAvailable = ConnectionUtility.isConnectivityEnabled(mContext);
    }
}
