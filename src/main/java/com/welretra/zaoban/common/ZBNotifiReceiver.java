/*
 * Handles push-service broadcasts by their action. A custom message adds one to a persisted
 * counter, which is then shown as the launcher badge. A received notification copies the fields of
 * its extra JSON into shared preferences. An opened notification logs an analytics event and sends
 * the user to login, a web page or an in-app screen, chosen by the extra's jumpType. Connection
 * and rich-push actions are only logged, and all branches run inside one try block, so any failure
 * is logged rather than thrown.
 */
package com.welretra.zaoban.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.tpnet.log.LogUtil;
import com.welretra.zaoban.bean.LinkUrlBean;
import com.welretra.zaoban.ui.activity.AdWebActivity;
import com.welretra.zaoban.ui.activity.AuctionActivity;
import com.welretra.zaoban.ui.activity.LoginActivity;
import com.welretra.zaoban.ui.activity.MyAuctionActivity;
import com.welretra.zaoban.ui.activity.OnekeyPostersActivity;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;

import java.util.HashMap;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

public class ZBNotifiReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read before dispatch so the message branch can add one to the stored count; defaults to
        // 0 when nothing was stored.
        int msgCount = SpUtils.getIntWithDefault(context, "msgcount", 0);
        try {
            // getExtras can return null; the NullPointerException that would follow falls to the
            // outer catch and is only logged.
            Bundle bundle = intent.getExtras();
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                LogUtil.log("TAG", "[ZBNotifiReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                // Example: a stored count of 3 is saved as 4, and the badge uses the value read
                // back, so it shows 4.
                SpUtils.put(context, "msgcount", msgCount + 1);
                ShortcutBadger.applyCount(context, SpUtils.getIntWithDefault(context, "msgcount", 0));
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                // The id of the latest received notification is saved under notifactionId,
                // overwriting the previous one.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                SpUtils.put(context, "notifactionId", notifactionId);
                LogUtil.log("TAG", "[ZBNotifiReceiver] 接收到推送下来的通知的ID: " + notifactionId);
                // Only the EXTRA key is acted on; every other key in the bundle is skipped.
                for (String key : bundle.keySet()) {
                    if (key.equals("cn.jpush.android.EXTRA")) {
                        if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                            LogUtil.log("TAG", "This message has no Extra data");
                            continue;
                        }
                        try {
                            String result = bundle.getString("cn.jpush.android.EXTRA");
                            if (!StringUtils.isEmptyOrNull(result)) {
                                // Each field below is copied only when present, so a missing key
                                // leaves the value saved by an earlier notification in place.
                                JSONObject json = new JSONObject(result);
                                if (json.has("jumpType")) {
                                    String jumpType = json.getString("jumpType");
                                    SpUtils.putString(context, "jumpType", jumpType);
                                }
                                if (json.has("needLogin")) {
                                    String needLogin = json.getString("needLogin");
                                    SpUtils.putString(context, "needLogin", needLogin);
                                }
                                if (json.has("titleName")) {
                                    String titleName = json.getString("titleName");
                                    SpUtils.putString(context, "titleName", titleName);
                                }
                                if (json.has("needTitle")) {
                                    String needTitle = json.getString("needTitle");
                                    SpUtils.putString(context, "needTitle", needTitle);
                                }
                                if (json.has("url")) {
                                    String url = json.getString("url");
                                    SpUtils.putString(context, "url", url);
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed extra is logged and ignored, so none of its fields are
                            // saved.
                            LogUtil.log("TAG", "Get message extra JSON error!");
                        }
                    }
                }
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                LogUtil.log("TAG", "[ZBNotifiReceiver] 用户点击打开了通知");
                String extra = bundle.getString("cn.jpush.android.EXTRA");
                // A missing extra parses as an empty object, so every optString below yields an
                // empty string and no navigation branch fires.
                JSONObject extraJson = new JSONObject(StringUtils.isEmptyOrNull(extra) ? "{}" : extra);
                String url = extraJson.optString("url");
                String titleName = extraJson.optString("titleName");
                String needTitle = extraJson.optString("needTitle");
                String jumpType = extraJson.optString("jumpType");
                String needLogin = extraJson.optString("needLogin");
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                HashMap<String, String> map = new HashMap<>();
                map.put("key_name", String.valueOf(notifactionId));
                map.put("key_name2", titleName);
                // Reports a push-view event to the analytics service, carrying the notification id
                // and title.
                StatService.onEvent(context, "push", "推送消息查看", 1, map);
                // needLogin "1" with no session sends the user to login and returns, so the target
                // page is not opened in that case.
                if ("1".equals(needLogin)) {
                    if (!AppUtil.isLoggedIn(context)) {
                        Intent intent2 = new Intent(context, LoginActivity.class);
                        // A receiver has no activity task, so each launch from here adds
                        // FLAG_ACTIVITY_NEW_TASK.
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent2);
                        return;
                    }
                }
                if (!StringUtils.isEmptyOrNull(jumpType)) {
                    // jumpType "1" opens url in AdWebActivity, passing the title and the needTitle
                    // flag; an empty url opens nothing.
                    if ("1".equals(jumpType)) {
                        if (!StringUtils.isEmptyOrNull(url)) {
                            Intent intent1 = new Intent(context, AdWebActivity.class);
                            intent1.putExtra("url", url);
                            intent1.putExtra("shareTitle", titleName);
                            intent1.putExtra("needAppTitle", needTitle);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);
                        }
                    } else if ("2".equals(jumpType)) {
                        // In-app targets require a session whatever needLogin says; without one
                        // the tap does nothing.
                        if (!AppUtil.isLoggedIn(context)) {
                            return;
                        }
                        Gson gson = new Gson();
                        // For this jump type url holds a JSON object, not a link; a parse error
                        // throws and is caught by the outer handler.
                        LinkUrlBean linkUrlBean = gson.fromJson(url, LinkUrlBean.class);
                        if (linkUrlBean != null) {
                            String appUrl = linkUrlBean.getAppUrl();
                            if (StringUtils.isEmptyOrNull(appUrl)) {
                                return;
                            }
                            // appUrl selects the screen: "2" OnekeyPostersActivity, "3"
                            // AuctionActivity, "4" MyAuctionActivity.
                            if ("1".equals(appUrl)) {

                            } else if ("2".equals(appUrl)) {
                                Intent intent1 = new Intent(context, OnekeyPostersActivity.class);
                                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent1);
                            } else if ("3".equals(appUrl)) {
                                Intent intent1 = new Intent(context, AuctionActivity.class);
                                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent1);
                            } else if ("4".equals(appUrl)) {
                                Intent intent1 = new Intent(context, MyAuctionActivity.class);
                                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent1);
                            }
                        }
                    }
                }
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                LogUtil.log("TAG", "[ZBNotifiReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // The connection flag defaults to false when the extra is absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                LogUtil.log("TAG", "[ZBNotifiReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                LogUtil.log("TAG", "[ZBNotifiReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            // Catch-all, so a bad intent or bad extra never escapes onReceive; the error is only
            // logged.
            LogUtil.log("TAG", "[ZBNotifiReceiver] Handle intent error: " + e);
        }
    }

}
