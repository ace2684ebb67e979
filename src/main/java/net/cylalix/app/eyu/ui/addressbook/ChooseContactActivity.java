/*
 * Lets the user pick who receives a shared file or resource: a list of recent one-to-one
 * conversations, buttons that open the contact and group pickers, and a search popup over the
 * local contact database. Launch extras and onNewIntent supply the file path (`fileUri`), the
 * resource (`resourcesBean`) and the goods item. Each tap path uses these to choose between a file
 * share dialog, a resource share dialog or opening a group chat. Creating a multi-person group
 * runs through `SelectManager` and `AddressBookUtil`, and its result comes back as an EventBus
 * `Bundle` that onEventMainThread turns into the matching share. A local broadcast and `editType`
 * drive the selected-count label in the search popup.
 */
package net.cylalix.app.eyu.ui.addressbook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cylalix.app.ui.BaseActivity;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import com.tencent.imsdk.TIMConversationType;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.ContactDao;
import net.cylalix.app.eyu.db.DaoSession;
import net.cylalix.app.eyu.db.Group;
import net.cylalix.app.eyu.db.GroupDao;
import net.cylalix.app.eyu.db.HistoryDao;
import net.cylalix.app.eyu.db.MessageDao;
import net.cylalix.app.eyu.db.User;
import net.cylalix.app.eyu.db.UserDao;
import net.cylalix.app.eyu.entity.ContactAll;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.MessageHistoryItem;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.AddressBookManager;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.contact.GroupActivity;
import net.cylalix.app.eyu.ui.contact.MessageHistoryActivity;
import net.cylalix.app.eyu.ui.contact.adapter.SearchAdapter;
import net.cylalix.app.eyu.ui.contact.share.ShareUtils;
import net.cylalix.app.eyu.tim.timApp.ui.ChatActivity;
import net.cylalix.app.eyu.ui.netdisk.NetdiskUploadManager;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.tabspec.bean.Goods;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.CustomEmptyView;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

