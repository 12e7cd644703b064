/*
 * Lets the user build a banner from an optional name, an optional cropped picture and a theme
 * category, then hands all of it to CreateBannerTemplActivity. initViews starts three independent
 * requests (balance, theme list, font list) whose results fill the shared state balanceEmpty, the
 * category popup with its selection, and fontPaths. The picture comes back through
 * onActivityResult after the crop screen, which is reached either directly or after runtime
 * permission requests. A tap on tvOnekey gathers all of this state and starts the next screen, so
 * whatever has arrived by then is what gets passed.
 */
package com.welretra.zaoban.ui.activity;

import android.Manifest;
import android.content.Intent;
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
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.tpnet.params.VpRequestParams;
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
import com.welretra.zaoban.uitl.net.RoundedCornerTransform;
import com.welretra.zaoban.widget.LoadingDialogManager;
import com.zyyoona7.popup.EasyPopup;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnekeyBannerActivity extends TransStatusBarActivity {


    /**
     * These view fields are package-private because OnekeyBannerActivity_ViewBinding assigns them
     * directly; they are null until that binding runs.
     */
    EditText etName;
    ImageView imgSel;
    TextView tvOnekey;

    RelativeLayout rldeletetxt;
    TextView tvCategory;

    RelativeLayout rl_uploadpic;
    RelativeLayout rl_select_img;

    ImageView imgSelectArrow;
    RelativeLayout rlSelectCategory;

    //字体名和本地保存路径
    private Map<String, String> fontPaths = new HashMap<>();

    /**
     * Stays null until loadThemes gets a successful, non-empty theme list, and onViewClicked
     * ignores the category tap while it is null.
     */
    private EasyPopup categoryPopup;

    /**
     * A non-empty selectedThemeName is the only condition checked before starting the next screen;
     * an empty selectedThemeId paired with the default name marks the catch-all choice set by
     * loadThemes and tv_random.
     */
    private String selectedThemeName;
    private String selectedThemeId;
    private List<QueryThemeBean.DataInfoBean> themeList = new ArrayList<>();
    /**
     * Both flags are recomputed as 0 or 1 on every tOnekey tap, so their initial values never
     * reach the next screen.
     */
    private int hasName = 0;//0没有换上,1替换名字
    private int hasImage = 0;//0没有换上,1替换图片
    /**
     * Only becomes false when loadBalance parses a positive balance, e.g. "0.5" gives false while
     * "0" or "-3" gives true; a failed request or a non-"1000" code leaves it true.
     */
    private boolean balanceEmpty = true;  //余额不大于0时为true

    /**
     * Set only from the crop result path, and it keeps its previous value when a later pick
     * returns no path.
     */
    private File selectedImageFile;

    @Override
    public int getLayoutId() {
        return R.layout.one_key_banner_layout;
    }

    /**
     * The three requests run concurrently and may finish in any order; only loadThemes shows the
     * blocking loading dialog.
     */
    @Override
    public void initViews() {
        //查询余额
        loadBalance();
        //加载标签
        loadThemes();
        loadFontFiles();
    }

    @Override
    public void initData() {
        // Keeps the clear-text button visible only while the field has text.
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Shows the button on every edit; onTextChanged then hides it again if the edit
                // left the field empty, so the final state follows the new length.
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
            public void onSingleClick(View v) {
                if (StringUtils.isEmptyOrNull(selectedThemeName)) {
                    OnekeyBannerActivity.this.showToast("最少要选择标签");
                    return;
                }
                String name = etName.getText().toString().trim();
                // Because of the trim, a whitespace-only entry yields hasName 0 and an empty name
                // string.
                if (!StringUtils.isEmptyOrNull(name) && name.length() > 0) {
                    hasName = 1;
                } else {
                    hasName = 0;
                }
                if (selectedImageFile != null && selectedImageFile.exists()) {
                    hasImage = 1;
                } else {
                    hasImage = 0;
                }

                // fontPaths is passed as it stands, so it may list fonts whose background download
                // has not finished or later failed.
                CreateBannerTemplActivity.start(OnekeyBannerActivity.this, selectedThemeId, 2, hasName, hasImage, name, selectedImageFile, fontPaths, balanceEmpty);
            }
        });
    }

    /**
     * Wired by the view binding for rl_close, rl_deletetxt, rl_select_category and rl_select_img.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_close:
                finish();
                break;
            case R.id.rl_deletetxt:
                etName.setText("");
                break;
            // While the popup is null (themes not loaded) or already showing, the tap does
            // nothing.
            case R.id.rl_select_category:
                //展示选择的弹窗
                if (categoryPopup == null || categoryPopup.isShowing()) {
                } else {
                    // The arrow flips up here; the popup's dismiss listener set in loadThemes
                    // flips it back down.
                    categoryPopup.showAtAnchorView(tvCategory, 2, 0, 0, 30);
                    imgSelectArrow.setImageResource(R.mipmap.icon_nor_up);
                }
                break;
            case R.id.rl_select_img:
                // With camera permission already granted the crop screen opens at once without a
                // storage check; otherwise the nested request flow in checkPermissionAndPickImage
                // runs.
                if (XXPermissions.isHasPermission(this, Manifest.permission.CAMERA)) {
                    CropImage.ActivityBuilder builder = CropImage.activity();
                    builder.setGuidelines(CropImageView.Guidelines.ON);
                    builder.start(OnekeyBannerActivity.this);
                } else {
                    this.checkPermissionAndPickImage();
                }
                break;
            default:
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "一键banner页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "一键banner页面");
    }

    /**
     * Storage is requested only from inside the camera grant callback, and the crop screen starts
     * only from the storage grant callback. The all flag is never checked, so any hasPermission
     * call opens the crop screen, while a denial at either step ends silently.
     */
    public void checkPermissionAndPickImage() {
        XXPermissions.with(OnekeyBannerActivity.this).permission(Manifest.permission.CAMERA).request(new OnPermission() {
            @Override
            public void hasPermission(List<String> granted, boolean all) {
                //申请存储权限
                XXPermissions.with(OnekeyBannerActivity.this).permission(Permission.Group.STORAGE).request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        CropImage.ActivityBuilder builder = CropImage.activity();
                        builder.setGuidelines(CropImageView.Guidelines.ON);
                        builder.start(OnekeyBannerActivity.this);
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {

                    }
                });
            }

            @Override
            public void noPermission(List<String> denied, boolean never) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // A null intent or the crop library's error code both end in the failure toast.
            if (data != null && resultCode != CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                String filePath = data.getStringExtra("filePath");
                if (filePath != null) {
                    selectedImageFile = new File(filePath);
                }
                // The emptiness check short-circuits first, so when no path came back the earlier
                // file is never tested and the toast is shown.
                if (!StringUtils.isEmptyOrNull(filePath) && selectedImageFile.exists()) {
                    RequestCreator picassoRequest = Picasso.with(activity).load(selectedImageFile);
                    // Picasso loads the cropped file with rounded corners and falls back to the
                    // placeholder for both loading and error.
                    picassoRequest.transform(new RoundedCornerTransform(activity, 5));
                    picassoRequest.placeholder(R.mipmap.img_squre_placeholder);
                    picassoRequest.error(R.mipmap.img_squre_placeholder);
                    picassoRequest.into(imgSel);
                    // Hides the upload prompt so the preview in imgSel is visible.
                    rl_uploadpic.setVisibility(View.GONE);
                } else {
                    showToast("图片选取失败");
                }
            } else {
                showToast("图片选取失败");
            }
        }
    }


    private void loadFontFiles() {
        VpRequestParams vpRequestParams = new Xsbparams();
        ZbApiClient.getApi().getFontFamilyPage(vpRequestParams.createRequestBody()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ProgressSubscriber<FamilyPageBean>(OnekeyBannerActivity.this,false) {
            @Override
            public void onNext(FamilyPageBean familyPageBean) {
                // Only return code "1000" is processed; any other code leaves fontPaths unchanged
                // without a message.
                if ("1000".equals(familyPageBean.getReturnCode())) {
                        List<FamilyPageBean.RecordsBean> records = familyPageBean.getRecords();
                        if (records != null && records.size() > 0) {
                            for (int i = 0; i < records.size(); i++) {
                                FamilyPageBean.RecordsBean recordsBean = records.get(i);
                                String url = recordsBean.getUrl();
                                // Each font maps to <cacheDir>/fontdir/<name>.woff, e.g. a record
                                // named "A" gives <cacheDir>/fontdir/A.woff.
                                String fileName = recordsBean.getName() + ".woff";
                                String saveDir = OnekeyBannerActivity.this.activity.getCacheDir().getAbsolutePath() + File.separator + "fontdir";
                                File file = new File(saveDir);
                                // The directory must exist before the download task writes into
                                // it.
                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                                String finalFile = OnekeyBannerActivity.this.activity.getCacheDir().getAbsolutePath() + File.separator + "fontdir/" + fileName;
                                File realFile = new File(finalFile);
                                // Any existing file at that path counts as already cached, with no
                                // size or content check.
                                if (!realFile.exists()) {
                                    //没有文件，后台下载
                                    if (!url.contains("http")) {
                                        // Relative URLs get the server base prefixed, e.g.
                                        // "/font/a.woff" becomes UrlConfig.httpUrl +
                                        // "/font/a.woff"; any URL containing "http" anywhere is
                                        // used unchanged.
                                        url = UrlConfig.httpUrl + url;
                                    }
                                    //把名字和本地路径保存
                                    fontPaths.put(recordsBean.getName(), realFile.getAbsolutePath());
                                    // The path is stored in fontPaths before the download starts,
                                    // and no download is launched once the activity is finishing
                                    // or destroyed.
                                    if (!OnekeyBannerActivity.this.isDestroyed() && !OnekeyBannerActivity.this.isFinishing()) {

                                        // Each missing font gets its own task writing to
                                        // finalFile; success, progress, cancel and pause are
                                        // ignored.
                                        new DirectDownloadTask(new DownloadListener() {

                                            @Override
                                            public void onProgress(int pro) {

                                            }

                                            @Override
                                            public void onSuccess() {

                                            }

                                            @Override
                                            public void onError() {
                                                //下载失败后删除文件
                                                File file = new File(finalFile);
                                                // Deleting the file makes the next visit download it
                                                // again instead of treating it as cached; the
                                                // fontPaths entry is left in place.
                                                if (file.exists()) {
                                                    file.delete();
                                                }
                                            }

                                            @Override
                                            public void onCancel() {

                                            }

                                            @Override
                                            public void onPause() {

                                            }
                                        }, finalFile).execute(url);
                                    }

                                } else {
                                    //有文件，把名字和本地路径保存
                                    fontPaths.put(recordsBean.getName(), realFile.getAbsolutePath());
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


    private void loadBalance() {
        VpRequestParams vpRequestParams = new Xsbparams();
        vpRequestParams.put("token", SpUtils.getString(activity, "token"));
        ZbApiClient.getApi().getBalance(vpRequestParams.createRequestBody()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ProgressSubscriber<AuctionBanlanceBean>(activity, false) {
            @Override
            public void onNext(AuctionBanlanceBean auctionBanlanceBean) {
                if (auctionBanlanceBean == null) {
                    return;
                }
                if ("1000".equals(auctionBanlanceBean.getReturnCode())) {
                    AuctionBanlanceBean.DataInfoBean dataInfo = auctionBanlanceBean.getDataInfo();
                    if (dataInfo != null) {
                        // Only a non-empty balance string from a "1000" response is parsed into
                        // balanceEmpty; otherwise the earlier value stays.
                        if (!StringUtils.isEmptyOrNull(dataInfo.getBalance())) {
                            String balance = dataInfo.getBalance();
                            if (!StringUtils.isEmptyOrNull(balance)) {
                                float balanceFloat = Float.parseFloat(balance);
                                if (balanceFloat <= 0) {
                                    balanceEmpty = true;
                                } else {
                                    balanceEmpty = false;
                                }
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


    private void loadThemes() {
        LoadingDialogManager.getInstance().show(activity);
        VpRequestParams vpRequestParams = new Xsbparams();
        vpRequestParams.put("token", SpUtils.getString(activity, "token"));
        vpRequestParams.put("type", "2");
        ZbApiClient.getApi().queryThemeByType(vpRequestParams.createRequestBody()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ProgressSubscriber<QueryThemeBean>(activity, true) {
            @Override
            public void onNext(QueryThemeBean queryThemeBean) {
                // Dismissed before any checks so the dialog closes on every delivered response,
                // including null ones.
                LoadingDialogManager.getInstance().dismiss();
                if (queryThemeBean==null){
                    return;
                }
                // A null return code ends silently, while any other non-"1000" code shows the
                // network toast.
                if (queryThemeBean.getReturnCode()!=null){
                    if ("1000".equals(queryThemeBean.getReturnCode())) {
                        themeList = queryThemeBean.getDataInfo();
                        if (themeList != null && themeList.size() > 0) {
                            if (themeList.get(0).getThemesDatas() != null && themeList.get(0).getThemesDatas().size() > 0) {
                                selectedThemeId = themeList.get(0).getThemesDatas().get(0).getId();
                            }
                            // The default selection is an empty id with the default name, so
                            // tvOnekey works without the popup ever being opened.
                            tvCategory.setText("随便看看");
                            selectedThemeId="";
                            selectedThemeName="随便看看";
                            View contentView = LayoutInflater.from(OnekeyBannerActivity.this.activity).inflate(R.layout.onekey_theme_pop_layout, null);
                            // The popup is built once per successful load with fixed dimension
                            // sizes; outside touches dismiss it, and every dismissal resets the
                            // arrow.
                            categoryPopup = EasyPopup.create().setContentView(contentView).setWidth((int) OnekeyBannerActivity.this.getResources().getDimension(R.dimen.dp_400)).setHeight((int) OnekeyBannerActivity.this.getResources().getDimension(R.dimen.dp_310)).setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    //切换箭头
                                    imgSelectArrow.setImageResource(R.mipmap.icon_nor_down);
                                }
                            }).setFocusAndOutsideEnable(true).setBackgroundDimEnable(false).apply();
                            ListView listView = contentView.findViewById(R.id.listview);
                            // The adapter receives tvCategory and the popup as well, and reports
                            // each pick through this callback, which overwrites both selection
                            // fields.
                            ThemeCategoryPopAdapter themeCategoryPopAdapter = new ThemeCategoryPopAdapter(OnekeyBannerActivity.this.activity, tvCategory, categoryPopup, new ThemeCategoryPopAdapter.ThemeSelectListener() {
                                @Override
                                public void onThemeSelected(String themeId, String themeName) {
                                    selectedThemeId = themeId;
                                    selectedThemeName = themeName;

                                }
                            });
                            themeCategoryPopAdapter.setData(themeList);
                            listView.setAdapter(themeCategoryPopAdapter);
                            //点击随便看看,清空选中的主题id
                            TextView tv_random = contentView.findViewById(R.id.tv_random);

                            // Restores the default empty-id selection and closes the popup.
                            tv_random.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tvCategory.setText("随便看看");
                                    selectedThemeId="";
                                    selectedThemeName="随便看看";
                                    categoryPopup.dismiss();
                                }
                            });
                        }
                    }else {
                        ToastUtils.showStyledToast("当前网络不好,无法加载出数据~");
                    }
                }
            }

            // On failure the dialog is closed here as well, and the popup stays null, so category
            // taps are ignored.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.showStyledToast("当前网络不好,无法加载出数据~");
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }


}
