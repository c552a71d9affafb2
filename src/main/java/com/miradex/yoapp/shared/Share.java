package com.miradex.yoapp.shared;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.miradex.yoapp.R;

/**
 * Invitations through the phone's other apps: e-mail, SMS, Facebook, or any app that shares
 * text. Each opens the app with the message filled in; the user sends it there.
 */
public class Share {

    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    private static Share instance;

    public static synchronized Share getInstance() {
        if (instance == null) {
            instance = new Share();
        }
        return instance;
    }

    /**
     * @param emailAddress the recipient, or null to let the user fill it in
     * @param subject      the subject, or null for the app's name
     */
    public void sendEmail(Context context, String emailAddress, String message, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (emailAddress == null ? "" : emailAddress)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject != null ? subject : context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, message);
        start(context, intent);
    }

    /**
     * @param phoneNumber the recipient, or null to let the user pick one
     */
    public void sendSMSInvitation(Context context, String message, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (phoneNumber == null ? "" : phoneNumber)));
        intent.putExtra("sms_body", message);
        start(context, intent);
    }

    /**
     * Shares the message in the Facebook app, or through any app when it is not installed.
     */
    public void shareViaFacebook(Context context, String message) {
        Intent intent = textIntent(message);
        intent.setPackage(FACEBOOK_PACKAGE);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            sendInvitation(context, message);
            return;
        }
        start(context, intent);
    }

    /**
     * Lets the user choose the app to share the message with.
     */
    public void sendInvitation(Context context, String message) {
        start(context, Intent.createChooser(textIntent(message), context.getString(R.string.app_name)));
    }

    private static Intent textIntent(String message) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        return intent;
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.no_default_application_found), Toast.LENGTH_SHORT).show();
        }
    }
}
