/*
 * Collects feedback text and submits it, together with the stored token, to submitFeedback. An
 * empty entry is refused with a prompt toast before any request is made. Return code 1000 opens
 * the commit dialog; any other code, a null result or a null code shows a failure toast, and a
 * network error shows the timeout message.
 */
package com.welretra.zaoban.ui.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.FeedBackBean;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.ui.base.TransStatusBarActivity;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.widget.CommitDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ComplainActivity extends TransStatusBarActivity {

    EditText etComplain;

    @Override
    public void initViews() {

    }

    /**
     * etComplain is assigned by ComplainActivity_ViewBinding, so this can run only after binding
     * has taken place.
     */
    @Override
    public void initData() {
        etComplain.setHintTextColor(Color.parseColor("#9b9b9b"));

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_complain;
    }

    /**
     * Receives clicks from both img_back and tv_commit through the view binding and tells them
     * apart by view id. The submit case reads the text once and sends it only when
     * StringUtils.isEmptyOrNull reports it as non-empty.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_commit:
                String feedback = etComplain.getText().toString();
                if (!StringUtils.isEmptyOrNull(feedback)) {
                    submitFeedback(feedback);
                } else {
                    showToast("请输入你的槽点和意见");
                }
                break;
        }
    }

    /**
     * The request runs on the io scheduler, and its callbacks run on the main thread, where they
     * can show the dialog and toasts.
     */
    private void submitFeedback(String feedback) {
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity, "token"));
        params.put("feedback", feedback);
        ZbApiClient.getApi().submitFeedback(params.createRequestBody())
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())   //请求完成后在主线程中执行
                .subscribe(new ProgressSubscriber<FeedBackBean>(activity, true) {
                               @Override
                               public void onNext(FeedBackBean result) {
                                   // A missing result or return code counts as a failure in the
                                   // same way as a code other than 1000.
                                   if (result != null && result.getReturnCode() != null) {
                                       if ("1000".equals(result.getReturnCode())) {
                                           CommitDialog.showCommit(ComplainActivity.this,false);
                                       } else {
                                           ComplainActivity.this.showToast("提交失败");
                                       }
                                   } else {
                                       ComplainActivity.this.showToast("提交失败");
                                   }
                               }

                               @Override
                               public void onError(Throwable e) {
                                   super.onError(e);
                                   ComplainActivity.this.showToast(R.string.common_network_timeout);
                               }
                           }
                );
    }
}
