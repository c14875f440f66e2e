/*
 * Robolectric tests of the IShowerPair screen against StandInShower. openPairing starts Phone,
 * sets whether the shower is in range, enables Bluetooth and builds the screen. The tests cover a
 * scan that finds nothing, the help link and the hint after repeated tries, cancel, a stored
 * pairing refusing a new scan, and a scan that stores the shower and opens the dashboard.
 * Simulated time moves with idleFor on the main looper.
 */
package uk.co.talmelio.ble_shower_v101;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import uk.co.talmelio.ble_shower_v101.Utils.IShowerPreferencesUtil;
import uk.co.talmelio.ble_shower_v101.host.Phone;
import uk.co.talmelio.ble_shower_v101.host.StandInShower;

@RunWith(RobolectricTestRunner.class)
public class PairingTest {

    private Activity openPairing(boolean showerNear) {
        StandInShower shower = Phone.start();
        shower.setInRange(showerNear);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        return Robolectric.buildActivity(IShowerPair.class).setup().get();
    }

    @Test
    public void noShowerIn12SecondsOffersTryAgainAndHelpAndTheFourthTryTheHint() {
        Activity pair = openPairing(false);
        Button connect = pair.findViewById(R.id.connectButton);
        connect.performClick();
        // At eleven seconds the scan still runs and the connect button is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(View.INVISIBLE, connect.getVisibility());
        // Two more seconds pass the twelve-second scan, so the button comes back as Try Again next
        // to the no-device label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Try Again", connect.getText().toString());
        assertEquals(View.VISIBLE, connect.getVisibility());
        assertEquals(View.VISIBLE, pair.findViewById(R.id.lblNoDeviceFound).getVisibility());

        pair.findViewById(R.id.lblGetHelpText).performClick();
        assertEquals(SupportActivity.class.getName(), shadowOf(pair).getNextStartedActivity().getComponent().getClassName());

        // Three more presses make four tries in all; the fourth shows the hint toast.
        connect.performClick();
        connect.performClick();
        connect.performClick();
        assertEquals("Please activate pairing mode on your iShower and Try Again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelOpensTheDashboard() {
        Activity pair = openPairing(true);
        pair.findViewById(R.id.btn_connect_cancel).performClick();
        assertEquals(DashboardActivity.class.getName(), shadowOf(pair).getNextStartedActivity().getComponent().getClassName());
        // Cancel starts the dashboard and finishes the pairing screen.
        assertTrue(pair.isFinishing());
    }

    @Test
    public void aStoredPairingRefusesANewScan() {
        // A pairing already stored makes connect show it in a toast and start no scan.
        IShowerPreferencesUtil.singleton().setPairShowerMACAddressInPreferences(RuntimeEnvironment.getApplication(), "00:11:22:33:44:55", "0102");
        Activity pair = openPairing(true);
        pair.findViewById(R.id.connectButton).performClick();
        assertEquals("The app might already be paired with another device (00:11:22:33:44:55) ", ShadowToast.getTextOfLatestToast());
        // No LE scan callback was registered, so no scan ever started.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void connectFindsTheShowerStoresItAndOpensTheDashboard() {
        Activity pair = openPairing(true);
        pair.findViewById(R.id.connectButton).performClick();
        // One second is enough for the scan to find the shower in range and store its address and
        // id.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Context app = RuntimeEnvironment.getApplication();
        assertEquals(StandInShower.ADDRESS, IShowerPreferencesUtil.singleton().getPairShowerMACAddressFromPreferences(app));
        assertEquals("1A2B", IShowerPreferencesUtil.singleton().getPairShowerManufacturerId(app));
        // Two more seconds and the pairing screen opens the dashboard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(DashboardActivity.class.getName(), shadowOf(pair).getNextStartedActivity().getComponent().getClassName());
    }
}
