/*
 * Shows the detail page for one resource handed over in the launching Intent: a content fragment
 * is chosen from the resource's format and URL, and the title bar, bottom action bar and comment
 * bar are shown or hidden by resource type, by the caller's "open" level and by the user's type. A
 * download runs through xUtils HttpUtils into the resource's download path; isDownloading and
 * mDownloadHandler track it, and the buttons switch to an "open" state once that file exists.
 * Opening copies the file into the resources folder and either renders it in the embedded
 * TbsReaderView or passes it to FileUtil.openFile. Collect, uncollect, delete and comment actions
 * send JSON through BaseWebLoadManager or the RxJava-based HttpApi, show a toast with the outcome
 * and, after a delete, finish and broadcast. onCreate calls its setup methods in a fixed order,
 * because later steps read the views and the extType that earlier steps set.
 */
package net.cylalix.app.eyu.ui.resource_module;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import cn.jzvd.JZVideoPlayer;

import com.MobClass;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nicevideoplayer.NiceVideoPlayerManager;
import com.tencent.smtt.sdk.TbsReaderView;
import com.tencent.smtt.sdk.TbsReaderView.ReaderCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager.OnWebLoadListener;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.activity.ResourceTipOffActivity;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.CollectionResBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.BaseResponseResult;
import net.cylalix.app.eyu.recast.utils.ToastUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.addressbook.ChooseContactActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.netdisk.EditTagActivity;
import net.cylalix.app.eyu.ui.netdisk.ResourceShareExpandDialog;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every button wired in initView, initCommentView and initFunctionBtn reports to onClick here. As
 * the ReaderCallback, the activity is passed to the TbsReaderView constructor in initX5.
 */
