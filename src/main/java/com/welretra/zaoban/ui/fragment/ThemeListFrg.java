/*
 * Shows one theme's templates as a paged staggered grid with pull-to-refresh and load-more.
 * newInstance packs a theme id, type and column count into the arguments, and onAttach reads them
 * back. initData builds the header and the list, then starts a refresh. The refresh listener calls
 * loadFirstPage and the load-more listener calls loadNextPage; both post the same kind of request
 * and pass the records to showRecords, which shares the pageNumber counter with them. A first page
 * replaces the adapter data, later pages append to it, and each response decides whether the
 * no-data layout is shown.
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
import com.welretra.zaoban.adapter.TemplAdapter;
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

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ThemeListFrg extends BaseFragment{

    /**
     * These three view fields are set by ThemeListFrg_ViewBinding, so they are not private.
     */
    LinearLayout llNodata;
    SkinRecyclerView mRecyclerView;
    SmartRefreshLayout mRefreshLayout;
    private TemplAdapter adapter;
    /**
     * Page number the next request asks for. loadFirstPage resets it to 1 and each showRecords
     * call raises it by one, so it holds 2 once the first page has arrived.
     */
    private int pageNumber = 1;
    private String themeId;
    private String type;
    /**
     * Column count as text from the arguments. initList uses it to choose both the grid span count
     * and the item layout.
     */
    private String column;
    private ClassicsHeader refreshHeader;
    private Drawable headerDrawable;

    /**
     * The header and list must be set up before autoRefresh, which fires the refresh listener
     * registered in initList and so loads the first page.
     */
    @Override
    protected void initData() {
        super.initData();
        initHeader();
        initList();
        //触发刷新
        mRefreshLayout.autoRefresh();

    }
    /**
     * Arguments are read here, before the list is built or a request is sent. Without arguments
     * all three values stay null: column then falls back to two spans and themeId is sent as an
     * empty string.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            themeId = getArguments().getString("themeId");
            type = getArguments().getString("type");
            column = getArguments().getString("column");
        }
    }

    /**
     * The span count defaults to 2 and only a positive column value replaces it. Column "3" gives
     * three spans with templ_act_item2, and "1" gives one span with templ_act_item. Column "0"
     * keeps two spans but passes "0" to the adapter, and no column gives two spans with "2".
     */
    private void initList() {
        int size =2;
        if(StringUtils.isEmptyOrNull(column)==false){
            if(Integer.parseInt(column)>0){
                size = Integer.parseInt(column);
            }
        }
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(size, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(layoutManager);
        if(StringUtils.isEmptyOrNull(column)==false){
            if("1".equals(column)){
                adapter = new TemplAdapter(R.layout.templ_act_item,column);
            }else{
                adapter = new TemplAdapter(R.layout.templ_act_item2,column);
            }
        }else{
            adapter = new TemplAdapter(R.layout.templ_act_item2,String.valueOf(size));
        }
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
                loadFirstPage(themeId,type);
                // The header closes after a fixed 2000 ms delay, not when the response arrives;
                // load-more likewise closes after 1000 ms.
                refreshLayout.finishRefresh(2000);

            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadNextPage(themeId,type);
                refreshLayout.finishLoadMore(1000);
            }
        });
    }

    /**
     * The cast requires the layout's refresh header to be a ClassicsHeader.
     */
    private void initHeader() {
        refreshHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        refreshHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        // This later call replaces the SimpleDateFormat set just above, so the header shows
        // DynamicTimeFormat's text.
        refreshHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        ImageView arrowView = refreshHeader.findViewById(InternalClassics.ID_IMAGE_ARROW);
        headerDrawable = arrowView.getDrawable();
        // Of a layered arrow drawable, only the first layer is kept.
        if (headerDrawable instanceof LayerDrawable) {
            headerDrawable = ((LayerDrawable) headerDrawable).getDrawable(0);
        }



    }
    /**
     * pageNumber is reset to 1 before the request is built, so a refresh always starts over
     * however many pages were loaded. The no-data layout stays hidden until the response decides
     * again.
     */
    private void loadFirstPage(String id,String type) {

        if (llNodata.getVisibility() == View.VISIBLE) {
            llNodata.setVisibility(View.GONE);
        }
        pageNumber =1;
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(context,"token"));
        params.put("pageNumber",pageNumber);
        params.put("pageSize",20);
        params.put("type",type);
        // A missing theme id is sent as an empty string rather than left out.
        if(StringUtils.isEmptyOrNull(id)){
            params.put("themeId","");//主题ID
        }else{
            params.put("themeId",id);//主题ID
        }

        ZbApiClient.getApi().getTemplatePage(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<TemplateBean>(context, false){

                    @Override
                    public void onNext(TemplateBean bean) {
                        String returnCode = bean.getReturnCode();
                        List<TemplateBean.RecordsBean> list = bean.getRecords();
                        // Both branches replace the grid with the returned records. The no-data
                        // layout appears for any code other than "1000", or for "1000" with an
                        // empty list.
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

                    // On failure the grid is cleared and the no-data layout shown; showRecords
                    // still raises pageNumber, so it becomes 2.
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        ToastUtils.showStyledToast("亲，网络不给力，请稍后重试~");
                        showRecords(true,null);
                        llNodata.setVisibility(View.VISIBLE);

                    }
                });
    }
    /**
     * Builds a fragment whose arguments hold the three strings under the keys onAttach reads; any
     * of them may be null.
     */
    public static ThemeListFrg newInstance(String id,String type,String column){
        ThemeListFrg frg = new ThemeListFrg();
        Bundle mbundle = new Bundle();
        mbundle.putString("themeId",id);
        mbundle.putString("type",type);
        mbundle.putString("column",column);
        frg.setArguments(mbundle);
        return frg;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.themelist_frg_layout;
    }



    @Override
    protected void initViews(View view) {
        super.initViews(view);

    }

    /**
     * Sends the current pageNumber without resetting it, relying on showRecords to have raised it
     * after the previous page: after page 1 arrives, this asks for page 2.
     */
    private void loadNextPage(String id,String type) {
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(context,"token"));
        params.put("pageNumber",pageNumber);
        params.put("pageSize",20);
        params.put("type",type);
        if(StringUtils.isEmptyOrNull(id)){
            params.put("themeId","");//主题ID
        }else{
            params.put("themeId",id);//主题ID
        }
        ZbApiClient.getApi().getTemplatePage(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<TemplateBean>(context, false) {

                    @Override
                    public void onNext(TemplateBean bean) {
                        if(bean!=null){
                            List<TemplateBean.RecordsBean> list = bean.getRecords();
                            // A "1000" code with an empty list, or any other code, only shows the
                            // no-more-data toast. The records are still passed on, and the no-data
                            // layout is hidden when some arrived.
                            if("1000".equals(bean.getReturnCode())){
                                if(list!=null && list.size()<=0 ){
                                   showToast("没有更多数据了~");
                                }
                            }else{
                                showToast("没有更多数据了~");
                            }
                            showRecords(false, list);
                            if (list != null && list.size() > 0) {
                                llNodata.setVisibility(View.GONE);
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // A failed next page keeps the loaded list and pageNumber, so the next
                        // load-more asks for the same page again.
                        ToastUtils.showStyledToast("亲，网络不给力，请稍后重试~");
                    }
                });
    }



    /**
     * Raises pageNumber on every call, even for a null or empty list. With refresh the adapter
     * data is replaced, possibly by null; otherwise records are appended only when there is at
     * least one.
     */
    private void showRecords(boolean refresh, List list) {
        pageNumber++;
        int size = list == null ? 0 : list.size();
        if (refresh) {
            adapter.setNewData(list);
        } else if(size>0){
            adapter.addData(list);
        }
    }
}
