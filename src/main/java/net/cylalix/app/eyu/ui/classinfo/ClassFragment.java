/*
 * Shows the class tab: the classes the user created, the classes they joined and an optional
 * school or organization row, each row built in code from one shared item layout. initUI runs from
 * onActivityCreated, reads the current user from EyuApplication, and calls buildCreateClassList,
 * then buildJoinClassList, then displayItem. The first two builders share one container: the
 * created-class builder clears it and the joined-class builder appends to it. Each row fills its
 * head teacher line from the local greenDAO tables or, when no row is stored yet, through
 * ClassLoadHelper, and for some user types it asks the server whether to show a badge. EventBus
 * messages received while the fragment is attached rebuild all three lists on the main thread.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.NewGroupsBean;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassInfoDao;
import net.cylalix.app.eyu.recast.db.greendao.GroupInfoDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.ui.ChatC2CPersonSelectActivity;
import net.cylalix.app.eyu.tim.timApp.ui.ClassMessageListActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.EventMsg;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.QueryAuthResp;
import net.cylalix.app.eyu.ui.classinfo.bean.StringCallBack;
import net.cylalix.app.eyu.ui.classmanagement.ClassManagementAddMemberByTeacherActivity;
import net.cylalix.app.eyu.ui.classmanagement.ClassQrCodeInfoActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.SpringScrollView;

/**
 * Acts as the click listener only for the join-class entry; every item row uses its own anonymous
 * listeners.
 */
public class ClassFragment extends Fragment implements View.OnClickListener {
    /**
     * Root view returned by getView(); it is set in onActivityCreated before initUI looks up every
     * child view from it.
     */
    private View mParent;
    private LayoutInflater mLayoutInflater;
    /**
     * Host activity captured in onActivityCreated and used as the context for inflated rows,
     * helper loaders and activity launches.
     */
    private Activity mActivity;
    private TextView mTitle;
    private TextView mCreateTv;
    private TextView mSchoolTv;
    private ImageButton mLeftBtn;
    private TextView mLeftText;
    private ImageView mAddClassImg;
    private SpringScrollView mScrollView;

    private LinearLayout mSchoolLayout;
    /**
     * Holds both the created-class rows and the joined-class rows. buildCreateClassList clears it
     * and adds created rows, then buildJoinClassList appends the joined rows after them.
     */
    private LinearLayout mMyCreateClassLayout;
    private LinearLayout mJoinClassLayout;

    /**
     * Current user, read in initUI. Its user type decides which sections, labels and click paths
     * appear, and only an EventMsg of type 4 reads it again later.
     */
    private JyUser mJyUser;
    /**
     * Tip shown instead of the scroll view when a retail user has no classes at all.
     */
    private TextView mEmpty_tips;

