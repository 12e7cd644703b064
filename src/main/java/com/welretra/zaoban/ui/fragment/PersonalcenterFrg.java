/*
 * Shows the signed-in user's personal page: avatar, name, follower and fan counts, coin balance,
 * like totals and work statistics, plus entry points to related screens. onResume starts the
 * user-info and statistics requests through ZbApiClient, along with a third request for pending
 * coin records. Each request runs on the RxJava io scheduler and delivers its result on the main
 * thread, where the subscriber fills the ButterKnife-bound views. The responses also fill fields
 * such as worksCount, videoCount, templateCount and gainLikeCount, which onViewClicked later reads
 * to pick which dialog to show. EventBus string events let other screens ask for a partial or full
 * refresh.
 */
package com.welretra.zaoban.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.tpnet.log.LogUtil;
import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.PendingCollecBean;
import com.welretra.zaoban.bean.UserInfoBean;
import com.welretra.zaoban.bean.UserStatisticsInfoBean;
import com.welretra.zaoban.listener.SimpleCallback;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.ui.activity.BaseStoneActivity;
import com.welretra.zaoban.ui.activity.BuyTemplAct;
import com.welretra.zaoban.ui.activity.DraftAct;
import com.welretra.zaoban.ui.activity.InSalesWorkAct;
import com.welretra.zaoban.ui.activity.MyCollectAct;
import com.welretra.zaoban.ui.activity.SettingActivity;
import com.welretra.zaoban.ui.activity.SocialInfoAct;
import com.welretra.zaoban.ui.activity.UserHistoryWorksAct;
import com.welretra.zaoban.ui.activity.UserInfoUpdateActivity;
import com.welretra.zaoban.ui.activity.WebJsViewActivity;
import com.welretra.zaoban.ui.base.BaseFragment;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.uitl.ToastUtils;
import com.welretra.zaoban.widget.PraiseDialog;
import com.welretra.zaoban.widget.ReleaseDialog;
import com.welretra.zaoban.widget.ShareDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.circleimageview.widget.SkinCompatCircleImageView;

/**
 * Only main-thread callbacks write the bound views below: RxJava subscribers observed on the main
 * thread, the MAIN-mode EventBus handler and click handlers.
 */
public class PersonalcenterFrg extends BaseFragment {

    /**
     * Avatar image; tapping it opens profile editing, as the img_ediheard button does.
     */
    @BindView(R.id.img_heard)
    SkinCompatCircleImageView mImg_Heard;
    @BindView(R.id.tv_name)
    TextView mTv_Name;

    @BindView(R.id.tv_follow)
    TextView mTv_Follow;
    @BindView(R.id.tv_fans)
    TextView mTv_Fans;
    @BindView(R.id.tv_coin)
    TextView tvCoin;
    @BindView(R.id.tv_hehuoren)
    TextView tvHehuoren;
    @BindView(R.id.tv_release)
    TextView tvRelease;
    @BindView(R.id.tv_dianzan)
    TextView tvDianzan;
    @BindView(R.id.tv_works_count)
    TextView tvWorksCount;
    @BindView(R.id.tv_video_count)
    TextView tvVideoCount;
    @BindView(R.id.tv_draftbox_count)
    TextView tvDraftboxCount;
    /**
     * Red dot that loadPendingCollect shows when the server lists a coin record id that is not yet
     * stored as collected.
     */
    @BindView(R.id.tv_redcircle)
    TextView tvRedcircle;
    /**
     * Notice dot; its visibility is decided only in initViews, from the stored msgcount.
     */
    @BindView(R.id.tv_redcircle_notice)
    TextView tvRedcircleNotice;
    /**
     * Shows the received-like count, or "0" when the response has none.
     */
    @BindView(R.id.tv_getzan)
    TextView tvgetZan;
    /**
     * Starts empty, so mTv_Name never gets null; showUserInfo replaces it only with a non-empty
     * nickname, so an earlier name survives a response that lacks one.
     */
    private String nickname = "";
    private String headUrl = "";//当前登陆用户
    /**
     * Read again from SpUtils "token" before each user-info and statistics request.
     */
    private String token = "";
    /**
     * Overwritten only when a user-info response carries a non-empty id.
     */
    private String userId;//当前登陆用户
    /**
     * Null until the first user-info response with a like count, so the ll_huozan click does
     * nothing before then.
     */
    private String gainLikeCount;//被赞次数
    /**
     * worksCount, videoCount and templateCount stay null until statistics arrive; ReleaseDialog
     * receives them as they are, and a null templateCount sends sharing to the "no works" prompt.
     */
    private String worksCount;//作品数量
    private String videoCount;//视频数量
    private String templateCount;//设计模版数量

