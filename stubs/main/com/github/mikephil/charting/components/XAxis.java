/*
 * Stand-in for the x axis of MPAndroidChart at the API StatsFragment calls, which no registry serves.
 */
package com.github.mikephil.charting.components;

/** Where the labels go and their colour; the plain chart draws them under the bars. */
public class XAxis {

    public enum XAxisPosition { BOTTOM_INSIDE }

    private int textColor = 0xFF000000;

    public void setDrawGridLines(boolean draw) {
    }

    public void setPosition(XAxisPosition position) {
    }

    public void setAdjustXLabels(boolean adjust) {
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }
}
