/*
 * Lets a user join a class by typing a code or scanning a QR code, looks the class up, asks for
 * confirmation, then records the membership in the stored user. Text from the field, the keyboard
 * search action and the scanner all go through joinClassByKey. It sends all-digit codes to the
 * teach-class lookup and 8-character alphanumeric codes to the normal-class lookup. Each lookup
 * opens a dialog whose join button sends the join request; on success the user object stored under
 * "eyu.user" is updated, a server cache clear is started, a success Bundle is posted on EventBus
 * and the activity finishes. Request code 100 links the camera permission check to the scanner's
 * result.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dtr.zbar.scanqr.CaptureZbarActivity;
import com.google.gson.Gson;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import de.greenrobot.event.EventBus;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.NewGroupsBean;
import net.cylalix.app.eyu.entity.NewGroupsInfoBean;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.classmanagement.bean.ClassmanagementJyUserBean;
import net.cylalix.app.eyu.ui.classmanagement.manager.ClassManagementManager;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinClassWithQrActivity extends BaseActivity{
	/**
	 * Camera permission needed before the scanner opens; checkPermissions receives it together
	 * with request code 100.
	 */
	public static final String[] permissions_camera = new String[]{Manifest.permission.CAMERA};


	private LinearLayout mScanLayout;
	private TextView mNext;
	private EditText mClassCodeEditText;
	private TextView mLeftText;
	/**
	 * Set only by joinClassByKey and read later by the lookups, the join requests and
	 * writeJyUserWithNormal. Until joinClassByKey runs again it keeps the last submitted code,
	 * even if the text field has since been edited.
	 */
	private String mClassCode;
	private TextView mTitle;
	/**
	 * Read once here and used only for the user-type check in joinClassByKey; the write methods
	 * read their own fresh copy from storage instead.
	 */
	private JyUser mUser;
	private ImageButton mLeftBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.class_join_view);

		initView();
		// Registering makes onEventMainThread receive posted Bundles; onDestroy unregisters, so
		// the two calls must stay paired.
		EventBus.getDefault().register(this);
	}

	private void initView() {
		mUser = (JyUser) EyuApplication.I.readObject("eyu.user");

		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("加入班级");
		mLeftText = (TextView) findViewById(R.id.leftText);
		mLeftText.setText("返回");
		mLeftText.setVisibility(View.VISIBLE);

		mNext = (TextView) findViewById(R.id.next);
		mNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//手动输入班级密钥进入班级

				joinClassByKey();
				
			}
		});
		mLeftText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mClassCodeEditText = (EditText) findViewById(R.id.search);
		// The keyboard search action does the same as the next button. It returns true only for
		// that action, so other editor actions keep their default handling.
		mClassCodeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					joinClassByKey();
					
					handled = true;
				}
				return handled;
			}

		});
		mScanLayout = (LinearLayout) findViewById(R.id.scan_layout);
		mScanLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Request code 100 is matched in onRequestPermissionsResult,
				// onRequestPermissionsSuccess, onRequestPermissionsFailed and onActivityResult;
				// changing it here means changing it in all four.
				checkPermissions(100, permissions_camera);

			}
		});
		
		mLeftBtn = (ImageButton) findViewById(R.id.leftBtn);
		mLeftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				JoinClassWithQrActivity.this.finish();
			}
		});
	}
	
	private void joinClassByKey() {
		// Empty or all-blank input does nothing at all, with no message. Examples: "123456" goes
		// to the teach lookup; "AB12CD34" goes to the normal lookup; "12345678" also goes to the
		// teach lookup, because the all-digit test runs first; "AB12" gets the format toast.
		mClassCode = mClassCodeEditText.getText().toString().trim();
		if(!TextUtils.isEmpty(mClassCode)) {
			//是否新班级（是的话请求新班级接口），否则走老班级接口
			if(isTeachClass(mClassCode)) {
				getTeachInfo();
			} else if (isNormalClass(mClassCode)){
				// Users whose type is "1" cannot join a normal class and get a toast instead of a
				// lookup.
				if (mUser.getUsertype().equals("1")) {
					Toast.makeText(JoinClassWithQrActivity.this, "不支持加行政班", Toast.LENGTH_SHORT).show();
				} else {
					getClassInfo(mClassCode);
				}
			} else {
				ToastUtil.showToast(JoinClassWithQrActivity.this, "请输入正确的班级编号（纯数字或8位数字和字母)");
			}
		}
	}

	private void getClassInfo(final String classCode) {
		
		// A new manager and listener are built for each lookup. OnStart shows the progress dialog,
		// and both OnError and OnEnd dismiss it, so it always closes whichever way the call ends.
		ClassManagementManager mClassManagementManager = new ClassManagementManager();
		mClassManagementManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>()
		{
			@Override
			public void OnError(String arg0) {
				dismissdialog();
				if (!TextUtils.isEmpty(arg0)) {
					Toast.makeText(JoinClassWithQrActivity.this, arg0,
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void OnStart() {
				showDialog();
			}

			@Override
			public void OnEnd(String arg0) {
				dismissdialog();
				if (TextUtils.isEmpty(arg0)) {
					return;
				}
				try {
					JSONObject rsObj=new JSONObject(arg0);
					String result=rsObj.optString("result");
					String desc=rsObj.optString("desc");
					// Only the result "000000" parses the class bean and opens the confirmation
					// dialog. Any other result shows desc when it is non-empty, and malformed JSON
					// is only printed.
					if(result!=null&&result.equals("000000")){
						ClassmanagementJyUserBean bean = ClassmanagementJyUserBean.paserBean(rsObj);

						showConfirmClassCodeDialog(classCode, bean);

					}else{
						if (!TextUtils.isEmpty(desc)) {
							Toast.makeText(JoinClassWithQrActivity.this, desc,
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
		mClassManagementManager.getClassInfoByCode(classCode);
	
	}

	/**
	 * 显示确认加入班级的窗口
     */
	private void showConfirmClassCodeDialog(String classCode, final ClassmanagementJyUserBean bean) {
		// Cancel only closes the dialog and records an event. Join closes it, sends the join
		// request and records a second event. A third event records that the dialog was shown.
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(this);
		View view = LayoutInflater.from(JoinClassWithQrActivity.this).inflate(R.layout.dialog_join_class_confirm,
				null);
		TextView tv_school = (TextView) view.findViewById(R.id.tv_school);
		TextView tv_class = (TextView) view.findViewById(R.id.tv_class);
		tv_school.setText(bean.getOrganame());
		tv_class.setText(bean.getClassname());

		dialogBuilder.setCustomView(view);
		// Touching outside does not close the dialog, so the user must choose one of the two
		// buttons.
		dialogBuilder.isCancelableOnTouchOutside(false);
		dialogBuilder.withTitle(null).withMessage(null)
				.withDividerColor(null).withButtonLeftText("取消")
				.withButtonRightText("加入")
				.setButtonLeftClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						dialogBuilder.dismiss();
						HashMap<String, String> map = new HashMap<>();
						map.put("type", "action_student_join_class_cancel_to_join");
						UmengEvent.addEvent(JoinClassWithQrActivity.this, "action_student_join_class", map);
					}
				}).setButtonRightClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
				joinClass(bean);
				HashMap<String, String> map = new HashMap<>();
				map.put("type", "action_student_join_class_confirm_to_join");
				UmengEvent.addEvent(JoinClassWithQrActivity.this, "action_student_join_class", map);
			}
		}).show();
		HashMap<String, String> map = new HashMap<>();
		map.put("type", "action_student_join_class_show_classinfo");
		UmengEvent.addEvent(JoinClassWithQrActivity.this, "action_student_join_class", map);
	}

	/**
	 * 显示确认加入active班级的窗口
	 */
	private void showTeachClassConfirmDialog(String classCode, final NewGroupsInfoBean bean) {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(this);
		View view = LayoutInflater.from(JoinClassWithQrActivity.this).inflate(R.layout.dialog_join_class_confirm,
				null);
		TextView tv_school = (TextView) view.findViewById(R.id.tv_school);
		TextView tv_class = (TextView) view.findViewById(R.id.tv_class);
		// Reads element 0 of the list and of its member list. getTeachInfo opens this dialog only
		// after checking that both are non-null and non-empty.
		tv_school.setText(bean.getList().get(0).getMemberList().get(0).getOrgaName());
		tv_class.setText(bean.getList().get(0).getGroupName());

		dialogBuilder.setCustomView(view);
		dialogBuilder.isCancelableOnTouchOutside(false);
		dialogBuilder.withTitle(null).withMessage(null)
				.withDividerColor(null).withButtonLeftText("取消")
				.withButtonRightText("加入")
				.setButtonLeftClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						dialogBuilder.dismiss();
						HashMap<String, String> map = new HashMap<>();
						map.put("type", "action_student_join_class_cancel_to_join");
						UmengEvent.addEvent(JoinClassWithQrActivity.this, "action_student_join_class", map);
					}
				}).setButtonRightClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
				joinTeachClass(bean);
				HashMap<String, String> map = new HashMap<>();
				map.put("type", "action_student_join_class_confirm_to_join");
				UmengEvent.addEvent(JoinClassWithQrActivity.this, "action_student_join_class", map);
			}
		}).show();
		HashMap<String, String> map = new HashMap<>();
		map.put("type", "action_student_join_class_show_classinfo");
		UmengEvent.addEvent(JoinClassWithQrActivity.this, "action_student_join_class", map);
	}

	/**
	 * matches() must cover the whole string, so any non-digit character makes this false; the
	 * empty case is turned away by the guard before the pattern runs.
	 */
	public static boolean isTeachClass(String teachClass) {
		if(TextUtil.isEmpty(teachClass)) {
			return false;
		}
		String regExp = "[0-9]*";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(teachClass);
		return m.matches();
	}

	/**
	 * True only for exactly 8 ASCII letters or digits: "AB12CD34" passes, while "AB12CD3" (7
	 * characters) and "AB12-D34" fail.
	 */
	public static boolean isNormalClass(String teachClass) {
		if(TextUtil.isEmpty(teachClass) ) {
			return false;
		}

		//数字和字母
		String regExp = "[a-zA-Z0-9]*";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(teachClass);

		if (m.matches() && teachClass.length() == 8) {
			return true;
		}
		return false;
	}

	/**
	 * Sends mClassCode, not a code from the bean; the field still holds the code that was looked
	 * up. OnError shows arg0 without checking it for emptiness, unlike the lookup listeners.
	 */
	private void joinClass(final ClassmanagementJyUserBean bean) {

		ClassManagementManager mClassManagementManager = new ClassManagementManager();
		mClassManagementManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>()
		{
			@Override
			public void OnError(String arg0) {
				dismissdialog();
				Toast.makeText(JoinClassWithQrActivity.this, arg0,
						Toast.LENGTH_SHORT).show();

			}

			@Override
			public void OnStart() {
				showDialog();
			}

			@Override
			public void OnEnd(String arg0) {
				dismissdialog();
				if (TextUtils.isEmpty(arg0)) {
					return;
				}
				try {
					JSONObject rsObj=new JSONObject(arg0);
					String result=rsObj.optString("result");
					String desc=rsObj.optString("desc");
					
				
					// On success the stored user is updated before finish(). If the update throws,
					// writeJyUserWithNormal catches the exception, so the activity still closes.
					if(result!=null&&"000000".equals(result)){
						writeJyUserWithNormal(bean);
						
						finish();
					}else{
						Toast.makeText(JoinClassWithQrActivity.this, desc,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
		mClassManagementManager.joinClass(mClassCode);

	}

	/**
	 * 加入teach班级
	 */
	private void joinTeachClass(final NewGroupsInfoBean bean) {

		ClassManagementManager mClassManagementManager = new ClassManagementManager();
		mClassManagementManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>()
		{
			@Override
			public void OnError(String arg0) {
				dismissdialog();
				if (!TextUtils.isEmpty(arg0)) {
					Toast.makeText(JoinClassWithQrActivity.this, arg0,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void OnStart() {
				showDialog();
			}

			@Override
			public void OnEnd(String arg0) {
				dismissdialog();
				if (TextUtils.isEmpty(arg0)) {
					return;
				}
				try {
					JSONObject rsObj=new JSONObject(arg0);
					String result=rsObj.optString("result");
					String desc=rsObj.optString("desc");


					if(result!=null&&"000000".equals(result)){
						writeJyUserWithTeach(bean);

						finish();
					}else{
						Toast.makeText(JoinClassWithQrActivity.this, desc,
								Toast.LENGTH_SHORT).show();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
		// Also uses mClassCode. The success branch below mirrors joinClass, but saves the group
		// through writeJyUserWithTeach.
		mClassManagementManager.joinTeachClass(mClassCode);

	}

	/**
	 * 获取active班级信息
	 */
	private void getTeachInfo() {

		// OnError here only dismisses the progress dialog and shows no message.
		ClassManagementManager mClassManagementManager = new ClassManagementManager();
		mClassManagementManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>()
		{
			@Override
			public void OnError(String arg0) {
				dismissdialog();
			}

			@Override
			public void OnStart() {
				showDialog();
			}

			@Override
			public void OnEnd(String arg0) {
				dismissdialog();
				if (TextUtils.isEmpty(arg0)) {
					return;
				}
				try {
					JSONObject rsObj=new JSONObject(arg0);
					String result=rsObj.optString("result");
					String desc=rsObj.optString("desc");


					if(result!=null&&"000000".equals(result)){
						// An empty list, or a first entry with no members, is treated like a
						// missing "list", since the dialog indexes element 0 of both.
						NewGroupsInfoBean newGroupsInfoBean = rsObj.has("list") ? new Gson().fromJson(arg0, NewGroupsInfoBean.class) : null;
						if (newGroupsInfoBean != null && newGroupsInfoBean.getList() != null && !newGroupsInfoBean.getList().isEmpty()
								&& newGroupsInfoBean.getList().get(0).getMemberList() != null
								&& !newGroupsInfoBean.getList().get(0).getMemberList().isEmpty()) {
							showTeachClassConfirmDialog(mClassCode ,newGroupsInfoBean);
						}else {
							Toast.makeText(JoinClassWithQrActivity.this, "请正确输入班级编号", Toast.LENGTH_SHORT).show();
						}


					}else{
						Toast.makeText(JoinClassWithQrActivity.this, desc,
								Toast.LENGTH_SHORT).show();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
		// The response from this lookup decides whether showTeachClassConfirmDialog opens.
		mClassManagementManager.getTeachClassInfo(mClassCode);

	}

	/**
	 * Called only after the updated user has been saved. The Bundle's "broadcast" value differs
	 * from "update_work_list", so onEventMainThread in this activity ignores its own post.
	 */
	private void sendJoinClassSuccess() {
		ToastUtil.showToast(this, "加入班级成功！");
		Bundle bundle = new Bundle();
		bundle.putString("broadcast", "update_join_class_success");
		EventBus.getDefault().post(bundle);
	}


	/**
	 * EventBus calls methods named onEventMainThread on the main thread for each posted Bundle, so
	 * finish() runs there. Other "broadcast" values and bundles without the key are ignored.
	 */
	public void onEventMainThread(Bundle bundle) {
		if(bundle!=null){
			String broadcast = bundle.getString("broadcast");
			if("update_work_list".equals(broadcast)){
				finish();
			}
		}
	}

	/**
	 * Nothing is written when mClassCode is empty or the bean is null. Any exception in the block
	 * is caught and printed, and then no cache clear or success event happens.
	 */
	private void writeJyUserWithNormal(ClassmanagementJyUserBean bean){
		if(!TextUtil.isEmpty(mClassCode)){

			// Reads a fresh copy from storage rather than the mUser field, so edits are applied to
			// the latest saved state. This local variable hides the field.
			JyUser mUser = (JyUser) EyuApplication.I.readObject("eyu.user");
			if(bean!=null){
				try {
					mUser.setClassid(bean.getClassid());
					mUser.setClassname(bean.getClassname());
					mUser.setOrganame(bean.getOrganame());
					mUser.setAreaCode(bean.getAreaCode());
					mUser.setClassEntitys(bean.getClassEntitys());
					mUser.setGradeList(bean.getGradeList());
					mUser.setGrade(bean.getGrade());
					mUser.setOrgid(bean.getOrgaid());

					// A null list is replaced by a new one, and the new entry is always appended;
					// joining the same code twice adds two entries. Example: code "AB12CD34" with
					// grade 3 adds an entry with classCode "AB12CD34" and grade "3".
					List<ClassEntity> classEntities = mUser.getClassEntities();
					if (classEntities == null) {
						classEntities = new ArrayList<ClassEntity>();
					}

					ClassEntity bean2 = new ClassEntity();
					bean2.setClassCode(mClassCode);
					bean2.setClassId(bean.getClassid());
					bean2.setClassName(bean.getClassname());
					bean2.setGrade(String.valueOf(bean.getGrade()));
					classEntities.add(bean2);
					mUser.setClassEntities(classEntities);

					// Saving must come before clearServiceCache, which reads the stored user again
					// to build its request.
					EyuApplication.I.saveObject(mUser, "eyu.user");
					
					clearServiceCache(bean.getClassid());

                    sendJoinClassSuccess();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	}

	/**
	 * 写入teach班级信息
	 */
	private void writeJyUserWithTeach(NewGroupsInfoBean bean) {
		if(bean!=null){

			JyUser mUser = (JyUser) EyuApplication.I.readObject("eyu.user");
			try {

				// The user's group list is created when null, and the new group is appended
				// without any duplicate check.
				List<NewGroupsBean> newGroupsBeans = mUser.getNewGroupsBeans();
				if (newGroupsBeans == null) {
					newGroupsBeans = new ArrayList<>();
				}
				NewGroupsBean newGroupsBean = new NewGroupsBean();
				// Safe to index because getTeachInfo checked the list before the dialog could
				// start this path.
				NewGroupsInfoBean.ListBean info = bean.getList().get(0);
				newGroupsBean.setGroupMasterId(info.getGroupMasterId());
				// The count arrives as a string. A non-numeric value throws here and is caught
				// below, so nothing is saved and no success event is posted, but the caller still
				// finishes the activity.
				newGroupsBean.setCount(Integer.parseInt(info.getCount()));
				newGroupsBean.setGroupName(info.getGroupName());
				newGroupsBean.setGroupId(info.getGroupId());
				newGroupsBean.setGroupMasterName(info.getGroupMasterName());
				newGroupsBean.setGroupNumber(info.getGroupNumber());

				newGroupsBeans.add(newGroupsBean);

				mUser.setNewGroupsBeans(newGroupsBeans);

				EyuApplication.I.saveObject(mUser, "eyu.user");

				// For a teach class the group id is sent in the "classid" parameter.
				clearServiceCache(info.getGroupId());

				sendJoinClassSuccess();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering after super.onDestroy() stops EventBus from delivering to a destroyed
		// activity.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * 进行权限申请。
	 * 函数默认是检测权限，前提是android系统版本号大于6.0
	 * @param requestCode
	 * @param permissions
	 */
	public void checkPermissions(int requestCode, @NonNull String[] permissions) {

		// On devices older than Android 6.0, or when every permission is already granted, the
		// scanner opens at once with request false. Otherwise the whole array is requested at the
		// first missing permission, and the result arrives in onRequestPermissionsResult.
		if (shouldCheckPermission()) {
			for (String permission : permissions) {
				if (ContextCompat.checkSelfPermission(getActivity(),permission)
						!= PackageManager.PERMISSION_GRANTED) {
					Log.d("Fragment onRequestPermissionsResult request："+ requestCode);
					requestPermissions(permissions, requestCode);
					return;
				}
			}
			onRequestPermissionsSuccess(false, requestCode);
		}else {
			onRequestPermissionsSuccess(false, requestCode);
		}
	}

	/**
	 * 是否需要进行权限申请。
	 * 函数默认是检测权限，前提是android系统版本号大于6.0
	 */
	public boolean shouldCheckPermission(){
		// Build.VERSION_CODES.M is API 23, the first level with runtime permission requests.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 6.0
			return true;
		}else{
			return false;
		}
	}


	public void onRequestPermissionsResult(int permsRequestCode,
										   String[] permissions,
										   int[] grantResults) {

		Log.d("Fragment onRequestPermissionsResult："+permsRequestCode);
		super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
		switch(permsRequestCode){
			case 100:
				// Every returned result must be PERMISSION_GRANTED for the scanner to open; one
				// denial sends the user to onRequestPermissionsFailed.
				boolean storageAccepted = grantResults.length > 0;
				// An empty grantResults means the request was interrupted, so the flag starts
				// false and the scanner does not open.
				for (int grantResult : grantResults) {
					if (grantResult != PackageManager.PERMISSION_GRANTED) {
						storageAccepted = false;
						break;
					}
				}
				if(storageAccepted){
					onRequestPermissionsSuccess(true, permsRequestCode);
				}else {
					onRequestPermissionsFailed(permsRequestCode, grantResults);
				}
				break;
		}
	}

	protected void onRequestPermissionsSuccess(boolean request, int requestCode) {
		switch (requestCode) {
			case 100:
				// The scanner is started for a result with the same request code, and its result
				// is handled in onActivityResult.
				Intent intent = new Intent(getActivity(), CaptureZbarActivity.class);
				startActivityForResult(intent, requestCode);
				break;
		}
	}

	/** The scanner hands back the text it read under "result": it joins as a typed code. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
			// Putting the scanned text into the field lets joinClassByKey handle it exactly like
			// typed input, including trimming and the format checks. A cancelled scan, or a scan
			// with no data, changes nothing.
			mClassCodeEditText.setText(data.getStringExtra("result"));
			joinClassByKey();
		}
	}
	protected void onRequestPermissionsFailed(int requestCode,int[] grantResults) {
		switch (requestCode) {
			case 100:
				// A long toast is the only feedback; the scanner is not opened.
				ToastUtil.showLongToast(getActivity(), R.string.camera_no_permission);
				break;
		}
	}
	public void clearServiceCache(String id) {
		// The request is built from the stored user after the join was saved. It carries the
		// session, platform and person fields plus the given id.
		JyUser mJyUser=(JyUser)EyuApplication.I.readObject("eyu.user");
        HashMap<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
        jsonObject.put("platformCode", mJyUser.getPlatformCode());
        jsonObject.put("usessionid", mJyUser.getUsessionid());
        jsonObject.put("personid", mJyUser.getPersonid());
		jsonObject.put("userType", mJyUser.getUsertype());
		jsonObject.put("classid", id);
		// The request is subscribed on the IO scheduler and is not awaited. Success is ignored and
		// errors are only printed, so a failed cache clear never undoes or blocks the join.
		HttpApi.Instanse().getDeptApi().cacheClearGet(jsonObject)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
	}
}
