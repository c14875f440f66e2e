/*
 * Stand-in for the bar data of MPAndroidChart at the API StatsFragment calls, which no registry serves.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** The x-axis labels and the data sets drawn over them. */
public class BarData {

    private final List<String> xVals;
    private final List<BarDataSet> dataSets = new ArrayList<BarDataSet>();

    public BarData(List<String> xVals) {
        this.xVals = xVals;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public void addDataSet(BarDataSet dataSet) {
        dataSets.add(dataSet);
    }

    public List<BarDataSet> getDataSets() {
        return dataSets;
    }
}
