/*
 * Stand-in for the legend of MPAndroidChart at the API StatsFragment calls, which no registry serves.
 */
package com.github.mikephil.charting.components;

/** The plain chart draws no legend, so turning it off changes nothing. */
public class Legend {

    public void setEnabled(boolean enabled) {
    }
}
