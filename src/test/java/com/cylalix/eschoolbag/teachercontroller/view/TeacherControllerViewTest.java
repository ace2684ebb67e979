/*
 * Tests CircleProgress on its own, with no layout around it. The test checks the progress value
 * read from an XML attribute and how it clamps on set. It checks that the value survives a real
 * parcel round trip of the saved state into a new view. It also checks where the ring is drawn
 * after a single measure.
 */
package com.cylalix.eschoolbag.teachercontroller.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.cylalix.eschoolbag.teachercontroller.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TeacherControllerViewTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own set-up host activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void circleProgressReadsItsAttributeClampsAndKeepsProgressAcrossStateRestore() {
        // The attribute set gives circle_progress the value "30"; no layout file is used.
        CircleProgress progress = new CircleProgress(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.circle_progress, "30").build());
        assertEquals(30, progress.getProgress());

        progress.setProgress(150);
        // 150 is above the maximum and is read back as 100.
        assertEquals(100, progress.getProgress());

        // the state goes through a parcel, as when the process was ended
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(progress.onSaveInstanceState(), 0);
        // Rewinds the parcel so the read starts at the state just written. The view's class loader
        // is needed to rebuild its saved-state class.
        parcel.setDataPosition(0);
        Parcelable state = parcel.readParcelable(CircleProgress.class.getClassLoader());
        parcel.recycle();
        CircleProgress restored = new CircleProgress(activity, null);
        // A view built without attributes starts at 80, so the 100 after restore must come from
        // the saved state.
        assertEquals(80, restored.getProgress());
        restored.onRestoreInstanceState(state);
        assertEquals(100, restored.getProgress());

        // the ring of a view measured once, before any layout, lies inside its 400 px
        restored.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        Canvas canvas = new Canvas();
        restored.draw(canvas);
        RectF ring = shadowOf(canvas).getDrawnArc(0).oval;
        float half = ring.left;
        // The ring's left inset is used on all four sides, so the oval must be a square centred in
        // 400 px; for example a left of 10 requires 10, 10, 390, 390.
        assertEquals(new RectF(half, half, 400 - half, 400 - half), ring);
    }
}
