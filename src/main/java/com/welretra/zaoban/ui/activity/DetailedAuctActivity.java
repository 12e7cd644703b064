/*
 * Loads a balance value into tvMygold and a paged list of auction records, 20 per request, into a
 * vertical RecyclerView. initViews attaches the adapter's load-more callback to loadBidRecords and
 * then starts loadBalance and refreshBidRecords. A refresh resets pageNumber to 1 and replaces the
 * list. Load-more requests the current pageNumber and appends. Both paths end in updateList, which
 * advances pageNumber and tells the adapter whether another page can follow. Every request runs on
 * the io scheduler and delivers on the main thread, so the callbacks touch views directly.
 */
package com.welretra.zaoban.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.adapter.DetailedAuctionAdapter;
import com.welretra.zaoban.bean.AuctionBanlanceBean;
import com.welretra.zaoban.bean.AuctionGoldBean;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.ui.base.TransStatusBarActivity;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.uitl.ToastUtils;
import com.welretra.zaoban.widget.LoadingDialogManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DetailedAuctActivity extends TransStatusBarActivity {

    /**
     * These three views are assigned by DetailedAuctActivity_ViewBinding, so they are null until
     * that binding has run.
     */
    TextView tvMygold;
    RecyclerView rvBid;
    LinearLayout llNodata;

    private DetailedAuctionAdapter bidAdapter;
    /**
     * This is the page number the next list request sends. updateList adds one after every
     * response, so after page 1 loads the next load-more asks for page 2.
     */
    private int pageNumber = 1;

    @Override
    public int getLayoutId() {
        return R.layout.detailed_auction_layout;
    }

    @Override
    public void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvBid.setLayoutManager(layoutManager);
        bidAdapter = new DetailedAuctionAdapter(activity, R.layout.detailed_item_layout);
        // The listener is registered with rvBid, so scrolling to the end of the list calls
        // loadBidRecords with the current pageNumber.
        bidAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadBidRecords();
            }
        },rvBid);
        rvBid.setAdapter(bidAdapter);
        // The balance request and the first page request start together and complete independently
        // of each other.
        loadBalance();
        refreshBidRecords();
    }

    @Override
    public void initData() {

    }

    private void loadBalance() {
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity, "token"));
        ZbApiClient.getApi().getBalance(params.createRequestBody()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<AuctionBanlanceBean>(activity, false) {
                    @Override
                    public void onNext(AuctionBanlanceBean t) {
                        // tvMygold is written only when the return code is "1000" and dataInfo is
                        // present. In every other case the label keeps its previous text.
                        if (t != null && "1000".equals(t.getReturnCode())) {
                            AuctionBanlanceBean.DataInfoBean dataInfo = t.getDataInfo();
                            if (null != dataInfo){
                                if (!StringUtils.isEmptyOrNull(dataInfo.getGold())){
                                    tvMygold.setText(dataInfo.getTokenCoin());
                                }

                            }


                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }


    private void loadBidRecords(){
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity, "token"));
        // The current pageNumber is sent as it stands. updateList has already advanced it past the
        // last page that was received.
        params.put("pageNumber", pageNumber);
        params.put("pageSize", 20);
        ZbApiClient.getApi().getAuctionGoldPage(params.createRequestBody()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<AuctionGoldBean>(activity, false) {
                    @Override
                    public void onNext(AuctionGoldBean t) {
                        // The rows are appended whatever the return code is. A null or short page
                        // ends load-more in updateList.
                        if (t != null){
                            List<AuctionGoldBean.RecordsBean> records = t.getRecords();
                            updateList(false,records);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // loadMoreFail leaves the adapter's footer in its failed state, so that
                        // page can be requested again.
                        bidAdapter.loadMoreFail();
                        ToastUtils.showStyledToast("亲，网络不给力，请稍后重试~");
                    }
                });
    }


    private void refreshBidRecords() {
        // The empty-state view is hidden while the request runs. The callbacks below show it again
        // when there is nothing to display.
        if (llNodata.getVisibility() == View.VISIBLE){
            llNodata.setVisibility(View.GONE);
        }
        LoadingDialogManager.getInstance().show(activity);
        pageNumber = 1;
        // Load-more is switched off while page 1 is in flight, so a load-more cannot run alongside
        // the refresh. Both callbacks switch it back on.
        bidAdapter.setEnableLoadMore(false);

        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity, "token"));
        params.put("pageNumber", pageNumber);
        params.put("pageSize", 20);
        ZbApiClient.getApi().getAuctionGoldPage(params.createRequestBody()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<AuctionGoldBean>(activity, false) {
                    @Override
                    public void onNext(AuctionGoldBean t) {
                        LoadingDialogManager.getInstance().dismiss();
                        String returnCode = t.getReturnCode();
                        List<AuctionGoldBean.RecordsBean> records = t.getRecords();
                        // With code "1000", the empty view appears only for an empty, non-null
                        // list. Any other code replaces the list and always shows the empty view.
                        if ("1000".equals(returnCode)) {
                            updateList(true, records);
                            if (records!=null&&records.size()==0){
                                llNodata.setVisibility(View.VISIBLE);
                            }
                        } else {
                            updateList(true, records);
                            llNodata.setVisibility(View.VISIBLE);
                        }
                        bidAdapter.setEnableLoadMore(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LoadingDialogManager.getInstance().dismiss();
                        // Passing null clears the adapter's data, so a failed refresh leaves an
                        // empty list with the empty view shown.
                        updateList(true, null);
                        llNodata.setVisibility(View.VISIBLE);
                        bidAdapter.setEnableLoadMore(true);
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The label passed here matches the one in onResume, so that the statistics service can
        // pair the page end with its start.
        StatService.onPageEnd(this,"竞拍晶石明细页面");
    }

    @Override
    protected void onResume() {
        super.onResume();

        StatService.onPageStart(this,"竞拍晶石明细页面");
    }

    /**
     * DetailedAuctActivity_ViewBinding routes clicks on img_back here. Other view ids fall through
     * and do nothing.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    private void updateList(boolean refresh, List<AuctionGoldBean.RecordsBean> items) {
        // The page number advances even when items is null or empty.
        pageNumber += 1;
        int size = items == null ? 0 : items.size();
        if (refresh) {
            bidAdapter.setNewData(items);
        } else if (size > 0) {
            bidAdapter.addData(items);
        }
        // A page of fewer than 20 rows means no more pages. loadMoreEnd(refresh) hides the footer
        // after a refresh and shows the end footer after a load-more. For example, 7 rows end
        // paging, while 20 rows call loadMoreComplete so the next page can load.
        if (size < 20) {
            bidAdapter.loadMoreEnd(refresh);
        } else {
            bidAdapter.loadMoreComplete();
        }
    }
}
