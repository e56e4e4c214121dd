package com.weltalor.VideoRecord;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Confirms leaving while recording: the recording is stopped and the recorder finishes with the
 * result code and data it was asked to leave with (the data holds the video file on confirm).
 */
class ConfirmExitListener implements DialogInterface.OnClickListener {

    final RecorderActivity activity;
    final int resultCode;
    final Intent data;

    ConfirmExitListener(RecorderActivity activity, int resultCode, Intent data) {
        this.activity = activity;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (activity.recording) {
            activity.stopRecording();
        }
        activity.setResult(resultCode, data);
        activity.finish();
    }
}
