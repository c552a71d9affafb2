/*
 * Applies parsed push objects to local state. It writes credentials, update details, general links
 * and blocker settings into preference managers, raises a notification for general messages, and
 * can bring the splash screen forward for a blocker. GetAllPush builds the objects, runs the
 * version checks for update, general and credential entries before calling, and leaves the blocker
 * check to this class.
 */
package com.miradex.gcm.push;

import android.content.Context;
import android.content.Intent;

import com.miradex.gcm.ImageWithNotificationTask;
import com.miradex.gcm.activity.GeneralMessage;
import com.miradex.message.control.Util;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.architecture.ui.activity.splash.SplashActivity;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoCommonUtility;

public class AllPushMessageParse implements PushReceiver{

    @Override
    public void onUpdateCredentialsMessage(Context context, CredentialUpdatePush credentialUpdatePush) {
        Util.log("purposeCallBack: CredentialPush");
        // registrationSeverUrl and signedUrlForFile are read as package-private fields, not
        // through getters; the three chat values go to RegPrefManager in one call.
        OnPrefManager.init(OnContext.get(context)).setRegistrationUrl(credentialUpdatePush.registrationSeverUrl);
        RegPrefManager.onPref(OnContext.get(context)).setChatCredentials(credentialUpdatePush.getChatServerUrl(),
                credentialUpdatePush.getChatServerPort(),credentialUpdatePush.signedUrlForFile);
    }

    @Override
    public void onUpdateApkMessage(Context context, ApkUpdatePush apkUpdatePush) {
        Util.log("purposeCallBack: apkUpdatePush");
        // The version is stored as text through String.valueOf, so 12 is saved as "12".
        OnPrefManager.init(OnContext.get(context)).setApkUpdate(apkUpdatePush.getApkMessage(),
                apkUpdatePush.getApkLink(), String.valueOf(apkUpdatePush.getApkVersion()),apkUpdatePush.getApkSize());
    }

    @Override
    public void onGeneralMessage(Context context, GeneralPush generalPush) {
        Util.log("purposeCallBack: GeneralPush");
        // Both links are saved before the message check, so an entry without a message still
        // changes the URL that GeneralMessage loads.
        OnPrefManager.init(context).setGeneralUrl(generalPush.getGeneralWebLink());
        OnPrefManager.init(context).setGeneralImageUrl(generalPush.getGeneralImageLink());

        if(generalPush.getGeneralMessage()==null)
        {
            return;
        }
        Intent intent= new Intent(context,GeneralMessage.class);
        // Tapping the notification opens GeneralMessage; the task gets 555 and the message text,
        // and runs with the image link.
        ImageWithNotificationTask asyncTask = new ImageWithNotificationTask(context, intent,555,generalPush.getGeneralMessage());
        asyncTask.execute(generalPush.getGeneralImageLink());

        // The version is stored only after a notification is started, and GetAllPush compares
        // later general entries against it.
        OnPrefManager.init(OnContext.get(context)).setGeneralPushVersion(generalPush.getGeneralVersion());
    }

    @Override
    public void onBlockerMessage(Context context, BlockerPush blockerPush) {
        int myCurrentVersion=YoCommon.APPLICATION_VERSION;

        boolean allowed;
        String blockURL=blockerPush.getBlockApiUrl();
        int apkVersion=blockerPush.getBlockerVersion();

        // The rules match GetAllPush: with app version 10 and blocker version 12, condition 1
        // blocks (10 < 12), condition 2 does not (10 != 12), and any other value never blocks.
        if(blockerPush.getCondition()==1) {
            allowed = myCurrentVersion < apkVersion;

        } else if(blockerPush.getCondition()==2){
            allowed = myCurrentVersion == apkVersion;
        }else {
            allowed=false;
        }

        if (!allowed) {
            return;
        }

        if(blockURL==null){
            return;
        }

        Util.log("purposeCallBack: BlockPush");
        // The blocker flag, URL and version are saved together before any screen change, so they
        // persist even when the app is in the background.
        RegPrefManager.onPref(context).setBlocker(true);
        OnPrefManager.init(context).setBlockUrl(blockURL);
        OnPrefManager.init(context).setApkVersion(apkVersion);

        // The splash screen starts only in the foreground; FLAG_ACTIVITY_NEW_TASK is needed
        // because the context may not be an Activity.
        if (YoCommonUtility.getInstance().CheckMyappisRunningInFroground(context)) {
            Intent intent = new Intent(context, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
