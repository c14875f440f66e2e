/*
 * Stand-in for the bar chart of MPAndroidChart at the API StatsFragment calls, which no registry
 * serves. It keeps its data, draws plain bars with their labels and limit lines, and a touch on a
 * bar's column highlights it and reports it; a touch past the bars, or on the bar already
 * highlighted, clears the highlight and reports that nothing is selected.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;

/**
 * Draws only the first data set, scaling bars so that the tallest entry or limit line reaches 80%
 * of the view's height, each entry in an equal-width column at its x index. animateXY here only
 * redraws, without the animation MPAndroidChart runs, and the scale, zoom, description, grid
 * background, highlight arrow and viewport setters do nothing. A touch acts only at ACTION_UP,
 * where its x divided by the column width picks the index. setData also clears the highlight.
 */
public class BarChart extends View {

    private BarData data;
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private OnChartValueSelectedListener listener;
    private Highlight highlighted;
    private boolean touchEnabled = true;
    private final Paint paint = new Paint();

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public BarData getBarData() {
        return data;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** An index below zero clears the highlight. */
    public void highlightValue(int xIndex, int dataSetIndex) {
        highlightValues(xIndex < 0 || dataSetIndex < 0 ? null : new Highlight[]{new Highlight(xIndex, dataSetIndex)});
    }

    public void highlightValues(Highlight[] highs) {
        highlighted = highs == null || highs.length == 0 ? null : highs[0];
        invalidate();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setDescription(String desc) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setDrawHighlightArrow(boolean enabled) {
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
    }

    private BarDataSet dataSet() {
        return data == null || data.getDataSets().isEmpty() ? null : data.getDataSets().get(0);
    }

    private float maxValue(BarDataSet set) {
        float max = 0;
        for (BarEntry entry : set.getEntries()) max = Math.max(max, entry.getVal());
        for (LimitLine line : axisLeft.getLimitLines()) max = Math.max(max, line.getLimit());
        return max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        BarDataSet set = dataSet();
        if (set == null || set.getEntries().isEmpty()) return;
        float slot = (float) getWidth() / set.getEntries().size();
        float max = maxValue(set);
        float scale = max > 0 ? (getHeight() * 0.8f) / max : 0;
        for (BarEntry entry : set.getEntries()) {
            int x = entry.getXIndex();
            boolean high = highlighted != null && highlighted.getXIndex() == x;
            paint.setColor(high ? set.getHighLightColor() : set.getColor(x));
            canvas.drawRect(x * slot, getHeight() - entry.getVal() * scale, (x + 1) * slot, getHeight(), paint);
            paint.setColor(xAxis.getTextColor());
            canvas.drawText(data.getXVals().get(x), x * slot, getHeight() - 2, paint);
        }
        for (LimitLine line : axisLeft.getLimitLines()) {
            paint.setColor(line.getLineColor());
            paint.setStrokeWidth(line.getLineWidth());
            float y = getHeight() - line.getLimit() * scale;
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        BarDataSet set = dataSet();
        if (!touchEnabled || set == null || set.getEntries().isEmpty()) return false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int xIndex = (int) (event.getX() / ((float) getWidth() / set.getEntries().size()));
            BarEntry entry = event.getX() < 0 ? null : set.getEntryForXIndex(xIndex);
            Highlight touched = new Highlight(xIndex, 0);
            if (entry == null || touched.equalTo(highlighted)) {
                highlighted = null;
                if (listener != null) listener.onNothingSelected();
            } else {
                highlighted = touched;
                if (listener != null) listener.onValueSelected(entry, 0, touched);
            }
            invalidate();
        }
        return true;
    }
}
