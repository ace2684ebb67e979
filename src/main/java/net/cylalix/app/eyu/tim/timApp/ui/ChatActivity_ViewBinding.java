/*
 * Connects ChatActivity to its chat layout. The constructor looks up sixteen required views into
 * the activity's fields. Four of them, cancel, the right button, the topic link and the unread
 * bar, also send clicks to onClickView. unbind clears every field and detaches those four
 * listeners, and calling it twice throws.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import net.cylalix.app.eyu.tim.uiLibrary.ChatInput;
import net.cylalix.app.eyu.tim.uiLibrary.VoiceSendingView;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;

public class ChatActivity_ViewBinding implements Unbinder {
  private ChatActivity target;

  /**
   * The clickable views are held here as well as on the activity, because unbind needs them after
   * the activity's fields have been set to null.
   */
  private View cancelView;
  private View rightBtnView;
  private View lookTopicView;
  private View unreadLayoutView;

  @UiThread
  public ChatActivity_ViewBinding(ChatActivity target) {
    // With no root given, the decor view is searched, so setContentView must have run before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    this.target = target;

    // view is reused for each clickable lookup. It is found as a plain View first, so it can take
    // a listener, then cast to the field's type.
    View view;
    target.pageTitle = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'pageTitle'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", PullToRefreshListView.class);
    target.input = Utils.findRequiredViewAsType(source, R.id.input_panel, "field 'input'", ChatInput.class);
    target.voiceSendingView = Utils.findRequiredViewAsType(source, R.id.voice_sending, "field 'voiceSendingView'", VoiceSendingView.class);
    target.bottomUi = Utils.findRequiredViewAsType(source, R.id.bottom_ui, "field 'bottomUi'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClickView'");
    // castView throws with the field's name if the view at this id is not a TextView.
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
    cancelView = view;
    // All four listeners call the same onClickView and pass the clicked view as the argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.chatTitle = Utils.findRequiredViewAsType(source, R.id.chat_title, "field 'chatTitle'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.right_btn, "field 'rightBtn' and method 'onClickView'");
    target.rightBtn = Utils.castView(view, R.id.right_btn, "field 'rightBtn'", LinearLayout.class);
    rightBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", FrameLayout.class);
    target.discussClose = Utils.findRequiredViewAsType(source, R.id.discuss_close, "field 'discussClose'", TextView.class);
    view = Utils.findRequiredView(source, R.id.look_topic, "field 'lookTopic' and method 'onClickView'");
    target.lookTopic = Utils.castView(view, R.id.look_topic, "field 'lookTopic'", LinearLayout.class);
    lookTopicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.className = Utils.findRequiredViewAsType(source, R.id.class_name, "field 'className'", TextView.class);
    target.rightBtnImg = Utils.findRequiredViewAsType(source, R.id.right_btn_img, "field 'rightBtnImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.unread_layout, "field 'unreadLayout' and method 'onClickView'");
    target.unreadLayout = Utils.castView(view, R.id.unread_layout, "field 'unreadLayout'", LinearLayout.class);
    unreadLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.unreadCount = Utils.findRequiredViewAsType(source, R.id.unread_count, "field 'unreadCount'", TextView.class);
    target.tip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'tip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatActivity target = this.target;
    // A second unbind, or one made after target was cleared, fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to every bound view.
    target.pageTitle = null;
    target.mListView = null;
    target.input = null;
    target.voiceSendingView = null;
    target.bottomUi = null;
    target.cancel = null;
    target.chatTitle = null;
    target.rightBtn = null;
    target.root = null;
    target.discussClose = null;
    target.lookTopic = null;
    target.className = null;
    target.rightBtnImg = null;
    target.unreadLayout = null;
    target.unreadCount = null;
    target.tip = null;

    // Listeners are removed through the saved views, because the activity's fields were cleared
    // above.
    cancelView.setOnClickListener(null);
    cancelView = null;
    rightBtnView.setOnClickListener(null);
    rightBtnView = null;
    lookTopicView.setOnClickListener(null);
    lookTopicView = null;
    unreadLayoutView.setOnClickListener(null);
    unreadLayoutView = null;
  }
}
