/*
 * Shows a paged, pull-to-refresh grid of templates for one theme type, with a horizontal strip of
 * recommended sub-categories above it. initData reads the type, column count and title from the
 * intent extras. initViews sets up the refresh header, the category strip and the staggered grid,
 * then starts an automatic refresh. A refresh resets pageNumber to 1 and replaces the adapter's
 * data, a load-more appends the next page, and updateList is the only place pageNumber is
 * increased. Clicks from the bound views reach onViewClicked, which opens the category list,
 * search or a share dialog, or closes the screen.
 */
package com.welretra.zaoban.ui.activity;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.internal.InternalClassics;
import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.adapter.IndexCategoryAdapter;
import com.welretra.zaoban.adapter.TemplAdapter;
import com.welretra.zaoban.bean.RecommedThemeBean;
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

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TemplateListAct extends TransStatusBarActivity {
    /**
     * These view fields must not be private, because TemplateListAct_ViewBinding assigns them
     * directly from the inflated layout.
     */
    TextView tvTitle;
    SkinRecyclerView recycleViewCategory;
    RelativeLayout rlCategory;
    LinearLayout llNodata;
    SkinRecyclerView recycleView;
    SmartRefreshLayout mRefreshLayout;

    /**
     * Value of the "type" extra. It is sent as "type" with both the template and the
     * recommendation requests, and is handed on to the search and all-categories screens.
     */
    private String themeType;

    /**
     * Value of the "title" extra. It is shown in the title bar and built into the share title and
     * the share link.
     */
    private String themeTitle;

    private String column; //模板列数
    private TemplAdapter adapter;

    /**
     * Page the next request asks for. refreshList sets it to 1 and each updateList call raises it
     * by one, so after a refresh loads page 1 the first load-more asks for page 2.
     */
    private int pageNumber = 1;

    private ClassicsHeader classicsHeader;
    private Drawable refreshIcon;

    /**
     * 初始化模板列表
     */
    private void initList() {
        // Two columns is the default, and a column extra of zero or below also falls back to it.
        // Example: column "3" gives a three-column grid, while "0" or a missing extra gives two.
        int columnCount = 2;
        if (!StringUtils.isEmptyOrNull(column) && Integer.parseInt(column) > 0) {
            columnCount = Integer.parseInt(column);
        }
        final StaggeredGridLayoutManager layoutManager= new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        // With GAP_HANDLING_NONE the manager does nothing on its own to close gaps between
        // columns. The scroll listener below clears the span assignments so items are placed
        // again.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recycleView.setLayoutManager(layoutManager);//设置布局管理器

        // "1" uses templ_act_item and any other value, including a missing one, uses
        // templ_act_item2.
        if (!StringUtils.isEmptyOrNull(column)) {
            if ("1".equals(column)) {
                adapter = new TemplAdapter(R.layout.templ_act_item, column);
            } else {
                adapter = new TemplAdapter(R.layout.templ_act_item2, column);
            }
        } else {
            // With no column extra, the adapter gets the computed default "2" instead of null.
            adapter = new TemplAdapter(R.layout.templ_act_item2, String.valueOf(columnCount));
        }
        recycleView.setAdapter(adapter);
        // Fires on every scroll state change (dragging, settling and idle), not only when
        // scrolling stops.
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                //滚动状态变化时重新分配瀑布流各项所在的列
                layoutManager.invalidateSpanAssignments();

            }
        });
        // A refresh reloads page 1 and the category strip together. A load-more fetches whatever
        // page pageNumber currently holds.
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshList();
                loadCategories(themeType);
                // The header is closed after a fixed 2000 ms, whatever state the request is in, so
                // the data may arrive before or after the animation ends.
                refreshLayout.finishRefresh(2000);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMore();
                // The footer likewise closes after a fixed 1000 ms, independent of when loadMore's
                // response arrives.
                refreshLayout.finishLoadMore(1000);
            }
        });
    }

    private void initHeader() {
        // The cast requires the layout to use a ClassicsHeader as the refresh header; any other
        // header type throws ClassCastException here.
        classicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        classicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        classicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        ImageView imageView = classicsHeader.findViewById(InternalClassics.ID_IMAGE_ARROW);
        refreshIcon = imageView.getDrawable();
        if (refreshIcon instanceof LayerDrawable) {
            refreshIcon = ((LayerDrawable) refreshIcon).getDrawable(0);
        }
    }

    /**
     * 初始化分类列表
     */
    private void initCategory() {
        // The strip scrolls sideways in one row. Its adapter is set later by loadCategories, once
        // the response arrives.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        recycleViewCategory.setLayoutManager(manager);
        loadCategories(themeType);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Login is required first: when isLoggedIn() is false the user is sent to
            // LoginActivity, and no statistics event is recorded.
            case R.id.ll_all_category:
                if (!isLoggedIn()) {
                    navigateTo(LoginActivity.class);
                    return;
                }
                HashMap<String, String> map9 = new HashMap<String, String>();
                // Records a Baidu Mobile Stats event with id home_0006, count 1 and an empty
                // attribute map.
                StatService.onEvent(activity, "home_0006", "按类目查找", 1, map9);
                AllThemeActivity.start(activity, themeType);
                break;
            case R.id.img_share:
                //h5页面
                String h5Url = UrlConfig.h5BaseUrl + "/themeTypeShare?type=" + themeType + "&title=" + Uri.encode(themeTitle) + "&from=2";
                String shareTitle = "一大波 \"" + themeTitle + " \"大礼包待您领取";
                // The share link URL-encodes the title but inserts the type as is. The from=2 flag
                // and the share content are fixed.
                h5Url = h5Url + "&shareTitle=" + Uri.encode(themeTitle) + "&shareContent=造班智能设计";

                // The dialog is built only when external storage is mounted; otherwise the click
                // does nothing. The icon path points at share_icon.png in the storage root, and
                // whether that file exists is not checked here.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File absoluteFile = new File(Environment.getExternalStorageDirectory(), "share_icon.png");
                    String absolutePath = absoluteFile.getAbsolutePath();
                    ShareDialog.Builder shareBuilder = new ShareDialog.Builder(activity);
                    shareBuilder.setShareTitle(shareTitle);
                    shareBuilder.setShareText("造班智能设计");
                    shareBuilder.setUseIconUrl(true);
                    shareBuilder.setIconUrl(absolutePath);
                    shareBuilder.setShareTag("4");
                    shareBuilder.setShareUrl(h5Url);
                    shareBuilder.setShowTitle(false);
                    shareBuilder.setShowCancel(true);
                    shareBuilder.setCallbackEnabled(true);
                    shareBuilder.build().show();
                }
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_search:
                // Records the search event home_0002, then passes the theme type to
                // SearchTempActivity under the key "type".
                HashMap<String, String> map = new HashMap<String, String>();
                StatService.onEvent(activity, "home_0002", "搜索按钮", 1, map);
                Bundle bundle = new Bundle();
                bundle.putString("type", themeType);
                navigateTo(SearchTempActivity.class, bundle);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.template_list_act_layout;
    }

    /**
     * 读取传入的参数并设置标题
     */
    @Override
    public void initData() {
        // Any of the three extras may be absent. The field then stays null, a null title clears
        // the title text, and a null column makes initList use two columns.
        if (getIntent() != null) {
            themeType = getIntent().getStringExtra("type");
            column = getIntent().getStringExtra("column");
            themeTitle = getIntent().getStringExtra("title");
            tvTitle.setText(themeTitle);
        }
     }

    @Override
    public void initViews() {
        // initList must run before autoRefresh. autoRefresh runs the onRefresh listener that
        // initList installs, which performs the first page load.
        initHeader(); //初始化下拉刷新头部

        initCategory();//初始化分类列表
        initList(); //初始化模板列表
        mRefreshLayout.autoRefresh();
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // Asks for the page in pageNumber at 20 records per page, sending the stored token and the
        // current theme type.
        VpRequestParams params = new Xsbparams();
        String token = SpUtils.getString(TemplateListAct.this, "token");
        params.put("token", token);
        params.put("type", themeType);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", 20);

        ZbApiClient.getApi().getTemplatePage(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<TemplateBean>(this, false) {
                    @Override
                    public void onNext(TemplateBean data) {
                        // A null response changes nothing, so pageNumber stays the same and the
                        // next load-more asks for that page again.
                        if (data != null) {
                            List<TemplateBean.RecordsBean> list = data.getRecords();

                            // Code 1000 with an empty list and any other code both show the
                            // no-more-data toast; code 1000 with a null list shows no toast.
                            if ("1000".equals(data.getReturnCode())) {
                                if (list != null && list.size() <= 0) {
                                    showToast("没有更多数据了~");
                                }
                            } else {
                                showToast("没有更多数据了~");
                            }
                            // Runs for every non-null response, even one carrying an error code.
                            // pageNumber therefore advances, and the next load-more moves on to
                            // the following page.
                            updateList(false, list);
                            // Only a non-empty page hides the empty-state view; an empty page
                            // leaves it as it was.
                            if (list != null && list.size() > 0) {
                                llNodata.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed page load keeps the pages already shown and the same page
                        // number, so the next load-more asks for that page again.
                        //服务器异常友好提示
                        ToastUtils.showStyledToast("亲，网络不给力，请稍后重试~");
                    }
                });
    }

    /**
     * 刷新
     */
    private void refreshList() {
        // The empty-state view is hidden while page 1 reloads. It is shown again below if the
        // result is empty or the request fails.
        if (llNodata.getVisibility() == View.VISIBLE) {
            llNodata.setVisibility(View.GONE);
        }
        // Set to 1 before the request is built, so updateList raises it to 2 once page 1 arrives.
        pageNumber = 1;
        VpRequestParams params = new Xsbparams();
        String token = SpUtils.getString(TemplateListAct.this, "token");
        params.put("token", token);
        params.put("type", themeType);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", 20);

        ZbApiClient.getApi().getTemplatePage(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<TemplateBean>(this, false) {
                    @Override
                    public void onNext(TemplateBean data) {
                        String code = data.getReturnCode();
                        List<TemplateBean.RecordsBean> list = data.getRecords();

                        // With code 1000 the list is replaced, and the empty view appears only for
                        // an empty list; a null list leaves it hidden. Any other code still
                        // replaces the list with whatever records came back and always shows the
                        // empty view.
                        if ("1000".equals(code)) {
                            updateList(true, list);
                            if (list != null && list.size() == 0) {
                                llNodata.setVisibility(View.VISIBLE);
                            }
                        } else {
                            updateList(true, list);
                            llNodata.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.showStyledToast("亲，网络不给力，请稍后重试~");
                        // On failure the list is replaced with null and the empty view is shown.
                        // updateList still raises pageNumber, here to 2.
                        updateList(true, null);
                        llNodata.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * 更新UI
     *
     * @param isSwap 为 true 时替换列表数据，否则追加
     * @param list   新的数据
     */
    private void updateList(boolean isSwap, List list) {
        // Raised on every call whatever the size, including for a null list. Example: a refresh
        // sets 1, page 1 arrives and it becomes 2, load-more asks for 2, and that arrival makes it
        // 3.
        pageNumber++;
        int size = list == null ? 0 : list.size();
        // A swap hands the list to the adapter even when it is null or empty. An append is skipped
        // entirely for a null or empty list.
        if (isSwap) {
            adapter.setNewData(list);
        } else {
            if (size > 0) {
                adapter.addData(list);
            }
        }
    }

    /**
     * 获取各模块分类下精品推荐主题列表
     */
    private void loadCategories(String type) {
        // Fetches the recommended categories for the given type. Unlike the template requests, no
        // paging parameters are sent.
        VpRequestParams params = new Xsbparams();
        String token = SpUtils.getString(TemplateListAct.this, "token");
        params.put("token", token);
        params.put("type", type);

        ZbApiClient.getApi().recommendTheme(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<RecommedThemeBean>(this, false) {
                    @Override
                    public void onNext(RecommedThemeBean data) {
                        List<RecommedThemeBean.RecordsBean> list = data.getRecords();
                        // A non-empty result shows the strip with a new IndexCategoryAdapter on
                        // each call. That local adapter shadows the field, so the template grid's
                        // adapter is not replaced. A null or empty list hides the strip.
                        if (list != null && list.size() > 0) {
                            rlCategory.setVisibility(View.VISIBLE);
                            IndexCategoryAdapter adapter = new IndexCategoryAdapter(TemplateListAct.this, data.getRecords(), type);
                            recycleViewCategory.setAdapter(adapter);
                        } else {
                            rlCategory.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed request hides the whole strip, including any categories shown
                        // by an earlier success.
                        rlCategory.setVisibility(View.GONE);
                    }
                });
    }
}