    //专用于快速切换不必每次都要重建视图
    private View mRootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated only once and then kept, so switching back to this fragment reuses the same
        // hierarchy.
        if(mRootView == null){
            mRootView = inflater.inflate(R.layout.class_new_view, null);
        }
        // A reused root may still be attached to the container from an earlier view creation. A
        // view that has a parent can't be added again, so it is detached first.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if(parent!=null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mParent = getView();
        mActivity = getActivity();
        // initUI runs on every activity creation, even when the cached root view is reused, so all
        // view lookups and all lists are redone each time.
        initUI();
        UmengEvent.addClassEvent(mActivity, "action_class_main");
    }

    private void initUI() {
        mJyUser = EyuApplication.I.getJyUser();
        mLayoutInflater = LayoutInflater.from(mActivity);
        mTitle = (TextView) mParent.findViewById(R.id.title);
        mTitle.setText("班级");
        mSchoolTv = (TextView) mParent.findViewById(R.id.school_name);
        mLeftText = (TextView) mParent.findViewById(R.id.leftText);
        mLeftText.setVisibility(View.GONE);
        mLeftBtn = (ImageButton) mParent.findViewById(R.id.leftBtn);
        mLeftBtn.setVisibility(View.GONE);
        mAddClassImg = (ImageView) mParent.findViewById(R.id.more_icon);
        mAddClassImg.setVisibility(View.VISIBLE);
        mAddClassImg.setBackgroundResource(R.drawable.home_btn_add);
        // Opens the QR join screen; the fragment's own onClick does the same for the join-class
        // layout.
        mAddClassImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), JoinClassWithQrActivity.class);
                getActivity().startActivity(intent);
            }
        });

        mCreateTv = (TextView) mParent.findViewById(R.id.create_tv);

        mScrollView = (SpringScrollView) mParent.findViewById(R.id.class_scrollview);

        mEmpty_tips = (TextView) mParent.findViewById(R.id.tips);

        //加入班级
        mJoinClassLayout = (LinearLayout) mParent.findViewById(R.id.join_class_layout);
        mJoinClassLayout.setOnClickListener(this);

        //我的创建的班级
        mMyCreateClassLayout = (LinearLayout) mParent.findViewById(R.id.my_create_class_layout);

        //学校
        mSchoolLayout = (LinearLayout) mParent.findViewById(R.id.school_layout);

        JyUser user = EyuApplication.I.getJyUser();
        List<NewGroupsBean> newGroupsBeans = user.getNewGroupsBeans();
        List<ClassEntity> classEntities = user.getClassEntities();
        // The lists are built when either the created list or the joined list is non-empty.
        // Example: 0 created and 2 joined still takes this branch. The created-class builder then
        // hides its header and clears the container, and the joined-class builder shows them
        // again.
        if ((newGroupsBeans != null && newGroupsBeans.size() != 0) || (classEntities != null && classEntities.size() != 0)) {
            // The order matters: buildCreateClassList empties the shared container, so running it
            // after buildJoinClassList would drop the joined rows.
            buildCreateClassList();
            buildJoinClassList();
            displayItem();
        } else {
            // With no classes at all, retail users see only the empty tip. Others have the class
            // section hidden but still get the school row through displayItem.
            if (mJyUser.isRetailUser() == true) {
                mScrollView.setVisibility(View.GONE);
                mEmpty_tips.setVisibility(View.VISIBLE);
            } else {
                mCreateTv.setVisibility(View.GONE);
                mMyCreateClassLayout.setVisibility(View.GONE);
                displayItem();
            }
        }
    }

    private void displayItem() {
        // For user type "0" or "2", the school section and the header above the class container
        // are hidden. Any other type shows one school row, labelled for an organization or for a
        // school.
        if (mJyUser.getUsertype().equals("0") || mJyUser.getUsertype().equals("2")) {
            mSchoolTv.setVisibility(View.GONE);
            mSchoolLayout.setVisibility(View.GONE);
            mCreateTv.setVisibility(View.GONE);
        } else {
            mSchoolTv.setVisibility(View.VISIBLE);
            if (AddressBookUtil.isOrganizationAccount()){
                mSchoolTv.setText("我的机构");
            }else {
                mSchoolTv.setText("我的学校");
            }
            mSchoolLayout.setVisibility(View.VISIBLE);
            buildSchoolList();
            if (mJyUser.getUsertype().equals("1")) {//隐藏加入班级入口
                mAddClassImg.setVisibility(View.GONE);
                mJoinClassLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 构建我的创建的班级列表
     */
    private void buildCreateClassList() {
        // Reads the user from the application rather than from mJyUser, so the list follows the
        // stored user even before an EventMsg of type 4 refreshes the field.
        JyUser user = EyuApplication.I.getJyUser();
        List<NewGroupsBean> newGroupsBeans = user.getNewGroupsBeans();
        if (newGroupsBeans != null && newGroupsBeans.size() != 0) {
            // EventBus is registered in onAttach, before initUI assigns the views in
            // onActivityCreated, so an event can arrive while this container is still null.
            if(mMyCreateClassLayout == null) {
                return;
            }
            if (mMyCreateClassLayout.getVisibility() == View.GONE) {//我的班级
                mCreateTv.setVisibility(View.VISIBLE);
                mMyCreateClassLayout.setVisibility(View.VISIBLE);
            }
            // Rebuilding from scratch keeps repeated event refreshes from stacking duplicate rows.
            if (mMyCreateClassLayout.getChildCount() > 0) {
                mMyCreateClassLayout.removeAllViews();
            }
            // Two LayoutParams objects are made: one for the item inside its wrapper and one for
            // the wrapper inside the container. Each is reused for every row.
            LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams childLp2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each class gets its own vertical wrapper holding one item view, and the wrappers are
            // added in list order.
            for (int i = 0; i < newGroupsBeans.size(); i++) {
                LinearLayout lineLayout = createChildExtraLayout();
                View view = createClassItemView(newGroupsBeans.get(i));
                if (view != null) {
                    lineLayout.addView(view, childLp);
                }
                mMyCreateClassLayout.addView(lineLayout, childLp2);
            }
        } else {
            mCreateTv.setVisibility(View.GONE);
            mMyCreateClassLayout.setVisibility(View.GONE);
            //清除旧条目，加入的班级随后重新添加
            mMyCreateClassLayout.removeAllViews();
        }
    }


    /**
     * 构建加入的班级列表
     */
    private void buildJoinClassList() {
        JyUser user = EyuApplication.I.getJyUser();
        List<ClassEntity> classEntities = user.getClassEntities();
        // Appends after any created-class rows and never clears the container, so it relies on
        // buildCreateClassList having run just before. A null or empty joined list leaves
        // everything as the created-class builder set it.
        if (classEntities != null && classEntities.size() > 0) {
            // Undoes the empty-tip state that initUI may have set for a retail user who had no
            // classes then.
            mScrollView.setVisibility(View.VISIBLE);
            mEmpty_tips.setVisibility(View.GONE);
            // The created-class builder hides the header and container when it had nothing to
            // show, and the joined rows need them visible again.
            if (mMyCreateClassLayout.getVisibility() == View.GONE) {//我的班级
                mCreateTv.setVisibility(View.VISIBLE);
                mMyCreateClassLayout.setVisibility(View.VISIBLE);
            }
            LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams childLp2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            for (int i = 0; i < classEntities.size(); i++) {
                LinearLayout lineLayout = createChildExtraLayout();
                View view = joinClassItemView(classEntities.get(i));
                if (view != null) {
                    lineLayout.addView(view, childLp);
                }
                mMyCreateClassLayout.addView(lineLayout, childLp2);
            }
        }

    }

    /**
     * 显示学校
     */
    private void buildSchoolList() {
        // This field is null until initUI runs, which covers events delivered before then. After
        // the old children are removed, the layout holds exactly one row.
        if (mSchoolLayout != null) {
            if (mSchoolLayout.getChildCount() > 0) {
                mSchoolLayout.removeAllViews();
            }
            LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams childLp2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout lineLayout = createChildExtraLayout();
            View view = schoolItemView();
            if (view != null) {
                lineLayout.addView(view, childLp);
            }
            childLp2.topMargin = 0;
            mSchoolLayout.addView(lineLayout, childLp2);
        }

    }
    /**
     * 创建 创建班级 加入班级 显示的基本布局
     */
    private LinearLayout createChildExtraLayout() {
        // Returns a fresh vertical wrapper with match-parent width; each row view is wrapped in
        // one, so the container holds one wrapper per class.
        LinearLayout childExtraLayout = new LinearLayout(mActivity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        childExtraLayout.setLayoutParams(lp);
        childExtraLayout.setOrientation(LinearLayout.VERTICAL);
        return childExtraLayout;
    }
    /**
     * 构建班级单个视图
     */
    private View joinClassItemView(final ClassEntity classEntity) {
        // Builds one joined-class row from the shared item layout. The view whose id names a code
        // shows the head teacher, and the one whose id names a count shows the class number.
        View view = mLayoutInflater.inflate(
                R.layout.class_management_list_new_item, null);
        RoundedImageView icon = (RoundedImageView) view
                .findViewById(R.id.class_icon);
        TextView name = (TextView) view.findViewById(R.id.tv_class_name);
        final TextView teacherName = (TextView) view.findViewById(R.id.tv_class_code);
        TextView code = (TextView) view.findViewById(R.id.chengyuan_count);
        final TextView classAuth = (TextView) view.findViewById(R.id.tv_class_auth);
        LinearLayout messageLayout = (LinearLayout) view.findViewById(R.id.message_layout);
        LinearLayout invitationLayout = (LinearLayout) view.findViewById(R.id.invitation_layout);
        TextView con_teacher = (TextView) view.findViewById(R.id.con_teacher);

        // For user type "0" or "2", the second action is contacting teachers and the server is
        // asked whether the badge view should show. Other types get member invitation and no
        // badge.
        if (mJyUser.getUsertype().equals("0") || mJyUser.getUsertype().equals("2")) {
            con_teacher.setText("联系教师");
            HashMap<String, Object> map = new HashMap<>();
            map.put("operatePersonId", mJyUser.getPersonid());
            map.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
            map.put("schoolId", mJyUser.getOrgid());
            map.put("classId", classEntity.getClassId());
            map.put("isMaster", "0");
            map.put("userType", mJyUser.getUsertype());

            // The request runs on the io scheduler and the result arrives on the main thread, so
            // the callback may change view visibility. The badge is toggled only when the result
            // field equals the compared code; otherwise it stays as inflated.
            HttpApi.Instanse().getTimService(HttpActions.IM_RELATION)
                    .queryClassAuth(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<QueryAuthResp>() {
                        @Override
                        public void doOnNext(QueryAuthResp result) {
                            if (result != null) {
                                if ("000000".equals(result.result)) {
                                    boolean ableSendMessage = result.ableSendMessage;
                                    if (ableSendMessage) {
                                        classAuth.setVisibility(View.VISIBLE);
                                    } else {
                                        classAuth.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    });
        } else {
            con_teacher.setText("成员邀请");
            classAuth.setVisibility(View.GONE);
        }


        // Fills the entity from the stored class row, so the head teacher id, name and picture are
        // ready before any click handler reads them. If no row is stored, the entity is left
        // unchanged.
        loadClassInfo(classEntity);

        // Sets a placeholder icon first. setImageIcon may replace it, and the string it passes
        // back is kept as the entity's flagpic.
        icon.setImageResource(R.drawable.icon_join_class);
        ClassDetailActivity.setImageIcon(getActivity(), icon, classEntity.getClassId(), 0, R.drawable.icon_join_class, new StringCallBack() {
            @Override
            public void callBack(String str) {
                classEntity.flagpic = str;
            }
        });


        name.setText(classEntity.getClassName());
        code.setText("班级号: " + classEntity.getClassCode());
        final ClassInfoDao dao = DbManager.getDaoSession(EyuApplication.I).getClassInfoDao();
        // unique() gives null when no stored row has this class id, and that null sends the code
        // to the loader branch below.
        final ClassInfo curClassInfo = dao.queryBuilder().where(ClassInfoDao.Properties.ClassId.eq(classEntity.getClassId())).unique();
        if (curClassInfo != null) {
            String headTeacherText = curClassInfo.headTeacherName;
            // An empty stored name hides the head teacher line rather than showing the prefix
            // alone.
            if (TextUtils.isEmpty(headTeacherText)) {
                teacherName.setVisibility(View.GONE);
            } else {
                teacherName.setText("班主任: " + getTeacherName(headTeacherText));
            }
        } else {
            // With no stored row yet, ClassLoadHelper fetches the class and saves it. saveEnd then
            // reads the table again to fill the head teacher line, or hides the line if the name
            // is still missing.
            ClassLoadHelper.getInstance(getActivity(), classEntity, new ClassLoadHelper.Listener() {
                @Override
                public void loadStart() {

                }

                @Override
                public void loadEnd() {

                }

                @Override
                public void saveEnd() {
                    // This local shadows the outer curClassInfo, which was null on this path.
                    ClassInfo curClassInfo = dao.queryBuilder().where(ClassInfoDao.Properties.ClassId.eq(classEntity.getClassId())).unique();
                    // the invite tap routes by the head teacher's id, as it does from stored info
                    loadClassInfo(classEntity);
                    if (curClassInfo != null && !TextUtils.isEmpty(curClassInfo.headTeacherName)) {
                        teacherName.setText("班主任: " + getTeacherName(curClassInfo.headTeacherName));
                    } else {
                        teacherName.setVisibility(View.GONE);
                    }
                }
            }).loadClassInfo();
        }

        // A row tap opens the details with type 0; created rows pass 1 and the school row passes
        // 2.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassDetailActivity.enterIn(mActivity, classEntity, 0);
            }
        });
        //班级消息
        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // headTeacherId is read at tap time, so a value that loadClassInfo fills in later
                // is the one used.
                ClassMessageListActivity.launchSelf(getActivity(), classEntity.getClassId(), ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_CLASS, classEntity.getClassName(), null, 0, classEntity.headTeacherId);
            }
        });
        //联系教师或成员邀请
        invitationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mJyUser is read at tap time, so a user refreshed by an EventMsg of type 4
                // changes which path is taken.
                if (mJyUser.getUsertype().equals("0") || mJyUser.getUsertype().equals("2")) {
                    loadTeacherContact(classEntity);
                } else {
                    // Builds a new entity with the code, name, id, head teacher id and
                    // selectedClassType 0; the row's own entity is not passed on.
                    ClassEntity ce = new ClassEntity();
                    ce.setClassCode(classEntity.getClassCode());
                    ce.setClassName(classEntity.getClassName());
                    ce.setClassId(classEntity.getClassId());
                    ce.headTeacherId = classEntity.headTeacherId;
                    ce.selectedClassType = 0;
                    // If the current user is the head teacher, the add-member screen opens. Anyone
                    // else gets the class QR code screen, with the copy under the "classBean"
                    // extra.
                    if (isMaster(classEntity.headTeacherId)) {
                        ClassManagementAddMemberByTeacherActivity.launch(getActivity(), ce.getClassCode(), ce);
                    } else {
                        Intent intent = new Intent(getActivity(), ClassQrCodeInfoActivity.class);
                        intent.putExtra("classBean", ce);
                        getActivity().startActivity(intent);
                    }

                }
            }
        });
        return view;
    }

    /**
     * 老师姓名超过四个字就截取前三个字 加.
     *
     * @param headTeacherText
     * @return
     */
    private String getTeacherName(String headTeacherText) {
        // Names longer than four characters keep the first three plus a dot: "ABCDEF" gives
        // "ABC.", while a four-character name is returned whole. Callers pass only non-empty
        // names, since a null here would throw.
        if (headTeacherText.length() > 4) {
            return headTeacherText.substring(0, 3) + ".";
        }
        return headTeacherText;
    }

    /**
     * 根据 创建班级数据 创建视图
     *
     * @param classEntity 相应数据
     * @return 返回单个条目布局
     */
    private View createClassItemView(final NewGroupsBean classEntity) {
        // Builds one created-class row. It uses the same layout and text slots as a joined row,
        // but its data comes from a NewGroupsBean and the group table.
        View view = mLayoutInflater.inflate(
                R.layout.class_management_list_new_item, null);
        final RoundedImageView icon = (RoundedImageView) view
                .findViewById(R.id.class_icon);
        TextView className = (TextView) view
                .findViewById(R.id.tv_class_name);//名字
        final TextView classCode = (TextView) view
                .findViewById(R.id.tv_class_code);
        TextView number = (TextView) view
                .findViewById(R.id.chengyuan_count);
        final TextView classAuth = (TextView) view.findViewById(R.id.tv_class_auth);
        TextView con_teacher = (TextView) view.findViewById(R.id.con_teacher);//联系教师或者老师成员邀请

        if (mJyUser.getUsertype().equals("0") || mJyUser.getUsertype().equals("2")) {
            con_teacher.setText("联系教师");
            HashMap<String, Object> map = new HashMap<>();
            map.put("operatePersonId", mJyUser.getPersonid());
            map.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
            map.put("schoolId", mJyUser.getOrgid());
            // The group id goes under the classId key, and classType "1" is added, unlike the
            // joined-row request.
            map.put("classId", classEntity.getGroupId());
            map.put("classType", "1");
            map.put("isMaster", "0");
            map.put("userType", mJyUser.getUsertype());
            HttpApi.Instanse().getTimService(HttpActions.IM_RELATION)
                    .queryClassAuth(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<QueryAuthResp>() {
                        @Override
                        public void doOnNext(QueryAuthResp result) {
                            if (result != null) {
                                if ("000000".equals(result.result)) {
                                    boolean ableSendMessage = result.ableSendMessage;
                                    if (ableSendMessage) {
                                        classAuth.setVisibility(View.VISIBLE);
                                    } else {
                                        classAuth.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    });
        } else {
            con_teacher.setText("成员邀请");
            classAuth.setVisibility(View.GONE);
        }

        LinearLayout messageLayout = (LinearLayout) view.findViewById(R.id.message_layout);//班级消息
        LinearLayout invitationLayout = (LinearLayout) view.findViewById(R.id.invitation_layout);//邀请成员
        final GroupInfoDao dao = DbManager.getDaoSession(EyuApplication.I).getGroupInfoDao();
        GroupInfo curGroupInfo = dao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(classEntity.getGroupId())).unique();
        // Converted once and then shared by the loader, the icon and every click handler below.
        final ClassEntity curEntity = NewGroupsBean.convertToClassEntity(classEntity);
        // The head teacher line uses the group master's name, falling back to the creator's name.
        // If both are empty, the line is hidden.
        if (curGroupInfo != null) {
            String str = curGroupInfo.getGroupMasterName();
            if (TextUtils.isEmpty(str)) {
                str = curGroupInfo.getCreatePersonName();
            }
            if (TextUtils.isEmpty(str)) {
                classCode.setVisibility(View.GONE);
            } else {
                classCode.setText("班主任: " + getTeacherName(str));
            }
        } else {
            // With no stored group, ClassLoadHelper loads and saves it, and saveEnd applies the
            // same name fallback. saveEnd only updates the text; curEntity is not refreshed here.
            ClassLoadHelper.getInstance(getActivity(), curEntity, new ClassLoadHelper.Listener() {
                @Override
                public void loadStart() {

                }

                @Override
                public void loadEnd() {

                }

                @Override
                public void saveEnd() {
                    GroupInfo curGroupInfo = dao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(curEntity.getClassId())).unique();
                    String name = null;
                    if (curGroupInfo != null) {
                        name = curGroupInfo.groupMasterName;
                        if (TextUtils.isEmpty(name)) {
                            name = curGroupInfo.createPersonName;
                        }
                    }
                    if (!TextUtils.isEmpty(name)) {
                        classCode.setText("班主任: " + getTeacherName(name));
                    } else {
                        classCode.setVisibility(View.GONE);
                    }

                }
            }).loadClassInfo();
        }

        className.setText(classEntity.getGroupName());//群组名称
        number.setText("班级号: " + classEntity.getGroupNumber());//群组号
        // Enriches curEntity from the stored group row. Its flagpic has to be set before the Glide
        // call below reads it.
        loadClassInfo(curEntity);

        icon.setImageResource(R.drawable.icon_teaching_class);
        // The concatenation always passes a String, which is "null" when flagpic is unset. If the
        // load fails, Glide shows the error drawable.
        Glide.with(this).load("" + curEntity.flagpic).error(R.drawable.icon_teaching_class).diskCacheStrategy(DiskCacheStrategy.ALL).into(icon);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClassDetailActivity.enterIn(mActivity, curEntity, 1);
            }
        });


        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The message list gets type 1 and the group master id taken straight from the
                // bean, not from curEntity.
                ClassMessageListActivity.launchSelf(getActivity(), classEntity.getGroupId(), ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_CLASS, classEntity.getGroupName(), null, 1, classEntity.getGroupMasterId());
            }
        });

        invitationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mJyUser.getUsertype().equals("0") || mJyUser.getUsertype().equals("2")) {
                    loadTeacherContact(curEntity);
                } else {
                    ClassEntity ce = new ClassEntity();
                    // The class code is the group number as a string and is also stored as the
                    // group number. selectedClassType 1 sends loadClassInfo to the group table.
                    ce.setClassCode(String.valueOf(classEntity.getGroupNumber()));
                    ce.setClassName(classEntity.getGroupName());
                    ce.setClassId(classEntity.getGroupId());
                    ce.setGroupNumber("" + classEntity.getGroupNumber());
                    ce.headTeacherId = classEntity.getGroupMasterId();
                    ce.selectedClassType = 1;
                    if (isMaster(classEntity.getGroupMasterId())) {
                        ClassManagementAddMemberByTeacherActivity.launch(getActivity(), ce.getClassCode(), ce);
                    } else {
                        Intent intent = new Intent(getActivity(), ClassQrCodeInfoActivity.class);
                        intent.putExtra("classBean", ce);
                        getActivity().startActivity(intent);
                    }

                }

            }
        });
        return view;
    }

    /**
     * True only when the current user's person id equals the given id; a null argument gives
     * false.
     */
    public boolean isMaster(String headTeacherId) {
        return mJyUser.getPersonid().equals(headTeacherId);
    }

    /**
     * 构建学校条目视图
     */
    private View schoolItemView() {

        // Reuses the class item layout for the single school row, hiding the class name, code and
        // count and showing the organization name instead.
        View view = mLayoutInflater.inflate(
                R.layout.class_management_list_new_item, null);
        RoundedImageView icon = (RoundedImageView) view
                .findViewById(R.id.class_icon);
        ImageView invitation_icon = (ImageView) view.findViewById(R.id.invitation_icon);
        invitation_icon.setBackgroundResource(R.drawable.icon_teacher_new);
        TextView className = (TextView) view
                .findViewById(R.id.tv_class_name);
        TextView classCode = (TextView) view
                .findViewById(R.id.tv_class_code);
        TextView number = (TextView) view
                .findViewById(R.id.chengyuan_count);
        TextView schoolName = (TextView) view
                .findViewById(R.id.school_name);
        TextView message_name = (TextView) view
                .findViewById(R.id.message_name);
        // The label follows the account kind, matching the section title that displayItem chooses.
        if (AddressBookUtil.isOrganizationAccount()){
            message_name.setText("机构消息");
        }else {
            message_name.setText("学校消息");
        }

        TextView con_teacher = (TextView) view.findViewById(R.id.con_teacher);
        con_teacher.setText("联系教师");


        LinearLayout messageLayout = (LinearLayout) view.findViewById(R.id.message_layout);
        LinearLayout invitationLayout = (LinearLayout) view.findViewById(R.id.invitation_layout);

        icon.setImageResource(R.drawable.icon_class_school);
        schoolName.setVisibility(View.VISIBLE);
        schoolName.setText(mJyUser.getOrganame());
        className.setVisibility(View.GONE);
        classCode.setVisibility(View.GONE);
        number.setVisibility(View.GONE);
        // Type 2 with no callback: the picture is loaded for the organization id, but the returned
        // string is not stored.
        ClassDetailActivity.setImageIcon(getActivity(), icon, mJyUser.getOrgid(), 2, R.drawable.icon_class_school, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entity passed to the details screen carries only the organization id, with
                // type 2.
                ClassEntity classEntity = new ClassEntity();
                classEntity.setOrgaId(mJyUser.getOrgid());
                ClassDetailActivity.enterIn(mActivity, classEntity, 2);
            }
        });
        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // School messages are keyed by the organization id, with type 0 and an empty
                // head-teacher id.
                ClassMessageListActivity.launchSelf(getActivity(), mJyUser.getOrgid(), ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_SCHOOL, mJyUser.getOrganame(), null, 0, "");
            }
        });
        invitationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // null selects the whole-school teacher list in loadTeacherContact.
                loadTeacherContact(null);
            }
        });

        return view;
    }


    @Override
    public void onClick(View v) {
        // Only the join layout registers this fragment as its listener, so other ids never reach
        // this switch.
        switch (v.getId()) {
            case R.id.join_class_layout://添加班级
                Intent intent = new Intent(getActivity(), JoinClassWithQrActivity.class);
                getActivity().startActivity(intent);
                break;

        }
    }

    /**
     * With null, loads all school teachers and removes the current user from the list; otherwise
     * loads the given class's teachers unchanged. Either way, a non-empty list opens the contact
     * picker and an empty one shows a toast.
     */
    private void loadTeacherContact(ClassEntity classEntity) {
        if (classEntity == null) {//联系学校的老师
            ContactLoadUtils.getInstance(mActivity, new ContactLoadUtils.LoadListener() {
                @Override
                public void onLoadStart() {
                }

                @Override
                public void onLoadBackground(ArrayList<Contact> allContact,
                                             ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {
                }

                @Override
                public void onLoadEnd(ArrayList<Contact> allContact, ArrayList<Contact> teachers, ArrayList<Contact> student, ArrayList<Contact> parent) {
                    // Removing the current user can leave the list empty, and the toast then shows
                    // instead of the picker.
                    Contact.removeMe(teachers, mJyUser);
                    if (teachers.size() > 0) {
                        ChatC2CPersonSelectActivity.launchSelf(getActivity(), 2, "选择联系人", teachers, "");
                    } else {
                        Toast.makeText(getActivity(), "当前没有教师", Toast.LENGTH_SHORT).show();
                    }
                }
            }).loadSchoolTeacher();
        } else {//联系班级的教师
            ContactLoadUtils.getInstance(mActivity, classEntity, new ContactLoadUtils.LoadListener() {
                @Override
                public void onLoadStart() {
                }

                @Override
                public void onLoadBackground(ArrayList<Contact> allContact,
                                             ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {
                }

                @Override
                public void onLoadEnd(ArrayList<Contact> allContact, ArrayList<Contact> teachers, ArrayList<Contact> student, ArrayList<Contact> parent) {
                    if (teachers.size() > 0) {
                        ChatC2CPersonSelectActivity.launchSelf(getActivity(), 2, "选择联系人", teachers, "");
                    } else {
                        Toast.makeText(getActivity(), "当前没有教师", Toast.LENGTH_SHORT).show();
                    }
                }
            }).loadClassTeacher();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering here and unregistering in onDetach limits event delivery to the attached
        // period, which starts before onActivityCreated builds the views.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * EventBus calls methods with this name on the main thread, so view changes are allowed here.
     * Both broadcast values rebuild all lists the same way; any other value, or a missing key,
     * does nothing.
     */
    public void onEventMainThread(Bundle bundle) {
        if (bundle != null) {
            String broadcast = bundle.getString("broadcast");
            if (!TextUtils.isEmpty(broadcast) && broadcast.equals("update_join_class_success")) {
                // The lists are rebuilt, but displayItem is not run again, so the section
                // visibility from initUI stays unless a builder changes it.
                buildCreateClassList();
                buildJoinClassList();
                buildSchoolList();
            }
            if (!TextUtils.isEmpty(broadcast) && broadcast.equals("update_work_list")) {
                buildCreateClassList();
                buildJoinClassList();
                buildSchoolList();
            }
        }
    }

    /**
     * Types 0, 1 and 4 rebuild all lists. Type 4 first reads the user again, so the user-type
     * checks and isMaster use the new one. Other types are ignored.
     */
    public void onEventMainThread(EventMsg msg) {
        if (msg.type == 0) {
            buildCreateClassList();
            buildJoinClassList();
            buildSchoolList();
        } else if (4 == msg.type) {
            mJyUser = EyuApplication.I.getJyUser();
            buildCreateClassList();
            buildJoinClassList();
            buildSchoolList();
        } else if (1 == msg.type) {
            buildCreateClassList();
            buildJoinClassList();
            buildSchoolList();
        }
    }

    /**
     * Copies stored details into the entity in place. selectedClassType 0 looks up the class table
     * by class id; any other value looks up the group table, using the class id as the group id.
     * If no row is found, the entity is left untouched.
     */
    public void loadClassInfo(ClassEntity classEntity) {
        if (classEntity.selectedClassType == 0) {
            ClassInfoDao dao = DbManager.getDaoSession(EyuApplication.I).getClassInfoDao();
            ClassInfo info = dao.queryBuilder().where(ClassInfoDao.Properties.ClassId.eq(classEntity.getClassId())).unique();
            if (info != null) {
                classEntity.headTeacherName = info.headTeacherName;
                classEntity.headTeacherId = info.headTeacherId;
                // An empty stored picture keeps whatever flagpic the entity already had, such as
                // one set by the icon callback.
                if(!TextUtils.isEmpty(info.flagPic)) {
                    classEntity.flagpic = "" + info.flagPic;
                }
                classEntity.setClassName(info.className);
                // The organization name and id always come from the current user, not from the
                // stored row.
                classEntity.orgaName = mJyUser.getOrganame();
                classEntity.orgaId = mJyUser.getOrgid();
                classEntity.setClassId(info.getClassId());
            }
        } else {
            GroupInfoDao dao = DbManager.getDaoSession(EyuApplication.I).getGroupInfoDao();
            GroupInfo info = dao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(classEntity.getClassId())).unique();
            if (info != null) {
                classEntity.headTeacherName = info.groupMasterName;
                classEntity.headTeacherId = info.groupMasterId;
                if(!TextUtils.isEmpty(info.groupIconMiddle)) {
                    classEntity.flagpic = "" + info.groupIconMiddle;
                }
                // The group number becomes the class code, matching what created rows show as the
                // class number.
                classEntity.setClassCode(info.getGroupNumber());
                classEntity.setClassName(info.groupName);
                classEntity.orgaName = mJyUser.getOrganame();
                classEntity.orgaId = mJyUser.getOrgid();
                classEntity.setClassId(info.getGroupId());
            }
        }
    }
}
