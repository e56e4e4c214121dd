/*
 * Shows another user's profile. It has a personal header, a two-tab pager of posts and profile
 * details, a send-message button and a follow toggle. followState starts from a local UserDao
 * lookup, where a stored user counts as followed, and the follow-status reply can then overwrite
 * it. A tap on the toggle sends a follow or an unfollow request based on followState, and the
 * requesting flag blocks repeat taps until the reply arrives. Each successful reply updates the
 * button, followState and the local UserDao rows.
 */
package com.weltalor.activity.personal;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.activity.chat.ChatActivity;
import com.weltalor.activity.login.LoginActivity;
import com.weltalor.activity.post.ForumListFragment;
import com.weltalor.bean.UserVoInfo;
import com.weltalor.data.cache.UserDao;
import com.weltalor.global.BaseActivity;
import com.weltalor.logic.ServerApi;
import com.weltalor.view.layout.HeaderPersonal;
import com.weltalor.view.widget.WgActionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import wk.frame.app.AppConstants;
import wk.frame.app.BaseFragment;
import wk.frame.fragment.adapter.FragmentTabAdapter;
import wk.frame.module.http.HttpRequestHelper;
import wk.frame.module.ui.BindView;
import wk.frame.view.widget.WgHorizontalListView;
import wk.frame.view.widget.WgPagerSlidingTabStrip;

/**
 * @Description 他人个人主页
 */
public class OtherUserMainPageActivity extends BaseActivity{
	
	/**
	 * States 1 and 3 show the follow button and send a follow request when tapped. Every other
	 * value shows the unfollow button and sends an unfollow request.
	 */
	public static final int STATE_UNFOLLOWED = 1;//未关注别人 也未被别人关注
	public static final int STATE_FOLLOWING = 2;//关注别人
	public static final int STATE_FOLLOWED_BACK = 3;//被别人关注
	public static final int STATE_OTHER = 4;
	
	/**
	 * These three request codes tell follow, unfollow and status replies apart in onResponse.
	 */
	private static final int REQUEST_FOLLOW = 0x7b;
	private static final int REQUEST_UNFOLLOW = 0x7c;
	private static final int REQUEST_FOLLOW_STATUS = 0x7d;
	
	@BindView(id = R.id.a_other_user_main_page_action_bar)
	private WgActionBar actionBar;
	@BindView(id = R.id.a_other_user_main_page_personal)
	private HeaderPersonal personalHeader;
	@BindView(id = R.id.a_other_user_main_page_tab_header)
	private WgPagerSlidingTabStrip tabStrip;
	@BindView(id = R.id.a_other_user_main_page_viewpage)
	private ViewPager viewPager;
	@BindView(id = R.id.personal_other_photo_bar)
	private WgHorizontalListView photoBar;
	@BindView(id = R.id.personal_other_lable_block)
	private LinearLayout lableBlock;
	@BindView(id = R.id.personal_other_photo_block)
	private LinearLayout photoBlock;
	private ForumListFragment postFragment;
	private OtherUserFragment profileFragment;
	private FragmentTabAdapter adapter;
	private UserVoInfo user;
	@BindView(id=R.id.l_send_msg,click=true)
	LinearLayout sendMsgButton;
	@BindView(id=R.id.l_attention,click=true)
	LinearLayout attentionButton;
	@BindView(id=R.id.personal_other_add_icon)
	ImageView addIcon;
	@BindView(id=R.id.personal_other_add_text)
	TextView addText;
	
	/**
	 * This is true from sending a follow or unfollow request until its reply arrives, success or
	 * failure, and it blocks taps on the toggle in between.
	 */
	private boolean requesting;
	
	/**
	 * Stays 0 until initViews sets it from the local UserDao lookup; the REQUEST_FOLLOW_STATUS
	 * reply then overwrites it when its data is an integer.
	 */
	int followState = 0;
	
	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();

	@Override
	public void onTagData(String tag, Object[] data) {
		super.onTagData(tag, data);
		// The first element is cast without a check, so data must hold at least one UserVoInfo.
		Object objects[] = data;
		user = (UserVoInfo) objects[0];
	}
	@Override
	protected void initViews() {
		super.initViews();
		actionBar.setTitle("个人主页");
		actionBar.setLeftButton(R.drawable.general_icon_back_normal, "");
		actionBar.setOnWgActionBarBaseListener(new OtherUserActionListener(this));
		personalHeader.setUserVoInfo(user);
		postFragment = new ForumListFragment();
		// The post list uses forum type 9 here, while the own-page screens use type 4.
		postFragment.setForumType(9);
		postFragment.setUserInfo(user);
		profileFragment = new OtherUserFragment();
		profileFragment.setUserInfo(user);
		// The profile fragment is given the same header view that is filled just above.
		profileFragment.setHeaderView(personalHeader);
		fragments.add(postFragment);
		fragments.add(profileFragment);
		adapter = new FragmentTabAdapter(context, getSupportFragmentManager());
		// The titles pair with the fragments list by index: posts first, then the profile.
		adapter.setTitles(new String[]{"动态", "资料"});
		viewPager.setAdapter(adapter);
		adapter.setFragments(fragments);
		tabStrip.setViewPager(viewPager);
		tabStrip.setTabTextStyles(R.style.TEXT_BLACK_30PX_87A, R.style.TEXT_ORANGE_30PX_100A);
		// The status request goes out before the local lookup. Its reply, handled in onResponse,
		// can overwrite the state and button that the lookup sets below.
		ServerApi.getInstance(context).loadAttentionStatus(REQUEST_FOLLOW_STATUS, user.getAccount(), getResponseListener());
		// A user found in the local UserDao is taken as already followed, which gives state 2;
		// otherwise the state is 1.
		UserVoInfo u = UserDao.getInstance(context).findByAccount(user.getAccount());
		if(u != null) {
			followState = 2;
			addText.setText("取消关注");
			addIcon.setImageResource(R.drawable.me_page_user_profile_popup_cancel);
		} else {
			followState = 1;
			addText.setText("加关注");
			addIcon.setImageResource(R.drawable.mepage_icon_user_profile_add);
		}
		
	}
	
