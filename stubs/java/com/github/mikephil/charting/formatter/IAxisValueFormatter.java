/*
 * Stand-in for formatter.IAxisValueFormatter, which turns an axis value into its label of MPAndroidChart (not served by any registry these machines reach): only
 * what this app calls. See charts.LineChart.
 */
package com.github.mikephil.charting.formatter;

public interface IAxisValueFormatter {
}
