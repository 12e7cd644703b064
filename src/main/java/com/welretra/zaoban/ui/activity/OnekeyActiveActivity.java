/*
 * Collects the inputs for a one-key activity template: an optional name, a theme picked from a
 * popup list or the random choice, and up to eight cropped product images. The submit button
 * passes these, along with a map of cached font files, to CreateActiveTemplActivity. initViews
 * starts the theme and font requests, and initData wires the name field and the submit button. The
 * popup callbacks and the submit handler share the selection state in selectedThemeIds and
 * selectedThemeName. Images enter imageFiles only through onActivityResult when the crop screen
 * returns; camera and then storage permission are requested first when camera access is missing.
 */
package com.welretra.zaoban.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.adapter.GalleryAdapter;
import com.welretra.zaoban.adapter.ThemeCategoryAdapter2;
import com.welretra.zaoban.bean.FamilyPageBean;
import com.welretra.zaoban.bean.QueryThemeBean;
import com.welretra.zaoban.download.DirectDownloadTask;
import com.welretra.zaoban.download.DownloadListener;
import com.welretra.zaoban.listener.OnSingleClickListener;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.ui.base.TransStatusBarActivity;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.uitl.ToastUtils;
import com.welretra.zaoban.widget.LoadingDialogManager;
import com.zyyoona7.popup.EasyPopup;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一键生成活动
 */
public class OnekeyActiveActivity extends TransStatusBarActivity {

  @BindView(R.id.tv_onekey)
  TextView tvOnekey;
  @BindView(R.id.et_name)
  EditText etName;
  @BindView(R.id.rl_deletetxt)
  RelativeLayout rldeletetxt;
  @BindView(R.id.rl_select_category)
  RelativeLayout rlSelectCategory;
  @BindView(R.id.tv_select_category)
  TextView tvCategory;
  @BindView(R.id.img_select_arrow)
  ImageView imgSelectArrow;
  @BindView(R.id.rv)
  RecyclerView recyclerView;
  @BindView(R.id.tv_imgselect_count)
  TextView tvImgSelectCount;
  @BindView(R.id.tv_select_img)
  TextView tv_select_img;

  /**
   * Created in initRecyclerView but first attached to the list in onActivityResult, so the list
   * stays empty until an image comes back.
   */
  private GalleryAdapter galleryAdapter;
  /**
   * Stays null until themes load successfully, so tapping the category row does nothing before
   * then.
   */
  private EasyPopup categoryPopup;
  /**
   * Keeps the last theme id as text; submit only uses the parsed array below.
   */
  private String selectedThemeId;
  /**
   * An empty array stands for the random choice, and a one-element array holds the chosen theme's
   * id.
   */
  private long[] selectedThemeIds;
  /**
   * Null until themes load, so submit is refused with a toast before that.
   */
  private String selectedThemeName;
  /**
   * Maps each font name to its path under cacheDir/fontdir; loadFonts fills it and submit passes
   * it on.
   */
  private Map<String, String> fontPaths = new HashMap<>();
  //所选的商品图片文件
  private List<File> imageFiles = new ArrayList<>();
  //所有主题
  private List<QueryThemeBean.DataInfoBean> themeList = new ArrayList<>();
  /**
   * 0/1 flags, recomputed on each submit from the name field and the image list.
   */
  private int hasName = 0, hasImages = 0;

  @Override
  public void initViews() {
    // loadThemes shows the loading dialog, while loadFonts runs without one.
    initRecyclerView();
    loadThemes();
    loadFonts();
  }

  @Override
  public int getLayoutId() {
    return R.layout.one_key_active_layout;
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Paired with onPageStart in onResume under the same page label, so the stats service can time
    // each visit.
    StatService.onPageEnd(this, "一键活动页页面");
  }

  @Override
  protected void onResume() {
    super.onResume();
    StatService.onPageStart(this, "一键活动页页面");
  }

