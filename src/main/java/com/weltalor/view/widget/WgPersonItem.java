/*
 * Builds in code a vertical stack: a top divider, a content row and a bottom divider. The row
 * holds a square face image, a name line and a one-line description sharing the spare width, and a
 * chat text button. setItem, setUserInfo, setForumInfo and setGroupInfo fill the same three views
 * from a user, a user with a note, a post's author and time, or a group, and each loads the face
 * through showFace. Both dividers start hidden. applyListStyle pads the whole item and removes the
 * button.
 */
package com.weltalor.view.widget;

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
import com.weltalor.bean.ForumInfo;
import com.weltalor.bean.GroupInfo;
import com.weltalor.bean.UserVoInfo;

/**
 * 一个人（或一个群）的一行：头像、名字、下面一行说明，右边一个“私聊”按钮，上下可各有一条分隔线。
 * 按钮的 id 是 R.id.item_chat_button，点击由使用者通过 getChatButton 接管。
 */
public class WgPersonItem extends LinearLayout {

	private ImageView faceView;
	private TextView nameView;
	private TextView descView;
	private TextView chatButton;
	private View topDivider;
	private View bottomDivider;

	public WgPersonItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WgPersonItem(Context context) {
		super(context);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		// Density converts the dp sizes below to pixels. For example, at density 2 the face is 80
		// px square and the text padding is 20 px.
		float density = getResources().getDisplayMetrics().density;
		topDivider = newDivider();
		addView(topDivider);

		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		int face = (int) (40 * density);
		faceView = new ImageView(getContext());
		faceView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The placeholder shows until showFace loads a face.
		faceView.setImageResource(R.drawable.bg_loading);
		row.addView(faceView, new LayoutParams(face, face));

		LinearLayout texts = new LinearLayout(getContext());
		texts.setOrientation(VERTICAL);
		texts.setPadding((int) (10 * density), 0, 0, 0);
		nameView = new TextView(getContext());
		nameView.setSingleLine(true);
		descView = new TextView(getContext());
		descView.setSingleLine(true);
		descView.setEllipsize(TextUtils.TruncateAt.END);
		texts.addView(nameView);
		texts.addView(descView);
		// Width 0 with weight 1 gives the name and description all the width the face and button
		// leave, so a long description is cut with an ellipsis instead of pushing the button out.
		row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		chatButton = new TextView(getContext());
		// The fixed id lets callers find the button by id as well as through getChatButton.
		chatButton.setId(R.id.item_chat_button);
		chatButton.setText("私聊");
		chatButton.setPadding((int) (10 * density), (int) (4 * density), (int) (10 * density), (int) (4 * density));
		row.addView(chatButton);
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		bottomDivider = newDivider();
		addView(bottomDivider);
		// Callers turn dividers on with showDividers as needed.
		showDividers(false, false);
	}

	private View newDivider() {
		View divider = new View(getContext());
		divider.setBackgroundColor(0xFFE0E0E0);
		// The divider is 1 px high whatever the screen density.
		divider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
		return divider;
	}

	/** Row padding for use inside a list; the chat button is hidden there. */
	public void applyListStyle() {
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		// GONE frees the button's width for the texts.
		chatButton.setVisibility(GONE);
	}

	public void setItem(UserVoInfo user) {
		showFace(user.getHeadImg());
		nameView.setText(user.getNickName());
		// A null or empty signature shows as an empty line.
		descView.setText(TextUtils.isEmpty(user.getSignature()) ? "" : user.getSignature());
	}

	/** The user with a time (or other note) in the second line. */
	public void setUserInfo(UserVoInfo user, String note) {
		// setItem runs first and writes the signature, which the note then replaces, so this order
		// is required.
		setItem(user);
		descView.setText(note);
	}

	/** The author of a post, with the post's time. */
	public void setForumInfo(ForumInfo forumInfo) {
		setUserInfo(forumInfo.getUser(), forumInfo.getCreateTime());
	}

	public void setGroupInfo(GroupInfo group) {
		// The group's image, name and introduction go into the same views a user uses.
		showFace(group.getGroupImage());
		nameView.setText(group.getGroupName());
		descView.setText(TextUtils.isEmpty(group.getIntroduce()) ? "" : group.getIntroduce());
	}

	private void showFace(String url) {
		// Resetting to the placeholder first keeps a reused item from showing an earlier face
		// while the new one loads, or when the URL is empty.
		faceView.setImageResource(R.drawable.bg_loading);
		// If ImageLoader has not been initialised, the placeholder stays instead of calling the
		// loader.
		if (!TextUtils.isEmpty(url) && ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().displayImage(url, faceView);
		}
	}

	public TextView getChatButton() {
		return chatButton;
	}

	public void showDividers(boolean top, boolean bottom) {
		topDivider.setVisibility(top ? VISIBLE : GONE);
		bottomDivider.setVisibility(bottom ? VISIBLE : GONE);
	}
}
