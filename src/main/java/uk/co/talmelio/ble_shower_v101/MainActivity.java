/*
 * Launch screen that keeps the display on and sends the user on to another screen. If a shower
 * address is already stored, it opens DashboardActivity; otherwise it records the shower type and
 * opens IShowerPair. Both routes call finish, so Back does not return here. When running inside
 * the LeakCanary analyzer process, it does nothing after super.onCreate.
 */
package uk.co.talmelio.ble_shower_v101;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;

import com.squareup.leakcanary.LeakCanary;

import uk.co.talmelio.ble_shower_v101.Utils.IShowerPreferencesUtil;

public class MainActivity extends AppCompatActivity  {
    private static final String PREFERENCE_FILE_NAME = "connectionSettings";
    /**
     * A mode of 0 is the value of Context.MODE_PRIVATE.
     */
    private static final int FILE_MODE_PRIVATE = 0;
    private SharedPreferences preferenceSettings;
    private SharedPreferences.Editor preferenceEditor;
    private Toolbar toolbar;


    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
    Intent i;
    ImageButton iCare;
    ImageButton iTherm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // In the LeakCanary analyzer process, no layout is set and no navigation happens.
        if(!LeakCanary.isInAnalyzerProcess(this)) {
            LeakCanary.install(getApplication());
            setContentView(R.layout.activity_main);

            preferenceSettings = getSharedPreferences(PREFERENCE_FILE_NAME, FILE_MODE_PRIVATE);
            preferenceEditor = preferenceSettings.edit();

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // a paired shower goes straight to the dashboard, otherwise start setup
            String showerMACAddress = IShowerPreferencesUtil.singleton().getPairShowerMACAddressFromPreferences(this);
            // An empty stored address counts as not paired.
            if (showerMACAddress != null && showerMACAddress.length() > 0) {
                loadDashboardScreen();
            } else {
                loadICare();
            }
        }
    }

    private void loadDashboardScreen() {
        Intent intent = new Intent(this, DashboardActivity.class);
        Bundle bundle = new Bundle();
        startActivity(intent);
        // Finishing takes this screen off the back stack.
        finish();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.settings) {
        }

        return true;
    }


    protected void loadICare() {
        preferenceEditor.putString("showerType", "iCare");
        // commit writes the value synchronously before this activity finishes.
        preferenceEditor.commit();
        i = new Intent(this, IShowerPair.class);
        startActivity(i);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
