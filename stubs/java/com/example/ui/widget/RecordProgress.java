package com.example.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/** Plain stand-in for the SingSound UI kit's recording timer: a ring that fills over the given time while running. */
public class RecordProgress extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private long continuedTime;
    private long startTime;
    private boolean running;

    public RecordProgress(Context context) {
        this(context, null);
    }

    public RecordProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        paint.setColor(0xFF3F9CF6);
    }

    /** How long one run lasts, in milliseconds. */
    public void setContinuedTime(long millis) {
        continuedTime = millis;
    }

    public void startRunning() {
        startTime = SystemClock.uptimeMillis();
        running = true;
        invalidate();
    }

    public void stopProgress() {
        running = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!running || continuedTime <= 0) {
            return;
        }
        float fraction = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) continuedTime);
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, -90, 360 * fraction, false, paint);
        if (fraction < 1f) {
            postInvalidateOnAnimation();
        } else {
            running = false;
        }
    }
}
