/*
 * Shows the invitation screen for one class, passed in the launching intent as "classBean", and
 * for the signed-in user, read from the application's stored "eyu.user" object. onCreate first
 * builds the share title, the share text and the join link. initUI then binds the rows, registers
 * the WeChat API, and shows the add-member and create-class rows depending on the user. Every row
 * goes through onClick: the QQ and WeChat rows share the same title, text, link and image, and the
 * other rows start screens that receive the class object. buildShareUrl has to run before initUI
 * because it loads mJyUser, which initUI reads.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.classmanagement.ClassManagementAddMemberByTeacherActivity;
import net.cylalix.app.eyu.ui.classmanagement.ClassQrCodeInfoActivity;
import net.cylalix.app.eyu.ui.gateway.ShareDialog;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragment;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ImageUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

public class MemberInvitationActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView mTitle;
	private TextView mLeftText;
	
	private LinearLayout wxLayout;
	private LinearLayout qqLayout;
	private LinearLayout noticeLayout;
	private RelativeLayout codeLayout;
	private RelativeLayout phoneLayout;
	private RelativeLayout addLayout;
	private RelativeLayout createLayout;
	private View create_dividerLine;
	private View divider_addLine;
	/**
	 * Signed-in user, loaded in buildShareUrl; initUI, isMaster, the SMS text and the create-class
	 * row all read it.
	 */
	private JyUser mJyUser;
	private ClassEntity mClassBean;
	/**
	 * Invitation link sent to QQ and WeChat; it is set only in buildShareUrl.
	 */
	private String mJoinUrl;
	private String mShareTitle;
	private String mShareContent;
	
	//wx
	private IWXAPI api;
	private static int MSG_CODE = 666;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_member_invitation_view);
		if (getIntent()!=null) {
			// The title built next and buildShareUrl both dereference this object, so the intent
			// must carry a "classBean" extra.
			mClassBean = (ClassEntity) getIntent().getSerializableExtra("classBean");
			mShareTitle = "邀请你加入" + getString(R.string.app_name)+mClassBean.getClassName();
			mShareContent = "我在"+getString(R.string.app_name)+"上组建了班级，快来加入班级吧！";
			// Must run before initUI, since it is what loads mJyUser.
			buildShareUrl();
		}
		
		initUI();
		UmengEvent.addClassEvent(this, "action_class_invite");
	}
	/**
	 * Chooses the join page by the length of the class code. A six-character code such as "123456"
	 * gives addGroupView with groupId set to the class id and orgaId set to the user's org id. Any
	 * other length gives addClassView with classId. Both links carry the user's login platform
	 * code, platform code, person id and a fixed headCode.
	 */
	private void buildShareUrl(){
		mJyUser = (JyUser)EyuApplication.I.readObject("eyu.user");
		String classCode = mClassBean.getClassCode();
		// The class code must be non-null; its length alone decides which page is used.
		if (classCode.length() == 6) {
			mJoinUrl = HttpActions.EDU_MESSAGER+"invite/addGroupView?loginPlatformCode="+mJyUser.getLoginPlatformCode()+"&platformCode="+mJyUser.getPlatformCode()+"&personId="+mJyUser.getPersonid()+"&groupId="+mClassBean.getClassId()+"&orgaId="+mJyUser.getOrgid()+"&headCode=neimeng";
		}else {
			mJoinUrl = HttpActions.EDU_MESSAGER+"invite/addClassView?loginPlatformCode="+mJyUser.getLoginPlatformCode()+"&platformCode="+mJyUser.getPlatformCode()+"&personId="+mJyUser.getPersonid()+"&classId="+mClassBean.getClassId()+"&headCode=neimeng";
		}
	}
	
	private void initUI()
	{
		//以下内容为标题栏
		mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("成员邀请");
        
        mLeftText = (TextView) findViewById(R.id.leftText);
        mLeftText.setText("返回");
        mLeftText.setVisibility(View.VISIBLE);
        // The text button and the image button beside it both just finish the screen.
        mLeftText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        ImageButton backBtn = (ImageButton) findViewById(R.id.leftBtn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        //以下内容为页面内容view
        divider_addLine = findViewById(R.id.divider_add);
        create_dividerLine = findViewById(R.id.create_divider_line);
        qqLayout = (LinearLayout) findViewById(R.id.qq_layout);
        wxLayout = (LinearLayout) findViewById(R.id.wx_layout);
        noticeLayout = (LinearLayout) findViewById(R.id.invitation_layout);
        codeLayout = (RelativeLayout) findViewById(R.id.code_layout);
        phoneLayout = (RelativeLayout) findViewById(R.id.phone_layout);
        addLayout = (RelativeLayout) findViewById(R.id.add_layout);
        createLayout = (RelativeLayout) findViewById(R.id.create_layout);
        
        qqLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
        codeLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        addLayout.setOnClickListener(this);
        createLayout.setOnClickListener(this);
        // Registers the app id with the WeChat client so that later shareWX calls through api can
        // send requests.
        api = WXAPIFactory.createWXAPI(this, getString(R.string.weixin_appId), true);
    	api.registerApp(getString(R.string.weixin_appId));
        // The add-member row and its divider appear only when the user is the head teacher and
        // selectedClassType is 0; otherwise they keep their layout visibility.
        if (isMaster() && mClassBean.selectedClassType == 0) {
        	addLayout.setVisibility(View.VISIBLE);
        	divider_addLine.setVisibility(View.VISIBLE);
		}
        // The create-class row and its divider are shown only for user type "1"; getUsertype must
        // not return null here.
        if (mJyUser.getUsertype().equals("1")) {
        	create_dividerLine.setVisibility(View.VISIBLE);
        	createLayout.setVisibility(View.VISIBLE);
        }
	}
	
	/**
	 * The check runs equals on the user's person id, so a null person id throws, while a null
	 * headTeacherId just gives false.
	 */
	public boolean isMaster(){
		return mJyUser.getPersonid().equals(mClassBean.headTeacherId);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Maps each row id to its action. The notice, QR-code and add-member screens all receive
		// the same mClassBean, and the WeChat row always passes type 1, a chat share.
		switch (v.getId()) {
		case R.id.qq_layout:
			shareQQ();
			break;
		case R.id.wx_layout:
			shareWX(1);
			break;
		case R.id.invitation_layout:
			Intent intent3 = new Intent(getActivity(), SchoolNoticeActivity.class);
			intent3.putExtra("classBean", mClassBean);
			startActivity(intent3);
			break;
			
		case R.id.code_layout:
			Intent intent = new Intent(getActivity(), ClassQrCodeInfoActivity.class);
			intent.putExtra("classBean", mClassBean);
			startActivity(intent);
			break;
			
		case R.id.phone_layout:
			gotoSmsPage();
			break;
		case R.id.add_layout:
			ClassManagementAddMemberByTeacherActivity.launch(getActivity(),mClassBean.getClassCode(),mClassBean);
			break;
			
		case R.id.create_layout:
			// Opens the fixed createClassUrl in the in-app browser, passing along the user and a
			// page title.
			MainNewFragment.enterX5Broaser(MemberInvitationActivity.this, createClassUrl,mJyUser,"如何创建班级",null);
			break;

		default:
			break;
		}
	}

	/**
	 * Opens the SMS composer with no recipient ("smsto:" with an empty address). The body holds
	 * the teacher's name, the class name, the class code, the app name and a download link built
	 * from this app's package name. "sms_body" is the extra that messaging apps read as the
	 * prefilled text.
	 */
	private void gotoSmsPage(){
		Uri smsToUri = Uri.parse ("smsto:");
		Intent intent = new Intent (Intent.ACTION_SENDTO, smsToUri);
		String content = mJyUser.getName()+"老师发来消息："+"邀请你加入"+mClassBean.getClassName()+",班级编号："+mClassBean.getClassCode()+"，请及时打开"+getString(R.string.app_name)+"APP查看并加入哦！APP下载地址：http://android.myapp.com/myapp/detail.htm?apkName="+getPackageName()+"&ADTAG=mobile";
		intent.putExtra ("sms_body", content);
		startActivity(intent);
	}
	
	 /**
	  * Stops with a toast when no QQ client is installed. The listener has empty bodies, so
	  * success, failure and cancel give the user no feedback.
	  */
	 private void shareQQ() {
	    	Platform qq = ShareSDK.getPlatform (QQ.NAME);
	    	boolean installed = qq.isClientValid();//该平台客户端是否安装检测
	    	if(!installed){
	    		Toast.makeText(this, "请安装QQ客户端", Toast.LENGTH_SHORT).show();
	    		return;
	    	}
	    	Platform.ShareParams sp = new Platform.ShareParams();
	        sp.setTitle(mShareTitle);
	        // The title URL is the link QQ opens when the shared item is tapped.
	        sp.setTitleUrl(mJoinUrl);

	        sp.setImageUrl(ShareDialog.shareImageurl);
	        sp.setText(mShareContent);
	       
	        qq.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
				}
				
				@Override
				public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				}
				
				@Override
				public void onCancel(Platform arg0, int arg1) {
				
				}
			});
	        qq.share(sp);
	    }

		/**
		 * Type 1 sends to a chat session and type 2 to the timeline; any other value leaves
		 * req.scene at its default.
		 */
		private void shareWX(final int type) {
			if (!api.isWXAppInstalled()) {
				Toast.makeText(this, "您没有安装微信客户端!", Toast.LENGTH_LONG).show();
				return;
			}
			// This version check runs only for timeline shares. A WeChat install below the
			// timeline-capable API version stops a timeline share here.
			if (type == 2 && api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
				Toast.makeText(this, "您的微信版本不支持朋友圈!", Toast.LENGTH_LONG).show();
				return;
			}
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = mJoinUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = mShareTitle;
			msg.description = mShareContent;
			// Loads the share image synchronously, so the click waits until the loader returns; a
			// null result sends the message without a thumbnail.
			Bitmap bmp = ImageLoader.getInstance().loadImageSync(ShareDialog.shareImageurl);//图片路径
			if (bmp!=null) {
				// Scales the image to 150 by 150 pixels, then recycles the full-size source, which
				// is not used again.
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
				bmp.recycle();
				byte[] data = ImageUtil.bmpToByteArray(thumbBmp, true);
				// The thumbnail is attached only when its encoded size is under 30 KB (30720
				// bytes); a larger one is dropped and the message is still sent.
				if (data.length<30*1024) {
					msg.thumbData = data;
				}
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds gives each request its own transaction string.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			if (type == 1) {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else if (type == 2) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			api.sendReq(req);
		}
		
		/**
		 * 创建班级入口url
		 */
		private String createClassUrl = "https://mp.weixin.qq.com/s?__biz=MzU1NzcxNjA3MQ==&mid=100000036&idx=3&sn=a60d9705f790f048711c6fd33d39acd5&scene=19#wechat_redirect";
		
		/**
		 * Lowest WeChat API level that allows timeline shares; shareWX compares it against
		 * getWXAppSupportAPI.
		 */
		private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;//朋友圈
		
}
