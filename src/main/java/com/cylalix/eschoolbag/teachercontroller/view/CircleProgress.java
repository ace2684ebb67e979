/*
 * Draws a ring progress indicator: a full circle in the background colour, then an arc in the mask
 * colour that starts at twelve o'clock and sweeps clockwise in proportion to the progress.
 * setProgress turns a 0–100 value into the sweep angle. onMeasure forces the view square and
 * insets the arc's bounds by half the stroke. onDraw only paints those precomputed values. Of the
 * view's settings, only the progress is carried through SavedState.
 */
package com.cylalix.eschoolbag.teachercontroller.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.cylalix.eschoolbag.teachercontroller.R;
import com.cylalix.eschoolbag.teachercontroller.util.ViewUtil;

public class CircleProgress extends View {
    private final int default_stokewidth = 50;
    private final int default_progress = 80;
    private final int default_bg_color = Color.WHITE;
    private final int default_mask_color = Color.parseColor("#00bcd4");

    private int bgColor;
    private int maskColor;

    private float mStrokeWidth;
    private int mProgress;

    private Paint bgPaint = new Paint();
    private Paint maskPaint = new Paint();
    private RectF mRectF = new RectF();

    /**
     * Angles are in degrees, as Canvas.drawArc takes them; -90 puts the start at the top, and
     * arcAngle is the full 360 degrees that a progress of 100 maps to.
     */
    private float arcAngle = 360;
    private float startAngle = -90;
    private float sweepAngle = 0;

    public CircleProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyCircleProgress);
        mStrokeWidth = typedArray.getDimension(R.styleable.MyCircleProgress_circle_stokewidth, default_stokewidth);
        mProgress = typedArray.getInt(R.styleable.MyCircleProgress_circle_progress, default_progress);
        bgColor = typedArray.getColor(R.styleable.MyCircleProgress_circle_bg_color, default_bg_color);
        maskColor = typedArray.getColor(R.styleable.MyCircleProgress_circle_mask_color, default_mask_color);
        typedArray.recycle();

        // initPaint and onMeasure use this scaled width, because it is assigned after the
        // attribute lookup above.
        mStrokeWidth = ViewUtil.x(context, 36);
        initPaint();
        setProgress(mProgress);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background ring is drawn first so the progress arc paints over it.
        canvas.drawArc(mRectF, startAngle, arcAngle, false, bgPaint);
        canvas.drawArc(mRectF, startAngle, sweepAngle, false, maskPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        // Builds an exact spec from the measured width and passes it for both axes, so the height
        // always equals the width.
        int d = View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), View.MeasureSpec.EXACTLY);
        super.onMeasure(d, d);
        int width = getMeasuredWidth();
        // Insetting by half the stroke keeps the stroke inside the view; for a width of 400 and a
        // stroke of 36 the oval is (18, 18, 382, 382).
        mRectF.set(mStrokeWidth / 2, mStrokeWidth / 2, width - mStrokeWidth / 2, width - mStrokeWidth / 2);
        Log.i("onMeasure", mRectF.toString());
    }

    private void initPaint() {
        bgPaint.setColor(bgColor);
        bgPaint.setAntiAlias(true);
        bgPaint.setStrokeWidth(mStrokeWidth);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);//设置笔触形状

        maskPaint.setColor(maskColor);
        maskPaint.setAntiAlias(true);
        maskPaint.setStrokeWidth(mStrokeWidth);
        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setStrokeCap(Paint.Cap.ROUND);//设置笔触形状
    }

    public void setBgColor(int color) {
        bgColor = color;
        bgPaint.setColor(bgColor);
        invalidate();
    }

    public void setMaskColor(int color) {
        maskColor = color;
        maskPaint.setColor(maskColor);
        invalidate();
    }

    public void setProgress(int progress) {
        // Values above 100 are capped and lower values pass through unchanged; for the default of
        // 80 the sweep is 0.8 * 360 = 288 degrees.
        mProgress = progress > 100 ? 100 : progress;
        sweepAngle = mProgress / 100f * arcAngle;
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    public void setStrokeWidth(int width) {
        mStrokeWidth = width;
        invalidate();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        // Only the progress is stored; colours and stroke width are not part of the saved state.
        ss.progress = mProgress;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Going through setProgress recomputes the sweep angle and redraws, rather than only
        // restoring the field.
        setProgress(ss.progress);
    }

    static class SavedState extends BaseSavedState {
        int progress;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads the progress after the parent's state, in the same order writeToParcel writes
         * them.
         */
        private SavedState(Parcel in) {
            super(in);
            progress = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(progress);
        }

        /**
         * The Parcelable machinery uses this CREATOR to rebuild the state from a parcel through
         * the private constructor.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
