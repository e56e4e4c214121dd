/*
 * Shows a suggested user's avatar and nickname, and routes taps on the avatar or the chat button.
 * setItem stores the user and fills the views, and onClick reads that user, so setItem must run
 * first. Both taps first check whether the current session is a visitor. A visitor is sent to the
 * login screen; anyone else goes to the user's main page from the avatar, or to a chat from the
 * button.
 */
package com.weltalor.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.activity.chat.ChatActivity;
import com.weltalor.activity.login.LoginActivity;
import com.weltalor.activity.personal.OtherUserMainPageActivity;
import com.weltalor.bean.UserVoInfo;
import com.weltalor.global.App;

import wk.frame.app.AppConstants;
import wk.frame.module.ui.AnnotateUtil;
import wk.frame.module.ui.BindView;

public class MightKnowItemView extends RelativeLayout implements
        View.OnClickListener {
    /**
     * 头像
     */
    @BindView(id = R.id.item_might_know_header, click = true)
    private ImageView headerImage;
    /**
     * 昵称
     */
    @BindView(id = R.id.item_might_know_text)
    private TextView nicknameText;
    /**
     * 聊天按钮
     */
    @BindView(id = R.id.item_might_know_chat_button, click = true)
    private TextView chatButton;

    private App app;
    /**
     * Each constructor sets this before initViews, which needs it for the App and the inflater.
     */
    private Context baseContext;
    private UserVoInfo user;

    public MightKnowItemView(Context context, AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        baseContext = context;
        initViews();
    }

    public MightKnowItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        baseContext = context;
        initViews();
    }

    public MightKnowItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseContext = context;
        initViews();
    }

    public MightKnowItemView(Context context) {
        super(context);
        baseContext = context;
        initViews();
    }

    private void initViews() {
        app = (App) baseContext.getApplicationContext();
        // The third argument attaches the inflated layout directly under this view.
        LayoutInflater.from(baseContext).inflate(R.layout.item_might_know,
                this, true);
        AnnotateUtil.initBindWidget(this);
    }

    public void setItem(UserVoInfo user) {
        this.user = user;
        nicknameText.setText(user.getNickName());
        app.displayImage(user.getHeadImg(), headerImage);
    }

    @Override
    public void onClick(View view) {
        // Only the avatar and the chat button carry the click flag in their BindView, and the row
        // registers no listener of its own. Any other id falls to default and does nothing.
        switch (view.getId()) {
            case R.id.item_might_know_header:
                // 跳转到个人主页
                if (app.updateNetworkType().getIsVisitor() == 1) {
                    app.launchActivity(app.getCurrentActivity(), LoginActivity.class);
                } else {
                    Object[] object = {user};
                    app.launchActivityWithTag(app.getCurrentActivity(), OtherUserMainPageActivity.class, AppConstants.INTENT_TAG, object);
                }
                break;
            case R.id.item_might_know_chat_button:
                if (app.updateNetworkType().getIsVisitor() == 1) {
                    app.launchActivity(app.getCurrentActivity(), LoginActivity.class);
                } else {
                    Object[] objects = {user};
                    app.launchActivityWithTag(app.getCurrentActivity(), ChatActivity.class, AppConstants.INTENT_TAG, objects);
                }
                break;
            default:
                break;
        }
    }
}
