package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Plain stand-in for the X5 (TBS) document reader view. There is no document engine here:
 * preOpen accepts no file type, so the callers never load a file into it, and openFile only
 * says that the file can't be shown.
 */
public class TbsReaderView extends FrameLayout {

    /** The reader's callback; the stand-in never calls it, as no file is ever opened. */
    public interface ReaderCallback {
        void onCallBackAction(Integer action, Object data, Object extra);
    }

    private final ReaderCallback callback;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        this.callback = callback;
    }

    /** Always false: no file type can be shown by this stand-in. */
    public boolean preOpen(String fileExt, boolean download) {
        return false;
    }

    public void openFile(Bundle args) {
        removeAllViews();
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        text.setText("无法在此预览该文件");
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void onStop() {
        removeAllViews();
    }
}
