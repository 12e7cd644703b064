/*
 * These Robolectric tests drive the custom design screen, the drafts list and the works list
 * against the in-process ZbServer, whose tables they read directly. The helpers imported from
 * WorksJobsTest set up the state: login returns the token the server calls need, work adds a
 * finished work, addPicture adds a reference picture, and row reaches an adapter row. The tests
 * check both what the app shows (toasts, adapter counts, labels) and the server tables. A refusal
 * is proven by a table whose size has not changed.
 */
package com.welretra.zaoban.works;

import static com.welretra.zaoban.works.WorksJobsTest.addPicture;
import static com.welretra.zaoban.works.WorksJobsTest.app;
import static com.welretra.zaoban.works.WorksJobsTest.click;
import static com.welretra.zaoban.works.WorksJobsTest.designScreen;
import static com.welretra.zaoban.works.WorksJobsTest.login;
import static com.welretra.zaoban.works.WorksJobsTest.row;
import static com.welretra.zaoban.works.WorksJobsTest.work;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welretra.zaoban.R;
import com.welretra.zaoban.ServerTest;
import com.welretra.zaoban.ui.activity.DraftAct;
import com.welretra.zaoban.ui.activity.PersonalDesignAct;
import com.welretra.zaoban.ui.activity.UserHistoryWorksAct;
import com.welretra.zaoban.uitl.SpUtils;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import zbserver.ZbServer;

/** The rules the making jobs rest on: custom design's required fields and limits, batch selection, paging of my works. */
public class WorksRulesTest extends ServerTest {

    /** Missing or wrong fields are refused with their messages and send nothing; the description stops at 200 characters. */
    @Test
    public void customDesignRefusals() throws Exception {
        login();
        PersonalDesignAct a = designScreen();
        EditText description = a.findViewById(R.id.et_description), phone = a.findViewById(R.id.et_phone);
        // The row count taken before the taps is compared at the end, so any refused case that
        // still reached the server would fail the test.
        int before = ZbServer.table("customMade").size();
        // Each case is a description, a phone and the expected toast. A phone of only spaces is
        // refused like an empty one, and ten digits fail the phone format check.
        String[][] cases = {{"", "13912345678", "需求描述与联系电话为必填项!"}, {"一张海报", "   ", "需求描述与联系电话为必填项!"},
                {"一张海报", "1391234567", "请输入正确的手机号码!"}};
        for (String[] c : cases) {
            description.setText(c[0]);
            phone.setText(c[1]);
            click(a, R.id.tv_publish);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // A new char[201] holds only '\0', so this builds 201 copies of '字', one more than the
        // field should accept.
        description.setText(new String(new char[201]).replace('\0', '字'));
        assertEquals(200, description.getText().length());
        assertEquals("200/200", ((TextView) a.findViewById(R.id.tv_txt_num)).getText().toString());
        // Idling the main looper runs any posted work before the table is read, so a late send
        // would still be caught.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(before, ZbServer.table("customMade").size());
    }

    /** At most four reference pictures: the fifth pick is refused. */
    @Test
    public void customDesignTakesFourPictures() throws Exception {
        login();
        PersonalDesignAct a = designScreen();
        RecyclerView rv = a.findViewById(R.id.rv);
        for (int i = 0; i < 4; i++) addPicture(a, "pick" + i + ".png");
        // Four pictures give five rows: the four pictures plus a fifth row at index 4, whose image
        // tap is the one that gets refused.
        assertEquals(5, rv.getAdapter().getItemCount());
        row(rv, 4).findViewById(R.id.iv).performClick();
        assertEquals("最多可添加4张图", ShadowToast.getTextOfLatestToast());
        // No picker activity is started once the limit is reached.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        // Tapping delete on the fifth row removes nothing, so the count stays at 5.
        row(rv, 4).findViewById(R.id.delete).performClick();
        assertEquals(5, rv.getAdapter().getItemCount());
    }

    /** A publish the server refuses can be tried again: the retry sends the pictures once more, and only them. */
    @Test
    public void customDesignRetry() throws Exception {
        String token = login();
        PersonalDesignAct a = designScreen();
        addPicture(a, "ref.png");
        ((EditText) a.findViewById(R.id.et_description)).setText("一张开业海报");
        ((EditText) a.findViewById(R.id.et_phone)).setText("13912345678");
        // An unknown token makes the server refuse the publish as not logged in, which the app
        // reports as 发布失败.
        SpUtils.putString(app(), "token", "expired");
        click(a, R.id.tv_publish);
        waitUntil(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));

        SpUtils.putString(app(), "token", token);
        int before = ZbServer.table("customMade").size();
        // Pending main-looper work from the failed attempt finishes before the second tap.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        click(a, R.id.tv_publish);
        waitUntil(() -> ZbServer.table("customMade").size() == before + 1);
        JsonObject made = ZbServer.table("customMade").get(before);
        // The annex holds exactly the one picture added, not a copy from the first attempt.
        assertEquals(1, made.getAsJsonArray("annex").size());
    }

