/*
 * Screen that takes a name and a theme category, then opens CreateLogoTemplActivity with them.
 * When it starts, initViews sends three separate requests. The balance reply sets noBalance, the
 * type-5 theme reply builds the category popup and picks the random option by default, and the
 * font list fills fontPaths and downloads missing fonts into the cache. The popup's adapter and
 * its random button write themeId and categoryName, and the onekey button reads these along with
 * hasName, hasLogo, logoFile, fontPaths and noBalance. Clicks on close, clear-text and
 * category-select reach onViewClicked through OnekeyLogoActivity_ViewBinding.
 */
package com.welretra.zaoban.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.welretra.zaoban.R;
import com.welretra.zaoban.adapter.ThemeCategoryPopAdapter;
import com.welretra.zaoban.bean.AuctionBanlanceBean;
import com.welretra.zaoban.bean.FamilyPageBean;
import com.welretra.zaoban.bean.QueryThemeBean;
import com.welretra.zaoban.download.DirectDownloadTask;
import com.welretra.zaoban.download.DownloadListener;
import com.welretra.zaoban.listener.OnSingleClickListener;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.ui.base.TransStatusBarActivity;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.uitl.ToastUtils;
import com.welretra.zaoban.widget.LoadingDialogManager;
import com.zyyoona7.popup.EasyPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnekeyLogoActivity extends TransStatusBarActivity {
    /**
     * These view fields are package-private because OnekeyLogoActivity_ViewBinding assigns them
     * directly.
     */
    EditText etName;
    TextView tvOnekey;
    /**
     * An empty themeId means the random option. categoryName stays null until loadThemes gets a
     * non-empty list, and while it is null the onekey button only shows a toast.
     */
    private String themeId;
    private String categoryName;
    private EasyPopup categoryPopup;
    RelativeLayout rldeletetxt;
    private File logoFile;
    /**
     * Maps a font name to its path under the cache's fontdir. loadFonts fills it and the onekey
     * button hands it to CreateLogoTemplActivity.
     */
    private  Map<String, String> fontPaths = new HashMap<>();
    TextView tvCategory;
    ImageView imgSelectArrow;
    RelativeLayout rlSelectCategory;

    private List<QueryThemeBean.DataInfoBean> themeList = new ArrayList<>();

    /**
     * Both flags are 0 or 1 and are worked out again on every onekey click.
     */
    private int hasName = 0;  //是否有名字
    private int hasLogo = 0; //是否有LOGO
    /**
     * It starts true and only becomes false once loadBalance parses a positive balance, so a click
     * made before that reply arrives still passes true.
     */
    private boolean noBalance = true;//没积分
    @Override
    protected void onPause() {
        super.onPause();
        // The label matches the one passed to onPageStart in onResume, so page start and end pair
        // up.
        StatService.onPageEnd(this, "一键logo页面");
    }

    @Override
    protected void onResume() {
        super.onResume();
        //百度统计
        StatService.onPageStart(this, "一键logo页面");
    }

    /**
     * The binding class routes rl_close, rl_deletetxt and rl_select_category here. Any other id
     * falls through and does nothing.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.rl_close:
                finish();
                break;
            case R.id.rl_deletetxt:
                etName.setText("");
                break;
            case R.id.rl_select_category:
                // categoryPopup exists only after loadThemes has succeeded with a non-empty list,
                // so until then this tap does nothing. The arrow turns up here and back down in
                // the popup's dismiss listener.
                if (categoryPopup != null&& !categoryPopup.isShowing()) {
                    categoryPopup.showAtAnchorView(tvCategory, 2, 0, 0, 30);
                    imgSelectArrow.setImageResource(R.mipmap.icon_nor_up);
                }
                break;
        }
    }

    private void loadFonts() {
        Xsbparams params = new Xsbparams();
        ZbApiClient.getApi().getFontFamilyPage(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<FamilyPageBean>(this, false) {
                    @Override
                    public void onNext(FamilyPageBean fontBean) {
                        // Records are read only when the return code is "1000". Any other code, or
                        // a null or empty records list, leaves fontPaths as it was.
                        if ("1000".equals(fontBean.getReturnCode())) {
                            List<FamilyPageBean.RecordsBean> records = fontBean.getRecords();
                            if (records!=null&&records.size()>0){
                                for (int i=0;i<records.size();i++){
                                    FamilyPageBean.RecordsBean recordsBean = records.get(i);
                                    String url = recordsBean.getUrl();
                                    // Each font is saved as <name>.woff. Two records with the same
                                    // name share one file, and the later record overwrites the map
                                    // entry.
                                    String fileName= recordsBean.getName()+".woff";
                                    File fileDir = new File(activity.getCacheDir().getAbsolutePath() + File.separator + "fontdir");
                                    if (!fileDir.exists()){
                                        fileDir.mkdirs();
                                    }
                                    // The path matches fileDir plus the file name, so the mkdirs
                                    // above ensures the folder exists before the download writes
                                    // into it.
                                    final String fontPath = activity.getCacheDir().getAbsolutePath() + File.separator + "fontdir/" + fileName;
                                    final File fontFile = new File(fontPath);
                                    if (!fontFile.exists()){
                                        // A relative url is made absolute: "/font/a.woff" becomes
                                        // UrlConfig.httpUrl + "/font/a.woff". A url that already
                                        // contains "http" is used unchanged.
                                        if (!url.contains("http")) {
                                            url = UrlConfig.httpUrl + url;
                                        }
                                        // The path is recorded before the download starts, so the
                                        // map can name a file that is still being written.
                                        fontPaths.put(recordsBean.getName(),fontFile.getAbsolutePath());

                                        // No download is started once the activity is finishing or
                                        // destroyed, but the path stays in fontPaths.
                                        if (!isDestroyed()&&!isFinishing()){
                                            DirectDownloadTask downloadTask = new DirectDownloadTask(new DownloadListener() {
                                                @Override
                                                public void onPause() {
                                                }

                                                @Override
                                                public void onProgress(int progress) {
                                                }

                                                @Override
                                                public void onSuccess() {
                                                }

                                                @Override
                                                public void onError() {
                                                    // Removing the partial file means the next loadFonts
                                                    // call sees it missing and downloads it again,
                                                    // instead of keeping a broken font.
                                                    if (fontFile.exists()){
                                                        fontFile.delete();
                                                    }
                                                }

                                                @Override
                                                public void onCancel() {
                                                }
                                            }, fontPath);
                                            downloadTask.execute(url);
                                        }
                                    }else{
                                        fontPaths.put(recordsBean.getName(),fontFile.getAbsolutePath());

                                    }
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

    //更新积分
    private void loadBalance() {
        // Every early return below leaves noBalance at its earlier value.
        Xsbparams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity, "token"));
        ZbApiClient.getApi().getBalance(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<AuctionBanlanceBean>(activity, false) {
                    @Override
                    public void onNext(AuctionBanlanceBean bean) {
                        if (bean == null) {
                            return;
                        }

                        if ("1000".equals(bean.getReturnCode())) {
                            AuctionBanlanceBean.DataInfoBean dataInfo = bean.getDataInfo();
                            if (dataInfo == null) {
                                return;
                            }
                            if (StringUtils.isEmptyOrNull(dataInfo.getBalance())){
                                return;
                            }

                            String balance = dataInfo.getBalance();
                            if (!StringUtils.isEmptyOrNull(balance)){
                                // "12.5" gives 12.5 and sets noBalance false, while "0" or "-3"
                                // leave it true. A non-numeric string makes parseFloat throw
                                // NumberFormatException, which this method does not catch.
                                float bal = Float.parseFloat(balance);
                                if (bal<=0){
                                    noBalance = true;
                                }else{
                                    noBalance = false;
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
    private void loadThemes() {
        // The loading dialog is dismissed at the start of onNext and again in onError, so it
        // closes on either outcome.
        LoadingDialogManager.getInstance().show(activity);

        Xsbparams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity, "token"));
        // Type "5" is the same number later passed to CreateLogoTemplActivity.start.
        params.put("type", "5");

        ZbApiClient.getApi().queryThemeByType(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<QueryThemeBean>(activity, true) {
                    @Override
                    public void onNext(QueryThemeBean bean) {
                        LoadingDialogManager.getInstance().dismiss();
                        if (bean == null) {
                            return;
                        }
                        if (bean.getReturnCode() == null) {
                            return;
                        }
                        if ("1000".equals(bean.getReturnCode())) {
                            themeList = bean.getDataInfo();
                            // With no themes, no popup is built and categoryName stays null, so
                            // the onekey button refuses to continue.
                            if (null == themeList || themeList.size() <= 0) {
                                return;
                            }

                            if (themeList.get(0).getThemesDatas() != null && themeList.get(0).getThemesDatas().size() > 0) {
                                themeId = themeList.get(0).getThemesDatas().get(0).getId();
                            }
                            // The first selection is the random option: the label goes into
                            // tvCategory, themeId is empty and categoryName is set, which is
                            // enough to pass the onekey check.
                            tvCategory.setText("随便看看");
                            themeId = "";
                            categoryName = "随便看看";
                            View popupView = LayoutInflater.from(activity).inflate(R.layout.onekey_theme_pop_layout, null);

                            categoryPopup = EasyPopup.create()
                                .setContentView(popupView)
                                .setWidth((int) getResources().getDimension(R.dimen.dp_400))
                                .setHeight((int) getResources().getDimension(R.dimen.dp_310))
                                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        // This puts the arrow back down however the popup closes,
                                        // whether by item pick, the random button or a tap
                                        // outside.
                                        imgSelectArrow.setImageResource(R.mipmap.icon_nor_down);
                                    }
                                })
                                .setFocusAndOutsideEnable(true)
                                .setBackgroundDimEnable(false)
                                .apply();

                        ListView listView = popupView.findViewById(R.id.listview);
                        // The adapter receives tvCategory and the popup, and reports a pick
                        // through onThemeSelected, which overwrites themeId and categoryName.
                        ThemeCategoryPopAdapter adapter = new ThemeCategoryPopAdapter(activity, tvCategory, categoryPopup, new ThemeCategoryPopAdapter.ThemeSelectListener() {
                            @Override
                            public void onThemeSelected(String id, String name) {
                                themeId = id;
                                categoryName = name;
                            }
                        });
                            adapter.setData(themeList);
                            listView.setAdapter(adapter);
                            TextView tvRandom = popupView.findViewById(R.id.tv_random);
                            // The random button resets all three pieces of selection state to the
                            // same values as the default, then closes the popup.
                            tvRandom.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tvCategory.setText("随便看看");
                                    themeId = "";
                                    categoryName = "随便看看";
                                    categoryPopup.dismiss();

                                }
                            });
                        } else {
                            // Any return code other than "1000" shows the network toast, but a
                            // null code or null bean returns without one.
                            ToastUtils.showStyledToast("当前网络不好,无法加载出数据~");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.showStyledToast("当前网络不好,无法加载出数据~");
                        LoadingDialogManager.getInstance().dismiss();
                    }
                });

    }

    @Override
    public void initData() {
        // beforeTextChanged shows the clear button on every edit, then onTextChanged hides it
        // again when the text is empty. The net effect is that the button is visible only while
        // there is text.
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                rldeletetxt.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    rldeletetxt.setVisibility(View.VISIBLE);
                } else {
                    rldeletetxt.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tvOnekey.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // categoryName is null only when loadThemes has not built the list, since both
                // selection paths set a non-empty name.
                if (StringUtils.isEmptyOrNull(categoryName)){
                    showToast("最少要选择标签");
                    return;
                }
                String name = etName.getText().toString().trim();
                // hasName is 1 only when the trimmed text is non-empty, so a name of only spaces
                // counts as no name and is passed as "".
                if (StringUtils.isEmptyOrNull(name)||name.length()<=0){
                    hasName = 0;
                }else{
                    hasName = 1;
                }
                // hasLogo is 1 only when logoFile is set and the file is still on disk.
                if (logoFile != null&&logoFile.exists()){
                    hasLogo = 1;
                }else{
                    hasLogo = 0;
                }
                CreateLogoTemplActivity.start(OnekeyLogoActivity.this,themeId,5,hasName,hasLogo,name,logoFile,fontPaths,noBalance);
            }
        });
    }

    @Override
    public void initViews() {
        //加载一次积分的最新数值
        loadBalance();
        // The three requests run on the io scheduler independently, so their replies can arrive in
        // any order.
        loadThemes();
        loadFonts();
    }

    @Override
    public int getLayoutId() {
        // This layout must contain every id that OnekeyLogoActivity_ViewBinding looks up.
        return R.layout.one_key_logo_layout;
    }
}
