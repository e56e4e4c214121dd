/*
 * Stand-in for the camera QR scanner screen (com.zxing.activity.CaptureActivity) that the app
 * bundled from outside; no registry serves it. There is no camera to scan with: the screen returns
 * no scan (RESULT_CANCELED, no "result" extra) and closes.
 */
package com.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Scanner screen that returns no scan.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
