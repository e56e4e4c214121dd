package com.weltalor.VideoPlayerBd;

import android.view.View;
import android.widget.Toast;

/**
 * The player holds a single video, so "previous" only says there is none.
 */
class PrevClickListener implements View.OnClickListener {

    final VideoViewPlayingActivity activity;

    PrevClickListener(VideoViewPlayingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(activity, "没有上一个视频", Toast.LENGTH_SHORT).show();
    }
}
