/*
 * Editor row for one vote option: it inflates item_vote_input into itself and looks up the index
 * label, the cover image slot and two emoji-capable text fields. The owner reads and fills the
 * option through the getters and setItemIndex.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.global.AppContext;
import com.weltalor.view.emoji.EmojiconEditText;

public class WgItemVoteInput extends LinearLayout {

	private AppContext appContext;

	private EmojiconEditText titleView;// 标题
	private EmojiconEditText containView;// 内容
	private WgInputImg coverView;// 图片
	private TextView indexText;// 序号
	private Context context;

	public WgItemVoteInput(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public WgItemVoteInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public WgItemVoteInput(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {

		appContext = (AppContext) context.getApplicationContext();

		// Passing this as the root attaches the layout's views directly, so the findViewById calls
		// below search them. The layout must hold all four ids with matching view types, or the
		// casts fail.
		LayoutInflater.from(context).inflate(R.layout.item_vote_input, this);
		indexText = (TextView) findViewById(R.id.create_promotion_vote_index); // 序号
		coverView = (WgInputImg) findViewById(R.id.create_promotion_vote_cover);// 图片
		titleView = (EmojiconEditText) findViewById(R.id.create_promotion_vote_title);// 标题
		containView = (EmojiconEditText) findViewById(R.id.create_promotion_vote_smark);// 内容

		// The cover slot is a square of the app-wide SQUARE_IMG_SIZE pixels.
		coverView.setImageSize(
				appContext.getBaseInfos().SQUARE_IMG_SIZE,
				appContext.getBaseInfos().SQUARE_IMG_SIZE);
	}

	public EmojiconEditText getContainView() {
		return containView;
	}

	public WgInputImg getCoverView() {
		return coverView;
	}

	public EmojiconEditText getTitleView() {
		return titleView;
	}

	public void setItemIndex(String index) {
		indexText.setText(index);
	}
}
