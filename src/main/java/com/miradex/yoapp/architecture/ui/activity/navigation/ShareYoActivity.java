/*
 * Offers five ways to invite someone to the app, each tracked in analytics under the screen that
 * opened it. SMS opens SmsInviteActivity; e-mail, Facebook and other apps go through Share with
 * the invitation message. The instant-transfer choice either opens InstantTransfer or starts the
 * hotspot.
 */
package com.miradex.yoapp.architecture.ui.activity.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.miradex.analytics.EventTracking;
import com.miradex.wizard.SmsInviteActivity;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.data.manager.wifi.HotspotManager;
import com.miradex.yoapp.instantapptransfer.InstantTransfer;
import com.miradex.yoapp.shared.Share;
import com.miradex.yoapp.utility.YoCommonUtility;

/**
 * The "Invite to YO" chooser: SMS (SmsInviteActivity), e-mail, Facebook, another app, or an
 * instant transfer of the app over a hotspot. The extra FRIEND_INVITATION names the screen it was
 * opened from (SHARING_EVENT_FROM_MENU, SHARING_EVENT_FROM_DISCOVER, ...) and labels the
 * analytics events.
 */
public class ShareYoActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String FRIEND_INVITATION = "FRIEND_INVITATION";

    private String mSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_yo);
        // A missing extra becomes an empty source, so tracking never gets null.
        mSource = getIntent().getStringExtra(FRIEND_INVITATION);
        if (mSource == null)
            mSource = "";
        int[] ids = {R.id.sms_invite, R.id.email_invite, R.id.facebook_invite, R.id.other_invite, R.id.instant_transfer_invite};
        for (int id : ids) {
            // Buttons absent from the layout are skipped.
            View view = findViewById(id);
            if (view != null)
                view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        String message = getString(R.string.invitation_message);
        switch (view.getId()) {
            case R.id.sms_invite:
                track("SMS");
                startActivity(new Intent(this, SmsInviteActivity.class));
                break;
            case R.id.email_invite:
                track("Email");
                Share.getInstance().sendEmail(this, null, message, null);
                break;
            case R.id.facebook_invite:
                track("Facebook");
                Share.getInstance().shareViaFacebook(this, message);
                break;
            case R.id.other_invite:
                track("Other");
                Share.getInstance().sendInvitation(this, message);
                break;
            case R.id.instant_transfer_invite:
                track("Hotspot");
                // Set before either branch runs, so it holds whether the transfer opens now or
                // after the hotspot starts.
                YoCommon.IS_INSTANTTRANSFER_FAB = true;
                // With the hotspot already open, the transfer screen opens directly; otherwise
                // HotspotManager is asked to start the hotspot.
                if (YoCommonUtility.getInstance().isHotspotOpen(this))
                    startActivity(new Intent(this, InstantTransfer.class));
                else
                    HotspotManager.initManager(this).startOrStopHotspot(true);
                break;
        }
    }

    private void track(String channel) {
        // Each event carries the opening screen's source and the chosen channel.
        new EventTracking(this).Analytics("Invite Friends", mSource, channel);
    }
}
