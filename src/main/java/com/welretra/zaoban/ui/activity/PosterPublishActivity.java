/*
 * Shows a poster that was just produced by loading the image file named in the intent into a
 * preview, and offers actions on it: open the web page behind the preview, copy the template link,
 * go back home, share, or save to the album. initData copies the intent extras into fields, and
 * the click handler and the network callbacks read those fields later. Sharing is a chain of two
 * requests: requestShareInfo fetches the reward amount for the work, and only a success there
 * calls publishWork, whose own success opens the share dialog with that amount. A guide popup is
 * shown over the preview on the first visit.
 */
package com.welretra.zaoban.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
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
import com.zyyoona7.popup.BasePopup;
import com.zyyoona7.popup.EasyPopup;

import java.io.File;
import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * 一键海报发布页面
 */

public class PosterPublishActivity extends TransStatusBarActivity {

    ImageView img_prewpic;
    RelativeLayout rlPsd;
    /**
     * Raw extra value: "0" hides the material row, any other non-empty value shows it, and null or
     * empty leaves the row as the layout defines it.
     */
    private String hasPsd;
    /**
     * Local file path of the poster from the "imgShare" extra; the preview, the album copy and the
     * share dialog all use it.
     */
    private String imagePath;
    /**
     * Defaults to true when the extra is absent; while true the preview click opens the web page
     * and the guide check is scheduled.
     */
    private boolean hasCode = true;
    private String worksId;
    private String templateId;
    private String shareName;
    /**
     * Kept so onDestroy can dismiss the guide if it is still showing when the activity is
     * destroyed.
     */
    private BasePopup watermarkPopup;

    @Override
    public int getLayoutId() {
        return R.layout.poster_publish_layout;
    }


