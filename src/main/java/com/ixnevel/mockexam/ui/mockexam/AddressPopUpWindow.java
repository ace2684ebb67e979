/*
 * Shows a drop-down list of provinces and their cities under an anchor view, fetched from the
 * server each time it is shown. `newInstancePop` builds and styles the window,
 * `setItemClickListener` is optionally set, then `show` creates a fresh adapter, sizes the list to
 * the space below the anchor, starts `getScreeningList` and drops the window down. When the
 * response arrives, the cities whose ids are in the current selection are marked selected. If no
 * city is stored yet, the first city reached is saved as the default through `updateCity`. The
 * adapter is refreshed only if the window is still showing.
 */
package com.ixnevel.mockexam.ui.mockexam;

import android.app.Application;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.example.ui.utils.DisplayUtil;
import com.example.ui.widget.DividerItemDecoration;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.network.RetrofitRequestManager;
import com.ixnevel.corelib.core.network.observer.ObserverCallback;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.adapter.MockExamAddressAdapter;
import com.ixnevel.mockexam.core.MoldTestSPUtilsManager;
import com.ixnevel.mockexam.core.network.MoldTestRSManager;
import com.ixnevel.mockexam.entity.v0.address.AreaEntity;
import com.ixnevel.mockexam.entity.v0.address.MockExamAreaEntity;
import com.ixnevel.mockexam.entity.v0.address.ScreeningEntity;
import com.singsound.mrouter.core.BuildConfigs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description：Address PopWindow
 */
public class AddressPopUpWindow extends PopupWindow {

    private RecyclerView mRecyclerView;
    private MockExamAddressAdapter mAdapter;
    private MockExamAddressAdapter.AreaItemOnClickListener mItemClickListener;
    /**
     * Set once the divider decoration has been added, so repeated `show` calls on the same window
     * do not stack extra dividers on the RecyclerView.
     */
    private boolean mDividerAdded;

