/*
 * Stand-in for what the phone itself does for the app under Robolectric, used by the start host
 * and the tests: it creates the app's service when the app binds to it, plays media files, ends
 * the app's process when the app asks (as ProcessExit, in place of ending the JVM), and brings the
 * stand-in shower.
 */
package uk.co.talmelio.ble_shower_v101.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import java.security.Permission;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import uk.co.talmelio.ble_shower_v101.service.IShowerLEService;

public class Phone {

    /** Thrown where the app calls System.exit. */
    public static class ProcessExit extends SecurityException {
    }

    public static StandInShower start() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
                    String name = frame.getClassName();
                    if (name.startsWith("uk.co.talmelio.ble_shower_v101.") && !name.contains(".host.")) {
                        throw new ProcessExit();
                    }
                }
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        IShowerLEService service = Robolectric.buildService(IShowerLEService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, IShowerLEService.class), service.onBind(null));
        // Every sound lasts ten minutes here: Robolectric's player stalls after some loops of a
        // short looping sound, such as the alarm's.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            System.out.println("sound: playing");
            return new ShadowMediaPlayer.MediaInfo(600000, 0);
        });
        return new StandInShower();
    }
}
