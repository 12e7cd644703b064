/*
 * Collects a custom-design request and posts it to the server: a description of up to 200
 * characters, a phone number and up to four cropped pictures. A picture pick starts from an
 * EventBus string event, goes through permission requests and the crop screen, and comes back in
 * onActivityResult. There the file is inserted into imageFiles, ahead of a trailing placeholder
 * entry; the adapter shares that same list. On publish, the pictures are uploaded one at a time,
 * each success starting the next upload from the callback. The collected file ids are then handed
 * to submitDesign, which posts JSON through OkHttp and updates views on the UI thread.
 */
package com.welretra.zaoban.ui.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.tpnet.dns.DnsResolver;
import com.tpnet.log.LogUtil;
import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.adapter.PersonalDesigndapter;
import com.welretra.zaoban.bean.BaseBean;
import com.welretra.zaoban.bean.UpLoadFileBean;
import com.welretra.zaoban.common.ActivityCollector;
import com.welretra.zaoban.common.AppUtil;
import com.welretra.zaoban.uitl.verify.PhoneValidator;
import com.welretra.zaoban.listener.SimpleCallback;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.ui.base.TransStatusBarActivity;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.widget.LoadingDialogManager;
import com.welretra.zaoban.widget.PublishDemandDialog;
import com.welretra.zaoban.widget.SpacesItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人定制
 */
