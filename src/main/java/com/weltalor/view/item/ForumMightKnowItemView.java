/*
 * Builds the recommended-users block in code: a title line, then a horizontal scroller whose
 * single child is userRow. setForumInfos rebuilds userRow from the post's getRecommendUser list,
 * one MightKnowItemView per user in list order. Each constructor keeps the context for creating
 * those child views later.
 */
package com.weltalor.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.bean.ForumInfo;
import com.weltalor.bean.UserVoInfo;

import java.util.List;

/**
 * 论坛列表里“你也许认识的人”：标题下一排可横向滑动的推荐用户（头像、昵称、聊天）。
 */
public class ForumMightKnowItemView extends LinearLayout {

	private Context context;
	private LinearLayout userRow;
	private ForumInfo forumInfo;

	public ForumMightKnowItemView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public ForumMightKnowItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public ForumMightKnowItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		// The same new_20px padding is used on all four sides.
		int pad = getResources().getDimensionPixelSize(R.dimen.new_20px);
		setPadding(pad, pad, pad, pad);
		TextView title = new TextView(context);
		title.setTextAppearance(context, R.style.TEXT_BLACK_28PX_87A);
		title.setText("你也许认识的人");
		addView(title);
		HorizontalScrollView scroller = new HorizontalScrollView(context);
		// Scrolling still works. Only the scroll bar is hidden.
		scroller.setHorizontalScrollBarEnabled(false);
		userRow = new LinearLayout(context);
		userRow.setOrientation(HORIZONTAL);
		scroller.addView(userRow);
		addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Rebinds only for another ForumInfo; the row keeps one MightKnowItemView per user. */
	public void setForumInfos(ForumInfo forumInfo) {
		// The check is by reference. Passing the same object again leaves the row as it is, even
		// if its user list has changed since.
		if (this.forumInfo == forumInfo) {
			return;
		}
		this.forumInfo = forumInfo;
		// The row is cleared before the null check, so a post without recommendations shows an
		// empty row instead of the previous post's users.
		userRow.removeAllViews();
		List<UserVoInfo> users = forumInfo.getRecommendUser();
		if (users == null) {
			return;
		}
		for (UserVoInfo user : users) {
			MightKnowItemView item = new MightKnowItemView(context);
			item.setItem(user);
			userRow.addView(item);
		}
	}
}
