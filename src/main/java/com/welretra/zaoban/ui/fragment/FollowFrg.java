/*
 * Lists the accounts the stored token follows, 20 per page, with pull-to-refresh, load-more and an
 * unfollow action on each row. initData sets up the list and adapter and loads page 1 through
 * refreshData. loadNextPage fetches later pages, and both loaders feed updateList, which moves
 * pageNumber on and sets the footer state. listGeneration lets a next page that was already in
 * flight when a refresh began be ignored. Unfollowing posts event_social_regresh, which Event here
 * and in FansFrg turns into a reload of page 1.
 */
package com.welretra.zaoban.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.adapter.FollowAdapter;
import com.welretra.zaoban.bean.BaseBean;
import com.welretra.zaoban.bean.FollowBean;
import com.welretra.zaoban.listener.FollowCallback;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.ui.base.BaseFragment;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.uitl.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowFrg extends BaseFragment {
    /**
     * FollowFrg_ViewBinding assigns these package-private fields.
     */
    RecyclerView rvAuctioning;
    SwipeRefreshLayout auctioningRefreshLayout;
    TextView tvNodata;
    LinearLayout llNodata;

    private FollowAdapter adapter;
    /**
     * The next page to request: refreshData sets it to 1, and each updateList call raises it by
     * one.
     */
    private int pageNumber = 1;
    /**
     * Bumped by refreshData so that a next page requested before the refresh is dropped on arrival.
     */
    private int listGeneration;
    /**
     * Runs on the main thread for each String posted over EventBus. event_social_regresh, posted
     * after a follow change here or in FansFrg, reloads the list from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String event) {
        if (!StringUtils.isEmptyOrNull(event) && event.equals("event_social_regresh")) {
            refreshData();
        }
    }

    /**
     * Fetches page pageNumber for the stored token and appends it through updateList(false, ...);
     * generation records which refresh this request belongs to.
     */
    private void loadNextPage() {
        final int generation = listGeneration;
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(getActivity(), "token"));
        params.put("pageNumber", pageNumber);
        params.put("pageSize", 20);
        ZbApiClient.getApi().getFollowPage(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<FollowBean>(getActivity(), false) {
                    @Override
                    public void onNext(FollowBean bean) {
                        // listGeneration has moved on, so refreshData has already replaced the
                        // list and appending these rows would mix two loads.
                        if (generation != listGeneration) {
                            return;
                        }
                        // A null reply appends nothing and leaves pageNumber where it is.
                        if (bean != null) {
                            List<FollowBean.RecordsBean> list = bean.getRecords();
                            updateList(false, list);
                        }
                        auctioningRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (generation != listGeneration) {
                            return;
                        }
                        // On failure the loaded rows stay, pageNumber is kept, and the load-more
                        // footer offers a retry.
                        adapter.loadMoreFail();
                        ToastUtils.showStyledToast("亲，网络不给力，请稍后重试~");
                        auctioningRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Resets to page 1 and replaces the adapter's data. With code 1000 the empty-state layout
     * shows only for an empty record list. Any other code shows it whatever came back, and an
     * error clears the list and shows it too.
     */
    private void refreshData() {
        if (llNodata.getVisibility() == View.VISIBLE) {
            llNodata.setVisibility(View.GONE);
        }
        pageNumber = 1;
        listGeneration++;
        // Load-more is blocked while page 1 is in flight, and a next page already in flight is
        // dropped on arrival, so a late next page cannot mix into the fresh list.
        adapter.setEnableLoadMore(false);
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(getActivity(), "token"));
        params.put("pageNumber", pageNumber);
        params.put("pageSize", 20);
        ZbApiClient.getApi().getFollowPage(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<FollowBean>(getActivity(), false) {
                    @Override
                    public void onNext(FollowBean bean) {
                        String returnCode = bean.getReturnCode();
                        List<FollowBean.RecordsBean> list = bean.getRecords();
                        if ("1000".equals(returnCode)) {
                            updateList(true, list);
                            if (list != null && list.size() == 0) {
                                llNodata.setVisibility(View.VISIBLE);
                            }

                        } else {
                            updateList(true, list);
                            llNodata.setVisibility(View.VISIBLE);
                        }
                        auctioningRefreshLayout.setRefreshing(false);
                        // Undoes the setEnableLoadMore(false) from the start of this refresh.
                        adapter.setEnableLoadMore(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // updateList with null clears the rows; size 0 hides the footer through
                        // loadMoreEnd(true), and pageNumber still becomes 2.
                        updateList(true, null);
                        llNodata.setVisibility(View.VISIBLE);
                        adapter.setEnableLoadMore(true);
                        auctioningRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Returns a new FollowFrg whose arguments hold param1 under content.
     */
    public static FollowFrg newInstance(String param1) {
        FollowFrg fragment = new FollowFrg();
        Bundle args = new Bundle();
        args.putString("content", param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets up the vertical list, the swipe colours, the refresh listener and the adapter, then
     * loads page 1. refreshData uses adapter, so that call has to come after the adapter exists.
     */
    @Override
    protected void initData() {
        super.initData();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvAuctioning.setLayoutManager(linearLayoutManager);
        auctioningRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        auctioningRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        auctioningRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        // Every row action unfollows: the flag from the adapter is ignored and only the id is
        // used.
        adapter = new FollowAdapter(getActivity(), R.layout.follow_item_layout, new FollowCallback() {
            @Override
            public void onFollow(String id, String flag) {
                unfollow(id);
            }
        });
        // BaseQuickAdapter calls this when rvAuctioning reaches the load-more footer.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadNextPage();
            }
        }, rvAuctioning);
        rvAuctioning.setAdapter(adapter);
        refreshData();
    }

    /**
     * Sends follow = 1 for the given id through the same followFan call that FansFrg uses. Code
     * 1000 posts event_social_regresh; any other code or an error shows a failure toast, and a
     * null reply does nothing. Unlike FansFrg, there is no loading dialog and no delayed second
     * reload.
     */
    private void unfollow(String id) {
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(context, "token"));
        params.put("follow", "1");
        params.put("followId", id);
        ZbApiClient.getApi().followFan(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<BaseBean>(context, false) {
                    @Override
                    public void onNext(BaseBean bean) {
                        if (null != bean) {
                            String returnCode = bean.getReturnCode();
                            if ("1000".equals(returnCode)) {
                                // Event() reloads this list as well, so there is no second refresh here.
                                EventBus.getDefault().post("event_social_regresh");
                            } else {
                                showToast("操作失败");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast("操作失败");
                    }
                });
    }

    /**
     * Adds one page and advances pageNumber. isRefresh true swaps in the new rows, and false
     * appends them when there are any. Fewer than 20 rows ends paging: loadMoreEnd(true) hides the
     * footer after a refresh, and loadMoreEnd(false) shows the end footer after a next page. For
     * example, 20 rows on page 1 and then 0 on page 2 leave pageNumber at 3 with the end footer
     * shown.
     */
    private void updateList(boolean isRefresh, List data) {
        pageNumber++;
        int size = data == null ? 0 : data.size();
        if (isRefresh) {
            adapter.setNewData(data);
        } else {
            if (size > 0) {
                adapter.addData(data);
            }
        }
        if (size < 20) {
            //第一页如果不够一页就不显示没有更多数据布局
            adapter.loadMoreEnd(isRefresh);
        } else {
            adapter.loadMoreComplete();
        }
    }

    /**
     * FansFrg uses this same layout, so FollowFrg_ViewBinding finds the same ids.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fans_follow_fragment_layout;
    }


}
