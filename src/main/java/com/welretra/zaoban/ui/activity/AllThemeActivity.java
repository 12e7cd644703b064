/*
 * Shows a swipeable, tabbed list of theme categories fetched from the server, opening on the tab
 * whose link matches the "type" extra it was started with. initViews reads that extra and then
 * calls loadThemeTabs, which requests the home icons of type "1" off the main thread. Back on the
 * main thread, it builds one ThemeCategoryFrg per returned entry, using the entry name as the tab
 * title. The private adapter serves those fragments and titles to the view pager, and the sliding
 * tab strip mirrors the pager. The views are assigned by AllThemeActivity_ViewBinding.
 */
package com.welretra.zaoban.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.flyco.tablayout.SlidingTabLayout;
import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.HomeIconBean;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.ui.base.TransStatusBarActivity;
import com.welretra.zaoban.ui.fragment.ThemeCategoryFrg;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.widget.SkinViewPager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class AllThemeActivity extends TransStatusBarActivity {
    SkinViewPager viewPager;
    LinearLayout llInspir;
    SlidingTabLayout slidingTabLayout;
    private ThemePagerAdapter pagerAdapter;
    /**
     * Compared against each category link while the tabs are built; a null or unmatched value
     * leaves the first tab selected.
     */
    private String themeType;//默认进来显示的类型

    public void loadThemeTabs() {
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity, "token"));
        params.put("type", "1");

        ZbApiClient.getApi().getHomePageIcons(params.createRequestBody()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<HomeIconBean>(activity, false) {
                    @Override
                    @SuppressLint("NewApi")
                    public void onNext(HomeIconBean stoneBalanceBean) {
                        // Only a response whose return code is "1000" builds tabs; any other code,
                        // or a null or empty data list, leaves the pager without an adapter.
                        if ("1000".equals(stoneBalanceBean.getReturnCode())) {

                            List<HomeIconBean.DataInfoBean> dataInfo = stoneBalanceBean.getDataInfo();
                            if (dataInfo == null || dataInfo.size()<=0)return;

                            List<Fragment> fragments = new ArrayList<>();
                            String[] titles = new String[dataInfo.size()];
                            // Defaults to the first tab; if several links equal themeType the last
                            // one wins, e.g. matches at index 1 and 3 select 3.
                            int position = 0;
                            for (int i = 0; i <dataInfo.size() ; i++) {
                                titles[i] = dataInfo.get(i).getName();
                                String link = dataInfo.get(i).getLink();
                                fragments.add(ThemeCategoryFrg.newInstance(link));
                                if(link.equals(themeType)){
                                    position = i;
                                }
                            }
                            // fragments and titles are filled in the same loop, so index i of each
                            // describes the same category, which the adapter relies on.
                            pagerAdapter = new ThemePagerAdapter(getSupportFragmentManager(), fragments, titles);
                            viewPager.setAdapter(pagerAdapter);
                            slidingTabLayout.setViewPager(viewPager);
                            // The pager and the tab strip are both set to the chosen position so
                            // the highlighted tab and the visible page agree.
                            viewPager.setCurrentItem(position);
                            slidingTabLayout.setCurrentTab(position);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }


    @Override
    public int getLayoutId() {
        return R.layout.alltheme_activity_layout;
    }

    @Override
    public void initData() {

    }


    @Override
    public void initViews() {
        // themeType has to be read before loadThemeTabs runs, since the response callback uses it
        // to choose the starting tab.
        if(getIntent() != null){
            themeType = getIntent().getStringExtra("type");
        }
        loadThemeTabs();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume so the statistics service times this page's
        // visibility under one label.
        StatService.onPageEnd(AllThemeActivity.this,"类目页面");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(AllThemeActivity.this,"类目页面");
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rl_search:
                navigateTo(SearchTempActivity.class);
                break;
        }
    }

    /**
     * Stores the category link to select first under the "type" key that initViews reads back.
     */
    public static Intent newIntent(Context context, String type) {
        Intent intent = new Intent(context, AllThemeActivity.class);
        intent.putExtra("type",type);
        return intent;
    }

    public static void start(Context context, String type) {
        context.startActivity(newIntent(context, type));
    }

    /**
     * Keeps the list and array it is given; getCount comes from the fragment list, so titles must
     * be at least as long or getPageTitle goes out of bounds.
     */
    private class ThemePagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;
        private String[] titles;

        public ThemePagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
            super(fm);
            this.fragments = fragments;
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
            return titles[position];
        }
    }
}
