/*
 * Wires GroupChatSettingActivity's views for ButterKnife: the constructor finds each required view
 * by id under the given root and casts it into the activity's field, and for five ids it attaches
 * a click listener that forwards to onViewClick. unbind clears those fields and detaches the
 * listeners through the views kept here, and it may run only once per binding.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.archives.NoScrollGridView;

public class GroupChatSettingActivity_ViewBinding implements Unbinder {
  private GroupChatSettingActivity target;

  private View addMemberView;

  private View memberLinearView;

  private View messageTopView;

  private View cancelView;

  private View deleteHistoryMessageView;

  @UiThread
  public GroupChatSettingActivity_ViewBinding(GroupChatSettingActivity target) {
    // Searches from the decor view, so the activity's content view must be set first or the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupChatSettingActivity_ViewBinding(final GroupChatSettingActivity target, View source) {
    this.target = target;

    View view;
    // Views without a listener are only assigned to fields; nothing here keeps a reference to them
    // for unbind.
    target.done = Utils.findRequiredViewAsType(source, R.id.done, "field 'done'", TextView.class);
    target.pageTitle = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'pageTitle'", TextView.class);
    target.headImage = Utils.findRequiredViewAsType(source, R.id.head_image, "field 'headImage'", CircleImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", NoScrollGridView.class);
    target.exit = Utils.findRequiredViewAsType(source, R.id.exit, "field 'exit'", Button.class);
    // findRequiredView supplies the view and castView then checks that it is a RelativeLayout, and
    // each throws with the given description if the view is absent or of another type.
    view = Utils.findRequiredView(source, R.id.add_member, "field 'addMember' and method 'onViewClick'");
    target.addMember = Utils.castView(view, R.id.add_member, "field 'addMember'", RelativeLayout.class);
    addMemberView = view;
    // All five listeners funnel into the single onViewClick, which switches on the clicked view's
    // id; the debouncing base drops repeat clicks until it re-enables itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.tvMember = Utils.findRequiredViewAsType(source, R.id.tv_member, "field 'tvMember'", TextView.class);
    view = Utils.findRequiredView(source, R.id.member_linear, "field 'memberLinear' and method 'onViewClick'");
    target.memberLinear = Utils.castView(view, R.id.member_linear, "field 'memberLinear'", RelativeLayout.class);
    memberLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.openGroupImage = Utils.findRequiredViewAsType(source, R.id.open_group_image, "field 'openGroupImage'", ImageView.class);
    target.openGroup = Utils.findRequiredViewAsType(source, R.id.open_group, "field 'openGroup'", RelativeLayout.class);
    target.openGroupLinear = Utils.findRequiredViewAsType(source, R.id.open_group_linear, "field 'openGroupLinear'", LinearLayout.class);
    target.groupQrcode = Utils.findRequiredViewAsType(source, R.id.group_qrcode, "field 'groupQrcode'", RelativeLayout.class);
    target.notDisturbImg = Utils.findRequiredViewAsType(source, R.id.not_disturb_img, "field 'notDisturbImg'", ImageView.class);
    target.messageNotDisturb = Utils.findRequiredViewAsType(source, R.id.message_not_disturb, "field 'messageNotDisturb'", RelativeLayout.class);
    target.frequenceGroupImg = Utils.findRequiredViewAsType(source, R.id.frequence_group_img, "field 'frequenceGroupImg'", ImageView.class);
    target.frequenceGroup = Utils.findRequiredViewAsType(source, R.id.frequence_group, "field 'frequenceGroup'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.message_top, "field 'messageTop' and method 'onViewClick'");
    target.messageTop = Utils.castView(view, R.id.message_top, "field 'messageTop'", RelativeLayout.class);
    messageTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // cancel and delete_history_message have no field in the activity, so only the view reference
    // is kept here, solely to detach its listener later.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onViewClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_history_message, "method 'onViewClick'");
    deleteHistoryMessageView = view;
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
    GroupChatSettingActivity target = this.target;
    // Nulling target before the work makes a repeated unbind fail here instead of touching views
    // that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Field clearing goes through the local copy of target, which is why it was captured before
    // this.target was nulled.
    target.done = null;
    target.pageTitle = null;
    target.headImage = null;
    target.name = null;
    target.tvNumber = null;
    target.gridview = null;
    target.exit = null;
    target.addMember = null;
    target.tvMember = null;
    target.memberLinear = null;
    target.openGroupImage = null;
    target.openGroup = null;
    target.openGroupLinear = null;
    target.groupQrcode = null;
    target.notDisturbImg = null;
    target.messageNotDisturb = null;
    target.frequenceGroupImg = null;
    target.frequenceGroup = null;
    target.messageTop = null;

    // Detaching each listener removes the anonymous class that holds the activity, so the views no
    // longer keep the activity reachable.
    addMemberView.setOnClickListener(null);
    addMemberView = null;
    memberLinearView.setOnClickListener(null);
    memberLinearView = null;
    messageTopView.setOnClickListener(null);
    messageTopView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    deleteHistoryMessageView.setOnClickListener(null);
    deleteHistoryMessageView = null;
  }
}
