package com.miradex.analytics;

import com.google.android.gms.analytics.Tracker;
import com.miradex.gcm.CoreSetting;
import com.miradex.wizard.WizardNobodyActivity;
import com.miradex.yoapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * Job 4: the app's analytics calls (EventTracking on the application's tracker) reach the
 * analytics stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Before
    public void setUp() throws Exception {
        CoreSetting.resetApp();
        Tracker.clearSentHits();
    }

    @Test
    public void leavingTheWizardIsTrackedAsAnEvent() {
        WizardNobodyActivity activity = Robolectric.buildActivity(WizardNobodyActivity.class).setup().get();
        activity.findViewById(R.id.exit).performClick();
        Map<String, String> hit = Tracker.getSentHits().get(Tracker.getSentHits().size() - 1);
        assertEquals("event", hit.get("&t"));
        assertEquals("HyperNet Wizard", hit.get("&ec"));
        assertEquals("Exit", hit.get("&ea"));
        assertEquals("Screen 2", hit.get("&el"));
    }
}
