/*
 * Robolectric tests that drive the video player, the share dialog, the update download service and
 * the push receiver against a live server, checking both what the screens show and what the server
 * then reports. Static helpers sign in over HTTP and store the token where the app reads it, fetch
 * a video or the feed's first record through ZbApiClient, and open VideoPlayerAct only once it
 * shows that record's name. WebScreensTest reuses app, click and login. Asynchronous results are
 * awaited with waitUntil, inherited from ServerTest, and tests that change like or share counts
 * read the video back from the server afterwards.
 */
package com.welretra.zaoban.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.welretra.zaoban.R;
import com.welretra.zaoban.ServerTest;
import com.welretra.zaoban.adapter.VideoRecyclerViewAdapter;
import com.welretra.zaoban.bean.BannerThemeBean;
import com.welretra.zaoban.bean.RecommendVideoBean;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.welretra.zaoban.bean.VideoDeatailBean;
import com.welretra.zaoban.common.ZBNotifiReceiver;
import com.welretra.zaoban.download.DownloadService;
import com.welretra.zaoban.remote.SecondaryApiClient;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.ui.activity.AdWebActivity;
import com.welretra.zaoban.ui.activity.AuctionActivity;
import com.welretra.zaoban.ui.activity.LoginActivity;
import com.welretra.zaoban.ui.activity.ShortVideoDetailActivity;
import com.welretra.zaoban.ui.activity.VideoPlayerAct;
import com.welretra.zaoban.ui.activity.WebJsViewActivity;
import com.welretra.zaoban.uitl.SpUtils;
import com.tpnet.params.VpRequestParams;

import java.io.File;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Videos, the share dialog, the update download and push. */
public class VideoShareTest extends ServerTest {

    /**
     * Every SpUtils write, system service and shadow in these tests is taken from this one
     * Robolectric application.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs in through the server (QQ sign-in) and keeps the token where the app reads it. */
    static String login() throws Exception {
        // The openid carries System.nanoTime, so two sign-ins in one run never send the same
        // openid.
        String body = "{\"loginType\":\"1\",\"openid\":\"media-" + System.nanoTime() + "\"}";
        String json = new OkHttpClient().newCall(new Request.Builder().url(UrlConfig.httpUrl + "zaoban/new/api/user/thirdPartyLogin")
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build()).execute().body().string();
        // The token is read from dataInfo.token; if the response has no dataInfo object,
        // getAsJsonObject returns null and the next call throws NullPointerException, failing the
        // test here.
        String token = new JsonParser().parse(json).getAsJsonObject().getAsJsonObject("dataInfo").get("token").getAsString();
        SpUtils.putString(app(), "token", token);
        // The URL-encoded copy is stored separately; the recharge test in WebScreensTest expects
        // exactly this value after "&token=".
        SpUtils.putString(app(), "anothertoken", URLEncoder.encode(token, "UTF-8"));
        SpUtils.putBoolean(app(), "isThirdLogin", true);
        return token;
    }

    /** The video as the server has it now. */
    static VideoDeatailBean.DataInfoBean video(String id) {
        // Parameters are collected in an Xsbparams and turned into a request body; blockingFirst
        // waits for the first emission and returns it.
        VpRequestParams params = new Xsbparams();
        params.put("videoId", id);
        return ZbApiClient.getApi().getShareVideoById(params.createRequestBody()).blockingFirst().getDataInfo();
    }

    /** The first video of the feed, as the video list hands it to the player. */
    static RecommendVideoBean.RecordsBean firstVideo() {
        VpRequestParams params = new Xsbparams();
        params.put("pageNumber", 1);
        params.put("pageSize", 20);
        // get(0) throws IndexOutOfBoundsException when the first page of 20 is empty, so every
        // player test needs at least one video in the feed.
        return ZbApiClient.getApi().getVideoPage(params.createRequestBody()).blockingFirst().getRecords().get(0);
    }

