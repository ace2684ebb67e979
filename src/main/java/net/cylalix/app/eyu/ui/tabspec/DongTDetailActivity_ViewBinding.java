/*
 * Looks up every view DongTDetailActivity needs from a root view, stores them in the activity's
 * fields, and routes clicks on ten of them to the activity's single onViewClick handler. unbind
 * undoes all of it. The constructor must run on the UI thread after the activity's layout is in
 * place, because each required lookup throws if its id is absent from the root or the view has the
 * wrong type. Clickable views are also held in this object's own fields, so unbind can detach
 * their listeners independently of the activity fields. unbind can succeed only once; a second
 * call throws.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.ScrollChangeView;

public class DongTDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. It is set to null by unbind, which is how a repeated
   * unbind is detected.
   */
  private DongTDetailActivity target;

  /**
   * Clickable views are kept here, apart from the activity's fields, so unbind can clear their
   * listeners. tv_zfView and tv_plView have no matching activity field at all.
   */
  private View tv_tab0View;
  private View tv_tab1View;
  private View tv_tab2View;
  private View tv_tab0FlowView;
  private View tv_tab1FlowView;
  private View tv_tab2FlowView;
  private View tv_zanView;
  private View btnBottomCommentSendView;
  private View tv_zfView;
  private View tv_plView;

  @UiThread
  public DongTDetailActivity_ViewBinding(DongTDetailActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DongTDetailActivity_ViewBinding(final DongTDetailActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the exception message thrown when the id is missing
    // or the cast fails.
    view = Utils.findRequiredView(source, R.id.tv_tab0, "field 'tab0' and method 'onViewClick'");
    target.tab0 = Utils.castView(view, R.id.tv_tab0, "field 'tab0'", TextView.class);
    tv_tab0View = view;
    // The debouncing listener drops a click that arrives before clicks are re-enabled after the
    // last handled one, so a fast double tap does not call onViewClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view hands the same handler the clicked view, so the activity has to
        // tell them apart by view id.
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab1, "field 'tab1' and method 'onViewClick'");
    target.tab1 = Utils.castView(view, R.id.tv_tab1, "field 'tab1'", TextView.class);
    tv_tab1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab2, "field 'tab2' and method 'onViewClick'");
    target.tab2 = Utils.castView(view, R.id.tv_tab2, "field 'tab2'", TextView.class);
    tv_tab2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // Underline views are bound as plain View with no cast, so any view type under these ids is
    // accepted.
    target.tab0_line = Utils.findRequiredView(source, R.id.v_tab0, "field 'tab0_line'");
    target.tab1_line = Utils.findRequiredView(source, R.id.v_tab1, "field 'tab1_line'");
    target.tab2_line = Utils.findRequiredView(source, R.id.v_tab2, "field 'tab2_line'");
    // A second row of tab labels under rl_flow, wired to the same handler as the tabs above.
    view = Utils.findRequiredView(source, R.id.tv_tab0_flow, "field 'tab0_flow' and method 'onViewClick'");
    target.tab0_flow = Utils.castView(view, R.id.tv_tab0_flow, "field 'tab0_flow'", TextView.class);
    tv_tab0FlowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab1_flow, "field 'tab1_flow' and method 'onViewClick'");
    target.tab1_flow = Utils.castView(view, R.id.tv_tab1_flow, "field 'tab1_flow'", TextView.class);
    tv_tab1FlowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab2_flow, "field 'tab2_flow' and method 'onViewClick'");
    target.tab2_flow = Utils.castView(view, R.id.tv_tab2_flow, "field 'tab2_flow'", TextView.class);
    tv_tab2FlowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.tab0_line_flow = Utils.findRequiredView(source, R.id.v_tab0_flow, "field 'tab0_line_flow'");
    target.tab1_line_flow = Utils.findRequiredView(source, R.id.v_tab1_flow, "field 'tab1_line_flow'");
    target.tab2_line_flow = Utils.findRequiredView(source, R.id.v_tab2_flow, "field 'tab2_line_flow'");
    target.flowView = Utils.findRequiredView(source, R.id.rl_flow, "field 'flowView'");
    // Typed lookup that throws if the view under this id is not a ScrollChangeView.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollChangeView.class);
    target.rl_top = Utils.findRequiredView(source, R.id.rl_top, "field 'rl_top'");
    view = Utils.findRequiredView(source, R.id.tv_zan, "field 'tv_zan' and method 'onViewClick'");
    target.tv_zan = Utils.castView(view, R.id.tv_zan, "field 'tv_zan'", TextView.class);
    tv_zanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mBottomCommentLayout = Utils.findRequiredViewAsType(source, R.id.layout_comment, "field 'mBottomCommentLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_bottom_comment_send, "field 'mBottomCommentSendBtn' and method 'onViewClick'");
    target.mBottomCommentSendBtn = Utils.castView(view, R.id.btn_bottom_comment_send, "field 'mBottomCommentSendBtn'", TextView.class);
    btnBottomCommentSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mBottomCommentEdit = Utils.findRequiredViewAsType(source, R.id.edit_bottom_comment, "field 'mBottomCommentEdit'", EditText.class);
    target.mCommentLayout = Utils.findRequiredViewAsType(source, R.id.layout_bottom_comment, "field 'mCommentLayout'", RelativeLayout.class);
    target.rl_bottom = Utils.findRequiredView(source, R.id.rl_bottom, "field 'rl_bottom'");
    // Only a click handler is attached here; the view itself is never assigned to the activity.
    view = Utils.findRequiredView(source, R.id.tv_zf, "method 'onViewClick'");
    tv_zfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pl, "method 'onViewClick'");
    tv_plView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DongTDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first marks the binding as spent, so a second call reaches the exception
    // above.
    this.target = null;

    // Dropping these references lets the views be collected with the layout even while the
    // activity object is still reachable.
    target.tab0 = null;
    target.tab1 = null;
    target.tab2 = null;
    target.tab0_line = null;
    target.tab1_line = null;
    target.tab2_line = null;
    target.tab0_flow = null;
    target.tab1_flow = null;
    target.tab2_flow = null;
    target.tab0_line_flow = null;
    target.tab1_line_flow = null;
    target.tab2_line_flow = null;
    target.flowView = null;
    target.scrollView = null;
    target.rl_top = null;
    target.tv_zan = null;
    target.mBottomCommentLayout = null;
    target.mBottomCommentSendBtn = null;
    target.mBottomCommentEdit = null;
    target.mCommentLayout = null;
    target.rl_bottom = null;

    // Removing each listener breaks the chain from the view through the anonymous listener back to
    // the activity.
    tv_tab0View.setOnClickListener(null);
    tv_tab0View = null;
    tv_tab1View.setOnClickListener(null);
    tv_tab1View = null;
    tv_tab2View.setOnClickListener(null);
    tv_tab2View = null;
    tv_tab0FlowView.setOnClickListener(null);
    tv_tab0FlowView = null;
    tv_tab1FlowView.setOnClickListener(null);
    tv_tab1FlowView = null;
    tv_tab2FlowView.setOnClickListener(null);
    tv_tab2FlowView = null;
    tv_zanView.setOnClickListener(null);
    tv_zanView = null;
    btnBottomCommentSendView.setOnClickListener(null);
    btnBottomCommentSendView = null;
    tv_zfView.setOnClickListener(null);
    tv_zfView = null;
    tv_plView.setOnClickListener(null);
    tv_plView = null;
  }
}
