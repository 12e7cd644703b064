/*
 * Shows a finished banner image loaded from a file path passed in the intent, and offers follow-up
 * actions on it: saving it to the album, copying a link to its template, opening a web page from
 * the preview, publishing and sharing the work, or returning home. initData reads every extra into
 * fields, and the click handler and the network callbacks work from those fields later. Publishing
 * is a two-step chain: requestShareInfo fetches a reward value, and only a success code there
 * calls publishWork, whose success opens the share dialog. A one-time watermark guide popup is
 * anchored to the preview after a delay and dismissed in onDestroy if it is still showing.
 */
package com.welretra.zaoban.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.squareup.picasso.Picasso;
import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.ShareQuickWorksBean;
import com.welretra.zaoban.bean.WorkPublishBean;
import com.welretra.zaoban.common.AppUtil;
import com.welretra.zaoban.listener.SimpleCallback;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.ui.base.TransStatusBarActivity;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.uitl.ToastUtils;
import com.welretra.zaoban.widget.LoadingDialogManager;
import com.welretra.zaoban.widget.PsdDialog;
import com.welretra.zaoban.widget.ShareDialog;
import com.zyyoona7.popup.EasyPopup;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class BannerPublishActivity extends TransStatusBarActivity {
    /**
     * Set by BannerPublishActivity_ViewBinding, which also makes both views clickable.
     */
    ImageView img_prewpic;
    RelativeLayout rlPsd;

    private String hasPsd;
    private String imgSharePath;
    /**
     * Defaults to true, which initData keeps when the intent lacks the extra; it gates the
     * preview's web link and the watermark guide.
     */
    private boolean hasCode = true;
    private String worksId;
    private String templateId;
    private String productName;
    /**
     * Kept so onDestroy can dismiss the guide popup if it is still on screen.
     */
    private EasyPopup watermarkPopup;

    private void showWatermarkGuide() {
        final EasyPopup popup;
        // Outside touches and focus can close the popup, the background is not dimmed, and the
        // dismiss listener does nothing.
        popup = EasyPopup.create().setContentView(activity, R.layout.home_watermark_guide_layout)
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                })
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(false).apply();
        watermarkPopup = popup;
        // The popup can only be anchored once the preview is attached to a window
        if(img_prewpic.getWindowToken()==null){
            img_prewpic.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (v.getWindowToken() != null) {
                        popup.showAtAnchorView(img_prewpic, 2, 4, -10, 0);
                        // Removing the listener once the popup shows keeps a later re-attach of
                        // the preview from showing it a second time.
                        v.removeOnAttachStateChangeListener(this);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {

                }
            });
        }else{
            popup.showAtAnchorView(img_prewpic, 2, 4, -10, 0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The same page name is passed to onPageStart and onPageEnd so Baidu Mobile Stats pairs
        // them into one page visit.
        StatService.onPageEnd(this, "一键banner发布页面");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "一键banner发布页面");
    }

    @Override
    protected void onDestroy() {
        // A popup still showing when the activity goes away would outlive its window, so it is
        // closed before the base teardown.
        if (watermarkPopup != null && watermarkPopup.isShowing()) {
            watermarkPopup.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.banner_publish_layout;

    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_prewpic:
                // The preview opens the web page only when hasCode is true, and the URL carries
                // the token stored under anothertoken.
                if(hasCode) {
                    activity.startActivity(new Intent(activity, WebJsViewActivity.class)
                            .putExtra("url", UrlConfig.h5Url + "/transCenter/main?token=" + SpUtils.getString(activity, "anothertoken") + "&from=2"));
                }
                break;
            case R.id.imgback:
                finish();
                break;
            case R.id.rl_psd:
                ClipboardManager cm=(ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The template link is copied before the dialog opens, so it is already on the
                // clipboard while the dialog is shown.
                cm.setPrimaryClip(ClipData.newPlainText("text", UrlConfig.httpUrl + "zaoban/pc/#/goods?templateId=" + templateId));
                PsdDialog.showDialog(activity, true, new SimpleCallback() {
                    @Override
                    public void onCallback() {

                    }
                });
                break;
            case R.id.rl_publis:
                // With no works id nothing is sent; otherwise the tap is counted and the
                // share-info request starts the publish chain.
                if (!StringUtils.isEmptyOrNull(worksId)) {
                    HashMap<String, String> map = new HashMap<>();
                    StatService.onEvent(activity, "launch_0007", "去分享", 1, map);
                    requestShareInfo(worksId);
                }
                break;
            case R.id.rl_save:
                HashMap<String, String> map2 = new HashMap<>();
                StatService.onEvent(activity, "launch_0008", "保存到相册", 1, map2);
                // Saves the same file that initData loaded into the preview, keeping its file
                // name.
                File imgShareFile = new File(imgSharePath);
                AppUtil.saveToAlbum(activity, imgShareFile, imgShareFile.getName());
                showToast("已保存至相册");
                break;
            case R.id.tv_lauch:
                HashMap<String, String> map3 = new HashMap<>();
                StatService.onEvent(activity, "launch_0009", "一键-回到首页", 1, map3);
                EventBus.getDefault().post("event_home");
                Intent intent = new Intent(this, HomeAct.class);
                // With CLEAR_TOP, if HomeAct already exists in the task, every activity above it,
                // this page included, is finished.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;

        }
    }


    @Override
    public void initViews() {
        if(hasCode){
            // After a 2 second delay the guide is shown once, and the stored flag is set right
            // after showing, so later visits skip it while that value stays saved.
            img_prewpic.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!SpUtils.getBoolean(activity, "isshowwatermarkguide_banner") ) {
                        showWatermarkGuide();
                        SpUtils.putBoolean(activity,"isshowwatermarkguide_banner",true);
                    }
                }
            }, 2 * 1000);
        }
    }

    @Override
    public void initData() {
        if (getIntent() != null) {
            hasPsd = getIntent().getStringExtra("hasPsd");
            imgSharePath = getIntent().getStringExtra("imgShare");
            // getBooleanExtra falls back to true, so a missing extra behaves like having a code.
            hasCode = getIntent().getBooleanExtra("hasCode", true);
            worksId = getIntent().getStringExtra("worksId");
            templateId = getIntent().getStringExtra("templateId");
            productName = getIntent().getStringExtra("name");
            hasCode = getIntent().getBooleanExtra("hasCode", true);


            // The preview is loaded only for a non-empty path to an existing file; otherwise the
            // image keeps its layout default.
            if (!StringUtils.isEmptyOrNull(imgSharePath)) {
                File shareFile = new File(imgSharePath);
                if (shareFile.exists()) {
                    Picasso.with(getBaseContext()).load(shareFile).into(img_prewpic);
                }
            }

            if (!StringUtils.isEmptyOrNull(hasPsd)) {
                // A hasPsd of "0" hides the template row and any other non-empty value shows it,
                // while null or empty leaves its visibility as laid out.
                if ("0".equals(hasPsd)) {
                    rlPsd.setVisibility(View.GONE);
                } else {
                    rlPsd.setVisibility(View.VISIBLE);
                }
            }


        }
    }

    /**
     * Sends the work name and id with the user token; the reward value is not sent and is only
     * shown in the share dialog text.
     */
    private void publishWork(final String workName, String worksId, final String createValue) {
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity, "token"));
        params.put("name", workName);
        params.put("worksId", worksId);


        ZbApiClient.getApi()
                .publishWork(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<WorkPublishBean>(this, true) {
                    @Override
                    public void onNext(WorkPublishBean workPublishBean) {
                        // The loading dialog is closed before the code is checked, so it also
                        // closes on a failure code or a null reply.
                        LoadingDialogManager.getInstance().dismiss();
                        if (null != workPublishBean && null != workPublishBean.getReturnCode()) {
                            // Only return code 1000 counts as success; any other code shows a
                            // failure toast, while a null reply or null code shows nothing.
                            if ("1000".equals(workPublishBean.getReturnCode())) {
                                if (!hasCode) {
                                    // The share dialog uses the local image path as its icon and
                                    // shows the reward amount from the share-info call.
                                    ShareDialog.Builder builder = new ShareDialog.Builder(activity);
                                    builder.setUseIconUrl(true);
                                    builder.setIconUrl(imgSharePath);
                                    builder.setShareTag("2");
                                    builder.setShowTitle(true);
                                    builder.setShowCancel(true);
                                    builder.setImageUrl("分享成功奖励" + createValue + "创造力");
                                    builder.setCallbackEnabled(true);
                                    builder.build().show();
                                } else {
                                    ShareDialog.Builder builder = new ShareDialog.Builder(activity);
                                    builder.setUseIconUrl(true);
                                    builder.setIconUrl(imgSharePath);
                                    builder.setShareTag("2");
                                    builder.setShowTitle(true);
                                    builder.setShowCancel(true);
                                    builder.setImageUrl("分享成功奖励" + createValue + "创造力");
                                    builder.setCallbackEnabled(true);
                                    builder.build().show();
                                }

                            } else {
                                ToastUtils.showStyledToast("发布失败");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.showStyledToast("发布失败");
                        LoadingDialogManager.getInstance().dismiss();
                    }
                });
    }

    /**
     * First step of publishing: asks the server about sharing this work and, on return code 1000,
     * passes its create value on to publishWork with the name from the intent.
     */
    private void requestShareInfo(final String worksId) {
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity, "token"));
        params.put("worksId", worksId);

        ZbApiClient.getApi().shareQuickWorks(
                params.createRequestBody()
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<ShareQuickWorksBean>(this, true) {
                    @Override
                    public void onNext(ShareQuickWorksBean shareWorksInfo) {
                        // A null reply, a null code or any code other than 1000 ends the chain
                        // silently, with no toast.
                        if (null != shareWorksInfo && null != shareWorksInfo.getReturnCode()) {
                            if ("1000".equals(shareWorksInfo.getReturnCode())) {
                                String createValue = shareWorksInfo.getDataInfo().getCreateValue();
                                publishWork(productName, worksId, createValue);



                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ee) {
                        super.onError(ee);

                    }
                });
    }

}
