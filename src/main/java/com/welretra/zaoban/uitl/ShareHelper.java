/*
 * Shares a web page or an image to WeChat, WeChat Moments, QQ or QZone through ShareSDK and
 * reports the outcome to an optional JS bridge callback. Callers set the callback and toast
 * options, then the content with setShareContent, then call sharePlatform or shareByPlatform.
 * Sharing before setShareContent leaves shareParams null and throws. One listener serves every
 * platform: on success it may toast, it reports a shared video to the server when a video id is
 * set, and it sends a status string to the callback.
 */
package com.welretra.zaoban.uitl;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.tpnet.log.LogUtil;
import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.bean.ShareVideoBean;
import com.welretra.zaoban.jsbridge.CallBackFunction;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class ShareHelper {

    private Context context;
    private CallBackFunction callback;
    private String shareUrl;
    private String imagePath;
    /**
     * Built once per setShareContent and reused by every share call, so URL and image fields set
     * for one platform stay on it for later calls.
     */
    private Platform.ShareParams shareParams;
    /**
     * Either "2" for an image share or "4" for a web page; the private share methods add the link
     * only for "4".
     */
    private String shareType;
    private boolean showToast;
    private String successMessage;
    private String videoId;
    private String videoUserId;

    public ShareHelper(Context context) {
        this.context = context;
    }

    PlatformActionListener  platformListener = new PlatformActionListener () {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            // The success toast is optional, but onError below toasts whatever showToast holds.
            if (showToast) {
                if (!StringUtils.isEmptyOrNull(successMessage)) {
                    ToastUtils.showToast(successMessage);
                } else {
                    ToastUtils.showToast("分享成功");
                }
            }
            // Skipped when videoId is null, empty or contains "null", as judged by StringUtils.
            if (!StringUtils.isEmptyOrNull(videoId)) {
                reportShareVideo(context, videoId, videoUserId);
            }
            if (callback != null) {
                // The status strings are fixed: 1 after success, 0 after an error or a cancel.
                callback.onCallBack("{status:1}");
            }
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            ToastUtils.showToast("分享失败");
            if (callback != null) {
                callback.onCallBack("{status:0}");
            }
        }

        @Override
        public void onCancel(Platform platform, int i) {
            if (callback != null) {
                callback.onCallBack("{status:0}");
            }
        }
    };

    public void sharePlatform(String shareType) {
        // Matched against ShareSDK platform names; any other name shares nothing and the callback
        // never fires, and a null name throws.
        if (shareType.equals(Wechat.NAME)) {
            shareToWechat();
        } else if (shareType.equals(WechatMoments.NAME)) {
            shareToWechatMoments();
        } else if (shareType.equals(QQ.NAME)) {
            shareToQQ();
        } else if (shareType.equals(QZone.NAME)) {
            shareToQZone();
        }
    }

    // 设置分享参数
    public void setShareContent(String title, String description, String imagePath, String shareUrl, String shareType) {
        this.shareUrl = shareUrl;
        this.imagePath = imagePath;
        Platform.ShareParams shareParams = new Platform.ShareParams();
        // Only "2" selects an image share, which sends no title or text; any other value, null
        // included, becomes a web page share.
        if ("2".equals(shareType)) {
            this.shareType= "2";
            shareParams.setShareType(Platform.SHARE_IMAGE);
        } else {
            this.shareType = "4";
            shareParams.setShareType(Platform.SHARE_WEBPAGE);
            shareParams.setTitle(title);
            shareParams.setText(description);
        }
        this.shareParams = shareParams;
    }

    private void shareToWechat() {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(platformListener);
        if ("4".equals(shareType)) {
            // The WeChat platforms take the link through setUrl, while the QQ methods use
            // setTitleUrl.
            shareParams.setUrl(shareUrl);
        }
        if (!StringUtils.isEmptyOrNull(imagePath)) {
            // A path containing "http" is sent as a remote image URL and anything else as a local
            // file path; for example, "/sdcard/a.png" goes to setImagePath.
            if (imagePath.contains("http")) {
                shareParams.setImageUrl(imagePath);
            } else {
                shareParams.setImagePath(imagePath);
            }
        }
        wechat.share(shareParams);
    }

    private void shareToWechatMoments() {
        Platform moments = ShareSDK.getPlatform(WechatMoments.NAME);
        moments.setPlatformActionListener(platformListener);
        if ("4".equals(shareType)) {
            shareParams.setUrl(shareUrl);
        }
        if (!StringUtils.isEmptyOrNull(imagePath)) {
            if (imagePath.contains("http")) {
                shareParams.setImageUrl(imagePath);
            } else {
                shareParams.setImagePath(imagePath);
            }
        }
        moments.share(shareParams);
    }

    private void shareToQQ() {
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(platformListener);
        if ("4".equals(shareType)) {
            shareParams.setTitleUrl(shareUrl);
        }
        if (!StringUtils.isEmptyOrNull(imagePath)) {
            if (imagePath.contains("http")) {
                shareParams.setImageUrl(imagePath);
            } else {
                shareParams.setImagePath(imagePath);
            }
        }
        qq.share(shareParams);
    }

    private void shareToQZone() {
        Platform qZone = ShareSDK.getPlatform(QZone.NAME);
        if ("4".equals(shareType)) {
            shareParams.setTitleUrl(shareUrl);
        }
        if (!StringUtils.isEmptyOrNull(imagePath)) {
            if (imagePath.contains("http")) {
                shareParams.setImageUrl(imagePath);
            } else {
                shareParams.setImagePath(imagePath);
            }
        }
        // Here the listener is attached after the parameters are set, but still before share,
        // which is the call that leads to the callbacks.
        qZone.setPlatformActionListener(platformListener);
        qZone.share(shareParams);
    }

    public void setCallback(CallBackFunction callBackFunction) {
        this.callback = callBackFunction;
    }

    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }

    /**
     * The video ids stored here stay on the helper, so a later share through the same instance
     * also reports that video unless new ids are set.
     */
    public void shareByPlatform(String sharePlatform, String videoId, String videoUserId) {
        this.videoId = videoId;
        this.videoUserId = videoUserId;
        sharePlatform(sharePlatform);
    }

    /**
     * The context argument goes to the subscriber, while the token is read from the helper's own
     * context; a missing token is read as null.
     */
    private void reportShareVideo(Context context, String videoId, String openid) {

        VpRequestParams mVpRequestParams = new Xsbparams();

        mVpRequestParams.put("videoId", videoId);

        mVpRequestParams.put("videoUserId", openid);

        final String token = SpUtils.getString( this.context, "token");
        mVpRequestParams.put("token", token);

        // 接口请求分享
        ZbApiClient.getApi().shareVideo(mVpRequestParams.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<ShareVideoBean>(context, false) {
                    // The server's response is ignored; only failures are logged, after the
                    // subscriber's own error handling.
                    @Override
                    public void onNext(ShareVideoBean shareVideoBean) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogUtil.e("TAG","api-shareVideo: e =" +e.toString());
                    }
                });
    }
}
