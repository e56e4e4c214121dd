/*
 * Renders one group-operation notice row and turns taps into screen launches. A constructor stores
 * the Context and calls initViews, which inflates the layout, binds the annotated fields and makes
 * the whole row its own click target. setNoticeInfo fills the avatar, title, time and content from
 * the notice and keeps the notice and its GroupPushInfo in fields. onClick reads those fields, so
 * setNoticeInfo must run before any tap. A tap on the avatar opens a chat with the person shown,
 * while a tap on the row opens a group screen picked by the notice type.
 */
package com.weltalor.view.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.activity.chat.ChatActivity;
import com.weltalor.activity.group.GroupApplyInActivity;
import com.weltalor.activity.group.GroupForumActivity;
import com.weltalor.activity.group.GroupInviteInActivity;
import com.weltalor.bean.GroupPushInfo;
import com.weltalor.bean.NoticeInfo;
import com.weltalor.bean.UserVoInfo;
import com.weltalor.global.App;

import wk.frame.app.AppConstants;
import wk.frame.module.ui.AnnotateUtil;
import wk.frame.module.ui.BindView;
import wk.frame.util.TimeUtil;
import wk.frame.util.UrlUtils;
import wk.frame.view.widget.WgCircle;

/**
 * 群操作信息项
 *
 */
public class GroupNoticeItemView extends RelativeLayout implements
        View.OnClickListener {

    /**
     * 头像
     */
    @BindView(id = R.id.item_notice_face, click = true)
    private WgCircle faceView;
    /**
     * 消息标题
     */
    @BindView(id = R.id.item_notice_title)
    private TextView titleText;
    /**
     * 标签
     */
    @BindView(id = R.id.item_notice_tag_icon)
    private TextView tagIcon;
    /**
     * 信息描述
     */
    @BindView(id = R.id.item_notice_content)
    private TextView contentText;
    /**
     * 消息发送时间
     */
    @BindView(id = R.id.item_notice_time)
    private TextView timeText;
    /**
     * 消息条数
     */
    @BindView(id = R.id.item_notice_count)
    private TextView countText;

    /**
     * Every constructor assigns this before initViews, which needs it to reach the App and the
     * inflater.
     */
    private Context context;
    private App app;
    /**
     * setNoticeInfo sets both fields and onClick reads them; they stay null until the first bind.
     */
    private NoticeInfo noticeInfo;
    private GroupPushInfo groupPushInfo;

    private void initViews() {
        app = (App) context.getApplicationContext();
        LayoutInflater.from(context).inflate(R.layout.item_notice, this);
        AnnotateUtil.initBindWidget(this);
        // Lets the description wrap over several lines instead of being held to one.
        contentText.setSingleLine(false);
        // Makes the whole row report to onClick. The avatar reaches onClick through the click flag
        // on its BindView, and onClick tells the two apart by comparing the view.
        setOnClickListener(this);
    }

    public void setNoticeInfo(NoticeInfo noticeInfo) {
        this.noticeInfo = noticeInfo;
        // The group push info must be non-null, since each line below dereferences it.
        groupPushInfo = noticeInfo.getGroupPushInfo();
        // The operating account is used when it exists and has a non-empty account; otherwise the
        // notice's own account supplies the picture and name. onClick makes the same choice, so
        // the avatar tap opens a chat with the person whose face is shown.
        if (noticeInfo.getGroupPushInfo().getOperateAccount() != null && !TextUtils.isEmpty(noticeInfo.getGroupPushInfo().getOperateAccount().getAccount())) {
            // Builds a square avatar URL from the head image, sized by the configured ninth-screen
            // width.
            app.displayRoundImage(UrlUtils.buildSquareUrl(noticeInfo.getGroupPushInfo().getOperateAccount().getHeadImg(), 0, app.getConfig().getNinthScreenWidth()), faceView);
            titleText.setText(noticeInfo.getGroupPushInfo().getOperateAccount().getNickName());
        } else {
            app.displayRoundImage(UrlUtils.buildSquareUrl(noticeInfo.getGroupPushInfo().getAccount().getHeadImg(), 0, app.getConfig().getNinthScreenWidth()), faceView);
            titleText.setText(noticeInfo.getGroupPushInfo().getAccount().getNickName());
        }

        timeText.setText(TimeUtil.formatDate(noticeInfo.getDate()));
        // Group notices never show an unread count in this row.
        countText.setVisibility(View.GONE);
        contentText.setText(noticeInfo.getContent());
    }

    public GroupNoticeItemView(Context context, AttributeSet attrs,
                               int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initViews();
    }

    public GroupNoticeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public GroupNoticeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public GroupNoticeItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    @Override
    public void onClick(View view) {
        if (view == faceView) {
            UserVoInfo userVoInfo;
            if (groupPushInfo.getOperateAccount() != null && !TextUtils.isEmpty(groupPushInfo.getOperateAccount().getAccount())) {
                userVoInfo = groupPushInfo.getOperateAccount().toUserVoInfo();
            } else {
                userVoInfo = groupPushInfo.getAccount().toUserVoInfo();
            }
            Object[] objects = {userVoInfo};
            app.launchActivityWithTag(app.getCurrentActivity(), ChatActivity.class, AppConstants.INTENT_TAG, objects);
        } else if (view == this) {
            // Types 812, 818 and 810 open the group forum for the notice's group. Type 816 opens
            // the invite screen and type 820 the apply screen, and both receive the whole notice.
            // Any other type does nothing on a row tap.
            if (noticeInfo.getT() == 812 ||
                    noticeInfo.getT() == 818 ||
                    noticeInfo.getT() == 810) {
                Object[] objects = {noticeInfo.getGroup().toGroupInfo()};
                app.launchActivityWithTag(app.getCurrentActivity(), GroupForumActivity.class, AppConstants.INTENT_TAG, objects);

            } else if (noticeInfo.getT() == 816) {
                Object[] objects = {noticeInfo};
                app.launchActivityWithTag(app.getCurrentActivity(), GroupInviteInActivity.class, AppConstants.INTENT_TAG, objects);
            } else if(noticeInfo.getT() == 820){
                Object[] objects = {noticeInfo};
                app.launchActivityWithTag(app.getCurrentActivity(), GroupApplyInActivity.class, AppConstants.INTENT_TAG, objects);
            }
        }
    }
}
