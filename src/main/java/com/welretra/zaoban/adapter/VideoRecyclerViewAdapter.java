/*
 * Feeds a RecyclerView banner whose records are videos (type "3") or images (any other type,
 * including an empty one). getItemViewType maps the type to view type 1 or 0. onCreateViewHolder
 * inflates item_video_auto_play with a VideoHolder or item_banner_img with an ImgHolder, and
 * onBindViewHolder fills them. Video rows get a rounded thumbnail and a url set on an IjkVideoView
 * with its controller and config. Image rows get a rounded picture and a tap handler that logs a
 * StatService event, then routes by type to a web, theme-list, ad-web or search screen, adding the
 * stored "anothertoken" to app-hosted urls.
 */
package com.welretra.zaoban.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.PlayerConfig;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.BannerThemeBean;
import com.welretra.zaoban.common.AppUtil;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.ui.activity.AdWebActivity;
import com.welretra.zaoban.ui.activity.LoginActivity;
import com.welretra.zaoban.ui.activity.NewSearchResultAct;
import com.welretra.zaoban.ui.activity.ThemeListAct;
import com.welretra.zaoban.ui.activity.WebJsViewActivity;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.uitl.net.RoundedCornerTransform;
import com.welretra.zaoban.widget.StandardVideoController;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频首页banner(图片、视频共存)
 */
