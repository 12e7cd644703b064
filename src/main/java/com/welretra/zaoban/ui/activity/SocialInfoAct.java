/*
 * Shows a two-tab pager, "关注" with FollowFrg and "粉丝" with FansFrg, with a sliding tab strip bound
 * to the pager. initData reads a "type" string extra, and initViews selects tab 0 for "0" and tab
 * 1 for "1". The adapter serves the fragments list and the titles array by position, so both must
 * keep the same length and order.
 */
package com.welretra.zaoban.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.welretra.zaoban.R;
import com.welretra.zaoban.ui.base.TransStatusBarActivity;
import com.welretra.zaoban.ui.fragment.FansFrg;
import com.welretra.zaoban.ui.fragment.FollowFrg;

import java.util.ArrayList;

public class SocialInfoAct extends TransStatusBarActivity {


    ViewPager viewPager;
    SlidingTabLayout slidingTabLayout;
    private SocialInfoPagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private String[] titles = {"关注", "粉丝"};
    /**
     * "0" selects the first tab and "1" the second; any other value, including null, makes no
     * setCurrentItem call.
     */
    private String type = "0";


    @Override
    public int getLayoutId() {
        return R.layout.act_socialinfo_layout;
    }

    @Override
    public void initViews() {

        // The order added here sets the tab positions and must match titles.
        fragments.add(FollowFrg.newInstance("focus"));
        fragments.add(FansFrg.newInstance("fans"));

        pagerAdapter = new SocialInfoPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        slidingTabLayout.setViewPager(viewPager);//绑定切换标题

        if ("0".equals(type)){
            viewPager.setCurrentItem(0);
        }else if ("1".equals(type)) {
            viewPager.setCurrentItem(1);
        }


    }

    @Override
    public void initData() {
        // getExtras() is used without a check, so the intent must carry extras; a missing "type"
        // key gives null.
        type = getIntent().getExtras().getString("type");
    }


    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    /**
     * getItem returns the instances created in initViews, not new fragments.
     */
    private class SocialInfoPagerAdapter extends FragmentPagerAdapter {

        public SocialInfoPagerAdapter(FragmentManager fm) {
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
