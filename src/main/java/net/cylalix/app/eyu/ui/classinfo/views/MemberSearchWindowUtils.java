/*
 * Shows a full-width search popup over an anchor view and lists contacts whose names match the
 * typed keyword. With a null contact list, the search goes to the server through
 * SearchStudioManager, and further pages load as the list scrolls. With a list, it filters that
 * list in memory. Each text change or search key press restarts at page one, and setUpView turns
 * the latest page into adapter contents. In SEARCH_CHOOSE mode, ClassChooseManager holds the
 * picks, an EventBus string event refreshes the strip of chosen items, and OK returns the picks as
 * the activity result.
 */
package net.cylalix.app.eyu.ui.classinfo.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.SearchStudioManager;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.ui.classinfo.adapter.ClassBottomAdapter;
import net.cylalix.app.eyu.ui.classinfo.adapter.MemberChooseAdapter;
import net.cylalix.app.eyu.widget.recycleview.WrappingLayoutManager;

import org.json.JSONObject;

/**
 * 描述： 提供搜索功能封装
 */

public class MemberSearchWindowUtils implements BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * MemberSearchWindowUtils属性：默认模式
     */
    public final static int SEARCH_NORMAL = 0;
    /**
     * MemberSearchWindowUtils属性：可选择模式
     */
    public final static int SEARCH_CHOOSE = 1;
    /**
     * Must be an Activity: backgroundAlpha, getRootView and the OK handler all cast it.
     */
    private Context mContext;
    private PopupWindow mPopupWindow;
    private RecyclerView mHeaderListView;
    /**
     * Set only when the runnable posted by popupInputMethodWindow runs, so it is null until then;
     * the list touch handler checks for that.
     */
    InputMethodManager imm;
    RelativeLayout mTip;
    /**
     * Latest keyword. searchList filters by it, and server callbacks compare their own keyword
     * with it to drop answers for older searches.
     */
    public String mKeySearchWord;
    /**
     * Horizontal strip of chosen items. It is looked up only in SEARCH_CHOOSE mode, which is the
     * only mode that reaches setCountText.
     */
    private RecyclerView tv_count;
    /**
     * Bottom bar holding the strip and OK button; hidden at start and shown by setCountText once
     * something is chosen.
     */
    private View rl_check;
    private TextView tv_ok;
    boolean isChoose;
    /**
     * Contacts for in-memory search; null selects server paging instead.
     */
    List<Contact> allDatas;
    /**
     * Built anew for each non-empty first page and appended to for later pages; null until the
     * first non-empty result.
     */
    BaseQuickAdapter mSpaceDataAdapter;
    /**
     * True only when allDatas was null; it chooses server search and allows loading further pages.
     */
    boolean loadMore;
    /**
     * Shared selection state fetched in showPopupWindow, so results and the OK button depend on
     * the popup having been shown first.
     */
    ClassChooseManager manager;
    BaseQuickAdapter.OnItemClickListener listener;
    private int chooseMode = SEARCH_NORMAL;//默认不可选择

    /**
     * Page shown or being fetched, starting at 1. search resets it, onLoadMoreRequested raises it,
     * and a failed later page lowers it again.
     */
    private int pageNum;
    /**
     * Holds only the latest page or filter result, not everything shown; it is replaced on each
     * search and each server answer.
     */
    private ArrayList<Contact> spaceInfos = new ArrayList<Contact>();
    /**
     * Passed on to MemberChooseAdapter; stays false with the first two constructors.
     */
    private boolean showHint;

    /**
     * Uses SEARCH_NORMAL mode and no hint; a null list switches to paged server search.
     */
    public MemberSearchWindowUtils(Context context, ArrayList<Contact> allDatas) {
        this.mContext = context;
        this.allDatas = allDatas;
        if (allDatas == null) {
            loadMore = true;
        } else {
            loadMore = false;
        }
    }

    /**
     * Same as the two-argument form, but with a given mode such as SEARCH_CHOOSE.
     */
    public MemberSearchWindowUtils(Context context, ArrayList<Contact> allDatas, int chooseMode) {
        this.mContext = context;
        this.allDatas = allDatas;
        this.chooseMode = chooseMode;
        if (allDatas == null) {
            loadMore = true;
        } else {
            loadMore = false;
        }
    }

    /**
     * Full form: mode, hint flag, and a null list to search the server.
     */
    public MemberSearchWindowUtils(Context context, ArrayList<Contact> allDatas, int chooseMode, boolean showHint) {
        this.mContext = context;
        this.allDatas = allDatas;
        this.chooseMode = chooseMode;
        this.showHint = showHint;
        if (allDatas == null) {
            loadMore = true;
        } else {
            loadMore = false;
        }
    }

    /**
     * Applied only when an adapter is built for a first page, so an adapter already shown keeps
     * whatever listener it had.
     */
    public void setListener(BaseQuickAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The popup is focusable so the search field can take the keyboard, and ADJUST_RESIZE lets the
     * list shrink above it. The offset of minus the anchor's height places the popup over the
     * anchor instead of below it. The search UI is wired after showing, then the keyboard is
     * requested.
     */
    public void showPopupWindow(final View view) {
        final View contentView = LayoutInflater.from(mContext).inflate(R.layout.choose_search_popview, null);
        manager = ClassChooseManager.getInstance();
        mPopupWindow = new PopupWindow(contentView,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                // Pairs with the register call made in initSearchUI in SEARCH_CHOOSE mode.
                EventBus.getDefault().unregister(MemberSearchWindowUtils.this);
                backgroundAlpha(1f);
                // Slides the activity's root layout from one anchor height above back into place
                // over 500 ms; fillAfter keeps it at the end position.
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -view.getHeight(), 0);
                translateAnimation.setDuration(500);
                translateAnimation.setFillAfter(true);
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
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
                getRootView((Activity)mContext).startAnimation(translateAnimation);
            }
        });
        mPopupWindow.showAsDropDown(view, 0, -view.getHeight());
        // Dims the whole activity window to half while the popup is open; onDismiss restores full
        // opacity.
        backgroundAlpha(0.5f);
        initSearchUI(contentView);
        popupInputMethodWindow();
    }

    /**
     * First child of the activity's content frame, which is the root of the layout the activity
     * set.
     */
    private View getRootView(Activity context)
    {
        return ((ViewGroup)context.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Alpha applies to the whole activity window, so 0.5 dims everything behind the popup.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    /**
     * 自动弹出输入法
     */
    private void popupInputMethodWindow() {
        // Posting, even with no delay, runs the toggle after the current pass, once the popup and
        // its field are attached; the same runnable fills the imm field.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }, 0);
    }

    /**
     * Wires the popup's views. In SEARCH_CHOOSE mode it also finds the chosen strip, registers for
     * EventBus and enables the OK button.
     */
    private void initSearchUI(View contentView) {

        final ImageView mRightIcon = (ImageButton) contentView.findViewById(R.id.search_right_icon);
        mTip = (RelativeLayout) contentView.findViewById(R.id.tv_null_tip);
        final EditText mEditText = (EditText) contentView.findViewById(R.id.search);
        tv_ok = (TextView) contentView.findViewById(R.id.tv_ok);
        rl_check = contentView.findViewById(R.id.ll_bottom);
        // Stays hidden until setCountText finds at least one chosen item.
        rl_check.setVisibility(View.GONE);
        if (chooseMode == SEARCH_CHOOSE) {
            tv_count = (RecyclerView) contentView.findViewById(R.id.tv_count);
            EventBus.getDefault().register(this);

            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //返回数据，都存在hashmap中
                    manager.getChooseEntity();
                    ArrayList<Contact> temp = new ArrayList<Contact>();
                    Intent intent = new Intent();
                    HashMap<String, ArrayList<Contact>> map = manager.getChooseMap();

                    // The chosen contacts go back as a serializable map under message_beans with
                    // RESULT_OK, and the host activity closes right after the popup.
                    intent.putExtra("message_beans", map);
                    mPopupWindow.dismiss();
                    ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
                    ((Activity) mContext).finish();
                }
            });
        }
        contentView.findViewById(R.id.search_cacel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mPopupWindow.dismiss();
            }
        });

        mRightIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Clearing the text fires onTextChanged with length zero, which only resets the
                // icon and runs no search, so the adapter is removed here to empty the list.
                mEditText.setText("");
                if (mHeaderListView != null) {
                    mHeaderListView.setAdapter(null);
                }

            }
        });

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key is handled; returning false for other actions leaves them to
                // the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mEditText.requestFocus();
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
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Every non-empty change searches at once, with no delay, restarting at page one;
                // emptying the field runs no search and keeps the last results.
                if (arg0.length() > 0) {
                    mRightIcon.setBackgroundResource(R.drawable.search_clear);
                    mKeySearchWord = arg0.toString();
                    search(mKeySearchWord);
                } else {
                    mRightIcon.setBackgroundResource(R.drawable.reco_microphone_icon);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        mHeaderListView = (RecyclerView) contentView.findViewById(R.id.pinnedListView);
        mHeaderListView.setLayoutManager(new LinearLayoutManager(mContext));
        // Any touch on the list hides the keyboard. Returning false lets scrolling and item clicks
        // carry on.
        mHeaderListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (imm != null && imm.isActive()) {
                    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                }
                return false;
            }
        });
    }

    /**
     * Resetting to page one also makes answers still pending for earlier pages stale.
     */
    private void search(String keyWord) {
        pageNum = 1;
        if (loadMore) {
            searchSpace(keyWord, pageNum);
        } else {
            searchList();
        }
    }

    private void searchList() {
        spaceInfos = new ArrayList<>();
        for (Contact m : allDatas) {
            // Case-sensitive substring match through String.contains, keeping list order. For
            // example, keyword "b" keeps a name "abc" but not "ABC". The result is one page, so
            // setUpView ends loading more.
            if (m.getName().contains(mKeySearchWord)) {
                spaceInfos.add(m);
            }
        }
        setUpView();
    }

    /**
     * Page 1 replaces the adapter. Later pages append to it. An empty first page clears the shown
     * data and shows the empty tip; an empty later page ends the loading.
     */
    public void setUpView() {
        if (spaceInfos != null && spaceInfos.size() > 0) {
            if (pageNum == 1) {
                mTip.setVisibility(View.GONE);
                // Each page is handed to the manager before display, on first and later pages
                // alike.
                manager.setContactSelected(spaceInfos);
                mSpaceDataAdapter = new MemberChooseAdapter(mContext, spaceInfos, mKeySearchWord, chooseMode, manager,showHint);
                mHeaderListView.setVisibility(View.VISIBLE);
                mHeaderListView.setAdapter(mSpaceDataAdapter);
                if (listener != null) {
                    mSpaceDataAdapter.setOnItemClickListener(listener);
                }
                // A page of 25 or more may have a next page, so loading more stays on. For
                // example, 25 results keep it on, 24 end it. In-memory filtering always ends here
                // because loadMore is false.
                if (loadMore && spaceInfos.size() >= 25) {
                    mSpaceDataAdapter.setOnLoadMoreListener(this, mHeaderListView);
                    mSpaceDataAdapter.loadMoreComplete();
                } else {
                    mSpaceDataAdapter.loadMoreEnd();
                }
            } else {
                manager.setContactSelected(spaceInfos);
                mSpaceDataAdapter.addData(spaceInfos);
                if (spaceInfos.size() >= 25) {
                    mSpaceDataAdapter.loadMoreComplete();
                } else {
                    mSpaceDataAdapter.loadMoreEnd();
                }
            }
        } else if (pageNum > 1) {
            mSpaceDataAdapter.loadMoreEnd();
        } else {
            // Empties the existing adapter instead of replacing it, then the tip covers the empty
            // result.
            if (mSpaceDataAdapter != null) {
                mSpaceDataAdapter.getData().clear();
                mSpaceDataAdapter.notifyDataSetChanged();
            }
            mTip.setVisibility(View.VISIBLE);
        }
        // The chosen strip is refreshed after every result in choose mode.
        if (chooseMode==SEARCH_CHOOSE){
            setCountText();
        }
    }

    /**
     * An answer other than "000000" counts as an empty page, and a thrown exception skips the UI
     * update entirely. Answers for an older keyword or page are dropped. A failed later page can
     * be asked for again; a failed first page leaves the list unchanged.
     */
    private void searchSpace(final String key, final int pageNum) {
        // A new manager per request, each with its own listener that captures this request's key
        // and pageNum.
        final SearchStudioManager studioManager = new SearchStudioManager();
        studioManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String e) {
                // Only a failed later page of the current search rolls back. For example, page 3
                // fails, pageNum drops to 2, and the next load-more request asks for page 3 again.
                if (pageNum > 1 && pageNum == MemberSearchWindowUtils.this.pageNum && key.equals(mKeySearchWord)) {
                    MemberSearchWindowUtils.this.pageNum--;
                    mSpaceDataAdapter.loadMoreFail();
                }
            }

            @Override
            public void OnEnd(String result) {
                // Drops stale answers. For example, if the keyword went from "ab" to "abc" before
                // the answer came, the answer for "ab" is ignored.
                if (pageNum != MemberSearchWindowUtils.this.pageNum || !key.equals(mKeySearchWord)) {
                    return;
                }
                try {
                    // Starts empty, so a missing answer or a code other than the success one shows
                    // as an empty page.
                    spaceInfos = new ArrayList<Contact>();
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject mJsonObject = new JSONObject(result);
                        String resultCode = mJsonObject.optString("result");
                        if (resultCode != null && resultCode.equals("000000")) {
                            spaceInfos = SearchStudioManager.getSpaceList(result);
                        }
                    }
                    setUpView();
                } catch (Exception e) {
                }
            }
        });
        studioManager.searchSpaceList(key, pageNum);
    }

    @Override
    public void onLoadMoreRequested() {
        // Raised before the request so the callback's stale check matches this page.
        pageNum++;
        searchSpace(mKeySearchWord, pageNum);
    }

    /**
     * EventBus calls methods with this name on the main thread for posted String events. The
     * choose-change event refreshes the chosen strip and redraws the list's selection.
     */
    public void onEventMainThread(String event) {
        if ("classInfo_choose_change".equals(event)) {
            setCountText();
            mSpaceDataAdapter.notifyDataSetChanged();
        }
    }

    public void setCountText() {
        // Builds a new layout manager and adapter for the strip on each call and scrolls to the
        // last chosen item; with nothing chosen the bar is hidden.
        ArrayList<Object> datas = manager.getChooseData();
        if (datas.size() > 0) {
            WrappingLayoutManager linearLayoutManager = new WrappingLayoutManager(mContext);
            //设置RecyclerView 布局
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            tv_count.setLayoutManager(linearLayoutManager);
            rl_check.setVisibility(View.VISIBLE);
            tv_count.setAdapter(new ClassBottomAdapter(datas));
            tv_count.scrollToPosition(datas.size() - 1);
        } else {
            rl_check.setVisibility(View.GONE);
        }
    }
}
