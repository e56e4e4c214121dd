/*
 * Card for one forum in a list, showing a detail body or a compact name block over a background
 * image. Clicking the expand button or the name block switches between the two with slide and
 * rotate animations; body being GONE is what decides the direction. Clicking the round face opens
 * OrgBbsNameCardActivity for the bound forum. bind fills the texts from BbsInfos and should run
 * before any face click, since that click passes bbsInfos on. setSize sizes the background and the
 * body.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.bean.BbsInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.page.bbs.OrgBbsNameCardActivity;
import com.weltalor.view.emoji.EmojiconTextView;

/**
 * 学校列表模板
 */
public class WgBbsItem extends FrameLayout implements View.OnClickListener {
	private String tag = "WgBbsItem";
	private int[] theme = AppConstants.THEME_DEFAULT;

	private Context context;

	public WgBbsItem(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	// 扩展
	WgRlo body;
	private ImageButton expandButton;
	private ImageButton closeButton;

	// 圆头像和背景图
	private ImageView faceBg, bg;
	private WgFlo faceBlock;

	// 名称区，名称和成员数等
	WgRlo nameBlock;
	private AppContext appContext;
	private TextView schoolName, member, post, type;
	private WgMarqueeBtn name;
	private EmojiconTextView nameShow;

	private BbsInfos bbsInfos;
	private LayoutInflater inflater;

	public WgBbsItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public WgBbsItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	// //////////////////////////////////////////////////////////////////////
	// 动画相关成员变量
	private Animation slipIn;
	private Animation slipOut;
	private Animation slipInSecond;
	private Animation slipOutSecond;

	private Animation rotateDel;
	private Animation rotateAdd;

	// //////////////////////////////////////////////////////////////////////
	// 列表圆头像模板结构管理
	private void initView() {
		// The cast requires the application context to be an AppContext, which bind and
		// startActivityWithExtra rely on.
		appContext = (AppContext) context.getApplicationContext();

		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.wg_bbs_item, this);

		bg = (ImageView) findViewById(R.id.item_bbs_bg);
		body = (WgRlo) findViewById(R.id.item_bbs_body);
		body.setBgColor(getResources().getColor(R.color.txt_background));
		body.setCorner(0);

		closeButton = (ImageButton) findViewById(R.id.item_bbs_is_close);

		expandButton = (ImageButton) findViewById(R.id.item_bbs_expand);
		expandButton.setOnClickListener(this);

		faceBlock = (WgFlo) findViewById(R.id.item_bbs_face_block);
		faceBlock.setCorner(0);
		faceBlock.setBgColor(0xB4ffffff);
		faceBlock.setCornerSide(0);

		faceBg = (ImageView) findViewById(R.id.item_bbs_face);
		faceBg.setOnClickListener(this);

		schoolName = (TextView) findViewById(R.id.item_bbs_school_name);
		name = (WgMarqueeBtn) findViewById(R.id.item_bbs_name);

		member = (TextView) findViewById(R.id.item_bbs_member);
		post = (TextView) findViewById(R.id.item_bbs_post);

		nameBlock = (WgRlo) findViewById(R.id.item_bbs_name_block);
		nameBlock.setBgColor(getResources().getColor(R.color.txt_background2));
		nameBlock.setCorner(0);
		nameBlock.setOnClickListener(this);

		nameShow = (EmojiconTextView) findViewById(R.id.item_bbs_name_show);
		type = (TextView) findViewById(R.id.item_bbs_type);

		slipIn = AnimationUtils.loadAnimation(context, R.anim.slip_in_from_bottom);
		slipOut = AnimationUtils.loadAnimation(context, R.anim.slip_out_to_bottom);
		// When slipOut ends, BodyHideListener is handed this card, so the end of a collapse is
		// handled there.
		slipOut.setAnimationListener(new BodyHideListener(this));

		rotateDel = AnimationUtils.loadAnimation(context, R.anim.rotate_del_180);
		// Fill-after keeps the button at its rotated angle once the animation ends, so it does not
		// snap back.
		rotateDel.setFillAfter(true);
		rotateAdd = AnimationUtils.loadAnimation(context, R.anim.rotate_add_180);
		rotateAdd.setFillAfter(true);

		// Separate instances for the name block let its slide-out carry its own NameHideListener
		// without touching body's animations.
		slipInSecond = AnimationUtils.loadAnimation(context, R.anim.slip_in_from_bottom);
		slipOutSecond = AnimationUtils.loadAnimation(context, R.anim.slip_out_to_bottom);
		slipOutSecond.setAnimationListener(new NameHideListener(this));
	}

