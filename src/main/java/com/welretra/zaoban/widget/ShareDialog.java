/*
 * Collects share content and display options in Builder, copies them into an instance on build(),
 * and shows a full-screen share sheet with four platform icons. show() first settles which image
 * path to share. It then wires each icon to a new ShareHelper filled with the same title, text,
 * image, URL and tag, which shares to Wechat, WechatMoments, QQ or QZone before the sheet closes.
 * Only the QQ and QZone targets also receive the title and text set through showWithTitleAndText.
 * The reachability check blocks the calling thread while its request runs.
 */
package com.welretra.zaoban.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.welretra.zaoban.R;
import com.welretra.zaoban.jsbridge.CallBackFunction;
import com.welretra.zaoban.listener.OnSingleClickListener;
import com.welretra.zaoban.uitl.ShareHelper;
import com.welretra.zaoban.uitl.StringUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * 分享弹窗
 */
public class ShareDialog {
    private Context context;
    /**
     * Passed to ShareHelper as content together with shareText, imagePath, shareUrl and shareTag.
     */
    private String shareTitle;
    private String shareText;
    /**
     * show() may replace this with iconUrl or a fallback file path, and the replacement persists
     * for later show() calls.
     */
    private String imagePath;
    private String shareUrl;
    private String iconUrl;
    private String shareTag;
    /**
     * Passed to ShareHelper.setSuccessMessage when non-empty.
     */
    private String imageUrl;
    /**
     * Set only by showWithTitleAndText and read only by the QQ and QZone handlers; both stay null
     * after a plain show().
     */
    private String title, text;
    private boolean showTitle;
    private boolean showCancel;
    private boolean useIconUrl;
    private CallBackFunction callback;
    /**
     * Passed to ShareHelper as its setShowToast flag.
     */
    private boolean callbackEnabled;


    /**
     * Copies every Builder field, so later Builder changes do not affect this dialog.
     */
    private ShareDialog(Builder builder) {

        this.context = builder.context;
        this.shareTitle = builder.shareTitle;
        this.shareText = builder.shareText;
        this.imagePath = builder.imagePath;
        this.shareUrl = builder.shareUrl;
        this.showTitle = builder.showTitle;
        this.showCancel = builder.showCancel;
        this.useIconUrl = builder.useIconUrl;
        this.callbackEnabled = builder.callbackEnabled;
        this.iconUrl = builder.iconUrl;
        this.callback = builder.callback;
        this.imageUrl = builder.imageUrl;
        this.shareTag = builder.shareTag;
    }

    /**
     * The title and text are stored before show() so the QQ and QZone click handlers can read
     * them.
     */
    public void showWithTitleAndText(String title, String text) {
        this.title = title;
        this.text = text;
        show();
    }