public class VideoRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference. getItemCount reads its size directly, so it must be non-null.
     */
    private List<BannerThemeBean.RecordsBean> items;
    private Context context;

    public VideoRecyclerViewAdapter(Context context, List<BannerThemeBean.RecordsBean> items) {
        this.items = items;
        this.context = context;
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * 判断当前item是视频还是图片
     */
    public int getItemViewType(int position) {
        String type = items.get(position).getType();
        // Example: type "3" gives 1, the video layout, while "", null or "4" give 0, the image
        // layout. These values must match the branches in onCreateViewHolder.
        if (!StringUtils.isEmptyOrNull(type) && type.equals("3")) { // 视频
            return 1;
        }
        // else
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final BannerThemeBean.RecordsBean item = items.get(position);

        // The holder's class, fixed when the view type was created, chooses the binding branch.
        if (holder instanceof VideoHolder) {
            VideoHolder videoHolder = (VideoHolder) holder;

            // 设置视频缩略图
            String pathUrl = "";
            // For video records, previewUrl and url must be non-null, because contains is called
            // on them without an emptiness check.
            if (item.getPreviewUrl().contains("http")) {
                pathUrl = item.getPreviewUrl();
            } else {
                pathUrl = UrlConfig.httpUrl + item.getPreviewUrl();
            }
            RequestCreator creator = Picasso.with(context).load(pathUrl);
            creator.transform(new RoundedCornerTransform(context, 10));
            creator.into(videoHolder.controller.getThumb());

            // 设置视频地址
            String videoPath = "";
            if (item.getUrl().contains("http")) {
                videoPath = item.getUrl();
            } else {
                videoPath = UrlConfig.httpUrl + item.getUrl();
            }
            // Each bind sets the url, controller and config again, so a reused video row plays its
            // current record.
            if (videoHolder.player != null && videoHolder.controller != null) {
                videoHolder.player.setUrl(videoPath);
                videoHolder.player.setVideoController(videoHolder.controller);
                // This overrides the autoRotate enabled in the builder: the holder's config has
                // auto-rotate turned off before the player receives it.
                videoHolder.config.mAutoRotate = false;
                videoHolder.player.setPlayerConfig(videoHolder.config);

            }
        } else if (holder instanceof ImgHolder) {
            ImgHolder imgHolder = (ImgHolder) holder;
            // 设置图片
            if (!StringUtils.isEmptyOrNull(item.getPreviewUrl())) {
                String pathUrl = "";
                if (item.getPreviewUrl().contains("http")) {
                    pathUrl = item.getPreviewUrl();
                } else {
                    pathUrl = UrlConfig.httpUrl + item.getPreviewUrl();
                }
                Picasso.with(context).load(pathUrl).transform(new RoundedCornerTransform(context, 10)).into(imgHolder.image);
            }
            // banner item点击事件
            imgHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!AppUtil.isLoggedIn(context)) {
                        context.startActivity(new Intent(context, LoginActivity.class));
                        return;
                    }
                    // pid is both the key_name value in the statistics event and the id placed in
                    // each destination url.
                    String pid = item.getPid();
                    HashMap<String, String> hashMaptest = new HashMap<String, String>();
                    hashMaptest.put("key_name", pid);
                    // The event is logged after the login check but before the type check, so taps
                    // with an empty type are still counted.
                    StatService.onEvent(context, "home_0011", "首页轮播图", 1, hashMaptest);
                    String type = item.getType();
                    if (StringUtils.isEmptyOrNull(type)) {
                        return;
                    }
                    String url = "";
                    if ("1".equals(type)) {// 作品
                        // Example: pid "8" gives h5Url + "/work?worksId=8&token=" + the stored
                        // token + "&from=2".
                        url = UrlConfig.h5Url + "/work?worksId=" + pid + "&token=" + SpUtils.getString(context, "anothertoken") + "&from=2";

                        context.startActivity(new Intent(context, WebJsViewActivity.class)
                                .putExtra("url", url)
                        );
                    } else if ("2".equals(type)) {//模板
                        url = UrlConfig.h5Url + "/seller?templateId=" + pid + "&token=" + SpUtils.getString(context, "anothertoken") + "&from=2";

                        context.startActivity(new Intent(context, WebJsViewActivity.class)
                                .putExtra("url", url)
                        );
                    } else if ("4".equals(type)) {//主题
                        // Unlike the grid taps in ThemeCategoryAdapter, this theme url also
                        // carries the token, placed before the id.
                        url = UrlConfig.h5BaseUrl + "/class?token=" + SpUtils.getString(context, "anothertoken") + "&id=" + pid + "&name=" + Uri.encode(item.getName()) + "&from=2&share=1";

                        Intent intent = new Intent(context, ThemeListAct.class);
                        intent.putExtra("themeId", pid);
                        intent.putExtra("themeName", item.getName());
                        intent.putExtra("url", url);
                        context.startActivity(intent);
                    } else if ("5".equals(type)) {//链接，acticity页面
                        String h5Url = item.getLinkUrl();
                        // Only link urls containing "http" are opened. Any other type "5" link is
                        // ignored.
                        if (!StringUtils.isEmptyOrNull(h5Url) && h5Url.contains("http")) {
                            String needAppTitle = item.getNeedAppTitle();
                            String shareTitle = item.getName();
                            // Example: an app-hosted link ending "?b=1" becomes
                            // "...?b=1&token=...&from=2". An external link with no query gets
                            // "?from=2" and no token.
                            if (isAppHost(h5Url)) {
                                h5Url = h5Url + (h5Url.contains("?") ? "&" : "?") + "token=" + SpUtils.getString(context, "anothertoken") + "&from=2";
                            } else {
                                h5Url = h5Url + (h5Url.contains("?") ? "&" : "?") + "from=2";
                            }

                            Intent intent = new Intent(context, AdWebActivity.class);
                            intent.putExtra("url", h5Url);
                            intent.putExtra("shareTitle", shareTitle);
                            intent.putExtra("needAppTitle", needAppTitle);

                            context.startActivity(intent);
                        }
                    } else if ("6".equals(type)) {//搜索
                        String json = item.getLinkUrl();
                        try {
                            if (!StringUtils.isEmptyOrNull(json)) {
                                // Both substrings are checked before parsing. getString still
                                // throws JSONException if a key is absent, which the catch below
                                // prints.
                                if (json.contains("keywords") && json.contains("appUrl")) {
                                    JSONObject jsonObject = new JSONObject(json);
                                    String appUrl = jsonObject.getString("appUrl");
                                    String keywords = jsonObject.getString("keywords");
                                    if (!StringUtils.isEmptyOrNull(appUrl)) {
                                        // Only appUrl "4" opens NewSearchResultAct. Any other
                                        // appUrl does nothing.
                                        if ("4".equals(appUrl)) {
                                            Intent intent = new Intent(context, NewSearchResultAct.class);
                                            intent.putExtra("keywords", keywords);
                                            context.startActivity(intent);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 inflates the image layout, and any other value inflates the video layout.
        if (viewType == 0) { // 图片
            View itemView = inflate(R.layout.item_banner_img);
            return new ImgHolder(itemView);
        }
        // else
        View itemView = inflate(R.layout.item_video_auto_play);
        return new VideoHolder(itemView);
    }

    private View inflate(int layoutId) {
        // Inflating with a null root means the item root's layout attributes are not resolved
        // against the RecyclerView.
        return View.inflate(context, layoutId, null);
    }

    /**
     * Returns true only for an http or https url, in any letter case, whose host matches, ignoring
     * case, the host of h5Url, h5BaseUrl or httpUrl. Only those urls get the token appended.
     */
    private boolean isAppHost(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        // A url with no host, or with another scheme such as ftp, returns false before any base is
        // compared.
        if (host == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }
        // String.valueOf turns a null base into "null", which parses to a null host, so that base
        // matches nothing instead of throwing.
        String[] bases = {String.valueOf(UrlConfig.h5Url), String.valueOf(UrlConfig.h5BaseUrl), String.valueOf(UrlConfig.httpUrl)};
        for (String base : bases) {
            if (host.equalsIgnoreCase(Uri.parse(base).getHost())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 视频item
     */
    public class VideoHolder extends RecyclerView.ViewHolder {

        private IjkVideoView player;
        private StandardVideoController controller;
        private PlayerConfig config;

        VideoHolder(View itemView) {
            super(itemView);
            this.player = itemView.findViewById(R.id.video_player);
            // Each holder gets its own controller and config, built once when the holder is
            // created and reused across binds.
            this.controller = new StandardVideoController(context);
            this.config = new PlayerConfig.Builder()
                    .enableCache() // 启用边播边缓存功能
                    .autoRotate() // 启用重力感应自动进入/退出全屏功能
                    .addToPlayerManager()
                    .build();
        }
    }

    /**
     * 图片item
     */
    public class ImgHolder extends RecyclerView.ViewHolder {

        /**
         * Set once from item_banner_img. Binding replaces its picture and click listener for each
         * record.
         */
        private ImageView image;

        ImgHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.img_temp);
        }
    }

}
