/*
 * Shows the sub-categories of one theme type as a menu list, and the themes of the selected
 * sub-category as a grid. initViews reads the type and title extras, creates both adapters and the
 * menu click handler, then calls loadCategories, which fetches the sub-categories and shows the
 * first one's themes. The loader and menu clicks write the shared categories and currentThemes
 * fields. The grid click handler reads currentThemes to open ThemeListAct for the tapped theme and
 * then closes this screen. The other bound views close the screen, open search or show a share
 * dialog.
 */
package com.welretra.zaoban.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.adapter.MenuAdapter;
import com.welretra.zaoban.adapter.ThemeItemAdapter;
import com.welretra.zaoban.bean.ThemeCategoryBean;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.ui.base.TransStatusBarActivity;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.widget.GridViewForScrollView;
import com.welretra.zaoban.widget.LoadingDialogManager;
import com.welretra.zaoban.widget.ShareDialog;
import com.welretra.zaoban.widget.SkinListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 某分类下主题页面
 */
public class ThemeAct extends TransStatusBarActivity {

    /**
     * These view fields must not be private, because ThemeAct_ViewBinding writes them directly.
     */
    TextView tvTitile;
    LinearLayout llNodata;
    SkinListView lvMenu;
    GridViewForScrollView gridView;

    /**
     * Value of the "type" extra. It is sent with the category request and passed on to search and
     * the share link.
     */
    private String themeType;

    private String themeTitle;

    private MenuAdapter menuAdapter;
    private ThemeItemAdapter gridAdapter;
    /**
     * Starts empty and is replaced by the server's records on success. Those records may be null,
     * so readers check for null as well as size.
     */
    private List<ThemeCategoryBean.RecordsBean> categories = new ArrayList<>();
    /**
     * Themes shown in the grid. Grid click listeners read this field at click time, so they
     * use the latest selection.
     */
    private List<ThemeCategoryBean.RecordsBean.ThemeDatasBean> currentThemes;

    /**
     * Pass an Activity context, since no FLAG_ACTIVITY_NEW_TASK is added to the intent.
     */
    public static void start(Context context, String type, String title) {
        Intent intent = createIntent(context, type, title);
        context.startActivity(intent);
    }

