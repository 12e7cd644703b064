/*
 * Robolectric tests for the web screens, each opened with a url extra, and for the handlers they
 * register on the JS bridge of their BridgeWebView. fromPage imitates page script: it reflects
 * into the object registered as "ZbBridge", calls callHandler with a handler name, JSON data and
 * callback id "cb-" plus the handler, runs the main looper, and returns the last script the web
 * view evaluated. answer builds the script the app is expected to send back for that callback id.
 * Handlers that answer later are awaited by waiting for their callback id to appear in the
 * evaluated script.
 */
package com.welretra.zaoban.media;

import static com.welretra.zaoban.media.VideoShareTest.app;
import static com.welretra.zaoban.media.VideoShareTest.click;
import static com.welretra.zaoban.media.VideoShareTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.TextView;

import com.welretra.zaoban.R;
import com.welretra.zaoban.ServerTest;
import com.welretra.zaoban.jsbridge.BridgeWebView;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.ui.activity.AdWebActivity;
import com.welretra.zaoban.ui.activity.BrowserViewActivity;
import com.welretra.zaoban.ui.activity.HomeAct;
import com.welretra.zaoban.ui.activity.WebJsViewActivity;
import com.welretra.zaoban.uitl.SpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The web screens and the handlers they register on the JS bridge. */
public class WebScreensTest extends ServerTest {

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass replaces any target already in the intent, so callers pass only the extras.
        return Robolectric.buildActivity(screen, intent.setClass(app(), screen)).setup().get();
    }

    static BridgeWebView web(Activity act) {
        return act.findViewById(R.id.public_webview);
    }

    /** Calls a handler as the page does (window.ZbBridge.callHandler) and returns the script the app answered with. */
    static String fromPage(Activity act, String handler, String data) throws Exception {
        // The object registered under "ZbBridge" is the one page script would reach as
        // window.ZbBridge.
        Object page = shadowOf(web(act)).getJavascriptInterface("ZbBridge");
        Method call = page.getClass().getMethod("callHandler", String.class, String.class, String.class);
        // setAccessible lets the reflective call work even when the interface class is not public.
        call.setAccessible(true);
        // The callback id "cb-" plus the handler name is the one answer builds into its expected
        // script.
        call.invoke(page, handler, data, "cb-" + handler);
        ShadowLooper.idleMainLooper();
        // Only the last evaluated script is returned, so an answer sent later than this looper run
        // is read by the caller after waiting.
        return shadowOf(web(act)).getLastEvaluatedJavascript();
    }

    static String answer(String handler, String data) {
        // answer("quickCopy", "{status:1}") gives window.zbBridge &&
        // window.zbBridge.onResponse("cb-quickCopy","{status:1}"); data is inserted unescaped, so
        // it must contain no double quotes.
        return "window.zbBridge && window.zbBridge.onResponse(\"cb-" + handler + "\",\"" + data + "\")";
    }

    static String h5(String path) {
        return UrlConfig.h5Url + path;
    }

    @Test
    public void webJsPageLoadsAndItsHandlersAnswerThePage() throws Exception {
        login();
        String url = h5("/seller?templateId=1");
        WebJsViewActivity act = open(WebJsViewActivity.class, new Intent().putExtra("url", url));
        // The screen appends "&themeName=white" to the URL it was given before loading it.
        assertEquals(url + "&themeName=white", shadowOf(web(act)).getLastLoadedUrl());

        assertEquals(answer("quickCopy", "{status:1}"), fromPage(act, "quickCopy", "{\"copyStr\":\"造班\"}"));
        assertEquals("造班", ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        new File(UrlConfig.imageDir).mkdirs();  // made at start (ZbApplication.initApp)
        // NO_WRAP keeps line breaks out of the encoded bytes, so they fit inside one JSON string.
        String png = Base64.encodeToString(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Base64.NO_WRAP);
        assertEquals(answer("saveBase64ToAlbum", "{status:1}"), fromPage(act, "saveBase64ToAlbum", "{\"url\":\"" + png + "\"}"));
        File[] album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "zaoban").listFiles();
        // Takes the first file in the album directory, so it assumes this save is the only file
        // there; the saved name must start with "matting-".
        assertTrue(album[0].getName().startsWith("matting-"));

        // the share stand-in can't share: the page is told
        assertEquals(answer("doShare", "{status:0}"), fromPage(act, "doShare", "{\"type\":\"3\",\"title\":\"t\",\"content\":\"c\",\"url\":\"" + url + "\"}"));
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        // Empty data makes DoQuickMake answer with null element and type.
        assertTrue(fromPage(act, "DoQuickMake", "").contains("{element:null,type:null}"));

        // no Taobao app here: the browser screen opens the page
        fromPage(act, "openTaoBaoPage", "{\"action\":\"item.taobao.com/item.htm?id=1\"}");
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(BrowserViewActivity.class.getName(), next.getComponent().getClassName());
        // The action's host and path become an https URL for the in-app browser.
        assertEquals("https://item.taobao.com/item.htm?id=1", next.getStringExtra("url"));

        fromPage(act, "goHome", "");
        next = shadowOf(act).getNextStartedActivity();
        assertEquals(HomeAct.class.getName(), next.getComponent().getClassName());
        // The flags must equal FLAG_ACTIVITY_CLEAR_TOP exactly, with no other flag set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());

        fromPage(act, "fixedRecharge", "{\"url\":\"" + h5("/recharge?amount=6") + "\"}");
        next = shadowOf(act).getNextStartedActivity();
        // For h5 "/recharge?amount=6" the opened URL is that address plus "&token=" and the
        // encoded token plus "&from=2", and the web screen finishes.
        assertEquals(h5("/recharge?amount=6") + "&token=" + SpUtils.getString(app(), "anothertoken") + "&from=2", next.getStringExtra("url"));
        assertTrue(act.isFinishing());
    }

    @Test
    public void pictureFromItsAddressIsSavedToTheAlbum() throws Exception {
        WebJsViewActivity act = open(WebJsViewActivity.class, new Intent().putExtra("url", h5("/works?x=1")));
        // The handler fetches the image from the server, so its answer comes after this call
        // returns.
        fromPage(act, "loadImage", "{\"imgUrl\":\"" + UrlConfig.httpUrl + "files/cover.png\"}");
        waitUntil(() -> String.valueOf(shadowOf(web(act)).getLastEvaluatedJavascript()).contains("cb-loadImage"));
        assertEquals(answer("loadImage", "{status:1}"), shadowOf(web(act)).getLastEvaluatedJavascript());
        // Exactly one file must be in the album directory after the save.
        assertEquals(1, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "zaoban").listFiles().length);
    }

    @Test
    public void rechargeOnAnOutsideHostGetsNoToken() throws Exception {
        login();
        WebJsViewActivity act = open(WebJsViewActivity.class, new Intent().putExtra("url", h5("/seller?templateId=1")));
        // An address outside the app's own host is opened exactly as given, with no token or from
        // parameter added.
        fromPage(act, "fixedRecharge", "{\"url\":\"http://pay.example.com/r?a=1\"}");
        assertEquals("http://pay.example.com/r?a=1", shadowOf(act).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void chosenVideoIsUploadedAndItsUrlGoesBackToThePage() throws Exception {
        login();
        WebJsViewActivity act = open(WebJsViewActivity.class, new Intent().putExtra("url", h5("/works?x=1")));
        fromPage(act, "chooseVideo", "{}");
        ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
        assertEquals("video/*", pick.intent.getType());
        File clip = new File(act.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            // 4096 zero bytes give a small clip, well under the size limit.
            out.write(new byte[4096]);
        }
        // The picker's result carries the clip's file URI, as if the user had picked it; the
        // upload then runs asynchronously.
        shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        waitUntil(() -> String.valueOf(shadowOf(web(act)).getLastEvaluatedJavascript()).contains("cb-chooseVideo"));
        String sent = shadowOf(web(act)).getLastEvaluatedJavascript();
        // The answer must carry a fileId and an .mp4 address for the uploaded clip.
        assertTrue(sent, sent.contains("fileId") && sent.contains(".mp4"));
    }

    @Test
    public void tooLargeVideoIsRefused() throws Exception {
        WebJsViewActivity act = open(WebJsViewActivity.class, new Intent().putExtra("url", h5("/works?x=1")));
        fromPage(act, "chooseVideo", "{}");
        ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
        File big = new File(act.getCacheDir(), "big.mp4");
        try (java.io.RandomAccessFile f = new java.io.RandomAccessFile(big, "rw")) {
            // setLength makes a 21 MiB file without writing data, just over the 20M limit, so the
            // refusal toast appears without any upload.
            f.setLength(21L * 1024 * 1024);
        }
        shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(big)));
        assertEquals("上传视频大小不能超过20M", ShadowToast.getTextOfLatestToast());
    }

    /** No WeChat here to carry out the payment: the page is told it was not paid. */
    @Test
    public void payWithoutWechatTellsThePageItWasNotPaid() throws Exception {
        // checkActivities(true) makes starting an activity that nothing resolves throw, as on a
        // device without the payment app.
        shadowOf(app()).checkActivities(true);
        WebJsViewActivity act = open(WebJsViewActivity.class, new Intent().putExtra("url", h5("/recharge?x=1")));
        // The pay data is a JSON string inside a JSON string inside a Java string, hence the
        // doubled escaping.
        String payInfo = "{\\\"appid\\\":\\\"wx1\\\",\\\"partnerid\\\":\\\"1\\\",\\\"prepayid\\\":\\\"p1\\\",\\\"noncestr\\\":\\\"n\\\",\\\"timestamp\\\":\\\"1\\\",\\\"sign\\\":\\\"s\\\"}";
        assertEquals(answer("gotoPay", "{status:0}"), fromPage(act, "gotoPay", "{\"payData\":{\"dataInfo\":{\"payType\":\"16\",\"payInfo\":\"" + payInfo + "\"}}}"));
    }

    @Test
    public void backGoesToThePageWhenItTakesBackOverElseLeaves() throws Exception {
        WebJsViewActivity act = open(WebJsViewActivity.class, new Intent().putExtra("url", h5("/works?x=1")));
        // Registers the page's back handler and its parameter; back then calls
        // handle("closePanel","p"...) in the page instead of closing.
        fromPage(act, "h5TakeOverBack", "{\"h5Handle\":\"closePanel\",\"param\":\"p\"}");
        act.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(web(act)).getLastEvaluatedJavascript().contains("handle(\"closePanel\",\"p\""));
        assertFalse(act.isFinishing());
        // An empty object clears the takeover, so the next back finishes the screen.
        fromPage(act, "h5TakeOverBack", "{}");
        act.onBackPressed();
        assertTrue(act.isFinishing());

        WebJsViewActivity other = open(WebJsViewActivity.class, new Intent().putExtra("url", h5("/works?x=1")));
        // On a fresh screen, goBack finishes it.
        fromPage(other, "goBack", "");
        assertTrue(other.isFinishing());
    }

    @Test
    public void adPageShowsItsTitleSharesAndLeavesToHomeAfterRefreshingTheSignIn() throws Exception {
        String token = login();
        // Marked as having chosen tags, so leaving the ad page leads to HomeAct.
        SpUtils.putBoolean(app(), "hasSelctTag", true);
        AdWebActivity act = open(AdWebActivity.class, new Intent().putExtra("url", h5("/activity?id=1"))
                .putExtra("needAppTitle", "1").putExtra("shareTitle", "新年活动").putExtra("needShare", "1"));
        assertEquals(h5("/activity?id=1") + "&themeName=white", shadowOf(web(act)).getLastLoadedUrl());
        assertEquals("新年活动", ((TextView) act.findViewById(R.id.tv_title)).getText().toString());
        // needAppTitle "1" makes the top bar visible, and shareTitle becomes its title.
        assertEquals(View.VISIBLE, act.findViewById(R.id.rl_top).getVisibility());

        click(act.findViewById(R.id.ll_share));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // Back refreshes the sign-in before going home; the stored token must still equal the one
        // login returned.
        click(act.findViewById(R.id.img_back));
        waitUntil(act::isFinishing);
        assertEquals(HomeAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertEquals(token, SpUtils.getString(app(), "token"));
    }

    @Test
    public void adPageHandlersAnswerThePage() throws Exception {
        AdWebActivity act = open(AdWebActivity.class, new Intent().putExtra("url", "http://example.com/a"));
        // This outside address is loaded without themeName, and with no needAppTitle the top bar
        // stays hidden.
        assertEquals("http://example.com/a", shadowOf(web(act)).getLastLoadedUrl());
        assertEquals(View.GONE, act.findViewById(R.id.rl_top).getVisibility());
        assertEquals(answer("quickCopy", "{status:1}"), fromPage(act, "quickCopy", "{\"copyStr\":\"x\"}"));
        assertEquals(answer("doShare", "{status:0}"), fromPage(act, "doShare", "{\"type\":\"4\",\"url\":\"http://example.com/a\"}"));
        // Signed out here, goBack opens HomeAct.
        fromPage(act, "goBack", "");  // signed out: home opens
        assertEquals(HomeAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void browserLoadsAnOutsidePageAndHandsAPickedImageToIt() throws Exception {
        BrowserViewActivity act = open(BrowserViewActivity.class, new Intent().putExtra("url", "https://item.taobao.com/item.htm?id=1"));
        assertEquals("https://item.taobao.com/item.htm?id=1", shadowOf(web(act)).getLastLoadedUrl());
        AtomicReference<Uri[]> got = new AtomicReference<>();
        ValueCallback<Uri[]> callback = got::set;
        // The chrome client's file chooser is called directly with a null parameters object, as a
        // page's file input would trigger it.
        shadowOf(web(act)).getWebChromeClient().onShowFileChooser(web(act), callback, null);
        ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
        // The picker is started as a chooser for a result.
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        Uri image = Uri.parse("content://media/external/images/media/1");
        shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        // The picked item's URI is handed to the page's callback as the only element of the array.
        assertEquals(image, got.get()[0]);
    }
}
