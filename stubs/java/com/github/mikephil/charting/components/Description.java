/*
 * Stand-in for components.Description, the text drawn in a chart's corner of MPAndroidChart (not served by any registry these machines reach): only
 * what this app calls. See charts.LineChart.
 */
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class Description {

    private String text = "Description Label";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    {
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(24f);
        paint.setTextAlign(Paint.Align.RIGHT);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void render(Canvas canvas, RectF content) {
        if (text != null && !text.isEmpty()) {
            canvas.drawText(text, content.right, content.bottom - paint.descent(), paint);
        }
    }
}
