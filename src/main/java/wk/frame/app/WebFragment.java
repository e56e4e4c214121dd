/*
 * Fragment that hosts a WgWebViewBase inside a PullToRefreshLayout. onViewBound finds both views,
 * hands the web view its interface and turns the pull gesture into a reload. loadUrl remembers the
 * URL; if the view is not bound yet, it retries a second later through the fragment's handler.
 * Pause and resume are forwarded to the web view, and a back press steps back through the page
 * history first.
 */
package wk.frame.app;

import android.os.Message;
import android.view.View;

import wk.frame.R;
import wk.frame.view.swipeRefresh.PullToRefreshLayout;
import wk.frame.view.swipeRefresh.SwipeDirection;
import wk.frame.view.widget.WgWebKitBase.WgWebViewBase;
import wk.frame.view.widget.WgWebKitBase.WgWebViewInterface;

public class WebFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener {
    public WgWebViewBase webView;
    public WgWebViewInterface webViewInterface;

    public String currentUrl;
    private boolean refreshEnabled = true;

    @Override
    public void onPreCreateView() {
        super.onPreCreateView();
        // The layout must contain the ids wk_ptr and wk_webview, which onViewBound casts to the
        // refresh layout and the web view.
        layoutId = R.layout.fm_newwebview;
    }

    public WgWebViewBase getWebView() {
        return webView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public PullToRefreshLayout refreshLayout;

    @Override
    protected void onViewBound() {
        super.onViewBound();

        refreshLayout = (PullToRefreshLayout) contentView.findViewById(R.id.wk_ptr);
        webView = (WgWebViewBase) contentView.findViewById(R.id.wk_webview);
        // The interface reaches the web view only if setWebViewInterface was called before this
        // point; if it is set later, it is stored but not passed on.
        webView.setWebViewInterfaces(webViewInterface, refreshLayout);
        refreshLayout.setColorSchemeResources(R.color.theme_color_orange, R.color.default_click_orange);
        refreshLayout.setOnRefreshListener(this);
        // Likewise, setRefreshEnabled affects the gesture only when it is called before this line
        // runs.
        refreshLayout.setEnabled(refreshEnabled);

    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    public void setWebViewInterface(WgWebViewInterface wv) {
        this.webViewInterface = wv;

    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // Loads currentUrl again; this is how the delayed retry posted by loadUrl takes effect.
        loadUrl(currentUrl);
    }

    public void loadUrl(String url) {
        currentUrl = url;
        if (webView != null) {
            webView.loadUrl(url);
        } else {
            // WebView not bound yet, retry later
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public boolean canGoBack() {
        // Returns false when the web view used up the back press by going back a page. Returns
        // true when the web view has no history, leaving the caller to handle back.
        boolean returnValue = true;
        if (webView.canGoBack()) {
            webView.goBack();
            returnValue = false;
        }
        return returnValue;
    }

    @Override
    public void onPausing() {
        if (webView != null) {
            webView.doOnPause();
        }
        super.onPausing();
    }

    @Override
    public void onResumeHook() {
        if (webView != null) {
            webView.doOnResume();
        }
        super.onResumeHook();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    public void loadJavascript(String js) {
        String str = "javascript:" + js;
        webView.loadUrl(str);
    }

    public void addJavascriptInterface(Object obj, String name) {
        webView.addJavascriptInterface(obj, name);
    }

    @Override
    public void onRefresh(SwipeDirection direction) {
        reload();
    }

}
