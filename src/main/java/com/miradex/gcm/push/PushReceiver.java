/*
 * Defines one callback per parsed push type, each given a Context; AllPushMessageParse implements
 * them and GetAllPush calls them.
 */
package com.miradex.gcm.push;

import android.content.Context;

public interface PushReceiver {
    void onUpdateCredentialsMessage(Context context,CredentialUpdatePush credentialPush);
    void onUpdateApkMessage(Context context,ApkUpdatePush ApkUpdatePush);
    void onBlockerMessage(Context context,BlockerPush blockerPush);
    void onGeneralMessage(Context context,GeneralPush GeneralPush);
}
