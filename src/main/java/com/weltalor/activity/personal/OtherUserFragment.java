/*
 * Shows another user's profile. Once views are bound, it issues four requests for the user's
 * account: profile, photos, counts and tags. onResult then fills the header, photo bar, count
 * labels and tag grid as each reply arrives, keyed by request id. Pull-to-refresh reissues the
 * same four requests through ProfileRefreshListener. userInfo must be set before binding, and each
 * parsed profile reply replaces it. photos is the list that the album listener passes on when a
 * photo is tapped.
 */
package com.weltalor.activity.personal;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.activity.group.GroupListActivity;
import com.weltalor.activity.post.UserListActivity;
import com.weltalor.activity.setting.UserQrActivity;
import com.weltalor.adapter.LableAdapter;
import com.weltalor.bean.LableInfo;
import com.weltalor.bean.UserVoInfo;
import com.weltalor.global.App;
import com.weltalor.global.BaseFragment;
import com.weltalor.logic.ServerApi;
import com.weltalor.view.layout.BarPhoto;
import com.weltalor.view.layout.HeaderPersonal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import wk.frame.app.AppEventListener;
import wk.frame.bean.ImgInfo;
import wk.frame.helper.PatchManager;
import wk.frame.module.ui.BindView;
import wk.frame.view.refreshView.PullToRefreshView;
import wk.frame.view.widget.WgGridViewShowAll;

/**
 * 他人信息
 */

public class OtherUserFragment extends BaseFragment {
	/**
	 * These ids tag the four loads. onResult tells replies apart only by them, so they must stay
	 * distinct.
	 */
	static final int REQUEST_USER_INFO = 789;
	static final int REQUEST_PHOTOS = 999;
	static final int REQUEST_COUNTS = 987;
	static final int REQUEST_LABELS = 126;
	@BindView(id = R.id.personal_info_body)
	PullToRefreshView refreshView;
	private HeaderPersonal headerView;
	@BindView(id = R.id.personal_other_lable)
	private WgGridViewShowAll lableGrid;
	private LableAdapter lableAdapter;
	@BindView(id = R.id.personal_other_lable_block)
	private LinearLayout lableBlock;
	@BindView(id = R.id.personal_other_photo_bar)
	private BarPhoto photoBar;
	@BindView(id = R.id.personal_other_photo_block)
	private LinearLayout photoBlock;
	@BindView(id = R.id.personal_other_qrimg, click = true)
	RelativeLayout qrButton;
	@BindView(id = R.id.personal_other_account)
	TextView accountText;
	@BindView(id = R.id.personal_other_interest_text)
	TextView interestText;
	@BindView(id = R.id.personal_other_attention, click = true)
	RelativeLayout attentionBlock;
	@BindView(id = R.id.personal_other_attention_text)
	TextView attentionText;
	@BindView(id = R.id.personal_other_attention_num)
	TextView attentionNum;

	@BindView(id = R.id.personal_other_group, click = true)
	RelativeLayout groupBlock;
	@BindView(id = R.id.personal_other_group_text)
	TextView groupText;
	@BindView(id = R.id.personal_other_group_num)
	TextView groupNum;

	@BindView(id = R.id.personal_other_act, click = true)
	RelativeLayout actBlock;
	@BindView(id = R.id.personal_other_act_text)
	TextView actText;
	@BindView(id = R.id.personal_other_act_num)
	TextView actNum;
	UserVoInfo userInfo;
	/**
	 * Cleared and refilled on each photo reply. AlbumOpenListener hands this same list to the
	 * album.
	 */
	List<ImgInfo> photos = new ArrayList<ImgInfo>();

	/**
	 * When set, onResult passes each parsed user to it. Without it, the header is not updated.
	 */
	public void setHeaderView(HeaderPersonal vHeader) {
		this.headerView = vHeader;
	}

	@Override
	public void onPreCreateView() {
		super.onPreCreateView();
		layoutId = R.layout.fm_personal_other_user;
	}

