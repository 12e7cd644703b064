/*
 * Shows the theme categories of one type as a menu list beside a grid of the selected category's
 * themes. initData reads the type argument, creates both adapters, installs the menu click handler
 * and then calls loadCategories. loadCategories fetches the categories, then fills the menu and
 * fills the grid with the first category. Selecting a menu entry swaps the grid to that category's
 * themes. Tapping a grid item opens ThemeListAct with the theme's id and name plus a page URL
 * built from them, and the response handler and click handlers share the categories and themeDatas
 * fields.
 */
package com.welretra.zaoban.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.adapter.ThemeItemAdapter;
import com.welretra.zaoban.adapter.MenuAdapter;
import com.welretra.zaoban.bean.ThemeCategoryBean;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.ui.activity.ThemeListAct;
import com.welretra.zaoban.ui.base.BaseFragment;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.widget.GridViewForScrollView;
import com.welretra.zaoban.widget.SkinListView;
import com.welretra.zaoban.widget.LoadingDialogManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ThemeCategoryFrg extends BaseFragment {

    SkinListView lvMenu;
    LinearLayout llNodata;
    GridViewForScrollView gridView;
    /**
     * Replaced by the response's records, which may be null; the menu click handler checks for
     * that before indexing.
     */
    private List<ThemeCategoryBean.RecordsBean> categories = new ArrayList<>();
    /**
     * The themes shown in the grid. Grid click listeners read this field at click time, so they
     * act on whatever it was last assigned.
     */
    private List<ThemeCategoryBean.RecordsBean.ThemeDatasBean> themeDatas;
    private MenuAdapter menuAdapter;
    private ThemeItemAdapter gridAdapter;
    /**
     * Sent with the category request and read from the arguments in initData.
     */
    private String type;

    @Override
    protected int getLayoutId() {
        return R.layout.theme_category_frg_layout;
    }

    private void loadCategories() {

        // The dialog is shown only if it is not already visible, and both onNext and onError
        // dismiss it.
        if (!LoadingDialogManager.getInstance().isShowing()) {
            LoadingDialogManager.getInstance().show(getActivity());
        }
        if (llNodata.getVisibility() == View.VISIBLE) {
            llNodata.setVisibility(View.GONE);
        }

        VpRequestParams params = new Xsbparams();
        String token = SpUtils.getString(getActivity(), "token");
        params.put("token", token);
        params.put("type", type);
        ZbApiClient.getApi().getThemeCategoryPage(params.createRequestBody())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<ThemeCategoryBean>(getActivity(), true) {
                    @Override
                    public void onNext(ThemeCategoryBean themeCategoryBean) {
                        LoadingDialogManager.getInstance().dismiss();
                        // A null bean or a null return code leaves the views as they are, with the
                        // loading dialog already dismissed.
                        if (themeCategoryBean != null && themeCategoryBean.getReturnCode() != null) {

                            if ("1000".equals(themeCategoryBean.getReturnCode())) {
                                categories = themeCategoryBean.getRecords();
                                // A "1000" response with an empty or null record list changes
                                // nothing, so the no-data view stays hidden.
                                if (categories != null && categories.size() > 0) {
                                    llNodata.setVisibility(View.GONE);
                                    menuAdapter.setItems(categories);
                                    lvMenu.setAdapter(menuAdapter);
                                    // Only the first category's themes are shown at first. If it
                                    // has none, the grid adapter and its click listener are not
                                    // attached here.
                                    themeDatas = categories.get(0).getThemeDatas();
                                    if (themeDatas != null && themeDatas.size() > 0) {
                                        gridAdapter.setDatas(themeDatas);
                                        gridView.setAdapter(gridAdapter);
                                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                // Uri.encode escapes the name so that spaces or '&'
                                                // cannot break the query; for example "A&B" becomes
                                                // "A%26B". The id is appended as it is.
                                                String url = UrlConfig.h5BaseUrl + "/class?id=" + themeDatas.get(position).getId() +
                                                        "&name=" + Uri.encode(themeDatas.get(position).getName()) + "&from=2&share=1";
                                                Intent intent = new Intent(ThemeCategoryFrg.this.context, ThemeListAct.class);
                                                intent.putExtra("themeId", themeDatas.get(position).getId());
                                                intent.putExtra("themeName", themeDatas.get(position).getName());
                                                intent.putExtra("url", url);
                                                ThemeCategoryFrg.this.context.startActivity(intent);
                                            }
                                        });
                                    }
                                }

                            } else {
                                // Any other return code is handled like an error: the no-data view
                                // is shown and the menu is hidden.
                                llNodata.setVisibility(View.VISIBLE);
                                lvMenu.setVisibility(View.GONE);
                            }
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LoadingDialogManager.getInstance().dismiss();
                        llNodata.setVisibility(View.VISIBLE);
                        lvMenu.setVisibility(View.GONE);
                    }
                });
    }


    @Override
    protected void initData() {
        super.initData();
        // getArguments must be non-null, as newInstance ensures; a fragment created any other way
        // throws NullPointerException here.
        type = getArguments().getString("type");
        // Both adapters are created before loadCategories runs, because its response handler fills
        // them.
        menuAdapter = new MenuAdapter(getActivity());
        gridAdapter = new ThemeItemAdapter(context);

        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes categories directly, which relies on the menu adapter
                // holding the same list in the same order.
                if (categories != null && categories.size() > 0) {
                    menuAdapter.setSelectedPosition(position);
                    menuAdapter.notifyDataSetInvalidated();
                    List<ThemeCategoryBean.RecordsBean.ThemeDatasBean> datas = categories.get(position).getThemeDatas();
                    // Selecting a category without themes moves the menu highlight but leaves
                    // themeDatas and the grid on the previously shown themes.
                    if (datas != null && datas.size() > 0) {
                        themeDatas = datas;
                        gridAdapter.setDatas(themeDatas);
                        gridAdapter.notifyDataSetChanged();
                        // The new listener replaces the one installed in loadCategories. Both do
                        // the same work and read themeDatas when clicked.
                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                String url = UrlConfig.h5BaseUrl + "/class?id=" + themeDatas.get(position).getId() +
                                        "&name=" + Uri.encode(themeDatas.get(position).getName()) + "&from=2&share=1";
                                Intent intent = new Intent(context, ThemeListAct.class);
                                intent.putExtra("themeId", themeDatas.get(position).getId());
                                intent.putExtra("themeName", themeDatas.get(position).getName());
                                intent.putExtra("url", url);
                                context.startActivity(intent);
                            }
                        });
                    }
                }
            }
        });

        // Called last, so the menu click handler and both adapters exist before any response
        // arrives.
        loadCategories();
    }


    /**
     * Stores type in the arguments bundle that initData reads.
     */
    public static ThemeCategoryFrg newInstance(String type) {
        ThemeCategoryFrg frg = new ThemeCategoryFrg();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        frg.setArguments(bundle);
        return frg;
    }


}
