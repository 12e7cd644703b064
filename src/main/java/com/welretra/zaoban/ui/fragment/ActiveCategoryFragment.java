/*
 * Shows categories in two linked lists, a menu and a content list. Both are fed the same category
 * list, so a position means the same category in each. initData builds the adapters, links the two
 * lists and starts loadCategories. That method fetches type 3 categories with the stored token and
 * installs both adapters on the main thread. Tapping a menu row highlights it and jumps the
 * content list there, and scrolling the content list by hand moves the menu highlight to its first
 * visible row.
 */
package com.welretra.zaoban.ui.fragment;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.adapter.MenuAdapter;
import com.welretra.zaoban.adapter.ThemeCategoryAdapter;
import com.welretra.zaoban.bean.ThemeCategoryBean;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.ui.base.BaseFragment;
import com.welretra.zaoban.uitl.SpUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ActiveCategoryFragment extends BaseFragment {

    ListView lvMenu;
    ListView lvHome;
    private List<ThemeCategoryBean.RecordsBean> categories = new ArrayList<>();
    private MenuAdapter menuAdapter;
    private ThemeCategoryAdapter homeAdapter;
    /**
     * Index of the first visible content row last mirrored to the menu; it starts at 0.
     */
    private int currentPosition;


    @Override
    protected int getLayoutId() {
        return R.layout.all_category_layout;
    }

    private void loadCategories(){
        VpRequestParams params = new Xsbparams();
        String token = SpUtils.getString(getActivity(), "token");
        params.put("token", token);
        params.put("type", 3);
        ZbApiClient.getApi().getThemeCategoryPage(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<ThemeCategoryBean>(getActivity(), true) {
                    @Override
                    public void onNext(ThemeCategoryBean response) {
                        // Only a response whose return code is "1000" fills the lists. Any other
                        // code, a null or empty record list, or an error leaves both lists without
                        // adapters.
                        if (null != response && null != response.getReturnCode()
                                && "1000".equals(response.getReturnCode())) {
                            // 获取成功
                            categories = response.getRecords();
                            if (null != categories && categories.size() > 0) {
                                menuAdapter.setItems(categories);
                                lvMenu.setAdapter(menuAdapter);
                                homeAdapter.setCategories(categories);
                                lvHome.setAdapter(homeAdapter);

                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    @Override
    protected void initData() {
        super.initData();
        menuAdapter = new MenuAdapter(getActivity());
        // lvMenu and lvHome are already bound here, because BaseFragment binds views before it
        // calls initData.
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                menuAdapter.setSelectedPosition(position);
                menuAdapter.notifyDataSetInvalidated();
                // This jump is not a touch scroll, so lvHome's scroll listener sees the idle state
                // and does not echo the change back to the menu.
                lvHome.setSelection(position);
            }
        });

        homeAdapter = new ThemeCategoryAdapter(getActivity());

        lvHome.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int scrollState;
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Skipping the idle state keeps programmatic jumps from moving the menu, so only
                // finger or fling scrolling drives it.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    return;
                }

                // Example: a fling that brings row 3 to the top sets currentPosition to 3,
                // highlights menu row 3 and scrolls the menu to it. Later scroll events with row 3
                // still on top change nothing.
                if(currentPosition != firstVisibleItem) {
                    if(firstVisibleItem >= 0) {
                        currentPosition = firstVisibleItem;

                        menuAdapter.setSelectedPosition(currentPosition);

                        lvMenu.setSelection(firstVisibleItem);

                        menuAdapter.notifyDataSetInvalidated();
                    }
                }

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.scrollState = scrollState;
            }
        });

        loadCategories();
    }
}
