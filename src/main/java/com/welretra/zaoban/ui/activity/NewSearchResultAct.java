/*
 * Shows template search results as tabs, one per template type found for a keyword. initData
 * copies the keyword from the launching intent into the search box, and initViews creates the
 * pager adapter and searches for it. The keyboard's search action runs search again with the typed
 * text. search posts the keyword to queryTemplateTypes. On code 1000 with a non-empty list, it
 * rebuilds the shared fragments and titles lists as an "all" tab followed by one SearchResultFrg
 * per returned type, then reattaches the adapter and tab strip. The share button builds an H5
 * share link and a dialog from the keyword.
 */
package com.welretra.zaoban.ui.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.SearchTypeBean;
import com.welretra.zaoban.common.AppUtil;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.ui.base.TransStatusBarActivity;
import com.welretra.zaoban.ui.fragment.SearchResultFrg;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.uitl.ToastUtils;
import com.welretra.zaoban.widget.LoadingDialogManager;
import com.welretra.zaoban.widget.SkinEditText;
import com.welretra.zaoban.widget.SkinViewPager;
import com.welretra.zaoban.widget.ShareDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewSearchResultAct extends TransStatusBarActivity {

    SlidingTabLayout slidingTabLayout;
    SkinViewPager viewPager;
    SkinEditText searchEt;
    LinearLayout llInspir;
    LinearLayout ll_nodata;

    /**
     * Created in initViews before the first search, because onNext attaches it only when it is
     * non-null.
     */
    private SearchResultPagerAdapter pagerAdapter;

    /**
     * Parallel to titles: index i holds the page whose tab title is titles[i]. The adapter keeps
     * references to these same lists, so clearing them here also changes what it reports.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private String keyword;

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            // Uses the keyword field, which holds the intent's keyword; later searches typed into
            // the box pass their text only to search and leave this field as it was.
            case R.id.img_share:
                // String.format fills %s with the encoded keyword, so a null keyword becomes the text "null".
                // The title is then appended to the query encoded.
                String shareUrl = String.format(UrlConfig.h5Url + "/themeTypeShare?from=index_search" + "&templateName=%s", Uri.encode(keyword));
                String shareTitle = "一大波" + "\"" + keyword + "\"" + "大礼包待您领取";
                shareUrl = shareUrl + "&shareTitle=" + Uri.encode(shareTitle) + "&shareContent=造班智能设计";

                // The dialog opens only when external storage is mounted; otherwise the click does
                // nothing. The icon is the share_icon.png path in that storage's root, and whether
                // the file exists is not checked.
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

    @Override
    public int getLayoutId() {
        return R.layout.new_search_result_layout;
    }

    @Override
    public void initData() {
        // The intent must carry extras, or getExtras() returns null and this throws. A missing
        // keywords entry only leaves keyword null, so no search runs.
        keyword = getIntent().getExtras().getString("keywords");
        if (!StringUtils.isEmptyOrNull(keyword)) {
            searchEt.setText(keyword);
            // Places the cursor after the prefilled text.
            searchEt.setSelection(keyword.length());
        }
    }

    @Override
    public void initViews() {
        pagerAdapter = new SearchResultPagerAdapter(getSupportFragmentManager());
        if (!StringUtils.isEmptyOrNull(keyword)) {
            search(keyword);
        }
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes only the search action; other actions return false and keep their
                // default handling.
                if (searchEt != null && actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String mKeyword = searchEt.getText().toString().trim();

                    // The text is trimmed first, so blank input gets the toast and is neither
                    // saved nor searched.
                    if (StringUtils.isEmptyOrNull(mKeyword)) {
                        ToastUtils.showStyledToast(AppUtil.getResString(activity, R.string.search_content_cannot_be_empty));
                    } else {
                        // Moves back to the first tab before the new results replace the pages.
                        if (slidingTabLayout.getTabCount() > 0) {
                            viewPager.setCurrentItem(0);
                            slidingTabLayout.setCurrentTab(0);
                        }

                        AppUtil.saveSearchKeyword(activity, mKeyword);
                        if (!StringUtils.isEmptyOrNull(mKeyword)) {
                            search(mKeyword);
                        }
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Shows a loading dialog that onNext and onError both dismiss. Only code 1000 with a non-empty
     * dataInfo rebuilds the tabs. Code 1000 with no types hides the empty view but keeps the
     * previous tabs, and any other code or an error shows the empty view and keeps the previous
     * tabs.
     */
    public void search(final String keyword) {
        LoadingDialogManager.getInstance().show(activity);
        VpRequestParams params = new Xsbparams();
        params.put("keywords", keyword);
        ZbApiClient.getApi().queryTemplateTypes(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<SearchTypeBean>(activity, false) {
                    @SuppressLint("NewApi")
                    @Override
                    public void onNext(SearchTypeBean searchTypeBean) {
                        LoadingDialogManager.getInstance().dismiss();
                        if ("1000".equals(searchTypeBean.getReturnCode())) {
                            ll_nodata.setVisibility(View.GONE);
                            List<SearchTypeBean.DataInfoBean> dataInfo = searchTypeBean.getDataInfo();
                            if (dataInfo != null && dataInfo.size() > 0) {
                                if (fragments != null && fragments.size() > 0) {
                                    fragments.clear();
                                }
                                if (titles != null && titles.size() > 0) {
                                    titles.clear();
                                }
                                titles.add("全部");
                                // The "all" tab passes an empty type and always sits at index 0,
                                // before the returned types.
                                fragments.add(SearchResultFrg.newInstance("", keyword));
                                for (int i = 0; i < dataInfo.size(); i++) {
                                    // Hyphens are stripped from tab names, so "A-B" shows as "AB".
                                    titles.add(dataInfo.get(i).getName().replace("-", ""));
                                    String type = dataInfo.get(i).getType();
                                    fragments.add(SearchResultFrg.newInstance(type, keyword));
                                }
                                if (pagerAdapter != null) {
                                    pagerAdapter.setFragments(fragments);
                                    pagerAdapter.setTitles(titles);

                                    // Old page views are removed before setAdapter, and
                                    // setViewPager then rebuilds the tab strip from the new page
                                    // titles.
                                    viewPager.removeAllViews();
                                    viewPager.removeAllViewsInLayout();
                                    viewPager.setAdapter(pagerAdapter);
                                    slidingTabLayout.setViewPager(viewPager);
                                }
                            }

                        } else {
                            ll_nodata.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LoadingDialogManager.getInstance().dismiss();
                        ll_nodata.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Reads the fragments and titles it was given on every call. Both must be set before the
     * adapter is attached, because getCount and getPageTitle use them without a null check.
     */
    class SearchResultPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments;
        private List<String> titles;

        public SearchResultPagerAdapter(FragmentManager fm) {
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
