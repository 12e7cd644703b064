/*
 * An overlay for a video player. It shows a full-size cover image except while playing or paused,
 * and a tap toggles between play and pause. getThumb exposes the cover so callers can set its
 * image.
 */
package com.welretra.zaoban.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.player.IjkVideoView;

/**
 * 列表视频的控制层：未播放时显示缩略图，点击开始播放，播放中点击暂停。
 */
public class StandardVideoController extends BaseVideoController {

    private final ImageView thumb;

    public StandardVideoController(Context context) {
        super(context);
        thumb = new ImageView(context);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mediaPlayer comes from BaseVideoController; while it is null, taps do nothing.
                if (mediaPlayer == null) {
                    return;
                }
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                } else {
                    mediaPlayer.start();
                }
            }
        });
    }

    public ImageView getThumb() {
        return thumb;
    }

    @Override
    public void setPlayState(int playState) {
        // The cover is hidden only in the playing and paused states; every other state shows it
        // again.
        boolean showing = playState == IjkVideoView.STATE_PLAYING || playState == IjkVideoView.STATE_PAUSED;
        thumb.setVisibility(showing ? GONE : VISIBLE);
    }
}
