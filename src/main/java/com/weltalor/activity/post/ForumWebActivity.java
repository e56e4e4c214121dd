/*
 * Shows a post inside the inherited H5 web page screen. An INTENT_FORUM_H5 event sets the url,
 * taken directly from a String or built from a ForumInfo's id plus an optional reply type, and
 * takes the title from the post. initListeners adds a more button only for essence posts; it opens
 * a one-item menu built on first use. Link loads are routed through H5UrlHandler, and a successful
 * request 1 broadcasts an event and shows a toast.
 */
package com.weltalor.activity.post;

import com.weltalor.R;
import com.weltalor.activity.H5PageActivity;
import com.weltalor.bean.ForumInfo;
import com.weltalor.global.Constants;
import com.weltalor.logic.H5UrlHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import wk.frame.view.dialog.TopRightMenu;

/**
 * Web形式展示帖子
 * 
 */
public class ForumWebActivity extends H5PageActivity {

	public static final Integer[] menuIcons = { R.drawable.h5_group_selected_details_collect };

	public static final String[] menuTitles = { "收藏帖子" };

	private static final int MENU_ICON_COUNT = 1;

	/*
	 * Data
	 */
	ForumInfo forumInfo;

	@Override
	public void onStringEvent(String tag, Object[] objects) {
		super.onStringEvent(tag, objects);
		if (tag.equals("INTENT_FORUM_H5")) {
			if (objects != null && objects.length > 0) {
				int type = 0;
				// An optional second Integer is added to the url only when positive, so type 2
				// appends "&toReply=2" and type 0 appends nothing.
				if (objects.length >= 2) {
					type = (Integer) objects[1];
				}
				if (objects[0] instanceof ForumInfo) {
					forumInfo = (ForumInfo) objects[0];
					title = forumInfo.getCardTitle();
					Map<String, String> params = new HashMap<String, String>();
					params.put("id", "" + forumInfo.getId());
					url = "http://api.campus.example/dev_sixty/details.html"
							+ app.buildParams(params)
							+ ((type > 0) ? ("&toReply=" + type) : "");
				} else if (objects[0] instanceof String) {
					// A String payload is used as the url as it stands, and forumInfo stays null,
					// so the essence menu is not added.
					url = (String) objects[0];
				}
			}
		}
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		// 精华帖子显示更多菜单
		if (forumInfo != null && forumInfo.getIsEssence() == 1) {

			actionBar.setRightButton(R.drawable.detailpage_icon_more_normal, "");
			actionBar.setOnWgActionBarBaseListener(new ForumWebActionListener(
					this));
		}

	}

	/**
	 * 页面跳转，H5Url路由
	 */
	@Override
	public boolean shouldOverrideUrlLoading(String url) {

		return H5UrlHandler.getInstance(context).shouldOverrideUrlLoading(url);
	}

	private TopRightMenu moreMenu;

	final void showMoreMenu() {

		// The menu is built and filled once, since its single item never changes, and later calls
		// just show it again.
		if (moreMenu == null) {
			moreMenu = new TopRightMenu(context, actionBar);
			moreMenu.setOnMenuSelectListener(new ForumWebClickListener(this));

			moreMenu.setItems(menuTitles, menuIcons);
		}
		moreMenu.showAtAnchor();
	}

	@Override
	public void onResult(int resultType, String resultContent, JSONObject resultObject, int resultCode, String resultMsg,
			String resultData, int requestId, Object requestObject) {
		super.onResult(resultType, resultContent, resultObject, resultCode, resultMsg, resultData, requestId, requestObject);

		// For resultType 2 and request id 1, BCR_012 is broadcast with no payload and a success
		// toast follows; any other id is ignored.
		if (resultType == 2) {

			switch (requestId) {
			case 1:
				app.postEvent(Constants.BROADCAST_BCR_012, (Object[]) null);
				showToast("收藏成功");
				break;

			default:
				break;
			}
		}
	}
}
