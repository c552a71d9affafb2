/*
 * Pins down storage rules from DBManager and OnPrefManager against a reset app database. Reminders
 * are stored with a language, and a lookup by type returns only a reminder in the device language.
 * Inserting the same friend id twice keeps the name from the insert with the larger profile
 * timestamp, even when it arrives first. Tokens written through OnPrefManager must not appear as
 * plain values in the raw shared preferences file, yet must read back unchanged through
 * OnPrefManager.
 */
package com.miradex.yoapp.LocalStorages;

import android.content.Context;
import android.content.SharedPreferences;

import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.control.contact.SignedInUser;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoreminder.AlarmDataModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * Rules the core jobs rest on: the DBManager queries for reminders and friend rows, and how
 * OnPrefManager stores credentials.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreStorageRulesTest {

    private Context app;
    private DBManager db;

    @Before
    public void setUp() throws Exception {
        // Resetting the app gives each test an empty database and empty preferences.
        SignedInUser.resetApp();
        app = RuntimeEnvironment.getApplication();
        db = CommonObjectClasss.getDatabase(app);
    }

    /**
     * Only type, language, text and a fixed 1000 ms interval are set; other fields keep their
     * defaults.
     */
    private static AlarmDataModel reminder(String type, String language, String text) {
        AlarmDataModel model = new AlarmDataModel();
        model.setRemainerType(type);
        model.setLanguage(language);
        model.setMessage(text);
        model.setInterval(1000L);
        return model;
    }

    @Test
    public void reminderIsReadOnlyInTheDeviceLanguage() {
        // Picks "es" on an English device and "en" otherwise, so this language never matches the
        // device language.
        String other = "en".equals(Locale.getDefault().getLanguage()) ? "es" : "en";
        db.addRemainder(reminder("X", other, "Vuelve"));
        // A null type means the lookup returned an empty model instead of the reminder in the
        // other language.
        assertNull(db.selectRemainderData("X").getRemainerType());
        db.addRemainder(reminder("X", Locale.getDefault().getLanguage(), "Come back"));
        assertEquals("Come back", db.selectRemainderData("X").getMessage());
    }

    @Test
    public void friendRowKeepsTheNameOfTheNewerProfileInfo() {
        db.insertContacts("Newer", "_udii", "q1", "0", "", "", "", 4, 0, YoCommon.CONTACT_INITIAL_TIMESTAMP,
                1, "", "", "ph", "+15550000009", "ph", 5L, 5L, "");
        // The older row, with timestamps of 3 against 5, is inserted second, so a plain
        // last-write-wins would fail the name check.
        db.insertContacts("Older", "_udii", "q1", "0", "", "", "", 4, 0, YoCommon.CONTACT_INITIAL_TIMESTAMP,
                1, "", "", "ph", "+15550000009", "ph", 3L, 3L, "");
        assertEquals("Newer", db.getUserName("q1"));
        assertEquals("+15550000009", db.getMyFriendsRegId("q1"));
    }

    @Test
    public void credentialsAreStoredEncryptedAndReadBackPlain() {
        OnPrefManager prefs = OnPrefManager.init(app);
        prefs.setGcmToken("token-123");
        prefs.setSessionToken("session-456");
        SharedPreferences raw = app.getSharedPreferences(app.getString(R.string.yo_shared_preference), Context.MODE_PRIVATE);
        // Checking every raw value shows neither token is stored as plain text under any key.
        assertFalse(raw.getAll().containsValue("token-123"));
        assertFalse(raw.getAll().containsValue("session-456"));
        assertEquals("token-123", prefs.getGcmToken());
        assertEquals("session-456", prefs.getUserInfo().get(OnPrefManager.SESSIONTOKEN));
    }
}
