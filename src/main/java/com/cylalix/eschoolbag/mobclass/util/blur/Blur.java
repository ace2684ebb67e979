package com.cylalix.eschoolbag.mobclass.util.blur;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * The blurred picture of the screen a tool is opened from, shown behind the tool: initBlur takes
 * the current screen at 1/8 of its size (scaling it up again blurs it), display sets it as a
 * view's background, release drops it.
 */
public class Blur {
    private static final int SCALE = 8;
    private static Bitmap blurred;

    public static void initBlur(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        if (screen.getWidth() < SCALE || screen.getHeight() < SCALE) {
            return;
        }
        Bitmap small = Bitmap.createBitmap(screen.getWidth() / SCALE, screen.getHeight() / SCALE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(small);
        canvas.scale(1f / SCALE, 1f / SCALE);
        screen.draw(canvas);
        release();
        blurred = small;
    }

    public static void display(Activity activity, View view) {
        if (blurred != null) {
            view.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), blurred));
        }
    }

    public static void release() {
        blurred = null;
    }
}
