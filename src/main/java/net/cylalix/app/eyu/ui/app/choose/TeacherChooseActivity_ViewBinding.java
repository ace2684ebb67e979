/*
 * Connects TeacherChooseActivity's annotated fields and click handler to its layout. The
 * constructor finds each required view by id, casts it into the matching field, and attaches a
 * DebouncingOnClickListener to six ids, all of which call onViewClick. The clickable views are
 * also kept in private fields, so unbind can detach their listeners after it nulls the activity's
 * view fields. The activity creates this binding in onCreate and calls unbind in onDestroy.
 */
package net.cylalix.app.eyu.ui.app.choose;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.EmptyView;
import net.cylalix.app.eyu.widget.OrganziTabView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexBarView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

public class TeacherChooseActivity_ViewBinding implements Unbinder {
  private TeacherChooseActivity target;

  private View tvOkView;
  private View llAllView;
  private View cancelView;

  private View leftBtnView;
  private View leftTextView;
  private View messageSearchView;

  @UiThread
  public TeacherChooseActivity_ViewBinding(TeacherChooseActivity target) {
    // With no source view given, the window's decor view is the root searched for every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TeacherChooseActivity_ViewBinding(final TeacherChooseActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails at once if an id is missing from the layout, rather than leaving a
    // null field.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.lv_group, "field 'recyclerView'", PinnedSectionListView.class);
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tv_ok' and method 'onViewClick'");
    target.tv_ok = Utils.castView(view, R.id.tv_ok, "field 'tv_ok'", TextView.class);
    tvOkView = view;
    // The debouncing wrapper drops taps that arrive too close together, so one tap triggers
    // onViewClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_all, "field 'll_all' and method 'onViewClick'");
    target.ll_all = Utils.castView(view, R.id.ll_all, "field 'll_all'", LinearLayout.class);
    llAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.iv_cb = Utils.findRequiredViewAsType(source, R.id.iv_cb, "field 'iv_cb'", ImageView.class);
    target.tabView = Utils.findRequiredViewAsType(source, R.id.tabView, "field 'tabView'", OrganziTabView.class);
    target.tv_hint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tv_hint'", TextView.class);
    target.indexbarView = Utils.findRequiredViewAsType(source, R.id.indexbar, "field 'indexbarView'", IndexBarView.class);
    target.ll_bottom = Utils.findRequiredView(source, R.id.ll_bottom, "field 'll_bottom'");
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", EmptyView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onViewClick'");
    target.cancel = view;
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.v_bottom = Utils.findRequiredView(source, R.id.v_bottom, "field 'v_bottom'");
    // leftBtn, leftText and the search row have no activity field; they are held here only so
    // their listeners can be removed.
    view = Utils.findRequiredView(source, R.id.leftBtn, "method 'onViewClick'");
    leftBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.leftText, "method 'onViewClick'");
    leftTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.message_search_RelativeLayout, "method 'onViewClick'");
    messageSearchView = view;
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
    TeacherChooseActivity target = this.target;
    // A second call throws, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tv_ok = null;
    target.tv_count = null;
    target.ll_all = null;
    target.iv_cb = null;
    target.tabView = null;
    target.tv_hint = null;
    target.indexbarView = null;
    target.ll_bottom = null;
    target.empty_view = null;
    target.cancel = null;
    target.v_bottom = null;

    // Listeners are detached, so the views no longer hold references that call back into a
    // destroyed activity.
    tvOkView.setOnClickListener(null);
    tvOkView = null;
    llAllView.setOnClickListener(null);
    llAllView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    leftBtnView.setOnClickListener(null);
    leftBtnView = null;
    leftTextView.setOnClickListener(null);
    leftTextView = null;
    messageSearchView.setOnClickListener(null);
    messageSearchView = null;
  }
}
