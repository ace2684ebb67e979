/*
 * Shows one class member's profile inside a class and lets the viewer act on it: view or change
 * the head image, rename, edit taught subjects, check message permission, call, chat, reset the
 * password or remove the member. onCreate reads the Contact and ClassEntity extras and loads the
 * local ClassInfo row. setInfoType then compares the viewer with the contact and the class's head
 * teacher to pick infoType, which decides which panels show and which clicks do anything. Network
 * replies come back on the main thread and update views, the greenDAO tables and other screens
 * through EventBus messages. The avatar flow runs camera or picker, then crop, then compress and
 * upload. The subject and removal flows rebuild the cached ClassInfo lists and send them to the
 * server.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.tencent.imsdk.TIMConversationType;

import de.greenrobot.event.EventBus;

import edu.whty.net.article.tools.DialogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.ContactDao;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.ImagePackage;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.OtherUser;
import net.cylalix.app.eyu.entity.UserHeadLogo;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.manager.MessageBoxManager;
import net.cylalix.app.eyu.manager.UpLoadManager;
import net.cylalix.app.eyu.manager.WorkTimeManager;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassInfoDao;
import net.cylalix.app.eyu.recast.db.greendao.ClassMemberDao;
import net.cylalix.app.eyu.recast.db.greendao.ClassSubjectDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.utils.ToastUtils;
import net.cylalix.app.eyu.tim.timApp.ui.ChatActivity;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UseCameraActivity;
import net.cylalix.app.eyu.ui.archives.utils.CompressImage;
import net.cylalix.app.eyu.ui.archives.views.ArchivesUtil;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassMember;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassSubject;
import net.cylalix.app.eyu.ui.classinfo.bean.EventMsg;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfoResp;
import net.cylalix.app.eyu.ui.classinfo.bean.Person;
import net.cylalix.app.eyu.ui.classinfo.bean.QueryAuthResp;
import net.cylalix.app.eyu.ui.classinfo.bean.SubjectResp;
import net.cylalix.app.eyu.ui.settings.ChangeUserNameActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialFriendsActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialHomeActivity;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.utils.EduTools;
import net.cylalix.app.eyu.utils.GlideCacheUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ImageFile;
import net.cylalix.app.eyu.utils.LocalFileControl;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.RoundedImageView;

import org.json.JSONObject;

/**
 * 班级信息里面的个人信息页面
 * 其中人的头像，姓名，电话，个人信息，教哪个科目，当前用的账号，退班级，重置密码等信息的展示与操作
 *
 */
