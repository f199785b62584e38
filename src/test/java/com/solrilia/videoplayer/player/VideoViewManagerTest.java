/*
 * Checks VideoViewManager's process-wide instance with an IjkVideoView whose releases are counted
 * and whose back press is always handled. The manager forwards a back press only while it holds a
 * player, and releasing twice releases the player once.
 */
package com.solrilia.videoplayer.player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * VideoViewManager holds the current player, releases it once and hands it back-press.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoViewManagerTest {

    @Test
    public void holdsReleasesAndHandsBackPressToTheCurrentPlayer() {
        // An array lets the anonymous subclass change the count.
        final int[] released = {0};
        IjkVideoView player = new IjkVideoView(RuntimeEnvironment.getApplication()) {
            @Override
            public void release() {
                released[0]++;
                super.release();
            }

            @Override
            public boolean onBackPressed() {
                return true;
            }
        };
        VideoViewManager m = VideoViewManager.instance();
        // Clears any player left in the shared instance; with none set, a back press is not
        // handled.
        m.releaseVideoPlayer();
        assertFalse(m.onBackPressed());

        m.setCurrentVideoPlayer(player);
        // instance() returns the same manager, so the player set on m is seen there.
        assertSame(player, VideoViewManager.instance().getCurrentVideoPlayer());
        assertTrue(m.onBackPressed());

        // Two releases reach the player's release only once and leave no current player, so back
        // press is unhandled again.
        m.releaseVideoPlayer();
        m.releaseVideoPlayer();
        assertEquals(1, released[0]);
        assertNull(m.getCurrentVideoPlayer());
        assertFalse(m.onBackPressed());
    }
}
