/*
 * Shows one net-disk folder as a paged list with a header for creating folders and searching.
 * onCreate reads the folder id, name, owner flag and optional user id from the launch intent, then
 * initViews builds the adapter and calls autoRefresh, and onRefresh loads page 1. Each successful
 * response sets curPage, computes maxPage on page 1, and setupResourcesAdapter replaces or appends
 * rows and tells the adapter whether more pages remain. RxBus events received while the activity
 * is alive refresh the list, prepend a new folder or remove an item. Picked files coming back
 * through onActivityResult are handed to the upload manager.
 */
package net.cylalix.app.eyu.recast.module.resource.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.base.RxBaseActivity;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.adapter.MyResourcesAdapter;
import net.cylalix.app.eyu.recast.module.resource.bean.Catalog;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.QueryDiskResourceBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.QueryDiskResourceResult;
import net.cylalix.app.eyu.recast.module.resource.dialog.CreateFolderDialog;
import net.cylalix.app.eyu.recast.module.resource.dialog.UploadResourceDialog;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.recast.rx.BaseEventBean;
import net.cylalix.app.eyu.recast.rx.RxBus;
import net.cylalix.app.eyu.recast.utils.ToastUtils;
import net.cylalix.app.eyu.recast.widget.refreshlayout.OnRefreshListener;
import net.cylalix.app.eyu.recast.widget.refreshlayout.SwipeRefreshLayout;
import net.cylalix.app.eyu.ui.netdisk.NetdiskUploadManager;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourceSearchActivity;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * 我的资源文件夹
 */
public class DirResourceListActivity extends RxBaseActivity implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {
    @BindView(R.id.leftBtn)
    TextView leftBtn;
    @BindView(R.id.title)
    TextView titleTv;
    @BindView(R.id.title_bar)
    RelativeLayout titleBar;
    @BindView(R.id.btn_upload)
    ImageView btnUpload;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * The request carries only a page number, so this size is used only to derive maxPage from the
     * total count; for example, 45 items give (45 + 20 - 1) / 20 = 3 pages.
     */
    private final int PAGESIZE = 20;
    /**
     * Stays 0 until the first successful response and changes only on success, so a failed
     * load-more asks for the same next page again.
     */
    private int curPage = 0;
    /**
     * Recomputed only when page 1 succeeds; a total of 0 gives 0 pages, so curPage 1 >= 0 ends
     * loading at once.
     */
    private int maxPage = 1;
    private int totalCount = 0;
    MyResourcesAdapter mAdapter;
    String dirContentId;
    String dirName;
    /**
     * onCreate reads the extra with the same default of true, so the first launchActivity overload
     * opens the owner's editable view.
     */
    private boolean isMyResource = true;
    /**
     * Null when launched through the two shorter overloads; loadResourcesData then uses the
     * logged-in user's person id.
     */
    String userId;

    /**
     * The extra keys written by these overloads must match the keys read in onCreate.
     */
    public static void launchActivity(Context context, String dirContentId, String dirName) {
        Intent intent = new Intent(context, DirResourceListActivity.class);
        intent.putExtra("DirContentId", dirContentId);
        intent.putExtra("DirName", dirName);
        context.startActivity(intent);
    }

    public static void launchActivity(Context context, String dirContentId, String dirName, boolean isMyResource) {
        Intent intent = new Intent(context, DirResourceListActivity.class);
        intent.putExtra("DirContentId", dirContentId);
        intent.putExtra("DirName", dirName);
        intent.putExtra("isMyResource", isMyResource);
        context.startActivity(intent);
    }

