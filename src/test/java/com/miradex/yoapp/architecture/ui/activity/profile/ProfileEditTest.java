/*
 * Tests ProfileEditActivity for a SignedInUser: a backend replacement holding "me", with the app's
 * preferences signed in as that user. setUp also stores a 40×40 blue bitmap as the current profile
 * picture under me's queue name. Two tests type into the fields, pick the itemEdit menu item and
 * wait until the backend's record for me changes, then check preferences and the toast. The last
 * one gives a camera result to a recreated screen and expects the crop screen; tearDown stops the
 * backend.
 */
package com.miradex.yoapp.architecture.ui.activity.profile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;

import com.miradex.photoCrop.CropImage;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.constant.FileConstant;
import com.miradex.yoapp.architecture.control.contact.SignedInUser;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.OnScaler;
import com.miradex.yoapp.utility.YoCommonUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Edit my profile: the changed name and status are kept and sent to the backend; an e-mail
 * address that is not one is refused with a message.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    private SignedInUser user;

    @Before
    public void setUp() throws Exception {
        // The constructor clears the app statics, starts the backend and writes me's session
        // token, user id and phone registration into preferences.
        user = new SignedInUser();
        // The picture the user has had since registration.
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        // Stored as a string encoded by OnScaler at quality 90, keyed by me's queue name.
        YoCommonUtility.getInstance().storeProfileImage(RuntimeEnvironment.getApplication(), user.me.queueName,
                OnScaler.init(RuntimeEnvironment.getApplication()).Bitmap2String(picture, 90));
    }

    @After
    public void tearDown() {
        user.stop();
    }

    @Test
    public void editedProfileIsSavedToTheBackendAndABadEmailIsRefused() throws Exception {
        final ProfileEditActivity activity = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.user_name)).setText("Marta");
        ((EditText) activity.findViewById(R.id.user_status)).setText("Out and about");
        ((EditText) activity.findViewById(R.id.user_email)).setText("marta-at-home");

        // Calls the menu handler directly, so no options menu has to be inflated.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.itemEdit));
        // Polls the backend's record of me, up to 200 rounds, and throws AssertionError if the
        // name never arrives.
        SignedInUser.waitFor(() -> "Marta".equals(user.me.contactName));

        assertEquals("Out and about", user.me.status);
        assertEquals("Marta", MyInfoPrefManager.onPref(RuntimeEnvironment.getApplication()).getMyProfileName());
        // assertNotEquals, so the check holds whatever address was stored before.
        assertNotEquals("marta-at-home", OnPrefManager.init(RuntimeEnvironment.getApplication()).getUserEmail());
        // The refusal is the last toast, even though the name and status were saved.
        assertEquals(activity.getString(R.string.email_not_valid), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStatusChangedWithANewEmailIsStillSentToTheBackend() throws Exception {
        // The name is stored first; only the status and the e-mail address are typed.
        MyInfoPrefManager.onPref(RuntimeEnvironment.getApplication()).setMyProfileName("Marta");
        final ProfileEditActivity activity = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.user_status)).setText("Gone fishing");
        ((EditText) activity.findViewById(R.id.user_email)).setText("marta@example.com");

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.itemEdit));
        // The status reaching the backend shows that a changed e-mail address does not stop the
        // update.
        SignedInUser.waitFor(() -> "Gone fishing".equals(user.me.status));

        assertEquals("marta@example.com", OnPrefManager.init(RuntimeEnvironment.getApplication()).getUserEmail());
    }

    @Test
    public void aPhotoTakenWhileTheScreenWasRecreatedGoesToTheCropScreen() {
        // recreate() replaces the activity with a new instance, and the photo result goes to that
        // new instance.
        ProfileEditActivity activity = Robolectric.buildActivity(ProfileEditActivity.class).setup().recreate().get();
        // No result data is given; the take-picture request code alone has to lead to the crop
        // screen.
        activity.onActivityResult(FileConstant.REQUEST_CODE_TAKE_PICTURE, Activity.RESULT_OK, null);
        assertEquals(CropImage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
