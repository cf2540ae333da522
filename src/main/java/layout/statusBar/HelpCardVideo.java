/*
 * Plays a looping video from a resource inside a help card, taking the resource id from the view's
 * XML attributes. playVideo sets the URI at once but starts playback 250 ms later from a Timer
 * thread. A Handler posts that start back to the main thread, and only then is the view shown.
 * stopVideo cancels a start that is still pending and halts playback, and it also runs when the
 * view leaves its window.
 */
package layout.statusBar;

import android.content.Context;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

import bike.smarthalo.app.R;

import java.util.Timer;
import java.util.TimerTask;

public class HelpCardVideo extends VideoView
{
    private int videoResource;
    private Timer          videoStartTimer = new Timer();
    private final Handler handler;

    public HelpCardVideo(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The view stays hidden until a delayed start makes it visible.
        setVisibility(View.GONE);

        initAttributes(context, attrs);

        handler = new Handler(context.getMainLooper());

        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp)
            {
                // Every prepared player loops, so a card's clip repeats until it is stopped.
                mp.setLooping(true);
            }
        });
    }

    private void initAttributes(Context context, AttributeSet attrs)
    {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HelpCardVideo, 0, 0);

        videoResource = typedArray.getResourceId(0, 0);

        typedArray.recycle();
    }

    public void playVideo(Context context)
    {
        if (context != null) {
            setVideoURI(Uri.parse("android.resource://" + context.getPackageName() + "/" + videoResource));

            // Each call makes a new Timer, and the field keeps the latest one so that stopVideo
            // can cancel it before the 250 ms delay ends.
            videoStartTimer = new Timer();
            videoStartTimer.schedule(new TimerTask() {
                @Override
                public void run()
                {
                    // The TimerTask runs on the Timer's own thread, so the view calls are posted
                    // to the main looper.
                    handler.post(new Runnable() {
                        public void run()
                        {
                            // The field is cleared once the start runs, so a later stopVideo skips
                            // the cancel.
                            videoStartTimer = null;

                            requestFocus();
                            setZOrderMediaOverlay(true);
                            setZOrderOnTop(true);
                            start();

                            setVisibility(View.VISIBLE);
                        }
                    });
                }
            }, 250);
        }
    }

    public void stopVideo()
    {
        if (videoStartTimer != null) {
            videoStartTimer.cancel();
        }

        if (isPlaying()) {
            stopPlayback();
        }
    }

    public void removeFocus()
    {
        setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        stopVideo();
    }
}