    public static void launchActivity(Context context, String dirContentId, String dirName, String userId, boolean isMyResource) {
        Intent intent = new Intent(context, DirResourceListActivity.class);
        intent.putExtra("DirContentId", dirContentId);
        intent.putExtra("DirName", dirName);
        intent.putExtra("userId", userId);
        intent.putExtra("isMyResource", isMyResource);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rc_activity_dir_resource);
        dirContentId = getIntent().getStringExtra("DirContentId");
        dirName = getIntent().getStringExtra("DirName");
        isMyResource = getIntent().getBooleanExtra("isMyResource", true);
        userId = getIntent().getStringExtra("userId");
        // Binding must come after setContentView and before initViews, which uses every bound
        // view.
        ButterKnife.bind(this);
        // Paired with unregister in onDestroy, so onEventMainThread gets bus events only while
        // this activity exists.
        RxBus.register(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.unregister(this);
    }

    private void initViews() {
        titleTv.setText(dirName);
        leftBtn.setOnClickListener(this);
        btnUpload.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data; rows arrive only through setupResourcesAdapter.
        mAdapter = new MyResourcesAdapter(null, isMyResource, userId);

        // The header holds the create-folder and search entries and scrolls with the list as the
        // adapter's header view.
        View contentView = LayoutInflater.from(this).inflate(R.layout.rc_dir_resource_header, null);
        contentView.findViewById(R.id.btn_create_folder).setOnClickListener(this);
        contentView.findViewById(R.id.search_ll).setOnClickListener(this);
        mAdapter.addHeaderView(contentView);
        mAdapter.bindToRecyclerView(recyclerView);
        // The refresh listener is set above, before this call; onRefresh loads page 1.
        refreshLayout.autoRefresh();
        // For another user's folder, hiding the header removes both create-folder and search,
        // along with the upload button.
        if (!isMyResource) {
            btnUpload.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                finish();
                break;
            case R.id.btn_upload:
                // Both pickers get the current user's person id and this folder's id.
                new UploadResourceDialog(getActivity(), dirContentId).setOnItemClickListener(new UploadResourceDialog.OnItemClickListener() {
                    @Override
                    public void onImageClick() {
                        Resources.openCustomGalleryFromNetdiskRes(getActivity(), getJyUser().getPersonid(), dirContentId);
                    }

                    @Override
                    public void onVideoClick() {
                        Resources.openVideoChooseFromNetdiskRes(getActivity(), getJyUser().getPersonid(), dirContentId);
                    }
                }).show();
                break;
            case R.id.search_ll:
                Intent intent = new Intent(this, ResourceSearchActivity.class);
                intent.putExtra("startActivityFrom", 0);
                startActivity(intent);
                break;
            case R.id.btn_create_folder:
                // The dialog gets the current user's person id and this folder as the parent.
                CreateFolderDialog dialog = new CreateFolderDialog(this, getJyUser().getPersonid(), dirContentId);
                dialog.show();
                break;
        }

    }

    @Override
    public void onLoadMoreRequested() {
        // Asks for the page after the last one that loaded successfully.
        loadResourcesData(curPage + 1);
    }

    @Override
    public void onRefresh(SwipeRefreshLayout refreshlayout) {
        // Pull-to-refresh always restarts at page 1, which replaces the list instead of appending
        // to it.
        loadResourcesData(1);
    }

