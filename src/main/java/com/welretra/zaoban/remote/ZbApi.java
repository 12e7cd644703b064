/*
 * Declares the app's backend endpoints as a Retrofit interface: each method is a POST whose body
 * the caller builds as an okhttp RequestBody, and whose response is converted into the named bean
 * and delivered as an RxJava 2 Flowable. ZbApiClient and SecondaryApiClient obtain implementations
 * through getService(ZbApi.class), so their base URL and common parameters apply to every call
 * here. With Retrofit's RxJava adapter the HTTP request is sent only when the returned Flowable is
 * subscribed, once per subscription. Endpoints cover accounts, templates and drafts, themes,
 * minerals, videos, addresses, fans and follows, auctions, notices and uploads.
 */
package com.welretra.zaoban.remote;

import com.welretra.zaoban.bean.ActionShareGoldBean;
import com.welretra.zaoban.bean.AdBean;
import com.welretra.zaoban.bean.AuctionBanlanceBean;
import com.welretra.zaoban.bean.AuctionGoldBean;
import com.welretra.zaoban.bean.AuctionProductBean;
import com.welretra.zaoban.bean.AuctionProductByIdBean;
import com.welretra.zaoban.bean.AuctionProductDetailBean;
import com.welretra.zaoban.bean.AuctionProductMeBean;
import com.welretra.zaoban.bean.AuctionStatusBean;
import com.welretra.zaoban.bean.AutoLoginBean;
import com.welretra.zaoban.bean.BannerThemeBean;
import com.welretra.zaoban.bean.BaseBean;
import com.welretra.zaoban.bean.BuyTemplateBean;
import com.welretra.zaoban.bean.CochainTemplate;
import com.welretra.zaoban.bean.DraftBean;
import com.welretra.zaoban.bean.FamilyPageBean;
import com.welretra.zaoban.bean.FansBean;
import com.welretra.zaoban.bean.FeedBackBean;
import com.welretra.zaoban.bean.FindPwdBean;
import com.welretra.zaoban.bean.FollowBean;
import com.welretra.zaoban.bean.HomeIconBean;
import com.welretra.zaoban.bean.LoginBean;
import com.welretra.zaoban.bean.MsgCodeBean;
import com.welretra.zaoban.bean.MyCollectBean;
import com.welretra.zaoban.bean.NoticeBean;
import com.welretra.zaoban.bean.NuggetsRankBean;
import com.welretra.zaoban.bean.OnLineRewardBean;
import com.welretra.zaoban.bean.OneTouchGenerateBean;
import com.welretra.zaoban.bean.PendingCollecBean;
import com.welretra.zaoban.bean.QueryOnekeyTemplateBean;
import com.welretra.zaoban.bean.QueryThemeBean;
import com.welretra.zaoban.bean.ReceiveBean;
import com.welretra.zaoban.bean.ReceivingAddrBean;
import com.welretra.zaoban.bean.RecommedThemeBean;
import com.welretra.zaoban.bean.RecommendVideoBean;
import com.welretra.zaoban.bean.RegisterBean;
import com.welretra.zaoban.bean.SalesWorksBean;
import com.welretra.zaoban.bean.SearchTypeBean;
import com.welretra.zaoban.bean.ShareQuickWorksBean;
import com.welretra.zaoban.bean.ShareTemplBean;
import com.welretra.zaoban.bean.ShareVideoBean;
import com.welretra.zaoban.bean.StarDesignerBean;
import com.welretra.zaoban.bean.TagBean;
import com.welretra.zaoban.bean.TemplateBean;
import com.welretra.zaoban.bean.ThemeCategoryBean;
import com.welretra.zaoban.bean.ThemeRecommendBean;
import com.welretra.zaoban.bean.ThirdPartyLoginBean;
import com.welretra.zaoban.bean.UpLoadFileBean;
import com.welretra.zaoban.bean.UserHistoryWorksBean;
import com.welretra.zaoban.bean.UserInfoBean;
import com.welretra.zaoban.bean.UserStatisticsInfoBean;
import com.welretra.zaoban.bean.VideoDeatailBean;
import com.welretra.zaoban.bean.WorkPublishBean;
import com.welretra.zaoban.bean.YestReportBean;
import com.welretra.zaoban.bean.ZbBaseBean;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Paths without a leading slash resolve against the base URL including its path; getTemplatePage
 * and getCochainTemplatePage start with a slash, so Retrofit resolves them from the host root and
 * drops any path in the base URL. The Flowable return types need an RxJava 2 call adapter
 * registered on the Retrofit instance, and checkAppVersion's String result needs a converter able
 * to produce plain strings.
 */
public interface ZbApi {

