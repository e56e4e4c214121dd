/*
 * Shows one entry in an unread-message list: an avatar, a title, content with emoji, a time and an
 * unread count. Callers set showDetail first, because setNoticeInfo reads it to decide line
 * wrapping, the icon choice and whether the count appears. setNoticeInfo picks the avatar from the
 * notice's ct and t values, builds the title and content text from t, and then fills the time and
 * the count. The row handles no clicks itself.
 */
package com.weltalor.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.bean.NoticeInfo;
import com.weltalor.global.App;

import chat.expression.widget.EmojiconTextView;
import wk.frame.module.ui.AnnotateUtil;
import wk.frame.module.ui.BindView;
import wk.frame.util.TimeUtil;
import wk.frame.util.UrlUtils;
import wk.frame.view.widget.WgCircle;

/**
 * 未读消息项
 *
 */
public class NoticeListItemView extends RelativeLayout {

    /**
     * 头像
     */
    @BindView(id = R.id.item_notice_face)
    private WgCircle faceView;
    /**
     * 消息标题
     */
    @BindView(id = R.id.item_notice_title)
    private EmojiconTextView titleText;
    /**
     * 标签
     */
    @BindView(id = R.id.item_notice_tag_icon)
    private TextView tagIcon;
    /**
     * 信息描述
     */
    @BindView(id = R.id.item_notice_content)
    private EmojiconTextView contentText;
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
     * Each constructor sets this before initViews, which reads it.
     */
    private Context context;
    private App app;
    private NoticeInfo noticeInfo;
    /**
     * Stays false until setShowDetail is called. While false, rows show one line of content and
     * the unread count.
     */
    private boolean showDetail;

    public void setShowDetail(boolean showDetail) {
        this.showDetail = showDetail;
    }

    public TextView getvContent() {
        return contentText;
    }

    private void initViews() {
        app = (App) context.getApplicationContext();
        LayoutInflater.from(context).inflate(R.layout.item_notice, this);
        AnnotateUtil.initBindWidget(this);
    }

    public void setNoticeInfo(NoticeInfo noticeInfo) {
        this.noticeInfo = noticeInfo;
        // Detail mode lets the content wrap; list mode keeps it on one line.
        contentText.setSingleLine(!showDetail);
        // A ct of 100 or 200 loads the notice's own head image. A ct of 10001, or any ct in detail
        // mode, shows a bundled icon chosen by t. When neither branch sets an image, for example
        // for an unlisted t, the avatar keeps whatever it showed before.
        if (noticeInfo.getCt() == 100 || noticeInfo.getCt() == 200) {
            app.displayRoundImage(UrlUtils.buildSquareUrl(noticeInfo.getHeadImg(), 0, app.getConfig().getNinthScreenWidth()), faceView);
        } else if (noticeInfo.getCt() == 10001 || showDetail) {
            if (noticeInfo.getT() == 801) {
                faceView.setImageResource(R.drawable.message_page_new_friends);
            } else if (noticeInfo.getT() == 815) {
                faceView.setImageResource(R.drawable.message_page_new_shoping);
            } else if (noticeInfo.getT() == 806 ||
                    noticeInfo.getT() == 807 ||
                    noticeInfo.getT() == 816 ||
                    noticeInfo.getT() == 8161 ||
                    noticeInfo.getT() == 810 ||
                    noticeInfo.getT() == 818 ||
                    noticeInfo.getT() == 812 ||
                    noticeInfo.getT() == 820 ||
                    noticeInfo.getT() == 8201) {
                faceView.setImageResource(R.drawable.message_page_group);
            } else if (noticeInfo.getT() == 601) {
                faceView.setImageResource(R.drawable.message_page_icon_review);
            } else if (noticeInfo.getT() == 701) {
                faceView.setImageResource(R.drawable.message_page_icon_love);
            } else if (noticeInfo.getT() == 20000) {
                faceView.setImageResource(R.drawable.message_page_icon_notice);
            }
        }
        if (noticeInfo.getT() == 601) {
            // Type 601 needs a non-null reply info. The content then reads as the notice title,
            // then the comment marker, then the reply text.
            contentText.setEmojiText(noticeInfo.getTitle() + "评论了:" + noticeInfo.getReplyInfo().getContent(), false);
            titleText.setText("收到了评论");
        } else if (noticeInfo.getT() == 701) {
            contentText.setEmojiText(noticeInfo.getTitle() + "喜欢了你", false);
            titleText.setText("喜欢了你");
        } else if (noticeInfo.getT() == 20000) {
            // Type 20000 uses plain setText, so its content does not go through emoji handling.
            contentText.setText(noticeInfo.getContent());
            titleText.setText("系统通知");
        } else {
            contentText.setEmojiText(noticeInfo.getContent(), false);
            titleText.setText(noticeInfo.getTitle());
        }
        timeText.setText(TimeUtil.formatDate(noticeInfo.getDate()));
        if (showDetail) {
            countText.setVisibility(View.GONE);
        } else {
            // In list mode the badge hides for a count of 0 or below, and a count of 3 shows as
            // "3".
            countText.setVisibility(noticeInfo.getUnReadedCount() <= 0 ? View.GONE
                    : View.VISIBLE);
            countText.setText(noticeInfo.getUnReadedCount() + "");

        }
    }

    public NoticeListItemView(Context context, AttributeSet attrs, int defStyleAttr,
                           int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initViews();
    }

    public NoticeListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public NoticeListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public NoticeListItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }
}
