/*
 * Tests the CreateProfile screen. Entering a name and pressing Next stores the trimmed name and a
 * picture file, gives the local profile a user id and starts StartYourCollectionActivity. A blank
 * name is refused with a field error and nothing is stored. When the intent carries an FB
 * registration builder, the builder is passed on with the name as edited on the screen. The static
 * CreateProfile.bitmap holds the picture the screen saves, so setUp clears it along with the app
 * statics.
 */
package com.miradex.createprofile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.miradex.yoapp.R;
import com.miradex.yoapp.RegistrationTestSupport;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.control.facebook.tasks.FBRegisterParamBuilder;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.architecture.ui.activity.on_boarding.OnBoardingAddContent;
import com.miradex.yoapp.architecture.ui.activity.on_boarding.StartYourCollectionActivity;
import com.miradex.yoapp.utility.OnPrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Create the profile (name and cropped picture) before the first collection. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateProfileTest {

    @Before
    public void setUp() throws Exception {
        // Clears static app state, such as the register flags, so one test's results cannot leak
        // into the next.
        RegistrationTestSupport.resetAppStatics();
        CreateProfile.bitmap = null;
    }

    private Activity open(Intent intent) {
        // setup() takes the activity through create, start and resume, so its views are ready to
        // be filled in and clicked.
        return Robolectric.buildActivity(CreateProfile.class, intent).setup().get();
    }

    @Test
    public void nameAndPictureMakeTheProfileAndOpenTheFirstCollection() {
        Activity screen = open(new Intent(RuntimeEnvironment.getApplication(), CreateProfile.class));
        // Set after the screen opens but before Next, so the picture is read at click time. A
        // blank 40x40 bitmap is enough to get a non-empty file.
        CreateProfile.bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        ((EditText) screen.findViewById(R.id.editTextName)).setText("  Ann Lee ");
        // Next saves the profile and starts the next screen during the click, so the asserts below
        // need no waiting.
        screen.findViewById(R.id.nextButton).performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(StartYourCollectionActivity.class.getName(), next.getComponent().getClassName());
        MyInfoPrefManager info = MyInfoPrefManager.onPref(RuntimeEnvironment.getApplication());
        // "  Ann Lee " is stored trimmed, as "Ann Lee".
        assertEquals("Ann Lee", info.getMyProfileName());
        assertTrue(new File(info.getMyProfileImagePath()).length() > 0);
        // the local profile got its own user id
        assertNotEquals("name", OnPrefManager.init(RuntimeEnvironment.getApplication()).getMyUserId());
        // No FB builder came in, so the solo FB register flag stays off.
        assertFalse(YoCommon.isSoloFbRegister);

        // the first collection starts from the next screen
        Activity collection = Robolectric.buildActivity(StartYourCollectionActivity.class, next).setup().get();
        // The next screen is built from the very intent CreateProfile started and shows the stored
        // name.
        assertEquals("Ann Lee", ((TextView) collection.findViewById(R.id.userName)).getText().toString());
        collection.findViewById(R.id.fab_your_collection).performClick();
        assertEquals(OnBoardingAddContent.class.getName(), shadowOf(collection).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyNameIsRefused() {
        Activity screen = open(new Intent(RuntimeEnvironment.getApplication(), CreateProfile.class));
        ((EditText) screen.findViewById(R.id.editTextName)).setText("   ");
        // "   " trims to empty, so no screen starts, the field shows the enter_name error and no
        // profile name is stored.
        screen.findViewById(R.id.nextButton).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(screen.getString(R.string.enter_name), ((EditText) screen.findViewById(R.id.editTextName)).getError().toString());
        assertNull(MyInfoPrefManager.onPref(RuntimeEnvironment.getApplication()).getMyProfileName());
    }

    @Test
    public void facebookRegistrationDataGoesOnWithTheChosenName() {
        FBRegisterParamBuilder builder = new FBRegisterParamBuilder();
        builder.setFaceBookId("10001");
        builder.setUserName("Jane Doe");
        Bundle extras = new Bundle();
        // The builder goes in under "parcelableParam", and the name under "profileNameFb"
        // pre-fills the field.
        extras.putParcelable("parcelableParam", builder);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateProfile.class).putExtras(extras)
                .putExtra("profileNameFb", "Jane Doe");
        Activity screen = open(intent);
        EditText name = screen.findViewById(R.id.editTextName);
        assertEquals("Jane Doe", name.getText().toString());
        // The user shortens the pre-filled name. The builder handed on must carry this edited
        // name.
        name.setText("Jane");
        screen.findViewById(R.id.nextButton).performClick();

        assertTrue(YoCommon.isSoloFbRegister);
        // The next intent carries the builder under the same key. Its id is unchanged and its user
        // name is replaced by "Jane".
        FBRegisterParamBuilder passed = shadowOf(screen).getNextStartedActivity().getParcelableExtra("parcelableParam");
        assertEquals("10001", passed.getFaceBookId());
        assertEquals("Jane", passed.getUserName());
    }
}
