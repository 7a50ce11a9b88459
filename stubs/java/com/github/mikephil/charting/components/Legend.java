/*
 * Stand-in for components.Legend, the data sets' labels drawn under a chart of MPAndroidChart (not served by any registry these machines reach): only
 * what this app calls. See charts.LineChart.
 */
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.data.LineData;

public class Legend {

    private boolean enabled = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    {
        paint.setTextSize(24f);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void render(Canvas canvas, RectF content, LineData data, int color) {
        float x = content.left, y = content.bottom - paint.descent();
        for (int i = 0; enabled && i < data.getDataSetCount(); i++) {
            paint.setColor(color);
            canvas.drawRect(x, y - 16f, x + 16f, y, paint);
            paint.setColor(Color.DKGRAY);
            String label = String.valueOf(data.getDataSetByIndex(i).getLabel());
            canvas.drawText(label, x + 24f, y, paint);
            x += 48f + paint.measureText(label);
        }
    }
}
