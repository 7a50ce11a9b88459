/*
 * Stand-in for data.Entry, one point of a data set of MPAndroidChart (not served by any registry these machines reach): only
 * what this app calls. See charts.LineChart.
 */
package com.github.mikephil.charting.data;

public class Entry {

    private final float x, y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
