package com.weltalor.page.bbs;

/**
 * One frame of the voice bar's animation: while the voice plays the next of the three frames is
 * shown every 300 ms; once it stops the bar rests on the last frame.
 */
class VoiceTimerTask implements Runnable {
    final OrgBbsCreatePostActivity outer;

    VoiceTimerTask(OrgBbsCreatePostActivity outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (outer.voiceIndexImg == null) {
            return;
        }
        if (outer.appContext.isVoicePlaying) {
            outer.voiceIndexImg.setImageResource(outer.voiceFrames[outer.voiceFrameIndex % outer.voiceFrames.length]);
            outer.voiceFrameIndex++;
            outer.timerHandler.postDelayed(this, 300);
        } else {
            outer.voiceIndexImg.setImageResource(outer.voiceFrames[outer.voiceFrames.length - 1]);
        }
    }
}
