/*
 * Second wizard screen, asking whether others have the app installed. Yes forwards the
 * hotspot-create and learn-more flags to WizardAskPeopleActivity. No needs READ_CONTACTS and then
 * opens ShareYoActivity through gotoNext, at once when the permission is held or from
 * onRequestPermissionsResult after a grant. Exit returns to NavigationActivity. The Yes and No
 * paths don't finish this screen, so back returns to it.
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
import com.miradex.yoapp.architecture.ui.activity.navigation.ShareYoActivity;
import com.miradex.yoapp.architecture.util.navigation.NavigationUtil;
import com.miradex.yoapp.permission.InvokePermission;
import com.miradex.yoapp.utility.OnView;

public class WizardNobodyActivity extends AppCompatActivity {


    private EventTracking eventTracking;
    /**
     * Read from the need_popup extra in onCreate, and false when that extra is absent.
     */
    boolean popupNeeded;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_anybody);
        OnView.init().setStatusBarColor(getWindow(),this,getResources().getColor(
                R.color.connect_offline_statusbar), true);

        eventTracking = new EventTracking(this);

        popupNeeded = getIntent().getBooleanExtra("need_popup",false);

        Button yesIKnowBtn=(Button)findViewById(R.id.btnYesIKnow);
        yesIKnowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventTracking.Analytics("HyperNet Wizard","Installed YO?","Yes");
                boolean isFromHotSpotCreate = false;
                boolean isLearnMorePressed = false;
                // A missing intent or extra leaves both flags false. The values pass through
                // unchanged so WizardAskPeopleActivity can choose InstantTransfer.
                Intent in1 = getIntent();
                if(in1 != null)
                {
                    isFromHotSpotCreate = in1.getBooleanExtra(YoCommon.FROM_HOTSPOT_CREATE_PAGE,false);
                    isLearnMorePressed= in1.getBooleanExtra("LEARN_MORE_PRESSED", false);
                }
                Intent nob = new Intent(v.getContext(),WizardAskPeopleActivity.class);
                nob.putExtra(YoCommon.FROM_HOTSPOT_CREATE_PAGE, isFromHotSpotCreate);
                nob.putExtra("LEARN_MORE_PRESSED", isLearnMorePressed);
                startActivity(nob);
            }
        });

        Button dontNoBtn = (Button)findViewById(R.id.btnDontNo);
        dontNoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No event is logged here; the No answer is recorded in gotoNext, so a denied
                // permission records nothing.
                String name[] = new String[]{
                        Manifest.permission.READ_CONTACTS};
                // True means READ_CONTACTS is already granted; otherwise
                // onRequestPermissionsResult continues the flow.
                if (InvokePermission.getInstance().requestPermission(WizardNobodyActivity.this, name[0])) {
                    gotoNext();
                }
            }
        });

        TextView exitTV = (TextView)findViewById(R.id.exit);
        exitTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Labelled Screen 2 in analytics.
                eventTracking.Analytics("HyperNet Wizard","Exit","Screen 2");
                Intent intent = new Intent(WizardNobodyActivity.this, NavigationActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
                finish();
            }
        });
    }

    /**
     * Reached from the No button or from a granted permission. It logs the No answer, then opens
     * ShareYoActivity with no extras.
     */
    private void gotoNext() {
        eventTracking.Analytics("HyperNet Wizard","Installed YO?","No");
        Intent smsInviteIntent=new Intent(WizardNobodyActivity.this,ShareYoActivity.class);
        startActivity(smsInviteIntent);
    }


  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // Only request code 1 is handled. For READ_CONTACTS, the grant result at the same index
    // chooses between gotoNext and the LOCAL navigation screen; other permissions are skipped.
    if(requestCode == 1)
    {
      for(int i=0;i<permissions.length;i++)
      {
        String permission = permissions[i];

        switch(permission)
        {
          case Manifest.permission.READ_CONTACTS:
            if(grantResults[i] == PackageManager.PERMISSION_GRANTED)
            {
              gotoNext();
            }
            else
            {
              // This path logs no No answer, since only gotoNext does.
              NavigationUtil.openNavigation(this, NavigationProvider.NavigationType.LOCAL);
            }
            break;

        }
      }
    }
  }

}
