// Stand-in for frameviedoview's listener (not served): told when the video's player is prepared or failed to prepare;
// the listener starts (or loops) the player itself. Not the library's code.
package com.mklimek.frameviedoview;

import android.media.MediaPlayer;

public interface FrameVideoViewListener {

    void mediaPlayerPrepared(MediaPlayer mediaPlayer);

    void mediaPlayerPrepareFailed(MediaPlayer mediaPlayer, String error);
}
