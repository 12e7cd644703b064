/*
 * Runs the auction mall screen: three tabs of auction listings, the user's stone balance, and a
 * share dialog that renders an invitation image. initViews fetches the first listed product's
 * icon, builds the tab fragments and loads the balance; each request runs off the main thread and
 * is handled on it. Tapping the invite button calls showShareDialog, which fetches the reward and
 * shows a filled dialog. createQrCode then overlays the app icon on a QR code, and renderAndSave
 * lays out the dialog content and writes it as a PNG. The share buttons read the static imagePath
 * set by that save.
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.baidu.mobstat.StatService;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.ActionShareGoldBean;
import com.welretra.zaoban.bean.AuctionBanlanceBean;
import com.welretra.zaoban.bean.AuctionProductBean;
import com.welretra.zaoban.listener.OnSingleClickListener;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.ui.base.TransStatusBarActivity;
import com.welretra.zaoban.ui.fragment.AuctioningFragment;
import com.welretra.zaoban.uitl.DensityUtils;
import com.welretra.zaoban.uitl.ShareHelper;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.widget.RoundImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuctionActivity extends TransStatusBarActivity {

    SlidingTabLayout slidingTabLayout;
    ViewPager viewPager;

    /**
     * Filled in initViews in the same order as tabTitles, so index i of both describes the same
     * tab.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Titles for the ongoing, not-yet-started and ended tabs, matched by index to the fragments
     * created with status "1", "0" and "2".
     */
    private String[] tabTitles = {"进行中", "未开拍", "已结束"};

    private AuctionPagerAdapter pagerAdapter;

    //竞拍商品的图标（分享用）
    private String iconUrl;
    /**
     * Filled by loadStoneBalance once the balance request succeeds.
     */
    TextView tvStone;

    /**
     * 获取竞拍商品的图标信息
     */
    private void loadProductIcon() {
        // Asks for the first page of five products with status 1, the status the ongoing tab's
        // fragment uses; only the first record's icon is kept.
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity, "token"));
        params.put("status", 1);
        params.put("pageNumber", 1);
        params.put("pageSize", 5);

        ZbApiClient.getApi().getAuctionProductPage(params.createRequestBody()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<AuctionProductBean>(activity, false) {
                    @Override
                    public void onNext(AuctionProductBean auctionProductBean) {
                        String pageCode = auctionProductBean.getReturnCode();
                        List<AuctionProductBean.RecordsBean> records = auctionProductBean.getRecords();
                        // On any other return code or an empty page iconUrl is left unchanged, and
                        // the share dialog then falls back to the bundled share image.
                        if ("1000".equals(pageCode) && records != null && records.size() > 0) {
                            AuctionProductBean.RecordsBean recordsBean = records.get(0);
                            iconUrl = recordsBean.getIconUrl();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume so time on this page is reported under one label.
        StatService.onPageEnd(AuctionActivity.this,"竞拍商城页面");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(AuctionActivity.this,"竞拍商城页面");
    }

    public void onViewClicked(View view) {
        // Each tracked branch sends its event with an empty attribute map before acting, so a tap
        // is counted even if the request that follows fails.
        HashMap<String, String> value;
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_getstone:
                value = new HashMap<>();
                StatService.onEvent(activity,"auction_001","邀请得晶石",1,value);
                showShareDialog();
                break;
            case R.id.ll_gold:
                value = new HashMap<>();
                StatService.onEvent(activity,"auction_002","我的竞拍晶石",1,value);
                startActivity(new Intent(this, DetailedAuctActivity.class));
                break;
            case R.id.ll_auction_func:
                value = new HashMap<>();
                StatService.onEvent(activity,"auction_003","竞拍玩法",1,value);
                View regView = View.inflate(activity, R.layout.auction_fuc_layout, null);
                // Kept final so the sure button's listener can dismiss this exact dialog instance.
                final Dialog dialog = com.dou361.dialogui.DialogUIUtils.showCustomAlert(activity, regView, Gravity.CENTER, true, false).show();
                regView.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        com.dou361.dialogui.DialogUIUtils.dismiss(dialog);
                    }
                });
                break;
            case R.id.tv_iwant_auction:
                //点击事件统计埋点
                value = new HashMap<>();
                StatService.onEvent(activity,"auction_004","我的竞拍",1,value);
                startActivity(new Intent(this, MyAuctionActivity.class));
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.auction_layout;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        // The icon request is asynchronous; if it has not finished when the share dialog opens,
        // the dialog shows the fallback image.
        loadProductIcon();

        // Adding these in another order would put listings under the wrong titles, because
        // getPageTitle indexes tabTitles by position.
        fragments.add(AuctioningFragment.newInstance("1"));
        fragments.add(AuctioningFragment.newInstance("0"));
        fragments.add(AuctioningFragment.newInstance("2"));
        pagerAdapter = new AuctionPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        slidingTabLayout.setViewPager(viewPager);

        loadStoneBalance();
    }

    /**
     * Static so the share listeners and the static saveViewAsImage use the same value; it holds
     * the path of the most recently saved share image and is null until a save gets past the
     * storage check.
     */
    private static String imagePath;

    /**
     * 显示分享窗口
     */
    private void showShareDialog() {
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity, "token"));
        ZbApiClient.getApi().getAuctionShareGold(params.createRequestBody()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<ActionShareGoldBean>(activity, false) {
                    @Override
                    public void onNext(ActionShareGoldBean stoneBalanceBean) {
                        // Nothing is shown unless the return code is "1000" and the reward string
                        // is non-empty, so a failed lookup opens no dialog.
                        if ("1000".equals(stoneBalanceBean.getReturnCode())) {
                            String auctionShareGold = stoneBalanceBean.getDataInfo().getAuctionShareGold();
                            if (StringUtils.isEmptyOrNull(auctionShareGold)) return;

                            View viewContent = View.inflate(activity, R.layout.auction_share_layout, null);

                            LinearLayout ll_viewContent = viewContent.findViewById(R.id.ll_share_view);
                            LinearLayout ll_wechat = viewContent.findViewById(R.id.ll_wechat);
                            LinearLayout ll_share_main = viewContent.findViewById(R.id.ll_share_main);
                            LinearLayout ll_qq = viewContent.findViewById(R.id.ll_qq);

                            TextView tv_count = viewContent.findViewById(R.id.tv_count);
                            TextView tv_count_info = viewContent.findViewById(R.id.tv_count_info);
                            tv_count.setText(auctionShareGold);
                            tv_count_info.setText("抢注立马获得" + auctionShareGold + "竞拍晶石");

                            ImageView img_production = viewContent.findViewById(R.id.img_production);
                            ImageView img_code = viewContent.findViewById(R.id.img_code);
                            String userid = SpUtils.getString(activity, "userid");
                            // The QR code encodes this page link with the current user id, so each
                            // user's image points to their own share page.
                            String qrUrl = UrlConfig.h5Url + "/auction/sharePage/" + userid;
                            Bitmap mBitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.zaoban_icon);
                            final Dialog dialog = com.dou361.dialogui.DialogUIUtils.showCustomAlert(activity, viewContent, Gravity.CENTER, true, true).show();

                            Window window = dialog.getWindow();
                            // A transparent window background leaves only the inflated layout's
                            // own drawing visible around the content.
                            window.setBackgroundDrawableResource(android.R.color.transparent);

                            DisplayMetrics dm = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(dm);
                            int screenWidth = dm.widthPixels;
                            int screenHigh = dm.heightPixels;

                            //设置对话框大小
                            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                            // Width is the screen width minus 250 pixels, e.g. 1080 becomes 830;
                            // the height stays as the dialog attributes already had it.
                            lp.width = screenWidth - 250;
                            dialog.getWindow().setAttributes(lp);


                            // Both share buttons send whatever imagePath holds when tapped; the
                            // save runs later in this same main-thread callback, so it completes
                            // before any tap is handled, and a save stopped by the storage check
                            // leaves the previous path or null.
                            ll_wechat.setOnClickListener(new OnSingleClickListener() {
                                @Override
                                public void onSingleClick(View v) {
                                    ShareHelper shareHelper = new ShareHelper(activity);
                                    shareHelper.setShareContent(null, null, imagePath, null, "2");
                                    shareHelper.setShowToast(true);
                                    shareHelper.sharePlatform(Wechat.NAME);
                                    com.dou361.dialogui.DialogUIUtils.dismiss(dialog);
                                }
                            });
                            ll_qq.setOnClickListener(new OnSingleClickListener() {
                                @Override
                                public void onSingleClick(View v) {
                                    ShareHelper shareHelper = new ShareHelper(activity);
                                    shareHelper.setShareContent(null, null, imagePath, null, "2");
                                    shareHelper.setShowToast(true);
                                    shareHelper.sharePlatform(QQ.NAME);
                                    com.dou361.dialogui.DialogUIUtils.dismiss(dialog);
                                }
                            });

                            ll_share_main.setOnClickListener(new OnSingleClickListener() {
                                @Override
                                public void onSingleClick(View v) {
                                }
                            });
                            //设置产品的图片
                            if (!StringUtils.isEmptyOrNull(iconUrl)) {
                                // A relative icon path is made absolute by prefixing the base URL;
                                // the field itself is overwritten, so later dialogs reuse the full
                                // URL.
                                if (!iconUrl.contains("http")) {
                                    iconUrl = UrlConfig.httpUrl + iconUrl;
                                }
                                // Picasso shows the bundled share image while loading and after a
                                // failed load, so the product slot always has a picture.
                                RequestCreator requestCreator = Picasso.with(activity).load(iconUrl);
                                requestCreator.error(R.mipmap.icon_auction_share_img);
                                requestCreator.placeholder(R.mipmap.icon_auction_share_img);
                                requestCreator.into(img_production);
                            } else {
                                img_production.setImageResource(R.mipmap.icon_auction_share_img);
                            }

                            //1.生成二维码图片
                            //获取二维码的宽高
                            int QRCODE_SIZE = DensityUtils.dp2px(activity, 65.5f);
                            // The QR side is 65.5 dp converted to pixels; this call also renders
                            // and saves the whole dialog content, which is what sets imagePath.
                            Bitmap qrCode = createQrCode(activity, qrUrl, QRCODE_SIZE, mBitmap, img_code, ll_viewContent);


                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * @params: [activity, text, QRCODE_SIZE, mBitmap, img_code, viewContent]
     * @return: android.graphics.Bitmap
     * @description: 生产二维码并将二维码 与 产品图片，与分享布局参杂在一起， 生产分享图片，并保存到本地
     */
    public static Bitmap createQrCode(Context activity, String text, int QRCODE_SIZE, Bitmap mBitmap,
                                      ImageView img_code, LinearLayout ll_viewContent) {
        // Returns the QR bitmap (with logo when mBitmap is given) or null if encoding throws; the
        // view image is saved only when mBitmap is non-null.
        Bitmap bitmap;
        try {
            Map<EncodeHintType, Object> hst = new HashMap<EncodeHintType, Object>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H is the highest QR error correction, which lets the code still scan with its
            // centre covered by the logo.
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QRCODE_SIZE, QRCODE_SIZE, hst);
            //二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[QRCODE_SIZE * QRCODE_SIZE];
            // Row-major fill: module (x, y) goes to index y * size + x, e.g. with size 100 the
            // module at x 3, y 2 lands at 203; set modules become opaque black, others opaque
            // white.
            for (int y = 0; y < QRCODE_SIZE; y++) {
                for (int x = 0; x < QRCODE_SIZE; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * QRCODE_SIZE + x] = 0xff000000;
                    } else {
                        pixels[y * QRCODE_SIZE + x] = 0xffffffff;
                    }

                }
            }
            // ARGB_8888 matches the 32-bit colour ints written into pixels.
            bitmap = Bitmap.createBitmap(QRCODE_SIZE, QRCODE_SIZE,
                    Bitmap.Config.ARGB_8888);
            //      通过像素数组生成bitmap,具体参考api
            bitmap.setPixels(pixels, 0, QRCODE_SIZE, 0, 0, QRCODE_SIZE, QRCODE_SIZE);


            //绘制图片
            if (mBitmap != null) {
                // overlayLogo returns a new composite bitmap, so img_code shows the QR with the
                // logo rather than the plain code.
                bitmap = overlayLogo(bitmap, mBitmap);
                img_code.setImageBitmap(bitmap);

                //2.截屏
                DisplayMetrics dm = new DisplayMetrics();
                ((Activity) activity).getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screenWidth = dm.widthPixels;
                int screenHigh = dm.heightPixels;
                // The content was only just inflated into the dialog, so it is laid out explicitly
                // at 270 by 465 dp before it is drawn and saved.
                renderAndSave(activity, ll_viewContent, DensityUtils.dp2px(activity, 270), DensityUtils.dp2px(activity, 465));


            }
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @description: 在二维码中间添加LOGO图案
     */
    private static Bitmap overlayLogo(Bitmap bmp1, Bitmap bmp2) {
        // Null comes back only when the QR is missing or zero-sized or drawing throws; a missing
        // or zero-sized logo returns the QR unchanged.
        if (bmp1 == null) return null;
        if (bmp2 == null) return bmp1;

        int srcWidth = bmp1.getWidth();
        int srcHeight = bmp1.getHeight();
        int deskWidth = bmp2.getWidth();
        int deskHeight = bmp2.getHeight();
        if (srcWidth == 0 || srcHeight == 0) return null;
        if (deskWidth == 0 || deskHeight == 0) return bmp1;

        // Shrinks the logo to one fifth of the QR width while keeping its aspect ratio: a 200 px
        // QR with a 100 px logo gives 200 / 5 / 100 = 0.4, so the logo is drawn 40 px wide.
        float scale = (float) srcWidth * 1f / (float) 5 / (float) deskWidth;   //缩放系数
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888); //设置图片的大小和质量
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(bmp1, 0, 0, null);
            // Scaling about the centre keeps the logo centred: it is placed at (200 - 100) / 2 =
            // 50, and scaling by 0.4 around 100 moves that corner to 80, so it spans 80 to 120.
            canvas.scale(scale, scale, srcWidth / 2, srcHeight / 2);   //这里是缩放中心
            canvas.drawBitmap(bmp2, (srcWidth - deskWidth) / 2, (srcHeight - deskHeight) / 2, null);
            canvas.save();
            canvas.restore();
            return bitmap;
        } catch (Exception e) {
            e.getStackTrace();
        }
        return null;
    }

    //生成图片并保存到本地
    private static void saveViewAsImage(Context context, View targetView) {

        //1.首先通过setDrawingCacheEnable()设置为可缓存状态
        targetView.setDrawingCacheEnabled(true);
        //2.设置DrawingCacheQuality为DRAWING_CACHE_QUALITY_HIGH高清质量
        targetView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        //3.设置背景颜色
        targetView.setDrawingCacheBackgroundColor(Color.WHITE);


        // captureView draws the view onto its own white bitmap, sized from the width and height
        // renderAndSave has just given it.
        Bitmap bitmap = captureView(targetView);
        try {
            // If external storage is not mounted, the thrown exception is caught below, nothing is
            // written and imagePath keeps its previous value.
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                throw new Exception("创建文件失败!");
            }
            //存放路径
            File pictureFile = new File(context.getExternalCacheDir(),
                    "zbimg");
            if (!pictureFile.exists()) {
                pictureFile.mkdir();
            }
            // Files go into a zbimg folder under the app's external cache directory, named by the
            // current time in milliseconds so each save gets a new file.
            pictureFile = new File(pictureFile, Calendar.getInstance().getTimeInMillis() + ".png");
            FileOutputStream fileOutputStream = new FileOutputStream(pictureFile);
            imagePath = pictureFile.getAbsolutePath();
            // PNG is lossless, so the quality argument does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90,
                    fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //4.销毁缓存信息
        targetView.destroyDrawingCache();
    }

    /**
     * Bitmap.createBitmap rejects a zero width or height, so the view needs a real size first; the
     * layout call reapplies that size at the origin before drawing.
     */
    private static Bitmap captureView(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        Bitmap b = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        view.layout(0, 0, width, height);
        view.draw(c);
        return b;
    }

    private static void renderAndSave(final Context context, final View doodleView, int screenWidth, int screenHeight) {
        // screenHeight is used only in this first layout; the final height comes from the
        // measurement below.
        doodleView.layout(0, 0, screenWidth, screenHeight);

        // The width is pinned exactly to screenWidth and the height may be whatever the content
        // needs, up to 10000 px; the next layout applies that measured size.
        doodleView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
        doodleView.layout(0, 0, doodleView.getMeasuredWidth(), doodleView.getMeasuredHeight());

        saveViewAsImage(context, doodleView);
    }

    /**
     * Reads the activity's fragments and tabTitles directly, so both must be filled before the
     * adapter is set on the pager.
     */
    private class AuctionPagerAdapter extends FragmentPagerAdapter {

        public AuctionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    /**
     * @description: 加载晶石
     */
    private void loadStoneBalance() {
        // Sends only the token; the result is written to tvStone on the main thread.
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity, "token"));

        ZbApiClient.getApi().getBalance(params.createRequestBody()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<AuctionBanlanceBean>(activity, false) {
                    @Override
                    public void onNext(AuctionBanlanceBean stoneBalanceBean) {
                        // The label changes only when the response is non-null, coded "1000",
                        // carries data and has a non-empty gold value; otherwise tvStone keeps
                        // what it already shows.
                        if (stoneBalanceBean != null && "1000".equals(stoneBalanceBean.getReturnCode())) {
                            AuctionBanlanceBean.DataInfoBean dataInfo = stoneBalanceBean.getDataInfo();
                            if (dataInfo != null) {
                                String strGold = dataInfo.getGold();
                                if (!StringUtils.isEmptyOrNull(strGold)) {
                                    tvStone.setText(dataInfo.getTokenCoin());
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

}
