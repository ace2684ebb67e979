/*
 * Binds the fragment's recyclerView from the root view the caller passes and clears it on unbind.
 * There is no constructor that uses the decor view, so the fragment's own inflated view must be
 * given. A second unbind throws.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;

public class ClassMessageListFragment_ViewBinding implements Unbinder {
  private ClassMessageListFragment target;

  @UiThread
  public ClassMessageListFragment_ViewBinding(final ClassMessageListFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassMessageListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
