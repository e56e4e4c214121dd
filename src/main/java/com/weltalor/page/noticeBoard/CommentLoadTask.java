package com.weltalor.page.noticeBoard;

import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.weltalor.bean.PraiseCommentInfos;
import com.weltalor.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Parses the comment list reply off the main thread. A first-page reply (500) replaces the list, a
 * following page (600) is added to its end.
 */
class CommentLoadTask extends AsyncTask<String, Void, List<PraiseCommentInfos>> {
	final PageNbCommentList outer;
	final int mode;

	CommentLoadTask(PageNbCommentList outer, int mode) {
		this.outer = outer;
		this.mode = mode;
	}

	@Override
	protected List<PraiseCommentInfos> doInBackground(String... params) {
		try {
			String data = new JSONObject(params[0]).getString("data");
			return JSONUtils.fromJson(data, new TypeToken<List<PraiseCommentInfos>>() {
			});
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(List<PraiseCommentInfos> result) {
		if (result == null) {
			return;
		}
		if (mode == 500) {
			outer.comments.clear();
		}
		outer.comments.addAll(result);
		outer.adapter.setCommentList(outer.comments);
	}
}
