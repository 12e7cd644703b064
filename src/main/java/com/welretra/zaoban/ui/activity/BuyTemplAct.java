/*
 * Shows paged template records from getBuyTemplates in a two-column staggered grid with
 * pull-to-refresh and load-more. Both gestures post the token, pageNumber and a page size of 20,
 * and each response goes through updateList, which replaces or appends adapter data, advances
 * pageNumber and marks whether more pages remain. refresh resets pageNumber to 1 first, while
 * loadMore uses whatever value updateList left. llNodata is shown when a refresh yields nothing or
 * fails, and initViews starts the first load through autoRefresh.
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
import com.welretra.zaoban.adapter.BuyTemplAdapter;
import com.welretra.zaoban.bean.BuyTemplateBean;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.ui.base.TransStatusBarActivity;
import com.welretra.zaoban.uitl.DynamicTimeFormat;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.ToastUtils;
import com.welretra.zaoban.widget.SkinRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class BuyTemplAct extends TransStatusBarActivity {
    LinearLayout llNodata;
    SkinRecyclerView recycleView;
    SmartRefreshLayout mRefreshLayout;


    /**
     * Next page to request. refresh sets it to 1 and every updateList call adds 1, so after a
     * refresh loads page 1 the next loadMore asks for page 2. It also advances after an empty
     * page, a non-1000 code or a refresh error, because updateList runs on those paths too; a
     * load-more error leaves it unchanged.
     */
    private int pageNumber = 1;
    private BuyTemplAdapter adapter;

    private ClassicsHeader header;
    private Drawable headerIcon;

    @Override
    public void initData() {
    }

    /**
     * GAP_HANDLING_NONE is set, and every scroll-state change calls invalidateSpanAssignments,
     * which clears the cached column assignments so the next layout re-places items across the two
     * columns.
     */
    private void setupRecyclerView() {
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recycleView.setLayoutManager(layoutManager);

        adapter = new BuyTemplAdapter(R.layout.buytemp_frg_item);
        recycleView.setAdapter(adapter);

        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                layoutManager.invalidateSpanAssignments();
            }
        });

        // finishRefresh(2000) and finishLoadMore(1000) end the header and footer animations after
        // fixed delays in milliseconds, not when the request completes.
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
                refreshLayout.finishRefresh(2000);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMore();
                refreshLayout.finishLoadMore(1000);
            }
        });

    }

    /**
     * The DynamicTimeFormat set second replaces the SimpleDateFormat, so it is the format in
     * effect. The arrow drawable is read from the header's arrow ImageView, and when it is a
     * LayerDrawable only its first layer is kept in headerIcon.
     */
    private void setupHeader(){
        header = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        header.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        header.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        headerIcon = ((ImageView) header.findViewById(com.scwang.smartrefresh.layout.internal.InternalClassics.ID_IMAGE_ARROW)).getDrawable();
        if (headerIcon instanceof LayerDrawable) {
            headerIcon = ((LayerDrawable) headerIcon).getDrawable(0);
        }
    }

    /**
     * Requests the current pageNumber. A 1000 code with an empty list, or any other code, shows a
     * no-more-data toast, and the records still go to updateList, which ends load-more when fewer
     * than 20 arrive. llNodata is hidden once a non-empty page arrives, and a null result is
     * ignored.
     */
    private void loadMore() {
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity, "token"));
        params.put("pageNumber", pageNumber);
        params.put("pageSize", 20);
        ZbApiClient.getApi().getBuyTemplates(params.createRequestBody())
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())   //请求完成后在主线程中执行
                .subscribe(new ProgressSubscriber<BuyTemplateBean>(activity, false) {
                               @Override
                               public void onNext(BuyTemplateBean result) {
                                   if (result != null) {
                                       List<BuyTemplateBean.RecordsBean> records = result.getRecords();
                                       if ("1000".equals(result.getReturnCode())) {
                                           if (records != null && records.size() <= 0) {
                                               BuyTemplAct.this.showToast("没有更多数据了~");
                                           }
                                       } else {
                                           BuyTemplAct.this.showToast("没有更多数据了~");
                                       }
                                       updateList(false, records);
                                       if (records != null && records.size() > 0) {
                                           llNodata.setVisibility(View.GONE);
                                       }
                                   }
                               }

                               @Override
                               public void onError(Throwable e) {
                                   super.onError(e);
                                   // A load-more error keeps the loaded list and shows the
                                   // no-data view only when the list is empty.
                                   adapter.loadMoreFail();
                                   ToastUtils.showStyledToast("亲，网络不给力，请稍后重试~");
                                   if (adapter.getData().isEmpty()) {
                                       llNodata.setVisibility(View.VISIBLE);
                                   }
                               }
                           }
                );
    }

    /**
     * Hides the no-data view, restarts at page 1 and replaces the list. With code 1000 an empty
     * list shows llNodata, while a null list leaves it hidden. Any other code, or a network error
     * (which passes null to updateList), replaces the list and shows llNodata.
     */
    private void refresh() {
        if (llNodata.getVisibility() == View.VISIBLE) {
            llNodata.setVisibility(View.GONE);
        }

        pageNumber = 1;

        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity, "token"));
        params.put("pageNumber", pageNumber);
        params.put("pageSize", 20);
        ZbApiClient.getApi().getBuyTemplates(params.createRequestBody())
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())   //请求完成后在主线程中执行
                .subscribe(new ProgressSubscriber<BuyTemplateBean>(activity, false) {
                               @Override
                               public void onNext(BuyTemplateBean result) {
                                   String returnCode = result.getReturnCode();
                                   List<BuyTemplateBean.RecordsBean> records = result.getRecords();
                                   if ("1000".equals(returnCode)) {
                                       updateList(true, records);
                                       if (records != null && records.size() == 0) {
                                           llNodata.setVisibility(View.VISIBLE);
                                       }
                                   } else {
                                       updateList(true, records);
                                       llNodata.setVisibility(View.VISIBLE);
                                   }
                               }

                               @Override
                               public void onError(Throwable e) {
                                   super.onError(e);
                                   ToastUtils.showStyledToast("亲，网络不给力，请稍后重试~");
                                   updateList(true,null);
                                   llNodata.setVisibility(View.VISIBLE);
                               }
                           }
                );
    }

    @Override
    public int getLayoutId() {
        return R.layout.buytemp_frg_layout;
    }

    /**
     * Wired to img_back by the view binding; the back button is the only view handled, and it
     * closes the screen.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    /**
     * setupHeader reads the refresh header and setupRecyclerView creates the adapter. Both must
     * run before autoRefresh, because its refresh callback leads to updateList, which uses the
     * adapter.
     */
    @Override
    public void initViews() {
        setupHeader();
        setupRecyclerView();
        mRefreshLayout.autoRefresh();
    }

    /**
     * A refresh replaces the adapter data, even with null, while load-more appends only a
     * non-empty list. Fewer than 20 items calls loadMoreEnd with isRefrash, and otherwise
     * loadMoreComplete keeps paging open. For example, 20 items on page 1 allow page 2, while 7
     * items end paging.
     */
    private void updateList(boolean isRefrash, List<BuyTemplateBean.RecordsBean> dataList) {
        pageNumber++;
        int dataSize = (dataList == null) ? 0 : dataList.size();
        if (isRefrash) {
            adapter.setNewData(dataList);
        } else {
            if (dataSize > 0) {
                adapter.addData(dataList);
            }
        }

        if (dataSize < 20) {
            adapter.loadMoreEnd(isRefrash);
        } else {
            adapter.loadMoreComplete();
        }
    }
}
