/*
 * Plays one short video full screen and shows its title and author. start or createIntent passes a
 * video id, which initData reads; when it is non-empty, loadVideoDetail requests the details,
 * fills the texts and avatar, and calls playVideo. The loading dialog shown before the request is
 * closed by the reply handler when there is nothing to play, or by the player listeners on the
 * first frame or an error. onResume, onPause and onDestroy start, pause and stop the player and
 * bracket the page with StatService page events.
 */
package com.welretra.zaoban.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.widget.PLVideoView;
import com.squareup.picasso.Picasso;
import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.VideoDeatailBean;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.ui.base.BaseActivity;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import skin.support.circleimageview.widget.SkinCompatCircleImageView;
import com.welretra.zaoban.widget.LoadingDialogManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ShortVideoDetailActivity extends BaseActivity {

    /**
     * Bound by the view binding; the lifecycle methods check it for null before use.
     */
    PLVideoView mVideoView;

    TextView tvProductName;
    SkinCompatCircleImageView imgHead;
    TextView tvAuthor;
    LinearLayout llAuthorHead;



    /**
     * Read from the intent in initData; null when the extra is missing.
     */
    private String videoId;
    /**
     * Set from a successful detail reply and read when the author row is tapped.
     */
    private String userId;



    /**
     * FLAG_ACTIVITY_NEW_TASK lets this intent be started from a non-Activity context, such as the
     * application context.
     */
    public static Intent createIntent(Context context, String videoId) {
        Intent intent = new Intent(context, ShortVideoDetailActivity.class);
        intent.putExtra("videoId", videoId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }


    @Override
    public void initData() {
        // Nothing is requested when the extra is absent or empty, so no loading dialog is shown
        // and the screen stays empty.
        if (getIntent() != null) {
            videoId = getIntent().getStringExtra("videoId");
            if (!StringUtils.isEmptyOrNull(videoId)) {
                loadVideoDetail(videoId);

            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreen(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops playback when the screen is destroyed; the null check covers a view the binding
        // never set.
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "视频详情页面");

        // Only a video that is playing is paused. onResume calls start() without checking, so the
        // video resumes on return.
        if (mVideoView != null) {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
            }
        }
        StatService.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "视频详情页面");
        StatService.onResume(this);

        if (mVideoView != null) {
            mVideoView.start();
        }
    }

    @Override
    public int getLayoutId() {

        return R.layout.short_video_detail_layout;
    }

    @Override
    public void initViews() {

    }

    /**
     * Back finishes the screen. The author row opens the author's works page in WebJsViewActivity
     * with worksUserId, from=2 and anothertoken, then finishes this screen, so leaving the web
     * page does not return here.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_author_head:
                activity.startActivity(new Intent(activity, WebJsViewActivity.class)
                        .putExtra("url", UrlConfig.h5Url+"/works_list_user?worksUserId="+userId+"&from=2"+"&token="+SpUtils.getString(activity,"anothertoken")));

                finish();
                break;

        }
    }
    /**
     * The intent carries the id under "videoId", the key initData reads.
     */
    public static void start(Context context, String videoId) {
        context.startActivity(createIntent(context, videoId));
    }

    /**
     * Every info code other than 3 is ignored; this is where a successful load closes the dialog
     * opened in loadVideoDetail.
     */
    private PLOnInfoListener infoListener = new PLOnInfoListener() {
        @Override
        public void onInfo(int what, int extra) {
            switch (what) {
                // first video frame rendered
                case 3:
                    LoadingDialogManager.getInstance().dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Any player error closes the dialog. The listener returns false only for errorCode -3 and
     * true for every other code.
     */
    private PLOnErrorListener errorListener = new PLOnErrorListener() {
        @Override
        public boolean onError(int errorCode) {
            LoadingDialogManager.getInstance().dismiss();
            return errorCode != -3;
        }
    };
    /**
     * Does nothing on completion; playVideo turns on looping.
     */
    private PLOnCompletionListener completionListener = new PLOnCompletionListener() {
        @Override
        public void onCompletion() {
        }
    };
    /**
     * Configures the player and starts playback. It uses mVideoView on the main thread, which
     * holds because the reply handler that calls it is observed on the main thread.
     */
    private void playVideo(String url) {


        AVOptions options = new AVOptions();
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("mediacodec", 2);
        options.setInteger("log-level", 5);
        options.setInteger("start-position", 0);
        options.setInteger("live-streaming", 0);
        options.setInteger("open-retry-times", 1);

        // Points the player's cache at this app's cache directory.
        options.setString("cache-dir", this.getCacheDir().getAbsolutePath());


        mVideoView.setAVOptions(options);

        mVideoView.setDisplayAspectRatio(1);
        // The listeners are attached before setVideoPath and start, so the first-frame and error
        // callbacks that close the dialog are in place when playback begins.
        mVideoView.setOnInfoListener(infoListener);
        mVideoView.setOnCompletionListener(completionListener);
        mVideoView.setOnErrorListener(errorListener);

        mVideoView.setVideoPath(url);
        mVideoView.setLooping(true);
        mVideoView.start();
    }

    /**
     * Shows the loading dialog before the request. On success with a video URL the dialog is
     * dismissed by the player listeners, not here.
     */
    private void loadVideoDetail(String videoId){
        LoadingDialogManager.getInstance().show(activity);
        VpRequestParams params = new Xsbparams();
        params.put("token",SpUtils.getString(activity,"token"));
        params.put("videoId",videoId);
        ZbApiClient.getApi().getShareVideoById(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<VideoDeatailBean>(activity,true) {
                    @Override
                    public void onNext(VideoDeatailBean bean) {
                        // Only "1000" continues. Other codes, and onError, close the dialog and
                        // show the same "cannot play" toast.
                        if ("1000".equals(bean.getReturnCode())) {
                            VideoDeatailBean.DataInfoBean dataInfoBean=bean.getDataInfo();
                            // A null data block closes the dialog without a toast.
                            if(bean.getDataInfo()!=null){
                                userId = dataInfoBean.getUserId();

                                String videoUrl=dataInfoBean.getUrl();
                                if(!StringUtils.isEmptyOrNull(videoUrl)){
                                    if (!videoUrl.contains("http")){
                                        videoUrl=UrlConfig.httpUrl+videoUrl;
                                    }
                                    playVideo(videoUrl);
                                }else {
                                    LoadingDialogManager.getInstance().dismiss();
                                }

                                // An empty nickname or name leaves the layout text unchanged.
                                if(!StringUtils.isEmptyOrNull(dataInfoBean.getNickname())){
                                    tvAuthor.setText(dataInfoBean.getNickname());
                                }

                                if(!StringUtils.isEmptyOrNull(dataInfoBean.getName())){
                                    tvProductName.setText(dataInfoBean.getName());
                                }

                                // The avatar URL gets the same "http" prefix rule. Picasso shows
                                // img_placeholder while loading and on error, and an empty avatar
                                // URL sets the placeholder directly.
                                if(!StringUtils.isEmptyOrNull(dataInfoBean.getHeadimgurl())){
                                    String url=dataInfoBean.getHeadimgurl();
                                    if (!url.contains("http")){
                                        url=UrlConfig.httpUrl+url;
                                    }
                                    com.squareup.picasso.RequestCreator requestCreator = Picasso.with(activity).load(url);
                                    requestCreator.error(R.mipmap.img_placeholder);
                                    requestCreator.placeholder(R.mipmap.img_placeholder);
                                    requestCreator.into(imgHead);

                                }else {
                                    imgHead.setImageResource(R.mipmap.img_placeholder);
                                }

                            }else {
                                LoadingDialogManager.getInstance().dismiss();
                            }
                        }else {
                            LoadingDialogManager.getInstance().dismiss();
                            showToast("很抱歉,视频无法播放");
                        }
                    }
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        LoadingDialogManager.getInstance().dismiss();
                        showToast("很抱歉,视频无法播放");
                    }
                });
    }
}
