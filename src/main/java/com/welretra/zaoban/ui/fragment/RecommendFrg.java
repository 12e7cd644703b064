/*
 * Fetches template pages through ZbApiClient and shows them in a two-column staggered grid. Every
 * load goes through loadPage: autoRefresh in initData and the "recommend_refresh_event" string
 * event reload from page 1, and a pull-up asks for the next page and appends it. pageNumber is the
 * state shared across requests, and the no-data view is shown for a failed or empty first page.
 */
package com.welretra.zaoban.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.adapter.RecommendAdapter;
import com.welretra.zaoban.bean.TemplateBean;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.ui.base.BaseFragment;
import com.welretra.zaoban.uitl.DynamicTimeFormat;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.uitl.ToastUtils;
import com.welretra.zaoban.widget.SkinRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 模板：两列瀑布流的模板列表，下拉刷新、上拉加载，每页20条
 */
public class RecommendFrg extends BaseFragment {

    /**
     * initViews uses these three views directly, so they must be assigned before it runs.
     */
    LinearLayout llNodata;
    SkinRecyclerView mRecyclerView;
    SmartRefreshLayout mRefreshLayout;
    private RecommendAdapter adapter;
    /**
     * 1-based number of the next page to request; it advances by one on every successful response,
     * empty or not, and stays put on error.
     */
    private int pageNumber = 1;

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        ((ClassicsHeader) mRefreshLayout.getRefreshHeader()).setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapter = new RecommendAdapter(R.layout.templ_act_item2);
        mRecyclerView.setAdapter(adapter);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) { //  下拉刷新
                loadPage(true);
                // The header closes 2 seconds after the pull regardless of when the response
                // arrives.
                refreshLayout.finishRefresh(2000);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {//上拉加载
                loadPage(false);
                refreshLayout.finishLoadMore(1000);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Fires onRefresh, which is what loads the first page.
        mRefreshLayout.autoRefresh();
    }

    /**
     * 加载模板列表，refresh为true时从第一页重新加载
     */
    private void loadPage(final boolean refresh) {
        if (refresh) {
            pageNumber = 1;
            // Hides the empty view before the request, so a refresh that succeeds with rows leaves
            // it hidden.
            llNodata.setVisibility(View.GONE);
        }
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(context, "token"));
        params.put("pageNumber", pageNumber);
        params.put("pageSize", 20);
        ZbApiClient.getApi().getTemplatePage(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<TemplateBean>(context, false) {
                    @Override
                    public void onNext(TemplateBean bean) {
                        List<TemplateBean.RecordsBean> list = bean.getRecords();
                        boolean empty = list == null || list.size() == 0;
                        // Example: a refresh requests page 1 and leaves pageNumber at 2, so the
                        // next pull-up requests page 2.
                        pageNumber++;
                        if (refresh) {
                            adapter.setNewData(list);
                            // The list is replaced even when the code is not "1000"; the empty
                            // view then appears over whatever rows came back.
                            if (!"1000".equals(bean.getReturnCode()) || empty) {
                                llNodata.setVisibility(View.VISIBLE);
                            }
                        } else if (empty) {
                            // An empty later page keeps the current rows and only shows a toast.
                            showToast("没有更多数据了~");
                        } else {
                            adapter.addData(list);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtils.showStyledToast("亲，网络不给力，请稍后重试~");
                        if (refresh) {
                            // A failed refresh clears the grid; a failed load-more keeps existing
                            // rows, and because pageNumber did not advance, the next pull-up
                            // retries the same page.
                            adapter.setNewData(null);
                            llNodata.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String event) {
        // Any other string posted on the event bus is ignored.
        if (!StringUtils.isEmptyOrNull(event) && event.equals("recommend_refresh_event")) {
            loadPage(true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.themelist_frg_layout;
    }

    /**
     * 创建Fragment
     */
    public static RecommendFrg newInstance(String content) {
        RecommendFrg fragment = new RecommendFrg();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        // Arguments survive fragment recreation, unlike constructor parameters.
        fragment.setArguments(bundle);
        return fragment;
    }
}