public class ClassUserInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Whether the shown contact may send class messages. It is set from the queryClassAuth reply
     * or from the ClassAuthActivity result, passed back into ClassAuthActivity, and rendered by
     * setClassAuth.
     */
    boolean ableSendMessage;
    @BindView(R.id.other_quanxian_des)
    TextView other_quanxian_des;
    @BindView(R.id.tv_other_quanxian)
    TextView tv_other_quanxian;
    @BindView(R.id.ll_askOut)
    View ll_askOut;
    @BindView(R.id.ll_panel_other)
    View ll_panel_other;
    @BindView(R.id.ll_panel_manager)
    View ll_panel_manager;
    @BindView(R.id.spa_line)
    View spa_line;
    @BindView(R.id.subject_line)
    View subject_line;
    @BindView(R.id.class_line)
    View class_line;
    @BindView(R.id.ll_bottom)
    View ll_bottom;
    @BindView(R.id.tv_spa)
    TextView tv_spa;
    @BindView(R.id.account_line)
    View account_line;
    @BindView(R.id.tv_head_right)
    View tv_head_right;
    @BindView(R.id.subject_arr)
    View subject_arr;
    @BindView(R.id.iv_name_right)
    View iv_name_right;
    @BindView(R.id.tv_className)
    TextView tv_className;
    @BindView(R.id.ll_classInName)
    LinearLayout ll_classInName;
    @BindView(R.id.settings_teach_subject)
    LinearLayout settings_teach_subject;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.iv_photo)
    RoundedImageView iv_photo;
    @BindView(R.id.tv_quanxian_head_teacher)
    TextView tv_quanxian_head_teacher;
    @BindView(R.id.ll_call)
    LinearLayout llCall;
    @BindView(R.id.tv_quanxian_head_des)
    TextView tv_quanxian_head_des;

    /**
     * 拍照
     */
    private static final int PICK_FROM_CAMERA = 1;
    /**
     * 本地图片
     */
    private static final int PICK_FROM_FILE = 2;

    /**
     * 用来剪切
     */
    private static final int CROP_FROM_IMAGE = 3;
    /**
     * Request codes 4 and 5 must stay distinct from the photo codes 1 to 3, because
     * onActivityResult dispatches every result on this one number.
     */
    private static final int FROM_CHANGE_NAME = 4;
    private static final int CHANGE_AUTH =5;

    /**
     * The bottom sheet built by startImageDialog, kept so that onClick can dismiss it before
     * starting the camera or picker.
     */
    private Dialog imageDialog;
    /**
     * The crop output file, assigned by startActionCrop and read when CROP_FROM_IMAGE returns. A
     * crop result therefore depends on startActionCrop having run earlier in this activity
     * instance.
     */
    private File tempFile = null;

    /**
     * mContact is the person shown and classEntity is the class they are viewed in. Both come from
     * enterIn's extras and are never null after onCreate passes its check.
     */
    Contact mContact;
    ClassEntity classEntity;
    String classId;
    private JyUser jyUser;
    /**
     * One of the three constants below, chosen by setInfoType. Its zero default equals
     * MANAGER_LOOK_OTHER until setInfoType runs.
     */
    private int infoType;
    /**
     * Viewer roles: the head teacher viewing someone else (0), a non-head viewer looking at
     * someone else (1), and anyone looking at themselves (2), whether or not they are head
     * teacher.
     */
    public static final int MANAGER_LOOK_OTHER = 0;
    public static final int TEACHER_LOOK_OTHER = 1;
    public static final int TEACHER_LOOK_ME = 2;


    @BindView(R.id.settings_name) View settings_name;
    @BindView(R.id.subject_name) TextView subject_name;

    @BindView(R.id.settings_photo) LinearLayout settings_photo;
    @BindView(R.id.account) TextView account;
    @BindView(R.id.settings_account) LinearLayout settings_account;

    /**
     * The "userFrom" value from getUserInfoFrom's reply. A value of 1 blocks renaming.
     */
    private int mUserInfoFrom = 0;
    private ImageButton leftBtn;
    private TextView title;
    /**
     * Subjects the viewer checked in the popup, refilled by getSelected. On submit they become the
     * contact's subjectList in the update request and the rows written to ClassSubjectDao.
     */
    ArrayList<ClassSubject> selectedDatas = new ArrayList<>();
    /**
     * Subject choices shown in the popup, replaced wholesale by getSubjectFromNet. While it is
     * empty, showWheelPop returns without showing anything.
     */
    ArrayList<ClassSubject> datas = new ArrayList<>();
    ClassSubjectDao classSubjectDao;
    ClassInfoDao classInfoDao;
    /**
     * The local ClassInfo row for this class, or null when none is stored. getSubjectFromNet then
     * skips its request, and the subject update flow writes its lists into this object.
     */
    ClassInfo info;
    Unbinder unbinder;

    /**
     * Every subject row stored for this class, loaded off the main thread by loadAllClassSubject.
     * It stays null until that finishes, and hasTeacherTeach treats null as no conflict.
     */
    List<ClassSubject> allList = null;

    /**
     * Starts this screen. Both objects travel as Serializable extras, and onCreate finishes at
     * once if either is missing.
     */
    public static final void enterIn(Context mContext, Contact mContact, ClassEntity classEntity){
        Intent intent = new Intent(mContext, ClassUserInfoActivity.class);
        intent.putExtra("contact", mContact);
        intent.putExtra("classEntity", classEntity);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the extras check, so even an early finish leaves a
        // registration that onDestroy removes.
        EventBus.getDefault().register(this);
        setContentView(R.layout.classinfo_user_info);
        mContact = (Contact) getIntent().getSerializableExtra("contact");
        classEntity = (ClassEntity) getIntent().getSerializableExtra("classEntity");
        // Without both extras, nothing below can run, so the activity closes and returns before
        // any field is touched.
        if(mContact == null || classEntity == null){
            finish();
            return;
        }
        // The logged-in viewer. Its person id is compared with the contact and with headTeacherId
        // throughout to decide roles.
        jyUser = EyuApplication.I.getJyUser();
        classId = classEntity.getClassId();
        classSubjectDao = DbManager.getDaoSession(this).getClassSubjectDao();
        classInfoDao = DbManager.getDaoSession(this).getClassInfoDao();
        // greenDAO's unique() gives null when no row matches the class id, which leaves info null.
        info = classInfoDao.queryBuilder().where(ClassInfoDao.Properties.ClassId.eq(classEntity.getClassId())).unique();
        // Binding must follow setContentView and precede any use of the @BindView fields. llCall
        // is read on the next lines.
        unbinder = ButterKnife.bind(this);
        // For viewers whose user type is "0" or "2", the call row is hidden.
        if("0".equals(jyUser.getUsertype()) || "2".equals(jyUser.getUsertype())) {
            llCall.setVisibility(View.GONE);
        }

        // Starts loading allList early so the duplicate-teacher check in the subject popup usually
        // has data by the time it opens.
        loadAllClassSubject();

        initTitle();
        // setInfoType fixes infoType before queryClassAuth is sent, so setClassAuth, run from that
        // reply, picks the right panel.
        setInfoType();
        queryClassAuth();
        UmengEvent.addClassEvent(this, "action_class_userinfo");
    }

    /**
     * Sets infoType and row visibility from the contact's user type, the class type and the
     * viewer's role. It fills the subject text and name, loads the head image and wires the
     * image's touch and click.
     */
    private void setInfoType() {
        // A contact of type "1" first gets the subject row and the plain panel. The class-type and
        // role branches below may hide them again.
        if("1".equals(mContact.getUserType())) {
            settings_teach_subject.setVisibility(View.VISIBLE);
            ll_panel_other.setVisibility(View.VISIBLE);
        }
        // 云班不能添加科目
        if(classEntity.selectedClassType == 1) {
            settings_teach_subject.setVisibility(View.GONE);
            subject_line.setVisibility(View.GONE);
            spa_line.setVisibility(View.GONE);
        } else {
            // 家校班
            if(mContact.getUserType().equals("1")) {
                settings_teach_subject.setVisibility(View.VISIBLE);
                subject_line.setVisibility(View.VISIBLE);
            }else {
                settings_teach_subject.setVisibility(View.GONE);
                subject_line.setVisibility(View.GONE);
            }
        }

        // A contact of type "2" gets the class-name row and its separator.
        if("2".equals(mContact.getUserType())) {
            ll_classInName.setVisibility(View.VISIBLE);
            class_line.setVisibility(View.VISIBLE);
        }

        // Looking at oneself: the name row is disabled. A head teacher also fetches subject
        // choices and gets the subject arrow, so they can edit their own subjects.
        if(mContact.getPersonId().equals(jyUser.getPersonid())) {
            infoType = TEACHER_LOOK_ME;
            tv_spa.setText("Wo的空间");
            settings_name.setEnabled(false);
            if(isMaster()) {
                getSubjectFromNet();
                subject_arr.setVisibility(View.VISIBLE);
            } else {
                subject_arr.setVisibility(View.GONE);
            }
        } else {
            // A head teacher looking at another member gets the manager panel, an editable name
            // and a fetch of the contact's account. The subject choices are fetched too.
            if(isMaster()) {
                getSubjectFromNet();
                infoType = MANAGER_LOOK_OTHER;
                ll_bottom.setVisibility(View.VISIBLE);
                ll_panel_manager.setVisibility(View.VISIBLE);
                iv_name_right.setVisibility(View.VISIBLE);
                settings_name.setEnabled(true);
                getAccount(mContact.getPersonId());
                // The removal row is hidden just for a type "2" contact in a class of type 0. For
                // example, type "2" in class type 1 shows it, and type "1" in class type 0 shows
                // it.
                if(!(mContact.getUserType().equals("2") && classEntity.selectedClassType == 0)) {
                    ll_askOut.setVisibility(View.VISIBLE);
                }
                subject_arr.setVisibility(View.VISIBLE);
                ll_panel_other.setVisibility(View.GONE);
            } else {
                // Any other viewer gets the plain panel with no subject arrow and a locked name
                // row.
                infoType = TEACHER_LOOK_OTHER;
                subject_arr.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.VISIBLE);
                ll_panel_other.setVisibility(View.VISIBLE);
                settings_name.setEnabled(false);
                settings_name.findViewById(R.id.iv_name_right).setVisibility(View.GONE);
            }
        }
        // Builds the subject text from local rows, not from the server.
        subject_name.setText(getSubjectString());

        // Glide skips both its memory and disk cache, so a head just uploaded for this id is
        // fetched fresh each time the page opens.
        Glide.with(this).load(HttpActions.QUERYHEADBYID + mContact.getPersonId()).
                skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(iv_photo);
        // Dims the image to alpha 180 of 255 on press and restores 255 on release. Returning false
        // leaves the event unconsumed, so the click listener below still fires.
        iv_photo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    iv_photo.setAlpha(180);
                }
                else if(MotionEvent.ACTION_UP == event.getAction()){
                    iv_photo.setAlpha(255);
                }
               return false;
            }
        });

      // Opens the full-size viewer with one URL. Viewing oneself uses the id in EyuPreference
      // instead of the contact's id.
      iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ImagePackage ip = new ImagePackage();
                List<String> urls = new ArrayList<String>();
                String persionId = "";
                if(infoType==TEACHER_LOOK_ME){
                    persionId = EyuPreference.I().getPersonId();
                }else{
                    persionId = mContact.getPersonId();
                }
                String mHeadUrl = HttpActions.QUERYHEADBYID + persionId;
                urls.add(mHeadUrl);
                ip.setUrls(urls);
                WorkExtraUtil.openPic(ClassUserInfoActivity.this, ip, 0);
            }
        });
        // The name comes from the passed Contact. After a rename, onActivityResult overwrites it.
        name.setText(mContact.getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // onCreate can finish before ButterKnife.bind runs, in which case unbinder is still null.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    private void initTitle() {
        title = (TextView) findViewById(R.id.title);
        title.setText("个人信息");
        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Handles the bound rows. Each case re-checks the viewer's role itself, so a row left
     * clickable still does nothing for a viewer without the right.
     */
    @OnClick({R.id.settings_photo, R.id.settings_name, R.id.settings_teach_subject, R.id.ll_spa, R.id.settings_psd, R.id.ll_quanxian,
    R.id.ll_askOut, R.id.ll_message, R.id.ll_call, 2131757032})
    public void onViewClick(View view) {
        switch (view.getId()) {
            //修改头像
            case R.id.settings_photo:
                // The head image can be changed only when viewing oneself, and only when the
                // viewer may upload an icon and isRetailUser is false.
                if (infoType == TEACHER_LOOK_ME) {
                    if (jyUser.isCanUploadUserIcon() && !jyUser.isRetailUser()) {
                        imageDialog = startImageDialog();
                    } else {
                        ToastUtil.showLongToast(this, "不允许修改");
                    }
                }
                break;
            //修改姓名
            case R.id.settings_name:
                // Renaming first asks the server where the account comes from. getUserInfoFrom
                // decides whether to open the rename screen.
                if (isMaster()) {
                    getUserInfoFrom(mContact.getPersonId());
                }
                break;
            //修改教的科目
            case R.id.settings_teach_subject:
                // The popup needs the choices from getSubjectFromNet. If those have not arrived,
                // showWheelPop returns silently.
                if (isMaster()) {
                    showWheelPop();
                }
                break;
            //查看空间
            case R.id.ll_spa:
                if (infoType == TEACHER_LOOK_ME) {
                    SpatialHomeActivity.launch(this);
                } else {
                    SpatialFriendsActivity.launch(this, mContact.getPersonId());
                }
                break;
            //重置密码
            case R.id.settings_psd:
                showResetPwdDialog();
                break;
            //班级权限
            case R.id.ll_quanxian:
                // The chosen permission comes back through onActivityResult under CHANGE_AUTH with
                // the "ableSendMessage" extra.
                ClassAuthActivity.enterIn(this, mContact, classEntity, ableSendMessage, CHANGE_AUTH);
                break;
            //请出班级
            case R.id.ll_askOut:
                showQuitClassDialog();
                break;
            case R.id.ll_call:
                // The phone number is fetched fresh from the server rather than taken from the
                // cached Contact.
                getUserInfo(mContact.getPersonId());
                break;
            case R.id.ll_message:
                // The chat peer id is the viewer's login platform code with the contact's person
                // id appended.
                ChatActivity.navToChat(this, jyUser.getLoginPlatformCode() + mContact.getPersonId(), mContact.getName(), TIMConversationType.C2C, null);
                break;
        }
    }

    private void showResetPwdDialog() {
        DialogUtils.showCustomDialog(this, "确认重置该用户密码？", new DialogUtils.OnDialogClickListener() {
            @Override
            public void onConfirmClick(View view) {
                resetPassword();
            }

            @Override
            public void onCancelClick(View view) {

            }
        }, false);
    }

    /**
     * Asks for confirmation with the contact's name. On confirm, class type 1 goes through
     * quitJiaoxueClass and any other type through quitClass.
     */
    private void showQuitClassDialog() {
        DialogUtils.showCustomDialog(this, "确认将" + mContact.getName() + "请出班级？", new DialogUtils.OnDialogClickListener() {
            @Override
            public void onConfirmClick(View view) {
                if(classEntity.selectedClassType == 1) {
                    quitJiaoxueClass();
                } else {
                    quitClass();
                }
            }

            @Override
            public void onCancelClick(View view) {

            }
        }, false);
    }

    /**
     * Shows the new password in a dialog whose confirm button calls dismissdialog.
     */
    private void showResetPwdSuccessDialog(String pwd) {
        DialogUtils.showCustomDialog(this, "密码重置成功，新密码为：" + pwd, new DialogUtils.OnDialogClickListener() {
            @Override
            public void onConfirmClick(View view) {
                dismissdialog();
            }

            @Override
            public void onCancelClick(View view) {

            }
        }, true);
    }

    /**
     * Sends a reset for the contact. A reply with result "000000" shows the "batchsetpasswd"
     * value, and any other result shows the server's "desc". An empty reply does nothing, while a
     * parse failure or network error shows the failure toast.
     */
    private void resetPassword() {
        WorkTimeManager workTimeManager = new WorkTimeManager();
        workTimeManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {
                Toast.makeText(ClassUserInfoActivity.this, "重置密码失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void OnEnd(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        String resultStr = jsonObject.optString("result");
                        if (resultStr.equals("000000")) {
                            String pwd = jsonObject.optString("batchsetpasswd");
                            showResetPwdSuccessDialog(pwd);
                        } else {
                            Toast.makeText(ClassUserInfoActivity.this, jsonObject.optString("desc"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(ClassUserInfoActivity.this, "重置密码失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }

            }
        });
        workTimeManager.resetPwd(mContact.getPersonId());
    }

    /**
     * Removal for classes other than type 1 goes entirely through deletePerson.
     */
    private void quitClass() {
        deletePerson();
    }

    /**
     * Removal for class type 1. On result "000000" it deletes the matching ClassMember row for
     * this person and group and posts EventMsg code 3 with that member as a Contact. It then opens
     * ClassDetailActivity with 1. Errors, empty replies and parse failures are all silent.
     */
    private void quitJiaoxueClass() {
        WorkTimeManager workTimeManager = new WorkTimeManager();
        workTimeManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {
            }

            @Override
            public void OnEnd(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        String resultStr = jsonObject.optString("result");
                        if (resultStr.equals("000000")) {
                            Toast.makeText(ClassUserInfoActivity.this, "请出成功", Toast.LENGTH_SHORT).show();
                            // 刷新本地的人员信息
                            ClassMemberDao mClassMemberDao = DbManager.getDaoSession(getActivity()).getClassMemberDao();
                            // The row is matched on both person id and group id, because the same
                            // person can be a member of several classes.
                            ClassMember member = mClassMemberDao.queryBuilder().where(ClassMemberDao.Properties.PersonId.eq(mContact.getPersonId()),
                                    ClassMemberDao.Properties.GroupId.eq(classEntity.getClassId())).unique();
                            if(member!=null){
                                mClassMemberDao.delete(member);
                                Contact contact = ClassMember.convertToContact(member);
                                EventMsg msg = new EventMsg(contact, 3);
                                EventBus.getDefault().post(msg);
                            }
                            ClassDetailActivity.enterIn(getActivity(), classEntity, 1);
                        } else {
                            Toast.makeText(ClassUserInfoActivity.this, jsonObject.optString("desc"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                }

            }
        });
        workTimeManager.applyQuitJiaoxueClass(mContact.getPersonId(), classEntity.getClassId());
    }


    /**
     * Builds a full-width ActionSheet dialog anchored to the bottom. Its three buttons all report
     * to this activity's onClick, which tells them apart by id.
     */
    private Dialog startImageDialog() {
        View view = getLayoutInflater().inflate(R.layout.photo_popup_window, null);
        Dialog dialog = new Dialog(this, R.style.ActionSheet);
        Window window = dialog.getWindow();
        window.setContentView(view);

        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = WindowManager.LayoutParams.FILL_PARENT;

        window.setAttributes(wl);
        dialog.show();

        Button camera_btn = (Button) view.findViewById(R.id.camera_btn);
        Button local_img_btn = (Button) view.findViewById(R.id.local_img_btn);
        Button cancel = (Button) view.findViewById(R.id.cancel);

        camera_btn.setOnClickListener(this);
        local_img_btn.setOnClickListener(this);
        cancel.setOnClickListener(this);
        return dialog;
    }

    /**
     * Request code 0 matches the checkPermissions(0, ...) call in getUserInfo, which stores the
     * fetched number in mContact just before asking.
     */
    @Override
    protected void onRequestPermissionsSuccess(boolean request, int requestCode) {
        super.onRequestPermissionsSuccess(request, requestCode);
        if(requestCode == 0){
            EduTools.callPhone(this,mContact.getMobnum());
        }
    }

    /**
     * Results other than RESULT_OK are ignored for every request code, so a cancelled crop, pick
     * or rename leaves the screen unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode) {
                case PICK_FROM_CAMERA:
                    // The camera screen returns its file in "image_path". The same path can also
                    // arrive through onEventMainThread, and both routes start the crop.
                    String cameraPath = data.getStringExtra("image_path");
                    if(cameraPath!=null){
                        startActionCrop(new File(cameraPath));
                    }

                    break;
                case PICK_FROM_FILE:
                    String path = data.getStringExtra("single_path"); //获取选中图片的路径
                    if (!TextUtils.isEmpty(path)) {
                        startActionCrop(new File(path));
                    }
                    break;
                // Compresses the crop output to a new path, decodes it and re-encodes it as JPEG
                // bytes for the upload body. It then adds either the saved account and password
                // or, when no password is stored, the third-party login type and uid.
                case CROP_FROM_IMAGE:
                    try {
                        String newPath = CompressImage.newImagesPath(tempFile.getAbsolutePath());
                        Bitmap bitmap = BitmapFactory.decodeFile(newPath);
                        final byte[] content = getBitmapByte(bitmap);

                        UserHeadLogo userHeadLogo = new UserHeadLogo();
                        userHeadLogo.setDiandiNo(EyuPreference.I().getPersonId());
                        userHeadLogo.setLargeLogo(content);
                        String pwd = EyuPreference.I().getPwd();
                        if (!TextUtils.isEmpty(pwd)) {
                            userHeadLogo.setUsername(EyuPreference.I().getAccount());
                            userHeadLogo.setPassword(pwd);
                        } else {
                            String opertype = EyuPreference.I().getString("third_login_type", "");
                            String thirdaccount = EyuPreference.I().getString("third_login_uid", "");
                            userHeadLogo.setOpertype(opertype);
                            userHeadLogo.setThirdaccount(thirdaccount);
                        }
                        upLoadHead(userHeadLogo, bitmap);
                        // The compressed copy is deleted right after the upload starts. The
                        // decoded bitmap is kept and handed to upLoadHead for display on success.
                        CompressImage.deleteFile(new File(newPath));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // After a rename it updates the label, asks the server to drop its cache, rewrites
                // the local copy and posts EventMsg code 6 so other screens refresh the name.
                case FROM_CHANGE_NAME:
                    String changeName = data.getStringExtra("name");
                    name.setText(changeName);
                    clearServiceCache();
                    updateLocalCache(changeName);
                    EventMsg msg = new EventMsg(mContact, 6);
                    EventBus.getDefault().post(msg);
                    break;
                // It re-renders the permission text with the value chosen in ClassAuthActivity.
                case CHANGE_AUTH:
                    ableSendMessage = data.getBooleanExtra("ableSendMessage", false);
                    setClassAuth();
                    break;
            }
        }

    }
    /**
     * 更新本地缓存的用户昵称
     * @param changeName
     */
    public void updateLocalCache(String changeName){
        // Class type 0 keeps members in the Contact table, so the whole Contact is rewritten.
        // Other types keep a ClassMember keyed by class id, "_" and person id; for example, class
        // "C1" and person "P9" give "C1_P9". That row is updated only if it already exists.
        if(classEntity.selectedClassType == 0) {
            // 家校班
            mContact.setName(changeName);
            ContactDao mContactDao = EyuApplication.I.getDaoSession().getContactDao();
            mContactDao.insertOrReplace(mContact);
        } else {
            // 云班
            String _id = classEntity.getClassId() + "_" + mContact.getPersonId();
            ClassMemberDao dao = DbManager.getDaoSession(this).getClassMemberDao();
            ClassMember member = dao.load(_id);
            if(member!=null){
                member.personName = changeName;
                dao.insertOrReplace(member);
            }
        }
    }

    /**
     * Encodes at JPEG quality 100. Closing a ByteArrayOutputStream has no effect on its buffer, so
     * toByteArray still returns the data afterwards.
     */
    public byte[] getBitmapByte(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        try {
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    /**
     * Uploads the head as the JSON form of UserHeadLogo. A reply of exactly "1" counts as success.
     * The new bitmap is shown and saved as userPhotoPath/personId.jpg, its path is stored under
     * "photoUrl", and stale copies are purged.
     */
    private void upLoadHead(UserHeadLogo userHeadLogo, final Bitmap photo) {
        UpLoadManager manager = new UpLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                showDialog();
            }

            @Override
            public void OnError(String error) {
                // An empty error string leaves the progress dialog up and shows no toast, because
                // both actions sit inside the non-empty check.
                if (!TextUtils.isEmpty(error)) {
                    dismissdialog();
                    Toast.makeText(ClassUserInfoActivity.this, "设置头像失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void OnEnd(String result) {
                dismissdialog();
                if (!TextUtils.isEmpty(result) && "1".equals(result)) {
                    String path = LocalFileControl.getInstance(ClassUserInfoActivity.this).getUserPhotoPath()
                            + "/" + EyuPreference.I().getPersonId() + ".jpg";
                    iv_photo.setImageBitmap(photo);
                    ImageFile imgFile = new ImageFile();
                    imgFile.writeBitmapToFile(photo, path, Bitmap.CompressFormat.JPEG, 50 * 1024);
                    EyuPreference.I().putString("photoUrl", path);
                    GlideCacheUtil.getInstance().clearImageAllCache(ClassUserInfoActivity.this);

                    // Removes the local file URL and both the large and small server head URLs
                    // from Universal Image Loader's memory and disk caches. Screens using that
                    // loader then reload the new head instead of a cached one.
                    MemoryCache memoryCache = ImageLoader.getInstance()
                            .getMemoryCache();
                    DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
                    MemoryCacheUtils.removeFromCache("file://" + path,
                            memoryCache);
                    DiskCacheUtils.removeFromCache("file://" + path, diskCache);
                    MemoryCacheUtils.removeFromCache(
                            HttpActions.QUERYHEADBYID + EyuPreference.I().getPersonId(),
                            memoryCache);
                    DiskCacheUtils.removeFromCache(
                            HttpActions.QUERYHEADBYID + EyuPreference.I().getPersonId(),
                            diskCache);
                    MemoryCacheUtils.removeFromCache(HttpActions.QUERYSMALLHEADBYID
                                    + EyuPreference.I().getPersonId(),
                            memoryCache);
                    DiskCacheUtils.removeFromCache(HttpActions.QUERYSMALLHEADBYID
                                    + EyuPreference.I().getPersonId(),
                            diskCache);
                    // Tells listening screens to refresh after the head changes.
                    EventBus.getDefault().post(ArchivesUtil.getRefreshMainBundle());
                } else {
                    Toast.makeText(ClassUserInfoActivity.this, "设置头像失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }

            }

        });
        manager.upload(new Gson().toJson(userHeadLogo));
    }

    /**
     * Launches the system crop action for a square 300 by 300 result written to tmpCrop.jpg.
     * Because return-data is false, the image comes back only in that file, which CROP_FROM_IMAGE
     * reads through tempFile.
     */
    private void startActionCrop(File photoFile) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(photoFile), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        tempFile = new File(LocalFileControl.getInstance(this).getUserPhotoPath()
                + "/tmpCrop.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        intent.putExtra("noFaceDetection", false);
        intent.putExtra("return-data", false);
        startActivityForResult(intent, CROP_FROM_IMAGE);
    }

    private void startActionCamera() {
        Intent intent = new Intent(this, UseCameraActivity.class);
        startActivityForResult(intent, PICK_FROM_CAMERA);
    }

    /**
     * Receives the clicks of the photo dialog buttons registered in startImageDialog. Each button
     * dismisses the dialog first when it is showing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                if (null != imageDialog && imageDialog.isShowing())
                    imageDialog.dismiss();
                break;
            case R.id.settings_name:
                // Renaming here is limited to the class's head teacher, the same condition
                // isMaster checks.
                if (classEntity.headTeacherId.equals(jyUser.getPersonid())) {
                    getUserInfoFrom(mContact.getPersonId());
                }
                break;
            case R.id.camera_btn:
                if (null != imageDialog && imageDialog.isShowing()) {
                    imageDialog.dismiss();
                }
                startActionCamera();
                break;
            case R.id.local_img_btn:
                if (null != imageDialog && imageDialog.isShowing()) {
                    imageDialog.dismiss();
                }
                // The picker is started by a custom action string and returns its choice in the
                // "single_path" extra.
                Intent i = new Intent("net.cylalix.app.eyu.ACTION_PICK_JIAXIAOBANG_neimeng");
                startActivityForResult(i, PICK_FROM_FILE);
                break;

            default:
                break;
        }
    }

    /**
     * Asks the server where the contact's account comes from. userFrom 1 shows a toast and blocks
     * renaming. Any other value, a non-"000000" result or a network error opens the rename screen,
     * while an empty reply or a parse failure does nothing.
     */
    private void getUserInfoFrom(String pid) {
        MessageBoxManager boxManager = new MessageBoxManager();
        boxManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {
                Log.d("T9", " error = " + error);
                changeName();
            }

            @Override
            public void OnEnd(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        String resultStr = jsonObject.optString("result");
                        if (resultStr.equals("000000")) {
                            mUserInfoFrom = jsonObject.optInt("userFrom");
                            if (mUserInfoFrom == 1) {
                                Toast.makeText(ClassUserInfoActivity.this, "此用户为师训平台用户，暂不提供修改操作，若要修改，请通过师训平台进行", Toast.LENGTH_SHORT).show();
                            } else {
                                changeName();
                            }
                        } else {
                            changeName();
                        }

                    }
                } catch (Exception e) {
                }

            }
        });

        boxManager.getUserInfoFrom(pid);
    }

    /**
     * The rename screen opens only when the viewer may upload an icon. It gets type 1 and the
     * Contact, and its result returns as FROM_CHANGE_NAME.
     */
    private void changeName() {
        if (jyUser.isCanUploadUserIcon()) {
            Intent intent = new Intent(this, ChangeUserNameActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("contact", mContact);
            startActivityForResult(intent, FROM_CHANGE_NAME);
        } else {
            ToastUtil.showLongToast(this, "不允许修改");
        }
    }

    /**
     * EventBus calls this on the main thread for every posted Intent. Only those carrying
     * Use_Camera_flag set to true start a crop of their "image_path".
     */
    public void onEventMainThread(Intent intent) {
        if (intent != null && intent.getBooleanExtra("Use_Camera_flag", false)) {
            String cameraPath = intent.getStringExtra("image_path");
            if (cameraPath != null) {
                startActionCrop(new File(cameraPath));
            }
        }
    }

    boolean isChangeName = true;//false 可以修改姓名，true 不可以修改

    /**
     * Asks the server whether the viewer may rename. "000000" sets isChangeName to false and
     * "900001" sets it to true, while any other result leaves it unchanged. initNameView then
     * applies the flag.
     */
    private void ischangeName() {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("personId", jyUser.getPersonid());
        mapParams.put("platformCode", jyUser.getPlatformCode());
        mapParams.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        mapParams.put("susertype", jyUser.getSusertype());

        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                showDialog();
            }

            @Override
            public void OnError(String error) {
                dismissdialog();
            }

            @Override
            public void OnEnd(String result) {
                dismissdialog();
                try {
                    net.cylalix.app.eyu.log.Log.d("changeName OnEnd:" + result);
                    JSONObject jObject = new JSONObject(result);
                    if ("000000".equals(jObject.getString("result"))) {
                        isChangeName = false;
                    } else if ("900001".equals(jObject.getString("result"))) {
                        isChangeName = true;
                    }
                    initNameView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        manager.startJsonLoad(HttpActions.IS_CHANGE_NAME, mapParams);
    }

    /**
     * The name row is locked when renaming is barred or the viewer's user type is "0" or "1".
     * Otherwise it is enabled with its arrow.
     */
    private void initNameView() {
        if (isChangeName || (jyUser.getUsertype().equals("0") || jyUser.getUsertype().equals("1"))) {
            settings_name.setEnabled(false);
            settings_name.findViewById(R.id.iv_name_right).setVisibility(View.GONE);
        } else {
            settings_name.setEnabled(true);
            settings_name.findViewById(R.id.iv_name_right).setVisibility(View.VISIBLE);
        }
    }

    /**
     * True when the viewer is the class's head teacher.
     */
    public boolean isMaster() {
        return jyUser.getPersonid().equals(classEntity.headTeacherId);
    }

    /**
     * True when the shown contact is the head teacher. queryClassAuth sends this as "isMaster",
     * not the viewer's role.
     */
    public boolean isCurrentUserMaster() {
        return mContact.getPersonId().equals(classEntity.headTeacherId);
    }

    /**
     * Asks the IM relation service for the contact's class permission. "classType" is added only
     * for class type 1. A reply of "000000" updates ableSendMessage and redraws the text, and
     * other replies change nothing.
     */
    public void queryClassAuth() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("operatePersonId", mContact.getPersonId());
        map.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        map.put("schoolId", jyUser.getOrgid());
        map.put("classId", classEntity.getClassId());
        map.put("isMaster", isCurrentUserMaster() ? "1" : "0");
        map.put("userType", mContact.getUserType());
        if(classEntity.selectedClassType == 1) {
            map.put("classType", "" + classEntity.selectedClassType);
        }

        HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).queryClassAuth(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<QueryAuthResp>(this) {

            @Override
            public void doOnNext(QueryAuthResp result) {
                if(result != null && "000000".equals(result.result)) {
                    ableSendMessage = result.ableSendMessage;
                    setClassAuth();
                }
            }
        });
    }

    /**
     * Writes the permission label and description into the manager panel for MANAGER_LOOK_OTHER
     * and into the plain panel for every other role. The null checks skip views that are not
     * bound.
     */
    private void setClassAuth(){
        if(infoType==MANAGER_LOOK_OTHER){
            if(ableSendMessage){
                if (tv_quanxian_head_teacher != null) tv_quanxian_head_teacher.setText("可发消息成员");
                if (tv_quanxian_head_des != null)  tv_quanxian_head_des.setText("适用于任课教师、班干部、家委会成员，可以发布各类班级消息给所有人（包括教师）。可发消息成员无班级管理权限");
            }else{
                if (tv_quanxian_head_teacher != null) tv_quanxian_head_teacher.setText("普通成员");
                if (tv_quanxian_head_des != null)  tv_quanxian_head_des.setText("一般家长、学生，可以接受/参与消息互动");
            }
        }else{

            if(ableSendMessage){
                if (tv_other_quanxian != null) tv_other_quanxian.setText("可发消息成员");
                if (other_quanxian_des != null)   other_quanxian_des.setText("适用于任课教师、班干部、家委会成员，可以发布各类班级消息给所有人（包括教师）。可发消息成员无班级管理权限");
            }else{
                if (tv_other_quanxian != null)  tv_other_quanxian.setText("普通成员");
                if (other_quanxian_des != null)   other_quanxian_des.setText("一般家长、学生，可以接受/参与消息互动");
            }


        }
    }

    /**
     * Returns the subject rows stored for one person in this class.
     */
    private List<ClassSubject> loadClassSubject(Contact mContact){

        return classSubjectDao.queryBuilder().where(ClassSubjectDao.Properties.PersonId.eq(mContact.getPersonId()),
                ClassSubjectDao.Properties.ClassId.eq(classEntity.getClassId())).list();

    }

    /**
     * Joins the contact's subjects with "、" and drops the trailing separator; for example, rows 语文
     * and 数学 give "语文、数学". With no rows, a head teacher sees the "请选择" prompt and other viewers
     * see an empty string.
     */
    private String getSubjectString(){
        String str = "";
        if(isMaster()){
            str = "请选择";
        }
        List<ClassSubject> selectedDatas = loadClassSubject(mContact);
        if(selectedDatas == null || selectedDatas.size() == 0) {
            return str;
        }
        StringBuilder sb = new StringBuilder();
        for(ClassSubject item : selectedDatas){
            sb.append(item.subjectName + "、");
        }
        return sb.subSequence(0, sb.length() - 1).toString();
    }

    /**
     * Shows the choices in datas as a checklist. Each tap flips a subject's isCheck flag on the
     * shared ClassSubject objects, so choices stay on those objects even when the popup is
     * cancelled.
     */
    private void showWheelPop() {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        final View view = LayoutInflater.from(this).inflate(R.layout.wheel_subject, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.wheelview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        BaseQuickAdapter adapter = new BaseQuickAdapter(R.layout.item_choose_subject, datas) {
            @Override
            protected void convert(final BaseViewHolder helper, Object item) {
                final ClassSubject subject = (ClassSubject) item;
                helper.setText(R.id.tv_name, subject.subjectName);
                helper.getView(R.id.iv_choose).setSelected(subject.isCheck);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A subject already recorded for another person in this class cannot be toggled.
                        // The check reads allList, which is filled asynchronously; until that load
                        // finishes, nothing is blocked.
                        if(!hasTeacherTeach(subject.getSubjectName())){
                            subject.isCheck = !subject.isCheck;
                            int adapterPosition = helper.getAdapterPosition();
                            notifyItemChanged(adapterPosition);
                        }
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);

        // The popup fills the screen. Its root view acts as the outside area, and focusable lets
        // it take key events.
        final PopupWindow platformPopup = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        platformPopup.setFocusable(true);

        // 点击pop之外的区域，pop消失
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (platformPopup.isShowing()) {
                    platformPopup.dismiss();
                }
            }
        });

        TextView btnCancel = (TextView) view.findViewById(R.id.cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (platformPopup.isShowing()) {
                    platformPopup.dismiss();
                }
            }
        });

        TextView btnConfirm = (TextView) view.findViewById(R.id.confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (platformPopup.isShowing()) {
                    platformPopup.dismiss();
                }

                // Rebuilds selectedDatas from the flags just before submitting. When nothing is
                // checked, nothing is sent.
                getSelected();

                // 没有选择科目时不提交
                if(selectedDatas.size()>0){
                    changSubjectOrRemoveMember(true);
                }
            }
        });

        platformPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Copies every item in datas whose isCheck flag is set into selectedDatas, in list order.
     */
    private void getSelected() {
        selectedDatas.clear();
        for (ClassSubject item : datas) {
            if (item.isCheck) {
                selectedDatas.add(item);
            }
        }
    }

    /**
     * Fetches the subjects for the class's study phase. A reply of "000000" replaces datas, and
     * any other reply leaves the old list in place.
     */
    public void getSubjectFromNet() {
        if (info == null) {
            return;
        }
        HashMap<String, Object> request = new HashMap<>();
        request.put("periodId", info.studyPhase);

        HttpApi.Instanse().getChooseApi(jyUser).querySubjectsFromCms(request).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<SubjectResp>(this) {
                    @Override
                    public void doOnNext(SubjectResp result) {
                        if ("000000".equals(result.result)) {
                            ClassUserInfoActivity.this.datas = result.data;
                        }
                    }
                });
    }
    //选择之后需要弄到服务器上去
    public void changSubjectOrRemoveMember(final boolean changSubject) {
        ContactLoadUtils.getInstance(getActivity(), classEntity, new ContactLoadUtils.LoadListener() {

            @Override
            public void onLoadStart() {
                showDialog();
            }

            @Override
            public void onLoadBackground(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {
                // Runs in ContactLoadUtils' background step and replaces info's lists outright.
                // getAddTeacherRequest then reads them in onLoadEnd.
                info.teacherList = new ArrayList<>();
                //更新教的科目,其他人的就不动,只更新自己
                for (Contact item : teacher) {
                    ClassInfo.TeacherInfo teacherInfo = info.new TeacherInfo();
                    if(item.getPersonId().equals(mContact.getPersonId())){
                        if(!changSubject){
                            continue;
                        }
                        // The teacher entry keeps a reference to selectedDatas itself, so the ids
                        // set just below also appear in the request.
                        teacherInfo.subjectList = selectedDatas;
                        for(ClassSubject subject : selectedDatas){
                            subject.personId = mContact.getPersonId();
                            subject.classId = classEntity.getClassId();
                            // The row key joins person, class and subject ids, as ClassLoadHelper
                            // stores them, so re-inserting the same subject replaces its row.
                            subject.set_id(subject.personId+subject.classId+subject.getSubjectId());
                        }
                    }else{
                        // Other teachers keep the subjects stored locally for them, copied into a
                        // new list.
                        teacherInfo.subjectList = new ArrayList<ClassSubject>(loadClassSubject(item));
                    }
                    teacherInfo.personId = item.getPersonId();
                    teacherInfo.userName = item.getName();
                    info.teacherList.add(teacherInfo);
                }

                // Students and parents share one memberList of id and name pairs. The contact is
                // included only when changing subjects.
                info.memberList = new ArrayList<>();
                for (Contact item : student) {
                    if(item.getPersonId().equals(mContact.getPersonId())){
                        if(!changSubject){
                            continue;
                        }
                    }
                    info.memberList.add(new Person(item.getPersonId(), item.getName()));
                }
                for (Contact item : parent) {
                    if(item.getPersonId().equals(mContact.getPersonId())){
                        if(!changSubject){
                            continue;
                        }
                    }
                    info.memberList.add(new Person(item.getPersonId(), item.getName()));
                }
            }

            @Override
            public void onLoadEnd(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {
                HttpApi.Instanse().getChooseApi(jyUser).updateClassInfo(getAddTeacherRequest()).
                        subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<GroupInfoResp>() {
                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                dismissdialog();
                            }

                            @Override
                            public void doOnNext(GroupInfoResp result) {
                                dismissdialog();
                                // A null reply or any result other than "000000" shows a failure
                                // toast that matches the operation.
                                if (result == null || (!"000000".equals(result.result))) {
                                    if(changSubject){
                                        ToastUtils.showShort("修改失败，请稍后再试~");
                                    }else{
                                        ToastUtils.showShort("请出成员失败，请稍后再试~");
                                    }
                                }else{
                                    if(changSubject){
                                        ToastUtils.showShort("修改成功~");
                                        StringBuilder sb = new StringBuilder();
                                        for (ClassSubject item : selectedDatas) {
                                            sb.append(item.subjectName + "、");
                                        }
                                        // Trimming the last character is safe here because the
                                        // confirm handler sends only a non-empty selectedDatas.
                                        subject_name.setText(sb.subSequence(0, sb.length() - 1));

                                        //更新数据库
                                        new AsyncTask<Void, Void, Void>(){
                                            @Override
                                            protected Void doInBackground(Void... voids) {
                                                List<ClassSubject> datas = loadClassSubject(mContact);
                                                if(datas != null) {
                                                    classSubjectDao.deleteInTx(datas);
                                                }
                                                classSubjectDao.insertOrReplaceInTx(selectedDatas);
                                                return null;
                                            }
                                        }.execute();

                                    }else{
                                        // On removal, deletes the contact's local row for this
                                        // class, posts EventMsg code 3 and returns to
                                        // ClassDetailActivity with 0.
                                        ToastUtils.showShort("请出成功~");
                                        ContactDao contactDao = EyuApplication.I.getDaoSession().getContactDao();
                                        Contact contact = contactDao.queryBuilder().where(ContactDao.Properties.PersonId.eq(mContact.getPersonId()),
                                                ContactDao.Properties.Classid.eq(classEntity.getClassId())).unique();
                                        if (contact != null) {
                                            contactDao.delete(contact);
                                            EventMsg msg = new EventMsg(contact, 3);
                                            EventBus.getDefault().post(msg);
                                        }
                                        ClassDetailActivity.enterIn(getActivity(), classEntity, 0);
                                    }
                                }
                            }

                        });
            }
        }).loadData();
    }

    /**
     * Builds the class update body from info. It must run after onLoadBackground has filled
     * teacherList and memberList.
     */
    private HashMap<String, Object> getAddTeacherRequest() {
        HashMap<String, Object> request = new HashMap<>();
        request.put("classId", classEntity.getClassId());
        request.put("orgaId", jyUser.getOrgid());
        request.put("headTeacherId", info.headTeacherId);
        request.put("headTeacherName", info.headTeacherName);
        request.put("uSessionId", jyUser.getUsessionid());
        request.put("teacherList", info.teacherList);
        request.put("memberList", info.memberList);
        return request;
    }

    /**
     * Fetches the contact's account and shows the account row only when the account is non-empty.
     * Failures and parse errors leave the row hidden.
     */
    private void getAccount(String personId) {
        AjaxParams params = new AjaxParams();
        params.put("personId", personId);

        FinalHttp http = new FinalHttp();
        http.post(HttpActions.GETUSERINFOBYID, params,
                new AjaxCallBack<String>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String t) {

                        if (!TextUtils.isEmpty(t)) {
                            try {
                                OtherUser otherUser = OtherUser.parseJSON(t);
                                if (!TextUtils.isEmpty(otherUser.getAccount())) {
                                    settings_account.setVisibility(View.VISIBLE);
                                    account_line.setVisibility(View.VISIBLE);
                                    account.setText(otherUser.getAccount());
                                }

                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {

                    }

                });
    }

    /**
     * Fetches the contact's mobile number. If one exists, it asks for confirmation, stores the
     * number in mContact and requests CALL_PHONE under code 0, and onRequestPermissionsSuccess
     * then places the call. An empty number shows a toast.
     */
    private void getUserInfo(String personId) {
        AjaxParams params = new AjaxParams();
        params.put("personId", personId);

        FinalHttp http = new FinalHttp();
        http.post(HttpActions.GETUSERINFOBYID, params,
                new AjaxCallBack<String>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(final String t) {

                        if (!TextUtils.isEmpty(t)) {
                            try {
                                final OtherUser otherUser = OtherUser.parseJSON(t);
                                String mobnum = otherUser.getMobnum();
                                if(!TextUtils.isEmpty(mobnum)) {
                                    DialogUtils.showCustomDialog(getActivity(), "确认给" + mContact.getName() + "打电话？", new DialogUtils.OnDialogClickListener() {
                                        @Override
                                        public void onConfirmClick(View view) {
                                            mContact.setMobnum(otherUser.getMobnum());
                                            checkPermissions(0, new String[]{"android.permission.CALL_PHONE"});
                                        }

                                        @Override
                                        public void onCancelClick(View view) {

                                        }
                                    }, false);
                                } else {
                                    ToastUtil.showToast(getActivity(), "当前用户没有绑定手机号码~");
                                }
                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {

                    }

                });
    }

    /**
     * Removes the contact from the group with a one-element personids array. On "000000" it
     * deletes their Contact row for this class, posts EventMsg code 3, returns to
     * ClassDetailActivity with 0 and asks the server to clear its cache.
     */
    public void deletePerson() {
        HashMap<String, Object> request = new HashMap<>();
        request.put("usessionid", jyUser.getUsessionid());
        request.put("groupid", classEntity.getClassId());
        String[] personIds = new String[]{mContact.getPersonId()};
        request.put("personids", personIds);

        HttpApi.Instanse().getChooseApi(jyUser).deletePerson(request).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GroupInfoResp>() {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        dismissdialog();
                    }

                    @Override
                    public void doOnNext(GroupInfoResp result) {
                        dismissdialog();
                        if (result == null || (!"000000".equals(result.result))) {
                            ToastUtils.showShort("请出成员失败，请稍后再试~");
                        } else {
                            ToastUtils.showShort("请出成功~");
                            ContactDao contactDao = EyuApplication.I.getDaoSession().getContactDao();
                            Contact contact = contactDao.queryBuilder().where(ContactDao.Properties.PersonId.eq(mContact.getPersonId()),
                                    ContactDao.Properties.Classid.eq(classEntity.getClassId())).unique();
                            if(contact!=null){
                                contactDao.delete(contact);
                                EventMsg msg = new EventMsg(contact, 3);
                                EventBus.getDefault().post(msg);
                            }
                            //请出成员,返回到班级详情页
                            ClassDetailActivity.enterIn(getActivity(), classEntity, 0);
                            clearServiceCache();
                        }
                    }

                });
    }
    /**
     * Asks the server to clear its cached data for this contact in this class. It is called after
     * a rename and after a removal.
     */
    public void clearServiceCache(){
        HashMap<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        jsonObject.put("platformCode", jyUser.getPlatformCode());

        jsonObject.put("usessionid", jyUser.getUsessionid());
        jsonObject.put("personid", mContact.getPersonId());
        jsonObject.put("userType", mContact.getUserType());
        jsonObject.put("classid", classEntity.getClassId());

        // Fire-and-forget: subscribed on the io scheduler with empty callbacks, so its result and
        // any error are ignored.
        HttpApi.Instanse().getDeptApi().cacheClearGet(jsonObject).subscribeOn(Schedulers.io()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable t) {
            }
        });
    }

    /**
     * Reports a clash when any stored row in this class has the same subject name under a
     * different person id. For example, if 数学 is stored for another person, tapping 数学 for this
     * contact shows a toast naming that teacher and leaves the check unchanged. The contact's own
     * rows never clash.
     */
    public boolean hasTeacherTeach(String subjectName){
        if(allList != null) {
            for(ClassSubject item : allList){
                if(subjectName.equals(item.subjectName) && !mContact.getPersonId().equals(item.personId)){
                    ToastUtils.showShort("该班级“" + item.personName + "”已经任教该科目");
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Fills allList in the background. The field is assigned in a single step once the query
     * finishes, so readers see either null or the full list.
     */
    public void loadAllClassSubject() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                allList = classSubjectDao.queryBuilder().where(ClassSubjectDao.Properties.ClassId.eq(classEntity.getClassId())).list();
                return null;
            }
        }.execute();
    }
}
