/*
 * Home-screen fragment that shows a pull-to-refresh vertical list of recommended templates, topped
 * by a header holding a horizontal video banner, an icon grid and an image link. A refresh starts
 * the first load from initData; the no-data view and a bus event can also start one. Each refresh
 * reloads the banner, the icons and page one of the list, while pulling up at the bottom requests
 * the next page. pageNumber and isLoadingMore are shared by refreshData, loadMoreData and
 * updateData to keep page requests in sequence, and scrollOffset tracks scroll distance for the
 * back-to-top button.
 */
package com.welretra.zaoban.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.internal.InternalClassics;
import com.squareup.picasso.Picasso;
import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.adapter.HomeIconAdapter;
import com.welretra.zaoban.adapter.IndexTemplListAdapter;
import com.welretra.zaoban.adapter.VideoRecyclerViewAdapter;
import com.welretra.zaoban.bean.BannerThemeBean;
import com.welretra.zaoban.bean.HomeIconBean;
import com.welretra.zaoban.bean.ThemeRecommendBean;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.ui.activity.AllThemeActivity;
import com.welretra.zaoban.ui.activity.LoginActivity;
import com.welretra.zaoban.ui.activity.SearchTempActivity;
import com.welretra.zaoban.ui.activity.WebJsViewActivity;
import com.welretra.zaoban.ui.base.BaseFragment;
import com.welretra.zaoban.uitl.DynamicTimeFormat;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.uitl.ToastUtils;
import com.welretra.zaoban.widget.GridViewForScrollView;
import com.welretra.zaoban.widget.SkinRecyclerView;
import com.welretra.zaoban.widget.SpacesItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewIndexFrg extends BaseFragment {
	SkinRecyclerView mRecyclerView;
	SmartRefreshLayout mRefreshLayout;
	LinearLayout llNodata;
	ImageView imgfloatBtn;
	private List<HomeIconBean.DataInfoBean> iconList;
	private ImageView cochainImage;
	private IndexTemplListAdapter adapter;
	/**
	 * Next page to request; reset to 1 by refreshData and advanced by updateData after each
	 * response, so after the first refresh it is 2 and the next load-more asks for page 2.
	 */
	private int pageNumber = 1;
	/**
	 * Set while a load-more request is in flight so a second onLoadMore cannot request the same
	 * page; cleared in both onNext and onError.
	 */
	private boolean isLoadingMore = false;
	private String templType = "1";
	/**
	 * Sum of vertical scroll deltas since the last back-to-top tap; reset to 0 there because the
	 * list jumps to position 0.
	 */
	private int scrollOffset = 0; //滚动了的距离
	private ClassicsHeader headerView;
	private View footerView;
	private View headView;
	private SkinRecyclerView headRecyclerView;
	private GridViewForScrollView headGridView;
	private Drawable arrowDrawable;

	/**
	 * Handles string messages posted on the bus, delivered on the main thread: one scrolls the
	 * list to the top, the other starts a refresh that runs onRefresh in setupAdapter.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void Event(String msg) {
		if (!StringUtils.isEmptyOrNull(msg))
			if (msg.equals("scrollto_top_event")) {
				mRecyclerView.scrollToPosition(0);
			} else if (msg.equals("index_refresh_event")) {
				if (mRefreshLayout != null) {
					mRefreshLayout.autoRefresh();
				}
			}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume so the statistics service can measure time spent on
		// this page.
		StatService.onPageEnd(getActivity(), "首页页面");
		//释放正在播放的视频
		VideoViewManager.instance().releaseVideoPlayer();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), "首页页面");
	}

	/**
	 * Click target for three views wired in the binding class: the back-to-top button, the no-data
	 * view (id ll_bg, bound to llNodata) and the search bar.
	 */
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.img_float_btn:
				HashMap<String, String> map_float = new HashMap<>();
				StatService.onEvent(context, "home_0007", "回到顶部", 1, map_float);
				// The post is received by Event in this fragment, which performs the scroll;
				// offset and button are reset here directly so the button hides at once.
				EventBus.getDefault().post("scrollto_top_event");
				scrollOffset = 0;
				imgfloatBtn.setVisibility(View.GONE);
				break;
			case R.id.ll_bg: //刷新
				if (mRefreshLayout != null) {
					mRefreshLayout.autoRefresh();
				}
				break;
			case R.id.ll_search:
				// Search opens only for logged-in users; others get the login screen and no
				// statistic is recorded.
				if (!isLoggedIn()) {
					navigateTo(LoginActivity.class);
					return;
				}
				HashMap<String, String> map = new HashMap<>();
				StatService.onEvent(context, "home_0002", "搜索按钮", 1, map);
				navigateTo(SearchTempActivity.class);
				break;
		}
	}

	/**
	 * Makes the header banner list scroll horizontally with a SpacesItemDecoration of 20, and
	 * stops a video when its item leaves the window unless that player is in full screen, so
	 * off-screen items don't keep playing.
	 */
	private void setupRecyclerView(RecyclerView recyclerView) {
		if (recyclerView == null) return;
		//设置layoutManager
		final LinearLayoutManager manager = new LinearLayoutManager(getActivity());
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(manager);
		//设置间隔线
		recyclerView.addItemDecoration(new SpacesItemDecoration(20));
		recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
			@Override
			public void onChildViewAttachedToWindow(View view) {
				//当View被显示时，不作任何处理
			}

			@Override
			public void onChildViewDetachedFromWindow(View view) {
				IjkVideoView ijkVideoView = view.findViewById(R.id.video_player);
				if (ijkVideoView != null && !ijkVideoView.isFullScreen()) {
					ijkVideoView.stopPlayback();
				}
			}
		});
	}

	/**
	 * Stores the given string in the fragment arguments under the key "content".
	 */
	public static NewIndexFrg newInstance(String param1) {
		NewIndexFrg fragment = new NewIndexFrg();
		Bundle args = new Bundle();
		args.putString("content", param1);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Shows the footer with a link to all categories; called when a load-more returns an empty
	 * page or fails. The footer is inflated once and reused, and added only when the adapter has
	 * no footer yet, so repeated calls do not stack footers.
	 */
	private void addFooterView() {
		if (adapter == null) return;
		if (footerView == null) {
			footerView = getLayoutInflater().inflate(R.layout.item_footer_view, (ViewGroup) mRecyclerView.getParent(), false);
		}
		TextView tvMore = footerView.findViewById(R.id.tv_more_templ);
		tvMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Users who are not logged in are sent to login instead of the category page.
				if (!isLoggedIn()) {
					context.startActivity(new Intent(context, LoginActivity.class));
					return;
				}
				//跳转分类页面
				HashMap<String, String> map = new HashMap<>();
				StatService.onEvent(context, "home_0006", "按类目查找", 1, map);
				AllThemeActivity.start(context, "1");
			}
		});
		if (adapter.getFooterLayoutCount() <= 0)
			adapter.addFooterView(footerView);
	}

	//配置adapter
	private void setupAdapter() {
		//设置layoutManager
		final LinearLayoutManager manager = new LinearLayoutManager(getActivity());
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(manager);
		adapter = new IndexTemplListAdapter(getActivity(), R.layout.inspir_temple_item_layout);
		adapter.setSource(templType);
		mRecyclerView.setAdapter(adapter);
		// addHeadView needs the adapter created above, and it sets headRecyclerView, which
		// onRefresh passes to loadBanner.
		addHeadView(adapter);
		WindowManager wm = getActivity().getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// Screen height in pixels, used as the unit for the back-to-top threshold.
		int height = dm.heightPixels;
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				// Example: on a 1920-pixel-high screen the button appears once the accumulated
				// offset exceeds 3840 and hides again when scrolling back below it.
				scrollOffset = scrollOffset + dy;
				//滚动超过两屏时显示回到顶部按钮
				if (scrollOffset > height * 2) {
					imgfloatBtn.setVisibility(View.VISIBLE);
				} else {
					imgfloatBtn.setVisibility(View.GONE);
				}
			}
		});
		mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
				loadMoreData();
				// The load-more indicator closes after 1000 ms whenever the request finishes; the
				// list updates separately when the response arrives.
				refreshLayout.finishLoadMore(1000);
			}

			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				loadBanner(headRecyclerView);
				// The icon set depends on the stored app style: "black" requests the "default"
				// theme, any other or missing value requests "white".
				String appstyle = SpUtils.getString(getZbApplication(), "appstyle");
				if ("black".equalsIgnoreCase(appstyle)) {
					loadHomeIcons("default");
				} else {
					loadHomeIcons("white");
				}
				refreshData();
				// The refresh indicator likewise closes after 2000 ms, independent of the three
				// requests started above.
				refreshLayout.finishRefresh(2000);
			}
		});
	}

	private void setupHeader() {
		// Casts the layout's header to ClassicsHeader, so the layout must use that header type or
		// this throws ClassCastException.
		headerView = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
		headerView.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
		headerView.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
		ImageView arrow = headerView.findViewById(InternalClassics.ID_IMAGE_ARROW);
		// Keeps the arrow's drawable; when it is a LayerDrawable only its first layer is stored.
		arrowDrawable = arrow.getDrawable();
		if (arrowDrawable instanceof LayerDrawable) {
			arrowDrawable = ((LayerDrawable) arrowDrawable).getDrawable(0);
		}
	}

	private void loadMoreData() {
		if (isLoadingMore) return;
		isLoadingMore = true;
		VpRequestParams map = new Xsbparams();
		map.put("token", SpUtils.getString(getActivity(), "token"));
		// Requests page pageNumber with 10 items; since updateData advances pageNumber on each
		// response, consecutive loads ask for successive pages.
		map.put("pageNumber", pageNumber);
		map.put("pageSize", 10);
		ZbApiClient.getApi().getThemeByPosition(map.createRequestBody()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ProgressSubscriber<ThemeRecommendBean>(getActivity(), false) {
			@Override
			public void onNext(ThemeRecommendBean resultBean) {
				isLoadingMore = false;
				if (resultBean != null) {
					List<ThemeRecommendBean.RecordsBean> list = resultBean.getRecords();
					// Appends the page; an empty page adds nothing but still advances pageNumber,
					// and the footer is then shown to mark the end. A null result leaves list and
					// pageNumber unchanged apart from clearing the flag.
					updateData(false, list);
					if (list != null && list.size() <= 0) {
						addFooterView();
					}
				}
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				isLoadingMore = false;
				addFooterView();
				// On error the loaded list and page number are kept and the footer is shown.
				ToastUtils.showStyledToast("亲，网络不给力，请稍后重试~");
			}
		});
	}

	private void refreshData() {
		// Removes the end-of-list footer so it reappears only if later paging ends again.
		if (adapter.getFooterLayout() != null) {
			if (adapter.getFooterLayoutCount() > 0 && footerView != null)
				adapter.removeFooterView(footerView);
		}
		if (llNodata.getVisibility() == View.VISIBLE) {
			llNodata.setVisibility(View.GONE);
		}
		// Paging restarts at page 1; updateData in the response moves it to 2.
		pageNumber = 1;
		VpRequestParams map = new Xsbparams();
		map.put("token", SpUtils.getString(getActivity(), "token"));
		map.put("pageNumber", pageNumber);
		map.put("pageSize", 10);
		ZbApiClient.getApi().getThemeByPosition(map.createRequestBody()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ProgressSubscriber<ThemeRecommendBean>(getActivity(), false) {
			@Override
			public void onNext(ThemeRecommendBean resultBean) {
				String returnCode = resultBean.getReturnCode();
				List<ThemeRecommendBean.RecordsBean> list = resultBean.getRecords();
				// With the matching return code the list is replaced and the no-data view shown
				// only for an empty list; any other code still replaces the list with whatever
				// records came back and always shows the no-data view.
				if ("1000".equals(returnCode)) {
					updateData(true, list);
					if (list != null && list.size() == 0) {
						llNodata.setVisibility(View.VISIBLE);
					}
				} else {
					updateData(true, list);
					llNodata.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				// Clears the list through setNewData with null and shows the no-data view, which
				// is itself clickable to start another refresh.
				updateData(true, null);
				ToastUtils.showStyledToast("亲，网络不给力，请稍后重试~");
				llNodata.setVisibility(View.VISIBLE);
			}
		});
	}

	//加载头布局数据
	private void addHeadView(IndexTemplListAdapter adapter) {
		if (adapter == null) return;
		if (headView == null) {
			headView = getLayoutInflater().inflate(R.layout.item_head_view, (ViewGroup) mRecyclerView.getParent(), false);
		}
		headRecyclerView = headView.findViewById(R.id.rv);
		headGridView = headView.findViewById(R.id.gridView);
		//新原创
		cochainImage = headView.findViewById(R.id.img_cochain);
		cochainImage.setOnClickListener(view -> {
			if (!isLoggedIn()) {
				context.startActivity(new Intent(context, LoginActivity.class));
				return;
			}
			// The page URL carries the separate token stored under "anothertoken", not the one
			// sent with API requests.
			String token2 = SpUtils.getString(context, "anothertoken");
			String url = UrlConfig.h5Url + "/originalcochain?token=" + token2 + "&from=2";
			Intent intent = new Intent(context, WebJsViewActivity.class)
					.putExtra("url", url);
			context.startActivity(intent);
		});
		adapter.addHeaderView(headView);
		setupRecyclerView(headRecyclerView);
	}

	@Override
	protected void initViews(View view) {
		super.initViews(view);
	}

	@Override
	@SuppressLint("NewApi")
	protected void initData() {
		super.initData();
		// Order matters: header and adapter, including the refresh listener, must be set up before
		// autoRefresh triggers onRefresh, which performs the first load.
		setupHeader();
		setupAdapter();
		mRefreshLayout.autoRefresh(); //自动刷新
	}

	public void loadHomeIcons(String themeName) {
		VpRequestParams params = new Xsbparams();
		params.put("token", SpUtils.getString(getActivity(), "token"));
		params.put("themeName", themeName);
		ZbApiClient.getApi().getHomePageIcons(params.createRequestBody()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ProgressSubscriber<HomeIconBean>(getActivity(), false) {
			@Override
			@SuppressLint("NewApi")
			public void onNext(HomeIconBean resultBean) {
				String returnCode = resultBean.getReturnCode();
				if ("1000".equals(returnCode)) {
					iconList = resultBean.getDataInfo();
					// The grid is filled only for a non-empty list and while the fragment is still
					// added, since the response can arrive after it is detached; otherwise the
					// previous grid stays.
					if (iconList != null && iconList.size() > 0 && isAdded()) {
						HomeIconAdapter iconAdapter = new HomeIconAdapter(context, iconList);
						headGridView.setAdapter(iconAdapter);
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
	 * The parameter is the header banner list; it is null if called before addHeadView, and then
	 * nothing is requested. The request body carries no fields of its own.
	 */
	public void loadBanner(RecyclerView headRecyclerView) {
		if (headRecyclerView == null) return;
		VpRequestParams params = new Xsbparams();
		ZbApiClient.getApi().getHomePageRecommend(params.createRequestBody()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ProgressSubscriber<BannerThemeBean>(getActivity(), false) {
			@Override
			@SuppressLint("NewApi")
			public void onNext(BannerThemeBean resultBean) {
				String returnCode = resultBean.getReturnCode();
				if ("1000".equals(returnCode)) {
					List<BannerThemeBean.RecordsBean> mList = resultBean.getRecords();
					// Each successful response replaces the banner adapter with a new one built
					// from the records.
					VideoRecyclerViewAdapter videoRecyclerViewAdapter = new VideoRecyclerViewAdapter(getActivity(), mList);
					headRecyclerView.setAdapter(videoRecyclerViewAdapter);
					// The image link is loaded from a bundled resource on success and on error,
					// but not when the return code does not match.
					Picasso.with(context).load(R.mipmap.cochain_banner_new).into(cochainImage);
				}
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				Picasso.with(context).load(R.mipmap.cochain_banner_new).into(cochainImage);
			}
		});
	}

	/**
	 * 更新数据，isRefresh 为 true 时替换列表数据，否则追加数据
	 *
	 * @param isRefresh
	 * @param resultList
	 */
	private void updateData(boolean isRefresh, List resultList) {
		//更新数据
		pageNumber++;
		// Every call advances pageNumber, even for a refresh or an empty or null list; size is 0
		// for null, so a null append changes nothing while a null refresh clears the list.
		int size = resultList == null ? 0 : resultList.size();
		if (isRefresh) {
			adapter.setNewData(resultList);
		} else {
			if (size > 0)
				adapter.addData(resultList);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.frg_new_index;
	}
}
