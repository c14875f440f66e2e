package uk.co.talmelio.ble_shower_v101;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import uk.co.talmelio.ble_shower_v101.Utils.IShowerPreferencesUtil;
import uk.co.talmelio.ble_shower_v101.host.Phone;
import uk.co.talmelio.ble_shower_v101.host.StandInShower;

@RunWith(RobolectricTestRunner.class)
public class ControlSessionTest {

    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void onStepOff() {
        IShowerPreferencesUtil.singleton().setPairShowerMACAddressInPreferences(
                RuntimeEnvironment.getApplication(), StandInShower.ADDRESS, "1A2B");
        StandInShower shower = Phone.start();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.btnshowerControl).performClick();
        idle(6);
        assertTrue(shower.on);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.showerLayoutBoard).getVisibility());
        int step = shower.tempStep;
        dashboard.findViewById(R.id.control_temp_inc).performClick();
        idle(3);
        assertEquals(step + 1, shower.tempStep);
        // The shower's 30-43 range: step 2 reads 32 degrees on the two LCD digits.
        assertEquals(R.drawable.lcd_display_3, shadowOf(dashboard.findViewById(R.id.lcd_digit1).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.lcd_display_2, shadowOf(dashboard.findViewById(R.id.lcd_digit2).getBackground()).getCreatedFromResId());
        ShowerUsageData record = new DatabaseHandler(dashboard).getAllRecords().get(0);
        assertTrue(record.get_showerDurationSeconds() >= 6);
        assertTrue(record.get_tempDegreesCAverage() > 30);
        dashboard.findViewById(R.id.btnshowerControl).performClick();
        idle(3);
        assertTrue(!shower.on);
    }
}
