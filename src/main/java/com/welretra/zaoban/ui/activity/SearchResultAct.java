/*
 * Shows a two-column staggered grid of templates matching a search keyword and optional type
 * passed in the launching intent, loaded 20 per page from getTemplatePage. Pull-to-refresh, which
 * autoRefresh also triggers on open, calls loadFirstPage. Load-more calls loadNextPage. Both send
 * the shared pageNumber, and both hand the records to updateList, which replaces or appends them
 * and advances that page counter. The back icon closes the screen. The share icon builds a share
 * link from the keyword and type and opens a ShareDialog.
 */
package com.welretra.zaoban.ui.activity;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.internal.InternalClassics;
import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.adapter.SearchTempAdapter;
import com.welretra.zaoban.bean.TemplateBean;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.ui.base.TransStatusBarActivity;
import com.welretra.zaoban.uitl.DynamicTimeFormat;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.uitl.ToastUtils;
import com.welretra.zaoban.widget.ShareDialog;
import com.welretra.zaoban.widget.SkinRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class SearchResultAct extends TransStatusBarActivity {

    SkinRecyclerView recycleView;
    SmartRefreshLayout mRefreshLayout;
    LinearLayout llNodata;
    private String keywords;
    /**
     * This is the 1-based page to request next. loadFirstPage resets it to 1, and updateList
     * advances it after every response, including empty ones and a failed refresh.
     */
    private int pageNumber = 1;
    private String type;
    private ClassicsHeader classicsHeader; //顶部刷新
    private Drawable arrowDrawable;
    private SearchTempAdapter templateAdapter;
    TextView tvTitle;

    @Override
    public void initViews() {
        initRefreshHeader();
        initRecyclerAndRefresh();
        mRefreshLayout.autoRefresh();
    }

    /**
     * Sets up the grid and adapter and connects both refresh gestures. It reads keywords, so
     * keywords must already be set for the adapter to receive it.
     */
    private void initRecyclerAndRefresh() {
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        // With gap handling off, the layout manager does not reshuffle items into gaps on its own.
        // The scroll listener below triggers that recalculation instead.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recycleView.setLayoutManager(layoutManager);

        // Each grid cell uses the fragment_template layout, and the adapter is given the search
        // keyword.
        templateAdapter = new SearchTempAdapter(R.layout.fragment_template);
        templateAdapter.setKeyword(keywords);
        recycleView.setAdapter(templateAdapter);

        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //滚动状态变化时重新计算各列的分配，避免瀑布流错位
                layoutManager.invalidateSpanAssignments();
            }

        });

        // One listener serves both the pull-down refresh and the pull-up load-more of the same
        // layout.
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // With empty keywords no request is sent and only the no-data view is shown.
                // finishRefresh(2000) is called either way, without waiting for a response.
                if (!StringUtils.isEmptyOrNull(keywords)) {
                    loadFirstPage(keywords);
                } else {
                    llNodata.setVisibility(View.VISIBLE);
                }
                refreshLayout.finishRefresh(2000);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // With empty keywords, load-more sends nothing and only ends the spinner after
                // 1000 ms.
                if (!StringUtils.isEmptyOrNull(keywords)) {
                    loadNextPage(keywords);
                }
                refreshLayout.finishLoadMore(1000);
            }
        });
    }

    /**
     * 下拉刷新头部
     */
    private void initRefreshHeader() {
        // Assumes the layout's refresh header is a ClassicsHeader; any other header type fails
        // this cast.
        classicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        //使用内置格式
        classicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        //自定义格式
        classicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        arrowDrawable = ((ImageView) classicsHeader.findViewById(InternalClassics.ID_IMAGE_ARROW)).getDrawable();
        if (arrowDrawable instanceof LayerDrawable) {
            // When the arrow image is a LayerDrawable, only its first layer is kept.
            arrowDrawable = ((LayerDrawable) arrowDrawable).getDrawable(0);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.search_result_layout;
    }

    @Override
    public void initData() {
        // The activity must be started with extras. keywords or type may be absent. A missing
        // keyword leaves the title's layout text in place.
        keywords = getIntent().getExtras().getString("keywords");
        type = getIntent().getExtras().getString("type");
        if (!StringUtils.isEmptyOrNull(keywords)) {
            tvTitle.setText(keywords);
        }
    }

    /**
     * Called by the view binding for taps on img_back and img_share.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                this.finish();
                break;
            case R.id.img_share:
                // For example, keywords "cake" and type "2" give
                // ".../themeTypeShare?from=banner_search&templateName=cake&type=2". Values are
                // URL-encoded, and a null type is sent as an empty value.
                String shareUrl = String.format(UrlConfig.h5Url + "/themeTypeShare?from=banner_search&templateName=%s&type=%s", encodeParam(keywords), encodeParam(type));
                String shareT = "一大波" + "\"" + keywords + "\"" + "大礼包待您领取";
                String shareC = "样例工坊";

                // The title and content are URL-encoded before being appended as two more query
                // parameters.
                shareUrl = shareUrl + "&shareTitle=" + encodeParam(shareT) + "&shareContent=" + encodeParam(shareC);

                // The dialog opens only when external storage is mounted; otherwise the tap does
                // nothing. The icon path points at share_icon.png in the storage root, and this
                // code does not check that the file exists.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File fileIcon = new File(Environment.getExternalStorageDirectory(), "share_icon.png");
                    String iconPath = fileIcon.getAbsolutePath();
                    final ShareDialog.Builder builder = new ShareDialog.Builder(activity);
                    builder.setShareTitle(shareT);
                    builder.setShareText(shareC);
                    builder.setUseIconUrl(true);
                    builder.setIconUrl(iconPath);
                    builder.setShareTag("4");
                    builder.setShareUrl(shareUrl);
                    builder.setShowTitle(false);
                    builder.setShowCancel(true);
                    builder.setCallbackEnabled(true);
                    builder.build().show();
                }
                break;
        }
    }

    private static String encodeParam(String value) {
        return value == null ? "" : Uri.encode(value);
    }

    /**
     * Merges one response into the adapter. Page size 20 must match the pageSize sent by both
     * loaders. Example: a refresh that returns 20 records replaces the list and calls
     * loadMoreComplete, so more can be pulled. A later load-more that returns 7 records appends
     * them and, since 7 < 20, calls loadMoreEnd(false).
     */
    private void updateList(boolean refresh, List<TemplateBean.RecordsBean> resList) {
        // The counter is advanced before the records are used. After page 1 arrives, the next
        // loadNextPage asks for page 2.
        pageNumber++;
        // A null list counts as size 0. It is never appended, and on a refresh it ends loading as
        // well.
        int size = resList == null ? 0 : resList.size();
        if (refresh) {
            templateAdapter.setNewData(resList);
        } else {
            if (size > 0) {
                templateAdapter.addData(resList);
            }
        }
        if (size < 20) {
            //第一页如果不够一页就不显示没有更多数据布局
            templateAdapter.loadMoreEnd(refresh);
        } else {
            templateAdapter.loadMoreComplete();
        }
    }

    //下一页
    private void loadNextPage(String keywords) {
        // The token is read from SharedPreferences under "token". type is sent only when
        // non-empty, matching loadFirstPage.
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity, "token"));
        params.put("pageNumber", pageNumber);
        params.put("pageSize", 20);
        params.put("templateName", keywords);
        if (!StringUtils.isEmptyOrNull(type)) {
            params.put("type", type);
        }
        // The request runs on the io scheduler and results are delivered on the main thread, so
        // the callbacks can update views directly.
        ZbApiClient.getApi().getTemplatePage(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<TemplateBean>(activity, false) {
                    @Override
                    public void onNext(TemplateBean bean) {
                        if (bean != null) {
                            List<TemplateBean.RecordsBean> resList = bean.getRecords();
                            String returnCode = bean.getReturnCode();
                            // With returnCode "1000", the toast shows only for a non-null empty
                            // page. Any other code always shows it. Either way, updateList still
                            // appends whatever came back.
                            if ("1000".equals(returnCode)) {
                                if (resList != null) {
                                    if (resList.size() <= 0) {
                                        showToast("没有更多数据了~");
                                    }
                                }
                            } else {
                                showToast("没有更多数据了~");
                            }
                            updateList(false, resList);
                            // A non-empty page hides the no-data view, which may still be showing
                            // after an earlier failed or empty refresh.
                            if (resList != null && resList.size() > 0) {
                                llNodata.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Marks the load-more as failed. The items shown so far stay, the same page
                        // is requested next time, and the no-data view shows only for an empty list.
                        templateAdapter.loadMoreFail();
                        ToastUtils.showStyledToast("亲，网络不给力，请稍后重试~");
                        if (templateAdapter.getData().isEmpty()) {
                            llNodata.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    //第一页
    private void loadFirstPage(String keywords) {
        // Hides any earlier no-data view before the new request goes out.
        if (llNodata.getVisibility() == View.VISIBLE) {
            llNodata.setVisibility(View.GONE);
        }
        // Restarts paging, so the request below asks for page 1 and updateList then moves the
        // counter to 2.
        pageNumber = 1;
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity, "token"));
        params.put("pageNumber", pageNumber);
        params.put("pageSize", 20);
        params.put("templateName", keywords);
        if (!StringUtils.isEmptyOrNull(type)) {
            params.put("type", type);
        }
        ZbApiClient.getApi().getTemplatePage(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<TemplateBean>(activity, false) {
                    @Override
                    public void onNext(TemplateBean bean) {
                        String returnCode = bean.getReturnCode();
                        List<TemplateBean.RecordsBean> resList = bean.getRecords();
                        // With "1000", the no-data view shows only for a non-null empty list. Any
                        // other code shows it even when records came back, and those records still
                        // replace the list.
                        if ("1000".equals(returnCode)) {
                            updateList(true, resList);
                            if (resList != null && resList.size() == 0) {
                                llNodata.setVisibility(View.VISIBLE);
                            }
                        } else {
                            updateList(true, resList);
                            llNodata.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.showStyledToast("亲，网络不给力，请稍后重试~");
                        // Passing null replaces the grid with nothing. Because 0 < 20, loading
                        // ends with the no-more footer hidden.
                        updateList(true, null);
                        llNodata.setVisibility(View.VISIBLE);
                    }
                });
    }
}
