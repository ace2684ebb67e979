/*
 * Shows the signed-in user's address book as a sectioned list with an index bar, built from
 * locally stored contacts. The contacts are refreshed from the network when the last fetch is more
 * than thirty minutes old. A slide-in search popup covers contacts, groups and chat messages.
 * ContactTask chooses between loadNetContact, whose JSON ContactDbTask stores before calling
 * setupUI, and calling setupUI directly; setupUI fills newContact and sectionPos through the
 * generator methods. In select mode (editType 1) taps toggle contacts in SelectManager, the OK
 * buttons pass the selection to createOftenGroup or createShareOftenGroup, and group-creation
 * results return as Bundles through onEventMainThread.
 */
package net.cylalix.app.eyu.ui.contact;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.imsdk.TIMConversationType;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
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
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.db.MessageDao;
import net.cylalix.app.eyu.db.User;
import net.cylalix.app.eyu.db.UserDao;
import net.cylalix.app.eyu.entity.ContactAll;
import net.cylalix.app.eyu.entity.ContactEducator;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.MessageHistoryItem;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager.OnWebLoadListener;
import net.cylalix.app.eyu.manager.AddressBookManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.addressbook.AddContactActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.addressbook.FriendListActivity;
import net.cylalix.app.eyu.ui.addressbook.SelectManager;
import net.cylalix.app.eyu.ui.addressbook.SelectManager.OnContactEndListener;
import net.cylalix.app.eyu.ui.archives.ArchivesGroupUpActivity;
import net.cylalix.app.eyu.ui.contact.adapter.PinnedHeaderAdapter;
import net.cylalix.app.eyu.ui.contact.adapter.SearchAdapter;
import net.cylalix.app.eyu.tim.timApp.ui.ChatActivity;
import net.cylalix.app.eyu.ui.settings.OtherUserInfoActivity;
import net.cylalix.app.eyu.ui.settings.UserInfoActivity;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.CustomEmptyView;
import net.cylalix.app.eyu.widget.CustomEmptyView.OnLoadListener;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexBarView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

public class ContactActivity extends BaseActivity {
	private PopupWindow  popupWindow;
	private TextView title;
	private ImageButton leftBtn;
	private TextView mRightTv;
	private Button networkTip;
	private View headerView;
	private PinnedSectionListView sectionlistview;
	private TextView con_parent;
	private TextView con_teacher;
	private TextView con_friend;
	private CustomEmptyView customEmptyView;
	/**
	 * Flattened rows for the main list, section header rows and contact rows in display order;
	 * passed to PinnedHeaderAdapter and IndexBarView and refilled in place by setupUI.
	 */
	private List<Contact> newContact = new ArrayList<Contact>();
	/**
	 * Indices into newContact where section header rows sit, appended by the generator methods in
	 * step with newContact.
	 */
	private List<Integer> sectionPos = new ArrayList<Integer>();
	private JyUser jyUser;
	private PinnedHeaderAdapter contactAdapter;
	/**
	 * True while the search box holds text, so the right icon acts as a clear button only then.
	 */
	private boolean isClear=false;
	private  ImageButton RightIcon;//清除
	private  Button btn_ok_search;
	private  TextView tv_count_search;
	private RelativeLayout tip;
	/**
	 * Assigned only when the runnable posted by popupInputMethodWindow runs, so it stays null
	 * until the search popup has opened once.
	 */
	private InputMethodManager imm;
	private EditText mEditText;
	private DaoSession daoSession;
    private ContactDao contactsDao;
    private UserDao userDao;
    private GroupDao groupsDao;
    private ContactDao contactDao;
    private MessageDao messageDao;
    /**
     * Per-search result buffers; initDao creates them each time the popup opens and search empties
     * them before every query.
     */
    private List<Message> mSearchessages ;
    private List<Contact> mContacts ;
    private List<Group> mGroups ;
    private PinnedSectionListView mHeaderListView;
    private List<String> chatTypeList;
    private List<MessageHistoryItem> mHistoryItems;
    /**
     * Last search text, also handed to MessageHistoryActivity as the key extra.
     */
    private String keySearchWord;
    /**
     * Positions in adapterList of the marker strings that start each search result section.
     */
    private List<Integer> sectionPosS;
    /**
     * Search rows: the strings "1", "2" and "3" mark the contact, group and message sections,
     * followed by Contact, Group and MessageHistoryItem objects.
     */
    private List<Object> adapterList;
	private TextView tv_count;
	private Button btn_ok;
	/**
	 * Set only by initSearchUI to the popup's selection bar; initUI uses a local variable of the
	 * same name for the activity's own bar.
	 */
	private View rl_check;
	/**
	 * 0 for browsing, 1 for picking contacts; read from the launching intent, defaulting to 0.
	 */
	int editType = 0;
	
	/**
	 * 0 means the picked contacts are shared to; any other value, including the default -1, means
	 * a chat is opened with them.
	 */
	int shareType;
	String fileUri;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The count receiver is kept private: from API 33 through the not-exported flag, and
		// earlier by accepting only senders holding a permission scoped to this package.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, new IntentFilter("com.cylalix.REFRESH_COUNT"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, new IntentFilter("com.cylalix.REFRESH_COUNT"), getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
		if (getIntent() != null) {
			editType = getIntent().getIntExtra("editType", 0);
			shareType = getIntent().getIntExtra("shareType", -1);
			fileUri=getIntent().getStringExtra("fileUri");
		}
		setContentView(R.layout.contact_view);
		// initDB must run before initUI, because initUI starts ContactTask, whose setupUI path
		// queries contactsDao.
		initDB();
		initUI();
		// Fires the receiver registered above once, so the selected-count label shows
		// SelectManager's current count when the screen opens.
		sendBroadcast(new Intent("com.cylalix.REFRESH_COUNT"));
		// Registering subscribes onEventMainThread to posted Bundles, including group-creation
		// results.
		EventBus.getDefault().register(ContactActivity.this);
		
