/*
 * onViewBound fills the seven entries and shows the user. The BCR_001 and BCR_014 broadcasts
 * refresh the user header or raise the notice dot. Each click first closes the sliding pane if it
 * is open, then routes the tap: scan and settings open for anyone, and every other entry sends a
 * visitor to login or opens its own page for a logged-in user. The user is read from
 * app2.updateNetworkType() at each check and is never kept in a field.
 */
package com.weltalor.activity.main;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.activity.QrActivity;
import com.weltalor.activity.login.LoginActivity;
import com.weltalor.activity.msg.ContactsTabActivity;
import com.weltalor.activity.msg.NoticeActivity;
import com.weltalor.activity.personal.MissionActivity;
import com.weltalor.activity.personal.MyMainPageActivity;
import com.weltalor.activity.personal.PersonalMoneyActivity;
import com.weltalor.bean.UserVoInfo;
import com.weltalor.global.App;
import com.weltalor.global.BaseFragment;
import com.weltalor.global.Constants;
import com.weltalor.page.setting.SettingActivity;
import com.weltalor.view.item.ItemMenu;

import wk.frame.app.AppConstants;
import wk.frame.module.ui.BindView;
import wk.frame.util.UrlUtils;
import wk.frame.view.widget.WgCircle;
import wk.frame.view.widget.WgSlidingPaneLayout;

/**
 * 侧滑菜单: the current user's avatar, nickname and signature above the entries of the personal
 * pages. An entry closes the menu and opens its page; the personal ones send a visitor to login
 * instead.
 */
public class MenuFragment extends BaseFragment {
    /**
     * Set from outside by setSlidingPane; until then it stays null, and onClick skips closing the
     * menu.
     */
    private WgSlidingPaneLayout slidingPane;

    @BindView(click = true, id = R.id.fm_menu_header)
    private WgCircle headerView;
    @BindView(id = R.id.fm_menu_name)
    private TextView nameText;
    @BindView(id = R.id.fm_menu_signature)
    private TextView signatureText;
    @BindView(click = true, id = R.id.fm_menu_home)
    private ItemMenu homeItem;
    @BindView(click = true, id = R.id.fm_menu_notice)
    private ItemMenu noticeItem;
    @BindView(click = true, id = R.id.fm_menu_contacts)
    private ItemMenu contactsItem;
    @BindView(click = true, id = R.id.fm_menu_money)
    private ItemMenu moneyItem;
    @BindView(click = true, id = R.id.fm_menu_mission)
    private ItemMenu missionItem;
    @BindView(click = true, id = R.id.fm_menu_scan)
    private ItemMenu scanItem;
    @BindView(click = true, id = R.id.fm_menu_setting)
    private ItemMenu settingItem;

    public void setSlidingPane(WgSlidingPaneLayout slidingPane) {
        this.slidingPane = slidingPane;
    }

    @Override
    public void onPreCreateView() {
        super.onPreCreateView();
        layoutId = R.layout.fm_main_menu;
    }

    @Override
    protected void onViewBound() {
        super.onViewBound();
        homeItem.setMenuContent(R.drawable.homepage_icon_home_normal, "我的主页", R.drawable.btn_right_n_new);
        noticeItem.setMenuContent(R.drawable.message_page_icon_notice, "消息", R.drawable.btn_right_n_new);
        contactsItem.setMenuContent(R.drawable.message_page_new_friends, "通讯录", R.drawable.btn_right_n_new);
        moneyItem.setMenuContent(R.drawable.merchant_icon_star_c, "我的钱包", R.drawable.btn_right_n_new);
        missionItem.setMenuContent(R.drawable.homepage_icon_news_normal, "任务", R.drawable.btn_right_n_new);
        scanItem.setMenuContent(R.drawable.icon_take_picture, "扫一扫", R.drawable.btn_right_n_new);
        settingItem.setMenuContent(R.drawable.groupinfo_icon_settings_normal, "设置", R.drawable.btn_right_n_new);
        // The notice dot starts hidden. Only a BCR_014 broadcast shows it, and only a tap on the
        // notice entry hides it.
        noticeItem.setDotVisible(false);
        showUser();
    }

    /**
     * A logged-in user shows avatar, nickname and signature; a visitor or no user shows the
     * default avatar and a hint to log in.
     */
    private void showUser() {
        UserVoInfo user = app2.updateNetworkType();
        // A user counts as logged in only with a non-empty account and isVisitor not equal to 1;
        // isVisitor applies the same test in reverse.
        if (!TextUtils.isEmpty(user.getAccount()) && user.getIsVisitor() != 1) {
            // The avatar URL is built by UrlUtils.buildSquareUrl from the head image and
            // App.getAvatarSize(), and the image is shown round.
            app2.displayRoundImage(UrlUtils.buildSquareUrl(user.getHeadImg(), 0,
                    App.getInstance().getAvatarSize()), headerView);
            nameText.setText(user.getNickName());
            signatureText.setText(user.getSignature());
        } else {
            headerView.setImageResource(R.drawable.group_selected_header);
            nameText.setText("点击登录");
            signatureText.setText("");
        }
    }

    private boolean isVisitor() {
        UserVoInfo user = app2.updateNetworkType();
        return TextUtils.isEmpty(user.getAccount()) || user.getIsVisitor() == 1;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The pane closes before routing, so every entry, the login redirect included, leaves the
        // menu shut behind the new page.
        if (slidingPane != null && slidingPane.isOpen()) {
            slidingPane.closePane();
        }
        // Scan and settings are checked before the visitor test, so they open without a login.
        if (v == scanItem) {
            openActivity(QrActivity.class);
        } else if (v == settingItem) {
            openActivity(SettingActivity.class);
        } else if (isVisitor()) {
            openActivity(LoginActivity.class);
        } else if (v == headerView || v == homeItem) {
            // The header and the home entry both open the user's main page, with the current
            // UserVoInfo as the intent value.
            openActivityWithValue(MyMainPageActivity.class, AppConstants.INTENT_TAG, app2.updateNetworkType());
        } else if (v == noticeItem) {
            // Opening the notices clears the dot that BCR_014 set.
            noticeItem.setDotVisible(false);
            openActivity(NoticeActivity.class);
        } else if (v == contactsItem) {
            // Contacts open with the value 10 under INTENT_TAG; ContactsTabActivity decides what
            // it means.
            openActivityWithValue(ContactsTabActivity.class, AppConstants.INTENT_TAG, 10);
        } else if (v == moneyItem) {
            openActivity(PersonalMoneyActivity.class);
        } else if (v == missionItem) {
            openActivity(MissionActivity.class);
        }
    }

    @Override
    public void onStringEvent(String key, Object[] values) {
        super.onStringEvent(key, values);
        // BCR_001 brings new user info and BCR_014 a new notice.
        if (key.equals(Constants.BROADCAST_BCR_001)) {
            // showUser runs again, so new user info refreshes the avatar, name and signature
            // without rebuilding the view.
            showUser();
        } else if (key.equals(Constants.BROADCAST_BCR_014)) {
            noticeItem.setDotVisible(true);
        }
    }
}