    static VideoPlayerAct player(RecommendVideoBean.RecordsBean record) throws Exception {
        // createIntent hands the record to the screen, and setup runs it through create, start and
        // resume.
        VideoPlayerAct act = Robolectric.buildActivity(VideoPlayerAct.class, VideoPlayerAct.createIntent(app(), record)).setup().get();
        TextView name = act.findViewById(R.id.tv_product_name);
        // Waiting for the name means the record is bound before callers look at counts, author or
        // buttons.
        waitUntil(() -> record.getName().equals(name.getText().toString()));
        return act;
    }

    static void click(View v) {
        v.performClick();
        // Running the main looper's pending tasks makes a click's toasts, dialogs and started
        // activities visible to the next assertion.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Likes toggle: the first click raises the count by one on screen and on the server, and the
     * second restores it; with fabulousCount "12" the label reads 13, then 12 again.
     */
    @Test
    public void videoPlaysWithItsCountsLikeChangesTheCountAndReplayAndAuthorWork() throws Exception {
        login();
        RecommendVideoBean.RecordsBean record = firstVideo();
        // The count arrives as a string, so parseInt throws if the server sends anything
        // non-numeric.
        int likes = Integer.parseInt(record.getFabulousCount());
        VideoPlayerAct act = player(record);
        assertEquals("官方", ((TextView) act.findViewById(R.id.tv_author)).getText().toString());
        assertEquals(record.getBrowseCount(), ((TextView) act.findViewById(R.id.tv_brower_count)).getText().toString());
        View replay = act.findViewById(R.id.img_replay);
        // The replay button appears only after playback finishes, so the steps below start from a
        // finished video.
        waitUntil(() -> replay.getVisibility() == View.VISIBLE);  // played to its end

        TextView count = act.findViewById(R.id.tv_dianzan);
        click(act.findViewById(R.id.img_dianzan));
        waitUntil(() -> String.valueOf(likes + 1).equals(count.getText().toString()));
        assertEquals(app().getString(R.string.dianzan_success), ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(likes + 1), video(record.getId()).getFabulousCount());
        click(act.findViewById(R.id.img_dianzan));
        waitUntil(() -> String.valueOf(likes).equals(count.getText().toString()));
        assertEquals(app().getString(R.string.dianzan_cancle_success), ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(likes), video(record.getId()).getFabulousCount());

        // performClick is used without idling so the button can be seen hidden before the looper
        // lets playback run to the end again.
        replay.performClick();
        assertEquals(View.GONE, replay.getVisibility());
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, replay.getVisibility());  // played again to its end

        click(act.findViewById(R.id.ll_author_head));
        // getNextStartedActivity removes the intent it returns, so each started screen is checked
        // once.
        Intent works = shadowOf(act).getNextStartedActivity();
        assertEquals(WebJsViewActivity.class.getName(), works.getComponent().getClassName());
        // The URL is passed as the failure message; the trailing "&" requires more query
        // parameters after worksUserId.
        assertTrue(works.getStringExtra("url"), works.getStringExtra("url").startsWith(UrlConfig.h5Url + "/works_list_user?worksUserId=" + record.getUserId() + "&"));
        assertTrue(act.isFinishing());
    }

