/*
 * Screen that forwards a space post, optionally also posting the same text as a comment. It shows
 * a thumbnail and the post's title or text above an input box capped at 140 characters.
 * getInstance starts it with the post and the user as intent extras, and onCreate reads both back,
 * so neither may be missing. The forward button hands the work to SpatialHomeAdapterPresenter,
 * which reports back through the callback methods here; only the comment-success and forward
 * results act. On success the updated post is posted on EventBus so other screens can refresh
 * their counts.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.bumptech.glide.Glide;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialCommentBean;
import net.cylalix.app.eyu.ui.spatial.presenter.SpatialHomeAdapterPresenter;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * 转发空间内容的页面
 */

public class ForwardPopwindowUtil extends BaseActivity implements SpatialHomeAdapterPresenter.HomeAdapterPresenterCallback {


    @BindView(R.id.iv)
    public ImageView iv;

    @BindView(R.id.tv_content)
    public TextView tv_content;

    @BindView(R.id.et_content)
    public EditText et_content;

    @BindView(R.id.cb)
    public CheckBox cb;

    /**
     * Post being forwarded. Its commentNum and forwardNum are increased locally on success, and
     * this same object is what gets posted on EventBus.
     */
    SpatialBean bean;

    String content;

    /**
     * True while a forward request is pending. It is cleared by both the forward success and the
     * forward failure callbacks.
     */
    boolean isSend;

    JyUser mJyUser;

