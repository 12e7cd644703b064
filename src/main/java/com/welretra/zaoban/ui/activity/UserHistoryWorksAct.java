/*
 * Shows the signed-in user's past works in a two-column staggered grid that pages through the
 * server 20 rows at a time, and lets the user select works and delete them in one batch.
 * Pull-to-refresh, also started on every onResume, runs refreshData, which resets pageNumber and
 * replaces the list; pulling up runs loadMore, which appends the next page. Both responses go
 * through showRecords, the only place that raises pageNumber and tells the adapter whether more
 * pages remain. Edit state lives in editMode, the adapter and selectedIds, which onViewClicked
 * toggles, confirms and deletes; a successful delete reloads the list and posts an EventBus event.
 */
package com.welretra.zaoban.ui.activity;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.internal.InternalClassics;
import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.adapter.UserHisWorkAdapter;
import com.welretra.zaoban.bean.BaseBean;
import com.welretra.zaoban.bean.UserHistoryWorksBean;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.ui.base.TransStatusBarActivity;
import com.welretra.zaoban.uitl.DynamicTimeFormat;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.ToastUtils;
import com.welretra.zaoban.widget.SkinRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 简介：创作记录
 */

public class UserHistoryWorksAct extends TransStatusBarActivity {

    /**
     * These five views are filled in by UserHistoryWorksAct_ViewBinding, so they must stay
     * non-private and keep these types for the binding to compile.
     */
    SkinRecyclerView recycleView;
    SmartRefreshLayout mRefreshLayout;
    Button btnDelt;
    TextView tvEdit;
    LinearLayout llNodata;

    private UserHisWorkAdapter adapter;
    /**
     * Next page to request. Reset to 1 by refreshData and raised by one in showRecords after every
     * response that brings rows, so after a successful refresh the first loadMore asks for page 2.
     */
    private int pageNumber = 1;
    private List<UserHistoryWorksBean.RecordsBean> records;
    /**
     * True means the next tap on tvEdit enters edit mode, so it is true while the list is not
     * being edited; it flips after each successful toggle.
     */
    private boolean editMode = true;

    @Override
    public int getLayoutId() {
        return R.layout.act_user_his_works_layout;
    }

    @Override
    public void initData() {
    }

    private Drawable headerArrowDrawable;//header的箭头
    private ClassicsHeader classicsHeader;

