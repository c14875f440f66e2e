/*
 * Stand-in for the bar data set of MPAndroidChart at the API StatsFragment calls, which no registry serves.
 */
package com.github.mikephil.charting.data;

import java.util.List;

/** The bars of one data set and how they are coloured. */
public class BarDataSet {

    private final List<BarEntry> entries;
    private int[] colors = {0xFF888888};
    private int highLightColor = 0xFF000000;
    private int highLightAlpha = 120;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
    }

    public List<BarEntry> getEntries() {
        return entries;
    }

    public BarEntry getEntryForXIndex(int xIndex) {
        for (BarEntry entry : entries) {
            if (entry.getXIndex() == xIndex) return entry;
        }
        return null;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public int getColor(int index) {
        return colors[index % colors.length];
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public void setHighLightAlpha(int alpha) {
        highLightAlpha = alpha;
    }

    public int getHighLightColor() {
        return (highLightColor & 0x00FFFFFF) | (highLightAlpha << 24);
    }

    public void setBarSpacePercent(float percent) {
    }

    public void setDrawValues(boolean draw) {
    }
}
