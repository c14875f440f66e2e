/*
 * Shows a splash layout and, after a 500 ms delay, chooses the next screen from the saved pairing.
 * When a paired shower MAC address is stored it opens the dashboard. Otherwise it records the
 * shower type in the "connectionSettings" preferences and opens the pairing screen. Either way the
 * splash activity finishes, so Back does not return to it.
 */
package uk.co.talmelio.ble_shower_v101;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import uk.co.talmelio.ble_shower_v101.Utils.IShowerPreferencesUtil;

public class SplashScreen extends AppCompatActivity {
    private static final String PREFERENCE_FILE_NAME = "connectionSettings";
    /**
     * Same value as Context.MODE_PRIVATE, so only this app can read the file.
     */
    private static final int FILE_MODE_PRIVATE = 0x0000; // for the preferences file

    private static int SPLASH_TIME_OUT = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Kept as a final local so the anonymous Runnable below can pass the activity as a
        // Context.
        final SplashScreen screen = this;

        new Handler().postDelayed(new Runnable() {

            /*
             * Showing splash screen with a timer.
             */

            @Override
            public void run() {
                // This method will be executed once the timer is over

                SharedPreferences preferenceSettings = getSharedPreferences(PREFERENCE_FILE_NAME, FILE_MODE_PRIVATE);
                Intent i;

                SharedPreferences.Editor preferenceEditor = preferenceSettings.edit();

                String showerMACAddress = IShowerPreferencesUtil.singleton().getPairShowerMACAddressFromPreferences(screen);

                // A null address and an empty address both count as not paired.
                if (showerMACAddress != null && showerMACAddress.length() > 0) {
                    i = new Intent(SplashScreen.this, DashboardActivity.class);
                    Bundle b = new Bundle();
                    startActivity(i);
                    finish();
                }
                else {
                    preferenceEditor.putString("showerType", "iCare");// Shower type
                    preferenceEditor.commit();

                    i = new Intent(SplashScreen.this, IShowerPair.class);
                    startActivity(i);
                    finish();
                }
            }
        }, SPLASH_TIME_OUT);
    }
}
