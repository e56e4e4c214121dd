package com.weltalor.page.bbs;

import android.view.View;

/**
 * The recorded voice file is gone: the voice is dropped from the form, the record button comes
 * back and sending stops so the user can record again or post without it.
 */
class VoiceMissingTask implements Runnable {
    final OrgBbsCreatePostActivity outer;

    VoiceMissingTask(OrgBbsCreatePostActivity outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.voicePath = "";
        outer.voiceLength = 0;
        outer.voiceBar.setVisibility(View.INVISIBLE);
        outer.recordButton.setVisibility(View.VISIBLE);
        outer.uploading = false;
        outer.postSecondaryMessage();
    }
}
