// Plain stand-in for DKPlayer's BaseVideoController (com.dueeeke.videoplayer.controller): the view laid over an
// IjkVideoView, which the app's StandardVideoController extends. The player hands itself over (mediaPlayer)
// and tells every change of its state through setPlayState (IjkVideoView.STATE_*).
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.IjkVideoView;

public abstract class BaseVideoController extends FrameLayout {

    protected IjkVideoView mediaPlayer;

    public BaseVideoController(Context context) {
        super(context);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaPlayer(IjkVideoView mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    /** Called with each new IjkVideoView.STATE_* value. */
    public void setPlayState(int playState) {
    }
}
