/*
 * Connects DiscussTopicActivity's annotated fields and its click method to the views of the
 * layout. The constructor finds each required view by id under the given root, casts it to the
 * field's type and assigns it. It also attaches debouncing click listeners to the voice row and
 * the cancel button, and both forward to onViewClick. unbind undoes all of this, clearing the
 * fields and detaching the listeners, and a second unbind throws IllegalStateException.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.archives.NoScrollGridView;

public class DiscussTopicActivity_ViewBinding implements Unbinder {
  private DiscussTopicActivity target;

  /**
   * Kept only so unbind can remove the click listeners it added.
   */
  private View voiceLinearClick;
  private View cancelClick;

  @UiThread
  public DiscussTopicActivity_ViewBinding(DiscussTopicActivity target) {
    // Uses the window's decor view as the root, so setContentView must already have run, as it
    // does in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DiscussTopicActivity_ViewBinding(final DiscussTopicActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception when the id is missing or the view has another type; the
    // quoted text names the field in that error.
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.subject = Utils.findRequiredViewAsType(source, R.id.subject, "field 'subject'", TextView.class);
    target.voiceImg = Utils.findRequiredViewAsType(source, R.id.voice_img, "field 'voiceImg'", ImageView.class);
    target.voiceText = Utils.findRequiredViewAsType(source, R.id.voice_text, "field 'voiceText'", TextView.class);
    // The voice row is both a field and a click target, so it is found once, cast for the field
    // and remembered for unbind.
    view = Utils.findRequiredView(source, R.id.voice_linear, "field 'voiceLinear' and method 'onViewClick'");
    target.voiceLinear = Utils.castView(view, R.id.voice_linear, "field 'voiceLinear'", RelativeLayout.class);
    voiceLinearClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.imageLinear = Utils.findRequiredViewAsType(source, R.id.image_linear, "field 'imageLinear'", NoScrollGridView.class);
    target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", CircleImageView.class);
    target.pageTitle = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'pageTitle'", TextView.class);
    target.className = Utils.findRequiredViewAsType(source, R.id.class_name, "field 'className'", TextView.class);
    target.discussType = Utils.findRequiredViewAsType(source, R.id.discuss_type, "field 'discussType'", TextView.class);
    target.endTime = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'endTime'", TextView.class);
    // Cancel has a click binding but no field, so it is only looked up and given a listener.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onViewClick'");
    cancelClick = view;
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
    DiscussTopicActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.time = null;
    target.name = null;
    target.subject = null;
    target.voiceImg = null;
    target.voiceText = null;
    target.voiceLinear = null;
    target.imageLinear = null;
    target.head = null;
    target.pageTitle = null;
    target.className = null;
    target.discussType = null;
    target.endTime = null;

    voiceLinearClick.setOnClickListener(null);
    voiceLinearClick = null;
    cancelClick.setOnClickListener(null);
    cancelClick = null;
  }
}
