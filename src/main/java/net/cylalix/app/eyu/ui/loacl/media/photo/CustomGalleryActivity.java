/*
 * Shows the device's images, or its videos when the action asks for them, in a grid grouped by
 * album, and keeps the picks in the static ImageUtils.sImageItems list that the preview screen
 * also edits. The intent action, checked in init(), decides which buttons show, whether one or
 * several items can be picked, and whether picks are returned as paths or uploaded. Uploads run
 * one file at a time: each success callback drops the finished path through getNextImgPath and
 * uploads the new head until the list empties. Results leave as EventBus bundles or through
 * setResult, and mLoading and mInterrupt gate the chain.
 */
package net.cylalix.app.eyu.ui.loacl.media.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.manager.CmsUploadFileManager;
import net.cylalix.app.eyu.manager.UploadFileManager;
import net.cylalix.app.eyu.recast.rx.RxBus;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UseCameraActivity;
import net.cylalix.app.eyu.ui.archives.utils.CompressImage;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.loacl.media.Constant;
import net.cylalix.app.eyu.ui.loacl.media.photo.GalleryAdapter.OnItemCheckListener;
import net.cylalix.app.eyu.ui.netdisk.NetdiskUploadManager;
import net.cylalix.app.eyu.ui.resources.ResourcesClassficationChooseActivity;
import net.cylalix.app.eyu.ui.work.UploadDialog;
import net.cylalix.app.eyu.ui.work.WorkUtil;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.ui.work.manager.WorkGuidanceDetailAnswerManager;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.JSONUtils;
import net.cylalix.app.eyu.utils.NetWorkUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.utils.ViewHolder;
import net.cylalix.app.eyu.utils.WidgetController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnItemCheckListener so the grid adapter reports each checkbox toggle to onCheck,
 * which is the one place in this class that adds a grid item to the shared selection. It also
 * implements OnClickListener for the folder header and the bottom buttons, whose cases are in
 * onClick.
 */
public class CustomGalleryActivity extends BaseActivity implements OnClickListener, OnItemCheckListener {

    /**
     * Request code for UseCameraActivity. onActivityResult tells it apart from 100, the code used
     * for every CustomGalleryPreActivity launch, and what it does with the camera result depends
     * on the action group.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;

    /**
     * In the resources branch of onActivityResult, a RESULT_OK answer with this code just finishes
     * the activity.
     */
    private static final int REQUEST_RES_TYPE = 2;

    /**
     * Size cap in bytes, compared with File.length() in uploads(). The intent default of 0 turns
     * the check off, so only a positive "maxLength" extra limits a batch.
     */
    public long maxLength = 0;

    /**
     * Replaced in onCreate by the intent action, which may be null; a null or empty action
     * finishes the activity before init() can read this field. Video actions are rewritten to
     * their multiple-pick form, so every later comparison sees the picture action names.
     */
    private String mAction = "";

    /**
     * Static, and onCreate reads the extra with the current value as its default, so a launch that
     * omits "limit" inherits the previous launch's value. Example: one launch passes 3, the next
     * passes nothing, and the cap is still 3.
     */
    public static int limit = 9;

    /**
     * Image list of the album now on screen; loadByFloder replaces it whenever the user picks a
     * folder or goes back to the all-albums entry.
     */
    private ArrayList<ImageItem> mCustomGallery = new ArrayList<ImageItem>();

    GalleryAdapter adapter;

    /**
     * Index in the folder popup of the album on screen. Index 0 is the all-albums entry that
     * initAlbum puts first, so any other value makes the back key return to it. The grid also
     * passes this value to the preview as "pos".
     */
    private int mCurrentSelectedPos = 0;

    ImageView imgNoMedia;
    Button btnGalleryOk;
    Button btnPre;
    GridView gridGallery;
    Handler handler;
    private ImageButton leftBtn;
    private TextView title;
    private Button rightBtn2;
    private Button mBtnUpload;

    private PopupWindow mPopupWindow;
    private TextView tv_floder;
    private List<Album> mAllAlbums;
    private Album key;

    private GalleryFolderAdapter mGalleryFolderAdapter;
    private View llBottomContainer;
    private View view_title;
    /**
     * Set by the give-up button of the interrupt dialog so upLoadPicHomework returns before
     * starting the next file. Each press of the upload or next button clears it again.
     */
    private boolean mInterrupt = false;
    /**
     * True while an upload chain runs. The back key then opens the interrupt dialog instead of
     * leaving, and upLoadResFile and upLoadResToCloud do nothing unless it is set, so uploads()
     * sets it before starting the first file.
     */
    private boolean mLoading = false;
    private View gallery_container;
    private UploadDialog mUploadDialog;
    /**
     * Only storage read access is requested; the PERMISSION_START answer reaches
     * onRequestPermissionsSuccess or onRequestPermissionsFailed.
     */
    final static String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    /**
     * Request id matched by both permission callbacks, so answers to other requests of the base
     * class are ignored here.
     */
    public final static int PERMISSION_START = 150;
    /**
     * Scratch list reused by compressedPath: it is cleared and given exactly one path before each
     * call to CompressImage.
     */
    private ArrayList<String> photos = new ArrayList<>();
    private CmsUploadFileManager mCmsUploadManager;
    private JyUser jyUser;
    /**
     * Descriptors of uploaded files for the two "again" actions. UploadCallback appends one per
     * successful file and the final submission sends them all in one request.
     */
    private List<JSONObject> mFileList = new ArrayList<JSONObject>();
    private int mCurrentUploadCount = 1;//当前上传的属于第几张图片
    /**
     * Shared manager whose uploads cancelBaiduCloudMultipartUpload stops when the user gives up;
     * feedbackCommitPic and most routes in upLoadPicHomework use this instance.
     */
    private UploadFileManager mUploadManager = new UploadFileManager();
    private View layBottomResUpload;
    private Button resUploadPre;
    private Button resUploadNext;
    /**
     * Course chapter id and name come from the intent only for the resources action, and
     * upLoadResToCloud sends both with each file's metadata.
     */
    private String courseChapterId;
    private String courseChapterName;
    private TextView resUploadNum;
    /**
     * Catalog id from the intent for the net disk action; uploads() hands it to
     * NetdiskUploadManager with the selected files.
     */
    private String parentCatalogId;
    /**
     * True for video picks. It selects the video album query, removes the camera cell and shifts
     * grid positions in mItemMulClickListener.
     */
    private boolean videos;

    /**
     * init() runs only from here, so the grid, the adapter, the handler and the bottom buttons
     * stay unset until storage permission is granted. The first flag argument is not used.
     */
    @Override
    protected void onRequestPermissionsSuccess(boolean ex, int permissionId) {
        if (permissionId == PERMISSION_START) {
            init();
        }

    }

