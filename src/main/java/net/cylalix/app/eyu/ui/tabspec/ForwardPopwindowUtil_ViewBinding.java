/*
 * Wires a ForwardPopwindowUtil to its layout. The constructor looks up four required views into
 * the target's fields and hangs click listeners on the forward and cancel buttons, both routed to
 * onViewClick. unbind clears those fields and listeners and can run only once: a second call finds
 * the target gone and throws.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;

/**
 * Binds the views and click handlers of ForwardPopwindowUtil from its layout.
 */
public class ForwardPopwindowUtil_ViewBinding implements Unbinder {
  private ForwardPopwindowUtil target;

  private View viewTvForward;

  private View viewTvCancel;

  @UiThread
  public ForwardPopwindowUtil_ViewBinding(ForwardPopwindowUtil target) {
    // The one-argument form searches from the target window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForwardPopwindowUtil_ViewBinding(final ForwardPopwindowUtil target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another type, and names the
    // field in the message.
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
    target.cb = Utils.findRequiredViewAsType(source, R.id.cb, "field 'cb'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_forward, "method 'onViewClick'");
    viewTvForward = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap calls onViewClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClick'");
    viewTvCancel = view;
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
    ForwardPopwindowUtil target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv = null;
    target.tv_content = null;
    target.et_content = null;
    target.cb = null;

    viewTvForward.setOnClickListener(null);
    viewTvForward = null;
    viewTvCancel.setOnClickListener(null);
    viewTvCancel = null;
  }
}
