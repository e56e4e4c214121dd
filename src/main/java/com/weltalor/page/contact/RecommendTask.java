package com.weltalor.page.contact;

import android.os.AsyncTask;

import com.weltalor.bean.UserRecommendVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the friends recommended to the user from the local table off the main thread. Ones
 * already added (1) or ignored (-1) are left out, so only the normal ones (0) are offered.
 */
class RecommendTask extends AsyncTask<Void, Void, List<UserRecommendVo>> {
	final PageRecommendFriends outer;

	RecommendTask(PageRecommendFriends outer) {
		this.outer = outer;
	}

	@Override
	protected List<UserRecommendVo> doInBackground(Void... params) {
		List<UserRecommendVo> normal = new ArrayList<UserRecommendVo>();
		for (UserRecommendVo recommend : outer.recommendDao.findByBelongUserId(outer.currentUser.getUserId())) {
			if (recommend.getStatus() == 0) {
				normal.add(recommend);
			}
		}
		return normal;
	}

	@Override
	protected void onPostExecute(List<UserRecommendVo> result) {
		outer.recommends.clear();
		outer.recommends.addAll(result);
		outer.adapter.setRecommendList(outer.recommends);
		if (outer.refreshing) {
			outer.refreshing = false;
			outer.refreshView.onHeaderRefreshComplete(true);
		}
		outer.refreshView.onFooterRefreshComplete();
	}
}
