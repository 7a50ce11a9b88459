/*
 * Draws a single straight line on top of a RelativeLayout. setInf stores the two endpoints and a
 * colour name, then schedules a redraw. onDraw paints the stored segment with a 3-pixel stroke,
 * and clearLine moves both endpoints back to the origin. The endpoint and colour fields are shared
 * between the setters and the drawing pass. The setters use postInvalidate, so they can be called
 * from a thread other than the UI thread.
 */
package Compoment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

class GridRelativeLayout extends RelativeLayout {
    float startx = 0f;
    float starty = 0f;
    float stopx = 0f;
    float stopy = 0f;
    String color;
    private Canvas myCanvas;
    public GridRelativeLayout(Context context) {
        super(context);
        // ViewGroups skip onDraw by default. Each constructor clears that flag, and without it the
        // line never appears.
        setWillNotDraw(false);
    }
    public GridRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public GridRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        myCanvas = canvas;

        Paint paint = new Paint();
        paint.setColor(Color.RED);
        // Only "blue" and "green" change the paint. Any other value, or none before setInf, keeps
        // red.
        if ("blue".equals(color)) {
            paint.setColor(Color.rgb(85, 165, 219));
        }
        if ("green".equals(color)) {
            paint.setColor(Color.parseColor("#2C9849"));
        }
        paint.setStrokeWidth(3);

        // Coordinates are in this view's own pixel space, with the origin at its top-left corner.
        canvas.drawLine(startx, starty, stopx, stopy, paint);
    }

    public void setInf(float start_x,float start_y,float stop_x,float stop_y , String mycolor){
        startx = start_x;
        starty = start_y ;
        stopx = stop_x;
        stopy = stop_y;
        color = mycolor;
        // Only requests a redraw. The new values are read when onDraw runs later on the UI thread.
        postInvalidate();
    }
    public void clearLine(){
        // A line from and to the origin draws nothing, as before setInf.
        startx = 0f;
        starty = 0f;
        stopx = 0f;
        stopy = 0f;
        postInvalidate();
    }
}
