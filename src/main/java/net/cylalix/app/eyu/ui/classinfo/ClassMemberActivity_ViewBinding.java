/*
 * Looks up the activity's title, bottom text, pinned list, empty view, index bar and search box by
 * id in a root view, casts each to its widget type and stores it in the activity's fields. It also
 * wires four click sources to the activity's onViewClick. Each lookup throws if the id is missing
 * or the view has another type, so the layout must hold every one of these views. unbind reverses
 * all of this once: it clears the fields and detaches the listeners, and any second call throws.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.EmptyView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexBarView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

/**
 * Binds the views and click handlers of ClassMemberActivity from activity_class_member.
 */
public class ClassMemberActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; unbind relies on that to refuse a second call.
   */
  private ClassMemberActivity target;

  /**
   * Kept, like the three fields after it, only so unbind can detach the click listener, since
   * leftBtn, message_search_RelativeLayout and tv_all are not fields of the activity.
   */
  private View viewTvBottom;

  private View viewLeftBtn;

  private View viewMessageSearchRelativeLayout;

  private View viewTvAll;

  @UiThread
  public ClassMemberActivity_ViewBinding(ClassMemberActivity target) {
    // Searches the activity's whole window, so it must run after setContentView or the required
    // lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClassMemberActivity_ViewBinding(final ClassMemberActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // tv_bottom is both a field and a click source, so it is found once as a plain View and then
    // cast, keeping one reference for the listener.
    view = Utils.findRequiredView(source, R.id.tv_bottom, "field 'tv_bottom' and method 'onViewClick'");
    target.tv_bottom = Utils.castView(view, R.id.tv_bottom, "field 'tv_bottom'", TextView.class);
    viewTvBottom = view;
    // All four listeners forward to the same onViewClick with the tapped view, so the activity
    // tells them apart by view id. The debouncing listener drops a click that arrives before the
    // previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.lv_group, "field 'recyclerView'", PinnedSectionListView.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", EmptyView.class);
    target.indexbarView = Utils.findRequiredViewAsType(source, R.id.indexbar, "field 'indexbarView'", IndexBarView.class);
    target.fl_search = Utils.findRequiredView(source, R.id.fl_search, "field 'fl_search'");
    view = Utils.findRequiredView(source, R.id.leftBtn, "method 'onViewClick'");
    viewLeftBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.message_search_RelativeLayout, "method 'onViewClick'");
    viewMessageSearchRelativeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_all, "method 'onViewClick'");
    viewTvAll = view;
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
    ClassMemberActivity target = this.target;
    // Clearing target first makes a second unbind fail here rather than null fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.tv_bottom = null;
    target.recyclerView = null;
    target.empty_view = null;
    target.indexbarView = null;
    target.fl_search = null;

    // Detaching the listeners drops their reference to the activity, which otherwise stays
    // reachable through the views.
    viewTvBottom.setOnClickListener(null);
    viewTvBottom = null;
    viewLeftBtn.setOnClickListener(null);
    viewLeftBtn = null;
    viewMessageSearchRelativeLayout.setOnClickListener(null);
    viewMessageSearchRelativeLayout = null;
    viewTvAll.setOnClickListener(null);
    viewTvAll = null;
  }
}
