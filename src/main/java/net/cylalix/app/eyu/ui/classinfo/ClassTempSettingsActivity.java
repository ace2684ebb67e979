/*
 * Settings screen for a user not yet in a class, so most entries only show the join-class prompt.
 * initUI binds the views and registers the activity as the shared click listener. onClick then
 * dispatches on view id: back finishes, About opens AboutActivity, clear-cache asks for
 * confirmation and deletes cache directories, and logout starts the login screen in a new task and
 * clears the netdisk upload list. The number extra from onCreate goes into the join-class URL, and
 * formatFileSize turns a byte count into short text.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;

import java.io.File;
import java.text.DecimalFormat;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.HttpHandler;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.netdisk.NetdiskUploadManager;
import net.cylalix.app.eyu.ui.settings.AboutActivity;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.widget.NumberProgressBar;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

public class ClassTempSettingsActivity extends SwipeBackActivity implements
        View.OnClickListener {

    private ImageButton leftBtn;
    private TextView title;
    private TextView settings_comm;
    private TextView settings_feedback;
    private TextView settings_about;
    private TextView settings_clearcache;
    private TextView s_update;
    private TextView size;
    private Button logout;
    private RelativeLayout settings_update;
    private NumberProgressBar numberProgressBar;

    String mFileTotal = "", mDownloadCurrentSize = "";
    private Notification mDownloadApkNotification;

    private String target = "";
    private String tempTarget = "";

    private boolean isDisplayNotify = true;

    private JyUser jyUser;
    private HttpHandler httpHandler;

    /**
     * Phone number passed from ClassTempPageActivity and used only in the join-class URL. If the
     * extra is missing it stays null.
     */
    private String number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);

        initUI();
        if (getIntent() != null) {
            number = getIntent().getStringExtra("number");
        }
    }

    /**
     * 初始化界面组件及数据
     */
    private void initUI() {
        // Loads the user object stored under "eyu.user" and casts it to JyUser. A stored object of
        // another type would throw ClassCastException here.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.settings_set);
        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);
        settings_comm = (TextView) findViewById(R.id.settings_comm);
        settings_feedback = (TextView) findViewById(R.id.settings_feedback);
        s_update = (TextView) findViewById(R.id.s_update);
        settings_about = (TextView) findViewById(R.id.settings_about);
        settings_clearcache = (TextView) findViewById(R.id.settings_clearcache);
        settings_update = (RelativeLayout) findViewById(R.id.settings_update);
        mNewVersionImg = (ImageView) findViewById(R.id.new_tips);
        logout = (Button) findViewById(R.id.logout);

        logout.setOnClickListener(this);
        settings_comm.setOnClickListener(this);
        settings_feedback.setOnClickListener(this);
        settings_update.setOnClickListener(this);
        settings_about.setOnClickListener(this);
        settings_clearcache.setOnClickListener(this);
        // Account-and-safety is bound by id without keeping a field, and it routes to the same
        // onClick.
        findViewById(R.id.account_and_safety).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Every listener set in initUI points to this method, so a new clickable view needs both a
        // setOnClickListener call in initUI and a case here.
        switch (v.getId()) {

            case R.id.leftBtn:
                finish();
                break;

            case R.id.settings_password:
                showNoClassDialog();
                break;

            case R.id.account_and_safety:
                showNoClassDialog();
                break;

            case R.id.settings_comm:
                showNoClassDialog();
                break;

            case R.id.settings_clearcache:
                showClearCacleDialog();
                break;

            case R.id.settings_feedback:
                showNoClassDialog();
                break;

            case R.id.settings_update:
                showNoClassDialog();
                break;

            case R.id.settings_about:
                Intent intent = new Intent(ClassTempSettingsActivity.this, AboutActivity.class);
                startActivity(intent);
                break;

            case R.id.logout:
                // The try block covers only the start of the login screen. Upload clearing below
                // runs even when that start throws.
                try {
                    Intent it = new Intent(ClassTempSettingsActivity.this,
                            LoginNewActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK starts the login screen as a new task.
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NetdiskUploadManager.instance().clearAllUploadFiles();
                break;
        }
    }


    private void showClearCacleDialog() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder.withTitle("确定清除缓存？").withMessage("清除后，图片、音频等多媒体文件需要重新下载查看")
                .withDividerColor(null).withButtonLeftText("取消").withButtonRightText("清除")
                .setButtonLeftClick(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                }).setButtonRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();

                // The APK directory is deleted first, and its result is not checked. The result
                // for workGuidance under BASEPATH only decides whether the toast comes before or
                // after the progress dialog is dismissed, and both branches show the same message.
                // The deletion runs on the UI thread between showDialog and dismissdialog.
                String filePath = FileUtil.BASEPATH + File.separator + "workGuidance";
                showDialog();
                String apk_target = FileUtil.getApkFilePath();
                FileUtil.deleteDirectory(apk_target);
                if (FileUtil.deleteDirectory(filePath)) {

                    Toast.makeText(ClassTempSettingsActivity.this, "缓存已成功清除", Toast.LENGTH_SHORT).show();
                    dismissdialog();
                } else {
                    dismissdialog();
                    Toast.makeText(ClassTempSettingsActivity.this, "缓存已成功清除", Toast.LENGTH_SHORT).show();
                }
            }
        }).show();
    }


    /**
     * Same join prompt as on the class page. Cancel dismisses the dialog, and confirm dismisses it
     * and opens the browser on a join URL built from number.
     */
    private void showNoClassDialog() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
                .getInstance(this);
        dialogBuilder
                .withTitle(null)
                .withMessage("您还没加入孩子的班级，这样接收不到老师的信息，赶紧加入孩子的班级吧")
                .withDividerColor(null)
                .withButtonLeftText("取消")
                .withButtonRightText("确定")
                .setButtonLeftClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                })
                .setButtonRightClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        // The number is appended as it stands, so null would produce
                        // "phoneNumber=null".
                        String url = "https://ued.t.school-portal.example/Separated/joinClass/dist/index.html#/JoinClass?isBack=true&phoneNumber=" + number;

                        Intent it = new Intent(ClassTempSettingsActivity.this, X5BrowserActivity.class);
                        it.putExtra("url", url);
                        it.putExtra("showTitle", false);
                        it.putExtra("isVerifySession", false);
                        startActivity(it);
                    }
                }).show();
    }

    private com.lidroid.xutils.http.HttpHandler<File> mDownloadHandler;
    private NotificationManager mNotificationManager;
    private ImageView mNewVersionImg;
    private String mLoginPlatformCode;
    private String mPersonId;
    private HttpUtils mHttpUtils;

    /**
     * Picks the largest binary unit the size has reached, using 1024, 1024² and 1024³ as
     * thresholds, then divides and appends the unit. For example, 1536 becomes 1536 / 1024 = 1.5
     * and gives "1.50KB", and 500 gives "500.00B".
     */
    public String formatFileSize(long file) {
        String fileSizeString = "";
        // "#.00" always prints two decimals but drops a zero integer part, so 0 formats as ".00B".
        // Negative sizes also take the byte branch.
        DecimalFormat df = new DecimalFormat("#.00");
        if (file < 1024) {
            fileSizeString = df.format((double) file) + "B";
        } else if (file < 1048576) {
            fileSizeString = df.format((double) file / 1024) + "KB";
        } else if (file < 1073741824) {
            fileSizeString = df.format((double) file / 1048576) + "MB";
        } else {
            // Anything from 1073741824 bytes upward is shown in gigabytes with the suffix "G".
            fileSizeString = df.format((double) file / 1073741824) + "G";
        }
        return fileSizeString;
    }
}
