/*
 * Lets the user add a new delivery address or edit an existing one. When a record arrives in the
 * "receivingAddr" extra, initData fills the inputs from it and the submit click sends an update
 * carrying that record's id; with no record, the same click sends an add. Before any request,
 * submit trims the address, name and phone, requires all three, and checks the phone format. Each
 * request shows a loading dialog and runs on the io scheduler. On return code "1000" it toasts
 * success and closes the screen; otherwise it toasts failure and stays open.
 */
package com.welretra.zaoban.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.ReceivingAddrBean;
import com.welretra.zaoban.bean.ZbBaseBean;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.ui.base.TransStatusBarActivity;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.uitl.ToastUtils;
import com.welretra.zaoban.uitl.verify.PhoneValidator;
import com.welretra.zaoban.widget.LoadingDialogManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

//添加,修改地址
public class ReceiveAddrEditActivity extends TransStatusBarActivity {
    /**
     * Package-visible so the binding class can assign them from the layout; they stay null until
     * that binding has run.
     */
    EditText etAddress;
    EditText etName;
    EditText etPhone;
    TextView tvArea;

    /**
     * Record being edited, or null in add mode; set only in initData from the intent extra, and it
     * decides whether submit calls updateAddress or addAddress.
     */
    private ReceivingAddrBean.RecordsBean addressRecord;


    /**
     * Passing null for recordsBean opens the screen in add mode, because initData then reads back
     * a null record.
     */
    public static void start(Context context, ReceivingAddrBean.RecordsBean recordsBean) {
        Intent intent = buildIntent(context, recordsBean);
        context.startActivity(intent);
    }

    public static Intent buildIntent(Context context, ReceivingAddrBean.RecordsBean recordsBean) {
        Intent intent = new Intent(context, ReceiveAddrEditActivity.class);
        // Stored as a Serializable under "receivingAddr", the key initData reads; changing the key
        // on one side alone would open every edit in add mode.
        intent.putExtra("receivingAddr", recordsBean);
        return intent;
    }



    @Override
    protected void onPause() {
        super.onPause();
        // The page name must match the one given to onPageStart in onResume so the analytics
        // service can pair the two calls into one visit.
        StatService.onPageEnd(this, "收货地址编辑页面");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "收货地址编辑页面");
    }

    @Override
    public int getLayoutId() {
        return R.layout.receive_address_edit_layout;
    }

    @Override
    public void initViews() {


    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rl_add:
                // Values are trimmed, so input of only spaces counts as empty in the checks below.
                String address = etAddress.getText().toString().trim();
                String name = etName.getText().toString().trim();
                String phone = etPhone.getText().toString().trim();

                // Checks run in the order address, name, phone, phone format; the first failure
                // shows its toast and returns before any request, so one tap shows at most one
                // message.
                if (StringUtils.isEmptyOrNull(address)) {
                    ToastUtils.showStyledToast("收货人详细地址不能为空");
                    return;
                }
                if (StringUtils.isEmptyOrNull(name)) {
                    ToastUtils.showStyledToast("收货人姓名不能为空");
                    return;
                }
                if (StringUtils.isEmptyOrNull(phone)) {
                    ToastUtils.showStyledToast("收货人联系方式不能为空");
                    return;
                }

                if (!PhoneValidator.isValidPhone(phone)) {
                    ToastUtils.showStyledToast("请输入正确格式的手机号");
                    return;
                }
                //编辑修改地址
                if (addressRecord != null) {
                    updateAddress(addressRecord.getId(), address, name, phone, "0");
                } else {//添加地址
                    addAddress(address, name, phone, "0");

                }
                break;
        }
    }


    /**
     * 添加地址
     */
    private void addAddress(String address, String name, String phone, String isDefault) {
        // The dialog shown here is closed in both onNext and onError, so every outcome of the
        // request hides it.
        LoadingDialogManager.getInstance().show(activity);
        VpRequestParams requestParams = new Xsbparams();
        // The session token is read from preferences under "token" and sent with the address
        // fields.
        requestParams.put("token", SpUtils.getString(activity, "token"));
        requestParams.put("isDefault", isDefault);
        requestParams.put("address", address);
        requestParams.put("contacts", name);
        requestParams.put("contactNumber", phone);


        // The request runs on the io scheduler and results are observed on the main thread, so the
        // toasts and finish() below run on the UI thread.
        ZbApiClient.getApi().addAddress(requestParams.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<ZbBaseBean>(this, false) {
                    @Override
                    public void onNext(ZbBaseBean zbBaseBean) {
                        LoadingDialogManager.getInstance().dismiss();
                        // Only "1000" counts as success; any other code, including null, shows the
                        // failure toast and keeps the screen open with the input intact for a
                        // retry.
                        if ("1000".equals(zbBaseBean.getReturnCode())) {

                            ToastUtils.showStyledToast("添加成功");
                            finish();
                        } else {
                            ToastUtils.showStyledToast("添加失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A network or parsing error ends the same way as a non-success code:
                        // dialog hidden, failure toast, screen kept open.
                        LoadingDialogManager.getInstance().dismiss();
                        ToastUtils.showStyledToast("添加失败");
                    }

                });
    }

    @Override
    public void initData() {
        // Each input is prefilled only when the record's value is non-empty, so blank values in
        // the record leave that input as the layout set it.
        if (getIntent() != null) {
            // A missing extra yields null here, which keeps the screen in add mode.
            addressRecord = (ReceivingAddrBean.RecordsBean) getIntent().getSerializableExtra("receivingAddr");
            if (addressRecord != null) {
                if (!StringUtils.isEmptyOrNull(addressRecord.getAddress()))
                    etAddress.setText(addressRecord.getAddress());


                if (!StringUtils.isEmptyOrNull(addressRecord.getContacts()))
                    etName.setText(addressRecord.getContacts());


                if (!StringUtils.isEmptyOrNull(addressRecord.getContactNumber()))
                    etPhone.setText(addressRecord.getContactNumber());
            }

        }
    }


    /**
     * 更新地址
     */
    private void updateAddress(String id, String address, String name, String phone, String isDefault) {
        LoadingDialogManager.getInstance().show(activity);
        VpRequestParams requestParams = new Xsbparams();
        requestParams.put("token", SpUtils.getString(activity, "token"));
        requestParams.put("isDefault", isDefault);
        // The same request as addAddress plus the record id, which tells the server which existing
        // entry to change.
        requestParams.put("id", id);
        requestParams.put("address", address);
        requestParams.put("contacts", name);
        requestParams.put("contactNumber", phone);


        ZbApiClient.getApi().updateAddress(requestParams.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<ZbBaseBean>(this, false) {
                    @Override
                    public void onNext(ZbBaseBean zbBaseBean) {
                        LoadingDialogManager.getInstance().dismiss();
                        if ("1000".equals(zbBaseBean.getReturnCode())) {

                            ToastUtils.showStyledToast("修改成功");
                            finish();
                        } else {
                            ToastUtils.showStyledToast("修改失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LoadingDialogManager.getInstance().dismiss();
                        ToastUtils.showStyledToast("修改失败");
                    }

                });
    }
}
