/*
 * Shows the templates of one type as tabs. start and createIntent put title, type and column into
 * the intent, and initData reads them back and shows the title. initViews creates the pager
 * adapter and calls loadThemes with the type. loadThemes sends the stored token and the type to
 * recommendTheme. When records come back, it rebuilds the shared fragments and titles lists as an
 * "all" tab plus one ThemeListFrg per record, each given the type and column, then reattaches the
 * adapter and tab strip. The click handler covers category browsing (login required), search, back
 * and share.
 */
package com.welretra.zaoban.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.flyco.tablayout.SlidingTabLayout;
import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.RecommedThemeBean;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.ui.base.TransStatusBarActivity;
import com.welretra.zaoban.ui.fragment.ThemeListFrg;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.widget.SkinViewPager;
import com.welretra.zaoban.widget.LoadingDialogManager;
import com.welretra.zaoban.widget.ShareDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewTemplateListAct extends TransStatusBarActivity {
    SlidingTabLayout slidingTabLayout;
    SkinViewPager viewPager;
    TextView tvTitle;
    private String type;
    private String title;
    /**
     * Read from the intent and only passed on to each ThemeListFrg.
     */
    private String column;
    private ThemePagerAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_all_category:
                // Logged-out users are sent to login, and no analytics event is recorded.
                if (!isLoggedIn()) {
                    navigateTo(LoginActivity.class);
                    return;
                }
                HashMap<String, String> map = new HashMap<String, String>();
                // Records an analytics event with an empty attribute map and a count of 1.
                StatService.onEvent(activity, "home_0006", "按类目查找", 1, map);
                ThemeAct.start(activity, type, title);
                break;
            case R.id.ll_search:
                HashMap<String, String> map2 = new HashMap<String, String>();
                StatService.onEvent(activity, "home_0002", "搜索按钮", 1, map2);
                Bundle bundle = new Bundle();
                // The search screen receives the current type under the key "type".
                bundle.putString("type", type);
                navigateTo(SearchTempActivity.class, bundle);
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.img_share:
                // Spaces sit inside the quotes around title, and a null title becomes "null".
                // templateName is left empty, and type and title are URL-encoded before being appended.
                String shareTitle = "一大波" + " \"" + title + " \"" + "大礼包待您领取";
                String shareUrl = UrlConfig.h5Url + "/themeTypeShare?from=banner_index&templateName=&type=" + Uri.encode(type) + "&shareTitle=" + Uri.encode(shareTitle);

                // The dialog opens only when external storage is mounted, and whether the icon
                // file exists is not checked.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File fileIcon = new File(Environment.getExternalStorageDirectory(), "share_icon.png");
                    String iconUrl = fileIcon.getAbsolutePath();

                    ShareDialog.Builder builder = new ShareDialog.Builder(activity);
                    builder.setShareTitle(shareTitle);
                    builder.setShareText("造班智能设计");
                    builder.setUseIconUrl(true);
                    builder.setIconUrl(iconUrl);
                    builder.setShareTag(4 + "");
                    builder.setShareUrl(shareUrl);
                    builder.setShowTitle(false);
                    builder.setShowCancel(true);
                    builder.setCallbackEnabled(true);
                    builder.build().show();
                }
                break;
        }
    }

    /**
     * Arguments come in the order title, type, column; createIntent stores each under its own
     * extra key.
     */
    public static void start(Context context, String title, String type, String column) {
        context.startActivity(createIntent(context, title, type, column));
    }

    public static Intent createIntent(Context context, String title, String type, String column) {
        Intent intent = new Intent(context, NewTemplateListAct.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putExtra("column", column);
        return intent;
    }

    @Override
    public void initData() {
        // Extras that are not present read as null, and a null title leaves the title view empty.
        if (getIntent() != null) {
            type = getIntent().getStringExtra("type");
            column = getIntent().getStringExtra("column");
            title = getIntent().getStringExtra("title");
            tvTitle.setText(title);
        }
    }

    @Override
    public void initViews() {

        // Must exist before loadThemes, because onNext attaches it only when it is non-null.
        pagerAdapter = new ThemePagerAdapter(getSupportFragmentManager());
        loadThemes(type);
    }

    /**
     * Shows a loading dialog that both callbacks dismiss. Null or empty records change nothing, so
     * earlier tabs stay in place, or there are none on first load; an error likewise only
     * dismisses the dialog. The themeType parameter, not the field, is captured for the fragments.
     */
    private void loadThemes(String themeType) {
        LoadingDialogManager.getInstance().show(activity);
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(this, "token"));
        params.put("type", themeType);
        ZbApiClient.getApi().recommendTheme(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<RecommedThemeBean>(this, false) {
                    @Override
                    public void onNext(RecommedThemeBean themeBean) {
                        LoadingDialogManager.getInstance().dismiss();
                        List<RecommedThemeBean.RecordsBean> mList = themeBean.getRecords();
                        if (mList != null && mList.size() > 0) {
                            if (fragments != null && fragments.size() > 0) {
                                fragments.clear();
                            }
                            if (titles != null && titles.size() > 0) {
                                titles.clear();
                            }
                            // Index 0 is always the "all" tab, built with an empty id. Record i
                            // then becomes tab i + 1, with its name as the title and its id passed
                            // to ThemeListFrg.
                            titles.add("全部");
                            fragments.add(ThemeListFrg.newInstance("", themeType, column));
                            for (int i = 0; i < mList.size(); i++) {
                                titles.add(mList.get(i).getName());
                                fragments.add(ThemeListFrg.newInstance(mList.get(i).getId(), themeType, column));
                            }
                            if (pagerAdapter != null) {
                                pagerAdapter.setFragments(fragments);
                                pagerAdapter.setTitles(titles);
                                // Old page views are cleared before setAdapter, then setViewPager
                                // rebuilds the tabs from the new titles.
                                viewPager.removeAllViews();
                                viewPager.removeAllViewsInLayout();
                                viewPager.setAdapter(pagerAdapter);
                                slidingTabLayout.setViewPager(viewPager);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LoadingDialogManager.getInstance().dismiss();
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.template_list_act_layout_new;
    }

    /**
     * Holds references to the activity's lists, so clearing and refilling them in onNext changes
     * what it reports. getCount and getPageTitle assume both lists were set before the adapter is
     * attached.
     */
    class ThemePagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments;
        private List<String> titles;

        public ThemePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setFragments(List<Fragment> fragments) {
            this.fragments = fragments;
        }

        public void setTitles(List<String> titles) {
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        // Forces every page to be recreated when the tabs are replaced
        @Override
        public int getItemPosition(Object object) {
            return FragmentStatePagerAdapter.POSITION_NONE;
        }
    }
}
