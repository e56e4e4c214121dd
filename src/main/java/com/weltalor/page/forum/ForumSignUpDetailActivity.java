/*
 * Shows the details of a sign-up promotion taken from the shared data cache. onCreate pulls a
 * ForumInfos by extraKey. initViews wires the action bar and sign-up button and decides whether
 * the button is shown. bindData fills the title, time range, text and cover image from the
 * promotion info. The back item leaves the page, the more item opens a popup built in
 * initHomeWatcher, and the sign-up button passes the same ForumInfos on to ForumSignUpActivity.
 */
package com.weltalor.page.forum;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.global.AppConstants;
import com.weltalor.bean.ForumInfos;
import com.weltalor.page.ActivityBase;
import com.weltalor.utils.DateUtil;
import com.weltalor.view.popup.ActionMenuPopup;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgLlo;

public class ForumSignUpDetailActivity extends ActivityBase implements
		WgActionBar.OnActionBarListener {

	private WgActionBar actionBar;
	private WgLlo bodyLayout;
	private TextView titleView;
	private TextView timeView;
	private TextView smarkView;
	private ImageView coverView;
	private Button signUpButton;

	private ActionMenuPopup morePopup;
	private String[] menuItems = { "查看报名" };

	ForumInfos forumInfos;

	private void initViews() {
		actionBar = (WgActionBar) findViewById(R.id.action_bar_forum_sign_up_detail);
		actionBar.setTvLeft("返回");
		actionBar.setTvRight("更多");
		actionBar.setTvTitle("报名活动");
		actionBar.setOnActionBarListener(this);

		bodyLayout = (WgLlo) findViewById(R.id.forum_sign_up_detail_body);
		bodyLayout.setCorner(0);
		titleView = (TextView) findViewById(R.id.forum_sign_up_detail_title);
		timeView = (TextView) findViewById(R.id.forum_sign_up_detail_time);
		coverView = (ImageView) findViewById(R.id.forum_sign_up_detail_cover);
		smarkView = (TextView) findViewById(R.id.forum_sign_up_detail_text);
		signUpButton = (Button) findViewById(R.id.forum_sign_up_detail_btn);
		signUpButton.setOnClickListener(this);

		// A null creator name ends the page through finishSafely; colors are then not applied,
		// since loadColorScheme only runs on the other branch.
		if (forumInfos.getPromotionInfos().getCreateUserName() == null) {
			finishSafely();
		} else {
			// The sign-up button is shown only when the promotion has no SpaVo object; a non-null
			// one hides it.
			if (forumInfos.getPromotionInfos().getSpaVo() == null) {
				signUpButton.setVisibility(View.VISIBLE);
			} else {
				signUpButton.setVisibility(View.GONE);
			}
			loadColorScheme();
		}

	}

	private void bindData() {
		titleView.setText(forumInfos.getPromotionInfos().getTitle());

		// An empty or null start time hides the time row; otherwise the row reads two spaces, the
		// friendly start time, " ~ ", then the friendly end time.
		if (TextUtils.isEmpty(forumInfos.getPromotionInfos().getStartTime())) {
			timeView.setVisibility(View.GONE);
		} else {
			timeView.setVisibility(View.VISIBLE);
			timeView.setText("  "
					+ DateUtil.friendly_time(forumInfos.getPromotionInfos()
							.getStartTime())
					+ " ~ "
					+ DateUtil.friendly_time(forumInfos.getPromotionInfos()
							.getEndTime()));
		}

		smarkView.setText(forumInfos.getPromotionInfos().getSmark());

		// The cover uses the original-size URL of the first image and is shown only when the list
		// has an entry and that URL is non-empty; either failure hides the view.
		if (forumInfos.getPromotionInfos().getImgList().size() > 0
				&& !TextUtils.isEmpty(forumInfos
						.getPromotionInfos().getImgList().get(0).getUrlOrg())) {
			coverView.setVisibility(View.VISIBLE);
			imageLoader.displayImage(forumInfos
					.getPromotionInfos().getImgList().get(0).getUrlOrg(),
					coverView);
		} else {
			coverView.setVisibility(View.GONE);
		}

	}

	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		case R.id.action_bar_llo_right:
			this.morePopup.show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		// Slot 9 of the scheme styles the action bar, slot 3 the body and slot 2 the sign-up
		// button.
		actionBar.setBackgroundResource(colorScheme[9]);
		bodyLayout.setBgColor(colorScheme[3]);

		signUpButton.setBackgroundResource(colorScheme[2]);
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();
		// The popup is anchored to the action bar, is right_box_width pixels wide and lists the
		// menuItems entries; taps go to SignUpDetailMenuListener.
		this.morePopup = new ActionMenuPopup(
				this,
				this.actionBar,
				this.resources.getDimensionPixelSize(R.dimen.right_box_width),
				-2);
		this.morePopup.setOnMenuItemClickListener(new SignUpDetailMenuListener(this));
		this.morePopup.setTheme(this.colorScheme);
		this.morePopup.setItems(this.menuItems);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v == signUpButton) {
			openPageWithExtra(ForumSignUpActivity.class, AppConstants.SIGN_UP_KEY,
					forumInfos);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A restored instance is finished instead of rebuilt, so the page only runs when started
		// fresh with its data in the cache.
		if (savedInstanceState != null) {
			finishSafely();
		} else {
			logTag = "ForumSignUpDetailActivity";
			forumInfos = (ForumInfos) appContext.dataCache.get(extraKey);
			// The layout must be set before initViews looks up views, and initViews must run
			// before bindData writes into them.
			setContentView(R.layout.activity_forum_sign_up_detail);
			initViews();
			bindData();

		}

	}

}
