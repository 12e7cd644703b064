// Plain stand-in for PLDroidPlayer's PLVideoView (com.pili.pldroid.player.widget), not the player: nothing is
// decoded or shown. It keeps the path, options and listeners; start() with a path reports through them, on
// the main thread, what a short playback would: the first frame (MEDIA_INFO_VIDEO_RENDERING_START), then,
// unless looping, completion. A local file that does not exist is reported as an error (-2, open failed).
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;

import java.io.File;

/**
 * Stores the options and aspect ratio without using them, unlike the player. Each start() posts
 * one callback, so a restart after pause reports the first frame again; a pause before that
 * callback runs drops the completion but not the first-frame report, and a start while playing is
 * ignored.
 */
public class PLVideoView extends FrameLayout {

    private static final int ERROR_OPEN_FAILED = -2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AVOptions options;
    private int aspectRatio;
    private PLOnInfoListener infoListener;
    private PLOnCompletionListener completionListener;
    private PLOnErrorListener errorListener;
    private String path;
    private boolean looping;
    private boolean playing;

    public PLVideoView(Context context) {
        super(context);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAVOptions(AVOptions options) {
        this.options = options;
    }

    public void setDisplayAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        errorListener = listener;
    }

    public void setVideoPath(String path) {
        this.path = path;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void start() {
        if (path == null || playing) {
            return;
        }
        if (!path.contains("://") && !new File(path).exists()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (errorListener != null) {
                        errorListener.onError(ERROR_OPEN_FAILED);
                    }
                }
            });
            return;
        }
        playing = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (infoListener != null) {
                    infoListener.onInfo(PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
                if (!looping && playing) {
                    playing = false;
                    if (completionListener != null) {
                        completionListener.onCompletion();
                    }
                }
            }
        });
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stopPlayback() {
        playing = false;
        handler.removeCallbacksAndMessages(null);
    }
}
