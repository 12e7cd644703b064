/*
 * Shows a poster image whose local path arrives as an intent extra, and offers share, save to the
 * photo album, copy of a template link, return home and back. initData reads the extras into
 * fields; initViews may show a one-time watermark guide popup after a delay, depending on hasCode.
 * A share click calls sharePublish; its "1000" response supplies createValue to publishWork, whose
 * own "1000" response opens a ShareDialog with the poster path. hasCode starts as true, so
 * initViews sees the extra only if initData has already read it.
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
import com.welretra.zaoban.common.AppUtil;
import com.welretra.zaoban.bean.ShareQuickWorksBean;
import com.welretra.zaoban.bean.WorkPublishBean;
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

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class LogoPublishActivity extends TransStatusBarActivity {


    ImageView img_prewpic;
    RelativeLayout rlPsd;
    /**
     * Local file path from the "imgShare" extra; it is used for the preview, the album save and
     * the share dialog.
     */
    private String shareImagePath;
    private String worksId;
    private String templateId;
    private String workName;
    /**
     * From the "hasPsd" extra: "0" hides rlPsd, any other non-empty value shows it, and a null or
     * empty value leaves the layout's visibility as it is.
     */
    private String hasPsdFlag;
    private boolean hasCode=true;
    /**
     * Kept only so that onDestroy can dismiss the guide if it is still on screen.
     */
    private EasyPopup watermarkPopup;
    @Override
    public int getLayoutId() {
        return R.layout.logo_publish_layout;
    }

    /**
     * Builds the guide popup; it dismisses on an outside touch and does not dim the background.
     */
    private void showWatermarkGuide(){
        final EasyPopup popup = EasyPopup.create();
        popup.setContentView(activity, R.layout.home_watermark_guide_layout);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        popup.setFocusAndOutsideEnable(true);
        popup.setBackgroundDimEnable(false);
        popup.apply();
        watermarkPopup = popup;
        // A PopupWindow cannot be shown against a view that has no window token yet, so an
        // unattached preview defers the show until it is attached to a window.
        if (img_prewpic.getWindowToken() != null){
            popup.showAtAnchorView(img_prewpic, 2, 4, -10, 0);
        }else {
            img_prewpic.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // 当Window Token可用时进行popup的显示
                    if (v.getWindowToken() != null) {
                        // Uses the same anchor and offset arguments as the immediate path, so the
                        // popup is placed the same way in both cases.
                        popup.showAtAnchorView(img_prewpic, 2, 4, -10, 0);
                        // Removing the listener after the first show stops a later re-attach from
                        // showing the guide again.
                        v.removeOnAttachStateChangeListener(this);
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
        StatService.onPageEnd(this,"一键海报发布页面");
    }
    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this,"一键海报发布页面");
    }
    @Override
    protected void onDestroy() {
        // Dismisses the popup before super.onDestroy so it is not left attached to a window that
        // is going away.
        if (watermarkPopup != null && watermarkPopup.isShowing()) {
            watermarkPopup.dismiss();
        }
        super.onDestroy();
    }

    public void onViewClicked(View view) {
        switch (view.getId()){
            case R.id.img_prewpic:
                // The web page opens only when hasCode is true; it receives the URL-encoded token
                // stored under "anothertoken".
                if (hasCode){
                    activity.startActivity(new Intent(activity,WebJsViewActivity.class).putExtra("url",UrlConfig.h5Url+"/transCenter/main?token="+SpUtils.getString(activity,"anothertoken")+"&from=2"));
                }
                break;
            case R.id.rl_share:
                // A missing or empty worksId makes the share button do nothing, not even the stat
                // event.
                if (!StringUtils.isEmptyOrNull(worksId)){
                    HashMap<String, String> hashMap =new HashMap<>();
                    StatService.onEvent(activity, "launch_0007", "去分享", 1, hashMap);
                    sharePublish(worksId);
                }
                break;
            case R.id.rl_save:
                HashMap<String, String> hashMap =new HashMap<>();
                StatService.onEvent(activity, "launch_0008", "保存到相册", 1, hashMap);
                // shareImagePath is used without a null check here, unlike in initData; the toast
                // follows the save call unconditionally.
                File file = new File(shareImagePath);
                AppUtil.saveToAlbum(activity,file,file.getName());
                showToast("已保存至相册");
                break;
            case R.id.rl_psd:
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies a link built from httpUrl and templateId to the clipboard, then shows
                // PsdDialog with a callback that does nothing.
                clipboardManager.setPrimaryClip(ClipData.newPlainText("text",UrlConfig.httpUrl+"zaoban/pc/#/goods?templateId="+templateId));
                PsdDialog.showDialog(activity, true, new SimpleCallback() {
                    @Override
                    public void onCallback() {
                    }
                });
                break;
            case R.id.tv_lauch:
                HashMap<String, String> hashMap2 =new HashMap<>();
                StatService.onEvent(activity, "launch_0009", "一键-回到首页", 1, hashMap2);
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing HomeAct in this task to the front and
                // closes the activities above it; the EventBus post notifies any "event_home"
                // subscriber.
                EventBus.getDefault().post("event_home");
                Intent intent = new Intent(this, HomeAct.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.imgback:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void initViews() {
        if (hasCode){
            // The guide is scheduled 2000 ms after initViews runs, and the posted runnable runs on
            // the main thread.
            img_prewpic.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The flag is set only after showWatermarkGuide is called, so the guide
                    // appears once until the stored value is cleared.
                    if(!SpUtils.getBoolean(activity,"isshowwatermarkguide_logo")){
                        showWatermarkGuide();
                        SpUtils.putBoolean(activity,"isshowwatermarkguide_logo",true);
                    }
                }
            },2000);
        }
    }

    @Override
    public void initData() {
        // Each extra that is absent leaves its field null, except hasCode, which falls back to
        // true.
        if(getIntent() != null){
            hasPsdFlag = getIntent().getStringExtra("hasPsd");
            shareImagePath = getIntent().getStringExtra("imgShare");
            hasCode = getIntent().getBooleanExtra("hasCode",true);
            worksId = getIntent().getStringExtra("worksId");//作品id
            templateId = getIntent().getStringExtra("templateId");
            workName = getIntent().getStringExtra("name");
            hasCode = getIntent().getBooleanExtra("hasCode",true);
            if(!StringUtils.isEmptyOrNull(shareImagePath)){
                File imageFile = new File(shareImagePath);
                // The preview is loaded only when the path is non-empty and the file exists;
                // otherwise img_prewpic keeps whatever the layout gave it.
                if(imageFile.exists()){
                    Picasso.with(getBaseContext())
                            .load(imageFile)
                            .into(img_prewpic);
                }
            }
            if (!StringUtils.isEmptyOrNull(hasPsdFlag)){
                if ("0".equals(hasPsdFlag)){
                    rlPsd.setVisibility(View.GONE);
                }else {
                    rlPsd.setVisibility(View.VISIBLE);
                }
            }
        }

    }
    /**
     * 发布作品接口调用
     */
    private void publishWork(String title,String worksId,final String createValue){

        // Called only from sharePublish's "1000" branch; title comes from the "name" extra and
        // createValue comes from that response.
        VpRequestParams params = new Xsbparams();
        params.put("token",SpUtils.getString(activity,"token"));
        params.put("name", title);
        params.put("worksId", worksId);
        ZbApiClient
                .getApi()
                .publishWork(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<WorkPublishBean>(this,true) {
                    @Override
                    public void onNext(WorkPublishBean workPublishBean) {
                        LoadingDialogManager.getInstance().dismiss();
                        if (workPublishBean != null && workPublishBean.getReturnCode() != null) {
                            if ("1000".equals(workPublishBean.getReturnCode())) {
                                if(!hasCode){
                                    // The dialog receives the local poster path, share tag "2" and
                                    // a text built around createValue that is passed through
                                    // setImageUrl.
                                    ShareDialog.Builder builder = new ShareDialog.Builder(activity);
                                    builder.setImagePath(shareImagePath);
                                    builder.setShareTag("2");
                                    builder.setImageUrl("分享成功奖励"+createValue+"创造力");
                                    builder.build().show();
                                }else{
                                    ShareDialog.Builder builder = new ShareDialog.Builder(activity);
                                    builder.setImagePath(shareImagePath);
                                    builder.setShareTag("2");
                                    builder.setImageUrl("分享成功奖励"+createValue+"创造力");
                                    builder.build().show();
                                }
                            } else {
                                // A non-"1000" code shows the failure toast, while a null bean or
                                // a null code shows nothing.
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
     * 分享发布作品接口调用
     */
    private void sharePublish(final String worksId){

        // First step of the share chain: only a "1000" response carrying dataInfo goes on to
        // publishWork, using the workName and worksId fields.
        VpRequestParams params = new Xsbparams();
        params.put("token",SpUtils.getString(activity,"token"));
        params.put("worksId", worksId);
        ZbApiClient
                .getApi()
                .shareQuickWorks(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<ShareQuickWorksBean>(this,true) {
                    @Override
                    public void onNext(ShareQuickWorksBean shareQuickWorksBean) {
                        if (shareQuickWorksBean != null && shareQuickWorksBean.getReturnCode() != null) {
                            if ("1000".equals(shareQuickWorksBean.getReturnCode())) {
                                String createValue = shareQuickWorksBean.getDataInfo().getCreateValue();
                                publishWork(workName,worksId,createValue);

                            }
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        // Unlike publishWork, no toast is shown here, so any feedback on a failed
                        // share request comes only from ProgressSubscriber.
                        super.onError(e);
                    }
                });
    }
}
