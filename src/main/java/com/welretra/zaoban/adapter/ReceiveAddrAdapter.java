/*
 * Lists the user's saved receiving addresses with contact name, phone and address, and each row
 * offers edit, delete and select. Edit opens ReceiveAddrEditActivity for the record, and delete
 * hands the record id to the AddrActionListener. Tapping the row opens a confirmation dialog whose
 * confirm button hands the id to the listener's onSelect. The adapter never changes its own list;
 * what happens after a delete or a selection is up to the listener.
 */
package com.welretra.zaoban.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.ReceivingAddrBean;
import com.welretra.zaoban.listener.AddrActionListener;
import com.welretra.zaoban.listener.OnSingleClickListener;
import com.welretra.zaoban.ui.activity.ReceiveAddrEditActivity;
import com.welretra.zaoban.uitl.StringUtils;

/**
 * Description :用户收货地址
 */
public class ReceiveAddrAdapter extends BaseQuickAdapter<ReceivingAddrBean.RecordsBean, BaseViewHolder> {


    /**
     * Receives the delete and select callbacks. It must be non-null, because the click handlers
     * call it without a check.
     */
    private AddrActionListener listener;
    private Context context;

    /**
     * No initial list is passed; rows come from data given to the base adapter later.
     */
    public ReceiveAddrAdapter(Context context, @LayoutRes int layoutResId, AddrActionListener listener) {
        super(layoutResId, null);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ReceivingAddrBean.RecordsBean item) {
        if (item == null) {
            return;
        }
        // Null or empty fields are written as empty text, so a recycled row doesn't keep the
        // previous address.
        if (!StringUtils.isEmptyOrNull(item.getContacts())) {
            helper.setText(R.id.tv_name, item.getContacts());
        } else {
            helper.setText(R.id.tv_name, "");
        }
        if (!StringUtils.isEmptyOrNull(item.getContactNumber())) {
            helper.setText(R.id.tv_phone, item.getContactNumber());
        } else {
            helper.setText(R.id.tv_phone, "");
        }
        if (!StringUtils.isEmptyOrNull(item.getAddress())) {
            helper.setText(R.id.tv_address, item.getAddress());
        } else {
            helper.setText(R.id.tv_address, "");
        }

        helper.getView(R.id.rl_eidt).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View paramView) {
                ReceiveAddrEditActivity.start(context,item);
            }
        });
        helper.getView(R.id.delete).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View paramView) {
                // Only the id is passed; removing the row from this adapter is left to the
                // listener.
                listener.onDelete(item.getId());
            }
        });
        helper.getView(R.id.rl_main).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View paramView) {
                // A new dialog view is inflated on each tap, so each dialog shows the record as it
                // is at that moment.
                View dialogView = View.inflate(context, R.layout.address_sure_layout, null);//从layout中获取布局
                TextView tv_contacts = dialogView.findViewById(R.id.tv_contacts);
                TextView tv_contacts_number = dialogView.findViewById(R.id.tv_contacts_number);
                TextView tv_address_name = dialogView.findViewById(R.id.tv_address_name);
                // Fields that are empty keep whatever text address_sure_layout defines.
                if(item!=null){
                    if (!StringUtils.isEmptyOrNull(item.getContacts())) {
                       tv_contacts.setText(item.getContacts());
                    }
                    if (!StringUtils.isEmptyOrNull(item.getContactNumber())) {
                       tv_contacts_number.setText(item.getContactNumber());
                    }
                    if (!StringUtils.isEmptyOrNull(item.getAddress())) {
                       tv_address_name.setText(item.getAddress());
                    }
                }
                // The Dialog returned by show() is kept so that both buttons can dismiss it.
                final Dialog dialog = DialogUIUtils.showCustomAlert(context, dialogView, Gravity.CENTER, true, false).show();
                dialogView.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The listener is told first, then the dialog closes.
                        listener.onSelect(item.getId());
                        DialogUIUtils.dismiss(dialog);
                    }
                });
                dialogView.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUIUtils.dismiss(dialog);
                    }
                });


            }
        });


    }

}
