// Stand-in for frameviedoview's FrameVideoView (not served): a FrameLayout holding an android.widget.VideoView and a
// placeholder of the given colour that covers it until the video is prepared. The prepared player is handed to the
// listener, which starts it. onPause releases the player; onResume prepares the same video again. Not the library's code.
package com.mklimek.frameviedoview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class FrameVideoView extends FrameLayout {

    private final VideoView videoView;
    private final View placeholder;
    private FrameVideoViewListener listener;
    private Uri videoUri;

    public FrameVideoView(Context context) {
        this(context, null);
    }

    public FrameVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        placeholder = new View(context);
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(placeholder, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The listener is read when preparing ends, so it may be set after setup().
        videoView.setOnPreparedListener(mediaPlayer -> {
            placeholder.setVisibility(View.GONE);
            if (listener != null) {
                listener.mediaPlayerPrepared(mediaPlayer);
            }
        });
        videoView.setOnErrorListener((mediaPlayer, what, extra) -> {
            if (listener != null) {
                listener.mediaPlayerPrepareFailed(mediaPlayer, "error " + what + ", extra " + extra + " for " + videoUri);
            }
            // Handled here, so VideoView shows no dialog of its own.
            return true;
        });
    }

    public void setFrameVideoViewListener(FrameVideoViewListener listener) {
        this.listener = listener;
    }

    /** Prepares the video at the given uri, with the colour shown until it is ready. */
    public void setup(Uri videoUri, int placeholderBackgroundColor) {
        this.videoUri = videoUri;
        placeholder.setBackgroundColor(placeholderBackgroundColor);
        placeholder.setVisibility(View.VISIBLE);
        videoView.setVideoURI(videoUri);
    }

    public void onResume() {
        if (videoUri != null) {
            placeholder.setVisibility(View.VISIBLE);
            videoView.setVideoURI(videoUri);
        }
    }

    public void onPause() {
        videoView.stopPlayback();
    }
}
