/*
 * Turns WebView browser-chrome events into app UI. JavaScript alert, confirm and prompt calls
 * become DialogHelper dialogs, and their buttons are the small listener classes that confirm or
 * cancel the pending result. Progress and title changes go to the WgWebViewBase and to the
 * WgWebViewInterface callback. A page's full-screen video view is laid over the activity's decor
 * view in landscape, with the full-screen window flag set, until onHideCustomView removes it. The
 * activity passed in is used for every dialog, inflation, orientation change and window flag.
 */
package wk.frame.view.widget.WgWebKitBase;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import wk.frame.R;
import wk.frame.view.dialog.DialogHelper;

public class WgChromeClient extends WebChromeClient {
    private Activity activity = null;

    private View videoLoadingProgressView;
    private Bitmap defaultVideoPoster;

    /**
     * One shared params object that fills its parent; it is used both for the video inside the
     * container and for the container inside the decor view.
     */
    protected static final FrameLayout.LayoutParams fullscreenLayoutParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
    );
    private FrameLayout fullscreenContainer;
    private View customView;
    /**
     * Kept so that onHideCustomView can tell WebView the custom view is gone.
     */
    CustomViewCallback customViewCallback;
    private WgWebViewInterface webViewInterface;

    public WgChromeClient(Activity activity, WgWebViewInterface webViewInterface) {
        this.activity = activity;
        this.webViewInterface = webViewInterface;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        DialogHelper.showDialog(activity,
                activity.getString(R.string.Commons_JavaScriptDialog), message,
                activity.getString(android.R.string.ok), new JsAlertConfirmListener(this, result));
        // Returning true tells WebView this client shows the dialog, so the page waits until a
        // button resolves the result.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        DialogHelper.showDialog(activity,
                activity.getString(R.string.Commons_JavaScriptDialog), message,
                activity.getString(android.R.string.cancel), new JsConfirmCancelListener(this, result),
                activity.getString(android.R.string.ok), new JsConfirmOkListener(this, result));
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        LayoutInflater factory = LayoutInflater.from(activity);
        // Inflated without a parent because the view becomes the dialog's content.
        View v = factory.inflate(R.layout.javascript_prompt_dialog, null);
        ((TextView) v.findViewById(R.id.JavaScriptPromptMessage)).setText(message);
        ((EditText) v.findViewById(R.id.JavaScriptPromptInput)).setText(defaultValue);
        // The same view goes to the OK listener, which reads the input field from it, so the
        // default value the user edited becomes the prompt result.
        DialogHelper.showDialog(activity, activity.getString(R.string.Commons_JavaScriptDialog), message, v,
                activity.getString(android.R.string.cancel), new JsPromptCancelListener(this, result),
                activity.getString(android.R.string.ok), new JsPromptOkListener(this, v, result));

        return true;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // 进度
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        ((WgWebViewBase)view).setProgress(newProgress);
        // The cast assumes the client is attached to a WgWebViewBase, as setWebViewInterfaces
        // does; the stored value is what WgWebViewBase.getProgress returns.
        webViewInterface.updateProgress(newProgress);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // 视频全屏播放
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only one custom view at a time: a second request is refused by telling its callback to
        // hide at once.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // The decor view is cast to FrameLayout so the container can be stacked over the whole
        // window, content included.
        FrameLayout root = (FrameLayout) activity.getWindow().getDecorView();

        // The container paints black behind the video and consumes touches that the video does not
        // handle.
        fullscreenContainer = new FullscreenFrameLayout(activity);
        fullscreenContainer.addView(view, fullscreenLayoutParams);
        root.addView(fullscreenContainer, fullscreenLayoutParams);

        customView = view;
        // false here turns full screen on; see setFullscreenFlag.
        setFullscreenFlag(false);
        customViewCallback = callback;

    }

    @Override
    public void onHideCustomView() {
        if (customView == null) {
            return;
        }

        // Orientation is set back to portrait, whatever it was before landscape was forced.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        FrameLayout root = (FrameLayout) activity.getWindow().getDecorView();
        root.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        setFullscreenFlag(true);
        // The callback is told last, after the container is removed and the window flag is
        // cleared.
        customViewCallback.onCustomViewHidden();
    }

    /**
     * Black backdrop for full-screen video that keeps unhandled touches from reaching views
     * beneath it.
     */
    static class FullscreenFrameLayout extends FrameLayout {

        public FullscreenFrameLayout(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(@NonNull MotionEvent evt) {
            // Consuming every touch that reaches the container stops it from passing through to
            // the page underneath.
            return true;
        }

    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // The title is passed on after the default handling.
        webViewInterface.onTitleChanged(title);
    }

    private void setFullscreenFlag(boolean enabled) {
        // The meaning is inverted: enabled=true passes 0 under the FLAG_FULLSCREEN mask and clears
        // the flag, while enabled=false sets it. No other window flag changes, because the mask
        // covers only that bit.
        int on = enabled
                ? 0
                : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setFlags(on, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // Decoded once and cached; without an activity it stays null and is tried again on the
        // next call.
        if (defaultVideoPoster == null && activity != null) {
            defaultVideoPoster = BitmapFactory.decodeResource(activity.getResources(),
                    R.drawable.bg_news_img_default);
        }
        return defaultVideoPoster;
    }


    @Override
    public View getVideoLoadingProgressView() {
        // Inflated lazily on first use and reused for every later video load.
        if (videoLoadingProgressView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            videoLoadingProgressView = inflater.inflate(R.layout.dlg_process_bar, null);
        }
        return videoLoadingProgressView;
    }
}
