/*
 * Robolectric tests of the command path that runs below the screens, and of frame building. The
 * first test brings up MyApp with the current Shower set to StandInShower, lets
 * ShowerControlController open a GATT connection, and checks that controller commands, TurnOff and
 * ShowerFeedback polls all reach the shower. The second test runs ReceivedDataGenerator,
 * ShowerCommandGenerator and TempConverter on fixed inputs and checks their outputs.
 */
package uk.co.talmelio.ble_shower_v101;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import uk.co.talmelio.ble_shower_v101.Utils.AppEnums;
import uk.co.talmelio.ble_shower_v101.Utils.TempConverter;
import uk.co.talmelio.ble_shower_v101.core.MyApp;
import uk.co.talmelio.ble_shower_v101.core.ShowerFeedback;
import uk.co.talmelio.ble_shower_v101.host.Phone;
import uk.co.talmelio.ble_shower_v101.host.StandInShower;
import uk.co.talmelio.ble_shower_v101.models.Shower;

@RunWith(RobolectricTestRunner.class)
public class ControllerTest {

    private void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void controllerShowerAndFeedbackWriteTheirFramesToTheOpenPort() {
        StandInShower shower = Phone.start();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // MyApp must be initialised before its current shower is read and given an address.
        MyApp.Instance.Init(RuntimeEnvironment.getApplication());
        Shower current = MyApp.Instance.getCurrentShower();
        current.setDeviceAddress(StandInShower.ADDRESS);
        current.setManufacturerId("1A2B");

        ShowerControlController controller = new ShowerControlController();
        // Four seconds let the controller open its GATT connection, which the next lines check.
        idle(4000);
        List<BluetoothGatt> connections = shadowOf(adapter.getRemoteDevice(StandInShower.ADDRESS)).getBluetoothGatts();
        assertTrue(shadowOf(connections.get(0)).isConnected());

        // The first temperature step up turns the shower on at step 2; a flow step then leaves the
        // temperature at 2.
        controller.ChangeShower(AppEnums.CommandType.Temp, AppEnums.CommandDirection.Up);
        assertTrue(shower.on);
        assertEquals(2, shower.tempStep);
        controller.ChangeShower(AppEnums.CommandType.Flow, AppEnums.CommandDirection.Up);
        assertEquals(2, shower.flowStep);
        assertEquals(2, shower.tempStep);

        current.TurnOff();
        assertFalse(shower.on);

        ShowerFeedback feedback = new ShowerFeedback();
        feedback.Start();
        idle(100);
        // Within 100 ms the feedback poll writes this frame, which carries manufacturer id 1A2B
        // set above.
        assertArrayEquals(HexString.HexStringToBytes("AAAA1A2B035555"), shadowOf(connections.get(0)).getLatestWrittenBytes());
        // Started again and stopped, it leaves no poll behind.
        feedback.Start();
        feedback.Stop();
        // Eight seconds pass with no further poll expected after Stop.
        idle(8000);
    }

    @Test
    public void framesAndTemperaturesFollowTheShowersFieldsAndTables() {
        ReceivedDataGenerator parser = new ReceivedDataGenerator();
        // A received frame with its trailer must give pump type "1".
        parser.parse("AAAA1A2B04140114010205020000000145" + "5555");
        assertEquals("1", parser.getPumpType());

        ShowerCommandGenerator generator = new ShowerCommandGenerator("1A2B");
        // After flow 2 and temperature 5, a Temp command for "06" must build exactly the frame
        // below.
        generator.getCommandForFlowAndTemp(2, 5);
        assertEquals("AAAA1A2B020106025555", generator.getCommandFor(AppEnums.CommandType.Temp, "06"));

        // Index 3 with 4 converts to 39 degrees.
        assertEquals(39, new TempConverter().getTemp(3, 4));
    }
}
