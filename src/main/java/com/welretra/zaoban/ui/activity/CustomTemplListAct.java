/*
 * Shows templates of type "9" in a two-column staggered grid, fetched 20 at a time through
 * ZbApiClient, with pull-to-refresh and load-more from SmartRefreshLayout. initData reads the
 * title and type extras, and initViews sets up the header and list before starting an automatic
 * refresh. refreshData and loadMore both send the shared pageNumber and pass the response to
 * setPageData, which advances the page, replaces or appends the adapter data, and tells the
 * adapter whether more pages may follow. llNodata is shown or hidden from each result, and
 * onViewClicked handles back, custom design, share and search.
 */
package com.welretra.zaoban.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.internal.InternalClassics;
import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.adapter.CustomTemplAdapter;
import com.welretra.zaoban.bean.TemplateBean;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.ui.base.TransStatusBarActivity;
import com.welretra.zaoban.uitl.DynamicTimeFormat;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.ToastUtils;
import com.welretra.zaoban.widget.ShareDialog;
import com.welretra.zaoban.widget.SkinRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CustomTemplListAct extends TransStatusBarActivity {
    /**
     * These three views are filled by CustomTemplListAct_ViewBinding and must be bound before
     * initViews uses them.
     */
    SkinRecyclerView recycleView;
    SmartRefreshLayout mRefreshLayout;
    LinearLayout llNodata;
    private ClassicsHeader classicsHeader;
    private Drawable arrowDrawable;
    private CustomTemplAdapter adapter    ;

    /**
     * This is the next page to request. refreshData resets it to 1, and setPageData advances it
     * after every response, including empty pages and refresh errors.
     */
    private int pageNumber = 1;

    /**
     * Both come from the launching intent: templType goes to the search screen, and templTitle
     * goes into the share link and share title.
     */
    private String templType;
    private String templTitle;

    @Override
    public int getLayoutId() {
        return R.layout.act_custom_templ_list_layout;
    }

    private  void initList(){
        // Two vertical columns whose item heights may differ.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        //设置间隙策略 GAP_HANDLING_NONE不允许出现间隔
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recycleView.setLayoutManager(layoutManager);
        adapter = new CustomTemplAdapter(R.layout.custom_templ_list_item);
        recycleView.setAdapter(adapter);

        //滚动状态变化时重新分配各列的跨度
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                layoutManager.invalidateSpanAssignments();
            }
        });


        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {//下拉刷新与上拉加载

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshData();
                // The header closes 2000 ms after this call rather than when the response arrives,
                // because refreshData returns as soon as the request is started.
                refreshLayout.finishRefresh(2000);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMore();
                // Likewise, the footer closes after 1000 ms whether or not the page has arrived.
                refreshLayout.finishLoadMore(1000);

            }
        });

    }

    private void initHeader() {
        // The cast assumes the layout's refresh header is a ClassicsHeader; any other header type
        // throws here.
        classicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        //设置 Header 时间格式
        classicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));

        //设置刷新头的格式
        classicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));

        //取头部图片的Drawable，若为LayerDrawable则取第一层
        arrowDrawable = ((ImageView) classicsHeader.findViewById(InternalClassics.ID_IMAGE_ARROW)).getDrawable();
        if (arrowDrawable instanceof LayerDrawable) {
            arrowDrawable= ((LayerDrawable) arrowDrawable).getDrawable(0);
        }
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity,"token"));
        // Sends the page after the last one loaded; pageSize 20 matches the threshold setPageData
        // uses to detect the last page.
        params.put("pageNumber", pageNumber);
        params.put("pageSize",20);
        params.put("type", "9");
        ZbApiClient.getApi().getTemplatePage(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//主线程执行主要方法
                .subscribe(new ProgressSubscriber<TemplateBean>(activity, false) {
                    @Override
                    public void onNext(TemplateBean templateBean) {
                        // A null response is ignored, so pageNumber and the adapter's load-more
                        // state stay unchanged.
                        if (templateBean != null) {
                            List<TemplateBean.RecordsBean> templist = templateBean.getRecords();
                            // With code "1000" the toast appears only for an empty, non-null list;
                            // any other code always shows it.
                            if("1000".equals(templateBean.getReturnCode())){
                                if(templist!=null && templist.size()<=0) {
                                    showToast("没有更多数据了~");
                                }
                            }else {
                                showToast("没有更多数据了~");
                            }

                            // Runs for every non-null response, so even an error code advances
                            // pageNumber.
                            setPageData(false,templist);
                            if(templist!=null && templist.size()>0){
                                llNodata.setVisibility(View.GONE);
                            }
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed load-more keeps the listed items and pageNumber, so the next
                        // load-more asks for the same page again.
                        adapter.loadMoreFail();
                        ToastUtils.showStyledToast("亲，网络不给力，请稍后重试~");
                        // The empty view is shown only when nothing was loaded before; rows
                        // already listed stay visible.
                        if (adapter.getData().isEmpty()) {
                            llNodata.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * 刷新列表（下拉刷新）
     */
    private void refreshData() {
        if(llNodata.getVisibility()==View.VISIBLE){
            llNodata.setVisibility(View.GONE);
        }

        // Starts again from the first page; setPageData then moves it to 2.
        pageNumber=1;
        // Turns off the adapter's load-more while the first page is requested; both the success
        // and the error paths turn it back on.
        adapter.setEnableLoadMore(false);
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity,"token"));
        params.put("pageNumber",pageNumber);
        params.put("pageSize", 20);
        params.put("type", "9");
        ZbApiClient.getApi().getTemplatePage(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//主线程执行主要方法
                .subscribe(new ProgressSubscriber<TemplateBean>(activity, false) {
                    @Override
                    public void onNext(TemplateBean templateBean) {
                        String code = templateBean.getReturnCode();
                        List<TemplateBean.RecordsBean> templist = templateBean.getRecords();
                        // Code "1000" with an empty list shows the empty view, while a null list
                        // leaves it hidden; any other code replaces the data with whatever list
                        // came back and always shows the empty view.
                        if("1000".equals(code)){
                            setPageData(true,templist);
                            if(templist!=null&& templist.size()==0){
                                llNodata.setVisibility(View.VISIBLE);
                            }
                        }else {
                            setPageData(true,templist);
                            llNodata.setVisibility(View.VISIBLE);
                        }
                        adapter.setEnableLoadMore(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.showStyledToast("亲，网络不给力，请稍后重试~");
                        // A failed refresh clears the grid by passing null and still advances
                        // pageNumber from 1 to 2.
                        setPageData(true, null);
                        llNodata.setVisibility(View.VISIBLE);
                        adapter.setEnableLoadMore(true);
                    }
                });
    }


    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_custom:
                //跳转到个人设计页面
                navigateTo(PersonalDesignAct.class);
                break;
            case R.id.img_share:
                    // templTitle goes into the query URL-encoded. A null title becomes the text
                    // "null".
                    String shareUrl=UrlConfig.h5BaseUrl+"/themeTypeShare?type=9&title="+Uri.encode(templTitle)+"&from=2";
                    // A title "X" gives the share title: 一大波 "X " 大礼包待您领取.
                    String shareTitle="一大波 \""+templTitle+" \"大礼包待您领取";
                    String shareIconUrl;
                    String shareContent="造班智能设计";
                    // The link shared is shareUrl with shareTitle (URL-encoded) and shareContent
                    // (added as is) appended as query parameters.
                    shareIconUrl=shareUrl+"&shareTitle="+Uri.encode(templTitle)+
                            "&shareContent="+shareContent;

                    // The share dialog opens only when external storage reports "mounted";
                    // otherwise this click does nothing.
                    if (Environment.getExternalStorageState().equals("mounted")) {
                        // The icon is given as the path of share_icon.png at the root of external
                        // storage, with the icon-URL option turned on.
                        File file = new File(Environment.getExternalStorageDirectory(), "share_icon.png");
                        String path = file.getAbsolutePath();
                        ShareDialog.Builder builder = new ShareDialog.Builder(activity);
                        builder.setShareTitle(shareTitle);
                        builder.setShareText(shareContent);
                        builder.setUseIconUrl(true);
                        builder.setIconUrl(path);
                        builder.setShareTag("4");
                        builder.setShareUrl(shareIconUrl);
                        builder.setShowTitle(false);
                        builder.setShowCancel(true);
                        builder.setCallbackEnabled(true);
                        builder.build().show();
                    }
                break;
            case R.id.ll_search:
                HashMap<String, String> map=new HashMap<>();
                StatService.onEvent(activity, "home_0002", "搜索按钮", 1, map);
                Bundle bundle = new Bundle();
                // Passes the list's template type on to the search screen under the key "type".
                bundle.putString("type", templType);
                navigateTo(SearchTempActivity.class, bundle);
                break;
        }

    }


    public static void start(Context context, String templTitle, String type,String column) {
        context.startActivity(newIntent(context, templTitle,type, column));
    }

    /**
     * The keys "title", "type" and "column" must match the ones initData reads.
     */
    public static Intent newIntent(Context context, String templTitle, String type,String column) {
        Intent intent = new Intent(context, CustomTemplListAct.class);
        intent.putExtra("title", templTitle);
        intent.putExtra("type", type);
        intent.putExtra("column", column);

        return intent;
    }


    @Override
    public void initData() {
        // Without an intent, templType and templTitle stay null, and a null title appears as
        // "null" in the share text.
        if(getIntent()!=null){
            templType=getIntent().getStringExtra("type");
            getIntent().getStringExtra("column");
            templTitle = getIntent().getStringExtra("title");
        }
    }

    @Override
    public void initViews() {
        //初始化头部刷新
        initHeader();
        //初始化列表信息
        initList();
        //页面刷新
        mRefreshLayout.autoRefresh();

    }

    /**
     * Advances pageNumber and updates the adapter. On refresh the data is replaced, even by null;
     * on load-more only a non-empty list is appended. A full page of 20 items calls
     * loadMoreComplete so more can load, while fewer, for example 7 or none, calls loadMoreEnd
     * with isRefresh passed on.
     */
    private void setPageData(boolean isRefresh, List data) {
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
            adapter.loadMoreEnd(isRefresh);
        } else {
            adapter.loadMoreComplete();

        }

    }


}
