/*
 * Lets the user pick files and returns their paths to the caller, which starts it through
 * launchForResult with a selection limit and a parentId. Setup in init waits until read-storage
 * permission is granted, then builds a four-page ViewPager: pages 0 to 2 follow the all/wx/qq
 * radio buttons, and page 3 is the SD card page, reached from a popup. Chosen paths are kept in
 * the static pathList. A "FileManageActivity" string event refreshes the confirm button and the
 * total-size text. Confirm returns a copy of the list plus parentId, then clears the list.
 */
package net.cylalix.app.eyu.ui.filemanager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import edu.whty.net.article.event.EventBusWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * 文件选择界面,支持本地文件及常用应用文档的选择
 */

public class FileManageActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Static, so it keeps whatever external-storage path init last assigned and can be read
     * without an instance.
     */
    public static String ROOT_PATH;
    @BindView(R.id.all)
    RadioButton all;
    @BindView(R.id.wx)
    RadioButton wx;
    @BindView(R.id.qq)
    RadioButton qq;
    @BindView(R.id.shadow)
    View shadow;
    @BindView(R.id.select_type)
    TextView selectType;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.action_bar)
    RelativeLayout actionBar;
    @BindView(R.id.tab_layout)
    LinearLayout tabLayout;
    @BindView(R.id.confirm)
    Button confirm;
    @BindView(R.id.info)
    TextView info;
    /**
     * Static and shared: cleared in onCreate and after confirming; its size and file lengths drive
     * the confirm and info texts.
     */
    public static ArrayList<String> pathList = new ArrayList<>();
    /**
     * Caches fragments by page position so getItem hands back the same instance for a page.
     */
    Map<Integer, Fragment> map = new HashMap<>();
    /**
     * Both launchForResult overloads use this code, so a caller matches it in its result callback.
     */
    public static final int SELECT_FILE_REQUEST_CODE = 0xbc;
    PopupWindow popupWindow;
    /**
     * Static maximum read from the intent in init (default 1); shown as the second number in the
     * confirm text.
     */
    public static int limit;
    /**
     * Not used for selection; passed through and returned unchanged with the result.
     */
    String parentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manage);
        ButterKnife.bind(this);
        // The list is static and may still hold paths from an earlier instance, so it starts empty
        // here.
        pathList.clear();
        EventBusWrapper.register(this);
        // init runs only from onRequestPermissionsSuccess; none of the views are set up before the
        // grant.
        checkPermissions(PERMISSION_START, permissions);
    }

    static final String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final int PERMISSION_START = 150;

    /**
     * Starts the picker from an activity; the result arrives with "paths" and "parentId" extras
     * under SELECT_FILE_REQUEST_CODE.
     */
    public static void launchForResult(Activity activity, int limit, String parentId) {
        Intent intent = new Intent(activity, FileManageActivity.class);
        intent.putExtra("limit", limit);
        intent.putExtra("parentId", parentId);
        activity.startActivityForResult(intent, SELECT_FILE_REQUEST_CODE);
    }

    /**
     * Same as the activity overload, but the result is delivered to the fragment.
     */
    public static void launchForResult(Fragment fragment, int limit, String parentId) {
        Intent intent = new Intent(fragment.getContext(), FileManageActivity.class);
        intent.putExtra("limit", limit);
        intent.putExtra("parentId", parentId);
        fragment.startActivityForResult(intent, SELECT_FILE_REQUEST_CODE);
    }

    private void init() {
        // An unmounted card only produces a toast; setup still continues.
        if (!checkSDState()) {
            ToastUtil.showToast(this, "SD卡不可用");
        }
        ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
        limit = getIntent().getIntExtra("limit", 1);
        parentId = getIntent().getStringExtra("parentId");
        // The format gets the selected count and the limit, e.g. 0 and 1 on first open with the
        // default limit.
        confirm.setText(getString(R.string.file_manage_confirm, pathList.size(), limit));
        viewPager.setAdapter(new FileFragmentAdapter(getSupportFragmentManager()));
        // With four pages, a limit of three on each side keeps every page alive once created.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(this);
        // Checking "all" goes through onCheckedChange, which shows page 0.
        all.performClick();
    }

    @OnClick({R.id.cancel, R.id.confirm, R.id.select_type})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.confirm:
                Intent intent = new Intent();
                // A copy, so the clear below cannot empty the list carried by the result intent.
                intent.putExtra("paths", new ArrayList<>(pathList));
                intent.putExtra("parentId", parentId);
                setResult(RESULT_OK, intent);
                finish();
                pathList.clear();
                break;
            case R.id.select_type:
                // The popup is inflated once and reused on later clicks.
                if (popupWindow == null) {
                    View v = LayoutInflater.from(this).inflate(R.layout.pop_file_path_select, null);
                    popupWindow = new PopupWindow(v, DensityUtil.dp2px(this, 150), ViewGroup.LayoutParams.WRAP_CONTENT);
                    TextView frequence = (TextView) v.findViewById(R.id.frequence);
                    TextView sdcard = (TextView) v.findViewById(R.id.sdcard);
                    frequence.setOnClickListener(this);
                    sdcard.setOnClickListener(this);
                    // A non-null transparent background plus focusability lets outside touches and
                    // the back key dismiss the popup.
                    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                    popupWindow.setFocusable(true);
                    // Hides the dim shadow however the popup closes.
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            shadow.setVisibility(View.GONE);
                        }
                    });
                }
                if (!popupWindow.isShowing()) {
                    shadow.setVisibility(View.VISIBLE);
                    int[] pos = new int[2];
                    // The x offset is screen width minus 160dp with a 150dp popup, leaving a 10dp
                    // right margin; e.g. 1080px at density 3 gives x=600, so the popup spans 600
                    // to 1050.
                    int w = getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(this, 160);
                    selectType.getLocationOnScreen(pos);
                    // Placed directly below selectType.
                    popupWindow.showAtLocation(popupWindow.getContentView(), Gravity.NO_GRAVITY, w, pos[1] + selectType.getHeight());
                }
                break;
        }


    }

    @OnCheckedChanged({R.id.all, R.id.wx, R.id.qq})
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        // Only checked events act; clearing the other two by hand keeps exactly one button
        // checked, and their unchecked events fall through.
        if (isChecked) {
            all.setChecked(id == R.id.all);
            wx.setChecked(id == R.id.wx);
            qq.setChecked(id == R.id.qq);
            switch (id) {
                case R.id.all:
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.wx:
                    viewPager.setCurrentItem(1);
                    break;
                case R.id.qq:
                    viewPager.setCurrentItem(2);
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Handles only the popup items: "sdcard" goes to page 3, the other item to page 0.
        viewPager.setCurrentItem(v.getId() == R.id.sdcard ? 3 : 0);
        selectType.setText(((TextView) v).getText());
        popupWindow.dismiss();
    }

    @Override
    protected void onRequestPermissionsSuccess(boolean permissionGranted, int requestCode) {
        // Only the start-up request triggers setup.
        if (requestCode == PERMISSION_START) {
            init();
        }
    }

    @Override
    protected void onRequestPermissionsFailed(int requestCode, int[] permissions) {
        // The isFinishing check stops a second toast and finish call if the activity is already
        // closing.
        if (requestCode == PERMISSION_START && !isFinishing()) {
            ToastUtil.showLongToast(this, "无法打开,请查看是否打开读写手机存储权限");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (popupWindow != null
                && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Pairs with the register call in onCreate.
        EventBusWrapper.unRegister(this);
    }

    /**
     * Receives every String event but reacts only to "FileManageActivity" (case-insensitive); the
     * button is disabled while nothing is selected.
     */
    public void onEventMainThread(String s) {
        if ("FileManageActivity".equalsIgnoreCase(s)) {
            if (pathList.isEmpty()) {
                confirm.setEnabled(false);
            } else {
                confirm.setEnabled(true);
            }
            confirm.setText(getString(R.string.file_manage_confirm, pathList.size(), limit));
            long size = 0;
            // File.length gives 0 for a missing file, so a vanished path adds nothing to the
            // total.
            for (String path : pathList) {
                File f = new File(path);
                size += f.length();
            }
            // A zero total is shown as "0B" instead of being passed to formatFileSize.
            if (size == 0) {
                info.setText(getString(R.string.file_manage_select, "0B"));
            } else {
                info.setText(getString(R.string.file_manage_select, FileUtil.formatFileSize(size)));
            }
        }
    }

    class FileFragmentAdapter extends FragmentPagerAdapter {
        public FileFragmentAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            // Pages 0 to 2 use the same fragment class and are told apart only by the "pos"
            // argument set below.
            Fragment fragment = map.get(position);
            if (fragment == null) {
                switch (position) {
                    case 0:
                        fragment = new FrequenceUseFileFragment();
                        break;
                    case 1:
                        fragment = new FrequenceUseFileFragment();
                        break;
                    case 2:
                        fragment = new FrequenceUseFileFragment();
                        break;
                    case 3:
                        fragment = new SDCardFileFragment();
                        break;
                }
                map.put(position, fragment);
            }
            Bundle bundle = new Bundle();
            bundle.putInt("pos", position);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // Three app pages plus the SD card page.
            return 4;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The SD card page hides the tab row. Other pages re-check the matching button, whose
        // listener then asks for the page already showing.
        if (position == 3) {
            selectType.setText("内部存储");
            tabLayout.setVisibility(View.GONE);
        } else {
            selectType.setText("常用应用");
            tabLayout.setVisibility(View.VISIBLE);
            if (position == 0) {
                all.setChecked(true);
            } else if (position == 1) {
                wx.setChecked(true);
            } else {
                qq.setChecked(true);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 判断SD卡是否被挂载
     */
    private boolean checkSDState() {
        // Only MEDIA_MOUNTED counts; a read-only mount returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Builds a three-title tab strip over the same ViewPager; tapping a title jumps to the page
     * with that index, and ViewPagerHelper moves the highlight as pages scroll.
     */
    private void initMagicIndicator() {
        final String[] array = new String[]{"全部", "微信", "QQ"};
        MagicIndicator magicIndicator = findViewById(R.id.tab);
        magicIndicator.setBackgroundColor(Color.parseColor("#ffffff"));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Sets the scroll pivot to a quarter of the strip's width.
        commonNavigator.setScrollPivotX(0.25f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return array.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(array[index]);
                simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
                simplePagerTitleView.setSelectedColor(0xff19c5a1);
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 20dp width set below, not the title's
                // width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setYOffset(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setColors(Color.parseColor("#01CDB1"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
