/*
 * Shows the user's liked templates in a two-column staggered grid with pull-to-refresh and
 * load-more paging. initViews sets up the header and the grid, then calls autoRefresh, which
 * reaches refreshData through onRefresh. Scrolling to the end reaches loadNextPage through
 * onLoadMore. Both send the stored token, pageNumber and a page size of 20 to
 * getPersonalTemplateLikes, then pass the records to setData. setData replaces or appends them,
 * advances the shared pageNumber and tells the adapter whether another page may follow. llNodata
 * is shown when a refresh fails or returns no records, or when load-more fails while the list is
 * empty.
 */
package com.welretra.zaoban.ui.activity;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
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
import com.welretra.zaoban.adapter.MyCollectAdapter;
import com.welretra.zaoban.bean.MyCollectBean;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.ui.base.TransStatusBarActivity;
import com.welretra.zaoban.uitl.DynamicTimeFormat;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.ToastUtils;
import com.welretra.zaoban.widget.SkinRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class MyCollectAct extends TransStatusBarActivity {
    LinearLayout llNodata;
    SkinRecyclerView recycleView;
    SmartRefreshLayout mRefreshLayout;
    private Drawable headerArrow;
    private ClassicsHeader header;
    private MyCollectAdapter adapter;
    /**
     * Next page to request. refreshData resets it to 1 and setData adds one after each response it
     * handles, so a loaded page 1 leaves it at 2 and the next load-more asks for page 2. A null
     * bean or an error in loadNextPage skips setData and leaves it unchanged.
     */
    private int pageNumber = 1;

    private void initRecyclerView() {
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        // With no gap handling, spans are re-assigned from the scroll listener below instead.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recycleView.setLayoutManager(layoutManager);
        adapter = new MyCollectAdapter(R.layout.fragment_mycollect);
        recycleView.setAdapter(adapter);
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Re-lay out the staggered spans to close gaps left while scrolling
                layoutManager.invalidateSpanAssignments();
            }
        });
        // onRefresh reloads from page 1 and onLoadMore appends the next page; each then passes a
        // fixed number (2000 or 1000) back to the layout it was given.
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshData();
                refreshLayout.finishRefresh(2000);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadNextPage();
                refreshLayout.finishLoadMore(1000);
            }
        });
    }

    private void initHeader() {
        // The cast assumes the layout's header is a ClassicsHeader; any other header throws
        // ClassCastException here.
        header = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        header.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        header.setTimeFormat(new DynamicTimeFormat("更新于 %s"));//顶部刷新的样式
        // Keeps the arrow image's drawable, taking only layer 0 when it is a LayerDrawable.
        headerArrow = ((ImageView) header.findViewById(InternalClassics.ID_IMAGE_ARROW)).getDrawable();
        if (headerArrow instanceof LayerDrawable) {
            headerArrow = ((LayerDrawable) headerArrow).getDrawable(0);
        }
    }

    /**
     * Asks for the current pageNumber, which setData has already moved past the last loaded page.
     * Any non-null bean goes to setData, even with a return code other than 1000. For example, a
     * non-1000 reply with null records shows the toast, adds nothing, advances pageNumber and
     * calls loadMoreEnd(false).
     */
    private void loadNextPage() {
        VpRequestParams xparams = new Xsbparams();
        xparams.put("token", SpUtils.getString(activity, "token"));
        xparams.put("pageNumber", pageNumber);
        xparams.put("pageSize", 20);
        ZbApiClient.getApi().getPersonalTemplateLikes(xparams.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<MyCollectBean>(activity, false) {
                    @Override
                    public void onNext(MyCollectBean myCollectBean) {
                        if (myCollectBean != null) {
                            List<MyCollectBean.RecordsBean> records = myCollectBean.getRecords();
                            if ("1000".equals(myCollectBean.getReturnCode())) {
                                if (records != null && records.size() <= 0) {
                                    showToast("没有更多数据了~");
                                }
                            } else {
                                showToast("没有更多数据了~");
                            }
                            setData(false, records);
                            // The empty view is hidden only when this page added records; an empty
                            // page leaves it as it was.
                            if (records != null && records.size() > 0) {
                                llNodata.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The loaded list and pageNumber are kept, so the next load-more asks for
                        // the same page again.
                        adapter.loadMoreFail();
                        ToastUtils.showStyledToast("亲，网络不给力，请稍后重试~");
                        // The empty view appears only if nothing has been loaded yet; otherwise
                        // the earlier pages stay visible.
                        if (adapter.getData().isEmpty()) {
                            llNodata.setVisibility(View.VISIBLE);
                        }
                    }
                });

    }

    /**
     * Resets pageNumber to 1 before building the request, so a refresh always asks for page 1.
     * Every outcome ends in setData(true, ...), which replaces the whole list. With code 1000 the
     * empty view shows only for an empty, non-null list; with any other code it always shows.
     */
    private void refreshData() {
        if (llNodata.getVisibility() == View.VISIBLE) {
            llNodata.setVisibility(View.GONE);
        }
        pageNumber = 1;
        VpRequestParams xparams = new Xsbparams();
        xparams.put("token", SpUtils.getString(activity, "token"));
        xparams.put("pageNumber", pageNumber);
        xparams.put("pageSize", 20);
        ZbApiClient.getApi().getPersonalTemplateLikes(xparams.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<MyCollectBean>(activity, false) {
                    @Override
                    public void onNext(MyCollectBean myCollectBean) {
                        String returnCode = myCollectBean.getReturnCode();
                        List<MyCollectBean.RecordsBean> records = myCollectBean.getRecords();
                        if ("1000".equals(returnCode)) {
                            setData(true, records);
                            if (records != null && records.size() == 0) {
                                llNodata.setVisibility(View.VISIBLE);
                            }

                        } else {
                            setData(true, records);
                            llNodata.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.showStyledToast("亲，网络不给力，请稍后重试~");
                        // Null records give size 0, so the list is replaced, loadMoreEnd(true) is
                        // called and pageNumber still moves to 2.
                        setData(true, null);
                        llNodata.setVisibility(View.VISIBLE);
                    }

                });
    }

    /**
     * Wired by the binding class; only img_back is handled, and it closes the screen.
     */
    public void onViewClicked(View view) {
        if (view.getId() == R.id.img_back) {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_my_collect_layout;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        initHeader();
        initRecyclerView();
        // Runs after initRecyclerView so the refresh it starts is handled by the listener
        // installed there.
        mRefreshLayout.autoRefresh();
    }

    /**
     * Common end point of both requests. It advances pageNumber first, then replaces the list on
     * refresh or appends a non-empty page on load-more. A size below 20, the pageSize sent with
     * each request, marks the last page. For example, 7 records give loadMoreEnd(isRefresh), while
     * exactly 20 give loadMoreComplete, so load-more stays enabled.
     */
    private void setData(boolean isRefresh, List records) {
        pageNumber++;
        int size = records == null ? 0 : records.size();
        if (isRefresh) {
            adapter.setNewData(records);
        } else {
            if (size > 0) {
                adapter.addData(records);
            }
        }
        if (size < 20) {
            adapter.loadMoreEnd(isRefresh);
        } else {
            adapter.loadMoreComplete();
        }
    }


}
