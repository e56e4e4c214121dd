/*
 * Stand-in for the Baidu cyberplayer control bar (com.baidu.cyberplayer.core.BMediaController),
 * which no registry serves: previous, play/pause and next buttons, a seek bar and the time, bound
 * to a BVideoView.
 */
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Control bar of a BVideoView.
 */
public class BMediaController extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private static final long REFRESH_MS = 1000;

    private final Button prevButton;
    private final Button playButton;
    private final Button nextButton;
    private final SeekBar seekBar;
    private final TextView timeText;
    private BVideoView player;
    private boolean dragging;

    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            updateState();
            if (player != null && player.isPlaying()) {
                postDelayed(this, REFRESH_MS);
            }
        }
    };

    public BMediaController(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        prevButton = new Button(context);
        prevButton.setText("上一个");
        playButton = new Button(context);
        playButton.setText("播放");
        playButton.setOnClickListener(this);
        nextButton = new Button(context);
        nextButton.setText("下一个");
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(this);
        timeText = new TextView(context);
        addView(prevButton);
        addView(playButton);
        addView(nextButton);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(timeText);
    }

    /** Sets what the previous and next buttons do. */
    public void setPreNextListener(View.OnClickListener prev, View.OnClickListener next) {
        prevButton.setOnClickListener(prev);
        nextButton.setOnClickListener(next);
    }

    void setMediaPlayer(BVideoView view) {
        player = view;
        updateState();
    }

    /** Shows the player's position, length and whether it plays. */
    void updateState() {
        if (player == null) {
            return;
        }
        boolean playing = player.isPlaying();
        playButton.setText(playing ? "暂停" : "播放");
        int duration = player.getDuration();
        int position = player.getCurrentPosition();
        if (!dragging) {
            seekBar.setMax(Math.max(duration, 0));
            seekBar.setProgress(position);
        }
        timeText.setText(format(position) + "/" + format(duration));
        removeCallbacks(refresher);
        if (playing) {
            postDelayed(refresher, REFRESH_MS);
        }
    }

    private static String format(int ms) {
        int seconds = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onClick(View v) {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        updateState();
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser) {
            timeText.setText(format(progress) + "/" + format(bar.getMax()));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        dragging = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        dragging = false;
        if (player != null) {
            player.seekTo(bar.getProgress());
        }
        updateState();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(refresher);
    }
}
