/*
 * Collects a poster theme, an optional product name and an optional cropped picture, then passes
 * them, along with downloaded font paths and a free flag, to CreatePosterTemplActivity. initViews
 * starts three independent requests, and their results can arrive in any order. The balance
 * request sets isFree. The theme request builds the category popup and sets the default theme. The
 * font request fills fontPaths and downloads missing font files into the cache directory. The
 * popup and its random option write themeId and themeName, the crop screen's result fills
 * selectedImage, and the one-key button reads all of this state at tap time.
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
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.ui.base.TransStatusBarActivity;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.uitl.ToastUtils;
import com.welretra.zaoban.uitl.net.RoundedCornerTransform;
import com.welretra.zaoban.widget.LoadingDialogManager;
import com.zyyoona7.popup.EasyPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/****
 * 一键海报
 */
public class OnekeyPostersActivity extends TransStatusBarActivity {
    /**
     * Assigned by OnekeyPostersActivity_ViewBinding from the layout ids; rldeletetxt,
     * rl_select_img and rlSelectCategory also get click listeners there that call onViewClicked.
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

    /**
     * Maps each font name from the server to its absolute path under cacheDir/fontdir; an entry is
     * added as soon as a download is started, not when it finishes, and the whole map is handed to
     * CreatePosterTemplActivity.
     */
    private Map<String, String> fontPaths = new HashMap<>();
    /**
     * Created only after a theme query returns "1000" with at least one theme; while it is null,
     * onViewClicked ignores taps on the category row.
     */
    private EasyPopup categoryPopup;
    /**
     * Replaced wholesale by the server list in loadThemes, so it can become null if the response
     * carries no data.
     */
    private List<QueryThemeBean.DataInfoBean> themes = new ArrayList<>();
    /**
     * An empty themeId with themeName "随便看看" is the random choice; themeName stays null until
     * loadThemes succeeds, and the one-key button refuses to continue while it is empty.
     */
    private String themeId;
    private String themeName;
    /**
     * Recomputed as 0 or 1 on every tap of the one-key button, so its value between taps has no
     * meaning.
     */
    private int hasTitle = 0;
    /**
     * Set from the crop result; a later pick with no path sets it back to null.
     */
    private File selectedImage;
    private int hasImage = 0;
    //余额不大于0时为true
    private boolean isFree = true;