	/**
	 * Body is made visible before animating so the slide-in can be drawn. The name block is only
	 * animated out here, and what happens at the end is left to NameHideListener.
	 */
	private void expandBody() {
		body.setVisibility(View.VISIBLE);
		body.startAnimation(slipIn);
		expandButton.setImageResource(R.drawable.expand_down);
		expandButton.startAnimation(rotateDel);
		nameBlock.startAnimation(slipOutSecond);
	}

	/**
	 * This reverses expandBody: the name block is made visible and slides in, while body slides
	 * out and its end is left to BodyHideListener.
	 */
	private void collapseBody() {
		nameBlock.setVisibility(View.VISIBLE);
		nameBlock.startAnimation(slipIn);
		body.startAnimation(slipOut);
		expandButton.setImageResource(R.drawable.expand_up);
		expandButton.startAnimation(rotateAdd);
	}

	public void setSize(int w, int h) {
		// A single LayoutParams object is shared by bg and body, so both get exactly w by h
		// pixels.
		LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
		bg.setLayoutParams(layoutParams);
		body.setLayoutParams(layoutParams);
	}

	// /////////////////////////////////////////////////////////////////////////////
	public void bind(BbsInfos bbsInfos, int[] theme) {
		this.bbsInfos = bbsInfos;
		this.theme = theme;
		// The school line shows whatever getCommunityError returns for the current user; it does
		// not come from bbsInfos.
		schoolName.setText(appContext.getCommunityError(appContext.getCurrentUser()));
		name.setText(bbsInfos.getBbsName());

		member.setText("粉丝 (" + bbsInfos.getPeopleNum() + ")");
		post.setText("帖子 (" + bbsInfos.getCardNum() + ")");
		// The close marker is hidden only when getAuth() is 0 and shown for any other value.
		closeButton.setVisibility(bbsInfos.getAuth() == 0 ? View.GONE : View.VISIBLE);
		nameShow.setText(bbsInfos.getBbsName());
		// When the type has no name, the type line is cleared rather than showing the bare "类型："
		// label.
		if (TextUtils.isEmpty(AppConstants.getBbsTypeName(bbsInfos.getBbsType()))) {
			type.setText("");
		} else {
			type.setText("类型：" + AppConstants.getBbsTypeName(bbsInfos.getBbsType()));
		}

	}

	/**
	 * Only the key string goes into the Intent, under INTENT_KEY. The bean itself is placed in
	 * appContext.extras under that same key, so the object travels through the application context
	 * instead of the Intent.
	 */
	protected void startActivityWithExtra(Class<?> cls, String info, Object bean) {
		Intent intent = new Intent();
		intent.setClass(context, cls);
		intent.putExtra(AppConstants.INTENT_KEY, info);
		appContext.extras.put(info, bean);
		context.startActivity(intent);
	}

	public ImageView getItemBbsBg() {
		return bg;
	}

	public ImageView getItemBbsFace() {
		return faceBg;
	}

	@Override
	public void onClick(View v) {
		// Both controls toggle the same state. Body being GONE counts as collapsed, and any other
		// visibility counts as expanded.
		if (v == expandButton || v == nameBlock) {
			if (body.getVisibility() == View.GONE) {
				expandBody();
			} else {
				collapseBody();
			}
		}
		else if (v == faceBg) {
			// Uses the bbsInfos from the last bind; before any bind it is still null.
			startActivityWithExtra(OrgBbsNameCardActivity.class, AppConstants.KEY_BBS_INFOS, bbsInfos);
		}
	}

}
