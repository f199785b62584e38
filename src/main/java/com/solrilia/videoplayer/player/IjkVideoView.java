package com.solrilia.videoplayer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * A video view (a VideoView inside a frame) as VideoViewManager holds it; it has no full-screen
 * mode of its own, so back is never used by it.
 */
public class IjkVideoView extends FrameLayout {

    private VideoView videoView;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * Stops playback and frees the player.
     */
    public void release() {
        videoView.stopPlayback();
    }

    /**
     * False: the view has nothing to close on back, so the caller handles back itself.
     */
    public boolean onBackPressed() {
        return false;
    }
}
