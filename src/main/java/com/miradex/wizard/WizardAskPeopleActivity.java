/*
 * Final wizard screen, asking the user to invite nearby people. OK reads the two flags forwarded
 * by WizardNobodyActivity and either opens InstantTransfer or returns to NavigationActivity. Exit
 * always returns to NavigationActivity, and each button logs an analytics event first.
 */
package com.miradex.wizard;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.miradex.analytics.EventTracking;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.architecture.ui.activity.navigation.NavigationActivity;
import com.miradex.yoapp.instantapptransfer.InstantTransfer;
import com.miradex.yoapp.utility.OnView;

public class WizardAskPeopleActivity extends AppCompatActivity {

  TextView textViewAsk;
  private EventTracking eventTracking;
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.layout_ask_them);
    OnView.init().setStatusBarColor(getWindow(),this,getResources().getColor(
        R.color.connect_offline_statusbar), true);

      eventTracking = new EventTracking(this);

      MyInfoPrefManager.onPref(this).getMyProfileName();
      Button button=(Button)findViewById(R.id.okAsk);
      button.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              eventTracking.Analytics("HyperNet Wizard","Ask to Join HyperNet","OK");
              boolean isFromHotSpotCreate = false;
              boolean isLearnMorePressed = false;
              // Both flags default to false when the intent or the extra is missing.
              Intent in = getIntent();
              if(in != null)
              {
                   isFromHotSpotCreate = in.getBooleanExtra(YoCommon.FROM_HOTSPOT_CREATE_PAGE, false);
                  isLearnMorePressed= in.getBooleanExtra("LEARN_MORE_PRESSED", false);
              }
              // InstantTransfer opens only when the user came from the hotspot create page,
              // YoCommon.IS_INSTANTTRANSFER_FAB is true and learn more wasn't pressed. For
              // example, FROM_HOTSPOT_CREATE_PAGE true with LEARN_MORE_PRESSED true goes to
              // navigation instead.
              if (isFromHotSpotCreate && YoCommon.IS_INSTANTTRANSFER_FAB && !(isLearnMorePressed)) {
                Intent intent1 = new Intent(v.getContext(), InstantTransfer.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, an InstantTransfer already in the task is brought
                // forward and the activities above it are closed. This branch doesn't itself call
                // finish().
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
              }else {
                Intent intent = new Intent(WizardAskPeopleActivity.this, NavigationActivity.class);
                startActivity(intent);
                // The slide animation applies to the switch just started, and this screen then
                // finishes so back doesn't return to it.
                overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
                finish();
              }
          }
      });

      TextView exitTV = (TextView)findViewById(R.id.exit);
      exitTV.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // Exit is labelled Screen 3 here, after Screen 1 and Screen 2 on the earlier wizard
              // screens.
              eventTracking.Analytics("HyperNet Wizard","Exit","Screen 3");
              Intent intent = new Intent(WizardAskPeopleActivity.this, NavigationActivity.class);
              startActivity(intent);
              overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
              finish();
          }
      });

  }
}