    //获取短信
    @POST("zaoban/new/api/user/getMsgCode")
    io.reactivex.Flowable<MsgCodeBean> getMsgCode(@Body RequestBody paramsCache);

    //注册
    @POST("zaoban/new/api/user/register")
    io.reactivex.Flowable<RegisterBean> register(@Body RequestBody paramsCache);

    //重置密码
    @POST("zaoban/new/api/user/findPassword")
    io.reactivex.Flowable<FindPwdBean> findPassword(@Body RequestBody paramsCache);

    //用户登录
    @POST("zaoban/new/api/user/userNamePswLogin")
    io.reactivex.Flowable<ThirdPartyLoginBean> loginByPassword(@Body RequestBody paramsCache);

    /**
     * 自动登录
     */
    @POST("zaoban/new/api/user/autoLogin")
    io.reactivex.Flowable<AutoLoginBean> autoLogin(@Body RequestBody paramsCache);

    /**
     * 第三方登录接口
     */
    @POST("zaoban/new/api/user/thirdPartyLogin")
    io.reactivex.Flowable<ThirdPartyLoginBean> thirdPartyLogin(@Body RequestBody paramsCache);


    /**
     * 绑定手机号
     */
    @POST("zaoban/new/api/user/bindingMobile")
    io.reactivex.Flowable<LoginBean> bindMobile(@Body RequestBody paramsCache);

    /**
     * 修改用户信息
     */
    @POST("zaoban/new/api/user/update")
    io.reactivex.Flowable<UserInfoBean> updateUser(@Body RequestBody paramsCache);


    //查询用户信息
    @POST("zaoban/new/api/user/queryUserInfo")
    io.reactivex.Flowable<UserInfoBean> getUserInfo(@Body RequestBody paramsCache);

    /**
     * 查询用户操作统计信息
     */
    @POST("zaoban/new/api/user/queryUserStatisticsInfo")
    io.reactivex.Flowable<UserStatisticsInfoBean> getUserStatistics(@Body RequestBody paramsCache);

/*------------------------------------------- 销售作品显示--------------------------------------------------*/

    @POST("zaoban/new/api/template/salesWorks")
    io.reactivex.Flowable<SalesWorksBean> getSalesWorks(@Body RequestBody paramsCache);

    /**
     * 查询购买模板记录
     */
    @POST("zaoban/new/api/user/queryBuyTemplate")
    io.reactivex.Flowable<BuyTemplateBean> getBuyTemplates(@Body RequestBody paramsCache);

    //首页广告
    @POST("zaoban/new/api/ad/page")
    io.reactivex.Flowable<AdBean> getAdPage(@Body RequestBody paramsCache);

    //首页状态icons
    @POST("zaoban/new/api/homePageIcon/get")
    io.reactivex.Flowable<HomeIconBean> getHomePageIcons(@Body RequestBody paramsCache);

    //首页banner和推荐主题
    @POST("zaoban/new/api/recommend/homePage")
    io.reactivex.Flowable<BannerThemeBean> getHomePageRecommend(@Body RequestBody paramsCache);

    // 查询主题列表
    @POST("zaoban/new/api/theme/queryThemeByType")
    io.reactivex.Flowable<QueryThemeBean> queryThemeByType(@Body RequestBody paramsCache);

    //主题查询
    @POST("zaoban/new/api/theme/recommendTheme")
    io.reactivex.Flowable<RecommedThemeBean> recommendTheme(@Body RequestBody paramsCache);

    //一键成卡
    @POST("zaoban/new/api/userWorks/oneTouchGenerate")
    io.reactivex.Flowable<OneTouchGenerateBean> oneTouchGenerate(@Body RequestBody paramsCache);

    //分享一键制卡作品
    @POST("zaoban/new/api/userWorks/shareQuickWorks")
    io.reactivex.Flowable<ShareQuickWorksBean> shareQuickWorks(@Body RequestBody paramsCache);

    //查询矿晶数量
    @POST("zaoban/new/api/mineral/userMineral")
    io.reactivex.Flowable<PendingCollecBean> getUserMineral(@Body RequestBody paramsCache);

    //领取矿晶
    @POST("zaoban/new/api/mineral/receive")
    io.reactivex.Flowable<ReceiveBean> receiveMineral(@Body RequestBody paramsCache);

    //查询草稿列表
    @POST("zaoban/new/api/template/pageDraft")
    io.reactivex.Flowable<DraftBean> getPageDraft(@Body RequestBody paramsCache);

    //查询主题详情
    @POST("zaoban/new/api/theme/queryById")
    io.reactivex.Flowable<ShareTemplBean> getThemeById(@Body RequestBody paramsCache);

