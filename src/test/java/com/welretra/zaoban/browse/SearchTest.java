/*
 * Drives the search screen under Robolectric against the test server that ServerTest provides,
 * checking three things: which result screen a keyword opens, what is stored in the "searchHis"
 * history, and how the two result screens show what the server returns. The search helper fills
 * the search field, fires the search action, and hands back the intent that was started. Each test
 * then reads the history back through SpUtils, or polls the result screens with waitUntil until
 * the asynchronous response has filled their views.
 */
package com.welretra.zaoban.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welretra.zaoban.R;
import com.welretra.zaoban.ServerTest;
import com.welretra.zaoban.common.AppUtil;
import com.welretra.zaoban.ui.activity.NewSearchResultAct;
import com.welretra.zaoban.ui.activity.SearchResultAct;
import com.welretra.zaoban.ui.activity.SearchTempActivity;
import com.welretra.zaoban.uitl.SpUtils;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.flyco.tablayout.SlidingTabLayout;

/** Search (SearchTempActivity) with its history, and the two result screens. */
public class SearchTest extends ServerTest {

    /**
     * Editor action 3 is EditorInfo.IME_ACTION_SEARCH. getNextStartedActivity removes the intent
     * from the shadow's queue and returns null when nothing was started, which is what the
     * empty-keyword test relies on.
     */
    private static Intent search(String keyword, SearchTempActivity screen) {
        ((EditText) screen.findViewById(R.id.search_et)).setText(keyword);
        ((TextView) screen.findViewById(R.id.search_et)).onEditorAction(3);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void keywordSearchesAndIsSavedInHistory() {
        SearchTempActivity screen = Robolectric.buildActivity(SearchTempActivity.class).setup().get();
        // The padded keyword shows that the extra and the history both receive the trimmed text.
        Intent next = search(" 海报 ", screen);
        assertEquals(NewSearchResultAct.class.getName(), next.getComponent().getClassName());
        assertEquals("海报", next.getStringExtra("keywords"));
        assertEquals(Arrays.asList("海报"), SpUtils.getList(screen, "searchHis"));

        // within a type the results open on SearchResultAct with that type
        Intent typed = new Intent(RuntimeEnvironment.application, SearchTempActivity.class).putExtra("type", "1");
        // A second screen built with type "1" shares the application's history, so reading the
        // list through the first screen's context still sees the new entry.
        SearchTempActivity inType = Robolectric.buildActivity(SearchTempActivity.class, typed).setup().get();
        next = search("促销", inType);
        assertEquals(SearchResultAct.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("type"));
        // The history is newest first: the later "促销" stands ahead of "海报".
        assertEquals(Arrays.asList("促销", "海报"), SpUtils.getList(screen, "searchHis"));
    }

    @Test
    public void emptyKeywordIsRefused() {
        SearchTempActivity screen = Robolectric.buildActivity(SearchTempActivity.class).setup().get();
        // A whitespace-only keyword starts no activity, shows the toast and leaves the history
        // untouched.
        assertNull(search("   ", screen));
        assertEquals(screen.getString(R.string.search_content_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(SpUtils.getList(screen, "searchHis").isEmpty());
    }

    @Test
    public void historyEntrySearchesAgainAndClearingEmptiesIt() {
        // Saving 新年, 促销, 新年 leaves two entries with 新年 at the front, because the repeat is moved
        // rather than added again.
        AppUtil.saveSearchKeyword(RuntimeEnvironment.application, "新年");
        AppUtil.saveSearchKeyword(RuntimeEnvironment.application, "促销");
        AppUtil.saveSearchKeyword(RuntimeEnvironment.application, "新年");
        SearchTempActivity screen = Robolectric.buildActivity(SearchTempActivity.class).setup().get();
        // Running the main looper lets the RecyclerView lay out and bind its rows, so position 0
        // has a view holder to click.
        ShadowLooper.idleMainLooper();
        RecyclerView history = screen.findViewById(R.id.search_history_recycleview);
        // a repeated keyword moves to the front, once
        assertEquals(2, history.getAdapter().getItemCount());
        View first = history.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("新年", ((TextView) first.findViewById(R.id.search_his_tv)).getText().toString());

        // Tapping a history entry starts the untyped result screen with that keyword.
        first.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewSearchResultAct.class.getName(), next.getComponent().getClassName());
        assertEquals("新年", next.getStringExtra("keywords"));

        // img_del has to empty both the adapter and the stored list.
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.img_del).performClick();
        assertEquals(0, history.getAdapter().getItemCount());
        assertTrue(SpUtils.getList(screen, "searchHis").isEmpty());
    }

    @Test
    public void resultsOfATypeAreListedWithTheKeyword() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.application, SearchResultAct.class)
                .putExtra("keywords", "新年").putExtra("type", "1");
        SearchResultAct screen = Robolectric.buildActivity(SearchResultAct.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The list fills only after the server reply arrives; four is the number of type-1
        // templates the test expects for 新年.
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("新年", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_nodata).getVisibility());
    }

    @Test
    public void resultsAreSplitIntoTypeTabs() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.application, NewSearchResultAct.class).putExtra("keywords", "节日");
        NewSearchResultAct screen = Robolectric.buildActivity(NewSearchResultAct.class, intent).setup().get();
        SlidingTabLayout tabs = screen.findViewById(R.id.slidingtablayout);
        // The tabs are built from the reply, so the test waits until the first one exists.
        waitUntil(() -> tabs.getTabCount() > 0);
        // "节日" names templates of the types Banner (2) and 活动页 (3), four of each
        assertEquals(3, tabs.getTabCount());
        assertEquals("全部", tabs.getTitleView(0).getText().toString());
        ViewPager pager = screen.findViewById(R.id.vp);
        assertEquals("Banner", pager.getAdapter().getPageTitle(1).toString());
        // The first page is the "全部" tab, so its list holds both types: 4 + 4 = 8 items.
        waitUntil(() -> {
            RecyclerView list = pager.getChildAt(0) == null ? null : pager.getChildAt(0).findViewById(R.id.recyclerView);
            return list != null && list.getAdapter().getItemCount() == 8;
        });
        // the keyword is highlighted in each title
        RecyclerView list = pager.getChildAt(0).findViewById(R.id.recyclerView);
        // Without a measure and layout pass the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would find nothing to inspect.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        Spanned title = (Spanned) ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_parent_title)).getText();
        ForegroundColorSpan[] spans = title.getSpans(0, title.length(), ForegroundColorSpan.class);
        // Exactly one colour span, covering the keyword itself.
        assertEquals(1, spans.length);
        assertEquals("节日", title.subSequence(title.getSpanStart(spans[0]), title.getSpanEnd(spans[0])).toString());
    }

    @Test
    public void aKeywordNothingMatchesShowsNoData() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.application, NewSearchResultAct.class).putExtra("keywords", "没有这个");
        NewSearchResultAct screen = Robolectric.buildActivity(NewSearchResultAct.class, intent).setup().get();
        // With no matches the no-data view appears and no tab is created.
        waitUntil(() -> screen.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
        assertEquals(0, ((SlidingTabLayout) screen.findViewById(R.id.slidingtablayout)).getTabCount());
    }
}
