/*
 * Shows one promotional image dialog over an activity, dims that activity's window while it is up,
 * and restores the window when it closes. A single shared instance holds the current Dialog; show
 * builds a new one each call and wires up cancel, image-tap and close-tap handling, all of which
 * end in dismissAd. Tapping the image checks login and records an analytics event. It then opens a
 * native screen chosen by linkUrlBean's app url code or, when linkUrlBean is null, a web page
 * built from child_url.
 */
package com.welretra.zaoban.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.squareup.picasso.Picasso;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.AdBean;
import com.welretra.zaoban.bean.LinkUrlBean;
import com.welretra.zaoban.listener.OnSingleClickListener;
import com.welretra.zaoban.common.AppUtil;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.ui.activity.AdWebActivity;
import com.welretra.zaoban.ui.activity.AuctionActivity;
import com.welretra.zaoban.ui.activity.LoginActivity;
import com.welretra.zaoban.ui.activity.MyAuctionActivity;
import com.welretra.zaoban.ui.activity.OnekeyPostersActivity;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;

import java.util.HashMap;

public class AdDialog {
    /**
     * Eagerly created instance, so mDialog is shared by every caller across all activities.
     */
    private static AdDialog adDialog=new AdDialog();
    private Dialog mDialog;
    public static AdDialog getInstance(){
        return adDialog;
    }
    public void show(Activity activity, LinkUrlBean linkUrlBean, AdBean adBean, String url,boolean isFlag,String child_url){
        // An older dialog is dismissed only when it is showing on this same activity, but the
        // reference is always cleared, so the block below always builds a fresh dialog.
        if(mDialog!=null){
            if(mDialog.isShowing()&&mDialog.getOwnerActivity()==activity){
                mDialog.dismiss();
            }
            mDialog=null;
        }
        if(mDialog==null){
            mDialog=new Dialog(activity,R.style.loading_dialog);
            mDialog.setOwnerActivity(activity);
            mDialog.setContentView(R.layout.auction_home_layout);
            mDialog.setCanceledOnTouchOutside(false);
            //设置是否可以关闭
            mDialog.setCancelable(isFlag);
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Only the current dialog may restore the window, so a cancel from a replaced
                    // dialog does not close a newer one.
                    if(dialog==mDialog){
                        dismissAd(activity);
                    }
                }
            });
            Window window = mDialog.getWindow();
            //设置背景防变为白色
            window.setBackgroundDrawableResource(android.R.color.transparent);
            ImageView imgAd = mDialog.findViewById(R.id.img_ad);
            String imgUrl=null;
            // With an empty url no image is loaded. A url containing "http" is used as is, while
            // "/img/a.png" becomes UrlConfig.httpUrl + "/img/a.png".
            if(!StringUtils.isEmptyOrNull(url)){
                if(url.contains("http")){
                    imgUrl=url;
                }else{
                    imgUrl= UrlConfig.httpUrl+url;
                }
                Picasso.with(activity).load(imgUrl).into(imgAd);
            }
            ImageView imgClose = mDialog.findViewById(R.id.img_close);
            imgAd.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // When not logged in, this opens the login screen and closes the dialog, with
                    // no analytics event and no navigation.
                    if(!AppUtil.isLoggedIn(activity)){//判断登录是否过期
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                        dismissAd(activity);
                        return;
                    }
                    HashMap<String, String> map = new HashMap<>();

                    map.put("key_name", "首页");
                    // Analytics fields come from the first record, so records must hold at least
                    // one entry.
                    map.put("key_name2",  adBean.getRecords().get(0).getId() );
                    map.put("key_name3", adBean.getRecords().get(0).getName());
                    StatService.onEvent(activity, "ad_0001", "广告点击", 1, map);
                    if(linkUrlBean!=null){//跳转原生界面
                        String appType = linkUrlBean.getAppUrl();
                        // App url "1" or empty opens nothing, while "2", "3" and "4" each open a
                        // screen. Any other code also opens nothing but still dismisses below.
                        if (!StringUtils.isEmptyOrNull(appType)&&
                                !"1".equals(appType)){
                            if("2".equals(appType)){//一件晒拍
                                activity.startActivity(new Intent(activity,OnekeyPostersActivity.class));
                            }else if("3".equals(appType)){//供应链
                                activity.startActivity(new Intent(activity,AuctionActivity.class));
                            }else if("4".equals(appType)){//我的挂卖
                                activity.startActivity(new Intent(activity,MyAuctionActivity.class));
                            }
                        }
                    }else{//跳转h5界面
                        if(!StringUtils.isEmptyOrNull(child_url)
                                &&child_url.contains("http")){
                            String needAppTitle = adBean.getRecords().get(0).getNeedAppTitle();
                            String shareTitle= adBean.getRecords().get(0).getName();
                            Intent webIntent=new Intent(activity, AdWebActivity.class);
                            webIntent.putExtra("url",child_url+"?token="+SpUtils.getString(activity,"anothertoken")+"&from=2");
                            webIntent.putExtra("shareTitle",shareTitle);
                            webIntent.putExtra("needAppTitle",needAppTitle);
                            activity.startActivity(webIntent);
                        }
                    }
                    // Reached after any navigation branch, so the dialog closes even when nothing
                    // was opened.
                    dismissAd(activity);
                }
            });
            imgClose.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    dismissAd(activity);
                }
            });

        }


        //设置背景黑点
        WindowManager.LayoutParams lp1 = activity.getWindow().getAttributes();
        // An alpha of 0.5 fades the whole activity window behind the dialog; dismissAd sets it
        // back to 1.
        lp1.alpha=0.5f;
        lp1.dimAmount = 0.15f;
        activity.getWindow().setAttributes(lp1);
        mDialog.show();

    }
    public void dismissAd(Activity activity){
        //去除背景黑点
        WindowManager.LayoutParams lp2 = activity.getWindow().getAttributes();
        // This runs even when no dialog exists, so calling it resets the window either way.
        lp2.alpha=1f;
        lp2.dimAmount = 1f;
        activity.getWindow().setAttributes(lp2);
        if(mDialog!=null){
            mDialog.dismiss();
            // Clearing the reference lets the cancel guard ignore this dialog from now on.
            mDialog=null;
        }

    }
}
