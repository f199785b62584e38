package com.bejo.player.video;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * Plays a video URL full screen: a full-screen dialog with a VideoView, its media controls and the
 * video's title. There is at most one player; starting another closes the first.
 */
public class JCVideoPlayer {

    private static Dialog fullscreenDialog = null;

    public static void startFullscreen(Context context, String url, String title) {
        releaseAllVideos();
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);

        final VideoView video = new VideoView(context);
        root.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding, padding, padding);
        root.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        MediaController controller = new MediaController(context);
        controller.setAnchorView(video);
        video.setMediaController(controller);
        video.setVideoURI(Uri.parse(url));
        // Playback starts as soon as the video is prepared.
        video.start();

        dialog.setContentView(root);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                video.stopPlayback();
                if (fullscreenDialog == dialog)
                    fullscreenDialog = null;
            }
        });
        fullscreenDialog = dialog;
        dialog.show();
    }

    /**
     * Closes the full-screen player if one is shown; returns true when it did.
     */
    public static boolean backPress() {
        if (fullscreenDialog != null && fullscreenDialog.isShowing()) {
            fullscreenDialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Stops and closes the player, if any.
     */
    public static void releaseAllVideos() {
        if (fullscreenDialog != null) {
            Dialog dialog = fullscreenDialog;
            fullscreenDialog = null;
            dialog.dismiss();
        }
    }
}
