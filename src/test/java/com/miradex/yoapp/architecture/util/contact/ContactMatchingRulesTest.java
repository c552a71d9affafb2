package com.miradex.yoapp.architecture.util.contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * The phone numbers sent for matching: each in international form for the user's country,
 * prefixed with the registration type; a number that does not parse is sent as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactMatchingRulesTest {

    @Test
    public void numbersAreSentInInternationalFormWithTheTypePrefix() {
        ContactUtility utility = new ContactUtility(RuntimeEnvironment.getApplication());
        String list = utility.getServerFormatsNumberList("'(555) 000-0002','+44 20 7946 0000','abc'", "ph", "US");
        assertEquals("'ph+15550000002','ph+442079460000','phabc'", list);
    }
}
