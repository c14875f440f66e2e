/*
 * Base for models that carry a fresh random UUID string as Id and use the app's default
 * SharedPreferences through their own editor.
 */
package uk.co.talmelio.ble_shower_v101.models;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

import uk.co.talmelio.ble_shower_v101.core.MyApp;

public abstract class BaseModel
{
    public final String Id;

    public BaseModel()
    {
        Id = UUID.randomUUID().toString();
    }

    protected final SharedPreferences preferenceSettings;
    protected final SharedPreferences.Editor preferenceEditor;
    {
        // MyApp.Instance must already be set, because this instance initializer runs before every
        // subclass constructor body.
        preferenceSettings = PreferenceManager.getDefaultSharedPreferences(MyApp.Instance.getAppContext());
        preferenceEditor = preferenceSettings.edit();
    }
}