    @Override
    protected void onRequestPermissionsFailed(int permissionid, int[] permissions) {
        // A refusal shows a long toast and closes the screen, since nothing can be listed without
        // storage access; the isFinishing check avoids a second toast and finish.
        if (permissionid == PERMISSION_START) {
            if (!isFinishing()) {
                ToastUtil.showLongToast(this, "无法打开,请查看是否打开读写手机存储权限");
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the title bar is wired before the permission request so back and done
        // work at once, and the shared selection is cleared before anything can add to it.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gallery);
        // The list is static and shared with the preview screen, so without this clear a new
        // launch would start with the previous launch's picks already selected and counted.
        ImageUtils.sImageItems.clear();
        initTitle();
        // Clears the image loader's memory cache on each launch, so thumbnails are loaded again
        // for this grid.
        ImageLoader.getInstance().clearMemoryCache();
        mAction = getIntent().getAction();
        // A video pick is the picture pick of the same place, over the device's videos, with no
        // camera cell.
        videos = mAction != null && mAction.contains("ACTION_VIDEO_PICK");
        // Only the action string changes; the videos flag still remembers the original request for
        // the album query and the camera cell.
        if (videos) {
            mAction = mAction.replace("ACTION_VIDEO_PICK", "ACTION_MULTIPLE_PICK");
        }
        limit = getIntent().getIntExtra("limit", limit);
        // A missing extra gives 0, which uploads() treats as no size cap.
        maxLength = getIntent().getLongExtra("maxLength", 0);

        // finish() does not return from onCreate, so it returns here before the permission request.
        if (TextUtils.isEmpty(mAction)) {
            finish();
            return;
        }
        // The user read here carries the flags that decide, per action, whether upLoadPicHomework
        // and upLoadResFile upload through CmsUploadFileManager or UploadFileManager.
        jyUser = EyuApplication.I.getJyUser();
        checkPermissions(PERMISSION_START, permissions);
    }

    /**
     * The left button goes through keyBackClicked, the same path as the hardware back key, so it
     * also opens the interrupt dialog during an upload. The right button is the done button and
     * returns the picked paths through mOkClickListener.
     */
    private void initTitle() {
        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.title);
        title.setText("相机胶卷");
        leftBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                keyBackClicked();

            }
        });
        rightBtn2 = (Button) findViewById(R.id.rightBtn2);
        rightBtn2.setText("完成");
        rightBtn2.setOnClickListener(mOkClickListener);

    }

    /**
     * Runs once, after permission is granted. It finds the views, builds the grid adapter, sets up
     * one action mode, then starts the album load, whose result fills the grid and builds the
     * folder popup later.
     */
    private void init() {
        handler = new Handler();
        view_title = findViewById(R.id.view_title);
        tv_floder = (TextView) findViewById(R.id.tv_floder);
        findViewById(R.id.layout_floder).setOnClickListener(this);
        btnPre = (Button) findViewById(R.id.btnPre);
        gallery_container = findViewById(R.id.gallery_container);
        llBottomContainer = findViewById(R.id.llBottomContainer);
        layBottomResUpload = findViewById(R.id.lay_res_load);
        resUploadPre = (Button) layBottomResUpload.findViewById(R.id.btn_pre);
        resUploadNext = (Button) layBottomResUpload.findViewById(R.id.btn_next);
        resUploadPre.setOnClickListener(this);
        resUploadNext.setOnClickListener(this);
        resUploadNum = (TextView) findViewById(R.id.tv_selected_num);

        gridGallery = (GridView) findViewById(R.id.gridGallery);
        gridGallery.setFastScrollEnabled(false);
        // The adapter gets the application context, not the activity. Its camera cell at position
        // 0 is switched on for pictures only, which is why mItemMulClickListener shifts positions
        // for videos.
        adapter = new GalleryAdapter(getApplicationContext(), ImageLoader.getInstance());
        adapter.setCamera(!videos);
        adapter.setOnItemCheckListener(this);
        // Pauses thumbnail loading while the grid scrolls and while it flings, and resumes it when
        // scrolling stops.
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
        gridGallery.setOnScrollListener(listener);
        // btnGalleryOk and btnPre are the same button, found by the same id, so its clicks reach
        // the btnPre case of onClick and open the preview.
        btnGalleryOk = (Button) findViewById(R.id.btnPre);
        btnGalleryOk.setOnClickListener(this);
        mBtnUpload = (Button) findViewById(R.id.btnUpload);
        mBtnUpload.setOnClickListener(this);
        // Plain multiple pick: the done button returns the paths, and the grid opens the preview
        // for multi selection.
        if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_JIAXIAOBANG_neimeng")) {
            btnGalleryOk.setVisibility(View.VISIBLE);
            rightBtn2.setVisibility(View.VISIBLE);
            mBtnUpload.setVisibility(View.GONE);
            llBottomContainer.setVisibility(View.VISIBLE);
            gridGallery.setOnItemClickListener(mItemMulClickListener);
            adapter.setMultiplePick(true);
        } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_PICK_JIAXIAOBANG_neimeng")) {
            btnGalleryOk.setVisibility(View.VISIBLE);
            rightBtn2.setVisibility(View.GONE);
            mBtnUpload.setVisibility(View.GONE);
            btnPre.setVisibility(View.GONE);
            llBottomContainer.setVisibility(View.VISIBLE);
            gridGallery.setOnItemClickListener(mItemSingleClickListener);
            adapter.setMultiplePick(false);
        } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_DEFAULT_JIAXIAOBANG_neimeng") ||
                mAction.endsWith("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_AMS_JIAXIAOBANG_neimeng") ||
                mAction.endsWith("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_UNIVERSAL_JIAXIAOBANG_neimeng")) {
            btnGalleryOk.setVisibility(View.GONE);
            rightBtn2.setVisibility(View.GONE);
            mBtnUpload.setVisibility(View.VISIBLE);
            // Sets the upload button label to the picked count and the limit, and disables the
            // button while nothing is picked.
            setUploadNum();
            llBottomContainer.setVisibility(View.VISIBLE);
            gridGallery.setOnItemClickListener(mItemMulClickListener);
            adapter.setMultiplePick(true);
        } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_TEACHER_WORK_HOMEWORK_UPLOAD_JIAXIAOBANG_neimeng")) { //教师布置作业上传图片
            btnGalleryOk.setVisibility(View.GONE);
            rightBtn2.setVisibility(View.GONE);
            mBtnUpload.setVisibility(View.VISIBLE);
            setUploadNum();
            llBottomContainer.setVisibility(View.VISIBLE);
            gridGallery.setOnItemClickListener(mItemMulClickListener);
            adapter.setMultiplePick(true);
        } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_TEACHER_WORK_GUIDANCE_UPLOAD_JIAXIAOBANG_neimeng")) { //教师发布任务上传图片
            btnGalleryOk.setVisibility(View.GONE);
            rightBtn2.setVisibility(View.GONE);
            mBtnUpload.setVisibility(View.VISIBLE);
            setUploadNum();
            llBottomContainer.setVisibility(View.VISIBLE);
            gridGallery.setOnItemClickListener(mItemMulClickListener);
            adapter.setMultiplePick(true);
        } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_FEEDBACK_UPLOAD_JIAXIAOBANG_neimeng")) { //常见问题上传图片
            btnGalleryOk.setVisibility(View.GONE);
            rightBtn2.setVisibility(View.GONE);
            mBtnUpload.setVisibility(View.VISIBLE);
            setUploadNum();
            llBottomContainer.setVisibility(View.VISIBLE);
            gridGallery.setOnItemClickListener(mItemMulClickListener);
            adapter.setMultiplePick(true);
        } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_HOMEWORK_AGAIN_UPLOAD_JIAXIAOBANG_neimeng")
                || mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_GUIDANCE_AGAIN_UPLOAD_JIAXIAOBANG_neimeng")) {
            btnGalleryOk.setVisibility(View.GONE);
            rightBtn2.setVisibility(View.GONE);
            mBtnUpload.setVisibility(View.VISIBLE);
            setUploadNum();
            llBottomContainer.setVisibility(View.VISIBLE);
            gridGallery.setOnItemClickListener(mItemMulClickListener);
            adapter.setMultiplePick(true);
        } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_ANSWER_UPLOAD_JIAXIAOBANG_neimeng")) {
            btnGalleryOk.setVisibility(View.GONE);
            rightBtn2.setVisibility(View.GONE);
            mBtnUpload.setVisibility(View.VISIBLE);
            setUploadNum();
            llBottomContainer.setVisibility(View.VISIBLE);
            gridGallery.setOnItemClickListener(mItemMulClickListener);
            adapter.setMultiplePick(true);
        } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_JIAXIAOBANG_neimeng")) { //教课资源上传
            courseChapterId = getIntent().getStringExtra("courseChapterId");
            courseChapterName = getIntent().getStringExtra("courseChapterName");
            btnGalleryOk.setVisibility(View.GONE);
            rightBtn2.setVisibility(View.GONE);
            mBtnUpload.setVisibility(View.GONE);
            tv_floder.setVisibility(View.GONE);
            llBottomContainer.setVisibility(View.VISIBLE);
            layBottomResUpload.setVisibility(View.VISIBLE);
            gridGallery.setOnItemClickListener(mItemMulClickListener);
            adapter.setMultiplePick(true);
        } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_NET_DISK_JIAXIAOBANG_neimeng")) { // 网络硬盘上传
            parentCatalogId = getIntent().getStringExtra("parentCatalogId");
            btnGalleryOk.setVisibility(View.GONE);
            rightBtn2.setVisibility(View.GONE);
            mBtnUpload.setVisibility(View.GONE);
            tv_floder.setVisibility(View.GONE);
            llBottomContainer.setVisibility(View.VISIBLE);
            layBottomResUpload.setVisibility(View.VISIBLE);
            gridGallery.setOnItemClickListener(mItemMulClickListener);
            adapter.setMultiplePick(true);
        } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_DEFAULT_JIAXIAOBANG_neimeng")) { //默认上传操作
            btnGalleryOk.setVisibility(View.GONE);
            rightBtn2.setVisibility(View.GONE);
            mBtnUpload.setVisibility(View.GONE);
            tv_floder.setVisibility(View.GONE);
            llBottomContainer.setVisibility(View.VISIBLE);
            layBottomResUpload.setVisibility(View.VISIBLE);
            gridGallery.setOnItemClickListener(mItemMulClickListener);
            adapter.setMultiplePick(true);
        }
        gridGallery.setAdapter(adapter);
        imgNoMedia = (ImageView) findViewById(R.id.imgNoMedia);
        // Albums are read in doInBackground and arrive in onPostExecute, which builds the
        // all-albums entry and the popup first and only then checks whether the grid is empty.
        new AsyncTask<Void, Void, List<Album>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected List<Album> doInBackground(Void... params) {
                return ImageUtils.getAlbums(CustomGalleryActivity.this, videos);
            }

            @Override
            protected void onPostExecute(List<Album> result) {
                super.onPostExecute(result);
                initAlbum(result);
                checkImageStatus();
            }
        }.execute();
        // Runs right after the load starts, not after it ends, and reads only the shared
        // selection; since onCreate cleared it, the buttons start disabled until onCheck adds a
        // pick.
        if (ImageUtils.sImageItems.size() == 0) {
            rightBtn2.setEnabled(false);
            btnPre.setEnabled(false);
            mBtnUpload.setEnabled(false);
        } else {
            rightBtn2.setEnabled(true);
            btnPre.setEnabled(true);
            mBtnUpload.setEnabled(true);
        }
        // The resource bar is refreshed in every mode, so its buttons and its count follow the
        // selection even where the bar is hidden.
        refreshResUploadView();
    }

    /**
     * Called from initAlbum once the albums exist, so mPopupWindow stays null until then and
     * showFloder does nothing before the load ends.
     */
    private void initPopMenu() {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.gallery_actionsheet, null);

        // Popup height is the screen height minus the bottom bar, the title bar and the status
        // bar, plus 8dp. Example: 1920 - 144 - 144 - 72 = 1560 px, and at 3x density 8dp adds 24
        // for 1584 px.
        int height = DisplayUtil.getScreenHeight(this) - WidgetController.getHeight(llBottomContainer) -
                WidgetController.getHeight(view_title) - getStatutsBarHeight();
        mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                height + DisplayUtil.dip2px(getBaseContext(), 8));
        mPopupWindow.setAnimationStyle(0);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));

        ListView galleryListView = (ListView) layout.findViewById(R.id.listView1);
        mGalleryFolderAdapter = new GalleryFolderAdapter(this, mAllAlbums);
        galleryListView.setAdapter(mGalleryFolderAdapter);
        // A folder tap records its index for the back key, moves the check mark to that album,
        // shows its images, renames the folder label and closes the popup.
        galleryListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCurrentSelectedPos = position;
                key = (Album) parent.getAdapter().getItem(position);
                mGalleryFolderAdapter.updateCheck(key);
                loadByFloder(key);
                tv_floder.setText(key.getName());
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }

            }
        });
        // The first press of back or menu closes the popup. Returning false leaves the key event
        // to other handlers as well.
        layout.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_MENU ||  keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                }
                return false;
            }
        });

        // A touch released outside the list's hit rectangle closes the popup, like a tap on its
        // dimmed margin. Returning true consumes every touch on the layout itself.
        layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View view = layout.findViewById(R.id.listView1);
                int x = (int) event.getX();
                int y = (int) event.getY();
                Rect r = new Rect();
                view.getHitRect(r);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!r.contains(x, y)) {
                        if (mPopupWindow != null && mPopupWindow.isShowing()) {
                            mPopupWindow.dismiss();
                        }

                    }
                }
                return true;
            }
        });
        // A focusable popup receives key events, which lets the key listener above see back and
        // menu while it is open.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.update();


    }
    /**
     * Reads the status bar height through reflection on the internal dimen class. Any failure is
     * caught and leaves 0, which makes the popup taller by the missing amount instead of stopping
     * the build.
     */
    private int getStatutsBarHeight() {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, sbar = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            sbar = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sbar;
    }

    /**
     * Folder list for the popup. Each row shows an album's thumbnail, its name, its image count
     * and a check mark on the album now shown.
     */
    class GalleryFolderAdapter extends ArrayAdapter<Album> {
        private LayoutInflater mInflater;

        public GalleryFolderAdapter(Context context, List<Album> album) {
            super(context, 0, album);
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Matches by id, so the album passed in and the one in the list need not be the same
         * object; every other album is unchecked, leaving at most one mark. notifyDataSetChanged
         * then redraws the rows.
         */
        public void updateCheck(Album folder) {
            for (int i = 0; i < getCount(); i++) {
                Album album = getItem(i);
                if (album.getId().equals(folder.getId())) {
                    album.setCheck(true);
                } else {
                    album.setCheck(false);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Album item = getItem(position);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_gallery_pick, null);
            }
            ImageView iv_logo = ViewHolder.get(convertView, R.id.iv_logo);
            TextView tv_folder_name = ViewHolder.get(convertView, R.id.tv_folder_name);
            TextView tv_num = ViewHolder.get(convertView, R.id.tv_num);
            ImageView iv_check = ViewHolder.get(convertView, R.id.iv_check);

            try {
                ImageLoader.getInstance().displayImage("file://" + item.getThumbPath(), iv_logo, ImageUtils.displayOptions());
            } catch (Exception e) {
                e.printStackTrace();
            }

            tv_folder_name.setText(item.getName());
            // The count comes from the album's image list. Example: an album holding 12 images
            // shows "(12)".
            tv_num.setText("(" + item.getImages().size() + ")");
            if (item.isCheck()) {
                iv_check.setImageResource(R.drawable.icon_folder_check);
            } else {
                // A colour resource stands in as the image to clear the check mark on a recycled
                // row.
                iv_check.setImageResource(R.color.transparent);//unselected
            }
            return convertView;
        }
    }

    /**
     * Keeps the album's own list as the current gallery and hands it to the grid adapter;
     * initAlbum and both folder change paths call this.
     */
    private void loadByFloder(Album floder) {
        mCustomGallery = floder.getImages();
        adapter.addAll(mCustomGallery);
    }


    /**
     * Called only after the first album load, so the no-media image reflects the all-albums entry;
     * later folder changes do not call it again.
     */
    private void checkImageStatus() {
        if (adapter.isEmpty()) {
            imgNoMedia.setVisibility(View.VISIBLE);
        } else {
            imgNoMedia.setVisibility(View.GONE);
        }
    }

    /**
     * btn_pre on the resource bar and btnPre both open the preview for the whole selection, with
     * pos -1 and p 0. The upload and next buttons share one path that checks the network first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pre:
            case R.id.btnPre:
                Intent intent = new Intent(this, CustomGalleryPreActivity.class);
                intent.putExtra("pos", -1);
                intent.putExtra("p", 0);
                intent.putExtra("limit", limit);
                startActivityForResult(intent, 100);
                break;
            case R.id.layout_floder:
                showFloder();
                break;
            case R.id.btnUpload:
                // Cleared here so a previous give-up does not stop the new chain in
                // upLoadPicHomework.
                mInterrupt = false;

                if (NetWorkUtil.isAvailable(this)) {
                    upLoadPics();
                } else {
                    Toast.makeText(this, R.string.network_offline, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_next:
                mInterrupt = false;
                if (NetWorkUtil.isAvailable(this)) {
                    upLoadPics();
                } else {
                    Toast.makeText(this, R.string.network_offline, Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Uploads one file and routes it by action; the success callback calls this again for the next
     * path. An interrupt or an empty path ends the chain here.
     */
    private void upLoadPicHomework(String currentImgPath) {

        if (mInterrupt || TextUtils.isEmpty(currentImgPath)) {
            return;
        }

        ///压缩
        String newPath = compressedPath(currentImgPath);
        // Every route here except feedback and resources uploads this compressed copy.
        // feedbackCommitPic compresses the original path itself, and upLoadResFile receives the
        // original path.
        File file = new File(newPath);
        // The "UserId" extra goes to the upload managers; it is null when the caller did not pass
        // one.
        String userId = getIntent().getStringExtra("UserId");
        if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_JIAXIAOBANG_neimeng")) {
            //上传百度云
            mUploadManager.uploadBaiduCloud(file, userId, new UploadCallback(currentImgPath));
        } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_TEACHER_WORK_HOMEWORK_UPLOAD_JIAXIAOBANG_neimeng") ||
                mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_TEACHER_WORK_GUIDANCE_UPLOAD_JIAXIAOBANG_neimeng")) {
            //创建话题 和 任务 上传
            if (!jyUser.isWorkUseBaiduCloud()) {
                // 上传CMS
                mCmsUploadManager = new CmsUploadFileManager(file, userId, new UploadCallback(currentImgPath));
                // The CMS manager is kept in a field so the interrupt dialog can call cancelUpload
                // on the upload in progress.
                mCmsUploadManager.upload2CMS();
            } else {
                mUploadManager.uploadBaiduCloud(file, userId, new UploadCallback(currentImgPath));
            }
        } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_AMS_JIAXIAOBANG_neimeng")) {
            // Whether AMS uses CMS or the net disk cloud upload depends on the user's net disk
            // flag; teacher actions read the work flag and UNIVERSAL reads its own flag.
            if (!jyUser.isNetDiskUseBaiduCloud()) {
                // 上传CMS
                mCmsUploadManager = new CmsUploadFileManager(file, userId, new UploadCallback(currentImgPath));
                mCmsUploadManager.upload2CMS();
            } else {
                // 上传百度云
                mUploadManager.uploadNetdiskBaiduCloud(file, userId, new UploadCallback(currentImgPath));
            }
        } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_UNIVERSAL_JIAXIAOBANG_neimeng")) {
            // 通用上传接口
            if (!jyUser.isUniversalUploadBaiduCloud()) {
                // 上传CMS
                mCmsUploadManager = new CmsUploadFileManager(file, userId, new UploadCallback(currentImgPath));
                mCmsUploadManager.upload2CMS();
            } else {
                // 上传百度云
                mUploadManager.uploadBaiduCloud(file, userId, new UploadCallback(currentImgPath));
            }
        } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_HOMEWORK_AGAIN_UPLOAD_JIAXIAOBANG_neimeng")) {
            //上传图片到百度云
            mUploadManager.uploadBaiduCloud(file, userId, new UploadCallback(currentImgPath));
        } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_GUIDANCE_AGAIN_UPLOAD_JIAXIAOBANG_neimeng")) {
            //上传图片到百度云
            mUploadManager.uploadBaiduCloud(file, userId, new UploadCallback(currentImgPath));
        } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_ANSWER_UPLOAD_JIAXIAOBANG_neimeng")) {
            //上传图片到百度云
            mUploadManager.uploadBaiduCloud(file, userId, new UploadCallback(currentImgPath));
        } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_FEEDBACK_UPLOAD_JIAXIAOBANG_neimeng")) {
            //常见问题图片上传
            feedbackCommitPic(currentImgPath);
        } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_JIAXIAOBANG_neimeng") || mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_NET_DISK_JIAXIAOBANG_neimeng")) {
            // 教学资源上传图片
            upLoadResFile(currentImgPath);
        } else {
            // 上传百度云
            mUploadManager.uploadBaiduCloud(file, userId, new UploadCallback(currentImgPath));
        }
    }

    /**
     * Uploads one feedback image with its own callback instead of UploadCallback. Its success
     * posts the URL when the status is "200", then moves on whatever the response held; its
     * failure keeps the activity open.
     */
    private void feedbackCommitPic(final String path) {
        File file = new File(compressedPath(path));
        mUploadManager.uploadForImg(file, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A response that does not parse, or whose status is not "200", posts no event,
                // but the chain still advances to the next image below.
                String result = responseInfo.result.toString();
                JSONObject jsonObject = JSONUtils.stringToJsonObject(result);
                if (jsonObject != null) {
                    String status = jsonObject.optString("status");
                    if ("200".equals(status)) {
                        String url = jsonObject.optString("url");
                        if (!TextUtils.isEmpty(url)) {
                            sendFeedbackStatus(true, url, path);
                        } else {
                            sendFeedbackStatus(false, url, path);
                        }
                    }
                }
                // Removes this path from the selection and gets the next one; an empty result
                // means the last image is done, so the screen closes.
                String nextPath = getNextImgPath(path);
                if (TextUtils.isEmpty(nextPath)) {
                    dismissMyDialog();
                    mBtnUpload.setEnabled(true);
                    mLoading = false;
                    finish();
                } else {
                    mCurrentUploadCount++;
                    loadMyDialogProgress(0, mCurrentUploadCount);
                    upLoadPicHomework(nextPath);
                }
            }

            // Failure stops the chain and re-enables the upload button; unlike UploadCallback it
            // keeps the activity open whatever the count.
            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.showLongToast(CustomGalleryActivity.this, msg);
                dismissMyDialog();
                mBtnUpload.setEnabled(true);
                mLoading = false;
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (isUploading) {
                    Log.e("peng", "onLoading, progress=" + (100 * current / total) + "%");
                    int progress = (int) (100 * current / total);
                    loadMyDialogProgress(progress, -1);
                }
                super.onLoading(total, current, isUploading);
            }
        });
    }

    /**
     * Compresses one image through CompressImage using the shared one-element list. A null or
     * empty result falls back to the original path, so callers always get a path to upload.
     */
    private String compressedPath(String path) {
        //上传图片前图片压缩
        String newPath = path;
        photos.clear();
        photos.add(path);
        ArrayList<String> compressPath = CompressImage.compressedImagesPaths(photos);
        if (compressPath != null && compressPath.size() > 0) {
            newPath = compressPath.get(0);
        }
        return newPath;
    }

    /**
     * 获取下一个需要上传的路径
     *
     * @param preImgPath 当前路径
     */
    private String getNextImgPath(String preImgPath) {
        // Works the selection as a queue: the finished path is unselected and removed, and the
        // path of the new head is returned, or "" when none is left. Example: [a, b, c] after a
        // gives b, and [c] after c gives "".
        int size = ImageUtils.sImageItems.size();
        for (int i = 0; i < size; i++) {
            ImageItem imageItem = ImageUtils.sImageItems.get(i);
            if (preImgPath.equals(imageItem.getPath())) {
                imageItem.setSelected(false);
                ImageUtils.sImageItems.remove(imageItem);
                break;
            }
        }
        return ImageUtils.sImageItems.size() == 0 ? "" : ImageUtils.sImageItems.get(0).getPath();
    }

    /**
     * 自动上传
     */
    private void upLoadPics() {
        // networkType 0 asks for confirmation first, and its left button calls uploads(); type 1
        // uploads at once; any other value shows the offline toast.
        if (NetWorkUtil.networkType(this) == 0) {
            final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
            dialogBuilder.withTitle("您正在使用非wifi网络，上传文件会产生流量费用，是否继续上传？")
                    .withMessage(null)
                    .withDividerColor(null)
                    .withButtonLeftText("继续上传")
                    .withButtonRightText("取消上传")
                    .setButtonLeftClick(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            uploads();
                            dialogBuilder.dismiss();
                        }
                    }).setButtonRightClick(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialogBuilder.dismiss();
                }
            }).show();
        } else if (1 == NetWorkUtil.networkType(this)) {
            uploads();
        } else {
            Toast.makeText(this, R.string.network_offline, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checks the selection, hands net disk picks to NetdiskUploadManager, or starts the sequential
     * chain with the first picked path. The progress dialog and the loading flag are set before
     * the first upload so its callbacks find the chain running.
     */
    private void uploads() {
        int size = ImageUtils.sImageItems.size();
        if (size == 0) {
            Toast.makeText(this, "请选择上传图片", Toast.LENGTH_LONG).show();
            return;
        }
        // One file over the cap stops the whole batch before any upload. Example: with maxLength
        // 5242880, a 6000000 byte file aborts it; missing files are not checked.
        if (maxLength > 0) {
            for (ImageItem item : ImageUtils.sImageItems) {
                File file = new File(item.getPath());
                if (file.exists() && file.length() > maxLength) {
                    ToastUtil.showToast(CustomGalleryActivity.this, "大小超过最大限制...");
                    return;
                }
            }
        }
        //上传到个人网盘
        if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_NET_DISK_JIAXIAOBANG_neimeng")){
            ArrayList<File> files = new ArrayList<>();
            for (ImageItem item:ImageUtils.sImageItems) {
                File file = new File(item.getPath());
                if (file.exists()) {
                    UmengEvent.addNetdiskEvent(this, "action_person_resource_upload_image");
                    files.add(file);
                }
            }
            NetdiskUploadManager.instance().addUploadFiles(files, parentCatalogId);
            ToastUtil.showToast(this,"文件上传中...");
            finish();
            return;
        }

        // Reset so progress counting and the finish rule in UploadCallback.onFailure start from
        // the first file.
        mCurrentUploadCount = 1;
        showMyDialog();
        mBtnUpload.setEnabled(false);
        mLoading = true;
        String currentImgPath = ImageUtils.sImageItems.get(0).getPath();
        upLoadPicHomework(currentImgPath);
    }

    /**
     * Each sender posts a Bundle on the default EventBus, and receivers tell the upload kinds
     * apart by the key holding Constant.UPLOAD_SUCCESS. This one uses "upload_status" with the raw
     * server response in "extra_info".
     */
    private void sendDefaultSuccessMsg(String info, String path) {
        Bundle mbBundle = new Bundle();
        mbBundle.putString("upload_status", Constant.UPLOAD_SUCCESS);
        mbBundle.putString("extra_info", info);
        mbBundle.putString("path", path);
        mbBundle.putInt("extra_type", 1);
        EventBus.getDefault().post(mbBundle);
    }

    /**
     * Same shape as sendDefaultSuccessMsg, but keyed "teacher_guidance_upload" for the teacher
     * task action.
     */
    private void sendTeacherCreateGuidanceUploadSuccessMsg(String info, String path) {
        Bundle mbBundle = new Bundle();
        mbBundle.putString("teacher_guidance_upload", Constant.UPLOAD_SUCCESS);
        mbBundle.putString("extra_info", info);
        mbBundle.putString("path", path);
        mbBundle.putInt("extra_type", 1);
        EventBus.getDefault().post(mbBundle);
    }

    /**
     * Keyed "teacher_homework_upload" for the teacher homework action; the raw response again goes
     * in "extra_info".
     */
    private void sendTeacherCreateHomeworkUploadSuccessMsg(String info, String path) {
        Bundle mbBundle = new Bundle();
        mbBundle.putString("teacher_homework_upload", Constant.UPLOAD_SUCCESS);
        mbBundle.putString("extra_info", info);
        mbBundle.putString("path", path);
        mbBundle.putInt("extra_type", 1);
        EventBus.getDefault().post(mbBundle);
    }

    /**
     * Keyed "student_work_answer". It carries "answer_type" "2" and no "extra_type", unlike the
     * other upload events.
     */
    private void sendStudentWorkAnswerUploadSuccessMsg(String info, String path) {
        Bundle mbBundle = new Bundle();
        mbBundle.putString("student_work_answer", Constant.UPLOAD_SUCCESS);
        mbBundle.putString("extra_info", info);
        mbBundle.putString("path", path);
        mbBundle.putString("answer_type", "2");
        EventBus.getDefault().post(mbBundle);
    }

    /**
     * Posted after the homework resubmission succeeds, with the fid of the last uploaded file in
     * "ResId".
     */
    private void sendStudentCommitHomeworkAgainSuccessMsg(String fid) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("SubmitSuccess", true);
        bundle.putString("ResId", fid);
        EventBus.getDefault().post(bundle);
    }

    /**
     * Posted after the guidance resubmission succeeds; the flag alone is the message.
     */
    private void sendStudentCommitGuidanceAgainSuccessMsg() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("CommitGuidanceSuccess", true);
        EventBus.getDefault().post(bundle);
    }

    /**
     * Fallback event for actions without their own sender; it carries the resource id from
     * WorkUtil.getResourceId under "work_pic".
     */
    private void sendSuccessMsg(String result, String path) {
        Bundle mbBundle = new Bundle();
        mbBundle.putString("upload_status", Constant.UPLOAD_SUCCESS);
        mbBundle.putString("work_pic", result);
        mbBundle.putString("path", path);
        mbBundle.putInt("extra_type", 1);
        EventBus.getDefault().post(mbBundle);
    }

    /**
     * Posts each feedback upload with its local path and server URL, and a flag for whether a URL
     * came back.
     */
    private void sendFeedbackStatus(boolean isSuccess, String url, String localPath) {
        Bundle mbBundle = new Bundle();
        mbBundle.putBoolean("upload_img_success", isSuccess);
        mbBundle.putString("local_path", localPath);
        mbBundle.putString("net_url", url);
        EventBus.getDefault().post(mbBundle);
    }

    /**
     * Adds one homework descriptor built from the upload response. An empty response, or one that
     * is not JSON, is skipped, so that file is left out of the submission.
     */
    private void addHomeworkFileList(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject extraObject = new JSONObject(result);
                mFileList.add(newHomeworkResObject(extraObject));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Like addHomeworkFileList, but the guidance descriptor also carries the caller's user id and
     * name.
     */
    private void addGuidanceFileList(String result, String userId, String userName) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject extraObject = new JSONObject(result);
                mFileList.add(newGuidanceResObject(extraObject, userId, userName));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps upload response fields to the homework field names: resourceName to resourceOldName and
     * resourceUrl to fid, with fileType "2". optString turns missing keys into "".
     */
    private JSONObject newHomeworkResObject(JSONObject extraObject) {
        JSONObject resourceObject = new JSONObject();
        try {
            resourceObject.put("resourceOldName", extraObject.optString("resourceName"));
            resourceObject.put("resourceExt", extraObject.optString("resourceExt"));
            resourceObject.put("resourceSize", extraObject.optString("resourceSize"));
            resourceObject.put("fileType", "2");
            resourceObject.put("fid", extraObject.optString("resourceUrl"));
            resourceObject.put("md5", extraObject.optString("md5"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resourceObject;
    }

    /**
     * Guidance descriptors use other names for the same data: resourceExt becomes ext,
     * resourceSize becomes length, and resourceUrl becomes fid, plus the platform code from the
     * user.
     */
    private JSONObject newGuidanceResObject(JSONObject extraObject, String userId, String userName) {
        JSONObject resourceObject = new JSONObject();
        try {
            resourceObject.put("resourceId", extraObject.optString("resourceId"));
            resourceObject.put("resourceName", extraObject.optString("resourceName"));
            resourceObject.put("userId", userId);
            resourceObject.put("userName", userName);
            resourceObject.put("platformCode", jyUser.getPlatformCode());
            resourceObject.put("ext", extraObject.optString("resourceExt"));
            resourceObject.put("length", extraObject.optString("resourceSize"));
            resourceObject.put("fid", extraObject.optString("resourceUrl"));
            resourceObject.put("md5", extraObject.optString("md5"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resourceObject;
    }

    /**
     * Orders images by the numeric subtitle, largest first. Example: 200 against 100 returns -1,
     * so 200 sorts first. Whenever either subtitle is empty the result is -1, whichever order the
     * pair comes in.
     */
    public class FileComparator implements Comparator<ImageItem> {

        @Override
        public int compare(ImageItem lhs, ImageItem rhs) {
            int result = -1;
            if (!TextUtils.isEmpty(lhs.getSubtitle()) && !TextUtils.isEmpty(rhs.getSubtitle())) {
                // A subtitle that is not a number throws NumberFormatException here; initAlbum's
                // try around the sort catches it.
                if (Long.parseLong(lhs.getSubtitle()) < Long.parseLong(rhs.getSubtitle())) {
                    result = 1;
                } else if (Long.parseLong(lhs.getSubtitle()) == Long.parseLong(rhs.getSubtitle())) {
                    result = 0;
                }
            }
            return result;
        }
    }

    /**
     * Final step of the homework resubmission action, called once the last file has uploaded; the
     * progress dialog stays up until this request answers.
     */
    private void sendStudentCommitHomeworkAgain() {
        final String userId = getIntent().getStringExtra("UserId");
        final String userName = getIntent().getStringExtra("UserName");
        final String hwId = getIntent().getStringExtra("HwId");
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String errMsg) {
                dismissMyDialog();
                mLoading = false;
                if (!TextUtils.isEmpty(errMsg) && !isFinishing()) {
                    Toast.makeText(CustomGalleryActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void OnEnd(String result) {
                // A finishing activity ignores the answer. Otherwise the dialog closes first, and
                // "000000" in "result" counts as success.
                if (!isFinishing()) {
                    dismissMyDialog();
                    mLoading = false;
                    if (result != null) {
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                final JSONObject jsonObject = new JSONObject(result);
                                String errNo = jsonObject.optString("result");
                                if (errNo.equals("000000")) {
                                    Toast.makeText(CustomGalleryActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                                    // The event carries only the fid of the last descriptor, or ""
                                    // when no file produced one.
                                    String fid = "";
                                    if (!mFileList.isEmpty()) {
                                        fid = mFileList.get(mFileList.size() - 1).optString("fid");
                                    }
                                    sendStudentCommitHomeworkAgainSuccessMsg(fid);
                                    CustomGalleryActivity.this.setResult(Activity.RESULT_OK);
                                    finish();
                                } else {
                                    ToastUtil.showLongToast(CustomGalleryActivity.this, jsonObject.optString("desc"));
                                    String method = HttpActions.COMMIT_BLEND_HOMEWORK;
                                    String params1 = "userId=" + userId + ",";
                                    String params2 = "userName=" + userName + ",";
                                    String params3 = "mHwId=" + hwId;
                                    // A failure code is parsed as an int for addHttpErrAction; a
                                    // code that is not numeric throws NumberFormatException, which
                                    // is caught below after the desc toast.
                                    BaseActivity
                                            .addHttpErrAction(Integer.parseInt(errNo), method, params1 + params2 + params3,
                                                    "hw-error-" + errNo, result);

                                }
                            } catch (JSONException e) {
                                ToastUtil.showLongToast(CustomGalleryActivity.this, "提交失败，请检查您的网络状况");
                                e.printStackTrace();
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(CustomGalleryActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(CustomGalleryActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                }

            }

        });
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("userName", userName);
            json.put("hwId", hwId);
            JSONArray fileList = new JSONArray();
            if (!mFileList.isEmpty()) {
                for (int i = 0; i < mFileList.size(); i++) {
                    fileList.put(mFileList.get(i));
                }
            }
            // The file list is added only when at least one descriptor exists, so a submission
            // with no usable response has no "fileResource" key.
            if (fileList != null && fileList.length() > 0) {
                json.put("fileResource", fileList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        manager.startWorkJSONObjectLoad(HttpActions.COMMIT_BLEND_HOMEWORK, json);
    }

    /**
     * Final step of the guidance resubmission action: sends the collected descriptors through
     * addAnswer with an empty text argument, and finishes with RESULT_OK on "000000".
     */
    private void sendStudentCommitGuidanceAgain() {
        final String userId = getIntent().getStringExtra("UserId");
        final String userName = getIntent().getStringExtra("UserName");
        final String pid = getIntent().getStringExtra("pid");
        WorkGuidanceDetailAnswerManager manager = new WorkGuidanceDetailAnswerManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String errMsg) {
                dismissMyDialog();
                mLoading = false;
                if (!TextUtils.isEmpty(errMsg) && !isFinishing()) {
                    Toast.makeText(CustomGalleryActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void OnEnd(WorkResponse result) {
                if (!isFinishing()) {
                    dismissMyDialog();
                    mLoading = false;
                    if (result != null) {
                        if (!TextUtils.isEmpty(result.getResult()) && "000000".equals(result.getResult())) {
                            Toast.makeText(CustomGalleryActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                            sendStudentCommitGuidanceAgainSuccessMsg();
                            CustomGalleryActivity.this.setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(CustomGalleryActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                            String method = HttpActions.POST_HOMEWORK_GUIDANCE_ADD_ANSWER;
                            String params1 = "pid=" + pid + ",";
                            String params2 = "userId=" + userId + ",";
                            String params3 = "userName=" + userName;
                            try {
                                // The failure is logged with the numeric result code and the
                                // response data; a code that does not parse is only printed.
                                BaseActivity.addHttpErrAction(Integer.parseInt(result.getResult()), method,
                                        params1 + params2 + params3, "hw-error-" + result.getResult(), result.getData());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast.makeText(CustomGalleryActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        JSONArray fileList = new JSONArray();
        if (!mFileList.isEmpty()) {
            for (int i = 0; i < mFileList.size(); i++) {
                fileList.put(mFileList.get(i));
            }
        }
        manager.addAnswer(pid, userId, userName, "", fileList);
    }

    /**
     * Closes the folder popup first when it is open, and finishes otherwise.
     */
    public void onBackPressed() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            finish();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Places the popup so its bottom edge meets the top of the bottom bar. Example: a bar at y
     * 1776 and a 1584 px popup give y 192.
     */
    private void showFloder() {
        if (mPopupWindow != null) {
            int[] location = new int[2];
            llBottomContainer.getLocationOnScreen(location);
            mPopupWindow.showAtLocation(llBottomContainer, Gravity.NO_GRAVITY,
                    location[0], location[1] - mPopupWindow.getHeight());
        }
    }

    /**
     * Builds the folder list from the loaded albums. A synthetic all-albums entry with id "-1"
     * comes first and starts checked and shown, and the popup is built last because its adapter
     * needs mAllAlbums.
     */
    private void initAlbum(List<Album> result) {
        Album allAlbum = new Album();
        allAlbum.setId("-1");
        allAlbum.setName("所有相册");
        allAlbum.setCheck(true);
        List<ImageItem> imageItems = new ArrayList<ImageItem>();
        for (int i = 0; i < result.size(); i++) {
            Album ab = result.get(i);
            // Reverses each album's own image list in place, so single albums opened from the
            // popup also show the reversed order.
            Collections.reverse(ab.getImages());
            imageItems.addAll(ab.getImages());
        }

        // A sort that throws is only logged, and the all-albums list keeps whatever order it has
        // at that point.
        try {
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(imageItems, new FileComparator());
        }catch (Exception e){
            e.printStackTrace();
        }

        allAlbum.addImage(imageItems);
        key = allAlbum;
        mAllAlbums = new ArrayList<Album>();
        mAllAlbums.add(allAlbum);
        // Album order is reversed in place before the list is appended, so popup index 1 holds the
        // last album that getAlbums returned.
        Collections.reverse(result);
        mAllAlbums.addAll(result);
        loadByFloder(key);
        initPopMenu();

    }

    /**
     * Done button: returns every picked path in selection order as "all_path". A selection above
     * the limit gets the limit dialog instead.
     */
    OnClickListener mOkClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            List<ImageItem> imgList = ImageUtils.sImageItems;
            if (imgList.size() > limit) {
                showMaxUploadDialog(getString(R.string.zone_choose_pic_num, limit+""));
            } else {
                String[] allPath = new String[imgList.size()];
                for (int j = 0; j < allPath.length; j++) {
                    allPath[j] = imgList.get(j).getPath();
                }
                Intent data = new Intent().putExtra("all_path", allPath);
                setResult(Activity.RESULT_OK, data);
                CustomGalleryActivity.this.finish();
            }
        }
    };
    /**
     * Grid taps in multiple-pick modes: the camera cell opens UseCameraActivity, and any other
     * cell opens the preview at that image within the current album, under request code 100.
     */
    OnItemClickListener mItemMulClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> l, View v, int position, long id) {
            // Position 0 is the camera cell, so image positions are passed on as position - 1; a
            // video grid has no camera cell, so its positions count one on.
            if (videos) {
                // Example: tapping grid position 3 sends p 2 for pictures, but p 3 for videos,
                // where the increment also keeps the camera branch from being taken.
                position++;
            }
            if (position == 0) {
                Intent intent = new Intent(CustomGalleryActivity.this, UseCameraActivity.class);
                startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
            } else {
                Intent intent = new Intent(CustomGalleryActivity.this, CustomGalleryPreActivity.class);
                intent.putExtra("pos", mCurrentSelectedPos);
                intent.putExtra("p", position - 1);
                intent.putExtra("limit", limit);
                intent.putExtra("action", mAction);
                startActivityForResult(intent, 100);
            }
        }
    };


    /**
     * Single pick: the camera cell opens the camera, and any other tap returns that item's path as
     * "single_path" and closes.
     */
    OnItemClickListener mItemSingleClickListener = new OnItemClickListener() {

        public void onItemClick(AdapterView<?> l, View v, int position, long id) {
            if (position == 0) {
                Intent intent = new Intent(CustomGalleryActivity.this, UseCameraActivity.class);
                startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
            } else {
                ImageItem item = adapter.getItem(position);
                Intent data = new Intent().putExtra("single_path", item.getPath());
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    };


    /**
     * Only RESULT_OK answers are handled, in three groups: upload actions, resource actions, and
     * all other actions. Code 100 comes from the preview, which may have changed the shared
     * selection, so each group calls updateAdapter before anything else.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_DEFAULT_JIAXIAOBANG_neimeng") ||
                    mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_AMS_JIAXIAOBANG_neimeng") ||
                    mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_UNIVERSAL_JIAXIAOBANG_neimeng") ||
                    mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_TEACHER_WORK_HOMEWORK_UPLOAD_JIAXIAOBANG_neimeng") ||
                    mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_TEACHER_WORK_GUIDANCE_UPLOAD_JIAXIAOBANG_neimeng") ||
                    mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_HOMEWORK_AGAIN_UPLOAD_JIAXIAOBANG_neimeng") ||
                    mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_GUIDANCE_AGAIN_UPLOAD_JIAXIAOBANG_neimeng") ||
                    mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_ANSWER_UPLOAD_JIAXIAOBANG_neimeng")) {
                if (requestCode == 100) {
                    // "complete" means the preview's own done button was pressed; upload actions
                    // then start the upload at once, and otherwise only refresh the counts.
                    boolean complete = data.getBooleanExtra("complete", false);
                    updateAdapter();
                    if (complete) {
                        upLoadPics();
                    } else {
                        setDoneNum();
                        setUploadNum();
                    }
                } else if (requestCode == REQUEST_IMAGE_CAPTURE) {
                    // The camera result goes out on the EventBus with the action added, so the
                    // receiver knows which mode asked, and this screen closes without uploading.
                    data.putExtra("action", mAction);
                    EventBus.getDefault().post(data);
                    finish();
                }
            } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_JIAXIAOBANG_neimeng") || mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_NET_DISK_JIAXIAOBANG_neimeng")) {
                // 教学资源上传图片
                if (requestCode == 100) {
                    updateAdapter();
                    refreshResUploadView();
                    boolean complete = data.getBooleanExtra("complete", false);
                    if (complete) {
                        // 自动上传
                        upLoadPics();
                    }
                } else if (requestCode == REQUEST_IMAGE_CAPTURE) {
                    // A captured photo replaces the whole selection and is uploaded at once. Its
                    // subtitle is the text "image", and id 0 marks it as not coming from the album
                    // list.
                    String path = data.getStringExtra("image_path");
                    File imagefile = new File(path);
                    if (imagefile.exists()) {
                        ImageItem img = new ImageItem();
                        img.setId(0);
                        img.setTitle(imagefile.getName());
                        img.setSubtitle("image");
                        img.setPath(path);
                        ImageUtils.sImageItems.clear();
                        ImageUtils.sImageItems.add(img);
                        upLoadPics();
                    }
                } else if (requestCode == REQUEST_RES_TYPE) {
                    finish();
                }
            } else {
                // Other actions return the selected paths when the preview finished with done, and
                // otherwise keep the screen with updated counts.
                if (requestCode == 100) {
                    boolean complete = data.getBooleanExtra("complete", false);
                    updateAdapter();
                    if (complete) {//点击完成
                        List<ImageItem> imgList = ImageUtils.sImageItems;
                        String[] allPath = new String[imgList.size()];
                        for (int j = 0; j < allPath.length; j++) {
                            allPath[j] = imgList.get(j).getPath();
                        }
                        Intent resultData = new Intent().putExtra("all_path", allPath);
                        setResult(Activity.RESULT_OK, resultData);
                        finish();
                    } else { //返回
                        setDoneNum();
                        setUploadNum();
                    }
                } else {
                    if (requestCode == REQUEST_IMAGE_CAPTURE) {
                        EventBus.getDefault().post(data);
                        finish();
                    }
                }
            }
        }
    }

    /**
     * First step for resource actions: uploads the uncompressed file under the user's person id,
     * not the intent's user id. UploadCallback then sends the metadata through upLoadResToCloud,
     * and UploadCloudListener moves the chain on.
     */
    private void upLoadResFile(final String currentPath) {

        if (mLoading) {
            // An empty path ends the chain with an error toast and re-enables the next button.
            if (TextUtils.isEmpty(currentPath)) {
                ToastUtil.showLongToast(this, "资源上传异常");
                resUploadNext.setEnabled(true);
                mLoading = false;
                dismissMyDialog();
                return;
            }
            File file = new File(currentPath);
            if (!jyUser.isWorkUseBaiduCloud()) {
                // 上传CMS
                mCmsUploadManager = new CmsUploadFileManager(file, jyUser.getPersonid(), new UploadCallback(currentPath));
                mCmsUploadManager.upload2CMS();
            } else{
                UploadFileManager uploadFileManager = new UploadFileManager();
                uploadFileManager.uploadBaiduCloud(file, jyUser.getPersonid(), new UploadCallback(currentPath));
            }
        }
    }

    /**
     * Second step for resources: sends the file's metadata to UPLOAD_RESOURCES using the fid and
     * md5 from the upload response. A missing key or a deleted file stops the chain through
     * onResUploadFailed.
     */
    private void upLoadResToCloud(String currentPath, String result) {
        if (mLoading) {
            String fid = null;
            String md5 = null;
            File file = new File(currentPath);
            try {
                JSONObject jsonObject = new JSONObject(result);
                // getString throws on a missing key, so the variables stay null and the check
                // below fails the upload.
                fid = jsonObject.getString("resourceUrl");
                md5 = jsonObject.getString("md5");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (fid == null || md5 == null || !file.exists()) {
                onResUploadFailed();
                return;
            }
            final JSONObject params = new JSONObject();

            try {
                params.put("userSessionId", jyUser.getUsessionid());
                params.put("userId", jyUser.getPersonid());
                params.put("title", file.getName());
                // Size goes twice: once as text from getDataSize and once as the raw byte length.
                params.put("fileSize", ResourcesClassficationChooseActivity.getDataSize(file.length()));
                params.put("fileLength", file.length());
                params.put("userName", jyUser.getName());
                params.put("fId", fid);
                params.put("courseChapterId", courseChapterId);
                params.put("courseChapterName", courseChapterName);
                // Example: "IMG_01.jpg" gives "jpg" for fileExt.
                params.put("fileExt", getFileExit(file.getName()));
                params.put("thumbnailUrl", "");
                params.put("md5", md5);
                params.put("platformCode", jyUser.getPlatformCode());
            } catch (Exception e) {
                e.printStackTrace();
            }
            BaseWebLoadManager baseWebLoadManager = new BaseWebLoadManager();
            baseWebLoadManager.setOnWebLoadListener(new UploadCloudListener(currentPath));
            baseWebLoadManager.startWorkJSONObjectLoad(HttpActions.UPLOAD_RESOURCES, params);
        }
    }
    /**
     * Net disk version of the metadata step: fid is sent as a number and the source is marked as
     * the phone album. It posts through startJsonLoad, not startWorkJSONObjectLoad.
     */
    private void upLoadResToNetdisk(String currentPath, String result){
        if (mLoading) {
            String fid = null;
            String md5 = null;
            File file = new File(currentPath);
            try {
                JSONObject jsonObject = new JSONObject(result);
                fid = jsonObject.getString("resourceUrl");
                md5 = jsonObject.getString("md5");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (fid == null || md5 == null || !file.exists()) {
                onResUploadFailed();
                return;
            }
            final JSONObject params = new JSONObject();
            try{
                params.put("userId", jyUser.getPersonid());
                params.put("userName", jyUser.getName());
                params.put("title", file.getName());
                params.put("fid", Long.valueOf(fid));
                params.put("resForm", "1");
                params.put("resSource","手机相册");
            }catch (Exception e) {
                e.printStackTrace();
            }
            BaseWebLoadManager baseWebLoadManager = new BaseWebLoadManager();
            baseWebLoadManager.setOnWebLoadListener(new UploadCloudListener(currentPath));
            baseWebLoadManager.startJsonLoad(HttpActions.NETDISK_CREATEDISK_RESOURCES, params);
        }
    }

    /**
     * Returns the text after the last dot. Examples: "a.jpg" gives "jpg", "a." gives "", and a
     * name without a dot gives "".
     */
    private String getFileExit(String filename) {
        String name = "";
        int point = filename.lastIndexOf(".");
        if (point >= 0 && point < filename.length()) {
            name = filename.substring(point + 1);
        }
        return name;
    }

    /**
     * Stops a resource chain: re-enables next, clears the loading flag and closes the dialog. The
     * activity stays open, and files already finished are already gone from the selection.
     */
    private void onResUploadFailed() {
        ToastUtil.showLongToast(this, "资源上传失败");
        resUploadNext.setEnabled(true);
        mLoading = false;
        dismissMyDialog();
    }

    /*
     * 教材类通知课程课程
     */
    private void notifyTextBookResUploadSuccess() {
        // Tells the textbook resource list to refresh through an EventBus bundle with resType 0,
        // and posts the chapter id on RxBus under event code 9.
        Bundle bundle = new Bundle();
        bundle.putBoolean("ResListRefresh", true);
        bundle.putInt("resType", 0);
        EventBus.getDefault().post(bundle);
        RxBus.postEvent(9, courseChapterId);
    }

    /*
     * 通知个人网盘
     */
    private void notifyNetdiskResUploadSuccess(){
        // Posts the net disk success flag once the last net disk file is registered.
        Bundle bundle = new Bundle();
        bundle.putBoolean("NetdiskResUploadSuccess", true);
        EventBus.getDefault().post(bundle);
    }

    /*
    * 资源上传
    */
    class UploadCloudListener implements AbstractWebLoadManager.OnWebLoadListener<String> {
        /**
         * Path of the file whose metadata request this listener answers; it is removed from the
         * selection on success.
         */
        private String currentFilePath;

        public UploadCloudListener(String currentFilePath) {
            this.currentFilePath = currentFilePath;
        }

        @Override
        public void OnStart() {
        }

        @Override
        public void OnError(String msg) {
            // A request error ends the resource chain the same way a failed upload does.
            Log.e("wang", "OnError, msg =" + msg);
            onResUploadFailed();
        }

        @Override
        public void OnEnd(String result) {
            // A null response, a bad response or a result other than "000000" stops the chain
            // through onResUploadFailed.
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errNo = jsonObject.optString("result");
                    if (errNo.equals("000000"))
                    {
                        String nextPath = getNextImgPath(currentFilePath);
                        if (TextUtils.isEmpty(nextPath)) {
                            dismissMyDialog();
                            resUploadNext.setEnabled(true);
                            mLoading = false;
                            // finish() does not stop this method, so the refresh event and the
                            // file copy below still run after it.
                            CustomGalleryActivity.this.setResult(Activity.RESULT_OK);
                            finish();
                            if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_JIAXIAOBANG_neimeng")) {
                                //上传成功，通知刷新教材资源列表
                                notifyTextBookResUploadSuccess();
                            }else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_NET_DISK_JIAXIAOBANG_neimeng")){
                                //个人网络硬盘
                                notifyNetdiskResUploadSuccess();
                                //资源目录复制一张一样的
                                String contentid = jsonObject.optJSONObject("data").optString("contentId");
                                // With a non-empty content id, the uploaded file is copied into
                                // the resources folder under that id and its original extension.
                                if(!contentid.equals("")){
                                    File file = new File(currentFilePath);
                                    String newfilepath = FileUtil.getResourcesFilePath() + File.separator + contentid + "." + FileUtil.getExtensionName(currentFilePath);
                                    File newfile = new File(newfilepath);
                                    FileUtil.copyfile(file, newfile,false);
                                }
                            }
                        } else {
                            // More files remain, so the count grows and the next path enters
                            // upLoadPicHomework, which sends it to upLoadResFile again.
                            mCurrentUploadCount++;
                            loadMyDialogProgress(0, mCurrentUploadCount);
                            upLoadPicHomework(nextPath);
                        }
                    } else {
                        onResUploadFailed();
                    }
                } catch (JSONException e) {
                    onResUploadFailed();
                }
            } else {
                onResUploadFailed();
            }
        }
    }

    /**
     * Per-file callback shared by the upload managers; each instance remembers the local path it
     * uploads so events and the queue can name it.
     */
    class UploadCallback extends RequestCallBack<String> {

        private String currentImgPath;

        public UploadCallback(String currentImgPath) {
            this.currentImgPath = currentImgPath;
        }

        /**
         * Ignored once the activity is finishing. Otherwise it posts or stores the result for the
         * action, then moves the queue on for every action except the two resource actions, whose
         * next step waits for UploadCloudListener.
         */
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            if (!isFinishing()) {
                if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_DEFAULT_JIAXIAOBANG_neimeng") ||
                        mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_AMS_JIAXIAOBANG_neimeng") ||
                        mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_UNIVERSAL_JIAXIAOBANG_neimeng")) {
                    sendDefaultSuccessMsg(responseInfo.result, currentImgPath);
                } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_TEACHER_WORK_HOMEWORK_UPLOAD_JIAXIAOBANG_neimeng")) {
                    sendTeacherCreateHomeworkUploadSuccessMsg(responseInfo.result, currentImgPath);
                } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_TEACHER_WORK_GUIDANCE_UPLOAD_JIAXIAOBANG_neimeng")) {
                    sendTeacherCreateGuidanceUploadSuccessMsg(responseInfo.result, currentImgPath);
                } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_ANSWER_UPLOAD_JIAXIAOBANG_neimeng")) {
                    sendStudentWorkAnswerUploadSuccessMsg(responseInfo.result, currentImgPath);
                } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_HOMEWORK_AGAIN_UPLOAD_JIAXIAOBANG_neimeng")) {

                    // Homework resubmission posts nothing per file; it only collects the
                    // descriptor for the final request.
                    addHomeworkFileList(responseInfo.result);

                } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_GUIDANCE_AGAIN_UPLOAD_JIAXIAOBANG_neimeng")) {
                    String userId = getIntent().getStringExtra("UserId");
                    String userName = getIntent().getStringExtra("UserName");
                    addGuidanceFileList(responseInfo.result, userId, userName);
                } else if(mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_JIAXIAOBANG_neimeng")) {
                    upLoadResToCloud(currentImgPath, responseInfo.result);
                } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_NET_DISK_JIAXIAOBANG_neimeng")) {
                    upLoadResToNetdisk(currentImgPath, responseInfo.result);
                } else {
                    String id = WorkUtil.getResourceId(responseInfo.result);
                    sendSuccessMsg(id, currentImgPath);
                }
                if (!mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_JIAXIAOBANG_neimeng") && !mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_NET_DISK_JIAXIAOBANG_neimeng")) {
                    String nextPath = getNextImgPath(currentImgPath);
                    if (TextUtils.isEmpty(nextPath)) {

                        // After the last file, the two resubmission actions send one request with
                        // all collected descriptors and keep the dialog up; other actions close
                        // the dialog and the screen.
                        if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_HOMEWORK_AGAIN_UPLOAD_JIAXIAOBANG_neimeng")) {
                            sendStudentCommitHomeworkAgain();
                        } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_GUIDANCE_AGAIN_UPLOAD_JIAXIAOBANG_neimeng")) {
                            sendStudentCommitGuidanceAgain();
                        } else {
                            dismissMyDialog();
                            mBtnUpload.setEnabled(true);
                            mLoading = false;
                            finish();
                        }
                    } else {
                        mCurrentUploadCount++;
                        loadMyDialogProgress(0, mCurrentUploadCount);
                        upLoadPicHomework(nextPath);
                    }
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            if (!isFinishing()) {
                Log.e("peng", "onFailure, msg =" + msg);
                if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_JIAXIAOBANG_neimeng") || mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_NET_DISK_JIAXIAOBANG_neimeng")) {
                    ToastUtil.showLongToast(CustomGalleryActivity.this, "资源上传失败");
                    resUploadNext.setEnabled(true);
                } else {
                    ToastUtil.showLongToast(CustomGalleryActivity.this, "上传失败，请稍后再试");
                    mBtnUpload.setEnabled(true);
                    if (mCurrentUploadCount > 1) {
                        finish();
                    }
                }
                mLoading = false;
                dismissMyDialog();
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            if (isUploading) {
                float progress = 100 * current / total;
                Log.d("peng", " progress =" + progress);
                if (progress >= 0) {
                    loadMyDialogProgress((int) progress, -1);
                }
            }
        }
    }

    @Override
    public void onCheck(int position, ImageItem imageItem) {
        if (ImageUtils.sImageItems.contains(imageItem)) {
            ImageUtils.sImageItems.remove(imageItem);
            if (ImageUtils.sImageItems.size() == 0) {
                rightBtn2.setEnabled(false);
                btnPre.setEnabled(false);
                mBtnUpload.setEnabled(false);
            }
        } else {
            if (ImageUtils.sImageItems.size() >= limit) {
                showMaxUploadDialog(getString(R.string.zone_choose_pic_num, limit+""));
                return;
            }
            ImageUtils.sImageItems.add(imageItem);
            if (ImageUtils.sImageItems.size() > 0) {
                rightBtn2.setEnabled(true);
                btnPre.setEnabled(true);
                mBtnUpload.setEnabled(true);
            }
        }
        setDoneNum();
        setUploadNum();
        refreshResUploadView();
    }

    /**
     * Resets every grid check and marks again each item still in the shared selection, since the
     * preview screen may have changed it.
     */
    private void updateAdapter() {
        adapter.selectAll(false);
        for (int i = 0; i < ImageUtils.sImageItems.size(); i++) {
            ImageItem imgItem = ImageUtils.sImageItems.get(i);
            adapter.updateSelection(imgItem);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Upload label shows picked count and limit. Example: 3 picks with limit 9 read "上传(3/9)";
     * zero picks disable the button.
     */
    private void setUploadNum() {
        int successNum = ImageUtils.sImageItems.size();
        if (successNum > 0) {
            mBtnUpload.setEnabled(true);
        } else {
            mBtnUpload.setEnabled(false);
        }
        mBtnUpload.setText("上传(" + successNum + "/" + limit + ")");
    }

    /**
     * Done label counts the same way, as "完成(3/9)"; with no picks it goes back to plain text and
     * is disabled.
     */
    private void setDoneNum() {
        int doneNum = ImageUtils.sImageItems.size();
        if (doneNum > 0) {
            rightBtn2.setEnabled(true);
            rightBtn2.setText("完成(" + doneNum + "/" + limit + ")");
        } else {
            rightBtn2.setEnabled(false);
            rightBtn2.setText("完成");

        }
    }

    /**
     * The back key is consumed here and routed through keyBackClicked, so uploads and album views
     * are handled before leaving; other keys go to the base class.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            keyBackClicked();
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    /**
     * Back has three levels: an upload in progress asks before stopping, a single album returns to
     * all albums, and only the all-albums view closes. Example: from album 2, the first press
     * shows all albums and the second press finishes.
     */
    private void keyBackClicked() {
        if (mLoading) {
            showInterruptDialog();
        } else if (mCurrentSelectedPos != 0) {
            goBackAllGallery();
        } else {
            finish();
        }

    }

    /**
     * 选择回到所有相册目录
     */
    private void goBackAllGallery() {
        // Index 0 is the all-albums entry because initAlbum adds it first. mCurrentSelectedPos
        // only becomes non-zero from a popup tap, so the folder adapter exists whenever this runs.
        key = mGalleryFolderAdapter.getItem(0);//所有相册
        mGalleryFolderAdapter.updateCheck(key);
        loadByFloder(key);
        tv_floder.setText(key.getName());
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        mCurrentSelectedPos = 0;
    }

    /**
     * Giving up sets mInterrupt, so no further file starts, cancels the running upload in both
     * managers and closes the screen. Continuing reopens the progress dialog, whose cancellation
     * led here.
     */
    private void showInterruptDialog() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder.withTitle("图片正在上传，确定放弃吗？").withMessage(null)
                .withDividerColor(null)
                .withButtonLeftText("放弃上传")
                .withButtonRightText("继续上传")
                .setButtonLeftClick(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mInterrupt = true;
                        mLoading = false;
                        mBtnUpload.setEnabled(true);
                        if (mUploadManager != null) {
                            mUploadManager.cancelBaiduCloudMultipartUpload();
                        }
                        if (mCmsUploadManager != null) {
                            mCmsUploadManager.cancelUpload();
                        }
                        Toast.makeText(CustomGalleryActivity.this, "已取消上传", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }).setButtonRightClick(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
                showMyDialog();
            }
        }).show();
    }

    /**
     * One-button dialog showing the given text; used for the selection limit message.
     */
    private void showMaxUploadDialog(String content) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder.withTitle(content).withMessage(null)
                .withDividerColor(null)
                .withButtonLeftText("确定")
                .setButtonLeftClick(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                }).show();
    }

    /**
     * The resource bar's preview and next buttons are enabled and coloured only while something is
     * picked, and the count text shows the size of the shared selection.
     */
    private void refreshResUploadView(){
        if (ImageUtils.sImageItems.size() == 0){
            resUploadPre.setEnabled(false);
            resUploadNext.setEnabled(false);
            resUploadPre.setTextColor(0xffababab);
            resUploadNext.setTextColor(0xffababab);
        }else{
            resUploadPre.setEnabled(true);
            resUploadNext.setEnabled(true);
            resUploadPre.setTextColor(0xff000000);
            resUploadNext.setTextColor(0xff01cdb1);
        }
        resUploadNum.setText(""+ImageUtils.sImageItems.size());
    }

    /**
     * Cancelling the progress dialog, for example with back, opens the interrupt dialog instead of
     * silently leaving the upload running.
     */
    private void showMyDialog() {
        showDialog("正在上传");
        setOnDialogCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                showInterruptDialog();
            }
        });
    }

    private void dismissMyDialog() {
        dismissdialog();
    }

    private void loadMyDialogProgress(int progress, int index) {
    }

}
