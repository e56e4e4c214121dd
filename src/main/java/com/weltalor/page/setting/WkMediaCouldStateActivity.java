/*
 * Shows the media-library user agreement in a WebView, loaded from a bundled asset page under a
 * themed action bar whose left item goes back. onCreate inflates the layout and runs initViews,
 * which assigns the views and applies the theme; initHomeWatcher then loads the page. A restored
 * instance is finished instead of rebuilt.
 */
package com.weltalor.page.setting;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.weltalor.R;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgLlo;

public class WkMediaCouldStateActivity extends ActivityBase implements View.OnClickListener, WgActionBar.ActionBarListener {
    private String tag = "MediaCouldStateActivity";
    private WgActionBar actionBar;
    private WgLlo bodyLayout;

    private WebView webView;

    private void initViews() {
        actionBar = (WgActionBar) this.findViewById(R.id.action_bar_wukong_state);
        actionBar.setTvTitle("多媒体库功能用户使用协议");
        actionBar.setTvLeft("返回");
        actionBar.setOnActionBarListener(this);

        bodyLayout = (WgLlo) findViewById(R.id.wukong_state_wgllo_body);
        bodyLayout.setCorner(0);

        webView = (WebView) findViewById(R.id.wukong_state_webview);

        loadColorScheme();
    }

    @Override
    public void OnActionBarClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_llo_left:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void loadColorScheme() {
        super.loadColorScheme();
        // The scheme is taken from the current theme index, so the bar and body follow the app
        // theme.
        colorScheme = appContext.themeColorMap.get(appContext.themeIndex);
        actionBar.setBackgroundResource(colorScheme[9]);
        bodyLayout.setBgColor(colorScheme[3]);
        // The page background matches the body color, so no gap shows before the page has loaded.
        webView.setBackgroundColor(colorScheme[3]);
    }

    @Override
    protected void initHomeWatcher() {
        super.initHomeWatcher();
        // Loaded in this hook rather than onCreate; webView must already be assigned by initViews.
        webView.loadUrl("file:///android_asset/media_state.html");
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored instance finishes here, so its views are never inflated.
        if (savedInstanceState != null) {
            finishSafely();
        } else {
            setContentView(R.layout.activity_wukong_state);


            initViews();
        }
    }
}
