/*
 * Connects ClassDetailActivity to its layout: the constructor looks up each view by id, stores it
 * in the activity's field, and routes clicks to onViewClick and the tv_code long press to
 * onViewLongClick. It also keeps its own reference to every view that got a listener, so unbind
 * can clear the fields and detach those listeners. Each constructor call binds once, and unbind
 * may run only once after it.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.classinfo.views.TitleGrideView;

/**
 * Binds the views and click handlers of ClassDetailActivity from activity_class_detail. The
 * thirteen click ids are those of its @OnClick list (pinned in public.xml); tv_code takes the long
 * press.
 */
public class ClassDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null here means unbind already ran.
   */
  private ClassDetailActivity target;

  /**
   * Each view* field holds a view that got a listener, so unbind can remove it after the
   * activity's own field is cleared; back and cv_msg have no activity field and are reachable only
   * here.
   */
  private View viewIvBh;

  private View viewIvErweima;

  private View viewAdd;

  private View viewBtnMenu;

  private View viewIvBhRight;

  private View viewTgTeacher;

  private View viewTgStudent;

  private View viewInOut;

  private View viewLlClassInOut;

  private View viewTvCode;

  private View viewTvInvitation;

  private View viewTvInvitationCount;

  private View viewBack;

  private View viewCvMsg;

  @UiThread
  public ClassDetailActivity_ViewBinding(ClassDetailActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's window can be
    // found; the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClassDetailActivity_ViewBinding(final ClassDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, naming the field and method in its message, so
    // a layout missing any of these ids fails when binding rather than later.
    view = Utils.findRequiredView(source, R.id.iv_bh, "field 'iv_bh' and method 'onViewClick'");
    // castView throws if the view is not an ImageView, so the field's type must match the layout.
    target.iv_bh = Utils.castView(view, R.id.iv_bh, "field 'iv_bh'", ImageView.class);
    viewIvBh = view;
    // The debouncing listener drops any click, on any debounced view, that comes before the main
    // thread runs the re-enable posted after the previous one, so a fast double tap reaches
    // onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every click handler calls the same onViewClick with the clicked view, so the activity
        // tells them apart by its id.
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_erweima, "field 'iv_erweima' and method 'onViewClick'");
    // iv_erweima is kept as a plain View, so no type check is made.
    target.iv_erweima = view;
    viewIvErweima = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add, "field 'add' and method 'onViewClick'");
    target.add = view;
    viewAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_menu, "field 'btn_menu' and method 'onViewClick'");
    target.btn_menu = view;
    viewBtnMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_bh_right, "field 'iv_bh_right' and method 'onViewClick'");
    target.iv_bh_right = view;
    viewIvBhRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tg_teacher, "field 'tg_teacher' and method 'onViewClick'");
    target.tg_teacher = Utils.castView(view, R.id.tg_teacher, "field 'tg_teacher'", TitleGrideView.class);
    viewTgTeacher = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tg_student, "field 'tg_student' and method 'onViewClick'");
    target.tg_student = Utils.castView(view, R.id.tg_student, "field 'tg_student'", TitleGrideView.class);
    viewTgStudent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.tv_msg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tv_msg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.in_out, "field 'in_out' and method 'onViewClick'");
    target.in_out = view;
    viewInOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_class_in_out, "field 'll_class_in_out' and method 'onViewClick'");
    target.ll_class_in_out = view;
    viewLlClassInOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_code, "field 'tv_code' and method 'onViewLongClick'");
    target.tv_code = Utils.castView(view, R.id.tv_code, "field 'tv_code'", TextView.class);
    viewTvCode = view;
    // A plain long-click listener, not debounced; it returns whatever onViewLongClick returns, and
    // true marks the press as consumed so no click follows it.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onViewLongClick(p0);
      }
    });
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_master = Utils.findRequiredViewAsType(source, R.id.tv_master, "field 'tv_master'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_invitation, "field 'tv_invitation' and method 'onViewClick'");
    target.tv_invitation = Utils.castView(view, R.id.tv_invitation, "field 'tv_invitation'", TextView.class);
    viewTvInvitation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_invitation_count, "field 'tv_invitation_count' and method 'onViewClick'");
    target.tv_invitation_count = Utils.castView(view, R.id.tv_invitation_count, "field 'tv_invitation_count'", TextView.class);
    viewTvInvitationCount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // back and cv_msg only take clicks; the activity keeps no field for them.
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_msg, "method 'onViewClick'");
    viewCvMsg = view;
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
    ClassDetailActivity target = this.target;
    // A second unbind throws, since target is nulled right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Activity fields are cleared first so the activity no longer holds the views.
    target.iv_bh = null;
    target.iv_erweima = null;
    target.add = null;
    target.btn_menu = null;
    target.iv_bh_right = null;
    target.tg_teacher = null;
    target.tg_student = null;
    target.tv_msg = null;
    target.in_out = null;
    target.ll_class_in_out = null;
    target.tv_code = null;
    target.tv_name = null;
    target.tv_master = null;
    target.tv_invitation = null;
    target.tv_invitation_count = null;

    // Listeners are removed because each one captures the activity; leaving them would keep it
    // reachable from the views.
    viewIvBh.setOnClickListener(null);
    viewIvBh = null;
    viewIvErweima.setOnClickListener(null);
    viewIvErweima = null;
    viewAdd.setOnClickListener(null);
    viewAdd = null;
    viewBtnMenu.setOnClickListener(null);
    viewBtnMenu = null;
    viewIvBhRight.setOnClickListener(null);
    viewIvBhRight = null;
    viewTgTeacher.setOnClickListener(null);
    viewTgTeacher = null;
    viewTgStudent.setOnClickListener(null);
    viewTgStudent = null;
    viewInOut.setOnClickListener(null);
    viewInOut = null;
    viewLlClassInOut.setOnClickListener(null);
    viewLlClassInOut = null;
    // tv_code got a long-click listener, so that is the one removed here.
    viewTvCode.setOnLongClickListener(null);
    viewTvCode = null;
    viewTvInvitation.setOnClickListener(null);
    viewTvInvitation = null;
    viewTvInvitationCount.setOnClickListener(null);
    viewTvInvitationCount = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewCvMsg.setOnClickListener(null);
    viewCvMsg = null;
  }
}