    private void loadResourcesData(final int page) {
        // A local copy keeps the fallback to the logged-in user from overwriting the field, so
        // every page checks again.
        String userId = this.userId;
        if (TextUtils.isEmpty(userId)) {
            userId = getJyUser().getPersonid();
        }
        // Runs the request on the io scheduler, delivers results on the main thread, and drops the
        // subscription at DESTROY so callbacks do not touch views afterwards.
        HttpApi.Instanse().getCmsGatewayService().queryDiskResource(new QueryDiskResourceBody(userId, dirContentId, page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<QueryDiskResourceResult>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<QueryDiskResourceResult>() {
                    @Override
                    public void doOnNext(QueryDiskResourceResult result) {
                        // Called on every response so the refresh spinner stops whatever the
                        // outcome.
                        refreshLayout.refreshComplete();
                        if (result != null && "000000".equals(result.getResult())) {
                            curPage = page;
                            if (curPage == 1) {
                                // The total is read only from page 1, so maxPage stays fixed until
                                // the next refresh; for example, 41 items give (41 + 19) / 20 = 3.
                                totalCount = result.getData().getTotalCount();
                                maxPage = (totalCount + PAGESIZE - 1) / PAGESIZE;
                            }
                            setupResourcesAdapter(result.getData().getList());
                        } else {
                            if (result != null) {
                                ToastUtils.showShort(result.getResultDesc());
                            }
                            // Only a failed load-more is reported to the adapter; a failed page 1
                            // keeps the current rows and shows only the toast.
                            if (page > 1 && mAdapter != null) {
                                mAdapter.loadMoreFail();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Network errors get the same cleanup as an unsuccessful result code.
                        super.onError(t);
                        refreshLayout.refreshComplete();
                        if (page > 1 && mAdapter != null) {
                            mAdapter.loadMoreFail();
                        }
                    }
                });
    }

    private void setupResourcesAdapter(List<ResourcesBean> lists) {
        // Page 1 replaces the data; the load-more listener is attached only when there is more
        // than one page, so a single-page folder never calls onLoadMoreRequested.
        if (curPage == 1) {
            mAdapter.setNewData(lists);
            if (maxPage > 1) {
                mAdapter.setOnLoadMoreListener(this, recyclerView);
            }
            // The empty view is created once; setHeaderAndEmpty keeps the header visible while the
            // list is empty.
            if (mAdapter.getEmptyView() == null) {
                mAdapter.setEmptyView(EmptyViewUtil.createListEmptyView(this, getString(R.string.no_resource)));
                mAdapter.setHeaderAndEmpty(true);
            }
        } else {
            // A null list on a later page adds nothing, but the end check below still runs.
            if (lists != null) {
                mAdapter.addData(lists);
            }
        }
        // With maxPage 3, loading page 3 ends paging with loadMoreEnd(true); any earlier page
        // calls loadMoreComplete so the next scroll can load more.
        if (curPage >= maxPage) {
            mAdapter.loadMoreEnd(true);
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    /**
     * Only events about this folder change the list. Type 3 refreshes when its payload equals this
     * folder's id. Type 2 carries a Catalog that is prepended when its parent is this folder. Type
     * 7 carries a ResourcesBean that is removed when its parent is this folder.
     */
    public void onEventMainThread(BaseEventBean eventBean) {
        if (eventBean.getType() == 3 && dirContentId.equals(eventBean.getEvent())) {
            refreshLayout.autoRefresh();
        } else if (eventBean.getType() == 2) {
            Catalog catalog = (Catalog) eventBean.getEvent();
            if (dirContentId.equals(catalog.getParentCatalogId())) {
                ResourcesBean resourcesBean = new ResourcesBean(catalog);
                // Index 0 of the data places the new folder just below the header; totalCount and
                // maxPage are left unchanged.
                mAdapter.addData(0, resourcesBean);
            }
        } else if (eventBean.getType() == 7) {
            ResourcesBean resourcesBean = (ResourcesBean) eventBean.getEvent();
            if (dirContentId.equals(resourcesBean.getParentId())) {
                // Removes only the first row whose non-empty content id matches, then returns.
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    ResourcesBean item = mAdapter.getItem(i);
                    if (!TextUtils.isEmpty(item.getContentId()) && item.getContentId().equals(resourcesBean.getContentId())) {
                        mAdapter.remove(i);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned intent supplies the file paths under "paths" and the target folder under
        // "parentId", which becomes "0" when empty.
        if (requestCode == 188 && resultCode == RESULT_OK) {
            List<String> list = data.getStringArrayListExtra("paths");
            String parentId = data.getStringExtra("parentId");
            if (TextUtils.isEmpty(parentId)) {
                parentId = "0";
            }
            List<File> files = new ArrayList<>();
            for (String path : list) {
                files.add(new File(path));
            }
            // Each path is turned into a File and queued with the upload manager; the list itself
            // is not reloaded here.
            NetdiskUploadManager.instance().addUploadFiles(files, parentId);
            ToastUtil.showToast(this, "文件上传中...");
        }
    }
}
