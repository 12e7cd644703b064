/*
 * Lets the user pick and crop a photo, uploads it as a multipart form to the matting service, and
 * shows the Base64 image that comes back. One button does two jobs, chosen by the downloaded flag:
 * before a result it starts permission checks and the crop screen, and after a result it saves
 * resultBitmap to the album. The order is crop result, then upload, then the response callback
 * sets downloaded and resultBitmap, then a later click saves. A failed request clears both, so the
 * button goes back to selection.
 */
package com.welretra.zaoban.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.MattingRespBean;
import com.welretra.zaoban.remote.ApiManager;
import com.welretra.zaoban.remote.ApiService;
import com.welretra.zaoban.ui.base.TransStatusBarActivity;
import com.welretra.zaoban.uitl.ImageUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.widget.LoadingDialogManager;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MattingPicActivity extends TransStatusBarActivity {
    @BindView(R.id.btn_select_pic)
    Button button;

    @BindView(R.id.img)
    ImageView img;

    /**
     * Chooses the button's mode: false means select and crop, true means save. The upload
     * callbacks set it.
     */
    private Boolean downloaded=false;

    /**
     * The decoded matting result. It is shared by the save click, the failure callback and
     * onDestroy, and each of them recycles it or checks it for null.
     */
    private Bitmap resultBitmap;
    @Override
    public int getLayoutId() {
        return R.layout.activity_matting_pic;
    }

    @Override
    public void initData() {

    }


    @Override
    public void initViews() {
        button.setText("选择图片");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 203: crop request, 204: crop error result
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Any request result other than the crop error code, with a non-null intent, is taken
            // as success; a null intent or the error code shows the failure toast.
            if (intent != null && resultCode != CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // The cropped file's path is read from the "filePath" extra, and the upload starts
                // only if that file exists.
                String path = intent.getStringExtra("filePath");
                final File file = new File(path);//构建需要上传的文件
                if(file.exists()) {
                    uploadImage(file);
                }
            }else {
                showToast("图片选取失败");
            }
        }
    }

    private void uploadImage(File file) {
        // The loading dialog stays up until one of the two callbacks dismisses it.
        LoadingDialogManager.getInstance().show(this);
        //使用retrofit进行上传图片
        ApiService service = ApiManager.getInstance().getApiService();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"),file);//构建请求体
        // The server receives the image under the form field "file", with the local file name
        // kept.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file",file.getName(),requestBody);
        Call<MattingRespBean> call = service.matting(part);
        call.enqueue(new Callback<MattingRespBean>() {
            //请求成功时回调
            @Override
            public void onResponse(Call<MattingRespBean> call, Response<MattingRespBean> response) {
                //请求处理，输出结果
                LoadingDialogManager.getInstance().dismiss();
                button.setText("下载图片");
                // The flag is set before the body is checked, so even an empty response switches
                // the button to save mode. With no bitmap, the save click then does nothing.
                downloaded=true;
                if(response.body()==null) {
                    return;
                }
                Log.e("hover", "onResponse: "+response.body().toString());
                String url=response.body().getData();
                if(!StringUtils.isEmptyOrNull(url)) {
                    // The data field holds the image as Base64, not a URL. It is decoded to bytes
                    // and then to a Bitmap, which is kept for saving and shown at once.
                    byte[] decode= Base64.decode(url,Base64.DEFAULT);
                    Bitmap bitmap= BitmapFactory.decodeByteArray(decode,0,decode.length);
                    resultBitmap=bitmap;
                    img.setImageBitmap(bitmap);
                }
            }


            //请求失败时候的回调
            @Override
            public void onFailure(Call<MattingRespBean> call, Throwable t) {
                // Resetting the flag and dropping the old bitmap lets the next click start a new
                // selection instead of saving a stale result.
                downloaded=false;
                if(resultBitmap!=null) {
                    resultBitmap.recycle();
                    resultBitmap = null;
                }
                LoadingDialogManager.getInstance().dismiss();
                Log.e("hover", "onFailure: "+t.getMessage());
            }

        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycling here frees the bitmap's pixel memory when the screen closes.
        if(resultBitmap!=null) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
    }

    @OnClick({R.id.btn_select_pic,R.id.imgback})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_select_pic:
                if(!downloaded) {
                    // When the camera is already granted, the crop screen opens at once and
                    // storage is not requested here.
                    if (XXPermissions.isHasPermission(this, Permission.CAMERA)) {
                        CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(this);
                    } else {
                        requestCameraPermission();
                    }
                }else {//下载
                    if(resultBitmap!=null) {
                        // The toast is shown before the save call, so it appears whatever the save
                        // does.
                        showToast("图片已下载到本地相册");
                        ImageUtils.saveToAlbum(resultBitmap, this);
                    }
                }
                break;
            case R.id.imgback:
                finish();
                break;
        }
    }

    /**
     * Asks for the camera first and, once that is granted, for the storage group. The crop screen
     * starts only from the inner grant callback. Both denial callbacks are empty, so a refusal
     * leaves the screen unchanged.
     */
    public void requestCameraPermission() {
        XXPermissions.with(this)
                .permission(Permission.CAMERA)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        XXPermissions.with(MattingPicActivity.this).permission(Permission.Group.STORAGE)
                                .request(new OnPermission() {
                                    @Override
                                    public void hasPermission(List<String> granted, boolean isAll) {
                                        //相机可用
                                        CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(MattingPicActivity.this);
                                    }

                                    @Override
                                    public void noPermission(List<String> denied, boolean quick) {

                                    }
                                });
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {}
                });
    }
}
