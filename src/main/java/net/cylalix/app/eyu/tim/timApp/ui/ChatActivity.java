/*
 * Shows and sends chat messages for a one-to-one (C2C) or group conversation, leaving IM SDK work
 * to a ChatPresenter and getting results back through the ChatView callbacks. onCreate reads the
 * intent extras, and the first onResume runs initUI. initUI builds or reuses the presenter, and
 * drawUI then sets up the list, titles, unread banner and read state before presenter.start loads
 * messages. messageList is shared by the adapter, history paging (which prepends), live messages
 * (which append), the unread jump and the long-press menu. In a group discussion with a setting
 * that is not open, a user who is not the publisher sees only their own and the publisher's
 * messages. onPause saves a draft, marks messages read and refreshes discussion statistics in
 * background tasks that write the local database and post EventBus events.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.EmptyUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.ext.message.TIMMessageReceipt;
import com.tencent.imsdk.ext.message.TIMMessageReceiptListener;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import edu.whty.net.article.event.EventBusWrapper;
import edu.whty.net.article.event.ImageSelectedEvent;
import edu.whty.net.article.models.ImageItem;
import edu.whty.net.article.models.ImageListContent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.OtherUser;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.base.RxMvpActivity;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassMessageBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.DataStatisticsDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.presentation.presenter.ChatPresenter;
import net.cylalix.app.eyu.tim.presentation.viewfeatures.ChatView;
import net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapter;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.CustomMessage;
import net.cylalix.app.eyu.tim.timApp.model.DataStatistics;
import net.cylalix.app.eyu.tim.timApp.model.FileMessage;
import net.cylalix.app.eyu.tim.timApp.model.GroupTipMessage;
import net.cylalix.app.eyu.tim.timApp.model.ImageMessage;
import net.cylalix.app.eyu.tim.timApp.model.LocationMessage;
import net.cylalix.app.eyu.tim.timApp.model.Message;
import net.cylalix.app.eyu.tim.timApp.model.MessageFactory;
import net.cylalix.app.eyu.tim.timApp.model.NotifyBean;
import net.cylalix.app.eyu.tim.timApp.model.ReadNumEvent;
import net.cylalix.app.eyu.tim.timApp.model.TextMessage;
import net.cylalix.app.eyu.tim.timApp.model.UGCMessage;
import net.cylalix.app.eyu.tim.timApp.model.VideoMessage;
import net.cylalix.app.eyu.tim.timApp.model.VoiceMessage;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MediaUtil;
import net.cylalix.app.eyu.tim.timApp.utils.RecorderUtil;
import net.cylalix.app.eyu.tim.uiLibrary.ChatInput;
import net.cylalix.app.eyu.tim.uiLibrary.VoiceSendingView;
import net.cylalix.app.eyu.ui.UseCameraActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.archives.utils.CompressImage;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.article.MyCollectionActivity;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.ui.article.moudle.ResourceCollectBean;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivity;
import net.cylalix.app.eyu.utils.ClipboardHelp;
import net.cylalix.app.eyu.utils.ConstantUtils;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ImageFile;
import net.cylalix.app.eyu.utils.KeyboardHelper;
import net.cylalix.app.eyu.utils.LocalFileControl;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.pulltorefresh.ILoadingLayout;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshBase;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshListView;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 聊天界面，包括c2c和group
 */
