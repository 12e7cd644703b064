/*
 * Shows a paged two-column staggered grid of template records fetched from the
 * getCochainTemplatePage API, with pull-to-refresh and pull-up loading. Pull-down, the first
 * initData call, taps on the empty view and a "recommend_refresh_event" bus message all lead to
 * refreshFirstPage, which resets pageNumber to 1 and replaces the adapter data. Pull-up leads to
 * loadNextPage, which appends. Both hand their results to showRecords, which advances the shared
 * pageNumber, so pages of 20 are requested in rising order. A footer view marks the end of the
 * data, and each response or error toggles the no-data layout.
 */
package com.welretra.zaoban.ui.fragment;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.internal.InternalClassics;
import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.adapter.AuthenticLightAdapter;
import com.welretra.zaoban.bean.CochainTemplate;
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

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AuthenticLightFrg extends BaseFragment {

    /**
     * Static, so it is shared by every instance in the process: only the first instance to run
     * initData gets the animated autoRefresh, and later instances call refreshFirstPage directly.
     */
    private static boolean firstLoad = true;

    SkinRecyclerView mRecyclerView;
    SmartRefreshLayout mRefreshLayout;
    private AuthenticLightAdapter adapter;
    private View footerView;
    /**
     * The page the next request asks for. Refresh sets it to 1, and each response handled by
     * showRecords adds one.
     */
    private int pageNumber = 1;
    /**
     * Bound to the ll_bg view, which is also the click target in onViewClicked, so the empty state
     * doubles as a tap-to-refresh area.
     */
    LinearLayout llNodata;

    /**
     * 添加上拉加载 footer 视图
     */
    private void addFooter() {
        // The adapter is null until initRecyclerView has run, so an early call does nothing.
        if (adapter == null) return;
        // The footer is inflated once and reused; passing the parent with attach set to false lets
        // the inflated view take layout params without being added to it.
        if (footerView == null)
            footerView = getLayoutInflater().inflate(R.layout.home_footer_view, (ViewGroup) mRecyclerView.getParent(), false);
        // Adds the footer only if none is present, so repeated empty pages do not stack footers.
        if (adapter.getFooterLayoutCount() <= 0)
            adapter.addFooterView(footerView);
    }

    @Override
    protected void initData() {
        super.initData();

        if (firstLoad) {
            firstLoad = false;
            // 第一次进来，自动刷新
            mRefreshLayout.autoRefresh();
        } else {
            refreshFirstPage();
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        initRefreshHeader();
        initRecyclerView();
    }

    private ClassicsHeader refreshHeader;
    private Drawable arrowDrawable;

    private void initRefreshHeader() {
        // Casts the layout's header, so the layout must be configured with a ClassicsHeader or
        // this throws.
        refreshHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        refreshHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        refreshHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        arrowDrawable = ((ImageView) refreshHeader.findViewById(InternalClassics.ID_IMAGE_ARROW)).getDrawable();
        // When the arrow image is layered, only its first layer is kept.
        if (arrowDrawable instanceof LayerDrawable)
            arrowDrawable = ((LayerDrawable) arrowDrawable).getDrawable(0);
    }

    private void initRecyclerView() {
        // Two columns laid out vertically; gap handling is off, so the grid will not shift items
        // on its own to fill holes left by uneven item heights.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new AuthenticLightAdapter(R.layout.authenticlight_frg_item);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each scroll-state change forces the grid to recompute which column every item
                // sits in, which is how holes are cleared with gap handling turned off.
                layoutManager.invalidateSpanAssignments();
            }
        });

        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) { //  下拉刷新

                refreshFirstPage();
                // Closes the header after a fixed 2000 ms delay. The request is still in flight,
                // so the delay does not depend on the response.
                refreshLayout.finishRefresh(2000);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {//上拉加载
                loadNextPage();
                refreshLayout.finishLoadMore(1000);

            }
        });
    }

    /**
     * 分页加载数据
     */
    private void loadNextPage() {
        // Sends the token, the current pageNumber and a page size of 20. The response is handled
        // on the main thread and appended through showRecords(false, ...).
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(getActivity(), "token"));
        params.put("pageNumber", pageNumber);
        params.put("pageSize", 20);
        ZbApiClient.getApi().getCochainTemplatePage(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<CochainTemplate>(getActivity(), false) {
                    @Override
                    public void onNext(CochainTemplate cochainTemplate) {
                        if (cochainTemplate != null) {
                            List<CochainTemplate.RecordsBean> list = cochainTemplate.getRecords();

                            // "1000" is treated as success. The end-of-data toast appears when a
                            // successful reply carries an empty list, and on any other code.
                            if ("1000".equals(cochainTemplate.getReturnCode())) {
                                if (null != list && list.size() <= 0) {
                                    AuthenticLightFrg.this.showToast("没有更多数据了~");
                                }
                            } else {
                                AuthenticLightFrg.this.showToast("没有更多数据了~");
                            }

                            // Runs even for an empty or null list, so pageNumber still advances.
                            // For example, a refresh leaves it at 2, and an empty page 2 moves it
                            // to 3.
                            showRecords(false, list);

                            // A null or empty page means no more data, so the footer is shown.
                            if (list == null) {
                                addFooter();
                            } else if (list.size() <= 0) {
                                addFooter();
                            }

                            llNodata.setVisibility(View.GONE);

                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        addFooter();
                        // On error, the loaded list and page number are kept; the empty view is
                        // shown only when nothing is loaded.
                        ToastUtils.showStyledToast("亲，网络不给力，请稍后重试~");
                        if (adapter.getData().isEmpty()) {
                            llNodata.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * 刷新（第一页数据）
     */
    private void refreshFirstPage() {
        // Removes a footer left by an earlier end of data, so the fresh list can load more again.
        if (adapter.getFooterLayout() != null && adapter.getFooterLayoutCount() > 0 && footerView != null) {
            adapter.removeFooterView(footerView);
        }
        if (llNodata.getVisibility() == View.VISIBLE)
            llNodata.setVisibility(View.GONE);
        // Set before the request is built, so the request always asks for page 1.
        pageNumber = 1;
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(getActivity(), "token"));
        params.put("pageNumber", pageNumber);
        params.put("pageSize", 20);
        ZbApiClient.getApi().getCochainTemplatePage(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<CochainTemplate>(getActivity(), false) {
                    @Override
                    public void onNext(CochainTemplate cochainTemplate) {
                        String code = cochainTemplate.getReturnCode();
                        List<CochainTemplate.RecordsBean> list = cochainTemplate.getRecords();
                        // On success the list replaces the adapter data, and the empty view is
                        // shown only for a non-null list with zero records.
                        if ("1000".equals(code)) {
                            showRecords(true, list);
                            if (null != list) {
                                if (list.size() == 0) {
                                    llNodata.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            // Any other code still replaces the data with whatever list came back,
                            // then shows the empty view.
                            showRecords(true, list);
                            llNodata.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        // Passing null clears the grid and also moves pageNumber to 2.
                        showRecords(true, null);
                        ToastUtils.showStyledToast("亲，网络不给力，请稍后重试~");
                        llNodata.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Event-bus handler run on the main thread. Only the exact string "recommend_refresh_event"
     * reloads page one; null, empty and other strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String event) {
        if (!StringUtils.isEmptyOrNull(event)) {
            if (event.equals("recommend_refresh_event"))
                refreshFirstPage();
        }
    }

    /**
     * Tapping the empty view starts the header animation, and the refresh listener then calls
     * refreshFirstPage.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_bg:
                if (null != mRefreshLayout) {
                    mRefreshLayout.autoRefresh();
                }
                break;
        }
    }

    /**
     * 展示数据
     */
    private void showRecords(boolean isRefresh, List list) {
        // Advances before the data is applied. For example, refresh sets 1 and the response makes
        // it 2, so the next load-more requests page 2.
        pageNumber++;

        int size = list == null ? 0 : list.size();
        if (isRefresh) { // 下拉刷新
            // setNewData replaces the whole list, and a null list clears it.
            adapter.setNewData(list);
        } else { // 上拉加载
            if (size > 0) {
                // Appends only non-empty pages, so an empty page leaves the existing items
                // untouched.
                adapter.addData(list);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.authenticlight_frg_layout;
    }

    /**
     * 创建Fragment
     */
    public static AuthenticLightFrg newInstance(String content) {
        // The text is stored under the "content" argument key, so it survives the fragment being
        // recreated.
        AuthenticLightFrg fragment = new AuthenticLightFrg();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        fragment.setArguments(bundle);
        return fragment;
    }
}
