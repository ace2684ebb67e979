package net.cylalix.app.eyu.ui.tabspec;

import android.support.v4.app.Fragment;

/**
 * The space feed's title fragment; only its bus messages are used here.
 */
public class SimpleTitleFragment extends Fragment {
    /** Bus messages to the feed: MSG_SEND_SPAITL, a post was sent or forwarded. */
    public enum SimpleMessage {
        MSG_SEND_SPAITL
    }
}
