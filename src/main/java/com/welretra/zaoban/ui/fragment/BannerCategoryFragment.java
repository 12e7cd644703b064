/*
 * Shows all theme categories as two linked lists: a menu list of names and a content list, both
 * filled from the same records returned by getThemeCategoryPage with type 2. Tapping a menu row
 * highlights it, sets the title and scrolls the content list to the same index. Scrolling the
 * content list by hand moves the highlight and title to its first visible row. The two lists stay
 * in step only because both adapters receive the same themes list, so index i refers to the same
 * category in each.
 */
package com.welretra.zaoban.ui.fragment;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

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

/**
 * 全部分类
 */

public class BannerCategoryFragment extends BaseFragment {
    private MenuAdapter menuAdapter;
    private ThemeCategoryAdapter homeAdapter;

    ListView lvMenu;
    ListView lvHome;
    TextView tvTitile;
    /**
     * Holds the records shared by both adapters and the title lookups; it is replaced wholesale by
     * each successful response.
     */
    private List<ThemeCategoryBean.RecordsBean> themes = new ArrayList<>();

    // 当前滚动所看到的item
    private int currentPosition;

    private void loadCategories() {
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(getActivity(), "token"));
        params.put("type", 2);
        ZbApiClient.getApi().getThemeCategoryPage(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<ThemeCategoryBean>(getActivity(), true) {
                    @Override
                    public void onNext(ThemeCategoryBean bean) {
                        // Only a non-null bean with return code "1000" is used; other replies and
                        // errors leave the lists as they were.
                        if (null != bean && null != bean.getReturnCode() && "1000".equals(bean.getReturnCode())) {
                            themes = bean.getRecords();

                            // Adapters are attached only when there are records, so an empty reply
                            // leaves both lists without an adapter.
                            if (null != themes && themes.size() > 0) {
                                menuAdapter.setItems(themes);
                                lvMenu.setAdapter(menuAdapter);
                                homeAdapter.setCategories(themes);
                                lvHome.setAdapter(homeAdapter);
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
    }

    @Override
    protected void initData() {
        super.initData();
        menuAdapter = new MenuAdapter(getActivity());
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The selection is stored in the adapter, and notifyDataSetInvalidated makes the
                // menu rows redraw their highlight.
                menuAdapter.setSelectedPosition(i);
                menuAdapter.notifyDataSetInvalidated();
                tvTitile.setText(themes.get(i).getThemeCategoryName());
                // Jumps the content list to the same index, relying on both lists having the same
                // order.
                lvHome.setSelection(i);
            }
        });

        // Both adapters must exist before loadCategories, because its callback fills them.
        homeAdapter = new ThemeCategoryAdapter(getActivity());

        lvHome.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int scrollState;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                    // Records the last state so onScroll can tell user scrolling from a jump.
                    scrollState = i;
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // State 0 is idle. onScroll also fires while idle, for example after setSelection
                // from a menu tap, and returning here keeps that jump from feeding back into the
                // menu.
                if (scrollState==0) {return;}
                // Reacts only when the first visible row changes, so a scroll within one row does
                // not redraw the menu.
                if (currentPosition != firstVisibleItem && firstVisibleItem >= 0) {
                    currentPosition = firstVisibleItem;
                    tvTitile.setText(themes.get(currentPosition).getThemeCategoryName());
                    menuAdapter.setSelectedPosition(currentPosition);
                    lvMenu.setSelection(firstVisibleItem);
                    menuAdapter.notifyDataSetInvalidated();
                }
            }
        });
        loadCategories();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.all_category_layout;
    }
}
