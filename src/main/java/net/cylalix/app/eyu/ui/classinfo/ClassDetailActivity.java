/*
 * Shows the detail screen of a class, a group or a school: a header with name, code, head teacher
 * and icon, a teacher grid and a student grid, and a menu to dissolve or leave. onCreate reads the
 * entity and type from the intent and calls showActivityInfo. For a school, showActivityInfo loads
 * only teachers and calls setUpSchoolView. Otherwise loadClassInfo reads or fetches the local
 * ClassInfo or GroupInfo row, copies its header fields into classEntity, and loadClassDataFromDb
 * loads the member lists and calls setUpView. The lists teaList, stuList, parList and allContact
 * are shared: loader callbacks replace them, EventBus messages edit them, and loadTgDatas redraws
 * the grids from them. Changing the icon runs from a dialog through the camera or a file picker,
 * then a crop, then an upload, then a refresh of the header image.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import de.greenrobot.event.EventBus;

import edu.whty.net.article.tools.DialogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.NewGroupsBean;
import net.cylalix.app.eyu.manager.TeacheSubjectlistManager;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassInfoDao;
import net.cylalix.app.eyu.recast.db.greendao.ClassSubjectDao;
import net.cylalix.app.eyu.recast.db.greendao.GroupInfoDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.utils.ToastUtils;
import net.cylalix.app.eyu.tim.timApp.ui.ClassMessageListActivity;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UseCameraActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.article.moudle.BaseResult;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.ui.article.view.IArticleView;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassApplyListResp;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassMember;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassSubject;
import net.cylalix.app.eyu.ui.classinfo.bean.EventMsg;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupApplyListResp;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfoResp;
import net.cylalix.app.eyu.ui.classinfo.bean.Person;
import net.cylalix.app.eyu.ui.classinfo.bean.StringCallBack;
import net.cylalix.app.eyu.ui.classinfo.views.TitleGrideView;
import net.cylalix.app.eyu.ui.classmanagement.ClassManagementAddMemberByTeacherActivity;
import net.cylalix.app.eyu.ui.classmanagement.ClassQrCodeInfoActivity;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPostPhotoBean;
import net.cylalix.app.eyu.ui.spatial.view.SpatialFriendsActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialHomeActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialImagePreviewActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.LocalFileControl;
import net.cylalix.app.eyu.utils.MD5;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.ActionSheet;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Implements View.OnClickListener for the three buttons of the photo dialog built by
 * startImageDialog, and IArticleView so that ArticlePresenter can report the result of a group
 * icon upload through onSuccess and onFail.
 */
public class ClassDetailActivity extends BaseActivity implements View.OnClickListener,IArticleView {

    /**
     * Values of the "type" extra. TYPE_SCHOOL shows only the teacher grid and the school icon. The
     * other two values show both grids and differ in their default icon and in when the menu
     * button is hidden.
     */
    public static final int TYPE_CLASS = 0;
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_SCHOOL = 2;


    /**
     * Set by ButterKnife.bind in onCreate and released in onDestroy. After unbind, the bound view
     * fields are null.
     */
    Unbinder unbinder;
    @BindView(R.id.iv_bh)
    ImageView iv_bh;
    @BindView(R.id.iv_erweima)
    View iv_erweima;

    @BindView(R.id.add)
    View add;
    @BindView(R.id.btn_menu)
    View btn_menu;
    @BindView(R.id.iv_bh_right)
    View iv_bh_right;
    @BindView(R.id.tg_teacher)
    TitleGrideView tg_teacher;
    @BindView(R.id.tg_student)
    TitleGrideView tg_student;
    @BindView(R.id.tv_msg)
    TextView tv_msg;
    @BindView(R.id.in_out)
    View in_out;

    @BindView(R.id.ll_class_in_out)
    View ll_class_in_out;

