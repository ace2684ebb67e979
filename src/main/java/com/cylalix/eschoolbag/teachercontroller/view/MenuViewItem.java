package com.cylalix.eschoolbag.teachercontroller.view;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A key of the remote's panel: its text from the layout; a tap vibrates briefly unless switched off.
 */
public class MenuViewItem extends TextView {
    private boolean vibratorAble = true;

    public MenuViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setVibratorAble(boolean vibratorAble) {
        this.vibratorAble = vibratorAble;
    }

    @Override
    public boolean performClick() {
        if (vibratorAble) {
            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(30);
            }
        }
        return super.performClick();
    }
}
