/*
 * Shows one of the user's own works, received as a serialized record in the launching intent, and
 * offers delete, template detail, save-to-album and share actions on it. initData reads the record
 * into a field, loads its preview into the center image, and shows the detail row only when the
 * record has a template id. Clicks reach onViewClicked through the listeners attached in
 * HistoryWorksDetailAct_ViewBinding, and every branch except back works from that same record.
 * Delete confirms in a dialog and calls the API off the main thread. Save downloads the preview
 * with Picasso and writes it through saveBitmap. Share hands the preview and a share link to
 * ShareDialog.
 */
package com.welretra.zaoban.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.BaseBean;
import com.welretra.zaoban.bean.UserHistoryWorksBean;
import com.welretra.zaoban.common.AppUtil;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.ui.base.TransStatusBarActivity;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.uitl.ToastUtils;
import com.welretra.zaoban.widget.LoadingDialogManager;
import com.welretra.zaoban.widget.ShareDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 我的作品详情
 */

public class HistoryWorksDetailAct extends TransStatusBarActivity {

    /**
     * Assigned, along with rlDetail, by the HistoryWorksDetailAct_ViewBinding constructor;
     * initData needs both to be set.
     */
    ImageView imgCenter;
    RelativeLayout rlDetail;
    /**
     * Set once in initData from the "data" extra; the click branches read its id, template id and
     * preview URL.
     */
    private UserHistoryWorksBean.RecordsBean record;
    /**
     * Picasso holds a Target only weakly, so keeping it in this field stops it from being
     * collected before onBitmapLoaded or onBitmapFailed runs.
     */
    private Target saveTarget;

    @Override
    public void initViews() {

    }

    /**
     * Shows the loading dialog and posts the "token" preference and the work id as the request
     * body. The request runs on the io scheduler and its result is delivered on the main thread.
     * The dialog is dismissed in both onNext and onError.
     */
    private void deleteWork(String id) {
        LoadingDialogManager.getInstance().show(activity);

        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(HistoryWorksDetailAct.this, "token"));
        params.put("worksId", id);

