/*
 * First wizard screen, asking whether friends are nearby. Yes opens WizardNobodyActivity with
 * need_popup set and the hotspot-create and learn-more flags carried over. No needs READ_CONTACTS
 * and then moves to SmsInviteActivity through gotoNext, and Exit returns to NavigationActivity.
 * When the permission isn't yet held, onRequestPermissionsResult finishes the No path: a grant
 * calls gotoNext, and a denial opens the LOCAL navigation.
 */
package com.miradex.wizard;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.miradex.analytics.EventTracking;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.data.provider.runtime.NavigationProvider;
import com.miradex.yoapp.architecture.ui.activity.navigation.NavigationActivity;
import com.miradex.yoapp.architecture.util.navigation.NavigationUtil;
import com.miradex.yoapp.permission.InvokePermission;
import com.miradex.yoapp.utility.OnView;

public class WizardHypernetCreatedActivity extends AppCompatActivity {

  private EventTracking eventTracking;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.layout_hypernet_created);
    OnView.init()
        .setStatusBarColor(getWindow(), this, getResources().getColor(R.color.connect_offline_statusbar),
            true);

    eventTracking = new EventTracking(this);

    Button yesIKnowBtn = (Button) findViewById(R.id.btnYesIKnow);
    yesIKnowBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        eventTracking.Analytics("HyperNet Wizard", "Friends Nearby?", "Yes");
        boolean isFromHotSpotCreate = false;
        boolean isLearnMorePressed = false;
        // The flags default to false when no intent or extra is present. They are forwarded
        // unchanged so later screens can choose between InstantTransfer and navigation.
        Intent in1 = getIntent();
        if (in1 != null) {
          isFromHotSpotCreate = in1.getBooleanExtra(YoCommon.FROM_HOTSPOT_CREATE_PAGE, false);
          isLearnMorePressed = in1.getBooleanExtra("LEARN_MORE_PRESSED", false);
        }
        Intent nob = new Intent(v.getContext(), WizardNobodyActivity.class);
        nob.putExtra("need_popup", true);
        nob.putExtra(YoCommon.FROM_HOTSPOT_CREATE_PAGE, isFromHotSpotCreate);
        nob.putExtra("LEARN_MORE_PRESSED", isLearnMorePressed);
        // This screen stays open, so back returns here from the next one.
        startActivity(nob);
      }
    });

    Button dontNoBtn = (Button) findViewById(R.id.btnDontNo);
    dontNoBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        eventTracking.Analytics("HyperNet Wizard", "Friends Nearby?", "No");
        String name[] = new String[]{
            Manifest.permission.READ_CONTACTS};
        // A true return means READ_CONTACTS is already held and the flow continues at once;
        // otherwise the answer arrives in onRequestPermissionsResult.
        if (InvokePermission.getInstance()
            .requestPermission(WizardHypernetCreatedActivity.this, name[0])) {
          gotoNext();
        }
      }
    });

    TextView exitTV = (TextView) findViewById(R.id.exit);
    exitTV.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        eventTracking.Analytics("HyperNet Wizard", "Exit", "Screen 1");
        Intent intent = new Intent(WizardHypernetCreatedActivity.this, NavigationActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
        finish();
      }
    });
  }

  /**
   * Opens the SMS invite screen marked from_hypernet_created and forwards LEARN_MORE_PRESSED but
   * not FROM_HOTSPOT_CREATE_PAGE. It then closes this screen.
   */
  private void gotoNext() {
    Intent smsInviteIntent = new Intent(this, SmsInviteActivity.class);
    smsInviteIntent.putExtra("from_hypernet_created", true);
    boolean isLearnMorePressed = false;
    Intent in = getIntent();
    if (in != null) {
      isLearnMorePressed = in.getBooleanExtra("LEARN_MORE_PRESSED", false);
    }
    smsInviteIntent.putExtra("LEARN_MORE_PRESSED", isLearnMorePressed);
    startActivity(smsInviteIntent);
    finish();
    // Called after startActivity and finish, so the slide animation replaces the default one for
    // this switch.
    overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    // Only request code 1 is handled. Each returned permission is matched by name, so the grant
    // result at the same index decides, and other permissions are ignored.
    if (requestCode == 1) {
      for (int i = 0; i < permissions.length; i++) {
        String permission = permissions[i];

        switch (permission) {
          case Manifest.permission.READ_CONTACTS:
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
              gotoNext();
            } else {
              // A denial leaves the wizard for the local navigation screen rather than staying
              // here.
              NavigationUtil.openNavigation(this, NavigationProvider.NavigationType.LOCAL);
            }
            break;
        }
      }
    }
  }

}
