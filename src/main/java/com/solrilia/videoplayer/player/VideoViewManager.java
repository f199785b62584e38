/*
 * Keeps one app-wide record of the current IjkVideoView, reached through the lazily created
 * singleton from instance(); callers register a view, then release it or pass the back key to it.
 * The view is held weakly, so once it is garbage collected every method acts as if no view were
 * set.
 */
package com.solrilia.videoplayer.player;

import java.lang.ref.WeakReference;

public class VideoViewManager {

    private WeakReference<IjkVideoView> mPlayer;

    private static VideoViewManager sInstance;

    private VideoViewManager() {

    }

    public static synchronized VideoViewManager instance() {
        if (sInstance == null) {
            sInstance = new VideoViewManager();
        }
        return sInstance;
    }

    /**
     * 设置当前的VideoView
     */
    public void setCurrentVideoPlayer(IjkVideoView videoPlayer) {
        mPlayer = new WeakReference<>(videoPlayer);
    }

    /**
     * 获取当前的VideoView
     */
    public IjkVideoView getCurrentVideoPlayer() {
        if (mPlayer == null) return null;
        return mPlayer.get();
    }

    /**
     * VideoView 释放
     */
    public void releaseVideoPlayer() {
        // The reference is cleared only after a live view is released; if the view was already
        // collected, the empty reference stays and getCurrentVideoPlayer keeps returning null.
        if (mPlayer != null && mPlayer.get() != null) {
            mPlayer.get().release();
            mPlayer = null;
        }
    }

    /**
     * 物理返回键监听
     */
    public boolean onBackPressed() {
        return mPlayer != null && mPlayer.get() != null && mPlayer.get().onBackPressed();
    }

}