    /**
     * 显示分享框弹出框
     */
    public void show() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_share_new, null);
        TextView TvTopTitle = view.findViewById(R.id.tvTopTitle);
        TextView TvBottomCancle = view.findViewById(R.id.tvBottomCancle);
        ImageView imageViewwx = view.findViewById(R.id.img_wx);
        ImageView imageViewwxmon = view.findViewById(R.id.img_wxmon);
        ImageView imageViewqq = view.findViewById(R.id.img_qq);
        ImageView imageViewqqzone = view.findViewById(R.id.img_qqzone);
        // INVISIBLE, unlike GONE, keeps the view's space, so hiding the title or cancel text does
        // not shift the layout.
        if (showTitle) {
            TvTopTitle.setVisibility(View.VISIBLE);
        } else {
            TvTopTitle.setVisibility(View.INVISIBLE);
        }
        if (showCancel) {
            TvBottomCancle.setVisibility(View.VISIBLE);
        } else {
            TvBottomCancle.setVisibility(View.INVISIBLE);
        }
        // The && order keeps the network check from running for empty paths or existing files.
        // Example: a missing "/sdcard/a.png" is not a valid URL, so the check returns false, and
        // with storage mounted the path becomes share_icon.png in the external storage root.
        if (useIconUrl && !StringUtils.isEmptyOrNull(iconUrl)) { //如果url不为空，选择url，不选择imagePath
            imagePath = iconUrl;
        } else if (!StringUtils.isEmptyOrNull(imagePath) && !new File(imagePath).exists() && !isUrlReachable(imagePath) && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { //如果imagePath不为空，链接不可用的条件下开启本地分享存在此图片icon
            imagePath = new File(Environment.getExternalStorageDirectory(), "share_icon.png").getAbsolutePath();
        }
        final AlertDialog dialog = builder.setView(view).create();
        dialog.setCanceledOnTouchOutside(true);
        // The root view fills the window, so a tap anywhere not handled by a child closes the
        // sheet.
        view.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
            }
        });
        //点击微信
        imageViewwx.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Each tap builds a new ShareHelper with identical content; the four handlers
                // differ only in the platform name and in whether title and text are passed.
                ShareHelper shareHelper = new ShareHelper(context);
                shareHelper.setShareContent(shareTitle, shareText, imagePath, shareUrl, shareTag);
                if (callback != null)
                    shareHelper.setCallback(callback);
                if (!StringUtils.isEmptyOrNull(imageUrl))
                    shareHelper.setSuccessMessage(imageUrl);
                shareHelper.setShowToast(callbackEnabled);
                // The Wechat targets use sharePlatform, while the QQ targets use shareByPlatform
                // with title and text.
                shareHelper.sharePlatform(Wechat.NAME);
                // The sheet closes as soon as the share call returns.
                dialog.dismiss();
            }
        });
        //点击微信朋友圈
        imageViewwxmon.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ShareHelper shareHelper = new ShareHelper(context);
                shareHelper.setShareContent(shareTitle, shareText, imagePath, shareUrl, shareTag);
                if (callback != null)
                    shareHelper.setCallback(callback);
                if (!StringUtils.isEmptyOrNull(imageUrl))
                    shareHelper.setSuccessMessage(imageUrl);
                shareHelper.setShowToast(callbackEnabled);
                shareHelper.sharePlatform(WechatMoments.NAME);
                dialog.dismiss();
            }
        });
        //点击qq
        imageViewqq.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ShareHelper shareHelper = new ShareHelper(context);
                shareHelper.setShareContent(shareTitle, shareText, imagePath, shareUrl, shareTag);
                if (callback != null)
                    shareHelper.setCallback(callback);
                if (!StringUtils.isEmptyOrNull(imageUrl))
                    shareHelper.setSuccessMessage(imageUrl);
                shareHelper.setShowToast(callbackEnabled);
                // The title and text are null here unless showWithTitleAndText was used.
                shareHelper.shareByPlatform(QQ.NAME, title, text);
                dialog.dismiss();
            }
        });
        //点击qq空间
        imageViewqqzone.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ShareHelper shareHelper = new ShareHelper(context);
                shareHelper.setShareContent(shareTitle, shareText, imagePath, shareUrl, shareTag);
                if (callback != null)
                    shareHelper.setCallback(callback);
                if (!StringUtils.isEmptyOrNull(imageUrl))
                    shareHelper.setSuccessMessage(imageUrl);
                shareHelper.setShowToast(callbackEnabled);
                shareHelper.shareByPlatform(QZone.NAME, title, text);
                dialog.dismiss();
            }
        });
        //点击取消
        TvBottomCancle.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
            }
        });
        // After show(), the window gets a transparent background and MATCH_PARENT size, so the
        // inflated layout alone decides what is visible.
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * 分享内容，网络链接测试，true能访问，false不能访问
     *
     * @param url 链接
     */
    public boolean isUrlReachable(final String url) {
        // Opens a connection and reads on a thread of its own, as Android refuses network access
        // on the main thread; the caller still blocks until the request completes or fails. Any
        // exception, including a malformed URL, returns false.
        FutureTask<Boolean> request = new FutureTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                URLConnection connection = (new URL(url)).openConnection();
                InputStream connstream = connection.getInputStream();
                String testurl = connection.getURL().toString();
                if (url.equalsIgnoreCase(testurl))
                    connstream.close();
                // True means getInputStream succeeded; an unreachable host or a failing request
                // throws instead, and the caller then gets false.
                return true;
            }
        });
        // Each call starts its own thread for the request.
        new Thread(request).start();
        try {
            // get() rethrows any failure from call() wrapped in an ExecutionException, which the
            // catch turns into false.
            return request.get();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Unset strings stay null and flags stay false; build() may be called more than once, each
     * time copying the current values into a new ShareDialog.
     */
    public static class Builder {

        private Context context;
        private String shareTitle;
        private String shareText;
        private String imagePath;
        private String shareUrl;
        private String iconUrl;
        private boolean showTitle;
        private boolean showCancel;
        private boolean useIconUrl;
        private String imageUrl;
        private String shareTag;
        private boolean callbackEnabled;
        private CallBackFunction callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setShowCancel(boolean show) {
            showCancel = show;
            return this;
        }

        public Builder setShareText(String text) {
            shareText = text;
            return this;
        }

        public Builder setImagePath(String path) {
            imagePath = path;
            return this;
        }

        public Builder setShareUrl(String url) {
            shareUrl = url;
            return this;
        }

        public Builder setIconUrl(String url) {
            iconUrl = url;
            return this;
        }

        public Builder setShareTag(String tag) {
            shareTag = tag;
            return this;
        }

        public Builder setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        /**
         * Chooses between a visible and an invisible top title.
         */
        public Builder setShowTitle(boolean show) {
            showTitle = show;
            return this;
        }

        public Builder setCallbackEnabled(boolean enabled) {
            this.callbackEnabled = enabled;
            return this;
        }

        /**
         * Lets a non-empty iconUrl replace imagePath when show() runs.
         */
        public Builder setUseIconUrl(boolean show) {
            this.useIconUrl = show;
            return this;
        }

        public ShareDialog build() {
            ShareDialog dialog = new ShareDialog(this);
            return dialog;
        }

    }
}
