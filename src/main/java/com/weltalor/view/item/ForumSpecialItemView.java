/*
 * Builds an activity post cell in code. The rows are stacked in this order: author (WgPersonItem),
 * activity image, name, time, address, sign-up count, and an empty frame that holds the action
 * card once addCard runs. setForumInfos fills the rows from the post's ActInfo and binds the
 * author and card. The listener is kept in a field, so it reaches a card whether it is set before
 * or after addCard. A click on the cell opens ActDetailActivity only when the post has activity
 * data.
 */
package com.weltalor.view.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.activity.post.ActDetailActivity;
import com.weltalor.bean.ActInfo;
import com.weltalor.bean.ForumInfo;
import com.weltalor.global.App;
import com.weltalor.view.widget.ChatPanelHelper;
import com.weltalor.view.widget.WgPersonItem;

import wk.frame.app.AppConstants;
import wk.frame.app.AppEventListener;

/**
 * 论坛单元格（活动）：发起人，活动图片、名称、时间、地点和报名人数，下面是操作卡片。点击打开活动详情。
 */
public class ForumSpecialItemView extends LinearLayout implements View.OnClickListener {

	private Context context;
	/**
	 * Loads the activity image and starts the detail screen. The cast in init requires the
	 * application object to be an App.
	 */
	private App app;
	private ForumInfo forumInfo;
	private WgPersonItem account;
	private ImageView actImage;
	private TextView nameText;
	private TextView timeText;
	private TextView addressText;
	private TextView joinText;
	/**
	 * Empty until addCard puts the card in it.
	 */
	private FrameLayout operatBlock;
	private ChatPanelHelper card;
	private AppEventListener universal;

	public ForumSpecialItemView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public ForumSpecialItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public ForumSpecialItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {
		app = (App) context.getApplicationContext();
		setOrientation(VERTICAL);
		int pad = getResources().getDimensionPixelSize(R.dimen.new_20px);
		setPadding(pad, pad, pad, pad);
		account = new WgPersonItem(context);
		addView(account, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		actImage = new ImageView(context);
		actImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		actImage.setAdjustViewBounds(true);
		addView(actImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Each addText call appends a full-width TextView, so the order of these calls sets the
		// order on screen.
		nameText = addText(R.style.TEXT_BLACK_30PX_87A);
		timeText = addText(R.style.TEXT_BLACK_24PX_54A);
		addressText = addText(R.style.TEXT_BLACK_24PX_54A);
		joinText = addText(R.style.TEXT_ORANGE_30PX_100A);
		operatBlock = new FrameLayout(context);
		addView(operatBlock, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setOnClickListener(this);
	}

	private TextView addText(int style) {
		TextView text = new TextView(context);
		text.setTextAppearance(context, style);
		addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return text;
	}

	/**
	 * Also forwarded again in setForumInfos, which covers a card added after this call.
	 */
	public void setiUniversal(AppEventListener iUniversal) {
		this.universal = iUniversal;
		if (card != null) {
			card.setiUniversal(iUniversal);
		}
	}

	/**
	 * Each call adds another ChatPanelHelper, and card keeps only the latest one.
	 */
	public void addCard() {
		card = new ChatPanelHelper(context);
		operatBlock.addView(card);
	}

	/**
	 * Rebinds for another ForumInfo, or for the same one whose refresh flag is 1 (then cleared).
	 * A post without activity data shows only its author and card.
	 */
	public void setForumInfos(ForumInfo forumInfo) {
		// Skips only when the same object is passed and its refresh flag is not 1. Any other
		// object always rebinds.
		if (this.forumInfo == forumInfo && forumInfo.getIsNeedRefresh() != 1) {
			return;
		}
		// Clearing the flag makes the next bind with this same object a no-op, unless the flag is
		// set to 1 again.
		forumInfo.setIsNeedRefresh(0);
		this.forumInfo = forumInfo;
		account.setForumInfo(forumInfo);
		ActInfo act = forumInfo.getAct();
		if (act != null) {
			nameText.setVisibility(VISIBLE);
			timeText.setVisibility(VISIBLE);
			addressText.setVisibility(VISIBLE);
			joinText.setVisibility(VISIBLE);
			nameText.setText(act.getActName());
			timeText.setText("时间：" + act.getBeginTime() + " - " + act.getEndTime());
			addressText.setText("地点：" + act.getActAddress());
			// For example, a count of 12 reads "12人已报名".
			joinText.setText(act.getUserNum() + "人已报名");
			// The field holds comma-separated URLs and only the first is shown. For example,
			// "a.jpg,b.jpg" shows a.jpg.
			String images = act.getActImgUrls();
			if (TextUtils.isEmpty(images)) {
				actImage.setVisibility(GONE);
			} else {
				actImage.setVisibility(VISIBLE);
				app.displayImage(images.split(",")[0], actImage);
			}
		} else {
			// Every activity row is cleared and hidden so a reused cell shows nothing from the
			// previous post.
			actImage.setImageDrawable(null);
			actImage.setVisibility(GONE);
			nameText.setText("");
			timeText.setText("");
			addressText.setText("");
			joinText.setText("");
			nameText.setVisibility(GONE);
			timeText.setVisibility(GONE);
			addressText.setVisibility(GONE);
			joinText.setVisibility(GONE);
		}
		// The card is rebound only if addCard has run.
		if (card != null) {
			card.setiUniversal(universal);
			card.setForumInfo(forumInfo);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks on a post without activity data do nothing. Otherwise the detail screen is
		// started from the current activity with the post passed as the tag.
		if (forumInfo != null && forumInfo.getAct() != null) {
			app.launchActivityWithTag(app.getCurrentActivity(), ActDetailActivity.class, AppConstants.INTENT_TAG,
					new Object[] { forumInfo });
		}
	}
}
