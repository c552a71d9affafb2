/*
 * Checks the SMS invite screen and the invite chooser against a stub contacts provider. Every SMS
 * test waits for the progress bar to leave the visible state before clicking invite, so contacts
 * have finished loading. With no contacts, or with only a contact holding two numbers, the click
 * starts nothing and shows the "please select a contact" toast. With two single-number contacts,
 * the click starts an SMSTO intent with the normalized numbers and the invitation text. The
 * chooser must open a mailto intent for email and the SMS invite screen for SMS.
 */
package com.miradex.wizard;

import android.content.ContentProviderOperation;
import android.content.Intent;
import android.provider.ContactsContract;

import com.miradex.stub.contacts.ContactsProviderStub;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.ui.activity.navigation.ShareYoActivity;
import com.miradex.yoapp.architecture.control.contact.SignedInUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Invite friends by SMS: the phone-book contacts are picked and handed to the SMS app with the
 * invitation; with no contact to invite the screen asks for one. The invite chooser hands the
 * invitation to the channel picked.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsInviteTest {

    @Before
    public void setUp() throws Exception {
        // The app is reset first, so the phone book the stub serves starts empty for each test.
        SignedInUser.resetApp();
        // The stub answers for the standard contacts authority, so the screen's contacts queries
        // reach it.
        Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
    }

    @Test
    public void pickedContactsGetTheInvitationBySmsAndNoContactIsRefused() throws Exception {
        final SmsInviteActivity empty = Robolectric.buildActivity(SmsInviteActivity.class).setup().get();
        // A fresh activity is built for each phone-book state, since contacts are read when the
        // screen is set up.
        SignedInUser.waitFor(() -> empty.findViewById(R.id.progressBar2).getVisibility() != android.view.View.VISIBLE);
        empty.findViewById(R.id.btn_invite).performClick();
        assertEquals(empty.getString(R.string.please_select_a_contact), ShadowToast.getTextOfLatestToast());

        SignedInUser.addContact("Alice", "+1 555-000-0002");
        SignedInUser.addContact("Bob", "0044 20 7946 0000");
        final SmsInviteActivity activity = Robolectric.buildActivity(SmsInviteActivity.class).setup().get();
        SignedInUser.waitFor(() -> activity.findViewById(R.id.progressBar2).getVisibility() != android.view.View.VISIBLE);
        activity.findViewById(R.id.btn_invite).performClick();

        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // Numbers are stripped of spaces and dashes, a leading "00" becomes "+", and the numbers
        // are joined with ';': "+1 555-000-0002" gives "+15550000002" and "0044 20 7946 0000"
        // gives "+442079460000".
        assertEquals("smsto:+15550000002;+442079460000", sms.getData().toString());
        assertEquals(activity.getString(R.string.invitation_message_new), sms.getStringExtra("sms_body"));
    }

    @Test
    public void aContactWithTwoNumbersAloneIsRefusedWithoutACrash() throws Exception {
        // Bob has a mobile and a work number; the invite takes only contacts with one number.
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // Operation 0 creates the raw contact; every data row refers back to its id through the
        // back reference to index 0.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).build());
        // One name row and two phone rows under the same raw contact make a single contact with
        // two numbers.
        String[][] rows = {{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "Bob"},
                {ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "+1 555-000-0003"},
                {ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "+1 555-000-0004"}};
        for (String[] row : rows)
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, row[0]).withValue(ContactsContract.Data.DATA1, row[1]).build());
        // applyBatch inserts all rows in one call, so the contact exists with both numbers before
        // the screen loads.
        RuntimeEnvironment.getApplication().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);

        final SmsInviteActivity activity = Robolectric.buildActivity(SmsInviteActivity.class).setup().get();
        SignedInUser.waitFor(() -> activity.findViewById(R.id.progressBar2).getVisibility() != android.view.View.VISIBLE);
        // The label is formatted with a count of 1, taken from the sms_message_invites string.
        assertEquals(activity.getString(R.string.sms_message_invites, 1), ((android.widget.Button) activity.findViewById(R.id.btn_invite)).getText().toString());
        // Earlier started activities are cleared so the null check below can only reflect what
        // this click started.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.btn_invite).performClick();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.please_select_a_contact), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviteChooserHandsTheInvitationToTheChosenChannel() {
        // The chooser is opened with the invitation extra set to the menu value.
        ShareYoActivity chooser = Robolectric.buildActivity(ShareYoActivity.class,
                new Intent().putExtra(ShareYoActivity.FRIEND_INVITATION, "SHARING_EVENT_FROM_MENU")).setup().get();
        chooser.findViewById(R.id.email_invite).performClick();
        Intent mail = shadowOf(chooser).getNextStartedActivity();
        assertEquals("mailto:", mail.getData().toString());

        chooser.findViewById(R.id.sms_invite).performClick();
        assertEquals(SmsInviteActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
    }
}