        ZbApiClient.getApi()
                .deleteWork(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<BaseBean>(HistoryWorksDetailAct.this, false) {
                    @Override
                    public void onNext(BaseBean bean) {
                        LoadingDialogManager.getInstance().dismiss();
                        if (bean != null) {
                            // Only a return code equal to "1000" shows the success toast and
                            // closes the page. Any other code, or a null bean, just hides the
                            // loading dialog and leaves the page open with no message.
                            if ("1000".equals(bean.getReturnCode())) {
                                showToast("删除成功");
                                finish();
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // ProgressSubscriber's own error handling runs first, then the dialog is
                        // hidden and the network toast is shown.
                        super.onError(e);
                        LoadingDialogManager.getInstance().dismiss();
                        ToastUtils.showStyledToast("亲，网络不给力，请稍后重试~");
                    }
                });
    }

    @Override
    public void initData() {
        // The caller must put a serializable RecordsBean under the key "data".
        record = (UserHistoryWorksBean.RecordsBean) getIntent().getExtras().getSerializable("data");
        if (record != null) {
            String imgUrl = record.getPreviewUrl();

            // Hides the detail row for records without a template id, so the rl_detail branch is
            // only reachable for works built from a template.
            if (!StringUtils.isEmptyOrNull(record.getTemplateId())) {
                rlDetail.setVisibility(View.VISIBLE);
            } else {
                rlDetail.setVisibility(View.GONE);
            }

            // For example, a preview value of "/a.png" becomes UrlConfig.httpUrl + "/a.png". A
            // value containing "http" anywhere is used unchanged.
            if (!StringUtils.isEmptyOrNull(imgUrl)) {
                // relative preview paths are resolved against the image host
                if (!imgUrl.contains("http")) {
                    imgUrl = UrlConfig.httpUrl + imgUrl;
                }
                Picasso.with(activity).load(imgUrl).into(imgCenter);
            }
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.act_history_works_detail_layout;
    }


    /**
     * Dispatches on the clicked view's id; the binding class routes the detail, back, save, share
     * and delete views here.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.img_back:
                finish();
                break;


            case R.id.rl_delete:
                // The confirm dialog is only offered when the record has a non-empty id; otherwise
                // the click does nothing.
                if (!StringUtils.isEmptyOrNull(record.getId())) {
                    //删除
                    View contentView = View.inflate(activity, R.layout.dialog_delet_work, null);
                    final Dialog dialog = com.dou361.dialogui.DialogUIUtils.showCustomAlert(activity, contentView, Gravity.CENTER, true, false).show();
                    contentView.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            com.dou361.dialogui.DialogUIUtils.dismiss(dialog);
                        }
                    });
                    contentView.findViewById(R.id.tv_sure).setOnClickListener(new View
                            .OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            com.dou361.dialogui.DialogUIUtils.dismiss(dialog);

                            // The dialog is dismissed before deleting; deleteWork shows its own
                            // loading dialog and finishes the activity on success.
                            deleteWork(record.getId());

                        }
                    });
                }

                break;

            case R.id.rl_detail:
                // With no record, tempId stays empty and the URL ends in "templateId=&from=2".
                String tempId = "";
                if (record != null) {
                    tempId = record.getTemplateId();
                }
                // Uses the "anothertoken" preference rather than the "token" that deleteWork
                // sends, for example h5BaseUrl + "/seller?token=T&templateId=5&from=2".
                String finalUrl = UrlConfig.h5BaseUrl + "/seller?" + "token=" + SpUtils
                        .getString(activity, "anothertoken") + "&templateId=" + tempId + "&from=2";
                activity.startActivity(new Intent(activity, WebJsViewActivity.class).putExtra("url", finalUrl));

                break;
            case R.id.rl_save:
                //保存
                String imgUrl1 = record.getPreviewUrl();

                if (!StringUtils.isEmptyOrNull(imgUrl1)) {
                    // Dismissed later either in onBitmapFailed or inside saveBitmap once the file
                    // write finishes or fails.
                    LoadingDialogManager.getInstance().show(activity);
                    if (!imgUrl1.contains("http")) {
                        imgUrl1 = UrlConfig.httpUrl + imgUrl1;
                    }
                    final String finalImgUrl1 = imgUrl1;
                    Picasso.with(activity).load(finalImgUrl1).into(saveTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bm, Picasso.LoadedFrom from) {
                            // saveBitmap handles its own write errors; anything else it throws,
                            // such as from saveToAlbum, is only printed here.
                            try {
                                saveBitmap(bm);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            LoadingDialogManager.getInstance().dismiss();
                            showToast("保存失败");
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    });

                }

                break;
            case R.id.rl_share:

                String imgUrl = record.getPreviewUrl();

                if (!StringUtils.isEmptyOrNull(imgUrl)) {
                    if (!imgUrl.contains("http")) {
                        imgUrl = UrlConfig.httpUrl + imgUrl;
                    }

                    // The share link points at h5Url rather than the h5BaseUrl used by the detail
                    // branch, and it carries only the work id.
                    String toUrl = UrlConfig.h5Url + "/wxShare?" + "worksId=" + record.getId();
                    ShareDialog.Builder builder = new ShareDialog.Builder(activity);
                    builder.setShareText("快速作图小工具，设计师作品分享平台");
                    builder.setImagePath(imgUrl);
                    builder.setShareTag("2");
                    builder.setShareUrl(toUrl);
                    builder.build().show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Writes the bitmap to <external cache>/zbimg/<currentTimeMillis>.png, then hands that file to
     * AppUtil.saveToAlbum. Two saves in the same millisecond would share a name.
     */
    private void saveBitmap(Bitmap b) {
        File tmpFile = new File(activity.getExternalCacheDir(), "zbimg");
        if (!tmpFile.exists()) {
            tmpFile.mkdir();
        }

        String fileName = System.currentTimeMillis() + ".png";
        final File img = new File(tmpFile, fileName);
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(img);
            // PNG is lossless, so Android ignores the quality value of 100 here.
            b.compress(Bitmap.CompressFormat.PNG, 100, fout);
            fout.flush();
            fout.close();

            // The success toast appears once the file is written, before the image is handed to
            // the album at the end.
            LoadingDialogManager.getInstance().dismiss();
            showToast("保存成功");
        } catch (Exception e) {
            e.printStackTrace();
            LoadingDialogManager.getInstance().dismiss();
            showToast("保存失败");
            // Returning here skips saveToAlbum when the file could not be written.
            return;
        } finally {
            // A second close on a FileOutputStream has no effect, so this only matters when
            // compress or flush threw before the close in the try block.
            if (fout != null) {
                try {
                    fout.close();
                } catch (Exception ignored) {
                }
            }
        }

        AppUtil.saveToAlbum(activity, img, img.getName());

    }
}
