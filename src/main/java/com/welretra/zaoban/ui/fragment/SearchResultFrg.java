/*
 * Shows paged template search results for a keyword and an optional type in a two-column staggered
 * grid with pull-to-refresh and load-more. newInstance stores both strings as arguments and
 * onAttach reads them back. initData then wires the header, the list and the refresh listener
 * before starting an automatic refresh. refresh fetches the first page and replaces the list,
 * while loadMore fetches the page held in pageNumber and appends it. Both requests send 20 as
 * pageSize, and updateList advances pageNumber and compares the returned count with 20 to tell the
 * adapter whether more pages may follow.
 */
package com.welretra.zaoban.ui.fragment;

import android.content.Context;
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
import com.welretra.zaoban.adapter.SearchTempAdapter;
import com.welretra.zaoban.bean.TemplateBean;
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
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class SearchResultFrg extends BaseFragment {

    /**
     * Bound by SearchResultFrg_ViewBinding. It is shown when a search returns nothing or fails,
     * and hidden again when refresh starts or a load-more page with records arrives.
     */
    LinearLayout llNodata;

    SkinRecyclerView recycleView;

    SmartRefreshLayout mRefreshLayout;

    private SearchTempAdapter searchAdapter;
    /**
     * keywords is sent as templateName in every request; type is sent only when it is non-empty.
     * Both come from the fragment arguments.
     */
    private String keywords,type;
    /**
     * The page number the next request sends. refresh resets it to 1 and updateList advances it.
     */
    private int pageNumber = 1;
    private Drawable headerIcon;
    private ClassicsHeader refreshHeader;

    private void initRecycler() {
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        // With GAP_HANDLING_NONE the layout manager does not rearrange items to fill gaps on its
        // own, so the scroll listener below calls invalidateSpanAssignments instead.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recycleView.setLayoutManager(layoutManager);
        searchAdapter = new SearchTempAdapter(R.layout.fragment_template);
        // The adapter gets the keyword once here and is not given it again, since keywords is only
        // assigned in onAttach.
        searchAdapter.setKeyword(keywords);
        recycleView.setAdapter(searchAdapter);
        // Recompute span assignments whenever the scroll state changes
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                layoutManager.invalidateSpanAssignments();
            }
        });

        // Both callbacks skip the request when keywords is empty. Refresh then shows the no-data
        // view, while load-more only ends its animation.
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (!StringUtils.isEmptyOrNull(keywords)) {
                    refresh(keywords);
                } else {
                    llNodata.setVisibility(View.VISIBLE);
                }
                // finishRefresh runs right after the request starts, so the header closes after
                // 2000 ms whether or not the response has arrived. Load-more likewise closes after
                // 1000 ms.
                refreshLayout.finishRefresh(2000);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (!StringUtils.isEmptyOrNull(keywords)) {
                    loadMore(keywords);
                }
                refreshLayout.finishLoadMore(1000);
            }
        });
    }


    private void initHeader() {
        // The cast requires the layout's refresh header to be a ClassicsHeader; any other header
        // type throws ClassCastException here.
        refreshHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        refreshHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        // This call replaces the SimpleDateFormat set just above, so the update-time label is
        // formatted by DynamicTimeFormat.
        refreshHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        ImageView arrowView = refreshHeader.findViewById(InternalClassics.ID_IMAGE_ARROW);
        headerIcon = arrowView.getDrawable();
        // When the arrow image is a layered drawable, only layer 0 is kept, so headerIcon always
        // holds a single drawable.
        if (headerIcon instanceof LayerDrawable) {
            headerIcon = ((LayerDrawable) headerIcon).getDrawable(0);
        }
    }


    @Override
    protected void initData() {
        super.initData();
        initHeader();
        initRecycler();
        mRefreshLayout.autoRefresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frg_search_result_layout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            type = getArguments().getString("type");
            keywords = getArguments().getString("keywords");
        }
    }

    /**
     * 搜索的情况下加载更多
     *
     * @param word
     */
    private void loadMore(String word) {
        // The parameters are built as in refresh, except that pageNumber is not reset, so this
        // asks for the page after the last one that came back.
        VpRequestParams params = new Xsbparams();
        String token = SpUtils.getString(context, "token");
        params.put("token", token);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", 20);
        params.put("templateName", word);
        if (!StringUtils.isEmptyOrNull(type)) {
            params.put("type", type);
        }

        ZbApiClient.getApi().getTemplatePage(params.createRequestBody())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<TemplateBean>(context, false) {
                    @Override
                    public void onNext(TemplateBean allCategoryBean) {
                        // A null bean leaves the list and pageNumber untouched and does not end
                        // the adapter's load-more state.
                        if (allCategoryBean != null) {
                            List<TemplateBean.RecordsBean> records = allCategoryBean.getRecords();
                            // With return code "1000" the toast appears only for an empty record
                            // list; any other code always shows it. In both cases the records
                            // still go to updateList, so a non-null page advances pageNumber.
                            if ("1000".equals(allCategoryBean.getReturnCode())) {
                                if (records != null && records.size() <= 0) {
                                    showToast("没有更多数据了~");
                                }
                            } else {
                                showToast("没有更多数据了~");
                            }
                            // Fewer than 20 records end paging and exactly 20 keep load-more open.
                            // For example, 12 records append 12 items and then call
                            // loadMoreEnd(false).
                            updateList(false, records);
                            if (records != null && records.size() > 0) {
                                llNodata.setVisibility(View.GONE);
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // updateList(false, null) keeps the loaded results and only ends this page.
                        super.onError(e);
                        updateList(false, null);
                        ToastUtils.showStyledToast("亲，网络不给力，请稍后重试~");
                    }
                });
    }


    /**
     * Packs type and keywords into the arguments bundle that onAttach reads; a fragment created
     * any other way leaves both null.
     */
    public static SearchResultFrg newInstance(String type,String keywords) {
        SearchResultFrg frg = new SearchResultFrg();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("keywords", keywords);
        frg.setArguments(bundle);
        return frg;
    }


    /**
     * Reloads the first page of results for the given word.
     */
    private void refresh(String word) {
        if (llNodata.getVisibility() == View.VISIBLE) {
            llNodata.setVisibility(View.GONE);
        }
        // Resetting pageNumber before the parameters are built makes each refresh restart paging
        // from the first page, however far load-more had gone.
        pageNumber = 1;
        VpRequestParams params = new Xsbparams();
        String token = SpUtils.getString(context, "token");
        params.put("token", token);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", 20);
        params.put("templateName", word);
        if (!StringUtils.isEmptyOrNull(type)) {
            params.put("type", type);
        }
        ZbApiClient.getApi().getTemplatePage(params.createRequestBody())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<TemplateBean>(context, false) {
                    @Override
                    public void onNext(TemplateBean allCategoryBean) {

                        String returnCode = allCategoryBean.getReturnCode();
                        List<TemplateBean.RecordsBean> records = allCategoryBean.getRecords();
                        // Both branches replace the list with the returned records. A "1000" code
                        // shows the no-data view only for an empty list, while any other code
                        // shows it even when records came back.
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
                        // Passing null leaves pageNumber at 1, as refresh set it, so the next
                        // refresh or load-more asks for the first page again.
                        updateList(true, null);
                        llNodata.setVisibility(View.VISIBLE);
                    }
                });
    }


    /**
     * isRecover picks between replacing the list (refresh) and appending to it (loadMore). Any
     * non-null data, even an empty list, counts as a received page. The threshold of 20 matches
     * the pageSize both requests send, so a shorter page is taken as the last one.
     */
    private void updateList(boolean isRecover, List data) {

        // Advances whenever a page came back, including empty pages, but not on errors. For
        // example, refresh sends 1 and leaves 2, then loadMore sends 2 and leaves 3.
        int size = 0;
        if (data != null) {
            pageNumber++;
            size = data.size();
        }
        if (isRecover) {
            searchAdapter.setNewData(data);
        } else {
            // On append, an empty or null page adds nothing but still reaches the loadMoreEnd
            // branch below, because its size, 0, is under 20.
            if (size > 0) {
                searchAdapter.addData(data);
            }
        }
        if (size < 20) {
            // isRecover is passed through, so refresh ends paging with true and load-more with
            // false.
            searchAdapter.loadMoreEnd(isRecover);
        } else {
            searchAdapter.loadMoreComplete();
        }
    }

}
