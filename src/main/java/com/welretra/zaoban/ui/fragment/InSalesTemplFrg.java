/*
 * Shows one filter type of sales works in a two-column staggered grid and pages through
 * getSalesWorks 20 records at a time. newInstance stores the type in the arguments, and initViews
 * reads it back. initData then sets up the header, list and listeners and calls autoRefresh, which
 * runs refreshData through the refresh listener. refreshData restarts at page 1 and replaces the
 * adapter data, and loadMoreData appends the next page. Both pass their records to setListData,
 * which advances pageNumber and tells the adapter whether more pages remain. A matching EventBus
 * string also triggers a refresh, and llNodata appears when a refresh brings nothing or fails.
 */
package com.welretra.zaoban.ui.fragment;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.internal.InternalClassics;
import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.adapter.InSalesAdapter;
import com.welretra.zaoban.bean.SalesWorksBean;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.ui.base.BaseFragment;
import com.welretra.zaoban.uitl.DynamicTimeFormat;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.uitl.ToastUtils;
import com.welretra.zaoban.widget.SkinRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页作品在售详情
 */

public class InSalesTemplFrg extends BaseFragment {

    /**
     * These three views are assigned by InSalesTemplFrg_ViewBinding, and initData dereferences all
     * of them, so they must be bound before it runs.
     */
    SkinRecyclerView recycleView;
    SmartRefreshLayout mRefreshLayout;
    LinearLayout llNodata;

    private ClassicsHeader headerView;
    /**
     * Holds the header arrow's drawable, reduced to its first layer when it is a LayerDrawable.
     */
    private Drawable headerDrawable;
    private InSalesAdapter adapter;

    /**
     * Holds the page to request next. refreshData resets it to 1, and every setListData call adds
     * one, so a refresh leaves it at 2 and the next load-more asks for page 2.
     */
    private int pageNumber = 1;
    //筛选类型，决定请求时的上架/审核状态参数
    private String type;