    /**
     * Stores the given string in the fragment arguments under the "content" key.
     */
    public static PersonalcenterFrg newInstance(String param) {
        PersonalcenterFrg fragment = new PersonalcenterFrg();
        Bundle args = new Bundle();
        args.putString("content", param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal_center;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Reads msgcount once, when the views are built; a count above zero shows the notice dot,
        // and zero or less hides it.
        if (SpUtils.getInt(context, "msgcount") > 0) {
            tvRedcircleNotice.setVisibility(View.VISIBLE);
        } else {
            tvRedcircleNotice.setVisibility(View.GONE);
        }

    }

    /** 查询个人信息及粉丝、关注的数量等*/
    private void loadUserInfo() {
        // With no login, no request is made and the views keep their current values.
        if (!isLoggedIn())//登陆状态检查
            return;

        VpRequestParams params = new Xsbparams();
        // Reading the token on each call picks up a login or token change since the last load.
        token = SpUtils.getString(getActivity(), "token");
        params.put("token", token);
        ZbApiClient.getApi()
                .getUserInfo(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<UserInfoBean>(getActivity(), true) {
                    @Override
                    public void onNext(UserInfoBean info) {
                        // A null response or missing return code is ignored with no message.
                        if (info == null || info.getReturnCode() == null) {
                            return;
                        }
                        // Only the return code "1000" leads to showing data; any other code shows
                        // the failure toast.
                        if ("1000".equals(info.getReturnCode())) {
                            UserInfoBean.DataInfoBean dataInfo = info.getDataInfo();
                            if (dataInfo != null) {
                                showUserInfo(dataInfo);
                                if (!StringUtils.isEmptyOrNull(dataInfo.getId()))
                                    userId = dataInfo.getId();
                            } else {
                                // The call succeeded but carried no data, so the server's own
                                // message is shown instead.
                                ToastUtils.showStyledToast(info.getMessage());
                            }
                        } else {
                            showToast(R.string.failed_to_obtain_user_information);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After the base handling, the timeout toast is shown for every kind of
                        // error.
                        super.onError(e);
                        showToast(R.string.common_network_timeout);
                    }

                });
    }

    /**
     * 加载作品、草稿、设计模版、视频等统计数量
     */
    private void loadStatistics() {
        VpRequestParams parms = new Xsbparams();
        token = SpUtils.getString(getActivity(), "token");
        parms.put("token", token);
        ZbApiClient.getApi().getUserStatistics(parms.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<UserStatisticsInfoBean>(getActivity(), true) {
                    @Override
                    public void onNext(UserStatisticsInfoBean studioInfoBean) {
                        // Any return code other than "1000" leaves all counts and views untouched.
                        if ("1000".equals(studioInfoBean.getReturnCode())) {
                            if (studioInfoBean.getDataInfo() != null) {
                                // These three counts are kept in fields for ReleaseDialog and
                                // sharing; the draft, like and release counts are only displayed.
                                worksCount = studioInfoBean.getDataInfo().getUserWorksCount();
                                String draftCount = studioInfoBean.getDataInfo().getDraftCount();
                                templateCount = studioInfoBean.getDataInfo().getTemplateCount();
                                String likeCount = studioInfoBean.getDataInfo().getLikeCount();
                                videoCount = studioInfoBean.getDataInfo().getVideoCount();
                                String releaseCount = studioInfoBean.getDataInfo().getPushWorksCount();
                                // Each label changes only when its count is non-empty, so an empty
                                // value keeps the previous text; for example, videoCount "3" gives
                                // "视频 3".
                                if (!StringUtils.isEmptyOrNull(videoCount)) {
                                    tvVideoCount.setText("视频 " + videoCount);
                                }
                                if (!StringUtils.isEmptyOrNull(draftCount)) {
                                    tvDraftboxCount.setText("草稿 " + draftCount);
                                }
                                if (!StringUtils.isEmptyOrNull(worksCount)) {
                                    tvWorksCount.setText("作品 " + worksCount);
                                }
                                if (!StringUtils.isEmptyOrNull(likeCount)) {
                                    tvDianzan.setText("共 " + likeCount);
                                }
                                if(!StringUtils.isEmptyOrNull(releaseCount)) {
                                    tvRelease.setText(releaseCount);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors go only to ProgressSubscriber's handling; no toast is shown here.
                        super.onError(e);
                    }
                });
    }

    /**
     * Starts both requests back to back without waiting, so either may finish first; each one
     * updates only its own views and fields.
     */
    private void refreshAll(){

       loadUserInfo();

       loadStatistics();
    }

    /**
     * 获取待领取金币列表
     */
    private void loadPendingCollect() {
        // Passes false to ProgressSubscriber, unlike the two loads above, which pass true.
        VpRequestParams parms = new Xsbparams();
        parms.put("token", SpUtils.getString(context, "token"));
        ZbApiClient.getApi().getUserMineral(parms.createRequestBody()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ProgressSubscriber<PendingCollecBean>(context, false) {
            @Override
            public void onNext(PendingCollecBean pendingCollecBean) {
                // The stored "hasReceiveGold" list holds record ids that were already collected.
                // The red dot shows only when the server returns an id not in that list. If no
                // list is stored, getList gives an empty one, so every id counts as new.
                List<Object> hasReceiveGold = SpUtils.getList(context, "hasReceiveGold");
                if ("1000".equals(pendingCollecBean.getReturnCode())) {
                    final List<PendingCollecBean.RecordsBean> pendingCollectionList = pendingCollecBean.getRecords();
                    List<PendingCollecBean.RecordsBean> newPendingCollectionList = new ArrayList<>();
                    List<String> hasReceiveGoldList = new ArrayList<>();
                    // Example: stored ids [a, b] and server records [b, c] give a new list holding
                    // only c, so the red dot becomes visible; server records [a] give an empty new
                    // list and hide it.
                    for (PendingCollecBean.RecordsBean recordsBean : pendingCollectionList) {
                        hasReceiveGoldList.add(recordsBean.getId());
                        if (hasReceiveGold != null && hasReceiveGold.size() >= 0) {
                            if (!hasReceiveGold.contains(recordsBean.getId()))
                                newPendingCollectionList.add(recordsBean);
                        }
                    }
                    if (newPendingCollectionList.size() > 0) {
                        tvRedcircle.setVisibility(View.VISIBLE);
                    } else {
                        tvRedcircle.setVisibility(View.GONE);
                    }
                } else {
                    // A failed return code hides the dot rather than leaving an old state on
                    // screen.
                    tvRedcircle.setVisibility(View.GONE);
                }

            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                LogUtil.log("TAG", "api-pendingCollecSTone: " +throwable.getMessage());
                // A request error is logged and also hides the dot.
                tvRedcircle.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 个人信息显示
     */
    private void showUserInfo(UserInfoBean.DataInfoBean info) {
        // Fan and follow counts change only when the response has a non-empty value, so an earlier
        // number stays otherwise.
        if (!StringUtils.isEmptyOrNull(info.getFansCount())) {
            mTv_Fans.setText(info.getFansCount());
        }
        if (!StringUtils.isEmptyOrNull(info.getFollowCount())) {
            mTv_Follow.setText(info.getFollowCount());
        }
        if (!StringUtils.isEmptyOrNull(info.getBalance())) {
            // The balance arrives in hundredths; for example, "1250" becomes 12.5f and shows as
            // "12.5".
            Float balance = Float.parseFloat(info.getBalance()) / 100f;
            String coinText = "金币余额: <font color='#00BEF9'>" + balance + "</font>";
            tvCoin.setText(String.valueOf(balance));
        }
        // The partner number is wrapped in HTML with a colored font and rendered through
        // Html.fromHtml; an empty number clears the text.
        if (!StringUtils.isEmptyOrNull(info.getPartnerNumber())) {
            String partnerText = "基地第 <font color='#00BEF9'>" + info.getPartnerNumber() + "</font>号";
            tvHehuoren.setText(Html.fromHtml(partnerText));
        } else {
            tvHehuoren.setText("");
        }
        if (!StringUtils.isEmptyOrNull(info.getNickname())) {
            nickname = info.getNickname();
        }
        if (!StringUtils.isEmptyOrNull(info.getGold())){
            info.getGold();
        }

        // An empty count shows "0" on screen but leaves gainLikeCount at its earlier value.
        if (!StringUtils.isEmptyOrNull(info.getMyGainLikeCount())) {
            tvgetZan.setText(info.getMyGainLikeCount());
            gainLikeCount = info.getMyGainLikeCount();
        }else{
            tvgetZan.setText("0");
        }

        // Uses the field, not the response, so the last known non-empty nickname is shown.
        mTv_Name.setText(nickname);
        // The avatar URL is saved under "heardUrl", the key the share dialog reads for its logo
        // and thumbnail.
        headUrl = info.getHeadimgurl();
        if (!StringUtils.isEmptyOrNull(headUrl)) {
            SpUtils.putString(getActivity(), "heardUrl", headUrl);
            // Picasso shows the app icon while loading and if loading fails; an empty URL sets the
            // icon directly.
            RequestCreator request = Picasso.with(getActivity()).load(headUrl);
            request.placeholder(R.mipmap.zaoban_icon);
            request.error(R.mipmap.zaoban_icon);
            request.into(mImg_Heard);
        } else {
            mImg_Heard.setImageResource(R.mipmap.zaoban_icon);
        }

    }

    /**
     * EventBus handler on the main thread: "event_renovate" reloads user info only,
     * "event_uploadvideo" reloads statistics only, "event_refreshmyself" reloads both, and any
     * other string or null is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String keyword) {
        if (keyword != null) {
            if (keyword.equals("event_renovate")) {
                loadUserInfo();
            } else if (keyword.equals("event_uploadvideo")) {
                loadStatistics();
            }else if(keyword.equals("event_refreshmyself")){
                refreshAll();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same page name as onPageStart in onResume, so the two calls mark the start and
        // end of one page visit.
        StatService.onPageEnd(getActivity(), "个人中心页面");
    }


    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), "个人中心页面");
        // Each resume reloads everything, so returning from editing, settings or H5 pages shows
        // fresh counts.
        refreshAll();
        // Pending coins are checked on every resume, so the red dot follows records collected
        // elsewhere.
        loadPendingCollect();
    }


    /**
     * One handler covers every clickable id; most cases record a StatService custom event with an
     * empty attribute map, then open a screen.
     */
    @OnClick({R.id.img_heard, R.id.ll_follow, R.id.ll_fans, R.id.ll_release, R.id.ll_huozan,R.id.ll_my_dianzan, R.id.ll_mygold, R.id.ll_mycoin, R.id.ll_setting, R.id.ll_notice, R.id.ll_worklist,R.id.tv_new_product,R.id.tv_share_product,R.id.img_ediheard, R.id.ll_stone, R.id.ll_onsaling_templ, R.id.ll_purchased_templ,R.id.ll_draftbox,R.id.tv_coin,R.id.ll_cochain})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_cochain:
                // H5 pages get the "anothertoken" value, not "token", plus from=2, in the query
                // string.
                startActivity(new Intent(getActivity(), WebJsViewActivity.class).putExtra("url",
                        UrlConfig.h5Url + "/cochainAudit?token=" + SpUtils.getString(getActivity(), "anothertoken") + "&from=2"));
                break;
            case R.id.ll_draftbox://草稿箱
                HashMap<String, String> hashMapll_draftbox = new HashMap<>();
                // Records the event with a count of 1 before opening drafts.
                StatService.onEvent(context, "my_0009", "草稿箱", 1, hashMapll_draftbox);//自定义事件点击采集
                navigateTo(DraftAct.class);
                break;
            case R.id.ll_worklist://作图图的点击事件
                HashMap<String, String> hashMapll_worklist = new HashMap<>();
                StatService.onEvent(context, "my_0007", "作图记录", 1, hashMapll_worklist);//自定义事件点击采集
                // Opens the work-history screen.
                navigateTo(UserHistoryWorksAct.class);//查看历史作品的点击事件
                break;
            case R.id.ll_onsaling_templ: //在售作品的点击
                HashMap<String, String> hashMapll_onsaling_templ = new HashMap<>();
                StatService.onEvent(context, "my_0004", "在售作品", 1, hashMapll_onsaling_templ);//自定义事件点击采集
                // Opens the on-sale works screen.
                navigateTo(InSalesWorkAct.class);
                break;
            case R.id.ll_purchased_templ://查看已购设计模版的点击事件
                HashMap<String, String> hashMapll_purchased_templ = new HashMap<>();
                StatService.onEvent(context, "my_0005", "已够模板", 1, hashMapll_purchased_templ);//自定义事件点击采集
                // Opens the purchased templates screen.
                navigateTo(BuyTemplAct.class);
                break;
            case R.id.ll_mycoin://查看我的币库
                // 统计用户点击
                HashMap<String, String> hashMapMyStone = new HashMap<>();
                StatService.onEvent(context, "my_0006", "我的币库", 1, hashMapMyStone);//自定义事件点击采集
                // Opens the H5 transaction center in WebJsViewActivity.
                startActivity(new Intent(getActivity(), WebJsViewActivity.class).putExtra("url",
                        UrlConfig.h5Url + "/transCenter/main?token=" + SpUtils.getString(getActivity(), "anothertoken") + "&from=2"));
                break;

            case R.id.ll_stone://查看我的基地
                // 统计用户点击
                HashMap<String, String> llStone = new HashMap<>();
                StatService.onEvent(context, "my_0003", "我的基地", 1, llStone);//自定义事件点击采集
                // Opens the base screen as a native activity, not an H5 page.
                navigateTo(BaseStoneActivity.class);
                break;

            case R.id.img_heard:
                // 统计用户点击
                HashMap<String, String> imgHeard = new HashMap<>();
                StatService.onEvent(context, "my_0014", "编辑个人信息", 1, imgHeard);//自定义事件点击采集
                startActivity(new Intent(getActivity(), UserInfoUpdateActivity.class));
                break;
            case R.id.img_ediheard:
                // 统计用户点击
                HashMap<String, String> imgEdiheard = new HashMap<>();
                // Records the same event id, my_0014, as img_heard, so the two entry points count
                // together.
                StatService.onEvent(context, "my_0014", "编辑个人信息", 1, imgEdiheard);//自定义事件点击采集
                startActivity(new Intent(getActivity(), UserInfoUpdateActivity.class));
                break;
            case R.id.ll_follow://我的关注
                Bundle follow = new Bundle();
                // SocialInfoAct reads "type": "0" here for follows, "1" below for fans.
                follow.putString("type", "0");
                navigateTo(SocialInfoAct.class, follow);
                break;
            case R.id.ll_fans://我的粉丝
                Bundle fans = new Bundle();
                fans.putString("type", "1");
                navigateTo(SocialInfoAct.class, fans);
                break;
            case R.id.ll_mygold://我的金币
                // Opens the same myCoin page as tv_coin, but records no statistics event first.
                startActivity(new Intent(getActivity(), WebJsViewActivity.class).putExtra("url",
                        UrlConfig.h5Url + "/myCoin?token=" + SpUtils.getString(getActivity(), "anothertoken") + "&from=2"));
                break;
            case R.id.tv_coin://点击金币余额
                // 统计用户点击
                HashMap<String, String> tvCoin = new HashMap<>();
                StatService.onEvent(context, "my_0013", "我的金币", 1, tvCoin);//自定义事件点击采集
                startActivity(new Intent(getActivity(), WebJsViewActivity.class).putExtra("url",
                        UrlConfig.h5Url + "/myCoin?token=" + SpUtils.getString(getActivity(), "anothertoken") + "&from=2"));
                break;
            case R.id.ll_notice://系统通知
                // 统计用户点击
                HashMap<String, String> notice = new HashMap<>();
                StatService.onEvent(context, "my_0012", "系统通知", 1, notice);//自定义事件点击采集
                // Clears the launcher badge and resets the stored msgcount before opening the
                // notification center.
                ShortcutBadger.removeCount(context);//将ICON徽标清零
                SpUtils.put(context, "msgcount", 0);
                startActivity(new Intent(context, WebJsViewActivity.class).putExtra("url",
                        UrlConfig.h5Url + "/notificaCenter?token=" + SpUtils.getString(context, "anothertoken") + "&from=2"));
                break;
            case R.id.ll_release:
                // Counts may still be null if statistics have not returned; the callback does
                // nothing.
                ReleaseDialog.showDialog(getActivity(), false, templateCount, videoCount, worksCount, new SimpleCallback() {
                    @Override
                    public void onCallback() {
                    }
                });
                break;
            case R.id.ll_setting://设置
                // 统计用户点击
                HashMap<String, String> hashMapSetting = new HashMap<>();
                StatService.onEvent(context, "my_setting", "设置", 1, hashMapSetting);//自定义事件点击采集
                navigateTo(SettingActivity.class);
                break;

            case R.id.ll_my_dianzan:
                // 统计用户点击
                HashMap<String, String> hashMapll_my_dianzan = new HashMap<>();
                StatService.onEvent(context, "my_0008", "我的收藏", 1, hashMapll_my_dianzan);//自定义事件点击采集
                navigateTo(MyCollectAct.class);
                break;
            case R.id.ll_huozan:
                // Opens the praise dialog only for a positive count; for example, "5" opens it and
                // "0" does not.
                if(!StringUtils.isEmptyOrNull(gainLikeCount)){
                 if(Integer.valueOf(gainLikeCount)>0){
                     PraiseDialog.showPraise(getActivity(), true, gainLikeCount, nickname);
                 }
                }
                break;
            case R.id.tv_new_product://新建作品
                // 统计用户点击
                HashMap<String, String> hashMapNewProduct = new HashMap<>();
                StatService.onEvent(context, "my_0001", "新建作品", 1, hashMapNewProduct);
                startActivity(new Intent(getActivity(), WebJsViewActivity.class).putExtra("url",
                        UrlConfig.h5Url + "/creat/choose?token=" + SpUtils.getString(getActivity(), "anothertoken") + "&from=2"));
                break;
            case R.id.tv_share_product://分享作品
                // 统计用户点击
                HashMap<String, String> hashMapShareProduct = new HashMap<>();
                StatService.onEvent(context, "my_0002", "分享作品", 1, hashMapShareProduct);
                // Sharing needs a template count above zero; otherwise the prompt below offers to
                // start a new work.
                if (!StringUtils.isEmptyOrNull(templateCount) && Integer.parseInt(templateCount) > 0) {
                    String shareUserId = SpUtils.getString(context, "userid");
                    String heardUrl = SpUtils.getString(context, "heardUrl");
                    String  shareTitle = SpUtils.getString(context, "nickname") + "在造班上的作品原来是这样的…";
                    // The user id, nickname and logo are read from SpUtils, not from this
                    // fragment's fields.
                    String hrefUrl = UrlConfig.h5Url + "/designer?from=2&userId=" + shareUserId;

                    // The share link appends the title, fixed description and avatar URL as query
                    // parameters to the designer page link.
                    String shareUrl = hrefUrl + "&shareTitle=" + shareTitle + "&shareContent=造班，链上智能设计利器。" + "&shareLogo=" + heardUrl;
                    ShareDialog.Builder builder = new ShareDialog.Builder(context);
                    builder.setShareTitle(shareTitle);//设置标题
                    builder.setShareText("造班，链上智能设计利器。");//设置描述
                    builder.setImagePath(heardUrl);//设置缩略图 肖像
                    builder.setShareUrl(shareUrl);//设置跳转链接
                    builder.setShareTag("4");

                    // The builder must be fully configured before build().show().
                    builder.build().show();

                } else {
                    // Inflates the prompt layout shown when there is nothing to share.
                    final View shows = View.inflate(context, R.layout.share_onsaling_workser, null);
                    // The dialog is held in a final local so both button listeners can dismiss it.
                    @SuppressLint("WrongConstant") final Dialog dialog = com.dou361.dialogui.DialogUIUtils.showCustomAlert(context, shows, Gravity.CENTER, true, false).show();
                    shows.findViewById(R.id.tv_think).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The "think" button only closes the prompt.
                            com.dou361.dialogui.DialogUIUtils.dismiss(dialog);
                        }
                    });
                    shows.findViewById(R.id.tv_desiger).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The designer button opens the H5 creation page, the same one
                            // tv_new_product opens, then closes the prompt.
                            startActivity(new Intent(getActivity(), WebJsViewActivity.class).putExtra("url", UrlConfig.h5Url + "/creat/choose?token=" + SpUtils.getString(getActivity(), "anothertoken") + "&from=2"));
                            com.dou361.dialogui.DialogUIUtils.dismiss(dialog);
                        }
                    });
                }
                break;
        }
    }
}
