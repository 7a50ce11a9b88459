/*
 * Stand-in for components.Legend, the data sets' labels drawn under a chart of MPAndroidChart (not served by any registry these machines reach): only
 * what this app calls. See charts.LineChart.
 */
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