		SelectManager.addActivity(ContactActivity.this);
	}
 private void initDB() {
		daoSession = EyuApplication.I.getDaoSession();
		contactsDao = daoSession.getContactDao();
	}
		@Override
	    public void onDestroy() {
			
			// Releases the two receivers and the EventBus subscription taken during creation, then
			// drops the activity from SelectManager.
			if (null != broadcastReceiver) {
				unregisterReceiver(broadcastReceiver);
			}
			unregisterReceiver(receiver);
			EventBus.getDefault().unregister(this);
			super.onDestroy();
			SelectManager.remove(ContactActivity.this);
	  }
	 /**
	  * Wires the title bar, network tip, list header and search entry, then starts ContactTask to
	  * fill the list. headerView is inflated and wired before addHeaderView, and addHeaderView
	  * runs before setupUI sets any adapter on the list.
	  */
	 void initUI()
	 {
		 jyUser = EyuApplication.I.getJyUser();
		 IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		 // Connectivity changes toggle networkTip; the connectivity broadcast is sticky, so the
		 // current state arrives right after registering and the tip matches the network when the
		 // screen opens.
		 registerReceiver(broadcastReceiver, filter);
		 networkTip = (Button) findViewById(R.id.con_networkTip);
			networkTip.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					startActivity(intent);
				}
			});
			customEmptyView  =   (CustomEmptyView) findViewById(R.id.empty_layout);	
			headerView =  LayoutInflater.from(this).inflate(R.layout.contacts_header, null); 
			headerView.findViewById(R.id.con_public).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ContactActivity.this, PublicSubscribedActivity.class);
					startActivity(intent);
				}
			});
		
			// The selection bar, holding the count and the OK button, is shown only in select
			// mode.
			View rl_check = findViewById(R.id.rl_check);
			
			if (editType == 1) {
				rl_check.setVisibility(View.VISIBLE);
			} else {
				rl_check.setVisibility(View.GONE);
			}
			tv_count = (TextView)findViewById(R.id.tv_count); 
			btn_ok  = (Button) findViewById(R.id.btn_ok);
			// Registers the end listener before calling getContact, so the contacts SelectManager
			// returns through onEnd are routed by shareType.
			btn_ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SelectManager.setOnContactEndListener(new OnContactEndListener() {
						
						@Override
						public void onEnd(ArrayList<Contact> contacts, HashMap<String, Object> others) {
							//shareType为0时为分享 否则为发消息
							if(shareType == 0){
								createShareOftenGroup(contacts, others);
							}else{
								createOftenGroup(contacts, others);
							}
							
						}
					});
				SelectManager.getContact(ContactActivity.this);
				}
			
				
			});
				
			title  =  (TextView) findViewById(R.id.title);
			title.setText("通讯录");
			mRightTv  = (TextView) findViewById(R.id.rightBtn5);
			mRightTv.setVisibility(View.VISIBLE);
			mRightTv.setText("添加");
			mRightTv.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View argO) {
				Intent intent = new Intent(ContactActivity.this, AddContactActivity.class);
				startActivity(intent);
				
				}
			});
			
			leftBtn  =  (ImageButton) findViewById(R.id.leftBtn);
			leftBtn.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					finish();
					}	
				});
			leftBtn.setVisibility(View.VISIBLE);
			
			
			con_parent = (TextView)headerView.findViewById(R.id.con_parent);
			con_teacher = (TextView)headerView.findViewById(R.id.con_teacher);
			con_friend = (TextView)headerView.findViewById(R.id.con_friend);
			con_friend.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ContactActivity.this, FriendListActivity.class);
					startActivity(intent);
					
				}
			});
			
			// The parent entry in the header is revealed only for teacher accounts whose level is
			// 0; otherwise it keeps the visibility set in the layout.
			if(UserType.TEACHER.toString().equals(EyuPreference.I().getUserType())&&jyUser!=null){
				if(jyUser.getLevel()==0)
				{
					con_parent.setVisibility(View.VISIBLE);
					headerView.findViewById(R.id.con_parent_image01).setVisibility(View.VISIBLE);				
				}
			}
			// The empty view's reload tap reruns the same cache-or-network decision as the first
			// load.
			customEmptyView.setOnLoadListener(new OnLoadListener() {
				
				@Override
				public void onLoad() {
					ContactTask mContactTask = new ContactTask();
					mContactTask.execute();
				}
			});
			
			headerView.findViewById(R.id.con_parent).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ContactActivity.this, ParentActivity.class);
					startActivity(intent);
					
				}
			});
			headerView.findViewById(R.id.con_teacher).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ContactActivity.this, TeacherActivity.class);
					startActivity(intent);
					
				}
			});
			
			sectionlistview = (PinnedSectionListView) findViewById(R.id.con_sectionlistview);
			// The header is added as not selectable, so taps on it reach only the click listeners
			// of its own children.
			sectionlistview.addHeaderView(headerView, null, false);
			
			if(UserType.EDUCATOR.toString().equals(EyuPreference.I().getUserType())){
			}
			else if(UserType.PVISITOR.toString().equals(EyuPreference.I().getUserType())){
			}
			else if(UserType.VISITOR.toString().equals(EyuPreference.I().getUserType())){
			}
		
			ContactTask mContactTask = new ContactTask();
			mContactTask.execute();
			
			// Tapping the search bar first slides the whole content up by the title button's
			// height over 150 ms. The popup opens only when the slide ends, and fillAfter keeps
			// the content shifted while the popup is up.
			findViewById(R.id.message_search_RelativeLayout).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -leftBtn.getHeight());
					animation.setDuration(150);
					animation.setFillAfter(true);
					animation.setAnimationListener(new  AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}

						@Override
						public void onAnimationEnd(Animation animation) {		
								showPopupWindow();
						}
					});
				getRootView(ContactActivity.this).startAnimation(animation);
				}
			});
		
		 
	 }
	 
	 
	 /**
	  * Disables OK against repeated taps while a group is resolved. If the picked contacts already
	  * form a group, that group's record is updated and its chat opened at once. Otherwise
	  * createChat is started, and onEventMainThread re-enables the button and dismisses the dialog
	  * when a Group broadcast or an update_ok_btn bundle arrives.
	  */
	 private void createOftenGroup(ArrayList<Contact> contacts,HashMap<String, Object> others) {
			showDialog("请稍后...");
			Group groupId = AddressBookUtil.isSomeGroup(contacts);
			setOkBtnNoClick();
			if (groupId != null) {
				AddressBookUtil.updateDB(groupId);
				
				gotoExistGroup(groupId);
				dismissdialog();
			}else{
				 
				AddressBookUtil.createChat(getActivity(), contacts, others);
			}
		}
	 
	 
	 private void setOkBtnNoClick() {
		 btn_ok.setClickable(false);
		 btn_ok.setFocusable(false);
	}
	 
	 private void setOkBtnClick() {
		 btn_ok.setClickable(true);
		 btn_ok.setFocusable(true);
	}
	 
	 
	 /**
	  * Share variant. Unlike createOftenGroup it leaves OK enabled, and for an existing group it
	  * only dismisses the dialog and updates the group record without opening the chat.
	  */
	 private void createShareOftenGroup(ArrayList<Contact> contacts,HashMap<String, Object> others) {
			showDialog("请稍后...");
			Group groupId = AddressBookUtil.isSomeGroup(contacts);
			if (groupId != null) {
				dismissdialog();
				AddressBookUtil.updateDB(groupId);
			}else{
				AddressBookUtil.createChat(getActivity(), contacts, others);
			}
		}
	 
		/**
		 * Opens the group conversation and finishes this screen, so back does not return to the
		 * contact list.
		 */
		private void gotoExistGroup(Group group) {
			ChatActivity.navToChat(this, group.getGroupId(), group.getGroupName(), TIMConversationType.Group, null);
			finish();
		}
		/**
		 * Returns the root of the activity's own layout, the first child of the content frame;
		 * both search slide animations move this view.
		 */
		private static View getRootView(Activity context)
		{
		    return ((ViewGroup)context.findViewById(android.R.id.content)).getChildAt(0);
		}
	 void setIntentInfo(Contact contactItem)
	 {
		 ArchivesGroupUpActivity.launch(this, contactItem.getPersonId(), contactItem.getUserType(),contactItem.getName());
	 }
	  
	 
	 
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onStop() {
			super.onStop();
		}
	
		/**
		 * Fetches the address book for jyUser and hands a non-empty response to ContactDbTask,
		 * which stores it and rebuilds the list; an empty response starts no database task. On
		 * error the loading dialog closes and, if the empty view is showing, it becomes a
		 * tap-to-retry message.
		 */
		private void loadNetContact() 
		{
			AddressBookManager mAddressBookManager = new AddressBookManager();
			mAddressBookManager.setOnWebLoadListener(new OnWebLoadListener<String>() {
				
				@Override
				public void OnStart() {
				
					
				}
				
				@Override
				public void OnError(String error) {
					dismissdialog();
					if (customEmptyView != null && customEmptyView.getVisibility() == View.VISIBLE) {
						customEmptyView.setText("加载失败，请稍后再试\n点击刷新");
					}
					
				}
				
				@Override
				public void OnEnd(String t) {
					if (!TextUtils.isEmpty(t)) 
					{
						ContactDbTask mContactDbTask = new ContactDbTask();
						mContactDbTask.execute(t);
					}
					
				}
			});
			mAddressBookManager.getAddressBookDataPage(jyUser);
		}
		/**
		 * Rebuilds newContact and sectionPos from the database by jyUser's user type: parents get
		 * generatorParent, students get generatorStudent, and any other type leaves both lists
		 * empty. A new adapter and index bar binding are made while no adapter exists or the
		 * current one reports zero rows. Otherwise the existing adapter is only notified, relying
		 * on it reading the same refilled list objects.
		 */
		private void setupUI() 
		{	
			if (newContact != null && newContact.size() > 0) {
				newContact.clear();
			}
			if (sectionPos != null && sectionPos.size() > 0) {
				sectionPos.clear();
			}
			String userType = jyUser.getUsertype();
			if (UserType.PARENT.toString().equals(userType)) {
				generatorParent();
			}else if (UserType.STUDENT.toString().equals(userType)) {
				generatorStudent();
			}

			if (contactAdapter != null && contactAdapter.getCount() > 0) {
				contactAdapter.notifyDataSetChanged();
			} else {
				SelectManager.setAllSelected((Collection) newContact);
				contactAdapter = new PinnedHeaderAdapter(this, newContact, sectionPos,
						true,editType);
				sectionlistview.setAdapter(contactAdapter);
				
			
				IndexBarView indexbarView = (IndexBarView) findViewById(R.id.con_indexbar);
				indexbarView.setData(sectionlistview, newContact, sectionPos);
				sectionlistview.setIndexbarView(indexbarView);
			}
			
		}

		/**
		 * Builds teacher-view rows: a "#" section titled 校长 holding principals when any exist,
		 * then the "other" and "schoolTeacher" contacts, deduplicated and sorted with
		 * ContactEducator.comparator. preContact starts as the principal placeholder, so a first
		 * teacher whose zimu is "#" joins that section instead of opening a new one.
		 */
		void generatorTeacher() {
			
			
			List<Contact> pContacts = queryDbForprincipal();
			List<Contact> mlContacts = Contact.removeDup(queryDbForTeacherType());
			Collections.sort(mlContacts, ContactEducator.comparator);

			Contact preContact = new Contact();

			if (pContacts != null && pContacts.size() > 0) {
				preContact.setZimu("#");
				preContact.setName("校长");
				newContact.add(preContact);
				sectionPos.add(newContact.indexOf(preContact));
				newContact.addAll(pContacts);
			}


			// A contact whose zimu differs from the previous section's opens a new section: it is
			// added once as the header row, its index is recorded, and it is added again as its
			// own row. For zimu A, A, B with no principals this gives rows [A1 header, A1, A2, B1
			// header, B1] and sectionPos [0, 3]. indexOf returns the first equal element, so the
			// recorded index is the new row only if no equal contact sits earlier in the list.
			for (Contact t : mlContacts) 
			{
				if (preContact != null
						&& preContact.getZimu() != null
						&& preContact.getZimu().equals(t.getZimu())) {
					newContact.add(t);
				} 
				else 
				{
					newContact.add(t);
					sectionPos.add(newContact.indexOf(t));
					newContact.add(t);
					preContact = t;
				}
		    }
			
       }

		
		
		
		
		/**
		 * Same row layout as generatorTeacher, but the leading section has zimu 师, is titled 老师
		 * and holds the deduplicated teacher contacts, followed by parent contacts grouped by
		 * zimu. Only the parent list is sorted; the teacher contacts keep query order.
		 */
		void generatorParent() 
		{	
			List<Contact> tContacts = queryDbForTeacher();
			  tContacts= Contact.removeDup(tContacts);
			List<Contact> mlContacts = queryDbForparent();
			 mlContacts= Contact.removeDup(mlContacts);
			 Collections.sort(mlContacts, ContactEducator.comparator);
			 Contact preContact = new Contact();
				if (tContacts != null && tContacts.size() > 0 ) {
					preContact.setZimu("师");
					preContact.setName("老师");
					newContact.add(preContact);
					sectionPos.add(newContact.indexOf(preContact));
					newContact.addAll(tContacts);
				}

				for (Contact t : mlContacts) {
					if (preContact != null
							&& preContact.getZimu() != null
							&& preContact.getZimu().equals(t.getZimu())) {
						newContact.add(t);
					} else {
						newContact.add(t);//字母索引条目
						sectionPos.add(newContact.indexOf(t));
						newContact.add(t);
						preContact = t;
					}
				}

		}
		/**
		 * Mirrors generatorParent with student contacts after the teacher section. Because
		 * preContact starts with zimu 师, a student with that zimu continues the teacher section.
		 */
		void generatorStudent() 
		{
			
	      List<Contact> tContacts = queryDbForTeacher();
		  tContacts = Contact.removeDup(tContacts);
		  List<Contact> mlContacts = queryDbForStudent();
		  mlContacts = Contact.removeDup(mlContacts);
		  Collections.sort(mlContacts, ContactEducator.comparator);
		  
		  Contact preContact = new Contact();
			if (tContacts != null && tContacts.size() > 0) {
				preContact.setZimu("师");
				preContact.setName("老师");
				newContact.add(preContact);
				sectionPos.add(newContact.indexOf(preContact));
				newContact.addAll(tContacts);
			}
		  
		  
		  for (Contact t : mlContacts) {
				if (preContact != null
						&& preContact.getZimu() != null
						&& preContact.getZimu().equals(t.getZimu())) {
					newContact.add(t);
				} else {
					newContact.add(t);//字母索引条目
					sectionPos.add(newContact.indexOf(t));
					newContact.add(t);
					preContact = t;
				}
			}
			
      }
		
	/**
	 * Loads every stored contact whose type is "other" or "schoolTeacher"; whereOr joins the two
	 * conditions with OR.
	 */
	public List<Contact> queryDbForTeacherType() {
				
				
				QueryBuilder<Contact> qb = contactsDao.queryBuilder();
				qb.whereOr(ContactDao.Properties.Type.eq("other"),ContactDao.Properties.Type.eq("schoolTeacher"));
				
				List<Contact> tContacts = qb.list();
				return tContacts;
		}
	
	/**
	 * Each queryDbFor method runs a fresh greenDAO query on contactsDao filtered by one type
	 * string; this one returns "teacher" contacts.
	 */
	public List<Contact> queryDbForTeacher() {
				
				
				QueryBuilder<Contact> qb = contactsDao.queryBuilder();
				qb.where(ContactDao.Properties.Type.eq("teacher"));
				
				List<Contact> tContacts = qb.list();
				return tContacts;
		}
		
	   public List<Contact> queryDbForprincipal() {
			
			QueryBuilder<Contact> qb = contactsDao.queryBuilder();
			qb.where(ContactDao.Properties.Type.eq("principal"));
			
			List<Contact> pContacts = qb.list();
			return pContacts;
	    }
		
		public List<Contact> queryDbForparent() {
			
			QueryBuilder<Contact> qb = contactsDao.queryBuilder();
			qb.where(ContactDao.Properties.Type.eq("parent"));
			
			List<Contact> pContacts = qb.list();
			return pContacts;
	    }
		
		public List<Contact> queryDbForStudent() {
			
			QueryBuilder<Contact> qb = contactsDao.queryBuilder();
			qb.where(ContactDao.Properties.Type.eq("student"));
			
			List<Contact> sContacts = qb.list();
			return sContacts;
	    }
		
		/**
		 * Inflates the search layout into a full-width popup over the title area and dims the
		 * window. Dismissing it restores full opacity and slides the content back over 500 ms.
		 * initDao must run before initSearchUI, since every keystroke searches through those DAOs
		 * and result lists.
		 */
		@SuppressLint("NewApi") 
		private void showPopupWindow() {
		    View contentView = LayoutInflater.from(this).inflate(
		            R.layout.search_activity, null);
		    popupWindow = new PopupWindow(contentView,
		            LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, false);
		    popupWindow.setFocusable(true);
		    // A background drawable lets a focusable PopupWindow close on outside touches and the
		    // back key on older platform versions.
		    popupWindow.setBackgroundDrawable(new BitmapDrawable());
		    // Lets the keyboard appear for the popup's text field and resizes the popup for it
		    // instead of covering it.
		    popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);  
		    popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					backgroundAlpha(1f);
					TranslateAnimation animation = new TranslateAnimation(0, 0, -leftBtn.getHeight(), 0);
					animation.setDuration(500);
					animation.setFillAfter(true);
					animation.setAnimationListener(new  AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}

						@Override
						public void onAnimationEnd(Animation animation) {							
						}
					});
				getRootView(ContactActivity.this).startAnimation(animation);
				}
			});
		    // The negative y offset of one button height puts the popup's top level with leftBtn's
		    // top instead of below it.
		    popupWindow.showAsDropDown(leftBtn,0,-leftBtn.getHeight());  
		    backgroundAlpha(0.5f);
		    initDao();
		    initSearchUI(contentView);
		    popupInputMethodWindow();
		}
		
		
		
		
		/**
		 * Toggles the soft keyboard on a later main-loop pass, after the popup is shown, and
		 * caches the InputMethodManager in imm for the hide calls in the search listeners.
		 */
		private void popupInputMethodWindow() {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					imm = (InputMethodManager) ContactActivity.this
							.getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
				}
			}, 0);

		}
		
		
		
		  /**
		   * Dims or restores the whole activity window: 0.5 while the popup is up, 1 after it
		   * closes.
		   */
		  public void backgroundAlpha(float bgAlpha)
		    {
		        WindowManager.LayoutParams lp = getWindow().getAttributes();
		        lp.alpha = bgAlpha;
		        getWindow().setAttributes(lp);
		    }
		  
		  /**
		   * Fetches the DAOs and allocates fresh result lists each time the popup opens, so a new
		   * popup never shows rows from an earlier one.
		   */
		  private void initDao() {
				daoSession = EyuApplication.I.getDaoSession();
				messageDao = daoSession.getMessageDao();
				contactDao = daoSession.getContactDao();
				groupsDao = daoSession.getGroupDao();
				userDao = daoSession.getUserDao();
				mSearchessages = new ArrayList<Message>();
				mContacts = new ArrayList<Contact>();
				mGroups = new ArrayList<Group>();
				mHistoryItems =  new ArrayList<MessageHistoryItem>();
				sectionPosS = new ArrayList<Integer>();
				adapterList = new ArrayList<Object>();
				
			}
		  
		  /**
		   * Binds the popup's views and listeners. OK sends the selection on, cancel hides the
		   * selection bar and closes the popup, and the right icon clears the text. Typing or the
		   * search action reruns search, and list taps act on the tapped result row.
		   */
		  private void initSearchUI(View contentView) {
			 	RightIcon  = (ImageButton) contentView.findViewById(R.id.search_right_icon);
				tip = (RelativeLayout) contentView.findViewById(R.id.tv_null_tip);
				mEditText = (EditText) contentView.findViewById(R.id.search);
				tv_count_search = (TextView)contentView.findViewById(R.id.tv_count); 
				btn_ok_search  = (Button) contentView.findViewById(R.id.btn_ok);
				rl_check = contentView.findViewById(R.id.rl_check);
				btn_ok_search.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						SelectManager.setOnContactEndListener(new OnContactEndListener() {
							
							@Override
							public void onEnd(ArrayList<Contact> contacts, HashMap<String, Object> others) {
								//shareType为0时为分享 否则为发消息
								if(shareType == 0){
									// Sharing to a single contact posts an exist_group bundle
									// carrying that contact list instead of creating a group. Two
									// or more contacts go through createShareOftenGroup, and an
									// empty pick does nothing. This activity's own
									// onEventMainThread does not act on exist_group bundles.
									if(!contacts.isEmpty()){
										Bundle bundle = null;
										if (contacts.size() == 1) {
											bundle = new Bundle();
											bundle.putString("broadcast", "exist_group");
											bundle.putSerializable("contacts", contacts);
											bundle.putInt("code", 1);
											bundle.putInt("action", 2);
											EventBus.getDefault().post(bundle);
										}else{
											createShareOftenGroup(contacts, others);
										}
									
									}
								}else{
									createOftenGroup(contacts, others);
								}
								
							}
						});
					SelectManager.getContact(ContactActivity.this);
					}
				
					
				});
				
				
				contentView.findViewById(R.id.search_cacel).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						rl_check.setVisibility(View.GONE);
						popupWindow.dismiss();
						}
				});
				
				// Clearing the text fires the text watcher with an empty string, which resets
				// isClear and hides this icon. The result list is emptied here separately because
				// empty text runs no search.
				RightIcon.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (isClear) {
							mEditText.setText("");
							if (mHeaderListView!= null) {
								mHeaderListView.setAdapter(null);
							}
						}
						
					}
				});
				
				
				 // The keyboard's search action hides the keyboard and searches the current text,
				 // using the imm that popupInputMethodWindow assigns shortly after the popup
				 // opens.
				 mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener(){
						@Override
						public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
							boolean result = false;
							if(actionId == EditorInfo.IME_ACTION_SEARCH){
								mEditText.requestFocus();
								imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
							keySearchWord=	mEditText.getText().toString();
							search(keySearchWord);
							result =  true;
							}
							return result;
						}
				
					});
				 
				 // Every non-empty edit runs a full search; clearing to empty leaves the last
				 // results in place and only hides the clear icon.
				 mEditText.addTextChangedListener(new TextWatcher() {
						
						@Override
						public void onTextChanged(CharSequence s, int start, int before,int count) {
							 if (s.length() > 0) 
							 {
								isClear = true;	
							  	RightIcon.setVisibility(View.VISIBLE);
							  	RightIcon.setBackgroundResource(R.drawable.search_clear);
							  	keySearchWord=	s.toString();
							  	search(keySearchWord);
							} else {
								isClear = false;
								RightIcon.setVisibility(View.GONE);
							}
							
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count,
								int after) {
						}
						
						@Override
						public void afterTextChanged(Editable s) {
							
						}
					});
				 
				 mHeaderListView = (PinnedSectionListView) contentView.findViewById(R.id.pinnedListView);
				 mHeaderListView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions index straight into adapterList, since no header views are
						// added to this list. Section marker strings match none of the branches,
						// so taps on them do nothing.
						if (editType == 0) {
							Object mobj = adapterList.get(position);
							if (mobj instanceof Contact) {
								Contact contactItem = (Contact)mobj;
								String personId = contactItem.getPersonId();
								if (!TextUtils.isEmpty(personId)) {
									// Tapping yourself opens your own profile; anyone else gets a
									// User built from the contact's fields, passed to
									// OtherUserInfoActivity.
									if (personId.equals(EyuPreference.I().getPersonId())) {
										Intent intent = new Intent(ContactActivity.this, UserInfoActivity.class);
										startActivity(intent);
									} else {
										User contact = new User();
										contact.setPersonId(contactItem.getPersonId());
										contact.setName(contactItem.getName());
										contact.setMobnum(contactItem.getMobnum());
										contact.setUserType(contactItem.getUserType());
										Intent intent = new Intent(ContactActivity.this, OtherUserInfoActivity.class);
										intent.putExtra("user", contact);
										startActivity(intent);
									}
								}
							} else if ( mobj instanceof Group) {
								Group groupItem = (Group)mobj;
								String personId = groupItem.getGroupId();
									// A group id equal to the signed-in person id is ignored; any
									// other group opens its chat.
									if (!TextUtils.isEmpty(personId)) {
										if (personId.equals(EyuPreference.I().getPersonId())) {
										} else {
											ChatActivity.navToChat(ContactActivity.this, personId, groupItem.getGroupName(), TIMConversationType.Group, null);
										}
									}
							}  else if (mobj instanceof MessageHistoryItem) {
								MessageHistoryItem messageHistoryItem = (MessageHistoryItem)mobj;
								Intent intent = new Intent(ContactActivity.this,MessageHistoryActivity.class);
								intent.putExtra("title", messageHistoryItem.name);
								intent.putExtra("key", keySearchWord);
								intent.putExtra("list",(Serializable) messageHistoryItem.list);
								startActivity(intent);
							}
						} else {
							//选择联系人
							Object mobj = adapterList.get(position);
							if (mobj instanceof Contact) {
								
								
								Contact contactItem = (Contact)mobj;
								contactItem.isChecked = !contactItem.isChecked;
		                        if (contactItem.isChecked) {
		                            SelectManager.addContact(contactItem);
		                        } else {
		                            SelectManager.remove(contactItem);
		                        }
		                        SelectManager.setAllSelected(adapterList);
		                        ((BaseAdapter)parent.getAdapter()).notifyDataSetChanged();
		                        sendBroadcast(new Intent("com.cylalix.REFRESH_COUNT"));
							}else if ( mobj instanceof Group) {
								Group groupItem = (Group)mobj;
								String personId = groupItem.getGroupId();
								if (!TextUtils.isEmpty(personId)) {
									if (personId.equals(EyuPreference.I().getPersonId())) {
										
									} else {
										//shareType为0时为分享 否则为发消息
										if(shareType == 0){
											Bundle bundle = null;
											bundle = new Bundle();
											bundle.putString("broadcast", "exist_group");
											bundle.putString("groupId", groupItem.getGroupId());
											bundle.putString("groupName", groupItem.getGroupName());
											bundle.putInt("code", 1);
											bundle.putInt("action", 2);
											 EventBus.getDefault().post(bundle);
										}else{
											ChatActivity.navToChat(ContactActivity.this, personId, groupItem.getGroupName(), TIMConversationType.Group, null);
										}
									
									}
								}
							}  else if (mobj instanceof MessageHistoryItem) {
								MessageHistoryItem messageHistoryItem = (MessageHistoryItem)mobj;
								Intent intent = new Intent(ContactActivity.this,MessageHistoryActivity.class);
								intent.putExtra("title", messageHistoryItem.name);
								intent.putExtra("key", keySearchWord);
								intent.putExtra("list",(Serializable) messageHistoryItem.list);
								startActivity(intent);
							}
						}
						
						
					}
				});
				 // Any touch on the results hides the keyboard; returning false lets scrolling and
				 // item clicks go ahead.
				 mHeaderListView.setOnTouchListener(new OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(imm != null && imm.isActive()){
							imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
						}
						return false;
					}
				});
		  }
		  
		  /**
		   * Empties every result buffer so the previous keystroke's results drop out, then fills
		   * contacts, groups and message histories for the keyword and rebuilds the adapter list.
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
				if (sectionPosS != null)
					sectionPosS.clear();
				if (adapterList != null)
					adapterList.clear();
				queryContacts(keyWord);
				queryGroups(keyWord);
				queryChatMessage(keyWord);

				setData(keyWord);
			}
		  
		  /**
		   * Finds messages of type 0 whose content contains the keyword; greenDAO joins the two
		   * where calls with AND. The keyword goes into the LIKE pattern as typed, so a % or _ in
		   * it acts as a wildcard. filterMessages then groups the matches by recipient.
		   */
		  private void queryChatMessage(String value) {
				QueryBuilder<Message> mQb = messageDao.queryBuilder();
				mQb.where(MessageDao.Properties.Content.like("%"+value+"%"));
				mQb.where(MessageDao.Properties.Type.eq(0));

				if (mQb.list() != null) {
					mSearchessages.addAll(mQb.list());
				}
				if (mSearchessages != null && mSearchessages.size() != 0 ) {
					filterMessages();
				}
				
			}
		  
		  /**
		   * Contacts whose name contains the keyword anywhere, with the same LIKE pattern as the
		   * message search.
		   */
		  private void queryContacts(String value) {
				QueryBuilder<Contact> qb = contactDao.queryBuilder();
				qb.where(ContactDao.Properties.Name.like("%"+value+"%"));
				if (qb.list() != null) {
					mContacts.addAll(qb.list());
				}
				
			}
			
			/**
			 * Collects groups two ways: through users whose name matches, by loading each such
			 * user's group, and through groups whose own name matches. removeDuplicate then drops
			 * repeats by equals and hashCode.
			 */
			private void queryGroups(String value) {
				QueryBuilder<User> uQb = userDao.queryBuilder();
				uQb.where(UserDao.Properties.Name.like("%"+value+"%"));
				List<User> list = uQb.list();
				List<String> mgid = new ArrayList<String>();
				for (User usr : list) {
					mgid.add(usr.getGroupId());
				}
				removeDuplicate(mgid);
				for (String id : mgid) {
					QueryBuilder<Group> gQb = groupsDao.queryBuilder();
					gQb.where(GroupDao.Properties.GroupId.eq(id));
					if (gQb.list() != null && gQb.list().size() > 0) {
						mGroups.addAll(gQb.list());
					}
				}

				QueryBuilder<Group> mgQb = groupsDao.queryBuilder();
				mgQb.where(GroupDao.Properties.GroupName.like("%"+value+"%"));
				if (mgQb.list() != null && mgQb.list().size() > 0  ) {
					mGroups.addAll(mgQb.list());
				}
				removeDuplicate(mGroups);
			}
			
			/**
			 * Lays out the sections in a fixed order (contacts, groups, message histories), each
			 * led by its marker string, whose index goes into sectionPosS. Two contacts, one group
			 * and no messages give ["1", c1, c2, "2", g1] and sectionPosS [0, 3]. With no results
			 * the popup is set to 500 pixels high and the empty tip is shown.
			 */
			private void setData(String keyWord) {
				if (mContacts != null && mContacts.size() > 0) {
					adapterList.add("1");
					sectionPosS.add(adapterList.indexOf("1")); 
					for (Contact mContact: mContacts ) {
						adapterList.add(mContact);
					}
				}
				if (mGroups != null && mGroups.size() > 0) {
					adapterList.add("2");
					sectionPosS.add(adapterList.indexOf("2")); 
					for (Group mContact: mGroups) {
						adapterList.add(mContact);
					}
				}
				if (mHistoryItems != null && mHistoryItems.size() >0 ) {
					adapterList.add("3");
					sectionPosS.add(adapterList.indexOf("3")); 
					for (MessageHistoryItem mHistoryItem:  mHistoryItems) {
						adapterList.add(mHistoryItem);
					}
				}
				if (adapterList.size() == 0) {
					popupWindow.setHeight(500);
					tip.setVisibility(View.VISIBLE);
					mHeaderListView.setVisibility(View.GONE);
				} else {
					tip.setVisibility(View.GONE);
					mHeaderListView.setVisibility(View.VISIBLE);
					if (editType == 1) {
						rl_check.setVisibility(View.VISIBLE);
					}else{
						rl_check.setVisibility(View.GONE);
					}
					// A new SearchAdapter is built for every search and receives the keyword.
					SelectManager.setAllSelected(adapterList);
					mHeaderListView.setAdapter(new SearchAdapter(this, adapterList, sectionPosS,keyWord));	
				}
				
			}
			
			/**
			 * Makes one MessageHistoryItem per distinct toName, holding every matching message
			 * sent to that name. Messages to X, Y and X give two items, one with two messages and
			 * one with one. Item order follows the HashSet inside removeDuplicate, not message
			 * order. Requires a non-empty mSearchessages, which queryChatMessage checks before
			 * calling.
			 */
			private void filterMessages() {

				chatTypeList = new ArrayList<String>();
				chatTypeList.add(mSearchessages.get(0).getToName());
				for (int i = 1; i < mSearchessages.size(); i++) {
					chatTypeList.add(mSearchessages.get(i).getToName());
				}
				removeDuplicate(chatTypeList);

				for (String key : chatTypeList) {
					List<Message> mtList = new ArrayList<Message>();
					for (Message msg : mSearchessages) {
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
			 * Deduplicates the list in place through a HashSet, so element order is lost and
			 * duplicates are judged by equals and hashCode.
			 */
			public  void removeDuplicate(List  list){ 
				   HashSet  hs  =   new  HashSet(list); 
				   list.clear(); 
				   list.addAll(hs);
			}
			
			
			
	
	
	//网络状态
		BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only the connectivity action is handled: an active, available network hides the
				// tip; otherwise a toast and the tip report that there is no network.
				if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					ConnectivityManager connectivityManager = (ConnectivityManager) context
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo = connectivityManager
							.getActiveNetworkInfo();
					if (networkInfo != null && networkInfo.isAvailable()) {
						// 有网络
						networkTip.setVisibility(View.GONE);
					} else {
						// 无网络
						ToastUtil.showToast(ContactActivity.this, "没有网络");
						networkTip.setVisibility(View.VISIBLE);
					}
				}
			}
		};
		
		
    //好友布局已选
		
		 private void setSelectedText() {
				tv_count.setText("已选择: "+SelectManager.getCount()+"人");
				if (tv_count_search != null) {
					tv_count_search.setText("已选择: "+SelectManager.getCount()+"人");
				}
			}
		 
		 /**
		  * Runs on every REFRESH_COUNT broadcast, which this activity sends at creation and after
		  * each selection change in search.
		  */
		 BroadcastReceiver receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				setSelectedText();
			}
		};
		
        
		/**
		 * EventBus calls this on the main thread for each posted Bundle. For the Group broadcast
		 * with action 2 it restores OK and dismisses the dialog. It then reports failure when
		 * groupId is empty or code is 0; otherwise it refreshes history through MessageTipTask,
		 * opens the new group's chat and closes this screen. An update_ok_btn bundle only
		 * re-enables OK.
		 */
		public void onEventMainThread(final Bundle msg) {
			if (msg != null) {
				String broadcast = msg.getString("broadcast");
				if (!TextUtils.isEmpty(broadcast)&&broadcast.equals("net.cylalix.app.eyu.broadcast.Group")) {
					int action = msg.getInt("action", -1);
					switch (action) {
					
					case 2:
						setOkBtnClick();
						dismissdialog();
						String groupId = msg.getString("groupId");
						String groupName = msg.getString("groupName");

						msg.getString("plus");

						int code = msg.getInt("code", -1);
						if (TextUtils.isEmpty(groupId) || code == 0) {
							Toast.makeText(this, "创建组失败", Toast.LENGTH_SHORT)
									.show();
							setOkBtnClick();
							return;
						} else {
							MessageTipTask mTask = new MessageTipTask();
							mTask.execute(groupId);
						}

						ChatActivity.navToChat(this, groupId, groupName, TIMConversationType.Group, null);
						finish();

						break;
					default:
						break;
					}
				}
				
				if (!TextUtils.isEmpty(broadcast)&&broadcast.equals("update_ok_btn")) {
					setOkBtnClick();
				}
			}
		}

		/**
		 * Exposes this screen's share mode to BaseActivity; -1 when the intent carried no
		 * shareType.
		 */
		@Override
		public int getShareType() {
			return shareType;
		}

		@Override
		public String getShareUri() {
			return super.getShareUri();
		}

		@Override
		public JyUser getJyUser() {
			return jyUser;
		}
		
		/**
		 * Posts a Bundle asking subscribers to update the history table. The post runs on a
		 * background thread, and EventBus hands it to main-thread subscribers on the main thread.
		 */
		private class MessageTipTask extends AsyncTask<String, Integer, Boolean> {

			@Override
			protected Boolean doInBackground(String... params) {
				Bundle hisBundle = new Bundle();
				hisBundle.putString("operate", "update");
				hisBundle.putString("table", "history");
				EventBus.getDefault().post(hisBundle);
				
				return true;
			}
		}
		
	 /**
	  * Does no background work; onPostExecute picks network or local loading. The last fetch time
	  * and the first-load flag are stored per person id.
	  */
	 private class ContactTask extends AsyncTask<Void, Integer, Long> {
			@Override
			protected Long doInBackground(Void... params) {
			
				return 0l;
			}

			@Override
			protected void onPostExecute(Long result) {
				
				long expire = System.currentTimeMillis()-EyuPreference.I().getLong("getContactTime"+jyUser.getPersonid(),0);
				boolean isfirst =EyuPreference.I().getBoolean("first_load_contacts"+jyUser.getPersonid(), true);
				
				// Reloads from the network when more than 30 minutes (1,800,000 ms) have passed: a
				// fetch 40 minutes ago gives 2,400,000 ms and reloads, while one 10 minutes ago
				// builds from the database. With no stored time the default 0 makes the gap the
				// full clock value, so the first run always fetches. The loading dialog appears
				// only on a person's very first load.
				if(expire>30*60*1000) {
					if(isfirst) {
						showDialog("正在加载...");
						EyuPreference.I().putBoolean("first_load_contacts"+jyUser.getPersonid(), false);
					}
					loadNetContact();
				}else{
					setupUI();
				}
			}
		}
		
		/**
		 * Parses the address-book JSON and records the fetch time off the main thread, then closes
		 * the dialog and rebuilds the list on the main thread, so the list reads the freshly
		 * stored contacts.
		 */
		private class ContactDbTask extends AsyncTask<String, Integer, Long> {
			@Override
			protected Long doInBackground(String... params) {
				ContactAll.parseAddressBookJson(params[0]);
				EyuPreference.I().putLong("getContactTime" + jyUser.getPersonid(), System.currentTimeMillis());
				
				return null;
			}

			@Override
			protected void onPostExecute(Long result) {
				dismissdialog();
				setupUI();
			}

		}
		
}
