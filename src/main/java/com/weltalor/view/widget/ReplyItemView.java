/*
 * The row builds its own views in code: a face image on the left, and a column holding a name row
 * (name, author tag, time) above the content. Call setIsDetailPage, setImageLoader and
 * setOptionsFace before binding, because bindReply reads detailPage to pick the layout and
 * showFace needs the loader. Clicks on the face, on the name and on the row all reach one onClick,
 * which tells them apart by the view passed in.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltalor.R;
import com.weltalor.bean.ReplyInfos;
import com.weltalor.bean.User;
import com.weltalor.view.emoji.EmojiParser;
import com.weltalor.view.popup.DlgOption;

/**
 * 一条评论。详情页（setIsDetailPage(true)）显示头像、名字、时间和内容；列表里只显示一行
 * “名字：内容”。点头像或名字时通知 onReplyUserClick，点其他地方通知 onReplyClick（列表里没有监听者，
 * 点内容发出 EVENT_REPLY_INPUT）；
 * 管理员（setMng(true)）或评论的作者本人长按弹出“删除回复”选项。
 */
public class ReplyItemView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

	/** Request code of the option menu shown on a long press. */
	public static final int REQUEST_REPLY_OPTION = 4101;

	private ImageView faceView;
	private TextView nameText;
	private TextView authorTag;
	private TextView timeText;
	private TextView contentText;
	/**
	 * The reply last bound. Until one is bound, clicks and long presses do nothing.
	 */
	private ReplyInfos replyInfos;
	/**
	 * When null, the row acts as a post-list row and a tap on the content goes out as an app
	 * event.
	 */
	private ReplyItemListener listener;
	private ImageLoader imageLoader;
	private DisplayImageOptions optionsFace;
	/**
	 * Without this dialog a long press is never consumed.
	 */
	private DlgOption dlgOption;
	/**
	 * Lets a long press offer deletion on any reply, not only the current user's own.
	 */
	private boolean isMng = false;
	private boolean detailPage = false;

	public ReplyItemView(Context context, boolean transparentBg) {
		super(context);
		init(transparentBg);
	}

	private void init(boolean transparentBg) {
		setOrientation(HORIZONTAL);
		// Sizes are in dp. At density 2, the 6 dp padding becomes 12 px and the 36 dp face becomes
		// 72 px.
		float density = getResources().getDisplayMetrics().density;
		int pad = (int) (6 * density);
		setPadding(pad, pad, pad, pad);
		// Only an opaque row gets the light grey fill; a transparent one shows its parent's
		// background.
		if (!transparentBg) {
			setBackgroundColor(0xFFF5F5F5);
		}
		int face = (int) (36 * density);
		faceView = new ImageView(getContext());
		faceView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Hidden until setIsDetailPage(true), since list rows show no face.
		faceView.setVisibility(GONE);
		faceView.setOnClickListener(this);
		addView(faceView, new LayoutParams(face, face));

		LinearLayout texts = new LinearLayout(getContext());
		texts.setOrientation(VERTICAL);
		texts.setPadding(pad, 0, 0, 0);
		LinearLayout nameRow = new LinearLayout(getContext());
		nameRow.setGravity(Gravity.CENTER_VERTICAL);
		nameText = new TextView(getContext());
		nameText.setTextColor(0xFF4A6EA9);
		// The name has its own click listener so onClick can tell a tap on it from a tap on the
		// row.
		nameText.setOnClickListener(this);
		authorTag = new TextView(getContext());
		authorTag.setText(" 楼主");
		authorTag.setVisibility(GONE);
		timeText = new TextView(getContext());
		timeText.setPadding(pad, 0, 0, 0);
		nameRow.addView(nameText);
		nameRow.addView(authorTag);
		nameRow.addView(timeText);
		contentText = new TextView(getContext());
		texts.addView(nameRow);
		texts.addView(contentText);
		// Zero width with weight 1 lets the text column take all the space the face leaves.
		addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		// A tap anywhere off the face and the name arrives here as a row tap.
		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	public void setMng(boolean isMng) {
		this.isMng = isMng;
	}

	public void setOnWgReplyerItemListener(ReplyItemListener listener) {
		this.listener = listener;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public void setOptionsFace(DisplayImageOptions optionsFace) {
		this.optionsFace = optionsFace;
	}

	public void setmDlgOption(DlgOption dlgOption) {
		this.dlgOption = dlgOption;
	}

	/** The detail page shows the face and the time; a list row shows one line. */
	public void setIsDetailPage(boolean detailPage) {
		// Affects only later binds; an already bound reply keeps its text until it is bound again.
		this.detailPage = detailPage;
		faceView.setVisibility(detailPage ? VISIBLE : GONE);
		timeText.setVisibility(detailPage ? VISIBLE : GONE);
	}

	public void setShowAuthor(boolean showAuthor) {
		authorTag.setVisibility(showAuthor ? VISIBLE : GONE);
	}

	/** Binds a reply of the detail page, whose adapter hands on the post's cart type. */
	public void setReplyInfos(ReplyInfos reply, int cartType) {
		bindReply(reply, cartType);
	}

	/** Binds a reply of a post list row; a reply on the secret board (cart type 5) shows its role's name. */
	public void bindReply(ReplyInfos reply, int cartType) {
		this.replyInfos = reply;
		// The nickname wins, and the account name only fills in when the nickname is empty.
		String name = reply.getNickName();
		if (TextUtils.isEmpty(name) && reply.getUserVo() != null) {
			name = reply.getUserVo().getUserName();
		}
		// On cart type 5, a nick image array of at least four entries supplies its second entry as
		// the name; for example ["a","Role","b","c"] gives "Role". A shorter array keeps the plain
		// name.
		if (cartType == 5 && reply.getNickImg() != null && reply.getNickImg().length >= 4) {
			name = reply.getNickImg()[1];
		}
		String content = EmojiParser.getInstance().parse(reply.getContent());
		// a reply to a reply names the user answered: "A回复B："
		if (reply.getReplyUserVo() != null && !TextUtils.isEmpty(reply.getReplyUserVo().getUserName())) {
			// Only applies when the answered user has a non-empty name. For example, Ann answering
			// Bob gives "Ann回复Bob", and on cart type 5 Bob's role name from the reply nick image
			// replaces Bob.
			name = name + "回复" + (cartType == 5 && reply.getReplyNickImg() != null && reply.getReplyNickImg().length >= 4
					? reply.getReplyNickImg()[1] : reply.getReplyUserVo().getUserName());
		}
		// The detail layout shows the name and the time apart. The list layout appends a
		// full-width colon and blanks the time, for example "Ann回复Bob：" followed by the content.
		if (detailPage) {
			nameText.setText(name);
			timeText.setText(reply.getCreateTime());
			contentText.setText(content);
			showFace(reply.getUserVo());
		} else {
			nameText.setText(name + "：");
			timeText.setText("");
			contentText.setText(content);
		}
	}

	private void showFace(User user) {
		// The loading picture goes in first, so a row bound again never keeps an earlier face when
		// the new user has no small face address.
		faceView.setImageResource(R.drawable.bg_loading);
		if (imageLoader != null && user != null && user.getUserFace() != null
				&& !TextUtils.isEmpty(user.getUserFace().getUrlSmall())) {
			imageLoader.displayImage(user.getUserFace().getUrlSmall(), faceView, optionsFace);
		}
	}

	@Override
	public void onClick(View v) {
		// Nothing is reported before any reply is bound.
		if (replyInfos == null) {
			return;
		}
		if (listener == null) {
			// 帖子列表里的评论：点内容时让列表页打开回复栏回复这条评论
			if (v != faceView && v != nameText) {
				((com.weltalor.global.AppContext) getContext().getApplicationContext())
						.postEvent(com.weltalor.global.AppConstants.EVENT_REPLY_INPUT, replyInfos);
			}
			// In a list row, a tap on the face or the name is swallowed.
			return;
		}
		// The face and the name report the writer; a tap on the row reports the reply.
		if (v == faceView || v == nameText) {
			listener.onReplyUserClick(replyInfos.getUserVo());
		} else {
			listener.onReplyClick(replyInfos);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// A manager skips the author check, which compares the current user's id with the reply's
		// createUserName. Returning true consumes the press, so no click follows it.
		if (dlgOption != null && replyInfos != null && (isMng || ((com.weltalor.global.AppContext) getContext()
				.getApplicationContext()).getCurrentUser().getUserId().equals(replyInfos.getCreateUserName()))) {
			// Hands over REQUEST_REPLY_OPTION, this row, the single delete entry and the reply.
			dlgOption.showOptions(REQUEST_REPLY_OPTION, this, new String[] { "删除回复" }, replyInfos);
			return true;
		}
		return false;
	}

	public interface ReplyItemListener {
		void onReplyClick(ReplyInfos reply);

		/**
		 * May receive null, because onClick passes getUserVo on without checking it.
		 */
		void onReplyUserClick(User user);
	}
}
