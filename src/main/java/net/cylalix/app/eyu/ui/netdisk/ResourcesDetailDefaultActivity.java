/*
 * Shows the detail screen for one network-disk resource passed in the launching Intent: it picks a
 * viewer fragment by format or URL, shows bottom action bars that depend on user type, orientation
 * and launch flags, and runs download, open, push, share and delete actions. A download goes
 * through HttpUtils into the resource's own download path, with isDownloading, mDownloadHandler
 * and the progress bar tracking it; cancelling, failing or destroying mid-download removes the
 * partial file. Downloaded document-type files open inside an embedded TbsReaderView; other files
 * go to FileUtil.openFile. EventBus carries Bundle flags and updated ResourcesBean objects between
 * this screen and the resource lists, so registration in onCreate pairs with unregistration in
 * onDestroy.
 */
package net.cylalix.app.eyu.ui.netdisk;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MobClass;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.smtt.sdk.TbsReaderView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.contact.ChooseStudentForShareActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件详情界面
 */
@SuppressWarnings("deprecation")
public class ResourcesDetailDefaultActivity extends BaseActivity implements View.OnClickListener, TbsReaderView.ReaderCallback {
    /**
     * Viewer kinds that getExtFragment stores in extType; onCreate and onAttacher read extType to
     * decide whether the dark media styling applies and whether the bottom bar may reappear.
     */
    private static final int EXT_IMAGE = 0;
    private static final int EXT_AUDIO = 1;
    private static final int EXT_VIDEO = 2;
    private static final int EXT_OTHER = 3;
    private static final int EXT_PREVIEW = 4;

    /**
     * Public, so the viewer fragments can reach the title view.
     */
    public TextView tvTitle;

    private View layoutTop;
    /**
     * layoutBottom is the outer bottom area; layoutBottom_cur is the normal button row and
     * layout_bottom_downloadonly the single-button row shown for the isHideExtra launch. Download
     * progress swaps these rows out, and downloadEnd restores whichever row fits isEditShare.
     */
    private View layoutBottom, layout_bottom_downloadonly;
    private View layoutBottom_cur;

    private ResourcesBean resourceInfo;
    private JyUser jyUser;

    private Button btn_push_class;
    private Button btn_edit_tag;
    private Button btn_more;
    private Button btnDownload, BtnDownloadonly;
    private Button btn_share;
    private Button btn_delete;

    // 下载相关参数
    private ImageButton mDownloadCancelButton;
    private HttpUtils mHttpUtils;
    private HttpHandler<File> mDownloadHandler;
    private TextView mUploadSize;
    private LinearLayout mDownload_bottom_info_layout;
    private ProgressBar mProgressBar;
    /**
     * Becomes true only in the download callback's onStart and false on success, failure or
     * cancel. Back, close and the download buttons all test it, so a running download can't be
     * started twice and leaving prompts for cancellation.
     */
    private boolean isDownloading = false;
    /**
     * Starts as EXT_PREVIEW, but getExtFragment always overwrites it before onCreate reads it.
     */
    private int extType = EXT_PREVIEW;
    /**
     * Holds the "isHideExtra" launch extra. When true, the right menu button and the full bottom
     * bar stay hidden and only the download-only row is used.
     */
    private boolean isEditShare = false;
    /**
     * Holds the "chartshare" extra; it may be null when the activity was launched without it,
     * which is why onClick compares it null-safely.
     */
    private String chartshare = "";

    /**
     * Created once in initX5 and stopped in onDestroy; displayFile reuses it for every in-app
     * document open.
     */
    private TbsReaderView mTbsReaderView;
    /**
     * 文件地址
     */
    private String mFilePath;

    RelativeLayout rtContainerDoc;

    /**
     * Unlike the Context overloads, this starts the screen for a result with request code 100, so
     * the calling FragmentActivity gets onActivityResult when the screen closes.
     */
    public static void launchActivity(FragmentActivity activity, ResourcesBean resourceInfo) {
        Intent intent = new Intent(activity, ResourcesDetailDefaultActivity.class);
        intent.putExtra("resourceInfo", resourceInfo);
        activity.startActivityForResult(intent, 100);
    }

    public static void launchActivity(Context activity, ResourcesBean resourceInfo) {
        Intent intent = new Intent(activity, ResourcesDetailDefaultActivity.class);
        intent.putExtra("resourceInfo", resourceInfo);
        activity.startActivity(intent);
    }

