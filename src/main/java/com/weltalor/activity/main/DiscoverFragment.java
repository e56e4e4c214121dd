/*
 * Hosts the discover tab: a swipe web view loads a fixed page with the user's parameters appended,
 * next to an avatar, an unread-notice dot and a left button that opens the shared sliding menu.
 * clearNeedsInit loads the page and sets the dot from the unread count. String events then reload
 * or refresh the page or show the dot. Every link the page tries to follow goes to H5UrlHandler or
 * the app instead of loading in place. The web view's resume and pause follow the fragment's.
 */
package com.weltalor.activity.main;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weltalor.R;
import com.weltalor.data.cache.NoticeDao;
import com.weltalor.global.App;
import com.weltalor.global.BaseFragment;
import com.weltalor.global.Constants;
import com.weltalor.logic.H5UrlHandler;

import java.util.Map;

import wk.frame.module.ui.BindView;
import wk.frame.util.UrlUtils;
import wk.frame.view.widget.WgCircle;
import wk.frame.view.widget.WgSlidingPaneLayout;
import wk.frame.view.widget.WgWebKitBase.WgSwipeWebView;
import wk.frame.view.widget.WgWebKitBase.WgWebViewInterface;

/**
 * The fragment registers itself as the web view's WgWebViewInterface in clearNeedsInit, so the
 * callbacks at the end of the class fire only after that point.
 */
public class DiscoverFragment extends BaseFragment implements WgWebViewInterface {

    @BindView(click = true, id = R.id.fm_main_discover_left)
    private RelativeLayout closeButton;
    @BindView(id = R.id.fm_main_discover_dot)
    private ImageView dotView;
    @BindView(id = R.id.fm_main_discover_face)
    private WgCircle faceView;

    protected App app3;
    @BindView(id = R.id.fm_main_discover_body)
    private WgSwipeWebView discoverWebView;
    protected String url;
    @BindView(id = R.id.fm_main_discover_body)
    private WgSwipeWebView webView;
    private WgSlidingPaneLayout slidingPane;
    private float slideOffset;

    /**
     * Fades the left button as the pane slides: an offset of 0 gives alpha 1, 0.25 gives 0.75, and
     * 1 makes the button fully transparent.
     */
    public void applySlideOffset(float slideOffset) {
        this.slideOffset = slideOffset;
        closeButton.setAlpha(1f - slideOffset);
    }

    @Override
    protected void clearNeedsInit() {
        super.clearNeedsInit();
        webView.setWgInterface(this);
        // app3 must already have been set by onInitData, because buildUserParams is called on it
        // here with a null map.
        url = "https://www.app.example/dev_sixty/invention/invention.html"
                + app3.buildUserParams((Map) null);
        log("urlStr -- " + url);
        webView.load(url);
        // The dot shows only when the notice store counts at least one unread item: a count of 0
        // hides it and a count of 3 shows it.
        dotView.setVisibility(NoticeDao.getInstance(activity).countUnread() > 0 ? View.VISIBLE
                : View.GONE);
    }

    public void setSlidingPane(WgSlidingPaneLayout vSlidingMenu) {
        this.slidingPane = vSlidingMenu;
        // Each attach resets the pane's sliding status to 0, and MainActivity attaches again on
        // every tab switch.
        vSlidingMenu.setSlidingStatus(0);
    }

    @Override
    public void onPreCreateView() {
        super.onPreCreateView();

        layoutId = R.layout.fm_main_discover;
    }

    public void hideDot() {
        if (dotView != null)
            dotView.setVisibility(View.GONE);
    }

    @Override
    public void onStringEvent(String string, Object[] events) {
        super.onStringEvent(string, events);
        // BCR_001 rebuilds the page from scratch: it clears the old content, loads the URL with
        // freshly built user parameters and then redraws the avatar.
        if (string.equals(Constants.BROADCAST_BCR_001)) {
            webView.clearWebView();
            url = "https://www.app.example/dev_sixty/invention/invention.html"
                    + app3.buildUserParams((Map) null);
            webView.load(url);
            log("urlStr -- " + url);
            initPatchManager();
        } else if (string.equals(Constants.BROADCAST_BCR_003)) {
            webView.refresh();
        } else if (!slidingPane.isMenuOpen()
                && string.equals(Constants.BROADCAST_BCR_014)) {
            // This line runs only for BCR_014 while the menu is closed. isMenuOpen is evaluated
            // before the event name, so slidingPane must be set before any event other than
            // BCR_001 or BCR_003 arrives.
            dotView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        app3 = (App) activity.getApplicationContext();
    }

    @Override
    protected void onViewBound() {
        super.onViewBound();
    }

    public void reloadWebView() {
        if (webView != null) {
            webView.refresh();
        }
    }

    @Override
    protected void initPatchManager() {
        super.initPatchManager();

        // The real avatar is loaded only for a non-empty account whose visitor flag is not 1; an
        // empty account or a visitor gets the bundled header image.
        if (!TextUtils.isEmpty(app3.updateNetworkType().getAccount())
                && app3.updateNetworkType().getIsVisitor() != 1) {
            app3.displayRoundImage(UrlUtils.buildSquareUrl(app3
                            .updateNetworkType().getHeadImg(), 0, App.getInstance().getAvatarSize()),
                    faceView);
        } else {
            faceView.setImageResource(R.drawable.group_selected_header);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == closeButton) {
            slidingPane.openMenu();
        }
    }

    @Override
    public boolean canGoBack() {
        // MainActivity asks this on the back key, and the answer comes straight from the web
        // view's own back handling.
        return webView.handleBack();
    }

    @Override
    public void onPageFinished() {
    }

    @Override
    public void onBackRequested() {

    }

    @Override
    public void updateProgress(int newProgress) {
    }

    @Override
    public void onTitleChanged(String title) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        // Returning true for every URL stops the web view from navigating by itself; links that
        // H5UrlHandler does not take are handed to app3.openUrl.
        if (!H5UrlHandler.getInstance(activity).shouldOverrideUrlLoading(url)) {
            app3.openUrl(url);
        }

        return true;
    }

    @Override
    public void onResumeHook() {
        super.onResumeHook();
        // Resume reaches the web view only once it has been bound.
        if (webView != null)
            webView.onResume();
    }

    @Override
    public void onPausing() {
        super.onPausing();
        if (webView != null)
            webView.onPause();
    }
}
