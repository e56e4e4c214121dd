/*
 * WebView subclass that applies one fixed set of settings at construction and routes loadUrl:
 * javascript: and http(s) strings load normally, and any other text is shown as HTML. It keeps
 * state that the clients update: a progress value and loading flag, the last non-script string
 * loaded, and a pending history clear that onPageFinished carries out. setWebViewInterfaces
 * creates a WgWebClient and a WgChromeClient that share one WgWebViewInterface and attaches both.
 * Some WebView methods are called through Method objects looked up once into static fields shared
 * by all instances; each doOn* wrapper does nothing if its lookup failed.
 */
package wk.frame.view.widget.WgWebKitBase;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import wk.frame.util.LogUtils;
import wk.frame.view.swipeRefresh.PullToRefreshLayout;

public class WgWebViewBase extends WebView {
    private final static String TAG = "webviewbase";
    private Context context;
    private WgWebClient webViewClient;
    private WgChromeClient webChromeClient;
    /**
     * 100 means idle; WgChromeClient writes each new value and resetLoading restores 100.
     */
    private int progress = 100;
    private boolean loading = false;
    /**
     * Last non-script string passed to loadUrl, whether it was loaded as a URL or rendered as
     * HTML; null before that and after clearLoadedUrl.
     */
    private String loadedUrl;
    /**
     * Set by clearHistoryOnFinish and consumed by onPageFinished.
     */
    private boolean clearHistoryOnFinish = false;

    public WgWebViewBase(Context context) {
        super(context);
        this.context = context;
        initSettings();
        // Every constructor must call this. The doOn* wrappers do nothing until the static Method
        // fields are resolved.
        loadMethods();
    }

