/*
 * Nests a WgWebViewBase inside a PullToRefreshLayout inside this frame, and forwards loading,
 * lifecycle and back-key calls to the web view. The view registers itself as the refresh listener,
 * so a pull calls refresh, which reloads the current page. The host interface given to
 * setWgInterface is handed to the web view together with the refresh layout.
 */
package wk.frame.view.widget.WgWebKitBase;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import wk.frame.R;
import wk.frame.view.swipeRefresh.PullToRefreshLayout;
import wk.frame.view.swipeRefresh.SwipeDirection;

/**
 * 可下拉刷新的网页控件：PullToRefreshLayout 里放一个 WgWebViewBase，下拉时重新加载当前页
 */
public class WgSwipeWebView extends FrameLayout implements PullToRefreshLayout.OnRefreshListener {
    private PullToRefreshLayout refreshLayout;
    private WgWebViewBase webView;

    public WgSwipeWebView(Context context) {
        super(context);
        init(context);
    }

    public WgSwipeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WgSwipeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        refreshLayout = new PullToRefreshLayout(context);
        refreshLayout.setColorSchemeResources(R.color.theme_color_orange, R.color.default_click_orange);
        refreshLayout.setOnRefreshListener(this);
        webView = new WgWebViewBase(context);
        // Both children fill their parents, so the web view covers the whole area of this frame.
        refreshLayout.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 宿主页面的回调，须在加载前设置
     */
    public void setWgInterface(WgWebViewInterface webViewInterface) {
        webView.setWebViewInterfaces(webViewInterface, refreshLayout);
    }

    public WgWebViewBase getWgWebViewBase() {
        return webView;
    }

    public void load(String url) {
        webView.loadUrl(url);
    }

    public void refresh() {
        webView.reload();
    }

    public String getTitle() {
        return webView.getTitle();
    }

    /** 是否允许下拉刷新 **/
    public void setRefresh(boolean enabled) {
        refreshLayout.setEnabled(enabled);
    }

    /**
     * 处理返回键：网页能后退时后退并返回 false，否则返回 true 交给页面处理
     */
    public boolean handleBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return false;
        }
        return true;
    }

    public void onPause() {
        webView.doOnPause();
    }

    public void onResume() {
        webView.doOnResume();
    }

    public void stopLoad() {
        webView.stopLoading();
    }

    /** 清空页面，历史在下一页加载完时清空 **/
    public void clearWebView() {
        // Loading stops before about:blank is requested, so the blank page replaces whatever was
        // loading. Per the method's note, the history is cleared only once that next page
        // finishes.
        webView.stopLoading();
        webView.loadUrl("about:blank");
        webView.clearHistoryOnFinish();
        webView.clearLoadedUrl();
    }

    public void destroy() {
        // The children leave this frame before the web view is destroyed, so a destroyed view is
        // not left in the hierarchy.
        removeAllViews();
        webView.destroy();
    }

    @Override
    public void onRefresh(SwipeDirection direction) {
        // The swipe direction is ignored; any pull reloads the page.
        refresh();
    }
}