    /**
     * "type" and "title" are the extras that initViews reads back.
     */
    public static Intent createIntent(Context context, String type, String title) {
        Intent intent = new Intent(context, ThemeAct.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.theme_activity_layout;
    }

    /**
     * Empty; the extras are read in initViews instead.
     */
    @Override
    public void initData() {
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            themeType = getIntent().getStringExtra("type");
            themeTitle = getIntent().getStringExtra("title");
            // A null or empty title leaves whatever text the layout gives the title view.
            if (!StringUtils.isEmptyOrNull(themeTitle)) {
                tvTitile.setText(themeTitle);
            }
        }
        menuAdapter = new MenuAdapter(activity);
        gridAdapter = new ThemeItemAdapter(activity);
        // The guard below ignores clicks while categories is null or empty, as it is before a load
        // succeeds or after an empty result.
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (categories == null || categories.size() <= 0) {
                    return;
                }
                // The highlight moves even when the chosen category has no themes. In that case
                // the early return leaves the grid unchanged.
                menuAdapter.setSelectedPosition(position);
                menuAdapter.notifyDataSetInvalidated();
                List<ThemeCategoryBean.RecordsBean.ThemeDatasBean> themes = categories.get(position).getThemeDatas();
                if (themes == null || themes.size() <= 0) {
                    return;
                }
                currentThemes = themes;
                gridAdapter.setDatas(currentThemes);
                // The adapter is set again, and the grid's click listener replaced, on every menu
                // click.
                gridView.setAdapter(gridAdapter);
                gridAdapter.notifyDataSetChanged();
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Example: id 7 and name "A B" give h5BaseUrl +
                        // "/class?id=7&name=A%20B&from=2&share=1". Only the name is encoded.
                        String url = UrlConfig.h5BaseUrl + "/class?id=" + currentThemes.get(position).getId() + "&name=" + Uri.encode(currentThemes.get(position).getName()) + "&from=2&share=1";
                        Intent intent = new Intent(activity, ThemeListAct.class);
                        intent.putExtra("themeId", currentThemes.get(position).getId());
                        intent.putExtra("themeName", currentThemes.get(position).getName());
                        intent.putExtra("url", url);

                        activity.startActivity(intent);
                        // This screen closes once ThemeListAct is started, so going back from
                        // there skips it.
                        finish();
                    }
                });

            }
        });

        loadCategories();
    }

    /**
     * 获取当前分类下的主题分类列表
     */
    private void loadCategories() {
        // Shows the loading dialog only if it is not already showing. Both onNext and onError
        // dismiss it before doing anything else.
        if (!LoadingDialogManager.getInstance().isShowing()) {
            LoadingDialogManager.getInstance().show(activity);
        }
        if (llNodata.getVisibility() == View.VISIBLE) {
            llNodata.setVisibility(View.GONE);
        }
        VpRequestParams params = new Xsbparams();
        String token = SpUtils.getString(activity, "token");
        params.put("token", token);
        params.put("type", themeType);

        ZbApiClient.getApi().getThemeCategoryPage(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<ThemeCategoryBean>(activity, true) {
                    @Override
                    public void onNext(ThemeCategoryBean data) {
                        LoadingDialogManager.getInstance().dismiss();
                        // A null body or null code returns with nothing shown, and the empty view
                        // stays hidden.
                        if (data == null || data.getReturnCode() == null) {
                            return;
                        }
                        String code = data.getReturnCode();
                        if ("1000".equals(code)) {
                            // categories may become null here; the menu click guard handles that
                            // case.
                            categories = data.getRecords();
                            if (categories == null || categories.size() <= 0) {
                                return;
                            }
                            llNodata.setVisibility(View.GONE);
                            menuAdapter.setItems(categories);
                            lvMenu.setAdapter(menuAdapter);
                            // The first category's themes fill the grid by default. If it has
                            // none, the grid gets no adapter until a menu click supplies themes.
                            currentThemes = categories.get(0).getThemeDatas();
                            if (currentThemes == null || currentThemes.size() <= 0) {
                                return;
                            }
                            gridAdapter.setDatas(currentThemes);
                            gridView.setAdapter(gridAdapter);
                            // Same handler as the one installed on menu clicks; it reads
                            // currentThemes at the moment of the tap.
                            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    String url = UrlConfig.h5BaseUrl + "/class?id=" + currentThemes.get(position).getId() + "&name=" + Uri.encode(currentThemes.get(position).getName()) + "&from=2&share=1";
                                    Intent intent = new Intent(activity, ThemeListAct.class);
                                    intent.putExtra("themeId", currentThemes.get(position).getId());
                                    intent.putExtra("themeName", currentThemes.get(position).getName());
                                    intent.putExtra("url", url);

                                    activity.startActivity(intent);
                                    finish();
                                }
                            });
                        } else {
                            // Any code other than 1000 shows the empty view and hides the menu.
                            // Nothing in this class makes the menu visible again.
                            llNodata.setVisibility(View.VISIBLE);
                            lvMenu.setVisibility(View.GONE);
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

    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Close and back both just finish this screen.
            case R.id.tv_close:
                finish();
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_search:
                Bundle bundle = new Bundle();
                bundle.putString("type", themeType);
                navigateTo(SearchTempActivity.class, bundle);
                break;
            case R.id.img_share:
                //h5页面
                String h5Url = UrlConfig.h5BaseUrl + "/themeTypeShare?type=" + Uri.encode(themeType) + "&title=" + Uri.encode(themeTitle) + "&from=2";
                String shareTitle = "一大波 \"" + themeTitle + " \"大礼包待您领取";
                // Example: title T gives shareTitle 一大波 "T "大礼包待您领取, appended to the URL encoded.
                h5Url = h5Url + "&shareTitle=" + Uri.encode(shareTitle) + "&shareContent=造班智能设计";

                // Here both the type and the title are URL-encoded into the link. The dialog
                // appears only when external storage is mounted, and share_icon.png in the storage
                // root is not checked for existence.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File absoluteFile = new File(Environment.getExternalStorageDirectory(), "share_icon.png");
                    String absolutePath = absoluteFile.getAbsolutePath();
                    ShareDialog.Builder shareBuilder = new ShareDialog.Builder(activity);
                    shareBuilder.setShareTitle(shareTitle);
                    shareBuilder.setShareText("造班智能设计");
                    shareBuilder.setUseIconUrl(true);
                    shareBuilder.setIconUrl(absolutePath);
                    shareBuilder.setShareTag("4");
                    shareBuilder.setShareUrl(h5Url);
                    shareBuilder.setShowTitle(false);
                    shareBuilder.setShowCancel(true);
                    shareBuilder.setCallbackEnabled(true);
                    shareBuilder.build().show();
                }
                break;
        }
    }
}
