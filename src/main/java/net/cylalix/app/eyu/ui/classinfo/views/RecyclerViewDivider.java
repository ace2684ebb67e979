/*
 * Reserves space below every child of a RecyclerView and paints a filled rectangle there, indented
 * by the left and right margins inside the list's padding. The builder collects colour, thickness
 * and margins in dp. The private constructor converts them to pixels once with the screen density,
 * so the values stay fixed for the decoration's life.
 */
package net.cylalix.app.eyu.ui.classinfo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line under each row of a vertical list, of the colour, height (dp) and side margins (dp) the
 * builder sets.
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final float size;
    private final float marginLeft;
    private final float marginRight;

    private RecyclerViewDivider(Builder b) {
        float density = b.context.getResources().getDisplayMetrics().density;
        paint.setColor(b.color);
        // Thickness never drops below one pixel: 0.5 dp at density 3 gives 1.5 px, and an unset
        // size of 0 gives 1 px.
        size = Math.max(1f, b.size * density);
        marginLeft = b.marginLeft * density;
        marginRight = b.marginRight * density;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Rounded up so the gap holds the whole line: 1.5 px reserves 2 px below each row.
        outRect.set(0, 0, 0, (int) Math.ceil(size));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are drawn. Each line starts at its child's bottom edge, inside
        // the gap reserved by getItemOffsets.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            float top = child.getBottom();
            // With 16 dp margins at density 2, no padding and a 720 px wide list, the line spans x
            // 32 to 688.
            c.drawRect(parent.getPaddingLeft() + marginLeft, top,
                    parent.getWidth() - parent.getPaddingRight() - marginRight, top + size, paint);
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * Stays 0 unless setColor is called, and colour 0 is fully transparent, so the line is
         * then invisible.
         */
        private int color;
        private float size;
        private float marginLeft;
        private float marginRight;

        /**
         * The context is kept only for its display density, which the decoration reads once when
         * it is built.
         */
        public Builder(Context context) {
            this.context = context;
        }

        /** Only vertical lists (1) are drawn. */
        public Builder setOrientation(int orientation) {
            return this;
        }

        /** Only the plain line style is drawn. */
        public Builder setStyle(int style) {
            return this;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setSize(float size) {
            this.size = size;
            return this;
        }

        public Builder setMarginLeft(float marginLeft) {
            this.marginLeft = marginLeft;
            return this;
        }

        public Builder setMarginRight(float marginRight) {
            this.marginRight = marginRight;
            return this;
        }

        public RecyclerViewDivider build() {
            return new RecyclerViewDivider(this);
        }
    }
}