    @BindView(R.id.tv_code)
    TextView tv_code;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_master)
    TextView tv_master;

    @BindView(R.id.tv_invitation)
    TextView tv_invitation;

    @BindView(R.id.tv_invitation_count)
    TextView tv_invitation_count;
    /**
     * Read from the intent in onCreate, with TYPE_CLASS as the default. Later branches compare it
     * to the TYPE_ constants.
     */
    public int type;

    /**
     * Output file of the crop step, assigned in startActionCrop. The upload callbacks delete it
     * once they finish, whether or not the upload worked.
     */
    private File tempFile;
    /**
     * Holds the photo dialog so that each button in onClick can dismiss it before it acts.
     */
    Dialog imageDialog;

    /**
     * Request codes that onActivityResult switches on. The first three chain camera or file, then
     * crop, then upload. CHANGE_MANGER returns a "contact" extra that becomes the new head
     * teacher.
     */
    private static final int PICK_FROM_CAMERA = 1;
    private static final int PICK_FROM_FILE = 2;
    private static final int CROP_FROM_IMAGE = 3;
    public static final int CHANGE_MANGER = 4;

    /**
     * Logged-in user from the application object. Its personid is compared with
     * classEntity.headTeacherId to decide head-teacher rights in isMaster.
     */
    private JyUser jyUser;
    /**
     * Member lists split by user type. The loader callbacks replace them wholesale, and the
     * EventBus handler adds, removes or renames entries in place. loadTgDatas always rebuilds both
     * grids from their current contents.
     */
    ArrayList<Contact> teaList = new ArrayList<>();
    ArrayList<Contact> stuList = new ArrayList<>();
    ArrayList<Contact> parList = new ArrayList<>();
    /**
     * Passed to the message list screen. On the school path it is set to the same list as teaList.
     */
    ArrayList<Contact> allContact = new ArrayList<>();
    /**
     * Local DB rows for the current class or group. Each stays null until loadClassInfo finds or
     * fetches it. The head-teacher change methods and changeGroupIcon do nothing while their row
     * is null.
     */
    ClassInfo curClassInfo;
    /**
     * Comes from the intent, but loadClassInfo overwrites its head teacher, icon, name and code
     * from the DB row. Later code reads these copied values.
     */
    ClassEntity classEntity;
    GroupInfo curGroupInfo;
    /**
     * Drawable resource used as the placeholder and error image of the header icon. It stays 0
     * until setUpView or setUpSchoolView picks one by type.
     */
    int defoutPic = 0;

    ClassSubjectDao classSubjectDao;

    /**
     * Static starter for this screen. The entity must survive a Serializable round trip because
     * onCreate reads it back with getSerializableExtra.
     */
    public static final void enterIn(Context mContext,ClassEntity classEntity,int type){
        Intent intent = new Intent(mContext,ClassDetailActivity.class);
        intent.putExtra("classEntity",classEntity);
        intent.putExtra("type",type);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the onEventMainThread handlers. onDestroy unregisters them, so events posted
        // after that do not reach this instance.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_class_detail);
        // Fetched before the load starts, because isMaster and most request builders read jyUser
        // without a null check.
        jyUser = EyuApplication.I.getJyUser();
        unbinder = ButterKnife.bind(this);

        classEntity = (ClassEntity) getIntent().getSerializableExtra("classEntity");
        type = getIntent().getIntExtra("type",TYPE_CLASS);
        // DAO used by loadClassSubject and by the background delete in the member-removal event.
        // It must be set before any of those run.
        classSubjectDao = DbManager.getDaoSession(this).getClassSubjectDao();

        // Starts the asynchronous load. The views fill in from the loader callbacks, not here.
        showActivityInfo();

        UmengEvent.addClassEvent(this,"action_class_inside_main");
    }



    /**
     * Rebinds both grids from the current lists and sets each header count to the list size; for
     * example 12 teachers show "12人". It runs after every list change and after a head-teacher
     * change, so the add buttons follow the current isMaster result.
     */
    private void loadTgDatas() {
        if(type == TYPE_SCHOOL){
            tg_teacher.setDatas(teaList, 3, 5,false,false);
            tg_teacher.setTextAndCount("教师", "" + teaList.size() + "人");
            tg_teacher.setListener(new TitleGrideView.OnGridViewClickListener() {
                @Override
                public void onMoreClick(View view) {
                    ClassMemberActivity.enterIn(getActivity(), teaList,classEntity,5);
                }

                @Override
                public void onAddClick(View view) {

                }

                @Override
                public void onOpenClick(View view) {

                }

                @Override
                public void onItemChildClick(View view, int position, Object object) {
                    Contact item = (Contact) object;
                    // Tapping your own entry opens your own space page. Tapping anyone else opens
                    // that person's space page by personId.
                    if(jyUser.getPersonid().equals(item.getPersonId())){
                        SpatialHomeActivity.launch(getActivity());
                    }else {
                        SpatialFriendsActivity.launch(getActivity(), item.getPersonId());
                    }
                }
            });
        }else {
            // Only the non-school path shows the student grid and the in/out view. The school
            // layout leaves them at whatever the layout file sets.
            tg_student.setVisibility(View.VISIBLE);
            in_out.setVisibility(View.VISIBLE);
            boolean showAdd = false;
            // Add buttons appear in both grids only for the head teacher.
            if(isMaster() )showAdd = true;
            tg_teacher.setDatas(teaList,showAdd);
            tg_teacher.setTextAndCount("教师", "" + teaList.size() + "人");
            tg_student.setDatas(stuList,showAdd);
            tg_student.setTextAndCount("学生", "" + stuList.size() + "人");

            tg_teacher.setListener(new TitleGrideView.OnGridViewClickListener() {
                @Override
                public void onMoreClick(View view) {
                    ClassMemberActivity.enterIn(getActivity(), teaList,classEntity,TYPE_CLASS);
                }

                @Override
                public void onAddClick(View view) {
                    ClassMemberActivity.enterIn(getActivity(), teaList,classEntity,3);
                }

                @Override
                public void onOpenClick(View view) {

                }

                @Override
                public void onItemChildClick(View view, int position, Object object) {
                    ClassUserInfoActivity.enterIn(getActivity(), (Contact) object,classEntity);
                }
            });
            tg_student.setListener(new TitleGrideView.OnGridViewClickListener() {
                @Override
                public void onMoreClick(View view) {
                    ClassMemberActivity.enterIn(getActivity(), stuList,classEntity,2);
                }

                @Override
                public void onOpenClick(View view) {

                }

                @Override
                public void onAddClick(View view) {
                    // The head teacher goes to the screen for adding members by class code. Anyone
                    // else is sent to the class QR code screen instead.
                    if(isMaster()){
                        ClassManagementAddMemberByTeacherActivity.launch(getActivity(),classEntity.getClassCode(),classEntity);
                    }else {
                        Intent intent = new Intent(getActivity(),ClassQrCodeInfoActivity.class);
                        intent.putExtra("classBean",classEntity);
                        getActivity().startActivity(intent);
                    }
                }

                @Override
                public void onItemChildClick(View view, int position, Object object) {
                    ClassUserInfoActivity.enterIn(getActivity(), (Contact) object,classEntity);
                }
            });
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    @OnClick({2131755106, 2131755497, 2131755479, 2131755485, 2131755486, 2131755487, 2131755488, 2131755489,
            2131755491, 2131755494, 2131755484, 2131755480, 2131755098})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.add:
                // Opens group creation scoped to the user's organisation, passing the current type
                // along.
                ClassCreateOftenGroupActivity.enterIn(getActivity(),jyUser.getOrgid(), ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_SCHOOL,jyUser.getOrganame(),null,type);
                break;
            case R.id.iv_bh:
                // Previews the header image at index 0. defoutPic is passed as its fallback
                // drawable.
                ArrayList<String> list = new ArrayList<>();
                list.add(""+classEntity.flagpic);
                ArrayList<Integer> defList = new ArrayList<>();
                defList.add(defoutPic);
                SpatialImagePreviewActivity.launch(getActivity(),list,defList,0);
                break;
            case R.id.iv_bh_right:
                // Kept in a field so that onClick can dismiss it.
                imageDialog = startImageDialog();
                break;
            case R.id.iv_erweima:
                ClassQrCodeInfoActivity.enterIn(this, classEntity);
                break;
            case R.id.cv_msg:
                // School messages are keyed by the organisation id and name, with an empty
                // head-teacher id. Class and group messages use the class id, class name and
                // headTeacherId.
                if(type == TYPE_SCHOOL){
                    ClassMessageListActivity.launchSelf(this,jyUser.getOrgid(), ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_SCHOOL,jyUser.getOrganame(),
                            allContact, type,"");
                }else {
                    ClassMessageListActivity.launchSelf(this, classEntity.getClassId(),
                            ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_CLASS, classEntity.getClassName(),
                            allContact, type, classEntity.headTeacherId);
                }
                break;
            case R.id.ll_class_in_out:
                RetreatClassActvity.enterIn(this, classEntity);
                break;
            case R.id.tv_invitation:
                Intent intent = new Intent(getActivity(),MemberInvitationActivity.class);
                intent.putExtra("classBean",classEntity);
                getActivity().startActivity(intent);
                break;
            case R.id.btn_menu:
                // The sheet comes from getSheetItem and holds at most one item, so only index 0 is
                // acted on. A head teacher with selectedClassType != 0 gets a confirmed dissolve.
                // Any other user gets a confirmed exit. When selectedClassType == 0, a head
                // teacher gets an empty sheet and nothing happens.
                ActionSheet.showActionItemSheet(getActivity(), getSheetItem(), new ActionSheet.OnActionSheetSelected() {
                    @Override
                    public void onClick(int whichButton) {
                        if(isMaster()){
                            if(whichButton ==0 && classEntity.selectedClassType != 0){
                                //解散
                                DialogUtils.showCustomDialog(getActivity(), "确认解散该班级？",
                                        new DialogUtils.OnDialogClickListener() {
                                            @Override
                                            public void onConfirmClick(View view) {
                                                dissolveGroup();

                                            }

                                            @Override
                                            public void onCancelClick(View view) {

                                            }
                                        }, false);
                            }
                        }else {
                            if(whichButton ==0){
                                //退出
                                DialogUtils.showCustomDialog(getActivity(), "确认退出该班级？",
                                        new DialogUtils.OnDialogClickListener() {
                                            @Override
                                            public void onConfirmClick(View view) {
                                                exitGroup();

                                            }

                                            @Override
                                            public void onCancelClick(View view) {

                                            }
                                        }, false);
                            }
                        }
                    }
                });
            default:
                break;
        }
    }

    @OnLongClick({R.id.tv_code})
    public boolean onViewLongClick(View view){
        copyTextToBoard(classEntity.getClassCode());
        return false;
    }

    /**
     * Catch-all subscriber that receives every posted event type and does nothing with it.
     */
    public void onEventMainThread(Object o){

    }

    /**
     * Main-thread handler for EventMsg. Type 2 adds a member, 3 removes one, 6 renames one and 5
     * refreshes the apply badge; any other type is ignored. The list is chosen from userType: "1"
     * goes to teachers, "0" to students and anything else to parents. Each insert re-sorts that
     * list with AddressBookUtil.comparator.
     */
    public void onEventMainThread(EventMsg msg){

        if(2 == msg.type){
            if(msg.object instanceof Contact){
                Contact contact = (Contact) msg.object;
                if(contact.getUserType().equals("1")){
                    teaList.add(contact);
                    Collections.sort(teaList, AddressBookUtil.comparator);
                }else if(contact.getUserType().equals("0")){
                    stuList.add(contact);
                    Collections.sort(stuList, AddressBookUtil.comparator);
                }else {
                    parList.add(contact);
                    Collections.sort(parList, AddressBookUtil.comparator);
                }
                loadTgDatas();
            }else if(msg.object instanceof ClassMember){
                // A ClassMember payload is converted to a Contact first, then filed by the same
                // userType rules as a Contact payload.
                Contact mContact = ClassMember.convertToContact((ClassMember) msg.object);
                if(mContact.getUserType().equals("1")){
                    teaList.add(mContact);
                    Collections.sort(teaList, AddressBookUtil.comparator);
                }else if(mContact.getUserType().equals("0")){
                    stuList.add(mContact);
                    Collections.sort(stuList, AddressBookUtil.comparator);
                }else {
                    parList.add(mContact);
                    Collections.sort(parList, AddressBookUtil.comparator);
                }
                loadTgDatas();
            }
        }else if(3 == msg.type){
            // Removes the first entry with a matching personId from each of the three lists. For a
            // teacher, it also deletes that teacher's ClassSubject rows for this class.
            Contact contact = (Contact) msg.object;
            for(Contact item:teaList){
                if(item.getPersonId().equals(contact.getPersonId())){
                    teaList.remove(item);
                    // The subject rows are looked up and deleted on a background thread. The
                    // captured item is the removed teacher.
                    new AsyncTask<Void,Void,Void>(){
                        @Override
                        protected Void doInBackground(Void... voids) {
                            List<ClassSubject> datas = loadClassSubject(item);
                            if(datas != null){
                                classSubjectDao.deleteInTx(datas);
                            }
                            return null;
                        }
                    }.execute();
                    // Leaving the loop right after remove matters. Continuing a for-each over a
                    // list that was just changed would throw ConcurrentModificationException.
                    break;
                }
            }
            for(Contact item:stuList){
                if(item.getPersonId().equals(contact.getPersonId())){
                    stuList.remove(item);
                    break;
                }
            }
            for(Contact item:parList){
                if(item.getPersonId().equals(contact.getPersonId())){
                    parList.remove(item);
                    break;
                }
            }
            loadTgDatas();
        }else if(6 == msg.type){
            // Type 6 copies the new name onto the first entry with that personId in each list.
            // Nothing else about the entry changes.
            Contact contact = (Contact) msg.object;
            for(Contact item:teaList){
                if(item.getPersonId().equals(contact.getPersonId())){
                    item.setName(contact.getName());
                    break;
                }
            }
            for(Contact item:stuList){
                if(item.getPersonId().equals(contact.getPersonId())){
                    item.setName(contact.getName());
                    break;
                }
            }
            for(Contact item:parList){
                if(item.getPersonId().equals(contact.getPersonId())){
                    item.setName(contact.getName());
                    break;
                }
            }
            loadTgDatas();

        }else if(5 == msg.type){
            // Type 5 only re-queries the pending-application count shown on the badge.
            queryApplyList();
        }
    }

    /**
     * Starts the load for the current type. It also hides the invitation entry, which no code in
     * this class shows again.
     */
    public void showActivityInfo(){
        if(type == TYPE_SCHOOL){
            // The label reads as organisation messages for an organisation account and as school
            // messages otherwise.
            if(AddressBookUtil.isOrganizationAccount()){
                tv_msg.setText("查看机构消息");
            }else {
                tv_msg.setText("查看学校消息");
            }
            ContactLoadUtils.getInstance(this, classEntity, new ContactLoadUtils.LoadListener() {
                @Override
                public void onLoadStart() {
                    showDialog();
                }

                @Override
                public void onLoadBackground(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {

                }

                @Override
                public void onLoadEnd(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {
                    dismissdialog();
                    // Only teachers are loaded for a school, so allContact and teaList end up as
                    // the same list.
                    ClassDetailActivity.this.allContact = teacher;
                    teaList = teacher;
                    setUpSchoolView();

                }
            }).loadSchoolTeacher();
        }else {
            loadClassInfo();
        }

        tv_invitation.setVisibility(View.GONE);

    }



    @Override
    public void onSuccess(Object result, int which) {
        SpatialPostPhotoBean bean = (SpatialPostPhotoBean) result;

        if (bean != null) {
            if(classEntity.selectedClassType != 0){
                changeGroupIcon(HttpActions.ARTICLE+bean.fileSrc);
            }
        } else {
            dismissdialog();
            ToastUtils.showShort("图片上传失败，请稍后再试");
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }
    }


    @Override
    public void onFail(String strMsg, int which) {
        dismissdialog();
        ToastUtils.showShort("图片上传失败，请稍后再试");
        if (tempFile.exists()) {
            tempFile.delete();
        }
    }

    @Override
    public void onComplete() {

    }

    /**
     * Fills the member lists. If contacts are already saved, or fromDb is true, it reads them
     * through ContactLoadUtils. Otherwise ClassLoadHelper downloads and saves them first, and
     * saveEnd calls this method again with true. That second call always takes the DB branch, so
     * the recursion stops after one level.
     */
    public void loadClassDataFromDb(final boolean fromDb){
        if(EyuApplication.I.getHasSave() || fromDb){
            ContactLoadUtils.getInstance(this, classEntity, new ContactLoadUtils.LoadListener() {
                @Override
                public void onLoadStart() {
                    showDialog();
                }

                @Override
                public void onLoadBackground(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {

                }

                @Override
                public void onLoadEnd(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {
                    // The load can finish after the user has left the screen. In that case the
                    // lists and views are left untouched.
                    if(!isFinishing()){
                        dismissdialog();
                        ClassDetailActivity.this.allContact = allContact;
                        teaList = teacher;
                        stuList = student;
                        parList = parent;
                        setUpView();
                    }
                }
            }).loadData();
        }else {
            ClassLoadHelper.getInstance(this,classEntity, new ClassLoadHelper.Listener() {
                @Override
                public void loadStart() {
                    showDialog();
                }

                @Override
                public void loadEnd() {

                }

                @Override
                public void saveEnd() {
                    dismissdialog();
                    loadClassDataFromDb(true);
                }
            }).loadAllContact();
        }
    }

    /**
     * School header: the organisation name, the add button and the teacher grid. Icon type 2 makes
     * setImageIcon query the icon API with type 2.
     */
    public void setUpSchoolView(){
        tv_name.setText(jyUser.getOrganame());
        add.setVisibility(View.VISIBLE);
        loadTgDatas();
        defoutPic = R.drawable.icon_class_school;
        setImageIcon(ClassDetailActivity.this,iv_bh,jyUser.getOrgid(),2,defoutPic,new StringCallBack(){
            @Override
            public void callBack(String picUrl){
                classEntity.flagpic = picUrl;
            }
        });
    }

    /**
     * Class and group header. It shows the QR entry, menu, name and code, and the head teacher
     * only when a name is known. The icon comes from the icon API when selectedClassType == 0, and
     * otherwise directly from classEntity.flagpic.
     */
    public void setUpView() {

        iv_erweima.setVisibility(View.VISIBLE);
        btn_menu.setVisibility(View.VISIBLE);
        tv_name.setVisibility(View.VISIBLE);
        tv_name.setText(classEntity.getClassName());
        tv_code.setVisibility(View.VISIBLE);
        tv_code.setText("班级编号：" + classEntity.getClassCode());
        if(!TextUtils.isEmpty(classEntity.headTeacherName)){
            tv_master.setVisibility(View.VISIBLE);
            tv_master.setText("班主任：" + classEntity.headTeacherName);
        }

        // Head-teacher-only controls: the icon edit button, the in/out row and the
        // pending-application badge.
        if (isMaster()) {
            iv_bh_right.setVisibility(View.VISIBLE);
            ll_class_in_out.setVisibility(View.VISIBLE);

            queryApplyList();
        }
        loadTgDatas();

        if(type == TYPE_GROUP){
            defoutPic = R.drawable.icon_teaching_class;

        }else if(type == TYPE_CLASS){
            defoutPic = R.drawable.icon_join_class;

            // For a class, the menu is hidden from the head teacher and from users whose usertype
            // is "2".
            if(isMaster() || jyUser.getUsertype().equals("2")){
                btn_menu.setVisibility(View.GONE);
            }
        }else {
            defoutPic = R.drawable.icon_class_school;
            btn_menu.setVisibility(View.GONE);
            btn_menu.setVisibility(View.GONE);
        }
        iv_bh.setImageResource(defoutPic);
        if(classEntity.selectedClassType == 0){
            // Type 0 here makes setImageIcon use URL type 3. The returned URL is stored in flagpic
            // so that the preview click shows the same picture.
            setImageIcon(ClassDetailActivity.this,iv_bh,classEntity.getClassId(),0,defoutPic,new StringCallBack(){
                @Override
                public void callBack(String picUrl){
                    classEntity.flagpic = picUrl;
                }
            });
        }else {
            Glide.with(this).load("" + classEntity.flagpic).error(defoutPic).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_bh);
        }
    }

    /**
     * Builds the action sheet items. The head teacher gets a dissolve item only when
     * selectedClassType != 0, and everyone else gets an exit item. The click handler relies on
     * this order, since it treats index 0 as the single item.
     */
    public ArrayList<ActionSheet.ActionItem> getSheetItem() {
        final ArrayList<ActionSheet.ActionItem> items = new ArrayList<ActionSheet.ActionItem>();
        if (isMaster()) {
            if(classEntity.selectedClassType != 0){
                ActionSheet.ActionItem item = new ActionSheet.ActionItem("解散班级", -59882);
                items.add(item);
            }

        } else {
            ActionSheet.ActionItem item = new ActionSheet.ActionItem("退出班级", -59882);
            items.add(item);
        }
        return items;
    }

    /**
     * True only when classEntity is set and the user's personid equals headTeacherId. jyUser must
     * be non-null.
     */
    public boolean  isMaster(){
        return classEntity!= null && jyUser.getPersonid().equals(classEntity.headTeacherId);
    }

    /**
     * Resolves the header data. When selectedClassType == 0 it looks up the ClassInfo row by class
     * id. Otherwise it looks up the GroupInfo row whose groupId equals the class id. A missing row
     * is fetched and saved by ClassLoadHelper, then queried again in saveEnd. Classes continue
     * with loadClassDataFromDb(false), which may download contacts. Groups continue with true,
     * which reads straight from the DB.
     */
    public void loadClassInfo(){
        if(classEntity.selectedClassType == 0){
            final ClassInfoDao dao = DbManager.getDaoSession(EyuApplication.I).getClassInfoDao();
            curClassInfo = dao.queryBuilder().where(ClassInfoDao.Properties.ClassId.eq(classEntity.getClassId())).unique();
            if(jyUser == null)jyUser = EyuApplication.I.getJyUser();
            // The organisation fields are stamped onto classEntity before ClassLoadHelper receives
            // it.
            classEntity.orgaName = jyUser.getOrganame();
            classEntity.orgaId = jyUser.getOrgid();
            if(curClassInfo == null){

                ClassLoadHelper.getInstance(this,classEntity, new ClassLoadHelper.Listener() {
                    @Override
                    public void loadStart() {
                        showDialog();
                    }

                    @Override
                    public void loadEnd() {

                    }

                    @Override
                    public void saveEnd() {
                        dismissdialog();
                        // Queries again after the helper has saved. If the row is still missing,
                        // classEntity keeps the values that came from the intent.
                        curClassInfo = dao.queryBuilder().where(ClassInfoDao.Properties.ClassId.eq(classEntity.getClassId())).unique();
                        if(curClassInfo != null){
                            classEntity.headTeacherName = curClassInfo.headTeacherName;
                            classEntity.headTeacherId = curClassInfo.headTeacherId;
                            classEntity.flagpic = ""+curClassInfo.flagPic;
                            classEntity.setClassName(curClassInfo.className);
                        }
                        loadClassDataFromDb(false);
                    }
                }).loadClassInfo();
            }else {
                classEntity.headTeacherName = curClassInfo.headTeacherName;
                classEntity.headTeacherId = curClassInfo.headTeacherId;
                classEntity.flagpic = ""+curClassInfo.flagPic;
                classEntity.setClassName(curClassInfo.className);
                loadClassDataFromDb(false);
            }

        }else {

            final GroupInfoDao dao = DbManager.getDaoSession(EyuApplication.I).getGroupInfoDao();
            curGroupInfo = dao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(classEntity.getClassId())).unique();
            if(jyUser == null)jyUser = EyuApplication.I.getJyUser();
            classEntity.orgaName = jyUser.getOrganame();
            classEntity.orgaId = jyUser.getOrgid();
            if(curGroupInfo == null){
                ClassLoadHelper.getInstance(this,classEntity, new ClassLoadHelper.Listener() {
                    @Override
                    public void loadStart() {

                    }

                    @Override
                    public void loadEnd() {

                    }

                    @Override
                    public void saveEnd() {
                        dismissdialog();
                        curGroupInfo = dao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(classEntity.getClassId())).unique();
                        if(curGroupInfo != null){
                            // When the group has no named master, its creator is shown and treated
                            // as head teacher. This affects isMaster.
                            if(TextUtils.isEmpty(curGroupInfo.groupMasterName)){
                                classEntity.headTeacherName = curGroupInfo.createPersonName;
                                classEntity.headTeacherId = curGroupInfo.createPersonId;
                            }else {
                                classEntity.headTeacherName = curGroupInfo.groupMasterName;
                                classEntity.headTeacherId = curGroupInfo.groupMasterId;
                            }
                            classEntity.flagpic = ""+curGroupInfo.groupIconMiddle;
                            // The group number becomes the class code, so tv_code and the
                            // long-press copy show it.
                            classEntity.setClassCode(curGroupInfo.getGroupNumber());
                            classEntity.setClassName(curGroupInfo.groupName);
                        }
                        loadClassDataFromDb(true);
                    }
                }).loadClassInfo();
            }else {
                if(TextUtils.isEmpty(curGroupInfo.groupMasterName)){
                    classEntity.headTeacherName = curGroupInfo.createPersonName;
                    classEntity.headTeacherId = curGroupInfo.createPersonId;
                }else {
                    classEntity.headTeacherName = curGroupInfo.groupMasterName;
                    classEntity.headTeacherId = curGroupInfo.groupMasterId;
                }
                classEntity.flagpic = ""+curGroupInfo.groupIconMiddle;
                classEntity.setClassCode(curGroupInfo.getGroupNumber());
                classEntity.setClassName(curGroupInfo.groupName);
                loadClassDataFromDb(true);
            }
        }

    }

    @Override
    public void onLoad() {

    }

    /**
     * Bottom-anchored, full-width dialog offering camera, local image and cancel. All three
     * buttons route to this activity's onClick.
     */
    private Dialog startImageDialog() {
        View view = getLayoutInflater().inflate(R.layout.photo_popup_window, null);
        Dialog dialog = new Dialog(this, R.style.ActionSheet);
        Window window = dialog.getWindow();

        window.setContentView(view);
        WindowManager.LayoutParams layoutParams = dialog.getWindow()
                .getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        dialog.show();
        Button camera_btn = (Button) view.findViewById(R.id.camera_btn);
        Button local_img_btn = (Button) view.findViewById(R.id.local_img_btn);
        Button cancel = (Button) view.findViewById(R.id.cancel);

        camera_btn.setOnClickListener(this);
        local_img_btn.setOnClickListener(this);
        cancel.setOnClickListener(this);
        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_FROM_CAMERA:
                    // A null path from the camera screen stops the chain here without cropping.
                    String cameraPath = data.getStringExtra("image_path");
                    if (cameraPath != null) {
                        startActionCrop(new File(cameraPath));
                    }
                    break;
                case PICK_FROM_FILE:
                    String path = data.getStringExtra("single_path");
                    if (!TextUtils.isEmpty(path)) {
                        startActionCrop(new File(path));
                    }
                    break;
                case CROP_FROM_IMAGE:
                    upLoadPic(tempFile);
                    break;
                case CHANGE_MANGER:
                    Contact contact = (Contact) data.getSerializableExtra("contact");
                    if(classEntity.selectedClassType == 0){
                        changeClassManager(contact);
                    }else {
                        changeGroupManager(contact);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each button dismisses the photo dialog first, then starts the camera or the picker,
        // whose result arrives in onActivityResult.
        switch (v.getId()) {
            case R.id.camera_btn:
                if (imageDialog != null && imageDialog.isShowing()) {
                    imageDialog.dismiss();
                }
                startActionCamera();
                break;
            case R.id.local_img_btn:
                if (imageDialog != null && imageDialog.isShowing()) {
                    imageDialog.dismiss();
                }
                // Custom picker action. Its result comes back under PICK_FROM_FILE with the
                // "single_path" extra.
                Intent intent = new Intent("net.cylalix.app.eyu.ACTION_PICK_JIAXIAOBANG_neimeng");
                startActivityForResult(intent, PICK_FROM_FILE);
                break;
            case R.id.cancel:
                if (imageDialog != null && imageDialog.isShowing()) {
                    imageDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    private void startActionCamera() {
        Intent intent = new Intent(this, UseCameraActivity.class);
        startActivityForResult(intent, PICK_FROM_CAMERA);
    }

    /**
     * Asks the system crop activity for a square 300x300 image. Because return-data is false, the
     * image is written to tempFile through EXTRA_OUTPUT instead of being returned in the intent.
     * Every crop reuses tmpCrop.jpg and overwrites the previous one.
     */
    private void startActionCrop(File photoFile) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(photoFile), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);// 去黑边
        tempFile = new File(LocalFileControl.getInstance(this).getUserPhotoPath() + "/"
                + "tmpCrop" + ".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        intent.putExtra("noFaceDetection", false);// 可以看到人脸
        intent.putExtra("return-data", false);
        startActivityForResult(intent, CROP_FROM_IMAGE);

    }

    /**
     * Shows the dialog, then uploads by entity kind. For selectedClassType == 0 it posts to the
     * icon API with ukey = MD5("ukey_" + classId + "_" + sessionid); for example, class "c1" and
     * session "s9" hash "ukey_c1_s9". For any other value it uploads through ArticlePresenter,
     * which answers in onSuccess or onFail.
     */
    public void upLoadPic(File picFile) {
        showDialog();
        if(classEntity.selectedClassType == 0){
            String url = "/index.php?r=api/icon/" + "UploadAvatarVersion2" + "&userid=" +classEntity.getClassId()
                    + "&ukey=" + MD5.getMD5String("ukey_" + classEntity.getClassId() + "_" + jyUser.getUsessionid())
                    + "&sessionid="
                    + jyUser.getUsessionid() + "&avatar_type=class";
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("multipart/form-data"), picFile);
            HttpApi.Instanse().getFindService()
                    .uploadImgs(url, requestFile)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<BaseResult>() {
                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            dismissdialog();
                            ToastUtils.showShort("图片上传失败，请稍后再试");
                            if (tempFile.exists()) {
                                tempFile.delete();
                            }
                        }

                        @Override
                        public void doOnNext(BaseResult result) {
                            dismissdialog();
                            // "000000" is the success code. On success the header icon is fetched
                            // again instead of being set from the local file.
                            if(result != null && "000000".equals(result.getCode())){
                                setImageIcon(getActivity(),iv_bh,classEntity.getClassId(),0,defoutPic,new StringCallBack(){
                                    @Override
                                    public void callBack(String picUrl){
                                        classEntity.flagpic = picUrl;
                                    }
                                });
                                // Posts classEntity with EventMsg type 0 to the other EventBus
                                // subscribers.
                                EventMsg msg = new EventMsg(classEntity,0);
                                EventBus.getDefault().post(msg);
                            }else {
                                ToastUtils.showShort("图片上传失败，请稍后再试");
                            }
                            // The crop file is deleted after both success and failure codes.
                            if (tempFile.exists()) {
                                tempFile.delete();
                            }

                        }
                    });
        }else {
            ArticlePresenter presenter = new ArticlePresenter(this);
            presenter.attachView(this);
            presenter.uploadPostPhoto(picFile.getAbsolutePath(), 0);
        }

    }

    /**
     * Saves a new group icon. The request resends the group's name, master, apply limit and
     * visibility along with the URL, which fills all three icon sizes. On success it updates
     * curGroupInfo, flagpic and the header image, stores the row with insertOrReplace and posts
     * EventMsg type 0. Nothing happens when curGroupInfo is null.
     */
    public void changeGroupIcon(final String url){
        if(curGroupInfo != null){
            HashMap<String,Object> request = new HashMap<String,Object>();
            request.put("uSessionId",jyUser.getUsessionid());
            request.put("groupId",curGroupInfo.groupId);
            request.put("groupName",curGroupInfo.groupName);
            request.put("groupIconLarge",url);
            request.put("groupIconMiddle",url);
            request.put("groupIconSmall",url);
            request.put("groupMasterId",curGroupInfo.getGroupMasterId());
            request.put("applyLimit",curGroupInfo.getApplyLimit());
            request.put("isVisible",curGroupInfo.getIsVisible());
            request.put("groupLevel","1");
            HttpApi.Instanse().getChooseApi(jyUser).upLoadGroup(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<GroupInfoResp>() {
                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            dismissdialog();
                            if (tempFile.exists()) {
                                tempFile.delete();
                            }
                        }

                        @Override
                        public void doOnNext(GroupInfoResp result) {
                            dismissdialog();
                            if(result != null && "000000".equals(result.result)){
                                final GroupInfoDao dao = DbManager.getDaoSession(EyuApplication.I).getGroupInfoDao();
                                curGroupInfo.groupIconLarge = url;
                                curGroupInfo.groupIconMiddle = url;
                                curGroupInfo.groupIconSmall = url;
                                classEntity.flagpic = ""+curGroupInfo.groupIconMiddle;
                                Glide.with(getActivity()).load("" + classEntity.flagpic).error(defoutPic).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_bh);
                                dao.insertOrReplace(curGroupInfo);
                                EventMsg msg = new EventMsg(classEntity,0);
                                EventBus.getDefault().post(msg);
                            }

                            if (tempFile.exists()) {
                                tempFile.delete();
                            }

                        }
                    });
        }
    }

    /**
     * Transfers group mastership to the picked contact. On success it updates the header text,
     * classEntity and the group row, persists the row, and posts EventMsg type 1.
     */
    public void changeGroupManager(final Contact item){
        if(curGroupInfo != null){
            HashMap<String,Object> request = new HashMap<String,Object>();
            request.put("uSessionId",jyUser.getUsessionid());
            request.put("groupId",curGroupInfo.groupId);
            request.put("groupName",curGroupInfo.groupName);
            request.put("personId",item.getPersonId());

            HttpApi.Instanse().getChooseApi(jyUser).setGroupMaster(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<GroupInfoResp>(this) {
                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                        }

                        @Override
                        public void doOnNext(GroupInfoResp result) {
                            if(result != null && "000000".equals(result.result)){
                                ToastUtil.showToast(getActivity(),"班级转让成功~");
                                final GroupInfoDao dao = DbManager.getDaoSession(EyuApplication.I).getGroupInfoDao();
                                classEntity.headTeacherName = item.getName();
                                classEntity.headTeacherId = item.getPersonId();
                                tv_master.setText("班主任："+classEntity.headTeacherName);
                                curGroupInfo.groupMasterName = item.getName();
                                curGroupInfo.groupMasterId = item.getPersonId();
                                // Once headTeacherId has changed, isMaster no longer holds for the
                                // current user, so rebuilding the grids hides their add buttons.
                                loadTgDatas();
                                dao.insertOrReplace(curGroupInfo);
                                EventMsg msg = new EventMsg(classEntity,1);
                                EventBus.getDefault().post(msg);
                            }

                        }
                    });
        }
    }

    /**
     * The ClassSubject rows of this person in this class.
     */
    public List<ClassSubject> loadClassSubject(Contact contact){
        // Both conditions must match, so only this class's rows for this person are returned.
        return classSubjectDao.queryBuilder().where(ClassSubjectDao.Properties.PersonId.eq(contact.getPersonId()),
                ClassSubjectDao.Properties.ClassId.eq(classEntity.getClassId())).list();
    }

    /**
     * Changes the class head teacher by sending the whole class record. The teacher list is
     * rebuilt with each teacher's subjects from the local DB, and the member list takes students
     * first, then parents, all as Person entries. On success it updates the header, classEntity
     * and curClassInfo, persists the row and posts EventMsg type 1. Nothing happens when
     * curClassInfo is null.
     */
    public void changeClassManager(final Contact contact){
        if(curClassInfo != null){
            HashMap<String,Object> request = new HashMap<String,Object>();
            request.put("classId",classEntity.getClassId());
            request.put("orgaId",jyUser.getOrgid());
            request.put("headTeacherId",contact.getPersonId());
            request.put("headTeacherName",contact.getName());
            request.put("uSessionId",jyUser.getUsessionid());

            curClassInfo.teacherList = new ArrayList<>();
            for(Contact item:teaList){
                ClassInfo.TeacherInfo teacherInfo = curClassInfo.new TeacherInfo();
                // Copies the query result into a new list that belongs to this TeacherInfo.
                teacherInfo.subjectList = new ArrayList<>(loadClassSubject(item));
                teacherInfo.personId = item.getPersonId();
                teacherInfo.userName = item.getName();
                curClassInfo.teacherList.add(teacherInfo);
            }
            curClassInfo.memberList = new ArrayList<>();
            for(Contact item:stuList){
                // Parents are added to the same memberList as students. Only personId and name are
                // sent for each.
                curClassInfo.memberList.add(new Person(item.getPersonId(),item.getName()));
            }
            for(Contact item:parList){
                curClassInfo.memberList.add(new Person(item.getPersonId(),item.getName()));
            }

            request.put("teacherList",curClassInfo.teacherList);
            request.put("memberList",curClassInfo.memberList);
            HttpApi.Instanse().getChooseApi(jyUser).updateClassInfo(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<GroupInfoResp>(this) {
                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            dismissdialog();
                        }

                        @Override
                        public void doOnNext(GroupInfoResp result) {
                            dismissdialog();
                            if(result != null && "000000".equals(result.result)){
                                ToastUtil.showToast(getActivity(),"班级转让成功~");
                                final ClassInfoDao dao = DbManager.getDaoSession(EyuApplication.I).getClassInfoDao();
                                classEntity.headTeacherId = contact.getPersonId();
                                classEntity.headTeacherName = contact.getName();
                                tv_master.setText("班主任："+classEntity.headTeacherName);

                                curClassInfo.headTeacherId = contact.getPersonId();
                                curClassInfo.headTeacherName = contact.getName();
                                loadTgDatas();
                                // Stores the updated class row locally, so a later loadClassInfo
                                // reads the new head teacher from the DB.
                                dao.insertOrReplace(curClassInfo);
                                EventMsg msg = new EventMsg(classEntity,1);
                                EventBus.getDefault().post(msg);
                            }

                        }
                    });
        }
    }

    /**
     * Dissolves the class (selectedClassType == 0) or the group. On a "000000" result it removes
     * the matching entry from the user's cached class or group list, saves jyUser under
     * "eyu.user", posts EventMsg type 4 and closes the screen. Any other result leaves everything
     * unchanged.
     */
    public void dissolveGroup(){
        HashMap<String,Object> request = new HashMap<String,Object>();
        if(classEntity.selectedClassType == 0){
            request.put("uSessionId",jyUser.getUsessionid());
            request.put("orgaId",jyUser.getOrgid());
            request.put("classId",classEntity.getClassId());
            request.put("classRemark","");
            HttpApi.Instanse().getChooseApi(jyUser).dissolve(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<GroupInfoResp>(this) {
                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                        }

                        @Override
                        public void doOnNext(GroupInfoResp result) {
                            if(result != null && "000000".equals(result.result)){
                                ToastUtil.showToast(getActivity(),"解散成功~");
                                EventMsg msg = new EventMsg(classEntity,4);
                                List<ClassEntity> beans = jyUser.getClassEntities();
                                for(ClassEntity bean:beans){
                                    if(classEntity.getClassId().equals(bean.getClassId())){
                                        // Stops right after removing, because continuing a
                                        // for-each over the changed list would throw.
                                        beans.remove(bean);
                                        break;
                                    }
                                }
                                EyuApplication.I.saveObject(jyUser, "eyu.user");
                                EventBus.getDefault().post(msg);
                                finish();
                            }
                        }
                    });
        }else {
            request.put("uSessionId",jyUser.getUsessionid());
            request.put("groupId",classEntity.getClassId());
            HttpApi.Instanse().getChooseApi(jyUser).dissolve(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<GroupInfoResp>(this) {
                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                        }

                        @Override
                        public void doOnNext(GroupInfoResp result) {
                            if(result != null && "000000".equals(result.result)){
                                ToastUtil.showToast(getActivity(),"解散成功~");
                                EventMsg msg = new EventMsg(classEntity,4);
                                List<NewGroupsBean> beans = jyUser.getNewGroupsBeans();
                                for(NewGroupsBean bean:beans){
                                    if(classEntity.getClassId().equals(bean.getGroupId())){
                                        beans.remove(bean);
                                        break;
                                    }
                                }
                                // The group list is also kept as a string on the user. It is
                                // rebuilt from the trimmed list before saving so the two forms
                                // match.
                                jyUser.setNewGroups(TeacheSubjectlistManager.crateNewGroupsString(beans));
                                EyuApplication.I.saveObject(jyUser, "eyu.user");
                                EventBus.getDefault().post(msg);
                                finish();
                            }
                        }
                    });
        }
    }

    /**
     * Leaving a class sends a quit application with operateType "2" and a one-element class list.
     * Leaving a group calls the member-quit endpoint. Either way the user only gets a toast and
     * the screen stays open.
     */
    public void exitGroup(){
        if(classEntity.selectedClassType == 0){
            HashMap<String,Object> request = new HashMap<String,Object>();
            request.put("personId",jyUser.getPersonid());
            request.put("operateType","2");
            request.put("orgaId",jyUser.getOrgid());
            request.put("classList",new String[]{classEntity.getClassId()});
            HttpApi.Instanse().getChooseApi(jyUser).applyQuit(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<GroupInfoResp>() {
                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            dismissdialog();
                            ToastUtil.showToast(getActivity(),"网络错误，请稍后再试");
                        }

                        @Override
                        public void doOnNext(GroupInfoResp result) {
                            dismissdialog();
                            if(result != null && "000000".equals(result.result)){
                                ToastUtil.showToast(getActivity(),"提交退出申请成功~");
                            }else if(result != null &&!TextUtils.isEmpty(result.desc)){
                                ToastUtil.showToast(getActivity(),result.desc);
                            }else {
                                ToastUtil.showToast(getActivity(),"网络错误，请稍后再试");
                            }
                        }
                    });
        }else {
            HashMap<String,Object> request = new HashMap<String,Object>();
            request.put("uSessionId",jyUser.getUsessionid());
            request.put("groupId",classEntity.getClassId());
            HttpApi.Instanse().getChooseApi(jyUser).memberQuitGroup(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<GroupInfoResp>() {
                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            dismissdialog();
                            ToastUtil.showToast(getActivity(),"网络错误，请稍后再试");
                        }

                        @Override
                        public void doOnNext(GroupInfoResp result) {
                            dismissdialog();
                            if(result != null && "000000".equals(result.result)){
                                ToastUtil.showToast(getActivity(),"提交退出申请成功~");
                            }else if(!TextUtils.isEmpty(result.desc)){
                                ToastUtil.showToast(getActivity(),result.desc);
                            }else {
                                ToastUtil.showToast(getActivity(),"网络错误，请稍后再试");
                            }
                        }
                    });
        }
    }

    /**
     * Refreshes the badge with the number of pending applications. Classes query the
     * quit-application list for user types 0, 1 and 2, range 0 to 99. Groups query state "0" with
     * join types 2 and 3, range 0 to 10. More than 9 shows "9+", so 12 gives "9+" and 4 gives "4".
     * An empty list makes the badge INVISIBLE, which keeps its layout space. A non-success code
     * leaves the badge as it was.
     */
    public void queryApplyList(){
        if(classEntity.selectedClassType == 0){
            HashMap<String,Object> request = new HashMap<String,Object>();
            request.put("groupId",classEntity.getClassId());
            request.put("groupType", "2");
            String[] list = {"0","1","2"};
            request.put("userType", list);
            request.put("start",0);
            request.put("end",99);
            HttpApi.Instanse().getChooseApi(jyUser).applyQuitList(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<ClassApplyListResp>() {
                        @Override
                        public void doOnNext(ClassApplyListResp result) {
                            // Views are released by unbind in onDestroy.
                            if(tv_invitation_count == null) return;
                            if("000000".equals(result.result)){
                                if(result.list != null && result.list.size() > 0){
                                    tv_invitation_count.setVisibility(View.VISIBLE);
                                    if(result.list.size() > 9){
                                        tv_invitation_count.setText("9+");
                                    }else {
                                        tv_invitation_count.setText(""+result.list.size());
                                    }
                                }else {
                                    tv_invitation_count.setVisibility(View.INVISIBLE);
                                }
                            }

                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }else {
            HashMap<String,Object> request = new HashMap<String,Object>();
            request.put("personid",jyUser.getPersonid());
            request.put("groupId",classEntity.getClassId());
            String[] status = {"0"};
            request.put("state", status);
            String[] types = {"2","3"};
            request.put("joinType",types);
            request.put("start",0);
            request.put("end",10);
            HttpApi.Instanse().getChooseApi(jyUser).queryApplyList(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<GroupApplyListResp>() {
                        @Override
                        public void doOnNext(GroupApplyListResp result) {
                            if("000000".equals(result.result)){
                                if(result.list != null && result.list.size() > 0){
                                    tv_invitation_count.setVisibility(View.VISIBLE);
                                    if(result.list.size() > 9){
                                        tv_invitation_count.setText("9+");
                                    }else {
                                        tv_invitation_count.setText(""+result.list.size());
                                    }
                                }else {
                                    tv_invitation_count.setVisibility(View.INVISIBLE);
                                }
                            }

                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }

    }

    /**
     * Empty or null text is ignored. Otherwise the text goes on the clipboard and a confirmation
     * toast is shown.
     */
    private void copyTextToBoard(String string) {
        if (!TextUtils.isEmpty(string)) {
            ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); //得到ClipboardManager
            clip.setText(string);
            ToastUtil.showToast(ClassDetailActivity.this, "复制成功");
        }
    }

    /**
     * Fetches an icon URL as plain text from the icon API and loads it into iv with Glide. Type 2
     * maps to URL type 2 and any other value to 3. Calls from this activity also add size=3; for
     * example, id "abc" and type 0 give "/index.php?r=api/icon/index&id=abc&type=3&size=3". The
     * callback receives the text even when it is empty, but Glide only loads non-empty text. A
     * failure while reading the body is swallowed, and the image stays as it was.
     */
    public static void setImageIcon(final Context context, final ImageView iv, String id, int type, final int defoutPic, final StringCallBack callBack){
        int urlTYpe = 3;
        if(type == 2){
            urlTYpe = 2;
        }
        String url = "/index.php?r=api/icon/" + "index&id=" + id + "&type="+urlTYpe;
        if(context instanceof ClassDetailActivity){
            url = "/index.php?r=api/icon/" + "index&id=" + id + "&type="+urlTYpe+"&size=3";
        }

        HttpApi.Instanse().getFindService()
                .getImags(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        if (result != null) {
                            try {
                                // The body can be read only once, so its content is kept in a
                                // local and used for both the callback and the image load.
                                String content = result.string();
                                if(callBack != null)callBack.callBack(content);
                                if(!TextUtil.isEmpty(content)){
                                    Glide.with(context).load(content).error(defoutPic).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv);
                                }
                            }catch (Exception e){
                            }

                        }
                    }
                });
    }
}
