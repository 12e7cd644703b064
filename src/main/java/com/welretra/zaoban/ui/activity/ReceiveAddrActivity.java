/*
 * Lists the user's delivery addresses in pages of 20 and lets a row be deleted or chosen; choosing
 * one submits a prize claim that pairs the id passed in the intent with the chosen address id.
 * Every onResume runs refreshAddresses, which reloads page 1 behind a loading dialog.
 * Pull-to-refresh and a successful delete also call refreshAddresses, and scrolling to the end
 * calls loadAddresses for the next page. Both loaders pass their rows to onAddressesLoaded, which
 * owns pageNumber and tells the adapter whether more pages may exist. A successful claim shows a
 * dialog whose confirm button closes the screen.
 */
package com.welretra.zaoban.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dou361.dialogui.DialogUIUtils;
import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.adapter.ReceiveAddrAdapter;
import com.welretra.zaoban.bean.ReceivingAddrBean;
import com.welretra.zaoban.bean.ZbBaseBean;
import com.welretra.zaoban.listener.AddrActionListener;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.ui.base.TransStatusBarActivity;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.ToastUtils;
import com.welretra.zaoban.widget.LoadingDialogManager;
import com.welretra.zaoban.widget.SwipeItemLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 收货地址列表，再次进入重新获取
 */

public class ReceiveAddrActivity extends TransStatusBarActivity {

    RecyclerView rvReceiveAddress;
    SwipeRefreshLayout receiveAddressRefreshLayout;
    TextView tvNodata;
    LinearLayout llNodata;
    private ReceiveAddrAdapter adapter;
    /**
     * Id from the "id" extra; receiveAward sends it as the prize id, not as an address id.
     */
    private String addrId;
    /**
     * Next page to request. It starts at 1, refreshAddresses resets it to 1, and onAddressesLoaded
     * advances it after every handled response, including refresh failures.
     */
    private int pageNumber = 1;

    /**
     * The id travels in the "id" extra that newIntent sets.
     */
    public static void startActivity(Context context,String addrId) {
        context.startActivity(newIntent(context, addrId));
    }

    /**
     * Requests the page held in pageNumber and appends it; unlike refreshAddresses it shows no
     * loading dialog and does not look at the return code.
     */
    private void loadAddresses() {
        VpRequestParams requestParams = new Xsbparams();
        requestParams.put("token", SpUtils.getString(activity, "token"));
        requestParams.put("pageNumber", pageNumber);
        requestParams.put("pageSize", 20);
        ZbApiClient.getApi().getAddressPage(requestParams.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<ReceivingAddrBean>(this, false) {
                    @Override
                    public void onNext(ReceivingAddrBean bean) {
                        if(bean != null){
                            List<ReceivingAddrBean.RecordsBean> recordsBeans = bean.getRecords();
                            // A null body skips this call, so pageNumber and the footer state stay
                            // as they were; a body of 20 rows on page 2 appends them, moves
                            // pageNumber to 3 and keeps load-more open.
                            onAddressesLoaded(false, recordsBeans);
                        }
                        receiveAddressRefreshLayout.setRefreshing(false);

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed load-more keeps the shown list and pageNumber, so the footer
                        // can retry the same page.
                        adapter.loadMoreFail();
                        ToastUtils.showStyledToast("亲，网络不给力，请稍后重试~");
                        // The empty view is shown only when the list holds no rows at all.
                        if (adapter.getData().isEmpty()) {
                            llNodata.setVisibility(View.VISIBLE);
                        }
                        receiveAddressRefreshLayout.setRefreshing(false);

                    }

                });
    }


