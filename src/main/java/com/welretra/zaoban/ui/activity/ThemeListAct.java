/*
 * Shows the design templates of one theme in a two-column staggered grid with pull-to-refresh and
 * paged load-more, and builds a shareable poster for the theme. initData reads themeId, themeName
 * and url from the intent extras. initViews sets up the list and calls autoRefresh, whose callback
 * runs loadTemplates. pageNumber is shared by the paging code: loadTemplates resets it to 1,
 * loadMoreTemplates sends its current value, and appendTemplates advances it after each reply. The
 * share button runs a chain: generateShareImage fetches theme details into shareData, then
 * createQrBitmap draws the QR code, layoutAndMeasureView lays out the poster, and saveViewAsPng
 * writes it to sharePicPath and opens sharePopup, whose two entries read shareData and
 * sharePicPath.
 */
package com.welretra.zaoban.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.internal.InternalClassics;
import com.squareup.picasso.Picasso;
import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.adapter.ThemeListAdapter;
import com.welretra.zaoban.bean.ShareTemplBean;
import com.welretra.zaoban.bean.TemplateBean;
import com.welretra.zaoban.listener.OnSingleClickListener;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.ui.base.TransStatusBarActivity;
import com.welretra.zaoban.uitl.DensityUtils;
import com.welretra.zaoban.uitl.DynamicTimeFormat;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.uitl.ToastUtils;
import com.welretra.zaoban.widget.SkinRecyclerView;
import com.welretra.zaoban.widget.ShareDialog;
import com.zyyoona7.popup.EasyPopup;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

public class ThemeListAct extends TransStatusBarActivity {

    /**
     * The view fields are package-private so ThemeListAct_ViewBinding can assign them directly
     * from the layout.
     */
    TextView tvTitle;
    LinearLayout llNodata;
    LinearLayout llTheme;
    View popStarVIew;
    SkinRecyclerView searchContentRecyclerview;
    SmartRefreshLayout mRefreshLayout;
    private String themeId;
    private String themeName;
    /**
     * Comes from the "url" extra; it is the QR code content, and share links append parameters to
     * it, each starting with "&".
     */
    private String shareUrl;
    private EasyPopup sharePopup;
    //刷新相关
    private ThemeListAdapter adapter;
    /**
     * Next page to request: a refresh sends 1 and leaves 2, then a load-more sends 2 and leaves 3.
     */
    private int pageNumber = 1;//分页参数
    /**
     * ClassicsHeader is assumed to be the header type of mRefreshLayout; initRefreshHeader casts
     * to it.
     */
    private ClassicsHeader refreshHeader;
    private Drawable headerDrawable;
    //分享相关
    private ShareTemplBean.DataInfoBean shareData;
    /**
     * Half the side of the logo square cut into the QR code. createQrBitmap sets it to qrSize /
     * 10, so 500 gives 50 and a 100 x 100 px logo.
     */
    private static int qrScale = 50;
    /**
     * Absolute path of the last saved poster PNG. It is static, so it outlives this activity
     * instance, and it stays null until a poster has been saved.
     */
    private static String sharePicPath;

