/*
 * Stand-in for the legend of MPAndroidChart at the API StatsFragment calls, which no registry serves.
 */
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
