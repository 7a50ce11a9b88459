/*
 * Stand-in for components.AxisBase (the XAxis and YAxis that getXAxis/getAxisLeft/getAxisRight return) of MPAndroidChart (not served by any registry these machines reach): only
 * what this app calls. See charts.LineChart.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class AxisBase {

    private boolean drawLabels = true, drawGridLines = true, drawAxisLine = true, granularityEnabled = false;
    private float granularity = 1f, minimum = 0f, maximum = 1f;
    private IAxisValueFormatter valueFormatter;

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setAxisMinimum(float min) {
        minimum = min;
    }

    public void setAxisMaximum(float max) {
        maximum = max;
    }

    /** Where value lies between the pixel positions of the axis' minimum (from) and maximum (to). */
    public float position(float value, float from, float to) {
        return from + (value - minimum) / (maximum - minimum) * (to - from);
    }
}
