/*
 * Checks the settings panel of the dashboard: cost pickers whose values are shown, saved and used
 * to price a shower, the sound switch, and the disconnect button, which forgets the paired shower
 * and ends the process with a restart into setup scheduled. Each test calls open() first so the
 * dashboard starts as paired.
 */
package uk.co.talmelio.ble_shower_v101;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import uk.co.talmelio.ble_shower_v101.Utils.IShowerPreferencesUtil;
import uk.co.talmelio.ble_shower_v101.core.MyApp;
import uk.co.talmelio.ble_shower_v101.host.Phone;
import uk.co.talmelio.ble_shower_v101.host.StandInShower;
import uk.co.talmelio.ble_shower_v101.models.ShowerStatsCalculator;
import uk.co.talmelio.ble_shower_v101.models.ShowerValues;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private DashboardActivity dashboard;
    private ActivityController<DashboardActivity> controller;

    /**
     * The pairing is stored before the dashboard is built, so the screen starts as paired; the
     * controller is kept so a test can drive the screen through its lifecycle.
     */
    private void open() {
        IShowerPreferencesUtil.singleton().setPairShowerMACAddressInPreferences(app, StandInShower.ADDRESS, "1A2B");
        Phone.start();
        controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        dashboard = controller.get();
    }

    private String text(int id) {
        return ((TextView) dashboard.findViewById(id)).getText().toString();
    }

    /**
     * A DOWN touch on the row opens the picker dialog; android.R.id.button1 is the positive button
     * of an AlertDialog, and idling the main looper runs whatever the confirm posted, so the row's
     * text is updated before the caller reads it.
     */
    private void pickCost(int row, int pounds, int pence) {
        dashboard.findViewById(row).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.leftpicker)).setValue(pounds);
        ((NumberPicker) dialog.findViewById(R.id.rightpicker)).setValue(pence);
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedCostsAreShownSavedAndPriceAShower() {
        open();
        assertEquals("1.0", text(R.id.tv_settings_version));
        pickCost(R.id.settings_layout_water, 2, 50);
        pickCost(R.id.settings_layout_electricity, 0, 30);
        // Pounds 2 and pence 50 give 2.50, and 0 and 30 give 0.30, each with two decimals.
        assertEquals("2.50", text(R.id.tv_settings_waterCost));
        assertEquals("0.30", text(R.id.tv_settings_electricityCost));

        // An hour at 10 kW and 10 litres a minute: 10 kWh at 0.30 and 0.6 cubic metres at 2.50.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Starting the shower an hour before now supplies the hour in the comment above; the
        // expected 4.5 is 10 × 0.30 = 3.00 for electricity plus 0.6 × 2.50 = 1.50 for water.
        ShowerStatsCalculator calculator = new ShowerStatsCalculator(prefs, System.currentTimeMillis() - 3600 * 1000);
        ShowerValues reading = new ShowerValues();
        reading.Power = "03E8";
        reading.Flow = "64";
        reading.T_outlet = "017C";
        assertEquals(4.5, calculator.calculateStats(2, reading).get_cost(), 0.01);
    }

    @Test
    public void soundSwitchIsKeptAndPlays() {
        open();
        AtomicInteger played = new AtomicInteger();
        // Counts each media source the app's player asks about, so the single click below must
        // load exactly one sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.incrementAndGet();
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        dashboard.findViewById(R.id.settings_sound_switch).performClick();
        // One click turns sound on, so in a fresh test the switch starts off.
        assertTrue(MyApp.Instance.getSoundIsOn());
        assertEquals(1, played.get());
    }

    @Test
    public void disconnectForgetsTheShowerAndRestartsIntoSetup() {
        open();
        shadowOf(Looper.getMainLooper()).idle();
        dashboard.findViewById(R.id.settings_button_disconnect).performClick();
        assertNull(IShowerPreferencesUtil.singleton().getPairShowerMACAddressFromPreferences(app));
        // The screen left before the restart still restarts.
        controller.pause().stop().destroy();
        try {
            // Three seconds of looper time cover the delay before the app ends its process; that
            // end surfaces here as Phone.ProcessExit, and the alarm left behind must launch
            // IShowerPair.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        } catch (Phone.ProcessExit exit) {
            AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
            assertEquals(IShowerPair.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
                    .getSavedIntent().getComponent().getClassName());
            return;
        }
        throw new AssertionError("the app did not end its process");
    }
}
