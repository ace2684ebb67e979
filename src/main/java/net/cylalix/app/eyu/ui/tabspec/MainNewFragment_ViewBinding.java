/*
 * Looks up the fragment's views by id inside a root view, assigns them to the fragment's fields,
 * and routes clicks on eight RelativeLayout rows to the fragment's onViewClicked. The constructor
 * does all lookups and wiring in one pass, keeping each clickable row in its own field here so
 * unbind can later detach its listener. unbind then nulls every bound field on the fragment and
 * every listener, and marks this object as cleared, so it must come after construction and run at
 * most once.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.tabspec.flow.AutoVerticalViewView;
import net.cylalix.app.eyu.ui.tabspec.views.AdView;

public class MainNewFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is how a second unbind call is detected.
   */
  private MainNewFragment target;

  /**
   * Holds the first clickable row only so unbind can remove its listener; the seven fields below
   * do the same for the other rows, in the order the constructor wires them.
   */
  private View view2131757492;

  private View view2131757495;

  private View view2131757498;

  private View view2131757501;

  private View view2131757505;

  private View view2131757508;

  private View view2131757511;

  private View view2131757514;

  /**
   * Must run on the main thread because it touches views and sets listeners; a missing id or a
   * wrong view class makes the Butter Knife lookup throw, so the layout under source must contain
   * every id used below.
   */
  @UiThread
  public MainNewFragment_ViewBinding(final MainNewFragment target, View source) {
    this.target = target;

    View view;
    // The view is looked up once and reused for both the field and the listener, so both refer to
    // the same instance; the description string only appears in the error if the id is not found.
    view = Utils.findRequiredView(source, R.id.rl_main_jyph, "field 'rlMainJyph' and method 'onViewClicked'");
    target.rlMainJyph = Utils.castView(view, R.id.rl_main_jyph, "field 'rlMainJyph'", RelativeLayout.class);
    view2131757492 = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All eight rows forward to this same onViewClicked, so the clicked view passed here is
        // the only argument that tells the handler which row was tapped.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_main_yxl, "field 'rlMainYxl' and method 'onViewClicked'");
    target.rlMainYxl = Utils.castView(view, R.id.rl_main_yxl, "field 'rlMainYxl'", RelativeLayout.class);
    view2131757495 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_main_yb, "field 'rlMainYb' and method 'onViewClicked'");
    target.rlMainYb = Utils.castView(view, R.id.rl_main_yb, "field 'rlMainYb'", RelativeLayout.class);
    view2131757498 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_main_dy, "field 'rlMainDy' and method 'onViewClicked'");
    target.rlMainDy = Utils.castView(view, R.id.rl_main_dy, "field 'rlMainDy'", RelativeLayout.class);
    view2131757501 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These views get no listener, so each is found and cast in one call, and no field is kept for
    // it here because unbind has no listener to remove.
    target.tvCountJyph = Utils.findRequiredViewAsType(source, R.id.tv_count_jyph, "field 'tvCountJyph'", TextView.class);
    target.tvCountYxl = Utils.findRequiredViewAsType(source, R.id.tv_count_yxl, "field 'tvCountYxl'", TextView.class);
    target.tvCountYb = Utils.findRequiredViewAsType(source, R.id.tv_count_yb, "field 'tvCountYb'", TextView.class);
    target.llTeacherTrip = Utils.findRequiredViewAsType(source, R.id.ll_teacher_trip, "field 'llTeacherTrip'", LinearLayout.class);
    target.tvCountJyphSt = Utils.findRequiredViewAsType(source, R.id.tv_count_jyph_st, "field 'tvCountJyphSt'", TextView.class);
    target.tvAllJyphSt = Utils.findRequiredViewAsType(source, R.id.tv_all_jyph_st, "field 'tvAllJyphSt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_main_jyph_st, "field 'rlMainJyphSt' and method 'onViewClicked'");
    target.rlMainJyphSt = Utils.castView(view, R.id.rl_main_jyph_st, "field 'rlMainJyphSt'", RelativeLayout.class);
    view2131757505 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvCountYxlSt = Utils.findRequiredViewAsType(source, R.id.tv_count_yxl_st, "field 'tvCountYxlSt'", TextView.class);
    target.tvAllYxlSt = Utils.findRequiredViewAsType(source, R.id.tv_all_yxl_st, "field 'tvAllYxlSt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_main_yxl_st, "field 'rlMainYxlSt' and method 'onViewClicked'");
    target.rlMainYxlSt = Utils.castView(view, R.id.rl_main_yxl_st, "field 'rlMainYxlSt'", RelativeLayout.class);
    view2131757508 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvCountYbSt = Utils.findRequiredViewAsType(source, R.id.tv_count_yb_st, "field 'tvCountYbSt'", TextView.class);
    target.tvAllYbSt = Utils.findRequiredViewAsType(source, R.id.tv_all_yb_st, "field 'tvAllYbSt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_main_yb_st, "field 'rlMainYbSt' and method 'onViewClicked'");
    target.rlMainYbSt = Utils.castView(view, R.id.rl_main_yb_st, "field 'rlMainYbSt'", RelativeLayout.class);
    view2131757511 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvCountDySt = Utils.findRequiredViewAsType(source, R.id.tv_count_dy_st, "field 'tvCountDySt'", TextView.class);
    target.tvAllDySt = Utils.findRequiredViewAsType(source, R.id.tv_all_dy_st, "field 'tvAllDySt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_main_dy_st, "field 'rlMainDySt' and method 'onViewClicked'");
    target.rlMainDySt = Utils.castView(view, R.id.rl_main_dy_st, "field 'rlMainDySt'", RelativeLayout.class);
    view2131757514 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llStudentTrip = Utils.findRequiredViewAsType(source, R.id.ll_student_trip, "field 'llStudentTrip'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    // The cast checks against the app's own view class, so the layout must declare this id as
    // AutoVerticalViewView or a subclass of it.
    target.flowView = Utils.findRequiredViewAsType(source, R.id.flow, "field 'flowView'", AutoVerticalViewView.class);
    target.iv_photo = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'iv_photo'", ImageView.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.banner, "field 'adView'", AdView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'name'", TextView.class);
    target.tv_level = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tv_level'", TextView.class);
    target.tv_all_yb = Utils.findRequiredViewAsType(source, R.id.tv_all_yb, "field 'tv_all_yb'", TextView.class);
    target.tv_all_jyph = Utils.findRequiredViewAsType(source, R.id.tv_all_jyph, "field 'tv_all_jyph'", TextView.class);
    target.tv_all_dy = Utils.findRequiredViewAsType(source, R.id.tv_all_dy, "field 'tv_all_dy'", TextView.class);
    target.tv_count_dy = Utils.findRequiredViewAsType(source, R.id.tv_count_dy, "field 'tv_count_dy'", TextView.class);
    target.tv_all_yxl = Utils.findRequiredViewAsType(source, R.id.tv_all_yxl, "field 'tv_all_yxl'", TextView.class);
    target.rightBtn = Utils.findRequiredViewAsType(source, R.id.home_btn_add, "field 'rightBtn'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainNewFragment target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field means the fragment no longer holds its views after unbinding.
    target.rlMainJyph = null;
    target.rlMainYxl = null;
    target.rlMainYb = null;
    target.rlMainDy = null;
    target.tvCountJyph = null;
    target.tvCountYxl = null;
    target.tvCountYb = null;
    target.llTeacherTrip = null;
    target.tvCountJyphSt = null;
    target.tvAllJyphSt = null;
    target.rlMainJyphSt = null;
    target.tvCountYxlSt = null;
    target.tvAllYxlSt = null;
    target.rlMainYxlSt = null;
    target.tvCountYbSt = null;
    target.tvAllYbSt = null;
    target.rlMainYbSt = null;
    target.tvCountDySt = null;
    target.tvAllDySt = null;
    target.rlMainDySt = null;
    target.llStudentTrip = null;
    target.recyclerView = null;
    target.flowView = null;
    target.iv_photo = null;
    target.adView = null;
    target.name = null;
    target.tv_level = null;
    target.tv_all_yb = null;
    target.tv_all_jyph = null;
    target.tv_all_dy = null;
    target.tv_count_dy = null;
    target.tv_all_yxl = null;
    target.rightBtn = null;

    // Removing each listener detaches the anonymous listener, which captures target, from the
    // view; nulling the field then drops this object's own reference to the view.
    view2131757492.setOnClickListener(null);
    view2131757492 = null;
    view2131757495.setOnClickListener(null);
    view2131757495 = null;
    view2131757498.setOnClickListener(null);
    view2131757498 = null;
    view2131757501.setOnClickListener(null);
    view2131757501 = null;
    view2131757505.setOnClickListener(null);
    view2131757505 = null;
    view2131757508.setOnClickListener(null);
    view2131757508 = null;
    view2131757511.setOnClickListener(null);
    view2131757511 = null;
    view2131757514.setOnClickListener(null);
    view2131757514 = null;
  }
}
