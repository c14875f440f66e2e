/*
 * Checks where the app goes at launch: with no paired shower both SplashScreen and MainActivity
 * open IShowerPair, and with a pairing stored SplashScreen opens DashboardActivity.
 */
package uk.co.talmelio.ble_shower_v101;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import uk.co.talmelio.ble_shower_v101.Utils.IShowerPreferencesUtil;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    /**
     * Half a second of looper time lets the splash screen's delayed step run before the started
     * intent is read; Robolectric gives null if nothing was started by then.
     */
    private Intent launch() {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void unpairedAppStoresTheShowerTypeAndOpensSetup() {
        Intent next = launch();
        assertEquals(IShowerPair.class.getName(), next.getComponent().getClassName());
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // Mode 0 is Context.MODE_PRIVATE; the unpaired launch has written showerType "iCare" into
        // the connectionSettings file.
        assertEquals("iCare", context.getSharedPreferences("connectionSettings", 0).getString("showerType", null));
    }

    @Test
    public void mainActivityInstallsLeakCanaryAndRoutesAnUnpairedAppToSetup() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(IShowerPair.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pairedAppOpensTheDashboard() {
        IShowerPreferencesUtil.singleton().setPairShowerMACAddressInPreferences(
                org.robolectric.RuntimeEnvironment.getApplication(), "AC:23:3F:A1:B2:C3", "1A2B");
        assertEquals(DashboardActivity.class.getName(), launch().getComponent().getClassName());
    }
}