    /**
     * Builds a focusable, outside-touchable window that spans the full width and wraps its content
     * height, with a translucent black background drawable.
     */
    public static AddressPopUpWindow newInstancePop(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pop_window_address, null);
        AddressPopUpWindow addressPopUpWindow = new AddressPopUpWindow();
        addressPopUpWindow.setContentView(view);
        addressPopUpWindow.setOutsideTouchable(true);
        addressPopUpWindow.setFocusable(true);
        addressPopUpWindow.setAnimationStyle(com.example.ui.R.style.popwin_anim_style);
        addressPopUpWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        addressPopUpWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        addressPopUpWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.black_translucent));
        return addressPopUpWindow;
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
    }

    /**
     * Must be called before `show`, because the listener is handed to the adapter only inside
     * `show`, which creates a new adapter on every call.
     */
    public void setItemClickListener(MockExamAddressAdapter.AreaItemOnClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public void show(View anchor) {
        View contentView = getContentView();
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.id_pop_recycler_view);
        Context context = contentView.getContext();
        LinearLayoutManager layout = new LinearLayoutManager(context);
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layout);
        mAdapter = new MockExamAddressAdapter(context, null);
        mRecyclerView.setLayoutManager(layout);

        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenHeight = wm.getDefaultDisplay().getHeight();
        // Height left between the anchor's bottom edge and the screen bottom, e.g. screen 1920 px,
        // anchor top at 200 and anchor height 150 give 1570 px.
        int usageHeight = screenHeight - location[1] - anchor.getHeight();
        int margin = DisplayUtil.dip2px(context, 8);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
        int height = (int) ((usageHeight * 1.0));
        // The list is made the remaining height plus the 8 dp margin, e.g. 1570 + 24 = 1594 px at
        // 3x density.
        params.height = height + margin;
        mRecyclerView.setLayoutParams(params);
        View emptyView = contentView.findViewById(R.id.id_pop_empty_view);
        ViewGroup.LayoutParams params1 = emptyView.getLayoutParams();
        // The empty view is collapsed to zero height but still dismisses the window when clicked.
        params1.height = 0;
        emptyView.setLayoutParams(params1);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if (mItemClickListener != null) {
            mAdapter.setAreaItemOnClickListener(mItemClickListener);
        }
        if (!mDividerAdded) {
            mRecyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
            mDividerAdded = true;
        }
        mRecyclerView.setAdapter(mAdapter);
        // The request starts before the window appears; both callbacks check `isShowing` so a late
        // response after dismissal leaves the adapter untouched.
        getScreeningList();
        // The negative y offset lifts the window by half the margin, e.g. 24 px margin gives -12
        // px, overlapping the anchor slightly.
        showAsDropDown(anchor, 0, -margin / 2);
    }

    /**
     * Places the window at the anchor's bottom edge in screen coordinates, with no gravity
     * applied.
     */
    private void showPopUpDropDown(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        showAtLocation(view, Gravity.NO_GRAVITY, 0, location[1] + view.getHeight());
    }


    /**
     * 获取过滤选项
     */
    private void getScreeningList() {
        // Sends only the access token; the response carries both the full area dictionary and the
        // current selection.
        Map<String, String> map = new HashMap<>();
        map.put("access-token", BuildConfigs.getInstance().getAccessToken());
        RetrofitRequestManager<ScreeningEntity> request = new RetrofitRequestManager<>(getContentView().getContext());
        request.setSourceObservable(MoldTestRSManager.getInstance().getScreeningList(map));
        request.setObserverCallback(new ObserverCallback<ScreeningEntity>() {
            @Override
            public void onSuccess(ScreeningEntity data) {
                // The `curCondition` ids are the selected area ids and the `dicCondition` entries
                // hold each province's cities. The loops compare every city against every selected
                // id, so with no selected ids nothing is marked and `updateCity` is never called.
                List<String> areaId = data.curCondition.area;
                List<AreaEntity> area = data.dicCondition.area;
                for (int i = 0; i < areaId.size(); i++) {
                    String aId = areaId.get(i);
                    for (int j = 0; j < area.size(); j++) {
                        List<MockExamAreaEntity> entities = area.get(j).citys;
                        for (int x = 0; x < entities.size(); x++) {
                            MockExamAreaEntity entity = entities.get(x);
                            // Each city is passed to `updateCity` only during the pass for the
                            // first selected id. Because `updateCity` writes only when no city is
                            // stored, the first city of the first province becomes the default and
                            // later calls do nothing.
                            if (i == 0) {
                                updateCity(entity);
                            }
                            if (aId.equals(entity.id)) {
                                entity.isSelect = true;
                            }

                        }
                    }
                }
                if (isShowing()) {
                    // Passes refresh state 1 along with the province list that now carries the
                    // selection marks.
                    mAdapter.refreshUIAccordingToTheCorrectState(1, data.dicCondition
                            .area, mRecyclerView);
                }
            }

            @Override
            public void onFailure(String code, String message, boolean isNetError) {
                if (isShowing()) {
                    mAdapter.refreshUIAccordingToTheErrorState(1);
                }
            }
        });
        request.subscribe();
    }

    /**
     * 更新默认市区
     */
    private void updateCity(MockExamAreaEntity entity) {
        // Stores the city's id and name only when no current city id is saved. It then posts event
        // 50099, which `MockExamFragment` handles by reloading its toolbar title.
        Application application = BuildConfigs.getInstance().getApplication();
        String currentCityId = MoldTestSPUtilsManager.getInstance(application).readCurrentCityId();
        if (TextUtils.isEmpty(currentCityId)) {
            MoldTestSPUtilsManager.getInstance(application).writeCurrentCityId(entity.id);
            MoldTestSPUtilsManager.getInstance(application).writeCurrentCityName(entity.name);
            EventBusManager.getInstance().post(new EventBusManager.MessageEvent(50099));
        }
    }

}
