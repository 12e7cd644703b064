/*
 * Lets the user type a keyword or pick a saved one, then opens a results screen for it. When the
 * intent carries a non-empty type, the keyword and type go to SearchResultAct; otherwise only the
 * keyword goes to NewSearchResultAct. Typed keywords are passed to AppUtil.saveSearchKeyword
 * before navigating. Each onResume rebuilds the four-column history grid from the list stored
 * under "searchHis". The delete icon removes that stored list and empties the grid, and the cancel
 * text closes the screen.
 */
package com.welretra.zaoban.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.welretra.zaoban.R;
import com.welretra.zaoban.adapter.SearchHistoryAdapter;
import com.welretra.zaoban.common.AppUtil;
import com.welretra.zaoban.ui.base.TransStatusBarActivity;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.uitl.ToastUtils;
import com.welretra.zaoban.widget.SkinEditText;

import java.util.List;

public class SearchTempActivity extends TransStatusBarActivity {

    SkinEditText searchEt;
    TextView searchCancel;
    RelativeLayout searchRela;
    LinearLayout llHistory;
    RecyclerView searchHistoryRecycleview;
    private String type;

    private SearchHistoryAdapter historyAdapter;

    @Override
    public void initViews() {
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // actionId 3 为软键盘的搜索键
                if (searchEt != null && actionId == 3) {
                    // The input is trimmed, so text made only of spaces counts as empty and
                    // produces the toast instead of a search.
                    String s = searchEt.getText().toString().trim();
                    if (StringUtils.isEmptyOrNull(s)) {
                        ToastUtils.showStyledToast(AppUtil.getResString(activity, R.string.search_content_cannot_be_empty));
                    } else {
                        AppUtil.saveSearchKeyword(activity, s);
                        Bundle bundle = new Bundle();
                        bundle.putString("keywords", s);
                        if (!StringUtils.isEmptyOrNull(type)) {
                            bundle.putString("type", type);
                            navigateTo(SearchResultAct.class, bundle);
                        } else {
                            navigateTo(NewSearchResultAct.class, bundle);
                        }
                    }
                    // The search action is consumed whether or not navigation happened. Other
                    // editor actions return false and are left to default handling.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.search_templ_layout;
    }

    @Override
    public void initData() {
        if (getIntent() != null) {
            // type stays null when the extra is absent, which routes every search to
            // NewSearchResultAct.
            type = getIntent().getStringExtra("type");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "模板搜索页面");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "模板搜索页面");
        // A new layout manager, adapter and click listener are built on every resume, so the grid
        // reflects whatever is stored when the screen comes back.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        searchHistoryRecycleview.setLayoutManager(layoutManager);
        List<String> headers = SpUtils.getList(activity, "searchHis");
        historyAdapter = new SearchHistoryAdapter(headers);
        searchHistoryRecycleview.setAdapter(historyAdapter);
        historyAdapter.setClickListener(new SearchHistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(List<String> headers, int position) {
                // Empty history entries are ignored when tapped.
                if (!StringUtils.isEmptyOrNull(headers.get(position))) {
                    Bundle bundle = new Bundle();
                    bundle.putString("keywords", headers.get(position));
                    if (!StringUtils.isEmptyOrNull(type)) {
                        bundle.putString("type", type);
                        navigateTo(SearchResultAct.class, bundle);
                    } else {
                        navigateTo(NewSearchResultAct.class, bundle);
                    }
                }
            }
        });
    }

    /**
     * Called by the view binding for taps on img_del and search_cancel.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_del:
                // Both steps are needed. Removing the stored list keeps the next onResume from
                // reloading it, and clearing the adapter empties the grid that is showing now.
                SpUtils.remove(activity, "searchHis");
                historyAdapter.clearHistory();
                historyAdapter.notifyDataSetChanged();
                break;
            case R.id.search_cancel:
                this.finish();
                break;
        }
    }

}
