// Plain stand-in for DKPlayer's VideoViewManager (com.dueeeke.videoplayer.player): knows the one player
// (configured with addToPlayerManager) that last started; starting another, or releaseVideoPlayer, stops it.
package com.dueeeke.videoplayer.player;

public class VideoViewManager {

    private static final VideoViewManager INSTANCE = new VideoViewManager();
    private IjkVideoView current;

    public static VideoViewManager instance() {
        return INSTANCE;
    }

    void setCurrentVideoPlayer(IjkVideoView player) {
        if (current != null && current != player) {
            current.stopPlayback();
        }
        current = player;
    }

    public void releaseVideoPlayer() {
        if (current != null) {
            current.stopPlayback();
            current = null;
        }
    }
}