import org.json.JSONArray;
import org.json.JSONObject;

 /**
  * Registered with `SelectManager` for its whole life and listens on EventBus, so onDestroy must
  * undo both along with the broadcast receiver.
  */
 public class ChooseContactActivity extends BaseActivity implements  View.OnClickListener {
	
	private LayoutInflater mInflater;
	private ImageButton mLeftBtn;
	private TextView mNewContact;
	private TextView mGroup;
	private View mUpload2Spatial;
	private View mUpload2Resource;
	private TextView mTitle;

	private JyUser mUser;

	/**
	 * Local file path to share, or empty when a resource is being shared instead; a "file:" URI is
	 * reduced to its path in onCreate so that `new File(fileUri)` works later.
	 */
	private String fileUri;
	private List<Contact> mOftenUserList;
	private LinearLayout mOften_recommend_layout;
	
	private List<net.cylalix.app.eyu.db.Message> mSearchessages;
	private List<Contact> mContacts;
	/**
	 * Rows loaded by OftenUsedContactTask; stays null until that task finishes, and
	 * buildOftenContactLayout iterates it.
	 */
	List<net.cylalix.app.eyu.db.Message> hList;
	private List<String> mChatTypeList;
	private List<Group> mGroups;
	private List<MessageHistoryItem> mHistoryItems;

	private UserDao mUserDao;
	private MessageDao mMessageDao;
	private ContactDao mContactsDao;
	private GroupDao mGroupsDao;
	private HistoryDao mHistoryDao;
	private DaoSession mDaoSession;

	private String mKeySearchWord;
	private EditText mEditText;
	private PopupWindow mPopupWindow;
	private ImageButton mRightIcon;
	private PinnedSectionListView mHeaderListView;
	private InputMethodManager imm;

	/**
	 * True while the search box has text; the right icon only clears the box when this is set.
	 */
	private boolean isClear = false;
	private RelativeLayout mTip;
	private ScrollView mScroll_view;
	/**
	 * Positions in `adapterList` of the header and "more/collapse" marker strings, handed to
	 * SearchAdapter together with the list.
	 */
	private List<Integer> sectionPos;
	private CustomEmptyView mCustomEmptyView;
	private TextView tv_count_search;
	private Button btn_ok_search;
	View rl_check;
	/**
	 * Mixed search rows: String markers ("1", "2", "3", "加载更多", "收起") followed by Contact, Group
	 * or MessageHistoryItem entries; item clicks index straight into it, so it must match the
	 * adapter's data.
	 */
	private List<Object> adapterList;
	/**
	 * Defaults to 2 and is changed only by onNewIntent; the receiver updates the count label only
	 * when it is 1.
	 */
	int editType=2;
	boolean checkTitle=false;
	/**
	 * Scrolls the page back to the top; onResume posts to it with a one second delay so the scroll
	 * runs after layout has settled.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mScroll_view != null) {
				mScroll_view.fullScroll(View.FOCUS_UP);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// From API 33 a runtime receiver must state whether it is exported, so the flag is passed
		// there; older versions instead guard the receiver with a package-scoped permission
		// string.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, new IntentFilter("com.cylalix.REFRESH_COUNT"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, new IntentFilter("com.cylalix.REFRESH_COUNT"), getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
		// Extras are read before initDB and initView because initView decides button visibility
		// from `resourcesBean`.
		setContentView(R.layout.address_book_choose_contact_view);
		if (getIntent() != null) {
			fileUri = getIntent().getStringExtra("imageUri");
			resourcesBean = (ResourcesBean) getIntent().getSerializableExtra("resourceBean");
			checkTitle=getIntent().getBooleanExtra("checkTitle",false);
			goods=(Goods) getIntent().getSerializableExtra("goods");
		}
		if(!TextUtils.isEmpty(fileUri)){
		// A "file:" URI is turned into a plain path; if it does not parse, the original string is
		// kept and only the stack trace is printed.
		if (fileUri.startsWith("file")) {
			try {
				URI fUri = new URI(fileUri);
				fileUri = fUri.getPath();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
		}
		initDB();
		initView();
		SelectManager.addActivity(this);
		EventBus.getDefault().register(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only `editType`, `fileUri` and `resourcesBean` are refreshed here; `checkTitle` and
		// `goods` keep their values from onCreate.
		editType=intent.getIntExtra("editType",2);
		fileUri = intent.getStringExtra("imageUri");
		resourcesBean = (ResourcesBean) intent.getSerializableExtra("resourceBean");
		// Rebuilding runs both loaders again and replaces the search lists with empty ones.
		initDB();
		initView();
		// The activity is already registered from onCreate, and EventBus rejects a second
		// registration of the same subscriber, so the check is needed.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
	
	public int getEditType() {
		return editType;
	}

	/**
	 * Fetches the DAOs from the application-wide session and gives every search list a new empty
	 * instance, dropping results of any earlier search.
	 */
	private void initDB() {
		mDaoSession = EyuApplication.I.getDaoSession();
		mContactsDao = mDaoSession.getContactDao();
		mMessageDao = mDaoSession.getMessageDao();
		mGroupsDao = mDaoSession.getGroupDao();
		mUserDao = mDaoSession.getUserDao();
		mHistoryDao = mDaoSession.getHistoryDao();

		mSearchessages = new ArrayList<net.cylalix.app.eyu.db.Message>();
		mContacts = new ArrayList<Contact>();
		mGroups = new ArrayList<Group>();
		mHistoryItems = new ArrayList<MessageHistoryItem>();
		sectionPos = new ArrayList<Integer>();
		adapterList = new ArrayList<Object>();
	}

	private boolean isChatMsg(int type) {
		// `Arrays.binarySearch` only works on a sorted array, so these values must stay in
		// ascending order; for example 8 is found at index 3 and 5 returns a negative insertion
		// point.
		int[] chatType = new int[] { 0, 1, 2, 8, 17, 18, 82, 254 };
		return Arrays.binarySearch(chatType, type) >= 0;
	}

	private void initView() {
		// Read from the application's stored object; ContactTask later calls
		// `mUser.getPersonid()`, so it must be present before the loaders run.
		mUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		mInflater = LayoutInflater.from(this);
		mNewContact = (TextView) findViewById(R.id.con_choose_new_contact);
		mGroup = (TextView) findViewById(R.id.con_choose_new_group);
		mUpload2Spatial = findViewById(R.id.con_upload_to_spatial);
		mUpload2Resource = findViewById(R.id.con_upload_to_resource);
		mCustomEmptyView = (CustomEmptyView) findViewById(R.id.empty_layout);
		mCustomEmptyView.setOnLoadListener(new CustomEmptyView.OnLoadListener() {
			@Override
			public void onLoad() {
				new ContactTask().execute();
			}
		});

		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("选择接收人");
		mOften_recommend_layout = (LinearLayout) findViewById(R.id.often_recommend_layout);
		mScroll_view = (ScrollView) findViewById(R.id.scroll_view);
		mLeftBtn = (ImageButton) findViewById(R.id.leftBtn);
		mLeftBtn.setVisibility(View.VISIBLE);
		mNewContact.setOnClickListener(this);
		mGroup.setOnClickListener(this);
		mUpload2Spatial.setOnClickListener(this);
		mUpload2Resource.setOnClickListener(this);
		mLeftBtn.setOnClickListener(this);
		// The upload-to-space entry shows only when a resource is present and its type is not 1, 2
		// or 3; the upload-to-collection entry shows only for file shares.
		if(resourcesBean==null||resourcesBean.getResourceType()==1||resourcesBean.getResourceType() == 2||resourcesBean.getResourceType() == 3){
			mUpload2Spatial.setVisibility(View.GONE);
		}
		if(resourcesBean!=null){
			mUpload2Resource.setVisibility(View.GONE);
		}

		// Both visitor kinds get an explanatory empty view with no search bar, and neither loader
		// is started for them.
		if(UserType.VISITOR.toString().equals(EyuPreference.I().getUserType())){
			mCustomEmptyView.setText(R.string.nopermission_teacher);
			mCustomEmptyView.setVisibility(View.VISIBLE);
			mCustomEmptyView.setImage(R.drawable.teacher_visitor);
			findViewById(R.id.contact_search).setVisibility(View.GONE);
		}else if(UserType.PVISITOR.toString().equals(EyuPreference.I().getUserType())) {
			mCustomEmptyView.setVisibility(View.VISIBLE);
			mCustomEmptyView.setText(R.string.nopermission_parent);
			mCustomEmptyView.setImage(R.drawable.pvisitor_emptyview);
			findViewById(R.id.contact_search).setVisibility(View.GONE);
		}else {
			findViewById(R.id.message_search_RelativeLayout).setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {

					// 设置View动画
					TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -mTitle.getHeight());
					animation.setDuration(150);
					animation.setFillAfter(true);
					animation.setAnimationListener(new Animation.AnimationListener() {
						public void onAnimationStart(Animation animation) {
						}
						public void onAnimationRepeat(Animation animation) {
						}
						public void onAnimationEnd(Animation animation) {
							showPopupWindow(); // 显示PopupWindow
						}
					});
					getRootView(ChooseContactActivity.this).startAnimation(animation);
				}
			});
			// 加载通讯录
			new ContactTask().execute();
			// 加载常用人
			new OftenUsedContactTask().execute();
		}


	}

	/**
	 * Fires on every resume, including the first, so the page is scrolled to the top one second
	 * after it becomes visible.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		handler.sendEmptyMessageDelayed(0, 1000);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.con_choose_new_contact) {
			Intent intent = new Intent(this, AddressBookActivity.class);
			// Without a file path, the literal marker "resourcesBean" goes in the "fileUri" extra
			// and the bean travels in its own extra; the group picker below is called the same
			// way.
			if(TextUtils.isEmpty(fileUri)){
				intent.putExtra("fileUri", "resourcesBean");
				intent.putExtra("resourcesBean", resourcesBean);
			}else{
				intent.putExtra("fileUri", fileUri);
			}
			
			// The contact picker is opened with editType 2 and shareType 0, the group picker with
			// editType 0 and shareType 1.
			intent.putExtra("editType", 2);
			intent.putExtra("shareType", 0);
			startActivity(intent);
		} else if (v.getId() == R.id.con_choose_new_group) {
			Intent intent = new Intent(this, GroupActivity.class);
			if(TextUtils.isEmpty(fileUri)){
				intent.putExtra("fileUri", "resourcesBean");
				intent.putExtra("resourcesBean", resourcesBean);
			}else{
				intent.putExtra("fileUri", fileUri);
			}
			intent.putExtra("editType", 0);
			intent.putExtra("shareType", 1);
			startActivity(intent);
		} else if (v.getId() == R.id.con_upload_to_spatial) {
			Intent intent = new Intent(this, ChooseResourcePublishActivity.class);
			intent.putExtra("resourcesBean",resourcesBean);
			startActivity(intent);
			finish();
		} else if (v.getId() == R.id.con_upload_to_resource) {
			// Only a file share can be queued for upload; with an empty path the tap does nothing
			// and the screen stays open.
			if (!TextUtils.isEmpty(fileUri)) {
				NetdiskUploadManager.instance().addUploadFile(new File(fileUri));
				ToastUtil.showToast(this, "正在收藏...");
				finish();
			}
		} else if (v.getId() == R.id.leftBtn) {
			finish();
		}

	}

	/**
	 * Fetches frequently used contacts from the server and, on result code "000000" with a
	 * non-empty "tops" array, marks them in SelectManager and rebuilds the recent layout; any
	 * parse exception is swallowed, leaving the layout as it was.
	 */
	private void loadOftenUsedContact() {
		AddressBookManager addressBookManager = new AddressBookManager();
		addressBookManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

			@Override
			public void OnStart() {
			}

			@Override
			public void OnError(String error) {
			}

			@Override
			public void OnEnd(String result) {
				Log.d("T9", " get often result = " + result);
				try {
					if (!TextUtils.isEmpty(result)) {
						JSONObject jsonObject = new JSONObject(result);
						String resultCode = jsonObject.optString("result");
						if (resultCode != null && resultCode.equals("000000")) {
							JSONArray friendList = jsonObject.optJSONArray("tops");
							if (friendList.length() > 0) {
								mOftenUserList = AddressBookManager.paserOftenContactList(result);
								if (mOftenUserList != null && mOftenUserList.size() > 0) {
									SelectManager.setAllSelected(mOftenUserList);
									buildOftenContactLayout();
								}
							}
						}
					}
				} catch (Exception e) {

				}

			}
		});

		addressBookManager.getOftenContactList();
	}

	/**
	 * Clears the recent area and adds one vertical row per entry of `hList`, so calling it before
	 * `hList` is loaded would fail on the null list.
	 */
	private void buildOftenContactLayout() {
		mOften_recommend_layout.removeAllViews();
		LinearLayout.LayoutParams _childLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < hList.size();i++) {
			LinearLayout _lineLayout = createChildExtraLayout();
			View _col_0 = createContactItemView(hList.get(i));
			if (_col_0 != null) {
				_lineLayout.addView(_col_0, _childLp);
			}
			mOften_recommend_layout.addView(_lineLayout, _childLp);
		}
	}

	/**
	 * 创建联系人的容器布局Layout
	 */
	private LinearLayout createChildExtraLayout() {
		LinearLayout _childExtraLayout = new LinearLayout(this);
		LinearLayout.LayoutParams _lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		_childExtraLayout.setLayoutParams(_lp);
		_childExtraLayout.setOrientation(LinearLayout.VERTICAL);
		return _childExtraLayout;
	}

	/**
	 * 创建联系人item ，注意：这里只是简单加了个包含，具体方法要跟父布局一致(absolutelayout,linearlayout,relativelayout
	 * .....都是不一样的)
	 */
	private View createContactItemView(final net.cylalix.app.eyu.db.Message contact) {
		View view = mInflater.inflate(R.layout.add_often_contact_item, null);
		RoundedImageView _icon = (RoundedImageView) view.findViewById(R.id.icon);
		TextView _name = (TextView) view.findViewById(R.id.name);
		TextView v = (TextView) view.findViewById(R.id.icon_name);

		RelativeLayout root = (RelativeLayout) view.findViewById(R.id.contact_root);

		_name.setText(contact.getToName());
		String _iconUri = "";

		// Starts from the message's own open flag; for a group entry the locally stored Group's
		// flag replaces it and picks one of the two group icons.
		boolean isOpen=contact.getIsOpen();
		String toId=contact.getToId();
		if (contact.getIsGroup() == 0) {
			_iconUri = HttpActions.QUERYHEADBYID + contact.getToId();
		} else {
			QueryBuilder<Group> gQb = mGroupsDao.queryBuilder();
			gQb.where(GroupDao.Properties.GroupId.eq(toId));
			Group g = gQb.unique();
			if (g != null) {
				isOpen=g.getIsOpen();
				// A group entry with no name takes the stored group's name and also writes it back
				// into the message object.
				if(TextUtils.isEmpty(contact.getToName())){
					contact.setToName(g.getGroupName());
					_name.setText(contact.getToName());
				}
			}
			if(isOpen){
				_iconUri = "drawable://contanct_group";
			}else{
				_iconUri = "drawable://ico_group";
			}
		}
		ImageLoader.getInstance().displayImage(_iconUri, _icon, displayOptions());

		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Converts the history entry into a Contact so ShareUtils can be called with the
				// same types as from the search list.
				Contact smsContetn=new Contact();
				smsContetn.setIsGroup(contact.getIsGroup());
				smsContetn.setId(contact.getId());
				smsContetn.setPersonId(contact.getToId());
				smsContetn.setName(contact.getToName());
				// A single person goes through the list form of ShareUtils; a group is passed as
				// one Contact, which is the form the group branch uses.
				if (smsContetn.getIsGroup() == 0) {
					ArrayList<Contact> contacts = new ArrayList<Contact>();
					contacts.add((Contact) smsContetn);
					if(resourcesBean==null){
					ShareUtils utils = ShareUtils.getInstance(ChooseContactActivity.this, fileUri, contacts, mUser);
					utils.setOnShareEndListener(new ShareUtils.OnShareEndListener() {
						@Override
						public void onShareEnd() {
							 // Only when a goods item came with the launch intent is the finished
							 // share reported through addShareVideo.
							 if (goods!=null) {
								 net.cylalix.app.eyu.ui.BaseActivity.addShareVideo(ChooseContactActivity.this.getActivity(),goods,"ERS-SHARE-002","jiaxiaobang");
							}
						}
					});
					utils.showShareDialog();
					}else{
						ShareUtils utils = ShareUtils.getInstance(ChooseContactActivity.this, fileUri, contacts, mUser);
						utils.showResourceShareDialog(resourcesBean);
					}
				} else {
					if(resourcesBean==null){
						ShareUtils utils = ShareUtils.getInstance(ChooseContactActivity.this,fileUri, smsContetn,
								mUser);
						utils.setOnShareEndListener(new ShareUtils.OnShareEndListener() {
							@Override
							public void onShareEnd() {
							}
						});
						utils.showShareDialog();
					}else{
						ShareUtils utils = ShareUtils.getInstance(ChooseContactActivity.this,	fileUri, smsContetn, mUser);
						utils.setOnShareEndListener(new ShareUtils.OnShareEndListener() {
							@Override
							public void onShareEnd() {
							}
						});
						utils.showResourceShareDialog(resourcesBean);
					}	
				}
			}
		});

		view.setTag(contact);

		return view;
	}

	/**
	 * Requests the whole address book for `mUser`; a non-empty response is parsed and stored by
	 * ContactDbTask off the main thread, and the loading dialog is closed either there or right
	 * away when the response is empty.
	 */
	private void loadNetContact() {
		AddressBookManager addressBookManager = new AddressBookManager();
		addressBookManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

			@Override
			public void OnStart() {
			}

			@Override
			public void OnError(String error) {
				dismissdialog();
				// The failure text with its retry hint is only set when the empty view is showing;
				// its load listener starts ContactTask again.
				if (mCustomEmptyView != null && mCustomEmptyView.getVisibility() == View.VISIBLE) {
					mCustomEmptyView.setText("加载失败，请稍后再试\n" + "点击刷新");
				}
			}

			@Override
			public void OnEnd(String t) {

				if (!TextUtils.isEmpty(t)) {
					new ContactDbTask().execute(t);
				} else {
					dismissdialog();
				}

			}

		});
		addressBookManager.getAddressBookDataPage(mUser);
		
	}

	@SuppressLint("NewApi")
	private void showPopupWindow() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.search_activity, null);
		// Created unfocusable and then made focusable, with input mode set so the keyboard can
		// push the popup up instead of covering the result list.
		mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable()); // 要为popupWindow设置一个背景才有效
		mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Closing the popup resets the expand state, so the next search starts with the
				// contact section collapsed, restores full window alpha and slides the content
				// back down.
				isOpen = false;
				backgroundAlpha(1f);
				TranslateAnimation animation = new TranslateAnimation(0, 0, -mLeftBtn.getHeight(), 0);
				animation.setDuration(500);
				animation.setFillAfter(true);
				animation.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
					}
					public void onAnimationRepeat(Animation animation) {
					}
					public void onAnimationEnd(Animation animation) {
					}
				});
				getRootView(ChooseContactActivity.this).startAnimation(animation);
			}
		});

		// The negative offset places the popup over the title bar, where the content was slid away
		// from; the window behind it is dimmed to half alpha.
		mPopupWindow.showAsDropDown(mLeftBtn, 0, -mLeftBtn.getHeight());
		backgroundAlpha(0.5f);
		// Views are bound only after the popup exists, because its listeners dismiss
		// `mPopupWindow` and change its height.
		initSearchUI(contentView);
		popupInputMethodWindow();
	}

	/**
	 * 自动弹出输入法
	 */
	private void popupInputMethodWindow() {
		// Posting with zero delay runs after the popup has been attached; it also sets `imm`,
		// which stays null until then, so the list's touch listener checks it first.
		new Handler().postDelayed(new Runnable() {

			public void run() {

				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);

			}
		}, 0);
	}

	private static View getRootView(Activity context) {
		// Returns the first child of the content frame, the layout set by setContentView, which is
		// the view the slide animations move.
		return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
	}

	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Window alpha for the whole activity; 0.5 dims everything behind the popup and 1 restores
		// it.
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	private void initSearchUI(View contentView) {
		mRightIcon = (ImageButton) contentView.findViewById(R.id.search_right_icon);
		mTip = (RelativeLayout) contentView.findViewById(R.id.tv_null_tip);
		mEditText = (EditText) contentView.findViewById(R.id.search);
		tv_count_search = (TextView) contentView.findViewById(R.id.tv_count);
		btn_ok_search = (Button) contentView.findViewById(R.id.btn_ok);
		rl_check=contentView.findViewById(R.id.rl_check);
		rl_check.setVisibility(View.GONE);
		// Tapping OK first registers the end listener and then asks SelectManager for the
		// selection, so the result is delivered to this listener.
		btn_ok_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectManager.setOnContactEndListener(new SelectManager.OnContactEndListener() {

					@Override
					public void onEnd(ArrayList<Contact> contacts, HashMap<String, Object> others) {
						// With a file, one person gets the share dialog directly and two or more
						// go through a group first; an empty selection does nothing. Without a
						// file, a chat group is created or reused.
						if (!TextUtils.isEmpty(fileUri)) {
							if (!contacts.isEmpty()) {
								if (contacts.size() == 1) {
									ArrayList list = new ArrayList();
									list.addAll(contacts);
									ShareUtils utils = ShareUtils.getInstance(ChooseContactActivity.this, fileUri,
											list, mUser);
									utils.showShareDialog();
								} else {
									createShareOftenGroup(contacts, others);
								}
							}
						} else {
							createOftenGroup(contacts, others);
						}

					}
				});
				SelectManager.getContact(ChooseContactActivity.this);
			}
		});

		contentView.findViewById(R.id.search_cacel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				rl_check.setVisibility(View.GONE);
				mPopupWindow.dismiss();
			}
		});

		mRightIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isClear) {
					// Clearing the text fires onTextChanged with length 0, which hides this icon
					// and resets `isClear`.
					mEditText.setText("");
					if (mHeaderListView != null) {
						mHeaderListView.setAdapter(null);
					}
				}
			}
		});

		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Search also runs on every text change, so this only hides the keyboard and
				// searches once more with the final text.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					mEditText.requestFocus();
					imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0); // 强制隐藏键盘
					mKeySearchWord = mEditText.getText().toString();
					search(mKeySearchWord);
					return true;
				}
				return false;
			}
		});

		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					isClear = true;
					mRightIcon.setVisibility(View.VISIBLE);
					mRightIcon.setBackgroundResource(R.drawable.search_clear);
					mKeySearchWord = s.toString();
					search(mKeySearchWord);
				} else {
					isClear = false;
					mRightIcon.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mHeaderListView = (PinnedSectionListView) contentView.findViewById(R.id.pinnedListView);
		mHeaderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				// Marker strings match none of the branches below, so tapping a section header or
				// the more/collapse row does nothing here.
				Object mobj = adapterList.get(position);
				if (mobj instanceof Contact) {
					Contact contactItem = (Contact) mobj;
					// A resource takes priority over a file path; when there is neither, tapping a
					// contact does nothing.
					if(resourcesBean!=null){
						ArrayList<Contact> list = new ArrayList<Contact>();
						list.add(contactItem);
						ShareUtils.getInstance(ChooseContactActivity.this, fileUri, list, mUser).showResourceShareDialog(resourcesBean);
					} else if (!TextUtil.isEmpty(fileUri)) {
						ArrayList<Contact> list = new ArrayList<Contact>();
						list.add(contactItem);
						ShareUtils.getInstance(ChooseContactActivity.this, fileUri, list, mUser).showShareDialog();
					}
				} else if (mobj instanceof Group) {
					if(resourcesBean != null) {
						Group groupItem = (Group) mobj;
						String personId = groupItem.getGroupId();
						Contact contact=new Contact();
						contact.setName(groupItem.getGroupName());
						contact.setPersonId(personId);
						ShareUtils.getInstance(ChooseContactActivity.this, fileUri, contact, mUser).showResourceShareDialog(resourcesBean);
					} else if (TextUtils.isEmpty(fileUri)) {
						Group groupItem = (Group) mobj;
						final String personId = groupItem.getGroupId();
						if (TextUtils.isEmpty(personId)) {
							return;
						}
						if (!personId.equals(EyuPreference.I().getPersonId())) {
							ChatActivity.navToChat(ChooseContactActivity.this, personId, groupItem.getGroupName(), TIMConversationType.Group, null);
						}
					} else {
						Group groupItem = (Group) mobj;
						String personId = groupItem.getGroupId();
						Contact contact=new Contact();
						contact.setName(groupItem.getGroupName());
						contact.setPersonId(personId);
					 	ShareUtils.getInstance(ChooseContactActivity.this, fileUri, contact, mUser).showShareDialog();
					}
				} else if (mobj instanceof MessageHistoryItem) {
					MessageHistoryItem messageHistoryItem = (MessageHistoryItem) mobj;
					Intent intent = new Intent(ChooseContactActivity.this, MessageHistoryActivity.class);
					intent.putExtra("title", messageHistoryItem.name);
					intent.putExtra("key", mKeySearchWord);
					intent.putExtra("list", (Serializable) messageHistoryItem.list);
					startActivity(intent);
				}
			}
		});
		mHeaderListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (imm != null && imm.isActive()) {
					imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0); // 强制隐藏键盘
				}
				return false;
			}
		});

	}

	/**
	 * Reuses a group that AddressBookUtil.isSomeGroup finds for the same contacts; otherwise
	 * createChat runs and the OK button stays disabled until an "update_ok_btn" event re-enables
	 * it.
	 */
	private void createOftenGroup(ArrayList<Contact> contacts, HashMap<String, Object> others) {
		showDialog("请稍后...");
		Group groupId = AddressBookUtil.isSomeGroup(contacts);
		setOkBtnNoClick();
		if (groupId == null) {
			AddressBookUtil.createChat(this, contacts, others);
		} else {
			// An existing group is refreshed in the database, its chat is opened and this screen
			// finishes, so the dialog is closed here instead of by the event.
			AddressBookUtil.updateDB(groupId);
			gotoExistGroup(groupId);
			dismissdialog();
		}
	}


	
	Goods goods;
	ResourcesBean resourcesBean;
	
	/**
	 * Like createOftenGroup but for sharing: a new group's result comes back through
	 * onEventMainThread, which shares to it, and an existing group is passed to
	 * AddressBookUtil.tell with 1.
	 */
	private void createShareOftenGroup(ArrayList<Contact> contacts, HashMap<String, Object> others) {
		showDialog("请稍后...");
		
		Group groupId = AddressBookUtil.isSomeGroup(contacts);
		if (groupId == null) {
			AddressBookUtil.createChat(getActivity(), contacts, others);
		} else {
			dismissdialog();
			AddressBookUtil.tell(groupId, 1);
		}
	}

	private void setOkBtnNoClick() {
		// Clickable and focusable are toggled together so the button cannot be triggered either by
		// touch or by key focus.
		btn_ok_search.setClickable(false);
		btn_ok_search.setFocusable(false);
	}

	private void setOkBtnClick() {
		btn_ok_search.setClickable(true);
		btn_ok_search.setFocusable(true);
	}

	private void gotoExistGroup(Group group) {
		ChatActivity.navToChat(this, group.getGroupId(), group.getGroupName(), TIMConversationType.Group, null);
		finish();
	}

	/**
	 * Every result list is emptied first, then only contacts are queried, so the group and history
	 * sections stay empty in a search.
	 */
	private void search(String keyWord) {

		if (mSearchessages != null)
			mSearchessages.clear();
		if (mContacts != null)
			mContacts.clear();
		if (mGroups != null)
			mGroups.clear();
		if (mHistoryItems != null)
			mHistoryItems.clear();
		if (sectionPos != null)
			sectionPos.clear();
		if (adapterList != null)
			adapterList.clear();

		queryContacts(keyWord);

		setData(keyWord);

	}

	private void queryChatMessage(String value) {
		QueryBuilder<net.cylalix.app.eyu.db.Message> mQb = mMessageDao.queryBuilder();
		// `like("%" + value + "%")` matches the text anywhere in the content, and only messages of
		// type 0 are kept.
		mQb.where(MessageDao.Properties.Content.like("%" + value + "%"));
		mQb.where(MessageDao.Properties.Type.eq(0));

		if (mQb.list() != null)
			mSearchessages.addAll(mQb.list());

		// Returning on an empty result guards filterMessages, which reads the first element
		// directly.
		if (mSearchessages == null || mSearchessages.size() == 0) {
			return;
		}
		filterMessages();

	}

	private void queryContacts(String value) {
		QueryBuilder<Contact> qb = mContactsDao.queryBuilder();
		qb.where(ContactDao.Properties.Name.like("%" + value + "%"));
		if (qb.list() != null)
			mContacts.addAll(qb.list());

	}

	/**
	 * Collects groups two ways: those whose members' names match, and those whose own name
	 * matches, then removes duplicates, so a group found both ways appears once.
	 */
	private void queryGroups(String value) {
		QueryBuilder<User> uQb = mUserDao.queryBuilder();
		uQb.where(UserDao.Properties.Name.like("%" + value + "%"));
		List<User> list = uQb.list();
		List<String> mgid = new ArrayList<String>();
		for (User usr : list) {
			mgid.add(usr.getGroupId());
		}
		removeDuplicate(mgid);

		for (String id : mgid) {
			QueryBuilder<Group> gQb = mGroupsDao.queryBuilder();
			gQb.where(GroupDao.Properties.GroupId.eq(id));
			if (gQb.list() != null && gQb.list().size() > 0)
				mGroups.addAll(gQb.list());
		}

		QueryBuilder<Group> mgQb = mGroupsDao.queryBuilder();
		mgQb.where(GroupDao.Properties.GroupName.like("%" + value + "%"));
		if (mgQb.list() != null && mgQb.list().size() > 0)
			mGroups.addAll(mgQb.list());

		removeDuplicate(mGroups);
	}
	
	private void setData(final String keyWord) {
		// Rebuilt from scratch on every call, which is how the more/collapse toggle redraws the
		// contact section.
		adapterList.clear();
		sectionPos.clear();
		if (mContacts != null && mContacts.size() > 0) {
			adapterList.add("1");
			// `indexOf` finds the first equal element, so each marker string must occur only once
			// in the list for its position to be correct.
			sectionPos.add(adapterList.indexOf("1"));

			// Three contacts or fewer are always listed in full. With more, for example 5 contacts
			// collapsed, the list is ["1", c0, c1, c2, "加载更多"] and `sectionPos` is [0, 4];
			// expanded it is ["1", c0..c4, "收起"] with `sectionPos` [0, 6].
			if (mContacts.size() < 4) {
				for (Contact mContact : mContacts) {
					adapterList.add(mContact);
				}
			} else {

				if (!isOpen) {
					for (int i = 0; i < 3; i++) {
						Contact mContact = mContacts.get(i);
						adapterList.add(mContact);
					}
					adapterList.add("加载更多");
					sectionPos.add(adapterList.indexOf("加载更多"));
				} else {
					for (Contact mContact : mContacts) {
						adapterList.add(mContact);
					}
					adapterList.add("收起");
					sectionPos.add(adapterList.indexOf("收起"));
				}

			}

		}
		if (mGroups != null && mGroups.size() > 0) {
			adapterList.add("2");
			sectionPos.add(adapterList.indexOf("2"));
			for (Group mContact : mGroups) {
				adapterList.add(mContact);
			}
		}
		if (mHistoryItems != null && mHistoryItems.size() > 0) {
			adapterList.add("3");
			sectionPos.add(adapterList.indexOf("3"));
			for (MessageHistoryItem mHistoryItem : mHistoryItems) {
				adapterList.add(mHistoryItem);
			}
		}

		// With no rows at all, the popup shrinks to 500 px and shows the empty tip instead of the
		// list.
		if (adapterList.size() == 0) {
			mPopupWindow.setHeight(500);
			mTip.setVisibility(View.VISIBLE);
			mHeaderListView.setVisibility(View.GONE);
		} else {
			mTip.setVisibility(View.GONE);
			mHeaderListView.setVisibility(View.VISIBLE);
			if (editType == 1) {
				rl_check.setVisibility(View.GONE);
			} else {
				rl_check.setVisibility(View.GONE);
			}
			SelectManager.setAllSelected(adapterList);
			final SearchAdapter adapter = new SearchAdapter(ChooseContactActivity.this, adapterList, sectionPos, keyWord,0);
			adapter.setOnMoreClick(new SearchAdapter.OnMoreClick() {
				@Override
				public void onClick() {
					// Toggles between showing the first three contacts and all of them, then
					// rebuilds the rows for the same keyword.
					if (isOpen) {
						isOpen = false;
						setData(keyWord);
						adapter.notifyDataSetChanged();
					} else {
						isOpen = true;
						setData(keyWord);
						adapter.notifyDataSetChanged();
					}
				}
			});
			mHeaderListView.setAdapter(adapter);

		}

	}

	/**
	 * Groups the found messages by their `toName` into one history item each; for example names A,
	 * B, A give A with the first and third message and B with the second. The order of items
	 * follows the HashSet, not the search order.
	 */
	private void filterMessages() {
		// 按会话名称将搜索到的消息记录分组

		mChatTypeList = new ArrayList<String>();
		mChatTypeList.add(mSearchessages.get(0).getToName());
		for (int i = 1; i < mSearchessages.size(); i++) {
			mChatTypeList.add(mSearchessages.get(i).getToName());
		}

		removeDuplicate(mChatTypeList);

		for (String key : mChatTypeList) {
			List<net.cylalix.app.eyu.db.Message> mtList = new ArrayList<net.cylalix.app.eyu.db.Message>();
			for (net.cylalix.app.eyu.db.Message msg : mSearchessages) {
				if (key.equals(msg.getToName())) {
					mtList.add(msg);
				}
			}
			MessageHistoryItem messageHistoryItem = new MessageHistoryItem();
			messageHistoryItem.name = key;
			messageHistoryItem.list = mtList;
			mHistoryItems.add(messageHistoryItem);
		}
	}

	/**
	 * 将List重复的元素去除
	 */
	public void removeDuplicate(List list) {
		HashSet h = new HashSet(list);
		list.clear();
		list.addAll(h);
	}

	@Override
	protected void onDestroy() {
		// Undoes the three registrations made in onCreate; the receiver must be unregistered here
		// or the context would leak it.
		super.onDestroy();
		SelectManager.remove(this);
		unregisterReceiver(receiver);
		EventBus.getDefault().unregister(this);
	}

	/**
	 * The background step does nothing; onPostExecute on the main thread decides whether to
	 * refresh from the network.
	 */
	private class ContactTask extends AsyncTask<Void, Integer, Long> {
		@Override
		protected Long doInBackground(Void... params) {
			return 0L;
		}

		@Override
		protected void onPostExecute(Long result) {
			boolean isfirst = false;
			// A refresh runs only when more than 30 minutes (1,800,000 ms) have passed since the
			// time stored under "getContactTime" plus the person id; a missing value counts as 0,
			// so the first call always refreshes.
			if (System.currentTimeMillis()
					- EyuPreference.I().getLong("getContactTime" + mUser.getPersonid(), 0L) > (30 * 60 * 1000)) {
				// The loading dialog appears only on a user's first ever load, and the flag is
				// cleared right away so later refreshes run silently.
				isfirst = EyuPreference.I().getBoolean("first_load_contacts" + mUser.getPersonid(), true);
				if (isfirst) {
					showDialog("正在加载...");
					EyuPreference.I().putBoolean("first_load_contacts" + mUser.getPersonid(), false);
				}
				loadNetContact();
			}
		}
	}

	/**
	 * The same default avatar is shown while loading, for an empty URI and on failure; RGB_565
	 * uses two bytes per pixel, half of ARGB_8888.
	 */
	public DisplayImageOptions displayOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(true);
		builder.resetViewBeforeLoading(true);
		builder.showImageOnLoading(R.drawable.ico_user_default);
		builder.showImageForEmptyUri(R.drawable.ico_user_default);
		builder.showImageOnFail(R.drawable.ico_user_default);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		return builder.build();
	}

	/**
	 * Shared by the search list's more/collapse toggle and the popup's dismiss listener, which
	 * resets it to false.
	 */
	boolean isOpen = false;

	BroadcastReceiver receiver= new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The count label only matters in selection mode, which is `editType` 1.
			if(editType==1){
				setSelectedText();
			}
		}
	};
	
	private class OftenUsedContactTask extends AsyncTask<Void, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			return true;
			}

		@Override
		protected void onPostExecute(Boolean result) {
			// The query runs in onPostExecute, on the main thread: history rows with one of the
			// listed types and IsGroup 0, newest TopTime first.
			QueryBuilder<net.cylalix.app.eyu.db.Message> qb = mHistoryDao.queryBuilder();
			qb.where(HistoryDao.Properties.Type.in(0, 1, 2, 8, 17,
					18, 82, 254),HistoryDao.Properties.IsGroup.eq(0));
			qb.orderDesc(HistoryDao.Properties.TopTime);
			hList = qb.list();
			
			List<String> list = new ArrayList<String>();
			
			if (null != hList) {
			buildOftenContactLayout();
			}				
		}
	}
	
	private class ContactDbTask extends AsyncTask<String, Integer, Long> {
		@Override
		protected Long doInBackground(String... params) {
			// Parsing and storing the address book JSON happen on the worker thread; only
			// dismissing the dialog runs on the main thread.
			ContactAll.parseAddressBookJson(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Long result) {
			ChooseContactActivity.this.dismissdialog();
		}
	}

	private void setSelectedText() {
		// The label exists only after the search popup has been opened once, hence the null check.
		if (tv_count_search != null) {
			tv_count_search.setText("已选择: " + SelectManager.getCount() + "人");
		}
	}

	/**
	 * EventBus delivers `Bundle` posts to this method on the main thread. The dialog of whatever
	 * activity SelectManager reports as current is closed first, since the group may have been
	 * created from another screen.
	 */
	public void onEventMainThread(Bundle bundle) {
		if (bundle != null) {
			if (SelectManager.getCurentAc() != null && !SelectManager.getCurentAc().isFinishing()) {
				((BaseActivity) SelectManager.getCurentAc()).dismissdialog();
			}
			String broadcast = bundle.getString("broadcast");
			if (!TextUtils.isEmpty(broadcast) && (broadcast.equals("exist_group")||broadcast.equals("net.cylalix.app.eyu.broadcast.Group"))) {
				int action = bundle.getInt("action", -1);
				switch (action) {
					case 2 :
						// A non-empty contact list is shared directly and ends the case; otherwise
						// the bundle is read as the result of a group creation.
						List<Contact> contacts = (ArrayList<Contact>) bundle.getSerializable("contacts");
						if (contacts != null && contacts.size() > 0) {
							if (resourcesBean!=null) {
								ShareUtils.getInstance(SelectManager.getCurentAc(), fileUri, contacts, mUser).showResourceShareDialog(resourcesBean);
							}else {
								ShareUtils.getInstance(SelectManager.getCurentAc(), fileUri, contacts, mUser).showShareDialog();
							}
							
							break;
						}
						String groupId = bundle.getString("groupId");
						String groupName = bundle.getString("groupName");
						String plus = bundle.getString("plus");
						int code = bundle.getInt("code", -1);
						// A group id with a non-zero code is shared as one Contact, with a
						// resource taking priority over a file; with neither nothing is shown. A
						// missing id or code 0 shows the failure toast.
						if (!TextUtils.isEmpty(groupId) && code != 0) {
							if(resourcesBean != null) {
								String mChatId = groupId;
								Contact contact=new Contact();
								contact.setPersonId(mChatId);
								contact.setName(groupName);
								ShareUtils.getInstance(SelectManager.getCurentAc(), fileUri, contact, mUser).showResourceShareDialog(resourcesBean);
							} else if (!TextUtils.isEmpty(fileUri)) {
								String mChatId = groupId;
								Contact contact=new Contact();
								contact.setPersonId(mChatId);
								contact.setName(groupName);
								ShareUtils.getInstance(SelectManager.getCurentAc(), fileUri, contact, mUser).showShareDialog();
							}
						} else {
							Toast.makeText(this, "创建组失败", Toast.LENGTH_SHORT).show();
						}
						break;
				}
			}
			// Sent once group creation has finished, undoing setOkBtnNoClick from
			// createOftenGroup.
			if (!TextUtils.isEmpty(broadcast) && broadcast.equals("update_ok_btn")) {
				setOkBtnClick();
			}
		}
	}

}