    /**
     * 重新加载默认地址和刷新列表
     */
    private void refreshAddresses() {
        LoadingDialogManager.getInstance().show(activity);
        // Hiding the empty view first means a successful reload that returns rows leaves it
        // hidden.
        if(llNodata.getVisibility() == View.VISIBLE){
            llNodata.setVisibility(View.GONE);
        }
        pageNumber = 1;
        // Load-more stays off while page 1 is in flight, so the footer cannot request a page
        // against the reset pageNumber; both callbacks turn it back on.
        adapter.setEnableLoadMore(false);
        VpRequestParams requestParams = new Xsbparams();
        requestParams.put("token", SpUtils.getString(activity, "token"));
        requestParams.put("pageNumber", pageNumber);
        requestParams.put("pageSize", 20);
        ZbApiClient.getApi().getAddressPage(requestParams.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<ReceivingAddrBean>(this, false) {
                    @Override
                    public void onNext(ReceivingAddrBean bean) {
                        LoadingDialogManager.getInstance().dismiss();
                        String returnCode = bean.getReturnCode();
                        List<ReceivingAddrBean.RecordsBean> recordsBeans = bean.getRecords();
                        // A success that returns an empty list shows the empty view; a success
                        // with rows leaves it hidden.
                        if("1000".equals(returnCode)){
                            onAddressesLoaded(true, recordsBeans);
                            if (recordsBeans != null && recordsBeans.size() == 0){
                                llNodata.setVisibility(View.VISIBLE);
                            }
                        }else{
                            // Any other reply still goes through onAddressesLoaded, which replaces
                            // the list with whatever records came back, and then the empty view is
                            // shown.
                            onAddressesLoaded(true, recordsBeans);
                            llNodata.setVisibility(View.VISIBLE);

                        }
                        receiveAddressRefreshLayout.setRefreshing(false);
                        adapter.setEnableLoadMore(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LoadingDialogManager.getInstance().dismiss();
                        // Passing null gives a size of 0, so load-more is ended, while pageNumber
                        // still advances to 2.
                        onAddressesLoaded(true, null);
                        llNodata.setVisibility(View.VISIBLE);
                        adapter.setEnableLoadMore(true);
                        receiveAddressRefreshLayout.setRefreshing(false);

                    }

                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "收货地址页面");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "收货地址页面");
        // Reloading on every resume rebuilds the list each time the screen returns to the
        // foreground, for example after ReceiveAddrEditActivity.
        refreshAddresses();
    }

    @Override
    public int getLayoutId() {
        return R.layout.receive_address_layout;
    }

    @Override
    public void initViews() {

    }


    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rl_add_addr:
                //新增收货地址
                ReceiveAddrEditActivity.start(activity,null);
                break;
        }
    }

    /**
     * 跳转页面，携带id数据
     */
    public static Intent newIntent(Context context,String id) {
        Intent pic = new Intent(context, ReceiveAddrActivity.class);
        pic.putExtra("id",id);
        return pic;
    }

    @Override
    public void initData() {
        if (getIntent() != null) {
            addrId = getIntent().getStringExtra("id");
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        rvReceiveAddress.setLayoutManager(layoutManager);
        rvReceiveAddress.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(activity));

        receiveAddressRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        receiveAddressRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        receiveAddressRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshAddresses();
            }
        });

        // onSelect pairs the activity's addrId field, the prize id from the intent, with the
        // tapped row's address id; the parameter has the same name as the field, so the field is
        // reached through ReceiveAddrActivity.this.
        adapter = new ReceiveAddrAdapter(this, R.layout.receive_addr_item_layout, new AddrActionListener() {
            @Override
            public void onSelect(String addrId) {
                receiveAward(ReceiveAddrActivity.this.addrId, addrId);
            }

            @Override
            public void onDelete(String addrId) {
                deleteAddress(addrId);

            }
        });
        // Scrolling to the end of the list calls loadAddresses for the page held in pageNumber.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadAddresses();
            }
        }, rvReceiveAddress);
        rvReceiveAddress.setAdapter(adapter);

    }

    /**
     * 删除地址
     */
    private void deleteAddress(String addrId) {
        // Only a "1000" reply refreshes the list; any other reply, a null body or an error shows
        // the failure toast and leaves the list as it is.
        VpRequestParams requestParams = new Xsbparams();
        requestParams.put("token", SpUtils.getString(activity, "token"));
        requestParams.put("id",addrId);
        ZbApiClient.getApi().deleteAddress(requestParams.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<ZbBaseBean>(activity, false) {
                    @Override
                    public void onNext(ZbBaseBean bean) {
                        if(null != bean){
                            if ("1000".equals(bean.getReturnCode())) {
                                ToastUtils.showStyledToast("删除成功");
                                refreshAddresses();

                            } else {
                                ToastUtils.showStyledToast("删除失败");
                            }
                        }else{
                            ToastUtils.showStyledToast("删除失败");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.showStyledToast("删除失败");
                    }

                });
    }


    /**
     * Both loaders pass their rows here. pageNumber advances on every call, the data is replaced
     * on refresh or appended on load-more, and a page size of 20 decides whether another page can
     * exist. For example, a refresh that returns 7 rows sets the list to those 7, moves pageNumber
     * to 2 and ends load-more; a load-more of 20 rows appends them and leaves load-more open.
     */
    private void onAddressesLoaded(boolean refresh, List data) {
        pageNumber++;
        int size = data == null ? 0 : data.size();
        if (refresh) {
            adapter.setNewData(data);
        } else {
            if (size > 0) {
                adapter.addData(data);
            }
        }

        // Fewer than 20 rows means this was the last page; loadMoreEnd(true), passed on refresh,
        // hides the end-of-list footer, while on load-more the footer stays visible.
        if (size < 20) {
            adapter.loadMoreEnd(refresh);
        } else {
            adapter.loadMoreComplete();
        }

    }

    /**
     * 提交兑奖 申请
     */
    private void receiveAward(String id, String addrId) {
        // Sends id as the prize id and addrId as the address id; only a "1000" reply shows the
        // dialog, and anything else shows a failure toast and keeps the screen open.
        VpRequestParams requestParams = new Xsbparams();
        requestParams.put("token", SpUtils.getString(activity, "token"));
        requestParams.put("id", id);//奖品id
        requestParams.put("userAddressId", addrId);//地址id
        ZbApiClient.getApi().updateAuctionOrder(requestParams.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<ZbBaseBean>(activity, false) {
                    @Override
                    public void onNext(ZbBaseBean bean) {
                        if(null != bean){
                            if ("1000".equals(bean.getReturnCode())) {
                                View dialogView = View.inflate(activity, R.layout.receive_succ_layout, null);
                                TextView tvContent = dialogView.findViewById(R.id.tv_content);
                                // The &#160; entities are non-breaking spaces that indent the
                                // first line, since Html.fromHtml collapses ordinary spaces.
                                String html = "&#160;&#160;&#160;请加客服微信 " + "<font color='#00BEF9'>service_helper01</font>" +
                                        "，并与您确认身份、地址信息安排发货，若未加微信客服则将视为自动放弃奖品，且奖品不予退还。";
                                tvContent.setText(Html.fromHtml(html));
                                final Dialog dialog = DialogUIUtils.showCustomAlert(activity, dialogView, Gravity.CENTER, true, false).show();
                                dialogView.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogUIUtils.dismiss(dialog);
                                        // Confirming both dismisses the dialog and finishes the
                                        // activity, which returns the user to the previous screen.
                                        finish();
                                    }
                                });


                            } else {
                                ToastUtils.showStyledToast("奖品领取失败");
                            }
                        }else{
                            ToastUtils.showStyledToast("奖品领取失败");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.showStyledToast("奖品领取失败");
                    }

                });
    }


}
