package com.cylalix.eschoolbag.teachercontroller.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Parcelable;

import com.cylalix.eschoolbag.teachercontroller.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TeacherControllerViewTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void circleProgressReadsItsAttributeClampsAndKeepsProgressAcrossStateRestore() {
        CircleProgress progress = new CircleProgress(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.circle_progress, "30").build());
        assertEquals(30, progress.getProgress());

        progress.setProgress(150);
        assertEquals(100, progress.getProgress());

        Parcelable state = progress.onSaveInstanceState();
        CircleProgress restored = new CircleProgress(activity, null);
        assertEquals(80, restored.getProgress());
        restored.onRestoreInstanceState(state);
        assertEquals(100, restored.getProgress());
    }
}
