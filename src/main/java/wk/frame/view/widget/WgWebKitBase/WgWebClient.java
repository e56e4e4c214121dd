/*
 * A WebViewClient that routes page events to a WgWebViewInterface and a PullToRefreshLayout,
 * either of which may be null. Link loads are decided by the interface's shouldOverrideUrlLoading.
 * A finished page notifies the WgWebViewBase, stops the refresh indicator and then informs the
 * interface. Authentication requests and certificate errors open DialogHelper dialogs whose button
 * listeners receive the pending handler.
 */
package wk.frame.view.widget.WgWebKitBase;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.InputType;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;

import wk.frame.R;
import wk.frame.view.dialog.DialogHelper;
import wk.frame.view.swipeRefresh.PullToRefreshLayout;

/**
 * 把链接跳转交给宿主决定，页面加载完时结束下拉刷新并通知宿主；HTTP 认证与证书错误弹框询问用户
 */
public class WgWebClient extends WebViewClient {
    private final Context context;
    private final WgWebViewInterface webViewInterface;
    private final PullToRefreshLayout refreshLayout;

    public WgWebClient(Context context, WgWebViewInterface webViewInterface, PullToRefreshLayout refreshLayout) {
        this.context = context;
        this.webViewInterface = webViewInterface;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the URL itself, which is always the result when no
        // interface is set.
        return webViewInterface != null && webViewInterface.shouldOverrideUrlLoading(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        ((WgWebViewBase) view).onPageFinished();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (webViewInterface != null) {
            webViewInterface.onPageFinished();
        }
    }

    /**
     * 已为该主机与域保存过账号时直接使用，否则弹框输入
     */
    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        String[] saved = view.getHttpAuthUsernamePassword(host, realm);
        // Saved credentials are used only when the handler reports they may be, and only when
        // exactly a username and password pair was stored; otherwise the form is shown.
        if (saved != null && saved.length == 2 && handler.useHttpAuthUsernamePassword()) {
            handler.proceed(saved[0], saved[1]);
            return;
        }
        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        EditText username = new EditText(context);
        // Fixed ids give each field a known identity inside dialogView, which the OK listener
        // receives along with the host, realm and handler.
        username.setId(R.id.username_edit);
        username.setHint("用户名");
        EditText password = new EditText(context);
        password.setId(R.id.password_edit);
        password.setHint("密码");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        form.addView(username);
        form.addView(password);
        View dialogView = form;
        // The dialog gets the host and realm as its texts and the form as its content, and its
        // buttons use the platform's localized cancel and OK labels.
        DialogHelper.showDialog(context, host, realm, dialogView,
                context.getString(android.R.string.cancel), new HttpAuthCancelListener(this, handler),
                context.getString(android.R.string.ok), new HttpAuthOkListener(this, dialogView, view, host, realm, handler));
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Every certificate error leads to the same question, whatever the error is. The listeners
        // of both buttons receive the handler.
        DialogHelper.showDialog(context, "安全证书有问题", "该网站的安全证书不受信任，是否继续访问？",
                context.getString(android.R.string.cancel), new SslCancelListener(this, handler),
                context.getString(android.R.string.ok), new SslProceedListener(this, handler));
    }
}
