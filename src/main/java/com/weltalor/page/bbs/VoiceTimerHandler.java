package com.weltalor.page.bbs;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread handler that paces the voice bar's animation while the recorded voice plays.
 */
class VoiceTimerHandler extends Handler {
    final OrgBbsCreatePostActivity outer;

    VoiceTimerHandler(OrgBbsCreatePostActivity outer) {
        super(Looper.getMainLooper());
        this.outer = outer;
    }
}
