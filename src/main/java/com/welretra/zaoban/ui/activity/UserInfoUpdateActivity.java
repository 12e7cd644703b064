/*
 * Shows and edits the signed-in user's profile. On start it fetches the profile and fills the
 * form. A toggle button switches between a read-only view and an editable form whose save posts
 * nickname, age, zone and intro. A separate path crops a new avatar, uploads it and then saves its
 * URL, while sex is picked in a choice dialog and saved at once. The editing flag and the edit
 * button's label together mark the mode; the flag flips back only when a save request answers, and
 * each successful profile write posts "event_renovate" and fetches again.
 */
package com.welretra.zaoban.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dou361.dialogui.DialogUIUtils;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.UpLoadFileBean;
import com.welretra.zaoban.bean.UserInfoBean;
import com.welretra.zaoban.common.AppUtil;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.ui.base.TransStatusBarActivity;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.uitl.ToastUtils;
import com.welretra.zaoban.widget.LoadingDialogManager;
import com.welretra.zaoban.widget.Marker;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import skin.support.circleimageview.widget.SkinCompatCircleImageView;

/**
 * The view fields are filled in by UserInfoUpdateActivity_ViewBinding, which is why they are
 * package-visible rather than private.
 */
public class UserInfoUpdateActivity extends TransStatusBarActivity {

    SkinCompatCircleImageView mImag_heard;
    EditText etNickname;
    EditText etAge;
    TextView tvAccount;
    TextView tvSex;
    EditText etZone;
    EditText etIntroduce;
    TextView tvEditAndSave;
    TextView tvEditHead;
    RelativeLayout rlAge;
    RelativeLayout rlSex;
    RelativeLayout rlAdress;

    /**
     * Last nickname loaded from the server. It is resent with avatar and sex updates so those
     * requests carry the current name, and it is reported in the logout statistics event.
     */
    private String nickname;

    /**
     * True while the form is editable. It is set on entering edit mode and cleared only in the
     * save request's callbacks, so a tap while a save is pending still sees true.
     */
    private boolean editing = false;//不可编辑

    /**
     * Stays false here, so the first fetch from initViews fills the whole form rather than only
     * the avatar.
     */
    private boolean isHeadOnly = false;//是否是头像编辑

    // 性别选择
    private String[] sexOptions = {"未知", "男", "女"};

    @Override
    public int getLayoutId() {
        return R.layout.activity_userinfo_update;
    }

    @Override
    public void initData() {

    }

