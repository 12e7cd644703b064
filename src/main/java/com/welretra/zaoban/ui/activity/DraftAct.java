/*
 * Shows the user's drafts in a two-column staggered grid inside a SmartRefreshLayout, fetched 20
 * per page from getPageDraft. Pull-to-refresh clears any selection and calls refreshDrafts, which
 * reloads page 1. Load-more calls loadMoreDrafts with pageNumber. Both paths go through
 * updateList, which advances pageNumber only for non-empty pages. tv_edit switches the adapter in
 * and out of selection mode. btn_delete confirms in a dialog and sends the selected ids as one
 * comma-joined string. A per-item delete from the adapter goes through deleteDraft. Either delete,
 * when it returns "1000", posts "event_refreshmyself" on EventBus and reloads page 1.
 */
package com.welretra.zaoban.ui.activity;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dou361.dialogui.DialogUIUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.internal.InternalClassics;
import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.adapter.DraftAdapter;
import com.welretra.zaoban.bean.BaseBean;
import com.welretra.zaoban.bean.DraftBean;
import com.welretra.zaoban.listener.DraftDeleteListener;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.ui.base.TransStatusBarActivity;
import com.welretra.zaoban.uitl.DynamicTimeFormat;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.ToastUtils;
import com.welretra.zaoban.widget.SkinRecyclerView;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class DraftAct extends TransStatusBarActivity {


    /**
     * These views are assigned by DraftAct_ViewBinding before initViews uses them.
     */
    LinearLayout llNodata;
    Button btnDelt;
    TextView tvEdit;
    SkinRecyclerView recycleView;
    SmartRefreshLayout mRefreshLayout;

    private ClassicsHeader refreshHeader;
    /**
     * This holds the first layer of the refresh header's arrow drawable when that drawable is a
     * LayerDrawable, and otherwise the drawable itself.
     */
    private Drawable refreshHeaderIcon;
    /**
     * This is the latest page-1 result from refreshDrafts. Load-more does not change it. tv_edit
     * reacts only while it is non-empty.
     */
    private List<DraftBean.RecordsBean> draftRecords;
    /**
     * This is the page number the next load-more sends. refreshDrafts resets it to 1, and
     * updateList advances it for each non-empty page.
     */
    private int pageNumber = 1;
    private DraftAdapter draftAdapter;
    /**
     * True means the next tap on tv_edit enters selection mode, and false means it leaves it. It
     * flips only while draftRecords is non-empty, and resets to true when a refresh finds none.
     */
    private boolean editMode = true;

    /**
     * This holds the list last returned by the adapter's getSelectedDraftIds. The confirm button
     * reads it, and it is cleared after a batch delete and when selection mode is left.
     */
    private List<String> selectedIds;


    @Override
    public int getLayoutId() {
        return R.layout.act_draft_layout;
    }

    @Override
    public void initViews() {
        // The header is read first, and the refresh listener is registered in initRecyclerView
        // before autoRefresh, so the automatic refresh reaches onRefresh and loads page 1.
        initRefreshHeader();
        initRecyclerView();
        mRefreshLayout.autoRefresh();
    }

    private void initRefreshHeader() {
        refreshHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        refreshHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        String format = "更新于 %s";
        // This second setTimeFormat call replaces the SimpleDateFormat set just above, so the
        // DynamicTimeFormat pattern is the one that takes effect.
        refreshHeader.setTimeFormat(new DynamicTimeFormat(format));
        ImageView imageView = refreshHeader.findViewById(InternalClassics.ID_IMAGE_ARROW);
        refreshHeaderIcon = imageView.getDrawable();
        if (refreshHeaderIcon instanceof LayerDrawable) {
            refreshHeaderIcon = ((LayerDrawable) refreshHeaderIcon).getDrawable(0);
        }

    }

    @Override
    public void initData() {

    }


    private void loadMoreDrafts(){
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity, "token"));
        // This sends the current pageNumber. After a refresh that returned rows, that value is 2.
        params.put("pageNumber", pageNumber);
        params.put("pageSize", 20);
        ZbApiClient.getApi().getPageDraft(params.createRequestBody()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<DraftBean>(activity, false) {
                    @Override
                    public void onNext(DraftBean t) {
                        if (t != null){
                            List<DraftBean.RecordsBean> records = t.getRecords();
                            String returnCode = t.getReturnCode();

                            // A code other than "1000", or an empty list with "1000", shows the
                            // no-more-data toast. The records are still passed to updateList
                            // either way.
                            if ("1000".equals(returnCode)){
                                if (records!=null && records.size()<=0){
                                    showToast("没有更多数据了~");
                                }
                            }else {
                                showToast("没有更多数据了~");
                            }

                            // Only a non-empty page is appended and advances pageNumber.
                            updateList(false,records);

                            // If this page brought rows, any empty view left over from a failed
                            // refresh is hidden.
                            if (records != null && records.size()>0){
                                llNodata.setVisibility(View.GONE);
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        draftAdapter.loadMoreFail();
                        ToastUtils.showStyledToast("亲，网络不给力，请稍后重试~");
                        // The empty view appears only if the grid holds nothing. A failed
                        // load-more keeps the rows already shown.
                        if (draftAdapter.getData().isEmpty()) {
                            llNodata.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }





    //下拉刷新获取数据
    private void refreshDrafts() {

        // The empty view is hidden during the request and shown again by the callbacks below when
        // there is nothing to display.
        if (llNodata.getVisibility() == View.VISIBLE){
            llNodata.setVisibility(View.GONE);
        }
        // This always requests page 1. If rows arrive, updateList then moves pageNumber to 2 for
        // the next load-more.
        pageNumber = 1;
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity, "token"));
        params.put("pageNumber", pageNumber);
        params.put("pageSize", 20);
        ZbApiClient.getApi().getPageDraft(params.createRequestBody()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<DraftBean>(activity, false) {
                    @Override
                    public void onNext(DraftBean t) {
                        String returnCode = t.getReturnCode();
                        draftRecords = t.getRecords();
                        // When no drafts come back, selection mode is forced off and editMode
                        // returns to true, so the edit label, delete button and flag stay
                        // consistent with an empty grid.
                        if (draftRecords == null || draftRecords.size() <= 0) {
                            draftAdapter.setEditMode(false);
                            tvEdit.setText("编辑");
                            btnDelt.setVisibility(View.GONE);
                            editMode = true;
                        }

                        // With code "1000", the empty view appears only for an empty, non-null
                        // list. Any other code replaces the grid and always shows the empty view.
                        if ("1000".equals(returnCode)) {
                            updateList(true, draftRecords);
                            if (draftRecords != null && draftRecords.size() == 0) {
                                llNodata.setVisibility(View.VISIBLE);
                            }
                        } else {
                            updateList(true, draftRecords);
                            llNodata.setVisibility(View.VISIBLE);
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.showStyledToast("亲，网络不给力，请稍后重试~");
                        // Passing null clears the grid. draftRecords keeps its earlier value.
                        updateList(true, null);
                        llNodata.setVisibility(View.VISIBLE);
                    }
                });
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_edit:
                // Taps on tv_edit are ignored while the last refresh found no drafts. Then neither
                // the mode nor editMode changes.
                if (draftRecords != null && draftRecords.size() > 0) {
                    if (editMode) {
                        draftAdapter.setEditMode(true);
                        tvEdit.setText("取消");
                        btnDelt.setVisibility(View.VISIBLE);
                    } else {
                        if (draftAdapter != null) {
                            // When leaving selection mode, the selected ids are cleared before the
                            // adapter's edit mode is switched off, so an old selection is not
                            // carried into the next edit session.
                            selectedIds = draftAdapter.getSelectedDraftIds();
                            if (selectedIds != null && selectedIds.size() > 0) {
                                selectedIds.clear();
                            }
                        }
                        draftAdapter.setEditMode(false);
                        tvEdit.setText("编辑");
                        btnDelt.setVisibility(View.GONE);
                    }
                    // The flag flips only after one of the two branches has run, so each tap
                    // alternates entering and leaving selection mode.
                    editMode = !editMode;
                }

                break;
            case R.id.btn_delete:
                selectedIds = draftAdapter.getSelectedDraftIds();
                // An empty or null selection gives a toast and opens no dialog.
                if (selectedIds == null || selectedIds.size() <= 0){
                    showToast("请您选择需要删除的模板~");
                }else {

                    View deleteView = View.inflate(activity, R.layout.dialog_delet_draft, null);
                    final Dialog dialog =
                            DialogUIUtils.showCustomAlert(activity, deleteView, Gravity.CENTER, true, false).show();


                    // The cancel button only closes the dialog and leaves the selection as it is.
                    deleteView.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUIUtils.dismiss(dialog);
                        }
                    });


                   deleteView.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           // The dialog is closed first. selectedIds is read again at confirm
                           // time.
                           DialogUIUtils.dismiss(dialog);

                           if (selectedIds != null && selectedIds.size() > 0) {
                               StringBuffer idBuffer = new StringBuffer();
                               // The ids are joined with commas and no trailing separator. For
                               // example, ["a","b","c"] becomes "a,b,c", because only indices
                               // below size-1 get a comma.
                               for (int i = 0; i < selectedIds.size(); i++) {
                                   if (i < selectedIds.size() - 1) {
                                       idBuffer.append(selectedIds.get(i));
                                       idBuffer.append(",");
                                   } else {
                                       idBuffer.append(selectedIds.get(i));
                                   }
                               }
                               deleteDrafts(idBuffer.toString());
                           }
                       }
                   });

                }

                break;
        }
    }


    //删除模板
    private void deleteDraft(String draftId) {
        // This removes one draft by id through removeDraft. The adapter calls it through the
        // DraftDeleteListener set in initRecyclerView.
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity, "token"));
        params.put("draftId", draftId);
        ZbApiClient.getApi().removeDraft(params.createRequestBody()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<BaseBean>(activity, false) {
                    @Override
                    public void onNext(BaseBean t) {
                        if (t != null) {
                            if ("1000".equals(t.getReturnCode())) {
                                showToast("删除成功");
                                // The event string is posted before reloading, and then page 1 is
                                // fetched again so the grid reflects the removal.
                                EventBus.getDefault().post("event_refreshmyself");
                                refreshDrafts();
                            } else {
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


    private void initRecyclerView() {
        // Two columns in a vertical staggered grid.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, OrientationHelper.VERTICAL);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        // With gap handling off, spans are not rebalanced automatically. invalidateSpanAssignments
        // on each scroll-state change below makes the manager lay the span positions out again.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recycleView.setLayoutManager(layoutManager);

        // onDelete passes a single draft id on to deleteDraft. onCancel does nothing.
        draftAdapter = new DraftAdapter(R.layout.fragment_draft, new DraftDeleteListener() {
            @Override
            public void onDelete(String draftId) {
                deleteDraft(draftId);
            }

            @Override
            public void onCancel() {

            }
        });

        recycleView.setAdapter(draftAdapter);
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

                // Any selection is cleared before the reload, so ids of drafts that may no longer
                // be listed are not kept.
                if (draftAdapter != null){
                    selectedIds = draftAdapter.getSelectedDraftIds();
                    if (selectedIds != null && selectedIds.size() > 0) {
                        selectedIds.clear();
                    }
                }
                refreshDrafts();
                // The refresh animation is ended after a fixed 2000 ms delay, not when the
                // response arrives.
                refreshLayout.finishRefresh(2000);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMoreDrafts();
                // Likewise, the load-more animation ends after 1000 ms whatever the request's
                // outcome.
                refreshLayout.finishLoadMore(1000);
            }
        });

    }


    private void updateList(boolean refresh, List<DraftBean.RecordsBean> items) {
        // For example, a refresh returning 20 rows moves pageNumber from 1 to 2 and calls
        // loadMoreComplete. A later load-more returning 0 rows leaves it at 2 and calls
        // loadMoreEnd(false).
        int size = items == null ? 0 : items.size();
        if (size > 0) {
            pageNumber += 1;
        }
        if (refresh) {
            draftAdapter.setNewData(items);
        } else if (size > 0) {
            draftAdapter.addData(items);
        }
        // A page shorter than 20 rows, including null, ends adapter paging. After a refresh,
        // loadMoreEnd(true) hides the footer.
        if (size < 20) {
            draftAdapter.loadMoreEnd(refresh);
        } else {
            draftAdapter.loadMoreComplete();
        }
    }


    //删除草稿
    private void deleteDrafts(String draftIds) {
        // draftIds is the comma-joined string built in the confirm dialog, sent in one
        // removeDraftsInBatch request.
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity, "token"));
        params.put("draftIds", draftIds);
        ZbApiClient.getApi().removeDraftsInBatch(params.createRequestBody()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<BaseBean>(activity, false) {
                    @Override
                    public void onNext(BaseBean t) {
                        if (t != null) {
                            String resultCode = t.getReturnCode();
                            if ("1000".equals(resultCode)) {
                                showToast("删除成功");
                                EventBus.getDefault().post("event_refreshmyself");
                                // The reload starts before selectedIds is cleared. Both happen
                                // only when the code is "1000", so a failed batch delete keeps the
                                // selection.
                                refreshDrafts();
                                selectedIds.clear();
                            } else {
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
