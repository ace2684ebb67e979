/*
 * Shows the settings screen for a one-to-one chat. The launcher passes the peer identity and an
 * optional display name as intent extras. The header loads an avatar by a person id cut from the
 * identity, and the name comes either from the extra or from an asynchronous user lookup.
 * Confirming the clear-history dialog deletes the C2C conversation and then posts the string
 * clear_chat_history on EventBus.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.EmptyUtils;
import com.bumptech.glide.Glide;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.HttpActions;

public class C2CChatSettingActivity extends BaseActivity {

    @BindView(R.id.done)
    TextView done;
    @BindView(R.id.page_title)
    TextView pageTitle;
    @BindView(R.id.head_image)
    CircleImageView headImage;
    @BindView(R.id.name)
    TextView name;
    /**
     * This peer id is used both for the avatar lookup and for deleting the conversation.
     */
    String identity;
    /**
     * May be null from the intent. In that case it is filled in later by the user lookup.
     */
    String chatName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_c2c_chat_setting);
        // Binding has to happen before initUI, because initUI writes to the bound views.
        ButterKnife.bind(this);
        identity = getIntent().getStringExtra("identity");
        chatName = getIntent().getStringExtra("name");
        initUI();
    }

    /**
     * The extra keys "identity" and "name" must match the ones read in onCreate.
     */
    public static void launchSelf(String identity, String name, Context context) {
        Intent intent = new Intent(context, C2CChatSettingActivity.class);
        intent.putExtra("identity", identity);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    private void initUI() {
        pageTitle.setText("聊天设置");
        done.setVisibility(View.INVISIBLE);
        // Without an identity the screen shows neither an avatar nor a name.
        if (!EmptyUtils.isEmpty(identity)) {
            // Drops the first six characters of identity to get the person id. identity must be at
            // least six characters long, or substring throws.
            String personId = identity.substring(6);
            Glide.with(this).load(HttpActions.QUERYHEADBYID + personId).into(headImage);
            if (EmptyUtils.isEmpty(chatName)) {
                ChatUtils.getInstance().getUserInfo(personId, new ChatUtils.CallBack<JyUser>() {
                    @Override
                    public void doNext(JyUser data) {
                        // The callback can arrive after the screen has closed, so it is ignored
                        // while the activity is finishing or when the lookup returns null.
                        if (data == null || isFinishing()) {
                            return;
                        }
                        chatName = data.getName();
                        C2CChatSettingActivity.this.name.setText(chatName);
                    }
                });
            } else {
                name.setText(chatName);
            }

        }
    }

    /**
     * Only the cancel and delete_history_message ids have a case in the switch, so clicks on the
     * other bound views do nothing.
     */
    @OnClick({2131755286, 2131755440, 2131755441, 2131755442})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.delete_history_message:
                showPauseDiscussionDialog();
                break;
        }
    }

    private void showPauseDiscussionDialog() {

        // Reuses the dialog_delete_catalog layout and replaces its title text.
        final Dialog dialog = new Dialog(this, R.style.dialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_delete_catalog, null);

        ((TextView) view.findViewById(R.id.title)).setText("您确定清空历史记录吗？");
        TextView cancelTV = (TextView) view.findViewById(R.id.cancel);
        TextView confirmTV = (TextView) view.findViewById(R.id.confirm);
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first. The event is posted right after the delete call,
                // without waiting for any result from it.
                dialog.dismiss();
                TIMManagerExt.getInstance().deleteConversation(TIMConversationType.C2C, identity);
                EventBus.getDefault().post("clear_chat_history");
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }
}
