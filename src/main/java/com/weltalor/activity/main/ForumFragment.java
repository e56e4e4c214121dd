/*
 * Hosts the forum tab: it embeds a ForumListFragment of forum type 1 in its body, shows the user's
 * avatar and an unread-notice dot, and opens the shared sliding menu from its left button.
 * clearNeedsInit creates the list fragment, and later calls such as refreshPosts rely on it
 * existing. String events refresh the avatar or show the dot, and then every event is passed on to
 * the list fragment.
 */
package com.weltalor.activity.main;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weltalor.R;
import com.weltalor.activity.post.ForumListFragment;
import com.weltalor.data.cache.NoticeDao;
import com.weltalor.global.App;
import com.weltalor.global.BaseFragment;
import com.weltalor.global.Constants;

import wk.frame.app.AppEventListener;
import wk.frame.module.ui.BindView;
import wk.frame.util.UrlUtils;
import wk.frame.view.widget.WgCircle;
import wk.frame.view.widget.WgSlidingPaneLayout;

public class ForumFragment extends BaseFragment {
    private WgSlidingPaneLayout slidingPane;

    private ForumListFragment postTab;
    @BindView(id = R.id.fm_forum_dot)
    private ImageView dotView;
    @BindView(id = R.id.fm_forum_header)
    private WgCircle headerView;

    /**
     * Fades the left button with the pane's slide: an offset of 0.4 gives alpha 0.6.
     */
    public void applySlideOffset(float slideOffset) {
        this.slideOffset = slideOffset;
        leftButton.setAlpha(1f - slideOffset);
    }

    private float slideOffset;
    @BindView(click = true, id = R.id.fm_forum_left)
    private RelativeLayout leftButton;

    private AppEventListener universal;

    public void setUniversal(AppEventListener universal) {
        this.universal = universal;
    }

    public void setSlidingPane(WgSlidingPaneLayout vSlidingMenu) {
        this.slidingPane = vSlidingMenu;
        // Each attach resets the pane's sliding status to 0.
        vSlidingMenu.setSlidingStatus(0);
    }

    public void refreshPosts() {
        // postTab must already have been created by clearNeedsInit. MainActivity calls this when
        // the home tab is tapped while it is already shown.
        postTab.scrollListToTop();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fm_forum_left:
                slidingPane.openMenu();
                break;
        }
    }

    @Override
    protected void onViewBound() {
        super.onViewBound();
    }

    @Override
    protected void initPatchManager() {
        super.initPatchManager();
        // The border is set to white before the image is chosen, so both the avatar and the
        // fallback header get it.
        headerView.setBorderColor(getResources().getColor(R.color.white));
        if (!TextUtils.isEmpty(app2.updateNetworkType().getAccount())
                && app2.updateNetworkType().getIsVisitor() != 1) {
            // Only a non-empty account whose visitor flag is not 1 gets its head image, as a
            // square URL sized to the app's avatar size.
            app2.displayRoundImage(UrlUtils.buildSquareUrl(app2
                            .updateNetworkType().getHeadImg(), 0, App.getInstance().getAvatarSize()),
                    headerView);
        } else {
            headerView.setImageResource(R.drawable.group_selected_header);
        }
    }

    @Override
    protected void clearNeedsInit() {
        super.clearNeedsInit();

        // The list fragment is created and added only while stopped is false. Otherwise postTab
        // keeps its previous value, which may be null.
        if (!stopped) {
            postTab = new ForumListFragment();
            postTab.setForumType(1);
            addFragment(R.id.fm_forum_tab_body, postTab);
        }

        // The dot is visible only when the unread count is above 0.
        dotView.setVisibility(NoticeDao.getInstance(activity).countUnread() > 0 ? View.VISIBLE
                : View.GONE);
    }

    @Override
    public void onPreCreateView() {
        super.onPreCreateView();
        layoutId = R.layout.fm_forum_tab;
    }

    @Override
    public void onStringEvent(String string, Object[] events) {
        super.onStringEvent(string, events);
        if (string.equals(Constants.BROADCAST_BCR_001)) {
            initPatchManager();
        } else if (!slidingPane.isMenuOpen()
                && string.equals(Constants.BROADCAST_BCR_014)) {
            // This line runs only for BCR_014 while the menu is closed. slidingPane is read before
            // the event name, so it must be set before such events arrive.
            dotView.setVisibility(View.VISIBLE);
        }

        // Every event, whether handled above or not, is also passed to the list fragment, but only
        // while that fragment's stopped flag is set.
        if (postTab != null && postTab.stopped)
            postTab.onStringEvent(string, events);
    }

    public void hideDot() {
        if (dotView != null)
            dotView.setVisibility(View.GONE);
    }
}
