/*
 * Binds MessageNewFragment's views. The constructor looks each view up by id in the source view
 * and casts it into the matching fragment field. It also gives six views a debounced click
 * listener that forwards to the fragment's onViewClick. Those six views are kept so unbind can
 * detach their listeners after clearing every bound field; unbind may be called only once.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;

public class MessageNewFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value is how a second unbind call is detected.
   */
  private MessageNewFragment target;

  /**
   * These six fields keep the clickable views so unbind can remove their listeners; the
   * chat_container view is held only here, since the fragment has no field for it.
   */
  private View view2131690301;

  private View view2131690410;

  private View view2131690207;

  private View view2131690209;

  private View view2131692155;

  private View view2131692158;

  /**
   * Each lookup fails with an exception carrying the quoted description when the id is missing
   * from source, and castView fails likewise if the view is not of the stated type, so the layout
   * must contain all these ids.
   */
  @UiThread
  public MessageNewFragment_ViewBinding(final MessageNewFragment target, View source) {
    this.target = target;

    View view;
    target.discussNum = Utils.findRequiredViewAsType(source, R.id.discuss_num, "field 'discussNum'", TextView.class);
    target.chatNum = Utils.findRequiredViewAsType(source, R.id.chat_num, "field 'chatNum'", TextView.class);
    target.notice = Utils.findRequiredView(source, R.id.notice, "field 'notice'");
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.discussTv = Utils.findRequiredViewAsType(source, R.id.discuss_tv, "field 'discussTv'", TextView.class);
    target.chatTv = Utils.findRequiredViewAsType(source, R.id.chat_tv, "field 'chatTv'", TextView.class);
    // One lookup serves both the field and the click listener, which is why the description names
    // both the field and the method.
    view = Utils.findRequiredView(source, R.id.discuss_container, "field 'discussContainer' and method 'onViewClick'");
    target.discussContainer = Utils.castView(view, R.id.discuss_container, "field 'discussContainer'", FrameLayout.class);
    view2131690301 = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled and
    // reset on the next main-loop pass, and that state is shared by all such listeners, so rapid
    // taps on two of these views trigger only one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six listeners call the same onViewClick with the tapped view, so the fragment must
        // tell them apart by view id.
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rightBtn, "field 'rightBtn' and method 'onViewClick'");
    target.rightBtn = Utils.castView(view, R.id.rightBtn, "field 'rightBtn'", LinearLayout.class);
    view2131690410 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.change, "field 'change' and method 'onViewClick'");
    target.change = Utils.castView(view, R.id.change, "field 'change'", LinearLayout.class);
    view2131690207 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.networkTip, "field 'networkTip' and method 'onViewClick'");
    target.networkTip = Utils.castView(view, R.id.networkTip, "field 'networkTip'", Button.class);
    view2131690209 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // Bound as a plain View with no listener.
    target.discussNotice = Utils.findRequiredView(source, R.id.discuss_notice, "field 'discussNotice'");
    view = Utils.findRequiredView(source, R.id.add, "field 'add' and method 'onViewClick'");
    target.add = Utils.castView(view, R.id.add, "field 'add'", ImageView.class);
    view2131692155 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // Only a listener is attached here; no fragment field receives this view.
    view = Utils.findRequiredView(source, R.id.chat_container, "method 'onViewClick'");
    view2131692158 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  /**
   * Throws IllegalStateException on a second call, since target is already null by then.
   */
  @Override
  @CallSuper
  public void unbind() {
    MessageNewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so any later call sees null and throws.
    this.target = null;

    // Afterwards the fragment holds no reference to any of these views.
    target.discussNum = null;
    target.chatNum = null;
    target.notice = null;
    target.viewPager = null;
    target.discussTv = null;
    target.chatTv = null;
    target.discussContainer = null;
    target.rightBtn = null;
    target.change = null;
    target.networkTip = null;
    target.discussNotice = null;
    target.add = null;

    // The listeners capture target, so they are detached to stop the views referring to the
    // fragment, and then the stored views themselves are released.
    view2131690301.setOnClickListener(null);
    view2131690301 = null;
    view2131690410.setOnClickListener(null);
    view2131690410 = null;
    view2131690207.setOnClickListener(null);
    view2131690207 = null;
    view2131690209.setOnClickListener(null);
    view2131690209 = null;
    view2131692155.setOnClickListener(null);
    view2131692155 = null;
    view2131692158.setOnClickListener(null);
    view2131692158 = null;
  }
}
