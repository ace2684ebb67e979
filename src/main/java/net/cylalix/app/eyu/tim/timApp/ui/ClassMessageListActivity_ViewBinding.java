/*
 * Looks up four required views into ClassMessageListActivity's fields. Clicks on add and on cancel
 * go to onViewClick, and cancel gets a listener but no field. unbind clears the fields and
 * detaches both listeners, and a second call throws.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;

/**
 * Binds the views and click handlers of ClassMessageListActivity from activity_class_message_list.
 */
public class ClassMessageListActivity_ViewBinding implements Unbinder {
  private ClassMessageListActivity target;

  private View viewAdd;

  private View viewCancel;

  @UiThread
  public ClassMessageListActivity_ViewBinding(ClassMessageListActivity target) {
    // The decor view is searched, so the activity's layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClassMessageListActivity_ViewBinding(final ClassMessageListActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.pageTitle = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'pageTitle'", TextView.class);
    target.done = Utils.findRequiredViewAsType(source, R.id.done, "field 'done'", TextView.class);
    view = Utils.findRequiredView(source, R.id.add, "field 'add' and method 'onViewClick'");
    // The view is found untyped, so it can take a listener, then cast; a view that is not an
    // ImageView throws, naming the field.
    target.add = Utils.castView(view, R.id.add, "field 'add'", ImageView.class);
    viewAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // Cancel is only a click target, so viewCancel is its only reference, kept for unbind.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onViewClick'");
    viewCancel = view;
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
    ClassMessageListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.pageTitle = null;
    target.done = null;
    target.add = null;

    // Listeners are detached through the saved views, because target.add has just been set to
    // null.
    viewAdd.setOnClickListener(null);
    viewAdd = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
