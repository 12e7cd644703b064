/*
 * Lists auction products for one status in a paged, pull-to-refresh RecyclerView; the status comes
 * from the "content" argument set by newInstance. refreshData reloads page 1 and replaces the
 * list, and loadData fetches the next page when the adapter asks for more. Both pass results
 * through updateList, which advances pageNumber and tells the adapter whether more pages remain.
 * Before each refresh and in onStop, the work queued on the adapter's handlers is cancelled. A
 * refresh runs at the end of initData and again on every resume.
 */
package com.welretra.zaoban.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.adapter.AuctionProductAdapter;
import com.welretra.zaoban.bean.AuctionProductBean;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.ui.base.BaseFragment;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AuctioningFragment extends BaseFragment {

    RecyclerView rvAuctioning;
    SwipeRefreshLayout auctioningRefreshLayout;
    TextView tvNodata;
    LinearLayout llNodata;

    private AuctionProductAdapter adapter;

    /**
     * The page the next loadData call requests. refreshData resets it to 1, and updateList moves
     * it forward.
     */
    private int pageNumber = 1;

    /**
     * Starts empty and is handed to the adapter in initData. refreshData and onStop replace it
     * with the adapter's current list before cancelling each handler's queued work.
     */
    private List<Handler> pendingHandlers = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.auctioning_fragment_layout;
    }

    /**
     * Fragments must be built here, because loadData, refreshData and initData read the "content"
     * argument, and getArguments would otherwise be null.
     */
    public static AuctioningFragment newInstance(String content) {
        AuctioningFragment auctioningFragment = new AuctioningFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        auctioningFragment.setArguments(bundle);
        return auctioningFragment;
    }

    private void loadData() {
        VpRequestParams params = new Xsbparams();
        String token = SpUtils.getString(getActivity(), "token");
        // Sends the same status and page size 20 as refreshData; only pageNumber differs.
        String status = getArguments().getString("content");
        params.put("token", token);
        params.put("status", status);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", 20);
        ZbApiClient.getApi().getAuctionProductPage(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<AuctionProductBean>(getActivity(), false) {
                    @Override
                    public void onNext(AuctionProductBean response) {
                        // A non-null response is appended whatever its return code, and the
                        // no-data panel is left as it is.
                        if (null != response) {
                            List<AuctionProductBean.RecordsBean> records = response.getRecords();
                            updateList(false, records);
                        }
                        auctioningRefreshLayout.setRefreshing(false);

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure only the requested page is marked as failed; the loaded
                        // items stay.
                        adapter.loadMoreFail();
                        ToastUtils.showStyledToast("亲，网络不给力，请稍后重试~");
                        auctioningRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * 刷新页面数据
     */
    private void refreshData() {
        // Hides the no-data panel before reloading; the callbacks below show it again if the new
        // result is empty or the request fails.
        if (llNodata.getVisibility() == View.VISIBLE) {
            llNodata.setVisibility(View.GONE);
        }
        // removeCallbacksAndMessages(null) drops every pending post and message on each handler,
        // so nothing queued for the old rows runs against the list about to be replaced.
        pendingHandlers = adapter.getHandlers();
        if (null != pendingHandlers && pendingHandlers.size() > 0) {
            for (Handler handler : pendingHandlers) {
                handler.removeCallbacksAndMessages(null);
            }
        }
        pageNumber = 1;
        // Load-more stays off while page 1 loads, so a next-page request cannot mix with the
        // reload. Both callbacks turn it back on.
        adapter.setEnableLoadMore(false);
        VpRequestParams params = new Xsbparams();
        String token = SpUtils.getString(getActivity(), "token");
        String status = getArguments().getString("content");
        params.put("token", token);
        params.put("status", status);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", 20);
        ZbApiClient.getApi().getAuctionProductPage(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<AuctionProductBean>(getActivity(), false) {
                    @Override
                    public void onNext(AuctionProductBean response) {
                        String returnCode = response.getReturnCode();
                        List<AuctionProductBean.RecordsBean> records = response.getRecords();
                        // With code "1000", the panel shows only for an empty record list. With
                        // any other code, the records still replace the list and the panel always
                        // shows.
                        if ("1000".equals(returnCode)) {
                            updateList(true, records);
                            if (null != records && records.size() == 0) {
                                llNodata.setVisibility(View.VISIBLE);
                            }
                        } else {
                            updateList(true, records);
                            llNodata.setVisibility(View.VISIBLE);
                        }

                        auctioningRefreshLayout.setRefreshing(false);
                        adapter.setEnableLoadMore(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Passing null empties the list through setNewData and ends paging, so the
                        // panel shows over an empty list.
                        updateList(true, null);
                        llNodata.setVisibility(View.VISIBLE);
                        adapter.setEnableLoadMore(true);
                        auctioningRefreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the screen reloads page 1.
        refreshData();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Cancels the handlers' queued work when the fragment stops; the refresh in onResume
        // starts over from page 1.
        pendingHandlers = adapter.getHandlers();
        if (null != pendingHandlers && pendingHandlers.size() > 0) {
            for (Handler handler : pendingHandlers) {
                handler.removeCallbacksAndMessages(null);
            }
        }

    }

    @Override
    protected void initData() {

        super.initData();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvAuctioning.setLayoutManager(layoutManager);
        auctioningRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        auctioningRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        auctioningRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshData();
                    }
                }
        );

        adapter = new AuctionProductAdapter(getActivity(), R.layout.auctioning_item_layout);
        adapter.setHandlers(pendingHandlers);
        adapter.setAuctionState(getArguments().getString("content"));
        // The adapter calls loadData when the user scrolls near the end of rvAuctioning while
        // load-more is enabled.
        adapter.setOnLoadMoreListener(
                new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        loadData();
                    }
                }, rvAuctioning);

        rvAuctioning.setAdapter(adapter);
        refreshData();

    }

    /**
     * clear true means a page-1 result that replaces the list, and false means a later page to
     * append. pageNumber becomes 2 after a reload and otherwise grows by one. A page shorter than
     * the requested 20 is taken as the last. Example: a reload returning 20 items sets pageNumber
     * to 2 and calls loadMoreComplete. If the next page returns 7, they are appended, pageNumber
     * becomes 3, and loadMoreEnd(false) ends paging.
     */
    private void updateList(boolean clear, List records) {

        pageNumber = clear ? 2 : pageNumber + 1;
        int size = records == null ? 0 : records.size();

        if (clear) {
            adapter.setNewData(records);
        } else {
            if (size > 0) {
                adapter.addData(records);
            }
        }

        if (size < 20) {
            // In BaseQuickAdapter, true hides the end-of-list footer. So a list that fits in its
            // first page shows no footer, and a list that ends on a later page keeps it.
            adapter.loadMoreEnd(clear);
        } else {
            adapter.loadMoreComplete();
        }
    }
}
