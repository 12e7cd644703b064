/*
 * Hosts a three-page ViewPager under a sliding tab strip and keeps the selected tab's title at 20
 * with the other two at 16. initData fills fragments in tab order, binds the pager and tab strip,
 * and attaches page and tab listeners that store the selection in currentPosition and resize the
 * titles. Event runs on the main thread for EventBus strings and either jumps back to the first
 * tab or reapplies the sizes for currentPosition. onViewClicked sends signed-out users to
 * LoginActivity and everyone else to a web page.
 */
package com.welretra.zaoban.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.welretra.zaoban.R;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.ui.activity.LoginActivity;
import com.welretra.zaoban.ui.activity.WebJsViewActivity;
import com.welretra.zaoban.ui.base.BaseFragment;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeNewFrg extends BaseFragment {
    /**
     * Child pages in tab order. TabPagerAdapter.getItem indexes into this list, so it must hold an
     * entry for each title.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    ViewPager viewPager;
    SlidingTabLayout slidingTabLayout;
    /**
     * Tab labels. Their count sets the number of pages, and the title-size code indexes exactly
     * three tabs.
     */
    private String[] titles = {"首页", "模板", "确权"};

    private TabPagerAdapter pagerAdapter;
    /**
     * The index of the selected page. Both the page and tab listeners write it, and
     * home_tab_txt_change_event reads it to reapply the sizes.
     */
    private int currentPosition = 0;

    /**
     * 监听回到首页及 tab文字大小切换
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String event) {
        // event_home returns to the first page but does nothing before the tab strip has tabs.
        // home_tab_txt_change_event resets the sizes; for example, currentPosition 1 gives 16, 20,
        // 16.
        if (!StringUtils.isEmptyOrNull(event)) {
            if (event.equals("event_home")) {
                if (slidingTabLayout.getTabCount() > 0) {
                    viewPager.setCurrentItem(0);
                    slidingTabLayout.setCurrentTab(0);
                }
            } else if (event.equals("home_tab_txt_change_event")) {
                switch (currentPosition) {
                    case 0:
                        slidingTabLayout.getTitleView(0).setTextSize(20);
                        slidingTabLayout.getTitleView(1).setTextSize(16);
                        slidingTabLayout.getTitleView(2).setTextSize(16);
                        break;
                    case 1:
                        slidingTabLayout.getTitleView(0).setTextSize(16);
                        slidingTabLayout.getTitleView(1).setTextSize(20);
                        slidingTabLayout.getTitleView(2).setTextSize(16);
                        break;
                    case 2:
                        slidingTabLayout.getTitleView(0).setTextSize(16);
                        slidingTabLayout.getTitleView(1).setTextSize(16);
                        slidingTabLayout.getTitleView(2).setTextSize(20);
                        break;

                }
            }
        }
    }


    @Override
    protected void initData() {
        super.initData();
        // Added in the same order as titles, since getItem(position) returns
        // fragments.get(position).
        fragments.add(NewIndexFrg.newInstance("home"));
        fragments.add(RecommendFrg.newInstance("recommend"));
        fragments.add(AuthenticLightFrg.newInstance("authen"));
        // The child fragment manager makes this fragment the owner of the pages. setViewPager
        // needs the pager's adapter already set because the tab strip builds its tabs from the
        // adapter's titles.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        slidingTabLayout.setViewPager(viewPager);
        // Tab 0 starts selected, so it gets the large size before any listener fires.
        slidingTabLayout.getTitleView(0).setTextSize(20);
        slidingTabLayout.getTitleView(1).setTextSize(16);
        slidingTabLayout.getTitleView(2).setTextSize(16);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Fires for swipes and for setCurrentItem, records the page and sizes the titles the
            // same way onTabSelect does.
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                switch (position) {
                    case 0:
                        slidingTabLayout.getTitleView(0).setTextSize(20);
                        slidingTabLayout.getTitleView(1).setTextSize(16);
                        slidingTabLayout.getTitleView(2).setTextSize(16);
                        break;
                    case 1:
                        slidingTabLayout.getTitleView(0).setTextSize(16);
                        slidingTabLayout.getTitleView(1).setTextSize(20);
                        slidingTabLayout.getTitleView(2).setTextSize(16);
                        break;
                    case 2:
                        slidingTabLayout.getTitleView(0).setTextSize(16);
                        slidingTabLayout.getTitleView(1).setTextSize(16);
                        slidingTabLayout.getTitleView(2).setTextSize(20);
                        break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Tab taps also update currentPosition and resize the titles, using the same sizes as the
        // page listener.
        slidingTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                currentPosition = position;
                switch (position) {
                    case 0:
                        slidingTabLayout.getTitleView(0).setTextSize(20);
                        slidingTabLayout.getTitleView(1).setTextSize(16);
                        slidingTabLayout.getTitleView(2).setTextSize(16);
                        break;
                    case 1:
                        slidingTabLayout.getTitleView(0).setTextSize(16);
                        slidingTabLayout.getTitleView(1).setTextSize(20);
                        slidingTabLayout.getTitleView(2).setTextSize(16);
                        break;
                    case 2:
                        slidingTabLayout.getTitleView(0).setTextSize(16);
                        slidingTabLayout.getTitleView(1).setTextSize(16);
                        slidingTabLayout.getTitleView(2).setTextSize(20);
                        break;

                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * For a click on ll_xinjian without a login, this opens LoginActivity and stops. Otherwise it
     * records StatService event my_0001 with count 1 and opens WebJsViewActivity at
     * UrlConfig.h5Url plus /creat/choose, with the stored anothertoken and from=2 as query
     * parameters.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_xinjian:
                if (!isLoggedIn()) {
                    navigateTo(LoginActivity.class);
                    return;
                }
                HashMap<String,String> event=new HashMap<>();
                StatService.onEvent(context, "my_0001", "新建作品",1, event);
                startActivity(new Intent(getActivity(), WebJsViewActivity.class).putExtra("url", UrlConfig.h5Url + "/creat/choose?token=" + SpUtils.getString(getActivity(), "anothertoken") + "&from=2"));
                break;

        }

    }

    /**
     * Serves the pages from fragments and the tab labels from titles. FragmentStatePagerAdapter
     * may destroy off-screen pages and keep only their saved state. POSITION_NONE makes the pager
     * treat every page as changed on notifyDataSetChanged, so all pages get rebuilt.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
    }

    /**
     * Stores param1 under content in the arguments of a new HomeNewFrg.
     */
    public static HomeNewFrg newInstance(String param1) {
        HomeNewFrg fragment = new HomeNewFrg();
        Bundle args = new Bundle();
        args.putString("content", param1);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.home_new_fragment_layout;
    }


}
