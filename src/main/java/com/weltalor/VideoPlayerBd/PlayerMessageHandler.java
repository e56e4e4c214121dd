package com.weltalor.VideoPlayerBd;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Shows the buffering bar on -1, hides it on -2 (end of buffering, or prepared), and shows any
 * other code as the buffered percent.
 */
class PlayerMessageHandler extends Handler {

    final VideoViewPlayingActivity activity;

    PlayerMessageHandler(VideoViewPlayingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (activity.cacheProgressLayout == null) {
            return;
        }
        switch (msg.what) {
            case -1:
                activity.cacheProgressText.setText("0%");
                activity.cacheProgressLayout.setVisibility(View.VISIBLE);
                break;
            case -2:
                activity.cacheProgressLayout.setVisibility(View.GONE);
                break;
            default:
                activity.cacheProgressText.setText(msg.what + "%");
                break;
        }
    }
}
