/*
 * Callbacks for music playback state: pause, preparing, prepared, and playback completion.
 */
package com.minovik.jiuzhai.tips.widget;

public interface MusicPlayStateListener {
    /**
     * 音频暂停
     */
    public void pause();
    /**
     * 播放完成回调
     */
    public void onCompletion();
    /**
     * 准备状态回调
     */
    public void onPrepare();
    /**
     * 准备结束状态回调
     */
    public void onPrepared();
}