	@Override
	protected void initLayout() {
		super.initLayout();
		layoutResId = R.layout.activity_other_user_main_page;
	}
	
	@Override
	public void onResponse(int type, String content, JSONObject result,
			int status, String msg, String data, int request, Object tag) {
		super.onResponse(type, content, result, status, msg, data, request, tag);
		// A follow or unfollow reply frees the button; each branch acts only on a successful reply.
		switch(request) {
		case REQUEST_FOLLOW:
			requesting = false;
			// A failed follow leaves followState and the button unchanged, but requesting is
			// already cleared, so the user can tap again.
			if(type != HttpRequestHelper.STATUS_SUCCESS) {
				break;
			}
			showMessage("添加关注成功");
			addIcon.setImageResource(R.drawable.me_page_user_profile_popup_cancel);
			addText.setText("取消关注");
			followState = STATE_FOLLOWING;
			UserVoInfo addInfo = UserDao.getInstance(context).findByAccount(user.getAccount());
			// The user is stored only when missing, with user type 1, so a repeated follow adds no
			// second row.
			if(addInfo == null) {
				user.setUserType(1);
				UserDao.getInstance(context).insertUser(user);
			}
			break;
		case REQUEST_UNFOLLOW:
			requesting = false;
			if(type != HttpRequestHelper.STATUS_SUCCESS) {
				break;
			}
			showMessage("取消关注成功");
			followState = STATE_UNFOLLOWED;
			addIcon.setImageResource(R.drawable.mepage_icon_user_profile_add);
			addText.setText("添加关注");
			UserVoInfo delInfo = UserDao.getInstance(context).findByAccount(user.getAccount());
			// The local row is deleted only if one exists; that deletion also changes what the
			// UserDao lookup in initViews finds next time.
			if(delInfo != null) {
				UserDao.getInstance(context).deleteById(delInfo.get_id());
			}
			break;
		case REQUEST_FOLLOW_STATUS:
			if(type != HttpRequestHelper.STATUS_SUCCESS) {
				break;
			}
			// data that is no integer string leaves the UserDao guess in place.
			// STATE_FOLLOWING, STATE_OTHER and any other value show the unfollow button.
			try {
				followState = Integer.parseInt(data);
			} catch (NumberFormatException e) {
				break;
			}
			// For example, data "3" gives followState 3 and the follow button, while "2" or "4"
			// gives the unfollow button.
			if(followState == STATE_UNFOLLOWED || followState == STATE_FOLLOWED_BACK) {
				addText.setText("添加关注");
				addIcon.setImageResource(R.drawable.mepage_icon_user_profile_add);
			} else {
				addText.setText("取消关注");
				addIcon.setImageResource(R.drawable.me_page_user_profile_popup_cancel);
			}
			break;
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.l_send_msg:
			// The chat screen receives the user as a one-element array under INTENT_TAG.
			Object objectChat[] = new Object[] { user };
			app.launchActivityWithTag(app.getCurrentActivity(),
					ChatActivity.class, AppConstants.INTENT_TAG, objectChat);
			break;
		case R.id.l_attention:
			if(requesting) {
				return;
			}
			// Visitors and users not logged in are sent to login without a request, so requesting
			// stays false.
			if(app.getCurrentUser().getIsVisitor() == 1 || TextUtils.isEmpty(app.getCurrentUser().getAccount())){
				app.launchActivity(app.getCurrentActivity(), LoginActivity.class);
				return;
			}
			
			requesting = true;
			// For example, after the local lookup finds the user, followState is 2 and this sends
			// deleteAttention. With state 1 or 3 it sends addAttention.
			if(followState == STATE_UNFOLLOWED || followState == STATE_FOLLOWED_BACK) {
				ServerApi.getInstance(context).addAttention(REQUEST_FOLLOW, user.getAccount(), getResponseListener());
			} else {
				ServerApi.getInstance(context).deleteAttention(REQUEST_UNFOLLOW, user.getAccount(), getResponseListener());
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onMessage(String type, Object[] values) {
		super.onMessage(type, values);
		// Events go only to the posts fragment; the profile fragment receives none from here.
		if(postFragment != null) {
			postFragment.onStringEvent(type, values);
		}
	}
}
