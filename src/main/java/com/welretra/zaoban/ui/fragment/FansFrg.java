/*
 * Shows the fans list for the stored token as 20-row pages, with pull-to-refresh, load-more and a
 * follow action on each row. initData sets up the RecyclerView, swipe layout and FansAdapter, then
 * calls refreshData to load page 1. Scrolling to the footer calls loadNextPage, and both loaders
 * pass their records to updateList, which advances pageNumber and sets the adapter's load-more
 * state. listGeneration goes up with each refresh so that a late next-page reply can be ignored. A
 * successful follow change posts event_social_regresh, which Event here and in FollowFrg turns
 * into a reload, and it also schedules one more reload a second later.
 */
package com.welretra.zaoban.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.adapter.FansAdapter;
import com.welretra.zaoban.bean.BaseBean;
import com.welretra.zaoban.bean.FansBean;
import com.welretra.zaoban.listener.FollowCallback;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.ui.base.BaseFragment;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.uitl.ToastUtils;
import com.welretra.zaoban.widget.LoadingDialogManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FansFrg extends BaseFragment {
    /**
     * FansFrg_ViewBinding assigns these four package-private view fields directly, and they stay
     * null until that binding has run.
     */
    RecyclerView rvAuctioning;
    SwipeRefreshLayout auctioningRefreshLayout;
    TextView tvNodata;
    LinearLayout llNodata;

    private FansAdapter adapter;
    /**
     * The page the next request asks for. refreshData resets it to 1 and each updateList call adds
     * one, so it holds 2 once page 1 has arrived.
     */
    private int pageNumber = 1;
    /**
     * Bumped by refreshData so that a next page requested before the refresh is dropped on arrival.
     */
    private int listGeneration;

    /**
     * Requests page pageNumber, 20 rows, for the stored token and appends the reply through
     * updateList(false, ...). It captures listGeneration first so both callbacks can tell whether
     * a refresh began while this request was out.
     */
    private void loadNextPage() {
        final int generation = listGeneration;
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(getActivity(), "token"));
        params.put("pageNumber", pageNumber);
        params.put("pageSize", 20);
        ZbApiClient.getApi().getFansPage(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<FansBean>(getActivity(), false) {
                    @Override
                    public void onNext(FansBean bean) {
                        // A refresh started after this request went out, so these rows would
                        // belong to the old list; the reply is dropped and pageNumber is left to
                        // the refresh.
                        if (generation != listGeneration) {
                            return;
                        }
                        // A null reply adds nothing and leaves pageNumber unchanged.
                        if (bean != null) {
                            List<FansBean.RecordsBean> list = bean.getRecords();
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
                        // A failed load-more keeps the rows already shown and leaves pageNumber
                        // as it was, so the same page can be requested again.
                        adapter.loadMoreFail();
                        ToastUtils.showStyledToast("亲，网络不给力，请稍后重试~");
                        auctioningRefreshLayout.setRefreshing(false);
                    }
                });

    }

    /**
     * EventBus delivers String events here on the main thread. Only event_social_regresh triggers
     * a reload, and followUser here and unfollow in FollowFrg both post it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String event) {
        if (!StringUtils.isEmptyOrNull(event) && event.equals("event_social_regresh")) {
            refreshData();
        }
    }

    /**
     * Reloads page 1 and replaces the whole list. With code 1000 the empty-state layout appears
     * only for an empty, non-null record list; any other code still swaps in whatever records came
     * back and shows that layout.
     */
    private void refreshData() {
        // The empty-state layout is hidden first so it does not linger while page 1 loads.
        if (llNodata.getVisibility() == View.VISIBLE) {
            llNodata.setVisibility(View.GONE);
        }

        pageNumber = 1;
        listGeneration++;
        // Load-more stays off until page 1 answers, and a next page already in flight is dropped
        // on arrival, so loadNextPage cannot add rows to a list that is about to be replaced.
        adapter.setEnableLoadMore(false);
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(getActivity(), "token"));
        params.put("pageNumber", pageNumber);
        params.put("pageSize", 20);
        ZbApiClient.getApi().getFansPage(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<FansBean>(getActivity(), false) {
                    @Override
                    public void onNext(FansBean bean) {
                        String returnCode = bean.getReturnCode();
                        List<FansBean.RecordsBean> list = bean.getRecords();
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
                        // Turns load-more back on after the setEnableLoadMore(false) at the start
                        // of this refresh.
                        adapter.setEnableLoadMore(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed refresh clears the list. Size 0 makes updateList hide the
                        // footer with loadMoreEnd(true), and pageNumber still moves from 1 to 2.
                        updateList(true, null);
                        llNodata.setVisibility(View.VISIBLE);
                        adapter.setEnableLoadMore(true);
                        auctioningRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Creates the fragment with param1 stored in its arguments under the key content.
     */
    public static FansFrg newInstance(String param1) {
        FansFrg fragment = new FansFrg();
        Bundle args = new Bundle();
        args.putString("content", param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the vertical list, the swipe colours and the adapter, then loads page 1. refreshData
     * calls adapter.setEnableLoadMore, so that call has to stay after the adapter is created.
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
        // The row callback passes the row's id and flag on to followUser, which sends the flag
        // unchanged as the follow parameter.
        adapter = new FansAdapter(getActivity(), R.layout.fans_item_layout, new FollowCallback() {
            @Override
            public void onFollow(String id, String flag) {
                if ("0".equals(flag)) {
                    followUser(id, flag);
                } else {
                    followUser(id, flag);
                }
            }
        });
        // BaseQuickAdapter calls this when rvAuctioning is scrolled to the load-more footer.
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
     * Reloads page 1 whenever any message arrives; followUser uses it for a second refresh one
     * second after a successful change. It is bound to the looper of the thread that constructs
     * the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshData();
        }
    };

    /**
     * Sends a follow change for followId with follow as given, behind a loading dialog that both
     * callbacks dismiss. Code 1000 posts event_social_regresh and schedules another reload 1000 ms
     * later through handler. Any other code or an error shows a failure toast, and a null reply
     * only closes the dialog.
     */
    private void followUser(String followId, String follow) {
        LoadingDialogManager.getInstance().show(getActivity());
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(context, "token"));
        params.put("follow", follow);
        params.put("followId", followId);
        ZbApiClient.getApi().followFan(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<BaseBean>(context, false) {
                    @Override
                    public void onNext(BaseBean bean) {
                        LoadingDialogManager.getInstance().dismiss();
                        if (null != bean) {
                            String returnCode = bean.getReturnCode();
                            if ("1000".equals(returnCode)) {
                                EventBus.getDefault().post("event_social_regresh");
                                //发延迟数据刷新数据
                                handler.sendEmptyMessageDelayed(0, 1000);
                            } else {
                                showToast("操作失败");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LoadingDialogManager.getInstance().dismiss();
                        showToast("操作失败");
                    }
                });
    }

    /**
     * Applies one page of rows and advances pageNumber. A refresh replaces the list, and a next
     * page is appended only when it has rows. A page with fewer than 20 rows counts as the last:
     * with 35 fans, page 1 brings 20 (loadMoreComplete, pageNumber 2), then page 2 brings 15
     * (appended, loadMoreEnd(false) shows the end footer, pageNumber 3).
     */
    private void updateList(boolean isRefresh, List data) {
        // Incremented before any check, so every reply that reaches here, even an empty one, moves
        // the next request forward by one page.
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
     * FollowFrg uses this same layout, so both fragments share the view ids their bindings look
     * up.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fans_follow_fragment_layout;
    }


}
