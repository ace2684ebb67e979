/*
 * Shows one discussion topic: its publisher, subject, time, an optional voice clip, an image grid,
 * its end time and whether it is open. The topic comes straight from the launching Intent or,
 * given only a group id, from the local greenDAO table or, failing that, from an asynchronous
 * lookup whose result MyHandler posts back to the main thread. initUI runs on the first onResume
 * only, and each path ends in changeUI, which fills the views. Tapping the voice row plays the
 * clip with one reused MediaPlayer and a frame animation; onPause stops both, and onDestroy
 * releases the player and drops pending handler messages.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.EmptyUtils;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import edu.whty.net.article.adpater.CommonAdapter;
import edu.whty.net.article.tools.ViewHolder;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassMessageBeanDao;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.archives.NoScrollGridView;
import net.cylalix.app.eyu.ui.spatial.view.SpatialImagePreviewActivity;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

public class DiscussTopicActivity extends BaseActivity
{
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.subject)
    TextView subject;
    @BindView(R.id.voice_img)
    ImageView voiceImg;
    @BindView(R.id.voice_text)
    TextView voiceText;
    @BindView(R.id.voice_linear)
    RelativeLayout voiceLinear;
    @BindView(R.id.image_linear)
    NoScrollGridView imageLinear;
    @BindView(R.id.head)
    CircleImageView head;
    @BindView(R.id.page_title)
    TextView pageTitle;
    @BindView(R.id.class_name)
    TextView className;
    @BindView(R.id.discuss_type)
    TextView discussType;
    @BindView(R.id.end_time)
    TextView endTime;

    /**
     * Null until initUI takes it from the Intent or the database, or until the lookup callback
     * assigns it.
     */
    ClassMessageBean classMessageBean;
    /**
     * Read from application storage in initUI; changeUI calls getPersonid on it whenever the
     * publisher id is non-empty, so it must be set before changeUI runs.
     */
    JyUser jyUser;

    /**
     * Created only when the database has no matching row; onDestroy sets it back to null so a late
     * lookup callback can tell the screen is gone.
     */
    private MyHandler handler;

    /**
     * Created on the first tap of the voice row and reused for every later tap; released in
     * onDestroy.
     */
    MediaPlayer mediaPlayer;
    /**
     * The voiceImg background, cast on the first tap; started while a clip plays and rewound to
     * frame 0 when playback ends, fails or the screen pauses.
     */
    AnimationDrawable frameAnimatio;

    /**
     * Cleared on the first resume, so returning from the image preview does not reload or rebuild
     * the views.
     */
    private boolean loadFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discuss_topic);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (loadFirst)
        {
            loadFirst = false;
            initUI();
        }
    }

    /**
     * Carries the whole topic, so initUI needs neither the database nor the network.
     */
    public static void launchSelf(Context context, ClassMessageBean classMessageBean)
    {
        Intent intent = new Intent(context, DiscussTopicActivity.class);
        intent.putExtra("classMessageBean", classMessageBean);
        context.startActivity(intent);
    }

    /**
     * Carries only the discussion id; initUI resolves it to a topic.
     */
    public static void launchSelf(Context context, String groupId)
    {
        Intent intent = new Intent(context, DiscussTopicActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    /**
     * Resolves the topic in order: Intent object, then database row by discussion id, then the
     * asynchronous lookup. An empty id ends the screen with a toast before any lookup starts.
     */
    private void initUI()
    {
        jyUser = (JyUser)EyuApplication.I.readObject("eyu.user");
        classMessageBean = (ClassMessageBean) getIntent().getSerializableExtra("classMessageBean");
        if (classMessageBean == null)
        {
            String groupId = getIntent().getStringExtra("groupId");
            if (EmptyUtils.isEmpty(groupId))
            {
                ToastUtil.showToast(this, "讨论组不存在");
                finish();
            }else
            {
                ClassMessageBeanDao classMessageBeanDao = DbManager.getDaoSession(this).getClassMessageBeanDao();
                // Matches on DiscussionId; when several rows match, only the first is shown.
                List<ClassMessageBean> list = classMessageBeanDao.queryBuilder()
                        .where(ClassMessageBeanDao.Properties.DiscussionId.eq(groupId)).list();
                if (list != null && !list.isEmpty())
                {
                    classMessageBean = list.get(0);
                    changeUI(classMessageBean);
                } else
                {
                    // Created here on the main thread in onResume, so it is bound to the main
                    // Looper and the callback's messages are handled there.
                    handler = new MyHandler(this);
                    MainActivity.getClassMessageBeanByGroupId(groupId, new ChatUtils.CallBack<ClassMessageBean>()
                    {
                        @Override
                        public void doNext(ClassMessageBean sessionID)
                        {
                            // Reads the field once, so onDestroy clearing it between the check and
                            // the send cannot lead to a null dereference.
                            MyHandler h = handler;
                            if (h == null)
                            {
                                // The screen was destroyed before the lookup completed.
                                return;
                            }
                            // Message 101 means no such discussion and ends the screen; 102
                            // carries the found topic to changeUI.
                            if (sessionID == null)
                            {
                                h.sendEmptyMessage(101);
                            } else
                            {
                                classMessageBean = sessionID;
                                Message msg = Message.obtain();
                                msg.what = 102;
                                msg.obj = sessionID;
                                h.sendMessage(msg);
                            }
                        }
                    });
                }
            }
        }else {
            changeUI(classMessageBean);
        }
    }

    /**
     * Fills the views from one topic; a null topic leaves them untouched. Called directly from
     * initUI or from MyHandler for message 102.
     */
    public void changeUI(ClassMessageBean item)
    {
        if (item == null) return;
        String sessionId = item.publishId;
        // The avatar URL is the query endpoint followed by the publisher id; a failed load shows
        // the default user icon.
        Glide.with(this).load(HttpActions.QUERYHEADBYID + sessionId)
                .error(R.drawable.ico_user_default).into(head);
        // For someone else's topic the line reads the class name, unless empty or the literal text
        // "null", then four non-breaking spaces, then the publisher name, e.g. "Class
        // 1&nbsp;&nbsp;&nbsp;&nbsp;Teacher". Html.fromHtml turns the entities into spaces. An
        // empty publisher id or the user's own id shows "我发布的".
        if (!EmptyUtils.isEmpty(sessionId)
                && !sessionId.equals(jyUser.getPersonid()))
        {
            String name1 = "";
            if (!EmptyUtils.isEmpty(item.className)
                    && !"null".equals(item.className))
            {
                name1 += item.className + "&nbsp;&nbsp;&nbsp;&nbsp;";
            }
            name1 += item.publishName;
            name.setText(Html.fromHtml(name1));
        } else
        {
            name.setText("我发布的");
        }
        subject.setText(item.subject);
        time.setText(DateUtil.getDateStr(this, item.time));
        if (EmptyUtils.isEmpty(item.voicePath))
        {
            voiceLinear.setVisibility(View.GONE);
        } else
        {
            // Width in dp is 50 plus 2 dp per second of clip: 120 * length / 60, multiplied as a
            // long and cast down after the division. A 7 s clip gives 50 + 14 = 64 dp and a 60 s
            // clip 170 dp; height is fixed at 30 dp.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    DensityUtil.dp2px(this,
                            (int)(50 + 120L * item.voiceLength / 60.0)),
                    DensityUtil.dp2px(this, 30));
            layoutParams.topMargin = DensityUtil.dp2px(this, 15);
            voiceLinear.setLayoutParams(layoutParams);

            voiceLinear.setVisibility(View.VISIBLE);
            voiceText.setText(item.voiceLength + "″");
            voiceImg.setBackgroundResource(R.drawable.left_voice);
            // The tag holds the clip path; onViewClick reads it back to decide what to play.
            voiceLinear.setTag(item.voicePath);
        }
        if (item.getImageArray() != null && item.getImageArray().length > 0)
        {
            // The grid spans the screen width minus 30 dp.
            int mForwardGridWidth = getResources().getDisplayMetrics().widthPixels
                    - DensityUtil.dp2px(this, 30);
            int numColumn = 0;
            // One image gives one column, two give two, and three or more give three.
            if (item.getImageArray().length > 3)
            {
                numColumn = 3;
            } else
            {
                numColumn = item.getImageArray().length;
            }
            // Each cell gets an equal share after 7 dp gaps between columns. With a 1000 px grid,
            // 3 columns and 7 dp = 21 px, that is (1000 - 42) / 3 = 319 px. A single image is as
            // wide as the grid but only half as tall.
            int perWidth = (mForwardGridWidth - (numColumn - 1)
                    * DensityUtil.dp2px(this, 7)) / numColumn;
            imageLinear.setNumColumns(numColumn);
            DiscussTopicAdapter adapter = new DiscussTopicAdapter(perWidth,
                    numColumn == 1 ? perWidth / 2 : perWidth);
            // Final because the click listener captures it, passing all paths and the tapped
            // position to the preview screen.
            final ArrayList<String> list = new ArrayList<String>();
            for (int j = 0; j < item.getImageArray().length; j++)
            {
                list.add(item.getImageArray()[j]);
            }
            adapter.initAdapter(this, R.layout.view_message_image, list);
            imageLinear.setAdapter(adapter);
            imageLinear
                    .setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id)
                        {
                            SpatialImagePreviewActivity.launch(DiscussTopicActivity.this, list, position);
                        }
                    });
            imageLinear.setVisibility(View.VISIBLE);
        } else
        {
            imageLinear.setVisibility(View.GONE);
        }
        //过期时间

        try
        {
            // scheduledEndTime is read as epoch milliseconds. A null or non-numeric value throws
            // NumberFormatException and shows "不限时".
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            endTime.setText("结束时间："+sdf1.format(Long.parseLong(item.scheduledEndTime)));
        } catch (NumberFormatException e)
        {
            endTime.setText("结束时间："+"不限时");
        }
        // Only the string "1" counts as open; any other value, including null, shows the
        // non-public label.
        discussType.setText("1".equals(item.isOpenDiscussion)?"开放式讨论":"非公开讨论");

        // Passes this key to UmengEvent.addDiscussEvent each time changeUI fills the screen.
        UmengEvent.addDiscussEvent(getActivity(),"action_dialog_discuss_theme");
    }

    /**
     * Cancel closes the screen; the voice row plays the path stored in its tag and does nothing
     * when the tag is missing or empty.
     */
    @OnClick({R.id.cancel,R.id.voice_linear})
    public void onViewClick(View v){

        switch (v.getId()){
            case R.id.cancel:
                finish();
                break;
            case R.id.voice_linear:
                if (voiceLinear.getTag() != null)
                {
                    if (!TextUtils.isEmpty(voiceLinear.getTag().toString()))
                    {
                        if (mediaPlayer == null)
                            mediaPlayer = new MediaPlayer();
                        if (frameAnimatio == null)
                            frameAnimatio = (AnimationDrawable)voiceImg
                                    .getBackground();
                        frameAnimatio.start();
                        try
                        {
                            // reset returns the player to idle so a new data source can be set,
                            // whether or not a clip was playing before; each tap therefore plays
                            // from the start.
                            mediaPlayer.reset();
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayer.setLooping(false);
                            mediaPlayer.setDataSource(voiceLinear.getTag()
                                    .toString());
                            // prepareAsync returns at once; playback begins in onPrepared.
                            mediaPlayer.prepareAsync();
                            mediaPlayer
                                    .setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                                    {
                                        @Override
                                        public void onPrepared(MediaPlayer mp)
                                        {
                                            mediaPlayer.start();
                                        }
                                    });
                            mediaPlayer
                                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                                    {
                                        @Override
                                        public void onCompletion(MediaPlayer mp)
                                        {
                                            // At the end of the clip the animation is also stopped
                                            // and rewound to its first frame.
                                            mediaPlayer.stop();
                                            frameAnimatio.stop();
                                            frameAnimatio.selectDrawable(0);
                                        }
                                    });
                        } catch (IOException e)
                        {
                            e.printStackTrace();
                            frameAnimatio.stop();
                            frameAnimatio.selectDrawable(0);
                            ToastUtil.showToast(this, "语音播放失败");
                        }
                    }
                }

                break;
        }
    }

    /**
     * Sizes every grid cell to the width and height passed from changeUI before loading its image.
     */
    class DiscussTopicAdapter extends CommonAdapter<String>
    {

        private int height;

        private int width;

        public DiscussTopicAdapter(int width, int height)
        {
            this.width = width;
            this.height = height;
        }

        @Override
        protected void fillData(final ViewHolder helper, final int position)
        {
            // Fixed layout params on the cell root make every cell exactly width by height,
            // whatever the image's own size.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    width, height);
            FrameLayout frameLayout = (FrameLayout)helper.getView(R.id.root);
            frameLayout.setLayoutParams(params);
            ImageView imageView = (ImageView)helper
                    .getView(R.id.showImage);
            loadImageByImageLoader(dataList.get(position), imageView);
        }

    }

    /**
     * Loads one image with the application's default options. Only a failure has an effect: it
     * shows a toast chosen by the failure type.
     */
    private void loadImageByImageLoader(String url, ImageView mImageView)
    {
        ImageLoader.getInstance().displayImage(url,
                mImageView, EyuApplication.defaultOptions(), new ImageLoadingListener()
                {
                    @Override
                    public void onLoadingStarted(String imageUri, View view)
                    {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason)
                    {
                        // Maps each FailReason type to a user message.
                        String message = null;
                        switch (failReason.getType())
                        {
                            case IO_ERROR:
                                message = "下载错误";
                                break;
                            case DECODING_ERROR:
                                message = "图片无法显示";
                                break;
                            case NETWORK_DENIED:
                                message = "网络有问题，无法下载";
                                break;
                            case OUT_OF_MEMORY:
                                message = "图片太大无法显示";
                                break;
                            case UNKNOWN:
                                message = "未知的错误";
                                break;
                        }
                        Toast.makeText(DiscussTopicActivity.this, message,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                    {
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view)
                    {
                    }
                });
    }

    /**
     * Stops audio and the animation when the screen leaves the foreground; the player is kept, and
     * the next tap resets it before playing again.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        if (mediaPlayer != null)
        {
            mediaPlayer.stop();
        }
        if (frameAnimatio != null)
        {
            frameAnimatio.stop();
            frameAnimatio.selectDrawable(0);
        }
    }

    /**
     * Releases the player and drops any queued 101 or 102 messages. Clearing the handler makes a
     * later lookup callback return early.
     */
    @Override
    protected void onDestroy()
    {
        if (mediaPlayer != null)
        {
            mediaPlayer.release();
        }
        if (frameAnimatio != null)
        {
            frameAnimatio.stop();
            frameAnimatio.selectDrawable(0);
        }
        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    /**
     * Holds the activity weakly, so a queued message does not keep a destroyed screen in memory.
     */
    static class MyHandler extends Handler
    {
        private WeakReference<Activity> reference;

        public MyHandler(Activity activity)
        {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            DiscussTopicActivity activity = (DiscussTopicActivity)reference.get();
            switch (msg.what)
            {
                case 101:
                    ToastUtil.showToast(activity, "讨论组不存在");
                    activity.finish();
                    break;
                case 102:
                    // Message 102 without a ClassMessageBean is treated like 101: toast and
                    // finish.
                    if (msg.obj != null && msg.obj instanceof ClassMessageBean)
                    {
                        activity.changeUI((ClassMessageBean)msg.obj);
                    } else
                    {
                        ToastUtil.showToast(activity, "讨论组不存在");
                        activity.finish();
                    }
                    break;
            }
        }
    }

}
