/*
 * Lets the user rename a class member and broadcasts the new name on success. The member id and
 * current name arrive as Intent extras, and the name is prefilled in an edit box. A text watcher
 * keeps the clear button and the Save button in step with the field. Save checks the new text
 * before sending it through ClassManagementManager. A success reply posts a Bundle with the id and
 * new name on the default EventBus, then finishes. The activity result stays RESULT_CANCELED on
 * every exit, so callers learn of a rename from the event, not from onActivityResult.
 */
package net.cylalix.app.eyu.ui.classmanagement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.classmanagement.manager.ClassManagementManager;
import net.cylalix.app.eyu.utils.StringUtil;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassManagementModifyNameActivity extends BaseActivity implements View.OnClickListener{

	private String mMemberId;
	private String mMemberName;
	private EditText et_name;
	private ImageButton clearBtn;
	private TextView btnSave;
	/**
	 * Guards changeName so a second Save tap while a request is in flight sends nothing; OnError
	 * and OnEnd both clear it, so a retry is possible after any reply.
	 */
	private boolean isRequesting = false;
	
	/**
	 * The extra keys "MemberId" and "MemberName" must match the ones initData reads.
	 */
	public static void launchForResult(Activity activity,String memberId,String memberName,int requestCode) {
		Intent intent = new Intent(activity,ClassManagementModifyNameActivity.class);
		intent.putExtra("MemberId", memberId);
		intent.putExtra("MemberName", memberName);
		activity.startActivityForResult(intent,requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_management_modify_name_activity);
		// initData must run before initView, because initView prefills the field from mMemberName.
		initData();
		initView();
		// No other setResult call exists, so the caller always receives RESULT_CANCELED, even
		// after a successful rename.
		this.setResult(RESULT_CANCELED);
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			mMemberId = intent.getStringExtra("MemberId");
			mMemberName = intent.getStringExtra("MemberName"); 
		}
	}
	
	private void initView(){
		//输入姓名
		et_name = (EditText) findViewById(R.id.et_name);
		
		//清空姓名按钮（X）
		clearBtn = (ImageButton) findViewById(R.id.clear);
		
		//保存按钮
		btnSave = (TextView) findViewById(R.id.save);
		
		btnSave.setOnClickListener(this);
		clearBtn.setOnClickListener(this);
		findViewById(R.id.leftBtn).setOnClickListener(this);
		
		// The watcher is attached before setText, so the prefilled name goes through onTextChanged
		// and sets the starting button state; a one-character name, for example, leaves Save
		// disabled.
		et_name.addTextChangedListener(textChangeListener);
		et_name.setText(mMemberName);
		//光标移到文字末尾
		if (mMemberName != null) {
			// Puts the cursor after the prefilled name, e.g. at index 3 for a three-character
			// name.
			et_name.setSelection(mMemberName.length());
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;

		case R.id.save:
			String newname = et_name.getText().toString();
			if(TextUtils.isEmpty(newname)){
				Toast.makeText(getBaseContext(),
						R.string.setting_change_name_empty, Toast.LENGTH_SHORT).show();
				break;
			}else{
				// The comparison ignores case; an unchanged name shows a toast and closes the
				// screen without sending a request.
				if(mMemberName.equalsIgnoreCase(newname)){
					Toast.makeText(getBaseContext(),
							"没有修改姓名", Toast.LENGTH_SHORT).show();
					finish();
					break;
				}
				// Length counts UTF-16 chars, so a seven-character name stops here; the watcher
				// already disables Save under two characters.
				if (newname.length() > 6) {
					Toast.makeText(this, "名字长度不能超过6个", Toast.LENGTH_SHORT).show();
					break;
				}
				// Each failed check breaks out of the switch before changeName, so no request goes
				// out and the screen stays open.
				if (!StringUtil.isChineseByREG(newname)) {
					ToastUtil.showLongToast(this, "请输入中文字符");
					break;
				}
				//关闭软键盘
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_name.getWindowToken(), 0);
				changeName(newname);
			}
			
			break;
		case R.id.clear:
			et_name.setText("");
			break;
		}
	}

	private TextWatcher textChangeListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			// Empty text only grays Save and hides the clear button, leaving Save's enabled state
			// as the last non-empty text set it.
			if (TextUtils.isEmpty(s)) {
				clearBtn.setVisibility(View.GONE);
				btnSave.setTextColor(Color.GRAY);
			} else {
				clearBtn.setVisibility(View.VISIBLE);
				// The two-character threshold drives both the enabled state and the colour, e.g.
				// "A" gives a gray, disabled Save and "AB" an enabled one.
				if (s.length() >= 2) {
					btnSave.setEnabled(true);
					btnSave.setTextColor(0xff01cdb1);
				} else {
					btnSave.setEnabled(false);
					btnSave.setTextColor(Color.GRAY);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	//修改姓名
	private void changeName(final String newMemberName) {
        if(!isRequesting){
            isRequesting = true;
            ClassManagementManager manager = new ClassManagementManager();
            // OnStart shows the loading dialog. The two end callbacks reset the flag and dismiss
            // the dialog before anything else, so the screen is never left blocked.
            manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

                @Override
                public void OnStart() {
                    showDialog();
                }

                @Override
                public void OnError(String error) {
                    isRequesting = false;
                    dismissdialog();
                    modifyFailed("改名失败");
                }

                @Override
                public void OnEnd(String result) {
                    isRequesting = false;
                    dismissdialog();
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject obj = new JSONObject(result);
                            String resultCode = obj.optString("result");
                            // "000000" is the success code. Any other code, an empty body or
                            // a body that cannot be parsed shows the failure toast.
                            if (resultCode != null && resultCode.equals("000000")) {
                                // The event is posted before finish, so subscribers get the new
                                // name while the screen is still closing; the toast can follow
                                // finish because finish only schedules the close.
                                sendModifySuccessMsg(mMemberId,newMemberName);
                                ClassManagementModifyNameActivity.this.finish();
                                ToastUtil.showToast(ClassManagementModifyNameActivity.this, "修改成功");
                            }else{
                                modifyFailed("改名失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            modifyFailed("改名失败");
                        }
                    }else {
                        modifyFailed("改名失败");
                    }
                }
            });
            manager.modifyName(mMemberId, newMemberName);
        }
	}
	
	//发送修改名称成功信息
	private void sendModifySuccessMsg(String memberId,String newMemberName) {
		Bundle bundle = new Bundle();
		// Subscribers tell this event apart by the ACTION_EVENTBUS_TYPE value; "MemberId" and
		// "NewMemberName" carry the payload.
		bundle.putString("ACTION_EVENTBUS_TYPE", "ACTION_MODIFY_NAME_SUCCESS");
		bundle.putString("MemberId",memberId);
		bundle.putString("NewMemberName", newMemberName);
		EventBus.getDefault().post(bundle);
	}
	
	private void modifyFailed(String desc) {
		// An empty or null description falls back to the generic rename-failure text.
		Toast.makeText(this, TextUtils.isEmpty(desc) ? "改名失败" : desc, Toast.LENGTH_SHORT).show();
	}

	private static boolean isChinese(char c) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS 
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
				|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
				|| ub == Character.UnicodeBlock.GENERAL_PUNCTUATION) {
			return true;
		}
		return false;
	}

	
	/**
	 * 有中文字符返回真，没有则返回false
	 */
	public static boolean isChinese(String strName){
		// Returns true at the first char whose Unicode block is listed, so "abc中" is true and an
		// empty string is false. The blocks include punctuation and half-width/full-width forms,
		// so a full-width comma or letter also counts.
		char[] ch = strName.toCharArray();
		for (int i = 0; i < ch.length; i++) {
			char c = ch[i];
			if (isChinese(c)) {
				return true;
			}
		}
		return false;
	}

}
