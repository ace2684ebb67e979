/*
 * Registers a global layout listener on the activity's decor view. On each layout pass it compares
 * the window's visible bottom with the root's height, and the listener hears only switches between
 * shown and hidden. Removing through the same helper detaches it.
 */
package net.cylalix.app.eyu.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a listener when the soft keyboard shows or hides, from the window's visible height.
 */
public class KeyboardHelper {
    private View root;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private boolean visible;

    public interface IKeyBoardVisibleListener {
        void onSoftKeyBoardVisible(boolean visible, int keyboardHeight, int screenHeight);
    }

    public void addOnSoftKeyBoardVisibleListener(Activity activity, final IKeyBoardVisibleListener listener) {
        root = activity.getWindow().getDecorView();
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                root.getWindowVisibleDisplayFrame(rect);
                int screenHeight = root.getHeight();
                // This is the height hidden below the visible frame. For example, a 2000 px root
                // with a visible bottom of 1200 gives 800, which is above 2000 / 4 = 500, so the
                // keyboard counts as shown.
                int keyboardHeight = screenHeight - rect.bottom;
                boolean now = keyboardHeight > screenHeight / 4;
                // Because visible starts false, nothing is reported until a keyboard first
                // appears.
                if (now != visible) {
                    visible = now;
                    listener.onSoftKeyBoardVisible(now, keyboardHeight, screenHeight);
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void removeOnSoftKeyBoardVisibleListener() {
        if (root != null) {
            root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            root = null;
        }
    }
}
