/*
 * Builds a chat row entirely in code: a hidden time line, a bubble holding both a text view and an
 * image view, and a hidden failure label. setMsgInfo rebinds all of these for each message. It
 * first resets which body view is visible and then picks one by type, so a reused row carries
 * nothing over. Clicks on the bubble alone reach onClick. They are forwarded only after both a
 * listener and a message have been set.
 */
package com.weltalor.view.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltalor.R;
import com.weltalor.bean.MsgInfo;
import com.weltalor.utils.DateUtil;
import com.weltalor.view.emoji.EmojiParser;

import chat.expression.widget.EmojiconTextView;

import wk.frame.app.AppEventListener;

/**
 * 聊天记录的一行：可选的时间，下面是气泡。自己发出的消息（inOrOut 为 1）靠右，收到的靠左。
 * 自己发出而没有发出去的（isOk 为 0）在气泡下标着发送失败。
 * 消息类型 0 文字，1 图片，2 语音，803 活动，804、805 话题。点气泡时以消息类型为事件号、
 * {消息} 为参数通知 AppEventListener。
 */
public class ChatItemView extends LinearLayout implements View.OnClickListener {

	private TextView timeText;
	private LinearLayout bubble;
	private EmojiconTextView bodyText;
	private ImageView bodyImage;
	private TextView failedText;
	private MsgInfo msgInfo;
	private AppEventListener universal;

	public ChatItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ChatItemView(Context context) {
		super(context);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		// Padding is 8dp on the sides and half that on top and bottom. For example, at density 2
		// that is 16px by 8px.
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad / 2, pad, pad / 2);
		timeText = new TextView(getContext());
		timeText.setGravity(Gravity.CENTER);
		timeText.setVisibility(GONE);
		addView(timeText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		bubble = new LinearLayout(getContext());
		bubble.setOrientation(VERTICAL);
		bubble.setPadding(pad, pad, pad, pad);
		bubble.setOnClickListener(this);
		bodyText = new EmojiconTextView(getContext());
		bodyImage = new ImageView(getContext());
		bodyImage.setAdjustViewBounds(true);
		// Caps picture messages at 160dp wide. adjustViewBounds keeps the aspect ratio as the
		// image shrinks.
		bodyImage.setMaxWidth((int) (160 * getResources().getDisplayMetrics().density));
		bubble.addView(bodyText);
		bubble.addView(bodyImage);
		// The bubble wraps its content, so the gravity set in setMsgInfo can place it at the left
		// or right edge of the row.
		addView(bubble, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		failedText = new TextView(getContext());
		failedText.setText("发送失败");
		failedText.setTextColor(0xFFE53935);
		failedText.setVisibility(GONE);
		LayoutParams failedParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The failure label always sits at the right, under outgoing bubbles, the only ones that
		// show it.
		failedParams.gravity = Gravity.RIGHT;
		addView(failedText, failedParams);
	}

	public void setiUniversal(AppEventListener universal) {
		this.universal = universal;
	}

	public void setShowTime(boolean showTime) {
		timeText.setVisibility(showTime ? VISIBLE : GONE);
	}

	public void setMsgInfo(MsgInfo msgInfo) {
		this.msgInfo = msgInfo;
		timeText.setText(DateUtil.getFriendTime(msgInfo.getDate()));
		boolean outgoing = msgInfo.getInOrOut() == 1;
		((LayoutParams) bubble.getLayoutParams()).gravity = outgoing ? Gravity.RIGHT : Gravity.LEFT;
		bubble.setBackgroundColor(outgoing ? 0xFFA0E75A : 0xFFFFFFFF);
		// The failure label shows only for an outgoing message whose isOk is 0. Incoming messages
		// never show it.
		failedText.setVisibility(outgoing && msgInfo.getIsOk() == 0 ? VISIBLE : GONE);
		bodyImage.setVisibility(GONE);
		bodyText.setVisibility(VISIBLE);
		switch (msgInfo.getT()) {
		case 1:
			bodyText.setVisibility(GONE);
			bodyImage.setVisibility(VISIBLE);
			// The placeholder is set first. It stays when there is no image info, the URL is
			// empty, or ImageLoader is not initialized.
			bodyImage.setImageResource(R.drawable.bg_loading);
			if (msgInfo.getChatImgInfo() != null && !TextUtils.isEmpty(msgInfo.getChatImgInfo().getImgUrl())
					&& ImageLoader.getInstance().isInited()) {
				ImageLoader.getInstance().displayImage(msgInfo.getChatImgInfo().getImgUrl(), bodyImage);
			}
			break;
		case 2:
			// Missing voice info shows 0 seconds. For example, 12 seconds reads [语音] 12".
			int seconds = msgInfo.getChatVoiceInfo() != null ? msgInfo.getChatVoiceInfo().getTime() : 0;
			bodyText.setText("[语音] " + seconds + "\"");
			break;
		case 803:
			bodyText.setText("[活动] " + (msgInfo.getActInfo() != null ? msgInfo.getActInfo().getActName() : ""));
			break;
		case 804:
		case 805:
			bodyText.setText("[话题] " + (msgInfo.getTopicInfo() != null ? msgInfo.getTopicInfo().getTopicName() : ""));
			break;
		default:
			// Type 0 and any type not listed above land here. The body is turned from server
			// tokens into display text by EmojiParser before it is shown.
			bodyText.setEmojiText(EmojiParser.getInstance().parse(msgInfo.getBody()), true);
			break;
		}
		requestLayout();
	}

	@Override
	public void onClick(View v) {
		if (universal != null && msgInfo != null) {
			// The message type doubles as the event number, so a voice message (type 2) raises
			// event 2.
			universal.onEvent(msgInfo.getT(), new Object[] { msgInfo });
		}
	}
}
