package com.github.mikephil.charting.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;

/**
 * Stand-in for MPAndroidChart's PieChart: a view that draws its data set's slices as Canvas arcs
 * in proportion to their values, starting at the rotation angle and going clockwise, with an
 * optional hole (and the translucent ring around it), the centre text, the values on the slices
 * and a row of legend squares. animateY grows the slices from nothing. Touch rotation and tap
 * highlighting are not offered (the app turns both off).
 */
public class PieChart extends View {

    private PieData mData;
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private boolean mUsePercentValues;
    private final float[] mExtraOffsets = new float[4];
    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha = 100;
    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadiusPercent = 55f;
    private boolean mDrawCenterText = true;
    private CharSequence mCenterText;
    private float mRotationAngle = 270f;
    private float mPhase = 1f;

    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEntryLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mCenterTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mCenterTextPaint.setColor(Color.BLACK);
        mCenterTextPaint.setTextSize(sp(12f));
        mEntryLabelPaint.setColor(Color.WHITE);
        mEntryLabelPaint.setTextSize(sp(10f));
    }

    public void setData(PieData data) {
        mData = data;
        invalidate();
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /** Values drawn on the slices as their share of the total, in percent. */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    /** Extra room (dp) kept free around the pie. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraOffsets[0] = left;
        mExtraOffsets[1] = top;
        mExtraOffsets[2] = right;
        mExtraOffsets[3] = bottom;
    }

    /** Only matters for fling rotation, which is not offered. */
    public void setDragDecelerationFrictionCoef(float coef) {
    }

    /** Touch rotation is not offered; the app turns it off. */
    public void setRotationEnabled(boolean enabled) {
    }

    /** Tap highlighting is not offered; the app turns it off. */
    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    /** Clears any highlight (nothing is highlighted without tap highlighting). */
    public void highlightValues(Object[] highs) {
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    /** In percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text;
        invalidate();
    }

    /** Entry labels: entries carry no label text in this stand-in, so none is drawn. */
    public void setDrawEntryLabels(boolean enabled) {
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelPaint.setColor(color);
    }

    public void setEntryLabelTextSize(float sizeSp) {
        mEntryLabelPaint.setTextSize(sp(sizeSp));
    }

    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
        invalidate();
    }

    /** Grows the slices from nothing to their full size over durationMillis. */
    public void animateY(int durationMillis, final Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                return easing.ease(input);
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null || mData.getDataSet() == null) {
            return;
        }
        PieDataSet set = mData.getDataSet();
        float left = getPaddingLeft() + dp(mExtraOffsets[0]);
        float top = getPaddingTop() + dp(mExtraOffsets[1]);
        float right = getWidth() - getPaddingRight() - dp(mExtraOffsets[2]);
        float bottom = getHeight() - getPaddingBottom() - dp(mExtraOffsets[3]);
        float radius = Math.min(right - left, bottom - top) / 2 - dp(set.getSelectionShift());
        if (radius <= 0) {
            return;
        }
        float cx = (left + right) / 2;
        float cy = (top + bottom) / 2;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        int count = set.getEntries().size();
        float total = 0;
        int visible = 0;
        for (int i = 0; i < count; i++) {
            float value = Math.abs(set.getEntries().get(i).getValue());
            total += value;
            if (value > 0) {
                visible++;
            }
        }
        // The gap is the slice space measured along the rim, taken off each slice.
        float gap = visible > 1 ? (float) Math.toDegrees(dp(set.getSliceSpace()) / radius) : 0;
        float holeRadius = mDrawHole ? radius * mHoleRadiusPercent / 100f : 0;
        float angle = mRotationAngle;
        for (int i = 0; i < count && total > 0; i++) {
            float value = Math.abs(set.getEntries().get(i).getValue());
            float sliceAngle = value / total * 360f;
            float sweep = (sliceAngle - gap) * mPhase;
            if (value > 0 && sweep > 0) {
                mSlicePaint.setColor(set.getColor(i));
                canvas.drawArc(mOval, angle + gap / 2, visible == 1 ? 360f * mPhase : sweep, true, mSlicePaint);
            }
            if (value > 0 && mData.isDrawValuesEnabled()) {
                drawValue(canvas, cx, cy, (radius + holeRadius) / 2, angle + sliceAngle / 2,
                        mUsePercentValues ? value / total * 100f : value);
            }
            angle += sliceAngle;
        }
        if (mDrawHole) {
            mSlicePaint.setColor(mTransparentCircleColor);
            mSlicePaint.setAlpha(mTransparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * mTransparentCircleRadiusPercent / 100f, mSlicePaint);
            mSlicePaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, holeRadius, mSlicePaint);
        }
        if (mDrawCenterText && mCenterText != null && mCenterText.length() > 0) {
            int width = (int) Math.max(1, (mDrawHole ? holeRadius : radius) * 2 * 0.9f);
            StaticLayout layout = new StaticLayout(mCenterText, mCenterTextPaint, width,
                    Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            canvas.save();
            canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }
        if (mLegend.getForm() != Legend.LegendForm.NONE) {
            float size = dp(8);
            for (int i = 0; i < count; i++) {
                mSlicePaint.setColor(set.getColor(i));
                float x = getPaddingLeft() + i * size * 2;
                canvas.drawRect(x, getHeight() - getPaddingBottom() - size, x + size,
                        getHeight() - getPaddingBottom(), mSlicePaint);
            }
        }
    }

    private void drawValue(Canvas canvas, float cx, float cy, float r, float angle, float value) {
        PercentFormatter formatter = mData.getValueFormatter();
        String text = formatter != null ? formatter.getFormattedValue(value) : String.valueOf(value);
        mValuePaint.setColor(mData.getValueTextColor());
        mValuePaint.setTextSize(sp(mData.getValueTextSize()));
        double rad = Math.toRadians(angle);
        float x = cx + (float) (r * Math.cos(rad));
        float y = cy + (float) (r * Math.sin(rad)) - (mValuePaint.ascent() + mValuePaint.descent()) / 2;
        canvas.drawText(text, x, y, mValuePaint);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
