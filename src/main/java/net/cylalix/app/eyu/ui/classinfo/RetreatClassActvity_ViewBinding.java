/*
 * Looks up the activity's title, list and refresh layout by id in a root view, casts each to its
 * widget type and stores it in the activity's fields. It then wires the back text and the right
 * image to the activity's onViewClick. A missing id or a view of another type makes the lookup
 * throw. unbind clears the fields and detaches both listeners once, and any second call throws.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.widget.refreshlayout.SwipeRefreshLayout;

/**
 * Binds the views and click handlers of RetreatClassActvity from activity_retreatclass.
 */
public class RetreatClassActvity_ViewBinding implements Unbinder {
  private RetreatClassActvity target;

  private View viewTvBack;

  private View viewDynamicRightbtnImg;

  @UiThread
  public RetreatClassActvity_ViewBinding(RetreatClassActvity target) {
    // Searches the activity's window, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RetreatClassActvity_ViewBinding(final RetreatClassActvity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onViewClick'");
    viewTvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onViewClick takes no view, so the back text and the right image run the same action and
        // the handler cannot tell which was tapped.
        target.onViewClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dynamic_rightbtn_img, "method 'onViewClick'");
    viewDynamicRightbtnImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RetreatClassActvity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind throw.
    this.target = null;

    target.title = null;
    target.recyclerView = null;
    target.refreshLayout = null;

    // Removing the listeners drops their hold on the activity.
    viewTvBack.setOnClickListener(null);
    viewTvBack = null;
    viewDynamicRightbtnImg.setOnClickListener(null);
    viewDynamicRightbtnImg = null;
  }
}
