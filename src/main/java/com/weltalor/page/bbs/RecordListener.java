package com.weltalor.page.bbs;

import android.view.View;

import com.weltalor.view.popup.DlgRecord;

/**
 * A finished recording becomes the post's voice: the voice bar shows its length in place of the
 * record button, and the draft is saved.
 */
class RecordListener implements DlgRecord.OnRecordFinishedListener {
    final OrgBbsCreatePostActivity outer;

    RecordListener(OrgBbsCreatePostActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onRecordFinished(String filePath, int duration) {
        outer.voicePath = filePath;
        outer.voiceLength = duration;
        outer.voiceBar.setVisibility(View.VISIBLE);
        outer.recordButton.setVisibility(View.GONE);
        outer.voiceLengthText.setText(duration + "s");
        outer.saveDraft();
    }
}