    //初始化分享
    private void initSharePopup() {
        //初始化分享弹窗
        sharePopup = EasyPopup.create().setContentView(activity, R.layout.share_menu_layout)//设置contentView
                .setAnimationStyle(R.style.TopPopAnim)//设置动画
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimValue(0.4f)
                .setDimView(llTheme)
                .apply();

        //分享图片
        sharePopup.findViewById(R.id.ll_share_img).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // shareData is set only by generateShareImage, so this entry does nothing until a
                // theme fetch has returned "1000".
                if (shareData == null) {
                    return;
                }
                String coverUrl = shareData.getCoverUrl();
                String name = shareData.getName();
                String subtitle = shareData.getSubtitle();
                if (StringUtils.isEmptyOrNull(subtitle)) {
                    subtitle = "云帆智能设计";
                }
                // Uri.encode escapes the name and subtitle so that spaces, "&" and non-ASCII
                // characters cannot break the query string.
                String url = shareUrl + "&shareTitle=" + Uri.encode(name) + "&shareContent=" + Uri.encode(subtitle);
                try {
                    if (!StringUtils.isEmptyOrNull(coverUrl)) {
                        // An inline data URI cover is decoded to its own timestamped PNG under
                        // UrlConfig.baseDir and shared from there; every other case shares the
                        // saved poster at sharePicPath.
                        if (coverUrl.contains("data:image")) {
                            String filePath = UrlConfig.baseDir + "shareimg-" + System.currentTimeMillis() + ".png";
                            // Everything up to the first comma is the data URI header and is
                            // dropped; if there is no comma, the whole string goes to the decoder.
                            int start = coverUrl.indexOf(",", 0);
                            if (start >= 0) {
                                coverUrl = coverUrl.substring(start + 1, coverUrl.length());
                            }
                            // Base64.decode throws IllegalArgumentException on bad input; the
                            // catch below then swallows it, and the popup stays open.
                            byte[] decode = Base64.decode(coverUrl, Base64.DEFAULT);
                            FileOutputStream out = new FileOutputStream(filePath);
                            out.write(decode);
                            out.close();
                            ShareDialog.Builder builder = new ShareDialog.Builder(activity);
                            builder.setShareTitle(name);
                            builder.setShareText(subtitle);
                            builder.setImagePath(filePath);
                            // The image entry passes tag "2" and the link entry passes "4";
                            // ShareDialog decides what each tag means.
                            builder.setShareTag("2");
                            builder.setShareUrl(url);
                            builder.build().show();
                        } else {
                            ShareDialog.Builder builder = new ShareDialog.Builder(activity);
                            builder.setShareTitle(name);
                            builder.setShareText(subtitle);
                            builder.setImagePath(sharePicPath);
                            builder.setShareTag("2");
                            builder.setShareUrl(url);
                            builder.build().show();
                        }
                    } else {
                        ShareDialog.Builder builder = new ShareDialog.Builder(activity);
                        builder.setShareTitle(name);
                        builder.setShareText(subtitle);
                        builder.setImagePath(sharePicPath);
                        builder.setShareTag("2");
                        builder.setShareUrl(url);
                        builder.build().show();
                    }
                    // Reached only after the dialog has been shown, so a failed write or decode
                    // leaves the popup open.
                    sharePopup.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //分享链接
        sharePopup.findViewById(R.id.ll_share_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareData == null) {
                    return;
                }
                String title = shareData.getName() + "主题的设计模板";
                String subtitle = shareData.getSubtitle();
                // This is a copy of shareUrl, so the appended parameters never change the field.
                String url = shareUrl;
                if (StringUtils.isEmptyOrNull(subtitle)) {
                    subtitle = "云帆智能设计";
                }
                String coverUrl = shareData.getCoverUrl();
                if (!StringUtils.isEmptyOrNull(coverUrl)) {
                    // Any cover without "http" anywhere in it is treated as a relative path and
                    // prefixed with UrlConfig.httpUrl.
                    if (!coverUrl.contains("http")) {
                        coverUrl = UrlConfig.httpUrl + coverUrl;
                    }
                    // A link share also carries the absolute cover URL as shareLogo, and the same
                    // URL is passed as the dialog's image path.
                    url += "&shareTitle=" + Uri.encode(title) + "&shareContent=" + Uri.encode(subtitle) + "&shareLogo=" + Uri.encode(coverUrl);
                    ShareDialog.Builder builder = new ShareDialog.Builder(activity);
                    builder.setShareTitle(title);
                    builder.setShareText(subtitle);
                    builder.setImagePath(coverUrl);
                    builder.setShareTag("4");
                    builder.setShareUrl(url);
                    builder.build().show();
                } else {
                    // With no cover, the fallback icon is share_icon.png at the external storage
                    // root. If storage is not mounted, no dialog appears, but the popup is still
                    // dismissed.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        File file = new File(Environment.getExternalStorageDirectory(), "share_icon.png");
                        String picPath = file.getAbsolutePath();
                        url += "&shareTitle=" + Uri.encode(title) + "&shareContent=" + Uri.encode(subtitle);
                        ShareDialog.Builder builder = new ShareDialog.Builder(activity);
                        builder.setShareTitle(title);
                        builder.setShareText(subtitle);
                        builder.setImagePath(picPath);
                        builder.setShareTag("4");
                        builder.setShareUrl(url);
                        builder.build().show();
                    }
                }
                sharePopup.dismiss();
            }
        });
    }

    //初始化控件
    private void initRecyclerView() {
        // Two vertical columns; the setOrientation call below repeats the orientation already
        // given here.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        searchContentRecyclerview.setLayoutManager(layoutManager);
        adapter = new ThemeListAdapter(R.layout.fragment_template);
        searchContentRecyclerview.setAdapter(adapter);
        searchContentRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Whenever the scroll state changes, the span assignments are invalidated, so the
                // next layout recomputes which column each item sits in. This works together with
                // GAP_HANDLING_NONE set above.
                layoutManager.invalidateSpanAssignments();
            }
        });
        //刷新
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // A refresh always reloads from page 1; without a themeId it only shows the empty
                // view.
                if (!StringUtils.isEmptyOrNull(themeId)) {
                    loadTemplates(themeId);
                } else {
                    llNodata.setVisibility(View.VISIBLE);
                }

                // Finishing is timed with a delay (2000 ms here, 1000 ms for load-more) and is not
                // tied to when the request completes.
                refreshLayout.finishRefresh(2000);
            }

            @Override
            public void onLoadMore(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                if (!StringUtils.isEmptyOrNull(themeId)) {
                    loadMoreTemplates(themeId);
                }
                refreshLayout.finishLoadMore(1000);
            }
        });
    }

    //设置刷新headers
    private void initRefreshHeader() {
        // The header must already be attached to mRefreshLayout, which happens through view
        // binding, before this runs.
        refreshHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        refreshHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        refreshHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        // Keeps the arrow image's drawable; if it is a LayerDrawable, the first layer is kept
        // instead.
        headerDrawable = ((ImageView) refreshHeader.findViewById(InternalClassics.ID_IMAGE_ARROW)).getDrawable();
        if (headerDrawable instanceof LayerDrawable) {
            headerDrawable = ((LayerDrawable) headerDrawable).getDrawable(0);
        }
    }


    /**
     * Called by ThemeListAct_ViewBinding for the back and share images only.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_share:
                // The share popup is not opened here; it appears only after the poster has been
                // fetched, drawn and saved.
                generateShareImage(themeId);
                break;
        }
    }

    //加载模板数据
    private void loadTemplates(String themeId) {
        if (llNodata.getVisibility() == View.VISIBLE) {
            llNodata.setVisibility(View.GONE);
        }
        // Resetting to 1 makes this request fetch the first page; appendTemplates(true, ...) then
        // replaces the list, and pageNumber becomes 2.
        pageNumber = 1;
        VpRequestParams requestParams = new Xsbparams();
        requestParams.put("token", SpUtils.getString(activity, "token"));
        requestParams.put("pageNumber", pageNumber);
        requestParams.put("pageSize", 20);
        requestParams.put("themeId", themeId);
        ZbApiClient.getApi().getTemplatePage(requestParams.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<TemplateBean>(activity, false) {
                    @Override
                    public void onNext(TemplateBean templateBean) {
                        String returnCode = templateBean.getReturnCode();
                        List<TemplateBean.RecordsBean> records = templateBean.getRecords();
                        // With "1000", the empty view appears only for a non-null empty list; a
                        // null list replaces the data, but the empty view stays hidden. Any other
                        // code still replaces the list with whatever records came back and shows
                        // the empty view.
                        if ("1000".equals(returnCode)) {
                            appendTemplates(true, records);
                            if (records != null && records.size() == 0) {
                                llNodata.setVisibility(View.VISIBLE);
                            }
                        } else {
                            appendTemplates(true, records);
                            llNodata.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtils.showStyledToast("亲，网络不给力，请稍后重试~");
                        // A failed refresh clears the list through setNewData(null) and shows the
                        // empty view.
                        appendTemplates(true, null);
                        llNodata.setVisibility(View.VISIBLE);
                    }
                });

    }

    @Override
    public void initData() {
        // Precondition: the activity must be started with extras, because getExtras() returns null
        // otherwise and this line would throw.
        themeId = getIntent().getExtras().getString("themeId");
        themeName = getIntent().getExtras().getString("themeName");
        shareUrl = getIntent().getExtras().getString("url");
        tvTitle.setText(themeName);
        //初始化刷新header
        initRefreshHeader();
        //设置分享
        initSharePopup();
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_theme_list_layout;
    }

    @Override
    public void initViews() {
        initRecyclerView();

        // Must come after initRecyclerView, because autoRefresh fires the onRefresh listener
        // registered there, which loads page 1.
        mRefreshLayout.autoRefresh();
    }

    //加载更多模板数据
    private void loadMoreTemplates(String themeId) {
        // Unlike loadTemplates, this does not reset pageNumber; it requests whatever page the
        // previous reply left.
        VpRequestParams requestParams = new Xsbparams();
        requestParams.put("token", SpUtils.getString(activity, "token"));
        requestParams.put("pageNumber", pageNumber);
        requestParams.put("pageSize", 20);
        requestParams.put("themeId", themeId);
        ZbApiClient.getApi().getTemplatePage(requestParams.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<TemplateBean>(activity, false) {
                    @Override
                    public void onNext(TemplateBean templateBean) {
                        if (templateBean != null) {
                            List<TemplateBean.RecordsBean> records = templateBean.getRecords();
                            String returnCode = templateBean.getReturnCode();
                            if ("1000".equals(returnCode)) {
                                // The "no more data" toast appears for an empty "1000" reply and
                                // for any other return code. In both cases appendTemplates still
                                // advances pageNumber: an empty page 3 leaves 4, so the next
                                // load-more asks for page 4.
                                if (records != null && records.size() <= 0) {
                                    showToast("没有更多数据了~");
                                }
                            } else {
                                showToast("没有更多数据了~");
                            }
                            appendTemplates(false, records);
                            if (records != null && records.size() > 0) {
                                llNodata.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // A failed load-more keeps the loaded list and the page counter.
                        ToastUtils.showStyledToast("亲，网络不给力，请稍后重试~");
                        // The empty view is shown only if nothing at all has been loaded.
                        if (adapter.getData().isEmpty()) {
                            llNodata.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Every reply goes through here, so pageNumber is incremented even for an empty or null list.
     * With isClear, the adapter data is replaced by list as-is, even when it is empty or null;
     * otherwise, only a non-empty list is appended.
     */
    private void appendTemplates(boolean isClear, List list) {
        pageNumber++;
        int len = list == null ? 0 : list.size();
        if (isClear) {
            adapter.setNewData(list);
        } else if (len > 0) {
            adapter.addData(list);
        }
    }

    //生成并分享二维码图片
    private void generateShareImage(String bindId) {
        VpRequestParams requestParams = new Xsbparams();
        requestParams.put("token", SpUtils.getString(activity, "token"));
        requestParams.put("id", bindId);
        // bindId is the themeId; the reply fills shareData, which both popup entries depend on.
        ZbApiClient.getApi().getThemeById(requestParams.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<ShareTemplBean>(activity, false) {
                    @Override
                    public void onNext(ShareTemplBean shareTemplBean) {
                        //请求成功
                        if ("1000".equals(shareTemplBean.getReturnCode())) {
                            shareData = shareTemplBean.getDataInfo();
                            // The poster is inflated with no parent and never attached to a
                            // window, so it has no size until layoutAndMeasureView measures and
                            // lays it out by hand.
                            View rootView = View.inflate(activity, R.layout.share_img_layout, null);
                            FrameLayout container = rootView.findViewById(R.id.ll_share_view);
                            ImageView qrCodeIv = rootView.findViewById(R.id.img_code);
                            ImageView coverImg = rootView.findViewById(R.id.img_cover);
                            String coverUrl = shareData.getCoverUrl();
                            // With no cover, the container shows share_theme_bg; otherwise Picasso
                            // loads the absolute cover URL into coverImg, with the same image as
                            // placeholder and error fallback.
                            if (StringUtils.isEmptyOrNull(coverUrl)) {
                                container.setBackgroundResource(R.mipmap.share_theme_bg);
                            } else {
                                if (!coverUrl.contains("http")) {
                                    coverUrl = UrlConfig.httpUrl + coverUrl;
                                }
                                com.squareup.picasso.RequestCreator creator = Picasso.with(activity).load(coverUrl);
                                creator.error(R.mipmap.share_theme_bg);
                                creator.placeholder(R.mipmap.share_theme_bg);
                                creator.into(coverImg);
                            }

                            String qrContent = shareUrl;
                            // The Handler binds to the main looper, because onNext runs on the
                            // main thread. The QR code and the snapshot run once, 1000 ms later,
                            // so a cover that Picasso delivers after that point is not in the
                            // saved PNG.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap logo = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.zaoban_icon);
                                    // The QR code encodes shareUrl unchanged, drawn at 500 px,
                                    // with zaoban_icon as the centre logo.
                                    createQrBitmap(activity, qrContent, 500, logo, qrCodeIv, container);
                                }
                            }, 1000);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // A failed theme fetch is left to ProgressSubscriber; no poster is built,
                        // and shareData keeps its old value.
                        super.onError(t);
                    }
                });
    }

    /**
     * 动态生成二维码
     *
     * @param context  上下文
     * @param url      需要生成的地址
     * @param qrSize   二维码大小
     * @param logo     二维码中心的logo
     * @param imageIv  图片展示imageView
     * @param rootView 根容器
     * @return 二维码图片，生成失败时为null
     */
    private Bitmap createQrBitmap(Context context, String url, int qrSize, Bitmap logo, ImageView imageIv, FrameLayout rootView) {
        try {
            // With qrSize 500, qrScale becomes 50, and the logo window spans 2 * 50 = 100 px
            // around the centre.
            qrScale = qrSize / 10;
            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
            //设置字符编码
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //设置将容错级别为H
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

            //生成二维码矩阵信息
            com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, qrSize, qrSize, hst);

            //中心Logo处理
            Bitmap srcBitmap = Bitmap.createScaledBitmap(logo, qrSize, qrSize, true);
            // QRCodeWriter pads the code with white margin to fill the requested size, so for 500
            // the matrix is 500 x 500 and the centre is (250, 250).
            int srcWidth = matrix.getWidth();
            int srcHeight = matrix.getHeight();
            int centerWidth = srcWidth / 2;
            int centerHeight = srcHeight / 2;
            Matrix matrics = new Matrix();
            // The logo, already scaled to qrSize square, is shrunk to 2 * qrScale square: 500 /
            // 500 * 100 gives 100 x 100 px.
            matrics.setScale(((float) (qrScale * 2)) / srcBitmap.getWidth(),
                    ((float) (qrScale * 2)) / srcBitmap.getHeight());
            srcBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(),
                    matrics, false);

            //找到像素点
            int[] pixels = new int[qrSize * qrSize];
            for (int y = 0; y < qrSize; y++) {
                for (int x = 0; x < qrSize; x++) {
                    // The bounds are strict, so for 500, x and y run from 201 to 299. The logo is
                    // sampled from 1 to 99: x = 201 reads logo column 201 - 250 + 50 = 1.
                    if (x > centerWidth - qrScale && x < centerWidth + qrScale &&
                            y > centerHeight - qrScale && y < centerHeight + qrScale) {
                        //因为图中二维码片正好在中心区域,只需要给这一块区域赋值就ok了
                        pixels[y * srcWidth + x] = srcBitmap.getPixel(x - centerWidth + qrScale, y - centerHeight + qrScale);
                    } else {
                        if (matrix.get(x, y)) {
                            // Dark modules get 0xFF111111. Dark modules inside three 115 px corner
                            // squares (top-left, bottom-left and top-right, but not bottom-right)
                            // are recoloured to 0xFFF92736.
                            pixels[y * qrSize + x] = 0xFF111111;
                            if (x < 115 && (y < 115 || y >= qrSize - 115)
                                    || (y < 115 && x >= qrSize - 115)) {
                                pixels[y * qrSize + x] = 0xFFF92736;
                            }
                        } else {
                            // Light modules, including the quiet margin, become opaque white.
                            pixels[y * qrSize + x] = 0xffffffff;
                        }
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(qrSize, qrSize, Bitmap.Config.ARGB_8888);
            // The stride is qrSize because pixels holds qrSize rows of qrSize values each.
            bitmap.setPixels(pixels, 0, qrSize, 0, 0, qrSize, qrSize);

            //生成二维码图像
            imageIv.setImageBitmap(bitmap);
            layoutAndMeasureView(context, rootView, DensityUtils.dp2px(context, 270), DensityUtils.dp2px(context, 500), sharePopup);
            // This return value is not read by the Handler caller; the useful effects are the
            // ImageView update and the saved poster.
            return bitmap;
        } catch (WriterException e) {
            // An encoding failure skips the layout and save steps, so no popup opens and
            // sharePicPath keeps its previous value.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 布局并测量View
     *
     * @param context    上下文
     * @param rootView   要布局的View
     * @param imgW       宽度
     * @param imgH       高度
     * @param sharePopup 分享弹窗
     */
    private void layoutAndMeasureView(Context context, View rootView, int imgW, int imgH, EasyPopup sharePopup) {
        // Measuring uses an exact width and a height of at most 10000 px, then the second layout
        // applies the measured size. captureView sizes its bitmap from getWidth/getHeight, so it
        // depends on this final layout.
        rootView.layout(0, 0, imgW, imgH);
        rootView.measure(View.MeasureSpec.makeMeasureSpec(imgW, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
        rootView.layout(0, 0, rootView.getMeasuredWidth(), rootView.getMeasuredHeight());

        saveViewAsPng(context, rootView);
    }

    /**
     * 把view变成png图像
     *
     * @param context      上下文
     * @param view         要保存成图像的view
     */
    private void saveViewAsPng(Context context, View view) {
        // The drawing-cache settings are released again by destroyDrawingCache at the end of this
        // method.
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        view.setDrawingCacheBackgroundColor(Color.WHITE);

        // 把一个View转换成图片
        Bitmap bitmap = captureView(view);
        FileOutputStream fos;
        try {
            File file;
            // Without mounted external storage, the thrown exception is caught below, so nothing
            // is saved, sharePicPath is unchanged and the popup stays closed.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                file = new File(context.getExternalCacheDir(), "zbimg");
            } else {
                throw new Exception("创建文件失败!");
            }

            if (!file.exists()) {
                file.mkdir();
            }

            // Named by the current time in milliseconds, so each share writes a new file in zbimg.
            File tempPicPath = new File(file, Calendar.getInstance().getTimeInMillis() + ".png");
            fos = new FileOutputStream(tempPicPath);
            // The path is recorded and the popup opened before the PNG is written. Both run on the
            // main thread, so a tap on the popup is handled only after the file has been written
            // and closed.
            sharePicPath = tempPicPath.getAbsolutePath();
            // A popup that is already showing is left as it is and not shown a second time.
            if (sharePopup != null && !sharePopup.isShowing()) {
                sharePopup.showAtAnchorView(popStarVIew, 3, 4, 0, 0);
            }
            // The quality value 90 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        view.destroyDrawingCache();
    }

    /**
     * The view must already be laid out; a zero width or height makes Bitmap.createBitmap throw
     * IllegalArgumentException.
     */
    private static Bitmap captureView(View view) {
        int width = view.getWidth();
        int height = view.getHeight();

        //创建和控件大小相同的位图
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        //和控件关联起来
        Canvas canvas = new Canvas(bitmap);

        //绘制
        canvas.drawColor(Color.WHITE);

        //设置控件的范围
        view.layout(0, 0, width, height);

        //把View显示在Canvas上
        view.draw(canvas);

        // The caller owns the returned bitmap; here it is only compressed to the file and never
        // recycled.
        return bitmap;
    }

}