    private void initRefreshHeader() {
        classicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        classicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        classicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));

        // Keeps the header's arrow image; when the image is a LayerDrawable only its first layer
        // is stored.
        ImageView arrowView = classicsHeader.findViewById(InternalClassics.ID_IMAGE_ARROW);
        headerArrowDrawable = arrowView.getDrawable();
        if (headerArrowDrawable instanceof LayerDrawable) {
            headerArrowDrawable = ((LayerDrawable) headerArrowDrawable).getDrawable(0);
        }
    }

    /**
     * Requests page pageNumber without resetting it, so it relies on an earlier successful refresh
     * having advanced the counter past page 1.
     */
    private void loadMore() {
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity, "token"));
        params.put("pageNumber", pageNumber);
        params.put("pageSize", 20);

        ZbApiClient.getApi().getMyWorksPage(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<UserHistoryWorksBean>(activity, false) {
                    @Override
                    public void onNext(UserHistoryWorksBean response) {
                        // A null response leaves the list, the page counter and the empty view
                        // unchanged.
                        if (response != null) {
                            List<UserHistoryWorksBean.RecordsBean> data = response.getRecords();
                            // "1000" is the success code; an empty success page or any other code
                            // shows the no-more-data toast, yet the returned rows are still
                            // appended below.
                            if ("1000".equals(response.getReturnCode())) {
                                if (data != null && data.size() <= 0) {
                                    showToast("没有更多数据了~");
                                }

                            } else {
                                showToast("没有更多数据了~");
                            }

                            showRecords(false, data);

                            // Only a page with rows hides the empty view; an empty page leaves it
                            // as it was.
                            if (data != null && data.size() > 0) {
                                llNodata.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Passes isRefresh false with no data, so the rows already shown are kept.
                        showRecords(false, null);
                        ToastUtils.showStyledToast("亲，网络不给力，请稍后重试~");
                        // The empty view appears only when nothing has been loaded yet, so a
                        // failed load-more keeps a filled list on screen.
                        if (records == null || records.size() <= 0) {
                            llNodata.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private void refreshData() {
        // Hides the empty view while the request runs; every failure or empty result path below
        // shows it again.
        if (llNodata.getVisibility() == View.VISIBLE) {
            llNodata.setVisibility(View.GONE);
        }
        pageNumber = 1;
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity, "token"));
        params.put("pageNumber", pageNumber);
        params.put("pageSize", 20);

        ZbApiClient.getApi().getMyWorksPage(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<UserHistoryWorksBean>(activity, false) {
                    @Override
                    public void onNext(UserHistoryWorksBean response) {
                        String code = response.getReturnCode();
                        // Replaces the whole records list, which onViewClicked later checks to
                        // decide whether editing is allowed.
                        records = response.getRecords();

                        //取消编辑状态
                        if(records == null || records.size()<=0){
                            adapter.setEditMode(false);
                            tvEdit.setText("编辑");
                            btnDelt.setVisibility(View.GONE);
                            editMode = true;
                        }

                        // On success the list is replaced; the empty view appears only for an
                        // empty, non-null list. Any other code also replaces the list but always
                        // shows the empty view.
                        if ("1000".equals(code)) {
                            showRecords(true, records);
                            if (records != null && records.size() == 0) {
                                //没有数据
                                llNodata.setVisibility(View.VISIBLE);
                            }
                        } else {
                            //没有数据
                            showRecords(true, records);
                            llNodata.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.showStyledToast("亲，网络不给力，请稍后重试~");
                        // Clears the grid, since isRefresh true with null sets the adapter data to
                        // null.
                        showRecords(true, null);
                        llNodata.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the activity returns to the front the refresh layout starts a refresh, which
        // reaches refreshData through the listener set in initRecyclerView.
        mRefreshLayout.autoRefresh();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_edit://编辑
                // Editing cannot start or stop while no records are loaded.
                if (records == null || records.size() <= 0) {
                    return;
                }

                if (editMode) {//点击编辑
                    adapter.setEditMode(true);
                    tvEdit.setText("取消");
                    btnDelt.setVisibility(View.VISIBLE);
                } else {//取消编辑
                    if (adapter != null) {//清空选中的模板
                        // Leaving edit mode empties the adapter's selected ids so no selection
                        // carries over into the next edit session.
                        selectedIds = adapter.getSelectedIds();
                        if (selectedIds != null && selectedIds.size() > 0) {
                            selectedIds.clear();
                        }
                    }
                    adapter.setEditMode(false);
                    tvEdit.setText("编辑");
                    btnDelt.setVisibility(View.GONE);
                }
                editMode = !editMode;
                break;
            case R.id.btn_delete://删除
                selectedIds = adapter.getSelectedIds();
                // With nothing selected only a toast is shown and no dialog opens.
                if (selectedIds != null && selectedIds.size() > 0) {
                    View dialogView = View.inflate(activity, R.layout.dialog_delet_draft, null);
                    Dialog dialog = com.dou361.dialogui.DialogUIUtils.showCustomAlert(activity, dialogView, Gravity.CENTER, true, false).show();
                    dialogView.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            com.dou361.dialogui.DialogUIUtils.dismiss(dialog);
                        }
                    });
                    dialogView.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            com.dou361.dialogui.DialogUIUtils.dismiss(dialog);
                            // Checked again because a refresh between showing the dialog and
                            // confirming may have cleared the selection.
                            if (selectedIds != null && selectedIds.size() > 0) {
                                // Joins the ids with commas and no trailing comma; ["7", "9"]
                                // gives "7,9".
                                StringBuffer buff = new StringBuffer();
                                for (int i = 0; i < selectedIds.size(); i++) {
                                    if (i < (selectedIds.size() - 1)) {
                                        buff.append(selectedIds.get(i));
                                        buff.append(",");
                                    } else {
                                        buff.append(selectedIds.get(i));
                                    }
                                }
                                deleteWorks(buff.toString());
                            }
                        }
                    });
                } else {
                    showToast("请您选择需要删除的模板~");
                }
                break;
            case R.id.img_back:
                finish();
                break;
        }
    }

    /**
     * Holds the list most recently returned by the adapter's getSelectedIds; it is read by the
     * delete dialog and cleared on refresh, on leaving edit mode and after a successful delete.
     */
    private List<String> selectedIds;

    private void initRecyclerView() {
        // Two columns of variable height, laid out vertically.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        // With gap handling off, invalidateSpanAssignments on each scroll state change lets the
        // manager reassign items to columns so the two columns do not drift apart.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recycleView.setLayoutManager(layoutManager);

        adapter = new UserHisWorkAdapter(R.layout.fragment_userhis_work);
        recycleView.setAdapter(adapter);
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                layoutManager.invalidateSpanAssignments();
            }
        });

        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

                if (adapter != null) {
                    // A pull-to-refresh drops any current selection before the list is reloaded.
                    selectedIds = adapter.getSelectedIds();
                    if (selectedIds != null && selectedIds.size() > 0) {
                        selectedIds.clear();
                    }
                }

                refreshData();
                // The refresh animation is told to finish after 2000 ms right away, independently
                // of when the request completes.
                refreshLayout.finishRefresh(2000);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMore();
                // Load-more is likewise finished after 1000 ms whether or not the page has
                // arrived.
                refreshLayout.finishLoadMore(1000);
            }
        });
    }

    @Override
    public void initViews() {
        // The header must be set up before the listener is attached, and both need the views that
        // the binding fills in.
        initRefreshHeader();
        initRecyclerView();
    }

    /**
     * isRefresh true replaces the list and false appends to it. pageNumber rises only on calls
     * that bring data.
     */
    private void showRecords(boolean isRefresh, List list) {
        // Example: a page of 20 rows raises pageNumber from 2 to 3 and calls loadMoreComplete; a
        // page of 7 raises it to 3 and calls loadMoreEnd, and a null or empty page leaves
        // pageNumber unchanged.
        int size = list == null ? 0 : list.size();
        if (size > 0) {
            pageNumber++;
        }
        if (isRefresh) {
            adapter.setNewData(list);
        } else {
            if (size > 0) {
                adapter.addData(list);
            }
        }
        // A page shorter than the page size of 20 requests is taken as the last one.
        if (size < 20) {
            adapter.loadMoreEnd(isRefresh);
        } else {
            adapter.loadMoreComplete();
        }
    }

    /**
     * worksIds is the comma-joined id string built in the delete dialog.
     */
    private void deleteWorks(String worksIds) {
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity, "token"));
        params.put("worksIds", worksIds);

        ZbApiClient.getApi().deleteWorksInBatch(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<BaseBean>(activity, false) {
                    @Override
                    public void onNext(BaseBean bean) {
                        if (bean != null) {
                            if ("1000".equals(bean.getReturnCode())) {
                                showToast("删除成功");
                                // Posts the plain string "event_refreshmyself" on the default bus
                                // so other subscribers can reload, then reloads this list from
                                // page 1 and clears the adapter's selected ids.
                                org.greenrobot.eventbus.EventBus.getDefault().post("event_refreshmyself");
                                refreshData();
                                selectedIds.clear();
                            }else{
                                showToast("删除失败");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast("删除失败");
                    }
                });

    }

}
