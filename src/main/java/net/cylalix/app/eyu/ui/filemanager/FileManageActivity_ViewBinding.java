/*
 * Connects FileManageActivity's views to its fields and handlers. The constructor looks up each
 * view by id in the given root and stores it on the target. It forwards the three radio buttons'
 * check changes to onCheckedChange, and the select, confirm and cancel clicks to onViewClick. It
 * keeps its own references to the views that have listeners, so that unbind can detach them.
 * unbind nulls the target's fields, removes the listeners and drops every reference, and can be
 * called only once.
 */
package net.cylalix.app.eyu.ui.filemanager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;

public class FileManageActivity_ViewBinding implements Unbinder {
  private FileManageActivity target;

  private View allView;
  private View wxView;
  private View qqView;
  private View selectTypeView;
  private View confirmView;
  private View cancelView;

  @UiThread
  public FileManageActivity_ViewBinding(FileManageActivity target) {
    // Uses the window's decor view as the root, so the activity's content must be set before this
    // runs, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FileManageActivity_ViewBinding(final FileManageActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, naming the field and method given here, when
    // the id is missing from source; castView throws when the view is not a RadioButton.
    view = Utils.findRequiredView(source, R.id.all, "field 'all' and method 'onCheckedChange'");
    target.all = Utils.castView(view, R.id.all, "field 'all'", RadioButton.class);
    allView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Forwards every change, unchecking as well as checking, so onCheckedChange receives the
        // button and its new state.
        target.onCheckedChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.wx, "field 'wx' and method 'onCheckedChange'");
    target.wx = Utils.castView(view, R.id.wx, "field 'wx'", RadioButton.class);
    wxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.qq, "field 'qq' and method 'onCheckedChange'");
    target.qq = Utils.castView(view, R.id.qq, "field 'qq'", RadioButton.class);
    qqView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChange(p0, p1);
      }
    });
    target.shadow = Utils.findRequiredViewAsType(source, R.id.shadow, "field 'shadow'", View.class);
    view = Utils.findRequiredView(source, R.id.select_type, "field 'selectType' and method 'onViewClick'");
    target.selectType = Utils.castView(view, R.id.select_type, "field 'selectType'", TextView.class);
    selectTypeView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // first, so a quick double tap calls onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", RelativeLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onViewClick'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", Button.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    // Cancel has a handler but no field, so unbind clears only its listener.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onViewClick'");
    cancelView = view;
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
    FileManageActivity target = this.target;
    // A second unbind fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.all = null;
    target.wx = null;
    target.qq = null;
    target.shadow = null;
    target.selectType = null;
    target.viewPager = null;
    target.actionBar = null;
    target.tabLayout = null;
    target.confirm = null;
    target.info = null;

    ((CompoundButton) allView).setOnCheckedChangeListener(null);
    allView = null;
    ((CompoundButton) wxView).setOnCheckedChangeListener(null);
    wxView = null;
    ((CompoundButton) qqView).setOnCheckedChangeListener(null);
    qqView = null;
    // The stored view references let the listeners be removed even though the target's fields are
    // already null.
    selectTypeView.setOnClickListener(null);
    selectTypeView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
