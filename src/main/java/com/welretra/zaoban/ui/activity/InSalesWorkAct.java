/*
 * Hosts four InSalesTemplFrg tabs, created with the arguments "0" to "3", in a view pager driven
 * by a sliding tab strip, plus a back button and a new-work button. initViews fills the fragment
 * list, attaches TabPagerAdapter to the pager, and only then hands the pager to the tab layout.
 * The tab layout reads its tab titles from the adapter. The fields viewPager and slidingTabLayout
 * are filled by InSalesWorkAct_ViewBinding.
 */
package com.welretra.zaoban.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.flyco.tablayout.SlidingTabLayout;
import com.welretra.zaoban.R;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.ui.base.TransStatusBarActivity;
import com.welretra.zaoban.ui.fragment.InSalesTemplFrg;
import com.welretra.zaoban.uitl.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 作品界面
 */

public class InSalesWorkAct extends TransStatusBarActivity {

    ViewPager viewPager;

    SlidingTabLayout slidingTabLayout;

    private TabPagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Titles pair with fragments by index, so both must keep the same length. getPageTitle indexes
     * this array directly with the pager position.
     */
    private String[] titles = {"全部", "售卖中", "待审核", "未通过"};

    @Override
    public void initViews() {

        // The fragment at pager position n receives the string "n".
        fragments.add(InSalesTemplFrg.newInstance("0"));
        fragments.add(InSalesTemplFrg.newInstance("1"));
        fragments.add(InSalesTemplFrg.newInstance("2"));
        fragments.add(InSalesTemplFrg.newInstance("3"));

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The tab layout takes its tab count and titles from the pager's adapter, so setAdapter
        // has to come first.
        slidingTabLayout.setViewPager(viewPager);

    }

    @Override
    public void initData() {

    }


    @Override
    public int getLayoutId() {
        return R.layout.act_in_sale_work;
    }


    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            // Logs a statistics event with an empty attribute map, then opens the H5 create page
            // in WebJsViewActivity with the "anothertoken" preference and from=2.
            case R.id.tv_new:
                HashMap<String, String> map = new HashMap<>();
                StatService.onEvent(activity, "my_0001", "新建作品", 1, map);
                startActivity(new Intent(activity, WebJsViewActivity.class).putExtra("url", UrlConfig.h5Url +
                        "/creat/choose?" + "token=" + SpUtils.getString(activity, "anothertoken") + "&from=2"));
                break;
            default:
                break;
        }

    }

    /**
     * Serves pages straight from the fragment list built once in initViews; getCount follows that
     * list's size.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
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
