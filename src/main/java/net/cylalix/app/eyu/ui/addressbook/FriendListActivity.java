/*
 * Shows the signed-in user's friends as an alphabetical sectioned list with a letter index bar. It
 * works in a browse mode, where tapping a friend opens them, and in a selection mode, where
 * checkboxes, a select-all box and a live count collect friends. Each resume first shows contacts
 * from the local greenDAO table, then fetches the list from the server, redraws and writes it
 * back. A search popup filters the same backup list. Confirming hands the selection to
 * SelectManager, whose onEnd callback routes it by shareType, and EventBus events re-enable the
 * confirm button.
 */
package net.cylalix.app.eyu.ui.addressbook;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.tencent.imsdk.TIMConversationType;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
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
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.AddressBookManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.contact.adapter.PinnedHeaderAdapter;
import net.cylalix.app.eyu.tim.timApp.ui.ChatActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexBarView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity registers itself with SelectManager, EventBus and a broadcast receiver in onCreate
 * and undoes all three in onDestroy, so these three setup steps and their teardown should be kept
 * together.
 */
public class FriendListActivity extends BaseActivity implements OnClickListener {

    /**
     * Values for editType, read from the "editType" intent extra; the search list also treats an
     * unnamed value 2 as single-choice mode.
     */
    public static final int TYPE_EDIT = 1;
    public static final int TYPE_DONE = 0;
    /**
     * Fixed for the life of the activity once onCreate reads it; the adapters and row checkboxes
     * rely on it not changing later.
     */
    int editType = TYPE_DONE;

    private TextView mTitle;
    private TextView mAddFriend;
    private ImageButton mLeftBtn;
    private RelativeLayout mEmptyLayout;
    /**
     * The list the pinned adapter shows: after setupUI it holds one extra copy of the first
     * contact of each letter group, which serves as that group's header row.
     */
    private List<Contact> mFriendList;
    private PinnedSectionListView mSectionlistview;
    private PinnedHeaderAdapter mContactAdapter;
    private ListView mHeaderListView;
    private RelativeLayout mTip;
    private PopupWindow mPopupWindow;
    private ImageButton mRightIcon;
    private EditText mEditText;
    private String mKeySearchWord;
    private ContactDao mContactsDao;
    /**
     * The plain, de-duplicated and sorted friends without header copies; search filters this list,
     * not mFriendList.
     */
    private List<Contact> mBackUpFriendList;
    private DaoSession mDaoSession;
    private JyUser mUser;
    private Button btn_ok;
    private Button btn_ok_search;
    private InputMethodManager imm;

    private TextView mContact;
    private View ll_cb;
    ImageView iv_cb;
    private View rl_check;
    private TextView tv_count;
    private TextView tv_count_search;

    /**
     * Routes the confirmed selection: 0 posts an "exist_group" bundle or makes a share group, 4
     * invites, 5 returns the pick as the activity result, and -1 (no extra) or any other value
     * creates or opens a group chat.
     */
    private int shareType;
    private String fileUri;

    /**
     * Gets the app's two local actions: count refresh after a selection change, and single click
     * on a row.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // In edit mode every broadcast, single clicks included, only refreshes the count
            // labels; a single click opens a chat or returns a result only outside edit mode.
            if (editType == TYPE_EDIT) {
                setSelectedText();
            } else if ("com.cylalix.SINGLE_CLICK".equals(intent.getAction())) {
                Contact item = (Contact) intent.getSerializableExtra("contact");
                onSingleChooseClick(item);
            }

        }
    };

    /**
     * Order matters: the extras must be read before initView, because the title and buttons depend
     * on editType, and the receiver must be registered before the first refresh broadcast or the
     * count label stays empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.address_book_friend_view);
        if (getIntent() != null) {
            editType = getIntent().getIntExtra("editType", TYPE_DONE);
            shareType = getIntent().getIntExtra("shareType", -1);
            fileUri = getIntent().getStringExtra("fileUri");
        }
        initDb();
        initView();
        IntentFilter filter = new IntentFilter("com.cylalix.REFRESH_COUNT");
        filter.addAction("com.cylalix.SINGLE_CLICK");
        // From API 33 a runtime receiver must say whether it is exported; on older versions a
        // package-specific permission string limits which senders can reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        // Sets the initial "selected" count, which is only handled in edit mode.
        sendBroadcast(new Intent("com.cylalix.REFRESH_COUNT"));

        EventBus.getDefault().register(this);
        // Paired with SelectManager.remove(this) in onDestroy.
        SelectManager.addActivity(this);
    }

    /**
     * Must run before onResume, because loadFromache queries mContactsDao.
     */
    private void initDb() {
        mDaoSession = EyuApplication.I.getDaoSession();
        mContactsDao = mDaoSession.getContactDao();
    }