    /**
     * Constructor used for XML inflation; it does the same setup as the one-argument constructor.
     */
    public WgWebViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initSettings();
        loadMethods();
    }

    /**
     * 初始化设置
     */
    public void initSettings() {
        WebSettings webSettings = getSettings();
        // REQUIRED: Js is disabled by default
        webSettings.setJavaScriptEnabled(true);
        // REQUIRED: If you need to load images from the network
        webSettings.setLoadsImagesAutomatically(true);
        // RECOMMENDED: use a wide viewport.
        webSettings.setUseWideViewPort(true);
        // Overview mode stays off.
        webSettings.setLoadWithOverviewMode(false);
        // OPTIONAL: If hope to save user information like data of form
        webSettings.setSaveFormData(true);
        // OPTIONAL: Accept cookies
        CookieManager.getInstance().setAcceptCookie(true);
        // REQUIRED: Support Plug ins
        if (Build.VERSION.SDK_INT > 7) {
            // An enum's toString is its name, so valueOf("ON_DEMAND") gives back ON_DEMAND itself.
            // The SDK_INT check limits this call to API 8 and later, where setPluginState exists.
            webSettings.setPluginState(WebSettings.PluginState.valueOf(WebSettings.PluginState.ON_DEMAND.toString()));
        }
        webSettings.setSupportZoom(true);
        webSettings.setSupportMultipleWindows(true);
        setLongClickable(true);
        setScrollbarFadingEnabled(true);
        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // REQUIRED: Enable cache
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDisplayZoomControls(false);
        // The prefix goes directly before the current user agent with no separator.
        webSettings.setUserAgentString("wkxy" + webSettings.getUserAgentString());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Zoom is only enabled while more than one pointer is down
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_2_DOWN:
            case MotionEvent.ACTION_POINTER_3_DOWN:
                // getAction() is not masked, so pointer events carry the pointer index in their
                // upper bits. The _2_ and _3_ constants match indices 1 and 2; a second finger
                // going down gives 0x0105 (ACTION_POINTER_2_DOWN), and events for a fourth finger
                // fall to default. On a down event the count already includes the new pointer, so
                // a single finger turns zoom off.
                if (event.getPointerCount() > 1) {
                    getSettings().setBuiltInZoomControls(true);
                    getSettings().setSupportZoom(true);
                } else {
                    getSettings().setBuiltInZoomControls(false);
                    getSettings().setSupportZoom(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_2_UP:
            case MotionEvent.ACTION_POINTER_3_UP:
                // Any finger lifting turns zoom off, even while two or more fingers remain down.
                getSettings().setBuiltInZoomControls(false);
                getSettings().setSupportZoom(false);
                break;
            default:
                break;
        }
        // The settings change before super handles the event, so this same event already sees
        // them.
        return super.onTouchEvent(event);
    }

    @Override
    public void loadUrl(String url) {
        // Null or empty strings are ignored without any effect.
        if (!TextUtils.isEmpty(url)) {
            // JavaScript pseudo URL?
            if (url.startsWith("javascript:")) {
                // Script runs in the current page and leaves loadedUrl unchanged.
                super.loadUrl(url);
            } else {
                // Anything that is not an http(s) URL is shown as HTML content
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    super.loadUrl(url);
                } else {
                    // With a null base URL the string itself is the page markup; for example,
                    // loadUrl("<p>hi</p>") shows that paragraph, and a scheme-less address is
                    // rendered as plain text rather than fetched.
                    loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
                }
                // Recorded for both the URL and the HTML branch.
                loadedUrl = url;
            }
        }
    }


    /**
     * 记录进度
     */
    public void setProgress(int newProgress) {
        // Called from WgChromeClient.onProgressChanged; getProgress below returns this value
        // instead of WebView's own.
        this.progress = newProgress;
    }

    @Override
    public int getProgress() {
        // After resetLoading this reads 100 until the next progress event arrives.
        return progress;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // loading 带有业务逻辑
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 标记正在加载
     */
    public void startLoading() {
        // Only resetLoading clears this flag.
        this.loading = true;
    }

    /**
     * 重置
     **/
    public void resetLoading() {
        this.progress = 100;
        this.loading = false;
    }

    public boolean isLoading() {
        return loading;
    }

    public String getLoadedUrl() {
        return loadedUrl;
    }

    public void clearLoadedUrl() {
        loadedUrl = null;
    }

    /**
     * 下一页加载完时再清空历史：加载是异步的，立即清空会留下旧页
     */
    public void clearHistoryOnFinish() {
        // WebView loads asynchronously, so clearing right away would keep the old page in history;
        // onPageFinished does it later.
        clearHistoryOnFinish = true;
    }

    /**
     * 由 WgWebClient.onPageFinished 调用
     */
    public void onPageFinished() {
        // The flag is cleared first, so only the next finished page triggers a history clear.
        if (clearHistoryOnFinish) {
            clearHistoryOnFinish = false;
            clearHistory();
        }
    }

    public boolean isCurrentUrl(String url) {
        if (url != null) {
            // Case-insensitive match against the current URL; a null argument or a null current
            // URL both give false.
            return url.equalsIgnoreCase(getUrl());
        }

        return false;
    }

    /**
     * Static, so one lookup serves every instance; set to true even when lookups fail, so failures
     * are not retried.
     */
    private static boolean methodsLoaded = false;
    private static Method onPauseMethod = null;
    private static Method onResumeMethod = null;
    private static Method setFindIsUpMethod = null;
    private static Method notifyFindDialogDismissedMethod = null;

    public void doOnPause() {
        // Null means the lookup in loadMethods failed, and the call is skipped.
        if (onPauseMethod != null) {
            try {
                onPauseMethod.invoke(this);
            } catch (IllegalArgumentException e) {
                LogUtils.logError("CustomWebView", "doOnPause(): " + e.getMessage());
            } catch (IllegalAccessException e) {
                LogUtils.logError("CustomWebView", "doOnPause(): " + e.getMessage());
            } catch (InvocationTargetException e) {
                LogUtils.logError("CustomWebView", "doOnPause(): " + e.getMessage());
            }
        }
    }

    public void doOnResume() {
        if (onResumeMethod != null) {
            try {
                onResumeMethod.invoke(this);
            } catch (IllegalArgumentException e) {
                LogUtils.logError("CustomWebView", "doOnResume(): " + e.getMessage());
            } catch (IllegalAccessException e) {
                LogUtils.logError("CustomWebView", "doOnResume(): " + e.getMessage());
            } catch (InvocationTargetException e) {
                LogUtils.logError("CustomWebView", "doOnResume(): " + e.getMessage());
            }
        }
    }

    public void doSetFindIsUp(boolean value) {
        if (setFindIsUpMethod != null) {
            try {
                // The boolean is boxed into the varargs array that invoke expects.
                setFindIsUpMethod.invoke(this, value);
            } catch (IllegalArgumentException e) {
                LogUtils.logError("CustomWebView", "doSetFindIsUp(): " + e.getMessage());
            } catch (IllegalAccessException e) {
                LogUtils.logError("CustomWebView", "doSetFindIsUp(): " + e.getMessage());
            } catch (InvocationTargetException e) {
                LogUtils.logError("CustomWebView", "doSetFindIsUp(): " + e.getMessage());
            }
        }
    }

    public void doNotifyFindDialogDismissed() {
        if (notifyFindDialogDismissedMethod != null) {
            try {
                notifyFindDialogDismissedMethod.invoke(this);
            } catch (IllegalArgumentException e) {
                LogUtils.logError("CustomWebView", "doNotifyFindDialogDismissed(): " + e.getMessage());
            } catch (IllegalAccessException e) {
                LogUtils.logError("CustomWebView", "doNotifyFindDialogDismissed(): " + e.getMessage());
            } catch (InvocationTargetException e) {
                LogUtils.logError("CustomWebView", "doNotifyFindDialogDismissed(): " + e.getMessage());
            }
        }
    }

    private void loadMethods() {
        if (!methodsLoaded) {
            try {
                // getMethod finds only public methods; if either lookup in the pair fails, both
                // fields of the pair are set to null.
                onPauseMethod = WebView.class.getMethod("onPause");
                onResumeMethod = WebView.class.getMethod("onResume");
            } catch (SecurityException e) {
                LogUtils.logError("CustomWebView", "loadMethods(): " + e.getMessage());
                onPauseMethod = null;
                onResumeMethod = null;
            } catch (NoSuchMethodException e) {
                LogUtils.logError("CustomWebView", "loadMethods(): " + e.getMessage());
                onPauseMethod = null;
                onResumeMethod = null;
            }

            try {
                // Looked up in a separate try block, so a failure here does not disable onPause
                // and onResume.
                setFindIsUpMethod = WebView.class.getMethod("setFindIsUp", boolean.class);
                notifyFindDialogDismissedMethod = WebView.class.getMethod("notifyFindDialogDismissed");
            } catch (SecurityException e) {
                LogUtils.logError("CustomWebView", "loadMethods(): " + e.getMessage());
                setFindIsUpMethod = null;
                notifyFindDialogDismissedMethod = null;
            } catch (NoSuchMethodException e) {
                LogUtils.logError("CustomWebView", "loadMethods(): " + e.getMessage());
                setFindIsUpMethod = null;
                notifyFindDialogDismissedMethod = null;
            }

            methodsLoaded = true;
        }
    }

    public void setWebViewInterfaces(WgWebViewInterface webViewInterface, PullToRefreshLayout pullToRefreshLayout) {
        // Clients are created once and reused, so a later call with a different interface or
        // layout keeps the first clients and their callbacks.
        if (webViewClient == null) {
            webViewClient = new WgWebClient(context, webViewInterface, pullToRefreshLayout);
        }
        if (webChromeClient == null) {
            // The context must be an Activity, or the cast throws ClassCastException.
            webChromeClient = new WgChromeClient((Activity) context, webViewInterface);
        }
        // Both clients are attached on every call, even when they already exist.
        setWebViewClient(webViewClient);
        setWebChromeClient(webChromeClient);
    }

}
