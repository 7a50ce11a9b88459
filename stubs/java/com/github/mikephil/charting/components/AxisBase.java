/*
 * Stand-in for components.AxisBase (the XAxis and YAxis that getXAxis/getAxisLeft/getAxisRight return) of MPAndroidChart (not served by any registry these machines reach): only
 * what this app calls. See charts.LineChart.
 */
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class AxisBase {

    /** Where render draws the axis. */
    public static final int BOTTOM = 0, LEFT = 1, RIGHT = 2;

    private boolean drawLabels = true, drawGridLines = true, drawAxisLine = true;
    private boolean granularityEnabled = false, customMinimum = false, customMaximum = false;
    private float granularity = 1f, minimum = 0f, maximum = 1f;
    private IAxisValueFormatter valueFormatter;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    {
        paint.setColor(Color.GRAY);
        paint.setTextSize(24f);
    }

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

    /** The smallest step between grid lines and labels; also enables it. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    public void setAxisMinimum(float min) {
        customMinimum = true;
        minimum = min;
    }

    public void setAxisMaximum(float max) {
        customMaximum = true;
        maximum = max;
    }

    /** Takes the ends not set from the data's range. */
    public void calculate(float dataMin, float dataMax) {
        if (dataMin > dataMax) {
            dataMin = 0f;
            dataMax = 1f;
        }
        if (!customMinimum) {
            minimum = dataMin;
        }
        if (!customMaximum) {
            maximum = dataMax;
        }
        if (maximum <= minimum) {
            maximum = minimum + 1f;
        }
    }

    /** Where value lies between the pixel positions of the axis' minimum (from) and maximum (to). */
    public float position(float value, float from, float to) {
        return from + (value - minimum) / (maximum - minimum) * (to - from);
    }

    public void render(Canvas canvas, RectF content, int side) {
        float step = (maximum - minimum) / 5f;
        if (granularityEnabled && step < granularity) {
            step = granularity;
        }
        for (float v = (float) Math.ceil(minimum / step) * step; step > 0 && v <= maximum; v += step) {
            float p = side == BOTTOM ? position(v, content.left, content.right) : position(v, content.bottom, content.top);
            if (drawGridLines) {
                if (side == BOTTOM) {
                    canvas.drawLine(p, content.top, p, content.bottom, paint);
                } else {
                    canvas.drawLine(content.left, p, content.right, p, paint);
                }
            }
            if (drawLabels) {
                String label = valueFormatter != null ? valueFormatter.getFormattedValue(v, this) : String.valueOf(Math.round(v));
                float x = side == BOTTOM ? p : side == LEFT ? content.left : content.right - paint.measureText(label);
                canvas.drawText(label, x, side == BOTTOM ? content.bottom : p, paint);
            }
        }
        if (drawAxisLine) {
            if (side == BOTTOM) {
                canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
            } else {
                float x = side == LEFT ? content.left : content.right;
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
        }
    }
}
