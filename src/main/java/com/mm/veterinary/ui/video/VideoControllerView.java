/*
 * Overlays play/pause, full-screen and seek controls on a video and drives whatever
 * MediaPlayerControl is set. show() makes the overlay visible, refreshes the button text and
 * restarts a main-thread loop that moves the seek bar about once a second while the player plays.
 * Dragging the bar stops that loop, and letting go calls show() again. The bar works on a fixed
 * 0–1000 scale mapped to the player's duration. Nothing happens until setMediaPlayer is called,
 * and the loop is removed when the view leaves the window.
 */
package com.mm.veterinary.ui.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.mm.veterinary.R;

/**
 * Playback controls shown over the bottom of a video: play/pause, a seek bar and full screen.
 */
public class VideoControllerView extends FrameLayout {
    /**
     * Seek bar scale: progress 500 means halfway through the video, whatever its length.
     */
    private static final int SEEK_MAX = 1000;
    private MediaPlayerControl mPlayer;
    private Button mPauseButton;
    private Button mFullScreenButton;
    private SeekBar mProgress;
    /**
     * Uses the main looper, so the progress loop and its view updates run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Moves the seek bar along while the video plays.
     */
    private final Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // The loop reposts itself only while the video plays. After a pause it stays stopped
            // until show() posts it again.
            if (mPlayer != null && mPlayer.isPlaying()) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public VideoControllerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.media_controller, this, true);
        mPauseButton = (Button) findViewById(R.id.mediacontroller_pause);
        mFullScreenButton = (Button) findViewById(R.id.mediacontroller_fullscreen);
        mProgress = (SeekBar) findViewById(R.id.mediacontroller_progress);
        mProgress.setMax(SEEK_MAX);
        mPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer == null) {
                    return;
                }
                if (mPlayer.isPlaying()) {
                    if (mPlayer.canPause()) {
                        mPlayer.pause();
                    }
                } else {
                    mPlayer.start();
                }
                // show() refreshes the button text and restarts the progress loop, which had ended
                // if the video was paused.
                show();
            }
        });
        mFullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null) {
                    mPlayer.toggleFullScreen();
                    show();
                }
            }
        });
        mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // updateProgress's own setProgress calls also reach this listener with fromUser
                // false and are ignored, so only drags seek.
                if (fromUser && mPlayer != null) {
                    // Example: a duration of 120000 ms and progress 250 give 120000 × 250 / 1000 =
                    // 30000 ms. The long cast keeps the product from overflowing int once the
                    // duration exceeds 2147483 ms (about 36 minutes).
                    int position = (int) ((long) mPlayer.getDuration() * progress / SEEK_MAX);
                    // The target is checked against the matching capability: backward if it lies
                    // before the current position, forward otherwise. A seek that is not allowed
                    // is skipped.
                    if (position < mPlayer.getCurrentPosition() ? mPlayer.canSeekBackward() : mPlayer.canSeekForward()) {
                        mPlayer.seekTo(position);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The loop is stopped during a drag so updateProgress does not pull the thumb back
                // under the finger.
                mHandler.removeCallbacks(mShowProgress);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                show();
            }
        });
    }

    /**
     * setAnchorView and show() return early while this is null, so it must be set first.
     */
    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
    }

    /**
     * Puts the controls at the bottom of the given view, over the video.
     */
    public void setAnchorView(ViewGroup view) {
        // A view can have only one parent, so a controller already placed elsewhere is detached
        // before being added here.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // Full width, its own height, pinned to the bottom edge.
        view.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        show();
    }

    /**
     * Shows the controls with the current state of the player.
     */
    public void show() {
        if (mPlayer == null) {
            return;
        }
        setVisibility(View.VISIBLE);
        bringToFront();
        mPauseButton.setText(mPlayer.isPlaying() ? R.string.pause : R.string.play);
        // Removing the callback before posting keeps a single loop running, however often show()
        // is called.
        mHandler.removeCallbacks(mShowProgress);
        mHandler.post(mShowProgress);
    }

    private void updateProgress() {
        if (mPlayer == null) {
            return;
        }
        int duration = mPlayer.getDuration();
        // The position is read only while playing: a paused player reports 0.
        if (duration > 0 && mPlayer.isPlaying()) {
            // Example: position 45000 of duration 90000 gives 45000 × 1000 / 90000 = 500, the
            // middle of the bar. A duration of zero or less skips this step, so the division never
            // runs with a zero divisor.
            mProgress.setProgress((int) ((long) mPlayer.getCurrentPosition() * SEEK_MAX / duration));
        }
        // The buffer percentage from 0 to 100 is scaled to the bar: 40 percent gives 400.
        mProgress.setSecondaryProgress(mPlayer.getBufferPercentage() * SEEK_MAX / 100);
        mPauseButton.setText(mPlayer.isPlaying() ? R.string.pause : R.string.play);
        mFullScreenButton.setText(mPlayer.isFullScreen() ? R.string.exit_full_screen : R.string.full_screen);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the reposting loop so it does not keep running for a view that is off screen.
        mHandler.removeCallbacks(mShowProgress);
        super.onDetachedFromWindow();
    }

    /**
     * What the controls drive: the screen that owns the player.
     */
    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        boolean isFullScreen();

        void toggleFullScreen();
    }
}