    /** Batch delete needs a pick; a second tap drops a pick, and leaving edit mode drops them all. */
    @Test
    public void batchDeleteNeedsPicks() throws Exception {
        String token = login();
        // One draft (90 by 120) and one work give each screen exactly one row.
        api("template/saveDraft", "token", token, "width", "90", "height", "120");
        work(token);
        DraftAct drafts = Robolectric.buildActivity(DraftAct.class).setup().get();
        UserHistoryWorksAct works = Robolectric.buildActivity(UserHistoryWorksAct.class).setup().get();
        // The same steps run on both screens, which share the view ids.
        for (android.app.Activity a : new android.app.Activity[]{drafts, works}) {
            RecyclerView rv = a.findViewById(R.id.recyclerView);
            waitUntil(() -> rv.getAdapter().getItemCount() == 1);
            click(a, R.id.tv_edit);
            // The first tap picks the row and the second drops the pick, so nothing is picked when
            // delete is pressed.
            row(rv, 0).findViewById(R.id.img_delet).performClick();
            row(rv, 0).findViewById(R.id.img_delet).performClick();
            click(a, R.id.btn_delete);
            assertEquals("请您选择需要删除的模板~", ShadowToast.getTextOfLatestToast());

            row(rv, 0).findViewById(R.id.img_delet).performClick();
            // Leaving edit mode with a pick set, then entering again, must start with no picks.
            click(a, R.id.tv_edit);
            assertEquals("编辑", ((TextView) a.findViewById(R.id.tv_edit)).getText().toString());
            click(a, R.id.tv_edit);
            // Clearing the toasts ensures the one asserted next comes from this tap and not from
            // the earlier one.
            ShadowToast.reset();
            click(a, R.id.btn_delete);
            assertEquals("请您选择需要删除的模板~", ShadowToast.getTextOfLatestToast());
        }
        // The server still holds the draft and the work, so none of the taps deleted anything.
        assertEquals("1", api("template/pageDraft", "token", token).get("total").getAsString());
        assertEquals("1", api("userWorks/page/me", "token", token).get("total").getAsString());
    }

    /** My works come in pages of 20: a short page ends loading, and an empty one says there is no more. */
    @Test
    public void worksPaging() throws Exception {
        String token = login();
        // With 21 works, the first page holds 20 and the second holds 1.
        for (int i = 0; i < 21; i++) work(token);
        UserHistoryWorksAct a = Robolectric.buildActivity(UserHistoryWorksAct.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        SmartRefreshLayout refresh = a.findViewById(R.id.refreshLayout);
        waitUntil(() -> rv.getAdapter().getItemCount() == 20);
        // The first page finishes loading before the next page is asked for.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ZbServer.failing = true;  // the next page fails: the rows shown stay, and the page is asked for again
        try {
            refresh.autoLoadMore();
            waitUntil(() -> "亲，网络不给力，请稍后重试~".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ZbServer.failing = false;
        }
        // After the failed load the 20 rows remain and the no-data view stays hidden.
        assertEquals(20, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, a.findViewById(R.id.ll_nodata).getVisibility());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Asking again loads the second page, which brings the 21st work.
        refresh.autoLoadMore();
        waitUntil(() -> rv.getAdapter().getItemCount() == 21);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The third page is empty, so the app shows its no-more-data toast and adds no rows.
        refresh.autoLoadMore();
        waitUntil(() -> "没有更多数据了~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(21, rv.getAdapter().getItemCount());
    }
}