    /**
     * The boolean is stored under "isHideExtra" and read back in onCreate as isEditShare.
     */
    public static void launchActivity(Context activity, ResourcesBean resourceInfo, boolean isHideExtra) {
        Intent intent = new Intent(activity, ResourcesDetailDefaultActivity.class);
        intent.putExtra("resourceInfo", resourceInfo);
        intent.putExtra("isHideExtra", isHideExtra);
        activity.startActivity(intent);
    }

    /**
     * The string is read back as chartshare; only the exact value "chartshare" makes the right
     * button open the share dialog.
     */
    public static void launchActivity(Context activity, ResourcesBean resourceInfo, String chartshare) {
        Intent intent = new Intent(activity, ResourcesDetailDefaultActivity.class);
        intent.putExtra("resourceInfo", resourceInfo);
        intent.putExtra("chartshare", chartshare);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.netdisk_resources_detail_default_activity);
        // The bean arrives as a Serializable extra, so this screen works on its own deserialized
        // copy and not on the caller's object.
        resourceInfo = (ResourcesBean) getIntent().getSerializableExtra("resourceInfo");
        isEditShare = getIntent().getBooleanExtra("isHideExtra", false);
        chartshare = getIntent().getStringExtra("chartshare");
        // The logged-in user comes from the application's stored object; later code calls
        // getUsertype and getPersonid on it without null checks.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        // A missing resource ends the screen at once. None of the views, the fragment or the
        // EventBus registration are set up on this path.
        if (resourceInfo == null) {
            ToastUtil.showLongToast(this, "资源信息错误");
            finish();
        } else {
            initView();
            findViewById(R.id.rightBtn).setVisibility(View.GONE);
            // This must run after initView, because getExtFragment hides layoutBottom and toggles
            // the title buttons, and it sets extType, which the styling check below reads.
            Fragment fragment = getExtFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();

            // For the isHideExtra launch of any resource whose format is not "0", only the
            // download-only row is shown.
            if (isEditShare && !resourceInfo.getFormat().equals("0")) {
                layoutBottom.setVisibility(View.VISIBLE);
                layoutBottom_cur.setVisibility(View.GONE);
                layout_bottom_downloadonly.setVisibility(View.VISIBLE);
            }

            // Image and video viewers get a black background and title bar, white title text,
            // light back and more icons, and a visible right button.
            if (extType == EXT_VIDEO || extType == EXT_IMAGE) {
                layoutBottom.setVisibility(View.GONE);
                findViewById(R.id.layout_parent).setBackgroundColor(0xFF000000);
                findViewById(R.id.title_bar).setBackgroundColor(0xFF000000);
                findViewById(R.id.title_line).setVisibility(View.GONE);
                tvTitle.setTextColor(0xFFFFFFFF);
                ((ImageButton) findViewById(R.id.leftBtn)).setImageResource(R.drawable.netdisk_detail_image_back_icon);
                ((ImageButton) findViewById(R.id.rightBtn)).setImageResource(R.drawable.netdisk_detail_image_more_icon);
                findViewById(R.id.rightBtn).setVisibility(View.VISIBLE);
                findViewById(R.id.rightBtn).setOnClickListener(this);
            }
            // Registered only on the successful path, so the two onEventMainThread handlers start
            // receiving posts after the screen is fully built.
            EventBus.getDefault().register(this);
            doUmengResourceEvent();
        }

    }

    /**
     * Receives every Bundle posted on EventBus, including the ones this screen posts itself. Only
     * a true "NetdiskDelSucess" flag closes it; bundles with other keys read as false and are
     * ignored.
     */
    public void onEventMainThread(Bundle bundle) {
        if (null != bundle) {
            boolean NetdiskDelSucess = bundle.getBoolean("NetdiskDelSucess");

            if (NetdiskDelSucess) {
                finish();
            }
        }
    }

    /**
     * 同步本地的tag列表
     * @param resinfo
     */
    public void onEventMainThread(ResourcesBean resinfo) {
        // Matches by resId and refills the existing tag list in place, so every holder of this
        // bean's list sees the edited tags. resourceInfo is assumed non-null here, which holds
        // once registration has happened.
        if (resinfo != null && resinfo.getResId().equals(resourceInfo.getResId())) {
            resourceInfo.getTagNameList().clear();
            resourceInfo.getTagNameList().addAll(resinfo.getTagNameList());
        }
    }

    /**
     * Binds all views and listeners, sets the download button labels by whether the file already
     * exists locally, and ends with initX5, which needs the bound views and resourceInfo.
     */
    private void initView() {
        tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText(resourceInfo.getTitle());
        layoutTop = findViewById(R.id.layout_top);
        layoutBottom = findViewById(R.id.layout_bottom);
        layout_bottom_downloadonly = findViewById(R.id.layout_bottom_downloadonly);
        layoutBottom_cur = findViewById(R.id.layout_bottom_button);
        layoutBottom_cur.setVisibility(View.VISIBLE);

        btnDownload = (Button) findViewById(R.id.btn_download);
        BtnDownloadonly = (Button) findViewById(R.id.btn_download_only);
        findViewById(R.id.leftBtn).setOnClickListener(this);
        findViewById(R.id.rightBtn).setOnClickListener(this);
        findViewById(R.id.leftBtnClose).setOnClickListener(this);
        btn_push_class = (Button) findViewById(R.id.btn_push_class);
        btn_edit_tag = (Button) findViewById(R.id.btn_edit_tag);
        btn_more = (Button) findViewById(R.id.btn_more);
        btn_share = (Button) findViewById(R.id.btn_share);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        btn_push_class.setOnClickListener(this);
        btn_edit_tag.setOnClickListener(this);
        btn_more.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        btnDownload.setOnClickListener(this);
        BtnDownloadonly.setOnClickListener(this);
        //判断是否已下载文件
        if (isFileExists()) {
            btnDownload.setText("打开");
            BtnDownloadonly.setText("打开");
            Drawable topDrawable = getResources().getDrawable(R.drawable.netdisk_detail_icon_download_open);
            topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
            btnDownload.setCompoundDrawables(null, topDrawable, null, null);
            BtnDownloadonly.setCompoundDrawables(null, topDrawable, null, null);
        }

        mDownload_bottom_info_layout = (LinearLayout) findViewById(R.id.download_bottom_info_layout);
        mDownload_bottom_info_layout.setOnClickListener(this);
        mDownloadCancelButton = (ImageButton) findViewById(R.id.download_cacel);
        mDownloadCancelButton.setOnClickListener(this);
        mUploadSize = (TextView) findViewById(R.id.uploadsize);
        mProgressBar = (ProgressBar) findViewById(R.id.download_progress);

        // 若是在学生身份下
        if (jyUser.getUsertype().equals(UserType.STUDENT.toString()) || jyUser.getUsertype().equals(UserType.PARENT.toString())) {
            btn_push_class.setVisibility(View.GONE);
            btn_more.setVisibility(View.GONE);
            btn_share.setVisibility(View.VISIBLE);
            btn_delete.setVisibility(View.VISIBLE);
        }

        initX5();


    }

    /**
     * Chooses the viewer in a fixed order: format FMT04 gives the video fragment and FMT02 the
     * image fragment, but only when a file extension exists. Next, any non-empty URL gives the
     * preview fragment. Everything else falls back to the other-file fragment. Example: a resource
     * with no extension, format FMT04 and a URL skips the first block and becomes EXT_PREVIEW.
     */
    private Fragment getExtFragment() {
        if (resourceInfo.getFileExt() != null) {
            // The point call runs for every resource that has an extension, whichever viewer is
            // picked below.
            addpoint(jyUser.getPersonid(), "JF000370", jyUser.getLoginPlatformCode(), resourceInfo.getResId());

            String fileExt = resourceInfo.getFileExt();
            fileExt = fileExt.toLowerCase();
            if (resourceInfo.getFormat().equals("FMT04")) {
                extType = EXT_VIDEO;
                return ResourcesDetailVideoFragment.newInstance(resourceInfo);
            }
            if (resourceInfo.getFormat().equals("FMT02")) {
                extType = EXT_IMAGE;
                return ResourcesDetailImageFragment.newInstance(resourceInfo);
            }
        }

        // The preview layout hides the bottom bar and swaps the back arrow for the close button;
        // both buttons lead to the same branch in onClick.
        if (!TextUtils.isEmpty(resourceInfo.getUrl())) {
            extType = EXT_PREVIEW;
            layoutBottom.setVisibility(View.GONE);
            findViewById(R.id.leftBtn).setVisibility(View.GONE);
            findViewById(R.id.leftBtnClose).setVisibility(View.VISIBLE);
            findViewById(R.id.rightBtn).setVisibility(View.VISIBLE);
            return ResourcesDetailPreviewFragment.newInstance(resourceInfo);
        }

        extType = EXT_OTHER;
        return ResourcesDetailOtherFragment.newInstance(resourceInfo);
    }

    /**
     * 文件打开统计
     */
    private void doUmengResourceEvent() {
        // Sends one analytics event by lowercased extension. The chain is checked top to bottom,
        // so the first match wins. Example: "DOCX" becomes "docx" and logs the word event. "mp3"
        // is caught before the video check, and anything unmatched, or a null extension, logs
        // unknown.
        if (resourceInfo.getFileExt() != null) {
            String file_ext = resourceInfo.getFileExt().toLowerCase();
            if (file_ext.equals("doc") || file_ext.equals("docx")) {
                UmengEvent.addNetdiskEvent(this, "action_person_resource_brower_word");
            } else if (file_ext.equals("ppt") || file_ext.equals("pptx")) {
                UmengEvent.addNetdiskEvent(this, "action_person_resource_brower_ppt");
            } else if (file_ext.equals("xls") || file_ext.equals("xlsx")) {
                UmengEvent.addNetdiskEvent(this, "action_person_resource_brower_excel");
            } else if (file_ext.equals("mp3")) {
                UmengEvent.addNetdiskEvent(this, "action_person_resource_brower_audio");
            } else if (MediaUtils.isSupportVideo(file_ext)) {
                UmengEvent.addNetdiskEvent(this, "action_person_resource_brower_video");
            } else if (file_ext.equals("pdf")) {
                UmengEvent.addNetdiskEvent(this, "action_person_resource_brower_pdf");
            } else if (file_ext.equals("png") || file_ext.equals("bmp") || file_ext.equals("gif") ||
                    file_ext.equals("jpg") || file_ext.equals("jpeg") || file_ext.equals("webp")) {
                UmengEvent.addNetdiskEvent(this, "action_person_resource_brower_image");
            } else if (file_ext.equals("txt")) {
                UmengEvent.addNetdiskEvent(this, "action_person_resource_brower_txt");
            } else if (file_ext.equals("html")) {
                UmengEvent.addNetdiskEvent(this, "action_person_resource_brower_html");
            } else {
                UmengEvent.addNetdiskEvent(this, "action_person_resource_brower_unknown");
            }
        } else {
            UmengEvent.addNetdiskEvent(this, "action_person_resource_brower_unknown");
        }
    }


    @Override
    protected void onResume() {

        // If landscape was requested, the bottom bar is hidden before the screen comes back.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            layoutBottom.setVisibility(View.GONE);
        }
        // Every format other than FMT01, FMT02 and FMT04 is locked to portrait on each resume, so
        // only those three can rotate and reach onConfigurationChanged in landscape.
        if (!resourceInfo.getFormat().equals("FMT01") && !resourceInfo.getFormat().equals("FMT02") &&
                !resourceInfo.getFormat().equals("FMT04")) {
            //手机文档类不允许横竖屏
            //直接设置成竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (isEditShare) {
            findViewById(R.id.rightBtn).setVisibility(View.GONE);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // A download still in progress is cancelled first. The partial file is deleted only when
        // onStart had already set isDownloading; a finished download keeps its file.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mDownloadHandler != null) {
            mDownloadHandler.cancel();
            mDownloadHandler = null;
            if (isDownloading) {
                isDownloading = false;
                deleteFile();
            }
        }
        if (mTbsReaderView != null) {
            mTbsReaderView.onStop();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // Orientation 2 is landscape and 1 is portrait. Landscape always hides the bottom bar.
        // Portrait shows it again except for format "0", FMT02 and FMT04, which never use it.
        if (getResources().getConfiguration().orientation == 2) {
            layoutBottom.setVisibility(View.GONE);
        } else if (getResources().getConfiguration().orientation == 1) {

            if (resourceInfo.getFormat().equals("0") || resourceInfo.getFormat().equals("FMT02") ||
                    resourceInfo.getFormat().equals("FMT04")) {
                layoutBottom.setVisibility(View.GONE);
            } else {
                layoutBottom.setVisibility(View.VISIBLE);
            }
        }
        // The isHideExtra launch overrides the checks above and keeps the bar and the right button
        // hidden in either orientation.
        if (isEditShare) {
            findViewById(R.id.rightBtn).setVisibility(View.GONE);
            layoutBottom.setVisibility(View.GONE);
        }
        if (jyUser.getUsertype().equals(UserType.STUDENT.toString()) || jyUser.getUsertype().equals(UserType.PARENT.toString())) {
            findViewById(R.id.btn_push_class).setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
            case R.id.leftBtnClose:
                // Leaving during a download asks for confirmation first instead of finishing
                // straight away.
                if (isDownloading) {
                    showDownloadCancelDialog();
                } else {
                    finish();
                }
                break;
            case R.id.rightBtn:
                // FMT100 resources get no menu. Otherwise a chartshare launch gets the share
                // dialog, students and parents get the reduced expand dialog, and all others get
                // the full one.
                if (!resourceInfo.getFormat().equals("FMT100")) {
                    String type = jyUser.getUsertype();
                    if (null != chartshare && chartshare.equals("chartshare")) {
                        new ResourceShareExpandDialog(this, resourceInfo).show();
                    } else if (type.equals(UserType.STUDENT.toString()) || type.equals(UserType.PARENT.toString())) {

                        new ResourceExpandDialog(this, false, resourceInfo).show();
                    } else {
                        new ResourceExpandDialog(this, resourceInfo).show();
                    }
                }
                break;
            case R.id.btn_delete:
                delResource(resourceInfo);
                break;
            case R.id.btn_more:
                new ResourceExpandDialog(ResourcesDetailDefaultActivity.this, resourceInfo, false).show();
                break;
            case R.id.btn_edit_tag:
                Intent editTagIntent = new Intent(this, EditTagActivity.class);
                editTagIntent.putExtra("resourceKey", resourceInfo);
                startActivity(editTagIntent);
                break;
            case R.id.btn_share:
                UmengEvent.addNetdiskEvent(ResourcesDetailDefaultActivity.this, "action_person_resource_share_to_student");
                addAction("RESOURCE-JXB008");
                Intent studentintent = new Intent(ResourcesDetailDefaultActivity.this, ChooseStudentForShareActivity.class);
                studentintent.putExtra("resourceBean", resourceInfo);
                startActivity(studentintent);
                break;
            case R.id.btn_download_only:
            case R.id.btn_download:
            case R.id.btn_download2:
                // Taps are ignored while a download runs. If the file is already local, it is
                // copied into the resources directory under the resource title and then opened
                // from the download path; if not, a download starts.
                if (!isDownloading) {
                    if (isFileExists()) {
                        String filePath = resourceInfo.getDownLoadFilePath();
                        File file = new File(filePath);

                        String resourcesDir = FileUtil.getResourcesFilePath();
                        // The copy target is built from the resource title, so a title with
                        // separators or ".." could point outside the directory. isInsideFolder
                        // checks the resolved path, and the copy is skipped when it leaves
                        // resourcesDir. Opening the original still happens either way.
                        String newfilepath = resourcesDir + File.separator + resourceInfo.getTitle();
                        File newfile = new File(newfilepath);
                        if (isInsideFolder(resourcesDir, newfile)) {
                            FileUtil.copyfile(file, newfile, false);
                        }

                        displayFile(this, file);
                    } else {
                        downLoadFile();
                    }
                }
                break;
            case R.id.btn_push_class:
                // Format "0" pushes its URL with the ".url" extension and the trailing true. Other
                // formats push the local path with false when downloaded, or else the remote
                // download URL with true.
                if (resourceInfo.getFormat().equals("0")) {
                    //链接类型的资源直接用链接推送。
                    MobClass.push(this, resourceInfo.getUrl(), resourceInfo.getTitle(), ".url", true);
                } else {
                    if (isFileExists()) {
                        String filePath = resourceInfo.getDownLoadFilePath();
                        MobClass.push(this, filePath, resourceInfo.getTitle(), resourceInfo.getFileExt(), false);
                    } else {
                        String url = resourceInfo.getDownUrl();
                        MobClass.push(this, url, resourceInfo.getTitle(), resourceInfo.getFileExt(),true);
                    }
                }
                break;
            case R.id.download_cacel:
                showDownloadCancelDialog();
                break;
        }
    }

    /**
     * 删除文件(提交删除参数)
     */
    private void delResource(final ResourcesBean resourcesBean) {
        // Sends a delete request for this resource. On success the screen drops the fid from the
        // shared collection list, posts the list-refresh and delete flags on EventBus and closes;
        // on failure it shows the server description or an error toast.
        UmengEvent.addNetdiskEvent(this, "action_person_resource_delete");
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                showDialog("请稍候");
            }

            @Override
            public void OnError(String error) {
                // The isFinishing guards stop the callbacks from touching the progress dialog once
                // the activity is closing.
                if (!isFinishing()) {
                    dismissdialog();
                    ToastUtil.showLongToast(ResourcesDetailDefaultActivity.this, error);
                }
            }

            @Override
            public void OnEnd(String result) {
                if (!isFinishing()) {
                    dismissdialog();
                }
                if (result != null) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        // Only a "result" of "000000" counts as success; any other code shows the
                        // response's "desc" text.
                        if (jsonObject.optString("result").equals("000000")) {
                            ToastUtil.showLongToast(ResourcesDetailDefaultActivity.this, "删除成功");
                            // The fid is also removed from the application-wide list of collected
                            // fids, so that list no longer refers to the deleted resource.
                            if (EyuApplication.collectFidList.contains(resourcesBean.getFid())) {
                                EyuApplication.collectFidList.remove(resourcesBean.getFid());
                            }
                            // Both bundles are posted before finish. The second one also reaches
                            // this screen's own onEventMainThread, which calls finish again.
                            notifyNetdiskResUploadSuccess();
                            netdiskdelSuccess();
                            finish();
                        } else {
                            ToastUtil.showLongToast(ResourcesDetailDefaultActivity.this, jsonObject.optString("desc"));
                        }
                    } catch (JSONException e) {
                        // A body that isn't valid JSON ends up here, and the toast points at the
                        // network.
                        ToastUtil.showLongToast(ResourcesDetailDefaultActivity.this, "删除失败，请检查您的网络状况");
                        e.printStackTrace();
                    }

                } else {
                    ToastUtil.showLongToast(ResourcesDetailDefaultActivity.this, "删除失败");
                }
            }
        });
        // 提交信息
        JSONObject params = new JSONObject();
        // A failure while filling the parameters is only printed, and the request is still sent
        // with whatever fields were added.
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

    /**
     * 向我的资源刷新列表传递资源上传成功action
     */
    private void notifyNetdiskResUploadSuccess() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("NetdiskResUploadSuccess", true);
        EventBus.getDefault().post(bundle);
    }

    private void netdiskdelSuccess() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("NetdiskDelSucess", true);
        EventBus.getDefault().post(bundle);
    }

    private void openOffice(String path) {
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. A separator is appended to
     * the base so that a sibling directory that only shares the prefix fails. Example: base
     * "/sd/res" becomes "/sd/res/", so "/sd/res/a.pdf" passes and "/sd/resother/a.pdf" does not.
     * An IOException while resolving counts as outside.
     */
    private static boolean isInsideFolder(String baseDir, File target) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String path = target.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same rule as the title back buttons.
        if (isDownloading) {
            showDownloadCancelDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 判断文件是否存在
     *
     * @return true 存在，false 不存在
     */
    private boolean isFileExists() {
        // Local presence is judged only by the bean's download path, so every check in this class
        // refers to that one location.
        String filePath = resourceInfo.getDownLoadFilePath();
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * 下载文件
     */
    void downLoadFile() {
        // Replaces both button rows with the progress row. downloadEnd puts the correct row back
        // on success, failure or cancel.
        mDownload_bottom_info_layout.setVisibility(View.VISIBLE);
        layoutBottom_cur.setVisibility(View.GONE);
        layout_bottom_downloadonly.setVisibility(View.GONE);

        String fileName = resourceInfo.getDownLoadFilePath();
        Log.d("ResourcesDetailDefaultActivity downLoadFile:" + fileName);
        Log.d("ResourcesDetailDefaultActivity downLoadUrl:" + resourceInfo.getDownUrl());
        mHttpUtils = new HttpUtils();
        final String filePath = fileName;
        // The progress bar is scaled to the bean's declared file length, not the server's total.
        // Both values are cast to int, so lengths past Integer.MAX_VALUE bytes don't fit the bar.
        mProgressBar.setMax((int) resourceInfo.getFileLength());
        mProgressBar.setProgress(0);
        mUploadSize.setText("下载中...");
        String downloadurl = resourceInfo.getDownUrl();
        // The handler is kept so downloadCancel and onDestroy can stop the transfer; the file is
        // written directly at the download path that isFileExists checks.
        mDownloadHandler = mHttpUtils.download(downloadurl, filePath, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                Log.d("ResourcesDetailDefaultActivity downLoadFile  onSuccess");
                // Success restores the buttons, clears the flag and relabels both download buttons
                // to open. The point call fires again after a download completes.
                downloadEnd();
                isDownloading = false;
                File mFile = responseInfo.result;
                if (mFile != null) {
                    btnDownload.setText("打开");
                    BtnDownloadonly.setText("打开");
                    Drawable topDrawable = getResources().getDrawable(R.drawable.netdisk_detail_icon_download_open);
                    topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                    btnDownload.setCompoundDrawables(null, topDrawable, null, null);
                    BtnDownloadonly.setCompoundDrawables(null, topDrawable, null, null);
                    addpoint(jyUser.getPersonid(), "JF000370", jyUser.getLoginPlatformCode(), resourceInfo.getResId());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.d("ResourcesDetailDefaultActivity downLoadFile  onFailure");
                ToastUtil.showToast(ResourcesDetailDefaultActivity.this, "下载失败");
                // A failed transfer removes whatever was written at the target path, so
                // isFileExists won't mistake a partial file for a finished download.
                isDownloading = false;
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }

                downloadEnd();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // Example: with a declared length of 2048000 and current 1024000, the bar shows
                // half and the label shows both sizes formatted by WorkExtraUtil.
                mProgressBar.setProgress((int) current);
                mUploadSize.setText("下载中...(" + WorkExtraUtil.formetFileSize(current) + "/"
                        + WorkExtraUtil.formetFileSize(resourceInfo.getFileLength()) + ")");

            }

            @Override
            public void onStart() {
                Log.d("ResourcesDetailDefaultActivity downLoadFile  onStart");
                super.onStart();
                // The busy flag is set here, not when download is called, so before this callback
                // runs, back and close still finish without a prompt.
                isDownloading = true;
            }
        });
    }

    /**
     * 删除文件
     */
    private void deleteFile() {
        // Removes the file at the bean's download path; an empty path is skipped.
        String saveFilePath = resourceInfo.getDownLoadFilePath();
        if (!TextUtils.isEmpty(saveFilePath)) {
            File mf = new File(saveFilePath);
            if (mf != null && mf.exists()) {
                mf.delete();
            }
        }
    }

    private void showDownloadCancelDialog() {
        // Only the right-hand confirm button cancels the download; the left-hand button just
        // dismisses the dialog and the download continues.
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder.withTitle("是否取消下载")
                .withMessage(null)
                .withDividerColor(null)
                .withButtonLeftText("返回")
                .withButtonRightText("确认")
                .setButtonLeftClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        if (isDownloading) {
                        }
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

    /**
     * 删除资源所弹出对话框
     */
    private void showDeleteTipDialog() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder.withTitle("确定要删除资源？")
                .withMessage(null)
                .withDividerColor(null)
                .withButtonLeftText("删除")
                .withButtonRightText("取消")
                .setButtonLeftClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                }).setButtonRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        });

        dialogBuilder.show();
    }

    /**
     * @param refreshType 需要刷新的资源列表类型
     */
    private void notifyMyResourcesChange(int refreshType) {
        // Posts a list-refresh request tagged with the resource list type that needs reloading.
        Bundle bundle = new Bundle();
        bundle.putBoolean("ResListRefresh", true);
        bundle.putInt("resType", refreshType);
        EventBus.getDefault().post(bundle);
    }


    /**
     * Shows a detail popup anchored below the given view. The y offset is the view's screen top
     * minus the visible frame's top, plus 20dp. Example: view at 300px, frame top 50px, density 2
     * gives 300 - 50 + 40 = 290. Gravity TOP|RIGHT makes the 5dp x offset count from the right
     * edge, and dimming is turned off.
     */
    private void showTipDialog(View v) {
        LinearLayout layout = (LinearLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.resources_detail_tip_dialog, null);

        int[] location = new int[2];
        v.getLocationOnScreen(location);
        Rect outRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        int dialog_x = DisplayUtil.dip2px(this, 5);
        int dialog_y = location[1] - outRect.top + DisplayUtil.dip2px(this, 20);
        final Dialog expandDialog = new Dialog(this, R.style.ResourcesExpandDialogDown);
        Window window = expandDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        lp.x = dialog_x;
        lp.y = dialog_y;
        window.setAttributes(lp);
        expandDialog.onWindowAttributesChanged(lp);
        expandDialog.setCanceledOnTouchOutside(true);

        expandDialog.setContentView(layout);
        ((TextView) layout.findViewById(R.id.tv_title)).setText(resourceInfo.getTitle());
        ((TextView) layout.findViewById(R.id.tv_time)).setText("上传时间：" + resourceInfo.getCreateTime());
        ((TextView) layout.findViewById(R.id.tv_source)).setText("来源：" + resourceInfo.getResSource());
        ((TextView) layout.findViewById(R.id.tv_size)).setText("大小："
                + WorkExtraUtil.formetFileSize(resourceInfo.getFileLength()));

        expandDialog.show();
    }

    /**
     * Toggles the chrome, probably on a tap in the viewer fragment. Hiding always removes both
     * bars, but showing restores only the top bar unless the viewer is the other-file kind, the
     * isHideExtra flag is off and the screen isn't landscape.
     */
    public void onAttacher() {
        if (layoutTop.getVisibility() == View.VISIBLE) {
            layoutTop.setVisibility(View.GONE);
            layoutBottom.setVisibility(View.GONE);
        } else {
            layoutTop.setVisibility(View.VISIBLE);
            //无论图片还是视频类型在删除、下载、推送到班级的情况下都默然隐藏
            if (extType != EXT_PREVIEW && extType != EXT_IMAGE && extType != EXT_VIDEO && !isEditShare
                    && getResources().getConfiguration().orientation != 2) {
                layoutBottom.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides both bars at once without touching the toggle logic in onAttacher.
     */
    public void invisibilityTopAndBottom() {
        layoutTop.setVisibility(View.GONE);
        layoutBottom.setVisibility(View.GONE);
    }

    /**
     * Hides the progress row and restores the row onCreate chose: the download-only row for the
     * isHideExtra launch, otherwise the normal button row.
     */
    private void downloadEnd() {
        mDownload_bottom_info_layout.setVisibility(View.GONE);
        if (isEditShare) {
            layout_bottom_downloadonly.setVisibility(View.VISIBLE);
        } else {
            layoutBottom_cur.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops the transfer, clears the flag and deletes the partial file only while a handler
     * exists; downloadEnd runs in every case so the buttons always come back.
     */
    private void downloadCancel() {
        if (mDownloadHandler != null) {
            dismissdialog();
            mDownloadHandler.cancel();
            mDownloadHandler = null;
            isDownloading = false;
            deleteFile();
        }
        downloadEnd();
    }

    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {

    }

    /**
     * The reader view is always created and attached, but the container is shown only when the
     * download path already holds a file whose extension FileUtil.isDoc accepts; that file then
     * opens right away.
     */
    private void initX5() {
        rtContainerDoc = (RelativeLayout) findViewById(R.id.rt_doc_container);
        mTbsReaderView = new TbsReaderView(this, this);
        rtContainerDoc.addView(mTbsReaderView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));


        mFilePath = resourceInfo.getDownLoadFilePath();
        if (isFileExists() && FileUtil.isDoc(FileUtil.getExtensionName(mFilePath))) {
            rtContainerDoc.setVisibility(View.VISIBLE);
            displayFile(this, new File(mFilePath));
        } else {
            rtContainerDoc.setVisibility(View.GONE);
        }

    }

    /**
     * Document types open inside the embedded reader, with external storage as its temp path;
     * anything else hides the container and goes to FileUtil.openFile. The existence check uses
     * the bean's download path, not the given file. When preOpen rejects the format, nothing is
     * opened but the container stays visible.
     */
    private void displayFile(Context context, File file) {

        boolean isDocType = FileUtil.isDoc(FileUtil.getExtensionName(file.getAbsolutePath()));
        if (isDocType) {
            if (isFileExists()) {
                rtContainerDoc.setVisibility(View.VISIBLE);
                Bundle bundle = new Bundle();
                bundle.putString("filePath", file.getAbsolutePath());
                bundle.putString("tempPath", Environment.getExternalStorageDirectory().getPath());
                String format = FileUtil.getExtensionName(file.getAbsolutePath());
                boolean result = mTbsReaderView.preOpen(format, false);
                if (result) {
                    mTbsReaderView.openFile(bundle);
                }
            } else {
                rtContainerDoc.setVisibility(View.GONE);
            }

        } else {
            rtContainerDoc.setVisibility(View.GONE);
            FileUtil.openFile(context, file);
        }

    }
}
