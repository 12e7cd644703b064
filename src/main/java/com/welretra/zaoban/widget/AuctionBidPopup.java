/*
 * Shows an auction bid panel in a full-width popup and builds the share card used to invite
 * friends. The constructor fills the panel from one product record and starts a once-a-second
 * countdown. It checks a typed bid against the current price and the min/max raise before handing
 * it to the callback. The invite button sends a request whose subscriber opens a share dialog.
 * That dialog calls generateQrCode, which draws the QR image, lays out the card view and saves it
 * as a PNG, leaving its path in savedImagePath for the share listeners.
 */
package com.welretra.zaoban.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.AuctionProductByIdBean;
import com.welretra.zaoban.listener.AuctionBidCallback;
import com.welretra.zaoban.listener.OnSingleClickListener;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.uitl.DensityUtils;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.uitl.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AuctionBidPopup extends PopupWindow {

    /**
     * Drives the countdown. It stays null when the product has no end time, which is why both
     * dismiss paths check it.
     */
    private Handler refreshHandler;
    /**
     * Path of the most recently saved share card. saveViewAsImage writes it and the QQ and WeChat
     * share listeners read it. It is null until a save has opened its file.
     */
    static String savedImagePath;

    /**
     * str and stonesStr are the user's two balances, which are shown summed. layoutId must supply
     * every view id looked up below, and the inflated view becomes the popup's content at the end.
     */
    public AuctionBidPopup(Activity activity, final String str, final String stonesStr, int layoutId, final AuctionProductByIdBean.DataInfoBean dataInfoBean, final AuctionBidCallback auctionBidCallback) {
        final View showView = LayoutInflater.from(activity).inflate(layoutId, null);
        final EditText et_press_price = showView.findViewById(R.id.et_press_price);
        final String maxPrice = dataInfoBean.getMaxAuctionPrice();
        final String minPrice = dataInfoBean.getMinAuctionPrice();
        // The hint names the maximum raise only when maxPrice parses to a positive value. An
        // empty, zero or negative maxPrice falls back to the at-least-one hint. A non-empty
        // maxPrice must be numeric, because it is parsed here.
        if (StringUtils.isEmptyOrNull(maxPrice)) {
            et_press_price.setHint("输入竞拍价格(最少加1颗)");
        } else {
            if (Float.parseFloat(maxPrice) > 0) {
                float price = Float.parseFloat(maxPrice);
                et_press_price.setHint("输入价格" + "(最多加价" + maxPrice + "晶石" + ")");
            } else {
                et_press_price.setHint("输入竞拍价格(最少加1颗)");
            }
        }
        final TextView btn = showView.findViewById(R.id.tv_btn);
        final TextView tv_time = showView.findViewById(R.id.tv_time);
        final TextView tv_product_name = showView.findViewById(R.id.tv_product_name);
        final TextView tv_price = showView.findViewById(R.id.tv_price);
        final TextView tv_total_count = showView.findViewById(R.id.tv_total_count);
        final TextView tv_leftStone = showView.findViewById(R.id.tv_leftStone);
        final TextView tv_info = showView.findViewById(R.id.tv_info_auction);
        // The info line repeats stonesStr exactly as given rather than a reformatted number.
        if (!StringUtils.isEmptyOrNull(stonesStr)) {
            float stones = Float.parseFloat(stonesStr);
            tv_info.setText("优先使用" + stonesStr + "个“竞拍晶石”（仅作为竞拍用）");
        }
        final String endTime = dataInfoBean.getEndTime();
        if (!StringUtils.isEmptyOrNull(endTime)) {
            // Self-reposting tick: each message redraws the countdown and queues the next one a
            // second later. The loop stops only when dismiss clears the queue. The no-arg
            // Handler binds to the constructing thread's looper, so construct on the main thread.
            refreshHandler = new Handler() {
                @Override
                public void handleMessage(final Message msg) {
                    super.handleMessage(msg);
                    updateCountdown(dataInfoBean.getEndTime(), tv_time);
                    sendEmptyMessageDelayed(0, 1000);

                }
            };
            refreshHandler.sendEmptyMessage(0);
        }
        final String price = dataInfoBean.getTransactionPrice();
        if (!StringUtils.isEmptyOrNull(price)) {
            float priceF = Float.parseFloat(price);
            tv_price.setText(price);
        }
        tv_product_name.setText(dataInfoBean.getName());
        // The balance line adds the two balances as floats and prints the float, so "12" and "3"
        // show as 15.0. This needs stonesStr to be numeric as well.
        if (!StringUtils.isEmptyOrNull(str)) {
            float num = Float.parseFloat(str);
            float stoneNum = Float.parseFloat(stonesStr);
            float totalNum = num + stoneNum;
            String totalNumStr = String.valueOf(totalNum);
            tv_leftStone.setText("您当前剩余晶石 " + totalNumStr);
        }
        if (!StringUtils.isEmptyOrNull(dataInfoBean.getTotalCount())) {
            tv_total_count.setText("总参与次数 " + dataInfoBean.getTotalCount());
        }
        final RoundImageView mImgProduction = showView.findViewById(R.id.img_prodcut);
        if (StringUtils.isEmptyOrNull(dataInfoBean.getIconUrl())) {
            mImgProduction.setImageResource(R.mipmap.img_squre_placeholder);
        } else {
            String iconUrl = dataInfoBean.getIconUrl();
            // A relative icon path gets UrlConfig.httpUrl in front, while any URL containing
            // "http" anywhere is used as is. Picasso shows the placeholder while loading and if
            // the load fails.
            if (!iconUrl.contains("http")) {
                iconUrl = UrlConfig.httpUrl + iconUrl;
            }
            RequestCreator creator = Picasso.with(activity).load(iconUrl);
            creator.error(R.mipmap.img_squre_placeholder);
            creator.placeholder(R.mipmap.img_squre_placeholder);
            creator.into(mImgProduction);
        }
        // Only restyles the bid button: grey text while the field is empty, white text on the
        // active background otherwise. It never disables the button, so the click handler repeats
        // the empty check.
        et_press_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                String edStr = s.toString();
                if (StringUtils.isEmptyOrNull(edStr)) {
                    btn.setBackgroundResource(R.drawable.shape_auction_img_bottom_bg5);
                    btn.setTextColor(Color.parseColor("#999999"));
                } else {
                    btn.setBackgroundResource(R.drawable.shape_auction_img_bottom_bg);
                    btn.setTextColor(Color.parseColor("#ffffff"));
                }


            }

        });
        // Fetches the share reward and, through AuctionShareSubscriber, opens the share dialog
        // with this product's icon.
        showView.findViewById(R.id.ll_invite_friend).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(final View v) {
                requestShareGold(activity, dataInfoBean.getIconUrl());
            }
        });
        showView.findViewById(R.id.tv_btn).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(final View v) {
                // With price empty or input empty the click does nothing. Otherwise a non-empty
                // minPrice or maxPrice is parsed, so it must be numeric here.
                final String str_price = et_press_price.getText().toString().trim();
                if (!StringUtils.isEmptyOrNull(price)) {
                    float priceF = Float.parseFloat(price);
                    if (!StringUtils.isEmptyOrNull(str_price)) {
                        float userPrice = Float.parseFloat(str_price);

                        // Raises are measured from the current price. With price 100, minPrice 5
                        // and maxPrice 50, a bid of 103 fails here (raise 3 < 5), 160 fails the
                        // max check (raise 60 > 50), and 120 passes.
                        if (!StringUtils.isEmptyOrNull(minPrice) && Float.parseFloat(minPrice) > 0) {
                            if (userPrice - priceF < Float.parseFloat(minPrice)) {
                                float minPriceF = Float.parseFloat(minPrice);
                                ToastUtils.showStyledToast("最低加价" + minPrice + "晶石");
                                return;
                            }
                        } else if (userPrice - priceF < 0) {
                            ToastUtils.showStyledToast("最低出价应大于或等于当前价");
                            return;
                        }
                        // A missing or non-positive maxPrice leaves the raise unbounded above.
                        if (!StringUtils.isEmptyOrNull(maxPrice) && Float.parseFloat(maxPrice) > 0) {
                            if (userPrice - priceF > Float.parseFloat(maxPrice)) {
                                float maxPriceF = Float.parseFloat(maxPrice);
                                ToastUtils.showStyledToast("最多加价" + maxPrice + "晶石");
                                return;
                            }
                        }

                        // The callback gets the trimmed text rather than the parsed float, plus
                        // this popup so it can close it. Closing through dismiss also stops the
                        // countdown.
                        auctionBidCallback.onBid(str_price, dataInfoBean.getId(), AuctionBidPopup.this);
                    }
                }

            }
        });
        showView.findViewById(R.id.img_close).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(final View v) {
                dismissPopup();
            }
        });
        // Taps outside the popup window do not close it. Closing is left to the close icon and the
        // touch rule below.
        setOutsideTouchable(false);
        showView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                View view = showView.findViewById(R.id.rl_auction);

                int top = view.getTop();
                int y = (int) event.getY();
                // A touch that ends with its y less than the top of rl_auction closes the popup.
                // Touches that end lower down do nothing.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismissPopup();
                    }
                }
                // Returning true consumes every touch on the root view, including down and move
                // events.
                return true;
            }
        });
        setContentView(showView);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // Focusable so the EditText inside the popup can take keyboard input.
        setFocusable(true);
        // Translucent black fill drawn behind the content.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.take_photo_anim);
    }

    /**
     * Clears pending countdown ticks before dismissing; dismiss() clears them as well.
     */
    private void dismissPopup() {
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }
        AuctionBidPopup.this.dismiss();
    }

    /**
     * Every dismissal passes through here, including one made by the bid callback or by
     * PopupWindow itself, so the countdown stops with the popup.
     */
    @Override
    public void dismiss() {
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }
        super.dismiss();
    }

    /**
     * Sends the stored token on the io scheduler and delivers the reply on the main thread. There
     * the subscriber builds the share dialog, with no progress indicator shown.
     */
    private void requestShareGold(final Activity activity, final String iconUrl) {
        VpRequestParams params = new Xsbparams();
        String token = SpUtils.getString(activity, "token");
        params.put("token", token);
        ZbApiClient.getApi().getAuctionShareGold(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AuctionShareSubscriber(AuctionBidPopup.this, activity, false, iconUrl, activity));
    }

    /**
     * Recomputes the remaining time from the wall clock on each tick rather than counting down a
     * stored value, so a late tick still shows the right time. endTime must match yyyy-MM-dd
     * HH:mm:ss.
     */
    private void updateCountdown(final String endTime, final TextView tv_time) {
        // Formatting the current time and parsing it back drops its milliseconds, so diff is
        // always a whole number of seconds.
        SimpleDateFormat timeformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Long time = System.currentTimeMillis();
        String currentData = timeformat.format(new Date(time));
        Date endDate = null;
        Date currentDate = null;
        try {
            endDate = timeformat.parse(endTime);
            currentDate = timeformat.parse(currentData);
            //这样得到的差值是毫秒级别
            long diff = endDate.getTime() - currentDate.getTime();
            // Example: a diff of 90061000 ms gives days 1, hours (90061000 - 86400000) / 3600000 =
            // 1, minutes 61000 / 60000 = 1 and second 61000 % 60000 / 1000 = 1. It is shown as
            // 剩余时间01天:01:01:01.
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
            long second = Math.round((float) (diff % (1000 * 60)) / 1000);
            // Each part below 10 gets a leading zero. Negative parts occur only when diff is
            // negative, and then the ended branch is taken, so their padded text is never shown.
            String daysStr = "";
            if (days >= 10) {
                daysStr = String.valueOf(days);
            } else {
                daysStr = String.valueOf("0" + days);
            }
            String hoursStr = "";
            if (hours >= 10) {
                hoursStr = String.valueOf(hours);
            } else {
                hoursStr = String.valueOf("0" + hours);
            }
            String minutesStr = "";

            if (minutes >= 10) {
                minutesStr = String.valueOf(minutes);
            } else {
                minutesStr = String.valueOf("0" + minutes);
            }
            String secondStr = "";
            if (second >= 10) {
                secondStr = String.valueOf(second);
            } else {
                secondStr = String.valueOf("0" + second);
            }
            // Once the end time is reached or passed, every part is zero or negative and the ended
            // text shows. The loop keeps ticking and rewrites the same text.
            if (days <= 0 && hours <= 0 && minutes <= 0 && second <= 0) {
                tv_time.setText("倒计时结束");
            } else if (days <= 0) {
                tv_time.setText("剩余时间" + hoursStr + ":" + minutesStr + ":" + secondStr);
            } else {
                tv_time.setText("剩余时间" + daysStr + "天" + ":" + hoursStr + ":" + minutesStr + ":" + secondStr);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * 利用zxing生成自定义样式二维码图片
     */
    public static Bitmap generateQrCode(Context context, String content, int widthAndHeight, Bitmap logoBitmap, ImageView imageView, LinearLayout linearLayout) {

        // Encodes content as a square UTF-8 QR code at the highest error-correction level. Only a
        // non-null logoBitmap triggers the logo, the ImageView update and the card save. A
        // WriterException returns null with none of these side effects.
        try {
            // 创建二维码所需信息的集合
            Map<EncodeHintType, Object> hintMap = new HashMap<>();
            // 指定编码方式
            hintMap.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 指定纠错等级,纠错级别（L 7%、M 15%、Q 25%、H 30%）
            hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

            // 二维码编码器
            com.google.zxing.qrcode.QRCodeWriter writer = new com.google.zxing.qrcode.QRCodeWriter();
            // 生成二维码矩阵信息,参数分别是字符串内容、条形码格式、生成图片宽、生成图片高、二维码的一些格式
            BitMatrix encode = writer.encode(content, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hintMap);
            // 定义数组长度为矩阵高度*矩阵宽度，用于记录矩阵中像素信息
            int[] pixels = new int[widthAndHeight * widthAndHeight];
            // Row-major copy of the matrix: module (x, y) goes to index y * size + x, opaque black
            // when set and opaque white otherwise.
            for (int y = 0; y < widthAndHeight; y++) {
                for (int x = 0; x < widthAndHeight; x++) {
                    if (encode.get(x, y)) {
                        // 记录黑块信息
                        pixels[y * widthAndHeight + x] = 0xff000000;
                    } else {
                        pixels[y * widthAndHeight + x] = 0xffffffff;
                    }
                }
            }

            // 生成二维码图片的格式
            Bitmap bitmap = Bitmap.createBitmap(widthAndHeight, widthAndHeight, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthAndHeight, 0, 0, widthAndHeight, widthAndHeight);
            // context must be an Activity here because of the cast below. The ImageView is updated
            // before the card is measured, so the saved image carries the new code.
            if (logoBitmap != null) {
                bitmap = overlayLogo(bitmap, logoBitmap);
                imageView.setImageBitmap(bitmap);
                DisplayMetrics dm = new DisplayMetrics();
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screenWidth = dm.widthPixels;
                int screenHeight = dm.heightPixels;

                // Lays out the card at 270 dp wide and saves it. The bitmap returned to the caller
                // is the logo-marked code, not the card.
                measureAndSaveView(context, linearLayout, DensityUtils.dp2px(context, 270), DensityUtils.dp2px(context, 465));
            }
            return bitmap;
        } catch (
                WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 把图片绘制显示在二维码中心位置
     *
     * @param two_code 二维码
     * @param logoBitmap LOGO
     * @return Bitmap
     */
    private static Bitmap overlayLogo(final Bitmap two_code, final Bitmap logoBitmap) {
        Bitmap result = null;
        // A missing or zero-sized code returns null, and a missing or zero-sized logo returns the
        // code unchanged.
        if (two_code == null) {
            return null;
        }
        if (logoBitmap == null) {
            return two_code;
        }
        int view_width = two_code.getWidth();
        int view_height = two_code.getHeight();
        int logo_width = logoBitmap.getWidth();
        int logo_height = logoBitmap.getHeight();
        if (view_width == 0 || view_height == 0) {
            return null;
        }
        if (logo_width == 0 || logo_height == 0) {
            return two_code;
        }
        // Scales the logo to one fifth of the code's width, keeping its aspect. For a 200 px code
        // and a 100 px logo the factor is 0.4; drawn at (50, 50) in the canvas scaled around (100,
        // 100), it lands at 80..120, centred and 40 px wide.
        float scaleFactor = view_width * 1.0f / 5 / logo_width;
        try {
            result = Bitmap.createBitmap(view_width, view_height,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(two_code, 0, 0, null);
            canvas.scale(scaleFactor, scaleFactor, view_width / 2, view_height / 2);
            canvas.drawBitmap(logoBitmap, (view_width - logo_width) / 2,
                    (view_height - logo_height) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            // Any failure while drawing also yields null, which the caller then puts into its
            // ImageView.
            result = null;
            e.getStackTrace();
        }
        return result;
    }

    /**
     * Renders the view onto a white bitmap and writes it as a PNG in a zbimg folder under the
     * app's external cache dir. Unmounted storage or a file that cannot be opened is only printed,
     * and savedImagePath keeps its earlier value.
     */
    private static void saveViewAsImage(Context context, View v) {

        v.setDrawingCacheEnabled(true);
        v.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        v.setDrawingCacheBackgroundColor(Color.WHITE);
        Bitmap bitmap = viewToBitmap(v);

        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File file = new File(context.getExternalCacheDir(), "zbimg");
                if (!file.exists()) {
                    file.mkdir();
                }
                Calendar cal = Calendar.getInstance();
                long timeMillis = cal.getTimeInMillis();
                // The name comes from the current millisecond, so each save adds a new file rather
                // than replacing the last one.
                File picture = new File(file, timeMillis + ".png");
                FileOutputStream fos = new FileOutputStream(picture);
                try {
                    savedImagePath = picture.getAbsolutePath();
                    // PNG is lossless, so the quality value has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }

            } else {
                // Caught just below, so the caller never sees this error.
                throw new Exception("创建文件失败!");
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }
        v.destroyDrawingCache();
    }

    /**
     * Draws the view at its current size over a white fill, so transparent areas come out white.
     * It needs the view to have a non-zero size, which measureAndSaveView lays out just before.
     */
    private static Bitmap viewToBitmap(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        v.layout(0, 0, w, h);
        v.draw(c);
        return bmp;
    }


    /**
     * Forces a layout on a view its window may not have laid out yet, then saves it. The width is
     * fixed, while the height argument sizes only the first layout pass. The final height comes
     * from the measured content, capped at 10000 px.
     */
    private static void measureAndSaveView(Context context, View view, int width, int height) {
        view.layout(0, 0, width, height);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width,
                View.MeasureSpec.EXACTLY);

        // 高度下设为10000，也就是至少一开始能保证一个很大的值，然后实际高度又重新计算测量过，所以没有关系
        int heightSpec = View.MeasureSpec.makeMeasureSpec(10000,
                View.MeasureSpec.AT_MOST);

        view.measure(widthSpec, heightSpec);

        // 传入距离左边距离，顶边距离，已经测量过的宽和高来设置该View的大小
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        saveViewAsImage(context, view);

    }

}