    // 删除专题草稿
    @POST("zaoban/new/api/template/removeDraft")
    io.reactivex.Flowable<BaseBean> removeDraft(@Body RequestBody paramsCache);

    // 删除个人作品
    @POST("zaoban/new/api/userWorks/delete")
    io.reactivex.Flowable<BaseBean> deleteWork(@Body RequestBody paramsCache);

    //批量删除专题草稿
    @POST("zaoban/new/api/template/removeDraftForBatch")
    io.reactivex.Flowable<BaseBean> removeDraftsInBatch(@Body RequestBody paramsCache);

    //批量删除个人作品
    @POST("zaoban/new/api/userWorks/deleteForBatch")
    io.reactivex.Flowable<BaseBean> deleteWorksInBatch(@Body RequestBody paramsCache);

    //查询矿晶排名
    @POST("zaoban/new/api/mineral/ranking")
    io.reactivex.Flowable<NuggetsRankBean> getMineralRanking(@Body RequestBody paramsCache);

    //查询我的收藏列表
    @POST("zaoban/new/api/like/personalTemplateLike")
    io.reactivex.Flowable<MyCollectBean> getPersonalTemplateLikes(@Body RequestBody paramsCache);

    //我的作品
    @POST("zaoban/new/api/userWorks/page/me")
    io.reactivex.Flowable<UserHistoryWorksBean> getMyWorksPage(@Body RequestBody paramsCache);

    //课程视频详情
    @POST("zaoban/new/api/userVideo/queryShareVideoById")
    io.reactivex.Flowable<VideoDeatailBean> getShareVideoById(@Body RequestBody paramsCache);


    //课程视频列表
    @POST("zaoban/new/api/userVideo/page")
    io.reactivex.Flowable<RecommendVideoBean> getVideoPage(@Body RequestBody paramsCache);

    //分享视频
    @POST("zaoban/new/api/userVideo/shareVideo")
    io.reactivex.Flowable<ShareVideoBean> shareVideo(@Body RequestBody paramsCache);

    //昨日报表
    @POST("zaoban/new/api/mineralReport/yestReport")
    io.reactivex.Flowable<YestReportBean> getYesterdayReport(@Body RequestBody paramsCache);

    //查询所有风格标签
    @POST("zaoban/new/api/themeCategory/queryUserTag")
    io.reactivex.Flowable<TagBean> queryUserTags(@Body RequestBody paramsCache);

    //查询收货地址列表
    @POST("zaoban/new/api/userAddress/page")
    io.reactivex.Flowable<ReceivingAddrBean> getAddressPage(@Body RequestBody paramsCache);

    // 新增收货地址
    @POST("zaoban/new/api/userAddress/add")
    io.reactivex.Flowable<ZbBaseBean> addAddress(@Body RequestBody paramsCache);

    // 修改收货地址
    @POST("zaoban/new/api/userAddress/update")
    io.reactivex.Flowable<ZbBaseBean> updateAddress(@Body RequestBody paramsCache);

    // 删除收货地址
    @POST("zaoban/new/api/userAddress/delete")
    io.reactivex.Flowable<ZbBaseBean> deleteAddress(@Body RequestBody paramsCache);

    /**
     * Queries the template types; like every method in this interface it sends paramsCache
     * unchanged as the request body, so the caller decides its content type and encoding.
     */
    @POST("zaoban/new/api/template/queryTempType")
    io.reactivex.Flowable<SearchTypeBean> queryTemplateTypes(@Body RequestBody paramsCache);

    // 获取分享一键制卡模板
    @POST("zaoban/new/api/template/queryOnekeyTemplate")
    io.reactivex.Flowable<QueryOnekeyTemplateBean> queryOnekeyTemplate(@Body RequestBody paramsCache);

    // 发布作品
    @POST("zaoban/new/api/userWorks/publish")
    io.reactivex.Flowable<WorkPublishBean> publishWork(@Body RequestBody paramsCache);

    //查询知名设计师
    @POST("zaoban/new/api/starDesigner/page")
    io.reactivex.Flowable<StarDesignerBean> getStarDesignerPage(@Body RequestBody paramsCache);

    //按位置查询推荐主题
    @POST("zaoban/new/api/themeRecommend/getThemeByPosition")
    io.reactivex.Flowable<ThemeRecommendBean> getThemeByPosition(@Body RequestBody paramsCache);

    //查询字体包列表
    @POST("zaoban/new/api/fontFamily/page")
    io.reactivex.Flowable<FamilyPageBean> getFontFamilyPage(@Body RequestBody paramsCache);


