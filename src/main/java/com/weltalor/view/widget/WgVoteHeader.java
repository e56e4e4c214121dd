/*
 * Header view for a vote post, filled from the promotion data inside a ForumInfos. init inflates
 * the layout and wires clicks on the face image and the detail button. setfInfos shows the first
 * image, the title, a start-to-end time range, the total number of participants summed over the
 * vote list, and the detail button only when smark is non-empty. A face click opens AlbumActivity
 * with params, and a detail click opens DetailStrActivity with smark. setImageLoader and
 * setOptions must be called before setfInfos whenever the post has an image, because the loader
 * field is used directly.
 */
package com.weltalor.view.widget;

import com.weltalor.utils.LoadImgUtils;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.album.AlbumActivity;
import com.weltalor.bean.ForumInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.page.forum.DetailStrActivity;
import com.weltalor.utils.DateUtil;
import com.weltalor.view.emoji.EmojiconTextView;

public class WgVoteHeader extends LinearLayout implements View.OnClickListener {

	private Context context;
	// 数据源
	private AppContext appContext;
	private ForumInfos forumInfos;

	// 主题色
	private int[] theme = AppConstants.DEFAULT_THEME;
	/**
	 * Sent to AlbumActivity as its extra; slot 1 is replaced with the current image list on each
	 * setfInfos call.
	 */
	private Object[] params = new Object[] { 0, null, null };

	// widget
	private FrameLayout faceBlock;
	private ImageView faceView;
	private EmojiconTextView titleView;
	private TextView timeView, voteNumView, detailButton;

	// imageLoader
	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;

	public WgVoteHeader(Context context) {
		super(context);
		this.context = context;
		this.init();
	}

	public WgVoteHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.init();
	}

	public WgVoteHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.init();
	}

	private void init() {

		// appContext
		appContext = (AppContext) context.getApplicationContext();
		// inflater
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.wg_item_vote_header, this);

		// 获取view
		faceBlock = (FrameLayout) findViewById(R.id.vote_face_block);
		faceView = (ImageView) findViewById(R.id.vote_func_face);
		faceView.setOnClickListener(this);
		titleView = (EmojiconTextView) findViewById(R.id.vote_title);
		timeView = (TextView) findViewById(R.id.vote_time);
		voteNumView = (TextView) findViewById(R.id.vote_vote_num);

		detailButton = (TextView) findViewById(R.id.vote_go_2_detail_btn);
		detailButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Compares view identity with the fields set in init.
		if (v == faceView) {
			appContext.startPageWithExtra(AlbumActivity.class,
					AppConstants.EXTRA_KEY, params);
		} else if (v == detailButton) {
			// Needs setfInfos to have run first; the button is shown only when smark is non-empty.
			appContext.startPageWithExtra(DetailStrActivity.class,
					AppConstants.EXTRA_KEY, forumInfos.getPromotionInfos().getSmark());
		}
	}

	public void setImageLoader(com.nostra13.universalimageloader.core.ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public void setOptions(com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions) {
		this.displayOptions = displayOptions;
	}

	/**
	 * Applies to the button immediately; init has already run, so detailButton is set.
	 */
	public void setTheme(int[] theme) {
		this.theme = theme;
		detailButton.setBackgroundResource(theme[2]);
	}

	public void setfInfos(ForumInfos forumInfos) {
		// A null argument is ignored and the previous contents are kept.
		if (forumInfos != null) {
			this.forumInfos = forumInfos;
			// 设置面貌
			if (forumInfos.getPromotionInfos().getImgList().size() > 0
					&& !TextUtils.isEmpty(forumInfos.getPromotionInfos()
							.getImgList().get(0).getUrlSmall())) {
				faceBlock.setVisibility(View.VISIBLE);
				imageLoader.displayImage(LoadImgUtils.getImgUrl(forumInfos.getPromotionInfos().getImgList()
						.get(0).getUrlOrg(), appContext.getBaseInfos().SQUARE_IMG_SIZE, 0),
						faceView, displayOptions, null);
			} else {
				faceBlock.setVisibility(View.GONE);
			}
			titleView.setText(forumInfos.getPromotionInfos().getTitle());
			// Both ends are required; with only a start time the row is hidden.
			if (!TextUtils.isEmpty(forumInfos.getPromotionInfos()
					.getStartTime())
					&& !TextUtils.isEmpty(forumInfos.getPromotionInfos()
							.getEndTime())) {
				timeView.setText(DateUtil.friendly_time(forumInfos
						.getPromotionInfos().getStartTime())
						+ " ~ "
						+ DateUtil.friendly_time(forumInfos.getPromotionInfos()
								.getEndTime()));
				timeView.setVisibility(View.VISIBLE);
			} else {
				timeView.setVisibility(View.GONE);
			}
			// Sums comment counts across options: counts 3, 5 and 0 give "参加人数 8 人".
			int totalVotes = 0;

			for (int i = 0; i < forumInfos.getPromotionInfos().getVoteList()
					.size(); i++) {
				totalVotes += forumInfos.getPromotionInfos().getVoteList()
						.get(i).getCmtCount();
			}
			voteNumView.setText("参加人数" + " " + totalVotes + " " + "人");
			// Refreshed on every bind, so a face click opens the album with the latest list.
			params[1] = forumInfos.getPromotionInfos().getImgList();
			// 判断有没有明细
			if (!TextUtils.isEmpty(forumInfos.getPromotionInfos().getSmark())) {
				detailButton.setVisibility(View.VISIBLE);
			} else {
				detailButton.setVisibility(View.GONE);
			}
		}
	}
}
