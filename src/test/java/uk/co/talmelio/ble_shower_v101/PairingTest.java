package uk.co.talmelio.ble_shower_v101;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Looper;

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
public class PairingTest {

    @Test
    public void connectFindsTheShowerStoresItAndOpensTheDashboard() {
        Phone.start();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Activity pair = Robolectric.buildActivity(IShowerPair.class).setup().get();
        pair.findViewById(R.id.connectButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Context app = RuntimeEnvironment.getApplication();
        assertEquals(StandInShower.ADDRESS, IShowerPreferencesUtil.singleton().getPairShowerMACAddressFromPreferences(app));
        assertEquals("1A2B", IShowerPreferencesUtil.singleton().getPairShowerManufacturerId(app));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(DashboardActivity.class.getName(), shadowOf(pair).getNextStartedActivity().getComponent().getClassName());
    }
}
