/*
 * Checks the shower timer alert: a duration limit set on IShowerTimerActivity fires once while the
 * dashboard runs the shower, and IShowerTimerUtility raises a cost limit's alert only when the
 * timer is on and the cost has reached the limit.
 */
package uk.co.talmelio.ble_shower_v101;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import uk.co.talmelio.ble_shower_v101.Utils.IShowerPreferencesUtil;
import uk.co.talmelio.ble_shower_v101.Utils.IShowerTimerUtility;
import uk.co.talmelio.ble_shower_v101.host.Phone;
import uk.co.talmelio.ble_shower_v101.host.StandInShower;
import uk.co.talmelio.ble_shower_v101.models.IShowerTimer;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {

    /**
     * Fills the latest picker dialog, minutes on the left and seconds on the right as the 00m 06s
     * below shows, and confirms with its own btnOk.
     */
    private void pick(int left, int right) {
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.leftpicker)).setValue(left);
        ((NumberPicker) picker.findViewById(R.id.rightpicker)).setValue(right);
        picker.findViewById(R.id.btnOk).performClick();
    }

    @Test
    public void aShowerPastTheSetDurationRaisesTheAlertOnce() {
        IShowerPreferencesUtil.singleton().setPairShowerMACAddressInPreferences(RuntimeEnvironment.getApplication(), StandInShower.ADDRESS, "1A2B");
        StandInShower shower = Phone.start();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Activity timer = Robolectric.buildActivity(IShowerTimerActivity.class).setup().get();
        timer.findViewById(R.id.btnTime).performClick();
        timer.findViewById(R.id.relative_layout_timer_time).performClick();
        pick(0, 6);
        assertEquals("00m 06s", ((TextView) timer.findViewById(R.id.txtSetTimerTime)).getText().toString());
        timer.findViewById(R.id.switchTimer).performClick();

        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.btnshowerControl).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Shower\u00a0has\u00a0exceeded 0 minutes\u00a0and\u00a06 seconds", shadowOf(alert).getTitle().toString());
        // Six more seconds leave the same dialog on top, so the alert is raised once and not on
        // every tick past the limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(alert, ShadowAlertDialog.getLatestAlertDialog());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the alert switches the timer off but leaves the shower running.
        assertFalse(new IShowerTimerUtility(dashboard).isShowerTimerIsOn());
        assertTrue(shower.on);
    }

    @Test
    public void aCostLimitAlertsAtItsCostAndADisabledTimerRaisesNothing() {
        // A plain Activity is enough to host the utility; the limit is saved through it before any
        // alert is checked.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IShowerTimerUtility utility = new IShowerTimerUtility(activity);
        IShowerTimer limit = new IShowerTimer();
        limit.setTimer_view(IShowerTimer.TIMER_VIEW_MODE_COST);
        limit.setTimer_cost(0.5);
        limit.setCostMessage(" £ 00.50");
        utility.saveShowerDataToPreferences(limit);

        // The timer is still off, so even a cost of 9.0 against 0.50 raises nothing.
        utility.showTimerAlert(600000L, 9.0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        utility.setShowerTimerONOFFState(true);
        // Once on, 0.49 is below the limit and stays silent even after ten minutes, while 0.5
        // equals it and alerts after two seconds, so in cost mode reaching the limit is what
        // counts, not the time.
        utility.showTimerAlert(600000L, 0.49);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        utility.showTimerAlert(2000L, 0.5);
        assertEquals("Shower\u00a0cost\u00a0has\u00a0exceeded\u00a0 £ 00.50", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
