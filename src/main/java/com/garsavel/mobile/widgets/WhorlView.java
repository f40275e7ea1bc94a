/*
 * Draws a 270-degree stroked arc inset 6px from each edge. While circling, each onDraw moves the
 * start angle on by 8 degrees and asks for another frame itself. stop only clears the flag, so the
 * loop ends at the next draw.
 */
package com.garsavel.mobile.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A loading spinner: an arc that turns while started.
 */
public class WhorlView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean circling;
    private float angle;

    public WhorlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(228, 57, 60));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
    }

    public void start() {
        // The guard avoids asking for an extra frame when the spinner is already running.
        if (!circling) {
            circling = true;
            postInvalidateOnAnimation();
        }
    }

    public void stop() {
        circling = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(6, 6, getWidth() - 6, getHeight() - 6);
        canvas.drawArc(bounds, angle, 270, false, paint);
        if (circling) {
            // The angle wraps: 356 becomes 4.
            angle = (angle + 8) % 360;
            postInvalidateOnAnimation();
        }
    }
}
