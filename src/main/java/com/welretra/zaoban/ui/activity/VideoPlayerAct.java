/*
 * Plays one shared video full screen and lets the user save it, share it, like it or open its
 * author's page. initData copies id, cover, author and name from the serialized record in the
 * launching Intent into fields and shows its counters. When the record has an id, loadVideoDetail
 * asks the server for the playable URL and author details, and playVideo then starts the player.
 * The loading dialog shown there closes at the first rendered frame or on a failure path.
 * Lifecycle methods pause and resume playback, and onStop cancels a running save.
 */
package com.welretra.zaoban.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.widget.PLVideoView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.BaseBean;
import com.welretra.zaoban.bean.RecommendVideoBean;
import com.welretra.zaoban.bean.VideoDeatailBean;
import com.welretra.zaoban.common.AppUtil;
import com.welretra.zaoban.download.DirectDownloadTask;
import com.welretra.zaoban.download.DownloadListener;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.ui.base.BaseActivity;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.uitl.ToastUtils;
import skin.support.circleimageview.widget.SkinCompatCircleImageView;
import com.welretra.zaoban.widget.LoadingDialogManager;
import com.welretra.zaoban.widget.ShareDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class VideoPlayerAct extends BaseActivity {

    PLVideoView mVideoView;
    TextView tvProductName;
    SkinCompatCircleImageView imgHead;
    TextView tvAuthor;
    LinearLayout llAuthorHead;
    TextView tvBrowerCount;
    TextView tvSharecount;
    TextView tvDianzan;
    ImageView imgReplay;
    ImageView imgDianzan;


    /**
     * Starts false and changes only in toggleLike after a "1000" reply, so the first tap on a
     * freshly opened screen always requests a like (isCancel 2).
     */
    private boolean liked = false;
    /**
     * Seeded by showStats from the record's like count and moved by one in toggleLike after each
     * confirmed change.
     */
    private int likeCount = 0;


    /**
     * The record from the launching Intent; when it is null, a save tap shows a toast instead of
     * downloading.
     */
    private RecommendVideoBean.RecordsBean videoRecord;
    /**
     * Replaced on each save tap and kept so that onStop can cancel the current download.
     */
    private DirectDownloadTask downloadTask;
    /**
     * True from onResume until onPause.
     */
    private boolean isScreenResumed = false;

    /**
     * Filled from the Intent record in initData; nickname and videoName build the share title, and
     * coverUrl becomes the encoded shareLogo.
     */
    private String nickname;
    private String videoName;
    private String coverUrl;
    /**
     * Passed to the share dialog and copied into authorId when the record has a video id.
     */
    private String authorUserId;
    private String videoId;
    private String authorId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreen(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped for good here, whereas onPause only pauses it.
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        isScreenResumed = false;
        StatService.onPageEnd(this,"视频详情页面");
        // Only a playing view is paused; onResume calls start() each time the screen comes back.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
        }
        StatService.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        isScreenResumed = true;
        StatService.onPageStart(this, "视频详情页面");
        StatService.onResume(this);
        if (mVideoView != null) {
            mVideoView.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A save still in progress is cancelled when the screen stops, and the listener's onCancel
        // then closes the loading dialog.
        if(downloadTask!=null){
            downloadTask.cancel();
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.act_video_player_layout;
    }

    @Override
    public void initViews() {

    }

    /**
     * Single click handler for every view wired in VideoPlayerAct_ViewBinding; it branches on the
     * view id.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_author_head:
                // Opens the author's works page in WebJsViewActivity with authorId and the stored
                // "anothertoken" value, then finishes this player so it leaves the back stack.
                activity.startActivity(new Intent(activity,WebJsViewActivity.class)
                .putExtra("url",UrlConfig.h5Url+ "/works_list_user?worksUserId=" +authorId+"&from=2&token="+SpUtils.getString(activity,"anothertoken")));
                finish();
                break;
            case R.id.rl_save:
                if (videoRecord != null){
                    // Paused for the download. onSuccess and onError call start() again, and
                    // onCancel does so only while the screen is resumed.
                    if (mVideoView != null && mVideoView.isPlaying()) {
                        mVideoView.pause();
                    }
                    downloadVideo(videoRecord);
                }else {
                    showToast("抱歉，该视频无法保存");
                }
                break;
            case R.id.rl_share:
            case R.id.img_shared:
                // Sharing needs a video id. When external storage is not mounted, the tap does
                // nothing and shows no toast.
                if (!StringUtils.isEmptyOrNull(videoId)){
                    String shareUrl = UrlConfig.h5Url + "/videoShare" + "?token=" + SpUtils.getString(activity,"anothertoken")+"&videoId="+videoId+"&from=2";
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        ShareDialog.Builder builder = new ShareDialog.Builder(activity);
                        String iconPath = new File(Environment.getExternalStorageDirectory(), "share_icon.png").getAbsolutePath();
                        String shareTitle = "@" + nickname + ": " + videoName;
                        // Title and logo are URL-encoded before being appended: for nickname "Ann"
                        // and name "Cat", "@Ann: Cat" becomes %40Ann%3A+Cat. A null nickname gives
                        // "@null: ..." through string concatenation.
                        shareUrl = shareUrl + "&shareTitle=" + encodeParam(shareTitle) + "&shareLogo=" + encodeParam(coverUrl) + "&shareContent=智能设计利器-示例";
                        builder.setShareTitle(shareTitle);
                        builder.setShareText("智能设计利器-示例");
                        builder.setUseIconUrl(true);
                        builder.setIconUrl(iconPath);
                        builder.setShareTag("4");
                        builder.setShareUrl(shareUrl);
                        builder.setShowTitle(false);
                        builder.setShowCancel(true);
                        builder.setCallbackEnabled(true);
                        builder.build().showWithTitleAndText(videoId,authorUserId);
                    }
                }else {
                    showToast(R.string.video_share_failed);
                }
                break;
            case R.id.img_replay:
                // Hides the button that completionListener or errorListener showed and restarts
                // the same source.
                imgReplay.setVisibility(View.GONE);
                if (mVideoView != null) {
                    mVideoView.start();
                }
                break;
            case R.id.img_dianzan:
                if (!StringUtils.isEmptyOrNull(videoId)){
                    // The pre-tap value is passed, and liked is flipped only once the server
                    // confirms the change.
                    toggleLike(videoId, authorId, liked, imgDianzan);
                }
                break;
        }
    }

    public static Intent createIntent(Context fromActivity, RecommendVideoBean.RecordsBean recordsBean) {
        Intent intent = new Intent(fromActivity, VideoPlayerAct.class);
        intent.putExtra("data", recordsBean);
        // FLAG_ACTIVITY_NEW_TASK lets start() launch this screen from a Context that is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
    @Override
    public void initData() {
        if (getIntent() != null) {
            // The record is read under the same "data" key that createIntent uses, and it is null
            // when that extra is absent.
            videoRecord = (RecommendVideoBean.RecordsBean) getIntent().getSerializableExtra("data");
            if (videoRecord != null) {
                videoId = videoRecord.getId();
                coverUrl = videoRecord.getCoverUrl();
                authorUserId = videoRecord.getUserId();
                videoName = videoRecord.getName();
                nickname = videoRecord.getNickname();

                // The counters come from the list record and not from the detail reply, which only
                // supplies the URL, names and head image.
                showStats(videoRecord);
            }
            if (!StringUtils.isEmptyOrNull(videoId)) {
                // The video's author: sent as authorId in toggleLike and used in the author page link.
                authorId = authorUserId;
                loadVideoDetail(videoId);
            }
        }
    }

    public static void start(Context fromActivity, RecommendVideoBean.RecordsBean recordsBean) {
        fromActivity.startActivity(createIntent(fromActivity, recordsBean));
    }

    private void downloadVideo(RecommendVideoBean.RecordsBean record) {
        // The dialog is shown before the URL check, so the empty-URL branch has to dismiss it
        // again.
        LoadingDialogManager.getInstance().show(activity);
        String url = record.getUrl();
        if (StringUtils.isEmptyOrNull(url)) {
            ToastUtils.showToast("抱歉，该视频无法正常下载");
            LoadingDialogManager.getInstance().dismiss();
            return;
        }
        // A URL without "http" is treated as relative and prefixed with UrlConfig.httpUrl, so
        // "/v/a.mp4" becomes httpUrl + "/v/a.mp4".
        if (!url.contains("http")) {
            url = UrlConfig.httpUrl + url;
        }
        // Slashes are replaced so the name stays a single path segment: "a/b" becomes "a_b.mp4". A
        // null name yields "null.mp4" through String.valueOf.
        String fileName = String.valueOf(record.getName()).replace('/', '_').replace('\\', '_') + ".mp4";
        // The videodir folder under the app's external cache is created on demand before the task
        // writes to localPath.
        File dir = new File(activity.getExternalCacheDir().getAbsolutePath() + File.separator + "videodir");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        final String localPath = activity.getExternalCacheDir().getAbsolutePath() + File.separator + "videodir/" + fileName;
        downloadTask = new DirectDownloadTask(new DownloadListener() {
            @Override
            public void onProgress(int currentPos) {

            }

            @Override
            public void onSuccess() {
                LoadingDialogManager.getInstance().dismiss();
                if (mVideoView != null) {
                    mVideoView.start();
                }
                // Playback restarts first, and then the downloaded file and its name are passed to
                // AppUtil.saveToAlbum.
                AppUtil.saveToAlbum(activity, new File(localPath), new File(localPath).getName());
                ToastUtils.showToast("视频保存成功");
            }

            @Override
            public void onError() {
                LoadingDialogManager.getInstance().dismiss();
                if (mVideoView != null) {
                    mVideoView.start();
                }
                ToastUtils.showToast("视频保存失败");
                // Any file left at localPath after a failure is deleted.
                File file = new File(localPath);
                if(file.exists()){
                    file.delete();
                }
            }

            @Override
            public void onPause() {

            }

            // Reached when onStop cancels the task. Dismisses the dialog like onError and restarts
            // playback only while the screen is resumed, but shows no toast.
            @Override
            public void onCancel() {
                LoadingDialogManager.getInstance().dismiss();
                if (mVideoView != null && isScreenResumed) {
                    mVideoView.start();
                }
            }
        }, localPath);
        // The download starts here, and its outcome arrives through the listener above.
        downloadTask.execute(url);
    }

    /**
     * Encodes the value as UTF-8 form data, so spaces become '+', and null becomes the text
     * "null". Every Java platform must support UTF-8, so the catch branch, which returns the text
     * unencoded, is not expected to run.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * Null or empty counts show "0". A like count that is present must be a decimal integer,
     * because Integer.valueOf throws NumberFormatException otherwise.
     */
    private void showStats(RecommendVideoBean.RecordsBean record) {
        String browseCount = record.getBrowseCount();
        String likeCountStr = record.getFabulousCount();
        String shareCountStr = record.getShareCount();
        if (!StringUtils.isEmptyOrNull(browseCount)) {
            tvBrowerCount.setText(browseCount);
        }else {
            tvBrowerCount.setText("0");
        }
        if (!StringUtils.isEmptyOrNull(likeCountStr)) {
            tvDianzan.setText(likeCountStr);
            likeCount = Integer.valueOf(likeCountStr);
        }else {
            tvDianzan.setText("0");
            likeCount = 0;
        }
        if (!StringUtils.isEmptyOrNull(shareCountStr)) {
            tvSharecount.setText(shareCountStr);
        }else {
            tvSharecount.setText("0");
        }
    }

    /**
     * 播放出错
     */
    private PLOnErrorListener errorListener = new PLOnErrorListener() {
        // The loading dialog is dismissed for every error code, including the one that returns
        // false.
        @Override
        public boolean onError(int errorCode) {
            LoadingDialogManager.getInstance().dismiss();
            // 错误码 -3 不显示重播按钮，交由 SDK 处理
            if (errorCode != -3) {
                imgReplay.setVisibility(View.VISIBLE);
                return true;
            }
            return false;
        }
    };
    /**
     * 重播
     */
    private PLOnCompletionListener completionListener = new PLOnCompletionListener() {
        @Override
        public void onCompletion() {
            // Looping is off in playVideo, so this runs at the end of each play-through.
            imgReplay.setVisibility(View.VISIBLE);
        }
    };
    /**
     * 视频加载中
     */
    private PLOnInfoListener infoListener = new PLOnInfoListener() {
        @Override
        public void onInfo(int what, int extra) {
            // The first rendered frame is the normal point where the dialog from loadVideoDetail
            // closes; other info codes are ignored.
            if (what == PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START) {
                LoadingDialogManager.getInstance().dismiss();
            }
        }
    };

    private void loadVideoDetail(String videoId) {
        // This dialog stays up until infoListener sees the first rendered frame, the player
        // reports an error, the request fails, or the reply has nothing to play.
        LoadingDialogManager.getInstance().show(activity);
        VpRequestParams params = new Xsbparams();
        // This request sends the "token" entry, while the share and author URLs use
        // "anothertoken".
        params.put("token", SpUtils.getString(activity, "token"));
        params.put("videoId", videoId);

        ZbApiClient.getApi().getShareVideoById(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<VideoDeatailBean>(activity,true) {
                    @Override
                    public void onNext(VideoDeatailBean videoDeatailBean) {
                        // "1000" is the success code, as in toggleLike; any other code closes the
                        // dialog and shows the failure toast.
                        if ("1000".equals(videoDeatailBean.getReturnCode())) {
                            VideoDeatailBean.DataInfoBean record = videoDeatailBean.getDataInfo();
                            if (videoDeatailBean.getDataInfo() != null) {
                                String path = record.getUrl();
                                if (!StringUtils.isEmptyOrNull(path)) {
                                    // This is the same relative-path rule as in downloadVideo.
                                    if (!path.contains("http")) {
                                        path = UrlConfig.httpUrl + path;
                                    }
                                    playVideo(path);
                                } else {
                                    LoadingDialogManager.getInstance().dismiss();
                                }
                                // Author and title are overwritten only by non-empty values;
                                // otherwise the views keep what they already show.
                                if (!StringUtils.isEmptyOrNull(record.getNickname())) {
                                    tvAuthor.setText(record.getNickname());
                                }
                                if (!StringUtils.isEmptyOrNull(record.getName())) {
                                    tvProductName.setText(record.getName());
                                }


                                if (!StringUtils.isEmptyOrNull(record.getHeadimgurl())){
                                    String headUrl = record.getHeadimgurl();
                                    if(!headUrl.contains("http")){
                                        headUrl = UrlConfig.httpUrl + headUrl;
                                    }
                                    // Picasso shows the placeholder while loading and shows it
                                    // again if the load fails.
                                    RequestCreator creator = Picasso.with(activity).load(headUrl);
                                    creator.error(R.mipmap.img_placeholder);
                                    creator.placeholder(R.mipmap.img_placeholder);
                                    creator.into(imgHead);
                                } else {
                                    imgHead.setImageResource(R.mipmap.img_placeholder);
                                }
                            } else {
                                LoadingDialogManager.getInstance().dismiss();
                            }
                        } else {
                            LoadingDialogManager.getInstance().dismiss();
                            showToast("很抱歉,视频无法播放");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LoadingDialogManager.getInstance().dismiss();
                        showToast("很抱歉,视频无法播放");
                    }

                });
    }
    /**
     * isLike is the state before the tap: true sends isCancel 1 to remove the like, and false
     * sends 2 to add one. After a "1000" reply the flag, icon, count and toast are updated. After
     * any other code or a request error, the icon is set back to match isLike and a failure toast
     * is shown.
     */
    private void toggleLike(String videoId, String authorId, final boolean isLike, final ImageView likeButton) {
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity, "token"));
        if (isLike) {
            params.put("isCancel", 1);
        } else {
            params.put("isCancel", 2);
        }
        params.put("type", "video");
        params.put("authorId", authorId);
        params.put("id", videoId);
        ZbApiClient.getApi().clickLike(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<BaseBean>(activity,false) {
                    @Override
                    public void onNext(BaseBean baseBean) {

                        if ("1000".equals(baseBean.getReturnCode())) {
                            liked = !isLike;
                            if (isLike) {
                                showToast(R.string.dianzan_cancle_success);
                                likeButton.setBackgroundResource(R.mipmap.video_detail_dz_normal);
                                // Example: if likeCount is 0 while liked is true, an unlike gives
                                // -1, which is clamped back to 0.
                                likeCount--;
                                if(likeCount<0){
                                    likeCount=0;
                                }
                                tvDianzan.setText(String.valueOf(likeCount));

                            } else {
                                showToast(R.string.dianzan_success);
                                likeButton.setBackgroundResource(R.mipmap.video_detail_dz_sel);
                                likeCount++;
                                tvDianzan.setText(String.valueOf(likeCount));
                            }
                        } else {
                            likeButton.setBackgroundResource(isLike ? R.mipmap.video_detail_dz_sel : R.mipmap.video_detail_dz_normal);
                            if (isLike) {
                                showToast(R.string.dianzan_cancle_failed);
                            } else {
                                showToast(R.string.dianzan_failed);
                            }
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        likeButton.setBackgroundResource(isLike ? R.mipmap.video_detail_dz_sel : R.mipmap.video_detail_dz_normal);
                        if (isLike) {
                            showToast(R.string.dianzan_cancle_failed);
                        } else {
                            showToast(R.string.dianzan_failed);
                        }
                    }

                });
    }

    private void playVideo(String videoPath) {
        int codec = 2;

        AVOptions options = new AVOptions();

        options.setInteger(AVOptions.KEY_PREPARE_TIMEOUT, 10 * 1000);// 准备超时时间，单位是毫秒
        options.setInteger(AVOptions.KEY_MEDIACODEC, codec);//设置视频解码方式
        options.setInteger(AVOptions.KEY_LOG_LEVEL, 5);
        options.setInteger("start-position",  0);
        options.setInteger(AVOptions.KEY_LIVE_STREAMING, 0);
        int retryTime = 1;
        options.setInteger(AVOptions.KEY_OPEN_RETRY_TIMES, retryTime);//出错重试次数

        options.setString(AVOptions.KEY_CACHE_DIR, getCacheDir().getAbsolutePath());
        mVideoView.setAVOptions(options);
        mVideoView.setDisplayAspectRatio(1);
        // Listeners are registered before start(), so the first-frame and error events that close
        // the loading dialog reach them.
        mVideoView.setOnInfoListener(infoListener);
        mVideoView.setOnCompletionListener(completionListener);
        mVideoView.setOnErrorListener(errorListener);
        mVideoView.setVideoPath(videoPath);
        // Because looping is off, completionListener fires at the end and shows the replay button.
        mVideoView.setLooping(false);
        mVideoView.start();
    }

}