    /**
     * Created with this activity as its callback, so every presenter result lands in the methods
     * below.
     */
    SpatialHomeAdapterPresenter mSpatialHomeAdapterPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forward_pop);
        // Fills the @BindView fields and wires the @OnClick handler, which is why it must follow
        // setContentView.
        ButterKnife.bind(this, ForwardPopwindowUtil.this);

        bean = (SpatialBean) getIntent().getSerializableExtra("bean");
        mJyUser = (JyUser) getIntent().getSerializableExtra("mJyUser");
        mSpatialHomeAdapterPresenter = new SpatialHomeAdapterPresenter(this);
        // Resource posts show a file-type icon chosen by extension; other posts show their first
        // image through Glide. Either kind falls back to a plain opaque fill colour when there is
        // nothing to show.
        if (bean.typeName.equals("res")) {

            if (bean.resource_ext != null && !bean.resource_ext.trim().equals("")) {
                iv.setImageResource(getResourceIcon(bean.resource_ext));
            } else {
                iv.setBackgroundColor(0xffe6e3e3);
            }
        } else {
            if (bean.imgList != null && bean.imgList.size() > 0) {
                Glide.with(ForwardPopwindowUtil.this).load(bean.imgList.get(0).src).into(iv);
            } else {
                iv.setBackgroundColor(0xffe6e3e3);
            }
        }
        // The title takes precedence over the content. If both are empty, the view keeps whatever
        // text the layout gave it.
        if (!TextUtil.isEmpty(bean.title)) {
            tv_content.setText(bean.title);
        } else if (!TextUtil.isEmpty(bean.content)) {
            tv_content.setText(bean.content);
        }
        et_content.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = et_content.getSelectionStart();
                editEnd = et_content.getSelectionEnd();
                // Past 140 characters, a toast is shown and the one character before the cursor is
                // removed. Example: typing a 141st character at the end leaves the cursor at 141,
                // so the range 140 to 141 is deleted and the cursor is put back at 140.
                if (temp.length() > 140) {
                    Toast toast = Toast.makeText(ForwardPopwindowUtil.this, "限140字", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart - 1;
                    // setText runs this watcher again on the shortened text. At 140 characters
                    // that pass changes nothing.
                    et_content.setText(s.toString());
                    et_content.setSelection(tempSelection);
                }
            }
        });
        // The keyboard is opened at once so the user can type the forward message; onDestroy hides
        // it again.
        KeyboardUtils.showSoftInput(ForwardPopwindowUtil.this);//打开键盘
        isSend = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KeyboardUtils.hideSoftInput(ForwardPopwindowUtil.this);
    }

    /**
     * Starts this activity with the post and user under the same keys onCreate reads back.
     */
    public static void getInstance(Context mContext, SpatialBean bean, JyUser mJyUser) {
        Intent intent = new Intent(mContext, ForwardPopwindowUtil.class);
        intent.putExtra("bean", bean);
        intent.putExtra("mJyUser", mJyUser);
        mContext.startActivity(intent);
    }

    @OnClick(value = {R.id.tv_forward, R.id.tv_cancel})
    public void onViewClick(View view) {
        // The text is read on every click, including cancel, before the button is identified.
        content = et_content.getText().toString();
        if (view.getId() == R.id.tv_forward) {
            // Taps are ignored while a forward is pending. The flag is set before the request goes
            // out, so a second tap cannot send twice.
            if (!isSend) {
                if (bean.showForward) {
                    isSend = true;
                    showDialog();
                    sendForward(content);
                    // When the box is ticked, the same text also goes out as a comment. The
                    // comment's result does not touch isSend or the dialog.
                    if (cb.isChecked()) {
                        sendComment(content);
                    }
                } else {
                    ToastUtil.showToast(ForwardPopwindowUtil.this, "所选内容不可转发");
                }
            }
        } else if (view.getId() == R.id.tv_cancel) {
            finish();
        }
    }

    /*
    * 给空间发表评论
    */
    private void sendComment(String content) {
        // The comment is sent with the pId of the last comment in the list as its parent. For
        // example, with three comments the pId at index 2 is used; with none, an empty id is sent.
        String pCommentId = "";
        List<SpatialCommentBean> commentBeans = bean.commentList;
        if (commentBeans != null && commentBeans.size() > 0) {
            pCommentId = commentBeans.get(commentBeans.size() - 1).pId;
        }
        mSpatialHomeAdapterPresenter.sendComment(bean.id, pCommentId, content, mJyUser.getUsessionid());
    }

    /*
     * 转发空间内容
     */
    private void sendForward(String desc) {
        mSpatialHomeAdapterPresenter.sendForward(bean.id, desc, mJyUser.getUsessionid());
    }

    @Override
    public void onCancelPraiseEnd() {

    }

    @Override
    public void onSendPraiseStarted(SpatialBean bean) {

    }

    @Override
    public void onSendPraiseSuccessed(SpatialBean bean) {

    }

    @Override
    public void onSendPraiseFailed(SpatialBean bean, String errorMessage) {

    }

    @Override
    public void onDelSpatailStarted(SpatialBean bean) {

    }

    @Override
    public void onDelSpatailSuccessed(SpatialBean bean) {

    }

    @Override
    public void onDelSpatailFailed(SpatialBean bean, String errorMessage) {

    }

    @Override
    public void onSendCommentStarted(String content) {

    }

    @Override
    public void onSendCommentSuccessed(String content, String commentId) {
        // The receivers get the post with its comment count raised and type 0; forward success
        // uses type 1.
        bean.commentNum += 1;
        DongTDetailActivity.RefreshMsg msg = new DongTDetailActivity.RefreshMsg();
        msg.obj = bean;
        msg.type = 0;
        EventBus.getDefault().post(msg);
    }

    @Override
    public void onSendCommentFailed(String content, String errorMessage) {
    }

    @Override
    public void onSendForwardSuccessed() {
        ToastUtil.showToast(ForwardPopwindowUtil.this, "转发成功");
        dismissdialog();
        isSend = false;
        String sResplatformCode;
        // The post's own platform code is used when it has one; otherwise the fixed fallback code
        // is passed instead.
        if (!TextUtils.isEmpty(bean.getResource_platformcode())) {
            sResplatformCode = bean.getResource_platformcode();
        } else {
            sResplatformCode = "330000";
        }
        // Records the forward against the post's resource id and the user's person id before the
        // local counter is bumped.
        addSpreadPointAction(bean.resource_id, "2", "", "3", mJyUser.getPersonid(), sResplatformCode);
        bean.forwardNum += 1;
        DongTDetailActivity.RefreshMsg msg = new DongTDetailActivity.RefreshMsg();
        msg.obj = bean;
        msg.type = 1;
        EventBus.getDefault().post(msg);
        // A second event, separate from the refresh message, is posted for listeners of
        // SimpleTitleFragment messages.
        EventBus.getDefault().post(SimpleTitleFragment.SimpleMessage.MSG_SEND_SPAITL);
        // The screen closes only on success. The failure path below keeps it open, with isSend
        // reset so the user can retry.
        finish();
    }

    @Override
    public void onSendForwardFailed(String message) {
        ToastUtil.showToast(ForwardPopwindowUtil.this, message);
        isSend = false;
        dismissdialog();
    }

    @Override
    public void onGetCommentStarted() {

    }

    @Override
    public void onGetCommentSuccessed(String commentId) {

    }

    @Override
    public void onGetCommentFailed(String errorMessage) {

    }

    private int getResourceIcon(String fileExt) {
        // Unknown or null extensions keep this generic icon. Matching is done on the lower-cased
        // extension, so "DOCX" gets the same icon as "docx".
        int icon = R.drawable.icon_work_extra_other;
        if (fileExt != null) {
            String file_ext = fileExt.toLowerCase();
            if (file_ext.equals("doc") || file_ext.equals("docx")) {
                icon = R.drawable.icon_work_extra_doc;
            } else if (file_ext.equals("ppt") || file_ext.equals("pptx")) {
                icon = R.drawable.icon_work_extra_ppt;
            } else if (file_ext.equals("xls") || file_ext.equals("xlsx")) {
                icon = R.drawable.icon_work_extra_xls;
            } else if (file_ext.equals("mp3")) {
                icon = R.drawable.icon_work_extra_audio;
            } else if (file_ext.equals("mp4") || file_ext.equals("avi")) {
                icon = R.drawable.icon_work_extra_video;
            } else if (file_ext.equals("pdf")) {
                icon = R.drawable.icon_work_extra_pdf;
            } else if (file_ext.equals("png") || file_ext.equals("bmp") || file_ext.equals("gif") || file_ext.equals("jpg")
                    || file_ext.equals("jpeg")) {
                icon = R.drawable.icon_work_extra_image;
            } else if (file_ext.equals("txt")) {
                icon = R.drawable.icon_work_extra_txt;
            } else if (file_ext.equals("html")) {
                icon = R.drawable.icon_work_extra_html;
            } else if (file_ext.equals("url")) {
                icon = R.drawable.icon_work_extra_link;
            } else if (file_ext.equals("tir")) {
                icon = R.drawable.icon_work_extra_courseware;
            }
        }
        return icon;
    }
}
