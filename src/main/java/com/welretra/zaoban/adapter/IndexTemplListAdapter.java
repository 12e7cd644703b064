/*
 * Binds one theme row per record: a title built from the theme and type names, an optional
 * subtitle, a "more" button and a horizontal nested list of that theme's templates. convert runs
 * on every bind, so each call resets visibility, click listeners and the nested adapter for the
 * current record instead of relying on what a recycled view held before. The value given to
 * setSource is read only when a nested list is built, so it reaches only rows bound after it is
 * set.
 */
package com.welretra.zaoban.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.ThemeRecommendBean;
import com.welretra.zaoban.common.AppUtil;
import com.welretra.zaoban.listener.OnSingleClickListener;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.ui.activity.LoginActivity;
import com.welretra.zaoban.ui.activity.ThemeListAct;
import com.welretra.zaoban.uitl.StringUtils;

import java.util.HashMap;
import java.util.List;

public class IndexTemplListAdapter extends BaseQuickAdapter<ThemeRecommendBean.RecordsBean, BaseViewHolder> {
    /**
     * Used to start activities from the click handlers and to build the nested list's layout
     * manager and adapter.
     */
    private Context context;
    /**
     * Passed unchanged to every nested IndexTempAdapter; it stays null until setSource is called.
     */
    private String source;

    public IndexTemplListAdapter(Context context, @LayoutRes int layoutResId) {
        // No initial record list is passed, so rows come only from data handed to the base adapter
        // later.
        super(layoutResId, null);
        this.context = context;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    protected void convert(BaseViewHolder helper, ThemeRecommendBean.RecordsBean item) {
        if (item == null) {
            return;
        }
        //标题
        if (!StringUtils.isEmptyOrNull(item.getThemeName())) {
            String themeTypeName = item.getThemeTypeName();
            if (!StringUtils.isEmptyOrNull(themeTypeName)) {
                helper.setText(R.id.tv_inspri_title, item.getThemeName() + "" + themeTypeName);
            } else {
                helper.setText(R.id.tv_inspri_title, item.getThemeName());
            }
        } else {
            helper.setText(R.id.tv_inspri_title, "");
        }

        //描述
        if (!StringUtils.isEmptyOrNull(item.getThemeSubtitle())) {
            helper.getView(R.id.tv_inspri_subtitle).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_inspri_subtitle, item.getThemeSubtitle());
        } else {
            helper.setText(R.id.tv_inspri_subtitle, "");
            helper.getView(R.id.tv_inspri_subtitle).setVisibility(View.GONE);
        }

        helper.getView(R.id.rl_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Users who are not logged in are sent to login, and nothing is recorded or
                // opened.
                if (!AppUtil.isLoggedIn(context)) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    //百度统计
                    HashMap<String, String> hashMap2 = new HashMap<>();
                    hashMap2.put("key_name", "海报");
                    hashMap2.put("key_name2", item.getThemeName());
                    // Records one occurrence of this event, with the theme name as an attribute,
                    // before navigating.
                    StatService.onEvent(context, "home_0014", "主题模板更多", 1, hashMap2);
                    // The theme name is URI-encoded because it may hold spaces or non-ASCII text;
                    // the id is concatenated as getThemeId returns it.
                    String realUrl = UrlConfig.h5Url + "/class?id=" + item.getThemeId() + "&name=" + Uri.encode(item.getThemeName()) + "&from=2&share=1";
                    Intent intent = new Intent(context, ThemeListAct.class);
                    intent.putExtra("themeId", item.getThemeId());
                    intent.putExtra("themeName", item.getThemeName());
                    intent.putExtra("url", realUrl);
                    context.startActivity(intent);
                }
            }
        });
        //数据
        RecyclerView recyclerView = helper.getView(R.id.recycle_view);
        // A null or empty template list shows the no-data view in place of the nested list.
        if (item.getTemplateDatas() == null || (item.getTemplateDatas() != null && item.getTemplateDatas().size() <= 0)) {
            helper.getView(R.id.ll_nodata).setVisibility(View.VISIBLE);
            helper.getView(R.id.recycle_view).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.ll_nodata).setVisibility(View.GONE);
            helper.getView(R.id.recycle_view).setVisibility(View.VISIBLE);
        }
        // The nested list is rebuilt only when templates exist; otherwise the recycler keeps
        // whatever adapter it had but stays hidden.
        if (item.getTemplateDatas() != null && item.getTemplateDatas().size() > 0) {
            initTemplateList(recyclerView, item.getTemplateDatas());
        }
        helper.getConvertView().setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View paramView) {

            }
        });
    }

    /**
     * Replaces the layout manager and adapter on each bind, so nothing set for an earlier record
     * on this recycled view carries over.
     */
    private void initTemplateList(RecyclerView recyclerView, List<ThemeRecommendBean.RecordsBean.TemplateDatasBean> datas) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        IndexTempAdapter indexTempAdapter = new IndexTempAdapter(context, datas, source);
        recyclerView.setAdapter(indexTempAdapter);
    }
}
