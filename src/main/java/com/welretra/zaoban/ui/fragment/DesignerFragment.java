/*
 * Fetches every star designer record in one request and shows them in a four-column grid inside a
 * swipe-to-refresh layout. initData sets up the grid and spinner colours, then loads once. Each
 * swipe repeats the same request, and both success and error stop the spinner. Each successful
 * non-empty reply builds a new adapter, so a refresh replaces rather than appends.
 */
package com.welretra.zaoban.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.adapter.DesignerStarAdapter;
import com.welretra.zaoban.bean.StarDesignerBean;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.ui.base.BaseFragment;
import com.welretra.zaoban.uitl.SpUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 明星设计
 */
public class DesignerFragment extends BaseFragment {
    /**
     * Never changed in this class, so every request asks for page 1.
     */
    private int pageNumber = 1;

    RecyclerView recyclerViewStar; // 明星设计
    SwipeRefreshLayout designRefreshLayout;
    LinearLayout llNodata;

    private void loadStars() {
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(getActivity(), "token"));
        params.put("pageNumber", pageNumber);
        // A page size of Integer.MAX_VALUE asks for all records in that single page, so no paging
        // is needed.
        params.put("pageSize", Integer.MAX_VALUE);
        ZbApiClient.getApi().getStarDesignerPage(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<StarDesignerBean>(getActivity(), false) {
                    @Override
                    public void onNext(StarDesignerBean starDesignerBean) {
                        if ("1000".equals(starDesignerBean.getReturnCode())) {
                            List<StarDesignerBean.RecordsBean> list = starDesignerBean.getRecords();

                            // A new adapter is attached only for a non-empty list; an empty reply
                            // keeps the grid as it was.
                            if (null != list && list.size() > 0) {
                                DesignerStarAdapter adapter = new DesignerStarAdapter(DesignerFragment.this.getActivity(), list);
                                recyclerViewStar.setAdapter(adapter);
                            }

                        }
                        // Stops the spinner for any reply, including non-"1000" codes.
                        designRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        designRefreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    protected void initData() {
        super.initData();
        // A GridLayoutManager with span count 4, held through its LinearLayoutManager supertype to
        // set the vertical orientation.
        LinearLayoutManager manager = new GridLayoutManager(getActivity(), 4);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewStar.setLayoutManager(manager);

        designRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        designRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);

        designRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadStars();
            }
        });
        // Loads once on start, without showing the swipe spinner.
        loadStars();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.designer_layout;
    }
}
