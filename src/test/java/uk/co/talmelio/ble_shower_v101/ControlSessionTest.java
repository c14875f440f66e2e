/*
 * Robolectric tests of a shower session on the dashboard's control screen, run against
 * StandInShower. pressOn stores the pairing, starts Phone, enables Bluetooth, builds the dashboard
 * and presses the on button. Each test then moves simulated time with idle and checks the shower's
 * fields and the screen. The first covers turning on, a temperature step, the usage record, a
 * preset, turning off and a second shower on a port still open. The others cover a shower already
 * in use, and one out of range that fails after its trials and connects once back in range.
 */
package uk.co.talmelio.ble_shower_v101;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import uk.co.talmelio.ble_shower_v101.Utils.IShowerPreferencesUtil;
import uk.co.talmelio.ble_shower_v101.host.Phone;
import uk.co.talmelio.ble_shower_v101.host.StandInShower;

@RunWith(RobolectricTestRunner.class)
public class ControlSessionTest {

    private StandInShower shower;
    private Activity dashboard;

    private void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String blueBar() {
        return ((TextView) dashboard.findViewById(R.id.txtConnecting)).getText().toString();
    }

    /**
     * Returns the drawable resource a digit's background was made from, so a digit can be compared
     * with R.drawable.lcd_display_N.
     */
    private int lcd(int digit) {
        return shadowOf(dashboard.findViewById(digit).getBackground()).getCreatedFromResId();
    }

    /**
     * The tabs are driven by one ACTION_DOWN at (0, 0), not by performClick; idle(0) then runs the
     * work it posts.
     */
    private void touch(int id) {
        dashboard.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(0);
    }

    private void pressOn() {
        IShowerPreferencesUtil.singleton().setPairShowerMACAddressInPreferences(
                RuntimeEnvironment.getApplication(), StandInShower.ADDRESS, "1A2B");
        shower = Phone.start();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.btnshowerControl).performClick();
    }

    @Test
    public void onStepPresetReadingRecordAndOff() {
        pressOn();
        // Six simulated seconds let the connection open and the on command reach the shower.
        idle(6000);
        assertTrue(shower.on);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.showerLayoutBoard).getVisibility());
        int step = shower.tempStep;
        dashboard.findViewById(R.id.control_temp_inc).performClick();
        idle(3000);
        // One press raises the shower's step by exactly one within three seconds.
        assertEquals(step + 1, shower.tempStep);
        // The shower's 30-43 range: step 2 reads 32 degrees on the two LCD digits.
        assertEquals(R.drawable.lcd_display_3, lcd(R.id.lcd_digit1));
        assertEquals(R.drawable.lcd_display_2, lcd(R.id.lcd_digit2));
        ShowerUsageData record = new DatabaseHandler(dashboard).getAllRecords().get(0);
        // The shower has run for at least the six plus three seconds idled, so its record shows
        // six seconds or more.
        assertTrue(record.get_showerDurationSeconds() >= 6);
        assertTrue(record.get_tempDegreesCAverage() > 30);

        // Preset 2 stores temperature index 6 (step 7) and high flow.
        IShowerPreferencesUtil.singleton().saveSelectedPresetValue(dashboard, 2, 6, 3);
        // A preset applies its stored step and flow within 100 ms.
        dashboard.findViewById(R.id.control_preset_2).performClick();
        idle(100);
        assertEquals(7, shower.tempStep);
        assertEquals(3, shower.flowStep);
        // Step 7 reads 40 on the two digits.
        assertEquals(R.drawable.lcd_display_4, lcd(R.id.lcd_digit1));
        assertEquals(R.drawable.lcd_display_0, lcd(R.id.lcd_digit2));

        dashboard.findViewById(R.id.btnshowerControl).performClick();
        idle(3000);
        // Pressing the on button again turns the shower off and hides the control board.
        assertFalse(shower.on);
        assertEquals(View.INVISIBLE, dashboard.findViewById(R.id.showerLayoutBoard).getVisibility());

        // Showing the control tab again polls the port that is still open; a second shower runs
        // without the connecting bar.
        touch(R.id.controlButton_dashboard);
        touch(R.id.controlButton_control);
        // Four seconds of polling on the open port pass before ON is pressed.
        idle(4000);
        dashboard.findViewById(R.id.btnshowerControl).performClick();
        idle(8000);
        assertTrue(shower.on);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.showerLayoutBoard).getVisibility());
        // The connecting layout stays gone because the port was already open.
        assertEquals(View.GONE, dashboard.findViewById(R.id.showerConnectingLayout).getVisibility());
        assertTrue(dashboard.findViewById(R.id.btnshowerControl).isEnabled());
    }

    @Test
    public void aShowerAlreadyOnIsReportedInUse() {
        pressOn();
        // Set before the connection opens, so the first reply shows the shower in use.
        shower.on = true;
        idle(3500);
        assertEquals("Shower in use", blueBar());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Cannot connect to the shower as it's currently in use",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The app leaves a shower that is in use switched on.
        assertTrue(shower.on);
        assertEquals(View.INVISIBLE, dashboard.findViewById(R.id.showerLayoutBoard).getVisibility());
    }

    @Test
    public void aShowerOutOfReachFailsAfterThreeTrials() {
        pressOn();
        // Out of range, so every connection trial fails.
        shower.setInRange(false);
        idle(1000);
        // After one second the bar shows its first trial count.
        assertEquals("Connecting to shower : 3/1", blueBar());
        idle(8000);
        // Nine seconds in all use up the trials; the bar asks to pair again and the shower stays
        // off.
        assertEquals("Cannot connect to shower. Please try pairing again", blueBar());
        assertFalse(shower.on);

        // Back in reach, ON tried again connects.
        assertTrue(dashboard.findViewById(R.id.btnshowerControl).isEnabled());
        // Back in range, a fresh press must connect within eight seconds.
        shower.setInRange(true);
        dashboard.findViewById(R.id.btnshowerControl).performClick();
        idle(8000);
        assertTrue(shower.on);
    }
}