    /**
     * 显示水印引导弹窗
     */
    private void showWatermarkGuide() {
        final BasePopup popup = EasyPopup.create();
        popup.setContentView(activity, R.layout.home_watermark_guide_layout)
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                })
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(false)
                .apply();
        // Stored before showing, so onDestroy can reach the popup even when it only appears later
        // through the attach listener.
        watermarkPopup = popup;
        // A popup needs the anchor's window token, and there is none before the view is attached,
        // so showing waits for the attach callback in that case.
        if (img_prewpic.getWindowToken() != null) {
            popup.showAtAnchorView(img_prewpic, 2, 4, -10, 0);
        } else {
            img_prewpic.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (v.getWindowToken() != null) {
                        popup.showAtAnchorView(img_prewpic, 2, 4, -10, 0);
                        // The listener removes itself after showing, so it shows the guide at most
                        // once even if the view is detached and attached again.
                        img_prewpic.removeOnAttachStateChangeListener(this);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {

                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "一键海报发布页面");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "一键海报发布页面");
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a popup window from staying tied to a finished activity.
        if (watermarkPopup != null && watermarkPopup.isShowing()) {
            watermarkPopup.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void initViews() {
        if (hasCode) {
            // The check is posted on the preview view and runs 2000 ms later, after the screen has
            // had time to lay out.
            img_prewpic.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //如果第一次进入该页面，就显示水印引导。
                    if (!SpUtils.getBoolean(activity, "isshowwatermarkguide_poster")) {
                        showWatermarkGuide();
                        // The flag is written right after showing, so the guide appears only on
                        // the first visit while the preference is kept.
                        SpUtils.putBoolean(activity, "isshowwatermarkguide_poster", true);
                    }


                }
            }, 2000);
        }

    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imgback:
                finish();
                break;
            case R.id.img_prewpic://跳转到网页页面
                if (hasCode) {
                    // The URL carries the stored "anothertoken" value and from=2; with hasCode
                    // false this case falls through to break and the click does nothing.
                    activity.startActivity(new Intent(activity, WebJsViewActivity.class).putExtra("url", UrlConfig.h5Url + "/transCenter/main?" + "token=" + SpUtils.getString(activity, "anothertoken") + "&from=2" + ""));
                    return;
                }
                break;
            case R.id.rl_psd:
                //复制模板链接
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // The copied text is httpUrl plus a page path that ends with the template id from
                // the intent.
                ClipData shopNo = ClipData.newPlainText("text", UrlConfig.httpUrl + "zaoban/pc/#/goods?templateId=" + templateId);
                cm.setPrimaryClip(shopNo);
                PsdDialog.showDialog(activity, true, new SimpleCallback() {
                    @Override
                    public void onCallback() {

                    }
                });
                break;
            case R.id.tv_lauch://回到首页
                HashMap<String, String> map_hpfhdsyym = new HashMap<>();
                StatService.onEvent(activity, "launch_0009", "一键-回到首页", 1, map_hpfhdsyym);
                // The plain String is itself the event, so only subscribers that take a String
                // parameter receive it.
                EventBus.getDefault().post("event_home");//切换到首页
                Intent intent = new Intent(this, HomeAct.class);
                // FLAG_ACTIVITY_CLEAR_TOP clears the activities stacked above an existing HomeAct
                // instead of putting a new copy on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(intent);
                break;
            case R.id.rl_publis://去分享
                // Without a works id the click does nothing, because both share requests need that
                // id.
                if (!StringUtils.isEmptyOrNull(worksId)) {
                    HashMap<String, String> map_hpfhdshui = new HashMap<>();
                    StatService.onEvent(activity, "launch_0007", "去分享", 1, map_hpfhdshui);
                    requestShareInfo(worksId);
                }
                break;
            case R.id.rl_save://保存到相册
                HashMap<String, String> map_hpfhdslc = new HashMap<>();
                StatService.onEvent(activity, "launch_0008", "保存到相册", 1, map_hpfhdslc);
                // Relies on imagePath having been set from the "imgShare" extra; the album copy
                // keeps the source file's name.
                File file = new File(imagePath);
                String name = file.getName();
                AppUtil.saveToAlbum(activity, file, name);
                showToast("已保存至相册");
                break;
        }
    }

    @Override
    public void initData() {
        if (getIntent() != null) {
            hasPsd = getIntent().getStringExtra("hasPsd");
            imagePath = getIntent().getStringExtra("imgShare");
            hasCode = getIntent().getBooleanExtra("hasCode", true);
            worksId = getIntent().getStringExtra("worksId");
            templateId = getIntent().getStringExtra("templateId");
            shareName = getIntent().getStringExtra("name");
            hasCode = getIntent().getBooleanExtra("hasCode", true);
            // The preview loads only when the path is non-empty and the file exists; otherwise the
            // image view keeps whatever the layout gives it.
            if (!StringUtils.isEmptyOrNull(imagePath)) {
                File file = new File(imagePath);
                if (file.exists()) {
                    Picasso.with(getBaseContext()).load(file).into(img_prewpic);
                }
            }
            if (!StringUtils.isEmptyOrNull(hasPsd)) {
                if ("0".equals(hasPsd)) {
                    //没有可实用的素材
                    rlPsd.setVisibility(View.GONE);
                } else {
                    rlPsd.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * 发布作品
     *
     * @param name 作品题目
     */
    private void publishWork(String name, String worksId, final String createValue) {
        // Sends the stored token with the work's name and id; createValue is not sent and is only
        // used in the dialog text on success.
        VpRequestParams requestParams = new Xsbparams();
        requestParams.put("token", SpUtils.getString(activity, "token"));
        requestParams.put("name", name);
        requestParams.put("worksId", worksId);

        ZbApiClient.getApi().publishWork(requestParams.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<WorkPublishBean>(this, true) {
                    @Override
                    public void onNext(WorkPublishBean bean) {
                        // Dismissed before the null check, so the loading dialog also closes when
                        // the response is empty.
                        LoadingDialogManager.getInstance().dismiss();
                        if (bean == null || bean.getReturnCode() == null)
                            return;
                        if ("1000".equals(bean.getReturnCode())) {//发布成功
                            if (!hasCode) {
                                // The dialog gets the poster path, share tag "2" and a text
                                // holding the reward amount; for example, a createValue of "5"
                                // gives "分享成功奖励5创造力".
                                new ShareDialog.Builder(activity).setImagePath(imagePath).setShareTag("2").setImageUrl("分享成功奖励" + createValue + "创造力").setCallbackEnabled(true).build().show();
                            } else {
                                new ShareDialog.Builder(activity).setImagePath(imagePath).setShareTag("2").setImageUrl("分享成功奖励" + createValue + "创造力").setCallbackEnabled(true).build().show();
                            }

                        } else {//发布失败
                            ToastUtils.showStyledToast("发布失败");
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
     * 分享 先获取分享奖励的创造力
     */
    private void requestShareInfo(final String worksId) {
        // Publishing starts only from this success callback, so an error or a reply other than
        // "1000" ends the chain with no publish and no message shown here.
        VpRequestParams requestParams = new Xsbparams();
        requestParams.put("token", SpUtils.getString(activity, "token"));
        requestParams.put("worksId", worksId);
        ZbApiClient.getApi().shareQuickWorks(requestParams.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<ShareQuickWorksBean>(this, true) {
                    @Override
                    public void onNext(ShareQuickWorksBean shareWorkBean) {
                        if (shareWorkBean != null && shareWorkBean.getReturnCode() != null) {
                            if ("1000".equals(shareWorkBean.getReturnCode())) {//获取成功
                                String createValue = shareWorkBean.getDataInfo().getCreateValue();//分享奖励的创造力
                                // shareName comes from the "name" extra, and createValue passes
                                // straight into the dialog text.
                                publishWork(shareName, worksId, createValue);//发布作品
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
