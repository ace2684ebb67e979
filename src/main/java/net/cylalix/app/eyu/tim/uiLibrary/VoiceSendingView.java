/*
 * A text overlay that shows a recording message while a voice note is being made and is cleared
 * afterwards.
 */
package net.cylalix.app.eyu.tim.uiLibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import net.cylalix.app.eyu.R;

/**
 * The overlay shown while a voice note is recorded.
 */
public class VoiceSendingView extends TextView {

    public VoiceSendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showRecording() {
        setText(R.string.chat_recording);
    }

    /**
     * Clears the text rather than hiding the view.
     */
    public void release() {
        setText("");
    }
}