public class ChatActivity extends RxMvpActivity<ChatView, ChatPresenter> implements ChatView, KeyboardHelper.IKeyBoardVisibleListener, ChatInput.OnBtnClickListener, ChatAdapter.OnItemLongClickPopListener, PullToRefreshBase.OnRefreshListener, View.OnTouchListener, AbsListView.OnScrollListener, TIMMessageReceiptListener {
    /**
     * Request codes given to startActivityForResult and matched in onActivityResult.
     * REQUEST_LOCATION_CODE is also the code of the location permission request handled in
     * onRequestPermissionsSuccess and onRequestPermissionsFailed.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    public static final int REQUEST_LOCATION_CODE = 10001;
    public static final int REQUEST_OPEN_GPS_CODE = 10002;
    public static final int REQUEST_COLLECTION_CODE = 10003;
    /**
     * Sent with the image selector intent as come_from. onEventMainThread(ImageSelectedEvent)
     * drops events whose comeFrom differs, so picks made for other screens are not sent here.
     */
    public static final String COME_FROM = ChatActivity.class.getName();
    @BindView(R.id.page_title)
    TextView pageTitle;
    @BindView(R.id.list)
    PullToRefreshListView mListView;
    @BindView(R.id.input_panel)
    ChatInput input;
    @BindView(R.id.voice_sending)
    VoiceSendingView voiceSendingView;
    /**
     * Created in initListView over messageList. It is null until the first drawUI, which is why
     * doClick, onRecvReceipt, the handler and the keyboard callback check it.
     */
    ChatAdapter adapter;
    TextView discussType;
    /**
     * Topic card inflated by addOrRemoveHeadView. It is kept in this field so a later pass without
     * a discussion setting can remove it from the list again.
     */
    View headView;
    TextView endTime;
    @BindView(R.id.bottom_ui)
    LinearLayout bottomUi;
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.chat_title)
    RelativeLayout chatTitle;
    @BindView(R.id.right_btn)
    LinearLayout rightBtn;
    @BindView(R.id.root)
    FrameLayout root;
    @BindView(R.id.discuss_close)
    TextView discussClose;
    @BindView(R.id.look_topic)
    LinearLayout lookTopic;
    /**
     * Inner ListView of mListView, assigned in initListView. setSelection(adapter.getCount() + 1)
     * is used on it throughout to scroll to the end.
     */
    ListView listView;
    @BindView(R.id.class_name)
    TextView className;
    @BindView(R.id.right_btn_img)
    ImageView rightBtnImg;
    @BindView(R.id.unread_layout)
    LinearLayout unreadLayout;
    @BindView(R.id.unread_count)
    TextView unreadCount;
    @BindView(R.id.tip)
    TextView tip;
    /**
     * Logged-in user, read in onCreate. Its person id is compared with setting.publishId to tell
     * the discussion publisher from other members, and it supplies the fields for the statistics
     * and article requests.
     */
    JyUser jyUser;
    /**
     * Discussion details from the intent extra. It is null for ordinary groups and C2C chats, and
     * modifyStatus replaces it with the cached copy after a data_update_finish event.
     */
    ClassMessageBean setting;
    private static final int IMAGE_STORE = 200;
    private static final int FILE_CODE = 300;
    private static final int IMAGE_PREVIEW = 400;
    /**
     * Conversation id. For C2C, everything after its first six characters is passed as the other
     * person's id. The same cut is applied to message senders when comparing them with
     * setting.publishId.
     */
    private String identify;
    private String name;
    /**
     * Listener handed over by the adapter with the current long press. The popup's dismiss
     * listener calls it, whichever way the popup is closed.
     */
    private OnClickPopStatusListener mClosePopListener;
    private TIMConversationType type;
    private MyHandler handler;
    private static final int VIDEO_RECORD = 500;
    /**
     * Backing list of the adapter, with the oldest shown row at index 0 and new messages appended
     * at the end. Each code path that changes it calls adapter.notifyDataSetChanged itself.
     */
    List<Message> messageList = new ArrayList<>();
    /**
     * One recorder is shared by startSendVoice, endSendVoice and cancelSendVoice, so a recording
     * must be started before it is stopped or measured.
     */
    private RecorderUtil recorder = new RecorderUtil();
    private Uri fileUri;
    private KeyboardHelper mKeyboardHelper;
    /**
     * Checked by workTimeTip and by ChatActivity$14. Only ChatActivity$14 clears it, after adding
     * its single tip row.
     */
    boolean init = true;
    /**
     * Lets onResume run initUI only once. drawUI reads it while it is still true on that first
     * pass, so the list and the receipt listener are set up once, and later initUI calls from
     * onNewIntent skip that setup.
     */
    boolean firstLoad = true;
    /**
     * Set whenever initUI creates a presenter. showMessage(List) then adds or removes the topic
     * header once, and addOrRemoveHeadView clears the flag.
     */
    boolean addHeadView = true;


    /**
     * Opens the chat only when EyuApplication.im_login_success is set, and shows an error toast
     * otherwise. The four extras written here are read back by getParameter.
     */
    public static void navToChat(Context context, String identify, String name, TIMConversationType type, ClassMessageBean setting) {
        if (EyuApplication.im_login_success) {
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("identify", identify);
            intent.putExtra("type", type);
            intent.putExtra("setting", setting);
            intent.putExtra("name", name);
            context.startActivity(intent);
        } else {
            ToastUtil.showToast(context, context.getString(R.string.chat_exception_tip));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so identify, type and setting are already set if
        // the base class calls createPresenter during it.
        getParameter();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//  设置activity初始化时隐藏键盘
        EventBusWrapper.register(this);
        mKeyboardHelper = new KeyboardHelper();
        // Keyboard show and hide events come back to onSoftKeyBoardVisible, which schedules a
        // scroll to the end.
        mKeyboardHelper.addOnSoftKeyBoardVisibleListener(this, this);
        handler = new MyHandler();
        jyUser = getJyUser();
    }

    /**
     * Created in onCreate on the main thread, so its messages run on the UI thread. workTimeTip,
     * doClick and onSoftKeyBoardVisible post to it, and onDestroy removes all pending messages and
     * callbacks, including resetTitle.
     */
    private class MyHandler extends Handler {

        // 102: finish, 104: show work time tip, 105: hide work time tip, 106: scroll to bottom
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 102) {
                finish();
            } else if (msg.what == 104) {
                if (tip != null) {
                    tip.setVisibility(View.VISIBLE);
                }
            } else if (msg.what == 105) {
                if (tip != null) {
                    tip.setVisibility(View.GONE);
                }
            } else if (msg.what == 106) {
                // A scroll request can come in before initListView has run or after teardown, so
                // both views are checked first.
                if (adapter != null && listView != null) {
                    listView.setSelection(adapter.getCount() + 1);
                }
            }
        }
    }

    /**
     * Reads the extras written by navToChat. onNewIntent calls it again so a reused activity
     * switches to the new conversation before initUI.
     */
    private void getParameter() {
        identify = getIntent().getStringExtra("identify");
        type = (TIMConversationType) getIntent().getSerializableExtra("type");
        setting = (ClassMessageBean) getIntent().getSerializableExtra("setting");
        name = getIntent().getStringExtra("name");
    }

    /**
     * ChatView callback. It asks the handler to scroll to the end 250 ms later, and does nothing
     * until the list has been built.
     */
    @Override
    public void doClick() {
        if (adapter != null && handler != null) {
            handler.sendEmptyMessageDelayed(106, 250);
        }
    }

    /**
     * Builds the long-press menu: delete is always offered, copy only for text messages, recall
     * only for the user's own messages and resend only for failed sends. It measures the popup
     * layout with an unspecified size to get its height. The popup goes above the item when that
     * height fits between the item's top and the status bar plus a 50 dp band, and below it
     * otherwise.
     */
    @Override
    public void onItemLongClickPopListener(final Message message, View itemView, Rect rect, OnClickPopStatusListener clickPopStatusListener) {
        this.mClosePopListener = clickPopStatusListener;
        message.isSelf();
        //加载view
        View popView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.chat_pop_view, null);
        //测量view
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // An unspecified measure spec lets the layout take its natural size, so getMeasuredHeight
        // gives the height the popup will need.
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        popView.measure(w, h);
        int popHeight = popView.getMeasuredHeight();
        List<String> operates = new ArrayList<>();
        operates.add(getString(R.string.chat_del));
        if (message instanceof TextMessage) {
            operates.add(getString(R.string.chat_copy));
        }
        if (message.isSelf()) {
            operates.add(getString(R.string.chat_pullback));
        }
        if (message.isSendFail()) {
            operates.add(getString(R.string.chat_resend));
        }
        // Example: rect.top 400 px, status bar 60 px and 50 dp = 150 px give remainH 190. A 120 px
        // popup fits, so it shows above at y = 400 - 120 + 10 = 290 with the down-pointing
        // background. A 200 px popup does not fit, so it shows below the item.
        int remainH = rect.top - getStatusBarHeight() - DensityUtil.dp2px(this, 50);
        int res = 0;
        if (remainH < popHeight) {
            //上面显示不下，显示在下面
            res = R.drawable.icon_chat_operate_bg_up;
        } else {
            //显示在上面
            res = R.drawable.icon_chat_operate_bg_down;
        }
        // initPopWindow creates popupWindow with the chosen background and the measured height, so
        // it must run before either show call.
        initPopWindow(res, message, popHeight, operates);
        if (remainH < popHeight) {
            popupWindow.showAsDropDown(itemView, 0, -10);
        } else {
            // Gravity 0 with showAtLocation uses window coordinates: x is the item's left edge and
            // y puts the popup's bottom 10 px below the item's top.
            popupWindow.showAtLocation(itemView, 0, rect.left, rect.top - popHeight + 10);
        }

    }

    /**
     * Pull-down handler for older history. The anchor is the first row that wraps a real
     * TIMMessage, because tip rows built with a null message are skipped. An empty list, or one
     * with only such rows, passes null to the presenter. The page comes back through
     * showMessage(List).
     */
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        TIMMessage message = null;
        if (messageList.size() > 0) {
            for (Message m : messageList) {
                if (m.getMessage() != null) {
                    message = m.getMessage();
                    break;
                }
            }
        }
        presenter.getMessage(message);
    }

    /**
     * A touch-down anywhere on the list collapses the input panel. Returning false leaves the
     * event to the list, so scrolling and item clicks still work.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                input.setInputMode(ChatInput.InputMode.NONE);
                break;
        }

        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Group chats only: the topic shortcut is hidden while position 0 or 1 is the first visible
     * row and shown once the list scrolls past them.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (type == TIMConversationType.Group) {
            if (firstVisibleItem <= 1) {
                lookTopic.setVisibility(View.GONE);
            } else {
                lookTopic.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Runs once, from the first drawUI. The list is wired to the refresh callback, the touch and
     * scroll listeners and a ChatAdapter over messageList. TRANSCRIPT_MODE_NORMAL makes the list
     * follow new rows only while it is already at the bottom.
     */
    private void initListView() {
        ILoadingLayout mILoadingLayout = mListView.getLoadingLayoutProxy(true, false);
        mILoadingLayout.setLoadingDrawable(null);
        mILoadingLayout.setPullLabel("下拉加载更多消息");
        mILoadingLayout.setRefreshingLabel("正在载入...");
        mILoadingLayout.setReleaseLabel("加载更多消息");
        mListView.setOnRefreshListener(this);
        listView = mListView.getRefreshableView();
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        adapter = new ChatAdapter(this, messageList);
        adapter.setClickPopListener(this);
        listView.setAdapter(adapter);
        listView.setOnTouchListener(this);
        listView.setOnScrollListener(this);
    }

    /**
     * The receipt listener is registered in drawUI and removed in onDestroy. Here the whole list
     * is redrawn so the adapter can show the new read state of sent messages.
     */
    @Override
    public void onRecvReceipt(List<TIMMessageReceipt> list) {
        Log.v("tencent_im", "ChatActivity MessageEvent 收到消息已读回执");
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Empties the list before presenter.start loads it again. Without this, a conversation switch
     * through onNewIntent would show the old conversation's rows above the new ones.
     */
    private void initListData() {
        if (adapter != null) {
            adapter.setType(type);
            messageList.clear();
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * C2C shows the name, the input box and the work-time tip, then looks up the other user when
     * identify is longer than six characters, and showSubTitle may refine the title. A group with
     * a setting shows its subject and its class name, unless that is empty or the text "null". A
     * group without a setting shows the passed name.
     */
    private void setViewVisible() {
        lookTopic.setVisibility(View.GONE);
        switch (type) {
            case C2C:
                pageTitle.setText(name);
                // Stored so resetTitle can put the title back after the typing indicator.
                titleStr = name;
                input.setVisibility(View.VISIBLE);
                discussClose.setVisibility(View.GONE);
                workTimeTip();
                className.setVisibility(View.GONE);
                rightBtnImg.setBackgroundResource(R.drawable.chat_person_icon);
                if (!EmptyUtils.isEmpty(identify) && identify.length() > 6) {
                    String person = identify.substring(6);
                    ChatUtils.getInstance().getOtherUserInfo(person, new ChatUtils.CallBack<OtherUser>() {
                        @Override
                        public void doNext(OtherUser jyUser) {
                            // The lookup answers later, so the result is dropped once the activity
                            // is finishing.
                            if (jyUser != null && !isFinishing()) {
                                showSubTitle(jyUser);
                            }

                        }
                    });
                }
                break;
            case Group:
                if (setting != null) {
                    pageTitle.setText(setting.subject);
                    if (EmptyUtils.isEmpty(setting.className) || "null".equals(setting.className)) {
                        className.setVisibility(View.GONE);
                    } else {
                        className.setVisibility(View.VISIBLE);
                        className.setText(setting.className);
                    }
                    rightBtnImg.setBackgroundResource(R.drawable.btn_discuss_topic_setting);
                } else {
                    pageTitle.setText(name);
                    className.setVisibility(View.GONE);
                    rightBtnImg.setBackgroundResource(R.drawable.head_group);
                }
                break;
        }
    }

    /**
     * Picks the unread count first, then marks the conversation read by passing null as the
     * message to setReadMessage. Reading the count before that call matters, because the banner
     * depends on the value from before everything is marked read.
     */
    private void setMessageReadFlag() {
        TIMConversationExt conExt = new TIMConversationExt(presenter.getConversation());
        long num = 0;
        // For a discussion that is not open, and where this user is not the publisher, the count
        // comes from setting.unreadCount instead of the SDK. Only the publisher's and the user's
        // own messages are listed there. Every other case uses the conversation's SDK count.
        if (type == TIMConversationType.Group && setting != null && !"1".equals(setting.isOpenDiscussion) && !jyUser.getPersonid().equals(setting.publishId)) {
            num = setting.unreadCount;
        } else {
            num = conExt.getUnreadMessageNum();
        }

        // The banner appears from 15 unread on. For example, 20 unread show "20条新消息" and store 20
        // as a Long tag, while 14 unread hide it. The Long tag is what onClickView and
        // showMessage(List) test with instanceof Long.
        if (num >= 15) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_right);
            unreadLayout.setAnimation(animation);
            unreadLayout.setVisibility(View.VISIBLE);
            unreadCount.setText(num + "条新消息");
            unreadLayout.setTag(num);
        } else {
            unreadLayout.setVisibility(View.GONE);
        }
        conExt.setReadMessage(null, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Log.e("tencent_im", "setReadMessage failed, code: " + i + "|desc: " + s);
            }

            @Override
            public void onSuccess() {

                Log.d("tencent_im", "setReadMessage succ");
            }
        });
    }

    /**
     * The input wiring, list creation and receipt listener run only on the first load. Every call
     * then clears the list, reports the view, sets titles, handles the unread banner and finally
     * starts the presenter, whose results fill the list through the ChatView callbacks.
     */
    private void drawUI() {
        if (firstLoad) {
            input.setChatView(ChatActivity.this);
            input.setOnBtnClickListener(ChatActivity.this);
            initListView();
            TIMUserConfig timUserConfig = TIMManager.getInstance().getUserConfig();
            if (timUserConfig != null) {
                TIMUserConfigMsgExt ext = new TIMUserConfigMsgExt(timUserConfig);
                ext.setMessageReceiptListener(ChatActivity.this);
            }
        }
        initListData();
        reportLook();
        setViewVisible();
        setMessageReadFlag();
        presenter.start();
    }

    /**
     * initUI runs on the first resume only. Later resumes change nothing here, and conversation
     * switches go through onNewIntent.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (firstLoad) {
            initUI();
            firstLoad = false;
        }
    }

    /**
     * Replaces the presenter when none exists, its identify is empty, or it belongs to another
     * conversation. The old one is stopped, a new one is attached to this view and addHeadView is
     * set again so the next history page rebuilds the header.
     */
    private void initUI() {
        if (presenter == null || EmptyUtils.isEmpty(presenter.getIdentify()) || !identify.equals(presenter.getIdentify())) {
            if (presenter != null) {
                presenter.stop();
            }
            presenter = null;
            // The presenter gets the subject cut to its first 10 characters. "ABCDEFGHIJKL"
            // becomes "ABCDEFGHIJ", a subject of 10 or fewer characters passes unchanged, and a
            // missing setting gives "".
            presenter = new ChatPresenter(identify, type, setting == null ? "" : (!EmptyUtils.isEmpty(setting.subject) && setting.subject.length() > 10) ? (setting.subject.substring(0, 10)) : (setting.subject));
            presenter.attachView(ChatActivity.this);
            addHeadView = true;
        }
        drawUI();
        UmengEvent.addDiscussEvent(getActivity(), "action_dialog_discuss_chat");
    }

    /**
     * Runs from showMessage(List) while addHeadView is set. For a group with a setting it inflates
     * the topic card with the publisher avatar, name, post time, subject, end time and discussion
     * type, makes it open DiscussTopicActivity and adds it as a list header. Otherwise it removes
     * any card left from a previous conversation.
     */
    private void addOrRemoveHeadView() {
        if (addHeadView) {
            if (setting != null && type == TIMConversationType.Group) {
                headView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.view_discuss_toic, null);
                CircleImageView head = (CircleImageView) headView.findViewById(R.id.head);
                Glide.with(ChatActivity.this).load(HttpActions.QUERYHEADBYID + setting.publishId).error(R.drawable.ico_user_default).into(head);
                final TextView name = (TextView) headView.findViewById(R.id.name);
                if (EmptyUtils.isEmpty(setting.publishName)) {
                    // With no stored publisher name, the name is fetched and also written back
                    // into setting.publishName, so later passes use the cached value.
                    ChatUtils.getInstance().getUserInfo(setting.publishId, new ChatUtils.CallBack<JyUser>() {
                        @Override
                        public void doNext(JyUser jyUser) {
                            if (jyUser != null) {
                                name.setText(jyUser.getName());
                                setting.publishName = jyUser.getName();
                            }
                        }
                    });
                } else {
                    name.setText(setting.publishName);
                }

                TextView time = (TextView) headView.findViewById(R.id.time);
                time.setText(DateUtil.getDateStr(ChatActivity.this, setting.time));
                TextView subject = (TextView) headView.findViewById(R.id.subject);
                subject.setText(setting.subject);
                endTime = (TextView) headView.findViewById(R.id.end_time);
                // scheduledEndTime is read as epoch milliseconds in text form. A value that does
                // not parse, including null, throws NumberFormatException and shows the no-limit
                // text instead.
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    endTime.setText("结束时间：" + dateFormat.format(Long.parseLong(setting.scheduledEndTime)));
                } catch (NumberFormatException e) {
                    endTime.setText("结束时间：不限时");
                }

                discussType = (TextView) headView.findViewById(R.id.discuss_type);
                // Only the exact value "1" gives the open-discussion label; any other value, null
                // included, gives the non-public label.
                discussType.setText("1".equals(setting.isOpenDiscussion) ? "开放式讨论" : "非公开讨论");
                headView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DiscussTopicActivity.launchSelf(ChatActivity.this, setting);
                    }
                });
                listView.addHeaderView(headView);
                // Runs after endTime and discussType have been assigned above, because
                // discussPauseUiChange writes to both.
                discussPauseUiChange();
            } else if (headView != null) {
                listView.removeHeaderView(headView);
            }
            addHeadView = false;
        }
    }

    private String titleStr;

    /**
     * userType "1" shows only the name. Other types show a subtitle: a friend label for
     * address-book friends, otherwise the student label for "0" or the parent label for any other
     * value. The class name is put in front of that label when it is present.
     */
    private void showSubTitle(OtherUser jyUser) {
        if (jyUser != null) {
            titleStr = jyUser.getName();
            String userType = jyUser.getUsertype();
            if (!TextUtils.isEmpty(userType) && userType.equals("1")) {
                pageTitle.setText(jyUser.getName());
                className.setVisibility(View.GONE);
            } else {
                pageTitle.setText(jyUser.getName());
                className.setVisibility(View.VISIBLE);
                if (AddressBookUtil.isFriendRelationship(jyUser.getPersonid())) {
                    className.setText("好友");
                } else {
                    if (TextUtil.isEmpty(jyUser.getClassname())) {
                        className.setText(userType.equals("0") ? "学生" : "家长");
                    } else {
                        className.setText(jyUser.getClassname() + "--" + (userType.equals("0") ? "学生" : "家长"));
                    }
                }
            }

        }
    }

    /**
     * isPause "0" keeps the input box. Any other value hides it and shows the closed label. It
     * also rewrites the end time and type on the header, so endTime and discussType must already
     * exist from addOrRemoveHeadView.
     */
    private void discussPauseUiChange() {
        if (!isFinishing() && setting != null) {
            if ("0".equals(setting.isPause)) {
                input.setVisibility(View.VISIBLE);
                discussClose.setVisibility(View.GONE);
            } else {
                input.setVisibility(View.GONE);
                discussClose.setVisibility(View.VISIBLE);

            }
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                endTime.setText("结束时间：" + dateFormat.format(Long.parseLong(setting.scheduledEndTime)));
            } catch (NumberFormatException e) {
                endTime.setText("结束时间：不限时");
            }

            discussType.setText("1".equals(setting.isOpenDiscussion) ? "开放式讨论" : "非公开讨论");
        }
    }

    /**
     * For groups it first posts data_update_look_or_read so other screens refresh this group.
     * Non-empty input is then saved as a draft, and an empty box clears it; showDraft restores it
     * later. After that the presenter marks messages read, playback stops, and the speech and
     * count updates start.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (type == TIMConversationType.Group) {
            EventBus.getDefault().post(new NotifyBean("data_update_look_or_read", identify));
        }
        if (input.getText() != null && input.getText().length() > 0) {
            TextMessage message = new TextMessage(input.getText());
            presenter.saveDraft(message.getMessage());
        } else {
            presenter.saveDraft(null);
        }
        presenter.readMessages();
        MediaUtil.getInstance().stop();
        reportSpeech();
        refreshNum();
    }

    /**
     * Two background tasks compare the stored readNumber and lookNumber with the sizes of the
     * lists that DataStatistics returns. When a count differs, the first cached ClassMessageBean
     * for this discussion is cloned with the new value, its old row is deleted and the clone is
     * saved. The value is also copied into setting and announced with a ReadNumEvent: type 2 from
     * the speech path and 1 from the look path.
     */
    private void refreshNum() {
        if (type == TIMConversationType.Group && setting != null) {
            new AsyncTask<Integer, Void, Void>() {
                @Override
                protected Void doInBackground(final Integer... integers) {
                    // The stored count is passed in as the task argument, so nums is the value at
                    // onPause time. Example: stored 3 with a returned list of 5 saves 5. A null
                    // list counts as 0, so it still differs from a stored 3.
                    final int nums = integers[0];
                    DataStatistics.getSpeckNum(identify, new DataStatistics.CallBack() {
                        @Override
                        public void getDoOrToDoList(int count, List<String> doList, List<String> noDoList) {
                            int i = 0;
                            if (doList == null) {
                                i = 0;
                            } else {
                                i = doList.size();
                            }
                            if (nums != i) {
                                ClassMessageBeanDao classMessageBeanDao = DbManager.getDaoSession(ChatActivity.this).getClassMessageBeanDao();
                                List<ClassMessageBean> list = classMessageBeanDao.queryBuilder().where(ClassMessageBeanDao.Properties.DiscussionId.eq(identify)).list();
                                if (list != null && !list.isEmpty()) {
                                    ClassMessageBean bean = list.get(0).clone();
                                    bean.readNumber = i;
                                    classMessageBeanDao.delete(list.get(0));
                                    classMessageBeanDao.insertOrReplace(bean);
                                    setting.readNumber = i;
                                    EventBus.getDefault().post(new ReadNumEvent(identify, i, 2));
                                }
                            }
                        }

                        @Override
                        public void onError(String msg) {

                        }
                    });
                    return null;
                }
            }.execute(setting.readNumber);
            new AsyncTask<Integer, Void, Void>() {
                @Override
                protected Void doInBackground(final Integer... integers) {

                    final int nums = integers[0];
                    DataStatistics.getLookNum(identify, new DataStatistics.CallBack() {
                        @Override
                        public void getDoOrToDoList(int count, List<String> doList, List<String> noDoList) {
                            int i = 0;
                            if (doList == null) {
                                i = 0;
                            } else {
                                i = doList.size();
                            }
                            if (nums != i) {
                                ClassMessageBeanDao classMessageBeanDao = DbManager.getDaoSession(ChatActivity.this).getClassMessageBeanDao();
                                List<ClassMessageBean> list = classMessageBeanDao.queryBuilder().where(ClassMessageBeanDao.Properties.DiscussionId.eq(identify)).list();
                                if (list != null && !list.isEmpty()) {
                                    ClassMessageBean bean = list.get(0).clone();
                                    bean.lookNumber = i;
                                    classMessageBeanDao.delete(list.get(0));
                                    classMessageBeanDao.insert(bean);
                                    setting.lookNumber = i;
                                    EventBus.getDefault().post(new ReadNumEvent(identify, i, 1));
                                }
                            }

                        }

                        @Override
                        public void onError(String msg) {

                        }
                    });
                    return null;
                }
            }.execute(setting.lookNumber);
        }
    }

    /**
     * Stops and drops the presenter, then unregisters the EventBus and keyboard listeners and
     * releases media. The receipt listener is cleared only if it is still this activity, so one
     * registered by another screen stays. Pending handler work is removed so no finish, tip or
     * scroll runs after destroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.stop();
            presenter = null;
        }
        EventBusWrapper.unRegister(this);
        if (mKeyboardHelper != null) {
            mKeyboardHelper.removeOnSoftKeyBoardVisibleListener();
            mKeyboardHelper = null;
        }
        MediaUtil.getInstance().release();
        TIMUserConfig timUserConfig = TIMManager.getInstance().getUserConfig();
        if (timUserConfig != null && timUserConfig.getMessageReceiptListener() == this) {
            new TIMUserConfigMsgExt(timUserConfig).setMessageReceiptListener(null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Entry for single new or sent messages; onSendMessageSuccess forwards here too. A null
     * message only redraws. An own message redraws when the peer has read it, and another person's
     * message is marked read. Custom control messages and non-Quit group tips are not added to the
     * list. Everything else goes through operateNewMessage.
     */
    @Override
    public void showMessage(TIMMessage message) {
        if (message == null) {
            Log.v("tencent_im", "show only one message = null");
            adapter.notifyDataSetChanged();
        } else {
            Log.v("tencent_im", "show only one message not null");
            Message mMessage = MessageFactory.getMessage(message);
            if (null != mMessage && mMessage.getMessage() != null) {
                if (mMessage.isSelf()) {
                    TIMMessageExt timMessageExt = new TIMMessageExt(mMessage.getMessage());
                    if (timMessageExt.isPeerReaded()) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    TIMConversationExt conExt = new TIMConversationExt(presenter.getConversation());
                    conExt.setReadMessage(mMessage.getMessage(), new TIMCallBack() {
                        @Override
                        public void onError(int i, String s) {
                            Log.e("tencent_im", "setReadMessage failed, code: " + i + "|desc: " + s);
                        }

                        @Override
                        public void onSuccess() {
                            Log.d("tencent_im", "setReadMessage succ");
                        }
                    });
                }
            }
            if (mMessage != null) {
                if (mMessage instanceof CustomMessage) {
                    final CustomMessage.Type messageType = ((CustomMessage) mMessage).getType();
                    switch (messageType) {
                        case TYPING:
                            if (type == TIMConversationType.C2C) {
                                if (handler != null) {
                                    className.setVisibility(View.GONE);
                                    pageTitle.setText(getString(R.string.chat_typing));
                                    handler.removeCallbacks(resetTitle);
                                    // Removing the pending resetTitle first means each new typing
                                    // signal restarts the 1500 ms window. The title therefore
                                    // returns 1.5 s after the last signal, not the first.
                                    handler.postDelayed(resetTitle, 1500);
                                }
                            }

                            break;
                        case PAUSE:
                            break;
                        case SETTIME:
                            break;
                        case OPENGROUP:
                            break;
                        case CREATE:
                            break;
                        default:
                            operateNewMessage(message, mMessage);
                            break;
                    }
                } else if (mMessage instanceof GroupTipMessage) {
                    // Group tip messages carry their tip element at index 0. Only Quit tips become
                    // rows, and other tips just redraw the list.
                    TIMGroupTipsElem e = (TIMGroupTipsElem) mMessage.getMessage().getElement(0);
                    if (e.getTipsType() == TIMGroupTipsType.Quit) {
                        messageList.add(mMessage);
                        adapter.notifyDataSetChanged();
                        listView.setSelection(adapter.getCount() + 1);
                    } else {
                        adapter.notifyDataSetChanged();
                    }

                } else {
                    operateNewMessage(message, mMessage);

                }
            }
        }
    }

    /**
     * setHasTime receives the message in the current last row, or null when the list is empty. In
     * a non-open discussion seen by a non-publisher, only the user's own messages and those whose
     * sender, minus its first six characters, equals setting.publishId are appended. Filtered
     * messages only trigger a redraw.
     */
    private void operateNewMessage(TIMMessage message, Message mMessage) {
        if (messageList.size() == 0) {
            mMessage.setHasTime(null);
        } else {
            mMessage.setHasTime(messageList.get(messageList.size() - 1).getMessage());
        }
        if (type == TIMConversationType.Group) {
            if (setting == null || "1".equals(setting.isOpenDiscussion) || jyUser.getPersonid().equals(setting.publishId)) {
                messageList.add(mMessage);
                adapter.notifyDataSetChanged();
                listView.setSelection(adapter.getCount() + 1);
                if (!mMessage.getMessage().isSelf()) {
                    insertSettingTimeTip();
                }
            } else {
                if (mMessage.getMessage().isSelf() || mMessage.getSender().substring(6).equals(setting.publishId)) {
                    messageList.add(mMessage);
                    adapter.notifyDataSetChanged();
                    listView.setSelection(adapter.getCount() + 1);
                    if (!mMessage.getMessage().isSelf()) {
                        insertSettingTimeTip();
                    }
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            messageList.add(mMessage);
            adapter.notifyDataSetChanged();
            listView.setSelection(adapter.getCount() + 1);
        }
    }

    /**
     * Prepends one history page. Each kept message is inserted at index 0 in turn, so the page
     * must arrive newest first to end up oldest-first above the existing rows. For example, page
     * [m3, m2, m1] with the list [m4] gives [m1, m2, m3, m4]. Deleted messages, non-Quit tips, the
     * four control custom types and messages hidden by the discussion filter are skipped.
     */
    @Override
    public void showMessage(List<TIMMessage> messages) {
        mListView.onRefreshComplete();

        Log.v("tencent_im", "show message list");
        int newMsgNum = 0;
        for (int i = 0; i < messages.size(); ++i) {
            Message mMessage = MessageFactory.getMessage(messages.get(i));
            if (null == mMessage || messages.get(i).status() == TIMMessageStatus.HasDeleted) {
                continue;
            }
            if (mMessage instanceof GroupTipMessage) {
                TIMMessage timMessage = mMessage.getMessage();
                TIMGroupTipsElem e = (TIMGroupTipsElem) timMessage.getElement(0);
                if (e.getTipsType() != TIMGroupTipsType.Quit) {
                    continue;
                }
            }

            if (mMessage instanceof CustomMessage) {
                CustomMessage customMessage = (CustomMessage) mMessage;
                if (customMessage.getType() == CustomMessage.Type.SETTIME || customMessage.getType() == CustomMessage.Type.CREATE
                        || customMessage.getType() == CustomMessage.Type.OPENGROUP || customMessage.getType() == CustomMessage.Type.PAUSE) {
                    continue;
                }
            }

            if (type != TIMConversationType.Group || setting == null || "1".equals(setting.isOpenDiscussion) || jyUser.getPersonid().equals(setting.publishId)) {
                //show
            } else {
                if (!mMessage.getMessage().isSelf() && !messages.get(i).getSender().substring(6).equals(setting.publishId)) {
                    //not show
                    continue;
                }
            }
            newMsgNum++;
            if (i != messages.size() - 1) {
                // A message's time check uses the next element of the page, which is the older
                // neighbour. The oldest element gets null.
                mMessage.setHasTime(messages.get(i + 1));
                messageList.add(0, mMessage);
            } else {
                mMessage.setHasTime(null);
                messageList.add(0, mMessage);
            }
        }
        // The banner is hidden once the list holds at least the tagged unread count. For example,
        // a tag of 20 disappears when 20 rows are loaded.
        if (unreadLayout.getVisibility() == View.VISIBLE) {
            Object obj = unreadLayout.getTag();
            if (obj != null && obj instanceof Long && messageList.size() >= Long.parseLong(obj.toString())) {
                unreadLayout.setVisibility(View.GONE);
            }
        }
        adapter.notifyDataSetChanged();
        // Selects position newMsgNum, the number of rows just added above, so the view stays near
        // where the older list began instead of jumping to the top.
        listView.setSelection(newMsgNum);
        // Header handling waits for the first page, so the topic card is added after messages
        // exist and only once per presenter.
        addOrRemoveHeadView();
    }

    /**
     * The row is kept in the list; a redraw is requested for each row whose message matches the
     * revoke locator, and rows with a null message are skipped.
     */
    @Override
    public void showRevokeMessage(TIMMessageLocator timMessageLocator) {
        for (Message msg : messageList) {
            if (msg.getMessage() == null) {
                continue;
            }
            TIMMessageExt ext = new TIMMessageExt(msg.getMessage());
            if (ext.checkEquals(timMessageLocator)) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Only empties the backing list. Nothing is redrawn here.
     */
    @Override
    public void clearAllMessage() {
        messageList.clear();
    }

    @Override
    public void onSendMessageSuccess(TIMMessage message) {
        showMessage(message);
    }

    /**
     * Finds the failed message by its unique id and shows a toast chosen by the error code. For
     * 80001, the content-check case, the row's description is replaced with the bad-content text
     * and no toast is shown. The final redraw shows the failed state.
     */
    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage message) {
        if (isFinishing())
            return;
        long id = message.getMsgUniqueId();
        for (Message msg : messageList) {
            if (msg.getMessage() != null && msg.getMessage().getMsgUniqueId() == id) {
                switch (code) {
                    case 6200:
                        ToastUtil.showToast(this, "当前网络不可用");
                        break;
                    case 10007:
                        ToastUtil.showToast(this, "您已退出讨论组");
                        break;
                    case 10010:
                        ToastUtil.showToast(this, "讨论组不存在");
                        break;
                    case 80001:
                        //发送内容包含敏感词
                        msg.setDesc(getString(R.string.chat_content_bad));
                        adapter.notifyDataSetChanged();
                        continue;
                    default:
                        ToastUtil.showToast(this, "请求超时，请稍候重试");
                        break;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The selector returns its picks through the EventBus to
     * onEventMainThread(ImageSelectedEvent), which matches them by COME_FROM.
     */
    @Override
    public void sendImage() {
        Intent i = new Intent(this, ImagesSelectorActivity.class);
        i.putExtra("come_from", COME_FROM);
        startActivity(i);
        UmengEvent.addDiscussEvent(getActivity(), "action_discuss_picture");
    }

    /**
     * The camera screen returns an image_path extra, handled under
     * CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE in onActivityResult.
     */
    @Override
    public void sendPhoto() {

        Intent intent = new Intent(this, UseCameraActivity.class);
        startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        UmengEvent.addDiscussEvent(getActivity(), "action_dialog_discuss_video");
    }

    /**
     * The box is cleared right after the send request, so the text is not also saved as a draft in
     * onPause.
     */
    @Override
    public void sendText() {
        Message message = new TextMessage(input.getText());
        presenter.sendMessage(message.getMessage());
        input.setText("");
        UmengEvent.addDiscussEvent(getActivity(), "action_dialog_discuss_text");
    }

    @Override
    public void sendFile() {
        FileManageActivity.launchForResult(this, 1, "0");
    }

    @Override
    public void startSendVoice() {
        voiceSendingView.setVisibility(View.VISIBLE);
        voiceSendingView.showRecording();
        recorder.startRecording();
    }

    /**
     * Recordings with getTimeInterval below 1 or above 60 are refused with a toast. For example, 0
     * is too short and 61 too long, while 1 and 60 are sent as a voice message with the recorder's
     * file path.
     */
    @Override
    public void endSendVoice() {
        voiceSendingView.release();
        voiceSendingView.setVisibility(View.GONE);
        recorder.stopRecording();
        if (recorder.getTimeInterval() < 1) {
            Toast.makeText(this, getResources().getString(R.string.chat_audio_too_short), Toast.LENGTH_SHORT).show();
        } else if (recorder.getTimeInterval() > 60) {
            Toast.makeText(this, getResources().getString(R.string.chat_audio_too_long), Toast.LENGTH_SHORT).show();
        } else {
            Message message = new VoiceMessage(recorder.getTimeInterval(), recorder.getFilePath());
            presenter.sendMessage(message.getMessage());
        }
    }

    @Override
    public void sendVideo(String fileName) {
        Message message = new VideoMessage(fileName);
        presenter.sendMessage(message.getMessage());
    }

    /**
     * Stops the recorder and hides the overlay without sending.
     */
    @Override
    public void cancelSendVoice() {
        voiceSendingView.release();
        voiceSendingView.setVisibility(View.GONE);
        recorder.stopRecording();
    }

    @Override
    public void sendLocation() {
        doLocationNext();
    }

    /**
     * With GPS on it requests the location permission, whose outcome lands in
     * onRequestPermissionsSuccess or onRequestPermissionsFailed. With GPS off it offers the
     * location settings screen. Returning from that screen with RESULT_OK runs this check again.
     */
    private void doLocationNext() {
        //校验GPS是否开启
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean ok = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (ok) {
            checkPermissions(REQUEST_LOCATION_CODE);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("提示")
                    .setMessage("系统检测到未开启GPS定位服务，去开启？")
                    .setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, REQUEST_OPEN_GPS_CODE);
                        }
                    });
            builder.show();
        }
    }

    @Override
    public void sendCollection() {
        // The flag extra is set here. The chosen item comes back under REQUEST_COLLECTION_CODE as
        // the data extra.
        Intent intent = new Intent(this, MyCollectionActivity.class);
        intent.putExtra("flag", true);
        startActivityForResult(intent, REQUEST_COLLECTION_CODE);
    }

    /**
     * The typing signal goes out as an online message in C2C chats only. On the receiving side,
     * showMessage turns it into the temporary typing title.
     */
    @Override
    public void sending() {
        if (type == TIMConversationType.C2C) {
            Message message = new CustomMessage(CustomMessage.Type.TYPING, "");
            presenter.sendOnlineMessage(message.getMessage());
        }
    }

    @Override
    public void showDraft(TIMMessageDraft draft) {
        input.setText(TextMessage.getString(draft.getElems(), this).toString());

    }

    @Override
    public void videoAction() {

    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Answer to the unread banner. With n messages in the page, the first size - n rows are kept
     * and the rest are dropped. The page follows in oldest-first order behind a marker row, and
     * the list selects pos, the marker's index. Example: 30 rows and 20 messages give pos 10 and
     * keep rows 0 to 9. With 15 rows and 20 messages, the list is cleared and pos is 0.
     */
    @Override
    public void showNoReadMessage(List<TIMMessage> messages) {
        unreadLayout.setVisibility(View.GONE);
        int pos = 0;
        if (messageList.size() <= messages.size()) {
            messageList.clear();
        } else {
            pos = messageList.size() - messages.size();
            List<Message> temp = new ArrayList<>();
            for (int index = 0; index < pos; ++index) {
                temp.add(messageList.get(index));
            }
            messageList.clear();
            messageList.addAll(temp);
        }
        mListView.onRefreshComplete();
        List<Message> temp = new ArrayList<>();
        for (int i = 0; i < messages.size(); ++i) {
            Message mMessage = MessageFactory.getMessage(messages.get(i));
            if (null == mMessage || messages.get(i).status() == TIMMessageStatus.HasDeleted) {
                continue;
            }
            if (mMessage instanceof GroupTipMessage) {
                TIMMessage timMessage = mMessage.getMessage();
                TIMGroupTipsElem e = (TIMGroupTipsElem) timMessage.getElement(0);
                if (e.getTipsType() != TIMGroupTipsType.Quit) {
                    continue;
                }
            }

            if (mMessage instanceof CustomMessage) {
                CustomMessage customMessage = (CustomMessage) mMessage;
                if (customMessage.getType() == CustomMessage.Type.SETTIME || customMessage.getType() == CustomMessage.Type.CREATE
                        || customMessage.getType() == CustomMessage.Type.OPENGROUP || customMessage.getType() == CustomMessage.Type.PAUSE) {
                    continue;
                }
            }

            if (type != TIMConversationType.Group || setting == null || "1".equals(setting.isOpenDiscussion) || jyUser.getPersonid().equals(setting.publishId)) {
                //show
            } else {
                if (!mMessage.getMessage().isSelf() && !messages.get(i).getSender().substring(6).equals(setting.publishId)) {
                    //not show
                    continue;
                }
            }

            if (i != messages.size() - 1) {
                mMessage.setHasTime(messages.get(i + 1));
                temp.add(0, mMessage);
            } else {
                mMessage.setHasTime(null);
                temp.add(0, mMessage);
            }
        }
        // The marker is a GroupTipMessage with no TIM message and viewType 2. It is inserted at
        // index 0 of the page, so it sits just before the unread messages.
        Message message = new GroupTipMessage(null);
        message.viewType = 2;
        temp.add(0, message);
        messageList.addAll(temp);
        adapter.notifyDataSetChanged();
        listView.setSelection(pos);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Results other than RESULT_OK are ignored. This includes returning from GPS settings with
        // another result, so the location flow is not retried then.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
                String imgPath = data.getStringExtra("image_path");
                // A camera photo is compressed and resampled with a 1024 * 1024 limit to
                // getBitmapSample. It is then written as JPEG to a new timestamped file in the
                // app's image folder with a 50 * 1024 target to writeBitmapToFile, and that file
                // is checked and sent.
                String tempSinglePath = CompressImage.compressedImagePath(imgPath);

                ImageFile imgFile = new ImageFile(tempSinglePath);
                Bitmap bmp = imgFile.getBitmapSample(-1, 1024 * 1024);
                tempSinglePath = LocalFileControl.getInstance(this).getIMGPath() + File.separator + System.currentTimeMillis() + ".jpg";
                imgFile.writeBitmapToFile(bmp, tempSinglePath, Bitmap.CompressFormat.JPEG, 50 * 1024);
                File file = new File(tempSinglePath);
                if (file.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(tempSinglePath, options);
                    // inJustDecodeBounds reads only the image header. A file is refused only when
                    // it is both zero bytes long and gives no width.
                    if (file.length() == 0 && options.outWidth == 0) {
                        Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The limit is 10 * 1024 * 1024 = 10,485,760 bytes. A file one byte larger is
                    // refused with the too-large toast.
                    if (file.length() > 1024 * 1024 * 10) {
                        Toast.makeText(this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Message message = new ImageMessage(tempSinglePath, true);
                    presenter.sendMessage(message.getMessage());
                } else {
                    Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == 188) {
                List<String> list = data.getStringArrayListExtra("paths");
                if (list != null && !list.isEmpty()) {
                    String path = list.get(0);
                    int resId = Resources.getResourceIcon(path.substring(path.lastIndexOf(".") + 1));
                    if (R.drawable.icon_work_extra_image == resId) {
                        doSendImage(path);
                    } else {
                        sendFile(path);
                    }
                }
            } else if (requestCode == IMAGE_PREVIEW) {
                if (resultCode == Activity.RESULT_OK) {
                    boolean isOri = data.getBooleanExtra("isOri", false);
                    String path = data.getStringExtra("path");
                    File file = new File(path);
                    if (file.exists()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, options);
                        if (file.length() == 0 && options.outWidth == 0) {
                            Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (file.length() > 1024 * 1024 * 10) {
                            Toast.makeText(this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        Message message = new ImageMessage(path, isOri);
                        presenter.sendMessage(message.getMessage());
                    } else {
                        Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                    }

                }
            } else if (requestCode == VIDEO_RECORD) {
                if (resultCode == Activity.RESULT_OK) {
                    String videoPath = data.getStringExtra("videoPath");
                    String coverPath = data.getStringExtra("coverPath");
                    long duration = data.getLongExtra("duration", 0);
                    Message message = new UGCMessage(videoPath, coverPath, duration);
                    presenter.sendMessage(message.getMessage());
                }
            } else if (requestCode == REQUEST_OPEN_GPS_CODE) {
                doLocationNext();
            } else if (requestCode == REQUEST_COLLECTION_CODE) {
                try {
                    Serializable obj = data.getSerializableExtra("data");
                    if (obj instanceof ArticleDetail) {
                        ArticleDetail detail = (ArticleDetail) obj;
                        JSONObject json = new JSONObject();
                        // The custom element carries JSON with a fixed userAction value.
                        // actionParam holds a second JSON object serialized to a string, with the
                        // article title, view URL, type url, source res and the article id.
                        json.put("userAction", 888666892);
                        JSONObject dataJson = new JSONObject();
                        dataJson.put("fileName", detail.getTitle());
                        dataJson.put("fileViewUrl", buildUrl(ConstantUtils.getArticleBaseUrl(jyUser.getPlatformCode()) + "article_normal_others.html", detail));
                        dataJson.put("fileType", "url");
                        dataJson.put("fromType", "res");
                        dataJson.put("reSourceId", detail.getId());
                        json.put("actionParam", dataJson.toString());

                        TIMMessage message = new TIMMessage();
                        TIMCustomElem elem = new TIMCustomElem();
                        elem.setData(json.toString().getBytes());
                        message.addElement(elem);
                        presenter.sendMessage(message);

                    } else {
                        ResourceCollectBean bean = (ResourceCollectBean) obj;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    //搭建请求文章地址
    private String buildUrl(String url, ArticleDetail bean) {
        // Produces the base URL followed by eleven name=value pairs in a fixed order, for example
        // ...article_normal_others.html?articleId=42&platformCode=...&toComment=0 for an article
        // with id 42. Values are appended exactly as their getters return them.
        StringBuffer sb = new StringBuffer(url);
        sb.append("?");
        sb.append("articleId").append("=").append(bean.getId()).append("&");
        sb.append("platformCode").append("=").append(jyUser.getPlatformCode()).append("&");
        sb.append("userPlatformCode").append("=").append(jyUser.getLoginPlatformCode()).append("&");
        sb.append("itemBusPlatformCode").append("=").append(bean.getPlatformCode()).append("&");
        sb.append("itemBusId").append("=").append(bean.getId()).append("&");
        sb.append("personid").append("=").append(jyUser.getPersonid()).append("&");
        sb.append("username").append("=").append(jyUser.getName()).append("&");
        sb.append("usertype").append("=").append(jyUser.getUsertype()).append("&");
        sb.append("category").append("=").append("ART1").append("&");
        sb.append("pageNum").append("=").append("1").append("&");
        sb.append("toComment").append("=").append("0");
        return sb.toString();
    }

    private void showImagePreview(String path) {

    }

    /**
     * A null path does nothing. A missing file gives the not-found toast, a file over 10 * 1024 *
     * 1024 bytes the too-large toast, and anything else is sent as a file message.
     */
    private void sendFile(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                if (file.length() > 1024 * 1024 * 10) {
                    Toast.makeText(this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
                    return;
                }
                Message message = new FileMessage(path);
                presenter.sendMessage(message.getMessage());
            } else {
                Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * A new popup is built on each long press by initPopWindow. The item click handler dismisses
     * it before acting.
     */
    PopupWindow popupWindow;
    private RecyclerView recycler;


    /**
     * The height comes from the caller's measurement, and the width wraps the content. Focusable,
     * outside-touchable and a background drawable let a tap outside close the popup, and every
     * dismissal reports back through mClosePopListener.
     */
    private void initPopWindow(int res, final Message message, int height, List<String> items) {
        View view = LayoutInflater.from(this).inflate(R.layout.chat_pop_view, null);
        view.setBackgroundResource(res);
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, height);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mClosePopListener.onClosePopListener();
            }
        });
        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler.setLayoutManager(linearLayoutManager);
        ChatRecordOperateAdapter adapter = new ChatRecordOperateAdapter(R.layout.adapter_chat_operate_item);
        adapter.bindToRecyclerView(recycler);
        adapter.setNewData(items);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                popupWindow.dismiss();
                String item = (String) adapter.getData().get(position);
                if (getResources().getString(R.string.chat_copy).equals(item)) {
                    // The cast to TextMessage holds because the copy entry is only added for
                    // TextMessage rows in onItemLongClickPopListener.
                    ClipboardHelp.copy(ChatActivity.this, ((TextMessage) message).getTitle(ChatActivity.this));
                    ToastUtil.showToast(ChatActivity.this, "已复制到粘贴板");
                } else if (getString(R.string.chat_pullback).equals(item)) {
                    //撤回消息
                    presenter.revokeMessage(message.getMessage());
                } else if (getString(R.string.chat_del).equals(item)) {
                    //删除消息
                    messageList.remove(message);
                    // The row leaves the local list before the presenter deletes it. Menu entries
                    // are matched by their displayed text, so they must equal the string resources
                    // used to build the list.
                    presenter.deleteMessage(message);
                } else if (getString(R.string.chat_resend).equals(item)) {
                    //重新发送消息
                    messageList.remove(message);
                    // The failed copy is removed first, and the presenter sends its TIMMessage
                    // again.
                    presenter.sendMessage(message.getMessage());
                } else if (getString(R.string.chat_save).equals(item)) {
                    //保存到本地
                    message.save();
                }

            }
        });

    }

    /**
     * Turns each menu label into an icon by comparing it with the same string resources. A label
     * matching none of them gets resource id 0.
     */
    class ChatRecordOperateAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public ChatRecordOperateAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            int resId = 0;
            if (mContext.getString(R.string.chat_copy).equals(item)) {
                resId = R.drawable.icon_chat_copy;
            } else if (mContext.getString(R.string.chat_pullback).equals(item)) {
                resId = R.drawable.icon_chat_pullback;
            } else if (mContext.getString(R.string.chat_del).equals(item)) {
                resId = R.drawable.icon_chat_delete;
            } else if (mContext.getString(R.string.chat_save).equals(item)) {
                resId = R.drawable.icon_chat_save;
            } else if (mContext.getString(R.string.chat_resend).equals(item)) {
                resId = R.drawable.icon_chat_resend;
            }
            helper
                    .setText(R.id.text, item)
                    .setImageResource(R.id.image, resId);
        }
    }

    /**
     * Reads the platform's status_bar_height dimension. If that resource cannot be found, it uses
     * 20 dp converted to pixels.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        } else {
            result = DensityUtil.dp2px(this, 20);
        }
        return result;
    }

    public interface OnClickPopStatusListener {
        void onClosePopListener();
    }

    /**
     * Undoes the typing title. The class name line is shown again only if it has text, and the
     * title returns to titleStr.
     */
    private Runnable resetTitle = new Runnable() {
        @Override
        public void run() {
            if (!EmptyUtils.isEmpty(className.getText().toString())) {
                className.setVisibility(View.VISIBLE);
            }
            pageTitle.setText(titleStr);
        }
    };

    /**
     * Each non-empty path in the shared static selection is sent as its own image message through
     * doSendImage. The shared list is then cleared so the same picks are not sent twice.
     */
    public void onEventMainThread(ImageSelectedEvent event) {

        if (EmptyUtils.isEmpty(event)) {
            return;
        }
        if (!COME_FROM.equals(event.comeFrom)) {
            return;
        }

        for (int i = 0; i < ImageListContent.SELECTED_IMAGES.size(); i++) {
            final ImageItem item = ImageListContent.SELECTED_IMAGES.get(i);
            String one_path = item.path;
            if (EmptyUtils.isEmpty(one_path)) {
                continue;
            }
            doSendImage(one_path);
        }
        ImageListContent.SELECTED_IMAGES.clear();
    }

    @Override
    protected void onRequestPermissionsFailed(int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_LOCATION_CODE) {
            ToastUtil.showToast(this, "定位服务授权失败");
        }
    }

    /**
     * Sends the last known GPS fix as a location message with a fixed description. When there is
     * no fix, nothing is sent and no message is shown.
     */
    @Override
    protected void onRequestPermissionsSuccess(boolean request, int requestCode) {
        if (requestCode == REQUEST_LOCATION_CODE) {
            //获取当前地理位置信息
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                double lat = location.getLatitude();
                double lng = location.getLongitude();
                String desc = "我的位置";
                Message message = new LocationMessage(lat, lng, desc);
                presenter.sendMessage(message.getMessage());
            }
        }
    }

    /**
     * Checks that the file exists, is either non-empty or has a readable width, and is at most 10
     * * 1024 * 1024 bytes. It then sends it as an image with the original flag set to true.
     */
    private void doSendImage(String one_path) {
        File file = new File(one_path);
        if (file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(one_path, options);
            if (file.length() == 0 && options.outWidth == 0) {
                Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                return;
            }

            if (file.length() > 1024 * 1024 * 10) {
                Toast.makeText(this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
                return;
            }

            Message message = new ImageMessage(one_path, true);
            presenter.sendMessage(message.getMessage());
        } else {
            Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick({R.id.cancel, R.id.right_btn, R.id.look_topic, R.id.unread_layout})
    public void onClickView(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.right_btn:
                // A group without a setting opens the group settings. The discussion publisher
                // gets the issuer settings and other members the member settings. C2C opens the
                // user info screen for identify without its first six characters.
                if (type == TIMConversationType.Group && setting == null) {
                    GroupChatSettingActivity.launchSelf(name, identify, this);
                } else if (type == TIMConversationType.Group) {
                    if (jyUser.getPersonid().equals(setting.publishId)) {
                        //发起人
                        IssuerDiscussSettingActivity.launchSelf(this, identify, setting);
                    } else {
                        //非发起人
                        OtherDiscussSettingActivity.launchSelf(this, identify, setting);
                    }
                } else if (type == TIMConversationType.C2C) {
                    if (!EmptyUtils.isEmpty(identify)) {
                        TIMUserInfoActivity.launchSelf(this, identify.substring(6));
                    }
                }

                break;
            case R.id.look_topic:
                DiscussTopicActivity.launchSelf(this, setting);
                break;
            case R.id.unread_layout:
                // The tag holds a Long only when the banner was set in setMessageReadFlag. Its
                // value is narrowed to int to request that many unread messages.
                Object tag = unreadLayout.getTag();
                if (tag != null && (tag instanceof Long) && presenter != null) {
                    presenter.getNotReadMessage((int) Long.parseLong(tag.toString()));
                }
                break;
        }
    }

    /**
     * Reacts only to events for this conversation's identify. An update reloads the cached setting
     * through modifyStatus. The two delete events query the group: error 10010 shows the dissolved
     * toast and closes, other errors keep the screen open, and a success closes it, with a toast
     * when group info came back.
     */
    public void onEventMainThread(NotifyBean bean) {
        if (bean == null) {
            return;
        }
        if (!identify.equals(bean.groupId)) {
            return;
        }

        if ("data_update_finish".equals(bean.type)) {
            modifyStatus(identify);
        } else if ("data_delete_finish".equals(bean.type) || "data_delete_finish2".equals(bean.type)) {
            TIMGroupManagerExt.getInstance().getGroupPublicInfo(Arrays.asList(identify), new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
                @Override
                public void onError(int i, String s) {
                    if (i == 10010) {
                        ToastUtil.showToast(ChatActivity.this, "讨论组被解散");
                        finish();
                    }
                }

                @Override
                public void onSuccess(List<TIMGroupDetailInfo> timGroupDetailInfos) {

                    if (timGroupDetailInfos != null && !timGroupDetailInfos.isEmpty()) {
                        ToastUtil.showToast(ChatActivity.this, "您退出了讨论组");
                    }
                    finish();
                }
            });

        }
    }

    private void insertSettingTimeTip() {
    }

    /**
     * Runs for identifiers of at least six characters while init is set. The tip is hidden first,
     * then the work time is requested for the other person. Weekdays map Monday = 1 to Sunday = 7,
     * because Calendar's Sunday value 1 minus one gives 0 and is turned into 7. If today is not in
     * the workweek list, the off-day text is shown.
     */
    private void workTimeTip() {

        if (!EmptyUtils.isEmpty(identify) && identify.length() >= 6) {
            if (init && tip != null) {
                tip.setVisibility(View.GONE);
                HashMap<String, Object> map = new HashMap<>();
                map.put("personid", identify.substring(6));
                HttpApi.Instanse().getTimService(HttpActions.IM_RELATION)
                        .queryWorkTime(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<ResponseBody>() {
                            @Override
                            public void doOnNext(ResponseBody result) {
                                try {
                                    String rsp = result.string();
                                    JSONObject object = new JSONObject(rsp);
                                    String code = object.optString("result");
                                    if ("000000".equals(code)) {
                                        JSONObject data = object.optJSONObject("data");
                                        if (data != null) {
                                            String workTime = data.optString("worktime");
                                            String workWeek = data.optString("workweek");
                                            if (!EmptyUtils.isEmpty(workWeek) && tip != null) {
                                                String[] weeks = workWeek.split(",");
                                                Calendar calendar = Calendar.getInstance();
                                                calendar.setTime(new Date());
                                                int week;
                                                if (calendar.get(Calendar.DAY_OF_WEEK) - 1 == 0) {
                                                    week = 7;
                                                } else {
                                                    week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                                                }

                                                if (Arrays.asList(weeks).contains(String.valueOf(week))) {
                                                    // worktime is split at "-". Example: "08:00-17:00"
                                                    // at 16:59 is inside the window, so the tip is
                                                    // hidden. Because 60,000 ms until the end is within
                                                    // 120,000 ms, message 104 is scheduled to show the
                                                    // tip in 60 s.
                                                    String[] time = workTime.split("-");
                                                    long currentTime = System.currentTimeMillis();
                                                    long startTime = getLong(time[0], currentTime);
                                                    long endTime = getLong(time[1], currentTime);
                                                    tip.setText(getString(R.string.chat_time_tip, time[0], time[1]));
                                                    if (currentTime >= startTime && currentTime < endTime) {
                                                        tip.setVisibility(View.GONE);
                                                        if (endTime - currentTime <= 60 * 2 * 1000 && handler != null) {
                                                            handler.sendEmptyMessageDelayed(104, endTime - currentTime);
                                                        }
                                                    } else {
                                                        tip.setVisibility(View.VISIBLE);
                                                        // Outside the window the tip shows. If the start is
                                                        // at most 2 minutes away, message 105 is scheduled
                                                        // to hide the tip when work begins.
                                                        if (startTime > currentTime && startTime - currentTime <= 60 * 2 * 1000 && handler != null) {
                                                            handler.sendEmptyMessageDelayed(105, startTime - currentTime);
                                                        }
                                                    }
                                                } else {
                                                    tip.setText(getString(R.string.chat_time_tip_));
                                                    tip.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                            }
                        });
            }
        }
    }

    /**
     * Joins today's date in yyyy-MM-dd with the given "HH:mm" text and parses the result. For
     * example, "08:30" gives the epoch milliseconds of 08:30 today. Empty or unparsable text
     * returns 0.
     */
    private long getLong(String time, long current) throws Exception {

        long l = 0;
        if (!EmptyUtils.isEmpty(time)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String date = format.format(current);
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String newTime = date + " " + time;
            try {
                Date date1 = format1.parse(newTime);
                l = date1.getTime();
            } catch (ParseException e) {
                // an unparsable time yields 0
            }
        }
        return l;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Group chats only. In the background it reads every locally stored type-1 statistics record
     * for this group and turns each into a map with a formatted commentTime. The maps are then
     * handed to ClassMessageListFragment.reportComment.
     */
    private void reportSpeech() {
        if (type == TIMConversationType.Group) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    DataStatisticsDao dao = DbManager.getDaoSession(ChatActivity.this).getDataStatisticsDao();
                    List<DataStatistics> dataStatistics = dao.queryBuilder().where(
                            DataStatisticsDao.Properties.GroupId.eq(identify),
                            DataStatisticsDao.Properties.Type.eq(1)
                    ).list();
                    if (dataStatistics != null && !dataStatistics.isEmpty()) {
                        List<Map<String, Object>> maps = new ArrayList<>();
                        for (DataStatistics statistics : dataStatistics) {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("discussionId", statistics.getGroupId());
                            map.put("loginPlatformCode", statistics.getLoginPlatformCode());
                            map.put("personId", statistics.getPersonId());
                            map.put("platformCode", statistics.getPlatformCode());
                            map.put("userType", statistics.getUserType());
                            map.put("commentTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(statistics.getTime()));
                            maps.add(map);
                        }
                        ClassMessageListFragment.reportComment(maps);
                    }
                    return null;
                }
            }.execute();

        }

    }

    /**
     * Group chats only. A view report is sent only when no type-2 record for this user and group
     * is stored locally. After a "000000" result, such a record is inserted, so later openings
     * skip the request while that record remains.
     */
    private void reportLook() {
        if (type == TIMConversationType.Group) {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... voids) {
                    DataStatisticsDao dao = DbManager.getDaoSession(EyuApplication.I).getDataStatisticsDao();
                    List<DataStatistics> list = dao.queryBuilder().where(
                            DataStatisticsDao.Properties.GroupId.eq(identify),
                            DataStatisticsDao.Properties.Type.eq(2),
                            DataStatisticsDao.Properties.PersonId.eq(jyUser.getPersonid())
                    ).list();
                    return list == null || list.isEmpty();
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    if (aBoolean) {
                        //查看
                        HashMap<String, Object> map = new HashMap<>();
                        List<Map<String, Object>> mapList = new ArrayList<>();
                        Map<String, Object> sMap = new HashMap<>();
                        sMap.put("discussionId", identify);
                        sMap.put("loginPlatformCode", jyUser.getLoginPlatformCode());
                        sMap.put("personId", jyUser.getPersonid());
                        sMap.put("viewTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
                        mapList.add(sMap);
                        map.put("viewDTOS", mapList);
                        HttpApi.Instanse().getTimService(HttpActions.IM_STATISTICS)
                                .view(map)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseSubscriber<ResponseBody>() {

                                    @Override
                                    public void doOnNext(ResponseBody result) {
                                        if (result != null) {
                                            try {
                                                String rsp = result.string();
                                                JSONObject data = new JSONObject(rsp);
                                                if (data != null && "000000".equals(data.optString("result"))) {
                                                    new AsyncTask<Void, Void, Void>() {
                                                        @Override
                                                        protected Void doInBackground(Void... voids) {
                                                            DataStatisticsDao dao = DbManager.getDaoSession(ChatActivity.this).getDataStatisticsDao();
                                                            DataStatistics dataStatistics = new DataStatistics();
                                                            dataStatistics.setGroupId(identify);
                                                            dataStatistics.setPersonId(jyUser.getPersonid());
                                                            dataStatistics.setLoginPlatformCode(jyUser.getLoginPlatformCode());
                                                            dataStatistics.setCount(1);
                                                            dataStatistics.setType(2);
                                                            dataStatistics.setTime(System.currentTimeMillis());
                                                            dao.insert(dataStatistics);
                                                            return null;
                                                        }
                                                    }.execute();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }
                                });
                    }
                }
            }.execute();

        }
    }

    /**
     * Loads the first cached ClassMessageBean for the group in the background. On the UI thread it
     * replaces setting and refreshes the pause state and header texts. No match leaves setting
     * unchanged.
     */
    private void modifyStatus(final String groupId) {
        new AsyncTask<Void, Void, ClassMessageBean>() {
            @Override
            protected ClassMessageBean doInBackground(Void... strings) {
                ClassMessageBeanDao dao = DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao();
                List<ClassMessageBean> list = dao.queryBuilder().where(ClassMessageBeanDao.Properties.DiscussionId.eq(groupId)).list();
                if (list == null || list.isEmpty()) {
                    return null;
                }
                return list.get(0);
            }

            @Override
            protected void onPostExecute(ClassMessageBean bean) {
                super.onPostExecute(bean);
                if (bean != null) {
                    setting = bean;
                    discussPauseUiChange();
                }
            }
        }.execute();
    }

    /**
     * A reused activity takes the new intent, reads its extras and runs initUI again. Since
     * firstLoad is already false, drawUI skips list creation but clears and reloads the list.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        getParameter();
        initUI();
    }

    @Override
    public void onSoftKeyBoardVisible(boolean visible, int keyboardHeight, int screenHeight) {
        // Scrolls to the end 180 ms after the keyboard appears. Keyboard hides are ignored.
        if (visible && adapter != null && handler != null) {
            handler.sendEmptyMessageDelayed(106, 180);
        }
    }

    @NonNull
    @Override
    public ChatPresenter createPresenter() {
        // Builds the presenter from the same identify, type and 10-character subject rule as
        // initUI, which later reuses it when its identify matches.
        presenter = new ChatPresenter(identify, type, setting == null ? "" : (!EmptyUtils.isEmpty(setting.subject) && setting.subject.length() > 10) ? (setting.subject.substring(0, 10)) : (setting.subject));
        return presenter;
    }
}
