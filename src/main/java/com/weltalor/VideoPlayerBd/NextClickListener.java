package com.weltalor.VideoPlayerBd;

import android.view.View;
import android.widget.Toast;

/**
 * The player holds a single video, so "next" only says there is none.
 */
class NextClickListener implements View.OnClickListener {

    final VideoViewPlayingActivity activity;

    NextClickListener(VideoViewPlayingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(activity, "没有下一个视频", Toast.LENGTH_SHORT).show();
    }
}
