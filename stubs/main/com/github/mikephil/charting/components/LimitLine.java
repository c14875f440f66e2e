/*
 * Stand-in for the limit line of MPAndroidChart at the API StatsFragment calls, which no registry serves.
 */
package com.github.mikephil.charting.components;

/** A line at one value across the chart. */
public class LimitLine {

    public enum LimitLabelPosition { POS_RIGHT }

    private final float limit;
    private int lineColor = 0xFFFF0000;
    private float lineWidth = 1f;

    public LimitLine(float limit, String label) {
        this.limit = limit;
    }

    public float getLimit() {
        return limit;
    }

    public void setLineColor(int color) {
        lineColor = color;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
    }

    public void setLabelPosition(LimitLabelPosition position) {
    }

    public void setTextSize(float size) {
    }
}
