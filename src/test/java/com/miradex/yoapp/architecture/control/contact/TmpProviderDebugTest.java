package com.miradex.yoapp.architecture.control.contact;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TmpProviderDebugTest {
    @Test
    public void debug() throws Exception {
        SignedInUser u = new SignedInUser();
        SignedInUser.addContact("Alice Phone", "+1 555-000-0002");
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.NUMBER, Phone.CONTACT_ID, Phone.RAW_CONTACT_ID, Contacts.DISPLAY_NAME, Contacts.STARRED},
                Contacts.HAS_PHONE_NUMBER + " =  ? AND " + Contacts.DISPLAY_NAME + " NOT NULL", new String[]{"1"}, null);
        System.out.println("DEBUG count " + (c == null ? "null" : c.getCount()) + " uri " + Phone.CONTENT_URI);
        while (c != null && c.moveToNext()) System.out.println("DEBUG row " + c.getString(0) + " " + c.getString(3));
        u.stop();
    }
}