    private void initRecyclerView() {
        final StaggeredGridLayoutManager layoutManager =
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        // With GAP_HANDLING_NONE the layout manager does not move items to close column gaps on
        // its own, so the scroll listener below forces a recompute.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recycleView.setLayoutManager(layoutManager);
        adapter = new InSalesAdapter(R.layout.insales_frg_item);
        recycleView.setAdapter(adapter);
        //滚动状态变化时重新分配瀑布流的列
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Makes the next layout pass reassign each item to a column, which closes gaps
                // that uneven item heights leave in the two columns.
                layoutManager.invalidateSpanAssignments();
            }
        });
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshData();
                // The header closes after a fixed 2000 ms whether or not the request has returned,
                // and the load-more footer closes after 1000 ms.
                refreshLayout.finishRefresh(2000);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMoreData();
                refreshLayout.finishLoadMore(1000);
            }
        });
    }

    private void initHeader() {
        headerView = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        headerView.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        headerView.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        // Reaches into SmartRefreshLayout's classic header by its arrow image id to get the arrow
        // drawable.
        headerDrawable = ((ImageView) headerView.findViewById(InternalClassics.ID_IMAGE_ARROW)).getDrawable();
        if (headerDrawable instanceof LayerDrawable) {
            headerDrawable = ((LayerDrawable) headerDrawable).getDrawable(0);
        }
    }


    @Override
    protected void initData() {
        super.initData();
        initHeader();
        initRecyclerView();
        // Shows the refresh header and fires onRefresh, so the first page comes from refreshData.
        mRefreshLayout.autoRefresh();
    }

    /**
     * The type sets the request filter: "1" sends onShelfStatus 1 and isAuditing 1, "2" sends
     * isAuditing 0, and "3" sends isAuditing 2. Any other value sends neither field.
     */
    public static InSalesTemplFrg newInstance(String type) {
        InSalesTemplFrg frg = new InSalesTemplFrg();
        Bundle args = new Bundle();
        args.putString("type", type);
        frg.setArguments(args);
        return frg;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // getArguments is non-null only when the fragment was built through newInstance or given a
        // Bundle some other way.
        type = getArguments().getString("type");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.insales_frg_layout;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String event) {
        // Only the exact string "recommend_refresh_event" triggers a refresh, and null or empty
        // events are ignored.
        if (StringUtils.isEmptyOrNull(event)) return;
        //刷新作品在售
        if (event.equals("recommend_refresh_event")) {
            refreshData();
        }
    }

    private void loadMoreData() {
        // Sends the current pageNumber unchanged; only setListData advances it, once the response
        // arrives.
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(getActivity(), "token"));
        params.put("pageNumber", pageNumber);
        params.put("pageSize", 20);
        // This type-to-filter mapping is repeated in refreshData, and the two must stay alike or
        // pages would mix filters.
        if ("1".equals(type)) {
            params.put("onShelfStatus", "1");
            params.put("isAuditing", "1");
        } else if ("2".equals(type)) {
            params.put("isAuditing", "0");
        } else if ("3".equals(type)) {
            params.put("isAuditing", "2");
        }
        ZbApiClient.getApi().getSalesWorks(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<SalesWorksBean>(getActivity(), false) {
                    @Override
                    public void onNext(SalesWorksBean salesWorksBean) {
                        // A null body returns without touching the adapter, pageNumber or the
                        // empty view.
                        if (salesWorksBean == null) return;
                        List<SalesWorksBean.RecordsBean> records = salesWorksBean.getRecords();
                        // "1000" counts as success, and an empty page then toasts that there is no
                        // more data. Any other code toasts the same message, and its records are
                        // still appended below.
                        if ("1000".equals(salesWorksBean.getReturnCode())) {
                            if (records != null && records.size() <= 0) {
                                showToast("没有更多数据了~");
                            }
                        } else {
                            showToast("没有更多数据了~");
                        }
                        // Appends nothing for a null or empty page, but pageNumber still advances
                        // and load-more is ended.
                        setListData(false, records);
                        if (records != null && records.size() > 0)
                            llNodata.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // pageNumber is not advanced here, so the next load-more requests the same
                        // page again. The empty view appears only if nothing has been loaded at
                        // all.
                        adapter.loadMoreFail();
                        ToastUtils.showStyledToast("亲，网络不给力，请稍后重试~");
                        if (adapter.getData().isEmpty())
                            llNodata.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void refreshData() {
        // Hides the empty view first, so whether it shows afterwards depends only on this
        // request's result.
        if (llNodata.getVisibility() == View.VISIBLE) llNodata.setVisibility(View.GONE);
        pageNumber = 1;
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(getActivity(), "token"));
        params.put("pageNumber", pageNumber);
        params.put("pageSize", 20);
        if ("1".equals(type)) {
            params.put("onShelfStatus", "1");
            params.put("isAuditing", "1");
        } else if ("2".equals(type)) {
            params.put("isAuditing", "0");
        } else if ("3".equals(type)) {
            params.put("isAuditing", "2");
        }
        ZbApiClient.getApi().getSalesWorks(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<SalesWorksBean>(getActivity(), false) {
                    @Override
                    public void onNext(SalesWorksBean salesWorksBean) {
                        String code = salesWorksBean.getReturnCode();
                        List<SalesWorksBean.RecordsBean> records = salesWorksBean.getRecords();
                        // On "1000" the empty view appears only for an empty list, and a null list
                        // leaves it hidden. On any other code the records are still shown and the
                        // empty view is always made visible.
                        if ("1000".equals(code)) {
                            setListData(true, records);
                            if (records != null && records.size() == 0)
                                llNodata.setVisibility(View.VISIBLE);
                        } else {
                            setListData(true, records);
                            llNodata.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.showStyledToast("亲，网络不给力，请稍后重试~");
                        // Clears the list with null records, which gives size 0, so setListData
                        // ends load-more and pageNumber becomes 2.
                        setListData(true, null);
                        llNodata.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * For example, a fresh page of 20 records replaces the data, calls loadMoreComplete and moves
     * pageNumber from 1 to 2. A page of 7 records calls loadMoreEnd instead, passing isFresh. The
     * threshold 20 matches the pageSize sent with each request.
     */
    private void setListData(boolean isFresh, List data) {
        // Increments on every call, even for empty or failed refreshes, before the list size is
        // checked.
        pageNumber++;
        final int size = data == null ? 0 : data.size();
        if (isFresh) {
            adapter.setNewData(data);
        } else {
            if (size > 0) {
                adapter.addData(data);
            }
        }
        if (size < 20) {
            adapter.loadMoreEnd(isFresh);
        } else {
            adapter.loadMoreComplete();
        }
    }
}
