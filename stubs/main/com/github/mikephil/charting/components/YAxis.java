/*
 * Stand-in for the y axis of MPAndroidChart at the API StatsFragment calls, which no registry serves.
 */
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

/** Keeps the limit lines that the chart draws across its bars. */
public class YAxis {

    private final List<LimitLine> limitLines = new ArrayList<LimitLine>();

    public void setDrawGridLines(boolean draw) {
    }

    public void setEnabled(boolean enabled) {
    }

    public void setDrawAxisLine(boolean draw) {
    }

    public void removeAllLimitLines() {
        limitLines.clear();
    }

    public void addLimitLine(LimitLine line) {
        limitLines.add(line);
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }
}
