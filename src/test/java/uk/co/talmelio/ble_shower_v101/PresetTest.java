/*
 * Drives the preset feature end to end under Robolectric: stored range and preset values appear on
 * the dashboard tiles, a touch on a tile opens the editor, and the editor's buttons move the
 * temperature between a floor and the range's ceiling, saving when the screen pauses.
 */
package uk.co.talmelio.ble_shower_v101;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import uk.co.talmelio.ble_shower_v101.Utils.IShowerPreferencesUtil;
import uk.co.talmelio.ble_shower_v101.host.Phone;

@RunWith(RobolectricTestRunner.class)
public class PresetTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final IShowerPreferencesUtil prefs = IShowerPreferencesUtil.singleton();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void presetsShowTheShowerRangeAndTheEditorStepsWithinItAndSavesOnLeaving() {
        Phone.start();
        // Range 3 is what makes the ceiling 47, both on the dashboard and as the editor's upper
        // stop below.
        prefs.setShowerRange(app, 3);
        // Preset 2 is saved with temperature 4 and flow 2, which show as 41 degrees and Medium;
        // preset 1 is never set and shows 30 and Low.
        prefs.saveSelectedPresetValue(app, 2, 4, 2);
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        assertEquals("47\u2103", text(dashboard, R.id.showerMaxTemp));
        assertEquals("Temperature : 41\u2103", text(dashboard, R.id.tv_preset2_temp));
        assertEquals("Flow : Medium", text(dashboard, R.id.tv_preset2_flow));
        assertEquals("Temperature : 30\u2103", text(dashboard, R.id.tv_preset1_temp));
        assertEquals("Flow : Low", text(dashboard, R.id.tv_preset1_flow));

        // Only a DOWN event is sent, and it alone starts the editor, so the tile reacts to the
        // finger going down rather than to a completed click.
        dashboard.findViewById(R.id.preset_layout_2).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(EditPresetActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        // Built with no extras, yet it shows preset 2, so the editor learns the preset from
        // somewhere other than its intent.
        ActivityController<EditPresetActivity> editor = Robolectric.buildActivity(EditPresetActivity.class).setup();
        Activity edit = editor.get();
        assertEquals("2", text(edit, R.id.txtPresetNumber));
        assertEquals("41", text(edit, R.id.txtPresetTempNumber));
        for (int i = 0; i < 6; i++) edit.findViewById(R.id.btnPresetTempInc).performClick();
        assertEquals("47", text(edit, R.id.txtPresetTempNumber));
        assertEquals("Yo have reached max temperature of shower", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.btnFlowHigh).performClick();
        editor.pause();
        // The saved temperature is 9 while 47 was shown, so the stored scale differs from the
        // degrees on screen.
        assertEquals(9, (int) prefs.getSelectedPresetTemp(app, 2));
        assertEquals(3, (int) prefs.getSelectedPresetFlow(app, 2));

        for (int i = 0; i < 10; i++) edit.findViewById(R.id.btnPresetTempDec).performClick();
        assertEquals("30", text(edit, R.id.txtPresetTempNumber));
        assertEquals("Shower temperature can not be less than 30", ShadowToast.getTextOfLatestToast());
    }
}
