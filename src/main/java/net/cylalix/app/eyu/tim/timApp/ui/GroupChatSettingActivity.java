/*
 * Shows a group chat's settings screen: the group name and id arrive as Intent extras, the layout
 * is trimmed to the signed-in user's type, and the member grid is filled from the IM group member
 * list. onCreate binds views, reads the stored user and the extras, then initUI sets visibility,
 * attaches the adapter over the data list and starts the member query. The query callback refills
 * data and notifies the adapter, whose cells load an avatar and a name for each member id, while a
 * marker entry at the end becomes the add cell. Cancel closes the screen and delete-history
 * removes the group conversation.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import de.hdodenhof.circleimageview.CircleImageView;

import edu.whty.net.article.adpater.CommonAdapter;
import edu.whty.net.article.tools.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.archives.NoScrollGridView;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HttpActions;

public class GroupChatSettingActivity extends BaseActivity {

    @BindView(R.id.done)
    TextView done;
    @BindView(R.id.page_title)
    TextView pageTitle;
    @BindView(R.id.head_image)
    CircleImageView headImage;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.gridview)
    NoScrollGridView gridview;
    @BindView(R.id.exit)
    Button exit;
    @BindView(R.id.add_member)
    RelativeLayout addMember;
    @BindView(R.id.tv_member)
    TextView tvMember;
    @BindView(R.id.member_linear)
    RelativeLayout memberLinear;
    @BindView(R.id.open_group_image)
    ImageView openGroupImage;
    @BindView(R.id.open_group)
    RelativeLayout openGroup;
    @BindView(R.id.open_group_linear)
    LinearLayout openGroupLinear;
    @BindView(R.id.group_qrcode)
    RelativeLayout groupQrcode;
    @BindView(R.id.not_disturb_img)
    ImageView notDisturbImg;
    @BindView(R.id.message_not_disturb)
    RelativeLayout messageNotDisturb;
    @BindView(R.id.frequence_group_img)
    ImageView frequenceGroupImg;
    @BindView(R.id.frequence_group)
    RelativeLayout frequenceGroup;
    @BindView(R.id.message_top)
    RelativeLayout messageTop;
    MemberListAdapter adapter;
    String identity;
    JyUser jyUser;
    /**
     * Member identifiers shown in the grid, at most ten entries including the trailing marker for
     * students.
     */
    List<String> data = new ArrayList<>();
    String groupName;//群名
    String groupId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_setting);
        // Binding comes after setContentView because the lookups search the layout just set; every
        // view field is null before this.
        ButterKnife.bind(this);
        // initUI and the member callback read jyUser's type without a null check, so a user must
        // already be stored under this key.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        groupName = getIntent().getStringExtra("groupName");
        groupId = getIntent().getStringExtra("groupId");
        initUI();
    }


    /**
     * These extra keys must match the ones onCreate reads; a missing extra leaves groupName or
     * groupId null.
     */
    public static void launchSelf(String groupName, String groupId, Context mContext) {
        Intent intent = new Intent(mContext, GroupChatSettingActivity.class);
        intent.putExtra("groupName", groupName);
        intent.putExtra("groupId", groupId);
        mContext.startActivity(intent);
    }


    private void initUI() {
        pageTitle.setText("群组设置");
        done.setVisibility(View.INVISIBLE);
        // Parents keep add-member but lose group-open, QR code, do-not-disturb, frequent-group and
        // exit. Teachers keep group-open but lose add-member and the same four. Every other type,
        // a null type included, falls to the student branch, which hides add-member, group-open
        // and pin-to-top.
        if (UserType.PARENT.toString().equals(jyUser.getUsertype())) {
            //家长
            openGroupLinear.setVisibility(View.GONE);
            groupQrcode.setVisibility(View.GONE);
            messageNotDisturb.setVisibility(View.GONE);
            frequenceGroup.setVisibility(View.GONE);
            exit.setVisibility(View.GONE);
        } else if (UserType.TEACHER.toString().equals(jyUser.getUsertype())) {
            //老师
            addMember.setVisibility(View.GONE);
            groupQrcode.setVisibility(View.GONE);
            messageNotDisturb.setVisibility(View.GONE);
            frequenceGroup.setVisibility(View.GONE);
            exit.setVisibility(View.GONE);
        } else {
            //学生
            addMember.setVisibility(View.GONE);
            openGroupLinear.setVisibility(View.GONE);
            messageTop.setVisibility(View.GONE);
        }
        name.setText(groupName);
        adapter = new MemberListAdapter();
        adapter.initAdapter(this, R.layout.adapter_member_item, data);
        gridview.setAdapter(adapter);
        getGroupMember();

    }

    private void getGroupMember() {
        TIMGroupManagerExt.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                // The count label shows the full member total even though the grid is capped, and
                // a null list counts as zero.
                tvNumber.setText("共" + (timGroupMemberInfos == null ? 0 : timGroupMemberInfos.size()) + "人");
                int size = 0;
                // Parents and teachers see up to ten members. Students see up to nine, so the add
                // cell appended afterwards makes ten; for 25 members a student gets nine ids plus
                // the marker.
                if (UserType.PARENT.toString().equals(jyUser.getUsertype()) || UserType.TEACHER.toString().equals(jyUser.getUsertype())) {
                    //家长或老师
                    if (timGroupMemberInfos != null && !timGroupMemberInfos.isEmpty())
                        size = timGroupMemberInfos.size() > 10 ? 10 : timGroupMemberInfos.size();
                } else {
                    //学生：留一格给"添加"
                    if (timGroupMemberInfos != null && !timGroupMemberInfos.isEmpty())
                        size = timGroupMemberInfos.size() > 9 ? 9 : timGroupMemberInfos.size();
                }
                // An empty or null result returns before data.clear(), so whatever the grid showed
                // before stays in place.
                if (size == 0) return;
                data.clear();
                for (int index = 0; index < size; index++) {
                    data.add(timGroupMemberInfos.get(index).getUser());
                }
                if (!UserType.PARENT.toString().equals(jyUser.getUsertype()) && !UserType.TEACHER.toString().equals(jyUser.getUsertype())) {
                    // This sentinel is never treated as a member id; fillData recognises it and
                    // draws the add cell instead.
                    data.add("*#12345678");
                }
                adapter.notifyDataSetChanged();

            }
        });
    }

    @OnClick({R.id.cancel, R.id.add_member, R.id.delete_history_message, R.id.message_top, R.id.member_linear})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.member_linear:

                if (!data.isEmpty()) {
                }
                break;
            case R.id.delete_history_message:
                TIMManagerExt.getInstance().deleteConversation(TIMConversationType.Group, groupId);
                break;
            case R.id.cancel:
                finish();
                break;
        }

    }

    class MemberListAdapter extends CommonAdapter<String> {

        @Override
        protected void fillData(ViewHolder vh, int position) {
            // Cell side is the screen width minus the value dp2px returns for 56, split into five
            // columns; with a width of 1080 px and a returned 168, (1080 - 168) / 5 = 182 px.
            int size = (getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(GroupChatSettingActivity.this, 56)) / 5;
            CircleImageView image = (CircleImageView) vh.getView(R.id.image);
            LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(size, size);
            image.setLayoutParams(parmas);
            String info = dataList.get(position);
            final TextView name = (TextView) vh.getView(R.id.name);
            if (!"*#12345678".equals(info)) {
                // Drops the first six characters of the member identifier to get the id used for
                // the avatar URL and the profile lookup, so every identifier must be at least six
                // characters long; for example 'abcdef42' yields '42'.
                final String userId = info.substring(6);
                Glide.with((Context) context).load(HttpActions.QUERYHEADBYID + userId).into(image);
                // The name arrives asynchronously; the isFinishing check keeps it from writing
                // into a closing screen, and a null user leaves the cell's text unchanged.
                ChatUtils.getInstance().getUserInfo(userId, new ChatUtils.CallBack<JyUser>() {
                    @Override
                    public void doNext(JyUser jyUser) {
                        if (jyUser == null || isFinishing()) return;
                        name.setText(jyUser.getName());

                    }
                });
                name.setTextColor(Color.parseColor("#222222"));
            } else {
                // The marker cell gets the accent colour, a fixed label and a bundled drawable
                // instead of a network avatar.
                name.setTextColor(Color.parseColor("#01CDB1"));
                name.setText("添加");
                Glide.with((Context) context).load(R.drawable.group_add_menber).into(image);
            }

        }
    }
}
