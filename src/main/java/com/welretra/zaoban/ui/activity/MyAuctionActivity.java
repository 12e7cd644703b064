/*
 * Shows the signed-in user's auctions as a paged list of 20 records per page. A full reload
 * happens in refreshAuctionList, triggered by pull-to-refresh and by every onResume. Further pages
 * come from requestAuctionList when the adapter asks to load more. Both requests pass their
 * records to updateList, which appends or replaces data, advances pageNumber and decides whether
 * more pages may follow. The item timers held in the adapter's Handler list are cancelled before
 * each reload and when the screen stops.
 */
package com.welretra.zaoban.ui.activity;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.adapter.AuctionProductMeAdapter;
import com.welretra.zaoban.bean.AuctionProductMeBean;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.ui.base.TransStatusBarActivity;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.ToastUtils;
import com.welretra.zaoban.widget.LoadingDialogManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * @Describe:我的竞拍页面
 */
public class MyAuctionActivity extends TransStatusBarActivity {
    RecyclerView rvMyauction;
    SwipeRefreshLayout myauctionRefreshLayout;
    TextView tvNodata;
    LinearLayout llNodata;
    /**
     * Holds the next page to request. A refresh resets it to 1, and updateList advances it after
     * each non-null page.
     */
    private int pageNumber = 1;
    private AuctionProductMeAdapter adapter;
    /**
     * Holds the item timers. The list is handed to the adapter during setup and later replaced by
     * whatever adapter.getHandlers returns, so the cancel loops act on the adapter's current set.
     */
    private List<Handler> pendingHandlers = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.myauction_layout;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvMyauction.setLayoutManager(linearLayoutManager);
        myauctionRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        myauctionRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        myauctionRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshAuctionList();
            }
        });
        adapter = new AuctionProductMeAdapter(this,R.layout.auctioning_item_me_layout);
            adapter.setHandlers(pendingHandlers);
        //加载更多的监听器
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestAuctionList();
            }
        }, rvMyauction);
        rvMyauction.setAdapter(adapter);
    }
    /**
     * Handles load-more: asks for 20 records at the current pageNumber and appends them to the
     * list.
     */
    private void requestAuctionList(){
        VpRequestParams vp=new Xsbparams();
        vp.put("token", SpUtils.getString(activity,"token"));
        vp.put("pageNumber",pageNumber);
        vp.put("pageSize",20);
        ZbApiClient.getApi().getMyAuctionProducts(vp.createRequestBody()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<AuctionProductMeBean>(activity,false){
                    @Override
                    public void onNext(AuctionProductMeBean auctionProductMeBean) {
                        if(auctionProductMeBean!=null){
                            List<AuctionProductMeBean.RecordsBean> records = auctionProductMeBean.getRecords();
                            updateList(false,records);
                        }
                        myauctionRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // loadMoreFail leaves pageNumber unchanged, so the next load-more retries
                        // the same page.
                        adapter.loadMoreFail();
                        ToastUtils.showStyledToast("亲，网络不给力，请稍后重试~");
                        llNodata.setVisibility(View.VISIBLE);
                        myauctionRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * For example, a refresh that returns 20 records replaces the data, moves pageNumber to 2 and
     * allows more loading. A later page of 7 records is appended, moves pageNumber to 3 and ends
     * loading. A null list leaves pageNumber as it is and counts as size 0.
     */
    private void updateList(boolean isReload,List list){
        if (list != null) pageNumber++;
        int size=list == null ? 0: list.size();
        if(isReload){
            adapter.setNewData(list);
        }else{
            if (size > 0) {
                adapter.addData(list);
            }
        }
        // Fewer than 20 records marks the last page. After a reload, loadMoreEnd(true) hides the
        // end footer; after an append, the footer stays visible.
        if (size < 20) {
            adapter.loadMoreEnd(isReload);
        } else {
            adapter.loadMoreComplete();
        }
    }


    /**
     * 刷新最新竞拍列表
     */
    private void refreshAuctionList() {
        // Cancels every item timer before the data is replaced, so old timers do not keep posting
        // while the list reloads.
        this.pendingHandlers = adapter.getHandlers();
        if(pendingHandlers!=null && pendingHandlers.size()>0){
            //关闭定时器
            for (Handler pendingHandler : pendingHandlers) {
                pendingHandler.removeCallbacksAndMessages(null);;
            }
        }
        LoadingDialogManager.getInstance().show(activity);
        if (llNodata.getVisibility() == View.VISIBLE) {
            llNodata.setVisibility(View.GONE);
        }
        pageNumber=1;
        // Load-more is switched off for the reload and turned back on in both outcomes, so a page
        // request cannot run at the same time.
        adapter.setEnableLoadMore(false);
        VpRequestParams vp=new Xsbparams();
        vp.put("token", SpUtils.getString(activity,"token"));
        vp.put("pageNumber",pageNumber);
        vp.put("pageSize",20);
        ZbApiClient.getApi().getMyAuctionProducts(vp.createRequestBody()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<AuctionProductMeBean>(activity,false){
                    @Override
                    public void onNext(AuctionProductMeBean auctionProductMeBean) {
                        LoadingDialogManager.getInstance().dismiss();
                        String code=auctionProductMeBean.getReturnCode();
                        List<AuctionProductMeBean.RecordsBean> records = auctionProductMeBean.getRecords();
                            // Both branches replace the list. A non-success code always shows the
                            // no-data view, while success shows it only when the record list is
                            // empty.
                            if("1000".equals(code)){
                                updateList(true,records);
                                if (records!=null && records.size() == 0) llNodata.setVisibility(View.VISIBLE);
                            }else{
                                updateList(true,records);
                                llNodata.setVisibility(View.VISIBLE);
                            }
                        myauctionRefreshLayout.setRefreshing(false);
                        adapter.setEnableLoadMore(true);
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LoadingDialogManager.getInstance().dismiss();
                        // On failure the list is cleared: a null list empties the adapter and ends
                        // load-more without advancing pageNumber.
                        updateList(true,null);
                        llNodata.setVisibility(View.VISIBLE);
                        adapter.setEnableLoadMore(true);
                        myauctionRefreshLayout.setRefreshing(false);
                    }
                });
    }
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_title:
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();

        StatService.onPageStart(this,"我的竞拍页面");
        // Each time the screen returns to the foreground, the list reloads from page one.
        refreshAuctionList();
    }
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this,"我的竞拍页面");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the item timers while the screen is hidden; onResume reloads the list when it
        // comes back.
        this.pendingHandlers = adapter.getHandlers();
        if(pendingHandlers!=null && pendingHandlers.size()>0){
            //关闭定时器
            for (Handler pendingHandler : pendingHandlers) {
                pendingHandler.removeCallbacksAndMessages(null);;
            }
        }
    }
}
