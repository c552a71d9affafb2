package com.miradex.start;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.miradex.createprofile.CreateProfile;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.utility.RegistrationUtil;

/**
 * First-run screen for a user who has neither registered nor skipped: register with a phone
 * number, register with Facebook, or skip registration and use the app offline (a local profile
 * only). Skipping sets the skip flag that SplashActivity routes on.
 */
public class IntroScreenActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_screen);
        findViewById(R.id.btnPhoneRegistration).setOnClickListener(this);
        findViewById(R.id.btnFacebookRegistration).setOnClickListener(this);
        findViewById(R.id.skip).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnPhoneRegistration) {
            // the profile, with its name, is made first; phone verification follows from there
            startActivity(new Intent(this, CreateProfile.class).putExtra(CreateProfile.PHONE_REGISTRATION, true));
        } else if (id == R.id.btnFacebookRegistration) {
            RegistrationUtil.getInstance().faceBookRegistration(this);
        } else if (id == R.id.skip) {
            skipRegistration();
        }
    }

    /**
     * From here on the app starts as a skipped user; the local profile is made next.
     */
    private void skipRegistration() {
        RegPrefManager.onPref(OnContext.get(this)).setIsSkip(true);
        startActivity(new Intent(this, CreateProfile.class));
        overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
        finish();
    }
}
