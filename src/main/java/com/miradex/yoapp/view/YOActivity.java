/*
 * Base class for app screens: each resume reads the stored registration flag and, when it is
 * false, opens the splash screen and finishes this one. Every resume then cancels a bot-client
 * alarm, and every destroy clears the first-time flag and sets a bot-client alarm.
 */
package com.miradex.yoapp.view;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.miradex.bot.client.BotClient;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.architecture.ui.activity.splash.SplashActivity;
import com.miradex.yoapp.utility.OnPrefManager;

public abstract class YOActivity extends AppCompatActivity {

    @Override
    public void onResume() {
        super.onResume();

        if (!RegPrefManager.onPref(OnContext.get(this)).getIsRegistered()) {
            Intent nextScreen = new Intent(this, SplashActivity.class);
            startActivity(nextScreen);
            finish();
        }

        // finish() does not return early, so this line runs even after the splash redirect above.
        BotClient.onClient().cancelAlarm(1, 117);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (OnPrefManager.init(this).getYobotFirstTimeHypernet()) {
            OnPrefManager.init(this).setYobotFirstTimeHypernet(false);
        }
        BotClient.onClient().setAlarmMessage(4, 117);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
