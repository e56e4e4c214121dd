/*
 * Stand-in for the Umeng feedback SDK's agent (com.umeng.fb.FeedbackAgent), which no registry
 * serves. startFeedbackActivity opens a plain screen (FeedbackActivity) that takes the user's text
 * and keeps it on the device; sync has no server to talk to and does nothing.
 */
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

/**
 * Feedback entry point.
 */
public class FeedbackAgent {

    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    /** Opens the feedback screen. */
    public void startFeedbackActivity() {
        Intent intent = new Intent(context, FeedbackActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** There are no replies to fetch: the kept feedback stays on the device. */
    public void sync() {
    }
}