    @Override
    public int getLayoutId() {
        return R.layout.one_key_posters_layout;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the crop screen's result is handled; any other request code is ignored.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (data != null && resultCode != CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // The cropped file path is read from the "filePath" extra. If it is missing or
                // empty, selectedImage becomes null, which also clears an earlier successful pick.
                String path = data.getStringExtra("filePath");
                selectedImage = StringUtils.isEmptyOrNull(path) ? null : new File(path);
                // The path is checked first, so exists() is never called on a null selectedImage.
                if (!StringUtils.isEmptyOrNull(path) && selectedImage.exists()) {
                    com.squareup.picasso.RequestCreator requestCreator = Picasso.with(activity).load(selectedImage);
                    // Loads the picture with corners rounded by 5 and shows the square placeholder
                    // both while loading and when loading fails.
                    requestCreator.transform(new RoundedCornerTransform(activity, 5));
                    requestCreator.placeholder(R.mipmap.img_squre_placeholder);
                    requestCreator.error(R.mipmap.img_squre_placeholder);
                    requestCreator.into(imgSel);
                    // rl_uploadpic is hidden after the first good pick and is never shown again
                    // here, even if a later pick fails.
                    rl_uploadpic.setVisibility(View.GONE);
                } else {
                    showToast("图片选取失败");
                }
            } else {
                // Reached on the error result code or when the crop screen returns no Intent.
                showToast("图片选取失败");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the statistics page timing that onResume starts under the same page label; the two
        // calls must stay paired.
        StatService.onPageEnd(this,"一键海报页面");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this,"一键海报页面");
    }

    /**
     * Handles the four views wired in the binding; any other id falls through to default and does
     * nothing.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_select_img:
                // Only the camera permission is checked here. When it is held, the crop screen
                // starts at once; otherwise requestImagePermissions asks for camera and then
                // storage before starting it.
                if (XXPermissions.isHasPermission(this, Manifest.permission.CAMERA)) {
                    CropImage.ActivityBuilder cropBuilder = CropImage.activity();
                    cropBuilder.setGuidelines(CropImageView.Guidelines.ON);
                    cropBuilder.start(OnekeyPostersActivity.this);
                } else {
                    requestImagePermissions();
                }

                break;
            case R.id.rl_deletetxt:
                etName.setText("");
                break;
            case R.id.rl_select_category:
                // Skips the tap if the popup is already showing or loadThemes has not built it
                // yet. The arrow flips up here, and the popup's dismiss listener sets it back
                // down.
                if (categoryPopup != null && !categoryPopup.isShowing()) {
                    categoryPopup.showAtAnchorView(tvCategory, 2, 0, 0, 30);
                    imgSelectArrow.setImageResource(R.mipmap.icon_nor_up);
                }
                break;
            case R.id.rl_close:
                finish();
                break;
            default:
                break;
        }
    }

    //下载字体库
    private void downloadFonts() {
        // Unlike the balance and theme requests, the font list request adds no token.
        VpRequestParams params = new Xsbparams();
        ZbApiClient.getApi().getFontFamilyPage(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<FamilyPageBean>(OnekeyPostersActivity.this, false) {
                    @Override
                    public void onNext(FamilyPageBean fontBean) {
                        // Any other return code, or an empty or null record list, ends without a
                        // message.
                        if ("1000".equals(fontBean.getReturnCode())) {
                            List<FamilyPageBean.RecordsBean> records = fontBean.getRecords();
                            if (records != null && records.size() > 0) {
                                for (int i = 0; i < records.size(); i++) {
                                    FamilyPageBean.RecordsBean fontsDataBean = records.get(i);
                                    String url = fontsDataBean.getUrl();
                                    // The local file name is the server name plus ".woff". For
                                    // example, "Hei" becomes fontdir/Hei.woff, so two records with
                                    // the same name share one file and one map key.
                                    String fontName = fontsDataBean.getName() + ".woff";
                                    //本地存储字体的文件夹
                                    File diskCacheFile = new File(activity.getCacheDir().getAbsolutePath() + File.separator + "fontdir");
                                    // Runs once per record, but only creates the folder on the
                                    // first pass.
                                    if (!diskCacheFile.exists()) { //如果文件夹不存在
                                        diskCacheFile.mkdirs();
                                    }
                                    String fontPath = activity.getCacheDir().getAbsolutePath() + File.separator + "fontdir/" + fontName;
                                    File fontFile = new File(fontPath);
                                    if (!fontFile.exists()) {
                                        // A url containing no "http" is treated as relative:
                                        // "/font/a.woff" becomes UrlConfig.httpUrl +
                                        // "/font/a.woff".
                                        if (!url.contains("http")) {
                                            url = UrlConfig.httpUrl + url;
                                        }
                                        // The path is recorded before the download starts, so the
                                        // map can name a file that does not exist yet.
                                        fontPaths.put(fontsDataBean.getName(), fontFile.getAbsolutePath());
                                        // No download is started once the activity is finishing or
                                        // destroyed, but the path has already been recorded above.
                                        if (!isDestroyed() && !isFinishing()) {
                                            new DirectDownloadTask(new DownloadListener() {
                                                @Override
                                                public void onProgress(int progress) {

                                                }

                                                @Override
                                                public void onSuccess() {

                                                }

                                                @Override
                                                public void onError() {
                                                    // Removes a partly written file, so the exists()
                                                    // check on the next visit does not treat it as
                                                    // cached.
                                                    File file = new File(fontPath);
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
                                            }, fontPath).execute(url);
                                        }
                                    } else {
                                        // A file left by an earlier visit is reused without
                                        // downloading it again.
                                        fontPaths.put(fontsDataBean.getName(), fontFile.getAbsolutePath());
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

    /**
     * Sends the stored token and sets isFree from the balance string: "0" or "-3.5" keeps it true,
     * and "12.5" makes it false. If the request fails or the balance is missing, isFree keeps its
     * initial true.
     */
    private void loadBalance() {
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity, "token"));
        ZbApiClient.getApi().getBalance(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<AuctionBanlanceBean>(activity, false) {
                    @Override
                    public void onNext(AuctionBanlanceBean balance) {
                        if (balance != null && "1000".equals(balance.getReturnCode())) {
                            AuctionBanlanceBean.DataInfoBean dataInfo = balance.getDataInfo();
                            if (dataInfo != null && !StringUtils.isEmptyOrNull(dataInfo.getBalance())) {
                                String strBalance = dataInfo.getBalance();
                                if (!StringUtils.isEmptyOrNull(strBalance)) {
                                    float balances = Float.parseFloat(strBalance);
                                    if (balances <= 0) {
                                        isFree = true;
                                    } else {
                                        isFree = false;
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
        // The loading dialog is closed in both onNext and onError, so every path out of this
        // request removes it.
        LoadingDialogManager.getInstance().show(activity);
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity, "token"));
        // Queries the themes of type "1" for the current token.
        params.put("type", "1");
        ZbApiClient.getApi().queryThemeByType(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<QueryThemeBean>(activity, true) {
                    @Override
                    public void onNext(QueryThemeBean type) {

                        LoadingDialogManager.getInstance().dismiss();
                        if (type != null && type.getReturnCode() != null) {

                            if ("1000".equals(type.getReturnCode())) {
                                // The server list replaces the field even when it is null or
                                // empty; in that case no popup is built and the category row stays
                                // inactive.
                                themes = type.getDataInfo();
                                if (themes != null && themes.size() > 0) {
                                    if (themes.get(0).getThemesDatas() != null && themes.get(0).getThemesDatas().size() > 0) {
                                        themeId = themes.get(0).getThemesDatas().get(0).getId();
                                    }
                                    // Defaults to the random choice, so the one-key button works
                                    // without the popup ever being opened.
                                    tvCategory.setText("随便看看");
                                    themeId = "";
                                    themeName = "随便看看";

                                    // The popup content is inflated without a parent and sized
                                    // from the dp_400 and dp_310 dimensions.
                                    View view = LayoutInflater.from(activity).inflate(R.layout.onekey_theme_pop_layout, null);
                                    categoryPopup = EasyPopup.create()
                                            .setContentView(view)
                                            .setWidth((int) getResources().getDimension(R.dimen.dp_400))
                                            .setHeight((int) getResources().getDimension(R.dimen.dp_310))
                                            .setOnDismissListener(new PopupWindow.OnDismissListener() {
                                                @Override
                                                public void onDismiss() {
                                                    imgSelectArrow.setImageResource(R.mipmap.icon_nor_down);
                                                }
                                            })
                                            .setFocusAndOutsideEnable(true)
                                            .setBackgroundDimEnable(false)
                                            .apply();
                                    ListView listView = view.findViewById(R.id.listview);
                                    // The adapter receives tvCategory and the popup. Its callback
                                    // parameter themeId shadows the field, which is why the
                                    // assignment goes through OnekeyPostersActivity.this.
                                    ThemeCategoryPopAdapter themeAdapter = new ThemeCategoryPopAdapter(activity, tvCategory, categoryPopup, new ThemeCategoryPopAdapter.ThemeSelectListener() {
                                        @Override
                                        public void onThemeSelected(String themeId, String themename) {
                                            OnekeyPostersActivity.this.themeId = themeId;
                                            themeName = themename;
                                        }
                                    });
                                    themeAdapter.setData(themes);
                                    listView.setAdapter(themeAdapter);
                                    TextView tvRandom = view.findViewById(R.id.tv_random);
                                    // Applies the same random defaults as above and closes the
                                    // popup.
                                    tvRandom.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            tvCategory.setText("随便看看");
                                            themeId = "";
                                            themeName = "随便看看";
                                            categoryPopup.dismiss();
                                        }
                                    });
                                }
                            }else {
                                // Shown for any return code other than "1000". A null response or
                                // a null code closes the dialog with no message.
                                ToastUtils.showStyledToast("当前网络不好,无法加载出数据~");
                            }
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
    public void initViews() {
        // The three requests run independently, and none of them waits for the others.
        loadBalance();
        loadThemes();
        downloadFonts();
    }

    @Override
    public void initData() {
        // beforeTextChanged shows the clear button on every edit, and onTextChanged then hides it
        // if the resulting text is empty. For example, deleting the last character leaves it
        // hidden.
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                rldeletetxt.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                if (s.length() > 0) {
                    rldeletetxt.setVisibility(View.VISIBLE);
                } else {
                    rldeletetxt.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        tvOnekey.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Only themeName is checked; an empty themeId is allowed because it stands for the
                // random choice.
                if (StringUtils.isEmptyOrNull(themeName)) {
                    showToast("最少要选择标签");
                    return;
                }
                String strProductName = etName.getText().toString().trim();
                // Trimming first means a name of only spaces counts as no title and is passed on
                // as "".
                if (StringUtils.isEmptyOrNull(strProductName) || strProductName.length() <= 0) {
                    hasTitle = 0;
                } else {
                    hasTitle = 1;
                }
                // The file is checked again at tap time, so a cropped file that was removed
                // afterwards gives hasImage 0, while selectedImage itself is still passed on.
                if (selectedImage != null && selectedImage.exists()) {
                    hasImage = 1;//1表示有图片，0表示没有图片
                } else {
                    hasImage = 0;
                }
                CreatePosterTemplActivity.start(OnekeyPostersActivity.this, themeId, 1, hasTitle, hasImage, strProductName, selectedImage, fontPaths, isFree);
            }
        });
    }

    /**
     * Chains two requests: storage is asked for only after the camera callback reports some grant,
     * and the crop screen starts only from the storage callback. A denial at either step does
     * nothing and shows no message.
     */
    public void requestImagePermissions() {
        XXPermissions.with(this).permission(Manifest.permission.CAMERA).request(new OnPermission() {
            @Override
            public void hasPermission(List<String> granted, boolean isAll) {
                XXPermissions.with(OnekeyPostersActivity.this).permission(Permission.Group.STORAGE).request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        CropImage.ActivityBuilder cropBuilder = CropImage.activity();
                        cropBuilder.setGuidelines(CropImageView.Guidelines.ON);
                        cropBuilder.start(OnekeyPostersActivity.this);
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                    }
                });
            }

            @Override
            public void noPermission(List<String> denied, boolean quick) {
            }
        });
    }

}
