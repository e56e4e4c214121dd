/*
 * Answers the exit dialog's negative choice without touching the recorder activity, so neither
 * stopRecording nor finish is called and no result is set.
 */
package com.weltalor.VideoRecord;

import android.content.DialogInterface;

/**
 * Closes the exit dialog; the recording goes on.
 */
class CancelExitListener implements DialogInterface.OnClickListener {

    final RecorderActivity activity;

    CancelExitListener(RecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
