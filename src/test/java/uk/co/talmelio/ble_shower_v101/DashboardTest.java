/*
 * Robolectric tests of the dashboard's navigation and its pairing prompt. The first test covers
 * the Bluetooth enable request on first open, and the bottom-bar tabs and dashboard tiles that
 * show one of five fragments and mark the chosen icon. It also checks that back returns to the
 * dashboard and that support and instructions start their intents. The second test checks that GET
 * STARTED opens pairing when nothing is paired and is hidden once a pairing is stored.
 */
package uk.co.talmelio.ble_shower_v101;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import uk.co.talmelio.ble_shower_v101.Utils.IShowerPreferencesUtil;
import uk.co.talmelio.ble_shower_v101.host.Phone;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private DashboardActivity dashboard;

    /**
     * A single ACTION_DOWN, then idle() runs all queued main-looper work, so fragment changes are
     * done before the asserts.
     */
    private void touch(int id) {
        dashboard.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks that exactly the given fragment of the five is visible; each fragment must exist
     * under its id.
     */
    private void assertShown(int fragmentId) {
        FragmentManager manager = dashboard.getSupportFragmentManager();
        for (int id : new int[]{R.id.dashboardFragment, R.id.controlFragment, R.id.statsFragment, R.id.settingFragment, R.id.presetFragment}) {
            assertEquals(id == fragmentId, !manager.findFragmentById(id).isHidden());
        }
    }

    /**
     * Resource id of the drawable now set on an ImageView, used to tell a selected icon from a
     * plain one.
     */
    private int imageOf(int id) {
        return shadowOf(((ImageView) dashboard.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void bottomBarAndTilesSwitchScreensAndBackReturnsToTheDashboard() {
        Phone.start();
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        dashboard = controller.get();
        // The adapter is never enabled here, so the dashboard's first started intent is the
        // request to enable Bluetooth.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(dashboard).getNextStartedActivity().getAction());
        // Closing the prompt resumes the dashboard without asking again.
        controller.pause().resume();
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        assertShown(R.id.dashboardFragment);

        touch(R.id.controlButton_stats);
        assertShown(R.id.statsFragment);
        // Only the chosen tab shows its select icon; the dashboard icon goes back to plain.
        assertEquals(R.drawable.stats_icon_select_3x, imageOf(R.id.controlButton_stats));
        assertEquals(R.drawable.dashboard_icon_3x, imageOf(R.id.controlButton_dashboard));
        touch(R.id.controlButton_settings);
        assertShown(R.id.settingFragment);
        // Back from settings shows the dashboard fragment again; the idle runs the posted fragment
        // change.
        dashboard.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(R.id.dashboardFragment);
        assertEquals(R.drawable.dashboard_icon_select_3x, imageOf(R.id.controlButton_dashboard));

        // A dashboard tile opens the same fragment as its tab and marks that tab's icon.
        touch(R.id.dashboardButton_control);
        assertShown(R.id.controlFragment);
        assertEquals(R.drawable.control_icon_select_3x, imageOf(R.id.controlButton_control));
        touch(R.id.controlButton_dashboard);
        touch(R.id.dashboardButton_presets);
        assertShown(R.id.presetFragment);
        touch(R.id.controlButton_dashboard);
        touch(R.id.dashboardButton_support);
        assertEquals(SupportActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        touch(R.id.dashboardButton_instructions);
        Intent pdf = shadowOf(dashboard).getNextStartedActivity();
        // Instructions open a PDF with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertTrue(pdf.getData().toString().endsWith(".pdf"));
    }

    @Test
    public void getStartedShowsOnlyWhenNothingIsPairedAndOpensSetup() {
        Phone.start();
        dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Button getStarted = dashboard.findViewById(R.id.dashboard_connectstatus_button);
        assertEquals("GET STARTED", getStarted.getText().toString());
        assertEquals(View.VISIBLE, getStarted.getVisibility());
        getStarted.performClick();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        while (next.getComponent() == null) next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(IShowerPair.class.getName(), next.getComponent().getClassName());

        // With a pairing stored, a freshly built dashboard must not show GET STARTED.
        IShowerPreferencesUtil.singleton().setPairShowerMACAddressInPreferences(RuntimeEnvironment.getApplication(), "AC:23:3F:A1:B2:C3", "1A2B");
        dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        getStarted = dashboard.findViewById(R.id.dashboard_connectstatus_button);
        assertFalse(getStarted.isShown());
    }
}
