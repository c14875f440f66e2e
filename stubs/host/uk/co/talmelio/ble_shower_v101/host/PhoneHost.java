/*
 * Start host: stands in for the phone that runs the app, under Robolectric. It launches
 * SplashScreen with the stand-in shower near by, follows the activities the app starts, prints
 * each screen (the activity, its visible texts with their view ids, open dialogs, toasts and the
 * intents handed to other apps or the system), grants what the system is asked for, delivers the
 * alarms that fall due, and reads commands from standard input (see HELP).
 */
package uk.co.talmelio.ble_shower_v101.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import uk.co.talmelio.ble_shower_v101.SplashScreen;

public class PhoneHost {

    static final String HELP = "commands: tap <id|text>, touch <id> [x y (0-1)], type <id> <text>, "
            + "set <id> <number|on|off>, wait <seconds>, back, screen, "
            + "shower on|off|away|near, quit";

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Runs the phone inside Robolectric's sandbox. */
    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        @Test
        public void run() throws Exception {
            new PhoneHost().drive(new BufferedReader(new InputStreamReader(System.in)));
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private StandInShower shower;
    private ShadowActivity.PermissionsRequest lastPermissionRequest;
    private int toastsShown = 0;

    void drive(BufferedReader in) throws Exception {
        shower = Phone.start();
        System.out.println(HELP);
        start(new Intent(app, SplashScreen.class));
        settle();
        print();
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            if (line.equals("quit")) break;
            try {
                run(line);
                settle();
            } catch (Phone.ProcessExit exit) {
                processEnded();
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            print();
        }
    }

    private void run(String line) {
        String[] words = line.split("\\s+", 3);
        String verb = words[0];
        String arg = words.length > 1 ? words[1] : "";
        switch (verb) {
            case "tap":
                tap(line.substring(4).trim());
                break;
            case "touch":
                View v = find(arg);
                if (refused(v, arg)) break;
                String[] at = words.length > 2 ? words[2].split("\\s+") : new String[]{"0.5", "0.5"};
                touch(v, Float.parseFloat(at[0]) * v.getWidth(), Float.parseFloat(at[1]) * v.getHeight());
                break;
            // Sets the text in one step, with no key events or input method as typing on a phone
            // would involve; text watchers still see the change.
            case "type":
                ((TextView) find(arg)).setText(words.length > 2 ? words[2] : "");
                break;
            case "set":
                View target = find(arg);
                // NumberPicker.setValue does not call the picker's OnValueChangeListener, which a
                // user's scroll on a phone does, and setChecked calls only the button's
                // OnCheckedChangeListener, not the click listener a real tap also runs.
                if (target instanceof NumberPicker) ((NumberPicker) target).setValue(Integer.parseInt(words[2]));
                else ((CompoundButton) target).setChecked(words[2].equals("on"));
                break;
            case "wait":
                waitFor(Double.parseDouble(arg));
                break;
            case "back":
                Dialog dialog = topDialog();
                if (dialog != null) dialog.onBackPressed();
                else top().onBackPressed();
                break;
            case "shower":
                if (arg.equals("on") || arg.equals("off")) shower.on = arg.equals("on");
                else shower.setInRange(arg.equals("near"));
                System.out.println("shower: " + (shower.on ? "on" : "off") + ", " + (shower.isInRange() ? "in range" : "out of range"));
                break;
            case "screen":
                break;
            default:
                System.out.println(HELP);
        }
    }

    /** Lets real time pass, with the main looper's clock moved in step, so all the app's clocks agree. */
    private void waitFor(double seconds) {
        long start = System.currentTimeMillis();
        for (long step = 1; step <= seconds * 10; step++) {
            long ahead = start + step * 100 - System.currentTimeMillis();
            try {
                if (ahead > 0) Thread.sleep(ahead);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            fireDueAlarms();
            settle();
        }
    }

    private void fireDueAlarms() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
            boolean wallClock = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
            long now = wallClock ? System.currentTimeMillis() : SystemClock.elapsedRealtime();
            if (alarm.triggerAtTime <= now) {
                System.out.println("alarm: " + alarm.operation);
                alarms.fireAlarm(alarm);
            }
        }
    }