	/**
	 * Must be called before onViewBound, which reads the account from this object straight away.
	 */
	public void setUserInfo(UserVoInfo mUserVoInfo) {
		this.userInfo = mUserVoInfo;
	}

	/**
	 * 构建标签参数
	 * 
	 * @return
	 *         Object[]
	 */
	private Object[] buildLableConfig() {
		// Thirteen slots whose meaning belongs to LableAdapter. Slots 2, 4, 6 and 7 are left null.
		Object[] lableConfig = new Object[13];
		lableConfig[5] = 1;
		// Converts a pixel size back to density-independent units, so 48 px at density 2 gives 24.
		lableConfig[0] = (int) (getResources().getDimensionPixelSize(R.dimen.new_24px) / App.getInstance().getDensity());
		lableConfig[1] = 0x89000000;
		lableConfig[3] = 0xffffffff;
		lableConfig[10] = 0;
		lableConfig[8] = 0xFFFCF5CC;
		lableConfig[5] = 1;
		// Screen width in pixels less a margin dimension.
		lableConfig[11] = App.getInstance().getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.new_25px);
		lableConfig[12] = getResources().getDimensionPixelSize(R.dimen.new_50px);
		lableConfig[9] = getResources().getColor(R.color.theme_color_orange);
		return lableConfig;
	}

	@Override
	protected void onViewBound() {
		super.onViewBound();

		// Taps on the photo bar reach AlbumOpenListener, which opens the album at the tapped
		// position.
		photoBar.setiUniversal(imageCallback);
		photoBar.setItemParams(App.getInstance().getPhotoSize(), App.getInstance().getPhotoSize(),
				getResources().getDimensionPixelSize(R.dimen.new_5px),
				getResources().getDimensionPixelSize(R.dimen.new_20px),
				getResources().getDimensionPixelSize(R.dimen.new_5px),
				getResources().getDimensionPixelSize(R.dimen.new_20px));

		// 加载用户信息
		accountText.setText(userInfo.getAccount());
		refreshView.setOnHeaderRefreshListener(new ProfileRefreshListener(this));

		// The four loads are independent, so their replies can arrive in any order; onResult
		// routes each one by its requestId.
		ServerApi.getInstance(activity).loadUserInfo(REQUEST_USER_INFO, userInfo.getAccount(), getHttpHelper());
		ServerApi.getInstance(activity).loadUserPhotos(REQUEST_PHOTOS, userInfo.getAccount(), getHttpHelper());
		ServerApi.getInstance(activity).loadUserStaticInfo(REQUEST_COUNTS, userInfo.getAccount(), getHttpHelper());
		ServerApi.getInstance(activity).loadUserTagList(REQUEST_LABELS, userInfo.getAccount(), getHttpHelper());

		// The pronoun labels come from the user passed in before binding. Gender 0 uses 她 and any
		// other value uses 他. Later profile replies do not change them.
		if (userInfo.getGender() == 0) {
			interestText.setText("她的兴趣");
			attentionText.setText("她的关注");
			groupText.setText("她的群组");
			actText.setText("她的活动");
		} else {
			interestText.setText("他的兴趣");
			attentionText.setText("他的关注");
			groupText.setText("他的群组");
			actText.setText("他的活动");
		}
	}

	/**
	 * As a field initializer it exists before onViewBound passes it to the photo bar.
	 */
	private AppEventListener imageCallback = new AlbumOpenListener(this);

	@Override
	public void onResult(int resultType, String resultContent, JSONObject resultObject, int resultCode,
			String resultMsg, String resultData, int requestId, Object tag) {
		super.onResult(resultType, resultContent, resultObject, resultCode, resultMsg, resultData, requestId, tag);
		// resultType 1 only ends the refresh with false, and only for the profile request. Type 2
		// ends it with true and applies the reply data.
		if (resultType == 1) {
			switch (requestId) {
			case REQUEST_USER_INFO:
				refreshView.onHeaderRefreshComplete(false);
			}
		} else if (resultType == 2) {
			switch (requestId) {
			case REQUEST_USER_INFO:
				refreshView.onHeaderRefreshComplete(true);
				// A null parse keeps the previous userInfo and leaves the header unchanged.
				UserVoInfo userVoInfo = (UserVoInfo) patchManager.parseObject(UserVoInfo.class, resultData);
				if (userVoInfo != null) {
					userInfo = userVoInfo;
					if (headerView != null) {
						headerView.setUserVoInfo(userInfo);
					}
				}
				break;
			case REQUEST_PHOTOS:
				List<ImgInfo> tempPhoto = null;
				try {
					// On a JSON error tempPhoto stays null. The cleared list then stays empty and
					// the photo block is hidden.
					tempPhoto = patchManager.parseTypedList(resultObject.getJSONObject("data").getString("photos"),
							new PhotoListType(this));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				photos.clear();
				if (tempPhoto != null) {
					photos.addAll(tempPhoto);
				}
				// 相册信息显示
				if (photos != null && photos.size() > 0) {
					photoBlock.setVisibility(View.VISIBLE);
					photoBar.setImgInfos(photos);
				} else {
					photoBlock.setVisibility(View.GONE);
				}
				break;
			case REQUEST_COUNTS:
				// The counts reply does not end the refresh. Only the profile and tag replies do.
				showCounts(resultObject);
				break;
			case REQUEST_LABELS:
				// Tag replies also end the refresh with true.
				refreshView.onHeaderRefreshComplete(true);
				List<LableInfo> ulist = PatchManager.getInstance(activity).parseTypedList(resultData,
						new LableListType(this));
				// 设置标签信息
				if (ulist != null && ulist.size() > 0) {
					lableBlock.setVisibility(View.VISIBLE);

					// The adapter and its config are built once, on the first non-empty tag list.
					// Later replies only replace its labels.
					if (lableAdapter == null) {
						lableAdapter = new LableAdapter(activity);
						lableAdapter.setLabelConfig(buildLableConfig());
						lableGrid.setAdapter(lableAdapter);
					}
					lableAdapter.setLabels(ulist);
				} else {
					// A null or empty list hides the tag block but keeps any adapter already
					// built.
					lableBlock.setVisibility(View.GONE);
				}
				break;
			}
		}
	}

	/**
	 * 打开群组，活动，
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The default extras are the user followed by an empty string. The attention case replaces
		// them with 6 followed by the user.
		Object[] objects = new Object[] { userInfo, "" };
		switch (v.getId()) {
		case R.id.personal_other_attention:// 打开关注
			objects[1] = userInfo;
			objects[0] = 6;
			openActivityWithValues(UserListActivity.class, INTENT_TAG, objects);
			break;
		case R.id.personal_other_group:
			openActivityWithValues(GroupListActivity.class, INTENT_TAG, objects);
			break;
		case R.id.personal_other_act:
			openActivityWithValues(PersonalActActivity.class, INTENT_TAG, objects);
			break;
		case R.id.personal_other_qrimg:
			// The QR screen gets the user as its only extra.
			openActivityWithValues(UserQrActivity.class, INTENT_TAG, new Object[] { userInfo });
			break;
		}
	}

	/**
	 * 显示所有的相关统计数据
	 * 
	 * @param jsonObject
	 *            void
	 */
	private void showCounts(JSONObject jsonObject) {
		// getInt throws on a missing or non-numeric field, which skips that count and every count
		// after it. The earlier labels keep their new values.
		try {
			JSONObject data = jsonObject.getJSONObject("data");

			// Appending "" passes a String, so setText does not read the number as a resource id.
			attentionNum.setText(data.getInt("attentionCount") + "");
			groupNum.setText(data.getInt("groupCount") + "");
			actNum.setText(data.getInt("actCount") + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
