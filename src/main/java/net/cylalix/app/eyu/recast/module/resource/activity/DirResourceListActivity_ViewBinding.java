/*
 * Looks up each required view by id under a root view and assigns it to the activity's
 * package-visible fields. unbind nulls those fields and then forgets the activity, so any use
 * after unbinding fails fast.
 */
package net.cylalix.app.eyu.recast.module.resource.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.widget.refreshlayout.SwipeRefreshLayout;

/**
 * Binds the views of DirResourceListActivity from its layout; the activity sets its own click
 * listeners.
 */
public class DirResourceListActivity_ViewBinding implements Unbinder {
  private DirResourceListActivity target;

  @UiThread
  public DirResourceListActivity_ViewBinding(DirResourceListActivity target) {
    // The window's decor view is used as the root, so any id in the activity's whole layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DirResourceListActivity_ViewBinding(DirResourceListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing from the layout or the
    // view has another type.
    target.leftBtn = Utils.findRequiredViewAsType(source, R.id.leftBtn, "field 'leftBtn'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTv'", TextView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", RelativeLayout.class);
    target.btnUpload = Utils.findRequiredViewAsType(source, R.id.btn_upload, "field 'btnUpload'", ImageView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DirResourceListActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so this binding holds no
    // reference to the activity once unbind returns.
    this.target = null;

    target.leftBtn = null;
    target.titleTv = null;
    target.titleBar = null;
    target.btnUpload = null;
    target.refreshLayout = null;
    target.recyclerView = null;
  }
}
