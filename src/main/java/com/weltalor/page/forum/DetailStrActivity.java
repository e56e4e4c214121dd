/*
 * Shows one string, taken from appContext.dataMap under extraKey, in an emoji-capable text view
 * below a title bar that has only a back button.
 */
package com.weltalor.page.forum;

import android.os.Bundle;
import android.view.View;

import com.weltalor.R;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.emoji.EmojiconTextView;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgLlo;

/**
 * Read-only page that shows one string passed in through appContext.dataMap.
 */
public class DetailStrActivity extends ActivityBase implements WgActionBar.OnActionBarListener {

    private WgActionBar actionBar;    // activity title bar

    private WgLlo body;         // page body

    /**
     * Receives the passed string once onCreate has run initViews.
     */
    private EmojiconTextView detailText;

    private String detailStr;

    /**
     * 初始化视图控件
     */
    private void initViews() {
        actionBar = (WgActionBar) findViewById(R.id.action_bar_detail_str);
        actionBar.setTvLeft("返回");
        actionBar.setTvTitle("详情");
        actionBar.setOnActionBarListener(this);
        body = (WgLlo) findViewById(R.id.detail_str_body);
        detailText = (EmojiconTextView) findViewById(R.id.detail_str);
        // Runs after the bar and body are found, since loadColorScheme colors both with theme
        // slots 9 and 3.
        loadColorScheme();
    }

    @Override
    public void OnActionBarClick(View v) {
        switch (v.getId()) {
            // The left button acts like the system back key.
            case R.id.action_bar_llo_left: // left back
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void loadColorScheme() {
        super.loadColorScheme();
        actionBar.setBackgroundResource(colorScheme[9]);
        body.setBgColor(colorScheme[3]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The text is held only in appContext.dataMap, not in saved state, so a recreated
        // instance closes itself.
        if (savedInstanceState != null) {
            finishSafely();
        } else {
            logTag = "DetailStrActivity";
            // The stored value must be a String, or this cast fails.
            detailStr = (String)appContext.dataMap.get(extraKey);
            setContentView(R.layout.activity_detail_str);
            initViews();
            // The text is set only after initViews has looked up detailText.
            detailText.setText(detailStr);
        }
    }

}
