package com.weltalor.VideoRecord;

/**
 * Finishes the recorder once the result has been set.
 */
class FinishDelayRunnable implements Runnable {

    final RecorderActivity activity;

    FinishDelayRunnable(RecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
