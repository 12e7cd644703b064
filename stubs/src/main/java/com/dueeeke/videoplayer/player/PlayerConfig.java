// Plain stand-in for DKPlayer's PlayerConfig (com.dueeeke.videoplayer.player): the settings of one player.
// Only addToPlayerManager has an effect here (see VideoViewManager); no video is decoded, cached or rotated.
package com.dueeeke.videoplayer.player;

public class PlayerConfig {

    public boolean mEnableCache;
    public boolean mAutoRotate;
    public boolean mAddToPlayerManager;

    public static class Builder {

        private final PlayerConfig config = new PlayerConfig();

        public Builder enableCache() {
            config.mEnableCache = true;
            return this;
        }

        public Builder autoRotate() {
            config.mAutoRotate = true;
            return this;
        }

        public Builder addToPlayerManager() {
            config.mAddToPlayerManager = true;
            return this;
        }

        public PlayerConfig build() {
            return config;
        }
    }
}
