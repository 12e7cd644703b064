/*
 * Robolectric tests drive the app's publish, cut-out, custom design, drafts, my works and work
 * detail screens against the ZbServer that the ServerTest base works with. Each test first calls
 * login(), so the screens find a token in SpUtils. Data is seeded through the server's API with
 * work() or saveDraft. Each screen is built with Robolectric, and its views are clicked with the
 * main looper idled after each click. The checks cover started intents, toasts, dialogs, the
 * clipboard, files in the album folder and the rows record() reads back from ZbServer's tables.
 */
package com.welretra.zaoban.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.welretra.zaoban.R;
import com.welretra.zaoban.ServerTest;
import com.welretra.zaoban.bean.UserHistoryWorksBean;
import com.welretra.zaoban.common.AppUtil;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.ui.activity.BannerPublishActivity;
import com.welretra.zaoban.ui.activity.DraftAct;
import com.welretra.zaoban.ui.activity.HistoryWorksDetailAct;
import com.welretra.zaoban.ui.activity.HomeAct;
import com.welretra.zaoban.ui.activity.LogoPublishActivity;
import com.welretra.zaoban.ui.activity.MattingPicActivity;
import com.welretra.zaoban.ui.activity.PersonalDesignAct;
import com.welretra.zaoban.ui.activity.PosterPublishActivity;
import com.welretra.zaoban.ui.activity.UserHistoryWorksAct;
import com.welretra.zaoban.ui.activity.WebJsViewActivity;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.widget.PsdDialog;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import zbserver.ZbServer;

/** One test per job of publishing, cut-out, custom design, drafts, my works and a work's detail. */
public class WorksJobsTest extends ServerTest {


    /**
     * Robolectric's application context: prefs, the cache dir and system services are all reached
     * through it.
     */
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A fresh user registered through the server's API and logged in as the login screen leaves it: its token. */
    static String login() throws Exception {
        // The first element of what register() returns is used as the token. It is stored under
        // both token keys, and the mobile-login flag is set beside them.
        String token = register()[0];
        SpUtils.putString(app(), "token", token);
        SpUtils.putString(app(), "anothertoken", token);
        SpUtils.putBoolean(app(), "isMobileLogin", true);
        return token;
    }

    /** A work of the user as one-key making leaves it (template 1001, the seed's cover.png): its id. */
    static String work(String token) throws Exception {
        // Width 90 and height 120 are what myWorks later expects as the row title "90x120". The id
        // is read from the response's dataInfo.worksId.
        return api("userWorks/oneTouchGenerate", "token", token, "templateId", "1001", "url", UrlConfig.httpUrl + "files/cover.png",
                "width", "90", "height", "120").getAsJsonObject("dataInfo").get("worksId").getAsString();
    }

    static JsonObject record(String table, String id) {
        // Scans every row ZbServer.table returns and compares ids as strings. It returns null when
        // no row matches, which is how the delete tests show that a record is gone.
        for (JsonObject o : ZbServer.table(table)) if (id.equals(o.get("id").getAsString())) return o;
        return null;
    }

    /** A real PNG: a white background with a red square in the middle. */
    static File png(String name) throws Exception {
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        // The red square covers x 11 to 29 and y 9 to 21, a 19 by 13 block inside a 40 by 30
        // image. cutOut checks that width of 40 on the bitmap it gets back.
        for (int y = 0; y < 30; y++) for (int x = 0; x < 40; x++) img.setRGB(x, y, x > 10 && x < 30 && y > 8 && y < 22 ? Color.RED.getRGB() : Color.WHITE.getRGB());
        // The file goes in the app cache dir, so its path can travel in intent extras.
        // publishPoster expects the album copy to keep this name.
        File f = new File(app().getCacheDir(), name);
        ImageIO.write(img, "png", f);
        return f;
    }

    /** waitUntil with the clock moving on: Picasso's dispatcher hands its results over after a delay. */
    static void waitLoaded(Callable<Boolean> condition) throws Exception {
        waitUntil(() -> {
            // Each poll advances the main looper 100 ms and runs the tasks then due. A plain idle
            // would leave delayed posts waiting forever.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField searches only the object's own class, not its superclasses.
        // setAccessible lets private and synthetic fields, such as an inner class's "this$0", be
        // read.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static File album(String name) {
        // DCIM/zaoban under public external storage. The counting tests use the parent of
        // album("x"), so "x" itself never has to exist.
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "zaoban"), name);
    }

