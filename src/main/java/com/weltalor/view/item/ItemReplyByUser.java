/*
 * Shows a single reply line whose text is the replier's nickname, a colon, and the content, drawn
 * in an emoji-capable text view, with the nickname also placed in its own text view. The layout
 * wg_reply_item is inflated into this LinearLayout, and its children are bound by annotations. The
 * item registers itself as its own click and long-click listener. An optional event listener can
 * be stored through setiUniversal.
 */
package com.weltalor.view.item;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.bean.UserVoInfo;
import com.weltalor.global.App;

import chat.expression.widget.EmojiconTextView;
import wk.frame.app.AppEventListener;
import wk.frame.module.ui.AnnotateUtil;
import wk.frame.module.ui.BindView;

public class ItemReplyByUser extends LinearLayout implements View.OnClickListener,
		View.OnLongClickListener {
	private App app;
	private AppEventListener universal;
	private Context context;
	@BindView(click = true, id = R.id.wg_reply_item_replyer_name)
	private TextView replierNameText;
	@BindView(click = true, id = R.id.wg_reply_item_reply_replayer_name)
	private TextView replyReplierNameText;
	@BindView(click = true, id = R.id.wg_reply_item_reply_contain)
	private EmojiconTextView replyContentText;
	@BindView(id = R.id.wg_reply_item_reply_0)
	private TextView reply0Text;
	@BindView(id = R.id.wg_reply_item_reply_1)
	private TextView reply1Text;
	private UserVoInfo userInfo;
	private String replyTag;

	public void setiUniversal(AppEventListener iUniversal) {
		universal = iUniversal;
	}

	/**
	 * Builds "nick:" plus the content. For nickname "Ann" the prefix "Ann:" has length 4, so the
	 * span covers indices 0 to 3, which is the name without the colon.
	 */
	public void bindReply(UserVoInfo userVoInfo, String content) {
		String text = userVoInfo.getNickName() + ":";
		replierNameText.setText(userVoInfo.getNickName());
		replyContentText.setText(text + content);
		// The span is built from the text already set, so its indices line up with the same
		// characters shown.
		Spannable span = new SpannableString(replyContentText.getText());
		span.setSpan(new ForegroundColorSpan(0x00), 0, text.length() - 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		replyContentText.setText(span);
	}

	private void initViews() {
		app = (App) context.getApplicationContext();
		LayoutInflater.from(context)
				.inflate(R.layout.wg_reply_item, this, true);
		AnnotateUtil.initBindWidget(this);
		// The whole item is its own click and long-click target, separate from the bound child
		// views.
		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	public ItemReplyByUser(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	public ItemReplyByUser(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();

	}

	public ItemReplyByUser(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	@Override
	public void onClick(View v) {
		if (universal != null) {
		}
	}

	@Override
	public boolean onLongClick(View arg0) {
		// Returning false leaves the long press unconsumed.
		return false;
	}

}
