/*
 * Extends the chat input bar with app-specific panels: the emoji panel and the extra-functions
 * panel are each set up again by panelHelper when opened, under their own request codes. Which
 * function items the extra panel shows depends on the name of the activity currently in front,
 * read from the App runtime info.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.weltalor.R;
import com.weltalor.global.App;

import chat.expression.widget.ChatInputBar;

/**
 * 聊天页面底部栏，能够显示聊天表情面板和聊天功能面板
 */
public class WgChatInput extends ChatInputBar {

	private Context context;
	private App app;
	private int[] funcIcons = new int[] {
			R.drawable.general_icon_sendgallary_normal,
			R.drawable.general_icon_sendphoto_normal };

	/**
	 * groupFuncTitles and groupFuncIcons are parallel, title i labelling icon i, so 活动 goes with
	 * the activity icon; funcTitles and funcIcons pair up the same way.
	 */
	private String[] groupFuncTitles = new String[] { "相册", "拍照", "活动", "PK话题" };
	private String[] funcTitles = new String[] { "相册", "拍照" };
	private int[] groupFuncIcons = new int[] {
			R.drawable.general_icon_sendgallary_normal,
			R.drawable.general_icon_sendphoto_normal,
			R.drawable.general_icon_sendactivity_normal,
			R.drawable.general_icon_sendgallary_normal };

	public WgChatInput(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public WgChatInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public WgChatInput(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		init();
	}

	public WgChatInput(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.context = context;
		init();
	}

	/**
	 * Each constructor sets context before calling init, which reads it.
	 */
	private void init() {
		app = (App) this.context.getApplicationContext();
		recordButton.setTips("请按住说话", "松开发送录音");
	}

	@Override
	public void onExpressionPanelOpened() {
		super.onExpressionPanelOpened();
		panelHelper.setup(REQUEST_ATTACH_INIT, 4, 2, emojiOrder);
	}

	/**
	 * Replaces the items used in ChatActivity from the next time the panel opens; the two arrays
	 * are read side by side, so they should stay the same length.
	 */
	public void setFuncItems(int[] funcIcons, String[] funcTitles) {
		this.funcIcons = funcIcons;
		this.funcTitles = funcTitles;
	}

	@Override
	public void onMorePanelOpened() {
		super.onMorePanelOpened();
		// Any activity name other than the two checked leaves the panel as the super call set it
		// up.
		if (app.getRuntimeInfo().currentActivityName.equals("ChatActivity")) {
			panelHelper.setup(REQUEST_ATTACH_PANEL, 3, 2,
					funcIcons, funcTitles);
		} else if (app.getRuntimeInfo().currentActivityName.equals("GroupForumActivity")) {
			panelHelper.setup(REQUEST_ATTACH_PANEL, 3, 2, groupFuncIcons,
					groupFuncTitles);
		}
	}

	public static final int ACTION_0 = 0, ACTION_1 = 1, ACTION_2 = 2,
			ACTION_3 = 3;
	public static final int REQUEST_ATTACH_INIT = 1991,
			REQUEST_ATTACH_PANEL = 1992;
}
