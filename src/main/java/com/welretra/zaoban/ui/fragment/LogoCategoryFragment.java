/*
 * Pairs two lists of theme categories, a menu on one side and content on the other, both fed from
 * the same records returned by getThemeCategoryPage. Tapping a menu row highlights it and jumps
 * the content list to the same index. Scrolling the content list highlights the menu row of its
 * first visible item. Both adapters are attached only after a "1000" response with at least one
 * record, so until then both lists stay empty. The linking assumes row i of each adapter is the
 * same category.
 */
package com.welretra.zaoban.ui.fragment;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.adapter.ThemeCategoryAdapter;
import com.welretra.zaoban.adapter.MenuAdapter;
import com.welretra.zaoban.bean.ThemeCategoryBean;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.ui.base.BaseFragment;
import com.welretra.zaoban.uitl.SpUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class LogoCategoryFragment extends BaseFragment {

  ListView lvMenu;
  ListView lvHome;
  private MenuAdapter menuAdapter;
  private ThemeCategoryAdapter homeAdapter;
  private List<ThemeCategoryBean.RecordsBean> categories = new ArrayList<>();
  /**
   * Index of the content row last synced to the menu; it starts at 0, so first-row changes are
   * picked up from index 1 on.
   */
  private int currentPosition;

  @Override
  protected int getLayoutId() {
    return R.layout.all_category_layout;
  }

  @Override
  protected void initData() {
    super.initData();
    menuAdapter = new MenuAdapter(getActivity());//菜单列表的适配器

    lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // notifyDataSetInvalidated redraws the menu so the new highlight shows, and setSelection
        // moves the content list to the matching category.
        menuAdapter.setSelectedPosition(position);
        menuAdapter.notifyDataSetInvalidated();
        lvHome.setSelection(position);
      }
    });

    homeAdapter = new ThemeCategoryAdapter(getActivity());//主页列表的适配器

    lvHome.setOnScrollListener(new AbsListView.OnScrollListener() {
      private int scrollState;

      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
          int totalItemCount) {
        // onScroll also fires on layout changes while idle, so returning here means only active
        // scrolling moves the menu highlight.
        if (scrollState == SCROLL_STATE_IDLE) {
          return;
        }
        // For example, if the first visible content row goes from 2 to 3, the menu highlights row
        // 3 and scrolls to it. A repeat of row 3 does nothing.
        if (currentPosition != firstVisibleItem && firstVisibleItem >= 0) {
          currentPosition = firstVisibleItem;
          menuAdapter.setSelectedPosition(currentPosition);
          lvMenu.setSelection(currentPosition);
          menuAdapter.notifyDataSetInvalidated();
        }
      }
    });
    loadCategories();
  }

  private void loadCategories() {
    VpRequestParams params=new Xsbparams();
    params.put("token",SpUtils.getString(getActivity(),"token"));
    params.put("type",5);
    ZbApiClient.getApi().getThemeCategoryPage(params.createRequestBody())
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ProgressSubscriber<ThemeCategoryBean>(getActivity(),true) {
          @Override
          public void onNext(ThemeCategoryBean bean) {
            if (bean != null && bean.getReturnCode() != null) {
              if ("1000".equals(bean.getReturnCode())) {
                categories=bean.getRecords();
                // A null or empty result leaves both lists without adapters, and any other return
                // code is ignored silently.
                if (categories!=null && categories.size()>0) {
                  menuAdapter.setItems(categories);
                  lvMenu.setAdapter(menuAdapter);
                  homeAdapter.setCategories(categories);
                  lvHome.setAdapter(homeAdapter);
                }
              }
            }
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
          }
        });
  }

}
