/*
 * Attaches SysMaintain's tip text and back button, found under a source view, and routes clicks on
 * the back button and on one more view to the target's onViewClicked. The one-argument constructor
 * uses the window's decor view as the source. unbind reverses every step, and only once.
 */
package net.cylalix.app.eyu.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;

/**
 * Binds the views and click handlers of SysMaintain from its layout. The raw id 2131758818 is
 * R.id.tv_title, pinned in public.xml.
 */
public class SysMaintain_ViewBinding implements Unbinder {
  private SysMaintain target;

  /**
   * Both clickable views are kept only so that unbind can remove their listeners.
   */
  private View view2131758818;

  private View viewBtnBack;

  @UiThread
  public SysMaintain_ViewBinding(SysMaintain target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SysMaintain_ViewBinding(final SysMaintain target, View source) {
    this.target = target;

    View view;
    target.tvMaintaintip = Utils.findRequiredViewAsType(source, R.id.tv_maintaintip, "field 'tvMaintaintip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageButton.class);
    viewBtnBack = view;
    // DebouncingOnClickListener ignores repeat taps that arrive before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131758818, "method 'onViewClicked'");
    view2131758818 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SysMaintain target = this.target;
    // A second unbind throws, because the first one clears the target, so callers must unbind
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMaintaintip = null;
    target.btnBack = null;

    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    view2131758818.setOnClickListener(null);
    view2131758818 = null;
  }
}
