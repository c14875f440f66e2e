/*
 * Checks the support screens: each link on SupportActivity starts a view intent for another app
 * and Contact Us opens ContactUsActivity; there, a call starts only once CALL_PHONE is granted,
 * and the email entry opens a chooser around a prepared message.
 */
package uk.co.talmelio.ble_shower_v101;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    @Test
    public void eachLinkGoesToAnotherAppAndContactUsOpens() {
        Activity support = Robolectric.buildActivity(SupportActivity.class).setup().get();
        for (int id : new int[]{R.id.support_faq, R.id.support_fb, R.id.support_twitter, R.id.support_youtube, R.id.support_lin}) {
            support.findViewById(id).performClick();
            Intent link = shadowOf(support).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            // Taking the first four characters accepts both http and https links.
            assertEquals("http", link.getData().getScheme().substring(0, 4));
        }
        support.findViewById(R.id.support_contactus).performClick();
        assertEquals(ContactUsActivity.class.getName(), shadowOf(support).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void callsNeedThePhonePermissionAndEmailsOpenAChooser() {
        Activity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        contact.findViewById(R.id.hotline_call).performClick();
        // Without CALL_PHONE granted the tap starts no activity; the next step grants it to the
        // application before tapping another number.
        assertNull(shadowOf(contact).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        contact.findViewById(R.id.tech_help_call).performClick();
        Intent call = shadowOf(contact).getNextStartedActivity();
        // ACTION_CALL places the call at once, unlike ACTION_DIAL, which is why the permission is
        // needed.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:00000000003", call.getDataString());

        contact.findViewById(R.id.enquiry_email).performClick();
        Intent chooser = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the email intent as its EXTRA_INTENT, so address, subject and body
        // are read from that inner intent.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"sales@support.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Need Help on Sales", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Please Type Your Message.", email.getStringExtra(Intent.EXTRA_TEXT));
    }
}
