/*
 * Holds process-wide app state in one eagerly created instance: alarm and timer flags, the current
 * Shower, the BLE utility and port, and the default SharedPreferences with a shared editor. Init
 * must be called with a context before any preference access or GetACSUtility, and it also
 * initialises ShowerImp.connectedInstance. Write and setSoundIsOn commit through that shared
 * editor.
 */
package uk.co.talmelio.ble_shower_v101.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import uk.co.talmelio.ble_shower_v101.ACSUtility;
import uk.co.talmelio.ble_shower_v101.ShowerImp;
import uk.co.talmelio.ble_shower_v101.models.Shower;

/**
 * Application-wide singleton holding shared state and preferences.
 */

public class MyApp {

    /**
     * Created eagerly at class load. Init must run before Preferences, the editor or GetACSUtility
     * are usable.
     */
    public static MyApp Instance = new MyApp(); //Used as a singleton.
    /**
     * Kept in step with preferences by IShowerAlarmManager, which sets it in addAlarm and clears
     * it in cancelAlarmIfExists.
     */
    public boolean AlarmIsSet = false;
    public boolean TimerIsSet = false;
    private boolean soundIsOn;

    public SharedPreferences Preferences;


    private Shower _currentShower;
    /**
     * Only ever appended to, so the same listener can be added twice.
     */
    private List<IDashboardUIListener> dashboardUIListeners = new ArrayList<IDashboardUIListener>();

    private Context _appContext;
    public boolean IsPortOpen;
    private SharedPreferences.Editor _preferencesEditor;
    private ACSUtility _utility;
    private ACSUtility.blePort currentPort;

    private MyApp() {
    }

    public void RegisterDashboardListener(IDashboardUIListener listener) {
        dashboardUIListeners.add(listener);
    }


    /**
     * Created on the first call from _appContext and reused after that; if called before Init, it
     * is given a null context.
     */
    public ACSUtility GetACSUtility() {
        if (_utility == null) {
            _utility = new ACSUtility(_appContext);
        }
        return _utility;
    }


    public void Init(Context appContext) {
        this._appContext = appContext;
        Preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        _preferencesEditor = Preferences.edit();

        ShowerImp.connectedInstance.Init(appContext);
    }


    public Context getAppContext() {
        return _appContext;
    }


    /**
     * Stores one value by its runtime type. Integer, String, Long, Boolean and Float are stored;
     * any other type stores nothing but still commits. commit writes synchronously. A null editor
     * is rebuilt from Preferences, which needs Init.
     */
    public <T> void Write(T value, String key) {


        if (_preferencesEditor == null) {
            _preferencesEditor = Preferences.edit();
        }

        if (value instanceof Integer) {
            _preferencesEditor.putInt(key, (Integer) value);
        }

        if (value instanceof String) {
            _preferencesEditor.putString(key, (String) value);
        }
        if (value instanceof Long) {
            _preferencesEditor.putLong(key, (Long) value);
        }

        if (value instanceof Boolean) {
            _preferencesEditor.putBoolean(key, (Boolean) value);
        }

        if (value instanceof Float) {
            _preferencesEditor.putFloat(key, (Float) value);
        }

        _preferencesEditor.commit();
    }


    /**
     * Never returns null: a blank Shower is created on first access.
     */
    public Shower getCurrentShower() {
        if (_currentShower == null) {
            this._currentShower = new Shower();
        }
        return this._currentShower;
    }


    public void setCurrentShower(Shower currentShower) {
        this._currentShower = currentShower;
    }


    public void setCurrentPort(ACSUtility.blePort currentPort) {
        this.currentPort = currentPort;
    }


    /**
     * Reads preferences on every call, defaulting to false, so the cached field follows the stored
     * value.
     */
    public boolean getSoundIsOn() {
        this.soundIsOn = Preferences.getBoolean(Constants.Tags.SOUNDS, false);
        return soundIsOn;
    }


    public void setSoundIsOn(boolean soundIsOn) {
        _preferencesEditor.putBoolean(Constants.Tags.SOUNDS, soundIsOn);
        _preferencesEditor.commit();
        this.soundIsOn = soundIsOn;
    }
}