    /**
     * Reloads on every return to the screen, so friends added in AddContactActivity or
     * NewFriendActivity show up after going back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadFromache();
    }

    private void initView() {
        mUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mContact = (TextView) findViewById(R.id.leftText);

        mContact.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("好友");
        mAddFriend = (TextView) findViewById(R.id.rightBtn4);
        // Outside browse mode the add-friend button keeps its layout default visibility and the
        // left text is relabelled as a back action.
        if (editType == TYPE_DONE) {
            mAddFriend.setVisibility(View.VISIBLE);
        } else {
            mContact.setText("返回");
            mTitle.setText("选择好友");
        }

        mAddFriend.setOnClickListener(this);
        mLeftBtn = (ImageButton) findViewById(R.id.leftBtn);
        mLeftBtn.setVisibility(View.VISIBLE);
        mLeftBtn.setOnClickListener(this);
        mEmptyLayout = (RelativeLayout) findViewById(R.id.emptyContactLayout);
        ll_cb = findViewById(R.id.ll_cb);
        mSectionlistview = (PinnedSectionListView) findViewById(R.id.pinsectionlistview);
        mSectionlistview.setShadowVisible(false);
        tv_count = (TextView) findViewById(R.id.tv_count);
        btn_ok = (Button) findViewById(R.id.btn_ok);

        // The confirm button registers a fresh end listener on each tap and then asks
        // SelectManager for the contacts; the listener receives the chosen contacts plus params.
        btn_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SelectManager.setOnContactEndListener(new SelectManager.OnContactEndListener() {
                    @Override
                    public void onEnd(ArrayList<Contact> contacts, HashMap<String, Object> params) {
                        // With shareType 0, a single friend is posted over EventBus for an
                        // existing chat, two or more create a share group, and an empty selection
                        // does nothing.
                        if (shareType == 0) {
                            if (!contacts.isEmpty()) {
                                if (contacts.size() == 1) {

                                    Bundle bundle = new Bundle();
                                    bundle.putString("broadcast", "exist_group");
                                    bundle.putSerializable("contacts", contacts);
                                    bundle.putInt("code", 1);
                                    bundle.putInt("action", 2);
                                    EventBus.getDefault().post(bundle);
                                } else {
                                    createShareOftenGroup(contacts, params);
                                }
                            }
                        } else if (shareType == 4) {
                            AddressBookUtil.invitationMemberWithMessage(FriendListActivity.this, contacts);
                        } else {
                            createOftenGroup(contacts, params);
                        }
                    }
                });
                // Must come after the listener is set, because this call leads to onEnd.
                SelectManager.getContact(FriendListActivity.this);

            }
        });

        // In the main list a tap always goes to AddressBookUtil.gotoSpatial, whatever the mode;
        // header rows return the same Contact as the row under them, so tapping a header opens
        // that friend too.
        mSectionlistview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Contact contactItem = (Contact) (parent.getAdapter().getItem(position));
                AddressBookUtil.gotoSpatial(FriendListActivity.this, contactItem);

            }
        });

        // Tapping the search bar slides the whole content view up by one title-button height over
        // 150 ms, and opens the popup only when that slide ends.
        findViewById(R.id.message_search_RelativeLayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 定义搜索框向上移动的动画，完成后弹出搜索窗口
                TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -mLeftBtn.getHeight());
                // setFillAfter keeps the content shifted up while the popup is open; the dismiss
                // listener in showPopupWindow runs the opposite slide.
                animation.setDuration(150);
                animation.setFillAfter(true);
                animation.setAnimationListener(new TranslateAnimation.AnimationListener() {
                    public void onAnimationEnd(Animation arg0) {
                        showPopupWindow();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                });
                // getRootView gives the first child of android.R.id.content, so the whole layout
                // moves, not just the search bar.
                getRootView(FriendListActivity.this).startAnimation(animation);
            }
        });
    }

    /**
     * Returns the root of the layout set by setContentView, which is the only child of the content
     * frame.
     */
    private static View getRootView(Activity context) {
        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Posting with zero delay defers the keyboard toggle until after the current UI pass, once the
     * popup's edit field can take focus; it also sets imm, which the search listeners use later.
     */
    private void popupInputMethodWindow() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }, 0);
    }

    /**
     * Builds a new popup each time it opens, so initSearchUI rebinds every search field, including
     * mEditText, mTip and rl_check.
     */
    private void showPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.search_bar_view, null);

        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mPopupWindow.setFocusable(true);
        // An empty background drawable together with setFocusable(true) lets a touch outside, or
        // the back key, dismiss the popup and fire the dismiss listener.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // On close, restores full window opacity and slides the content back down over 500 ms.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
                TranslateAnimation animation = new TranslateAnimation(0, 0, -mLeftBtn.getHeight(), 0);
                animation.setDuration(500);
                animation.setFillAfter(true);
                animation.setAnimationListener(new TranslateAnimation.AnimationListener() {
                    public void onAnimationEnd(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                });
                getRootView(FriendListActivity.this).startAnimation(animation);
            }
        });

        // A negative y offset of one button height makes the popup cover the title bar area
        // vacated by the slide.
        mPopupWindow.showAsDropDown(mLeftBtn, 0, -mLeftBtn.getHeight());
        backgroundAlpha(0.5f); // 0.0-1.0
        initSearchUI(contentView);
        popupInputMethodWindow();
    }

    /**
     * Matches by substring of the name, case-sensitive, against mBackUpFriendList; e.g. the
     * keyword "an" keeps "Dan" but not "ANN".
     */
    private void search(String keyWord) {
        ArrayList<Contact> list = new ArrayList<Contact>();
        if (mBackUpFriendList != null) {

            for (int i = 0; i < mBackUpFriendList.size(); i++) {
                Contact contact = mBackUpFriendList.get(i);
                // An empty keyword matches nothing, so a search with empty text shows the "no
                // result" tip instead of every friend.
                if (!TextUtils.isEmpty(keyWord) && contact.getName().contains(keyWord)) {
                    list.add(contact);
                }
            }
        }

        // No match: the popup is given a fixed height of 500 px so the tip has room.
        if (list.size() == 0) {
            mPopupWindow.setHeight(500);
            mTip.setVisibility(View.VISIBLE);
            mHeaderListView.setVisibility(View.GONE);
        } else {
            mTip.setVisibility(View.GONE);
            mHeaderListView.setVisibility(View.VISIBLE);
            if (editType == TYPE_EDIT) {
                rl_check.setVisibility(View.VISIBLE);
            } else {
                rl_check.setVisibility(View.GONE);
            }
            // The filtered rows get their checked state from SelectManager before the adapter
            // draws them.
            SelectManager.setAllSelected(list);
            mHeaderListView.setAdapter(new ListAdapter(this, list));
        }
    }

    /**
     * Must run after the popup is inflated, because every view here is looked up in the popup's
     * own content view.
     */
    private void initSearchUI(View contentView) {
        mRightIcon = (ImageButton) contentView.findViewById(R.id.search_right_icon);
        mTip = (RelativeLayout) contentView.findViewById(R.id.tv_null_tip);
        mEditText = (EditText) contentView.findViewById(R.id.search);
        tv_count_search = (TextView) contentView.findViewById(R.id.tv_count);
        btn_ok_search = (Button) contentView.findViewById(R.id.btn_ok);
        rl_check = contentView.findViewById(R.id.rl_check);

        // The same routing as the main confirm button, reached from inside the search popup.
        btn_ok_search.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SelectManager.setOnContactEndListener(new SelectManager.OnContactEndListener() {
                    @Override
                    public void onEnd(ArrayList<Contact> contacts, HashMap<String, Object> params) {
                        if (shareType == 0) {
                            if (!contacts.isEmpty()) {
                                if (contacts.size() == 1) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("broadcast", "exist_group");
                                    bundle.putSerializable("contacts", contacts);
                                    bundle.putInt("code", 1);
                                    bundle.putInt("action", 2);
                                    EventBus.getDefault().post(bundle);
                                } else {
                                    createShareOftenGroup(contacts, params);

                                }
                            }
                        } else if (shareType == 4) {
                            AddressBookUtil.invitationMemberWithMessage(FriendListActivity.this, contacts);
                        } else {
                            createOftenGroup(contacts, params);
                        }
                    }
                });

                SelectManager.getContact(FriendListActivity.this);

            }
        });

        // Hides rl_check as well, so a later search starts with the bar hidden until results
        // appear.
        contentView.findViewById(R.id.search_cacel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
                rl_check.setVisibility(View.GONE);
            }
        });

        mRightIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires onTextChanged with length 0, which restores the
                // microphone icon; the result list is emptied here because that path runs no
                // search.
                mEditText.setText("");
                if (mHeaderListView != null) {
                    mHeaderListView.setAdapter(null);
                }
            }
        });

        // The search key hides the keyboard and runs the search even with an empty field.
        mEditText.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mEditText.requestFocus();
                    // imm is set by the posted runnable in popupInputMethodWindow, which has
                    // already run by the time the user can press a key.
                    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                    mKeySearchWord = mEditText.getText().toString();
                    search(mKeySearchWord);
                    return true;
                }
                return false;
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing searches on every change; deleting the last character only swaps the icon
                // and leaves the old results on screen.
                if (s.length() > 0) {
                    mRightIcon.setBackgroundResource(R.drawable.search_clear);
                    mKeySearchWord = s.toString();
                    search(mKeySearchWord);
                } else {
                    mRightIcon.setBackgroundResource(R.drawable.reco_microphone_icon);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        mHeaderListView = (ListView) contentView.findViewById(R.id.pinnedListView);
        mHeaderListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The search list follows the mode: browse opens the friend, 2 picks one friend at
                // once, and edit mode toggles the checkbox.
                if (editType == TYPE_DONE) {
                    Contact contactItem = (Contact) (parent.getAdapter().getItem(position));
                    AddressBookUtil.gotoSpatial(FriendListActivity.this, contactItem);
                } else if (editType == 2) {
                    Contact contactItem = (Contact) (parent.getAdapter().getItem(position));
                    onSingleChooseClick(contactItem);
                } else {
                    Contact contactItem = (Contact) (parent.getAdapter().getItem(position));
                    // Flips the check flag on the shared Contact object, so the main list shows
                    // the same state once it redraws.
                    contactItem.isChecked = !contactItem.isChecked;

                    if (contactItem.isChecked) {
                        SelectManager.addContact(contactItem);
                    } else {
                        SelectManager.remove(contactItem);
                    }

                    ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
                    // Lets the receiver update both count labels and the select-all box.
                    sendBroadcast(new Intent("com.cylalix.REFRESH_COUNT"));
                }
            }
        });

        // Any touch on the main list hides the keyboard; returning false still lets the list
        // scroll and handle clicks.
        mSectionlistview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (imm != null && imm.isActive()) {
                    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                }
                return false;
            }
        });

        // Fills tv_count_search, which only exists once the popup is inflated.
        sendBroadcast(new Intent("com.cylalix.REFRESH_COUNT"));
    }

    /**
     * If AddressBookUtil.isSomeGroup returns a group, that chat is opened and the dialog is closed
     * here; otherwise createChat runs and the dialog stays up until an EventBus Group event with
     * action 2 reaches onEventMainThread.
     */
    private void createOftenGroup(ArrayList<Contact> contacts, HashMap<String, Object> params) {
        showDialog("请稍后...");
        Group g = AddressBookUtil.isSomeGroup(contacts);
        // Blocks repeat taps while a group is looked up or created; setOkBtnClick undoes it from
        // onEventMainThread.
        setOkBtnNoClick();
        if (g != null) {
            AddressBookUtil.updateDB(g);
            gotoExistGroup(g);
            dismissdialog();
        } else {
            // Passes the activity from getActivity and the params from SelectManager;
            // onSingleChooseClick passes null params.
            AddressBookUtil.createChat(getActivity(), contacts, params);

        }
    }

    /**
     * Only btn_ok is locked; the confirm button inside the search popup stays clickable.
     */
    private void setOkBtnNoClick() {
        btn_ok.setClickable(false);
        btn_ok.setFocusable(false);
    }

    private void setOkBtnClick() {
        btn_ok.setClickable(true);
        btn_ok.setFocusable(true);
    }

    /**
     * Like createOftenGroup, but a found group goes to AddressBookUtil.tell with 1 and the screen
     * stays open instead of navigating.
     */
    private void createShareOftenGroup(ArrayList<Contact> selectedcontact, HashMap<String, Object> nameParams) {
        showDialog("请稍后...");
        Group g = AddressBookUtil.isSomeGroup(selectedcontact);
        setOkBtnNoClick();
        if (g != null) {
            dismissdialog();
            AddressBookUtil.tell(g, 1);
        } else {
            AddressBookUtil.createChat(getActivity(), selectedcontact, nameParams);
        }
    }

    /**
     * Finishing after navigating means back from the chat skips the friend picker.
     */
    private void gotoExistGroup(Group group) {

        ChatActivity.navToChat(this, group.getGroupId(), group.getGroupName(), TIMConversationType.Group, null);
        finish();
    }

    /**
     * Dims the whole window behind the popup: 0.5 while searching, 1 to restore.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Shows local data first, then always calls getFriendList from onPostExecute, so the network
     * refresh starts after the cache load on the UI thread and cannot overlap with it.
     */
    private void loadFromache() {
        new AsyncTask<Void, Void, List<Contact>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showDialog();
            }

            @Override
            protected List<Contact> doInBackground(Void... voids) {
                // Only rows whose Type is "friend" are shown.
                QueryBuilder<Contact> qb = mContactsDao.queryBuilder();
                qb.where(ContactDao.Properties.Type.eq("friend"));
                List<Contact> friends = qb.list();
                // The HashSet loses the order, so sorting must follow the de-duplication, not come
                // before it.
                removeDuplicate(friends);
                Collections.sort(friends, AddressBookUtil.comparator);
                return friends;
            }

            @Override
            protected void onPostExecute(List<Contact> friends) {
                dismissdialog();
                // An empty cache leaves the screen unchanged and lets the server result decide
                // between list and empty view.
                if (friends != null && friends.size() > 0) {
                    if (mFriendList != null && mFriendList.size() > 0) {
                        mFriendList.clear();
                    }

                    mFriendList = friends;
                    mEmptyLayout.setVisibility(View.GONE);
                    setupUI(mFriendList);
                }

                // Runs even when the cache had friends, so each resume also makes a server
                // request.
                getFriendList();
            }

        }.execute();
    }

    /**
     * Writes the server list on a background thread; insertOrReplaceInTx replaces rows with the
     * same key in one transaction.
     */
    private void saveToDb(final List<Contact> datas) {
        new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... voids) {
                JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
                DaoSession daoSession = EyuApplication.I.getDaoSession();
                ContactDao contactsDao = daoSession.getContactDao();

                contactsDao.insertOrReplaceInTx(datas);
                // Clears the per-user "get_friends_time" flag once the save has run.
                EyuPreference.I().putBoolean(user.getPersonid() + "get_friends_time", false);
                return null;
            }
        }.execute();
    }

    /**
     * A new manager and listener are made on each call; every branch of the result clears the
     * progress dialog.
     */
    private void getFriendList() {
        AddressBookManager bookManager = new AddressBookManager();
        bookManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {
                showDialog();
            }

            @Override
            public void OnError(String errorCode) {
                dismissdialog();
                noFriends();
            }

            @Override
            public void OnEnd(String result) {
                Log.d("T9", " result = " + result);
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        String resultCode = jsonObject.optString("result");
                        // Only the code "000000" counts as success; any other code, empty text, or
                        // a missing or empty "friends" array shows the empty view.
                        if (resultCode != null && resultCode.equals("000000")) {
                            JSONArray friendList = jsonObject.optJSONArray("friends");
                            if (friendList == null || friendList.length() <= 0) {
                                dismissdialog();
                                noFriends();
                            } else {
                                dismissdialog();
                                mEmptyLayout.setVisibility(View.GONE);
                                if (mFriendList != null && mFriendList.size() > 0) {
                                    mFriendList.clear();
                                }
                                // Parsed from the whole response text, not from friendList;
                                // setupUI then rebuilds mFriendList, and the list passed to
                                // saveToDb is the one setupUI keeps as mBackUpFriendList.
                                mFriendList = AddressBookManager.paserFriendsList(result);
                                setupUI(mFriendList);
                                saveToDb(mFriendList);
                            }

                        } else {
                            dismissdialog();
                            noFriends();
                        }
                    } else {
                        dismissdialog();
                        noFriends();
                    }
                } catch (Exception e) {
                    dismissdialog();
                    // A parse error keeps any cached list on screen and shows the empty view only
                    // when nothing was loaded.
                    if (mFriendList == null || mFriendList.isEmpty()) {
                        noFriends();
                    }
                }

            }
        });
        bookManager.getFriendsList();
    }

    /**
     * Relies on the elements' equals and hashCode; the resulting order depends on the HashSet, so
     * callers sort afterwards.
     */
    public void removeDuplicate(List list) {
        HashSet h = new HashSet(list);
        list.clear();
        list.addAll(h);
    }

    /**
     * Hides the select-all bar too, since there is nothing to select.
     */
    private void noFriends() {
        ll_cb.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Turns the sorted friends into the pinned list: each change of getZimu starts a group by
     * adding that contact twice, once as header and once as row, and records the header's index.
     */
    private void setupUI(List<Contact> friends) {
        dismissdialog();
        mBackUpFriendList = friends;
        List<Integer> sectionPos = new ArrayList<Integer>();
        // Starts as an empty Contact, so the first friend is compared against it and normally
        // opens the first group.
        Contact pre = new Contact();
        EyuPreference.I().getUserType();
        mFriendList = new ArrayList<Contact>();
        for (Contact contact : friends) {
            // pre is set from the start and only ever set to a contact, so only the letter
            // comparison decides; a contact whose getZimu is null would throw here.
            if (pre != null && contact.getZimu().equals(pre.getZimu())) {
                mFriendList.add(contact);
            } else {
                mFriendList.add(contact);
                // Example: friends A1, A2, B1 with letters A, A, B give the list [A1, A1, A2, B1,
                // B1] and section positions [0, 3].
                sectionPos.add(mFriendList.indexOf(contact));
                mFriendList.add(contact);
                pre = contact;
            }
        }

        // The adapter and index bar get the list with header copies, so positions in sectionPos
        // line up with adapter rows.
        mContactAdapter = new PinnedHeaderAdapter(FriendListActivity.this, mFriendList, sectionPos, false, editType);
        mSectionlistview.setAdapter(mContactAdapter);
        IndexBarView indexbarView = (IndexBarView) findViewById(R.id.indexbar);
        // Syncs the check flags with SelectManager before isAllSelected reads them below.
        SelectManager.setAllSelected(mFriendList);
        indexbarView.setData(mSectionlistview, mFriendList, sectionPos);
        mSectionlistview.setIndexbarView(indexbarView);
        View rl_check = findViewById(R.id.rl_check);
        if (editType == TYPE_EDIT) {
            ll_cb.setVisibility(View.VISIBLE);
            rl_check.setVisibility(View.VISIBLE);
            iv_cb = (ImageView) findViewById(R.id.iv_cb);
            // The select-all state lives in the image view's tag as a Boolean; setSelectedText and
            // the click handler both read and rewrite it.
            iv_cb.setTag(isAllSelected(mFriendList));
            if ((Boolean) iv_cb.getTag()) {
                iv_cb.setImageResource(R.drawable.archives_range_select_class2);
            } else {
                iv_cb.setImageResource(R.drawable.archives_range_select_class1);
            }
            ll_cb.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Select-all toggles every entry of mFriendList, header copies included, and
                    // then refreshes the list and the count.
                    if ((Boolean) iv_cb.getTag()) {
                        iv_cb.setTag(false);
                        if (mFriendList != null)
                            for (Contact c : mFriendList) {
                                c.isChecked = false;
                                SelectManager.remove(c);
                            }
                    } else {
                        iv_cb.setTag(true);
                        if (mFriendList != null)
                            for (Contact c : mFriendList) {
                                c.isChecked = true;
                                SelectManager.addContact(c);
                            }
                    }
                    if ((Boolean) iv_cb.getTag()) {
                        iv_cb.setImageResource(R.drawable.archives_range_select_class2);
                    } else {
                        iv_cb.setImageResource(R.drawable.archives_range_select_class1);
                    }
                    if (mContactAdapter != null) {
                        mContactAdapter.notifyDataSetChanged();
                        sendBroadcast(new Intent("com.cylalix.REFRESH_COUNT"));
                    }
                }
            });
        } else {
            ll_cb.setVisibility(View.GONE);
            rl_check.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true for an empty list, so with no friends the select-all box shows the checked
     * image.
     */
    public boolean isAllSelected(List<Contact> data) {
        for (Contact cur : data) {
            if (!cur.isChecked) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shared handler for the views that register this activity as their listener; both back
     * controls close the screen.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.con_friend) {
            // no action for this view
        } else if (v.getId() == R.id.leftBtn) {
            finish();
        } else if (v.getId() == R.id.rightBtn4) {
            Intent intent = new Intent(this, AddContactActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.new_friend) {
            Intent intent = new Intent(this, NewFriendActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.leftText) {
            finish();
        }
    }

    /**
     * Refreshes the main and popup counts and recomputes the select-all box; run from the receiver
     * in edit mode only.
     */
    private void setSelectedText() {
        tv_count.setText("已选择: " + SelectManager.getCount() + "人");
        if (tv_count_search != null) {
            tv_count_search.setText("已选择: " + SelectManager.getCount() + "人");
        }
        if (mFriendList != null && iv_cb != null) {
            iv_cb.setTag(isAllSelected(mFriendList));
            if ((Boolean) iv_cb.getTag()) {
                iv_cb.setImageResource(R.drawable.archives_range_select_class2);
            } else {
                iv_cb.setImageResource(R.drawable.archives_range_select_class1);
            }
        }
    }

    /**
     * Plain rows for search results; unlike the main list it has no header rows.
     */
    private class ListAdapter extends ArrayAdapter<Contact> {

        private Context context;

        public ListAdapter(Context context, List<Contact> users) {
            super(context, 0, users);
            this.context = context;

        }

        public View getView(int position, View convertView, ViewGroup parent) {
            Contact user = getItem(position);
            ViewHolder holder = null;
            // The checkbox visibility is set only when a row is inflated, which is enough because
            // editType does not change.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.contact_child_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.headimg = (RoundedImageView) convertView.findViewById(R.id.headimg);
                holder.iv_cb = (ImageView) convertView.findViewById(R.id.iv_cb);
                if (editType == TYPE_EDIT) {
                    holder.iv_cb.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_cb.setVisibility(View.GONE);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The SelectManager check comes first, so a contact it reports wins over the row's own
            // isChecked flag when picking among the three images.
            if (SelectManager.containUser(user)) {
                holder.iv_cb.setImageResource(R.drawable.archives_range_select_class3);
            } else if (user.isChecked) {
                holder.iv_cb.setImageResource(R.drawable.archives_range_select_class2);
            } else {
                holder.iv_cb.setImageResource(R.drawable.archives_range_select_class1);
            }

            String personId = user.getPersonId();
            String name = user.getName();
            user.getUserType();

            final ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(HttpActions.QUERYHEADBYID + personId, holder.headimg, displayOptions());
            holder.name.setText(name);

            return convertView;
        }

        /**
         * Memory and disk caching let a reused row show the avatar again without a new download;
         * the default avatar covers loading, empty URI and failure.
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
            // RGB_565 uses two bytes per pixel instead of four, with no alpha, which halves bitmap
            // memory for the avatar list.
            builder.bitmapConfig(Bitmap.Config.RGB_565);
            return builder.build();
        }

        class ViewHolder {
            public TextView name;
            public RoundedImageView headimg;
            ImageView iv_cb;
        }
    }

    /**
     * Wraps one contact in a list so it can follow the same shareType routing as a multi-select
     * confirm; with exactly one contact, shareType 0 always takes the EventBus branch.
     */
    public void onSingleChooseClick(Contact item) {
        ArrayList<Contact> contacts = new ArrayList<Contact>();
        contacts.add(item);
        if (shareType == 0) {
            if (!contacts.isEmpty()) {
                if (contacts.size() == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("broadcast", "exist_group");
                    bundle.putSerializable("contacts", contacts);
                    bundle.putInt("code", 1);
                    bundle.putInt("action", 2);
                    EventBus.getDefault().post(bundle);
                } else {
                    createShareOftenGroup(contacts, null);
                }
            }
        } else if (shareType == 4) {
            AddressBookUtil.invitationMemberWithMessage(FriendListActivity.this, contacts);
        } else if (shareType == 5) {
            Intent in = new Intent();
            in.putExtra("contacts", contacts);
            setResult(Activity.RESULT_OK, in);
            finish();
        } else {
            createOftenGroup(contacts, null);
        }
    }

    /**
     * Undoes the three registrations from onCreate; the receiver must be unregistered here or the
     * activity would leak.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
        SelectManager.remove(this);
    }

    /**
     * EventBus calls this on the main thread for every posted Bundle, including the ones this
     * activity posts itself.
     */
    public void onEventMainThread(Bundle bundle) {
        if (bundle != null) {
            String broadcast = bundle.getString("broadcast");
            // A Group event with action 2 marks the end of a group create or open, so the confirm
            // button is unlocked and the progress dialog closed.
            if (!TextUtils.isEmpty(broadcast) && broadcast.equals("net.cylalix.app.eyu.broadcast.Group")) {
                int action = bundle.getInt("action", -1);
                switch (action) {
                case 2:
                    setOkBtnClick();
                    dismissdialog();
                    break;
                default:
                    break;
                }
            }
            // A separate signal that only unlocks the confirm button.
            if (!TextUtils.isEmpty(broadcast) && broadcast.equals("update_ok_btn")) {
                setOkBtnClick();
            }
        }

    }

    /**
     * Lets BaseActivity and its helpers read the share mode taken from the intent.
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
        return mUser;
    }
}
