/*
 * onActivityCreated decides whose disk to show and with what rights, sets up the list, and
 * registers for RxBus events and a delete broadcast. It then either asks the parent space to
 * create the net disk or refreshes at once. Each refresh asks for page 1 of folder "0" and
 * replaces the rows. A refresh is started by a pull, by a delete broadcast, by event 1, or by
 * event 3 for folder "0". Both registrations are undone in onDestroyView.
 */
package net.cylalix.app.eyu.recast.module.resource.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.base.RxBaseFragment;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.ResourcesSpatialFragment;
import net.cylalix.app.eyu.recast.module.resource.adapter.MyResourcesAdapter;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.QueryDiskResourceBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.QueryDiskResourceResult;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.recast.rx.BaseEventBean;
import net.cylalix.app.eyu.recast.rx.RxBus;
import net.cylalix.app.eyu.recast.utils.ToastUtils;
import net.cylalix.app.eyu.recast.widget.refreshlayout.OnRefreshListener;
import net.cylalix.app.eyu.recast.widget.refreshlayout.SwipeRefreshLayout;
import net.cylalix.app.eyu.ui.resource_module.ResourceSearchActivity;

/**
 * The first page of a user's net disk (its top folder "0"). Inside ResourcesSpatialFragment the
 * user is the one whose space is shown, and a net disk not yet created is created first (RxBus
 * event 1 then loads the page); elsewhere it is the signed-in user's own.
 */
public class MyResourcesSpatialFragment extends RxBaseFragment implements OnRefreshListener {
    private SwipeRefreshLayout refreshLayout;
    private MyResourcesAdapter mAdapter;
    /**
     * The id of the user whose disk is listed; it is sent with every query and passed to the
     * adapter for nested folders.
     */
    private String userId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rc_fragment_my_resources, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Fragment parent = getParentFragment();
        // The defaults (own disk, signed-in user) hold unless the parent is a
        // ResourcesSpatialFragment; the parent then supplies the shown user and the ownership
        // flag.
        boolean isMyResources = true;
        userId = getJyUser().getPersonid();
        if (parent instanceof ResourcesSpatialFragment) {
            isMyResources = ((ResourcesSpatialFragment) parent).isMyResources;
            userId = ((ResourcesSpatialFragment) parent).getUserId();
        }
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with no rows; the empty view shows until a query fills it.
        mAdapter = new MyResourcesAdapter(null, isMyResources, userId);
        mAdapter.bindToRecyclerView(recyclerView);
        mAdapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), getString(R.string.no_resource)));
        // RxBus delivers to onEventMainThread only after this call; it pairs with the unregister
        // in onDestroyView.
        RxBus.register(this);
        // From API 33 the not-exported flag limits the receiver to this app's broadcasts. Below
        // that, senders must hold the permission named after the package.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(deleted, new IntentFilter(ResourceSearchActivity.ACTION_DELETE_SUCCESS), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(deleted, new IntentFilter(ResourceSearchActivity.ACTION_DELETE_SUCCESS), getActivity().getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        // When the shown user's net disk does not yet exist, the parent creates it and no query is
        // sent now; event 1 later triggers the first load.
        if (parent instanceof ResourcesSpatialFragment && !((ResourcesSpatialFragment) parent).isCreateNetdisk()) {
            ((ResourcesSpatialFragment) parent).createNetdisk();
        } else {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.unregister(this);
        // Unregistering here balances the registration in onActivityCreated; without it the
        // activity would keep calling a receiver whose views are gone.
        getActivity().unregisterReceiver(deleted);
    }

    /** A resource was deleted in its detail: the page is loaded again without it. */
    private final BroadcastReceiver deleted = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any delete of a resource reloads the whole first page rather than removing one row.
            refreshLayout.autoRefresh();
        }
    };

    @Override
    public void onRefresh(SwipeRefreshLayout refreshlayout) {
        // Always asks for page 1 of the top folder, so at most the first 20 items are shown.
        HttpApi.Instanse().getCmsGatewayService().queryDiskResource(new QueryDiskResourceBody(userId, "0", 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<QueryDiskResourceResult>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new BaseSubscriber<QueryDiskResourceResult>() {
                    @Override
                    public void doOnNext(QueryDiskResourceResult result) {
                        // The spinner is stopped before the code check, so it stops on both
                        // success and a failure code.
                        refreshLayout.refreshComplete();
                        if ("000000".equals(result.getResult())) {
                            // setNewData replaces every row, so removed items disappear and an
                            // empty list shows the empty view.
                            mAdapter.setNewData(result.getData().getList());
                        } else {
                            ToastUtils.showShort(result.getResultDesc());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The base subscriber handles the error first, then the spinner is stopped
                        // so the list is not left refreshing.
                        super.onError(t);
                        refreshLayout.refreshComplete();
                    }
                });
    }

    /** Event 1: the net disk was created; event 3 of folder "0": an upload into it ended. */
    public void onEventMainThread(BaseEventBean eventBean) {
        // For type 3 the event carries a folder id, and only "0" matters; for example, an upload
        // into folder "12" is ignored here.
        if (eventBean.getType() == 1 || (eventBean.getType() == 3 && "0".equals(eventBean.getEvent()))) {
            refreshLayout.autoRefresh();
        }
    }
}
