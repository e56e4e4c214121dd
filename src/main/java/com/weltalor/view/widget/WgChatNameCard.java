/*
 * A name card bubble in chat. bindData copies a message's card fields into one reused User and
 * fills the face image and labels. A tap on the card opens NameCardActivity with that User. The
 * User is handed over through appContext.extras under NAME_CARD_KEY, and only the key is placed in
 * the Intent.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.bean.ImMsgInfos;
import com.weltalor.bean.User;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.page.forum.NameCardActivity;
import com.weltalor.view.emoji.EmojiconTextView;

/**
 * @ClassName: WgChatNameCard
 * @Description: 聊天名片
 */
public class WgChatNameCard extends LinearLayout implements View.OnClickListener {
	private String TAG = "WgChatNameCard";
	private LinearLayout cardContainer;
	private AppContext appContext;
	private WgFace faceView;
	private TextView wukongIdView, schoolTitleView, wukongIdTitleView, schoolView;
	private EmojiconTextView nickNameView;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	/**
	 * One instance per view, overwritten by each bindData call. onClick passes this same object,
	 * so the opened card shows the last bound message.
	 */
	private User user = new User();
	private Context context;

	public WgChatNameCard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	public WgChatNameCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public WgChatNameCard(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews() {
		appContext = (AppContext) context.getApplicationContext();
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.item_chat_name_card, this);
		cardContainer = (LinearLayout) findViewById(R.id.chat_user_card_container);
		faceView = (WgFace) findViewById(R.id.item_chat_name_card_face);
		wukongIdView = (TextView) findViewById(R.id.item_chat_name_card_wukong_id);
		nickNameView = (EmojiconTextView) findViewById(R.id.item_chat_name_card_nick_name);
		schoolView = (TextView) findViewById(R.id.item_chat_name_card_school);
		wukongIdTitleView = (TextView) findViewById(R.id.item_chat_name_card_wukong_id_title);
		schoolTitleView = (TextView) findViewById(R.id.item_chat_name_card_school_title);
		this.setOnClickListener(this);

		imageLoader = ImageLoader.getInstance();
		// The face image is cached in memory and on disk and drawn with rounded corners. The
		// corner radius comes from an integer resource.
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(context.getResources().getInteger(R.integer.round_img_0))).build();

	}

	/**
	 * When hasBg is false the container is painted white. When it is true the background is left
	 * unchanged.
	 */
	public void bindData(ImMsgInfos baseMsg, boolean hasBg) {
		user.setUserFace(baseMsg.getPass_name_card_face());
		user.setUserName(baseMsg.getPass_name_card_name());
		user.setUserId(baseMsg.getPass_name_card_id());
		user.setGender(baseMsg.getPass_name_card_gender());
		user.setCommunityDescription(baseMsg.getPass_name_card_community());

		imageLoader.displayImage(user.getUserFace().getUrlMid(), faceView.getFace_iv(), displayOptions);
		faceView.setMale(user.getGender());
		wukongIdTitleView.setText(Html.fromHtml("<font color='#000000'>ID：</font>"));
		schoolTitleView.setText(Html.fromHtml("<font color='#000000'>校园：</font>"));
		wukongIdView.setText(Html.fromHtml("<font color='#000000'>" + user.getUserId() + "</font>"));
		// user-supplied text is escaped before being parsed as HTML
		nickNameView.setText(Html.fromHtml("<font color='#000000'>" + TextUtils.htmlEncode(String.valueOf(user.getUserName())) + "</font>"));
		schoolView.setText(Html.fromHtml("<font color='#000000'>" + TextUtils.htmlEncode(String.valueOf(user.getCommunityDescription())) + "</font>"));
		if (!hasBg) {
			cardContainer.setBackgroundColor(Color.WHITE);
		}
	}

	/**
	 * The object itself stays in appContext.extras and only the key travels in the Intent, so the
	 * target can read it back from extras by that key. FLAG_ACTIVITY_NEW_TASK lets the start
	 * succeed when context is not an Activity.
	 */
	protected void startActivityWithExtra(Class<?> targetActivity, String key, Object o) {
		Intent intent = new Intent();
		intent.setClass(context, targetActivity);
		intent.putExtra(AppConstants.EXTRA_KEY, key);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appContext.extras.put(key, o);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		startActivityWithExtra(NameCardActivity.class, AppConstants.NAME_CARD_KEY, user);
	}
}