    /**
     * Single click handler for the five views wired in the binding class, dispatched on view id.
     * The edit button is a toggle: the first tap unlocks the fields and relabels the button, and
     * the second tap validates and submits.
     */
    public void ViewOnclick(View view) {
        switch (view.getId()) {
            case R.id.tv_edit:
                //编辑用户信息
                if (editing) {
                    //结束编辑，提交用户信息
                    tvEditHead.setVisibility(View.VISIBLE);

                    // Trimmed values are both validated and sent, so leading or trailing spaces
                    // never reach the server.
                    String name = etNickname.getText().toString().trim();
                    String age = etAge.getText().toString().trim();
                    String zone = etZone.getText().toString().trim();
                    String info = etIntroduce.getText().toString().trim();

                    // An empty nickname stops the save with a toast while editing stays true and
                    // the fields stay unlocked, so the user can correct it and tap again.
                    if (StringUtils.isEmptyOrNull(name)) {
                        ToastUtils.showStyledToast("请输入名字");
                        return;
                    }
                    // Bound check: 199 characters passes and 200 is refused, the same limit that
                    // updateUserInfo applies.
                    if (info.length() >= 200) {
                        ToastUtils.showStyledToast("个人简介字数不能超过200");
                        return;
                    }
                    // Fields lock before the request so the sent values cannot be changed while it
                    // is pending.
                    etNickname.setEnabled(false);
                    etAge.setEnabled(false);
                    etZone.setEnabled(false);
                    etIntroduce.setEnabled(false);
                    // 编辑状态在提交结果返回后切换
                    updateUserInfo(name, age, zone, info);

                } else {
                    //开始编辑
                    tvEditHead.setVisibility(View.GONE);
                    tvEditAndSave.setText("保存");
                    etNickname.setEnabled(true);
                    etAge.setEnabled(true);
                    etZone.setEnabled(true);
                    etIntroduce.setEnabled(true);
                    // This branch runs only when editing is false, so the flip always sets it to
                    // true.
                    editing = !editing;
                }
                break;
            case R.id.tv_editheard:
                // With camera permission the crop screen opens with guidelines, and its result
                // returns through onActivityResult. Without it, permission is requested instead
                // and the user has to tap again after granting.
                if(XXPermissions.isHasPermission(activity,Manifest.permission.CAMERA)){
                    CropImage.ActivityBuilder cropImageActivity = CropImage.activity();
                    cropImageActivity.setGuidelines(CropImageView.Guidelines.ON);
                    cropImageActivity.start(UserInfoUpdateActivity.this);
                }else {
                    requestCameraPermission();
                }
                break;
            case R.id.rl_sex:
                // 非编辑模式下才允许修改性别，修改后立即保存
                if ("编辑".equals(tvEditAndSave.getText().toString())) {
                    showSexDialog();
                }
                break;
            case R.id.img_back:
                UserInfoUpdateActivity.this.finish();
                break;
            case R.id.btn_quitlogin:
                //退出登录，清除登录信息并跳转到登录页
                View view2 = View.inflate(activity, R.layout.dialog_quitlogin, null);
                // The custom dialog is centered, and the two buttons in its inflated layout decide
                // the outcome.
                final Dialog dialog = DialogUIUtils.showCustomAlert(activity, view2, Gravity.CENTER, true, false).show();
                view2.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The statistics event carries the last loaded nickname, which is still
                        // null if fillUserInfo never ran.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("nickname", nickname);
                        StatService.onEvent(activity, "event_logout", "登出成功",
                                1, map);
                        // Removes the stored login keys, including the token that every request on
                        // this screen sends.
                        SpUtils.remove(activity, "isMobileLogin");
                        SpUtils.remove(activity, "isThirdLogin");
                        SpUtils.remove(activity, "token");
                        SpUtils.remove(activity, "anothertoken");
                        navigateTo(LoginActivity.class);
                        // The "event_home" string event is posted for other EventBus subscribers
                        // before this screen finishes.
                        EventBus.getDefault().post("event_home");
                        finish();
                        DialogUIUtils.dismiss(dialog);
                    }
                });
                view2.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUIUtils.dismiss(dialog);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Asks for camera first and, once it is granted, for the storage group. Neither grant starts
     * cropping, and denials end silently without a message.
     */
    public void requestCameraPermission(){
        XXPermissions.with(this)
                .permission(Manifest.permission.CAMERA)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                            XXPermissions.with(UserInfoUpdateActivity.this)
                                    .permission(Permission.Group.STORAGE)
                                    .request(new OnPermission() {
                                        @Override
                                        public void hasPermission(List<String> granted, boolean isAll) {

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
     * Reacts only to the crop request code. A missing intent, the crop error result, an empty
     * "filePath" extra or a path with no file on disk all end in the same failure toast; only an
     * existing file is uploaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        //图片选择器返回图片数据
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (intent != null && resultCode != CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                String filePath = intent.getStringExtra("filePath");
                if (!StringUtils.isEmptyOrNull(filePath)) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        uploadHeadImage(file);
                    } else {
                        showToast("图片选取失败");
                    }
                } else {
                    showToast("图片选取失败");
                }

            } else {
                showToast("图片选取失败");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page timing is paired: the same page label starts in onResume and ends here.
        StatService.onPageEnd(UserInfoUpdateActivity.this,
                "个人信息设置页面");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(UserInfoUpdateActivity.this,
                "个人信息设置页面");
        // 非编辑状态下禁止输入
        if (tvEditAndSave.getText().toString().equals("编辑")) {
            etNickname.setEnabled(false);
            etAge.setEnabled(false);
            etZone.setEnabled(false);
            etIntroduce.setEnabled(false);
        }
    }

    @Override
    public void initViews() {

        new Marker() {
        };

        // Loads the full profile once the views exist, because fillUserInfo writes straight into
        // the bound views.
        fetchUserInfo(isHeadOnly);//用户信息
    }

    /**
     * Fetches the profile using the stored token. With isHead true it only reloads the avatar
     * image, which is used after avatar or sex saves; with false it refills every field through
     * fillUserInfo. Nothing is fetched when not logged in, and a reply whose return code is not
     * "1000" is dropped without a message.
     */
    private void fetchUserInfo(boolean isHead) {
        if (!isLoggedIn()) {
            return;
        }
        VpRequestParams vpRequestParams = new Xsbparams();
        String token = SpUtils.getString(this.activity, "token");
        vpRequestParams.put("token", token);
        ZbApiClient.getApi()
                .getUserInfo(vpRequestParams.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<UserInfoBean>(this, true) {
                    @Override
                    public void onNext(UserInfoBean userInfoBean) {
                        if (userInfoBean != null && userInfoBean.getReturnCode() != null && "1000".equals(userInfoBean.getReturnCode())) {
                            UserInfoBean.DataInfoBean dataInfoBean = userInfoBean.getDataInfo();
                            if (dataInfoBean != null) {
                                if (isHead) {
                                    //修改的只是头像
                                    if (!StringUtils.isEmptyOrNull(dataInfoBean.getHeadimgurl())) {
                                        // Image loading is skipped when the screen is finishing or
                                        // gone, since the reply can arrive after the user has
                                        // left.
                                        if (!isActivityDestroyed(UserInfoUpdateActivity.this)) {
                                            RequestCreator requestCreator = Picasso.with(UserInfoUpdateActivity.this.activity).load(dataInfoBean.getHeadimgurl());
                                            // A failed image load falls back to the app icon.
                                            requestCreator.error(R.mipmap.zaoban_icon);
                                            requestCreator.into(mImag_heard);
                                        }
                                    }
                                } else {
                                    fillUserInfo(dataInfoBean);
                                }
                            } else {
                                showToast(R.string.failed_to_obtain_user_information);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // ProgressSubscriber's own error handling runs first, and the timeout
                        // toast follows it.
                        showToast(R.string.common_network_timeout);
                    }
                });
    }

    /**
     * Uploads the cropped file as a file request body. On success it saves the returned file id as
     * the avatar URL through updateAvatarNickSex, and a non-"1000" code is reported as an
     * oversized image.
     */
    private void uploadHeadImage(File file) {
        LoadingDialogManager.getInstance().show(activity);
        VpRequestParams vpRequestParams = new Xsbparams();
        // If adding the file throws, the error is only printed and the request is still sent.
        try {
            vpRequestParams.put("fileData", file);
            vpRequestParams.put("filename", file.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZbApiClient.getApi()
                .uploadFile(vpRequestParams.createFileRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<UpLoadFileBean>(this, true) {
                    @Override
                    public void onNext(UpLoadFileBean upLoadFileBean) {
                        // The loading dialog closes here and is shown again by updateAvatarNickSex
                        // for the second request.
                        LoadingDialogManager.getInstance().dismiss();
                        if (upLoadFileBean != null) {
                            if ("1000".equals(upLoadFileBean.getReturnCode())) {
                                String headFromService = upLoadFileBean.getDataInfo().getFileId();
                                if (!StringUtils.isEmptyOrNull(headFromService)) {
                                    String headImgUrl;
                                    // A relative file id is made absolute. For example "a.jpg"
                                    // becomes UrlConfig.httpUrl + "a.jpg", while a value already
                                    // holding "http" is kept as it is.
                                    if (!headFromService.contains("http")) {
                                        headImgUrl = UrlConfig.httpUrl + headFromService;
                                    } else {
                                        headImgUrl = headFromService;
                                    }
                                    // The empty sex flag keeps sex out of the request, so only the
                                    // avatar URL and the current nickname are sent.
                                    updateAvatarNickSex(headImgUrl, nickname, "");
                                    showToast(R.string.image_uploading_success);
                                }
                            } else {
                                showToast("图片尺寸太大了，换个图片试试~");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LoadingDialogManager.getInstance().dismiss();
                        showToast(R.string.image_uploading_failed);
                    }
                });

    }


    /**
     * Copies each profile field into its view and writes an empty string for empty or null values,
     * so text from an earlier load never lingers.
     */
    private void fillUserInfo(UserInfoBean.DataInfoBean dataInfoBean) {
        // Kept for the later avatar, sex and logout paths.
        nickname = dataInfoBean.getNickname();
        if (!StringUtils.isEmptyOrNull(nickname)) {
            etNickname.setText(nickname);
        } else {
            etNickname.setText("");
        }

        if (!StringUtils.isEmptyOrNull(dataInfoBean.getId())) {
            tvAccount.setText(dataInfoBean.getId());
        } else {
            tvAccount.setText("");
        }

        // Server sex codes map by index to the labels in sexOptions: "1" shows the second label
        // and "2" the third. "0" or any other non-empty code, such as "3", keeps the first label,
        // and an empty code leaves the view blank.
        if (!StringUtils.isEmptyOrNull(dataInfoBean.getSex())) {
            String sexText = "未知";
            if ("0".equals(dataInfoBean.getSex())) {
                sexText = "未知";
            } else if ("1".equals(dataInfoBean.getSex())) {
                sexText = "男";
            } else if ("2".equals(dataInfoBean.getSex())) {
                sexText = "女";
            }
            tvSex.setText(sexText);
        } else {
            tvSex.setText("");
        }

        if (!StringUtils.isEmptyOrNull(dataInfoBean.getAge())) {
            etAge.setText(dataInfoBean.getAge());
        } else {
            etAge.setText("");
        }

        if (!StringUtils.isEmptyOrNull(dataInfoBean.getZone())) {
            etZone.setText(dataInfoBean.getZone());
        } else {
            etZone.setText("");
        }

        if (!StringUtils.isEmptyOrNull(dataInfoBean.getIntroduce())) {
            etIntroduce.setText(dataInfoBean.getIntroduce());
        } else {
            etIntroduce.setText("");
        }

        // An empty avatar URL leaves the current image in place rather than clearing it.
        if (!StringUtils.isEmptyOrNull(dataInfoBean.getHeadimgurl())) {
            if (!isActivityDestroyed(this)) {
                RequestCreator requestCreator = Picasso.with(activity).load(dataInfoBean.getHeadimgurl());
                requestCreator.error(R.mipmap.zaoban_icon);
                requestCreator.into(mImag_heard);
            }
        }

    }

    /**
     * Saves the text fields with the token. Nickname is sent only when non-empty. Age and zone are
     * sent as an empty string when blank, which lets the user clear them on the server.
     */
    private void updateUserInfo(String name, String age, String zone, String info) {
        LoadingDialogManager.getInstance().show(activity);
        VpRequestParams vpRequestParams = new Xsbparams();
        String token = SpUtils.getString(this.activity, "token");
        vpRequestParams.put("token", token);
        if (!StringUtils.isEmptyOrNull(name)) {
            vpRequestParams.put("nickname", name);
        }
        if (!StringUtils.isEmptyOrNull(age)) {
            vpRequestParams.put("age", age);
        } else {
            vpRequestParams.put("age", "");
        }
        if (!StringUtils.isEmptyOrNull(zone)) {
            vpRequestParams.put("zone", zone);
        } else {
            vpRequestParams.put("zone", "");
        }
        if (!StringUtils.isEmptyOrNull(info)) {
            // The intro is sent only when shorter than 200 characters. ViewOnclick refuses 200 or
            // more before calling here.
            if (info.length() < 200) {
                vpRequestParams.put("introduce", info);
            } else {
                ToastUtils.showStyledToast("个人简介字数不能超过200");
            }
        } else {
            vpRequestParams.put("introduce", "");
        }

        ZbApiClient.getApi()
                .updateUser(vpRequestParams.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<UserInfoBean>(this, true) {
                    @Override
                    public void onNext(UserInfoBean userInfoBean) {
                        LoadingDialogManager.getInstance().dismiss();
                        // On success the form reloads from the server, other screens receive
                        // "event_renovate", and the button returns to its non-editing label. On a
                        // server-reported failure the label is left unchanged and the fields stay
                        // locked.
                        if ("1000".equals(userInfoBean.getReturnCode())) {
                            ToastUtils.showStyledToast(AppUtil.getResString(UserInfoUpdateActivity.this.activity,R.string.success_updating_user_information_success));
                            EventBus.getDefault().post("event_renovate");
                            fetchUserInfo(false);
                            tvEditAndSave.setText("编辑");
                        } else {
                            ToastUtils.showStyledToast(userInfoBean.getMessage());
                        }
                        // Runs on both outcomes and turns editing from true back to false, so the
                        // next tap on the button re-enters edit mode.
                        editing = !editing;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.showStyledToast(AppUtil.getResString(UserInfoUpdateActivity.this.activity,R.string.success_updating_user_information_faile));
                        LoadingDialogManager.getInstance().dismiss();
                        // A network failure resets the label and reloads the stored profile, which
                        // replaces the unsaved text in the form.
                        tvEditAndSave.setText("编辑");
                        fetchUserInfo(false);
                        editing = !editing;
                    }
                });
    }


    /**
     * Shared writer for avatar and sex changes. Each argument is added only when non-empty, so
     * callers pass an empty string to leave that field out. For example, the sex dialog passes
     * ("", nickname, "2"), which sends only the token, nickname and sex.
     */
    private void updateAvatarNickSex(String headImgUrl, String nick, String sexFlag) {

        LoadingDialogManager.getInstance().show(activity);
        VpRequestParams vpRequestParams = new Xsbparams();
        String token = SpUtils.getString(this.activity, "token");
        vpRequestParams.put("token", token);

        if (!StringUtils.isEmptyOrNull(nick)) {
            vpRequestParams.put("nickname", nick);
        }
        if (!StringUtils.isEmptyOrNull(headImgUrl)) {
            vpRequestParams.put("headimgurl", headImgUrl);
        }

        if (!StringUtils.isEmptyOrNull(sexFlag)) {
            vpRequestParams.put("sex", sexFlag);
        }

        ZbApiClient.getApi()
                .updateUser(vpRequestParams.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<UserInfoBean>(this, true) {
                    @Override
                    public void onNext(UserInfoBean userInfoBean) {
                        LoadingDialogManager.getInstance().dismiss();
                        if ("1000".equals(userInfoBean.getReturnCode())) {
                            ToastUtils.showStyledToast(AppUtil.getResString(UserInfoUpdateActivity.this.activity,R.string.success_updating_user_information_success));
                            // Reloads only the avatar, so the sex text that the dialog already set
                            // stays as shown.
                            fetchUserInfo(true);
                            EventBus.getDefault().post("event_renovate");
                        } else {
                            ToastUtils.showStyledToast(userInfoBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Unlike the text save, no reload follows a failure here, so the view
                        // keeps whatever the dialog last set.
                        ToastUtils.showStyledToast(AppUtil.getResString(UserInfoUpdateActivity.this.activity,R.string.success_updating_user_information_faile));
                        LoadingDialogManager.getInstance().dismiss();
                    }
                });
    }
    /**
     * 显示性别选择对话框
     */
    private void showSexDialog() {
        // The list always opens with the first option checked, whatever the current sex is. The
        // chosen index doubles as the server sex code and matches the mapping in fillUserInfo, so
        // picking the third option sends "2".
        AlertDialog.Builder builder = new AlertDialog.Builder(UserInfoUpdateActivity.this);
        builder.setSingleChoiceItems(sexOptions, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 更新UI中的性别显示
                tvSex.setText(sexOptions[which]);
                // 保存性别更改
                updateAvatarNickSex("", nickname, String.valueOf(which));
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Activity 是否为空、正在结束或已销毁
     */
    private boolean isActivityDestroyed(Activity activity) {
        // A null or finishing activity counts as destroyed. isDestroyed only exists from API 17,
        // so older devices rely on the finishing check alone.
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) {
                return true;
            }
        }
        return false;
    }


}
