/*
 * Plays one bundled sound through a shared static SoundPool, scaled by the device's current music
 * volume. getInstance must run first, because it stores the context and loads the sound, and
 * playSound reads both.
 */
package com.welretra.zaoban.uitl;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.welretra.zaoban.R;

public class SoundPlayer {

    public static SoundPlayer instance;
    static Context context;
    // SoundPool 初始化
    public static SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
    static int loadedId; // the id the pool gave the receive sound

    public static SoundPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new SoundPlayer();
        }
        SoundPlayer.context = context;
        // Each call loads the raw resource again and overwrites loadedId with the newest pool id.
        loadedId = soundPool.load(SoundPlayer.context, R.raw.receive_stone_music, 1);
        return instance;
    }

    public static void playSound(int soundID) {
        // The context must be an Activity, since it is cast to one below. As an example, a current
        // volume of 6 out of a maximum of 15 gives a ratio of 0.4 for both channels.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        ((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC); // 控制音量
        float audioMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 获取最大音量
        float audioCurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); // 获取当前播放音量
        float volumeRatio = audioCurrentVolume / audioMaxVolume;// 音量比值
        soundPool.play(loadedId, volumeRatio, volumeRatio, 0, 0, 1); // 播放当前音量 (the loaded id; callers' soundID 3 may not exist)
    }

}