public class ResourcesDetailDefaultActivity extends BaseActivity implements
        OnClickListener, ReaderCallback {

    /**
     * Logged-in user, read in onCreate from the application's object store under "eyu.user". Its
     * person id, session id and platform codes fill every request body below. Its user type
     * decides in enableSomeFunction whether push and more stay visible.
     */
    private JyUser jyUser;

    public ImageButton rightBtn;
    public TextView tvTitle;
    /**
     * Taken from the "resourceInfo" Serializable extra. onCreate finishes at once when it is
     * missing and skips all setup, so the other methods read it without a null check.
     */
    private ResourcesBean resourceInfo;
    /**
     * layout_top is toggled by onAttacher. layout_bottom_button is hidden while a download runs
     * and brought back by downloadEnd. mDownload_bottom_info_layout holds the progress bar, size
     * text and cancel button, and is visible only from downLoadFile until downloadEnd.
     */
    private LinearLayout layout_top, layout_bottom_button,
            mDownload_bottom_info_layout;
    /**
     * submitComment sends this action as a broadcast after the server accepts a comment.
     */
    public static String ACTION_COMMENT_SUCCESS = "COMMENT_SUCCESS";
    /**
     * layoutBottom is the whole bottom area. layoutBottom_cur is looked up by
     * R.id.layout_bottom_button, the same id as layout_bottom_button, so both fields refer to one
     * view and hiding through either hides the button row.
     */
    private View layoutBottom, layoutBottom_cur;

    /**
     * Shown by enableSomeFunction for OPEN_SOME and OPEN_NONE. It holds BtnDownloadonly, which
     * shares the download click path with btn_download.
     */
    private View layout_bottom_downloadonly;

    /**
     * Becomes true only in the download's onStart callback. It is cleared on success, failure,
     * cancel and in onDestroy. While it is true, back, leftBtn and leftBtnClose ask whether to
     * cancel instead of finishing, and the download buttons only show a toast.
     */
    private boolean isDownloading = false;
    private HttpUtils mHttpUtils;
    /**
     * Set when downLoadFile starts a transfer. It is cleared only by downloadCancel and onDestroy,
     * so it stays set after a finished download. onDestroy then cancels it but deletes the file
     * only if isDownloading is still true.
     */
    private HttpHandler<File> mDownloadHandler;
    private ImageButton mDownloadCancelButton;
    private ProgressBar mProgressBar;
    private TextView mUploadSize;
    /**
     * Bottom-row buttons. initFunctionBtn shows or hides them for each resource type and
     * enableSomeFunction overrides that for students and parents. BtnDownloadonly is the single
     * button of the download-only bar.
     */
    private Button btn_push_class, btn_collect, btn_edit_tag, btn_download,
            btn_share, btn_more, BtnDownloadonly;
    /**
     * The dividers next to the bottom buttons; initFunctionBtn hides or shows each one together
     * with the button it separates.
     */
    private View line0, line1, line2, line3, line4;
    /**
     * Comment bar. It is visible only for type 4 resources, or for type 0 resources whose type
     * field is "0"; initCommentView and deleteCommentView both apply this rule.
     */
    private LinearLayout ll_comment;
    private EditText et_comment;
    private ImageView iv_comment_chat, iv_comment_colect, iv_comment_share;

    /**
     * Required by ReaderCallback; events reported by the reader view are ignored.
     */
    @Override
    public void onCallBackAction(Integer action, Object data, Object extra) {

    }

    /**
     * Created once in initX5 and stopped in onDestroy. It fills rtContainerDoc, which is visible
     * only while a document is being shown. mFilePath holds the download path read when the reader
     * was set up.
     */
    private TbsReaderView mTbsReaderView;
    RelativeLayout rtContainerDoc;
    private String mFilePath;

    /**
     * Unlike the other overloads, this one starts for a result with request code 100. Every
     * overload puts the bean under "resourceInfo". onCreate falls back to open 0 (OPEN_SOME) and
     * isHideExtra true when those extras are absent.
     */
    public static void launchActivity(FragmentActivity activity,
                                      ResourcesBean resourceInfo) {
        Intent intent = new Intent(activity,
                ResourcesDetailDefaultActivity.class);
        intent.putExtra("resourceInfo", resourceInfo);
        activity.startActivityForResult(intent, 100);
    }

    public static void launchActivity(Context activity,
                                      ResourcesBean resourceInfo) {
        Intent intent = new Intent(activity,
                ResourcesDetailDefaultActivity.class);
        intent.putExtra("resourceInfo", resourceInfo);
        activity.startActivity(intent);
    }

    /**
     * open should be OPEN_SOME, OPEN_NONE or OPEN_ALL; onCreate stores it in the field open, which
     * controls rightBtn and which menu opens.
     */
    public static void launchActivity(Context activity,
                                      ResourcesBean resourceInfo, int open) {
        Intent intent = new Intent(activity,
                ResourcesDetailDefaultActivity.class);
        intent.putExtra("resourceInfo", resourceInfo);
        intent.putExtra("open", open);
        activity.startActivity(intent);
    }

    /*
     *是否隐藏标记
     */
    public static void launchActivity(Context activity,
                                      ResourcesBean resourceInfo, boolean isHideExtra) {
        // isHideExtra ends up in isEditShare. Passing false hides btn_edit_tag and line1 in
        // onCreate, and lets onAttacher bring the bottom bar back for the audio and other-file
        // layouts.
        Intent intent = new Intent(activity,
                ResourcesDetailDefaultActivity.class);
        intent.putExtra("resourceInfo", resourceInfo);
        intent.putExtra("isHideExtra", isHideExtra);
        activity.startActivity(intent);
    }

    public static void launchActivity(Context activity,
                                      ResourcesBean resourceInfo, boolean isHideExtra, int open) {
        // Combines both extras above: isHideExtra goes to isEditShare and open selects the menu
        // level.
        Intent intent = new Intent(activity,
                ResourcesDetailDefaultActivity.class);
        intent.putExtra("resourceInfo", resourceInfo);
        intent.putExtra("open", open);
        intent.putExtra("isHideExtra", isHideExtra);
        activity.startActivity(intent);
    }

    /*
     *分享标记
     */
    public static void launchActivity(Context activity,
                                      ResourcesBean resourceInfo, String chartshare) {
        Intent intent = new Intent(activity,
                ResourcesDetailDefaultActivity.class);
        intent.putExtra("resourceInfo", resourceInfo);
        intent.putExtra("chartshare", chartshare);
        activity.startActivity(intent);
    }

    public static void launchActivity(Context activity,
                                      ResourcesBean resourceInfo, String chartshare, int open) {
        Intent intent = new Intent(activity,
                ResourcesDetailDefaultActivity.class);
        intent.putExtra("resourceInfo", resourceInfo);
        intent.putExtra("chartshare", chartshare);
        intent.putExtra("open", open);
        activity.startActivity(intent);
    }

    /**
     * Records which fragment getExtFragment chose: 0 for FMT02 (image fragment), 1 for FMT03
     * (audio), 2 for FMT04 (video), 3 for the other-file fragment and 4 for the URL preview. It
     * keeps the default 4 until getExtFragment runs, and onCreate and onAttacher branch on it.
     */
    private int extType = 4;
    /**
     * With OPEN_ALL, rightBtn and btn_more open the in-class sheet from showExpandDialog; any
     * other level opens ResourceShareExpandDialog. OPEN_NONE also hides rightBtn. OPEN_SOME and
     * OPEN_NONE switch the bottom area to the download-only bar.
     */
    public static int OPEN_SOME = 0;
    public static int OPEN_NONE = 1;
    public static int OPEN_ALL = 2;
    /**
     * Read from the "isHideExtra" extra with default true. False hides the edit-tag button and is
     * a precondition for onAttacher to show the bottom bar again.
     */
    private boolean isEditShare = true;
    public int open = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.netdisk_resources_detail_default_activity_new);
        // All four values are read before any view setup, because initView, enableSomeFunction and
        // initFunctionBtn use them straight away.
        resourceInfo = (ResourcesBean) getIntent().getSerializableExtra(
                "resourceInfo");
        isEditShare = getIntent().getBooleanExtra("isHideExtra", true);
        open = getIntent().getIntExtra("open", 0);
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");

        // finish() does not end onCreate, so the else branch is what keeps the setup below from
        // dereferencing the null resource.
        if (resourceInfo == null) {
            ToastUtils.showShort("资源信息错误");
            finish();
        } else {
            // initView must run first because the other steps use the views it finds. initX5,
            // called at its end, may already show a document that was downloaded earlier.
            initView();
            initCommentView();
            enableSomeFunction();
            initFunctionBtn();
            // getExtFragment sets extType and may swap leftBtn for leftBtnClose. It must run
            // before the extType check below, which would otherwise always see the default 4.
            Fragment fragment = getExtFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment).commit();

            // For image, audio and video fragments the bottom bar is hidden, the title turns white
            // and the back and more icons switch to their image-page variants. Audio gets a
            // transparent bar, video hides the whole top area, and image gets a black bar.
            if (extType == 2 || extType == 0 || extType == 1) {
                layoutBottom.setVisibility(View.GONE);

                if (extType == 1) {
                    findViewById(R.id.layout_parent).setBackgroundColor(
                            Color.TRANSPARENT);
                    findViewById(R.id.title_bar).setBackgroundColor(
                            Color.TRANSPARENT);
                } else if (extType == 2) {
                    findViewById(R.id.layout_parent).setBackgroundColor(
                            Color.TRANSPARENT);
                    findViewById(R.id.layout_top).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.layout_parent).setBackgroundColor(
                            Color.BLACK);
                    findViewById(R.id.title_bar).setBackgroundColor(
                            Color.BLACK);
                }
                findViewById(R.id.title_line).setVisibility(View.GONE);
                tvTitle.setTextColor(Color.WHITE);
                ((ImageButton) findViewById(R.id.leftBtn))
                        .setImageResource(R.drawable.netdisk_detail_image_back_icon);
                // rightBtn is forced visible for the three media layouts, whatever initFunctionBtn
                // chose; the OPEN_NONE check further down can still hide it.
                rightBtn.setImageResource(R.drawable.netdisk_detail_image_more_icon);
                rightBtn.setVisibility(View.VISIBLE);
                rightBtn.setOnClickListener(this);
            }
            if (!isEditShare) {
                line1.setVisibility(View.GONE);
                btn_edit_tag.setVisibility(View.GONE);
            }

            // Records a browse event whose name depends on the file extension.
            doUmengResourceEvent();
            // Runs last so that it overrides every earlier VISIBLE on rightBtn. INVISIBLE keeps
            // the button's space in the title bar, whereas GONE would remove it.
            if (open == OPEN_NONE) {
                rightBtn.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void enableSomeFunction() {
        // If the file is already at its download path, BtnDownloadonly becomes "open". setBounds
        // is needed because setCompoundDrawables uses the drawable's own bounds, which are empty
        // until set.
        if (isFileExists()) {
            BtnDownloadonly.setText("打开");
            Drawable img_off = getResources().getDrawable(
                    R.drawable.netdisk_detail_icon_download_open);
            img_off.setBounds(0, 0, img_off.getMinimumWidth(),
                    img_off.getMinimumHeight());
            BtnDownloadonly.setCompoundDrawables(null, img_off, null, null);
        }
        // For OPEN_NONE and OPEN_SOME the full button row is replaced by the download-only bar.
        // With OPEN_ALL the row chosen by initFunctionBtn stays.
        if (open == OPEN_NONE || open == OPEN_SOME) {
            layoutBottom.setVisibility(View.VISIBLE);
            layoutBottom_cur.setVisibility(View.GONE);
            layout_bottom_downloadonly.setVisibility(View.VISIBLE);
        }
        // Students and parents never see push-to-class or more; share is forced visible for them.
        // initFunctionBtn runs afterwards and can change btn_more and btn_share again for resource
        // types 0 to 3.
        if (jyUser.getUsertype().equals(UserType.STUDENT.toString())
                || jyUser.getUsertype().equals(UserType.PARENT.toString())) {
            btn_push_class.setVisibility(View.GONE);
            btn_more.setVisibility(View.GONE);
            btn_share.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Hides the title area and the bottom bar outright; unlike onAttacher it never shows them
     * again.
     */
    public void setTopGone() {
        findViewById(R.id.layout_top).setVisibility(View.GONE);
        layoutBottom.setVisibility(View.GONE);
    }

    private void initFunctionBtn() {
        // For resource types 0 to 3, btn_download reads "open" when the file already exists. Type
        // 4 keeps its original label.
        if ((3 == resourceInfo.getResourceType()
                || 2 == resourceInfo.getResourceType()
                || resourceInfo.getResourceType() == 1 || resourceInfo
                .getResourceType() == 0) && isFileExists()) {
            btn_download.setText("打开");
            Drawable img_off = getResources().getDrawable(
                    R.drawable.netdisk_detail_icon_download_open);
            img_off.setBounds(0, 0, img_off.getMinimumWidth(),
                    img_off.getMinimumHeight());
            btn_download.setCompoundDrawables(null, img_off, null, null);
        }

        // Formats other than FMT02, FMT03 and FMT04: format "0" hides the bottom bar and any other
        // format shows the button row. The three media formats hide the bottom bar. In every
        // branch rightBtn is shown unless open is OPEN_NONE.
        if (!resourceInfo.getFormat().equals("FMT04")
                && !resourceInfo.getFormat().equals("FMT03")
                && !resourceInfo.getFormat().equals("FMT02")) {
            if (resourceInfo.getFormat().equals("0")) {
                // 收藏网页
                layoutBottom.setVisibility(View.GONE);
                if (open != OPEN_NONE) {
                    rightBtn.setVisibility(View.VISIBLE);
                }
            } else {
                // 文档和文件
                layout_bottom_button.setVisibility(View.VISIBLE);
                if (open != OPEN_NONE) {
                    rightBtn.setVisibility(View.VISIBLE);
                }
            }
        } else {
            layoutBottom.setVisibility(View.GONE);
            if (open != OPEN_NONE) {
                rightBtn.setVisibility(View.VISIBLE);
            }
        }

        // Sets the buttons per resource type. For example, type 0 shows edit-tag and more and
        // hides collect and share, while types 2 and 3 show collect and share and hide edit-tag
        // and more. Type 4 hides both bottom containers and relies on rightBtn.
        if (resourceInfo.getResourceType() == 1) {
            // 我的课本资源
            btn_collect.setVisibility(View.GONE);
            line0.setVisibility(View.GONE);
            btn_edit_tag.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            btn_share.setVisibility(View.VISIBLE);
            line3.setVisibility(View.VISIBLE);
            btn_more.setVisibility(View.VISIBLE);
            line4.setVisibility(View.VISIBLE);
        } else if (resourceInfo.getResourceType() == 0) {
            // 我的网盘资源
            btn_collect.setVisibility(View.GONE);
            line0.setVisibility(View.GONE);
            btn_edit_tag.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
            btn_share.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);
            btn_more.setVisibility(View.VISIBLE);
            line4.setVisibility(View.VISIBLE);
        } else if (resourceInfo.getResourceType() == 4) {
            // 个人空间资源
            layoutBottom.setVisibility(View.GONE);
            layoutBottom_cur.setVisibility(View.GONE);
            if (open != OPEN_NONE) {
                rightBtn.setVisibility(View.VISIBLE);
            }
        } else if (resourceInfo.getResourceType() == 3
                || resourceInfo.getResourceType() == 2) {
            // 课本资源
            btn_collect.setVisibility(View.VISIBLE);
            line0.setVisibility(View.VISIBLE);
            btn_edit_tag.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            btn_share.setVisibility(View.VISIBLE);
            line3.setVisibility(View.VISIBLE);
            btn_more.setVisibility(View.GONE);
            line4.setVisibility(View.GONE);
        }

        // Listeners are attached whatever the visibility, so a button shown again later, for
        // example by downloadEnd, works without being wired again.
        btn_push_class.setOnClickListener(this);
        btn_collect.setOnClickListener(this);
        btn_edit_tag.setOnClickListener(this);
        btn_download.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        btn_more.setOnClickListener(this);
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.title);
        layoutBottom = findViewById(R.id.layout_bottom);
        layout_bottom_downloadonly = findViewById(R.id.layout_bottom_downloadonly);
        // layoutBottom_cur starts visible here; enableSomeFunction hides it for OPEN_SOME and
        // OPEN_NONE.
        layoutBottom_cur = findViewById(R.id.layout_bottom_button);
        BtnDownloadonly = (Button) findViewById(R.id.btn_download_only);
        layoutBottom_cur.setVisibility(View.VISIBLE);

        tvTitle.setText(resourceInfo.getTitle());
        rightBtn = (ImageButton) findViewById(R.id.rightBtn);

        // leftBtn and leftBtnClose end in the same onClick case. getExtFragment shows leftBtnClose
        // instead of leftBtn for URL previews.
        findViewById(R.id.leftBtn).setOnClickListener(this);

        rightBtn.setOnClickListener(this);
        findViewById(R.id.leftBtnClose).setOnClickListener(this);

        layout_top = (LinearLayout) findViewById(R.id.layout_top);
        mDownload_bottom_info_layout = (LinearLayout) findViewById(R.id.download_bottom_info_layout);
        // Clicks on the progress area are routed to onClick, which has no case for this view, so
        // they do nothing; cancelling goes through mDownloadCancelButton.
        mDownload_bottom_info_layout.setOnClickListener(this);
        mDownloadCancelButton = (ImageButton) findViewById(R.id.download_cacel);
        mDownloadCancelButton.setOnClickListener(this);
        mUploadSize = (TextView) findViewById(R.id.uploadsize);
        mProgressBar = (ProgressBar) findViewById(R.id.download_progress);
        BtnDownloadonly.setOnClickListener(this);

        layout_bottom_button = (LinearLayout) findViewById(R.id.layout_bottom_button);
        btn_push_class = (Button) findViewById(R.id.btn_push_class);
        btn_collect = (Button) findViewById(R.id.btn_collect);
        btn_edit_tag = (Button) findViewById(R.id.btn_edit_tag);
        btn_download = (Button) findViewById(R.id.btn_download);
        btn_share = (Button) findViewById(R.id.btn_share);
        btn_more = (Button) findViewById(R.id.btn_more);

        line0 = findViewById(R.id.line0);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);
        line4 = findViewById(R.id.line4);


        // Runs last in initView because it needs resourceInfo and calls isFileExists and
        // displayFile, which use rtContainerDoc found inside initX5.
        this.initX5();
    }

    private void initCommentView() {
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        et_comment = (EditText) findViewById(R.id.et_comment);
        iv_comment_chat = (ImageView) findViewById(R.id.iv_comment_chat);
        iv_comment_colect = (ImageView) findViewById(R.id.iv_comment_colect);
        iv_comment_share = (ImageView) findViewById(R.id.iv_comment_share);

        iv_comment_chat.setOnClickListener(this);
        iv_comment_colect.setOnClickListener(this);
        iv_comment_share.setOnClickListener(this);

        // The IME send action submits the comment. Returning false leaves the event unconsumed, so
        // the keyboard still does its default handling.
        et_comment.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    submitComment();
                }
                return false;
            }
        });

        // Non-image formats get a white bar with dark icons and text. FMT02, whose image page uses
        // a black background, keeps a black bar and only lightens the hint colour.
        if (!"FMT02".equals(resourceInfo.getFormat())) {
            ll_comment.setBackgroundColor(getResources().getColor(android.R.color.white));
            et_comment.setBackground(getResources().getDrawable(R.drawable.edit_round_bg));
            iv_comment_chat.setImageResource(R.drawable.comment_chart);
            iv_comment_colect.setImageResource(R.drawable.comment_colect);
            iv_comment_share.setImageResource(R.drawable.comment_share);
            et_comment.setTextColor(getResources().getColor(android.R.color.black));
        } else {
            ll_comment.setBackgroundColor(getResources().getColor(android.R.color.black));
            et_comment.setHintTextColor(getResources().getColor(R.color.gray_light));
        }
        // Same visibility rule as in deleteCommentView: type 4, or type 0 with type field "0". The
        // bar keeps its layout default otherwise.
        if (4 == resourceInfo.getResourceType()
                || (resourceInfo.getResourceType() == 0 && "0"
                .equals(resourceInfo.getType()))) {
            ll_comment.setVisibility(View.VISIBLE);
        }
    }

    public void submitComment() {
        // A new manager is created for each submission. The listener is set before
        // startWorkJSONObjectLoad so that OnStart can show the wait dialog.
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new OnWebLoadListener<String>() {

            @Override
            public void OnStart() {
                showDialog("请稍候");
            }

            @Override
            public void OnError(String error) {
                // The dialog is dismissed only while the activity is not finishing, which avoids
                // touching a window that is being torn down; the toast still shows in OnEnd.
                if (!isFinishing()) {
                    dismissdialog();
                    ToastUtils.showShort(error);
                }
            }

            @Override
            public void OnEnd(String result) {
                if (!isFinishing()) {
                    dismissdialog();
                }
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A result of "000000" counts as success: the input is cleared,
                        // ACTION_COMMENT_SUCCESS is broadcast and a toast confirms. Any other code
                        // shows the server's "desc" text. Unparsable JSON and a null result show
                        // failure toasts.
                        if (jsonObject.optString("result").equals("000000")) {
                            et_comment.setText("");
                            Intent intent = new Intent(ACTION_COMMENT_SUCCESS);
                            sendBroadcast(intent);
                            ToastUtils.showShort("提交成功");
                        } else {
                            ToastUtils.showShort(jsonObject.optString("desc"));
                        }
                    } catch (JSONException e) {
                        ToastUtils.showShort("提交失败，请检查您的网络状况");
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showShort("提交失败");

                }
            }
        });
        JSONObject params = new JSONObject();
        try {
            // Body fields: commentType is fixed to "2"; userAvatar is QUERYHEADBYID with the
            // person id appended; content carries the resource's source URL. put failures are only
            // logged, so the request still goes out with whatever fields were set.
            params.put("commentType", "2");
            params.put("commentContent", et_comment.getText().toString());
            params.put("userId", jyUser.getPersonid());
            params.put("realName", jyUser.getName());
            params.put("userAvatar", HttpActions.QUERYHEADBYID
                    + jyUser.getPersonid());
            params.put("resId", resourceInfo.getResId());
            params.put("content", resourceInfo.getSoruceUrl());// 资源路径
        } catch (Exception e) {
            e.printStackTrace();
        }
        manager.startWorkJSONObjectLoad(HttpActions.COMMENT, params);
    }

    private Fragment getExtFragment() {
        Fragment fragment = null;
        // Only resources with a file extension record the "JF000370" point event here and can take
        // a media fragment. FMT04, FMT03 and FMT02 return early with extType 2, 1 and 0. The audio
        // fragment also receives open.
        if (resourceInfo.getFileExt() != null) {
            addpoint(jyUser.getPersonid(), "JF000370",
                    jyUser.getLoginPlatformCode(), resourceInfo.getResId());
            if (resourceInfo.getFormat().equals("FMT04")) {
                extType = 2;
                return ResourcesDetailVideoFragment.newInstance(resourceInfo);
            } else if (resourceInfo.getFormat().equals("FMT03")) {
                extType = 1;
                return ResourcesDetailAudioFragment.newInstance(resourceInfo,
                        open);
            } else if (resourceInfo.getFormat().equals("FMT02")) {
                extType = 0;
                return ResourcesDetailImageFragment.newInstance(resourceInfo);
            }

        }

        // Reached for non-media formats and for a null extension. A non-empty URL selects the
        // preview fragment (extType 4) and swaps leftBtn for leftBtnClose; otherwise the
        // other-file fragment is used with extType 3. Example: extension null and URL "" gives
        // extType 3.
        if (!TextUtils.isEmpty(resourceInfo.getUrl())) {
            extType = 4;
            findViewById(R.id.leftBtn).setVisibility(View.GONE);
            findViewById(R.id.leftBtnClose).setVisibility(View.VISIBLE);
            if (open != OPEN_NONE) {
                rightBtn.setVisibility(View.VISIBLE);
            }
            fragment = ResourcesDetailPreviewFragment.newInstance(resourceInfo);
        } else {
            extType = 3;
            fragment = ResourcesDetailOtherFragment.newInstance(resourceInfo);
        }

        return fragment;
    }

    public void onAttacher() {
        // Toggles the chrome. Hiding removes both bars. Showing always restores the top bar, but
        // the bottom bar only for extType 1 or 3, with isEditShare false, in portrait. Example:
        // audio opened with isHideExtra false in portrait gets the bottom bar back; opened with
        // the default true, it stays hidden.
        if (layout_top.getVisibility() == View.VISIBLE) {
            layout_top.setVisibility(View.GONE);
            layoutBottom.setVisibility(View.GONE);
        } else {
            layout_top.setVisibility(View.VISIBLE);
            if (extType != 4 && extType != 0 && extType != 2 && !isEditShare
                    && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                layoutBottom.setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean deleteCommentView() {
        // Returns true when the comment bar was hidden and false when the visibility rule keeps it
        // shown.
        boolean part = false;
        if (4 == resourceInfo.getResourceType()
                || (resourceInfo.getResourceType() == 0 && "0"
                .equals(resourceInfo.getType()))) {
            ll_comment.setVisibility(View.VISIBLE);
        } else {
            ll_comment.setVisibility(View.GONE);
            part = true;
        }
        return part;
    }

    public void invisibilityTopAndBottom() {
        // Only layout_top is hidden; the bottom bar is left as it is.
        layout_top.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // A running transfer is cancelled. Its partial file is deleted only if isDownloading is
        // still true, so a file whose download completed is kept. The reader is stopped last.
        super.onDestroy();
        if (mDownloadHandler != null) {
            mDownloadHandler.cancel();
            mDownloadHandler = null;
            if (isDownloading) {
                isDownloading = false;
                deleteFile();
            }
        }
        if (mTbsReaderView != null) mTbsReaderView.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtnClose:
            case R.id.leftBtn:
                // While a download runs, closing asks for confirmation through the cancel dialog
                // instead of leaving with a half-written file.
                if (isDownloading) {
                    showDownloadCancelDialog();
                } else {
                    finish();
                }
                break;

            case R.id.rightBtn:
                // OPEN_ALL opens the in-class action sheet anchored to rightBtn; any other level
                // opens ResourceShareExpandDialog instead.
                if (OPEN_ALL == open) {
                    showExpandDialog(rightBtn, resourceInfo);
                } else {
                    new ResourceShareExpandDialog(this, resourceInfo).show();
                }
                break;
            case R.id.btn_delete:
                // 删除资源
                showDeleteTipDialog();
                break;
            case R.id.btn_more:
                // 显示更多功能
                if (OPEN_ALL == open) {
                    showExpandDialog(btn_more, resourceInfo);
                } else {
                    new ResourceShareExpandDialog(this, resourceInfo).show();
                }
                break;
            case R.id.btn_collect:
                resourceCollect();
                break;

            case R.id.btn_edit_tag:
                // 编辑标签
                editTab();
                break;

            case R.id.btn_share:
                shared();
                break;

            case R.id.btn_download_only:
            case R.id.btn_download: {
                // Shared by btn_download and BtnDownloadonly, in this order: a running download
                // only shows a toast, an existing file is opened, and otherwise the download
                // starts.
                if (isDownloading) {
                    ToastUtil.showToast(ResourcesDetailDefaultActivity.this,
                            "正在下载");
                } else if (isFileExists()) {
                    openfile();// 打开文件
                } else {
                    downLoadFile();
                }
            }
            break;

            case R.id.btn_push_class:
                pushToClass();
                break;

            case R.id.download_cacel:
                showDownloadCancelDialog();
                break;
            case R.id.iv_comment_chat:
                // Opens the comment list for this resource, passing the same bean under
                // "resourceInfo".
                Intent intent = new Intent(this, CommentDetailsActivity.class);
                intent.putExtra("resourceInfo", resourceInfo);
                startActivity(intent);
                break;
            case R.id.iv_comment_colect:
                resourceCollect();
                break;
            case R.id.iv_comment_share:
                shared();
                break;

            default:
                break;
        }// switch

    }

    public void shared() {
        // Records the share event and the "RESOURCE-JXB008" action, then opens
        // ChooseContactActivity with the bean under "resourceBean".
        UmengEvent.addNetdiskEvent(
                ResourcesDetailDefaultActivity.this,
                "action_person_resource_share_to_student");
        addAction("RESOURCE-JXB008");
        Intent studentintent = new Intent(ResourcesDetailDefaultActivity.this,
                ChooseContactActivity.class);

        studentintent.putExtra("resourceBean", resourceInfo);
        startActivity(studentintent);
    }

    void downLoadFile() {
        // For types 0 to 3 the button row is hidden during the transfer, and for type 4 the
        // comment bar is hidden. downloadEnd restores both.
        if (3 == resourceInfo.getResourceType()
                || 2 == resourceInfo.getResourceType()
                || resourceInfo.getResourceType() == 1 || resourceInfo
                .getResourceType() == 0) {
            layout_bottom_button.setVisibility(View.GONE);
        }
        if (4 == resourceInfo.getResourceType()) {
            ll_comment.setVisibility(View.GONE);
        }
        mDownload_bottom_info_layout.setVisibility(View.VISIBLE);

        String filePath = resourceInfo.getDownLoadFilePath();
        Log.d("ResourcesDetailDefaultActivity downLoadFile:" + filePath);
        Log.d("ResourcesDetailDefaultActivity downLoadUrl:"
                + resourceInfo.getDownUrl());
        mHttpUtils = new HttpUtils();
        String finalFilePath = filePath;
        // Progress is counted in bytes as an int, using the bean's file length as the maximum, so
        // the bar covers lengths up to Integer.MAX_VALUE.
        mProgressBar.setMax((int) resourceInfo.getFileLength());
        mProgressBar.setProgress(0);
        mUploadSize.setText("下载中...");
        String downloadurl = resourceInfo.getDownUrl();
        // The target is the bean's download path, which isFileExists checks later. The returned
        // handler is kept so that downloadCancel and onDestroy can stop the transfer.
        mDownloadHandler = mHttpUtils.download(downloadurl, finalFilePath,
                new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        Log.d("ResourcesDetailDefaultActivity downLoadFile  onSuccess");
                        // downloadEnd runs while the file is complete on disk, so its isFileExists
                        // check turns both download buttons into "open". The "JF000370" point is
                        // recorded again for a non-null result.
                        downloadEnd();
                        isDownloading = false;
                        File mFile = responseInfo.result;
                        if (mFile != null) {

                            addpoint(jyUser.getPersonid(), "JF000370",
                                    jyUser.getLoginPlatformCode(),
                                    resourceInfo.getResId());
                        }
                    }

                    @Override
                    public void onFailure(HttpException exception, String error) {
                        Log.d("ResourcesDetailDefaultActivity downLoadFile  onFailure");
                        ToastUtil.showToast(ResourcesDetailDefaultActivity.this,
                                "下载失败");
                        isDownloading = false;
                        // The partial file is deleted before downloadEnd so that isFileExists does
                        // not mistake it for a finished download and relabel the buttons "open".
                        File file = new File(finalFilePath);
                        if (file.exists()) {
                            file.delete();
                        }
                        downloadEnd();
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        // The text shows bytes received against the bean's file length, not
                        // against the total the callback reports. Example: 512 KB of a 2 MB file
                        // reads as the formatted pair of 512 KB and 2 MB.
                        mProgressBar.setProgress((int) current);
                        mUploadSize.setText("下载中..."
                                + "("
                                + WorkExtraUtil.formetFileSize(current)
                                + "/"
                                + WorkExtraUtil.formetFileSize(Long
                                .valueOf(resourceInfo.getFileLength())
                                .longValue())
                                + ")");
                    }

                    @Override
                    public void onStart() {
                        Log.d("ResourcesDetailDefaultActivity downLoadFile  onStart");
                        super.onStart();
                        // isDownloading only becomes true here, when the library reports the
                        // transfer has started, not when download() is called.
                        isDownloading = true;
                    }
                });
    }

    private void showDownloadCancelDialog() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
                .getInstance(this);
        // Left button "return" only dismisses. Right button "confirm" dismisses and then calls
        // downloadCancel.
        dialogBuilder
                .withTitle("是否取消下载")
                .withMessage(null)
                .withDividerColor(null)
                .withButtonLeftText("返回")
                .withButtonRightText("确认")
                .setButtonLeftClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                }).setButtonRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
                downloadCancel();
            }
        });

        dialogBuilder.show();
    }

    private void downloadEnd() {
        // The progress area always disappears. For types 0 to 3 with a non-media format the button
        // row comes back, and if the file now exists both btn_download and BtnDownloadonly are
        // relabelled "open" with the same drawable. Media formats keep the row hidden, matching
        // initFunctionBtn.
        mDownload_bottom_info_layout.setVisibility(View.GONE);
        if ((3 == resourceInfo.getResourceType()
                || 2 == resourceInfo.getResourceType()
                || resourceInfo.getResourceType() == 1 || resourceInfo
                .getResourceType() == 0)
                && !resourceInfo.getFormat().equals("FMT04")
                && !resourceInfo.getFormat().equals("FMT03")
                && !resourceInfo.getFormat().equals("FMT02")) {
            layout_bottom_button.setVisibility(View.VISIBLE);
            if (isFileExists()) {
                btn_download.setText("打开");
                Drawable img_off = getResources().getDrawable(
                        R.drawable.netdisk_detail_icon_download_open);
                img_off.setBounds(0, 0, img_off.getMinimumWidth(),
                        img_off.getMinimumHeight());
                btn_download.setCompoundDrawables(null, img_off, null, null);
                BtnDownloadonly.setText("打开");
                BtnDownloadonly
                        .setCompoundDrawables(null, img_off, null, null);
            }
        }
        // Type 4 gets back the comment bar that downLoadFile hid.
        if (4 == resourceInfo.getResourceType()) {
            ll_comment.setVisibility(View.VISIBLE);
        }

    }

    private void downloadCancel() {
        // With no active handler only downloadEnd runs, which still restores the bottom UI.
        // Otherwise the transfer is cancelled, the state cleared and the partial file deleted
        // first.
        if (mDownloadHandler != null) {
            dismissdialog();
            mDownloadHandler.cancel();
            mDownloadHandler = null;
            isDownloading = false;
            deleteFile();
        }
        downloadEnd();
    }

    private boolean isFileExists() {
        // Existence at the bean's download path is the single test for "downloaded" used by every
        // button; new File(null) throws NullPointerException, so this path must be set.
        String filePath = resourceInfo.getDownLoadFilePath();
        File file = new File(filePath);
        return file.exists();
    }

    private void deleteFile() {
        String saveFilePath = resourceInfo.getDownLoadFilePath();
        // Unlike isFileExists, this checks for a null or empty path and does nothing in that case.
        if (!TextUtils.isEmpty(saveFilePath)) {
            File mf = new File(saveFilePath);
            if (mf.exists()) {
                mf.delete();
            }
        }
    }

    // 打开已下载的文件
    public void openfile() {
        // The downloaded file is copied to the resources folder under the resource's title and the
        // copy is shown. A title that resolves outside that folder, such as one containing "..",
        // stops the copy with an "open failed" toast.
        String filePath = resourceInfo.getDownLoadFilePath();
        File file = new File(filePath);
        // 先copy，保存到resources路径下
        String resourcesDir = FileUtil.getResourcesFilePath();
        String newfilepath = resourcesDir + File.separator
                + resourceInfo.getTitle();
        File newfile = new File(newfilepath);
        if (!isInsideFolder(new File(resourcesDir + File.separator), newfile)) {
            ToastUtil.showToast(ResourcesDetailDefaultActivity.this, "打开失败");
            return;
        }
        FileUtil.copyfile(file, newfile, false);
        displayFile(ResourcesDetailDefaultActivity.this, newfile);
    }

    private static boolean isInsideFolder(File folder, File file) {
        // Canonical paths resolve ".." and symbolic links. The separator is added back because
        // getCanonicalPath drops it, so "/sd/res" does not count as a prefix of "/sd/res2/x".
        // Example: base "/sd/res/" and file "/sd/res/../x" become "/sd/x", which gives false. An
        // IOException also gives false.
        try {
            String base = folder.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // When JZVideoPlayer.backPress() returns true the player has taken the press and nothing
        // else happens. Otherwise a running download brings up the cancel dialog instead of
        // closing.
        if (!JZVideoPlayer.backPress()) {
            if (isDownloading) {
                showDownloadCancelDialog();
            } else {
                super.onBackPressed();
            }
        }
    }

    // 删除资源前的确认对话框
    private void showDeleteTipDialog() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
                .getInstance(this);
        dialogBuilder
                .withTitle("确定要删除资源？")
                .withMessage(null)
                .withDividerColor(null)
                .withButtonLeftText("取消")
                .withButtonRightText("删除")
                .setButtonLeftClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                }).setButtonRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
                // Type 0 is deleted through delResource with isDelete true and type 1 through
                // delMyTextbookResource; for other types the dialog only closes.
                if (resourceInfo.getResourceType() == 0) {
                    // 删除网盘资源
                    delResource(resourceInfo, true);
                } else if (1 == resourceInfo.getResourceType()) {
                    // 删除我的课本资源
                    delMyTextbookResource(resourceInfo);
                }
            }
        }).show();

    }

    // 编辑标签
    public void editTab() {

        // Tag editing happens in EditTagActivity, which receives the bean under "resourceKey".
        Intent editTagIntent = new Intent(
                ResourcesDetailDefaultActivity.this,
                EditTagActivity.class);
        editTagIntent.putExtra("resourceKey", resourceInfo);
        startActivity(editTagIntent);
    }

    public void pushToClass() {
        // Format "0" pushes the URL with extension ".url" and last argument true. A downloaded
        // file is pushed by its local path with false. Otherwise the download URL is pushed with
        // true.
        if (resourceInfo.getFormat().equals("0")) {
            MobClass.push(ResourcesDetailDefaultActivity.this,
                    resourceInfo.getUrl(), resourceInfo.getTitle(), ".url", true);
        } else {
            if (isFileExists()) {
                String filePath = resourceInfo.getDownLoadFilePath();
                MobClass.push(ResourcesDetailDefaultActivity.this, filePath,
                        resourceInfo.getTitle(), resourceInfo.getFileExt(),
                        false);
            } else {
                String url = resourceInfo.getDownUrl();
                MobClass.push(ResourcesDetailDefaultActivity.this, url,
                        resourceInfo.getTitle(), resourceInfo.getFileExt(),
                        true);

            }
        }
    }

    // 展开的更多操作菜单
    public void showExpandDialog(View v, final ResourcesBean resInfo) {
        // Builds a bottom action sheet from resources_expand_dialog_new. Which items appear
        // depends on the view that opened it (rightBtn or btn_more) and on the resource type. Both
        // callers pass resourceInfo, so resInfo and resourceInfo refer to the same bean here.
        final Dialog expandDialog = new Dialog(getActivity(),
                R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.resources_expand_dialog_new, null);

        Button btn_collect = (Button) layout.findViewById(R.id.btn_collect);
        Button btn_edit_tag = (Button) layout.findViewById(R.id.btn_edit_tag);
        Button btn_push_to_class = (Button) layout
                .findViewById(R.id.btn_push_to_class);
        Button btn_share = (Button) layout.findViewById(R.id.btn_share);
        Button btn_download = (Button) layout.findViewById(R.id.btn_download);
        Button btn_open = (Button) layout.findViewById(R.id.btn_open);
        Button btn_delete = (Button) layout.findViewById(R.id.btn_delete);
        Button btn_report = (Button) layout.findViewById(R.id.btn_report);

        View line0 = layout.findViewById(R.id.line0);
        View line1 = layout.findViewById(R.id.line1);
        View line2 = layout.findViewById(R.id.line2);
        View line3 = layout.findViewById(R.id.line3);
        View line4 = layout.findViewById(R.id.line4);
        View line5 = layout.findViewById(R.id.line5);
        View line6 = layout.findViewById(R.id.line6);
        // Format "0" never offers download or open, whichever button opened the menu.
        if ("0".equals(resInfo.getFormat())) {
            // 收藏网页不显示下载和打开
            btn_download.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);
            btn_open.setVisibility(View.GONE);
            line4.setVisibility(View.GONE);
        }
        // rightBtn menu. Type 0 shows edit-tag and either "uncollect" for type field "0" or
        // delete. Type 1 shows delete and, for type field "0", "uncollect". Types 2 and 3 show
        // collect. Type 4 shows push and report. Other types keep the layout defaults.
        switch (v.getId()) {
            case R.id.rightBtn:
                // 根据资源类型显示不同的展开菜单(1-我的课本,0-我的网盘，2-课本资源，3-班级精品，4-个人空间)
                if (resInfo.getResourceType() == 0) {
                    // 我的网盘
                    if ("0".equals(resourceInfo.getType())) {
                        // 收藏资源
                        btn_collect.setVisibility(View.VISIBLE);
                        btn_collect.setText("取消收藏");
                        line0.setVisibility(View.VISIBLE);
                        btn_delete.setVisibility(View.GONE);
                        line5.setVisibility(View.GONE);
                    } else {
                        btn_collect.setVisibility(View.GONE);
                        line0.setVisibility(View.GONE);
                        btn_edit_tag
                                .setBackgroundResource(R.drawable.btn_rounded_top);
                        btn_delete.setVisibility(View.VISIBLE);
                        line5.setVisibility(View.VISIBLE);
                    }
                    btn_edit_tag.setVisibility(View.VISIBLE);
                    line1.setVisibility(View.VISIBLE);
                    btn_report.setVisibility(View.GONE);
                    line6.setVisibility(View.GONE);
                } else if (1 == resInfo.getResourceType()) {
                    // 我的课本
                    if ("0".equals(resourceInfo.getType())) {
                        // 收藏资源
                        btn_collect.setVisibility(View.VISIBLE);
                        btn_collect.setText("取消收藏");
                        line0.setVisibility(View.VISIBLE);
                    } else {
                        btn_collect.setVisibility(View.GONE);
                        line0.setVisibility(View.GONE);
                        btn_edit_tag
                                .setBackgroundResource(R.drawable.btn_rounded_top);
                    }
                    btn_edit_tag.setVisibility(View.GONE);
                    line1.setVisibility(View.GONE);
                    btn_delete.setVisibility(View.VISIBLE);
                    line5.setVisibility(View.VISIBLE);
                    btn_report.setVisibility(View.GONE);
                    line6.setVisibility(View.GONE);
                } else if (2 == resInfo.getResourceType()
                        || 3 == resInfo.getResourceType()) {
                    // 课本资源和班级精品
                    btn_collect.setVisibility(View.VISIBLE);
                    btn_edit_tag.setVisibility(View.GONE);
                    line0.setVisibility(View.GONE);
                    btn_delete.setVisibility(View.GONE);
                    line5.setVisibility(View.GONE);
                    btn_report.setVisibility(View.GONE);
                    line6.setVisibility(View.GONE);
                } else if (4 == resInfo.getResourceType()) {
                    // 个人空间资源
                    btn_collect.setVisibility(View.GONE);
                    line0.setVisibility(View.GONE);
                    btn_edit_tag.setVisibility(View.GONE);
                    line1.setVisibility(View.GONE);
                    btn_push_to_class
                            .setBackgroundResource(R.drawable.btn_rounded_top);
                    btn_share.setVisibility(View.GONE);
                    line3.setVisibility(View.GONE);
                    btn_delete.setVisibility(View.GONE);
                    line5.setVisibility(View.GONE);
                    btn_report.setVisibility(View.VISIBLE);
                    line6.setVisibility(View.VISIBLE);
                }
                break;
            // The btn_more menu is narrower. Type 0 leaves share plus either "uncollect" or
            // delete; type 1 leaves only "uncollect" or delete. For other resource types the
            // layout defaults stay.
            case R.id.btn_more:
                // 根据资源类型显示不同的展开菜单(1-我的课本,0-我的网盘，2-课本资源，3-班级精品，4-个人空间)
                if (resInfo.getResourceType() == 0) {
                    // 我的网盘
                    if ("0".equals(resInfo.getType())) {
                        // 收藏资源
                        btn_collect.setVisibility(View.VISIBLE);
                        btn_collect.setText("取消收藏");
                        line0.setVisibility(View.VISIBLE);
                        btn_delete.setVisibility(View.GONE);
                        line6.setVisibility(View.GONE);
                    } else {
                        btn_collect.setVisibility(View.GONE);
                        btn_share
                                .setBackgroundResource(R.drawable.btn_rounded_top);
                        line0.setVisibility(View.GONE);
                        btn_delete.setVisibility(View.VISIBLE);
                        line6.setVisibility(View.VISIBLE);
                    }
                    btn_edit_tag.setVisibility(View.GONE);
                    line1.setVisibility(View.GONE);
                    btn_push_to_class.setVisibility(View.GONE);
                    line2.setVisibility(View.GONE);
                    btn_share.setVisibility(View.VISIBLE);
                    line3.setVisibility(View.VISIBLE);
                    btn_download.setVisibility(View.GONE);
                    line4.setVisibility(View.GONE);
                    btn_open.setVisibility(View.GONE);
                    line5.setVisibility(View.GONE);
                    btn_report.setVisibility(View.GONE);
                } else if (1 == resInfo.getResourceType()) {
                    // 我的课本
                    if ("0".equals(resInfo.getType())) {
                        // 收藏资源
                        btn_collect.setVisibility(View.VISIBLE);
                        btn_collect.setText("取消收藏");
                        btn_collect
                                .setBackgroundResource(R.drawable.btn_rounded_single);
                        line0.setVisibility(View.VISIBLE);
                        btn_delete.setVisibility(View.GONE);
                        line6.setVisibility(View.GONE);
                    } else {
                        btn_collect.setVisibility(View.GONE);
                        line0.setVisibility(View.GONE);
                        btn_delete.setVisibility(View.VISIBLE);
                        line6.setVisibility(View.VISIBLE);
                        btn_delete
                                .setBackgroundResource(R.drawable.btn_rounded_single);
                    }
                    btn_edit_tag.setVisibility(View.GONE);
                    line1.setVisibility(View.GONE);
                    btn_push_to_class.setVisibility(View.GONE);
                    line2.setVisibility(View.GONE);
                    btn_share.setVisibility(View.GONE);
                    line3.setVisibility(View.GONE);
                    btn_download.setVisibility(View.GONE);
                    line4.setVisibility(View.GONE);
                    btn_open.setVisibility(View.GONE);
                    line5.setVisibility(View.GONE);
                    btn_report.setVisibility(View.GONE);
                }
                break;
        }// switch
        // A minimum width far above any screen width makes the sheet stretch to the dialog's full
        // width.
        layout.setMinimumWidth(10000);
        btn_collect.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                expandDialog.dismiss();
                // 收藏
                if ("0".equals(resourceInfo.getType())) {
                    if (resInfo.getResourceType() == 0
                            || 1 == resInfo.getResourceType()) {
                        // 取消收藏
                        showCollectTipDialog();
                    } else {
                        resourceCollect();
                    }
                } else {
                    resourceCollect();
                }
            }
        });

        // 编辑标签
        btn_edit_tag.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                expandDialog.dismiss();
                editTab();
            }
        });
        // 推送到班级
        btn_push_to_class.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                expandDialog.dismiss();
                pushToClass();
            }
        });
        // 分享
        btn_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expandDialog.dismiss();
                shared();
            }
        });
        // 下载
        btn_download.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                expandDialog.dismiss();
                // Unlike the bottom download button, an existing file is not opened from here; the
                // user is told it is already downloaded.
                if (isDownloading) {
                    ToastUtil.showToast(ResourcesDetailDefaultActivity.this,
                            "正在下载");
                } else if (isFileExists()) {
                    ToastUtil.showToast(ResourcesDetailDefaultActivity.this,
                            "该资源已经下载");
                } else {
                    downLoadFile();
                }
            }
        });
        // 打开
        btn_open.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                expandDialog.dismiss();
                // Opens only a completed download. During a transfer, or with no file, the user
                // gets a toast instead.
                if (isDownloading) {
                    ToastUtil.showToast(ResourcesDetailDefaultActivity.this,
                            "资源正在下载中");
                } else if (isFileExists()) {
                    openfile();// 打开文件
                } else {
                    ToastUtil.showToast(ResourcesDetailDefaultActivity.this,
                            "请先下载");
                }
            }
        });
        // 删除
        btn_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expandDialog.dismiss();
                showDeleteTipDialog();
            }
        });
        // 举报
        btn_report.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expandDialog.dismiss();
                ResourceTipOffActivity.launchActivity(ResourcesDetailDefaultActivity.this, resourceInfo);
            }
        });
        // 取消
        layout.findViewById(R.id.btn_cancel).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        expandDialog.dismiss();
                    }
                });

        // Gravity.BOTTOM anchors the sheet to the bottom of the screen. The attributes are applied
        // before the content is set and the dialog is shown.
        WindowManager.LayoutParams lp = expandDialog.getWindow().getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;

        expandDialog.onWindowAttributesChanged(lp);
        expandDialog.setCanceledOnTouchOutside(true);
        expandDialog.setContentView(layout);
        expandDialog.show();
    }

    /**
     * 删除我的课本资源
     *
     * @param resourcesBean
     */
    private void delMyTextbookResource(final ResourcesBean resourcesBean) {
        BaseWebLoadManager manager = new BaseWebLoadManager();
        // On "000000" the activity finishes and broadcasts
        // ResourceSearchActivity.ACTION_DELETE_SUCCESS. Other codes show the server's "desc";
        // parse errors and a null result show deletion failure toasts.
        manager.setOnWebLoadListener(new OnWebLoadListener<String>() {

            @Override
            public void OnStart() {
                showDialog("请稍候");
            }

            @Override
            public void OnError(String error) {
                if (!isFinishing()) {
                    dismissdialog();
                    ToastUtils.showShort(error);
                }
            }

            @Override
            public void OnEnd(String result) {
                if (!isFinishing()) {
                    dismissdialog();
                }
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optString("result").equals("000000")) {
                            ToastUtils.showShort("删除成功");
                            finish();
                            Intent intent = new Intent(
                                    ResourceSearchActivity.ACTION_DELETE_SUCCESS);
                            sendBroadcast(intent);
                        } else {
                            ToastUtils.showShort(jsonObject.optString("desc"));
                        }
                    } catch (JSONException e) {
                        ToastUtils.showShort("删除失败，请检查您的网络状况");
                        e.printStackTrace();
                    }

                } else {
                    ToastUtils.showShort("删除失败");
                }
            }
        });
        JSONObject params = new JSONObject();
        try {
            params.put("userSessionId", jyUser.getUsessionid());
            params.put("platformCode", jyUser.getPlatformCode());
            params.put("loginPlatformCode", jyUser.getLoginPlatformCode());
            // The server takes a list of items; this sends a single entry holding the resource's
            // course id.
            JSONObject obj = new JSONObject();
            obj.put("courseId", resourcesBean.getCourseId());
            JSONArray list = new JSONArray();
            list.put(obj);
            params.put("list", list);
            params.put("userId", jyUser.getPersonid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        manager.startWorkJSONObjectLoad(HttpActions.DELETE_RESOURCES, params);
    }

    // 删除或者取消收藏网盘资源
    private void delResource(final ResourcesBean resourcesBean,
                             final boolean isDelete) {
        // isDelete only changes the success toast, so deleting and uncollecting send the same
        // request. The error toasts mention deletion in both cases.
        UmengEvent.addNetdiskEvent(this,
                "action_person_resource_delete");
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new OnWebLoadListener<String>() {

            @Override
            public void OnStart() {
                showDialog("请稍候");
            }

            @Override
            public void OnError(String error) {
                if (!isFinishing()) {
                    dismissdialog();
                    ToastUtils.showShort(error);
                }
            }

            @Override
            public void OnEnd(String result) {
                if (!isFinishing()) {
                    dismissdialog();
                }
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optString("result").equals("000000")) {
                            if (isDelete) {
                                ToastUtils.showShort("删除成功");
                            } else {
                                ToastUtils.showShort("取消收藏成功");
                            }
                            // On success the fid is removed from the shared
                            // EyuApplication.collectFidList so that it matches the server, before
                            // the activity finishes and broadcasts the delete action.
                            if (EyuApplication.collectFidList
                                    .contains(resourcesBean.getFid())) {
                                EyuApplication.collectFidList.remove(resourcesBean.getFid());
                            }
                            finish();
                            Intent intent = new Intent(
                                    ResourceSearchActivity.ACTION_DELETE_SUCCESS);
                            sendBroadcast(intent);
                        } else {
                            ToastUtils.showShort(jsonObject.optString("desc"));
                        }
                    } catch (JSONException e) {
                        ToastUtils.showShort("删除失败，请检查您的网络状况");
                        e.printStackTrace();
                    }

                } else {
                    ToastUtils.showShort("删除失败");
                }
            }
        });
        JSONObject params = new JSONObject();
        try {
            params.put("resId", resourcesBean.getResId());
            params.put("type", resourcesBean.getType());
            params.put("contentId", resourcesBean.getContentId());
            params.put("userId", jyUser.getPersonid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        manager.startWorkJSONObjectLoad(HttpActions.NETDISK_DELFILE_URL, params);
    }

    private void showCollectTipDialog() {
        // Here the left button performs the uncollect and the right one only dismisses, the
        // reverse of showDeleteTipDialog. Type 0 goes through delResource with isDelete false and
        // type 1 through cancelCollectResource.
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
                .getInstance(this);
        dialogBuilder
                .withTitle("确定要取消收藏资源？")
                .withMessage(null)
                .withDividerColor(null)
                .withButtonLeftText("取消收藏")
                .withButtonRightText("放弃")
                .setButtonLeftClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        if (resourceInfo.getResourceType() == 0) {
                            // 取消网盘收藏
                            delResource(resourceInfo, false);
                        } else if (1 == resourceInfo.getResourceType()) {
                            // 取消课本收藏
                            cancelCollectResource();
                        }
                    }
                }).setButtonRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        }).show();
    }

    private void resourceCollect() {
        // Type 4 is collected into the netdisk and types 2 and 3 through the course-centre
        // service; types 0 and 1 do nothing here.
        if (resourceInfo.getResourceType() == 4) {
            // 个人空间收藏到网盘
            collectToNetdisk();
        } else if (resourceInfo.getResourceType() == 3
                || resourceInfo.getResourceType() == 2) { // 课本资源
            // 课本资源的收藏
            collectTextBookRes();
        }
    }

    private void collectTextBookRes() {
        android.util.Log.d("collectTextBookRes", "resourceInfo:" + resourceInfo.getResId());
        // The request runs on the IO scheduler and its result is handled on the main thread. Only
        // "000000" shows success; a null response shows no toast.
        HttpApi.Instanse().getCourseCenterService().collectionRes(new CollectionResBody(jyUser, resourceInfo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponseResult>(this) {
                    @Override
                    public void doOnNext(BaseResponseResult response) {
                        if (response != null && "000000".equals(response.getResult())) {
                            ToastUtils.showShort("收藏成功");
                        } else if (response != null) {
                            ToastUtils.showShort(response.getResultDesc());
                        }
                    }
                });
    }

    /**
     * 个人空间资源收藏到网盘
     */
    private void collectToNetdisk() {
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new OnWebLoadListener<String>() {

            @Override
            public void OnStart() {
                showDialog("请稍候");
            }

            @Override
            public void OnError(String error) {
                if (!isFinishing()) {
                    dismissdialog();
                    ToastUtils.showShort(error);
                }
            }

            @Override
            public void OnEnd(String result) {
                if (!isFinishing()) {
                    dismissdialog();
                }
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Unlike the other JSON handlers, failures read the "resultDesc" field
                        // rather than "desc". contentId carries the resource id.
                        if (jsonObject.optString("result").equals("000000")) {
                            ToastUtils.showShort("收藏成功");
                        } else {
                            ToastUtils.showShort(jsonObject
                                    .optString("resultDesc"));
                        }
                    } catch (JSONException e) {
                        ToastUtils.showShort("收藏失败，请检查您的网络状况");
                        e.printStackTrace();
                    }

                } else {
                    ToastUtils.showShort("收藏失败");
                }
            }
        });
        JSONObject params = new JSONObject();
        try {
            params.put("userId", jyUser.getPersonid());
            params.put("collectionType", "2");
            params.put("contentId", resourceInfo.getResId());
            params.put("title", resourceInfo.getTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }
        manager.startWorkJSONObjectLoad(HttpActions.ADDOWNERCOLLECTS, params);
    }

    private void collectToNetdiskNoTips(ResourcesBean resourcesBean) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", jyUser.getPersonid());
        map.put("collectionType", "2");
        map.put("resId", resourcesBean.getResId());
        map.put("platformCode", jyUser.getPlatformCode());
        map.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        map.put("src", "1");
        map.put("title", resourcesBean.getTitle());
        // subscribe() without arguments discards the response, so no dialog or toast follows this
        // request.
        HttpApi.Instanse().getArticleService(HttpActions.NETDISK_CMS_GATEWAY).addCollect(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    private void cancelCollectResource() {
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new OnWebLoadListener<String>() {

            @Override
            public void OnStart() {
                showDialog("请稍候");
            }

            @Override
            public void OnError(String error) {
                if (!isFinishing()) {
                    dismissdialog();
                    ToastUtils.showShort(error);
                }
            }

            @Override
            public void OnEnd(String result) {
                if (!isFinishing()) {
                    dismissdialog();
                }
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Uncollecting a type 1 resource is keyed by its course id. The activity
                        // stays open afterwards, unlike after delResource.
                        if (jsonObject.optString("result").equals("000000")) {
                            ToastUtils.showShort("取消成功");
                        } else {
                            ToastUtils.showShort(jsonObject.optString("desc"));
                        }
                    } catch (JSONException e) {
                        ToastUtils.showShort("取消失败，请检查您的网络状况");
                        e.printStackTrace();
                    }

                } else {
                    ToastUtils.showShort("取消失败");

                }
            }
        });
        JSONObject params = new JSONObject();
        try {
            params.put("userSessionId", jyUser.getUsessionid());
            params.put("userId", jyUser.getPersonid());
            params.put("platformCode", jyUser.getPlatformCode());
            params.put("loginPlatformCode", jyUser.getLoginPlatformCode());
            params.put("courseId", resourceInfo.getCourseId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        manager.startWorkJSONObjectLoad(
                HttpActions.CANCEL_COLLECTION_RESOURCES, params);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The player is released whenever the activity stops, not only when it is destroyed.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    private void doUmengResourceEvent() {
        if(resourceInfo.getFileExt() != null){
            // The extension is lower-cased first, so "DOCX" maps to the word event. mp3 is checked
            // before MediaUtils.isSupportVideo, and anything unmatched or a null extension records
            // the unknown event.
            String file_ext = resourceInfo.getFileExt().toLowerCase();
            if (file_ext.equals("doc") || file_ext.equals("docx")) {
                UmengEvent.addNetdiskEvent(ResourcesDetailDefaultActivity.this, "action_person_resource_brower_word");
            } else if (file_ext.equals("ppt") || file_ext.equals("pptx")) {
                UmengEvent.addNetdiskEvent(ResourcesDetailDefaultActivity.this, "action_person_resource_brower_ppt");
            } else if (file_ext.equals("xls") || file_ext.equals("xlsx")) {
                UmengEvent.addNetdiskEvent(ResourcesDetailDefaultActivity.this, "action_person_resource_brower_excel");
            } else if (file_ext.equals("mp3")) {
                UmengEvent.addNetdiskEvent(ResourcesDetailDefaultActivity.this, "action_person_resource_brower_audio");
            } else if (MediaUtils.isSupportVideo(file_ext)) {
                UmengEvent.addNetdiskEvent(ResourcesDetailDefaultActivity.this, "action_person_resource_brower_video");
            } else if (file_ext.equals("pdf")) {
                UmengEvent.addNetdiskEvent(ResourcesDetailDefaultActivity.this, "action_person_resource_brower_pdf");
            } else if (file_ext.equals("png")
                    || file_ext.equals("bmp")
                    || file_ext.equals("gif")
                    || file_ext.equals("jpg")
                    || file_ext.equals("jpeg")
                    || file_ext.equals("webp")) {
                UmengEvent.addNetdiskEvent(ResourcesDetailDefaultActivity.this, "action_person_resource_brower_image");
            } else if (file_ext.equals("txt")) {
                UmengEvent.addNetdiskEvent(ResourcesDetailDefaultActivity.this, "action_person_resource_brower_txt");
            } else if (file_ext.equals("html")) {
                UmengEvent.addNetdiskEvent(ResourcesDetailDefaultActivity.this, "action_person_resource_brower_html");
            } else {
                UmengEvent.addNetdiskEvent(ResourcesDetailDefaultActivity.this, "action_person_resource_brower_unknown");
            }
        }else {
            UmengEvent.addNetdiskEvent(ResourcesDetailDefaultActivity.this, "action_person_resource_brower_unknown");
        }
    }

    private void initX5() {
        rtContainerDoc = (RelativeLayout) findViewById(R.id.rt_doc_container);

        // The reader is created and attached for every resource, even when it is never shown, so
        // displayFile can use it later without a null check.
        mTbsReaderView = new TbsReaderView(this, this);
        rtContainerDoc.addView(mTbsReaderView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mFilePath = this.resourceInfo.getDownLoadFilePath();
        // A document that was downloaded before is shown in the reader as soon as the page opens;
        // otherwise the reader area takes no space.
        if (isFileExists() && FileUtil.isDoc(FileUtil.getExtensionName(mFilePath))) {
            rtContainerDoc.setVisibility(View.VISIBLE);
            displayFile(this, new File(mFilePath));
        }else{
            rtContainerDoc.setVisibility(View.GONE);
        }

    }

    private void displayFile(Context context, File file) {
        // Document extensions are shown in the reader, but only when the resource's download path
        // exists; that check is on the download path, not on the file argument. openfile passes
        // the copy, initX5 the download itself. Other extensions hide the container and go to
        // FileUtil.openFile.
        if (FileUtil.isDoc(FileUtil.getExtensionName(file.getAbsolutePath()))) {
            if (isFileExists()) {
                rtContainerDoc.setVisibility(View.VISIBLE);

                Bundle bundle = new Bundle();
                bundle.putString("filePath", file.getAbsolutePath());
                // tempPath is the root of external storage.
                bundle.putString("tempPath", Environment.getExternalStorageDirectory().getPath());
                String format = FileUtil.getExtensionName(file.getAbsolutePath());
                // preOpen must return true for the format before openFile is called; otherwise the
                // container stays visible but nothing is loaded.
                boolean result = mTbsReaderView.preOpen(format, false);
                if (result) {
                    mTbsReaderView.openFile(bundle);
                }
            }else{
                rtContainerDoc.setVisibility(View.GONE);
            }

        }else{
            rtContainerDoc.setVisibility(View.GONE);
            FileUtil.openFile(context,file);
        }
    }
}
