/*
 * Shows one auction item with its price, end time, bid history and a live countdown, lets the user
 * bid on it, and shares it either as a link or as a rendered picture card. The caller passes the
 * auction id, a status and a status-time text through the intent, and initData reads them.
 * onResume then calls loadProduct and loadBalance, so both reload every time the screen comes back
 * to the front. loadProduct fills the views, starts the once-a-second countdown for status "1",
 * and chains into loadBidHistory using the product id the server returned. The invite share
 * renders its card off-screen into a PNG whose path is kept in the static sharePath, and the share
 * buttons read that path when tapped.
 */
package com.welretra.zaoban.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.baidu.mobstat.StatService;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.adapter.BidHistoryAdapter;
import com.welretra.zaoban.bean.ActionShareGoldBean;
import com.welretra.zaoban.bean.AuctionBanlanceBean;
import com.welretra.zaoban.bean.AuctionProductByIdBean;
import com.welretra.zaoban.bean.AuctionProductDetailBean;
import com.welretra.zaoban.bean.ZbBaseBean;
import com.welretra.zaoban.listener.AuctionBidCallback;
import com.welretra.zaoban.listener.OnSingleClickListener;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.ui.base.TransStatusBarActivity;
import com.welretra.zaoban.uitl.DensityUtils;
import com.welretra.zaoban.uitl.ShareHelper;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.uitl.ToastUtils;
import com.welretra.zaoban.widget.AuctionBidPopup;
import com.welretra.zaoban.widget.LoadingDialog;
import com.welretra.zaoban.widget.LoadingDialogManager;
import com.welretra.zaoban.widget.ResizableImageView;
import com.welretra.zaoban.widget.RoundImageView;
import com.welretra.zaoban.widget.ShareDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AuctionDetailActivity extends TransStatusBarActivity {

   @BindView(R.id.img_product)
    ResizableImageView imgProduct;
    @BindView(R.id.tv_product_name)
    TextView tvProductName;
    @BindView(R.id.tv_price_title)
    TextView tvPriceTitle;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_endtime)
    TextView tvEndtime;
    @BindView(R.id.tv_total_count)
    TextView tvTotalCount;
    @BindView(R.id.tv_history)
    TextView tvHistory;
    @BindView(R.id.rv_bid)
    RecyclerView rvBid;
    @BindView(R.id.ll_nodata)
    LinearLayout llNodata;
    @BindView(R.id.tv_nodata)
    TextView tvNodata;
    @BindView(R.id.tv_btn)
    TextView tv_btn;
    @BindView(R.id.tv_invitefriend)
    TextView tvInvitefriend;

    /**
     * Product id taken from the product reply; loadBidHistory sends it, so history can only be
     * requested after loadProduct has succeeded.
     */
    private String productId;
    /**
     * Balance values filled by loadBalance; gold and tokenCoin are handed to the bid popup and
     * stay null until the first balance reply arrives.
     */
    private String gold;
    private String createValue;
    private String tokenCoin;
    /**
     * Text from the intent; for status "1" it goes into tvTime and stays there only until the
     * countdown's first tick, or for good if the end time cannot be parsed.
     */
    private String statusTime;
    /**
     * Status from the intent: "1" enables bidding, the invite button and the countdown, and "2"
     * gives the ended look; any other value leaves the layout's defaults.
     */
    private String status;
    /**
     * Id from the intent, used to look the product up; it is kept apart from productId, which
     * comes back from the server.
     */
    private String auctionId;
    /**
     * Replaced by each product reply, even one whose return code is not "1000"; read by the bid
     * button, the bid popup and the invite card.
     */
    private AuctionProductByIdBean.DataInfoBean productInfo;
    private BidHistoryAdapter bidAdapter;
    /**
     * Re-created by each successful status-"1" load; loadProduct and onStop clear its messages so
     * that only one ticker runs.
     */
    private Handler countdownHandler;
    @BindView(R.id.tv_time)
    TextView tvTime;
    /**
     * Absolute path of the last card PNG written by saveViewAsImage. It is static so the static
     * helpers can set it. The WeChat and QQ buttons read it at tap time, so they share whichever
     * card was saved last.
     */
    private static String sharePath;


    public static void start(Context context , String  id ,String statusTime,String status) {
        Intent intent = createIntent(context ,id,statusTime,status);
        context.startActivity(intent);
    }

    /**
     * Puts the three values under the keys "id", "status" and "statusTime", which initData reads
     * back.
     */
    public static Intent createIntent(Context context , String  id  ,String statusTime,String status) {
        Intent intent = new Intent(context, AuctionDetailActivity.class);
        intent.putExtra("statusTime" ,statusTime);
        intent.putExtra("status" ,status);
        intent.putExtra("id",id);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.auction_detail_layout;
    }

    @Override
    public void initViews() {

    }



    /**
     * Reads the intent extras, shows the invite button only for status "1", and attaches a
     * vertical list with the bid-history adapter that updateBidList fills.
     */
    @Override
    public void initData() {
        if (getIntent() != null) {
            statusTime = getIntent().getStringExtra("statusTime");
            status = getIntent().getStringExtra("status");
            auctionId = getIntent().getStringExtra("id");
            if ("1".equals(status)) {
                tvInvitefriend.setVisibility(View.VISIBLE);
            } else {
                tvInvitefriend.setVisibility(View.GONE);
            }
        }
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvBid.setLayoutManager(manager);
        bidAdapter = new BidHistoryAdapter(this,R.layout.bid_history_item_layout);
        rvBid.setAdapter(bidAdapter);

    }


    /**
     * Handles the back, share, bid and invite views; any other id falls through and does nothing.
     */
    @OnClick({R.id.img_back, R.id.img_share, R.id.tv_btn, R.id.tv_invitefriend})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_share:
                HashMap<String, String> map_1 = new HashMap<>();
                StatService.onEvent(activity, "auction_005", "竞拍详情分享", 1, map_1);
                // The link carries the stored "anothertoken", from=2 and the auction id from the
                // intent, not the product id from the reply.
                String shareUrl = UrlConfig.h5Url + "/auctionProduct?token=" + SpUtils.getString(activity, "anothertoken") + "&from=2" + "&id=" + auctionId;
                // The dialog is only built while external storage is mounted; otherwise the tap
                // does nothing beyond the logged event.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File sdDir = Environment.getExternalStorageDirectory();
                    // The icon is passed as a local file path, share_icon2.png at the root of
                    // external storage, together with setUseIconUrl(true); that file is not
                    // written here.
                    File root = new File(sdDir, "share_icon2.png");
                    String absoluteFilePath = root.getAbsolutePath();
                    ShareDialog.Builder builder = new ShareDialog.Builder(activity);
                    builder.setShareTitle("快带我抢拍这个宝贝吧！");
                    builder.setShareText("造班星球抢晶石,紧张刺激\n夺大奖！");
                    builder.setUseIconUrl(true);
                    builder.setIconUrl(absoluteFilePath);
                    builder.setShareTag("4");
                    builder.setShareUrl(shareUrl);
                    builder.setShowTitle(false);
                    builder.setShowCancel(false);
                    builder.setCallbackEnabled(true);
                    builder.build().show();
                }
                break;
            case R.id.tv_invitefriend:
                shareInvite();
                break;
            case R.id.tv_btn:
                // Bidding is offered only while status is "1", on a product that has come back.
                if (status.equals("1") && productInfo != null) {
                    showBidPopup();
                }
                break;


        }
    }

    /**
     * Fetches how many bidding gems a sign-up through the invite earns, then builds and shows the
     * invite card dialog. Only a reply with code "1000" and a non-empty amount opens it; any other
     * reply shows nothing. The card is saved to a PNG as soon as its QR code is drawn, and that
     * PNG is what the WeChat and QQ buttons share.
     */
    private void shareInvite() {
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity, "token"));
        ZbApiClient.getApi().getAuctionShareGold(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<ActionShareGoldBean>(activity, false) {
                    @Override
                    public void onNext(ActionShareGoldBean bean) {
                        if ("1000".equals(bean.getReturnCode())) {
                            String auctionShareGold = bean.getDataInfo().getAuctionShareGold();
                            if (!StringUtils.isEmptyOrNull(auctionShareGold)) {
                                // Before the product has come back there is no picture yet: the
                                // card shows its placeholder.
                                String iconUrl = productInfo == null ? null : productInfo.getIconUrl();
                                View shareView = View.inflate(activity, R.layout.auction_share_layout, null);
                                LinearLayout llShareView = shareView.findViewById(R.id.ll_share_view);
                                LinearLayout llWechat = shareView.findViewById(R.id.ll_wechat);
                                LinearLayout llMain = shareView.findViewById(R.id.ll_share_main);
                                LinearLayout llqq = shareView.findViewById(R.id.ll_qq);
                                TextView tvCount = shareView.findViewById(R.id.tv_count);
                                TextView tvCountinfo = shareView.findViewById(R.id.tv_count_info);
                                tvCount.setText(auctionShareGold);
                                tvCountinfo.setText("抢注立马获得" + auctionShareGold + "竞拍晶石");
                                RoundImageView imgProduction = shareView.findViewById(R.id.img_production);
                                ImageView imgCode = shareView.findViewById(R.id.img_code);
                                String userId = SpUtils.getString(activity, "userid");
                                // The QR code encodes the share page for the stored user id.
                                String mUrl = UrlConfig.h5Url + "/auction/sharePage/" + userId;
                                // The app icon goes into the centre of the QR code; generateQrCode
                                // only shows the code and saves the card when this bitmap is
                                // non-null.
                                Bitmap logoBitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.zaoban_icon);
                                Dialog dialog = com.dou361.dialogui.DialogUIUtils.showCustomAlert(activity, shareView, Gravity.CENTER, true, true).show();
                                // A transparent window background leaves only the card's own
                                // layout visible around its edges.
                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                DisplayMetrics dm = new DisplayMetrics();
                                getWindowManager().getDefaultDisplay().getMetrics(dm);
                                int screenWidth = dm.widthPixels;
                                int screenHeight = dm.heightPixels;
                                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                                // The dialog is 250 px narrower than the screen; for example, a
                                // 1080 px wide display gives 830 px.
                                params.width = screenWidth - 250;
                                dialog.getWindow().setAttributes(params);
                                llWechat.setOnClickListener(new OnSingleClickListener() {
                                    @Override
                                    public void onSingleClick(View v) {
                                        ShareHelper shareHelper = new ShareHelper(activity);
                                        // Shares the saved card image at sharePath, read at tap
                                        // time, with tag "2" and no title, text or link, then
                                        // closes the dialog.
                                        shareHelper.setShareContent(null, null, sharePath, null, "2");
                                        shareHelper.setShowToast(true);
                                        shareHelper.sharePlatform(Wechat.NAME);
                                        com.dou361.dialogui.DialogUIUtils.dismiss(dialog);
                                    }
                                });
                                llqq.setOnClickListener(new OnSingleClickListener() {
                                    @Override
                                    public void onSingleClick(View v) {
                                        ShareHelper shareHelper = new ShareHelper(activity);
                                        shareHelper.setShareContent(null, null, sharePath, null, "2");
                                        shareHelper.setShowToast(true);
                                        shareHelper.sharePlatform(QQ.NAME);
                                        com.dou361.dialogui.DialogUIUtils.dismiss(dialog);
                                    }
                                });
                                // Giving the card a click listener makes it clickable, so taps on
                                // it are consumed there and do nothing.
                                llMain.setOnClickListener(new OnSingleClickListener() {
                                    @Override
                                    public void onSingleClick(View v) {

                                    }
                                });
                                if (!StringUtils.isEmptyOrNull(iconUrl)) {
                                    // Paths without "http" are taken as relative to the API host;
                                    // for example, "/a.png" becomes UrlConfig.httpUrl + "/a.png".
                                    if (!iconUrl.contains("http")) {
                                        iconUrl = UrlConfig.httpUrl + iconUrl;
                                    }
                                    com.squareup.picasso.RequestCreator requestCreator = com.squareup.picasso.Picasso.with(activity).load(iconUrl);
                                    requestCreator.error(R.mipmap.icon_auction_share_img);
                                    requestCreator.placeholder(R.mipmap.icon_auction_share_img);
                                    requestCreator.noFade();
                                    requestCreator.into(imgProduction, new com.squareup.picasso.Callback() {
                                        @Override
                                        public void onSuccess() {
                                            // The picture comes after the card was first saved:
                                            // saved again, and with no fade that would leave it
                                            // see-through, the shared card shows it.
                                            generateQrCode(activity, mUrl, DensityUtils.dp2px(activity, 65.5f), logoBitmap, imgCode, llShareView);
                                        }

                                        @Override
                                        public void onError() {
                                        }
                                    });
                                } else {
                                    // With no picture URL the placeholder is set directly, and no
                                    // second save follows.
                                    imgProduction.setImageResource(R.mipmap.icon_auction_share_img);
                                }
                                // First QR draw and card save. It runs straight away, so the card
                                // is saved before any Picasso picture arrives.
                                generateQrCode(activity, mUrl, DensityUtils.dp2px(activity, 65.5f), logoBitmap, imgCode, llShareView);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        super.onError(ex);


                    }
                });
    }

    /*
     * 显示竞价窗口
     * */
    public void showBidPopup() {
        // Builds the bid popup from the current balance values and product. The popup calls onBid
        // with the entered amount and product id, and these go straight to submitBid.
        PopupWindow popupWindow = new AuctionBidPopup(this, gold, tokenCoin, R.layout.auction_popwin_layout, productInfo, new AuctionBidCallback() {
            @Override
            public void onBid(String money, String auctionProductId, AuctionBidPopup popup) {
                submitBid(money, auctionProductId, popup);
            }
        });
        // The popup is anchored at the bottom centre of the page root. The window is dimmed to
        // alpha 0.7 while it is open, and the dismiss listener sets it back to 1.
        popupWindow.showAtLocation((View) findViewById(R.id.fl_auction_detail), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }




    /*
     * 加载账户的晶石信息
     * */
    private void loadBalance() {
        // Fetches the user's balance and keeps gold, createValue and tokenCoin for the next bid
        // popup. A missing body, a code other than "1000", an empty data part or an error all
        // leave the earlier values in place.
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity, "token"));
        ZbApiClient.getApi().getBalance(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<AuctionBanlanceBean>(activity, false) {

                    @Override
                    public void onNext(AuctionBanlanceBean auctionBanlanceBean) {
                        if (auctionBanlanceBean != null) {
                            String returnCode = auctionBanlanceBean.getReturnCode();
                            if ("1000".equals(returnCode)) {
                                AuctionBanlanceBean.DataInfoBean dataInfo = auctionBanlanceBean.getDataInfo();
                                if (dataInfo != null) {
                                    gold = dataInfo.getGold();
                                    createValue = dataInfo.getCreateValue();
                                    tokenCoin = dataInfo.getTokenCoin();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        super.onError(ex);
                    }
                });
    }

    /*
     * 竞拍商品详情
     * */
    private void loadProduct(String id) {
        // Clears the previous ticker before reloading. Without this, every resume or successful
        // bid would leave another handler posting its own tick each second.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
        // Shown here and dismissed in both onNext and onError.
        LoadingDialogManager.getInstance().show(activity);
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity, "token"));
        params.put("id", id);
        ZbApiClient.getApi().getAuctionProductById(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<AuctionProductByIdBean>(activity, false) {

                    @Override
                    public void onNext(AuctionProductByIdBean auctionProductByIdBean) {
                        LoadingDialogManager.getInstance().dismiss();
                        String returnCode = auctionProductByIdBean.getReturnCode();
                        // Stored before the code check, so even a failed reply replaces the
                        // previous product.
                        productInfo = auctionProductByIdBean.getDataInfo();
                        if ("1000".equals(returnCode) && productInfo != null) {
                            Log.e("zb", productInfo.toString());
                            if ("1".equals(status)) {
                                tvTime.setText(statusTime);
                                tvTime.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                                tvPriceTitle.setText("当前价(晶石)");
                                tvPrice.setTextColor(Color.parseColor("#00C1FF"));

                                // Each message redraws tvTime from the product's end time and
                                // posts the next one 1000 ms later, so the ticker runs until its
                                // messages are removed.
                                countdownHandler = new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        super.handleMessage(msg);
                                        showCountdown(productInfo.getEndTime(), tvTime);
                                        sendEmptyMessageDelayed(0, 1000);
                                    }
                                };
                                // The first tick runs at once, so the countdown replaces
                                // statusTime almost immediately.
                                countdownHandler.sendEmptyMessage(0);
                            } else if ("2".equals(status)) {
                                tvTime.setText("竞拍已结束");
                                tvTime.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                                tvPriceTitle.setText("成交价(晶石)");
                                tvPrice.setTextColor(Color.parseColor("#787878"));
                                // Ended auctions get a grey button reading "已结束"; the bid click
                                // handler still ignores it because status is not "1".
                                tv_btn.setBackgroundResource(R.drawable.shape_auction_img_bottom_bg5);
                                tv_btn.setTextColor(Color.parseColor("#999999"));
                                tv_btn.setText("已结束");
                            }
                            // The price view keeps the layout's text when the reply has no
                            // transaction price.
                            if (!StringUtils.isEmptyOrNull(productInfo.getTransactionPrice())) {
                                Float.valueOf(Float.parseFloat(productInfo.getTransactionPrice()));
                                tvPrice.setText(productInfo.getTransactionPrice());
                            }
                            tvProductName.setText(productInfo.getName());
                            if (!StringUtils.isEmptyOrNull(productInfo.getEndTime())) {
                                tvEndtime.setText("竞拍截止时间为：" + productInfo.getEndTime());
                            } else {
                                tvEndtime.setText("竞拍截止时间为：");
                            }
                            if (!StringUtils.isEmptyOrNull(productInfo.getTotalCount())) {
                                tvTotalCount.setText("总参与次数 " + productInfo.getTotalCount());
                            } else {
                                tvTotalCount.setText("总参与次数 ");
                            }
                            // Must be set before loadBidHistory, which sends it.
                            productId = productInfo.getId();
                            if (!StringUtils.isEmptyOrNull(productInfo.getIconUrl())) {
                                String iconUrl = productInfo.getIconUrl();
                                if (!iconUrl.contains("http")) {
                                    iconUrl = UrlConfig.httpUrl + iconUrl;
                                }
                                com.squareup.picasso.RequestCreator requestCreator = com.squareup.picasso.Picasso.with(activity).load(iconUrl);
                                requestCreator.placeholder(R.mipmap.img_placeholder);
                                requestCreator.error(R.mipmap.img_placeholder);
                                requestCreator.into(imgProduct);
                            } else {
                                imgProduct.setImageResource(R.mipmap.img_placeholder);
                            }
                            // History is only reloaded after a product reply that succeeded.
                            loadBidHistory();
                        }

                    }


                    @Override
                    public void onError(Throwable ex) {
                        super.onError(ex);
                        LoadingDialogManager.getInstance().dismiss();
                    }
                });

    }



    /*
     * 竞拍出价记录
     * */
    private void  loadBidHistory(){
        // Hides the empty view first, so it comes back only if this reply is empty or fails.
        if (llNodata.getVisibility() == View.VISIBLE){
            llNodata.setVisibility(View.GONE);
        }
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity, "token"));
        params.put("auctionProductId",productId);
        // Asks for page 1 with 20 rows; 20 is also the page-size limit that updateBidList checks.
        params.put("pageNumber",1);
        params.put("pageSize",20);
        ZbApiClient.getApi().getAuctionDetailPage(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<AuctionProductDetailBean>(activity, false) {

                    @Override
                    public void onNext(AuctionProductDetailBean auctionProductDetailBean) {
                            String returnCode = auctionProductDetailBean.getReturnCode();
                            List records = auctionProductDetailBean.getRecords();
                            // With code "1000" and some rows, the header shows their count (for
                            // example, 7 rows give "展示最近7条记录"). No rows, or any other code, shows
                            // 0 and the empty view, though the returned rows are still handed to
                            // the adapter.
                            if ("1000".equals(returnCode)) {
                                updateBidList(true,records);
                                if (records!=null&&records.size()>0){
                                    tvHistory.setText("展示最近"+records.size()+"条记录");
                                }else {
                                    tvHistory.setText("展示最近0条记录");
                                    llNodata.setVisibility(View.VISIBLE);
                                }
                            }else {
                                updateBidList(true,records);
                                tvHistory.setText("展示最近0条记录");
                                llNodata.setVisibility(View.VISIBLE);
                            }

                    }


                    @Override
                    public void onError(Throwable ex) {
                        super.onError(ex);
                        // On error the list is replaced with null, which clears it.
                        updateBidList(true,null);
                        llNodata.setVisibility(View.VISIBLE);
                        tvHistory.setText("展示最近0条记录");
                    }
                });

    }



    /**
     * With loadData true the rows replace the list, even when null; with false they are appended
     * only if there are some. Fewer than 20 rows means this was the last page, so
     * loadMoreEnd(loadData) is called; 20 or more calls loadMoreComplete. Every call in this class
     * passes true.
     */
    private void updateBidList(boolean loadData, List data) {
        final int size = data == null ? 0 : data.size();
        if (loadData) {
            bidAdapter.setNewData(data);
        } else {
            if (size > 0) {
                bidAdapter.addData(data);
            }
        }
        if (size < 20) {
            bidAdapter.loadMoreEnd(loadData);
        } else {
            bidAdapter.loadMoreComplete();
        }
    }

    /*
    * 发布竞价
    * */
    private void submitBid(String price, String auctionProductId, AuctionBidPopup popup) {
       // Sends the amount and product id that the popup passed to onBid.
       VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity, "token"));
        params.put("price",price);
        params.put("auctionProductId",auctionProductId);
        ZbApiClient.getApi().joinAuction(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<ZbBaseBean>(activity, false) {

                    @Override
                    public void onNext(ZbBaseBean zbBaseBean) {
                        if (zbBaseBean != null) {
                            String returnCode = zbBaseBean.getReturnCode();
                            if ("1000".equals(returnCode)) {
                                // On success the popup closes, the product reload also refreshes
                                // the history, and the balance is reloaded so that the next popup
                                // sees the new values.
                                popup.dismiss();
                                if (!StringUtils.isEmptyOrNull(auctionId)) {
                                   loadProduct(auctionId);
                                }
                                loadBalance();
                                LoadingDialog.showLoading(activity, false);
                            } else {
                                // A refused bid shows the server's own message and leaves the
                                // popup open for another try.
                                ToastUtils.showStyledToast(zbBaseBean.getMessage());
                            }
                        } else {
                            ToastUtils.showStyledToast("出价失败");
                        }
                    }


                    @Override
                    public void onError(Throwable ex) {
                        super.onError(ex);
                        ToastUtils.showStyledToast("出价失败");
                    }
                });

    }

    /*
     * 展示倒计时：处理倒计时逻辑，将计算出的时间显示在页面控件
     * */
    private void showCountdown(String endtime, TextView textView) {
        // The current time is formatted and parsed back with the same pattern, so both times lose
        // their milliseconds and the difference is a whole number of seconds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // 获取当前时间
        String dateString = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        // 计算当前时间和截止时间的差
        try {
            Date date1 = simpleDateFormat.parse(endtime);
            Date date2 = simpleDateFormat.parse(dateString);
            // For example, a difference of 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second,
            // shown as "剩余时间01天:01:01:01".
            long millseconds = date1.getTime() - date2.getTime();
            // 计算天数
            long day = millseconds / (1000 * 60 * 60 * 24);
            if (0 < day) {
                millseconds = millseconds - day * (1000 * 60 * 60 * 24);
            }
            long hour = millseconds / (1000 * 60 * 60);
            if (0 < hour) {
                millseconds = millseconds - hour * (1000 * 60 * 60);
            }
            long minute = millseconds / (1000 * 60);
            if (0 < minute) {
                millseconds = millseconds - minute * (1000 * 60);
            }
            // After the earlier steps fewer than 60000 ms remain, so the modulo leaves the value
            // unchanged. Dividing by 1000f and rounding turns, for example, 1000 ms into 1.
            long second = Math.round(millseconds % (1000 * 60) / 1000f);
            // 对日期的处理，为了显示好看一些。当小于10时，自动拼接一个0
            String dayStr = "";
            // Values under 10 get a leading 0, so 5 becomes "05".
            if (day >= 10) {
                dayStr = String.valueOf(day);
            } else {
                dayStr = "" + 0 + day;
            }
            String hourStr = "";
            if (hour >= 10) {
                hourStr = String.valueOf(hour);
            } else {
                hourStr = "" + 0 + hour;
            }

            String minuteStr = "";
            if (minute >= 10) {
                minuteStr = String.valueOf(minute);
            } else {
                minuteStr = "" + 0 + minute;
            }

            String secondStr = "";
            if (second >= 10) {
                secondStr = String.valueOf(second);
            } else {
                secondStr = "" + 0 + second;
            }
            // Once the end time has passed, for example at -5000 ms, day, hour and minute are 0
            // and second is -5, so "倒计时结束" is shown; the ticker still keeps firing.
            if (day <= 0 && hour <= 0 && minute <= 0 && second <= 0) {
                textView.setText("倒计时结束");
            } else {
                // Days are shown only while at least one whole day remains; for example, 3661000
                // ms shows "剩余时间01:01:01".
                if (day <= 0) {
                    textView.setText("剩余时间" + hourStr + ":" + minuteStr + ":" + secondStr);
                } else {
                    textView.setText("剩余时间" + dayStr + "天:" + hourStr + ":" + minuteStr + ":" + secondStr);
                }

            }
        } catch (ParseException e) {
            // An end time that cannot be parsed leaves the text as it was.
            e.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the ticks while the screen is hidden; the loadProduct in onResume then starts a
        // fresh handler.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);//通知handler停止消息
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "竞拍商城详情页面");
        // Runs on every resume, so coming back to the screen refreshes price, countdown, history
        // and balance.
        if (!StringUtils.isEmptyOrNull(auctionId)) {
            loadProduct(auctionId);
        }
        loadBalance();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "竞拍商城详情页面");
    }

    /**
     * Encodes content as a size by size QR matrix and turns it into a black-and-white bitmap with
     * the logo in its centre. It shows that bitmap in qrView, then lays out and saves the whole
     * card as the shared PNG. Callers in this class ignore the returned bitmap. An encoding
     * failure returns null and changes nothing.
     */
    public static Bitmap generateQrCode(Context context, String content, int size, Bitmap logoBitmap, ImageView qrView, LinearLayout llShareView) {
        try {
            Map hints = new HashMap();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Highest error correction lets the code still scan with its centre covered by the
            // logo.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);// 设置QR二维码的纠错级别——这里选择最高H级别
            com.google.zxing.common.BitMatrix bitMatrix = new com.google.zxing.qrcode.QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            // Row i and column j map to matrix point (x=j, y=i) and to pixel index i*size+j; for
            // example, with size 3, module x=2, y=1 lands at index 5.
            for (int i = 0; i < size; i++) {
                for (int j = 0; j < size; j++) {
                    if (bitMatrix.get(j, i)) {
                        pixels[i * size + j] = 0xff000000;
                    } else {
                        pixels[i * size + j] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            // Without a logo the bare code is returned, but it is neither shown nor saved.
            if (logoBitmap != null) {
                bitmap = overlayLogo(bitmap, logoBitmap);
                qrView.setImageBitmap(bitmap);
                DisplayMetrics dm = new DisplayMetrics();
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screenWidth = dm.widthPixels;
                int screenHeight = dm.heightPixels;
                // The card is laid out 270 dp wide. The 465 dp height is used only for the first
                // layout pass in measureAndSave, before the card is measured.
                int width = DensityUtils.dp2px(context, 270);
                int height = DensityUtils.dp2px(context, 465);
                measureAndSave(context, llShareView, width, height);
            }
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Returns a copy of the QR bitmap with the logo drawn over its centre. A null QR returns null,
     * and a null logo returns the QR unchanged. A QR of zero size returns null, and a logo of zero
     * size returns the QR as it is. Any drawing exception yields null.
     */
    private static Bitmap overlayLogo(Bitmap qrBitmap, Bitmap logo) {
        if (null == qrBitmap) {
            return null;
        }

        if (null == logo) {
            return qrBitmap;
        }

        Bitmap bitmap = null; // 输出结果

        int qrBitmapWidth = qrBitmap.getWidth();
        int qrBitmapHeight = qrBitmap.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        if (0 == qrBitmapWidth || 0 == qrBitmapHeight) {
            return null;
        }

        if (0 == logoWidth || 0 == logoHeight) {
            return qrBitmap;
        }
        // logo缩放为二维码宽度的1/5
        float scaleFactor = qrBitmapWidth * 1.0f / 5 / logoWidth;
        bitmap = Bitmap.createBitmap(qrBitmapWidth, qrBitmapHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(qrBitmap, 0, 0, null);
            // Scaling about the centre and drawing the logo centred in unscaled coordinates keeps
            // the logo's midpoint on the QR midpoint after scaling.
            canvas.scale(scaleFactor, scaleFactor, qrBitmapWidth / 2, qrBitmapHeight / 2);
            canvas.drawBitmap(logo, (qrBitmapWidth - logoWidth) / 2, (qrBitmapHeight - logoHeight) / 2, null);

            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            bitmap = null;
            e.getStackTrace();
        }

        return bitmap;
    }

    /**
     * Draws the view onto a white bitmap and writes it as a PNG file under the external cache
     * directory, storing its path in sharePath.
     */
    private static void saveViewAsImage(Context context, View view) {
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        view.setDrawingCacheBackgroundColor(Color.WHITE);
        Bitmap b = captureView(view);
        FileOutputStream fos = null;
        try {
            // Without mounted storage an exception is thrown and caught here, so nothing is
            // written and sharePath keeps its earlier value.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                throw (new Exception("创建文件失败!"));
            }
            File pdfFile = new File(context.getExternalCacheDir(), "zbimg");
            if (!pdfFile.exists()) {
                pdfFile.mkdir();
            }
            // Files are named by the current time in milliseconds, so each save creates a new file
            // instead of overwriting the last one.
            pdfFile = new File(pdfFile, Calendar.getInstance().getTimeInMillis() + ".png");
            fos = new FileOutputStream(pdfFile);
            sharePath = pdfFile.getAbsolutePath();
            b.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        view.destroyDrawingCache();
    }

    /**
     * Draws the view into a bitmap of its current width and height. This relies on the view having
     * been laid out first, which measureAndSave does.
     */
    private static Bitmap captureView(View view) {
        int w = view.getWidth();
        int h = view.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // Painting white first gives the saved card an opaque background wherever the layout draws
        // nothing.
        canvas.drawColor(Color.WHITE);
        /** 如果不设置canvas画布为白色，则生成透明 */
        view.layout(0, 0, w, h);
        view.draw(canvas);
        return bmp;
    }

    /**
     * Lays the card out off-screen so it can be captured without being on screen in that form. It
     * is measured at exactly width and at most 10000 px tall, then laid out again at its measured
     * size before saving. For example, a card measured at 270 dp by its content height is saved at
     * that size, not at the height passed in.
     */
    private static void measureAndSave(Context context, View view, int width, int height) {
        view.layout(0, 0, width, height);
        view.measure(View.MeasureSpec.makeMeasureSpec(width,
                View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000,
                View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        saveViewAsImage(context, view);
    }
}
