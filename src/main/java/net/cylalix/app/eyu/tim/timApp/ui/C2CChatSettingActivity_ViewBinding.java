/*
 * Connects C2CChatSettingActivity to its layout. The constructor looks up four required views into
 * the activity's fields and hooks four click targets to onViewClick. unbind undoes both, and a
 * second call throws.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import net.cylalix.app.eyu.R;

/**
 * Binds four fields and four click targets (the raw ids of the @OnClick list, pinned in
 * public.xml: cancel, delete_history_message, message_top, message_not_disturb).
 */
public class C2CChatSettingActivity_ViewBinding implements Unbinder {
  private C2CChatSettingActivity target;

  private View[] clickViews;

  @UiThread
  public C2CChatSettingActivity_ViewBinding(C2CChatSettingActivity target) {
    // With no root given, the window's decor view is searched, so the content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public C2CChatSettingActivity_ViewBinding(final C2CChatSettingActivity target, View source) {
    this.target = target;

    target.done = Utils.findRequiredViewAsType(source, R.id.done, "field 'done'", TextView.class);
    target.pageTitle = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'pageTitle'", TextView.class);
    target.headImage = Utils.findRequiredViewAsType(source, R.id.head_image, "field 'headImage'", CircleImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    // Each of these ids must be present in the layout, or findRequiredView throws with the
    // description "method 'onViewClick'".
    int[] ids = {2131755286, 2131755440, 2131755441, 2131755442};
    // The views are kept so that unbind can remove their listeners; they have no fields on the
    // activity.
    clickViews = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      View view = Utils.findRequiredView(source, ids[i], "method 'onViewClick'");
      clickViews[i] = view;
      // The debouncing listener ignores a click that arrives before the previous one has been
      // handled.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClick(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    C2CChatSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind fail the check above.
    this.target = null;

    target.done = null;
    target.pageTitle = null;
    target.headImage = null;
    target.name = null;

    // Removing the listeners stops the views from keeping the activity reachable through them.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
  }
}
