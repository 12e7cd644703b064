/*
 * Shows a contact screen with the app's version and links to the user agreement and privacy pages.
 * ContactAcitivty_ViewBinding fills tvVersion and routes clicks on the back, agreement and privacy
 * views to onViewClicked, which closes the screen or opens a web page.
 */
package com.welretra.zaoban.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.welretra.zaoban.R;
import com.welretra.zaoban.common.AppUtil;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.ui.base.TransStatusBarActivity;
import com.welretra.zaoban.uitl.SpUtils;

import java.util.HashMap;

/**
 * 联系我
 */
public class ContactAcitivty extends TransStatusBarActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_layout;
    }

    /**
     * Bound from R.id.tv_version by ContactAcitivty_ViewBinding, so it must be bound before
     * initViews runs.
     */
    TextView tvVersion;

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        // A version name of "2.1" is shown as "V2.1".
        tvVersion.setText("V" + AppUtil.getVersionName(activity));
    }


    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_agreement:
                //用户协议
                startActivity(new Intent(activity, WebJsViewActivity.class)
                        .putExtra("url", UrlConfig.h5Url + "/useragreement?token=" + SpUtils.getString(activity, "anothertoken")+"&from=2"));

                break;
            case R.id.tv_privacy:
                //隐私策略
                HashMap<String, String> map = new HashMap<>();
                // Records a stats event with an empty attribute map before the privacy page opens.
                StatService.onEvent(activity, "my_0011", "隐私策略", 1, map);
               startActivity(new Intent(activity, AdWebActivity.class)
                        .putExtra("url", UrlConfig.privacyUrl));
                break;
        }
    }
}
