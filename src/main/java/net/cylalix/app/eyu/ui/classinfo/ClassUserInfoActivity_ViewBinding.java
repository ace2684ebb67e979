/*
 * Binds the activity's layout views to its fields and sends clicks on ten of them to its single
 * onViewClick handler. The constructor looks each id up under a root view, casts it when a
 * concrete type is needed, and keeps every clickable view in a field of its own. unbind must run
 * at most once after construction: it clears the activity's view fields and takes the click
 * listeners off those kept views. A second call throws.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.RoundedImageView;

/**
 * Implements Unbinder so the owner can release every binding with one unbind call when the
 * activity goes away.
 */
public class ClassUserInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and a null here is how a repeated unbind is caught.
   */
  private ClassUserInfoActivity target;

  /**
   * Each of these fields holds a view that got a click listener, so unbind can remove it later.
   * ll_spa, settings_psd, ll_quanxian and ll_message are held only here, because the activity has
   * no field for them.
   */
  private View viewLlCall;

  private View viewSettingsPhoto;

  private View viewSettingsName;

  private View viewSettingsTeachSubject;

  private View viewLlPanelManager;

  private View viewLlAskOut;

  private View viewLlSpa;

  private View viewSettingsPsd;

  private View viewLlQuanxian;

  private View viewLlMessage;

  /**
   * Uses the window's decor view as the root, so ids are searched across the whole window. The
   * content layout must already be set, or the first required lookup fails.
   */
  @UiThread
  public ClassUserInfoActivity_ViewBinding(ClassUserInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds ids in the order written and stops at the first failure. In ButterKnife,
   * findRequiredView throws IllegalStateException with the given description when an id is absent,
   * and castView throws when the view is not of the requested class.
   */
  @UiThread
  public ClassUserInfoActivity_ViewBinding(final ClassUserInfoActivity target, View source) {
    this.target = target;

    // Reused for each clickable view so that its listener and its kept field both point at the
    // same instance.
    View view;
    view = Utils.findRequiredView(source, R.id.ll_call, "field 'llCall' and method 'onViewClick'");
    target.llCall = Utils.castView(view, R.id.ll_call, "field 'llCall'", LinearLayout.class);
    viewLlCall = view;
    // In ButterKnife this listener drops repeat clicks that arrive before it re-enables itself on
    // the main thread. All ten listeners call the same onViewClick, so that method must tell the
    // views apart by the view it is given.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_photo, "field 'settings_photo' and method 'onViewClick'");
    target.settings_photo = Utils.castView(view, R.id.settings_photo, "field 'settings_photo'", LinearLayout.class);
    viewSettingsPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.iv_photo = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'iv_photo'", RoundedImageView.class);
    // Bound as a plain View with no cast, so the layout may use any widget type for this id.
    target.tv_head_right = Utils.findRequiredView(source, R.id.tv_head_right, "field 'tv_head_right'");
    view = Utils.findRequiredView(source, R.id.settings_name, "field 'settings_name' and method 'onViewClick'");
    // Stored without a cast although it is clickable, unlike llCall and settings_photo, which must
    // be LinearLayouts.
    target.settings_name = view;
    viewSettingsName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.iv_name_right = Utils.findRequiredView(source, R.id.iv_name_right, "field 'iv_name_right'");
    target.tv_className = Utils.findRequiredViewAsType(source, R.id.tv_className, "field 'tv_className'", TextView.class);
    view = Utils.findRequiredView(source, R.id.settings_teach_subject, "field 'settings_teach_subject' and method 'onViewClick'");
    target.settings_teach_subject = Utils.castView(view, R.id.settings_teach_subject, "field 'settings_teach_subject'", LinearLayout.class);
    viewSettingsTeachSubject = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.ll_classInName = Utils.findRequiredViewAsType(source, R.id.ll_classInName, "field 'll_classInName'", LinearLayout.class);
    target.subject_name = Utils.findRequiredViewAsType(source, R.id.subject_name, "field 'subject_name'", TextView.class);
    target.subject_arr = Utils.findRequiredView(source, R.id.subject_arr, "field 'subject_arr'");
    target.tv_spa = Utils.findRequiredViewAsType(source, R.id.tv_spa, "field 'tv_spa'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_panel_manager, "field 'll_panel_manager' and method 'onViewClick'");
    target.ll_panel_manager = view;
    viewLlPanelManager = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.ll_panel_other = Utils.findRequiredView(source, R.id.ll_panel_other, "field 'll_panel_other'");
    target.tv_other_quanxian = Utils.findRequiredViewAsType(source, R.id.tv_other_quanxian, "field 'tv_other_quanxian'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_askOut, "field 'll_askOut' and method 'onViewClick'");
    target.ll_askOut = view;
    viewLlAskOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.ll_bottom = Utils.findRequiredView(source, R.id.ll_bottom, "field 'll_bottom'");
    target.tv_quanxian_head_teacher = Utils.findRequiredViewAsType(source, R.id.tv_quanxian_head_teacher, "field 'tv_quanxian_head_teacher'", TextView.class);
    target.tv_quanxian_head_des = Utils.findRequiredViewAsType(source, R.id.tv_quanxian_head_des, "field 'tv_quanxian_head_des'", TextView.class);
    target.other_quanxian_des = Utils.findRequiredViewAsType(source, R.id.other_quanxian_des, "field 'other_quanxian_des'", TextView.class);
    target.subject_line = Utils.findRequiredView(source, R.id.subject_line, "field 'subject_line'");
    target.spa_line = Utils.findRequiredView(source, R.id.spa_line, "field 'spa_line'");
    target.account_line = Utils.findRequiredView(source, R.id.account_line, "field 'account_line'");
    target.class_line = Utils.findRequiredView(source, R.id.class_line, "field 'class_line'");
    target.settings_account = Utils.findRequiredViewAsType(source, R.id.settings_account, "field 'settings_account'", LinearLayout.class);
    target.account = Utils.findRequiredViewAsType(source, R.id.account, "field 'account'", TextView.class);
    // The description mentions only the method, because this id is bound for clicks and never
    // assigned to an activity field.
    view = Utils.findRequiredView(source, R.id.ll_spa, "method 'onViewClick'");
    viewLlSpa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_psd, "method 'onViewClick'");
    viewSettingsPsd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_quanxian, "method 'onViewClick'");
    viewLlQuanxian = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_message, "method 'onViewClick'");
    viewLlMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  /**
   * CallSuper means any subclass that overrides unbind must still call this one, or the views and
   * listeners stay attached.
   */
  @Override
  @CallSuper
  public void unbind() {
    ClassUserInfoActivity target = this.target;
    // The target is nulled on the next line, so a second unbind always ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references stops the activity from reaching views that belong to a layout it
    // is done with.
    target.llCall = null;
    target.settings_photo = null;
    target.iv_photo = null;
    target.tv_head_right = null;
    target.settings_name = null;
    target.name = null;
    target.iv_name_right = null;
    target.tv_className = null;
    target.settings_teach_subject = null;
    target.ll_classInName = null;
    target.subject_name = null;
    target.subject_arr = null;
    target.tv_spa = null;
    target.ll_panel_manager = null;
    target.ll_panel_other = null;
    target.tv_other_quanxian = null;
    target.ll_askOut = null;
    target.ll_bottom = null;
    target.tv_quanxian_head_teacher = null;
    target.tv_quanxian_head_des = null;
    target.other_quanxian_des = null;
    target.subject_line = null;
    target.spa_line = null;
    target.account_line = null;
    target.class_line = null;
    target.settings_account = null;
    target.account = null;

    // Each anonymous listener holds the final target captured in the constructor. Clearing the
    // listener removes the path from the view back to the activity, and nulling the field
    // afterwards leaves this binding holding no view.
    viewLlCall.setOnClickListener(null);
    viewLlCall = null;
    viewSettingsPhoto.setOnClickListener(null);
    viewSettingsPhoto = null;
    viewSettingsName.setOnClickListener(null);
    viewSettingsName = null;
    viewSettingsTeachSubject.setOnClickListener(null);
    viewSettingsTeachSubject = null;
    viewLlPanelManager.setOnClickListener(null);
    viewLlPanelManager = null;
    viewLlAskOut.setOnClickListener(null);
    viewLlAskOut = null;
    viewLlSpa.setOnClickListener(null);
    viewLlSpa = null;
    viewSettingsPsd.setOnClickListener(null);
    viewSettingsPsd = null;
    viewLlQuanxian.setOnClickListener(null);
    viewLlQuanxian = null;
    viewLlMessage.setOnClickListener(null);
    viewLlMessage = null;
  }
}
