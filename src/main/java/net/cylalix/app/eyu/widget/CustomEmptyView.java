package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * An empty-list tip; a tap asks the listener to load again.
 */
public class CustomEmptyView extends TextView {

    public interface OnLoadListener {
        void onLoad();
    }

    public CustomEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadListener(final OnLoadListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLoad();
            }
        });
    }

    /** The picture above the tip. */
    public void setImage(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }
}