    /** Runs what is due now, follows started and finished activities and grants permissions. */
    private void settle() {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                start(next);
                changed = true;
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (c.get().isFinishing()) {
                    boolean wasTop = c == stack.get(stack.size() - 1);
                    stack.remove(c);
                    c.close();
                    if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
                    changed = true;
                }
            }
            if (!stack.isEmpty()) changed |= grantPermissions(top());
            if (!changed) return;
        }
    }

    private void start(Intent intent) {
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        Class<? extends Activity> type = null;
        try {
            if (name != null && name.startsWith(app.getPackageName())) {
                type = Class.forName(name).asSubclass(Activity.class);
            }
        } catch (ClassNotFoundException e) {
            type = null;
        }
        if (type == null) {
            // Permission requests are not shown as another app; grantPermissions answers them when
            // settle next runs.
            if (intent.getAction() != null && intent.getAction().endsWith("REQUEST_PERMISSIONS")) return;
            System.out.println("handed to another app: " + intent + describeExtras(intent));
            // The Bluetooth enable request is granted at once with no prompt, where Android asks
            // the user to allow it; this code sends no result back to the activity that asked.
            if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(intent.getAction())) {
                shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
                System.out.println("system: Bluetooth switched on");
            }
            return;
        }
        if (!stack.isEmpty() && !top().isFinishing()) stack.get(stack.size() - 1).pause().stop();
        stack.add(Robolectric.buildActivity(type, intent).setup());
    }

    private static String describeExtras(Intent intent) {
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        if (inner != null) intent = inner;
        StringBuilder sb = new StringBuilder();
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                Object value = intent.getExtras().get(key);
                sb.append(" ").append(key).append("=").append(value instanceof String[] ? String.join(",", (String[]) value) : value);
            }
        }
        return sb.toString();
    }

    /**
     * Every requested permission is granted and reported to the activity as granted, where Android
     * shows the user a prompt that can be denied; each request is answered once, as the last one
     * answered is remembered.
     */
    private boolean grantPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == lastPermissionRequest) return false;
        lastPermissionRequest = request;
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        System.out.println("system: granted " + String.join(", ", request.requestedPermissions));
        return true;
    }

    /** The app ended its process: its screens go, and a pending alarm may start it again. */
    private void processEnded() {
        System.out.println("system: the app's process ended");
        for (ActivityController<? extends Activity> c : stack) c.close();
        stack.clear();
        waitFor(0.2);
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow().getDecorView().isAttachedToWindow()) roots.add(0, d.getWindow().getDecorView());
        }
        if (!stack.isEmpty()) roots.add(top().getWindow().getDecorView());
        return roots;
    }

    private Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    private View find(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        for (View root : roots()) {
            View v = id == 0 ? null : root.findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        for (View root : roots()) {
            View v = findText(root, name);
            if (v != null) return v;
        }
        throw new IllegalArgumentException("no view " + name + " on this screen");
    }

    private static View findText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean refused(View v, String name) {
        if (!v.isEnabled()) System.out.println(name + " is disabled, so nothing happens");
        return !v.isEnabled();
    }

    private void tap(String name) {
        View v = find(name);
        if (refused(v, name)) return;
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
    }

    /** As on a phone, the rest of the gesture goes to the view only if it took the finger's down. */
    private static void touch(View v, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))) {
            v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    private void print() {
        System.out.println(stack.isEmpty() ? "== (no screen)" : "== " + top().getClass().getSimpleName());
        List<View> roots = roots();
        for (int i = 0; i < roots.size(); i++) {
            boolean dialog = i < roots.size() - 1 || stack.isEmpty();
            printTree(roots.get(i), dialog ? "  [dialog] " : "  ");
        }
        if (toastsShown < ShadowToast.shownToastCount()) {
            toastsShown = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static int resourceOf(android.graphics.drawable.Drawable drawable) {
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    private void printTree(View v, String prefix) {
        if (!v.isShown()) return;
        String name = v.getId() > 0 ? app.getResources().getResourceEntryName(v.getId()) : "-";
        String disabled = v.isEnabled() ? "" : " (disabled)";
        if (v instanceof BarChart && ((BarChart) v).getBarData() != null) {
            BarChart chart = (BarChart) v;
            StringBuilder bars = new StringBuilder();
            for (BarEntry bar : chart.getBarData().getDataSets().get(0).getEntries()) {
                bars.append(" ").append(chart.getBarData().getXVals().get(bar.getXIndex())).append("=").append((int) bar.getVal());
            }
            System.out.println(prefix + name + ":" + bars);
            return;
        }
        if (v instanceof NumberPicker) {
            NumberPicker p = (NumberPicker) v;
            String[] shown = p.getDisplayedValues();
            System.out.println(prefix + name + " = " + p.getValue() + (shown != null && p.getValue() < shown.length ? " (" + shown[p.getValue()] + ")" : ""));
            return;
        }
        if (v instanceof TextView) {
            String text = ((TextView) v).getText().toString();
            if (v instanceof CompoundButton) text += ((CompoundButton) v).isChecked() ? " [on]" : " [off]";
            if (!text.isEmpty() || v.getId() >>> 24 == 0x7f) System.out.println(prefix + name + ": " + text + disabled);
        } else if (v instanceof ImageView && v.getId() > 0) {
            CharSequence description = v.getContentDescription();
            int image = resourceOf(((ImageView) v).getDrawable());
            if (image == 0) image = resourceOf(v.getBackground());
            String shows = image != 0 ? app.getResources().getResourceEntryName(image) : "image";
            System.out.println(prefix + name + " [" + (description != null ? description : shows) + "]" + disabled);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTree(((ViewGroup) v).getChildAt(i), prefix);
            }
        }
    }
}