  @OnClick({R.id.rl_close, R.id.rl_deletetxt, R.id.rl_select_category, R.id.rl_select_img})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.rl_close:
        finish();
        break;
      case R.id.rl_deletetxt:
        etName.setText("");
        break;
      case R.id.rl_select_category:
        // Only shown once loaded and not already open; the popup's dismiss listener turns the
        // arrow back down.
        if (categoryPopup != null && !categoryPopup.isShowing()) {
          categoryPopup.showAtAnchorView(tvCategory, 2, 0, 0, 30);
          imgSelectArrow.setImageResource(R.mipmap.icon_nor_up);
        }
        break;
      case R.id.rl_select_img:
        // Cap of eight images, the same 8 used for the remaining count shown after each crop.
        if (imageFiles != null && imageFiles.size() >= 8) {
          showToast("最多只能添加8个商品");
          return;
        }
        // With camera access the crop screen opens directly; otherwise requestPickImagePermission
        // asks for permission and opens it itself.
        if (XXPermissions.isHasPermission(this, Manifest.permission.CAMERA)) {
          CropImage.ActivityBuilder builder = CropImage.activity();
          builder.setGuidelines(CropImageView.Guidelines.ON);
          builder.start(OnekeyActiveActivity.this);
        } else {
          requestPickImagePermission();
        }
        break;
      default:
        break;
    }
  }

  /**
   * 加载字体
   */
  private void loadFonts() {
    VpRequestParams requestParams = new Xsbparams();
    ZbApiClient.getApi().getFontFamilyPage(requestParams.createRequestBody()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ProgressSubscriber<FamilyPageBean>(this, false) {
          @Override
          public void onNext(FamilyPageBean familyPageBean) {
            // Only return code "1000" is processed; any other response is ignored without a
            // message.
            if ("1000".equals(familyPageBean.getReturnCode())) {
              List<FamilyPageBean.RecordsBean> records = familyPageBean.getRecords();
              if (records != null && records.size() > 0) {
                for (int i = 0; i < records.size(); i++) {
                  FamilyPageBean.RecordsBean recordsBean = records.get(i);
                  String fontUrl = recordsBean.getUrl();
                  String fontName = recordsBean.getName() + ".woff";
                  File dirFile = new File(activity.getCacheDir().getAbsolutePath() + File.separator + "fontdir");
                  if (!dirFile.exists()) {
                    dirFile.mkdirs();
                  }
                  // The cache path cacheDir/fontdir/<name>.woff also serves as the cache check: an
                  // existing file is reused and not downloaded again.
                  String fontPath = activity.getCacheDir().getAbsolutePath() + File.separator + "fontdir/" + fontName;
                  File fontFile = new File(fontPath);
                  if (!fontFile.exists()) {
                    // A URL without "http" is treated as relative and prefixed with
                    // UrlConfig.httpUrl.
                    if (!fontUrl.contains("http")) {
                      fontUrl = UrlConfig.httpUrl + fontUrl;
                    }
                    // Stored before the download finishes, so on submit the map can name a file
                    // that is still being written.
                    fontPaths.put(recordsBean.getName(), fontFile.getAbsolutePath());
                    // Does not start a download once the activity is closing or destroyed.
                    if (!isDestroyed() && !isFinishing()) {
                      DirectDownloadTask downloadTask = new DirectDownloadTask(new DownloadListener() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onProgress(int progress) {
                        }

                        @Override
                        public void onError() {
                          // Removes a partial file so the existence check above does not take it
                          // for a cached font next time.
                          File file = new File(fontPath);
                          if (file.exists()) {
                            file.delete();
                          }
                        }

                        @Override
                        public void onPause() {
                        }

                        @Override
                        public void onCancel() {
                        }
                      }, fontPath);
                      downloadTask.execute(fontUrl);
                    }
                  } else {
                    fontPaths.put(recordsBean.getName(), fontFile.getAbsolutePath());
                  }
                }
              }
            }
          }

          @Override
          public void onError(Throwable throwable) {
            super.onError(throwable);
          }
        });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      // 图片裁剪结果
      case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
        // A null intent and the crop error code both end in the same failure toast as a missing or
        // nonexistent file path.
        if (data != null && resultCode != CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
          String filePath = data.getStringExtra("filePath");
          File file = StringUtils.isEmptyOrNull(filePath) ? null : new File(filePath);
          if (StringUtils.isEmptyOrNull(filePath) || !file.exists()) {
            showToast("图片选取失败");
          } else {
            // File equality compares paths, so two crops that return the same output path add only
            // one entry.
            if (!imageFiles.contains(file)) {
              imageFiles.add(file);
            }
          }
          // Runs even when selection failed, so the counter is always refreshed; for example, with
          // 3 images the text reads 还可以添加 5 个商品. Setting the adapter here is also what first
          // attaches it to the list.
          galleryAdapter.setFiles(imageFiles);
          int alreadyCount = 8 - imageFiles.size();
          tvImgSelectCount.setText("还可以添加 " + alreadyCount + " 个商品");
          recyclerView.setAdapter(galleryAdapter);
        } else {
          showToast("图片选取失败");
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void initData() {
    //名称输入框监听
    etName.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Shown before every edit; onTextChanged then hides it if the resulting text is empty, so
        // the delete button stays visible only while there is text.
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
      public void afterTextChanged(Editable editable) {
      }
    });
    tvOnekey.setOnClickListener(new OnSingleClickListener() {
      @Override
      public void onSingleClick(View view) {
        // selectedThemeName is set as soon as themes load (the random choice counts), so this only
        // blocks submit when themes never loaded.
        if (StringUtils.isEmptyOrNull(selectedThemeName)) {
          showToast("最少要选择标签");
          return;
        }
        String templateName = etName.getText().toString().trim();
        // Trimmed first, so a name made only of spaces gives hasName 0.
        if (!StringUtils.isEmptyOrNull(templateName) && templateName.length() > 0) {
          hasName = 1;
        } else {
          hasName = 0;
        }
        if (imageFiles != null && imageFiles.size() > 0) {
          hasImages = 1;
        } else {
          hasImages = 0;
        }
        CreateActiveTemplActivity.start(OnekeyActiveActivity.this, hasName, hasImages,
            selectedThemeIds, selectedThemeName, templateName, fontPaths, imageFiles);
      }
    });
  }

  /**
   * 请求权限
   */
  public void requestPickImagePermission() {
    // Storage is requested only from the camera grant callback, and the crop screen opens only
    // from the storage grant callback. Both denial callbacks do nothing, so a refusal leaves the
    // page unchanged.
    XXPermissions.with(this).permission(Manifest.permission.CAMERA).request(new OnPermission() {
      @Override
      public void hasPermission(List<String> granted, boolean all) {
        XXPermissions.with(OnekeyActiveActivity.this).permission(Permission.Group.STORAGE).request(new OnPermission() {
          @Override
          public void hasPermission(List<String> granted, boolean all) {
            // Checks the eight-image cap again before opening the crop screen.
            if (imageFiles.size() >= 8 && imageFiles != null) {
              showToast("最多只能添加8个商品");
            } else {
              CropImage.ActivityBuilder builder = CropImage.activity();
              builder.setGuidelines(CropImageView.Guidelines.ON);
              builder.start(OnekeyActiveActivity.this);
            }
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

  /**
   * 初始化列表
   */
  private void initRecyclerView() {
    LinearLayoutManager manager = new LinearLayoutManager(activity);
    // A horizontal strip of thumbnails; the adapter also receives the count label.
    manager.setOrientation(LinearLayoutManager.HORIZONTAL);
    galleryAdapter = new GalleryAdapter(activity, tvImgSelectCount);
    recyclerView.setLayoutManager(manager);
  }

  /**
   * 加载主题列表
   */
  private void loadThemes() {
    // Dismissed in both onNext and onError; a null response or null code only dismisses it.
    LoadingDialogManager.getInstance().show(activity);
    VpRequestParams requestParams = new Xsbparams();
    requestParams.put("token", SpUtils.getString(activity, "token"));
    requestParams.put("type", "3");
    ZbApiClient.getApi().queryThemeByType(requestParams.createRequestBody()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ProgressSubscriber<QueryThemeBean>(activity, true) {
          @Override
          public void onNext(QueryThemeBean queryThemeBean) {
            LoadingDialogManager.getInstance().dismiss();
            if (queryThemeBean != null && queryThemeBean.getReturnCode() != null) {
              if ("1000".equals(queryThemeBean.getReturnCode())) {
                themeList = queryThemeBean.getDataInfo();
                if (themeList != null && themeList.size() > 0) {
                  // The first theme of the first group is parsed into the id array, but the
                  // following lines replace it with an empty array. The page therefore starts on
                  // 随便看看, while selectedThemeId keeps that first id.
                  if (!themeList.get(0).getThemesDatas().isEmpty()) {
                    selectedThemeId = themeList.get(0).getThemesDatas().get(0).getId();
                    long themeId = Long.parseLong(selectedThemeId);
                    selectedThemeIds = new long[]{themeId};
                  }
                  tvCategory.setText("随便看看");
                  selectedThemeIds = new long[]{};
                  selectedThemeName = "随便看看";
                  View popupView = LayoutInflater.from(activity).inflate(R.layout.onekey_theme_pop_layout, null);
                  // The popup is sized from the dp_400 and dp_310 dimensions, closes on an outside
                  // touch, and turns the arrow back down when dismissed.
                  categoryPopup = EasyPopup.create()
                      .setContentView(popupView)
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
                  ListView listView = popupView.findViewById(R.id.listview);
                  // The adapter also receives the category label and the popup; its callback only
                  // updates the selection fields, parsing the id into the one-element array used
                  // on submit.
                  ThemeCategoryAdapter2 adapter = new ThemeCategoryAdapter2(activity, tvCategory, categoryPopup, new ThemeCategoryAdapter2.ThemeSelectListener() {
                        @Override
                        public void onThemeSelected(String themeid, String themeName) {
                          selectedThemeId = themeid;
                          long themeId = Long.parseLong(selectedThemeId);
                          selectedThemeIds = new long[]{themeId};
                          selectedThemeName = themeName;
                        }
                      }
                  );
                  adapter.setData(themeList);
                  listView.setAdapter(adapter);
                  TextView tvRandom = popupView.findViewById(R.id.tv_random);
                  // The random entry puts back the same empty array and name that loading sets,
                  // then closes the popup.
                  tvRandom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      tvCategory.setText("随便看看");
                      selectedThemeIds = new long[]{};
                      selectedThemeName = "随便看看";
                      categoryPopup.dismiss();
                    }
                  });
                }
              } else {
                // Uses the same toast text as onError.
                ToastUtils.showStyledToast("当前网络不好,无法加载出数据~");
              }
            }
          }

          @Override
          public void onError(Throwable throwable) {
            super.onError(throwable);
            ToastUtils.showStyledToast("当前网络不好,无法加载出数据~");
            LoadingDialogManager.getInstance().dismiss();
          }
        });
  }
}