    @Test
    public void videoSavesToTheAlbum() throws Exception {
        login();
        RecommendVideoBean.RecordsBean record = firstVideo();
        VideoPlayerAct act = player(record);
        click(act.findViewById(R.id.rl_save));
        waitUntil(() -> "视频保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The saved file is expected under the public DCIM directory as zaoban/<video name>.mp4,
        // and must not be empty.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "zaoban/" + record.getName() + ".mp4");
        assertTrue(saved.length() > 0);
    }

    /** The share dialog from the player: each platform goes to the share stand-in, which reports it could not share. */
    @Test
    public void shareDialogSharesThroughTheStandInAndAReportedQqShareCountsForTheVideo() throws Exception {
        // External storage is reported as mounted before sharing starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        login();
        RecommendVideoBean.RecordsBean record = firstVideo();
        VideoPlayerAct act = player(record);
        // The dialog closes after each choice, so every pass reopens it from the share button
        // before picking the next target.
        for (int id : new int[]{R.id.img_wx, R.id.img_wxmon, R.id.img_qq, R.id.img_qqzone}) {
            // Toasts are cleared on each pass, so the failure toast checked below comes from that
            // target alone.
            ShadowToast.reset();
            click(act.findViewById(R.id.rl_share));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            click(dialog.findViewById(id));
            assertFalse(dialog.isShowing());
            assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        }
        // a QQ share the platform reports done counts as a share of this video
        int shares = Integer.parseInt(video(record.getId()).getShareCount());
        // The listener registered on the QQ.NAME platform is called directly, as the share library
        // would on success, with action code 9 and a null result map.
        ShareSDK.getPlatform(QQ.NAME).getPlatformActionListener().onComplete(ShareSDK.getPlatform(QQ.NAME), 9, null);
        // The server's share count must rise by exactly one: shareCount 4 must become 5.
        waitUntil(() -> Integer.parseInt(video(record.getId()).getShareCount()) == shares + 1);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    /** The home banner's video item gets the video the server names and plays it. */
    @Test
    public void homeBannerVideoItemPlaysItsVideo() throws Exception {
        // No sign-in happens here; the home recommendation list is fetched with empty parameters.
        List<BannerThemeBean.RecordsBean> items = ZbApiClient.getApi().getHomePageRecommend(new Xsbparams().createRequestBody()).blockingFirst().getRecords();
        VideoRecyclerViewAdapter adapter = new VideoRecyclerViewAdapter(app(), items);
        int i = 0;
        while (!"3".equals(items.get(i).getType())) i++;
        // A fresh FrameLayout is used only as the parent to inflate into, and the view type comes
        // from the adapter for that position.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app()), adapter.getItemViewType(i));
        adapter.onBindViewHolder(holder, i);
        IjkVideoView player = holder.itemView.findViewById(R.id.video_player);
        player.start();
        assertTrue(player.isPlaying());
    }

    @Test
    public void shortVideoPlaysByIdAndOpensItsAuthorsWorks() throws Exception {
        login();
        // The screen is opened by video id "2" alone; the name and author below must come from the
        // server's record for that id.
        ShortVideoDetailActivity act = Robolectric.buildActivity(ShortVideoDetailActivity.class,
                ShortVideoDetailActivity.createIntent(app(), "2")).setup().get();
        TextView name = act.findViewById(R.id.tv_product_name);
        waitUntil(() -> "制作教程".equals(name.getText().toString()));
        assertEquals("官方", ((TextView) act.findViewById(R.id.tv_author)).getText().toString());
        click(act.findViewById(R.id.ll_author_head));
        Intent works = shadowOf(act).getNextStartedActivity();
        // That video's author has user id 0, which must appear in the works URL.
        assertTrue(works.getStringExtra("url"), works.getStringExtra("url").contains("/works_list_user?worksUserId=0&"));
    }

    /** The version check names the APK; the service downloads it, shows it in its notification and offers to install it. */
    @Test
    public void updateDownloadsTheApkAndOffersToInstallIt() throws Exception {
        // appType 2 selects which application's version the check reports; the download URL comes
        // from dataInfo.url.
        VpRequestParams params = new Xsbparams();
        params.put("appType", 2);
        String check = SecondaryApiClient.getApi().checkAppVersion(params.createRequestBody()).blockingFirst();
        String url = new JsonParser().parse(check).getAsJsonObject().getAsJsonObject("dataInfo").get("url").getAsString();

        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
        // The binder is taken by calling onBind directly, so no bound connection is involved.
        DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service.get().onBind(new Intent());
        // The argument 1 is also the id of the notification checked below; the null last argument
        // passes no checksum.
        binder.startDownload(url, "ZaoBan__Update.apk", 1, null);
        // While the download starts, the service is in the foreground with a notification titled
        // with the "pre" string.
        assertEquals(app().getString(R.string.DownloadNotifier_download_pre),
                shadowOf(shadowOf(service.get()).getLastForegroundNotification()).getContentTitle().toString());
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 1 is replaced as the download proceeds, so the wait ends only when its
        // title is the finished string.
        waitUntil(() -> shadowOf(nm).getNotification(1) != null
                && app().getString(R.string.DownloadNotifier_download_finish).equals(shadowOf(shadowOf(nm).getNotification(1)).getContentTitle().toString()));
        Notification done = shadowOf(nm).getNotification(1);
        assertNotNull(done.contentIntent);
        // The APK is stored as zaoban/zaoban.apk, not under the name passed to startDownload.
        File apk = new File(Environment.getExternalStorageDirectory(), "zaoban/zaoban.apk");
        assertTrue(apk.length() > 0);
        // The install screen is started from the application context, with a content URI for the
        // APK file.
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
    }

    @Test
    public void updateDownloadThatFailsSaysSoAndAFileFailingItsChecksumIsNotInstalled() throws Exception {
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
        DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service.get().onBind(new Intent());
        // Downloading a path the server doesn't have must end in the error toast and an error
        // title on notification 1.
        binder.startDownload(UrlConfig.httpUrl + "files/missing.apk", "ZaoBan__Update.apk", 1, null);
        waitUntil(() -> "下载升级出错,请重试~".equals(ShadowToast.getTextOfLatestToast()));
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("下载升级出错", shadowOf(shadowOf(nm).getNotification(1)).getContentTitle().toString());

        // The same binder downloads again, now with a checksum argument; the file reaches the
        // finished state but is removed and no install screen starts.
        binder.startDownload(UrlConfig.httpUrl + "files/app.apk", "ZaoBan__Update.apk", 1, "0123456789abcdef0123456789abcdef");
        waitUntil(() -> app().getString(R.string.DownloadNotifier_download_finish).equals(shadowOf(shadowOf(nm).getNotification(1)).getContentTitle().toString()));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "zaoban/zaoban.apk").exists());
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }

    /**
     * Builds a push intent with notification id 7 and an optional JSON extra and calls onReceive
     * directly, without a broadcast.
     */
    static void push(String action, String extra) {
        Intent intent = new Intent(action).putExtra("cn.jpush.android.NOTIFICATION_ID", 7);
        if (extra != null) intent.putExtra("cn.jpush.android.EXTRA", extra);
        new ZBNotifiReceiver().onReceive(app(), intent);
    }

    @Test
    public void pushCountsMessagesAndAnOpenedNotificationOpensTheScreenItNames() throws Exception {
        // The receiver is registered for the badge-update action so the badge broadcast has a
        // target.
        ComponentName launcher = new ComponentName("com.example.launcher", "com.example.launcher.Badges");  // one that shows badges
        shadowOf(app().getPackageManager()).addReceiverIfNotPresent(launcher);
        shadowOf(app().getPackageManager()).addIntentFilterForReceiver(launcher, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", null);
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", null);
        // Each received message adds one to msgcount: two messages give 2, and the last broadcast
        // sent carries badge_count 2.
        assertEquals(2, SpUtils.getIntWithDefault(app(), "msgcount", 0));
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        assertEquals(2, sent.get(sent.size() - 1).getIntExtra("badge_count", -1));

        String page = UrlConfig.h5Url + "/notice?id=1";
        String extra = "{\"jumpType\":\"1\",\"url\":\"" + page + "\",\"titleName\":\"公告\",\"needTitle\":\"1\"}";
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", extra);
        // The opened notification's extra names the first page, and the screen opened must show
        // that page, not the later one.
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", extra.replace("id=1", "id=2"));  // a later one: the first opens its own page
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", extra);
        Intent web = shadowOf(app()).getNextStartedActivity();
        assertEquals(AdWebActivity.class.getName(), web.getComponent().getClassName());
        // The extra's url, titleName and needTitle reach AdWebActivity as url, shareTitle and
        // needAppTitle.
        assertEquals(Arrays.asList(page, "公告", "1"), Arrays.asList(web.getStringExtra("url"), web.getStringExtra("shareTitle"), web.getStringExtra("needAppTitle")));
    }

    @Test
    public void pushForAnAppScreenNeedsASignIn() throws Exception {
        // jumpType "2" with needLogin "1"; the url field itself holds a JSON string whose appUrl
        // is "3", escaped once for the extra and once for Java.
        String extra = "{\"jumpType\":\"2\",\"needLogin\":\"1\",\"url\":\"{\\\"appUrl\\\":\\\"3\\\"}\"}";
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", extra);
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", extra);
        // Signed out, opening the notification leads to LoginActivity; after login the same extra
        // opens AuctionActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        login();
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", extra);
        assertEquals(AuctionActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}