    //查询主题标签列表
    @POST("zaoban/new/api/themeCategory/page")
    io.reactivex.Flowable<ThemeCategoryBean> getThemeCategoryPage(@Body RequestBody paramsCache);

    //查询粉丝列表
    @POST("zaoban/new/api/user/fans/page")
    io.reactivex.Flowable<FansBean> getFansPage(@Body RequestBody paramsCache);


    //查询关注列表
    @POST("zaoban/new/api/user/follow/page")
    io.reactivex.Flowable<FollowBean> getFollowPage(@Body RequestBody paramsCache);

    //查询模板列表
    @POST("/zaoban/new/api/template/page")
    io.reactivex.Flowable<TemplateBean> getTemplatePage(@Body RequestBody paramsCache);

    //关注用户
    @POST("zaoban/new/api/user/fans/follow")
    io.reactivex.Flowable<BaseBean> followFan(@Body RequestBody paramsCache);

    //查询上链模板列表
    @POST("/zaoban/new/api/cochainTemplate/page")
    io.reactivex.Flowable<CochainTemplate> getCochainTemplatePage(@Body RequestBody paramsCache);


    //查询消息通知
    @POST("zaoban/new/api/notice/refer")
    io.reactivex.Flowable<NoticeBean> getNotices(@Body RequestBody paramsCache);

    //查询在线奖励
    @POST("zaoban/new/api/user/onLineRewards")
    io.reactivex.Flowable<OnLineRewardBean> getOnlineRewards(@Body RequestBody paramsCache);

    //查询我的黄金列表
    @POST("zaoban/new/api/auctionGold/page")
    io.reactivex.Flowable<AuctionGoldBean> getAuctionGoldPage(@Body RequestBody paramsCache);

    //查询分享黄金
    @POST("zaoban/new/api/config/queryAuctionShareGold")
    io.reactivex.Flowable<ActionShareGoldBean> getAuctionShareGold(@Body RequestBody paramsCache);
    //查询我的竞拍列表
    @POST("zaoban/new/api/auctionProduct/myPage")
    io.reactivex.Flowable<AuctionProductMeBean> getMyAuctionProducts(@Body RequestBody paramsCache);

    //查询当前竞拍的商品的状态
    @POST("zaoban/new/api/auctionProduct/getStatus")
    io.reactivex.Flowable<AuctionStatusBean> getAuctionStatus(@Body RequestBody paramsCache);


    //查询竞拍商品详情
    @POST("zaoban/new/api/auctionProduct/getById")
    io.reactivex.Flowable<AuctionProductByIdBean> getAuctionProductById(@Body RequestBody paramsCache);

    //查询竞拍商品详情页
    @POST("zaoban/new/api/auctionDetail/page")
    io.reactivex.Flowable<AuctionProductDetailBean> getAuctionDetailPage(@Body RequestBody paramsCache);

    //查询我的竞拍余额
    @POST("zaoban/new/api/user/queryBalance")
    io.reactivex.Flowable<AuctionBanlanceBean> getBalance(@Body RequestBody paramsCache);
    //参加竞拍
    @POST("zaoban/new/api/auctionDetail/joinAuction")
    io.reactivex.Flowable<ZbBaseBean> joinAuction(@Body RequestBody paramsCache);

    //退出登录
    @POST("zaoban/new/api/user/logout")
    io.reactivex.Flowable<ZbBaseBean> logout(@Body RequestBody paramsCache);

    //意见反馈
    @POST("zaoban/new/api/user/feedback")
    io.reactivex.Flowable<FeedBackBean> submitFeedback(@Body RequestBody paramsCache);

    //我的收藏点击
    @POST("zaoban/new/api/like/click")
    io.reactivex.Flowable<BaseBean> clickLike(@Body RequestBody paramsCache);

    //最新版本更新
    @POST("zaoban/new/api/appVersion/check")
    io.reactivex.Flowable<String> checkAppVersion(@Body RequestBody paramsCache);

    /**
     * Unlike the other endpoints this path sits under moses rather than zaoban, yet it still
     * resolves against the same base URL. No multipart annotations are used, so the file content
     * must already be encoded inside the RequestBody the caller passes.
     */
    @POST("moses/upload/file/upload")
    io.reactivex.Flowable<UpLoadFileBean> uploadFile(@Body RequestBody paramsCache);

    //更新竞拍订单
    @POST("zaoban/new/api/auctionOrder/update")
    io.reactivex.Flowable<ZbBaseBean> updateAuctionOrder(@Body RequestBody paramsCache);

    //查询竞拍列表
    @POST("zaoban/new/api/auctionProduct/page")
    io.reactivex.Flowable<AuctionProductBean> getAuctionProductPage(@Body RequestBody paramsCache);

}
