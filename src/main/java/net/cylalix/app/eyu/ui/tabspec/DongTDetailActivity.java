package net.cylalix.app.eyu.ui.tabspec;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialBean;
import net.cylalix.app.eyu.widget.ScrollChangeView;

/**
 * The space post detail screen: the views its binding sets, and the message that refreshes it
 * after a comment or forward.
 */
public class DongTDetailActivity extends BaseActivity {
    TextView tab0;
    TextView tab1;
    TextView tab2;
    View tab0_line;
    View tab1_line;
    View tab2_line;
    TextView tab0_flow;
    TextView tab1_flow;
    TextView tab2_flow;
    View tab0_line_flow;
    View tab1_line_flow;
    View tab2_line_flow;
    View flowView;
    ScrollChangeView scrollView;
    View rl_top;
    TextView tv_zan;
    RelativeLayout mBottomCommentLayout;
    TextView mBottomCommentSendBtn;
    EditText mBottomCommentEdit;
    RelativeLayout mCommentLayout;
    View rl_bottom;

    public void onViewClick(View view) {
    }

    /** type 0: a comment was sent; 1: the post was forwarded. */
    public static class RefreshMsg {
        public SpatialBean obj;
        public int type;
    }
}