public class PersonalDesignAct extends TransStatusBarActivity {
    @BindView(R.id.rv)
    RecyclerView recyclerView;
    @BindView(R.id.et_description)
    EditText etDescription;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.tv_publish)
    TextView tvPublish;
    @BindView(R.id.tv_txt_num)
    TextView tvtxtNum;
    /**
     * Shared with the adapter. The entry added in initViews stays last, because every pick is
     * inserted before it, so real pictures sit at index 0 to size()-2.
     */
    private List<File> imageFiles = new ArrayList<>();
    /**
     * File ids returned by the server, in upload order; cleared at each publish.
     */
    private List<String> imageUrls = new ArrayList<>();
    private PersonalDesigndapter adapter;
    /**
     * Position in imageFiles of the picture being uploaded; reset to 0 at each publish and
     * advanced by the upload callback.
     */
    private int uploadIndex = 0;

    /**
     * @description： 初使化 rv
     */
    private void initRecyclerView() {
        // Horizontal strip of pictures spaced by SpacesItemDecoration(10). The adapter receives
        // the same list object that later inserts change, and those inserts are followed by
        // notifyDataSetChanged.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.addItemDecoration(new SpacesItemDecoration(10));
        adapter = new PersonalDesigndapter(activity);
        adapter.setFiles(imageFiles);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Receives string events on the main thread and handles only "event_select_img". It opens the
     * crop screen directly when the camera permission is already granted, and otherwise asks for
     * permissions through pickImage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String msg) {
        if (!StringUtils.isEmptyOrNull(msg)) {
            if (msg.equals("event_select_img")) {
                // Five entries means four pictures plus the trailing placeholder, hence the
                // toast's limit of four.
                if (imageFiles != null&&imageFiles.size()>=5) {
                    showToast("最多可添加4张图");
                }else {
                    // 判断是否有权限
                    if(XXPermissions.isHasPermission(this, Manifest.permission.CAMERA)){
                        CropImage.ActivityBuilder builder =   CropImage.activity() ;
                        builder
                                .setGuidelines(CropImageView.Guidelines.ON);  // 启用“引导线”
                        builder.start(this);
                    }else{
                        pickImage();
                    }

                }
            }
        }

    }
    /**
     * Asks for the camera permission first, then for the storage group. The crop screen opens from
     * the storage callback's grant; a denial at either step does nothing.
     */
    public void pickImage() {
        XXPermissions.with(this)
                .permission(Manifest.permission.CAMERA)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        XXPermissions.with(PersonalDesignAct.this)
                                .permission(Permission.Group.STORAGE)
                                .request(new OnPermission() {

                                    @Override
                                    public void hasPermission(List<String> granted, boolean isAll) {
                                        CropImage.ActivityBuilder builder =   CropImage.activity() ;
                                        builder
                                                .setGuidelines(CropImageView.Guidelines.ON);  // 启用“引导线”
                                        builder.start(PersonalDesignAct.this);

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

    /**
     * Handles only the crop request code. A missing intent or the crop error code ends with a
     * toast, and the five-entry limit is checked again before anything is inserted.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 203：裁剪图片请求码，204：裁剪出错
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (data == null || resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                showToast("图片选取失败");
                return;
            }
            if (imageFiles != null&&imageFiles.size()>=5) {
                showToast("最多可添加4张图");
                return;
            }
            // The picked path is read from the "filePath" extra; an empty value, or a path with no
            // file on disk, is rejected with a toast.
            String filePath = data.getStringExtra("filePath");
            File file = StringUtils.isEmptyOrNull(filePath) ? null : new File(filePath);
            if (StringUtils.isEmptyOrNull(filePath) || !file.exists()) {
                showToast("图片选取失败");
            } else {
                // File equality compares paths, so the same file picked twice is added once.
                // Inserting at size()-1 puts the picture just before the last entry: with [a,
                // placeholder], the new file lands at index 1 and the placeholder moves to index
                // 2.
                if (!imageFiles.contains(file)) {
                    imageFiles.add(imageFiles.size()-1,file);
                }
            }
            // The adapter is refreshed even when the pick was rejected.
            adapter.setFiles(imageFiles);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.act_personal_design_layout;
    }

    @Override
    public void initViews() {
        // The placeholder entry is added only when external storage is mounted. The picture limit
        // and the upload chain both treat the last entry as not being a picture.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String n = Environment.getExternalStorageDirectory()+"/icon_upload_img.png" ;
            File file = new File(n);
            imageFiles.add(file) ;
        }
        initRecyclerView();
    }


    @Override
    public void initData() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        ActivityCollector.getInstance().add(this);
        etDescription.setHintTextColor(Color.parseColor("#9b9b9b"));
        // While the description field has text to scroll, its parent is told not to intercept the
        // touch stream, so a drag scrolls the text instead of the page. The hold is released on
        // ACTION_UP, and returning false lets the field still handle the event itself.
        etDescription.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.et_description) {
                    if (canScroll(etDescription)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });


    etDescription.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Over 200 characters, the text is cut to its first 200 and the cursor is clamped to
            // the new end. setText runs this watcher again with exactly 200 characters; that
            // nested call takes the else branch and shows 200/200.
            if(s.length()>200){
                showToast("字数不得超过200字");
                int selEndIndex = Selection.getSelectionEnd(s);
                String str = s.toString();
                //截取新字符串
                String     newStr = str.substring(0,200);
                etDescription.setText(newStr);
                Editable   newEditable = etDescription.getText();

                //新字符串的长度
                int newLen = newEditable.length();
                if(selEndIndex > newLen)
                {
                    selEndIndex = newEditable.length();
                }
                //设置新光标所在的位置
                Selection.setSelection(newEditable, selEndIndex);

            }else{
                tvtxtNum.setText(s.length()+"/200");
            }

            // The publish button looks active only while both fields hold text. The phone watcher
            // repeats this check, so a change to either field updates the button.
            if ( etPhone.getText().length()>0&&etDescription.getText().length()>0){
                tvPublish.setBackgroundResource(R.drawable.shape_btn_gradual_style_personaldesignbtn_select);
            }else {
                tvPublish.setBackgroundResource(R.drawable.shape_btn_gradual_style_personaldesignbtn);
            }

        }
    });
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if ( etPhone.getText().length()>0&&etDescription.getText().length()>0){
                    tvPublish.setBackgroundResource(R.drawable.shape_btn_gradual_style_personaldesignbtn_select);
                }else {
                    tvPublish.setBackgroundResource(R.drawable.shape_btn_gradual_style_personaldesignbtn);
                }

            }


        });
    }

    @OnClick({R.id.img_back, R.id.tv_copy,R.id.tv_publish})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_copy:
                // Copies the fixed service account text to the clipboard; a successful publish
                // copies the same text again.
                ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("text", "service_account01"));
                showToast("复制成功");
                break;
            case R.id.tv_publish:

                // Both fields are trimmed before validation, so input made only of spaces counts
                // as empty; the 200 limit repeats the watcher's limit.
                String description = etDescription.getText().toString().trim();
                String phone = etPhone.getText().toString().trim();
                if (StringUtils.isEmptyOrNull(description)||StringUtils.isEmptyOrNull(phone)) {
                    showToast("需求描述与联系电话为必填项!");
                    return;
                }
                if (description.length()>200) {
                    showToast("描述最多可输入200个文字!");
                    return;
                }

                if (!PhoneValidator.isValidPhone(phone)) {
                    showToast("请输入正确的手机号码!");
                    return;
                }

                // More than one entry means at least one real picture besides the placeholder, so
                // uploads start at index 0 and continue from the callback. With only the
                // placeholder, or an empty list, the request is sent at once with no pictures.
                if (imageFiles != null && imageFiles.size() > 1) {
                    // Every publish uploads all pictures anew, so a retry after a failure sends them again.
                    uploadIndex = 0;
                    imageUrls.clear();
                    // Always true here, since uploadIndex was just reset and the list has more
                    // than one entry.
                    if (uploadIndex < imageFiles.size()) {
                        LoadingDialogManager.getInstance().show(activity);
                        uploadImage(imageFiles.get(uploadIndex));
                    }
                }else {
                    LoadingDialogManager.getInstance().show(activity);
                    submitDesign(null,description,phone);
                }

                break;
        }
    }


    /**
     * 上传图片，全部上传完成后提交定制需求
     *
     * @param content 要上传的图片
     */
    private synchronized void uploadImage(File content) {
        // A file missing from disk stops the whole chain, closes the loading dialog and sends
        // nothing.
        if (!content.exists()) {
            LoadingDialogManager.getInstance().dismiss();
            showToast(R.string.coverimg_upload_error);
            return;
        }
        File file = content;
        // The multipart body carries the file and its name. An exception while adding them is only
        // printed, and the request still goes out.
        VpRequestParams params = new Xsbparams();
        try {
            params.put("fileData", file);
            params.put("filename", file.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The upload runs on the io scheduler and its result arrives on the main thread, so the
        // callback may touch views and start the next upload.
        ZbApiClient.getApi()
                .uploadFile(params.createFileRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<UpLoadFileBean>(this, true) {

                    @Override
                    public void onNext(UpLoadFileBean upLoadFileBean) {
                        // Only return code "1000" with a non-empty file id advances the chain. Any
                        // other reply ends it and closes the loading dialog.
                        if ("1000".equals(upLoadFileBean.getReturnCode())) {
                            if (!StringUtils.isEmptyOrNull(upLoadFileBean.getDataInfo().getFileId())) {
                                String mUrl = upLoadFileBean.getDataInfo().getFileId();
                                imageUrls.add(mUrl);
                                uploadIndex++;
                                // The chain ends when uploadIndex reaches the placeholder's index.
                                // For example, three pictures plus the placeholder give size 4;
                                // after the third success uploadIndex is 3, which equals size()-1,
                                // so submitDesign runs with three ids.
                                if (uploadIndex == imageFiles.size() - 1) {
                                    if (imageUrls != null && imageUrls.size() > 0) {
                                        String[] imgUrlList = new String[imageUrls.size()];
                                        for (int i = 0; i < imageUrls.size(); i++) {
                                            imgUrlList[i] = imageUrls.get(i);
                                        }
                                        // Description and phone are read again here, so the values
                                        // sent are those present when the last upload finishes;
                                        // they are checked for emptiness once more.
                                        String description = etDescription.getText().toString().trim();
                                        String phone = etPhone.getText().toString().trim();

                                        if (!StringUtils.isEmptyOrNull(description)
                                                && !StringUtils.isEmptyOrNull(phone)) {
                                            Log.e("zb","imgUrlList ="+imageUrls.toString());
                                            submitDesign(imgUrlList, description, phone);
                                        } else {
                                            LoadingDialogManager.getInstance().dismiss();
                                            showToast("请检查是否已填写了需求描述和联系电话！");
                                        }
                                    }
                                } else if (uploadIndex < imageFiles.size()) {
                                    // Otherwise the next picture is uploaded from inside this
                                    // callback, which keeps uploads strictly one after another.
                                    uploadImage(imageFiles.get(uploadIndex));
                                }
                            } else {
                                LoadingDialogManager.getInstance().dismiss();
                                showToast("发布失败");
                            }
                        } else {
                            LoadingDialogManager.getInstance().dismiss();
                            showToast("发布失败");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // After the base handling, the loading dialog is closed. Ids collected so
                        // far stay in imageUrls until the next publish clears them.
                        super.onError(e);
                        LoadingDialogManager.getInstance().dismiss();

                    }
                });

    }

    /**
     * 提交定制需求
     *
     * @param imgUrlList  已上传图片的 id
     * @param description 需求描述
     * @param phoneNumber 联系电话
     */
    private void submitDesign(String[] imgUrlList, String description, String phoneNumber) {
        // Builds a JSON body holding the image ids as the annex array (empty when none), the
        // description, phone, origin, app id, version name and the stored token. It posts this to
        // the customMade endpoint with a new OkHttp client that resolves hosts through
        // DnsResolver.
        JSONObject json = null;
        try {
            String token = SpUtils.getString(activity, "token");

            json = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            if (imgUrlList != null && imgUrlList.length > 0) {
                for (String url : imgUrlList) {
                    jsonArray.put(url);
                }
            }
            json.put("annex", jsonArray);
            json.put("description", description);
            json.put("contactNumber", phoneNumber);
            json.put("origin", "android");
            json.put("appId", "10000007");
            json.put("version", AppUtil.getVersionName((Context) activity));
            json.put("token", token);
            String jsonString = json.toString();
            MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
            RequestBody body = RequestBody.create(JSON, jsonString);
            Request request = new Request.Builder()
                    .url(UrlConfig.httpUrl+"zaoban/new/api/user/customMade")
                    .post(body)
                    .build();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.dns(new DnsResolver());
            OkHttpClient client = builder.build();

            // 异步 post 请求
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("当前网络不好，请稍后重试！");
                            LoadingDialogManager.getInstance().dismiss();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    ResponseBody body = response.body();
                    // The whole body is read as a string. A Gson parse failure leaves baseBean
                    // null, and that is reported the same way as a failed publish.
                    String json = body.string();
                    BaseBean baseBean = null;
                    try {
                        baseBean = new Gson().fromJson(json, BaseBean.class);
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                    if (baseBean != null) {
                        // Return code "1000" counts as success: the dialog closes and the service
                        // account text is copied. The activity finishes only when the
                        // PublishDemandDialog callback fires.
                        if ("1000".equals(baseBean.getReturnCode())) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialogManager.getInstance().dismiss();
                                    //获取剪贴板管理器：
                                    ClipboardManager cm = (ClipboardManager) PersonalDesignAct.this.getSystemService(Context.CLIPBOARD_SERVICE);
                                    // 创建普通字符型ClipData
                                    ClipData mClipData = ClipData.newPlainText("text", "service_account01");
                                    // 将ClipData内容放到系统剪贴板里。
                                    cm.setPrimaryClip(mClipData);

                                    PublishDemandDialog.showDialog(activity, true, new SimpleCallback() {
                                        @Override
                                        public void onCallback() {
                                            showToast("复制成功");
                                            finish();
                                        }
                                    });
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialogManager.getInstance().dismiss();
                                    showToast("发布失败");
                                }
                            });
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialogManager.getInstance().dismiss();
                                showToast("发布失败");
                            }
                        });
                    }
                }
            });
        } catch (JSONException e) {
            // A JSONException arises while the body is being built; the user sees the same network
            // message as for a failed call, and the loading dialog is closed.
            LogUtil.log("TAG", "e = " + e.toString());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialogManager.getInstance().dismiss();
                    showToast("当前网络不好，请稍后重试！");
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Reports whether the field's text is taller than its padded visible area. Example: layout
     * height 600, view height 300 and paddings of 20 and 20 give scrollRange 600 - 260 = 340. Then
     * scrollY 0 passes 0 < 339 and any larger scrollY passes scrollY > 0, so the result is true. A
     * range of exactly zero returns false.
     */
    private boolean canScroll(EditText editText) {
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight()
                - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        if (scrollRange == 0) {
            return false;
        } else {
            return ((scrollY > 0) || (scrollY < scrollRange - 1));
        }
    }


}
