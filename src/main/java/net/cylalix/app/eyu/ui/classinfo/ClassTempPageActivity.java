/*
 * Shows a placeholder class screen with a five-tab bottom bar for a user who has not joined a
 * class yet, and steers every action toward joining one. initView wires the tabs. Four of them
 * call setView to show the join prompt and hide the list. The fifth hides the prompt and shows a
 * RecyclerView menu built by initData and rebuild and drawn by UserFragmentAdapter. Tapping the
 * add area, or confirming the dialog from showNoClassDialog, calls joinClassPage, which opens the
 * browser activity on a join-class URL carrying the number extra read in onCreate. The row
 * labelled "设置" instead passes that number on to ClassTempSettingsActivity.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.EmptyUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;

public class ClassTempPageActivity extends BaseActivity {
    private ImageButton mLeftBtn;
    private TextView mLeftText;
    private TextView mTitle;
    private TextView mTips, mTips1;
    private ImageView tu;
    /**
     * mAddClassLayout is assigned near the end of initView, after the tab listeners that use it
     * are registered.
     */
    private LinearLayout layout1, layout2, layout3, layout4, layout5, mAddClassLayout;
    private ImageView ico1, ico2, ico3, ico4, ico5;
    ImageView iv_photo;
    TextView name;
    TextView tv_level;
    RecyclerView recyclerView;
    UserFragmentAdapter adapter;

    /**
     * Phone number taken from the launching intent. It is used only to build the join-class URL
     * and to forward to the settings screen.
     */
    private String number;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_temp_view);
        initView();
        // Reading number after initView is enough, because it is read only inside click handlers
        // that run later. If the extra is absent, number stays null, and string concatenation then
        // puts the text "null" into the join URL.
        if (getIntent() != null) {
            number = getIntent().getStringExtra("number");
        }
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("班级");

        mLeftText = (TextView) findViewById(R.id.leftText);
        mLeftText.setText("返回");
        mLeftText.setVisibility(View.GONE);

        mTips = (TextView) findViewById(R.id.tips);
        mTips1 = (TextView) findViewById(R.id.tips1);

        ico1 = (ImageView) findViewById(R.id.ico1);
        ico2 = (ImageView) findViewById(R.id.ico2);
        ico3 = (ImageView) findViewById(R.id.ico3);
        ico4 = (ImageView) findViewById(R.id.ico4);
        ico5 = (ImageView) findViewById(R.id.ico5);

        tu = (ImageView) findViewById(R.id.tu);

        layout1 = (LinearLayout) findViewById(R.id.layout1);
        layout2 = (LinearLayout) findViewById(R.id.layout2);
        layout3 = (LinearLayout) findViewById(R.id.layout3);
        layout4 = (LinearLayout) findViewById(R.id.layout4);
        layout5 = (LinearLayout) findViewById(R.id.layout5);

        // Each tab handler rewrites all five icons, so exactly one shows its selected drawable
        // whichever tab was active before, and then sets the title. Tabs one to four share the
        // same content through setView and differ only in title and highlighted icon.
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setView();
                ico1.setBackgroundResource(R.drawable.tab0_selected);
                ico2.setBackgroundResource(R.drawable.tab1);
                ico3.setBackgroundResource(R.drawable.add_selected_normal);
                ico4.setBackgroundResource(R.drawable.tab2);
                ico5.setBackgroundResource(R.drawable.tab3);

                mTitle.setText("首页");
            }
        });

        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setView();
                ico1.setBackgroundResource(R.drawable.tab0);
                ico2.setBackgroundResource(R.drawable.tab1_selected);
                ico3.setBackgroundResource(R.drawable.add_selected_normal);
                ico4.setBackgroundResource(R.drawable.tab2);
                ico5.setBackgroundResource(R.drawable.tab3);

                mTitle.setText("发现");
            }
        });

        layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setView();
                ico1.setBackgroundResource(R.drawable.tab0);
                ico2.setBackgroundResource(R.drawable.tab1);
                ico3.setBackgroundResource(R.drawable.add_selected);
                ico4.setBackgroundResource(R.drawable.tab2);
                ico5.setBackgroundResource(R.drawable.tab3);

                mTitle.setText("班级");
            }
        });

        layout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setView();
                ico1.setBackgroundResource(R.drawable.tab0);
                ico2.setBackgroundResource(R.drawable.tab1);
                ico3.setBackgroundResource(R.drawable.add_selected_normal);
                ico4.setBackgroundResource(R.drawable.tab2_selected);
                ico5.setBackgroundResource(R.drawable.tab3);

                mTitle.setText("消息");
            }
        });

        // The fifth tab skips setView and applies its inverse by hand, hiding the join prompt and
        // showing the menu list. It can reference mAddClassLayout and recyclerView, which are
        // assigned further down in initView, because a click can only arrive after initView has
        // returned.
        layout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ico1.setBackgroundResource(R.drawable.tab0);
                ico2.setBackgroundResource(R.drawable.tab1);
                ico3.setBackgroundResource(R.drawable.add_selected_normal);
                ico4.setBackgroundResource(R.drawable.tab2);
                ico5.setBackgroundResource(R.drawable.tab3_selected);

                mTitle.setText("我");

                tu.setVisibility(View.GONE);
                mTips.setVisibility(View.GONE);
                mTips1.setVisibility(View.GONE);
                mAddClassLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        });

        mLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mLeftBtn = (ImageButton) findViewById(R.id.leftBtn);
        mLeftBtn.setVisibility(View.GONE);
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAddClassLayout = (LinearLayout) findViewById(R.id.add);
        mAddClassLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinClassPage();
            }
        });


        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The header is inflated with no parent and handed to the adapter as a header row. Name
        // and level are hidden, so only the photo remains visible in it.
        View headerView = getLayoutInflater().inflate(R.layout.user_fagment_header, null);
        iv_photo = (ImageView) headerView.findViewById(R.id.iv_photo);
        name = (TextView) headerView.findViewById(R.id.name);
        tv_level = (TextView) headerView.findViewById(R.id.tv_level);

        name.setVisibility(View.GONE);
        tv_level.setVisibility(View.GONE);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets its rows from initData, and the header is added before
        // bindToRecyclerView attaches the adapter to the list.
        adapter = new UserFragmentAdapter(initData());
        adapter.addHeaderView(headerView);
        adapter.bindToRecyclerView(recyclerView);
    }

    /**
     * Shows the illustration, both tips and the add-class area, and hides the menu list. This is
     * the content of tabs one to four.
     */
    private void setView() {
        tu.setVisibility(View.VISIBLE);
        mTips.setVisibility(View.VISIBLE);
        mTips1.setVisibility(View.VISIBLE);
        mAddClassLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Builds two parallel lists in which label i belongs with icon i. All four labels are string
     * resources, so normally no divider rows result and every row is of type 1.
     */
    private List<UserFragmentModel> initData() {
        List<String> temp1 = new ArrayList<>();
        List<Integer> temp2 = new ArrayList<>();
        temp1.add(getString(R.string.user_connector));
        temp1.add(getString(R.string.user_associate_child));
        temp1.add(getString(R.string.user_collection));
        temp1.add(getString(R.string.user_setting));

        temp2.add(R.drawable.tongxunlu);
        temp2.add(R.drawable.icon_class);
        temp2.add(R.drawable.me_wodeshoucang);
        temp2.add(R.drawable.me_setting);


        return rebuild(temp1.toArray(new String[temp1.size()]), temp2.toArray(new Integer[temp2.size()]));
    }

    /**
     * 再建一个列表
     *
     * @param item 列表项
     * @return 与原列表相对应的模型
     */
    private List<UserFragmentModel> rebuild(String[] item, Integer[] resid) {
        List<UserFragmentModel> rebuilds = new ArrayList<>();
        // The loop length comes from item, so resid must hold at least as many entries or the
        // index throws ArrayIndexOutOfBoundsException. An empty label turns its row into a
        // divider, though it still receives its icon and text.
        for (int i = 0; i < item.length; i++) {
            UserFragmentModel model = new UserFragmentModel();
            if (EmptyUtils.isEmpty(item[i])) {
                model.isDivider = true;
            }
            model.resId = resid[i];
            model.item = item[i];
            rebuilds.add(model);
        }
        return rebuilds;
    }


    /**
     * Multi-type adapter: view type 0 uses the divider layout and type 1 the menu row layout,
     * matching UserFragmentModel.getItemType. The adapter registers itself as the item click
     * listener.
     */
    class UserFragmentAdapter extends BaseMultiItemQuickAdapter<UserFragmentModel, BaseViewHolder>
            implements BaseQuickAdapter.OnItemClickListener {

        public UserFragmentAdapter(List<UserFragmentModel> data) {
            super(data);
            addItemType(0, R.layout.adapter_user_fragment_item);
            addItemType(1, R.layout.adapter_user_fragment_item_two);
            setOnItemClickListener(this);
        }

        @Override
        protected void convert(BaseViewHolder helper, UserFragmentModel item) {
            // Divider rows (type 0) need no binding, so only type 1 fills in views.
            switch (helper.getItemViewType()) {
                case 0:
                    break;
                case 1:
                    // Badge text is capped at "99+", and the background is chosen by digit count.
                    // Count 150 gives "99+" on reddot99, count 12 gives "12" on reddot2, and count
                    // 5 gives "5" on reddot. The badge is shown only when count is above zero. The
                    // notice mark is visible only when notice is true and count is zero or less.
                    // The rows from initData keep the defaults (count 0, notice false), so both
                    // stay hidden.
                    helper.setText(R.id.name, item.item)
                            .setText(R.id.num, item.count > 99 ? "99+" : String.valueOf(item.count))
                            .setBackgroundRes(R.id.num, item.count > 99 ? R.drawable.reddot99 : (item.count > 9 ? R.drawable.reddot2 : R.drawable.reddot))
                            .setGone(R.id.num, item.count > 0)
                            .setImageResource(R.id.icon, item.resId)
                            .setVisible(R.id.notice, (!item.notice || item.count > 0 ? false : true));
                    break;
            }
        }


        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Dispatches on the row's label text rather than its position. Only a label exactly
            // equal to "设置" opens the settings screen, carrying number along; any other row shows
            // the join-class prompt.
            UserFragmentModel dataBean = mData.get(position);
            String item = dataBean.item;
            if ("设置".equals(item)) {
                Intent it = new Intent(getActivity(), ClassTempSettingsActivity.class);
                it.putExtra("number", number);
                startActivity(it);
            } else {
                showNoClassDialog();
            }
        }
    }


    /**
     * Row model for the menu list. Its fields are public and set directly by rebuild, and the item
     * type is derived from isDivider: true maps to 0 and false to 1.
     */
    class UserFragmentModel implements MultiItemEntity {
        public int resId;
        public String item;
        public boolean isDivider;
        public boolean notice;
        public int count;

        @Override
        public int getItemType() {
            return isDivider ? 0 : 1;
        }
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
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Confirm dialog urging the user to join a class. Cancel only dismisses it, while confirm
     * dismisses it and then opens the join page. dialogBuilder is final so the anonymous listeners
     * can capture it.
     */
    private void showNoClassDialog() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
                .getInstance(this);
        dialogBuilder
                .withTitle(null)
                .withMessage("您还没加入孩子的班级，这样接收不到老师的信息，赶紧加入孩子的班级吧")
                .withDividerColor(null)
                .withButtonLeftText("取消")
                .withButtonRightText("确定")
                .setButtonLeftClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                })
                .setButtonRightClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        joinClassPage();
                    }
                }).show();
    }

    private void joinClassPage() {
        Intent it = new Intent(this, X5BrowserActivity.class);

        // The phone number is concatenated onto the fragment query as it stands. For example,
        // number "123" ends the URL with "phoneNumber=123".
        String url = "https://jxb.school-portal.example:20026/joinclass/index.html#/JoinClass?isBack=true&phoneNumber=" + number;

        // The browser activity receives the address under "url", together with showTitle and
        // isVerifySession both set to false.
        it.putExtra("url", url);
        it.putExtra("showTitle", false);
        it.putExtra("isVerifySession", false);
        startActivity(it);
    }

}