    static String clip() {
        // getPrimaryClip is null when nothing has been copied yet, so the test then fails with an
        // exception instead of an assertion.
        return ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs what the click posted to the main thread before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    static View row(RecyclerView rv, int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out. Measuring
        // and laying out at 1080 by 4000 gives the few rows the tests use a bound holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The crop screen the activity opened answers with the picked file. */
    static void crop(Activity a, File picked) {
        // The intent is the one the screen started for a result, and it is handed back to
        // receiveResult. That lets Robolectric match the request code the screen used.
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("filePath", picked.getPath()));
    }

    /** The custom design screen, with its "add" tile in place as the app leaves it at start. */
    static PersonalDesignAct designScreen() {
        // Storage is mounted and the upload icon copied into a file before the screen is built.
        // The camera permission is granted up front, so a tap on the add tile goes straight to the
        // crop request.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppUtil.copyResToFile(app(), R.mipmap.icon_upload_img, "icon_upload_img.png", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return Robolectric.buildActivity(PersonalDesignAct.class).setup().get();
    }

    /** A picture added through the "add" tile (the last one) and the crop screen. */
    static void addPicture(PersonalDesignAct a, String name) throws Exception {
        RecyclerView rv = a.findViewById(R.id.rv);
        // The add tile is always the last position. With 1 item it is position 0; after one
        // picture there are 2 items and it is position 1.
        row(rv, rv.getAdapter().getItemCount() - 1).findViewById(R.id.iv).performClick();
        ShadowLooper.idleMainLooper();
        crop(a, png(name));
    }

    static Intent publishIntent(Class<?> screen, File png, String worksId, boolean hasCode) {
        // hasCode is a boolean but hasPsd is the string "1". name is what publishPoster expects to
        // find stored on the work once published.
        return new Intent(app(), screen).putExtra("imgShare", png.getPath()).putExtra("hasCode", hasCode).putExtra("worksId", worksId)
                .putExtra("templateId", "1001").putExtra("hasPsd", "1").putExtra("name", "我的作品");
    }

    /** Job 6 on the poster screen: preview, the watermark link, save, source link, share and publish, home. */
    @Test
    public void publishPoster() throws Exception {
        // A new user and one work; the worksId travels in the intent so publishing updates that
        // very record.
        String token = login(), worksId = work(token);
        File png = png("poster.png");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // hasCode true is what makes the preview a link in this test, unlike publishBannerAndLogo.
        PosterPublishActivity a = Robolectric.buildActivity(PosterPublishActivity.class, publishIntent(PosterPublishActivity.class, png, worksId, true)).setup().get();
        ImageView preview = a.findViewById(R.id.img_prewpic);
        // The preview is loaded asynchronously, so the test waits for the drawable before
        // clicking.
        waitLoaded(() -> preview.getDrawable() != null);

        click(a, R.id.img_prewpic);
        Intent trade = shadowOf(a).getNextStartedActivity();
        assertEquals(WebJsViewActivity.class.getName(), trade.getComponent().getClassName());
        // The trade page URL carries the user's token and from=2.
        assertEquals(UrlConfig.h5Url + "/transCenter/main?token=" + token + "&from=2", trade.getStringExtra("url"));

        click(a, R.id.rl_save);
        assertEquals("已保存至相册", ShadowToast.getTextOfLatestToast());
        // The save keeps the poster's file name in DCIM/zaoban.
        assertTrue(album("poster.png").isFile());

        click(a, R.id.rl_psd);
        // The source button copies the template's goods page for template 1001 and opens a
        // PsdDialog. Its confirm button is then pressed to close it.
        assertEquals(UrlConfig.httpUrl + "zaoban/pc/#/goods?templateId=1001", clip());
        assertTrue(ShadowDialog.getLatestDialog() instanceof PsdDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        ShadowLooper.idleMainLooper();

        click(a, R.id.rl_publis);
        // The share dialog appears only after the publish request returns. By then the server
        // record has isShare "1" and the name from the intent.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("1", record("work", worksId).get("isShare").getAsString());
        assertEquals("我的作品", record("work", worksId).get("name").getAsString());
        // The share stand-in answers "not done".
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.img_wx).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        // A share the platform completes shows the reward.
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        // Calling the registered listener's onComplete directly plays the part of a share the
        // platform finished.
        wechat.getPlatformActionListener().onComplete(wechat, Platform.ACTION_SHARE, new HashMap<>());
        assertEquals("分享成功奖励10创造力", ShadowToast.getTextOfLatestToast());
        // The poster itself is what goes to the platform.
        Object helper = field(wechat.getPlatformActionListener(), "this$0");
        assertEquals(png.getPath(), ((Platform.ShareParams) field(helper, "shareParams")).toMap().get("imagePath"));

        click(a, R.id.tv_lauch);
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeAct.class.getName(), home.getComponent().getClassName());
        // Going home clears the activities above HomeAct in the task.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** Job 6 on the banner and logo screens: share and publish; without the watermark the preview links nowhere. */
    @Test
    public void publishBannerAndLogo() throws Exception {
        String token = login();
        // Two works, so each screen marks its own record.
        String[] works = {work(token), work(token)};
        Activity[] screens = {
                Robolectric.buildActivity(BannerPublishActivity.class, publishIntent(BannerPublishActivity.class, png("banner.png"), works[0], false)).setup().get(),
                Robolectric.buildActivity(LogoPublishActivity.class, publishIntent(LogoPublishActivity.class, png("logo.png"), works[1], false)).setup().get()};
        // Index i pairs each screen with its button: rl_publis on the banner screen, rl_share on
        // the logo screen.
        int[] shareButtons = {R.id.rl_publis, R.id.rl_share};
        for (int i = 0; i < 2; i++) {
            Activity a = screens[i];
            click(a, R.id.img_prewpic);
            // With hasCode false the preview click starts nothing.
            assertNull(shadowOf(a).getNextStartedActivity());
            // The latest alert dialog may still be the banner's from the first pass. Waiting for a
            // different one shows that this screen opened its own.
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            click(a, shareButtons[i]);
            waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
            assertEquals("1", record("work", works[i]).get("isShare").getAsString());
        }
    }

    /** Job 7: pick and crop a photo, the matting service cuts it out, the result is shown and saved to the album. */
    @Test
    public void cutOut() throws Exception {
        login();
        // Granted so the select button goes straight to the crop request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MattingPicActivity a = Robolectric.buildActivity(MattingPicActivity.class).setup().get();
        TextView button = a.findViewById(R.id.btn_select_pic);
        assertEquals("选择图片", button.getText().toString());
        click(a, R.id.btn_select_pic);
        crop(a, png("photo.png"));
        // The same button turns from select to download once the cut-out result is shown.
        waitUntil(() -> "下载图片".equals(button.getText().toString()));
        ImageView img = a.findViewById(R.id.img);
        // A width of 40 matches the source PNG, so the result is shown at the source size.
        assertEquals(40, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());

        // listFiles returns null while the folder does not yet exist; that case counts as 0 before
        // exactly one new file is expected.
        File[] before = album("x").getParentFile().listFiles();
        click(a, R.id.btn_select_pic);
        assertEquals("图片已下载到本地相册", ShadowToast.getTextOfLatestToast());
        assertEquals((before == null ? 0 : before.length) + 1, album("x").getParentFile().listFiles().length);
    }

    /** Job 8: a reference picture added and removed, the service id copied, the request published with its picture. */
    @Test
    public void customDesign() throws Exception {
        login();
        PersonalDesignAct a = designScreen();
        RecyclerView rv = a.findViewById(R.id.rv);
        addPicture(a, "ref1.png");
        addPicture(a, "ref2.png");
        // One add tile plus two pictures.
        assertEquals(3, rv.getAdapter().getItemCount());
        // Deleting row 0 removes a picture, leaving one picture and the add tile.
        row(rv, 0).findViewById(R.id.delete).performClick();
        assertEquals(2, rv.getAdapter().getItemCount());

        click(a, R.id.tv_copy);
        assertEquals("service_account01", clip());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.et_description)).setText("一张开业海报");
        ((EditText) a.findViewById(R.id.et_phone)).setText("13912345678");
        // The row count is taken beforehand, so exactly one new customMade row can be asserted.
        int before = ZbServer.table("customMade").size();
        click(a, R.id.tv_publish);
        // The test waits for a dialog that has a tv_sure button, not just any dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure) != null);
        List<JsonObject> made = ZbServer.table("customMade");
        assertEquals(before + 1, made.size());
        JsonObject request = made.get(made.size() - 1);
        assertEquals("一张开业海报", request.get("description").getAsString());
        // Only the one remaining picture is attached; the add tile is not sent.
        assertEquals(1, request.getAsJsonArray("annex").size());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertTrue(a.isFinishing());
    }

    /** Job 9: the drafts list, a draft opened in the web editor, one deleted after confirming, two deleted in one batch. */
    @Test
    public void drafts() throws Exception {
        String token = login();
        String[] ids = new String[3];
        // Three drafts are saved through the API; ids holds them in creation order.
        for (int i = 0; i < 3; i++)
            ids[i] = api("template/saveDraft", "token", token, "width", "90", "height", "120", "previewPictureUrl", UrlConfig.httpUrl + "files/cover.png")
                    .getAsJsonObject("dataInfo").get("draftId").getAsString();
        DraftAct a = Robolectric.buildActivity(DraftAct.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // The list loads asynchronously, so the test waits until all three rows are there.
        waitUntil(() -> rv.getAdapter().getItemCount() == 3);

        row(rv, 0).performClick();
        String url = shadowOf(a).getNextStartedActivity().getStringExtra("url");
        // Row 0 is ids[2], so the list shows the newest draft first.
        assertEquals(UrlConfig.h5BaseUrl + "/editPic/edit?token=" + token + "&draftId=" + ids[2] + "&from=2", url);

        row(rv, 0).findViewById(R.id.img_delet).performClick();
        // A single delete asks for confirmation first, and only tv_sure sends it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        assertNull(record("draft", ids[2]));

        click(a, R.id.tv_edit);
        // In edit mode the button reads 取消, and delete icons mark rows instead of deleting at
        // once.
        assertEquals("取消", ((TextView) a.findViewById(R.id.tv_edit)).getText().toString());
        row(rv, 0).findViewById(R.id.img_delet).performClick();
        row(rv, 1).findViewById(R.id.img_delet).performClick();
        click(a, R.id.btn_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // Emptying the list shows the no-data view and hides the batch delete button.
        waitUntil(() -> a.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
        assertEquals(0, rv.getAdapter().getItemCount());
        assertNull(record("draft", ids[0]));
        assertEquals(View.GONE, a.findViewById(R.id.btn_delete).getVisibility());
    }

    /** Job 10: my works listed, one opened in its detail, two deleted in one batch. */
    @Test
    public void myWorks() throws Exception {
        String token = login();
        String[] ids = {work(token), work(token), work(token)};
        UserHistoryWorksAct a = Robolectric.buildActivity(UserHistoryWorksAct.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // The list loads asynchronously, so the test waits for all three works.
        waitUntil(() -> rv.getAdapter().getItemCount() == 3);
        // The title is the work's width x height, here 90x120 from work().
        assertEquals("90x120", ((TextView) row(rv, 0).findViewById(R.id.tv_parent_title)).getText().toString());

        row(rv, 0).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(HistoryWorksDetailAct.class.getName(), detail.getComponent().getClassName());
        // Row 0 is ids[2], the newest; the detail screen gets the whole bean as the "data" extra.
        assertEquals(ids[2], ((UserHistoryWorksBean.RecordsBean) detail.getSerializableExtra("data")).getId());

        click(a, R.id.tv_edit);
        row(rv, 0).findViewById(R.id.img_delet).performClick();
        // Rows 0 and 2 hold ids[2] and ids[0], so only ids[1] should remain.
        row(rv, 2).findViewById(R.id.img_delet).performClick();
        click(a, R.id.btn_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        // The adapter is cast to BaseQuickAdapter to read the remaining item.
        assertEquals(ids[1], ((UserHistoryWorksBean.RecordsBean) ((com.chad.library.adapter.base.BaseQuickAdapter) rv.getAdapter()).getItem(0)).getId());
        assertNull(record("work", ids[0]));
        assertNull(record("work", ids[2]));
    }

    /** Job 11: a work's detail: view, save to the album, share, open its template, delete it. */
    @Test
    public void workDetail() throws Exception {
        String token = login(), id = work(token);
        UserHistoryWorksBean.RecordsBean bean = new UserHistoryWorksBean.RecordsBean();
        bean.setId(id);
        // A relative preview path, the same seed file the work was made from.
        bean.setPreviewUrl("files/cover.png");
        bean.setTemplateId("1001");
        HistoryWorksDetailAct a = Robolectric.buildActivity(HistoryWorksDetailAct.class, new Intent(app(), HistoryWorksDetailAct.class).putExtra("data", bean)).setup().get();
        ImageView center = a.findViewById(R.id.img_center);
        // The test waits for the picture to load before saving it.
        waitLoaded(() -> center.getDrawable() != null);

        File[] before = album("x").getParentFile().listFiles();
        click(a, R.id.rl_save);
        // waitLoaded keeps the clock moving while the save runs, until its toast shows.
        waitLoaded(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals((before == null ? 0 : before.length) + 1, album("x").getParentFile().listFiles().length);

        click(a, R.id.rl_share);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The share sheet is dismissed with its cancel button without sharing.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvBottomCancle).performClick();

        click(a, R.id.rl_detail);
        // The template's seller page URL carries the token and the templateId from the bean.
        assertEquals(UrlConfig.h5BaseUrl + "/seller?token=" + token + "&templateId=1001&from=2", shadowOf(a).getNextStartedActivity().getStringExtra("url"));

        click(a, R.id.rl_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // After confirming, the delete request runs and the screen finishes; the test then checks
        // the toast and that the server row is gone.
        waitUntil(a::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(record("work", id));
    }
}
