/*
 * Shows recommended videos in a two-column staggered grid with pull-to-refresh, load-more and an
 * end-of-list footer. initViews prepares the header and list, and initData then starts the first
 * load. The refresh and load-more listeners, a click on the bound layout and a
 * "recommend_refresh_event" string event each lead into loadFirstPage or loadNextPage. Both
 * requests pass their records to showRecords, which shares pageNumber with them. loadNextPage adds
 * a footer once no more records come back, and loadFirstPage removes it again.
 */
package com.welretra.zaoban.ui.fragment;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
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
import com.welretra.zaoban.adapter.VideoAdapter;
import com.welretra.zaoban.bean.RecommendVideoBean;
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

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoFrg extends BaseFragment {

    LinearLayout llNodata;
    SkinRecyclerView mRecyclerView;
    SmartRefreshLayout mRefreshLayout;
    private VideoAdapter adapter;
    private int pageNumber = 1;
    private View footerView;
    /**
     * Static, so it is shared by every VideoFrg in the process. Only the first instance's initData
     * uses autoRefresh; later ones call loadFirstPage directly, without the header animation.
     */
    private static boolean isFirstLoad = true;

    /**
     * Inflates the footer once and then reuses it. Inflating against the recycler view's parent
     * with attach false gives it layout params without adding it there. Does nothing before
     * initList has created the adapter.
     */
    private void addFooterIfEmpty() {
        if (adapter == null) {
            return;
        }
        if (footerView == null) {
            footerView = getLayoutInflater().inflate(R.layout.home_footer_view, (ViewGroup) mRecyclerView.getParent(), false);

        }

        //保证footer在adapter中只添加一次
        if (adapter.getFooterLayoutCount()<=0) {
            adapter.addFooterView(footerView);
        }
    }

    private ClassicsHeader refreshHeader;
    private Drawable headerDrawable;

    /**
     * Unlike ThemeListFrg, the span count is fixed at two and only one item layout is used.
     */
    private void initList() {

        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new VideoAdapter(R.layout.video_frg_item);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //滚动状态变化时重新分配瀑布流的列
                layoutManager.invalidateSpanAssignments();
            }
        });


        //刷新
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadFirstPage();
                // The header and footer close after fixed 2000 ms and 1000 ms delays, not when the
                // response arrives.
                refreshLayout.finishRefresh(2000);

            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadNextPage();
                refreshLayout.finishLoadMore(1000);
            }
        });
    }

    /**
     * Requires the refresh header to be a ClassicsHeader. The DynamicTimeFormat set second
     * replaces the date format, and a layered arrow drawable is reduced to its first layer.
     */
    private void initHeader() {
        refreshHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        refreshHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        refreshHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        ImageView arrowView = refreshHeader.findViewById(InternalClassics.ID_IMAGE_ARROW);
        headerDrawable = arrowView.getDrawable();
        if (headerDrawable instanceof LayerDrawable) {
            headerDrawable = ((LayerDrawable) headerDrawable).getDrawable(0);
        }


    }

    /**
     * Asks for pageNumber as showRecords last left it; only the token and paging values are sent.
     */
    private void loadNextPage() {
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(getActivity(), "token"));
        params.put("pageNumber", pageNumber);
        params.put("pageSize", 20);
        ZbApiClient.getApi().getVideoPage(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<RecommendVideoBean>(getActivity(), false) {

                    @Override
                    public void onNext(RecommendVideoBean bean) {
                        if (bean != null) {
                            List<RecommendVideoBean.RecordsBean> list = bean.getRecords();
                            if ("1000".equals(bean.getReturnCode())) {
                                if (list != null && list.size() <= 0) {
                                    showToast("没有更多数据了~");
                                }
                            } else {
                                showToast("没有更多数据了~");
                            }
                            // Records are appended before the footer check. A null or empty list
                            // adds the end footer, and the no-data layout is hidden whenever a
                            // response body arrives.
                            showRecords(false, list);
                            if (list == null) {
                                addFooterIfEmpty();
                            } else if (list.size() <= 0) {
                                addFooterIfEmpty();
                            }
                            llNodata.setVisibility(View.GONE);

                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // A failed next page adds the footer and keeps the loaded list and page number.
                        addFooterIfEmpty();
                        ToastUtils.showStyledToast("亲，网络不给力，请稍后重试~");
                        // The no-data layout appears only when the adapter holds nothing at all,
                        // as after a failed first page that cleared the grid.
                        if (adapter.getData().isEmpty()) {
                            llNodata.setVisibility(View.VISIBLE);
                        }

                    }
                });
    }

    /**
     * Removes the footer first, so a refreshed list does not keep the end marker from the previous
     * pages, then resets pageNumber to 1.
     */
    private void loadFirstPage() {

        if (adapter.getFooterLayout() != null && adapter.getFooterLayoutCount()>0) {
            if (footerView != null) {
                //删除footerview
                adapter.removeFooterView(footerView);
            }
        }
        if (llNodata.getVisibility() == View.VISIBLE) {
            llNodata.setVisibility(View.GONE);
        }
        pageNumber = 1;
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(getActivity(), "token"));
        params.put("pageNumber", pageNumber);
        params.put("pageSize", 20);
        ZbApiClient.getApi().getVideoPage(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<RecommendVideoBean>(getActivity(), false) {

                    @Override
                    public void onNext(RecommendVideoBean bean) {
                        String returnCode = bean.getReturnCode();
                        List<RecommendVideoBean.RecordsBean> list = bean.getRecords();
                        // Both branches replace the grid. The no-data layout is shown for any code
                        // other than "1000", or for "1000" with an empty list.
                        if ("1000".equals(returnCode)) {
                            showRecords(true, list);
                            if (list != null && list.size() == 0) {
                                llNodata.setVisibility(View.VISIBLE);
                            }
                        } else {
                            showRecords(true, list);
                            llNodata.setVisibility(View.VISIBLE);

                        }

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // The grid is cleared on failure, and pageNumber still rises to 2 through
                        // showRecords.
                        showRecords(true, null);
                        ToastUtils.showStyledToast("亲，网络不给力，请稍后重试~");
                        llNodata.setVisibility(View.VISIBLE);

                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_frg_layout;
    }

    /**
     * VideoFrg_ViewBinding wires this to the ll_bg view, so tapping it starts a refresh with the
     * header animation. The null check skips this when no refresh layout is bound.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_bg:
                if (mRefreshLayout != null) {
                    mRefreshLayout.autoRefresh();
                }
                break;
        }
    }

    /**
     * Runs on the main thread for any posted String. Only "recommend_refresh_event" reloads the
     * first page, directly and without the refresh header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String tagEvent) {
        if (StringUtils.isEmptyOrNull(tagEvent) == false) {
            if (tagEvent.equals("recommend_refresh_event")) {
                loadFirstPage();
            }

        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        initHeader();
        initList();

    }



    /**
     * Raises pageNumber on every call, even for null or empty lists. Refresh replaces the data;
     * otherwise only non-empty lists are appended.
     */
    private void showRecords(boolean refresh, List list) {
        pageNumber++;
        int size = list == null ? 0 : list.size();
        if (refresh) {
            adapter.setNewData(list);
        } else if (size > 0) {
            adapter.addData(list);
        }
    }

    @Override
    protected void initData() {
        // autoRefresh reaches loadFirstPage only through the listener that initList installs.
        super.initData();
        //触发刷新
        if (isFirstLoad) {
            isFirstLoad = false;
            mRefreshLayout.autoRefresh();
        } else {
            loadFirstPage();

        }
    }
}
