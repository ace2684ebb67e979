/*
 * Looks up the name and count texts, the inner list, the open icon and a spacer inside the view
 * and stores them in its fields. It also wires three click sources to the view's onViewClick. Each
 * lookup throws if the id is missing or the view has another type. unbind clears the fields and
 * detaches all three listeners once, and any second call throws.
 */
package net.cylalix.app.eyu.ui.classinfo.views;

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
 * Binds the views and click handlers of TitleGrideView from title_gride_view.
 */
public class TitleGrideView_ViewBinding implements Unbinder {
  private TitleGrideView target;

  private View viewIv;

  private View viewVClick;

  private View viewLlRight;

  @UiThread
  public TitleGrideView_ViewBinding(TitleGrideView target) {
    // The view is its own source, so its children must already be inflated before this runs.
    this(target, target);
  }

  @UiThread
  public TitleGrideView_ViewBinding(final TitleGrideView target, View source) {
    this.target = target;

    View view;
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    // R.id.iv is both the tv_open field and a click source, so it is found once as a View and cast
    // to ImageView; the cast throws if the layout holds another type.
    view = Utils.findRequiredView(source, R.id.iv, "field 'tv_open' and method 'onViewClick'");
    target.tv_open = Utils.castView(view, R.id.iv, "field 'tv_open'", ImageView.class);
    viewIv = view;
    // The three click sources forward to one onViewClick with the tapped view, so the view tells
    // them apart by id. The debouncing listener drops a click that comes before the last one is
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // Kept as a plain View with no click handler.
    target.v_space = Utils.findRequiredView(source, R.id.v_space, "field 'v_space'");
    view = Utils.findRequiredView(source, R.id.v_click, "method 'onViewClick'");
    viewVClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_right, "method 'onViewClick'");
    viewLlRight = view;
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
    TitleGrideView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw.
    this.target = null;

    target.tv_name = null;
    target.tv_count = null;
    target.recyclerView = null;
    target.tv_open = null;
    target.v_space = null;

    // Detaching the listeners releases their reference to the view; v_click and ll_right are
    // reached only through these fields.
    viewIv.setOnClickListener(null);
    viewIv = null;
    viewVClick.setOnClickListener(null);
    viewVClick = null;
    viewLlRight.setOnClickListener(null);
    viewLlRight = null;
  }
}
